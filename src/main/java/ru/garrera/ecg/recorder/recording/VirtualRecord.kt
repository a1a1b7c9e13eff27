package ru.garrera.ecg.recorder.recording

import ru.garnorel.p1.rpc.ecg.list.Response
import ru.garrera.ecg.recorder.util.Util

/**
 * Класс чьи экземпляры используются как контейнер для Response.Record
 * дополняет его информацией о собственном отступе от изнального
 * метод [separationOfRecords] позволяет разбить один Response.Record на множество VirtualRecord
 */
data class VirtualRecord(val record: Response.Record) {
    var startSeconds = 0
    /**
     * duration has no backing field: it is computed from samples, and setting it sets samples, so
     * 10 s at 250 Hz gives 2500 samples.
     */
    var duration: Int
        set(duration) {
            samples = duration * sampleRate
        }
        get() {
            return samples / sampleRate
        }

    /**
     * Setting endSeconds keeps startSeconds and changes samples to match.
     */
    var endSeconds: Int
        set(endSeconds) {
            duration = endSeconds - startSeconds
        }
        get() {
            return (startSeconds + duration)
        }
    var samples = 0
    val sampleRate = record.sampleRate

    // Возвращает разницу между индексом первого семла в виртуальном рекорде и первым сэмплом в реальном рекорде
    val offsetFromOriginal :Int
    get(){
        // Sample index of this piece inside the device record; starting 4 s later at 250 Hz gives
        // 1000.
        return  (startSeconds - record.timestamp.seconds) * sampleRate
    }

    init {
        startSeconds = record.timestamp.seconds
        samples = record.samples
    }

    fun updateStartSeconds(startSeconds:Int) {
        val timeChange = startSeconds  - this.startSeconds
        // Moving the start past the end would make the duration negative.
        if(startSeconds > endSeconds) {
            throw Throwable("newSeconds can't be bigger than record end")
        }

        this.startSeconds = startSeconds
        // The end stays fixed: moving the start 2 s forward takes 2 s off the duration.
        duration -= timeChange
    }

    /**
     * Возвращает информацию о виртуальном и соответствующем ему реальном рекорде
     */
    fun info(): String{

        val fromVir  = this.startSeconds
        val toVir  = this.endSeconds
        val vir  = duration

        val realDuration = record.samples / record.sampleRate
        val realFrom  = record.timestamp.seconds.toInt()
        val realTo  = realFrom + realDuration

        return "VirtualRecord: from ${Util.dateOfSecond(fromVir)} to ${Util.dateOfSecond(toVir)}" +
                " duration = $vir\n" +
                " Real record: from ${Util.dateOfSecond(realFrom)} to ${Util.dateOfSecond(realTo)}" +
                " duration = $realDuration"
    }

    /**
     * Compares the same fields as a data class would, but hashCode is left as the data-class
     * version, based on record only.
     */
    override fun equals(other: Any?): Boolean {
        if(other is VirtualRecord) {
            return startSeconds == other.startSeconds
                    && samples == other.samples
                    && sampleRate == other.sampleRate
                    && record == other.record
        }
        return false
    }
}
