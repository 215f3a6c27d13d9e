/*
 * Contract for components with a settable and readable alpha value.
 */
package fad.swingXt;

public interface Transparency_support
{
  public void setAlpha(float alpha);
  public float getAlpha();
}
