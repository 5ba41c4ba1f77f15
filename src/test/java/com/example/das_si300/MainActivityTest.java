/*
 * Plays the Dart side by sending method calls straight to MainActivity's "testing.flutter.android"
 * channel and recording each reply. If MainActivity started an activity, that intent is replayed
 * to build a ChartActivity. showActivity with a date opens that date alone, and without one it
 * opens every date. Any other method must answer UNAVAILABLE and start nothing.
 */
package com.example.das_si300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart side against MainActivity's channel, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This field is built when JUnit creates the test instance, which comes before the database
     * rule's before(). MainActivity must therefore not need the database while it is created.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Collects replies in order, as "success" or "code: message".
     */
    private final ArrayList<String> answers = new ArrayList<>();

    @Rule
    public final ExternalResource database = TestDatabase.rule(null);

    private ChartActivity send(String method, String... list) {
        main.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("testing.flutter.android",
                new MethodCall(method, Map.of("object", new ArrayList<>(Arrays.asList(list)))), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add("success");
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add(errorCode + ": " + errorMessage);
                    }
                });
        // Null when MainActivity started nothing, which the unknown-method test expects. Otherwise
        // the started intent is replayed into a ChartActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
    }

    @Test
    public void showActivityWithADateOpensTheChartOnThatDate() {
        ChartActivity chart = send("showActivity", "1", "1", "2");
        assertEquals("[success]", answers.toString());
        assertEquals("24-06-03 10:15", ChartScreens.selectedDate(chart));
        // One date gives its line and its zero line.
        assertEquals(2, ChartScreens.lines(chart, R.id.chart_A).size());
    }

    @Test
    public void showActivityWithoutADateOpensTheChartOnEveryDate() {
        ChartActivity chart = send("showActivity", "1", "1");
        // Without a date, the label spans the first date to the last.
        assertEquals("24-05-01 09:30 ~ 24-07-01 14:45", ChartScreens.selectedDate(chart));
        // Three sample dates, each with a line and a zero line, give six.
        assertEquals(6, ChartScreens.lines(chart, R.id.chart_B).size());
    }

    @Test
    public void anyOtherMethodAnswersUnavailableAndOpensNothing() {
        assertNull(send("showChart", "1", "1", "2"));
        assertEquals("[UNAVAILABLE: Cannot Start Activity.]", answers.toString());
    }
}
