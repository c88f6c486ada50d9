/*
 * Shows a port (POD) search screen that queries a paged list by name, shows the results in a
 * two-column grid, and hands the chosen port back to the launching screen. The search menu item
 * fills inquiryParam and runs the "GetPODList" transaction through TransactionManager. The success
 * callback caches the response in the static podResponse, rebuilds the grid and then sets the
 * paging buttons from the page numbers the response reports. The paging buttons step pageNum and
 * query again, and tapping a row reads that row from the cached response and finishes with its
 * number and name. Because pageNum and podResponse are static, they outlive a single activity
 * instance, which lets onResume redraw the last result without a new query.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PODInquiryActivity extends CJActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	/**
	 * Zero-based page index sent with every query; doThePaging overwrites it with the page number
	 * the response reports.
	 */
	private static int pageNum = 0;
	private static int totalNumOfPages;	
    GridPanel grdPodList;
    HashMap<String, Object> inquiryParam = null;
	/**
	 * Last successful response; null means a fresh result is expected, and non-null lets onResume
	 * and row clicks reuse it.
	 */
	static HashMap<String, Object> podResponse;

    public PODInquiryActivity() {
    	inquiryParam = new HashMap<String, Object>();
    }

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
        	super.onCreate(savedInstanceState);
        	this.setContentView(R.layout.pod_inquiry);        	
            
        	loadDefaultValues();
	            
            //Initialize table layout
            initTableLayout();
            
            //Set up title bar
            getSupportActionBar().setDisplayShowHomeEnabled(false); 
            setCustomTitle("POD Inquiry");
        }
        catch (Exception e) {
        	Log.i(getClass().getName(), "[" + getClass().getName() + "] exception occurred. " + e.getMessage());
        }        
    }
    
    @Override
	public void loadDefaultValues() throws Exception {
    	super.loadDefaultValues();
    	
    	//Paging button click event
		Button btnPrevious = (Button)findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(this);		
		
		Button btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);		
	}    
    
    @Override
    protected void onResume() {
    	try {
    		super.onResume(); 
    		       			
			//Check if response message exist
			if (podResponse != null) {
				// The null argument is ignored because doAfterTransactionSucceed prefers the
				// cached podResponse, so the grid is rebuilt from memory.
				doAfterTransactionSucceed(null);
			}			
    	}
    	catch (Exception e) {}    
    }    
    
	/**
	 * <pre>
     * onCreateOptionsMenu - Add the search menu item
     * </pre>
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 4 is the value matched in onOptionsItemSelected.
        menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search")
        		 .setIcon(R.drawable.ico_search)
        		 .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * <pre>
     * onOptionsItemSelected - Option menu click event
     * </pre>
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
			case Constants.ICON_MENU_SEARCH:				
				// Resetting the page and clearing the cache makes the success callback take the
				// new result and start from the first page.
				pageNum = 0;
				podResponse = null;
				EditText edtPortName = (EditText)findViewById(R.id.edtPortName);				
				// The port number is left empty, so the search is by name, scoped to the
				// subsidiary stored in the local meta info.
				inquiryParam.put("podNo", "");
				inquiryParam.put("podName", edtPortName.getText().toString());
				inquiryParam.put("subsidiary", dbManager.getMetaInfo("SUBSIDIARY"));
				inquiryTransaction();
				return true;
        }	
		return super.onOptionsItemSelected(item);
	}
    
    
    /**
	 * <pre>
	 * onItemSelected() - When an item in spinner is selected call spinner listener
	 * </pre>
	 */
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos, long id){
		try{
			Spinner spWareHouse = (Spinner)findViewById(R.id.spWareHouse);
			// The contact list is rebuilt from whichever warehouse is now selected, replacing the
			// spinner's previous adapter.
			String[] contactNames = GlobalVariable.getContactNamesWithCenterName(spWareHouse.getSelectedItem().toString());
			
			Spinner spContact = (Spinner)findViewById(R.id.spContact);			
			ArrayAdapter<String> contactAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, contactNames);
			// Specify the layout to use when the list 
			// of choices appears
			contactAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Apply the adapter to the spinner		
			spContact.setAdapter(contactAdapter);			
		}
		catch( Exception ex ){
			ShowOKAlert(this, "Error", ex.getMessage(), null);
		}		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * <pre>
	 * initTableLayout - Initialize table layout
	 * </pre>
	 * @throws Exception
	 */
	public void initTableLayout() throws Exception {		
		//Build table headers
		TableLayout tl = (TableLayout) findViewById(R.id.gridPod);
		tl.removeAllViews();
		// Rows added later must keep this column order: number first, then name.
		String[] headers = new String[] { "Port No", "Port Name"};
		ArrayList<String[]> data = new ArrayList<String[]>();
		
		/**************************
		 * Draw the list of POD* 
		 **************************/
		grdPodList =
			GridPanel.getNewGrid(tl, this, this, new String[] { "#F9C865", "#000000" },
					new String[] { "#ffffff", "#000000", "#ffffff" }, headers, data );
		grdPodList.setInnerBorder(1);
		grdPodList.setOuterBorder(2);
		grdPodList.setBorderColor("#000000");
		grdPodList.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdPodList.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		// Port No cells become links; a click on one reaches onClick as a view tagged with a
		// GridClickEventArg.
		grdPodList.setColumnType("Port No", GridPanel.GridColumnType.LINK);
		grdPodList.reload();
	}	

	/**
	 * <pre>
	 * inquiryTransaction - It call transaction to inquiry data
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	private void inquiryTransaction(){		
		inquiryParam.put("pageNum", pageNum);
		// The page size is fixed at 20 rows per request.
		inquiryParam.put("numOfItems", 20);
		TransactionManager.execTrans(this, this, "GetPODList", inquiryParam);
	}
	
	/**
	 * <pre>
	 * doAfterTransactionSucceed - It will call back after transaction
	 * executed successfully
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doAfterTransactionSucceed(Object result) {
		try {			
			super.doAfterTransactionSucceed(result);

			HashMap<String, Object> response = null;
			
			// The cached response wins over the callback argument, so every new query must first
			// set podResponse to null, as search and paging do.
			if (podResponse != null) {
				response = podResponse;
			}
			else {
				response = (HashMap<String, Object>) result;
				podResponse = (HashMap<String, Object>) result;
			}	
						
			// "0000" is the only code treated as success; anything else shows resMsg, is not kept,
			// and empties the grid, whose rows have no cached list behind them any more.
			if (!"0000".equals(response.get("resCode"))) { // Show error message
				ShowOKAlert(this, "Error", response.get("resMsg").toString(), null);			
				podResponse = null;
				grdPodList.removeAllItems();
				grdPodList.reload();
			}
			else { // Refresh list data
				grdPodList.removeAllItems();
				// An absent or empty-string podList leaves the grid empty, but paging is still
				// updated below.
				if (response.get("podList") != null && !"".equals(response.get("podList"))) {
					ArrayList<HashMap<String, String>> podListAr = (ArrayList<HashMap<String, String>>) response.get("podList");				
					for (int i = 0; i < podListAr.size(); i++) {
						HashMap<String, String> hashPod = podListAr.get(i);						
						grdPodList.addGridData(new String[] { hashPod.get("NO"),
								hashPod.get("NAME") });
					}
				}
				grdPodList.reload();	
				doThePaging(response);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	 }
	
	/**
	 * <pre>
	 * doThePaging - Page next or page previous pressed
	 * </pre>
	 * This method set pageNum value and visibility of paging button
	 */
	private void doThePaging(HashMap<String, Object> response) {
		// The values are parsed as doubles and truncated, so "2.0" and 2 both give page 2.
		pageNum = (int) Double.parseDouble(response.get("pageNum").toString());
		totalNumOfPages = (int) Double.parseDouble(response.get("totalNumOfPages").toString());
		Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		LinearLayout layoutPaging = (LinearLayout) findViewById(R.id.layoutPaging);
		layoutPaging.setVisibility(View.VISIBLE);

		// With a single page (total 1, page 0) or no pages (total 0), the whole paging bar is
		// hidden.
		if (pageNum == 0 && (pageNum == totalNumOfPages-1 || totalNumOfPages == 0)) { // if there is no page
			layoutPaging.setVisibility(View.GONE);
		} 
		else if (pageNum == 0) { // if current page is first page
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		} 
		else if (pageNum != 0	&& pageNum == totalNumOfPages-1) { // if current page is last page
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
		} 
		else { // if current page is neither first page and last page
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * <pre>
	 * doAfterTransactionFailed - It will call back after transaction
	 * executed failed
	 * </pre>
	 */
	@Override
	public void doAfterTransactionFailed(Object result) {
		super.doAfterTransactionFailed(result);
	}
	   
    
	/**
	 * <pre>
	 * onClick - Button or row click event
	 * </pre>
	 * @param v
	 *            selected view
	 */
	@Override
	public void onClick(View v) {
		try {
			// If user click a paging button
			if (v.getId() == R.id.btnPrevious || v.getId() == R.id.btnNext) {
				// If page previous pressed decrease pageNum by one
				if (v.getId() == R.id.btnPrevious) {
					// The index stays in range only because doThePaging hides Previous on the
					// first page and Next on the last.
					pageNum--;
				}
				// If page next pressed increase pageNum by one
				else if (v.getId() == R.id.btnNext) {
					pageNum++;
				}
				// Keep the previous search inquiry params
				if (podResponse != null) {
					// The search terms are copied from the cached response so the next page
					// repeats the same query.
					inquiryParam.put("podNo", podResponse.get("podNo"));
					inquiryParam.put("podName", podResponse.get("podName"));
					inquiryParam.put("subsidiary", podResponse.get("subsidiary"));
				}
				// Clearing the cache makes the callback use the page that is about to arrive.
				podResponse = null;
				inquiryTransaction();			
			}

			// If user click one of the line in table
			else if (v.getTag() != null && v.getTag() instanceof GridPanel.GridClickEventArg) {
				GridPanel.GridClickEventArg arg = (GridPanel.GridClickEventArg) v.getTag();
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> podListAr = (ArrayList<HashMap<String, String>>) podResponse.get("podList");
				HashMap<String, String> hashPod = podListAr.get(arg.getRowIndex());
				
				// The selected port is returned as extras on the launching intent.
				Intent intent = getIntent();
				intent.putExtra("podNo", hashPod.get("NO"));
				intent.putExtra("podName", hashPod.get("NAME"));
				
				this.setResult(RESULT_OK, intent);
				finish();			
			}
		} catch (Exception ex) {
			// Failures, such as reading a row when no response is cached, are reported in an alert
			// rather than ending the screen.
			ShowOKAlert(this, "Error", ex.getMessage(), null);
		}
	}    
}
