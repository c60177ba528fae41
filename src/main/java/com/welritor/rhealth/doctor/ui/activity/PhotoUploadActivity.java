/*
 * Collects prescription photos, taken from a reopened order or from the camera or gallery, into
 * the photos list and shows them as rows after the base order rows. Every change to photos is
 * followed by update(), and afterSuperUpdate appends the photo section and records the row
 * positions that validation and scrolling jump to. Submission runs beforeSubmitOrder and then
 * submitOrder, which calls itself after each upload until every photo has a remote URL.
 * Notifications from the patient, address and shop pickers fill orderInfoModel.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.io.image.CameraTools;
import com.welritor.qcloud.UploadFileTask;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.mode.AddressMode;
import com.welritor.rhealth.doctor.mode.PhotoMode;
import com.welritor.rhealth.doctor.mode.ShopMode;
import com.welritor.rhealth.doctor.ui.activity.base.SubmitOrderBaseActivity;
import com.welritor.rhealth.doctor.ui.cell.ImageInfoSelectCell;
import com.welritor.rhealth.doctor.ui.multiType.PhotoNote;
import com.welritor.rhealth.doctor.ui.multiType.category.ActionCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.DividerCategory;
import com.welritor.rhealth.doctor.ui.multiType.category.PhotoCategory;
import com.welritor.rhealth.doctor.ui.multiType.itemViewProvider.PhotoProvider;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo prescription screen: the base rows, then up to three prescription photos. On submit the
 * photos not yet uploaded go to the cloud store one by one, and the order is saved through
 * RequestManager.savePicOrder with their URLs.
 */
public class PhotoUploadActivity extends SubmitOrderBaseActivity {

