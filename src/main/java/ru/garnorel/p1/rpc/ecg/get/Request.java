/*
 * Holds a request message with an optional Timestamp, an optional Lead, and optional int32 offset
 * and limit, read and written in protobuf wire format. Bytes are read through PARSER into the
 * private parsing constructor. Builder collects values, and buildPartial copies them into a new
 * message. Bits 0x1, 0x2, 0x4 and 0x8 of bitField0_ record which of the four fields are present,
 * in both the message and Builder, and only present fields are written. The message memoizes its
 * serialized size and its initialization check.
 */
package ru.garnorel.p1.rpc.ecg.get;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

import ru.garnorel.p1.rpc.Timestamp;
import ru.garnorel.p1.rpc.TimestampOrBuilder;
import ru.garnorel.p1.rpc.ecg.Lead;

public final class Request extends GeneratedMessage implements RequestOrBuilder {
  // Use Request.newBuilder() to construct.
  private Request(GeneratedMessage.Builder<?> builder) {
    // Field values and presence bits are assigned by Builder.buildPartial after this returns.
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Makes the shared default instance in the static block at the end of the class.
   */
  private Request(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  private static final Request defaultInstance;
  public static Request getDefaultInstance() {
    return defaultInstance;
  }

  public Request getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until readTag returns 0 at end of input or parseUnknownField meets an end-group
   * tag. A later occurrence of a field overrides an earlier one, except timestamp, which is merged
   * into the earlier value.
   */
  private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Absent fields keep their defaults: the default Timestamp, Lead.II, and offset and limit 0.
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
          case 10: {
            Timestamp.Builder subBuilder = null;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              subBuilder = timestamp_.toBuilder();
            }
            timestamp_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(timestamp_);
              timestamp_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000001;
            break;
          }
          // Tag 16 is field 2 as a varint. A number Lead does not define goes to unknown fields
          // under field 2 and leaves lead_ and its has-bit as they were.
          case 16: {
            int rawValue = input.readEnum();
            Lead value = Lead.valueOf(rawValue);
            if (value == null) {
              unknownFields.mergeVarintField(2, rawValue);
            } else {
              bitField0_ |= 0x00000002;
              lead_ = value;
            }
            break;
          }
          // Tags 24 and 32 read offset and limit as int32 varints; any value, negative ones
          // included, is stored as it is.
          case 24: {
            bitField0_ |= 0x00000004;
            offset_ = input.readInt32();
            break;
          }
          case 32: {
            bitField0_ |= 0x00000008;
            limit_ = input.readInt32();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels with the exception; the finally block still assigns its
      // unknown fields.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on every path, so the final unknownFields field is always assigned.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return RequestOuterClass.internal_static_ecg_get_Request_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
  }

  public static Parser<Request> PARSER = new AbstractParser<Request>() {
    public Request parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Request(input, extensionRegistry);
    }
  };

  @Override
  public Parser<Request> getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x1 timestamp, 0x2 lead, 0x4 offset, 0x8 limit. Getters return the default when
   * a bit is clear, so hasOffset tells an explicit 0 apart from an absent offset.
   */
  private int bitField0_;
  // optional .Timestamp timestamp = 1;
  private Timestamp timestamp_;
  public boolean hasTimestamp() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public Timestamp getTimestamp() {
    return timestamp_;
  }

  // optional .ecg.Lead lead = 2;
  private Lead lead_;
  public boolean hasLead() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public Lead getLead() {
    return lead_;
  }

  // optional int32 offset = 3;
  private int offset_;
  public boolean hasOffset() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public int getOffset() {
    return offset_;
  }

  // optional int32 limit = 4;
  private int limit_;
  public boolean hasLimit() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public int getLimit() {
    return limit_;
  }

