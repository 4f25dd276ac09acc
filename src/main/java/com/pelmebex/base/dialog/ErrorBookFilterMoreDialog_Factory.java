package com.pelmebex.base.dialog;

import dagger.internal.DaggerGenerated;

import k.a.a_2;

@DaggerGenerated
public final class ErrorBookFilterMoreDialog_Factory implements a_2 {
   /**
    * Always returns the same factory instance, which the holder class builds lazily on first
    * access.
    */
   public static ErrorBookFilterMoreDialog_Factory create() {
      return ErrorBookFilterMoreDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static ErrorBookFilterMoreDialog newInstance() {
      return new ErrorBookFilterMoreDialog();
   }

   @Override
   public ErrorBookFilterMoreDialog get() {
      return newInstance();
   }

   public static final class InstanceHolder {
      public static final ErrorBookFilterMoreDialog_Factory INSTANCE = new ErrorBookFilterMoreDialog_Factory();

   }
}
