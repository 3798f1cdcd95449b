/*
 * Supplies a SummaryEntityMapper by calling the DataModule's providesSummaryEntityMapper() on
 * every get(), with no caching. get() and provideInstance only forward to the static proxy, and
 * the component passes this factory to the ApiDS factory.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.SummaryEntityMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesSummaryEntityMapperFactory implements Factory<SummaryEntityMapper> {
  private final DataModule module;

  public DataModule_ProvidesSummaryEntityMapperFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public SummaryEntityMapper get() {
    return provideInstance(module);
  }

  public static SummaryEntityMapper provideInstance(DataModule module) {
    return proxyProvidesSummaryEntityMapper(module);
  }

  public static DataModule_ProvidesSummaryEntityMapperFactory create(DataModule module) {
    return new DataModule_ProvidesSummaryEntityMapperFactory(module);
  }

  /**
   * Rejects a null mapper from the module with a NullPointerException carrying this message.
   */
  public static SummaryEntityMapper proxyProvidesSummaryEntityMapper(DataModule instance) {
    return Preconditions.checkNotNull(instance.providesSummaryEntityMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
