/*
 * Pages through ECG records in a PagerAdapter, with up to two extra pages after them: a USB upload
 * page when existVirtualRecords is set, and a sync status page while inSyncQueen is non-zero. A
 * broadcast receiver is registered with the activity in init and must be released through
 * unregisterReceiver. The receiver updates the queue count and sync flags from service broadcasts,
 * then calls notifyDataSetChanged so the page count is recomputed and refreshes the kept sync page
 * view directly. Record pages fill ParameterView widgets from the record's parameters and colour
 * them from the interpretation table. Each parameter also gets a trend indicator against the item
 * before it in items, and clicks go to interactionListener.
 */
package ru.garrera.cardio_m.ui.adapter

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.myRange
import ru.garrera.cardio_m.model.myColor
import ru.garrera.cardio_m.model.InterpretationTable
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.SyncService
import ru.garrera.cardio_m.service.VirtualRecordsSyncService
import ru.garrera.cardio_m.ui.fragment.HealthAtlasFragment
import ru.garrera.cardio_m.ui.view.ParameterView
import ru.garrera.cardio_m.util.hide
import ru.garrera.cardio_m.util.isAutoOrSymptom
import ru.garrera.cardio_m.util.show
import ru.garrera.cardio_m.util.visible

/**
 * items is a var and getCount reads items.size on every call, so after items is replaced
 * notifyDataSetChanged must be called for the pager to see the new page count.
 */
