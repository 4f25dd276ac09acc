/*
 * Finds the EntranceGridView by its id once, in the constructor, and exposes it as a final field.
 */
package com.common.base.databinding;

import android.view.View;

import com.common.base.entrance.EntranceGridView;
import com.pelmebex.base.R;
import com.pelmebex.base.binding.LayoutBinding;

/** Binds grid_entrance, the page's icon grid. */
public class GridEntranceBinding extends LayoutBinding {
  public final EntranceGridView entranceGrid;

  public GridEntranceBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    entranceGrid = find(R.id.entrance_grid);
  }
}
