package com.jalrenia.shelf;

import java.io.Serializable;

/**
 * One issue of the catalog, as the server lists it (element "book", one attribute per field) and
 * as ShelfDatabase stores it. Travels to PreviewActivity as the intent extra "book".
 */
public class Book implements Serializable {
	private int id;
	private int categoryId;
	private String title = "";
	private String description = "";
	/** URL of the issue archive; its zip base name is the issue folder. */
	private String url = "";
	/** URL of the separate page archive, "" when the pages are inside the issue archive. */
	private String name = "";
	/** URL of the cover image. */
	private String cover = "";
	private int priority;
	/** Set once the issue has been downloaded. */
	private boolean cached;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
}
