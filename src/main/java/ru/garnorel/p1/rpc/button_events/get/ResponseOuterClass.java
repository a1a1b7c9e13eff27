/*
 * Builds the protobuf file descriptor for this package's Response message when the class loads,
 * and from it the message descriptor and field accessor table that Response and its Builder use
 * for reflection and getDescriptorForType. TimestampOuterClass's descriptor is a declared
 * dependency, so that class is initialized first.
 */
package ru.garnorel.p1.rpc.button_events.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;

public final class ResponseOuterClass {
  static final Descriptors.Descriptor internal_static_button_events_get_Response_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_button_events_get_Response_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n button_events/get/response.proto\022\021butt" +
      "on_events.get\032\017timestamp.proto\"-\n\010Respon" +
      "se\022!\n\rbutton_events\030\001 \003(\0132\n.TimestampB(\n" +
      "$ru.garnorel.p1.rpc.button_events.getP\001"
    };
    // Stores the built descriptor, so getDescriptor returns null until this callback runs; no
    // extensions are registered.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
        }, assigner);
    // Assumes Response is the first message type, index 0, in the descriptor.
    internal_static_button_events_get_Response_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // One camel-cased name per field, listed in descriptor order.
    internal_static_button_events_get_Response_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_button_events_get_Response_descriptor, new String[] { "ButtonEvents", });
  }
}
