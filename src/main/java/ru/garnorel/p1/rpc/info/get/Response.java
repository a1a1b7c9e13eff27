/*
 * Holds a device-information reply as a protocol-buffer message and converts it to and from the
 * wire format. The reply carries a required id, several version and module strings, battery
 * charge, heart rate, a system time, a reminder interval, a StorageSummary of record counts and an
 * EcgLeadInfo of lead lists. Bytes enter through PARSER, whose private constructors read tags one
 * by one into fields and presence bits. Builders collect values and buildPartial copies them into
 * a new message. writeTo and getSerializedSize turn a message back into bytes in field-number
 * order. Each class keeps a shared default instance that its static block must fill before use,
 * plus cached size and initialization results.
 */
package ru.garnorel.p1.rpc.info.get;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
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

import ru.garnorel.p1.rpc.Duration;
import ru.garnorel.p1.rpc.DurationOrBuilder;
import ru.garnorel.p1.rpc.Timestamp;
import ru.garnorel.p1.rpc.TimestampOrBuilder;
import ru.garnorel.p1.rpc.ecg.Lead;

/**
 * Fields are assigned only by the parsing constructor or by Builder.buildPartial. bitField0_
 * records which optional fields were present, so the has methods can tell an explicit zero or
 * empty value from an absent one. The string fields may later switch between String and ByteString
 * form, but their content stays the same.
 */
public final class Response extends GeneratedMessage implements ResponseOrBuilder {

    /**
     * Shared empty message. The no-init constructor leaves its fields null until the static block
     * below calls initFields. Builder.mergeFrom compares against this object by identity to skip
     * empty merges.
     */
    private static final Response defaultInstance = new Response(true);
    /**
     * Presence bits, one per optional field in declaration order rather than field-number order:
     * 0x01 id, 0x02 hardwareRevision, 0x04 firmwareVersion, 0x08 protocolVersion, 0x10
     * radioModuleInfo, 0x20 batteryCharge, 0x40 systemTime, 0x80 heartRate, 0x100
     * ecgRecordingReminderInterval, 0x200 storageSummary, 0x400 ecgLeadInfo. Parsing,
     * buildPartial, writeTo and getSerializedSize must all use this same mapping.
     */
    private int bitField0_;
    // optional bytes id = 1;
    private ByteString id_;
    // optional string hardwareRevision = 2;
    private Object hardwareRevision_;
    // optional string firmwareVersion = 3;
    private Object firmwareVersion_;
    // optional string protocolVersion = 4;
    private Object protocolVersion_;
    // optional string radioModuleInfo = 9;
    private Object radioModuleInfo_;
    // optional float batteryCharge = 5;
    private float batteryCharge_;
    // optional .rpc.Timestamp systemTime = 8;
    private Timestamp systemTime_;
    // optional int32 heartRate = 10;
    private int heartRate_;
    // optional .rpc.Duration ecgRecordingReminderInterval = 11;
    private Duration ecgRecordingReminderInterval_;
    // optional .info.get.Response.StorageSummary storageSummary = 6;
    private StorageSummary storageSummary_;
    // optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;
    private EcgLeadInfo ecgLeadInfo_;

    /**
     * Holds tags this class does not recognise, so writeTo can emit them again after the known
     * fields. Every constructor assigns it, and the parser does so inside its finally block, so a
     * partly parsed message still carries what was read.
     */
    private final UnknownFieldSet unknownFields;
    /**
     * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. Memoizing holds because the
     * presence bits are not changed after construction.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cache for getSerializedSize; -1 means not yet computed. Because a message's presence bits
     * and values do not change after construction, the first computed total stays valid.
     */
    private int memoizedSerializedSize = -1;

    static {
        // Must run after defaultInstance is constructed. It replaces the null fields with
        // defaults, so getters on the default instance return empty strings, zero and default
        // sub-messages instead of null.
        defaultInstance.initFields();
    }

