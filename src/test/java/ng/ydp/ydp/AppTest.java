/*
 * Robolectric tests drive the register, login and secured screens against a local HTTP server,
 * which runs stubs/MobiApp.java as a child process for the whole class. That server keeps its
 * users between tests, so each test registers its own email. The helpers click a view and then
 * poll for up to about ten seconds. Each poll waits for either the Toast shown by the worker
 * thread or the activity finishing and starting the next one.
 */
package ng.ydp.ydp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.net.Socket;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String SUCCESS = "Success: your operation was successful!";
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("java", "stubs/MobiApp.java").inheritIO().start();
        // Tries port 80 up to 100 times, 100 ms apart, and returns at the first connection. If
        // every try fails, it still returns without error.
        for (int i = 0; i < 100; i++) try (Socket s = new Socket("127.0.0.1", 80)) {
            return;
        } catch (Exception e) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static RegisterActivity form(String email) {
        RegisterActivity activity = start(RegisterActivity.class);
        for (int id : new int[] {R.id.first_name, R.id.last_name, R.id.email, R.id.phone, R.id.password}) fill(activity, id, email);
        return activity;
    }

    // clicks, then gives the Toast that the worker thread shows
    static String alertOf(Activity activity, int id) throws Exception {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Keeps waiting until the Toast count has risen and only one looper is left, which means
        // the worker's Looper has quit. The assert after the loop fails if that never happened.
        for (int i = 0; i < 100 && (ShadowToast.shownToastCount() == shown || ShadowLooper.getAllLoopers().size() > 1); i++) Thread.sleep(100);
        assertEquals(1, ShadowLooper.getAllLoopers().size());
        return ShadowToast.getTextOfLatestToast();
    }

    static void assertOpens(Class<?> type, Activity activity, int id) throws Exception {
        // An id of 0 means no click is made, for screens that redirect by themselves when they
        // start.
        if (id != 0) activity.findViewById(id).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) Thread.sleep(100);
        assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startShowsForm() {
        assertFalse(form("start@x.ng").isFinishing());
    }

    @Test
    public void signedInOpensSecuredArea() throws Exception {
        // A plain Activity is started only to get a Context for writing the setting. An "auth" of
        // "3" should make RegisterActivity move on to SecuredActivity when it starts.
        new Util(start(Activity.class)).setSetting("auth", "3");
        assertOpens(SecuredActivity.class, start(RegisterActivity.class), 0);
    }

    @Test
    public void signUp() throws Exception {
        assertEquals(SUCCESS, alertOf(form("up@x.ng"), R.id.signup));
        // The second sign-up with the same email must be refused, because the server keeps the
        // first one.
        assertEquals("Error: this email is already registered", alertOf(form("up@x.ng"), R.id.signup));
    }

    @Test
    public void showPassword() {
        EditText password = start(RegisterActivity.class).findViewById(R.id.password);
        // The view at index 7 of the password field's parent toggles between hidden and plain
        // text. Two clicks bring back the hidden state.
        View box = ((ViewGroup) password.getParent()).getChildAt(7);
        box.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        box.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void topBar() throws Exception {
        assertOpens(LoginActivity.class, start(RegisterActivity.class), R.id.top_signin);
        assertOpens(RegisterActivity.class, start(RegisterActivity.class), R.id.top_join);
    }

    @Test
    public void signIn() throws Exception {
        alertOf(form("in@x.ng"), R.id.signup);
        LoginActivity activity = start(LoginActivity.class);
        Util util = new Util(activity);
        fill(activity, R.id.email, "in@x.ng");
        fill(activity, R.id.password, "y");
        // Password "y" is wrong, so no "auth" may be stored. The retry with the registered
        // password must store a positive id and the email.
        assertEquals("Error: wrong email or password", alertOf(activity, R.id.signin));
        assertNull(util.getSetting("auth"));
        fill(activity, R.id.password, "in@x.ng");
        assertOpens(SecuredActivity.class, activity, R.id.signin);
        assertTrue(Integer.valueOf(util.getSetting("auth")) > 0);
        assertEquals("in@x.ng", util.getSetting("email"));
    }

    @Test
    public void securedAreaShowsFeedback() {
        SecuredActivity activity = start(SecuredActivity.class);
        assertEquals("Feedback", activity.getTitle());
    }

    @Test
    public void sendFeedback() throws Exception {
        alertOf(form("fb@x.ng"), R.id.signup);
        SecuredActivity activity = start(SecuredActivity.class);
        // Sets the registered email as the "email" setting before sending. A title with no message
        // must give the empty-message error, and adding a message must give the success text.
        new Util(activity).setSetting("email", "fb@x.ng");
        fill(activity, R.id.title, "Hi");
        assertEquals("Error: message is empty", alertOf(activity, R.id.feedback_button));
        fill(activity, R.id.message, "Works");
        assertEquals(SUCCESS, alertOf(activity, R.id.feedback_button));
    }
}
