/*
 * Supplies CouponsDialog objects to Dagger: create returns one shared factory, while get and
 * newInstance build a new dialog on every call.
 */
package com.pelmebex.base.dialog;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class CouponsDialog_Factory implements Provider<CouponsDialog> {
   public static CouponsDialog_Factory create() {
      return CouponsDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static CouponsDialog newInstance() {
      return new CouponsDialog();
   }

   @Override
   public CouponsDialog get() {
      return newInstance();
   }

   /**
    * INSTANCE is built when this holder class is first initialized, not when the outer factory
    * class loads.
    */
   public static final class InstanceHolder {
      public static final CouponsDialog_Factory INSTANCE = new CouponsDialog_Factory();

   }
}
