package app.audio;

import android.content.Context;

/**
 * 渲染View工厂
 */
public abstract class RenderViewFactory {

    /**
     * Subclasses choose the render view. VideoPlayer2 falls back to RenderTextureViewFactory.
     */
    public abstract VideoRenderView createRenderView(Context context);
}
