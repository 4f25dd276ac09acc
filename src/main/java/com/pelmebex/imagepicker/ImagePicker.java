/*
 * Holds the image picker's settings in one eagerly created instance that callers reach through
 * getInstance. The fields are public and also have setters, so a value written by one screen is
 * what the next reader sees. The grid screen reads multiMode and selectLimit to decide how many
 * pictures can be ticked.
 */
package com.pelmebex.imagepicker;

import com.pelmebex.imagepicker.loader.ImageLoader;
import com.pelmebex.imagepicker.view.CropImageView;

/** The image picker's settings, shared by the picking screens. */
public class ImagePicker {
  private static final ImagePicker INSTANCE = new ImagePicker();

  public ImageLoader imageLoader;
  public boolean multiMode = true;
  public boolean showCamera;
  public boolean crop;
  public boolean saveRectangle;
  /**
   * Applies only while multiMode is true; with multiMode false the grid allows one picture.
   */
  public int selectLimit = 9;
  public CropImageView.Style style = CropImageView.Style.RECTANGLE;
  public int focusWidth = 800;
  public int focusHeight = 800;

  public static ImagePicker getInstance() {
    return INSTANCE;
  }

  public void setImageLoader(ImageLoader imageLoader) {
    this.imageLoader = imageLoader;
  }

  public void setMultiMode(boolean multiMode) {
    this.multiMode = multiMode;
  }

  public void setShowCamera(boolean showCamera) {
    this.showCamera = showCamera;
  }

  public void setCrop(boolean crop) {
    this.crop = crop;
  }

  public void setSaveRectangle(boolean saveRectangle) {
    this.saveRectangle = saveRectangle;
  }

  public void setSelectLimit(int selectLimit) {
    this.selectLimit = selectLimit;
  }

  public void setStyle(CropImageView.Style style) {
    this.style = style;
  }

  public void setFocusWidth(int focusWidth) {
    this.focusWidth = focusWidth;
  }

  public void setFocusHeight(int focusHeight) {
    this.focusHeight = focusHeight;
  }
}
