/*
 * Main media browser with a video list tab and an audio list tab. startActivity stores the
 * PermissionRequester in a static field and passes a security string. initBaseView checks that
 * string, then requests storage permissions and, once they are granted, loads videos on a
 * background thread behind a loading dialog. Audio loads lazily the first time its tab is opened.
 * The action label toggles selection mode on the current tab, and switching tabs or pressing back
 * leaves it. selectEnabled, fed by the fragments' callbacks and the loaders' sorted lists, decides
 * whether selection may start.
 */
package com.raldator.player.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.audio.AudioListAdapter;
import app.audio.AudioListFragment;
import app.audio.AudioLoader;
import app.audio.PermissionRequester;
import app.audio.TimeFormatUtils;
import app.audio.VideoListAdapter;
import app.audio.VideoListFragment;
import app.audio.VideoLoader;

import java.util.ArrayList;

import per.goweii.anylayer.AnyLayer;

/**
 * Hosts the video tab (index 0) and the audio tab (index 1). activity, permissionRequester and
 * dialogLayer are static and shared across instances.
 */
public class PlayerActivity extends BFYBaseActivity implements View.OnClickListener, VideoListFragment.RefreshCallback, AudioListFragment.EmptyStateListener, AudioListFragment.ShowListener {
    /**
     * The most recently initialized instance, used as the Context for the loaders and the loading
     * dialog.
     */
    public static Context activity;

    public static PermissionRequester permissionRequester;

    public ConstraintLayout tab1Layout;
    public ConstraintLayout tab2Layout;

    public ImageView indicator1;
    public ImageView indicator2;

    public TextView tab1Label;
    public TextView tab2Label;

    public ArrayList<Fragment> fragments;
    public FragmentManager fragmentManager;

    public final VideoListFragment firstFragment = new VideoListFragment();
    public final AudioListFragment secondFragment = new AudioListFragment();
    public TextView actionText;
    public ImageView backButton;
    public int currentTab = 0;
    public static AnyLayer dialogLayer;
    public boolean firstLoad = true;
    public boolean selectEnabled = true;

    /**
     * The requester reaches the activity only through this static field, so the screen depends on
     * being opened through this method.
     */
    public static void startActivity(Context context, String security, PermissionRequester mediaRequester) {
        permissionRequester = mediaRequester;
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_player;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initAnylayerShow() {

    }

    public TextView securityTip;

    /**
     * Besides building the list, registers the fragments for the activity's callbacks and as the
     * static VideoLoader and AudioLoader targets, so load results reach them. List order fixes the
     * tab indices: 0 is video, 1 is audio.
     */
    public final ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        firstFragment.emptyListener = this;
        secondFragment.emptyListener = this;
        secondFragment.showListener = this;
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        VideoLoader.listener = firstFragment;
        AudioLoader.loadCallback = secondFragment;
        return fragments;
    }

    public final void initFragments() {
        fragments = createFragments();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the fragment for currentTab (0 at start) is placed here; switchFragment adds the
        // other one on its first visit.
        transaction.replace(R.id.tb, fragments.get(currentTab));
        transaction.commit();
        updateTabs(true, false);
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        activity = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //管控屏幕常亮
        TimeFormatUtils.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        setBarForBlack();
        tab1Layout = findViewById(R.id.cl_tab1);
        tab2Layout = findViewById(R.id.cl_tab2);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);

        indicator1 = findViewById(R.id.iv_line1);
        indicator2 = findViewById(R.id.iv_line2);

        tab1Label = findViewById(R.id.tv_text1);
        tab2Label = findViewById(R.id.tv_text2);

