/*
 * Stacks a patient-name search box, an add-group row, a divider and a scrolling list of patient
 * rows. The adapter always reports exactly ten rows, each a PatientItemCell painted white with no
 * data bound to it, and getItem returns null for every position.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.ui.cell.AddPatientGroupCell;
import com.welritor.rhealth.doctor.ui.cell.PatientItemCell;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.library.ui.cell.SectionDividerCell;

public class CommittedFragment extends Fragment {
    private Context context;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);

        SearchCell cell = new SearchCell(context);
        cell.setHint("输入患者姓名");
        layout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The header rows sit outside the ListView, so they stay fixed while only the list
        // scrolls.
        layout.addView(new AddPatientGroupCell(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        layout.addView(new SectionDividerCell(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        ListView listView = new ListView(context);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // MATCH_PARENT height makes the list fill whatever vertical space the three rows above
        // leave.
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.MATCH_PARENT));
        return layout;
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Always ten rows; the count does not depend on any data.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                // A new cell is built only when the list has none to recycle; recycled cells need
                // no reset since every row is identical.
                convertView = new PatientItemCell(context);
            }
            PatientItemCell cell = (PatientItemCell) convertView;
            // Applied on every bind so each row stays white against the grey layout background.
            cell.setBackgroundColor(0xffffffff);
            return convertView;
        }
    }
}
