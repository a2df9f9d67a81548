package io.quarkus.hibernate.orm.panache;

import jakarta.persistence.EntityManager;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Persistence;

/**
 * Base class of the entities. Its four operations work on one shared EntityManager, opened on
 * first use from the persistence unit named "default"; callers begin and commit the transactions.
 */
@MappedSuperclass
public abstract class PanacheEntityBase {
    private static EntityManager entityManager;

    public static EntityManager getEntityManager() {
        if (entityManager == null) {
            entityManager = Persistence.createEntityManagerFactory("default").createEntityManager();
        }
        return entityManager;
    }

    public void persist() {
        getEntityManager().persist(this);
    }

    // Persists, then flushes, so the row is written at once rather than at commit.
    public void persistAndFlush() {
        persist();
        getEntityManager().flush();
    }

    public void delete() {
        getEntityManager().remove(this);
    }

    // True while the EntityManager holds this entity: after persist or a load, not after delete.
    public boolean isPersistent() {
        return getEntityManager().contains(this);
    }
}
