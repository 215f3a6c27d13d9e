package fad.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates objects reflectively.
 */
public final class BeanUtil
{
	private static final Logger logger = Logger.getLogger(BeanUtil.class.getName());

	private BeanUtil()
	{
	}

	/**
	 * @return a new instance made by the first public constructor that takes the arguments (a null
	 * argument fits any object parameter, a boxed one its primitive), or null where there is none or
	 * it fails
	 */
	public static <T> T instantiate(Class<T> clazz, Object... args)
	{
		for (Constructor<?> constructor : clazz.getConstructors())
		{
			if (!fits(constructor.getParameterTypes(), args))
				continue;
			try
			{
				return clazz.cast(constructor.newInstance(args));
			}
			catch (ReflectiveOperationException e)
			{
				logger.log(Level.FINE, clazz.getName(), e);
				return null;
			}
		}
		return null;
	}

	private static boolean fits(Class<?>[] types, Object[] args)
	{
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++)
			if (args[i] != null ? !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i])
					: types[i].isPrimitive())
				return false;
		return true;
	}
}
