/*
 * Draws one line of text centred in the view, switching it to a highlight colour and drawing a
 * short horizontal bar under it while selected. Colours, text size and the bar's width and
 * thickness come from styled attributes with dp defaults, and are fixed into two Paint objects at
 * construction. setText and setSelected change state and trigger a redraw. onMeasure wraps the
 * text plus fixed dp margins when the spec is not EXACTLY, and onDraw uses the font metrics so the
 * glyph box sits at the vertical centre.
 */
package com.pelmebex.beauty.option;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelmebex.beauty.R;

import com.pelmebex.common.utils.DensityUtils;

public class OptionTextView extends View {

    /**
     * Highlight colour, used for the selected text and for the bar; textColor is used while not
     * selected.
     */
    public int selectedColor;
    public int textColor;
    public int textSize;

    /**
     * 线段
     */
    public int lineWidth, lineHeight;

    public Paint textPaint, linePaint;
    public boolean selected = false;
    public String text;

    public OptionTextView(Context context) {
        this(context, null);
    }

    public OptionTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Each value read below falls back to a dp-converted default when the attribute is absent,
        // and the TypedArray is recycled once all are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.view_OptionTextView);

        selectedColor = ta.getColor(R.styleable.view_OptionTextView_view_selected_color, getResources().getColor(R.color.view_yellow_ffdc));

        textColor = ta.getColor(R.styleable.view_OptionTextView_view_text_color, getResources().getColor(R.color.view_white));

        float defaultTextSize = DensityUtils.dp2px(16);
        // getDimension yields pixels already scaled for the display; the (int) cast drops any
        // fraction.
        textSize = (int) ta.getDimension(R.styleable.view_OptionTextView_view_text_size, defaultTextSize);

        float defaultLineWidth = DensityUtils.dp2px(14);
        lineWidth = (int) ta.getDimension(R.styleable.view_OptionTextView_view_line_width, defaultLineWidth);

        float defaultLineHeight = DensityUtils.dp2px(2);
        lineHeight = (int) ta.getDimension(R.styleable.view_OptionTextView_view_line_height, defaultLineHeight);
        ta.recycle();

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Centre alignment makes the x passed to drawText the middle of the text, so onDraw can
        // pass half the view width.
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setColor(selectedColor);
        // The bar is drawn as a stroked line, so its thickness is the stroke width, i.e.
        // lineHeight.
        linePaint.setStrokeWidth(lineHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no text nothing is drawn, not even the selection bar.
        if (TextUtils.isEmpty(text)) return;
        int mWidth = getWidth();
        int mHeight = getHeight();

        // 绘制文字
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Full glyph box height from top (negative, above the baseline) to bottom, e.g. top -20
        // and bottom 6 give 26.
        int baseline = fontMetricsInt.bottom - fontMetricsInt.top;

        // Centres the glyph box: with height 60, top -20 and bottom 6, textY = 30 - 13 + 20 = 37,
        // so the box spans 17 to 43 around 30.
        float textY = mHeight / 2f - baseline / 2f - fontMetricsInt.top;
        canvas.drawText(text, mWidth / 2f, textY, textPaint);

        // 绘制直线
        if (selected) {
            float x = mWidth / 2f - lineWidth / 2f;
            // The bar sits 10dp below the text baseline.
            float y = DensityUtils.dp2px(10) + textY;
            canvas.drawLine(x, y, x + lineWidth, y, linePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // With empty text the size set by super.onMeasure stands.
        if (TextUtils.isEmpty(text)) return;

        // 确定width规则
        int width = widthSize;
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            int paddingStart = getPaddingStart();
            int paddingEnd = getPaddingEnd();
            float textWidth = textPaint.measureText(text);
            // Wrap width is the text advance plus horizontal padding plus 10dp on each side.
            width = (int) (paddingStart + paddingEnd + textWidth + DensityUtils.dp2px(10) + DensityUtils.dp2px(10));
        }

        // 确定height规则
        int height = heightSize;
        if (heightSpecMode != MeasureSpec.EXACTLY) {

            // 计算文字高度
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int baseline = fontMetricsInt.bottom - fontMetricsInt.top;

            // Wrap height stacks the glyph box, a 10dp gap, the bar thickness and 6dp above and
            // below, plus vertical padding.
            height = (int) (paddingTop + paddingBottom + baseline + DensityUtils.dp2px(10) + lineHeight + DensityUtils.dp2px(6) + DensityUtils.dp2px(6));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        // Only the text colour switches here; the bar keeps selectedColor, and onDraw draws it
        // while selected is true.
        textPaint.setColor(selected ? selectedColor : textColor);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // requestLayout is needed because the wrap size depends on the text; invalidate repaints
        // even when the size stays the same.
        requestLayout();
        invalidate();
    }
}
