package example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miratia.ArcConsistencyTests;
import miratia.MiraTia;
import miratia.OldArcConsistencyTests;

import representation.Constraint;
import representation.Variable;

import solvers.Solver;

import testutil.Util;

/**
 * A caller's part: runs the checks of the arc-consistency classes, then checks a small
 * backtracking solver with MiraTia. Exits with 1 when any check fails.
 */
public class Example {

    public static void main(String[] args) {
        boolean success = ArcConsistencyTests.testEnforceNodeConsistency();
        success = ArcConsistencyTests.testAC1() && success;
        success = ArcConsistencyTests.testRevise() && success;
        success = OldArcConsistencyTests.testEnforceArcConsistency() && success;
        success = OldArcConsistencyTests.testEnforce() && success;
        success = OldArcConsistencyTests.testFilter() && success;
        Util.log("MiraTia", "testSolve");
        success = Util.result(new MiraTia(BacktrackingSolver::new).testSolve()) && success;
        if (!success) {
            System.exit(1);
        }
    }

    /**
     * Assigns the variables one by one from their domains, testing each constraint once its whole
     * scope is assigned. solve() returns null when no assignment fits.
     */
    public static class BacktrackingSolver implements Solver {

        private List<Variable> variables;
        private Set<Constraint> constraints;

        public BacktrackingSolver(Set<Variable> variables, Set<Constraint> constraints) {
            this.variables = new ArrayList<>(variables);
            this.constraints = constraints;
        }

        @Override
        public Map<Variable, Object> solve() {
            Map<Variable, Object> assignment = new HashMap<>();
            return assign(0, assignment) ? assignment : null;
        }

        private boolean assign(int index, Map<Variable, Object> assignment) {
            if (index == variables.size()) {
                return true;
            }
            Variable var = variables.get(index);
            for (Object value : var.getDomain()) {
                assignment.put(var, value);
                if (isConsistent(var, assignment) && assign(index + 1, assignment)) {
                    return true;
                }
            }
            assignment.remove(var);
            return false;
        }

        /**
         * Tests the constraints on 'var' whose scope is now wholly assigned.
         */
        private boolean isConsistent(Variable var, Map<Variable, Object> assignment) {
            for (Constraint constraint : constraints) {
                Set<Variable> scope = constraint.getScope();
                if (scope.contains(var) && assignment.keySet().containsAll(scope)
                        && !constraint.isSatisfiedBy(assignment)) {
                    return false;
                }
            }
            return true;
        }
    }
}
