package push;

/**
 * The push services the app can register with; PushManager picks one from the device brand and
 * tells the PushListener which one a registration id or message came from.
 */
public final class PushVendors {

    private PushVendors() {
    }

    public enum Vendor {
        XiaoMi,
        HuaWei,
        Vivo,
        Oppo,
        /** Every other brand; PushManager starts no vendor SDK for it. */
        JPush
    }
}
