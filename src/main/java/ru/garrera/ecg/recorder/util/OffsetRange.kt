/*
 * An inclusive range of offsets, compared by both bounds, whose left bound can be moved from
 * outside.
 */
package ru.garrera.ecg.recorder.util

internal class OffsetRange(var left: Int, private var right: Int) {

  /**
   * Both ends count, so 5..8 contains 5 and 8.
   */
  fun contains(offset: Int) = left <= offset && right >= offset

  override fun equals(other: Any?): Boolean {
    val otherRange = other as? OffsetRange
      ?: return false

    return left == otherRange.left && right == otherRange.right
  }
}
