/*
 * Searches and pages through export vessel schedules for a chosen port of discharge and a
 * departure-date (ETD) range, and shows the rows in a three-column grid. A search from the options
 * menu fills inquiryParam from the POD picker and the two date fields, then sends it through
 * TransactionManager. doAfterTransactionSucceed draws the result and sets the paging buttons from
 * the pageNum and totalNumOfPages it returns. The last response is cached in the static
 * scheduleResponse, so onResume can redraw it without a new request. The static pageNum is shared
 * in the same way, and Previous/Next reuse the search values echoed in that cached response.
 */
package com.prisatia.smartphone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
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

public class VesselScheduleExportActivity extends CJActivity implements View.OnClickListener  {
	private EditText edtETDFrom;
	private EditText edtETDTo;

    	/**
    	 * Month fields hold 1-based months as parsed from the formatted date string, so they are
    	 * converted to and from DatePicker's 0-based months where the dialogs use them.
    	 */
    	private int mYear;
    	private int mMonth;
    	private int mDay;
    	private int mYearTo;
    	private int mMonthTo;
    	private int mDayTo;

    	static final int ETD_FROM_DLG_ID = 0;
    	static final int ETD_TO_DLG_ID = 1;

	/**
	 * Set only from the POD picker's result and cleared when the POD name field is empty, so a
	 * stale code is never sent with a blank name.
	 */
	private String podNo = "";
	GridPanel gridInfo;
	GridPanel gridSchedule;

    	/**
    	 * Static, so the page index and the cached response outlive this activity instance and are
    	 * shared by any other instance.
    	 */
    	private static int pageNum = 0;
    	private static int totalNumOfPages;

