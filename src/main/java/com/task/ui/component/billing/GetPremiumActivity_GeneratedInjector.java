/*
 * Lets ActivityCImpl, which implements this interface, set GetPremiumActivity's injected fields
 * when the activity component is installed on ActivityComponent.
 */
package com.task.ui.component.billing;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GetPremiumActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GetPremiumActivity_GeneratedInjector {
  void injectGetPremiumActivity(GetPremiumActivity getPremiumActivity);
}
