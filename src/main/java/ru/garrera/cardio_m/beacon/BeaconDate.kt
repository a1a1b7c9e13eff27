/*
 * Holds the latest readings reported by the beacon and hides heart rate and button count once they
 * are 60 seconds or more old.
 */
package ru.garrera.cardio_m.beacon

object BeaconDate {
    private val thisTime: Long
        get() = System.currentTimeMillis()

    private var heartRate = 0
    private var buttonEventCountValue = 0
    private var annotation = false
    private var lastDate: Long = 0

    var batteryCharge = 0

    /**
     * Example: data set at t=1000 ms and read at t=61000 ms gives 1000+60000 <= 61000, so 0 is
     * returned.
     */
    val hr: Int
        get() = if (lastDate == 0L || lastDate + 60000 <= thisTime) 0 else heartRate

    val buttonEventCount: Int
        get() = if (lastDate == 0L || lastDate + 60000 <= thisTime) 0 else buttonEventCountValue

    val haveAnnotation: Boolean
        get() = annotation

    val isHaveActualityInfo: Boolean get() {
        val timeout = lastDate - (System.currentTimeMillis() - 60_000L)
        return timeout > 0 && batteryCharge != 0
    }

    fun setDate(hr: Int, buttonEventCount: Int, annotation: Int) {
        this.buttonEventCountValue = buttonEventCount
        this.heartRate = hr
        // Values 0 and 1 count as no annotation, 2 and above as present.
        this.annotation = annotation > 1
        this.lastDate = System.currentTimeMillis()
    }
}
