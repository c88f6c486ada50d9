/*
 * Shows a cargo arrival notice for one bill of lading in two grids: a cargo summary, and a list of
 * charges with per-currency totals. onCreate builds both empty grids and fills inquiryParam from
 * the originalBLNo and contactID extras plus the stored SUBSIDIARY meta value. onResume then
 * either redraws from the static cached reply when its blNo matches, or calls inquiryTransaction,
 * which clears the cache and sends "GetCargoArrivalNotice" through TransactionManager. The reply
 * reaches doAfterTransactionSucceed, which caches it and fills the grids, so the grids must
 * already exist when onResume runs. initialize clears the cache from outside.
 */
package com.prisatia.smartphone;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionManager;
import com.prisatia.smartphone.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CargoArrivalNoticeActivity extends CJActivity implements View.OnClickListener
{
	GridPanel gridCargoInfo;
	GridPanel gridChargeInfo;
	private EditText edtETAFrom, edtETATo;
	static final int ETA_FROM_DLG_ID = 0, ETA_TO_DLG_ID = 1;
	private int mYear, mMonth, mDay;
	private int mYearTo, mMonthTo, mDayTo;
	/**
	 * Created in the constructor so it is never null; its keys are set in onCreate only when the
	 * originalBLNo extra is present.
	 */
	HashMap<String, Object> inquiryParam = null;
	public String strBLNo = "";
	public String strContactID = "";
	
	public CargoArrivalNoticeActivity()
	{
		inquiryParam = new HashMap();
	}
	
	/**
	 * Static, so the last good reply outlives this activity instance and is reused when the same
	 * BL is shown again; it is set back to null on an error reply, before each new inquiry, and by
	 * initialize.
	 */
	static HashMap<String, Object> response = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		try
    	{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.cargo_arrival_notice);
	        getSupportActionBar().setDisplayShowHomeEnabled(false); 
	        getSupportActionBar().setCustomView(R.layout.custom_title);
	        setCustomTitle("Cargo Arrival Notice");
	        initTableLayout();
	        loadDefaultValues();
    		restoreUserData();
    		strBLNo = getIntent().getSerializableExtra("originalBLNo").toString();
    		strContactID = getIntent().getSerializableExtra("contactID").toString();
	        if(getIntent().getSerializableExtra("originalBLNo") != null)
	        {	        	
	        	// The subsidiary comes from the local meta store, not from the intent.
	        	inquiryParam.put("subsidiary", dbManager.getMetaInfo("SUBSIDIARY"));
	        	inquiryParam.put("blNo", strBLNo);
	        	inquiryParam.put("contactID", strContactID);
	        }
    	}
        catch (Exception e)
		{
 			Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + e.getMessage());
		}
    }
    
	private void setDateTime() 
	{
		
        // Fills the two ETA fields with Util.now at offset 0 and offset 7, then reads each value
        // again in yyyyMMddHHmm form: characters 0-4 give the year, 4-6 the month as written (01
        // to 12) and 6-8 the day.
        String strETAFrom = Util.now("yyyy-MM-dd", 0);
		edtETAFrom = (EditText) findViewById(R.id.edtETAFrom);
		edtETAFrom.setText(strETAFrom); 
		strETAFrom = Util.now("yyyyMMddHHmm", 0);
		mYear = Integer.parseInt(strETAFrom.substring(0, 4));
	    mMonth = Integer.parseInt(strETAFrom.substring(4, 6));
	    mDay = Integer.parseInt(strETAFrom.substring(6, 8));
	    
	    String strETATo = Util.now("yyyy-MM-dd", 7);
		edtETATo = (EditText) findViewById(R.id.edtETATo);
		edtETATo.setText(strETATo);
		strETATo = Util.now("yyyyMMddHHmm", 7);
		mYearTo = Integer.parseInt(strETATo.substring(0, 4));
	    mMonthTo = Integer.parseInt(strETATo.substring(4, 6));
	    mDayTo = Integer.parseInt(strETATo.substring(6, 8));
	}

	@Override
	protected void onResume() 
	{
		try
		{
			super.onResume();
			// A cached reply of the same BL is redrawn at once; otherwise a new inquiry is sent,
			// and its result arrives through the listener callbacks.
			if(response != null && strBLNo.equals(response.get("blNo")))
			{
				doAfterTransactionSucceed(null);
			}
			else
			{
				inquiryTransaction();
			}
		} 
		catch (Exception ex)
		{
			// Any failure here is shown as a long toast rather than as a dialog.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public void loadDefaultValues() throws Exception
	{
		super.loadDefaultValues();
	}
	
	public void inquiryTransaction()
	{
		// Cleared first so that the success callback takes the fresh reply from its argument
		// instead of the old cached one.
		response = null;
		TransactionManager.execTrans(this, this, "GetCargoArrivalNotice", inquiryParam);
		saveUserData();
	}
	
	private void saveUserData()
    {
    }
    
	private void restoreUserData()
    {
    }
	
	public void initTableLayout() throws Exception
	{
		TableLayout tl = (TableLayout) findViewById(R.id.gridCargoInfo);

		tl.removeAllViews();
		String[] header1 = new String[] {"Package", "Weight", "Volume"};
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// Starts with an empty row list; data rows are added later in doAfterTransactionSucceed
		// and drawn by reload.
		gridCargoInfo = GridPanel.getNewGrid(tl, this, this, new String[] {"#F9C865", "#000000"}, new String[] {"#ffffff", "#000000", "#ffffff"}, header1, rows);
		
		// setting the look and feel
		gridCargoInfo.setInnerBorder(1);
		gridCargoInfo.setOuterBorder(2);
		gridCargoInfo.setBorderColor("#000000");
		gridCargoInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridCargoInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		
		gridCargoInfo.reload();
		
		TableLayout tl2 = (TableLayout) findViewById(R.id.gridChargeInfo);
		
		tl2.removeAllViews();;	
		String[] header2 = new String[] {"Description Of Charge", "Amount"};
		ArrayList<String[]> rows2 = new ArrayList<String[]>();
		gridChargeInfo = GridPanel.getNewGrid(tl2, this, this, new String[] {"#F9C865", "#000000"}, new String[] {"#ffffff", "#000000", "#ffffff"}, header2, rows2);
		
		// setting the look and feel
		gridChargeInfo.setInnerBorder(1);
		gridChargeInfo.setOuterBorder(2);
		gridChargeInfo.setBorderColor("#000000");
		gridChargeInfo.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
		gridChargeInfo.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
		
		gridChargeInfo.reload();
	}
	
	@Override
	public void onClick(View arg0)
	{
	}
	
	
	@Override
	public void doAfterTransactionSucceed(Object obj) 
	{
		try
		{
			super.doAfterTransactionSucceed(obj);
			HashMap<String, Object> result = null;
			// A non-null cache is used in place of obj, which lets onResume redraw by passing
			// null; otherwise obj becomes the new cache.
			if(response != null)
			{
				result = response;
			}
			else
			{
				result = (HashMap<String, Object>) obj;
				response = result;
			}
			
			if(!"0000".equals(result.get("resCode")))
			{
				ShowOKAlert(this, "Error", result.get("resMsg").toString(), null);
				// Dropping the failed reply makes the next onResume send a new inquiry.
				response = null;
			}
			else
			{		
				gridCargoInfo.removeAllItems();
				// The entry may be an empty string instead of a list; only the first element of
				// the list is shown, as a single cargo row.
				if(result.get("arrivalOrderInfo") != null && !"".equals(result.get("arrivalOrderInfo")))
				{
					HashMap<String, String> info = ((ArrayList<HashMap<String, String>>)result.get("arrivalOrderInfo")).get(0);
					
					// The package cell is the quantity text, then a space, then the UOM value.
					String packageDesc = Util.getIntString(info.get("QTY"))+ " " + info.get("UOM");
					String weightDesc = Util.getIntString(info.get("WEIGHT"));
					String volumeDesc = Util.getIntString(info.get("VOLUME"));
					gridCargoInfo.addGridData(new String[] {packageDesc, weightDesc, volumeDesc});
				}

				
				gridCargoInfo.reload();
				
				gridChargeInfo.removeAllItems();
				HashMap<String , Double> hashAmt = new HashMap<String, Double>();
				HashMap<String , Double> hashTaxAmt = new HashMap<String, Double>();
				if(result.get("arrivalChargeInfo") != null && !"".equals(result.get("arrivalChargeInfo")))
				{
					ArrayList<HashMap<String, String>> arrivalChargeInfoAr = (ArrayList<HashMap<String, String>>)result.get("arrivalChargeInfo");
					for(int i = 0 ; i<arrivalChargeInfoAr.size(); i++)
					{
						HashMap<String, String> arrivalChargeInfo = arrivalChargeInfoAr.get(i);
						
						String strCurrency = arrivalChargeInfo.get("CURRENCY");
						String strLocalAmt = Util.getIntString(arrivalChargeInfo.get("LOCAL_AMT"));
						// A non-numeric amount makes Double.valueOf throw, and the catch at the
						// end passes that to handleException.
						double localAmt = Double.valueOf(strLocalAmt).doubleValue();
						String strTaxAmt = Util.getIntString(arrivalChargeInfo.get("TAX_AMOUNT"));
						double taxAmt = Double.valueOf(strTaxAmt).doubleValue();
						// Amounts and taxes are summed per currency: charges of 100 USD, 50 USD
						// and 30 EUR give hashAmt {USD=150, EUR=30}, which are drawn later as two
						// total rows.
						if(!hashAmt.containsKey(strCurrency)){
							hashAmt.put(strCurrency, localAmt);	
						}else{
							hashAmt.put(strCurrency, hashAmt.get(strCurrency) + localAmt);
						}
						
						if(!hashTaxAmt.containsKey(strCurrency)){
							hashTaxAmt.put(strCurrency, taxAmt);	
						}else{
							hashTaxAmt.put(strCurrency, hashTaxAmt.get(strCurrency) + taxAmt);
						}
						
						
						// Each charge row shows its local amount formatted with the pattern
						// ###,### and followed by its currency in parentheses, such as "(USD)".
						gridChargeInfo.addGridData(new String[] {arrivalChargeInfo.get("DESC_OF_CHARGE"), Util.customFormat("###,###", localAmt )+"("+strCurrency+")"	});
					}	
					
					// HashMap order is undefined, so the order of the per-currency total rows can
					// vary.
					// one total row per currency
					Iterator itr = hashAmt.keySet().iterator();
					while(itr.hasNext())
					{
						String currency = itr.next().toString();
						gridChargeInfo.addGridData(new String[] {"TOTAL("+currency+"):"+ Util.customFormat("###,###", hashAmt.get(currency)), "TAX :" + Util.customFormat("###,###", hashTaxAmt.get(currency))});
					}

				}				
				gridChargeInfo.reload();
				
				// highlight the total rows at the end of the grid
				int index = gridChargeInfo.getRowCount() - (hashAmt.size());
				// The totals were added last, one for each currency, so the final hashAmt.size()
				// rows are the totals; with no charges hashAmt is empty and the loop does nothing.
				for(int i = index; i<gridChargeInfo.getRowCount(); i++)
				{
					// In each total row, column 0 (the total) is bold blue and column 1 (the tax)
					// is bold red.
					gridChargeInfo.getRow(i).getCell(0).setTextColor("#0000ff");
					gridChargeInfo.getRow(i).getCell(0).setTextViewBold(true);
					gridChargeInfo.getRow(i).getCell(1).setTextColor("#ff0000");
					gridChargeInfo.getRow(i).getCell(1).setTextViewBold(true);
				}
			}
		}
		catch (Exception ex)
		{
 			// Exceptions from casting or parsing the reply end here, where handleException logs
 			// them and shows them in a dialog.
 			handleException(ex);
		}

	}
	
	public static void initialize()
	{
		// Makes the next onResume of this screen send a fresh inquiry, even for the same BL.
		response = null;
	}
	
}
