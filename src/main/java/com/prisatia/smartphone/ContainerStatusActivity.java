/*
 * Shows a container status screen that switches between an export view and an import view. Each
 * view is a fragment holding two header-only grids: stock per depot and aging buckets. The
 * activity adds the export fragment on creation, and each fragment's button calls back into the
 * activity. The activity then removes whatever tagged fragments are attached and replaces the
 * content with the other fragment. The tags "CNTRStatusExport" and "CNTRStatusImport" link
 * creation, lookup and removing.
 */
package com.prisatia.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import com.actionbarsherlock.R;
import com.prisatia.smartphone.common.Constants;
import com.prisatia.smartphone.common.GridPanel;

import java.util.ArrayList;

/**
 * Fragments go straight into android.R.id.content, since no content view of its own is set here.
 */
public class ContainerStatusActivity extends CJActivity{
	/**
	 * Scratch reference reused by removeAllFragments for each tag lookup; it holds only the result
	 * of the latest lookup.
	 */
	private Fragment mFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			
			// Removing any fragment the fragment manager restored under either tag, before adding
			// a fresh export fragment, keeps a restored one from showing alongside the new one.
			removeAllFragments();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, CNTRStatusExportFragment.newInstance(),"CNTRStatusExport").commit();
			this.loadDefaultValues();
			getSupportActionBar().setDisplayShowHomeEnabled(false);


			setCustomTitle("CNTR Status");
		}catch (Exception e) {
			// Setup failures are only logged at info level, so the activity stays open with
			// whatever part was set up.
			Log.i(getClass().getName(), "[" + getClass().getName() + "] exception occurred. " + e.getMessage());
		}
	}
	/**
	 * 옵션 메뉴 생성
	 */
	public boolean onCreateOptionsMenu(Menu menu){

		// Item ids 2 and 4 are the values onOptionsItemSelected switches on; changing one here
		// needs the matching case there.
		menu.add(Menu.NONE, Constants.ICON_MENU_HOME, Menu.NONE, "Home").setIcon(R.drawable.ico_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, Constants.ICON_MENU_SEARCH, Menu.NONE, "Search").setIcon(R.drawable.ico_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * 사용자 메뉴 선택 이벤트
	 **/
	public boolean onOptionsItemSelected(MenuItem item){
		Intent intent = null;
		boolean isProcessed = true;

		switch(item.getItemId()){
			case Constants.ICON_MENU_HOME:
				// If Main is already in the task, CLEAR_TOP finishes every activity above it;
				// finish() also closes this one directly.
				intent = new Intent(this, Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				finish();
				break;
			case Constants.ICON_MENU_SEARCH: //search
				
				break;
			default:
				// Unhandled ids return the superclass result; handled ids return true.
				isProcessed = super.onOptionsItemSelected(item);
				break;
		}
		return isProcessed;
	}
	
	/**
	 * Each tag is looked up on its own, and a separate remove is committed for each fragment found
	 * that is still attached, so none piles up in the fragment manager; a missing tag is skipped.
	 * Commits are queued, so these removes run before any transaction committed later.
	 */
	public void removeAllFragments(){
		mFragment = getSupportFragmentManager().findFragmentByTag("CNTRStatusImport");
		if(mFragment != null && !mFragment.isDetached()){
			getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
		}
		mFragment = getSupportFragmentManager().findFragmentByTag("CNTRStatusExport");

		if(mFragment != null && !mFragment.isDetached()){
			getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
		}
	}
	
	public void changeToImportFragment(){
		this.removeAllFragments();

		// replace removes the fragments in the content container and adds the import fragment
		// under its tag, so a later removeAllFragments can find it.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, CNTRStatusImportFragment.newInstance(),"CNTRStatusImport").commit();
	}
	
	public void changeToExportFragment(){
		this.removeAllFragments();

		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, CNTRStatusExportFragment.newInstance(),"CNTRStatusExport").commit();
	}
	
	/**
	 * Export view; it differs from the import fragment only in its layout and the button that
	 * switches views.
	 */
	public static class CNTRStatusExportFragment extends Fragment implements View.OnClickListener {
		/**
		 * Set by initTableLayout, so it stays null until onCreateView has run.
		 */
		GridPanel gridStock = null;
		GridPanel gridAging = null;
		static CNTRStatusExportFragment newInstance(){
			return new CNTRStatusExportFragment();
		} 
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View v =null; 
			try{
				v = inflater.inflate(R.layout.cntr_status_export, container,false);

				this.initTableLayout(v);
				
				Button btnImport = (Button)v.findViewById(R.id.btnImport);
				btnImport.setOnClickListener(this);
			}catch (Exception ex) {
				// Any failure is logged and the view inflated so far is returned, or null if
				// inflation itself failed.
				Log.e(getClass().getName(), "["+getClass().getName()+"] exception occurred. "+ex.getMessage());
			}
			return v;
		}
		
		/**
		 * Builds both grids with empty data lists, so only header rows show; the passed view must
		 * contain the gridStock and gridAging tables.
		 */
		public void initTableLayout(View v) throws Exception{
			TableLayout tl = (TableLayout)v.findViewById(R.id.gridStock);
			tl.removeAllViews();
			
			String[] headers = {"Depot","Full","Partial","Empty","Total"};
			ArrayList<String[]> data1 = new ArrayList<String[]>(); 
			
			gridStock = GridPanel.getNewGrid(tl, getActivity(),this,new String[]{"#F9C865","#000000"},new String[]{"#ffffff","#000000","#ffffff"},headers,data1);
			gridStock.setInnerBorder(1);
			gridStock.setOuterBorder(2);
			gridStock.setBorderColor("#000000");
			gridStock.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			gridStock.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			gridStock.reload();
			
			TableLayout tl2 = (TableLayout)v.findViewById(R.id.gridAging);
			tl2.removeAllViews();
			
			String[] headers2 = {"Depot","1-7","8-14","15-21","Over 21"};
			ArrayList<String[]> data2 = new ArrayList<String[]>(); 
			
			gridAging = GridPanel.getNewGrid(tl2, getActivity(),this,new String[]{"#F9C865","#000000"},new String[]{"#ffffff","#000000","#ffffff"},headers2,data2);
			gridAging.setInnerBorder(1);
			gridAging.setOuterBorder(2);
			gridAging.setBorderColor("#000000");
			gridAging.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			gridAging.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			gridAging.reload();
			
		}
		
		public void onClick(View view) {
			// The cast requires the host to be ContainerStatusActivity; any other host throws
			// ClassCastException.
			ContainerStatusActivity ac = (ContainerStatusActivity)getActivity();
			
			switch(view.getId()){
				case R.id.btnImport:
					ac.changeToImportFragment();
					break;
			}
		}

	}
	
	/**
	 * Import view, mirroring the export fragment with its own layout and a button that switches
	 * back.
	 */
	public static class CNTRStatusImportFragment extends Fragment implements View.OnClickListener {
		GridPanel gridStock = null;
		GridPanel gridAging = null;
		static CNTRStatusImportFragment newInstance(){
			return new CNTRStatusImportFragment();
		} 
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View v =null; 
			try{
				v = inflater.inflate(R.layout.cntr_status_import, container,false);

				this.initTableLayout(v);
				
				Button btnExport = (Button)v.findViewById(R.id.btnExport);
				btnExport.setOnClickListener(this);
			}catch (Exception ex) {
				Log.e(getClass().getName(), "["+getClass().getName()+"] exception occurred. "+ex.getMessage());
			}
			return v;
		}
		
		public void initTableLayout(View v) throws Exception{
			TableLayout tl = (TableLayout)v.findViewById(R.id.gridStock);
			tl.removeAllViews();
			
			String[] headers = {"Depot","Full","Partial","Empty","Total"};
			ArrayList<String[]> data1 = new ArrayList<String[]>(); 
			
			gridStock = GridPanel.getNewGrid(tl, getActivity(),this,new String[]{"#F9C865","#000000"},new String[]{"#ffffff","#000000","#ffffff"},headers,data1);
			gridStock.setInnerBorder(1);
			gridStock.setOuterBorder(2);
			gridStock.setBorderColor("#000000");
			gridStock.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			gridStock.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			gridStock.reload();
			
			TableLayout tl2 = (TableLayout)v.findViewById(R.id.gridAging);
			tl2.removeAllViews();
			
			String[] headers2 = {"Depot","1-7","8-14","15-21","Over 21"};
			ArrayList<String[]> data2 = new ArrayList<String[]>(); 
			
			gridAging = GridPanel.getNewGrid(tl2, getActivity(),this,new String[]{"#F9C865","#000000"},new String[]{"#ffffff","#000000","#ffffff"},headers2,data2);
			gridAging.setInnerBorder(1);
			gridAging.setOuterBorder(2);
			gridAging.setBorderColor("#000000");
			gridAging.setInnerBorderPosition(GridPanel.INNER_BORDER_HORIZONTAL | GridPanel.INNER_BORDER_WITHOUT_HEADER_LINE);
			gridAging.setOuterBorderPosition(GridPanel.OUTER_BORDER_BOTTOM);
			gridAging.reload();
			
		}
		
		public void onClick(View view) {
			// Same host requirement as the export fragment's click handler.
			ContainerStatusActivity ac = (ContainerStatusActivity)getActivity();
			
			switch(view.getId()){
				case R.id.btnExport:
					ac.changeToExportFragment();
					break;
			}
		}

	}
}
