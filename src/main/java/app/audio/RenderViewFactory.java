package app.audio;

import android.content.Context;

/**
 * 渲染View工厂
 */
public abstract class RenderViewFactory {

    /**
     * Subclasses choose the render view. VideoPlayerConfig falls back to RenderTextureViewFactory.
     */
    public abstract VideoRenderView createRenderView(Context context);
}
