/*
 * Keeps one sort direction per column, all starting at "desc"; getOrder flips the stored direction
 * and then returns it.
 */
package com.prisatia.smartphone.common;

public class OrderDirection {

	String[] columns;
	String[] direction;
	String defaultOrder = "";
	
	public OrderDirection(String[] columns) {
		this.columns = columns;
		direction = new String[this.columns.length];
		
		for (int i = 0; i < direction.length; i++) {
			direction[i] = "desc";
		}
	}
	
	/**
	 * Example: with columns {"name "} the first call returns " name asc" and the second " name
	 * desc".
	 */
	public String getOrder(int position) {
		if (direction[position].equals("desc")) {
			direction[position] = "asc";
		} else {
			direction[position] = "desc";
		}
		
		return " " + columns[position].trim() + " " + direction[position];
	}
}
