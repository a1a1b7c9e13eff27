/*
 * Converts screen density, canvas size, paper speed and gain into pixel and millisecond scales for
 * the ECG grid and trace, with a big square of 5 mm and a small one of 1 mm. Every value is
 * computed once at construction.
 */
package ru.garrera.cardio_m.ui.view.ecg

/**
 * Параметры отрисовки
 *
 * @param<xdpi> Разрешение экрана
 * @param<ydpi> Разрешение экрана
 * @param<canvasWidth> Ширина холста в px
 * @param<canvasHeight> Высота холста в px
 * @param<millimetresPerSecond> Скорость в мм в сек
 * @param<millimetresPerMillivolt> Коэффициент усиления (мм/мВ)
 */
class GraphSizes(val xdpi: Float,
                 val ydpi: Float,
                 val canvasWidth: Int,
                 val canvasHeight: Int,
                 val millimetresPerSecond: Float,
                 val millimetresPerMillivolt: Float) {
    /**
     * Divides dots per inch by 2.54 cm per inch; xdpi 254 gives 100 px/cm.
     */
    private val pixelsPerCentimeterX: Float = this.xdpi / 2.54f
    private val pixelsPerCentimeterY: Float = this.ydpi / 2.54f
    private val pixelsPerBigSquare: Float = pixelsPerCentimeterX * 0.5f
    val pixelsPerSmallSquare: Float = pixelsPerCentimeterX * 0.1f
    val paddingTop: Float = pixelsPerCentimeterY * 0.2f
    private val paddingBottom: Float = pixelsPerCentimeterY * 0.05f
    val paddingLeft: Float = pixelsPerCentimeterX * 0.6f
    private val paddingRight: Float = pixelsPerCentimeterX * 0.05f
    val mainLineWidth: Float = pixelsPerCentimeterX * 0.03f
    val thinLineWidth: Float = pixelsPerCentimeterX * 0.01f

    val tickLineWidth: Float = pixelsPerCentimeterX * 0.02f
    val textSize: Float = pixelsPerCentimeterY * 0.15f

    val graphHeight: Int = this.canvasHeight
    val graphWidth: Int = this.canvasWidth
    /**
     * Milliseconds covered by 5 mm at the paper speed, truncated to Int: 25 mm/s gives 200, 30
     * mm/s gives 166.
     */
    val millisecondsPerSquare = (1000f / this.millimetresPerSecond * 5f).toInt()
    /**
     * Example: 200 ms over a 50 px big square gives 4 ms per pixel.
     */
    val msPerPixel: Float = this.millisecondsPerSquare.toFloat() / pixelsPerBigSquare
    val millivoltsPerSquare: Float = 5.0f / this.millimetresPerMillivolt
    /**
     * The vertical scale also comes from xdpi via pixelsPerBigSquare. With 10 mm/mV a square is
     * 0.5 mV, giving 50 / 0.5 = 100 px per mV.
     */
    val pixelsPerMillivolt: Float = pixelsPerBigSquare / millivoltsPerSquare
    /**
     * Computed once from the constructor values; the private setter keeps outside code from
     * changing it.
     */
    var visibleTimeLength: Float = graphWidth * msPerPixel
        private set
}
