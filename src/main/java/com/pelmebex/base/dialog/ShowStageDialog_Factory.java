package com.pelmebex.base.dialog;

import dagger.internal.DaggerGenerated;

import k.a.a_2;

@DaggerGenerated
public final class ShowStageDialog_Factory implements a_2 {
   /**
    * Always returns the one shared factory, which the holder class creates on first use.
    */
   public static ShowStageDialog_Factory create() {
      return ShowStageDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static ShowStageDialog newInstance() {
      return new ShowStageDialog();
   }

   @Override
   public ShowStageDialog get() {
      return newInstance();
   }

   public static final class InstanceHolder {
      public static final ShowStageDialog_Factory INSTANCE = new ShowStageDialog_Factory();

   }
}
