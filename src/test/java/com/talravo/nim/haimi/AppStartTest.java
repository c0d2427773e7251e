/*
 * Boots the app under the shared test runner and checks the application class. It then saves a
 * phone and confirms the login screen prefills its account field from it. Finally it draws the
 * login window into a bitmap and writes it as target/launcher.png. Native graphics mode is needed
 * for drawing to produce real pixels.
 */
package com.talravo.nim.haimi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Also the program's start (see the README): saves the launcher screen as target/launcher.png. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsTheApplicationAndOpensTheLauncherWithTheSavedPhone() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NimApplication);
        // The phone is saved before the activity is built, so setup() sees it when filling the
        // account field.
        Preferences.saveUserPhone("13912345678");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13912345678", TestUtil.text(login, R.id.edit_login_account));
        View root = login.getWindow().getDecorView();
        // The decor view has been laid out by setup(), so its width and height are the real window
        // size used for the bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist. PNG is lossless and ignores the quality argument of 100.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
