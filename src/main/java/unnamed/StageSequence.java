package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StageSequence extends GameEngine
{
	private Context2 loadingOverlay;
	private final boolean selectionLocked;

	StageSequence()
	{
		this(false);
	}
	private StageSequence(boolean selectionLocked)
	{
		// selectionLocked is always false, so the first LevelSelectScreen lets the player move the
		// selection.
		this.selectionLocked = false;
	}

	protected final void paint(Graphics g)
	{
		if (this.loadingOverlay != null)
		{
			this.loadingOverlay.paint(g);
		}
	}

	protected final GameEngine nextScreen()
	{
		GameState.reset();
		boolean selectable = !this.selectionLocked;
		while (true)
		{
			BattleManager.stopMusic();
			// The overlay field is set only while the screen is constructed, so paint draws
			// progress during loading and nothing afterwards.
			LevelSelectScreen levelSelect = new LevelSelectScreen(GameState.getLevel(), SaveData.getStage(), selectable, this.loadingOverlay = new ProgressScreen(this, 7, "資源載入中..."));
			this.loadingOverlay = null;
			navigateTo(levelSelect);
			// A result of -1 leaves the loop and returns to the menu.
			if (levelSelect.result == -1)
			{
				break;
			}
			GameState.setLevel(levelSelect.result);
			// Only the first level select screen of a run lets the selection move; later ones offer
			// only the current level.
			selectable = false;
			LevelScene level = new LevelScene(
				this.loadingOverlay = new ProgressScreen(this, HudScreen.getLoadSteps(GameState.getLevel()), "資源載入中..."),
				GameState.getLevel());
			BattleManager.playMusic("stage_0" + (GameState.getLevel() + 1) + ".mid");
			this.loadingOverlay = null;
			navigateTo(level);
			switch (level.result)
			{
				case 0:
				{
					// A level with no events counts as 100 percent cleared.
					int clearPercent = (level.eventCount == 0) ? 100 : (level.kills * 100 / level.eventCount);
					ResultScreen results = new ResultScreen(GameState.getScore(), level.smallBonusCount, level.mediumBonusCount, level.largeBonusCount, clearPercent, this.loadingOverlay = new ProgressScreen(this, 3, "資源載入中..."));
					this.loadingOverlay = null;
					navigateTo(results);
					GameState.setScore(results.finalScore);
					// Progress and records are saved before the level advances, so they use the
					// cleared level's index.
					SaveData.setStage(GameState.getLevel() + 1);
					SaveData.updateLevelRecord(GameState.getLevel(), results.bonusTotal);
					SaveData.updateLevelScore(GameState.getLevel(), clearPercent);
					GameState.incrementLevel();
					MenuRenderer.persistSettings(true);
					// After the fourth level, credits play and the loop ends; otherwise the next
					// level loads.
					if (GameState.isLastLevelCleared())
					{
						CreditsScreen credits = new CreditsScreen(this.loadingOverlay = new ProgressScreen(this, 2, "資源載入中..."), (byte) 0);
						BattleManager.playMusic("7.End.mid", 1);
						this.loadingOverlay = null;
						navigateTo(credits);
						break;
					}
					continue;
				}

				// Results 1 and 2 end the run; any other unhandled result reloads the level.
				case 1:
				case 2:
					break;

				default:
					continue;
			}
			break;
		}

		BattleManager.shutdownLevel();
		BattleManager.playMusic("title.mid");
		return new MenuScreen(1);
	}
}
