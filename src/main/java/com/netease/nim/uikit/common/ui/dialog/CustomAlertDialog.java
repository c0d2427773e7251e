/*
 * List dialog whose rows are added with addItem. Names and listeners are kept in two parallel
 * lists, so a row's position selects its listener.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CustomAlertDialog extends AlertDialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final List<String> names = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public void addItem(String name, onSeparateItemClickListener listener) {
        names.add(name);
        listeners.add(listener);
    }

    @Override
    public void show() {
        // The list is built on each show from the items added so far, so items must be added
        // before show is called.
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the row's listener runs, so the listener's work
                // happens after the dialog is gone.
                dismiss();
                listeners.get(position).onClick();
            }
        });
        setView(listView);
        super.show();
    }
}
