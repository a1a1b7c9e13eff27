/*
 * Builds the protobuf file descriptor for the delete Request in its static initializer and exposes
 * the message descriptor and the reflective field accessor table that Request and its Builder use.
 * The descriptors from TimestampOuterClass and LeadOuterClass are passed in as dependencies, so
 * those classes are initialized before this file is built.
 */
package ru.garnorel.p1.rpc.ecg.delete;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

import ru.garnorel.p1.rpc.TimestampOuterClass;
import ru.garnorel.p1.rpc.ecg.LeadOuterClass;

public final class RequestOuterClass {
  static final Descriptors.Descriptor internal_static_ecg_delete_Request_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_ecg_delete_Request_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\030ecg/delete/request.proto\022\necg.delete\032\017" +
      "timestamp.proto\032\016ecg/lead.proto\"U\n\007Reque" +
      "st\022\030\n\004from\030\001 \001(\0132\n.Timestamp\022\026\n\002to\030\002 \001(\013" +
      "2\n.Timestamp\022\030\n\005leads\030\003 \003(\0162\t.ecg.LeadB!" +
      "\n\035ru.garnorel.p1.rpc.ecg.deleteP\001"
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
          TimestampOuterClass.getDescriptor(),
          LeadOuterClass.getDescriptor(),
        }, assigner);
    // Message type 0 of this file is the descriptor that Request.Builder returns from
    // getDescriptorForType.
    internal_static_ecg_delete_Request_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // The names From, To and Leads are matched to accessor methods only later, when
    // ensureFieldAccessorsInitialized runs with the Request classes.
    internal_static_ecg_delete_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_ecg_delete_Request_descriptor, new String[] { "From", "To", "Leads", });
  }
}
