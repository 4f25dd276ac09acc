/*
 * Supplies ErrorBookFilterMoreDialog objects to Dagger through a single shared factory that create
 * returns.
 */
package com.pelmebex.base.dialog;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class ErrorBookFilterMoreDialog_Factory implements Provider<ErrorBookFilterMoreDialog> {
   public static ErrorBookFilterMoreDialog_Factory create() {
      return ErrorBookFilterMoreDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static ErrorBookFilterMoreDialog newInstance() {
      return new ErrorBookFilterMoreDialog();
   }

   @Override
   public ErrorBookFilterMoreDialog get() {
      // Delegates to newInstance, so each call returns a separate dialog and nothing is cached.
      return newInstance();
   }

   public static final class InstanceHolder {
      /**
       * Kept in a nested holder so the shared factory is built only when the holder is first
       * initialized.
       */
      public static final ErrorBookFilterMoreDialog_Factory INSTANCE = new ErrorBookFilterMoreDialog_Factory();

   }
}
