/*
 * Starts the app and opens the top-up screen. It checks that the edit texts and checkbox stay in
 * step with TopUpViewModel from the screen to the model and back. It then navigates to the status
 * screen with a bundle and checks the title, message and image it shows. The shown getter looks up
 * the current navigation fragment on each access, so it follows the navigation.
 */
package com.renleno.lanvolin

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.google.android.material.textfield.TextInputLayout
import com.renleno.lanvolin.TestApp.idleUntil
import com.renleno.lanvolin.TestApp.startApp
import com.renleno.lanvolin.viewmodels.TopUpViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hand-written bindings of the top-up and status screens, as the app shows them. */
@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    private val activity = startApp()
    /**
     * Not cached: after navigate() it returns the new screen, and it throws if none is shown.
     */
    private val shown: Fragment get() = activity.supportFragmentManager.findFragmentById(R.id.navHost)!!.childFragmentManager.primaryNavigationFragment!!

    @Test
    fun topUpFieldsAreBoundBothWaysAndTheStatusScreenShowsItsModel() {
        activity.findViewById<View>(R.id.topupTransactionBtn).performClick()
        idleUntil { shown.view?.findViewById<View>(R.id.payerPhoneTIL) != null }
        // Taking the model from the shown fragment yields the same instance the screen binds.
        val model = ViewModelProviders.of(shown).get(TopUpViewModel::class.java)
        val payerLayout = activity.findViewById<TextInputLayout>(R.id.payerPhoneTIL)
        val payer = payerLayout.editText!!
        // The checkbox has no id used here; it is found as the view right after the payer layout
        // in the same parent.
        val payerIsRecipient = (payerLayout.parent as ViewGroup).run { getChildAt(indexOfChild(payerLayout) + 1) as CheckBox }
        val recipient = activity.findViewById<TextInputLayout>(R.id.recipientPhoneTIL)

        payer.setText("0241234567")
        payerIsRecipient.performClick()
        model.recipientPhoneNumber.value = "0201234567"
        // The model-to-view direction needs the looper to run before the recipient field shows the
        // value.
        idleUntil { recipient.editText!!.text.toString() == "0201234567" }

        assertEquals("0241234567", model.payerPhoneNumber.value)
        assertEquals(true, model.payerIsRecipient.value)
        // Ticking the checkbox hides the recipient field, but the field keeps the value set
        // through the model.
        assertEquals(View.GONE, recipient.visibility)
        assertEquals("0201234567", recipient.editText!!.text.toString())

        activity.findNavController(R.id.navHost).navigate(R.id.statusFragment,
            bundleOf(activity.getString(R.string.status) to false, activity.getString(R.string.message) to "Host out of reach"))
        idleUntil { shown.view?.findViewById<View>(R.id.titleText) != null }
        assertEquals(activity.getString(R.string.failed), activity.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("Host out of reach", activity.findViewById<TextView>(R.id.messageText).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.statusImage).drawable)
    }
}
