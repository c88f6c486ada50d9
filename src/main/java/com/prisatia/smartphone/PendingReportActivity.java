/*
 * Shows a pending report as one of two fragments in the activity's content area, a by-division
 * view and a by-center view. Buttons in either fragment call back into changeToByDivisionFragment
 * or changeToByCenterFragment to swap them. Each fragment builds three empty GridPanel tables in
 * onCreateView and fills them from a response HashMap in doAfterTransactionSucceed. That
 * response is kept in a static pendingDOResponse per fragment class, so a new fragment instance
 * replays it in onResume without the caller passing it again; without it, onResume sends the
 * fragment's request. The Refresh menu item clears the cache of the view on screen and recreates
 * the activity.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GlobalVariable;
import com.prisatia.smartphone.common.GridPanel;
import com.prisatia.smartphone.common.TransactionListener;
import com.prisatia.smartphone.common.TransactionManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also takes the tab callbacks. Tab or navigation position 0 always maps to the by-division
 * fragment and any other position to the by-center fragment, both in the tab methods and in
 * Refresh.
 */
public class PendingReportActivity
	extends CJActivity
  implements View.OnClickListener
{
  /**
   * Scratch reference reused by every find-and-remove or find-and-detach step. It holds whichever
   * fragment was looked up last, which is not necessarily the one on screen.
   */
  private Fragment mFragment;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);

        // Remove any existing fragments, then show the by-division fragment
        mFragment = getSupportFragmentManager().findFragmentByTag("PendingReportByDivisionFragment");
        if (mFragment != null && !mFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
        }
        
        mFragment = getSupportFragmentManager().findFragmentByTag("PendingReportByCenterFragment");
        if (mFragment != null && !mFragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
        }

        // The tag strings must match the ones passed to findFragmentByTag elsewhere, because
        // removeAllFragments and onTabUnselected find fragments only by tag.
        getSupportFragmentManager().beginTransaction()
        	.add(android.R.id.content, PendingReportByDivisionFragment.newInstance(0, PendingReportActivity.this), "PendingReportByDivisionFragment").commit();
      
      addEventsToControllers();
      
      getSupportActionBar().setDisplayShowHomeEnabled(false);
      this.setCustomTitle( "Pending Report");
    } catch (Exception ex) {
      // A setup failure is only logged. The activity stays open with whatever was built before the
      // exception.
      Log.e(this.getClass().getName(), "[" + this.getClass().getName() + "] activity oncreate exception occurred. " + ex.getMessage());
    }
  }
  
  public void addEventsToControllers() {
  }
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 2, 3 and 4 are the values onOptionsItemSelected switches on. Search (4) has no case
    // of its own and falls through to the superclass.
    menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(Menu.NONE, Constants.ICON_MENU_REFRESH, Menu.NONE, "Refresh").setIcon(R.drawable.ico_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search").setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    return super.onCreateOptionsMenu(menu);
  }
  
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
    case Constants.ICON_MENU_HOME:
      Intent intent = new Intent(this, Main.class);
      
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      break;
    case Constants.ICON_MENU_REFRESH:
      // Only the cache of the view on screen is cleared. The other mode's static response stays
      // and is replayed the next time that fragment resumes.
      if(getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PendingReportByDivisionFragment)
    	  PendingReportByDivisionFragment.pendingDOResponse = null;
      else
    	  PendingReportByCenterFragment.pendingDOResponse = null;
      // recreate() runs onCreate again, which removes both tagged fragments and adds a fresh
      // by-division fragment. That fragment's onResume replays the cache only if it was not
      // cleared above.
      recreate();
      break;
    default:
      ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// replace removes whatever is in the content container before adding a new instance, and
		// the tab position goes in as the num argument.
		if(tab.getPosition() == 0) {
			getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, PendingReportByDivisionFragment.newInstance(tab.getPosition(), PendingReportActivity.this), "PendingReportByDivisionFragment").commit();
		} else {
			getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, PendingReportByCenterFragment.newInstance(tab.getPosition(), PendingReportActivity.this), "PendingReportByCenterFragment").commit();
		}
	}
  
	/**
	 * Detaches the fragment of the tab being left, using the same position-to-tag mapping as
	 * onTabSelected. A missing or already detached fragment is left alone.
	 */
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		String fragmentName;
		if(tab.getPosition() == 0)
			fragmentName = "PendingReportByDivisionFragment";
		else
			fragmentName = "PendingReportByCenterFragment";
		
		mFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
		if (mFragment != null && !mFragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().detach(mFragment).commit();
		}
	}
  
	/**
	 * Each tag gets its own committed remove transaction, so no instance is left behind in the
	 * fragment manager. Commits run later but in commit order, so these removes happen before the
	 * replace that callers commit right after.
	 */
	public void removeAllFragments() {
		mFragment = getSupportFragmentManager().findFragmentByTag("PendingReportByDivisionFragment");
		if (mFragment != null && !mFragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
		}

		mFragment = getSupportFragmentManager().findFragmentByTag("PendingReportByCenterFragment");
		if (mFragment != null && !mFragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
		}
	}

	/**
	 * Asks for a fragment's report with the subsidiary, contact and warehouse of Settings.
	 */
	static void sendRequest(android.app.Activity activity, TransactionListener listener, String serviceName) {
		CJActivity ac = (CJActivity)activity;
		HashMap<String, Object> inquiryParam = new HashMap<String, Object>();
		inquiryParam.put("subsidiary", ac.getMetaInfo("SUBSIDIARY"));
		inquiryParam.put("contactID", ac.getMetaInfo("CONTACT_ID"));
		inquiryParam.put("centerNo", GlobalVariable.getCenterNoWithName(ac.getMetaInfo("WAREHOUSE")));
		TransactionManager.execTrans(ac, listener, serviceName, inquiryParam);
	}

	/**
	 * Called from both fragments' button handlers. The num 0 matches tab position 0 for division.
	 */
	public void changeToByDivisionFragment() {
		removeAllFragments();
		getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, PendingReportByDivisionFragment.newInstance(0, PendingReportActivity.this), "PendingReportByDivisionFragment").commit();
	}
	
	/**
	 * The num 1 matches the non-zero tab position used for the by-center fragment.
	 */
	public void changeToByCenterFragment() {
		removeAllFragments();
		getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, PendingReportByCenterFragment.newInstance(1, PendingReportActivity.this), "PendingReportByCenterFragment").commit();
	}

	@Override
	public void onClick(View v) {
		// Button clicks are handled by the fragments
		if(v.getId() == R.id.btnByDivision) {
		} else {
			v.getId();
		}
	}
	
	/**
	 * Fills three seven-column grids from the RESULT map. REPEAT1 rows go to the count grid, and
	 * each REPEAT2 row feeds both the CBM grid and the quantity grid through _CBM- and
	 * _QTY-suffixed keys.
	 */
	public static class PendingReportByDivisionFragment extends Fragment 
	implements  View.OnClickListener, TransactionListener {
		/**
		 * Shared by every instance of this fragment class and kept after the view is gone. While
		 * it is non-null, resume replays it, and any newer obj passed to doAfterTransactionSucceed
		 * is ignored.
		 */
		static HashMap pendingDOResponse;
		int mNum;
	    /**
	     * Created by initTableLayout during onCreateView. doAfterTransactionSucceed appends to
	     * these grids, so it relies on the view already existing.
	     */
	    GridPanel grdNoOfDO = null;
	    GridPanel grdProductCBM = null;
	    GridPanel grdProductQty = null;
	    
		/**
		 * num goes into the arguments Bundle rather than a field because arguments are kept when
		 * the fragment manager re-creates the fragment.
		 */
		static PendingReportByDivisionFragment newInstance(int num, PendingReportActivity parent) {
			PendingReportByDivisionFragment f = new PendingReportByDivisionFragment();
			
			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);
			
			return f;
		}
		
		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
			// Returns null if inflation fails. If initTableLayout or a button lookup fails
			// afterwards, the inflated view is still returned, but the later buttons get no
			// listener.
			View v = null;
		    try {
		        v = inflater.inflate(R.layout.pending_report_by_division, container, false);
		        initTableLayout(v);

		        Button btnByDivision = (Button)v.findViewById(R.id.btnByDivision);
				btnByDivision.setOnClickListener(this);
				
				Button btnByCenter = (Button)v.findViewById(R.id.btnByCenter);
				btnByCenter.setOnClickListener(this);
		    } catch (Exception ex) {
		      Log.e(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + ex.getMessage());
		    }
			return v;
		}
	  
		@Override
		public void onResume() {
			super.onResume();

			try {
			    // A null obj makes doAfterTransactionSucceed read only from the cache, which is
			    // why the call is guarded by this null check.
			    if (pendingDOResponse != null) {
			    	this.doAfterTransactionSucceed(null);
			    } else {
			    	sendRequest(getActivity(), this, "GetPendingReportByDivision");
			    }
			} catch (Exception ex) {
			      Log.e(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + ex.getMessage());
			}
		}
		
		/**
		 * Each grid starts out empty. The table's old children are removed, and GridPanel gets
		 * header colours, body colours, the shared headers and an empty row list. The grid is then
		 * reloaded with no rows, and the same steps repeat for the CBM and quantity tables.
		 */
		public void initTableLayout(View v) throws Exception {
		    TableLayout tl = (TableLayout)v.findViewById(R.id.gridNoOfDO);
		   	tl.removeAllViews();

			// Seven titles, one for each of the seven values every addGridData call in this
			// fragment supplies per row. All three grids reuse them.
			String headers[] = new String[]{"Division", "Total", "Pending", "Processing",   "GI", "Closed",   "Ratio(%)"};
			ArrayList<String[]> data1 = new ArrayList<String[]>();
			grdNoOfDO = GridPanel.getNewGrid(tl, this.getActivity(), this, new String[]{"#F9C865", "#000000"}, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data1);
			grdNoOfDO.setInnerBorder(1);
			grdNoOfDO.setOuterBorder(2);
			grdNoOfDO.setBorderColor("#000000");
			grdNoOfDO.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			grdNoOfDO.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			grdNoOfDO.reload();
			
		    TableLayout tl2 = (TableLayout)v.findViewById(R.id.gridProductCBM);
		   	tl2.removeAllViews();

			ArrayList<String[]> data2 = new ArrayList<String[]>();
			grdProductCBM = GridPanel.getNewGrid(tl2, this.getActivity(), this, new String[]{"#F9C865", "#000000"}, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data2);
			grdProductCBM.setInnerBorder(1);
			grdProductCBM.setOuterBorder(2);
			grdProductCBM.setBorderColor("#000000");
			grdProductCBM.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			grdProductCBM.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			grdProductCBM.reload();
			
		    TableLayout tl3 = (TableLayout)v.findViewById(R.id.gridProductQTY);
		   	tl3.removeAllViews();

			ArrayList<String[]> data3 = new ArrayList<String[]>();
			grdProductQty = GridPanel.getNewGrid(tl3, this.getActivity(), this, new String[]{"#F9C865", "#000000"}, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data3);
			grdProductQty.setInnerBorder(1);
			grdProductQty.setOuterBorder(2);
			grdProductQty.setBorderColor("#000000");
			grdProductQty.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			grdProductQty.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			grdProductQty.reload();
		}
	
		@Override
		public void onClick(View arg0) {
			// Both buttons go through the host activity so that its fragment manager does the
			// swap. Clicks on grid cells also arrive here and do nothing.
			PendingReportActivity ac = (PendingReportActivity)getActivity();
			
			if(arg0.getId() == R.id.btnByCenter) {
				ac.changeToByCenterFragment();
			} else if(arg0.getId() == R.id.btnByDivision) {
				ac.changeToByDivisionFragment();
			}
		}

		@Override
		public void doAfterTransactionSucceed(Object obj) {
			// obj must be a HashMap whose RESULT entry is a HashMap holding REPEAT1 and
			// REPEAT2 lists of row HashMaps. A missing key makes toString throw. The empty catch
			// then stops rendering and leaves the rows added so far, and that grid is not
			// reloaded.
			try {
				HashMap hash = null;
				// The cache takes priority over obj. Only the first response after the cache is
				// cleared gets stored and rendered.
				if (pendingDOResponse != null)
				      hash = pendingDOResponse;
				else {
				      hash = (HashMap)obj;
				      pendingDOResponse = hash;
				}

				hash = (HashMap)hash.get("RESULT");
				
				// Emptied first, so a replay on resume into grids that still hold the rows does
				// not add them twice.
				grdNoOfDO.removeAllItems();
				ArrayList listNoOfDOs = (ArrayList)hash.get("REPEAT1");
				for(int i = 0; i < listNoOfDOs.size(); i++) {
					HashMap hashNoOfDOs = (HashMap)listNoOfDOs.get(i);
					// Example: a row with DIVISION=A, TOTAL=10, PENDING=3, PROCESSING=2, GI=4,
					// CLOSED=1 and RATIO=50 becomes the grid row A,10,3,2,4,1,50 in header order.
					grdNoOfDO.addGridData(new String[]{hashNoOfDOs.get("DIVISION").toString(),hashNoOfDOs.get("TOTAL").toString(), hashNoOfDOs.get("PENDING").toString(),hashNoOfDOs.get("PROCESSING").toString(),hashNoOfDOs.get("GI").toString(),hashNoOfDOs.get("CLOSED").toString(),hashNoOfDOs.get("RATIO").toString()});
				}
				
				grdNoOfDO.reload();
				
				grdProductCBM.removeAllItems();
				grdProductQty.removeAllItems();
				ArrayList listProductCBM = (ArrayList)hash.get("REPEAT2");
				for(int i = 0; i < listProductCBM.size(); i++) {
					HashMap hashProduct = (HashMap)listProductCBM.get(i);
					// One REPEAT2 row gives two grid rows: this one from the _CBM keys and the
					// next one from the _QTY keys, both labelled with the same DIVISION.
					grdProductCBM.addGridData(new String[]{hashProduct.get("DIVISION").toString(),hashProduct.get("TOTAL_CBM").toString(), hashProduct.get("PENDING_CBM").toString(),hashProduct.get("PROCESSING_CBM").toString(),hashProduct.get("GI_CBM").toString(),hashProduct.get("CLOSED_CBM").toString(),hashProduct.get("RATIO_CBM").toString()});
					grdProductQty.addGridData(new String[]{hashProduct.get("DIVISION").toString(),hashProduct.get("TOTAL_QTY").toString(), hashProduct.get("PENDING_QTY").toString(),hashProduct.get("PROCESSING_QTY").toString(),hashProduct.get("GI_QTY").toString(),hashProduct.get("CLOSED_QTY").toString(),hashProduct.get("RATIO_QTY").toString()});
				}
				
				grdProductCBM.reload();
				grdProductQty.reload();
			} catch (Exception ex) {
			}
		}

		/**
		 * A failed transaction leaves the grids and the cache unchanged.
		 */
		@Override
		public void doAfterTransactionFailed(Object obj) {
		}
	}

	/**
	 * Follows the same flow as the by-division fragment, with CENTER as the row label. Here
	 * REPEAT1, REPEAT2 and REPEAT3 each feed their own grid using unsuffixed keys, and column 0 of
	 * every grid is a link.
	 */
	public static class PendingReportByCenterFragment extends Fragment 
								implements  View.OnClickListener, TransactionListener {
		/**
		 * Kept separately from the division fragment's cache. Refresh clears this one when the
		 * by-center view is on screen.
		 */
		static HashMap pendingDOResponse;
	    GridPanel grdNoOfDO = null;
	    GridPanel grdDOCBM = null;
	    GridPanel grdDOQty = null;
	    
		static PendingReportByCenterFragment newInstance(int num, PendingReportActivity parent) {
			PendingReportByCenterFragment f = new PendingReportByCenterFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
			View v = null;
			try {
			     v = inflater.inflate(R.layout.pending_report_by_center, container, false);
			     initTableLayout(v);

			     Button btnByDivision = (Button)v.findViewById(R.id.btnByDivision);
			     btnByDivision.setOnClickListener(this);
					
			     Button btnByCenter = (Button)v.findViewById(R.id.btnByCenter);
			     btnByCenter.setOnClickListener(this);
			} catch (Exception ex) {
		      Log.i(this.getClass().getName(), "[" + this.getClass().getName() + "] exception occurred. " + ex.getMessage());
		    }
			return v;
		}

		@Override
		public void onResume() {
			// Replays the cache as the division fragment does, but any exception is discarded
			// without logging.
			try {
				super.onResume();
				if (pendingDOResponse != null)
			       this.doAfterTransactionSucceed(null);
				else
			       sendRequest(getActivity(), this, "GetPendingReportByCenter");
			} catch (Exception ex) {
			}
		}

		public void initTableLayout(View v) throws Exception {
			TableLayout tl = (TableLayout)v.findViewById(R.id.gridNoOfDO);
			tl.removeAllViews();

			// Seven titles, matching the seven values per row in doAfterTransactionSucceed.
			String headers[] = new String[]{"Center", "Total", "Pending", "Processing",   "GI", "Closed",   "Ratio(%)"};
			ArrayList<String[]> data = new ArrayList<String[]>();
			grdNoOfDO = GridPanel.getNewGrid(tl, this.getActivity(), this, new String[]{"#F9C865", "#000000"}, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data);
			// Marks column 0 as a LINK column. onClick treats a column-0 click in this grid as the
			// drill-down.
			grdNoOfDO.setColumnType(0, GridPanel.GridColumnType.LINK, false);
			grdNoOfDO.setInnerBorder(1);
			grdNoOfDO.setOuterBorder(2);
			grdNoOfDO.setBorderColor("#000000");
			grdNoOfDO.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			grdNoOfDO.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			grdNoOfDO.reload();
			
			TableLayout tl2 = (TableLayout)v.findViewById(R.id.gridProductCBM);
			tl2.removeAllViews();

			ArrayList<String[]> data2 = new ArrayList<String[]>();
			grdDOCBM = GridPanel.getNewGrid(tl2, this.getActivity(), this, new String[]{"#F9C865", "#000000"}, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data2);
			grdDOCBM.setColumnType(0, GridPanel.GridColumnType.LINK, false);
			grdDOCBM.setInnerBorder(1);
			grdDOCBM.setOuterBorder(2);
			grdDOCBM.setBorderColor("#000000");
			grdDOCBM.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			grdDOCBM.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			grdDOCBM.reload();
		
			TableLayout tl3 = (TableLayout)v.findViewById(R.id.gridProductQTY);
			tl3.removeAllViews();

			ArrayList<String[]> data3 = new ArrayList<String[]>();
			grdDOQty = GridPanel.getNewGrid(tl3, this.getActivity(), this, new String[]{"#F9C865", "#000000"}, new String[]{"#ffffff", "#000000", "#ffffff"}, headers, data3);
			grdDOQty.setColumnType(0, GridPanel.GridColumnType.LINK, false);
			grdDOQty.setInnerBorder(1);
			grdDOQty.setOuterBorder(2);
			grdDOQty.setBorderColor("#000000");
			grdDOQty.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			grdDOQty.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			grdDOQty.reload();
		}

		@Override
		public void onClick(View arg0) {
			PendingReportActivity ac = (PendingReportActivity)getActivity();
			
			// Buttons are matched by id first. Any other TextView is taken to be a grid cell
			// carrying a GridClickEventArg tag. Only column 0 of the gridNoOfDO table starts
			// PendingReportTabActivity, so clicks in the CBM and quantity grids do nothing.
			if(arg0.getId() == R.id.btnByCenter) {
				ac.changeToByCenterFragment();
			} else if(arg0.getId() == R.id.btnByDivision) {
				ac.changeToByDivisionFragment();
			} else if (arg0 instanceof TextView) {
				GridPanel.GridClickEventArg gArg = (GridPanel.GridClickEventArg)arg0.getTag();
				if (gArg.getParentGrid().getParentTableLayout().getId() == R.id.gridNoOfDO) {
					if(gArg.getColumnIndex() == 0) {
						Intent myIntent = new Intent(this.getActivity(), PendingReportTabActivity.class);
						// The list is built from nine constant entries rather than from the grid
						// rows, and is sent as the centerList extra.
						ArrayList<String> arCenterList = new ArrayList<String>();
						arCenterList.add("SUN1");
						arCenterList.add("SUN2");
						arCenterList.add("SUN3");
						arCenterList.add("SUN4");
						arCenterList.add("SUN5");
						arCenterList.add("SUN6");
						arCenterList.add("SUN7");
						arCenterList.add("SUN8");
						arCenterList.add("SUN9");

					    myIntent.putExtra("centerList", arCenterList);
						startActivityForResult(myIntent, 0);
					}
				}
			}
		}

		@Override
		public void doAfterTransactionSucceed(Object obj) {
			try {
				HashMap hash = null;
				// The cache wins over obj, exactly as in the by-division fragment.
				if (pendingDOResponse != null)
				      hash = pendingDOResponse;
				else {
				      hash = (HashMap)obj;
				      pendingDOResponse = hash;
				}

				hash = (HashMap)hash.get("RESULT");
				
				// Emptied first, so a replay on resume into grids that still hold the rows does
				// not add them twice.
				grdNoOfDO.removeAllItems();
				ArrayList listNoOfDOs = (ArrayList)hash.get("REPEAT1");
				for(int i = 0; i < listNoOfDOs.size(); i++) {
					HashMap hashNoOfDOs = (HashMap)listNoOfDOs.get(i);
					// Example: a row with CENTER=X, TOTAL=8, PENDING=4, PROCESSING=2, GI=1,
					// CLOSED=1 and RATIO=25 becomes the row X,8,4,2,1,1,25.
					grdNoOfDO.addGridData(new String[]{hashNoOfDOs.get("CENTER").toString(),hashNoOfDOs.get("TOTAL").toString(), hashNoOfDOs.get("PENDING").toString(),hashNoOfDOs.get("PROCESSING").toString(),hashNoOfDOs.get("GI").toString(),hashNoOfDOs.get("CLOSED").toString(),hashNoOfDOs.get("RATIO").toString()});
				}
				
				grdNoOfDO.reload();
				
				// Unlike the by-division fragment, CBM and quantity come from separate lists
				// (REPEAT2, REPEAT3), read with the same keys as REPEAT1.
				grdDOCBM.removeAllItems();
				ArrayList listProductCBM = (ArrayList)hash.get("REPEAT2");
				for(int i = 0; i < listProductCBM.size(); i++) {
					HashMap hashProductCBM = (HashMap)listProductCBM.get(i);
					grdDOCBM.addGridData(new String[]{hashProductCBM.get("CENTER").toString(),hashProductCBM.get("TOTAL").toString(), hashProductCBM.get("PENDING").toString(),hashProductCBM.get("PROCESSING").toString(),hashProductCBM.get("GI").toString(),hashProductCBM.get("CLOSED").toString(),hashProductCBM.get("RATIO").toString()});
				}

				grdDOCBM.reload();

				grdDOQty.removeAllItems();
				ArrayList listProductQty = (ArrayList)hash.get("REPEAT3");
				for(int i = 0; i < listProductQty.size(); i++) {
					HashMap hashProductQty = (HashMap)listProductQty.get(i);
					grdDOQty.addGridData(new String[]{hashProductQty.get("CENTER").toString(),hashProductQty.get("TOTAL").toString(), hashProductQty.get("PENDING").toString(),hashProductQty.get("PROCESSING").toString(),hashProductQty.get("GI").toString(),hashProductQty.get("CLOSED").toString(),hashProductQty.get("RATIO").toString()});
				}
				grdDOQty.reload();
			} catch (Exception ex) {
			}
		}

		/**
		 * A failed transaction leaves the grids and the cache unchanged.
		 */
		@Override
		public void doAfterTransactionFailed(Object obj) {
		}
	}
}
