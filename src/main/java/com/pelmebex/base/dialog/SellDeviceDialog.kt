package com.pelmebex.base.dialog

import javax.inject.Inject

/** The device-offer dialog that the study-plan helpers are given; nothing in the tree shows it. */
class SellDeviceDialog @Inject constructor()
