package kr.co.norvatec.PieceGame;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules puzzle play rests on: the random map, block turns, the clear check, scoring, snapping. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(Game.class, "dp", 1.5f); // BLOCKSIZE() 40, as on a 480x800 screen
		GameTimer.SECOND = 1000;
		PieceGame.score = 0;
	}

	private static int cells(int[][] shape, int v) {
		int n = 0;
		for (int[] row : shape) for (int c : row) if (c == v) n++;
		return n;
	}

	private static int find(int[] parent, int i) {
		return parent[i] == i ? i : find(parent, parent[i]);
	}

	@Test
	public void newLoadMapPlacesEveryBlockConnectedAndCropped() {
		CreateMap cm = new CreateMap();
		for (int n = 3; n <= 8; n++) {
			for (int run = 0; run < 100; run++) {
				cm.NewLoadMap(n);
				int[][] m = cm.getMap();
				assertEquals(n, cm.getBlock().length);
				int all = 0;
				for (int v = 1; v <= n; v++) {
					assertEquals(cells(cm.LoadBlock(v - 1), v), cells(m, v));
					all += cells(m, v);
				}
				assertEquals(m.length * m[0].length, all + cells(m, 0));
				// blocks that touch side by side join one group; all n must end in one
				int[] parent = new int[n + 1];
				for (int v = 0; v <= n; v++) parent[v] = v;
				for (int i = 0; i < m.length; i++)
					for (int j = 0; j < m[0].length; j++) {
						if (m[i][j] == 0) continue;
						if (i + 1 < m.length && m[i + 1][j] != 0) parent[find(parent, m[i][j])] = find(parent, m[i + 1][j]);
						if (j + 1 < m[0].length && m[i][j + 1] != 0) parent[find(parent, m[i][j])] = find(parent, m[i][j + 1]);
					}
				for (int v = 2; v <= n; v++) assertEquals(find(parent, 1), find(parent, v));
				int top = 0, bottom = 0, left = 0, right = 0; // cropped: no empty outer row or column
				for (int[] row : m) {
					left += row[0];
					right += row[row.length - 1];
				}
				for (int j = 0; j < m[0].length; j++) {
					top += m[0][j];
					bottom += m[m.length - 1][j];
				}
				assertTrue(top > 0 && bottom > 0 && left > 0 && right > 0);
			}
		}
	}

	@Test
	public void rotateAndTurningTransformTheShape() {
		Block b = new Block(CreateMap.BLOCK_8, 7); // {{0,8,8,8},{8,0,0,0}}: 2 along x, 4 along y
		b.setY(200);
		b.Rotate(Block.LEFT);
		assertArrayEquals(new int[][] {{8, 0}, {0, 8}, {0, 8}, {0, 8}}, b.shape);
		assertEquals(200 - (2 - 4) * 40, b.getY());
		b.Rotate(Block.RIGHT);
		assertArrayEquals(CreateMap.BLOCK_8, b.shape);
		for (int i = 0; i < 4; i++) b.Rotate(Block.LEFT);
		assertArrayEquals(CreateMap.BLOCK_8, b.shape);
		b.Turning();
		assertArrayEquals(new int[][] {{8, 0, 0, 0}, {0, 8, 8, 8}}, b.shape);
		assertArrayEquals(new int[][] {{0, 8, 8, 8}, {8, 0, 0, 0}}, CreateMap.BLOCK_8);
	}

	/** A 3x3 map covered by BLOCK_1 at cell (0,0) and BLOCK_2 at cell (0,1), centred on 480x800. */
	private static CreateMap twoBlockMap() {
		CreateMap cm = new CreateMap();
		cm.setMap(new int[][] {{1, 1, 2}, {1, 2, 2}, {1, 2, 0}});
		cm.setXY(800, 480); // x 200, y 315
		Block one = new Block(CreateMap.BLOCK_1, 0), two = new Block(CreateMap.BLOCK_2, 1);
		one.setX(200);
		one.setY(315);
		two.setX(200);
		two.setY(355);
		ReflectionHelpers.setField(cm, "block", new Block[] {one, two});
		return cm;
	}

	@Test
	public void clearChkNeedsEveryBlockOnFreeMapCells() {
		CreateMap cm = twoBlockMap();
		assertTrue(Roll.ClearChk(cm));
		Block two = cm.getBlock(1);
		two.setX(160); // a cell left of the map
		assertFalse(Roll.ClearChk(cm));
		two.setX(200);
		two.setY(315); // on top of BLOCK_1
		assertFalse(Roll.ClearChk(cm));
		two.setX(240);
		two.setY(355); // from cell (1,1) its box hangs over the map's bottom right
		assertFalse(Roll.ClearChk(cm));
	}

	@Test
	public void scoreChkAddsTimeTurnAndStageBonuses() {
		Roll roll = new Roll();
		roll.setTurn(12);
		assertEquals(50 * 10 + (30 - 12) * 10 + 100, roll.ScoreChk(0, 50 * 1000));
		PieceGame.score = 0;
		roll.setTurn(80); // no turn bonus at blocks*10 turns or more
		assertEquals(0 + 0 + 2000, roll.ScoreChk(19, 999));
		roll.setTurn(79);
		assertEquals(2000 + 10 + 2000, roll.ScoreChk(19, 0)); // adds to the score already there
	}

	@Test
	public void spottingSnapsToTheNearestCellOnlyInsideTheMap() {
		CreateMap cm = twoBlockMap(); // cells 40 px from (200,315), 3 by 3
		Block b = new Block(CreateMap.BLOCK_5, 4);
		int[][] cases = { // block x, y -> snapped x, y
				{200 + 19, 315 + 40 + 19, 200, 355}, {200 + 20, 315 + 20, 240, 355},
				{200 + 2 * 40 + 19, 315 + 2 * 40 + 19, 280, 395},
				{200 + 2 * 40 + 20, 315, 300, 315}, // x rounds to cell 3: off the map, stays
				{200 - 2 * 40, 315, 120, 315}};
		for (int[] c : cases) {
			b.setX(c[0]);
			b.setY(c[1]);
			cm.Spotting(b);
			assertEquals(c[2], b.getX());
			assertEquals(c[3], b.getY());
		}
	}
}
