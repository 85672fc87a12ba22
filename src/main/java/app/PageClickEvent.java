package app;

/**
 * Event ids of the click log (CommonSdk.recordClick): 裁剪照片页的点击埋点 (the crop page of a photographed question).
 * Each constant's name is the id the log server knows, and value() gives it.
 */
public enum PageClickEvent {
    cutPhotoPage_click_confirm_icon,
    cutPhotoPage_click_rephoto_icon,
    cutPhotoPage_click_revolve_icon;

    public String value() {
        return name();
    }
}
