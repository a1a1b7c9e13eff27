/*
 * Lookup tables keyed by annotation code, giving a range and a duration in milliseconds and, for
 * some codes, a name.
 */
package ru.garrera.cardio_m.model

object AnnotationType {
    /** Values are in ms */
    val ANNOTATION_MAP_RANGE = hashMapOf(
            //0 AFIB
            0 to 2 * 60000L,
            1 to 2 * 60000L + 30 * 1000,
            //4 Pause
            4 to 20 * 1000L,
            5 to 2 * 60000L,
            //6 Brady
            6 to 10 * 1000L,
            7 to 2 * 60000L,
            //8 Tachy
            8 to 10 * 1000L,
            9 to 60000L
    )

    /** Values are in ms */
    val ANNOTATION_MAP_DURATION = hashMapOf(
            //0 AFIB
            0 to 3600000L,
            1 to 3600000L,
            //4 Pause
            4 to 1800000L,
            5 to 1800000L,
            //6 Brady
            6 to 3600000L,
            7 to 7200000L,
            //8 Tachy
            8 to 1800000L,
            9 to 1800000L
    )
    /**
     * Only keys 0, 4, 6 and 8 have names, so get returns null for 1, 5, 7 or 9, even though those
     * keys have a range and a duration.
     */
    val ANNOTATION_MAP_NAME = hashMapOf(
            0 to "ATRIAL_FIBRILLATION",
            4 to "PAUSE",
            6 to "BRADYCARDIA",
            8 to "TACHYCARDIA"
    )
}
