/*
 * Fills a map supplied by the caller, which runs from layout resource ids to binding constructors,
 * so whatever holds the map can build the right binding for an inflated layout. Each constructor
 * reference takes the binding component and the root view, and the entries come from several
 * packages. put replaces any binding already registered for the same layout id, so when register
 * calls overlap, the last one to run wins.
 */
package com.velbedex.home.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velbedex.home.R;

import java.util.Map;
import java.util.function.BiFunction;

/** The layouts of the older photo list, its editors, the collage, mistake frames and test papers, and their bindings. */
public final class PicBindings {
  /**
   * There are no instances; the class only offers the static register.
   */
  private PicBindings() {
  }

  public static void register(Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> bindings) {
    // Constructor references are stored rather than instances, so each inflation gets a new
    // binding.
    bindings.put(R.layout.home_act_piclist, com.app.home.databinding.HomeActPiclistBinding::new);
    bindings.put(R.layout.home_act_picedit, HomeActPiceditBinding::new);
    bindings.put(R.layout.home_panel_black_white, BlackWhitePanelBinding::new);
    bindings.put(R.layout.home_panel_seek, SeekPanelBinding::new);
    bindings.put(R.layout.home_act_pic2doc_edit, HomeActPic2docEditBinding::new);
    bindings.put(R.layout.home_act_crop, HomeActCropBinding::new);
    bindings.put(R.layout.home_act_photo_append, app.feature.home.databinding.PhotoAppendBinding::new);
    bindings.put(R.layout.home_act_photo_append_list, HomeActPhotoAppendListBinding::new);
    bindings.put(R.layout.ph_act_manul_erase, com.pelmebex.photo.databinding.PhActManulEraseBinding::new);
    bindings.put(R.layout.ph_act_paper_info, com.app.photo.binding.PaperInfoBinding::new);
    bindings.put(R.layout.ph_dialog_input_test_paper_name, app.core.photo.databinding.InputTestPaperNameBinding::new);
    bindings.put(R.layout.personal_act_paper_list, com.pelmebex.personal.databinding.PersonalActPaperListBinding::new);
    bindings.put(R.layout.ph_act_mistake_frame, com.pelmebex.photo.databinding.ActMistakeFrameBinding::new);
    bindings.put(R.layout.ph_dialog_auto_frame_tip, app.core.photo.databinding.AutoFrameTipBinding::new);
  }
}
