/*
 * Always returns false, whatever the state.
 */
package ru.garrera.cardio_m.service

import io.reactivex.functions.BooleanSupplier

internal object OnCreateBooleanSupplier : BooleanSupplier {
    override fun getAsBoolean(): Boolean {
        return false
    }
}
