package app;

import android.app.Application;
import app.tasks.CredentialAuthTask;
import app.tasks.RegisterTask;
import app.util.AndroidUtilsKt;
import device.Device;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Test helper: accounts made and signed in through the app's own tasks against the stand-in server. */
public final class Accounts {
    private Accounts() {}

    private static Application served;

    /** The stand-in server; each test (a new app) starts from the data files' state. */
    public static StubServer server() {
        try {
            // A new Application means a new test, so the running server is stopped and start()
            // reloads its data files.
            if (served != RuntimeEnvironment.getApplication()) {
                served = RuntimeEnvironment.getApplication();
                StubServer.stop();
            }
            return StubServer.start();
        } catch (Exception e) {
            // Checked failures from start or stop come out unchecked, so helpers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** The tutorial has been seen, as after its last page. */
    public static void tutorialSeen() {
        // commit rather than apply, so the flag is written before the next screen reads it.
        AndroidUtilsKt.getPreferencesEditor(RuntimeEnvironment.getApplication()).putBoolean("property_first_run", false).commit();
    }

    /** Registers and activates an account (the user clicks the e-mail link). */
    public static void register(String email, String password) {
        StubServer server = server();
        Application app = RuntimeEnvironment.getApplication();
        new RegisterTask(app, email, password, "Ana", "Mora", null, null).execute();
        // Lets the task's work finish before the server is asked for the activation mail.
        Device.settle();
        if (!server.api.activate(email)) throw new IllegalStateException("no activation mail for " + email);
    }

    /** Registers, activates and signs in, so the account is saved as after the sign-in screen. */
    public static void signIn(String email, String password) {
        register(email, password);
        Application app = RuntimeEnvironment.getApplication();
        new CredentialAuthTask(app, app, email, password, null).execute();
        Device.settle();
    }
}
