/*
 * Audio playback screen. initBaseView builds a MediaPlayer for the "path" extra, starts it
 * immediately and fills the name, date, time and cover through showAudioInfo. The previous and
 * next buttons move position through the shared AudioLoader.audioItems list and reset the same
 * player onto the chosen item's path. progressUpdater runs on the main-thread handler every 100 ms
 * and mirrors play state, elapsed and total time and seek position into the views. onResume posts
 * it and onDestroy removes it before the player is released.
 */
package com.raldator.player.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.audio.AudioLoader;
import app.audio.TimeFormatUtils;
import app.player.model.MediaInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description :音频播放页面
 */
public class AudioPlayActivity extends BFYBaseActivity {

    public TextView nameView;
    public TextView dateView;
    public TextView timeView;
    /**
     * Both formats render the same Date; callers pass seconds, which are multiplied by 1000 before
     * formatting.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public ImageView coverImage;

    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;

    public Button playButton;
    public Button preButton;
    public Button nextButton;

    public TextView currentTimeView;
    public TextView totalTimeView;

    /**
     * Created during construction on the main thread, so posted runnables touch views on that
     * thread.
     */
    public Handler handler = new Handler();
    /**
     * Index into AudioLoader.audioItems of the item playing now; the previous and next buttons
     * update it.
     */
    public int position;
    public ImageView backImage;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_audio_play_player;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        TimeFormatUtils.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        setBarForBlack();

