/*
 * Produces IppVm_AssistedFactory objects from one stored Application provider.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import javax.inject.Provider;

public final class IppVm_AssistedFactory_Factory implements Provider {
  public final Provider<Application> applicationProvider;

  public IppVm_AssistedFactory_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * create wraps the provider in this class, while newInstance builds the factory directly.
   */
  public static IppVm_AssistedFactory_Factory create(Provider<Application> applicationProvider) {
    return new IppVm_AssistedFactory_Factory(applicationProvider);
  }

  public static IppVm_AssistedFactory newInstance(Provider<Application> application) {
    return new IppVm_AssistedFactory(application);
  }

  /**
   * Each get returns a new factory holding the same provider.
   */
  @Override
  public IppVm_AssistedFactory get() {
    return newInstance(applicationProvider);
  }
}
