/*
 * Hook through which an activity component sets a FlashAct's injected fields.
 */
package com.velbedex.ecprint;

public interface FlashAct_GeneratedInjector {
  void injectFlashAct(FlashAct flashAct);
}
