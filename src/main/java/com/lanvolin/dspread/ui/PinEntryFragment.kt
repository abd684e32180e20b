/*
 * A non-cancelable dialog collects a PIN from an on-screen number pad and hands it to whoever
 * observes input. Digit keys append to a text view and delete clears it. Confirm posts the trimmed
 * entry once it has at least four characters, while cancel posts null, and both then dismiss. The
 * amount shown is amount plus otherAmount in minor units. show is overridden to commit with state
 * loss allowed and to post null if that throws, so an observer still gets an answer.
 */
package com.lanvolin.dspread.ui

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanvolin.dspread.R
import com.lanvolin.epmslib.extensions.formatCurrencyAmount

class PinEntryFragment(
    val retryCounter: Int = 0,
    val amount: Long = 0,
    val otherAmount: Long = 0
) : DialogFragment(),
    View.OnClickListener {

    /**
     * A null value means no PIN: either cancel was pressed or show failed. postValue may be called
     * from any thread, and if several posts happen before dispatch, only the last one is
     * delivered.
     */
    private val content = MutableLiveData<String>()
    val input: LiveData<String>
        get() = content

    private lateinit var pinEdit: TextView
    /**
     * Written on each key press, but every read takes pinEdit's text, which is the actual entry.
     */
    private var currentString = ""
    /**
     * Lazy, so getSystemService runs on the first key press, when the fragment is attached; it
     * throws if no activity is attached.
     */
    private val vibrator: Vibrator by lazy { activity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    /**
     * onClick tells btn_Del apart by its id; every other key must be a FrameLayout whose first
     * child is a TextView holding the digit.
     */
    var numberPadKeys = intArrayOf(
        R.id.btn_0,
        R.id.btn_1,
        R.id.btn_2,
        R.id.btn_3,
        R.id.btn_4,
        R.id.btn_5,
        R.id.btn_6,
        R.id.btn_7,
        R.id.btn_8,
        R.id.btn_9,
        R.id.btn_Del
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore): its amounts and the observer
        // waiting for the PIN are gone, so it closes
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setStyle(
            DialogFragment.STYLE_NO_FRAME,
            R.style.AppTheme_PopupOverlay
        )
        activity?.hideSoftKeyboard()
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog exists from here on (not yet in onCreate): keep the PIN screen out of
        // screenshots and recents
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        val view = inflater.inflate(R.layout.fragment_pin_entry, container, false)
        //Vibration on key press
        //Displays the number pad in the popup and sets button listeners.
        for (item in numberPadKeys) {
            val btn = view.findViewById<View>(item)
            btn.setOnClickListener(this)
            btn.isHapticFeedbackEnabled = true
        }

        pinEdit = view.findViewById(R.id.editPin)
        val retriesText = view.findViewById<TextView>(R.id.pinInfoText)
        retriesText.text = "Retries left: $retryCounter"

        view.findViewById<Button>(R.id.confirmButton).setOnClickListener {
            // With fewer than four characters, tapping confirm does nothing and the dialog stays
            // open.
            if (isValid()) onButtonPressed()
        }
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            content.postValue(null)
            dismiss()
        }
        view.findViewById<TextView>(R.id.amountText).text =
            (amount + otherAmount).div(100.0).formatCurrencyAmount("Ghs")

        return view
    }


    private fun onButtonPressed() {
        content.postValue(
            pinEdit.text.toString().trim()
        )
        dismiss()
    }

    private fun isValid(): Boolean {
        return pinEdit.text.toString().length >= 4
    }

    override fun onClick(v: View) {
        vibrator.vibrate(100)
        if (v.id == R.id.btn_Del) {
            processDelete()
        } else {
            // These casts throw a ClassCastException if a key's layout is not a FrameLayout with a
            // TextView first child.
            val layout = v as FrameLayout
            val digitView = layout.getChildAt(0) as TextView
            processInput(digitView.text.toString())
        }
    }

    private fun processDelete() {
        // Delete wipes the whole entry, not just the last digit.
        currentString = ""
        pinEdit.text = ""
    }

    private fun processInput(input: String?) {
        // A key whose label is empty leaves the entry unchanged.
        if (input != null && input.isNotEmpty()) {
            //append to string
            currentString = pinEdit.text.toString() + input
            pinEdit.text = currentString
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // Committing with state loss allowed lets the dialog be added even after the activity
            // has saved its state.
            ft.commitAllowingStateLoss()
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
            // On failure, null is posted just as cancel does, so the code waiting for the PIN is
            // not left hanging.
            content.postValue(null)
        }

    }
}
