/*
 * Builds an Android table of text cells inside a supplied TableLayout, keeping row data in GridRow
 * and GridCell objects and creating the views from them. setHeader records the labels, creates one
 * GridColumn per label and adds the header row at once; addGridData only stores rows, and
 * executeGrid later turns each stored row into a TableRow. Borders are drawn with margins: the
 * table and rows are painted with borderColor and the cells with their own backgrounds, so the
 * gaps show as lines. labels, columns and bShowImageAtColumn are shared by nearly every method and
 * are set only by setHeader.
 */
package com.prisatia.smartphone.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class GridPanel {
	
	/**
	 * Per-column settings read while cells are built. The type chooses between a plain text cell
	 * and an underlined link cell, alignment sets gravity, and BOLD applies only to plain-text
	 * cells. Alignment and style start null, which the builder treats as left aligned and normal
	 * weight.
	 */
	public class GridColumn {
		private String columnName;
		private GridColumnType columnType
			= GridColumnType.PLAIN_TEXT;
		private GridColumnTextAlignment textAlignment;
		private TextStyle textStyle;
		
		public GridColumn() {
			setColumnType(GridColumnType.PLAIN_TEXT);
		}
		
		GridColumnType getColumnType() {
			return columnType;
		}

		void setColumnType(GridColumnType columnType) {
			this.columnType = columnType;
		}

		GridColumnTextAlignment getColumnTextAlignment() {
			return textAlignment;
		}

		void setColumnTextAlignment(GridColumnTextAlignment textAlignment) {
			this.textAlignment = textAlignment;
		}

		public String getColumnName() {
			return columnName;
		}

		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		public TextStyle getTextStyle() {
			return textStyle;
		}

		public void setTextStyle(TextStyle textStyle) {
			this.textStyle = textStyle;
		}
	}
	
	public GridColumn[] columns = null;
	private GridRow headerRow = null;
	private ArrayList<GridRow> rows = null;
	/**
	 * Per column, whether a LINK cell also gets a small Button beside its text; all false after
	 * setHeader.
	 */
	public boolean[] bShowImageAtColumn = null;
	
	private String bodyBackgroundColor = "#000000";
	private String bodyFontColor = "#000000";
	private String headerBackgroundColor = "#000000";
	private String headerFontColor = "#FFFFFF";
	
	private String bodySelectionColor = "#ede33f";
	private String tableBackgroundColor = null;
	private boolean bHeaderVisible = true;
	/**
	 * Pixel thicknesses used as margins between cells and rows; 0 draws no lines.
	 */
	private int innerBorderThickness = 0;
	private int outerBorderThickness = 0;
	private String borderColor = "#000000";
	/**
	 * Bit sets built from the OUTER_ and INNER_ flags below.
	 */
	private int outerBorderPosition = 0;
	private int innerBorderPosition = 0;
	private int headerTextSize = 16;
	private int bodyTextSize = 16;
	private int cellInnerPaddingTop = 3;
	private int cellInnerPaddingBottom = 3;
	private int cellInnerPaddingLeft = 10;
	private int cellInnerPaddingRight = 10;
	/**
	 * Body cell height for TextView.setHeight; header cells use a fixed 40 instead.
	 */
	private int cellHeight = 40;
	
	// Bit flags combined with setOuterBorderPosition / setInnerBorderPosition
	public static final int OUTER_BORDER_TOP = 0x1;
	public static final int OUTER_BORDER_BOTTOM = 0x2;
	public static final int OUTER_BORDER_LEFT = 0x4;
	public static final int OUTER_BORDER_RIGHT = 0x8;
	
	public static final int INNER_BORDER_VERTICAL = 0x10;
	public static final int INNER_BORDER_HORIZONTAL = 0x20;
	public static final int INNER_BORDER_WITHOUT_HEADER_LINE = 0x40;
	
	public enum GridColumnType {
		PLAIN_TEXT,
		LINK
	}
	
	public enum GridColumnTextAlignment {
		LEFT,
		CENTER,
		RIGHT
	}
	
	public enum TextStyle {
		DEFAULT,
		BOLD
	}
	
	/**
	 * Tag put on each clickable link cell so the shared OnClickListener can read the row and
	 * column through View.getTag; both indexes stay -1 until set.
	 */
	public class GridClickEventArg {
		private int rowIndex  = -1;
		private int columnIndex = -1;
		
		private GridPanel parentGrid;
		
		public GridClickEventArg(GridPanel parent) {
			parentGrid = parent;
		}
		
		public int getRowIndex() {
			return rowIndex;
		}
		public void setRowIndex(int rowIndex) {
			this.rowIndex = rowIndex;
		}
		public int getColumnIndex() {
			return columnIndex;
		}
		public void setColumnIndex(int columnIndex) {
			this.columnIndex = columnIndex;
		}
		
		public GridPanel getParentGrid() {
			return parentGrid;
		}
	}
	
	private View.OnClickListener onClickListener = null;
	private TableLayout grid;
	private Context gridContext;
	String[] labels;
	String[] selectionArgs;
	/**
	 * Only stores the table and context; setHeader must run next, since rows, cells and views all
	 * depend on labels.
	 */
	public GridPanel(TableLayout g, Context gC) {
		grid = g;
		gridContext = gC;
		rows = new ArrayList<GridRow>();
	}
	
	/**
	 * headerColors needs at least two entries (background, font) and bodyColors three (background,
	 * font, selection). Rows are only stored, so the caller still has to call executeGrid to show
	 * them.
	 */
	public static GridPanel getNewGrid(TableLayout g, 
									   Context gC,
									   View.OnClickListener	onClickListener,
									   String[] headerColors,
									   String[] bodyColors,
									   String[] headerLabels,
									   ArrayList<String[]> gData) throws Exception {
		GridPanel grid = new GridPanel(g , gC);
		
        if (onClickListener != null) {
        	grid.setOnClickListener(onClickListener);
        }
        
        grid.setHeader(headerLabels, headerColors[0], headerColors[1]);
        
        grid.setBodyColor(bodyColors[0], bodyColors[1], bodyColors[2]);
        
        for (int i = 0; i < gData.size(); i++) {
        	grid.addGridData(gData.get(i));
        }
        
        return grid;
	}

	public TableLayout getParentTableLayout() {
		return grid;
	}
	
	/**
	 * Also replaces borderColor with the current header background, so setBorderColor has to come
	 * afterwards to pick another color; setOuterBorder does the same.
	 */
	public void setInnerBorder(int thicknessInPixel) {
		innerBorderThickness = thicknessInPixel;
		borderColor = headerBackgroundColor;
	}
	
	public void setOuterBorder(int thicknessInPixel) {
		outerBorderThickness = thicknessInPixel;
		borderColor = headerBackgroundColor;
	}
	
	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
	
	/**
	 * Flags are only ORed in and never cleared: passing INNER_BORDER_VERTICAL and then
	 * INNER_BORDER_HORIZONTAL leaves 0x30, so both inner checks return true.
	 */
	public void setInnerBorderPosition(int borderPosition) {
		innerBorderPosition = innerBorderPosition | borderPosition;
	}
	
	public void setOuterBorderPosition(int borderPosition) {
		outerBorderPosition = outerBorderPosition | borderPosition;
	}
	
	public boolean isTopOuterBorderSelected() {
		return (outerBorderPosition & OUTER_BORDER_TOP) == OUTER_BORDER_TOP;
	}
	
	public boolean isLeftOuterBorderSelected() {
		return (outerBorderPosition & OUTER_BORDER_LEFT) == OUTER_BORDER_LEFT;
	}
	
	public boolean isRightOuterBorderSelected() {
		return (outerBorderPosition & OUTER_BORDER_RIGHT) == OUTER_BORDER_RIGHT;
	}
	
	public boolean isBottomOuterBorderSelected() {
		return (outerBorderPosition & OUTER_BORDER_BOTTOM) == OUTER_BORDER_BOTTOM;
	}
	
	public boolean isInnerBorderVertical() {
		return (innerBorderPosition & INNER_BORDER_VERTICAL) == INNER_BORDER_VERTICAL;
	}

	public boolean isInnerBorderHorizontal() {
		return (innerBorderPosition & INNER_BORDER_HORIZONTAL) == INNER_BORDER_HORIZONTAL;
	}
	
	public boolean isInnerBorderWithoutHeaderLine() {
		return (innerBorderPosition & INNER_BORDER_WITHOUT_HEADER_LINE) == INNER_BORDER_WITHOUT_HEADER_LINE;
	}
	
	/**
	 * Out-of-range indexes are ignored. Changes reach only the rows built afterwards by
	 * executeGrid or reload.
	 */
	public void setColumnType(int columnIndex, GridColumnType type, boolean bShowImage) {
		
		if (columnIndex >= 0 && columnIndex <columns.length) {
			columns[columnIndex].setColumnType(type);
			bShowImageAtColumn[columnIndex] = bShowImage;
		}
	}
	
	/**
	 * Compares trimmed labels without regard to case and updates every match, so duplicate labels
	 * all change; no match changes nothing.
	 */
	public void setColumnType(String columnName, GridColumnType type) {
		
		for (int i = 0; i < labels.length; i++) {
			
			if (columnName.trim().toLowerCase().equals(labels[i].trim().toLowerCase())) {
				columns[i].setColumnType(type);
			}
		}
	}
	
	public void setColumnTextAlignment(int columnIndex, GridColumnTextAlignment textAlignment) {
		
		if (columnIndex >= 0 && columnIndex <columns.length) {
			columns[columnIndex].setColumnTextAlignment(textAlignment);
		}
	}
	
	public void setColumnTextAlignment(String columnName, GridColumnTextAlignment textAlignment) {
		
		for (int i = 0; i < labels.length; i++) {
			
			if (columnName.trim().toLowerCase().equals(labels[i].trim().toLowerCase())) {
				columns[i].setColumnTextAlignment(textAlignment);
			}
		}
	}
	
	/**
	 * Border thickness, border positions and header text size must be set before this call,
	 * because headerCreation builds the header row immediately; reload rebuilds it with later
	 * settings.
	 */
	public void setHeader(String[] labels, String backgroundColor, String fontColor) throws Exception {
		this.labels = labels;
		headerBackgroundColor = backgroundColor;
		headerFontColor = fontColor;
		columns = new GridColumn[labels.length];
		bShowImageAtColumn = new boolean[labels.length];
		
		for (int i=0; i < labels.length; i++) {
			bShowImageAtColumn[i] = false;
		}
		headerCreation();
	}

	public void setOnClickListener(View.OnClickListener	onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Creates a new header GridRow and TableRow and appends it to the table. Outer margins cover
	 * only top, left and right; the bottom margin becomes the line between header and first row
	 * unless INNER_BORDER_WITHOUT_HEADER_LINE is set. GridColumn objects that already exist are
	 * kept, so column settings survive reload.
	 */
	private void headerCreation() throws Exception {
		TableRow hRow = new TableRow(gridContext);
		setHeaderRow(new GridRow(labels));
		getHeaderRow().setTableRow(hRow);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.WRAP_CONTENT;
        if (this.outerBorderThickness > 0) {
	        if (isTopOuterBorderSelected()) {
	        	params.topMargin = this.outerBorderThickness;
	        }
	        
	        if (isLeftOuterBorderSelected()) {
	        	params.leftMargin = this.outerBorderThickness;
	        }
	        
	        if (isRightOuterBorderSelected()) {
	        	params.rightMargin = this.outerBorderThickness;
	        }
        }
        
        if (isInnerBorderHorizontal() && !isInnerBorderWithoutHeaderLine()) {
        	if (this.innerBorderThickness > 0) {
        		params.bottomMargin = this.innerBorderThickness;
        	}
        }

        // The row background is borderColor, so the margins between header cells show as lines.
        hRow.setBackgroundColor(Color.parseColor(this.borderColor));
        hRow.setLayoutParams(params);
        hRow.setGravity(Gravity.CENTER);
        
        for (int i = 0; i < labels.length; i++) {
        	TextView headerCell = new TextView(gridContext);
        	
        	hRow.addView(headerCell);
        	
        	getHeaderRow().getCell(i).setView(headerCell);
        	// TableRow.addView gives the child TableRow.LayoutParams, a subclass of
        	// LinearLayout.LayoutParams, so this cast holds. The last column gets no right margin,
        	// so no line is drawn after it.
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerCell.getLayoutParams();
        	
        	if (isInnerBorderVertical() && i < (labels.length - 1)) {
        		lp.rightMargin = this.innerBorderThickness;
	        }
        	
	        headerCell.setLayoutParams(lp);
        	
        	headerCell.setBackgroundColor(Color.parseColor(headerBackgroundColor));
        	// Header cells use a fixed height of 40 and padding 10/3/10/3 rather than cellHeight
        	// and the cellInnerPadding fields.
        	headerCell.setHeight(40);
        	headerCell.setPadding(10, 3, 10, 3);
        	headerCell.setText(labels[i].trim());
        	headerCell.setTextColor(Color.parseColor(headerFontColor));
        	headerCell.setClickable(true);
        	headerCell.setTextSize(headerTextSize);
        	headerCell.setGravity(Gravity.CENTER);
        	
        	if (columns[i] == null) {
        		columns[i] = new GridColumn();
        		columns[i].setColumnName(labels[i]);
        	}
        }
        
        grid.addView(hRow);
        if (bHeaderVisible == true) {
        	hRow.setVisibility(View.VISIBLE);
        } else {
        	hRow.setVisibility(View.GONE);
        }
		
	}
	
	/**
	 * The header row must already exist, so call this after setHeader. A hidden header also makes
	 * addGridRow give the first data row the top outer margin.
	 */
	public void setHeaderVisible(boolean bVisible) {
		bHeaderVisible = bVisible;
		
		if (bHeaderVisible == true) {
			getHeaderRow().getTableRow().setVisibility(View.VISIBLE);
		} else {
			getHeaderRow().getTableRow().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike setColumnType, there is no range check here; the style applies only to plain-text
	 * cells built afterwards.
	 */
	public void setColumnTextStyle(int columnIndex, TextStyle textStyle) {
		columns[columnIndex].setTextStyle(textStyle);
	}
	
	/**
	 * Removes every view from the table, then rebuilds the header and all stored rows from the
	 * current settings; the stored rows themselves are kept.
	 */
	public void reload() throws Exception {
		deleteAllFromGrid();
		headerCreation();
		executeGrid();
	}
	
	public void setBodyColor(String background, String font, String selectColor) {
		bodyBackgroundColor = background;
		bodyFontColor = font;
		bodySelectionColor = selectColor;
	}
	
	/**
	 * A length mismatch is only logged and the row is still stored; a short row gets empty cells
	 * for the missing columns. Views are built later by executeGrid.
	 */
	public void addGridData(String[] data) {

		if (labels.length != data.length) {
			System.out.println("Column length is different!");
		}
        rows.add(new GridRow(data));
	}
	
	private void deleteAllFromGrid() {

        grid.removeAllViews();
	}
	
	/**
	 * Clears the stored rows only; views already in the table remain until reload removes them.
	 */
	public void removeAllItems() {
		rows.clear();
	}

	/**
	 * Appends views for the stored rows without clearing the table first, so a second call adds
	 * every row again; reload clears before rebuilding.
	 */
	public void executeGrid() {
		grid.setStretchAllColumns(true);
		// The first row goes in as bFirst and the final one as bLastRow. With a single row, index
		// 0 takes the first branch and is the last row as well.
		for (int i=0; i<rows.size(); i++) {
		
			GridRow row = rows.get(i);
			
			if (i == 0) {
				addGridRow(grid, i, row, true, rows.size() == 1);
			} else if (i == (rows.size() - 1)) {
				addGridRow(grid, i, row, false, true);
			} else {
				addGridRow(grid, i, row, false, false);
			}
		}
	}
	
	
	/**
	 * Builds one TableRow with one cell per label, stores the views in the row's GridCells and
	 * appends the row to g. rowIndex becomes the view id and the click tag index. For example,
	 * with outer thickness 2, inner thickness 1 and the bottom-outer and horizontal-inner flags, a
	 * middle row gets bottomMargin 1 and the last row gets 2.
	 */
	public void addGridRow(TableLayout g, int rowIndex, GridRow row, boolean bFirst, boolean bLastRow) {
	
		TableRow tableRow = new TableRow(gridContext);
		tableRow.setId(rowIndex);
		row.setTableRow(tableRow);
		
		TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.WRAP_CONTENT;
        
		if (isLeftOuterBorderSelected() && this.outerBorderThickness > 0) {
        	params.leftMargin = this.outerBorderThickness;
        }
		
		if (isRightOuterBorderSelected() && this.outerBorderThickness > 0) {
        	params.rightMargin = this.outerBorderThickness;
        }
		
		// A last row with a bottom outer border takes the outer thickness. Otherwise only rows
		// that are not last get the inner line, so without the bottom flag the last row has no
		// bottom margin.
		if (isBottomOuterBorderSelected() && bLastRow) {
			if (this.outerBorderThickness > 0) {
				params.bottomMargin = this.outerBorderThickness;
			}
        } else {
        	if (isInnerBorderHorizontal()) {
	        	if (this.innerBorderThickness > 0 && bLastRow == false) {
	        		params.bottomMargin = this.innerBorderThickness;
	        	}
        	}
        }
        
		// With the header hidden, row 0 is the top edge and takes the outer top margin the header
		// would otherwise have.
		if (bHeaderVisible == false && isTopOuterBorderSelected() && rowIndex == 0) {
			params.topMargin = this.outerBorderThickness;
		}
		
        tableRow.setLayoutParams(params);
		// The table and the row are both painted with borderColor, so every margin gap shows in
		// that color; an empty borderColor leaves both unpainted.
		if  (!"".equals(borderColor)) {
	        g.setBackgroundColor(Color.parseColor(borderColor));
        	tableRow.setBackgroundColor(Color.parseColor(borderColor));
	    }
        
        for (int c=0; c<labels.length; c++) {
        	
	        TextView cellText = new TextView(gridContext);
	        
	        // A LINK cell wraps its text in a LinearLayout that carries the background, the
	        // alignment and the optional Button, so the GridCell's view is that layout, not the
	        // TextView.
	        if (columns[c].getColumnType() == GridColumnType.LINK) {
	        	LinearLayout linearLayout = new LinearLayout(gridContext);
	        	tableRow.addView(linearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	        	LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
	        	if (isInnerBorderVertical() && c < (labels.length - 1)) {
	        		lParam.rightMargin = this.innerBorderThickness;
	        	}
	        		        	
	        	linearLayout.setBackgroundColor(Color.parseColor(bodyBackgroundColor));
	        	linearLayout.setLayoutParams(lParam);
		        
	        	linearLayout.addView(cellText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	
	        	cellText.setPadding(10, 3, 3, 3);
	        	
	        	SpannableString content = new SpannableString(row.getData(c));
	        	content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	        	
	        	cellText.setText(content);
	        
	  	        // Links are drawn in opaque blue with an underline over the whole text, ignoring
	  	        // bodyFontColor.
	  	        cellText.setTextColor(0xff0000FF);
		        
	  	      if (columns[c].getColumnTextAlignment() == GridColumnTextAlignment.CENTER) {
			        linearLayout.setGravity(Gravity.CENTER);
			      } else if (columns[c].getColumnTextAlignment() == GridColumnTextAlignment.RIGHT) {
			        linearLayout.setGravity(Gravity.RIGHT);
			      } else {
			        linearLayout.setGravity(Gravity.LEFT);
			      }
			        
	                
			     // The 10dp square Button is added after the text, so GridCell.getTextView still
			     // finds the text first.
			     if (this.bShowImageAtColumn[c] == true) {
			    	 Button btn = new Button(gridContext);
			    	 linearLayout.addView(btn, Util.getPixelsWithDP(gridContext, 10.0F), Util.getPixelsWithDP(gridContext, 10.0F));
			    	 LinearLayout.LayoutParams lParam1 = (LinearLayout.LayoutParams) btn.getLayoutParams();
			    	 lParam1.gravity = Gravity.CENTER;
			    	 btn.setLayoutParams(lParam1);
			    	 
			     }
		        
			     row.getCell(c).setView(linearLayout);
			     
			     // Only link cells become clickable; plain-text cells get no listener and no tag.
			     if (onClickListener != null) {
			    	GridPanel.GridClickEventArg gArg = new GridClickEventArg(this);
			    	gArg.setRowIndex(rowIndex);
			    	gArg.setColumnIndex(c);
			        
			    	cellText.setTag(gArg);
			    	cellText.setOnClickListener(onClickListener);
			     }	
	        } else {
		        
	        	tableRow.addView(cellText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cellText.getLayoutParams();
		        
		        if (isInnerBorderVertical() && c < (labels.length - 1)) {
		    		lp.rightMargin = this.innerBorderThickness;
			    }
		              
		        if (columns[c].getColumnTextAlignment() == GridColumnTextAlignment.CENTER) {
			        cellText.setGravity(Gravity.CENTER);
			    } else if (columns[c].getColumnTextAlignment() == GridColumnTextAlignment.RIGHT) {
			        cellText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			    } else {
			        cellText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			    }
			        
		        cellText.setLayoutParams(lp);
		        
		        cellText.setText(row.getData(c));
	        
	  	        cellText.setTextColor(Color.parseColor(bodyFontColor));
		        
		        cellText.setBackgroundColor(Color.parseColor(bodyBackgroundColor));
		        
		        if (columns[c].getTextStyle() == TextStyle.BOLD) {
		        	cellText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		        }
	      	
		        row.getCell(c).setView(cellText);
	        }
			
	        // Runs for both kinds of cell after the branch, so link cells end up with the
	        // configured padding rather than the 10/3/3/3 set above.
	        cellText.setPadding(cellInnerPaddingLeft, cellInnerPaddingTop, cellInnerPaddingRight, cellInnerPaddingBottom);
	        cellText.setHeight(cellHeight);
	        cellText.setTextSize(bodyTextSize);
        }
        
        g.addView(tableRow);
	}

	public int getColumnCount() {
		return columns.length;
	}
	
	public int getRowCount() {
		return rows.size();
	}
	
	public GridRow getRow(int rowIndex) {
		return rows.get(rowIndex);
	}
	
	/**
	 * Holds one cell's value and, once built, its view; the two are separate, so setData does not
	 * change the text shown.
	 */
	public class GridCell {
		View view;
		String textColor = "#000000";
		Object cellData;
		
		public GridCell(Object data) {
			cellData = data;
		}
		
		public Object getData() {
			return cellData;
		}
		
		public void setData(Object data) {
			cellData = data;
		}
		
		/**
		 * Null data reads as an empty string, so a cell in range never yields null text.
		 */
		public String getString() {
			return cellData == null? "" : cellData.toString();
		}
		
		public void setView(View v) {
			this.view = v;
		}
		
		public View getView() {
			return view;
		}
		
		/**
		 * The color is stored even when no view exists, but it is applied only to a view already
		 * set.
		 */
		public void setTextColor(String color) {
			textColor = color;
			
			if (view != null) {
				TextView t = getTextView();
				t.setTextColor(Color.parseColor(color));
			}
		}
		
		/**
		 * For a link cell this returns the first TextView child of the layout; otherwise it casts
		 * the view itself. It returns null before the row is built.
		 */
		public TextView getTextView() {
		
			if (this.view == null) {
				return null;
			} 
			
			if (this.view instanceof LinearLayout) {
				LinearLayout layout = (LinearLayout)this.view;
				
				for (int i = 0; i < layout.getChildCount(); i++) {
					
					if (layout.getChildAt(i) instanceof TextView) {
						return (TextView)layout.getChildAt(i);
					}
				}
			}
			
			return (TextView)this.view;
		}
		
		public void setTextViewBold(boolean bBold) {
			if (bBold == true) {
				getTextView().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			} else {
				getTextView().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}
		}
		
		public String getTextColor() {
			return textColor;
		}
		
		public void setBackgroundColor(String color) {
			view.setBackgroundColor(Color.parseColor(color));
		}
	}
	
	/**
	 * One stored row, keeping the given array and one GridCell per column. Its constructor reads
	 * the outer labels, so setHeader must run before any row is created.
	 */
	public class GridRow {
		TableRow tableRow;
		String[] data;
		GridCell[] cells;
		
		public GridRow(String[] data) {
			this.data = data;
			if (data == null) {
				cells = null;
			}
			
			// The cell count is the larger of data and labels: 2 values against 3 labels give 3
			// cells, the last holding "". Values beyond the labels get cells but never views.
			cells = new GridCell[Math.max(data.length, labels.length)];
			
			for (int i = 0; i < cells.length; i++) {
				cells[i] = new GridCell(i < data.length ? data[i] : "");
			}
		}
		
		public GridCell getCell(int columnIndex) {
			return cells[columnIndex];
		}
		
		public GridCell getCell(String columnName) {
			if (columnName == null) {
				return null;
			}
			
			for (int i = 0; i < columns.length; i++) {
				if (columnName.trim().toLowerCase().equals(columns[i].getColumnName().trim().toLowerCase())) {
					return cells[i];
				}
			}
			
			return null;
		}
		
		public int getCellIndex(GridCell cell) {
			int index = -1;
			
			for (int i = 0; i < cells.length; i++) {
				 if (cells[i] == cell) {
					 index = i;
					 break;
				 }
			}
			
			return index;
		}
		
		public String getData(int columnIndex) {
			return cells[columnIndex].getString();
		}
		
		public String getData(String columnName) {
			if (columnName == null) {
				return null;
			}
			
			for (int i = 0; i < columns.length; i++) {
				if (columnName.trim().toLowerCase().equals(columns[i].getColumnName().trim().toLowerCase())) {
					return cells[i].getString();
				}
			}
			
			return null;
		}
		
		public void setTableRow(TableRow tRow) {
			this.tableRow = tRow;
		}
		
		public TableRow getTableRow() {
			return tableRow;
		}
	
	}

	public int getHeaderTextSize() {
		return headerTextSize;
	}

	public void setHeaderTextSize(int headerTextSize) {
		this.headerTextSize = headerTextSize;
	}
	
	public int getBodyTextSize() {
		return bodyTextSize;
	}
	
	public void setBodyTextSize(int bodyTextSize) {
		this.bodyTextSize = bodyTextSize;
	}
	
	public int getCellInnerPaddingTop() {
		return cellInnerPaddingTop;
	}
	
	public void setCellInnerPaddingTop(int cellInnerPaddingTop) {
		this.cellInnerPaddingTop = cellInnerPaddingTop;
	}

	public int getCellInnerPaddingBottom() {
		return cellInnerPaddingBottom;
	}

	public void setCellInnerPaddingBottom(int cellInnerPaddingBottom) {
		this.cellInnerPaddingBottom = cellInnerPaddingBottom;
	}

	public int getCellInnerPaddingLeft() {
		return cellInnerPaddingLeft;
	}

	public void setCellInnerPaddingLeft(int cellInnerPaddingLeft) {
		this.cellInnerPaddingLeft = cellInnerPaddingLeft;
	}

	public int getCellInnerPaddingRight() {
		return cellInnerPaddingRight;
	}

	public void setCellInnerPaddingRight(int cellInnerPaddingRight) {
		this.cellInnerPaddingRight = cellInnerPaddingRight;
	}
	
	public int getCellHeight() {
		return cellHeight;
	}
	
	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}


	public String getTableBackgroundColor() {
		return tableBackgroundColor;
	}

	/**
	 * Paints the table at once; addGridRow later repaints it with borderColor when that is not
	 * empty.
	 */
	public void setTableBackgroundColor(String tableBackgroundColor) {
		this.tableBackgroundColor = tableBackgroundColor;
		grid.setBackgroundColor(Color.parseColor(tableBackgroundColor));
	}
	
	/**
	 * Returns the cell's string form; an out-of-range rowIndex throws IndexOutOfBoundsException
	 * from ArrayList.get.
	 */
	public Object getData(int columnIndex, int rowIndex) {
		return rows.get(rowIndex).getData(columnIndex);
	}
	
	public Object getData(String columnName, int rowIndex) {
		
		return rows.get(rowIndex).getData(columnName);
	}

	public GridRow getHeaderRow() {
		return headerRow;
	}

	public void setHeaderRow(GridRow headerRow) {
		this.headerRow = headerRow;
	}

}
