/*
 * Builds a Hibernate lazy-loading proxy over PanacheEntityBase that forwards equals, hashCode,
 * clone, toString, persist, persistAndFlush, delete, isPersistent and the HibernateProxy methods
 * to an interceptor. The Method handles are resolved once in the static initializer. Each override
 * hands its Method, argument array, a stub matching its return type and the current interceptor to
 * intercept. intercept calls InterceptorDispatcher and lets any throwable escape unchanged through
 * sneakyThrow. The interceptor field is the only state per proxy: it is set by
 * $$_hibernate_set_interceptor and read on every call.
 */
package io.quarkus.hibernate.orm.panache;

import java.lang.reflect.Method;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.hibernate.proxy.ProxyConfiguration;

public class PanacheEntityBase$HibernateProxy$OfiiEeVn
        extends PanacheEntityBase
        implements HibernateProxy,
        ProxyConfiguration {
    /**
     * This is resolved from Object, unlike the other persistence methods, which come from
     * PanacheEntityBase.
     */
    private static final Method toStringMethod;
    private static final Method persistMethod;
    private static final Method getHibernateLazyInitializerMethod;
    private static final Method persistAndFlushMethod;
    private static final Method equalsMethod;
    private static final Method writeReplaceMethod;
    private static final Method cloneMethod;
    private static final Method hashCodeMethod;
    private static final Method deleteMethod;
    private static final Method isPersistentMethod;

    static {
        // A failed lookup is rethrown as it stands, so loading the class fails instead of leaving
        // a final Method null.
        try {
            toStringMethod = Object.class.getMethod("toString");
            persistMethod = PanacheEntityBase.class.getMethod("persist");
            getHibernateLazyInitializerMethod = HibernateProxy.class
                    .getMethod("getHibernateLazyInitializer");
            persistAndFlushMethod = PanacheEntityBase.class
                    .getMethod("persistAndFlush");
            equalsMethod = Object.class.getMethod("equals", Object.class);
            writeReplaceMethod = HibernateProxy.class.getMethod("writeReplace");
            // getDeclaredMethod is needed because Object.clone is protected and invisible to
            // getMethod.
            cloneMethod = Object.class.getDeclaredMethod("clone");
            hashCodeMethod = Object.class.getMethod("hashCode");
            deleteMethod = PanacheEntityBase.class.getMethod("delete");
            isPersistentMethod = PanacheEntityBase.class.getMethod("isPersistent");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This is null until $$_hibernate_set_interceptor runs, and each forwarded call passes its
     * current value to the dispatcher.
     */
    private ProxyConfiguration.Interceptor $$_hibernate_interceptor;

    @Override
    public boolean equals(Object object) {
        // false is the stub for the boolean result, and the caller's argument travels in a
        // one-element array.
        return (Boolean) intercept(this,
                equalsMethod,
                new Object[] { object },
                false,
                $$_hibernate_interceptor);
    }

    @Override
    public String toString() {
        return (String) intercept(this,
                toStringMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    @Override
    public int hashCode() {
        // The Integer result is unboxed on return, and 0 is the stub for int.
        return (Integer) intercept(this,
                hashCodeMethod,
                new Object[0],
                0,
                $$_hibernate_interceptor);
    }

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        return intercept(this,
                cloneMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    public void delete() {
        // The dispatcher's return value is dropped here, and null serves as the stub for a void
        // method.
        intercept(this,
                deleteMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    public void persistAndFlush() {
        intercept(this,
                persistAndFlushMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    public boolean isPersistent() {
        // isPersistent is forwarded like equals: a false stub and an unboxed Boolean result.
        return (Boolean) intercept(this,
                isPersistentMethod,
                new Object[0],
                false,
                $$_hibernate_interceptor);
    }

    public void persist() {
        intercept(this,
                persistMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    public Object writeReplace() {
        return intercept(this,
                writeReplaceMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    public LazyInitializer getHibernateLazyInitializer() {
        // The result must be a LazyInitializer or null, or this cast throws ClassCastException.
        return (LazyInitializer) intercept(this,
                getHibernateLazyInitializerMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    public void $$_hibernate_set_interceptor(ProxyConfiguration.Interceptor interceptor) {
        // Forwarded calls after this point go to the interceptor given here.
        this.$$_hibernate_interceptor = interceptor;
    }

    // Makes the dispatcher call, which declares Throwable, and rethrows whatever the interceptor
    // throws unchanged.
    private static Object intercept(Object proxy, Method method, Object[] arguments, Object fallback,
            ProxyConfiguration.Interceptor interceptor) {
        try {
            return ProxyConfiguration.InterceptorDispatcher.intercept(proxy, method, arguments,
                    fallback, interceptor);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without it having to be declared.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Type erasure makes this cast a no-op, so the throwable leaves unwrapped, and the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
