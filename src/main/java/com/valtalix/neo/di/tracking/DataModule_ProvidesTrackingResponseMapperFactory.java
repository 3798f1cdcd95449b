/*
 * Supplies a TrackingResponseMapper by calling the DataModule's providesTrackingResponseMapper()
 * on every get(), without caching. get() and provideInstance forward to the static proxy, and the
 * component passes this factory to the NetModule service factory as its last mapper.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.TrackingResponseMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesTrackingResponseMapperFactory implements Factory<TrackingResponseMapper> {
  private final DataModule module;

  public DataModule_ProvidesTrackingResponseMapperFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public TrackingResponseMapper get() {
    return provideInstance(module);
  }

  public static TrackingResponseMapper provideInstance(DataModule module) {
    return proxyProvidesTrackingResponseMapper(module);
  }

  public static DataModule_ProvidesTrackingResponseMapperFactory create(DataModule module) {
    return new DataModule_ProvidesTrackingResponseMapperFactory(module);
  }

  /**
   * A null from the module throws a NullPointerException carrying this message, so get() never
   * returns null.
   */
  public static TrackingResponseMapper proxyProvidesTrackingResponseMapper(DataModule instance) {
    return Preconditions.checkNotNull(instance.providesTrackingResponseMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
