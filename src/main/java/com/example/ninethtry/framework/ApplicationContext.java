/*
 * Process-wide Application subclass that serves as a singleton registry. It tracks live
 * BaseActivity instances, answers whether the app's process is in the foreground, and holds a
 * received-message service Intent and a push user id for other screens. BaseActivity registers
 * itself here in onCreate and unregisters in onDestroy. exitApplication uses the registry to
 * finish every tracked screen and then end the process.
 */
package com.example.ninethtry.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 全局变量传递
 */
public class ApplicationContext extends Application {

	/**
	 * Set in onCreate to the system-created object. Before that, getInstance fills it with a plain
	 * object built with new.
	 */
	private static ApplicationContext instance;
	/**
	 * Keyed by class name, so each Activity class holds at most one entry. Registering a second
	 * instance of the same class replaces the first.
	 */
	private Map<String,BaseActivity> activityMap;//所有的Activity
	private Intent recivedMessageService;
	private String pushBaiduUserId;
	
	/**
	 * activityMap is always null here, so every instance gets its own empty map.
	 */
	public ApplicationContext(){
		if(activityMap == null){
			activityMap = new HashMap<String,BaseActivity>();
		}
	}
	//取得单例模式
	public static synchronized ApplicationContext getInstance(){
		if( null == instance ){
			instance = new ApplicationContext();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces any instance getInstance created earlier, so later callers reach the
		// framework-managed Application.
		instance = this;
	}
	
	//应用是否在前台运行
	public boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // Counts only a process whose name equals this package and whose importance is
            // foreground. Another process of the same app does not match.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
	
	//添加Activity
	public void addActivity(BaseActivity activity){
		activityMap.put(activity.getClass().getName(), activity);
	}
	
	//关闭Activity
	public void closeActivity(BaseActivity activity) {
		// Identity check: when an older screen is destroyed after a newer instance of the same
		// class replaced it, the newer entry stays registered.
		if (activityMap.get(activity.getClass().getName()) == activity) {
			activityMap.remove(activity.getClass().getName());
		}
    }
	
	//获取Activity
	public BaseActivity getActivity(Class clazz){
		return activityMap.get(clazz.getName());
    }
  
	//退出项目
	public void exitApplication() {
		// Exceptions from finishing screens are printed, and System.exit(0) in finally still runs,
		// so the process always ends.
		try {
	        Set<String> set = activityMap.keySet();
	        for(String key : set){
	        	BaseActivity activity = activityMap.get(key);
	        	if(activity!=null){
	        		activity.finish();	
	        	}
	        }
        } catch (Exception ex) {
	        ex.printStackTrace();
        }finally{
				System.exit(0);
		}
	}
    
    public Intent getRecivedMessageService() {
		return recivedMessageService;
	}

	public void setRecivedMessageService(Intent recivedMessageService) {
		this.recivedMessageService = recivedMessageService;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only a hint to the runtime; collection is not guaranteed.
		System.gc();
	}

	public String getPushBaiduUserId() {
		return pushBaiduUserId;
	}

	public void setPushBaiduUserId(String pushBaiduUserId) {
		this.pushBaiduUserId = pushBaiduUserId;
	}
}
