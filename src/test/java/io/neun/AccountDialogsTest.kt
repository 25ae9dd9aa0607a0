/*
 * Drives the account dialogs opened from the history screen against the local server's account
 * routes. It covers sign-up, log-out, log-in, deletion, field errors, an unreachable server,
 * history import and password reset. setUp resets the database, starts the server and points the
 * "apiURL" preference at it. tearDown clears the stored token and the database. The helpers act on
 * the latest dialog by default and idle the main looper after clicks, so a dialog opened by a
 * click becomes the target of the next helper call.
 */
package io.neun

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import localserver.AccountRoutes
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.solvolor.sclibrary.ui.ScreenHost

/** The account dialogs as the history screen's share button opens them, against the local account API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountDialogsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        ScreenHost.resetDatabase()
        LocalServer.start()
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("apiURL", LocalServer.url()).commit()
    }

    @After fun tearDown() {
        TokenStore().clearToken(app)
        ScreenHost.resetDatabase()
    }

    /**
     * Polls for up to 5000 ms, idling the main looper every 10 ms. It then idles once more and
     * asserts, so a condition that never holds fails the test instead of hanging it.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        ShadowLooper.idleMainLooper()
        assertTrue(condition())
    }

    /**
     * This is the most recently shown dialog. After a click opens a new one, the helpers move to
     * it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun click(id: Int, on: Dialog = dialog()) = on.findViewById<View>(id).performClick().also { ShadowLooper.idleMainLooper() }
    private fun type(id: Int, text: String, on: Dialog = dialog()) = on.findViewById<EditText>(id).setText(text)
    private fun message() = dialog().findViewById<TextView>(R.id.messageText).text.toString()

    private fun openAccountDialog() {
        // Toolbar button 5 on the history screen opens the account dialog.
        val (activity, _) = ScreenHost.start(R.id.historyFragment)
        activity.findViewById<View>(R.id.toolbarButton5).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test fun signUpLogOutLogInAndDeleteTheAccount() {
        openAccountDialog()
        click(R.id.accountLoginButton)
        click(R.id.registerButton)
        type(R.id.firstNameInput, "Ada"); type(R.id.lastNameInput, "L"); type(R.id.emailInput, "ada@example.org"); type(R.id.passwordInput, "secret1")
        click(R.id.submitButton)
        await { TokenStore().isLoggedIn(app) }
        // The id the server assigned must be the one the token store saved.
        val id = AccountRoutes.accounts.getValue("ada@example.org").id
        assertEquals(id, TokenStore().getUserId(app))

        openAccountDialog()
        click(R.id.accountLoginButton) // log out
        assertFalse(TokenStore().isLoggedIn(app))

        openAccountDialog()
        click(R.id.accountLoginButton)
        type(R.id.emailField, "ada@example.org"); type(R.id.passwordField, "secret1")
        click(R.id.loginButton)
        await { TokenStore().isLoggedIn(app) }

        openAccountDialog()
        click(R.id.accountDeleteButton)
        click(R.id.messageConfirmButton)
        // The token is cleared at once, while removal on the server is awaited.
        assertFalse(TokenStore().isLoggedIn(app))
        await { !AccountRoutes.accounts.containsKey("ada@example.org") }
    }

    @Test fun emptyWrongAndMalformedFieldsGetTheirErrorDialogs() {
        openAccountDialog()
        click(R.id.accountLoginButton)
        // The login dialog is kept, because the error dialog becomes the latest one and later
        // typing must still reach the login fields.
        val login = dialog()
        click(R.id.loginButton)
        assertEquals(app.getString(R.string.missing_info_message), message())

        type(R.id.emailField, "nobody@example.org", login); type(R.id.passwordField, "wrong", login)
        click(R.id.loginButton, login)
        // The nullable lookup allows the latest dialog to have no message text while waiting.
        await { dialog().findViewById<TextView?>(R.id.messageText)?.text?.toString() == "wrong email or password" }
        assertFalse(TokenStore().isLoggedIn(app))

        openAccountDialog()
        click(R.id.accountLoginButton)
        click(R.id.resetPasswordButton)
        type(R.id.messageInput, "not-an-email")
        click(R.id.messageSubmitButton)
        // The email is rejected locally, so no await is needed.
        assertEquals(app.getString(R.string.invalid_email_message, "not-an-email"), message())
    }

    @Test fun loggingInWhileTheAccountServerIsUnreachableShowsAnErrorAndEnablesLoginAgain() {
        // The account server's address names a local port that nothing listens on: the connection is refused.
        val closedPort = java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("apiURL", "http://127.0.0.1:$closedPort").commit()
        // A synchronized list, because the handler may run on any thread. It collects exceptions
        // that escape uncaught, and the old handler is restored in finally.
        val escaped = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped.add(e) }
        try {
            openAccountDialog()
            click(R.id.accountLoginButton)
            val login = dialog()
            type(R.id.emailField, "ada@example.org", login); type(R.id.passwordField, "secret1", login)
            click(R.id.loginButton, login)
            // Waits until a new dialog replaces the login dialog or an exception escapes, then
            // requires that none escaped.
            await { dialog() !== login || escaped.isNotEmpty() }
            assertEquals(emptyList<Throwable>(), escaped.toList())
            assertEquals(app.getString(StringIds.loginErrorTitle), dialog().findViewById<TextView>(R.id.messageTitle).text.toString())
            // The login button must become clickable again after the failure.
            await { login.findViewById<View>(R.id.loginButton).isClickable }
            assertFalse(TokenStore().isLoggedIn(app))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test fun aSignedInUsersTestsFromTheApiJoinTheHistory() {
        // The account and its test are created directly over HTTP, not through the dialogs. Saving
        // the token makes the app treat that user as signed in.
        val signup = HttpClient2().postJson(LocalServer.url("/signup"), 5000, org.json.JSONObject().put("email", "cy@example.org").put("password", "secret1"))
        val account = org.json.JSONObject(signup.body())
        HttpClient2().postJson(LocalServer.url("/api/test"), 5000, org.json.JSONObject().put("userId", account.getInt("id")).put("download", 42.5).put("connectionType", "wifi"))
        TokenStore().saveToken(app, account.getInt("id"), account.getString("token"))

        org.solvolor.sclibrary.history.HistoryQuery().queryHistory(app, null, null, null, null, null, true)
        val dao = org.solvolor.sclibrary.database.SpeedTestDatabaseProvider.getDatabase(app)!!.speedTestDao()
        // The API test must appear in the local database under that user's id; its download is
        // stored as a Float, so 42.5 compares as 42.5f.
        await { dao.getByUser(account.getInt("id"), 10).map { it.download } == listOf(42.5f) }
    }

    @Test fun resetPasswordSendsTheRequestForAKnownEmail() {
        // Seeds a known account with id 7 so the reset request targets an existing email.
        AccountRoutes.accounts["bob@example.org"] = AccountRoutes.Account(7, "bob@example.org", "pw1234", "Bob", "B")
        openAccountDialog()
        click(R.id.accountLoginButton)
        click(R.id.resetPasswordButton)
        type(R.id.messageInput, "bob@example.org")
        click(R.id.messageSubmitButton)
        // The server records the request first, and then the dialog shows the confirmation.
        await { AccountRoutes.resetRequests.contains("bob@example.org") }
        await { message() == app.getString(R.string.reset_email_sent_message, "bob@example.org") }
    }
}
