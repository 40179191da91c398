/*
 * Shows the twelve signs as a clickable 4 by 3 grid. Tapping one stores its 1-based id in the
 * shared data store and then notifies an optional listener. The cells are built inside onMeasure
 * the first time it runs, because every size (icon, fonts, cell size, spacing) is derived from the
 * measured width.
 */
package com.ralsalia.launcher.sign.signview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.launcher.sign.SignDataUtil;

import com.ralsalia.launcher.res.R;

public class SignChangeView extends FrameLayout{
    Context context;

    public SignChangeView(Context context) {
        super(context);
        this.context=context;
    }

    public SignChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    /**
     * These three arrays are parallel: index i in each refers to the same sign, and that sign's
     * stored id is i+1.
     */
    int[] ArraySignPic={ R.drawable.ic_aries,R.drawable.ic_taurus,R.drawable.ic_gemini,R.drawable.ic_cancer,
                        R.drawable.ic_leo ,R.drawable.ic_virgo,R.drawable.ic_libra,R.drawable.ic_scorpio,
                        R.drawable.ic_sagittarius,
                         R.drawable.ic_capricorn,
                         R.drawable.ic_aquarius,
                         R.drawable.ic_pisces};
    int[] ArraySignName={ R.string.aries,R.string.taurus, R.string.gemini,
                         R.string.cancer,
                         R.string.leo, R.string.virgo,
                         R.string.libra,
                         R.string.scorpio,
                         R.string.sagittarius,
                         R.string.capricorn,
                         R.string.aquarius,
                         R.string.pisces};
      int[] ArraySignTime={  R.string.aries_time,R.string.taurus_time,
                             R.string.gemini_time, R.string.cancer_time,
                             R.string.leo_time,
                             R.string.virgo_time, R.string.libra_time,
                             R.string.scorpio_time, R.string.sagittarius_time,
                             R.string.capricorn_time,
                             R.string.aquarius_time, R.string.pisces_time };
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        /**文字列间距 顶底
         * */
        int paddingSpace=widthSize/24;
        /**文字区域高度占宽度的3/4*/
        int textWidth=widthSize*3/4;
        /**大部件高度*/
        int partHeight =textWidth+paddingSpace+paddingSpace;
        /**控件总高度*/
        int heightSize=partHeight;
        // The parent's height spec is ignored. For example, width 960 gives padding 40, grid area
        // 720, and total height 800.
        setMeasuredDimension(widthSize, heightSize);
        // The guard stops cells being added again on later measure passes, since twelve children
        // then exist. Children declared in XML also count toward it. Sizes are fixed from the
        // width seen on the first pass and are not rebuilt if the width changes.
        if(getChildCount()<ArraySignPic.length){
        for(int i=0;i<ArraySignPic.length;i++){
            TextView textView=new TextView(context);
                Drawable drawablePic=getResources().getDrawable(ArraySignPic[i]);
                // The icon is a width/8 square, for example 120 px for width 960.
                int picWidth=widthSize/8;
                drawablePic.setBounds(0, 0,picWidth, picWidth);
                textView.setCompoundDrawables(null, drawablePic, null, null);

                textView.setTextColor(Color.parseColor("#AA000000"));
                textView.setGravity(Gravity.CENTER);
                // Concatenating turns each CharSequence into a plain String. The name's length
                // then marks where the name ends and the time begins for the spans below.
                String signName="";
                signName+=context.getText(ArraySignName[i]);
                String signTime="";
                signTime+=context.getText(ArraySignTime[i]);
                CharSequence signNameTime=signName+"\n"+signTime;
                SpannableString spannableString =new SpannableString(signNameTime);

                // Pixel sizes: the name is width/24 and the time is width/32, for example 40 and
                // 30 for width 960.
                spannableString.setSpan(new AbsoluteSizeSpan(paddingSpace), 0, signName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(widthSize/32), signName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, signName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), signName.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
                // Each cell is a width/4 square, and cells step textWidth/3, which also equals
                // width/4. For width 960, cells sit at left 0, 240, 480, 720 and top 40, 280, 520.
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(widthSize/4,widthSize/4);

               lp.topMargin=i/4*(textWidth/3)+paddingSpace;
               lp.leftMargin=(i%4)*(textWidth/3);
                // This final copy lets the click listener capture the loop index. It is stored as
                // count+1, so the first cell saves id 1.
                final int count = i;
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored before the listener runs, so the listener can read the
                        // new value from the store.
                        SignDataUtil.getInstance().setSignId(count+1);
                        if(onclick!=null){
                            onclick.onClick();
                        }
                    }
                });
                addView(linearLayout, lp);
        }}
        // Children are measured against their fixed LayoutParams sizes within the exact
        // partHeight.
        measureChildren(widthMeasureSpec,MeasureSpec.makeMeasureSpec(partHeight,MeasureSpec.EXACTLY));
    }
    /**
     * This listener is optional; when it is null, a tap only updates the stored id.
     */
    IOnclick onclick;
    public void setOnclick(IOnclick onclick){
    this.onclick=onclick;
    }
    public interface IOnclick{
        void onClick();
    }
}
