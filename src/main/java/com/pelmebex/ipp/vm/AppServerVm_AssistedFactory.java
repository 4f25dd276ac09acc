/*
 * Builds AppServerVm for Hilt's view model factory from an Application and an ApolloClient, each
 * fetched from its provider when a view model is created.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.apollographql.apollo.ApolloClient;

import javax.inject.Inject;
import javax.inject.Provider;

public final class AppServerVm_AssistedFactory implements ViewModelAssistedFactory<AppServerVm> {
  public final Provider<Application> application;

  public final Provider<ApolloClient> apolloApi;

  @Inject
  public AppServerVm_AssistedFactory(Provider<Application> application, Provider<ApolloClient> apolloApi) {
    this.application = application;
    this.apolloApi = apolloApi;
  }

  @Override
  @NonNull
  public AppServerVm create(SavedStateHandle handle) {
    // Both providers are read on every create, so each view model gets what they return at that
    // moment.
    return new AppServerVm(application.get(), apolloApi.get());
  }
}
