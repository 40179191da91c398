/*
 * A ListView for use inside a scrolling parent that sizes itself to show every row instead of
 * scrolling.
 */
package com.dorrito.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NotesListView extends ListView {

	public NotesListView(Context context) {
		super(context);
	}
	
    public NotesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every item is laid out
        int  height  =  MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST); 
        // With an AT_MOST bound this large, ListView adds up all its children's heights, so the
        // parent sees the full list height.
        super.onMeasure(widthMeasureSpec,  height);
    }
    
}
