/*
 * Records the wall-clock time in milliseconds of the latest update for each sync key, in a static
 * map shared by all callers.
 */
package com.g7.auto.voice.sdk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataCacheManager {
	public static final int CACEH_OUT_OF_TIME = 60000;
	private static Map<String, Long> cacheSynMap = new LinkedHashMap<String, Long>();
	
	private DataCacheManager(){};
	
	/**
	 * Returns null for a key never passed to updateSynTime.
	 */
	public static Long lastSynTime(String synKey){
		return cacheSynMap.get(synKey);
	}
	
	public static void updateSynTime(String synKey){
		cacheSynMap.put(synKey, System.currentTimeMillis());
	}
}
