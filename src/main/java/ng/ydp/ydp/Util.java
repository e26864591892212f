/*
 * Wraps the app-private "settings" preferences file for string reads and writes, and shows long
 * Toasts, all through the Context given at construction.
 */
package ng.ydp.ydp;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Util {
    Context context;
    SharedPreferences settings;

    public Util(Context context) {
        this.context = context;
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getSetting(String name) {
        // A key that was never set gives null.
        return settings.getString(name, null);
    }

    public void setSetting(String name, String value) {
        // commit writes synchronously, so a read that follows sees the value.
        settings.edit().putString(name, value).commit();
    }

    public void alert(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
