package com.ralsadex.tw.tw;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A path names a theme or wallpaper object, e.g. "/LT/item/3": the first segment is the prefix that
 * picks the {@link RouteHandler}, the last one the suffix. Paths are interned: the same string
 * always gives the same TWPath instance, so paths can be compared and used as keys by identity.
 * A path keeps a weak reference to the object resolved for it.
 */
public class TWPath implements NoNeedProguard {
    private static final TWPath sRoot = new TWPath(null, "ROOT");

    private final TWPath mParent;
    private final String mSegment;
    private WeakReference<TWObject> mObject;
    private HashMap<String, WeakReference<TWPath>> mChildren;

    private TWPath(TWPath parent, String segment) {
        mParent = parent;
        mSegment = segment;
    }

    public TWPath getChild(String segment) {
        synchronized (TWPath.class) {
            if (mChildren == null) {
                mChildren = new HashMap<String, WeakReference<TWPath>>();
            } else {
                WeakReference<TWPath> ref = mChildren.get(segment);
                TWPath p = ref == null ? null : ref.get();
                if (p != null) return p;
            }
            TWPath p = new TWPath(this, segment);
            mChildren.put(segment, new WeakReference<TWPath>(p));
            return p;
        }
    }

    public TWPath getParent() {
        synchronized (TWPath.class) {
            return mParent;
        }
    }

    public TWPath getChild(int segment) {
        return getChild(String.valueOf(segment));
    }

    public TWPath getChild(long segment) {
        return getChild(String.valueOf(segment));
    }

    public void setObject(TWObject object) {
        synchronized (TWPath.class) {
            mObject = new WeakReference<TWObject>(object);
        }
    }

    public TWObject getObject() {
        synchronized (TWPath.class) {
            return (mObject == null) ? null : mObject.get();
        }
    }

    @Override
    public String toString() {
        synchronized (TWPath.class) {
            StringBuilder sb = new StringBuilder();
            String[] segments = split();
            for (String segment : segments) {
                sb.append("/");
                sb.append(segment);
            }
            return sb.toString();
        }
    }

    public static TWPath fromString(String s) {
        synchronized (TWPath.class) {
            String[] segments = split(s);
            TWPath current = sRoot;
            for (String segment : segments) {
                current = current.getChild(segment);
            }
            return current;
        }
    }

    public String[] split() {
        synchronized (TWPath.class) {
            int n = 0;
            for (TWPath p = this; p != sRoot; p = p.mParent) {
                n++;
            }
            String[] segments = new String[n];
            int i = n - 1;
            for (TWPath p = this; p != sRoot; p = p.mParent) {
                segments[i--] = p.mSegment;
            }
            return segments;
        }
    }

    /** "/a/{b,c}/d" gives {"a", "{b,c}", "d"}; a slash inside braces does not split. */
    public static String[] split(String s) {
        int n = s.length();
        if (n == 0) return new String[0];
        if (s.charAt(0) != '/') {
            throw new RuntimeException("malformed path:" + s);
        }
        ArrayList<String> segments = new ArrayList<String>();
        int i = 1;
        while (i < n) {
            int brace = 0;
            int j;
            for (j = i; j < n; j++) {
                char c = s.charAt(j);
                if (c == '{') ++brace;
                else if (c == '}') --brace;
                else if (brace == 0 && c == '/') break;
            }
            if (brace != 0) {
                throw new RuntimeException("unbalanced brace in path:" + s);
            }
            segments.add(s.substring(i, j));
            i = j + 1;
        }
        return segments.toArray(new String[segments.size()]);
    }

    /** "{/a/b,/c/d}" gives {"/a/b", "/c/d"}. */
    public static String[] splitSequence(String s) {
        int n = s.length();
        if (n < 2 || s.charAt(0) != '{' || s.charAt(n - 1) != '}') {
            throw new RuntimeException("bad sequence: " + s);
        }
        ArrayList<String> segments = new ArrayList<String>();
        int i = 1;
        while (i < n - 1) {
            int brace = 0;
            int j;
            for (j = i; j < n - 1; j++) {
                char c = s.charAt(j);
                if (c == '{') ++brace;
                else if (c == '}') --brace;
                else if (brace == 0 && c == ',') break;
            }
            if (brace != 0) {
                throw new RuntimeException("unbalanced brace in path:" + s);
            }
            segments.add(s.substring(i, j));
            i = j + 1;
        }
        return segments.toArray(new String[segments.size()]);
    }

    /** The first segment, e.g. "LT" for "/LT/item/3"; "" for the root. */
    public String getPrefix() {
        if (this == sRoot) return "";
        return getPrefixPath().mSegment;
    }

    public TWPath getPrefixPath() {
        synchronized (TWPath.class) {
            TWPath current = this;
            if (current == sRoot) {
                throw new IllegalStateException();
            }
            while (current.mParent != sRoot) {
                current = current.mParent;
            }
            return current;
        }
    }

    /** The last segment, e.g. "3" for "/LT/item/3". */
    public String getSuffix() {
        return mSegment;
    }
}
