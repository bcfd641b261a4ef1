import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Rules under job 15: applyRouteChoice's route table for every MerlinCanvas.randomSlot, and levelUnlockFlags (1 reachable, 2 locked, 3 done) as saved. */
public class RouteTableTest {
	/** Node N's next nodes on the map: the upper one, then the lower one. */
	private static final int[][] NEXT = {{2, 3}, {4, 5}, {5, 6}, {7, 8}, {8, 9}, {9, 10}};

	@Test
	public void okAndCancelUnlockTheNodeTheRouteDialogNamesAndTheWonNodeIsDone() throws Exception {
		Game.toMainMenu(false);
		Game.pressUntil(Game.FIRE, "Play", () -> MerlinCanvas.screenState != 4);
		Game.waitFor("the briefing", () -> ScreenRenderer.introMode && MerlinCanvas.inputEnabled, 5000);
		Game.press(Game.OK);
		for (int slot = 1; slot <= 18; slot++)
			for (int key : new int[] {Game.OK, Game.BACK}) {
				// The node cycles through 1 to 6 with the slot and the key: slot 1 gives node 3
				// with OK and node 4 with Cancel.
				int node = (2 * slot + (key == Game.OK ? 0 : 1)) % 6 + 1;
				String choice = "slot " + slot + " node " + node + (key == Game.OK ? " OK" : " Cancel");
				// speed-up: the map as after a won level on the node, with this slot's route dialog
				Arrays.fill(MerlinCanvas.levelUnlockFlags, (byte) 2);
				MerlinCanvas.levelUnlockFlags[node - 1] = 1;
				MerlinCanvas.worldIndex = (byte) node;
				MerlinCanvas.randomSlot = slot;
				// A cleared stage makes the map show the slot's route dialog; the choice clears it
				// again, which the wait below relies on.
				Hero.stageCleared = true;
				Game.waitFor("the dialog, " + choice, () -> ScreenRenderer.holdActive && ScreenRenderer.timeUp
						&& MerlinCanvas.inputEnabled, 3000);
				Game.press(key);
				Game.waitFor("the choice, " + choice, () -> !Hero.stageCleared, 1000);
				String dialog = GameText.dialogTexts[slot][0];
				// The text from the key's label up to the next '$' is what that key does.
				String said = dialog.substring(dialog.indexOf(key == Game.OK ? "OK:" : "Cancel:")).split("\\$")[0];
				// Each choice must name exactly one of the two routes.
				assertTrue(choice + ": " + said, said.contains("upper") != said.contains("lower"));
				int next = NEXT[node - 1][said.contains("upper") ? 0 : 1];
				byte[] flags = new byte[10];
				Arrays.fill(flags, (byte) 2);
				// The won node is done (3), the chosen next node reachable (1), and every other
				// node locked (2).
				flags[node - 1] = 3;
				flags[next - 1] = 1;
				assertArrayEquals(choice + ": " + said, flags, MerlinCanvas.levelUnlockFlags);
				assertEquals(choice, next, MerlinCanvas.worldIndex);
			}
		RecordStore save = RecordStore.openRecordStore("MERLIN_SAVEGAME", false);
		// The save must match the flags left by the last choice.
		assertArrayEquals("saved", MerlinCanvas.levelUnlockFlags, save.getRecord(1));
		save.closeRecordStore();
		Game.assertRunning();
	}
}
