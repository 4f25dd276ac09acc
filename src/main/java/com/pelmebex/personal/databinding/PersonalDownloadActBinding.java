/*
 * Gives typed fields for the downloads screen: the title bar as a nested ActionBar, the search
 * field and its button, the container, the refresh layout and the list, all found once in the
 * constructor.
 */
package com.pelmebex.personal.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.container.ContainerLayout;
import com.pelmebex.personal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Binds personal_act_download_record, the user's downloads: the search field, the paged list and its empty state. */
public class PersonalDownloadActBinding extends LayoutBinding {
  /** The title bar (ipp_include_title). */
  public static class ActionBar {
    public final View baseTitleRoot;
    public final View titleLeft;
    public final TextView mTitle;

    /**
     * root is the title include; back and name are searched inside it, and either is null if its
     * id is absent.
     */
    ActionBar(View root) {
      baseTitleRoot = root;
      titleLeft = root.findViewById(R.id.base_title_back);
      mTitle = root.findViewById(R.id.base_title_name);
    }
  }

  public final ActionBar personalDownloadactActionBar;
  public final EditText personalDownloadactEtSearch;
  public final TextView personalDownloadactBtnSearch;
  public final ContainerLayout personalDownloadactContainer;
  public final SmartRefreshLayout personalDownloadactRefresh;
  public final RecyclerView personalDownloadactRecycler;

  /**
   * Each find result is cast to its field's type at assignment, so a mismatched view class throws
   * while the binding is constructed.
   */
  public PersonalDownloadActBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The include is found before ActionBar wraps it.
    personalDownloadactActionBar = new ActionBar(find(R.id.personal_downloadact_action_bar));
    personalDownloadactEtSearch = find(R.id.personal_downloadact_et_search);
    personalDownloadactBtnSearch = find(R.id.personal_downloadact_btn_search);
    personalDownloadactContainer = find(R.id.personal_downloadact_container);
    personalDownloadactRefresh = find(R.id.personal_downloadact_refresh);
    personalDownloadactRecycler = find(R.id.personal_downloadact_recycler);
  }
}
