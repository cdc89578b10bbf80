/*
 * Owns the BillingClient and its Connection, and exposes purchase, consume, restore and purchase
 * queries to native code. Each request is wrapped in an Operation run through the Connection, so
 * it waits for billing setup. Results arrive through billing listener callbacks and are forwarded
 * to native methods on the Cocos2d-x GL thread, passing the stored ByteBuffer back each time.
 * ProductsList reuses this Connection through getConnection.
 */
package com.dorrevan.lib.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.nio.ByteBuffer;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PurchaseProcessor implements PurchasesUpdatedListener, ConsumeResponseListener, PurchaseHistoryResponseListener
{
	private BillingClient _client;
	private Connection _connection;
	
	private ByteBuffer _cppObject;

	public PurchaseProcessor (ByteBuffer cppObject)
	{
		// Registering this object as the listener makes launchBillingFlow results arrive in
		// onPurchasesUpdated.
		_client = BillingClient.newBuilder(Cocos2dxHelper.getActivity()).setListener(this).build();
		// The Connection constructor starts connecting immediately.
		_connection = new Connection(_client);
		_cppObject = cppObject;
	}
	
	public void consume (final Purchase purchase)
	{
		_connection.perform(new Operation() {
			@Override
			protected void perform(BillingClient client)
			{
				// The outcome goes to onConsumeResponse, which ignores it; with an empty fail, a
				// consume after failed setup is dropped without notice.
				client.consumeAsync(purchase.getPurchaseToken(), PurchaseProcessor.this);
			}

			@Override
			protected void fail()
			{
			}			
		});
	}	
	
	public Connection getConnection ()
	{
		return _connection;
	}

	@Override
	public void onConsumeResponse (int result, String token)
	{
	}
	
	@Override
	public void onPurchaseHistoryResponse (int result, List<Purchase> purchaseHistory)
	{
	    // Maps OK to 0 and anything else to 1; only 0 reports purchases.
	    final int responseCode = (result == BillingClient.BillingResponse.OK) ? 0 : 1;		
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run ()
			{							
				if (responseCode == 0)
				{
					// purchaseHistory is read only on OK.
					onSuccess(_cppObject, purchaseHistory.toArray(new Purchase[]{}));
				}
				else
				{
					onFailed(_cppObject);
				}
			}
		});
	}	

	@Override
	public void onPurchasesUpdated (int result, final List<Purchase> purchases)
	{
		final int responseCode = result;		
		
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run ()
			{							
				// User cancellation and every other non-OK code except ITEM_ALREADY_OWNED fall
				// through to onFailed.
				if (responseCode == 0) // The BillingClient.BillingResponse.OK 
				{
					onSuccess(_cppObject, purchases.toArray(new Purchase[]{}));
				}
				else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED)
				{
					onAlreadyOwned(_cppObject);
				}
				else
				{
					onFailed(_cppObject);
				}
			}
		});
	}
	
	public void purchase (final SkuDetails skuDetails)
	{
		_connection.perform(new Operation() {
			@Override
			protected void perform(BillingClient client)
			{
				final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
				// A result of 0 only means the billing flow was shown; the purchase outcome
				// arrives later in onPurchasesUpdated.
				final int launchResult = client.launchBillingFlow(Cocos2dxHelper.getActivity(), flowParams);
				
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run ()
					{							
						if (launchResult == 0)
						{
							onStartPurchasing(_cppObject);
						}						
						else
						{
							onFailed(_cppObject);							
						}
					}
				});							
			}
			
			@Override
			protected void fail() 
			{
				onFailed(_cppObject);
			}			
		});
	}
	
	/**
	 * Synchronous and never starts a connection; it returns an empty array when the client is not
	 * ready or the query is not OK.
	 */
	public Purchase[] queryPurchases ()
	{
		Purchase[] array = new Purchase[]{};
		
		if (_client.isReady())
		{
			Purchase.PurchasesResult result = _client.queryPurchases(BillingClient.SkuType.INAPP);
			if (result.getResponseCode() == BillingClient.BillingResponse.OK)
			{
				array = result.getPurchasesList().toArray(array);				
			}
		}
				
		return array;
	}

	public void queryPurchasesAsync ()
	{
		_connection.perform(new Operation() {
			@Override
			protected void perform(BillingClient client)
			{
				// _client is the same BillingClient the Connection was built with.
				final Purchase.PurchasesResult result = _client.queryPurchases(BillingClient.SkuType.INAPP);
				
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run ()
					{							
						// 0 is the OK response code, as in onPurchasesUpdated.
						if (result.getResponseCode() == 0)
						{
							onSuccess(_cppObject, result.getPurchasesList().toArray(new Purchase[]{}));
						}
						else
						{
							onFailed(_cppObject);							
						}
					}
				});							
			}
			
			@Override
			protected void fail() 
			{
				onFailed(_cppObject);
			}			
		});
	}

	public void restore ()
	{
		_connection.perform(new Operation() {
			@Override
			protected void perform(BillingClient client)
			{
				// Results arrive in onPurchaseHistoryResponse.
				client.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, PurchaseProcessor.this);
			}
			
			@Override
			protected void fail() 
			{
				onFailed(_cppObject);
			}			
		});
	}
		
	//onSuccess используется как для onPurchasesUpdated, onPurchaseHistoryResponse и queryPurchasesAsync
	
	private native void onStartPurchasing (ByteBuffer cppObject);
	private native void onSuccess (ByteBuffer cppObject, final Purchase[] purchases);
	private native void onAlreadyOwned (ByteBuffer cppObject);
	/**
	 * Shared failure callback for purchase launch, purchase updates, history and queries,
	 * including setup failures.
	 */
	private native void onFailed (ByteBuffer cppObject);
}
