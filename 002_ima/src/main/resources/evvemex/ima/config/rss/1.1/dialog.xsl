<?xml version="1.0" encoding="UTF-8"?>
<!-- The dialog of the news feeds (cmd_rss, subaction addAbo): the stored feeds, each with its news and their read state,
     and the buttons of the RSS command for the feed's id or the item's; each renders the dialog again when done. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<Dialog title="Newsfeeds">
			<BorderPanel id="feeds">
				<FlowPanel BorderPanel.Pos="north" halign="left">
					<Button id="refresh" text="Aktualisieren"><Action command="cmd_rss" update="true"><subaction>refresh</subaction><refreshDialog>true</refreshDialog></Action></Button>
				</FlowPanel>
				<ScrollBox BorderPanel.Pos="center"><BorderPanel><VBox BorderPanel.Pos="north">
					<xsl:for-each select="document('db:RSSFeed')/*/*">
						<xsl:variable name="feed" select="position()"/>
						<xsl:variable name="subscribed" select="Subscribed = 'true'"/>
						<FlowPanel halign="left">
							<Label id="feed_{$feed}" text="{(Name[string()], URL)[1]}{if ($subscribed) then ' (abonniert)' else ''}"/>
							<Button id="subscribe_{$feed}" text="{if ($subscribed) then 'Abo beenden' else 'Abonnieren'}"><Action command="cmd_rss" update="true"><subaction>subscribeAbo</subaction><ids><xsl:value-of select="@id"/></ids><subst><xsl:value-of select="not($subscribed)"/></subst></Action></Button>
							<Button id="clear_{$feed}" text="Gelesene entfernen"><Action command="cmd_rss" update="true"><subaction>clearNewsForSources</subaction><source><xsl:value-of select="@id"/></source></Action></Button>
						</FlowPanel>
						<xsl:for-each select="News/Item">
							<FlowPanel halign="left">
								<Label id="news_{$feed}_{position()}" text="    {if (@read = 'true') then 'gelesen' else 'neu'}: {Title}"/>
								<xsl:if test="not(@read = 'true')">
									<Button id="read_{$feed}_{position()}" text="Gelesen"><Action command="cmd_rss" update="true"><subaction>markRead</subaction><ids><xsl:value-of select="@id"/></ids></Action></Button>
								</xsl:if>
							</FlowPanel>
						</xsl:for-each>
					</xsl:for-each>
				</VBox></BorderPanel></ScrollBox>
			</BorderPanel>
		</Dialog>
	</xsl:template>
</xsl:stylesheet>
