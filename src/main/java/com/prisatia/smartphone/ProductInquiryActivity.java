/*
 * Lets the user search products by number and name within a warehouse and contact, showing 20
 * results per page. When the screen is started with an "inquiryParam" extra, subsidiary and
 * contactID come from it and the pickers are hidden. Otherwise they come from spinners, and
 * picking a warehouse refills the contact spinner. The Search menu item resets to page 0, fills
 * inquiryParam and runs "GetProductList" through TransactionManager. doAfterTransactionSucceed
 * fills the grid, and doThePaging shows or hides Previous and Next. Tapping a product link puts
 * its NO and ID into the launching Intent and finishes the screen. pageNum, totalNumOfPages and
 * productResponse are static, so they outlive any one instance.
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

public class ProductInquiryActivity extends CJActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Created in initTableLayout during onCreate. It must exist before any response arrives,
	 * because doAfterTransactionSucceed writes to it without a null check.
	 */
	GridPanel grdProductInformation;
	/**
	 * Request parameters sent with every transaction: subsidiary, contactID, productNo,
	 * productName, pageNum and numOfItems. Values persist between searches unless a later search
	 * overwrites them.
	 */
	HashMap<String, Object> inquiryParam = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.product_inquiry);
			this.loadDefaultValues();
			this.initTableLayout();

			getSupportActionBar().setDisplayShowHomeEnabled(false);
			this.setCustomTitle("Product Inquiry");

			LinearLayout layoutWarehouse = (LinearLayout) findViewById(R.id.layoutWarehouse);
			LinearLayout layoutContact = (LinearLayout) findViewById(R.id.layoutContact);
			if( getIntent().getSerializableExtra("inquiryParam") != null ){
				// Only subsidiary and contactID are copied from the extra. A map of another type
				// fails the cast, and the catch block only logs it.
				HashMap<String, String> hash = (HashMap<String, String>)getIntent().getSerializableExtra("inquiryParam");
				inquiryParam.put("subsidiary", hash.get("subsidiary"));
				inquiryParam.put("contactID", hash.get("contactID"));
				// Hiding both layouts also tells onOptionsItemSelected not to read the spinners.
				layoutWarehouse.setVisibility(View.GONE);
				layoutContact.setVisibility(View.GONE);
			}
			else{
				layoutWarehouse.setVisibility(View.VISIBLE);
				layoutContact.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			Log.i(this.getClass().getName(),
					"[" + this.getClass().getName()
							+ "] exception occurred. " + ex.getMessage());
		}
	}

	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();

		// A Spinner normally reports its initial selection once laid out. That fires
		// onItemSelected and fills the contact spinner before the first search.
		String[] centerList = GlobalVariable.getCenterNames();

		Spinner spWareHouse = (Spinner) findViewById(R.id.spWareHouse);
		ArrayAdapter<String> warehouseAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, centerList);
		warehouseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spWareHouse.setAdapter(warehouseAdapter);
		spWareHouse.setOnItemSelectedListener(this);
		
		// Both paging buttons are handled by onClick, which tells them apart by view id.
		Button btnPrevious = (Button)findViewById(R.id.btnPrevious); 
		btnPrevious.setOnClickListener(this);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		
		
	}
	@Override
	protected void onResume() {  // 다른화면에서 다시 되돌아온후 실행
		try {
			super.onResume();
			// When a response is cached, including one left by an earlier instance because the
			// field is static, the grid and paging are redrawn from it. A null argument is passed
			// because the cache takes precedence. Any failure is silently ignored.
			if( productResponse != null ){
				doAfterTransactionSucceed(null);
			}
			
		} catch (Exception ex) {
		}
	}

	/**
	 * Zero-based page index. As a static field it is shared by all instances and survives
	 * finish(), and it is overwritten from each response by doThePaging.
	 */
	private static int pageNum = 0; // 0,1,2,3....
	/**
	 * Set only by doThePaging from the response's totalNumOfPages.
	 */
	private static int totalNumOfPages;
	
	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu) {
		optionsMenu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search")
				.setIcon(R.drawable.ico_search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(optionsMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean brtn = true;
		switch (item.getItemId()) {
		case Constants.ICON_MENU_SEARCH: // search
			// Resetting the page and dropping the cache makes the next success callback store and
			// show the fresh response instead of the old one.
			pageNum = 0;
			productResponse = null;
			// 조회조건을 셋팅하고 거래 실행
			LinearLayout layoutWarehouse = (LinearLayout) findViewById(R.id.layoutWarehouse);
			LinearLayout layoutContact = (LinearLayout) findViewById(R.id.layoutContact);
			// The spinners are read only while both pickers are visible. They are hidden just
			// below, so later searches reuse the subsidiary and contactID already stored in
			// inquiryParam.
			if( layoutWarehouse.getVisibility() == View.VISIBLE && layoutContact.getVisibility() == View.VISIBLE ){
				Spinner spWareHouse = (Spinner) findViewById(R.id.spWareHouse);
				Spinner spContact = (Spinner) findViewById(R.id.spContact);

				// The contact ID is looked up by the subsidiary just found plus the chosen contact
				// name.
				String subsidiary = GlobalVariable.getSubsidiaryWithCenterName(spWareHouse.getSelectedItem().toString());
				inquiryParam.put("subsidiary", subsidiary);
				inquiryParam.put("contactID",GlobalVariable.getContactIDWithName(subsidiary,spContact.getSelectedItem().toString()));
			}
			layoutWarehouse.setVisibility(View.GONE);
			layoutContact.setVisibility(View.GONE);
			EditText edtProductNo = (EditText) findViewById(R.id.edtProductNo);
			EditText edtProductName = (EditText) findViewById(R.id.edtProductName);

			// Empty text fields are sent as empty strings and not omitted.
			inquiryParam.put("productNo", edtProductNo.getText().toString());
			inquiryParam.put("productName", edtProductName.getText().toString());
			
			// Product 리스트 조회 거래 실행
			inquiryTransaction();
			
			break;
		default:
			brtn = super.onOptionsItemSelected(item);
			break;
		}

		return brtn;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Uses the warehouse spinner's current selection rather than the position argument.
			// The contact spinner gets a brand-new adapter each time, which resets its selection.
			Spinner spWareHouse = (Spinner) findViewById(R.id.spWareHouse);
			String[] contactNames = GlobalVariable
					.getContactNamesWithCenterName(spWareHouse
							.getSelectedItem().toString());

			Spinner spContact = (Spinner) findViewById(R.id.spContact);
			ArrayAdapter<String> contactAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, contactNames);
			contactAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spContact.setAdapter(contactAdapter);
		} catch (Exception ex) {
			// Lookup errors are shown in a dialog rather than only logged.
			this.ShowOKAlert(this, "Error", ex.getMessage(), null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void initTableLayout() throws Exception {

		TableLayout tl = (TableLayout) findViewById(R.id.gridProduct);
		tl.removeAllViews();
		
		String[] headers = { "Product No", "Product Name" };
		ArrayList<String[]> data = new ArrayList<String[]>();
		// This activity is passed both as context and as click listener. The grid starts with
		// headers and no rows.
		grdProductInformation = GridPanel.getNewGrid(tl, this, this,
				new String[] { "#F9C865", "#000000" }, new String[] {
						"#ffffff", "#000000", "#ffffff" }, headers, data);
		grdProductInformation.setInnerBorder(1);
		grdProductInformation.setOuterBorder(2);
		grdProductInformation.setBorderColor("#000000");
		grdProductInformation
				.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdProductInformation.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		// Making Product No a link column is what lets a row tap reach onClick. onClick expects a
		// GridPanel.GridClickEventArg tag on such clicks.
		grdProductInformation.setColumnType("Product No",GridPanel.GridColumnType.LINK);
		grdProductInformation.reload();
	}

	private void inquiryTransaction(){
		// Page size is fixed at 20. pageNum is whatever the search or paging code set last.
		inquiryParam.put("pageNum", pageNum);
		inquiryParam.put("numOfItems", 20);
		
		// The response is expected back in doAfterTransactionSucceed, which caches it in
		// productResponse.
		TransactionManager.execTrans(this, this, "GetProductList", inquiryParam);
		
	}
	
	/**
	 * Cached response. While non-null, doAfterTransactionSucceed ignores its argument and redraws
	 * from this map. Search and paging set it to null before sending a new request.
	 */
	static HashMap<String, Object> productResponse;
	@Override
	public void doAfterTransactionSucceed(Object obj) {
		try {
			super.doAfterTransactionSucceed(obj);
			
			HashMap<String, Object> result ;
			
			// The cache wins over the argument. The first call after the cache is cleared stores
			// the new response.
			if( productResponse!=null ) {
				result = productResponse;
			}
			else {
				result = (HashMap<String,Object>) obj;
				productResponse = result;
			}
					
			// Any resCode other than "0000", including a missing one, shows resMsg and leaves the
			// grid untouched. That response is not kept in productResponse.
			if (!"0000".equals(result.get("resCode"))) {
				this.ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				productResponse = null;
			} else {

				// Rows are cleared first, so the grid holds only the current page.
				grdProductInformation.removeAllItems();
				// A missing ProductList, or one equal to an empty string, leaves the grid empty,
				// but paging still runs.
				if (result.get("ProductList") != null
						&& !("").equals(result.get("ProductList"))) {
					ArrayList<HashMap<String, String>> 
							productListAr = (ArrayList<HashMap<String, String>>) result.get("ProductList");
					for (int i = 0; i < productListAr.size(); i++) {
						HashMap<String, String> hashProduct = productListAr.get(i);
						// Rows keep ProductList order, which onClick relies on to map a row index
						// back to a product.
						grdProductInformation.addGridData(new String[] {hashProduct.get("NO"),hashProduct.get("NAME") });
					}
				}
				grdProductInformation.reload();
				
				this.doThePaging(result);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void doThePaging(HashMap<String, Object> result) {
		
		// Each value is parsed through Double, so both "2" and "2.0" give 2.
		pageNum = (int)Double.parseDouble(result.get("pageNum").toString());
	
		totalNumOfPages = (int)Double.parseDouble(result.get("totalNumOfPages").toString());
		Button btnPrevious = (Button)findViewById(R.id.btnPrevious);
		Button btnNext = (Button)findViewById(R.id.btnNext);
		
		LinearLayout layoutPaging = (LinearLayout) findViewById(R.id.layoutPaging);
		layoutPaging.setVisibility(View.VISIBLE);
		// With totalNumOfPages 1 or 0, page 0 hides the whole paging bar. With 3 pages, page 0 shows
		// Next only, page 1 shows both buttons and page 2 shows Previous only.
		if( pageNum == 0 && (pageNum == totalNumOfPages-1 || totalNumOfPages == 0) ){
			layoutPaging.setVisibility(View.GONE);
		}
		else if( pageNum == 0 ){ // 맨 처음
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
			
		}else if( pageNum != 0 && pageNum == totalNumOfPages-1 ){ // 맨 끝
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
			
		}else{ //중간
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	@Override
	public void doAfterTransactionFailed(Object obj) {
		// No handling beyond the superclass's; the grid and paging keep their previous state.
		super.doAfterTransactionFailed(obj);

	}

	@Override
	public void onClick(View v) {

		try{
			// Previous and Next shift pageNum by one and resend the request with the remaining
			// inquiryParam values unchanged.
			if( v.getId() == R.id.btnPrevious || v.getId() == R.id.btnNext ){
				
				// prev or next 버튼 클릭한 경우 
				if( v.getId() == R.id.btnPrevious ){
					pageNum--;
				}else if( v.getId() == R.id.btnNext ){
					pageNum++;
				}
				
				// When a response is cached, its subsidiary, contactID, productNo and productName
				// values replace the search terms before the request is resent.
				if( productResponse != null ){
					inquiryParam.put("subsidiary",productResponse.get("subsidiary"));
					inquiryParam.put("contactID",productResponse.get("contactID"));
					inquiryParam.put("productNo",productResponse.get("productNo"));
					inquiryParam.put("productName",productResponse.get("productName"));
				}
				// Dropping the cache lets the next success callback store the new page.
				productResponse =null;
				
				// 조회 거래 실행
				inquiryParam.put("pageNum", pageNum);
				this.inquiryTransaction();
			}
			else{
				
				// 그리드 클릭된 경우 
				if (v.getTag() != null && v.getTag() instanceof GridPanel.GridClickEventArg) { // grdProductInformation
					GridPanel.GridClickEventArg arg = (GridPanel.GridClickEventArg)v.getTag();                                      
					
					ArrayList<HashMap<String, String>> 
					productListAr = (ArrayList<HashMap<String, String>>) productResponse.get("ProductList");
					HashMap<String, String> hashProduct = productListAr.get(arg.getRowIndex());
	    			
					// 선택된 상품 정보를 결과로 넘기고 이전화면으로 돌아감
					Intent 	intent = getIntent();
					intent.putExtra("ProductNo", hashProduct.get("NO"));
					intent.putExtra("ProductId", hashProduct.get("ID"));
					
					// The result is returned with RESULT_OK, and finish() sends the user back to the
					// previous screen.
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		}catch(Exception ex){
			// Errors from paging or row selection are shown in a dialog.
			this.ShowOKAlert(this, "Error", ex.getMessage(), null);
		}
    		
	}
}
