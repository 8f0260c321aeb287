/*
 * Checks Home's clipboard handling and its banner under Robolectric. The end icon toggles between
 * pasting the trimmed clipboard text and clearing the field, and clicking the field pastes too. A
 * link already on the clipboard at launch is offered in a dialog; dismissing it keeps the same
 * dialog across a restart of that activity, while a new activity offers it again. Accepting fills
 * the field, empties the clipboard and starts a fetch that fails against a closed port.
 */
package com.teldelin.storysaverforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.textfield.TextInputLayout;
import com.teldelin.storysaverforfb.activities.MainActivity;
import com.teldelin.storysaverforfb.fragments.HomeFragment;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's clipboard handling and its ad banner.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application's clipboard, the same one each activity built here reads.
     */
    private final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CLIPBOARD_SERVICE);

    @Before
    public void noDownloadRunning() {
        // The static flag outlives activities and tests, so it is cleared before any Home starts.
        HomeFragment.downloadFroze = false;
    }

    @Test
    public void endIconPastesTheClipboardOrClearsTheField() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView field = main.findViewById(R.id.edtVideoLink);
        TextInputLayout inputLayout = main.findViewById(R.id.inputLayout);
        View endIcon = inputLayout.findViewById(com.google.android.material.R.id.text_input_end_icon);

        // An empty clip gives a toast and leaves the field untouched.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        endIcon.performClick();
        assertEquals("Clipboard is empty", ShadowToast.getTextOfLatestToast());

        // The surrounding spaces here show that a paste is trimmed.
        clipboard.setPrimaryClip(ClipData.newPlainText("", " https://example.com/v/1 "));
        endIcon.performClick();
        assertEquals("https://example.com/v/1", field.getText().toString());
        assertEquals(R.drawable.ic_clipboard_remove, shadowOf(inputLayout.getEndIconDrawable()).getCreatedFromResId());

        // With text present the same icon clears the field and switches back to the add icon.
        endIcon.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(R.drawable.ic_clipboard_add, shadowOf(inputLayout.getEndIconDrawable()).getCreatedFromResId());

        // Clicking the field itself pastes the clipboard again, since the link is still there.
        field.performClick();
        assertEquals("https://example.com/v/1", field.getText().toString());
    }

    @Test
    public void aLinkOnTheClipboardIsOfferedOnceAndDownloadNowStartsTheDownload() {
        String link = "http://127.0.0.1:1/video";
        clipboard.setPrimaryClip(ClipData.newPlainText("", link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(link, ((TextView) offer.findViewById(R.id.tvUrl)).getText().toString());

        offer.findViewById(R.id.btnCancel).performClick();
        assertTrue(!offer.isShowing());
        // Restarting the same activity does not build a second offer: the latest dialog is still
        // the dismissed one.
        controller.pause().stop().restart().start().resume();
        assertEquals(offer, ShadowDialog.getLatestDialog());

        // Cleared so a dialog from the new activity can be told apart from the old one; dismissing
        // did not empty the clipboard, so the link is offered again.
        ShadowDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(offer, second);
        second.findViewById(R.id.btnDownloadNow).performClick();
        assertEquals(link, ((TextView) main.findViewById(R.id.edtVideoLink)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCancelDownload).getVisibility());
        // Accepting empties the clipboard, so the same link is not offered again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Nothing listens on port 1: the link cannot be read, and the download ends as failed.
        TextView status = main.findViewById(R.id.tv_status);
        DownloadTest.await(() -> status.getText().toString().equals("Download Failed"));
    }

    @Test
    public void theBannerStandsInItsPlace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup banner = main.findViewById(R.id.unityBannerAdForHome);
        // The banner container holds exactly one child, and it is a BannerView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof BannerView);
    }
}
