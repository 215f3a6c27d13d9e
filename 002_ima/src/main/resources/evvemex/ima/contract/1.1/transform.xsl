<?xml version="1.0" encoding="UTF-8"?>
<!-- A contract's description: "Vertrag", with the name of its product (Produkt, a document id). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>
	<xsl:template match="/*">
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<xsl:attribute name="description" select="normalize-space(string-join(('Vertrag', if (string(Produkt)) then document(concat('db:', Produkt))/*/Name else ()), ' '))"/>
			<xsl:apply-templates select="node()"/>
		</xsl:copy>
	</xsl:template>
</xsl:stylesheet>
