/*
 * Supplies a Navigator from an ApplicationModule: get() forwards to provideInstance, which
 * forwards to proxyProvidesNavigator, which calls the module's providesNavigator() on every
 * request with no caching.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.utils.tracking.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesNavigatorFactory implements Factory<Navigator> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesNavigatorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Navigator get() {
    return provideInstance(module);
  }

  public static Navigator provideInstance(ApplicationModule module) {
    return proxyProvidesNavigator(module);
  }

  public static ApplicationModule_ProvidesNavigatorFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesNavigatorFactory(module);
  }

  /**
   * A null from providesNavigator() makes checkNotNull throw a NullPointerException carrying this
   * message, so callers never receive null.
   */
  public static Navigator proxyProvidesNavigator(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
