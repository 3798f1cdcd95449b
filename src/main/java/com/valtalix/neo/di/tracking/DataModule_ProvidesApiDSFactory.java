/*
 * Supplies an ApiDS by gathering a TrackingService and four entity mappers from their providers
 * and passing them to the DataModule's providesApiDS. The providers are kept as fields and queried
 * only in get(), not at construction, so building the factory creates none of its inputs. Nothing
 * is cached: each get() asks all five providers again and calls the module again.
 */
package com.valtalix.neo.di.tracking;

import com.valtalix.neo.data.tracking.mapper.PointEntityMapper;
import com.valtalix.neo.data.tracking.mapper.SummaryEntityMapper;
import com.valtalix.neo.data.tracking.mapper.TrackingEntityMapper;
import com.valtalix.neo.data.tracking.mapper.UserEntityMapper;
import com.valtalix.neo.data.tracking.repository.datasource.ApiDS;
import com.valtalix.neo.network.tracking.TrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidesApiDSFactory implements Factory<ApiDS> {
  private final DataModule module;

  /**
   * In DaggerApplicationComponent this is the NetModule service provider, whose own get() rebuilds
   * its context and mappers on each call.
   */
  private final Provider<TrackingService> trackingServiceProvider;

  private final Provider<UserEntityMapper> userEntityMapperProvider;

  private final Provider<TrackingEntityMapper> trackingEntityMapperProvider;

  private final Provider<PointEntityMapper> pointEntityMapperProvider;

  private final Provider<SummaryEntityMapper> summaryEntityMapperProvider;

  public DataModule_ProvidesApiDSFactory(DataModule module,
      Provider<TrackingService> trackingServiceProvider,
      Provider<UserEntityMapper> userEntityMapperProvider,
      Provider<TrackingEntityMapper> trackingEntityMapperProvider,
      Provider<PointEntityMapper> pointEntityMapperProvider,
      Provider<SummaryEntityMapper> summaryEntityMapperProvider) {
    this.module = module;
    this.trackingServiceProvider = trackingServiceProvider;
    this.userEntityMapperProvider = userEntityMapperProvider;
    this.trackingEntityMapperProvider = trackingEntityMapperProvider;
    this.pointEntityMapperProvider = pointEntityMapperProvider;
    this.summaryEntityMapperProvider = summaryEntityMapperProvider;
  }

  @Override
  public ApiDS get() {
    // Hands the stored module and providers to the static method, so the instance path and the
    // static path share one body.
    return provideInstance(module, trackingServiceProvider, userEntityMapperProvider, trackingEntityMapperProvider, pointEntityMapperProvider, summaryEntityMapperProvider);
  }

  public static ApiDS provideInstance(DataModule module,
      Provider<TrackingService> trackingServiceProvider,
      Provider<UserEntityMapper> userEntityMapperProvider,
      Provider<TrackingEntityMapper> trackingEntityMapperProvider,
      Provider<PointEntityMapper> pointEntityMapperProvider,
      Provider<SummaryEntityMapper> summaryEntityMapperProvider) {
    // Java evaluates arguments left to right, so the service is obtained first and the summary
    // mapper last. An exception from any provider stops the call before providesApiDS runs.
    return proxyProvidesApiDS(module, trackingServiceProvider.get(), userEntityMapperProvider.get(), trackingEntityMapperProvider.get(), pointEntityMapperProvider.get(), summaryEntityMapperProvider.get());
  }

  public static DataModule_ProvidesApiDSFactory create(DataModule module,
      Provider<TrackingService> trackingServiceProvider,
      Provider<UserEntityMapper> userEntityMapperProvider,
      Provider<TrackingEntityMapper> trackingEntityMapperProvider,
      Provider<PointEntityMapper> pointEntityMapperProvider,
      Provider<SummaryEntityMapper> summaryEntityMapperProvider) {
    // Stores the providers without calling any of them.
    return new DataModule_ProvidesApiDSFactory(module, trackingServiceProvider, userEntityMapperProvider, trackingEntityMapperProvider, pointEntityMapperProvider, summaryEntityMapperProvider);
  }

  public static ApiDS proxyProvidesApiDS(DataModule instance, TrackingService trackingService,
      UserEntityMapper userEntityMapper, TrackingEntityMapper trackingEntityMapper,
      PointEntityMapper pointEntityMapper, SummaryEntityMapper summaryEntityMapper) {
    // A null ApiDS from the module makes checkNotNull throw a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.providesApiDS(trackingService, userEntityMapper, trackingEntityMapper, pointEntityMapper, summaryEntityMapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
