/*
 * Fragment base that reaches dependency injection through its hosting activity.
 */
package com.quatelin.quaviria_validator.ui.base;

import android.support.v4.app.Fragment;

import com.quatelin.quaviria_validator.injection.component.ActivityComponent;

/**
 * Base fragment for the screens hosted by BaseActivity. It reaches the activity's injection
 * component and receives the touches BaseActivity forwards.
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    public ActivityComponent activityComponent() {
        // Works only while attached to a BaseActivity: before attach or after detach getActivity
        // is null and this throws NullPointerException, and a host of another type makes the cast
        // throw ClassCastException.
        return getBaseActivity().activityComponent();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Name of the back stack entry BaseActivity adds for this fragment.
     */
    public abstract String tag();

    /**
     * Empty by default, so subclasses that ignore touches need not override it.
     */
    public void onUserInteraction() {
    }
}
