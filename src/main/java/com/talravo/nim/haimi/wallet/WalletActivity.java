/*
 * Shows the signed-in user's wallet balance and links to the detail, cash and password screens.
 * getData loads the balance with a signed GET that carries the account uid, once at startup and
 * again whenever a screen started for a result returns. A response code of 2 makes checkPwd offer
 * to set a payment password, and the wallet screen closes whichever answer the user gives.
 */
package com.talravo.nim.haimi.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BalanceBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.EaseAlertDialog;
import com.talravo.nim.haimi.common.FunUtils;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletActivity extends UI implements View.OnClickListener {

    private TextView mTvMoney;
    private Button mBtChongzhi;
    private Button mBtTixian;
    private TextView mTvWangji;
    private TextView mTvXiugai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "我的钱包";
        setToolBar(R.id.toolbar, options);
        // initActionbar runs after setContentView and setToolBar so the right-hand text view can
        // be found.
        initActionbar();
        initView();

    }

    private void initView() {
        mTvMoney = findViewById(R.id.tv_money);
        mBtChongzhi = findViewById(R.id.bt_chongzhi);
        mBtChongzhi.setOnClickListener(this);
        mBtTixian = findViewById(R.id.bt_tixian);
        mBtTixian.setOnClickListener(this);
        mTvWangji = findViewById(R.id.tv_wangji);
        mTvXiugai = findViewById(R.id.tv_xiugai);
        mTvWangji.setOnClickListener(this);
        mTvXiugai.setOnClickListener(this);
        // tv_wangji is hidden from the start; the balance request is sent once here as the last
        // setup step.
        mTvWangji.setVisibility(View.INVISIBLE);
        getData();
    }

    private void initActionbar() {
        TextView toolbarView = findView(R.id.action_bar_right_clickable_textview);
        toolbarView.setText("零钱明细");
        toolbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, WalletDetailActivity.class));
            }
        });
    }

    /**
     * Nothing is refreshed here; the balance reloads only from initView and onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The progress dialog is hidden in both callbacks so it never stays up. Code 0 shows "¥"
     * followed by FunUtils.formatRMB of the balance; code 2 opens the set-password dialog and
     * toasts the server message; any other code leaves the amount unchanged.
     */
    private void getData() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        SignUtil.genParams(params);
        OkHttpUtils.get().url(Host.Wallet_detail).params(params).build().execute(new JsonCallback<BalanceBean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideProgressDialog();
            }

            @Override
            public void onResponse(BalanceBean response) {
                hideProgressDialog();
                if (response.getCode() == 0) {
                    mTvMoney.setText("¥" + FunUtils.formatRMB(response.getData().getBalance()));
                }else if (response.getCode() == 2){
                    checkPwd();
                    toast(response.getMsg());
                }
            }
        });
    }

    void checkPwd() {
        // Cancelling finishes the wallet. Confirming opens ModifyWalletPwdActivity with type
        // "first", which skips the captcha there, and then also finishes the wallet.
        new EaseAlertDialog(this, "提示", "还没有设置支付密码,是否设置?", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (!confirmed) {
                    finish();
                }else{
                    startActivity(new Intent(WalletActivity.this,ModifyWalletPwdActivity.class).setType("first"));
                    finish();
                }
            }
        }, true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_tixian:
                // Request code 2 is never checked; onActivityResult reloads on any return.
                startActivityForResult(new Intent(this, WalletCashActivity.class), 2);
                break;
            case R.id.tv_wangji:
                // No type is set, so ModifyWalletPwdActivity runs its wallet-reset branch and
                // requires a captcha.
                startActivity(new Intent(this, ModifyWalletPwdActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the requestCode and resultCode, so the balance shown after returning
        // from the cash screen comes fresh from the server.
        getData();
    }
}
