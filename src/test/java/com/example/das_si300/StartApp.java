/*
 * Shows the screen from start to finish, the way the Dart side would open it. Unlike the tests, it
 * uses no database rule. An existing database file is reused, and the file is left in place
 * afterwards. NATIVE graphics mode makes drawing produce real pixels, so the saved picture shows
 * the screen as drawn.
 */
package com.example.das_si300;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.example.das_si300.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: plays the Dart side. It sends showActivity with -Dlist (site,hole[,date]) to
 * MainActivity, opens the screen MainActivity starts, prints it and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // An existing file is kept as it is, whatever data it holds.
        if (!TestDatabase.FILE.exists()) {
            TestDatabase.create(TestDatabase.read("sample.sql"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The split does no trimming, so spaces become part of the ids. -Dlist=1,1 sends no date.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(System.getProperty("list", "1,1,3").split(",")));
        main.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("testing.flutter.android",
                new MethodCall("showActivity", Map.of("object", list)), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("showActivity: success");
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println("showActivity: " + errorCode + " " + errorMessage);
                    }
                });
        // getNextStartedActivity gives null if MainActivity started nothing, and the code goes on
        // regardless.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        // The title is read through the framework's getActionBar, which the AppCompatActivity stub
        // feeds from setSupportActionBar.
        System.out.println("title: " + chart.getActionBar().getTitle());
        System.out.println("selected_date: " + ((TextView) chart.findViewById(R.id.selected_date)).getText());
        System.out.println("chart_A lines: " + ((LineChartView) chart.findViewById(R.id.chart_A)).getLineChartData().getLines().size());
        System.out.println("chart_B lines: " + ((LineChartView) chart.findViewById(R.id.chart_B)).getLineChartData().getLines().size());
        View screen = chart.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup(). createBitmap throws if
        // either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so target/ must already exist under the working directory;
        // FileOutputStream creates no folders.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
