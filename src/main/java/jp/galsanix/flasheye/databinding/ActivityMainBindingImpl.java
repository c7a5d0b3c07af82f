/*
 * Concrete main menu binding: it maps 14 view slots at construction and keeps adSettingsLayout
 * visible only while isEU is true. Dirty flags drive the updates, with bit 1 for a changed isEU
 * and bit 2 for a full invalidation. setIsEU and invalidateAll both request a rebind, and
 * executeBindings takes and clears the flags under the lock before it applies visibility.
 * setVariable routes the BR.isEU id to setIsEU so that the variable can also be set by id.
 */
package jp.galsanix.flasheye.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;

import jp.galsanix.flasheye.BR;
import jp.galsanix.flasheye.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * -1 sets every bit, so the first pass applies visibility even before invalidateAll stores 2.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, adSettingsLayout, has no entry in sViewsWithIds, and its tag is cleared next as
        // the root's is; it is the only view whose state is bound.
        super(bindingComponent, root, 0, (Button) bindings[7], (Button) bindings[12], (LinearLayout) bindings[1], (FrameLayout) bindings[13], (Button) bindings[11], (Button) bindings[5], (Button) bindings[8], (LinearLayout) bindings[6], (SignInButton) bindings[2], (Button) bindings[3], (Button) bindings[4], (Button) bindings[10], (LinearLayout) bindings[9]);
        this.adSettingsLayout.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.isEU == variableId) {
            // The cast unboxes the Boolean, so a null value throws NullPointerException.
            this.setIsEU((Boolean) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setIsEU(boolean isEU) {
        this.mIsEU = isEU;
        synchronized (this) {
            // The OR keeps a pending full invalidation (bit 2) from being lost.
            this.mDirtyFlags |= 1L;
        }

        // Listeners of the isEU property are notified before the views rebind.
        this.notifyPropertyChanged(BR.isEU);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags under one lock means that a setIsEU racing with this
            // pass marks a fresh rebind instead of being wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        boolean isEU = this.mIsEU;
        int visibility = View.VISIBLE;
        // Masking with 3 catches both a changed isEU (1) and a full invalidation (2); for example,
        // flags 2 with isEU false give 2, so the layout is set to GONE.
        long bindingsFlags = dirtyFlags & 3L;
        if (bindingsFlags != 0L) {
            if (bindingsFlags != 0L) {
                if (isEU) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            if (!isEU) {
                // isEU false hides adSettingsLayout.
                visibility = View.GONE;
            }
        }

        // Visibility is written only when one of those bits was set; otherwise the view keeps its
        // previous state.
        if ((dirtyFlags & 3L) != 0L) {
            this.adSettingsLayout.setVisibility(visibility);
        }

    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change triggers a rebind.
        return false;
    }

    static {
        sIncludes = null;
        // Slot 0 is the root and slot 1 is adSettingsLayout, so these ids start at 2 and run to
        // 13, the last of the 14 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.signInButton, 2);
        sViewsWithIds.put(R.id.signOutButton, 3);
        sViewsWithIds.put(R.id.startButton, 4);
        sViewsWithIds.put(R.id.rankingButton, 5);
        sViewsWithIds.put(R.id.reviewLayout, 6);
        sViewsWithIds.put(R.id.achievementButton, 7);
        sViewsWithIds.put(R.id.reviewButton, 8);
        sViewsWithIds.put(R.id.supportLayout, 9);
        sViewsWithIds.put(R.id.supportButton, 10);
        sViewsWithIds.put(R.id.myAppsButton, 11);
        sViewsWithIds.put(R.id.adSettingsButton, 12);
        sViewsWithIds.put(R.id.adViewContainer, 13);
    }
}
