package android.util;

/** Test stand-in for the vendor class that a vivo phone has: this device reports a notch (feature 0x20). */
public class FtFeature {
    public static boolean isFeatureSupport(int feature) {
        return feature == 0x20;
    }
}
