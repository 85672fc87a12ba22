package com.cyvadex.commonsdk.bean

/**
 * The element type of UploadClickInfoJson, a list of click records. Nothing reads a record back
 * through it (the records are UploadClickInfoRequest), so it carries no fields.
 */
class UploadClickInfoJsonItem
