/*
 * Holds persistent progress in static fields: the highest unlocked stage, capped at 4, and a best
 * score and best record for each of four levels that the update methods only ever raise. save and
 * load use the same fixed layout of a boolean, a byte, then four pairs of ints, so the two must
 * change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData
{
	private static boolean	enabled;
	private static byte		stage;
	private static int[]	levelScores	= new int[4];
	private static int[]	levelRecords	= new int[4];

	static int getLevelRecord(int level)
	{
		return levelRecords[level];
	}

	static int getLevelScore(int level)
	{
		return levelScores[level];
	}

	/**
	 * level must be 0..3, or the array access throws.
	 */
	static void updateLevelRecord(int level, int value)
	{
		if (levelRecords[level] < value)
			levelRecords[level] = value;
	}

	static void updateLevelScore(int level, int value)
	{
		if (levelScores[level] < value)
			levelScores[level] = value;
	}

	static void setStage(int value)
	{
		if (value > stage)
		{
			stage = (byte) value;
			if (stage > 4)
			{
				stage = 4;
			}
		}
	}

	static int getStage()
	{
		return stage;
	}

	static void save(DataOutputStream out) throws IOException
	{
		out.writeBoolean(enabled);
		out.writeByte(stage);
		for (int i = 0; i < 4; i++)
		{
			out.writeInt(levelScores[i]);
			out.writeInt(levelRecords[i]);
		}
	}

	static void load(DataInputStream in) throws IOException
	{
		enabled = in.readBoolean();
		stage = in.readByte();
		for (int i = 0; i < 4; i++)
		{
			levelScores[i] = in.readInt();
			levelRecords[i] = in.readInt();
		}
	}
}
