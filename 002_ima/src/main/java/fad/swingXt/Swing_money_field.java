package fad.swingXt;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A field for an amount of money, in euro with two decimals (1.234,50 €).
 */
public class Swing_money_field extends Swing_numberfield
{
	public Swing_money_field()
	{
		super(NumberFormat.getCurrencyInstance(Locale.GERMANY));
	}
}
