/*
 * Read-only view interface for the Error message; it declares no methods of its own.
 */
package ru.garnorel.p1.rpc;

import com.google.protobuf.MessageOrBuilder;

public interface ErrorOrBuilder extends MessageOrBuilder {
}
