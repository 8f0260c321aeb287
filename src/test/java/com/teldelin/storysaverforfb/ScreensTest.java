/*
 * Builds HowToDownload and StoriesFullViewActivity directly, with no other screen leading to them.
 * The walk-through test taps btn_next with raw touch events and, after each tap, checks the pager
 * page, the three dots and which of the two buttons shows. The full-view test writes a small red
 * PNG to the cache, passes its path as the ImageDataFile extra, waits for the preview to get a
 * drawable and samples its centre pixel. A second instance with no extra must show nothing, and
 * both must close from img_View_Close.
 */
package com.teldelin.storysaverforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.teldelin.storysaverforfb.activities.HowToDownload;
import com.teldelin.storysaverforfb.activities.StoriesFullViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The two screens that the app registers and opens by intent alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Sends one event at (1, 1), just inside the view's top-left corner, then idles the main
     * looper. This way work the view posts, such as the click a View runs after ACTION_UP, has
     * happened before the caller asserts.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Example: page 1 expects dot 1 in dots_active and dots 0 and 2 in dots_inactive, with
     * btn_next visible and btn_lets_go invisible; only page 2 swaps the two buttons.
     */
    private static void assertPage(HowToDownload screen, int page) {
        assertEquals(page, ((ViewPager) screen.findViewById(R.id.slider)).getCurrentItem());
        LinearLayout dots = screen.findViewById(R.id.dots);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            int color = ContextCompat.getColor(screen, i == page ? R.color.dots_active : R.color.dots_inactive);
            assertEquals(color, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
        assertEquals(page == 2 ? View.INVISIBLE : View.VISIBLE, screen.findViewById(R.id.btn_next).getVisibility());
        assertEquals(page == 2 ? View.VISIBLE : View.INVISIBLE, screen.findViewById(R.id.btn_lets_go).getVisibility());
    }

    @Test
    public void howToDownloadWalksThreePagesAndCloses() {
        HowToDownload screen = Robolectric.buildActivity(HowToDownload.class).setup().get();
        assertPage(screen, 0);
        View next = screen.findViewById(R.id.btn_next);
        // DOWN then UP make one tap, and each tap must advance exactly one page, from 0 to 1 to 2.
        for (int page = 1; page <= 2; page++) {
            touch(next, MotionEvent.ACTION_DOWN);
            touch(next, MotionEvent.ACTION_UP);
            assertPage(screen, page);
        }
        touch(screen.findViewById(R.id.btn_lets_go), MotionEvent.ACTION_UP);
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storiesFullViewShowsTheImageAndCloses() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "story.png");
        // Every pixel is red, so whatever size the image is drawn at, its centre still reads as
        // red.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesFullViewActivity.class)
                .putExtra("ImageDataFile", png.getAbsolutePath());
        StoriesFullViewActivity screen = Robolectric.buildActivity(StoriesFullViewActivity.class, intent).setup().visible().get();
        ImageView preview = screen.findViewById(R.id.img_View_Preview);
        DownloadTest.await(() -> preview.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        screen.findViewById(R.id.img_View_Close).performClick();
        assertTrue(screen.isFinishing());

        // Built without an intent, so no ImageDataFile path is given.
        StoriesFullViewActivity empty = Robolectric.buildActivity(StoriesFullViewActivity.class).setup().get();
        assertNull(((ImageView) empty.findViewById(R.id.img_View_Preview)).getDrawable());
        empty.findViewById(R.id.img_View_Close).performClick();
        assertTrue(empty.isFinishing());
    }
}
