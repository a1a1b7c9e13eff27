/*
 * Labeled spinner row whose title comes from XML and whose entries come from a string-array
 * resource. setItems builds the adapter and attaches a selection listener that reports the chosen
 * position and text to the caller, and setSelection changes the choice afterwards without
 * animation.
 */
package ru.garrera.cardio_m.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import kotlinx.android.synthetic.main.view_spinner_item.view.*

import ru.garrera.cardio_m.R

class SpinnerItemView : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    @SuppressLint("Recycle")
    fun init(attrs: AttributeSet? = null) {
        View.inflate(context, ru.garrera.ritmer.R.layout.view_spinner_item, this)

        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SpinnerItemView, 0, 0)
        try {
            title = a.getString(R.styleable.SpinnerItemView_spinnerTitle)
        } finally {
            a.recycle()
        }
    }

    var title: String? = null
        set(value) {
            spinnertitle.text = value
        }

    /**
     * arrayId must name a string-array resource; calling again replaces both the adapter and the
     * listener.
     */
    fun setItems(arrayId: Int, onItemClick: (position: Int, item: CharSequence) -> Unit) {
        spinner.createAdapter(arrayId, onItemClick)
    }

    private fun Spinner.createAdapter(arrayId: Int, onItemClick: (position: Int, item: CharSequence) -> Unit) {
        val adapter = ArrayAdapter.createFromResource(this@SpinnerItemView.context, arrayId, android.R.layout.simple_spinner_item)
        // The closed spinner uses simple_spinner_item rows and the open list uses the dropdown
        // variant.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.adapter = adapter

        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Passes the adapter's text at that position, e.g. position 2 gives the third
                // string of the array; the spinner also reports its initial selection here after
                // it is laid out.
                onItemClick(position, adapter.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun setSelection(position: Int) {
        // Posting defers the change until work already queued on the UI thread, such as pending
        // layout, has run; false skips the selection animation.
        spinner.post {
            spinner.setSelection(position, false)
        }
    }
}
