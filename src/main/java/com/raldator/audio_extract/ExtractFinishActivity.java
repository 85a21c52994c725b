/*
 * Shows the finished audio file at ExtractState.outputPath and lets the user play or pause it,
 * share it, or leave. The play, share and back clicks all pass through the shared isDoubleClick
 * throttle first. The play label and AudioPlayer's completion callback keep the button text in
 * step with playback, and onDestroy undoes both.
 */
package com.raldator.audio_extract;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.raldator.audio_extract.extract.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import lib.audio.extract.core.AudioPlayer;
import lib.audio.extract.core.ExtractState;
import app.cutout.CutoutManager;

import java.io.File;

public class ExtractFinishActivity extends BFYBaseActivity {
    /**
     * Static, so one 500 ms window is shared by every button and every instance of this screen.
     */
    public static long lastClickTime;

    @Override public void onPrepareCreate() {}
    @Override public int getBaseLayout() { return R.layout.module_activity_audio_extract_finish; }
    @Override public void initAnylayerShow() {}

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        adjustNotchPadding(this, findViewById(R.id.ivNotch));
        ((TextView) findViewById(R.id.tvPath)).setText(ExtractState.outputPath);

        findViewById(R.id.tvBack).setOnClickListener(this::onBackClicked);
        findViewById(R.id.tvShare).setOnClickListener(this::onShareClicked);

        TextView tvPlay = findViewById(R.id.tvPlay);
        tvPlay.setOnClickListener(v -> {
            if (isDoubleClick()) return;
            AudioPlayer.playOrPause(ExtractState.outputPath);
            // The label is flipped from its own current text, not from the player's state.
            tvPlay.setText(tvPlay.getText().toString().equals("播放") ? "暂停" : "播放");
        });
        // Puts the label back to "播放" when playback ends; the listener is held statically, which
        // is why onDestroy clears it.
        AudioPlayer.completionListener = r -> tvPlay.setText("播放");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback so it doesn't outlive the screen, and lets go of this screen's label.
        AudioPlayer.stop();
        AudioPlayer.completionListener = null;
    }

    private void onBackClicked(View view) {
        if (isDoubleClick()) return;
        finish();
    }

    private void onShareClicked(View view) {
        if (isDoubleClick()) return;
        AudioPlayer.stop();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Grants read and write access to the shared URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType("audio/*");
        // The authority is this package name plus ".fileprovider"; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri audioUri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", new File(ExtractState.outputPath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
        startActivity(Intent.createChooser(shareIntent, getTitle()));
    }

    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Example: clicks at 1000 and 1400 ms differ by 400, so the second returns true and the
        // mark stays 1000; a click at 1600 passes and becomes the new mark.
        if (Math.abs(currentTime - lastClickTime) < 500) return true;
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Adjusts a view's height to the device notch height (when present) or a fixed
     * 10dp height (when no notch).
     */
    public static void adjustNotchPadding(final Activity activity, final View view) {
        CutoutManager.getInstance().setDisplayInCutout(activity);
        CutoutManager.getInstance().getCutoutInfo(activity, notch -> {
            ViewGroup.LayoutParams ll = view.getLayoutParams();
            // The first cutout's bottom edge becomes the height; otherwise 10dp is used, so
            // density 3.0 gives 30.5, truncated to 30 px.
            if (notch.hasCutout && notch.cutoutRects.size() > 0) {
                ll.height = notch.cutoutRects.get(0).bottom;
            } else {
                ll.height = (int) (10.0F * Resources.getSystem().getDisplayMetrics().density + 0.5F);
            }
            view.setLayoutParams(ll);
        });
    }
}
