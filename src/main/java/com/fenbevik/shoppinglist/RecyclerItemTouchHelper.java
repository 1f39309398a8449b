package com.fenbevik.shoppinglist;

import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * onSwiped gets the ItemTouchHelper direction flag and the row's adapter position;
     * notifyItemMoved gets the source and target holders along with their positions.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(
                RecyclerView.ViewHolder viewHolder,
                int direction,
                int position);

        void notifyItemMoved(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder dstViewHolder, int fromPosition, int toPosition);
    }

    /**
     * One field shared by all rows, reassigned on each new selection or swipe draw, so it always
     * refers to the row most recently handled.
     */
    private TextView textDeleteRight;

    private RecyclerItemTouchHelper.RecyclerItemTouchHelperListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags passed straight to
     * SimpleCallback. listener must be non-null, because onMove and onSwiped call it without
     * checking.
     */
    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Both positions are read from the holders before the listener runs. Returning true tells
        // ItemTouchHelper that the item now sits at the target position.
        listener.notifyItemMoved(viewHolder, target, fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Sends the adapter position as it is when the swipe completes; RecyclerView returns
        // NO_POSITION (-1) if the holder has no current position.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes null when a gesture ends, so only a newly selected row updates
        // textDeleteRight.
        if (viewHolder != null) {
            LinearLayout view = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).viewForeground;
            textDeleteRight = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).textDeleteRight;
            // Passes only the foreground layout to the default UI helper, so its selection
            // handling applies to the part that moves.
            getDefaultUIUtil().onSelected(view);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Nothing is drawn over drags, because the superclass is not called for any other state.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            LinearLayout view = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).viewForeground;
            textDeleteRight = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).textDeleteRight;
            getDefaultUIUtil().onDrawOver(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the sort handle, which a leftward swipe in onChildDraw sets to INVISIBLE.
        LinearLayout view = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).viewForeground;
        ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).imageSort.setVisibility(View.VISIBLE);
        // Undoes the translation the default helper applied to the foreground during the swipe.
        getDefaultUIUtil().clearView(view);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        LinearLayout view = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).viewForeground;
        View viewBackground = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).viewBackground;
        View imageSort = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).imageSort;
        TextView textView = ((TodoRecyclerViewAdapter.ViewHolder) viewHolder).mTextView;
        // For swipes only the foreground moves. Drags go to the superclass, which translates the
        // whole item view.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Example: dX = 120 (rightward) hides the delete label and shows the background and
            // the sort handle. dX = -120 shows the delete label, hides the background and makes
            // the handle INVISIBLE. dX = 0 leaves every visibility as it was.
            if (dX > 0){
                textDeleteRight.setVisibility(View.GONE);
                viewBackground.setVisibility(View.VISIBLE);
                imageSort.setVisibility(View.VISIBLE);
            } else if (dX < 0){
                textDeleteRight.setVisibility(View.VISIBLE);
                viewBackground.setVisibility(View.GONE);
                imageSort.setVisibility(View.INVISIBLE);
            }
            // The text copies the handle's state: VISIBLE on a right swipe, INVISIBLE on a left
            // one, so it keeps its space in the layout.
            textView.setVisibility(imageSort.getVisibility());
            // Translates only the foreground layout by dX and dY, so the views behind it stay in
            // place.
            getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
