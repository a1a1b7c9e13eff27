/*
 * Adds no members to MessageOrBuilder and serves as a shared type name.
 */
package ru.garnorel.p1.rpc.activity.get;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
