<?xml version="1.0" encoding="UTF-8"?>
<!-- A valuation: the values (Defaults/Default, each with the path of the field it is for) that it gives the document it
     was opened from when the user takes them. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="valuation">
			<VBox id="defaults" BorderPanel.Pos="center">
				<Label text="Wertermittlung"/>
				<xsl:for-each select="Defaults/Default">
					<Label text="{@label}: {.}"/>
				</xsl:for-each>
			</VBox>
			<HBox id="buttons" BorderPanel.Pos="south">
				<Button><Action command="cmd_ok" controller="document" name="Übernehmen"/></Button>
				<Button><Action command="cmd_cancel" controller="document" name="Abbrechen"/></Button>
			</HBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
