/*
 * Asks the system for any image, then optionally center-crops it to the requested aspect ratio and
 * scales it to the requested size. The image is written as a JPEG in the cache directory, and its
 * path is returned under EXTRA_FILE_PATH. PickImageHelper fills in the options through the extras
 * defined here.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_FILE_PATH = "file_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (title != 0) {
            setTitle(title);
        }
        // The picker is launched only on first creation. After a recreation the pending result
        // still arrives, and launching again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled is the default result; it is replaced only once the image has been decoded and
        // saved.
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int w = getIntent().getIntExtra(EXTRA_WIDTH, 0);
                int h = getIntent().getIntExtra(EXTRA_HEIGHT, 0);
                if (getIntent().getBooleanExtra(EXTRA_CROP, false) && w > 0 && h > 0) {
                    int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                    // Finds the largest window with the target ratio. For a 1000x800 image and a
                    // 720x720 target, cw=1000 and ch=1000; since 1000 exceeds 800, ch becomes 800
                    // and cw becomes 800, and the crop starts at x=100, y=0.
                    int cw = bw, ch = bw * h / w;
                    if (ch > bh) {
                        ch = bh;
                        cw = bh * w / h;
                    }
                    bitmap = Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
                // The millisecond time in the name gives each pick its own file in the cache
                // directory.
                File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, success or failure, so the caller always receives a result.
        finish();
    }
}
