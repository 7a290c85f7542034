/*
 * Exercises the ArcConsistency solver on generated problems from MiraTia's helpers, covering node
 * consistency, AC-1 and the pairwise revise step. Each public test loops over small sizes, builds
 * variables and constraints, and passes them to a helper that copies every domain into a fresh
 * HashSet before calling the solver, so the sets the variables were built with are never handed to
 * it. Helpers print the failing case and return false, and the public tests fold results with &&
 * and report through Util.result.
 */
package miratia;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import representation.Constraint;
import representation.Variable;

import solvers.ArcConsistency;

import testutil.Util;

public class ArcConsistencyTests {

    /* Tests for enforceNodeConsistency. */

    public static boolean testEnforceNodeConsistency() {
        Util.log("ArcConsistencyTests", "testEnforceNodeConsistency");
        boolean success = true;
        // Every combination of up to four variables, domain sizes 0 to 4 and 0..numVars
        // unary-constrained variables is tried; once success turns false, && skips the remaining
        // helper calls.
        for (int numVars = 0; numVars < 5; numVars++) {
            for (int domainSize = 0; domainSize < 5; domainSize++) {
                for (int numUnaries = 0; numUnaries <= numVars; numUnaries++) {
                    Set<Variable> variables = MiraTia.getVariablesWithSameDomain(numVars, domainSize);
                    Set<Constraint> constraints = new HashSet<>();
                    Map<Variable, Set<Object>> expectedDomains = new HashMap<>();
                    Iterator<Variable> varIt = variables.iterator();
                    // The first numUnaries variables in the set's iteration order get a unary
                    // constraint allowing 0..i-1, so the first one (i = 0) allows nothing; numVars
                    // 3, domainSize 4, numUnaries 2 expects {} and {0} for those two and {0,1,2,3}
                    // for the third.
                    for (int i = 0; i < numUnaries; i++) {
                        Variable var = varIt.next();
                        constraints.add(new MiraTia.UnaryConstraint(var, i));
                        Set<Object> newDomain = new HashSet<>();
                        // The cap keeps the expectation inside the original domain: with
                        // domainSize 1 and i = 3 only {0} survives.
                        for (int value = 0; value < Math.min(domainSize, i); value++) {
                            newDomain.add(value);
                        }
                        expectedDomains.put(var, newDomain);
                    }
                    for (int i = numUnaries; i < numVars; i++) {
                        Variable var = varIt.next();
                        // The other variables get a self-equality constraint whose scope holds
                        // only that variable and which every value satisfies, so their domains
                        // must stay as they are.
                        constraints.add(new MiraTia.DiffOrEqualityConstraint(var, var, true));
                        expectedDomains.put(var, var.getDomain());
                    }
                    success = success && testEnforceNodeConsistency(variables, constraints, expectedDomains);
                }
            }
        }
        return Util.result(success);
    }

    private static boolean testEnforceNodeConsistency(Set<Variable> variables, Set<Constraint> constraints,
                                                      Map<Variable, Set<Object>> expectedDomains) {
        ArcConsistency solver = new ArcConsistency(constraints);
        Map<Variable, Set<Object>> domains = new HashMap<>();
        for (Variable var : variables) {
            domains.put(var, new HashSet<>(var.getDomain()));
        }
        boolean ret = solver.enforceNodeConsistency(domains);
        // Expected false exactly when some expected domain is empty, which happens whenever there
        // is a variable and either a unary constraint (the i = 0 one allows nothing) or domain
        // size 0.
        boolean expectedRet = true;
        for (Map.Entry<Variable, Set<Object>> entry : expectedDomains.entrySet()) {
            if (entry.getValue().isEmpty()) {
                expectedRet = false;
                break;
            }
        }
        if (ret != expectedRet) {
            System.out.println("enforceNodeConsistency returned " + ret +
                    " for constraints " + constraints + " and variables " + variables);
            return false;
        }
        for (Map.Entry<Variable, Set<Object>> entry : expectedDomains.entrySet()) {
            if (!entry.getValue().equals(domains.get(entry.getKey()))) {
                System.out.println("enforceNodeConsistency produced domain " +
                        domains.get(entry.getKey()) + " for variable " + entry.getKey()
                        + ", constraints " + constraints + " and variables " + variables);
                System.out.println("Expected " + entry.getValue());
                return false;
            }
        }
        return true;
    }

