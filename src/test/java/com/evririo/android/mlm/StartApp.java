package com.evririo.android.mlm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Starts the program in its host (Robolectric) and does the host's part only: it starts the
 * activity that the manifest names as launcher and the one that it opens, prints the texts on
 * each screen and saves a PNG of the last one to target/screen.png. With -Dstart.loggedIn=true a
 * user of the server replacement (started here, as in the tests) logs in through the login screen
 * and goes through the first-run wizard to the drawer with the office. Run it with the README's
 * start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.loggedIn")) {
            System.out.println("[start] " + EMAIL + " logs in through the login screen and finishes the wizard");
            NavigationDrawerActivity drawer = startLoggedIn();
            runRequestedSync(drawer);
            show(drawer);
            return;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertTrue("the manifest names no launcher activity", !launchers.isEmpty());
        Activity launcher = start(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main);
        show(launcher);
        if (org.robolectric.Shadows.shadowOf(launcher).peekNextStartedActivity() != null) {
            show(startNext(launcher));
        }
    }

    private static void show(Activity shown) throws Exception {
        View root = shown.getWindow().getDecorView();
        System.out.println("[start] screen: " + shown.getClass().getName());
        printTexts(root);
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("[text] " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("[hint] " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
