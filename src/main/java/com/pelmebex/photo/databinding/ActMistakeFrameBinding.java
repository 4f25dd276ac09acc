/*
 * Finds the mistake-frame screen's views by id once, then lets callers drive them through setters
 * that store each value and apply it at once. Visibility setters map Boolean.TRUE to VISIBLE, and
 * false or null to GONE. setVm moves a listener from the old view model's current-page observable
 * to the new one and refreshes the page indicator, so the indicator follows page changes with no
 * further calls.
 */
package com.pelmebex.photo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.SegmentTabBar;
import com.pelmebex.base.view.TitleBar;
import com.pelmebex.beauty.CornersTextView;
import com.pelmebex.beauty.mistake_frame.MistakeFrameView;
import com.pelmebex.photo.R;
import com.pelmebex.photo.take_paper.TakePaperVm;

/**
 * Binds ph_act_mistake_frame, framing the mistakes of photographed pages: the page with its
 * frames, the edition tabs, the page turner (the view model's page text), the frame tools and
 * their bubbles, and the save and print buttons.
 */
public class ActMistakeFrameBinding extends LayoutBinding {
  public final TitleBar phMfactTitlebar;
  public final SegmentTabBar phMfactTab;
  public final MistakeFrameView phMfactFrameView;
  public final ImageView phMfactAutoFrame;
  public final ImageView phMfactAutoFrameBubble;
  public final TextView phMfactTips;
  public final ImageView phMfactFrameMultiBubble;
  public final View phMfactAddFrame;
  public final View phMfactManualEdit;
  public final CornersTextView phMfactSave;
  public final CornersTextView phMfactPrint;
  public final View phMfactPrev;
  public final View phMfactNext;
  /**
   * Private, so callers reach the indicator only through setShowIndicator and the view model's
   * page text.
   */
  private final TextView pageIndicator;

  private TakePaperVm vm;
  private Boolean showOpenVipBubbleTip;
  private Boolean showFrameMultiBubbleTip;
  private Integer frameCount;
  private Boolean showIndicator;
  private Boolean showPrevArrow;
  private Boolean showNextArrow;

  /**
   * Ignores its arguments and reads the bound view model's page again, which lets setVm call it
   * directly with null and 0.
   */
  private final Observable.OnPropertyChangedCallback pageChanged = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      pageIndicator.setText(vm == null ? "" : vm.getCurrentPageObs().get());
    }
  };

  /**
   * Each view is found here once, so every public field is set in the constructor and never
   * changes.
   */
  public ActMistakeFrameBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    phMfactTitlebar = find(R.id.ph_mfact_titlebar);
    phMfactTab = find(R.id.ph_mfact_tab);
    phMfactFrameView = find(R.id.ph_mfact_frame_view);
    phMfactAutoFrame = find(R.id.ph_mfact_auto_frame);
    phMfactAutoFrameBubble = find(R.id.ph_mfact_auto_frame_bubble);
    phMfactTips = find(R.id.ph_mfact_tips);
    phMfactFrameMultiBubble = find(R.id.ph_mfact_frame_multi_bubble);
    phMfactAddFrame = find(R.id.ph_mfact_add_frame);
    phMfactManualEdit = find(R.id.ph_mfact_manual_edit);
    phMfactSave = find(R.id.ph_mfact_save);
    phMfactPrint = find(R.id.ph_mfact_print);
    phMfactPrev = find(R.id.ph_mfact_prev);
    phMfactNext = find(R.id.ph_mfact_next);
    pageIndicator = find(R.id.ph_mfact_page_indicator);
  }

  private static int visible(Boolean show) {
    // Null counts as hidden: visible(null) and visible(false) both give GONE.
    return Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE;
  }

  public TakePaperVm getVm() {
    return vm;
  }

  public void setVm(TakePaperVm vm) {
    // Removing the listener first stops the old view model from updating this binding after a
    // switch.
    if (this.vm != null) {
      this.vm.getCurrentPageObs().removeOnPropertyChangedCallback(pageChanged);
    }
    this.vm = vm;
    if (vm != null) {
      vm.getCurrentPageObs().addOnPropertyChangedCallback(pageChanged);
    }
    // Shows the current page at once; with a null vm the text becomes empty.
    pageChanged.onPropertyChanged(null, 0);
  }

  public Boolean getShowOpenVipBubbleTip() {
    return showOpenVipBubbleTip;
  }

  public void setShowOpenVipBubbleTip(Boolean show) {
    showOpenVipBubbleTip = show;
    // The open-VIP bubble setting drives the auto-frame bubble view.
    phMfactAutoFrameBubble.setVisibility(visible(show));
  }

  public Boolean getShowFrameMultiBubbleTip() {
    return showFrameMultiBubbleTip;
  }

  public void setShowFrameMultiBubbleTip(Boolean show) {
    showFrameMultiBubbleTip = show;
    phMfactFrameMultiBubble.setVisibility(visible(show));
  }

  public Integer getFrameCount() {
    return frameCount;
  }

  /**
   * Only stored; no view changes with the count.
   */
  public void setFrameCount(Integer count) {
    frameCount = count;
  }

  public Boolean getShowIndicator() {
    return showIndicator;
  }

  public void setShowIndicator(Boolean show) {
    showIndicator = show;
    pageIndicator.setVisibility(visible(show));
  }

  public Boolean getShowPrevArrow() {
    return showPrevArrow;
  }

  public void setShowPrevArrow(Boolean show) {
    showPrevArrow = show;
    // Each arrow is toggled on its own, so this setter leaves the next arrow as it is.
    phMfactPrev.setVisibility(visible(show));
  }

  public Boolean getShowNextArrow() {
    return showNextArrow;
  }

  public void setShowNextArrow(Boolean show) {
    showNextArrow = show;
    phMfactNext.setVisibility(visible(show));
  }
}
