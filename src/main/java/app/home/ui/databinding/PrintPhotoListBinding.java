/*
 * Keeps the photo list screen's views and ties them to the fragment given to setDocFrag. Export
 * clicks call its doExport, and a touch on the print button builds a postcard for the apply-print
 * route, which the fragment's view model receives along with the photos. setShowExport swaps the
 * export bar and the print button, so exactly one of them is visible. setCanExport enables the
 * export button, and setPicCounts shows the count text.
 */
package app.home.ui.databinding;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.recycleview.LRecyclerView;
import com.velbedex.home.R;
import com.velbedex.home.fragment.PhotoPrintListFrag;

/**
 * Binds home_frag_photo2doc, the photo list: the grid, the count of photos, the take-photo button,
 * the export bar (shown in export mode, its buttons export) and the print button, which uploads
 * the photos and places the order through the fragment's print view model, then opens
 * /home/ApplyPrintAct.
 */
public class PrintPhotoListBinding extends LayoutBinding {
  public final LRecyclerView rvPhotoList2Doc;

  public final View ivTakePhoto;

  public final TextView picCountsText;

  public final View llExport;

  public final View exportButton;

  public final View printButton;

  private PhotoPrintListFrag docFrag;

  private String picCounts;

  private Boolean showExport;

  private Boolean canExport;

  public PrintPhotoListBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    rvPhotoList2Doc = find(R.id.home_photo2docfrag_list);
    ivTakePhoto = find(R.id.home_photo2docfrag_take_photo);
    picCountsText = find(R.id.home_photo2docfrag_counts);
    llExport = find(R.id.home_photo2docfrag_export_bar);
    exportButton = find(R.id.home_photo2docfrag_export);
    printButton = find(R.id.home_photo2docfrag_print);
  }

  public void setDocFrag(PhotoPrintListFrag docFrag) {
    this.docFrag = docFrag;
    // A null fragment clears both listeners, so neither button acts any more.
    exportButton.setOnClickListener(docFrag == null ? null : v -> docFrag.doExport());
    printButton.setOnTouchListener(docFrag == null ? null : new PostcardTouchListener() {
      @Override
      public String getRoutePath(View view) {
        return "/home/ApplyPrintAct";
      }

      @Override
      public void onLinkClick(View view, Postcard postcard) {
        // Nothing in this binding hides the loading again.
        docFrag.showLoading();
        // The postcard is not navigated here. It is handed to uploadAndPrint together with the
        // activity, the fragment and the fragment's current photos.
        docFrag.mPhotoPrintVm.uploadAndPrint(docFrag.mActivity, docFrag, postcard, docFrag.getData());
      }
    });
  }

  public PhotoPrintListFrag getDocFrag() {
    return docFrag;
  }

  public void setPicCounts(String picCounts) {
    this.picCounts = picCounts;
    picCountsText.setText(picCounts);
  }

  public String getPicCounts() {
    return picCounts;
  }

  public void setShowExport(Boolean showExport) {
    this.showExport = showExport;
    // Null counts as false: a null showExport hides the export bar and shows the print button.
    llExport.setVisibility(Boolean.TRUE.equals(showExport) ? View.VISIBLE : View.GONE);
    printButton.setVisibility(Boolean.TRUE.equals(showExport) ? View.GONE : View.VISIBLE);
  }

  public Boolean getShowExport() {
    return showExport;
  }

  public void setCanExport(Boolean canExport) {
    this.canExport = canExport;
    // A null canExport disables the export button.
    exportButton.setEnabled(Boolean.TRUE.equals(canExport));
  }

  public Boolean getCanExport() {
    return canExport;
  }
}
