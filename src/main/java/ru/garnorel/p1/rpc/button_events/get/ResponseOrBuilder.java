/*
 * Marker interface over MessageOrBuilder with no accessors of its own.
 */
package ru.garnorel.p1.rpc.button_events.get;

import com.google.protobuf.MessageOrBuilder;

public interface ResponseOrBuilder extends MessageOrBuilder {
}
