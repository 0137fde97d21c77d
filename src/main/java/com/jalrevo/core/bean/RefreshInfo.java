/*
 * Paging and direction state for a list load, shared by the refresh tasks. A new instance starts
 * as a refresh of page 0, 10 items per page, with no footer.
 */
package com.jalrevo.core.bean;

public class RefreshInfo {
	
	// 刷新标识
	private boolean refresh = true;
	
	// 页码
	private int page = 0;
	// footer
	private boolean hasFooter = false;

	// 每页条数
	private int avgpage = 10;

	public boolean isRefresh() {
		return refresh;
	}

	/**
	 * SecondActivity sets true on pull-down and false on pull-up before starting a task.
	 */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isHasFooter() {
		return hasFooter;
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	public int getAvgpage() {
		return avgpage;
	}

	public void setAvgpage(int avgpage) {
		this.avgpage = avgpage;
	}

}
