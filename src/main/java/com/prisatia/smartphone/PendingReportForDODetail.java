/*
 * Shows a detail grid for one step of the pending-report drill-down. onCreate reads a row count
 * from the launching Intent. initTableLayout then clears the gridForDODetail table, and
 * setGridData fills a GridPanel with that many generated rows under eight fixed headers. The
 * action bar offers Home, which returns to Main, and Refresh.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GridPanel;

public class PendingReportForDODetail extends FragmentActivity  {
	/**
	 * Number of rows setGridData generates; it stays 0 until onCreate reads the Intent extra.
	 */
	private int centerNo = 0;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any failure in setup, including one thrown by initTableLayout, is only logged at info
    	// level, and the screen stays with whatever was built so far.
    	try{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pending_report_for_do_info);
	               
	        // Defaults to 10 when the extra is absent, as when PendingReportTabActivity.onClick
	        // starts this screen without extras. It must be read before initTableLayout, which
	        // uses it.
	        centerNo = getIntent().getIntExtra("centerNo",10);
	        this.initTableLayout();
	        
	        getSupportActionBar().setSubtitle("Pending Report > By Center > By Area");
			getSupportActionBar().setDisplayShowHomeEnabled(false);
    	}catch(Exception ex){
    		Log.i(this.getClass().getName(),"[" + this.getClass().getName() + "] exception occurred. " + ex.getMessage());
    	}
    }	
        
    @Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		// Item ids 2 and 3 must match the cases in onOptionsItemSelected.
		optionsMenu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
		optionsMenu.add(Menu.NONE, Constants.ICON_MENU_REFRESH, Menu.NONE, "Refresh").setIcon(R.drawable.ico_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(optionsMenu);
	}    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean brtn = true;
		Intent intent;
		switch(item.getItemId()){
		case Constants.ICON_MENU_HOME:
		    intent = new Intent(this, Main.class);
			// With CLEAR_TOP, an existing Main instance in the task is brought forward and the
			// activities above it, this one included, are finished.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		    break;		    
		case Constants.ICON_MENU_CENTER: // select a center
			break;
		case Constants.ICON_MENU_REFRESH: //refresh
			break;
		default:
			brtn = super.onOptionsItemSelected(item);
			break;
		}
		
		return brtn;
	}	
    
    public void initTableLayout() throws Exception {
		TableLayout tl = (TableLayout)findViewById(R.id.gridForDODetail);
		// Clearing first means a second call rebuilds the table instead of appending to it.
		tl.removeAllViews();
	
		String[] headers = {"Division","Center","Area","DO No","Issue Date","Delivery Date","Qty","CBM"};
		setGridData(tl, headers);
	}
	private void setGridData(TableLayout tl, String[] headers) throws Exception {
		GridPanel grid = new GridPanel(tl, this);
		grid.setBodyColor("#DBE5E4", "#000000", "#DBE5E4");
		grid.setHeader(headers, "#1F485A", "#FFFFFF");
		
		// Each cell is its header text plus the row index, so with centerNo 10 the rows run
		// "Division0" to "Division9". A centerNo of 0 or less adds no rows.
		for( int i=0; i<centerNo; i++ ){
			grid.addGridData(new String[] {"Division" + i, "Center" + i, "Area" + i, "DO No" + i, "Issue Date" + i, "Delivery Date" + i, "Qty" + i, "CBM" + i});
		}		

		grid.executeGrid();
	}
}
