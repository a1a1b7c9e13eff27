/*
 * Shared type of Request and its Builder; declares no methods itself.
 */
package ru.garnorel.p1.rpc.annotations.delete;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
