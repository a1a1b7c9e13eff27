/*
 * Writes ECG samples to a mono 24-bit PCM WAV file. startRecording names and creates the file,
 * then writes the RIFF, fmt, custom "ecg " and empty data headers. pushValues appends samples
 * while recording is on, and stopRecording either patches the RIFF and data sizes or deletes the
 * file. Calls must go startRecording, pushValues any number of times, then stopRecording, with
 * isRecordingStarted linking them and blocking a second start. Anthropometry set beforehand and
 * the lead read at start go into the ecg chunk, and the saved file's metadata is handed to
 * saveListener.
 */
package ru.garrera.cardio_m.protocol

import android.util.Log
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.ecg.recorder.recording.RecordType

class WavRecorder(
    private val mDirPath: String,
    private val isManualRecord: Boolean,
    inputSampleRate: Int,
    private val mOutputSampleRate: Int
) {

    private val WAVE_FORMAT_PCM = 0x0001
    private val CHANNELS_MONO = 0x0001

    private val BLOCK_ALIGN_3_BYTES: Short = 3
    private val BITS_PER_SAMPLE_24: Short = 24

    private var mFileToRecord: File? = null
    private var mRandomAccessFile: RandomAccessFile? = null

    private var mCopyNumber: Int = 1
    private var fileName: String = ""

    private var startTime: Long = 0

    /**
     * Counts bytes of sample data written, not samples; stopRecording writes it into the data size
     * field.
     */
    private var mDataSize: Int = 0
    /**
     * File offset of the "data" header, which is 12 + 24 + 144 = 180 with the chunk sizes built
     * here.
     */
    private var mDataChunkPosition: Int = 0

    private var isRecordingStarted: Boolean = false
    private var recordType: RecordType? = null
    private var recordDuration: Long? = null
    private var recordComment: String? = null
    private var recordDate: Date? = null
    var vrGroupStart: Long? = null
    var vrGroupEnd: Long? = null
    var lead = Lead.II

    private var mAge = 0.0
    private var mMale: Boolean = false
    private var mWeight = 0.0
    private var mHeight = 0.0
    private var mBmi = 0.0

    var saveListener: OnEcgFileSaveListener? = null

    init {
        // Integer division gives the repeat factor: input 250 and output 500 give 2, so each
        // sample is written twice. 300 to 500 truncates to 1, and an output below the input gives
        // 0, raised to 1 so samples are still written once.
        mCopyNumber = mOutputSampleRate / inputSampleRate
        if (mCopyNumber < 1)
            mCopyNumber = 1
    }

    /**
     * The values are only read when startRecording builds the ecg chunk, so they must be set
     * before it.
     */
    fun setAnthropometry(age: Double, male: Boolean, weight: Double, height: Double, bmi: Double) {
        mAge = age
        mMale = male
        mWeight = weight
        mHeight = height
        mBmi = bmi
    }

    fun startRecording(timestamp: Long, recordDuration: Long, recordType: RecordType) {
        if (isRecordingStarted)
            return

        this.recordDuration = recordDuration
        this.recordType = recordType
        // The lead must be set before getEcgChunk below, which writes lead.number. The same value
        // is later passed to the listener.
        this.lead = SharedPreference.selectedLead ?: Lead.II

        val filenamePart: String
        try {
            recordDate = Date(timestamp)

            // With output rate 500 the name ends "_500_hz_int24.wav". Two starts in the same
            // second at the same rate give the same name, and the earlier file is deleted below.
            filenamePart = "${SimpleDateFormat(DATE_PATTERN, Locale.US).format(recordDate)}_${mOutputSampleRate}_hz_int24.wav"
            startTime = timestamp
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // The flag is set before the file is opened, so a failed open still counts as started.
        // pushValues therefore also checks mRandomAccessFile.
        mDataSize = 0
        isRecordingStarted = true

        // RIFF header chunk
        val riffChunk = ByteBuffer.allocate(12)
        riffChunk.order(ByteOrder.LITTLE_ENDIAN)
        riffChunk.put("RIFF".toByteArray(US_ASCII))
        // file size -- will fill later (file size - 8)
        riffChunk.putInt(0)
        riffChunk.put("WAVE".toByteArray(US_ASCII))

        // fmt - subchunk 1
        val fmtChunk = ByteBuffer.allocate(24)
        fmtChunk.order(ByteOrder.LITTLE_ENDIAN)
        fmtChunk.put("fmt ".toByteArray(US_ASCII))
        fmtChunk.putInt(16)                                                 // size
        fmtChunk.putShort(WAVE_FORMAT_PCM.toShort())                        // format
        fmtChunk.putShort(CHANNELS_MONO.toShort())                          // channels
        fmtChunk.putInt(mOutputSampleRate)                                  // sample rate
        // Mono 3-byte samples, so at 500 Hz this is 1500 bytes per second.
        fmtChunk.putInt(mOutputSampleRate * 3)                              // byte rate
        fmtChunk.putShort(BLOCK_ALIGN_3_BYTES)                              // block align
        fmtChunk.putShort(BITS_PER_SAMPLE_24)                               // bits per sample

        // Ecg chunk
        val ecgChunk = getEcgChunk()

        // data - subchunk 2
        val dataChunk = ByteBuffer.allocate(8)
        dataChunk.order(ByteOrder.LITTLE_ENDIAN)
        dataChunk.put("data".toByteArray(US_ASCII))
        // chunks size -- will fill later (data size)
        dataChunk.putInt(mDataSize)

        //--- opening file..

        File(mDirPath).mkdirs()
        mFileToRecord = File("$mDirPath/$filenamePart")
        // Deleting first keeps "rw" mode from leaving bytes of an older, longer file past the new
        // content.
        if (mFileToRecord!!.exists())
            mFileToRecord!!.delete()
        try {
            mRandomAccessFile = RandomAccessFile(mFileToRecord, "rw")
            fileName = mFileToRecord!!.path
            Log.i(TAG, "start records " + fileName)

            mRandomAccessFile!!.write(riffChunk.array())
            mRandomAccessFile!!.write(fmtChunk.array())
            mRandomAccessFile!!.write(ecgChunk)

            //fill chunk size at file close
            mDataChunkPosition = mRandomAccessFile!!.filePointer.toInt()
            mRandomAccessFile!!.write(dataChunk.array())
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    /**
     * Returns the file path, or an empty string if no recording was running. With cancel the file
     * is closed and deleted and the listener is not called, but the path is still returned.
     */
    fun stopRecording(cancel: Boolean): String {
        if (!isRecordingStarted)
            return ""

        val path = mFileToRecord?.path ?: ""
        Log.i(TAG, "stop recording $path cancel = $cancel")

        synchronized(this) {
            isRecordingStarted = false
        }

        if (mFileToRecord?.exists() == true)
            if (cancel) {
                Log.i(TAG, "delete file")
                try {
                    mRandomAccessFile?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                mFileToRecord!!.delete()
            } else {
                var byteBuffer: ByteBuffer

                try {
                    //write file size at RIFF header
                    mRandomAccessFile!!.seek(4)                     // riff chunk size field relativity wave header( 0 + 4 byte[RIFF]).
                    // The buffer's position is at 4 after the putInt below, which is why the
                    // second size is written with an absolute index.
                    byteBuffer = ByteBuffer.allocate(4)
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    // The RIFF size is the file length minus 8, i.e. data header offset plus 8
                    // plus data, minus 8. With the header at 180 and 3000 data bytes this gives
                    // 3180.
                    val fileSize = mDataChunkPosition + 8 + mDataSize - 8
                    byteBuffer.putInt(fileSize)
                    mRandomAccessFile!!.write(byteBuffer.array())

                    //write chunk size fields
                    mRandomAccessFile!!.seek((mDataChunkPosition + 4).toLong())     // data, chunk size field relativity file start( 0 + data chunk pos + 4 byte[data])
                    // Absolute put, because the relative position is already at the end. The same
                    // array is overwritten and reused.
                    byteBuffer.putInt(0, mDataSize)
                    mRandomAccessFile!!.write(byteBuffer.array())

                    mRandomAccessFile!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                Log.i(javaClass.simpleName, "stopRecording: p1: ${mFileToRecord?.path} p2: ${mFileToRecord?.absolutePath}")

                // After the call, type, duration, comment and date are cleared. vrGroupStart,
                // vrGroupEnd and lead keep their values.
                saveListener?.onEcgFileSave(mFileToRecord?.path, recordType, recordDuration, recordComment, recordDate, vrGroupStart, vrGroupEnd, lead)

                recordType = null
                recordDuration = null
                recordComment = null
                recordDate = null
            }

        // Cleared in both cases. mRandomAccessFile is not reset, so pushValues relies on the flag
        // to stop writing.
        mFileToRecord = null
        return path
    }

    fun pushValues(values: ArrayList<Int>) {
        if (mRandomAccessFile == null || !isRecordingStarted)
            return

        val i = values.size
        var byteBuffer = ByteBuffer.allocate(4)                             //int size
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)

        val samplePureBytes = ByteArray(3)                                  //int24 size
        // Sized exactly: 3 bytes × repeat factor × samples, e.g. 10 samples at factor 2 give 60
        // bytes.
        var bigByteBuffer = ByteBuffer.allocate(3 * mCopyNumber * i)
        bigByteBuffer.order(ByteOrder.LITTLE_ENDIAN)

        try {
            for (sample in values) {
                // Shifting left then writing little-endian puts a zero in byte 0 and the low 24
                // bits in bytes 1–3. 0x123456 becomes 00 56 34 12, and -1 becomes 00 FF FF FF, so
                // FF FF FF still reads as -1. Bits above 24 are lost.
                byteBuffer.putInt(sample shl 8)      //from int32 to int24
                (byteBuffer as Buffer).position(1)
                byteBuffer.get(samplePureBytes, 0, 3)
                (byteBuffer as Buffer).rewind()

                for (j in 0 until mCopyNumber)
                    bigByteBuffer.put(samplePureBytes)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            mRandomAccessFile!!.write(bigByteBuffer.array())
            // The count grows only after a successful write, so the header size follows the bytes
            // actually written.
            mDataSize += 3 * mCopyNumber * i
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds nested sub-chunks, each a 4-byte tag, a 4-byte length and a value. The outer length,
     * 136, counts the bytes after its own 8-byte header.
     */
    private fun getEcgChunk(): ByteArray {
        val anthBlock = getAnthropometryChunk()
        // "ecg " header, id (16), clbr, type and lead (12 each), then the anthropometry: 60 + 84 = 144.
        val size = anthBlock.size + 24 + 28 + 8
        val buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("ecg ".toByteArray(US_ASCII)).putInt(size - 8)
        // The id sub-chunk holds the constant long 1 and clbr the int 1. type is 1 for manual
        // records, else 0.
        buffer.put("id  ".toByteArray(US_ASCII)).putInt(8).putLong(1)
        buffer.put("clbr".toByteArray(US_ASCII)).putInt(4).putInt(1)
        buffer.put("type".toByteArray(US_ASCII)).putInt(4).putInt(if (isManualRecord) 1 else 0)
        buffer.put("lead".toByteArray(US_ASCII)).putInt(4).putInt(lead.number)
        return buffer.put(anthBlock).array()
    }

    /**
     * 84 bytes: an 8-byte header, sex at 12 bytes and four double sub-chunks at 16 bytes each; the
     * buffer is filled exactly.
     */
    private fun getAnthropometryChunk(): ByteArray {
        val buffer = ByteBuffer.allocate(84)
        buffer.order(ByteOrder.LITTLE_ENDIAN)

        // anth
        buffer.put("anth".toByteArray(US_ASCII))
        // The terms sum to 76, which equals 84 minus the 8-byte header.
        buffer.putInt(12 + 12 + 16 + 12 + 12 + 12)

        // sex
        buffer.put("sex ".toByteArray(US_ASCII))
        buffer.putInt(4)
        // Both strings are 4 ASCII bytes, matching the length field above; "fem " is padded with a
        // space.
        buffer.put((if (mMale) "male" else "fem ").toByteArray(US_ASCII))

        // age
        buffer.put("age ".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(mAge)

        // wght
        buffer.put("wght".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(mWeight)

        // hght
        buffer.put("hght".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(mHeight)

        // bmi
        buffer.put("bmi ".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(mBmi)

        return buffer.array()
    }

    /**
     * Called only from a non-cancelled stopRecording, after the sizes are patched and the file is
     * closed.
     */
    interface OnEcgFileSaveListener {
        fun onEcgFileSave(path: String?, type: RecordType?, recordDuration: Long?, recordComment: String?, recordDate: Date?, vrGroupStart: Long?, vrGroupEnd: Long?, lead: Lead)
    }

    companion object {

        /**
         * Uses hyphens and underscores only, so the formatted date can go straight into a file
         * name.
         */
        private var DATE_PATTERN = "yyyy-MM-dd_HH-mm-ss"
        private var TAG = "Recorder"
        private val US_ASCII = Charset.forName("US-ASCII")
    }
}
