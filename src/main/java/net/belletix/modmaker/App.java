package net.belletix.modmaker;

import android.app.Application;

/**
 * The application; it keeps itself so that classes without a context can read string resources.
 */
public final class App extends Application {

	private static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static String getResourceString(int resId) {
		return instance.getString(resId);
	}
}
