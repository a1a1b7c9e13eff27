/*
 * Failures of record selection and capture, each a Throwable with a fixed Russian message.
 */
package ru.garrera.ecg.recorder.recording

class RecordError {
    class RecordIsNotExist : Throwable("Отсутствуют записи на устройстве")
    class RecordIsNotFound : Throwable("Запись для снятия не найдена")
    class LeadIsNotAttached : Throwable("Отсутствует контакт с телом")
    class TimeSynchronizeError : Throwable("Ошибка синхронизации времени")
}
