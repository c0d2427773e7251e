/*
 * Lets a logged-in user change their password. A tap on the next button runs commit, which checks
 * the three fields locally and then posts the cached account id with the old and new passwords to
 * the modifyPass endpoint. A progress dialog is shown before the request and hidden in both the
 * success and the error callback. On a success code the two zixun preference entries are blanked,
 * MainActivity.logout runs, this screen finishes and the NIM session is logged out, so the user
 * has to sign in again.
 */
package com.talravo.nim.haimi.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.util.SignUtil;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.impl.preference.Preferences2;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ChangePwdActivity extends UI implements View.OnClickListener{

    private EditText mEtPwdOld;
    private EditText mEtPwdNew;
    private EditText mEtPwdNew2;

    private Button mRegiste2BtnNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString="修改密码";
        setToolBar(R.id.toolbar, options);
        initView();
    }

    private void initView() {
        mEtPwdOld = findViewById(R.id.et_pwd_old);
        mEtPwdNew = findViewById(R.id.et_pwd_new);
        mEtPwdNew2 = findViewById(R.id.et_pwd_new2);

        mRegiste2BtnNext = findViewById(R.id.registe2_btn_next);
        mRegiste2BtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.registe2_btn_next:
                commit();
                break;
            default:
                break;
        }
    }

    private void commit() {
        String old = mEtPwdOld.getText().toString();
        String new1 = mEtPwdNew.getText().toString();
        String new2 = mEtPwdNew2.getText().toString();
        // The checks run in order and return at the first failure, so one tap shows at most one
        // toast. For example, an empty old password is reported even when the two new passwords
        // also differ.
        if(TextUtils.isEmpty(old)){
            toast("请输入原密码");
            return ;
        }
        if(TextUtils.isEmpty(new1)){
            toast("请输入新密码");
            return ;
        }
        if(TextUtils.isEmpty(new2)){
            toast("请确认新密码");
            return ;
        }
        // Only exact equality passes and nothing is trimmed, so "abc" and "abc " count as
        // different.
        if(!new1.equals(new2)){
            toast("两次密码输入不一致");
            return ;
        }
        showProgressDialog();
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid", DemoCache.getAccount());
        map.put("oldpass",old);
        map.put("newpass",new1);
        map.put("renewpass",new2);
        // SignUtil.genParams is called only after all four fields are in the map, so whatever it
        // computes sees the final contents.
        SignUtil.genParams(map);
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Host.SERVER_PREFIX + "/user/api/modifyPass");
        builder.params(map).build().execute(new JsonCallback<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                hideProgressDialog();
                // Code 0 means success. Any other code only shows the server message and leaves
                // the typed fields as they are for another try.
                if(response.getCode()==0){
                    toast(response.getMsg());
                    Preferences2.saveString("zixun_url","");
                    Preferences2.saveString("zixun_title","");
                    MainActivity.logout(ChangePwdActivity.this, false);
                    finish();
                    NIMClient.getService(AuthService.class).logout();
                }else {
                    toast(response.getMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // super.onError keeps JsonCallback's own error handling. Hiding the dialog
                // afterwards keeps a network failure from leaving it on screen.
                super.onError(call, e, id);
                hideProgressDialog();
            }
        });
    }
}
