/*
 * Implements the photo viewer's ImageLoader with Glide. displayImage loads a path with centre
 * crop, full disk caching, an error drawable and a fixed decode size, and keeps the request on the
 * view under its own tag key. displayImageNet runs the same load but lets the caller turn the
 * memory cache off; the interface form always keeps it on. Both draw the result through an
 * anonymous ImageViewTarget that writes the Drawable straight into the view.
 */
package com.zalterix.sdk.live.lib.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.photoviewer.ImageLoader;
import com.zalterix.sdk.photoviewer.PhotoLoadingListener;

public class LocalPhotoLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, final ImageView imageView, Drawable defaultDrawable, int width, int height, final PhotoLoadingListener photoLoadingListener) {
        // No placeholder is set, so the view keeps its previous image while loading, and
        // defaultDrawable appears only if the load fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

                .error(defaultDrawable)
                .override(width,height);
        Glide.with(activity)
                .load(path)
                .apply(options)
                .into(new ImageViewTarget<Drawable>(imageView){

                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    // Glide keeps the running request on the target. Storing it under
                    // adapter_item_tag_key rather than the view's plain tag leaves setTag(Object)
                    // free for other code, and lets a new load into the same view find the old
                    // request.
                    @Override
                    public void setRequest(@Nullable Request request) {
                        imageView.setTag(R.id.adapter_item_tag_key,request);
                    }

                    // Must read the same key that setRequest writes, or Glide cannot find an
                    // earlier request for this view.
                    @Nullable
                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.adapter_item_tag_key);
                    }
                });

    }

    @Override
    public void displayImageNet(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height, PhotoLoadingListener photoLoadingListener) {
        // The interface form always enables the memory cache by passing true.
        displayImageNet(activity,path,imageView,defaultDrawable,width,height,true,photoLoadingListener);
    }

    public void displayImageNet(Activity activity, String path, final ImageView imageView, Drawable defaultDrawable, int width, int height,boolean cacheInMem, final PhotoLoadingListener photoLoadingListener) {

        // skipMemoryCache receives the inverse of cacheInMem: passing false keeps the decoded
        // image out of the memory cache, and passing true lets it be reused.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(!cacheInMem)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(defaultDrawable)
                .override(width,height);
        // This target does not override setRequest or getRequest, so its request is kept wherever
        // ImageViewTarget stores it by default, not under adapter_item_tag_key.
        Glide.with(activity)
                .load(path)
                .apply(options)
                .into(new ImageViewTarget<Drawable>(imageView){

                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // super.onResourceReady passes the resource on to setResource, and the
                        // drawable is then also set on the view directly.
                        super.onResourceReady(resource, transition);
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }

    @Override
    public void clearMemoryCache() {

    }

}
