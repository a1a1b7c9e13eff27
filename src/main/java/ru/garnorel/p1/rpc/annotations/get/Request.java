/*
 * Holds an immutable query message with two optional int fields, limit and offset, and two
 * optional Timestamp fields, from and to, and converts it to and from the protobuf wire format.
 * Parsing runs through PARSER into the stream constructor, which reads tags until the end of input
 * and records each field's presence in bitField0_. writeTo and getSerializedSize emit only fields
 * whose presence bit is set, followed by the retained unknown fields. The nested Builder keeps its
 * own copy of the values and presence bits, and buildPartial copies them into a fresh Request.
 * Reflective field access comes from RequestOuterClass, whose accessor table is bound here to both
 * classes.
 */
package ru.garnorel.p1.rpc.annotations.get;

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

public final class Request extends GeneratedMessage implements RequestOrBuilder {
    /**
     * Builds each message through the stream constructor below. On malformed input, that
     * constructor throws with the partially read message attached.
     */
    public static Parser<Request> PARSER = new AbstractParser<Request>() {
        @Override
        public Request parsePartialFrom(CodedInputStream cis, ExtensionRegistryLite ers)
                throws InvalidProtocolBufferException {
            return new Request(cis, ers);
        }
    };
    /**
     * Created with the no-init constructor, so its message fields stay null until the static block
     * runs initFields. It is the shared empty instance that mergeFrom(Request) compares against by
     * identity.
     */
    private static final Request defaultInstance = new Request(true);
    /**
     * Cached result of isInitialized: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cached byte count from getSerializedSize; -1 means not yet computed.
     */
    private int memoizedSerializedSize = -1;
    private Timestamp to_;
    /**
     * Presence bits: 0x1 is limit, 0x2 is offset, 0x4 is from and 0x8 is to. A field whose bit is
     * clear is not written, and its has method reports false.
     */
    private int bitField0_;
    private Timestamp from_;
    private int offset_;
    private int limit_;
    /**
     * Fields read from the wire that this message does not recognise; writeTo writes them back out
     * after the known fields.
     */
    private final UnknownFieldSet unknownFields;

    static {
        // Without this call, the default instance's from_ and to_ would be null, because the
        // boolean constructor skips initFields.
        defaultInstance.initFields();
    }

    /**
     * Used by Builder.buildPartial, which assigns the field values and presence bits after this
     * constructor returns.
     */
    private Request(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * The flag is never read; the distinct signature only separates this constructor, used for the
     * default instance, from the others.
     */
    private Request(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static Request getDefaultInstance() {
        return defaultInstance;
    }

    public Request getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads one message from the stream. Each tag is the field number shifted left three bits plus
     * the wire type: 8 is field 1 as a varint (limit), 16 is field 2 as a varint (offset), 26 is
     * field 3 length-delimited (from), and 34 is field 4 length-delimited (to).
     */
    private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from defaults, so absent message fields read as the Timestamp default instance
        // instead of null.
        initFields();
        boolean done = false;

        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            while (!done) {
                try {
                    int tag = input.readTag();
                    Timestamp.Builder subBuilder;
                    switch (tag) {
                        // readTag returns 0 at the end of the input, which ends the loop.
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 0x1;
                            // If field 1 appears more than once, the last value read wins.
                            this.limit_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 0x2;
                            this.offset_ = input.readInt32();
                            break;
                        case 26:
                            subBuilder = null;
                            // If from already appeared earlier in the stream, the new occurrence
                            // is merged into the old value instead of replacing it. Fields set in
                            // the new value override, and fields it leaves unset are kept.
                            if ((this.bitField0_ & 0x4) == 4) {
                                subBuilder = this.from_.toBuilder();
                            }
                            this.from_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.from_);
                                this.from_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 0x4;
                            break;
                        case 34:
                            subBuilder = null;
                            // Applies the same merge-on-repeat rule as from, here for to.
                            if ((this.bitField0_ & 0x8) == 8) {
                                subBuilder = this.to_.toBuilder();
                            }
                            this.to_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.to_);
                                this.to_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 0x8;
                            break;
                        default:
                            // Unrecognised tags are stored in unknownFields; a false return stops
                            // parsing.
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches this partially filled message, so
                    // Builder.mergeFrom(CodedInputStream) can still merge what was read.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    // Other I/O failures are wrapped so that callers see one exception type, again
                    // carrying the partial message.
                    throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                }
            }
        } finally {
            // Runs on both success and failure, so even a partially parsed message carries the
            // unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Binds the reflective accessors for this class and Builder on first use; later calls reuse
     * the same table.
     */
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return RequestOuterClass.internal_static_annotations_get_Request_fieldAccessorTable
                .ensureFieldAccessorsInitialized(Request.class, Builder.class);
    }

    public Parser<Request> getParserForType() {
        return PARSER;
    }

