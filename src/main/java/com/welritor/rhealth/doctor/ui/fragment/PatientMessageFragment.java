/*
 * Empty fragment with no view of its own, used as PatientFragment's first tab.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.support.v4.app.Fragment;

public class PatientMessageFragment extends Fragment{
}
