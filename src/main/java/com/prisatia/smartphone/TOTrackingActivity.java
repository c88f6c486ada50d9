/*
 * Shows tracking details for one TO number, typed in or scanned, by sending a "GetTOInfo"
 * transaction built from the stored subsidiary and contact plus the entered number. The reply
 * fills a header block of labels and two grids (items and tracking events), while a third grid
 * shows the current warehouse and contact. The last successful reply is kept in a static field, so
 * onResume can redraw it by calling doAfterTransactionSucceed(null); inquiryTransaction clears
 * that field first so the next callback stores the fresh reply. initTableLayout must run in
 * onCreate before onResume or the callback touch the grids, and the last typed number is saved per
 * user and server and restored on create.
 */
package com.prisatia.smartphone;

import android.content.DialogInterface;
import android.content.Intent;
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

public class TOTrackingActivity extends CJActivity implements View.OnClickListener {
	GridPanel gridInfo;
	GridPanel gridItem;
	GridPanel gridTrackingInfo;
	/**
	 * Static, so it outlives this activity instance and is shared by all of them; it is cleared
	 * only by inquiryTransaction and initialize().
	 */
	static HashMap<String, Object> toResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is only logged, so a throw part way leaves the later listeners
		// unset.
		try	{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.to_tracking);

		    getSupportActionBar().setDisplayShowHomeEnabled(false);
		    getSupportActionBar().setCustomView(R.layout.custom_title);
		    setCustomTitle("Order Tracking(TO)");
		    
		    // The grids are created here; onResume relies on gridInfo existing, so this call must
		    // come before the first resume.
		    initTableLayout();
		    loadDefaultValues();
		    
			Button btnExpandUserInfo = (Button)findViewById(R.id.btnExpandUserInfo);
			btnExpandUserInfo.setOnClickListener(this);
			Button btnFoldUserInfo = (Button)findViewById(R.id.btnFoldUserInfo);
			btnFoldUserInfo.setOnClickListener(this);
			
			ImageButton btnBarcode = (ImageButton)findViewById(R.id.btnBarCode);
			btnBarcode.setOnClickListener(this);
			
			String strRes = this.getResources().getString(R.string.InventoryInquiryGuide1);
			TextView txtmainHelp1 = (TextView)findViewById(R.id.txtmainHelp1);
			txtmainHelp1.setText(strRes);
			
			Button btnSettMenu = (Button)findViewById(R.id.btnSettingMenu);
			btnSettMenu.setOnClickListener(this);
			
