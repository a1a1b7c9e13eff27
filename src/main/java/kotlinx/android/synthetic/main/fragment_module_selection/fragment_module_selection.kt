/*
 * Finds the module list, and returns null if the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_module_selection

import android.support.v4.app.Fragment
import ru.garrera.ritmer.R

val Fragment.moduleRecyclerView: android.support.v7.widget.RecyclerView? get() = view?.findViewById(R.id.moduleRecyclerView)
