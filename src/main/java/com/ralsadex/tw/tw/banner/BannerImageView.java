/*
 * ImageView that loads a banner bitmap in the background with BannerBitmapLoader in mode 1 and
 * shows it. startLoading submits a job to the shared thread pool, and the completion callback
 * posts the finished future to a Handler that applies it on the thread that built the view. The
 * loadTask field marks the one result still wanted, so results from any other task are recycled.
 * stopLoading, also triggered by a uri change, cancels the task and frees the shown bitmap. The
 * view is its own click listener and forwards the banner data and type.
 */
package com.ralsadex.tw.tw.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.FutureListener;
import com.ralsadex.tw.tw.ThreadPoolHelp;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;

import junit.framework.Assert;

public class BannerImageView extends ImageView implements View.OnClickListener{
    private boolean loading;  //文件是否处于加载状态
    private Future<Bitmap> loadTask; //加载bmp的线程任务
    private Bitmap bitmap;  //要加载的文件
    private String uri; //文件的地址
    private Handler handler;//加载之后的处理器
    private BannerEntity.DataBean.NewbannerBean.ItemBean bannerData;
    private OnBannerImageClickListener clickListener;
    private int type;

    public void setUri(String uri) {
        stopIfUriChanged(uri);
        this.uri = uri;
    }


    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // results are applied there rather than on a pool thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Future<?> task = (Future<?>) msg.obj;
                    Bitmap result = (Bitmap) task.get();
                    // A result from a task that was cancelled or replaced is recycled, unless it
                    // is the bitmap already held.
                    if (task != loadTask) {
                        //不是当前任务的结果，直接释放
                        if (result != null && result != bitmap) {
                            result.recycle();
                        }
                        return;
                    }
                    loadTask = null;
                    bitmap = result;
                    // A null or recycled result, or one that arrives while loading is false, is
                    // not shown. recycleBitmap then clears the view and frees whatever bitmap is
                    // held.
                    if (loading && bitmap != null && !bitmap.isRecycled()) {
                        //仍处于加载状态且图片可用，显示图片
                        setImageBitmap(bitmap);
                    } else {
                        //清除bmp
                        recycleBitmap();
                    }
                }
            }
        };
        // The view registers itself, so a later setOnClickListener call would replace it and stop
        // OnBannerImageClickListener callbacks.
        setOnClickListener(this);
    }

    public BannerImageView(Context context) {
        super(context);
        initHandler();
    }

    public BannerImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0 );
    }

    public BannerImageView(Context context, AttributeSet attributeSet, int defstyle) {
        super(context, attributeSet, defstyle);
        initHandler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //开始加载图片
    public void startLoading() {
        // A second start is ignored while loading. If an earlier task is still referenced, junit's
        // Assert throws.
        if (loading) {
            return;
        }
        loading = true;
        Assert.assertTrue(loadTask == null);
        loadImage(uri);
    }

    public void loadImage(String uri) {
        // The loader gets this.uri and mode 1, the shorter crop ratio in BannerBitmapLoader.
        loadTask = ThreadPoolHelp.getInstance().getThreadPool()
                .submit(new BannerBitmapLoader(this.uri, 1), new FutureListener<Bitmap>() {
                    @Override
                    public void onFutureDone(Future<Bitmap> future) {
                        onLoadFinished(future);
                    }
                });
    }

    /**
     * 停止加载并释放图片
     */
    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        // Clearing loadTask means a result that still arrives is treated as stale in handleMessage
        // and recycled there.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            // The image is removed from the view before recycle, so the view never draws a
            // recycled bitmap.
            setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void stopIfUriChanged(String newUri) {
        // This runs before uri is assigned, so it compares against the old value. A null old uri
        // counts as a change, while a null newUri throws a NullPointerException.
        if (!newUri.equals(uri)) {
            stopLoading();
        }
    }

    private void onLoadFinished(Future<Bitmap> bitmap) {
        // This runs on whichever thread completes the future, so the future is handed to handler
        // with what set to 1, the only code handleMessage acts on.
        handler.obtainMessage(1, bitmap).sendToTarget();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // type stays 0 until setType is called.
            clickListener.onItemClick(bannerData, type);
        }
    }

    public void setBannerData(BannerEntity.DataBean.NewbannerBean.ItemBean bannerData) {
        this.bannerData = bannerData;
    }

    public void setOnBannerImageClickListener(OnBannerImageClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }
    public void setType(int type) {
        this.type = type;
    }

    public interface OnBannerImageClickListener {
        public void onItemClick(BannerEntity.DataBean.NewbannerBean.ItemBean bannerData, int type);
    }
}
