/*
 * Shows tracking details for one delivery order (DO). The number can be typed, scanned from a
 * barcode, or passed in through the "inquiryParam" intent extra. inquiryTransaction checks the
 * subsidiary and contact settings, sends a "GetDOInfo" request through TransactionManager and
 * saves the typed number. doAfterTransactionSucceed then fills a header block and the order and
 * movement grids from the reply. The reply is kept in the static doResponse, so onResume can
 * redraw it without a new request. initTableLayout must run before onResume, because onResume and
 * the reply handler both write into the grids it creates.
 */
package com.prisatia.smartphone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class DOTrackingActivity extends CJActivity implements View.OnClickListener {
	GridPanel gridInfo;
	GridPanel gridOrder;
	GridPanel gridMovement;
	
	String clientDONo="";
	/**
	 * Holds the last reply and is shared by every instance of this screen. inquiryTransaction
	 * clears it before each request, the reply handler fills it, and initialize resets it.
	 */
	static HashMap<String, Object> doResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.do_tracking);
			
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setCustomView(R.layout.custom_title);
			this.setCustomTitle("Order Tracking(DO)");
		
			// The grids are built before anything is looked up, because onResume and the reply
			// handler write rows into them.
			initTableLayout();
			loadDefaultValues();
			
	        Button btnExpandUserInfo = (Button)findViewById(R.id.btnExpandUserInfo);
	        btnExpandUserInfo.setOnClickListener(this);
	        
	        Button btnFoldUserInfo = (Button)findViewById(R.id.btnFoldUserInfo);
	        btnFoldUserInfo.setOnClickListener(this);
	        
	        ImageButton btnBarcode = (ImageButton)findViewById(R.id.btnBarCode);
	        btnBarcode.setOnClickListener(this);
	        
	        String strRes = this.getResources().getString( R.string.InventoryInquiryGuide1);
	        TextView txtmainHelp1 = (TextView)findViewById(R.id.txtmainHelp1);
	        txtmainHelp1.setText(strRes);	        
	        
	        Button btnSettMenu = (Button)findViewById(R.id.btnSettingMenu);
	        btnSettMenu.setOnClickListener(this);	        
						
		}catch(Exception e){
        	Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + e.getMessage());
        }
	}
	
    @Override
    protected void onResume() {
    	try{
    		super.onResume();
    		
    		// The settings rows are cleared before they are added again, so each resume shows the
    		// current warehouse and contact once instead of stacking duplicates.
    		gridInfo.removeAllItems();
    		
            String warehouse = dbManager.getMetaInfo("WAREHOUSE");
            String contact = dbManager.getMetaInfo("CONTACT_ID");
            gridInfo.addGridData(new String[]{"Warehouse", warehouse});
            // This is the same CONTACT_ID setting that inquiryTransaction checks and sends.
            gridInfo.addGridData(new String[]{"Contact", contact});
            gridInfo.reload();  
    		  		
    		// A caller that passes "inquiryParam" with a "clientDONo" entry gets that number
    		// looked up once, at the first resume. Otherwise the number saved from the last lookup
    		// is put back into the field.
    		if (getIntent().getSerializableExtra("inquiryParam") != null){
    			clientDONo = (String)((HashMap<String, Object>)getIntent().getSerializableExtra("inquiryParam")).get("clientDONo");
    			getIntent().removeExtra("inquiryParam");
    			
    			EditText edtDONo = (EditText)this.findViewById(R.id.edtDONo);
    			edtDONo.setText(clientDONo);
    			this.inquiryTransaction();
    		}else{
				//	Restore user input data
				restoreUserData();  
    		}    		
    		
    		// Replays the cached reply when no number came from the intent, or when the cached
    		// reply's "doNo" equals that number. Passing null makes doAfterTransactionSucceed read
    		// doResponse instead of the argument.
    		if ( doResponse != null && ("".equals(clientDONo) || clientDONo.equals(doResponse.get("doNo"))))
    			this.doAfterTransactionSucceed(null);
    		
    	}catch(Exception ex){
    		// Any failure during resume is shown as a long toast with the exception message.
    		Toast.makeText( this, ex.getMessage(), Toast.LENGTH_LONG ).show();
    	}
    }
    
	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();       
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a Home action (id 2) and a Search action (id 4), which onOptionsItemSelected
		// matches, plus a "Setting" submenu that falls through to the superclass handler.
		MenuItem mi;
		mi = menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home");
		mi.setIcon(R.drawable.ico_home);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);    		
		
		mi = menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search");
		mi.setIcon(R.drawable.ico_search);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);    		
		
		menu.addSubMenu("Setting");
		
		return super.onCreateOptionsMenu(menu);	
	}	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;

		// Home closes the screen and Search reruns the lookup with the current field text. Every
		// other id goes to the superclass.
		switch (item.getItemId()) {
		case Constants.ICON_MENU_HOME:
			finish();
			bRet = true;
			break;		

		case Constants.ICON_MENU_SEARCH:
			inquiryTransaction();
			bRet = true;
			break;		
			
		default:
			bRet = super.onOptionsItemSelected(item);
		}
		
    	return bRet; 
    }
    
    /**
     * Looks up the number in the DO field. It returns early with an alert when a setting or the
     * number is missing, and no request is sent in that case.
     */
    public void inquiryTransaction()
    {   	    	
    	HashMap<String, Object> inquiryParam;	
    	
    	// The cache is dropped first, so the coming reply is stored rather than the old one being
    	// shown again.
    	doResponse = null;

    	String subsidiary= dbManager.getMetaInfo("SUBSIDIARY");
		String contactID= dbManager.getMetaInfo("CONTACT_ID");
    	
    	// The lookup needs a subsidiary and one specific contact. An empty value or the contact
    	// "ALL" stops here, and the alert's positive button opens settings.
    	if ("".equals(subsidiary) || "".equals(contactID) || "ALL".equals(contactID))
    	{
    		String msg = "";
			if ("".equals(subsidiary))
				msg = "Subsidiary is not set. Will you go to Setting menu?";
			else if ("".equals(contactID))
				msg = "Contact is not set. Will you go to Setting menu?";
  			else if ("ALL".equals(contactID))
  				msg = "Contact ALL is not allowed for this menu. Will you go to Setting menu?";
  			
    		ShowOKCancelAlert(this, "Alert", msg, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if (which==DialogInterface.BUTTON_POSITIVE){
	    					goSetting();
    				}
    			}
    		});    		    		    		    		
    		return;    		
    	}
    	
    	EditText edtDONo = (EditText)this.findViewById(R.id.edtDONo);
    	// An empty field gets an alert and no request. Text made only of spaces still counts as
    	// input.
    	if (edtDONo.getText().toString().length() == 0)
    	{
			//	Show Alert
			ShowOKAlert(this, "Alert", "Please input the DO number.", null);
			return;			
    	}
    	
    	// The request keys are "subsidiary", "contactID" and "clientDONo", and the number is sent
    	// exactly as typed.
    	inquiryParam = new HashMap<String, Object>();
    	inquiryParam.put("subsidiary", subsidiary);					
		inquiryParam.put("contactID", contactID);
    	inquiryParam.put("clientDONo", edtDONo.getText().toString());	

		TransactionManager.execTrans(this, this, "GetDOInfo", inquiryParam);  		
      	
        //	Save user input data
		saveUserData();	    		    	
    }

	/**
	 * Stores the field text under four keys: the current user ID, the "SERVER_URL" setting, this
	 * class name and "INPUT_NUMBER". The same user on the same server gets the value back.
	 */
	private void saveUserData() {
		EditText edtDONo = (EditText)this.findViewById(R.id.edtDONo);
		dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_NUMBER", edtDONo.getText().toString());
	}


	/**
	 * Reads the value that saveUserData stored under the same four keys and puts it back into the
	 * DO field.
	 */
	private void restoreUserData() {
		EditText edtDONo = (EditText)this.findViewById(R.id.edtDONo);
		String inputNo = dbManager.getUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_NUMBER");		
		edtDONo.setText(inputNo);	
	}
    

	/**
	 * Builds three grids that start with no rows: a two-column settings grid with its header
	 * hidden, the order grid and the movement grid.
	 */
	public void initTableLayout() throws Exception{			
		TableLayout tlInfo = (TableLayout) findViewById(R.id.gridInfo);	
		tlInfo.removeAllViews();
		
		String[] infoHeaders = { "title", "value" };

		
		ArrayList<String[]> infoData = new ArrayList<String[]>();
		
        gridInfo = GridPanel.getNewGrid(tlInfo, this, this, new String[]{"#F9C865","#000000"}, new String[] { "#ffffff", "#000000",
				"#ffffff" }, infoHeaders, infoData);			

		// The first column holds bold labels and the second is a link column. onClick opens
		// settings for any view tagged with a GridClickEventArg.
		gridInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);		
		
		gridInfo.setColumnType(1, GridPanel.GridColumnType.LINK, false);
		gridInfo.setInnerBorder(1);
        gridInfo.setOuterBorder(2);

        gridInfo.setBorderColor("#000000");
        gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
        gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		gridInfo.reload();			
		gridInfo.setHeaderVisible(false);		
		
		
		TableLayout tl = (TableLayout) findViewById(R.id.gridOrder);	
		tl.removeAllViews();
		
		String[] headers = { "Product", "Product Name", "Status", "Qty" };
		
		ArrayList<String[]> data = new ArrayList<String[]>();
		
		gridOrder = GridPanel.getNewGrid(tl, this, this, new String[]{"#F9C865","#000000"}, new String[] { "#ffffff", "#000000",
				"#ffffff" }, headers, data);
		

        gridOrder.setInnerBorder(1);
        gridOrder.setOuterBorder(2);

        gridOrder.setBorderColor("#000000");
        gridOrder.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
        gridOrder.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		gridOrder.reload();			

		
		TableLayout tl2 = (TableLayout) findViewById(R.id.gridMovement);	
		tl2.removeAllViews();
		
		String[] headers2 = { "Process", "Product", "State/Grade", "Qty", "Date" };		
		
		ArrayList<String[]> data2 = new ArrayList<String[]>(); 

		gridMovement = GridPanel.getNewGrid(tl2, this, this, new String[]{"#F9C865","#000000"}, new String[] { "#ffffff", "#000000",
				"#ffffff" }, headers2, data2);
		

        gridMovement.setInnerBorder(1);
        gridMovement.setOuterBorder(2);

        gridMovement.setBorderColor("#000000");
        gridMovement.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
        gridMovement.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
        
        gridMovement.setColumnTextAlignment(2, GridPanel.GridColumnTextAlignment.CENTER);	

        // The movement grid also reports clicks to this activity, and onClick routes them to
        // settings.
        gridMovement.setOnClickListener(this);
        gridMovement.reload();
        
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.btnExpandUserInfo){
			Button btnExpandUserInfo = (Button)findViewById(R.id.btnExpandUserInfo);
			btnExpandUserInfo.setVisibility(View.GONE);
			Button btnFoldUserInfo = (Button)findViewById(R.id.btnFoldUserInfo);
			btnFoldUserInfo.setVisibility(View.VISIBLE);
			LinearLayout layoutCustomerInfo = (LinearLayout)this.findViewById(R.id.layoutCustomerInfo);
			layoutCustomerInfo.setVisibility(View.VISIBLE);
		}else if (arg0.getId() == R.id.btnFoldUserInfo){
			Button btnExpandUserInfo = (Button)findViewById(R.id.btnExpandUserInfo);
			btnExpandUserInfo.setVisibility(View.VISIBLE);
			Button btnFoldUserInfo = (Button)findViewById(R.id.btnFoldUserInfo);
			btnFoldUserInfo.setVisibility(View.GONE);        		
			LinearLayout layoutCustomerInfo = (LinearLayout)this.findViewById(R.id.layoutCustomerInfo);
			layoutCustomerInfo.setVisibility(View.GONE);  
		}else if (arg0.getId() == R.id.btnBarCode){
			this.callBarCode();
		}else if(arg0.getId() == R.id.btnSettingMenu || arg0.getTag() instanceof GridPanel.GridClickEventArg){			
			goSetting();
		}	
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 carries the scanned text in the "SCAN_RESULT" extra. A cancelled scan or
		// any other request code leaves the field unchanged.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				try{
					String contents = intent.getStringExtra("SCAN_RESULT");
					EditText edtDONo = (EditText)findViewById(R.id.edtDONo);
					edtDONo.setText(contents);
					
					// A non-empty scan starts the lookup at once, with no extra tap on Search.
					if (!"".equals(contents))
						this.inquiryTransaction();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}	    

	/**
	 * Empties and redraws only the order and movement grids. The settings grid and the header
	 * labels keep their values.
	 */
	public void clearControls() throws Exception{
		gridOrder.removeAllItems();
		gridOrder.reload();
		
		gridMovement.removeAllItems();
		gridMovement.reload();
	}
	
	
	@Override
	public void doAfterTransactionSucceed(Object obj){	
		try{    		
			super.doAfterTransactionSucceed(obj);
	    	
			HashMap<String, Object> result;
			if (doResponse != null)
				result = doResponse;
			else{
				result = (HashMap<String, Object>)obj;
				doResponse = result;
			}
			
			// Any result code other than "0000" shows "resMsg" in an alert, is not kept, and leaves
			// the grids as they were.
			if (!"0000".equals(result.get("resCode"))) {
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				doResponse = null;
			} else{
				//Show top	
				if (result.get("DOInfo") != null && !"".equals(result.get("DOInfo"))){
					ArrayList<HashMap<String, Object>> doInfoAr = (ArrayList<HashMap<String, Object>>)result.get("DOInfo");
						
					HashMap<String, Object> doInfo = doInfoAr.get(0);
					
					LinearLayout layout = (LinearLayout)this.findViewById(R.id.layoutDONo);
					layout.setVisibility(View.VISIBLE);
					
					
					// STATUS is mapped to a label: 0 becomes PENDING shown in red, 1 to 15 becomes
					// PROCESSING, and 16 and above become COMPLETE. For example, 5 shows
					// PROCESSING.
					int statusCode= Util.getIntValue(doInfo.get("STATUS").toString());
					
					String status = "";
					if(statusCode == 0)
						status = "PENDING";
					else if(statusCode > 0 && statusCode < 16)
						status = "PROCESSING";
					else if(statusCode >= 16)
						status = "COMPLETE";					
					
					TextView lblDONo = (TextView)this.findViewById(R.id.lblDONo);
					lblDONo.setText("DO NO : " + doInfo.get("CLIENT_DO_NO").toString());
					
					TextView lblStatus = (TextView)this.findViewById(R.id.lblStatus);
					lblStatus.setText(status);
					if ("PENDING".equals(status))
						lblStatus.setTextColor(Color.RED);					
					else
						lblStatus.setTextColor(lblDONo.getTextColors());
					
					TextView lblDeliveryType = (TextView)this.findViewById(R.id.lblDeliveryType);
					lblDeliveryType.setText(doInfo.get("DO_type").toString());					
					
					TextView lblCenterNo = (TextView)this.findViewById(R.id.lblCenterNo);
					lblCenterNo.setVisibility(View.VISIBLE);
					lblCenterNo.setText("CENTER : " + doInfo.get("CENTER_NAME").toString());

					TextView lblDate = (TextView)this.findViewById(R.id.lblDate);
					lblDate.setText("Date/Type : " + doInfo.get("DELIVERY_DATE").toString());	
					
					LinearLayout layoutDate = (LinearLayout)this.findViewById(R.id.layoutDate);
					layoutDate.setVisibility(View.VISIBLE);
					
					TextView lblCustomerName = (TextView)this.findViewById(R.id.lblCustomerName);
					lblCustomerName.setText("Customer : " + Util.getString(doInfo.get("CUSTOMER")));	
					
					TextView lblCustomerAddress = (TextView)this.findViewById(R.id.lblCustomerAddress);
					lblCustomerAddress.setText("Address : " + Util.getString(doInfo.get("DELIVERY_ADDRESS")));						
				}			

				//Show Order Info	
				gridOrder.removeAllItems();
				
				// The order rows were cleared just before this, so a replay or a new reply
				// replaces the old rows instead of adding to them. Qty passes through
				// Util.getIntString.
				if (result.get("orderInfo") != null && !"".equals(result.get("orderInfo"))){
					ArrayList<HashMap<String, Object>> orderInfoAr = (ArrayList<HashMap<String, Object>>)result.get("orderInfo");
					
					for (int i=0; i<orderInfoAr.size(); i++){
						HashMap<String, Object> orderInfo = orderInfoAr.get(i);
						gridOrder.addGridData(new String[]{orderInfo.get("Product").toString(), orderInfo.get("PRODUCT_NAME").toString(), orderInfo.get("State").toString(), Util.getIntString(orderInfo.get("Qty").toString())});			
					}																		
				}	
				gridOrder.reload();
				
				//Show Movement Info
				gridMovement.removeAllItems();
				
	
				if (result.get("moveInfo") != null && !"".equals(result.get("moveInfo"))){
					ArrayList<HashMap<String, Object>> moveInfoAr = (ArrayList<HashMap<String, Object>>)result.get("moveInfo");					
					for (int i=0; i<moveInfoAr.size(); i++){
						HashMap<String, Object> moveInfo = moveInfoAr.get(i);
						
						// The third column joins State and Grade with a slash, so "A" and "B" show
						// as "A/B".
						gridMovement.addGridData(new String[]{moveInfo.get("Process").toString(), moveInfo.get("Product").toString(), moveInfo.get("State").toString() + "/" + moveInfo.get("Grade").toString(), Util.getIntString(moveInfo.get("Qty").toString()), moveInfo.get("Date").toString()});			
					}																		
				}	
				gridMovement.reload();	
			}		
			
		}catch(Exception ex){
			// A missing key or a wrong type in the reply ends here, and any section after the
			// failing one stays unfilled.
			this.handleException(ex);
		}    		
	}
	
	@Override
	public void doAfterTransactionFailed(Object obj){
		super.doAfterTransactionFailed(obj);
	}	
	
	/**
	 * Clears the cached reply, so the next onResume has nothing to replay.
	 */
	public static void initialize() {
		doResponse = null;
	}	
}
