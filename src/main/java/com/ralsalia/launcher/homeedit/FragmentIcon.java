/*
 * Lets the user grow, shrink or reset the home screen icon size, kept in the shared static
 * ShortcutsAndShadowColor.sIconSize. onActivityCreated finds the panel's three buttons and
 * computes the allowed size range from sDefaultIconSize; if the panel view is missing, it exits
 * the fragment instead. Each click steps the size by 3 within that range, or restores the default.
 * It then tells ShortcutsAndShadowColor that the icon setting changed.
 */
package com.ralsalia.launcher.homeedit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;

public class FragmentIcon extends Fragment implements View.OnClickListener {
    Button mIconSizeSubtract;
    Button mIconSizeAdd;
    Button mIconSizeUndo;
    int mMinIconSize;
    int mMaxIconSize;
    Launcher mLauncher;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getActivity().findViewById(R.id.home_edit_icon);
        mLauncher = (Launcher)getActivity();
        if (view != null) {
            boolean isLayoutLtr = !Utilities.isRtl(getResources());

            mIconSizeSubtract = (Button) view.findViewById(R.id.home_edit_icon_subtract);
            mIconSizeAdd = (Button) view.findViewById(R.id.home_edit_icon_add);
            mIconSizeUndo = (Button) view.findViewById(R.id.home_edit_icon_undo);

            mIconSizeAdd.setOnClickListener(this);
            mIconSizeSubtract.setOnClickListener(this);
            mIconSizeUndo.setOnClickListener(this);

            // The maximum is default + 1 on low-height screens and default + 3 otherwise; the
            // minimum is three quarters of the default, so a default of 48 gives 36..51 (or
            // 36..49).
            mMaxIconSize = (ShortcutsAndShadowColor.sIsLowHeight) ? ShortcutsAndShadowColor.sDefaultIconSize + 1 : ShortcutsAndShadowColor.sDefaultIconSize + 3;
            mMinIconSize = (int) ((ShortcutsAndShadowColor.sDefaultIconSize / 4f) * 3);

            if (isLayoutLtr) {
                mIconSizeSubtract.setRotation(180);
                mIconSizeAdd.setRotation(0);
            } else {
                mIconSizeSubtract.setRotation(0);
                mIconSizeAdd.setRotation(180);
            }

        } else {
            HomeEditManager.getInstance().exitFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_edit_icon_add:
                // With a maximum of 51, a size of 48 becomes 51 and 50 becomes 53, clamped to 51.
                // Add is only disabled on a later click made at the limit.
                if (ShortcutsAndShadowColor.sIconSize < mMaxIconSize) {
                    mIconSizeAdd.setClickable(true);
                    mIconSizeSubtract.setClickable(true);
                    ShortcutsAndShadowColor.sIconSize = ShortcutsAndShadowColor.sIconSize + 3;
                    ShortcutsAndShadowColor.sIconSize = (ShortcutsAndShadowColor.sIconSize < mMaxIconSize) ? ShortcutsAndShadowColor.sIconSize : mMaxIconSize;
                } else {
                    mIconSizeAdd.setClickable(false);
                }
                
                break;
            case R.id.home_edit_icon_subtract:
                // With a minimum of 36, a size of 38 drops to 35 and is clamped to 36; the next
                // subtract click then disables the button.
                if(ShortcutsAndShadowColor.sIconSize > mMinIconSize) {
                    mIconSizeSubtract.setClickable(true);
                    mIconSizeAdd.setClickable(true);
                    ShortcutsAndShadowColor.sIconSize = ShortcutsAndShadowColor.sIconSize - 3;
                    ShortcutsAndShadowColor.sIconSize = (ShortcutsAndShadowColor.sIconSize > mMinIconSize) ? ShortcutsAndShadowColor.sIconSize : mMinIconSize;
                }else{
                    mIconSizeSubtract.setClickable(false);
                }

                break;
            case R.id.home_edit_icon_undo:
                // The default always lies within the range (at least three quarters of itself and
                // below default + 1), so both buttons can be re-enabled.
                ShortcutsAndShadowColor.sIconSize = ShortcutsAndShadowColor.sDefaultIconSize;
                mIconSizeAdd.setClickable(true);
                mIconSizeSubtract.setClickable(true);
                
                break;
        }
        // Fires on every click, including clicks at a limit that left the size unchanged.
        ShortcutsAndShadowColor.getInstance().onHomeEditSettingsChanged(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_edit_icon, container, false);
    }
}
