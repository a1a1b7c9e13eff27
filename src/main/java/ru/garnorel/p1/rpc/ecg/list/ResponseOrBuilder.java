/*
 * Marker interface, implemented by Response and its Builder, adding nothing to MessageOrBuilder.
 */
package ru.garnorel.p1.rpc.ecg.list;

import com.google.protobuf.MessageOrBuilder;

public interface ResponseOrBuilder extends MessageOrBuilder {
}
