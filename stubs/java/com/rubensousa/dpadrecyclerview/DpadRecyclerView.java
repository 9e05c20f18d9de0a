// Stands in for the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), which no registry serves.
package com.rubensousa.dpadrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView for the remote control. It keeps one selected position, which the D-pad moves
 * (one item at a time along a list; by row and column in a grid), which follows focus and which
 * {@link #setSelectedPosition(int)} sets. Each selection goes to the
 * {@link OnViewHolderSelectedListener}s and to the {@link DpadViewHolder}s involved, and the list
 * scrolls the selected item into place as its {@link ParentAlignment} says. It lays out as a
 * vertical list until {@link #setSpanCount(int)} makes it a grid.
 * <p>
 * At the end of the list a D-pad key moves focus out of the list only where that is allowed: see
 * {@link #setFocusOutAllowed(boolean, boolean)} and {@link #setFocusOutSideAllowed(boolean, boolean)}.
 */
public class DpadRecyclerView extends RecyclerView {

    /** Sees every key event first; returning true consumes it. */
    public interface OnKeyInterceptListener {
        boolean onInterceptKeyEvent(@NonNull KeyEvent event);
    }

    private final DpadLayoutManager layout;
    private final List<OnViewHolderSelectedListener> selectionListeners = new ArrayList<>();
    @Nullable
    private OnKeyInterceptListener keyInterceptListener;
    @NonNull
    private ParentAlignment parentAlignment = new ParentAlignment();
    private int selectedPosition = NO_POSITION;
    /** The selection waits for the next layout to give its position a view. */
    private boolean selectionPending;
    /** The holder last told that it is selected. */
    @Nullable
    private ViewHolder selectedHolder;
    private int dispatchedPosition = NO_POSITION;
    /** A smooth alignment scroll runs; its end is reported as aligned. */
    private boolean alignPending;
    private boolean smoothFocusChanges = true;
    private float smoothScrollSpeedFactor = 1f;
    private boolean focusOutFront = false;
    private boolean focusOutBack = false;
    private boolean focusOutSideFront = true;
    private boolean focusOutSideBack = true;

    public DpadRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layout = new DpadLayoutManager(context, this);
        setLayoutManager(layout);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        addRecyclerListener(holder -> {
            // A recycled holder will show another item, so it drops the selection look.
            if (holder == selectedHolder) {
                selectedHolder = null;
                if (holder instanceof DpadViewHolder) {
                    ((DpadViewHolder) holder).onViewHolderDeselected();
                }
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Always 0 while something is selected: items have no sub-positions here. */
    public int getSelectedSubPosition() {
        return selectedPosition == NO_POSITION ? NO_POSITION : 0;
    }

    /** Selects {@code position} at once, scrolling to it and focusing it if the list has focus. */
    public void setSelectedPosition(int position) {
        select(position, false);
    }

    public void addOnViewHolderSelectedListener(@NonNull OnViewHolderSelectedListener listener) {
        selectionListeners.add(listener);
    }

    public void removeOnViewHolderSelectedListener(@NonNull OnViewHolderSelectedListener listener) {
        selectionListeners.remove(listener);
    }

    public void clearOnViewHolderSelectedListeners() {
        selectionListeners.clear();
    }

    public void setOnKeyInterceptListener(@Nullable OnKeyInterceptListener listener) {
        keyInterceptListener = listener;
    }

    @NonNull
    public ParentAlignment getParentAlignment() {
        return parentAlignment;
    }

    public void setParentAlignment(@NonNull ParentAlignment alignment) {
        parentAlignment = alignment;
    }

    /** {@link RecyclerView#HORIZONTAL} makes the list a row; vertical by default. */
    public void setOrientation(int orientation) {
        layout.setOrientation(orientation);
    }

    public int getSpanCount() {
        return layout.getSpanCount();
    }

    /** More than one span makes the list a grid with that many columns. */
    public void setSpanCount(int spanCount) {
        layout.setSpanCount(spanCount);
    }

    public void setSpanSizeLookup(@NonNull DpadSpanSizeLookup lookup) {
        GridLayoutManager.SpanSizeLookup spans = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return lookup.getSpanSize(position);
            }
        };
        spans.setSpanIndexCacheEnabled(true);
        spans.setSpanGroupIndexCacheEnabled(true);
        layout.setSpanSizeLookup(spans);
    }

    public boolean isItemPrefetchEnabled() {
        return layout.isItemPrefetchEnabled();
    }

    public void setItemPrefetchEnabled(boolean enabled) {
        layout.setItemPrefetchEnabled(enabled);
    }

    public void setInitialPrefetchItemCount(int itemCount) {
        layout.setInitialPrefetchItemCount(itemCount);
    }

    /** With false, D-pad moves scroll to the new item at once instead of animating. */
    public void setSmoothFocusChangesEnabled(boolean enabled) {
        smoothFocusChanges = enabled;
    }

    /** Divides the duration of the animated scrolls; 2 makes them twice as fast. */
    public void setSmoothScrollSpeedFactor(float factor) {
        smoothScrollSpeedFactor = factor > 0f ? factor : 1f;
    }

    /**
     * Whether focus may leave past the ends of the list along its scrolling direction: front is
     * past the last item (down, or right in a horizontal list), back past the first. Neither by
     * default: at its ends the focus stays in the list.
     */
    public void setFocusOutAllowed(boolean throughFront, boolean throughBack) {
        focusOutFront = throughFront;
        focusOutBack = throughBack;
    }

    /**
     * Whether focus may leave sideways, across the scrolling direction: front is right (down in a
     * horizontal list), back is left (up).
     */
    public void setFocusOutSideAllowed(boolean throughFront, boolean throughBack) {
        focusOutSideFront = throughFront;
        focusOutSideBack = throughBack;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // The position stays, but it now shows another item, so it is reported again.
        selectionPending = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyInterceptListener != null && keyInterceptListener.onInterceptKeyEvent(event)) {
            return true;
        }
        // The focused item, or a list inside it, gets the key first.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP && isFocused() && isConfirmKey(keyCode)) {
            // The list itself holds focus when its items cannot: OK clicks the selected one.
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            return holder != null && holder.itemView.performClick();
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = FOCUS_RIGHT;
                break;
            default:
                return false;
        }
        int target = nextPosition(direction);
        if (target != NO_POSITION) {
            select(target, smoothFocusChanges);
            return true;
        }
        // Nothing further this way: the key is kept unless focus may leave the list here.
        return !isFocusOutAllowed(direction);
    }

    private static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    private boolean isForward(int direction) {
        return direction == FOCUS_DOWN || direction == FOCUS_RIGHT;
    }

    private boolean isMainAxis(int direction) {
        boolean vertical = layout.getOrientation() == VERTICAL;
        return vertical == (direction == FOCUS_UP || direction == FOCUS_DOWN);
    }

    private boolean isFocusOutAllowed(int direction) {
        boolean forward = isForward(direction);
        if (isMainAxis(direction)) {
            return forward ? focusOutFront : focusOutBack;
        }
        return forward ? focusOutSideFront : focusOutSideBack;
    }

    /**
     * The position the D-pad moves to in {@code direction}, or NO_POSITION at the end. In a grid
     * it stays in the row across the scrolling direction and, along it, takes the item of the
     * next row that covers the current column, else the nearest one.
     */
    private int nextPosition(int direction) {
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return NO_POSITION;
        }
        int current = selectedPosition == NO_POSITION ? 0 : Math.min(selectedPosition, count - 1);
        int step = isForward(direction) ? 1 : -1;
        int spanCount = layout.getSpanCount();
        GridLayoutManager.SpanSizeLookup spans = layout.getSpanSizeLookup();
        int row = spans.getSpanGroupIndex(current, spanCount);
        if (!isMainAxis(direction)) {
            int target = current + step;
            boolean sameRow = spanCount > 1 && target >= 0 && target < count
                    && spans.getSpanGroupIndex(target, spanCount) == row;
            return sameRow ? target : NO_POSITION;
        }
        int column = spans.getSpanIndex(current, spanCount);
        int nearest = NO_POSITION;
        for (int position = current + step; position >= 0 && position < count; position += step) {
            int positionRow = spans.getSpanGroupIndex(position, spanCount);
            if (positionRow == row) {
                continue;
            }
            if (positionRow != row + step) {
                break;
            }
            int start = spans.getSpanIndex(position, spanCount);
            if (start <= column && column < start + spans.getSpanSize(position)) {
                return position;
            }
            // Forward the row is read left to right, backward right to left.
            if (step > 0 ? start < column : nearest == NO_POSITION) {
                nearest = position;
            }
        }
        return nearest;
    }

    private void select(int position, boolean smooth) {
        selectedPosition = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null || isLayoutRequested()) {
            selectionPending = true;
            scrollToPosition(position);
            return;
        }
        applySelection(holder, smooth);
    }

    private void applySelection(@NonNull ViewHolder holder, boolean smooth) {
        selectionPending = false;
        if (hasFocus() && !holder.itemView.hasFocus()) {
            holder.itemView.requestFocus();
        }
        // Selecting the selected item again tells no listener: a listener may select it itself.
        if (holder != selectedHolder || selectedPosition != dispatchedPosition) {
            dispatchSelected(holder, selectedPosition);
        }
        align(holder, smooth);
    }

    private void dispatchSelected(@Nullable ViewHolder holder, int position) {
        ViewHolder previous = selectedHolder;
        if (previous != null && previous != holder) {
            if (previous instanceof DpadViewHolder) {
                ((DpadViewHolder) previous).onViewHolderDeselected();
            }
            for (OnViewHolderSelectedListener listener : new ArrayList<>(selectionListeners)) {
                listener.onViewHolderDeselected(this, previous);
            }
        }
        selectedHolder = holder;
        dispatchedPosition = position;
        if (holder != previous && holder instanceof DpadViewHolder) {
            ((DpadViewHolder) holder).onViewHolderSelected();
        }
        int subPosition = holder == null ? NO_POSITION : 0;
        for (OnViewHolderSelectedListener listener : new ArrayList<>(selectionListeners)) {
            listener.onViewHolderSelected(this, holder, position, subPosition);
        }
    }

    private void dispatchAligned(@NonNull ViewHolder holder) {
        for (OnViewHolderSelectedListener listener : new ArrayList<>(selectionListeners)) {
            listener.onViewHolderSelectedAndAligned(this, holder, selectedPosition, 0);
        }
    }

    /** Scrolls the selected item into place; the list's ends stop the scroll. */
    private void align(@NonNull ViewHolder holder, boolean smooth) {
        View view = holder.itemView;
        boolean vertical = layout.getOrientation() == VERTICAL;
        int start = vertical ? layout.getDecoratedTop(view) : layout.getDecoratedLeft(view);
        int end = vertical ? layout.getDecoratedBottom(view) : layout.getDecoratedRight(view);
        int from = vertical ? getPaddingTop() : getPaddingLeft();
        int to = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
        int delta;
        if (parentAlignment.getEdge() == ParentAlignment.Edge.NONE) {
            if (start < from || end - start > to - from) {
                delta = start - from;
            } else {
                delta = Math.max(0, end - to);
            }
        } else {
            delta = (start + end) / 2 - (from + to) / 2;
        }
        boolean canScroll = vertical ? canScrollVertically(delta) : canScrollHorizontally(delta);
        if (delta == 0 || !canScroll) {
            alignPending = false;
            dispatchAligned(holder);
        } else if (smooth) {
            alignPending = true;
            smoothScrollBy(vertical ? 0 : delta, vertical ? delta : 0, null, scrollDuration(delta));
        } else {
            alignPending = false;
            scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
            dispatchAligned(holder);
        }
    }

    private int scrollDuration(int delta) {
        int size = Math.max(1, layout.getOrientation() == VERTICAL ? getHeight() : getWidth());
        int duration = Math.min(600, 150 + 300 * Math.abs(delta) / size);
        return Math.max(1, Math.round(duration / smoothScrollSpeedFactor));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && alignPending) {
            alignPending = false;
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                dispatchAligned(holder);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            if (selectedPosition != NO_POSITION) {
                selectedPosition = NO_POSITION;
                selectionPending = false;
                dispatchSelected(null, NO_POSITION);
            }
            return;
        }
        // The first item is selected at first; a position past the end moves to the last item.
        if (selectedPosition == NO_POSITION || selectedPosition >= count) {
            selectedPosition = selectedPosition == NO_POSITION ? 0 : count - 1;
            selectionPending = true;
        }
        if (selectionPending) {
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                applySelection(holder, false);
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // The selected item scrolled back into view in a new holder.
        ViewHolder holder = getChildViewHolder(child);
        if (holder != selectedHolder && selectedPosition != NO_POSITION
                && holder.getAbsoluteAdapterPosition() == selectedPosition) {
            if (selectedHolder instanceof DpadViewHolder) {
                ((DpadViewHolder) selectedHolder).onViewHolderDeselected();
            }
            selectedHolder = holder;
            if (holder instanceof DpadViewHolder) {
                ((DpadViewHolder) holder).onViewHolderSelected();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Focus that reaches an item by other means than the D-pad moves the selection too; a
        // focused item that a layout only detaches and attaches again keeps it where it is.
        if (isComputingLayout()) {
            return;
        }
        ViewHolder holder = findContainingViewHolder(child);
        int position = holder == null ? NO_POSITION : holder.getAbsoluteAdapterPosition();
        if (position != NO_POSITION && (position != selectedPosition || selectionPending)) {
            selectedPosition = position;
            applySelection(holder, smoothFocusChanges);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus coming into the list goes to the selected item.
        ViewHolder holder = selectedPosition == NO_POSITION
                ? null : findViewHolderForAdapterPosition(selectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // From outside, the list offers only its selected item, so focus comes back to it.
        if (!hasFocus() && selectedPosition != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null) {
                int before = views.size();
                holder.itemView.addFocusables(views, direction, focusableMode);
                if (views.size() > before) {
                    return;
                }
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /** A grid layout (one span by default) whose children carry {@link DpadLayoutParams}. */
    private static class DpadLayoutManager extends GridLayoutManager {

        private final DpadRecyclerView list;
        /** The list had focus when this layout began. */
        private boolean hadFocus;

        DpadLayoutManager(Context context, DpadRecyclerView list) {
            super(context, 1);
            this.list = list;
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            hadFocus = list.hasFocus();
            super.onLayoutChildren(recycler, state);
        }

        /**
         * Focus that the layout took from the list, by recycling the focused item (a data set
         * change, a jump to an item out of view), comes back to its selected item.
         */
        @Override
        public void onLayoutCompleted(State state) {
            super.onLayoutCompleted(state);
            ViewHolder holder = hadFocus && !list.hasFocus()
                    ? list.findViewHolderForAdapterPosition(list.selectedPosition) : null;
            hadFocus = false;
            if (holder != null) {
                holder.itemView.requestFocus();
            }
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return getOrientation() == VERTICAL
                    ? new DpadLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new DpadLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
            return new DpadLayoutParams(context, attrs);
        }

        @Override
        public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
            return params instanceof ViewGroup.MarginLayoutParams
                    ? new DpadLayoutParams((ViewGroup.MarginLayoutParams) params)
                    : new DpadLayoutParams(params);
        }

        @Override
        public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
            return params instanceof DpadLayoutParams;
        }

        /** The list aligns the selected item itself instead of the default scroll to focus. */
        @Override
        public boolean onRequestChildFocus(@NonNull RecyclerView parent, @NonNull State state,
                                           @NonNull View child, @Nullable View focused) {
            return true;
        }
    }
}
