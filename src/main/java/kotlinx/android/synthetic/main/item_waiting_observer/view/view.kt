/*
 * Finds a waiting observer row's name and email labels, its accept and reject buttons and a plain
 * View, each searched under the receiver view on every read.
 */
package kotlinx.android.synthetic.main.item_waiting_observer.view

import android.view.View
import ru.garrera.ritmer.R

val View.tvWaitingObserverName: android.widget.TextView get() = findViewById(R.id.tvWaitingObserverName)
val View.tvWaitingObserverEmail: android.widget.TextView get() = findViewById(R.id.tvWaitingObserverEmail)
val View.btnAcceptObserver: android.widget.Button get() = findViewById(R.id.btnAcceptObserver)
val View.btnRejectObserver: android.widget.Button get() = findViewById(R.id.btnRejectObserver)
val View.lineWaitingObserverItemAdapter: android.view.View get() = findViewById(R.id.lineWaitingObserverItemAdapter)
