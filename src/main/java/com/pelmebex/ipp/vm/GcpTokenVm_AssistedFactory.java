/*
 * Builds GcpTokenVm, which lives in com.pelmebex.base.work, from an Application and an
 * ApolloClient taken from providers at each create call.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.apollographql.apollo.ApolloClient;
import com.pelmebex.base.work.GcpTokenVm;

import javax.inject.Inject;
import javax.inject.Provider;

public final class GcpTokenVm_AssistedFactory implements ViewModelAssistedFactory<GcpTokenVm> {
  public final Provider<Application> application;

  public final Provider<ApolloClient> apolloApi;

  @Inject
  public GcpTokenVm_AssistedFactory(Provider<Application> application, Provider<ApolloClient> apolloApi) {
    this.application = application;
    this.apolloApi = apolloApi;
  }

  @Override
  @NonNull
  public GcpTokenVm create(SavedStateHandle handle) {
    // Calling get on both providers here, not in the constructor, gives each view model what the
    // providers return at that time.
    return new GcpTokenVm(application.get(), apolloApi.get());
  }
}
