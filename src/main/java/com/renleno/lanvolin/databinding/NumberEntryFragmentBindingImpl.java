/*
 * Binds the number-entry EditText two ways to NumberEntryViewModel.numberInputValue: the view
 * shows the LiveData's value, and every text edit is written back into it. setModel, invalidateAll
 * and the LiveData observer only set bits in mDirtyFlags and request a rebind. executeBindings
 * later consumes those bits, re-reads and re-observes the LiveData, and updates the text. The
 * constructor ends with invalidateAll so the first pass also attaches the text watcher that drives
 * inputEditandroidTextAttrChanged.
 */
package com.renleno.lanvolin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.R;

public class NumberEntryFragmentBindingImpl extends NumberEntryFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 6 are found by id. Slot 0 (the root ConstraintLayout) and slot 1 (inputEdit)
        // are filled by mapBindings without an entry here, which is why the constructor clears
        // their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline2, 2);
        sViewsWithIds.put(R.id.keypad, 3);
        sViewsWithIds.put(R.id.inputTIL, 4);
        sViewsWithIds.put(R.id.nextBtn, 5);
        sViewsWithIds.put(R.id.nextBtnText, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener inputEditandroidTextAttrChanged = new InverseBindingListener() {
        // Reads the EditText's current text and stores it in model.numberInputValue; if the model
        // or its LiveData is null, the edit stays in the view only. The setValue triggers the
        // observer, which sets flag 0x1 and leads to a setText with the same string, and the text
        // adapter ignores that when the contents match.
        @Override
        public void onChange() {
            // Inverse of model.numberInputValue.getValue()
            //         is model.numberInputValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputEdit);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.renleno.lanvolin.viewmodels.NumberEntryViewModel model = mModel;
            // model.numberInputValue
            androidx.lifecycle.MutableLiveData<java.lang.String> modelNumberInputValue = null;
            // model.numberInputValue != null
            boolean modelNumberInputValueJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelNumberInputValue = model.getNumberInputValue();

                modelNumberInputValueJavaLangObjectNull = (modelNumberInputValue) != (null);
                if (modelNumberInputValueJavaLangObjectNull) {

                    modelNumberInputValue.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public NumberEntryFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, indices 0 to 6, the highest being the one assigned to nextBtnText in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NumberEntryFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the numberInputValue LiveData, registered as id 0 in executeBindings.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.renleno.lanvolin.ui.Keypad) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.inputEdit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x4, the only path that attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask, so this one bit makes the next pass read the
                // value, set the text and attach the watcher.
                mDirtyFlags = 0x4L;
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
        // 1 is the id of the "model" variable
        if (1 == variableId) {
            setModel((com.renleno.lanvolin.viewmodels.NumberEntryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renleno.lanvolin.viewmodels.NumberEntryViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Flag 0x2 matches the 0x7 masks, so a new model re-reads and re-observes the value.
            // With a null model the registration is dropped and the text is set to null.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelNumberInputValue((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelNumberInputValue(androidx.lifecycle.MutableLiveData<java.lang.String> ModelNumberInputValue, int fieldId) {
        // Only fieldId 0 is treated as a change; true asks the base class for a rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock keeps bits set during this pass for the
            // next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.renleno.lanvolin.viewmodels.NumberEntryViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelNumberInputValue = null;
        java.lang.String modelNumberInputValueGetValue = null;

        // 0x7 covers all three flags, so any pending change re-reads the value. Example: typing
        // sets 0x1 through the observer. Since 0x1 & 0x7 is nonzero, the value is read and setText
        // runs, while 0x1 & 0x4 is zero, so the watcher is left alone.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (model != null) {
                        // read model.numberInputValue
                        modelNumberInputValue = model.getNumberInputValue();
                    }
                    // Passing null when the model is null stops observing the LiveData registered
                    // before.
                    updateLiveDataRegistration(0, modelNumberInputValue);


                    if (modelNumberInputValue != null) {
                        // read model.numberInputValue.getValue()
                        modelNumberInputValueGetValue = modelNumberInputValue.getValue();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEdit, modelNumberInputValueGetValue);
        }
        // Only invalidateAll sets 0x4, so the watcher is attached on the first pass and on full
        // invalidations, not on value or model changes.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputEditandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.numberInputValue
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
