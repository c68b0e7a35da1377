/*
 * Forwards SDK entry points and Android lifecycle callbacks from one shared instance to an
 * ICommonApi implementation chosen at runtime. The implementation's class name is read from the
 * application's manifest meta-data under CommonApiClassKey. Its static getInstance is invoked by
 * reflection and the result is cached. A Context must arrive first through onAppAttachBaseContext
 * or onAppCreate. Until then, or while lookup fails, each call is silently dropped, and lookup is
 * retried on the next call.
 */
package com.solvovex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.solvovex.sdk.callback.ICommonAgreementCallback;
import com.solvovex.sdk.callback.ICommonApi;
import com.solvovex.sdk.callback.ICommonSDKCallBack;

import java.lang.reflect.Method;

public class ApiCommon implements ICommonApi {
	
//	横屏
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
//	竖屏
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
//	自适应
	public static final int SCREEN_ORIENTATION_AUTO = 2;

	/**
	 * Created eagerly at class load, so getInstance never returns null and all callers share the
	 * same cached context and implementation.
	 */
	private static ApiCommon mApiCommon = new ApiCommon();
	public static ApiCommon getInstance(){
		return mApiCommon;
	}
	
	/**
	 * Manifest meta-data name whose string value must be the fully qualified name of the
	 * implementing class.
	 */
	private static String ApiClassKey = "CommonApiClassKey";
	/**
	 * Set only by the two application callbacks; getApiClass cannot resolve anything while it is
	 * null.
	 */
	private Context mContext;
	/**
	 * Cached implementation. It stays null until one lookup succeeds, after which the manifest is
	 * never read again.
	 */
	private ICommonApi mApi;
	
	
	@Override
	public void setScreenOrientation(int screenOrientation) {
		// Same pattern in every forwarding method: resolve, or reuse, the implementation and call
		// it only when non-null, so calls made before setup have no effect and are not queued.
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.setScreenOrientation(screenOrientation);
		}
	}

	@Override
	public void onAppCreate(Application application) {
		// The context is stored before getApiClass runs, so the very first lookup can read the
		// manifest.
		this.mContext = application;

		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onAppCreate(application);
		}
	}
	
	@Override
	public void onAppAttachBaseContext(Application application, Context baseContext) {
		if(application != null){
			this.mContext = application;
		}
		// When both are given, baseContext overwrites application and becomes the context used for
		// lookup.
		if(baseContext != null){
			this.mContext = baseContext;
		}
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onAppAttachBaseContext(application, baseContext);
		}
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// Only this method and showAgreement skip forwarding for a null activity; the other
		// Activity-taking methods pass null through to the implementation.
		if(activity != null){
			ICommonApi iApi = getApiClass();
			if(iApi != null){
				iApi.onCreate(activity, savedInstanceState);
			}
		}
	}
	
	@Override
	public void showAgreement(Activity activity, ICommonAgreementCallback callBack) {
		if(activity != null){
			ICommonApi iApi = getApiClass();
			if(iApi != null){
				iApi.showAgreement(activity, callBack);
			}
		}
	}

	@Override
	public void initSDK(Activity activity, Bundle savedInstanceState, ICommonSDKCallBack callBack) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.initSDK(activity, savedInstanceState, callBack);
		}
	}

	@Override
	public void exit(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.exit(activity);
		}
	}
	
	@Override
	public void pay(Activity activity, CommonPayParams params) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.pay(activity, params);
		}
	}

	@Override
	public void reportUserInfo(Activity activity, CommonUserExtraBean userExtraBean) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.reportUserInfo(activity, userExtraBean);
		}
	}

	@Override
	public void onStart(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onStart(activity);
		}
	}

	@Override
	public void login(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.login(activity);
		}
	}

	@Override
	public void showFloatView() {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.showFloatView();
		}
	}

	@Override
	public void hideFloatView() {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.hideFloatView();
		}
	}

	@Override
	public void logout(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.logout(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onPause(activity);
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onResume(activity);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onNewIntent(intent);
		}
	}

	@Override
	public void onStop(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onStop(activity);
		}
	}
	
	@Override
	public void onDestroy(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onDestroy(activity);
		}
	}

	@Override
	public void onRestart(Activity activity) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onRestart(activity);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ICommonApi iApi = getApiClass();
		if(iApi != null){
			iApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	

	/**
	 * Returns the cached implementation, or tries to load it. A missing context, an empty class
	 * name, or any exception yields null without caching, so the whole lookup repeats on the next
	 * call.
	 */
	private ICommonApi getApiClass(){
		ICommonApi api = null;
		
		if(mApi != null){
			api = mApi;
		}else {
			if(mContext != null){
				try {
					PackageManager pm = mContext.getPackageManager();
					ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
					// ai.metaData is null when the application declares no meta-data. The
					// getString call below then throws NullPointerException, which the catch below
					// absorbs.
					Bundle metaData = ai.metaData;
					String ApiClass = metaData.getString(ApiClassKey);
					if (!TextUtils.isEmpty(ApiClass)) {
						Class<?> clazz = Class.forName(ApiClass);
						// getDeclaredMethod finds only a no-argument getInstance declared directly
						// on that class, not one inherited from a superclass.
						Method m = clazz.getDeclaredMethod("getInstance");
						// getInstance is called as a static method, hence the null receiver.
						// A result that does not implement ICommonApi throws ClassCastException,
						// which is caught, leaving mApi null.
						mApi = (ICommonApi) m.invoke(null);
						api = mApi;
					}
				} catch (Exception e) {
					// Any failure is only printed. mApi stays null, so the next forwarded call
					// repeats the lookup.
					e.printStackTrace();
				}
			}
		}
		return api;
	}
	
}
