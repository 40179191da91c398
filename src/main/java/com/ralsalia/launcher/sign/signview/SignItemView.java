/*
 * One labelled rating row: a text label followed by five icons, filled for the score and empty for
 * the rest. Both child views are looked up after inflation, so setSign and setRate only work after
 * that.
 */
package com.ralsalia.launcher.sign.signview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.sign.DisplayUtil;

import com.ralsalia.launcher.res.R;

/*
单个运势view
 */
public class SignItemView extends LinearLayout{
    static final int RATE_NUMBER = 5; // 总分为5分
    private TextView mSignName;
    private LinearLayout mSignRate;
    private Context context;
    public SignItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d("sign", "signItem onFinishInflate: ");
        mSignName = (TextView) findViewById(R.id.sign_mode);
        mSignRate = (LinearLayout) findViewById(R.id.sign_rate);

    }

    public void setRate(int rate){
        // Old icons are cleared first so repeated calls don't stack up. For example, rate 3 adds
        // three on icons then two off icons. A rate above 5 adds that many on icons and no off
        // icons. A negative rate adds 5 minus rate off icons.
        mSignRate.removeAllViews();
        int iconSize= DisplayUtil.dp2px(context,15.0f);
        // One LayoutParams instance is shared by all the icons: a 15 dp square with a 5 dp left
        // gap, centred vertically.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(iconSize,iconSize);
        layoutParams.leftMargin=DisplayUtil.dp2px(context,5.0f);
        layoutParams.gravity=Gravity.CENTER_VERTICAL;
        for(int i=0;i<rate;i++){
            ImageView imageView=new ImageView(context);
            imageView.setBackgroundResource(R.drawable.sign_rate_on);
            mSignRate.addView(imageView,layoutParams);
        }
        for(int i=rate;i<RATE_NUMBER;i++){
            ImageView imageView=new ImageView(context);
            imageView.setBackgroundResource(R.drawable.sign_rate_off);
            mSignRate.addView(imageView,layoutParams);
        }
    }
    public void setSign(String sign){
        mSignName.setText(sign);
    }

}
