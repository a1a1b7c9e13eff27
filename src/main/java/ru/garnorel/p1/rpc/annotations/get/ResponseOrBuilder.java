/*
 * Marker interface over MessageOrBuilder; it declares no accessors itself.
 */
package ru.garnorel.p1.rpc.annotations.get;

import com.google.protobuf.MessageOrBuilder;

public interface ResponseOrBuilder extends MessageOrBuilder {
}
