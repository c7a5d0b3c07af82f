/*
 * Base type for the main menu binding: it holds final fields for the sign-in, ranking, review,
 * support, ad and other controls, plus one bindable boolean, mIsEU. getIsEU reads that field,
 * while setIsEU is left to ActivityMainBindingImpl, which also sets the visibility of
 * adSettingsLayout from it. The static inflate and bind overloads target R.layout.activity_main
 * and use DataBindingUtil.getDefaultComponent() when no component is given.
 */
package jp.galsanix.flasheye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;

import jp.galsanix.flasheye.R;

public abstract class ActivityMainBinding extends ViewDataBinding {

    public final Button achievementButton;
    public final Button adSettingsButton;
    public final LinearLayout adSettingsLayout;
    public final FrameLayout adViewContainer;
    public final Button myAppsButton;
    public final Button rankingButton;
    public final Button reviewButton;
    public final LinearLayout reviewLayout;
    public final SignInButton signInButton;
    public final Button signOutButton;
    public final Button startButton;
    public final Button supportButton;
    public final LinearLayout supportLayout;
    /**
     * Defaults to false; ActivityMainBindingImpl.setIsEU writes it and marks the binding dirty, so
     * assigning the field directly would skip the rebind.
     */
    @Bindable
    protected boolean mIsEU;

    /**
     * The views come in the order of the field declarations, and the Impl pulls each one from its
     * slot in the bindings array.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, Button achievementButton, Button adSettingsButton, LinearLayout adSettingsLayout, FrameLayout adViewContainer, Button myAppsButton, Button rankingButton, Button reviewButton, LinearLayout reviewLayout, SignInButton signInButton, Button signOutButton, Button startButton, Button supportButton, LinearLayout supportLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.achievementButton = achievementButton;
        this.adSettingsButton = adSettingsButton;
        this.adSettingsLayout = adSettingsLayout;
        this.adViewContainer = adViewContainer;
        this.myAppsButton = myAppsButton;
        this.rankingButton = rankingButton;
        this.reviewButton = reviewButton;
        this.reviewLayout = reviewLayout;
        this.signInButton = signInButton;
        this.signOutButton = signOutButton;
        this.startButton = startButton;
        this.supportButton = supportButton;
        this.supportLayout = supportLayout;
    }

    /**
     * Callers set the flag through this method rather than the field so that the view visibility
     * updates on the next rebind.
     */
    public abstract void setIsEU(boolean isEU);

    public boolean getIsEU() {
        return mIsEU;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because the mapper builds an ActivityMainBindingImpl for this layout id.
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
    }

    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Throws through the mapper if the view has no tag or if its tag is not
        // "layout/activity_main_0".
        return (ActivityMainBinding) bind(bindingComponent, view, R.layout.activity_main);
    }
}
