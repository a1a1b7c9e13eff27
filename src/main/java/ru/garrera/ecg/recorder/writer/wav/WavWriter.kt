package ru.garrera.ecg.recorder.writer.wav

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

import ru.garrera.ecg.recorder.writer.AnthropometryData
import ru.garrera.ecg.recorder.writer.DataWriter

/**
 * Сборщик wav файла из отдельных блоков массива данных
 *
 * @param anthropometryData объект содержащий всю информацию которую необходимо записать как составную часть wav файла
 */
abstract class WavWriter(private val anthropometryData: AnthropometryData) : DataWriter {

    companion object {
        private val US_ASCII: Charset = Charset.forName("US-ASCII")
    }

    /**
     * Индекс типа кодирования 0x01 - PCM кодирование
     */
    private val WAVE_FORMAT_PCM: Short = 1

    /**
     * Количество каналов 1 - mono
     */
    private val CHANNELS_MONO: Short = 1

    /**
     * Количество байт на 1 timestamp
     */
    private val BLOCK_ALIGN_3_BYTES: Short = 3

    /**
     * Количество бит в 1 сэмпле
     */
    private val BITS_PER_SAMPLE_24: Short = 24

    /**
     * Частота оцифровки данных
     */
    private var OUTPUR_SAMPLE_RATE = 500

    /**
     * Объект содержащий все блоки итогового файла, через него происходит запись во все чанки
     */
    private var byteStream = ByteArrayOutputStream()

    //Переменные в которых будут храниться индексы ключевых моментов при записи в byteStream
    private var dataChunkIndex: Int = 0 //значение индекса на котором будет "data" + размер массива данных (как бы начало чанка data)
    private var dataStartIndex: Int = 0 //значение индекса на котором 1 timestamp чанка data (как бы начало данных в файле)

    //Переменные через которые будет контролироваться размер массива данных для записи
    private var dataSize = 0    //итоговый размер всех добавленных данных
    private var bufferDataSize = 0  //Вспомогательная переменная которая всегда равняется размеру массива в байт byteStream

    //Флаг готовности сборщика
    private var isPrepared = false

