/*
 * Keeps the refund form's amount and merchant PIN fields in sync with the bound
 * MVisaRefundViewModel in both directions. The mDirtyFlags bit mask records what changed: 0x1 for
 * the amount LiveData, 0x2 for the PIN LiveData, 0x4 for the model itself and 0x8 for a full
 * refresh. setModel, the LiveData change callbacks and invalidateAll set bits and request a
 * rebind. executeBindings then takes and clears the mask and updates only the views whose inputs
 * changed. Text typed into either field flows back through the two InverseBindingListener
 * instances into the matching MutableLiveData.
 */
package com.renleno.lanvolin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.renleno.lanvolin.BR;
import com.renleno.lanvolin.R;

public class FragmentMvisaRefundBindingImpl extends FragmentMvisaRefundBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that are only looked up, not bound, to slots 3 to 5 of the
        // bindings array; slots 0 to 2 hold the tagged root, amount and PIN views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.amountTIL, 3);
        sViewsWithIds.put(R.id.cardDigitTIL, 4);
        sViewsWithIds.put(R.id.nextBtn, 5);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView scrollView;
    /**
     * Held only in this class rather than in the base class; it is bound to model.merchantPin in
     * both directions.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText merchantPinEdit;
    // Inverse Binding Event Handlers
    private InverseBindingListener amountEditTextListener = new InverseBindingListener() {
        // Runs after each text change once executeBindings has installed the watcher; if the model
        // or its amount LiveData is null, the typed text is dropped.
        @Override
        public void onChange() {
            // Writes the edited text back into model.amountLiveData
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(amountEdit);
            // model
            com.renleno.lanvolin.viewmodels.MVisaRefundViewModel model = mModel;
            // model.getAmountLiveData()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelAmountLiveData = null;
            // model != null
            boolean modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                modelAmountLiveData = model.getAmountLiveData();

                boolean modelAmountLiveDataJavaLangObjectNull = (modelAmountLiveData) != (null);
                if (modelAmountLiveDataJavaLangObjectNull) {
                    // The LiveData change then sets bit 0x1 and triggers a rebind that writes the
                    // same text back. TextViewBindingAdapter.setText skips text that is unchanged,
                    // so this round trip does not loop.
                    modelAmountLiveData.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    private InverseBindingListener merchantPinTextListener = new InverseBindingListener() {
        // Follows the same path as the amount listener, but reads merchantPinEdit and writes to
        // model.merchantPin.
        @Override
        public void onChange() {
            // Writes the edited text back into model.merchantPin
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(merchantPinEdit);
            // model
            com.renleno.lanvolin.viewmodels.MVisaRefundViewModel model = mModel;
            // model.getMerchantPin()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelMerchantPin = null;
            // model != null
            boolean modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                modelMerchantPin = model.getMerchantPin();

                boolean modelMerchantPinJavaLangObjectNull = (modelMerchantPin) != (null);
                if (modelMerchantPinJavaLangObjectNull) {
                    modelMerchantPin.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    /**
     * Starts at -1, so every bit counts as dirty until the constructor's invalidateAll narrows the
     * mask to 0x8.
     */
    private long mDirtyFlags = -1L;
    public FragmentMvisaRefundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a six-slot array: tagged views go in slots
        // 0 to 2 and the id-mapped views from sViewsWithIds in slots 3 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMvisaRefundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observed LiveData fields, matching the local ids 0 and 1 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 2
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.Button) bindings[5]
            );
        // Clears the layout tag each bound view carried; mapBindings has already used those tags
        // to place the views in the array.
        this.amountEdit.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.merchantPinEdit = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.merchantPinEdit.setTag(null);
        setRootTag(root);
        // Sets only the full-refresh bit. 0x8 is inside both 0xd and 0xe, so the first
        // executeBindings reads both values, sets both texts and installs both watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x8 alone already selects every branch in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is recognised; any other id returns false and leaves the binding
        // unchanged.
        if (BR.model == variableId) {
            setModel((com.renleno.lanvolin.viewmodels.MVisaRefundViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renleno.lanvolin.viewmodels.MVisaRefundViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x4 lies in both 0xd and 0xe, so replacing the model re-reads both fields but does
            // not reinstall the text watchers, which needs 0x8.
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding's own model property; the rebind request that follows
        // is a separate step.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 for the amount and 1
        // for the PIN. Any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeModelAmountLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelMerchantPin((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelAmountLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> ModelAmountLiveData, int fieldId) {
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
    private boolean onChangeModelMerchantPin(androidx.lifecycle.MutableLiveData<java.lang.String> ModelMerchantPin, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so bits set by callbacks while the views
        // are being updated wait for the next pass and are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelAmountLiveDataGetValue = null;
        java.lang.String modelMerchantPinGetValue = null;
        com.renleno.lanvolin.viewmodels.MVisaRefundViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelAmountLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelMerchantPin = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8 combined. For example, after setModel alone dirtyFlags is
            // 0x4, and 0x4 & 0xd = 0x4, so the amount is re-read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.amountLiveData
                        modelAmountLiveData = model.getAmountLiveData();
                    }
                    // Moves the observer in slot 0 to the current LiveData. With a null model this
                    // only removes the old observer, and amountEdit is then given a null value.
                    updateLiveDataRegistration(0, modelAmountLiveData);


                if (modelAmountLiveData != null) {
                    // read model.amountLiveData.getValue()
                    modelAmountLiveDataGetValue = modelAmountLiveData.getValue();
                }
            }
            // 0xe is the PIN counterpart: 0x2, 0x4 and 0x8. If only the amount changed (0x1 & 0xe
            // = 0), the PIN is neither re-read nor re-set.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.merchantPin
                        modelMerchantPin = model.getMerchantPin();
                    }
                    updateLiveDataRegistration(1, modelMerchantPin);


                if (modelMerchantPin != null) {
                    // read model.merchantPin.getValue()
                    modelMerchantPinGetValue = modelMerchantPin.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountEdit, modelAmountLiveDataGetValue);
        }
        // Only a full refresh installs the watchers, so they are attached after construction and
        // not on every model change.
        if ((dirtyFlags & 0x8L) != 0) {

            // Passes only the inverse listener; no before, on or after text callbacks are set.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.amountEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, amountEditTextListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.merchantPinEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, merchantPinTextListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.merchantPinEdit, modelMerchantPinGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.amountLiveData
        flag 1 (0x2L): model.merchantPin
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
