/*
 * An immutable message with two optional Timestamp fields: from (field 1) and to (field 2). Bits 1
 * and 2 of bitField0_ record which fields are present. The stream constructor parses tags and
 * keeps unrecognised fields, while writeTo and getSerializedSize emit only the present fields and
 * then the unknown ones. Builder collects values either in plain fields or in lazily created
 * SingleFieldBuilders, and buildPartial copies the values and presence bits into a new Request. A
 * shared default instance, with no fields present, is created once in the static initialiser.
 */
package ru.garnorel.p1.rpc.annotations.delete;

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
     * Entry point for parsing from a stream, also used by Builder.mergeFrom(CodedInputStream);
     * each call builds a new Request through the stream constructor.
     */
    public static Parser<Request> PARSER = new AbstractParser<Request>() {
        public Request parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Request(input, extensionRegistry);
        }
    };
    private static final Request defaultInstance;

    static {
        // The noInit constructor sets no fields, so initFields fills both with Timestamp defaults;
        // bitField0_ stays 0, so hasFrom and hasTo report false on the default.
        Request instance = new Request(true);
        defaultInstance = instance;
        instance.initFields();
    }

    /**
     * -1 means not yet computed; the shown code only ever stores 1 here.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; getSerializedSize fills it on first call and reuses it
     * afterwards.
     */
    private int memoizedSerializedSize = -1;
    private Timestamp to_;
    private int bitField0_;
    private Timestamp from_;
    private final UnknownFieldSet unknownFields;

    public static Request getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Used only by Builder.buildPartial, which then assigns from_, to_ and bitField0_ directly on
     * the result.
     */
    private Request(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    private Request(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public Request getDefaultInstanceForType() {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Each tag is
     * the field number shifted left 3 bits, OR'd with the wire type, and length-delimited messages
     * use type 2, so 10 = (1<<3)|2 is from and 18 = (2<<3)|2 is to.
     */
    private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.initFields();
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();

                Timestamp.Builder subBuilder;
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        subBuilder = null;
                        // A repeated occurrence of field 1 is merged into the value already read
                        // rather than replacing it: fields set by the earlier copy survive unless
                        // the later copy sets them too.
                        if ((this.bitField0_ & 1) == 1) {
                            subBuilder = this.from_.toBuilder();
                        }

                        this.from_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.from_);
                            this.from_ = subBuilder.buildPartial();
                        }

                        this.bitField0_ |= 1;
                        break;
                    case 18:
                        subBuilder = null;
                        if ((this.bitField0_ & 2) == 2) {
                            subBuilder = this.to_.toBuilder();
                        }

                        this.to_ = input.readMessage(Timestamp.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.to_);
                            this.to_ = subBuilder.buildPartial();
                        }

                        this.bitField0_ |= 2;
                        break;
                    default:
                        // Unrecognised tags are stored in unknownFields so that writeTo can emit
                        // them again.
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled message lets Builder.mergeFrom(CodedInputStream) still
            // merge whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even an unfinished message carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return RequestOuterClass.internal_static_annotations_delete_Request_fieldAccessorTable.ensureFieldAccessorsInitialized(Request.class, Builder.class);
    }

    public Parser<Request> getParserForType() {
        return PARSER;
    }

    public boolean hasFrom() {
        return (this.bitField0_ & 1) == 1;
    }

    public Timestamp getFrom() {
        return this.from_;
    }

    public boolean hasTo() {
        return (this.bitField0_ & 2) == 2;
    }

    public Timestamp getTo() {
        return this.to_;
    }

    private void initFields() {
        this.from_ = Timestamp.getDefaultInstance();
        this.to_ = Timestamp.getDefaultInstance();
    }

    /**
     * No field is required, so once computed the answer is cached as 1 and true is returned.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the memoised size before writing; writeMessage prefixes each nested message with
        // its length.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeMessage(1, this.from_);
        }

        if ((this.bitField0_ & 2) == 2) {
            output.writeMessage(2, this.to_);
        }

        this.getUnknownFields().writeTo(output);
    }

    /**
     * Each present field costs one tag byte, a varint length and the nested size; for example, a
     * 5-byte Timestamp in from adds 1 + 1 + 5 = 7 bytes.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeMessageSize(1, this.from_);
            }

            if ((this.bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeMessageSize(2, this.to_);
            }

            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }
    }

    public static Request.Builder newBuilder() {
        return Request.Builder.create();
    }

    public Request.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Copies the prototype into a fresh builder through the typed mergeFrom, so only its present
     * fields become set.
     */
    public static Request.Builder newBuilder(Request prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Request.Builder toBuilder() {
        return newBuilder(this);
    }

    protected Request.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new Builder(parent);
    }

    /**
     * Builder holds each field in one of two places: a plain Timestamp, or a SingleFieldBuilder
     * once one is created, at which point the plain field is nulled. Both getters and buildPartial
     * check the builder first.
     */
    public static final class Builder extends GeneratedMessage.Builder<Request.Builder> implements RequestOrBuilder {
        private int bitField0_;
        private Timestamp from_;
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fromBuilder_;
        private Timestamp to_;
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> toBuilder_;

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return RequestOuterClass.internal_static_annotations_delete_Request_fieldAccessorTable.ensureFieldAccessorsInitialized(Request.class, Builder.class);
        }

        private Builder() {
            this.from_ = Timestamp.getDefaultInstance();
            this.to_ = Timestamp.getDefaultInstance();
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessage.BuilderParent parent) {
            super(parent);
            this.from_ = Timestamp.getDefaultInstance();
            this.to_ = Timestamp.getDefaultInstance();
            this.maybeForceBuilderInitialization();
        }

        /**
         * alwaysUseFieldBuilders is a library-wide flag; when it is set, both nested builders are
         * created at once instead of on demand.
         */
        private void maybeForceBuilderInitialization() {
            if (alwaysUseFieldBuilders) {
                this.getFromFieldBuilder();
                this.getToFieldBuilder();
            }

        }

        private static Request.Builder create() {
            return new Builder();
        }

        /**
         * Copies through a partial build, so the clone shares no nested builders with this one.
         */
        public Request.Builder clone() {
            return create().mergeFrom(this.buildPartial());
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return RequestOuterClass.internal_static_annotations_delete_Request_descriptor;
        }

        public Request getDefaultInstanceForType() {
            return Request.getDefaultInstance();
        }

        /**
         * Differs from buildPartial only by the isInitialized check on the result.
         */
        public Request build() {
            Request result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Presence bits are copied one by one into a fresh int. A value is copied even when its
         * bit is clear, which keeps the Timestamp default in that case.
         */
        public Request buildPartial() {
            Request result = new Request(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) == 1) {
                to_bitField0_ |= 1;
            }

            SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fieldBuilder = this.fromBuilder_;
            if (fieldBuilder == null) {
                result.from_ = this.from_;
            } else {
                result.from_ = fieldBuilder.build();
            }

            if ((from_bitField0_ & 2) == 2) {
                to_bitField0_ |= 2;
            }

            fieldBuilder = this.toBuilder_;
            if (fieldBuilder == null) {
                result.to_ = this.to_;
            } else {
                result.to_ = fieldBuilder.build();
            }

            result.bitField0_ = to_bitField0_;
            this.onBuilt();
            return result;
        }

        /**
         * Uses the typed merge when the argument is a Request; otherwise the superclass merges by
         * descriptor.
         */
        public Request.Builder mergeFrom(Message other) {
            if (other instanceof Request) {
                return this.mergeFrom((Request)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Request.Builder mergeFrom(Request other) {
            // Merging the default instance cannot change anything, so it returns at once.
            if (other == Request.getDefaultInstance()) {
                return this;
            } else {
                if (other.hasFrom()) {
                    // other.getFrom() is a Timestamp, so this resolves to the mergeFrom(Timestamp)
                    // overload, the field-level merge for from, and not to a message merge.
                    this.mergeFrom(other.getFrom());
                }

                if (other.hasTo()) {
                    this.mergeTo(other.getTo());
                }

                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If parsing fails, the partial message taken from the exception is still merged in the
         * finally block before the exception propagates.
         */
        public Request.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Request parsedMessage = null;

            try {
                parsedMessage = Request.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (Request)e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        public Timestamp getFrom() {
            SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fromBuilder = this.fromBuilder_;
            return fromBuilder == null ? this.from_ : fromBuilder.getMessage();
        }

        /**
         * Sets from by merging: if from is already present and not the default, value is merged
         * into a copy of it, otherwise value replaces it. Bit 1 is set in both branches.
         */
        public Request.Builder mergeFrom(Timestamp value) {
            SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> fromBuilder = this.fromBuilder_;
            if (fromBuilder == null) {
                if ((this.bitField0_ & 1) == 1 && this.from_ != Timestamp.getDefaultInstance()) {
                    this.from_ = Timestamp.newBuilder(this.from_).mergeFrom(value).buildPartial();
                } else {
                    this.from_ = value;
                }

                // Tells any parent builder that this builder changed.
                this.onChanged();
            } else {
                fromBuilder.mergeFrom(value);
            }

            this.bitField0_ |= 1;
            return this;
        }

        /**
         * Creates the nested builder on first use, seeded from the current value and the clean
         * state; from_ is then nulled, so fromBuilder_ becomes the only source for from.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getFromFieldBuilder() {
            if (this.fromBuilder_ == null) {
                this.fromBuilder_ = new SingleFieldBuilder<>(this.getFrom(), this.getParentForChildren(), this.isClean());
                this.from_ = null;
            }

            return this.fromBuilder_;
        }

        public Timestamp getTo() {
            SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> toBuilder = this.toBuilder_;
            return toBuilder == null ? this.to_ : toBuilder.getMessage();
        }

        /**
         * Same merge rules as mergeFrom(Timestamp), applied to to and bit 2.
         */
        public Request.Builder mergeTo(Timestamp value) {
            SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> toBuilder = this.toBuilder_;
            if (toBuilder == null) {
                if ((this.bitField0_ & 2) == 2 && this.to_ != Timestamp.getDefaultInstance()) {
                    this.to_ = Timestamp.newBuilder(this.to_).mergeFrom(value).buildPartial();
                } else {
                    this.to_ = value;
                }

                this.onChanged();
            } else {
                toBuilder.mergeFrom(value);
            }

            this.bitField0_ |= 2;
            return this;
        }

        /**
         * Same lazy hand-over as getFromFieldBuilder, applied to to_ and toBuilder_.
         */
        private SingleFieldBuilder<Timestamp, Timestamp.Builder, TimestampOrBuilder> getToFieldBuilder() {
            if (this.toBuilder_ == null) {
                this.toBuilder_ = new SingleFieldBuilder<>(this.getTo(), this.getParentForChildren(), this.isClean());
                this.to_ = null;
            }

            return this.toBuilder_;
        }
    }
}
