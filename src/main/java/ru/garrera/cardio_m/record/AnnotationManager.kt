/*
 * Turns incoming RPC annotations into RealmWarningEvent rows in the default Realm and tracks which
 * of them are still waiting for download. addAnnotations runs the pipeline: toWarningEvent keeps
 * the latest event per type and only even types, then each event is compared with the newest
 * stored event of its type and stored only if enough time has passed, with its time moved back by
 * the type's range. getSavedAnnotation and getAwaitAnnotation read the stored rows back as
 * detached copies, and setRecordStatus marks a type pair as downloaded.
 */
package ru.garrera.cardio_m.record

import io.realm.Realm
import ru.garnorel.p1.rpc.annotations.Annotation
import ru.garrera.cardio_m.model.AnnotationType
import ru.garrera.cardio_m.model.RealmWarningEvent
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

object AnnotationManager {

    private var formatTime = SimpleDateFormat("HH", Locale.getDefault())
    private var format = SimpleDateFormat("HH:mm", Locale.getDefault())
    val database: Realm
        get() = Realm.getDefaultInstance()

    //Handle ranges of annotation
    fun addAnnotations(allAnnotations: Array<Annotation>) {
        // Events come back with only even types, at most one per type.
        val warning = toWarningEvent(allAnnotations)
        val history = getSavedAnnotation()

        // Sorting both lists by type, highest first, means firstOrNull below finds a stored event
        // of the same type.
        warning.sortBy { it.type } //order by events
        warning.reverse()
        history.sortBy { it.type } //order by events
        history.reverse()
        val noStopWarning = warning.filter { it.type!! % 2 == 0 } //odd element is stoper of previous

        val filteredAnnotations = ArrayList<RealmWarningEvent>()
        noStopWarning.forEach { rse ->
            //range
            val typeAnnotation = rse.type!!
            val timeBorder = formatDayPeriod(typeAnnotation)
            val timer = AnnotationType.ANNOTATION_MAP_RANGE[typeAnnotation]

            val nextTimer = AnnotationType.ANNOTATION_MAP_RANGE[typeAnnotation + 1]
            // latest saved event of the same type
            val lastUploaded = history.firstOrNull { it.type == typeAnnotation }
            // A new event is kept if no event of its type is stored, or if its shifted time is
            // more than timeBorder after the stored one. For example, time 10,000,000, timer
            // 600,000, stored time 8,000,000 and border 1,000,000 give 1,400,000, so the event is
            // kept.
            if (timeBorder != null && (lastUploaded == null || rse.time!! - (timer ?: 0L) - lastUploaded.time!! > timeBorder)) {
                try {
                    // A type missing from the range map makes timer!! throw, and the catch then
                    // skips only that event.
                    rse.time = rse.time!! - timer!!
                    rse.period = nextTimer
                    rse.start = rse.time
                    filteredAnnotations.add(rse)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // use closes the Realm instance after the transaction commits.
        database.use { realm ->
            realm.executeTransaction {
                it.copyToRealmOrUpdate(filteredAnnotations)
            }
        }
    }

    /**
     * Picks a duration from the current hour in the default time zone. From 08:00 to 23:59 it uses
     * type + 1, otherwise type itself. A missing key throws instead of returning null.
     */
    fun formatDayPeriod(type: Int): Long? {
        val time = System.currentTimeMillis()
        val t = formatTime.format(Date(time))
        // after 7 o'clock the next type's duration is used
        val changedType = if (t.toInt() > 7) type + 1 else type
        return AnnotationType.ANNOTATION_MAP_DURATION[changedType]!!
    }

    fun getAwaitAnnotation(): List<RealmWarningEvent> {
        val warning = getSavedAnnotation();
        // Rows whose downloaded flag is null count as waiting, just like false.
        val downloadedRecord = warning.filter { it.downloaded != true }
        return downloadedRecord
    }

    fun getSavedAnnotation(): Array<RealmWarningEvent> {
        return database.use { realm ->
            val warning = realm.where(RealmWarningEvent::class.java).findAll()
            // copyFromRealm detaches each row, so the results stay readable after use closes the
            // Realm.
            warning.map { return@map realm.copyFromRealm(it) }.toTypedArray()
        }
    }

    private fun toWarningEvent(annotations: Array<Annotation>): ArrayList<RealmWarningEvent> {
        val filteredAnnotations = ArrayList<RealmWarningEvent>()
        // Sorting by type number groups equal types together, so the check below only compares
        // neighbours.
        annotations.sortBy { it.type.number } //order by events
        var lastTime = 0L  //save last value per id
        var lastId = -1
        annotations.forEach {
            val we = RealmWarningEvent()
            we.type = it.type.number
            we.time = it.timestamp.seconds * 1000L
            // For a repeated type, only the entry with the greatest timestamp survives. A later
            // one replaces the last entry, and an earlier or equal one is skipped.
            if (we.type == lastId) {
                if (lastTime < we.time!!) {
                    filteredAnnotations.remove(filteredAnnotations.last())
                } else {
                    return@forEach
                }
            }
            lastId = we.type!!
            lastTime = we.time!!
            filteredAnnotations.add(we)
        }

        val h = ArrayList<RealmWarningEvent>()
        val evenWe = filteredAnnotations.filter { it.type!! % 2 == 0 }
        h.addAll(evenWe)
        return h
    }


    fun setRecordStatus(type: Int) {
        database.use { realm ->
            realm.executeTransaction {
                // between is inclusive, so it marks a start type and the type + 1 that follows it.
                val rangedRecords = it.where(RealmWarningEvent::class.java).between("type", type, type + 1).findAll()
                rangedRecords.forEach {
                    it.downloaded = true
                }
                it.copyToRealmOrUpdate(rangedRecords)
            }
        }
    }



}
