/*
 * Supplies a PointMapper by calling the DataModule's providesPointMapper() on every get(), with no
 * caching. The component hands this factory to the NetModule service factory.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.PointMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesPointMapperFactory implements Factory<PointMapper> {
  private final DataModule module;

  public DataModule_ProvidesPointMapperFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public PointMapper get() {
    return provideInstance(module);
  }

  public static PointMapper provideInstance(DataModule module) {
    return proxyProvidesPointMapper(module);
  }

  public static DataModule_ProvidesPointMapperFactory create(DataModule module) {
    return new DataModule_ProvidesPointMapperFactory(module);
  }

  /**
   * A null from the module throws a NullPointerException with this message rather than reaching
   * the caller.
   */
  public static PointMapper proxyProvidesPointMapper(DataModule instance) {
    return Preconditions.checkNotNull(instance.providesPointMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
