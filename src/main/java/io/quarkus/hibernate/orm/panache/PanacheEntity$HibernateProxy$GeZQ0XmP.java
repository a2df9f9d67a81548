/*
 * Builds a Hibernate lazy-loading proxy over PanacheEntity that forwards equals, hashCode, clone,
 * toString, the persistence methods and the HibernateProxy methods to an interceptor instead of
 * running them itself. The static initializer resolves each forwarded Method once, and each
 * override passes that Method, its arguments, a stub value and the current interceptor to
 * intercept. intercept calls Hibernate's InterceptorDispatcher and rethrows anything thrown
 * without wrapping it, using sneakyThrow. The only per-instance state is the interceptor field,
 * written by $$_hibernate_set_interceptor and read on every forwarded call.
 */
package io.quarkus.hibernate.orm.panache;

import java.lang.reflect.Method;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.hibernate.proxy.ProxyConfiguration;

public class PanacheEntity$HibernateProxy$GeZQ0XmP
        extends PanacheEntity
        implements HibernateProxy,
        ProxyConfiguration {
    /**
     * These Method objects are shared by all instances and tell the dispatcher which call is being
     * forwarded.
     */
    private static final Method persistMethod;
    private static final Method getHibernateLazyInitializerMethod;
    private static final Method toStringMethod;
    private static final Method persistAndFlushMethod;
    private static final Method equalsMethod;
    private static final Method writeReplaceMethod;
    private static final Method cloneMethod;
    private static final Method hashCodeMethod;
    private static final Method deleteMethod;
    private static final Method isPersistentMethod;

    static {
        // If any lookup fails, for example with a NoSuchMethodException, the throwable is rethrown
        // unchanged, so class initialization fails rather than leaving a final field unset.
        try {
            persistMethod = PanacheEntityBase.class.getMethod("persist");
            getHibernateLazyInitializerMethod = HibernateProxy.class
                    .getMethod("getHibernateLazyInitializer");
            // This is looked up through PanacheEntity rather than Object, so the Method is
            // whichever public toString that class exposes.
            toStringMethod = PanacheEntity.class.getMethod("toString");
            persistAndFlushMethod = PanacheEntityBase.class
                    .getMethod("persistAndFlush");
            equalsMethod = Object.class.getMethod("equals", Object.class);
            writeReplaceMethod = HibernateProxy.class.getMethod("writeReplace");
            // clone is protected in Object, so getMethod would not find it and getDeclaredMethod
            // is needed.
            cloneMethod = Object.class.getDeclaredMethod("clone");
            hashCodeMethod = Object.class.getMethod("hashCode");
            deleteMethod = PanacheEntityBase.class.getMethod("delete");
            isPersistentMethod = PanacheEntityBase.class.getMethod("isPersistent");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This starts as null until $$_hibernate_set_interceptor is called, and it is passed as it
     * stands on each call.
     */
    private ProxyConfiguration.Interceptor $$_hibernate_interceptor;

    @Override
    public boolean equals(Object object) {
        // The single argument is wrapped in a one-element array, and false is the stub for the
        // primitive boolean return, which the cast then unboxes.
        return (Boolean) intercept(this,
                equalsMethod,
                new Object[] { object },
                false,
                $$_hibernate_interceptor);
    }

    @Override
    public int hashCode() {
        // 0 is the stub for the int return type, and the empty array matches a method that takes
        // no parameters.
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
        // Void methods ignore the dispatcher's result and pass null as their stub.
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

    @Override
    public String toString() {
        return (String) intercept(this,
                toStringMethod,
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
        // Whatever the dispatcher returns for this method must be a LazyInitializer or null, or
        // the cast throws ClassCastException.
        return (LazyInitializer) intercept(this,
                getHibernateLazyInitializerMethod,
                new Object[0],
                null,
                $$_hibernate_interceptor);
    }

    /**
     * Every forwarded call made after this runs reaches the interceptor stored here.
     */
    public void $$_hibernate_set_interceptor(ProxyConfiguration.Interceptor interceptor) {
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
        // The cast to T is erased at runtime, so the original throwable propagates unwrapped, and
        // the declared RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }
}
