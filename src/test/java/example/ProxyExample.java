package example;

import java.util.ArrayList;
import java.util.List;

import io.quarkus.hibernate.orm.panache.PanacheEntity$HibernateProxy$GeZQ0XmP;
import io.quarkus.hibernate.orm.panache.PanacheEntityBase;
import io.quarkus.hibernate.orm.panache.PanacheEntityBase$HibernateProxy$OfiiEeVn;
import jakarta.persistence.EntityManager;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.pojo.bytebuddy.ByteBuddyInterceptor;

/**
 * Does the host's part: stores a Person for each argument, then reaches the rows through the two
 * proxy classes, each given Hibernate's own interceptor as Hibernate's proxy factory gives it.
 */
public class ProxyExample {
    public static void main(String[] args) {
        EntityManager entityManager = PanacheEntityBase.getEntityManager();
        List<Long> ids = new ArrayList<>();
        entityManager.getTransaction().begin();
        for (String name : args) {
            Person person = new Person();
            person.name = name;
            person.persistAndFlush();
            ids.add(person.id);
            System.out.println(name + " stored as " + person);
        }
        entityManager.getTransaction().commit();
        // Cleared, so each proxy loads its row afresh.
        entityManager.clear();
        for (Long id : ids) {
            PanacheEntity$HibernateProxy$GeZQ0XmP proxy = new PanacheEntity$HibernateProxy$GeZQ0XmP();
            proxy.$$_hibernate_set_interceptor(interceptor(id));
            System.out.println("proxy " + proxy + " isPersistent " + proxy.isPersistent());
        }
        if (!ids.isEmpty()) {
            PanacheEntityBase$HibernateProxy$OfiiEeVn proxy = new PanacheEntityBase$HibernateProxy$OfiiEeVn();
            proxy.$$_hibernate_set_interceptor(interceptor(ids.get(0)));
            entityManager.getTransaction().begin();
            proxy.delete();
            entityManager.getTransaction().commit();
            System.out.println("after delete, isPersistent " + proxy.isPersistent());
        }
        entityManager.getEntityManagerFactory().close();
    }

    // Hibernate's interceptor for the Person row with this id, on the shared EntityManager's session.
    public static ByteBuddyInterceptor interceptor(Object id) {
        return new ByteBuddyInterceptor(Person.class.getName(), Person.class,
                new Class<?>[] { HibernateProxy.class }, id, null, null, null,
                PanacheEntityBase.getEntityManager().unwrap(SharedSessionContractImplementor.class),
                false);
    }
}
