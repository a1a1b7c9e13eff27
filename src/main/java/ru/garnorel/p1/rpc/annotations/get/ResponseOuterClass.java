/*
 * Builds the protobuf file descriptor for this package's Response message at class load, then
 * derives its message descriptor and field accessor table, which Response and its Builder use for
 * reflection and getDescriptorForType. AnnotationOuterClass's descriptor is a declared dependency,
 * so that class is initialized first.
 */
package ru.garnorel.p1.rpc.annotations.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.annotations.AnnotationOuterClass;

public final class ResponseOuterClass {
  static final Descriptors.Descriptor internal_static_annotations_get_Response_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_annotations_get_Response_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\036annotations/get/response.proto\022\017annota" +
      "tions.get\032\034annotations/annotation.proto\"" +
      "8\n\010Response\022,\n\013annotations\030\001 \003(\0132\027.annot" +
      "ations.AnnotationB&\n\"ru.garnorel.p1.rpc." +
      "annotations.getP\001"
    };
    // Stores the built descriptor, so getDescriptor returns null until this runs; no extensions
    // are registered.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          AnnotationOuterClass.getDescriptor(),
        }, assigner);
    // Response is assumed to be the first message type, index 0, in the descriptor.
    internal_static_annotations_get_Response_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // One camel-cased name per field, in descriptor order.
    internal_static_annotations_get_Response_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_annotations_get_Response_descriptor, new String[] { "Annotations", });
  }
}
