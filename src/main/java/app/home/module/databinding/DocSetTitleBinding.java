package app.home.module.databinding;

import android.view.View;
import android.widget.TextView;

import com.velbedex.home.R;

/** The title bar (base_include_title) of the document settings screen, under the names it uses. */
public class DocSetTitleBinding {
  public final View backView;

  public final TextView titleView;

  public DocSetTitleBinding(View root) {
    backView = root.findViewById(R.id.base_title_iv_back);
    titleView = root.findViewById(R.id.base_title_tv_middle);
  }
}
