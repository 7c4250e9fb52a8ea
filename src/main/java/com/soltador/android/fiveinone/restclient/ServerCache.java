/*
 * Holds one process-wide set of time-limited lists fetched from the server. Bearing types and
 * calculations are kept for a day and the version for an hour. Each getter returns null once its
 * entry has expired or was never set, so callers must then fetch again.
 */
package com.soltador.android.fiveinone.restclient;

import com.soltador.android.fiveinone.model.BearingType;
import com.soltador.android.fiveinone.model.Calculation;
import com.soltador.android.fiveinone.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory cache for information collected from the server.
 */
public class ServerCache
{
	private static ServerCache instance;
	
	public static ServerCache getInstance()
	{
		if (instance == null)
			instance = new ServerCache();
		return instance;
	}
	
	private ServerCache()
	{
		createCaches();
	}
	
	public void invalidateCache()
	{
		// Replaces all three Cache objects, so every getter returns null until the matching setter
		// runs again.
		createCaches();
	}

	private Cache<BearingType> mBearingCache;
	private Cache<Calculation> mCalculationCache;
	private Cache<Version> mVersionCache;

	private void createCaches()
	{
		mBearingCache = new Cache<BearingType>(Cache.TTL_ONE_DAY);
		mCalculationCache = new Cache<Calculation>(Cache.TTL_ONE_DAY);
		mVersionCache = new Cache<Version>(Cache.TTL_ONE_HOUR);
	}

	public List<Calculation> getCachedCalculations()
	{
		return mCalculationCache.getItems();
	}

	public void setCachedCalculations(List<Calculation> calculations)
	{
		mCalculationCache.setItems(calculations);
	}

	public List<BearingType> getCachedBearingTypes()
	{
		return mBearingCache.getItems();
	}

	public void setCachedBearingTypes(List<BearingType> bearingTypes)
	{
		mBearingCache.setItems(bearingTypes);
	}

	public Version getVersion()
	{
		List<Version> version = mVersionCache.getItems();
		// The version is stored as a one-element list; an expired entry or any other size gives
		// null.
		if (version == null || version.size() != 1)
			return null;
		
		return version.get(0);
	}

	public void setVersion(Version version)
	{
		List<Version> versionList = new ArrayList<Version>();
		versionList.add(version);
		mVersionCache.setItems(versionList);
	}

}
