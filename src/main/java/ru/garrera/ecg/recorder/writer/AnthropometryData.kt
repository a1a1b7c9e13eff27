package ru.garrera.ecg.recorder.writer

/**
 * Модель данных для записи в заголовки wav файла
 *
 * @param id идентификатор пациента
 * @param calibration коэфициент усиления
 * @param isManualRecord является ли запись обзорной
 * @param leadNumber номер отведения записи
 * @param male пол true(мужской), false(женский)
 * @param age возраст
 * @param weight вес
 * @param height рост
 * @param bmi bmi
 */
class AnthropometryData(
    val id: Long,
    val calibration: Int,
    val isManualRecord: Boolean,
    val leadNumber: Int,
    val male: Boolean,
    val age: Double,
    val weight: Double,
    val height: Double,
    val bmi: Double
)
