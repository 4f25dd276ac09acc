/*
 * Routes a touch on the photo tab's print card through PostcardTouchListener. The route path is
 * the same whatever view is touched, and the built postcard is navigated from the fragment's
 * activity.
 */
package app.home.main.support;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.pelmebex.base.listener.PostcardTouchListener;

/** The photo tab's print card: opens the photo size chooser. */
public class PhotoPrintTouchListener extends PostcardTouchListener {
  public final Fragment fragment;

  public PhotoPrintTouchListener(Fragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public String getRoutePath(View view) {
    return "/home/PicSizeChooseAct";
  }

  @Override
  public void onLinkClick(View view, Postcard postcard) {
    postcard.navigation(fragment.getActivity());
  }
}
