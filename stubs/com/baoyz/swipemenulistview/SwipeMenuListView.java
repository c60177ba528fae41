// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served): a ListView whose rows,
// once a menu creator is set, carry the creator's menu items to the right of the row; swiping a
// row to the left reveals them, swiping right or tapping an item closes it again unless the
// listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ListAdapter innerAdapter;
    private float downX;
    private float downY;
    private MenuRow touchedRow;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        if (innerAdapter != null) {
            setAdapter(innerAdapter);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        super.setAdapter(menuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            int position = pointToPosition((int) downX, (int) downY);
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Touching another row leaves any row already open as it is in this stub, unlike
            // SwipeMenuListView, which closes the open row on the next touch elsewhere.
            touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        if (touchedRow != null && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchedRow.setOpen(dx < 0);
                touchedRow = null;
            } else {
                touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth, (int) -dx)), 0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private class MenuRow extends FrameLayout {
        final SwipeMenu menu = new SwipeMenu();
        final int menuWidth;
        int position;

        MenuRow(Context context) {
            super(context);
            menuCreator.create(menu);
            int width = 0;
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView view = new ImageView(context);
                view.setBackgroundResource(item.background);
                view.setImageResource(item.icon);
                view.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOpen(false);
                        }
                    }
                });
                addView(view, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                width += item.width;
            }
            menuWidth = width;
        }

        void setContent(View content) {
            if (getChildCount() > menu.items.size()) {
                removeViewAt(0);
            }
            addView(content, 0);
        }

        void setOpen(boolean open) {
            // Jumps straight to the end position in this stub, unlike SwipeMenuListView, which
            // slides the row open or shut with a scroller animation.
            scrollTo(open ? menuWidth : 0, 0);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int x = right - left;
            for (int i = 1; i < getChildCount(); i++) {
                View item = getChildAt(i);
                item.layout(x, 0, x + item.getMeasuredWidth(), bottom - top);
                x += item.getMeasuredWidth();
            }
        }
    }

    private class MenuAdapter extends android.widget.BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View old = row.getChildCount() > row.menu.items.size() ? row.getChildAt(0) : null;
            row.setContent(adapter.getView(position, old, row));
            row.position = position;
            row.setOpen(false);
            return row;
        }
    }
}
