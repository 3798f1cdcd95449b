/*
 * Supplies a TrackingMapper by calling the DataModule's proficesTrackingMapper() on every get(),
 * with no caching. get() and provideInstance only forward to the static proxy, and the component
 * passes this factory to the NetModule service factory.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.TrackingMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProficesTrackingMapperFactory implements Factory<TrackingMapper> {
  private final DataModule module;

  public DataModule_ProficesTrackingMapperFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public TrackingMapper get() {
    return provideInstance(module);
  }

  public static TrackingMapper provideInstance(DataModule module) {
    return proxyProficesTrackingMapper(module);
  }

  public static DataModule_ProficesTrackingMapperFactory create(DataModule module) {
    return new DataModule_ProficesTrackingMapperFactory(module);
  }

  /**
   * A null result makes checkNotNull throw a NullPointerException carrying this message.
   */
  public static TrackingMapper proxyProficesTrackingMapper(DataModule instance) {
    return Preconditions.checkNotNull(instance.proficesTrackingMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
