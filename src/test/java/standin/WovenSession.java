package standin;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Loads the mod once and makes JUnit load the test classes, and all they touch, through the woven class loader. */
public class WovenSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // If the boot fails, the session ends with the cause, and no test runs.
            Thread.currentThread().setContextClassLoader(Host.boot());
        } catch (Exception e) {
            throw new IllegalStateException("the mod did not load", e);
        }
    }
}
