/*
 * Checks MiraTia.testSolve against three solver builders: the example backtracking solver must
 * pass, and two faulty solvers must fail.
 */
package miratia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import representation.Variable;

import example.Example;

public class MiraTiaTest {

    @Test
    public void testSolvePassesACorrectSolver() {
        assertTrue(new MiraTia(Example.BacktrackingSolver::new).testSolve());
    }

    /**
     * The solver knows whether a problem is solvable, but gives every variable the same value,
     * which breaks the all-different constraints.
     */
    @Test
    public void testSolveFailsAnAssignmentThatBreaksAConstraint() {
        // Solver has only solve(), so the builder returns a lambda wrapping the correct solver.
        MiraTia miraTia = new MiraTia((variables, constraints) -> () -> {
            Map<Variable, Object> solution = new Example.BacktrackingSolver(variables, constraints).solve();
            // Null and empty results pass through unchanged, so only a solved problem gets the
            // broken assignment.
            if (solution == null || solution.isEmpty()) {
                return solution;
            }
            Object value = solution.values().iterator().next();
            Map<Variable, Object> broken = new HashMap<>();
            for (Variable var : variables) {
                broken.put(var, value);
            }
            return broken;
        });
        assertFalse(miraTia.testSolve());
    }

    @Test
    public void testSolveFailsNoSolutionToASolvableProblem() {
        // This solver returns null for every problem.
        assertFalse(new MiraTia((variables, constraints) -> () -> null).testSolve());
    }
}
