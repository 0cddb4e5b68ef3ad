/*
 * Wraps either a class or an object so that its methods can be called by name, with the method
 * chosen from the runtime types of the arguments. invoke first tries an exact signature through
 * getMethod. If that fails it falls back to findMethod, which accepts boxed and subtype-compatible
 * parameters and lets null arguments match anything. Each call returns a new Reflector around the
 * result, or around the same target for void methods, so calls can be chained and the value read
 * with get(). Reflection failures surface as SdkRuntimeException.
 */
package app.emm;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class Reflector {
	private final Object target;
	/**
	 * This is true only for instances built by wrapClass. A Class passed to wrapObject is treated
	 * as an ordinary object whose type is Class itself.
	 */
	private final boolean isClassRef;

	private Reflector(Class<?> clazz) {
		this.target = clazz;
		this.isClassRef = true;
	}

	private Reflector(Object object) {
		this.target = object;
		this.isClassRef = false;
	}

	public static Reflector forClassName(String className) {
		return wrapClass(forName(className));
	}

	public static Reflector wrapClass(Class<?> clazz) {
		return new Reflector(clazz);
	}

	public static Reflector wrapObject(Object object) {
		return new Reflector(object);
	}

	/**
	 * Public members of public classes are returned untouched. Anything else, such as a private
	 * method or a public method of a non-public class, has its accessible flag set. Null input
	 * returns null.
	 */
	public static <T extends AccessibleObject> T makeAccessible(T o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Member) {
			Member member = (Member) o;
			if (Modifier.isPublic(member.getModifiers())) {
				if (Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
					return o;
				}
			}
		}
		if (!o.isAccessible()) {
			o.setAccessible(true);
		}
		return o;
	}

	/**
	 * For a wrapped class the target is the Class object, which Method.invoke ignores when the
	 * method is static.
	 */
	private static Reflector invokeMethod(Method method, Object object, Object... params) {
		try {
			makeAccessible(method);
			// A void method yields no value, so the original receiver is wrapped again and chained
			// calls stay on the same object.
			if (method.getReturnType() == Void.TYPE) {
				method.invoke(object, params);
				return wrapObject(object);
			} else {
				return wrapObject(method.invoke(object, params));
			}
		} catch (Exception e) {
			throw new SdkRuntimeException(e);
		}
	}

	private static Class<?>[] toClasses(Object... values) {
		if (values == null) {
			return new Class[0];
		}

		Class<?>[] result = new Class[values.length];
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			// Null arguments get the NullType marker because they have no runtime class.
			// paramsMatch treats this marker as fitting any declared type.
			result[i] = value == null ? NullType.class : value.getClass();
		}

		return result;
	}

	private static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (Exception e) {
			throw new SdkRuntimeException(e);
		}
	}

	public static Class<?> box(Class<?> type) {
		if (type == null) {
			return null;
		}
		if (type.isPrimitive()) {
			if (boolean.class == type) {
				return Boolean.class;
			} else if (int.class == type) {
				return Integer.class;
			} else if (long.class == type) {
				return Long.class;
			} else if (short.class == type) {
				return Short.class;
			} else if (byte.class == type) {
				return Byte.class;
			} else if (double.class == type) {
				return Double.class;
			} else if (float.class == type) {
				return Float.class;
			} else if (char.class == type) {
				return Character.class;
			} else if (void.class == type) {
				return Void.class;
			}
		}
		return type;
	}

	/**
	 * Public methods, including inherited ones, are searched first. Then the declared methods of
	 * each class are searched up to Object, which also finds non-public ones. The first match on
	 * name and parameters wins.
	 */
	private Method findMethod(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
		Class<?> type = getType();

		Method[] methods = type.getMethods();
		int length = methods.length;

		int i;
		Method method;
		for (i = 0; i < length; ++i) {
			method = methods[i];
			if (this.matchesMethod(method, name, paramTypes)) {
				return method;
			}
		}

		do {
			methods = type.getDeclaredMethods();
			length = methods.length;

			for (i = 0; i < length; ++i) {
				method = methods[i];
				if (this.matchesMethod(method, name, paramTypes)) {
					return method;
				}
			}

			type = type.getSuperclass();
		} while (type != null);

		throw new NoSuchMethodException(
				"No similar method " + name + " with params " + Arrays.toString(paramTypes) + " could be found on type " + this.getType() + ".");
	}

	private boolean matchesMethod(Method method, String name, Class<?>[] paramTypes) {
		return method.getName().equals(name) && this.paramsMatch(method.getParameterTypes(), paramTypes);
	}

	private boolean paramsMatch(Class<?>[] declaredParams, Class<?>[] actualParams) {
		if (declaredParams.length == actualParams.length) {
			for (int i = 0; i < actualParams.length; ++i) {
				// Both sides are boxed so that primitive and wrapper types compare equal. For
				// example, a parameter declared int accepts an Integer argument because box(int)
				// is Integer.
				if (actualParams[i] != NullType.class && !box(declaredParams[i]).isAssignableFrom(box(actualParams[i]))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public <T> T get() {
		return (T) target;
	}


	private Reflector invokeTarget(Method method, Object... params) {
		Reflector result = invokeMethod(method, target, params);
		return isClassRef && method.getReturnType() == Void.TYPE ? wrapClass((Class<?>) target) : result;
	}

	/**
	 * Argument classes come from runtime values. An Integer argument therefore misses a method
	 * declared with int in the exact lookup, and only the fallback finds it.
	 */
	public Reflector invoke(String methodName, Object... params) {
		Class[] types = toClasses(params);
		try {
			return invokeTarget(getMethod(methodName, types), params);
		} catch (NoSuchMethodException e) {
			// no exact match, fall back to a compatible signature
		}
		try {
			return invokeTarget(this.findMethod(methodName, types), params);
		} catch (NoSuchMethodException e) {
			throw new SdkRuntimeException(e);
		}
	}

	/**
	 * Tries the public lookup, then the declared lookup, on each class in turn, and moves to the
	 * superclass only when both fail. Reaching the top throws a NoSuchMethodException with no
	 * message.
	 */
	public Method getMethod(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
		Class<?> clazz = getType();

		while(true) {
			try {
				return clazz.getMethod(name, paramTypes);
			} catch (NoSuchMethodException e) {
			}

			try {
				return clazz.getDeclaredMethod(name, paramTypes);
			} catch (NoSuchMethodException e) {
				clazz = clazz.getSuperclass();
				if(clazz == null) {
					throw new NoSuchMethodException();
				}
			}
		}
	}

	@Override
	public int hashCode() {
		return this.target.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Reflector && this.target.equals(((Reflector) obj).get());
	}

	@Override
	public String toString() {
		return this.target.toString();
	}

	public Class<?> getType() {
		if (isClassRef) {
			return (Class<?>) target;
		}
		return target.getClass();
	}

	// Placeholder type for null arguments; matches any parameter type
	private static class NullType {
	}
}
