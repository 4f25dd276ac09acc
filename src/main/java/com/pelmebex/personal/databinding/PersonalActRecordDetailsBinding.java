/*
 * Gives typed fields for the print record detail screen and two bound values, recordName and
 * createTime. Each setter keeps its value and writes it straight into its TextView, and each
 * getter returns the kept value, not the view's current text.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.preview.PhotoPreviewLayout;
import com.pelmebex.personal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binds personal_act_record_details, a print record: its name and time, its files, the photo preview layer. */
public class PersonalActRecordDetailsBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class Title {
    public final View baseTitleRoot;
    public final ImageView baseTitleBack;
    public final TextView baseTitleText;

    /**
     * Back and name are looked up inside the title include; either is null if its id is missing
     * there.
     */
    Title(View root) {
      baseTitleRoot = root;
      baseTitleBack = root.findViewById(R.id.base_title_back);
      baseTitleText = root.findViewById(R.id.base_title_name);
    }
  }

  public final Title personalRecordDetailActTitle;
  public final TextView tvRecordName;
  public final TextView tvCreateTime;
  public final SmartRefreshLayout personalRecordDetailActRefresh;
  public final RecyclerView personalRecordDetailActList;
  public final PhotoPreviewLayout personalRecordDetailActPreview;

  /**
   * Null until the matching setter is called.
   */
  private String recordName;
  private String createTime;

  public PersonalActRecordDetailsBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    personalRecordDetailActTitle = new Title(find(R.id.personal_record_detail_act_title));
    tvRecordName = find(R.id.tv_record_name);
    tvCreateTime = find(R.id.tv_create_time);
    personalRecordDetailActRefresh = find(R.id.personal_record_detail_act_refresh);
    personalRecordDetailActList = find(R.id.personal_record_detail_act_list);
    personalRecordDetailActPreview = find(R.id.personal_record_detail_act_preview);
  }

  /**
   * A null name is stored, and the TextView then shows empty text.
   */
  public void setRecordName(String recordName) {
    this.recordName = recordName;
    tvRecordName.setText(recordName);
  }

  public String getRecordName() {
    return recordName;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
    tvCreateTime.setText(createTime);
  }

  /**
   * Returns what setCreateTime stored; edits made to tvCreateTime directly are not reflected here.
   */
  public String getCreateTime() {
    return createTime;
  }
}
