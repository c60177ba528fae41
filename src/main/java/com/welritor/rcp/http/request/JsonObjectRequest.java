package com.welritor.rcp.http.request;

import com.welritor.rcp.http.Listener;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.ParseError;
import com.welritor.rcp.http.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose reply body is parsed into a JSONObject using the response charset.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     *
     * @param method        the HTTP method to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link org.json.JSONObject} to post with the request. Null is allowed and
     *                      indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Listener<JSONObject> listener) {
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener);
    }
    
    public JsonObjectRequest(String url, JSONObject jsonRequest,
            Listener<JSONObject> listener) {
    	// Without a body the request is a GET; with one it is a POST carrying the object's JSON
    	// text.
    	this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener);
	}

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Both a bad charset and malformed JSON surface as ParseError, never as a thrown
        // exception.
        try {
            String jsonString = new String(response.data, response.charset);
            return Response.success(new JSONObject(jsonString), response);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
