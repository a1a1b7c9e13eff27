/*
 * Marker interface implemented by Request and its Builder; it declares nothing beyond
 * MessageOrBuilder.
 */
package ru.garnorel.p1.rpc.settings.set;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
