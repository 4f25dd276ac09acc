/*
 * Produces PrintVm_AssistedFactory objects from a stored Application provider and GcpApi provider.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import com.pelmebex.ipp.net.GcpApi;

import javax.inject.Provider;

public final class PrintVm_AssistedFactory_Factory implements Provider {
  public final Provider<Application> applicationProvider;

  public final Provider<GcpApi> gcpApiProvider;

  public PrintVm_AssistedFactory_Factory(Provider<Application> applicationProvider,
      Provider<GcpApi> gcpApiProvider) {
    this.applicationProvider = applicationProvider;
    this.gcpApiProvider = gcpApiProvider;
  }

  /**
   * create wraps the providers in this class, while newInstance builds the factory directly.
   */
  public static PrintVm_AssistedFactory_Factory create(Provider<Application> applicationProvider,
      Provider<GcpApi> gcpApiProvider) {
    return new PrintVm_AssistedFactory_Factory(applicationProvider, gcpApiProvider);
  }

  public static PrintVm_AssistedFactory newInstance(Provider<Application> application,
      Provider<GcpApi> gcpApi) {
    return new PrintVm_AssistedFactory(application, gcpApi);
  }

  /**
   * Each get builds a new factory around the same two provider objects.
   */
  @Override
  public PrintVm_AssistedFactory get() {
    return newInstance(applicationProvider, gcpApiProvider);
  }
}
