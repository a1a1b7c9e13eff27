/*
 * Contract for a recorder: start runs it with a DataWriter and returns a Disposable; progress and
 * sample lists replay to late subscribers, while result bytes reach only current subscribers.
 */
package ru.garrera.ecg.recorder

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import ru.garrera.ecg.recorder.recording.RecordType
import ru.garrera.ecg.recorder.writer.DataWriter

interface Recording {
    val progress: ReplaySubject<Float>
    val dataList: ReplaySubject<List<Int>>

    val result: PublishSubject<ByteArray>

    var type: RecordType

    fun start(writer: DataWriter): Disposable
}
