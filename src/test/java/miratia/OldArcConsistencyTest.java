/*
 * Each method runs one static check from OldArcConsistencyTests and asserts that it returns true,
 * so a failed check fails under JUnit.
 */
package miratia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OldArcConsistencyTest {

    @Test
    public void testEnforceArcConsistency() {
        assertTrue(OldArcConsistencyTests.testEnforceArcConsistency());
    }

    @Test
    public void testEnforce() {
        assertTrue(OldArcConsistencyTests.testEnforce());
    }

    @Test
    public void testFilter() {
        assertTrue(OldArcConsistencyTests.testFilter());
    }
}