    public boolean hasLimit() {
        // Bit 0x1 is set by parsing tag 8 or by Builder.setLimit.
        return (this.bitField0_ & 0x1) == 1;
    }

    /**
     * Returns 0 when the field is absent; use hasLimit to tell an absent field from an explicit 0.
     */
    public int getLimit() {
        return this.limit_;
    }

    public boolean hasOffset() {
        return (this.bitField0_ & 0x2) == 2;
    }

    public int getOffset() {
        return this.offset_;
    }

    public boolean hasFrom() {
        return (this.bitField0_ & 0x4) == 4;
    }

    /**
     * For a parsed or built message, an absent field returns the Timestamp default instance rather
     * than null.
     */
    public Timestamp getFrom() {
        return this.from_;
    }

    public boolean hasTo() {
        return (this.bitField0_ & 0x8) == 8;
    }

    public Timestamp getTo() {
        return this.to_;
    }

    /**
     * Supplies the defaults for the shared default instance and for the start of parsing.
     */
    private void initFields() {
        this.limit_ = 0;
        this.offset_ = 0;
        this.from_ = Timestamp.getDefaultInstance();
        this.to_ = Timestamp.getDefaultInstance();
    }

    /**
     * No fields are required, so there is nothing to check, and the first call stores true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        this.memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Computes and caches the sizes first. writeMessage prefixes each nested Timestamp with
        // its length, taken from that message's own serialized size.
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 1) {
            // Fields go on the wire in field-number order, 1 to 4, followed by any unknown fields.
            output.writeInt32(1, this.limit_);
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeInt32(2, this.offset_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeMessage(3, this.from_);
        }
        if ((this.bitField0_ & 0x8) == 8) {
            output.writeMessage(4, this.to_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * The result can be cached because a message's fields are not assigned again after parsing or
     * buildPartial finishes. Example: with only limit=5 set, one tag byte plus one varint byte
     * gives 2. A negative int32 takes 10 varint bytes.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if ((this.bitField0_ & 0x1) == 1) {
            size += CodedOutputStream.computeInt32Size(1, this.limit_);
        }
        if ((this.bitField0_ & 0x2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.offset_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, this.from_);
        }
        if ((this.bitField0_ & 0x8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.to_);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Returns a builder holding this prototype's present fields, copied in through
     * mergeFrom(Request).
     */
    public static Builder newBuilder(Request prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }

    /**
     * Creates a builder attached to a parent builder, so edits to it are reported to that parent.
     */
    protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable counterpart of Request with its own presence bits. Each of from and to is held
     * either as a plain Timestamp or, once its SingleFieldBuilder exists, inside that builder,
     * with the plain field set to null.
     */
    public static final class Builder extends GeneratedMessage.Builder<Builder> implements RequestOrBuilder {
        private int bitField0_;
        private int limit_;
        private int offset_;
        private Timestamp from_ = Timestamp.getDefaultInstance();
        /**
         * Created lazily. When non-null, it owns the current from value and from_ is null.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fromBuilder_;
        private Timestamp to_ = Timestamp.getDefaultInstance();
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> toBuilder_;

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            GeneratedMessage.FieldAccessorTable table = RequestOuterClass.internal_static_annotations_get_Request_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(Request.class, Builder.class);
            return table;
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessage.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * Creates the nested field builders eagerly only when the alwaysUseFieldBuilders flag is
         * set; otherwise they stay null until needed.
         */
        private void maybeForceBuilderInitialization() {
            if (Request.alwaysUseFieldBuilders) {
                getFromFieldBuilder();
                getToFieldBuilder();
            }
        }

        private static Builder create() {
            Builder builder = new Builder();
            return builder;
        }

        /**
         * Copies by building a partial message and merging it into a fresh builder, so presence
         * bits and unknown fields carry over.
         */
        public Builder clone() {
            Builder builder = create().mergeFrom(buildPartial());
            return builder;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            Descriptors.Descriptor descriptor = RequestOuterClass.internal_static_annotations_get_Request_descriptor;
            return descriptor;
        }

        public Request getDefaultInstanceForType() {
            Request request = Request.getDefaultInstance();
            return request;
        }

