/*
 * Dialog fragment that lists launchers from LauncherUtil, marks the current default launcher as
 * selected, and on a tap makes the tapped entry's package the default, closes itself and notifies
 * an optional listener. onCreateView stores the activity and then builds the list, so the activity
 * is set before the adapter and the LauncherUtil lookups use it. onResume reloads the list so
 * launchers added or removed while the dialog was hidden show up.
 */
package com.zenraria.emmsdk.component.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenraria.emmsdk.R;
import com.zenraria.emmsdk.api.SettingManager;
import com.zenraria.emmsdk.consts.NsLog;

import app.emm.LauncherListAdapter;
import app.emm.LauncherUtil;

public class SelectLauncherDialog extends DialogFragment {
    private ListView launcherList = null;
    private LauncherListAdapter adapter = null;
    private Activity activity = null;
    private SettingManager.OnChooseLauncherListener chooseListener = null;

    private void initViews(View rootView) {
        launcherList = (ListView) rootView.findViewById(R.id.listView);
        adapter = new LauncherListAdapter(activity);
        launcherList.setAdapter(adapter);

        // Items are loaded before the default is marked, so the adapter already holds the entries
        // when setSelected runs.
        refreshList();

        String defaultLauncher = LauncherUtil.getDefaultLauncher(activity);
        // An empty or null result means no default launcher was found, and setSelected is then
        // skipped.
        if (!TextUtils.isEmpty(defaultLauncher)) {
            adapter.setSelected(defaultLauncher);
        }

        launcherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The listener runs only after setDefaultLauncher and dismiss both return; if
                    // setDefaultLauncher throws, the error is logged, the dialog stays open and
                    // onChoose is not called.
                    LauncherUtil.setDefaultLauncher(adapter.getEntry(position).id);
                    dismiss();
                    if (chooseListener != null) {
                        chooseListener.onChoose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NsLog.i("SelectLauncherDialog", "exception:" + e);
                }
            }
        });
    }

    public void setChooseListener(SettingManager.OnChooseLauncherListener listener){
        chooseListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.zenraria_launcher_list, container, false);
        initViews(view);

        return view;
    }

    /**
     * Must only run after onCreateView, because adapter is null until initViews creates it.
     */
    public void refreshList() {
        adapter.setItems(LauncherUtil.getLauncherList(activity));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }
}
