/*
 * Lists one folder's documents and keeps a separate selection list. A row tap toggles the document
 * in that list, redraws all rows and reports a copy of the selection to the listener. Membership
 * uses the bean's equals, so equal documents count as one selection.
 */
package app.module.home.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.datasql.bean.DocFileBean;
import com.velbedex.home.R;

import java.util.ArrayList;
import java.util.List;

/** The documents of one app folder (/home/DocFromAppsAct): a tap checks or unchecks a row. */
public class DocAppsAdapter extends RecyclerView.Adapter<DocAppsAdapter.DocHolder> {

    /** Told the checked documents each time the selection changes. */
    public interface CheckedListener {
        void onChecked(List<DocFileBean> files);
    }

    /**
     * These lists are only cleared and refilled, never replaced, so references held elsewhere stay
     * current.
     */
    public final List<DocFileBean> docFiles = new ArrayList<>();
    public final List<DocFileBean> selectedFiles = new ArrayList<>();
    private CheckedListener checkedListener;

    public void setCheckedListener(CheckedListener listener) {
        checkedListener = listener;
    }

    public void setData(List<DocFileBean> files) {
        docFiles.clear();
        if (files != null) {
            docFiles.addAll(files);
        }
        selectedFiles.clear();
        notifyDataSetChanged();
        // After every setData, the listener hears the cleared selection as an empty list.
        notifyChecked();
    }

    private void notifyChecked() {
        if (checkedListener != null) {
            // A copy is passed, so a listener that keeps it does not see later toggles.
            checkedListener.onChecked(new ArrayList<>(selectedFiles));
        }
    }

    @NonNull
    @Override
    public DocHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_docapp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DocHolder holder, int position) {
        DocFileBean bean = docFiles.get(position);
        holder.nameText.setText(bean.getUiname());
        // HH gives 24-hour time, so 2 pm shows as 14:00.
        holder.timeText.setText(DateFormat.format("yyyy-MM-dd HH:mm", bean.getCreatetime()));
        holder.checkBox.setChecked(selectedFiles.contains(bean));
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the document was not selected, so this one step either
            // unchecks a selected row or adds an unselected one. Tapping a row twice leaves it
            // unselected.
            if (!selectedFiles.remove(bean)) {
                selectedFiles.add(bean);
            }
            // The whole list is redrawn so the tapped row's check box picks up its new state from
            // selectedFiles.
            notifyDataSetChanged();
            notifyChecked();
        });
    }

    @Override
    public int getItemCount() {
        return docFiles.size();
    }

    public static class DocHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView nameText;
        public final TextView timeText;

        public DocHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.home_docappitem_check);
            nameText = itemView.findViewById(R.id.home_docappitem_name);
            timeText = itemView.findViewById(R.id.home_docappitem_time);
        }
    }
}
