package solvers;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import representation.Constraint;
import representation.Variable;

/**
 * Arc consistency that enforces one binary constraint at a time.
 * The domains are handed in and pruned in place; the Variables' own domains are never touched.
 */
public class OldArcConsistency {

    protected Set<Constraint> constraints;

    public OldArcConsistency(Set<Constraint> constraints) {
        this.constraints = constraints;
    }

    /**
     * Enforces every binary constraint, round after round, until a round changes nothing.
     * Returns false iff some domain in 'domains' is then empty.
     */
    public boolean enforceArcConsistency(Map<Variable, Set<Object>> domains) {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Constraint constraint : constraints) {
                if (constraint.getScope().size() == 2 && enforce(constraint, domains)) {
                    changed = true;
                }
            }
        }
        return ArcConsistency.noEmptyDomain(domains);
    }

    /**
     * Filters the domain of each of the binary constraint's two variables against the other's.
     * Returns true iff either domain changed.
     */
    public static boolean enforce(Constraint constraint, Map<Variable, Set<Object>> domains) {
        Iterator<Variable> it = constraint.getScope().iterator();
        Variable x1 = it.next();
        Variable x2 = it.next();
        boolean changed1 = filter(x1, domains.get(x1), x2, domains.get(x2), constraint);
        boolean changed2 = filter(x2, domains.get(x2), x1, domains.get(x1), constraint);
        return changed1 || changed2;
    }

    /**
     * Removes from domain1 each value of x1 for which no value of x2 in domain2 satisfies the
     * constraint. domain2 stays as it is. Returns true iff something was removed.
     */
    public static boolean filter(Variable x1, Set<Object> domain1, Variable x2, Set<Object> domain2,
                                 Constraint constraint) {
        return new ArcConsistency(Collections.singleton(constraint)).revise(x1, domain1, x2, domain2);
    }
}
