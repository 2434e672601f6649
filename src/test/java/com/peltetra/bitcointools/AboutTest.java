/*
 * Checks the about screen reached from the main menu. It must show the version text, and clicking
 * the entry labelled with the about_messari string must start an ACTION_VIEW intent for that site.
 */
package com.peltetra.bitcointools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class AboutTest extends AppTest {

    /** The shown view whose text is text, under root. */
    private static View withText(View root, String text) {
        // Searches depth-first: a TextView matches on its exact text, a ViewGroup is searched
        // child by child in order, and null comes back when nothing under root matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aboutShowsTheVersionAndALinkOpensItsPage() {
        menu(launch(), R.id.menu_about);
        Activity about = next();
        assertTrue(about instanceof AboutActivity);
        assertEquals("Version 1.4", text(about, R.id.txtVersion));

        withText(about.getWindow().getDecorView(), about.getString(R.string.about_messari)).performClick();
        // Reads the next intent recorded on the application's shadow; it must be a view intent
        // whose data is the site's page.
        Intent link = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://messari.io/", link.getDataString());
    }
}
