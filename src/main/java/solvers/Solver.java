package solvers;

import java.util.Map;

import representation.Variable;

/**
 * A solver for one CSP, as built by a miratia.SolverBuilder.
 */
public interface Solver {

    /**
     * Returns an assignment of every variable that satisfies every constraint,
     * or null when the problem has no solution.
     */
    Map<Variable, Object> solve();
}
