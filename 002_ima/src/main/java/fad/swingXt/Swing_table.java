package fad.swingXt;

import fad.lang.Entities;
import fad.swingXt.binding.data.Data_model;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A table whose data can be handed out as a sheet or as XML: a first row of the column names, then
 * a row for each row of the table, in the table's order. Numbers stay numbers in the sheet, other
 * values are written as their text, empty cells stay empty.
 */
public class Swing_table extends JTable implements XlsDataSupport, XmlDataSupport
{
	private Data_model data_model;

	public Swing_table()
	{
	}

	public Swing_table(TableModel model)
	{
		super(model);
	}

	/**
	 * @return the data model whose records the table shows, null where it shows none
	 */
	public Data_model data_model()
	{
		return data_model;
	}

	public void data_model(Data_model data_model)
	{
		this.data_model = data_model;
	}

	@Override
	public HSSFWorkbook toXls()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		HSSFRow header = sheet.createRow(0);
		for (int column = 0; column < getColumnCount(); column++)
			header.createCell(column).setCellValue(getColumnName(column));
		for (int row = 0; row < getRowCount(); row++)
		{
			HSSFRow cells = sheet.createRow(row + 1);
			for (int column = 0; column < getColumnCount(); column++)
			{
				Object value = getValueAt(row, column);
				if (value instanceof Number)
					cells.createCell(column).setCellValue(((Number) value).doubleValue());
				else if (value != null)
					cells.createCell(column).setCellValue(value.toString());
			}
		}
		return workbook;
	}

	/**
	 * @return &lt;table&gt; with a &lt;row&gt; for each row, which holds a &lt;cell column="name"&gt;
	 *         with the value's text for each column
	 */
	@Override
	public String toXml()
	{
		StringBuilder xml = new StringBuilder("<table>");
		for (int row = 0; row < getRowCount(); row++)
		{
			xml.append("<row>");
			for (int column = 0; column < getColumnCount(); column++)
			{
				Object value = getValueAt(row, column);
				xml.append("<cell column=\"").append(Entities.XML.escape(getColumnName(column))).append("\">")
						.append(value == null ? "" : Entities.XML.escape(value.toString())).append("</cell>");
			}
			xml.append("</row>");
		}
		return xml.append("</table>").toString();
	}
}
