/*
 * Implements ConfigComponent on top of an ApplicationComponent supplied through the Builder, which
 * refuses to build without one. Each activityComponent call returns a new inner
 * ActivityComponentImpl that ignores its module and reads every dependency from the parent
 * component. Injection sets the DataManager on the main activity and on the smart card reader. On
 * the landing fragment it sets a newly built LandingPresenter and the DataManager. Every
 * DataManager fetched from the parent is checked against null.
 */
package com.quatelin.quaviria_validator.injection.component;

import com.quatelin.quaviria_validator.injection.module.ActivityModule;
import com.quatelin.quaviria_validator.service.SmartCardReader;
import com.quatelin.quaviria_validator.service.SmartCardReader_MembersInjector;
import com.quatelin.quaviria_validator.ui.landing.LandingFragment;
import com.quatelin.quaviria_validator.ui.landing.LandingFragment_MembersInjector;
import com.quatelin.quaviria_validator.ui.landing.LandingPresenter;
import com.quatelin.quaviria_validator.ui.main.MainActivity;
import com.quatelin.quaviria_validator.ui.main.MainActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerConfigComponent implements ConfigComponent {
  private ApplicationComponent applicationComponent;

  private DaggerConfigComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The parent component is the only state here, and every binding is fetched from it on demand.
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    // A fresh subcomponent is made per call, and these subcomponents share nothing except the
    // parent.
    return new ActivityComponentImpl(activityModule);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public ConfigComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerConfigComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  private final class ActivityComponentImpl implements ActivityComponent {
    /**
     * The module argument is discarded, because no binding here is taken from it.
     */
    private ActivityComponentImpl(ActivityModule activityModule) {}

    /**
     * A new LandingPresenter is built per injection, so two fragments never share one.
     */
    private LandingPresenter getLandingPresenter() {
      // dataManager() is declared non-null, so a null result raises NullPointerException carrying
      // this message.
      return new LandingPresenter(
          Preconditions.checkNotNull(
              applicationComponent.dataManager(),
              "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(LandingFragment fragment) {
      injectLandingFragment(fragment);
    }

    @Override
    public void inject(SmartCardReader smartCardReader) {
      injectSmartCardReader(smartCardReader);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectMDataManager(
          instance,
          Preconditions.checkNotNull(
              applicationComponent.dataManager(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    private LandingFragment injectLandingFragment(LandingFragment instance) {
      // The presenter is set first. The presenter and the field each make their own dataManager()
      // call on the parent, and both get that call's result.
      LandingFragment_MembersInjector.injectMLandingPresenter(instance, getLandingPresenter());
      LandingFragment_MembersInjector.injectDataManager(
          instance,
          Preconditions.checkNotNull(
              applicationComponent.dataManager(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    /**
     * This has the same effect as injecting through ApplicationComponent, with an added null check
     * on the DataManager.
     */
    private SmartCardReader injectSmartCardReader(SmartCardReader instance) {
      SmartCardReader_MembersInjector.injectMDataManager(
          instance,
          Preconditions.checkNotNull(
              applicationComponent.dataManager(),
              "Cannot return null from a non-@Nullable component method"));
      return instance;
    }
  }
}
