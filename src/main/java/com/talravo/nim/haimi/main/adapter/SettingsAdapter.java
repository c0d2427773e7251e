/*
 * Turns a list of SettingTemplate rows into views. The adapter's own isEnabled decides each row's
 * kind. Separator and line entries become plain divider views built in code. The head entry shows
 * the stored account name and the DemoCache account ID. Every other entry shows its template's
 * title, detail and badge.
 */
package com.talravo.nim.haimi.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.main.model.SettingTemplate;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    public interface SwitchChangeListener {
        void onSwitchChange(SettingTemplate item, boolean checkState);
    }

    private final Context context;
    private final SwitchChangeListener switchChangeListener;
    private final List<SettingTemplate> list;

    public SettingsAdapter(Context context, SwitchChangeListener switchChangeListener, List<SettingTemplate> list) {
        this.context = context;
        this.switchChangeListener = switchChangeListener;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is taken as given in the constructor, so it must be non-null. Any later changes
        // to it appear after the adapter is notified.
        return list.size();
    }

    @Override
    public SettingTemplate getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Divider types are not clickable. getView reuses this check to choose the divider path, so
     * the two stay consistent.
     */
    @Override
    public boolean isEnabled(int position) {
        int type = getItem(position).getType();
        return type != SettingTemplate.TYPE_SEPERATOR && type != SettingTemplate.TYPE_LINE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingTemplate item = getItem(position);
        // Divider heights are raw pixels, not dp: 20 for TYPE_SEPERATOR and 1 for TYPE_LINE, both
        // filled with an opaque light grey.
        if (!isEnabled(position)) {
            View divider = new View(context);
            divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    item.getType() == SettingTemplate.TYPE_SEPERATOR ? 20 : 1));
            divider.setBackgroundColor(0xFFE0E0E0);
            return divider;
        }
        // A new row is inflated on every call and convertView is not reused, so a row never
        // carries state from a recycled view, whether a divider or another entry.
        View view = LayoutInflater.from(context).inflate(R.layout.settings_item, parent, false);
        TextView title = view.findViewById(R.id.tv_title);
        TextView detail = view.findViewById(R.id.tv_detail);
        // The head row ignores its template's title and detail and always reads the live account
        // name and ID.
        if (item.getType() == SettingTemplate.TYPE_HEAD) {
            title.setText(Preferences.getString("zhanghao", ""));
            detail.setText("ID: " + DemoCache.getAccount());
        } else {
            title.setText(item.getTitle());
            detail.setText(item.getDetail());
        }
        // GONE removes the badge from layout, so it takes no space when off.
        view.findViewById(R.id.iv_badge).setVisibility(item.isBadge() ? View.VISIBLE : View.GONE);
        return view;
    }
}