  private void initFields() {
    timestamp_ = Timestamp.getDefaultInstance();
    // II has number 0, the default for an unset enum field.
    lead_ = Lead.II;
    offset_ = 0;
    limit_ = 0;
  }
  /**
   * -1 means unchecked. With no required fields the first call stores 1, and every call returns
   * true.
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
    // Fills the size memo before any bytes go out; fields are then written in field-number order,
    // followed by unknown fields.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(1, timestamp_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeEnum(2, lead_.getNumber());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeInt32(3, offset_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeInt32(4, limit_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 is the sentinel; a real size is never negative.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeMessageSize(1, timestamp_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      // Lead CM5 costs 1 tag byte plus 1 varint byte, so 2 bytes.
      size += CodedOutputStream.computeEnumSize(2, lead_.getNumber());
    }
    // An int32 is sign-extended to 64 bits on the wire: offset 5 costs 1 tag byte plus 1, so 2
    // bytes, while offset -1 costs 1 plus 10, so 11 bytes.
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream.computeInt32Size(3, offset_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream.computeInt32Size(4, limit_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder(Request prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  /**
   * Starts a builder holding this message's values; later edits to the builder do not change this
   * message.
   */
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Mutable staging area. The timestamp value moves into a SingleFieldBuilder once
   * getTimestampFieldBuilder runs; lead, offset and limit are always plain fields.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements RequestOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return RequestOuterClass.internal_static_ecg_get_Request_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
    }

    // Construct using Request.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When GeneratedMessage.alwaysUseFieldBuilders is set, the timestamp field builder is created
     * up front.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
        getTimestampFieldBuilder();
      }
    }
    private static Builder create() {
      return new Builder();
    }

    /**
     * Clones by merging a partial build into a new builder.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return RequestOuterClass.internal_static_ecg_get_Request_descriptor;
    }

    public Request getDefaultInstanceForType() {
      return Request.getDefaultInstance();
    }

    /**
     * isInitialized always returns true for this message, so no exception is thrown here.
     */
    public Request build() {
      Request result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * All four values are copied unconditionally, while presence bits are copied one by one; a
     * value reaches the message's output only when its bit is set.
     */
    public Request buildPartial() {
      Request result = new Request(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      if (timestampBuilder_ == null) {
        result.timestamp_ = timestamp_;
      } else {
        result.timestamp_ = timestampBuilder_.build();
      }
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      result.lead_ = lead_;
      if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
        to_bitField0_ |= 0x00000004;
      }
      result.offset_ = offset_;
      if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
        to_bitField0_ |= 0x00000008;
      }
      result.limit_ = limit_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Request) {
        return mergeFrom((Request) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Timestamp is merged, while lead, offset and limit are copied only when other has them,
     * overwriting this builder's values. For example, limit 10 here merged with other's limit 20
     * gives 20, and other with no limit keeps 10.
     */
    public Builder mergeFrom(Request other) {
      if (other == Request.getDefaultInstance()) return this;
      if (other.hasTimestamp()) {
        mergeTimestamp(other.getTimestamp());
      }
      if (other.hasLead()) {
        setLead(other.getLead());
      }
      if (other.hasOffset()) {
        setOffset(other.getOffset());
      }
      if (other.hasLimit()) {
        setLimit(other.getLimit());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * A parse error still merges whatever was read before the exception is rethrown.
     */
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Request parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Request) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bits match the message's: 0x1 timestamp, 0x2 lead, 0x4 offset, 0x8 limit.
     */
    private int bitField0_;

    // optional .Timestamp timestamp = 1;
    private Timestamp timestamp_ = Timestamp.getDefaultInstance();
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> timestampBuilder_;
    public Timestamp getTimestamp() {
      if (timestampBuilder_ == null) {
        return timestamp_;
      } else {
        return timestampBuilder_.getMessage();
      }
    }
    /**
     * Null is rejected with NullPointerException only when no field builder exists; bit 0x1 is set
     * either way.
     */
    public Builder setTimestamp(Timestamp value) {
      if (timestampBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        timestamp_ = value;
        onChanged();
      } else {
        timestampBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * When timestamp is already set and is not the default instance, value is merged into it field
     * by field; otherwise value replaces it.
     */
    public Builder mergeTimestamp(Timestamp value) {
      if (timestampBuilder_ == null) {
        if (((bitField0_ & 0x00000001) == 0x00000001) && timestamp_ != Timestamp.getDefaultInstance()) {
          timestamp_ = Timestamp.newBuilder(timestamp_).mergeFrom(value).buildPartial();
        } else {
          timestamp_ = value;
        }
        onChanged();
      } else {
        timestampBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * Switches timestamp to field-builder mode once; timestamp_ is nulled so only the field
     * builder holds the value from then on.
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getTimestampFieldBuilder() {
      if (timestampBuilder_ == null) {
        timestampBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
            getTimestamp(), getParentForChildren(), isClean());
        timestamp_ = null;
      }
      return timestampBuilder_;
    }

    // optional .ecg.Lead lead = 2;
    private Lead lead_ = Lead.II;
    /**
     * Null is rejected before anything changes. The bit is set so lead is written even when it is
     * II.
     */
    public Builder setLead(Lead value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      lead_ = value;
      onChanged();
      return this;
    }

    // optional int32 offset = 3;
    private int offset_ = 0;
    /**
     * Setting 0 still marks offset as present, so it is written as a field-3 entry.
     */
    public Builder setOffset(int value) {
      bitField0_ |= 0x00000004;
      offset_ = value;
      onChanged();
      return this;
    }

    // optional int32 limit = 4;
    private int limit_ = 0;
    public Builder setLimit(int value) {
      bitField0_ |= 0x00000008;
      limit_ = value;
      onChanged();
      return this;
    }
    /**
     * Clears bit 0x8 and restores 0, so hasLimit returns false and the next build omits limit.
     */
    public Builder clearLimit() {
      bitField0_ = (bitField0_ & ~0x00000008);
      limit_ = 0;
      onChanged();
      return this;
    }
  }
  static {
    // The no-init constructor plus initFields leaves every field at its default with no presence
    // bits set.
    defaultInstance = new Request(true);
    defaultInstance.initFields();
  }
}
