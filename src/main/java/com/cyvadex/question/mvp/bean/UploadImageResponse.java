package com.cyvadex.question.mvp.bean;

/**
 * The reply to a photo search (POST api/v1/questions/img-search): the text recognised in the
 * picture, which the search goes on with.
 */
public class UploadImageResponse {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
