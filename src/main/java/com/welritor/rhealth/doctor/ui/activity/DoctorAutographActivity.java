/*
 * Lets a doctor draw a signature with a finger and returns it as a saved JPEG. onCreate lays out
 * an instruction line, a square DrawingBoard as wide as the screen, and two buttons: one clears
 * the board, the other calls saveAutograph. saveAutograph asks for storage permissions, renders
 * the board to a bitmap and writes it under the app cache directory. It then finishes with
 * RESULT_OK and the file's absolute path under AUTOGRAPH_URI. Failures while writing show up as a
 * toast through the subscription's error action.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxException;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;
import com.welritor.xsupport.ui.drawingboard.DrawingBoard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import rx.functions.Action1;

public class DoctorAutographActivity extends BaseActionBarActivity {
    /**
     * Result extra key. Its value is an absolute file path string, not a content URI.
     */
    public static final String AUTOGRAPH_URI = "AUTOGRAPH_URI";
    /**
     * Kept as a field because both button actions and saveAutograph reach the board after onCreate
     * returns.
     */
    private DrawingBoard drawingBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        setContentView(root, actionBar);
        root.addView(actionBar);
        root.setBackgroundColor(0xfff0f0f0);
        actionBar.setTitle("编辑医生签名");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        TextView textView = new TextView(this);
        textView.setText("请在下方白色区域，用手指书写电子签名");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(getResources().getColor(R.color.body_text_3));
        root.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL, 16, 16, 16, 16));

        drawingBoard = new DrawingBoard(this);
        drawingBoard.setBackgroundColor(0xffffffff);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width and height are both the screen width in pixels, giving a square board. For
        // example, on a 1080-pixel-wide screen it is 1080 by 1080.
        int width = displayMetrics.widthPixels;
        root.addView(drawingBoard, new LinearLayout.LayoutParams(width, width));

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row takes the height left below the board. Each button gets weight 1 with
        // zero width, so the two split it evenly.
        root.addView(linearLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ActionCell normalAction = new ActionCell(this);
        normalAction.setNormalAction();
        normalAction.setValue("重写");
        linearLayout.addView(normalAction, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f, 80));

        ActionCell primaryAction = new ActionCell(this);
        primaryAction.setPrimaryAction();
        primaryAction.setValue("完成");
        linearLayout.addView(primaryAction, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f, 80));

        // Left button: wipes the drawing so the user can sign again.
        RxViewAction.clickNoDouble(normalAction)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object aVoid) {
                        drawingBoard.clear();
                    }
                });

        RxViewAction.clickNoDouble(primaryAction)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object aVoid) {
                        saveAutograph();
                    }
                });

    }

    private void saveAutograph() {
        // Read and write storage are requested together, and the callback receives one Boolean for
        // the pair.
        RxPermissions.getInstance(DoctorAutographActivity.this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    // A null bitmap ends the callback silently: no file is
                                    // written, no toast appears, and the screen stays open.
                                    Bitmap bitmap = drawingBoard.buildBitmap();
                                    if (bitmap != null) {

                                        // Files go to cache dir/package name/images, with any
                                        // missing parent folders created on the first save.
                                        String path = AndroidUtilities.getCacheDir().getAbsolutePath() + "/" + getPackageName() + "/images";
                                        File appDir = new File(path);
                                        if (!appDir.exists()) {
                                            appDir.mkdirs();
                                        }

                                        Time t = new Time();
                                        t.setToNow();
                                        // Time.toString starts with a 15-character YYYYMMDDTHHMMSS
                                        // stamp. The name is that stamp followed by a random UUID
                                        // and .jpg, which keeps names unique even for two saves in
                                        // the same second.
                                        String fileName = t.toString().substring(0, 15) + UUID.randomUUID().toString() + ".jpg";
                                        File imgFile = new File(appDir, fileName);
                                        // flag records whether createNewFile made a new file. It
                                        // is used only in the error log lines.
                                        boolean flag = false;
                                        try {
                                            if (!imgFile.exists()) {
                                                flag = imgFile.createNewFile();
                                            }
                                            FileOutputStream fos = new FileOutputStream(imgFile);
                                            // Quality 100 is the highest JPEG setting, trading
                                            // file size for a sharp signature.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                            fos.close();

                                            Log.d("image_path", "图片已保存在:" + imgFile.getAbsolutePath());
                                            Intent intent = new Intent();
                                            intent.putExtra(AUTOGRAPH_URI, imgFile.getAbsolutePath());
                                            // setResult must come before finish so the caller
                                            // receives the path.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } catch (FileNotFoundException e) {
                                            Log.e("image_error", e.getMessage() + flag + "" + imgFile.getAbsolutePath());
                                            // Rethrowing inside the next-action sends the error to
                                            // the error action below, which shows its message in a
                                            // toast.
                                            throw new RxException(e.getMessage());
                                        } catch (IOException e) {
                                            Log.e("image_io_error", e.getMessage() + flag + "" + imgFile.getAbsolutePath());
                                            throw new RxException(e.getMessage());
                                        }


                                    }

                                } else {
                                    // When permission is denied, a long toast tells the user to
                                    // enable it by hand in the system's app settings, naming the
                                    // app by app_name.
                                    ToastCell.toast(DoctorAutographActivity.this, "文件读写权限已禁止，请到设置-应用-" +
                                            DoctorAutographActivity.this.getResources().getString(R.string.app_name) + "-手动开启权限", Toast.LENGTH_LONG);
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // This also receives errors raised by the permission request
                                // itself, not only errors from the file writes.
                                ToastCell.toast(DoctorAutographActivity.this, "保存签名发生异常：" + throwable.getMessage(), Toast.LENGTH_SHORT);
                            }
                        });
    }
}
