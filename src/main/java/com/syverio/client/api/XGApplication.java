/*
 * Forwards the application's attach, create and terminate lifecycle events to the SYVERIO
 * singleton, each after the framework's own handling, and also initializes Matrix in onCreate
 * after SYVERIO has received the create event.
 */
package com.syverio.client.api;

import android.app.Application;
import android.content.Context;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class XGApplication extends Application{
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		SYVERIO.getInstance().onApplicationAttachBaseContext(base);
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		SYVERIO.getInstance().onApplicationCreate(this.getApplicationContext());
		Matrix.initInApplication(this);		
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();	
		SYVERIO.getInstance().onApplicationTerminate(this.getApplicationContext());
	}
}
