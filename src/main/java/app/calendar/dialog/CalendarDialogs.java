/*
 * Builds the scheduling calendar's modal dialogs with the AnyLayer library: an hour and minute
 * wheel picker, a six-column order grid, a date-limit picker, a tips dialog and a looping loading
 * spinner. Each show method inflates a layout and wires its views inside bindData. It then reports
 * the user's choice through TimeSelectCallback or through the host view's listener before
 * dismissing. Selections in progress are kept in static fields (selectedHour, selectedMinute,
 * selectPosition), so opening a second picker overwrites them. Date limits pass in and out as
 * dot-separated year.month.day strings, where an empty string means unset.
 */
package app.calendar.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.scheduling_calendar.ui.R;
import com.raldator.scheduling_calendar.ui.view.AddSelectOrderView;
import com.raldator.scheduling_calendar.ui.view.SelectTimeView;
import com.blankj.utilcode.util.ToastUtils;
import com.itheima.wheelpicker.WheelPicker;

import app.calendar.dialog.util.DateHelper;
import app.util.DensityUtils;

import app.store.AppStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class CalendarDialogs {

    /**
     * The back key does not close this dialog, but the close icon does. setupTimePicker runs when
     * the layer binds its views.
     */
    public static void showTimePicker(Activity activity, boolean isStartTime, String currentStartTime, String currentEndTime, final TimeSelectCallback callback) {
        AnyLayer nLayer = AnyLayer.with(activity).contentView(R.layout.dialog_scheduling_calendar_select_time_point).cancelableOnClickKeyBack(false).backgroundColorInt(ContextCompat.getColor(activity, R.color.color_000000_80)).bindData(layer -> {
            setupTimePicker(isStartTime, currentStartTime, currentEndTime, activity, callback, layer);
        }).onClick(R.id.iv_data_error_close, (layer, view) -> layer.dismiss());
        nLayer.show();
    }

    /**
     * Current wheel values as two-digit strings; they are reset on each open and read when Save is
     * tapped.
     */
    public static String selectedHour = "";
    public static String selectedMinute = "";

    /**
     * The given time must contain a colon, and its parts must match the two-digit labels. For
     * example, 09:05 selects hour row 9 and minute row 5. An unpadded 9:5 matches no row, so the
     * wheels are not moved, but selectedHour and selectedMinute still hold 9 and 5 until a wheel
     * changes.
     */
    private static void setupTimePicker(boolean isStartTime, String currentStartTime, String currentEndTime, Activity activity, final TimeSelectCallback callback, final AnyLayer layer) {
        WheelPicker onePicker = layer.getView(R.id.whellpicker_one);
        WheelPicker secPicker = layer.getView(R.id.whellpicker_two);

        List<String> dataNameOne = new ArrayList<>();
        // Hour labels run from 00 to 23 and are zero-padded, so each list index equals its hour.
        for (int i1 = 0; i1 < 24; i1++) {
            if (i1 < 10) {
                dataNameOne.add("0" + i1);
            } else {
                dataNameOne.add(i1 + "");
            }
        }
        List<String> dataNameTwo = new ArrayList<>();
        // Minute labels run from 00 to 59 in the same way.
        for (int i1 = 0; i1 < 60; i1++) {
            if (i1 < 10) {
                dataNameTwo.add("0" + i1);
            } else {
                dataNameTwo.add(i1 + "");
            }
        }
        onePicker.setTypeface(Typeface.DEFAULT_BOLD);
        secPicker.setTypeface(Typeface.DEFAULT_BOLD);

        onePicker.setData(dataNameOne);
        secPicker.setData(dataNameTwo);
        selectedHour = "";
        selectedMinute = "";
        String[] split;
        if (isStartTime) {
            split = currentStartTime.split(":");
        } else {
            split = currentEndTime.split(":");
        }
        // Seeds the result with the given time, so Save returns it unchanged if neither wheel
        // moves.
        selectedHour = split[0];
        selectedMinute = split[1];
        for (int i = 0; i < dataNameOne.size(); i++) {
            if (dataNameOne.get(i).equals(selectedHour)) {
                onePicker.setSelectedItemPosition(i);
            }
        }
        for (int i = 0; i < dataNameTwo.size(); i++) {
            if (dataNameTwo.get(i).equals(selectedMinute)) {
                secPicker.setSelectedItemPosition(i);
            }
        }
        // These listeners only update the static fields; nothing is reported until Save is tapped.
        onePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedHour = dataNameOne.get(position);
            }
        });
        secPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedMinute = dataNameTwo.get(position);
            }
        });
        TextView tvSave = layer.getView(R.id.tv_save);
        CalendarUtils.addPressFeedback(activity, tvSave);
        tvSave.setOnClickListener(v -> {
            // Joins the two labels; for example, hour 07 and minute 30 give 07:30.
            String timeNow = selectedHour + ":" + selectedMinute;

            callback.onSelected(timeNow);
            layer.dismiss();
        });
        CalendarUtils.addPressFeedback(activity, layer.getView(R.id.iv_data_error_close));
    }

    /**
     * Grid position last tapped in the order dialog, written by the adapter callback and read by
     * resetOrder. It is not reset when the dialog opens, so saving without a tap reports the
     * previous value.
     */
    public static int selectPosition;


    /**
     * select is handed to the adapter. entity must be an AddSelectOrderView.OrderSelectListener,
     * because both the close and save paths cast it and read its owner. Any other OrderSelectHost
     * throws ClassCastException.
     */
    public static void showOrderSelector(Activity activity, int select, final OrderSelectHost entity) {
        AnyLayer nLayer = AnyLayer.with(activity).contentView(R.layout.dialog_scheduling_calendar_select_order).cancelableOnClickKeyBack(false)
                .backgroundColorInt(ContextCompat.getColor(activity, R.color.color_000000_80)).bindData(layer -> {
                    RecyclerView mRecyclerView = layer.getView(R.id.rc_select_order);
                    TextView tvSave = layer.getView(R.id.tv_save);
                    // Six columns laid out vertically.
                    LinearLayoutManager linearLayoutManagerTow = new GridLayoutManager(activity, 6);
                    linearLayoutManagerTow.setOrientation(RecyclerView.VERTICAL);
                    mRecyclerView.setLayoutManager(linearLayoutManagerTow);
                    OrderSelectAdapter adapter = new OrderSelectAdapter(activity, select, position -> {
                        selectPosition = position;
                    });
                    mRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(10)));
                    mRecyclerView.setAdapter(adapter);

                    CalendarUtils.addPressFeedback(activity, tvSave);
                    tvSave.setOnClickListener(v -> {
                        resetOrder(entity, layer, v);
                    });
                })
                .onClick(R.id.iv_close, (layer, view) -> {
                    // Closing without saving restores the owner's order icon and reports nothing.
                    if (entity != null) {
                        ImageView vType = ((AddSelectOrderView.OrderSelectListener) entity).owner.orderSelectIcon;
                        if (vType != null) {
                            vType.setImageResource(R.mipmap.ic_scheduling_calendar_order_select_ont);
                        }
                    }
                    layer.dismiss();
                });
        nLayer.show();
    }

    /**
     * Passes the owner's currentItem and the last grid position to the owner's listener, then
     * dismisses. With a null host it only dismisses.
     */
    private static void resetOrder(final OrderSelectHost entity, AnyLayer layer, View view) {
        if (entity != null) {
            int type = selectPosition;
            AddSelectOrderView owner = ((AddSelectOrderView.OrderSelectListener) entity).owner;
            AddSelectOrderView.OnOrderSelectedListener listener = owner.onOrderSelectedListener;
            if (listener != null) {
                listener.onOrderSelected(owner.currentItem, type);
            }
        }
        layer.dismiss();
    }

    /**
     * type 0 edits the start limit and any other value edits the end limit; the opposite bound is
     * used only for validation. Taps outside the dialog, on csl_outside or on the close icon
     * dismiss it, but the back key does not. The empty handler on csl_bottom makes taps there do
     * nothing. A saved date is passed through formatDate to the callback.
     */
    public static void showTimeLimitDialog(Activity activity, final int type, String limitDayStart, String limitDayEnd, final TimeSelectCallback callback) {
        AnyLayer.with(activity).contentView(R.layout.dialog_scheduling_calendar_select_time_limit).cancelableOnTouchOutside(true).cancelableOnClickKeyBack(false).backgroundColorInt(activity.getResources().getColor(R.color.color_000000_80)).gravity(Gravity.CENTER).contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View target) {
                return AnimHelper.createAlphaInAnim(target);
            }

            @Override
            public Animator outAnim(View target) {
                return AnimHelper.createAlphaOutAnim(target);
            }
        }).bindData(layer -> {
            SelectTimeView selectTimeView = layer.getView(R.id.stv_time_select);
            TextView mToday = layer.getView(R.id.tv_default_mode);
            TextView mBeforeTody = layer.getView(R.id.tv_before_today);
            TextView mAfterTody = layer.getView(R.id.tv_start_today);
            TextView mSetDay = layer.getView(R.id.tv_set_date);
            TextView tvSave = layer.getView(R.id.tv_save);
            TextView tvTitle = layer.getView(R.id.tv_total);
            // Starts in mode 2 when the stored time-limit setting starts from today, otherwise in
            // mode 0. The three text views below switch to modes 0, 1 and 2 respectively.
            if (DateHelper.isStartFromToday(AppStore.getTimeLimitSetting())) {
                selectTimeView.setMode(2);
            } else {
                selectTimeView.setMode(0);
            }
            String limitDay = type == 0 ? limitDayStart : limitDayEnd;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
            // An empty limit shows today's date. Otherwise the year, month and day are rebuilt in
            // the view's yyyy年M月d日 pattern, and parseInt drops leading zeros so the text matches
            // that pattern.
            if (limitDay.equals("")) {
                selectTimeView.setTime(sdf.format(new Date()));
            } else {
                String[] timeArr = limitDay.split("\\.");
                selectTimeView.setTime(timeArr[0] + "年" + Integer.parseInt(timeArr[1]) + "月" + Integer.parseInt(timeArr[2]) + "日");
            }

            if (mToday != null) {
                // Each mode view highlights itself, resets the other two and sets its mode. Each
                // listener dereferences the other two views without a null check.
                mToday.setOnClickListener(v -> {
                    mToday.setTextColor(activity.getResources().getColor(R.color.color_4749a6_100));
                    mBeforeTody.setTextColor(activity.getResources().getColor(R.color.color_000000_100));
                    mAfterTody.setTextColor(activity.getResources().getColor(R.color.color_000000_100));
                    selectTimeView.setMode(0);
                });
            }
            if (mBeforeTody != null) {
                mBeforeTody.setOnClickListener(v -> {
                    mToday.setTextColor(activity.getResources().getColor(R.color.color_000000_100));
                    mBeforeTody.setTextColor(activity.getResources().getColor(R.color.color_4749a6_100));
                    mAfterTody.setTextColor(activity.getResources().getColor(R.color.color_000000_100));
                    selectTimeView.setMode(1);
                });
            }
            if (mAfterTody != null) {
                mAfterTody.setOnClickListener(v -> {
                    mToday.setTextColor(activity.getResources().getColor(R.color.color_000000_100));
                    mBeforeTody.setTextColor(activity.getResources().getColor(R.color.color_000000_100));
                    mAfterTody.setTextColor(activity.getResources().getColor(R.color.color_4749a6_100));
                    selectTimeView.setMode(2);
                });
            }
            CalendarUtils.addPressFeedback(activity, tvSave);
            if (tvSave != null) {
                tvSave.setOnClickListener(v -> {
                    // Turns the year and month markers into dots and removes the day marker,
                    // giving an unpadded year.month.day string; formatDate then zero-pads it.
                    String timeNow = selectTimeView.getTime().replace("年", ".").replace("月", ".").replace("日", "");
                    if (type == 0) {
                        // A start later than the existing end shows an error toast and keeps the
                        // dialog open. An empty end skips this check.
                        if (!limitDayEnd.equals("") && CalendarUtils.isEndBeforeStart(timeNow, limitDayEnd)) {
                            ToastUtils.showShort("开始日期不能大于结束日期！");
                            return;
                        }
                        callback.onSelected(CalendarUtils.formatDate(timeNow));
                        layer.dismiss();
                    } else {
                        // An end earlier than the existing start is rejected in the same way.
                        if (!limitDayStart.equals("") && CalendarUtils.isEndBeforeStart(limitDayStart, timeNow)) {
                            ToastUtils.showShort("结束日期不能小于开始日期！");
                            return;
                        }
                        callback.onSelected(CalendarUtils.formatDate(timeNow));
                        layer.dismiss();
                    }
                });
            }
            if (mSetDay != null) {
                // Copies the title view's text into the picker as its date.
                mSetDay.setOnClickListener(v -> {
                    if (selectTimeView != null && tvTitle != null) {
                        selectTimeView.setTime(tvTitle.getText().toString());
                    }
                });
            }
            CalendarUtils.addPressFeedback(activity, layer.getView(R.id.iv_data_error_close));
        }).onClick((layer, view) -> {
        }, R.id.csl_bottom).onClickToDismiss(R.id.csl_outside, new int[]{R.id.iv_data_error_close}).show();
    }

    /**
     * Only the close icon dismisses this dialog, because outside taps and the back key are both
     * disabled.
     */
    public static void showScheduleTips(Activity activity) {
        AnyLayer.with(activity).contentView(R.layout.dialog_scheduling_calendar_schedule_tips).cancelableOnTouchOutside(false).cancelableOnClickKeyBack(false).backgroundColorInt(activity.getResources().getColor(R.color.color_000000_80)).bindData(layer -> {
            ImageView ivClose = layer.getView(R.id.iv_close);
            CalendarUtils.addPressFeedback(activity, ivClose);
            ivClose.setOnClickListener(v -> {
                layer.dismiss();
            });
        }).show();
    }

    public interface OrderSelectHost {
    }

    public interface TimeSelectCallback {
        void onSelected(String time);
    }

    /**
     * The most recent loading dialog. Each call replaces it, so only the latest one can be
     * dismissed through this field.
     */
    public static AnyLayer loadingLayer;

    /**
     * The user cannot dismiss this dialog, since outside taps and the back key are disabled. An
     * empty text keeps the layout's own label, and text must not be null.
     */
    public static void showLoadingDialog(Context context, String text) {
        loadingLayer = AnyLayer.with(context).contentView(R.layout.dialog_scheduling_calendar_loading_ad).cancelableOnTouchOutside(false).cancelableOnClickKeyBack(false).backgroundColorInt(context.getResources().getColor(R.color.color_000000_80)).bindData(layer -> {
            TextView tv_text = layer.getView(R.id.tv_text);
            if (!text.equals("")) {
                tv_text.setText(text);
            }
            ImageView ivLoading = layer.getView(R.id.ivLoading);
            // Pivots at 0.5, 0.5 of the view's own size, which is its centre, and makes one full
            // turn per second until the view goes away.
            RotateAnimation rotate = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            //使用插值器
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
            rotate.setRepeatMode(Animation.RESTART);
            ivLoading.startAnimation(rotate);

        });
        loadingLayer.show();
    }
}
