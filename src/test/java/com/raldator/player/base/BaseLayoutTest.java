/*
 * Verifies that two base ConstraintLayout classes from different packages both inflate the layout
 * their subclass returns from getLayout and bind its @BindView fields during construction. Each
 * base gets a minimal subclass that points at the same toast layout. The test builds both inside a
 * Robolectric activity and compares each bound field with a lookup by id.
 */
package com.raldator.player.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.raldator.autotouch.base.AutoTouchBaseConstraintLayout;
import com.raldator.player.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import butterknife.BindView;

@RunWith(RobolectricTestRunner.class)
public class BaseLayoutTest {

    public static class ToastLayout extends PlayerBaseConstraintLayout {
        /**
         * Bound from the layout named in getLayout, so this id must exist in that layout.
         */
        @BindView(R.id.toastTextView)
        TextView message;

        public ToastLayout(Context context) {
            super(context, null);
        }

        @Override
        public int getLayout() {
            return R.layout.custom_toast_view_player;
        }
    }

    public static class TouchToastLayout extends AutoTouchBaseConstraintLayout {
        @BindView(R.id.desc)
        TextView desc;

        public TouchToastLayout(Context context) {
            super(context, null);
        }

        @Override
        public int getLayout() {
            return R.layout.custom_toast_view_player;
        }
    }

    @Test
    public void subclassLayoutIsInflatedAndBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastLayout layout = new ToastLayout(activity);
        // One child means the layout root was inflated once and attached as the only child.
        // assertSame then shows the field was bound to that same inflated view and not to a
        // separate copy.
        assertEquals(1, layout.getChildCount());
        assertSame(layout.findViewById(R.id.toastTextView), layout.message);

        TouchToastLayout touchLayout = new TouchToastLayout(activity);
        assertEquals(1, touchLayout.getChildCount());
        assertSame(touchLayout.findViewById(R.id.desc), touchLayout.desc);
    }
}
