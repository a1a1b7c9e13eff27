/*
 * Protobuf enum with the single constant RMS, number 0, tied to the first enum type in
 * TypeOuterClass's descriptor.
 */
package ru.garnorel.p1.rpc.activity;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ProtocolMessageEnum;

public enum Type implements ProtocolMessageEnum {
  RMS(0, 0),
  ;

  public final int getNumber() { return value; }

  /**
   * Any number other than 0 returns null, and Request's parser then treats that number as unknown.
   */
  public static Type valueOf(int value) {
    switch (value) {
      case 0: return RMS;
      default: return null;
    }
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return TypeOuterClass.getDescriptor().getEnumTypes().get(0);
  }

  /**
   * index is the position in the descriptor's value list that getValueDescriptor uses; value is
   * the wire number.
   */
  private final int index;
  private final int value;

  private Type(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
