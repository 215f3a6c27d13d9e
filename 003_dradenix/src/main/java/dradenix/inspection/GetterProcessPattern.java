package dradenix.inspection;

/**
 * How a GetterProcessor calls its getter: the parameter types, the arguments, and what is made of
 * the result.
 */
public interface GetterProcessPattern {
	Class[] getArgumentType();

	Object[] makeUpArguments(Object argumentSource);

	Object modifyResult(Object argumentSource, Object result);
}
