/*
 * Carries an optional event type from the Type enum and an optional Timestamp, and converts them
 * to and from protobuf wire format. PARSER feeds a private constructor that reads tags until end
 * of input. Enum numbers with no constant are kept as unknown fields, so they survive a round
 * trip. The Builder collects values, holding the timestamp either directly or through a
 * SingleFieldBuilder, and buildPartial copies them into a new immutable message. Descriptors and
 * accessor tables come from static fields of AnnotationOuterClass.
 */
package ru.garnorel.p1.rpc.annotations;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

import ru.garnorel.p1.rpc.Timestamp;
import ru.garnorel.p1.rpc.TimestampOrBuilder;

/**
 * Immutable after construction; bit 0x1 of bitField0_ marks type as present and bit 0x2 marks
 * timestamp as present.
 */
public final class Annotation extends GeneratedMessage implements AnnotationOrBuilder {
  // Use Annotation.newBuilder() to construct.
  private Annotation(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  private Annotation(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  private static final Annotation defaultInstance;
  public static Annotation getDefaultInstance() {
    return defaultInstance;
  }

  public Annotation getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until readTag returns 0 or parseUnknownField reports an end-group tag; unrecognised
   * tags go into unknownFields.
   */
  private Annotation(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
          // Tag 8 is field 1 with varint wire type, (1 << 3) | 0.
          case 8: {
            int rawValue = input.readEnum();
            Type value = Type.valueOf(rawValue);
            // A number with no constant is kept as a varint under field 1 in the unknown fields.
            // type_ stays at its default and hasType stays false. For example, raw 2 maps to null
            // and ends up there, and writeTo emits it again.
            if (value == null) {
              unknownFields.mergeVarintField(1, rawValue);
            } else {
              bitField0_ |= 0x00000001;
              type_ = value;
            }
            break;
          }
          // Tag 18 is field 2, length-delimited, (2 << 3) | 2.
          case 18: {
            Timestamp.Builder subBuilder = null;
            // A repeated occurrence of field 2 is merged onto the earlier timestamp instead of
            // replacing it.
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              subBuilder = timestamp_.toBuilder();
            }
            timestamp_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(timestamp_);
              timestamp_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000002;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partially filled message so builders can keep the fields read before the
      // failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return AnnotationOuterClass.internal_static_annotations_Annotation_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Annotation.class, Annotation.Builder.class);
  }

  public static Parser<Annotation> PARSER = new AbstractParser<Annotation>() {
    public Annotation parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Annotation(input, extensionRegistry);
    }
  };

  @Override
  public Parser<Annotation> getParserForType() {
    return PARSER;
  }

  private int bitField0_;
  // optional .annotations.Annotation.Type type = 1;
  private Type type_;
  public boolean hasType() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Returns ATRIAL_FIBRILLATION_START when unset; hasType is the only way to tell that from an
   * explicit value.
   */
  public Type getType() {
    return type_;
  }

  // optional .Timestamp timestamp = 2;
  private Timestamp timestamp_;
  public boolean hasTimestamp() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public Timestamp getTimestamp() {
    return timestamp_;
  }

  /**
   * Defaults match the Builder's field initialisers, so an empty message and an empty builder read
   * the same values.
   */
  private void initFields() {
    type_ = Type.ATRIAL_FIBRILLATION_START;
    timestamp_ = Timestamp.getDefaultInstance();
  }
  /**
   * No required fields exist, so the shown code only ever caches 1 here.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes the enum by its wire number, not its position; PAUSE_START goes out as 4. Unknown
   * fields, including unrecognised enum numbers, are written last.
   */
  public void writeTo(CodedOutputStream output) throws IOException {
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeEnum(1, type_.getNumber());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeMessage(2, timestamp_);
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  /**
   * With only type set to PAUSE_START, the size is 1 tag byte plus a 1-byte varint 4, 2 in total;
   * the result is cached for later calls.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeEnumSize(1, type_.getNumber());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream.computeMessageSize(2, timestamp_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder(Annotation prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  public static final class Builder extends GeneratedMessage.Builder<Builder> implements AnnotationOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return AnnotationOuterClass.internal_static_annotations_Annotation_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Annotation.class, Annotation.Builder.class);
    }

    // Construct using Annotation.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // In that mode the timestamp is held by a SingleFieldBuilder from the start instead of in
      // timestamp_.
      if (GeneratedMessage.alwaysUseFieldBuilders) {
        getTimestampFieldBuilder();
      }
    }
    private static Builder create() {
      return new Builder();
    }

    /**
     * Snapshots the current state with buildPartial and merges that snapshot into a fresh builder.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return AnnotationOuterClass.internal_static_annotations_Annotation_descriptor;
    }

    public Annotation getDefaultInstanceForType() {
      return Annotation.getDefaultInstance();
    }

    /**
     * Annotation.isInitialized returns true in every case, so this never throws.
     */
    public Annotation build() {
      Annotation result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    public Annotation buildPartial() {
      Annotation result = new Annotation(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      // The value is copied even when unset, so the message reads the builder's default; presence
      // comes only from to_bitField0_.
      result.type_ = type_;
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      if (timestampBuilder_ == null) {
        result.timestamp_ = timestamp_;
      } else {
        // In nested-builder mode timestamp_ is null and the builder holds the current value.
        result.timestamp_ = timestampBuilder_.build();
      }
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Annotation) {
        return mergeFrom((Annotation) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Annotation other) {
      // Identity check against the default instance; it has nothing to merge.
      if (other == Annotation.getDefaultInstance()) return this;
      if (other.hasType()) {
        // Type is overwritten when present, while timestamp is merged field by field.
        setType(other.getType());
      }
      if (other.hasTimestamp()) {
        mergeTimestamp(other.getTimestamp());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Annotation parsedMessage = null;
      try {
        // Parses a whole message first and merges it afterwards, so a failed parse still passes
        // its partial result to the finally block.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // Keeps the fields read before the error; they are merged below and the exception is
        // rethrown.
        parsedMessage = (Annotation) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 marks type as set and bit 0x2 marks timestamp as set, copied into the message by
     * buildPartial.
     */
    private int bitField0_;

    // optional .annotations.Annotation.Type type = 1;
    private Type type_ = Type.ATRIAL_FIBRILLATION_START;
    /**
     * Null is rejected because absence is expressed by the presence bit; writeTo would dereference
     * type_ if the bit were set.
     */
    public Builder setType(Type value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      type_ = value;
      onChanged();
      return this;
    }

    // optional .Timestamp timestamp = 2;
    private Timestamp timestamp_ = Timestamp.getDefaultInstance();
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> timestampBuilder_;
    /**
     * Reads from whichever holder is active: timestamp_ in plain mode, or the SingleFieldBuilder
     * once it exists.
     */
    public Timestamp getTimestamp() {
      if (timestampBuilder_ == null) {
        return timestamp_;
      } else {
        return timestampBuilder_.getMessage();
      }
    }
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
      bitField0_ |= 0x00000002;
      return this;
    }
    public Builder mergeTimestamp(Timestamp value) {
      if (timestampBuilder_ == null) {
        // Merges only onto a value that is set and not the default instance; otherwise value
        // replaces it outright.
        if (((bitField0_ & 0x00000002) == 0x00000002) && timestamp_ != Timestamp.getDefaultInstance()) {
          timestamp_ = Timestamp.newBuilder(timestamp_).mergeFrom(value).buildPartial();
        } else {
          timestamp_ = value;
        }
        onChanged();
      } else {
        timestampBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getTimestampFieldBuilder() {
      if (timestampBuilder_ == null) {
        // Takes the current value through getTimestamp before nulling timestamp_; afterwards every
        // timestamp access goes through this builder.
        timestampBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
            getTimestamp(), getParentForChildren(), isClean());
        timestamp_ = null;
      }
      return timestampBuilder_;
    }
  }
  static {
    // Builds the shared empty Annotation at class load; initFields gives it the default type and
    // timestamp.
    defaultInstance = new Annotation(true);
    defaultInstance.initFields();
  }

  /**
   * Each constant carries two numbers: index, its position in the descriptor's value list, and
   * value, its wire number. Numbers 2 and 3 have no constant, so valueOf returns null for them.
   */
  public enum Type implements ProtocolMessageEnum {
    ATRIAL_FIBRILLATION_START(0, 0),
    ATRIAL_FIBRILLATION_STOP(1, 1),
    PAUSE_START(2, 4),
    PAUSE_STOP(3, 5),
    BRADYCARDIA_START(4, 6),
    BRADYCARDIA_STOP(5, 7),
    TACHYCARDIA_START(6, 8),
    TACHYCARDIA_STOP(7, 9),
    ;

    public final int getNumber() { return value; }

    /**
     * Maps wire numbers, not positions: valueOf(4) returns PAUSE_START, whose index is 2. Any
     * number without a constant returns null, which the parser turns into an unknown field.
     */
    public static Type valueOf(int value) {
      switch (value) {
        case 0: return ATRIAL_FIBRILLATION_START;
        case 1: return ATRIAL_FIBRILLATION_STOP;
        case 4: return PAUSE_START;
        case 5: return PAUSE_STOP;
        case 6: return BRADYCARDIA_START;
        case 7: return BRADYCARDIA_STOP;
        case 8: return TACHYCARDIA_START;
        case 9: return TACHYCARDIA_STOP;
        default: return null;
      }
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
      // Looks the value up by position; for PAUSE_START that is index 2, the third entry, even
      // though its wire number is 4.
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor getDescriptor() {
      // The enum is the first enum type nested in Annotation's message descriptor, so it is usable
      // only after AnnotationOuterClass has loaded.
      return AnnotationOuterClass.internal_static_annotations_Annotation_descriptor.getEnumTypes().get(0);
    }

    private final int index;
    private final int value;

    private Type(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }
}
