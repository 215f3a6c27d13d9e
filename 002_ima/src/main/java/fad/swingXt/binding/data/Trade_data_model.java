package fad.swingXt.binding.data;

import net.evvemex.ida.gui.data.XmlDataModel;

/**
 * The trades (Gewerbe) that business customers are insured for, read from
 * /ima/fixtures/model/trades.xml with the fields @name and @gruppe, as the markup's
 * trade_data_model builds it.
 */
public class Trade_data_model extends XmlDataModel
{
	public Trade_data_model()
	{
		super("/ima/fixtures/model/trades.xml", "@name", "@gruppe");
	}
}
