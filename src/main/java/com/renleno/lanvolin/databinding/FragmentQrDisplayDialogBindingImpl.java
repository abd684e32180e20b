/*
 * Pushes four LiveData values from the bound QRDisplayDialogFragmentViewModel into the dialog's
 * views: merchant name, address and display amount as text, and a symbol drawable as an image. The
 * mDirtyFlags mask records changes: 0x1 name, 0x2 address, 0x4 amount, 0x8 symbol, 0x10 view model
 * and 0x20 full refresh. These bits are set by setViewModel, the LiveData callbacks and
 * invalidateAll. executeBindings takes and clears the mask, then re-registers and reads only the
 * LiveData whose own bit or the model or refresh bit is set, and writes the matching views. Data
 * flows one way only; nothing writes back to the view model.
 */
package com.renleno.lanvolin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.BR;
import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.QRDisplayDialogFragmentViewModel;

public class FragmentQrDisplayDialogBindingImpl extends FragmentQrDisplayDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These ids fill slots 5 to 8 of the bindings array. merchantIdText, qrCodeImageView,
        // dismissBtn and getStatusFab are exposed as fields but receive no value from this class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.qrCodeImageView, 5);
        sViewsWithIds.put(R.id.merchantIdText, 6);
        sViewsWithIds.put(R.id.dismissBtn, 7);
        sViewsWithIds.put(R.id.getStatusFab, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets the mask to 0x20.
     */
    private long mDirtyFlags = -1L;
    public FragmentQrDisplayDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: indexes 0 to 4 come from tagged views and 5 to 8 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentQrDisplayDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observed fields, with local ids 0 to 3, matching the cases in onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            );
        this.amountText.setTag(null);
        // The FrameLayout root is held only here and carries no data.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.merchantAddressText.setTag(null);
        this.merchantNameText.setTag(null);
        this.typeSymbolImageView.setTag(null);
        setRootTag(root);
        // 0x20 matches each of the masks 0x31, 0x32, 0x34 and 0x38, so the first pass reads and
        // shows all four values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x20 alone already selects every branch.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id other than viewModel is rejected with false.
        if (BR.viewModel == variableId) {
            setViewModel((QRDisplayDialogFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable QRDisplayDialogFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is part of all four field masks, so replacing the view model re-registers and
            // re-reads every LiveData.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0 name,
        // 1 address, 2 amount, 3 symbol. Other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMerchantNameLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMerchantAddressLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelDisplayAmountLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelSymbolLiveData((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMerchantNameLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMerchantNameLiveData, int fieldId) {
        // LiveData changes arrive with BR._all. Returning true after marking 0x1 lets the base
        // class schedule the rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMerchantAddressLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMerchantAddressLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayAmountLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDisplayAmountLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSymbolLiveData(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> ViewModelSymbolLiveData, int fieldId) {
        // The symbol holds a Drawable rather than text, so its value is written with
        // ImageViewBindingAdapter instead of setText.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so bits set by callbacks during this pass
        // wait for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDisplayAmountLiveDataGetValue = null;
        android.graphics.drawable.Drawable viewModelSymbolLiveDataGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMerchantAddressLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDisplayAmountLiveData = null;
        java.lang.String viewModelMerchantNameLiveDataGetValue = null;
        androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> viewModelSymbolLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMerchantNameLiveData = null;
        java.lang.String viewModelMerchantAddressLiveDataGetValue = null;
        com.renleno.lanvolin.viewmodels.QRDisplayDialogFragmentViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is 0x1, 0x10 and 0x20. For example, if only the address changed, dirtyFlags is
            // 0x2: 0x2 & 0x31 = 0 skips the name, while 0x2 & 0x32 = 0x2 runs the address branch.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.merchantNameLiveData
                        viewModelMerchantNameLiveData = viewModel.getMerchantNameLiveData();
                    }
                    // Moves the observer in slot 0 to the current LiveData. With a null view model
                    // this only drops the old observer, and the name text is then set to null.
                    updateLiveDataRegistration(0, viewModelMerchantNameLiveData);


                if (viewModelMerchantNameLiveData != null) {
                    // read viewModel.merchantNameLiveData.getValue()
                    viewModelMerchantNameLiveDataGetValue = viewModelMerchantNameLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.merchantAddressLiveData
                        viewModelMerchantAddressLiveData = viewModel.getMerchantAddressLiveData();
                    }
                    updateLiveDataRegistration(1, viewModelMerchantAddressLiveData);


                if (viewModelMerchantAddressLiveData != null) {
                    // read viewModel.merchantAddressLiveData.getValue()
                    viewModelMerchantAddressLiveDataGetValue = viewModelMerchantAddressLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayAmountLiveData
                        viewModelDisplayAmountLiveData = viewModel.getDisplayAmountLiveData();
                    }
                    updateLiveDataRegistration(2, viewModelDisplayAmountLiveData);


                if (viewModelDisplayAmountLiveData != null) {
                    // read viewModel.displayAmountLiveData.getValue()
                    viewModelDisplayAmountLiveDataGetValue = viewModelDisplayAmountLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.symbolLiveData
                        viewModelSymbolLiveData = viewModel.getSymbolLiveData();
                    }
                    updateLiveDataRegistration(3, viewModelSymbolLiveData);


                if (viewModelSymbolLiveData != null) {
                    // read viewModel.symbolLiveData.getValue()
                    viewModelSymbolLiveDataGetValue = viewModelSymbolLiveData.getValue();
                }
            }
        }
        // Each write uses the same mask as its read, so a view is set only in the pass where its
        // value was read.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, viewModelDisplayAmountLiveDataGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.merchantAddressText, viewModelMerchantAddressLiveDataGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.merchantNameText, viewModelMerchantNameLiveDataGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The drawable is null when the view model or its symbolLiveData is absent.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.typeSymbolImageView, viewModelSymbolLiveDataGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.merchantNameLiveData
        flag 1 (0x2L): viewModel.merchantAddressLiveData
        flag 2 (0x4L): viewModel.displayAmountLiveData
        flag 3 (0x8L): viewModel.symbolLiveData
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
