/*
 * Checks NumberUtils's member-number pattern and reserved words, and how ShrekIdUtil builds cube,
 * none, dimension and default member numbers. Also checks that ShrekThreadPool returns the same
 * pool on each call for a kind.
 */
package kd.tmc.fpm.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.tmc.fpm.olap.common.thread.ShrekThreadPool;
import kd.tmc.fpm.olap.utils.NumberUtils;
import kd.tmc.fpm.olap.utils.ShrekIdUtil;

class ShrekRulesTest {

    @Test
    void numberAndIdRules() {
        // Letters and digits pass, as do dots, dashes or underscores after the first character.
        for (String valid : Arrays.asList("a", "7", "a.b", "A-1_x")) {
            assertTrue(NumberUtils.checkNumber(valid), valid);
        }
        // Empty text, a leading underscore, dot or dash, doubled dots and spaces all fail.
        for (String invalid : Arrays.asList("", "_a", ".a", "a..b", "a b", "-")) {
            assertFalse(NumberUtils.checkNumber(invalid), invalid);
        }
        // checkKeyword is expected false for "NULL" and "Other", so the check ignores case, and
        // true for "nullable", which only contains a reserved word.
        assertFalse(NumberUtils.checkKeyword("NULL"));
        assertFalse(NumberUtils.checkKeyword("Other"));
        assertTrue(NumberUtils.checkKeyword("nullable"));

        // Spaces are removed and the prefix is joined to the name: "12" and "my cube" give
        // "12mycube".
        assertEquals("12mycube", ShrekIdUtil.getCubeNumber("12", "my cube"));
        assertEquals("abNone", ShrekIdUtil.getNoneNumber("a b"));
        assertEquals("Org1", ShrekIdUtil.getDimNumber("Org 1"));
        // A reserved or non-conforming number is replaced by a generated id.
        assertTrue(ShrekIdUtil.getDimNumber("all").matches("\\d+"));
        // "a..b" fails the pattern, so it is expected to come back as digits, like the reserved
        // "all".
        assertTrue(ShrekIdUtil.getDefaultMemberNumber("a..b").matches("\\d+"));
    }

    @Test
    void threadPoolsAreSharedOnePerKind() {
        assertSame(ShrekThreadPool.getFixedPool(), ShrekThreadPool.getFixedPool());
        assertSame(ShrekThreadPool.getConsumerPool(), ShrekThreadPool.getConsumerPool());
        // The fixed pool and the consumer pool are expected to be different instances.
        assertNotSame(ShrekThreadPool.getFixedPool(), ShrekThreadPool.getConsumerPool());
    }
}
