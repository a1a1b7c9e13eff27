/*
 * Read-only accessor view for the ecg.peek Request message and its builder; it declares nothing
 * beyond MessageOrBuilder.
 */
package ru.garnorel.p1.rpc.ecg.peek;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
