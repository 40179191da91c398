package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Row model of the theme grid. Without banners it is a plain list (layout position = data
 * index). With banners the rows are: the top banner (if enabled), a "latest" title (section 0)
 * with the first LATEST_COUNT themes, then the content banners and a "featured" title (section 1)
 * with the remaining themes. Themes take one of three cells; every other row takes the full width.
 */
public class ThemeModel {
    private static final int COLUMNS = 3;
    private static final int LATEST_COUNT = 6;

    private static final int ROW_TOP_BANNER = 1;
    private static final int ROW_TITLE = 2;
    private static final int ROW_CONTENT_BANNER = 3;
    private static final int ROW_THEME = 4;

    private List<BannerEntity.DataBean.OldbannerBean.ItemBean> topBannerItems =
            new ArrayList<BannerEntity.DataBean.OldbannerBean.ItemBean>();
    private List<BannerEntity.DataBean.NewbannerBean.ItemBean> contentBannerItems =
            new ArrayList<BannerEntity.DataBean.NewbannerBean.ItemBean>();
    private boolean topBanner;
    private boolean contentBanners;
    private int themeCount;

    // Per layout position: row kind and its value (data index, banner index or section type).
    private final List<int[]> rows = new ArrayList<int[]>();

    public boolean isPlainList() {
        return !hasTopBanner() && !hasContentBanners();
    }

    public boolean hasTopBanner() {
        return topBanner && !topBannerItems.isEmpty();
    }

    private boolean hasContentBanners() {
        return contentBanners && !contentBannerItems.isEmpty();
    }

    public void setThemeCount(int count) {
        themeCount = count;
        rebuild();
    }

    public void setTopBannerItems(List<BannerEntity.DataBean.OldbannerBean.ItemBean> items) {
        topBannerItems = items;
        rebuild();
    }

    public List<BannerEntity.DataBean.OldbannerBean.ItemBean> getTopBannerItems() {
        return topBannerItems;
    }

    public void enableTopBanner() {
        topBanner = true;
        rebuild();
    }

    public void releaseTopBanner() {
        topBanner = false;
        topBannerItems = new ArrayList<BannerEntity.DataBean.OldbannerBean.ItemBean>();
        rebuild();
    }

    public void setContentBannerItems(List<BannerEntity.DataBean.NewbannerBean.ItemBean> items) {
        contentBannerItems = items;
        rebuild();
    }

    public List<BannerEntity.DataBean.NewbannerBean.ItemBean> getContentBannerItems() {
        return contentBannerItems;
    }

    public void enableContentBanners() {
        contentBanners = true;
        rebuild();
    }

    public void disableContentBanners() {
        contentBanners = false;
        rebuild();
    }

    public void releaseContentBanners() {
        contentBannerItems = new ArrayList<BannerEntity.DataBean.NewbannerBean.ItemBean>();
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        if (isPlainList()) {
            return;
        }
        if (hasTopBanner()) {
            rows.add(new int[] { ROW_TOP_BANNER, 0 });
        }
        int latest = Math.min(LATEST_COUNT, themeCount);
        rows.add(new int[] { ROW_TITLE, 0 });
        for (int i = 0; i < latest; i++) {
            rows.add(new int[] { ROW_THEME, i });
        }
        if (hasContentBanners()) {
            for (int i = 0; i < contentBannerItems.size(); i++) {
                rows.add(new int[] { ROW_CONTENT_BANNER, i });
            }
        }
        if (themeCount > latest) {
            rows.add(new int[] { ROW_TITLE, 1 });
            for (int i = latest; i < themeCount; i++) {
                rows.add(new int[] { ROW_THEME, i });
            }
        }
    }

    private int[] row(int layoutPosition) {
        if (layoutPosition < 0 || layoutPosition >= rows.size()) {
            return null;
        }
        return rows.get(layoutPosition);
    }

    private boolean is(int layoutPosition, int kind) {
        int[] r = row(layoutPosition);
        return r != null && r[0] == kind;
    }

    public int getExtraItemCount() {
        return rows.size() - themeCount;
    }

    public int getSpanSize(int layoutPosition) {
        return is(layoutPosition, ROW_THEME) ? 1 : COLUMNS;
    }

    public boolean isContentBanner(int layoutPosition) {
        return is(layoutPosition, ROW_CONTENT_BANNER);
    }

    public boolean isSectionTitle(int layoutPosition) {
        return is(layoutPosition, ROW_TITLE);
    }

    public int getContentBannerIndex(int layoutPosition) {
        return rows.get(layoutPosition)[1];
    }

    public int getSectionType(int layoutPosition) {
        return rows.get(layoutPosition)[1];
    }

    /** A title gets spacing above it unless it is the first row. */
    public boolean hasTitleSpacing(int layoutPosition) {
        return layoutPosition > 0;
    }

    /** Themes in the last row of their run (before a banner, a title or the end) get spacing below. */
    public boolean hasItemSpacing(int layoutPosition) {
        if (isPlainList()) {
            return false;
        }
        int first = layoutPosition;
        while (is(first - 1, ROW_THEME)) {
            first--;
        }
        int last = layoutPosition;
        while (is(last + 1, ROW_THEME)) {
            last++;
        }
        int k = layoutPosition - first;
        int n = last - first + 1;
        return k >= ((n - 1) / COLUMNS) * COLUMNS;
    }

    public int toDataIndex(int layoutPosition) {
        return rows.get(layoutPosition)[1];
    }

    public int toLayoutPosition(int dataIndex) {
        for (int i = 0; i < rows.size(); i++) {
            int[] r = rows.get(i);
            if (r[0] == ROW_THEME && r[1] == dataIndex) {
                return i;
            }
        }
        return -1;
    }

    /** First data index shown at or after the layout position. */
    public int toDataStart(int layoutPosition) {
        for (int i = Math.max(layoutPosition, 0); i < rows.size(); i++) {
            if (rows.get(i)[0] == ROW_THEME) {
                return rows.get(i)[1];
            }
        }
        return themeCount;
    }

    /** Exclusive data end for a last visible layout position. */
    public int toDataEnd(int lastLayoutPosition) {
        for (int i = Math.min(lastLayoutPosition, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i)[0] == ROW_THEME) {
                return rows.get(i)[1] + 1;
            }
        }
        return 0;
    }
}
