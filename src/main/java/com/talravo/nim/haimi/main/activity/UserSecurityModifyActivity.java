/*
 * Lets a logged-in user replace their security question and answer. loadQuestion starts two
 * independent requests. questionList fills mQuestions and prefills the new-question field with a
 * random entry, while question loads the user's current question into the old-question field. The
 * two callbacks may arrive in either order; they write different fields, so their order does not
 * matter. The modify button runs setQuestion, which posts the user id, the old answer and the new
 * question and answer to modifyAnswer, and closes the screen on a success code.
 */
package com.talravo.nim.haimi.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.Entity.UserSecurityBean;
import com.talravo.nim.haimi.Entity.UserSecurityQuestionBean;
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

public class UserSecurityModifyActivity extends UI implements View.OnClickListener{

    /**
     * Shows the current question returned by the question endpoint. setQuestion does not read it;
     * only the old answer is sent.
     */
    private EditText mMbOldQuestion;
    private EditText mMbOldAnswer;
    private EditText mMbQuestion;
    private EditText mMbAnswer;
    private TextView mTvSelectQuestion;
    private Button mBtnModify;


    /**
     * Stays null until the list request succeeds. The selector dialog is built from it.
     */
    public List<UserSecurityBean.Question> mQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_security_modify);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString="修改密保问题";
        setToolBar(R.id.toolbar, options);
        initView();
        loadQuestion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_question:
                // Taps made before the list arrives are ignored instead of opening an empty
                // dialog.
                if(mQuestions == null){
                    break;
                }
                final CustomAlertDialog dialog1 = new CustomAlertDialog(this);
                dialog1.setTitle("选择问题");
                // Each listener captures its own final loop variable and writes that question's
                // text into the new-question field. This overwrites the random prefill or any
                // earlier choice.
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
        mMbOldQuestion = findViewById(R.id.mb_old_question);
        mMbOldAnswer = findViewById(R.id.mb_old_answer);
        mMbQuestion = findViewById(R.id.mb_question);
        mTvSelectQuestion = findViewById(R.id.tv_select_question);
        mMbAnswer = findViewById(R.id.mb_answer);
        mBtnModify = findViewById(R.id.btn_modify);

        mTvSelectQuestion.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
    }
    private void setQuestion() {
        //判断是否完整
        String mbOldAnswer = mMbOldAnswer.getText().toString();
        String mbQuestion = mMbQuestion.getText().toString();
        String mbAnswer = mMbAnswer.getText().toString();
        // The fields are checked in the order old answer, new question, new answer, and only the
        // first empty one gets a toast. Nothing is sent until all three are non-empty; values made
        // only of spaces still pass.
        if("".equals(mbOldAnswer)){
           toast("老密保答案不可为空~");
        }else if("".equals(mbQuestion)){
            toast("新密保问题不可为空~");
        }else if("".equals(mbAnswer)){
            toast("新密保答案不可为空~");
        }else{
            Map<String,String> params = new HashMap<String, String>();
            // The uid is read from DemoCache at the moment of the tap, so the change applies to
            // whichever account is cached then.
            params.put("uid", DemoCache.getAccount());
            params.put("oldanswer",mbOldAnswer);
            params.put("question",mbQuestion);
            params.put("answer",mbAnswer);
            // Signing runs after all four fields are in the map.
            SignUtil.genParams(params);
            PostFormBuilder builder = OkHttpUtils.post()
                    .url(Host.SERVER_PREFIX + "/user/api/modifyAnswer");
            builder.params(params).build().execute(new JsonCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    // Only code 0 closes the screen. Otherwise the server message is shown and
                    // every field keeps its content.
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

    private void loadQuestion() {
        Map<String,String> params = new HashMap<String, String>();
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
                    if(mQuestions.size()>0) {
                        // The product is always below the list size, so the truncated index stays
                        // in range. For example, with 6 questions a draw of 0.5 gives 3.0, which
                        // is index 3.
                        int index = (int) (Math.random() * mQuestions.size());
                        String question = mQuestions.get(index).question;
                        mMbQuestion.setText(question);

                    }
                }
            }
        });

        // A separate map keeps the uid out of the list request, whose map has already been handed
        // to the first builder.
        Map<String,String> params2 = new HashMap<String, String>();
        params2.put("uid", DemoCache.getAccount());
        SignUtil.genParams(params2);
        // The builder variable is reused, but execute has already started the first request, so
        // reassigning the variable does not affect that call.
        builder = OkHttpUtils.post()
                .url(Host.SERVER_PREFIX + "/user/api/question");
        builder.params(params2).build().execute(new JsonCallback<UserSecurityQuestionBean>() {
            @Override
            public void onResponse(UserSecurityQuestionBean response) {
                // On a non-zero code the old-question field stays empty and only the server
                // message is shown.
                if(response.getCode()!=0){
                    toast(response.getMsg());
                }else{
                    String question = response.data.question;
                    mMbOldQuestion.setText(question);
                }
            }
        });

    }

}
