/*
 * Tries the declared constructors in the order reflection lists them and calls the first one whose
 * parameter types accept the arguments. Each constructor is made accessible first, so non-public
 * ones can be called too.
 */
package fusion.lang;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class Dynamics {
	private Dynamics() {}

	/**
	 * Creates an instance of type through the first constructor whose parameters accept args.
	 */
	public static Object instantiate(Class<?> type, Object... args) {
		for( Constructor<?> constructor : type.getDeclaredConstructors() ) {
			if( accepts(constructor.getParameterTypes(), args) ) {
				try {
					constructor.setAccessible(true);
					return constructor.newInstance(args);
				} catch( InvocationTargetException e ) {
					throw new RuntimeException(e.getCause());
				} catch( ReflectiveOperationException e ) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new IllegalArgumentException("No constructor of " + type.getName() + " takes the given arguments");
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if( types.length != args.length ) return false;
		for( int k = 0; k < types.length; k++ ) {
			// A null argument fits any non-primitive parameter. Otherwise primitive parameter
			// types are boxed before the check, so 5 fits int but not long, because no widening is
			// done.
			if( args[k] == null ? types[k].isPrimitive() : !wrap(types[k]).isInstance(args[k]) ) return false;
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		return MethodType.methodType(type).wrap().returnType();
	}
}
