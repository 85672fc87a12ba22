package support;

import java.util.Date;

import app.DateUtil;

/**
 * Wall-clock time as text for the click log.
 */
public class TimeUtil {

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String now() {
        return DateUtil.INSTANCE.formatDate(new Date(), DateUtil.DATE_TIME_FORMAT);
    }
}
