/*
 * Holds a print bean and a file as public fields for a screen to share; the constructor only hands
 * the application to BaseViewModel.
 */
package com.pelmebex.link.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.datasql.bean.DocPrintBean;

import java.io.File;

public class PdfViewVm extends BaseViewModel {
    public DocPrintBean printBean;
    public File file;

    @ViewModelInject
    public PdfViewVm(@NonNull Application application) {
        super(application);
    }
}
