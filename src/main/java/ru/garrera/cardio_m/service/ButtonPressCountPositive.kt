/*
 * Returns true when the press count is above zero; a null count counts as zero.
 */
package ru.garrera.cardio_m.service

class ButtonPressCountPositive(
        private val buttonPressCount: Int?
) : () -> Boolean {

    override fun invoke(): Boolean {
        return (buttonPressCount ?: 0) > 0
    }
}
