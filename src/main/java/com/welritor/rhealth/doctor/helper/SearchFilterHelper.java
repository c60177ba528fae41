/*
 * Filters contacts by phone number, and orders and drafts by contact name, keeping the items that
 * contain the query text. Each kept item gets a SpannableString with its first match coloured
 * #0288d1, stored on the entity itself. The results are then bubble-sorted so that earlier match
 * positions come first. Input entities are mutated: every scanned item has its highlight reset,
 * even when it is not kept.
 */
package com.welritor.rhealth.doctor.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.db.entity.DraftEntity;
import com.welritor.rhealth.doctor.db.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/*
* 过滤查询
* */
public class SearchFilterHelper {
    //查询订单通讯录的手机号
    public static List<ContactEntity> filterContacts(List<ContactEntity> data, String newText) {
        // Runs only for a digits-only query; null or any other character returns an empty list. An
        // empty query matches every phone at index 0, so all contacts come back in input order
        // with an empty highlight.
        List<ContactEntity> contacts = new ArrayList<>();
        if (newText != null && newText.matches("^\\d*$")) {//只允许输入阿拉伯数字
            for (int i = 0; i < data.size(); i++) {
                ContactEntity contact = data.get(i);
                String phone = contact.getPhone();
                // A fresh, span-free text replaces any highlight left by an earlier search before
                // the match test.
                SpannableString phoneSS = new SpannableString(phone);
                contact.setPhoneSS(phoneSS);
                if (phone.contains(newText)) {
                    // Only the first occurrence is highlighted; for query "13" and phone
                    // "5513130", the span covers indexes 2 to 4.
                    int indexStart = phone.indexOf(newText);
                    int indexEnd = indexStart + newText.length();
                    phoneSS.setSpan(new ForegroundColorSpan(Color.parseColor("#0288d1")),
                            indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contact.setPhoneSS(phoneSS);
                    contacts.add(contact);
                }
            }

            //排序
            for (int i = contacts.size() - 1; i > 0; i--) {
                for (int j = 0; j < i; j++) {
                    ContactEntity contactEntity1 = contacts.get(j);
                    ContactEntity contactEntity2 = contacts.get(j + 1);
                    int index1 = contactEntity1.getPhone().indexOf(newText);
                    int index2 = contactEntity2.getPhone().indexOf(newText);

                    // Swaps only on a strictly smaller index, so contacts with equal match
                    // positions keep their input order. A match at index 2 ahead of one at index 0
                    // is swapped, putting the phone that starts with the query first.
                    if (index2 < index1) {
                        contacts.set(j, contactEntity2);
                        contacts.set(j + 1, contactEntity1);
                    }
                }
            }
        }
        return contacts;
    }

    //查询订单列表姓名
    public static List<OrderEntity> filterOrders(List<OrderEntity> mData, String newText) {
        // Unlike filterContacts, there is no format check, so newText must be non-null, as
        // String.contains throws on null; mData must also be non-null.
        List<OrderEntity> orders = new ArrayList<>();

        for (int i = 0; i < mData.size(); i++) {
            OrderEntity order = mData.get(i);
            String contactName = order.getContactName();
            SpannableString nameSS = new SpannableString(contactName);
            order.setNameSS(nameSS);
            if (contactName.contains(newText)) {
                int indexStart = contactName.indexOf(newText);
                int indexEnd = indexStart + newText.length();
                nameSS.setSpan(new ForegroundColorSpan(Color.parseColor("#0288d1")),
                        indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                order.setNameSS(nameSS);
                orders.add(order);
            }
        }

        //排序
        for (int i = orders.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                OrderEntity contactEntity1 = orders.get(j);
                OrderEntity contactEntity2 = orders.get(j + 1);
                int index1 = contactEntity1.getContactName().indexOf(newText);
                int index2 = contactEntity2.getContactName().indexOf(newText);

                // Orders by first match position in the contact name, keeping ties in input order,
                // as for contacts.
                if (index2 < index1) {
                    orders.set(j, contactEntity2);
                    orders.set(j + 1, contactEntity1);
                }
            }
        }
        return orders;
    }

    //查询草稿列表
    public static List<DraftEntity> filterDrafts(List<DraftEntity> mData, String newText) {
        List<DraftEntity> drafts = new ArrayList<>();

        // A null source list yields an empty result; otherwise matching, highlighting and sorting
        // follow filterOrders.
        if (mData == null) {
            return drafts;
        }

        for (int i = 0; i < mData.size(); i++) {
            DraftEntity draft = mData.get(i);
            String contactName = draft.getContactName();
            SpannableString nameSS = new SpannableString(contactName);
            draft.setNameSS(nameSS);
            if (contactName.contains(newText)) {
                int indexStart = contactName.indexOf(newText);
                int indexEnd = indexStart + newText.length();
                nameSS.setSpan(new ForegroundColorSpan(Color.parseColor("#0288d1")),
                        indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                draft.setNameSS(nameSS);
                drafts.add(draft);
            }
        }

        //排序
        for (int i = drafts.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                DraftEntity contactEntity1 = drafts.get(j);
                DraftEntity contactEntity2 = drafts.get(j + 1);
                int index1 = contactEntity1.getContactName().indexOf(newText);
                int index2 = contactEntity2.getContactName().indexOf(newText);

                if (index2 < index1) {
                    drafts.set(j, contactEntity2);
                    drafts.set(j + 1, contactEntity1);
                }
            }
        }
        return drafts;
    }
}
