/*
 * Shows a settings screen whose spinners choose the server, country, contact and warehouse, and
 * saves each choice into dbManager meta info under SERVER_URL, SUBSIDIARY, CONTACT_ID and
 * WAREHOUSE. onCreate sets up the action bar title, then loadDefaultValues fills the server and
 * country spinners and preselects them from the stored values. Every spinner reports to the single
 * onItemSelected handler, which tells them apart by view id. Picking a country maps it to a
 * subsidiary and refills the contact and warehouse spinners from GlobalVariable for that
 * subsidiary.
 */
package com.prisatia.smartphone;

import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GlobalVariable;

import java.util.HashMap;

public class SettingsActivity extends CJActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Shared across instances; initialize() resets it to null.
	 */
	static HashMap<String, Object> settingsResponse;

	/**
	 * Country spinner position that matches the stored SUBSIDIARY, used to preselect the country
	 * on load.
	 */
	private int nSelectedCountryIndex = 0;

	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		// Any setup failure is only logged, so the screen can end up partly built.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.settings);
	
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			
			getSupportActionBar().setCustomView(R.layout.custom_title);
			this.setCustomTitle("Setting");
			
			this.initTableLayout();
	        
	        // Defaults are loaded first, so restoreUserData runs against spinners that are already
	        // filled.
	        this.loadDefaultValues();
			this.restoreUserData();
		}catch(Exception ex){
			Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + ex.getMessage());
		}
	}

	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void loadDefaultValues()  throws Exception {
		super.loadDefaultValues();
		// These labels are compared with the stored SERVER_URL, and a chosen label is saved back
		// as SERVER_URL.
		String[] availableServers = new String[]{"LIVE", "TEST"};		
		int i;
		
		LinearLayout layoutCountry = (LinearLayout)this.findViewById(R.id.layoutCountry);
		Spinner spServer = (Spinner)this.findViewById(R.id.spServer);
		
		if(availableServers.length > 0) {			
			// The loop stops at the matching label, or leaves i equal to the length when nothing
			// matches. For example, a stored "TEST" gives i = 1, while an unknown value gives i =
			// 2, which is reset to 0 below.
			for(i = 0; i < availableServers.length; i++)
				if(availableServers[i].equals(dbManager.getMetaInfo("SERVER_URL")))
					break;
					
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
		        android.R.layout.simple_spinner_item, availableServers);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		    spServer.setAdapter(adapter);
		    spServer.setOnItemSelectedListener(this);
		    
		    if(i == availableServers.length)
		    	i= 0;
		    
		    // Position 0 is the spinner's default, so only a later entry needs an explicit
		    // selection.
		    if(i > 0)
		    	spServer.setSelection(i, false);
		}else{
			layoutCountry.setVisibility(View.GONE);
		}
		
		// GlobalVariable turns the stored subsidiary into a position in its country list.
		nSelectedCountryIndex = 
	    		GlobalVariable.getCountryIndexWithSubsidiary(
	    				dbManager.getMetaInfo("SUBSIDIARY"));
	    
		Spinner spCountry = (Spinner)this.findViewById(R.id.spCountry);

		String[] aAvailableCountryNames = GlobalVariable.getCountryNames();
		LinearLayout layoutWarehouse = (LinearLayout)this.findViewById(R.id.layoutWarehouse);
		
		if(aAvailableCountryNames.length > 0) {
		    layoutWarehouse.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
	        android.R.layout.simple_spinner_item, aAvailableCountryNames);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spCountry.setAdapter(adapter);
		    // The listener is attached before the selection is set, so the preselected country
		    // reaches onItemSelected, which fills the contact and warehouse spinners.
		    spCountry.setOnItemSelectedListener(this);
		    
		    // find out subsidiary id of current user.
		    spCountry.setSelection(nSelectedCountryIndex, true);
	    }else{
	    	layoutWarehouse.setVisibility(View.GONE);
	    }
		
 	    Spinner spWarehouse = (Spinner)this.findViewById(R.id.spWareHouse);
	    // The warehouse spinner gets only its listener here; its items are filled when a country
	    // is selected.
	    spWarehouse.setOnItemSelectedListener(this);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the id that onOptionsItemSelected checks for the Home action.
		MenuItem mi = menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home");
		mi.setIcon(R.drawable.ico_home);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn = true;

		switch(item.getItemId()) {
		case Constants.ICON_MENU_HOME:
			// Home closes this screen instead of starting a new one.
			this.finish();
			break;
		default:
			// Other ids go to the base class, and its result is returned.
			bReturn = super.onOptionsItemSelected(item);
		}

		return bReturn;
	}

	private void saveUserData() {
	}


	private void restoreUserData() {
	}

	public void initTableLayout() throws Exception{
	}
	
	public void onClick(View v) {
	}
	
	public void doAfterTransactionSucceed(Object obj){
		try {
			// job after transaction succeed.
			super.doAfterTransactionSucceed(obj);
		} catch(Exception ex) {
			// A failure in the base handling goes to handleException instead of propagating.
			handleException(ex);
		}
	}

	public static void initialize() {
		settingsResponse = null;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		try {
  			// One handler serves all four spinners, so the parent's view id decides which setting
  			// changes.
  			if(parent.getId() == R.id.spCountry){
				Spinner spCountry = (Spinner)parent;
				String strSelectedCountry = spCountry.getSelectedItem().toString();
				// The country name is mapped to a subsidiary number and stored at once, before the
				// dependent lists are rebuilt.
				String strSubsidiary = GlobalVariable.getSubsidiaryNoWithCountryName(strSelectedCountry);
				                      
				dbManager.setMetaInfo("SUBSIDIARY", strSubsidiary);
				
				Spinner spContact = (Spinner) findViewById(R.id.spContact);
				spContact.setOnItemSelectedListener(this);
				
				// A null or empty contact list hides the contact row.
				String[] aAvailableContactIDs = GlobalVariable.getContactIDsWithSubsidiary(strSubsidiary, true);
	
				LinearLayout layoutContact = (LinearLayout)this.findViewById(R.id.layoutContact);
				
			    if(aAvailableContactIDs != null && aAvailableContactIDs.length > 0) {
				    layoutContact.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
			      	android.R.layout.simple_spinner_item, aAvailableContactIDs);
		
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				    spContact.setAdapter(adapter);
				    
				    // Reselects the stored CONTACT_ID if it is in the new list; otherwise the
				    // spinner stays on its first entry.
				    for(int i = 0; i < adapter.getCount(); i++)
					    if(dbManager.getMetaInfo("CONTACT_ID").equals(adapter.getItem(i))){
					    	spContact.setSelection(i, false);
					    	break;
					    }		
			    }else{
			    	layoutContact.setVisibility(View.GONE);
			    }
	
				String[] aAvailableCenterNames = 
						GlobalVariable.getCenterNamesWithSubsidiary(strSubsidiary);
	
				LinearLayout layoutWarehouse = (LinearLayout)this.findViewById(R.id.layoutWarehouse);
				
			    if(aAvailableCenterNames != null && aAvailableCenterNames.length > 0) {
			    	layoutWarehouse.setVisibility(View.VISIBLE);
					Spinner spWarehouse = (Spinner)this.findViewById(R.id.spWareHouse);

			    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
			      	android.R.layout.simple_spinner_item, aAvailableCenterNames);
		
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				    spWarehouse.setAdapter(adapter);
				    
				    // Same reselection as for contacts, matched against the stored WAREHOUSE
				    // value.
				    for(int i = 0; i < adapter.getCount(); i++)
					    if(dbManager.getMetaInfo("WAREHOUSE").equals(adapter.getItem(i))){
					    	spWarehouse.setSelection(i, false);
							break;
					    }
			    }else{
			    	layoutWarehouse.setVisibility(View.GONE);
			    }
			}else if(parent.getId() == R.id.spServer){
				Spinner sp = (Spinner)parent;
				
				// The empty-adapter check skips saving when there is no item to read.
				if(sp.getAdapter().getCount() > 0)
					dbManager.setMetaInfo("SERVER_URL", sp.getSelectedItem().toString());
				
			}else if(parent.getId() == R.id.spContact){
				Spinner sp = (Spinner)parent;
				
				if(sp.getAdapter().getCount() > 0)
					dbManager.setMetaInfo("CONTACT_ID", sp.getSelectedItem().toString());
				
			}else if(parent.getId() == R.id.spWareHouse){
				Spinner sp = (Spinner)parent;
				
				if(sp.getAdapter().getCount() > 0)
					dbManager.setMetaInfo("WAREHOUSE", sp.getSelectedItem().toString());
			}
		}catch(Exception ex) {
			// The message is printed to stdout and the exception is also passed to
			// handleException.
			System.out.println("ex:"+ex.getMessage());
			handleException(ex);
		}
	}

	/**
	 * Stored values are left unchanged when nothing is selected.
	 */
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	
}
