/*
 * Builds and holds the protobuf descriptor for the list request schema. On class load, the static
 * block turns the serialized descriptor data into a FileDescriptor, linked to the Timestamp and
 * Lead descriptors. It then exposes the first message type and a reflective field accessor table.
 */
package ru.garnorel.p1.rpc.ecg.list;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;
import ru.garnorel.p1.rpc.ecg.LeadOuterClass;

public final class RequestOuterClass {
  static final Descriptors.Descriptor internal_static_ecg_list_Request_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_list_Request_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    // Serialized FileDescriptor bytes, split into several string literals only to keep each source
    // line short.
    String[] descriptorData = {
      "\n\026ecg/list/request.proto\022\010ecg.list\032\017time" +
      "stamp.proto\032\016ecg/lead.proto\"t\n\007Request\022\r" +
      "\n\005limit\030\001 \001(\005\022\016\n\006offset\030\002 \001(\005\022\030\n\004from\030\003 " +
      "\001(\0132\n.Timestamp\022\026\n\002to\030\004 \001(\0132\n.Timestamp\022" +
      "\030\n\005leads\030\005 \003(\0162\t.ecg.LeadB\037\n\033ru.garnorel" +
      ".p1.rpc.ecg.listP\001"
    };
    // The callback receives the fully built FileDescriptor and stores it in descriptor, so
    // getDescriptor works once the static block returns; returning null registers no extensions.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The dependency array must match the imports declared in the serialized data. Calling each
    // getDescriptor first forces those classes to finish their own static initialization.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
          LeadOuterClass.getDescriptor(),
        }, assigner);
    // Index 0 is the only top-level message here; the accessor table below is built from it.
    internal_static_ecg_list_Request_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The names follow field-number order, and reflection uses them to find the getX/setX/hasX
    // methods on the message and builder classes.
    internal_static_ecg_list_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_list_Request_descriptor, new String[] { "Limit", "Offset", "From", "To", "Leads", });
  }
}
