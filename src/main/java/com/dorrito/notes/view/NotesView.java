/*
 * Renders the notes card body: an empty-state panel when there are no notes, or a list of notes
 * with an add row. After inflation it registers with NotesManager as an edit listener. On each
 * change it reloads the whole note list and also toggles the card's refresh button found two
 * levels up. Tapping the empty panel or the add row opens the editor for a new note, tapping a row
 * opens that note, and each path reports a separate event.
 */
package com.dorrito.notes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrito.notes.NotesEditActivity;
import com.dorrito.notes.NotesManager;
import com.dorrito.notes.R;
import com.dorrito.notes.db.NotesDBUtils;
import com.dorrito.notes.info.NoteInfo;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.util.List;

public class NotesView extends FrameLayout implements NotesManager.NotesEditListener {
	
	
	
	private static final String TAG = "NotesView";

	private View llytNotContent;

	private View mNotes;

	private ListView mNotesListView;

	private View mAddNotesView;

	private NotesAdapter mNotesAdapter;

	/**
	 * Reads the full list again on each call rather than applying only the changed note, then
	 * picks empty or list mode.
	 */
	private void updateNotes() {
		List<NoteInfo> noteInfoList = NotesManager.getInstance().getAllNotes(getContext().getApplicationContext());
		View refreshView = null;
		// The refresh button lives outside this view, in the container two levels up; if this view
		// is not yet attached that far, refreshView stays null and only this view's children
		// change.
		if (getParent() != null && getParent().getParent() != null) {
			ViewGroup viewGroup = (ViewGroup) getParent().getParent();
			if(viewGroup != null){
				refreshView = viewGroup.findViewById(R.id.card_refresh);
			}
		}
		if (noteInfoList != null && !noteInfoList.isEmpty()) {
			llytNotContent.setVisibility(View.GONE);
			mNotes.setVisibility(View.VISIBLE);
			// At most five notes are offered: with 4 notes the add row and refresh button show,
			// with 5 or more both are hidden.
			if(noteInfoList.size() >= 5){
				mAddNotesView.setVisibility(View.GONE);
				if(refreshView != null){
					refreshView.setVisibility(View.GONE);
				}
			}else{
				mAddNotesView.setVisibility(View.VISIBLE);
				if(refreshView != null){
					refreshView.setVisibility(View.VISIBLE);
				}
			}
			
			if (mNotesAdapter != null) {
				mNotesAdapter.setNotesInfoData(noteInfoList);
			}
		} else {
			// The adapter keeps its old list here, which stays hidden while the list panel is
			// gone.
			llytNotContent.setVisibility(View.VISIBLE);
			mNotes.setVisibility(View.GONE);
			if(refreshView != null){
				refreshView.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		llytNotContent = findViewById(R.id.llyt_not_content);
		mNotes = findViewById(R.id.notes);
		mNotesListView = (ListView) findViewById(R.id.notes_list);
		mAddNotesView = findViewById(R.id.add_notes_item);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				startNotesEditActivity(-1);
			}
		};

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mNotesAdapter != null) {
					NoteInfo noteInfo = mNotesAdapter.getItem(position);
					Log.d(TAG, "onItem click info: " + (noteInfo == null ? "null" : noteInfo.getId()) );
					if(noteInfo != null){
						startNotesEditActivity(noteInfo.getId());
					}
				}
			}
		};
		mNotesListView.setOnItemClickListener(onItemClickListener);
		llytNotContent.setOnClickListener(onClickListener);
		mAddNotesView.setOnClickListener(onClickListener);
		// NotesCard.onDelete removes this listener when this view is the inflated card body.
		NotesManager.getInstance().addNotesEditListener(this);

		mNotesAdapter = new NotesAdapter(getContext());
		mNotesListView.setAdapter(mNotesAdapter);
		// Runs after all child views are found, since updateNotes uses them without null checks.
		updateNotes();

	}

	public NotesView(Context context) {
		super(context);
	}

	public NotesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class NotesAdapter extends BaseAdapter {

		private Context mContext;

		private List<NoteInfo> mDatas = null;

		public NotesAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			if (mDatas != null) {
				return mDatas.size();
			}
			return 0;
		}

		@Override
		public NoteInfo getItem(int position) {
			if (mDatas != null) {
				return mDatas.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (mDatas != null) {
				// Uses the note's database id as the row id.
				return mDatas.get(position).getId();
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a recycled row only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.notes_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.mTitle = (TextView) convertView.findViewById(R.id.notes_title);
				viewHolder.mTime = (TextView) convertView.findViewById(R.id.notes_modify_time);
				convertView.setTag(viewHolder);
			}
			NoteInfo noteInfo = getItem(position);
			if (noteInfo != null) {
				viewHolder.mTitle.setText(noteInfo.getContent());
				viewHolder.mTime.setText(noteInfo.getEditTime());
			}
			return convertView;
		}

		public void setNotesInfoData(List<NoteInfo> datas) {
			// Replaces the backing list and calls notifyDataSetChanged so the ListView rebuilds
			// its rows.
			mDatas = datas;
			notifyDataSetChanged();
		}

		private class ViewHolder{
			public TextView mTitle;
			public TextView mTime;
		}
	}

	@Override
	public void onNotesChanged(NoteInfo info) {
		updateNotes();
	}
	
	/**
	 * A negative id, as passed for the empty panel and the add row, opens a blank editor and
	 * reports a click event; any other id opens that note and reports an edit event.
	 */
	private void startNotesEditActivity(int id){
		Intent intent = new Intent(getContext(),NotesEditActivity.class);
		intent.putExtra(NotesDBUtils.NOTES_ID, id);
		getContext().startActivity(intent);
        if(id < 0){
            ReportManager.getInstance().onEvent("lscreen_notes_click", "");
        }else{
            ReportManager.getInstance().onEvent("lscreen_notes_edit","");
        }
	}
}
