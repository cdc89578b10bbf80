/*
 * Sends a Play Billing purchase receipt to a configured server and turns the server's reply into
 * one of three result codes for native code. validate builds a JSON POST and enqueues it on
 * OkHttp. The asynchronous callback goes to onFailed on a network error, or to onSuccess for any
 * HTTP response. Both methods hand the result to the native onValidated on the Cocos2d-x GL
 * thread, together with the order id and the stored ByteBuffer.
 */
package com.dorrevan.dicebattle.statistics;

import com.android.billingclient.api.Purchase;
import com.dorrevan.lib.system.ApplicationInfo;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteServerPurchaseValidator 
{
	/**
	 * Codes passed as the int result of onValidated.
	 */
	public interface ValidationResult
	{
		static final int Failed = 0;
		static final int Sandbox = 1;
		static final int Success = 2;
	}
	
	private ByteBuffer _ccpObject;
	private OkHttpClient _client = new OkHttpClient();	
	private String _remoteServerURL;
	
	public RemoteServerPurchaseValidator (ByteBuffer cppObject, String urlServer)
	{
		_remoteServerURL = urlServer;
		_ccpObject = cppObject;
	}
	
	/**
	 * Wraps the purchase's original JSON under "receipt", next to the bundle id and platform;
	 * returns null if the receipt cannot be parsed.
	 */
	private String makeBody (final Purchase p)
	{
		try
		{
			final JSONObject obj = new JSONObject();
			obj.put("bundle_id", ApplicationInfo.getName());
			obj.put("device_type", "Android");
			obj.put("receipt", new JSONObject(p.getOriginalJson()));
			return obj.toString();
		}
		catch (JSONException e)
		{
			return null;
		}		
	}
	
	public void onFailed (final String orderId)
	{
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run ()
			{							
				int validateResult = ValidationResult.Failed;
				onValidated(_ccpObject, orderId, validateResult);
			}
		});
	}

	/**
	 * OkHttp calls onResponse for every HTTP status, so non-2xx replies also arrive here and are
	 * judged only by their JSON.
	 */
	public void onSuccess (final String orderId, Response response)
	{						
		boolean validResponse = false;
		boolean isSandbox = false;
		
		try
		{
			JSONObject obj = new JSONObject(response.body().string());
			// Status 0 marks a valid receipt. For example,
			// {"status":0,"response":{"purchaseType":0}} gives Sandbox, {"status":0,"response":{}}
			// gives Success, and {"status":1} gives Failed.
			validResponse = obj.getInt("status") == 0;
			if (validResponse)
			{
				JSONObject app = obj.getJSONObject("response");
				
				if (app.has("purchaseType") && app.getInt("purchaseType") == 0)
					isSandbox = true;
			}
		}
		catch (Exception e)
		{
			// If parsing fails after status 0 was read, validResponse stays true and the result is
			// Success.
			isSandbox = false;
		}
		
		int validateResult = 
				validResponse ? 
					(isSandbox ? ValidationResult.Sandbox : ValidationResult.Success)
					:
					ValidationResult.Failed;

		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run ()
			{							
				onValidated(_ccpObject, orderId, validateResult);
			}
		});
	}

	public void validate (final Purchase p)
	{
		final Request.Builder requestBuilder = new Request.Builder();
		
		requestBuilder.url(_remoteServerURL);
		requestBuilder.post(RequestBody.create(MediaType.parse("application/json"), makeBody(p)));
		// FORCE_NETWORK bypasses the HTTP cache so each validation reaches the server.
		requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

		final Request request = requestBuilder.build();		
		final String orderId = p.getOrderId();
		
		// Callbacks run on an OkHttp background thread, which is why both handlers hop to the GL
		// thread.
		_client.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure (Call arg0, IOException arg1)
			{			
				onFailed(orderId);
			}

			@Override
			public void onResponse (Call arg0, Response arg1) throws IOException 
			{
				onSuccess (orderId, arg1);
			}
		});
	}	
	
	private native void onValidated (ByteBuffer cppObject, String orderId, int result);
}
