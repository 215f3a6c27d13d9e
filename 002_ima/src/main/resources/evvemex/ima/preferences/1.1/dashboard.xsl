<?xml version="1.0" encoding="UTF-8"?>
<!-- The dashboard: the customers. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="dashboard">
			<Label text="Suche" BorderPanel.Pos="north"/>
			<FetchRequestDataProvider id="customers"><entity>Customer</entity></FetchRequestDataProvider>
			<ScrollBox BorderPanel.Pos="center"><List id="list" model="customers" field="description"/></ScrollBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
