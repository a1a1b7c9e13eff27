/*
 * Read-only accessor view for the info.get Response message; it declares nothing beyond
 * MessageOrBuilder.
 */
package ru.garnorel.p1.rpc.info.get;

import com.google.protobuf.MessageOrBuilder;

public interface ResponseOrBuilder extends MessageOrBuilder {
}
