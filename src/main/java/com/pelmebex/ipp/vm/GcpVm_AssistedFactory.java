/*
 * Creates GcpVm from an Application and a GcpApi, fetching both from providers each time a new
 * view model is asked for.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.pelmebex.ipp.net.GcpApi;

import javax.inject.Inject;
import javax.inject.Provider;

public final class GcpVm_AssistedFactory implements ViewModelAssistedFactory<GcpVm> {
  public final Provider<Application> application;

  public final Provider<GcpApi> gcpApi;

  @Inject
  public GcpVm_AssistedFactory(Provider<Application> application, Provider<GcpApi> gcpApi) {
    this.application = application;
    this.gcpApi = gcpApi;
  }

  @Override
  @NonNull
  public GcpVm create(SavedStateHandle handle) {
    // Both providers are read on every create, not once in the constructor.
    return new GcpVm(application.get(), gcpApi.get());
  }
}
