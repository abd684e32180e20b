/*
 * Keeps a BankInfoViewModel and the views of bank_info_fragment in step through one long of dirty
 * flags. Changes arrive as setModel (flag 0x8), as LiveData changes through onFieldChange (0x1,
 * 0x2, 0x4) and as invalidateAll (0x10). Each marks its flags and requests a rebind.
 * executeBindings later takes and clears the flags under the lock and updates only the fields
 * those flags reach. Text typed into a field goes back through the three inverse listeners into
 * the field's LiveData. The constructor needs mapBindings to fill the slot array before any view
 * field is assigned.
 */
package com.renleno.lanvolin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.renleno.lanvolin.BR;
import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.BankInfoViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds bankAccountNumber, bankAccountName and branchSortCode of BankInfoViewModel two ways to the
 * three fields of bank_info_fragment. The views with ids are only exposed.
 */
public class BankInfoFragmentBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings finds only the tagged views and the ids listed below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 3 are found by tag: 0 the root, 1 account number, 2 account name, 3 branch code.
        sViewsWithIds = new SparseIntArray();
        // Views with ids take slots 4 to 7, after the four tagged slots, which is why the
        // constructor asks mapBindings for 8 slots.
        sViewsWithIds.put(R.id.bankNumberTIL, 4);
        sViewsWithIds.put(R.id.bankNameTIL, 5);
        sViewsWithIds.put(R.id.branchCodeTIL, 6);
        sViewsWithIds.put(R.id.nextBtn, 7);
    }
    @NonNull
    public final TextInputLayout bankNumberTIL;
    @NonNull
    public final TextInputLayout bankNameTIL;
    @NonNull
    public final TextInputLayout branchCodeTIL;
    @NonNull
    public final Button nextBtn;
    /**
     * Read without the lock by executeBindings and the inverse listeners. When it is null, each
     * read below skips the model and passes null text to its field.
     */
    @Bindable
    protected BankInfoViewModel mModel;
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final TextInputEditText mboundView1;
    @NonNull
    private final TextInputEditText mboundView2;
    @NonNull
    private final TextInputEditText mboundView3;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change once executeBindings has installed the watcher. With no model,
        // or no LiveData in it, the typed text is dropped.
        @Override
        public void onChange() {
            // Inverse of model.bankAccountNumber.getValue()
            BankInfoViewModel model = mModel;
            if (model != null && model.getBankAccountNumber() != null) {
                model.getBankAccountNumber().setValue(TextViewBindingAdapter.getTextString(mboundView1));
            }
        }
    };
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.bankAccountName.getValue()
            BankInfoViewModel model = mModel;
            if (model != null && model.getBankAccountName() != null) {
                model.getBankAccountName().setValue(TextViewBindingAdapter.getTextString(mboundView2));
            }
        }
    };
    private InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.branchSortCode.getValue()
            BankInfoViewModel model = mModel;
            if (model != null && model.getBranchSortCode() != null) {
                model.getBranchSortCode().setValue(TextViewBindingAdapter.getTextString(mboundView3));
            }
        }
    };

    public BankInfoFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: tagged slots 0 to 3 plus id slots 4 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private BankInfoFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 watched LiveData slots: 0 account number, 1 account name, 2 branch code.
        super(bindingComponent, root, 3);
        this.bankNumberTIL = (TextInputLayout) bindings[4];
        this.bankNameTIL = (TextInputLayout) bindings[5];
        this.branchCodeTIL = (TextInputLayout) bindings[6];
        this.nextBtn = (Button) bindings[7];
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The tags on slots 0 to 3 were only needed by mapBindings to find those views, so they
        // are cleared here.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Sets flag 0x10, which all four checks in executeBindings include, so the first pass
        // fills all three fields and installs the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ors, because 0x10 alone already reaches every update in
                // executeBindings.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set flag, including 0x8 from setModel, counts as pending until executeBindings
            // clears the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model (1) is accepted. BR.viewModel and every other id return false, meaning the
        // variable is not part of this layout.
        if (BR.model == variableId) {
            // A variable of another type throws ClassCastException here.
            setModel((BankInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable BankInfoViewModel Model) {
        // Assigned before the flag is set, so the rebind the flag asks for reads the new model.
        this.mModel = Model;
        synchronized(this) {
            // A new model refreshes all three fields but does not reinstall the watchers, since
            // only 0x10 does that.
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of this binding's model property; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Nullable
    public BankInfoViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration; each marks its own flag.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId <= 2) {
            synchronized(this) {
                    // Example: slot 1 (account name) sets 1L << 1 = 0x2. Of the masks, only 0x1a
                    // contains 0x2, so only mboundView2 is refreshed.
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        // Other property ids are ignored and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock. A change that arrives while the views
            // are being updated sets fresh flags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BankInfoViewModel model = mModel;
        MutableLiveData<java.lang.String> modelBankAccountNumber = null;
        MutableLiveData<java.lang.String> modelBankAccountName = null;
        MutableLiveData<java.lang.String> modelBranchSortCode = null;

        // 0x19, 0x1a and 0x1c: the field's own flag, a new model (0x8) or a full invalidation (0x10).
        if ((dirtyFlags & 0x19L) != 0) {
            if (model != null) {
                // read model.bankAccountNumber
                modelBankAccountNumber = model.getBankAccountNumber();
            }
            // Moves slot 0's registration to the current LiveData, dropping any earlier one; with
            // null, it only drops the old registration.
            updateLiveDataRegistration(0, modelBankAccountNumber);
            // A missing model or LiveData passes null text.
            TextViewBindingAdapter.setText(this.mboundView1, modelBankAccountNumber != null ? modelBankAccountNumber.getValue() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (model != null) {
                // read model.bankAccountName
                modelBankAccountName = model.getBankAccountName();
            }
            updateLiveDataRegistration(1, modelBankAccountName);
            TextViewBindingAdapter.setText(this.mboundView2, modelBankAccountName != null ? modelBankAccountName.getValue() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            if (model != null) {
                // read model.branchSortCode
                modelBranchSortCode = model.getBranchSortCode();
            }
            updateLiveDataRegistration(2, modelBranchSortCode);
            TextViewBindingAdapter.setText(this.mboundView3, modelBranchSortCode != null ? modelBranchSortCode.getValue() : null);
        }
        // The text watchers are installed only on full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {
            // Installed only in a pass that carries 0x10, so passes started by model or LiveData
            // changes leave the current watchers as they are.
            TextViewBindingAdapter.setTextWatcher(this.mboundView1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.bankAccountNumber
        flag 1 (0x2L): model.bankAccountName
        flag 2 (0x4L): model.branchSortCode
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
