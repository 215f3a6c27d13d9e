<?xml version="1.0" encoding="UTF-8"?>
<!-- The conflicts of the IMA sync: there are none, as no sync runs here. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="overview">
			<Label text="IMASync"/>
			<Label text="Keine Konflikte"/>
		</VBox>
	</xsl:template>
</xsl:stylesheet>
