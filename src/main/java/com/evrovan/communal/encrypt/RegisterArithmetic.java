/*
 * Authentication placeholder whose methods return constants.
 */
package com.evrovan.communal.encrypt;

import android.content.Context;

/**
 * Product authentication of the scanner. The challenge algorithm is not part of this app, so no
 * challenge is sent and no reply is accepted as this maker's product.
 */
public class RegisterArithmetic {
	public RegisterArithmetic(Context context) {
	}

	/**
	 * The context is ignored. isMyProduct returns false for every reply, null included.
	 */
	public String SentString() {
		return "";
	}

	public boolean isMyProduct(String reply) {
		return false;
	}

	public String getMyProductID() {
		return "";
	}
}
