package com.cyvadex.commonsdk.bean;

/**
 * The data of the reply to an uploaded click log (POST api/v1/foot). The app only checks the
 * reply's code, so the data carries nothing it reads.
 */
public class UploadClickInfoResponse {
}
