package com.jalrenia.shelf;

/**
 * One category of the catalog (element "category" with attributes id and name), listed in the
 * slide menu.
 */
public class Category {
	private int id;
	private String name = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
