/*
 * Lists the Wi-Fi networks of a printer box, showing each name and its signal as a percentage. A
 * row click posts that network, together with the box info, on the box binding screen's bus
 * channel. The box info comes in through the constructor and stays fixed, while setData swaps the
 * networks.
 */
package com.velbedex.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.bean.WifiBean;
import com.pelmebex.base.bus.EventBus;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.net.response.BoxInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks the printer box sees, with their signal; picking one asks the box binding screen
 * for its password (tag 37 on "ep400_observer", with the network and the box).
 */
public class BoxWifiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final BoxInfoResponse boxInfo;
    public final List<WifiBean> data = new ArrayList<>();

    public BoxWifiAdapter(BoxInfoResponse boxInfo) {
        this.boxInfo = boxInfo;
    }

    /**
     * A null list empties the rows; the adapter keeps its own list rather than the caller's.
     */
    public void setData(List<WifiBean> wifiList) {
        data.clear();
        if (wifiList != null) {
            data.addAll(wifiList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_box_wifi, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WifiBean wifi = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.personal_item_wifi_name)).setText(wifi.getWifiName());
        ((TextView) holder.itemView.findViewById(R.id.personal_item_wifi_signal)).setText(wifi.getSignal() + "%");
        holder.itemView.setOnClickListener(v -> {
            // The channel is fetched on each click.
            MutableLiveData<BoxEventBean> events = EventBus.getDefault().with("ep400_observer", BoxEventBean.class);
            // Reuses the bean already on the channel when there is one, so fields from earlier
            // events stay and only the tag, network and box are overwritten. Setting the same
            // object again still notifies the observers.
            BoxEventBean event = events.getValue() == null ? new BoxEventBean() : events.getValue();
            event.setEventTag(37);
            event.setWifiBean(wifi);
            event.setInfoResponse(boxInfo);
            events.setValue(event);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
