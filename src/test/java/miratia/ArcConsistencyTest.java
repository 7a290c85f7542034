/*
 * Runs the checks that ArcConsistencyTests exposes as static boolean methods under JUnit,
 * asserting that each returns true. It adds one more check, which feeds a three-variable chain to
 * both ArcConsistency.ac1 and OldArcConsistency.enforceArcConsistency and compares the domains
 * they prune.
 */
package miratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import representation.Constraint;
import representation.Variable;

import solvers.ArcConsistency;
import solvers.OldArcConsistency;

public class ArcConsistencyTest {

    @Test
    public void testEnforceNodeConsistency() {
        assertTrue(ArcConsistencyTests.testEnforceNodeConsistency());
    }

    @Test
    public void testAC1() {
        assertTrue(ArcConsistencyTests.testAC1());
    }

    @Test
    public void testRevise() {
        assertTrue(ArcConsistencyTests.testRevise());
    }

    /**
     * On the chain x0 = x1 = x2 with domains {0, 1}, {0, 1, 2} and {1, 2}, one pass over the two
     * constraints, in either order, leaves an end of the chain unpruned: both classes must go on
     * until nothing changes, leaving {1} everywhere.
     */
    @Test
    public void testArcConsistencyRepeatsUntilNothingChanges() {
        Variable[] chain = {
                new Variable("x0", new HashSet<>(Set.of(0, 1))),
                new Variable("x1", new HashSet<>(Set.of(0, 1, 2))),
                new Variable("x2", new HashSet<>(Set.of(1, 2)))};
        Set<Constraint> constraints = new HashSet<>();
        constraints.add(new MiraTia.DiffOrEqualityConstraint(chain[0], chain[1], true));
        constraints.add(new MiraTia.DiffOrEqualityConstraint(chain[1], chain[2], true));
        // Each class gets its own copies of the domains, since both prune the handed-in sets in
        // place; sharing them would hide whether the second call repeats its passes.
        Map<Variable, Set<Object>> ac1Domains = new HashMap<>();
        Map<Variable, Set<Object>> oldDomains = new HashMap<>();
        for (Variable var : chain) {
            ac1Domains.put(var, new HashSet<>(var.getDomain()));
            oldDomains.put(var, new HashSet<>(var.getDomain()));
        }
        // Neither call may empty a domain, so both must return true before the pruned domains are
        // compared.
        assertTrue(new ArcConsistency(constraints).ac1(ac1Domains));
        assertTrue(new OldArcConsistency(constraints).enforceArcConsistency(oldDomains));
        for (Variable var : chain) {
            assertEquals(Set.of(1), ac1Domains.get(var));
            assertEquals(Set.of(1), oldDomains.get(var));
        }
    }
}
