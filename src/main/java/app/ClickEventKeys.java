package app;

/**
 * Event ids of the click log (CommonSdk.recordClick): 新用户启动隐私弹窗的点击埋点 (privacy pop shown on the first start).
 * Each constant's name is the id the log server knows, and value() gives it.
 */
public enum ClickEventKeys {
    newstartPop_click_apply_btn,
    newstartPop_click_reject_btn;

    public String value() {
        return name();
    }
}
