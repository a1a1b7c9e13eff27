/*
 * Holds an immutable protobuf message with five fields (a timestamp, a list of ECG leads, a
 * reminder interval, a reminder flag and a device name) plus the Builder that makes it. Bytes
 * enter through PARSER, whose parsing constructor fills the fields tag by tag. The Builder's
 * setters and merges feed buildPartial, which copies the builder's state into a new Request.
 * bitField0_ records which optional fields are present; writeTo and getSerializedSize emit only
 * those, then the unknown fields kept from parsing. Builder and message can share the lead list,
 * so the Builder copies the list before changing it once it has been handed out.
 */
package ru.garnorel.p1.rpc.settings.set;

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
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garnorel.p1.rpc.Duration;
import ru.garnorel.p1.rpc.DurationOrBuilder;
import ru.garnorel.p1.rpc.Timestamp;
import ru.garnorel.p1.rpc.TimestampOrBuilder;
import ru.garnorel.p1.rpc.ecg.Lead;

public final class Request extends GeneratedMessage implements RequestOrBuilder {
  // Use Request.newBuilder() to construct.
  private Request(GeneratedMessage.Builder<?> builder) {
    // Fields stay unset here; buildPartial assigns each of them and bitField0_ right after this
    // call.
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only by the static block to make defaultInstance; the field values come from the
   * initFields call that follows it.
   */
  private Request(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  /**
   * Shared empty message, set in the static block at the end of the class; Builder.mergeFrom
   * compares against it by identity to skip merging.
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
   * Reads tags until readTag returns 0 at end of input, or until parseUnknownField rejects a tag.
   * Each tag is the field number times 8 plus the wire type, so 10 is field 1 length-delimited, 16
   * is field 2 as a varint, 18 is field 2 packed, 32 is field 4 varint and 42 is field 5
   * length-delimited.
   */
  private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults must be set first, since only the fields present in the input are assigned below.
    initFields();
    // Bit 0x2 here marks that selectedLeads_ is a fresh ArrayList owned by this parse rather than
    // the shared empty list.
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
            // Unrecognised tags are kept in unknownFields, so writeTo writes them back out.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            Timestamp.Builder subBuilder = null;
            // If field 1 appeared earlier in the input, the new occurrence is merged into the
            // earlier value, so subfields set in both take the later value.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              subBuilder = time_.toBuilder();
            }
            time_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(time_);
              time_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000001;
            break;
          }
          case 16: {
            int rawValue = input.readEnum();
            Lead value = Lead.valueOf(rawValue);
            // A number with no Lead constant goes into unknownFields as varint field 2, so it is
            // left out of the list but still written back on serialization.
            if (value == null) {
              unknownFields.mergeVarintField(2, rawValue);
            } else {
              // The list is created only on the first known value, so input with no valid leads
              // keeps the empty list from initFields.
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                selectedLeads_ = new ArrayList<Lead>();
                mutable_bitField0_ |= 0x00000002;
              }
              selectedLeads_.add(value);
            }
            break;
          }
          case 18: {
            // Packed form of field 2: a byte length followed by varints. pushLimit keeps readEnum
            // inside that block; for example, length 3 holding values 1, 2 and 3 yields three
            // elements.
            int length = input.readRawVarint32();
            int oldLimit = input.pushLimit(length);
            while (input.getBytesUntilLimit() > 0) {
              int rawValue = input.readEnum();
              Lead value = Lead.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(2, rawValue);
              } else {
                if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                  selectedLeads_ = new ArrayList<Lead>();
                  mutable_bitField0_ |= 0x00000002;
                }
                selectedLeads_.add(value);
              }
            }
            input.popLimit(oldLimit);
            break;
          }
          case 26: {
            Duration.Builder subBuilder = null;
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              subBuilder = ecgRecordingReminderInterval_.toBuilder();
            }
            ecgRecordingReminderInterval_ = input.readMessage(Duration.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(ecgRecordingReminderInterval_);
              ecgRecordingReminderInterval_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000004;
            break;
          }
          case 32: {
            bitField0_ |= 0x00000008;
            ecgRecordingReminderEnabled_ = input.readBool();
            break;
          }
          case 42: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000010;
            deviceName_ = bs;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message rides on the exception so Builder.mergeFrom can still merge what
      // was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rewrapped as InvalidProtocolBufferException carrying the same
      // partial message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so the message never exposes a mutable list and
      // unknownFields is always built.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        selectedLeads_ = Collections.unmodifiableList(selectedLeads_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return RequestOuterClass.internal_static_settings_set_Request_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
  }

  /**
   * Each parse creates a new Request through the parsing constructor; parsePartialFrom does not
   * check isInitialized.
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
   * Presence bits are 0x1 for time, 0x4 for the interval, 0x8 for the reminder flag and 0x10 for
   * the device name. The lead list has no presence bit, so 0x2 stays clear in the message.
   */
  private int bitField0_;
  // optional .Timestamp time = 1;
  private Timestamp time_;
  public boolean hasTime() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * When time is absent this returns the Timestamp default instance rather than null.
   */
  public Timestamp getTime() {
    return time_;
  }

  // repeated .ecg.Lead selected_leads = 2;
  private List<Lead> selectedLeads_;
  /**
   * Returns the list itself; after parsing or building it is either an unmodifiable view or the
   * empty list.
   */
  public List<Lead> getSelectedLeadsList() {
    return selectedLeads_;
  }

  // optional .Duration ecg_recording_reminder_interval = 3;
  private Duration ecgRecordingReminderInterval_;
  public boolean hasEcgRecordingReminderInterval() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public Duration getEcgRecordingReminderInterval() {
    return ecgRecordingReminderInterval_;
  }

  // optional bool ecg_recording_reminder_enabled = 4;
  private boolean ecgRecordingReminderEnabled_;
  public boolean hasEcgRecordingReminderEnabled() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public boolean getEcgRecordingReminderEnabled() {
    return ecgRecordingReminderEnabled_;
  }

  // optional string device_name = 5;
  private Object deviceName_;
  public boolean hasDeviceName() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  /**
   * Converts a parsed ByteString to text on the first call. The String is cached only if the bytes
   * are valid UTF-8, so invalid input is decoded again on each call and getDeviceNameBytes still
   * returns the original bytes.
   */
  public String getDeviceName() {
    Object ref = deviceName_;
    if (ref instanceof String) {
      return (String) ref;
    }
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      deviceName_ = s;
    }
    return s;
  }
  /**
   * Encodes a cached String back to UTF-8 and caches the ByteString, so writeTo and
   * getSerializedSize work from the same bytes.
   */
  public ByteString getDeviceNameBytes() {
    Object ref = deviceName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      deviceName_ = b;
      return b;
    }
    return (ByteString) ref;
  }

  /**
   * Only the parsing constructor and the defaultInstance setup call this; Builder-made messages
   * get their values in buildPartial instead.
   */
  private void initFields() {
    time_ = Timestamp.getDefaultInstance();
    selectedLeads_ = Collections.emptyList();
    ecgRecordingReminderInterval_ = Duration.getDefaultInstance();
    ecgRecordingReminderEnabled_ = false;
    deviceName_ = "";
  }
  /**
   * -1 means not yet computed. The message has no required fields and no path stores 0, so
   * isInitialized returns true.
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
    // Computes and memoizes this message's size before any bytes are written.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(1, time_);
    }
    // Leads are written unpacked, one tag-2 varint each, even if they were read in packed form;
    // unrecognised numbers go out later with the unknown fields.
    for (int i = 0; i < selectedLeads_.size(); i++) {
      output.writeEnum(2, selectedLeads_.get(i).getNumber());
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeMessage(3, ecgRecordingReminderInterval_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeBool(4, ecgRecordingReminderEnabled_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeBytes(5, getDeviceNameBytes());
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Memoized because the message's field values do not change after construction; -1 marks a size
   * not yet computed.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeMessageSize(1, time_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < selectedLeads_.size(); i++) {
        dataSize += CodedOutputStream.computeEnumSizeNoTag(selectedLeads_.get(i).getNumber());
      }
      size += dataSize;
      // Adds one tag byte per element, since tag 16 fits in a single varint byte. For example, two
      // leads numbered 1 and 5 give dataSize 2 plus 2 tag bytes, 4 bytes in all.
      size += 1 * selectedLeads_.size();
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream.computeMessageSize(3, ecgRecordingReminderInterval_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream.computeBoolSize(4, ecgRecordingReminderEnabled_);
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      // For example, a device name of three ASCII characters costs 1 tag byte, 1 length byte and 3
      // data bytes, 5 in all.
      size += CodedOutputStream.computeBytesSize(5, getDeviceNameBytes());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * newBuilder(prototype) and toBuilder start a fresh Builder and merge the given message into it,
   * so its set fields and unknown fields carry over.
   */
  public static Builder newBuilder(Request prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * Mutable counterpart of Request. A nested message lives in a plain field until its field
   * builder is requested, then in a SingleFieldBuilder, and the getters read whichever one is
   * active.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements RequestOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return RequestOuterClass.internal_static_settings_set_Request_fieldAccessorTable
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
     * Both nested-message field builders are created up front only when the
     * GeneratedMessage.alwaysUseFieldBuilders flag is set.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessage.alwaysUseFieldBuilders) {
        getTimeFieldBuilder();
        getEcgRecordingReminderIntervalFieldBuilder();
      }
    }
    private static Builder create() {
      return new Builder();
    }

    /**
     * Copies by building a partial message and merging it into a new Builder. buildPartial freezes
     * the lead list, so both builders copy it before their next change.
     */
    public Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return RequestOuterClass.internal_static_settings_set_Request_descriptor;
    }

    public Request getDefaultInstanceForType() {
      return Request.getDefaultInstance();
    }

    /**
     * Differs from buildPartial only by the isInitialized check, which never fails for this
     * message.
     */
    public Request build() {
      Request result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    public Request buildPartial() {
      Request result = new Request(this);
      // from_bitField0_ is captured before the list handling below changes bit 0x2; only presence
      // bits 0x1, 0x4, 0x8 and 0x10 are copied to the message.
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      // While a field builder is active, time_ is null, so the value must come from
      // timeBuilder_.build().
      if (timeBuilder_ == null) {
        result.time_ = time_;
      } else {
        result.time_ = timeBuilder_.build();
      }
      // Bit 0x2 means the builder owns a mutable ArrayList. The list is wrapped and the bit
      // cleared, so a later addSelectedLeads copies the list instead of changing the built
      // message.
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        selectedLeads_ = Collections.unmodifiableList(selectedLeads_);
        bitField0_ = (bitField0_ & ~0x00000002);
      }
      result.selectedLeads_ = selectedLeads_;
      if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
        to_bitField0_ |= 0x00000004;
      }
      if (ecgRecordingReminderIntervalBuilder_ == null) {
        result.ecgRecordingReminderInterval_ = ecgRecordingReminderInterval_;
      } else {
        result.ecgRecordingReminderInterval_ = ecgRecordingReminderIntervalBuilder_.build();
      }
      if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
        to_bitField0_ |= 0x00000008;
      }
      result.ecgRecordingReminderEnabled_ = ecgRecordingReminderEnabled_;
      if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
        to_bitField0_ |= 0x00000010;
      }
      // The String or ByteString object is shared with the message as is.
      result.deviceName_ = deviceName_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    /**
     * Messages of other types go through the reflective merge of GeneratedMessage.Builder.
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
      // Merging the default instance changes nothing, so this returns at once; any other message
      // is compared by reference only.
      if (other == Request.getDefaultInstance()) return this;
      if (other.hasTime()) {
        mergeTime(other.getTime());
      }
      // An empty builder list adopts the other message's list without copying and clears bit 0x2.
      // Otherwise the list is made private and the other leads are appended, so a list [A] merged
      // with [B, C] gives [A, B, C].
      if (!other.selectedLeads_.isEmpty()) {
        if (selectedLeads_.isEmpty()) {
          selectedLeads_ = other.selectedLeads_;
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          ensureSelectedLeadsIsMutable();
          selectedLeads_.addAll(other.selectedLeads_);
        }
        onChanged();
      }
      // Nested messages merge field by field, while the reminder flag and the device name
      // overwrite the current value.
      if (other.hasEcgRecordingReminderInterval()) {
        mergeEcgRecordingReminderInterval(other.getEcgRecordingReminderInterval());
      }
      if (other.hasEcgRecordingReminderEnabled()) {
        setEcgRecordingReminderEnabled(other.getEcgRecordingReminderEnabled());
      }
      if (other.hasDeviceName()) {
        bitField0_ |= 0x00000010;
        deviceName_ = other.deviceName_;
        onChanged();
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * If parsing fails part way, the finally block still merges whatever was read before the
     * exception propagates.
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
     * Bits 0x1, 0x4, 0x8 and 0x10 mark presence; bit 0x2 means selectedLeads_ is this builder's
     * own ArrayList.
     */
    private int bitField0_;

    // optional .Timestamp time = 1;
    private Timestamp time_ = Timestamp.getDefaultInstance();
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> timeBuilder_;
    public Timestamp getTime() {
      if (timeBuilder_ == null) {
        return time_;
      } else {
        return timeBuilder_.getMessage();
      }
    }
    public Builder setTime(Timestamp value) {
      if (timeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        time_ = value;
        onChanged();
      } else {
        timeBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * When time is already set to something other than the default instance, value's set fields
     * are merged over it; otherwise value replaces it. With a field builder active, the merge is
     * handed to the builder.
     */
    public Builder mergeTime(Timestamp value) {
      if (timeBuilder_ == null) {
        if (((bitField0_ & 0x00000001) == 0x00000001) && time_ != Timestamp.getDefaultInstance()) {
          time_ = Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
        } else {
          time_ = value;
        }
        onChanged();
      } else {
        timeBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * Once created, timeBuilder_ takes the current value and time_ is set to null, so every later
     * read and write must go through the builder.
     */
    private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getTimeFieldBuilder() {
      if (timeBuilder_ == null) {
        timeBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
            getTime(), getParentForChildren(), isClean());
        time_ = null;
      }
      return timeBuilder_;
    }

    // repeated .ecg.Lead selected_leads = 2;
    private List<Lead> selectedLeads_ = Collections.emptyList();
    /**
     * Copy-on-write: the first change after construction, after buildPartial or after adopting
     * another message's list copies it into a new ArrayList.
     */
    private void ensureSelectedLeadsIsMutable() {
      if (!((bitField0_ & 0x00000002) == 0x00000002)) {
        selectedLeads_ = new ArrayList<Lead>(selectedLeads_);
        bitField0_ |= 0x00000002;
      }
    }
    public Builder addSelectedLeads(Lead value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureSelectedLeadsIsMutable();
      selectedLeads_.add(value);
      onChanged();
      return this;
    }
    /**
     * Clearing also drops ownership, so the next add copies from the empty list.
     */
    public Builder clearSelectedLeads() {
      selectedLeads_ = Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }

    // optional .Duration ecg_recording_reminder_interval = 3;
    private Duration ecgRecordingReminderInterval_ = Duration.getDefaultInstance();
    private SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder> ecgRecordingReminderIntervalBuilder_;
    public boolean hasEcgRecordingReminderInterval() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public Duration getEcgRecordingReminderInterval() {
      if (ecgRecordingReminderIntervalBuilder_ == null) {
        return ecgRecordingReminderInterval_;
      } else {
        return ecgRecordingReminderIntervalBuilder_.getMessage();
      }
    }
    public Builder setEcgRecordingReminderInterval(Duration value) {
      if (ecgRecordingReminderIntervalBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ecgRecordingReminderInterval_ = value;
        onChanged();
      } else {
        ecgRecordingReminderIntervalBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000004;
      return this;
    }
    /**
     * Same rule as mergeTime: merges into an existing non-default interval, otherwise replaces it.
     */
    public Builder mergeEcgRecordingReminderInterval(Duration value) {
      if (ecgRecordingReminderIntervalBuilder_ == null) {
        if (((bitField0_ & 0x00000004) == 0x00000004) && ecgRecordingReminderInterval_ != Duration.getDefaultInstance()) {
          ecgRecordingReminderInterval_ = Duration.newBuilder(ecgRecordingReminderInterval_).mergeFrom(value).buildPartial();
        } else {
          ecgRecordingReminderInterval_ = value;
        }
        onChanged();
      } else {
        ecgRecordingReminderIntervalBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000004;
      return this;
    }
    /**
     * Same hand-over as getTimeFieldBuilder: the plain field is set to null and the
     * SingleFieldBuilder holds the value from then on.
     */
    private SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder> getEcgRecordingReminderIntervalFieldBuilder() {
      if (ecgRecordingReminderIntervalBuilder_ == null) {
        ecgRecordingReminderIntervalBuilder_ = new SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder>(
            getEcgRecordingReminderInterval(), getParentForChildren(), isClean());
        ecgRecordingReminderInterval_ = null;
      }
      return ecgRecordingReminderIntervalBuilder_;
    }

    // optional bool ecg_recording_reminder_enabled = 4;
    private boolean ecgRecordingReminderEnabled_ = false;
    public boolean hasEcgRecordingReminderEnabled() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public boolean getEcgRecordingReminderEnabled() {
      return ecgRecordingReminderEnabled_;
    }
    /**
     * Setting false still marks the field present, so writeTo emits it.
     */
    public Builder setEcgRecordingReminderEnabled(boolean value) {
      bitField0_ |= 0x00000008;
      ecgRecordingReminderEnabled_ = value;
      onChanged();
      return this;
    }

    // optional string device_name = 5;
    private Object deviceName_ = "";
    /**
     * An empty string is stored and marked present, so it is still written as field 5.
     */
    public Builder setDeviceName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000010;
      deviceName_ = value;
      onChanged();
      return this;
    }
  }
  static {
    // initFields supplies the field defaults that the noInit constructor skips.
    defaultInstance = new Request(true);
    defaultInstance.initFields();
  }
}
