/*
 * Robolectric tests of LoginActivity. They cover logging in to reach NewhomeActivity, auto login
 * remembered for the next start and at boot, empty or unknown credentials refused with a dialog,
 * and the server settings and country code entries. fill builds the screen, types the account and
 * password and taps login; home awaits the activity the login screen starts and checks that it is
 * the home screen. Tests that need the login to complete create IPCService first. The
 * unknown-account test starts an AccountServer and stops it in finally.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.services.IPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Returns right after the click; callers idle the looper or await a started activity
     * themselves.
     */
    private static LoginActivity fill(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void aLoginReachesTheHomeScreenWithTheAccount() throws Exception {
        // The system starts the service that forwards the login status.
        Robolectric.buildService(IPCService.class).create();
        // The extras must carry the account and password typed here; logentry must be present,
        // though its value is not checked.
        Intent next = home(fill("13800000000", "abc123"));
        assertEquals("13800000000", next.getStringExtra("LoginActivity.USERNAME"));
        assertEquals("abc123", next.getStringExtra("LoginActivity.PASSWD"));
        assertNotNull(next.getStringExtra("logentry"));
    }

    /** Signs in on the login screen with auto login on, then out again. */
    private static void signInWithAutoLoginAndOut() throws Exception {
        // The service is created before logging in, so the login status reaches the screen.
        Robolectric.buildService(IPCService.class).create();
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.login_account)).setText("13800000000");
        ((EditText) first.findViewById(R.id.login_password)).setText("abc123");
        // Tapping login_auto turns auto login on before the login button is pressed.
        first.findViewById(R.id.login_auto).performClick();
        first.findViewById(R.id.login_button).performClick();
        // home waits for the home screen, so the auto login has been saved before logging out.
        home(first);
        // The saved auto-login account must survive LoginApi.logout.
        LoginApi.logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAutoLoginIsRememberedAndRunsOnTheNextStart() throws Exception {
        signInWithAutoLoginAndOut();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The new screen fills in the saved password and logs in by itself; home(next) waits until
        // that login starts the home screen.
        assertEquals("abc123", ((EditText) next.findViewById(R.id.login_password)).getText().toString());
        assertEquals("13800000000", home(next).getStringExtra("LoginActivity.USERNAME"));
    }

    @Test
    public void atStartUpTheAutoLoginAccountSignsInWithoutTheApp() throws Exception {
        signInWithAutoLoginAndOut();
        // The boot broadcast goes to the application's receivers, which must log the saved account
        // in with no activity built.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginApi.isImsConnected());
        assertEquals("13800000000", LoginApi.getCurUserName());
    }

    /** The home screen the login screen opens once the login is through. */
    private static Intent home(LoginActivity activity) throws Exception {
        // await polls until the activity's shadow records a started activity.
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(NewhomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anEmptyPasswordIsRefusedWithTheAppsMessage() {
        LoginActivity activity = fill("13800000000", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The message view is looked up in the dialog by a numeric id rather than an R constant.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(2131493069);
        assertEquals(activity.getString(R.string.password_empty), message.getText().toString());
        // No started activity shows the login stopped at the check.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAccountTheAccountServerDoesNotKnowIsRefusedAsAuthenticationFailed() throws Exception {
        Robolectric.buildService(IPCService.class).create();
        // The login reaches this AccountServer, which must reject the account. stop runs in
        // finally even when an assertion fails.
        AccountServer server = new AccountServer(0, false).start();
        try {
            LoginActivity activity = fill("13800000009", "Abc12345");
            shadowOf(Looper.getMainLooper()).idle();
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(2131493069);
            assertEquals(activity.getString(R.string.reason_auth_failed), message.getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theServerEntryOpensTheServerSettingsAndOnALongPressTheTestSettings() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_server_settings).performClick();
        // A click opens a dialog containing code_ip_input; a long click starts
        // TestSettingsActivity instead.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.code_ip_input));
        login.findViewById(R.id.login_server_settings).performLongClick();
        assertEquals(TestSettingsActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedCountryCodeComesBackToTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_country_code).performClick();
        // Country selection is started for a result, so it is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), open.intent.getComponent().getClassName());

        CountrySelectActivity countries =
                Robolectric.buildActivity(CountrySelectActivity.class, open.intent).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.list);
        // Only rows already laid out as children are searched, so the country must be among them.
        int saudi = 0;
        while (!"Saudi Arabia".equals(
                ((TextView) list.getChildAt(saudi).findViewById(R.id.contact_name)).getText().toString())) {
            saudi++;
        }
        // Passing the row index as both position and id runs the list's item listener, which sets
        // the result.
        list.performItemClick(list.getChildAt(saudi), saudi, saudi);
        // The result is handed back by hand, because Robolectric does not deliver one activity's
        // result to another.
        shadowOf(login).receiveResult(open.intent, shadowOf(countries).getResultCode(),
                shadowOf(countries).getResultIntent());

        // +966 is the code expected for Saudi Arabia.
        assertEquals("+966", ((TextView) login.findViewById(R.id.login_country_code)).getText().toString());
    }
}
