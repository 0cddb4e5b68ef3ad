/*
 * Shows one row per LauncherAppInfo in a list or grid, with its name and icon drawn from the kiosk
 * app item layout. getCount follows the size of the list given to the constructor. getView reuses
 * row views and keeps the looked-up child views in a ViewHolder stored as the view's tag, so
 * findViewById runs only once per row view.
 */
package com.zenraria.emmsdk.cosu.locktask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.base.model.LauncherAppInfo;

import java.util.List;

public class LauncherAppAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the list passed in, held as is. getCount and getView read it on every call, so it
     * must not be null.
     */
    private List<LauncherAppInfo> apps;

    public LauncherAppAdapter(Context context, List<LauncherAppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zenraria_kiosk_app_item, null);
        }

        // A reused view already carries its holder in its tag. A newly inflated view has none, so
        // one is built and attached below.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.textView_name);
            convertView.setTag(holder);
        }

        holder.nameView.setText(apps.get(position).appName);
        holder.iconView.setImageDrawable(apps.get(position).appIcon);

        return convertView;
    }


    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
