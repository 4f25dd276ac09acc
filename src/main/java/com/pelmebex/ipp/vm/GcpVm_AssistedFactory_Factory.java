/*
 * Produces GcpVm_AssistedFactory objects from a stored Application provider and GcpApi provider.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import com.pelmebex.ipp.net.GcpApi;

import javax.inject.Provider;

public final class GcpVm_AssistedFactory_Factory implements Provider {
  public final Provider<Application> applicationProvider;

  public final Provider<GcpApi> gcpApiProvider;

  public GcpVm_AssistedFactory_Factory(Provider<Application> applicationProvider,
      Provider<GcpApi> gcpApiProvider) {
    this.applicationProvider = applicationProvider;
    this.gcpApiProvider = gcpApiProvider;
  }

  /**
   * create wraps the providers in this class, while newInstance builds the factory itself.
   */
  public static GcpVm_AssistedFactory_Factory create(Provider<Application> applicationProvider,
      Provider<GcpApi> gcpApiProvider) {
    return new GcpVm_AssistedFactory_Factory(applicationProvider, gcpApiProvider);
  }

  public static GcpVm_AssistedFactory newInstance(Provider<Application> application,
      Provider<GcpApi> gcpApi) {
    return new GcpVm_AssistedFactory(application, gcpApi);
  }

  /**
   * A new factory is built on every get, each holding the same two providers.
   */
  @Override
  public GcpVm_AssistedFactory get() {
    return newInstance(applicationProvider, gcpApiProvider);
  }
}
