/*
 * Shows a fixed form of three cells separated by dividers: a service cell, a prescription cell
 * holding photos, and a remarks cell, with a button-styled text view below. update gives each row
 * its position by incrementing count, and the adapter maps positions to view types through those
 * row fields. The prescription cell's add-photo control opens a camera-or-gallery chooser backed
 * by CameraTools. Results come back through onActivityResult, and the CameraTools delegate appends
 * the produced path to urls and refreshes the list.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.io.image.CameraTools;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.adapter.RecyclerViewAdapter;
import com.welritor.rhealth.doctor.ui.cell.PrescriptionCell;
import com.welritor.rhealth.doctor.ui.cell.RemarksCell;
import com.welritor.rhealth.doctor.ui.cell.ServiceCell;
import com.welritor.rhealth.library.ui.Holder;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoActivity extends BaseActionBarActivity {
    private MyAdapter adapter;
    /**
     * Number of rows, set by update and returned by getItemCount; it stays 0 until update runs.
     */
    private int count;
    private CameraTools cameraTools;
    /**
     * Photo paths from CameraTools, handed to the prescription cell on each bind; the add-photo
     * handler caps it at three, the list itself does not.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Type for any position that matches no row field, shown as an empty View.
     */
    private static final int VIEW_TYPE_NULL = -1;
    private static final int VIEW_TYPE_SERVICE = 0;
    private static final int VIEW_TYPE_PRESCRIPTION = 1;
    private static final int VIEW_TYPE_REMARKS = 2;
    private static final int VIEW_TYPE_DIVIDER = 3;
    /**
     * Row positions assigned by update; with the current order they run from 0 to 4.
     */
    private int row_service, row_prescription,row_remarks;
    private int row_divider_service, row_divider_prescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard starts hidden, and the window pans instead of resizing when a field takes
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.
                LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        count = 0;

        ActionBarLayout.LinearLayoutContainer linearLayoutContainer = new ActionBarLayout.LinearLayoutContainer(this);
        final ActionBar actionBar = new ActionBar(this);
        setContentView(linearLayoutContainer, actionBar);
        linearLayoutContainer.addView(actionBar);
        linearLayoutContainer.setBackgroundColor(0xfff0f0f0);

        actionBar.setTitle("拍照上传");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });

        RecyclerView recyclerView = new RecyclerView(this);
        linearLayoutContainer.addView(recyclerView, LayoutHelper.createLinear(-1, -1, 1.0f));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // update needs the adapter to exist because it calls notifyDataSetChanged on it.
        adapter = new MyAdapter();
        update();
        recyclerView.setAdapter(adapter);


        TextView textView = new TextView(getApplicationContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.btn_primary);
        textView.setClickable(true);
        textView.setText("提交订单");
        linearLayoutContainer.addView(textView, LayoutHelper.createLinear(-1, 40, 8, 0, 8, 8));


        // Keeps only the second string the delegate receives. The refresh rebinds the prescription
        // cell with the longer list.
        cameraTools = new CameraTools(this, new CameraTools.Delegate() {
            @Override
            public void onProcessCompleted(String s, String s1) {
                urls.add(s1);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to CameraTools so it can process camera and gallery
        // returns.
        cameraTools.onActivityResult(requestCode,resultCode,data);
    }

    private class MyAdapter extends RecyclerViewAdapter {
        private OnItemClickListener onItemClickListener = null;

        @Override
        public int getItemViewType(int position) {
            if (position == row_service) {
                return VIEW_TYPE_SERVICE;
            } else if (position == row_divider_service || position == row_divider_prescription) {
                return VIEW_TYPE_DIVIDER;
            } else if (position == row_prescription) {
                return VIEW_TYPE_PRESCRIPTION;
            } else if (position == row_remarks) {
                return VIEW_TYPE_REMARKS;
            }
            return VIEW_TYPE_NULL;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_TYPE_NULL:
                    view = new View(UploadPhotoActivity.this);
                    break;
                case VIEW_TYPE_SERVICE:
                    view = new ServiceCell(UploadPhotoActivity.this);
                    break;
                case VIEW_TYPE_PRESCRIPTION:
                    view = new PrescriptionCell(UploadPhotoActivity.this);
                    break;
                case VIEW_TYPE_DIVIDER:
                    view = new SectionDividerCell(UploadPhotoActivity.this);
                    break;
                case VIEW_TYPE_REMARKS:
                    view = new RemarksCell(UploadPhotoActivity.this);
                    break;
                default:
                    view = new View(UploadPhotoActivity.this);
                    break;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.
                    LayoutParams.WRAP_CONTENT));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            View view = holder.itemView;
            // The casts depend on getItemViewType giving these positions their matching cell
            // types. Each rebind of the prescription row re-applies the photo list and sets a new
            // click listener.
            if (position == row_service) {
                ServiceCell sensitizationHistoryCell = (ServiceCell) view;
                sensitizationHistoryCell.setBackgroundColor(Color.WHITE);
            } else if (position == row_prescription) {
                PrescriptionCell prescriptionCell = (PrescriptionCell) view;
                prescriptionCell.setBackgroundColor(Color.WHITE);
                prescriptionCell.setPhotos(urls);
                prescriptionCell.setOnAddPhotoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With fewer than three photos the chooser opens; at three a toast shows
                        // and nothing opens. For example, two photos allow one more.
                        if(urls.size()<3){
                            pickPhoto();
                        }else{
                            Toast.makeText(UploadPhotoActivity.this,"一个处方最多只能上传三张照片",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (position == row_remarks) {
                RemarksCell remarksCell = (RemarksCell) view;
                remarksCell.setBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Each count++ hands out the next position and leaves count equal to the number of rows, five
     * here, so reordering these lines reorders the form.
     */
    private void update() {
        count = 0;
        row_service = count++;
        row_divider_service = count++;
        row_prescription = count++;
        row_divider_prescription = count++;
        row_remarks = count++;
        adapter.notifyDataSetChanged();
    }

    private void pickPhoto() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Choosing index 0 opens the camera and index 1 the gallery; the dialog is dismissed
        // first.
        builder.setItems(new CharSequence[]{"拍摄照片", "从相册中选择"}, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == 0) {
                    cameraTools.openCamera();
                } else if (i == 1) {
                    cameraTools.openPicture();
                }
            }
        });
        builder.create().show();
    }
}
