/*
 * Sets click listeners that ignore repeat taps on the same view within an interval. For each tap
 * that passes, the listener runs the given action and then records the click under an event id
 * through the SDK. The state sits in the shared ClickDebouncer object, so all views wired this way
 * share one last-view hash and one last-click time.
 */
package app.support;

import android.content.Context;
import android.view.View;

import app.LogUtil;

import sdk.clicks.CommonSdk;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * View 控件防多次点击扩展方法
 */
public final class ViewClickKt {
    public static final void setNoDoubleClickListener(View view,
                                                      final Function0<Unit> clickAction,
                                                      final Context activity,
                                                      final String eventId) {
        LogUtil.info("setNoDoubleClickListener eventId --->" + eventId);
        view.setOnClickListener(it -> {
            int hashCode = view.hashCode();
            ClickDebouncer debouncer = ClickDebouncer.INSTANCE;
            // A tap on a view other than the last one always fires, so alternating between two
            // views is never throttled.
            if (hashCode != debouncer.getLastViewHash()) {
                debouncer.setLastViewHash(view.hashCode());
                debouncer.setLastClickTime(System.currentTimeMillis());
                // The action runs before the click is recorded, and recording happens only when
                // the SDK instance exists.
                clickAction.invoke();
                CommonSdk common = CommonSdk.Companion.getInstance();
                if (common != null) {
                    common.recordClick(activity,eventId);
                }
            } else {
                // A repeat tap on the same view fires only when strictly more than the interval
                // has passed; with a 500 ms interval, a tap 400 ms after the last one is dropped
                // and one at 600 ms fires.
                long elapsed = System.currentTimeMillis() - debouncer.getLastClickTime();
                if (elapsed > debouncer.getClickInterval()) {
                    debouncer.setLastClickTime(System.currentTimeMillis());
                    clickAction.invoke();
                    CommonSdk common = CommonSdk.Companion.getInstance();
                    if (common != null) {
                        common.recordClick(activity,eventId);
                    }
                }
            }

        });
    }

    /**
     * 未指定 eventId 时使用控件的资源名称
     */
    public static final void setNoDoubleClickListener(View view,
                                                      final Function0<Unit> clickAction,
                                                      final Context activity) {
        // The event id is the resource entry name of the view's id, e.g. an id btn_submit gives
        // "btn_submit"; a view whose id has no resource entry makes getResourceEntryName throw.
        setNoDoubleClickListener(view, clickAction, activity,
                view.getResources().getResourceEntryName(view.getId()));
    }
}
