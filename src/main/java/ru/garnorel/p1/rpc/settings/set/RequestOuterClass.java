package ru.garnorel.p1.rpc.settings.set;

public final class RequestOuterClass {
    static com.google.protobuf.GeneratedMessage.FieldAccessorTable
            internal_static_settings_set_Request_fieldAccessorTable;
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static final com.google.protobuf.Descriptors.Descriptor internal_static_settings_set_Request_descriptor;

    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {
                "\n" +
                        "\u001aset" +
                        "tings/set/request.proto\u0012\fsettings.set\u001a\u000ftime" +
                        "stamp.proto\u001a\u000eduration.proto\u001a\u000eecg/l" +
                        "ead.proto\"·\u0001\n" +
                        "\u0007Request\u0012\u0018\n" +
                        "\u0004time\u0018\u0001 \u0001(\u000b2" +
                        "\n" +
                        ".Timestamp\u0012!\n" +
                        "\u000eselected_leads\u0018\u0002 \u0003(\u000e2" +
                        "\t.ecg.L" +
                        "ead\u00122\n" +
                        "\u001fecg_recording_reminder_interval\u0018\u0003 \u0001(\u000b2" +
                        "\t.Duration\u0012&\n" +
                        "\u001eecg_recording_reminder_enabled\u0018\u0004 \u0001(" +
                        "\b\u0012\u0013\n" +
                        "\u000bdevice_name\u0018\u0005 \u0001(" +
                        "\tB#\n" +
                        "\u001fru.garnorel.p1.rpc.settings.setP\u0001"
        };
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public com.google.protobuf.ExtensionRegistry assignDescriptors(
                            com.google.protobuf.Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new com.google.protobuf.Descriptors.FileDescriptor[]{
                        ru.garnorel.p1.rpc.TimestampOuterClass.getDescriptor(),
                        ru.garnorel.p1.rpc.DurationOuterClass.getDescriptor(),
                        ru.garnorel.p1.rpc.ecg.LeadOuterClass.getDescriptor(),
                }, assigner);
        internal_static_settings_set_Request_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_settings_set_Request_fieldAccessorTable = new
                com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_settings_set_Request_descriptor,
                new String[]{"Time", "SelectedLeads", "EcgRecordingReminderInterval", "EcgRecordingReminderEnabled", "DeviceName",});
        ru.garnorel.p1.rpc.TimestampOuterClass.getDescriptor();
        ru.garnorel.p1.rpc.DurationOuterClass.getDescriptor();
        ru.garnorel.p1.rpc.ecg.LeadOuterClass.getDescriptor();
    }
}
