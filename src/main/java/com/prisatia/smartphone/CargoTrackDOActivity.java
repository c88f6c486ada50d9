/*
 * Searches delivery orders by DO number and a From/To ETD range, using the subsidiary, contact and
 * warehouse stored in settings, and lists them 20 per page with a tap leading to a tracking
 * screen. The Search menu item checks the settings, resets paging and the cached reply, fills
 * inquiryParam and calls inquiryTransaction. doAfterTransactionSucceed caches the reply in the
 * static response, fills the grid and sets the paging buttons. Because response and pageNum are
 * static they outlive the activity, so onResume can redraw the last reply and initialize clears
 * it. The date pickers keep year, month (1-based) and day ints alongside the yyyy-MM-dd text
 * fields.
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
import android.widget.Button;
import android.widget.DatePicker;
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

public class CargoTrackDOActivity extends CJActivity implements
		View.OnClickListener {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int ETD_FROM_DLG_ID = 0;
	static final int ETD_TO_DLG_ID = 1;

	private EditText edtETDFrom;
	private EditText edtETDTo;

	GridPanel gridInfo;
	GridPanel gridDOList;
	/**
	 * Cached last reply, static so it survives recreation of the activity; null means nothing to
	 * redraw and makes doAfterTransactionSucceed take its argument instead.
	 */
	static HashMap<String, Object> response;
	HashMap<String, Object> inquiryParam = new HashMap<String, Object>();
	/**
	 * Zero-based page index sent with every inquiry and overwritten from the reply's pageNum in
	 * doThePaging.
	 */
	private static int pageNum = 0;
	private static int totalNumOfPages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.cargo_track_do);

			getSupportActionBar().setDisplayShowHomeEnabled(false);

			getSupportActionBar().setCustomView(R.layout.custom_title);
			setCustomTitle("Cargo Track DO");

			initTableLayout();

			ImageButton btnETDFrom = (ImageButton) findViewById(R.id.btnETDFrom);
			btnETDFrom.setOnClickListener(this);
			ImageButton btnETDTo = (ImageButton) findViewById(R.id.btnETDTo);
			btnETDTo.setOnClickListener(this);
			ImageButton btnBarcode = (ImageButton) findViewById(R.id.btnBarCode);
			btnBarcode.setOnClickListener(this);

			// setDateTime assigns edtETDFrom and edtETDTo, which the search and the date listeners
			// read, so it must run before any click can arrive.
			setDateTime();
			loadDefaultValues();
			restoreUserData();
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * The From field gets Util.now with offset -7 and the To field offset 0; the picker ints come
	 * from the compact yyyyMMddHHmm form, where characters 0-4 are the year, 4-6 the month and 6-8
	 * the day.
	 */
	private void setDateTime() {
		String strETDFrom = Util.now("yyyy-MM-dd", -7);

		edtETDFrom = (EditText) findViewById(R.id.edtETDFrom);
		edtETDFrom.setText(strETDFrom);

		strETDFrom = Util.now("yyyyMMddHHmm", -7);
		// Month is kept 1-based as parsed; onCreateDialog subtracts 1 for the picker.
		mYear = Integer.parseInt(strETDFrom.substring(0, 4));
		mMonth = Integer.parseInt(strETDFrom.substring(4, 6));
		mDay = Integer.parseInt(strETDFrom.substring(6, 8));

		String strETDTo = Util.now("yyyy-MM-dd", 0);

		edtETDTo = (EditText) findViewById(R.id.edtETDTo);
		edtETDTo.setText(strETDTo);

		strETDTo = Util.now("yyyyMMddHHmm", 0);
		mYearTo = Integer.parseInt(strETDTo.substring(0, 4));
		mMonthTo = Integer.parseInt(strETDTo.substring(4, 6));
		mDayTo = Integer.parseInt(strETDTo.substring(6, 8));
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// The info grid is rebuilt from stored meta info on every resume, so values changed in
			// settings show up when the user comes back.
			this.gridInfo.removeAllItems();
			String warehouse = dbManager.getMetaInfo("WAREHOUSE");
			String contact = dbManager.getMetaInfo("CONTACT_ID");

			this.gridInfo.addGridData(new String[] {"Warehouse", warehouse});
			this.gridInfo.addGridData(new String[] { "Contact", contact });
			this.gridInfo.reload();

			// Passing null works because doAfterTransactionSucceed uses the non-null static
			// response before its argument.
			if (response != null) {
				doAfterTransactionSucceed(null);
			}
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void loadDefaultValues() throws Exception {
		super.loadDefaultValues();

		Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(this);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		String strRes = getResources().getString(R.string.InventoryInquiryGuide1);
		TextView txtmainHelp1 = (TextView) findViewById(R.id.txtmainHelp1);
		txtmainHelp1.setText(strRes);

		Button btnSettMenu = (Button) findViewById(R.id.btnSettingMenu);
		btnSettMenu.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 2 and 4 are matched in onOptionsItemSelected; the Setting submenu has no id here and
		// falls through to the superclass.
		menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search").setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.addSubMenu("Setting");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case Constants.ICON_MENU_HOME:
			finish();
			break;
		case Constants.ICON_MENU_SEARCH:
		{
			String subsidiary = dbManager.getMetaInfo("SUBSIDIARY");
			
			String contactID = dbManager.getMetaInfo("CONTACT_ID");
			String warehouse = dbManager.getMetaInfo("WAREHOUSE");
			
			// Search is refused when subsidiary, contact or warehouse is empty or contact is ALL;
			// the message names the first failing check in that order, OK opens settings, and the
			// break skips the inquiry.
			if("".equals(subsidiary) || "".equals(contactID) || "".equals(warehouse) || "ALL".equals(contactID)) {
				String msg = "";
				if("".equals(subsidiary))
					msg = "Subsidiary is not set. Will you go to Setting menu?";
				else if("".equals(contactID))
					msg = "Contact is not set. Will you go to Setting menu?";
				else if("".equals(warehouse))
					msg = "Warehouse is not set. Will you go to Setting menu?";
				else if("ALL".equals(contactID))
					msg = "Contact ALL is not allowed for this menu. Will you go to Setting menu?";
				
				ShowOKCancelAlert(CargoTrackDOActivity.this, "Alert", msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						switch(which) {
						case DialogInterface.BUTTON_POSITIVE:
							goSetting();
						}
					}
				});
				
				break;
			}
			
			// A new search starts at page 0, and clearing response makes doAfterTransactionSucceed
			// store the fresh reply instead of reusing the old one.
			pageNum = 0;
			response = null;
			
			EditText edtDONo = (EditText) findViewById(R.id.edtDONo);
			inquiryParam.put("doNo", edtDONo.getText().toString());
			inquiryParam.put("subsidiary", subsidiary);
			inquiryParam.put("contactID", contactID);
			inquiryParam.put("centerNo", GlobalVariable.getCenterNoWithName(warehouse));
			inquiryParam.put("etdFrom", edtETDFrom.getText().toString());
			inquiryParam.put("etdTo", edtETDTo.getText().toString());
			
			inquiryTransaction();
		}	
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Adds the current pageNum and a fixed page size of 20 to the shared inquiryParam, so it also
	 * serves paging, which changes only pageNum and a few criteria before calling it again.
	 */
	public void inquiryTransaction() {
		inquiryParam.put("pageNum", pageNum);
		inquiryParam.put("numOfItems", 20);
		
		TransactionManager.execTrans(this, this, "GetCargoTrackDO", inquiryParam);
	}

	@SuppressWarnings("unused")
	private void saveUserData() {
	}

	private void restoreUserData() {
	}

	/**
	 * Builds both grids. The info grid is a title/value pair list with hidden headers whose value
	 * column is a link, and the DO list makes column 2 (DO No) a link with this activity as click
	 * listener, so taps arrive in onClick carrying a GridClickEventArg tag.
	 */
	public void initTableLayout() throws Exception {

		// Info Grid
		TableLayout tlInfo = (TableLayout) findViewById(R.id.gridInfo);
		tlInfo.removeAllViews();

		String[] infoHeaders = new String[] { "title", "value" };
		ArrayList<String[]> infoData = new ArrayList<String[]>();

		gridInfo = GridPanel.getNewGrid(tlInfo, this, this, new String[] { "#F9C865", "#000000" }, new String[] { "#ffffff", "#000000", "#ffffff" }, infoHeaders, infoData);
		this.gridInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);
		this.gridInfo.setColumnType(1, GridPanel.GridColumnType.LINK, false);
		this.gridInfo.setInnerBorder(1);
		this.gridInfo.setOuterBorder(2);
		this.gridInfo.setBorderColor("#000000");
		this.gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		this.gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		this.gridInfo.reload();
		// Header visibility is set after reload, once the grid has been built.
		this.gridInfo.setHeaderVisible(false);

		TableLayout tl = (TableLayout) findViewById(R.id.gridDOList);
		tl.removeAllViews();

		String[] headers = new String[]{"Issue Date", "Delivery Date", "DO No", "Type", "Status"};
		ArrayList<String[]> data = new ArrayList<String[]>();

		this.gridDOList = GridPanel.getNewGrid(tl, this, this, new String[] { "#F9C865", "#000000" }, new String[] { "#ffffff", "#000000", "#ffffff" }, headers, data);
		this.gridDOList.setInnerBorder(1);
		this.gridDOList.setOuterBorder(2);
		this.gridDOList.setColumnType(2, GridPanel.GridColumnType.LINK, false);
		this.gridDOList.setBorderColor("#000000");
		this.gridDOList.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		this.gridDOList.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		this.gridDOList.setOnClickListener(this);
		this.gridDOList.reload();
	}

	@Override
	public void onClick(View obj) {
		try {
			// Paging moves pageNum by one. When a reply is cached, doNo, subsidiary, etdFrom and
			// etdTo are taken back from it, so pages follow the searched criteria even if the form
			// was edited since; contactID and centerNo keep their inquiryParam values. response is
			// cleared so the next page's reply replaces the cache.
			if(obj.getId() == R.id.btnPrevious || obj.getId() == R.id.btnNext) {
				if(obj.getId() == R.id.btnPrevious) {
					pageNum--;
				} else if(obj.getId() == R.id.btnNext) {
					pageNum++;
				}
				if(response != null) {
					inquiryParam.put("doNo", response.get("doNo"));
					inquiryParam.put("subsidiary", response.get("subsidiary"));
					inquiryParam.put("etdFrom", response.get("etdFrom"));
					inquiryParam.put("etdTo", response.get("etdTo"));
				}
				response = null;
				inquiryTransaction();
			} else if (obj.getId() == R.id.btnLoadPODList) {
				Intent myIntent = new Intent(CargoTrackDOActivity.this, PODInquiryActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivityForResult(myIntent, 0);
			} else if (obj.getId() == R.id.btnETDFrom) {
				showDialog(ETD_FROM_DLG_ID);
			} else if (obj.getId() == R.id.btnETDTo) {
				showDialog(ETD_TO_DLG_ID);
			} else if (obj.getId() == R.id.btnSettingMenu) {
				this.goSetting();
			} else if(obj.getTag() != null && obj.getTag() instanceof GridPanel.GridClickEventArg) {
				HashMap<String, String> param = new HashMap<String, String>();
				
				GridPanel.GridClickEventArg arg = (GridPanel.GridClickEventArg) obj.getTag();
				if(arg.getParentGrid() == gridInfo) {
					this.goSetting();
				} else {
					if (response != null && response.get("cargoTrackDOList") != null && !"".equals(response.get("cargoTrackDOList"))) {
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, String>> cargoTrackDOListAr = (ArrayList<HashMap<String, String>>) response.get("cargoTrackDOList");
						HashMap<String, String> cargoTrackDO = cargoTrackDOListAr.get(arg.getRowIndex());
						param.put("clientDONo", cargoTrackDO.get("D/O #"));
						param.put("doNo", cargoTrackDO.get("DO_NO"));
					}
					Intent intent = new Intent(CargoTrackDOActivity.this, DOTrackingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("inquiryParam", param);
					this.startActivityForResult(intent, 0);
				}
			} else if (obj.getId() == R.id.btnBarCode) {
				this.callBarCode();
			}
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	/**
	 * Picker state, month 1-based; the From set is seeded by setDateTime and the To set likewise.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYearTo;
	private int mMonthTo;
	private int mDayTo;

	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			switch (id) {
			case ETD_FROM_DLG_ID:
				// DatePickerDialog wants a 0-based month, so a stored 3 is passed as 2.
				return new DatePickerDialog(this, mDateSetListener, mYear,
						mMonth - 1, mDay);
			case ETD_TO_DLG_ID:
				return new DatePickerDialog(this, mETDToSetListener, mYearTo,
						mMonthTo - 1, mDayTo);
			}
		} catch (Exception ex) {
			handleException(ex);
		}

		// Unknown ids, or an exception while building the dialog, give null.
		return null;
	}

	/**
	 * Stores the picked From date and rewrites the From text field through updateDisplayDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				mYear = year;
				// DatePicker months are 0 based
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				updateDisplayDate();
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/**
	 * Same as the From listener but for the To date and field.
	 */
	private DatePickerDialog.OnDateSetListener mETDToSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				mYearTo = year;
				mMonthTo = monthOfYear + 1;
				mDayTo = dayOfMonth;
				updateDisplayETDToDate();
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/**
	 * Zero-pads month and day to two digits, so 3 and 7 become 03 and 07, giving the same
	 * yyyy-MM-dd form that setDateTime writes.
	 */
	private void updateDisplayDate() {
		String myMonth = Integer.toString(mMonth);
		if (myMonth.length() == 1) {
			myMonth = "0" + myMonth;
		}
		String myDay = Integer.toString(mDay);
		if (myDay.length() == 1) {
			myDay = "0" + myDay;
		}
		edtETDFrom
				.setText(new StringBuilder()
						.append(mYear).append("-").append(myMonth).append("-")
						.append(myDay).append(""));
	}

	private void updateDisplayETDToDate() {
		String myMonth = Integer.toString(mMonthTo);
		if (myMonth.length() == 1) {
			myMonth = "0" + myMonth;
		}
		String myDay = Integer.toString(mDayTo);
		if (myDay.length() == 1) {
			myDay = "0" + myDay;
		}
		edtETDTo.setText(new StringBuilder()
				.append(mYearTo).append("-").append(myMonth).append("-")
				.append(myDay).append(""));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterTransactionSucceed(Object obj) {
		try {
			super.doAfterTransactionSucceed(obj);

			HashMap<String, Object> result;

			if (response != null) {
				result = response;
			} else {
				result = (HashMap<String, Object>) obj;

				response = result;
			}

			if (!"0000".equals(result.get("resCode"))) {
				ShowOKAlert(CargoTrackDOActivity.this, "Error", result.get(
						"resMsg").toString(), null);
				response = null;
			} else {
				this.gridDOList.removeAllItems();

				if (result.get("cargoTrackDOList") != null && !"".equals(result.get("cargoTrackDOList"))) {
					ArrayList<HashMap<String, String>> cargoTrackDOListAr = (ArrayList<HashMap<String, String>>) result.get("cargoTrackDOList");

					for (int i = 0; i < cargoTrackDOListAr.size(); i++) {
						HashMap<String, String> cargoTrackDO = cargoTrackDOListAr.get(i);
						// Column order must match the headers set in initTableLayout.
						this.gridDOList.addGridData(new String[]{
								cargoTrackDO.get("ISSUE_DATE"),
								cargoTrackDO.get("RDD Date"),
								cargoTrackDO.get("D/O #"),
								cargoTrackDO.get("DO_type"),
								cargoTrackDO.get("Status1")
						});
					}
				}
				this.gridDOList.reload();
				doThePaging(result);
			}

		} catch (Exception ex) {
			handleException(ex);
		}
	}
	
	// Shows or hides the previous/next buttons for the current page
	private void doThePaging(HashMap<String, Object> result) {
		// Parsing as double and truncating accepts both 2 and 2.0 as text.
		pageNum = (int) Double.parseDouble(result.get("pageNum").toString());
		totalNumOfPages = (int) Double.parseDouble(result.get("totalNumOfPages").toString());
		
		Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		LinearLayout layoutPaging = (LinearLayout) findViewById(R.id.layoutPaging);
		layoutPaging.setVisibility(View.VISIBLE);
		// A single page or no pages hides the whole paging bar. Page 0 of several shows only Next,
		// the last page only Previous, and a middle page shows both. For example, pageNum 0 with 3
		// pages shows only Next.
		if(pageNum == 0 && (pageNum == totalNumOfPages-1 || totalNumOfPages == 0)) {
			layoutPaging.setVisibility(View.GONE);
		} else if(pageNum == 0) {
			btnPrevious.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);
		} else if(pageNum != 0 && pageNum == totalNumOfPages-1) {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
		} else {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is shared with the screens started from onClick; the DO field is filled
		// only on RESULT_OK, from SCAN_RESULT.
		if (requestCode == 0) { 
			if (resultCode == RESULT_OK) {
				try {
					String contents = intent.getStringExtra("SCAN_RESULT");
					EditText edtDONo = (EditText) findViewById(R.id.edtDONo);
					edtDONo.setText(contents);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Clears the cached reply so the next onResume does not redraw an old list.
	 */
	public static void initialize(){
		CargoTrackDOActivity.response = null;
	}
}
