/*
 * Concrete game screen binding: it finds its views by id once, at construction, and has no
 * variables to bind. The public constructor has mapBindings fill a 9-slot array, where slot 0 is
 * the root RelativeLayout and slots 1 to 8 are the ids listed in sViewsWithIds. The private
 * constructor then hands those slots to ActivityGameBinding. The dirty flags only record that a
 * rebind is pending, and executeBindings just clears them.
 */
package jp.galsanix.flasheye.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.galsanix.flasheye.R;

public class ActivityGameBindingImpl extends ActivityGameBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets the flags to 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityGameBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityGameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers must agree with sViewsWithIds; for example, slot 6 is R.id.button and
        // slot 1 is statusLayout.
        super(bindingComponent, root, 0, (Button) bindings[6], (Button) bindings[7], (TextView) bindings[8], (TextView) bindings[2], (LinearLayout) bindings[5], (LinearLayout) bindings[1], (ProgressBar) bindings[3], (TextView) bindings[4]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables, so every id is reported as accepted.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sIncludes = null;
        // Only views whose ids are listed here get a slot, and index 0 is reserved for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusLayout, 1);
        sViewsWithIds.put(R.id.hitText, 2);
        sViewsWithIds.put(R.id.timerProgress, 3);
        sViewsWithIds.put(R.id.timerText, 4);
        sViewsWithIds.put(R.id.mainLayout, 5);
        sViewsWithIds.put(R.id.button, 6);
        sViewsWithIds.put(R.id.button2, 7);
        sViewsWithIds.put(R.id.countDownText, 8);
    }
}
