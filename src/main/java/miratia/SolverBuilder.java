package miratia;

import java.util.Set;

import representation.Constraint;
import representation.Variable;

import solvers.Solver;

/**
 * Builds the solver under test for a given problem. MiraTia's caller hands one in.
 */
public interface SolverBuilder {

    Solver build(Set<Variable> variables, Set<Constraint> constraints);
}
