/*
 * Checks under Robolectric that Build.isValid accepts the release string 1.3.0 and rejects 1.2.0
 * and null, and that the packed version number agrees with the native one.
 */
package com.prisaza.dm.android.mapcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void isValidAcceptsOnlyTheEngineRelease() {
        assertTrue(Build.isValid("1.3.0"));
        assertFalse(Build.isValid("1.2.0"));
        assertFalse(Build.isValid(null));
        // 16 bits each for major, minor, build and revision
        assertEquals(0x0001000300000000L, Build.VERSION.NUMBER);
        assertEquals(Build.VERSION.NUMBER, Build.VERSION.getNativeNumber());
    }
}
