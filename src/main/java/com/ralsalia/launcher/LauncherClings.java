/*
 * Shows onboarding overlays ("clings") over the launcher one at a time, taking them from a queue
 * of integer ids. showClings stores the queue and shows its head. Each dismiss path posts a
 * runnable to the workspace that fades or hides the cling, saves a preference flag, pops the head
 * of the queue, and then either shows the next cling or calls the owner's LauncherClingCallback
 * once the queue is empty. Button clicks on the clings come in through onClick, which routes each
 * view id to its dismiss method.
 */
package com.ralsalia.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsalia.launcher.custom.CustomUtil;

import java.util.List;

@SuppressWarnings("hiding")
class LauncherClings implements View.OnClickListener{
    @SuppressWarnings("unused")
	static final String TAG = "LauncherClings";
    
    public static final String SCROLLPAGE_CLING_DISMISSED_KEY = "cling.scrollpage.dismissed";
    public static final String BOOMKEY_GUIDE_CLING_DISMISSED_KEY = "cling.boomkey.guide.dismissed";
    public static final String INSTRUCTION_GUIDE_CLING_DISMISSED_KEY = "cling.instruction.guide.dismissed";
    public static final String MIGRATION_CLING_DISMISSED_KEY = "cling_gel.migration.dismissed";
    public static final String WORKSPACE_CLING_DISMISSED_KEY = "cling_gel.workspace.dismissed";
    /**
     * Not a boolean flag: when the instruction guide is dismissed, this number is written under
     * INSTRUCTION_CLING_VERSION_CODE.
     */
    public static int INSTRUCTION_CLING_CODE = 2;
    public static final String INSTRUCTION_CLING_VERSION_CODE = "launcher.instruction_cling_code";
    
    /**
     * Queue of Integer cling ids whose head is the cling on screen. showClings must set it before
     * any cling is dismissed, because dismissCling reads it with no null check.
     */
    private List mClingList = null;
    
    /**
     * Ids taken by showCling and hideCling. showCling acts only on 1 and 2, while hideCling also
     * maps 0 to the long-press cling.
     */
    public static final int FIRST_RUN = 0;
    public static final int SCROLLPAGE = 1;
    public static final int BOOMKE_GUIDE = 2;
    /**
     * Stays -1 until a show method sets it to the id of the cling it inflated.
     */
    public int mCurrenCling = -1;
    static final private int SHOW_CLING_DURATION = 250;
    static final private int DISMISS_CLING_DURATION = 200;
    static final private String TAG_CROP_TOP_AND_SIDES = "crop_bg_top_and_sides";

    Launcher mLauncher;
    private LayoutInflater mInflater;
    boolean mIsVisible;
    private LauncherClingCallback mCallback;
    /**
     * Kept so dismissBoomkeyGuideCling can stop the frame animation started when the guide was
     * shown.
     */
    private AnimationDrawable animationBoomkey;
    /**
     * Notified from dismissBoomkeyGuideCling when the guide is closed.
     */
    private ClingsHelp.ClingsCompleteCallback listener;

    public interface LauncherClingCallback{
        public void nullCallback();
    }
    
    /**
     * The dismissal is posted to the workspace, so it runs on a later pass of the UI thread's
     * queue, after the current click handling has finished.
     */
    public void dismissScollPageSpaceCling(){
        Runnable dismissCb = new Runnable() {
            @Override
            public void run() {
                dismissCling(mLauncher.findViewById(R.id.scrollpaged_cling), null,
                SCROLLPAGE_CLING_DISMISSED_KEY, DISMISS_CLING_DURATION);
            }
        };
        mLauncher.getWorkspace().post(dismissCb);
        
    }

    /**
     * Brings back the workspace, search and hotseat first. After the migration cling fades out,
     * the non-welcome long-press cling is chained on through the post-animation callback.
     */
    private void dismissMigrationCling() {
        mLauncher.showWorkspaceSearchAndHotseat();

        final Runnable showLongPressCb = new Runnable() {
            @Override
            public void run() {
                showLongPressCling(false);
            }
        };

        Runnable dismissCb = new Runnable() {
            @Override
            public void run() {
                dismissCling(mLauncher.findViewById(R.id.migration_cling), showLongPressCb,
                        MIGRATION_CLING_DISMISSED_KEY, DISMISS_CLING_DURATION);
            }
        };
        mLauncher.getWorkspace().post(dismissCb);
    }

