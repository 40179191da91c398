/*
 * Provides static shortcuts that report events through the shared BrowserEventHandle instance. The
 * page-event helpers pass null as the handler's first argument and move their own parameters one
 * position to the right. They end with a click code, a page-view code or a caller value. The
 * action helpers fill chosen positions of the eight-field report and leave the rest null. Only
 * reportPV reads shared state, the static currentPageEntry.
 */
package com.ralsalia.newsflow.delail.event;

/**
 * 封装的点击事件
 */
public class BrowserPageEvent {

    public static String currentActionEntry;
    /**
     * Must be assigned before reportPV is called; until then it is null and page views go out with
     * a null first argument.
     */
    public static String currentPageEntry;

    /**
     * 点击事件
     */
    public static void reportActionEvent(final String belongEntry, final String pageEntry) {
        reportActionEvent(belongEntry, pageEntry, "");
    }

    /**
     * 点击事件
     */
    public static void reportActionEvent(final String belongEntry, final String pageEntry, final String value) {

        /*action=2*/
        reportPageEvent(belongEntry, pageEntry, value);
    }


    public static void reportPageEvent(final String belongEntry, final String pageEntry, final String target){
        // belongEntry becomes the handler's pageEntry, pageEntry its action and target its target,
        // with the click code as result.
        BrowserEventHandle.getInstance().postPageEvent(null, belongEntry, pageEntry, target, EventConstants.PAGE_ACTION_CLICK);
    }

    public static void reportPageEventhotword(final String belongEntry, final String pageEntry, final String target ,final String hotword){
        // Same shift as reportPageEvent, but hotword takes the result position in place of the
        // click code.
        BrowserEventHandle.getInstance().postPageEvent(null, belongEntry, pageEntry, target, hotword);
    }

    /**
     * 页面pv
     */
    public static void reportPV(final String pageEntry){
        // Sends whatever currentPageEntry was last set to as belongEntry, so the call order with
        // the code that sets it matters.
        BrowserEventHandle.getInstance().postPV(currentPageEntry, pageEntry);
    }

    /**
     * 页面时间
     *
     * @param pageEntry 当前页面入口
     * @param value     停留时间
     */
    public static void reportPageTime(final String pageEntry, final String value) {
        // belongEntry is null for every page-time report.
        BrowserEventHandle.getInstance().postPageTime(null, pageEntry, value);
    }

    public static void actionEvent(final String keyword, final String newBookMark) {
        // keyword goes in the keyword position and newBookMark in the newBookMark position.
        BrowserEventHandle.getInstance().reportActionEvent(null, null,
                keyword, null, null, newBookMark, null, null);
   }


    public static void actionEvent(final String value) {
        BrowserEventHandle.getInstance().reportActionEvent(null,
                null, value, null, null, null, null, null);
    }

    /**
     * 文件下载事件
     */
    public static void downSizeActionEvent(final String newDownLoad,final String size, final  String result) {
        // size fills the size position, result the result position and newDownLoad its own position.
        BrowserEventHandle.getInstance().reportActionEvent(null, null,
                null, size, result, null, newDownLoad, null);
    }

    /**
     * 输入关键字
     */
    public static void keywordsActionEvent(final String result, final String source ,final  String keyword) {
        // source goes to the source position, keyword to the keyword position and result to the
        // result position.
        BrowserEventHandle.getInstance().reportActionEvent(null, source,
                keyword, null, result, null, null, null);
    }


    /**
     * 浏览器添加书签或者删除书签
     */
    public static void bookmarkNameActionEvent( final String result,final String newBookmark ,final String source ,final  String newDownLoad) {
        // source fills the source position, result the result position, newBookmark the
        // newBookMark position and newDownLoad its own position.
        BrowserEventHandle.getInstance().reportActionEvent(null, source,
                null, null, result, newBookmark, newDownLoad, null);
    }


    /**
     * 更多功能点击事件
     */
    public static void moreFeatureActionEvent( final String newBookmark  ,final  String moreFeature) {
        BrowserEventHandle.getInstance().reportActionEvent(null, null,
                null, null, null, null,null, moreFeature);
    }


    /**
     * 代表进入浏览器的入口点
     */
    public static void entryTypeEvent(final String action){
        // The action position takes EventConstants.PRIVACY_BROWSER_ENTRY_TYPE, a non-final static,
        // so the value sent is whatever was last assigned to it; the argument goes in the source
        // position.
        BrowserEventHandle.getInstance().reportActionEvent(EventConstants.PRIVACY_BROWSER_ENTRY_TYPE, action,
                null, null, null, null,null, null);
    }

}
