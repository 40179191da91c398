/*
 * Glide-based implementation of ImageLoaderWrapper. Each display call builds RequestOptions from
 * the DisplayOption: a placeholder while loading, an error drawable on failure, and an override
 * size passed through ResUtil.dip2px. It then starts a Glide request bound to the given Context.
 * The key-based overload takes the ImageView's own Context and uses the URI path. options must not
 * be null, because its fields are read directly.
 */
package com.ralrobex.spaceplus.base.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.io.File;

/**
 * Image loader backed by Glide.
 */
public class UniversalImageLoader implements ImageLoaderWrapper {

    /**
     * The constructor is package-private, so instances can be created only from within this
     * package.
     */
    UniversalImageLoader() {

    }

    @Override
    public void cleanCache() {
        // Only Glide's in-memory cache is cleared here; any disk cache is left as it is.
        Glide.get(BaseApplication.getContext()).clearMemory();

    }

    @Override
    public void display(Context context, ImageView imageView, File imageFile, ImageLoaderWrapper.DisplayOption options) {

        RequestOptions optionsBuilder = new RequestOptions();
        // RequestOptions methods return the configured options, so chaining on optionsBuilder sets
        // placeholder, override and error on the same object that is applied below.
        optionsBuilder.placeholder(options.loadingResId)
                .override(ResUtil.dip2px(options.width), ResUtil.dip2px(options.height))
                .error(options.loadErrorResId);


        // Glide.with(context) ties the request to the lifecycle of that context, and into()
        // replaces any earlier pending load on the same view.
        Glide.with(context)
                .load(imageFile)
                .apply(optionsBuilder)
                .into(imageView);

    }

    @Override
    public void display(Context context, ImageView imageView, String uri, ImageLoaderWrapper.DisplayOption options) {

        RequestOptions optionsBuilder = new RequestOptions();
        optionsBuilder.placeholder(options.loadingResId)
                .override(ResUtil.dip2px(options.width), ResUtil.dip2px(options.height))
                .error(options.loadErrorResId);
        Glide.with(context)
                .load(uri)
                .apply(optionsBuilder)
                .into(imageView);

    }


    @Override
    public void display(ImageView imageView, String uri, ImageLoaderWrapper.DisplayOption options) {

        // Delegates to the URI overload, so the key must be something Glide can load as a string
        // model.
        display(imageView.getContext(), imageView, uri, options);
    }

}
