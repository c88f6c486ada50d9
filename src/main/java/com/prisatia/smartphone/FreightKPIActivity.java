/*
 * Shows a table of freight KPIs for the current user, one row per KPI with an average and twelve
 * monthly values. onResume sends a "GetFreightKPI" request only when no reply is cached in the
 * static kpiResponse; otherwise it redraws the cached reply. Refresh clears the cache to force a
 * new request. The reply handler fills the grid, shades each average cell and marks months below
 * the average in red.
 */
package com.prisatia.smartphone;

import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.widget.TableLayout;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionManager;
import com.prisatia.smartphone.common.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class FreightKPIActivity extends CJActivity {
	GridPanel gridKPI;
	/**
	 * Holds the last successful reply and is shared by all instances. Returning to the screen
	 * sends no new request until Refresh or initialize clears it.
	 */
	static HashMap<String, Object> kpiResponse = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.feight_kpi);
			this.loadDefaultValues();
			this.initTableLayout();		

			getSupportActionBar().setDisplayShowHomeEnabled(false);
			this.setCustomTitle("Freight KPI");				
		}catch(Exception e){
        	Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + e.getMessage());
        }
	}
	
	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi;
		mi = menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home");
		mi.setIcon(R.drawable.ico_home);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);    		

		mi = menu.add(Menu.NONE, Constants.ICON_MENU_REFRESH, Menu.NONE, "Refresh");
		mi.setIcon(R.drawable.ico_search);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);    		
		
		return super.onCreateOptionsMenu(menu);	
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		
		try{
			// Id 2 closes the screen and id 3 drops the cache and requests again. Id 1 is consumed
			// with no action, and other ids go to the superclass.
			switch (item.getItemId()) {
			case 1:
				bRet = true;
				break;	

			case Constants.ICON_MENU_HOME:
				finish();
				bRet = true;
				break;				
		
			case Constants.ICON_MENU_REFRESH:					
				FreightKPIActivity.kpiResponse = null;
				inquiryTransaction();
				bRet = true;
				break;	
			
			default:
				bRet = super.onOptionsItemSelected(item);
			}
		
		}catch(Exception ex){
			Toast.makeText( this, ex.getMessage(), Toast.LENGTH_LONG ).show();
		}		
    	return bRet; 
	}
	
	public void initTableLayout() throws Exception{			
		TableLayout tl = (TableLayout) findViewById(R.id.gridFreightKPI);	
		tl.removeAllViews();
		
		String[] headers = { "Contact", "KPI", "Avg", "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC", "KPI Desc" };		
		ArrayList<String[]> data = new ArrayList<String[]>(); 
		
		gridKPI = GridPanel.getNewGrid(tl, this, null, new String[]{"#F9C865","#000000"}, new String[] { "#ffffff", "#000000",
				"#ffffff" }, headers, data);

        // Covers indexes 2 to 14, Avg through DEC, so Contact, KPI and the trailing KPI Desc stay
        // left-aligned.
        for (int i = 2; i < headers.length - 1; i++) {
        	gridKPI.setColumnTextAlignment(i, GridPanel.GridColumnTextAlignment.RIGHT);
        }
		
        gridKPI.setInnerBorder(1);
        gridKPI.setOuterBorder(2);
        
        gridKPI.setHeaderTextSize(10);
        gridKPI.setBodyTextSize(10);
        gridKPI.setCellHeight(30);
        

        gridKPI.setBorderColor("#000000");
        gridKPI.setInnerBorderPosition(GridPanel.INNER_BORDER_VERTICAL | GridPanel.INNER_BORDER_HORIZONTAL);
        gridKPI.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
        gridKPI.reload();
	}	
	
	/**
	 * The grid is emptied before the request, so old figures are not shown while the reply is
	 * awaited. The only parameter sent is the user ID.
	 */
	private void inquiryTransaction() throws Exception {
		gridKPI.removeAllItems();
		gridKPI.reload();
		
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("userID", GlobalVariable.getUserID());
		
		TransactionManager.execTrans(this, this, "GetFreightKPI", hash);				
	}	
	
	@Override
	protected void onResume() {
		try{
			super.onResume();
			
			// A cached reply is redrawn by passing null; without one, a fresh request is sent.
			if (kpiResponse != null)
				this.doAfterTransactionSucceed(null);
			else
				inquiryTransaction();
			
		}catch(Exception ex){
			Toast.makeText( this, ex.getMessage(), Toast.LENGTH_LONG ).show();
		}
	}	
	
	@Override
	public void doAfterTransactionSucceed(Object obj){	
		try{    		
			super.doAfterTransactionSucceed(obj);
	    	
			HashMap<String, Object> result;
			// The argument is read only when nothing is cached, and it then becomes the cache.
			if (kpiResponse != null)
				result = kpiResponse;
			else{
				result = (HashMap<String, Object>)obj;
				kpiResponse = result;
			}
			
			if ("0000".equals(result.get("resCode"))){
				//Show Info								
				gridKPI.removeAllItems();
				
				// Months arrive under the keys "01" to "12" and fill the JAN to DEC columns.
				// Numbers pass through Util.getIntString.
				ArrayList<HashMap<String, Object>> freightKPIListAR = (ArrayList<HashMap<String, Object>>)result.get("freightKPIList");
				for (int i=0; i<freightKPIListAR.size(); i++){
					HashMap<String, Object> freightKPI = freightKPIListAR.get(i);
					
					String[] record = {freightKPI.get("CONTACT_ID").toString(), 
										Util.getString(freightKPI.get("KPI_SHORT_NAME")), 							
										Util.getIntString(freightKPI.get("AVG")),
										Util.getIntString(freightKPI.get("01")), Util.getIntString(freightKPI.get("02")), 
										Util.getIntString(freightKPI.get("03")), Util.getIntString(freightKPI.get("04")), 
										Util.getIntString(freightKPI.get("05")), Util.getIntString(freightKPI.get("06")), 
										Util.getIntString(freightKPI.get("07")), Util.getIntString(freightKPI.get("08")), 
										Util.getIntString(freightKPI.get("09")), Util.getIntString(freightKPI.get("10")), 
										Util.getIntString(freightKPI.get("11")), Util.getIntString(freightKPI.get("12")), 
										Util.getString(freightKPI.get("KPI_NAME"))};
					
					gridKPI.addGridData(record);
				}			
				
				gridKPI.reload();		
				
				// Highlight monthly values that fall below the average
				for (int i=0; i<gridKPI.getRowCount(); i++){
					
					GridPanel.GridRow gr = gridKPI.getRow(i);
					GridPanel.GridCell gcAvg = gr.getCell("Avg");
					gcAvg.setBackgroundColor("#d3d3d3");
					
					// Compares each column from JAN up to, but not including, the last column with
					// Avg as integers. With Avg 80, a month of 75 turns red, while 80 or 85 is
					// left as it is.
					for ( int j = 3; j<gridKPI.getColumnCount()-1; j++) {
						GridPanel.GridCell gc = gr.getCell(j);
						
						if (Util.getIntValue(gcAvg.getData()) > Util.getIntValue(gc.getData())){
							gc.setTextColor("#ff0000");
						}
					}				
				}			
			}else{
				// Any code other than "0000" shows "resMsg" in an alert and is not kept, so the
				// next resume asks again.
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);					
				kpiResponse = null;
			}									
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void doAfterTransactionFailed(Object obj){
		super.doAfterTransactionFailed(obj);
	}
	
	/**
	 * Clears the cached reply, so the next onResume sends a new request.
	 */
	public static void initialize() {
		kpiResponse = null;
	}	
}
