/*
 * Hook that is given an Intent and returns the Intent to use.
 */
package com.evrovan.communal.outInterface;

import android.content.Intent;

public interface OnNotifyIntentInterface {
	Intent initIntent(Intent intent);
}