    /**
     * A photo is a PhotoCategory row: fileUrl is the local file until uploaded, imageUrl the
     * remote URL (set at once for the photos of a reopened order).
     */
    private List<PhotoCategory> photos = new ArrayList<>();
    /**
     * Delivers processed images only if onActivityResult is forwarded to it.
     */
    private CameraTools cameraTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Photos of a reopened order arrive with a remote URL, so submitOrder never uploads them
        // again.
        ArrayList<PhotoMode> photoModes = getIntent().getParcelableArrayListExtra("photos");
        if (photoModes != null) {
            for (PhotoMode photoMode : photoModes) {
                photos.add(new PhotoCategory(photoMode.photoUrl, 0, "", photoMode.note, true, R.drawable.list_selector_white));
            }
        }
        cameraTools = new CameraTools(this, new CameraTools.Delegate() {
            @Override
            public void onProcessCompleted(String small, String big) {
                // Only the big image path is kept, as the local file; imageUrl stays empty until
                // the upload sets it.
                photos.add(new PhotoCategory("", 0, big, "", true, R.drawable.list_selector_white));
                update();
            }
        });
        update();
    }

    @Override
    protected String getActionBarTitle() {
        return "拍照上传";
    }

    @Override
    protected boolean isPhotoOrder() {
        return true;
    }

    @Override
    protected void beforeSuperUpdate() {
    }

    @Override
    protected void afterSuperUpdate() {
        // Each add is paired with one index increment, so index stays the position of the next
        // row. The rows run divider, photo header, note, one row per photo, divider, date; with
        // three photos the date row is six rows after position_good_head.
        index++;
        items.add(new DividerCategory());
        position_good_head = index++;
        // The first argument is true when this row's position equals checkedPosition.
        items.add(new ActionCategory(position_good_head == checkedPosition, "处方照片", "添加", true, true));
        index++;
        items.add(new PhotoNote());
        for (PhotoCategory photo : photos) {
            index++;
            items.add(photo);
        }
        index++;
        items.add(new DividerCategory());
        position_date = index++;
        items.add(new ActionCategory(position_date == checkedPosition, "服用完毕预计时间", dateFormat.format(orderInfoModel.getEndDate().getTimeInMillis()), false, true));
    }

    @Override
    protected void register() {
        super.register();
        PhotoProvider photoProvider = new PhotoProvider();
        photoProvider.setOnClickDelegate(new ImageInfoSelectCell.OnClickDelegate() {
            @Override
            public void onImageClick(String url) {
            }

            @Override
            public void onInfoClick(String info, String url) {
            }

            @Override
            public void onCheckViewClick(String url) {
                // The cell reports the local path or the remote URL, whichever it shows.
                for (PhotoCategory photo : photos) {
                    if (TextUtils.equals(url, TextUtils.isEmpty(photo.fileUrl) ? photo.imageUrl : photo.fileUrl)) {
                        // Returning right after remove ends the loop, because iterating on after
                        // removing this way would normally throw ConcurrentModificationException;
                        // only the first match is removed.
                        photos.remove(photo);
                        update();
                        return;
                    }
                }
            }
        });
        adapter.register(PhotoCategory.class, photoProvider);
    }

    /**
     * Opens the camera or the gallery; a prescription takes three photos at most.
     */
    @Override
    protected void selectGoods() {
        // The limit counts reopened and new photos alike.
        if (photos.size() >= 3) {
            ToastCell.toast(this, "一个处方最多只能上传三张照片");
            return;
        }
        new AlertDialog.Builder(this).setItems(new CharSequence[]{"拍摄照片", "从相册中选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Item 0 is the camera and item 1 the gallery.
                if (which == 0) {
                    cameraTools.openCamera();
                } else {
                    cameraTools.openPicture();
                }
            }
        }).create().show();
    }

    @Override
    protected boolean beforeSubmitOrder() {
        // The checks run in this order and stop at the first gap: its row is selected, a toast
        // explains the problem, and false keeps the order from being submitted.
        if (orderInfoModel.getShop() == null) {
            selected(position_shop_head);
            ToastCell.toast(this, "请选择受理门店");
            return false;
        }
        if (photos.size() == 0) {
            selected(position_good_head);
            ToastCell.toast(this, "您还没有添加处方照片");
            return false;
        }
        if (TextUtils.isEmpty(orderInfoModel.getDoctorAutograph())) {
            selected(position_doctor_autograph_title);
            ToastCell.toast(this, "请编辑电子签名");
            return false;
        }
        return true;
    }

    /**
     * Uploads the first photo that has no remote URL yet and comes back here; once all have one,
     * the order is saved with them.
     */
    @Override
    protected void submitOrder() {
        // Example: with one reopened photo and two new ones, the first call uploads the second
        // photo, its completion sets imageUrl and calls again to upload the third, and the third
        // call finds none left and saves the order.
        for (final PhotoCategory photo : photos) {
            if (TextUtils.isEmpty(photo.imageUrl)) {
                needShowProgress("正在上传照片...");
                // The millisecond time keeps the file names of successive uploads apart.
                uploadFileTask.uploadPhoto("photo_" + System.currentTimeMillis(), photo.fileUrl, new UploadFileTask.UploadDelegate() {
                    @Override
                    public void onCompleted(String fileId, final String url) {
                        // The callback is moved to the UI thread before it touches the progress,
                        // the photo or the order.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                needHideProgress();
                                photo.imageUrl = url;
                                submitOrder();
                            }
                        });
                    }

                    @Override
                    public void onProgress(String fileId, Long progress) {
                    }

                    @Override
                    public void onFailed(String fileId, String sign, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure ends the chain; URLs already set are kept, so
                                // submitting again uploads only the remaining photos.
                                needHideProgress();
                                ToastCell.toast(PhotoUploadActivity.this, "上传照片失败");
                            }
                        });
                    }
                });
                // Only one upload runs at a time; the rest wait for the next call.
                return;
            }
        }
        // The order's photo list is rebuilt in display order, so submitting again does not append
        // duplicates.
        orderInfoModel.getPhotos().clear();
        for (PhotoCategory photo : photos) {
            orderInfoModel.getPhotos().add(photo.imageUrl);
        }
        needShowProgress("正在提交...");
        RequestManager.savePicOrder(this, orderInfoModel, new RequestManager.RequestDelegate<String>() {
            @Override
            public void run(String order_id, RequestManager.RequestError error) {
                // On error only the progress is hidden; on success the detail screen of the new
                // order opens and completeSubmitOrder is posted before this screen closes.
                if (error == null) {
                    ToastCell.toast(PhotoUploadActivity.this, "提交订单成功");
                    Intent intent = new Intent(PhotoUploadActivity.this, PhotoOrderDetailActivity.class);
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                    AppNotification.getInstance().postNotificationName(AppNotification.completeSubmitOrder);
                    finish();
                }
                needHideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets CameraTools handle the camera or gallery result, which ends in onProcessCompleted.
        cameraTools.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == AppNotification.SELECT_PATIENT) {
            orderInfoModel.setContact((ContactEntity) args[0]);
            // A new patient drops the address chosen before, and the medical record is fetched for
            // that patient.
            orderInfoModel.setAddress(null);
            getMedicalRecord();
            update();
        } else if (id == AppNotification.SELECT_ADDRESS) {
            orderInfoModel.setAddress((AddressMode) args[0]);
            update();
        } else if (id == AppNotification.SELECT_SHOP) {
            orderInfoModel.setShop((ShopMode) args[0]);
            update();
            // After a shop is chosen the list moves on to the photo section.
            recyclerView.smoothScrollToPosition(position_good_head);
        } else if (id == AppNotification.ON_OPEN_ORDER) {
            // Any open-order type other than 1001 closes this screen.
            if ((Integer) args[0] != ORDER_TYPE_PHOTO) {
                finish();
            }
        }
    }
}
