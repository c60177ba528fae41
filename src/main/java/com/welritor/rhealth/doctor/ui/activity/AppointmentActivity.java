package com.welritor.rhealth.doctor.ui.activity;

/**
 * 预约（首页和开方页打开的名字）：列表/日历切换的 ConsultationActivity 承担这一角色。
 */
public class AppointmentActivity extends ConsultationActivity {
}
