/*
 * Wraps the internal handler of a Toast so that an exception thrown while it handles a message is
 * printed instead of propagating. The static block looks up the private mTN field and that
 * object's mHandler field once. hookToast then swaps the handler for a SafeToastHandler that
 * forwards each message to the old one. Any reflection failure, including a failed lookup, is
 * printed and leaves the toast unchanged.
 */
package app.audio;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SafeToastUtils {
    public static Field sField_TN;
    public static Field sField_TN_Handler;

    static {
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hookToast(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafeToastHandler(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class SafeToastHandler extends Handler {
        public Handler target;

        public SafeToastHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }
}
