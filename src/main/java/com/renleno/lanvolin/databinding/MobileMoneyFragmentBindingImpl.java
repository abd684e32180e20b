/*
 * Keeps a scrolling mobile-money form in two-way sync with a MobileMoneyViewModel: three text
 * fields show the model's phone number, customer name and customer email LiveData, and edits typed
 * into them are written back. setModel, invalidateAll and onFieldChange only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes those bits, re-reads and
 * re-observes just the affected LiveData, and pushes the values into the views. The three
 * InverseBindingListener fields carry data the other way, from view text into LiveData. The
 * constructor ends with invalidateAll so the first pass binds everything and attaches the text
 * watchers.
 */
package com.renleno.lanvolin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.MobileMoneyViewModel;
import com.google.android.material.textfield.TextInputEditText;

public class MobileMoneyFragmentBindingImpl extends MobileMoneyFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to slots in the bindings array. Slots 4 to 8 hold the views reached by
        // id, while slots 0 to 3 (the root and the three text fields) are filled by mapBindings
        // without an entry here and then read by the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.networkSpinner, 4);
        sViewsWithIds.put(R.id.phoneTIL, 5);
        sViewsWithIds.put(R.id.nameTIL, 6);
        sViewsWithIds.put(R.id.emailTIL, 7);
        sViewsWithIds.put(R.id.nextBtn, 8);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    @NonNull
    private final TextInputEditText mboundView2;
    @NonNull
    private final TextInputEditText mboundView3;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        // Runs when the first text field's text changes: it reads the current text and stores it
        // in model.phoneNumber. Nothing is written when no model is set or the model returns a
        // null LiveData, so typing before setModel only changes the view. The setValue notifies
        // the observer registered in executeBindings, which comes back as flag 0x1 and a setText
        // of the same string; TextViewBindingAdapter.setText skips that when the contents are
        // unchanged, so the round trip stops there.
        @Override
        public void onChange() {
            // Inverse of model.phoneNumber.getValue()
            //         is model.phoneNumber.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(MobileMoneyFragmentBindingImpl.this.mboundView1);
            MobileMoneyViewModel model = mModel;
            if (model != null) {
                MutableLiveData<java.lang.String> modelPhoneNumber = model.getPhoneNumber();
                if (modelPhoneNumber != null) {
                    modelPhoneNumber.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same pattern as the phone listener, for the second field and model.customerName; its write
     * comes back as flag 0x4.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.customerName.getValue()
            //         is model.customerName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(MobileMoneyFragmentBindingImpl.this.mboundView2);
            MobileMoneyViewModel model = mModel;
            if (model != null) {
                MutableLiveData<java.lang.String> modelCustomerName = model.getCustomerName();
                if (modelCustomerName != null) {
                    modelCustomerName.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same pattern for the third field and model.customerEmail; its write comes back as flag 0x2,
     * so the email and name bits are not in field order.
     */
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.customerEmail.getValue()
            //         is model.customerEmail.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(MobileMoneyFragmentBindingImpl.this.mboundView3);
            MobileMoneyViewModel model = mModel;
            if (model != null) {
                MutableLiveData<java.lang.String> modelCustomerEmail = model.getCustomerEmail();
                if (modelCustomerEmail != null) {
                    modelCustomerEmail.setValue(callbackArg_0);
                }
            }
        }
    };

    /**
     * mapBindings walks the root view into 9 slots, indices 0 to 8, using sViewsWithIds, and the
     * resulting array goes to the private constructor.
     */
    public MobileMoneyFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MobileMoneyFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of LiveData this binding observes, matching local field ids 0 to 2 used
        // by updateLiveDataRegistration and onFieldChange. Slots 4 to 8 are cast to the types the
        // base class exposes, so a layout whose views differ fails here with ClassCastException.
        super(bindingComponent, root, 3
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Button) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Tags are cleared once mapBindings has located the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        // Links the root view back to this binding so it can be found from the view later.
        setRootTag(root);
        // mDirtyFlags starts with every bit set from its initializer; this replaces that with
        // 0x10, the only bit that attaches the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: 0x10 lies in every mask executeBindings tests (0x1f,
                // 0x19, 0x1a, 0x1c, 0x10), so this one bit forces a full pass and covers any
                // narrower bits.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit set by setModel, onFieldChange or invalidateAll has not yet been
            // consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other variable id returns false, telling the caller this layout has no such
        // variable.
        boolean variableSet = true;
        // 1 is the id of the "model" variable
        if (1 == variableId) {
            setModel((com.renleno.lanvolin.viewmodels.MobileMoneyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renleno.lanvolin.viewmodels.MobileMoneyViewModel Model) {
        // The field is written outside the lock; executeBindings reads mModel only after taking
        // the flags.
        this.mModel = Model;
        synchronized(this) {
            // Flag 0x8 is in the 0x19, 0x1a and 0x1c masks, so a new model re-reads and
            // re-observes all three LiveData and resets all three texts. It leaves 0x10 clear, so
            // the text watchers are not attached again. With a null model, each registration is
            // dropped and each text is set to null.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration: 0 phone number, 1 customer
        // email, 2 customer name. Any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelPhoneNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelCustomerEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCustomerName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelPhoneNumber(androidx.lifecycle.MutableLiveData<java.lang.String> ModelPhoneNumber, int fieldId) {
        // Only fieldId 0 counts as a change; returning true asks the base class for a rebind, and
        // false ignores the event.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Example: a new phone number sets 0x1. In executeBindings only the 0x19
                        // masks match, so only the first field is re-read and reset.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelCustomerEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ModelCustomerEmail, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelCustomerName(androidx.lifecycle.MutableLiveData<java.lang.String> ModelCustomerName, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits for the next rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelPhoneNumberGetValue = null;
        java.lang.String modelCustomerNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelPhoneNumber = null;
        java.lang.String modelCustomerEmailGetValue = null;
        com.renleno.lanvolin.viewmodels.MobileMoneyViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelCustomerEmail = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelCustomerName = null;

        // 0x1f is the union of all five flags. Each nested mask pairs one LiveData bit with 0x8
        // (model) and 0x10 (full invalidate).
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.phoneNumber
                        modelPhoneNumber = model.getPhoneNumber();
                    }
                    // Registering even a null stops observing whatever LiveData slot 0 held
                    // before, for example after the model was cleared or replaced.
                    updateLiveDataRegistration(0, modelPhoneNumber);


                    // A null model or LiveData leaves the value null, and the later setText then
                    // clears the field.
                    if (modelPhoneNumber != null) {
                        // read model.phoneNumber.getValue()
                        modelPhoneNumberGetValue = modelPhoneNumber.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.customerEmail
                        modelCustomerEmail = model.getCustomerEmail();
                    }
                    updateLiveDataRegistration(1, modelCustomerEmail);


                    if (modelCustomerEmail != null) {
                        // read model.customerEmail.getValue()
                        modelCustomerEmailGetValue = modelCustomerEmail.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.customerName
                        modelCustomerName = model.getCustomerName();
                    }
                    updateLiveDataRegistration(2, modelCustomerName);


                    if (modelCustomerName != null) {
                        // read model.customerName.getValue()
                        modelCustomerNameGetValue = modelCustomerName.getValue();
                    }
            }
        }
        // Each setText block uses the same mask as its read block, so a view is only touched when
        // its value was just re-read. Example: flag 0x2 (email changed) passes only 0x1a, which
        // updates the third field alone.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelPhoneNumberGetValue);
        }
        // Only invalidateAll sets 0x10, so the watchers driving the three inverse listeners are
        // attached on the first pass and on later full invalidations, never on model or value
        // changes.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelCustomerNameGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelCustomerEmailGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.phoneNumber
        flag 1 (0x2L): model.customerEmail
        flag 2 (0x4L): model.customerName
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
