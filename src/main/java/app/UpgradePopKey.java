package app;

/**
 * Event ids of the click log (CommonSdk.recordClick): 升级弹窗的展示与关闭埋点 (showing and closing the upgrade dialogs).
 * Each constant's name is the id the log server knows, and value() gives it.
 */
public enum UpgradePopKey {
    normalUpgradePop_click_close_icon,
    show_forceUpgradePop,
    show_normalUpgradePop;

    public String value() {
        return name();
    }
}