    	static HashMap<String, Object> scheduleResponse;
    	HashMap<String, Object> inquiryParam = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		try {
			// initTableLayout must run before onResume, which fills gridInfo. setDateTime must run
			// before any date is picked, because it binds the EditText fields that the update
			// methods and the search read.
			super.onCreate(savedInstanceState);

			setContentView(R.layout.vessel_schedule_ex);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setCustomView(R.layout.custom_title);
			setCustomTitle("Vessel Schedule(EX)");
			
			initTableLayout();
			
			ImageButton btnLoadPODList = (ImageButton) findViewById(R.id.btnLoadPODList);
			btnLoadPODList.setOnClickListener(this);
			
			ImageButton btnETDFrom = (ImageButton) this.findViewById(R.id.btnETDFrom);
			btnETDFrom.setOnClickListener(this);

			ImageButton btnETDTo = (ImageButton) this.findViewById(R.id.btnETDTo);
			btnETDTo.setOnClickListener(this);
	
			setDateTime();
			
			loadDefaultValues();
			restoreUserData();
		}
		catch (Exception e) {
			Log.i(getClass().getName(), "[" + getClass().getName() + "] exception occurred. " + e.getMessage());
		}
	}
	
	private void setDateTime()
	{
		String strETDFrom = Util.now("yyyy-MM-dd", 0);
	
		edtETDFrom = (EditText) findViewById(R.id.edtETDFrom);
		edtETDFrom.setText(strETDFrom);
		
		// The same time is read again as a digit-only string, so fixed substrings give year (0-4),
		// month (4-6) and day (6-8) for the initial picker position.
		strETDFrom = Util.now("yyyyMMddHHmm", 0);
		mYear = Integer.parseInt(strETDFrom.substring(0, 4));
		mMonth = Integer.parseInt(strETDFrom.substring(4, 6));
		mDay = Integer.parseInt(strETDFrom.substring(6, 8));

		String strETDTo = Util.now("yyyy-MM-dd", 7);
	
		edtETDTo = (EditText) findViewById(R.id.edtETDTo);
		edtETDTo.setText(strETDTo);
		
		// The To values come from the call with a second argument of 7, so the To picker opens on
		// the same value written into edtETDTo.
		strETDTo = Util.now("yyyyMMddHHmm", 7);
		mYearTo = Integer.parseInt(strETDTo.substring(0, 4));
		mMonthTo = Integer.parseInt(strETDTo.substring(4, 6));
		mDayTo = Integer.parseInt(strETDTo.substring(6, 8));
	}

	@Override
	protected void onResume()
	{
		try
		{
			super.onResume();

			gridInfo.removeAllItems();

			String country = GlobalVariable.getCountryNameWithSubsidiary(dbManager.getMetaInfo("SUBSIDIARY"));
			gridInfo.addGridData(new String[] { "Country", country });
			gridInfo.reload();

			// A cached response is redrawn by passing null. doAfterTransactionSucceed ignores its
			// argument whenever scheduleResponse is set.
			if(scheduleResponse != null) {
				doAfterTransactionSucceed(null);
			}
		}
		catch(Exception ex)
		{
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
		
		String strRes = super.getResources().getString(R.string.vesselScheduleGuide1);
		strRes = strRes + "\r\n" + super.getResources().getString(R.string.InventoryInquiryGuide1);
		TextView txtmainHelp1 = (TextView) findViewById(R.id.txtmainHelp1);
		txtmainHelp1.setText(strRes);
		
		Button btnSettMenu = (Button) this.findViewById(R.id.btnSettingMenu);
		btnSettMenu.setOnClickListener(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    	menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    	menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search").setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    	menu.addSubMenu("Setting");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId())
        {
        		case Constants.ICON_MENU_HOME:
        			this.finish();
        			break;
            case Constants.ICON_MENU_SEARCH:
            		// A new search starts at page 0, and clearing the cache makes
            		// doAfterTransactionSucceed take the fresh response instead of the old one.
            		pageNum = 0;
                scheduleResponse = null;

                if("".equals(((EditText)findViewById(R.id.edtPODName)).getText().toString())) {
                		podNo = "";
                }

                inquiryParam.put("podNo", podNo);
                inquiryParam.put("subsidiary", dbManager.getMetaInfo("SUBSIDIARY"));

                inquiryParam.put("etdFrom", edtETDFrom.getText().toString());
                inquiryParam.put("etdTo", edtETDTo.getText().toString());
                
            		inquiryTransaction();
                break;
            default:
            		isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    public void inquiryTransaction()
    {
        // inquiryParam is reused across requests, so keys set by an earlier search remain unless
        // they are overwritten. Each request asks for 20 items of page pageNum.
        inquiryParam.put("pageNum", pageNum);
        inquiryParam.put("numOfItems", 20);

        TransactionManager.execTrans(VesselScheduleExportActivity.this, this, "GetVesselScheduleEx", inquiryParam);
    }

	private void saveUserData() {
	}

	private void restoreUserData() {
		
	}
	
	public void initTableLayout() throws Exception {

		TableLayout tlInfo = (TableLayout) findViewById(R.id.gridInfo);
		tlInfo.removeAllViews();
		
		String[] headers = { "title", "value" };
		ArrayList<String[]> data = new ArrayList<String[]>();

		// The info grid holds a single Country row that onResume refills. Its value column is a
		// link, and a click on the grid reaches onClick's GridClickEventArg branch, which opens
		// settings.
		gridInfo = GridPanel.getNewGrid(tlInfo, this, this,   
				new String[] { "#F9C865", "#000000" },
                 new String[] {"#ffffff", "#000000", "#ffffff"},
                 headers, data);

		gridInfo.setColumnTextStyle(0, GridPanel.TextStyle.BOLD);
		gridInfo.setColumnTextStyle(1, GridPanel.TextStyle.BOLD);
		gridInfo.setColumnType(1, GridPanel.GridColumnType.LINK, false);
		gridInfo.setInnerBorder(1);
		gridInfo.setOuterBorder(2);
		gridInfo.setBorderColor("#000000");
		gridInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_TOP | GridPanel.OUTER_BORDER_BOTTOM);
		gridInfo.reload();
		gridInfo.setHeaderVisible(false);
		gridInfo.setOnClickListener(this);

		//Schedule List
		TableLayout tl = (TableLayout) findViewById(R.id.gridSchedule);
		tl.removeAllViews();
		
	    // Column order matches the VESSEL_VOYOGE, ETD and ETA values added per row in
	    // doAfterTransactionSucceed.
	    String[] headers2 = {"Vessel/Voyage", "ETD", "ETA"};
	    ArrayList<String[]> data2 = new ArrayList<String[]>();
        
	    gridSchedule = GridPanel.getNewGrid(tl, this, this,   
				new String[] { "#F9C865", "#000000" }, new String[] { "#ffffff", "#000000", "#ffffff" },
				headers2, data2);

	    gridSchedule.setInnerBorder(1);
	    gridSchedule.setOuterBorder(2);
	    gridSchedule.setBorderColor("#000000");
	    gridSchedule.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
	    gridSchedule.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
	    gridSchedule.reload();
	}

	public void onClick(View view)
	{
		try {
			if(view.getId() == R.id.btnPrevious || view.getId() == R.id.btnNext)
			{
				// pageNum is changed before the request and is then overwritten by the page number
				// the response reports, in doThePaging.
				if(view.getId() == R.id.btnPrevious)
					pageNum--;
				else if(view.getId() == R.id.btnNext)
					pageNum++;

				// The response is expected to echo the search values, so paging repeats the
				// original search even if the fields were edited since. If nothing is cached, the
				// existing inquiryParam values are sent unchanged.
				if(scheduleResponse != null) {
					inquiryParam.put("podNo", scheduleResponse.get("podNo"));
					inquiryParam.put("subsidiary", scheduleResponse.get("subsidiary"));

					inquiryParam.put("etdFrom", scheduleResponse.get("etdFrom"));
	                inquiryParam.put("etdTo", scheduleResponse.get("etdTo"));
				}
				// Cleared so that the next doAfterTransactionSucceed uses the new page's response
				// instead of the cached one.
				scheduleResponse = null;

				inquiryTransaction();
			}
			else if(view.getId() == R.id.btnLoadPODList) {
				Intent myIntent = new Intent(this, PODInquiryActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The picked port comes back through onActivityResult. The request code 0 is not
				// checked there.
				startActivityForResult(myIntent, 0);
			}
			else if(view.getId() == R.id.btnETDFrom)
			{
				showDialog(ETD_FROM_DLG_ID);
			}
			else if(view.getId() == R.id.btnETDTo)
			{
				showDialog(ETD_TO_DLG_ID);
			}
			else if(view.getId() == R.id.btnSettingMenu)
			{
				goSetting();
			}
			else if(view.getTag() instanceof GridPanel.GridClickEventArg)
			{
				goSetting();
			}
		}
		catch(Exception ex) {
			this.handleException(ex);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			switch (id) {
			case ETD_FROM_DLG_ID:
				// Android calls onCreateDialog once per id and reuses the dialog afterwards, so
				// these start values apply only when the picker first opens. Any other id returns
				// null.
				return new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
			case ETD_TO_DLG_ID:
				return new DatePickerDialog(this, mETDToSetListener, mYearTo, mMonthTo-1, mDayTo);
			}
		} catch (Exception ex) {
			this.handleException(ex);
		}

		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		    	@Override
		        public void onDateSet(DatePicker view, int year, 
		                                  int monthOfYear, int dayOfMonth) {
		        		try {
			            mYear = year;
			            // Stored back as a 1-based month. For example, picker month 2 becomes
			            // mMonth 3, which is shown as "03".
			            mMonth = monthOfYear+1;
			            mDay = dayOfMonth;
			            updateDisplayDate();
		        		} catch(Exception ex) {
		        			handleException(ex);
		        		}
		        }
	    };
	    
	private DatePickerDialog.OnDateSetListener mETDToSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		    	@Override
		        public void onDateSet(DatePicker view, int year, 
		                                  int monthOfYear, int dayOfMonth) {
		        		try {
			            mYearTo = year;
			            mMonthTo = monthOfYear+1;
			            mDayTo = dayOfMonth;
			            updateDisplayETDToDate();
		        		} catch(Exception ex) {
		        			handleException(ex);
		        		}
		        }
	    };
	
	private void updateDisplayDate() {
	
		String myMonth = Integer.toString(mMonth);
		// Zero-pads to two digits, so day 7 becomes "07" and the field keeps the yyyy-MM-dd layout
		// that setDateTime wrote.
		if(myMonth.length() == 1) {
			myMonth = '0' + myMonth;	
		}
		
		String myDay = Integer.toString(mDay);
		if(myDay.length() == 1) {
			myDay = '0' + myDay;	
		}
		
		edtETDFrom.setText(
			new StringBuilder()
					.append(mYear).append("-")
					.append(myMonth).append("-")
					.append(myDay).append("")); 
	
		
	}
	
	private void updateDisplayETDToDate() {
		
		// Zero-padding follows the same rule as updateDisplayDate, for the To date.
		String myMonth = Integer.toString(mMonthTo);
		if(myMonth.length() == 1) {
			myMonth = '0' + myMonth;	
		}
		
		String myDay = Integer.toString(mDayTo);
		if(myDay.length() == 1) {
			myDay = '0' + myDay;	
		}
		
		edtETDTo.setText(
			new StringBuilder()
					.append(mYearTo).append("-")
					.append(myMonth).append("-")
					.append(myDay).append("")); 
			
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAfterTransactionSucceed(Object response)
	{
		try
		{
			super.doAfterTransactionSucceed(response);
			
			HashMap<String, Object> result = null;

			// A non-null cache means this is a redraw from onResume, and response is null then.
			// Otherwise the new response becomes the cache; an error response is dropped below.
			if(scheduleResponse != null) {
				result = scheduleResponse;
			}
			else {
				result = (HashMap<String, Object>) response;
				scheduleResponse = result;
			}

			// Only resCode "0000" fills the grid. Any other code shows resMsg and leaves the grid
			// and paging buttons unchanged.
			if(!"0000".equals(result.get("resCode"))) {
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				scheduleResponse = null;
			}
			else
			{
				gridSchedule.removeAllItems();
				
				// The list may arrive as null or as an empty string when there are no rows. Either
				// way the grid is just cleared and reloaded empty.
				if((result.get("scheduleList") != null) && (!"".equals(result.get("scheduleList")))) {
					ArrayList<HashMap<String, String>> scheduleListAr = (ArrayList<HashMap<String, String>>) result.get("scheduleList");
					for(int i=0; i<scheduleListAr.size(); i++)
					{
						HashMap<String, String> hashSchedule = scheduleListAr.get(i);
	
						gridSchedule.addGridData(new String[] {
								hashSchedule.get("VESSEL_VOYOGE"), 
								hashSchedule.get("ETD"),
								hashSchedule.get("ETA")
						});
					}
				}
				
				gridSchedule.reload();

				//Update paging buttons
				doThePaging(result);
			}
		}
		catch(Exception ex)
		{
			this.handleException(ex);
		}
	}

    private void doThePaging(HashMap<String, Object> result) {
        // Parsed through Double so that numeric text such as "2.0" also works. For example, "2.0"
        // gives 2 after truncation.
        pageNum = (int)Double.parseDouble(result.get("pageNum").toString());
        totalNumOfPages = (int)Double.parseDouble(result.get("totalNumOfPages").toString());
        
        Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		
        LinearLayout layoutPaging = (LinearLayout) findViewById(R.id.layoutPaging);
        layoutPaging.setVisibility(View.VISIBLE);
        // With pageNum 0 and totalNumOfPages 1 or 0, the whole paging bar is hidden. With pageNum
        // 0 and total 3, only Next shows. With pageNum 2 and total 3, only Previous shows. With
        // pageNum 1 and total 3, both show.
        if((pageNum == 0) && ((pageNum == (totalNumOfPages - 1)) || (totalNumOfPages == 0)))
        {
        		layoutPaging.setVisibility(View.GONE);
        }
        else if(pageNum == 0)
        {
        		btnPrevious.setVisibility(View.GONE);
        		btnNext.setVisibility(View.VISIBLE);
        }
        else if((pageNum != 0) && (pageNum == (totalNumOfPages - 1)))
        {
        		btnPrevious.setVisibility(View.VISIBLE);
        		btnNext.setVisibility(View.GONE);
        }
        else
        {
        		btnPrevious.setVisibility(View.VISIBLE);
        		btnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the static cache keeps the next onResume from redrawing an earlier result.
     */
    public static void initialize() {
    		scheduleResponse = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try
        {
            super.onActivityResult(requestCode, resultCode, data);

            if(data != null)
            {
                // Only a result that carries podName updates the field. podNo is taken alongside
                // it and may itself be null.
                if (data.getStringExtra("podName") != null) {
                    	podNo = data.getStringExtra("podNo");
                		String podName = data.getStringExtra("podName");

                		EditText edtPODName = (EditText)findViewById(R.id.edtPODName);
                		edtPODName.setText(podName);
                }
            }
        }
        catch(Exception ex)
        {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
