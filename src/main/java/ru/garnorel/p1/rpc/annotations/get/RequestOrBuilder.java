/*
 * Shared read interface of Request and its Builder; declares nothing of its own.
 */
package ru.garnorel.p1.rpc.annotations.get;

import com.google.protobuf.MessageOrBuilder;

public abstract interface RequestOrBuilder extends MessageOrBuilder {
}
