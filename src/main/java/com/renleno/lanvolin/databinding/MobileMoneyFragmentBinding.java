/*
 * Declares the base binding for the mobile_money_fragment layout: final references to its three
 * text input layouts, the network spinner and the next button, plus one bindable
 * MobileMoneyViewModel. Every inflate path ends in ViewDataBinding.inflateInternal with
 * R.layout.mobile_money_fragment, while bind wraps a view already inflated from that layout.
 * setModel is left to a subclass; getModel returns mModel, which stays null until a model is set.
 */
package com.renleno.lanvolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.MobileMoneyViewModel;
import com.google.android.material.textfield.TextInputLayout;

public abstract class MobileMoneyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout emailTIL;

  @NonNull
  public final TextInputLayout nameTIL;

  @NonNull
  public final Spinner networkSpinner;

  @NonNull
  public final Button nextBtn;

  @NonNull
  public final TextInputLayout phoneTIL;

  /**
   * A subclass's setModel writes this; getModel returns it unchanged.
   */
  @Bindable
  protected MobileMoneyViewModel mModel;

  /**
   * Stores views the caller has already looked up; _localFieldCount sizes the ViewDataBinding's
   * set of observed fields.
   */
  protected MobileMoneyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout emailTIL, TextInputLayout nameTIL, Spinner networkSpinner, Button nextBtn,
      TextInputLayout phoneTIL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailTIL = emailTIL;
    this.nameTIL = nameTIL;
    this.networkSpinner = networkSpinner;
    this.nextBtn = nextBtn;
    this.phoneTIL = phoneTIL;
  }

  public abstract void setModel(@Nullable MobileMoneyViewModel model);

  @Nullable
  public MobileMoneyViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static MobileMoneyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root; the default binding component
    // is used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MobileMoneyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MobileMoneyFragmentBinding>inflateInternal(inflater, R.layout.mobile_money_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MobileMoneyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in inflateInternal with no parent and no attaching, so the caller must add the returned
    // root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MobileMoneyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MobileMoneyFragmentBinding>inflateInternal(inflater, R.layout.mobile_money_fragment, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating a new one, using the default component.
   */
  public static MobileMoneyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MobileMoneyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for R.layout.mobile_money_fragment yielding a
    // MobileMoneyFragmentBinding.
    return (MobileMoneyFragmentBinding)bind(component, view, R.layout.mobile_money_fragment);
  }
}
