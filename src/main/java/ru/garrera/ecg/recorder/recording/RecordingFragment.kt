/*
 * Picks the device records that cover a time window, trims them into VirtualRecord parts and
 * treats those parts as one continuous run of samples. createFromRecords walks the records in list
 * order and stops at a gap wider than maxInterval. The constructor gives each part a contiguous
 * range of fragment offsets, which the lookup methods turn back into a device record and an offset
 * inside it.
 */
package ru.garrera.ecg.recorder.recording

import ru.garnorel.p1.rpc.ecg.list.Response
import ru.garrera.ecg.recorder.util.OffsetRange
import ru.garrera.ecg.recorder.util.Util
import java.util.Date

class RecordingFragment(parts: ArrayList<VirtualRecord>) {
    private var samplesTotal: Int
    private var durationTotal: Int
    private var startSeconds: Int
    /**
     * Offset inside the first part's device record where the fragment begins.
     */
    private var initialOffset: Int

    /**
     * A HashMap keeps no offset order, so lookups scan every entry.
     */
    private var offsetsMap: HashMap<OffsetRange, VirtualRecord>

    init {
        samplesTotal = parts.map { it.samples }.sum()
        durationTotal = parts.map { it.duration }.sum()
        // parts must not be empty, as first() throws NoSuchElementException; createFromRecords
        // returns null instead of building from an empty list.
        startSeconds = parts.first().startSeconds
        initialOffset = parts.first().offsetFromOriginal
        offsetsMap = HashMap<OffsetRange, VirtualRecord>()
        buildOffsetsMap(parts)
    }

    fun getSamplesTotal(): Int = samplesTotal
    fun getInitialOffset(): Int = initialOffset

    private fun buildOffsetsMap(list: ArrayList<VirtualRecord>){
        var offset = 0
        for(record in list) {
            // Ranges are built with inclusive ends, so the next range starts one past the end; a
            // record of 100 samples gives 0..99, then 100.., as the step adds the samples.
            val rangeForOffset = OffsetRange( offset,(offset + record.samples - 1))
            offsetsMap[rangeForOffset] = record
            offset += record.samples
        }
    }

    /**
     * Returns null when no range holds the offset, where deviceOffsetFor throws instead.
     */
    fun deviceRecordForOffset(offset :Int): Response.Record? {
        for ((range, virtual) in offsetsMap){
            if (range.contains(offset)) {
                return virtual.record
            }
        }

        return null
    }

    // Offset inside the device record that holds this fragment offset
    fun deviceOffsetFor(offset: Int): Int = offsetsMap.entries.first { it.key.contains(offset) }.let { offset - it.key.left + it.value.offsetFromOriginal }

    fun printInfo() {
        print("RecordingFragment: indicationDate =" + Util.dateOfSecond(startSeconds))
        print("RecordingFragment: durationTotal be =$durationTotal")
        print("RecordingFragment: startSeconds be =$startSeconds")
        print("RecordingFragment: initialOffset be =$initialOffset")

        for(virtual in offsetsMap.values) {
            print("RecordingFragment: record =" + virtual.info())
        }
    }

    companion object {
        /**
         *  fromSeconds Начиная с какой секунды выбирать данные
         *  toSeconds До какой секунды выбирать данные
         *  maxInterval Максимально возможный интервал между двумя рекордами.
         *              Если интервал больше, то прекращаем выборку
         *  Все временные промежутки между записями измеряем в секундах
         */
        fun createFromRecords(fromSeconds: Int, toSeconds: Int, maxInterval : Int, deviceRecords: ArrayList<Response.Record>): RecordingFragment?
        {
            print("RecordingFragment: current date =" + Date())

            print("RecordingFragment: select from " + Util.dateOfSecond(fromSeconds) +
                    "  to  " + Util.dateOfSecond(toSeconds))

            // findRecords marks that case 2 has taken the record opening the window; breakMax
            // marks a stop at a gap.
            var records: ArrayList<VirtualRecord> = ArrayList()
            var findRecords = false
            var breakMax = false

            // Gap from the last accepted part's end to this record's start: 1000 to 1400 with
            // maxInterval 300 is 400 > 300. The first record never counts as out of range.
            val outOfIntervalMax = fun(vRecord: VirtualRecord):Boolean{
                if (records.isEmpty()) {
                    return false
                }
                val interval = vRecord.startSeconds - records.last().endSeconds
                val result = interval > maxInterval


                print("RecordingFragment: interval =" + interval +"over max(" + maxInterval +") =" + result )

                return result
            }

            for (item in deviceRecords){
                var add = VirtualRecord(item)
                val start = item.timestamp.seconds
                // Integer division: 2550 samples at 250 Hz end 10 seconds after start.
                val end = start + item.samples / item.sampleRate

                if(outOfIntervalMax(add)) {
                    print("RecordingFragment: break max")

                    breakMax = true
                    break;
                }

                // Case 1: one record spans the whole window, e.g. 100..200 for window 120..150
                // becomes a 120..150 part, and the search ends.
                if ( start <= fromSeconds && end >= toSeconds ) {
                    print("RecordingFragment: 1 ")

                    add.updateStartSeconds(fromSeconds)
                    add.endSeconds = toSeconds
                    records.add(add)
                    break
                }

                // Case 2: the record starts at or before fromSeconds and ends inside the window,
                // so only its start is trimmed. Until this matches, a record starting after
                // fromSeconds fits no case and is skipped.
                if ( start <= fromSeconds && toSeconds >= end && fromSeconds < end && !findRecords ) {
                    print("RecordingFragment: 2 ")

                    add.updateStartSeconds(fromSeconds)
                    records.add(add)

                    findRecords = true
                    continue
                }

                // Case 3: a record lying strictly inside the window is taken whole.
                if ( start > fromSeconds && toSeconds > end && fromSeconds < end && findRecords ) {
                    print("RecordingFragment: 3 ")

                    findRecords = true
                    records.add(add)
                    continue
                }

                // Case 4: the record reaching toSeconds is cut there and ends the search.
                if ( start >= fromSeconds && toSeconds <= end && fromSeconds < end && findRecords ) {
                    print("RecordingFragment: 4 ")

                    add.endSeconds = toSeconds
                    records.add(add)
                    break
                }
            }

            // If the records ran out before toSeconds, the last part is stretched to it; the
            // endSeconds setter resizes samples too, so 20 extra seconds at 250 Hz add 5000
            // samples.
            if(findRecords && records.isNotEmpty() && toSeconds > records.last().endSeconds && !breakMax) {
                records[records.size - 1].endSeconds = toSeconds
            }

            print("RecordingFragment: result size =" + records.size)

            // null means no record matched the window.
            return if (records.isEmpty()) null
            else RecordingFragment(records);

        }
    }
}
