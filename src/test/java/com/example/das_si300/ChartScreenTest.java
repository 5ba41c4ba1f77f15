/*
 * Checks ChartActivity's toolbar and its mail action on the sample database. The rule rewrites the
 * database file before every test, and openChart then opens site 1, hole 1, date 2, so each test
 * starts on a fresh screen. The toolbar must serve as the action bar, with a title built from the
 * site and hole names and an up icon, and the up arrow must finish the screen. The mail button
 * must start a send intent whose content URI reads back exactly the bytes of the database file.
 */
package com.example.das_si300;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The toolbar, its up arrow and the mail button.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {
    private ChartActivity chart;

    /**
     * Null makes the rule load sample.sql, which the expected title and the attachment bytes
     * depend on.
     */
    @Rule
    public final ExternalResource database = TestDatabase.rule(null);

    @Before
    public void openChart() {
        chart = ChartScreens.open("1", "1", "2");
    }

    @Test
    public void toolbarIsTheActionBarTitledFromTheDatabase() {
        Toolbar toolbar = chart.findViewById(R.id.toolbar);
        assertEquals("그래프 화면 ( 현장 명 : Sample Site 홀 명 : BH-1)", toolbar.getTitle().toString());
        assertTrue(toolbar.getNavigationIcon() != null);
    }

    @Test
    public void upArrowFinishesTheScreen() {
        Toolbar toolbar = chart.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        // The up arrow has no text of its own, so it is found through the navigation content
        // description that the toolbar gives that button.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void mailButtonSendsTheDatabaseFile() throws IOException {
        ChartScreens.click(chart, "Mail");
        Intent mail = shadowOf(chart).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"data@maker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("SI-300 App 측정 데이터", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.example.das_si300.fileprovider/documents/SI300.db"), stream);
        // Reading goes through the FileProvider stub's openFile, so equal bytes show that the URI
        // maps back to TestDatabase.FILE.
        try (InputStream attachment = chart.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(TestDatabase.FILE.toPath()), attachment.readAllBytes());
        }
    }
}
