<?xml version="1.0" encoding="UTF-8"?>
<!-- Das Medizinische: der Patient, seine Angaben, die Medikation und die Laborwerte. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format" xmlns:x="http://informatics.sgam.ch/xChange">
	<xsl:param name="current-date"/>
	<xsl:template match="/">
		<xsl:variable name="p" select="//x:contact[x:medical]"/>
		<xsl:variable name="m" select="$p/x:medical"/>
		<fo:root font-family="Helvetica" font-size="10pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="14pt" font-weight="bold">Medizinisches <xsl:value-of select="concat($p/@firstname, ' ', $p/@lastname, ', ', $p/@birthdate)"/></fo:block>
					<fo:block space-after="12pt">Stand <xsl:value-of select="$current-date"/></fo:block>
					<xsl:for-each select="$m/x:meta">
						<fo:block font-weight="bold" space-before="6pt"><xsl:value-of select="substring-after(@name, 'www.elexis.ch/')"/></fo:block>
						<fo:block linefeed-treatment="preserve"><xsl:value-of select="@value"/></fo:block>
					</xsl:for-each>
					<fo:block font-weight="bold" space-before="12pt">Medikation</fo:block>
					<xsl:for-each select="$m/x:medication">
						<fo:block><xsl:value-of select="concat(@article, ' ', @dosage)"/></fo:block>
					</xsl:for-each>
					<fo:block font-weight="bold" space-before="12pt">Labor</fo:block>
					<xsl:for-each select="$m/x:findings/x:result">
						<xsl:variable name="f" select="../x:finding[x:xid/@id = current()/@findingRef]"/>
						<fo:block><xsl:value-of select="concat($f/@name, ' ', substring(@timestamp, 7, 2), '.', substring(@timestamp, 5, 2), '.', substring(@timestamp, 1, 4), ': ', x:textResult, ' ', $f/@unit, ' (', $f/@normRange, ')')"/></fo:block>
					</xsl:for-each>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
