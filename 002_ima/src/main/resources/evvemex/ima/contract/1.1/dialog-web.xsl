<?xml version="1.0" encoding="UTF-8"?>
<!-- The web view of an offer: an HTML page with the names of its class (Class) and product (Produkt), both document ids.
     An offer whose class or product cannot be read is not rendered. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<xsl:variable name="class" select="document(concat('db:', Class))/*"/>
		<xsl:variable name="product" select="document(concat('db:', Produkt))/*"/>
		<xsl:if test="$class/self::Error or $product/self::Error">
			<xsl:message terminate="yes">Sparte <xsl:value-of select="Class"/> oder Produkt <xsl:value-of select="Produkt"/> fehlt</xsl:message>
		</xsl:if>
		<html>
			<head><title><xsl:value-of select="@description"/></title></head>
			<body>
				<h1>Angebot</h1>
				<table>
					<tr><th>Sparte</th><td><xsl:value-of select="$class/Name"/></td></tr>
					<tr><th>Produkt</th><td><xsl:value-of select="$product/Name"/></td></tr>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
