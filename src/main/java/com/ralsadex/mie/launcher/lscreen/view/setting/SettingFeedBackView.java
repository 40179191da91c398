/*
 * Runs a feedback form with a message field, an email field, up to three picture slots, a send
 * button and a blocking overlay. Click, focus and text listeners keep the send button enabled only
 * while both fields hold text. Pictures come from the gallery through addPic and the host
 * forwarding onActivityResult, and their source paths are kept in mOriImageFiles. On send, a
 * worker thread recompresses and zips the pictures, and a main-looper Handler then starts a
 * SeedFeedBackTask to upload message, email and zip. Dismiss cancels the pending task and
 * runnables, then notifies the dismiss listener.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FileUtil;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.HttpBean;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.action.IPermissionAction;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingFeedBackView implements View.OnClickListener{
	private EditText mContentEdit;
	private EditText mEmailEdit;
	private ImageView mPic1, mPic2, mPic3;
	private ImageView mDel1, mDel2, mDel3;
    
    /**
     * Request code for the gallery pick; onActivityResult ignores results carrying any other code.
     */
    private static final int IMAGE_REQUST_CODE = 2222;
    /**
     * Entry i holds the source path of picture slot i, with null or empty meaning unused;
     * deletePic shifts later entries down so filled slots stay packed from index 0.
     */
    private String[] mOriImageFiles = new String[3];
	
	private ImageView mSend;
	private View mContentView;
	private ImageView mBack;
    private FeedBackFrameLayout mFBlayout;
    
    private TextView mToast;
    private View mOver;
    
    private Context mContext;
    
    private String mContent;
    private String mEmail;
    /**
     * Zip name read by SeedFeedBackTask and the handler; send's worker passes the same name as a
     * literal to zipFile, so both must change together.
     */
    private String mZipName = "upPic.zip";
    /**
     * Created anew on each send; mTask doubles as the flag that a send is live, because
     * handleMessage drops any message once it is null.
     */
    private Handler mHandler;
    private Runnable mTask, mToastTask, mFinishTask;
    
	/**
	 * fileDir is set after initViews, which is fine because only the send path reads it.
	 */
	public SettingFeedBackView(Context context){
		mContext = context;
		mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_news_feedback, null);
    	findViews();
    	initViews();
    	fileDir = mContext.getFilesDir() + File.separator + "image";
	}
	
	public interface OnFeedbackDismissListener{
		public void onDismiss();
	}
	private OnFeedbackDismissListener onFeedbackDismissListener;
	public void setOnFeedbackDismissListener(OnFeedbackDismissListener listener){
		onFeedbackDismissListener = listener ;
	}
	
	public View getContentView(){
		return mContentView;
	}
	
	private void findViews(){
		mFBlayout = (FeedBackFrameLayout) mContentView.findViewById(R.id.feedback_root);
		mBack = (ImageView) mContentView.findViewById(R.id.iv_back);
		mSend = (ImageView) mContentView.findViewById(R.id.iv_send);
		mContentEdit = (EditText)mContentView.findViewById(R.id.feedback_content);
        mEmailEdit = (EditText) mContentView.findViewById(R.id.feedback_edit_email);
        mPic1 = (ImageView) mContentView.findViewById(R.id.news_feedback_pic1);
        mPic2 = (ImageView) mContentView.findViewById(R.id.news_feedback_pic2);
        mPic3 = (ImageView) mContentView.findViewById(R.id.news_feedback_pic3);
        mDel1 = (ImageView) mContentView.findViewById(R.id.news_feedback_del1);
        mDel2 = (ImageView) mContentView.findViewById(R.id.news_feedback_del2);
        mDel3 = (ImageView) mContentView.findViewById(R.id.news_feedback_del3);
        mToast = (TextView) mContentView.findViewById(R.id.feedback_toast);
        mOver = mContentView.findViewById(R.id.feedback_disable_over);
	}
	
	/**
	 * Starting state: only the first slot is shown as an add button, no delete buttons, and send
	 * disabled until both fields have text.
	 */
	private void initViews(){
	    mToast.setVisibility(View.GONE);
        mOver.setVisibility(View.GONE);
		mBack.setOnClickListener(this);
		mSend.setOnClickListener(this);
        mContentEdit.setOnClickListener(this);
        mEmailEdit.setOnClickListener(this);
        mPic1.setOnClickListener(this);
        mPic2.setOnClickListener(this);
        mPic3.setOnClickListener(this);
        mDel1.setOnClickListener(this);
        mDel2.setOnClickListener(this);
        mDel3.setOnClickListener(this);
		mDel1.setVisibility(View.GONE);
		mDel2.setVisibility(View.GONE);
		mDel3.setVisibility(View.GONE);
		mPic2.setVisibility(View.GONE);
		mPic3.setVisibility(View.GONE);
		mSend.setEnabled(false);
		// A touch outside both edit fields hides the keyboard; inside a field only a drag hides
		// it, so plain taps can still place the cursor.
		mFBlayout.setDispatchTouchListener(new FeedBackFrameLayout.DispatchTouchListener() {
            
            @Override
            public void onTouch(MotionEvent event) {
                if(mContentEdit.isFocusable() || mEmailEdit.isFocusable()){
					if(inRangeOfView(mContentEdit, event) || inRangeOfView(mEmailEdit, event)){
						if(event.getAction() == MotionEvent.ACTION_MOVE){
							hideKeyboard();
						}
					}else{
						hideKeyboard();
					}
				}
            }
        });
		// Losing focus re-checks the send button, since content may have been cleared.
		mContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					StatisticManager.onEvent(EventGenerator.genClickEvent("33"));
				}
				if(!hasFocus ){
					checkEnableSend();
				}
			}
		});
		// Leaving a non-empty email field with a bad format only shows a toast and leaves the
		// button as it was; sendFeedBack checks the format again before sending.
		mEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					StatisticManager.onEvent(EventGenerator.genClickEvent("36"));
				}
				String ce = mEmailEdit.getText().toString().trim();
				if(!hasFocus && !TextUtils.isEmpty(ce)){
					if(!isEmail(ce)){
					    String message = mEmailEdit.getResources().getString(R.string.feedback_email_error__tip);
					    showToast(message);
					}else if(!TextUtils.isEmpty(mContentEdit.getText().toString().trim())){
						mSend.setEnabled(true);
					}
				}
			}
		});
		mEmailEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// start is 0 whenever the edit begins at offset 0, such as the first character
				// typed or the field being cleared, so this event can fire more than once.
				if(start == 0){
					StatisticManager.onEvent(EventGenerator.genClickEvent("37"));
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkEnableSend();
			}
		});
		mContentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(start == 0){
					StatisticManager.onEvent(EventGenerator.genClickEvent("34"));
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkEnableSend();
			}
		});
        mPostProgessAnim = AnimationUtils.loadAnimation(mContext, R.anim.feedback_progress);
        mPostProgessAnim.setInterpolator(new LinearInterpolator());
        mPostProgessAnim.setFillAfter(true);
	}
	
    /**
     * Compares raw screen coordinates of the touch with the view's on-screen box, edges included:
     * a view at x 100 with width 50 accepts rawX 150 but not 151.
     */
    private boolean inRangeOfView(View view, MotionEvent ev){
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())){
			return false;
		}
		return true;
	}
    
	private void hideKeyboard(){
		InputMethodManager phoneMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		phoneMgr.hideSoftInputFromWindow(mFBlayout.getWindowToken(), 0);
	}
	
	/**
	 * Only non-blank content and email are required here; email format is checked in sendFeedBack.
	 */
	private void checkEnableSend(){
		String ce = mContentEdit.getText().toString().trim();
		if(TextUtils.isEmpty(ce)){
			mSend.setEnabled(false);
			return;
		}
		
		ce = mEmailEdit.getText().toString().trim();
		if(TextUtils.isEmpty(ce)){
			mSend.setEnabled(false);
			return;
		}
		mSend.setEnabled(true);
	}
	
	/**
	 * Removing the pending hide first gives every message a full second on screen; otherwise an
	 * earlier timer could hide a newer message early.
	 */
	private void showToast(String message){
	    mToast.setVisibility(View.VISIBLE);
	    mToast.setText(message);
	    if(mToastTask != null){
	        mToast.getHandler().removeCallbacks(mToastTask);
	    }
	    mToastTask = new Runnable() {
            
            @Override
            public void run() {
                mToast.setVisibility(View.GONE);
                mToastTask = null;
            }
        };
        mToast.postDelayed(mToastTask, 1000);
	}
    
    /**
     * Loaded in initViews and played on the send button while an upload runs.
     */
    private Animation mPostProgessAnim;
    private void startAnim() {
        // Stopping first makes the animation restart from its beginning.
        stopAnim();
        mSend.startAnimation(mPostProgessAnim);
    }
    
    private void stopAnim() {
        if (mPostProgessAnim != null) {
            mPostProgessAnim.cancel();
            mSend.clearAnimation();
        }
    }
    
	private boolean isEmail(String email){
		if(email != null && !"".equals(email)){
			String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(email);
			return m.matches();
		}
		return false;
	}

	/**
	 * Picture slots store a 0-based index in mRequstIndex before picking, while delete buttons
	 * pass 1-based numbers to deletePic.
	 */
	public void onClick(View v) {
		if(v == mBack){
			onBack();
		}
		if(v == mSend){
			sendFeedBack();
			StatisticManager.onEvent(EventGenerator.genClickEvent("38"));
		}
		if(v == mPic1){
			mRequstIndex = 0;
			addPic();
			StatisticManager.onEvent(EventGenerator.genClickEvent("35"));
		}
		if(v == mPic2){
			mRequstIndex = 1;
            addPic();
            StatisticManager.onEvent(EventGenerator.genClickEvent("35"));
		}
		if(v == mPic3){
			mRequstIndex = 2;
            addPic();
            StatisticManager.onEvent(EventGenerator.genClickEvent("35"));
		}
		if(v == mDel1){
			deletePic(1);
		}
		if(v == mDel2){
			deletePic(2);
		}
		if(v == mDel3){
			deletePic(3);
		}
	}
	
	/**
	 * Nulling mTask here also makes handleMessage ignore a zip result that arrives after
	 * dismissal.
	 */
	public void Dismiss() {
	    if(mSeedBackTask != null){
            mSeedBackTask.cancel(true);
            mSeedBackTask = null;
        }
		if (mTask != null) {
            // mHandler is non-null here, since send assigns it before mTask and each path that
            // nulls mHandler also nulls mTask.
            mHandler.removeCallbacks(mTask);
            mTask = null;
        }
		if(mFinishTask != null){
		    mSend.getHandler().removeCallbacks(mFinishTask);
		    mFinishTask = null;
		}
		if(mToastTask != null){
		    mToast.getHandler().removeCallbacks(mToastTask);
		    mToastTask = null;
		}
		if(onFeedbackDismissListener != null){
			onFeedbackDismissListener.onDismiss();
		}
	  }
	
	public void onBackPressed(){
		onBack();
	}
	
	/**
	 * Closes at once only when nothing was typed or picked; otherwise a confirmation panel is
	 * shown.
	 */
	private void onBack(){
		String content = mContentEdit.getText().toString().trim();
		String email = mEmailEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content) && TextUtils.isEmpty(email)
		        && TextUtils.isEmpty(mOriImageFiles[0]) && TextUtils.isEmpty(mOriImageFiles[1]) && TextUtils.isEmpty(mOriImageFiles[2])){
			Dismiss();
		}else{
			showBackTip();
			return;
		}
	}
	
	/**
	 * The trimmed texts are copied into mContent and mEmail only after the email and network
	 * checks pass, and the background task reads those copies.
	 */
	private void sendFeedBack(){
	    String email = mEmailEdit.getText().toString().trim();
	    if(!isEmail(email)){
	        String message = mEmailEdit.getResources().getString(R.string.feedback_email_error__tip);
            showToast(message);
	    }else {
	        if(!InnAndroidUtil.isNetworkConnected(mContext)){
                String message = mEmailEdit.getResources().getString(R.string.network_error);
                showToast(message);
            }else{
                mContent = mContentEdit.getText().toString().trim();
                mEmail = mEmailEdit.getText().toString().trim();
                send();
            }
        }
	}
	
    /**
     * The panel's listeners are set again on each call; OK dismisses the form and Cancel only
     * hides the panel.
     */
    private void showBackTip(){
        final View layout = mContentView.findViewById(R.id.country_check);
        layout.setVisibility(View.VISIBLE);
        String title,msg,ok,cancel;
        // The overlay is visible only between showProgressAmin and the end of the upload, so it
        // picks the wording for the upload in progress.
        if(mOver.getVisibility() == View.VISIBLE){
            //上传中提示
            title = mContext.getResources().getString(R.string.fb_submitExit_title);
            msg = mContext.getResources().getString(R.string.fb_submitExit_description);
            ok = mContext.getResources().getString(R.string.action_leave);
            cancel = mContext.getResources().getString(R.string.action_wait);
        }else{
            //编辑中提示
            title = mContext.getResources().getString(R.string.fb_editExit_title);
            msg = mContext.getResources().getString(R.string.fb_editExit_description);
            ok = mContext.getResources().getString(R.string.action_yes);
            cancel = mContext.getResources().getString(R.string.action_no);
        }
        ((TextView) layout.findViewById(R.id.title)).setText(Html.fromHtml(title));
        ((TextView) layout.findViewById(R.id.msg)).setText(Html.fromHtml(msg));
        ((TextView) layout.findViewById(R.id.ok)).setText(Html.fromHtml(ok));
        ((TextView) layout.findViewById(R.id.cancel)).setText(Html
                .fromHtml(cancel));
        layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dismiss();
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.setVisibility(View.GONE);
                    }
                });
    }
	
	/**
	 * Takes a 1-based slot number and falls through the blocks so later pictures shift left. With
	 * three pictures, deleting 1 copies slot 2 into 1 and slot 3 into 2, then resets slot 3 to the
	 * add button. With two pictures, deleting 1 copies slot 2 into 1, resets slot 2 and hides slot
	 * 3.
	 */
	private void deletePic(int i){
		if(i == 1){
			mOriImageFiles[0] = null;
			if( TextUtils.isEmpty(mOriImageFiles[1])){
				mPic1.setImageResource(R.drawable.ic_feedback_add);
				mDel1.setVisibility(View.GONE);
				mPic2.setVisibility(View.GONE);
				return;
			}else{
				mOriImageFiles[0] = mOriImageFiles[1];
				movePic(mPic2,mPic1);
			}
		}
		if(i <= 2){
			mOriImageFiles[1] = null;
			if( TextUtils.isEmpty(mOriImageFiles[2])){
				mPic2.setImageResource(R.drawable.ic_feedback_add);
				mDel2.setVisibility(View.GONE);
				mPic3.setVisibility(View.GONE);
				return;
			}else{
				mOriImageFiles[1] = mOriImageFiles[2];
				movePic(mPic3,mPic2);
			}
		}
		if(i <= 3){
			mOriImageFiles[2] = null;
			mPic3.setImageResource(R.drawable.ic_feedback_add);
			mDel3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies what the source view currently draws, so the destination keeps the image after the
	 * source is reset.
	 */
	public void movePic(ImageView tPic,ImageView dPic){
		tPic.setDrawingCacheEnabled(true);
        // The bitmap is taken out of the drawing cache before the cache is turned off on the next
        // line.
        Bitmap bmp = Bitmap.createBitmap(tPic.getDrawingCache());
        tPic.setDrawingCacheEnabled(false);
        dPic.setImageBitmap(bmp);
	}
	
    /**
     * The first action names the storage permission and is flagged to request it; the second wraps
     * it, and its doAction opens the gallery picker with IMAGE_REQUST_CODE, printing any exception
     * from the launch.
     */
    public void addPic(){
    	IPermissionAction permissionAction = new IPermissionAction(
        		LScreenManager.getInstance().getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE){
		};
		permissionAction.isNeedRequestPermission = true;
		permissionAction = new IPermissionAction(LScreenManager.getInstance().getContext(),permissionAction){
			@Override
			public void doAction() {
		        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        try {
		        	LScreenManager.getInstance().getActivity().startActivityForResult(i, IMAGE_REQUST_CODE);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		};
		permissionAction.run();
    }
    
    /**
     * 添加图片到图片控件
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Resolves the returned content Uri to a file path through the DATA column of the first
        // row.
        if (requestCode == IMAGE_REQUST_CODE && resultCode == Activity.RESULT_OK) {
            if(data != null){
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = LScreenManager.getInstance().getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                showImage(imagePath);
                cursor.close();
            }
        }
    }
	
	/**
	 * -1 means no pick is pending; showImage ignores results while it is -1 and resets it after
	 * each handled pick.
	 */
	private int mRequstIndex = -1;
	/**
	 * The slot shows a copy scaled by zoomImage at 0.2, but the original path is what gets stored
	 * and later compressed for upload. Filling slot 1 or 2 reveals the next slot's add button. If
	 * decoding fails, the slot is left unchanged.
	 */
	private void showImage(String imagePath){
		Log.i("fbdev", "img path:" + imagePath);
		if(mRequstIndex == -1){
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if(bitmap == null || bitmap.isRecycled()){
			mRequstIndex = -1;
			return;
		}
		bitmap = CompressImageUtil.zoomImage(bitmap, 0.2f);
		switch (mRequstIndex) {
		case 0:
            mPic1.setImageBitmap(bitmap);
            mDel1.setVisibility(View.VISIBLE);
            mPic2.setVisibility(View.VISIBLE);
			break;
		case 1:
            mPic2.setImageBitmap(bitmap);
            mDel2.setVisibility(View.VISIBLE);
            mPic3.setVisibility(View.VISIBLE);
			break;
		case 2:
            mPic3.setImageBitmap(bitmap);
            mDel3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		mOriImageFiles[mRequstIndex] = imagePath;
		mRequstIndex = -1;
		
		// File size is only logged.
		File f = new File(imagePath);
		if(f.exists()){
			long size = 0;
			try {
				size = FileUtil.getFileSize(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("fbdev", "file size :" + Formatter.formatFileSize(LScreenManager.getInstance().getActivity(), size) + " ,ori:" + size);
		}
	}
    
	/**
	 * The image folder under the app's files directory; each send deletes and recreates it before
	 * zipping.
	 */
	private String fileDir;
	private SeedFeedBackTask mSeedBackTask;;
	/**
	 * Uploads the message and email, attaching the zip only when one exists. Since send clears the
	 * folder first, any zip found here was made by the current send.
	 */
	class SeedFeedBackTask extends WorkTask<Void , Void, HttpBean> {
		@Override
		public HttpBean workInBackground(Void... params) throws TaskException {
			if(isCancelled()){
				return null;
			}
			File zip = new File(fileDir + File.separator + mZipName);
			return zip.exists() ?LScreenSDK.newInstance().postFeedback(mContent, mEmail, zip) : LScreenSDK.newInstance().postFeedback(mContent, mEmail, null);
		}
		
		/**
		 * A failure re-enables the form so the user can retry.
		 */
		protected void onFailure(TaskException e) {
			showFail();
		}
		
		/**
		 * Only code 200 switches to the success state and schedules the dismissal. Any other code
		 * shows the failure state, and every code clears the handler and task references.
		 */
		protected void onSuccess(HttpBean code) {
			super.onSuccess(code);
			if(code.code == 200){
				showSuccuss();
			}else{
				showFail();
			}
			// Clearing mTask makes later handler messages no-ops, and clearing the task reference
			// stops Dismiss from cancelling a finished task.
			mHandler = null;
			mTask = null;
			mSeedBackTask.cancel(true);
			mSeedBackTask = null;
		}

	}
	
	/**
	 * The overlay blocks the form and disables send until showSuccuss or showFail runs.
	 */
	private void showProgressAmin(){
		mSend.setImageResource(R.drawable.ic_feedback_pro);
		startAnim();
		setStatus(false);
	}
	
	/**
	 * Dismissal waits one second so the OK icon is seen; keeping it in mFinishTask lets an earlier
	 * Dismiss cancel it.
	 */
	private void showSuccuss(){
		mSend.setImageResource(R.drawable.ic_feedback_ok);
		stopAnim();
		setStatus(true);
		mFinishTask = new Runnable() {
            
            @Override
            public void run() {
                Dismiss();
            }
        };
		mSend.postDelayed(mFinishTask, 1000);
	}
	
	/**
	 * Puts the normal send icon back so the user can retry.
	 */
	private void showFail(){
		String message = mSend.getResources().getString(R.string.feedback_fail);
		showToast(message);
		stopAnim();
		mSend.setImageResource(R.drawable.feedback_send);
		setStatus(true);
	}
	
	private void setStatus(boolean send){
		mSend.setEnabled(send);
		if(send){
			mOver.setVisibility(View.GONE);
		}else{
			mOver.setVisibility(View.VISIBLE);
		}
	}
	
    // Images over 200 KB are recompressed; larger files get a stronger compression level.
    private String[] compressImages(String[] paths, String path){
        // The result is always three entries long, matching mOriImageFiles, with null where a slot
        // is empty. For example, a 1.5 MB file passes the 1 MB check but not the 2 MB one, so
        // quality is 6. A file of exactly 200 KB is passed on unchanged.
        String[] imagePaths = new String[3];
        for(int i = 0; i < paths.length; i++){
            if(!TextUtils.isEmpty(paths[i])){
            	// The name joins the current milliseconds and the index, so time T with index 1
            	// gives "T1.jpg", which keeps names from one call distinct.
            	imagePaths[i] = path + File.separator + System.currentTimeMillis() + i + ".jpg";
            	File ori = new File(paths[i]);
            	long size = 0;
            	try {
            		size = FileUtil.getFileSize(ori);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	if(size > 200 * 1024){
            		int quality = 2;
            		if(size > 1024 * 1024){
            			quality = 6;
            		}
            		if(size > 2 * 1024 * 1024){
            			quality = 8;
            		}
            		if(size > 4 * 1024 * 1024){
            			quality = 9;
            		}
            		if(size > 6 * 1024 * 1024){
            			quality = 10;
            		}
            		CompressImageUtil.compressBitmap(paths[i], imagePaths[i], quality);
            	}else{
            		imagePaths[i] = paths[i];
            	}
            }
        }
        return imagePaths;
    }
	
	/**
	 * The zip step runs on a background thread, and its result is posted to a Handler on the main looper.
	 * Message what 1 means go on to upload, with or without a zip. Any other value means zipping
	 * failed and the form is re-enabled.
	 */
	private void send(){
	    // The form is blocked before the worker starts, so a second tap cannot start another send.
	    showProgressAmin();
		// Bound to the main looper so starting the task and any UI change in handleMessage happen
		// on the main thread, although the worker sends from its own thread.
		mHandler = new Handler(Looper.getMainLooper()){
		    public void handleMessage(android.os.Message msg) {
		        if(mTask == null){
		            return;
		        }
		        if(msg.what == 1){
		            File f = new File(fileDir + File.separator + mZipName);
		            long size = 0;
		            try {
		                size = FileUtil.getFileSize(f);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		            Log.i("fbdev", "zip size:" + Formatter.formatFileSize(LScreenManager.getInstance().getActivity(), size));
		            // Cancels any previous upload so only one request runs per send.
		            if(mSeedBackTask != null){
		                mSeedBackTask.cancel(true);
		            }
		            mSeedBackTask = new SeedFeedBackTask();
		            mSeedBackTask.execute();
		        }else{
		            mHandler.removeCallbacks(mTask);
		            mTask = null;
		            mHandler = null;
		            showFail();
		        }
		    };
		};
		
		// The runnable runs on a new thread; it is never posted to mHandler, which only carries
		// its result.
		mTask = new Runnable() {
		    
		    @Override
		    public void run() {
		        boolean fileExist = false;
		        Log.e("TAG","zipFile");
		        // Clearing the folder removes any zip from an earlier send, so SeedFeedBackTask
		        // cannot attach a stale one.
		        FileUtil.DeleteFolder(fileDir);
		        FileUtil.createDir(fileDir);
		        Message msg = new Message();
		        for(int i = 0; i < mOriImageFiles.length; i++){
		            if(!TextUtils.isEmpty(mOriImageFiles[i])){
		                fileExist = true;
		            }
		        }
		        // With no pictures there is nothing to zip, and what 1 sends the feedback without
		        // an attachment.
		        if(!fileExist){
		            msg.what = 1;
		        }else{
		            String[] s = compressImages(mOriImageFiles, fileDir);
		            boolean ret = FileUtil.zipFile(s, fileDir, "upPic.zip");
		            if(ret == true){
		                msg.what = 1;
		            }else{
		                msg.what = 0;
		            }
		        }
		        mHandler.sendMessage(msg);
		    }
		};
		new Thread(mTask).start();
	}
}
