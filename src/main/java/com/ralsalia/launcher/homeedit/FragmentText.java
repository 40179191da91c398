/*
 * Edits home screen label text: its size through a seek bar, its color through a dark or light
 * radio choice, and a shadow checkbox. Each control writes a shared static in
 * ShortcutsAndShadowColor and then calls onHomeEditSettingsChanged with its own code. onCreateView
 * sets the checkbox from the current shadow flag. onActivityCreated sets up the seek bar and radio
 * group, or exits the fragment if the panel view is missing. Progress p maps to a size of (p/100 +
 * offset) × sDefaultTextSize, where the offset is 0.6 on low-height screens and 0.7 otherwise. The
 * size is committed only when the drag ends.
 */
package com.ralsalia.launcher.homeedit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;

public class FragmentText extends Fragment implements SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener ,RadioGroup.OnCheckedChangeListener {

    SeekBar mSeekBar;
    Launcher mLauncher;
    CheckBox mShadowCheckBox;
    RadioGroup mTextColorRadioGroup;
    int mTextSizeProgress = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLauncher = (Launcher) getActivity();

        View view = getActivity().findViewById(R.id.home_edit_text);
        if (view != null) {
            boolean isLayoutLtr = !Utilities.isRtl(getResources());

            mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
            mSeekBar.setOnSeekBarChangeListener(this);
            // The inverse of the mapping in onProgressChanged: with a default of 40, a size of 40
            // and offset 0.7, progress is (1.0 - 0.7) × 100 = 30.
            mSeekBar.setProgress((int) ((((float) ShortcutsAndShadowColor.sTextSize / ((float) ShortcutsAndShadowColor.sDefaultTextSize)) - (ShortcutsAndShadowColor.sIsLowHeight ? 0.6f : 0.7f)) * 100));

            mTextColorRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            if(isLayoutLtr){
                view.setForegroundGravity(Gravity.LEFT);
            }else{
                view.setForegroundGravity(Gravity.RIGHT);
                mTextColorRadioGroup.setPadding(0,0,(int)getResources().getDimension(R.dimen.home_edit_text_padding_left),0);
            }
            mTextColorRadioGroup.setOnCheckedChangeListener(this);
            // Opens with neither color selected; any callback from clearing carries an id that
            // matches no case in the radio handler.
            mTextColorRadioGroup.clearCheck();

        } else {
            HomeEditManager.getInstance().exitFragment();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.darkRadioButton: {
                // Dark takes getColorFromWallpaper(false) and light takes
                // getColorFromWallpaper(true); the chosen color is saved in sSavedTextColor.
                ShortcutsAndShadowColor.sSavedTextColor = ShortcutsAndShadowColor.getInstance().getColorFromWallpaper(false);
                ShortcutsAndShadowColor.getInstance().onHomeEditSettingsChanged(0);
                break;
            }
            case R.id.lightRadioButton: {
                ShortcutsAndShadowColor.sSavedTextColor = ShortcutsAndShadowColor.getInstance().getColorFromWallpaper(true);
                ShortcutsAndShadowColor.getInstance().onHomeEditSettingsChanged(0);
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_edit_text, container, false);

        mShadowCheckBox = (CheckBox)view.findViewById(R.id.checkBox);
        mShadowCheckBox.setOnCheckedChangeListener(this);
        // The listener is set before the box is checked, but the guard in onCheckedChanged skips a
        // notification when the value matches the stored flag.
        mShadowCheckBox.setChecked(ShortcutsAndShadowColor.sTextShadowIsOn);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        // Only computes the pending size. With a default of 40, progress 30 and offset 0.7 give
        // (0.3 + 0.7) × 40 = 40.
        mTextSizeProgress = (int)(((progress / (float)100) + (ShortcutsAndShadowColor.sIsLowHeight? 0.6f : 0.7f)) * ShortcutsAndShadowColor.sDefaultTextSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Committing on release means a drag notifies once, not on every progress step.
        ShortcutsAndShadowColor.sTextSize = mTextSizeProgress;
        ShortcutsAndShadowColor.getInstance().onHomeEditSettingsChanged(3);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Notifies only on a real change, so re-checking the box to its current state does
        // nothing.
        if(isChecked != ShortcutsAndShadowColor.sTextShadowIsOn) {
            ShortcutsAndShadowColor.sTextShadowIsOn = isChecked;
            ShortcutsAndShadowColor.getInstance().onHomeEditSettingsChanged(1);
        }
    }
}
