/*
 * Holds the requested crop aspect values plus shared constants: integer request codes, all
 * distinct so that results can be told apart, and string keys for passing values by name.
 */
package crop;

public class CropParams {

    public static final int REQUEST_START = 1;
    public static final int REQUEST_PICK = 10010;
    public static final int REQUEST_CAMERA = 10012;
    public static final int REQUEST_GALLERY = 10013;
    public static final int REQUEST_PERMISSION = 10015;
    public static final int REQUEST_SETTINGS = 10014;
    public static final int REQUEST_CROP = 10011;
    public static final String pickUriKey = "pick_uri";

    public static final String pickWordsKey = "pick_words";
    public static final String pickFlutterWordsKey = "pick_flutter_words";
    public static final String isFirstKey = "is_first";
    public static final String isSecKey = "is_sec";
    public static final String aspectXKey = "aspectX";
    public static final String aspectYKey = "aspectY";
    public static final String degreeKey = "degree";

    public int aspectX;
    public int aspectY;

    /**
     * Both values are stored as given; zero or negative values are not rejected here.
     */
    public CropParams(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}
