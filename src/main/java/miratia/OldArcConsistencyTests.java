/*
 * Checks the OldArcConsistency solver at three levels: enforceArcConsistency over a whole problem,
 * enforce on one constraint, and filter on one direction of it. Problems come from MiraTia's
 * generators, and domains are copied into fresh HashSets before each solver call so the original
 * sets can still be compared against afterwards. enforce and filter are static and take the
 * domains directly; the first test folds its results with &&, while the other two stop at the
 * first mismatch.
 */
package miratia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import representation.Constraint;
import representation.Variable;

import solvers.OldArcConsistency;

import testutil.Util;

public class OldArcConsistencyTests {

    /* Tests for the 'enforceArcConsistency' method. */

    public static boolean testEnforceArcConsistency() {
        Util.log("OldArcConsistencyTests", "testEnforceArcConsistency");
        boolean success = true;
        /* All different constraints. */
        for (int numVars = 0; numVars < 5; numVars++) {
            // With domain size only 0 or 1, a problem counts as consistent only with no variables
            // or a single variable holding {0}; an empty domain, or two variables forced to differ
            // over one value, must be reported as inconsistent.
            for (int domainSize = 0; domainSize < 2; domainSize++) {
                Set<Variable> variables = MiraTia.getVariablesWithSameDomain(numVars, domainSize);
                Set<Constraint> constraints = MiraTia.getAllDiffOrEqualityConstraints(variables, false);
                success = success && testEnforceArcConsistency(variables, constraints,
                        numVars == 0 || domainSize > 1 || domainSize == 1 && numVars == 1);
            }
        }
        /* All equality constraints. */
        for (int numVars = 0; numVars < 5; numVars++) {
            for (int domainSize = 0; domainSize < 5; domainSize++) {
                Set<Variable> variables = MiraTia.getVariablesWithOverlappingDomains(numVars, domainSize);
                Set<Constraint> constraints = MiraTia.getAllDiffOrEqualityConstraints(variables, true);
                /* All variables must share a value, which the shifted domains allow
                   iff domainSize >= numVars.
                 */
                success = success && testEnforceArcConsistency(variables, constraints, domainSize >= numVars);
                /* Check that OldArcConsistency removes the appropriate values from domains. */
                OldArcConsistency solver = new OldArcConsistency(constraints);
                Map<Variable, Set<Object>> domains = new HashMap<>();
                for (Variable var : variables) {
                    domains.put(var, new HashSet<>(var.getDomain()));
                }
                // The return value is ignored here; this pass checks only the pruned domains.
                solver.enforceArcConsistency(domains);
                Set<Object> expectedNewDomain = new HashSet<>();
                // Expected values run from domainSize-1 down to numVars-1: numVars 2 and
                // domainSize 4 give x0 {0..3} and x1 {1..4}, both pruned to {1,2,3}; when
                // domainSize < numVars nothing is added and every domain must end empty.
                for (int i = 0; i <= domainSize - numVars; i++) {
                    expectedNewDomain.add(domainSize - i - 1);
                }
                for (Variable var : variables) {
                    Set<Object> domain = domains.get(var);
                    if (!domain.equals(expectedNewDomain)) {
                        System.out.println("enforceArcConsistency reduced domain of " + var + " to " + domain +
                                " for constraints " + constraints + " and variables " + variables);
                        return Util.result(false);
                    }
                }
            }
        }
        return Util.result(success);
    }

    /**
     * Check whether Arc consistency works correctly on a given variable set and constraint set.
     * 'enforceArcConsistency' should return true iff expectedConsistent is true.
     */
    private static boolean testEnforceArcConsistency(Set<Variable> variables, Set<Constraint> constraints, boolean expectedConsistent) {
        OldArcConsistency solver = new OldArcConsistency(constraints);
        Map<Variable, Set<Object>> domains = new HashMap<>();
        for (Variable var : variables) {
            domains.put(var, new HashSet<>(var.getDomain()));
        }
        boolean ret = solver.enforceArcConsistency(domains);
        if (ret != expectedConsistent) {
            System.out.println("enforceArcConsistency returned " + ret +
                    " for constraints " + constraints + " and variables " + variables);
            return false;
        }
        return true;
    }

    /* Tests for the 'enforce' method, which reduces the domains of variables connected by a constraint. */

