package representation;

import java.util.Set;

/**
 * A CSP variable: a name and a domain of values.
 * The domain is the set it is given and is never pruned here; solvers prune copies of it.
 */
public class Variable {

    private String name;
    private Set<Object> domain;

    public Variable(String name, Set<Object> domain) {
        this.name = name;
        this.domain = domain;
    }

    public Set<Object> getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return name;
    }
}
