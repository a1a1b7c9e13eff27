/*
 * At class load, builds the file descriptor for the Error message from a serialized descriptor
 * held in a string array. It then takes the Error message descriptor and builds a field accessor
 * table for its Status and Message fields. The static block must run in this order: the build call
 * stores the root descriptor through the assigner callback. Only after that can getDescriptor
 * supply the two package-visible statics.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

public final class ErrorOuterClass {
  static final Descriptors.Descriptor internal_static_Error_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_Error_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\013error.proto\"\241\001\n\005Error\022\035\n\006status\030\001 \002(\0162" +
      "\r.Error.Status\022\017\n\007message\030\002 \001(\t\"h\n\006Statu" +
      "s\022\024\n\017INVALID_REQUEST\020\220\003\022\034\n\027AUTHENTICATIO" +
      "N_REQUIRED\020\221\003\022\025\n\020PAIRING_REQUIRED\020\223\003\022\023\n\016" +
      "CLOCK_MISMATCH\020\225\003B\026\n\022ru.garnorel.p1.rpcP" +
      "\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            // The build call below invokes this; returning null registers no extensions.
            descriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Must follow the build call, because descriptor stays null until the assigner runs.
    internal_static_Error_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_Error_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_Error_descriptor, new String[] { "Status", "Message", });
  }
}