        Intent intent = getIntent();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("path"));
            // prepare() is synchronous, so when setup succeeds the duration read below for the
            // seek bar is already known; an IOException is only printed and the screen still
            // opens.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //播放顺序
        position = intent.getIntExtra("position", 1);
        dateView = findViewById(R.id.tv_date1);
        timeView = findViewById(R.id.tv_date2);
        // The "date" extra is in seconds, so 90 becomes 90,000 ms; a missing extra uses 100
        // seconds.
        Date date = new Date(intent.getLongExtra("date", 100) * 1000);
        dateView.setText(dateFormat.format(date));
        timeView.setText(timeFormat.format(date));


        seekBar = findViewById(R.id.MusicSeekBar);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // Progress and maximum are both in milliseconds, matching what progressUpdater writes
        // later.
        seekBar.setMax(mediaPlayer.getDuration());

        currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_all_time);

        playButton = findViewById(R.id.btn_play);
        TimeFormatUtils.addTouchScaleEffect(playButton);
        backImage = findViewById(R.id.iv_back);
        TimeFormatUtils.addTouchScaleEffect(backImage);
        backImage.setOnClickListener(this::onBackClick);
        // The "duration" extra (1000 when absent) is shown first; progressUpdater then overwrites
        // it with the player's own duration.
        totalTimeView.setText(TimeFormatUtils.formatDurationHms(intent.getLongExtra("duration", 1000)));
        Log.e("12311", "首次tv_all_time:" + totalTimeView.getText());
        preButton = findViewById(R.id.btn_pre);
        TimeFormatUtils.addTouchScaleEffect(preButton);
        nextButton = findViewById(R.id.btn_next);
        TimeFormatUtils.addTouchScaleEffect(nextButton);
        nameView = findViewById(R.id.tv_name);
        dateView = findViewById(R.id.tv_date1);
        timeView = findViewById(R.id.tv_date2);
        coverImage = findViewById(R.id.iv_img);
        // A missing "AlbumId" extra passes -1; for any id, a null bitmap from loadAlbumArt shows
        // the placeholder cover.
        showAudioInfo(intent.getStringExtra("name"),
                intent.getLongExtra("date", 100), intent.getLongExtra("AlbumId", -1));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initAnylayerShow() {

    }

    @SuppressLint("SetTextI18n")
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any button is handled.
        if (TimeFormatUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.btn_play) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        } else if (id == R.id.btn_pre) {
            // Going back needs position ≥ 2, so the lowest index reached is 1. From 2 it
            // decrements to 1 and plays audioItems.get(1).
            if (position >= 2 && mediaPlayer != null) {
                playButton.setBackgroundResource(R.mipmap.icon_audio_pause_player);
                MediaInfo mediaInfo = AudioLoader.audioItems.get(--position);
                // A null entry is skipped by stepping once more in the same direction; only one
                // null in a row is skipped.
                if (mediaInfo == null) {
                    mediaInfo = AudioLoader.audioItems.get(--position);
                }
                showAudioInfo(mediaInfo.getName(),
                        mediaInfo.getDate(),
                        mediaInfo.getAlbumId());
                // The player is stopped and reset before the new source is set, because
                // setDataSource needs the idle state. The seek bar maximum then takes the new
                // track's duration.
                mediaPlayer.stop();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mediaInfo.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    seekBar.setMax(mediaPlayer.getDuration());
                } catch (Exception e) {
                    Log.d("hint", "can't jump next music");
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "当前已在第一首", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_next) {
            // Going forward needs position ≤ size − 2, so the incremented index stays at most size
            // − 1. With 5 items, position 3 steps to 4, and at 4 the last-track toast shows.
            if (position <= AudioLoader.audioItems.size() - 2 && mediaPlayer != null) {
                playButton.setBackgroundResource(R.mipmap.icon_audio_pause_player);
                MediaInfo mediaInfo = AudioLoader.audioItems.get(++position);
                if (mediaInfo == null) {
                    mediaInfo = AudioLoader.audioItems.get(++position);
                }
                showAudioInfo(mediaInfo.getName(),
                        mediaInfo.getDate(),
                        mediaInfo.getAlbumId());
                mediaPlayer.stop();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mediaInfo.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    seekBar.setMax(mediaPlayer.getDuration());
                } catch (Exception e) {
                    Log.d("hint", "can't jump next music");
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "当前已在最后一首", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each run mirrors the player into the views and then reposts itself after 100 ms, so it keeps
     * running until onDestroy removes it. The seek bar listener is set again on every run.
     */
    public Runnable progressUpdater = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                playButton.setBackgroundResource(R.mipmap.icon_audio_pause_player);
            } else {
                playButton.setBackgroundResource(R.mipmap.icon_audio_play_player);
            }
            String time = TimeFormatUtils.formatDurationHms(mediaPlayer.getCurrentPosition());
            // The exact string "00:00:" from formatDurationHms is shown as "00:00:00" instead.
            if (time.equals("00:00:")) {
                time = "00:00:00";
            }
            currentTimeView.setText(time);
            String allTime = TimeFormatUtils.formatDurationHms(mediaPlayer.getDuration());
            // A total that formats as "00:00:" or "00:00:00" is shown as "00:00:01".
            if (allTime.equals("00:00:") || allTime.equals("00:00:00")) {
                totalTimeView.setText("00:00:01");
            } else {
                totalTimeView.setText(TimeFormatUtils.formatDurationHms(mediaPlayer.getDuration()));
            }
            Log.e("12311", "后续tv_all_time:" + totalTimeView.getText());
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek the player. The setProgress calls from this
                    // runnable report fromUser false, so they never seek the player back to its
                    // own position.
                    if (fromUser) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            handler.postDelayed(progressUpdater, 100);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updater before the player is stopped and released, so no tick runs against it
        // afterwards.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback. onResume does not restart it, so the user resumes with the play button.
        mediaPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs the seek bar with the player and posts progressUpdater, whose first tick runs on
        // a later pass of the main loop.
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        seekBar.setMax(mediaPlayer.getDuration());
        handler.post(progressUpdater);
    }

    /**
     * date is in seconds since the epoch and is converted to milliseconds; the cover comes from
     * AudioLoader.loadAlbumArt, with a placeholder when that returns null.
     */
    public final void showAudioInfo(String name, long date, long albumId) {
        nameView.setText(name);
        Date date1 = new Date(date * 1000);
        dateView.setText(dateFormat.format(date1));
        timeView.setText(timeFormat.format(date1));
        Bitmap bitmap = AudioLoader.loadAlbumArt(albumId);
        if (bitmap == null) {
            coverImage.setImageResource(R.mipmap.none_audio_big_player);
        } else {
            coverImage.setImageBitmap(bitmap);
        }
    }
}
