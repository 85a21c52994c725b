package com.raldator.zh.bafenyilib.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: onPrepareCreate runs before the content view is set, then the layout of
 * getBaseLayout is set, initBaseView binds it and initAnylayerShow runs last.
 */
public abstract class BFYBaseActivity extends AppCompatActivity {
    public boolean swipeBackEnable = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onPrepareCreate();
        super.onCreate(savedInstanceState);
        setContentView(getBaseLayout());
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public abstract void onPrepareCreate();

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    /**
     * Dark status bar icons, for screens with a light top.
     */
    public void setBarForBlack() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
