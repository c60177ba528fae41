/*
 * Builds an article-writing form entirely in code, with every view stacked in a vertical container
 * under the action bar. From top to bottom it holds a single-line title field, a multi-line body
 * field that takes the leftover height, an add-image tile and a full-width button. Tapping the
 * add-image tile calls pickPhoto. pickPhoto offers a choice between camera and gallery and hands
 * that choice to the CameraTools instance created at the end of onCreate.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.io.image.CameraTools;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.FrameLayoutWithDivider;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

public class PublishArticleActivity extends BaseActionBarActivity {
  /**
   * Assigned in onCreate before the image click listener is attached, and pickPhoto depends on it
   * being set.
   */
  private CameraTools cameraTools;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set on the window before the content is built. With adjust-pan, the window shifts instead of
    // resizing when the keyboard opens, and the keyboard starts hidden when the screen appears.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    super.onCreate(savedInstanceState);
    ActionBar actionBar;
    ActionBarLayout.LinearLayoutContainer viewContainer = new ActionBarLayout.LinearLayoutContainer(this);
    setContentView(viewContainer, actionBar = new ActionBar(this));
    viewContainer.addView(actionBar);
    viewContainer.setBackgroundColor(Color.WHITE);
    actionBar.setTitle("发布文章");
    actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
      @Override
      public void onItemClick(int id) {
        super.onItemClick(id);
        // Item id -1 is the only one handled, and it closes the screen.
        if (id == -1) {
          finish();
        }
      }
    });

    TextView textView = new TextView(this);
    textView.setText("标题");
    textView.setTextColor(0xFF212121);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    viewContainer.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));
    MaterialEditText titleTextView = new MaterialEditText(this);
    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    titleTextView.setHint("请输入标题");
    titleTextView.setTextColor(0xFF212121);
    // setMaxLines and setSingleLine, together with a plain text input type that has no multi-line
    // flag, keep the title on one line.
    titleTextView.setMaxLines(1);
    titleTextView.setSingleLine();
    titleTextView.setInputType(InputType.TYPE_CLASS_TEXT);
    // Primary and base colours are set to white to match the white container, so the field's
    // accent colours blend into the background.
    titleTextView.setPrimaryColor(0xffffffff);
    titleTextView.setBaseColor(0xffffffff);
    titleTextView.setHintTextColor(0x60000000);

    viewContainer.addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));
    SectionDividerCell sectionDividerCell = new SectionDividerCell(this);
    sectionDividerCell.setBackgroundColor(0xfff0f0f0);
    viewContainer.addView(sectionDividerCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

    TextView textView0 = new TextView(this);
    textView0.setText("正文");
    textView0.setTextColor(0xFF212121);
    textView0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    viewContainer.addView(textView0, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));

    final MaterialEditText content = new MaterialEditText(this);
    content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    content.setHint("请输入文章内容");
    // Top gravity makes typing start at the top of this tall field instead of at its vertical
    // centre.
    content.setGravity(Gravity.TOP);
    content.setTextColor(0xFF212121);
    // Unlike the title, the multi-line flag lets the body accept line breaks.
    content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    content.setPrimaryColor(0xffffffff);
    content.setBaseColor(0xffffffff);
    content.setHintTextColor(0x60000000);
    // MATCH_PARENT height with weight 1 gives the body whatever height the views above and below
    // leave over.
    viewContainer.addView(content, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f, 16, 8, 16, 8));

    FrameLayoutWithDivider addImage = new FrameLayoutWithDivider(this);
    addImage.setNeedDivider_top(true);
    viewContainer.addView(addImage, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    ImageView imageView = new ImageView(this);
    imageView.setImageResource(R.drawable.ic_add_box_white_72dp);
    // The colour filter tints the add-box drawable light grey.
    imageView.setColorFilter(0xffd9d9d9);
    imageView.setBackgroundResource(R.drawable.list_selector);
    addImage.addView(imageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START, 8, 8, 8, 8));
    //图片添加

    SectionDividerCell sectionDividerFoot = new SectionDividerCell(this);
    sectionDividerFoot.setBackgroundColor(0xfff0f0f0);
    viewContainer.addView(sectionDividerFoot, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    TextView stay = new TextView(this);
    stay.setText("快速发布");
    stay.setBackgroundResource(R.drawable.btn_fill_primary);
    stay.setTextColor(0xFFFFFFFF);
    stay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    stay.setGravity(Gravity.CENTER);
    stay.setClickable(true);
    // The bottom button has a fixed height of 48.
    viewContainer.addView(stay, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));

    // CameraTools is bound to this activity. Its completion callback receives a file path and a
    // remote photo URL.
    cameraTools = new CameraTools(this, new CameraTools.Delegate() {
      @Override
      public void onProcessCompleted(String filePath, String photoRemoteUrl) {

      }
    });
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pickPhoto();
      }
    });
  }

  /**
   * Shows a two-item chooser. Index 0 opens the camera and index 1 the picture picker, so the
   * order of the items array must match the which checks below.
   */
  private void pickPhoto() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    String[] items = new String[]{"拍摄照片", "从相册中选择"};
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
          cameraTools.openCamera();
        } else if (which == 1) {
          cameraTools.openPicture();
        }
      }
    });
    builder.create().show();
  }
}
