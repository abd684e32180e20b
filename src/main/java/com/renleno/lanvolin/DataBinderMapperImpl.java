/*
 * Maps the app's eight data-bound layouts to their binding classes. Two static tables work
 * together: INTERNAL_LAYOUT_ID_LOOKUP turns a layout resource id into a local number from 1 to 8,
 * and LAYOUT_TAGS turns that number into the tag the layout's root view must carry. getDataBinder
 * follows resource id, local number, tag check, then binding. getLayoutId walks the same tables
 * backwards from a tag. Binding variable ids are named through BR, and the library's base mapper
 * is returned as the one dependency.
 */
package com.renleno.lanvolin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.databinding.BankInfoFragmentBinding;
import com.renleno.lanvolin.databinding.FragmentMvisaRefundBindingImpl;
import com.renleno.lanvolin.databinding.FragmentQrDisplayDialogBindingImpl;
import com.renleno.lanvolin.databinding.MainFragmentBindingImpl;
import com.renleno.lanvolin.databinding.MobileMoneyFragmentBindingImpl;
import com.renleno.lanvolin.databinding.NumberEntryFragmentBindingImpl;
import com.renleno.lanvolin.databinding.StatusFragmentBindingImpl;
import com.renleno.lanvolin.databinding.TopupFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each data-bound layout (found by its root's "layout/<name>_0" tag) to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout it does not handle.
   */
  private static final int LAYOUT_BANKINFOFRAGMENT = 1;

  private static final int LAYOUT_FRAGMENTMVISAREFUND = 2;

  private static final int LAYOUT_FRAGMENTQRDISPLAYDIALOG = 3;

  private static final int LAYOUT_MAINFRAGMENT = 4;

  private static final int LAYOUT_MOBILEMONEYFRAGMENT = 5;

  private static final int LAYOUT_NUMBERENTRYFRAGMENT = 6;

  private static final int LAYOUT_STATUSFRAGMENT = 7;

  private static final int LAYOUT_TOPUPFRAGMENT = 8;

  /**
   * Sized for the eight entries put in the static block below; the number is only an initial
   * capacity.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  private static final SparseArray<String> LAYOUT_TAGS = new SparseArray<String>(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bank_info_fragment, LAYOUT_BANKINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mvisa_refund, LAYOUT_FRAGMENTMVISAREFUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qr_display_dialog, LAYOUT_FRAGMENTQRDISPLAYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_fragment, LAYOUT_MAINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mobile_money_fragment, LAYOUT_MOBILEMONEYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.number_entry_fragment, LAYOUT_NUMBERENTRYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_fragment, LAYOUT_STATUSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.topup_fragment, LAYOUT_TOPUPFRAGMENT);
    LAYOUT_TAGS.put(LAYOUT_BANKINFOFRAGMENT, "layout/bank_info_fragment_0");
    LAYOUT_TAGS.put(LAYOUT_FRAGMENTMVISAREFUND, "layout/fragment_mvisa_refund_0");
    LAYOUT_TAGS.put(LAYOUT_FRAGMENTQRDISPLAYDIALOG, "layout/fragment_qr_display_dialog_0");
    LAYOUT_TAGS.put(LAYOUT_MAINFRAGMENT, "layout/main_fragment_0");
    LAYOUT_TAGS.put(LAYOUT_MOBILEMONEYFRAGMENT, "layout/mobile_money_fragment_0");
    LAYOUT_TAGS.put(LAYOUT_NUMBERENTRYFRAGMENT, "layout/number_entry_fragment_0");
    LAYOUT_TAGS.put(LAYOUT_STATUSFRAGMENT, "layout/status_fragment_0");
    LAYOUT_TAGS.put(LAYOUT_TOPUPFRAGMENT, "layout/topup_fragment_0");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table gives 0, skips the whole block and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag must match exactly. For main_fragment it must be "layout/main_fragment_0". A view
      // with any other tag throws here instead of being handed to the wrong binding class.
      if (!LAYOUT_TAGS.get(localizedLayoutId).equals(tag)) {
        throw new IllegalArgumentException("The tag for " + view.getResources().getResourceEntryName(layoutId) + " is invalid. Received: " + tag);
      }
      switch (localizedLayoutId) {
        case LAYOUT_BANKINFOFRAGMENT:
          return new BankInfoFragmentBinding(component, view);
        case LAYOUT_FRAGMENTMVISAREFUND:
          return new FragmentMvisaRefundBindingImpl(component, view);
        case LAYOUT_FRAGMENTQRDISPLAYDIALOG:
          return new FragmentQrDisplayDialogBindingImpl(component, view);
        case LAYOUT_MAINFRAGMENT:
          return new MainFragmentBindingImpl(component, view);
        case LAYOUT_MOBILEMONEYFRAGMENT:
          return new MobileMoneyFragmentBindingImpl(component, view);
        case LAYOUT_NUMBERENTRYFRAGMENT:
          return new NumberEntryFragmentBindingImpl(component, view);
        case LAYOUT_STATUSFRAGMENT:
          return new StatusFragmentBindingImpl(component, view);
        case LAYOUT_TOPUPFRAGMENT:
          return new TopupFragmentBinding(component, view);
      }
    }
    // Reached for an unknown layout id; the caller gets no binding.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only layouts with a <merge> root bind several views; none of the app's do.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Linear search over the eight entries. For "layout/status_fragment_0" it finds local number 7
    // and returns R.layout.status_fragment. A tag that matches nothing gives 0, the same as null.
    for (int i = 0; i < INTERNAL_LAYOUT_ID_LOOKUP.size(); i++) {
      if (tag.equals(LAYOUT_TAGS.get(INTERNAL_LAYOUT_ID_LOOKUP.valueAt(i)))) {
        return INTERNAL_LAYOUT_ID_LOOKUP.keyAt(i);
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids not declared in BR return null.
    switch (localId) {
      case BR._all:
        return "_all";
      case BR.model:
        return "model";
      case BR.viewModel:
        return "viewModel";
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single mapper added below.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