    /* Tests for AC-1. */

    public static boolean testAC1() {
        Util.log("ArcConsistencyTests", "testAC1");
        boolean success = true;
        for (int numVars = 0; numVars < 5; numVars++) {
            // With domainSize only 0 or 1, the expected flag is true for no variables or one
            // variable with domain {0}, and false for an empty domain or for two or more variables
            // that must all differ using the single value 0.
            for (int domainSize = 0; domainSize < 2; domainSize++) {
                Set<Variable> variables = MiraTia.getVariablesWithSameDomain(numVars, domainSize);
                Set<Constraint> constraints = MiraTia.getAllDiffOrEqualityConstraints(variables, false);
                success = success && testAC1(variables, constraints,
                        numVars == 0 || domainSize > 1 || domainSize == 1 && numVars == 1);
            }
        }
        for (int numVars = 0; numVars < 5; numVars++) {
            for (int domainSize = 0; domainSize < 5; domainSize++) {
                Set<Variable> variables = MiraTia.getVariablesWithOverlappingDomains(numVars, domainSize);
                // x_i ranges over i..i+domainSize-1 and every pair must be equal, so the shared
                // values are numVars-1..domainSize-1.
                Set<Constraint> constraints = MiraTia.getAllDiffOrEqualityConstraints(variables, true);
                success = success && testAC1(variables, constraints, domainSize >= numVars);
                /* Check that AC-1 removes the appropriate values from domains. */
                ArcConsistency solver = new ArcConsistency(constraints);
                Map<Variable, Set<Object>> domains = new HashMap<>();
                for (Variable var : variables) {
                    domains.put(var, new HashSet<>(var.getDomain()));
                }
                solver.ac1(domains);
                Set<Object> expectedNewDomain = new HashSet<>();
                // The loop adds domainSize-1 down to numVars-1: numVars 3 and domainSize 4 give x0
                // {0..3}, x1 {1..4}, x2 {2..5}, all of which must become {2,3}. When domainSize <
                // numVars nothing is added, so every domain must be emptied, not just one.
                for (int i = 0; i <= domainSize - numVars; i++) {
                    expectedNewDomain.add(domainSize - i - 1);
                }
                for (Variable var : variables) {
                    Set<Object> domain = domains.get(var);
                    if (!domain.equals(expectedNewDomain)) {
                        System.out.println("ac1 produced domain " + domain + " for " + var +
                                " with constraints " + constraints + " and variables " + variables);
                        System.out.println("Expected: " + expectedNewDomain);
                        return Util.result(false);
                    }
                }
            }
        }
        return Util.result(success);
    }

    private static boolean testAC1(Set<Variable> variables, Set<Constraint> constraints, boolean expectedConsistent) {
        ArcConsistency solver = new ArcConsistency(constraints);
        Map<Variable, Set<Object>> domains = new HashMap<>();
        for (Variable var : variables) {
            domains.put(var, new HashSet<>(var.getDomain()));
        }
        boolean ret = solver.ac1(domains);
        if (ret != expectedConsistent) {
            System.out.println("ac1 returned " + ret +
                    " for constraints " + constraints + " and variables " + variables);
            return false;
        }
        return true;
    }


    /* Tests for the 'revise' functionality. */

