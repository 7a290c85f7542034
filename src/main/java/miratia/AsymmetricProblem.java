/*
 * Builds a small three-variable problem: x and y range over {false, true}, z can only be false, an
 * implication links x to y and an equality ties y to z. Because z forces y to false, the
 * implication then fixes x, to false with a positive premise and to true with a negative one, so
 * either variant has exactly one solution.
 */
package miratia;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import representation.Constraint;
import representation.Variable;

/**
 * Class representing a CSP problem of the form:
 * { (x -> y) or (!x -> y), y = z }
 * where x and y are boolean variables and z can only be false.
 */
public class AsymmetricProblem {

    private static final Set<Object> Z_DOMAIN = new HashSet<>();
    private static final Set<Object> BOOLEAN_DOMAIN = new HashSet<>();

    static {
        Z_DOMAIN.add(false);
        BOOLEAN_DOMAIN.add(false);
        BOOLEAN_DOMAIN.add(true);
    }

    private Set<Variable> variables;
    private Set<Constraint> constraints;

    public AsymmetricProblem(String x, String y, String z, boolean positivePremise) {
        variables = new HashSet<>();
        // Each variable gets its own copy of the static domain set, so no two variables or
        // instances share a domain set from here.
        Variable varX = new Variable(x, new HashSet<>(BOOLEAN_DOMAIN));
        Variable varY = new Variable(y, new HashSet<>(BOOLEAN_DOMAIN));
        Variable varZ = new Variable(z, new HashSet<>(Z_DOMAIN));
        variables.add(varX);
        variables.add(varY);
        variables.add(varZ);
        constraints = new HashSet<>();
        constraints.add(new ImplicationConstraint(varX, varY, positivePremise));
        constraints.add(new EqualityConstraint(varY, varZ, true));
    }

    public Set<Variable> getVariables() {
        return variables;
    }

    public Set<Constraint> getConstraints() {
        return constraints;
    }

    private static class ImplicationConstraint implements Constraint {
        private Variable x;
        private Variable y;
        private boolean positivePremise;
        private Set<Variable> scope;

        public ImplicationConstraint(Variable x, Variable y, boolean positivePremise) {
            this.x = x;
            this.y = y;
            this.positivePremise = positivePremise;
            scope = new HashSet<>();
            scope.add(x);
            scope.add(y);
        }

        @Override
        public Set<Variable> getScope() {
            return scope;
        }

        @Override
        public boolean isSatisfiedBy(Map<Variable, Object> assignment) throws IllegalArgumentException {
            // True when x takes the value that makes the premise false, or y is true; with
            // positivePremise false the premise is !x, so x = true satisfies it. Both variables
            // must be present in the assignment.
            return assignment.get(x).equals(!positivePremise) || assignment.get(y).equals(true);
        }

        @Override
        public String toString() {
            return (positivePremise ? x : ("!" + x)) + " -> " + y;
        }
    }

    private static class EqualityConstraint implements Constraint {
        private Variable x;
        private Variable y;
        private boolean equal;
        private Set<Variable> scope;

        public EqualityConstraint(Variable x, Variable y, boolean equal) {
            this.x = x;
            this.y = y;
            this.equal = equal;
            scope = new HashSet<>();
            scope.add(x);
            scope.add(y);
        }

        @Override
        public Set<Variable> getScope() {
            return scope;
        }

        @Override
        public boolean isSatisfiedBy(Map<Variable, Object> assignment) throws IllegalArgumentException {
            // Compares the two assigned values with equals and requires the outcome to match
            // 'equal', so equal = false would express x != y.
            return assignment.get(x).equals(assignment.get(y)) == equal;
        }

        @Override
        public String toString() {
            return x + (equal ? " = " : " != ") + y;
        }
    }
}
