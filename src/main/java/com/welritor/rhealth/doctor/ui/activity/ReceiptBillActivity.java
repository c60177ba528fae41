/*
 * Abstract base for receipt-bill input screens built on PageInputActivity, with ContentValuePage
 * as the page type. ContentPage stacks a RecyclerView above an action button. Subclasses supply
 * the header name, the button label and the button handler through the three abstract methods, and
 * the list rows through a ContentAdapter. Each time the page is shown or given new params it calls
 * update, which asks the adapter to rebuild through updateAdapter.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.input.PageInputActivity;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import rx.functions.Action1;

public abstract class ReceiptBillActivity extends PageInputActivity<ReceiptBillActivity.ContentValuePage> {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  protected abstract String getValueViewHeaderName();

  /**
   * Returns the label shown on ContentPage's action cell; it is read once, when the page is
   * constructed.
   */
  protected abstract String setActionText();

  /**
   * Runs on each click of the action cell that gets through clickNoDouble.
   */
  protected abstract void onActionPressed();


  /**
   * Inner, non-static page type, so each instance belongs to an activity instance and can call
   * that activity's abstract methods. It adds update so that pages can refresh their content on
   * demand.
   */
  public abstract class ContentValuePage extends InputPage {

    public ContentValuePage(Context context, PageDelegate pageDelegate) {
      super(context, pageDelegate);
    }

    public abstract void update();
  }


  public class ContentPage extends ContentValuePage {
    private RecyclerView listView;
    private ContentAdapter contentAdapter;

    public ContentPage(Context context, ContentAdapter contentAdapter, PageDelegate pageDelegate) {
      super(context, pageDelegate);
      setBackgroundColor(0xfff0f0f0);
      setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), 0);
      listView = new RecyclerView(context);
      listView.setLayoutManager(new LinearLayoutManager(context));
      // Height 0 with weight 1 lets the list take all the space left above the action cell.
      addView(listView, LayoutHelper.createLinear(-1, 0, 1.0f));

      ActionCell actionCell = new ActionCell(context);
      actionCell.setPrimaryAction();
      actionCell.setValue(setActionText());
      addView(actionCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
      RxViewAction.clickNoDouble(actionCell).subscribe(new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
          onActionPressed();
        }
      });

      this.contentAdapter = contentAdapter;
      listView.setAdapter(contentAdapter);
    }

    @Override
    public void setParams(IPageTemplate lastTemplate, Bundle args) {
      // Delegates to the three-argument overload with an index offset of 0.
      setParams(lastTemplate, 0, args);
    }

    @Override
    public void setParams(IPageTemplate lastTemplate, int indexOffset, Bundle args) {
      super.setParams(lastTemplate, indexOffset, args);
      // When a previous page's template exists, it first applies the returned args, so the update
      // that follows shows the new value.
      if (lastTemplate != null) {
        lastTemplate.onUpdateValue(args);
      }
      update();
    }

    @Override
    public void onShow() {
      update();
    }

    @Override
    public String getHeaderName() {
      return getValueViewHeaderName();
    }

    @Override
    public void update() {
      contentAdapter.updateAdapter();
    }

    @Override
    public void onBackPressed() {
      // After the base handling, this finishes the whole activity, so going back from this page
      // closes the screen.
      super.onBackPressed();
      finish();
    }

    public void scrollTo(int section) {
      if (contentAdapter != null) {
        // Only positions below the adapter's item count are scrolled to; any other request does
        // nothing.
        if (section < contentAdapter.getItemCount()) {
          listView.smoothScrollToPosition(section);
        }
      }
    }

    @Override
    public boolean needBackButton() {
      return true;
    }

    @Override
    public boolean needNextButton() {
      return false;
    }
  }

  /**
   * Adapter type whose updateAdapter is called from ContentPage.update to recompute its rows.
   */
  abstract class ContentAdapter extends RecyclerView.Adapter {
    public abstract void updateAdapter();
  }

  static class Holder extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
      super(itemView);
    }
  }
}
