/*
 * Lists network names in a RecyclerView and reports a tapped name to a listener. setData replaces
 * the list in place and redraws every row, and each bound row keeps its own name in its click
 * handler.
 */
package com.velbedex.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbedex.personal.R;

import java.util.ArrayList;
import java.util.List;

/** The networks a Bluetooth printer sees, by name; one is picked to join. */
public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told the name of the network picked. */
    public interface OnWifiClickListener {
        void onWifiClick(String wifiName);
    }

    /**
     * A final reference that setData clears and refills in place.
     */
    public final List<String> data = new ArrayList<>();
    public OnWifiClickListener onWifiClickListener;

    public void setOnWifiClick(OnWifiClickListener listener) {
        onWifiClickListener = listener;
    }

    /**
     * Null clears the list instead of failing, and duplicate names stay as separate rows.
     */
    public void setData(List<String> wifiList) {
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
        String name = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.personal_item_wifi_name)).setText(name);
        // The listener is read at tap time, so one set after binding still counts; with none set,
        // taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onWifiClickListener != null) {
                onWifiClickListener.onWifiClick(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
