/*
 * Pins how PassLimit sets its targets from its two constructor arguments. Early levels only need
 * finishing, and later ones add a combo target with its text. payOff checks the elapsed
 * milliseconds against the time limit and decides the pass and the stars.
 */
package com.game.idiomhero.crosswords.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassLimitTest {

    @Test
    public void tiersSetTheTargetsAndTheirTexts() {
        PassLimit first = new PassLimit(3, 4);
        assertTrue(first.justFinish);
        assertEquals(40, first.timeLimitSec1);
        assertEquals("完成关卡", first.getLimitString(0));
        // The second target's text is built from timeLimitSec1, here 40 seconds.
        assertEquals("00:40内完成", first.getLimitString(1));

        PassLimit later = new PassLimit(301, 6);
        assertFalse(later.justFinish);
        assertEquals(2, later.comboLimit);
        assertEquals("连对2个成语", later.getLimitString(2));
        // The combo target differs with the arguments: 2 for (301, 6) and 3 for (30, 7).
        assertEquals(3, new PassLimit(30, 7).comboLimit);
    }

    @Test
    public void payOffPassesWithinTheTimeAndCountsStars() {
        PassLimit limit = new PassLimit(15, 6);
        limit.setMaxCombo(2);
        // With a combo of 2, exactly 60000 ms still passes and earns all three stars.
        assertTrue(limit.payOff(60000));
        assertEquals(3, limit.getStarCount());

        limit.setMaxCombo(1);
        // 60001 ms with a combo of 1 fails and leaves no stars; the test does not separate the two
        // causes.
        assertFalse(limit.payOff(60001));
        assertFalse(limit.isPassed());
        assertEquals(0, limit.getStarCount());
    }
}
