<?xml version="1.0" encoding="UTF-8"?>
<!-- A contract: its name, which the clipboard can fill, its sum insured, the pick lists of its class, supplier and
     product (Sparte, Anbieter, Produkt: document ids), and the overlays of its benefits, its further details and, where
     it has one (Wertermittlung, a document id), its valuation. The fields are bound to the contract (binding), so that
     they show what an action sets in it; choosing a row of a pick list sets that field and stores the contract. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="contract">
			<Label id="title" text="{@description}"/>
			<TextArea id="name" binding="/*/Name"/>
			<Label text="Versicherungssumme"/>
			<TextArea id="sum" binding="/*/Versicherungssumme"/>
			<class_model id="classes"/>
			<supplier_model id="suppliers"/>
			<product_model id="products"/>
			<Label text="Sparte"/>
			<List id="class_list" model="classes" field="Name" binding="/*/Sparte"/>
			<Label text="Anbieter"/>
			<List id="supplier_list" model="suppliers" field="Name" binding="/*/Anbieter"/>
			<Label text="Produkt"/>
			<List id="product_list" model="products" field="Name" binding="/*/Produkt"/>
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
