/*
 * Builds the protobuf file descriptor for the Annotation message once, in the static initializer,
 * and exposes it through getDescriptor. The initializer then derives the message descriptor and
 * the reflective field accessor table from it for the message classes to read.
 * TimestampOuterClass's descriptor is passed as a dependency, so that class is initialized first.
 */
package ru.garnorel.p1.rpc.annotations;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;

public final class AnnotationOuterClass {
  static final Descriptors.Descriptor internal_static_annotations_Annotation_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_annotations_Annotation_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    // Serialized descriptor, split into string chunks that the runtime joins and parses.
    String[] descriptorData = {
      "\n\034annotations/annotation.proto\022\013annotati" +
      "ons\032\017timestamp.proto\"\230\002\n\nAnnotation\022*\n\004t" +
      "ype\030\001 \001(\0162\034.annotations.Annotation.Type\022" +
      "\035\n\ttimestamp\030\002 \001(\0132\n.Timestamp\"\276\001\n\004Type\022" +
      "\035\n\031ATRIAL_FIBRILLATION_START\020\000\022\034\n\030ATRIAL" +
      "_FIBRILLATION_STOP\020\001\022\017\n\013PAUSE_START\020\004\022\016\n" +
      "\nPAUSE_STOP\020\005\022\025\n\021BRADYCARDIA_START\020\006\022\024\n\020" +
      "BRADYCARDIA_STOP\020\007\022\025\n\021TACHYCARDIA_START\020" +
      "\010\022\024\n\020TACHYCARDIA_STOP\020\tB\"\n\036ru.garnorel.p" +
      "1.rpc.annotationsP\001"
    };
    // This callback is what stores the built descriptor, so getDescriptor returns null until it
    // runs; returning null registers no extensions.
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
    // Index 0 assumes Annotation is the first message type declared in the descriptor.
    internal_static_annotations_Annotation_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // Names must follow the descriptor's field order, because reflection pairs them with fields to
    // find accessor methods.
    internal_static_annotations_Annotation_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_annotations_Annotation_descriptor, new String[] { "Type", "Timestamp", });
  }
}
