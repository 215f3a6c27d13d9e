<?xml version="1.0" encoding="UTF-8"?>
<!-- An outgoing mail; one of a bulk mail offers to prepare all the transient mails of its bulk with its template. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="mail">
			<Label id="receiver" text="{Receiver}"/>
			<Label id="subject" text="{Subject}"/>
			<TextArea id="body" text="{Body}"/>
			<xsl:if test="string(Bulk)">
				<Button><Action command="cmd_apply_template_to_bulk_mail" name="Serienmail vorbereiten"><bulk_id><xsl:value-of select="Bulk"/></bulk_id><template_id><xsl:value-of select="Template"/></template_id></Action></Button>
			</xsl:if>
		</VBox>
	</xsl:template>
</xsl:stylesheet>
