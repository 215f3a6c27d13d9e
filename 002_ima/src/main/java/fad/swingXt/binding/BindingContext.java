package fad.swingXt.binding;

/**
 * A container whose bound components take their values from it under their binding paths.
 */
public interface BindingContext
{
}
