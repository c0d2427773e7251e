/*
 * Lets the user enter an amount and an optional message for a single red packet, checks the amount
 * as it is typed, and posts it to the wallet server. A text watcher on the amount field keeps the
 * shared money field and the preview label current, and it makes the commit button clickable only
 * for amounts above 0 and at most 200. The commit button opens a confirmation dialog whose OK
 * action calls commitData. On a zero response code, commitData returns the packet id, words and
 * amount to the caller as an OK result and finishes.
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

public class SendRedPacketActivity extends UI implements View.OnClickListener {

    private EditText mEtMoney;
    private EditText mEtMessage;
    private TextView mTvMoney;
    private Button mBtCommit;
    /**
     * Amount last parsed from the money field; it is 0 when the field is empty or unparsable, and
     * commitData and the result intent both read it.
     */
    double money = 0;
    private KeyBoardUtils keyBoardUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_red_packet);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "发红包";
        setToolBar(R.id.toolbar, options);
        initView();
       // Built after the views exist and bound to the root layout; onBackPressed and both request
       // callbacks use its popup.
       keyBoardUtils = new KeyBoardUtils(this,R.id.root_rl);
    }

    private void initView() {
        mEtMoney = findViewById(R.id.et_money);
        mEtMessage = findViewById(R.id.et_message);
        mTvMoney = findViewById(R.id.tv_money);
        mBtCommit = findViewById(R.id.bt_commit);
        mBtCommit.setOnClickListener(this);
        // Starts unclickable so nothing can be sent until the watcher sees a valid amount.
        mBtCommit.setClickable(false);
        mEtMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                L.iz(charSequence+"beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                L.iz(charSequence+"onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                L.iz(s+"afterTextChanged");
                int posDot = s.indexOf(".");
                // keep at most two decimal places
                if (posDot >= 0 && (s.length() - posDot - 1) > 2) {
                    // Removes only the third decimal digit, so "12.345" becomes "12.34". Editing
                    // the Editable inside afterTextChanged fires the watcher again, so a longer
                    // tail is trimmed one character per pass.
                    editable.delete(posDot + 3, posDot + 4);
                }
                if(editable.toString().equals("")){
                    money =0;
                }else{
                    try {
                        money = Double.parseDouble(editable.toString());
                    } catch (NumberFormatException e) {
                        money = 0;
                        e.printStackTrace();
                    }
                }
                // The preview always shows two decimals, so 5 becomes "5.00".
                DecimalFormat df=new DecimalFormat("0.00");
                mTvMoney.setText(df.format(money) + "");

                if(money > 0){
                    // Amounts over 200 get the dimmed style and stay unclickable. The toast
                    // repeats on every text change while the amount is over the limit.
                    if(money > 200){
                        mBtCommit.setBackgroundColor(getResources().getColor(R.color.red_dack));
                        mBtCommit.setTextColor(getResources().getColor(R.color.white_dack));
                        mBtCommit.setClickable(false);
                        toast("单个红包金额不可超过200");
                    }else{
                        mBtCommit.setBackgroundColor(getResources().getColor(R.color.red2));
                        mBtCommit.setTextColor(getResources().getColor(R.color.white));
                        mBtCommit.setClickable(true);
                    }
                }else{
                    mBtCommit.setBackgroundColor(getResources().getColor(R.color.red_dack));
                    mBtCommit.setTextColor(getResources().getColor(R.color.white_dack));
                    mBtCommit.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(this, "发送红包", "是否确定发送红包？", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        commitData("");
                    }
                });
                // The dialog is shown only while the activity is still alive, so no window is
                // opened for a screen that is going away.
                if (!isFinishing() && !isDestroyedCompatible()) {
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A visible keyboard popup is closed first; back leaves the screen only when no popup is
        // showing.
        if (keyBoardUtils.getPop()!=null&&keyBoardUtils.getPop().isShowing()){
            keyBoardUtils.getPop().dismiss();
        }else{
            super.onBackPressed();
        }
    }

    private void commitData(String password) {
        String message;
        // An empty message falls back to the field's hint text.
        if (TextUtils.isEmpty(mEtMessage.getText().toString())){
            message = (String) mEtMessage.getHint();
        }else{
            message = mEtMessage.getText().toString();
        }
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        params.put("password",password);
        params.put("count","1");
        // The amount is sent as a rounded whole number of hundredths: 12.34 becomes 1234, and 1.15
        // * 100 = 114.99999999999999 rounds to 115.
        params.put("amount",Math.round(money * 100)  +"");
        params.put("words",message);
        params.put("rand","0");
        SignUtil.genParams(params);
        OkHttpUtils.post()
                .url(Host.SERVER_PREFIX + "/wallet/api/givered")
               .params(params)
                .build()
                .execute(new JsonCallback<SendRedPacket>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the popup closes and the screen stays open so the
                        // user can retry.
                        keyBoardUtils.dissmissPop();
                        hideProgressDialog();
                        toast("发红包失败,请重试");
                    }

                    @Override
                    public void onResponse(SendRedPacket response) {
                        hideProgressDialog();
                        // Code 0 means success; any other code keeps the screen open and shows the
                        // server's msg.
                        if(response.getCode() == 0){
                            keyBoardUtils.dissmissPop();
                            Intent intent = new Intent();
                            // RedPacketAction.sendRpMessage reads redid and words back from this
                            // intent; money is put as a double.
                            intent.putExtra("redid",response.getData().getRedid()+"");
                            intent.putExtra("words",response.getData().getWords());
                            intent.putExtra("money",money);
                            setResult(RESULT_OK,intent);
                            L.iz(response.getData().getRedid()+"getRedid");
                            L.iz(response.getData().getWords()+"getWords");
                            finish();
                        }else{
                            toast(response.getMsg());
                        }
                    }
                });
    }
}
