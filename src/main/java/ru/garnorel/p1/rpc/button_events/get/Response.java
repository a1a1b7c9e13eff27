/*
 * Immutable protobuf message carrying a repeated list of Timestamp messages as field 1, along with
 * unknown fields read from the wire. It is produced by the nested Builder through buildPartial, by
 * PARSER through the stream-reading constructor, or as the shared default instance whose list is
 * empty. Every path leaves an unmodifiable list. In the Builder, bit 0 of bitField0_ marks whether
 * its list is a private ArrayList, so a list already handed to a built message is copied before
 * any change. The serialized size is computed once and cached.
 */
package ru.garnorel.p1.rpc.button_events.get;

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

import ru.garnorel.p1.rpc.Timestamp;

public final class Response extends GeneratedMessage implements ResponseOrBuilder {
  // Use Response.newBuilder() to construct.
  private Response(GeneratedMessage.Builder<?> builder) {
    // buttonEvents_ stays null here; buildPartial sets it immediately after this constructor
    // returns.
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Called only by the static block, which then runs initFields so the default list is empty
   * rather than null.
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
   * Loops over tags until tag 0 ends the input or parseUnknownField reports an end-group tag. Tag
   * 10 equals (1 << 3) | 2, field 1 length-delimited, and each occurrence appends one Timestamp.
   */
  private Response(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Bit 0 says whether buttonEvents_ is a fresh ArrayList; until the first tag 10 it is still
    // the shared empty list set by initFields.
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
            // Other tags, such as 18 for field 2, go into unknownFields so writeTo emits them
            // again.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              buttonEvents_ = new ArrayList<Timestamp>();
              mutable_bitField0_ |= 0x00000001;
            }
            buttonEvents_.add(input.readMessage(Timestamp.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached so Builder.mergeFrom can keep what came before the
      // error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Non-protobuf I/O errors are rewrapped so callers only see InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs whether parsing succeeded or not, so an unfinished message also ends with an
      // unmodifiable list and built unknown fields.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        buttonEvents_ = Collections.unmodifiableList(buttonEvents_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return ResponseOuterClass.internal_static_button_events_get_Response_fieldAccessorTable
        .ensureFieldAccessorsInitialized(Response.class, Response.Builder.class);
  }

  /**
   * Both parseFrom and Builder.mergeFrom reach the stream-reading constructor through this parser.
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

  // repeated .Timestamp button_events = 1;
  private List<Timestamp> buttonEvents_;
  public List<Timestamp> getButtonEventsList() {
    return buttonEvents_;
  }

  private void initFields() {
    buttonEvents_ = Collections.emptyList();
  }
  /**
   * Caches the required-field check as -1 unknown, 1 true or 0 false; with no required fields the
   * first call always stores 1.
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
    // Fills the size caches of this message and each Timestamp first, so writeMessage can reuse
    // them for length prefixes.
    getSerializedSize();
    for (int i = 0; i < buttonEvents_.size(); i++) {
      // Each element is written as field 1 in list order; with an empty list only unknown fields
      // are written.
      output.writeMessage(1, buttonEvents_.get(i));
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  /**
   * Fields never change after construction, which keeps the cache valid. Example: three Timestamps
   * of 6 bytes each give 3 * (1 tag byte + 1 length byte + 6) = 24 bytes.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < buttonEvents_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(1, buttonEvents_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * For this type the initialization check always passes, so only malformed bytes cause failures.
   */
  public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder(Response prototype) {
    // The new builder shares the prototype's frozen list and copies it only when something is
    // first added.
    return newBuilder().mergeFrom(prototype);
  }
  public Builder toBuilder() { return newBuilder(this); }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    // For editing this message inside a parent builder, which gets notified of changes.
    return new Builder(parent);
  }

  /**
   * Mutable counterpart of Response; buttonEvents_ plus bit 0 of bitField0_ make the list
   * copy-on-write.
   */
  public static final class Builder extends GeneratedMessage.Builder<Builder> implements ResponseOrBuilder {
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return ResponseOuterClass.internal_static_button_events_get_Response_fieldAccessorTable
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
      // Nothing to force here, since timestamps are kept in a plain list rather than field
      // builders.
      if (GeneratedMessage.alwaysUseFieldBuilders) {
      }
    }
    private static Builder create() {
      return new Builder();
    }

    public Builder clone() {
      // buildPartial freezes the list, so both builders share it until one of them adds and copies
      // it.
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return ResponseOuterClass.internal_static_button_events_get_Response_descriptor;
    }

    public Response getDefaultInstanceForType() {
      return Response.getDefaultInstance();
    }

    public Response build() {
      Response result = buildPartial();
      // Cannot throw for this type, since isInitialized always returns true.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    public Response buildPartial() {
      Response result = new Response(this);
      // Freezing the list and clearing bit 0 hands it to the result, so a later add copies it
      // instead of altering the built message.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        buttonEvents_ = Collections.unmodifiableList(buttonEvents_);
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.buttonEvents_ = buttonEvents_;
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

    public Builder mergeFrom(Response other) {
      // The default instance carries nothing to merge and is skipped.
      if (other == Response.getDefaultInstance()) return this;
      if (!other.buttonEvents_.isEmpty()) {
        // An empty builder list takes other's frozen list and clears bit 0; otherwise other's
        // elements are appended, so [t1] merged with [t2, t3] gives [t1, t2, t3].
        if (buttonEvents_.isEmpty()) {
          buttonEvents_ = other.buttonEvents_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureButtonEventsIsMutable();
          buttonEvents_.addAll(other.buttonEvents_);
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
     * Fields parsed before a failure are still merged, then the exception is rethrown.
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
     * Bit 0 set means buttonEvents_ is an ArrayList this builder owns and may change in place.
     */
    private int bitField0_;

    // repeated .Timestamp button_events = 1;
    private List<Timestamp> buttonEvents_ = Collections.emptyList();
    private void ensureButtonEventsIsMutable() {
      if (!((bitField0_ & 0x00000001) == 0x00000001)) {
        buttonEvents_ = new ArrayList<Timestamp>(buttonEvents_);
        bitField0_ |= 0x00000001;
      }
    }
    public Builder addButtonEvents(Timestamp value) {
      // Null is rejected before the list is copied or modified.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureButtonEventsIsMutable();
      buttonEvents_.add(value);
      onChanged();
      return this;
    }
  }
  static {
    // A single shared default instance created at class load, with an empty list from initFields.
    defaultInstance = new Response(true);
    defaultInstance.initFields();
  }
}
