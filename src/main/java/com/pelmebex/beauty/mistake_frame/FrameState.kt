/*
 * Three frame states; FrameData picks its icon and fill colour from them.
 */
package com.pelmebex.beauty.mistake_frame

enum class FrameState {
    EDITABLE,

    COMPLETE,

    PRE_CHECK,
}
