package com.soltador.android.fiveinone.restclient;

import java.util.List;

/**
 * Fixed-lifetime list holder; mCacheExpiry stores the expiry time, so getItems returns null
 * until setItems is called and again once the TTL has passed.
 */
public class Cache<T>
{
	public static final long TTL_ONE_DAY = 24l * 60l * 60l * 1000l;
	public static final long TTL_ONE_HOUR = 60l * 60l * 1000l;

	private final long mCacheTTL;

	private List<T> mCachedItems;
	private long mCacheExpiry;

	public Cache(long cacheTTL)
	{
		mCacheTTL = cacheTTL;
	}

	public List<T> getItems()
	{
		long now = System.currentTimeMillis();
		// Expired or never set yields null; callers treat null as a miss. With TTL_ONE_HOUR, items
		// set at t=0 are returned until t=3,600,000 ms.
		if (now > mCacheExpiry)
			return null;
		return mCachedItems;
	}

	public void setItems(List<T> items)
	{
		mCachedItems = items;
		mCacheExpiry = System.currentTimeMillis() + mCacheTTL;
	}
}
