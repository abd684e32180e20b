/*
 * Shows the result screen of a transaction. onCreateView inflates the data-bound layout and
 * attaches a StatusViewModel. onViewCreated then reads a status flag and a message from the
 * fragment arguments and writes a title, an image and the message into the view model's LiveData,
 * which the binding displays. onCreateView must run first, because onViewCreated writes to the
 * view model it assigns.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.StatusFragmentBinding
import com.renleno.lanvolin.viewmodels.StatusViewModel

open class StatusFragment : Fragment() {

    protected lateinit var viewModel: StatusViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val binding = DataBindingUtil.inflate<StatusFragmentBinding>(
            inflater,
            R.layout.status_fragment,
            container,
            false
        )
        // Tying the binding to the view lifecycle lets LiveData changes reach the layout only
        // while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner

        // The view model is scoped to this fragment, so it survives configuration changes while
        // the fragment stays.
        viewModel = ViewModelProviders.of(this).get(StatusViewModel::class.java)
        binding.model = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument keys are string resources, so the caller must build the bundle with the
        // same resource strings. A missing status defaults to false and shows the failure state.
        val status = arguments?.getBoolean(getString(R.string.status), false)!!
        val message = arguments?.getString(getString(R.string.message), "")!!

        if (status) {
            // set success messages
            viewModel.statusTitle.value = getString(R.string.transaction_approved)
            viewModel.statusImage.value =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_approved_circle_black_24dp)
        } else {
            // set failure messages
            viewModel.statusTitle.value = getString(R.string.failed)
            viewModel.statusImage.value =
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_error_black_24dp)
        }

        // The message is set the same way for success and failure; a missing message becomes an
        // empty string.
        viewModel.statusMessage.value = message
    }
}
