/*
 * Starts the app's two entry screens: the main screen with a flag extra set, or the intro screen
 * as the only activity of a new task.
 */
package com.welritor.rhealth.doctor.helper;

import android.content.Context;
import android.content.Intent;

import com.welritor.rhealth.doctor.ui.activity.IntroActivity;
import com.welritor.rhealth.doctor.ui.activity.MainActivity;

public class UIOpenHelper {

	public static void openHomeActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("IsLead", true);
		context.startActivity(intent);
	}

	public static void openLogin(Context context) {
		Intent loginIntent = new Intent(context, IntroActivity.class);
		// Clearing the task removes every activity beneath, so Back from the intro screen leaves
		// the app instead of returning to earlier screens.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(loginIntent);
	}

}
