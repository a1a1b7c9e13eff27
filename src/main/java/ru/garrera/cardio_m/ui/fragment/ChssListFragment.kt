/*
 * Shows heart-rate records in a one-column list with pull-to-refresh. Once the view exists, init
 * binds an adapter over the fragment's own list and makes a first request to the main presenter
 * while the refresh spinner shows. Results arrive through loadRecords, which stops the spinner,
 * replaces the list contents in place and shows the empty placeholder when nothing came back.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_chss_list.view.*

import ru.garrera.cardio_m.model.HrRecordModel
import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.cardio_m.ui.adapter.ChssAdapter
import ru.garrera.cardio_m.util.visible
import ru.garrera.ritmer.R

class ChssListFragment : BaseFragment() {
    override var parentId: Int = -2
    override val fragmentId: Int = 1042
    override val titleCenter = true
    override var homeButton: Int = 1
    /**
     * Read from resources on every access, and empty when the fragment has no context.
     */
    override var title: String = ""
        get() = context?.getString(R.string.dynamics) ?: ""
    private val mainPresenter by lazy {
        (activity as MainActivity).mainPresenter
    }

    private val chssRecordModels: ArrayList<HrRecordModel> = ArrayList()
    lateinit var adapter: ChssAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_chss_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).updateTitle(this@ChssListFragment, 56F)
        init()
    }

    fun init() {
        adapter = ChssAdapter(chssRecordModels)
        getView()!!.chssRecycler.adapter = adapter
        getView()!!.chssRecycler.layoutManager = GridLayoutManager(context, 1)
        // Each pull-down gesture repeats the same request as the first load.
        getView()!!.refreshList.setOnRefreshListener {
            requestHr()
        }
        requestHr()
    }

    fun requestHr() {
        getView()!!.refreshList.isRefreshing = true
        mainPresenter.requestHrLog()
    }

    /**
     * Needs init to have run first, because adapter is lateinit and the view is dereferenced with
     * !!.
     */
    fun loadRecords(items: ArrayList<HrRecordModel>) {
        getView()!!.refreshList.isRefreshing = false
        // Clearing and refilling the same list before notifyDataSetChanged lets the adapter redraw
        // every row from the new items.
        chssRecordModels.clear()
        chssRecordModels.addAll(items)
        adapter.notifyDataSetChanged()
        getView()!!.emptyList.visible(items.isEmpty())
    }
}
