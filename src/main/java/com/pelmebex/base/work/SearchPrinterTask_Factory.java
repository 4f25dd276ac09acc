/*
 * Provides SearchPrinterTask instances for dependency injection. get and newInstance build a new
 * task on every call, while create returns one shared factory held by the lazily loaded
 * InstanceHolder class.
 */
package com.pelmebex.base.work;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class SearchPrinterTask_Factory implements Provider<SearchPrinterTask> {


  @Override
  public SearchPrinterTask get() {
    return newInstance();
  }

  public static SearchPrinterTask_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchPrinterTask newInstance() {
    return new SearchPrinterTask();
  }

  public static final class InstanceHolder {
    public static final SearchPrinterTask_Factory INSTANCE = new SearchPrinterTask_Factory();
  }
}
