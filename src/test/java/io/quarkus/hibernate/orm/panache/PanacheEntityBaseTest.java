/*
 * Tests persistAndFlush and isPersistent on plain Person instances through the shared
 * EntityManager. Each test opens a transaction and rolls it back, so no row outlives the test.
 */
package io.quarkus.hibernate.orm.panache;

import static org.junit.jupiter.api.Assertions.*;

import example.Person;
import jakarta.persistence.EntityManager;
import org.junit.jupiter.api.Test;

/** PanacheEntityBase's own operations on a plain Person. */
class PanacheEntityBaseTest {
    private final EntityManager entityManager = PanacheEntityBase.getEntityManager();

    @Test
    void persistAndFlushWritesTheRowAtOnce() {
        Person person = new Person();
        entityManager.getTransaction().begin();
        person.persistAndFlush();
        assertNotNull(person.id);
        // Clearing drops whatever is not yet written, so only a flushed row is found.
        entityManager.clear();
        assertNotNull(entityManager.find(Person.class, person.id));
        // Rollback undoes the flushed insert, so later tests start without this row.
        entityManager.getTransaction().rollback();
    }

    @Test
    void isPersistentFollowsPersistAndDelete() {
        Person person = new Person();
        entityManager.getTransaction().begin();
        person.persist();
        assertTrue(person.isPersistent());
        // Delete detaches the entity from the EntityManager at once, so contains turns false
        // before any commit.
        person.delete();
        assertFalse(person.isPersistent());
        entityManager.getTransaction().rollback();
    }
}
