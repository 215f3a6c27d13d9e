<?xml version="1.0" encoding="UTF-8"?>
<!-- The inbox: a table of the incoming mails by their description, INEX mails among them, which "Post abholen" fetches.
     "Öffnen" shows the dialog of the mail chosen in the table. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="inbox">
			<Mail_incoming_data_model id="mails"/>
			<FlowPanel id="actions" halign="left" valign="top" BorderPanel.Pos="north">
				<Button><Action command="cmd_inex_get_all" name="Post abholen"/></Button>
				<Button><Action command="cmd_open_as_dialog" name="Öffnen"><id input="list"/></Action></Button>
			</FlowPanel>
			<ScrollBox BorderPanel.Pos="center"><Table id="list" model="mails"><Column name="description" title="Betreff"/></Table></ScrollBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
