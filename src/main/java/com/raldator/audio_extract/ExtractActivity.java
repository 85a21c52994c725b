package com.raldator.audio_extract;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldator.audio_extract.extract.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import lib.audio.extract.core.ExtractState;
import lib.media.command.task.CommandTask;
import lib.media.command.task.TaskListener;
import lib.util.file.io.FileHelper;
import lib.util.file.io.StorageDirs;

import java.io.File;

public class ExtractActivity extends BFYBaseActivity implements TaskListener {

    public ImageView progressIcon;
    // Ensures both the 5-second timer and the extraction task complete before navigating
    public boolean timerDone = false;
    public boolean taskDone = false;
    public final Handler handler = new Handler();

    @Override public void onPrepareCreate() {}
    @Override public int getBaseLayout() { return R.layout.module_activity_audio_extract; }
    @Override public void initAnylayerShow() {}

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        progressIcon = findViewById(R.id.ivProgress);
        TextView tvDesc = findViewById(R.id.tvDesc);

        // ── Start spinning animation immediately ──────────────────────────────
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.module_audio_ext_rotate);
        progressIcon.setAnimation(rotate);
        progressIcon.startAnimation(rotate);

        // ── Cycle description text ────────────────────────────────────────────
        handler.postDelayed(() -> tvDesc.setText("解析中…"), 1000);
        handler.postDelayed(() -> tvDesc.setText("正在提取音频文件…"), 3000);

        // ── After 5 s: launch finish screen once extraction task is also done ─
        handler.postDelayed(this::launchFinishIfReady, 5000);

        // ── Compute output path ───────────────────────────────────────────────
        String fileNameWithoutExtension = ExtractState.source.name;
        String[] split = ExtractState.source.name.split("\\.");
        // Keeps only the text before the first dot, so "clip.v2.mp4" gives "clip" and a name with
        // no dot stays whole.
        if (split.length > 0) fileNameWithoutExtension = split[0];
        String newName = fileNameWithoutExtension + ".mp3";

        File publicDir = new File(Environment.getExternalStorageDirectory(), StorageDirs.getAppDirName());
        // Creates the directory so that the output path built next points into one that exists.
        if (!publicDir.exists()) publicDir.mkdirs();
        ExtractState.outputPath = publicDir.getAbsolutePath() + "/" + newName;

        boolean isExist;
        try { isExist = new File(ExtractState.outputPath).exists(); }
        catch (Exception ignored) { isExist = false; }
        // Removes any earlier file at this path so the finish screen shows this run's output.
        if (isExist) FileHelper.delete(ExtractState.outputPath);

        String[] ffmpegCommand = ExtractState.buildExtractCommand(ExtractState.source.path, ExtractState.outputPath);
        CommandTask extractTask = new CommandTask();
        // The listener is attached before execute so the finish callback reaches this activity.
        extractTask.setListener(this);
        extractTask.execute(ffmpegCommand);
    }

    // Leaving the screen drops the pending texts and timer, so no finish screen follows.
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    // Navigate to finish only when BOTH the 5-second timer AND the extraction task are complete
    private void launchFinishIfReady() {
        // Each side sets its own flag and then checks the other's, so whichever of the two
        // finishes second does the navigation.
        timerDone = true;
        if (taskDone) {
            startActivity(new Intent(this, ExtractFinishActivity.class));
            finish();
        }
    }

    @Override public void onTaskStart() {}
    @Override public void onTaskMessage(String progressMessage) {}

    // Called when the extraction task finishes — mark task done, launch if timer ready
    @Override
    public void onTaskFinish(String outputPath) {
        // Same handshake as launchFinishIfReady, seen from the task side; a screen being left
        // opens nothing.
        taskDone = true;
        if (timerDone && !isFinishing()) {
            startActivity(new Intent(this, ExtractFinishActivity.class));
            finish();
        }
    }

    @Override public void onTaskProgress(Integer progress) {}
}
