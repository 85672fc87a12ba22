package library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.function.IntUnaryOperator;
import org.junit.Test;

/** Part 4 (app.hash50 to app.hash74): helper-based int mixes, a grid hash's caps, a histogram. */
public class Part4Test {

    private static void followsSeed(IntUnaryOperator first, IntUnaryOperator same, IntUnaryOperator reseeded) {
        assertEquals(first.applyAsInt(4242), same.applyAsInt(4242));
        assertNotEquals(first.applyAsInt(4242), reseeded.applyAsInt(4242));
    }

    @Test
    public void helperMixesFollowTheSeed() {
        // app.hash67.Mixer2.twistInt (call renamed), app.hash65.MixHasher2 and app.hash57.KeyHasher (written).
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        m.seed = 1;
        followsSeed(new app.hash60.Mixer2()::mixWithIntHasher, new app.hash60.Mixer2()::mixWithIntHasher, m::mixWithIntHasher);
        app.hash69.MixHasher h = new app.hash69.MixHasher();
        h.seed = 1;
        followsSeed(new app.hash69.MixHasher()::mixInt, new app.hash69.MixHasher()::mixInt, h::mixInt);
        app.hash73.HashMixer5 k = new app.hash73.HashMixer5();
        k.seed = 1;
        followsSeed(new app.hash73.HashMixer5()::mixWithHelper, new app.hash73.HashMixer5()::mixWithHelper, k::mixWithHelper);
    }

    @Test
    public void gridHashReadsNullAsEmptyAndOnly16By16Cells() {
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        assertEquals(m.mixMatrix(new int[0][]), m.mixMatrix(null));
        int[][] grid = new int[16][16];
        int[][] bigger = new int[18][20];
        for (int i = 0; i < 18; i++) {
            for (int j = 0; j < 20; j++) {
                bigger[i][j] = i < 16 && j < 16 ? i * 31 + j : -7;
                if (i < 16 && j < 16) {
                    grid[i][j] = i * 31 + j;
                }
            }
        }
        assertEquals(m.mixMatrix(grid), m.mixMatrix(bigger));
        assertEquals(m.mixMatrix(new int[][] {grid[3]}), m.mixMatrix(new int[][] {null, grid[3]}));
        bigger[15][0]++;
        assertNotEquals(m.mixMatrix(grid), m.mixMatrix(bigger));
    }

    @Test
    public void charHistogramOfAbWorkedOutByHand() {
        // seed 0: 'a' gives x = 99, ends with idx 13 and mask & 3 = 0, so hist[13] += 1; 'b' then
        // gives idx 9 and mask & 3 = 1, so hist[9] += 2.
        app.hash60.Mixer2 m = new app.hash60.Mixer2();
        m.seed = 0;
        int[] expected = new int[14];
        expected[9] = 2;
        expected[13] = 1;
        assertArrayEquals(expected, m.charHistogram("ab"));
        assertArrayEquals(new int[14], m.charHistogram(null));
    }
}
