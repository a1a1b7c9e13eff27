/*
 * Lists the unsynced presets from the USB module and passes download and delete clicks to
 * MainActivity's usbPresenter. onActivityCreated wires the list and the buttons, then calls
 * refreshSelected. refreshSelected loads presets on a worker thread, drops those whose start time
 * lies in a synced range, groups the rest per parent record and publishes them on the UI thread.
 * The presets field holds that filtered list, and both buttons pass it on whole.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.garrera.cardio_m.model.Preset
import ru.garrera.cardio_m.model.VirtualRecord
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.UsbRecordsAdapter
import ru.garrera.ritmer.R

/** Records held by the module attached over USB that are not yet synced, one row per device record. */
class UsbRecordsFragment : BaseFragment() {
    override val fragmentId: Int = 1048
    override var parentId: Int = -2
    override var homeButton: Int = 1
    override var titleId: Int = R.string.usb_records_title
    private var listener: InteractionListener? = null
    private var presets = ArrayList<Preset>()
    private var adapter: UsbRecordsAdapter? = null

    interface InteractionListener {
        fun downloadPresets(dataToDownload: ArrayList<Preset>?)
        fun getPresets(): ArrayList<Preset>
        fun checkDownloadResume()
        fun deletePresets(selectedPresets: ArrayList<Preset>?)
        fun getSyncedRecordsTime(): HashSet<LongRange>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_usb_records, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter must implement InteractionListener. Once onDetach clears it, button clicks
        // and refreshSelected do nothing.
        listener = (activity as MainActivity).usbPresenter
        adapter = UsbRecordsAdapter(activity!!)
        requireView().findViewById<RecyclerView>(R.id.usbRecordsRecycler).apply { layoutManager = LinearLayoutManager(context); adapter = this@UsbRecordsFragment.adapter }
        requireView().findViewById<View>(R.id.usbDownloadButton).setOnClickListener { listener?.downloadPresets(presets) }
        requireView().findViewById<View>(R.id.usbDeleteButton).setOnClickListener { listener?.deletePresets(presets) }
        // checkDownloadResume runs only after the first list has been shown.
        refreshSelected { listener?.checkDownloadResume() }
    }

    /** Reads the module's presets off the UI thread and shows those not yet synced; [then] runs on the UI thread after. */
    fun refreshSelected(then: (() -> Unit)? = null) {
        // Captured locally so the worker thread keeps its listener even if onDetach clears the
        // field meanwhile.
        val l = listener ?: return
        Thread {
            val synced = l.getSyncedRecordsTime()
            // A preset starting at 1500 is dropped when a synced range 1000..2000 exists, and one
            // starting at 2500 is kept.
            val fresh = l.getPresets().filter { p -> synced.none { p.startTime in it } }
            val records = fresh.groupBy { it.parentRecordStartTime }.values.map { group -> VirtualRecord().apply { group.forEach { plusAssign(it) } } }
            // If the fragment has been detached by now, activity is null, and the results and the
            // callback are discarded.
            activity?.runOnUiThread {
                presets = ArrayList(fresh)
                adapter?.records = records
                adapter?.notifyDataSetChanged()
                view?.findViewById<View>(R.id.usbNoRecordsLabel)?.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
                then?.invoke()
            }
        }.start()
    }

    fun updateAtlas() {
        (activity as? MainActivity)?.updateAtlas()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
