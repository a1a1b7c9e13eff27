/*
 * Builds and holds the protobuf descriptor for the list response schema when the class loads. It
 * exposes descriptors and reflective accessor tables for the top-level Response message and its
 * nested Record type. The descriptor is assembled from serialized data plus the Timestamp and Lead
 * file descriptors it imports. Response and Record read these static fields from
 * internalGetFieldAccessorTable and getDescriptorForType.
 */
package ru.garnorel.p1.rpc.ecg.list;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;
import ru.garnorel.p1.rpc.ecg.LeadOuterClass;

public final class ResponseOuterClass {
  static final Descriptors.Descriptor internal_static_ecg_list_Response_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_list_Response_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_ecg_list_Response_Record_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_list_Response_Record_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    // Serialized FileDescriptor bytes, split into several string literals only to keep source
    // lines short.
    String[] descriptorData = {
      "\n\027ecg/list/response.proto\022\010ecg.list\032\017tim" +
      "estamp.proto\032\016ecg/lead.proto\"\236\001\n\010Respons" +
      "e\022*\n\007records\030\001 \003(\0132\031.ecg.list.Response.R" +
      "ecord\032f\n\006Record\022\035\n\ttimestamp\030\001 \001(\0132\n.Tim" +
      "estamp\022\017\n\007samples\030\002 \001(\005\022\023\n\013sample_rate\030\003" +
      " \001(\005\022\027\n\004lead\030\004 \001(\0162\t.ecg.LeadB\037\n\033ru.garn" +
      "orel.p1.rpc.ecg.listP\001"
    };
    // Stores the built root descriptor so getDescriptor can return it once this static block
    // completes; returning null registers no extensions.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Dependencies are passed in import order and must already be built; calling their
    // getDescriptor methods triggers their static initialization first.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
          LeadOuterClass.getDescriptor(),
        }, assigner);
    // Index 0 is the only top-level message in this file.
    internal_static_ecg_list_Response_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // One accessor name per field; reflection maps each name to the matching getX/hasX/setX
    // methods.
    internal_static_ecg_list_Response_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_list_Response_descriptor, new String[] { "Records", });
    // Record is declared inside Response, so it is found among Response's nested types rather than
    // the file's top-level types.
    internal_static_ecg_list_Response_Record_descriptor =
        internal_static_ecg_list_Response_descriptor.getNestedTypes().get(0);
    // Names follow field-number order, with sample_rate mapped to SampleRate to match the method
    // names on Record.
    internal_static_ecg_list_Response_Record_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_list_Response_Record_descriptor, new String[] { "Timestamp", "Samples", "SampleRate", "Lead", });
  }
}
