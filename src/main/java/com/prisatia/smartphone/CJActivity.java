/*
 * Base activity for the app's screens. It opens a DatabaseManager in onCreate and closes it in
 * onDestroy, so subclasses must call super.onCreate before they use dbManager. It also supplies
 * shared helpers: a settings menu route, OK and OK/Cancel dialogs, error reporting for transaction
 * replies and exceptions, a barcode-scanner launch and meta-value access. It implements
 * TransactionListener with a success callback that does nothing, which subclasses override. The
 * static loginInfo map is shared by all instances and is handed to GlobalVariable by setLoginInfo.
 */
package com.prisatia.smartphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.DatabaseManager;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.TransactionListener;
import com.prisatia.smartphone.common.Util;

import java.util.HashMap;

public class CJActivity extends FragmentActivity implements TransactionListener
{ 
	protected DatabaseManager dbManager = null;
	/**
	 * Static, so one map is shared by every activity; setLoginInfo does nothing while it is null.
	 */
	public static HashMap loginInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		dbManager = new DatabaseManager(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean bRet = false;
		// The title is lowercased before the compare, so "Setting" or "SETTING" match, but
		// "Settings" does not.
		if ("setting".equals(item.getTitle().toString().toLowerCase()))
		{
			goSetting();
			bRet = true;
		}
		else
		{
			bRet= super.onOptionsItemSelected(item);
		}
		return bRet;
	}
	
	public void goSetting()
	{
		Intent myIntent = new Intent(this, SettingsActivity.class);
		// CLEAR_TOP finishes the activities above an existing SettingsActivity in the task instead
		// of stacking a second copy.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		
        startActivityForResult(myIntent, 0);
	}
	
	public static void ShowOKAlert(Context c, String title, String strMessage, final DialogInterface.OnClickListener listener)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(c).create(); 
		alertDialog.setTitle(title);
		alertDialog.setMessage(strMessage);
		alertDialog.setButton("OK",listener); 
		alertDialog.setIcon(R.drawable.ic_launcher); 
		alertDialog.show();
	}
	
	public static void ShowOKCancelAlert(Context c, String title, String strMessage, final DialogInterface.OnClickListener listener)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(c).create(); 
		alertDialog.setTitle(title);
		alertDialog.setMessage(strMessage);
		alertDialog.setButton("OK",listener); 
		// Both buttons share one listener, which tells them apart by its which argument
		// (BUTTON_POSITIVE for OK, BUTTON_NEGATIVE for Cancel); with a null listener either button
		// just dismisses the dialog.
		alertDialog.setButton2("Cancel",listener);
		alertDialog.setIcon(R.drawable.ic_launcher); 
		alertDialog.show();
	}
	
	public void setCustomTitle(String title)
	{
		getSupportActionBar().setCustomView(R.layout.custom_title);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		TextView tvSubTitle = (TextView) findViewById(R.id.subTitle);
		tvSubTitle.setText(title);
	}

	public void loadDefaultValues() throws Exception
	{

	}
	
	@Override
	public void doAfterTransactionSucceed(Object obj) 
	{}

	@Override
	public void doAfterTransactionFailed(Object obj) 
	{
		HashMap<String, Object> result = (HashMap<String, Object>) obj;
		// Only a reply whose resCode is not "0000" raises the alert, and resMsg must then be
		// present or toString throws.
		if(!"0000".equals(result.get("resCode")))
		{
			ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
		}
	}
	
	public void handleException(Exception ex) 
	{
		// Logs the exception before showing it, with the exception's class name as the dialog
		// title.
		Log.e(this.getClass().getName(), "["+ Util.getMethodName(0) + "]" + ex.getClass().getName() + " : " + ex.getMessage());
		ShowOKAlert(this, ex.getClass().getName(), ex.getMessage(), null);
	}
	
	public void handleAlert(String message)
	{
		// The message serves as both the dialog title and its body.
		ShowOKAlert(this, message, message, null);
	}

	public boolean isInstalledApp(String name) 
    {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try 
        {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and the catch turns that into false.
            ApplicationInfo info = pm.getApplicationInfo(name, 0);
            if(info != null)
            {
            	app_installed = true;
            }
        }
        catch (PackageManager.NameNotFoundException e) 
        {
            app_installed = false;
        }
        return app_installed;
    }
	
	public void callBarCode()
	{
		// When the scanner is missing, a market search for it is opened instead; a scan result
		// comes back through onActivityResult with request code 0.
		if(isInstalledApp("com.google.zxing.client.android"))
		{
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	        startActivityForResult(intent, 0);
		}
	    else
		{
	        Intent i = new Intent(Intent.ACTION_VIEW); 
	        i.setData(Uri.parse("market://search?q=pname:com.google.zxing.client.android"));
	        startActivity(i);        
		}
	}	
	
	public void setLoginInfo() throws Exception
	{
		if(loginInfo != null)
		{
			GlobalVariable.setData(loginInfo);
			// Stores the user ID that GlobalVariable reports after receiving loginInfo, under the
			// meta key LOGIN_ID.
			dbManager.setMetaInfo("LOGIN_ID", GlobalVariable.getUserID());
		}	
	}
	
	public String getMetaInfo(String key)
	{
		// Returns "" rather than null while dbManager has not been created, that is, before
		// onCreate.
		String strRet = "";
		if(dbManager != null)
		{
			strRet = dbManager.getMetaInfo(key);
		}
		
		return strRet;
	}

	@Override
	protected void onDestroy() 
	{
		dbManager.closeDB();
		super.onDestroy();
	}
}
