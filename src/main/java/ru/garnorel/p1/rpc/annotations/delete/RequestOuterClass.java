package ru.garnorel.p1.rpc.annotations.delete;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;

public final class RequestOuterClass {
    static final Descriptors.Descriptor internal_static_annotations_delete_Request_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_annotations_delete_Request_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n annotations/delete/request.proto\u0012\u0012annotations.delete\u001a\u000ftimestamp.proto\";\n\u0007Request\u0012\u0018\n\u0004from\u0018\u0001 \u0001(\u000b2\n.Timestamp\u0012\u0016\n\u0002to\u0018\u0002 \u0001(\u000b2\n.TimestampB-\n)ru.cardiomarker.p1.rpc.annotations.deleteP\u0001"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                RequestOuterClass.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{TimestampOuterClass.getDescriptor()}, assigner);
        internal_static_annotations_delete_Request_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_annotations_delete_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_annotations_delete_Request_descriptor, new String[]{"From", "To"});
        TimestampOuterClass.getDescriptor();
    }
}
