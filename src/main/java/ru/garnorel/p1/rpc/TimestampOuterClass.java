/*
 * At class load, builds the file descriptor for the Timestamp message from a serialized descriptor
 * string, with no dependency files. The assigner callback stores the root descriptor during the
 * build. The first message type then becomes the Timestamp descriptor. An accessor table is
 * created whose names, Seconds and Millis, are later resolved against the message and builder
 * classes by ensureFieldAccessorsInitialized.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class TimestampOuterClass {
  static final Descriptors.Descriptor internal_static_Timestamp_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_Timestamp_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\017timestamp.proto\",\n\tTimestamp\022\017\n\007second" +
      "s\030\001 \001(\005\022\016\n\006millis\030\002 \001(\005B\026\n\022ru.garnorel.p" +
      "1.rpcP\001"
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
    // Must follow the build call, because descriptor stays null until the assigner has run.
    internal_static_Timestamp_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_Timestamp_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_Timestamp_descriptor, new String[] { "Seconds", "Millis", });
  }
}
