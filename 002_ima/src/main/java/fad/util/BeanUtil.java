package fad.util;

import java.lang.reflect.Constructor;

/**
 * Creates objects by reflection.
 */
public final class BeanUtil
{
	private BeanUtil()
	{
	}

	/**
	 * Creates an instance through the first public constructor that takes the arguments.
	 * 
	 * @throws IllegalArgumentException where no constructor takes them or the constructor fails
	 */
	@SuppressWarnings("unchecked")
	public static <T> T instantiate(Class<T> type, Object... arguments)
	{
		for (Constructor<?> constructor : type.getConstructors())
		{
			Class<?>[] parameters = constructor.getParameterTypes();
			if (parameters.length != arguments.length)
				continue;
			boolean fits = true;
			for (int i = 0; i < parameters.length && fits; i++)
				fits = arguments[i] == null ? !parameters[i].isPrimitive() : wrap(parameters[i]).isInstance(arguments[i]);
			if (!fits)
				continue;
			try
			{
				return (T) constructor.newInstance(arguments);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalArgumentException("could not create " + type.getName(), e);
			}
		}
		throw new IllegalArgumentException("no constructor of " + type.getName() + " takes the arguments");
	}

	private static Class<?> wrap(Class<?> type)
	{
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == char.class)
			return Character.class;
		if (type == byte.class)
			return Byte.class;
		return Short.class;
	}
}
