/*
 * Turns each bus tag into a step of the EP300 binding screen. It swaps in the step's fragment
 * through Ep300SearchAct.replaceFragment and sets the matching title. It also keeps the fragment
 * in a field of act so later tags can feed it data. Data tags 43 and 47 only reach a fragment
 * their opening tag, 40 or 46, has already created. Error tags hide the loading view and show a
 * toast, and unknown tags are ignored.
 */
package com.velbedex.personal.activity;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.fragment.Ep300BindSuccessFrag;
import com.velbedex.personal.fragment.Ep300CheckTypeFrag;
import com.velbedex.personal.fragment.Ep300DeviceConnectedFrag;
import com.velbedex.personal.fragment.Ep300DeviceListFrag;
import com.velbedex.personal.fragment.Ep300WifiListFrag;

/**
 * Leads the EP300 binding screen through its steps by the tags on "ep300_observer": -5 loading,
 * 40 the search, 41 the type check, 43 the printers found, 44 connected, 46 the printer's
 * networks, 47 their names, 49 bound (the success page; when only the network is set again, the
 * screen closes), 39 done; 42, 45, 50 and 51 tell what went wrong.
 */
public class Ep300EventObserver implements Observer<BoxEventBean> {
    public final Ep300SearchAct act;

    public Ep300EventObserver(Ep300SearchAct act) {
        this.act = act;
    }

    @Override
    public void onChanged(BoxEventBean event) {
        // No state is kept here, so each tag is handled on its own from the event's fields.
        switch (event.getEventTag()) {
            case -5:
                act.showLoading();
                act.setLoadingText(event.getLoadText());
                break;
            case 40:
                // The reference is kept so tag 43 can push the printers found into this list
                // later.
                act.deviceListFrag = Ep300DeviceListFrag.getFragment();
                Ep300SearchAct.replaceFragment(act, act.deviceListFrag, null);
                act.setTopTitleValue(R.string.personal_ep300_devicelistfrag_title);
                break;
            case 41:
                act.checkTypeFrag = Ep300CheckTypeFrag.getFragment();
                Ep300SearchAct.replaceFragment(act, act.checkTypeFrag, null);
                act.setTopTitleValue(R.string.personal_ep300_checktypefrag_title);
                break;
            case 43:
                // Printers found before the list fragment exists or has its view binding are
                // dropped.
                if (act.deviceListFrag != null && act.deviceListFrag.binding != null) {
                    act.deviceListFrag.setBtData(event.getBtList());
                }
                break;
            case 44:
                // Hides the loading view that -5 showed; the connected page, like the networks
                // page, gets the remote device under the "bluetooth" key.
                act.dismissLoading();
                act.deviceConnectedFrag = new Ep300DeviceConnectedFrag();
                act.deviceConnectedFrag.setArguments(deviceArguments(event));
                Ep300SearchAct.replaceFragment(act, act.deviceConnectedFrag, null);
                act.setTopTitleValue(R.string.personal_ep300_deviceconnectfrag_title);
                break;
            case 46:
                act.wifiListFrag = new Ep300WifiListFrag();
                act.wifiListFrag.setArguments(deviceArguments(event));
                Ep300SearchAct.replaceFragment(act, act.wifiListFrag, null);
                act.setTopTitleValue(R.string.personal_ep300_wifilistfrag_title);
                break;
            case 47:
                // Network names that arrive before tag 46 has created the list are dropped.
                if (act.wifiListFrag != null) {
                    act.wifiListFrag.setAdapterList(event.getWifiList());
                }
                break;
            case 49:
                act.dismissLoading();
                // comeFrom picks the path. When set, the screen only reports success and returns
                // RESULT_OK. When unset, the success page is shown and tag 39 ends the screen
                // later.
                if (act.comeFrom) {
                    act.showToast(R.string.personal_ep300_bindsuccessfrag_hint, false);
                    act.setResult(Ep300SearchAct.RESULT_OK);
                    act.finish();
                } else {
                    act.bindSuccessFrag = Ep300BindSuccessFrag.getFragment();
                    Ep300SearchAct.replaceFragment(act, act.bindSuccessFrag, null);
                    act.setTopTitleValue(R.string.personal_ep300_bindsuccessfrag_title);
                }
                break;
            case 39:
                act.setResult(Ep300SearchAct.RESULT_OK);
                act.finish();
                break;
            case 42:
                act.dismissLoading();
                // Tag 42 carries its own message, while the other error tags use fixed strings.
                act.showToast(event.getErrorMsg(), true);
                break;
            case 45:
                act.dismissLoading();
                act.showToast(R.string.personal_ep300_devicelistfrag_connect_lost, false);
                break;
            case 50:
                act.dismissLoading();
                act.showToast(R.string.personal_ep300_setwififrag_fail, true);
                break;
            case 51:
                act.dismissLoading();
                act.showToast(R.string.personal_ep300_deviceconnectfrag_read_fail, false);
                break;
            default:
                break;
        }
    }

    /**
     * Both the connected step and the network list step are built from this same single-key
     * bundle.
     */
    private static Bundle deviceArguments(BoxEventBean event) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bluetooth", event.getRemoteDevice());
        return bundle;
    }
}
