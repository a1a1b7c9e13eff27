/*
 * Holds a request message with an optional from and to Timestamp and a repeated list of Lead
 * values, read and written in protobuf wire format. Bytes come in through PARSER, whose private
 * constructor reads tags into the fields. Builder collects values, and buildPartial hands them to
 * a new Request whose fields are not reassigned afterwards. Bits in bitField0_ track whether from
 * and to are present; in Builder a third bit records whether leads_ is a private mutable copy. The
 * message memoizes its serialized size and its isInitialized answer, which relies on its fields
 * staying fixed after construction.
 */
package ru.garnorel.p1.rpc.ecg.delete;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garnorel.p1.rpc.Timestamp;
import ru.garnorel.p1.rpc.TimestampOrBuilder;
import ru.garnorel.p1.rpc.ecg.Lead;

public final class Request extends GeneratedMessage implements RequestOrBuilder {
  // Use Request.newBuilder() to construct.
  private Request(GeneratedMessage.Builder<?> builder) {
    // Field values and presence bits are left at Java defaults here; Builder.buildPartial assigns
    // them right after this returns.
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only by the static block at the end of the class to make the shared default instance,
   * whose fields initFields then fills.
   */
  private Request(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  /**
   * Shared empty message; mergeFrom(Request) compares against it by identity to skip work.
   */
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
   * Parses one message. Reading stops at tag 0, which readTag returns at end of input, or when
   * parseUnknownField reports an end-group tag. Each case tag is the field number times 8 plus the
   * wire type, so 10 is field 1 length-delimited and 24 is field 3 as a varint.
   */
  private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Start from defaults so fields absent from the input read as default Timestamps and an empty
    // lead list.
    initFields();
    // Local bit 0x4 means leads_ has been replaced by a fresh ArrayList during this parse;
    // initFields leaves an immutable empty list that cannot be added to.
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
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            Timestamp.Builder subBuilder = null;
            // A repeated occurrence of field 1 is merged into the earlier value rather than
            // replacing it, so fields set in the first copy and not in the second survive.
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
          case 18: {
            Timestamp.Builder subBuilder = null;
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              subBuilder = to_.toBuilder();
            }
            to_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(to_);
              to_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000002;
            break;
          }
          // Tag 24 is one unpacked enum varint for field 3.
          case 24: {
            int rawValue = input.readEnum();
            Lead value = Lead.valueOf(rawValue);
            // A number Lead does not define, such as 7, is kept as an unknown varint under field
            // 3, so writeTo emits it again after the known fields.
            if (value == null) {
              unknownFields.mergeVarintField(3, rawValue);
            } else {
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                leads_ = new ArrayList<Lead>();
                mutable_bitField0_ |= 0x00000004;
              }
              leads_.add(value);
            }
            break;
          }
          // Tag 26 is the packed form of field 3: a byte length followed by back-to-back varints,
          // each handled like tag 24.
          case 26: {
            int length = input.readRawVarint32();
            // The limit stops readEnum from running past this field's bytes; popLimit restores the
            // outer limit afterwards.
            int oldLimit = input.pushLimit(length);
            while (input.getBytesUntilLimit() > 0) {
              int rawValue = input.readEnum();
              Lead value = Lead.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(3, rawValue);
              } else {
                if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                  leads_ = new ArrayList<Lead>();
                  mutable_bitField0_ |= 0x00000004;
                }
                leads_.add(value);
              }
            }
            input.popLimit(oldLimit);
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels with the exception; the finally block below still
      // completes that same object.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rewrapped so callers see one exception type carrying the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Freeze the list only if this parse allocated it; otherwise leads_ is still the empty list
      // from initFields.
      if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
        leads_ = Collections.unmodifiableList(leads_);
      }
      // Runs on success and failure alike, so the final unknownFields field is assigned on every
      // path.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  /**
   * Points reflection at the accessor table built in RequestOuterClass, resolving accessors for
   * these two classes on first use.
   */
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return RequestOuterClass.internal_static_ecg_delete_Request_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
  }

  /**
   * Each parse runs the private constructor; this parser is also what
   * Builder.mergeFrom(CodedInputStream) uses.
   */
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
   * Bit 0x1 marks from as present and 0x2 marks to; getters still return the default Timestamp
   * when a bit is clear.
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

  // optional .Timestamp to = 2;
  private Timestamp to_;
  public boolean hasTo() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public Timestamp getTo() {
    return to_;
  }

  // repeated .ecg.Lead leads = 3;
  private List<Lead> leads_;
  /**
   * Returns the message's own list: the immutable empty list, or an unmodifiable list from a parse
   * or from Builder.buildPartial.
   */
  public List<Lead> getLeadsList() {
    return leads_;
  }

  private void initFields() {
    from_ = Timestamp.getDefaultInstance();
    to_ = Timestamp.getDefaultInstance();
    leads_ = Collections.emptyList();
  }
  /**
   * Memo states: -1 not yet checked, 0 false, 1 true. With no required fields the first call
   * stores 1, and every call returns true.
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
    // Called for its side effect: it fills memoizedSerializedSize, measuring each present
    // Timestamp through computeMessageSize, before any bytes are written.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(1, from_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeMessage(2, to_);
    }
    // Leads are written unpacked, one tag 24 and one varint per element, which matches the size
    // counted below.
    for (int i = 0; i < leads_.size(); i++) {
      output.writeEnum(3, leads_.get(i).getNumber());
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed; a real size is never negative.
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
      size += CodedOutputStream.computeMessageSize(2, to_);
    }
    {
      // Each lead costs its varint plus one tag byte, since tag 24 fits in one byte. For example,
      // leads [II, CM5] give dataSize 1 + 1 = 2, plus 2 tag bytes, for 4 bytes in all.
      int dataSize = 0;
      for (int i = 0; i < leads_.size(); i++) {
        dataSize += CodedOutputStream.computeEnumSizeNoTag(leads_.get(i).getNumber());
      }
      size += dataSize;
      size += 1 * leads_.size();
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
   * Copies this message's values into a new Builder through mergeFrom(Request), so later edits to
   * the builder leave this message unchanged.
   */
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Mutable staging area for Request. from and to live in plain fields until a SingleFieldBuilder
   * is created for them; after that the field builder holds the value and the plain field is null.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements RequestOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return RequestOuterClass.internal_static_ecg_delete_Request_fieldAccessorTable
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
     * When GeneratedMessage.alwaysUseFieldBuilders is set, both nested field builders are created
     * up front, putting from and to into field-builder mode at once.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
        getFromFieldBuilder();
        getToFieldBuilder();
      }
    }
    private static Builder create() {
      return new Builder();
    }

    /**
     * Goes through a partial build, so the clone and this builder share only a frozen list, and
     * the next add on either side copies it first.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return RequestOuterClass.internal_static_ecg_delete_Request_descriptor;
    }

    public Request getDefaultInstanceForType() {
      return Request.getDefaultInstance();
    }

    /**
     * isInitialized always returns true for this message, so this behaves like buildPartial.
     */
    public Request build() {
      Request result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies the has-bits for from and to (0x1, 0x2) into the message; bit 0x4 belongs only to the
     * builder and is not copied.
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
      if (toBuilder_ == null) {
        result.to_ = to_;
      } else {
        result.to_ = toBuilder_.build();
      }
      // Freezes the list and clears bit 0x4 so the message and this builder share an unmodifiable
      // list. A later addLeads then copies it through ensureLeadsIsMutable instead of changing the
      // built message.
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        leads_ = Collections.unmodifiableList(leads_);
        bitField0_ = (bitField0_ & ~0x00000004);
      }
      result.leads_ = leads_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    /**
     * Uses Request's own merge rules when possible; any other message type goes through the
     * reflective merge in the superclass.
     */
    public Builder mergeFrom(Message other) {
      if (other instanceof Request) {
        return mergeFrom((Request) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Request other) {
      // The shared default instance has nothing set, so merging it changes nothing.
      if (other == Request.getDefaultInstance()) return this;
      if (other.hasFrom()) {
        // Resolves to the mergeFrom(Timestamp) overload below, which merges into the from field
        // rather than into this builder.
        mergeFrom(other.getFrom());
      }
      if (other.hasTo()) {
        mergeTo(other.getTo());
      }
      if (!other.leads_.isEmpty()) {
        // If this list is empty, the builder shares other's list and clears bit 0x4 instead of
        // copying; a later add copies it first. Otherwise other's leads are appended, so [II]
        // merged with [CM5] gives [II, CM5].
        if (leads_.isEmpty()) {
          leads_ = other.leads_;
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          ensureLeadsIsMutable();
          leads_.addAll(other.leads_);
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
     * On a parse error the partly read message is still merged before the exception propagates, so
     * this builder keeps the fields read up to the failure.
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
     * Bits 0x1 and 0x2 mirror hasFrom and hasTo; bit 0x4 means leads_ is an ArrayList owned by
     * this builder and may be changed in place.
     */
    private int bitField0_;

    // optional .Timestamp from = 1;
    private Timestamp from_ = Timestamp.getDefaultInstance();
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fromBuilder_;
    public Timestamp getFrom() {
      if (fromBuilder_ == null) {
        return from_;
      } else {
        return fromBuilder_.getMessage();
      }
    }
    /**
     * Null is rejected with NullPointerException when no field builder exists; the has-bit is set
     * in both modes.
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
     * Merges value into from. When from is already set to a non-default Timestamp the two are
     * combined field by field, with value's set fields winning; otherwise value is stored as it
     * is. The has-bit is set either way.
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
     * Resets to the default Timestamp and clears bit 0x1, so hasFrom turns false and the next
     * built message omits from.
     */
    public Builder clearFrom() {
      if (fromBuilder_ == null) {
        from_ = Timestamp.getDefaultInstance();
        onChanged();
      } else {
        fromBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }
    /**
     * Switches from to field-builder mode once. The current value seeds the SingleFieldBuilder and
     * from_ is nulled so only the field builder holds it; getFrom and buildPartial check
     * fromBuilder_ first.
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getFromFieldBuilder() {
      if (fromBuilder_ == null) {
        fromBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
            getFrom(), getParentForChildren(), isClean());
        from_ = null;
      }
      return fromBuilder_;
    }

    // optional .Timestamp to = 2;
    private Timestamp to_ = Timestamp.getDefaultInstance();
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> toBuilder_;
    public Timestamp getTo() {
      if (toBuilder_ == null) {
        return to_;
      } else {
        return toBuilder_.getMessage();
      }
    }
    public Builder setTo(Timestamp value) {
      if (toBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        to_ = value;
        onChanged();
      } else {
        toBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    /**
     * Same merge rule as mergeFrom(Timestamp), applied to to with bit 0x2.
     */
    public Builder mergeTo(Timestamp value) {
      if (toBuilder_ == null) {
        if (((bitField0_ & 0x00000002) == 0x00000002) && to_ != Timestamp.getDefaultInstance()) {
          to_ = Timestamp.newBuilder(to_).mergeFrom(value).buildPartial();
        } else {
          to_ = value;
        }
        onChanged();
      } else {
        toBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    public Builder clearTo() {
      if (toBuilder_ == null) {
        to_ = Timestamp.getDefaultInstance();
        onChanged();
      } else {
        toBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }
    /**
     * Same one-time switch as getFromFieldBuilder, for to.
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getToFieldBuilder() {
      if (toBuilder_ == null) {
        toBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
            getTo(), getParentForChildren(), isClean());
        to_ = null;
      }
      return toBuilder_;
    }

    // repeated .ecg.Lead leads = 3;
    private List<Lead> leads_ = Collections.emptyList();
    /**
     * Copies leads_ into a new ArrayList the first time it must change after being shared or
     * frozen. Bit 0x4 then marks the copy as owned, so later adds skip the copy.
     */
    private void ensureLeadsIsMutable() {
      if (!((bitField0_ & 0x00000004) == 0x00000004)) {
        leads_ = new ArrayList<Lead>(leads_);
        bitField0_ |= 0x00000004;
      }
    }
    /**
     * Null is rejected before the list is touched; duplicates are allowed and are appended in call
     * order.
     */
    public Builder addLeads(Lead value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLeadsIsMutable();
      leads_.add(value);
      onChanged();
      return this;
    }
    /**
     * Replaces the reference instead of clearing in place, since leads_ may be shared with a built
     * message.
     */
    public Builder clearLeads() {
      leads_ = Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
  }
  static {
    // The no-init constructor plus initFields leaves default Timestamps, an empty lead list and no
    // presence bits set.
    defaultInstance = new Request(true);
    defaultInstance.initFields();
  }
}
