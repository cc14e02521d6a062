package com.welbenor.user;

import android.view.View;

import myapp.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserCenterTest extends AppTestBase {

    @Test
    public void launcherShowsLoggedOutUserCenter() {
        UserCenterActivity2 activity = Robolectric.setupActivity(UserCenterActivity2.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertEquals("立即登录", text(activity, R.id.username));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.balance).getVisibility());
        activity.findViewById(R.id.ll_ee).performClick();
        assertStarted(activity, LoginActivity.class);
    }
}
