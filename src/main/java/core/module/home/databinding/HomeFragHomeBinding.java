/*
 * Binds the home fragment's layout: the constructor looks up a GTouch banner and two text views by
 * their ids once, so callers read them as final fields rather than searching the view tree again.
 */
package core.module.home.databinding;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;
import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;

public class HomeFragHomeBinding extends LayoutBinding {
  public final GTouchBanner homeHomefragGtouchBanner;

  public final TextView homeHomefragText;

  public final TextView homeHomefragPic;

  public HomeFragHomeBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homeHomefragGtouchBanner = find(R.id.home_homefrag_gtouch_banner);
    homeHomefragText = find(R.id.home_homefrag_text);
    homeHomefragPic = find(R.id.home_homefrag_pic);
  }
}
