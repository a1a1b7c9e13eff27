/*
 * Gathers Preset entries into one combined record. Total duration, end time and the text summary
 * are recomputed from the list on every access.
 */
package ru.garrera.cardio_m.model

class VirtualRecord {
    val records: ArrayList<Preset> = arrayListOf()
    val duration get() = records.map { it.duration }.sum()
    /**
     * With +=, a preset is appended only if no equal one is already in the list, so insertion
     * order is kept.
     */
    operator fun plusAssign(element: Preset) {
        if (!records.contains(element))
            records.add(element)
    }

    /**
     * Uses the last-added preset rather than the one that starts latest, and returns null when the
     * list is empty.
     */
    val endTime: Long? get() {
        val lastPreset = records.lastOrNull()
        return lastPreset?.let { lastPresetLet ->
            lastPresetLet.startTime + lastPresetLet.duration
        }
    }

    /**
     * Segments are listed sorted by start time, but the header takes its start from the
     * first-added preset and prints the total duration divided by 1000.
     */
    override fun toString(): String {
        var csv = ""
        val sortedRecords = records.sortedBy { it.startTime }
        sortedRecords.forEach {
            csv += " [${time(it.startTime)} - ${time(it.startTime + it.duration)} {${it.startTime + it.duration}} (${it.duration})]" +
                    " ${if (it.untilNext != 0L) "until next: ${it.untilNext}" else ""}"
        }
        return "${records.firstOrNull()?.startTime} - ${endTime} duration: ${duration / 1000} size: ${records.size}$csv"
    }
}
