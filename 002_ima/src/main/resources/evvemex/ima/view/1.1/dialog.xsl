<?xml version="1.0" encoding="UTF-8"?>
<!-- The page 360 Grad Sicht. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="view"><Label text="360 Grad Sicht"/></VBox>
	</xsl:template>
</xsl:stylesheet>
