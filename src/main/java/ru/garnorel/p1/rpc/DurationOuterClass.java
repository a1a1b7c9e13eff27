/*
 * Builds the protobuf file descriptor for Duration once, in a static initializer, from serialized
 * descriptor data. It then exposes the message descriptor and the reflection accessor table that
 * Duration and its Builder use.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class DurationOuterClass {
  static final Descriptors.Descriptor
    internal_static_Duration_descriptor;
  static
    GeneratedMessage.FieldAccessorTable internal_static_Duration_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "\n\016duration.proto\"+\n\010Duration\022\017\n\007seconds" +
      "\030\001 \001(\005\022\016\n\006millis\030\002 \001(\005B\032\n\026ru.cardiomarke" +
      "r.p1.rpcP\001"
    };
    // The assigner callback stores the built root in descriptor, which the lines after the build
    // call then read.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    internal_static_Duration_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The accessor names are matched in order to the descriptor's fields and bound to the
    // getSeconds and hasSeconds style methods when ensureFieldAccessorsInitialized runs.
    internal_static_Duration_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_Duration_descriptor,
        new String[] { "Seconds", "Millis", });
  }
}
