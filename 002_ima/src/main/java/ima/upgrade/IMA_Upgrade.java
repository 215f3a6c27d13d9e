/*
 * Registers every upgrade instance in a static list when it is constructed. The static upgrade
 * method picks the registered upgrades that report required() and whose db_required() matches
 * db_flag. It runs them in registration order and throws IMA_upgrade_error at the first one that
 * returns false.
 */
package ima.upgrade;

import fad.app.impl.Application_advisor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class IMA_Upgrade
{
	public static class IMA_upgrade_error extends Throwable
	{
		private final IMA_Upgrade failed_upgrade;

		public IMA_upgrade_error(Throwable cause, IMA_Upgrade failed_upgrade)
		{
			super(cause);
			this.failed_upgrade = failed_upgrade;
		}

		public IMA_upgrade_error(IMA_Upgrade failed_upgrade)
		{
			super();
			this.failed_upgrade = failed_upgrade;
		}
	}

	/**
	 * Filled only by the constructor, in construction order; nothing removes entries.
	 */
	private static Collection<IMA_Upgrade>	upgrades	= new ArrayList<IMA_Upgrade>();

	protected IMA_Upgrade()
	{
		upgrades.add(this);
	}

	abstract boolean upgrade() throws IMA_upgrade_error;

	/**
	 * Returns whether at least one upgrade ran: two required upgrades leave size at 0, and 0 != 2
	 * gives true; with none, 0 == 0 gives false.
	 */
	public static boolean upgrade(Application_advisor advisor, boolean db_flag)
			throws IMA_upgrade_error
	{
		List<IMA_Upgrade> required_updates = new ArrayList<>();
		for (IMA_Upgrade upgrade : upgrades)
		{
			// All candidates are chosen before any of them runs, so an upgrade that changes
			// another one's required() result does not affect this pass.
			if (false == upgrade.required()) continue;
			if (upgrade.db_required() != db_flag) continue;
			required_updates.add(upgrade);
		}

		int size = required_updates.size();
		for (IMA_Upgrade upgrade : required_updates)
		{
			if (false == upgrade.upgrade()) throw new IMA_upgrade_error(upgrade);
			size -= 1;
		}
		return size != required_updates.size();
	}

	protected abstract boolean required();

	protected abstract boolean db_required();

}
