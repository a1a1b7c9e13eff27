/*
 * Builds the protobuf file descriptor for the get request once, at class load, from embedded
 * serialized descriptor data and the descriptors of the two files it imports. It then takes the
 * file's first message type and pairs it with an accessor table over four fields, Timestamp, Lead,
 * Offset and Limit, which generated message code uses for reflective field access.
 */
package ru.garnorel.p1.rpc.ecg.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;
import ru.garnorel.p1.rpc.ecg.LeadOuterClass;

public final class RequestOuterClass {
  static final Descriptors.Descriptor internal_static_ecg_get_Request_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_get_Request_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\025ecg/get/request.proto\022\007ecg.get\032\017timest" +
      "amp.proto\032\016ecg/lead.proto\"`\n\007Request\022\035\n\t" +
      "timestamp\030\001 \001(\0132\n.Timestamp\022\027\n\004lead\030\002 \001(" +
      "\0162\t.ecg.Lead\022\016\n\006offset\030\003 \001(\005\022\r\n\005limit\030\004 " +
      "\001(\005B\036\n\032ru.garnorel.p1.rpc.ecg.getP\001"
    };
    // The callback stores the built root in descriptor, so getDescriptor() returns null until it
    // has run; returning null registers no extensions.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Calling the imported classes' getDescriptor() here forces those classes to initialize before
    // this file is linked against them.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
          LeadOuterClass.getDescriptor(),
        }, assigner);
    // This must follow the build call above, because descriptor is only set inside the assigner;
    // index 0 selects the first declared message type.
    internal_static_ecg_get_Request_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_ecg_get_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_get_Request_descriptor, new String[] { "Timestamp", "Lead", "Offset", "Limit", });
  }
}
