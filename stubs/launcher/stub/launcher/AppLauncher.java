package stub.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.elvotra.neopleotp.SplashActivity;

/**
 * Starts the app the way a user does, under Robolectric against the stand-in MOTP server, and
 * prints the screen after the start and after each tap of -Dtaps (view id names or "back", comma
 * separated). Run with: mvn -q test -Dtest=AppLauncher -Dtaps=layout_title,menuSub1
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        AppHost.useServer();
        AppHost.giveWifi();
        SplashActivity activity = AppHost.launch();
        System.out.println("== start\n" + AppHost.screen(activity));
        AppHost.allow(activity);
        System.out.println("== allow\n" + AppHost.screen(activity));
        for (String name : System.getProperty("taps", "").split(",")) {
            if (!name.isEmpty()) {
                AppHost.tap(activity, name.trim());
                System.out.println("== " + name.trim() + "\n" + AppHost.screen(activity));
            }
        }
    }
}
