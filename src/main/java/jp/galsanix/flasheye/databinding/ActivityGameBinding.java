/*
 * Base type for the game screen binding; it exposes that screen's buttons, texts, layouts and
 * progress bar as final fields and offers static factories. Each inflate overload inflates
 * R.layout.activity_game through ViewDataBinding.inflateInternal, and bind wraps a view that has
 * already been inflated. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(). ActivityGameBindingImpl fills the protected constructor
 * from its bindings array.
 */
package jp.galsanix.flasheye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.galsanix.flasheye.R;

public abstract class ActivityGameBinding extends ViewDataBinding {

    public final Button button;
    public final Button button2;
    public final TextView countDownText;
    public final TextView hitText;
    public final LinearLayout mainLayout;
    public final LinearLayout statusLayout;
    public final ProgressBar timerProgress;
    public final TextView timerText;

    /**
     * The views arrive in field order, not in bindings-array order; the Impl maps each slot to its
     * parameter.
     */
    protected ActivityGameBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, Button button2, TextView countDownText, TextView hitText, LinearLayout mainLayout, LinearLayout statusLayout, ProgressBar timerProgress, TextView timerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.button2 = button2;
        this.countDownText = countDownText;
        this.hitText = hitText;
        this.mainLayout = mainLayout;
        this.statusLayout = statusLayout;
        this.timerProgress = timerProgress;
        this.timerText = timerText;
    }

    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the inflated view is added to root; root may be null.
        return (ActivityGameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_game, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and attachToRoot false, so the returned view is not attached to
        // anything.
        return (ActivityGameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_game, null, false, bindingComponent);
    }

    public static ActivityGameBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGameBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id routes through DataBinderMapperImpl.getDataBinder, which throws if the
        // view's tag is not "layout/activity_game_0".
        return (ActivityGameBinding) bind(bindingComponent, view, R.layout.activity_game);
    }
}
