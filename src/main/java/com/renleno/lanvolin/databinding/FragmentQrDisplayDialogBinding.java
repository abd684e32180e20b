/*
 * Gives typed access to the views of the fragment_qr_display_dialog layout and holds the
 * QRDisplayDialogFragmentViewModel bound to them. The views are the merchant name, address and id
 * texts, an amount text, a QR image, a symbol image, a dismiss button and a floating action
 * button. The inflate overloads build a binding from that layout, and the bind overloads wrap a
 * view that is already inflated. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). A subclass implements setViewModel, which must store the
 * view model in mViewModel and request a rebind, because getViewModel only returns that field.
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

import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.QRDisplayDialogFragmentViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentQrDisplayDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView amountText;

  @NonNull
  public final Button dismissBtn;

  @NonNull
  public final FloatingActionButton getStatusFab;

  @NonNull
  public final TextView merchantAddressText;

  @NonNull
  public final TextView merchantIdText;

  @NonNull
  public final TextView merchantNameText;

  @NonNull
  public final ImageView qrCodeImageView;

  @NonNull
  public final ImageView typeSymbolImageView;

  /**
   * Null until setViewModel is called; while it is null, the subclass writes null values into
   * every bound view.
   */
  @Bindable
  protected QRDisplayDialogFragmentViewModel mViewModel;

  /**
   * Receives views the subclass has already resolved; _localFieldCount is four in
   * FragmentQrDisplayDialogBindingImpl, one for each observed LiveData.
   */
  protected FragmentQrDisplayDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView amountText, Button dismissBtn,
      FloatingActionButton getStatusFab, TextView merchantAddressText, TextView merchantIdText,
      TextView merchantNameText, ImageView qrCodeImageView, ImageView typeSymbolImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountText = amountText;
    this.dismissBtn = dismissBtn;
    this.getStatusFab = getStatusFab;
    this.merchantAddressText = merchantAddressText;
    this.merchantIdText = merchantIdText;
    this.merchantNameText = merchantNameText;
    this.qrCodeImageView = qrCodeImageView;
    this.typeSymbolImageView = typeSymbolImageView;
  }

  public abstract void setViewModel(@Nullable QRDisplayDialogFragmentViewModel viewModel);

  @Nullable
  public QRDisplayDialogFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentQrDisplayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQrDisplayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentQrDisplayDialogBinding>inflateInternal(inflater, R.layout.fragment_qr_display_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentQrDisplayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQrDisplayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root view starts detached and has no layout
    // parameters from a container.
    return ViewDataBinding.<FragmentQrDisplayDialogBinding>inflateInternal(inflater, R.layout.fragment_qr_display_dialog, null, false, component);
  }

  public static FragmentQrDisplayDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQrDisplayDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so view must be the root of a fragment_qr_display_dialog
    // layout.
    return (FragmentQrDisplayDialogBinding)bind(component, view, R.layout.fragment_qr_display_dialog);
  }
}
