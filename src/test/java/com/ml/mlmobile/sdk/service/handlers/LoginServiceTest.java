/*
 * Calls the SDK's LoginService and checks what each call leaves behind: the token held by the auth
 * handler, the user cached by UsuarioBeanDAO, the log output, and whether the server still accepts
 * a token after signout. Each call reports to an Answer; the test blocks on await and then reads
 * its value or error.
 */
package com.ml.mlmobile.sdk.service.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ml.mlmobile.Answer;
import com.ml.mlmobile.AppTest;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.network.LoginNetworkHandler;
import com.ml.mlmobile.sdk.persistence.usuario.UsuarioBeanDAO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginServiceTest extends AppTest {

    private Context context;
    private LoginService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = ManagerligaSDK.getInstance().getLoginService();
    }

    private String token() {
        // Reads the token the auth handler holds right now, so each test can compare it with what
        // a call returned or with null.
        return ManagerligaSDK.getInstance().getAuthHandler().getToken(context);
    }

    @Test
    public void signinStoresTheTokenAndGetUserReturnsAndCachesThatUser() {
        Answer<String> signin = new Answer<String>();
        service.signin(context, "tester@ml.test", "secret1", signin);
        String token = signin.await().value;
        // The value signin delivers is the token itself, and it must equal the stored one.
        assertEquals(token, token());

        Answer<UsuarioBean> user = new Answer<UsuarioBean>();
        service.getUser(context, "tester@ml.test", user);
        user.await();
        assertEquals("tester", user.value.getNick());
        assertEquals(Long.valueOf(1), user.value.getId());
        // getUser sets the current token on the returned user bean.
        assertEquals(token, user.value.getToken());
        assertEquals("tester", new UsuarioBeanDAO().findByUser("tester@ml.test").get(0).getNick());

        // The user is made current before isLogged is asserted, so the check covers a stored token
        // together with a current user.
        SettingsHandler.setActualUser(context, user.value);
        assertTrue(ManagerligaSDK.getInstance().getAuthHandler().isLogged(context));
        // Every captured log line is scanned, so the token must not appear in any log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void wrongPasswordAnswersKoAndClearsTheToken() {
        // A token is stored first so that the failed sign-in can be seen clearing it; afterwards
        // token() gives null.
        ManagerligaSDK.getInstance().getAuthHandler().setToken(context, "old");
        Answer<String> signin = new Answer<String>();
        service.signin(context, "tester@ml.test", "wrong", signin);
        assertEquals("KO", signin.await().value);
        assertNull(token());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        Answer<String> signin = new Answer<String>();
        service.signin(context, "tester@ml.test", "", signin);
        signin.await();
        // The empty password fails with INVALID_PARAMS, and the exact message is checked, so its
        // wording is part of what the test fixes.
        assertEquals(ManagerligaException.INVALID_PARAMS, signin.error.getCode());
        assertEquals("Invalid Param 2", signin.error.getMessage());
    }

    @Test
    public void createAccountStoresItsTokenAndRefusesATakenMail() {
        UsuarioBean usuario = new UsuarioBean();
        usuario.setNick("nuevo");
        usuario.setMail("nuevo@ml.test");
        Answer<String> created = new Answer<String>();
        service.createAccount(context, usuario, created);
        String token = created.await().value;
        assertNotNull(token);
        assertEquals(token, token());

        Answer<String> again = new Answer<String>();
        service.createAccount(context, usuario, again);
        // A second account with the same mail answers "KO001", and the token from the first
        // creation stays stored.
        assertEquals("KO001", again.await().value);
        assertEquals(token, token());
    }

    @Test
    public void signoutEndsTheTokenOnTheServer() {
        Answer<String> signin = new Answer<String>();
        service.signin(context, "rival@ml.test", "secret2", signin);
        String token = signin.await().value;

        Answer<String> signout = new Answer<String>();
        service.signout(context, signout);
        assertEquals("OK", signout.await().value);
        // The old token goes straight to the network layer, bypassing the service and its stored
        // state, so UNAUTHORIZED shows that the server ended the token, not just the client.
        Answer<String> user = Answer.call(() -> LoginNetworkHandler.getUser(token));
        assertEquals(ManagerligaException.UNAUTHORIZED, user.error.getCode());
    }
}
