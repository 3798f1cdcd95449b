/*
 * Supplies a TrackingEntityMapper by calling the DataModule's providesTrackingEntityMapper() on
 * every get(), without caching. The two instance methods forward to the static proxy, and the
 * component wires this factory into the ApiDS factory alongside the other entity mappers.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.TrackingEntityMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesTrackingEntityMapperFactory implements Factory<TrackingEntityMapper> {
  private final DataModule module;

  public DataModule_ProvidesTrackingEntityMapperFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public TrackingEntityMapper get() {
    return provideInstance(module);
  }

  public static TrackingEntityMapper provideInstance(DataModule module) {
    return proxyProvidesTrackingEntityMapper(module);
  }

  public static DataModule_ProvidesTrackingEntityMapperFactory create(DataModule module) {
    return new DataModule_ProvidesTrackingEntityMapperFactory(module);
  }

  /**
   * A null from the module makes checkNotNull throw a NullPointerException with this message.
   */
  public static TrackingEntityMapper proxyProvidesTrackingEntityMapper(DataModule instance) {
    return Preconditions.checkNotNull(instance.providesTrackingEntityMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
