/* Stand-in for the Ezviz open SDK's GetSquareVideoInfoList (the request for one page of a square column); a plain holder. */
package com.videogo.openapi.bean.req;

public class GetSquareVideoInfoList {
    private int channel;
    private int pageStart;
    private int pageSize;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getChannel() {
        return channel;
    }

    public int getPageStart() {
        return pageStart;
    }

    public int getPageSize() {
        return pageSize;
    }
}
