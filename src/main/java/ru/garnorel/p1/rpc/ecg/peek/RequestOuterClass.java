/*
 * Builds the descriptor for the ecg.peek Request message once, when the class loads, along with
 * the reflection table keyed by the accessor names Lead and Limit. The static block passes the
 * embedded descriptor bytes to the library builder, with LeadOuterClass's file descriptor as the
 * one dependency. The assigner callback stores the result in descriptor. Only after that can the
 * message descriptor and the accessor table be derived from it.
 */
package ru.garnorel.p1.rpc.ecg.peek;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.ecg.LeadOuterClass;

public final class RequestOuterClass {
  static final Descriptors.Descriptor internal_static_ecg_peek_Request_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_peek_Request_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\026ecg/peek/request.proto\022\010ecg.peek\032\016ecg/" +
      "lead.proto\"1\n\007Request\022\027\n\004lead\030\001 \001(\0162\t.ec" +
      "g.Lead\022\r\n\005limit\030\002 \001(\005B\037\n\033ru.garnorel.p1." +
      "rpc.ecg.peekP\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          LeadOuterClass.getDescriptor(),
        }, assigner);
    // Index 0 is the first message declared in this file.
    internal_static_ecg_peek_Request_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_ecg_peek_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_peek_Request_descriptor, new String[] { "Lead", "Limit", });
  }
}
