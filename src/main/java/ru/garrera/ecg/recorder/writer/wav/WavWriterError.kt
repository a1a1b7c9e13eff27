package ru.garrera.ecg.recorder.writer.wav

/**
 * Исключения выбрасываемые сборщиком wav файлов
 */

class WavWriterError {
    /**
     * Исключение о неготовности сборщика к приему блоков данных
     */
    class IsNotPrepared : Throwable("Wav recorder is not prepared")
}
