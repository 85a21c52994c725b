/*
 * Stand-in for the AnyLayer dialog library (not served): the animation contract of a layer.
 */
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

public class LayerManager {

    public interface IAnim {
        Animator inAnim(View target);

        Animator outAnim(View target);
    }
}
