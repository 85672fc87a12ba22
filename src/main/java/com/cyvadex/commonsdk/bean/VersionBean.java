package com.cyvadex.commonsdk.bean;

import java.util.ArrayList;

/**
 * One app version as the server describes it: its number ("v1.2.3"), notes, APK size, how the
 * update is offered, and a download URL per channel.
 */
public class VersionBean {

    private String version_no;
    private String content;
    private String apk_size;
    /**
     * "0" lets the update be skipped; read as text, so a number in the JSON reads as its digits.
     */
    private String update_type;
    /**
     * "1" limits the update to the channels listed in down_content.
     */
    private String update_area;
    /**
     * "2" opens the download URL in a browser instead of downloading in the app.
     */
    private String update_range_type;
    private ArrayList<DownContent> down_content;

    public String getVersion_no() {
        return version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApk_size() {
        return apk_size;
    }

    public void setApk_size(String apk_size) {
        this.apk_size = apk_size;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public String getUpdate_area() {
        return update_area;
    }

    public void setUpdate_area(String update_area) {
        this.update_area = update_area;
    }

    public String getUpdate_range_type() {
        return update_range_type;
    }

    public void setUpdate_range_type(String update_range_type) {
        this.update_range_type = update_range_type;
    }

    public ArrayList<DownContent> getDown_content() {
        return down_content;
    }

    public void setDown_content(ArrayList<DownContent> down_content) {
        this.down_content = down_content;
    }

    /**
     * The download URL for one channel; the channel "default" serves every channel not listed.
     */
    public static class DownContent {

        private String channel;
        private String url;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
