/*
 * Keeps downloaded bitmaps and item-view instances in static maps shared by every subclass, so
 * list items can show images again without another load. displayImage tags the ImageView with its
 * url. For positions below retainCount it registers the item view in itemViewCache and shows a
 * cached bitmap when the url matches; otherwise it loads through Universal Image Loader with a
 * RetainImageListener that stores the result in bitmapCache. refreshImages walks the registered
 * views and calls displayImages on those still missing a bitmap. RetainDisplay sets a bitmap only
 * if the view's url tag still matches, so late results for reused views are dropped.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 图片异步加载保存器，用于ItemView的场景，自动保持图片的缓存， 但是有严格的使用规则，用法：
 * 1. RetainItemView是AbstractItemView类的扩展，外部的Itemview主动继承这个类
 * 	  例如原来MyItemView extends AbstractItemView<LSRresource>的地方，变为
 *    MyItemView extends RetainImageItemView<LSResource>就行了。
 * 2. RetainItemView的扩展类**必须**实现setTag()方法，不传回null也不传回会变的值，
 *    这里需要能够唯一标识一个ItemView
 * 3. RetainItemView的扩展类**必须**在图片显示的地方调用displayImage(imageView, url, loaddingRes, position)，
 * 	  图片加载完成后bitmap会被缓存，可通过getImageListener()接一些图片显示之类的逻辑。
 */
public abstract class RetainImageItemView<T extends Serializable> extends ABaseAdapter.AbstractItemView<T> {
  protected static final String TAG = "RetainImageItem";
  /**
   * 图片的缓存，key = ${tag}_${position}
   */
  private static HashMap<String, RetainBitmap> bitmapCache = new HashMap<String, RetainBitmap>();

  /**
   * ItemView的静态缓存
   */
  private static HashMap<RetainKey, RetainImageItemView> itemViewCache = new HashMap<RetainKey, RetainImageItemView>();

  /**
   * 是否保存ItemView实例
   **/
  private boolean isMain = false;

  public RetainImageItemView(boolean isMain) {
    this.isMain = isMain;
  }

  /**
   * Scans the registry. If this exact instance is already there for this position, it stops. If
   * another entry has the same tag and position, that entry is dropped and this instance is stored
   * instead. For example, when a list reuses instance B for tag "n1" at position 0, B replaces A's
   * entry for ("n1", 0).
   */
  protected void retainItemView(int position, String url, RetainImageItemView itemView) {
    try {
      if (isMain) {
        Set<RetainKey> keys = itemViewCache.keySet();
        for (RetainKey key : keys) {
          if (itemViewCache.get(key) == itemView && key.position == position) {
            // 已保存了这个itemView实例
            Logger.w(TAG, "已保存了这个itemView实例");
            return;
          } else {
            if (key.key.equals(itemView.setTag()) && position == key.position) {
              // 相同的item的不同实例，需要移除缓存
              // 比如ListView的item复用，会动态改变实例，或者新的LSResource引用（排序改变）
              Logger.w(TAG, "移除一个RetainItemView, " + "tag = " + setTag() + ", old = "
                      + itemViewCache.get(key).toString());
              itemViewCache.remove(key);
              // Leaving the loop right after remove is required; continuing the for-each over
              // keySet after a removal would throw ConcurrentModificationException.
              break;
            }
          }
        }
        Logger.w(TAG, "保存一个RetainItemView, " + "tag = " + setTag() + ", new = " + itemView.toString());
        itemViewCache.put(new RetainKey(setTag(), url, position), itemView);
      }
    } catch (Throwable e) {
      Logger.printExc(getClass(), e);
    }
  }

