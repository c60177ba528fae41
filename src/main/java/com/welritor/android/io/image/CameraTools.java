/*
 * Lets a fragment or activity take a photo or pick an image, then saves two scaled JPEG copies and
 * reports their paths to a delegate. openCamera asks for camera permission, creates a target file
 * and starts the capture activity; openPicture starts a content picker. The host must forward its
 * onActivityResult here, where the image is decoded on an IO thread, scaled and saved by
 * processBitmap, and the delegate is called on the main thread. currentPicturePath carries the
 * capture file from openCamera to the result.
 */
package com.welritor.android.io.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Pair;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.FileManager;
import com.welritor.android.log.FileLog;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.permissions.RxPermissions;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CameraTools {

    /**
     * Request codes 4097 and 4098, matched in onActivityResult; the host must pass its result
     * through unchanged for them to match.
     */
    private static int REQUEST_CODE_CAMERA = 4096 + 1;
    private static int REQUEST_CODE_PICTURE = 4096 + 2;

    /**
     * Absolute path of the file handed to the camera, set in openCamera and cleared once the
     * camera result has been handed to processBitmap.
     */
    public String currentPicturePath;

    private Activity parentActivity;
    private Fragment parentFragment;
    private Delegate delegate;

    /**
     * Each constructor sets only one of parentFragment and parentActivity; launches use the
     * fragment when it is set.
     */
    public CameraTools(Fragment parentFragment, Delegate delegate) {
        this.parentFragment = parentFragment;
        this.delegate = delegate;
    }

    public CameraTools(Activity activity, Delegate delegate) {
        this.parentActivity = activity;
        this.delegate = delegate;
    }

    public void openCamera() {
        RxPermissions.getInstance(ApplicationLoader.applicationContext).request(Manifest.permission.CAMERA).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // A denied permission does nothing; launch errors and permission errors
                        // are only logged.
                        if (granted) {
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File image = AndroidUtilities.generatePicturePath();
                                if (image != null) {
                                    Uri uri;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        uri = FileProvider
                                                .getUriForFile(ApplicationLoader.applicationContext, ApplicationLoader.applicationContext.getPackageName() + ".fileProvider", image);
                                    } else {
                                        uri = Uri.fromFile(image);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    // When no file is generated the camera is still launched
                                    // without EXTRA_OUTPUT and currentPicturePath keeps its
                                    // earlier value.
                                    currentPicturePath = image.getAbsolutePath();
                                }
                                if (parentFragment != null) {
                                    parentFragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                } else {
                                    parentActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                }
                            } catch (Exception e) {
                                FileLog.e(e);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        FileLog.e(throwable);
                    }
                });
    }

    /**
     * No permission is requested here; the chosen image comes back as a Uri in onActivityResult.
     */
    public void openPicture() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        if (parentFragment != null) {
            parentFragment.startActivityForResult(photoPickerIntent, REQUEST_CODE_PICTURE);
        } else {
            parentActivity.startActivityForResult(photoPickerIntent, REQUEST_CODE_PICTURE);
        }
    }

    /**
     * On an IO thread, saves a small copy bounded by 200x200 and a big one bounded by 800x800,
     * both at quality 80, the big one with the extra 320, 320 arguments. Output paths are built in
     * the cache directory from location and size, e.g. a location printing as abc with w 200 and h
     * 150 gives <cache>/abc200_150.jpg.
     */
    private void processBitmap(String path, Bitmap bitmap) {
        // A null bitmap ends processing here, so the delegate is never called.
        if (bitmap == null) {
            return;
        }
        RxObservable.just(new Pair<>(path, bitmap)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                map(new Func1<Pair<String, Bitmap>, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call(Pair<String, Bitmap> pair) {
                        ImageTools.PhotoSize sizeSmall = ImageTools
                                .scaleAndSaveImage(pair.first, pair.second, 200, 200, 80, false);
                        ImageTools.PhotoSize sizeBig = ImageTools
                                .scaleAndSaveImage(pair.first, pair.second,
                                        800, 800, 80, false, 320, 320);
                        // If either scale fails the map yields null, which the subscriber below
                        // ignores.
                        if (sizeBig != null && sizeSmall != null) {
                            String bitmapSmall = FileManager.getInstance().getDirectory(FileManager.MEDIA_DIR_CACHE) + "/" + sizeSmall.location + sizeSmall.w + "_" + sizeSmall.h + ".jpg";
                            String bitmapBig = FileManager.getInstance().getDirectory(FileManager.MEDIA_DIR_CACHE) + "/" + sizeBig.location + sizeBig.w + "_" + sizeBig.h + ".jpg";
                            return new Pair<>(bitmapSmall, bitmapBig);
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<String, String>>() {
            @Override
            public void call(Pair<String, String> path) {
                if (path != null && delegate != null) {
                    delegate.onProcessCompleted(path.first, path.second);
                }
            }
        });
    }

    /**
     * Results other than RESULT_OK and unknown request codes are ignored. Both branches decode the
     * image at up to 800x800 on an IO thread and pass it to processBitmap on the main thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // currentPicturePath is read when the result arrives and cleared only after the
                // bitmap has been decoded and handed on.
                RxObservable.just(currentPicturePath).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                        map(new Func1<String, Pair<String, Bitmap>>() {
                            @Override
                            public Pair<String, Bitmap> call(String path) {
                                Bitmap bitmap = ImageTools.loadBitmap(path, null, 800, 800, true);
                                return new Pair<>(path, bitmap);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<String, Bitmap>>() {
                    @Override
                    public void call(Pair<String, Bitmap> pair) {
                        processBitmap(pair.first, pair.second);
                        currentPicturePath = null;
                    }
                });
            } else if (requestCode == REQUEST_CODE_PICTURE) {
                // The picker's Uri is turned into a file path; if none can be resolved, nothing
                // happens.
                Uri imageUri = data.getData();
                String imagePath = AndroidUtilities.getPath(imageUri);
                if (imagePath != null) {
                    RxObservable.just(imagePath).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                            map(new Func1<String, Pair<String, Bitmap>>() {
                                @Override
                                public Pair<String, Bitmap> call(String path) {
                                    Bitmap bitmap = ImageTools.loadBitmap(path, null, 800, 800, true);
                                    return new Pair<>(path, bitmap);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<String, Bitmap>>() {
                        @Override
                        public void call(Pair<String, Bitmap> pair) {
                            processBitmap(pair.first, pair.second);
                        }
                    });
                }
            }
        }

    }

    /**
     * Called on the main thread; smallPath is the copy bounded by 200x200, bigPath the copy
     * bounded by 800x800.
     */
    public interface Delegate {

        void onProcessCompleted(String smallPath, String bigPath);
    }
}
