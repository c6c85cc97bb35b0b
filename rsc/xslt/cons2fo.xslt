<?xml version="1.0" encoding="UTF-8"?>
<!-- Der Verlauf: der Patient, dann jeder Eintrag mit Datum, Verantwortlichem und Text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format" xmlns:x="http://informatics.sgam.ch/xChange">
	<xsl:param name="current-date"/>
	<xsl:template match="/">
		<xsl:variable name="p" select="//x:contact[x:medical]"/>
		<fo:root font-family="Helvetica" font-size="10pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="14pt" font-weight="bold">Verlauf <xsl:value-of select="concat($p/@firstname, ' ', $p/@lastname, ', ', $p/@birthdate)"/></fo:block>
					<fo:block space-after="12pt">Stand <xsl:value-of select="$current-date"/></fo:block>
					<xsl:for-each select="$p/x:medical/x:records/x:record">
						<fo:block font-weight="bold" space-before="6pt"><xsl:value-of select="concat(@date, ' ', @responsible)"/></fo:block>
						<fo:block linefeed-treatment="preserve"><xsl:value-of select="x:text"/></fo:block>
					</xsl:for-each>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
