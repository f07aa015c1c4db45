/*
 * Application subclass whose onCreate only calls the superclass.
 */
package mylibrary;

import android.app.Application;

public class OCRApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
