/*
 * Keeps News items by contentId in memory. addTo keeps an entry that is already held and drops any
 * weak copy of the id. get checks the strong tier and then scans the weak references, newest
 * first. removeFrom touches only the strong tier. The weak tier has no size limit, and its cleared
 * references are pruned when the thread that first pushed one goes idle.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.os.Looper;
import android.os.MessageQueue;
import android.util.LruCache;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Two-tier cache. An LruCache holds strong references up to capacity. Entries evicted or replaced in it are
 * kept only as weak references, pruned when the thread is idle.
 */
public class NewsMemoryCache implements NewsCache {

    private final LruCache<Long, News> mCache;

    /**
     * Created on the first weak insert, which also registers the idle handler on that thread's
     * Looper, so the first eviction or replacement must happen on a thread that has one.
     */
    private ReferenceQueue<News> mReferenceQueue = null;

    /**
     * Newest first; it may still hold references whose News was collected until the idle handler
     * removes them.
     */
    private LinkedList<NewsReference> mStack = new LinkedList<>();

    static class NewsReference extends WeakReference<News> {
        public NewsReference(News referent, ReferenceQueue<? super News> q) {
            super(referent, q);
        }
    }

    private ReferenceQueue<News> getReferenceQueue() {
        if (mReferenceQueue == null) {
            mReferenceQueue = new ReferenceQueue<>();
            MessageQueue queue = Looper.myQueue();
            queue.addIdleHandler(new RefQueueIdleHandler(mStack, mReferenceQueue));
        }
        return mReferenceQueue;
    }

    private void putWeakCache(News news) {
        if (news != null) {
            // Pushed to the front, so lookups find the most recently evicted or replaced item first.
            mStack.push(new NewsReference(news, getReferenceQueue()));
        }
    }

    /**
     * Linear scan that skips references already cleared and returns the newest live match.
     */
    private News getFromWeakCache(long contentId) {
        for (NewsReference reference: mStack) {
            final News news = reference.get();
            if (news != null) {
                if (news.contentId == contentId) {
                    return news;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first live match for the id.
     */
    private void removeWeakCache(long contentId) {
        final Iterator<NewsReference> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            final NewsReference reference = iterator.next();
            final News news = reference.get();
            if (news != null) {
                if (news.contentId == contentId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    NewsMemoryCache(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity < 0");
        }
        // A put beyond capacity evicts the least recently used item; with capacity 10 an eleventh
        // id pushes out the oldest, which moves to the weak tier.
        mCache = new LruCache<Long, News>(capacity) {
            @Override
            protected void entryRemoved(boolean evicted, Long key, News oldValue, News newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Evicted and replaced values are kept weakly. Explicitly removed entries are
                // not.
                if ((evicted || newValue != null) && oldValue != null) {
                    // Replacement happens when put meets an existing key; eviction happens when
                    // the cache overflows or is cleared.
                    NewsMemoryCache.this.putWeakCache(oldValue);
                }
            }

        };
    }

    @Override
    public void addTo(News news) {
        // remove from the weak cache.
        final News shouldNotExist = mCache.get(news.contentId);
        // The get also marks an existing entry as recently used; a second News with the same
        // contentId is ignored while the first is strongly held.
        if (shouldNotExist == null) {
            mCache.put(news.contentId, news);
            removeWeakCache(news.contentId);
        }
    }

    @Override
    public News get(long contentId) {
        // try to get from the strongly cache.
        final News news = mCache.get(contentId);
        if (news == null) {
            // try to get from the weak cache.
            return getFromWeakCache(contentId);
        }
        return news;
    }

    /**
     * Weak copies of the id are left in place, so get can still return one after this removal.
     */
    @Override
    public News removeFrom(long contentId) {
        return mCache.remove(contentId);
    }

    @Override
    public void clear() {
        // evictAll pushes every entry into the weak stack through entryRemoved, so the stack must
        // be cleared after it, not before.
        mCache.evictAll();
        mStack.clear();
    }

    private static class RefQueueIdleHandler implements MessageQueue.IdleHandler {

        private final LinkedList<NewsReference> stack;

        private final ReferenceQueue<News> refQueue;

        public RefQueueIdleHandler(LinkedList<NewsReference> stack, ReferenceQueue<News> refQueue) {
            this.stack = stack;
            this.refQueue = refQueue;
        }

        @Override
        public boolean queueIdle() {
            while (true) {
                final NewsReference reference = (NewsReference) refQueue.poll();
                if (reference == null) {
                    break;
                }
                stack.remove(reference);
            }
            return true;
        }
    }

}
