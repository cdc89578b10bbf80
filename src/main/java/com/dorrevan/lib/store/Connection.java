/*
 * Holds billing operations until the BillingClient is connected, with at most one connection
 * attempt in progress at a time. The constructor starts connecting at once. perform runs an
 * operation immediately when the client is ready and otherwise queues it. When setup finishes,
 * every queued operation runs with the success flag and the queue is cleared.
 */
package com.dorrevan.lib.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

import java.util.ArrayList;

public class Connection implements BillingClientStateListener 
{
	private BillingClient _client;
	private ArrayList<Operation> _operations = new ArrayList<Operation>();
	private boolean _isConnecting = false;
	
	public Connection (BillingClient client)
	{
		_client = client;
		connect();
	}
	
	private void connect ()
	{
		// A null operation only triggers a connection attempt.
		perform(null);
	}
	
	@Override
	public void onBillingServiceDisconnected() 
	{}

	@Override
	public void onBillingSetupFinished (int i)
	{		
		// Cleared so that a later perform can retry after a failed setup.
		_isConnecting = false;
		final boolean isOk = i == BillingClient.BillingResponse.OK;
		
		for (Operation o : _operations)
		{
			o.perform(_client, isOk);
		}
		_operations.clear();
	}

	public void perform (final Operation operation)
	{
		if (!_client.isReady())
		{
			if (operation != null)
				_operations.add(operation);
			
			if (!_isConnecting)
			{
				_isConnecting = true;
				_client.startConnection(this);
			}
		}
		else if (operation != null)
		{
			operation.perform(_client, true);
		}
	}
}
