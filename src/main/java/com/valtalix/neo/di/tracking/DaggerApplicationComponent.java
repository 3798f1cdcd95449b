/*
 * Builds the object graph for the tracking screens and injects it into two activities and two
 * fragments. Builder collects three modules, and the private constructor runs initialize, which
 * chains the module factories into providers, each created after the ones it takes. No provider
 * caches, so every get() walks the chain below it again and calls those module methods anew. The
 * inject overloads set a Navigator taken straight from ApplicationModule and a ViewModelFactory
 * built fresh for each injection around the UserListVM provider.
 */
package com.valtalix.neo.di.tracking;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.valtalix.neo.views.user_detail.UserDetailActivity;
import com.valtalix.neo.views.user_detail.UserDetailActivity_MembersInjector;
import com.valtalix.neo.views.user_detail.UserTrackingDetailFragment;
import com.valtalix.neo.views.user_detail.UserTrackingDetailFragment_MembersInjector;
import com.valtalix.neo.views.user_list.UserListFragment;
import com.valtalix.neo.views.user_list.UserListFragment_MembersInjector;
import com.valtalix.neo.views.user_list.UserListVM;
import com.valtalix.neo.views.user_list.UserListVM_Factory;
import com.valtalix.neo.views.user_list.UsersActivity;
import com.valtalix.neo.views.user_list.UsersActivity_MembersInjector;

