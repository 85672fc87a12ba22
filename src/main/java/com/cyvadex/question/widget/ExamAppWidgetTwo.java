/*
 * Larger widget that combines the exam countdown, a search shortcut, the sign-in status and the
 * latest study record in exam_app_widget_info2. For each widget id, onUpdate reads
 * widgetSubjectName, widgetExamData, signData and RecentData from PrefsStore. It sets visibility,
 * text, icons and tap routes on a new RemoteViews and pushes it with updateAppWidget. The
 * countdown follows the same three cases as ExamAppWidgetThree, and the study area reads the same
 * JSON fields as ExamAppWidgetOne, using view ids that end in 2. The other lifecycle callbacks
 * only delegate and log.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class ExamAppWidgetTwo extends AppWidgetProvider {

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

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exam_app_widget_info2);

            String widgetSubjectName = PrefsStore.getInstance().getString("widgetSubjectName", "");
            String widgetExamData = PrefsStore.getInstance().getString("widgetExamData", "");
            views.setTextViewText(R.id.text_widget2_name, widgetSubjectName); // 更新科目

            if (widgetExamData.isEmpty()) {// 考试时间不存在  设置考试时间  否则显示倒数时间
                views.setViewVisibility(R.id.layout_data_time2, View.GONE); // 隐藏 考试时间
                views.setViewVisibility(R.id.iv_set_data2, View.VISIBLE); //显示 设置考试时间
                // With no stored date, the handler goes on the layout_data_bg2 container, not on
                // iv_set_data2 as in the past-date case below.
                views.setOnClickPendingIntent(R.id.layout_data_bg2, RouteNavigator.INSTANCE.buildPendingIntent(
                        context,
                        "/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0"
                ));
            } else {
                // 计算距离考试的天数
                int daysDifference = DateUtil.INSTANCE.countdownDays(DateUtil.INSTANCE.parseDateWithFormat(widgetExamData, "yyyy-MM-dd"), new Date());
                // The date must be stored as yyyy-MM-dd. A negative result means the date has
                // passed, and 0, the exam day, falls into the countdown branch.
                Log.i("ExamAppWidgetThree", "daysDifference:返回后的天数" + daysDifference);
                if (daysDifference < 0) {// 小于0时表示考试时间已经过去  需要重新设置考试时间
                    views.setViewVisibility(R.id.layout_data_time2, View.GONE); // 隐藏 考试时间
                    views.setViewVisibility(R.id.iv_set_data2, View.VISIBLE); //显示 设置考试时间
                    // For a past date the handler sits on iv_set_data2 itself, and layout_data_bg2
                    // gets none in this update.
                    views.setOnClickPendingIntent(R.id.iv_set_data2, RouteNavigator.INSTANCE.buildPendingIntent(
                            context,
                            "/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0"
                    ));
                } else {
                    views.setViewVisibility(R.id.layout_data_time2, View.VISIBLE); // 显示 考试时间
                    views.setViewVisibility(R.id.iv_set_data2, View.GONE); //隐藏 设置考试时间
                    // The int is shown as text, e.g. a result of 30 shows "30".
                    views.setTextViewText(R.id.text_data_time2, "" + daysDifference); // 更新到考试天数
                    // In the countdown case, the same layout_data_bg2 container opens HomePage
                    // with isSetDate=1 instead of the setting page.
                    views.setOnClickPendingIntent(R.id.layout_data_bg2, RouteNavigator.INSTANCE.buildPendingIntent(
                            context,
                            "/HomePage?type=1&isWidget=1&appInNotLogin=0&isSetDate=1"
                    ));
                }
            }

            // These three routes are set in every case; the visibility set later decides whether
            // iv_no_data2 or layout_data2 can be seen and tapped.
            views.setOnClickPendingIntent(R.id.layout_souti2, RouteNavigator.INSTANCE.buildPendingIntent(
                    context,
                    "/HomeSearchPage?type=1&isWidget=1"
            ));

            views.setOnClickPendingIntent(R.id.iv_no_data2, RouteNavigator.INSTANCE.buildPendingIntent(
                    context,
                    "/HomePage?type=1&isWidget=1&isTest=1"
            ));

            views.setOnClickPendingIntent(R.id.layout_data2, RouteNavigator.INSTANCE.buildPendingIntent(
                    context,
                    "/appWidgetRecentStudyData?type=1&isWidget=1&appInNotLogin=0"
            ));

            String signData = PrefsStore.getInstance().getString("signData", "");
            // Each branch sets icon, label, text color and route together, so the daka area never
            // mixes the signed and unsigned looks. The colors are opaque ARGB ints.
            if (DateUtil.INSTANCE.isToday(signData)) {
                views.setImageViewResource(R.id.iv_daka_view2, R.mipmap.app_widget2_yidaka_icon);
                views.setTextViewText(R.id.tv_daka2,"已打卡");
                views.setTextColor(R.id.tv_daka2,0xFF999FB5);
                // Once signed today, a tap opens HomePage with isSign=1 rather than the calendar
                // page.
                views.setOnClickPendingIntent(R.id.layout_daka2, RouteNavigator.INSTANCE.buildPendingIntent(
                        context,
                        "/HomePage?type=1&isWidget=1&isSign=1"
                ));
            } else {
                views.setImageViewResource(R.id.iv_daka_view2, R.mipmap.app_widget2_daka_icon);
                views.setTextViewText(R.id.tv_daka2,"打卡");
                views.setTextColor(R.id.tv_daka2,0xFF191B27);
                views.setOnClickPendingIntent(R.id.layout_daka2, RouteNavigator.INSTANCE.buildPendingIntent(
                        context,
                        "/PunchCalendarPage?type=1&isWidget=1&appInNotLogin=0"
                ));
            }

            String recentData = PrefsStore.getInstance().getString("RecentData", "");
            Log.i("recentStudyData", "获取到的数据:" + recentData);

            // After this branch, exactly one of layout_data2 and iv_no_data2 is visible.
            if (recentData.isEmpty()) {
                views.setViewVisibility(R.id.layout_data2, View.GONE); // 隐藏学习数据
                views.setViewVisibility(R.id.iv_no_data2, View.VISIBLE); // 显示没有数据的信息
            } else {
                views.setViewVisibility(R.id.layout_data2, View.VISIBLE); // 显示学习数据
                views.setViewVisibility(R.id.iv_no_data2, View.GONE); // 隐藏没有数据的信息

                try {
                    JSONObject jsonObject = new JSONObject(recentData);
                    Log.i("recentStudyData", jsonObject.getString("name"));
                    // A learn_type of "1" puts chapter_name as title and name below it with the
                    // play icon. Any other value puts name as title and subject_name below it with
                    // the text icon.
                    if (jsonObject.getString("learn_type").equals("1")) {
                        views.setImageViewResource(R.id.image_text_play2, R.mipmap.app_widget_play_icon);
                        views.setTextViewText(R.id.tv_know_title2, jsonObject.getString("chapter_name"));
                        views.setTextViewText(R.id.tv_know_name2, jsonObject.getString("name"));
                    } else {
                        views.setImageViewResource(R.id.image_text_play2, R.mipmap.app_widget_text_icon);
                        views.setTextViewText(R.id.tv_know_title2, jsonObject.getString("name"));
                        views.setTextViewText(R.id.tv_know_name2, jsonObject.getString("subject_name"));
                    }

                } catch (JSONException e) {
                    // A parse failure or a missing key is only printed. layout_data2 stays visible
                    // with whatever fields were set before the throw, and the widget is still
                    // pushed below.
                    e.printStackTrace();
                }
            }
            // Pushing inside the loop sends each id its own RemoteViews built from the same prefs
            // values.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
