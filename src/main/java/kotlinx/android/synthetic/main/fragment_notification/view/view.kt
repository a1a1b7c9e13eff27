/*
 * Typed lookups under a receiver view for five notification switches, the notifications list and
 * the add button, each searched again on every read. The RecyclerView id is the one that
 * activity_enable_notification reads through an Activity instead.
 */
package kotlinx.android.synthetic.main.fragment_notification.view

import android.view.View
import ru.garrera.ritmer.R

val View.notificationEnableSwitch: android.widget.Switch get() = findViewById(R.id.notificationEnableSwitch)
val View.strangeHearthActivitySwitch: android.widget.Switch get() = findViewById(R.id.strangeHearthActivitySwitch)
val View.onModuleDetachSwitch: android.widget.Switch get() = findViewById(R.id.onModuleDetachSwitch)
val View.lowBatterySwitch: android.widget.Switch get() = findViewById(R.id.lowBatterySwitch)
val View.strangeHearthObservingActivitySwitch: android.widget.Switch get() = findViewById(R.id.strangeHearthObservingActivitySwitch)
val View.notificationsRecyclerView: android.support.v7.widget.RecyclerView get() = findViewById(R.id.notificationsRecyclerView)
val View.addNotificationButton: android.widget.Button get() = findViewById(R.id.addNotificationButton)
