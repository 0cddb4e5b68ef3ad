/*
 * Backs a list view of launcher entries, each shown as a label with a selected or unselected
 * marker. setItems replaces the entry list, and setSelected records one id and redraws. getView
 * reuses recycled rows through a holder kept in each row's tag.
 */
package app.emm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.consts.NsLog;

import java.util.ArrayList;

public class LauncherListAdapter extends BaseAdapter {

    public static class LauncherItem {
        public String id;
        public String label;
    }

    private ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
    private Activity activity = null;

    /**
     * The placeholder start value means no entry is marked until an id is chosen. setSelected must
     * not get null, because getView calls equals on this field.
     */
    private String selectedId = "_null_";

    public LauncherListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LauncherItem getEntry(int index) {
        return items.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LauncherViewHolder holder = null;
        View rowView;

        // 如果当前convertView=null，则创建新对象；否则从convertView取出holder
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row its layout params from the
            // parent, while the list itself adds the row.
            rowView = LayoutInflater.from(activity).inflate(R.layout.zenraria_launcher_list_item, parent, false);
            holder = new LauncherViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (LauncherViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getEntry(position).label);

        if (selectedId.equals(getEntry(position).id)) {
            holder.selectView.setBackgroundResource(R.drawable.zenraria_emm_select);
        } else {
            holder.selectView.setBackgroundResource(R.drawable.zenraria_emm_unselect);
        }

        return rowView;
    }

    public void setSelected(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    private final class LauncherViewHolder {
        public TextView nameView;
        public ImageView selectView;

        public LauncherViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.launcher_name);
            this.selectView = (ImageView) view.findViewById(R.id.launcher_select);
        }
    }

    public void setItems(ArrayList<LauncherItem> dataSource) {
        if (dataSource == null) {
            NsLog.i("LauncherListAdapter", "setDataSource,dataSource is null");
            dataSource = new ArrayList<LauncherItem>();
        }
        // The caller's list is stored, not copied, and nothing is redrawn here, so callers must
        // refresh the view after setting items.
        this.items = dataSource;
    }
}
