package dradenix.tools.excel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import dradenix.framework.DebugInfo;
import dradenix.framework.Scenario;

/**
 * Reads test settings from an Excel sheet into the Scenario. Blocks are found by scanning for
 * TEST_SETTING marker cells, and each block's data is read from the rows under its marker.
 */
public class ExcelTestSettingLoader {

  public final static String TEST_SETTING_MARK = "TEST_SETTING";
  public static final String LIST_MARK = "LIST";
  public static final String TABLE_MARK = "TABLE";
  public static final String BLANK = "";

  private Scenario scenario;
  private String xlsFilePath;
  private HSSFWorkbook wookbook;

  /**
   * Constructor.
   * @param scenario - {@link Scenario} object.
   * @param xlsFilePath - Excel file path.
   * @throws FileNotFoundException
   * @throws IOException
   */
  public ExcelTestSettingLoader(Scenario scenario, String xlsFilePath)
      throws FileNotFoundException, IOException {

    this.scenario = scenario;
    this.xlsFilePath = xlsFilePath;

    POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(xlsFilePath));
    this.wookbook = new HSSFWorkbook(fs);
  }

  /**
   * Loads every test setting block in the sheet. A block starts with a
   * TEST_SETTING cell followed by the scenario name and an optional type
   * (LIST or TABLE); the data is read from the rows below it.
   * 
   * @param xlsSheet - Sheet name.
   * @throws LoaderException - If it is failure to load test setting and other
   *         system error occur.  
   */
  public void loadTestSetting(String xlsSheet) throws LoaderException {
    HSSFSheet sheet = wookbook.getSheet(xlsSheet);

    @SuppressWarnings("rawtypes")
    Iterator rows = sheet.rowIterator();

    // A failing block does not stop the scan. All later blocks are still loaded, and only the last
    // error is rethrown, so earlier ones appear only in the log.
    LoaderException lastException = null;

    while (rows.hasNext()) {
      HSSFRow row = (HSSFRow) rows.next();

      int  firstCell = row.getFirstCellNum();
      short lastCell = row.getLastCellNum();

      for (int cellNumber = firstCell; cellNumber <= lastCell; cellNumber += 1) {
        HSSFCell cell = row.getCell((short)cellNumber);
        try {
          if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            // A marker may sit in any column, and one row may hold several markers.
            if (TEST_SETTING_MARK.equals(getStringCellValue(cell))) {
              String scenarioName = getStringValue(row, cell, 1, "No scenario name.");
              // The type is optional. A missing or non-string cell two columns right of the marker
              // selects the key/value form.
              String type = getStringValue(row, cell, 2, null);
              if (type == null) {
                loadGeneralTestSetting(sheet, row, cell, scenarioName);
              }
              else if (LIST_MARK.equals(type)) {
                loadListTestSetting(sheet, row, cell, scenarioName);
              }
              else if (TABLE_MARK.equals(type)) {
                loadTableTestSetting(sheet, row, cell, scenarioName);
              }
              else {
                throw new LoaderException(new StringBuffer()
                  .append("Unknown type. type=").append(type).toString()
                );
              }
            }
          }
        }
        catch(LoaderException x) {
          // Just log the exeception without rethrow so that load other test settings. 
          DebugInfo.info(new StringBuffer()
            .append(x.getMessage()).append(", file=").append(this.xlsFilePath)
            .append(", sheet=").append(xlsSheet)
            .toString()
          );
          lastException = x;
        }
      }
    }

    if (lastException != null) {
      throw lastException;
    }
  }

  void loadGeneralTestSetting(HSSFSheet sheet, HSSFRow row, HSSFCell cell,
      String scenarioName) {

    // Keys are read from the marker's column and values from the next column, starting one row
    // down. The first row without a readable key ends the block.
    int rowNumber = row.getRowNum() + 1;
    int column = cell.getCellNum();

    String key = getStringValue(sheet, rowNumber, column);
    while (key != null) {
      String value = getStringValue(sheet, rowNumber, column + 1);
      // A missing value is stored as "" so that the key is still defined.
      if (value == null) {
        value = "";
      }

      scenario.setTestSetting(scenarioName, key, value);
      DebugInfo.info(new StringBuffer()
        .append("Loading test setting. scenario=").append(scenarioName)
        .append(", key=").append(key).append(", value=").append(value)
        .toString()
      );

      rowNumber += 1;
      key = getStringValue(sheet, rowNumber, column);
    }
  }

  void loadListTestSetting(HSSFSheet sheet, HSSFRow row, HSSFCell cell, String scenarioName)
    throws LoaderException {
  
    // The key name sits three columns right of the marker. With values A, B, C below the marker
    // you get key[0..2] and key_COUNT=3. A list with no values still sets key_COUNT=0.
    String key = getStringValue(row, cell, 3, "Can't find key for LIST data.");
  
    int rowNumber = row.getRowNum() + 1;
    int column = cell.getCellNum();
  
    String value = getStringValue(sheet, rowNumber, column);
    int index = 0;
    while (value != null) {
      String keyAt = new StringBuffer().append(key).append("[")
          .append(index).append("]").toString(); 
      scenario.setTestSetting(scenarioName, keyAt, value);
  
      DebugInfo.info(new StringBuffer()
        .append("Loading list value. scenario=").append(scenarioName)
        .append(", key=").append(keyAt).append(", value=").append(value)
        .toString());
  
      index += 1;
      value = getStringValue(sheet, rowNumber + index, column);
    }
  
    String keyCount = new StringBuffer().append(key).append("_COUNT").toString();
    scenario.setTestSetting(scenarioName, keyCount, index);
  
    DebugInfo.info(new StringBuffer()
      .append("Loading list value. scenario=").append(scenarioName)
      .append(", keyCount=").append(keyCount).append(", value=").append(index)
      .toString());
  }

  void loadTableTestSetting(HSSFSheet sheet, HSSFRow row, HSSFCell cell, String scenarioName)
    throws LoaderException {
  
    // The header key is at offset 3 and the data key at offset 4. Both are required.
    String headerKey = getStringValue(row, cell, 3, "Can't find header key for TABLE data.");
    String key = getStringValue(row, cell, 4, "Can't find key for TABLE data.");

    int rowNumber = row.getRowNum() + 1;
    int column = cell.getCellNum();
  
    /* Load header data */
    String headerValue = getStringValue(sheet, rowNumber, column);
    int headeCol = 0;
    while(headerValue != null) {
      String headerAt = new StringBuffer().append(headerKey).append("[")
          .append(headeCol).append("]").toString(); 
      scenario.setTestSetting(scenarioName, headerAt, headerValue);
  
      DebugInfo.info(new StringBuffer()
        .append("Loading table header. scenario=").append(scenarioName)
        .append(", headerKey=").append(headerAt).append(", value=").append(headerValue)
        .toString());

      headeCol += 1;
      headerValue = getStringValue(sheet, rowNumber, column + headeCol);
    }
  
    String headerCount = new StringBuffer().append(headerKey).append("_COUNT").toString();
    scenario.setTestSetting(scenarioName, headerCount, headeCol);
  
    DebugInfo.info(new StringBuffer()
      .append("Loading table header. scenario=").append(scenarioName)
      .append(", headerCount=").append(headerCount).append(", value=").append(headeCol)
      .toString());

    /* Load value data */
    rowNumber += 1;
    // Data rows start two rows below the marker. With 2 header cells and 3 data rows you get
    // headerKey_COUNT=2, key[0][0] through key[2][1], and key_ROWCOUNT=3.
    int index = 0;
    String value = getStringValue(sheet, rowNumber, column);
    while(value != null) {
      String keyAt = new StringBuffer().append(key)
				.append("[").append(index).append("][").append(0).append("]").toString();
      scenario.setTestSetting(scenarioName, keyAt, value);
      DebugInfo.info(new StringBuffer()
			  .append("Loading table value. scenario=").append(scenarioName)
			  .append(", key=").append(keyAt).append(", value=").append(value)
			  .toString());

			// Header cells past the first one fix the width. Cells beyond the header count are
			// ignored, and missing cells in a data row are stored as "". Only the first column
			// decides whether the row exists.
			for (int columnOffset = 1; columnOffset < headeCol; columnOffset++) {
	      value = getStringValue(sheet, rowNumber + index, column + columnOffset);
	      keyAt = new StringBuffer().append(key)
	        .append("[").append(index).append("][").append(columnOffset).append("]").toString();
	      if (value == null)
	        value = "";
	
	      scenario.setTestSetting(scenarioName, keyAt, value);
				DebugInfo.info(new StringBuffer()
				  .append("Loading table value. scenario=").append(scenarioName)
				  .append(", key=").append(keyAt).append(", value=").append(value)
				  .toString());
			}

			index += 1;
      value = getStringValue(sheet, rowNumber + index, column);
    }

    String rowCount = new StringBuffer().append(key).append("_ROWCOUNT").toString();
    scenario.setTestSetting(scenarioName, rowCount, index);

    DebugInfo.info(new StringBuffer()
      .append("Loading table header. scenario=").append(scenarioName)
      .append(", rowCount=").append(rowCount).append(", value=").append(index)
      .toString());
  }

  HSSFSheet getExcelSheet(String xlsFilePath, String xlsSheet)
    throws FileNotFoundException, IOException {

    POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(xlsFilePath));
    HSSFWorkbook workbook = new HSSFWorkbook(fs);
    return workbook.getSheet(xlsSheet);
  }

  /**
   * Get the string value. 
   *
   * @param row {@link HSSFRow} object.
   * @param cell {@link HSSFCell} object.
   * @param rowOffset - The column offset of the column that you want to get the string value.
   * @param errorMessage - The error message for {@link LoaderException} if any error occur.
   * If the errorMessage is null then doesn't throw {@link LoaderException}.
   *
   * @return The string if success, null if failure to get the value.
   *
   * @throws LoaderException - If it is failure to load test setting and other
   *         system error occur.  
   */
  private String getStringValue(HSSFRow row, HSSFCell cell, int rowOffset, String errorMessage)
    throws LoaderException {

    // Despite its name, the offset counts columns along the marker's row. The target cell must be
    // a string cell, so a numeric value there is treated as missing.
    int targetCellNumber = cell.getCellNum() + rowOffset;
    HSSFCell scenarioCell = row.getCell((short)targetCellNumber);

    if (scenarioCell == null || scenarioCell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
      if (errorMessage != null) {
        throw new LoaderException(errorMessage, row, cell);
      }
      else {
        return null;
      }
    }

    // A cell holding only spaces trims to "" and is returned rather than treated as missing.
    String result = getStringCellValue(scenarioCell);
    if (result == null) {
      if (errorMessage != null) {
        throw new LoaderException(errorMessage, row, cell);
      }
      else {
        return null;
      }
    }

    return result;
  }

  /**
   * Get the cell value on the specified cell in string.
   *
   * @param sheet - {@link HSSFSheet} object.
   * @param rowNumber - Row number. (first row is 0).
   * @param columnNumber - Column number. (A is 0).
   *
   * @return The value as string, or null if the cell is missing or of another type.
   */
  private String getStringValue(HSSFSheet sheet, int rowNumber, int columnNumber) {
    HSSFCell cell = getCell(sheet, rowNumber, columnNumber);
    if (cell == null) {
      return null;
    }

    String value = null;
    // Formula, blank and error cells yield null, which callers treat as the end of a block.
    switch (cell.getCellType()) {

    case HSSFCell.CELL_TYPE_STRING:
      value = getStringCellValue(cell);
      break;

    case HSSFCell.CELL_TYPE_NUMERIC:
      double numericValue = cell.getNumericCellValue();
      // Date cells are rendered with a default-locale DateFormat chosen from the cell's pattern,
      // not with the pattern itself.
      if (HSSFDateUtil.isCellDateFormatted(cell)) {
        Date date = HSSFDateUtil.getJavaDate(numericValue);
        HSSFCellStyle style = cell.getCellStyle();
        value = getStyledDateString(date, style);
      }
      else {
        // Whole numbers are printed without ".0", so 3.0 becomes "3" and 2.5 stays "2.5". Values
        // outside the int range fail this test after the cast saturates, so 3e9 becomes "3.0E9".
        if ((int)numericValue == numericValue) {
          value = Integer.toString((int)numericValue);
        }
        else {
          value = Double.toString(numericValue);
        }
      }
      break;

    case HSSFCell.CELL_TYPE_BOOLEAN:
      value = Boolean.toString(cell.getBooleanCellValue());
      break;
    }

    return value;
  }

  /**
   * Get the trimmed string value in the specified cell.
   *
   * @param cell - {@link HSSFCell} object that must be CELL_TYPE_STRING.
   */
  private String getStringCellValue(HSSFCell cell) {
    return cell.getStringCellValue().trim();
  }

  private String getStyledDateString(Date date, HSSFCellStyle style) {
    DateFormat format = getDateFormat(style);
    return format.format(date);
  }

  /**
   * Check out the date format of the style and create a DateFormat instance:
   * date-time if the format has date (d, y) and time (h, s) parts, time if it
   * has only time parts, otherwise date.
   *
   * @param style
   */
  private DateFormat getDateFormat(HSSFCellStyle style) {
    // Built-in formats are checked first, then the workbook's custom formats. The
    // IllegalArgumentException is unchecked, so loadTestSetting does not catch it and the whole
    // load stops.
    String format = HSSFDataFormat.getBuiltinFormat(style.getDataFormat());
    if (format == null) {
      HSSFDataFormat dataFormat = wookbook.createDataFormat();
      format = dataFormat.getFormat(style.getDataFormat());
      if (format == null) {
        throw new IllegalArgumentException("Can't find format for style index="
            + style.getDataFormat());
      }
    }

    boolean isDateFormat = false;
    // These are plain substring tests. A pattern with neither date nor time letters falls through
    // to a date-only format.
    if (format.indexOf("d") >= 0 || format.indexOf("y") >= 0) {
      isDateFormat = true;
    }

    boolean isTimeFormat = false;
    if (format.indexOf("h") >= 0 || format.indexOf("s") >= 0) {
      isTimeFormat = true;
    }

    if (isDateFormat && isTimeFormat) {
      return SimpleDateFormat.getDateTimeInstance();
    }
    else if (isTimeFormat) {
      return SimpleDateFormat.getTimeInstance();
    }
    else {
      return SimpleDateFormat.getDateInstance();
    }
  }

  private HSSFCell getCell(HSSFSheet sheet, int rowNumber, int columnNumber) {
    HSSFRow row = sheet.getRow(rowNumber);
    if (row == null) {
      return null;
    }

    return row.getCell((short)columnNumber);
  }

  public static class LoaderException extends Exception {
    private static final long serialVersionUID = 7097014888453276120L;

    public LoaderException(String message) {
      super(message);
    }

    public LoaderException(String message, HSSFRow row, HSSFCell cell) {
      super(new StringBuffer()
        .append(message).append(getCellInformation(row, cell)).toString());
    }

    static String getCellInformation(HSSFRow row, HSSFCell cell) {
      // Indexes are converted to 1-based R1C1 form, so row 0 and cell 2 give " at R1C3". The
      // position is that of the marker cell, not of the cell that was missing.
      int rowNumber = row.getRowNum() + 1;
      int cellNumber = cell.getCellNum() + 1;
      return new StringBuffer()
        .append(" at R").append(rowNumber)
        .append("C").append(cellNumber)
        .append("")
        .toString();
    }
  }
}
