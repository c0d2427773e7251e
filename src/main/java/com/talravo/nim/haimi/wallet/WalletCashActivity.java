/*
 * Lets the user request a withdrawal of wallet balance to an external account. The user enters an
 * account name, number and amount, and picks the account kind in a spinner, which is stored in
 * acttype. The user can also upload a cropped image whose returned URL becomes imgpath. Both
 * values are kept in fields and read only when the request is built. The submit button validates
 * the three inputs, asks for confirmation and then posts a signed request, closing the screen on
 * success. The image upload runs on its own, so it must finish before submitting for its URL to be
 * sent.
 */
package com.talravo.nim.haimi.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.BaseBean;
import com.talravo.nim.haimi.Entity.UpLoadImgBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.paypassword.KeyBoardUtils;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WalletCashActivity extends UI implements View.OnClickListener {
    private TextView mTv2;
    private TextView mTv4;
    /**
     * Account kind sent to the server, kept in step with the spinner selection.
     */
    String acttype="0";
    /**
     * URL returned by the latest successful image upload; sent with the withdrawal request.
     */
    String imgpath="";
    private EditText mEtName;
    private EditText mEtNumber;
    private EditText mEtAmount;
    private TextView mTv5;
    private Button mBtChongzhi;
    private ImageView mIvCard;
    private TextView mTvFixCard;
    private LinearLayout mRootRl;
    /**
     * Built with the root layout id; its popup is dismissed on back press, after a network error
     * and after an accepted request.
     */
    private KeyBoardUtils keyBoardUtils;
    private Spinner mSpinner1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_cash);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "零钱提现";
        setToolBar(R.id.toolbar, options);
        initView();
    }

    private void initView() {
        mEtAmount=findViewById(R.id.et_amount);
        mBtChongzhi = findViewById(R.id.bt_chongzhi);
        mBtChongzhi.setOnClickListener(this);

        // Trims the amount to two decimals, matching the cent conversion in commitData.
        mEtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

                // keep at most two digits after the decimal point
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                if (posDot < 0) return;
                // Example: "12.345" has its dot at index 2, so 6 - 2 - 1 = 3 decimals and
                // delete(5, 6) drops the final '5'. Changing the Editable calls this watcher
                // again, and the second pass sees two decimals and returns.
                if (temp.length() - posDot - 1 > 2) {
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });


        keyBoardUtils = new KeyBoardUtils(this, R.id.root_rl);
        mEtName=findViewById(R.id.et_name);
        mEtNumber=findViewById(R.id.et_number);
        mSpinner1=findViewById(R.id.spinner1);

        mEtName=findViewById(R.id.et_name);
        mEtName.setOnClickListener(this);
        mTv4=findViewById(R.id.tv4);
        mEtNumber=findViewById(R.id.et_number);
        mEtNumber.setOnClickListener(this);
        mTv2=findViewById(R.id.tv2);
        mEtAmount=findViewById(R.id.et_amount);
        mEtAmount.setOnClickListener(this);
        mTv5=findViewById(R.id.tv5);

        mIvCard=findViewById(R.id.iv_card);
        mIvCard.setOnClickListener(this);
        mTvFixCard=findViewById(R.id.tv_fix_card);
        mRootRl=findViewById(R.id.root_rl);
        mTvFixCard.setOnClickListener(this);

        mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 maps to "0"; every other position maps to "1" and changes the
                // account field's label.
                if(position==0){
                    acttype="0";
                    mTv4.setText("支付宝账号");
                }else{
                    acttype="1";
                    mTv4.setText("微信账号");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_chongzhi:

                // Checks run in the order name, number, amount, and the first empty field stops
                // with a toast; whether the amount is a number is checked later, in commitData.
                if(TextUtils.isEmpty(mEtName.getText().toString())){
                    toast("请输入平台名称");
                    return;
                }

                if(TextUtils.isEmpty(mEtNumber.getText().toString())){
                    toast("请输入平台账号");
                    return;
                }

                if(TextUtils.isEmpty(mEtAmount.getText().toString())){
                    toast("请输入提现金额");
                    return;
                }

                EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(this, "零钱提现", "确定要申请提现吗？", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        // The request is sent only from the OK button; cancel does nothing.
                        commitData("");
                    }
                });
                // Showing a dialog on a finishing or destroyed activity fails, so the dialog is
                // shown only while the screen is still alive.
                if (!isFinishing() && !isDestroyedCompatible()) {
                    dialog.show();
                }

                break;

            case R.id.tv_fix_card:
            case R.id.iv_card:
                // Both the image and its text start the same picker: one image, cropped to 720 by
                // 720 pixels, returned through onActivityResult under PICK_QRCODE_REQUEST.
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.titleResId = R.string.set_cash_qrcode;
                option.crop = true;
                option.multiSelect = false;
                option.cropOutputImageWidth = 720;
                option.cropOutputImageHeight = 720;
                PickImageHelper.pickImage(this, PICK_QRCODE_REQUEST, option);
                break;
        }
    }

    /**
     * Parses the amount, sends it in cents and closes the screen when the server answers code 0.
     * An amount that cannot be parsed leaves money at 0, so it gets the same toast as a typed
     * zero. Example: "12.34" becomes Math.round(1234.0) = 1234, and rounding absorbs double errors
     * such as 0.29 * 100 = 28.999..., which becomes 29.
     */
    private void commitData(String password) {
        double money = 0;
        try {
            money = Double.parseDouble(mEtAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (money == 0) {
            toast("请正确输入金额");
        } else {

            String name = mEtName.getText().toString();
            String num = mEtNumber.getText().toString();
            showProgressDialog();
            Map<String, String> params = new HashMap<>();
            params.put("uid", DemoCache.getAccount());
            params.put("amount",""+Math.round(100*money));
            params.put("password",password);
            params.put("acttype",acttype);
            params.put("username",name);
            params.put("account",num);
            params.put("imgpath",imgpath);
            // Called after every parameter has been put, on the same map that is then posted.
            SignUtil.genParams(params);
            OkHttpUtils
                    .post()
                    .url(Host.SERVER_PREFIX + "/wallet/api/withdraw")
                    .params(params)
                    .build()
                    .execute(new JsonCallback<BaseBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Errors hide the progress dialog and the keyboard popup but keep the
                            // screen and its inputs, so the user can retry.
                            keyBoardUtils.dissmissPop();
                            hideProgressDialog();
                            toast("提现失败,请重试");
                        }

                        @Override
                        public void onResponse(BaseBean response) {

                            hideProgressDialog();
                                // Code 0 is the only success; any other code shows the server's
                                // message and keeps the screen open.
                                if (response.getCode() == 0) {
                                    keyBoardUtils.dissmissPop();
                                    toast("申请提现成功");
                                    finish();
                                } else {
                                    toast(response.getMsg());
                                }
                            }

                    });
        }
    }

    @Override
    public void onBackPressed() {
        // A visible keyboard popup takes the first back press; only a later press leaves the
        // screen.
        if (keyBoardUtils.getPop() != null && keyBoardUtils.getPop().isShowing()) {
            keyBoardUtils.getPop().dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request code that pairs pickImage with onActivityResult; only results carrying it are
     * handled.
     */
    private static final int PICK_QRCODE_REQUEST = 0x101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_QRCODE_REQUEST) {
            // The picker returns the cropped image's path in the file_path extra.
            String path = data.getStringExtra("file_path");
            updateQrcode(path);
        }
    }
    /**
     * Uploads the picked image with a signed uid. On code 0 with data, it stores the returned URL
     * in imgpath and loads it into mIvCard with Glide. An empty path or a missing file does
     * nothing, and a failed upload leaves the previous imgpath in place.
     */
    private void updateQrcode(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if(file.exists()){
            showProgressDialog();

            Map<String, String> params = new HashMap<>();
            params.put("uid", DemoCache.getAccount());
            SignUtil.genParams(params);

            OkHttpUtils.post()
                    .url(Host.SERVER_PREFIX + "/other/api/uploadimage")
                    .params(params)
                    .addFile("image", "qrcode", file)
                    .build()
                    .execute(new JsonCallback<UpLoadImgBean>() {
                        @Override
                        public void onResponse(UpLoadImgBean baseBean) {
                            hideProgressDialog();
                            if (baseBean != null) {
                                if (baseBean.getCode() == 0) {
                                    if(baseBean.getData()!=null){
                                        imgpath=baseBean.getData().getImage();
                                        Glide.with(WalletCashActivity.this)
                                                .load(imgpath)
                                                .into(mIvCard);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            hideProgressDialog();
                            Toast.makeText(WalletCashActivity.this, "上传失败请重试", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

}
