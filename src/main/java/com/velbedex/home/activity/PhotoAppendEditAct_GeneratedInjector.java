package com.velbedex.home.activity;

/** Hilt's injector of PhotoAppendEditAct, which its activity component implements. */
public interface PhotoAppendEditAct_GeneratedInjector {
  void injectPhotoAppendEditAct(PhotoAppendEditAct photoAppendEditAct);
}
