/*
 * Hosts fragments in one container and keeps a dependency-injection ConfigComponent alive across
 * configuration changes. Each instance takes a restored or fresh id in onCreate, looks up or
 * builds the ConfigComponent for that id in a static map, and derives its own ActivityComponent
 * from it; onSaveInstanceState and onDestroy keep that map consistent. Fragment swaps go through
 * getFragmentAnim, which records the fragment and key and returns a transaction the caller must
 * commit. User touches are forwarded to the last fragment passed in.
 */
package com.quatelin.quaviria_validator.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatelin.quaviria_validator.QuaviriaApp;
import com.quatelin.quaviria_validator.R;
import com.quatelin.quaviria_validator.injection.component.ActivityComponent;
import com.quatelin.quaviria_validator.injection.component.ConfigComponent;
import com.quatelin.quaviria_validator.injection.component.DaggerConfigComponent;
import com.quatelin.quaviria_validator.injection.module.ActivityModule;
import com.quatelin.quaviria_validator.ui.landing.LandingFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base activity that manages fragment transactions and the dependency injection
 * components kept per activity id.
 */
public abstract class BaseActivity extends FragmentActivity implements MvpView {

    /**
     * Process-wide counter; getAndIncrement hands out 0, then 1, and so on, so two fresh instances
     * in one process get distinct ids.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(0);
    /**
     * Static, so entries outlive a single activity instance; filled in onCreate and emptied per id
     * in onDestroy.
     */
    private static final LongSparseArray<ConfigComponent> sComponentsMap = new LongSparseArray<>();
    private static final String KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID";
    public static final String LANDING = "LANDING";

    private ActivityComponent mActivityComponent;
    private long mActivityId;
    private Bundle mBundle;
    private BaseFragment mFragment;
    /**
     * Public so the separate binding class can assign it; set by ButterKnife.bind in onCreate.
     */
    public @BindView(R.id.fragment_container) FrameLayout mFragmentContainer;

    /**
     * Starts as LANDING, so a first loadLandingFragment with backstack true adds no back-stack
     * entry, because tag LANDING equals the current key.
     */
    String mCurrentFragmentKey = LANDING;

    /**
     * Kept only in source and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MainFragments {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so that fragment_container exists to bind.
        ButterKnife.bind(this);

        // A recreated instance reads back its saved id; a new one takes the next counter value,
        // e.g. 0 for the first activity.
        mActivityId = savedInstanceState != null ?
                savedInstanceState.getLong(KEY_ACTIVITY_ID) : NEXT_ID.getAndIncrement();

        // A hit means the same logical activity after a configuration change, so its
        // ConfigComponent is reused instead of rebuilt.
        ConfigComponent configComponent = sComponentsMap.get(mActivityId);
        if (configComponent == null) {
            configComponent = DaggerConfigComponent.builder()
                    .applicationComponent(QuaviriaApp.get(this).getComponent())
                    .build();

            sComponentsMap.put(mActivityId, configComponent);
        }
        // Rebuilt on every onCreate, because ActivityModule captures this instance, which changes
        // on recreation.
        mActivityComponent = configComponent.activityComponent(new ActivityModule(this));
    }

    /**
     * Keeps the id, so the recreated activity finds its own ConfigComponent again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ACTIVITY_ID, mActivityId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An activity that ends for good gives up its ConfigComponent; one recreated for a
     * configuration change keeps it.
     */
    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations()) {
            sComponentsMap.remove(mActivityId);
        }
        super.onDestroy();
    }

    public ActivityComponent activityComponent() {
        return mActivityComponent;
    }

    public void loadLandingFragment(Bundle bundle, boolean backstack){
        getFragment(bundle, backstack, LandingFragment.newInstance(), LANDING).commit();
    }

    public FragmentTransaction getFragment(Bundle bundle, boolean backstack, BaseFragment fragment, String tag) {
        // Uses the platform fade animations for enter, exit, pop enter and pop exit.
        return getFragmentAnim(bundle, backstack, fragment, tag, android.R.anim.fade_in,
                android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public FragmentTransaction getFragmentAnim(Bundle bundle, boolean backstack, BaseFragment fragment,
                                               String tag, int enter, int exit, int popEnter, int popExit) {
        // Recorded as soon as the transaction is built, so getFragment() returns this fragment
        // from now on.
        mFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enter, exit, popEnter, popExit);
        // A null bundle leaves the fragment's existing arguments as they are.
        if (bundle != null) fragment.setArguments(bundle);
        ft.replace(R.id.fragment_container, fragment, tag);

        // An entry is added only when asked and when the key changes, so re-showing the same tag
        // does not stack duplicates; the entry name comes from fragment.tag(), not the tag
        // argument.
        if (backstack && !getCurrentFragmentKey().equals(tag)) ft.addToBackStack(fragment.tag());
        // Updated even when no entry is added, so the next call compares against this tag.
        setCurrentFragmentKey(tag);
        // Not committed; callers must call commit(), as loadLandingFragment does.
        return ft;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    public String getCurrentFragmentKey() {
        return mCurrentFragmentKey;
    }

    public void setCurrentFragmentKey(String fragmentKey) {
        mCurrentFragmentKey = fragmentKey;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Forwards each touch to the fragment last passed to getFragmentAnim, if there is one.
        if (getFragment() != null) getFragment().onUserInteraction();
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return null;
    }
}
