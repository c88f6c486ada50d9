/*
 * Shows the pending-report summary by center as three tables, gridNoOfDO, gridCBMOfDO and
 * gridQtyOfDO. All three use the same eight headers and the same three generated rows. Every grid
 * is given this activity as its click listener, so any click a grid reports opens
 * PendingReportForDODetail. The action bar adds Home, Refresh and a "Select a center" submenu
 * holding nine center names.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.support.v4.view.SubMenu;
import android.view.View;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GridPanel;

import java.util.ArrayList;

public class PendingReportTabActivity extends CJActivity implements android.view.View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// initTableLayout runs last, so the subtitle and home settings are already applied if it
    	// throws. The exception is only printed.
    	try{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pending_report_by_area);
	        
	        getSupportActionBar().setSubtitle("Pending Report > By Center");
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			
			this.initTableLayout();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		optionsMenu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
		optionsMenu.add(Menu.NONE, Constants.ICON_MENU_REFRESH, Menu.NONE, "Refresh").setIcon(R.drawable.ico_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		// Id 6 is the submenu's own id and is matched by an empty case in onOptionsItemSelected.
		SubMenu submenuCenter = optionsMenu.addSubMenu(Menu.NONE, Constants.ICON_MENU_CENTER, Menu.NONE, "Select a center");
    	submenuCenter.add("SUN1");
    	submenuCenter.add("SUN2");
    	submenuCenter.add("SUN3");
    	submenuCenter.add("SUN4");
    	submenuCenter.add("SUN5");
    	submenuCenter.add("SUN6");
    	submenuCenter.add("SUN7");
    	submenuCenter.add("SUN8");
    	submenuCenter.add("SUN9");
    	    	
    	// getItem returns the menu item that represents the submenu itself, so the icon and
    	// action-bar placement apply to the submenu button and not to the center entries.
    	MenuItem mitem = submenuCenter.getItem();
    	mitem.setIcon(R.drawable.ico_building);
    	mitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	    	    		    		    		    		    	
		return super.onCreateOptionsMenu(optionsMenu);
		
	}   
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean brtn = true;
		Intent intent;
		switch(item.getItemId()){
		case Constants.ICON_MENU_HOME:
		    intent = new Intent(this, Main.class);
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
		TableLayout tl = (TableLayout)findViewById(R.id.gridNoOfDO);
		tl.removeAllViews();
	
		// One list is built and the same object is passed to all three grids, so they show
		// identical rows.
		ArrayList<String[]> data = new ArrayList<String[]>(); 
		for( int i=0; i<3; i++ ){
			// Row i yields cells such as "SUN1", "Total1", "Area1" and so on for i = 1, with the
			// header text followed by a number.
			data.add(new String[] {"SUN" + i, "Total" + i, "Area" + i, "Pending" + i, "Processing" + i, "GI" + i, "Closed" + i, "Ratio(%)" + i});
		}		

		String[] headers = {"Center","Total","Area","Pending","Processing","GI","Closed","Ratio(%)"};
		setGridData(tl, headers, data);
		
		// The tl variable is reused. Each table is cleared just before its own grid is built, so a
		// rebuild never stacks rows.
		tl = (TableLayout)findViewById(R.id.gridCBMOfDO);
		tl.removeAllViews();		
		setGridData(tl, headers, data);
		
		tl = (TableLayout)findViewById(R.id.gridQtyOfDO);
		tl.removeAllViews();		
		setGridData(tl, headers, data);
		
	}
	/**
	 * Returns the configured grid, although the callers in this file do not use it.
	 */
	private GridPanel setGridData(TableLayout tl, String[] headers, ArrayList<String[]> data ) throws Exception {
		GridPanel grid = new GridPanel(tl, this);
		// Registering this activity here is what routes grid clicks to onClick.
		grid.setOnClickListener(this);		
		grid.setBodyColor("#DBE5E4", "#000000", "#DBE5E4");
		grid.setHeader(headers, "#1F485A", "#FFFFFF");
		grid.setColumnType(0, GridPanel.GridColumnType.LINK, false);
		
		for( int i=0; i<data.size(); i++ ){
			grid.addGridData(data.get(i));
		}		

		// Called only after the colors, header and all rows are set, the same order the detail
		// screen uses.
		grid.executeGrid();
		
		return grid;
	}
	/**
	 * Ignores which grid, row or view was clicked and always opens the detail screen with no
	 * extras, so that screen falls back to its default row count. Request code 0 is passed to
	 * startActivityForResult.
	 */
	@Override
	public void onClick(View v) {
				
		Intent myIntent = new Intent(this, PendingReportForDODetail.class);
		startActivityForResult(myIntent, 0);		
	}
}
