/*
 * Holds one picker entry: a string id, an int parent value, a name, a type and an optional list of
 * child entries of the same type, which form a tree when filled in.
 */
package com.zalterix.sdk.ui.pickerview.bean;

import java.util.ArrayList;

public class Children  {

	private String pid;
	private int parent;
	private String name;
	private int type;
	private ArrayList<Children> al;
	
	
	public Children() {
		
	}

	public Children(String pid, int parent, String name) {
		this.pid = pid;
		this.parent = parent;
		this.name = name;
	}

	public Children(String pid, int parent, String name, ArrayList<Children> al) {
		this.pid = pid;
		this.parent = parent;
		this.name = name;
		this.al = al;
	}

	/**
	 * The id is stored in the field pid, and getId and setId are its only accessors.
	 */
	public String getId() {
		return pid;
	}

	public void setId(String id) {
		this.pid = id;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ArrayList<Children> getAl() {
		return al;
	}
	public void setAl(ArrayList<Children> al) {
		this.al = al;
	}

	@Override
	public String toString() {
		return "RegionInfo ["
				+ "name=" + name + "]";
	}

	/**
	 * Returns the bare name, the same value that toString wraps.
	 */
	public String getPickerViewText() {
		return this.name;
	}
}
