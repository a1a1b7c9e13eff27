/*
 * Builds the descriptor for the ecg.peek Response message once, when the class loads, along with
 * the reflection table keyed by the accessor names First and Diffs. Response and its Builder read
 * both through the two package-private static fields. The embedded descriptor bytes are built with
 * no dependency descriptors, and the assigner callback records the file descriptor. The message
 * descriptor is then taken as the file's first message type.
 */
package ru.garnorel.p1.rpc.ecg.peek;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class ResponseOuterClass {
  static final Descriptors.Descriptor internal_static_ecg_peek_Response_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_peek_Response_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\027ecg/peek/response.proto\022\010ecg.peek\",\n\010R" +
      "esponse\022\r\n\005first\030\001 \001(\017\022\021\n\005diffs\030\002 \003(\021B\002\020" +
      "\001B\037\n\033ru.garnorel.p1.rpc.ecg.peekP\001"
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
        }, assigner);
    internal_static_ecg_peek_Response_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_ecg_peek_Response_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_peek_Response_descriptor, new String[] { "First", "Diffs", });
  }
}
