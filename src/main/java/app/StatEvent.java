package app;

/**
 * Event ids of the click log (CommonSdk.recordClick): 升级弹窗“立即更新”按钮的点击埋点 (the update button of the upgrade dialogs).
 * Each constant's name is the id the log server knows, and value() gives it.
 */
public enum StatEvent {
    normalUpgradePop_click_update_btn,
    forceUpgradePop_click_update_btn;

    public String value() {
        return name();
    }
}