import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Kept after initialize because Navigator injections call the module directly rather than going
   * through a stored provider.
   */
  private ApplicationModule applicationModule;

  private ApplicationModule_ProvidesContextFactory providesContextProvider;

  private DataModule_ProvidesJsonParserFactory providesJsonParserProvider;

  private DataModule_ProficesTrackingMapperFactory proficesTrackingMapperProvider;

  private DataModule_ProvidesPointMapperFactory providesPointMapperProvider;

  private DataModule_ProvidesTrackingResponseMapperFactory providesTrackingResponseMapperProvider;

  private NetModule_ProvidesService2Factory providesService2Provider;

  private DataModule_ProvidesUserEntityMapperFactory providesUserEntityMapperProvider;

  private DataModule_ProvidesTrackingEntityMapperFactory providesTrackingEntityMapperProvider;

  private DataModule_ProvidesPointEntityMapperFactory providesPointEntityMapperProvider;

  private DataModule_ProvidesSummaryEntityMapperFactory providesSummaryEntityMapperProvider;

  private DataModule_ProvidesApiDSFactory providesApiDSProvider;

  private DataModule_ProvidesUserRepositoryFactory providesUserRepositoryProvider;

  private DataModule_ProvidesSharedPreferencesFactory providesSharedPreferencesProvider;

  private DataModule_ProvidesSettingsManagerFactory providesSettingsManagerProvider;

  /**
   * Top of the chain: its get() pulls a user repository and a settings manager, which in turn pull
   * the ApiDS, service, mappers, shared preferences and context.
   */
  private UserListVM_Factory userListVMProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The map has exactly one entry, keyed by UserListVM.class, so the ViewModelFactory built from
   * it holds no provider for any other class.
   */
  private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
      ) {
    // The raw Provider cast lets the factory be stored as Provider<ViewModel>, since generic types
    // are invariant and a provider of a subtype would not fit otherwise.
    return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(UserListVM.class, (Provider) userListVMProvider);
  }

  /**
   * Runs once per injection, so every injected screen gets its own ViewModelFactory over a new
   * map, while all of them share the same userListVMProvider.
   */
  private ViewModelFactory getViewModelFactory() {
    return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
  }

  /**
   * Order matters: each create() receives providers assigned on earlier lines, and moving a line
   * above one it depends on would pass in a still-null field.
   */
  private void initialize(final Builder builder) {
    this.applicationModule = builder.applicationModule;
    this.providesContextProvider = ApplicationModule_ProvidesContextFactory.create(builder.applicationModule);
    this.providesJsonParserProvider = DataModule_ProvidesJsonParserFactory.create(builder.dataModule);
    this.proficesTrackingMapperProvider = DataModule_ProficesTrackingMapperFactory.create(builder.dataModule);
    this.providesPointMapperProvider = DataModule_ProvidesPointMapperFactory.create(builder.dataModule);
    this.providesTrackingResponseMapperProvider = DataModule_ProvidesTrackingResponseMapperFactory.create(builder.dataModule);
    // The service factory takes the context provider plus four mapper providers and asks all five
    // again on each of its get() calls.
    this.providesService2Provider = NetModule_ProvidesService2Factory.create(builder.netModule, providesContextProvider, providesJsonParserProvider, proficesTrackingMapperProvider, providesPointMapperProvider, providesTrackingResponseMapperProvider);
    this.providesUserEntityMapperProvider = DataModule_ProvidesUserEntityMapperFactory.create(builder.dataModule);
    this.providesTrackingEntityMapperProvider = DataModule_ProvidesTrackingEntityMapperFactory.create(builder.dataModule);
    this.providesPointEntityMapperProvider = DataModule_ProvidesPointEntityMapperFactory.create(builder.dataModule);
    this.providesSummaryEntityMapperProvider = DataModule_ProvidesSummaryEntityMapperFactory.create(builder.dataModule);
    // Depends on the service provider, so a single ApiDS request reaches down through the mappers
    // to the context.
    this.providesApiDSProvider = DataModule_ProvidesApiDSFactory.create(builder.dataModule, providesService2Provider, providesUserEntityMapperProvider, providesTrackingEntityMapperProvider, providesPointEntityMapperProvider, providesSummaryEntityMapperProvider);
    this.providesUserRepositoryProvider = DataModule_ProvidesUserRepositoryFactory.create(builder.dataModule, providesApiDSProvider);
    this.providesSharedPreferencesProvider = DataModule_ProvidesSharedPreferencesFactory.create(builder.dataModule, providesContextProvider);
    this.providesSettingsManagerProvider = DataModule_ProvidesSettingsManagerFactory.create(builder.dataModule, providesSharedPreferencesProvider);
    this.userListVMProvider = UserListVM_Factory.create(providesUserRepositoryProvider, providesSettingsManagerProvider);
  }

  @Override
  public void inject(UsersActivity usersActivity) {
    injectUsersActivity(usersActivity);
  }

  @Override
  public void inject(UserListFragment userListFragment) {
    injectUserListFragment(userListFragment);
  }

  @Override
  public void inject(UserTrackingDetailFragment userTrackingDetailFragment) {
    injectUserTrackingDetailFragment(userTrackingDetailFragment);
  }

  @Override
  public void inject(UserDetailActivity userDetailActivity) {
    injectUserDetailActivity(userDetailActivity);
  }

  private UsersActivity injectUsersActivity(UsersActivity instance) {
    // Each injection calls providesNavigator() once on the stored module, and
    // proxyProvidesNavigator rejects a null result.
    UsersActivity_MembersInjector.injectNavigator(instance, ApplicationModule_ProvidesNavigatorFactory.proxyProvidesNavigator(applicationModule));
    return instance;
  }

  private UserListFragment injectUserListFragment(UserListFragment instance) {
    UserListFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private UserTrackingDetailFragment injectUserTrackingDetailFragment(
      UserTrackingDetailFragment instance) {
    // The detail fragment gets both members with the view model factory first, while
    // UserDetailActivity below gets the same two in the opposite order.
    UserTrackingDetailFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    UserTrackingDetailFragment_MembersInjector.injectNavigator(instance, ApplicationModule_ProvidesNavigatorFactory.proxyProvidesNavigator(applicationModule));
    return instance;
  }

  private UserDetailActivity injectUserDetailActivity(UserDetailActivity instance) {
    UserDetailActivity_MembersInjector.injectNavigator(instance, ApplicationModule_ProvidesNavigatorFactory.proxyProvidesNavigator(applicationModule));
    UserDetailActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  /**
   * Collects the modules for build(). Of the three, only ApplicationModule has no default.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private DataModule dataModule;

    private NetModule netModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming ApplicationModule if it is unset, then fills a missing
     * DataModule and NetModule with new instances. Because those defaults are written back into
     * the builder, a second build() reuses the same two module objects.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null argument fails here with a NullPointerException instead of later in build() or
      // initialize.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
