/*
 * Gives every cell of a RecyclerView the same inset on all four sides, so neighbouring cells end
 * up one full spacing apart.
 */
package app.calendar.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap, in px, between the cells of a grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Half on each side adds up to the full gap between two cells, e.g. spacing 10 gives 5 +
        // 5; integer division makes 11 give 5 as well.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
