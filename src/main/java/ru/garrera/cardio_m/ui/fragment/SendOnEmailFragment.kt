/*
 * Form for sending an ECG record by e-mail with a comment, forwarded to the MainActivity
 * presenter. On each click a regex checks the address; if it passes, the address, comment and
 * ecgId go to the listener. The caller must set ecgId first. The listener exists only between
 * onActivityCreated and onDetach. The comment is cleared on every pause.
 */
package ru.garrera.cardio_m.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_send_on_email.*

import ru.garrera.cardio_m.ui.activity.MainActivity
import ru.garrera.ritmer.R

class SendOnEmailFragment : BaseFragment() {

	interface InteractionListener {
		fun onSendOnEmailClick(email: String, comment: String, ecgId: Long)
	}

	override var parentId = -2

	override val fragmentId = 1035

	override var homeButton = 1

	override var titleId = R.string.send_on_email_title

	private var listener: InteractionListener? = null

	var ecgId: Long? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_send_on_email, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		sendEmailButton.setOnClickListener {
			// Rough e-mail check: a character, '@', a word and a dot
			if (!"[^ ]@\\w+?\\.".toRegex().containsMatchIn(userEmailEditText.text)) {
				userEmailEditText.error = getString(R.string.check_mail)
			} else {
				userEmailEditText.error = null
				// ecgId must have been set before this click.
				listener?.onSendOnEmailClick(userEmailEditText.text.toString(), commentEditText.text.toString(), ecgId!!)
			}
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		listener = (activity as MainActivity).mainPresenter as InteractionListener
	}

	override fun onPause() {
		// Runs on every pause, so a typed comment is lost when the user leaves and comes back.
		commentEditText.text.clear()
		super.onPause()
	}

	override fun onDetach() {
		super.onDetach()
		this.listener = null
	}

}
