/*
 * Binds the notification settings screen to flags in SharedPreference and manages a list of
 * reminder entries. Each toggle writes its flag back as soon as it changes. The entries are read
 * as JSON from SharedPreference.notifications with Gson and shown through
 * NotificationSetupAdapter, whose items list is shared and edited directly by the add and swipe
 * handlers. After every change the whole list is saved again and each entry is re-applied to
 * AlarmService. Gson must be injected in onCreate before onViewCreated loads the list.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_notification.view.*
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.model.NotificationSetupModel
import ru.garrera.cardio_m.notification.NotificationHelper
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.AlarmService
import ru.garrera.cardio_m.ui.adapter.NotificationSetupAdapter
import ru.garrera.ritmer.R
import javax.inject.Inject

class SettingsNotificationFragment : BaseFragment(), NotificationSetupAdapter.InteractionListener {
    @Inject
    lateinit var gson: Gson
    override var parentId = -2
    override val fragmentId = 1036
    override var homeButton = 1
    override var titleId = R.string.notifications

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, because loadNotifications reads the lateinit gson
        // field and would throw if it were still unset.
        App.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val notificationEnableSwitch = requireView().notificationEnableSwitch
        // The stored states are set before any listener is attached, so this first assignment does
        // not fire a listener and write the value straight back.
        notificationEnableSwitch.isChecked = SharedPreference.isNotificationEnable
        requireView().strangeHearthActivitySwitch.isChecked = SharedPreference.isStrangeHearthActivitySwitchEnabled
        requireView().onModuleDetachSwitch.isChecked = SharedPreference.isOnModuleDetach
        requireView().lowBatterySwitch.isChecked = SharedPreference.isOnLowBatteryLevel
        requireView().strangeHearthObservingActivitySwitch.isChecked = SharedPreference.isStrangeHearthObservingActivitySwitchEnabled

        // The individual switches are only editable while notifications are enabled
        fun updateAllSwitchesState(enable: Boolean) {
            requireView().strangeHearthActivitySwitch.isEnabled = enable
            requireView().onModuleDetachSwitch.isEnabled = enable
            requireView().lowBatterySwitch.isEnabled = enable
            requireView().strangeHearthObservingActivitySwitch.isEnabled = enable
        }
        updateAllSwitchesState(notificationEnableSwitch.isChecked)
        notificationEnableSwitch.setOnCheckedChangeListener { _, isChecked ->
            SharedPreference.isNotificationEnable = isChecked
            updateAllSwitchesState(isChecked)
            // Turning the master switch off also calls NotificationHelper.cancelAll, but turning
            // it back on does not undo that.
            if (!isChecked) NotificationHelper.cancelAll(context!!)
        }
        requireView().strangeHearthActivitySwitch.setOnCheckedChangeListener { _, isChecked ->
            SharedPreference.isStrangeHearthActivitySwitchEnabled = isChecked
        }
        requireView().onModuleDetachSwitch.setOnCheckedChangeListener { _, isChecked ->
            SharedPreference.isOnModuleDetach = isChecked
        }
        requireView().lowBatterySwitch.setOnCheckedChangeListener { _, isChecked ->
            SharedPreference.isOnLowBatteryLevel = isChecked
            // Unchecking this switch also resets hasLowBatteryNotification to false, while
            // checking it leaves that flag alone.
            if (!isChecked) SharedPreference.hasLowBatteryNotification = false
        }
        requireView().strangeHearthObservingActivitySwitch.setOnCheckedChangeListener { _, isChecked ->
            SharedPreference.isStrangeHearthObservingActivitySwitchEnabled = isChecked
        }

        // If Gson returns null for the stored value, the list starts out empty.
        val items = loadNotifications()
        val adapter = NotificationSetupAdapter(items, activity!!)
        requireView().notificationsRecyclerView.adapter = adapter
        adapter.setInteractionListener(this)
        // Drag directions are 0 and onMove returns false, so rows cannot be reordered, and a swipe
        // to either side deletes the row.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.layoutPosition
                // The alarm is cancelled by id before removeAt, while the position still points at
                // the swiped entry. For example, with [A, B, C] and a swipe at 1, B's id is
                // cancelled, the list becomes [A, C], and A and C are saved and re-applied.
                AlarmService.cancelNotification(context!!, adapter.items[position].id)
                adapter.items.removeAt(position)
                adapter.notifyDataSetChanged()
                setNotifications(adapter.items)
            }
        }
        ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(requireView().notificationsRecyclerView)
        requireView().addNotificationButton.setOnClickListener {
            // The new default entry is saved and applied right away, before the adapter redraws.
            adapter.items.add(NotificationSetupModel())
            setNotifications(adapter.items)
            adapter.notifyDataSetChanged()
            // A size of 1 means the list was empty before this add, so the delete hint is shown
            // only for the first entry.
            if (adapter.items.size == 1) {
                Toast.makeText(activity, R.string.how_delete_notification, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadNotifications(): ArrayList<NotificationSetupModel> {
        // A TypeToken is needed because type erasure would otherwise lose the element type of the
        // ArrayList.
        val loadType = object : TypeToken<ArrayList<NotificationSetupModel>>() {}.type
        return gson.fromJson<ArrayList<NotificationSetupModel>>(SharedPreference.notifications, loadType) ?: ArrayList()
    }

    private fun setNotifications(notifications: ArrayList<NotificationSetupModel>) {
        // Every call writes the whole list and re-applies every entry, so a single change
        // reschedules or cancels all alarms.
        SharedPreference.notifications = gson.toJson(notifications)
        for (notification in notifications) {
            setNotification(notification)
        }
    }

    private fun setNotification(notification: NotificationSetupModel) {
        // An enabled entry is scheduled by its days, hour, minute and id, and a disabled one has
        // the alarm under its id cancelled, so switching an entry off in the adapter removes its
        // alarm.
        if (notification.enabled)
            AlarmService.setNotificationTime(context!!, notification.days, notification.hour, notification.minute, notification.id)
        else
            AlarmService.cancelNotification(context!!, notification.id)
    }

    /**
     * The adapter hands over its own list, which is then saved and applied in the same way as
     * after an add or a swipe.
     */
    override fun onNotificationsChanged(notifications: ArrayList<NotificationSetupModel>) {
        setNotifications(notifications)
    }
}
