<?xml version="1.0" encoding="UTF-8"?>
<!-- A contract: its name, which the clipboard can fill, its sum insured, and the overlays of its benefits, its further
     details and, where it has one (Wertermittlung, a document id), its valuation. The fields are bound to the contract
     (binding), so that they show what an action sets in it. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="contract">
			<Label id="title" text="{@description}"/>
			<TextArea id="name" binding="/*/Name"/>
			<Label text="Versicherungssumme"/>
			<TextArea id="sum" binding="/*/Versicherungssumme"/>
			<FlowPanel id="actions" halign="left" valign="top">
				<Button><Action command="cmd_clipboard" name="Name aus Zwischenablage"><target>/*/Name</target></Action></Button>
				<Button><Action command="cmd_show_insurance_benefits_overlay" name="Leistungen"/></Button>
				<Button><Action command="cmd_show_more_info_overlay" name="Weitere Angaben"/></Button>
				<xsl:if test="string(Wertermittlung)">
					<Button><Action command="cmd_show_valuation_as_overlay" name="Wertermittlung"><id><xsl:value-of select="Wertermittlung"/></id></Action></Button>
				</xsl:if>
			</FlowPanel>
		</VBox>
	</xsl:template>
</xsl:stylesheet>
