/*
 * Handles taps on a CustomOncePlayView by starting its player only when playState is 9 and the
 * network is connected. Otherwise it shows a toast for the network or the timing case.
 */
package app.audio;

import android.view.View;

import com.raldator.player.video.ui.view.CustomOncePlayView;

public class OncePlayClickListener implements View.OnClickListener {
    public final CustomOncePlayView playView;

    public OncePlayClickListener(CustomOncePlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(View view) {
        //状态为 9 时才允许继续播放，且需要网络已连接
        if (playView.playState == 9) {
            if (PlayerUtils.isNetworkConnected(playView.context)) {
                playView.player.start();
            } else {
                PlayerUtils.showToast("请查看网络是否连接");
            }
        } else {
            PlayerUtils.showToast("时间还未到，请稍后再试");
        }
    }
}
