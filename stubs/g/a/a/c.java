// Stand-in for the Amplitude SDK, under the names its callers use: only the members they call.
// The client: every event, identify and revenue goes to android.util.Log under the tag
// "Amplitude", with its values.
package g.a.a;

import android.util.Log;

import org.json.JSONObject;

public class c {
    private static final String TAG = "Amplitude";

    /** Logs an event without properties. */
    public void F(String eventType) {
        G(eventType, null);
    }

    /** Logs an event with its properties. */
    public void G(String eventType, JSONObject eventProperties) {
        Log.i(TAG, "event " + eventType + " " + eventProperties);
    }

    /** Sends the user properties an identify sets. */
    public void w(k_2 identify) {
        Log.i(TAG, "identify " + identify.userProperties);
    }

    /** Logs a revenue. */
    public void L(l revenue) {
        Log.i(TAG, "revenue " + revenue.productId + " " + revenue.price);
    }
}
