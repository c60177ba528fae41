/*
 * Shows a month calendar with Sunday as the first day of the week and today pre-selected, on a
 * light grey backdrop. The time spent building the calendar view is written to the log in
 * milliseconds, under the tag "time" at error level.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.util.Calendar;

public class CalendarFragment extends Fragment {
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);

        // Start mark for the build time logged just before returning.
        long time = System.currentTimeMillis();
        MaterialCalendarView mCalendarView = new MaterialCalendarView(context);
        mCalendarView.setTileHeight(AndroidUtilities.dp(40));
        mCalendarView.setBackgroundColor(0xFFFFFFFF);
        // Week start and month display mode are applied together when commit is called on the
        // state editor.
        mCalendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        // Selects today from the device clock; the selection is drawn in the light theme color set
        // next.
        mCalendarView.setSelectedDate(Calendar.getInstance());
        mCalendarView.setSelectionColor(getResources().getColor(R.color.theme_primary_light));
        layout.addView(mCalendarView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // Logs the elapsed milliseconds since the start mark, covering calendar creation and
        // setup.
        Log.e("time",""+(System.currentTimeMillis()-time));
        return layout;
    }
}
