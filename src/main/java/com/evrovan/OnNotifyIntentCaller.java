/*
 * Hook that is given an Intent and returns the Intent to use.
 */
package com.evrovan;

import android.content.Intent;

public interface OnNotifyIntentCaller {
	Intent initIntent(Intent intent);
}
