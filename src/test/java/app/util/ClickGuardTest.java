/*
 * Checks ClickGuard's repeat detection: the same code inside the window is a repeat, another code
 * or an elapsed window is not.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void sameCodeInsideWindowIsRepeatOtherCodeOrElapsedWindowIsNot() {
        // lastTime and lastCode are static and outlive each test, so they are reset first.
        ClickGuard.lastTime = 0;
        ClickGuard.lastCode = -1;

        assertFalse("first click", ClickGuard.checkRepeat(7, 60_000));
        assertTrue("same code again at once", ClickGuard.isRepeatClick(7));
        assertFalse("another control", ClickGuard.checkRepeat(8, 60_000));
        assertFalse("window of 0 ms has passed", ClickGuard.checkRepeat(8, 0));
    }
}
