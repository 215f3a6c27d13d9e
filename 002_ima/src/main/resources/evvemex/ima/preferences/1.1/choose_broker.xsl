<?xml version="1.0" encoding="UTF-8"?>
<!-- The choice of the broker: the stored brokers by name. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="choose_broker">
			<FetchRequestDataProvider id="brokers"><entity>Broker</entity></FetchRequestDataProvider>
			<Label text="Vermittler wählen" BorderPanel.Pos="north"/>
			<ScrollBox BorderPanel.Pos="center"><List id="list" model="brokers" field="Name"/></ScrollBox>
			<HBox id="buttons" BorderPanel.Pos="south">
				<Button><Action command="cmd_ok" controller="document" name="Übernehmen"/></Button>
				<Button><Action command="cmd_cancel" controller="document" name="Abbrechen"/></Button>
			</HBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
