/*
 * Writes a one-sheet workbook with Apache POI into a temporary .xls file. It loads the file with
 * the test setting loader into an empty scenario and checks the keys each block produced. A block
 * starts with a TEST_SETTING row naming the setting, optionally followed by a type and key names,
 * and an empty row separates blocks. A block with no type gives key and value rows; LIST gives
 * numbered keys plus a _COUNT; TABLE gives a header array, a two-index cell grid and a _ROWCOUNT.
 */
package dradenix.tools.excel;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import junit.framework.TestCase;
import dradenix.framework.Scenario;
import dradenix.framework.TestSetting;

public class ExcelTestSettingLoaderTest extends TestCase {
	public void testBlocksOfTheSheetBecomeTestSettings() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("settings");
		row(sheet, 0, "TEST_SETTING", "login");
		row(sheet, 1, "user", "alice");
		// A numeric cell holding 8080 is read back as "8080", without a decimal part.
		row(sheet, 2, "port", Double.valueOf(8080));
		// A second block for login adds its list to the same setting as the first block.
		row(sheet, 4, "TEST_SETTING", "login", "LIST", "names");
		row(sheet, 5, "Ann");
		row(sheet, 6, "Bob");
		row(sheet, 8, "TEST_SETTING", "orders", "TABLE", "header", "cell");
		row(sheet, 9, "Item", "Qty");
		row(sheet, 10, "Tea", Double.valueOf(2.5));
		// Cake has one cell, so cell[1][1] comes back as an empty string, the double space in the
		// assertion.
		row(sheet, 11, "Cake");
		row(sheet, 13, "TEST_SETTING", "broken", "GRID");
		File file = File.createTempFile("settings", ".xls");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();

		Scenario scenario = new Scenario();
		try {
			new ExcelTestSettingLoader(scenario, file.getPath()).loadTestSetting("settings");
			// Reaching here would mean the GRID block was accepted.
			fail();
		} catch (ExcelTestSettingLoader.LoaderException x) {
			// a bad block is reported after all the others are loaded
			assertEquals("Unknown type. type=GRID", x.getMessage());
		}
		TestSetting login = scenario.getTestSetting("login");
		assertEquals("alice 8080 Ann Bob 2", get(login, "user") + " " + get(login, "port") + " " + get(login, "names[0]") + " "
				+ get(login, "names[1]") + " " + get(login, "names_COUNT"));
		TestSetting orders = scenario.getTestSetting("orders");
		assertEquals("Item Qty 2 Tea 2.5 Cake  2", get(orders, "header[0]") + " " + get(orders, "header[1]") + " "
				+ get(orders, "header_COUNT") + " " + get(orders, "cell[0][0]") + " " + get(orders, "cell[0][1]") + " "
				+ get(orders, "cell[1][0]") + " " + get(orders, "cell[1][1]") + " " + get(orders, "cell_ROWCOUNT"));
	}

	static String get(TestSetting setting, String key) {
		return setting.getString(key, null, null, false);
	}

	/**
	 * Row numbers are zero based. A Double becomes a numeric cell, and any other value is cast to
	 * String, so only those two types may be passed.
	 */
	static void row(HSSFSheet sheet, int number, Object... values) {
		HSSFRow row = sheet.createRow(number);
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof Double) {
				row.createCell(i).setCellValue(((Double) values[i]).doubleValue());
			} else {
				row.createCell(i).setCellValue((String) values[i]);
			}
		}
	}
}
