/*
 * Base type for the number-entry screen's binding: it holds the view references and the bound
 * NumberEntryViewModel, and its static inflate and bind methods build an instance from
 * R.layout.number_entry_fragment. The subclass fills the view fields once in its constructor and
 * implements setModel, which stores the model in mModel and schedules a rebind; getModel returns
 * that field. The overloads without a component argument delegate with
 * DataBindingUtil.getDefaultComponent().
 */
package com.renleno.lanvolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.ui.Keypad;
import com.renleno.lanvolin.viewmodels.NumberEntryViewModel;
import com.google.android.material.textfield.TextInputLayout;

public abstract class NumberEntryFragmentBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline2;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final TextInputLayout inputTIL;
    @NonNull
    public final Keypad keypad;
    @NonNull
    public final FrameLayout nextBtn;
    @NonNull
    public final TextView nextBtnText;
    @Bindable
    protected NumberEntryViewModel mModel;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the view arguments
     * arrive already cast from the subclass's bindings array.
     */
    protected NumberEntryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        androidx.constraintlayout.widget.Guideline guideline2, EditText inputEdit,
        TextInputLayout inputTIL, Keypad keypad, FrameLayout nextBtn, TextView nextBtnText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline2 = guideline2;
        this.inputEdit = inputEdit;
        this.inputTIL = inputTIL;
        this.keypad = keypad;
        this.nextBtn = nextBtn;
        this.nextBtnText = nextBtnText;
    }
    public abstract void setModel(@Nullable NumberEntryViewModel model);
    @Nullable
    public NumberEntryViewModel getModel() {
        return mModel;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the inflated view is not
     * added to it.
     */
    @NonNull
    public static NumberEntryFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NumberEntryFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NumberEntryFragmentBinding>inflateInternal(inflater, com.renleno.lanvolin.R.layout.number_entry_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static NumberEntryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NumberEntryFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the root view gets no layout
        // parameters from a container.
        return ViewDataBinding.<NumberEntryFragmentBinding>inflateInternal(inflater, com.renleno.lanvolin.R.layout.number_entry_fragment, null, false, component);
    }

    public static NumberEntryFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NumberEntryFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from number_entry_fragment; the cast assumes the base
        // class returns a binding of this type for that layout.
        return (NumberEntryFragmentBinding)bind(component, view, com.renleno.lanvolin.R.layout.number_entry_fragment);
    }
}
