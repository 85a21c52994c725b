/*
 * A frame holding one order icon. A tap swaps the icon for the platform's up arrow and opens the
 * calendar order selector for currentItem. It passes the selector an OrderSelectListener that
 * keeps a reference back to this view, and whatever the selector reports goes through that host
 * object. Callers set currentItem and onOrderSelectedListener directly.
 */
package com.raldator.scheduling_calendar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldator.scheduling_calendar.ui.R;

import app.calendar.dialog.CalendarDialogs;

/**
 * The order icon of a shift type (currentItem): a tap opens the order selector, whose choice
 * reaches onOrderSelectedListener.
 */
public class AddSelectOrderView extends FrameLayout {
    public ImageView orderSelectIcon;
    public int currentItem;
    public OnOrderSelectedListener onOrderSelectedListener;

    /**
     * Receives the shift item the selector was opened for and the chosen order type; with
     * currentItem 1 and the third entry tapped, the calendar dialog tests get item 1 and type 2.
     */
    public interface OnOrderSelectedListener {
        void onOrderSelected(int item, int type);
    }

    /**
     * What the order selector reports to: its owner view.
     */
    public static class OrderSelectListener implements CalendarDialogs.OrderSelectHost {
        public final AddSelectOrderView owner;

        public OrderSelectListener(AddSelectOrderView owner) {
            this.owner = owner;
        }
    }

    public AddSelectOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        orderSelectIcon = new ImageView(context);
        orderSelectIcon.setImageResource(R.mipmap.ic_scheduling_calendar_order_select_ont);
        addView(orderSelectIcon);
        orderSelectIcon.setOnClickListener(v -> {
            orderSelectIcon.setImageResource(android.R.drawable.arrow_up_float);
            // getContext is cast to Activity without a check, so this view must live in an
            // activity. currentItem is read at tap time, so it has to be set before the user can
            // tap.
            CalendarDialogs.showOrderSelector((Activity) getContext(), currentItem, new OrderSelectListener(this));
        });
    }
}
