/*
 * Routes browser events through a single eagerly created instance. Every report first goes to
 * ELog.log and is then passed to the matching listener if one is registered. Three independent
 * listener slots cover action reports, page events and page-time reports. Each setter replaces
 * whatever was stored, and passing null stops the forwarding while logging continues. The shorter
 * postPageEvent and postPV overloads all end in the five-argument postPageEvent, which fills the
 * remaining positions with empty strings and an action-kind code from EventConstants.
 */
package com.ralsalia.newsflow.delail.event;

public class BrowserEventHandle {

    /**
     * Created during class initialisation, so getInstance never returns null and all callers share
     * the same listener slots.
     */
    private static final BrowserEventHandle instance = new BrowserEventHandle();

    public static BrowserEventHandle getInstance() {
        return instance;
    }

    private BrowserActionEventListener mActionListener;

    private BrowserPageEventListener mPageListener;

    private BrowserPageTimeListener mPageTimeListener;

    /**
     * Receives both the eight-field reports from reportActionEvent and the three-field ones from
     * postActionEvent.
     */
    public interface BrowserActionEventListener{
        void onActionEvent(final String action,
                           final String source,
                           final String keyword,
                           final String size,
                           final String result,
                           final String newBookMark,
                           final String newDownLoad,
                           final String moreFeature);

        void onEvent(final String belongEntry,
                     final String pageEntry,
                     final String action);
    }

    public interface BrowserPageEventListener{
        void onEvent(final String belongEntry,
                     final String pageEntry,
                     final String action,
                     final String target,
                     final String result);
    }

    public interface BrowserPageTimeListener {
        void onEvent(final String belongEntry,
                     final String pageEntry,
                     final String time);
    }

    public void reportActionEvent(final String action,
                                  final String source,
                                  final String keyword,
                                  final String size,
                                  final String result,
                                  final String newBookMark,
                                  final String newDownLoad,
                                  final String moreFeature) {

        ELog.log(action, source, keyword, size, result, newBookMark, newDownLoad, moreFeature);

        // Without a listener the event is only logged and nothing is kept, so events posted before
        // registration never reach a listener set later.
        if (mActionListener == null) {
            return;
        }

        mActionListener.onActionEvent(action, source, keyword, size, result, newBookMark, newDownLoad, moreFeature);
    }

    public void postActionEvent(final String belongEntry,
                                          final String pageEntry,
                                          final String tabInformation){
        ELog.log(belongEntry, pageEntry, tabInformation);

        if (mActionListener == null) {
            return;
        }

        // tabInformation is delivered as the listener's action argument.
        mActionListener.onEvent(belongEntry, pageEntry, tabInformation);

    }

    public void postPageEvent(final String belongEntry,
                              final String pageEntry,
                              final String action,
                              final String target,
                              final String result) {
        ELog.log(belongEntry, pageEntry, action, target, result);

        if (mPageListener == null) {
            return;
        }

        mPageListener.onEvent(belongEntry, pageEntry, action, target, result);

    }

    public void postPageEvent(final String belongEntry,
                              final String pageEntry,
                              final String target,
                              final String result){
        // Positions shift here: target is passed as action, result as target, and the click code
        // "2" as result.
        postPageEvent(belongEntry, pageEntry, target, result, EventConstants.PAGE_ACTION_CLICK);
    }

    public void postPageEvent(final String belongEntry,
                              final String pageEntry,
                              final String target){
        // Goes through the four-argument overload, so the final call is (belongEntry, pageEntry,
        // target, "", click code), with target in the action position.
        postPageEvent(belongEntry, pageEntry, target, "");
    }

    public void postPV(final String belongEntry,
                                 final String pageEntry){
        // The page-view code lands in the result position, with action and target both empty.
        postPageEvent(belongEntry, pageEntry, "", "", EventConstants.PAGE_ACTION_PV);
    }

    public void postPV(final String belongEntry,
                                 final String pageEntry,
                                 final String target){
        // Here target stays in the target position and only action is empty.
        postPageEvent(belongEntry, pageEntry, "", target, EventConstants.PAGE_ACTION_PV);
    }

    public void postPageTime(final String belongEntry,
                             final String pageEntry,
                             final String time) {

        // ELog.log gets an extra null fourth value, but the listener receives only the three
        // values.
        ELog.log(belongEntry, pageEntry, time, null);

        if (mPageTimeListener == null) {
            return;
        }

        mPageTimeListener.onEvent(belongEntry, pageEntry, time);

    }


    /**
     * One listener per slot, so a second call overwrites the first.
     */
    public void setActionEventListener(BrowserActionEventListener listener) {
        mActionListener = listener;
    }

    public void setPageListener(BrowserPageEventListener listener) {
        mPageListener = listener;
    }

    public void setPageTimeListener(BrowserPageTimeListener listener){
        mPageTimeListener = listener;
    }
}
