package app.home.core.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/** A tall picture shown across the view's width from its top (the duplex hint's paper picture). */
public class PaperImageView extends SubsamplingScaleImageView {
    public PaperImageView(Context context) {
        super(context);
    }

    public PaperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called once the picture has loaded: it fills the width, its top in view. */
    public void onImageReady() {
        if (getSWidth() <= 0 || getWidth() <= 0) {
            return;
        }
        float scale = getWidth() / (float) getSWidth();
        setMinScale(scale);
        setScaleAndCenter(scale, new PointF(getSWidth() / 2f, 0));
    }
}
