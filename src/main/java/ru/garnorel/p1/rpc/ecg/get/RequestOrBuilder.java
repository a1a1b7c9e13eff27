/*
 * Read-only view type for the get request, adding no methods beyond MessageOrBuilder.
 */
package ru.garnorel.p1.rpc.ecg.get;

import com.google.protobuf.MessageOrBuilder;

public interface RequestOrBuilder extends MessageOrBuilder {
}
