package app.home.main.support;

import com.velbedex.home.fragment.PhotoPrintListFrag;

/** Hilt's injector of PhotoPrintListFrag, which its fragment component implements. */
public interface PhotoPrintListFragInjector {
  void injectPhotoPrintListFrag(PhotoPrintListFrag photoPrintListFrag);
}
