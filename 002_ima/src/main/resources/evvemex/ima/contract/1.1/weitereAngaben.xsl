<?xml version="1.0" encoding="UTF-8"?>
<!-- The further details of a contract: its start (Beginn) and how often it is paid (Zahlweise). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="weitereAngaben">
			<VBox id="details" BorderPanel.Pos="center">
				<Label text="Weitere Angaben"/>
				<Label id="beginn" text="Beginn: {Beginn}"/>
				<Label id="zahlweise" text="Zahlweise: {Zahlweise}"/>
			</VBox>
			<HBox id="buttons" BorderPanel.Pos="south">
				<Button><Action command="cmd_ok" controller="document" name="Schließen"/></Button>
			</HBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
