/*
 * Response holder whose only field, data, is a raw Map with no fixed key or value types.
 */
package com.cyvadex.question.mvp.bean;

import java.util.Map;

public class UploadFlutterImageResponse {

    public Map data;

}
