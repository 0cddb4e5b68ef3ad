/*
 * Wraps either a Class, for static access, or an instance, so callers can read and write fields
 * and call methods by name, each result chained as a new wrapper. Lookups try public members
 * first, then declared members up the superclass chain, calling setAccessible on non-public ones.
 * invoke tries an exact parameter-type match, then falls back to a looser match that accepts
 * boxing, subtypes and null arguments. Failures are rethrown as a plain Exception wrapping the
 * cause; only getField returns null instead.
 */
package app.emm;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class Reflector2 {
    private final Object target;
    private final boolean isClass;

    /**
     * A Class passed here sets isClass, so getType returns that class; a Class held in an
     * Object-typed variable resolves to the other overload and is treated as an instance of
     * java.lang.Class.
     */
    public static Reflector2 wrap(Class<?> clazz) {
        return new Reflector2(clazz);
    }

    public static Reflector2 wrap(Object object) {
        return new Reflector2(object);
    }

    private Reflector2(Class<?> clazz) {
        target = clazz;
        isClass = true;
    }

    private Reflector2(Object object) {
        target = object;
        isClass = false;
    }

    /**
     * Public members of public classes come back untouched; anything else gets
     * setAccessible(true), which changes the passed object itself. Null in gives null out.
     */
    public static <T extends AccessibleObject> T makeAccessible(T object) {
        if (object == null) {
            return null;
        } else if (object instanceof Member && Modifier.isPublic(((Member) object).getModifiers()) && Modifier.isPublic(((Member) object).getDeclaringClass().getModifiers())) {
            return object;
        } else {
            if (!object.isAccessible()) {
                object.setAccessible(true);
            }

            return object;
        }
    }

    private static Reflector2 invokeMethod(Method method, Object targetObject, Object... args) throws Exception {
        try {
            makeAccessible(method);
            // A void method returns a wrapper around the receiver so calls can chain on the same
            // object; otherwise the method's result is wrapped.
            if (method.getReturnType() == Void.TYPE) {
                method.invoke(targetObject, args);
                if (targetObject instanceof Class && Modifier.isStatic(method.getModifiers())) {
                    return wrap((Class<?>) targetObject);
                }
                return wrap(targetObject);
            } else {
                return wrap(method.invoke(targetObject, args));
            }
        } catch (Exception e) {
            // An exception thrown by the target method arrives as InvocationTargetException and is
            // wrapped again, so the original is two getCause calls away.
            throw new Exception(e);
        }
    }

    private static Object unwrap(Object object) {
        // Lets setField accept either a raw value or another Reflector2.
        return object instanceof Reflector2 ? ((Reflector2) object).get() : object;
    }

    /**
     * A null array gives no types and a null element maps to NullMarker, e.g. ("a", null, 5) gives
     * [String, NullMarker, Integer], since 5 is autoboxed.
     */
    private static Class<?>[] paramTypes(Object... values) {
        if (values == null) {
            return new Class[0];
        } else {
            Class<?>[] result = new Class[values.length];

            for (int i = 0; i < values.length; ++i) {
                Object value = values[i];
                result[i] = value == null ? NullMarker.class : value.getClass();
            }

            return result;
        }
    }

    /**
     * Needed because arguments always arrive boxed: for an int parameter and an Integer argument,
     * wrapPrimitive(int) is Integer, which accepts Integer.
     */
    public static Class<?> wrapPrimitive(Class<?> clazz) {
        if (clazz == null) {
            return null;
        } else if (!clazz.isPrimitive()) {
            return clazz;
        } else if (Boolean.TYPE == clazz) {
            return Boolean.class;
        } else if (Integer.TYPE == clazz) {
            return Integer.class;
        } else if (Long.TYPE == clazz) {
            return Long.class;
        } else if (Short.TYPE == clazz) {
            return Short.class;
        } else if (Byte.TYPE == clazz) {
            return Byte.class;
        } else if (Double.TYPE == clazz) {
            return Double.class;
        } else if (Float.TYPE == clazz) {
            return Float.class;
        } else if (Character.TYPE == clazz) {
            return Character.class;
        } else {
            return Void.TYPE == clazz ? Void.class : clazz;
        }
    }

    // Stands in for the type of a null argument; matches any parameter type.
    private static class NullMarker {
    }

    /**
     * Tries public fields, including inherited ones, then declared fields from the wrapped type up
     * each superclass, making the first declared hit accessible. If nothing matches, the original
     * NoSuchFieldException is wrapped.
     */
    private Field findField(String name) throws Exception {
        Class clazz = getType();

        try {
            return clazz.getField(name);
        } catch (NoSuchFieldException e) {
            while (true) {
                try {
                    return (Field) makeAccessible(clazz.getDeclaredField(name));
                } catch (NoSuchFieldException notDeclared) {
                    clazz = clazz.getSuperclass();
                    if (clazz == null) {
                        throw new Exception(e);
                    }
                }
            }
        }
    }

    /**
     * Returns the first match in reflection's array order, which is not fixed; when two overloads
     * both accept the arguments, as a null does for foo(String) and foo(Integer), either may be
     * chosen.
     */
    private Method findMethod(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Class clazz = getType();
        Method[] publicMethods = clazz.getMethods();
        int count = publicMethods.length;

        int i;
        Method method;
        for (i = 0; i < count; ++i) {
            method = publicMethods[i];
            if (this.matches(method, name, parameterTypes)) {
                return method;
            }
        }

        do {
            Method[] declaredMethods = clazz.getDeclaredMethods();
            count = declaredMethods.length;

            for (i = 0; i < count; ++i) {
                method = declaredMethods[i];
                if (this.matches(method, name, parameterTypes)) {
                    return method;
                }
            }

            clazz = clazz.getSuperclass();
        } while (clazz != null);

        throw new NoSuchMethodException("No similar method " + name + " with params " + Arrays.toString(parameterTypes) + " could be found on type " + this.getType() + ".");
    }

    private boolean matches(Method method, String name, Class<?>[] parameterTypes) {
        return method.getName().equals(name) && this.paramsMatch(method.getParameterTypes(), parameterTypes);
    }

    private boolean paramsMatch(Class<?>[] declaredTypes, Class<?>[] actualTypes) {
        if (declaredTypes.length != actualTypes.length) {
            return false;
        } else {
            for (int i = 0; i < actualTypes.length; ++i) {
                // A NullMarker passes against any declared type, primitives included;
                // Method.invoke then decides whether the null is accepted.
                if (actualTypes[i] != NullMarker.class && !wrapPrimitive(declaredTypes[i]).isAssignableFrom(wrapPrimitive(actualTypes[i]))) {
                    return false;
                }
            }

            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    public Reflector2 setField(String name, Object value) throws Exception {
        try {
            Field field = this.findField(name);
            field.setAccessible(true);
            // For a Class wrapper the Class itself is passed as receiver, which Field.set ignores
            // for static fields.
            field.set(this.get(), unwrap(value));
            return this;
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    public Reflector2 getField(String name) {
        try {
            Field field = this.findField(name);
            return wrap(field.get(this.get()));
        } catch (Exception e) {
            return null;
        }
    }

    public Reflector2 invoke(String name) throws Exception {
        return this.invoke(name, new Object[0]);
    }

    public Reflector2 invoke(String name, Object... args) throws Exception {
        // Types come from runtime classes, so the exact lookup succeeds only when each argument's
        // class equals the declared type; an ArrayList passed for a List parameter misses there
        // and is found by findMethod.
        Class<?>[] types = paramTypes(args);

        try {
            Method method = this.getMethod(name, types);
            return invokeMethod(method, this.get(), args);
        } catch (NoSuchMethodException exactNotFound) {
            try {
                Method method = this.findMethod(name, types);
                return invokeMethod(method, this.get(), args);
            } catch (NoSuchMethodException e) {
                throw new Exception(e);
            }
        }
    }

    /**
     * Requires exact parameter types, unlike findMethod, and a miss throws a NoSuchMethodException
     * with no message.
     */
    public Method getMethod(String name, Class<?>[] types) throws NoSuchMethodException {
        Class clazz = getType();

        try {
            return clazz.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            do {
                try {
                    return clazz.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException notDeclared) {
                    clazz = clazz.getSuperclass();
                }
            } while (clazz != null);

            throw new NoSuchMethodException();
        }
    }

    /**
     * Hashing and equality delegate to the wrapped target, so wrappers around equal targets are
     * equal.
     */
    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Reflector2 && this.target.equals(((Reflector2) obj).get());
    }

    @Override
    public String toString() {
        return this.target.toString();
    }

    /**
     * isClass, not target's runtime type, decides whether target is the type itself or an instance
     * of it.
     */
    public Class<?> getType() {
        return this.isClass ? (Class) this.target : this.target.getClass();
    }
}
