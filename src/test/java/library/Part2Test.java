package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.hash.HashEngine;
import app.hash.MixHasher9;
import app.hash14.Mixer;
import app.hash3.HashMixer8;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** Mixer library part 2: helper mixes whose helper call was filled, a grid hash, a count. */
public class Part2Test {

    @Test
    public void helperMixesFollowTheSeed() {
        // MixHasher9.mixInt goes through app.hash.HashMixer7.mix, HashMixer8.scrambleInt through
        // app.hash.HashMixer8.mixInt.
        MixHasher9 a = new MixHasher9();
        MixHasher9 b = new MixHasher9();
        assertEquals(a.mixInt(4242), b.mixInt(4242));
        b.seed = a.seed + 1;
        assertNotEquals(a.mixInt(4242), b.mixInt(4242));
        HashMixer8 c = new HashMixer8();
        HashMixer8 d = new HashMixer8();
        assertEquals(c.scrambleInt(-77), d.scrambleInt(-77));
        d.seed = c.seed ^ 0x55;
        assertNotEquals(c.scrambleInt(-77), d.scrambleInt(-77));
    }

    @Test
    public void gridHashReadsNullAsEmptyAndOnly16By16Cells() {
        Mixer m = new Mixer();
        assertEquals(m.hashMatrix(new int[0][]), m.hashMatrix(null));
        int[][] a = new int[20][20];
        int[][] b = new int[20][20];
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                a[i][j] = i * 20 + j;
                b[i][j] = i < 16 && j < 16 ? a[i][j] : -1;
            }
        }
        assertEquals(m.hashMatrix(a), m.hashMatrix(b));
        b[15][15] = 7;
        assertNotEquals(m.hashMatrix(a), m.hashMatrix(b));
    }

    @Test
    public void countsTrimmedKeysWithTheirSuffixes() {
        // Worked through with seed 0 (no shift, w = u): " a " and "a" both end with suffix 2,
        // null counts as "" with suffix a, and "b" gets suffix 1a.
        HashEngine e = new HashEngine();
        e.seed = 0;
        Map<String, Integer> want = new LinkedHashMap<>();
        want.put("a2", 2);
        want.put("a", 1);
        want.put("b1a", 1);
        assertEquals(want, e.countTrimmedKeysQ(new String[] {" a ", "a", null, "b"}));
    }
}
