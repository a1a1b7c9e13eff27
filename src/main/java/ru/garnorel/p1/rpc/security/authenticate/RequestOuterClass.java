/*
 * Builds the protobuf file descriptor for one Request message once, when the class loads, from the
 * serialized descriptor text below. It also builds the accessor table that names that message's
 * single field ClientId. getDescriptor hands out the file descriptor after the static block has
 * run.
 */
package ru.garnorel.p1.rpc.security.authenticate;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class RequestOuterClass {
  static final Descriptors.Descriptor internal_static_security_authenticate_Request_descriptor;
  static GeneratedMessage.FieldAccessorTable internal_static_security_authenticate_Request_fieldAccessorTable;

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n#security/authenticate/request.proto\022\025s" +
      "ecurity.authenticate\"\034\n\007Request\022\021\n\tclien" +
      "t_id\030\001 \001(\014B,\n(ru.garnorel.p1.rpc.securit" +
      "y.authenticateP\001"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            // This callback is the only place descriptor is set, so getDescriptor returns null
            // until internalBuildGeneratedFileFrom has called it.
            descriptor = root;
            return null;
          }
        };
    // The empty array means the file depends on no other descriptor files.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    internal_static_security_authenticate_Request_descriptor =
        getDescriptor().getMessageTypes().get(0);
    internal_static_security_authenticate_Request_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        internal_static_security_authenticate_Request_descriptor, new String[] { "ClientId", });
  }
}
