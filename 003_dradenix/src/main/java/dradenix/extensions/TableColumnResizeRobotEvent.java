/*
 * Resizes one JTable column, chosen by index or header text, to a target pixel width by dragging
 * the right border of its header. execute scrolls the border into view and takes the start point
 * from the current right edge. The end point is where that edge sits at the target width. A
 * DragController stops the drag once the live width reaches the target, and the measure-and-retry
 * loop repeats up to MAX_RETRY_COUNT attempts. Geometry reads all go through local SwingWorker
 * classes whose results are read after invokeSimple.
 */
package dradenix.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import dradenix.framework.AttributeStrings;
import dradenix.framework.DelayRobotEvent;
import dradenix.framework.ExecuteException;
import dradenix.framework.FinderMethodSet;
import dradenix.framework.FixedClassParameter;
import dradenix.framework.ParameterMap;
import dradenix.framework.RobotEvent;
import dradenix.framework.RobotEventFactory;
import dradenix.framework.SwingWorker;
import dradenix.framework.TestSetting;
import dradenix.framework.WindowParameter;

public class TableColumnResizeRobotEvent extends RobotEventForScrollable
{
  public static final String EVENT_NAME = "TableColumnResize";

  private int column;
  private String columnHeader;
  /**
   * Target width in pixels, compared directly with the header rectangle's width.
   */
  private int width;

  private static final int INDEX_NOT_AVAILABLE = -1;
  /**
   * Caps the number of drag attempts; once it is reached the event ends without error, even if the
   * width is still off.
   */
  private static final int MAX_RETRY_COUNT = 4;

