/* Stand-in for the Ezviz open SDK's SquareVideoInfo (one video of the video square); a plain holder. */
package com.videogo.openapi.bean.resp;

public class SquareVideoInfo {
    private String title;
    private String address;
    private String coverUrl;
    private String playUrl;

    public SquareVideoInfo(String title, String address, String coverUrl, String playUrl) {
        this.title = title;
        this.address = address;
        this.coverUrl = coverUrl;
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
