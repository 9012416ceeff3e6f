/*
 * Holds a path string and a boolean flag, set by the constructor and read through two getters.
 */
package com.soldenia.mvmusicvideomaster;

public class Model_online {
	String path;
	boolean flag;

	public Model_online(String path, boolean flag) {
		super();
		this.path = path;
		this.flag = flag;
	}
	
	public String getStrpath(){
		return path;
	}
	public boolean getflag(){
		return flag;
	}
}
