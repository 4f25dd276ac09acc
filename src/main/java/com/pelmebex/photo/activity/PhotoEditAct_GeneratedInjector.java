package com.pelmebex.photo.activity;

/** Hilt's injector of PhotoEditAct, which its activity component implements. */
public interface PhotoEditAct_GeneratedInjector {
  void injectPhotoEditAct(PhotoEditAct photoEditAct);
}