    public static boolean testEnforce() {
        Util.log("OldArcConsistencyTests", "testEnforce");
        int maxValue = 5;
        Set<Object> domain = new HashSet<>();
        for (int i = 0; i < maxValue; i++) {
            domain.add(i);
        }
        // x1 is built on the same set used to seed its map entry each round; the map holds copies,
        // so that set stays 0..4.
        Variable x1 = new Variable("x1", domain);
        for (int shift = 0; shift < maxValue; shift++) {
            Set<Object> shiftedDomain = new HashSet<>();
            for (int i = 0; i < maxValue; i++) {
                shiftedDomain.add(shift + i);
            }
            Variable x2 = new Variable("x2", shiftedDomain);
            MiraTia.DiffOrEqualityConstraint eqConstraint = new MiraTia.DiffOrEqualityConstraint(x1, x2, true);
            Map<Variable, Set<Object>> domains = new HashMap<>();
            domains.put(x1, new HashSet<>(domain));
            domains.put(x2, new HashSet<>(shiftedDomain));
            // Only shift 0 gives identical domains, so any other shift must make enforce report a
            // change.
            boolean expected = shift != 0;
            // enforce must prune both ends of the equality to the overlap shift..4: with shift 3,
            // x1 {0..4} and x2 {3..7} both become {3,4}.
            boolean ret = OldArcConsistency.enforce(eqConstraint, domains);
            Set<Object> expectedNewDomain = new HashSet<>();
            for (int i = shift; i < maxValue; i++) {
                expectedNewDomain.add(i);
            }
            if (ret != expected) {
                System.out.println("enforce returned " + ret +
                        " for constraint " + eqConstraint + " with variables " + x1 + " and " + x2);
                return Util.result(false);
            }
            // Both domains are compared with the same expected set, since equality leaves each
            // side with only the shared values.
            if (!domains.get(x1).equals(expectedNewDomain) || !domains.get(x2).equals(expectedNewDomain)) {
                System.out.println("enforce reduced domains to " + domains.get(x1) + " and " + domains.get(x2)
                        + " for constraint " + eqConstraint + " and variables " + x1 + " and " + x2
                        + ", respectively");
                return Util.result(false);
            }
        }
        return Util.result(true);
    }

    /* Tests for the 'filter' method, which removes values from one variable's domain
     * that cannot suitably correspond with the other variable. */

    public static boolean testFilter() {
        Util.log("OldArcConsistencyTests", "testFilter");
        int maxValue = 5;
        Set<Object> domain = new HashSet<>();
        for (int i = 0; i < maxValue; i++) {
            domain.add(i);
        }
        Variable x1 = new Variable("x1", domain);
        for (int shift = 0; shift < maxValue; shift++) {
            Set<Object> shiftedDomain = new HashSet<>();
            for (int i = 0; i < maxValue; i++) {
                shiftedDomain.add(shift + i);
            }
            Variable x2 = new Variable("x2", shiftedDomain);
            MiraTia.DiffOrEqualityConstraint eqConstraint = new MiraTia.DiffOrEqualityConstraint(x1, x2, true);
            Set<Object> domain1 = new HashSet<>(domain);
            Set<Object> domain2 = new HashSet<>(shiftedDomain);
            // Any shift above 0 leaves x1 values with no equal x2 value, so filter must report a
            // change.
            boolean expected = shift != 0;
            // filter prunes only its first domain, keeping values that have a matching value in
            // the second: shift 3 leaves {3,4} in domain1 while domain2 stays {3..7}.
            boolean ret = OldArcConsistency.filter(x1, domain1, x2, domain2, eqConstraint);
            Set<Object> expectedNewDomain = new HashSet<>();
            for (int i = shift; i < maxValue; i++) {
                expectedNewDomain.add(i);
            }
            if (ret != expected) {
                System.out.println("filter returned " + ret +
                        " for constraint " + eqConstraint + " with variables " + x1 + " and " + x2);
                return Util.result(false);
            }
            if (!domain1.equals(expectedNewDomain)) {
                System.out.println("enforce reduced domain of " + x1 + " to " + domain1 +
                        " for constraint " + eqConstraint + " and variables " + x1 + " and " + x2
                        + ", respectively");
                return Util.result(false);
            }
            // domain2 must still equal x2's full shifted domain, showing filter left the second
            // variable alone.
            if (!domain2.equals(shiftedDomain)) {
                System.out.println("enforce changed domain of " + x2 + " to " + domain2 +
                        " for constraint " + eqConstraint + " and variables " + x1 + " and " + x2
                        + ", respectively");
                return Util.result(false);
            }
        }
        return Util.result(true);
    }
}
