/*
 * Runs a shipment tracking screen. The user picks a number type, types or scans a number, and taps
 * Search, which sends a "GetBLInfo" transaction through TransactionManager. The response comes
 * back in doAfterTransactionSucceed, is cached in the static shipmentInformation map, and fills
 * three grids: a shipment summary, the tracking steps and a container list. Because the cache is
 * static it outlives the activity, and onResume replays it so the result reappears. Container row
 * taps, the expand and fold buttons, and getSystemBLNo all read that cache, while the last input
 * is saved and restored per user and server through dbManager.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.prisatia.smartphone.common.GridPanel.GridClickEventArg;
import com.prisatia.smartphone.common.GridPanel.GridColumnTextAlignment;
import com.prisatia.smartphone.common.GridPanel.GridColumnType;
import com.prisatia.smartphone.common.GridPanel.TextStyle;
import com.prisatia.smartphone.common.TransactionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ShipmentVisibilityActivity extends CJActivity implements OnClickListener {
	
	/**
	 * Two-column Country/Contact grid; its value column is a link, and a tap on it reaches
	 * onClick, which opens the settings screen.
	 */
	GridPanel gridInfo;
	GridPanel grdShipmentInformation;
	GridPanel grdPosTime;
	GridPanel grdContainerList;
	
	/**
	 * Last GetBLInfo response, shared by every instance; the keys read are resCode, resMsg,
	 * BLInfo, BLPosTime, CNTRList, OriginalBLNo and subsidiary. Null means nothing to show, and
	 * inquiryTransaction resets it to null before each request so the next response gets stored.
	 */
	static HashMap<String, Object> shipmentInformation = null;
	private static int nSelectedContact = 0;
	
	/**
	 * Resets the static state so the next instance of this screen starts without the previous
	 * inquiry result.
	 */
	public static void initialize(){
		shipmentInformation = null;
		nSelectedContact = 0;		
	}
	
	/**
	 * Order matters here: the spinner adapter must exist before restoreUserData calls
	 * setSelection, and the grids must exist before onResume fills gridInfo. Any exception is only
	 * logged, and the steps after it are skipped.
	 */
	public void onCreate(Bundle savedInstanceState) {
		try{
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.shipment_visibility_activity);
			
			setInputTypeSpinner();
			addEventsToControls();
			initTableLayout();
			
			this.getSupportActionBar().setDisplayShowHomeEnabled(false);
			this.getSupportActionBar().setCustomView(R.layout.custom_title);
			this.getSupportActionBar().setDisplayShowCustomEnabled(true);
			TextView txtSubTitle = (TextView) findViewById(R.id.subTitle);
			txtSubTitle.setText("Shipment Visibility");
			
			
			Button btnExpandUserInfo = (Button) findViewById(R.id.btnExpandUserInfo);
			btnExpandUserInfo.setOnClickListener(this);
			Button btnFoldUserInfo = (Button) findViewById(R.id.btnFoldUserInfo);
			btnFoldUserInfo.setOnClickListener(this);	
			
			String strRes = this.getResources().getString(R.string.CountryContactChange);
			TextView txtmainHelp1 = (TextView) findViewById(R.id.txtmainHelp1);
			txtmainHelp1.setText(strRes);
			
			Button btnSettMenu = (Button) findViewById(R.id.btnSettingMenu);
			btnSettMenu.setOnClickListener(this);
			
			restoreUserData();
		}catch(Exception e){
			Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + e.getMessage());
		}
	}
	
	public void addEventsToControls(){
		
		ImageButton btnBarcode = (ImageButton) findViewById(R.id.btnBarCode);
		btnBarcode.setOnClickListener(this);
		findViewById(R.id.btnViewCargoArrivalNotice).setOnClickListener(this);
	}
	
	/**
	 * Builds four GridPanels, each from a TableLayout, header colours, row colours, column headers
	 * and an empty data list. Style settings take effect on reload(), and the two label/value
	 * grids hide their header only after that reload.
	 */
	public void initTableLayout() throws Exception{
		TableLayout tlInfo = (TableLayout) this.findViewById(R.id.gridInfo);
		tlInfo.removeAllViews();
		String[] infoHeaders = new String[] {"title","value"};
		ArrayList<String[]> infoData = new ArrayList<String[]>();
		gridInfo = GridPanel.getNewGrid(tlInfo, this, this, new String[] {"#F9C865", "#000000"}, new String[] {"#ffffff", "#000000", "#ffffff"}, infoHeaders, infoData);
		gridInfo.setColumnTextStyle(0, TextStyle.BOLD);
		gridInfo.setColumnType(1,  GridColumnType.LINK, false);
		gridInfo.setInnerBorder(1);
		gridInfo.setOuterBorder(2);
		gridInfo.setBorderColor("#000000");
		gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		gridInfo.reload();
		gridInfo.setHeaderVisible(false);
		
		
		TableLayout tl = (TableLayout) this.findViewById(R.id.gridForShipmentInfo);
		tl.removeAllViews();
		String[] headers = new String[] {"Item","Value"};
		ArrayList<String[]> data = new ArrayList<String[]>();
		grdShipmentInformation = GridPanel.getNewGrid(tl, this, this, new String[] {"#F9C865", "#000000"}, new String[] {"#ffffff", "#000000", "#ffffff"}, headers, data);
		grdShipmentInformation.setColumnTextStyle(0, TextStyle.BOLD);
		grdShipmentInformation.setInnerBorder(1);
		grdShipmentInformation.setOuterBorder(2);
		grdShipmentInformation.setBorderColor("#000000");
		grdShipmentInformation.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdShipmentInformation.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		grdShipmentInformation.reload();
		grdShipmentInformation.setHeaderVisible(false);
		
		
		// The eight headers follow the same order as the fields that doAfterTransactionSucceed
		// adds for each BLPosTime entry; column 2 (Est Time) is centred.
		tl = (TableLayout) this.findViewById(R.id.gridPosTime);
		headers = new String[] {"Tracking Step", "Actual Time", "Est Time", "Country", 
							"Port Name", "Code", "Vessel/Voyage", "Remarks"};
		data = new ArrayList<String[]>();
		grdPosTime = GridPanel.getNewGrid(tl, this, this, new String[] {"#F9C865", "#000000"}, new String[] {"#ffffff", "#000000", "#ffffff"}, headers, data);
		grdPosTime.setInnerBorder(1);
		grdPosTime.setOuterBorder(2);
		grdPosTime.setBorderColor("#000000");
		grdPosTime.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdPosTime.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		grdPosTime.setColumnTextAlignment(2, GridPanel.GridColumnTextAlignment.CENTER);		
		grdPosTime.reload();
		
		
		tl = (TableLayout) this.findViewById(R.id.gridForContainerList);
		tl.removeAllViews();
		headers = new String[] {"Container No","Type", "View material"};
		data = new ArrayList<String[]>();
		grdContainerList = GridPanel.getNewGrid(tl, this, this, 
									new String[] {"#F9C865", "#000000"}, new String[] {"#ffffff", "#000000", "#ffffff"}, headers, data);
		grdContainerList.setInnerBorder(1);
		grdContainerList.setOuterBorder(2);
		grdContainerList.setBorderColor("#000000");
		grdContainerList.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		grdContainerList.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);		
		// Column 2 ("View material") is a link, and with this activity as listener a tap arrives
		// in onClick carrying a GridClickEventArg tag that identifies the grid and row.
		grdContainerList.setColumnType(2,  GridColumnType.LINK, false);
		grdContainerList.setColumnTextAlignment(2, GridColumnTextAlignment.CENTER);
		grdContainerList.setOnClickListener(this);
		grdContainerList.reload();
		
	}
	
	/**
	 * Rebuilds the Country/Contact rows on every resume so changes made in settings show up on
	 * return, then redraws any cached inquiry result.
	 */
	@Override
	protected void onResume() {
		try{
			super.onResume();			
			
			gridInfo.removeAllItems();
			// The country label is derived from the SUBSIDIARY meta value; the contact is shown as
			// stored.
			String country = GlobalVariable.getCountryNameWithSubsidiary(dbManager.getMetaInfo("SUBSIDIARY"));
			String contact = dbManager.getMetaInfo("CONTACT_ID");
			gridInfo.addGridData(new String[]{"Country", country});
			gridInfo.addGridData(new String[]{"Contact", contact});
			gridInfo.reload();

			// Redisplay the cached inquiry result
			if(shipmentInformation != null){
				// Passing null works because doAfterTransactionSucceed uses the cached map
				// whenever one exists and ignores its argument.
				doAfterTransactionSucceed(null);
			}	

		} catch(Exception ex){
			this.handleException(ex);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2 (Home) and 4 (Search) are the values matched in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home");
        item.setIcon(R.drawable.ico_home);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | 
     		   MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        item = menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search");
        item.setIcon(R.drawable.ico_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | 
     		   MenuItem.SHOW_AS_ACTION_WITH_TEXT);
       
        // The Setting submenu gets no id handled here, so its selection falls through to the
        // superclass.
        menu.addSubMenu("Setting");        
    	return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Home closes the screen and Search starts an inquiry; an exception from the inquiry is shown
	 * as a long toast and the method still returns true.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturn = true;
		try{
			switch (item.getItemId()) {
			case Constants.ICON_MENU_HOME:
				finish();
				break;
			case Constants.ICON_MENU_SEARCH:
				inquiryTransaction();
				break;
						
			default:
				bReturn = super.onOptionsItemSelected(item);
				break;
			}
		} catch(Exception ex){
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		
        return bReturn;
    }
	
	/**
	 * Entries come from R.array.inputType, and inquiryTransaction compares the selected entry with
	 * the text "BL No", so that entry text must match exactly.
	 */
	private void setInputTypeSpinner(){
		
		Spinner spInputType = (Spinner) findViewById(R.id.spInputType);
		ArrayAdapter<CharSequence> inputTypeAdapter = ArrayAdapter.createFromResource(
				this, R.array.inputType, android.R.layout.simple_spinner_item);
		inputTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spInputType.setAdapter(inputTypeAdapter);
		
	}
	
	
	/**
	 * Clears the cache and all three result grids first, so an old result is never left on screen
	 * and the coming response is the one that gets cached. With an empty input it only shows an
	 * alert and sends nothing.
	 */
	private void inquiryTransaction() throws Exception{
		shipmentInformation = null;
		this.grdShipmentInformation.removeAllItems();
		this.grdShipmentInformation.reload();
		this.grdPosTime.removeAllItems();
		this.grdPosTime.reload();
		this.grdContainerList.removeAllItems();
		this.grdContainerList.reload();

		
		EditText edtInputNo = (EditText) findViewById(R.id.edtInputNo);
		
		if(edtInputNo.getText().toString().length() == 0){
			ShowOKAlert(this, "Alert", "Please input the BL(CNTR) number.", null);
		} else {
			String subsidiary = dbManager.getMetaInfo("SUBSIDIARY");
			
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("subsidiary", subsidiary);
			hash.put("userID", GlobalVariable.getUserID());
			String contactID = dbManager.getMetaInfo("CONTACT_ID");
			// A contact of "ALL" is sent as an empty contactID; any other value is sent unchanged.
			if("ALL".equals(contactID)){
				hash.put("contactID", "");
			} else {
				hash.put("contactID", contactID);
			}
			
			Spinner spInputType = (Spinner) findViewById(R.id.spInputType);
			// Exactly one number field is filled. For example, "BL No" selected with input ABC123
			// sends OriginalBLNo=ABC123 and cntrNo=""; any other selection swaps the two fields.
			if("BL No".equals(spInputType.getSelectedItem())){
				hash.put("OriginalBLNo", edtInputNo.getText().toString());
				hash.put("cntrNo", "");
			} else {
				hash.put("OriginalBLNo", "");
				hash.put("cntrNo", edtInputNo.getText().toString());
			}
			
			// The activity is passed as the callback target, so the response arrives in
			// doAfterTransactionSucceed or doAfterTransactionFailed. The input is saved as soon as
			// the request is issued.
			TransactionManager.execTrans(this, this, "GetBLInfo", hash);
			this.saveUserData();
		}
	}
	
	/**
	 * Values are keyed by user ID, SERVER_URL, class name and a key, so each user and server keeps
	 * its own last input. The spinner is stored by position, not by text.
	 */
	private void saveUserData(){
		
		EditText edtInputNo = (EditText) findViewById(R.id.edtInputNo);
		Spinner spInputType = (Spinner) findViewById(R.id.spInputType);

		dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_SELECTION",
				String.valueOf(spInputType.getSelectedItemPosition()));
		
		dbManager.setUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), this.getClass().getName(), "INPUT_NUMBER",
				edtInputNo.getText().toString());
	}
	
	/**
	 * Reverse of saveUserData; the stored position is applied straight to the spinner, so the
	 * adapter must already be set.
	 */
	private void restoreUserData(){
		int inputSelection = dbManager.getUserDataInt(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), 
				this.getClass().getName(), "INPUT_SELECTION");
		
		Spinner spInputType = (Spinner) findViewById(R.id.spInputType);
		spInputType.setSelection(inputSelection);
		
		String inputNo = dbManager.getUserData(GlobalVariable.getUserID(), dbManager.getMetaInfo("SERVER_URL"), 
				this.getClass().getName(), "INPUT_NUMBER");
		EditText edtInputNo = (EditText) findViewById(R.id.edtInputNo);
		edtInputNo.setText(inputNo);
	}
	
	@Override
	public void doAfterTransactionSucceed(Object obj){
		try{
			super.doAfterTransactionSucceed(obj);
			
			// Prefer the cached result; otherwise cache the new one
			HashMap<String, Object> result;
			// A fresh response always takes the else branch, because inquiryTransaction nulls the
			// cache before sending; a replay takes the cached map.
			if(shipmentInformation != null){
				result = shipmentInformation;
			} else {
				result = (HashMap<String, Object>) obj;
				shipmentInformation = result;
			}
			
			Object resCode = result.get("resCode");
			// "0000" is the only code treated as success; any other code shows resMsg in an alert,
			// is not kept and draws no grids.
			if(!"0000".equals(resCode)){
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				shipmentInformation = null;
			}else{
				grdShipmentInformation.removeAllItems();
				
				ArrayList<HashMap<String, String>> BLInfoAr = (ArrayList<HashMap<String, String>>) result.get("BLInfo");
				// Only the first BLInfo entry is used; if there is none, the method returns before
				// any grid is redrawn.
				if(BLInfoAr.size() < 1){
					return;
				}
				HashMap<String, String> BLInfo = BLInfoAr.get(0);
				
				String blTitle = "BL No";
				// A TRANSPORT_TYPE of "O" keeps the "BL No" label; any other value, including a
				// missing one, shows "AWB No".
				if(!"O".equals(BLInfo.get("TRANSPORT_TYPE"))){
					blTitle = "AWB No";
				}
				grdShipmentInformation.addGridData(new String[] {blTitle, 
						result.get("OriginalBLNo").toString() + "    (" + BLInfo.get("CARGO_TYPE") + ")"});
				grdShipmentInformation.addGridData(new String[]{"POL/POD", BLInfo.get("POL") + "/" + BLInfo.get("POD") });
				grdShipmentInformation.addGridData(new String[]{"ETD/ETA", BLInfo.get("ETD") + " ~ " + BLInfo.get("ETA")});
				
				grdShipmentInformation.reload();
				
				 
				grdPosTime.removeAllItems();
				ArrayList<HashMap<String, String>> posTimeAR = (ArrayList<HashMap<String, String>>) result.get("BLPosTime");
				// Adds one row per BLPosTime entry, with the fields in header order.
				for(int i = 0; i < posTimeAR.size(); i++){
					HashMap<String, String> hashPosTime = posTimeAR.get(i);
					grdPosTime.addGridData(new String[]{
							hashPosTime.get("TRACKING_STEP"), hashPosTime.get("ACTUAL_TIME"), 
							hashPosTime.get("ESTIMATED_TIME"), hashPosTime.get("COUNTRY"), 
							hashPosTime.get("PORT_NAME"), hashPosTime.get("CODE"), 
							hashPosTime.get("VESSEL_VOYAGE"), hashPosTime.get("REMARK")});
				}
				
				grdPosTime.reload();	
				
				
				// The container list only applies to ocean shipments
				LinearLayout layout = (LinearLayout) findViewById(R.id.layoutContainerList);
				if("O".equals(BLInfo.get("TRANSPORT_TYPE"))){
					layout.setVisibility(LinearLayout.VISIBLE);
				} else {
					layout.setVisibility(LinearLayout.GONE);
					// Non-ocean shipments hide the container section and return early, leaving
					// that grid as inquiryTransaction cleared it.
					return;
				}
				
				this.grdContainerList.removeAllItems();

				String[] cntrDispParts;
				ArrayList<HashMap<String, String>> CNTRListAr = (ArrayList<HashMap<String, String>>) result.get("CNTRList");
				for(int i = 0; i < CNTRListAr.size(); i++){
					HashMap<String, String> hashContainers = CNTRListAr.get(i);
					// The type column is the last space-separated token of CNTR_DISP; for example
					// "A 20 GP" gives "GP". Entries whose CNTR_NO is an empty string are skipped.
					cntrDispParts = hashContainers.get("CNTR_DISP").split(" ");
										
					if(!"".equals(hashContainers.get("CNTR_NO"))){
						grdContainerList.addGridData(new String[]{
							hashContainers.get("CNTR_NO"), cntrDispParts[cntrDispParts.length - 1], "View"});
					}					
				}
				
				this.grdContainerList.reload();
				
			}
		}catch(Exception ex){
			this.handleException(ex);
		}
	}
	
	
	/**
	 * Redraws the summary from the cache; true adds Carrier/Vessel, Shipper and Consignee rows
	 * after the three base rows. It does nothing when there is no cache or no BLInfo entry.
	 */
	public void showBLInfo(boolean bShowMore) throws Exception{
		if(shipmentInformation == null){
			return;
		}			
		ArrayList<HashMap<String, String>> BLInfoAr = (ArrayList<HashMap<String, String>>) shipmentInformation.get("BLInfo");
		if(BLInfoAr.size() < 1){
			return;
		}			
		HashMap<String, String> BLInfo = BLInfoAr.get(0);
		grdShipmentInformation.removeAllItems();
		
		
		String blTitle = "BL No";
		if(!"O".equals(BLInfo.get("TRANSPORT_TYPE"))){
			blTitle = "AWB No";
		}
		grdShipmentInformation.addGridData(new String[] {blTitle, 
				shipmentInformation.get("OriginalBLNo").toString() + "(" + BLInfo.get("CARGO_TYPE") + ")"});
		grdShipmentInformation.addGridData(new String[]{"POL/POD", BLInfo.get("POL") + "/" + BLInfo.get("POD") });
		grdShipmentInformation.addGridData(new String[]{"ETD/ETA", BLInfo.get("ETD") + " ~ " + BLInfo.get("ETA")});
		
		if(bShowMore){
			grdShipmentInformation.addGridData(new String[]{"Carrier/Vessel", BLInfo.get("CARRIER") + " / " + BLInfo.get("VESSEL1")});
			grdShipmentInformation.addGridData(new String[]{"Shipper", BLInfo.get("SHIPPER_NAME") });
			grdShipmentInformation.addGridData(new String[]{"Consignee", BLInfo.get("CONSIGNEE_NAME")});
		}
		grdShipmentInformation.reload();
	}
	
	@Override
	public void doAfterTransactionFailed(Object obj){
		super.doAfterTransactionFailed(obj);
	}
		
	@Override
	public void onClick(View v) {
		try{
			if(v.getId() == R.id.btnBarCode){
				callBarCode();
			} else {
				if(v.getTag() != null && v.getTag() instanceof GridClickEventArg){
					GridClickEventArg arg = (GridClickEventArg) v.getTag();
					// A container row tap builds the request from the cached subsidiary and BL
					// numbers plus that row's Container No, then opens ContainerMaterialActivity
					// with request code 0.
					if(arg.getParentGrid() == grdContainerList){
						HashMap<String, String> inquiryParam = new HashMap<String, String>();
						inquiryParam.put("subsidiary",  shipmentInformation.get("subsidiary").toString());
						inquiryParam.put("CNTRNo",  grdContainerList.getData("Container No", arg.getRowIndex()).toString());
						inquiryParam.put("ORIGINAL_BL_NO",  shipmentInformation.get("OriginalBLNo").toString());
						inquiryParam.put("BL_NO",  getSystemBLNo());
						
						Intent intent = new Intent(this, ContainerMaterialActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("inquiryParam", inquiryParam);
						startActivityForResult(intent, 0);
					} else if(arg.getParentGrid() == gridInfo){
						goSetting();
					}
				}
				
			}
				
			// Expand and fold swap their visibility so only one shows at a time, then redraw the
			// summary in the matching length.
			if(v.getId() == R.id.btnExpandUserInfo){
				Button btnExpandUserInfo = (Button) findViewById(R.id.btnExpandUserInfo);
				btnExpandUserInfo.setVisibility(Button.GONE);
				Button btnFoldUserInfo = (Button) findViewById(R.id.btnFoldUserInfo);
				btnFoldUserInfo.setVisibility(Button.VISIBLE);
				showBLInfo(true);
			} else if(v.getId() == R.id.btnFoldUserInfo){
				Button btnExpandUserInfo = (Button) findViewById(R.id.btnExpandUserInfo);
				btnExpandUserInfo.setVisibility(Button.VISIBLE);
				Button btnFoldUserInfo = (Button) findViewById(R.id.btnFoldUserInfo);
				btnFoldUserInfo.setVisibility(Button.GONE);
				showBLInfo(false);
			} else if(v.getId() == R.id.btnSettingMenu){
				goSetting();
			} else if(v.getId() == R.id.btnViewCargoArrivalNotice && shipmentInformation != null){
				// The arrival notice of the BL on screen, for the contact of the settings.
				Intent intent = new Intent(this, CargoArrivalNoticeActivity.class);
				intent.putExtra("originalBLNo", shipmentInformation.get("OriginalBLNo").toString());
				intent.putExtra("contactID", dbManager.getMetaInfo("CONTACT_ID"));
				startActivity(intent);
			}
		}catch(Exception ex){
			
		}
	}
	
	
	
	/**
	 * Returns BL_NO from the first cached BLInfo entry, or "" when there is no cache or no entry;
	 * onClick sends it to the container screen together with OriginalBLNo.
	 */
	public String getSystemBLNo(){
		if(shipmentInformation == null){
			return "";
		}			
		ArrayList<HashMap<String, String>> BLInfoAr = (ArrayList<HashMap<String, String>>) shipmentInformation.get("BLInfo");
		if(BLInfoAr.size() < 1){
			return "";
		}			
		HashMap<String, String> BLInfo = BLInfoAr.get(0);		
		return BLInfo.get("BL_NO").toString();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
 		// A result with request code 0 and RESULT_OK is read as a scan: SCAN_RESULT goes into the
 		// input field and, if it is not empty, an inquiry starts at once.
 		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {				
				try{
					String contents = intent.getStringExtra("SCAN_RESULT");
	
					EditText edtInputNo = (EditText) findViewById(R.id.edtInputNo);
					edtInputNo.setText(contents);
					if(!"".equals(contents)){
						inquiryTransaction();
					}					
				} catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
 	}
	
	@Override
	protected void onDestroy() {
		try{
			super.onDestroy();
		}catch(Exception e){
			
		}
		
	}

}
