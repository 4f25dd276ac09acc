/*
 * Looks up the pager and the counter views once in the constructor and keeps the counter text in a
 * field. setValue both stores the string and writes it straight to the counter, so getValue
 * returns what this binding last put on the counter.
 */
package com.pelmebex.base.databinding;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.layout.CustomizeViewPage;

/** Binds base_act_photo_browse: the photo pager and its page counter ("value"). */
public class BaseActPhotoBrowseBinding extends LayoutBinding {
  public final CustomizeViewPage viewPager;
  public final TextView counter;

  private String value;

  public BaseActPhotoBrowseBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    viewPager = find(R.id.base_photo_browse_pager);
    counter = find(R.id.base_photo_browse_counter);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
    counter.setText(value);
  }
}
