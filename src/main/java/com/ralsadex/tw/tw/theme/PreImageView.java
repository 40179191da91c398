package com.ralsadex.tw.tw.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.FutureListener;
import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.tw.ThreadPoolHelp;
import com.ralsadex.tw.tw.theme.local.LocalThemeItem;
import com.ralsadex.tw.tw.theme.network.NetworkThemeItem;

/**
 * One preview picture of a theme. A local preview is an entry (uri) of the theme file
 * (filePath); a store preview is a picture URL (uri). load() fetches it in the background
 * (type picks the size) and shows it; release() stops that and frees the picture. A click is
 * reported to the listener set with setOnCustomerClickListener.
 */
public class PreImageView extends ImageView {

    public interface PreImageClickListener {
        void onCustomerClick();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mLocal;
    private String mUri;
    private String mFilePath;
    private int mType;
    private Future<Bitmap> mTask;
    private Bitmap mBitmap;

    public PreImageView(Context context) {
        this(context, null);
    }

    public PreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setLocal(boolean local) {
        mLocal = local;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setOnCustomerClickListener(final PreImageClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerClick();
            }
        });
    }

    /** Same as load(): the pager calls it when the page is shown. */
    public void prepare() {
        load();
    }

    public void load() {
        if (mTask != null || mBitmap != null || mUri == null) {
            return;
        }
        ThreadPool.Job<Bitmap> job;
        if (mLocal) {
            job = new LocalThemeItem.LocalThemeThumbnailJob(mFilePath, mUri, mType);
        } else {
            job = new NetworkThemeItem.ThemeItemImageRequest(getContext(), mUri, mType);
        }
        mTask = ThreadPoolHelp.getInstance().getThreadPool().submit(job, new FutureListener<Bitmap>() {
            @Override
            public void onFutureDone(final Future<Bitmap> future) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (future != mTask || future.isCancelled()) {
                            return;
                        }
                        mTask = null;
                        mBitmap = future.get();
                        setImageBitmap(mBitmap);
                    }
                });
            }
        });
    }

    public void release() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mBitmap != null) {
            setImageBitmap(null);
            mBitmap = null;
        }
    }
}
