/*
 * Supplies a PointEntityMapper by calling the DataModule's providesPointEntityMapper() each time
 * get() runs, with no caching. In DaggerApplicationComponent its output feeds the ApiDS factory.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.PointEntityMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesPointEntityMapperFactory implements Factory<PointEntityMapper> {
  private final DataModule module;

  public DataModule_ProvidesPointEntityMapperFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public PointEntityMapper get() {
    return provideInstance(module);
  }

  public static PointEntityMapper provideInstance(DataModule module) {
    return proxyProvidesPointEntityMapper(module);
  }

  public static DataModule_ProvidesPointEntityMapperFactory create(DataModule module) {
    return new DataModule_ProvidesPointEntityMapperFactory(module);
  }

  /**
   * Being static, this method needs only the module and no factory object. A null from the module
   * throws a NullPointerException with this message.
   */
  public static PointEntityMapper proxyProvidesPointEntityMapper(DataModule instance) {
    return Preconditions.checkNotNull(instance.providesPointEntityMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
