/*
 * Shows a pattern-lock screen in one of two modes set by `type`. In GENERATE_PASSWORD mode it
 * records a pattern, asks for it again, and stores its hash through PatternLockCache; in any other
 * mode it checks a drawn pattern against a stored hash. PrivateAppsActivity passes the mode and
 * hash as arguments when it first creates the fragment, and through refreshLayout when it reuses
 * it. The pattern listener passes each result to updateStatus, which changes the tip text and
 * pattern display and asks the activity to switch pages. mChosenPattern holds the first drawing
 * between the two creation steps.
 */
package com.ralsalia.privateApp;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalia.launcher.R;
import com.ralsalia.privateApp.util.LockPatternUtil;
import com.ralsalia.privateApp.util.PatternLockCache;
import com.ralsalia.privateApp.view.LockPatternView;
import com.ralsalia.privateApp.view.LockPatternView.Cell;
import com.ralsalia.privateApp.view.LockPatternView.DisplayMode;
import com.ralsalia.privateApp.view.LockPatternView.OnPatternListener;
import com.ralsalia.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class LockPrivateFragment extends BasePrivateFragment implements OnClickListener {

	/**
	 * Argument keys read once in onCreateView; PrivateAppsActivity.selectFragment fills them.
	 */
	public static final String TYPE = "lock_type";
	public static final String PASSWORD = "lock_password";

	private LockPatternView mLockPatternView;
	private TextView mLockTips;
	private ImageView mBack;
	/**
	 * GENERATE_PASSWORD (0, the default) or CHECK_PASSWORD; `password` is the stored hash used
	 * only in check mode.
	 */
	public int type = 0;
	public byte[] password = null;
	/**
	 * Null means the first drawing is still awaited, and non-null means a confirmation is awaited;
	 * onBackPressed also uses it to choose which event to report.
	 */
	List<Cell> mChosenPattern = null;
	/**
	 * True only between onCreateView and onDestroyView, which is the only time the view fields are
	 * non-null.
	 */
	private boolean isCreated = false;
	private PrivateAppsActivity mPrivateAppsActivity;

	/**
	 * Private space lock screen status
	 */
	private enum Status {
		/**
		 * Each constant pairs a tip string with a text colour; updateStatus(Status, List) sets
		 * both before branching, while CORRECT's -1 string is only passed to the one-argument
		 * updateStatus, which never reads it.
		 */
		DEFAULT(R.string.privacy_create_gesture, com.ralsadex.ad.R.color.white),
		RECORDCORRECT(R.string.privacy_gesture_again, com.ralsadex.ad.R.color.white),
		LESSERROR(R.string.privacy_gesture_less_error, R.color.red_F42850),
		CONFIRMERROR(R.string.privacy_gesture_confirm_error, R.color.red_F42850),
		CONFIRMCORRECT(R.string.privacy_create_gesture_correct, com.ralsadex.ad.R.color.white),
		// CORRECT is used for post success process, no tips
		CORRECT(-1, com.ralsadex.ad.R.color.white),
		ERROR(R.string.privacy_login_fail, R.color.red_F42850);

		private Status(int strId, int colorId) {
			this.strId = strId;
			this.colorId = colorId;
		}

		private int strId;
		private int colorId;
	}

	/**
	 * Simplify the Creation of activity fragment
	 * @param bundle to transmit data
	 */
	public static LockPrivateFragment newInstance(Bundle bundle) {
		LockPrivateFragment fragment = new LockPrivateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        // The cast requires the host to be PrivateAppsActivity, whose selectFragment, isFirstEmpty
        // and getmSharedPrefs are called later.
        mPrivateAppsActivity = (PrivateAppsActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
             type = bundle.getInt(TYPE, 0);
             password = bundle.getByteArray(PASSWORD);
        }
        // With the arguments cleared, a later recreated view keeps the type and hash that
        // refreshLayout set instead of reading the first bundle again.
        setArguments(null);
        View view = inflater.inflate(R.layout.fragment_lock_private, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
        // Resets creation to step one, and detaches the listener and any pending 600 ms clear so
        // neither reaches the destroyed view.
        mChosenPattern = null;
        mLockPatternView.setOnPatternListener(null);
        mLockPatternView.removePostClearPatternRunnable();
    }

	@Override
	public boolean onBackPressed() {
		// Reports whether the user left before or after the first drawing; returning false lets
		// the activity finish or pop as usual.
		if (mChosenPattern == null) {
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.LAUNCHER_PRIVACY_PASSWORD_BACK);
		} else {
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.LAUNCHER_PRIVACY_PASSWORD_SECOND_BACK);
		}
		return false;
	}


	/**
	 *  Change page type
	 * @param type Create a page or log in to the page
	 * @param password the stored pattern hash to check against
	 */
	public void refreshLayout(int type, byte[] password) {
		this.type = type;
		this.password = password;
		mChosenPattern = null;
		// Before onCreateView the views are null, so only the fields are stored here.
		if (isCreated) {
			refreshView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_view:
			// Create-mode pages are pushed on the back stack, so the activity's back handling
			// returns to the previous page; other modes finish the activity.
			if (type == PrivateAppsActivity.GENERATE_PASSWORD) {
				mPrivateAppsActivity.onBackPressed();
			} else {
				mPrivateAppsActivity.finish();
			}
			break;
		default:
			break;
		}
	}

	private void initViews(View v) {
		mLockPatternView = (LockPatternView) v.findViewById(R.id.lp_lock);
		mLockTips = (TextView) v.findViewById(R.id.tv_lock_tips);
		mBack = (ImageView) v.findViewById(R.id.back_image_view);
		mBack.setOnClickListener(this);
		mLockPatternView.setOnPatternListener(patternListener);
		refreshView();
	}

	/**
	 * Password page initialization according to the type despite in private space
	 */
	private void refreshView() {
		// The back button is shown only in create mode.
		if (type == PrivateAppsActivity.GENERATE_PASSWORD) {	
			//Create password
			mBack.setVisibility(View.VISIBLE);
			mLockTips.setText(getString(R.string.privacy_create_gesture));
		} else {
			//Login password
			mBack.setVisibility(View.GONE);
			mLockTips.setText(getString(R.string.privacy_create_gesture));
		}
	}

	/**
	 * Handles check-mode results. On CORRECT the select page opens if the private list was empty
	 * when the activity started, otherwise the show page. On ERROR the tip turns red and the drawn
	 * pattern is cleared after 600 ms.
	 */
	private void updateStatus(Status status) {
		switch (status) {
		case CORRECT:
			mLockPatternView.setPattern(DisplayMode.DEFAULT);
			if (mPrivateAppsActivity.isFirstEmpty()) {
				mPrivateAppsActivity.selectFragment(PrivateAppsActivity.TO_SELECT_FRAGMENT_UI, PrivateAppsActivity.FROM_LOCK_FRAGMENT, null);
			} else {
				mPrivateAppsActivity.selectFragment(PrivateAppsActivity.TO_SHOW_FRAGMENT_UI);
			}
			break;
		case ERROR:
			mLockTips.setText(status.strId);
			mLockTips.setTextColor(getResources().getColor(status.colorId));
			mLockPatternView.setPattern(DisplayMode.ERROR);
			mLockPatternView.postClearPatternRunnable(600);
			break;
		default:
			break;
		}
	}

	private void toastLockPatternSuccess(int strId) {
		Toast toast = Toast.makeText(getActivity(), getResources().getString(strId), Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Handles create-mode results. CONFIRMCORRECT saves the hash, shows a toast, sets the lock-set
	 * preference once and then leaves the page; RECORDCORRECT only reports that the first step is
	 * done.
	 */
	private void updateStatus(Status status, List<Cell> pattern) {
		mLockTips.setTextColor(getResources().getColor(status.colorId));
		mLockTips.setText(status.strId);
		switch (status) {
		case DEFAULT:
			mLockPatternView.setPattern(DisplayMode.DEFAULT);
			break;
		case LESSERROR:
			mLockPatternView.setPattern(DisplayMode.DEFAULT);
			break;
		case CONFIRMERROR:
			mLockPatternView.setPattern(DisplayMode.ERROR);
			mLockPatternView.postClearPatternRunnable(600);
			break;
		case CONFIRMCORRECT:
			saveChosenPattern(pattern);
			mLockPatternView.setPattern(DisplayMode.DEFAULT);
			toastLockPatternSuccess(status.strId);
			SharedPreferences prfs = mPrivateAppsActivity.getmSharedPrefs();
			// The preference is written only when it is absent or false; apply saves it
			// asynchronously.
			if (prfs != null && !prfs.getBoolean(PrivateStatisticsEventConst.PRIVATE_LOCK_SETTING_STATE, false)) {
				Editor editor = prfs.edit();
				editor.putBoolean(PrivateStatisticsEventConst.PRIVATE_LOCK_SETTING_STATE, true);
				editor.apply();
			}
			// Create mode is pushed with a back-stack entry, so popping returns to the page that
			// opened it; with no entry, the show page replaces this one.
			if(getFragmentManager().getBackStackEntryCount() == 0){
				mPrivateAppsActivity.selectFragment(PrivateAppsActivity.TO_SHOW_FRAGMENT_UI);
			}else{
				getActivity().getSupportFragmentManager().popBackStack();
			}
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.LAUNCHER_PRIVACY_PASSWORD_SECOND);
			break;
		case RECORDCORRECT:
			mLockPatternView.setPattern(DisplayMode.DEFAULT);
			ReportManager.getInstance().onEvent(PrivateStatisticsEventConst.LAUNCHER_PRIVACY_PASSWORD_FIRST);
			break;
		default:
			break;
		}
	}

	/**
	 * Save generate password
	 * @param pattern
	 */
	private void saveChosenPattern(List<Cell> pattern) {
		// Only the hash is kept, under the key that PrivateAppsActivity.onCreate reads to decide
		// whether to show the lock page first.
		byte[] mChosenHash = LockPatternUtil.patternToHash(pattern);
		PatternLockCache.get(getActivity().getApplicationContext()).put(PrivateAppsActivity.PRIVACY_GESTURE_PASSWORD, mChosenHash);
	}

	/**
	 * Create password lock view monitor
	 */
	private OnPatternListener patternListener = new OnPatternListener() {

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternComplete(List<Cell> pattern) {
			// Example: a 3-cell first drawing gives LESSERROR and stays at step one; a 5-cell
			// drawing is recorded; a second equal drawing gives CONFIRMCORRECT, and a different
			// one gives CONFIRMERROR while keeping the first drawing for another try.
			if (type == PrivateAppsActivity.GENERATE_PASSWORD) {
				// A pattern needs at least 4 cells
				if (mChosenPattern == null && pattern.size() >= 4) {
					// Copied so that later changes to the list passed in cannot alter the recorded
					// pattern.
					mChosenPattern = new ArrayList<Cell>(pattern);
					updateStatus(Status.RECORDCORRECT, pattern);
				} else if (mChosenPattern == null && pattern.size() < 4) {
					updateStatus(Status.LESSERROR, pattern);
				} else if (mChosenPattern != null) {
					// List.equals requires the same size and an equal Cell at each position, so
					// the same cells drawn in a different order fail.
					if (mChosenPattern.equals(pattern)) {
						updateStatus(Status.CONFIRMCORRECT, pattern);
					} else {
						updateStatus(Status.CONFIRMERROR, pattern);
					}
				}
			} else {
				// A null pattern is ignored; otherwise LockPatternUtil.checkPattern compares it
				// with the stored hash.
				if (pattern != null) {
					if (LockPatternUtil.checkPattern(pattern, password)) { 
						updateStatus(Status.CORRECT);
					} else {
						updateStatus(Status.ERROR);
					}
				}
			}
		}
	};

}
