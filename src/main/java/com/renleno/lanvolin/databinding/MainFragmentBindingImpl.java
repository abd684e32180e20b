/*
 * Fills the main_fragment views from MainViewModel: ten LiveData<String> getters on the model feed
 * twelve TextViews through one long of dirty bits. Bits 0x1 to 0x200 each stand for one LiveData,
 * matching local field ids 0 to 9. Bit 0x400 stands for the model variable and 0x800 for a full
 * invalidation. setModel, invalidateAll and the onChange handlers only set bits and request a
 * rebind; executeBindings later takes and clears the bits, re-reads the affected LiveData,
 * re-registers its observers and pushes the values into the views. Every access to mDirtyFlags is
 * synchronized on the binding, so bits set from another thread are not lost between the read and
 * the clear.
 */
package com.renleno.lanvolin.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.BR;
import com.renleno.lanvolin.R;

public class MainFragmentBindingImpl extends MainFragmentBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 13 to 27 of the bindings array. Slots 0 to 12 hold the root and the
     * views bound to model values, which mapBindings locates without this table; that is why the
     * constructor reads those indices without any id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view, 13);
        sViewsWithIds.put(R.id.guideline, 14);
        sViewsWithIds.put(R.id.textView3, 15);
        sViewsWithIds.put(R.id.view2, 16);
        sViewsWithIds.put(R.id.view3, 17);
        sViewsWithIds.put(R.id.title, 18);
        sViewsWithIds.put(R.id.actionLayout, 19);
        sViewsWithIds.put(R.id.cardTransactionBtn, 20);
        sViewsWithIds.put(R.id.qrTransactionBtn, 21);
        sViewsWithIds.put(R.id.momoTransactionBtn, 22);
        sViewsWithIds.put(R.id.topupTransactionBtn, 23);
        sViewsWithIds.put(R.id.cardTransactionTitle, 24);
        sViewsWithIds.put(R.id.cardSummaryLayout, 25);
        sViewsWithIds.put(R.id.momoSummaryLayoutAlt, 26);
        sViewsWithIds.put(R.id.topupSummaryLayoutAlt, 27);
    }
    // views
    @NonNull
    private final NestedScrollView mboundView0;
    /**
     * mboundView2 to mboundView12 are written only by executeBindings, each from one model
     * LiveData.
     */
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView12;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final TextView mboundView9;

    /**
     * Starts as all ones, so hasPendingBindings reports true before the constructor's
     * invalidateAll narrows the value to 0x800.
     */
    private long mDirtyFlags = -1L;

    public MainFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array size of 28 covers every slot, 0 to 27, that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private MainFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 10 is the number of LiveData slots this binding can observe; it must match
        // local field ids 0 to 9 in onFieldChange and executeBindings.
        super(bindingComponent, root, 10
            , (android.widget.LinearLayout) bindings[19]
            , (com.google.android.material.card.MaterialCardView) bindings[25]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (android.widget.TextView) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (com.google.android.material.card.MaterialCardView) bindings[26]
            , (com.google.android.material.card.MaterialCardView) bindings[22]
            , (com.google.android.material.card.MaterialCardView) bindings[21]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[27]
            , (com.google.android.material.card.MaterialCardView) bindings[23]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            );
        // Each looked-up view's tag is reset to null after mapBindings has used it to find the
        // view; from then on the view is reached only through its field.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textView2.setTag(null);
        // setRootTag ties the root view to this binding so later lookups on the same view find it;
        // invalidateAll then queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x800 is in every mask that executeBindings tests, so
                // any bits that were already set are covered anyway.
                mDirtyFlags = 0x800L;
        }
        // Queues executeBindings instead of running it now, so several changes in a row cost only
        // one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this binding handles; any other id returns false and leaves
        // the binding untouched.
        if (1 == variableId) {
            setModel((com.renleno.lanvolin.viewmodels.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.renleno.lanvolin.viewmodels.MainViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x400 is part of every mask in executeBindings. A new model therefore re-reads all
            // ten LiveData and moves each observer from the old model's LiveData to the new one's.
            mDirtyFlags |= 0x400L;
        }
        // Listeners on this binding hear that property 1 changed before the rebind is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Runs when an observed LiveData reports a change. localFieldId is the slot that was
        // passed to updateLiveDataRegistration, so these cases must stay in step with
        // executeBindings. A true result makes the binding request a rebind; an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelTotalCardApproved((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelTopUpCount((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelGrossSales((androidx.lifecycle.MediatorLiveData) object, fieldId);
            case 3 :
                return onChangeModelTotalAirtimeApproved((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelCardCount((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelTotalMoMoApproved((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelMomoCount((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeModelTotalCardDeclined((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelTotalAirtimeDeclined((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelTotalMoMoDeclined((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below sets the single dirty bit for its slot, here 0x1. It does so only for the
     * BR._all notification; any other fieldId is ignored and the handler returns false.
     */
    private boolean onChangeModelTotalCardApproved(androidx.lifecycle.LiveData<java.lang.String> ModelTotalCardApproved, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTopUpCount(androidx.lifecycle.LiveData<java.lang.String> ModelTopUpCount, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * grossSales is observed as a MediatorLiveData, unlike the other nine, but it is handled the
     * same way with bit 0x4.
     */
    private boolean onChangeModelGrossSales(androidx.lifecycle.MediatorLiveData ModelGrossSales, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTotalAirtimeApproved(androidx.lifecycle.LiveData<java.lang.String> ModelTotalAirtimeApproved, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelCardCount(androidx.lifecycle.LiveData<java.lang.String> ModelCardCount, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTotalMoMoApproved(androidx.lifecycle.LiveData<java.lang.String> ModelTotalMoMoApproved, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelMomoCount(androidx.lifecycle.LiveData<java.lang.String> ModelMomoCount, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTotalCardDeclined(androidx.lifecycle.LiveData<java.lang.String> ModelTotalCardDeclined, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTotalAirtimeDeclined(androidx.lifecycle.LiveData<java.lang.String> ModelTotalAirtimeDeclined, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelTotalMoMoDeclined(androidx.lifecycle.LiveData<java.lang.String> ModelTotalMoMoDeclined, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null. With a null model or a null LiveData, the matching views are
        // given null text.
        java.lang.String modelTotalCardApprovedGetValue = null;
        java.lang.String modelTopUpCountGetValue = null;
        androidx.lifecycle.MediatorLiveData<java.lang.String> modelGrossSales = null;
        java.lang.String modelGrossSalesGetValue = null;
        java.lang.String modelTotalAirtimeApprovedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelCardCount = null;
        java.lang.String modelTotalMoMoApprovedGetValue = null;
        java.lang.String modelTotalMoMoDeclinedGetValue = null;
        java.lang.String modelTotalCardDeclinedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTotalMoMoDeclined = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTotalAirtimeApproved = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTotalAirtimeDeclined = null;
        androidx.lifecycle.LiveData<java.lang.String> modelMomoCount = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTopUpCount = null;
        java.lang.String modelMomoCountGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTotalMoMoApproved = null;
        // mModel is read once, so the whole pass uses one model even if setModel runs meanwhile.
        com.renleno.lanvolin.viewmodels.MainViewModel model = mModel;
        java.lang.String modelTotalAirtimeDeclinedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTotalCardDeclined = null;
        java.lang.String modelCardCountGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelTotalCardApproved = null;

        // 0xfff covers all twelve bits; when none is set, no model value is read.
        if ((dirtyFlags & 0xfffL) != 0) {


            // Mask 0xc01 is bit 0x1 plus the model bit 0x400 and the invalidate bit 0x800. For
            // example, a change to totalCardApproved alone sets only 0x1, so only this block and
            // its setText block run, and the other nine LiveData are not read.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (model != null) {
                        // read model.totalCardApproved
                        modelTotalCardApproved = model.getTotalCardApproved();
                    }
                    // Re-registering slot 0 moves observation to the LiveData now returned, or
                    // drops it when that is null, for instance after the model is cleared.
                    updateLiveDataRegistration(0, modelTotalCardApproved);


                    // getValue can itself be null before the LiveData holds a value, and that null
                    // is passed on to the views.
                    if (modelTotalCardApproved != null) {
                        // read model.totalCardApproved.getValue()
                        modelTotalCardApprovedGetValue = modelTotalCardApproved.getValue();
                    }
            }
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (model != null) {
                        // read model.topUpCount
                        modelTopUpCount = model.getTopUpCount();
                    }
                    updateLiveDataRegistration(1, modelTopUpCount);


                    if (modelTopUpCount != null) {
                        // read model.topUpCount.getValue()
                        modelTopUpCountGetValue = modelTopUpCount.getValue();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (model != null) {
                        // read model.grossSales
                        modelGrossSales = model.getGrossSales();
                    }
                    // Slot 2 here must match case 2 in onFieldChange, which expects a
                    // MediatorLiveData.
                    updateLiveDataRegistration(2, modelGrossSales);


                    if (modelGrossSales != null) {
                        // read model.grossSales.getValue()
                        modelGrossSalesGetValue = modelGrossSales.getValue();
                    }
            }
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (model != null) {
                        // read model.totalAirtimeApproved
                        modelTotalAirtimeApproved = model.getTotalAirtimeApproved();
                    }
                    updateLiveDataRegistration(3, modelTotalAirtimeApproved);


                    if (modelTotalAirtimeApproved != null) {
                        // read model.totalAirtimeApproved.getValue()
                        modelTotalAirtimeApprovedGetValue = modelTotalAirtimeApproved.getValue();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (model != null) {
                        // read model.cardCount
                        modelCardCount = model.getCardCount();
                    }
                    updateLiveDataRegistration(4, modelCardCount);


                    if (modelCardCount != null) {
                        // read model.cardCount.getValue()
                        modelCardCountGetValue = modelCardCount.getValue();
                    }
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (model != null) {
                        // read model.totalMoMoApproved
                        modelTotalMoMoApproved = model.getTotalMoMoApproved();
                    }
                    updateLiveDataRegistration(5, modelTotalMoMoApproved);


                    if (modelTotalMoMoApproved != null) {
                        // read model.totalMoMoApproved.getValue()
                        modelTotalMoMoApprovedGetValue = modelTotalMoMoApproved.getValue();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (model != null) {
                        // read model.momoCount
                        modelMomoCount = model.getMomoCount();
                    }
                    updateLiveDataRegistration(6, modelMomoCount);


                    if (modelMomoCount != null) {
                        // read model.momoCount.getValue()
                        modelMomoCountGetValue = modelMomoCount.getValue();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (model != null) {
                        // read model.totalCardDeclined
                        modelTotalCardDeclined = model.getTotalCardDeclined();
                    }
                    updateLiveDataRegistration(7, modelTotalCardDeclined);


                    if (modelTotalCardDeclined != null) {
                        // read model.totalCardDeclined.getValue()
                        modelTotalCardDeclinedGetValue = modelTotalCardDeclined.getValue();
                    }
            }
            // Mask 0xd00 follows the same pattern: 0x100 plus 0x400 and 0x800.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (model != null) {
                        // read model.totalAirtimeDeclined
                        modelTotalAirtimeDeclined = model.getTotalAirtimeDeclined();
                    }
                    updateLiveDataRegistration(8, modelTotalAirtimeDeclined);


                    if (modelTotalAirtimeDeclined != null) {
                        // read model.totalAirtimeDeclined.getValue()
                        modelTotalAirtimeDeclinedGetValue = modelTotalAirtimeDeclined.getValue();
                    }
            }
            // Mask 0xe00 is 0x200 plus 0x400 and 0x800, the last of the ten LiveData slots.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (model != null) {
                        // read model.totalMoMoDeclined
                        modelTotalMoMoDeclined = model.getTotalMoMoDeclined();
                    }
                    updateLiveDataRegistration(9, modelTotalMoMoDeclined);


                    if (modelTotalMoMoDeclined != null) {
                        // read model.totalMoMoDeclined.getValue()
                        modelTotalMoMoDeclinedGetValue = modelTotalMoMoDeclined.getValue();
                    }
            }
        }
        // Views are written only after all reads are done. Each write repeats the mask of its read
        // block, so a view changes only when its source was re-read in this pass.
        if ((dirtyFlags & 0xc02L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, modelTopUpCountGetValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, modelTotalAirtimeApprovedGetValue);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, modelTotalAirtimeDeclinedGetValue);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            // totalCardApproved fills two views, mboundView2 and mboundView5, from a single read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelTotalCardApprovedGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelTotalCardApprovedGetValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            // totalMoMoApproved likewise fills both mboundView3 and mboundView8 from a single
            // read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelTotalMoMoApprovedGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, modelTotalMoMoApprovedGetValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, modelCardCountGetValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelTotalCardDeclinedGetValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelMomoCountGetValue);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, modelTotalMoMoDeclinedGetValue);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            // textView2 is the only public field that is bound to the model; it shows grossSales.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, modelGrossSalesGetValue);
        }
    }
}
