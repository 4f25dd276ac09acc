/*
 * Holds the views of a document type's intro screen: its root, two images, the title bar and a
 * button bar. The title and the button bar are both includes. Each is found as one view and
 * wrapped by a small binding that looks up its own children by id.
 */
package com.pelmebex.more.databinding;

import android.view.View;
import android.widget.ImageView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.more.R;

/** Binds more_act_copy_material, a document type's intro with the album and camera buttons. */
public class MoreActCopyMaterialBinding extends LayoutBinding {
  public final View rootLayout;

  public final CopyTitleBinding titleBar;

  public final ImageView topImage;

  public final ImageView descImage;

  public final PhotoSourceBinding buttonBar;

  public MoreActCopyMaterialBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rootLayout = find(R.id.more_copy_material_act_root);
    titleBar = new CopyTitleBinding(find(R.id.more_copy_material_act_title));
    topImage = find(R.id.more_copy_material_act_iv_top);
    descImage = find(R.id.more_copy_material_act_iv_desc);
    buttonBar = new PhotoSourceBinding(find(R.id.more_copy_material_act_buttons));
  }

  /** The album and camera buttons (more_include_photo_source). */
  public static class PhotoSourceBinding {
    public final View albumButton;

    public final View cameraButton;

    /**
     * findViewById runs on the include's root, so only buttons inside that include are found.
     */
    public PhotoSourceBinding(View root) {
      albumButton = root.findViewById(R.id.more_include_btn_album);
      cameraButton = root.findViewById(R.id.more_include_btn_camera);
    }
  }
}
