/*
 * Shows a vertical list of prescription template categories loaded from the server, and opens
 * TemplateActivity for the one tapped. onCreate reads the request type, subscribes to the
 * template-selected notification, and builds an action bar above a RecyclerView backed by a
 * MultiTypeAdapter over items. It then calls initData, whose callback appends one Template per
 * returned entry and refreshes the adapter. Taps arrive through onItemViewClick, and the screen
 * finishes when the template-selected notification is received; it stops observing that
 * notification in onDestroy.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.core.NotificationCenter;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.ui.activity.base.BaseActivity;
import com.welritor.rhealth.doctor.ui.multiType.Template;
import com.welritor.rhealth.doctor.ui.multiType.TemplateViewBinder;
import com.welritor.rhealth.library.config.UserConfig;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

public class PrescriptionTemplateActivity extends BaseActivity implements TemplateViewBinder.OnItemViewClickListener, NotificationCenter.NotificationCenterDelegate {
  private RecyclerView listview;
  private MultiTypeAdapter adapter;
  public List<String> dataList;
  /**
   * Backing list shared with the adapter. initData's callback appends to this same instance, so
   * notifyDataSetChanged shows the new entries.
   */
  private Items items = new Items();
  /**
   * Taken from the REQUEST_TEMPLATE_ID intent extra, and 0 when that extra is absent; only the
   * value 102 is passed on to TemplateActivity.
   */
  private int requestType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestType = getIntent().getIntExtra("REQUEST_TEMPLATE_ID", 0);
    // Registered here and removed in onDestroy. While it is registered, a posted
    // ON_TEMPLATE_ID_HAS_SELECTED finishes this activity through didReceivedNotification.
    AppNotification.getInstance().addObserver(this, AppNotification.ON_TEMPLATE_ID_HAS_SELECTED);
    ActionBar actionBar;
    ActionBarLayout.LinearLayoutContainer viewContainer = new ActionBarLayout.LinearLayoutContainer(this);
    setContentView(viewContainer, actionBar = new ActionBar(this));
    viewContainer.addView(actionBar);
    viewContainer.setBackgroundColor(0xfff0f0f0);
    actionBar.setTitle("选择药方模板");
    actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
      @Override
      public void onItemClick(int id) {
        super.onItemClick(id);
        // Item id -1 is the only one handled, and it closes this screen.
        if (id == -1) {
          finish();
        }
      }
    });
    //中间内容
    listview = new RecyclerView(this);
    // This overrides the light grey set a few lines above, so the container ends up with the c1
    // colour.
    viewContainer.setBackgroundColor(getResources().getColor(R.color.c1));
    // The list fills the space under the action bar, with a top margin of 10.
    viewContainer.addView(listview, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0, 10, 0, 0));
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    listview.setLayoutManager(layoutManager);
    adapter = new MultiTypeAdapter(items);
    TemplateViewBinder templateViewBinder = new TemplateViewBinder(this);
    templateViewBinder.setListener(this);
    // Template items are drawn by this binder, and it reports taps back to this activity's
    // onItemViewClick.
    adapter.register(Template.class, templateViewBinder);
    listview.setAdapter(adapter);
    MultiTypeAsserts.assertHasTheSameAdapter(listview, adapter);
    // Loading starts only after the adapter is attached, so the callback's refresh has a list to
    // draw into.
    initData();
  }

  /**
   * Called when the activity is destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    AppNotification.getInstance().removeObserver(this, AppNotification.ON_TEMPLATE_ID_HAS_SELECTED);
  }

  private void initData() {
    //获取所有模板类型
    needShowProgress("数据加载中");
    // Calls getAllTemplateClass on the Template service with an empty parameter map, signed with
    // the current user's token.
    final XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Template", "getAllTemplateClass", new HashMap<String, Object>());
    xProtocol.withToken(UserConfig.getInstance().createToken());
    XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {
      @Override
      public void run(JsonNode jsonNode, Exception e) {
        // The progress indicator is hidden on every outcome, success or failure, before anything
        // else runs.
        needHideProgress();
        if (e == null) {
          // The list is filled only when both the transport error is null and the result code is
          // "0000"; otherwise a load failure message is shown.
          String resultCode = jsonNode.get("result").asText();
          if (TextUtils.equals("0000", resultCode)) {
            // data is read as an array. Each element's name and guid fields become one Template,
            // and these are appended to items in server order.
            JsonNode dataNode = jsonNode.get("data");
            int size = dataNode.size();
            for (int i = 0; i < size; i++) {
              JsonNode node = dataNode.get(i);
              Template template = new Template(node.get("name").asText(), node.get("guid").asText());
              items.add(template);
            }
            adapter.notifyDataSetChanged();
          } else {
            Toast.makeText(PrescriptionTemplateActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
          }
        } else {
          Toast.makeText(PrescriptionTemplateActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
      }
    });
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemViewClick(String templateTypeGuid) {
    Intent intent = new Intent(this, TemplateActivity.class);
    intent.putExtra("templateTypeGuid", templateTypeGuid);
    // Only request type 102 is forwarded, so TemplateActivity runs in the same mode; for any other
    // value no REQUEST_TEMPLATE_ID extra is sent.
    if (requestType == 102) {
      intent.putExtra("REQUEST_TEMPLATE_ID", 102);
    }
    startActivity(intent);
  }

  @Override
  public void didReceivedNotification(int id, Object... args) {
    // Every other notification id is ignored.
    if (id == AppNotification.ON_TEMPLATE_ID_HAS_SELECTED) {
      finish();
    }
  }
}
