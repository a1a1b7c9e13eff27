/*
 * Keeps a queue of task statuses and, when a task finishes, shows the status queued after it in
 * one notification with id 69 through NotificationHelper. init must run before processQueue first
 * reaches setActiveStatus.
 */
package ru.garrera.cardio_m.notification

import android.content.Context

object AppStatusNotificationManager {

    val SYNC_STATUS = 0

    private val statusQueue = ArrayList<Status>()

    private lateinit var context: Context

    private data class Status(val taskId: Int, val title: String, val message: String?)

    fun init(context: Context) {
        this.context = context
    }

    fun processQueue(taskId: Int) {

        // If taskId is absent, findLast gives null and indexOf gives -1, so nothing is removed and
        // the shown notification is left as it is.
        val currentStatus = statusQueue.findLast { it.taskId == taskId }
        val currentIndex = statusQueue.indexOf(currentStatus)
        val nextStatus = statusQueue.getOrNull(currentIndex + 1)

        statusQueue.remove(currentStatus)

        // only the status at the head of the queue is currently shown
        if (currentIndex == 0) {
            if (nextStatus != null) {
                setActiveStatus(nextStatus.title, nextStatus.message)
            } else {
                setActiveStatus("nothing to show")
            }
        }
    }

    private fun setActiveStatus(title: String, message: String? = null) {
        // The positional arguments put title into the notification text and message into its
        // title.
        NotificationHelper.setActiveNotification(context, title, 69, null, false, message, false, true, false, false, shouldPostinPriorityChannel = false)
    }
}
