/*
 * Marker interface over MessageOrBuilder; it declares no accessors of its own.
 */
package ru.garnorel.p1.rpc.annotations;

import com.google.protobuf.MessageOrBuilder;

public interface AnnotationOrBuilder extends MessageOrBuilder {
}
