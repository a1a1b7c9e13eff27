/*
 * Lets the user keep a list of reminder schedules, stored as JSON in shared preferences and
 * mirrored as alarms through AlarmService. The adapter is built lazily from the stored list, so
 * the Gson injection in onCreate must run before the adapter is first touched. Every change goes
 * through setNotifications, which rewrites the whole stored list and then schedules or cancels
 * each entry's alarm by id. Changes come from swiping a row away, adding one from the menu, or the
 * adapter's listener callback.
 */
package ru.garrera.cardio_m.ui.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.arellomobile.mvp.MvpAppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_enable_notification.*
import ru.garrera.cardio_m.App
import ru.garrera.cardio_m.model.NotificationSetupModel
import ru.garrera.cardio_m.preference.SharedPreference
import ru.garrera.cardio_m.service.AlarmService
import ru.garrera.cardio_m.ui.adapter.NotificationSetupAdapter
import ru.garrera.ritmer.R
import javax.inject.Inject

class EnableNotificationActivity : MvpAppCompatActivity(), NotificationSetupAdapter.InteractionListener {

    @Inject
    lateinit var gson: Gson

    /**
     * Lazy, because loadNotifications needs the injected gson, which only exists after inject runs
     * in onCreate.
     */
    private val adapter: NotificationSetupAdapter by lazy { NotificationSetupAdapter(loadNotifications(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enable_notification)
        setSupportActionBar(toolbar)
        // Must come before the adapter assignment below, since that first access builds the
        // adapter and reads gson.
        App.appComponent.inject(this)
        supportActionBar?.title = getString(R.string.enable_reminders)
        notificationsRecyclerView.adapter = adapter
        adapter.setInteractionListener(this)

        // Drag flags are zero and onMove refuses moves, so rows can only be swiped away in either
        // direction.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.layoutPosition
                // The alarm is cancelled before removal because, once the entry leaves the list,
                // setNotifications will no longer see its id to cancel it.
                AlarmService.cancelNotification(applicationContext, adapter.items[position].id)
                adapter.items.removeAt(position)
                adapter.notifyDataSetChanged()
                setNotifications(adapter.items)
            }
        }

        val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
        itemTouchHelper.attachToRecyclerView(notificationsRecyclerView)

        tvNotificationDesciprion.text = Html.fromHtml(getString(R.string.notifications_enable_text))

        continueButton.setOnClickListener { finish() }
    }

    private fun loadNotifications(): ArrayList<NotificationSetupModel> {
        val type = object : TypeToken<ArrayList<NotificationSetupModel>>() {}.type
        // When the stored value parses to null, the list starts with one default entry marked as
        // opened.
        return gson.fromJson(SharedPreference.notifications, type) ?: arrayListOf(defaultNotification())
    }

    private fun defaultNotification(): NotificationSetupModel {
        val notification = NotificationSetupModel()
        notification.openedByDefault = true
        return notification
    }

    /**
     * Saves the list first, then walks it: enabled entries are scheduled again, and disabled ones
     * are cancelled.
     */
    private fun setNotifications(list: ArrayList<NotificationSetupModel>) {
        SharedPreference.notifications = gson.toJson(list)
        list.forEach {
            setNotification(it)
        }
    }

    private fun setNotification(notification: NotificationSetupModel) {
        if (notification.enabled)
            AlarmService.setNotificationTime(this, notification.days, notification.hour, notification.minute, notification.id)
        else
            AlarmService.cancelNotification(this, notification.id)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater?.inflate(R.menu.add_notification, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.addNotificationButton -> {
                adapter.items.add(NotificationSetupModel())
                setNotifications(adapter.items)
                adapter.notifyDataSetChanged()
                // A size of 1 means the list was empty before this add, so the hint on how to
                // delete is shown only for a first entry.
                if (adapter.items.size == 1) {
                    Toast.makeText(this, R.string.how_delete_notification, Toast.LENGTH_LONG).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called by the adapter after a row is edited, so the edited list is saved and its alarms are
     * updated.
     */
    override fun onNotificationsChanged(notifications: ArrayList<NotificationSetupModel>) {
        setNotifications(notifications)
    }
}
