/*
 * Static helpers for the player UI: screen and navigation-bar measurement, Activity lookup through
 * wrapped contexts, network checks, duration formatting, saved play positions and a custom
 * centered toast. init must run before showToast, which reads the stored appContext and
 * backgroundColor. Each toast is remembered in toastRef so the next one cancels it first. Play
 * positions go in one private SharedPreferences file under caller-chosen keys. isEdgeTouch
 * combines getScreenWidth and getNavigationBarHeight to test touches near the physical screen
 * edges.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;

import com.raldator.player.ui.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class PlayerUtils {

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }


    /**
     * Returns the system navigation_bar_height dimension when the device seems to have an
     * on-screen bar, else 0. From API 17 the bar is assumed when the real display size differs
     * from the usable size; below that, when there is neither a permanent menu key nor a hardware
     * back key.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        boolean hasMenuKey;
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager wm = getWindowManager(context);
            Display d = wm.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            d.getSize(size);
            d.getRealSize(realSize);
            // e.g. a real size of 1080x2340 against a usable 1080x2214 differs in y, so a bar is
            // assumed.
            hasMenuKey = realSize.x != size.x || realSize.y != size.y;
        } else {
            hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // hasMenuKey is reused here to mean that navigation is on screen, not that a menu key
            // exists.
            hasMenuKey = !hasMenuKey && !hasBackKey;
        }
        if (hasMenuKey) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static @ColorInt
    int backgroundColor;

    /**
     * Only the first call has an effect. Later contexts are ignored, and backgroundColor is set to
     * black only at that first call.
     */
    public static void init(@NonNull Context context) {
        if (appContext == null) {
            appContext = context;
            backgroundColor = Color.BLACK;
        }
    }

    /**
     * Goes through the application context; false when there is no connectivity service or no
     * active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Recurses through ContextWrapper base contexts until it reaches an Activity or a context that
     * is not a wrapper. It returns null for null input or, for example, an application context.
     */
    public static Activity unwrapActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * type is compared with NetworkInfo.getType, so it is one of the ConnectivityManager network
     * type values. The availability of the first matching network is returned; false when none
     * matches or the service is missing. Below API 21 getAllNetworkInfo is used; otherwise each
     * Network is looked up, and null infos are skipped.
     */
    public static boolean isNetworkTypeAvailable(Context context, int type) {
        ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < 21) {
            // The empty array makes the loop run zero times when there is no service.
            NetworkInfo[] networkInfos = new NetworkInfo[0];
            if (service != null) {
                networkInfos = service.getAllNetworkInfo();
            }
            for (NetworkInfo netInfo : networkInfos) {
                if (netInfo.getType() == type) {
                    return netInfo.isAvailable();
                }
            }
        } else {
            // The empty array makes the loop run zero times when there is no service.
            Network[] networks = new Network[0];
            if (service != null) {
                networks = service.getAllNetworks();
            }
            for (Network network : networks) {
                NetworkInfo netInfo = service.getNetworkInfo(network);
                if (netInfo != null && netInfo.getType() == type) {
                    return netInfo.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * 获取屏幕宽度，includeNavigation 为 true 时包括虚拟按键区域
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(@NonNull Context context, boolean includeNavigation) {
        // With the navigation bar included: the real display width, which holds a side bar but not a
        // bottom one.
        if (includeNavigation) {
            Point realSize = new Point();
            getWindowManager(context).getDefaultDisplay().getRealSize(realSize);
            return realSize.x;
        }

        // Without it: the width of the usable area from DisplayMetrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /* Check Activity Is Alive? */
    public static boolean isActivityAlive(@Nullable Activity activity) {
        // The do-while(false) lets each failed check break out with false. The result is true only
        // for a non-null activity that is not finishing and, on API 17+, not destroyed.
        boolean result;
        do {
            if (activity == null) {
                result = false;
                break;
            }
            if (activity.isFinishing()) {
                result = false;
                break;
            }
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                result = false;
                break;
            }
            result = true;
        } while (false);
        return result;
    }

    /**
     * Only unwraps androidx ContextThemeWrapper layers, not any ContextWrapper, so an
     * AppCompatActivity behind another wrapper type gives null.
     */
    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {

            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Only on API 28+ and for a context that unwraps to an Activity; otherwise it does nothing.
     * enable lets the window extend into short-edge cutouts, and false restores the default mode.
     */
    public static void setDisplayCutoutMode(Context context, boolean enable) {
        Activity activity = unwrapActivity(context);
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            if (enable)
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            else
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            activity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Truncates toward zero, e.g. 16 dp at density 2.75 gives 44 px, and 10 dp at 1.5 gives 15.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * True within 40 dp of any edge, e.g. 120 px at density 3. The right limit is the real display
     * width and the bottom one includes the navigation bar height.
     */
    public static boolean isEdgeTouch(Context context, MotionEvent event) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
        return event.getRawX() < dp || event.getRawX() > getScreenWidth(context, true) - dp
                || event.getRawY() < dp || event.getRawY() > context.getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(context) - dp;

    }

    @NonNull
    public static <T> List<T> filterNonNull(@NonNull Collection<T> collection) {
        // Keeps order and drops null elements, e.g. [a, null, b] becomes [a, b]; the list is sized
        // for the whole input.
        ArrayList<T> result = new ArrayList<>(collection.size());
        for (T t : collection) {
            if (t == null) continue;
            result.add(t);
        }
        return result;
    }

    /**
     * Zero or negative input, and a day or more, both give "00:00". Milliseconds are truncated to
     * seconds. e.g. 3,725,000 ms is 3725 s, so hour 1, minute 62 % 60 = 2 and second 5 give
     * "1:02:05"; 65,000 ms gives "01:05".
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // 1000*60*60*24 = 86,400,000 ms, which fits in an int.
        if (duration >= 1000 * 60 * 60 * 24) {
            return "00:00";
        }
        String result;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        duration /= 1000;
        long minute = duration / 60;
        long hour = minute / 60;
        long second = duration % 60;
        minute %= 60;
        if (hour > 0) {
            result = mFormatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            result = mFormatter.format("%02d:%02d", minute, second).toString();
        }
        return result;
    }


    /**
     * Holds the last shown toast softly so the next call can cancel it. If it was collected,
     * nothing is cancelled.
     */
    public static SoftReference<Toast> toastRef;
    public static ToastConfig toastConfig;

    /**
     * Must run on the main thread after init, or it throws. Empty or null text shows nothing. It
     * cancels the previous toast, then builds a short, centered toast from the custom card layout.
     */
    public static void showToast(CharSequence charSequence) {
        // Check Thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("请不要在子线程中做弹窗操作");
        }

        // Check Context
        if (appContext == null) {
            throw new NullPointerException("ToastUtils context is not null，please first init");
        }

        // Check Message
        if (TextUtils.isEmpty(charSequence)) return;

        Context context = appContext;
        final @ColorInt
        int strokeColor = backgroundColor;
        final @Dimension
        int radius = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        final @Dimension
        int itemElevation = (int) (0 * appContext.getResources().getDisplayMetrics().density + 0.5f);

        // Clear Toast
        if ((toastRef == null || toastRef.get() == null)) {
        } else {
            // Cancelling first stops toasts from queuing behind each other.
            toastRef.get().cancel();
        }

        // Make
        Toast toast = new Toast(context);
        SafeToastUtils.hookToast(toast);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setMargin(0, 0);

        // Inflater Layout
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        CardView cardView = (CardView) inflater.inflate(R.layout.custom_toast_view_player, null);

        TextView message = cardView.findViewById(R.id.toastTextView);
        TextView desc = cardView.findViewById(R.id.desc);

        // Set Elevation
        if (Build.VERSION.SDK_INT >= 21) {
            cardView.setCardElevation(itemElevation);
        }

        // Set Corners
        cardView.setRadius(radius);

        // Bg Color
        cardView.setCardBackgroundColor(strokeColor);

        // Text color
        message.setTextColor(Color.WHITE);

        // Set Text
        message.setText(charSequence);

        // Description
        CharSequence descText = null;
        // descText is null here, so the description view is hidden.
        if (TextUtils.isEmpty(descText)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setText(descText);
            desc.setVisibility(View.VISIBLE);
        }

        // Setting...
        toast.setView(cardView);

        // Stored before show so the next call can find and cancel this toast.
        toastRef = new SoftReference<>(toast);

        // Show...
        toast.show();
    }


    /**
     * Ignores a null context. apply writes to disk in the background, and an existing key is
     * overwritten.
     */
    public static synchronized void savePlayPosition(Context context, String key, long position) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("VIDEO_PLAYER_PLAY_POSITION", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, position).apply();
    }

    /**
     * Gives 0 both for a null context and for a key never saved, so callers cannot tell these from
     * a saved position of 0.
     */
    public static synchronized long getPlayPosition(Context context, String key) {
        if (context == null) return 0;
        SharedPreferences sp = context.getSharedPreferences("VIDEO_PLAYER_PLAY_POSITION", Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * Current local time as 24-hour hours and minutes, with the default locale.
     */
    public static String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Detaches the view only when its parent is a FrameLayout; any other parent, or none, leaves
     * it in place.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(view);
        }
    }


}