    void dismissLongPressCling() {
        Runnable dismissCb = new Runnable() {
            @Override
            public void run() {
                dismissCling(mLauncher.findViewById(R.id.longpress_cling),
                        null, WORKSPACE_CLING_DISMISSED_KEY, DISMISS_CLING_DURATION);
            }
        };
        mLauncher.getWorkspace().post(dismissCb);
    }

    /**
     * Does nothing when the view is missing or already GONE. The cleanup runs in this order: hide
     * the view, persist the flag, clear mIsVisible, run postAnimationCb, then advance the queue.
     */
    void dismissCling(final View cling, final Runnable postAnimationCb,
                                       final String flag, int duration) {
        if (cling != null && cling.getVisibility() != View.GONE) {
            final Runnable cleanUpClingCb = new Runnable() {
                @Override
                public void run() {
                    cling.setVisibility(View.GONE);

                    // The instruction guide stores its version number instead of a boolean, so a
                    // later INSTRUCTION_CLING_CODE can tell whether it was dismissed for the
                    // current version.
                    if (INSTRUCTION_GUIDE_CLING_DISMISSED_KEY.equals(flag)) {
                    	mLauncher.getSharedPrefs().edit().putInt(INSTRUCTION_CLING_VERSION_CODE,
                            	INSTRUCTION_CLING_CODE).apply();
                    }else{
                    	mLauncher.getSharedPrefs().edit().putBoolean(flag, true).apply();
                    }
                    mIsVisible = false;
                    if (postAnimationCb != null) {
                        postAnimationCb.run();
                    }
                      // Pops the cling that was just dismissed. The size check keeps an empty
                      // queue from throwing.
                      if (mClingList.size() > 0) {
                        mClingList.remove(0);
                    }
                    // For example, with a queue of [1, 2], dismissing the scroll-page cling leaves
                    // [2], so the boomkey guide appears; dismissing that leaves [], so
                    // nullCallback fires.
                    if (mClingList.size() > 0) {
                        showCling((Integer)mClingList.get(0));
                    } else {
                        mCallback.nullCallback();
                    }
                }
            };
            // A duration of zero or less runs the cleanup at once. Otherwise alpha fades to 0 and
            // the cleanup runs as the animation's end action.
            if (duration <= 0) {
                (cleanUpClingCb).run();
            } else {
                cling.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .withEndAction(cleanUpClingCb);
            }
        }
    }
    
    /**
     * Static, so it can mark the workspace cling as seen with only a Context and no LauncherClings
     * instance.
     */
    public static void markFirstRunClingDismissed(Context ctx) {
        Utilities.getPrefs(ctx).edit()
            .putBoolean(WORKSPACE_CLING_DISMISSED_KEY, true)
            .apply();
    }
    
    
    public LauncherClings(Launcher launcher, LauncherClingCallback callback) {
        mLauncher = launcher;
        mCallback = callback;
        mInflater = LayoutInflater.from(mLauncher);
    }

