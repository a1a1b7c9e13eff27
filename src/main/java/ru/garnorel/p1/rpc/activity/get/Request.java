/*
 * Immutable message with two optional fields, a nested Timestamp named from and a Type enum named
 * type, together with a Builder. Presence is tracked in bitField0_ and drives serialization, size
 * calculation and merging. The Builder holds from either as a plain Timestamp in from_ or, once
 * getFromFieldBuilder has been called, inside a SingleFieldBuilder. Every access to from checks
 * which of the two is active. Field metadata comes from RequestOuterClass.
 */
package ru.garnorel.p1.rpc.activity.get;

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
import ru.garnorel.p1.rpc.activity.Type;

public final class Request extends GeneratedMessage implements RequestOrBuilder {
  // Use Request.newBuilder() to construct.
  private Request(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Only unknown fields are taken from the builder; buildPartial assigns field values and
    // presence bits after this returns.
    this.unknownFields = builder.getUnknownFields();
  }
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
   * Tag 10 is field 1 with the length-delimited wire type, (1<<3)|2, and carries a Timestamp; tag
   * 16 is field 2 as a varint. Reading stops at tag 0 or when parseUnknownField reports an
   * end-group tag.
   */
  private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
          case 10: {
            // When from has already been read, a later occurrence is merged into it instead of
            // replacing it: from{seconds=5} followed by from{millis=200} gives seconds=5 and
            // millis=200.
            Timestamp.Builder subBuilder = null;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              subBuilder = from_.toBuilder();
            }
            from_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(from_);
              from_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000001;
            break;
          }
          case 16: {
            // A number Type does not define, such as 7, is kept as unknown varint field 2 so that
            // writeTo emits it again; type_ and its bit stay unchanged.
            int rawValue = input.readEnum();
            Type value = Type.valueOf(rawValue);
            if (value == null) {
              unknownFields.mergeVarintField(2, rawValue);
            } else {
              bitField0_ |= 0x00000002;
              type_ = value;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message travels with the exception, so Builder.mergeFrom can still keep
      // what was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so an unfinished message carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return RequestOuterClass.internal_static_activity_get_Request_fieldAccessorTable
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
   * Bit 0x1 marks from and 0x2 marks type. When unset, getFrom returns Timestamp's default
   * instance and getType returns RMS, as set by initFields.
   */
  private int bitField0_;
  // optional .Timestamp from = 1;
  private Timestamp from_;
  public boolean hasFrom() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public Timestamp getFrom() {
    return from_;
  }

  // optional .activity.Type type = 2;
  private Type type_;
  public boolean hasType() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public Type getType() {
    return type_;
  }

  private void initFields() {
    from_ = Timestamp.getDefaultInstance();
    type_ = Type.RMS;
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
    // writeMessage prefixes from_ with its encoded size, which this call has already computed and
    // cached.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(1, from_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeEnum(2, type_.getNumber());
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Example: with only from{seconds=5} set, the size is 1 tag byte, plus 1 length byte, plus 2
   * bytes of Timestamp, giving 4.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeMessageSize(1, from_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeEnumSize(2, type_.getNumber());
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
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  public static final class Builder extends GeneratedMessage.Builder<Builder> implements RequestOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return RequestOuterClass.internal_static_activity_get_Request_fieldAccessorTable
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
    private void maybeForceBuilderInitialization() {
      // In this mode the nested builder for from is created eagerly, so from_ is handed over at
      // construction.
      if (GeneratedMessage.alwaysUseFieldBuilders) {
        getFromFieldBuilder();
      }
    }
    private static Builder create() {
      return new Builder();
    }

    public Builder clone() {
      // Goes through a built message, so the clone gets its own copy of from and shares no builder
      // state.
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return RequestOuterClass.internal_static_activity_get_Request_descriptor;
    }

    public Request getDefaultInstanceForType() {
      return Request.getDefaultInstance();
    }

    public Request build() {
      Request result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * from is taken from whichever holder is active, and a field builder is built into a
     * Timestamp. Values are copied even when unset, but only bits set in the builder become
     * presence bits.
     */
    public Request buildPartial() {
      Request result = new Request(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      if (fromBuilder_ == null) {
        result.from_ = from_;
      } else {
        result.from_ = fromBuilder_.build();
      }
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      result.type_ = type_;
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
     * Merging the default instance does nothing. A set from is merged into the existing from
     * rather than replacing it, a set type overwrites, and unknown fields are appended.
     */
    public Builder mergeFrom(Request other) {
      if (other == Request.getDefaultInstance()) return this;
      if (other.hasFrom()) {
        mergeFrom(other.getFrom());
      }
      if (other.hasType()) {
        setType(other.getType());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * If parsing fails, the finally block still merges the partial message into this builder
     * before the exception propagates.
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
    private int bitField0_;

    // optional .Timestamp from = 1;
    private Timestamp from_ = Timestamp.getDefaultInstance();
    /**
     * Non-null only after getFromFieldBuilder; from then on it owns the value and from_ is null.
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fromBuilder_;
    /**
     * Reads whichever holder is active; if from was never set, this is Timestamp's default
     * instance.
     */
    public Timestamp getFrom() {
      if (fromBuilder_ == null) {
        return from_;
      } else {
        return fromBuilder_.getMessage();
      }
    }
    /**
     * Replaces from and marks it present; without a field builder, a null value throws
     * NullPointerException.
     */
    public Builder setFrom(Timestamp value) {
      if (fromBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        from_ = value;
        onChanged();
      } else {
        fromBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * Merges field by field only when from is already set and not the default instance; otherwise
     * value replaces it. Example: an existing {seconds=5} merged with {millis=200} gives
     * {seconds=5, millis=200}.
     */
    public Builder mergeFrom(Timestamp value) {
      if (fromBuilder_ == null) {
        if (((bitField0_ & 0x00000001) == 0x00000001) && from_ != Timestamp.getDefaultInstance()) {
          from_ = Timestamp.newBuilder(from_).mergeFrom(value).buildPartial();
        } else {
          from_ = value;
        }
        onChanged();
      } else {
        fromBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * The first call seeds the field builder with the current from and this builder's clean state,
     * then clears from_; getFrom, setFrom, mergeFrom and buildPartial depend on this handover.
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getFromFieldBuilder() {
      if (fromBuilder_ == null) {
        fromBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
            getFrom(), getParentForChildren(), isClean());
        from_ = null;
      }
      return fromBuilder_;
    }

    // optional .activity.Type type = 2;
    private Type type_ = Type.RMS;
    /**
     * Null is rejected; any constant replaces type and sets bit 0x2.
     */
    public Builder setType(Type value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      type_ = value;
      onChanged();
      return this;
    }
  }
  static {
    // The default instance has no presence bits set, from is Timestamp's default instance, and
    // type is RMS.
    defaultInstance = new Request(true);
    defaultInstance.initFields();
  }
}
