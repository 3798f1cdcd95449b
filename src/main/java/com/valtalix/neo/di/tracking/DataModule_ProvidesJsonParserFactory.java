/*
 * Supplies a UserMapper by calling the DataModule's providesJsonParser() on every get(), with no
 * caching. get() and provideInstance both forward to the static proxy.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.UserMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesJsonParserFactory implements Factory<UserMapper> {
  private final DataModule module;

  public DataModule_ProvidesJsonParserFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public UserMapper get() {
    return provideInstance(module);
  }

  public static UserMapper provideInstance(DataModule module) {
    return proxyProvidesJsonParser(module);
  }

  public static DataModule_ProvidesJsonParserFactory create(DataModule module) {
    return new DataModule_ProvidesJsonParserFactory(module);
  }

  /**
   * Whatever providesJsonParser() returns must be a non-null UserMapper, or checkNotNull throws a
   * NullPointerException with this message.
   */
  public static UserMapper proxyProvidesJsonParser(DataModule instance) {
    return Preconditions.checkNotNull(instance.providesJsonParser(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
