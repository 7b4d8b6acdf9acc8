package com.renvelor.callbunny1.googlelite;

/**
 * The number of the page on show, which MainActivity.onBackPressed reads to choose where back
 * leads.
 */
public class NavigationState {
	private static NavigationState instance = new NavigationState();
	int currentPage;

	static public NavigationState getInstance() {
		return instance;
	}

	private NavigationState() {}

	public int getPage() {
		return currentPage;
	}

	public void setPage(int page) {
		currentPage = page;
	}
}
