package jacky.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid: horizontalSpace between columns, verticalSpace between rows, and the
 * padding around the whole grid; every column keeps the same width.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private int left, top, right, bottom;

    public DividerGridItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        // Each cell takes an equal share of the horizontal padding and gaps.
        int share = (left + right + (spans - 1) * horizontalSpace) / spans;
        outRect.left = left + column * (horizontalSpace - share);
        outRect.right = share - outRect.left;
        outRect.top = position < spans ? top : verticalSpace;
        outRect.bottom = position / spans == (state.getItemCount() - 1) / spans ? bottom : 0;
    }
}
