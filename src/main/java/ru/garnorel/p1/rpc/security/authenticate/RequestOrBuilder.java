/*
 * Marker interface for the authenticate Request message and its builder; it declares nothing
 * beyond MessageOrBuilder.
 */
package ru.garnorel.p1.rpc.security.authenticate;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
