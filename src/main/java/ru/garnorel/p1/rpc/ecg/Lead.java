/*
 * Defines the two Lead values as a protobuf enum, each holding a descriptor index and a wire
 * number. Each value is linked to the enum descriptor that LeadOuterClass builds, so a Lead can be
 * found by its number or by its descriptor.
 */
package ru.garnorel.p1.rpc.ecg;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ProtocolMessageEnum;

public enum Lead implements ProtocolMessageEnum {
  II(0, 0),
  CM5(1, 1),
  ;

  public final int getNumber() { return value; }

  /**
   * Returns null for any number other than 0 or 1. The Request parsers keep such numbers as
   * unknown fields instead of failing.
   */
  public static Lead valueOf(int value) {
    switch (value) {
      case 0: return II;
      case 1: return CM5;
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
    return LeadOuterClass.getDescriptor().getEnumTypes().get(0);
  }

  private static final Lead[] VALUES = values();

  public static Lead valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private Lead(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