  /**
   * Generate JTable column resize event.
   *
   * @param windowParameter
   * @param fixedClassParameter
   * @param column              the column index to resize (zero-oriented).
   * @param width               the new column width
   */
  public TableColumnResizeRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, int column, int width)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, 100);
    this.column = column;
    this.columnHeader = null;
    this.width = width;
  }

  public TableColumnResizeRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, int column, int width, int waitTime)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, waitTime);
    this.column = column;
    this.columnHeader = null;
    this.width = width;
  }

  /**
   * Generate JTable column resize event.
   *
   * @param windowParameter
   * @param fixedClassParameter
   * @param columnHeader        the column headr to resize.
   * @param width               the new column width
   */
  public TableColumnResizeRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, String columnHeader, int width)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, 100);
    this.column = INDEX_NOT_AVAILABLE;
    this.columnHeader = columnHeader;
    this.width = width;
  }

  public TableColumnResizeRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, String columnHeader, int width, int waitTime)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, waitTime);
    this.column = INDEX_NOT_AVAILABLE;
    this.columnHeader = columnHeader;
    this.width = width;
  }

  public TableColumnResizeRobotEvent(JTable targetComponent, int column, int width, int waitTime)
  {
    super(targetComponent, true, waitTime);
    this.column = column;
    this.columnHeader = null;
    this.width = width;
  }

  public TableColumnResizeRobotEvent(JTable targetComponent, String columnHeader, int width, int waitTime)
  {
    super(targetComponent, true, waitTime);
    this.column = INDEX_NOT_AVAILABLE;
    this.columnHeader = columnHeader;
    this.width = width;
  }

  /**
   * Repeats scroll, drag and measure until the header width equals width exactly or four attempts
   * have run. The direction is decided afresh on each pass, so an overshoot on one attempt is
   * dragged back the other way on the next. Example: current 120, target 80 means shrinking, so
   * the drag stops once the width is at most 80; a result of 78 triggers another attempt that
   * grows the column.
   */
  protected void execute(Robot robot, Container window, Component targetComponent) throws ExecuteException
  {
    try
    {
      JTable table = (JTable) targetComponent;
      int columnHeaderIndex = getColumnHeaderIndex(table);
      int resizedWidth;
      int retryCount = 0;
      while(true)
      {
        scrollHorizontally(robot, table, new Integer(columnHeaderIndex));

        Point from = getFromPoint(table, columnHeaderIndex);
        Point to = getToPoint(table, columnHeaderIndex);

        JTableHeader tableHeader = TableUtility.getTableHeader(table);
        // True when the column must shrink (or already matches). It selects which comparison below
        // counts as having reached the target.
        final boolean isWideShrink = getColumnWidth(table, columnHeaderIndex) >= width;
        DragRobotEvent.DragController dragController = new DragRobotEvent.DragController()
        {
          public boolean stopDragging(DragRobotEvent dragEvent, Component targetComponent) throws ExecuteException
          {
            // Measures the live width during the drag so the drag can stop as soon as the target
            // is met or passed, instead of relying only on the computed end point.
            int w = TableColumnResizeRobotEvent.this.getColumnWidth(table, columnHeaderIndex);

            if(isWideShrink)
            {
              return w <= TableColumnResizeRobotEvent.this.width;
            }
            else
            {
              return w >= TableColumnResizeRobotEvent.this.width;
            }
          }
        };

        new DragRobotEvent(
          tableHeader,
          from.x,
          from.y,
          to.x,
          to.y,
          DragRobotEvent.DEFAULT_BUTTON,
          this.waitTime,
          dragController).execute(robot);

        new DelayRobotEvent(this.waitTime).execute(robot); // wait after the column resizing event.

        // Measured after the delay so the final layout, not a mid-drag value, decides whether to
        // retry.
        resizedWidth = getColumnWidth(table, columnHeaderIndex);
        retryCount++;
        if(resizedWidth == width || retryCount >= MAX_RETRY_COUNT)
        {
          break;
        }
      }
    }
    catch(Exception x)
    {
      throwExecuteException(x);
    }
  }

  int getColumnWidth(final JTable table, final int columnHeaderIndex) throws ExecuteException
  {
    class GetColumnWidthWorker extends SwingWorker
    {
      private int result;

      protected void run() throws Exception
      {
        JTableHeader header = table.getTableHeader();
        Rectangle rect = header.getHeaderRect(columnHeaderIndex);
        result = rect.width;
      }

      int getResult() throws ExecuteException
      {
        invokeSimple();
        return result;
      }
    }

    return new GetColumnWidthWorker().getResult();
  }

  /**
   * Starts at the header's last pixel column, rect.x + rect.width - 1. For a header at x=200 that
   * is 100 wide, that is x=299.
   */
  Point getFromPoint(final JTable table, final int columnHeaderIndex) throws ExecuteException
  {
    class GetFromPointWorker extends SwingWorker
    {
      private Point result;

      protected void run() throws Exception
      {
        result = getClickPointFromAWTThread(table, columnHeaderIndex);
      }

      Point getResult() throws ExecuteException
      {
        invokeSimple();
        return result;
      }
    }

    return new GetFromPointWorker().getResult();
  }

  /**
   * Ends at rect.x + width - 1, where the right edge would sit at the target width. For a target
   * of 150 and rect.x=200, x=349. The height stays in the middle of the header.
   */
  Point getToPoint(final JTable table, final int columnHeaderIndex) throws ExecuteException
  {
    class GetToPointWorker extends SwingWorker
    {
      private Point result;

      protected void run() throws Exception
      {
        JTableHeader header = table.getTableHeader();
        final Rectangle rect = header.getHeaderRect(columnHeaderIndex);
        result = new Point(rect.x + TableColumnResizeRobotEvent.this.width - 1, rect.y + (rect.height/ 2));
      }

      Point getResult() throws ExecuteException
      {
        invokeSimple();
        return result;
      }
    }

    return new GetToPointWorker().getResult();
  }

  /**
   * Returns the header's right border point rather than its centre, because the border is where a
   * resize drag must start. This helper is only called inside worker run() methods.
   */
  private Point getClickPointFromAWTThread(JTable table, int columnHeaderIndex)
  {
    JTableHeader header = table.getTableHeader();
    final Rectangle rect = header.getHeaderRect(columnHeaderIndex);
    return new Point(rect.x + rect.width - 1, rect.y + (rect.height/ 2));
  }

  /**
   * A numeric index wins over header text; the text lookup runs anew on each execution.
   */
  int getColumnHeaderIndex(JTable table) throws ExecuteException
  {
    if(column != INDEX_NOT_AVAILABLE)
    {
      return column;
    }

    return TableUtility.getColumnIndex(table, columnHeader);
  }

  protected Direction getVertialScrollDirection(Component targetComponent, Object targetValue) throws ExecuteException
  {
    throw new UnsupportedOperationException("JTable header does not scroll vertically.");
  }

  /**
   * Uses the right border point, so scrolling brings the resize handle itself into view. A point
   * exactly on the left edge counts as LEFT_SIDE and one exactly on the right edge counts as
   * RIGHT_SIDE.
   */
  protected Direction getHorizontalScrollDirection(Component targetComponent, Object targetValue) throws ExecuteException
  {
    final JTable table = (JTable)targetComponent;
    final int columnHeaderIndex = ((Integer)targetValue).intValue();

    class GetVertialScrollDirectionWorker extends SwingWorker
    {
      private Direction result;

      protected void run() throws Exception
      {
        Point p = getClickPointFromAWTThread(table, columnHeaderIndex);
        Rectangle r = table.getVisibleRect();
        if(r.x >= p.x)
        {
          result = LEFT_SIDE;
          return;
        }

        if(r.x + r.width <= p.x)
        {
          result = RIGHT_SIDE;
          return;
        }

        result = IN_THE_VIEW_AREA;
      }

      /**
       * Wraps invokeSimple failures in RuntimeException because this signature does not allow
       * ExecuteException.
       */
      Direction getResult()
      {
        try
        {
          invokeSimple();
        }
        catch(Exception x)
        {
          throw new RuntimeException(x);
        }
        return result;
      }
    }

    return new GetVertialScrollDirectionWorker().getResult();
  }

  public int getColumn()
  {
    return column;
  }

  public String getColumnHeader()
  {
    return columnHeader;
  }

  public int getWidth()
  {
    return width;
  }

  /**
   * column is recorded only when set; columnHeader is always written, even when null.
   */
  protected void setUpAttributesWithoutScrollableDescription(AttributeStrings attributeStrings)
  {
    if(column != INDEX_NOT_AVAILABLE)
    {
      attributeStrings.add("column", column);
    }
    attributeStrings.add("columnHeader", columnHeader);
    attributeStrings.add("width", width);
  }

  public String getEventName()
  {
    return EVENT_NAME;
  }

  public static RobotEventFactory.Factory getFactory()
  {
    return new RobotEventFactory.Factory()
    {
      // An absent column falls back to the sentinel and selects the header-text constructor.
      // waitTime defaults to 100, and width has no default.
      protected RobotEvent newInstance(FinderMethodSet finderMethodSet, ParameterMap parameters, TestSetting testSetting) throws IllegalArgumentException
      {
        WindowParameter windowParameter = finderMethodSet.createWindowParameter(parameters);
        FixedClassParameter fixedClassParameter = finderMethodSet.createFixedClassParameter(parameters);
        int column = getIntValue("column", parameters, INDEX_NOT_AVAILABLE);
        int width = getIntValue("width", parameters);
        int waitTime = getIntValue("waitTime", parameters, 100);
        if(column != INDEX_NOT_AVAILABLE)
        {
          return new TableColumnResizeRobotEvent(windowParameter, fixedClassParameter, column, width, waitTime);
        }
        else
        {
          String columnHeader = getStringValue("columnHeader", parameters);
          return new TableColumnResizeRobotEvent(windowParameter, fixedClassParameter, columnHeader, width, waitTime);
        }
      }

      protected String getEventName()
      {
        return EVENT_NAME;
      }
    };
  }
}
