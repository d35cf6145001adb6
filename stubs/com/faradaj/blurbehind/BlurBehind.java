// Small replacement for the blur-behind library (com.faradaj.blurbehind), which no registry serves. execute()
// takes a picture of the activity's window, blurs it and keeps it; the runnable, which opens the
// next screen, then runs on the main thread, and that screen takes the blurred picture as its
// background with getBackgroundBitmap. The picture is blurred at a quarter of its size with a box
// blur run three times each way, which looks like a gaussian blur.
package com.faradaj.blurbehind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BlurBehind {

    private static final int SCALE = 4;
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    private static BlurBehind instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap blurred;

    private BlurBehind() {
    }

    public static synchronized BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    /**
     * Must be called on the main thread. A window that has no size yet gives no picture; the
     * runnable runs all the same.
     */
    public void execute(Activity activity, Runnable runnable) {
        View decorView = activity.getWindow().getDecorView();
        Bitmap picture = takePicture(decorView);
        blurred = picture != null ? blur(picture) : null;
        mainHandler.post(runnable);
    }

    /**
     * The blurred picture of the last execute(), stretched to the window; null when there is none.
     */
    public Drawable getBackgroundBitmap(Context context) {
        return blurred != null ? new BitmapDrawable(context.getResources(), blurred) : null;
    }

    private static Bitmap takePicture(View view) {
        int width = view.getWidth() / SCALE;
        int height = view.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        return bitmap;
    }

    private static Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur along lines of the image: each pixel becomes the mean of the 2 * RADIUS + 1
     * pixels around it on its line, edges repeated. step walks along a line, lineStep from one line
     * to the next, so the same code blurs rows and columns.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int pixel = in[start + clamp(i, length) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int leaving = in[start + clamp(i - RADIUS, length) * step];
                int entering = in[start + clamp(i + RADIUS + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
