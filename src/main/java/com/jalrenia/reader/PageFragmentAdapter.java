/*
 * Serves one PageFragment per page, building each on first request and caching it by position.
 * removeFragments later removes, through the same fragment manager, those still added.
 */
package com.jalrenia.reader;

import android.support.v4.app.Fragment;

/**
 * PageFragmentAdapter.java
 * Page fragment adapter class, used in managing page view
 * fragments.
 */
class PageFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	protected String[] pagePaths;
	private int pageWidth, pageHeight;
	private PageFragment[] fragments;
	private android.support.v4.app.FragmentManager fragmentManager;

	public PageFragmentAdapter(int pageCount, int w, int h, android.support.v4.app.FragmentManager supportFragmentManager) {
		super(supportFragmentManager);

		this.pageWidth = w;
		this.pageHeight = h;
		this.fragmentManager = supportFragmentManager;
		pagePaths = new String[pageCount];
		fragments = new PageFragment[pageCount];

		for (int i = 0; i < pageCount; i++) {
			// Paths are relative and 1-based: position 0 maps to page1.jpg, and PageFragment
			// prefixes the issue folder.
			pagePaths[i] = "page" + (i + 1) + ".jpg";
		}
	}

	@Override
	public Fragment getItem(int position) {
		// A fragment once made is returned again for its position instead of being rebuilt.
		if (fragments[position] == null) {
			fragments[position] = PageFragment.newInstance(pagePaths[position],
					pageWidth, pageHeight);
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		return pagePaths.length;
	}
	
	// Removes every page fragment that is still attached.
	public void removeFragments() {
		for (PageFragment fragment : fragments) {
			if ((fragment != null & fragmentManager != null) && fragment.isAdded()) {
				fragmentManager.beginTransaction().remove(fragment).commit();
			}
		}
	}
}
