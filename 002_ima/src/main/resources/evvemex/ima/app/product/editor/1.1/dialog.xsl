<?xml version="1.0" encoding="UTF-8"?>
<!-- The product editor page: the product of the editor (ima.controller.ProductEditor) with its
     parameters, completions, packages and their questions and references, each with a button that
     removes it, and the buttons of the editor's commands. The fields of the product's name and id
     go to "Übernehmen", those of a reference's relation and target to "Verweis hinzufügen". -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="product_editor">
			<FlowPanel BorderPanel.Pos="north" halign="left">
				<Button id="get" text="Holen"><Action command="cmd_producteditor_get"/></Button>
				<Button id="send" text="Senden"><Action command="cmd_producteditor_send"/></Button>
				<Button id="submit" text="Übernehmen"><Action command="cmd_producteditor_submit_changes_on_product"><Name input="product_name"/><id input="product_id"/></Action></Button>
				<Button id="export" text="XML exportieren"><Action command="cmd_producteditor_export"/></Button>
				<Button id="store" text="Als Datei speichern"><Action command="cmd_producteditor_store"/></Button>
			</FlowPanel>
			<ScrollBox BorderPanel.Pos="center"><BorderPanel>
				<VBox id="product" BorderPanel.Pos="north">
					<FlowPanel halign="left"><Label id="name" text="Produkt {Product/Name} ({Product/@id})"/></FlowPanel>
					<FlowPanel halign="left">
						<Label text="Name"/><TextArea id="product_name" width="200" text="{Product/Name}"/>
						<Label text="Id"/><TextArea id="product_id" width="200" text="{Product/@id}"/>
					</FlowPanel>
					<xsl:call-template name="list">
						<xsl:with-param name="title" select="'Parameter'"/>
						<xsl:with-param name="items" select="Product/AssetParameters/AssetParameter"/>
						<xsl:with-param name="kind" select="'asset_parameter'"/>
						<xsl:with-param name="add" select="'Parameter hinzufügen'"/>
					</xsl:call-template>
					<xsl:call-template name="list">
						<xsl:with-param name="title" select="'Ergänzungen'"/>
						<xsl:with-param name="items" select="Product/Completions/Completion"/>
						<xsl:with-param name="kind" select="'completion'"/>
						<xsl:with-param name="add" select="'Ergänzung hinzufügen'"/>
					</xsl:call-template>
					<FlowPanel halign="left"><Label text="Pakete"/></FlowPanel>
					<xsl:for-each select="Product/Packages/Package">
						<xsl:variable name="package" select="position()"/>
						<FlowPanel halign="left">
							<Label text="Paket {$package} {@name}"/>
							<Button id="remove_package_{$package}" text="Entfernen"><Action command="cmd_producteditor_remove_package_from_product"><index><xsl:value-of select="$package"/></index></Action></Button>
							<Button id="add_question_{$package}" text="Frage hinzufügen"><Action command="cmd_producteditor_add_question_to_package"><package><xsl:value-of select="$package"/></package><text>Neue Frage</text></Action></Button>
						</FlowPanel>
						<xsl:for-each select="Question">
							<FlowPanel halign="left">
								<Label text="    {@text}"/>
								<Button id="remove_question_{$package}_{position()}" text="Entfernen"><Action command="cmd_producteditor_remove_question_from_package"><package><xsl:value-of select="$package"/></package><index><xsl:value-of select="position()"/></index></Action></Button>
							</FlowPanel>
						</xsl:for-each>
					</xsl:for-each>
					<FlowPanel halign="left"><Button id="add_package" text="Paket hinzufügen"><Action command="cmd_producteditor_add_package_to_product"/></Button></FlowPanel>
					<xsl:call-template name="list">
						<xsl:with-param name="title" select="'Verweise'"/>
						<xsl:with-param name="items" select="Product/References/Reference"/>
						<xsl:with-param name="kind" select="'reference'"/>
						<xsl:with-param name="add" select="'Verweis hinzufügen'"/>
						<xsl:with-param name="inputs"><Label text="Beziehung"/><TextArea id="reference_relation" width="120"/><Label text="Ziel"/><TextArea id="reference_target" width="240"/></xsl:with-param>
						<xsl:with-param name="parameters"><relation input="reference_relation"/><reference input="reference_target"/></xsl:with-param>
					</xsl:call-template>
				</VBox>
			</BorderPanel></ScrollBox>
		</BorderPanel>
	</xsl:template>

	<!-- A list of the product: each item with a button that removes it, and a button that adds one, after the fields
	     whose texts it takes. -->
	<xsl:template name="list">
		<xsl:param name="title"/>
		<xsl:param name="items"/>
		<xsl:param name="kind"/>
		<xsl:param name="add"/>
		<xsl:param name="inputs"/>
		<xsl:param name="parameters"><name>Neu</name></xsl:param>
		<FlowPanel halign="left"><Label text="{$title}"/></FlowPanel>
		<xsl:for-each select="$items">
			<FlowPanel halign="left">
				<Label text="{string-join((@name, @value, @relation, @id)[string(.)], ' ')}"/>
				<Button id="remove_{$kind}_{position()}" text="Entfernen"><Action command="cmd_producteditor_remove_{$kind}_from_product"><index><xsl:value-of select="position()"/></index></Action></Button>
			</FlowPanel>
		</xsl:for-each>
		<FlowPanel halign="left"><xsl:copy-of select="$inputs"/><Button id="add_{$kind}" text="{$add}"><Action command="cmd_producteditor_add_{$kind}_to_product"><xsl:copy-of select="$parameters"/></Action></Button></FlowPanel>
	</xsl:template>
</xsl:stylesheet>
