/*
 * Builds, when the class loads, the file descriptor for Response and its nested Sample, plus the
 * reflection tables both use. The serialized descriptor is parsed against the Timestamp file
 * descriptor, and the assigner callback stores the result in descriptor. Response is then taken as
 * the first message type, and Sample as the first type nested inside it. Each gets a
 * FieldAccessorTable naming its fields in declaration order.
 */
package ru.garnorel.p1.rpc.activity.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;

public final class ResponseOuterClass {
  static final Descriptors.Descriptor internal_static_activity_get_Response_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_activity_get_Response_fieldAccessorTable;
  /**
   * Assigned after the Response descriptor because it is looked up from that descriptor's nested
   * types.
   */
  static final Descriptors.Descriptor internal_static_activity_get_Response_Sample_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_activity_get_Response_Sample_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\033activity/get/response.proto\022\014activity." +
      "get\032\017timestamp.proto\"u\n\010Response\022.\n\007samp" +
      "les\030\001 \003(\0132\035.activity.get.Response.Sample" +
      "\0329\n\006Sample\022\035\n\ttimestamp\030\001 \001(\0132\n.Timestam" +
      "p\022\020\n\010activity\030\002 \001(\002B#\n\037ru.garnorel.p1.rp" +
      "c.activity.getP\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Calling TimestampOuterClass.getDescriptor loads that class first, so its descriptor exists
    // when the Sample timestamp field is resolved.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
        }, assigner);
    // Must follow the build call, since getDescriptor only returns the root after the assigner has
    // run.
    internal_static_activity_get_Response_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_activity_get_Response_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_activity_get_Response_descriptor, new String[] { "Samples", });
    // Sample is declared inside Response, so it comes from getNestedTypes, not from the file's
    // top-level message list.
    internal_static_activity_get_Response_Sample_descriptor =
        internal_static_activity_get_Response_descriptor.getNestedTypes().get(0);
    // Field names are matched by reflection to Sample's accessors, in field-number order:
    // timestamp, then activity.
    internal_static_activity_get_Response_Sample_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_activity_get_Response_Sample_descriptor, new String[] { "Timestamp", "Activity", });
  }
}