    public static boolean testRevise() {
        Util.log("ArcConsistencyTests", "testRevise");
        boolean success = true;
        int maxValue = 5;
        Set<Object> domain = new HashSet<>();
        for (int i = 0; i < maxValue; i++) {
             domain.add(i);
        }
        // x1 is built on the same set later passed as domain1 in every case; the helper copies it,
        // so it stays 0..4 across iterations.
        Variable x1 = new Variable("x1", domain);
        for (int shift = 0; shift < maxValue; shift++) {
            Set<Object> shiftedDomain = new HashSet<>();
            for (int i = 0; i < maxValue; i++) {
                shiftedDomain.add(shift + i);
            }
            Variable x2 = new Variable("x2", shiftedDomain);
            MiraTia.DiffOrEqualityConstraint eqConstraint = new MiraTia.DiffOrEqualityConstraint(x1, x2, true);
            Set<Object> intersection = new HashSet<>(domain);
            intersection.retainAll(shiftedDomain);
            // Equality keeps exactly the overlap with x2's domain shift..shift+4: shift 2 shrinks
            // x1 from five values to {2,3,4}, so revise must return true, while shift 0 changes
            // nothing.
            success = success && testRevise(x1, domain, x2, shiftedDomain,
                    Collections.singleton(eqConstraint), intersection);
            MiraTia.DiffOrEqualityConstraint diffConstraint = new MiraTia.DiffOrEqualityConstraint(x1, x2, false);
            // With five values for x2, every x1 value has a differing partner, so nothing is
            // removed and revise must return false.
            success = success && testRevise(x1, domain, x2, shiftedDomain,
                    Collections.singleton(diffConstraint), domain);
            Set<Object> singleton = Collections.singleton(shift);
            Set<Object> newDomain = new HashSet<>(domain);
            newDomain.remove(shift);
            // The singleton {shift} is passed as x2's domain although x2 was built with five
            // values, so revise must read the domain argument; only shift lacks a differing
            // partner, so shift 3 leaves {0,1,2,4}.
            success = success && testRevise(x1, domain, x2, singleton,
                    Collections.singleton(diffConstraint), newDomain);
            Set<Constraint> conjunction = new HashSet<>();
            conjunction.add(diffConstraint);
            // Lower = false means x1 >= x2; combined with x1 != x2, a value survives only if some
            // x2 value is strictly smaller, so x1 keeps shift+1..4 (shift 1 gives {2,3,4}, shift 4
            // gives {}), which holds only if both constraints are checked against the same x2
            // value.
            conjunction.add(new MiraTia.OrderedConstraint(x1, x2, false));
            Set<Object> expectedDomain = new HashSet<>();
            for (int i = shift + 1; i < maxValue; i++) {
                expectedDomain.add(i);
            }
            success = success && testRevise(x1, domain, x2, shiftedDomain, conjunction, expectedDomain);
        }
        return Util.result(success);
    }

    public static boolean testRevise(Variable x1, Set<Object> domain1, Variable x2,
                                     Set<Object> domain2, Set<Constraint> constraints,
                                     Set<Object> expectedNewDomain1) {
        Set<Object> dom1 = new HashSet<>(domain1);
        Set<Object> dom2 = new HashSet<>(domain2);
        boolean revise = new ArcConsistency(constraints).revise(x1, dom1, x2, dom2);
        // A size difference is taken as a change, so revise is expected to report true exactly
        // when the expected domain is smaller than the original.
        boolean expectedRevise = expectedNewDomain1.size() != domain1.size();
        if (revise != expectedRevise) {
            System.out.println("revise returned " + revise +
                    " for constraints " + constraints + " with variables " + x1 + " and " + x2);
            return false;
        }
        if (!dom1.equals(expectedNewDomain1)) {
            System.out.println("revise changed domain of " + x1 + " to " + dom1 +
                    " for constraints " + constraints + " and variables " + x1
                    + " and " + x2 + ", respectively");
            System.out.println("Expected: " + expectedNewDomain1);
            return false;
        }
        // x2's domain must come back unchanged: revise may prune only the first variable's domain.
        if (!dom2.equals(domain2)) {
            System.out.println("revise changed domain of " + x2 + " to " + dom2 +
                    " for constraints " + constraints + " and variables " + x1
                    + " and " + x2 + ", respectively");
            return false;
        }
        return true;
    }
}