class EcgRecordsAdapter(
    private val activity: Activity,
    var items: List<EcgSimple>,
    private val existVirtualRecords: Boolean,
    val interactionListener: HealthAtlasFragment.MainPresenterInteractionListener?
) : PagerAdapter() {

    /**
     * True while SyncService reports a queue update, false after completion or failure; selects
     * spinner or waiting image, the label texts and whether the sync-now button shows.
     */
    private var isSyncStatus: Boolean = false
    /**
     * Last inflated sync page, kept so the receiver can update it in place; null until that page
     * is first instantiated and never cleared by destroyItem.
     */
    private var syncStatusView: View? = null
    /**
     * Number of records still queued for sync; any non-zero value adds the sync status page to
     * getCount.
     */
    var inSyncQueen = 0
    /**
     * Read once when the adapter is built, so a table stored later in SharedPreference is not seen
     * by this instance.
     */
    private val interpretationTable: InterpretationTable? = SharedPreference.interpretationTable
    /**
     * The USB upload page view, kept so its click handler and the sync completion callback can
     * change its widgets.
     */
    internal var syncVirtualStatusView: View? = null
    /**
     * Set only when the virtual records service reports a failure; 0 when the extra is missing.
     */
    var inVirtualSyncQueen = 0
    /**
     * False after a virtual sync failure broadcast; set back to true by any other broadcast and by
     * a tap on the USB upload button.
     */
    var isVirtSyncStatus = true

    /**
     * The receiver is registered only for SyncService.BROADCAST_ACTION_SYNC, so both services'
     * extras are read from the same intent; an absent string extra gives null and an absent int
     * extra gives 0.
     */
    private val recordsSyncBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val progressMessage = intent?.getStringExtra(SyncService.BROADCAST_EXTRA_SYNC_STATUS)
            val recordsInQueen = intent?.getIntExtra(SyncService.BROADCAST_EXTRA_RECORDS_IN_QUEEN, 0)
            val virtProgressMessage =
                intent?.getStringExtra(VirtualRecordsSyncService.BROADCAST_EXTRA_SYNC_STATUS)
            val virtRecordsInQueen =
                intent?.getIntExtra(VirtualRecordsSyncService.BROADCAST_EXTRA_RECORDS_IN_QUEEN, 0)

            // A completed sync clears the queue and the spinner whatever number of synced
            // records the broadcast reports.
            if (progressMessage == SyncService.BROADCAST_SYNC_COMPLETED) {
                Log.d(javaClass.simpleName, "onReceive: SYNC COMPLETE")
                val syncedRecords =
                    intent?.getIntExtra(SyncService.BROADCAST_EXTRA_SYNCHED_RECORDS, 0)
                Log.d(javaClass.simpleName, "onReceive: synced records: " + syncedRecords)
                inSyncQueen = 0
                isSyncStatus = false
            } else if (progressMessage == SyncService.BROADCAST_SYNC_FAILED) {
                Log.d(javaClass.simpleName, "onReceive: SYNC FAILED")
                // The !! cannot throw: this branch needs progressMessage to match, which needs a
                // non-null intent, and getIntExtra then always returns an Int.
                inSyncQueen = recordsInQueen!!
                isSyncStatus = false
            } else if (progressMessage == SyncService.BROADCAST_SYNC_UPDATE_QUEEN) {
                Log.d(javaClass.simpleName, "onReceive: UPDATE SYNC")
                inSyncQueen = recordsInQueen!!
                isSyncStatus = true
            }

            if (virtProgressMessage == VirtualRecordsSyncService.BROADCAST_SYNC_FAILED) {
                inVirtualSyncQueen = virtRecordsInQueen ?: 0
                isVirtSyncStatus = false
            } else {
                isVirtSyncStatus = true
            }

            // PagerAdapter does not rebuild pages that already exist unless getItemPosition says
            // so, so notifyDataSetChanged only adds or drops the sync page; updateSyncStatusView
            // refreshes the one already on screen.
            notifyDataSetChanged()
            updateSyncStatusView()
        }
    }

    /**
     * Registration here is tied to the activity, so each adapter instance must be paired with a
     * call to unregisterReceiver or the receiver stays registered.
     */
    init {
        App.appComponent.inject(this)
        activity.registerReceiver(
            recordsSyncBroadcastReceiver,
            IntentFilter(SyncService.BROADCAST_ACTION_SYNC)
        )
    }

    /**
     * Context.unregisterReceiver throws when the receiver is not registered; catching it lets this
     * be called more than once.
     */
    fun unregisterReceiver() {
        try {
            activity.unregisterReceiver(recordsSyncBroadcastReceiver)
        } catch (exception: Exception) {
            // do nothing
        }

    }

    /**
     * Does nothing until the sync page has been instantiated. The spinner and waiting image are
     * always shown opposite each other. Example: inSyncQueen 5 and not syncing gives the waiting
     * label, files_in_waiting followed by 5, and a visible sync-now button.
     */
    private fun updateSyncStatusView() {
        if (syncStatusView != null) {
            val progressBar = syncStatusView!!.findViewById<ProgressBar>(R.id.syncProgressBar)
            progressBar?.visible(isSyncStatus)
        }
        if (syncStatusView != null) {
            val waitingImageView = syncStatusView!!.findViewById<ImageView>(R.id.syncWaitingImage)
            waitingImageView?.visible(!isSyncStatus)
        }

        if (isSyncStatus) {
            if (syncStatusView != null) {
                val syncStatusLabel = syncStatusView!!.findViewById<TextView>(R.id.syncStatusLabel)
                syncStatusLabel?.text = activity.getString(ru.garrera.ritmer.R.string.sync_in_progress)
            }
            if (syncStatusView != null) {
                val syncQueenLabel = syncStatusView!!.findViewById<TextView>(R.id.syncQueenLabel)
                syncQueenLabel?.text =
                    activity.getString(ru.garrera.ritmer.R.string.files_in_sync) + inSyncQueen.toString()
            }
            if (syncStatusView != null) {
                val syncNowButton = syncStatusView!!.findViewById<Button>(R.id.syncNowButton)
                syncNowButton?.hide()
            }
        } else {
            if (syncStatusView != null) {
                val syncStatusLabel = syncStatusView!!.findViewById<TextView>(R.id.syncStatusLabel)
                syncStatusLabel?.text = activity.getString(ru.garrera.ritmer.R.string.sync_waiting)
            }
            if (syncStatusView != null) {
                val syncQueenLabel = syncStatusView!!.findViewById<TextView>(R.id.syncQueenLabel)
                syncQueenLabel?.text =
                    activity.getString(ru.garrera.ritmer.R.string.files_in_waiting) + inSyncQueen.toString()
            }
            if (syncStatusView != null) {
                val syncNowButton = syncStatusView!!.findViewById<Button>(R.id.syncNowButton)
                syncNowButton?.show()
            }
        }
    }

    /**
     * Page order: records at 0 to items.size - 1, then the USB page at items.size if
     * existVirtualRecords, then the sync page. Example: 4 records, virtual records present and 2
     * queued gives 6 pages, with the USB page at 4 and the sync page at 5.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View
        // The sync status page comes after the records and after the USB page, if there is one
        if ((position == items.size && !existVirtualRecords || position == items.size + 1) && inSyncQueen != 0) {
            itemView = LayoutInflater.from(container.context)
                .inflate(ru.garrera.ritmer.R.layout.item_ecg_record_sync_progress, container, false)

            // Stored so later broadcasts can update this page through updateSyncStatusView.
            syncStatusView = itemView

            if (syncStatusView != null) {
                // The tap only asks the listener to start a sync; the page changes when the
                // resulting broadcasts arrive.
                val syncNowButton = syncStatusView!!.findViewById<Button>(R.id.syncNowButton)
                syncNowButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        interactionListener?.startRecordSync()
                    }
                })
            }

            // Brings the new page to the current sync state before it is added.
            updateSyncStatusView()
            container.addView(itemView)
        } else if (checkUsbWaiting(position)) {
            itemView = LayoutInflater.from(container.context)
                .inflate(ru.garrera.ritmer.R.layout.item_ecg_virtual_sync_progress, container, false)

            syncVirtualStatusView = itemView

            if (syncVirtualStatusView != null) {
                val syncNowButton = syncVirtualStatusView?.findViewById<Button>(R.id.syncVirtualNowButton)
                syncNowButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The tap hides the upload button and shows the spinner at once; the
                        // completion lambda later hides the spinner and sets the description text,
                        // and the button stays hidden.
                        isVirtSyncStatus = true
                        if (syncVirtualStatusView != null) {
                            val syncNowButton = syncVirtualStatusView?.findViewById<Button>(R.id.syncVirtualNowButton)
                            syncNowButton?.visibility = View.GONE
                        }
                        if (syncVirtualStatusView != null) {
                            val syncProgressBar = syncVirtualStatusView?.findViewById<ProgressBar>(R.id.syncProgressVirtual)
                            syncProgressBar?.visibility = View.VISIBLE
                        }
                        // The lambda re-reads syncVirtualStatusView when it runs, so if a newer
                        // USB page was instantiated meanwhile, that page is the one updated.
                        interactionListener?.syncVirtRecords {
                            if (syncVirtualStatusView != null) {
                                val syncProgressBar = syncVirtualStatusView?.findViewById<ProgressBar>(R.id.syncProgressVirtual)
                                syncProgressBar?.visibility = View.GONE
                            }
                            if (syncVirtualStatusView != null) {
                                val syncStatusLabel = syncVirtualStatusView?.findViewById<TextView>(R.id.syncVirtualStatusLabel)
                                syncStatusLabel?.setText(ru.garrera.ritmer.R.string.usb_upload_now_description)
                            }
                        }
                    }

                })
            }

            container.addView(itemView)
        } else {
            itemView = LayoutInflater.from(container.context)
                .inflate(ru.garrera.ritmer.R.layout.item_ecg_record, container, false)

            // Only reached for positions below items.size, since both extra pages are handled
            // above.
            val ecgRecord = items[position]

            val hasDangerSigns = ecgRecord.hasDangerSigns
            val parameters = ecgRecord.parameters

            if (parameters != null) {
                // The delete button is shown only for records whose userId equals the signed-in
                // app user.
                if (ecgRecord.userId == SharedPreference.appUserId) {
                    val deleteEcgButton =
                        itemView.findViewById<Button>(R.id.deleteEcgButton)
                    deleteEcgButton.visibility = View.VISIBLE
                } else {
                    val deleteEcgButton =
                        itemView.findViewById<Button>(R.id.deleteEcgButton)
                    deleteEcgButton.visibility = View.GONE
                }

                // Show the record's warning message, if it has one
                if (ecgRecord.warningMessage != null && ecgRecord.localeWarningMessage.length > 0) {
                    itemView.findViewById<TextView>(R.id.defectRecordLabel).show()
                    val defectRecordLabel =
                        itemView.findViewById<TextView>(R.id.defectRecordLabel)
                    defectRecordLabel.text = ecgRecord.localeWarningMessage

                    // Too many arrhythmias: hide the other parameter rows and the recommendations
                    if (ecgRecord.nArrTooHigh) {
                        itemView.findViewById<LinearLayout>(R.id.secondRowContainer).hide()
                        itemView.findViewById<LinearLayout>(R.id.thirdRowContainer).hide()
                        itemView.findViewById<LinearLayout>(R.id.recommendationsButton).hide()
                    }
                }

                // Parameters without an identifier, or with a name outside the five below, are
                // skipped; if an identifier repeats, the later entry overwrites the same view.
                for (parameter in parameters) {
                    val parameterId = parameter.identifier
                    if (parameterId == null) {
                        continue
                    }

                    when (parameterId) {
                        "HeartRate" ->
                            parameter(itemView.findViewById<ParameterView>(R.id.hrParameter),
                                parameter.value, parameter.identifier ?: "", ecgRecord)
                        "StressIndex" ->
                            parameter(itemView.findViewById<ParameterView>(R.id.siParameter),
                                parameter.value, parameter.identifier ?: "", ecgRecord)
                        "AdaptationReserve" ->
                            parameter(itemView.findViewById<ParameterView>(R.id.tpParameter),
                                parameter.value, parameter.identifier ?: "", ecgRecord)
                        "MetabolicInfluencePercent" ->
                            parameter(itemView.findViewById<ParameterView>(R.id.vlfParameter),
                                parameter.value, parameter.identifier ?: "", ecgRecord)
                        "ReductionPotential" ->
                            parameter(itemView.findViewById<ParameterView>(R.id.hfParameter),
                                parameter.value, parameter.identifier ?: "", ecgRecord)
                    }
                }

                // "Heart activity" parameter: non-standard when the record has danger signs
                itemView.findViewById<ParameterView>(R.id.heartActivityParameter)
                    .parameterValue =
                        activity.getString(
                            if (hasDangerSigns == true)
                                ru.garrera.ritmer.R.string.non_standart
                            else
                                ru.garrera.ritmer.R.string.standart)
                // Text size, background and icon all test hasDangerSigns == true, so a null flag
                // is styled the same as false.
                itemView.findViewById<ParameterView>(R.id.heartActivityParameter)
                    .findViewById<TextView>(R.id.parameterValueTv).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        (if (hasDangerSigns == true)
                            16f
                        else
                            30f))

                itemView.findViewById<ParameterView>(R.id.heartActivityParameter)
                    .findViewById<LinearLayout>(R.id.viewRoot).setBackgroundResource(
                        if (hasDangerSigns == true)
                            ru.garrera.ritmer.R.color.not_standart_heart_activity
                        else
                            ru.garrera.ritmer.R.color.standart_heart_activity)

                itemView.findViewById<ParameterView>(R.id.heartActivityParameter)
                    .findViewById<ImageView>(R.id.parameterIconImageView).setImageResource(
                        if (hasDangerSigns == true)
                            ru.garrera.ritmer.R.drawable.exclamation
                        else
                            ru.garrera.ritmer.R.drawable.ic_ecg)

                itemView.findViewById<ParameterView>(R.id.heartActivityParameter)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // This parameter is reported as "h", with danger signs encoded as 1f
                            // and their absence as 0f.
                            interactionListener?.onHealthAtlasParameterClick(ecgRecord, "h", (if(hasDangerSigns == true) 1f else 0f))
                        }
                    })

                itemView.findViewById<Button>(R.id.sendOnEmailButton)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // A record without an id is passed on as -1L; the delete button below
                            // does the same.
                            interactionListener?.onHealthAtlasSendOnEmailClick(ecgRecord.id ?: -1L)
                        }
                    })

                itemView.findViewById<Button>(R.id.deleteEcgButton)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            interactionListener?.onDeleteThisEcg(ecgRecord.id ?: -1L)
                        }
                    })

                itemView.findViewById<Button>(R.id.sendOnEmailButton).visibility = View.GONE

                if (!ecgRecord.userComment.isNullOrEmpty()) {
                    val commentContainer = itemView.findViewById<LinearLayout>(R.id.commentContainer)
                    commentContainer.visibility = View.VISIBLE

                    val commentTextView =
                        itemView.findViewById<TextView>(R.id.commentTextView)
                    commentTextView.text = ecgRecord.userComment
                }

                // Recommendations appear only when both the raw text and its localised form are
                // non-empty; the localised text is rendered as HTML. Otherwise the recommendations
                // button is hidden.
                if (ecgRecord.recommendationRaw != null && ecgRecord.recommendationRaw?.length != 0
                        && ecgRecord.localRecommendation.length > 0) {
                    val textView =
                        itemView.findViewById<TextView>(R.id.shortRecommendationTextView)
                    textView.setText(Html.fromHtml(ecgRecord.localRecommendation))
                } else {
                    itemView.findViewById<LinearLayout>(R.id.recommendationsButton).hide()
                }
            } else {
                // The page is still added to the container so the pager gets a view for this
                // position; it just keeps the layout's default content.
                Log.e(javaClass.simpleName, "instantiateItem: null parameters. ecg id: " + ecgRecord.id)
            }

            container.addView(itemView)
        }
        return itemView
    }

    /**
     * True only for the page right after the last record, and only when virtual records exist.
     */
    private fun checkUsbWaiting(position: Int): Boolean {
        return position == items.size && existVirtualRecords
    }

    /**
     * Linear search by name, first match wins; null when the table, its parameter list or a
     * matching entry is absent.
     */
    private fun getInterpret(identification: String): FullInterpret? {
        if (interpretationTable == null) return null

        for (interpret in interpretationTable.parameters ?: return null) {
            if (interpret.name == identification) {
                return interpret

            }
        }
        return null
    }

    /**
     * Only HeartRate is renamed: to auto_hr when isAutoOrSymptom(type) holds, else manual_hr;
     * every other identifier is returned unchanged.
     */
    private fun getValidIdentification(identification: String, type: String?): String {
        var validIdentification = identification
        if (identification == "HeartRate" && isAutoOrSymptom(type)) {
            validIdentification = "auto_hr"
        } else if (identification == "HeartRate") {
            validIdentification = "manual_hr"
        }
        return validIdentification
    }

    /**
     * The value is rounded to an Int for display, and a null value shows as -1. Example: 72.6
     * shows as 73, and MetabolicInfluencePercent 12.4 shows as 12%.
     */
    private fun parameter(parameterView: ParameterView, experiment: Float?,
                          identification: String, ecgRecord: EcgSimple) {
        val validIdentification = getValidIdentification(identification, ecgRecord.type)

        parameterView.parameterValue = (Math.round(experiment ?: -1f)).toString() +
                if (validIdentification == "MetabolicInfluencePercent") "%" else ""
        parameterView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                interactionListener?.onHealthAtlasParameterClick(ecgRecord, validIdentification,
                    experiment)
            }
        })

        val interpret = getInterpret(validIdentification)
        if (experiment != null) {
            // The value is written into the FullInterpret held by the table before myRange is
            // read, so the table entry keeps the last value rendered; with no entry, range or
            // colour the background falls back to gray.
            interpret?.value = experiment
            val color = interpret?.myRange?.myColor ?: Color.GRAY
            parameterView.findViewById<LinearLayout>(R.id.viewRoot).setBackgroundColor(color)

            // Compare with the same parameter of the previous record
            val getCurrentRecordIndex = items.indexOf(ecgRecord)
            val previousRecord = items.getOrNull(getCurrentRecordIndex - 1)
            val previousRecordParameter = previousRecord?.parameters?.firstOrNull {
                it.identifier == identification
            }
            val previousValue = previousRecordParameter?.value

            if (previousValue != null) {
                // Example: current 75 against previous 70 gives INDICATOR_ABOVE_NORM, 65 gives
                // INDICATOR_BELOW_NORM, and an equal value gives INDICATOR_NORM.
                if (experiment > previousValue) {
                    parameterView.setIndicatorState(ParameterView.INDICATOR_ABOVE_NORM)
                } else if (experiment < previousValue) {
                    parameterView.setIndicatorState(ParameterView.INDICATOR_BELOW_NORM)
                } else {
                    parameterView.setIndicatorState(ParameterView.INDICATOR_NORM)
                }
            }
        }
    }

    /**
     * Only removes the view; syncStatusView and syncVirtualStatusView still refer to a removed
     * page until it is instantiated again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity with the view is the
     * match.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    /**
     * Example: 4 records, 2 queued and no virtual records gives 4 + 1 + 0 = 5 pages.
     */
    override fun getCount(): Int {
        return items.size + (if (inSyncQueen != 0) 1 else 0) + if (existVirtualRecords) 1 else 0
    }
}
