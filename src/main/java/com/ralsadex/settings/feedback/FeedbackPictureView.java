/*
 * A picture strip for the feedback form, built on AbsPictureView. It supplies the inflated preview
 * and add-button layouts, wires each preview's open and close actions, and shows the add button
 * only while fewer than two previews are present.
 */
package com.ralsadex.settings.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.settings.R;

import java.io.File;

public class FeedbackPictureView extends AbsPictureView {
    public FeedbackPictureView(Context context) {
        super(context);
    }

    public FeedbackPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View generatePreviewView(Context context) {
        return inflaterView(context, R.layout.layout_preview_item, this);
    }

    @Override
    protected View generateAddView(Context context) {
        return inflaterView(context, R.layout.layout_add_item, this);
    }

    /**
     * Inflates without attaching, so the base class decides where the view is added, while parent
     * still supplies the layout params.
     */
    private View inflaterView(Context context ,int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
    }

    @Override
    protected void bindPreviewView(final Context context, final View previewView, Object... args) {
        // args[0] must be the image file path; a tap opens it with any image viewer.
        final String filePath = (String) args[0];

        previewView.findViewById(R.id.preview_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
                context.startActivity(intent);
            }
        });

        previewView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackPictureView.this.removePreview(previewView);
            }
        });
    }

    @Override
    public void addPreview(View view) {
        super.addPreview(view);

        // The child count includes the add button, so three children mean two previews. INVISIBLE
        // hides the button but keeps its space.
        if (getChildCount() - 1 == 2 ) {
            getAddView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void removePreview(View view) {
        super.removePreview(view);

        // Two children left means one preview plus the add button, so adding is allowed again.
        if (getChildCount() == 2) {
            getAddView().setVisibility(View.VISIBLE);
        }
    }
}
