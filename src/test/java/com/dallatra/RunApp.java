package com.dallatra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this host: starts the stand-in backend in-process, builds the launcher
 * activity and prints the texts its screen shows.
 * Run it with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends Host {
    @Test
    public void start() {
        System.out.println("Backend stand-in at " + server.siteUrl());
        print(Robolectric.buildActivity(EntryActivity.class).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped; empty text falls back to the hint.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println(shown);
            }
        }
        // TextInputLayout shows the hint itself, so it is printed from the layout.
        if (view instanceof TextInputLayout) {
            System.out.println(((TextInputLayout) view).getHint());
        }
        // Depth first, in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
