/*
 * Builds, once when the class loads, the descriptors and reflection accessor tables for the
 * info.get Response message and its two nested messages, EcgLeadInfo and StorageSummary. The
 * static block builds the file descriptor from the embedded bytes together with the Timestamp,
 * Duration and Lead file descriptors, and the assigner stores it. Each later step reads the
 * previous one: first the top-level message, then its nested types by index, then one accessor
 * table per descriptor. The six static fields are package-private so the message classes of this
 * package can reach them.
 */
package ru.garnorel.p1.rpc.info.get;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.DurationOuterClass;
import ru.garnorel.p1.rpc.TimestampOuterClass;
import ru.garnorel.p1.rpc.ecg.LeadOuterClass;

public final class ResponseOuterClass {
  /**
   * Descriptor and accessor-table pairs: one pair for Response and one for each nested message,
   * all set in the static block below.
   */
  static final Descriptors.Descriptor internal_static_info_get_Response_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_info_get_Response_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_info_get_Response_EcgLeadInfo_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_info_get_Response_EcgLeadInfo_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_info_get_Response_StorageSummary_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_info_get_Response_StorageSummary_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\027info/get/response.proto\022\010info.get\032\017tim" +
      "estamp.proto\032\016duration.proto\032\016ecg/lead.p" +
      "roto\"\302\005\n\010Response\022\n\n\002id\030\001 \002(\014\022\030\n\020hardwar" +
      "eRevision\030\002 \001(\t\022\027\n\017firmwareVersion\030\003 \001(\t" +
      "\022\027\n\017protocolVersion\030\004 \001(\t\022\027\n\017radioModule" +
      "Info\030\t \001(\t\022\025\n\rbatteryCharge\030\005 \001(\002\022\036\n\nsys" +
      "temTime\030\010 \001(\0132\n.Timestamp\022\021\n\theartRate\030\n" +
      " \001(\005\022/\n\034ecgRecordingReminderInterval\030\013 \001" +
      "(\0132\t.Duration\0229\n\016storageSummary\030\006 \001(\0132!." +
      "info.get.Response.StorageSummary\0223\n\013ecgL" +
      "eadInfo\030\007 \001(\0132\036.info.get.Response.EcgLea" +
      "dInfo\032t\n\013EcgLeadInfo\022!\n\016supportedLeads\030\001" +
      " \003(\0162\t.ecg.Lead\022 \n\rselectedLeads\030\003 \003(\0162\t" +
      ".ecg.Lead\022 \n\rattachedLeads\030\002 \003(\0162\t.ecg.L" +
      "ead\032\343\001\n\016StorageSummary\022\026\n\016ecgRecordCount" +
      "\030\001 \001(\005\022\025\n\rrrRecordCount\030\002 \001(\005\022\033\n\023activit" +
      "ySampleCount\030\003 \001(\005\022\021\n\tfallCount\030\004 \001(\005\022\036\n" +
      "\026temperatureSampleCount\030\005 \001(\005\022\037\n\027conduct" +
      "ivityRecordCount\030\006 \001(\005\022\030\n\020buttonPressCou" +
      "nt\030\007 \001(\005\022\027\n\017annotationCount\030\010 \001(\005B\037\n\033ru." +
      "garnorel.p1.rpc.info.getP\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Calling each getDescriptor forces those classes to run their own static setup first, so
    // their descriptors exist before this file is linked against them.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          TimestampOuterClass.getDescriptor(),
          DurationOuterClass.getDescriptor(),
          LeadOuterClass.getDescriptor(),
        }, assigner);
    internal_static_info_get_Response_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // Names are paired by position with the descriptor's fields, so this eleven-entry array must
    // follow the message's field declaration order; each name is the suffix of the accessor
    // methods that reflection looks up.
    internal_static_info_get_Response_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_info_get_Response_descriptor, new String[] { "Id", "HardwareRevision", "FirmwareVersion", "ProtocolVersion", "RadioModuleInfo", "BatteryCharge", "SystemTime", "HeartRate", "EcgRecordingReminderInterval", "StorageSummary", "EcgLeadInfo", });
    // Nested types are taken by declaration index, 0 as EcgLeadInfo and 1 as StorageSummary;
    // swapping their order in the descriptor would pair each accessor table with the wrong
    // message.
    internal_static_info_get_Response_EcgLeadInfo_descriptor =
        internal_static_info_get_Response_descriptor.getNestedTypes().get(0);
    internal_static_info_get_Response_EcgLeadInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_info_get_Response_EcgLeadInfo_descriptor, new String[] { "SupportedLeads", "SelectedLeads", "AttachedLeads", });
    internal_static_info_get_Response_StorageSummary_descriptor =
        internal_static_info_get_Response_descriptor.getNestedTypes().get(1);
    // StorageSummary has eight names and EcgLeadInfo three; as above, each array follows its
    // message's field order.
    internal_static_info_get_Response_StorageSummary_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_info_get_Response_StorageSummary_descriptor, new String[] { "EcgRecordCount", "RrRecordCount", "ActivitySampleCount", "FallCount", "TemperatureSampleCount", "ConductivityRecordCount", "ButtonPressCount", "AnnotationCount", });
  }
}
