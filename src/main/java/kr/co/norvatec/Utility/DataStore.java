/*
 * Keeps a list of strings next to a Base64-encoded copy of each entry; saves return the entry's
 * index, and loadData reads back through the encoded list, decoding the copy rather than returning
 * the stored string.
 */
package kr.co.norvatec.Utility;

import java.util.ArrayList;

import kr.co.norvatec.coding.Base64Coding;

public class DataStore {
	
	protected ArrayList<String> mData = null;
	// Base64-encoded copies of the entries in mData
	protected ArrayList<String> mMay = null;
	
	
	public DataStore() {
		mData = new ArrayList<String>();
		mMay = new ArrayList<String>();
	}
	
	public int saveData(int value) {
		return this.saveData(String.valueOf(value));
	}
	
	public int saveData(String value) {
		if(this.mData.add(value)) {
			mMay.add(new String(Base64Coding.encode(value.getBytes())));
			// The returned index is the entry's position in both lists, for example 0 for the
			// first save, and it is the value loadData expects.
			return mData.size() - 1;
		} else {
			return -1;
		}
	}
	
	public int saveData(String value, int idx) {
		mData.add(idx, value);
		if(this.mMay.size() >= idx && idx > -1) {
			mMay.add(idx, new String(Base64Coding.encode(value.getBytes())));
			return idx;
		}
		return -1;
	}
	
	public String loadData(int idx){
		if(this.mMay.size() > idx && idx > -1) {
			return new String(Base64Coding.decode(this.mMay.get(idx)));
		}
		return null;
	}
	
	protected boolean CheckData() {
		return false;
	}
}
