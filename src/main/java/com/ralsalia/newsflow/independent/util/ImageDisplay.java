package com.ralsalia.newsflow.independent.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/** Loads news images into views through Glide. */
public class ImageDisplay {

    public static void display(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Loads a small copy (1/radius of the view's size) and lets the view scale it up, blurred. */
    public static void displayWithBlur(ImageView imageView, String url, int radius) {
        int w = Math.max(1, imageView.getWidth() / Math.max(1, radius));
        int h = Math.max(1, imageView.getHeight() / Math.max(1, radius));
        Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().override(w, h)).into(imageView);
    }

    public static void displayIntoUserIcon(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void displayWithGif(ImageView imageView, String url, SimpleTarget<GifDrawable> target) {
        Glide.with(imageView.getContext()).asGif().load(url).into(target);
    }

    public static void displayWithGifTarget(android.view.View imageView, String url, SimpleTarget<GifDrawable> target) {
        Glide.with(imageView.getContext()).asGif().load(url).into(target);
    }

    public static void displayImageWithTarget(android.view.View imageView, String url, SimpleTarget<Bitmap> target) {
        Glide.with(imageView.getContext()).asBitmap().load(url).into(target);
    }
}
