package solvers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import representation.Constraint;
import representation.Variable;

/**
 * Node consistency and arc consistency (AC-1) for a problem's constraints.
 * The domains are handed in and pruned in place; the Variables' own domains are never touched.
 */
public class ArcConsistency {

    protected Set<Constraint> constraints;

    public ArcConsistency(Set<Constraint> constraints) {
        this.constraints = constraints;
    }

    /**
     * Removes from the domain of each variable with a unary constraint the values that constraint
     * rejects. Returns false iff some domain in 'domains' is then empty.
     */
    public boolean enforceNodeConsistency(Map<Variable, Set<Object>> domains) {
        for (Constraint constraint : constraints) {
            if (constraint.getScope().size() == 1) {
                Variable var = constraint.getScope().iterator().next();
                Map<Variable, Object> assignment = new HashMap<>();
                Iterator<Object> it = domains.get(var).iterator();
                while (it.hasNext()) {
                    assignment.put(var, it.next());
                    if (!constraint.isSatisfiedBy(assignment)) {
                        it.remove();
                    }
                }
            }
        }
        return noEmptyDomain(domains);
    }

    /**
     * AC-1: revises both directions of every binary constraint, pass after pass, until a whole
     * pass changes nothing. Returns false iff some domain in 'domains' is then empty.
     */
    public boolean ac1(Map<Variable, Set<Object>> domains) {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Constraint constraint : constraints) {
                if (constraint.getScope().size() == 2) {
                    Iterator<Variable> it = constraint.getScope().iterator();
                    Variable x1 = it.next();
                    Variable x2 = it.next();
                    if (revise(x1, domains.get(x1), x2, domains.get(x2))) {
                        changed = true;
                    }
                    if (revise(x2, domains.get(x2), x1, domains.get(x1))) {
                        changed = true;
                    }
                }
            }
        }
        return noEmptyDomain(domains);
    }

    /**
     * Removes from domain1 each value of x1 for which no value of x2 in domain2 satisfies all the
     * constraints on x1 and x2 together. domain2 stays as it is.
     * Returns true iff domain1 changed.
     */
    public boolean revise(Variable x1, Set<Object> domain1, Variable x2, Set<Object> domain2) {
        Set<Constraint> pairConstraints = new HashSet<>();
        for (Constraint constraint : constraints) {
            Set<Variable> scope = constraint.getScope();
            if (scope.size() == 2 && scope.contains(x1) && scope.contains(x2)) {
                pairConstraints.add(constraint);
            }
        }
        boolean changed = false;
        Map<Variable, Object> assignment = new HashMap<>();
        Iterator<Object> it = domain1.iterator();
        while (it.hasNext()) {
            assignment.put(x1, it.next());
            boolean supported = false;
            for (Object value2 : domain2) {
                assignment.put(x2, value2);
                if (satisfiesAll(pairConstraints, assignment)) {
                    supported = true;
                    break;
                }
            }
            if (!supported) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    private static boolean satisfiesAll(Set<Constraint> constraints, Map<Variable, Object> assignment) {
        for (Constraint constraint : constraints) {
            if (!constraint.isSatisfiedBy(assignment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true iff no domain in 'domains' is empty.
     */
    static boolean noEmptyDomain(Map<Variable, Set<Object>> domains) {
        for (Set<Object> domain : domains.values()) {
            if (domain.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