    /**
     * Maps cling ids to their dismiss paths. Any id other than 0, 1 or 2 is ignored.
     */
    public void hideCling(int clingId) {
        switch (clingId) {
            case 0: dismissLongPressCling(); break;
            case 1: dismissScollPageSpaceCling(); break;
            case 2: dismissBoomkeyGuideCling(); break;
        }
    }
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.scroll_btn:
        		dismissScollPageSpaceCling();
                break;
        	case R.id.cling_end:
        		dismissBoomkeyGuideCling();
                break;
            case R.id.cling_dismiss_longpress_info:
                dismissLongPressCling();
                break;
            case R.id.cling_dismiss_migration_use_default:
                dismissMigrationCling();
                break;
            // Before the usual migration dismissal, this branch makes the model reload its data
            // and records that the user chose to copy the old apps.
            case R.id.cling_dismiss_migration_copy_apps:
                // Reset the model and start loading again
            	LauncherModel model = mLauncher.getModel();
                model.resetLoadedState(false, true);
                model.startLoader(-1001, 3);
                // Remember that the user migrated from the old data
                SharedPreferences prefs = Utilities.getPrefs(mLauncher);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("launcher.user_migrated_from_old_data", true);
                edit.apply();
                // And finally continue with the rest of the cling
                dismissMigrationCling();
                break;
        }
    }
    
    /**
     * The list must be non-empty, since get(0) is read without a check. Only the head is shown
     * here; dismissCling shows the rest one after another.
     */
    public void showClings(List clingsList, ClingsHelp.ClingsCompleteCallback listener) {
    	mClingList = clingsList;
        this.listener  = listener;
        showCling((Integer)mClingList.get(0));
    }
    /**
     * Ids other than 1 and 2, FIRST_RUN included, show nothing.
     */
    public void showCling(int which) {
        switch (which) {
            case 1: showFirstScollPageSpaceCling();break;
            case 2: showBoomkeyGuideCling();break;  
        }
    }
    
    /**
     * The wrapper is inflated with root as parent only to get its layout params, then attached by
     * hand at the end. The content layout is inflated straight into the wrapper's content group.
     */
    public void showFirstScollPageSpaceCling() {
    	mCurrenCling = SCROLLPAGE;
        ViewGroup root = (ViewGroup) mLauncher.findViewById(R.id.launcher);
        final View cling = mInflater.inflate(R.layout.scrollpaged_cling, root, false);
        ViewGroup contentGroup = (ViewGroup) cling.findViewById(R.id.scrollpaged_cling_content);

        mInflater.inflate(R.layout.scrollpage_cling, contentGroup);
        TextView txHint = (TextView) cling.findViewById(R.id.textview);
        txHint.setText(mLauncher.getResources().getString(R.string.overlay_msg).toUpperCase());
        Button btn = (Button) cling.findViewById(R.id.scroll_btn);
        
        // A zero sCustmizedClingColor selects the red button background, and any other value
        // selects the green one.
        if(CustomUtil.sCustmizedClingColor == 0){
        	btn.setBackgroundDrawable(mLauncher.getResources().getDrawable(R.drawable.button_red));
        }else{
        	btn.setBackgroundDrawable(mLauncher.getResources().getDrawable(R.drawable.button_green));
        }
        btn.setOnClickListener(this);
        
        // Swallow all touches so they don't reach the views below
        cling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Consuming long clicks too keeps a long press on the overlay from reaching the workspace
        // beneath it.
        cling.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        root.addView(cling);
    }
    
    
    /**
     * With create true, the welcome content is used and the cling appears at once. With false, the
     * standard content is used and animated in after its first layout. A long press anywhere on
     * the cling enters overview mode and dismisses it.
     */
    public void showLongPressCling(final boolean create) {
        mIsVisible = true;
        final ViewGroup root = (ViewGroup) mLauncher.findViewById(R.id.launcher);

        final View cling = mInflater.inflate(R.layout.longpress_cling, root, false);
        cling.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLauncher.getWorkspace().enterOverviewMode();
                dismissLongPressCling();
                return true;
            }
        });
        final ViewGroup content = (ViewGroup) cling.findViewById(R.id.cling_content);
        mInflater.inflate(create ? R.layout.longpress_cling_welcome_content :
               R.layout.longpress_cling_content, content);
        content.findViewById(R.id.cling_dismiss_longpress_info)
                .setOnClickListener(this);

        // Crop the background on top and sides if the layout asks for it
        if (TAG_CROP_TOP_AND_SIDES.equals(content.getTag())) {
            content.setBackground(new BorderCropDrawable(
                    mLauncher.getResources().getDrawable(R.drawable.cling_bg),
                    true, true, true, false));
        }
        root.addView(cling);
        if (create) {
            return;
        }
       // The animation needs measured sizes, so it waits for the first global layout and then
       // removes the listener so it runs only once.
       content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        content.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        ObjectAnimator anim = null;
	                     if (TAG_CROP_TOP_AND_SIDES.equals(content.getTag())) {
	                           // For example, content measured at 300 px starts at translationY
	                           // -300, just above its place, and slides down to 0.
	                           final int yDiff = content.getMeasuredHeight();
	                           content.setTranslationY(-yDiff);
	                           anim = LauncherAnimUtils.ofFloat(content, "translationY", 0f);
	                       } else {
	                           // Untagged content grows from scale 0 to full size in both axes
	                           // about its pivot.
	                           content.setScaleX(0f);
	                           content.setScaleY(0f);
	                           PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", 1f);
	                           PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", 1f);
	                           anim = LauncherAnimUtils.ofPropertyValuesHolder(content, sX, sY);
	                        }
                        anim.setDuration(SHOW_CLING_DURATION);
                        // Both animation paths share the 250 ms duration and the decelerating
                        // interpolator.
                        anim.setInterpolator(new LogDecelerateInterpolator(100, 0));
                        anim.start();
                    }
                });
    }
 
    
