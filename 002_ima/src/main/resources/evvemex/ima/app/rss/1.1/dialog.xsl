<?xml version="1.0" encoding="UTF-8"?>
<!-- The News page: the news feeds (documents of the entity RSSFeed) in a table, the field of a feed's address that
     "Feed hinzufügen" adds (the page is rendered again when done), and "Abos", the dialog of the feeds and their news. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/*">
		<BorderPanel id="news">
			<FetchRequestDataProvider id="feeds"><entity>RSSFeed</entity></FetchRequestDataProvider>
			<FlowPanel BorderPanel.Pos="north" halign="left">
				<Label text="Adresse"/><TextArea id="feed_url" width="320"/>
				<Button id="add_feed" text="Feed hinzufügen"><Action command="cmd_rss" update="true"><subaction>addFeed</subaction><URL input="feed_url"/></Action></Button>
				<Button id="abos" text="Abos"><Action command="cmd_rss"><subaction>addAbo</subaction></Action></Button>
			</FlowPanel>
			<ScrollBox BorderPanel.Pos="center"><Table id="list" model="feeds"><Column name="URL" title="Adresse"/><Column name="Subscribed" title="Abonniert"/></Table></ScrollBox>
		</BorderPanel>
	</xsl:template>
</xsl:stylesheet>
