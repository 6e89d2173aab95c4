// Stands in for the phone's launcher: run with `mvn test -Dtest=Launcher` (README). It starts the backend
// stand-in, opens the app from its launcher entry, prints the text of the screen it reaches and saves a PNG of it.
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        Host.startServer();
        Activity screen = Host.start(Host.launcherIntent());
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.println(Host.visibleText(screen));
        String png = System.getProperty("screen.png", "target/screen.png");
        Host.savePng(screen, png);
        System.out.println("== screen drawn to " + png + " ==");
    }
}
