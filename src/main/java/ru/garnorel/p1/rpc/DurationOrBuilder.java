/*
 * Read-side interface shared by Duration and its Builder; it adds nothing to MessageOrBuilder.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.MessageOrBuilder;

public interface DurationOrBuilder
    extends MessageOrBuilder {
}
