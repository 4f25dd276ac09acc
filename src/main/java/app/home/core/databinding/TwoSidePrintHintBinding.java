/*
 * Holds the duplex hint screen's views, found once in the constructor, plus two pieces of state:
 * the activity that handles the tab taps and which tab is selected. Setting the activity rewires
 * both tab listeners. Setting selectLeft updates both tabs' selected state and shows exactly one
 * of the two layouts. selectLeft starts false, but no view changes until setSelectLeft is called.
 */
package app.home.core.databinding;

import android.view.View;
import android.widget.TextView;

import app.home.core.widget.PaperImageView;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.video.JzvdStd;
import com.velbedex.home.R;
import com.velbedex.home.activity.TwoSidePrintHintAct;
import com.velbedex.home.databinding.HomeTitleBinding;

/**
 * Binds home_act_twosidehint (/home/TwoSidePrintHintAct): two tabs (selectLeft: the video, else
 * the paper picture and its hints), their taps going to hintAct.selectLeft/selectRight.
 */
public class TwoSidePrintHintBinding extends LayoutBinding {
  public final HomeTitleBinding titleBar;
  public final TextView leftTab;
  public final TextView rightTab;
  public final View leftLayout;
  public final View rightLayout;
  public final JzvdStd videoPlayer;
  public final TextView rightHint3;
  public final TextView rightHint5;
  public final PaperImageView paperImage;
  public final View loadingContainer;

  private TwoSidePrintHintAct hintAct;
  private boolean selectLeft;

  public TwoSidePrintHintBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    titleBar = new HomeTitleBinding(find(R.id.home_twosideact_title));
    leftTab = find(R.id.home_twosideact_tab_left);
    rightTab = find(R.id.home_twosideact_tab_right);
    leftLayout = find(R.id.home_twosideact_left);
    rightLayout = find(R.id.home_twosideact_right);
    videoPlayer = find(R.id.home_twosideact_video);
    rightHint3 = find(R.id.home_twosideact_hint3);
    rightHint5 = find(R.id.home_twosideact_hint5);
    paperImage = find(R.id.home_twosideact_paper);
    loadingContainer = find(R.id.home_twosideact_loading);
  }

  public TwoSidePrintHintAct getHintAct() {
    return hintAct;
  }

  public void setHintAct(TwoSidePrintHintAct hintAct) {
    this.hintAct = hintAct;
    // The null check matters, because a method reference on a null object throws
    // NullPointerException when it is created. A null activity clears both listeners, so taps then
    // do nothing.
    leftTab.setOnClickListener(hintAct == null ? null : hintAct::selectLeft);
    rightTab.setOnClickListener(hintAct == null ? null : hintAct::selectRight);
  }

  public boolean getSelectLeft() {
    return selectLeft;
  }

  /**
   * For example, setSelectLeft(true) selects the left tab, deselects the right one, shows the left
   * layout and sets the right layout to GONE. false reverses all four.
   */
  public void setSelectLeft(boolean selectLeft) {
    this.selectLeft = selectLeft;
    leftTab.setSelected(selectLeft);
    rightTab.setSelected(!selectLeft);
    leftLayout.setVisibility(selectLeft ? View.VISIBLE : View.GONE);
    rightLayout.setVisibility(selectLeft ? View.GONE : View.VISIBLE);
  }
}
