/*
 * Supplies ShowStageDialog objects to Dagger: create returns one shared factory, and get builds a
 * fresh dialog each time.
 */
package com.pelmebex.base.dialog;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class ShowStageDialog_Factory implements Provider<ShowStageDialog> {
   public static ShowStageDialog_Factory create() {
      return ShowStageDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static ShowStageDialog newInstance() {
      return new ShowStageDialog();
   }

   @Override
   public ShowStageDialog get() {
      // Same object as newInstance would give, so callers never share one dialog.
      return newInstance();
   }

   public static final class InstanceHolder {
      public static final ShowStageDialog_Factory INSTANCE = new ShowStageDialog_Factory();

   }
}
