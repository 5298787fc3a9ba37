/*
 * Holds one eagerly built instance plus static service objects for user, group, sync-directory and
 * voice-sync data, all created during class initialization in declaration order. A caller runs
 * init on the instance with an Android Context, which stores it, sets up the shared database
 * helper and creates the HTTP service. isInited then reports whether a context was stored.
 */
package com.g7.auto.voice.sdk;

import android.content.Context;

import com.g7.auto.voice.sdk.dao.BaseContextDAO;
import com.g7.auto.voice.sdk.dao.G7AutoVoiceDBHelper;
import com.g7.auto.voice.sdk.service.IChanInfoService;
import com.g7.auto.voice.sdk.service.IDataSynDirsService;
import com.g7.auto.voice.sdk.service.IG7AutoVoiceHttpService;
import com.g7.auto.voice.sdk.service.IG7AutoVoiceSynService;
import com.g7.auto.voice.sdk.service.IUsrInfoService;
import com.g7.auto.voice.sdk.service.impl.ChanInfoServiceImpl;
import com.g7.auto.voice.sdk.service.impl.DataSynDirsServiceImpl;
import com.g7.auto.voice.sdk.service.impl.G7AutoVoiceHttpServiceImpl;
import com.g7.auto.voice.sdk.service.impl.G7AutoVoiceSynServiceImpl;
import com.g7.auto.voice.sdk.service.impl.UsrInfoServiceImpl;

public class G7AutoVoiceService {
	private static final String TAG = "G7AutoVoiceService";
	private static Context _context;
	
	public static G7AutoVoiceService I = I();
	
	//用户信息
	public static IUsrInfoService UsrInfoService = IUsrService();
	//群组信息
	public static IChanInfoService ChanInfoService = ChanInfoService();
	//同步树目录信息
	public static IDataSynDirsService DataSynDirsService = DataSynDirsService();
	//语音同步
	public static IG7AutoVoiceSynService VoiceSynService = VoiceSynService();
	
	private static IG7AutoVoiceHttpService httpService;
	
	private G7AutoVoiceService(){};
	
	private static G7AutoVoiceService I(){
		if(I == null)
			synchronized(G7AutoVoiceService.class){
				if(I == null)
					I = new G7AutoVoiceService();
			}
		return I;
	}
	
	/**
	 * Each factory runs during class initialization while _context is still null, so its condition
	 * holds. The implementation is then created under the class lock unless the field already
	 * holds one.
	 */
	private static IUsrInfoService IUsrService(){
		if(I != null || _context == null)
			synchronized(G7AutoVoiceService.class){
				if(UsrInfoService == null)
					UsrInfoService = new UsrInfoServiceImpl();
			}
		return UsrInfoService;
	}
	
	private static IChanInfoService ChanInfoService(){
		if(I != null || _context == null)
			synchronized(G7AutoVoiceService.class){
				if(ChanInfoService == null)
					ChanInfoService = new ChanInfoServiceImpl();
			}
		return ChanInfoService;
	}
	
	private static IDataSynDirsService DataSynDirsService(){
		if(I != null || _context == null)
			synchronized(G7AutoVoiceService.class){
				if(DataSynDirsService == null)
					DataSynDirsService = new DataSynDirsServiceImpl();
			}
		return DataSynDirsService;
	}
	
	private static IG7AutoVoiceSynService VoiceSynService(){
		if(I != null || _context == null)
			synchronized(G7AutoVoiceService.class){
				if(VoiceSynService == null)
					VoiceSynService = new G7AutoVoiceSynServiceImpl();
			}
		return VoiceSynService;
	}
	
	/**
	 * 初始化
	 * @param context
	 * @return 0 on success, 2 when no context is given
	 */
	public synchronized int init(Context context){
		int result = 0;                                  
		// Only the first non-null context is kept and later arguments are ignored. Once a context
		// is stored, a call with null still returns 0.
		if(_context == null){
			if(context == null)
				return 2;
			_context = context;
			//init db
			BaseContextDAO.initDBHelper(G7AutoVoiceDBHelper.getInstance(_context));
		}
		// Reached only once a context is stored, so a first call with null returns 2 without
		// creating the HTTP service.
		if(httpService == null){
			httpService = new  G7AutoVoiceHttpServiceImpl();
		}
		return result;
	}
	
	/**
	 * True after any init call that stored a context.
	 */
	public boolean isInited(){
		return _context != null;
	}
}
