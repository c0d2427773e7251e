/*
 * Lets a user who cannot sign in set a new password by answering a security question. onCreate
 * wires the views and then calls loadQuestion, which fetches the question list, keeps it in
 * mQuestions and puts a randomly chosen entry into the question field. Tapping the selector opens
 * a dialog built from that list. The modify button runs modifyPwd, which posts the account, new
 * password and answer to resetPassBySecurity and closes the screen on a success code.
 */
package com.talravo.nim.haimi.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.Entity.UserSecurityBean;
import com.talravo.nim.haimi.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResetPasswordActivity extends UI implements View.OnClickListener{
    private EditText mMbAccount;
    private EditText mNewPassword;
    private EditText mMbQuestion;
    private TextView mTvSelectQuestion;
    private EditText mMbAnswer;
    private Button mBtnModify;

    /**
     * Stays null until questionList returns code 0. The response callback writes it and the
     * selector click reads it.
     */
    public List<UserSecurityBean.Question> mQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString="重置密码";
        setToolBar(R.id.toolbar, options);

        initView();
        loadQuestion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_question:
                // Before the list has arrived, or when its request failed, a tap on the selector
                // does nothing.
                if(mQuestions == null){
                    break;
                }
                final CustomAlertDialog dialog1 = new CustomAlertDialog(this);
                dialog1.setTitle("选择问题");
                // Each listener captures its own final loop variable, so choosing an item copies
                // that question's text into the field and replaces the random prefill.
                for(final UserSecurityBean.Question question:mQuestions){
                    dialog1.addItem(question.question, new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            mMbQuestion.setText(question.question);
                        }
                    });
                }
                dialog1.show();
                break;
            case R.id.btn_modify:
                modifyPwd();
                break;
        }
    }

    public void initView(){
        mMbAccount = findView(R.id.mb_account);
        mNewPassword = findViewById(R.id.new_password);
        mMbQuestion = findViewById(R.id.mb_question);
        mTvSelectQuestion = findViewById(R.id.tv_select_question);
        mMbAnswer = findViewById(R.id.mb_answer);
        mBtnModify = findViewById(R.id.btn_modify);

        mTvSelectQuestion.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
    }
    private void modifyPwd() {
        //判断是否完整
        String account = mMbAccount.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String mbAnswer = mMbAnswer.getText().toString();
        // Only completely empty strings are rejected, so a value made only of spaces passes and is
        // sent as typed. Only the first empty field in this order gets a toast.
        if("".equals(account)){
           toast("账号不可为空~");
        }else if("".equals(newPassword)){
            toast("新密码不可为空~");
        }else if("".equals(mbAnswer)){
            toast("密码答案不可为空~");
        }else{
            Map<String,String> params = new HashMap<String, String>();
            params.put("account",account);
            params.put("newpassword",newPassword);
            params.put("answer",mbAnswer);
            // The helper runs after all three fields are in the map and before the map is attached
            // to the form.
            SignUtil.genParams(params);
            PostFormBuilder builder = OkHttpUtils.post()
                    .url(Host.SERVER_PREFIX + "/user/api/resetPassBySecurity");
            builder.params(params).build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    // A success code shows the server message and closes the screen. Any other
                    // code shows the message and keeps the entered values.
                    if(response.getCode()==0){
                        toast(response.getMsg());
                        finish();
                    }else{
                        toast(response.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 问题列表
     */
    private void loadQuestion() {
        Map<String,String> params = new HashMap<String, String>();
        // The map is empty, but it still goes through SignUtil.genParams, so the list request
        // carries whatever that helper puts into it.
        SignUtil.genParams(params);
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Host.SERVER_PREFIX + "/user/api/questionList");
        builder.params(params).build().execute(new JsonCallback<UserSecurityBean>() {
            @Override
            public void onResponse(UserSecurityBean response) {
                if(response.getCode()!=0){
                    toast(response.getMsg());
                }else{
                    mQuestions = response.data;
                    // An empty list is stored, but the question field is left untouched.
                    if(mQuestions.size()>0) {
                        // Math.random returns a value in [0,1), so the product stays below size
                        // and the cast truncates it to a valid index. For example, with 4
                        // questions a draw of 0.8 gives 3.2, which becomes index 3.
                        int index = (int) (Math.random() * mQuestions.size());
                        String question = mQuestions.get(index).question;
                        mMbQuestion.setText(question);

                    }
                }
            }
        });

    }

}
