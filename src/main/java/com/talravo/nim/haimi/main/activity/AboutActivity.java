/*
 * Shows the installed version and asks the server whether a newer one exists. onCreate fills the
 * version label and keeps the status text and update button in fields, then calls checkUpdate.
 * checkUpdate posts the current version with signed parameters to Host.AppUpdate. The parsed
 * VersionBean then decides which of three messages appears, and whether the button is shown and
 * linked to the download address.
 */
package com.talravo.nim.haimi.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talravo.nim.haimi.BuildConfig;
import com.talravo.nim.haimi.Entity.VersionBean;
import com.talravo.nim.haimi.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于:版本号和新版本检查
 */
public class AboutActivity extends UI {

    /**
     * Both views are looked up in onCreate before checkUpdate starts, so the asynchronous callback
     * always finds them assigned.
     */
    private TextView updateText;
    private View updateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = getString(R.string.setting_about);
        setToolBar(R.id.toolbar, options);
        ((TextView) findView(R.id.version_text)).setText("版本 " + BuildConfig.VERSION_NAME);
        updateText = findView(R.id.update_text);
        updateBtn = findView(R.id.btn_update);
        checkUpdate();
    }

    /**
     * There are three outcomes. A nonzero code shows the server's own message. hasNewVersion equal
     * to "1" shows the new version with its description and reveals the button. Any other value
     * reports that the app is already current.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        params.put("version", BuildConfig.VERSION_NAME);
        // The version is put into the map before genParams runs, so the map it works on already
        // holds every request field.
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.AppUpdate).params(params).build().execute(new JsonCallback<VersionBean>() {
            @Override
            public void onResponse(VersionBean response) {
                if (response.getCode() != 0) {
                    updateText.setText(response.getMsg());
                } else if ("1".equals(response.data.hasNewVersion)) {
                    // The URL is copied into a final local because the anonymous click listener
                    // captures it.
                    final String url = response.data.url;
                    updateText.setText("发现新版本 " + response.data.currVersion + "\n" + response.data.description);
                    updateBtn.setVisibility(View.VISIBLE);
                    updateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW passes the link to whatever app on the device handles
                            // it, usually a browser.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                } else {
                    updateText.setText("已是最新版本");
                }
            }
        });
    }
}
