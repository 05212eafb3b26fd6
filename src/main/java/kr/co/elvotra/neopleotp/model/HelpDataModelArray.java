/*
 * Holds a list of HelpDataModel items, starting empty, which callers can read or replace as a
 * whole.
 */
package kr.co.elvotra.neopleotp.model;

import java.util.ArrayList;

public class HelpDataModelArray {

	private ArrayList<HelpDataModel> array = new ArrayList<HelpDataModel>();

	public ArrayList<HelpDataModel> getArray() {
		return array;
	}

	public void setArray(ArrayList<HelpDataModel> array) {
		this.array = array;
	}

}
