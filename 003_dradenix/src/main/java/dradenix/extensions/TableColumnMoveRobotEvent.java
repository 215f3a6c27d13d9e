/*
 * Drives a mouse drag on a JTable header so that one column, chosen by index or by header text,
 * ends up at the column index moveTo. execute resolves the source index and then works in steps.
 * getNextIndex picks the farthest column one drag can reach inside the visible area, and the
 * header is scrolled to both columns. getFromPoint and getToPoint give the drag's end points, and
 * a DragRobotEvent performs the drag on the header. Each geometry query runs inside a local
 * SwingWorker's run() and is read back through invokeSimple, so every helper returns a value only
 * after that call completes.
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

public class TableColumnMoveRobotEvent extends RobotEventForScrollable
{
  /**
   * Name under which the event is recorded and under which getFactory builds it again from
   * parameters.
   */
  public static final String EVENT_NAME = "TableColumnMove";

  /**
   * Zero-based source index, or INDEX_NOT_AVAILABLE when the column is found by header text
   * instead.
   */
  private int column;
  /**
   * Header text used to find the column; null whenever a numeric index was given.
   */
  private String columnHeader;
  private int moveTo;

  /**
   * Sentinel marking "no index given". The factory also uses it as the default, so passing column
   * -1 explicitly means the same as omitting it.
   */
  private static final int INDEX_NOT_AVAILABLE = -1;

  /**
   * Generate JTable column move event.
   *
   * @param windowParameter
   * @param fixedClassParameter
   * @param column              the column index to move (zero-oriented).
   * @param moveTo              the destination column index (zero-oriented)
   */
  public TableColumnMoveRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, int column, int moveTo)
  {
    // Uses the default wait of 100 between steps; the overloads taking waitTime let callers change
    // it.
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, 100);
    this.column = column;
    this.columnHeader = null;
    this.moveTo = moveTo;
  }

  public TableColumnMoveRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, int column, int moveTo, int waitTime)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, waitTime);
    this.column = column;
    this.columnHeader = null;
    this.moveTo = moveTo;
  }

  /**
   * Generate JTable column move event.
   *
   * @param windowParameter
   * @param fixedClassParameter
   * @param columnHeader        the column headr to move.
   * @param moveTo              the destination column index (zero-oriented)
   */
  public TableColumnMoveRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, String columnHeader, int moveTo)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, 100);
    this.column = INDEX_NOT_AVAILABLE;
    this.columnHeader = columnHeader;
    this.moveTo = moveTo;
  }

  public TableColumnMoveRobotEvent(WindowParameter windowParameter, FixedClassParameter fixedClassParameter, String columnHeader, int moveTo, int waitTime)
  {
    super(windowParameter, fixedClassParameter.createFinderParameter(JTable.class), true, waitTime);
    this.column = INDEX_NOT_AVAILABLE;
    this.columnHeader = columnHeader;
    this.moveTo = moveTo;
  }

  public TableColumnMoveRobotEvent(JTable targetComponent, int column, int moveTo, int waitTime)
  {
    super(targetComponent, true, waitTime);
    this.column = column;
    this.columnHeader = null;
    this.moveTo = moveTo;
  }

  public TableColumnMoveRobotEvent(JTable targetComponent, String columnHeader, int moveTo, int waitTime)
  {
    super(targetComponent, true, waitTime);
    this.column = INDEX_NOT_AVAILABLE;
    this.columnHeader = columnHeader;
    this.moveTo = moveTo;
  }

  /**
   * Moves the column in several drags when the distance is wider than the viewport. Each pass
   * drags from fromIndex to nextIndex, waits, and carries nextIndex forward as the new fromIndex
   * until it equals moveTo. When the column already sits at moveTo, one drag from and to its own
   * header centre runs before the loop ends.
   */
  protected void execute(Robot robot, Container window, Component targetComponent) throws ExecuteException
  {
    try
    {
      JTable table = (JTable) targetComponent;
      int fromIndex = getColumnHeaderIndex(table);
      JTableHeader tableHeader = TableUtility.getTableHeader(table);

      while(true)
      {
        int nextIndex = fromIndex;
        nextIndex = getNextIndex(table, nextIndex);

        // Scrolls to the target first and the source last, so the source header, where the drag
        // starts, is guaranteed to be in view.
        scrollHorizontally(robot, table, new Integer(nextIndex));
        scrollHorizontally(robot, table, new Integer(fromIndex));

        // Points are read only after scrolling, because header rectangles are in table coordinates
        // and must match the scrolled view.
        Point from = getFromPoint(table, fromIndex);
        Point to = getToPoint(table, fromIndex, nextIndex);

        new DragRobotEvent(
          tableHeader,
          from.x,
          from.y,
          to.x,
          to.y,
          DragRobotEvent.DEFAULT_BUTTON,
          this.waitTime).execute(robot);

        new DelayRobotEvent(this.waitTime).execute(robot); // wait after the column moving event.

        if(nextIndex == moveTo)
        {
          break;
        }

        fromIndex = nextIndex;
      }
    }
    catch(Exception x)
    {
      // Any failure, including a cast or lookup error, is wrapped into an ExecuteException by the
      // base class.
      throwExecuteException(x);
    }
  }

  // Returns the farthest index toward moveTo that one drag can reach within the visible area.
  int getNextIndex(final JTable table, int current) throws ExecuteException
  {
    if(current == moveTo)
    {
      return current;
    }

    class GetNextIndexWorker extends SwingWorker
    {
      private int result;

      protected void run() throws Exception
      {
        JTableHeader header = table.getTableHeader();
        final Rectangle visibleRect = table.getVisibleRect();
        Rectangle currentRect = header.getHeaderRect(current);
        if(current < moveTo) // to right
        {
          int sumOfWidth = currentRect.width / 2;
          for(int i = current + 1; i <= moveTo; i++)
          {
            int nextWidth = header.getHeaderRect(i).width;
            if(sumOfWidth + (nextWidth / 2) > visibleRect.width)
            {
              // Backs off to the last column that still fitted; for the first neighbour this
              // equals current, which is caught below.
              result = i - 1;
              return;
            }
            sumOfWidth += header.getHeaderRect(i).width;
          }
        }
        else // to left
        {
          int sumOfWidth = currentRect.width / 2;
          for(int i = current - 1; i >= moveTo; i--)
          {
            int nextWidth = header.getHeaderRect(i).width;
            if(sumOfWidth + (nextWidth / 2) > visibleRect.width)
            {
              result = i + 1;
              return;
            }
            sumOfWidth += header.getHeaderRect(i).width;
          }
        }
        // The whole distance fits in view, so one drag reaches the destination.
        result = moveTo;
      }

      int getResult() throws ExecuteException
      {
        invokeSimple();
        return result;
      }
    }

    int result = new GetNextIndexWorker().getResult();
    // A result equal to current means even the adjacent column does not fit in the view, so no
    // progress is possible and the loop would never end.
    if(result != current)
    {
      return result;
    }
    else
    {
      throw new ExecuteException("Can't determine the next column index. current=" + current);
    }
  }

  Point getFromPoint(final JTable table, final int fromIndex) throws ExecuteException
  {
    class GetFromPointWorker extends SwingWorker
    {
      private Point result;

      protected void run() throws Exception
      {
        result = getClickPointFromAWTThread(table, fromIndex);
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
   * For a leftward move the target x is the destination's left edge plus half the dragged column's
   * width. For a rightward move it is the destination's right edge minus that half. The dragged
   * column therefore lines up with the destination's outer edge. Example: dragging a column 100
   * wide toward one at x=200 that is 80 wide gives x = 200 + 80 - 50 = 230. y stays in the middle
   * of the dragged header.
   */
  Point getToPoint(final JTable table, final int fromIndex, final int toIndex) throws ExecuteException
  {
    class GetToPointWorker extends SwingWorker
    {
      private Point result;

      protected void run() throws Exception
      {
        JTableHeader header = table.getTableHeader();
        final Rectangle rect = header.getHeaderRect(fromIndex);
        Rectangle toRect = header.getHeaderRect(toIndex);
        if(toIndex < fromIndex)
        {
          result = new Point(toRect.x + (rect.width / 2), rect.y + (rect.height/ 2));
        }
        else if(fromIndex < toIndex)
        {
          result = new Point(toRect.x + toRect.width - (rect.width / 2), rect.y + (rect.height/ 2));
        }
        else
        {
          result = TableColumnMoveRobotEvent.this.getClickPointFromAWTThread(table, fromIndex);
        }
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
   * Returns the centre of the header cell. It makes raw Swing calls, so it is only invoked from
   * the workers' run() methods.
   */
  private Point getClickPointFromAWTThread(JTable table, int fromIndex)
  {
    JTableHeader header = table.getTableHeader();
    final Rectangle rect = header.getHeaderRect(fromIndex);
    return new Point(rect.x + (rect.width / 2), rect.y + (rect.height/ 2));
  }

  /**
   * A numeric index takes priority; otherwise the header text is resolved against the table on
   * every execution.
   */
  int getColumnHeaderIndex(JTable table) throws ExecuteException
  {
    if(column != INDEX_NOT_AVAILABLE)
    {
      return column;
    }

    return TableUtility.getColumnIndex(table, columnHeader);
  }

  /**
   * Both event types scroll only sideways, so a vertical request is rejected outright.
   */
  protected Direction getVertialScrollDirection(Component targetComponent, Object targetValue) throws ExecuteException
  {
    throw new UnsupportedOperationException("JTable header does not scroll vertically.");
  }

  /**
   * Classifies a column by its header centre against the visible rectangle. A centre exactly on
   * the left edge counts as LEFT_SIDE, one exactly on the right edge counts as RIGHT_SIDE, and
   * anything between is in view.
   */
  protected Direction getHorizontalScrollDirection(Component targetComponent, Object targetValue) throws ExecuteException
  {
    final JTable table = (JTable)targetComponent;
    final int columnIndex = ((Integer)targetValue).intValue();

    class GetVertialScrollDirectionWorker extends SwingWorker
    {
      private Direction result;

      protected void run() throws Exception
      {
        Point p = getClickPointFromAWTThread(table, columnIndex);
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
       * This method cannot declare ExecuteException, so failures from invokeSimple surface as an
       * unchecked RuntimeException.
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

  public int getMoveTo()
  {
    return moveTo;
  }

  /**
   * The column is recorded only when an index was given, while columnHeader is always added, even
   * when it is null.
   */
  protected void setUpAttributesWithoutScrollableDescription(AttributeStrings attributeStrings)
  {
    if(column != INDEX_NOT_AVAILABLE)
    {
      attributeStrings.add("column", column);
    }
    attributeStrings.add("columnHeader", columnHeader);
    attributeStrings.add("moveTo", moveTo);
  }

  public String getEventName()
  {
    return EVENT_NAME;
  }

  public static RobotEventFactory.Factory getFactory()
  {
    return new RobotEventFactory.Factory()
    {
      // column defaults to the sentinel; only when it is absent is columnHeader read, so a
      // recording containing both resolves by index. waitTime defaults to 100.
      protected RobotEvent newInstance(FinderMethodSet finderMethodSet, ParameterMap parameters, TestSetting testSetting) throws IllegalArgumentException
      {
        WindowParameter windowParameter = finderMethodSet.createWindowParameter(parameters);
        FixedClassParameter fixedClassParameter = finderMethodSet.createFixedClassParameter(parameters);
        int column = getIntValue("column", parameters, INDEX_NOT_AVAILABLE);
        int moveTo = getIntValue("moveTo", parameters);
        int waitTime = getIntValue("waitTime", parameters, 100);
        if(column != INDEX_NOT_AVAILABLE)
        {
          return new TableColumnMoveRobotEvent(windowParameter, fixedClassParameter, column, moveTo, waitTime);
        }
        else
        {
          String columnHeader = getStringValue("columnHeader", parameters);
          return new TableColumnMoveRobotEvent(windowParameter, fixedClassParameter, columnHeader, moveTo, waitTime);
        }
      }

      protected String getEventName()
      {
        return EVENT_NAME;
      }
    };
  }
}
