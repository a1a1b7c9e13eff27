/*
 * Protocol-buffer message for an RPC error: a required Status in field 1 and an optional UTF-8
 * message in field 2, and a bit in bitField0_ records whether each is present. Bytes enter through
 * PARSER, whose stream constructor reads tags into the fields and keeps everything else as unknown
 * fields. Builder gathers values, and buildPartial copies them with their presence bits into a new
 * message. Serialization writes only the fields whose bit is set, then the preserved unknown
 * fields.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class Error extends GeneratedMessage implements ErrorOrBuilder {
  // Use Error.newBuilder() to construct.
  private Error(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance; its fields stay null until the static block calls
   * initFields.
   */
  private Error(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  private static final Error defaultInstance;
  public static Error getDefaultInstance() {
    return defaultInstance;
  }

  public Error getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  private Error(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults come first, so a field absent from the input still reads as INVALID_REQUEST or the
    // empty string.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left three bits plus the wire type; readTag returns 0
        // at the end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which ends this message; other
            // unrecognized fields are kept in unknownFields.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 8 is field 1 (1 << 3) with wire type 0, a varint.
          case 8: {
            int rawValue = input.readEnum();
            // Status.valueOf maps wire numbers, not positions: raw 401 gives
            // AUTHENTICATION_REQUIRED, while raw 404 gives null and is kept as an unknown varint
            // for field 1, so hasStatus stays false.
            Status value = Status.valueOf(rawValue);
            if (value == null) {
              unknownFields.mergeVarintField(1, rawValue);
            } else {
              bitField0_ |= 0x00000001;
              status_ = value;
            }
            break;
          }
          // Tag 18 is field 2 (2 << 3) with wire type 2, length-delimited.
          case 18: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000002;
            // Kept as raw bytes; decoding to a String waits until getMessage is called.
            message_ = bs;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels on the exception, so Builder.mergeFrom can keep the
      // fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so the unfinished message still gets its unknown fields.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ErrorOuterClass.internal_static_Error_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Error.class, Error.Builder.class);
  }

  /**
   * parsePartialFrom skips the required-field check; the inherited parseFrom methods then check
   * isInitialized and throw when status is missing.
   */
  public static Parser<Error> PARSER = new AbstractParser<Error>() {
    public Error parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Error(input, extensionRegistry);
    }
  };

  @Override
  public Parser<Error> getParserForType() {
    return PARSER;
  }

  /**
   * Bit 0x1 marks status as present and bit 0x2 marks message.
   */
  private int bitField0_;
  // required .Error.Status status = 1;
  private Status status_;
  public boolean hasStatus() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Returns INVALID_REQUEST both when it was sent and when status is absent, so hasStatus is
   * needed to tell them apart.
   */
  public Status getStatus() {
    return status_;
  }

  // optional string message = 2;
  private Object message_;
  public boolean hasMessage() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * message_ holds either a String or a ByteString. The decoded String replaces the bytes only
   * when they are valid UTF-8, so invalid bytes are decoded again on each call and keep their
   * exact form for getMessageBytes.
   */
  public String getMessage() {
    Object ref = message_;
    if (ref instanceof String) {
      return (String) ref;
    }
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      message_ = s;
    }
    return s;
  }
  public ByteString getMessageBytes() {
    Object ref = message_;
    if (ref instanceof String) {
      // Encodes once and caches the bytes in place of the String, so writeTo and getSerializedSize
      // do not encode again.
      ByteString b = ByteString.copyFromUtf8((String) ref);
      message_ = b;
      return b;
    }
    return (ByteString) ref;
  }

  private void initFields() {
    status_ = Status.INVALID_REQUEST;
    message_ = "";
  }
  /**
   * -1 means not yet checked, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // status is the only required field, so a missing message never fails this check.
    if (!hasStatus()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computes and memoizes the size first; the writes below use the same presence checks.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Writes the wire number, such as 403 for PAIRING_REQUIRED, not the enum position.
      output.writeEnum(1, status_.getNumber());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, getMessageBytes());
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Worked example: AUTHENTICATION_REQUIRED takes one tag byte plus two varint bytes for 401,
      // 3 bytes in total.
      size += CodedOutputStream.computeEnumSize(1, status_.getNumber());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      // A 4-byte message costs one tag byte, one length byte and the 4 bytes, 6 bytes in total.
      size += CodedOutputStream.computeBytesSize(2, getMessageBytes());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Throws InvalidProtocolBufferException when the data carries no status, because parseFrom
   * checks required fields.
   */
  public static Error parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Copies only the fields the prototype has set, plus its unknown fields, into a fresh builder.
   */
  public static Builder newBuilder(Error prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  public static final class Builder extends GeneratedMessage.Builder<Builder> implements ErrorOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ErrorOuterClass.internal_static_Error_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Error.class, Error.Builder.class);
    }

    // Construct using Error.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
      }
    }
    private static Builder create() {
      return new Builder();
    }

    public Builder clone() {
      // Clones by building a partial message and merging it into a fresh builder, which keeps the
      // presence bits and unknown fields.
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return ErrorOuterClass.internal_static_Error_descriptor;
    }

    public Error getDefaultInstanceForType() {
      return Error.getDefaultInstance();
    }

    public Error build() {
      Error result = buildPartial();
      // Rejects a builder whose status was never set or was cleared.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    public Error buildPartial() {
      // Values are copied unconditionally but only the set presence bits are copied, so an unset
      // status still holds INVALID_REQUEST while hasStatus stays false.
      Error result = new Error(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.status_ = status_;
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      result.message_ = message_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Error) {
        return mergeFrom((Error) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Error other) {
      // The default instance has no fields set, so merging it would change nothing.
      if (other == Error.getDefaultInstance()) return this;
      // Only fields present in other overwrite this builder; an absent field keeps the builder's
      // current value.
      if (other.hasStatus()) {
        setStatus(other.getStatus());
      }
      if (other.hasMessage()) {
        bitField0_ |= 0x00000002;
        message_ = other.message_;
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    /**
     * Recomputed on each call, unlike the message's memoized check, because the builder can still
     * change.
     */
    public final boolean isInitialized() {
      if (!hasStatus()) {
        return false;
      }
      return true;
    }

    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Error parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partial message is merged in the finally block before the exception propagates, so
        // fields read before the error stay in the builder.
        parsedMessage = (Error) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    // required .Error.Status status = 1;
    private Status status_ = Status.INVALID_REQUEST;
    public boolean hasStatus() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public Status getStatus() {
      return status_;
    }
    public Builder setStatus(Status value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      status_ = value;
      onChanged();
      return this;
    }
    public Builder clearStatus() {
      // Clears the presence bit and restores the default, so getStatus returns INVALID_REQUEST
      // again.
      bitField0_ = (bitField0_ & ~0x00000001);
      status_ = Status.INVALID_REQUEST;
      onChanged();
      return this;
    }

    // optional string message = 2;
    private Object message_ = "";
    public boolean hasMessage() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public String getMessage() {
      Object ref = message_;
      if (ref instanceof String) {
        return (String) ref;
      }
      // Decodes on every call without caching, unlike the message's getMessage.
      return ((ByteString) ref).toStringUtf8();
    }
    public Builder setMessage(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      message_ = value;
      onChanged();
      return this;
    }
    public Builder clearMessage() {
      bitField0_ = (bitField0_ & ~0x00000002);
      message_ = "";
      onChanged();
      return this;
    }
  }
  static {
    // The default instance has no presence bits set, so isInitialized on it returns false.
    defaultInstance = new Error(true);
    defaultInstance.initFields();
  }

  public enum Status implements ProtocolMessageEnum {
    /**
     * The first argument is the value's position in the descriptor and the second is its wire
     * number.
     */
    INVALID_REQUEST(0, 400),
    AUTHENTICATION_REQUIRED(1, 401),
    PAIRING_REQUIRED(2, 403),
    CLOCK_MISMATCH(3, 405),
    ;

    public final int getNumber() { return value; }

    /**
     * Matches wire numbers only, so valueOf(0) returns null rather than INVALID_REQUEST.
     */
    public static Status valueOf(int value) {
      switch (value) {
        case 400: return INVALID_REQUEST;
        case 401: return AUTHENTICATION_REQUIRED;
        case 403: return PAIRING_REQUIRED;
        case 405: return CLOCK_MISMATCH;
        default: return null;
      }
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
      // Uses the position, not the wire number, to find the descriptor value.
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor getDescriptor() {
      return ErrorOuterClass.internal_static_Error_descriptor.getEnumTypes().get(0);
    }

    /**
     * Indexed by descriptor position, which matches the declaration order 0 to 3 here.
     */
    private static final Status[] VALUES = values();

    public static Status valueOf(Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private Status(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }
}
