package notification.bar.changer;

import android.app.Application;
import android.content.Context;

/**
 * Application class named in the manifest; keeps the instance for code that has no context.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static App getMyTimesApplicationInstance() {
        return instance;
    }
}
