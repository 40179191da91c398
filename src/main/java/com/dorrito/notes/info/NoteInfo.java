/*
 * Holds one note as shown in lists: its database id, its text and its edit time already formatted
 * as a string.
 */
package com.dorrito.notes.info;

public class NoteInfo {

    /**
     * -1 means the note has no database row yet; the two-argument constructor always sets it.
     */
    private int mId = -1;
    private String mContent;
    private String mEditTime;
    
    public NoteInfo(String content,String editTime){
        mId = -1;
        mContent = content;
        mEditTime = editTime;
    }
    public NoteInfo(int id, String content, String editTime) {
        this.mId = id;
        this.mContent = content;
        this.mEditTime = editTime;
    }

    public String getContent() {
        return mContent;
    }

    public String getEditTime() {
        return mEditTime;
    }

    public int getId() {
        return mId;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setEditTime(String editTime) {
        mEditTime = editTime;
    }

    public void setId(int id) {
        this.mId = id;
    }
}
