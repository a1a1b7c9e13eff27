/*
 * Lists found modules by name and MAC address and reports a tap on one, or the refresh menu
 * action, to the activity's bluetoothPresenter as InteractionListener. The list may arrive before
 * or after the view exists. setDeviceList builds and stores a new adapter each time, and
 * onViewCreated attaches whatever adapter is stored, which is null until the first list arrives.
 * parentId equals the tutorial fragment's fragmentId, 1023.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_module_selection.*
import kotlinx.android.synthetic.main.item_module_selection.view.*

import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ecg.api.model.FoundedDevice
import ru.garrera.ritmer.R

class ModuleSelectionFragment : BaseFragment() {

    override val fragmentId: Int = 1025

    override var parentId: Int = 1023

    override var titleId: Int = R.string.choose_module

    override var homeButton: Int = 1

    override val allowDeviceBackgroundMode: Boolean = false

    private var modulesAdapter: ModulesAdapter? = null

    /**
     * Readable from outside; it is set only in onActivityCreated and cleared in onDetach.
     */
    var listener: InteractionListener? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the options menu callbacks below are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.module_selection_fragment, menu)
    }

    /**
     * Returns true only for the refresh item, which marks it handled; any other item returns false
     * so it is passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.refreshList -> {
                listener?.onRefreshDeviceListButtonClick()
                return true
            }
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_module_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null adapter here just leaves the list empty until setDeviceList runs.
        moduleRecyclerView!!.adapter = modulesAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener = (activity as MainActivity).bluetoothPresenter as InteractionListener
    }

    interface InteractionListener {
        fun onModuleSelected(module: Pair<String, String>)
        fun onRefreshDeviceListButtonClick()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    fun setDeviceList(devices: List<FoundedDevice>) {
        // A device with a null name is shown with an empty name, so a device with name null
        // becomes Pair("", macAddress).
        val deviceToMutablePair: (FoundedDevice) -> Pair<String, String> = { Pair(it.name ?: "", it.macAddress) }
        modulesAdapter = ModulesAdapter(devices.mapTo(ArrayList(), deviceToMutablePair))
        // Before the view exists this safe call does nothing, and the stored adapter is attached
        // later in onViewCreated.
        moduleRecyclerView?.adapter = modulesAdapter
    }

    inner class ModulesAdapter(val items: ArrayList<Pair<String, String>>) : RecyclerView.Adapter<ModulesAdapter.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.view.apply {
                dNameTextView.text = items[position].first
                dAddressTextView.text = items[position].second
                setOnClickListener {
                    // The pair is read when the row is tapped, at the position captured when the
                    // row was bound.
                    listener?.onModuleSelected(items[position])
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(getContext()).inflate(R.layout.item_module_selection, parent, false)
            return ViewHolder(view)
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        }

    }

}
