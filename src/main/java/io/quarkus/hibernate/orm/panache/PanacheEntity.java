package io.quarkus.hibernate.orm.panache;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

/**
 * Base class of the entities whose identifier is generated. Its toString is public, and the
 * PanacheEntity proxy resolves its toString handle here.
 */
@MappedSuperclass
public abstract class PanacheEntity extends PanacheEntityBase {
    @Id
    @GeneratedValue
    public Long id;

    // The simple class name and the id, like Person#1.
    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id;
    }
}
