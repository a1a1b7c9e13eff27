/*
 * Protocol buffer message with two optional int32 fields, seconds (field 1) and millis (field 2),
 * whose presence is tracked by bits in bitField0_ rather than by value. Instances do not change
 * once built. They come either from the wire, through the parsing constructor behind PARSER, or
 * from the nested Builder, whose setters record values and bits that buildPartial copies across.
 * Serialization writes only fields whose bit is set, and reflection uses the descriptor and
 * accessor table that DurationOuterClass builds.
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

public final class Duration extends GeneratedMessage
    implements DurationOrBuilder {
  // Use Duration.newBuilder() to construct.
  private Duration(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance, which gets an empty unknown field set.
   */
  private Duration(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  private static final Duration defaultInstance;
  public static Duration getDefaultInstance() {
    return defaultInstance;
  }

  public Duration getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. A tag is field
   * number times 8 plus wire type, so 8 is seconds and 16 is millis, both varints. Other tags are
   * kept as unknown fields, and the finally block stores them even when parsing fails.
   */
  private Duration(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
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
      // The partly filled message travels with the exception so Builder.mergeFrom can still merge
      // it.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return DurationOuterClass.internal_static_Duration_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Duration.class, Duration.Builder.class);
  }

  public static Parser<Duration> PARSER =
      new AbstractParser<Duration>() {
    public Duration parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Duration(input, extensionRegistry);
    }
  };

  @Override
  public Parser<Duration> getParserForType() {
    return PARSER;
  }

  /**
   * Bit 0x1 marks seconds as present and 0x2 marks millis; a field explicitly set to 0 still
   * counts as present.
   */
  private int bitField0_;
  // optional int32 seconds = 1;
  private int seconds_;
  public boolean hasSeconds() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Returns 0 when unset, so only hasSeconds tells an unset field from a zero.
   */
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
  private byte memoizedIsInitialized = -1;
  /**
   * There are no required fields, so the first call caches 1 and every call returns true.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    // Fills the size cache before writing; fields go out in field-number order, followed by
    // unknown fields.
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
   * -1 means not yet computed; the cache stays valid because the message never changes after it is
   * built.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // For example, seconds 5 costs one tag byte plus one value byte, 2 bytes in all.
      size += CodedOutputStream
        .computeInt32Size(1, seconds_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeInt32Size(2, millis_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Copies only the prototype's present fields into a fresh builder.
   */
  public static Builder newBuilder(Duration prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  /**
   * Creates a builder tied to a parent builder, which onChanged then notifies.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  public static final class Builder extends
      GeneratedMessage.Builder<Builder>
     implements DurationOrBuilder {

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DurationOuterClass.internal_static_Duration_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Duration.class, Duration.Builder.class);
    }


    // Construct using Duration.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * The body is empty because the message has no nested message fields needing field builders.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
      }
    }
    private static Builder create() {
      return new Builder();
    }

    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor
        getDescriptorForType() {
      return DurationOuterClass.internal_static_Duration_descriptor;
    }

    public Duration getDefaultInstanceForType() {
      return Duration.getDefaultInstance();
    }

    /**
     * isInitialized is always true here, so build never throws.
     */
    public Duration build() {
      Duration result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Values are copied whether set or not, since unset builder fields are 0; only the presence
     * bits decide what counts as set.
     */
    public Duration buildPartial() {
      Duration result = new Duration(this);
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

    /**
     * Any other Message type is merged through the reflective base implementation.
     */
    public Builder mergeFrom(Message other) {
      if (other instanceof Duration) {
        return mergeFrom((Duration)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * The default instance carries nothing and is skipped; otherwise only present fields
     * overwrite, so {seconds 5, millis 7} merged with {millis 3} gives {5, 3}.
     */
    public Builder mergeFrom(Duration other) {
      if (other == Duration.getDefaultInstance()) return this;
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
     * Parses into a separate message and merges it; the finally block also merges the partial
     * message from a failed parse before the exception propagates.
     */
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Duration parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Duration) e.getUnfinishedMessage();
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
    private int seconds_ ;
    /**
     * Marks the field present and notifies any parent builder through onChanged.
     */
    public Builder setSeconds(int value) {
      bitField0_ |= 0x00000001;
      seconds_ = value;
      onChanged();
      return this;
    }

    // optional int32 millis = 2;
    private int millis_ ;
    public Builder setMillis(int value) {
      bitField0_ |= 0x00000002;
      millis_ = value;
      onChanged();
      return this;
    }
  }
  static {
    // The default instance has both fields 0 and no presence bits, so hasSeconds and hasMillis are
    // false on it.
    defaultInstance = new Duration(true);
    defaultInstance.initFields();
  }
}
