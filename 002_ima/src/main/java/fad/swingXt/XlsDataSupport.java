/*
 * Marks a data source that can export itself as a POI HSSF workbook.
 */
package fad.swingXt;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface XlsDataSupport extends DataSupport // $codepro.audit.disable publicInterface_toString, publicInterface_fieldsInterface
{
	HSSFWorkbook toXls();
}
