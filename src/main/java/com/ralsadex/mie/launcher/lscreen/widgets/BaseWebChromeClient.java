/*
 * Forwards WebView chrome events (page progress, title, JavaScript prompts, and showing or hiding
 * a custom full-screen view) to a WebChromeClientDelegate. It also records whether a custom view
 * is currently shown, so that onBackPressed can close it. For video it supplies a loading view and
 * a default poster, which is built once by drawing a bundled image over a gray background and then
 * cached. Geolocation requests are always refused and the refusal is not remembered.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;

public class BaseWebChromeClient extends WebChromeClient {

	/**
	 * Cache for getDefaultVideoPoster. It stays null until the first call builds it, and every
	 * later call returns the same bitmap.
	 */
	Bitmap videoPoster;

	private boolean isVideoFullscreen;
	protected WebChromeClientDelegate delegate;
	private Context context;
	private View loadingView;


	public BaseWebChromeClient(Context context, WebChromeClientDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
		isVideoFullscreen = false;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public View getVideoLoadingProgressView() {
		// A view given through setLoadingView is made visible and returned every time. Without
		// one, each call creates a new empty FrameLayout that fills its parent.
		if (loadingView != null){
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}else {
			FrameLayout loadingView = new FrameLayout(context);
			loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return loadingView;
		}
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	protected void setVideoFullscreen(boolean isVideoFullscreen) {
		this.isVideoFullscreen = isVideoFullscreen;
	}
	
	/**
	 * Returns true when it consumed the back press by leaving full-screen. False tells the caller
	 * the press was not handled here.
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen()) {
			onHideCustomView();
			return true;
		}
		return false;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// The delegate is asked first. If it returns true, it must complete the JsPromptResult
		// itself, and the framework default is skipped.
		if (delegate.onJsPrompt(view, url, message, defaultValue, result)) {
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onHideCustomView() {
		// The flag is cleared before the delegate runs, so isVideoFullscreen already reads false
		// while the delegate hides the view.
		setVideoFullscreen(false);
		delegate.hideCustomView();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		delegate.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		delegate.onReceivedTitle(view, title);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		delegate.onShowCustomView(view, callback);
		// The flag is set only after the delegate has handled the view.
		setVideoFullscreen(true);
	}

    /**
     * This variant with an orientation goes only to the framework. The delegate is not called and
     * the full-screen flag is left as it was.
     */
    @Override
	public void onShowCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		super.onShowCustomView(view, requestedOrientation, callback);
	}

    
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// Only the message text is logged. The line number and source ID are dropped.
		NLog.d("WebChromeClient", message);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The arguments deny the origin (allow = false) and ask WebView not to keep the decision
        // (retain = false), so the prompt comes back on the next request.
        callback.invoke(origin, false, false);
    }

	@Override
	public Bitmap getDefaultVideoPoster() {
		if (videoPoster != null){
			return videoPoster;
		}
		// The image is decoded with the application context from AMSUtil, not the context passed
		// to the constructor.
		Bitmap poster = BitmapFactory.decodeResource(AMSUtil.getApplicationContext().getResources(), R.drawable.ic_media_video_poster);
		// The new bitmap has the same size and config as the image. It is erased to gray first, so
		// transparent parts of the image show gray once the image is drawn on top.
		videoPoster = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), poster.getConfig());
		videoPoster.eraseColor(Color.GRAY);
		Canvas videoPosterCanvas = new Canvas(videoPoster);
		videoPosterCanvas.drawBitmap(poster, 0, 0, null);
		return videoPoster;
	}

	/**
	 * Receives every event this client forwards. onJsPrompt returns whether the delegate handled
	 * the prompt.
	 */
	public static interface WebChromeClientDelegate {
		void onProgressChanged(WebView view, int newProgres);
		void onReceivedTitle(WebView view, String title);
		boolean onJsPrompt(WebView view, String url,
				String message, String defaultValue,
				JsPromptResult result);
		@SuppressWarnings("deprecation")
		void onShowCustomView(View view, CustomViewCallback callback);
		void hideCustomView();
	}
	
}
