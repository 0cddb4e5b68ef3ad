/*
 * Reflection helper that wraps either a Class or an instance and lets callers read and write
 * fields and call methods by name, including non-public and inherited members. Lookups start from
 * getType, which is the wrapped class itself or the instance's runtime class. Results are
 * rewrapped so calls can be chained, and reflective failures are rethrown as SdkException.
 */
package app.emm;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class Reflector3 {

    /**
     * True when target is a Class used for static access, so getType must not call getClass on it.
     */
    private final boolean isClassRef;
    private final Object target;

    private Reflector3(Class<?> cls) {
        this.target = cls;
        this.isClassRef = true;
    }

    private Reflector3(Object obj) {
        this.target = obj;
        this.isClassRef = false;
    }

    public static Reflector3 forName(String str) {
        return wrapClass(loadClass(str));
    }

    public static Reflector3 wrapClass(Class<?> cls) {
        return new Reflector3(cls);
    }

    public static Reflector3 wrapObject(Object obj) {
        return new Reflector3(obj);
    }

    /**
     * setAccessible is applied only when the object is not a Member, or when the member or its
     * declaring class is not public.
     */
    public static <T extends AccessibleObject> T makeAccessible(T t) {
        if (t == null) {
            return null;
        }

        if (!(t instanceof Member) || !Modifier.isPublic(((Member) t).getModifiers()) || !Modifier.isPublic(((Member) t).getDeclaringClass().getModifiers())) {
            if (!t.isAccessible()) {
                t.setAccessible(true);
            }

        }

        return t;

    }

    private static Reflector3 invokeMethod(Method method, Object obj, Object... objs) {
        try {
            makeAccessible(method);
            // Void methods return a wrapper around the receiver rather than the null result, so
            // invoke("a").invoke("b") keeps calling on the same object.
            if (method.getReturnType() != Void.TYPE) {
                return wrapObject(method.invoke(obj, objs));
            }
            method.invoke(obj, objs);
            return (obj instanceof Class && Modifier.isStatic(method.getModifiers())) ? wrapClass((Class<?>) obj) : wrapObject(obj);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    private static Object unwrap(Object obj) {
        if (obj instanceof Reflector3) {
            return ((Reflector3) obj).get2();
        }

        return obj;
    }

    /**
     * Argument types are taken from runtime classes, so a null argument has no type. NullMarker
     * stands in for it, and paramsMatch lets it match any declared parameter.
     */
    private static Class<?>[] toClasses(Object... objs) {
        if (objs == null) {
            return (new Class[0]);
        }

        Class<?>[] clzs = new Class[objs.length];

        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            clzs[i] = obj == null ? NullMarker.class : obj.getClass();
        }

        return clzs;
    }

    private static Class<?> loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (Exception e) {
            throw new SdkException(e);
        }
    }

    private static class NullMarker {
    }

    /**
     * Primitive types are boxed so that a declared int parameter accepts the Integer class that
     * toClasses produces for an int argument.
     */
    public static Class<?> boxedType(Class<?> clz) {
        if (clz == null) {
            return null;
        }

        if (clz.isPrimitive()) {
            if (Boolean.TYPE == clz) {
                return Boolean.class;
            }

            if (Integer.TYPE == clz) {
                return Integer.class;
            }

            if (Long.TYPE == clz) {
                return Long.class;
            }

            if (Short.TYPE == clz) {
                return Short.class;
            }

            if (Byte.TYPE == clz) {
                return Byte.class;
            }

            if (Double.TYPE == clz) {
                return Double.class;
            }

            if (Float.TYPE == clz) {
                return Float.class;
            }

            if (Character.TYPE == clz) {
                return Character.class;
            }

            if (Void.TYPE == clz) {
                return Void.class;
            }
        }
        return clz;
    }

    /**
     * Public fields, including inherited ones, are tried first. After that, declared fields are
     * searched from the runtime class up through each superclass, so a private field of a parent
     * class is found.
     */
    private Field findField(String str) {
        Class<?> cls = getType();

        try {
            return cls.getField(str);
        } catch (NoSuchFieldException e) {
            do {
                try {
                    return makeAccessible(cls.getDeclaredField(str));
                } catch (NoSuchFieldException e1) {
                    cls = cls.getSuperclass();
                }

            } while (cls != null);

            // When no class declares the field, the NoSuchFieldException from getField is the one
            // wrapped.
            throw new SdkException(e);
        }
    }

    /**
     * Fallback when the exact signature lookup fails. The first method with the same name whose
     * parameters accept the argument classes wins. Public methods are checked first, then declared
     * methods up the superclass chain. With overloads, the winner depends on the order reflection
     * lists methods.
     */
    private Method findMethod(String str, Class<?>[] param) throws NoSuchMethodException {
        Class<?> cls = getType();


        for (Method method : cls.getMethods()) {

            if (matchesMethod(method, str, param)) {

                return method;
            }
        }

        do {

            for (Method method : cls.getDeclaredMethods()) {

                if (matchesMethod(method, str, param)) {

                    return method;
                }
            }

            cls = cls.getSuperclass();

        } while (cls != null);


        throw new NoSuchMethodException("No similar method " + str + " with params " + Arrays.toString(param) + " could be found on type " + getType() + ".");

    }

    private boolean matchesMethod(Method method, String str, Class<?>[] param) {

        return method.getName().equals(str) && paramsMatch(method.getParameterTypes(), param);
    }

    private boolean paramsMatch(Class<?>[] declaredTypes, Class<?>[] actualTypes) {
        if (declaredTypes.length == actualTypes.length) {
            for (int i = 0; i < actualTypes.length; i++) {
                if (actualTypes[i] == NullMarker.class) {
                    continue;
                }

                // Example: declared long against actual Integer fails because Long is not
                // assignable from Integer. Declared Object against actual String passes.
                if (!boxedType(declaredTypes[i]).isAssignableFrom(boxedType(actualTypes[i]))) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @SuppressWarnings({"unchecked", "UncheckedCast"})
    public <T> T get2() {
        return (T) this.target;
    }

    public Reflector3 setField(String str, Object obj) {
        try {
            Field field = findField(str);
            // The value is unwrapped first, so another Reflector3 can be passed and its target is
            // stored. For a class wrapper the target is the Class object, so only static fields
            // can be set this way.
            field.setAccessible(true);
            field.set(this.target, unwrap(obj));
            return this;
        } catch (Exception e) {
            throw new SdkException(e);
        }

    }

    @SuppressWarnings({"unchecked", "UncheckedCast"})
    public <T> T getFieldValue(String str) {
        return (T) wrapField(str).get2();
    }

    public Reflector3 wrapField(String str) {
        try {
            return wrapObject(findField(str).get(this.target));
        } catch (Exception e) {
            throw new SdkException(this.target.getClass().getName(), e);
        }
    }

    public Reflector3 invokeNoArgs(String str) {
        return invoke(str);
    }

    /**
     * Exact signature lookup via getMethodByName comes first, and only its failure triggers the
     * looser findMethod search. Passing 5 builds Integer.class, which does not equal int.class, so
     * calls to primitive-parameter methods rely on findMethod.
     */
    public Reflector3 invoke(String str, Object... objs) {
        Class<?>[] clzs = toClasses(objs);


        try {
            return invokeMethod(getMethodByName(str, clzs), this.target, objs);
        } catch (NoSuchMethodException e) {
            try {
                return invokeMethod(findMethod(str, clzs), this.target, objs);
            } catch (NoSuchMethodException e2) {
                throw new SdkException(e2);
            }
        }
    }

    public Method getMethodByName(String str, Class<?>[] clzs) throws NoSuchMethodException {
        Class<?> cls = getType();
        try {
            return cls.getMethod(str, clzs);
        } catch (NoSuchMethodException e) {

            do {
                try {
                    return cls.getDeclaredMethod(str, clzs);
                } catch (NoSuchMethodException e2) {
                    cls = cls.getSuperclass();
                }
            } while (cls != null);
            throw new NoSuchMethodException();

        }
    }

    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing delegate to the wrapped target, so two wrappers of equal objects
        // are equal.
        return (obj instanceof Reflector3) && this.target.equals(((Reflector3) obj).get2());
    }

    @Override
    public String toString() {
        return this.target.toString();
    }


    public Class<?> getType() {
        return this.isClassRef ? ((Class<?>) this.target) : this.target.getClass();
    }
}
