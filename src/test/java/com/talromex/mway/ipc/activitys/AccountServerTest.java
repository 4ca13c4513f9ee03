/*
 * Each test gets a fresh AccountServer and creates the IPC service before touching any screen. The
 * flow moves from screen to screen through the next helper: it takes the intent the current
 * activity started, checks its class and builds that activity from it. Verification codes come
 * from the server's store instead of a phone, and outcomes are checked both on the screens and in
 * the store's saved password. Teardown stops the server and turns the static ServerConfig.useHttps
 * flag back off.
 */
package com.talromex.mway.ipc.activitys;

import static com.talromex.mway.ipc.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.StartProgram;
import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.services.IPCService;


import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.accountserver.AccountServer;

/**
 * Registering and changing the password through the app's screens against the account server's
 * replacement, started on a free port and named in the app's server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    /**
     * Phone number used as the username, and the key under which the server's store keeps the code
     * and account.
     */
    private static final String NUMBER = "13800000001";

    /**
     * Replaced before every test and stopped after it.
     */
    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(0, true).start().trustOnThisHost();
        // Robolectric's create runs only the service's onCreate; the service is not started with
        // an intent.
        Robolectric.buildService(IPCService.class).create();
    }

    @After
    public void stopServer() {
        server.stop();
        // useHttps is static, so resetting it here keeps a value set during one test from carrying
        // into the next.
        ServerConfig.useHttps = false;
    }

    @Test
    public void registeringWithTheSentCodeCreatesTheAccountAndLogsIn() throws Exception {
        RegisterVerifyCodeActivity verify = openVerifyCode();
        // The code is read from the store once the registration request has reached the server.
        String code = await(() -> server.store().codeSentTo(NUMBER));
        ((EditText) verify.findViewById(R.id.verify_edit)).setText(code);
        verify.findViewById(R.id.register_next).performClick();

        // Waits for the code screen to open the set-password screen, and builds it from the intent
        // it sent.
        Activity password = next(verify, RegisterSetPasswordActivity.class);
        ((EditText) password.findViewById(R.id.register_password)).setText("Abc12345");
        ((EditText) password.findViewById(R.id.register_confirm_password)).setText("Abc12345");
        password.findViewById(R.id.register_next).performClick();

        Activity complete = next(password, RegisterCompleteActivity.class);
        // The account now exists on the server with exactly the password typed on the screen.
        assertTrue(server.store().checkPassword(NUMBER, "Abc12345"));
        // Mapping false to null makes await keep waiting until the connection is up, since it
        // waits for a non-null value.
        assertTrue(await(() -> LoginApi.isImsConnected() ? true : null));
        assertEquals(NUMBER, LoginApi.getCurUserName());
        // Skipping the bind step leads straight to the home screen.
        complete.findViewById(R.id.complete_not_bind).performClick();
        assertEquals(NewhomeActivity.class.getName(),
                shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        // A later sign-out shows nothing from the closed screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(complete);
        // Clearing toasts first means any toast found after the logout can only have come from the
        // logout.
        ShadowToast.reset();
        LoginApi.logout();
        // Idling the main looper runs whatever the logout posted before the toast check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheAppsMessage() throws Exception {
        RegisterVerifyCodeActivity verify = openVerifyCode();
        // Picks a code that differs from the one sent: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        String wrong = "000000".equals(await(() -> server.store().codeSentTo(NUMBER))) ? "111111" : "000000";
        ((EditText) verify.findViewById(R.id.verify_edit)).setText(wrong);
        verify.findViewById(R.id.register_next).performClick();

        String refused = verify.getString(R.string.error_verify);
        // The lambda yields the message only once the latest toast shows it, so await stops when
        // the refusal appears.
        assertEquals(refused, await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? refused : null));
        // A refused code must leave the user on the same screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() throws Exception {
        // The account is made directly in the store, with the code the store itself issued, so no
        // registration screens are needed.
        server.store().sendCode(NUMBER, 1);
        server.store().createAccount(NUMBER, "Abc12345", server.store().codeSentTo(NUMBER), "0");
        UserInfo user = new UserInfo();
        user.username = NUMBER;
        user.password = "Abc12345";
        LoginApi.login(user, new LoginCfg());
        // Waits until a current user name is reported, meaning the login has gone through.
        await(LoginApi::getCurUserName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsChangePasswordActivity.class)
                .putExtra("LoginActivity.USERNAME", NUMBER);
        // Built before the password change so the test can later see this home screen open the
        // login screen.
        NewhomeActivity home = Robolectric.buildActivity(NewhomeActivity.class,
                new Intent().putExtra("LoginActivity.USERNAME", NUMBER)).setup().get();
        SettingsChangePasswordActivity activity =
                Robolectric.buildActivity(SettingsChangePasswordActivity.class, intent).setup().get();
        // Points the already built activity at this test's server before any request is sent.
        StartProgram.pointAppAt(activity, server);

        // A wrong old password must show the input_error dialog and leave the stored password as
        // it was.
        changePassword(activity, "Wrong1234");
        TextView message = await(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message));
        assertEquals(activity.getString(R.string.input_error), message.getText().toString());
        assertTrue(server.store().checkPassword(NUMBER, "Abc12345"));

        // With the right old password the server ends up holding New12345, which is polled for
        // since the change completes on the server's thread.
        changePassword(activity, "Abc12345");
        assertTrue(await(() -> server.store().checkPassword(NUMBER, "New12345") ? true : null));
        // The new password needs a new login: the home screen makes way for the login screen.
        next(home, LoginActivity.class);
    }

    /** Number typed and terms accepted on RegisterActivity, which opens the code screen. */
    private RegisterVerifyCodeActivity openVerifyCode() throws Exception {
        // Builds the registration screen and points it at this test's server before any button is
        // pressed.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        StartProgram.pointAppAt(register, server);
        register.findViewById(R.id.terms_of_services).performClick();
        // Consumes the terms screen's intent, because Robolectric returns started activities in
        // order and the later next call must see the code screen.
        next(register, TermsServicesActivity.class);
        ((EditText) register.findViewById(R.id.register_phonenumber)).setText(NUMBER);
        register.findViewById(R.id.net_accept_iv).performClick();
        register.findViewById(R.id.register_next).performClick();
        return next(register, RegisterVerifyCodeActivity.class);
    }

    /**
     * Fills the old-password field and puts New12345 in both the new and confirm fields, then
     * presses OK.
     */
    private static void changePassword(SettingsChangePasswordActivity activity, String old) {
        ((EditText) activity.findViewById(R.id.change_pwd_old)).setText(old);
        ((EditText) activity.findViewById(R.id.change_pwd_new)).setText("New12345");
        ((EditText) activity.findViewById(R.id.change_pwd_confirm)).setText("New12345");
        activity.findViewById(R.id.change_pwd_ok).performClick();
    }

    /** The screen the activity opened, once it has (the server answers on its own thread). */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Polls because the activity starts only after the server has answered.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}
