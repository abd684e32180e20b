/*
 * Keeps three input views of a top-up form and the TopUpViewModel's payerPhoneNumber,
 * payerIsRecipient and recipientPhoneNumber in step in both directions. Model to view: setModel or
 * a LiveData change sets bits in mDirtyFlags, and executeBindings writes the views whose masks
 * match and re-registers the LiveData it read. View to model: three InverseBindingListeners,
 * installed on the first full pass, write user edits back into the model's current LiveData with
 * setValue. That write fires onFieldChange and a rebind, but the text and checked adapters skip a
 * write when the view already shows the value, so the loop stops there. The constructor ends with
 * invalidateAll, which sets only the bit that both writes every view and installs the listeners.
 */
package com.renleno.lanvolin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.renleno.lanvolin.BR;
import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.TopUpViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds payerPhoneNumber, payerIsRecipient and recipientPhoneNumber of TopUpViewModel two ways to
 * the payer phone field, the "payer is the recipient" CheckBox and the recipient phone field of
 * topup_fragment. The views with ids are only exposed.
 */
public class TopupFragmentBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 3 are found by tag: 0 the root, 1 payer phone, 2 CheckBox, 3 recipient phone.
        sViewsWithIds = new SparseIntArray();
        // The five views with ids fill slots 4 to 8; they are only exposed as public fields and
        // take no bound values.
        sViewsWithIds.put(R.id.networkSpinner, 4);
        sViewsWithIds.put(R.id.typeSpinner, 5);
        sViewsWithIds.put(R.id.payerPhoneTIL, 6);
        sViewsWithIds.put(R.id.recipientPhoneTIL, 7);
        sViewsWithIds.put(R.id.nextBtn, 8);
    }
    @NonNull
    public final Spinner networkSpinner;
    @NonNull
    public final Spinner typeSpinner;
    @NonNull
    public final TextInputLayout payerPhoneTIL;
    @NonNull
    public final TextInputLayout recipientPhoneTIL;
    @NonNull
    public final Button nextBtn;
    /**
     * The inverse listeners read this field at event time, so edits always go to whichever model
     * is current, and a new model needs no new listeners.
     */
    @Bindable
    protected TopUpViewModel mModel;
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * The payer phone field, slot 1 and LiveData slot 0.
     */
    @NonNull
    private final TextInputEditText mboundView1;
    /**
     * The CheckBox, slot 2 and LiveData slot 1.
     */
    @NonNull
    private final CheckBox mboundView2;
    /**
     * The recipient phone field, slot 3 and LiveData slot 2.
     */
    @NonNull
    private final TextInputEditText mboundView3;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        // The text watcher on the payer field calls this on each edit.
        @Override
        public void onChange() {
            // Inverse of model.payerPhoneNumber.getValue()
            TopUpViewModel model = mModel;
            // If there is no model or no LiveData the edit is dropped, and the field keeps the
            // typed text.
            if (model != null && model.getPayerPhoneNumber() != null) {
                // setValue needs the main thread; text watchers run there because they fire from
                // UI edits.
                model.getPayerPhoneNumber().setValue(TextViewBindingAdapter.getTextString(mboundView1));
            }
        }
    };
    private InverseBindingListener mboundView2androidCheckedAttrChanged = new InverseBindingListener() {
        // The checked listener on the CheckBox calls this each time the box is toggled.
        @Override
        public void onChange() {
            // Inverse of model.payerIsRecipient.getValue()
            TopUpViewModel model = mModel;
            // If there is no model or no LiveData the toggle is dropped, and the box keeps its new
            // state.
            if (model != null && model.getPayerIsRecipient() != null) {
                model.getPayerIsRecipient().setValue(mboundView2.isChecked());
            }
        }
    };
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        // The text watcher on the recipient field calls this on each edit.
        @Override
        public void onChange() {
            // Inverse of model.recipientPhoneNumber.getValue()
            TopUpViewModel model = mModel;
            // As with the payer field, the edit is dropped when there is no model or no LiveData.
            if (model != null && model.getRecipientPhoneNumber() != null) {
                model.getRecipientPhoneNumber().setValue(TextViewBindingAdapter.getTextString(mboundView3));
            }
        }
    };

    public TopupFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills nine slots, 0 to 8: four found by tag and five by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TopupFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 watched LiveData slots: 0 payer phone, 1 payerIsRecipient, 2 recipient phone.
        super(bindingComponent, root, 3);
        this.networkSpinner = (Spinner) bindings[4];
        this.typeSpinner = (Spinner) bindings[5];
        this.payerPhoneTIL = (TextInputLayout) bindings[6];
        this.recipientPhoneTIL = (TextInputLayout) bindings[7];
        this.nextBtn = (Button) bindings[8];
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The lookup tags are set to null once the views are held in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view so the library can find it from the view.
        setRootTag(root);
        // This runs last, once every field is set, so the first rebind sees them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every field's mask and also gates listener installation, so one pass
                // after this does all the setup.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including bits set by onFieldChange, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is accepted; any other id returns false and changes nothing.
        if (BR.model == variableId) {
            setModel((TopUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable TopUpViewModel Model) {
        // With a null model the next pass empties both text fields and unchecks the box.
        this.mModel = Model;
        synchronized(this) {
            // 0x8 is in all three masks, so a new model refreshes all three views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Nullable
    public TopUpViewModel getModel() {
        // This returns the field as set, which may be null.
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration; each marks its own flag.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId <= 2) {
            synchronized(this) {
                    // For example, a payerIsRecipient change arrives as slot 1 and sets 0x2, which
                    // only the CheckBox mask 0x1a matches.
                    mDirtyFlags |= 1L << localFieldId;
            }
            // Returning true tells the base class the change matters, which leads to a rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared in one locked step, so changes that arrive during the
            // pass set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mModel is read once, so all three fields in a pass come from the same model.
        TopUpViewModel model = mModel;
        MutableLiveData<java.lang.String> modelPayerPhoneNumber = null;
        MutableLiveData<java.lang.Boolean> modelPayerIsRecipient = null;
        MutableLiveData<java.lang.String> modelRecipientPhoneNumber = null;

        // 0x19, 0x1a and 0x1c: the field's own flag, a new model (0x8) or a full invalidation (0x10).
        if ((dirtyFlags & 0x19L) != 0) {
            if (model != null) {
                // read model.payerPhoneNumber
                modelPayerPhoneNumber = model.getPayerPhoneNumber();
            }
            // This replaces the LiveData watched in slot 0, so a replaced model's number stops
            // triggering rebinds.
            updateLiveDataRegistration(0, modelPayerPhoneNumber);
            // When the field already shows this text the adapter leaves it alone, which keeps the
            // cursor and ends the echo of the user's own edit.
            TextViewBindingAdapter.setText(this.mboundView1, modelPayerPhoneNumber != null ? modelPayerPhoneNumber.getValue() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (model != null) {
                // read model.payerIsRecipient
                modelPayerIsRecipient = model.getPayerIsRecipient();
            }
            updateLiveDataRegistration(1, modelPayerIsRecipient);
            // safeUnbox turns a null Boolean into false, so a missing model or value unchecks the
            // box.
            CompoundButtonBindingAdapter.setChecked(this.mboundView2, safeUnbox(modelPayerIsRecipient != null ? modelPayerIsRecipient.getValue() : null));
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            if (model != null) {
                // read model.recipientPhoneNumber
                modelRecipientPhoneNumber = model.getRecipientPhoneNumber();
            }
            updateLiveDataRegistration(2, modelRecipientPhoneNumber);
            // A null LiveData or value gives null text, which empties the field.
            TextViewBindingAdapter.setText(this.mboundView3, modelRecipientPhoneNumber != null ? modelRecipientPhoneNumber.getValue() : null);
        }
        // The text watchers and the checked listener are installed only on full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {
            // The watcher calls the listener field, which reads mModel at event time, so
            // installing it once covers every later model.
            TextViewBindingAdapter.setTextWatcher(this.mboundView1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView2androidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.payerPhoneNumber
        flag 1 (0x2L): model.payerIsRecipient
        flag 2 (0x4L): model.recipientPhoneNumber
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
