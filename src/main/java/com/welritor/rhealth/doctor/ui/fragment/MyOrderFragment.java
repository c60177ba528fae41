/*
 * Loads the doctor's orders for BaseOrderFragment by choosing a server function and parameters
 * from the inherited orderType, optionally limited to one contact. It parses a successful response
 * into OrderEntity objects and hands them to update.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.doctor.db.entity.OrderEntity;
import com.welritor.rhealth.library.config.FacadeTokenNew;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.components.ToastCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderFragment extends BaseOrderFragment {

    @Override
    protected void requestOrders() {
        ProgressToast.show(context);

        Map<String, Object> params = new HashMap<>();
        // With a contactId set, only that contact's orders are requested. ifShowSearch also hides
        // the search box in that case.
        if (contactId != null) {
            params.put("ContactId", contactId);
        }
        String function = null;
        // orderType below 100 is passed through as the status, so 3 sends OrderStatus "3" to
        // getOrderList. 100 and 101 call getUnEndOrder with status "1": 100 adds IfTrack "1" with
        // IfEnd "0", and 101 sends IfEnd "1". Any other value leaves function null.
        if (orderType < 100) {
            function = "getOrderList";
            params.put("OrderStatus", String.valueOf(orderType));
        } else if (orderType == 100) {
            function = "getUnEndOrder";
            params.put("OrderStatus", "1");
            params.put("IfTrack", "1");
            params.put("IfEnd", "0");
        } else if (orderType == 101) {
            function = "getUnEndOrder";
            params.put("OrderStatus", "1");
            params.put("IfEnd", "1");
        }

        // An orderType above 101 reaches this check with no function chosen and fails immediately,
        // before any request is sent.
        if (function == null) {
            throw new RuntimeException("func can not be null");
        }

        XProtocol xProtocol = new XProtocol(FacadeConfig.getUrl(), "Drug", function, params);
        xProtocol.withToken(FacadeTokenNew.getInstance().getAuthToken());
        XConnectionManager.getInstance().sendXRequest(requestGuid, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                ProgressToast.cancel();
                if (error == null) {
                    String result = response.get("result").asText();
                    // A result other than "0000" shows nothing and does not call update. Only a
                    // transport error produces a toast.
                    if (TextUtils.equals(result, "0000")) {
                        JsonNode data = response.get("data");
                        if (data != null) {
                            int length = data.size();
                            List<OrderEntity> orders = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                orders.add(new OrderEntity(data.get(i)));
                            }
                            update(orders);
                        }
                    }
                } else {
                    ToastCell.toast(getContext(), "获取订单失败：" + error.getMessage());
                }
            }
        });
    }

    @Override
    protected boolean ifShowSearch() {
        return contactId == null;
    }
}
