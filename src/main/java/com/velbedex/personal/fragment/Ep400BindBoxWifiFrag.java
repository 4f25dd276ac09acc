/*
 * Lists Wi-Fi networks while binding a box, using the BoxInfoResponse passed in through
 * newInstance. initView reads the box, takes the activity's BoxBindVm, sets up a list with refresh
 * and load-more both off, backed by a BoxWifiAdapter built with the box info, and asks the view
 * model to load the networks. setWifiList replaces the listed networks, and reload resets the list
 * state and loads again. setTitle sets the title and hides the activity's top-right text view.
 */
package com.velbedex.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.personal.R;
import com.velbedex.personal.adapter.BoxWifiAdapter;
import com.velbedex.personal.databinding.PersonalFragEp400BoxwifiBinding;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.viewmodel.BoxBindVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.base.bean.WifiBean;
import com.pelmebex.recycleview.LRecyclerView;
import com.pelmebex.recycleview.LRecyclerViewAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

@AndroidEntryPoint
public class Ep400BindBoxWifiFrag extends Hilt_Ep400BindBoxWifiFrag {

    public BoxWifiAdapter wifiAdapter;
    public BoxInfoResponse boxInfo;
    public BoxBindVm viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep400_boxwifi;
    }

    /**
     * The box goes into the arguments as a Serializable under "box", the key initView reads back.
     */
    public static Ep400BindBoxWifiFrag newInstance(BoxInfoResponse boxInfo) {
        Ep400BindBoxWifiFrag fragment = new Ep400BindBoxWifiFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("box", boxInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean setTitle() {
        activity.setTopTitleValue(R.string.personal_showboxfrag_title);
        // The top-right view is hidden only when the activity has one.
        TextView textView = activity.tvTopRight;
        if (textView != null) {
            textView.setVisibility(View.GONE);
            // VdsAgent is told of the visibility change made on the line before.
            VdsAgent.onSetViewVisibility(textView, View.GONE);
        }
        return true;
    }

    @Override
    public void initView() {
        // Without arguments boxInfo stays null and the adapter is built with null.
        if (getArguments() != null) {
            boxInfo = (BoxInfoResponse) getArguments().getSerializable("box");

        }
        viewModel = new ViewModelProvider(activity).get(BoxBindVm.class);

        LinearLayout emptyLayout = ((PersonalFragEp400BoxwifiBinding) binding).emptyLayout;
        ((PersonalFragEp400BoxwifiBinding) binding).recyclerView.setEmptyView(emptyLayout);
        LRecyclerView recyclerView = ((PersonalFragEp400BoxwifiBinding) binding).recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Built after boxInfo is read, so the adapter gets the box from the arguments.
        wifiAdapter = new BoxWifiAdapter(boxInfo);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(wifiAdapter);
        ((PersonalFragEp400BoxwifiBinding) binding).recyclerView.setAdapter(adapter);

        ((PersonalFragEp400BoxwifiBinding) binding).recyclerView.setLoadMoreEnabled(false);
        ((PersonalFragEp400BoxwifiBinding) binding).recyclerView.setPullRefreshEnabled(false);
        ((PersonalFragEp400BoxwifiBinding) binding).recyclerView.resetState();

        viewModel.loadWifiList();
    }

    /**
     * Replaces the adapter's data with the given networks.
     */
    public void setWifiList(List<WifiBean> wifiList) {
        wifiAdapter.setData(wifiList);
    }

    @Override
    public void reload() {
        ((PersonalFragEp400BoxwifiBinding) binding).recyclerView.resetState();
        // Same reset-then-load order as the end of initView, so a reload behaves like the first
        // load.
        viewModel.loadWifiList();
    }
}
