// Stand-in for the Amplitude SDK, under the names its callers use: only the members they call.
// a() gives the one client.
package g.a.a;

public class a {
    private static final c client = new c();

    public static c a() {
        return client;
    }
}
