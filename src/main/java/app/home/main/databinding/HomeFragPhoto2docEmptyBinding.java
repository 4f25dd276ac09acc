/*
 * Looks up the empty photo list's hint image and its album and camera buttons once, then routes
 * the buttons' taps to the fragment given to setEmptyFrag.
 */
package app.home.main.databinding;

import android.view.View;
import android.widget.ImageView;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.home.R;
import com.velbedex.home.fragment.PhotoPrintListEmptyFrag;

/** Binds home_frag_photo2doc_empty, the empty photo list: its hint picture, album and camera buttons. */
public class HomeFragPhoto2docEmptyBinding extends LayoutBinding {
  public final ImageView emptyHintImage;

  public final View albumButton;

  public final View cameraButton;

  private PhotoPrintListEmptyFrag emptyFrag;

  public HomeFragPhoto2docEmptyBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    emptyHintImage = find(R.id.home_photo2doc_empty_hint);
    albumButton = find(R.id.home_photo2doc_empty_album);
    cameraButton = find(R.id.home_photo2doc_empty_camera);
  }

  public void setEmptyFrag(PhotoPrintListEmptyFrag emptyFrag) {
    this.emptyFrag = emptyFrag;
    // Passing null removes both listeners, and the check is needed because a method reference on
    // null throws when it is created. The album button takes openAlbum directly as its click
    // handler, while the camera lambda ignores the clicked view and calls openCamera().
    albumButton.setOnClickListener(emptyFrag == null ? null : emptyFrag::openAlbum);
    cameraButton.setOnClickListener(emptyFrag == null ? null : v -> emptyFrag.openCamera());
  }

  public PhotoPrintListEmptyFrag getEmptyFrag() {
    return emptyFrag;
  }
}
