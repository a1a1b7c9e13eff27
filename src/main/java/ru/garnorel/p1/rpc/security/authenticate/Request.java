/*
 * Message type for the security.authenticate request, carrying one optional byte string, clientId,
 * plus any unknown fields, with its parser and builder. PARSER decodes bytes through a private
 * constructor that reads tags until end of input. Builder sets or merges clientId, and
 * buildPartial copies the value and presence bit into a fresh instance. Serialization writes
 * clientId only when its presence bit is set. Descriptors and reflection accessors come from
 * RequestOuterClass in this package.
 */
package ru.garnorel.p1.rpc.security.authenticate;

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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class Request extends GeneratedMessage implements RequestOrBuilder {
  // Use Request.newBuilder() to construct.
  private Request(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  private Request(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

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
   * Starts from initFields defaults and stops at tag 0 (end of input) or when parseUnknownField
   * reports a group end.
   */
  private Request(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
          // Any tag other than 10 is kept in unknownFields so it survives re-serialization;
          // placing default before case 10 does not affect matching.
          default: {
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is (1 << 3) | 2, field 1 length-delimited; a repeated occurrence replaces the
          // earlier value.
          case 10: {
            bitField0_ |= 0x00000001;
            clientId_ = input.readBytes();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this lets Builder.mergeFrom(CodedInputStream, ...) merge whatever was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This runs on both paths, so a partial message also has its unknown fields built.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return RequestOuterClass.internal_static_security_authenticate_Request_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Request.class, Request.Builder.class);
  }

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
   * Bit 0x1 records presence; when it is clear getClientId returns the initFields default, so only
   * hasClientId tells unset apart from a set value equal to that default.
   */
  private int bitField0_;
  // optional bytes client_id = 1;
  private ByteString clientId_;
  public boolean hasClientId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public ByteString getClientId() {
    return clientId_;
  }

  private void initFields() {
    clientId_ = ByteString.EMPTY;
  }
  private byte memoizedIsInitialized = -1;
  /**
   * With no checks to make, this always caches 1 and returns true, so Builder.build never throws
   * for this type.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Warms the size cache; unlike Response, nothing below reads a value this memoizes, so the
    // written bytes depend only on the presence bit and the unknown fields.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, clientId_);
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  /**
   * Cached after the first call. Example: a 16-byte clientId costs 1 tag byte, 1 length byte and
   * 16 data bytes, 18 in total, plus unknown fields; an unset clientId adds 0.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeBytesSize(1, clientId_);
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
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return new Builder(parent);
  }

  public static final class Builder extends GeneratedMessage.Builder<Builder> implements RequestOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return RequestOuterClass.internal_static_security_authenticate_Request_fieldAccessorTable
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

    public Descriptors.Descriptor getDescriptorForType() {
      return RequestOuterClass.internal_static_security_authenticate_Request_descriptor;
    }

    public Request getDefaultInstanceForType() {
      return Request.getDefaultInstance();
    }

    public Request build() {
      Request result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * The result shares clientId_ with the builder; ByteString cannot be changed after creation,
     * and setClientId replaces the reference, so later builder calls leave the built message as it
     * was.
     */
    public Request buildPartial() {
      Request result = new Request(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.clientId_ = clientId_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(Message other) {
      if (other instanceof Request) {
        return mergeFrom((Request) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging the default instance does nothing; otherwise clientId is overwritten only when set
     * in other, and unknown fields are merged.
     */
    public Builder mergeFrom(Request other) {
      if (other == Request.getDefaultInstance()) return this;
      if (other.hasClientId()) {
        setClientId(other.getClientId());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return true;
    }

    /**
     * On a parse error, the partially read message is still merged in the finally block before the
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
    private int bitField0_;

    // optional bytes client_id = 1;
    private ByteString clientId_ = ByteString.EMPTY;
    /**
     * Rejecting null here keeps clientId_ non-null on every path; any accepted value sets the
     * presence bit.
     */
    public Builder setClientId(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      clientId_ = value;
      onChanged();
      return this;
    }
  }
  static {
    // The shared default instance gets no presence bits and the initFields clientId;
    // mergeFrom(Request) returns early when handed this instance.
    defaultInstance = new Request(true);
    defaultInstance.initFields();
  }
}
