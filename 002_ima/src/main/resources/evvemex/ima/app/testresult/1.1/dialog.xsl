<?xml version="1.0" encoding="UTF-8"?>
<!-- The test result page: the test results under ../tariffs (Tariff_testresults), each by its name. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="list_dialog">
			<Tariff_testresults id="documents"/>
			<ScrollBox BorderPanel.Pos="center"><List id="list" model="documents" field="Name"/></ScrollBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
