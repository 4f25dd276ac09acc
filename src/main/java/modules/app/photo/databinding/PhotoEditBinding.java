/*
 * Finds the photo editor's views once, in the constructor. It groups them as the top bar, the
 * photo and border layers, the crop mask, and three helper holders for the ruler (Header), the
 * bottom controls (Bottom) and the border panel (Border). setIsJd and setHideRectMask each store a
 * flag and apply it to one view at once. setEditVm shows the tools row now and again on every
 * change of the view model's option. Bottom.setEditAct wires each button to a method of the
 * screen.
 */
package modules.app.photo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.image.CropMaskView;
import com.pelmebex.beauty.image.PhotoEditView;
import com.pelmebex.beauty.image.ResizeImageView;
import com.pelmebex.beauty.ruler.ScaleRulerView;
import com.pelmebex.beauty.seekbar.BubbleSeekBar;
import com.pelmebex.photo.R;
import com.pelmebex.photo.activity.PhotoEditAct;
import com.pelmebex.photo.viewmodel.PhotoEditVm;

/**
 * Binds ph_act_photo_edit, the photo editor: the photo (homePhotoEditActCrop) under its border
 * (homePhotoEditActBorder) and the crop window's mask (cropView), the angle ruler, and the bottom
 * part (the border panel, the colour panel, the tools and back / save), whose buttons call the
 * screen set as editAct. The tools show while no panel is open (editVm.option 1); hideRectMask
 * hides the mask; the border tool is not offered in the JD build (isJd).
 */
public class PhotoEditBinding extends LayoutBinding {
  public final View homePhotoEditActTop;

  public final PhotoEditView homePhotoEditActCrop;

  public final ResizeImageView homePhotoEditActBorder;

  public final CropMaskView cropView;

  public final Header colorSetHeaderParent;

  public final Bottom colorBottomLayout;

  public final Border borderLayout;

  private Boolean isJd;

  private Boolean hideRectMask;

  private PhotoEditVm editVm;

  public PhotoEditBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    homePhotoEditActTop = find(R.id.ph_edit_top);
    homePhotoEditActCrop = find(R.id.ph_edit_crop);
    homePhotoEditActBorder = find(R.id.ph_edit_border);
    cropView = find(R.id.ph_edit_mask);
    colorSetHeaderParent = new Header(find(R.id.ph_edit_header));
    colorBottomLayout = new Bottom(find(R.id.ph_edit_bottom));
    // Border is built from the same ph_edit_bottom view as Bottom, so both search one subtree and
    // the border panel's lists sit inside the bottom part.
    borderLayout = new Border(find(R.id.ph_edit_bottom));
  }

  public void setIsJd(Boolean isJd) {
    this.isJd = isJd;
    // Boolean.TRUE.equals treats null as false, so a null flag leaves the border tool visible;
    // GONE also takes it out of the layout.
    colorBottomLayout.borderTool.setVisibility(Boolean.TRUE.equals(isJd) ? View.GONE : View.VISIBLE);
  }

  public Boolean getIsJd() {
    return isJd;
  }

  public void setHideRectMask(Boolean hideRectMask) {
    this.hideRectMask = hideRectMask;
    // INVISIBLE keeps the mask's space in the layout, so the views around it do not move; null
    // shows the mask.
    cropView.setVisibility(Boolean.TRUE.equals(hideRectMask) ? View.INVISIBLE : View.VISIBLE);
  }

  public Boolean getHideRectMask() {
    return hideRectMask;
  }

  /**
   * editVm must not be null, because getOption is called on it below even though showTools allows
   * null.
   */
  public void setEditVm(PhotoEditVm editVm) {
    this.editVm = editVm;
    // Runs at once so the tools row matches the current option before any change arrives.
    showTools();
    editVm.getOption().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        showTools();
      }
    });
  }

  public PhotoEditVm getEditVm() {
    return editVm;
  }

  private void showTools() {
    // The tools show only for option 1; any other value, such as 2, or a missing view model hides
    // them.
    colorBottomLayout.tools.setVisibility(editVm != null && editVm.getOption().get() == 1 ? View.VISIBLE : View.GONE);
  }

  /** The angle ruler over the tools. */
  public static class Header {
    public final ScaleRulerView colorProgress;

    Header(View root) {
      colorProgress = root.findViewById(R.id.ph_edit_ruler);
    }
  }

  /** The colour panel, the tools and back / save. */
  public static class Bottom {
    public final View colorBar;

    public final BubbleSeekBar colorSeekBar;

    public final TextView colorSetBright;

    public final TextView colorSetContrast;

    public final TextView colorSetColorAnZi;

    public final View tools;

    public final View borderTool;

    private final View root;

    private PhotoEditAct editAct;

    Bottom(View root) {
      this.root = root;
      colorBar = root.findViewById(R.id.ph_edit_color_bar);
      colorSeekBar = root.findViewById(R.id.ph_edit_color_seek);
      colorSetBright = root.findViewById(R.id.ph_edit_color_bright);
      colorSetContrast = root.findViewById(R.id.ph_edit_color_contrast);
      colorSetColorAnZi = root.findViewById(R.id.ph_edit_color_saturation);
      tools = root.findViewById(R.id.ph_edit_tools);
      borderTool = root.findViewById(R.id.ph_edit_tool_border);
    }

    /**
     * Each button is looked up by id under the shared bottom root and bound to a method reference
     * on act, so a second call rebinds every button to the new screen. The saturation button calls
     * colorSetBW.
     */
    public void setEditAct(PhotoEditAct act) {
      editAct = act;
      root.findViewById(R.id.ph_edit_color_bright).setOnClickListener(act::colorSetBright);
      root.findViewById(R.id.ph_edit_color_contrast).setOnClickListener(act::colorSetContrast);
      root.findViewById(R.id.ph_edit_color_saturation).setOnClickListener(act::colorSetBW);
      root.findViewById(R.id.ph_edit_color_cancel).setOnClickListener(act::hideColorSet);
      root.findViewById(R.id.ph_edit_color_ok).setOnClickListener(act::saveColorSet);
      root.findViewById(R.id.ph_edit_border_cancel).setOnClickListener(act::hideBorder);
      root.findViewById(R.id.ph_edit_border_ok).setOnClickListener(act::saveBorder);
      root.findViewById(R.id.ph_edit_tool_border).setOnClickListener(act::border);
      root.findViewById(R.id.ph_edit_tool_color).setOnClickListener(act::color);
      root.findViewById(R.id.ph_edit_tool_rotate).setOnClickListener(act::rotate);
      root.findViewById(R.id.ph_edit_tool_rotate_reverse).setOnClickListener(act::rotateReverse);
      root.findViewById(R.id.ph_edit_back).setOnClickListener(act::onBack);
      root.findViewById(R.id.ph_edit_save).setOnClickListener(act::editSave);
    }

    public PhotoEditAct getEditAct() {
      return editAct;
    }
  }

  /** The border panel: the groups, their templates. */
  public static class Border {
    public final View borderBottomBody;

    public final RecyclerView homeIncludeEditBorderType;

    public final RecyclerView homeIncludeEditBorder;

    /**
     * All three views are found under the bottom root that Bottom also uses.
     */
    Border(View root) {
      borderBottomBody = root.findViewById(R.id.ph_edit_border_body);
      homeIncludeEditBorderType = root.findViewById(R.id.ph_edit_border_types);
      homeIncludeEditBorder = root.findViewById(R.id.ph_edit_border_list);
    }
  }
}
