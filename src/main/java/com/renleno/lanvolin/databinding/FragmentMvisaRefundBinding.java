/*
 * Gives typed access to the views of the fragment_mvisa_refund layout and holds the
 * MVisaRefundViewModel bound to it. The inflate overloads build a binding by inflating that layout
 * through ViewDataBinding.inflateInternal. The bind overloads attach one to a view that is already
 * inflated. Overloads without a component pass DataBindingUtil.getDefaultComponent(). A subclass
 * supplies setModel, which must store the model in mModel and schedule a rebind, because getModel
 * only reads that field.
 */
package com.renleno.lanvolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.MVisaRefundViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentMvisaRefundBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText amountEdit;

  @NonNull
  public final TextInputLayout amountTIL;

  @NonNull
  public final TextInputLayout cardDigitTIL;

  @NonNull
  public final Button nextBtn;

  /**
   * Written only through the subclass's setModel; null means no model is bound, and getModel then
   * returns null.
   */
  @Bindable
  protected MVisaRefundViewModel mModel;

  /**
   * Receives views the subclass has already found in the layout; _localFieldCount is the number of
   * observed LiveData fields, which is two in FragmentMvisaRefundBindingImpl.
   */
  protected FragmentMvisaRefundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText amountEdit, TextInputLayout amountTIL, TextInputLayout cardDigitTIL,
      Button nextBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountEdit = amountEdit;
    this.amountTIL = amountTIL;
    this.cardDigitTIL = cardDigitTIL;
    this.nextBtn = nextBtn;
  }

  public abstract void setModel(@Nullable MVisaRefundViewModel model);

  @Nullable
  public MVisaRefundViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentMvisaRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMvisaRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMvisaRefundBinding>inflateInternal(inflater, R.layout.fragment_mvisa_refund, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMvisaRefundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMvisaRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root view starts detached and has no layout
    // parameters from a container.
    return ViewDataBinding.<FragmentMvisaRefundBinding>inflateInternal(inflater, R.layout.fragment_mvisa_refund, null, false, component);
  }

  public static FragmentMvisaRefundBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMvisaRefundBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of a fragment_mvisa_refund layout.
    return (FragmentMvisaRefundBinding)bind(component, view, R.layout.fragment_mvisa_refund);
  }
}
