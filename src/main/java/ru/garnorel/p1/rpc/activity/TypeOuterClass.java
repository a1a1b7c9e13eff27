/*
 * At class load, builds the file descriptor that holds the Type enum, with no dependency files.
 * The assigner callback sets the static descriptor field during the build. Type.getDescriptor
 * reads the first enum type from this descriptor, so it depends on this class being initialized
 * first.
 */
package ru.garnorel.p1.rpc.activity;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

public final class TypeOuterClass {

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\023activity/type.proto\022\010activity*\017\n\004Type\022" +
      "\007\n\003RMS\020\000B\037\n\033ru.garnorel.p1.rpc.activityP" +
      "\001"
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
  }
}
