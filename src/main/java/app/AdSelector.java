/*
 * Picks a start-screen ad from a list of ad beans: either the first one of the normal ad type
 * whose show window contains a given time, or just the first entry. It also resets three stored
 * hint-dialog flags. The list is read in order and is not changed.
 */
package app;

import com.cyvadex.commonsdk.bean.StartRet;
import com.cyvadex.question.mvp.bean.Constant;

import java.util.ArrayList;

import app.support.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdSelector {
    @NotNull
    public static final AdSelector INSTANCE = new AdSelector();

    /**
     * Bit 2 of mask replaces nowSeconds with 0, which findNormalAd reads as "use the current
     * time". For example, mask 2 with nowSeconds 500 checks against now, while mask 0 checks
     * against 500.
     */
    public static StartRet.AdsBean findNormalAdWithDefault(AdSelector adSelector, ArrayList appScreenBean, long nowSeconds, int mask, Object marker) {
        if ((mask & 2) != 0) {
            nowSeconds = 0;
        }
        return adSelector.findNormalAd(appScreenBean, nowSeconds);
    }

    @Nullable
    public final StartRet.AdsBean findNormalAd(@NotNull ArrayList<StartRet.AdsBean> appScreenBean, long nowSeconds) {
        Intrinsics.checkNotNullParameter(appScreenBean, "appScreenBean");
        // Epoch seconds from the clock's milliseconds, divided with truncation, so 12345 ms
        // becomes 12.
        long timestamp = nowSeconds == 0 ? System.currentTimeMillis() / 1000 : nowSeconds;
        // List order decides the winner: the first matching ad is returned even if a later one
        // also fits. The result is null when none match or the list is empty.
        for (StartRet.AdsBean adsBean : appScreenBean) {
            if (Intrinsics.areEqual(adsBean.getAdv_type(), Constant.AdType.INSTANCE.getNormal_ad())) {
                DateUtil dateUtil = DateUtil.INSTANCE;
                String showStartTime = adsBean.getShow_start_time();
                Intrinsics.checkNotNullExpressionValue(showStartTime, "getShow_start_time(...)");
                String showEndTime = adsBean.getShow_end_time();
                Intrinsics.checkNotNullExpressionValue(showEndTime, "getShow_end_time(...)");
                if (dateUtil.isTimeInRange(showStartTime, showEndTime, timestamp)) {
                    return adsBean;
                }
            }
        }
        return null;
    }

    @Nullable
    public final StartRet.AdsBean getFirstAd(@NotNull ArrayList<StartRet.AdsBean> appScreenBean) {
        Intrinsics.checkNotNullParameter(appScreenBean, "appScreenBean");
        // An empty list yields null rather than an IndexOutOfBoundsException.
        if (appScreenBean.size() <= 0) {
            return null;
        }
        return appScreenBean.get(0);
    }

    public final void clearHintFlags() {
        PrefsStore prefs = PrefsStore.getInstance();
        Constant.Const constants = Constant.Const.INSTANCE;
        // Writes false under three keys made by appending 3, 4 and 5 to the hint-dialog type
        // prefix.
        prefs.putBoolean(constants.getTargetHintDialogType() + "3", false);
        PrefsStore.getInstance().putBoolean(constants.getTargetHintDialogType() + "4", false);
        PrefsStore.getInstance().putBoolean(constants.getTargetHintDialogType() + "5", false);
    }
}
