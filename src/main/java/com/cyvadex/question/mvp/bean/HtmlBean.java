package com.cyvadex.question.mvp.bean;

/**
 * A protocol page (GET api/v1/protocol?tag=): its body as an HTML fragment.
 */
public class HtmlBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
