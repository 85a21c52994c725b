/*
 * Stand-in for the AnyLayer dialog library (not served): a layer over an activity's content. It
 * inflates the content view over a background of the given colour, binds it, wires the click and
 * dismiss ids, and follows the cancel rules for outside touches and the back key. Like any view
 * code, show() runs on the main thread.
 */
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects settings through chained setters; show() then wraps the inflated content in a
 * full-screen FrameLayout added to the activity's content view. Click bindings are kept as
 * runnables and attached only after inflation, so getView gives null before show(). A click on the
 * background, or the release of the back key, dismisses the layer when the matching cancel flag
 * allows it. dismiss() removes the container at once, or after the out animation ends if one is
 * set.
 */
public class AnyLayer {

    public interface IDataBinder {
        void bind(AnyLayer layer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View view);
    }

    private final Activity activity;
    private final List<Runnable> clickBindings = new ArrayList<>();
    private int contentViewId;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private int backgroundColor;
    private int gravity = Gravity.CENTER;
    private LayerManager.IAnim contentAnim;
    private IDataBinder dataBinder;
    private FrameLayout container;
    private View content;

    private AnyLayer(Activity activity) {
        this.activity = activity;
    }

    public static AnyLayer with(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return new AnyLayer((Activity) context);
    }

    public AnyLayer contentView(int layoutId) {
        contentViewId = layoutId;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        backgroundColor = color;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        contentAnim = anim;
        return this;
    }

    public AnyLayer bindData(IDataBinder binder) {
        dataBinder = binder;
        return this;
    }

    public AnyLayer onClick(OnLayerClickListener listener, int... viewIds) {
        return bindClicks(listener, false, viewIds);
    }

    public AnyLayer onClick(int viewId, OnLayerClickListener listener) {
        return bindClicks(listener, false, viewId);
    }

    public AnyLayer onClickToDismiss(OnLayerClickListener listener, int... viewIds) {
        return bindClicks(listener, true, viewIds);
    }

    public AnyLayer onClickToDismiss(int viewId, int... viewIds) {
        bindClicks(null, true, viewId);
        return bindClicks(null, true, viewIds);
    }

    private AnyLayer bindClicks(OnLayerClickListener listener, boolean dismiss, int... viewIds) {
        for (int id : viewIds) {
            clickBindings.add(() -> getView(id).setOnClickListener(v -> {
                if (listener != null) listener.onClick(this, v);
                if (dismiss) dismiss();
            }));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    public boolean isShow() {
        return container != null && container.getParent() != null;
    }

    public void show() {
        container = new FrameLayout(activity);
        container.setBackgroundColor(backgroundColor);
        container.setClickable(true);
        container.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) dismiss();
        });
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (cancelableOnClickKeyBack && event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        content = LayoutInflater.from(activity).inflate(contentViewId, container, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = gravity;
        content.setClickable(true);
        container.addView(content, params);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestFocus();
        if (dataBinder != null) dataBinder.bind(this);
        for (Runnable binding : clickBindings) binding.run();
        if (contentAnim != null) contentAnim.inAnim(content).start();
    }

    public void dismiss() {
        if (!isShow()) return;
        FrameLayout shown = container;
        Runnable remove = () -> ((ViewGroup) shown.getParent()).removeView(shown);
        if (contentAnim == null) {
            remove.run();
            return;
        }
        Animator out = contentAnim.outAnim(content);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (shown.getParent() != null) remove.run();
            }
        });
        out.start();
    }
}
