/*
 * Base screen for entering one number. onCreateView inflates a data-bound layout and attaches a
 * NumberEntryViewModel. onViewCreated then wires the next button to pass the model's current input
 * text to the subclass's onNext. Subclasses can call onError and setHint to adjust the input
 * layout, and both need the view to exist.
 */
package com.renleno.lanvolin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.renleno.lanvolin.R
import com.renleno.lanvolin.databinding.NumberEntryFragmentBinding
import com.renleno.lanvolin.viewmodels.NumberEntryViewModel
import com.google.android.material.textfield.TextInputLayout

abstract class NumberEntryFragment : Fragment() {
    private lateinit var viewModel: NumberEntryViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<NumberEntryFragmentBinding>(
            inflater,
            R.layout.number_entry_fragment,
            container,
            false
        )
        // Lets the binding observe the view model's LiveData, and ties those updates to the view's
        // lifecycle rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner

        // The model is scoped to this fragment, so the same instance is returned for as long as
        // the fragment lives.
        viewModel = ViewModelProvider(this).get(NumberEntryViewModel::class.java)
        binding.model = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FrameLayout>(R.id.nextBtn).setOnClickListener {
            // A null input value is passed on as an empty string, so onNext never receives null.
            onNext(viewModel.numberInputValue.value ?: "")
        }
    }

    abstract fun onNext(input: String)

    /**
     * A null message clears the error state; any non-null message, even an empty one, turns error
     * display on.
     */
    fun onError(errorString: String?) {
        if (errorString != null) {
            requireView().findViewById<TextInputLayout>(R.id.inputTIL).isErrorEnabled = true
            requireView().findViewById<TextInputLayout>(R.id.inputTIL).error = errorString
        } else {
            requireView().findViewById<TextInputLayout>(R.id.inputTIL).isErrorEnabled = false
        }
    }

    fun setHint(hint: String) {
        requireView().findViewById<TextInputLayout>(R.id.inputTIL).hint = hint
    }
}
