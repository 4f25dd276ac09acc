/*
 * Creates IppVm from an Application alone, taken from its provider at each create call.
 */
package com.pelmebex.ipp.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class IppVm_AssistedFactory implements ViewModelAssistedFactory<IppVm> {
  public final Provider<Application> application;

  @Inject
  public IppVm_AssistedFactory(Provider<Application> application) {
    this.application = application;
  }

  @Override
  @NonNull
  public IppVm create(SavedStateHandle handle) {
    // Only the Application is passed, and the provider is read again on each create.
    return new IppVm(application.get());
  }
}
