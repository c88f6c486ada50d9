/*
 * Runs a paged inventory inquiry for the warehouse and contact saved in local meta info, and shows
 * the results in a grid. The Search menu item checks those settings, builds the shared static
 * inquiryParam map and calls inquiryTransaction, which sends a "GetInventoryInquiry2" request
 * through TransactionManager. The reply comes back in doAfterTransactionSucceed, which fills the
 * grid and calls doThePaging; Previous and Next change pageNum and send the same map again. Grade
 * and state filter lists come from a "GetProductGradeNState" request, and a product number is
 * picked in ProductInquiryActivity. The static fields keep their values across instances until
 * initialize() resets them.
 */
package com.prisatia.smartphone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionManager;
import com.prisatia.smartphone.common.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class InventoryInquiryActivity extends CJActivity implements View.OnClickListener {
	/**
	 * Static, so the value outlives this activity instance; initialize() sets it back to zero.
	 */
	private static int nSelectedContact = 0;
	private static int nSelectedWarehouse = 0;
	private String productNo;
	/**
	 * Zero-based page index. A new search sets it to 0, the paging buttons step it by one, and
	 * doThePaging replaces it with the page number the server returns.
	 */
	private static int pageNum = 0;
	private static int totalNumOfPages = 0;
	/**
	 * Request parameters, shared by the first search and every later page request so that paging
	 * repeats the same filters.
	 */
	private static HashMap<String, Object> inquiryParam = null;
	
	GridPanel gridInfo;
	GridPanel grdInventoryInformation;
	/**
	 * Last inventory reply, kept so onResume can show the grid again without a new request.
	 * inquiryTransaction clears it before each request so the next reply replaces it.
	 */
	static HashMap<String, Object> inventoryResponse = null;
	
	/**
	 * Creates the map only when it is null, so parameters from an earlier instance stay in place
	 * until initialize() sets the map to null.
	 */
	public InventoryInquiryActivity() {
		if (inquiryParam == null)
			inquiryParam = new HashMap<String, Object>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.inventory_inquiry);
			// Must run before onResume, because onResume fills gridInfo, which this call creates.
			initTableLayout();

			getSupportActionBar().setDisplayShowHomeEnabled(false);
			setCustomTitle("Inventory Inquiry");
			
			loadDefaultValues();
			
			// Puts back the product box text and productNo saved by the last inquiry.
			restoreUserData();
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();

			// The info grid is rebuilt on every resume so that changes made in the settings screen
			// show up when the user comes back.
			gridInfo.removeAllItems();
			String strWarehouse = dbManager.getMetaInfo("WAREHOUSE");
			String strContact = dbManager.getMetaInfo("CONTACT_ID");
			gridInfo.addGridData(new String[] { "Warehouse", strWarehouse });
			gridInfo.addGridData(new String[] { "Contact", strContact });
			gridInfo.reload();

			// redisplay the cached inventory response
			if (inventoryResponse != null)
				this.doAfterTransactionSucceed(null);
			
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();
		
		View btn = findViewById(R.id.btnSearch);
		btn.setOnClickListener(this);
		
		btn = findViewById(R.id.btnPrevious);
		btn.setOnClickListener(this);
		
		btn = findViewById(R.id.btnNext);
		btn.setOnClickListener(this);
		
		btn = findViewById(R.id.btnExpand);
		btn.setOnClickListener(this);
		
		btn = findViewById(R.id.btnFold);
		btn.setOnClickListener(this);
		
		String strRes = getResources().getString(R.string.InventoryInquiryGuide1);
		TextView txtmainHelp1 = (TextView) findViewById(R.id.txtmainHelp1);
		txtmainHelp1.setText(strRes);
		
		btn = findViewById(R.id.btnSettingMenu);
		btn.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 4 are the ids matched in onOptionsItemSelected.
		menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home")
				.setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search")
				.setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		menu.addSubMenu("Setting");
				
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			boolean result;
			
			switch(item.getItemId()){
			case Constants.ICON_MENU_HOME:
				this.finish();
				result = true;
				break;
			case Constants.ICON_MENU_SEARCH:
				// checking for Subsidiary, Center, ContactID
				EditText edtProduct = (EditText) findViewById(R.id.edtProduct);
				
				// Subsidiary is read from its own meta key here, while btnSearch and
				// loadProductGradeNState get it from the warehouse name.
				String strSubsidiary = dbManager.getMetaInfo("SUBSIDIARY");
				String strContact = dbManager.getMetaInfo("CONTACT_ID");
				String strWarehouse = dbManager.getMetaInfo("WAREHOUSE");
				
				// The message shows only the first problem, in this order: subsidiary, contact,
				// warehouse, then a contact of "ALL". Choosing OK opens the settings screen, and
				// no request is sent.
				if (("".equals(strSubsidiary)) || ("".equals(strContact)) || ("".equals(strWarehouse)) || ("ALL".equals(strContact))) {
					String strMsg = "";
					
					if ("".equals(strSubsidiary))
						strMsg = "Subsidiary is not set. Will you go to Setting menu?";
					else if ("".equals(strContact))
						strMsg = "Contact is not set. Will you go to Setting menu?";
					else if ("".equals(strWarehouse))
						strMsg = "Warehouse is not set. Will you go to Setting menu?";
					else if ("ALL".equals(strContact))
						strMsg = "Contact ALL is not allowed for this menu. Will you go to Setting menu?";
					
					ShowOKCancelAlert(this, "Alert", strMsg, new DialogInterface.OnClickListener() {
	    				@Override    				
	    				public void onClick(DialogInterface dialog, int which) {
	    					if (which == DialogInterface.BUTTON_POSITIVE) {
	    						goSetting();
	    					}
	    				}
	    			});					
					
					result = true;
					return result;
				}
				
				// Only productNo is sent, not the box text. Clearing the box clears the product
				// filter, and otherwise the last value chosen in ProductInquiryActivity or
				// restored from storage is used.
				if ("".equals(edtProduct.getText().toString().trim())) {
					productNo = "";
				}
				
				inquiryParam.put("subsidiary", strSubsidiary);
				inquiryParam.put("contactID", strContact);
				// The request carries the center number looked up from the saved warehouse name,
				// not the name itself.
				inquiryParam.put("centerNo", GlobalVariable.getCenterNoWithName(strWarehouse));
				inquiryParam.put("productNo", productNo);
				
				Button btnFold = (Button) findViewById(R.id.btnFold);
				
				// The Fold button is visible only while the grade and state panels are open, so
				// the filters are sent only then. The spinner positions are turned into codes
				// through GlobalVariable; with the panels closed, empty strings are sent.
				if (btnFold.getVisibility() == View.VISIBLE) {
					Spinner spGrade = (Spinner) findViewById(R.id.spGrade);
					Spinner spState = (Spinner) findViewById(R.id.spState);
					
					String strGradeCode = GlobalVariable.getProductGradeCode(strSubsidiary, strContact, spGrade.getSelectedItemPosition());
					String strStateCode = GlobalVariable.getProductStateCode(strSubsidiary, strContact, spState.getSelectedItemPosition());
						
					inquiryParam.put("grade", strGradeCode);
					inquiryParam.put("state", strStateCode);
				}
				else {
					inquiryParam.put("grade", "");
					inquiryParam.put("state", "");
				}
				
				// A new search always starts again from the first page.
				pageNum = 0;
				totalNumOfPages = 0;
				
				inquiryTransaction();
				result = true;
				break;
			default: 
				result = super.onOptionsItemSelected(item);
			}
			return result;
		} catch (Exception ex) {
			handleException(ex);
			return false;
		}
	}
	
	private void inquiryTransaction() {
		// Clearing the cache makes doAfterTransactionSucceed store and show the new reply instead
		// of the old one.
		inventoryResponse = null;
		
		inquiryParam.put("pageNum", pageNum);
		// Page size is fixed at 20 rows per request.
		inquiryParam.put("numOfItems", 20);
		
		TransactionManager.execTrans(this, this, "GetInventoryInquiry2", inquiryParam);
		
		// Saves the input after each request, including paging requests, so that restoreUserData
		// finds the latest values.
		saveUserData();
	}
	
	private void saveUserData() {
		EditText edtProduct = (EditText) findViewById(R.id.edtProduct);
		
		// Values are stored under the user id, server URL, class name and a key, so each user and
		// server keeps its own saved input.
		dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_NUMBER", edtProduct.getText().toString());		
		dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "PRODUCT_ID", productNo);		
	}
	
	private void restoreUserData() {
		EditText edtProduct = (EditText) findViewById(R.id.edtProduct);
		
		String strInputNo = dbManager.getUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_NUMBER");
		edtProduct.setText(strInputNo);

		productNo = dbManager.getUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "PRODUCT_ID");
	}
	
	public void initTableLayout() throws Exception {
		//Info table layout
		TableLayout tl = (TableLayout) this.findViewById(R.id.gridInfo);
		// Clears any earlier rows so that calling this again does not add a second grid.
		tl.removeAllViews();

		String[] headers = new String[] { "title", "value" };
		ArrayList<String[]> items = new ArrayList<String[]>();

		// The info grid gets this activity as its third argument, and its second column is a LINK
		// column. The inventory grid gets null.
		gridInfo = GridPanel.getNewGrid(tl, this, this,
				new String[] { "#F9C865", "#000000" }, new String[] {
						"#ffffff", "#000000", "#ffffff" }, headers, items);

		gridInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);
		gridInfo.setColumnType(1, GridPanel.GridColumnType.LINK, false);
		gridInfo.setInnerBorder(1);
		gridInfo.setOuterBorder(2);
		gridInfo.setBorderColor("#000000");
		gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		gridInfo.reload();
		// Hides the header after reload, so the info grid shows only its title and value rows.
		gridInfo.setHeaderVisible(false);
		
		//Inventory Table layout 
		tl = (TableLayout) this.findViewById(R.id.gridInventory);
		tl.removeAllViews();

		// Column order here must match the order of the values built in doAfterTransactionSucceed.
		headers = new String[] { "Product No", "Qty", "Reserved Qty", "State/Grade", "Volume", "Product Name"};
		items = new ArrayList<String[]>();

		grdInventoryInformation = GridPanel.getNewGrid(tl, this, null,
				new String[] { "#F9C865", "#000000" }, new String[] {
						"#ffffff", "#000000", "#ffffff" }, headers, items);

		grdInventoryInformation.setInnerBorder(1);
		grdInventoryInformation.setOuterBorder(2);
		grdInventoryInformation.setBorderColor("#000000");
		grdInventoryInformation.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdInventoryInformation.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		grdInventoryInformation.reload();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.btnSearch) {
				// Passes subsidiary and contact so that ProductInquiryActivity can search within
				// them; the chosen product comes back through onActivityResult.
				String strSubsidiary = GlobalVariable.getSubsidiaryWithCenterName(dbManager.getMetaInfo("WAREHOUSE"));
				String strContact = dbManager.getMetaInfo("CONTACT_ID");
				
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("subsidiary", strSubsidiary);
				condition.put("contactID", strContact);
				
				Intent intent = new Intent(this, ProductInquiryActivity.class);
				intent.putExtra("inquiryParam", condition);
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivityForResult(intent, 0);
			}
			else if (((v.getId() == R.id.btnPrevious) || (v.getId() == R.id.btnNext))) {
				if (v.getId() == R.id.btnPrevious) {
					pageNum--;
				} 
				else if (v.getId() == R.id.btnNext) {
					pageNum++;
				}
				inquiryTransaction();
			}
			else if (v.getId() == R.id.btnExpand) {
				LinearLayout layoutGrade = (LinearLayout) findViewById(R.id.layoutGrade);
				layoutGrade.setVisibility(View.VISIBLE);
				LinearLayout layoutState = (LinearLayout) findViewById(R.id.layoutState);
				layoutState.setVisibility(View.VISIBLE);
				
				Button btnExpand = (Button) findViewById(R.id.btnExpand);
				btnExpand.setVisibility(View.GONE);
				
				Button btnFold = (Button) findViewById(R.id.btnFold);
				btnFold.setVisibility(View.VISIBLE);
				
				// Filling the spinners may need a network request, so it is done only when the
				// panels are opened.
				loadProductGradeNState();
			}
			else if (v.getId() == R.id.btnFold) {
				LinearLayout layoutGrade = (LinearLayout) findViewById(R.id.layoutGrade);
				layoutGrade.setVisibility(View.GONE);
				LinearLayout layoutState = (LinearLayout) findViewById(R.id.layoutState);
				layoutState.setVisibility(View.GONE);
				
				Button btnExpand = (Button) findViewById(R.id.btnExpand);
				btnExpand.setVisibility(View.VISIBLE);
				
				Button btnFold = (Button) findViewById(R.id.btnFold);
				btnFold.setVisibility(View.GONE);
			}
			else if (v.getId() == R.id.btnSettingMenu
					|| (v.getTag() instanceof GridPanel.GridClickEventArg))
			{
				goSetting();
			}
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	
	//GetProductGradeNState
	@SuppressWarnings("unchecked")
	private void loadProductGradeNState() {
		String strSubsidiary = GlobalVariable.getSubsidiaryWithCenterName(dbManager.getMetaInfo("WAREHOUSE"));
		String strContact = dbManager.getMetaInfo("CONTACT_ID");
		
		// A null array means this subsidiary and contact have no cached names yet. The request
		// then fills them in, and doAfterTransactionSucceed fills the spinners.
		String[] strGradeNames = GlobalVariable.getProductGradeNames(strSubsidiary, strContact);
		
		if (strGradeNames == null) {
			HashMap<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("subsidiary", strSubsidiary);
			requestParam.put("contactID", strContact);
			
			TransactionManager.execTrans(this, this, "GetProductGradeNState", requestParam);
		}
		else {
			setGradeNState(strSubsidiary, strContact);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// ProductInquiryActivity returns the chosen product in the "ProductNo" extra. Closing
			// it without a choice leaves productNo and the box unchanged.
			if (data != null && data.getStringExtra("ProductNo") != null) {
				productNo = data.getStringExtra("ProductNo");
				System.out.println(productNo);
				EditText edtProduct = (EditText) findViewById(R.id.edtProduct);
				edtProduct.setText(productNo);
			}
		}
		catch (Exception ex) {
			// Errors here are shown as a toast instead of going through handleException.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Resets all shared static state. Because inquiryParam becomes null, the next constructor
	 * creates a new, empty map.
	 */
	public static void initialize() {
		nSelectedContact = 0;
		nSelectedWarehouse = 0;
		
		pageNum = 0;
		totalNumOfPages = 0;
		
		inquiryParam = null;
		
		inventoryResponse = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterTransactionSucceed(Object response) {
		try {
			super.doAfterTransactionSucceed(response);
			
			HashMap<String, Object> res = (HashMap<String, Object>) response;
			
			// A null response, which only onResume passes, leaves the service name empty and so
			// goes to the inventory branch.
			String strService = "";
			if (res != null)
			    strService = res.get("serviceName").toString();
			
			if ("GetProductGradeNState".equals(strService)) {
				String subsidiary = res.get("subsidiary").toString();
				String contactID = res.get("contactID").toString();
				
				// Grade
				ArrayList<HashMap<String, Object>> gradeList = (ArrayList<HashMap<String, Object>>)res.get("gradeList");
				// The lists are cached in GlobalVariable under subsidiary and contact, so later
				// openings of the panels skip the request.
				GlobalVariable.setProductGrade(subsidiary, contactID, gradeList);
				
				// State
				ArrayList<HashMap<String, Object>> stateList = (ArrayList<HashMap<String, Object>>)res.get("stateList");
				GlobalVariable.setProductState(subsidiary, contactID, stateList);
				
				setGradeNState(subsidiary, contactID);
			}
			else {
				// inventory list
				HashMap<String, Object> result;
				
				// The cache is non-null only when onResume redisplays a reply. After
				// inquiryTransaction it is null, so the new reply is used and stored.
				if (inventoryResponse != null) {
					result = inventoryResponse;
				} else {
					result = (HashMap<String, Object>) response;
					inventoryResponse = result;
				}
				
				// Any result code other than "0000" shows the server's resMsg, is not kept, and
				// leaves the grid and paging as they were.
				if (!"0000".equals(result.get("resCode")))
				{
					ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
					inventoryResponse = null;
				}
				else {
					grdInventoryInformation.removeAllItems();
					
					// An empty list may arrive as an empty string, so both null and "" are skipped
					// before the cast.
					if (result.get("inventoryList") != null && !"".equals(result.get("inventoryList"))) {
						ArrayList<HashMap<String, Object>> inventoryAr = (ArrayList<HashMap<String, Object>>) result.get("inventoryList");
						
						for (int i = 0; i < inventoryAr.size(); i++) {
							HashMap<String, Object> hashInventory = inventoryAr.get(i);
							double dVolume = Double.parseDouble(hashInventory.get("VOLUME").toString());
						
							// Quantities go through Util.getIntString, and state and grade are
							// joined as "state/grade". Volume is parsed as a double and formatted
							// with three decimals.
							grdInventoryInformation.addGridData(new String[] { hashInventory.get("PRODUCT_NO").toString(), 
															  Util.getIntString(hashInventory.get("REMAIN_QTY")), 
															  Util.getIntString(hashInventory.get("RESERVED_QTY")),
															  hashInventory.get("PRODUCT_STATE_DESC") + "/" + hashInventory.get("PRODUCT_GRADE_DESC"),
															  Util.customFormat("###,##0.000", dVolume),
															  hashInventory.get("PRODUCT_NAME").toString() });
						}
					}				
					grdInventoryInformation.reload();
					// Paging is updated only after the grid reloads, and only for successful
					// replies.
					doThePaging(result);
				}
			}
		} catch (Exception ex) {
			handleException(ex);
		}
	}
	
	private void setGradeNState(String subsidiary, String contactID) {
		// 상품 Grade Combo
		String[] gradeArray = GlobalVariable.getProductGradeNames(subsidiary, contactID);
		Spinner spGrade = (Spinner) findViewById(R.id.spGrade);
		// Both spinners list names in the same order that getProductGradeCode and
		// getProductStateCode index by position when searching.
		ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gradeArray);
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spGrade.setAdapter(gradeAdapter);

		// 상품 State Combo
		String[] stateArray = GlobalVariable.getProductStateNames(subsidiary, contactID);
		Spinner spState = (Spinner) findViewById(R.id.spState);
		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stateArray);
		stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spState.setAdapter(stateAdapter);
	}
	
	private void doThePaging(HashMap<String, Object> res) {
		// The page values are parsed as doubles and then truncated, so a reply of "2.0" gives 2.
		pageNum = (int) Double.parseDouble(res.get("pageNum").toString());
		totalNumOfPages = (int) Double.parseDouble(res.get("totalNumOfPages").toString());

		final Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
		final Button btnNext = (Button) findViewById(R.id.btnNext);

		LinearLayout layoutPaging = (LinearLayout) findViewById(R.id.layoutPaging);
		layoutPaging.setVisibility(View.VISIBLE);
		// Example: with pageNum 0 and 1 page in total, the whole paging row is hidden. With 0 and
		// 3, only Next shows. With 2 and 3, only Previous shows. With 1 and 3, both buttons show.
		if (totalNumOfPages == 0) {
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else if ((pageNum == 0) && (pageNum == totalNumOfPages - 1)) {
			layoutPaging.setVisibility(View.GONE);
		} else if ((pageNum == 0)) {
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		} else if (pageNum != 0 && pageNum == totalNumOfPages - 1) {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
		} else {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void doAfterTransactionFailed(Object response) {
		super.doAfterTransactionFailed(response);
		
		// Only a generic toast is shown, and the cached reply and page state are left as they
		// were.
		Toast.makeText(this, "Transaction failed.", Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Any exception from the superclass teardown is ignored.
			super.onDestroy();
		} catch (Exception ex) {
		}
	}
}
