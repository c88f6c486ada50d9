/*
 * Looks up customer orders page by page. The Search menu item reads subsidiary, contact and
 * warehouse from stored settings, puts them into the static inquiryParam map with the ETD-from
 * date, and sends a "GetCustomerOrder" transaction through TransactionManager. The reply comes
 * back in doAfterTransactionSucceed, which caches it in the static customerOrderResponse, fills
 * the order grid and lets doThePaging show or hide the Previous/Next buttons. Those buttons shift
 * the static pageNum and resend the same parameters. Because paging and search state is static, it
 * outlives a single activity instance until initialize() clears it.
 */
package com.prisatia.smartphone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class CustomerOrderInquiryActivity extends CJActivity implements View.OnClickListener{
	GridPanel grdCustomerOrder;
	GridPanel gridInfo;
	private String productID;
	/**
	 * Static, so the current page, page count and search parameters carry over to a recreated
	 * activity; initialize() resets all of them.
	 */
	private static int pageNum;
	private static int totalNumOfPages;
	private static HashMap<String, Object> inquiryParam = null;

	private EditText edtETDFrom;
	
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Creates the parameter map only when it is null, so a new instance reuses the previous search
	 * until initialize() has run.
	 */
	public CustomerOrderInquiryActivity() {
		if (inquiryParam == null){
			inquiryParam = new HashMap<String, Object>();
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
	
	       	//set the default value and get the checked information
			setContentView(R.layout.customer_order);
			// Runs after setContentView because it looks up the two TableLayouts from that layout;
			// loadDefaultValues and onResume both rely on the grids it builds.
			initTableLayout();
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			setCustomTitle("Customer Order Inquiry");
			// Must run before any date is picked, because it assigns edtETDFrom, which
			// updateDisplayDate writes to.
			setDateTime();
			
		        
			loadDefaultValues();
			restoreUserData();
		}catch(Exception ex)
		{
			handleException(ex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search").setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.addSubMenu("Setting");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();
		
		Button btnPrevious = (Button)findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(this);
		Button btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		ImageButton btnETDFrom = (ImageButton) findViewById(R.id.btnETDFrom);
		btnETDFrom.setOnClickListener(this);
	
		//Help 메시지 텍스트 뷰에 반영되도록
		String strRes = getResources().getString(R.string.InventoryInquiryGuide1);
		TextView txtmainHelp1 = (TextView) findViewById(R.id.txtmainHelp1);
		txtmainHelp1.setText(strRes);
		
		Button btnSettMenu = (Button)findViewById(R.id.btnSettingMenu);
		btnSettMenu.setOnClickListener(this);
		
		Spinner spCountry = (Spinner)findViewById(R.id.spCountry);
		String[] countryList = GlobalVariable.getCountryNames();
		// The adapter is set only when at least one country name exists; otherwise the spinner is
		// left without an adapter.
		if (countryList.length > 0)
		{
			ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryList);
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCountry.setAdapter(countryAdapter);
		}
	}

	
	/**
	 * Builds two grids with the same colours: a headerless two-column info grid (title, value) and
	 * the four-column order grid. Both start empty and are filled in onResume and
	 * doAfterTransactionSucceed.
	 */
	public void initTableLayout() throws Exception{
		
		//get an instance of tablelayout, header, values
		TableLayout tlInfo = (TableLayout)findViewById(R.id.gridInfo);
		tlInfo.removeAllViews();
		String[] infoHeaders = {"title", "value"};
		ArrayList<String[]> infoData = new ArrayList<String[]>();
		gridInfo = GridPanel.getNewGrid(tlInfo, this, this, new String[]{
			"#F9C865", "#000000"}, 
			new String[]{"#ffffff", "#000000", "#ffffff"}, 
			infoHeaders, infoData);
		gridInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);
		gridInfo.setColumnType(1, GridPanel.GridColumnType.LINK, false);
		gridInfo.setInnerBorder(1);
		gridInfo.setOuterBorder(2);
		gridInfo.setBorderColor("#000000");
		gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		gridInfo.reload();

		// Hidden after reload, so the info grid shows only the Warehouse and Contact rows.
		gridInfo.setHeaderVisible(false);
		
		//get an instance of tablelayout, header, values
		TableLayout tl = (TableLayout)findViewById(R.id.gridInventory);
		tl.removeAllViews();
		String[] headers = {"Customer", "Order No", "Status", "Date Time"};
		ArrayList<String[]> data = new ArrayList<String[]>();
		grdCustomerOrder = GridPanel.getNewGrid(tl, this, this, new String[]{
			"#F9C865", "#000000"},
			new String[]{"#ffffff", "#000000", "#ffffff"},
			headers, data);
		grdCustomerOrder.setInnerBorder(1);
		grdCustomerOrder.setOuterBorder(2);
		grdCustomerOrder.setColumnType(1, GridPanel.GridColumnType.LINK, false);
		grdCustomerOrder.setBorderColor("#000000");
		grdCustomerOrder.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdCustomerOrder.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		grdCustomerOrder.reload();

	}
	
	private void restoreUserData(){
		// Reads back the value saveUserData stored under the same user, server URL, class name and
		// key.
		this.productID = dbManager.getUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "PRODUCT_ID");
	}
	
	//implementation of onclicklistener
	@Override
	public void onClick(View v) {
		HashMap<String, String> param;
		try{
			// pageNum is changed without a bounds check here; doThePaging hides Previous on the
			// first page and Next on the last, which keeps it in range. The request reuses every
			// other entry already in inquiryParam.
			if (v.getId() == R.id.btnPrevious || v.getId() == R.id.btnNext) {	
				if (v.getId() == R.id.btnPrevious) {
					pageNum--;
				} else if (v.getId() == R.id.btnNext) {
					pageNum++;
				}
				inquiryTransaction();
			} else{
				// Grid cells carry a GridClickEventArg tag, which identifies the grid and the row
				// that was clicked.
				if(v.getTag() != null && v.getTag() instanceof GridPanel.GridClickEventArg){
					//a grid cell was clicked
					GridPanel.GridClickEventArg arg = (GridPanel.GridClickEventArg)v.getTag();
					if (arg.getParentGrid() == grdCustomerOrder){
						param = new HashMap<String, String>();
						// Takes the Order No of the clicked row, whichever cell of that row was
						// tapped.
						param.put("clientDONo", grdCustomerOrder.getData("Order No", arg.getRowIndex()).toString());
						Intent intent = new Intent(this, DOTrackingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("inquiryParam", param);
						startActivityForResult(intent, 0);
					} else if (arg.getParentGrid() == gridInfo) {
						goSetting();
					}
				} else if (v.getId() == R.id.btnETDFrom) {
					showDialog(ETD_FROM_DLG_ID);
				} else if (v.getId() == R.id.btnSettingMenu || v.getTag() instanceof GridPanel.GridClickEventArg){
					goSetting();
				}
			}
		}catch(Exception ex){
			handleException(ex);
		}
	}
	
	

	private void inquiryTransaction(){
		// Clearing the cache makes doAfterTransactionSucceed store the new reply instead of
		// redisplaying the old one.
		customerOrderResponse = null;
		inquiryParam.put("pageNum", pageNum);	
		// Requests 20 orders per page.
		inquiryParam.put("numOfItems", 20);
		TransactionManager.execTrans(this, this, "GetCustomerOrder", inquiryParam);
		saveUserData();
	}
	
	private void saveUserData(){
		dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "PRODUCT_ID", productID);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case Constants.ICON_MENU_HOME: //Home
				finish();
				return true;
			case Constants.ICON_MENU_SEARCH: //Search
				String subsidiary = dbManager.getMetaInfo("SUBSIDIARY");
				String contactID = dbManager.getMetaInfo("CONTACT_ID");
				String warehouse = dbManager.getMetaInfo("WAREHOUSE");
				// Stops the search if a setting is missing or the contact is "ALL". The alert
				// names only the first problem, checked in this order: subsidiary, contact,
				// warehouse, then "ALL".
				if ("".equals(subsidiary) || "".equals(contactID) || "".equals(warehouse) || "ALL".equals(contactID)) {
					String msg = "";
					if ("".equals(subsidiary))
						msg = "Subsidiary is not set. Will you go to Setting menu?";
					else if ("".equals(contactID))
						msg = "Contact is not set. Will you go to Setting menu?";
					else if ("".equals(warehouse))
						msg = "Warehouse is not set. Will you go to Setting menu?";
					else if ("ALL".equals(contactID))
						msg = "Contact ALL is not allowed for this menu. Will you go to Setting menu?";
					ShowOKCancelAlert(this, "Alert", msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								goSetting();
							}
						}
					});
				} else {
					edtETDFrom = (EditText) findViewById(R.id.edtETDFrom);
					String dateETDFrom = edtETDFrom.getText().toString();
					inquiryParam.put("subsidiary", subsidiary);
					inquiryParam.put("contactID", contactID);
					// The stored warehouse name is converted to its center number before it is
					// sent.
					inquiryParam.put("centerNo", GlobalVariable.getCenterNoWithName(warehouse));
					inquiryParam.put("strETDFrom", dateETDFrom);
					// A new search always starts at the first page; doThePaging later replaces
					// both values with those in the reply.
					pageNum = 0;
					totalNumOfPages = 0;
					inquiryTransaction();
				}
				return true;
			}
	       	
			return super.onOptionsItemSelected(item);
			
		} catch (Exception e) {
			handleException(e);
			return false;
		}
	}

	@Override
	protected void onResume(){
		try{
			super.onResume();

	        // The info grid is rebuilt on every resume, so changes made on the settings screen
	        // show up when the user returns.
	        gridInfo.removeAllItems();
	        String warehouse = dbManager.getMetaInfo("WAREHOUSE");
	        String contact = dbManager.getMetaInfo("CONTACT_ID");
	        gridInfo.addGridData(new String[]{"Warehouse", warehouse});
	        gridInfo.addGridData(new String[]{"Contact", contact});
	        gridInfo.reload();
			// Redisplays a cached reply, for example after the activity is recreated. It passes
			// null so that doAfterTransactionSucceed takes the cached map.
			if (customerOrderResponse != null)
				doAfterTransactionSucceed(null);
		}catch(Exception ex){
			handleException(ex);
		}
	}

	/**
	 * Last successful GetCustomerOrder reply. It is null while a request is pending and after an
	 * error reply.
	 */
	static HashMap<String, Object> customerOrderResponse;

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterTransactionSucceed(Object obj){
		try{
			super.doAfterTransactionSucceed(obj);
			
			HashMap<String, Object> result = null;
			String serviceName = "";
			
			// obj is null when this is called from onResume; serviceName then stays empty and the
			// cached reply is used.
			result = (HashMap<String, Object>)obj;
			
			if(result != null){
				serviceName = result.get("serviceName").toString();
			}
			
			// Replies from GetProductGradeNState are ignored and leave the order grid and the
			// cache unchanged.
			if("GetProductGradeNState".equals(serviceName)){
				return;
			}

			// A cached reply takes priority over obj. inquiryTransaction nulls the cache before
			// each send, so a fresh reply is stored here.
			if (this.customerOrderResponse != null){
				result = this.customerOrderResponse;
			}else{
				result = (HashMap<String, Object>)obj;
				this.customerOrderResponse = result;
			}				
			
			// "0000" marks success. On any other code the cache is cleared so the error alert does
			// not reappear on the next resume.
			if(!"0000".equals(result.get("resCode"))){
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				this.customerOrderResponse = null;
			} else{
				this.grdCustomerOrder.removeAllItems();
				// The list may be missing or an empty string; either way the grid is reloaded
				// empty and paging is still updated.
				if(result.get("CustomerOrderList") != null && !"".equals(result.get("CustomerOrderList"))){
					ArrayList<HashMap<String, Object>> customerOrderAr = (ArrayList<HashMap<String, Object>>)result.get("CustomerOrderList");
					HashMap<String, Object> hashCustomerOrder;

					for(int i = 0; i < customerOrderAr.size(); i++){
						hashCustomerOrder = customerOrderAr.get(i);
						grdCustomerOrder.addGridData(new String[]{
								Util.getString(hashCustomerOrder.get("CUSTOMER_NAME")),
								Util.getString(hashCustomerOrder.get("CLIENT_DO_NO")),
								Util.getString(hashCustomerOrder.get("G_STATUS")),
								Util.getString(hashCustomerOrder.get("R_DATE_TIME"))
								
						});
					}
				}
				
				grdCustomerOrder.reload();

				doThePaging(result);
			    
			}
		}catch(Exception ex){
			handleException(ex);
		}

	}
	
	private void doThePaging(HashMap<String, Object> result) {
		// The values are parsed as double and then truncated, so numeric text such as "2" or "2.0"
		// both give page 2.
		pageNum = (int) Double.parseDouble(result.get("pageNum").toString());
		totalNumOfPages = (int) Double.parseDouble(result.get("totalNumOfPages").toString());
		Button btnPrevious = (Button)findViewById(R.id.btnPrevious);
		Button btnNext = (Button)findViewById(R.id.btnNext);
		
		LinearLayout layoutPaging = (LinearLayout) findViewById(R.id.layoutPaging);
		layoutPaging.setVisibility(View.VISIBLE);

		// Worked cases: total 0 hides both buttons but keeps the bar visible; total 1 on page 0
		// hides the whole bar; total 3 on page 0 shows only Next, on page 2 only Previous, and on
		// page 1 both.
		if (totalNumOfPages == 0) {
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
		} else if (pageNum == 0 && pageNum == totalNumOfPages - 1) {
			layoutPaging.setVisibility(View.GONE);
		} else if (pageNum == 0) {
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
	public void doAfterTransactionFailed(Object obj){
		// Only a toast is shown; the grid, the cache and pageNum are left unchanged.
		super.doAfterTransactionFailed(obj);
		
		Toast.makeText(this, "Transaction failed.", Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onDestroy(){
		try{
			super.onDestroy();

		}catch(Exception ex){
		}
	}
	

	/**
	 * Setting inquiryParam to null makes the next constructor create a fresh, empty parameter map.
	 */
	public static void initialize(){
		pageNum = 0;
		totalNumOfPages = 0;
		inquiryParam = null;
		customerOrderResponse = null;
	}
	
	//Displaying Date Picker Dialog
	static final int ETD_FROM_DLG_ID = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than ETD_FROM_DLG_ID returns null.
		DatePickerDialog dialog = null;

		switch (id) {
		case ETD_FROM_DLG_ID:
			try{
				// DatePickerDialog expects a zero-based month
				dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
			}catch(Exception ex)
			{
				handleException(ex);
			}
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try{
				mYear = year;
				// Stored one-based, so January (0 from the picker) becomes 1; onCreateDialog
				// subtracts the 1 again.
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				updateDisplayDate();
			}catch(Exception ex){
				handleException(ex);
			}
		}
	};

	private void updateDisplayDate() {
		String myMonth = Integer.toString(mMonth);
		// Month and day are zero-padded, so month 3 and day 7 produce "-03-07" in the yyyy-MM-dd
		// text.
		if (myMonth.length() == 1) myMonth = "0" + myMonth;
		String myDay = Integer.toString(mDay);
		if (myDay.length() == 1) myDay = "0" + myDay;
		edtETDFrom.setText(new StringBuilder().append(mYear).append("-").append(myMonth)
				.append("-").append(myDay).append(""));
	}

	private void setDateTime() {
		// Set date (today)
		String strETDFrom = Util.now("yyyy-MM-dd", 0);
		edtETDFrom = (EditText) findViewById(R.id.edtETDFrom);
		edtETDFrom.setText(strETDFrom);
		
		// Set parameter
		strETDFrom = Util.now("yyyyMMddHHmm", 0);
		// Characters 0–4 hold the year, 4–6 the month and 6–8 the day of the yyyyMMddHHmm string.
		// The month stays one-based, matching onDateSet.
		mYear = Integer.parseInt(strETDFrom.substring(0, 4));
		mMonth = Integer.parseInt(strETDFrom.substring(4, 6));
		mDay = Integer.parseInt(strETDFrom.substring(6, 8));
	}
}
