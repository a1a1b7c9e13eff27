/*
 * Kinds a Recording's type can be set to, including NONE.
 */
package ru.garrera.ecg.recorder.recording

enum class RecordType {
    AUTO,
    MANUAL,
    SYMPTOM,
    MONITORING,
    USB,
    NONE
}
