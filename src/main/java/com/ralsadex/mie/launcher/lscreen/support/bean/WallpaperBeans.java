package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetResult;

import java.io.Serializable;
import java.util.List;

/**
 * The wallpaper list answer: a page of wallpapers and the offset (ntof) of the next page, -1 when
 * there is none.
 */
public class WallpaperBeans extends BaseBean implements OffsetResult {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int getOffset() {
        return data != null ? data.ntof : 0;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int ntof;
        private List<WallpaperBean> wallpapers;

        public int getNtof() {
            return ntof;
        }

        public void setNtof(int ntof) {
            this.ntof = ntof;
        }

        public List<WallpaperBean> getWallpapers() {
            return wallpapers;
        }

        public void setWallpapers(List<WallpaperBean> wallpapers) {
            this.wallpapers = wallpapers;
        }
    }
}
