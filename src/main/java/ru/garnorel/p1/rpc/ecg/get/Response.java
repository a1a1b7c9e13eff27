/*
 * Holds an immutable get response with an optional sfixed32 value first and a list of
 * zigzag-encoded integers diffs, read from and written to the protobuf wire format. Parsing runs
 * through PARSER into a private constructor that fills fields and presence bits directly; Builder
 * collects values, then buildPartial hands its fields to a new message. Diffs are accepted packed
 * or one per tag but written only packed. Sizes are memoized, and writeTo relies on
 * getSerializedSize having stored the packed payload length.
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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Response extends GeneratedMessage implements ResponseOrBuilder {
  // Use Response.newBuilder() to construct.
  private Response(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Builds the bare default instance; the static block then fills its fields with initFields.
   */
  private Response(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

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
   * Reads tag/value pairs until tag 0 or a tag parseUnknownField declines to skip. A repeated
   * first simply overwrites the earlier value.
   */
  private Response(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Local bit 0x2 records that diffs_ has been swapped for a fresh ArrayList here, so the shared
    // empty list from initFields is never appended to.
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
          // Unknown field numbers are kept in unknownFields so writeTo can emit them again.
          default: {
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 13 is field 1 with wire type 5 (1 << 3 | 5), a fixed four-byte value.
          case 13: {
            bitField0_ |= 0x00000001;
            first_ = input.readSFixed32();
            break;
          }
          // Tag 16 is field 2 as a single varint (2 << 3 | 0); the value is zigzag-decoded, so a
          // raw 3 becomes -2.
          case 16: {
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              diffs_ = new ArrayList<Integer>();
              mutable_bitField0_ |= 0x00000002;
            }
            diffs_.add(input.readSInt32());
            break;
          }
          // Tag 18 is field 2 packed (2 << 3 | 2): a length prefix, then varints read until the
          // pushed limit is used up. Both forms append to the same list, so mixed encodings
          // concatenate in stream order.
          case 18: {
            int length = input.readRawVarint32();
            int oldLimit = input.pushLimit(length);
            while (input.getBytesUntilLimit() > 0) {
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                diffs_ = new ArrayList<Integer>();
                mutable_bitField0_ |= 0x00000002;
              }
              diffs_.add(input.readSInt32());
            }
            input.popLimit(oldLimit);
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this half-built message lets Builder.mergeFrom keep whatever was parsed before
      // the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even a partial message exposes diffs as
      // unmodifiable.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        diffs_ = Collections.unmodifiableList(diffs_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ResponseOuterClass.internal_static_ecg_get_Response_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
  }

  /**
   * Every parse path, parseFrom and Builder.mergeFrom included, goes through this parser.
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

  /**
   * Bit 0x1 marks first as present; it decides what hasFirst reports and whether field 1 is
   * written, since getFirst alone cannot tell an explicit 0 from an absent field.
   */
  private int bitField0_;
  // optional sfixed32 first = 1;
  private int first_;
  public boolean hasFirst() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getFirst() {
    return first_;
  }

  // repeated sint32 diffs = 2;
  private List<Integer> diffs_;
  /**
   * Returns the list itself: unmodifiable after parsing or buildPartial, or the shared empty list
   * when no diffs were set.
   */
  public List<Integer> getDiffsList() {
    return diffs_;
  }
  /**
   * Byte length of the packed diffs payload without tag or length prefix; getSerializedSize stores
   * it and writeTo writes it as the length prefix.
   */
  private int diffsMemoizedSerializedSize = -1;

  private void initFields() {
    first_ = 0;
    diffs_ = Collections.emptyList();
  }
  /**
   * With no required fields the check yields true; the byte caches it as 1, with -1 meaning not
   * yet computed.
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
   * The getSerializedSize call must come first because it sets diffsMemoizedSerializedSize, which
   * is written below as the packed length.
   */
  public void writeTo(CodedOutputStream output) throws IOException {
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeSFixed32(1, first_);
    }
    if (getDiffsList().size() > 0) {
      // 18 is the packed tag for field 2; nothing at all is written for an empty list.
      output.writeRawVarint32(18);
      output.writeRawVarint32(diffsMemoizedSerializedSize);
    }
    for (int i = 0; i < diffs_.size(); i++) {
      output.writeSInt32NoTag(diffs_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  /**
   * Computed once and cached, since a built message's fields do not change. Example: first set and
   * diffs [1, -1, 100] give 5 bytes for field 1 (one tag byte plus four), zigzag varints of 1, 1
   * and 2 bytes for a payload of 4, then one tag byte and one length byte: 11 before unknown
   * fields.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeSFixed32Size(1, first_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < diffs_.size(); i++) {
        dataSize += CodedOutputStream.computeSInt32SizeNoTag(diffs_.get(i));
      }
      size += dataSize;
      // The tag 18 takes one byte, and the length prefix is sized as a varint of dataSize.
      if (!getDiffsList().isEmpty()) {
        size += 1;
        size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
      }
      diffsMemoizedSerializedSize = dataSize;
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder(Response prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Mutable builder with its own bits: 0x1 marks first as set, and 0x2 means diffs_ is a private
   * ArrayList this builder may change in place.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements ResponseOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ResponseOuterClass.internal_static_ecg_get_Response_fieldAccessorTable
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
     * Builds a partial message and merges it into a fresh builder, so both share the diffs list
     * until either side next adds.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return ResponseOuterClass.internal_static_ecg_get_Response_descriptor;
    }

    public Response getDefaultInstanceForType() {
      return Response.getDefaultInstance();
    }

    /**
     * Cannot throw for this type, since isInitialized always returns true.
     */
    public Response build() {
      Response result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies only bit 0x1 into the message; bit 0x2 is a builder-only ownership flag.
     */
    public Response buildPartial() {
      Response result = new Response(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.first_ = first_;
      // Freezes the builder's list and drops ownership, so a later addDiffs copies instead of
      // changing the list the built message now holds.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        diffs_ = Collections.unmodifiableList(diffs_);
        bitField0_ = (bitField0_ & ~0x00000002);
      }
      result.diffs_ = diffs_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Response) {
        return mergeFrom((Response) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * A set first in other overwrites this one; diffs are appended after existing ones. Merging
     * the default instance returns at once.
     */
    public Builder mergeFrom(Response other) {
      if (other == Response.getDefaultInstance()) return this;
      if (other.hasFirst()) {
        setFirst(other.getFirst());
      }
      if (!other.diffs_.isEmpty()) {
        // An empty builder list adopts other's unmodifiable list without copying; clearing bit 0x2
        // makes the next addDiffs copy it first.
        if (diffs_.isEmpty()) {
          diffs_ = other.diffs_;
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          ensureDiffsIsMutable();
          diffs_.addAll(other.diffs_);
        }
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * When parsing fails, the partial message carried by the exception is still merged in the
     * finally block before the exception propagates.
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
    private int bitField0_;

    // optional sfixed32 first = 1;
    private int first_ = 0;
    public Builder setFirst(int value) {
      bitField0_ |= 0x00000001;
      first_ = value;
      onChanged();
      return this;
    }

    // repeated sint32 diffs = 2;
    private List<Integer> diffs_ = Collections.emptyList();
    /**
     * Copy-on-write: only the first change after adopting or freezing a list makes a private
     * ArrayList.
     */
    private void ensureDiffsIsMutable() {
      if (!((bitField0_ & 0x00000002) == 0x00000002)) {
        diffs_ = new ArrayList<Integer>(diffs_);
        bitField0_ |= 0x00000002;
      }
    }
    public Builder addDiffs(int value) {
      ensureDiffsIsMutable();
      diffs_.add(value);
      onChanged();
      return this;
    }
  }
  static {
    // Created without field initialization, then filled once here; mergeFrom compares against this
    // single object by identity.
    defaultInstance = new Response(true);
    defaultInstance.initFields();
  }
}
