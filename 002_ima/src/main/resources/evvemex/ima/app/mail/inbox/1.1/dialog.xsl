<?xml version="1.0" encoding="UTF-8"?>
<!-- The inbox: the incoming mails by their description, INEX mails among them, which "Post abholen" fetches. Choosing a
     mail (the pick list sets the inbox's Mail to its id) and "Öffnen" show the mail's dialog. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="inbox">
			<Mail_incoming_data_model id="mails"/>
			<FlowPanel id="actions" halign="left" valign="top" BorderPanel.Pos="north">
				<Button><Action command="cmd_inex_get_all" name="Post abholen"/></Button>
				<Button><Action command="cmd_open_as_dialog" name="Öffnen"><id input="mail"/></Action></Button>
			</FlowPanel>
			<ScrollBox BorderPanel.Pos="center"><List id="list" model="mails" field="description" binding="/*/Mail"/></ScrollBox>
			<TextArea id="mail" binding="/*/Mail" BorderPanel.Pos="south"/>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
