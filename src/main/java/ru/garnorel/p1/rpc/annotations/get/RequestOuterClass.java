/*
 * Builds the protobuf descriptor for Request once, when the class loads, from an embedded
 * serialized file descriptor that depends on the Timestamp file descriptor. It then exposes the
 * message descriptor and the reflective accessor table that Request and its Builder use.
 */
package ru.garnorel.p1.rpc.annotations.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;

public final class RequestOuterClass {
    private static Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_annotations_get_Request_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_annotations_get_Request_fieldAccessorTable;

    static {
        String[] descriptorData = {
                "\n\035annotations/get/request.proto\022\017annotations.get\032\017timestamp.proto\"Z\n\007Request\022\r\n\005limit\030\001 \001(\005\022\016\n\006offset\030\002 " +
                        "\001(\005\022\030\n\004from\030\003 \001(\0132\n.Timestamp\022\026\n\002to\030\004 \001(\0132\n.TimestampB*\n&ru.cardiomark" +
                        "er.p1.rpc.annotations.getP\001"
        };
        // The library calls this during the build below, so descriptor is already set when
        // getDescriptor is called on the next statement. Returning null registers no extensions.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                RequestOuterClass.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData,
                new Descriptors.FileDescriptor[]{
                        TimestampOuterClass.getDescriptor()
                }, assigner);
        // Index 0 is taken as the Request message type within this file descriptor.
        internal_static_annotations_get_Request_descriptor =
                (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);

        // The names are matched to accessor methods such as getLimit and hasLimit, in field order.
        internal_static_annotations_get_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
                internal_static_annotations_get_Request_descriptor,
                new String[]{"Limit", "Offset", "From", "To"});

        TimestampOuterClass.getDescriptor();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}
