/*
 * Checks that Version orders, compares, hashes and prints as major.minor.patch, and that each part
 * must lie between 0 and 255.
 */
package version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void versionsOrderCompareAndPrintByTheirParts() {
        // Parts compare as numbers, not as text: 1.4.0 comes before 1.10.0, though "4" sorts after
        // "10" as a string.
        assertTrue(new Version(1, 4, 0).compareTo(new Version(1, 10, 0)) < 0);
        // The major part decides first: 2.0.0 is above 1.255.255.
        assertTrue(new Version(2, 0, 0).compareTo(new Version(1, 255, 255)) > 0);
        assertEquals(Version.V1_4_0, new Version(1, 4, 0));
        assertEquals(Version.V1_4_0.hashCode(), new Version(1, 4, 0).hashCode());
        assertNotEquals(Version.V1_4_0, new Version(1, 4, 1));
        assertEquals("1.4.0", Version.V1_4_0.toString());
    }

    @Test
    public void aPartOutsideZeroTo255IsRefused() {
        // 255 is the highest value allowed in any part; 256 or -1 in any position throws.
        assertEquals("255.255.255", new Version(255, 255, 255).toString());
        assertThrows(IllegalArgumentException.class, () -> new Version(256, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new Version(0, -1, 0));
        assertThrows(IllegalArgumentException.class, () -> new Version(0, 0, 256));
    }
}
