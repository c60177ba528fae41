/*
 * Loads an image Uri as a Bitmap into a caller-supplied Glide target, with every public overload
 * reducing to one private loader. Each overload only chooses the Glide request manager for an
 * activity, fragment or context, which ties the request to that owner's lifecycle; the shared
 * loader asks for a bitmap and caches both source and transformed data on disk.
 */
package com.welritor.android.io.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideController {

  public static void loadBitmap(Activity activity, Uri source, SimpleTarget<Bitmap> target) {
    loadBitmap(init(activity), source, target);
  }

  public static void loadBitmap(Fragment fragment, Uri source, SimpleTarget<Bitmap> target) {
    loadBitmap(init(fragment), source, target);
  }

  public static void loadBitmap(Context context, Uri source, SimpleTarget<Bitmap> target) {
    loadBitmap(init(context), source, target);
  }

  /**
   * The result arrives through the target's callbacks, not as a return value.
   */
  private static void loadBitmap(RequestManager requestManager, Uri source, SimpleTarget<Bitmap> target) {
    requestManager
        .load(source)
        .asBitmap()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(target);
  }

  private static RequestManager init(Activity activity) {
    return Glide.with(activity);
  }

  private static RequestManager init(Fragment fragment) {
    return Glide.with(fragment);
  }

  private static RequestManager init(Context context) {
    return Glide.with(context);
  }
}
