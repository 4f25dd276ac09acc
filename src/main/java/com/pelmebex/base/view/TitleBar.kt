/*
 * Builds a title bar by inflating a fixed layout into itself and configuring it from XML
 * attributes once, in the init block. The attributes pick at most one right-hand control by a
 * fixed priority. That control is exposed through rightmostActionView, plus notRightmostActionView
 * in the two-icon case, so callers can attach their own click handlers. The back icon forwards
 * clicks to onBackPressedListener, which is read at click time, so a listener assigned after
 * construction replaces the default that closes the hosting activity.
 */
package com.pelmebex.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.core.base.databinding.BaseIncludeTitleBinding
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import kotlin.jvm.JvmOverloads

@SuppressLint("CustomViewStyleable")
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 监听返回回调事件，可在外部设置
     *
     */
    var onBackPressedListener: ((View) -> Unit)? = null

    /**
     * 最右边 的 view
     *
     */
    var rightmostActionView: View? = null

    /**
     * 非最右边 的 view
     *
     */
    var notRightmostActionView: View? = null

    /**
     * 布局绑定
     *
     */
    val bind: BaseIncludeTitleBinding

    /**
     * 设置标题（中间字）
     *
     * @param title String
     */
    fun setTitle(title: String?) {
        // Overwrites whatever text tb_title set during init; passing null leaves the middle text
        // empty.
        bind.baseTitleTvMiddle.text = title
    }

    /**
     * 设置标题（中间字）
     *
     * @param resId strRes
     */
    fun setTitle(@StringRes resId: Int) {
        // Resolves the string through the view's context and delegates to the String overload, so
        // an unknown id throws from getString.
        setTitle(context.getString(resId))
    }

    /**
     * bind is assigned first because every later step reads it; attachToRoot true adds the
     * inflated layout as a child of this LinearLayout.
     */
    init {
        bind = DataBindingUtil.inflate(LayoutInflater.from(context),
            R.layout.base_include_title,
            this,
            true)

        // 默认的返回事件
        onBackPressedListener = {
            if (context is BaseActivity<*>) {
                // Only a context that is a BaseActivity is closed; hosted anywhere else, the
                // default listener does nothing on click.
                context.onBackPressed()
            }
        }

        // View属性的设置
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        val title = ta.getString(R.styleable.TitleBar_tb_title)
        val showPrintSet = ta.getBoolean(R.styleable.TitleBar_tb_showPrintSetting, false)
        val showPrinterAdd = ta.getBoolean(R.styleable.TitleBar_tb_showAddPrinter, false)
        val IvRightDrawableRight = ta.getDrawable(R.styleable.TitleBar_tb_drawableRight)
        val IvRightDrawableLeft = ta.getDrawable(R.styleable.TitleBar_tb_drawableLeft)
        val tvRightDrawableStart = ta.getDrawable(R.styleable.TitleBar_tb_textRightDrawableStart)
        val tvRightBg = ta.getDrawable(R.styleable.TitleBar_tb_textRightBackground)
        var textToTextRight = ta.getString(R.styleable.TitleBar_tb_textRight)
        // With tb_textRightColor unset, the default depends on whether a start icon exists. For
        // example, right text without tb_textRightDrawableStart is orange, and the same text with
        // a start icon is dark.
        val textColorToTextRight =
            ta.getColor(R.styleable.TitleBar_tb_textRightColor,
                ContextCompat.getColor(context,
                    if (tvRightDrawableStart == null) R.color.base_orange_ff94 else R.color.base_dark_33))
        // Every attribute is copied into a local before recycle, because the TypedArray must not
        // be read after this call.
        ta.recycle()

        // 赋值
        // title
        bind.baseTitleTvMiddle.text = title

        // 图标处理逻辑
        when {
            // Only the first matching branch runs, so icons outrank tb_showPrintSetting, which
            // outranks tb_showAddPrinter, which outranks tb_textRight. For example, setting both
            // tb_drawableRight and tb_textRight shows only the icon.
            IvRightDrawableRight != null && IvRightDrawableLeft != null -> {
                bind.baseTitleRlRightTp.visibility = View.VISIBLE
                bind.baseTitleIvRightTpLeft.setImageDrawable(IvRightDrawableLeft) // left
                bind.baseTitleIvRightTpRight.setImageDrawable(IvRightDrawableRight) // right
                notRightmostActionView = bind.baseTitleIvRightTpLeft
                rightmostActionView = bind.baseTitleIvRightTpRight
            }
            // Exactly one drawable is set here; whichever it is goes into the single icon slot, so
            // tb_drawableLeft alone still becomes the rightmost view.
            IvRightDrawableRight != null || IvRightDrawableLeft != null -> {
                bind.baseTitleIvRight.visibility = View.VISIBLE
                bind.baseTitleIvRight.setImageDrawable(if (IvRightDrawableRight == null) IvRightDrawableLeft else IvRightDrawableRight)
                rightmostActionView = bind.baseTitleIvRight
            }
            // 设置右侧文本字的相关逻辑
            showPrintSet -> {
                bind.baseTitleTvRightPrintset.visibility = View.VISIBLE
                rightmostActionView = bind.baseTitleTvRightPrintset
            }
            showPrinterAdd -> {
                bind.baseTitleTvRightAdd.visibility = View.VISIBLE
                rightmostActionView = bind.baseTitleTvRightAdd
            }
            // If this is also null, no branch runs and both action view properties stay null.
            textToTextRight != null -> {
                if (tvRightDrawableStart != null) { // 适配带图标的
                    // A start icon reuses the print-setting text view, replacing its text and
                    // color, and it takes precedence over tb_textRightBackground.
                    bind.baseTitleTvRightPrintset.visibility = View.VISIBLE
                    bind.baseTitleTvRightPrintset.setCompoundDrawablesWithIntrinsicBounds(tvRightDrawableStart,
                        null,
                        null,
                        null) // left
                    bind.baseTitleTvRightPrintset.text = textToTextRight
                    bind.baseTitleTvRightPrintset.setTextColor(textColorToTextRight)
                    rightmostActionView = bind.baseTitleTvRightPrintset
                } else if (tvRightBg != null) { // 适配带背景
                    // With a background but no start icon, the text goes to a separate view that
                    // also receives the drawable as its background.
                    bind.baseTitleTvRightPrint.text = textToTextRight
                    bind.baseTitleTvRightPrint.setTextColor(textColorToTextRight)
                    bind.baseTitleTvRightPrint.background = tvRightBg
                    rightmostActionView = bind.baseTitleTvRightPrint
                } else {
                    // Plain text with neither a start icon nor a background uses the basic right
                    // text view.
                    bind.baseTitleTvRight.text = textToTextRight
                    bind.baseTitleTvRight.setTextColor(textColorToTextRight)
                    rightmostActionView = bind.baseTitleTvRight
                }
            }
        }

        // 返回事件触发
        bind.baseTitleIvBack.setOnClickListener { onBackPressedListener?.invoke(it) }
    }
}
