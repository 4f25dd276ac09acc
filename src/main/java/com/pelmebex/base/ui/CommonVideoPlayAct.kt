/*
 * Activity opened by ARouter path that plays the video URL passed in its intent. It keeps the Jzvd
 * player in step with the activity lifecycle, pausing and resuming with it and releasing all
 * videos on destroy.
 */
package com.pelmebex.base.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.databinding.CommonVideoPlayBinding
import com.pelmebex.video.Jzvd

@Route(path = "/base/CommonVideoPlayAct")
class CommonVideoPlayAct : BaseActivity<CommonVideoPlayBinding>() {
    override fun initResource(): Byte =
            0

    override fun setLayoutId(): Int = R.layout.base_act_common_video_play

    override fun loadData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty URL rather than null.
        mDataBind.video.setUp(intent.getStringExtra("key_url_video") ?: "", "")
        mDataBind.video.startVideo()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

}
