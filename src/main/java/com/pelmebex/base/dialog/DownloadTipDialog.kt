package com.pelmebex.base.dialog

import androidx.fragment.app.DialogFragment
import javax.inject.Inject

/** The tip about a resource's download, which the download records hold ready. */
class DownloadTipDialog @Inject constructor() : DialogFragment()