/**
 * Attaches to the window's content view instead of the launcher root. dismissBoomkeyGuideCling
 * still finds it by id through the activity. The frame animation starts right away and is stopped
 * on dismissal.
 */
public void showBoomkeyGuideCling() {	    
	    	    mCurrenCling = BOOMKE_GUIDE;
	       final ViewGroup root = (ViewGroup) mLauncher.getWindow()
	              .getDecorView().findViewById(android.R.id.content);
	            final View cling = mInflater.inflate(R.layout.boomkey_guide_cling_root, root, false);
	            ViewGroup contentGroup = (ViewGroup) cling.findViewById(R.id.boomkey_guide_cling_content);
	            // keep the content above the navigation bar
	            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) contentGroup.getLayoutParams();
                int height = WallpaperCropActivity.getNavigationBarHeight(mLauncher);
	            
	            param.bottomMargin = height;
	            contentGroup.setLayoutParams(param);
	            
	            mInflater.inflate(R.layout.boomkey_guide_cling, contentGroup);
	            
	            TextView txEnd = (TextView) cling.findViewById(R.id.cling_end);
	            txEnd.setAllCaps(true);
	            ImageView aniView = (ImageView)cling.findViewById(R.id.animation_boomkey);
	            aniView.setImageResource(R.drawable.boom_key_anim);
	            // Start the animation
	            animationBoomkey = (AnimationDrawable)aniView.getDrawable();
	            animationBoomkey.start();
	            
	            // In right-to-left layouts, the end label is aligned left and shows the "previous"
	            // arrow at its start.
	            if (Utilities.isRtl(mLauncher.getResources())) {
	                txEnd.setGravity(Gravity.LEFT);
	                txEnd.setCompoundDrawablesWithIntrinsicBounds(mLauncher.getResources().getDrawable(R.drawable.ic_action_previous, null),
	                        null, null, null);
	            }
	            txEnd.setOnClickListener(this);

	            // Swallow all touches so they don't reach the views below
	            cling.setOnTouchListener(new View.OnTouchListener() {
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    return true;
	                }
	            });
	            cling.setOnLongClickListener(new View.OnLongClickListener() {
	                @Override
	                public boolean onLongClick(View v) {
	                    return true;
	                }
	            });
	            root.addView(cling);
	    }
    
/**
 * Stops the frame animation and posts a zero-duration dismissal, so the cleanup skips the fade.
 * The listener is told of completion right away, before the posted dismissal has run.
 */
public void dismissBoomkeyGuideCling() {
    Runnable dismissCb = new Runnable() {
        @Override
        public void run() {
            dismissCling(mLauncher.findViewById(R.id.boomkey_guide_cling_root),
            		null, BOOMKEY_GUIDE_CLING_DISMISSED_KEY, 0);
        }
    };
    if(animationBoomkey!= null){
    	animationBoomkey.stop();
    }
   
    mLauncher.getWorkspace().post(dismissCb);
    if (null != listener) {
        listener.onCompleted();
    }
   
}

}
