/*
 * Shows a Visa QR payment code for the given amount and waits for the payment result. onCreateView
 * inflates the data-bound layout and obtains the view model, which onViewCreated then needs.
 * onViewCreated sets the bill ID and amount, builds the QR bitmap and the display fields, and then
 * wires the buttons and observers. The status button shows progress and asks the view model for
 * the transaction status. Observers hide progress on an error, reveal that button once a unique
 * key arrives, and close the dialog and open the result screen when a record arrives.
 */
package com.renleno.lanvolin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.renleno.lanvolin.R
import com.renleno.lanvolin.dismissProgress
import com.renleno.lanvolin.databinding.FragmentQrDisplayDialogBinding
import com.renleno.lanvolin.extensions.encodeAsBitmap
import com.renleno.lanvolin.extensions.merchantAddress
import com.renleno.lanvolin.extensions.merchantName
import com.renleno.lanvolin.extensions.qrMerchantInfo
import com.renleno.lanvolin.extensions.terminalID
import com.renleno.lanvolin.extensions.formatSingleExponentCurrency
import com.renleno.lanvolin.extensions.navController
import com.renleno.lanvolin.extensions.logTrace
import com.renleno.lanvolin.extensions.showError
import com.renleno.lanvolin.showProgress
import com.renleno.lanvolin.viewmodels.QRDisplayDialogFragmentViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pelvinex.mvisa.generator.QrCodeDataGenerator

/**
 * A dialog showing a Visa QR code for the given amount; it closes on failure, on the dismiss
 * button, after a transaction record arrives, or when re-created from saved state.
 */
class QRDisplayDialogFragment(val amount: Long = 0) : DialogFragment() {

    /**
     * Assigned only in onCreateView; any read before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: QRDisplayDialogFragmentViewModel

    /**
     * Resolved on first read and null if no context is attached then; first read is inside showQrCode()
     * during onViewCreated.
     */
    val qrMerchantInfo by lazy {
        context?.qrMerchantInfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_PopupOverlay)
        // With this off, back presses and outside taps do not close the dialog; only the code
        // paths listed above do.
        isCancelable = false
        // Re-created from saved state, the dialog has lost its amount, so it closes
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentQrDisplayDialogBinding>(
            inflater, R.layout.fragment_qr_display_dialog, container, false
        )

        // The view model is scoped to this fragment instance, so it is not re-created when only
        // the view is.
        viewModel = ViewModelProviders.of(this).get(QRDisplayDialogFragmentViewModel::class.java)

        // Without a lifecycle owner, the layout's LiveData bindings would not update.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.run {
            // Terminal ID followed by epoch milliseconds, so each opening gives a different bill
            // ID for the same terminal. Set, with the amount, before showQrCode() runs.
            billIdLiveData.value = requireContext().terminalID + System.currentTimeMillis()
            amountLiveData.value = amount

            // Builds the QR code and fills the display fields; on failure the error is shown and the dialog closes
            fun showQrCode() {
                try {
                    val data = viewModel.createTagValueMap()
                    val qrData = QrCodeDataGenerator.generateQrCodeData(data)
                    val dimension = 300
                    val qrCodeWriter = QRCodeWriter()
                    // The 300 is the requested pixel width and height; a WriterException from
                    // encoding is caught below.
                    val bitMatrix = qrCodeWriter.encode(
                        qrData,
                        BarcodeFormat.QR_CODE,
                        dimension, dimension
                    )

                    val qrCodeImageView = requireView().findViewById<ImageView>(R.id.qrCodeImageView)
                    qrCodeImageView.setImageBitmap(bitMatrix.encodeAsBitmap())

                    displayAmountLiveData.value = amount.formatSingleExponentCurrency("GHS")
                    // The recipient name from the QR merchant info wins; if it is missing, the
                    // context's merchant name is used, and with no context both give null.
                    merchantNameLiveData.value = qrMerchantInfo?.recipientName ?: context?.merchantName
                    merchantAddressLiveData.value = context?.merchantAddress
                    // Passing a null theme loads the drawable without theme attributes.
                    symbolLiveData.value = resources.getDrawable(R.drawable.visa_logo,null)
                    // Reached only when every step above has succeeded.
                    logTransaction()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    activity?.showError(e)
                    dismiss()
                }
            }
            showQrCode()
        }

        requireView().findViewById<Button>(R.id.dismissBtn).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<FloatingActionButton>(R.id.getStatusFab).setOnClickListener {
            activity?.showProgress(null, getString(R.string.getting_status))
            viewModel.checkTransactionStatus()
        }

        viewModel.run {
            // These observers follow the fragment's lifecycle, not the view's.
            errorLiveData.observe(this@QRDisplayDialogFragment, Observer {
                activity?.dismissProgress()
                activity?.showError(it)
            })

            // Only the key's arrival matters; its value is not read.
            uniqueKeyLiveData.observe(this@QRDisplayDialogFragment, Observer {
                val getStatusFab = requireView().findViewById<FloatingActionButton>(R.id.getStatusFab)
                getStatusFab.visibility = View.VISIBLE
            })

            transactionRecord.observe(this@QRDisplayDialogFragment, Observer { transactionResponse ->

                activity?.dismissProgress()

                logTrace(transactionResponse.toString())
                dismiss()
                // The record is passed under a key taken from a string resource, with auto-print
                // set to true.
                navController.navigate(R.id.QRResultFragment, bundleOf(
                    getString(R.string.record) to transactionResponse,
                    getString(R.string.auto_print_key) to true
                ))
            })
        }
    }
}
