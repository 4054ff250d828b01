package com.dallatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ConstValue;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void launcherShowsTheRegistrationForm() {
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.ed_phone));
        assertTrue(activity.findViewById(R.id.btn_register).isShown());
    }

    @Test
    public void validatedPhoneOpensTheHomeScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstValue.MAIN_PREF, Context.MODE_PRIVATE)
                .edit().putBoolean("mobile_validate", true).apply();
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
