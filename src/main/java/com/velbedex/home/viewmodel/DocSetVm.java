package com.velbedex.home.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.pelmebex.base.base.BaseViewModel;

/**
 * Document print settings: readies the screens that set up a document print (the print home, the
 * share target, the print list and the settings screen) and reports to the screen it serves.
 */
public class DocSetVm extends BaseViewModel {
    /** The bus key results go to: the settings screen's or the print list's. */
    public String eventKey = "docprint_list_observer";

    @ViewModelInject
    public DocSetVm(@NonNull Application application) {
        super(application);
    }

    public void initDocSet() {
        initDocSet(false);
    }

    /** isDocSet: serving the document settings screen (else the print list and its entry screens). */
    public void initDocSet(boolean isDocSet) {
        eventKey = isDocSet ? "docset_observer" : "docprint_list_observer";
    }
}