    /**
     * Used by Builder.buildPartial, which then assigns each field and the presence bits directly
     * on the new object. Unknown fields are taken from the builder here, once.
     */
    private Response(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Only for the shared default instance. It skips initFields so that the static block can run
     * it after construction.
     */
    private Response(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static Response getDefaultInstance() {
        return defaultInstance;
    }

    public Response getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }
    /**
     * Reads fields until the end of input or an end-group tag. Each case label is a wire tag: the
     * field number shifted left by three bits, plus the wire type. For example, 10 is field 1
     * length-delimited, 45 is field 5 as a fixed 32-bit value, and 80 is field 10 as a varint.
     * Case order in the switch has no effect, because each label is matched exactly.
     */
    private Response(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        // Sets every field to its default first. Fields absent from the input then read back as
        // empty or zero while their presence bit stays clear.
        initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // Unrecognised tags are stored in the local unknown-field builder.
                        // parseUnknownField returns false on an end-group tag, which also stops
                        // the loop.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                            done = true;
                        break;
                    // id is taken as raw bytes and sets presence bit 0x01. If id occurs again, the
                    // later value replaces the earlier one.
                    case 10: {
                        bitField0_ |= 0x00000001;
                        id_ = input.readBytes();
                        break;
                    }
                    case 18: {
                        // String fields keep the raw ByteString without UTF-8 checking. Decoding
                        // to String happens only in a string getter such as getFirmwareVersion,
                        // and the result is cached there.
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000002;
                        hardwareRevision_ = bs;
                        break;
                    }
                    case 26: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000004;
                        firmwareVersion_ = bs;
                        break;
                    }
                    case 34: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000008;
                        protocolVersion_ = bs;
                        break;
                    }
                    // radioModuleInfo is field 9 (tag 74) but uses bit 0x10, because the bits
                    // follow declaration order.
                    case 74: {
                        ByteString bs = input.readBytes();
                        bitField0_ |= 0x00000010;
                        radioModuleInfo_ = bs;
                        break;
                    }
                    // Tag 45 is field 5 with the fixed 32-bit wire type, read as an IEEE 754
                    // float. The presence bit is set before the read, so if the read fails the
                    // partial message reports the field as present with its default value.
                    case 45: {
                        bitField0_ |= 0x00000020;
                        batteryCharge_ = input.readFloat();
                        break;
                    }
                    // If systemTime was already seen, a new occurrence is merged into the earlier
                    // one rather than replacing it. The old value becomes a builder, the freshly
                    // read message is merged over it, and buildPartial keeps the result even if
                    // its own sub-fields are incomplete. Example: two field-8 entries that each
                    // carry a different sub-field end as one Timestamp holding both.
                    case 66: {
                        Timestamp.Builder subBuilder = null;
                        if (((bitField0_ & 0x00000040) == 0x00000040)) {
                            subBuilder = systemTime_.toBuilder();
                        }
                        systemTime_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(systemTime_);
                            systemTime_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000040;
                        break;
                    }
                    // Same merge-on-repeat rule as systemTime, with presence bit 0x200. For
                    // StorageSummary, counts from the later occurrence overwrite the earlier ones
                    // field by field.
                    case 50: {
                        StorageSummary.Builder subBuilder = null;
                        if (((bitField0_ & 0x00000200) == 0x00000200)) {
                            subBuilder = storageSummary_.toBuilder();
                        }
                        storageSummary_ = input.readMessage(StorageSummary.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(storageSummary_);
                            storageSummary_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000200;
                        break;
                    }
                    // Same merge-on-repeat rule, with presence bit 0x400. For EcgLeadInfo this
                    // means the lists from a second occurrence are appended to those from the
                    // first.
                    case 58: {
                        EcgLeadInfo.Builder subBuilder = null;
                        if (((bitField0_ & 0x00000400) == 0x00000400)) {
                            subBuilder = ecgLeadInfo_.toBuilder();
                        }
                        ecgLeadInfo_ = input.readMessage(EcgLeadInfo.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(ecgLeadInfo_);
                            ecgLeadInfo_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000400;
                        break;
                    }
                    // Tag 80 is field 10 as a varint, read as a signed 32-bit value, with bit
                    // 0x80.
                    case 80: {
                        bitField0_ |= 0x00000080;
                        heartRate_ = input.readInt32();
                        break;
                    }
                    // Same merge-on-repeat rule for the Duration field 11 (tag 90), with presence
                    // bit 0x100.
                    case 90: {
                        Duration.Builder subBuilder = null;
                        if (((bitField0_ & 0x00000100) == 0x00000100)) {
                            subBuilder = ecgRecordingReminderInterval_.toBuilder();
                        }
                        ecgRecordingReminderInterval_ = input.readMessage(Duration.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(ecgRecordingReminderInterval_);
                            ecgRecordingReminderInterval_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000100;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the object as built so far. A caller such as
            // Builder.mergeFrom(CodedInputStream) can then keep the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are rewrapped as InvalidProtocolBufferException with the partial
            // message attached, so callers deal with one exception type.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even a partial message has a non-null
            // unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Reflection support: binds the shared accessor table in ResponseOuterClass to this class and
     * Builder on first use.
     */
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        return ResponseOuterClass.internal_static_info_get_Response_fieldAccessorTable.ensureFieldAccessorsInitialized(Response.class, Builder.class);
    }

    /**
     * Entry point for all parsing. parsePartialFrom builds the message straight from the stream
     * without checking that id is present. The library's parseFrom variants perform that check
     * after parsing.
     */
    public static Parser<Response> PARSER = new AbstractParser<Response>() {
        public Response parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Response(input, extensionRegistry);
        }
    };

    public Parser<Response> getParserForType() {
        return PARSER;
    }

    /**
     * Parses a whole byte array. It throws InvalidProtocolBufferException for malformed input, and
     * also when the required id is missing, because the parser checks isInitialized after reading.
     */
    public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    /**
     * Returns a fresh builder with every field unset and each nested message held as its default
     * instance.
     */
    public static Builder newBuilder() {
        return Builder.create();
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a builder filled by merging the prototype. A fresh builder has nothing set, so the
     * merge copies exactly the prototype's present fields and its unknown fields.
     */
    public static Builder newBuilder(Response prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Creates a builder linked to a parent builder, so the library can report edits made here to
     * an enclosing builder through onChanged.
     */
    @Override
    protected Builder newBuilderForType(final BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code info.get.Response}
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder> implements ResponseOrBuilder {

        /**
         * Uses the same bit layout as the message's presence bits; buildPartial copies it across
         * bit for bit.
         */
        private int bitField0_;

        // optional bytes id = 1;
        private ByteString id_ = ByteString.EMPTY;
        // optional string hardwareRevision = 2;
        private Object hardwareRevision_ = "";
        // optional string firmwareVersion = 3;
        private Object firmwareVersion_ = "";
        // optional string protocolVersion = 4;
        private Object protocolVersion_ = "";
        // optional string radioModuleInfo = 9;
        private Object radioModuleInfo_ = "";
        // optional float batteryCharge = 5;
        private float batteryCharge_;
        // optional .rpc.Timestamp systemTime = 8;
        private Timestamp systemTime_ = Timestamp.getDefaultInstance();
        /**
         * When non-null, this nested builder owns the systemTime value and systemTime_ is null.
         * Every read and merge must therefore check which of the two holders is active.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> systemTimeBuilder_;
        // optional int32 heartRate = 10;
        private int heartRate_;
        // optional .rpc.Duration ecgRecordingReminderInterval = 11;
        private Duration ecgRecordingReminderInterval_ = Duration.getDefaultInstance();
        /**
         * When non-null, it owns the reminder interval and ecgRecordingReminderInterval_ is null;
         * the same one-holder rule applies as for systemTime.
         */
        private SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder> ecgRecordingReminderIntervalBuilder_;
        // optional .info.get.Response.StorageSummary storageSummary = 6;
        private StorageSummary storageSummary_ = StorageSummary.getDefaultInstance();
        /**
         * When non-null, it owns the storage summary and storageSummary_ is null.
         */
        private SingleFieldBuilder<StorageSummary, StorageSummary.Builder, StorageSummaryOrBuilder> storageSummaryBuilder_;
        // optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;
        private EcgLeadInfo ecgLeadInfo_ = EcgLeadInfo.getDefaultInstance();
        /**
         * When non-null, it owns the lead info and ecgLeadInfo_ is null.
         */
        private SingleFieldBuilder<EcgLeadInfo, EcgLeadInfo.Builder, EcgLeadInfoOrBuilder> ecgLeadInfoBuilder_;

        /**
         * The parent receives change notifications from this builder; the field builders are then
         * possibly created as for the parentless form.
         */
        private Builder(BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * Creates all four nested field builders up front when the library's
         * alwaysUseFieldBuilders flag is set. Otherwise they stay null and the plain message
         * fields are used.
         */
        private void maybeForceBuilderInitialization() {
            if (alwaysUseFieldBuilders) {
                getSystemTimeFieldBuilder();
                getEcgRecordingReminderIntervalFieldBuilder();
                getStorageSummaryFieldBuilder();
                getEcgLeadInfoFieldBuilder();
            }
        }

        private static Builder create() {
            return new Builder();
        }

        /**
         * Copies through an intermediate message: buildPartial takes a snapshot of the current
         * fields without the id check, and a fresh builder merges it back in.
         */
        public Builder clone() {
            return create().mergeFrom(buildPartial());
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return ResponseOuterClass.internal_static_info_get_Response_descriptor;
        }

        public Response getDefaultInstanceForType() {
            return Response.getDefaultInstance();
        }

        /**
         * Throws when id was never set, because isInitialized on the result checks only hasId.
         */
        public Response build() {
            Response result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies every value, present or not, so absent fields carry the builder's defaults.
         * Presence bits are copied one by one, so only fields that were set report has true.
         * Nested fields come from whichever holder is active: the plain field when no field
         * builder exists, otherwise that field builder's build result.
         */
        public Response buildPartial() {
            Response result = new Response(this);
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            // optional bytes id = 1;
            if (((from_bitField0_ & 0x00000001) == 0x00000001))
                to_bitField0_ |= 0x00000001;
            // The ByteString is shared with the message rather than copied, which works because
            // ByteString cannot be changed.
            result.id_= id_;
            // optional string hardwareRevision = 2;
            if (((from_bitField0_ & 0x00000002) == 0x00000002))
                to_bitField0_ |= 0x00000002;
            // The stored object is a String or a ByteString and is shared as it is; the message's
            // getters convert it lazily.
            result.hardwareRevision_= hardwareRevision_;
            // optional string firmwareVersion = 3;
            if (((from_bitField0_ & 0x00000004) == 0x00000004))
                to_bitField0_ |= 0x00000004;
            result.firmwareVersion_= firmwareVersion_;
            // optional string protocolVersion = 4;
            if (((from_bitField0_ & 0x00000008) == 0x00000008))
                to_bitField0_ |= 0x00000008;
            result.protocolVersion_= protocolVersion_;
            // optional string radioModuleInfo = 9;
            if (((from_bitField0_ & 0x00000010) == 0x00000010))
                to_bitField0_ |= 0x00000010;
            result.radioModuleInfo_= radioModuleInfo_;
            // optional float batteryCharge = 5;
            if (((from_bitField0_ & 0x00000020) == 0x00000020))
                to_bitField0_ |= 0x00000020;
            result.batteryCharge_= batteryCharge_;
            // optional .rpc.Timestamp systemTime = 8;
            if (((from_bitField0_ & 0x00000040) == 0x00000040))
                to_bitField0_ |= 0x00000040;
            if (systemTimeBuilder_ == null) {
                result.systemTime_= systemTime_;
            } else {
                // When a field builder is active, its current message becomes the value and the
                // plain field stays null.
                result.systemTime_= systemTimeBuilder_.build();
            }
            // optional int32 heartRate = 10;
            if (((from_bitField0_ & 0x00000080) == 0x00000080))
                to_bitField0_ |= 0x00000080;
            result.heartRate_= heartRate_;
            // optional .rpc.Duration ecgRecordingReminderInterval = 11;
            if (((from_bitField0_ & 0x00000100) == 0x00000100))
                to_bitField0_ |= 0x00000100;
            if (ecgRecordingReminderIntervalBuilder_ == null) {
                result.ecgRecordingReminderInterval_= ecgRecordingReminderInterval_;
            } else {
                result.ecgRecordingReminderInterval_= ecgRecordingReminderIntervalBuilder_.build();
            }
            // optional .info.get.Response.StorageSummary storageSummary = 6;
            if (((from_bitField0_ & 0x00000200) == 0x00000200))
                to_bitField0_ |= 0x00000200;
            if (storageSummaryBuilder_ == null) {
                result.storageSummary_= storageSummary_;
            } else {
                result.storageSummary_= storageSummaryBuilder_.build();
            }
            // optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;
            if (((from_bitField0_ & 0x00000400) == 0x00000400))
                to_bitField0_ |= 0x00000400;
            if (ecgLeadInfoBuilder_ == null) {
                result.ecgLeadInfo_= ecgLeadInfo_;
            } else {
                result.ecgLeadInfo_= ecgLeadInfoBuilder_.build();
            }

            // Presence bits are assigned last, after all values are in place on the result.
            result.bitField0_ = to_bitField0_;
            // Tells the base builder that a message was produced. The library uses this to track
            // change notifications to a parent.
            onBuilt();
            return result;
        }

        /**
         * Fast path for a Response. Any other message type falls back to the library's
         * descriptor-based merge.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof Response)
                return mergeFrom((Response) other);
            super.mergeFrom(other);
            return this;
        }

        /**
         * Merges field by field. Present scalar and string fields overwrite, present message
         * fields merge recursively, and unknown fields are combined. Example: merging {id=a,
         * heartRate=60} into a builder holding {id=b, batteryCharge=0.5} gives id=a, heartRate=60,
         * batteryCharge=0.5.
         */
        public Builder mergeFrom(Response other) {
            // This is an identity check only. An equal but distinct empty message goes through the
            // full path and leaves the fields unchanged.
            if (other == Response.getDefaultInstance()) return this;
            // optional bytes id = 1;
            if (other.hasId()) setId(other.getId());
            // optional string hardwareRevision = 2;
            if (other.hasHardwareRevision()) {
                // The stored object, either a String or a ByteString that has not been decoded, is
                // copied as it is, so no decoding or encoding happens during the merge.
                bitField0_ |= 0x00000002;
                hardwareRevision_ = other.hardwareRevision_;
                onChanged();
            }
            // optional string firmwareVersion = 3;
            if (other.hasFirmwareVersion()) {
                bitField0_ |= 0x00000004;
                firmwareVersion_ = other.firmwareVersion_;
                onChanged();
            }
            // optional string protocolVersion = 4;
            if (other.hasProtocolVersion()) {
                bitField0_ |= 0x00000008;
                protocolVersion_ = other.protocolVersion_;
                onChanged();
            }
            // optional string radioModuleInfo = 9;
            if (other.hasRadioModuleInfo()) {
                bitField0_ |= 0x00000010;
                radioModuleInfo_ = other.radioModuleInfo_;
                onChanged();
            }
            // optional float batteryCharge = 5;
            if (other.hasBatteryCharge()) setBatteryCharge(other.getBatteryCharge());
            // optional .rpc.Timestamp systemTime = 8;
            if (other.hasSystemTime()) mergeSystemTime(other.getSystemTime());
            // optional int32 heartRate = 10;
            if (other.hasHeartRate()) setHeartRate(other.getHeartRate());
            // optional .rpc.Duration ecgRecordingReminderInterval = 11;
            if (other.hasEcgRecordingReminderInterval()) mergeEcgRecordingReminderInterval(other.getEcgRecordingReminderInterval());
            // optional .info.get.Response.StorageSummary storageSummary = 6;
            if (other.hasStorageSummary()) mergeStorageSummary(other.getStorageSummary());
            // optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;
            if (other.hasEcgLeadInfo()) mergeEcgLeadInfo(other.getEcgLeadInfo());

            // Unknown fields from other are added to those already held by the builder.
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
        }

        /**
         * Only id is required, matching Response.isInitialized, so build() and the built message
         * agree on validity.
         */
        public final boolean isInitialized() {
            if (!hasId()) {
                return false;
            }

            return true;
        }

        /**
         * Parses one message from the stream and merges it in. On a parse error, the finally block
         * still merges the partly read message before the exception leaves, so this builder keeps
         * the fields read before the error.
         */
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Response parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // The unfinished message is the one attached by the parsing constructor's catch
                // blocks.
                parsedMessage = (Response) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        // optional bytes id = 1;
        public boolean hasId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);         }

        /**
         * Null is rejected before any state changes. An empty ByteString is accepted and counts as
         * present, which also satisfies isInitialized.
         */
        public Builder setId(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            id_ = value;
            onChanged();
            return this;
        }

        /**
         * Presence is set even for 0.0, so that value is written on serialization.
         */
        public Builder setBatteryCharge(float value) {
            bitField0_ |= 0x00000020;
            batteryCharge_ = value;
            onChanged();
            return this;
        }

        // optional .rpc.Timestamp systemTime = 8;
        public Timestamp getSystemTime() {
            // Reads from whichever holder is active. It returns Timestamp's default instance when
            // systemTime was never set, not null.
            if (systemTimeBuilder_ == null) {
                return systemTime_;
            } else {
                return systemTimeBuilder_.getMessage();
            }
        }
        /**
         * If systemTime is present and is not the shared default instance, value is merged into
         * it; otherwise value replaces it. The identity check avoids copying an empty default.
         * When a field builder exists, the merge is delegated to it. The presence bit is set in
         * every case, so merging even an empty Timestamp marks systemTime as present.
         */
        public Builder mergeSystemTime(Timestamp value) {
            if (systemTimeBuilder_ == null) {
                if (((bitField0_ & 0x00000040) == 0x00000040) &&
                        systemTime_ != Timestamp.getDefaultInstance()) {
                    systemTime_ =
                            Timestamp.newBuilder(systemTime_).mergeFrom(value).buildPartial();
                } else {
                    systemTime_ = value;
                }
                onChanged();
            } else {
                systemTimeBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000040;
            return this;
        }

        /**
         * Switches systemTime to builder mode once. The current value seeds the builder, this
         * builder becomes its parent for change notifications, and the builder is returned on
         * every later call.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>
                getSystemTimeFieldBuilder() {
            if (systemTimeBuilder_ == null) {
                systemTimeBuilder_ = new SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder>(
                        getSystemTime(),
                        getParentForChildren(),
                        isClean());
                // Clearing the plain field keeps exactly one holder active; all reads then go
                // through systemTimeBuilder_.
                systemTime_ = null;
            }
            return systemTimeBuilder_;
        }

        /**
         * Presence is set even for 0, so a zero heart rate is still written.
         */
        public Builder setHeartRate(int value) {
            bitField0_ |= 0x00000080;
            heartRate_ = value;
            onChanged();
            return this;
        }

        // optional .rpc.Duration ecgRecordingReminderInterval = 11;
        public Duration getEcgRecordingReminderInterval() {
            // Returns Duration's default instance, not null, when the interval was never set.
            if (ecgRecordingReminderIntervalBuilder_ == null) {
                return ecgRecordingReminderInterval_;
            } else {
                return ecgRecordingReminderIntervalBuilder_.getMessage();
            }
        }
        /**
         * Same rules as mergeSystemTime: merge into a present non-default value, otherwise
         * replace. The call delegates to the field builder when one exists and always sets bit
         * 0x100.
         */
        public Builder mergeEcgRecordingReminderInterval(Duration value) {
            if (ecgRecordingReminderIntervalBuilder_ == null) {
                if (((bitField0_ & 0x00000100) == 0x00000100) &&
                        ecgRecordingReminderInterval_ != Duration.getDefaultInstance()) {
                    ecgRecordingReminderInterval_ =
                            Duration.newBuilder(ecgRecordingReminderInterval_).mergeFrom(value).buildPartial();
                } else {
                    ecgRecordingReminderInterval_ = value;
                }
                onChanged();
            } else {
                ecgRecordingReminderIntervalBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000100;
            return this;
        }

        /**
         * Creates the interval's field builder on first call, seeded with the current value; the
         * builder then owns the field.
         */
        private SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder>
                getEcgRecordingReminderIntervalFieldBuilder() {
            if (ecgRecordingReminderIntervalBuilder_ == null) {
                ecgRecordingReminderIntervalBuilder_ = new SingleFieldBuilder<Duration, Duration.Builder, DurationOrBuilder>(
                        getEcgRecordingReminderInterval(),
                        getParentForChildren(),
                        isClean());
                // Clearing the plain field keeps exactly one holder active.
                ecgRecordingReminderInterval_ = null;
            }
            return ecgRecordingReminderIntervalBuilder_;
        }

        // optional .info.get.Response.StorageSummary storageSummary = 6;
        public StorageSummary getStorageSummary() {
            // Returns StorageSummary's default instance, not null, when the summary was never set.
            if (storageSummaryBuilder_ == null) {
                return storageSummary_;
            } else {
                return storageSummaryBuilder_.getMessage();
            }
        }
        /**
         * Merges into a present non-default summary through StorageSummary.Builder, where present
         * counts in value overwrite; otherwise value replaces it. Bit 0x200 is set either way.
         */
        public Builder mergeStorageSummary(StorageSummary value) {
            if (storageSummaryBuilder_ == null) {
                if (((bitField0_ & 0x00000200) == 0x00000200) &&
                        storageSummary_ != StorageSummary.getDefaultInstance()) {
                    storageSummary_ =
                            StorageSummary.newBuilder(storageSummary_).mergeFrom(value).buildPartial();
                } else {
                    storageSummary_ = value;
                }
                onChanged();
            } else {
                storageSummaryBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000200;
            return this;
        }

        /**
         * Creates the summary's field builder once, seeded with the current value, and then nulls
         * the plain field.
         */
        private SingleFieldBuilder<StorageSummary, StorageSummary.Builder, StorageSummaryOrBuilder>
                getStorageSummaryFieldBuilder() {
            if (storageSummaryBuilder_ == null) {
                storageSummaryBuilder_ = new SingleFieldBuilder<StorageSummary, StorageSummary.Builder, StorageSummaryOrBuilder>(
                        getStorageSummary(),
                        getParentForChildren(),
                        isClean());
                storageSummary_ = null;
            }
            return storageSummaryBuilder_;
        }

        // optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;
        public EcgLeadInfo getEcgLeadInfo() {
            // Returns EcgLeadInfo's default instance, which has three empty lists, when the lead
            // info was never set.
            if (ecgLeadInfoBuilder_ == null) {
                return ecgLeadInfo_;
            } else {
                return ecgLeadInfoBuilder_.getMessage();
            }
        }
        /**
         * Merges into a present non-default value through EcgLeadInfo.Builder, which appends
         * lists; otherwise value replaces it. Bit 0x400 is set either way.
         */
        public Builder mergeEcgLeadInfo(EcgLeadInfo value) {
            if (ecgLeadInfoBuilder_ == null) {
                if (((bitField0_ & 0x00000400) == 0x00000400) &&
                        ecgLeadInfo_ != EcgLeadInfo.getDefaultInstance()) {
                    ecgLeadInfo_ =
                            EcgLeadInfo.newBuilder(ecgLeadInfo_).mergeFrom(value).buildPartial();
                } else {
                    ecgLeadInfo_ = value;
                }
                onChanged();
            } else {
                ecgLeadInfoBuilder_.mergeFrom(value);
            }
            bitField0_ |= 0x00000400;
            return this;
        }

        /**
         * Creates the lead-info field builder once, seeded with the current value, and then nulls
         * the plain field.
         */
        private SingleFieldBuilder<EcgLeadInfo, EcgLeadInfo.Builder, EcgLeadInfoOrBuilder>
                getEcgLeadInfoFieldBuilder() {
            if (ecgLeadInfoBuilder_ == null) {
                ecgLeadInfoBuilder_ = new SingleFieldBuilder<EcgLeadInfo, EcgLeadInfo.Builder, EcgLeadInfoOrBuilder>(
                        getEcgLeadInfo(),
                        getParentForChildren(),
                        isClean());
                ecgLeadInfo_ = null;
            }
            return ecgLeadInfoBuilder_;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ResponseOuterClass.internal_static_info_get_Response_fieldAccessorTable.ensureFieldAccessorsInitialized(Response.class, Builder.class);
        }
    }

    /**
     * Defaults shared by parsing and by the default instance: an empty ByteString, empty strings,
     * zero numbers and each sub-message's default instance. None of them is null.
     */
    private void initFields() {
        id_ = ByteString.EMPTY;
        hardwareRevision_ = "";
        firmwareVersion_ = "";
        protocolVersion_ = "";
        radioModuleInfo_ = "";
        batteryCharge_ = 0F;
        systemTime_ = Timestamp.getDefaultInstance();
        heartRate_ = 0;
        ecgRecordingReminderInterval_ = Duration.getDefaultInstance();
        storageSummary_ = StorageSummary.getDefaultInstance();
        ecgLeadInfo_ = EcgLeadInfo.getDefaultInstance();
    }

    /**
     * Nested messages are not checked; only the presence of id decides. The answer is cached in
     * memoizedIsInitialized after the first call.
     */
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasId()) {
            memoizedIsInitialized = 0;
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);    }
    /**
     * Returns the empty ByteString when id is absent; hasId tells an empty id that was set from
     * one never given.
     */
    public ByteString getId() {
        return id_;
    }

    public boolean hasHardwareRevision() {
        return ((bitField0_ & 0x00000002) == 0x00000002);    }
    /**
     * If the field still holds a String, such as the default empty String, this encodes it as
     * UTF-8 once and stores the ByteString back. writeTo and getSerializedSize then reuse the same
     * bytes.
     */
    public ByteString getHardwareRevisionBytes() {
        Object ref = hardwareRevision_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            hardwareRevision_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public boolean hasFirmwareVersion() {
        return ((bitField0_ & 0x00000004) == 0x00000004);    }
    /**
     * Decodes a parsed ByteString to String and caches the String only when the bytes are valid
     * UTF-8. Invalid bytes stay stored raw, so getFirmwareVersionBytes keeps returning the
     * original bytes and each call here decodes them again.
     */
    public String getFirmwareVersion() {
        Object ref = firmwareVersion_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) firmwareVersion_ = s;
            return s;
        }
    }
    /**
     * Encodes a String form to UTF-8 on first use and caches it. A raw ByteString is returned
     * unchanged, keeping the exact received bytes.
     */
    public ByteString getFirmwareVersionBytes() {
        Object ref = firmwareVersion_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            firmwareVersion_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public boolean hasProtocolVersion() {
        return ((bitField0_ & 0x00000008) == 0x00000008);    }
    /**
     * Same lazy String-to-ByteString caching as for hardwareRevision, used by writeTo and
     * getSerializedSize.
     */
    public ByteString getProtocolVersionBytes() {
        Object ref = protocolVersion_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            protocolVersion_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public boolean hasRadioModuleInfo() {
        return ((bitField0_ & 0x00000010) == 0x00000010);    }
    /**
     * Same lazy caching for radioModuleInfo, field 9, which is stored under bit 0x10.
     */
    public ByteString getRadioModuleInfoBytes() {
        Object ref = radioModuleInfo_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            radioModuleInfo_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public boolean hasBatteryCharge() {
        return ((bitField0_ & 0x00000020) == 0x00000020);    }
    /**
     * Returns 0 when absent; hasBatteryCharge tells a real zero from a missing value.
     */
    public float getBatteryCharge() {
        return batteryCharge_;
    }

    /**
     * <code>optional .rpc.Timestamp systemTime = 8;</code>
     */
    public boolean hasSystemTime() {
        return ((bitField0_ & 0x00000040) == 0x00000040);    }
    /**
     * <code>optional .rpc.Timestamp systemTime = 8;</code>
     */
    public Timestamp getSystemTime() {
        // Never null: Timestamp's default instance is returned when absent.
        return systemTime_;
    }

    /**
     * <code>optional int32 heartRate = 10;</code>
     */
    public boolean hasHeartRate() {
        return ((bitField0_ & 0x00000080) == 0x00000080);    }
    /**
     * <code>optional int32 heartRate = 10;</code>
     */
    public int getHeartRate() {
        // Returns 0 when absent; use hasHeartRate to tell.
        return heartRate_;
    }

    /**
     * <pre>
     * Device's ECG-recording reminder interval
     * </pre>
     *
     * <code>optional .rpc.Duration ecgRecordingReminderInterval = 11;</code>
     */
    public boolean hasEcgRecordingReminderInterval() {
        return ((bitField0_ & 0x00000100) == 0x00000100);    }
    /**
     * <pre>
     * Device's ECG-recording reminder interval
     * </pre>
     *
     * <code>optional .rpc.Duration ecgRecordingReminderInterval = 11;</code>
     */
    public Duration getEcgRecordingReminderInterval() {
        // Never null: Duration's default instance is returned when absent.
        return ecgRecordingReminderInterval_;
    }

    /**
     * <code>optional .info.get.Response.StorageSummary storageSummary = 6;</code>
     */
    public boolean hasStorageSummary() {
        return ((bitField0_ & 0x00000200) == 0x00000200);    }
    /**
     * <code>optional .info.get.Response.StorageSummary storageSummary = 6;</code>
     */
    public StorageSummary getStorageSummary() {
        // Never null: the summary's default instance, with all counts 0, is returned when absent.
        return storageSummary_;
    }

    /**
     * <pre>
     * ECG Lead information of the device
     * </pre>
     *
     * <code>optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;</code>
     */
    public boolean hasEcgLeadInfo() {
        return ((bitField0_ & 0x00000400) == 0x00000400);    }
    /**
     * <pre>
     * ECG Lead information of the device
     * </pre>
     *
     * <code>optional .info.get.Response.EcgLeadInfo ecgLeadInfo = 7;</code>
     */
    public EcgLeadInfo getEcgLeadInfo() {
        // Never null: the default instance, with empty lead lists, is returned when absent.
        return ecgLeadInfo_;
    }

    /**
     * Writes present fields in ascending field-number order, 1 to 11, which differs from both the
     * declaration order and the bit order; unknown fields come last. getSerializedSize runs first
     * so the size caches are filled; its result is not used here.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, id_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // The Bytes getter may convert a String field to UTF-8 and cache it, so writing can
            // change the stored form but not the content.
            output.writeBytes(2, getHardwareRevisionBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getFirmwareVersionBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            output.writeBytes(4, getProtocolVersionBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            output.writeFloat(5, batteryCharge_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            // writeMessage emits a length prefix taken from the nested message's
            // getSerializedSize, followed by its bytes.
            output.writeMessage(6, storageSummary_);
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            output.writeMessage(7, ecgLeadInfo_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            output.writeMessage(8, systemTime_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            output.writeBytes(9, getRadioModuleInfoBytes());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            output.writeInt32(10, heartRate_);
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            output.writeMessage(11, ecgRecordingReminderInterval_);
        }
        // Unrecognised tags kept from parsing are emitted after all known fields.
        getUnknownFields().writeTo(output);
    }

    /**
     * Sums the tag size plus the encoded payload for each present field, in the same order as
     * writeTo, then adds unknown fields and caches the total. Example: a message with only a
     * 16-byte id gives 1 tag byte, 1 length byte and 16 data bytes, 18 in all.
     */
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeBytesSize(1, id_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeBytesSize(2, getHardwareRevisionBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeBytesSize(3, getFirmwareVersionBytes());
        }
        if (((bitField0_ & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream.computeBytesSize(4, getProtocolVersionBytes());
        }
        if (((bitField0_ & 0x00000020) == 0x00000020)) {
            // A float always takes 1 tag byte plus 4 data bytes.
            size += CodedOutputStream.computeFloatSize(5, batteryCharge_);
        }
        if (((bitField0_ & 0x00000200) == 0x00000200)) {
            size += CodedOutputStream.computeMessageSize(6, storageSummary_);
        }
        if (((bitField0_ & 0x00000400) == 0x00000400)) {
            size += CodedOutputStream.computeMessageSize(7, ecgLeadInfo_);
        }
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream.computeMessageSize(8, systemTime_);
        }
        if (((bitField0_ & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream.computeBytesSize(9, getRadioModuleInfoBytes());
        }
        if (((bitField0_ & 0x00000080) == 0x00000080)) {
            // A negative heartRate costs 10 data bytes, because int32 values are sign-extended to
            // 64 bits in the varint encoding.
            size += CodedOutputStream.computeInt32Size(10, heartRate_);
        }
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
            size += CodedOutputStream.computeMessageSize(11, ecgRecordingReminderInterval_);
        }
        size += getUnknownFields().getSerializedSize();

        memoizedSerializedSize = size;
        return size;
    }

    /**
     * <pre>
     * Information about ECG leads of the device
     * </pre>
     *
     * Protobuf type {@code info.get.Response.EcgLeadInfo}
     */
    public static final class EcgLeadInfo extends GeneratedMessage implements EcgLeadInfoOrBuilder {

        /**
         * Shared empty instance with three empty lists. Unlike Response it has no presence bits;
         * an empty list means the field was absent.
         */
        private static final EcgLeadInfo defaultInstance = new EcgLeadInfo(true);
        // repeated .ecg.Lead supportedLeads = 1;
        private List<Lead> supportedLeads_;
        // repeated .ecg.Lead selectedLeads = 3;
        private List<Lead> selectedLeads_;
        // repeated .ecg.Lead attachedLeads = 2;
        private List<Lead> attachedLeads_;

        /**
         * Receives lead numbers that have no matching Lead constant, so they survive a parse and
         * re-serialization round trip.
         */
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            // Replaces the default instance's null lists with immutable empty lists.
            defaultInstance.initFields();
        }

        private EcgLeadInfo(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private EcgLeadInfo(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static EcgLeadInfo getDefaultInstance() {
            return defaultInstance;
        }

        public EcgLeadInfo getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }
        /**
         * Each lead list accepts both wire encodings: one varint per element (tags 8, 16 and 24
         * for fields 1, 2 and 3) or a packed length-delimited run (tags 10, 18 and 26). Both forms
         * append to the same list, so mixed input is combined in arrival order.
         */
        private EcgLeadInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            initFields();
            // Records which lists were replaced by a fresh ArrayList during this parse: 0x01
            // supportedLeads, 0x02 selectedLeads, 0x04 attachedLeads, which is declaration order
            // rather than field number. Lists start as the shared immutable empty list, so the
            // first element must allocate a list before adding.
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
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                                done = true;
                            break;
                        case 8: {
                            // Lead.valueOf returns null for a number with no matching constant.
                            // Such values are kept as a varint under field 1 in unknownFields
                            // instead of being dropped, so writeTo emits them again.
                            int rawValue = input.readEnum();
                            Lead value = Lead.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                if ((mutable_bitField0_ & 0x00000001)!=0x00000001) {
                                    supportedLeads_ = new ArrayList<Lead>();
                                    mutable_bitField0_ |= 0x00000001;
                                }
                                supportedLeads_.add(value);
                            }
                            break;
                        }
                        case 10: {
                            // The packed run's byte length bounds the loop: pushLimit makes
                            // getBytesUntilLimit count down to 0 at the end of the run. popLimit
                            // then restores the outer limit, so parsing continues with the next
                            // tag.
                            int length = input.readRawVarint32();
                            int oldLimit = input.pushLimit(length);
                            while(input.getBytesUntilLimit() > 0) {
                                int rawValue = input.readEnum();
                                Lead value = Lead.valueOf(rawValue);
                                if (value == null) {
                                    unknownFields.mergeVarintField(1, rawValue);
                                } else {
                                    if ((mutable_bitField0_ & 0x00000001)!=0x00000001) {
                                        supportedLeads_ = new ArrayList<Lead>();
                                        mutable_bitField0_ |= 0x00000001;
                                    }
                                    supportedLeads_.add(value);
                                }
                            }
                            input.popLimit(oldLimit);
                            break;
                        }
                        case 16: {
                            int rawValue = input.readEnum();
                            Lead value = Lead.valueOf(rawValue);
                            if (value == null) {
                                // Unrecognised attachedLeads values are stored under field 2, the
                                // field's own number, not under its bit 0x04.
                                unknownFields.mergeVarintField(2, rawValue);
                            } else {
                                if ((mutable_bitField0_ & 0x00000004)!=0x00000004) {
                                    attachedLeads_ = new ArrayList<Lead>();
                                    mutable_bitField0_ |= 0x00000004;
                                }
                                attachedLeads_.add(value);
                            }
                            break;
                        }
                        case 18: {
                            int length = input.readRawVarint32();
                            int oldLimit = input.pushLimit(length);
                            while(input.getBytesUntilLimit() > 0) {
                                int rawValue = input.readEnum();
                                Lead value = Lead.valueOf(rawValue);
                                if (value == null) {
                                    // The packed form applies the same rule: unrecognised numbers
                                    // go to field 2 of the unknown fields.
                                    unknownFields.mergeVarintField(2, rawValue);
                                } else {
                                    if ((mutable_bitField0_ & 0x00000004)!=0x00000004) {
                                        attachedLeads_ = new ArrayList<Lead>();
                                        mutable_bitField0_ |= 0x00000004;
                                    }
                                    attachedLeads_.add(value);
                                }
                            }
                            input.popLimit(oldLimit);
                            break;
                        }
                        case 24: {
                            int rawValue = input.readEnum();
                            Lead value = Lead.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(3, rawValue);
                            } else {
                                // selectedLeads is field 3 but uses bit 0x02 in the allocation
                                // bits.
                                if ((mutable_bitField0_ & 0x00000002)!=0x00000002) {
                                    selectedLeads_ = new ArrayList<Lead>();
                                    mutable_bitField0_ |= 0x00000002;
                                }
                                selectedLeads_.add(value);
                            }
                            break;
                        }
                        case 26: {
                            int length = input.readRawVarint32();
                            int oldLimit = input.pushLimit(length);
                            while(input.getBytesUntilLimit() > 0) {
                                int rawValue = input.readEnum();
                                Lead value = Lead.valueOf(rawValue);
                                if (value == null) {
                                    unknownFields.mergeVarintField(3, rawValue);
                                } else {
                                    if ((mutable_bitField0_ & 0x00000002)!=0x00000002) {
                                        selectedLeads_ = new ArrayList<Lead>();
                                        mutable_bitField0_ |= 0x00000002;
                                    }
                                    selectedLeads_.add(value);
                                }
                            }
                            input.popLimit(oldLimit);
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps each list allocated during parsing as unmodifiable, even after an error,
                // so neither a finished nor a partial message can be changed through its getters.
                // Lists that were never allocated are still the immutable empty list.
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    supportedLeads_ = Collections.unmodifiableList(supportedLeads_);
                }
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    attachedLeads_ = Collections.unmodifiableList(attachedLeads_);
                }
                if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                    selectedLeads_ = Collections.unmodifiableList(selectedLeads_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ResponseOuterClass.internal_static_info_get_Response_EcgLeadInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(EcgLeadInfo.class, Builder.class);
        }

        /**
         * Parses without any required-field check, which makes no difference here because
         * EcgLeadInfo declares none.
         */
        public static Parser<EcgLeadInfo> PARSER = new AbstractParser<EcgLeadInfo>() {
            public EcgLeadInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new EcgLeadInfo(input, extensionRegistry);
            }
        };

        public Parser<EcgLeadInfo> getParserForType() {
            return PARSER;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Merging into a fresh builder adopts the prototype's non-empty lists by reference; they
         * are copied only when the builder later changes them.
         */
        public static Builder newBuilder(EcgLeadInfo prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(final BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * <pre>
         * Information about ECG leads of the device
         * </pre>
         *
         * Protobuf type {@code info.get.Response.EcgLeadInfo}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements EcgLeadInfoOrBuilder {

            /**
             * Here the bits do not mean presence. A set bit says the list is a private ArrayList
             * this builder may change; a clear bit says the list may be shared with a message and
             * must be copied before any change.
             */
            private int bitField0_;

            // repeated .ecg.Lead supportedLeads = 1;
            private List<Lead> supportedLeads_ = Collections.emptyList();
            // repeated .ecg.Lead selectedLeads = 3;
            private List<Lead> selectedLeads_ = Collections.emptyList();
            // repeated .ecg.Lead attachedLeads = 2;
            private List<Lead> attachedLeads_ = Collections.emptyList();

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * EcgLeadInfo has no nested message fields, so nothing is created even when
             * alwaysUseFieldBuilders is set.
             */
            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copies through buildPartial, which may leave the lists shared read-only between this
             * builder and the clone.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ResponseOuterClass.internal_static_info_get_Response_EcgLeadInfo_descriptor;
            }

            public EcgLeadInfo getDefaultInstanceForType() {
                return EcgLeadInfo.getDefaultInstance();
            }

            /**
             * Never throws for a missing field, because EcgLeadInfo.isInitialized is always true.
             */
            public EcgLeadInfo build() {
                EcgLeadInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Hands the builder's lists to the message without copying. An owned list is first
             * wrapped as unmodifiable and its ownership bit cleared. The builder and the message
             * then share it read-only, and a later change in the builder copies it first through
             * the ensure methods.
             */
            public EcgLeadInfo buildPartial() {
                EcgLeadInfo result = new EcgLeadInfo(this);
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    supportedLeads_ = Collections.unmodifiableList(supportedLeads_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.supportedLeads_ = supportedLeads_;
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    selectedLeads_ = Collections.unmodifiableList(selectedLeads_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.selectedLeads_ = selectedLeads_;
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    attachedLeads_ = Collections.unmodifiableList(attachedLeads_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.attachedLeads_ = attachedLeads_;

                onBuilt();
                return result;
            }

            /**
             * Fast path for EcgLeadInfo; any other message type goes to the library's
             * descriptor-based merge.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof EcgLeadInfo)
                    return mergeFrom((EcgLeadInfo) other);
                super.mergeFrom(other);
                return this;
            }

            /**
             * Appends other's elements to each list. Example: a builder with supportedLeads [A]
             * merged with other [B, C] gives [A, B, C]. Duplicates are kept and no sorting
             * happens.
             */
            public Builder mergeFrom(EcgLeadInfo other) {
                if (other == EcgLeadInfo.getDefaultInstance()) return this;
                if (!other.supportedLeads_.isEmpty()) {
                    // When this list is empty, other's list is adopted by reference and the
                    // ownership bit cleared, which avoids a copy until this builder next changes
                    // the list.
                    if (supportedLeads_.isEmpty()) {
                        supportedLeads_ = other.supportedLeads_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise the current list is turned into an owned ArrayList if needed,
                        // then extended.
                        ensureSupportedLeadsIsMutable();
                        supportedLeads_.addAll(other.supportedLeads_);
                    }
                    onChanged();
                }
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
                if (!other.attachedLeads_.isEmpty()) {
                    if (attachedLeads_.isEmpty()) {
                        attachedLeads_ = other.attachedLeads_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureAttachedLeadsIsMutable();
                        attachedLeads_.addAll(other.attachedLeads_);
                    }
                    onChanged();
                }

                // Unknown fields are also combined, so unrecognised lead numbers from other are
                // carried along.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * No field is required, so building never fails this check.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Merges one parsed EcgLeadInfo from the stream. On error, the partial message is
             * still merged in the finally block before the exception leaves.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                EcgLeadInfo parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (EcgLeadInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Copy-on-write step: a list that is not owned, such as the empty default or one
             * shared with a message, is copied into a new ArrayList and marked as owned. An
             * already owned list is left as it is.
             */
            private void ensureSupportedLeadsIsMutable() {
                if ((bitField0_ & 0x00000001) != 0x00000001) {
                    supportedLeads_ = new ArrayList<Lead>(supportedLeads_);
                    bitField0_ |= 0x00000001;
                }
            }
            private void ensureSelectedLeadsIsMutable() {
                if ((bitField0_ & 0x00000002) != 0x00000002) {
                    selectedLeads_ = new ArrayList<Lead>(selectedLeads_);
                    bitField0_ |= 0x00000002;
                }
            }
            private void ensureAttachedLeadsIsMutable() {
                if ((bitField0_ & 0x00000004) != 0x00000004) {
                    attachedLeads_ = new ArrayList<Lead>(attachedLeads_);
                    bitField0_ |= 0x00000004;
                }
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ResponseOuterClass.internal_static_info_get_Response_EcgLeadInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(EcgLeadInfo.class, Builder.class);
            }
        }

        /**
         * Sets all three lists to the immutable empty list, never null.
         */
        private void initFields() {
            supportedLeads_ = Collections.emptyList();
            selectedLeads_ = Collections.emptyList();
            attachedLeads_ = Collections.emptyList();
        }

        /**
         * No required fields, so after the first call the cache always holds 1.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Returns the stored list without copying; it is the unmodifiable or empty list set at
         * construction.
         */
        public List<Lead> getSelectedLeadsList() {
            return selectedLeads_;
        }

        public List<Lead> getAttachedLeadsList() {
            return attachedLeads_;
        }
        /**
         * Counts only recognised leads; unrecognised numbers are in the unknown fields, not in
         * this list.
         */
        public int getAttachedLeadsCount() {
            return attachedLeads_.size();
        }

        /**
         * Writes every element with its own tag, unpacked, even if the input was packed. The order
         * is field 1 supportedLeads, field 2 attachedLeads, field 3 selectedLeads, then unknown
         * fields, which include unrecognised lead numbers after all recognised ones.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            int i;
            for (i = 0; i < supportedLeads_.size(); i++) {
                output.writeEnum(1, supportedLeads_.get(i).getNumber());
            }
            for (i = 0; i < attachedLeads_.size(); i++) {
                output.writeEnum(2, attachedLeads_.get(i).getNumber());
            }
            for (i = 0; i < selectedLeads_.size(); i++) {
                output.writeEnum(3, selectedLeads_.get(i).getNumber());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Each element costs one tag byte plus its varint. The tag fits in one byte because fields
         * 1 to 3 with the varint wire type give tags 8, 16 and 24, all under 128. Example: three
         * supported leads whose numbers are each below 128 add 3 + 3 = 6 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            int dataSize = 0;
            for (int i = 0; i < supportedLeads_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeEnumSizeNoTag(supportedLeads_.get(i).getNumber());
            }
            size += dataSize;
            // This term is the per-element tag byte and must stay in step with writeTo's unpacked
            // output.
            size += 1 * supportedLeads_.size();
            dataSize = 0;
            for (int i = 0; i < attachedLeads_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeEnumSizeNoTag(attachedLeads_.get(i).getNumber());
            }
            size += dataSize;
            size += 1 * attachedLeads_.size();
            dataSize = 0;
            for (int i = 0; i < selectedLeads_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeEnumSizeNoTag(selectedLeads_.get(i).getNumber());
            }
            size += dataSize;
            size += 1 * selectedLeads_.size();
            size += getUnknownFields().getSerializedSize();

            memoizedSerializedSize = size;
            return size;
        }

    }

    /**
     * Callers reach the lead lists through the EcgLeadInfo class itself; this interface adds
     * nothing beyond MessageOrBuilder.
     */
    public interface EcgLeadInfoOrBuilder extends MessageOrBuilder {
        //empty interface
    }

    /**
     * <pre>
     * Number of recorded entities in the storage
     * </pre>
     *
     * Protobuf type {@code info.get.Response.StorageSummary}
     */
    public static final class StorageSummary extends GeneratedMessage implements StorageSummaryOrBuilder {

        /**
         * Shared empty instance with all counts 0 and no presence bits set.
         */
        private static final StorageSummary defaultInstance = new StorageSummary(true);
        /**
         * Presence bits 0x01 to 0x80 follow fields 1 to 8 in order: ecgRecordCount, rrRecordCount,
         * activitySampleCount, fallCount, temperatureSampleCount, conductivityRecordCount,
         * buttonPressCount, annotationCount.
         */
        private int bitField0_;
        // optional int32 ecgRecordCount = 1;
        private int ecgRecordCount_;
        // optional int32 rrRecordCount = 2;
        private int rrRecordCount_;
        // optional int32 activitySampleCount = 3;
        private int activitySampleCount_;
        // optional int32 fallCount = 4;
        private int fallCount_;
        // optional int32 temperatureSampleCount = 5;
        private int temperatureSampleCount_;
        // optional int32 conductivityRecordCount = 6;
        private int conductivityRecordCount_;
        // optional int32 buttonPressCount = 7;
        private int buttonPressCount_;
        // optional int32 annotationCount = 8;
        private int annotationCount_;

        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            defaultInstance.initFields();
        }

        private StorageSummary(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private StorageSummary(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static StorageSummary getDefaultInstance() {
            return defaultInstance;
        }

        public StorageSummary getDefaultInstanceForType() {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }
        /**
         * Every known field is a varint, so each tag is the field number times 8, from 8 for field
         * 1 up to 64 for field 8. If a field occurs again, its later value overwrites the earlier
         * one.
         */
        private StorageSummary(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                                done = true;
                            break;
                        case 8: {
                            bitField0_ |= 0x00000001;
                            ecgRecordCount_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            rrRecordCount_ = input.readInt32();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            activitySampleCount_ = input.readInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            fallCount_ = input.readInt32();
                            break;
                        }
                        case 40: {
                            bitField0_ |= 0x00000010;
                            temperatureSampleCount_ = input.readInt32();
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            conductivityRecordCount_ = input.readInt32();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            buttonPressCount_ = input.readInt32();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            annotationCount_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the counts read so far, so a builder merging from a stream can keep
                // them.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ResponseOuterClass.internal_static_info_get_Response_StorageSummary_fieldAccessorTable.ensureFieldAccessorsInitialized(StorageSummary.class, Builder.class);
        }

        /**
         * Parses without a required-field check, which makes no difference here because
         * StorageSummary declares none.
         */
        public static Parser<StorageSummary> PARSER = new AbstractParser<StorageSummary>() {
            public StorageSummary parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new StorageSummary(input, extensionRegistry);
            }
        };

        public Parser<StorageSummary> getParserForType() {
            return PARSER;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts from a builder with no counts set, so the result has exactly the prototype's
         * present counts.
         */
        public static Builder newBuilder(StorageSummary prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(final BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * <pre>
         * Number of recorded entities in the storage
         * </pre>
         *
         * Protobuf type {@code info.get.Response.StorageSummary}
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements StorageSummaryOrBuilder {

            /**
             * Same presence-bit layout as the message, copied bit for bit by buildPartial.
             */
            private int bitField0_;

            // optional int32 ecgRecordCount = 1;
            private int ecgRecordCount_;
            // optional int32 rrRecordCount = 2;
            private int rrRecordCount_;
            // optional int32 activitySampleCount = 3;
            private int activitySampleCount_;
            // optional int32 fallCount = 4;
            private int fallCount_;
            // optional int32 temperatureSampleCount = 5;
            private int temperatureSampleCount_;
            // optional int32 conductivityRecordCount = 6;
            private int conductivityRecordCount_;
            // optional int32 buttonPressCount = 7;
            private int buttonPressCount_;
            // optional int32 annotationCount = 8;
            private int annotationCount_;

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Takes a snapshot of the current counts through buildPartial and merges them into a
             * fresh builder.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ResponseOuterClass.internal_static_info_get_Response_StorageSummary_descriptor;
            }

            public StorageSummary getDefaultInstanceForType() {
                return StorageSummary.getDefaultInstance();
            }

            /**
             * Never throws for a missing field, because StorageSummary.isInitialized is always
             * true.
             */
            public StorageSummary build() {
                StorageSummary result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies all eight counts, present or not, then only the bits that are set, so absent
             * counts read as 0 with has false.
             */
            public StorageSummary buildPartial() {
                StorageSummary result = new StorageSummary(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // optional int32 ecgRecordCount = 1;
                if (((from_bitField0_ & 0x00000001) == 0x00000001))
                    to_bitField0_ |= 0x00000001;
                result.ecgRecordCount_= ecgRecordCount_;
                // optional int32 rrRecordCount = 2;
                if (((from_bitField0_ & 0x00000002) == 0x00000002))
                    to_bitField0_ |= 0x00000002;
                result.rrRecordCount_= rrRecordCount_;
                // optional int32 activitySampleCount = 3;
                if (((from_bitField0_ & 0x00000004) == 0x00000004))
                    to_bitField0_ |= 0x00000004;
                result.activitySampleCount_= activitySampleCount_;
                // optional int32 fallCount = 4;
                if (((from_bitField0_ & 0x00000008) == 0x00000008))
                    to_bitField0_ |= 0x00000008;
                result.fallCount_= fallCount_;
                // optional int32 temperatureSampleCount = 5;
                if (((from_bitField0_ & 0x00000010) == 0x00000010))
                    to_bitField0_ |= 0x00000010;
                result.temperatureSampleCount_= temperatureSampleCount_;
                // optional int32 conductivityRecordCount = 6;
                if (((from_bitField0_ & 0x00000020) == 0x00000020))
                    to_bitField0_ |= 0x00000020;
                result.conductivityRecordCount_= conductivityRecordCount_;
                // optional int32 buttonPressCount = 7;
                if (((from_bitField0_ & 0x00000040) == 0x00000040))
                    to_bitField0_ |= 0x00000040;
                result.buttonPressCount_= buttonPressCount_;
                // optional int32 annotationCount = 8;
                if (((from_bitField0_ & 0x00000080) == 0x00000080))
                    to_bitField0_ |= 0x00000080;
                result.annotationCount_= annotationCount_;

                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Fast path for StorageSummary; other message types use the library's descriptor-based
             * merge.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof StorageSummary)
                    return mergeFrom((StorageSummary) other);
                super.mergeFrom(other);
                return this;
            }

            /**
             * Present counts in other overwrite this builder's counts; they are not added.
             * Example: merging ecgRecordCount=5 into a builder holding 3 gives 5, not 8.
             */
            public Builder mergeFrom(StorageSummary other) {
                if (other == StorageSummary.getDefaultInstance()) return this;
                // optional int32 ecgRecordCount = 1;
                if (other.hasEcgRecordCount()) setEcgRecordCount(other.getEcgRecordCount());
                // optional int32 rrRecordCount = 2;
                if (other.hasRrRecordCount()) setRrRecordCount(other.getRrRecordCount());
                // optional int32 activitySampleCount = 3;
                if (other.hasActivitySampleCount()) setActivitySampleCount(other.getActivitySampleCount());
                // optional int32 fallCount = 4;
                if (other.hasFallCount()) setFallCount(other.getFallCount());
                // optional int32 temperatureSampleCount = 5;
                if (other.hasTemperatureSampleCount()) setTemperatureSampleCount(other.getTemperatureSampleCount());
                // optional int32 conductivityRecordCount = 6;
                if (other.hasConductivityRecordCount()) setConductivityRecordCount(other.getConductivityRecordCount());
                // optional int32 buttonPressCount = 7;
                if (other.hasButtonPressCount()) setButtonPressCount(other.getButtonPressCount());
                // optional int32 annotationCount = 8;
                if (other.hasAnnotationCount()) setAnnotationCount(other.getAnnotationCount());

                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Merges one parsed summary from the stream. A partial result is still merged before a
             * parse error is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                StorageSummary parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (StorageSummary) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            // optional int32 ecgRecordCount = 1;
            public Builder setEcgRecordCount(int value) {
                // Presence is set even for 0, so a zero count is still written. Each setter below
                // follows the same pattern with its own bit.
                bitField0_ |= 0x00000001;
                ecgRecordCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 rrRecordCount = 2;
            public Builder setRrRecordCount(int value) {
                bitField0_ |= 0x00000002;
                rrRecordCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 activitySampleCount = 3;
            public Builder setActivitySampleCount(int value) {
                bitField0_ |= 0x00000004;
                activitySampleCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 fallCount = 4;
            public Builder setFallCount(int value) {
                bitField0_ |= 0x00000008;
                fallCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 temperatureSampleCount = 5;
            public Builder setTemperatureSampleCount(int value) {
                bitField0_ |= 0x00000010;
                temperatureSampleCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 conductivityRecordCount = 6;
            public Builder setConductivityRecordCount(int value) {
                bitField0_ |= 0x00000020;
                conductivityRecordCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 buttonPressCount = 7;
            public Builder setButtonPressCount(int value) {
                bitField0_ |= 0x00000040;
                buttonPressCount_ = value;
                onChanged();
                return this;
            }

            // optional int32 annotationCount = 8;
            public Builder setAnnotationCount(int value) {
                bitField0_ |= 0x00000080;
                annotationCount_ = value;
                onChanged();
                return this;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ResponseOuterClass.internal_static_info_get_Response_StorageSummary_fieldAccessorTable.ensureFieldAccessorsInitialized(StorageSummary.class, Builder.class);
            }
        }

        private void initFields() {
            ecgRecordCount_ = 0;
            rrRecordCount_ = 0;
            activitySampleCount_ = 0;
            fallCount_ = 0;
            temperatureSampleCount_ = 0;
            conductivityRecordCount_ = 0;
            buttonPressCount_ = 0;
            annotationCount_ = 0;
        }

        /**
         * No required fields, so the cached answer is always 1 after the first call.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public boolean hasEcgRecordCount() {
            return ((bitField0_ & 0x00000001) == 0x00000001);    }
        /**
         * Returns 0 when absent; hasEcgRecordCount tells a real zero from a missing value. The
         * same holds for the getters below.
         */
        public int getEcgRecordCount() {
            return ecgRecordCount_;
        }

        public boolean hasRrRecordCount() {
            return ((bitField0_ & 0x00000002) == 0x00000002);    }
        public int getRrRecordCount() {
            return rrRecordCount_;
        }

        public boolean hasActivitySampleCount() {
            return ((bitField0_ & 0x00000004) == 0x00000004);    }
        public int getActivitySampleCount() {
            return activitySampleCount_;
        }

        public boolean hasFallCount() {
            return ((bitField0_ & 0x00000008) == 0x00000008);    }
        public int getFallCount() {
            return fallCount_;
        }

        public boolean hasTemperatureSampleCount() {
            return ((bitField0_ & 0x00000010) == 0x00000010);    }
        public int getTemperatureSampleCount() {
            return temperatureSampleCount_;
        }

        public boolean hasConductivityRecordCount() {
            return ((bitField0_ & 0x00000020) == 0x00000020);    }
        public int getConductivityRecordCount() {
            return conductivityRecordCount_;
        }

        public boolean hasButtonPressCount() {
            return ((bitField0_ & 0x00000040) == 0x00000040);    }
        public int getButtonPressCount() {
            return buttonPressCount_;
        }

        public boolean hasAnnotationCount() {
            return ((bitField0_ & 0x00000080) == 0x00000080);    }
        public int getAnnotationCount() {
            return annotationCount_;
        }

        /**
         * Writes present counts in field order 1 to 8, then unknown fields; absent counts produce
         * no bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, ecgRecordCount_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, rrRecordCount_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt32(3, activitySampleCount_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt32(4, fallCount_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeInt32(5, temperatureSampleCount_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeInt32(6, conductivityRecordCount_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt32(7, buttonPressCount_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeInt32(8, annotationCount_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Each present count costs one tag byte plus its varint. Values 0 to 127 take one data
         * byte, so a count of 300 takes 1 + 2 = 3 bytes, and a negative count takes 1 + 10 = 11
         * bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, ecgRecordCount_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeInt32Size(2, rrRecordCount_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeInt32Size(3, activitySampleCount_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeInt32Size(4, fallCount_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeInt32Size(5, temperatureSampleCount_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeInt32Size(6, conductivityRecordCount_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeInt32Size(7, buttonPressCount_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeInt32Size(8, annotationCount_);
            }
            size += getUnknownFields().getSerializedSize();

            memoizedSerializedSize = size;
            return size;
        }

    }

    /**
     * Only the MessageOrBuilder members are required of StorageSummary and its Builder; the count
     * accessors are declared on the classes directly.
     */
    public interface StorageSummaryOrBuilder extends MessageOrBuilder {
        //empty interface
    }

}
