/*
 * Checks the two proxy classes by giving each an interceptor and calling PanacheEntityBase methods
 * through it. With ProxyExample's interceptor, calls load or change the real Person row. With no
 * interceptor, each call returns a fixed fallback. With a recording lambda, the test sees which
 * instance, Method and arguments arrive.
 */
package io.quarkus.hibernate.orm.panache;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import example.Person;
import example.ProxyExample;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityNotFoundException;
import org.junit.jupiter.api.Test;

/** The two proxies, joined to Hibernate's interceptor as the example joins them. */
class ProxyTest {
    private final EntityManager entityManager = PanacheEntityBase.getEntityManager();

    // Stores a Person and clears the EntityManager, so a proxy has to load the row.
    private Long storedId(String name) {
        Person person = new Person();
        person.name = name;
        entityManager.getTransaction().begin();
        person.persist();
        entityManager.getTransaction().commit();
        entityManager.clear();
        return person.id;
    }

    @Test
    void entityProxyLoadsNamesAndDeletesTheRow() {
        Long id = storedId("Ada");
        PanacheEntity$HibernateProxy$GeZQ0XmP proxy = new PanacheEntity$HibernateProxy$GeZQ0XmP();
        proxy.$$_hibernate_set_interceptor(ProxyExample.interceptor(id));
        // The expected text is PanacheEntity.toString on the loaded Person, for example Person#7
        // when the id is 7.
        assertEquals("Person#" + id, proxy.toString());
        assertTrue(proxy.isPersistent());
        entityManager.getTransaction().begin();
        proxy.delete();
        entityManager.getTransaction().commit();
        entityManager.clear();
        assertNull(entityManager.find(Person.class, id));
    }

    @Test
    void baseProxyLoadsFlushesAndDeletes() {
        Long id = storedId("Grace");
        PanacheEntityBase$HibernateProxy$OfiiEeVn proxy = new PanacheEntityBase$HibernateProxy$OfiiEeVn();
        proxy.$$_hibernate_set_interceptor(ProxyExample.interceptor(id));
        assertEquals("Person#" + id, proxy.toString());
        // The lazy initializer's implementation is the loaded Person, so its name field holds the
        // stored value.
        assertEquals("Grace", ((Person) proxy.getHibernateLazyInitializer().getImplementation()).name);
        entityManager.getTransaction().begin();
        // Both calls run in one transaction, and the commit writes the deletion.
        proxy.persistAndFlush();
        proxy.delete();
        entityManager.getTransaction().commit();
        // After the commit the proxy's Person is no longer held, and find returns null because the
        // row is gone.
        assertFalse(proxy.isPersistent());
        assertNull(entityManager.find(Person.class, id));
    }

    @Test
    void withoutInterceptorEachCallReturnsItsFallback() {
        // Neither proxy gets an interceptor, so each call takes its fallback: null, false or 0,
        // and the void methods return without throwing.
        for (PanacheEntityBase proxy : List.of(new PanacheEntity$HibernateProxy$GeZQ0XmP(),
                new PanacheEntityBase$HibernateProxy$OfiiEeVn())) {
            assertNull(proxy.toString());
            assertFalse(proxy.isPersistent());
            assertFalse(proxy.equals(proxy));
            assertEquals(0, proxy.hashCode());
            proxy.persist();
            proxy.persistAndFlush();
            proxy.delete();
        }
    }

    @Test
    void whatTheInterceptorThrowsLeavesTheProxyUnchanged() {
        PanacheEntity$HibernateProxy$GeZQ0XmP proxy = new PanacheEntity$HibernateProxy$GeZQ0XmP();
        // No stored row has id -1, so loading fails and toString throws EntityNotFoundException.
        proxy.$$_hibernate_set_interceptor(ProxyExample.interceptor(-1L));
        assertThrows(EntityNotFoundException.class, proxy::toString);
    }

    @Test
    void theCallReachesTheInterceptorWhole() throws Exception {
        PanacheEntity$HibernateProxy$GeZQ0XmP entityProxy = new PanacheEntity$HibernateProxy$GeZQ0XmP();
        PanacheEntityBase$HibernateProxy$OfiiEeVn baseProxy = new PanacheEntityBase$HibernateProxy$OfiiEeVn();
        List<Object> calls = new ArrayList<>();
        // Records each call; answers true for equals and the declaring class's name for toString.
        for (var proxy : List.of(entityProxy, baseProxy)) {
            proxy.$$_hibernate_set_interceptor(
                    (instance, method, arguments) -> {
                        calls.addAll(List.of(instance, method, List.of(arguments)));
                        // Only boolean methods get true, so equals("x") answers true even for a
                        // String argument.
                        return method.getReturnType() == boolean.class ? (Object) true
                                : method.getDeclaringClass().getSimpleName();
                    });
        }
        assertTrue(entityProxy.equals("x"));
        Method equals = Object.class.getMethod("equals", Object.class);
        // The list holds exactly three elements: the proxy itself, Object.equals and the argument
        // array. So equals made exactly one call.
        assertEquals(List.of(entityProxy, equals, List.of("x")), calls);
        // PanacheEntity overrides toString, so its Method is declared there. PanacheEntityBase has
        // no override, so the base proxy's Method is declared by Object.
        assertEquals("PanacheEntity", entityProxy.toString());
        assertEquals("Object", baseProxy.toString());
    }
}
