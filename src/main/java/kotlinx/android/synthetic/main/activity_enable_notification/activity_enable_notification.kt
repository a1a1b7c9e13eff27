// Stands in for the kotlin-android-extensions accessors of layout activity_enable_notification.
package kotlinx.android.synthetic.main.activity_enable_notification

/**
 * Each read calls findViewById on the activity anew, with no caching; a layout holding this id
 * must already be set as content.
 */
val android.app.Activity.toolbar: android.support.v7.widget.Toolbar get() = findViewById(ru.garrera.ritmer.R.id.toolbar)
val android.app.Activity.notificationsRecyclerView: android.support.v7.widget.RecyclerView get() = findViewById(ru.garrera.ritmer.R.id.notificationsRecyclerView)
val android.app.Activity.tvNotificationDesciprion: android.widget.TextView get() = findViewById(ru.garrera.ritmer.R.id.tvNotificationDesciprion)
/**
 * Cast to CenteredIconButton, while the Fragment accessors named continueButton in other packages
 * cast to Button.
 */
val android.app.Activity.continueButton: ru.garrera.cardio_m.ui.view.CenteredIconButton get() = findViewById(ru.garrera.ritmer.R.id.continueButton)
