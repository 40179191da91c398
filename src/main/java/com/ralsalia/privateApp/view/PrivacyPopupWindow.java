/*
 * Shows a modal dropdown of privacy-lock actions, by default two string resources, using a
 * ListPopupWindow fed by an ArrayAdapter. The constructor converts sizes from dp, installs the
 * adapter and, when the width is WRAP_CONTENT, measures every row to size the popup to the widest,
 * capped at the screen width. Rows then read the resolved width from the shared width field.
 */
package com.ralsalia.privateApp.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ralsalia.launcher.R;

/**
 * 基于系统ListPopupWindow的隐私锁选项弹出菜单
 *
 */
public class PrivacyPopupWindow extends ListPopupWindow {
    private int width;
    private int height;
    Context mContext;

    public PrivacyPopupWindow(Context context) {
        this(context, ListPopupWindow.WRAP_CONTENT, ListPopupWindow.WRAP_CONTENT,
                new String[] {context.getResources().getString(R.string.privacy_lock_change_password),
                        context.getResources().getString(R.string.privacy_lock_close_password) });

    }

    public class SortingArrayAdapter extends ArrayAdapter<String> {

        private int resource;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public SortingArrayAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every row and convertView is not reused.
            TextView layout = (TextView) inflater.inflate(resource, parent, false);
            // layout是否需要支持英文从右到左的方向
            layout.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            layout.setText(getItem(position));
            // While the constructor measures rows, width is still WRAP_CONTENT, which is negative,
            // so rows keep their natural width; afterwards it holds the measured pixel width and
            // every row is stretched to it, making all rows as wide as the widest.
            if (width > 0) {
                layout.getLayoutParams().width = width;
            }
            return layout;
        }
    }

    private static int dp2px(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value, context.getResources().getDisplayMetrics());
    }

    private int measureContentWidth(ListAdapter adapter) {
        ViewGroup measureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A reused view is dropped when the view type changes, so getView is never handed a
            // view of another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (measureParent == null) {
                measureParent = new FrameLayout(mContext);
            }

            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        // The result is capped at the full screen width from the system display metrics.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (maxWidth <= dm.widthPixels) {
            return maxWidth;
        } else {
            return dm.widthPixels;
        }
    }

    public PrivacyPopupWindow(Context context, int width, int height, String[] list) {
        super(context);
        this.mContext = context;
        // Positive sizes are taken as dp and converted to pixels; WRAP_CONTENT and other
        // non-positive values pass through unchanged.
        this.width = width > 0 ? dp2px(context, width) : width;
        this.height = height > 0 ? dp2px(context, height) : height;
        setModal(true);
        // 高亮的背景drawable
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popu_privacy_locked));
        SortingArrayAdapter adapter = new SortingArrayAdapter(mContext, R.layout.popu_privacy_lock_item, list);
        setAdapter(adapter);
        setHeight(this.height);
        // Only the WRAP_CONTENT sentinel triggers measuring; any other value, already in pixels,
        // is used as given.
        if (this.width == WRAP_CONTENT) {
            this.width = measureContentWidth(adapter);
            setContentWidth(this.width);
        } else {
            setContentWidth(this.width);
        }
    }

}