        actionText = findViewById(R.id.tv_do);
        TimeFormatUtils.addTouchScaleEffect(actionText);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFormatUtils.isFastClick()) return;
                // selectEnabled is false after onEmpty, after refresh, or after an empty sorted
                // list on a tab switch, and then selection cannot start.
                if (!isSelectEnabled(PlayerActivity.this)) {
                    Toast.makeText(PlayerActivity.this.getApplicationContext(), "暂无文件，无法选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The label text itself is the mode flag: "选择" means not selecting. Any code that
                // ends selection mode has to reset the label to keep the two in step.
                if (getActionText(PlayerActivity.this).getText().equals("选择")) {
                    getActionText(PlayerActivity.this).setText("取消");
                    if (getCurrentTab(PlayerActivity.this) == 0) {
                        getFirstFragment(PlayerActivity.this).showSelectionBar();
                    } else {
                        getSecondFragment(PlayerActivity.this).enterEditMode();
                    }
                } else {
                    getActionText(PlayerActivity.this).setText("选择");
                    if (getCurrentTab(PlayerActivity.this) == 0) {
                        getFirstFragment(PlayerActivity.this).hideSelectionBar();
                    } else {
                        getSecondFragment(PlayerActivity.this).exitEditMode();
                    }
                }
            }
        });
        initFragments();
        backButton = findViewById(R.id.iv_back);
        TimeFormatUtils.addTouchScaleEffect(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFormatUtils.isFastClick()) return;
                finish();
            }
        });
        securityTip = findViewById(R.id.tvSecurity);
        // When the security check fails, only the tip is shown: no permission request is made and
        // nothing loads.
        if (!SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security"))) {
            securityTip.setVisibility(View.VISIBLE);
        } else if (permissionRequester == null) {
            // Recreated without startActivity, e.g. after the process was killed: no requester.
            finish();
        } else {
            // Granting the permissions leads through onPermissionGranted to startLoadThread.
            permissionRequester.requestPermissions(this, "player_read_write_general",
                    "存储权限:获取和修改视频音频文件",
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            this::onPermissionGranted);
        }
    }

    private void onPermissionGranted() {
        startLoadThread();
    }

    public final void startLoadThread() {
        // loadFiles runs on this new thread; it hands showLoadingDialog to the main thread.
        new Thread(this::loadFiles).start();
    }

    private void loadFiles() {
        runOnUiThread(() -> showLoadingDialog("加载中"));
        // Runs on the background thread. The video results go to VideoLoader.listener, which
        // createFragments sets to the video fragment.
        VideoLoader.getInstance(activity).loadVideos();
    }

    /**
     * Static accessors to instance fields, used by the anonymous action listener above.
     */
    public static boolean isSelectEnabled(PlayerActivity view) {
        return view.selectEnabled;
    }

    public static TextView getActionText(PlayerActivity view) {
        return view.actionText;
    }

    public static int getCurrentTab(PlayerActivity view) {
        return view.currentTab;
    }

    public static VideoListFragment getFirstFragment(PlayerActivity view) {
        return view.firstFragment;
    }

    public static AudioListFragment getSecondFragment(PlayerActivity view) {
        return view.secondFragment;
    }

    @Override
    public void onBackPressed() {
        // Both tabs are checked. A tab still in selection mode leaves it and the back press is
        // consumed; only when neither tab is selecting does the activity close.
        boolean handled = false;

        VideoListAdapter videoAdapter = firstFragment.getAdapter();
        if (firstFragment != null && videoAdapter != null && videoAdapter.showChecks) {
            firstFragment.hideSelectionBar();
            actionText.setText("选择");
            handled = true;
        }

        AudioListAdapter audioAdapter = secondFragment.getAdapter();
        if (secondFragment != null && audioAdapter != null && audioAdapter.showChecks) {
            secondFragment.exitEditMode();
            actionText.setText("选择");
            handled = true;
        }

        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * Only the two tab layouts register this listener, so any view other than cl_tab1 is treated
     * as the audio tab. Selection mode on the tab being left is ended first.
     */
    @Override
    public void onClick(View v) {
        if (TimeFormatUtils.isFastClick()) return;
        actionText.setText("选择");
        if (currentTab == 0) {
            firstFragment.hideSelectionBar();
        } else {
            secondFragment.exitEditMode();
        }
        if (v.getId() == R.id.cl_tab1) {
            switchFragment(0);
            updateTabs(true, false);
            currentTab = 0;
            // A sorted list that is still null keeps the previous selectEnabled value.
            if (VideoLoader.sortedVideos != null) {
                selectEnabled = VideoLoader.sortedVideos.size() > 0;
            }
        } else {
            switchFragment(1);
            updateTabs(false, true);
            currentTab = 1;

            if (AudioLoader.sortedAudioItems != null) {
                selectEnabled = AudioLoader.sortedAudioItems.size() > 0;
            }
            // firstLoad makes the audio load run only once. The dialog appears first, and
            // loadAudio follows 200 ms later on the main thread.
            if (firstLoad) {
                firstLoad = false;
                showLoadingDialog("加载中");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioLoader.getInstance(activity).loadAudio();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onShow() {
        // Selection is re-enabled when the audio fragment reports content shown; the null check
        // ignores calls that arrive before the views are found.
        if (actionText != null) {
            selectEnabled = true;
        }
    }

    /**
     * The selected tab gets a visible indicator, color 0xFF39A1F1 and 23 sp text; the other tab
     * gets a hidden indicator, 0xFF2C2C2C and 21 sp.
     */
    public final void updateTabs(boolean first, boolean second) {
        indicator1.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
        indicator2.setVisibility(second ? View.VISIBLE : View.INVISIBLE);

        tab1Label.setTextColor(first ? 0xFF39A1F1 : 0xFF2C2C2C);
        if (first) {
            tab1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
        } else {
            tab1Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
        }

        tab2Label.setTextColor(second ? 0xFF39A1F1 : 0xFF2C2C2C);
        if (second) {
            tab2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
        } else {
            tab2Label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
        }
    }

    /**
     * Hides and shows fragments instead of replacing them, so each keeps its state, and a
     * fragment's first visit adds it. It reads currentTab as the tab to hide, so currentTab must
     * still hold the old tab when this is called. Going from 0 to 1 the first time hides video and
     * adds audio.
     */
    public final void switchFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment nextFragment = fragments.get(index);
        if (nextFragment.isAdded()) {
            transaction.hide(fragments.get(currentTab)).show(nextFragment);
        } else {
            transaction.hide(fragments.get(currentTab)).add(R.id.tb, nextFragment);
        }

        // commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
        // of the change not being restored.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * An empty list and a refresh both put the label back to "选择" and block selection until onShow
     * or a tab switch re-enables it.
     */
    @Override
    public void onEmpty() {
        actionText.setText("选择");
        selectEnabled = false;
    }

    @Override
    public void refresh() {
        actionText.setText("选择");
        selectEnabled = false;
    }

    /**
     * The dialog uses the static activity as its Context and cannot be closed by an outside touch
     * or by back. bindData stores the layer in the static dialogLayer, the only handle to it
     * outside this builder.
     */
    public void showLoadingDialog(String content) {
        AnyLayer.with(activity)
                .contentView(R.layout.dialog_id_production_player)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(activity.getResources().getColor(R.color.black_50_player))
                .gravity(Gravity.CENTER)
                .bindData(layer -> {
                    PlayerActivity.dialogLayer = layer;
                    TextView tv = layer.getView(R.id.tv_id_content);
                    tv.setText(content);
                    LinearLayout ll = layer.getView(R.id.ll_dialog_production);//加载动画
                    Animation animation= AnimationUtils.loadAnimation(activity,R.anim.rotate_muse_player);
                    // A linear interpolator keeps the rotation speed constant.
                    animation.setInterpolator(new LinearInterpolator());
                    ll.startAnimation(animation);
                }).show();
    }
}
