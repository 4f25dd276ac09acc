/*
 * Shows a list of BluetoothBean rows, each with the device name, its state text and a connect
 * button. Clicking the button hands that row's device to the registered listener. setData replaces
 * the whole list and redraws every row.
 */
package com.velbedex.personal.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BluetoothBean;

import java.util.ArrayList;
import java.util.List;

/** The printers a Bluetooth scan found, each with its state and a connect button. */
public class BluetoothDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told which printer to connect to. */
    public interface OnConnectListener {
        void onConnect(BluetoothDevice device);
    }

    /**
     * The adapter's own list: setData clears it and adds the given items, so later changes to the
     * caller's list don't show until setData runs again.
     */
    public final List<BluetoothBean> data = new ArrayList<>();
    public OnConnectListener onConnectListener;

    public void setOnConnectListener(OnConnectListener listener) {
        onConnectListener = listener;
    }

    public void setData(List<BluetoothBean> devices) {
        data.clear();
        // A null list just clears the rows.
        if (devices != null) {
            data.addAll(devices);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_item_bt_device, parent, false);
        // An anonymous holder with no cached views, because each bind looks the row's views up
        // with findViewById.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BluetoothBean bean = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.personal_item_bt_name)).setText(bean.getDevice().getName());
        ((TextView) holder.itemView.findViewById(R.id.personal_item_bt_state)).setText(bean.getState());
        // The listener is read at click time, so one set after binding still gets the click; with
        // none set, the click does nothing.
        holder.itemView.findViewById(R.id.personal_item_bt_connect).setOnClickListener(v -> {
            if (onConnectListener != null) {
                onConnectListener.onConnect(bean.getDevice());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
