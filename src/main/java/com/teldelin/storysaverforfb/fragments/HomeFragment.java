/*
 * Runs the home download screen. A link comes from the text box or the clipboard and is checked by
 * isValidUrl. startDownload then locks the controls and hands the link to
 * VideoUtils.fetchVideoData. Progress and end states arrive both through that call's listener and
 * through DownloadService broadcasts, and both lead to onDownloadComplete, which schedules
 * resetButton. buttonState and the static downloadFroze flag together decide whether a new
 * download may start, and onStart rebuilds the locked state from DownloadService's static fields
 * when a download is still running. Unity banner and interstitial ads are set up when the view is
 * created.
 */
package com.teldelin.storysaverforfb.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.teldelin.storysaverforfb.R;
import com.teldelin.storysaverforfb.callback.DownloadProgressListener;
import com.teldelin.storysaverforfb.utils.AppKeys;
import com.teldelin.storysaverforfb.utils.DownloadService;
import com.teldelin.storysaverforfb.utils.UtilsGlobal;
import com.teldelin.storysaverforfb.utils.VideoUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class HomeFragment extends Fragment {

    private ProgressBar progressCircular;
    private View buttonAction;
    private TextView tvDownload, tvStatus;
    private ImageView iconDownload;
    private CardView cardView;
    private TextInputEditText edtVideoLink;
    /**
     * Holds the last clipboard link offered in the preview dialog, so detectUrlFromClipboard does
     * not offer the same link again on every onStart; both buttons of the dialog leave it set to
     * that link.
     */
    private String dismissedClipboardUrl = "";
    private enum ButtonState {NORMAL, LOADING, DONE}
    /**
     * NORMAL is the only state in which the action button starts a download. startDownload and
     * onStart set LOADING, onDownloadComplete sets DONE, and resetButton returns it to NORMAL.
     */
    private ButtonState buttonState = ButtonState.NORMAL;
    /**
     * Static, so it outlives a recreated view. It is true from startDownload or onStart until
     * cancelCurrentDownload or resetButton clears it, and the receiver uses it to choose between
     * the failure display and a plain reset.
     */
    public static boolean downloadFroze = false;
    private MaterialButton btnCancelDownload;
    private TextInputLayout inputLayout;
    /**
     * Static copy of the last non-empty text in the box, used by onStart to refill the box while a
     * download is still running; emptying the box does not clear it.
     */
    private static String lastEnteredUrl = "";
    BannerView unityAdBanner;
    RelativeLayout unityAdBannerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initViews must run first, because the listeners set up next attach to the view fields it
        // fills in.
        initViews(view);
        setupClickListeners();


        //  initialize ads
        UnityAds.initialize(getContext(), AppKeys.unityGameID, AppKeys.unityTestMode, new IUnityAdsInitializationListener() {
            // The interstitial is requested only after the SDK reports it is ready; on failure the
            // SDK message is shown as a toast and no ad is requested.
            @Override
            public void onInitializationComplete() {
                Log.d("Unity","InitializationComplete");
                loadUnityInterstitialAd();
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                UtilsGlobal.setToast(getContext(),""+message);
                Log.d("UnityError",""+message);
            }
        });


        //  load Banner Ad
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The banner spans the display's full pixel width with a height of 50, so a
        // 1080-pixel-wide screen gives UnityBannerSize(1080, 50).
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        unityAdBanner = new BannerView(getActivity(), AppKeys.unityBannerAdForHome, new UnityBannerSize(screenWidth, 50));
        unityAdBannerView = view.findViewById(R.id.unityBannerAdForHome);
        loadUnityBannerAd(unityAdBanner,unityAdBannerView);

        return view;
    }

    /**
     * Starts the banner load and then places the banner inside the layout's unityBannerAdForHome
     * container.
     */
    private void loadUnityBannerAd(BannerView unityAdBanner, RelativeLayout unityAdBannerView) {
        unityAdBanner.load();
        unityAdBannerView.addView(unityAdBanner);
    }


    //  load interstitial ad
    public void loadUnityInterstitialAd(){
        // The listener only logs whether the placement loaded.
        UnityAds.load(AppKeys.unityInterstitialAdForHome, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d("UnityAds","InterstitialAdLoaded");
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.e("UnityAds","InterstitialAdNotLoaded: "+message);
            }
        });
    }




    /**
     * Binds every view field and hides the progress circle and the cancel button until a download
     * starts.
     */
    private void initViews(View view) {
        progressCircular = view.findViewById(R.id.progress_indeterminate_circular);
        buttonAction = view.findViewById(R.id.button_action);
        tvDownload = view.findViewById(R.id.tv_download);
        tvStatus = view.findViewById(R.id.tv_status);
        iconDownload = view.findViewById(R.id.icon_download);
        cardView = view.findViewById(R.id.card_view);
        edtVideoLink = view.findViewById(R.id.edtVideoLink);
        btnCancelDownload = view.findViewById(R.id.btnCancelDownload);
        inputLayout = view.findViewById(R.id.inputLayout);
        progressCircular.setVisibility(View.GONE);
        btnCancelDownload.setVisibility(View.GONE);
        // The end icon has two roles: on an empty box it pastes from the clipboard, otherwise it
        // clears the box.
        inputLayout.setEndIconOnClickListener(v -> {
            String currentText = edtVideoLink.getText().toString().trim();
            if (currentText.isEmpty()) {
                pasteFromClipboard();
            } else {
                edtVideoLink.setText("");
            }
        });
        edtVideoLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the end icon to match what a click on it will now do, either remove the
                // text or paste.
                if (s.length() > 0) {
                    lastEnteredUrl = s.toString();
                    inputLayout.setEndIconDrawable(R.drawable.ic_clipboard_remove);
                } else {
                    inputLayout.setEndIconDrawable(R.drawable.ic_clipboard_add);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows a preview of a detected clipboard link with a choice to download it now or dismiss it.
     */
    private void showDownloadDialog(String url) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_link_preview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvUrl = dialog.findViewById(R.id.tvUrl);
        MaterialButton btnDownloadNow = dialog.findViewById(R.id.btnDownloadNow);
        MaterialButton btnCancel = dialog.findViewById(R.id.btnCancel);
        tvUrl.setText(url);
        btnDownloadNow.setOnClickListener(v -> {
            // The link is written into the box first because startDownload reads the box, not this
            // method's argument.
            edtVideoLink.setText(url);
            startDownload();
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            dismissedClipboardUrl = url;
            dialog.dismiss();
        });
        dialog.show();
        // The width is set after show(), so the dialog spans the screen while its height follows
        // its content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Runs from onStart only while no download is in progress and reads just the first item of the
     * primary clip.
     */
    private void detectUrlFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item != null && item.getText() != null) {
                String copiedText = item.getText().toString().trim();
                // Text that is no URL is passed over silently; isValidUrl then shows its own toast
                // only for a YouTube link.
                if (Patterns.WEB_URL.matcher(copiedText).matches() && isValidUrl(copiedText) && !copiedText.equals(dismissedClipboardUrl)) {
                    showDownloadDialog(copiedText);
                    // Recording the link even when the dialog is shown keeps a later onStart from
                    // offering it a second time.
                    dismissedClipboardUrl = copiedText;
                }
            }
        }
    }

    private void setupClickListeners() {
        buttonAction.setOnClickListener(v -> {
            // Both checks are needed, because after a cancel downloadFroze is already false while
            // buttonState stays LOADING until resetButton runs.
            if (!downloadFroze && buttonState == ButtonState.NORMAL) {
                startDownload();
            }
        });

        // Tapping an empty box fills it from the clipboard; a box that holds text is left alone.
        edtVideoLink.setOnClickListener(v -> {
            if (edtVideoLink.getText() == null || edtVideoLink.getText().toString().trim().isEmpty()) {
                pasteFromClipboard();
            }
        });
        btnCancelDownload.setOnClickListener(v -> {
            cancelCurrentDownload();
        });
    }

    /**
     * Copies the first clip item into the box and moves the cursor to its end. A missing clip, a
     * clip without text and blank text all show the same toast, and any exception gets its own
     * toast instead.
     */
    private void pasteFromClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null && item.getText() != null) {
                    String text = item.getText().toString().trim();
                    if (!text.isEmpty()) {
                        edtVideoLink.setText(text);
                        edtVideoLink.setSelection(text.length());
                    } else {
                        UtilsGlobal.setToast(getContext(), "Clipboard is empty");
                    }
                } else {
                    UtilsGlobal.setToast(getContext(), "Clipboard is empty");
                }
            } else {
                UtilsGlobal.setToast(getContext(), "Clipboard is empty");
            }
        } catch (Exception e) {
            UtilsGlobal.setToast(getContext(), "Failed to paste from clipboard");
        }
    }


    private void startDownload() {
        String videoURL = edtVideoLink.getText() != null ? edtVideoLink.getText().toString().trim() : "";

        // An empty box falls back to the clipboard. If that is empty too, videoURL stays empty and
        // isValidUrl below shows its "Enter a valid URL" toast.
        if (TextUtils.isEmpty(videoURL)) {
            String clipboardText = "";
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null && item.getText() != null) {
                    clipboardText = item.getText().toString().trim();
                    if (!TextUtils.isEmpty(clipboardText)) {
                        videoURL = clipboardText;
                        edtVideoLink.setText(videoURL);
                        edtVideoLink.setSelection(videoURL.length());
                        UtilsGlobal.setToast(getContext(), "Link pasted from clipboard");
                    }
                }
            }
        }

        // isValidUrl has already shown a toast for the rejection, so this just stops.
        if (!isValidUrl(videoURL)) return;

        // Locks the screen: the button is made unclickable and the input disabled until
        // resetButton runs.
        buttonState = ButtonState.LOADING;
        downloadFroze = true;
        buttonAction.setClickable(false);

        progressCircular.setVisibility(View.VISIBLE);
        iconDownload.setVisibility(View.INVISIBLE);
        tvDownload.setText("0");
        tvDownload.setVisibility(View.GONE);
        tvStatus.setText("Starting download...");
        btnCancelDownload.setVisibility(View.VISIBLE);
        btnCancelDownload.setEnabled(true);
        inputLayout.setEnabled(false);

        // Replaces the clipboard with an empty plain-text clip, so the link just used is not
        // picked up again by the paste paths or the onStart clipboard check.
        clearClipboard();

        // The listener writes each status line and then sends both completion and failure through
        // onDownloadComplete.
        VideoUtils.fetchVideoData(requireContext(), tvStatus, videoURL, new DownloadProgressListener() {
            @Override
            public void onProgress(int percentage) {
                progressCircular.setProgress(percentage);
                tvStatus.setText("Downloading... " + percentage + "%");
            }

            @Override
            public void onCompleted(String filePath) {
                tvStatus.setText("Download Completed");
                onDownloadComplete(true);
            }

            @Override
            public void onFailed() {
                tvStatus.setText("Download Failed");
                onDownloadComplete(false);
            }
        });
    }

    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()) {
            UtilsGlobal.setToast(getContext(), "Enter a valid URL");
            return false;
        }
        if (url.contains("youtube.com") || url.contains("youtu.be")) {
            UtilsGlobal.setToast(getContext(), "YouTube URLs are not supported");
            return false;
        }
        return true;
    }

    /**
     * Asks DownloadService to stop through an ACTION_CANCEL intent; any exception from starting
     * the service is swallowed so the screen still resets.
     */
    private void cancelCurrentDownload() {
        try {
            Intent cancelIntent = new Intent(requireContext(), DownloadService.class);
            cancelIntent.setAction(DownloadService.ACTION_CANCEL);
            requireContext().startService(cancelIntent);
        } catch (Exception e) {
        }

        tvStatus.setText("Cancelled");
        UtilsGlobal.setToast(getContext(), "Download cancelled");
        // The flag is cleared at once, so a failure broadcast from the service that arrives after
        // this takes the receiver's plain-reset branch rather than showing a failure.
        downloadFroze = false;
        cardView.postDelayed(this::resetButton, 1000);
    }

    private void onDownloadComplete(boolean success) {
        // A fetch may fail after the fragment is detached; a new Home resets in onStart.
        if (!isAdded()) return;
        // DONE keeps the action button inert for the 2-second result display before resetButton
        // runs.
        buttonState = ButtonState.DONE;
        progressCircular.setVisibility(View.INVISIBLE);
        iconDownload.setVisibility(View.VISIBLE);
        // The icon and card colour show the result: green with a done icon on success, red with a
        // failed icon otherwise.
        iconDownload.setImageResource(success ? R.drawable.ic_download_done : R.drawable.ic_download_failed);
        cardView.setCardBackgroundColor(ContextCompat.getColor(requireContext(), success ? R.color.greenColor : R.color.redColor));
        btnCancelDownload.setVisibility(View.GONE);

        if (success) {
            tvStatus.setText("Download Completed");
            cardView.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greenColor));
        } else {
            tvStatus.setText("Download Failed");
            cardView.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.redColor));
        }
        // The result stays visible for 2000 ms before the screen returns to its idle state.
        cardView.postDelayed(this::resetButton, 2000);
    }

    private void resetButton() {
        // It runs from postDelayed or from broadcasts, possibly after the fragment is detached,
        // and requireContext below would then throw.
        if (!isAdded()) return;
        buttonState = ButtonState.NORMAL;
        downloadFroze = false;
        buttonAction.setClickable(true);
        inputLayout.setEnabled(true);
        progressCircular.setProgress(0);
        progressCircular.setVisibility(View.INVISIBLE);
        iconDownload.setImageResource(R.drawable.ic_download_button);
        iconDownload.setVisibility(View.VISIBLE);
        tvDownload.setText("Paste & Download");
        tvDownload.setVisibility(View.VISIBLE);
        tvStatus.setText("");
        cardView.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.mainColor));
        btnCancelDownload.setVisibility(View.GONE);
        // Clearing the box makes onTextChanged switch the icon back to paste, while lastEnteredUrl
        // keeps its value.
        edtVideoLink.setText("");
    }

    private void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    /**
     * Turns DownloadService broadcasts into screen updates; it only hears them between onStart and
     * onStop.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();

            if (DownloadService.BROADCAST_PROGRESS.equals(action)) {
                // A missing progress extra is read as 0.
                int progress = intent.getIntExtra(DownloadService.EXTRA_PROGRESS, 0);
                progressCircular.setProgress(progress);
                tvStatus.setText("Downloading... " + progress + "%");
            }
            else if (DownloadService.BROADCAST_COMPLETE.equals(action)) {
                String path = intent.getStringExtra(DownloadService.EXTRA_FILE_PATH);
                tvStatus.setText("Download Completed");
                UtilsGlobal.setToast(getContext(), "File saved: " + path);
                onDownloadComplete(true);
            }
            else if (DownloadService.BROADCAST_FAILED.equals(action)) {
                // A failure while downloadFroze is true ends a download this screen is showing.
                // When the flag is false, a cancel here has already shown "Cancelled", so the
                // screen is just reset.
                if(downloadFroze) {
                    tvStatus.setText("Download Failed");
                    UtilsGlobal.setToast(getContext(), "Download failed or cancelled");
                    onDownloadComplete(false);
                }
                else{
                    resetButton();
                }

            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // A clipboard link is offered only while no download runs, so the dialog cannot start a
        // second download.
        if (!downloadFroze) {
            detectUrlFromClipboard();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.BROADCAST_PROGRESS);
        filter.addAction(DownloadService.BROADCAST_COMPLETE);
        filter.addAction(DownloadService.BROADCAST_FAILED);
        // Registered here and removed in onStop, so the receiver is active only while the screen
        // is started.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(downloadReceiver, filter);

        // Rebuilds the locked screen from the service's static state. For example,
        // lastKnownProgress 40 gives the circle a progress of 40 and the status "Downloading...
        // 40%".
        if (DownloadService.isDownloadingActive) {
            buttonState = ButtonState.LOADING;
            downloadFroze = true;
            buttonAction.setClickable(false);
            progressCircular.setVisibility(View.VISIBLE);
            // Determinate mode is required for setProgress to show on the circle.
            progressCircular.setIndeterminate(false);
            progressCircular.setProgress(DownloadService.lastKnownProgress);
            tvDownload.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("Downloading... " + DownloadService.lastKnownProgress + "%");
            iconDownload.setVisibility(View.INVISIBLE);
            btnCancelDownload.setVisibility(View.VISIBLE);
            btnCancelDownload.setEnabled(true);
            inputLayout.setEnabled(false);
            edtVideoLink.setText(lastEnteredUrl);
            cardView.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.mainColor));
        } else if (downloadFroze) {
            // The download ended while this screen was stopped, so its broadcast was missed.
            resetButton();
        }
    }

    @Override
    public void onStop() {
        // Any exception from unregistering is swallowed, so super.onStop still runs.
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Releases the banner created in onCreateView together with its view.
        unityAdBanner.destroy();
        super.onDestroyView();
    }
}
