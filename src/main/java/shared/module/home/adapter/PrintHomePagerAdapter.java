/*
 * Supplies the print home's three pager pages. The fragment manager and behavior flag go straight
 * to FragmentPagerAdapter, which calls getItem for each page's fragment and getCount for the
 * number of pages.
 */
package shared.module.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velbedex.home.fragment.DocPrintHomeFrag;
import com.velbedex.home.fragment.MorePrintHomeFrag;
import com.velbedex.home.fragment.PhotoPrintHomeFrag;

/** The print home's pages: 0 photo, 1 doc, 2 more (PrintHomeAct's tab order). */
public class PrintHomePagerAdapter extends FragmentPagerAdapter {
  public PrintHomePagerAdapter(@NonNull FragmentManager fm, int behavior) {
    super(fm, behavior);
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    // Only 0 and 1 are checked. Every other position, including any past the count, falls through
    // to the more page.
    if (position == 0) {
      return PhotoPrintHomeFrag.getInstance();
    } else if (position == 1) {
      return DocPrintHomeFrag.getInstance();
    }
    return MorePrintHomeFrag.getInstance();
  }

  @Override
  public int getCount() {
    return 3;
  }
}
