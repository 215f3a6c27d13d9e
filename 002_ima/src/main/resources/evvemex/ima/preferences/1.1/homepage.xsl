<?xml version="1.0" encoding="UTF-8"?>
<!-- The home page: the way to the pages of the broker's daily work. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="homepage">
			<Label id="title" text="Übersicht"/>
			<FlowPanel id="pages" halign="left" valign="top">
				<Button><Action command="cmd_show_page" name="Kunden &amp; Kontakte"><id>customersPage</id></Action></Button>
				<Button><Action command="cmd_show_page" name="Verträge"><id>contractsPage</id></Action></Button>
				<Button><Action command="cmd_show_page" name="Angebote"><id>offerPage</id></Action></Button>
				<Button><Action command="cmd_show_page" name="Posteingang"><id>inboxPage</id></Action></Button>
				<Button><Action command="cmd_show_page" name="Wiedervorlagen"><id>followupPage</id></Action></Button>
				<Button><Action command="cmd_show_page" name="Notizen"><id>notePage</id></Action></Button>
				<Button><Action command="cmd_choose_broker_as_overlay" name="Vermittler wählen"/></Button>
			</FlowPanel>
		</VBox>
	</xsl:template>
</xsl:stylesheet>
