/*
 * Fragment where the user chooses which apps become private. On creation it builds the adapter
 * over the activity's background app list. initAllAppInfoList then reads the stored private apps,
 * moves frequent apps and then those stored apps to the front, and pre-checks the stored ones.
 * Done replaces the stored private set with the adapter's selection, forces a model reload,
 * removes the chosen apps from the shared list, clears the selection and navigates away.
 * onSelectApps enables Done once anything is selected, and showing the fragment again reruns the
 * setup.
 */
package com.ralsalia.privateApp;

import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.allappspredict.FrequentAppsModel;
import com.ralsalia.launcher.privateapps.PrivateAppsProvider;
import com.ralsalia.launcher.util.ComponentKey;
import com.ralsalia.privateApp.util.GridLayoutManagerWapper;
import com.ralsalia.report.ReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectPrivateAppsFragment extends BasePrivateFragment implements PrivateAppsActivity.observerUpdate,SelectPrivateAppsAdapter.OnSelectAppsListener {

    private RecyclerView mSelectPrivateAppsRcv;
    /**
     * The activity's background list, shared with the adapter and reordered in place.
     */
    private ArrayList<AppInfo> mAllAppsInfoList;
    /**
     * Used only to match stored rows to AppInfo objects by component name.
     */
    private ArrayList<AppInfo> mAppsList;
    private Button mDoneBtn;
    private SelectPrivateAppsAdapter mSelectAppsAdapter;

    private void initAllAppInfoList() {
        Cursor cursor = null;
        ArrayList<AppInfo> selectedPrivateList = new ArrayList<>();
        try{
            cursor = PrivateAppsProvider.queryPrivateAppsList(LauncherAppState
                    .getInstance().getContext());
            int classNameIndex;
            int packageNameIndex;
            if(cursor!=null){
                classNameIndex = cursor.getColumnIndex("className");
                packageNameIndex = cursor.getColumnIndex("packageName");
                String className;
                String packageName;
                // Each cursor row is compared with every app by class and package name, so an app
                // matching several rows is added once per row.
                int size=mAppsList.size();
                int i=0;
                while(cursor.moveToNext()){
                    className=cursor.getString(classNameIndex);
                    packageName=cursor.getString(packageNameIndex);
                    for(i=0;i<size;i++){
                        if(mAppsList.get(i).getComponentName()
                                .getClassName().equals(className) && mAppsList.get(i).getComponentName()
                                .getPackageName().equals(packageName)){
                            selectedPrivateList.add(mAppsList.get(i));
                        }
                    }
                }
            }
        }finally {
            // Closed in finally so the cursor is released even if reading throws.
            if(cursor!=null){
                cursor.close();
            }
        }
        // Frequent apps go first, then the stored private apps are put in front of them. For
        // example, [A,B,C,D] with frequent C and private D becomes [C,A,B,D] and then [D,C,A,B].
        reorderFrequentApps(mAllAppsInfoList);
        if(!selectedPrivateList.isEmpty()) {
            // removeAll drops entries equal to the matches, and addAll inserts the matches at the
            // front even if none were removed.
            mAllAppsInfoList.removeAll(selectedPrivateList);
            mAllAppsInfoList.addAll(0,selectedPrivateList);
            // Runs after the reorder, so the pre-checked flags fall on the positions the stored
            // apps now hold.
            mSelectAppsAdapter.initPrivateCheck(selectedPrivateList);
        } else {
            // With nothing stored, Done starts disabled; onSelectApps only ever enables it again.
            mDoneBtn.setFocusable(false);
            mDoneBtn.setEnabled(false);
            mDoneBtn.setTextColor(getResources().getColor(R.color.private_space_done_unable_text_color));
        }
    }

    /**
     * Moves apps found in the frequent-apps store to the front of the list, in the order the store
     * returns them, and leaves the rest in their relative order.
     */
    private void reorderFrequentApps(ArrayList<AppInfo> allAppsList) {
        //reading frequent apps from db
        List<ComponentKey> frequentAppsList = FrequentAppsModel.stringToComponentKey
                (FrequentAppsModel.getFrequentAppsFromDB((PrivateAppsActivity) getActivity(),
                        allAppsList.size()));
        //list to store the right order frequent apps
        List<AppInfo> frequentAppsOrder = new ArrayList<>();
        if(frequentAppsList != null){
            //move the frequent apps out of all apps, keeping the frequent order
            for (ComponentKey frequentApp : frequentAppsList) {
                // A fresh iterator for each key; Iterator.remove avoids a
                // ConcurrentModificationException, and a removed app cannot be matched again by a
                // later key.
                Iterator<AppInfo> appsInfIt = allAppsList.iterator();
                while (appsInfIt.hasNext()) {
                    AppInfo appInfo = appsInfIt.next();
                    if (appInfo.getComponentName().getClassName().equals(frequentApp.componentName
                            .getClassName()) && appInfo.getComponentName().getPackageName()
                            .equals(frequentApp.componentName.getPackageName())) {
                        frequentAppsOrder.add(appInfo);
                        appsInfIt.remove();
                    }
                }
            }
        }
        if(!frequentAppsOrder.isEmpty()){
            allAppsList.addAll(0, frequentAppsOrder);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.select_private_apps_list, container, false);
        mSelectPrivateAppsRcv = (RecyclerView) rootView. findViewById(R.id.rcv);
        mDoneBtn = (Button) rootView.findViewById(R.id.done_btn);
        // Registers as the activity's observer only under this condition; onDestroy checks the
        // same condition before unregistering.
        if(((PrivateAppsActivity) getActivity()).isFirstEmpty()){
            ((PrivateAppsActivity) getActivity()).registereListener(this);
        }
        ImageView closeImg = (ImageView) rootView.findViewById(R.id.back_image_view);
        mAppsList=((PrivateAppsActivity) getActivity()).getAllAppsList();
        mSelectPrivateAppsRcv.setLayoutManager(new GridLayoutManagerWapper(getActivity(),4, LinearLayoutManager.VERTICAL,false));
        mAllAppsInfoList = ((PrivateAppsActivity) getActivity()).getBgAppsList();
        // The adapter must exist before initAllAppInfoList, which seeds its check state; mDoneBtn
        // is looked up earlier because that method also sets the button's state.
        mSelectAppsAdapter = new SelectPrivateAppsAdapter(getActivity(), mAllAppsInfoList);
        initAllAppInfoList();
        mSelectPrivateAppsRcv.setAdapter(mSelectAppsAdapter);
        mSelectAppsAdapter.setSelectAppsListener(this);

        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for the length of the handler, which runs synchronously, and re-enabled
                // at its end.
                v.setEnabled(false);
                try {
                    // The stored list is deleted first and the selection inserted next, so the
                    // store ends up holding what is checked; a failed delete is only logged, and
                    // the insert still runs.
                    PrivateAppsProvider.deletedPrivateAppsList(null, getActivity());
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
                List<AppInfo> allApps = mSelectAppsAdapter.getPrivateAppListStates();
                PrivateAppsProvider.insertPrivateAppsList(allApps, getActivity());
                LauncherAppState.getInstance().getModel().forceReload();
                SparseBooleanArray sparseArray = mSelectAppsAdapter.getPrivateAppCheckStates();
                List<AppInfo> totalListInfo = mSelectAppsAdapter.getAppInfosList();
                //when click the done,the newly selected private app can not be seen in the current
                //page,only after re-entering the page,so you need to remove the private app here
                if(totalListInfo!=null){
                    // getAppInfosList returns the activity's shared list, so the chosen apps are
                    // removed from it directly.
                    totalListInfo.removeAll(allApps);
                }
                HashMap<String, String> reportParams = new HashMap<String, String>();
                // The count is read before the clear below empties the list.
                reportParams.put("privacy_app_numbers", String.valueOf(allApps.size()));
                ReportManager.getInstance().onEvent("privacy_choose_done", reportParams);
                if(allApps!=null){
                    // Clearing the adapter's live lists resets the selection; the next
                    // initAllAppInfoList reseeds it from storage.
                    allApps.clear();
                }
                if(sparseArray!=null){
                    sparseArray.clear();
                }
                // With no back stack entry there is nothing to pop, so the activity is asked to
                // show fragment 1 instead.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    ((PrivateAppsActivity) getActivity()).selectFragment(1);
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                v.setEnabled(true);
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(((PrivateAppsActivity) getActivity()).isFirstEmpty()){
            ((PrivateAppsActivity) getActivity()).unregistereListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // The adapter is null until onCreateView has run, so a hide change before that does
            // nothing.
            if (mSelectAppsAdapter !=null){
                initAllAppInfoList();
                mSelectAppsAdapter.setAppInfosList(mAllAppsInfoList);
                mSelectAppsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectApps(int addCount) {
        // A zero count leaves the button as it is.
        if (addCount > 0) {
            if(!mDoneBtn.isEnabled()){
                mDoneBtn.setFocusable(true);
                mDoneBtn.setEnabled(true);
                mDoneBtn.setTextColor(getResources().getColor(R.color.private_space_done_enable_text_color));
            }
        }
    }

    @Override
    public void updateAdapter(){
        // Called by the activity as its observer; it only redraws from the current list.
        if(mSelectAppsAdapter!=null){
            mSelectAppsAdapter.notifyDataSetChanged();
        }
    }
}
