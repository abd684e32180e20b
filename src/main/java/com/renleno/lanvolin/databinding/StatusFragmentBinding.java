/*
 * Base type for the status screen's binding: it holds a cancel button, title and message
 * TextViews, a status ImageView and the bound StatusViewModel. Its static inflate and bind methods
 * build an instance from R.layout.status_fragment, and the overloads without a component delegate
 * with DataBindingUtil.getDefaultComponent(). setModel is left to a subclass, while getModel
 * returns mModel.
 */
package com.renleno.lanvolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.viewmodels.StatusViewModel;

public abstract class StatusFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Button cancelBtn;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final ImageView statusImage;
    @NonNull
    public final TextView titleText;
    @Bindable
    protected StatusViewModel mModel;

    /**
     * The subclass passes its observed-field count and the views already cast from its bindings
     * array; each final view field is set once here.
     */
    protected StatusFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button cancelBtn, TextView messageText, ImageView statusImage, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelBtn = cancelBtn;
        this.messageText = messageText;
        this.statusImage = statusImage;
        this.titleText = titleText;
    }
    public abstract void setModel(@Nullable StatusViewModel model);
    @Nullable
    public StatusViewModel getModel() {
        return mModel;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the view is not added to
     * it.
     */
    @NonNull
    public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<StatusFragmentBinding>inflateInternal(inflater, com.renleno.lanvolin.R.layout.status_fragment, root, attachToRoot, component);
    }
    @NonNull
    public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static StatusFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so no container layout parameters are
        // applied.
        return ViewDataBinding.<StatusFragmentBinding>inflateInternal(inflater, com.renleno.lanvolin.R.layout.status_fragment, null, false, component);
    }

    public static StatusFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static StatusFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from status_fragment; the cast assumes the base class
        // returns a binding of this type for that layout.
        return (StatusFragmentBinding)bind(component, view, com.renleno.lanvolin.R.layout.status_fragment);
    }
}
