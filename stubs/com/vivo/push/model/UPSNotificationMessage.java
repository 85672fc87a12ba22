// Stand-in for vivo push's notification message (com.vivo.push.model.UPSNotificationMessage),
// written from the app's VivoMessageReceiver: the notification's title, content and skip content
// (what a tap opens).
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String content;
    private final String skipContent;

    public UPSNotificationMessage(String title, String content, String skipContent) {
        this.title = title;
        this.content = content;
        this.skipContent = skipContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", content=" + content + ", skipContent=" + skipContent + "}";
    }
}
