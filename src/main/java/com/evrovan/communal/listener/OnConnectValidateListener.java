/*
 * Callback that reports whether connection validation succeeded.
 */
package com.evrovan.communal.listener;

public interface OnConnectValidateListener {
	void Connected(boolean isConnect);
}
