/*
 * Lets the user reset a password with phone number, captcha and new password, with the mode chosen
 * by the launching Intent's type. Type "login" resets the login password through
 * /user/api/resetPass and leaves the phone field editable. Any other type resets the wallet
 * password through /wallet/api/resetPass, fixes the phone to the stored user phone and limits the
 * password to six numeric characters. Type "first" also hides the captcha row and sets isfirst, so
 * validation does not ask for a captcha. Both buttons go through onClick, and each action checks
 * its input with checkParams before it builds a signed POST.
 */
package com.talravo.nim.haimi.wallet;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.MyCountTimer;
import com.talravo.nim.haimi.config.preference.Preferences;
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

public class ModifyWalletPwdActivity extends UI implements View.OnClickListener {

    private TextView mSendCaptcha;
    private EditText mCaptcha;
    private EditText mPhone;
    private EditText mPwd;
    private Button mNext;
    private View ll_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe2);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "重置密码";
        setToolBar(R.id.toolbar, options);
        initView();
    }

    private void initView() {
        mPhone = findViewById(R.id.registe2_et_phone);
        mPwd = findViewById(R.id.registe2_et_pwd);
        mNext = findViewById(R.id.registe2_btn_next);
        mCaptcha = findViewById(R.id.et_captcha);
        mSendCaptcha = findViewById(R.id.tv_send_captcha);
        ll_code = findViewById(R.id.ll_code);
        mNext.setOnClickListener(this);
        mSendCaptcha.setOnClickListener(this);
        // The Intent type drives both this setup and the endpoint picked in onClick; a null type
        // fails both equals checks and falls into the wallet branch.
        if ("login".equals(getIntent().getType())) {
            mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            if ("first".equals(getIntent().getType())) {
                isfirst = true;
                ll_code.setVisibility(View.GONE);
            }
            // Wallet modes lock the phone to Preferences.getUserPhone(), so the captcha and the
            // reset go to the stored number; the LengthFilter cuts input off at six characters as
            // it is typed.
            mPhone.setEnabled(false);
            mPhone.setText(Preferences.getUserPhone());
            mPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            mPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_captcha:
                sendCaptcha();
                break;
            case R.id.registe2_btn_next:
                if ("login".equals(getIntent().getType())) {
                    modifyLoginPwd();
                }else {

                    modifyPwd();
                }
                break;
        }
    }

    /**
     * Checks only the phone, then disables the button before posting so repeated taps send no
     * further requests while one is pending. The button is re-enabled on a network error or a
     * non-zero code; on code 0 a MyCountTimer built with 60 and 1 is started on the same view.
     */
    private void sendCaptcha() {
        String phoneNum = mPhone.getText().toString();
        if (checkParams(phoneNum)) {
            mSendCaptcha.setEnabled(false);
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phoneNum);
            // Called after every field has been added, so it works on the complete map that is
            // sent.
            SignUtil.genParams(map);
            OkHttpUtils.post().url(Host.SERVER_PREFIX + "/other/api/sendCode").params(map).build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mSendCaptcha.setEnabled(true);
                }

                @Override
                public void onResponse(BaseBean response) {
                    if (response.getCode() == 0) {
                        toast("发送成功");
                        MyCountTimer timeCount = new MyCountTimer(60, 1, mSendCaptcha, "重新发送");
                        timeCount.start();
                    } else {
                        mSendCaptcha.setEnabled(true);
                    }
                }
            });

        }
    }

    /**
     * Set only in initView for type "first"; it is what lets checkParams(phone, pwd) accept an
     * empty captcha.
     */
    boolean isfirst = false;

    /**
     * Wallet reset sends the uid from DemoCache with the phone and password, and adds code only
     * when the captcha field is non-empty, as it usually is in "first" mode where the field is
     * hidden. Both outcomes toast the server message, but only code 0 closes the screen.
     */
    private void modifyPwd() {
        String phoneNum = mPhone.getText().toString();
        String pwd = mPwd.getText().toString();
        if (checkParams(phoneNum, pwd)) {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phoneNum);
            map.put("uid", DemoCache.getAccount());
            if (!TextUtils.isEmpty(mCaptcha.getText().toString())) {
                map.put("code", "" + mCaptcha.getText().toString());
            }
            map.put("password", pwd);
            SignUtil.genParams(map);
            OkHttpUtils.post().url(Host.SERVER_PREFIX + "/wallet/api/resetPass").params(map).build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    if (response.getCode() == 0) {
                        toast(response.getMsg());
                        ModifyWalletPwdActivity.this.finish();
                    }else {
                        toast(response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Login reset always sends code, even as an empty string, but here checkParams has already
     * rejected an empty captcha because isfirst stays false in login mode.
     */
    private void modifyLoginPwd() {
        String phoneNum = mPhone.getText().toString();
        String pwd = mPwd.getText().toString();
        if (checkParams(phoneNum, pwd)) {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phoneNum);
            map.put("code", mCaptcha.getText().toString());
            map.put("password", pwd);
            SignUtil.genParams(map);
            OkHttpUtils.post().url(Host.SERVER_PREFIX + "/user/api/resetPass").params(map).build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    if (response.getCode() == 0) {
                        toast(response.getMsg());
                        ModifyWalletPwdActivity.this.finish();
                    }else {
                        toast(response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * A phone passes only if it is non-empty, starts with "1" and is exactly 11 characters long.
     * For example "13800000000" passes, while "1380000000" (10 characters) and "23800000000" fail.
     * Characters after the first are not checked to be digits.
     */
    private boolean checkParams(String phoneNum) {
        if (phoneNum.isEmpty()) {
            toast("请输入手机号码");
            return false;
        } else if (!phoneNum.startsWith("1")) {
            toast("请输入正确的手机号码");
            return false;
        } else if (phoneNum.length() != 11) {
            toast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Applies the same phone rules, then requires a non-empty password, then a captcha unless
     * isfirst is set; the first rule that fails shows its own toast and stops the rest, so each
     * tap gives one message.
     */
    private boolean checkParams(String phoneNum, String pwd) {
        String curCaptcha = mCaptcha.getText().toString();
        if (phoneNum.isEmpty()) {
            toast("请输入手机号码");
            return false;
        } else if (!phoneNum.startsWith("1")) {
            toast("请输入正确的手机号码");
            return false;
        } else if (phoneNum.length() != 11) {
            toast("请输入正确的手机号码");
            return false;
        } else if (pwd.isEmpty()) {
            toast("请输入密码");
            return false;
        } else if (!isfirst && TextUtils.isEmpty(curCaptcha)) {
            toast("请输入验证码");
            return false;
        }
        return true;
    }
}
