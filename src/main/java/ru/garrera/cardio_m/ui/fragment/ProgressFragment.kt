/*
 * Shows a rotating progress image with an optional message and calls onProgressTimeout on the
 * handler's thread once progressTimeout milliseconds have passed. The timer is scheduled in
 * onActivityCreated, so the caller must set progressTimeout and onProgressTimeout before that
 * point. loadingMessage may be set at any time: the setter writes to the view if it exists, and
 * onResume applies the stored value otherwise. onDestroyView stops the animation and timer and
 * changes the status bar colour back.
 */
package ru.garrera.cardio_m.ui.fragment

import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import java.util.Timer
import java.util.TimerTask

import ru.garrera.cardio_m.R
import ru.garrera.cardio_m.ui.activity.MainActivity

class ProgressFragment : BaseFragment() {

	/**
	 * Created with the constructing thread's looper; TimerTask runs on the timer's own thread, so
	 * the callback is posted here.
	 */
	internal val handler = Handler()

	override val fragmentId = 1033

	override val withActionBar = false

	override val allowDeviceBackgroundMode = false

	/**
	 * Delay in milliseconds, read only when the timer is scheduled, so later changes have no
	 * effect; 0 fires right away.
	 */
	var progressTimeout = 0L

	var loadingMessage: String? = null
		set(value) {
			field = value
			view?.let { it.findViewById<TextView>(R.id.progressTextView).text = field!! }
		}

	var onProgressTimeout: (() -> Unit)? = null

	override var parentId = 0

	private var timer: Timer? = null

	private var anim: ObjectAnimator? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		(activity as MainActivity).setStatusbarColor(ru.garrera.ritmer.R.color.colorAccent)
		return inflater.inflate(ru.garrera.ritmer.R.layout.fragment_progress, container, false)
	}

	override fun onResume() {
		super.onResume()
		loadingMessage?.let { view!!.findViewById<TextView>(R.id.progressTextView).text = it }
		startAnim()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// A non-daemon timer thread; it keeps running until cancelled in onDestroyView.
		timer = Timer(false)
		// The timeout callback is delivered on the main thread
		timer?.schedule(object : TimerTask() {
			override fun run() {
				handler.post { onProgressTimeout?.invoke() }
			}
		}, progressTimeout)
	}

	private fun startAnim() {
		// onResume runs on every return to the screen, so the previous animator is cancelled to
		// avoid stacking animations.
		anim?.cancel()
		// One full turn (0 to 360 degrees) every 1000 ms, restarting from 0 forever until
		// cancelled.
		anim = ObjectAnimator.ofFloat(view!!.findViewById<ImageView>(R.id.progressImageView), View.ROTATION, 0f, 360f)
		anim?.repeatMode = ObjectAnimator.RESTART
		anim?.repeatCount = ObjectAnimator.INFINITE
		anim?.duration = 1000
		anim?.start()
	}

	override fun onDestroyView() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			(activity as MainActivity).setStatusbarColor(ru.garrera.ritmer.R.color.colorAccent)
		} else {
			(activity as MainActivity).setStatusbarColor(ru.garrera.ritmer.R.color.colorPrimaryDark)
		}
		anim?.cancel()
		timer?.cancel()
		timer = null
		super.onDestroyView()
	}

}