  /**
   * 刷新所有保存的RetainItemView，去重，如果有需要显示的画面， 就重新显示，如果所有的图片都已经下载好了， 不需要刷新，根据需要调用
   */
  public static void refreshImages() {
    // Collects views first and refreshes afterwards, because displayImages re-enters displayImage
    // and retainItemView, which would change itemViewCache during the key loop. A view appears
    // once in the list even if several of its positions lack bitmaps.
    try {
      Set<RetainKey> keys = itemViewCache.keySet();
      List<RetainImageItemView> needRefreshs = new ArrayList<RetainImageItemView>();
      for (RetainKey key : keys) {
        RetainImageItemView retainitemView = itemViewCache.get(key);
        RetainBitmap retainBitmap = retainitemView.getBitmap(key.position, key.url);
        if (retainBitmap != null) {
          // 图片已下载好，无需刷新
        } else {
          // 图片还没有下载好，需抓取
          if (!needRefreshs.contains(retainitemView)) {
            // 多个position 共用同一个ItemView
            needRefreshs.add(retainitemView);
          }
        }
      }
      for (RetainImageItemView softReference : needRefreshs) {
        RetainImageItemView refreshItemView = softReference;
        refreshItemView.displayImages();
        Logger.d(TAG, "开始刷新ItemView--->" + refreshItemView.toString());
      }
      if (needRefreshs.size() == 0) {
        Logger.d(TAG, "所有ItemView的图片下载完成，不需要刷新");
      }
    } catch (Throwable e) {
      Logger.printExc(RetainImageItemView.class, e);
    }
  }

  /**
   * 显示图片需要调用显示图片的方法
   */
  public abstract void displayImages();

  /**
   * ItemView使用了多少个图片显示
   */
  public abstract int retainCount();


  /**
   * ItemView的唯一标识Tag
   */
  public abstract String setTag();

  /**
   * Drops only this tag's bitmap for the given position; the registry entry stays.
   */
  public void clearImages(int position) {
    bitmapCache.remove(generateKey(position));
  }

  /**
   * A cached bitmap for the same tag and position but a different url is treated as missing, so a
   * changed url triggers a fresh load.
   */
  private RetainBitmap getBitmap(int position, String url) {
    try {
      RetainBitmap b = bitmapCache.get(generateKey(position));
      if (b != null && b.url.equals(url)) {
        return b;
      }
    } catch (Throwable e) {
      Logger.printExc(getClass(), e);
    }
    return null;
  }

  public void putBitmap(int position, String url, Bitmap bitmap) {
    try {
      bitmapCache.put(generateKey(position), new RetainBitmap(url, bitmap));
    } catch (Throwable e) {
      Logger.printExc(getClass(), e);
    }
  }

  /**
   * Tag "news" and position 3 give "news_3". If formatting throws, plain concatenation builds the
   * same string.
   */
  private String generateKey(int position) {
    String key;
    try {
      key = String.format("%s_%d", setTag(), position);
    } catch (Throwable e) {
      key = setTag() + "_" + position;
    }
    return key;
  }

  protected ImageLoadingListener getImageListener() {
    return null;
  }

  /**
   * A new listener per request, bound to the position whose bitmap it will store.
   */
  public RetainImageItemView<T>.RetainImageListener getListener(int position) {
    return new RetainImageListener(position);
  }

