// Stand-in for the Amplitude SDK, under the names its callers use: only the members they call.
// An identify: the user properties to set, each overload for one type of value.
package g.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k_2 {
    final Map<String, Object> userProperties = new LinkedHashMap<>();

    public k_2 b(String property, double value) {
        userProperties.put(property, value);
        return this;
    }

    public k_2 c(String property, int value) {
        userProperties.put(property, value);
        return this;
    }

    public k_2 d(String property, String value) {
        userProperties.put(property, value);
        return this;
    }
}
