/*
 * Lets the user send a red packet to a group in one of two modes: fixed, where the entered amount
 * is paid to each packet, or random, where it is the total split among packets. Text watchers on
 * the amount and count fields keep money and count current and call checkMoney, which checks the
 * 200 per-packet limit, shows the total and enables or disables the send button. Sending asks for
 * confirmation, then commitData posts the signed request with the amount in hundredths. On success
 * the new packet's id, message and money go back to the caller as the activity result and the
 * screen closes.
 */
package com.talravo.nim.haimi.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.SendRedPacket;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.paypassword.KeyBoardUtils;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.util.SignUtil;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.log.L;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SendGroupRedPacketActivity extends UI implements View.OnClickListener {


    private EditText mEtMoney;
    private EditText mEtMessage;
    private TextView mTvMoney;
    private Button mBtCommit;
    /**
     * Per-packet amount in fixed mode, total amount in random mode; 0 when the field is empty or
     * cannot be parsed.
     */
    double money = 0;
    private TextView mTvGroupCount;
    /**
     * Packet count from et_count; 0 when the field is empty.
     */
    int count = 0;
    private TextView mTvChangeTips;
    private TextView mTvChange;
    private EditText mEtCount;
    /**
     * Starts false, so the screen opens in random mode until tv_change is tapped.
     */
    boolean isNormal;
    private TextView mTv1;
    private TextView mTvPin;
    private KeyBoardUtils keyBoardUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_group_red_packet);
        ToolBarOptions navigateBarOptions = new NimToolBarOptions();
        navigateBarOptions.titleString = "发红包";
        setToolBar(R.id.toolbar, navigateBarOptions);
        initView();
        // The keyboard helper's popup is closed by back presses and after a send attempt finishes.
        keyBoardUtils = new KeyBoardUtils(this, R.id.root_rl);
    }

    private void initView() {
        mEtMoney = findViewById(R.id.et_money);//金额
        mEtMessage = findViewById(R.id.et_message);//留言
        mTvMoney = findViewById(R.id.tv_money);//总金额

        mBtCommit = findViewById(R.id.bt_commit);
        mBtCommit.setOnClickListener(this);
        // Stays unclickable until checkMoney finds a valid amount and count.
        mBtCommit.setClickable(false);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                L.iz(charSequence + "beforeTextChanged");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                L.iz(charSequence + "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                L.iz(editable.toString() + "afterTextChanged");
                String temp = editable.toString();
                // 保证小数点后两位
                int posDot = temp.indexOf(".");
                if (posDot >= 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
                if (TextUtils.isEmpty(editable.toString())) {
                    money = 0;
                } else {
                    // Text that is not a number, such as a lone ".", counts as 0 and keeps the
                    // button disabled.
                    try {
                        money = Double.parseDouble(editable.toString());
                    } catch (NumberFormatException e) {
                        money = 0;
                        e.printStackTrace();
                    }
                }
                checkMoney();

            }
        });

        mTvPin = findViewById(R.id.tv_pin);
        mTv1 = findViewById(R.id.tv_1);
        mTvChangeTips = findViewById(R.id.tv_change_tips);
        mTvChange = findViewById(R.id.tv_change);
        mTvChange.setOnClickListener(this);
        mEtCount = findViewById(R.id.et_count);//红包个数

        mTvGroupCount = findViewById(R.id.tv_group_count);
        mTvGroupCount.setText("本群共" + getIntent().getStringExtra("member") + "人");

        mEtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty count field sets count to 0, which keeps the button disabled.
                if (TextUtils.isEmpty(editable.toString())) {
                    count = 0;
                } else {
                    count = Integer.parseInt(editable.toString());
                }

                checkMoney();
            }
        });

    }

    /**
     * Fixed mode limits the entered amount to 200 and shows money × count, e.g. 1.5 × 4 gives
     * "¥6.00"; random mode limits money / count to 200 and shows money itself, e.g. 500 over 2
     * packets is 250, which disables the button.
     */
    private void checkMoney() {
        if (isNormal) {
            if (money > 0 && count > 0 && money <= 200) {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red2));
                mBtCommit.setTextColor(getResources().getColor(R.color.white));
                mBtCommit.setClickable(true);
                DecimalFormat df = new DecimalFormat("0.00");
                mTvMoney.setText("¥" + df.format(money * count));
            } else {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red_dack));
                mBtCommit.setTextColor(getResources().getColor(R.color.white_dack));
                mBtCommit.setClickable(false);
                // The limit toast appears only once a count is entered, and it repeats on each
                // edit while over the limit.
                if (count > 0 && money > 200) {
                    toast("单个红包金额不可超过200");
                }
                mTvMoney.setText("¥0.00");
            }
        } else {
            if (money > 0 && count > 0 && (money / count) <= 200) {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red2));
                mBtCommit.setTextColor(getResources().getColor(R.color.white));
                mBtCommit.setClickable(true);
                DecimalFormat df = new DecimalFormat("0.00");
                mTvMoney.setText("¥" + df.format(money));
            } else {
                mBtCommit.setBackgroundColor(getResources().getColor(R.color.red_dack));
                mBtCommit.setTextColor(getResources().getColor(R.color.white_dack));
                mBtCommit.setClickable(false);
                if (count > 0 && (money / count) > 200) {
                    toast("单个红包金额不可超过200");
                }
                mTvMoney.setText("¥0.00");
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change:
                // Clearing both fields fires their watchers, so checkMoney reruns under the new
                // mode; money and count are then zeroed explicitly as well.
                isNormal = !isNormal;
                mEtCount.setText("");
                mEtMoney.setText("");
                money = 0;
                count = 0;
                if (isNormal) {
                    mTvPin.setVisibility(View.GONE);
                    mTvChangeTips.setText("群里每个人收到固定金额");
                    mTvChange.setText("改为拼手气红包");
                    mTv1.setText("单个金额");
                } else {
                    mTvPin.setVisibility(View.VISIBLE);
                    mTvChangeTips.setText("每个人抽到的金额随机");
                    mTvChange.setText("改为普通红包");
                    mTv1.setText("总金额");
                }
                break;
            case R.id.bt_commit:
                // Nothing is sent until the user confirms, and commitData gets an empty password.
                EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(SendGroupRedPacketActivity.this,
                        "发送红包",
                        "确定要发红包吗？",
                        true,
                        new EasyAlertDialogHelper.OnDialogActionListener() {

                            @Override
                            public void doCancelAction() {

                            }

                            @Override
                            public void doOkAction() {
                                commitData("");
                            }
                        });
                // The dialog is shown only while the activity is not finishing or destroyed.
                if (!isFinishing() && !isDestroyedCompatible()) {
                    dialog.show();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes the open keyboard popup.
        if (keyBoardUtils.getPop() != null && keyBoardUtils.getPop().isShowing()) {
            keyBoardUtils.getPop().dismiss();
        } else {
            super.onBackPressed();
        }

    }

    private void commitData(final String password) {
        String words = "";
        // An empty message falls back to the field's hint text as the words sent.
        if (TextUtils.isEmpty(mEtMessage.getText().toString())) {
            words = (String) mEtMessage.getHint();
        } else {
            words = mEtMessage.getText().toString();
        }

        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        params.put("password", password);
        params.put("count", mEtCount.getText().toString());
        params.put("words", words);
        // Amounts go in hundredths: fixed mode sends money × count, e.g. 1.5 × 4 → 600; random
        // sends money, e.g. 12.34 → 1234. Math.round absorbs float error, as 0.29 × 100 =
        // 28.999999999999996 becomes 29.
        if (isNormal) {
            params.put("rand", "0");
            params.put("amount", Math.round(money * count * 100) + "");
        } else {
            params.put("rand", "1");
            params.put("amount", Math.round(money * 100) + "");
        }
        SignUtil.genParams(params);
        OkHttpUtils.post().url(Host.SERVER_PREFIX + "/wallet/api/givered").params(params).build().execute(new JsonCallback<SendRedPacket>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the popup and progress dialog close and the screen stays open
                // for a retry.
                keyBoardUtils.dissmissPop();
                hideProgressDialog();
                toast("发红包失败,请重试");
            }

            @Override
            public void onResponse(SendRedPacket response) {
                hideProgressDialog();
                // Code 0 means success; any other code only shows the server message and leaves
                // the screen and popup as they are.
                if (response.getCode() == 0) {//成功
                    keyBoardUtils.dissmissPop();
                    Intent intent = new Intent();
                    intent.putExtra("redid", response.getData().getRedid() + "");
                    intent.putExtra("words", response.getData().getWords());
                    // The returned money is the entered amount: per packet in fixed mode, the
                    // total in random mode.
                    intent.putExtra("money", money);
                    setResult(RESULT_OK, intent);
                    L.iz(response.getData().getRedid() + "getRedid");
                    L.iz(response.getData().getWords() + "getWords");
                    finish();
                } else {
                    toast(response.getMsg());
                }
            }
        });
    }


}
