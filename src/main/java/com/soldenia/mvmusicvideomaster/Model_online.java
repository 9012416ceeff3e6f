package com.soldenia.mvmusicvideomaster;

public class Model_online {
	String str ;
	boolean flag;

	/**
	 * Stores path unchanged; getStrpath returns it, including null.
	 */
	public Model_online(String path, boolean flag) {
		super();
		this.str = path;
		this.flag = flag;
	}
	
	public String getStrpath(){
		return str;
	}
	public boolean getflag(){
		return flag;
	}
}
