/*
 * Supplies SharedPreferences by taking a Context from the stored provider and handing it to the
 * DataModule's providesSharedPreferences on every get(), with no caching. In
 * DaggerApplicationComponent the context provider comes from ApplicationModule, and this factory
 * in turn feeds the settings manager factory.
 */
package com.valtalix.neo.di.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvidesSharedPreferencesFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module, contextProvider);
  }

  public static SharedPreferences provideInstance(DataModule module,
      Provider<Context> contextProvider) {
    // Each call asks the context provider again before calling the module.
    return proxyProvidesSharedPreferences(module, contextProvider.get());
  }

  public static DataModule_ProvidesSharedPreferencesFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxyProvidesSharedPreferences(DataModule instance,
      Context context) {
    // A null result makes checkNotNull throw a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
