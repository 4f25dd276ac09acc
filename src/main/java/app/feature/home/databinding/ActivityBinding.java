/*
 * Looks up the edit screen's pager, page counter and colour panel once, in the constructor,
 * through LayoutBinding.find, and wraps the panel's own views in ColorPanel. setValue stores the
 * string and writes it straight to the counter text, so getValue returns the last string set, or
 * null before any call.
 */
package app.feature.home.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.beauty.layout.CustomizeViewPage;
import com.velbedex.home.R;

/** Binds home_act_photo2_doc_edit: the pager, the page counter ("value") and the colour panel. */
public class ActivityBinding extends LayoutBinding {
    /** The colour panel (home_include_colormode); setColor checks the button of a mode (1 colour, 2 grey, 3 text). */
    public static class ColorPanel {
        /**
         * Kept so callers can reach the panel's root view through getRoot.
         */
        private final View root;
        public final TextView colormodeSure;
        public final TextView colormodeCancel;
        public final TextView colormodeTitle;
        public final RadioButton colormodeRbColor;
        public final RadioButton colormodeRbBw;
        public final RadioButton colormodeRbGrey;

        ColorPanel(View root) {
            this.root = root;
            colormodeSure = root.findViewById(R.id.home_colormode_sure);
            colormodeCancel = root.findViewById(R.id.home_colormode_cancel);
            colormodeTitle = root.findViewById(R.id.home_colormode_title);
            colormodeRbColor = root.findViewById(R.id.home_colormode_rb_color);
            colormodeRbBw = root.findViewById(R.id.home_colormode_rb_bw);
            colormodeRbGrey = root.findViewById(R.id.home_colormode_rb_grey);
        }

        public View getRoot() {
            return root;
        }

        /**
         * 3 checks the Bw button and 2 the grey one. Any other value, such as 1, 0 or 7, checks
         * the colour button, so an unknown mode falls back to colour.
         */
        public void setColor(int color) {
            if (color == 3) {
                colormodeRbBw.setChecked(true);
            } else if (color == 2) {
                colormodeRbGrey.setChecked(true);
            } else {
                colormodeRbColor.setChecked(true);
            }
        }
    }

    public final CustomizeViewPage viewPager;
    public final ColorPanel colorPanel;
    private final TextView countText;
    private String value;

    public ActivityBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        viewPager = find(R.id.home_photo2doc_edit_pager);
        // The panel's views are searched only inside this included subtree, not across the whole
        // screen.
        colorPanel = new ColorPanel(find(R.id.home_photo2doc_edit_color));
        countText = find(R.id.home_photo2doc_edit_count);
    }

    public void setValue(String value) {
        this.value = value;
        countText.setText(value);
    }

    public String getValue() {
        return value;
    }
}
