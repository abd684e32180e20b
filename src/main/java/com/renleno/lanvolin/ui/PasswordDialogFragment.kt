/*
 * Shows a frameless dialog with the given title as its subtitle and a password field. Tapping next
 * publishes the typed text through the password LiveData, which callers observe. An empty field
 * publishes nothing, and the dialog does not dismiss itself.
 */
package com.renleno.lanvolin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.renleno.lanvolin.R

class PasswordDialogFragment(val title: String = ""): DialogFragment() {
	/**
	 * Only this fragment writes the value; password exposes it read-only.
	 */
	private val content = MutableLiveData<String>()

	val password: LiveData<String>
		get() = content

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? =
        inflater.inflate(R.layout.fragment_password_dialog, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
			DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_PopupOverlay)
		// Re-created from saved state, the dialog has lost its observer, so it closes
		if (savedInstanceState != null) dismissAllowingStateLoss()
    }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<TextView>(R.id.subtitleText).text = title
		requireView().findViewById<FrameLayout>(R.id.nextBtn).setOnClickListener {
			// Only an empty field is rejected; whitespace alone still counts as input.
			if (requireView().findViewById<TextView>(R.id.passwordText).length() == 0)
				return@setOnClickListener

			// postValue hands the value to the main thread, a later tap replaces it, and observers
			// added after posting still receive the latest value.
			this.content.postValue(requireView().findViewById<TextView>(R.id.passwordText).text.toString())
		}
	}
}
