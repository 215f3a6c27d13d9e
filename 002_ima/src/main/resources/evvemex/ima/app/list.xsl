<?xml version="1.0" encoding="UTF-8"?>
<!-- The list dialog of a page: a table of the documents of the entity of the page's configuration (the model
     document's root element), each by its description. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="list_dialog">
			<FetchRequestDataProvider id="documents"><entity><xsl:value-of select="name()"/></entity></FetchRequestDataProvider>
			<ScrollBox BorderPanel.Pos="center"><Table id="list" model="documents"><Column name="description" title="Bezeichnung"/></Table></ScrollBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
