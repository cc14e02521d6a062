package com.welbenor.user;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start (not part of the default test run): starts the backend stand-in, opens the
 * launcher activity in Robolectric through MyApp and prints the texts the screen shows.
 * With -Dlogin=NAME -Dpwd=PASSWORD it first logs in through LoginActivity.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() {
        String login = System.getProperty("login", "");
        if (!login.equals("")) {
            Activity loginScreen = Robolectric.setupActivity(LoginActivity.class);
            ((android.widget.EditText) loginScreen.findViewById(R.id.et_phone_quick)).setText(login);
            ((android.widget.EditText) loginScreen.findViewById(R.id.et_pwd_bypwd)).setText(System.getProperty("pwd", ""));
            loginScreen.findViewById(R.id.tv_loginbtn_by_pwd).performClick();
            waitFor(() -> loginScreen.isFinishing() || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            System.out.println("login: " + (loginScreen.isFinishing() ? "ok" : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.welbenor.user", UserCenterActivity2.class.getName());
        Activity screen = Robolectric.buildActivity(UserCenterActivity2.class, launch).setup().get();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getApplication().getClass().getName() + ")");
        for (String text : texts(screen.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) {
                System.out.println(text);
            }
        }
    }
}
