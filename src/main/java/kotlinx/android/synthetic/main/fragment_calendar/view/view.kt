/*
 * Typed lookups of the month navigation buttons, the month label and the calendar widget, each
 * running findViewById on the receiver view whenever it is read.
 */
package kotlinx.android.synthetic.main.fragment_calendar.view

import android.view.View
import ru.garrera.ritmer.R

val View.previousMonthButton: android.widget.ImageView get() = findViewById(R.id.previousMonthButton)
val View.currentMonthTextView: android.widget.TextView get() = findViewById(R.id.currentMonthTextView)
val View.nextMonthButton: android.widget.ImageView get() = findViewById(R.id.nextMonthButton)
val View.calendarView: ru.garrera.cardio_m.ui.view.CalendarView get() = findViewById(R.id.calendarView)
