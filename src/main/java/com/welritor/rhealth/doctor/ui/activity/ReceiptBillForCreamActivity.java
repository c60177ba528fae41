/*
 * Fills in ReceiptBillActivity's hooks with a fixed header name and a fixed action-button label,
 * and relies on the parent for everything else.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.util.SparseArray;

public class ReceiptBillForCreamActivity extends ReceiptBillActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getValueViewHeaderName() {
    // Returned to ContentPage.getHeaderName as the page header.
    return "拍单选药";
  }

  @Override
  protected SparseArray<ReceiptBillActivity.ContentValuePage> onCreateValueViews() {
    return null;
  }

  @Override
  protected String setActionText() {
    return "完成";
  }

  @Override
  protected void onActionPressed() {

  }
}
