/*
 * Loads in-app product details for a list of SKUs through the Connection shared with
 * PurchaseProcessor and reports the outcome to native code through onLoaded. load queues a query
 * that runs once billing is connected. The response stores the list only when the result is OK,
 * yet still forwards the success flag and any details to native code on the GL thread. isLoaded
 * turns true after the first successful load.
 */
package com.dorrevan.lib.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ProductsList implements SkuDetailsResponseListener 
{
	private Connection _connection;
	private ByteBuffer _cppObject;
	private List<SkuDetails> _skuDetails;
	
	public ProductsList (ByteBuffer cppObject, PurchaseProcessor purchaseProcessor)
	{
		_connection = purchaseProcessor.getConnection();
		_cppObject = cppObject;
	}	
	
	public SkuDetails[] getSkuDetails ()
	{
		// Throws NullPointerException before a successful load, so check isLoaded first.
		return _skuDetails.toArray(new SkuDetails[]{});
	}
	
	public boolean isLoaded ()
	{
		return _skuDetails != null;
	}
	
	public void load (final String[] skus)
	{
		_connection.perform(new Operation() {
			@Override
			protected void perform(BillingClient client) 
			{
				SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
			    paramsBuilder.setSkusList(Arrays.asList(skus)).setType(BillingClient.SkuType.INAPP);
				client.querySkuDetailsAsync(paramsBuilder.build(), ProductsList.this);
			}
			
			@Override
			protected void fail() 
			{
				// Runs when billing setup failed; reports failure with no details.
				onLoaded(_cppObject, false, null);
			}			
		});
	}	
	
	@Override
	public void onSkuDetailsResponse (int result, final List<SkuDetails> skuDetails) 
	{
		final boolean success = (result == BillingClient.BillingResponse.OK);
		if (success )
		{
			// A failed response keeps any previously loaded list.
			_skuDetails = skuDetails;
		}

		// Details are forwarded even when success is false, provided the list is non-null.
		final SkuDetails[] details = (skuDetails != null) ? skuDetails.toArray(new SkuDetails[]{}) : null;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run ()
			{							
				onLoaded(_cppObject, success, details);
			}
		});

	}

	private native void onLoaded (ByteBuffer cppObject, boolean success, final SkuDetails[] details);
}