  /**
   * 图片组件的封装
   */
  protected DisplayImageOptions.Builder getDisplayImageBuilder() {
    // Subclasses may override this; displayImage adds the displayer and loading drawable on top of
    // it.
    return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888);
  }

  protected void displayImage(ImageView imageView, String url, int loaddingRes, int position) {
    displayImage(imageView, url, loaddingRes, position, null);
  }

  /**
   * The url tag must be set before any display so RetainDisplay can compare against it. Positions
   * below retainCount take the cached path; with retainCount 2, positions 0 and 1 are cached and 2
   * and later are not.
   */
  protected void displayImage(ImageView imageView, String url, int loaddingRes, int position, ImageSize targetSize) {
    try {
      imageView.setTag(R.id.layout_empty, url);
      if (position < retainCount()) {
        // RetainItemView
        retainItemView(position, url, this);
        RetainBitmap retainBitmap = getBitmap(position, url);
        if (retainBitmap != null) {
          // RetainBitmap 要是本次的url,之前的请求可以异步回来
          ImageViewAware aware = new ImageViewAware(imageView);
          // The cached bitmap goes through the same url check. Only onLoadingComplete is then
          // forwarded to the subclass listener.
          new RetainDisplay(url).display(retainBitmap.bitmap, aware, LoadedFrom.MEMORY_CACHE);
          if (getImageListener() != null) {
            getImageListener().onLoadingComplete(url, imageView, retainBitmap.bitmap);
          }
        } else {
          // 图片原来没有下载完成，或者本地没有
          ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                  getDisplayImageBuilder().displayer(new RetainDisplay(url)).showImageOnLoading(getLoadingDrawable(loaddingRes)).build(),
                  targetSize, getListener(position), null);
        }
      } else {
        // 非retainItemView
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                getDisplayImageBuilder().displayer(new RetainDisplay(url)).showImageOnLoading(getLoadingDrawable(loaddingRes)).build(),
                targetSize, getImageListener(), null);
      }

    } catch (Throwable throwable) {
      // Failures are printed and not rethrown, so the ImageView keeps whatever it showed before.
      throwable.printStackTrace();
    }
  }

  /**
   * 加载正在下载的占位图
   *
   * @param loaddingRes 图片的ID
   * @return 图片对应的drawable
   */
  protected Drawable getLoadingDrawable(int loaddingRes) {
    // Returns null when LScreenManager holds no context, so no loading placeholder is shown.
    if (LScreenManager.getInstance().getContext() != null) {
      return LScreenManager.getInstance().getContext().getResources().getDrawable(loaddingRes);
    } else {
      return null;
    }
  }


  static class RetainBitmap {
    Bitmap bitmap;// 保存的图片的bitmap
    String url;// 图片的URL

    RetainBitmap(String url, Bitmap bitmap) {
      this.bitmap = bitmap;
      this.url = url;
    }
  }

  /**
   * The url records what was last requested for this slot, so refreshImages can ask getBitmap for
   * that exact url.
   */
  static class RetainKey {
    String key;// ItemView的Tag
    String url;
    int position;// item对于列表中的position

    RetainKey(String key, String url, int position) {
      this.key = key;
      this.url = url;
      this.position = position;
    }
  }

  /**
   * Forwards every callback to getImageListener when it is non-null, and also stores the bitmap on
   * completion.
   */
  class RetainImageListener implements ImageLoadingListener {
    private int position; // 当前的item对应的position属性

    RetainImageListener(int position) {
      super();
      this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
      if (getImageListener() != null) {
        getImageListener().onLoadingStarted(imageUri, view);
      }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      if (getImageListener() != null) {
        getImageListener().onLoadingFailed(imageUri, view, failReason);
      }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      if (getImageListener() != null) {
        getImageListener().onLoadingComplete(imageUri, view, loadedImage);
      }
      // A null result is not cached, so the next displayImage or refreshImages loads again.
      if (loadedImage != null) {
        putBitmap(position, imageUri, loadedImage);
      }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
      if (getImageListener() != null) {
        getImageListener().onLoadingCancelled(imageUri, view);
      }
    }
  }

  /**
   * Suppose ImageView V asks for url A and is then reused and tagged with url B. When A's bitmap
   * arrives it no longer matches V's tag and is not set.
   */
  static class RetainDisplay implements BitmapDisplayer {

    String url;

    RetainDisplay(String url) {
      super();
      this.url = url;
    }

    @Override
    public void display(Bitmap bmp, ImageAware imageAware, LoadedFrom loadedFrom) {
      try {
        View view = imageAware.getWrappedView();
        // Wrapped views that are gone or are not ImageViews are skipped silently.
        if (view != null && view instanceof ImageView) {
          if (view.getTag(R.id.layout_empty) instanceof String && url.equals(view.getTag(R.id.layout_empty))) {
            imageAware.setImageBitmap(bmp);
          }
        }
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    }
  }


}
