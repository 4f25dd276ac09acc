/*
 * Holds the error-summary list that ErrorBookSortAct reads from its intent, as a nullable field
 * with no loading logic of its own.
 */
package com.pelmebex.tools.ui.errorbook.sort

import android.app.Application
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.tools.model.ErrorSummaryBean
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SortVm @Inject constructor(application: Application) :
    BaseViewModel(application) {

        var extraData : ArrayList<ErrorSummaryBean>? = null

}
