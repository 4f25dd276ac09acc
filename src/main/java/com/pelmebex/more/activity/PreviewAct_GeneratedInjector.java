/*
 * PreviewAct's injector; Hilt_PreviewAct casts the activity component to it.
 */
package com.pelmebex.more.activity;

public interface PreviewAct_GeneratedInjector {
  void injectPreviewAct(PreviewAct act);
}
