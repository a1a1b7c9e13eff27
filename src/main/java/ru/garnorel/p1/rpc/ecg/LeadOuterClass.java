/*
 * Builds the protobuf file descriptor from serialized descriptor data with no dependencies, once,
 * in its static initializer. The assigner callback stores the finished root in descriptor, and
 * Lead reads its enum type at position 0 from there.
 */
package ru.garnorel.p1.rpc.ecg;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

public final class LeadOuterClass {

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\016ecg/lead.proto\022\003ecg*\027\n\004Lead\022\006\n\002II\020\000\022\007\n" +
      "\003CM5\020\001B\032\n\026ru.garnorel.p1.rpc.ecgP\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          // Called during the build with the finished descriptor; returning null means no
          // extensions are registered.
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
}
