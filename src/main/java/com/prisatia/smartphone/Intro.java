/*
 * Splash screen that waits about a second on a background thread, then opens Main and closes
 * itself.
 */
package com.prisatia.smartphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.R;

public class Intro extends Activity implements Runnable {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.intro);

		new Thread(this).start();
	}
	
	@Override
	protected void onRestart() {
		// Close the intro screen when it is returned to
		super.finish();
		super.onRestart();
	}

	@Override
	public void run() {   
        try{
        	// After one second, Main is opened, or brought forward if it is already running, and
        	// this screen finishes so Back does not return to it. Nothing opens when Back already
        	// closed the splash.
        	Thread.sleep(1000);
        	if (isFinishing()) return;
        	Intent intent = new Intent(this, Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);		
			startActivityForResult(intent, 0);
			finish();			
        }catch(Exception ex){
        	Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "]error occurred during calling Main screen:" + ex.getMessage());
        }
	}
}
