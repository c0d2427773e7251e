/*
 * Lets a logged-in user set a security question and answer. onCreate wires the views and calls
 * loadQuestion, which fetches the question list, stores it in mQuestions and prefills the question
 * field with a random entry. The selector dialog lets the user swap in another listed question.
 * The modify button runs setQuestion, which posts the cached user id, the question and the answer
 * to setAnswer. On a success code it sends the MSG_REFRESH_SECURITY_SET broadcast and then
 * finishes.
 */
package com.talravo.nim.haimi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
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

public class UserSecuritySetActivity extends UI implements View.OnClickListener{

    private EditText mMbQuestion;
    private EditText mMbAnswer;
    private TextView mTvSelectQuestion;
    private Button mBtnModify;


    /**
     * Stays null until questionList returns code 0. The selector click checks for that before
     * building its dialog.
     */
    public List<UserSecurityBean.Question> mQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_security_set);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString="设置密保问题";
        setToolBar(R.id.toolbar, options);
        initView();
        loadQuestion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_question:
                // Taps made before the list arrives, or after the request failed, are ignored.
                if(mQuestions == null){
                    break;
                }
                final CustomAlertDialog dialog1 = new CustomAlertDialog(this);
                dialog1.setTitle("选择问题");
                // Each listener holds its own final loop variable, so picking an item writes
                // exactly that question's text into the field.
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
                setQuestion();
                break;
        }
    }

    public void initView(){
        mMbQuestion = findViewById(R.id.mb_question);
        mTvSelectQuestion = findViewById(R.id.tv_select_question);
        mMbAnswer = findViewById(R.id.mb_answer);
        mBtnModify = findViewById(R.id.btn_modify);

        mTvSelectQuestion.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
    }
    private void setQuestion() {
        //判断是否完整
        String mbQuestion = mMbQuestion.getText().toString();
        String mbAnswer = mMbAnswer.getText().toString();
        // The question is read from the editable field, so a question the user typed is sent just
        // like a listed one. Only empty values are rejected, with the question checked first and
        // then the answer.
        if("".equals(mbQuestion)){
            toast("密保问题不可为空~");
        }else if("".equals(mbAnswer)){
            toast("密保答案不可为空~");
        }else{
            Map<String,String> params = new HashMap<String, String>();
            params.put("uid", DemoCache.getAccount());
            params.put("question",mbQuestion);
            params.put("answer",mbAnswer);
            SignUtil.genParams(params);
            PostFormBuilder builder = OkHttpUtils.post()
                    .url(Host.SERVER_PREFIX + "/user/api/setAnswer");
            builder.params(params).build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    if(response.getCode()==0){
                        toast(response.getMsg());
                        // The broadcast carries no extras and goes out before finish. Any receiver
                        // registered for that action learns about the change as this screen
                        // closes.
                        sendBroadcast(new Intent("MSG_REFRESH_SECURITY_SET"));
                        finish();
                    }else{
                        toast(response.getMsg());
                    }
                }
            });
        }
    }

    private void loadQuestion() {
        Map<String,String> params = new HashMap<String, String>();
        // The empty map still passes through the signing helper before it is attached, the same as
        // for the other requests.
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
                    // An empty list is kept, but the question field stays blank and the user has
                    // to type a question.
                    if(mQuestions.size()>0) {
                        // Math.random returns a value in [0,1), so the truncated product is a
                        // valid index. For example, with 3 questions a draw of 0.99 gives 2.97,
                        // which becomes index 2.
                        int index = (int) (Math.random() * mQuestions.size());
                        String question = mQuestions.get(index).question;
                        mMbQuestion.setText(question);

                    }
                }
            }
        });
    }

}
