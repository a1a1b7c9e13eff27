/*
 * Builds, when the class loads, the file descriptor for the Request message and the reflection
 * table its accessors use. The static block parses the serialized descriptor against the Timestamp
 * and activity Type file descriptors. Calling their getDescriptor methods loads those classes
 * first. The assigner callback stores the result in descriptor, and only then are the message
 * descriptor and its FieldAccessorTable derived from it.
 */
package ru.garnorel.p1.rpc.activity.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;
import ru.garnorel.p1.rpc.activity.TypeOuterClass;

public final class RequestOuterClass {
  static final Descriptors.Descriptor internal_static_activity_get_Request_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_activity_get_Request_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  /**
   * Set only by the assigner callback during the static block, so getDescriptor returns null until
   * that block has run.
   */
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\032activity/get/request.proto\022\014activity.g" +
      "et\032\017timestamp.proto\032\023activity/type.proto" +
      "\"A\n\007Request\022\030\n\004from\030\001 \001(\0132\n.Timestamp\022\034\n" +
      "\004type\030\002 \001(\0162\016.activity.TypeB#\n\037ru.garnor" +
      "el.p1.rpc.activity.getP\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Dependencies must be listed in the same order the serialized descriptor imports them, or
    // their type references fail to resolve.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
          TypeOuterClass.getDescriptor(),
        }, assigner);
    // Must follow the build call above, because getDescriptor reads the field the assigner has
    // just set; Request is the first and only message type here.
    internal_static_activity_get_Request_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The field names are given in declaration order, and the library matches them by reflection
    // to the message's accessor methods.
    internal_static_activity_get_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_activity_get_Request_descriptor, new String[] { "From", "Type", });
  }
}
