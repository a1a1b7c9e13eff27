/*
 * Derives the visible ECG window from the drawing sizes and an end time. The voltage range is
 * symmetric around zero and fills the graph height, the time range ends at timeEndValue and spans
 * one graph width, and the lowest big and small grid line positions inside them are found. All
 * values are fixed at construction; EcgGraphThread reads the voltage bounds and line starts to
 * place the grid, and the time bounds to pick samples.
 */
package ru.garrera.cardio_m.ui.view.ecg

/**
 * Класс, отвечающий за описание видимой области ЭКГ
 *
 * @param<sizes> Параметры отрисовки
 * @param<timeEndValue> Текущее время для конца окна
 */
class EcgGraphVisibleArea(sizes: GraphSizes, val timeEndValue: Float) {
    val voltStartValue: Float
    val voltEndValue: Float
    val bigVoltSquareStartPosition: Float
    val smallVoltSquareStartPosition: Float
    val timeStartValue: Float

    private val bigTimeSquareStartPosition: Float
    private val smallTimeSquareStartPosition: Float


    init {
        // Example: graphHeight 400 and pixelsPerMillivolt 100 give voltEndValue 2 and
        // voltStartValue -2.
        voltEndValue = (sizes.graphHeight * 0.5f) / sizes.pixelsPerMillivolt
        voltStartValue = -voltEndValue

        //Вычисляем крайние позиции линий координатной сетки
        var bigVoltSquareStartPosition = 0.0f
        // Steps down from 0 by whole squares while staying at or above voltStartValue, so zero
        // volts lies on a big line. With 0.5 mV squares: 0, -0.5, … -2.
        while (bigVoltSquareStartPosition - sizes.millivoltsPerSquare >= voltStartValue)
            bigVoltSquareStartPosition -= sizes.millivoltsPerSquare
        this.bigVoltSquareStartPosition = bigVoltSquareStartPosition

        var smallVoltSquareStartPosition: Float = bigVoltSquareStartPosition
        // Continues down in fifths of a square; in the example -2.1 is below -2, so the small
        // start stays at -2.
        while (smallVoltSquareStartPosition - sizes.millivoltsPerSquare / 5.0f >= voltStartValue)
            smallVoltSquareStartPosition -= sizes.millivoltsPerSquare / 5.0f
        this.smallVoltSquareStartPosition = smallVoltSquareStartPosition

        timeStartValue = timeEndValue - sizes.graphWidth * sizes.msPerPixel

        //Вычисляем крайние позиции линий координатной сетки
        var bigTimeSquareStartPosition = timeStartValue - timeStartValue % sizes.millisecondsPerSquare
        if (bigTimeSquareStartPosition < timeStartValue)
            bigTimeSquareStartPosition += sizes.millisecondsPerSquare.toFloat()
        this.bigTimeSquareStartPosition = bigTimeSquareStartPosition

        var smallTimeSquareStartPosition = bigTimeSquareStartPosition
        // Uses integer division by 5. Continuing the example, 1200 steps back by 40 to 1080, the
        // last value at or above 1050.
        while (smallTimeSquareStartPosition - sizes.millisecondsPerSquare / 5 >= timeStartValue) {
            smallTimeSquareStartPosition -= (sizes.millisecondsPerSquare / 5).toFloat()
        }
        this.smallTimeSquareStartPosition = smallTimeSquareStartPosition

    }

    override fun toString(): String {
        return "EcgGraphVisibleArea{" +
                "voltStartValue=" + voltStartValue +
                ", voltEndValue=" + voltEndValue +
                ", bigVoltSquareStartPosition=" + bigVoltSquareStartPosition +
                ", smallVoltSquareStartPosition=" + smallVoltSquareStartPosition +
                ", timeStartValue=" + timeStartValue +
                ", timeEndValue=" + timeEndValue +
                ", bigTimeSquareStartPosition=" + bigTimeSquareStartPosition +
                ", smallTimeSquareStartPosition=" + smallTimeSquareStartPosition +
                '}'.toString()
    }
}
