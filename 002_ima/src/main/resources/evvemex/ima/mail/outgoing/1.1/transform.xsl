<?xml version="1.0" encoding="UTF-8"?>
<!-- Prepares an outgoing mail: its description is its subject, and the merge tag [Empfänger] in its body becomes its
     receiver. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>
	<xsl:template match="/*">
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<xsl:attribute name="description" select="string(Subject)"/>
			<xsl:apply-templates select="node()"/>
		</xsl:copy>
	</xsl:template>
	<xsl:template match="/*/Body">
		<Body><xsl:value-of select="replace(., '\[Empfänger\]', string(../Receiver))"/></Body>
	</xsl:template>
</xsl:stylesheet>
