<?xml version="1.0" encoding="UTF-8"?>
<!-- An incoming INEX mail: its subject, sender and attachments, pick lists of the stored customers, contracts, brokers
     and damages, each setting the mail's selection in Temp, the assignment of its attachments to the selection, and the
     archiving of the assigned mails. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="mail">
			<Label id="subject" text="Betreff: {@description}"/>
			<Label id="sender" text="Absender: {Sender}"/>
			<Label text="Anhänge:"/>
			<xsl:for-each select="Attachments/Attachment">
				<Label text="{Name}"/>
			</xsl:for-each>
			<FetchRequestDataProvider id="customers"><entity>Customer</entity></FetchRequestDataProvider>
			<FetchRequestDataProvider id="contracts"><entity>Contract</entity></FetchRequestDataProvider>
			<FetchRequestDataProvider id="brokers"><entity>Broker</entity></FetchRequestDataProvider>
			<FetchRequestDataProvider id="damages"><entity>Damage</entity></FetchRequestDataProvider>
			<Label text="Kunde"/>
			<ScrollBox><List id="customer" model="customers" field="description" binding="/*/Temp/selected_customer"/></ScrollBox>
			<Label text="Vertrag"/>
			<ScrollBox><List id="contract" model="contracts" field="description" binding="/*/Temp/selected_contract"/></ScrollBox>
			<Label text="Vermittler"/>
			<ScrollBox><List id="broker" model="brokers" field="description" binding="/*/Temp/selected_broker"/></ScrollBox>
			<Label text="Schaden"/>
			<ScrollBox><List id="damage" model="damages" field="description" binding="/*/Temp/selected_damage"/></ScrollBox>
			<FlowPanel id="actions" halign="left" valign="top">
				<Button><Action command="cmd_assign_inex_mail_attachments_to_customer" name="Kunde zuordnen"><mail_id><xsl:value-of select="@id"/></mail_id></Action></Button>
				<Button><Action command="cmd_assign_inex_mail_attachments_to_contract" name="Vertrag zuordnen"><mail_id><xsl:value-of select="@id"/></mail_id></Action></Button>
				<Button><Action command="cmd_assign_inex_mail_attachments_to_broker" name="Vermittler zuordnen"><mail_id><xsl:value-of select="@id"/></mail_id></Action></Button>
				<Button><Action command="cmd_assign_inex_mail_attachments_to_damage" name="Schaden zuordnen"><mail_id><xsl:value-of select="@id"/></mail_id></Action></Button>
				<Button><Action command="cmd_archive_inex_mails" name="Archivieren"/></Button>
			</FlowPanel>
		</VBox>
	</xsl:template>
</xsl:stylesheet>
