/*
 * Shows the end-of-level tally and counts the shared score up to its final value. The constructor
 * derives every figure once: 1000, 5000 and 10000 points per small, medium and large bonus, plus
 * 70000 scaled by the clear percent, and a per-frame step of one twentieth of that bonus total.
 * paint draws the fixed breakdown from these fields and the live score from GameState, while
 * nextScreen drives the count-up. finalScore and bonusTotal stay readable after the screen ends.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends GameEngine
{
	private final int	baseScore;
	private final int	smallBonusCount;
	private final int	mediumBonusCount;
	private final int	largeBonusCount;
	private final int	clearPercent;
	final int			bonusTotal;
	final int			finalScore;
	private int			percentBonus;
	private final int	scoreStep;
	private int			phase;

	ResultScreen(int baseScore, int smallBonusCount, int mediumBonusCount, int largeBonusCount, int clearPercent, Context2 context)
	{
		this.baseScore = baseScore;
		this.smallBonusCount = smallBonusCount;
		this.mediumBonusCount = mediumBonusCount;
		this.largeBonusCount = largeBonusCount;
		this.clearPercent = clearPercent;
		// For example, clearPercent 85 gives 85 * 70000 / 100 = 59500 points.
		this.percentBonus = clearPercent * 70000 / 100;
		this.bonusTotal = smallBonusCount * 1000 + mediumBonusCount * 5000 + largeBonusCount * 10000 + this.percentBonus;
		this.finalScore = baseScore + this.bonusTotal;
		// A bonusTotal of 59500 gives a step of 2975, so the count-up takes about 20 frames. A
		// bonusTotal under 20 gives step 0, and phase 1 then ends only by key.
		this.scoreStep = (this.finalScore - baseScore) / 20;
		// These sprites are released on both exit paths of nextScreen.
		BattleManager.renderer.loadMainSprites(context);
	}

	protected final void paint(Graphics g)
	{
		g.translate(MenuRenderer.offsetX, MenuRenderer.offsetY);
		// Centres the 240-pixel background in the panel; a 264-wide panel gives dx = 12.
		int dx = MenuRenderer.panelWidth - 240 >> 1;
		g.translate(dx, 0);
		g.drawImage(MenuRenderer.backgroundImage, 0, 0, 0);
		g.translate(-dx, 0);

		BattleManager.renderer.drawCounters(g, 0, 6, MenuRenderer.panelWidth);
		BattleManager.renderer.drawCounterDigits(g, 0, MenuRenderer.panelHeight - 6, MenuRenderer.panelWidth);
		BattleManager.renderer.drawStatusBar(g, MenuRenderer.panelWidth >> 1, 48);

		g.translate(dx, 0);

		BattleManager.renderer.drawRightPanel(g, 36, 66, this.baseScore);
		BattleManager.renderer.drawPlayerPanel(g, 36, 114, 2, this.smallBonusCount, this.smallBonusCount * 1000);
		BattleManager.renderer.drawPlayerPanel(g, 36, 144, 0, this.mediumBonusCount, this.mediumBonusCount * 5000);
		BattleManager.renderer.drawPlayerPanel(g, 36, 174, 1, this.largeBonusCount, this.largeBonusCount * 10000);
		BattleManager.renderer.drawLowerPanel(g, 36, 204, this.clearPercent, this.percentBonus);
		// Shows the live score, which nextScreen advances between frames.
		BattleManager.renderer.drawLeftPanel(g, 36, 246, GameState.getScore());

		g.translate(-dx, 0);

		BattleManager.renderer.drawRepeatingStrip(g, 0, 90, 264);
		BattleManager.renderer.drawRepeatingStrip(g, 0, 228, 264);
		g.translate(0, 0);

		g.translate(-MenuRenderer.offsetX, -MenuRenderer.offsetY);
		MenuRenderer.drawPanelFrame(g);
		BattleManager.renderer.drawOkKey(g, MenuRenderer.offsetX, MenuRenderer.offsetY, MenuRenderer.panelWidth, MenuRenderer.panelHeight);
	}

	/**
	 * Phase 0 waits one second, phase 1 counts up the score, phase 2 waits for a key; FIRE or
	 * soft key -6 skips or confirms.
	 */
	protected final GameEngine nextScreen()
	{
		// The clear colour is black (index 0), as in Context2's constructor.
		setClearColor(0);
		setLabels(MenuRenderer.strings[14], "");

		while (GameUtil.isBusy())
		{
			switch (this.phase)
			{
				case 0:
					tick(1000L);
					this.phase = 1;
					break;

				case 1:
					tick(50L);
					if (gameAction == Canvas.FIRE || keyCode == -6)
					{
						// Skipping sets the score straight to finalScore through addScore, so
						// lives for any 100000 boundaries crossed are still granted.
						GameState.addScoreUpTo(this.finalScore);
						this.phase++;
						clearInput();
					}
					else if (GameState.getScore() < this.finalScore)
					{
						GameState.addScore(this.scoreStep);
						if (GameState.getScore() >= this.finalScore)
						{
							// The last step can overshoot, so the score is pinned to finalScore
							// before waiting for the confirming key.
							GameState.setScore(this.finalScore);
							this.phase++;
						}
					}
					break;

				case 2:
					tick(50L);
					if (gameAction == Canvas.FIRE || keyCode == -6)
					{
						clearInput();
						BattleManager.renderer.releaseMainSprites();
						return null;
					}
					break;
			}
		}
		// Reached only when the loop condition fails before phase 2 sees a key.
		BattleManager.renderer.releaseMainSprites();
		return null;
	}
}
