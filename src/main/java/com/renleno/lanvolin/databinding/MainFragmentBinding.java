/*
 * Declares the base binding for the main_fragment layout: final references to the layout's views
 * that carry ids, plus one bindable MainViewModel, and static inflate and bind entry points. Every
 * inflate path ends in ViewDataBinding.inflateInternal with R.layout.main_fragment, while bind
 * wraps a view that was already inflated from that layout. Subclasses implement setModel, which
 * writes mModel; getModel only reads it back, so it returns null until a model has been set.
 */
package com.renleno.lanvolin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.MainViewModel;
import com.google.android.material.card.MaterialCardView;

public abstract class MainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final MaterialCardView cardSummaryLayout;

  @NonNull
  public final MaterialCardView cardTransactionBtn;

  @NonNull
  public final TextView cardTransactionTitle;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MaterialCardView momoSummaryLayoutAlt;

  @NonNull
  public final MaterialCardView momoTransactionBtn;

  @NonNull
  public final MaterialCardView qrTransactionBtn;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topupSummaryLayoutAlt;

  @NonNull
  public final MaterialCardView topupTransactionBtn;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Subclasses write this in setModel; getModel returns the same reference unchanged.
   */
  @Bindable
  protected MainViewModel mModel;

  /**
   * Receives views the caller has already looked up under the root and stores them unchanged;
   * _localFieldCount goes to ViewDataBinding, which uses it to size its set of observed fields.
   */
  protected MainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionLayout, MaterialCardView cardSummaryLayout,
      MaterialCardView cardTransactionBtn, TextView cardTransactionTitle, Guideline guideline,
      MaterialCardView momoSummaryLayoutAlt, MaterialCardView momoTransactionBtn,
      MaterialCardView qrTransactionBtn, TextView textView2, TextView textView3, TextView title,
      LinearLayout topupSummaryLayoutAlt, MaterialCardView topupTransactionBtn, View view,
      View view2, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.cardSummaryLayout = cardSummaryLayout;
    this.cardTransactionBtn = cardTransactionBtn;
    this.cardTransactionTitle = cardTransactionTitle;
    this.guideline = guideline;
    this.momoSummaryLayoutAlt = momoSummaryLayoutAlt;
    this.momoTransactionBtn = momoTransactionBtn;
    this.qrTransactionBtn = qrTransactionBtn;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.title = title;
    this.topupSummaryLayoutAlt = topupSummaryLayoutAlt;
    this.topupTransactionBtn = topupTransactionBtn;
    this.view = view;
    this.view2 = view2;
    this.view3 = view3;
  }

  public abstract void setModel(@Nullable MainViewModel model);

  @Nullable
  public MainViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot true the inflated layout is added to
    // root as well.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainFragmentBinding>inflateInternal(inflater, R.layout.main_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Ends in inflateInternal with a null parent and attachToRoot false, so the caller must add
    // the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainFragmentBinding>inflateInternal(inflater, R.layout.main_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from main_fragment instead of inflating a new one, using the
   * default component.
   */
  public static MainFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for R.layout.main_fragment yielding a MainFragmentBinding.
    return (MainFragmentBinding)bind(component, view, R.layout.main_fragment);
  }
}
