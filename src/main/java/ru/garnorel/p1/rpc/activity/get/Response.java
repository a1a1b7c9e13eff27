/*
 * Holds a list of samples, each with an optional timestamp and an optional float activity, and
 * converts them to and from protobuf wire format. Parsing runs through PARSER into private
 * constructors that read tags until the input ends. Builders collect values, and buildPartial
 * hands them to new immutable messages. Presence of optional fields is tracked by bits in
 * bitField0_. A builder passes its list to a built message only in unmodifiable form and copies it
 * before the next change.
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
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garnorel.p1.rpc.Timestamp;
import ru.garnorel.p1.rpc.TimestampOrBuilder;

/**
 * Immutable once built or parsed; every field is written only in constructors, in buildPartial on
 * a fresh instance, or in the static block.
 */
public final class Response extends GeneratedMessage implements ResponseOrBuilder {
  // Use Response.newBuilder() to construct.
  private Response(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Carries over unknown fields gathered by the builder, so a message rebuilt from parsed data
    // writes them back unchanged.
    this.unknownFields = builder.getUnknownFields();
  }
  private Response(boolean noInit) {
    // Used only for the default instance; samples_ stays null until the static block calls
    // initFields.
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  /**
   * The shared empty message, with an empty samples list; Builder.mergeFrom compares against it by
   * identity to skip work.
   */
  private static final Response defaultInstance;
  public static Response getDefaultInstance() {
    return defaultInstance;
  }

  public Response getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until readTag returns 0 at end of input, or until parseUnknownField returns false
   * on an end-group tag. Tag 10 is field 1, (1 << 3) | 2, a length-delimited sample.
   */
  private Response(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Bit 0x1 records that samples_ was swapped for a private ArrayList during this parse, so the
    // finally block knows to wrap it.
    int mutable_bitField0_ = 0;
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
            // Unrecognised fields are kept in unknownFields rather than dropped, so writeTo
            // reproduces them.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            // The first sample replaces the shared empty list from initFields with a fresh
            // ArrayList; later samples append in wire order.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              samples_ = new ArrayList<Sample>();
              mutable_bitField0_ |= 0x00000001;
            }
            samples_.add(input.readMessage(Sample.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partially filled message so Builder.mergeFrom can still merge the samples
      // read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are rewrapped so callers see one exception type with the same partial
      // message attached.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even after a failure, so a partial message handed out through the exception also has
      // an unmodifiable list.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        samples_ = Collections.unmodifiableList(samples_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  /**
   * The accessor table is bound to these classes lazily on first reflective use.
   */
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ResponseOuterClass.internal_static_activity_get_Response_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
  }

  /**
   * parsePartialFrom skips the isInitialized check; AbstractParser's parseFrom methods run it
   * after this returns.
   */
  public static Parser<Response> PARSER = new AbstractParser<Response>() {
    public Response parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Response(input, extensionRegistry);
    }
  };

  @Override
  public Parser<Response> getParserForType() {
    return PARSER;
  }

  // repeated .activity.get.Response.Sample samples = 1;
  private List<Sample> samples_;
  /**
   * Returns the field itself without copying; on every shown path it is Collections.emptyList or
   * an unmodifiable wrapper.
   */
  public List<Sample> getSamplesList() {
    return samples_;
  }

  /**
   * Runs before parsing so a message with no field 1 reads as an empty list, not null.
   */
  private void initFields() {
    samples_ = Collections.emptyList();
  }
  /**
   * -1 means not yet computed, 1 true, 0 false; with no required fields the shown code only ever
   * stores 1.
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
    // Fills the memoized sizes before writing. Samples go out as field 1 in list order, followed
    // by any unknown fields.
    getSerializedSize();
    for (int i = 0; i < samples_.size(); i++) {
      output.writeMessage(1, samples_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Caching is valid because the fields never change after construction; -1 marks "not computed".
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each entry costs its tag, its length prefix and its body. A sample holding only activity has
    // a 5-byte body, so it adds 1 + 1 + 5 = 7 bytes.
    for (int i = 0; i < samples_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(1, samples_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Throws InvalidProtocolBufferException on malformed input; an empty array parses to a message
   * with no samples.
   */
  public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Copies the prototype's samples and unknown fields into a fresh builder through mergeFrom.
   */
  public static Builder newBuilder(Response prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Mutable counterpart of Response; buildPartial may be called repeatedly, and each built message
   * keeps its own list.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements ResponseOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ResponseOuterClass.internal_static_activity_get_Response_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
    }

    // Construct using Response.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * Response has no singular message field, so there is no nested field builder to create even
     * when alwaysUseFieldBuilders is set.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
      }
    }
    private static Builder create() {
      return new Builder();
    }

    public Builder clone() {
      // Snapshots the current state through buildPartial. That also marks this builder's list as
      // shared, so its next addSamples copies before appending.
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return ResponseOuterClass.internal_static_activity_get_Response_descriptor;
    }

    public Response getDefaultInstanceForType() {
      return Response.getDefaultInstance();
    }

    /**
     * Response.isInitialized returns true in every case, so this never throws for this type.
     */
    public Response build() {
      Response result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    public Response buildPartial() {
      Response result = new Response(this);
      // Wraps the list and clears bit 0x1 so the message and builder share it read-only. A later
      // addSamples then copies into a new ArrayList instead of changing the built message.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        samples_ = Collections.unmodifiableList(samples_);
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.samples_ = samples_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Response) {
        return mergeFrom((Response) other);
      } else {
        // Messages of other types are merged field by field through the superclass's reflective
        // path.
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Response other) {
      // Identity check against the default instance; it has nothing to merge.
      if (other == Response.getDefaultInstance()) return this;
      if (!other.samples_.isEmpty()) {
        if (samples_.isEmpty()) {
          // An empty builder adopts the other list without copying, with bit 0x1 cleared to mark
          // it shared. For example, after adopting 2 samples, one addSamples copies them into a
          // new ArrayList and then appends the third.
          samples_ = other.samples_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          // A non-empty builder needs its own ArrayList before appending, so the other message's
          // samples follow the existing ones.
          ensureSamplesIsMutable();
          samples_.addAll(other.samples_);
        }
        // Only called when something was merged, so an empty source leaves the parent builder
        // unnotified.
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Response parsedMessage = null;
      try {
        // Parses a whole message first and then merges it, rather than writing fields into this
        // builder tag by tag.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the fields read so far are still merged by the finally block before
        // the exception propagates.
        parsedMessage = (Response) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 means samples_ is an ArrayList owned by this builder; when it is clear the list may
     * be shared or immutable.
     */
    private int bitField0_;

    // repeated .activity.get.Response.Sample samples = 1;
    private List<Sample> samples_ = Collections.emptyList();
    /**
     * Copy-on-write step: copies the current entries into a new ArrayList once, then sets the bit
     * so later calls skip the copy.
     */
    private void ensureSamplesIsMutable() {
      if (!((bitField0_ & 0x00000001) == 0x00000001)) {
        samples_ = new ArrayList<Sample>(samples_);
        bitField0_ |= 0x00000001;
      }
    }
    /**
     * Rejects null because every element must be serializable; samples are written in insertion
     * order.
     */
    public Builder addSamples(Sample value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureSamplesIsMutable();
      samples_.add(value);
      onChanged();
      return this;
    }
  }
  static {
    // Builds the shared empty message at class load. initFields is needed because the noInit
    // constructor leaves samples_ null.
    defaultInstance = new Response(true);
    defaultInstance.initFields();
  }

  /**
   * One reading, with an optional timestamp as field 1 and an optional float activity as field 2.
   * Bits 0x1 and 0x2 of bitField0_ record which were present.
   */
  public static final class Sample extends GeneratedMessage implements SampleOrBuilder {
    // Use Sample.newBuilder() to construct.
    private Sample(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private Sample(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final Sample defaultInstance;
    public static Sample getDefaultInstance() {
      return defaultInstance;
    }

    public Sample getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Same tag loop as Response's parsing constructor, with each present field setting its bit in
     * bitField0_ as it is read.
     */
    private Sample(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
              Timestamp.Builder subBuilder = null;
              // If field 1 appears again in the stream, the new value is merged onto the earlier
              // one rather than replacing it.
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
            // Tag 21 is field 2 with wire type 5, (2 << 3) | 5, a fixed 32-bit float.
            case 21: {
              bitField0_ |= 0x00000002;
              activity_ = input.readFloat();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike, so a partial message carries the unknown fields read
        // before the error.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ResponseOuterClass.internal_static_activity_get_Response_Sample_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Sample.class, Sample.Builder.class);
    }

    public static Parser<Sample> PARSER = new AbstractParser<Sample>() {
      public Sample parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Sample(input, extensionRegistry);
      }
    };

    @Override
    public Parser<Sample> getParserForType() {
      return PARSER;
    }

    private int bitField0_;
    // optional .Timestamp timestamp = 1;
    private Timestamp timestamp_;
    public boolean hasTimestamp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns the Timestamp default instance when unset; hasTimestamp tells an explicit value
     * apart from absence.
     */
    public Timestamp getTimestamp() {
      return timestamp_;
    }

    // optional float activity = 2;
    private float activity_;
    public boolean hasActivity() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * Returns 0 when unset; only hasActivity distinguishes that from an explicit 0.
     */
    public float getActivity() {
      return activity_;
    }

    private void initFields() {
      timestamp_ = Timestamp.getDefaultInstance();
      activity_ = 0F;
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes a field only when its bit is set, so an explicitly set activity of 0 is still
     * written.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, timestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeFloat(2, activity_);
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * With only activity set, the size is 1 tag byte plus 4 float bytes, 5 in total.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream.computeMessageSize(1, timestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream.computeFloatSize(2, activity_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(Sample prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
      return new Builder(parent);
    }

    public static final class Builder extends GeneratedMessage.Builder<Builder> implements SampleOrBuilder {
      protected FieldAccessorTable internalGetFieldAccessorTable() {
        return ResponseOuterClass.internal_static_activity_get_Response_Sample_fieldAccessorTable
            .ensureFieldAccessorsInitialized(Sample.class, Sample.Builder.class);
      }

      // Construct using Sample.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // In that mode, timestamp edits always go through a SingleFieldBuilder from the start.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getTimestampFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor getDescriptorForType() {
        return ResponseOuterClass.internal_static_activity_get_Response_Sample_descriptor;
      }

      public Sample getDefaultInstanceForType() {
        return Sample.getDefaultInstance();
      }

      public Sample build() {
        Sample result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public Sample buildPartial() {
        Sample result = new Sample(this);
        // Presence bits are rebuilt bit by bit into the message, while values are copied
        // unconditionally; unset values are the defaults.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (timestampBuilder_ == null) {
          result.timestamp_ = timestamp_;
        } else {
          // When a nested builder is active it holds the value, and timestamp_ is null.
          result.timestamp_ = timestampBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.activity_ = activity_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof Sample) {
          return mergeFrom((Sample) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Only fields present in other are applied: timestamp is merged field by field, and activity
       * is overwritten.
       */
      public Builder mergeFrom(Sample other) {
        if (other == Sample.getDefaultInstance()) return this;
        if (other.hasTimestamp()) {
          mergeTimestamp(other.getTimestamp());
        }
        if (other.hasActivity()) {
          setActivity(other.getActivity());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Sample parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Sample) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0x1 marks timestamp as set and bit 0x2 marks activity as set, mirrored into the
       * message by buildPartial.
       */
      private int bitField0_;

      // optional .Timestamp timestamp = 1;
      private Timestamp timestamp_ = Timestamp.getDefaultInstance();
      /**
       * Null until getTimestampFieldBuilder runs; from then on it owns the value and timestamp_
       * stays null.
       */
      private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> timestampBuilder_;
      public boolean hasTimestamp() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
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
          // In nested-builder mode the value is handed to the SingleFieldBuilder, which also
          // notifies the parent.
          timestampBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      public Builder mergeTimestamp(Timestamp value) {
        if (timestampBuilder_ == null) {
          // Merges only onto a value that is set and not the default instance; otherwise the
          // incoming value replaces it. For example, with nothing set, mergeTimestamp(t) simply
          // stores t.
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
      public Builder clearTimestamp() {
        if (timestampBuilder_ == null) {
          // Resetting to the default instance, not null, keeps getTimestamp non-null in plain
          // mode.
          timestamp_ = Timestamp.getDefaultInstance();
          onChanged();
        } else {
          timestampBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      public Timestamp.Builder getTimestampBuilder() {
        // Marks the field present before returning the builder, so edits made through it count as
        // a set value, and switches permanently to nested-builder mode.
        bitField0_ |= 0x00000001;
        onChanged();
        return getTimestampFieldBuilder().getBuilder();
      }
      private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getTimestampFieldBuilder() {
        if (timestampBuilder_ == null) {
          // Reads the current value through getTimestamp before timestamp_ is nulled. isClean
          // passes whether this builder has unreported changes.
          timestampBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
              getTimestamp(), getParentForChildren(), isClean());
          timestamp_ = null;
        }
        return timestampBuilder_;
      }

      // optional float activity = 2;
      private float activity_ = 0F;
      public boolean hasActivity() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public float getActivity() {
        return activity_;
      }
      public Builder setActivity(float value) {
        // Sets the presence bit, so even 0 is written on output.
        bitField0_ |= 0x00000002;
        activity_ = value;
        onChanged();
        return this;
      }
      public Builder clearActivity() {
        // Clears presence and restores 0, matching a message where field 2 was never set.
        bitField0_ = (bitField0_ & ~0x00000002);
        activity_ = 0F;
        onChanged();
        return this;
      }
    }
    static {
      // Builds the shared empty Sample; initFields sets timestamp_ to the Timestamp default and
      // activity_ to 0.
      defaultInstance = new Sample(true);
      defaultInstance.initFields();
    }
  }

  public interface SampleOrBuilder extends MessageOrBuilder {
  }
}
