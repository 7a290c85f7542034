package representation;

import java.util.Map;
import java.util.Set;

/**
 * A CSP constraint over the variables of its scope.
 */
public interface Constraint {

    /**
     * Returns the variables this Constraint is on.
     */
    Set<Variable> getScope();

    /**
     * Returns true iff the given assignment satisfies this Constraint.
     * It may throw IllegalArgumentException when the assignment leaves out a variable of the scope.
     */
    boolean isSatisfiedBy(Map<Variable, Object> assignment) throws IllegalArgumentException;
}
