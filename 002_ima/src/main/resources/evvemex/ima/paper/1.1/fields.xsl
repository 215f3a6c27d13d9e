<?xml version="1.0" encoding="UTF-8"?>
<!-- The fields stylesheet: the document as it is; its fields are those of fields.xml beside it. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>
</xsl:stylesheet>
