/*
 * Shows one clean-result card inflated from cleaner_junk_clean_result. On bind, the bean's content
 * text is parsed as HTML into the centre text view. A click on the use_super_cleaner_id view calls
 * the bean's doAction with the stored context cast to Activity.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendCleanBean;

public class RecommendCleanItemView extends BaseResultItemView<RecommendCleanBean,RecommendCleanItemView.RecommendCleanItemHolder> {
    private Context mContext;
    public RecommendCleanItemView(Context context) {
        this.mContext=context;
    }

    /**
     * Plain accessor for the context passed to the constructor.
     */
    private Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public RecommendCleanItemView.RecommendCleanItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
    @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cleaner_junk_clean_result, parent, false);
        return new RecommendCleanItemHolder(view);
    }

    /**
     * Uses compact-mode parsing on API 24 and above and the one-argument form on older devices.
     */
    private Spanned getSpanned(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(content);
        }
    }

    @Override
    protected void bindViewHolder(@NonNull RecommendCleanItemHolder holder, @NonNull final RecommendCleanBean recommendDisplayBean, int position) {
        // The cast happens at click time, so the context given to the constructor must be an
        // Activity, or the click throws ClassCastException.
        holder.mMainView.findViewById(R.id.use_super_cleaner_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendDisplayBean.doAction((Activity) mContext);
            }
        });
        TextView textView= (TextView) holder.mMainView.findViewById(R.id.cleaner_result_center_text);
        // Markup in the content text is rendered as styled text, not shown as literal tags.
        textView.setText(Html.fromHtml(recommendDisplayBean.getContentText()));
    }

    public static class RecommendCleanItemHolder extends BaseRecyclerViewHolder{
        public View mMainView;
        public RecommendCleanItemHolder(View itemView) {
            super(itemView);
            mMainView = itemView;
        }
    }

}
