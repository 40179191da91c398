/*
 * Fills the four-column grid from a contact list. setChildList discards existing tiles and
 * inflates one ContactItemView per contact in list order, leaving sizing and placement to
 * ContentView.
 */
package com.ralsadex.support.lscreen.module.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.module.contacts.data.ContactItem;

import java.util.List;

public class ContactsView extends ContentView {


    public ContactsView(Context context) {
        super(context);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChildList(List list) {
        removeAllViews();
        // Unchecked cast: every element must be a ContactItem, and the inflated root must be a
        // ContactItemView, or ClassCastException is thrown.
        for (ContactItem item : (List<ContactItem>) list) {
            ContactItemView view = (ContactItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_contact_item_view, this, false);
            view.setContactInfo(item);
            addView(view);
        }
    }
}
