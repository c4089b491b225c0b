// Stand-in for StickyGridHeaders' StickyGridHeadersGridView: a GridView that starts each group of
// a StickyGridHeadersSimpleAdapter on a new row, headed by the group's header view (in the first
// cell, the rest of that row left blank). Headers do not stick while scrolling.
package com.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {
    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            adapter = new Grouped((StickyGridHeadersSimpleAdapter) adapter);
        }
        // Item clicks then report grid cell positions, which count header and blank cells, whereas
        // the library's own view passes the listener the position within the wrapped adapter.
        super.setAdapter(adapter);
    }

    private class Grouped extends BaseAdapter {
        private static final int HEADER = -2, BLANK = -1;
        private final StickyGridHeadersSimpleAdapter inner;
        /** For each cell: an item position, or HEADER/BLANK encoded with the item it belongs to. */
        private final List<int[]> cells = new ArrayList<int[]>();

        Grouped(StickyGridHeadersSimpleAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private void layout() {
            cells.clear();
            int cols = Math.max(1, getNumColumns());
            for (int i = 0; i < inner.getCount(); i++) {
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    while (cells.size() % cols != 0) {
                        cells.add(new int[] {BLANK, i});
                    }
                    cells.add(new int[] {HEADER, i});
                    while (cells.size() % cols != 0) {
                        cells.add(new int[] {BLANK, i});
                    }
                }
                cells.add(new int[] {i, i});
            }
        }

        @Override
        public void notifyDataSetChanged() {
            layout();
            super.notifyDataSetChanged();
        }

        public int getCount() {
            if (cells.isEmpty() && inner.getCount() > 0) {
                layout();
            }
            return cells.size();
        }

        public Object getItem(int position) {
            int[] c = cells.get(position);
            return c[0] >= 0 ? inner.getItem(c[0]) : null;
        }

        public long getItemId(int position) {
            int[] c = cells.get(position);
            return c[0] >= 0 ? inner.getItemId(c[0]) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position)[0] >= 0;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] c = cells.get(position);
            if (c[0] >= 0) {
                int t = inner.getItemViewType(c[0]);
                return t < 0 ? t : t + 2;
            }
            return c[0] == HEADER ? 0 : 1;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int[] c = cells.get(position);
            if (c[0] >= 0) {
                return inner.getView(c[0], convertView, parent);
            }
            if (c[0] == HEADER) {
                return inner.getHeaderView(c[1], convertView, parent);
            }
            return convertView != null ? convertView : new View(parent.getContext());
        }
    }
}
