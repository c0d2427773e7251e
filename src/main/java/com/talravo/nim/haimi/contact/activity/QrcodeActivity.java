/*
 * Shows a 400 by 400 QR code for text built as the Host prefix, type and id joined by slashes, the
 * same form that LikeUtil.ScanQrCode splits. The start method puts type and id in the intent, and
 * onCreate reads them back, encodes the text and paints the result into a bitmap.
 */
package com.talravo.nim.haimi.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talravo.nim.haimi.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 二维码名片:内容为 qrcode/类型/id
 */
public class QrcodeActivity extends UI {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ID = "id";
    private static final int SIZE = 400;

    public static void start(Context context, String type, String id) {
        Intent intent = new Intent(context, QrcodeActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        // Starting an activity from a non-activity context such as the application needs a new
        // task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "群二维码";
        setToolBar(R.id.toolbar, options);
        // A missing extra is concatenated as the text null, so the code still encodes but holds
        // that word instead of an id.
        String text = Host.QRCODE_PRE + "/" + getIntent().getStringExtra(EXTRA_TYPE) + "/" + getIntent().getStringExtra(EXTRA_ID);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    // Each module set in the matrix becomes a black pixel and every other pixel
                    // white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findView(R.id.iv_qrcode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the image view keeps whatever the layout gave it and only a toast
            // reports the failure.
            toast("二维码生成失败");
        }
    }
}
