/*
 * Lets the user reorder grid cells by long-press drag in four directions, passing each step's
 * adapter positions to an ItemMoveListener and telling it when the drag ends. Dragging stays off
 * until setDragEnabled(true), and swiping is never allowed. The listener does the actual move in
 * its adapter.
 */
package com.prilaria.pdf.scanner.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags grid cells in any direction after a long press, while enabled; no swipe.
 */
public class DocDragCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;
    /**
     * False by default, so a new callback starts with dragging off.
     */
    private boolean dragEnabled;

    public DocDragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero swipe flags allow no swipe direction, so onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the cell now sits at the target's position, so the
        // listener must already have moved it in its adapter.
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Called once the dragged cell is released and settled, a place to store the final order.
        listener.onItemClear();
    }

    public interface ItemMoveListener {

        boolean onItemMove(int fromPosition, int toPosition);

        void onItemClear();
    }
}
