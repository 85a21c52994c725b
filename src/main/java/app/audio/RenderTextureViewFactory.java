/*
 * Render-view factory whose only product is a new RenderTextureView built on the given context.
 */
package app.audio;

import android.content.Context;

import com.raldator.player.video.surface.RenderTextureView;

public class RenderTextureViewFactory extends RenderViewFactory {

    @Override
    public VideoRenderView createRenderView(Context context) {
        return new RenderTextureView(context);
    }
}
