package com.welritor.rcp.http.request;

import com.welritor.rcp.http.AuthFailureError;
import com.welritor.rcp.http.Listener;

import java.util.Map;

/**
 * POST of the given map as form fields with a plain string reply; the map is held as given, not
 * copied.
 */
public class PostByParamsRequest extends StringRequest {
	private final Map<String, String> mParams;

	/**
	 * Creates a new POST request with the given form parameters.
	 * 
	 * @param url
	 *            URL to fetch the string at
	 * @param params
	 *            parameters to post with the request
	 * @param listener
	 *            Listener to receive the String response
	 */
	public PostByParamsRequest(String url, Map<String, String> params, Listener<String> listener) {
		super(Method.POST, url, listener);
		this.mParams = params;
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}
}
