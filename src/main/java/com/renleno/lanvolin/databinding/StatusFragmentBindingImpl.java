/*
 * Keeps the image and two text views of a status screen in step with a StatusViewModel. setModel,
 * or a change in one of the model's LiveData, sets bits in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits under the object lock and writes only the
 * views whose masks match. Each pass re-registers the LiveData it read, so onFieldChange hears of
 * later changes by slot 0 to 2. The constructor ends with invalidateAll, so the first pass writes
 * all three views.
 */
package com.renleno.lanvolin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renleno.lanvolin.BR;
import com.renleno.lanvolin.R;
import com.renleno.lanvolin.viewmodels.StatusViewModel;

/**
 * One-way binds statusImage, statusTitle and statusMessage of StatusViewModel to statusImage,
 * titleText and messageText. cancelBtn is only exposed.
 */
public class StatusFragmentBindingImpl extends StatusFragmentBinding {

    /**
     * There are no included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 3 are found by tag: 0 the root, 1 statusImage, 2 titleText, 3 messageText.
        sViewsWithIds = new SparseIntArray();
        // cancelBtn is found by its id and lands in slot 4, the last of the five slots the
        // constructor asks for.
        sViewsWithIds.put(R.id.cancelBtn, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public StatusFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array from the root view; the private constructor then
        // casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private StatusFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 watched LiveData slots: 0 title, 1 message, 2 image.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The lookup tags are set to null once the views are held in fields.
        this.messageText.setTag(null);
        this.statusImage.setTag(null);
        this.titleText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can find it from the view.
        setRootTag(root);
        // This runs last, after every view field is set, so the first rebind sees them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, since 0x10 alone is in every field's mask and so
                // refreshes all three views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits set by onFieldChange since the last
            // pass.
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
            setModel((StatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable StatusViewModel Model) {
        // A null model is allowed: the next pass then gives null to all three views and drops
        // their registrations.
        this.mModel = Model;
        synchronized(this) {
            // 0x8 is in all three masks (0x19, 0x1a, 0x1c), so a new model refreshes every view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration: 0 title, 1 message, 2
        // image; each marks its own flag.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId <= 2) {
            synchronized(this) {
                    // For example, slot 1 gives 1L << 1 = 0x2, which matches only the message mask
                    // 0x1a.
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
            // The bits are taken and cleared in one locked step, so a change that arrives while
            // the views are being written sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mModel is read once, so all three fields come from the same model even if setModel runs
        // during the pass.
        StatusViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelStatusTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelStatusMessage = null;
        androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> modelStatusImage = null;

        // 0x19, 0x1a and 0x1c: the field's own flag, a new model (0x8) or a full invalidation (0x10).
        if ((dirtyFlags & 0x19L) != 0) {
            if (model != null) {
                // read model.statusTitle
                modelStatusTitle = model.getStatusTitle();
            }
            // This replaces the LiveData watched in slot 0, so a replaced model's title no longer
            // triggers rebinds; passing null just stops watching.
            updateLiveDataRegistration(0, modelStatusTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelStatusTitle != null ? modelStatusTitle.getValue() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            if (model != null) {
                // read model.statusMessage
                modelStatusMessage = model.getStatusMessage();
            }
            updateLiveDataRegistration(1, modelStatusMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, modelStatusMessage != null ? modelStatusMessage.getValue() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            if (model != null) {
                // read model.statusImage
                modelStatusImage = model.getStatusImage();
            }
            updateLiveDataRegistration(2, modelStatusImage);
            // A null model or null LiveData gives a null drawable, which clears the image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusImage, modelStatusImage != null ? modelStatusImage.getValue() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.statusTitle
        flag 1 (0x2L): model.statusMessage
        flag 2 (0x4L): model.statusImage
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
