/*
 * Wraps the caller's adapter in HeaderAdapter, which puts one row of cells per header before the
 * items and maps positions back to the wrapped adapter by subtracting the header cells. Header
 * cells are disabled and kept out of recycling. The first cell of each header row measures itself
 * to the grid's inner width, so the header spans the row, and the other cells are blank fillers as
 * tall as the header.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header rows above its items, as ListView has. Each header takes a whole row: its
 * first cell holds the header at the grid's full width and the other cells are empty. Header cells
 * report id -1; item cells report their index in the wrapped adapter.
 */
public class HeaderGridView extends GridView {

    /**
     * HeaderAdapter reads this list on each call rather than copying it.
     */
    private final List<View> mHeaders = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Headers must be added before setAdapter, as with ListView.
     */
    public void addHeaderView(View view) {
        mHeaders.add(view);
    }

    public void removeHeaderView(View view) {
        mHeaders.remove(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private int getColumns() {
        // A count below one is treated as one, so the header cell arithmetic never divides by
        // zero.
        return Math.max(1, getNumColumns());
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int getHeaderCells() {
            // Two headers in three columns give six cells, so position 7 maps to wrapped item 1.
            return mHeaders.size() * getColumns();
        }

        @Override
        public int getCount() {
            return getHeaderCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < getHeaderCells() ? null : mAdapter.getItem(position - getHeaderCells());
        }

        @Override
        public long getItemId(int position) {
            return position < getHeaderCells() ? -1 : position - getHeaderCells();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps header and filler cells out of recycling, so they never
            // come back as convertView for items.
            return position < getHeaderCells() ? ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - getHeaderCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= getHeaderCells() && mAdapter.isEnabled(position - getHeaderCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= getHeaderCells()) {
                return mAdapter.getView(position - getHeaderCells(), convertView, parent);
            }
            // With three columns, position 4 is header 1, column 1, which gets a filler.
            final View header = mHeaders.get(position / getColumns());
            if (position % getColumns() != 0) {
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // The filler takes the header's measured height so the row lines up.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
            }
            // A header may still sit in an earlier row wrapper, so it is detached first, since a
            // view can have only one parent.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FrameLayout row = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Grid width minus padding, forced exact, so the header spans all columns
                    // rather than one cell.
                    int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                            - HeaderGridView.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            row.addView(header);
            return row;
        }
    }
}
