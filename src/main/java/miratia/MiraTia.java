package miratia;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import representation.Constraint;
import representation.Variable;

/**
 * Utility class for testing solvers.
 * Built around a SolverBuilder instance that allows solvers to be created.
 */
public class MiraTia {

    /**
     * Builds the solver under test for each problem. The static helpers below do not use it.
     */
    protected SolverBuilder builder;

    public MiraTia(SolverBuilder builder) {
        this.builder = builder;
    }

    /**
     * Returns false at the first failing problem, after printing that problem.
     */
    public boolean testSolve() {
        /* All different constraints. */
        for (int numVars = 0; numVars < 5; numVars++) {
            for (int domainSize = 0; domainSize < 5; domainSize++) {
                Set<Variable> variables = getVariablesWithSameDomain(numVars, domainSize);
                Set<Constraint> constraints = getAllDiffOrEqualityConstraints(variables, false);
                // All-different over one shared domain is solvable iff there are at least as many
                // values as variables. With no variables it is solvable by an empty map.
                if (!testSolve(variables, constraints, domainSize >= numVars)) {
                    return false;
                }
            }
        }
        /* All equality constraints. */
        for (int numVars = 0; numVars < 5; numVars++) {
            for (int domainSize = 0; domainSize < 5; domainSize++) {
                Set<Variable> variables = getVariablesWithOverlappingDomains(numVars, domainSize);
                Set<Constraint> constraints = getAllDiffOrEqualityConstraints(variables, true);
                /* All variables must share a value, which the shifted domains allow
                   iff domainSize >= numVars.
                 */
                if (!testSolve(variables, constraints, domainSize >= numVars)) {
                    return false;
                }
            }
        }
        // Every assignment of the three names to the roles x, y and z is tried, so the problem is
        // seen with its variables named in each order.
        String[] names = {"x", "y", "z"};
        /* Solvable problems, asymmetric. */
        for (String x : names) {
            for (String y : names) {
                if (!y.equals(x)) {
                    for (String z : names) {
                        if (!z.equals(x) && !z.equals(y)) {
                            // Try with both positive and negative premise, as we expect both to be consistent.
                            for (boolean premise : new boolean[]{true, false}) {
                                AsymmetricProblem problem = new AsymmetricProblem(x, y, z, premise);
                                if (!testSolve(problem.getVariables(), problem.getConstraints(), true)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Generates a set of variables x0, ..., x(numVars-1) with all the same domain (0, ..., domainSize - 1).
     */
    public static Set<Variable> getVariablesWithSameDomain(int numVars, int domainSize) {
        Set<Variable> variables = new HashSet<>();
        Set<Object> domain = new HashSet<>();
        for (int i = 0; i < domainSize; i++) {
            domain.add(i);
        }
        for (int i = 0; i < numVars; i++) {
            variables.add(new Variable("x" + i, domain));
        }
        return variables;
    }

    /**
     * Generates a set of variables x0, ..., x(numVars - 1)
     * such that x_i's domain is (i, i + 1, ..., i + domainSize - 1).
     */
    public static Set<Variable> getVariablesWithOverlappingDomains(int numVars, int domainSize) {
        // Each variable gets its own Set. x_i and x_j share domainSize - |i - j| values, or none
        // when that is not positive.
        Set<Variable> variables = new HashSet<>();
        for (int i = 0; i < numVars; i++) {
            Set<Object> domain = new HashSet<>();
            for (int shift = 0; shift < domainSize; shift++) {
                domain.add(i + shift);
            }
            variables.add(new Variable("x" + i, domain));
        }
        return variables;
    }

    /**
     * Generates a DiffOrEqualityConstraint for every ordered pair of distinct variables,
     * requiring equality if 'equality' is true and difference otherwise.
     */
    public static Set<Constraint> getAllDiffOrEqualityConstraints(Set<Variable> variables, boolean equality) {
        Set<Constraint> constraints = new HashSet<>();
        for (Variable x : variables) {
            for (Variable y : variables) {
                if (!x.equals(y)) {
                    constraints.add(new DiffOrEqualityConstraint(x, y, equality));
                }
            }
        }
        return constraints;
    }

    /**
     * Generates a difference DiffOrEqualityConstraint for every ordered pair of distinct variables.
     */
    public static Set<Constraint> getAllEqualityConstraints(Set<Variable> variables) {
        Set<Constraint> constraints = new HashSet<>();
        for (Variable x : variables) {
            for (Variable y : variables) {
                if (!x.equals(y)) {
                    constraints.add(new DiffOrEqualityConstraint(x, y, false));
                }
            }
        }
        return constraints;
    }


    /**
     * Check whether a solver's solve method produces a valid solution on a given variable set and constraint set.
     * The solver should produce a solution iff solvable is true.
     */
    private boolean testSolve(Set<Variable> variables, Set<Constraint> constraints, boolean solvable) {
        // A null solution means the solver found the problem unsolvable.
        Map<Variable, Object> solution = builder.build(variables, constraints).solve();
        if ((solution != null) != solvable) {
            System.out.println("Solver returned " + solution +
                    " for variables " + variables + " and constraints " + constraints);
            return false;
        }
        // A returned solution is checked too; otherwise any non-null map would pass for a solvable
        // problem.
        if (solution != null && !checkSolution(variables, constraints, solution)) {
            System.out.println("Solver returned " + solution +
                    " for variables " + variables + " and constraints " + constraints);
            return false;
        }
        return true;
    }

    /**
     * Returns true iff 'solution' is a valid solution to this CSP.
     */
    private static boolean checkSolution(Set<Variable> variables, Set<Constraint> constraints, Map<Variable, Object> solution) {
        // The solution must assign exactly the problem's variables, no more and no fewer. For an
        // empty problem that is an empty map.
        if (!solution.keySet().equals(variables)) {
            return false;
        }
        for (Constraint c : constraints) {
            if (!c.isSatisfiedBy(solution)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Test-only constraint representing that two variables are either equal or different from each other.
     * The boolean 'equality' indicates which of the two opposites it is (true = equal, false = different).
     */
    static class DiffOrEqualityConstraint implements Constraint {

        protected Variable var1;
        protected Variable var2;
        protected boolean equality;
        private Set<Variable> scope;

        /**
         * If var1 and var2 are the same Variable, the scope holds one element and the constraint
         * acts as unary. With equality true it then holds for every value.
         */
        public DiffOrEqualityConstraint(Variable var1, Variable var2, boolean equality) {
            this.var1 = var1;
            this.var2 = var2;
            this.equality = equality;
            scope = new HashSet<>();
            scope.add(var1);
            scope.add(var2);
        }

        @Override
        public Set<Variable> getScope() {
            return scope;
        }

        /**
         * Method to check whether this Constraint is satisfied by a given assignment.
         */
        @Override
        public boolean isSatisfiedBy(Map<Variable, Object> assignment) throws IllegalArgumentException {
            // Missing variables are reported before comparing, so a partial assignment throws this
            // exception rather than failing on a null value.
            for (Variable var : scope) {
                if (!assignment.containsKey(var)) {
                    throw new IllegalArgumentException("Assignment " + assignment +
                            " does not assign all variables in " + this);
                }
            }
            return assignment.get(var1).equals(assignment.get(var2)) == equality;
        }

        @Override
        public String toString() {
            return var1 + (equality ? " = " : " != ") + var2;
        }
    }

    /**
     * Test-only constraint requiring the first variable to be lower than or equal to the second
     * if 'lower' is true, and greater than or equal to it otherwise.
     * The values are assumed to be Integers, as the relationship is on integer values.
     */
    static class OrderedConstraint implements Constraint {

        protected Variable var1;
        protected Variable var2;
        protected boolean lower;
        private Set<Variable> scope;

        public OrderedConstraint(Variable var1, Variable var2, boolean lower) {
            this.var1 = var1;
            this.var2 = var2;
            this.lower = lower;
            scope = new HashSet<>();
            scope.add(var1);
            scope.add(var2);
        }

        @Override
        public Set<Variable> getScope() {
            return scope;
        }

        /**
         * Method to check whether this Constraint is satisfied by a given assignment.
         */
        @Override
        public boolean isSatisfiedBy(Map<Variable, Object> assignment) throws IllegalArgumentException {
            for (Variable var : scope) {
                if (!assignment.containsKey(var)) {
                    throw new IllegalArgumentException("Assignment " + assignment +
                            " does not assign all variables in " + this);
                }
            }
            // Values are unboxed as Integer, so any other value type makes this throw
            // ClassCastException.
            int value1 = (Integer)assignment.get(var1);
            int value2 = (Integer)assignment.get(var2);
            return lower ? value1 <= value2 : value1 >= value2;
        }

        @Override
        public String toString() {
            return var1 + (lower ? " <= " : " >= ") + var2;
        }
    }

    /**
     * Test-only constraint representing that a given variable has a value from
     * a given set of allowedValues.
     */
    static class UnaryConstraint implements Constraint {

        protected Variable var;
        protected Set<Object> allowedValues;

        /**
         * The given set is stored as is, so later changes to it change what the constraint allows.
         */
        public UnaryConstraint(Variable var, Set<Object> allowedValues) {
            this.var = var;
            this.allowedValues = allowedValues;
        }

        /**
         * Allows {0, ..., bound - 1}. A bound of 0 or less allows nothing, so the variable's
         * domain must become empty.
         */
        public UnaryConstraint(Variable var, Integer bound) {
            this.var = var;
            allowedValues = new HashSet<>();
            for (int i = 0; i < bound; i++) {
                allowedValues.add(i);
            }
        }

        @Override
        public Set<Variable> getScope() {
            return Collections.singleton(var);
        }

        /**
         * Method to check whether this Constraint is satisfied by a given assignment.
         */
        @Override
        public boolean isSatisfiedBy(Map<Variable, Object> assignment) throws IllegalArgumentException {
            if (!assignment.containsKey(var)) {
                throw new IllegalArgumentException("Assignment " + assignment +
                        " does not assign variable " + this.var);
            }
            return allowedValues.contains(assignment.get(var));
        }

        @Override
        public String toString() {
            return var + " in " + allowedValues;
        }
    }
}
