/*
 * Exam countdown widget that shows the stored subject name and the number of days left until the
 * exam date saved in PrefsStore. For each widget id, onUpdate builds exam_app_widget_info3 and
 * chooses between two looks. With no stored date or a past date, it hides the countdown and shows
 * a button that opens the exam-time setting page. Otherwise it shows the day count and makes the
 * background open the home page.
 */
package com.cyvadex.question.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cyvadex.question.R;

import app.DateUtil;

import navigation.RouteNavigator;

import java.util.Date;

import app.support.PrefsStore;

/**
 * Implementation of App Widget functionality.
 */
public class ExamAppWidgetThree extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    // 当Widget被删除时调用
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.i("AppWidget", "删除成功！");
    }

    // 当最后一个Widget被删除时调用
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i("AppWidget", "删除成功！");
    }

    // 当Widget被启用时调用
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.i("AppWidget", "创建成功！");
    }

    // 将备份的数据恢复时调用
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    // 当Widget在屏幕上展示时或者每次更新间隔时调用该方法
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.i("call.method：AppWidget", "开始了更新");

        for (int appWidgetId : appWidgetIds) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exam_app_widget_info3);

            String widgetSubjectName = PrefsStore.getInstance().getString("widgetSubjectName", "");
            String widgetExamData = PrefsStore.getInstance().getString("widgetExamData", "");
            Log.i("ExamAppWidgetThree", "widgetSubjectName:" + widgetSubjectName + "" + ",widgetExamData:" + widgetExamData);
            views.setTextViewText(R.id.text_widget3_name, widgetSubjectName); // 更新科目
            if (widgetExamData.isEmpty()) {// 考试时间不存在  设置考试时间  否则显示倒数时间
                views.setViewVisibility(R.id.layout_data_time3, View.GONE); // 隐藏 考试时间
                views.setViewVisibility(R.id.iv_set_data3, View.VISIBLE); //显示 设置考试时间
                // In this state only iv_set_data3 gets a handler; layout_widget3_bg has none
                // because the RemoteViews is new.
                views.setOnClickPendingIntent(R.id.iv_set_data3, RouteNavigator.INSTANCE.buildPendingIntent(
                        context,
                        "/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0"
                ));
            } else {
                // 计算距离考试的天数
                int daysDifference = DateUtil.INSTANCE.countdownDays(DateUtil.INSTANCE.parseDateWithFormat(widgetExamData, "yyyy-MM-dd"), new Date());
                // The stored date is parsed as yyyy-MM-dd and compared with the current time, and
                // the sign of the result picks the branch below.
                Log.i("ExamAppWidgetThree", "daysDifference:返回后的天数" + daysDifference);
                // A result of 0 is not negative, so on the exam day itself the countdown branch
                // runs and shows "0".
                if (daysDifference < 0) {// 小于0时表示考试时间已经过去  需要重新设置考试时间
                    views.setViewVisibility(R.id.layout_data_time3, View.GONE); // 隐藏 考试时间
                    views.setViewVisibility(R.id.iv_set_data3, View.VISIBLE); //显示 设置考试时间
                    views.setOnClickPendingIntent(R.id.iv_set_data3, RouteNavigator.INSTANCE.buildPendingIntent(
                            context,
                            "/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0"
                    ));
                } else {
                    views.setViewVisibility(R.id.layout_data_time3, View.VISIBLE); // 显示 考试时间
                    views.setViewVisibility(R.id.iv_set_data3, View.GONE); //隐藏 设置考试时间
                    // Concatenating with an empty string turns the int into text, e.g. 12 becomes
                    // "12".
                    views.setTextViewText(R.id.text_data_time3, "" + daysDifference); // 更新到考试天数
                    // Only in this state is the whole background tappable; the set-date button is
                    // hidden and gets no handler.
                    views.setOnClickPendingIntent(R.id.layout_widget3_bg, RouteNavigator.INSTANCE.buildPendingIntent(
                            context,
                            "/HomePage?type=1&isWidget=1&appInNotLogin=0&isSetDate=1"
                    ));
                }
            }
            // Each id gets its own push, with identical content because every value comes from
            // shared prefs.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
