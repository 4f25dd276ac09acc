/*
 * Hands out GcpTokenVm_AssistedFactory objects built from the Application and ApolloClient
 * providers it keeps.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import com.apollographql.apollo.ApolloClient;
import com.pelmebex.base.work.GcpTokenVm;

import javax.inject.Provider;

public final class GcpTokenVm_AssistedFactory_Factory implements Provider {
  public final Provider<Application> applicationProvider;

  public final Provider<ApolloClient> apolloApiProvider;

  public GcpTokenVm_AssistedFactory_Factory(Provider<Application> applicationProvider,
      Provider<ApolloClient> apolloApiProvider) {
    this.applicationProvider = applicationProvider;
    this.apolloApiProvider = apolloApiProvider;
  }

  /**
   * create wraps the providers in this class, while newInstance builds the factory from providers
   * passed in directly.
   */
  public static GcpTokenVm_AssistedFactory_Factory create(Provider<Application> applicationProvider,
      Provider<ApolloClient> apolloApiProvider) {
    return new GcpTokenVm_AssistedFactory_Factory(applicationProvider, apolloApiProvider);
  }

  public static GcpTokenVm_AssistedFactory newInstance(Provider<Application> application,
      Provider<ApolloClient> apolloApi) {
    return new GcpTokenVm_AssistedFactory(application, apolloApi);
  }

  /**
   * Every get builds a new factory around the same two provider objects.
   */
  @Override
  public GcpTokenVm_AssistedFactory get() {
    return newInstance(applicationProvider, apolloApiProvider);
  }
}
