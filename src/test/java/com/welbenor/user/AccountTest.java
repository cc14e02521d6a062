/*
 * Robolectric tests drive the login, registration and forgot-password screens against the
 * BackendServer that AppTestBase starts for each test. They type into fields, click buttons and
 * then check toasts, started activities, the "userInfo" preferences and broadcasts. Results from
 * requests arrive on the main looper, so checks run through waitFor or waitForToast rather than
 * straight after a click. Checks that run straight after a click rely on the screen showing its
 * toast while the click is handled.
 */
package com.welbenor.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * Each test starts with these three permissions granted; the permission test denies them again
     * to make LoginActivity ask.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * JUnit runs this after the superclass's startServer, so the server is already listening.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
    }

    /**
     * Sets the text directly, with no key events, so listeners that watch key presses do not fire.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Returns as soon as the button is clicked; callers then wait for the activity to finish or
     * for a toast.
     */
    private static LoginActivity login(String name, String pwd) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_phone_quick, name);
        type(a, R.id.et_pwd_bypwd, pwd);
        a.findViewById(R.id.tv_loginbtn_by_pwd).performClick();
        return a;
    }

    /** Clicks "get code" and returns the SMS code the backend stand-in prints. */
    private static String getCode(Activity a) {
        // System.out is swapped for an auto-flushing stream into buf so the code the server prints
        // can be read back. The finally block puts the console stream back even when waitFor
        // fails.
        PrintStream out = System.out;
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            a.findViewById(R.id.tv_get_code).performClick();
            waitFor(() -> buf.toString().contains(" code="));
        } finally {
            System.setOut(out);
        }
        // Only the first run of digits after " code=" is taken, so a captured line such as "
        // code=1234" gives "1234".
        Matcher m = Pattern.compile(" code=(\\d+)").matcher(buf.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Asserts with no wait, so it only suits checks the screen makes itself, before any request is
     * sent.
     */
    private static void assertToast(Activity a, int button, String toast) {
        a.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresUserBroadcastsAndFinishes() {
        LoginActivity a = login("testuser", "123456");
        // Finishing is the signal that the backend accepted the login, and result code 1 is what
        // the login screen hands back to its caller.
        waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
        SharedPreferences sp = userInfo();
        // Each pair is key and expected value. The key is also the assertion message, so a failure
        // names the field. temppassword has to be stored as an empty string, not left absent.
        String[][] expected = {{"uid", "1"}, {"username", "testuser"}, {"score", "120"}, {"cost", "58.50"},
                {"pass", "123456"}, {"phone", "13800000001"}, {"logo", "/upload/user/1.png"},
                {"juancount", "1"}, {"temppassword", ""}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], sp.getString(e[0], null));
        }
        // Any one broadcast with LoginActivity.action is enough, whatever else was sent.
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= LoginActivity.action.equals(i.getAction());
        }
        assertTrue(sent);
        assertNoPasswordInAddresses();
    }

    @Test
    public void wrongPasswordShowsBackendMessage() {
        // The toast text comes from the backend's reply. The screen stays open and no uid is
        // stored.
        LoginActivity a = login("testuser", "wrong1");
        waitForToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertNull(userInfo().getString("uid", null));
    }

    @Test
    public void loginLinksOpenRegisterForgotAndAgreement() {
        // assertStarted takes the next started intent off the queue, so the three checks match the
        // three clicks in order.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        a.findViewById(R.id.tv_go_register).performClick();
        assertStarted(a, RegisterActivityNew.class);
        a.findViewById(R.id.tv_forget_pwd).performClick();
        assertStarted(a, ForgotPasswordActivity.class);
        a.findViewById(R.id.tv_agreement).performClick();
        assertStarted(a, WaiMaiRenAgreementActivity.class);
    }

    @Test
    public void phonePermissionDeniedShowsDialogGrantedReadsDeviceId() {
        // With the permissions denied, setting up the activity requests them, and READ_PHONE_STATE
        // must be the first one asked for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMS);
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        int d = PackageManager.PERMISSION_DENIED;
        // Request code 10 with all three denied must bring up the dialog that shows
        // permission_msg.
        a.onRequestPermissionsResult(10, PERMS, new int[]{d, d, d});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.permission_msg), shadowOf(dialog).getMessage().toString());

        // The reset clears the earlier dialog, so the assertNull below only sees dialogs opened by
        // the granted result.
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        int g = PackageManager.PERMISSION_GRANTED;
        a.onRequestPermissionsResult(10, PERMS, new int[]{g, g, g});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void registerWithSmsCodeCreatesUserAndOpensUserCenter() {
        RegisterActivityNew r = Robolectric.setupActivity(RegisterActivityNew.class);
        type(r, R.id.et_phone, "13900000009");
        String code = getCode(r);
        waitForToast(r.getString(R.string.errcode_success));
        // After a code is sent the button reads "已发送(60)" and is disabled. Advancing the paused
        // main looper clock by 61 seconds runs the whole countdown, which must put the label back.
        assertEquals("已发送(60)", text(r, R.id.tv_get_code));
        assertFalse(r.findViewById(R.id.tv_get_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(r, R.id.tv_get_code));

        type(r, R.id.et_code, code);
        type(r, R.id.et_account, "newuser1");
        // & and + have special meaning in URL-encoded text, so storing this password and later
        // logging in with it checks that both survive the round trip unchanged.
        type(r, R.id.et_password, "ab&cd+ef");
        r.findViewById(R.id.tv_loginbtn_by_pwd).performClick();
        Intent center = waitForStarted(r, UserCenterActivity2.class);
        assertEquals("ab&cd+ef", userInfo().getString("pass", null));
        UserCenterActivity2 c = start(UserCenterActivity2.class, center);
        assertEquals("newuser1", text(c, R.id.username));

        // Clearing the preferences logs the new user out, and the fresh login must return uid 5,
        // the id this test expects the backend to give the newly created user.
        userInfo().edit().clear().commit();
        LoginActivity a = login("newuser1", "ab&cd+ef");
        waitFor(a::isFinishing);
        assertEquals("5", userInfo().getString("uid", null));
    }

    @Test
    public void registerChecksPhoneAndCode() {
        RegisterActivityNew r = Robolectric.setupActivity(RegisterActivityNew.class);
        // With the phone field empty, both the code button and the submit button stop at the same
        // local toast.
        assertToast(r, R.id.tv_get_code, "请输入手机号");
        assertToast(r, R.id.tv_loginbtn_by_pwd, "请输入手机号");

        type(r, R.id.et_phone, "13900000009");
        // "0000" is not the code the server issued, so the backend rejects it. No next screen
        // starts and no uid is stored.
        type(r, R.id.et_code, "0000");
        type(r, R.id.et_account, "newuser1");
        type(r, R.id.et_password, "abcdef");
        r.findViewById(R.id.tv_loginbtn_by_pwd).performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(r).getNextStartedActivity());
        assertNull(userInfo().getString("uid", null));
    }

    @Test
    public void forgotPasswordChangesPasswordOnBackend() {
        // 13800000001 is testuser's phone, uid 1. After the reset, logging in with that phone and
        // the new password must give uid 1 again.
        ForgotPasswordActivity f = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(f, R.id.et_phone, "13800000001");
        String code = getCode(f);
        waitForToast(f.getString(R.string.errcode_success));
        assertEquals("已发送(60)", text(f, R.id.tv_get_code));
        type(f, R.id.et_pwd_bypwd, "654321");
        type(f, R.id.et_pwd_bypwd_two, "654321");
        type(f, R.id.et_code, code);
        f.findViewById(R.id.tv_loginbtn_by_pwd).performClick();
        waitForToast(f.getString(R.string.revise_data));
        assertTrue(f.isFinishing());
        // The reset request must not have carried the new password in its address either.
        assertNoPasswordInAddresses();

        LoginActivity a = login("13800000001", "654321");
        waitFor(a::isFinishing);
        assertEquals("1", userInfo().getString("uid", null));
    }

    @Test
    public void forgotPasswordChecks() {
        ForgotPasswordActivity f = Robolectric.setupActivity(ForgotPasswordActivity.class);
        // This number has only ten digits, and it gets the same toast as an empty field.
        type(f, R.id.et_phone, "1380000000");
        assertToast(f, R.id.tv_get_code, "请输入手机号");
        assertToast(f, R.id.tv_loginbtn_by_pwd, "请输入手机号");
        // A well-formed number passes the local check, and the backend answers that it is not
        // registered.
        type(f, R.id.et_phone, "13900000008");
        f.findViewById(R.id.tv_get_code).performClick();
        waitForToast("该手机号未注册");
        type(f, R.id.et_phone, "13800000001");
        // Checks run in order: a five-character password fails first, then unequal passwords, then
        // a three-digit code. Each is checked on the screen, with no request.
        type(f, R.id.et_pwd_bypwd, "12345");
        assertToast(f, R.id.tv_loginbtn_by_pwd, "请输入密码");
        type(f, R.id.et_pwd_bypwd, "654321");
        type(f, R.id.et_pwd_bypwd_two, "654322");
        assertToast(f, R.id.tv_loginbtn_by_pwd, "两次密码不一致");
        type(f, R.id.et_pwd_bypwd_two, "654321");
        type(f, R.id.et_code, "123");
        assertToast(f, R.id.tv_loginbtn_by_pwd, "请输入正确的验证码");

        // "0000" passes the local length check but is the wrong code, so the backend refuses,
        // revise_fail is shown and the screen stays open.
        type(f, R.id.et_code, "0000");
        f.findViewById(R.id.tv_loginbtn_by_pwd).performClick();
        waitForToast(f.getString(R.string.revise_fail));
        assertFalse(f.isFinishing());
    }
}
