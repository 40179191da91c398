/*
 * Shows today's fortune for one sign: its name, date range and picture, plus four rating rows. The
 * sign is read from the shared data store when inflation finishes. While the view is attached, a
 * receiver replaces the sign whenever the JS bridge broadcasts a new id, and also writes that id
 * back to the store. Scores come from the stored fortunes list at position signId-1.
 */
package com.ralsalia.launcher.sign.signview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsalia.launcher.sign.SignData;
import com.ralsalia.launcher.sign.SignDataUtil;
import com.ralsalia.launcher.sign.js.GetSignIdFromJs;

import com.ralsalia.launcher.res.R;

/*
今日运势View
 */
public class SignResultView extends FrameLayout{
    SignItemView mMoney;
    SignItemView mLove;
    SignItemView mGeneral;
    SignItemView mCareer;
    TextView mSignName;
    TextView mSignTime;
    ImageView mSignPic;
    int[] ArraySignPic={ R.drawable.ic_aries,R.drawable.ic_taurus,R.drawable.ic_gemini,R.drawable.ic_cancer,
            R.drawable.ic_leo ,R.drawable.ic_virgo,R.drawable.ic_libra,R.drawable.ic_scorpio,
            R.drawable.ic_sagittarius,
            R.drawable.ic_capricorn,
            R.drawable.ic_aquarius,
            R.drawable.ic_pisces};
    int[] ArraySignName={ R.string.aries,R.string.taurus, R.string.gemini,
            R.string.cancer,R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio,
            R.string.sagittarius,R.string.capricorn,
            R.string.aquarius,
            R.string.pisces};
    int[] ArraySignTime={  R.string.aries_time,R.string.taurus_time,
            R.string.gemini_time, R.string.cancer_time,
            R.string.leo_time,
            R.string.virgo_time, R.string.libra_time,
            R.string.scorpio_time, R.string.sagittarius_time,
            R.string.capricorn_time,
            R.string.aquarius_time, R.string.pisces_time };
    Context context;
    private SignidChangeBroadcastReceiver receiver;

    public SignResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

    }
    /**
     * signId is 1-based, so 3 uses index 2 in every array and the third fortunes entry. An id
     * outside 1 to 12 throws on the array lookups. The fortunes list is assumed to follow the same
     * sign order as the arrays.
     */
    public void initSign(int signId){
        mSignName.setText(ArraySignName[signId-1]);
        mSignTime.setText(ArraySignTime[signId-1]);
        mSignPic.setImageResource(ArraySignPic[signId-1]);
        SignData.DataBean.FortunesBean bean=SignDataUtil.getInstance().getSpSignData().getData().getFortunes().get(signId-1);
        // Arguments go in the order mood, love, money, career; the mood score fills the general
        // row.
        setRates(bean.getMood(),bean.getLove(),bean.getMoney(),bean.getCareer());
    }




    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        /**
         * 当星座结果界面出来时，注册广播接收器，监听星座信息变化，更新ui显示
         */
        receiver=new SignidChangeBroadcastReceiver();
        context.registerReceiver(receiver,new IntentFilter(GetSignIdFromJs.JS_CHANGE_SIGN_ID_BROADCAST));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(receiver!=null){
            context.unregisterReceiver(receiver);
            receiver=null;
        }
    }

    public class SignidChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(GetSignIdFromJs.JS_CHANGE_SIGN_ID_BROADCAST)){
                // A missing extra defaults to 1, and ids outside 1 to 12 are dropped before any
                // indexing. The view is updated before the store, so if initSign throws, the
                // stored id stays unchanged.
                int signid=intent.getIntExtra(GetSignIdFromJs.SING_ID,1);
                if(signid<1||signid>ArraySignName.length){
                    return;
                }
                initSign(signid);
                SignDataUtil.getInstance().setSignId(signid);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSignName = (TextView) findViewById(R.id.sign_name);
        mSignTime = (TextView) findViewById(R.id.sign_time);
        mSignPic= (ImageView) findViewById(R.id.sign_picture);
        mMoney = (SignItemView) findViewById(R.id.rate_money);
        mMoney.setSign(context.getString(R.string.money));
        mLove = (SignItemView) findViewById(R.id.rate_love);
        mLove.setSign(context.getString(R.string.love));
        mGeneral = (SignItemView) findViewById(R.id.rate_general);
        mGeneral.setSign(context.getString(R.string.general));
        mCareer = (SignItemView) findViewById(R.id.rate_career);
        mCareer.setSign(context.getString(R.string.career));
        // This must run after every child has been found, because initSign writes to them. The
        // stored id is used without a range check.
        initSign(SignDataUtil.getInstance().getSignId()); // 显示星座
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        int heightSize=widthSize*483/1034;
        // As in SignIndexView, children get the computed height under the parent's original height
        // mode.
        heightMeasureSpec=MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(widthSize,heightSize);
        measureChildren(widthMeasureSpec,MeasureSpec.makeMeasureSpec(heightSize,heightMeasureSpec));
    }


    /**
     * Each value is passed straight to a row's setRate, so it follows that method's handling of
     * values outside 0 to 5.
     */
    public void setRates(int moodRate, int loveRate, int moneyRate, int careerRate) {
        mGeneral.setRate(moodRate);
        mLove.setRate(loveRate);
        mMoney.setRate(moneyRate);
        mCareer.setRate(careerRate);
    }

}
