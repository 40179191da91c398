/*
 * Shows up to eight starred contacts from the shared FavoriteContactProvider as a grid, or an add
 * view when there are none. initView registers the card as the provider's scan listener and clears
 * its scan flag. onAdd and onSlideIn start a content observer and a background scan, but only
 * while no scan has finished and READ_CONTACTS is held. The provider calls onScanOver on the
 * scanning thread, and the card posts updateData to the UI thread to switch between grid and add
 * view. Tapping the add view or the refresh icon opens the system contacts list, asking for the
 * permission first when needed, and onDelete releases the provider and stops the observer.
 */
package com.ralsadex.support.lscreen.module.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.ContactsContract.Contacts;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.module.contacts.data.ContactItem;
import com.ralsadex.support.lscreen.module.contacts.view.ContactsView;
import com.ralsalia.launcher.commonset.TaskManager;
import com.ralsalia.launcher.commonset.permission.PermissionAssist;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.util.List;

public class ContactsCard extends CardInfo implements View.OnClickListener, FavoriteContactProvider.ScanOverListener {

    private View mView;
    private ContactsView mContactView;
    private LinearLayout mAddView;

    private FavoriteContactObserver mContactObserver;

    public ContactsCard(Context context, String typeId) {
        super(context, typeId);
        // Marks the card style as having a refresh control, which getRefreshIcon and refreshData
        // serve.
        getCardStyle().setHaveRefresh(true);
    }

    /**
     * Context.getDrawable(int) exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getCardIcon() {
        return mContext.getDrawable(R.drawable.card_icon_contacts);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.contact_favorites);
    }

    @Override
    public Drawable getRefreshIcon() {
        return mContext.getResources().getDrawable(R.drawable.ic_refresh_add);
    }

    @Override
    public View getView() {
        // Inflated once with no parent; later calls return the same view.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.layout_card_contact, null);
        }
        return mView;
    }

    @Override
    public void initView(View view) {
        mContactView = view.findViewById(R.id.contact_card);
        mAddView = view.findViewById(R.id.contact_card_add);
        mAddView.setOnClickListener(this);
        FavoriteContactProvider provider = FavoriteContactProvider.getInstance();
        // Clearing the flag lets the next onAdd or onSlideIn scan again, and the listener routes
        // scan results to updateData.
        provider.resetScanState();
        provider.setOnScanOverListener(this);
    }

    @Override
    public void onAdd() {
        FavoriteContactProvider provider = FavoriteContactProvider.getInstance();
        // Without the permission no scan starts here; onClick is where the permission gets
        // requested.
        if (!provider.scanContactOver() && PermissionAssist.havePermission(mContext, Manifest.permission.READ_CONTACTS)) {
            registerObserver();
            scanFavoriteContact();
        }
    }

    @Override
    public void onClick(View view) {
        FavoriteContactProvider provider = FavoriteContactProvider.getInstance();
        // Acts only while no scan has finished or the add view is visible: with READ_CONTACTS held
        // it opens the contacts list, otherwise it requests the permission.
        if (provider.scanContactOver() && mAddView.getVisibility() != View.VISIBLE) {
        } else {
            if (PermissionAssist.havePermission(mContext, Manifest.permission.READ_CONTACTS)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Contacts.CONTENT_URI);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
            } else {
                // Request code 2 matches the check in onSuccess.
                PermissionAssist permissionAssist = PermissionAssist.newInstance(2);
                // The cast needs the card's context to be an Activity; any other context throws
                // ClassCastException.
                permissionAssist.requestPermission((Activity) mContext, new PermissionAssist.PermissionListener() {
                    @Override
                    public void onSuccess(int requestCode, String[] permissions) {
                        // On grant it opens the contacts list, refreshes the views from whatever
                        // the provider holds now, then starts the observer and a background scan
                        // whose result arrives through onScanOver.
                        if (requestCode == 2 && permissions != null && permissions.length > 0) {
                            if (permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Contacts.CONTENT_URI);
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    anfe.printStackTrace();
                                }
                                updateData();
                                registerObserver();
                                scanFavoriteContact();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, String[] permissions) {

                    }

                    @Override
                    public void finish(int requestCode, String[] permissions) {

                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        }
        // Reported on every tap, whichever branch ran.
        ReportManager.getInstance().onEvent("lscreen_favorites_click");
    }

    @Override
    public void onDelete() {
        super.onDelete();
        // release nulls the singleton and clears its list, so the next getInstance builds a fresh
        // provider.
        FavoriteContactProvider.getInstance().release();
        if (mContactObserver != null) {
            mContactObserver.stopListen();
        }

    }

    @Override
    public void onScanOver() {
        // onScanOver arrives on whatever thread ran the scan, a background task or the observer's
        // work task, so the view update is posted to the UI thread.
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });
    }

    @Override
    public void onShowComplete() {
        ReportManager.getInstance().onEvent("lscreen_favorites_card_show");
    }

    @Override
    public void onSlideIn() {
        super.onSlideIn();
        FavoriteContactProvider provider = FavoriteContactProvider.getInstance();
        // Same guard as onAdd, so sliding the card in retries a scan that has not yet found any
        // contact.
        if (!provider.scanContactOver() && PermissionAssist.havePermission(mContext, Manifest.permission.READ_CONTACTS)) {
            registerObserver();
            scanFavoriteContact();
        }
    }

    @Override
    public void refreshData(CardTitleRefreshView.RefreshListener listener) {
        super.refreshData(listener);
        // Refresh opens the system contacts list rather than rescanning; a missing contacts app is
        // only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Contacts.CONTENT_URI);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    private void registerObserver() {
        // One observer per card, reused; startListen ignores repeat calls, so repeated calls
        // register only once.
        if (mContactObserver == null) {
            mContactObserver = new FavoriteContactObserver(mContext);
        }
        mContactObserver.startListen();
    }

    private void scanFavoriteContact() {
        final FavoriteContactProvider provider = FavoriteContactProvider.getInstance();
        // The provider keeps one listener, and a new instance after release starts with none, so
        // the card registers again before scanning.
        provider.setOnScanOverListener(this);
        // The query runs on a background task, and is skipped when a scan has already finished.
        if (!provider.scanContactOver()) {
            TaskManager.execAsynTask(new Runnable() {
                @Override
                public void run() {
                    provider.scanFavoriteContact();
                }
            });
        }
    }

    private void updateData() {
        FavoriteContactProvider provider = FavoriteContactProvider.getInstance();
        List<ContactItem> favoriteContacts = provider.getFavoriteContacts();
        // A null or empty list shows the add view; getFavoriteContacts returns a copy, so a later
        // scan does not change the list the grid was given.
        if (favoriteContacts != null && !favoriteContacts.isEmpty()) {
            mAddView.setVisibility(View.GONE);
            mContactView.setVisibility(View.VISIBLE);
            mContactView.setChildList(favoriteContacts);
        } else {
            mContactView.setVisibility(View.GONE);
            mAddView.setVisibility(View.VISIBLE);
        }
    }


}
