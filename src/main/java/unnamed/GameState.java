/*
 * Keeps the running game's progress in static fields shared by every caller. These hold the score,
 * which adds a life per 100000 points, plus lives, continues, a level index capped at 4, rage and
 * energy clamped to 0..5, a capped bonus counter, a 0..1000 power meter mirrored to the HUD, and a
 * short flash countdown. reset starts a whole run, while resetRound clears only the per-round
 * values. The add and try methods report through their return value whether a limit was hit.
 */
package unnamed;

public final class GameState
{
	private static int	score;
	private static int	lives;
	private static int	power;
	private static byte	level;
	private static byte	phase	= 0;
	private static byte	rage;
	private static byte	energy;
	private static byte	bonusCount	= 0;
	private static int	maxBonus;
	private static int	continues;
	private static boolean	powerMode;
	private static int	flashTimer;

	static void reset()
	{
		score = 0;
		level = 0;
		lives = 3;
		power = 0;
		phase = 0;
		bonusCount = 0;
		maxBonus = 4;
		continues = 3;
		energy = 3;
		rage = 0;
		powerMode = false;
		flashTimer = 0;
	}

	static int getLives()
	{
		return lives;
	}

	/**
	 * Returns true only when called with no lives left. From 1 life the count drops to 0 and false
	 * is returned; the next call returns true and keeps lives at 0.
	 */
	static boolean loseLife()
	{
		lives--;
		if (lives < 0)
		{
			lives = 0;
			return true;
		}
		return false;
	}

	static void setLevel(int value)
	{
		// Only the low byte is kept, so values outside -128..127 wrap.
		level = (byte) value;
	}

	static int getLevel()
	{
		return level;
	}

	/**
	 * Caps level at 4 and returns true once it reaches that cap.
	 */
	static boolean incrementLevel()
	{
		level++;
		if (isLastLevelCleared())
		{
			level = 4;
			return true;
		}
		return false;
	}

	static boolean isLastLevelCleared()
	{
		if (level >= 4)
		{
			return true;
		}
		return false;
	}

	static void resetRound()
	{
		phase = 0;
		bonusCount = 0;
		energy = 3;
		rage = 0;
		if (powerMode)
		{
			powerMode = false;
		}
	}

	static boolean isFlashing()
	{
		if (flashTimer > 0)
		{
			return true;
		}
		return false;
	}

	static void startFlash()
	{
		// Three calls to tickFlash end the flash, and tickFlash never takes the counter below 0.
		flashTimer = 3;
	}

	static void tickFlash()
	{
		flashTimer--;
		if (flashTimer < 0)
		{
			flashTimer = 0;
		}
	}

	static int getFlashTimer()
	{
		return flashTimer;
	}

	static void setPowerMode(boolean powerMode)
	{
		GameState.powerMode = powerMode;
	}

	static boolean isPowerMode()
	{
		return powerMode;
	}

	/**
	 * Returns true only when the sum goes past 5; landing exactly on 5 returns false.
	 */
	static boolean addRage(int amount)
	{
		rage += amount;
		if (rage > 5)
		{
			rage = 5;
			return true;
		}
		if (rage < 0)
		{
			rage = 0;
		}
		return false;
	}

	static int getRage()
	{
		return rage;
	}

	static void setPhase(int value)
	{
		phase = (byte) value;
	}

	static int getPhase()
	{
		return phase;
	}

	static int getBonusCount()
	{
		return bonusCount;
	}

	/**
	 * Counts bonuses up to maxBonus, which reset sets to 4. Further calls return false and change
	 * nothing.
	 */
	static boolean tryAddBonus()
	{
		if (bonusCount < maxBonus)
		{
			bonusCount++;
			return true;
		}
		return false;
	}

	static void addEnergy(int amount)
	{
		energy += amount;
		if (energy > 5)
		{
			energy = 5;
		}
		if (energy < 0)
		{
			energy = 0;
		}
	}

	static boolean tryUseEnergy()
	{
		if (energy > 0)
		{
			energy--;
			return true;
		}
		return false;
	}

	static int getEnergy()
	{
		return energy;
	}

	// Grants one extra life for every 100000 points crossed.
	static int addScore(int amount)
	{
		// For example, score 95000 plus 10000 moves from block 0 to block 1, so one life is added
		// and 1 is returned. When no block is crossed the result is -1, and a negative amount
		// never removes lives.
		int oldBlocks = score / 100000;
		int newBlocks = (score += amount) / 100000;
		int blocks = newBlocks - oldBlocks;
		if (blocks > 0)
		{
			lives += blocks;
			return blocks;
		}
		return -1;
	}

	/**
	 * A target below the current score lowers it and grants no lives.
	 */
	static int addScoreUpTo(int target)
	{
		return addScore(target - score);
	}

	static int getScore()
	{
		return score;
	}

	static void setScore(int value)
	{
		score = value;
	}

	static boolean useContinue()
	{
		if (hasContinues())
		{
			continues--;
			// Using a continue sets lives back to 3, whatever the current count.
			lives = 3;
			return true;
		}
		return false;
	}

	static boolean hasContinues()
	{
		if (continues > 0)
		{
			return true;
		}
		return false;
	}

	static int getContinues()
	{
		return continues;
	}

	static int getPower()
	{
		return power;
	}

	/**
	 * In power mode, power changes only when force is true; the HUD is refreshed with the clamped
	 * 0..1000 value.
	 */
	static void addPower(int amount, boolean force)
	{
		if (!force && powerMode)
		{
			return;
		}
		power += amount;
		if (power > 1000)
		{
			power = 1000;
		}
		if (power < 0)
		{
			power = 0;
		}
		BattleManager.hudStyleB.setValue(power);
	}
}
