/*
 * Looks up all seven views of the guide layout once, when the binding is built, and keeps them as
 * final fields. It wires no listeners and holds no state beyond these views.
 */
package core.app.file.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelmebex.appfile.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.indicator.ViewPagerIndicator;

/** Binds home_act_docguide for the guide screens of the program (DocGuideAppAct). */
public class HomeActDocguideBinding extends LayoutBinding {
  public final View homeDocguideactRoot;

  public final ImageView homeDocguideactBack;

  public final TextView homeDocguideactTitle;

  public final ViewPager homeDocguideactVp;

  public final ViewPagerIndicator homeDocguideactIndicator;

  public final TextView homeDocguideactHint;

  public final Button homeDocguideactGo;

  public HomeActDocguideBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homeDocguideactRoot = find(R.id.home_docguideact_root);
    homeDocguideactBack = find(R.id.home_docguideact_back);
    homeDocguideactTitle = find(R.id.home_docguideact_title);
    homeDocguideactVp = find(R.id.home_docguideact_vp);
    homeDocguideactIndicator = find(R.id.home_docguideact_indicator);
    homeDocguideactHint = find(R.id.home_docguideact_hint);
    homeDocguideactGo = find(R.id.home_docguideact_go);
  }
}
