package com.ralsadex.tw.tw.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.network.ClassifyInfo;
import com.ralsadex.tw.tw.wallpaper.network.ClassifyItem;

/**
 * Grid of wallpaper classifications (two columns), each a cover thumbnail (image type 1) with its
 * name. Loaded through a SpecialWallpaperLoader and a WTypeLoader that asks for the cover only.
 */
public class WallpaperClassifyShowView extends RecyclerView {

    public interface OnClassifyItemClickListener {
        void onClick(TWPath path, String wallpaperId, String wallpaperName, int position);
    }

    private static final int[] COVER_IMAGE = { 1 };

    private SpecialWallpaperLoader wallpaperLoader;
    private WTypeLoader wTypeLoader;
    private int itemCount;
    private OnClassifyItemClickListener clickListener;
    private int firstVisible;
    private int lastVisible;

    public WallpaperClassifyShowView(Context context) {
        this(context, null);
    }

    public WallpaperClassifyShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnClassifyItemClickListener l) {
        clickListener = l;
    }

    /** Must run before the other calls: it builds the adapter and the loaders. */
    public void setWTypeSet(WTypeSet typeSet) {
        wallpaperLoader = new SpecialWallpaperLoader(getContext(), typeSet);
        wTypeLoader = new WTypeLoader(getContext(), wallpaperLoader, COVER_IMAGE);
        wTypeLoader.setListener(new WTypeLoader.WTypeLoadListener() {
            @Override
            public void onItemCountChanged(int count) {
                itemCount = count;
                getAdapter().notifyDataSetChanged();
                updateVisibleRange();
            }

            @Override
            public void onItemRefresh(int position) {
                getAdapter().notifyItemChanged(position);
            }
        });
        setItemAnimator(null);
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        setAdapter(new ClassifyAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleRange();
                    }
                });
            }
        });
    }

    public int getSize() {
        return itemCount;
    }

    public void setWallpaperLoadingListener(WallpaperLoadingListener l) {
        wallpaperLoader.setLoadingListener(l);
    }

    public void resume() {
        wTypeLoader.load();
        wallpaperLoader.load();
    }

    public void pause() {
        wTypeLoader.cancelLoading();
        wallpaperLoader.pause();
    }

    /** Drops the loaded covers; they load again on the next resume. */
    public void recycle() {
        wTypeLoader.reload();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateVisibleRange();
    }

    /** Sends the half-open range of attached children to the loader when it changes. */
    private void updateVisibleRange() {
        if (getAdapter() == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int first = 0;
        int last = 0;
        int childCount = layoutManager.getChildCount();
        if (childCount > 0) {
            first = layoutManager.getPosition(layoutManager.getChildAt(0));
            last = layoutManager.getPosition(layoutManager.getChildAt(childCount - 1)) + 1;
        }
        if (first >= last) {
            first = 0;
            last = 0;
        }
        if (first != firstVisible || last != lastVisible) {
            firstVisible = first;
            lastVisible = last;
            wTypeLoader.setVisibleRange(first, last);
        }
    }

    private class ClassifyAdapter extends Adapter<ClassifyViewHolder> implements View.OnClickListener {

        @Override
        public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.tw_griditem_wallpaper_classify, parent, false);
            ClassifyViewHolder holder = new ClassifyViewHolder(view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_classify_thumbnail);
            holder.nameView = (TextView) view.findViewById(R.id.tv_classify_name);
            view.setTag(holder);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(ClassifyViewHolder holder, int position) {
            holder.position = position;
            holder.path = null;
            holder.classifyId = null;
            holder.nameView.setText(null);
            Bitmap cover = null;
            WTypeLoader.WTypeLoadItem item = wTypeLoader.getItem(position);
            if (item != null && item.item != null) {
                holder.path = item.item.getPath();
                ClassifyInfo info = ((ClassifyItem) item.item).getNetworkWallpaperClassifyData();
                if (info != null) {
                    holder.classifyId = info.specialId;
                    holder.nameView.setText(info.name);
                }
                if (item.firstBitmap != null) {
                    cover = item.firstBitmap.getBitmap();
                }
            }
            if (cover == null) {
                holder.thumbnail.setImageResource(R.drawable.tw_thumbnail_default_background);
            } else {
                holder.thumbnail.setImageBitmap(cover);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onClick(View v) {
            ClassifyViewHolder holder = (ClassifyViewHolder) v.getTag();
            if (clickListener != null) {
                clickListener.onClick(holder.path, holder.classifyId,
                        holder.nameView.getText().toString(), holder.position);
            }
        }
    }

    private static class ClassifyViewHolder extends ViewHolder {
        TWPath path;
        String classifyId;
        int position;
        ImageView thumbnail;
        TextView nameView;

        ClassifyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
