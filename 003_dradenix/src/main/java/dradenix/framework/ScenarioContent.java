package dradenix.framework;

/**
 * One entry of a scenario: a robot event or a controller holding further entries.
 */
public interface ScenarioContent {
	/**
	 * Returns the XML of this entry. Attributes equal to the default parameters are left out.
	 * @param defaultParameters the scenario's defaults, may be null
	 * @param indent prefix of the element
	 */
	String getXMLContents(ParameterMap defaultParameters, String indent);
}
