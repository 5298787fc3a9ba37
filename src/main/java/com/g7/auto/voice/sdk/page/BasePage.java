/*
 * Carries a page's number and size along with the total row count that was found.
 */
package com.g7.auto.voice.sdk.page;

/**
 * 分页信息
 */
public class BasePage {
    private int pageNo;
    private int pageSize;
    private long totalCount;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
