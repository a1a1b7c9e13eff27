/*
 * Holds a protobuf response message carrying a repeated list of Record entries, each with an
 * optional timestamp, sample count, sample rate and lead. Bytes come in through PARSER, whose
 * parsing constructors read tag by tag into fields and keep anything unrecognized in an
 * UnknownFieldSet. Messages go out through writeTo, which relies on sizes cached by
 * getSerializedSize. Builders gather values, then buildPartial copies them into a new message that
 * is never changed afterwards, marking which optional fields were set in bitField0_. Descriptors
 * and reflective accessor tables are read from ResponseOuterClass.
 */
package ru.garnorel.p1.rpc.ecg.list;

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
import ru.garnorel.p1.rpc.ecg.Lead;

public final class Response extends GeneratedMessage implements ResponseOrBuilder {
  // Use Response.newBuilder() to construct.
  private Response(GeneratedMessage.Builder<?> builder) {
    // Only the unknown fields come from the builder here; buildPartial assigns records_ on the new
    // object right after this constructor returns.
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only by the static block for the default instance; records_ stays null until initFields
   * runs there.
   */
  private Response(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  /**
   * Shared empty instance; Builder.mergeFrom compares against it by identity to skip merging an
   * empty message.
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
   * Parses a whole message from the stream. Records accumulate in a private list that is frozen in
   * the finally block, so the result is complete and unchangeable even when parsing fails midway.
   */
  private Response(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Bit 0x1 records that records_ has been swapped from the shared empty list (set by
    // initFields) for a private ArrayList this constructor may append to.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input; any other tag packs field number and wire type as
        // (field << 3) | type.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Unrecognized fields are kept in unknownFields so they are written back out
            // unchanged; a false return means an end-group tag was reached, which ends this
            // message.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is (1 << 3) | 2: field 1 with length-delimited wire type, one embedded Record
          // per occurrence.
          case 10: {
            // The first record replaces the immutable empty list with a new ArrayList; every later
            // record just appends, keeping wire order.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              records_ = new ArrayList<Record>();
              mutable_bitField0_ |= 0x00000001;
            }
            records_.add(input.readMessage(Record.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this partly filled message lets a caller such as Builder.mergeFrom keep the
      // records read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rethrown as the protobuf exception type, carrying the same partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the list exposed by an unfinished message is
      // frozen too.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        records_ = Collections.unmodifiableList(records_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  /**
   * Binds the shared accessor table to this class and its Builder on first use, enabling
   * reflective access by field name.
   */
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ResponseOuterClass.internal_static_ecg_list_Response_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
  }

  /**
   * Each parse call builds a new Response through the parsing constructor; partial means missing
   * required fields are not checked, and this message declares none.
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

  // repeated .ecg.list.Response.Record records = 1;
  private List<Record> records_;
  /**
   * The returned list cannot be modified: parsed messages freeze it in the constructor, and built
   * messages receive a frozen or shared immutable list from buildPartial.
   */
  public List<Record> getRecordsList() {
    return records_;
  }

  private void initFields() {
    records_ = Collections.emptyList();
  }
  /**
   * Cache values: -1 not yet computed, 1 true, 0 false. With no required fields the check always
   * resolves to true and caches 1.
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
    // Computing the size first fills the size caches of this message and each nested Record, so
    // writeMessage reuses them for the length prefixes instead of recomputing.
    getSerializedSize();
    for (int i = 0; i < records_.size(); i++) {
      output.writeMessage(1, records_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  /**
   * The size is computed once and cached; this holds because fields never change after
   * construction.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < records_.size(); i++) {
      // Each entry costs its tag, its length varint and its body. For example, a Record with a
      // 5-byte body adds 1 + 1 + 5 = 7 bytes.
      size += CodedOutputStream.computeMessageSize(1, records_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Parses and then checks initialization through the shared parser; malformed input raises
   * InvalidProtocolBufferException.
   */
  public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts an empty builder and merges the prototype into it, so the builder initially shares the
   * prototype's immutable record list without copying it.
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
   * Mutable companion of Response. Records are held copy-on-write: the list is shared until the
   * first local change, then copied into a private ArrayList.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements ResponseOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ResponseOuterClass.internal_static_ecg_list_Response_fieldAccessorTable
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
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
      }
    }
    private static Builder create() {
      return new Builder();
    }

    /**
     * Goes through buildPartial, which freezes the current list, so the original and the clone
     * share it until either one adds a record and copies it.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return ResponseOuterClass.internal_static_ecg_list_Response_descriptor;
    }

    public Response getDefaultInstanceForType() {
      return Response.getDefaultInstance();
    }

    /**
     * Response.isInitialized always returns true, so this never throws and yields the same message
     * as buildPartial.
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
      // The list is about to be shared with the result, so it is wrapped and the owned bit
      // cleared; the next addRecords on this builder then copies instead of changing the built
      // message.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        records_ = Collections.unmodifiableList(records_);
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.records_ = records_;
      onBuilt();
      return result;
    }

    /**
     * Messages of another type go through the reflective merge in the superclass, which matches
     * fields by descriptor.
     */
    public Builder mergeFrom(Message other) {
      if (other instanceof Response) {
        return mergeFrom((Response) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Response other) {
      if (other == Response.getDefaultInstance()) return this;
      // Merging appends other's records after the current ones; an empty other list changes
      // nothing and fires no change notification.
      if (!other.records_.isEmpty()) {
        // When this builder has no records yet, it adopts other's immutable list by reference and
        // marks it as not owned, so a later add copies it first.
        if (records_.isEmpty()) {
          records_ = other.records_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureRecordsIsMutable();
          records_.addAll(other.records_);
        }
        onChanged();
      }
      // Unknown fields from other are merged too, so data this schema does not know survives the
      // merge.
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * On a parse error the partial message is still merged in before the exception propagates, so
     * the builder keeps every record read before the failure.
     */
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Response parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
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
     * Bit 0x1 set means records_ is a private ArrayList owned by this builder and safe to change
     * in place.
     */
    private int bitField0_;

    // repeated .ecg.list.Response.Record records = 1;
    private List<Record> records_ = Collections.emptyList();
    private void ensureRecordsIsMutable() {
      // Copies only once: after the copy the bit is set and later calls leave the list as it is.
      if (!((bitField0_ & 0x00000001) == 0x00000001)) {
        records_ = new ArrayList<Record>(records_);
        bitField0_ |= 0x00000001;
      }
    }
    public Builder addRecords(Record value) {
      // Nulls are rejected up front so the list never holds a null entry that writeTo would fail
      // on.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureRecordsIsMutable();
      records_.add(value);
      onChanged();
      return this;
    }
  }
  static {
    // Built with the no-init constructor and then given defaults, so its record list is the
    // immutable empty list.
    defaultInstance = new Response(true);
    defaultInstance.initFields();
  }

  /**
   * Single entry in the response. Four optional fields each have a presence bit, so an unset field
   * and a field explicitly set to its default value stay distinguishable on the wire.
   */
  public static final class Record extends GeneratedMessage implements RecordOrBuilder {
    // Use Record.newBuilder() to construct.
    private Record(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance; fields stay unset until initFields in the static block
     * below.
     */
    private Record(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final Record defaultInstance;
    public static Record getDefaultInstance() {
      return defaultInstance;
    }

    public Record getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parses one Record. Every field starts at its default, and fields may appear in any order or
     * more than once.
     */
    private Record(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
            // Tag 10 is field 1, length-delimited: an embedded Timestamp.
            case 10: {
              Timestamp.Builder subBuilder = null;
              // If the timestamp already appeared earlier in the stream, the new occurrence is
              // merged into the earlier one, so fields present only in the earlier copy survive.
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
            // Tag 16 is (2 << 3) | 0: field 2 as a varint; a repeated occurrence simply overwrites
            // the earlier value.
            case 16: {
              bitField0_ |= 0x00000002;
              samples_ = input.readInt32();
              break;
            }
            // Tag 24 is (3 << 3) | 0: field 3, the sample rate, as a varint.
            case 24: {
              bitField0_ |= 0x00000004;
              sampleRate_ = input.readInt32();
              break;
            }
            // Tag 32 is (4 << 3) | 0: field 4, an enum sent as a varint.
            case 32: {
              int rawValue = input.readEnum();
              Lead value = Lead.valueOf(rawValue);
              // A number with no Lead constant is kept in unknown fields under field 4, so it is
              // written back out. In that case hasLead stays false and getLead returns the
              // default.
              if (value == null) {
                unknownFields.mergeVarintField(4, rawValue);
              } else {
                bitField0_ |= 0x00000008;
                lead_ = value;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Unknown fields are sealed even on failure, so an unfinished message attached to an
        // exception is consistent.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ResponseOuterClass.internal_static_ecg_list_Response_Record_fieldAccessorTable
          .ensureFieldAccessorsInitialized(Record.class, Record.Builder.class);
    }

    public static Parser<Record> PARSER = new AbstractParser<Record>() {
      public Record parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Record(input, extensionRegistry);
      }
    };

    @Override
    public Parser<Record> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x1 timestamp, 0x2 samples, 0x4 sample_rate, 0x8 lead.
     */
    private int bitField0_;
    // optional .Timestamp timestamp = 1;
    private Timestamp timestamp_;
    public boolean hasTimestamp() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns Timestamp's default instance when unset; use hasTimestamp to tell unset from an
     * empty timestamp.
     */
    public Timestamp getTimestamp() {
      return timestamp_;
    }

    // optional int32 samples = 2;
    private int samples_;
    public boolean hasSamples() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getSamples() {
      return samples_;
    }

    // optional int32 sample_rate = 3;
    private int sampleRate_;
    public boolean hasSampleRate() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getSampleRate() {
      return sampleRate_;
    }

    // optional .ecg.Lead lead = 4;
    private Lead lead_;
    public boolean hasLead() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public Lead getLead() {
      return lead_;
    }

    /**
     * Defaults read back for unset fields: the empty timestamp, 0, 0 and Lead.II. None of them
     * sets a presence bit.
     */
    private void initFields() {
      timestamp_ = Timestamp.getDefaultInstance();
      samples_ = 0;
      sampleRate_ = 0;
      lead_ = Lead.II;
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
     * Writes only fields whose presence bit is set, in field-number order, then any unknown
     * fields.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, timestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, samples_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, sampleRate_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeEnum(4, lead_.getNumber());
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * Sums the bytes of the present fields only. For example, samples = 250 adds 3 bytes: 1 tag
     * byte plus 2 varint bytes, since 250 exceeds 127.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream.computeMessageSize(1, timestamp_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream.computeInt32Size(2, samples_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream.computeInt32Size(3, sampleRate_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream.computeEnumSize(4, lead_.getNumber());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(Record prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
      return new Builder(parent);
    }

    /**
     * Mutable companion of Record. The timestamp lives either in timestamp_ or, once a nested
     * builder is requested, in timestampBuilder_, and every accessor checks which one is active.
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder> implements RecordOrBuilder {
      protected FieldAccessorTable internalGetFieldAccessorTable() {
        return ResponseOuterClass.internal_static_ecg_list_Response_Record_fieldAccessorTable
            .ensureFieldAccessorsInitialized(Record.class, Record.Builder.class);
      }

      // Construct using Record.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // When the library flag forces field builders, the nested timestamp builder is created up
        // front instead of on first getTimestampBuilder call.
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getTimestampFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Builds a snapshot and merges it into a new builder; only fields whose presence bits are
       * set carry over.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor getDescriptorForType() {
        return ResponseOuterClass.internal_static_ecg_list_Response_Record_descriptor;
      }

      public Record getDefaultInstanceForType() {
        return Record.getDefaultInstance();
      }

      public Record build() {
        Record result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public Record buildPartial() {
        // Values are copied whether or not they are set, but only the set bits carry over, so
        // unset fields keep their defaults and read as absent.
        Record result = new Record(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // In nested-builder mode, timestamp_ is null and the nested builder's current content is
        // built instead.
        if (timestampBuilder_ == null) {
          result.timestamp_ = timestamp_;
        } else {
          result.timestamp_ = timestampBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.samples_ = samples_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.sampleRate_ = sampleRate_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.lead_ = lead_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof Record) {
          return mergeFrom((Record) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Only fields present in other overwrite this builder's values; the timestamp is merged
       * field by field rather than replaced.
       */
      public Builder mergeFrom(Record other) {
        if (other == Record.getDefaultInstance()) return this;
        if (other.hasTimestamp()) {
          mergeTimestamp(other.getTimestamp());
        }
        if (other.hasSamples()) {
          setSamples(other.getSamples());
        }
        if (other.hasSampleRate()) {
          setSampleRate(other.getSampleRate());
        }
        if (other.hasLead()) {
          setLead(other.getLead());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * On a parse error the partial Record is merged before rethrowing, so fields read before the
       * error are kept.
       */
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Record parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Record) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message's bitField0_.
       */
      private int bitField0_;

      // optional .Timestamp timestamp = 1;
      private Timestamp timestamp_ = Timestamp.getDefaultInstance();
      /**
       * Null until getTimestampFieldBuilder runs; from then on it holds the timestamp and
       * timestamp_ stays null.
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
        // The null check only applies in plain mode; in nested-builder mode the value goes
        // straight to setMessage.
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
      public Builder mergeTimestamp(Timestamp value) {
        if (timestampBuilder_ == null) {
          // Merges field by field only if a non-default timestamp is already set; otherwise the
          // incoming value simply replaces it, avoiding a needless merge into an empty message.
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
          // Resets to the default instance and clears the bit, so the field is omitted on the next
          // write.
          timestamp_ = Timestamp.getDefaultInstance();
          onChanged();
        } else {
          timestampBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      public Timestamp.Builder getTimestampBuilder() {
        // Marks the field present even if the caller never changes the returned builder, so an
        // empty timestamp will be written.
        bitField0_ |= 0x00000001;
        onChanged();
        return getTimestampFieldBuilder().getBuilder();
      }
      private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getTimestampFieldBuilder() {
        if (timestampBuilder_ == null) {
          // Seeds the nested builder with the current timestamp and hands over ownership by
          // nulling timestamp_; isClean tells it whether changes must be reported to a parent.
          timestampBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
              getTimestamp(), getParentForChildren(), isClean());
          timestamp_ = null;
        }
        return timestampBuilder_;
      }

      // optional int32 samples = 2;
      private int samples_ = 0;
      public boolean hasSamples() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getSamples() {
        return samples_;
      }
      public Builder setSamples(int value) {
        // Setting the bit means even an explicit 0 is written out, unlike a cleared field.
        bitField0_ |= 0x00000002;
        samples_ = value;
        onChanged();
        return this;
      }
      public Builder clearSamples() {
        // Zero plus a cleared bit restores the state of a never-set field.
        bitField0_ = (bitField0_ & ~0x00000002);
        samples_ = 0;
        onChanged();
        return this;
      }

      // optional int32 sample_rate = 3;
      private int sampleRate_ = 0;
      public boolean hasSampleRate() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getSampleRate() {
        return sampleRate_;
      }
      public Builder setSampleRate(int value) {
        bitField0_ |= 0x00000004;
        sampleRate_ = value;
        onChanged();
        return this;
      }
      public Builder clearSampleRate() {
        bitField0_ = (bitField0_ & ~0x00000004);
        sampleRate_ = 0;
        onChanged();
        return this;
      }

      // optional .ecg.Lead lead = 4;
      private Lead lead_ = Lead.II;
      public boolean hasLead() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public Lead getLead() {
        return lead_;
      }
      public Builder setLead(Lead value) {
        // Nulls are rejected because writeTo calls getNumber on the stored value.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        lead_ = value;
        onChanged();
        return this;
      }
      public Builder clearLead() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Restores Lead.II and clears the bit, so getLead reads II while hasLead returns false.
        lead_ = Lead.II;
        onChanged();
        return this;
      }
    }
    static {
      // Default instance with all fields at their initFields defaults and no presence bits set.
      defaultInstance = new Record(true);
      defaultInstance.initFields();
    }
  }

  public interface RecordOrBuilder extends MessageOrBuilder {
  }
}
