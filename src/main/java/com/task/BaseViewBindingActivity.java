/*
 * Dagger component tree for the app, built through Builder with an ApplicationContextModule. It
 * creates activity-retained components on request, and those in turn create activity components.
 * The singleton owns one NetworkConnectivity provider, which every activity component reads when
 * it sets the networkConnectivity field of GetPremiumActivity, LogInActivity or OtpActivity. Calls
 * must run in order: builder, applicationModule, build, then retainedComponentBuilder, then
 * activityComponentBuilder, activity and build.
 */
package com.task;

import android.app.Activity;
import com.task.ui.component.billing.GetPremiumActivity;
import com.task.ui.component.billing.GetPremiumActivity_GeneratedInjector;
import com.task.ui.component.login.LogInActivity;
import com.task.ui.component.login.LogInActivity_GeneratedInjector;
import com.task.ui.component.login.OtpActivity;
import com.task.ui.component.login.OtpActivity_GeneratedInjector;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import unnamed.NetworkConnectivity;

/**
 * The app's singleton component (DaggerApp_HiltComponents_SingletonC in a Gradle build), with its
 * activity-retained and activity subcomponents: it injects App and the activities whose fields are
 * {@code @Inject}.
 */
public final class BaseViewBindingActivity implements App_GeneratedInjector,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
  /**
   * Kept so that the provider can fetch the application context only when NetworkConnectivity is
   * first requested.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Handed to every subcomponent so that they reach the singleton's providers.
   */
  private final BaseViewBindingActivity singletonC = this;

  /**
   * Set in initialize; DoubleCheck builds the object on the first get and returns that same
   * instance afterwards, so all activities share one NetworkConnectivity.
   */
  private Provider<NetworkConnectivity> networkConnectivityProvider;

  private BaseViewBindingActivity(ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    initialize(applicationContextModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    this.networkConnectivityProvider = DoubleCheck.provider(new Provider<NetworkConnectivity>() {
      @Override
      public NetworkConnectivity get() {
        return new NetworkConnectivity(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));
      }
    });
  }

  @Override
  public void inject(App app) {
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call yields a new retained component that shares this singleton.
    return new ActivityRetainedCBuilder(singletonC);
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull throws NullPointerException on null.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public BaseViewBindingActivity build() {
      // Throws IllegalStateException if applicationModule was never called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new BaseViewBindingActivity(applicationContextModule);
    }
  }

  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final BaseViewBindingActivity singletonC;

    private ActivityRetainedCBuilder(BaseViewBindingActivity singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityRetainedCImpl build() {
      return new ActivityRetainedCImpl(singletonC);
    }
  }

  private static final class ActivityRetainedCImpl implements ActivityRetainedComponent, GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    private final BaseViewBindingActivity singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    @SuppressWarnings("rawtypes")
    private Provider lifecycleProvider;

    private ActivityRetainedCImpl(BaseViewBindingActivity singletonC) {
      this.singletonC = singletonC;
      // DoubleCheck gives each retained component exactly one lifecycle object, which
      // getActivityRetainedLifecycle returns.
      this.lifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_Lifecycle_Factory.create());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component built here shares this retained component.
      return new ActivityCBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycleProvider.get();
    }
  }

  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final BaseViewBindingActivity singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(BaseViewBindingActivity singletonC, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws NullPointerException.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityCImpl build() {
      // build throws IllegalStateException unless activity was set first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonC, activityRetainedCImpl, activity);
    }
  }

  private static final class ActivityCImpl implements ActivityComponent, GeneratedComponent,
      GetPremiumActivity_GeneratedInjector, LogInActivity_GeneratedInjector,
      OtpActivity_GeneratedInjector {
    private final BaseViewBindingActivity singletonC;

    private ActivityCImpl(BaseViewBindingActivity singletonC, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonC = singletonC;
    }

    @Override
    public void injectGetPremiumActivity(GetPremiumActivity getPremiumActivity) {
      // The same singleton instance is stored in all three inject methods.
      getPremiumActivity.networkConnectivity = singletonC.networkConnectivityProvider.get();
    }

    @Override
    public void injectLogInActivity(LogInActivity logInActivity) {
      logInActivity.networkConnectivity = singletonC.networkConnectivityProvider.get();
    }

    @Override
    public void injectOtpActivity(OtpActivity otpActivity) {
      otpActivity.networkConnectivity = singletonC.networkConnectivityProvider.get();
    }
  }
}
