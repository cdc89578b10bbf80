package com.dorrevan.lib.store;

import com.android.billingclient.api.BillingClient;

/**
 * One billing request, run by Connection once the client's setup has ended.
 */
public abstract class Operation
{
	protected abstract void perform (BillingClient client);

	protected abstract void fail ();

	public void perform (BillingClient client, boolean isOk)
	{
		if (isOk)
			perform(client);
		else
			fail();
	}
}
