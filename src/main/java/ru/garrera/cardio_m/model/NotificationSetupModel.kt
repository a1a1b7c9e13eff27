/*
 * Holds one notification schedule: disabled, 08:00, id -1, and all seven day indexes.
 */
package ru.garrera.cardio_m.model

class NotificationSetupModel{

    var enabled: Boolean = false;
    var minute: Int = 0;
    var openedByDefault = false
    var id: Int = -1
    var hour: Int = 8

    var days: ArrayList<Int> = arrayListOf(0, 1, 2, 3, 4, 5, 6)
}
