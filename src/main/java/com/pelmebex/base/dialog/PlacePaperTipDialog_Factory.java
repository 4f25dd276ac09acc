/*
 * Supplies PlacePaperTipDialog instances for injection: get and newInstance each build a fresh
 * dialog, and create hands back one shared factory held in a lazily loaded holder class.
 */
package com.pelmebex.base.dialog;

import javax.inject.Provider;

public final class PlacePaperTipDialog_Factory implements Provider<PlacePaperTipDialog> {
  @Override
  public PlacePaperTipDialog get() {
    return new PlacePaperTipDialog();
  }

  public static PlacePaperTipDialog_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlacePaperTipDialog newInstance() {
    return new PlacePaperTipDialog();
  }

  public static final class InstanceHolder {
    public static final PlacePaperTipDialog_Factory INSTANCE = new PlacePaperTipDialog_Factory();
  }
}
