/*
 * Lists consultation appointments under a patient-name search box. The adapter always reports ten
 * rows, each an IconTextInfoCell with the consultation icon, a title made from a fixed prefix plus
 * the row position, and the same fixed time text. getItem returns null for every position.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.graphics.Color;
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
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.cell.SearchCell;
import com.welritor.rhealth.library.ui.cell.IconTextInfoCell;

public class ConsultationFragment extends Fragment {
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

        ListView listView = new ListView(context);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The white list background sets the rows apart from the grey layout behind them.
        listView.setBackgroundColor(Color.WHITE);
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                // A cell is built only when none can be recycled; icon, title and info are all set
                // below, so a reused cell never keeps another row's content.
                convertView = new IconTextInfoCell(context);
            }
            IconTextInfoCell cell = (IconTextInfoCell) convertView;
            cell.setIcon(R.drawable.ic_appointment_consultation,getResources().getColor(R.color.theme_primary));
            // Appends the position to the prefix, so row 0 gets the prefix followed by 0 and row 9
            // the prefix followed by 9.
            cell.setTitle("小明"+position);
            // Every row shows this same time text.
            cell.setInfo("2016-12-15 10:30");
            return convertView;
        }
    }
}
