package fad.swingXt.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A named list of actions, e.g. a menu: as an action it runs nothing, its entries do. A bar of
 * buttons shows the entry GLUE as space that takes what is left, and GAP as a small space.
 */
public class Swing_action_list extends Swing_action_base implements Collection<Action>
{
	public static final Action GLUE = new AbstractAction("glue")
	{
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		}
	};

	public static final Action GAP = new AbstractAction("gap")
	{
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
		}
	};

	private final List<Action> actions = new ArrayList<>();

	/**
	 * Whether the list's selected action stays enabled; markup clears it for a list that belongs
	 * to a button.
	 */
	public boolean selected_action_enabled = true;

	public void addGlue()
	{
		add(GLUE);
	}

	public void addGap()
	{
		add(GAP);
	}

	@Override
	protected boolean doExecute()
	{
		return false;
	}

	@Override
	public int size()
	{
		return actions.size();
	}

	@Override
	public boolean isEmpty()
	{
		return actions.isEmpty();
	}

	@Override
	public boolean contains(Object action)
	{
		return actions.contains(action);
	}

	@Override
	public Iterator<Action> iterator()
	{
		return actions.iterator();
	}

	@Override
	public Object[] toArray()
	{
		return actions.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array)
	{
		return actions.toArray(array);
	}

	@Override
	public boolean add(Action action)
	{
		return actions.add(action);
	}

	@Override
	public boolean remove(Object action)
	{
		return actions.remove(action);
	}

	@Override
	public boolean containsAll(Collection<?> others)
	{
		return actions.containsAll(others);
	}

	@Override
	public boolean addAll(Collection<? extends Action> others)
	{
		return actions.addAll(others);
	}

	@Override
	public boolean removeAll(Collection<?> others)
	{
		return actions.removeAll(others);
	}

	@Override
	public boolean retainAll(Collection<?> others)
	{
		return actions.retainAll(others);
	}

	@Override
	public void clear()
	{
		actions.clear();
	}
}
