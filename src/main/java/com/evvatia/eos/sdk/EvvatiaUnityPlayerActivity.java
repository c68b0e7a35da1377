/*
 * Unity player activity that forwards its lifecycle, activity-result, permission, configuration,
 * new-intent and focus callbacks to the ApiCommon singleton once the Unity base class has handled
 * them. Each override calls super first, so the Unity player sees every event before the SDK does,
 * and the activity itself is passed wherever the ApiCommon method takes it. The bundle given to
 * onCreate is also kept in a public field for other code to read.
 */
package com.evvatia.eos.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvovex.sdk.ApiCommon;
import com.unity3d.player.UnityPlayerActivity;

public class EvvatiaUnityPlayerActivity extends UnityPlayerActivity {
	public Bundle savedInstanceState = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate, so the field is already set for any code that runs during
		// the base class's creation; it is null on a fresh start with no saved state.
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		
	}
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // There is no @Override annotation, but the signature matches Activity.onActivityResult,
        // so it still overrides it and receives results of activities started from here.
        ApiCommon.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        ApiCommon.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        ApiCommon.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        ApiCommon.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
    	super.onPause();
        ApiCommon.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ApiCommon.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
        ApiCommon.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
    	super.onResume();
        ApiCommon.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        ApiCommon.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
    	super.onStart();
        ApiCommon.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
    	super.onStop();
        ApiCommon.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
        ApiCommon.getInstance().onWindowFocusChanged(hasFocus);
    }
}
