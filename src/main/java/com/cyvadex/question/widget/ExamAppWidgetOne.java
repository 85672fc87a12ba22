/*
 * Home-screen widget that offers shortcuts into the app and shows the latest study record. For
 * each widget id, onUpdate builds a new RemoteViews from exam_app_widget_info1 and wires four tap
 * targets to RouteNavigator routes. It then fills the study area from the JSON string stored under
 * RecentData in PrefsStore and pushes the result with updateAppWidget. The route of the daka
 * target depends on whether the stored signData is today. The other lifecycle callbacks only
 * delegate to the superclass and log.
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

import app.support.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class ExamAppWidgetOne extends AppWidgetProvider {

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

            // A new RemoteViews per id means nothing set in an earlier update carries over,
            // because updateAppWidget replaces the whole layout.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exam_app_widget_info1);

            String signData = PrefsStore.getInstance().getString("signData", "");
            // If signData is today, a tap opens HomePage with isSign=1; otherwise it opens
            // PunchCalendarPage.
            if (DateUtil.INSTANCE.isToday(signData)) {
                views.setOnClickPendingIntent(R.id.layout_daka, RouteNavigator.INSTANCE.buildPendingIntent(
                        context,
                        "/HomePage?type=1&isWidget=1&isSign=1"
                ));
            } else {
                views.setOnClickPendingIntent(R.id.layout_daka, RouteNavigator.INSTANCE.buildPendingIntent(
                        context,
                        "/PunchCalendarPage?type=1&isWidget=1&appInNotLogin=0"
                ));
            }

            // These three handlers are set in every case, and the visibility chosen below decides
            // whether layout_no_data or layout_data is the one that can be seen and tapped.
            views.setOnClickPendingIntent(R.id.layout_souti, RouteNavigator.INSTANCE.buildPendingIntent(
                    context,
                    "/HomeSearchPage?type=1&isWidget=1"
            ));

            views.setOnClickPendingIntent(R.id.layout_no_data, RouteNavigator.INSTANCE.buildPendingIntent(
                    context,
                    "/HomePage?type=1&isWidget=1&isTest=1"
            ));

            views.setOnClickPendingIntent(R.id.layout_data, RouteNavigator.INSTANCE.buildPendingIntent(
                    context,
                    "/appWidgetRecentStudyData?type=1&isWidget=1&appInNotLogin=0"
            ));

            String recentData = PrefsStore.getInstance().getString("RecentData", "");
            Log.i("recentStudyData", "获取到的数据:" + recentData);

            // After this branch, exactly one of layout_data and layout_no_data is visible.
            if (recentData.isEmpty()) {
                views.setViewVisibility(R.id.layout_data, View.GONE); // 隐藏学习数据
                views.setViewVisibility(R.id.layout_no_data, View.VISIBLE); // 显示没有数据的信息
            } else {
                views.setViewVisibility(R.id.layout_data, View.VISIBLE); // 显示学习数据
                views.setViewVisibility(R.id.layout_no_data, View.GONE); // 隐藏没有数据的信息

                try {
                    JSONObject jsonObject = new JSONObject(recentData);
                    Log.i("recentStudyData", jsonObject.getString("name"));
                    // A learn_type of "1" shows the play icon with chapter_name as title and name
                    // below it. Any other value shows the text icon with name as title and
                    // subject_name below, e.g. {"learn_type":"2","name":"A","subject_name":"B"}
                    // gives title A and subtitle B.
                    if (jsonObject.getString("learn_type").equals("1")) {
                        views.setImageViewResource(R.id.image_text_play, R.mipmap.app_widget_play_icon);
                        views.setTextViewText(R.id.tv_know_title, jsonObject.getString("chapter_name"));
                        views.setTextViewText(R.id.tv_know_name, jsonObject.getString("name"));
                    } else {
                        views.setImageViewResource(R.id.image_text_play, R.mipmap.app_widget_text_icon);
                        views.setTextViewText(R.id.tv_know_title, jsonObject.getString("name"));
                        views.setTextViewText(R.id.tv_know_name, jsonObject.getString("subject_name"));
                    }

                } catch (JSONException e) {
                    // A malformed string or a missing key throws before the remaining fields are
                    // set. Settings applied before the throw stay, the rest keep their layout
                    // defaults, and the widget is still pushed below.
                    e.printStackTrace();
                }
            }

            // Runs once per id, so every placed instance gets the same content read from the
            // shared prefs.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
