/*
 * Keeps an in-memory map from channel id to member id to user id, so a voice member can be matched
 * to a user without the database.
 */
package com.g7.auto.voice.sdk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheInfoHelper {
	public static CacheInfoHelper I = I();
	
	public Map<Integer, Map<Integer, String>> memberMap = new LinkedHashMap<Integer, Map<Integer, String>>();
	
	private CacheInfoHelper(){}
	
	private static CacheInfoHelper I(){
		if(I == null)
			synchronized(CacheInfoHelper.class){
				if(I == null)
					I = new CacheInfoHelper();
			}
		return I;
	}
	
	public String getUsrId(int chanId,int memberId){
		String usrId = null;
		Map<Integer, String> usrMap = memberMap.get(chanId);
		if(usrMap != null)
			usrId = usrMap.get(memberId);
		return usrId;
	}
	
	/**
	 * Creates the inner map for a channel's first member; a repeated member id replaces the
	 * earlier user id.
	 */
	public void setUsrCache(int chanId,int memberId,String usrId){
		Map<Integer, String> usrMap = memberMap.get(chanId);
		if(usrMap == null)
			usrMap = new LinkedHashMap<Integer, String>();
		usrMap.put(memberId, usrId);
		memberMap.put(chanId, usrMap);
	}
}
