/*
 * A plain TextView that satisfies ISelfWidget with inert behaviour: every lifecycle and event
 * method does nothing, and every query returns 0, false or null. A host therefore gets no keep
 * view, content view, theme handling or action result from it. After inflation it names itself as
 * its own long-click listener, and its long-click handler returns false, so the event is not
 * consumed.
 */
package com.ralsalia.launcher.selfwidget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SelfErrorWidgetView extends TextView implements ISelfWidget, View.OnLongClickListener {

    private OnLongClickListener onlongClickListener;

    @Override
    public void onClearMemory() {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Stores the listener in a field without calling the View implementation, so listeners passed
     * here, including this view itself, are not registered with the View.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        onlongClickListener = l;
    }

    @Override
    public int getBackgroundAnimationType() {
        return 0;
    }

    @Override
    public void onStart(Bundle bundle) {

    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public View getKeepView() {
        return null;
    }

    @Override
    public boolean onApplyTheme(Bundle arg) {
        return false;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public boolean onActivate(boolean enterSetting, Bundle arg) {
        return false;
    }

    @Override
    public boolean onDeactivate(boolean enterSetting, Bundle arg) {
        return false;
    }

    @Override
    public boolean isSupportDisableInvalidate() {
        return false;
    }

    @Override
    public Object action(int actionId, int args, boolean isWorkspace, Object... params) {
        return null;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void setWidgetCallback(WidgetCallback callback) {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onEnableInvalidate() {

    }

    @Override
    public void onDisableInvalidate() {

    }

    @Override
    public void onStop() {

    }

    public SelfErrorWidgetView(Context context) {
        super(context);
    }

    /**
     * Runs only when the view is inflated from XML, so a view built with the Context-only
     * constructor never stores itself as its listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnLongClickListener(this);
    }

    public SelfErrorWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfErrorWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
