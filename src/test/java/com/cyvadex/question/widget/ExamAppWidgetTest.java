/*
 * Renders each of the three home-screen widget providers through Robolectric's AppWidgetManager
 * shadow and checks what they show for the values stored in PrefsStore and which Flutter route
 * each tap opens. A tap starts MainActivity with the route in its dataUri extra. The first test
 * also shows that MainActivity returns that route to Flutter from getDataUri on a separate
 * channel. The stored values are signData (today's date means checked in), the RecentData JSON,
 * widgetSubjectName and widgetExamData (the exam date). freshInstall runs before each test, so the
 * first render in each test shows the no-data view.
 */
package com.cyvadex.question.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.support.PrefsStore;

import com.cyvadex.question.Host;
import com.cyvadex.question.R;
import com.cyvadex.question.mvp.activity.MainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widgets: the view each shows for the stored state, and the page each tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ExamAppWidgetTest {

    /**
     * The %s is the learn_type; widget one shows chapter_name and name, while widget two shows
     * name and subject_name.
     */
    private static final String RECENT = "{\"name\":\"第一节\",\"learn_type\":\"%s\",\"chapter_name\":\"第一章\",\"subject_name\":\"会计\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        Host.server();
    }

    @Before
    public void noData() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void aTapOpensMainActivityOnItsFlutterRoute() throws Exception {
        View widget = show(ExamAppWidgetOne.class, R.layout.exam_app_widget_info1);
        widget.findViewById(R.id.layout_souti).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Host.open(MainActivity.class, tap);
        // The route is read back on a different channel from the photo and web tests; it is the
        // dataUri of the tap intent with which MainActivity was opened.
        assertEquals("/HomeSearchPage?type=1&isWidget=1", FlutterEngineCache.getInstance().get("io.flutter")
                .getDartExecutor().deliverMethodCall("com.cyvadex.questions.pushRid", new MethodCall("getDataUri", null))
                .getResult());
    }

    @Test
    public void oneShowsRecentStudyAndTodaysCheckInElseTheNoDataCard() {
        View none = show(ExamAppWidgetOne.class, R.layout.exam_app_widget_info1);
        assertEquals(View.GONE, none.findViewById(R.id.layout_data).getVisibility());
        assertEquals("/HomePage?type=1&isWidget=1&isTest=1", route(none, R.id.layout_no_data));
        assertEquals("/PunchCalendarPage?type=1&isWidget=1&appInNotLogin=0", route(none, R.id.layout_daka));

        // Storing today's date as signData marks the user as checked in, which changes the
        // check-in route to isSign=1.
        PrefsStore.getInstance().putString("signData", LocalDate.now().toString());
        PrefsStore.getInstance().putString("RecentData", String.format(RECENT, "1"));
        View stored = show(ExamAppWidgetOne.class, R.layout.exam_app_widget_info1);
        assertEquals(View.GONE, stored.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals(Arrays.asList("第一章", "第一节"), texts(stored, R.id.tv_know_title, R.id.tv_know_name));
        assertEquals("/HomePage?type=1&isWidget=1&isSign=1", route(stored, R.id.layout_daka));
        assertEquals("/appWidgetRecentStudyData?type=1&isWidget=1&appInNotLogin=0", route(stored, R.id.layout_data));
    }

    @Test
    public void twoShowsTheExamCountdownCheckInAndRecentStudyElseSetDate() {
        View none = show(ExamAppWidgetTwo.class, R.layout.exam_app_widget_info2);
        assertEquals(View.GONE, none.findViewById(R.id.layout_data_time2).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.iv_no_data2).getVisibility());
        assertEquals("打卡", texts(none, R.id.tv_daka2).get(0));
        assertEquals("/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0", route(none, R.id.layout_data_bg2));

        PrefsStore.getInstance().putString("widgetSubjectName", "初级会计");
        // An exam date 5 days ahead shows the countdown as "5".
        PrefsStore.getInstance().putString("widgetExamData", LocalDate.now().plusDays(5).toString());
        PrefsStore.getInstance().putString("signData", LocalDate.now().toString());
        PrefsStore.getInstance().putString("RecentData", String.format(RECENT, "2"));
        View stored = show(ExamAppWidgetTwo.class, R.layout.exam_app_widget_info2);
        assertEquals(Arrays.asList("初级会计", "5", "已打卡", "第一节", "会计"), texts(stored, R.id.text_widget2_name,
                R.id.text_data_time2, R.id.tv_daka2, R.id.tv_know_title2, R.id.tv_know_name2));
        // The check-in text also changes colour once checked in; getCurrentTextColor returns it as
        // an ARGB int.
        assertEquals(0xFF999FB5, ((TextView) stored.findViewById(R.id.tv_daka2)).getCurrentTextColor());
        assertEquals("/HomePage?type=1&isWidget=1&appInNotLogin=0&isSetDate=1", route(stored, R.id.layout_data_bg2));
    }

    @Test
    public void threeCountsDownToTheExamAndAsksForANewDateOncePastOrUnset() {
        View none = show(ExamAppWidgetThree.class, R.layout.exam_app_widget_info3);
        assertEquals(View.GONE, none.findViewById(R.id.layout_data_time3).getVisibility());
        assertEquals("/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0", route(none, R.id.iv_set_data3));

        PrefsStore.getInstance().putString("widgetSubjectName", "初级会计");
        PrefsStore.getInstance().putString("widgetExamData", LocalDate.now().plusDays(12).toString());
        View stored = show(ExamAppWidgetThree.class, R.layout.exam_app_widget_info3);
        assertEquals(Arrays.asList("初级会计", "12"), texts(stored, R.id.text_widget3_name, R.id.text_data_time3));
        assertEquals(View.GONE, stored.findViewById(R.id.iv_set_data3).getVisibility());
        assertEquals("/HomePage?type=1&isWidget=1&appInNotLogin=0&isSetDate=1", route(stored, R.id.layout_widget3_bg));

        // A date in the past is treated like an unset date: the countdown hides and the tap asks
        // for a new exam date.
        PrefsStore.getInstance().putString("widgetExamData", LocalDate.now().minusDays(1).toString());
        View past = show(ExamAppWidgetThree.class, R.layout.exam_app_widget_info3);
        assertEquals(View.GONE, past.findViewById(R.id.layout_data_time3).getVisibility());
        assertEquals("/HomeSetExamTimePage?type=1&isWidget=1&appInNotLogin=0", route(past, R.id.iv_set_data3));
    }

    /** Adds the widget to the home screen: the provider's update renders it. */
    private View show(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget runs the provider's update for the new widget, and getViewFor returns the
        // view it rendered.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /** Taps a view of the widget: the Flutter route MainActivity is opened on. */
    private String route(View widget, int id) {
        widget.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each call reads only the
        // intent its own tap started.
        return shadowOf(app).getNextStartedActivity().getStringExtra("dataUri");
    }

    private static List<String> texts(View widget, int... ids) {
        // The texts come back in the same order as the ids, so each expected list lines up with
        // the ids passed in.
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = ((TextView) widget.findViewById(ids[i])).getText().toString();
        }
        return Arrays.asList(out);
    }
}
