/*
 * Shows what a caller of the library does. Two subclasses of the base layouts each name a layout,
 * get a ButterKnife-bound TextView and go on screen together. Then three DecompressionFileInfo
 * records are stored in a Realm, read back through queryFileInfos, and the first result is sent
 * through a Parcel and read back as a copy.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldator.autotouch.base.AutoTouchBaseConstraintLayout;
import com.raldator.module_decompression.ui.bean.DecompressionFileInfo;
import com.raldator.player.base.PlayerBaseConstraintLayout;
import com.raldator.player.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.BindView;
import io.realm.Realm;

/**
 * How a caller uses the library pieces: a subclass of each base layout on screen, and a
 * DecompressionFileInfo stored, queried and sent through a Parcel. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    public static class Banner extends PlayerBaseConstraintLayout {
        @BindView(R.id.toastTextView) TextView message;

        public Banner(Context context) { super(context, null); }

        @Override public int getLayout() { return R.layout.custom_toast_view_player; }
    }

    /**
     * Uses the same layout and binding as Banner, so both base layouts are shown doing the same
     * job.
     */
    public static class TouchBanner extends AutoTouchBaseConstraintLayout {
        @BindView(R.id.toastTextView) TextView message;

        public TouchBanner(Context context) { super(context, null); }

        @Override public int getLayout() { return R.layout.custom_toast_view_player; }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        TouchBanner touchBanner = new TouchBanner(activity);
        banner.message.setText("PlayerBaseConstraintLayout, bound by ButterKnife");
        touchBanner.message.setText("AutoTouchBaseConstraintLayout, bound by ButterKnife");
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(banner);
        screen.addView(touchBanner);
        activity.setContentView(screen);
        System.out.println("on screen: " + banner.message.getText() + " / " + touchBanner.message.getText());

        Realm realm = new Realm();
        for (int i = 1; i <= 3; i++) {
            DecompressionFileInfo info = new DecompressionFileInfo();
            // Item 2 gets type 7 and items 1 and 3 type 41, with createTime 1000, 2000 and 3000;
            // the print below labels the query as type 41, newest first, which would list
            // archive3.zip (3000) then archive1.zip (1000) and leave out archive2.zip.
            info.type = i == 2 ? 7 : 41;
            info.createTime = i * 1000L;
            info.setName("archive" + i + ".zip");
            info.setPath("/sdcard/archive" + i + ".zip");
            realm.copyToRealm(info);
        }
        for (DecompressionFileInfo info : DecompressionFileInfo.queryFileInfos(realm)) {
            System.out.println("type 41, newest first: " + info.getName() + " created " + info.getCreateTime());
        }

        Parcel parcel = Parcel.obtain();
        DecompressionFileInfo.queryFileInfos(realm).get(0).writeToParcel(parcel, 0);
        // Rewinds to the start of the written data; without it createFromParcel would read from
        // the end of what writeToParcel put there.
        parcel.setDataPosition(0);
        DecompressionFileInfo copy = DecompressionFileInfo.CREATOR.createFromParcel(parcel);
        System.out.println("through a Parcel: " + copy.getPath() + ", " + copy.getName());
    }
}
