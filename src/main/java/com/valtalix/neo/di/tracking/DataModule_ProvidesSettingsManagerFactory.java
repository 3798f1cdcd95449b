/*
 * Supplies a SettinsManager built from SharedPreferences: get() asks the stored SharedPreferences
 * provider for a value and passes it to the DataModule's providesSettingsManager. Nothing is
 * cached, so each get() fetches the preferences anew and calls the module again.
 */
package com.valtalix.neo.di.tracking;

import android.content.SharedPreferences;

import com.valtalix.neo.utils.tracking.SettinsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesSettingsManagerFactory implements Factory<SettinsManager> {
  private final DataModule module;

  /**
   * Queried only inside provideInstance, never in the constructor, so no preferences are obtained
   * until a manager is requested.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DataModule_ProvidesSettingsManagerFactory(DataModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SettinsManager get() {
    return provideInstance(module, sharedPreferencesProvider);
  }

  public static SettinsManager provideInstance(DataModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return proxyProvidesSettingsManager(module, sharedPreferencesProvider.get());
  }

  public static DataModule_ProvidesSettingsManagerFactory create(DataModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DataModule_ProvidesSettingsManagerFactory(module, sharedPreferencesProvider);
  }

  public static SettinsManager proxyProvidesSettingsManager(DataModule instance,
      SharedPreferences sharedPreferences) {
    // A null manager makes checkNotNull throw a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesSettingsManager(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
