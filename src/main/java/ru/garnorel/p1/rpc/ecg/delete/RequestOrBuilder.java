/*
 * Common read interface of the delete Request and its Builder.
 */
package ru.garnorel.p1.rpc.ecg.delete;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
