/*
 * Immutable message holding two optional int32 values, seconds and millis, with a mutable Builder
 * for making instances. Each field's presence is a bit in bitField0_, and the has-methods,
 * serialization, size calculation and merging all check those bits rather than the values, so a
 * field explicitly set to 0 is still written. Instances come from Builder.buildPartial, from
 * PARSER reading a CodedInputStream, or the shared default instance. Field metadata is looked up
 * in TimestampOuterClass.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class Timestamp extends GeneratedMessage implements TimestampOrBuilder {
  // Use Timestamp.newBuilder() to construct.
  private Timestamp(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Only unknown fields are taken from the builder; buildPartial fills in values and presence
    // bits after this returns.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance; the static block then sets field values through
   * initFields.
   */
  private Timestamp(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  private static final Timestamp defaultInstance;
  public static Timestamp getDefaultInstance() {
    return defaultInstance;
  }

  public Timestamp getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField reports an end-group tag. A
   * tag is the field number shifted left three bits plus the wire type, so 8 is field 1 as a
   * varint and 16 is field 2 as a varint. Any other tag goes to the unknown fields. If a field
   * repeats, the later value overwrites the earlier one.
   */
  private Timestamp(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            bitField0_ |= 0x00000001;
            seconds_ = input.readInt32();
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            millis_ = input.readInt32();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled instance travels with the exception, so Builder.mergeFrom can still keep
      // what was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so an unfinished message also carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return TimestampOuterClass.internal_static_Timestamp_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Timestamp.class, Timestamp.Builder.class);
  }

  /**
   * parsePartialFrom skips the initialization check, which cannot fail for this type in any case.
   */
  public static Parser<Timestamp> PARSER = new AbstractParser<Timestamp>() {
    public Timestamp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Timestamp(input, extensionRegistry);
    }
  };

  @Override
  public Parser<Timestamp> getParserForType() {
    return PARSER;
  }

  /**
   * Bit 0x1 marks seconds as set and 0x2 marks millis; an unset field reads as 0 from its getter.
   */
  private int bitField0_;
  // optional int32 seconds = 1;
  private int seconds_;
  public boolean hasSeconds() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getSeconds() {
    return seconds_;
  }

  // optional int32 millis = 2;
  private int millis_;
  public boolean hasMillis() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public int getMillis() {
    return millis_;
  }

  private void initFields() {
    seconds_ = 0;
    millis_ = 0;
  }
  /**
   * Caches the initialization check: -1 means unknown and 1 means true; with no required fields it
   * only ever becomes 1.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size cache before writing; the returned value is not used here.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeInt32(1, seconds_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeInt32(2, millis_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Valid to cache because the message does not change once built. Example: with only seconds=5
   * set, the size is 1 tag byte plus 1 varint byte, giving 2.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // A negative int32 is encoded as a sign-extended varint and takes 10 bytes.
      size += CodedOutputStream.computeInt32Size(1, seconds_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeInt32Size(2, millis_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * The new builder starts with every set field and the unknown fields of prototype.
   */
  public static Builder newBuilder(Timestamp prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Setters set a presence bit and store the value, and clear methods reset both; build copies
   * this state into a new immutable Timestamp.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements TimestampOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return TimestampOuterClass.internal_static_Timestamp_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Timestamp.class, Timestamp.Builder.class);
    }

    // Construct using Timestamp.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * Timestamp has no message-typed fields, so there is no nested builder to create.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
      }
    }
    private static Builder create() {
      return new Builder();
    }

    /**
     * Goes through a built message, so the clone shares no mutable state with this builder.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return TimestampOuterClass.internal_static_Timestamp_descriptor;
    }

    public Timestamp getDefaultInstanceForType() {
      return Timestamp.getDefaultInstance();
    }

    /**
     * For this type the check cannot fail, because no field is required.
     */
    public Timestamp build() {
      Timestamp result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Values are copied whether or not they are set, but only bits set in the builder become
     * presence bits, so an unset field reads as 0 and is not serialized.
     */
    public Timestamp buildPartial() {
      Timestamp result = new Timestamp(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.seconds_ = seconds_;
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      result.millis_ = millis_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Timestamp) {
        return mergeFrom((Timestamp) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging the default instance does nothing. Only set fields overwrite: merging {millis=200}
     * into {seconds=5} gives seconds=5 and millis=200. Unknown fields are appended.
     */
    public Builder mergeFrom(Timestamp other) {
      if (other == Timestamp.getDefaultInstance()) return this;
      if (other.hasSeconds()) {
        setSeconds(other.getSeconds());
      }
      if (other.hasMillis()) {
        setMillis(other.getMillis());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * If parsing fails, the finally block still merges the partially read message before the
     * exception propagates, so fields read before the failure are kept.
     */
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Timestamp parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Timestamp) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int bitField0_;

    // optional int32 seconds = 1;
    private int seconds_ = 0;
    public boolean hasSeconds() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public int getSeconds() {
      return seconds_;
    }
    /**
     * Setting 0 still marks the field as present, so it is serialized.
     */
    public Builder setSeconds(int value) {
      bitField0_ |= 0x00000001;
      seconds_ = value;
      onChanged();
      return this;
    }
    public Builder clearSeconds() {
      bitField0_ = (bitField0_ & ~0x00000001);
      seconds_ = 0;
      onChanged();
      return this;
    }

    // optional int32 millis = 2;
    private int millis_ = 0;
    public boolean hasMillis() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getMillis() {
      return millis_;
    }
    public Builder setMillis(int value) {
      bitField0_ |= 0x00000002;
      millis_ = value;
      onChanged();
      return this;
    }
    public Builder clearMillis() {
      bitField0_ = (bitField0_ & ~0x00000002);
      millis_ = 0;
      onChanged();
      return this;
    }
  }
  static {
    // The shared default instance has no presence bits set and both values at 0.
    defaultInstance = new Timestamp(true);
    defaultInstance.initFields();
  }
}
