<?xml version="1.0" encoding="UTF-8"?>
<!-- The welcome page of the IMA sync: whether the sync is switched on. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<VBox id="ima-sync-welcome">
			<Label text="Willkommen bei IMASync"/>
			<Label id="state" text="{if (Activated = 'true') then 'Die Synchronisation ist eingeschaltet.' else 'Die Synchronisation ist nicht eingeschaltet.'}"/>
		</VBox>
	</xsl:template>
</xsl:stylesheet>