    /**
     * **Приватный** метод который генерирует метаданные сеанса записи
     *
     * @return массив байт содержащий данные всех сгруппированых чанков
     */
    private fun getEcgChunk(): ByteArray {
        val anthropometryData = this.anthropometryData

        val anthropometricChunk = getAnthropometricChunk()
        // Four sub-chunks of 8-byte header plus payload: "id  " with an 8-byte Long is 16, the
        // three Int entries are 12 each, followed by the whole "anth" chunk.
        val size = 16 + 12 + 12 + 12 + anthropometricChunk.size
        // The extra 8 bytes hold the "ecg " tag and its size field, which the size value itself
        // does not count.
        val buffer: ByteBuffer = ByteBuffer.allocate(size + 8)
        buffer.order(ByteOrder.LITTLE_ENDIAN)

        buffer.put("ecg ".toByteArray(US_ASCII))
        buffer.putInt(size)

        buffer.put("id  ".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putLong(anthropometryData.id)

        buffer.put("clbr".toByteArray(US_ASCII))
        buffer.putInt(4)
        buffer.putInt(anthropometryData.calibration)

        buffer.put("type".toByteArray(US_ASCII))
        buffer.putInt(4)
        buffer.putInt(if (anthropometryData.isManualRecord) 1 else 0)

        buffer.put("lead".toByteArray(US_ASCII))
        buffer.putInt(4)
        buffer.putInt(anthropometryData.leadNumber)

        buffer.put(anthropometricChunk)

        return buffer.array()
    }

    /**
     * **Приватный** метод который генерирует чанк с антропометрическими показателями
     *
     * @return массив байт содержащий данные чанка
     */
    private fun getAnthropometricChunk(): ByteArray {
        val anthropometryData = this.anthropometryData

        // Five entries: "sex " holds 4 bytes (12 total), the four Double entries hold 8 bytes each
        // (16 total).
        val size = 12 + 16 + 16 + 16 + 16
        val buffer = ByteBuffer.allocate(size + 8)
        buffer.order(ByteOrder.LITTLE_ENDIAN)

        buffer.put("anth".toByteArray(US_ASCII))
        buffer.putInt(size)

        buffer.put("sex ".toByteArray(US_ASCII))
        buffer.putInt(4)
        // Both values are exactly 4 ASCII bytes, matching the length written above; another string
        // length would break the layout.
        buffer.put((if (anthropometryData.male) "male" else "fem ").toByteArray(US_ASCII))

        buffer.put("age ".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(anthropometryData.age)

        buffer.put("wght".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(anthropometryData.weight)

        buffer.put("hght".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(anthropometryData.height)

        buffer.put("bmi ".toByteArray(US_ASCII))
        buffer.putInt(8)
        buffer.putDouble(anthropometryData.bmi)

        return buffer.array()
    }

    /**
     * Формирует заголовки для итогового файла и записывает их массив
     */
    override fun prepare() {
        // Clears previous output so calling prepare() again starts a fresh file instead of
        // appending headers to old data.
        resetState()
        isPrepared = true

        val notDataPart = ByteBuffer.allocate(12)
        notDataPart.order(ByteOrder.LITTLE_ENDIAN)
        notDataPart.put("RIFF".toByteArray(US_ASCII)) //initialize riff chunk
        // Placeholder; the real size is only known after all samples are written and is patched in
        // finish().
        notDataPart.putInt(0) //initialize length of riff chunk
        notDataPart.put("WAVE".toByteArray(US_ASCII)) //initialize wave waveType

        val fmtSubChunk: ByteBuffer = ByteBuffer.allocate(24)
        fmtSubChunk.order(ByteOrder.LITTLE_ENDIAN)
        fmtSubChunk.put("fmt ".toByteArray(US_ASCII)) //fmt sub chunk
        fmtSubChunk.putInt(16) //length of fmt
        fmtSubChunk.putShort(WAVE_FORMAT_PCM) //waveType
        fmtSubChunk.putShort(CHANNELS_MONO) //channels
        fmtSubChunk.putInt(OUTPUR_SAMPLE_RATE) //sample rate
        // 3 bytes per sample for one channel, e.g. 500 * 3 = 1500 bytes per second.
        fmtSubChunk.putInt(OUTPUR_SAMPLE_RATE * 3) //byte rate = sample rate * channels * 3 при 24битной записи
        fmtSubChunk.putShort(BLOCK_ALIGN_3_BYTES) //block align = channels * 3 при 24битной записи
        fmtSubChunk.putShort(BITS_PER_SAMPLE_24) //bit per sample

        val ecgSubChunk = getEcgChunk()

        val headers: ByteBuffer = ByteBuffer.allocate(8)    //initialize data sub chunk
        headers.order(ByteOrder.LITTLE_ENDIAN)
        headers.put("data".toByteArray(US_ASCII)) //store data sub chunk
        // Placeholder for the data size, patched in finish().
        headers.putInt(0)

        pushByte(notDataPart.array())
        pushByte(fmtSubChunk.array())
        pushByte(ecgSubChunk)
        // Recorded before the "data" header is pushed, so finish() knows where the 4-byte size
        // field sits (dataChunkIndex + 4).
        dataChunkIndex = bufferDataSize //фиксируем индекс на котором начнется блок содержащий размер всего чанка "data"
        pushByte(headers.array())
        dataStartIndex =
            bufferDataSize //фиксируем индекс на котором прекратится первичное заполнение, сдвигать конечную точку "data" будет после записи всех семплов(см. dataSize)
    }

    /**
     * **Приватный** метод который преобразует массив данных в вид для записи в файл
     *
     * @param source массив значений из потока avl
     * @return преобразованные данные для записи в файл
     */
    private fun sampleToByteArray(source: ArrayList<Int>): ByteArray {
        //буфер для преобразования из int в байты
        val tempBuffer = ByteBuffer.allocate(4) //буфер для сохранения int
        tempBuffer.order(ByteOrder.LITTLE_ENDIAN)

        //кол-во семплов в потоке * 3(так как 3 байт пишется на 1 семпл)
        val mappedAvlArray = ByteBuffer.allocate(source.size * 3) //итоговый преобразованный для записи массив
        mappedAvlArray.order(ByteOrder.LITTLE_ENDIAN)
        val tempByteSample = ByteArray(3) //значение для хранения одного sample for write
        for (originalValue in source) {
            // Shifting left by 8 puts the low 24 bits of the value into bytes 1..3 of the
            // little-endian buffer; any higher bits of the Int are dropped, so values outside the
            // signed 24-bit range wrap.
            tempBuffer.putInt(originalValue shl 8)
            tempBuffer.position(1)
            //после сдвига младший байт [индекс 0] всегда нулевой,
            // в семпл копируются байты с индексами 1..3
            tempBuffer.get(tempByteSample, 0, 3)
            // Rewind is needed because the next putInt is relative; without it the buffer would
            // overflow on the second sample.
            tempBuffer.rewind()
            mappedAvlArray.put(tempByteSample)
        }
        return mappedAvlArray.array()
    }

    /**
     * Записывает полученный блок данных в буфер
     *
     * @param data блок данных
     */
    override fun write(data: ArrayList<Int>) {
        if (!isPrepared) {
            // Headers must be written first, otherwise the size offsets used by finish() would be
            // wrong.
            throw WavWriterError.IsNotPrepared()
        }
        val samples = sampleToByteArray(data)
        pushByte(samples)
        dataSize += samples.size
    }

    private fun pushByte(data: ByteArray) {
        byteStream.write(data)
        bufferDataSize += data.size
    }

    /**
     * Собирает все данные из созданных потоков в один массив байт
     *
     * @return массив байт
     */
    override fun finish(): ByteArray {
        // Calling finish() does not reset state, so later write() calls keep appending and a later
        // finish() includes all samples.
        if (!isPrepared) {
            throw WavWriterError.IsNotPrepared()
        }

        val dataArray = byteStream.toByteArray()

        try {
            val fillTempBuffer = ByteBuffer.allocate(4)
            // The RIFF size field is the file length minus 8. Since dataChunkIndex + 8 is where
            // samples start and dataSize is their byte count, this equals total length - 8; e.g.
            // header of 100 bytes before "data" and 1500 sample bytes gives 100 + 8 + 1500 - 8 =
            // 1600.
            fillTempBuffer.putInt(dataChunkIndex + 4 + 4 + dataSize - 8)
            //record size of chunk
            put(dataArray, 4, fillTempBuffer.array())
            // Absolute putInt overwrites the same four bytes, so the buffer is reused for the
            // "data" chunk size without resetting its position.
            fillTempBuffer.putInt(0, dataSize)
            //record size of data in byte
            put(dataArray, dataChunkIndex + 4, fillTempBuffer.array())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return dataArray
    }

    /**
     * Записывает src в target начиная с startIndex в обратном порядке байт
     */
    private fun put(target: ByteArray, startIndex: Int, src: ByteArray) {
        var targetIndex = startIndex + src.size - 1
        for (byte in src) {
            target[targetIndex--] = byte
        }
    }

    /**
     * Сбрасывает состояние сборщика
     */
    private fun resetState() {
        isPrepared = false
        byteStream.reset()
        dataChunkIndex = 0
        dataStartIndex = 0
        dataSize = 0
        bufferDataSize = 0
    }
}
