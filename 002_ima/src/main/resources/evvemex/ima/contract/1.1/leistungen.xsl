<?xml version="1.0" encoding="UTF-8"?>
<!-- The benefits of a contract (Leistungen/Leistung). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="leistungen">
			<VBox id="benefits" BorderPanel.Pos="center">
				<Label text="Leistungen"/>
				<xsl:for-each select="Leistungen/Leistung">
					<Label text="{.}"/>
				</xsl:for-each>
			</VBox>
			<HBox id="buttons" BorderPanel.Pos="south">
				<Button><Action command="cmd_ok" controller="document" name="Schließen"/></Button>
			</HBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
