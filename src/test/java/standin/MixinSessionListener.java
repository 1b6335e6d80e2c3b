// Starts Mixin (the launcher's part) before the test engine loads any test, game or mod class.
package standin;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs once per launcher session, so all tests share one Mixin start.
        MixinLaunch.boot();
    }
}