			// Runs last, after the content view exists, so the saved number lands in the edit
			// field.
			restoreUserData();
		} catch (Exception e) {
			Log.i(getClass().getName(), "[" + getClass().getName() + "] exception occurred. " + e.getMessage());
		}
	}
	
	protected void onResume() {
		try {
			super.onResume();

    		// The info grid is rebuilt on every resume so changes made on the Setting screen show
    		// up on return.
    		gridInfo.removeAllItems();
    		String warehouse = dbManager.getMetaInfo("WAREHOUSE");
    		String contact = dbManager.getMetaInfo("CONTACT_ID");
    		gridInfo.addGridData(new String[]{"Warehouse", warehouse});
    		gridInfo.addGridData(new String[]{"Contact", contact});
    		gridInfo.reload();
    		
    		// A non-null cache makes doAfterTransactionSucceed ignore its null argument and redraw
    		// the cached reply.
    		if (toResponse != null) {
    			doAfterTransactionSucceed(null);
    		}
		} catch (Exception ex) {
			// Errors here, including a missing grid, surface only as a toast.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();
		String strRes = this.getResources().getString(R.string.InventoryInquiryGuide1);
		TextView txtmainHelp1 = (TextView)findViewById(R.id.txtmainHelp1);
		txtmainHelp1.setText(strRes);
		
		Button btnSettMenu = (Button)findViewById(R.id.btnSettingMenu);
		btnSettMenu.setOnClickListener(this);
	}

    /**
     * Item ids 2 and 4 must match the cases in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home")
        .setIcon(R.drawable.ico_home)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search")
        .setIcon(R.drawable.ico_search)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRes = true;
    	// Handled ids return true; anything else gets the superclass result.
    	switch (item.getItemId()) {
            case Constants.ICON_MENU_HOME:
            	finish();
                break;
            case Constants.ICON_MENU_SEARCH:
            	inquiryTransaction();
            	break;
            default:
            	bRes = super.onOptionsItemSelected(item);
        }
        
        return bRes;    	
    }

    public void inquiryTransaction() {
    	// Cleared first so the success callback treats its argument as the new reply instead of
    	// redrawing the old one.
    	toResponse = null;
		
		String subsidiary = dbManager.getMetaInfo("SUBSIDIARY");
		String contactID = dbManager.getMetaInfo("CONTACT_ID");
		
		// Messages are chosen in order: empty subsidiary, then empty contact, then "ALL"; for
		// example, subsidiary "" with contact "ALL" gives only the subsidiary message.
		if ("".equals(subsidiary) || "".equals(contactID) || "ALL".equals(contactID)) {
			
			String msg = "";
			if ("".equals(subsidiary)) {
				msg = "Subsidiary is not set. Will you go to Setting menu?";
			} else if ("".equals(contactID)) {
				msg = "Contact is not set. Will you go to Setting menu?";
			} else if ("ALL".equals(contactID)) {
				msg = "Contact ALL is not allowed for this menu. Will you go to Setting menu?";
			}
			
			ShowOKCancelAlert(
  				this
  				,"Alert"
  				,msg
  				,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button opens settings; any other button just
							// closes the dialog.
							if(which == DialogInterface.BUTTON_POSITIVE) {
								goSetting();
							}
						}
					}
  			);
		} else {

			EditText edtTONo = (EditText) this.findViewById(R.id.edtTONo);
			// An empty field stops here with no request sent and nothing saved.
			if (edtTONo.getText().toString().length() == 0) {
                ShowOKAlert(this, "Alert", "Please input the TO number.", null);
                return;
            }

            HashMap<String, Object> inquiryParam = new HashMap<String, Object>();
			inquiryParam.put("subsidiary", subsidiary);
			inquiryParam.put("contactID", contactID);
			inquiryParam.put("clientTONo", edtTONo.getText().toString());

			// This activity is passed both as context and as the callback target; saveUserData
			// runs right after dispatch, whatever the reply turns out to be.
			TransactionManager.execTrans(this, this, "GetTOInfo", inquiryParam);
            saveUserData();
		}
	}
    
    private void saveUserData() {
    	EditText edtTONo = (EditText) findViewById(R.id.edtTONo);
    	// Keyed by user id, server URL, class name and "INPUT_NUMBER", so each user and server
    	// keeps its own last number.
    	dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), getClass().getName(), "INPUT_NUMBER", edtTONo.getText().toString());
    }
    
    private void restoreUserData() {
    	EditText edtTONo = (EditText) findViewById(R.id.edtTONo);
    	String inputNo = dbManager.getUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_NUMBER");
    	edtTONo.setText(inputNo);
    }
	
    /**
     * Each TableLayout is emptied and given a new grid with no rows; the rows arrive later from
     * onResume or the transaction callback.
     */
    public void initTableLayout() throws Exception {
    	TableLayout tlInfo = (TableLayout)this.findViewById(R.id.gridInfo);
    	tlInfo.removeAllViews();
    	String[] infoHeaders = {"title", "value"};
    	ArrayList<String[]> infoData = new ArrayList<String[]>();
    	gridInfo = GridPanel.getNewGrid(tlInfo, this, this
				, new String[]{"#F9C865", "#000000"}
		       	, new String[]{"#ffffff", "#000000", "#ffffff"}, infoHeaders, infoData);
    	gridInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);
    	// Column 1 is a link column, so tapping a warehouse or contact value produces a view
    	// tagged with GridClickEventArg, which onClick routes to goSetting.
    	gridInfo.setColumnType(1, GridPanel.GridColumnType.LINK, false);
    	gridInfo.setInnerBorder(1);
    	gridInfo.setOuterBorder(2);
    	gridInfo.setBorderColor("#000000");
    	gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
    	gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
    	gridInfo.reload();
    	// Headers are hidden after reload, so the info grid shows only title/value rows.
    	gridInfo.setHeaderVisible(false);
    	
    	TableLayout tl = (TableLayout)this.findViewById(R.id.gridOrder);
    	tl.removeAllViews();
        String[] headers = {"Product No", "Product Name", "Qty", "Cargo Model", "Cargo Desc"};
        ArrayList<String[]> data = new ArrayList<String[]>();
        gridItem = GridPanel.getNewGrid(tl, this, this
				, new String[]{"#F9C865", "#000000"}
		       	, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data);
        gridItem.setInnerBorder(1);
        gridItem.setOuterBorder(2);
        gridItem.setBorderColor("#000000");
        gridItem.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
        gridItem.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
        gridItem.reload();

        TableLayout tl2 = (TableLayout)this.findViewById(R.id.gridTracking);
    	tl2.removeAllViews();
        String[] headers2 = {"Date/Time", "Status", "Remark", "Collected Amt", "Vehicle", "Driver"};
        ArrayList<String[]> data2 = new ArrayList<String[]>();
        gridTrackingInfo = GridPanel.getNewGrid(tl2, this, this
				, new String[]{"#F9C865", "#000000"}
		       	, new String[]{"#ffffff", "#000000", "#ffffff"}, headers2, data2);
        gridTrackingInfo.setInnerBorder(1);
        gridTrackingInfo.setOuterBorder(2);
        gridTrackingInfo.setBorderColor("#000000");
        gridTrackingInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
        gridTrackingInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
        gridTrackingInfo.reload();
    }
    
    @Override
	public void onClick(View view) {
		// Expand and fold swap which button is visible and show or hide the customer layout; the
		// two buttons are always in opposite states.
		if(view.getId() == R.id.btnExpandUserInfo) {
			Button btnExpandUserInfo = (Button)findViewById(R.id.btnExpandUserInfo);
			btnExpandUserInfo.setVisibility(View.GONE);
			Button btnFoldUserInfo = (Button)findViewById(R.id.btnFoldUserInfo);
			btnFoldUserInfo.setVisibility(View.VISIBLE);
			
			LinearLayout layoutCustomerInfo = (LinearLayout)findViewById(R.id.layoutCustomerInfo);
			layoutCustomerInfo.setVisibility(View.VISIBLE);
		} else if(view.getId() == R.id.btnFoldUserInfo) {
			Button btnExpandUserInfo = (Button)findViewById(R.id.btnExpandUserInfo);
			btnExpandUserInfo.setVisibility(View.VISIBLE);
			Button btnFoldUserInfo = (Button)findViewById(R.id.btnFoldUserInfo);
			btnFoldUserInfo.setVisibility(View.GONE);
			
			LinearLayout layoutCustomerInfo = (LinearLayout)findViewById(R.id.layoutCustomerInfo);
			layoutCustomerInfo.setVisibility(View.GONE);
		} else if (view.getId() == R.id.btnBarCode) {
			callBarCode();
		} else if (view.getId() == R.id.btnSettingMenu || view.getTag() instanceof GridPanel.GridClickEventArg){
			goSetting();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 with RESULT_OK is handled; the SCAN_RESULT text replaces the field
        // and, when not empty, is queried at once.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try {
                	String contents = intent.getStringExtra("SCAN_RESULT");
                	EditText edtTONo = (EditText) this.findViewById(R.id.edtTONo);
                	edtTONo.setText(contents);
                	if (!"".equals(contents)) {
                		inquiryTransaction();
                	}
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * obj is used only when no reply is cached, and is then cached; the success code is the
	 * literal "0000" and any other resCode shows resMsg as an error and is not kept.
	 */
	public void doAfterTransactionSucceed(Object obj) {
		try {
			super.doAfterTransactionSucceed(obj);
			
			HashMap<String, Object> result;
			if (toResponse != null) {
				result = toResponse;
			} else {
				result = (HashMap<String, Object>)obj;
				toResponse = result;
			}
			
			if (!"0000".equals(result.get("resCode"))) {
				ShowOKAlert(TOTrackingActivity.this, "Error", result.get("resMsg").toString(), null);
				toResponse = null;
			} else {
				// TO header info
				if (result.get("toInfo") != null && !"".equals(result.get("toInfo"))) {
					ArrayList<HashMap<String, Object>> toInfoAr = (ArrayList<HashMap<String, Object>>)result.get("toInfo");
					// Only the first header row is shown; the name and address labels are not made
					// visible here because they sit in the layout toggled by expand and fold.
					HashMap<String, Object> toInfo = toInfoAr.get(0);
					
					TextView lblTONo = (TextView)this.findViewById(R.id.lblTONo);
					lblTONo.setVisibility(View.VISIBLE);
					lblTONo.setText("TO NO : " + toInfo.get("CLIENT_TO_NO").toString());
					
					TextView lblClient = (TextView)this.findViewById(R.id.lblClient);
					lblClient.setVisibility(View.VISIBLE);
					lblClient.setText("CLIENT : " + toInfo.get("CONTACT_ID").toString());
					
					TextView lblTOType = (TextView)this.findViewById(R.id.lblTOType);
					lblTOType.setVisibility(View.VISIBLE);
					lblTOType.setText("TO Type : " + toInfo.get("TO_TYPE").toString());
					
					TextView lblRequestDate = (TextView)this.findViewById(R.id.lblRequestDate);
					lblRequestDate.setVisibility(View.VISIBLE);
					lblRequestDate.setText("Request Date : " + toInfo.get("ORDER_RECEIPT_DATE").toString());
					
					TextView lblCustomerName = (TextView)this.findViewById(R.id.lblCustomerName);
					lblCustomerName.setText("Name : " + toInfo.get("CUSTOMER_NAME").toString());
					
					TextView lblDestAddress = (TextView)this.findViewById(R.id.lblDestAddress);
					lblDestAddress.setText("Address : " + toInfo.get("AREA_ADDRESS").toString());
				}
				
				// Clearing before filling keeps a redraw on resume from duplicating rows.
				gridTrackingInfo.removeAllItems();
				
				if (result.get("toTrackingInfo") != null && !"".equals(result.get("toTrackingInfo"))) {
					ArrayList<HashMap<String, Object>> toTrackingAr = (ArrayList<HashMap<String, Object>>)result.get("toTrackingInfo");
					for (int i = 0; i < toTrackingAr.size(); i++) {
						HashMap<String, Object> toTracking = toTrackingAr.get(i);
						// TOTAL_AMOUNT is parsed as a double and formatted with the pattern
						// "###,###", so 1234567.0 shows as "1,234,567"; a value that does not
						// parse throws into handleException and ends the redraw.
						double amt = Double.parseDouble(Util.getString(toTracking.get("TOTAL_AMOUNT")));
						// Date and time come from two fields joined by a single space.
						gridTrackingInfo.addGridData(new String[] {
								Util.getString(toTracking.get("dEvent_Date")) + " " + Util.getString(toTracking.get("tEvent_Time")),
								Util.getString(toTracking.get("STEP_NAME")),
								Util.getString(toTracking.get("REMARKS")),
								Util.customFormat("###,###", amt),
								Util.getString(toTracking.get("VEHICLE_NO")),
								Util.getString(toTracking.get("DRIVER_NAME"))});
					}
				}
				
				gridTrackingInfo.reload();
				
				// Order Items Grid Reload
				gridItem.removeAllItems();
				
				if (result.get("toItem") != null && !"".equals(result.get("toItem"))) {
					ArrayList<HashMap<String, Object>> toItemAr = (ArrayList<HashMap<String, Object>>)result.get("toItem");
					for (int i = 0; i < toItemAr.size(); i++) {
						HashMap<String, Object> toItem = toItemAr.get(i);
						// Item fields are read with toString directly, so a missing key throws
						// into handleException; QTY goes through getIntString.
						gridItem.addGridData(new String[] {
								toItem.get("PRODUCT_NO").toString(),
								toItem.get("PRODUCT_NAME").toString(),
								Util.getIntString(toItem.get("QTY").toString()),
								toItem.get("CARGO_MODEL").toString(),
								toItem.get("CARGO_DESC").toString()});
					}
				}

				gridItem.reload();
			}
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Clears the cached reply so a later onResume redraws nothing from an earlier lookup.
	 */
	public static void initialize() {
		toResponse = null;
	}
}
