/*
 * Pairs each clip tip state with the drawable resource id of its icon, exposed as res.
 */
package com.pelmebex.beauty.mistake_frame

import androidx.annotation.DrawableRes

import com.pelmebex.base.R

enum class ClipTipState(@DrawableRes val res: Int) {
    CLIP_DRAG(R.mipmap.view_icon_drag_clip_tip),
    CLIP_ZOOM(R.mipmap.view_icon_zoom_clip_tip),
    CLIP_CONTINUE(R.mipmap.view_icon_continue_edit_clip_tip),
    CLIP_DELETE(R.mipmap.view_icon_delete_clip_tip)

}
