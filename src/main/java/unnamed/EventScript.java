package unnamed;

final class EventScript extends TextLoader
{
	CombatStats[] events;

	protected final void setCount(int count)
	{
		this.events = new CombatStats[count];
		for (int i = 0; i < count; i++)
			this.events[i] = new CombatStats();
	}

	/**
	 * Returns false if the keyword's arguments are missing or not integers; the line is logged by
	 * its first word.
	 */
	protected final boolean parseLine(int index, String[] parts)
	{
		try
		{
			// An unrecognised keyword leaves type at its current value, so the line is parsed as
			// whatever type that value selects.
			if (GameUtil.equalsIgnoreCase(parts[0], "stop"))
				events[index].type = 1;
			else if (GameUtil.equalsIgnoreCase(parts[0], "changespeed"))
				events[index].type = 0;
			else if (GameUtil.equalsIgnoreCase(parts[0], "putenemy"))
				events[index].type = 2;
			else if (GameUtil.equalsIgnoreCase(parts[0], "warning"))
				events[index].type = 3;
			// Every event's triggerY is the negated fixed-point value of six times the first argument.
			events[index].triggerY = -FixedMath.toFixed(6 * Integer.parseInt(parts[1].trim()));
			// Case 3 (warning) reads no second argument.
			switch (events[index].type)
			{
				case 0:
					events[index].value = BattleManager.toTicks(FixedMath.toFixed(Integer.parseInt(parts[2].trim())));
					break;

				case 1:
					events[index].value = BattleManager.msToTicks(Integer.parseInt(parts[2].trim()));
					break;

				case 2:
					events[index].value = Integer.parseInt(parts[2].trim());
					break;
			}
		}
		catch (Exception e)
		{
			Logger.log(parts[0] + " error!!");
			return false;
		}
		return true;
	}
}
