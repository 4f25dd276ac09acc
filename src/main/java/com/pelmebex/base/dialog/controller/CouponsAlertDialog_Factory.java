/*
 * Supplies CouponsAlertDialog objects to Dagger through one shared factory returned by create,
 * while get and newInstance build a new dialog per call.
 */
package com.pelmebex.base.dialog.controller;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class CouponsAlertDialog_Factory implements Provider<CouponsAlertDialog> {
   public static CouponsAlertDialog_Factory create() {
      return CouponsAlertDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static CouponsAlertDialog newInstance() {
      return new CouponsAlertDialog();
   }

   @Override
   public CouponsAlertDialog get() {
      return newInstance();
   }

   public static final class InstanceHolder {
      /**
       * Built when this holder class is first initialized rather than when the factory class
       * loads.
       */
      public static final CouponsAlertDialog_Factory INSTANCE = new CouponsAlertDialog_Factory();

   }
}