        /**
         * Throws only when isInitialized is false. Request.isInitialized never returns false, so
         * this behaves like buildPartial.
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
            // Presence bits are copied one by one into to_bit, while values are copied whether or
            // not their bit is set. Example: after setLimit(5) and mergeFrom(ts), bitField0_ is
            // 0x5. The result also gets 0x5, so hasOffset is false and getOffset returns the
            // builder's 0.
            int from_bit = this.bitField0_;
            int to_bit = 0;
            if ((from_bit & 0x1) == 1) {
                to_bit |= 1;
            }
            result.limit_ = this.limit_;
            if ((from_bit & 0x2) == 2) {
                to_bit |= 2;
            }
            result.offset_ = this.offset_;
            if ((from_bit & 0x4) == 4) {
                to_bit |= 4;
            }
            // When a field builder exists it holds the value, because from_ was set to null when
            // that builder was created.
            if (this.fromBuilder_ == null) {
                result.from_ = this.from_;
            } else {
                result.from_ = this.fromBuilder_.build();
            }
            if ((from_bit & 0x8) == 8) {
                to_bit |= 8;
            }
            if (this.toBuilder_ == null) {
                result.to_ = this.to_;
            } else {
                result.to_ = this.toBuilder_.build();
            }
            result.bitField0_ = to_bit;
            // Notifies the base builder that a message was built from its current state.
            onBuilt();
            return result;
        }

        /**
         * A Request goes through the typed merge below; any other message is merged by the base
         * class.
         */
        public Builder mergeFrom(Message other) {
            if ((other instanceof Request)) {
                return mergeFrom((Request) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(Request other) {
            // The identity check skips the shared empty instance, which has no present fields.
            if (other == Request.getDefaultInstance()) {
                return this;
            }
            // Scalar fields present in other overwrite this builder's values, while from and to
            // are merged into the existing values.
            if (other.hasLimit()) {
                setLimit(other.getLimit());
            }
            if (other.hasOffset()) {
                setOffset(other.getOffset());
            }
            if (other.hasFrom()) {
                // Resolves to mergeFrom(Timestamp), the merge for the from field, not a
                // whole-message merge.
                mergeFrom(other.getFrom());
            }
            if (other.hasTo()) {
                mergeTo(other.getTo());
            }
            mergeUnknownFields(other.getUnknownFields());
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * On a parse error, the finally block still merges the partially read message before the
         * exception propagates, so the builder keeps whatever fields were read.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            Request parsedMessage = null;
            try {
                parsedMessage = Request.PARSER.parsePartialFrom(input, extensionRegistry);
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

        public Builder setLimit(int value) {
            this.bitField0_ |= 1;
            this.limit_ = value;
            onChanged();
            return this;
        }

        public Builder clearLimit() {
            // -2 has every bit set except 0x1, so only the limit presence bit is cleared. The
            // value goes back to 0 to match an absent field.
            this.bitField0_ &= -2;
            this.limit_ = 0;
            onChanged();
            return this;
        }

        /**
         * Overwrites any earlier offset and marks it present.
         */
        public Builder setOffset(int value) {
            this.bitField0_ |= 2;
            this.offset_ = value;
            onChanged();
            return this;
        }

        /**
         * Reads through the field builder when one exists, since from_ is null then.
         */
        public Timestamp getFrom() {
            if (this.fromBuilder_ == null) {
                return this.from_;
            }
            return this.fromBuilder_.getMessage();
        }

        /**
         * Merge for the from field. If from is already present with a non-default value, fields
         * set in value override and the rest are kept; otherwise value replaces it outright.
         * Either way, from ends up present.
         */
        public Builder mergeFrom(Timestamp value) {
            if (this.fromBuilder_ == null) {
                if (((this.bitField0_ & 0x4) == 4) && (this.from_ != Timestamp.getDefaultInstance())) {
                    this.from_ = Timestamp.newBuilder(this.from_).mergeFrom(value).buildPartial();
                } else {
                    this.from_ = value;
                }
                onChanged();
            } else {
                this.fromBuilder_.mergeFrom(value);
            }
            this.bitField0_ |= 4;
            return this;
        }

        /**
         * Creates the field builder once from the current value and hands ownership to it. After
         * that, reads and merges for from go through fromBuilder_.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getFromFieldBuilder() {
            if (this.fromBuilder_ == null) {
                this.fromBuilder_ =
                        new SingleFieldBuilder<>(getFrom(), getParentForChildren(), isClean());

                this.from_ = null;
            }
            return this.fromBuilder_;
        }

        /**
         * Works like getFrom, here for to.
         */
        public Timestamp getTo() {
            if (this.toBuilder_ == null) {
                return this.to_;
            }
            return this.toBuilder_.getMessage();
        }

        /**
         * Applies the same merge rule as mergeFrom(Timestamp) to the to field, with presence bit
         * 0x8.
         */
        public Builder mergeTo(Timestamp value) {
            if (this.toBuilder_ == null) {
                if (((this.bitField0_ & 0x8) == 8) && (this.to_ != Timestamp.getDefaultInstance())) {
                    this.to_ = Timestamp.newBuilder(this.to_).mergeFrom(value).buildPartial();
                } else {
                    this.to_ = value;
                }
                onChanged();
            } else {
                this.toBuilder_.mergeFrom(value);
            }
            this.bitField0_ |= 8;
            return this;
        }

        /**
         * Performs the same handoff as getFromFieldBuilder, here for to.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getToFieldBuilder() {
            if (this.toBuilder_ == null) {
                this.toBuilder_ =
                        new SingleFieldBuilder<>(getTo(), getParentForChildren(), isClean());

                this.to_ = null;
            }
            return this.toBuilder_;
        }
    }
}
