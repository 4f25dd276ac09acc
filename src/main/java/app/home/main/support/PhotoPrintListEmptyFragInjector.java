package app.home.main.support;

import com.velbedex.home.fragment.PhotoPrintListEmptyFrag;

/** Hilt's injector of PhotoPrintListEmptyFrag, which its fragment component implements. */
public interface PhotoPrintListEmptyFragInjector {
  void injectPhotoPrintListEmptyFrag(PhotoPrintListEmptyFrag photoPrintListEmptyFrag);
}
