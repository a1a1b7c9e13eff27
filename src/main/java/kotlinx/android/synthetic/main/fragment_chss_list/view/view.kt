/*
 * Finds the empty-list label, the swipe-refresh layout and the RecyclerView under the receiver
 * view on every read.
 */
package kotlinx.android.synthetic.main.fragment_chss_list.view

import android.view.View
import ru.garrera.ritmer.R

val View.emptyList: android.widget.TextView get() = findViewById(R.id.emptyList)
val View.refreshList: android.support.v4.widget.SwipeRefreshLayout get() = findViewById(R.id.refreshList)
val View.chssRecycler: android.support.v7.widget.RecyclerView get() = findViewById(R.id.chssRecycler)
