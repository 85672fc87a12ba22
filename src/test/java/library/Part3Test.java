package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import org.junit.Test;

/** Mixer library, part 3 (app.hash25 to app.hash49). */
public class Part3Test {

    @Test
    public void helperMixesRepeatUnderOneSeedAndMoveWithIt() {
        // mixTransformed calls transform.IntTransform.apply, mixWithSeed calls ChecksumMixer2.mixValue.
        app.hash25.HashMixer a = new app.hash25.HashMixer();
        app.hash25.HashMixer b = new app.hash25.HashMixer();
        assertEquals(a.mixTransformed(12345), b.mixTransformed(12345));
        b.seed = a.seed + 1;
        assertNotEquals(a.mixTransformed(12345), b.mixTransformed(12345));

        app.hash46.MixHasher2 c = new app.hash46.MixHasher2();
        app.hash46.MixHasher2 d = new app.hash46.MixHasher2();
        assertEquals(c.mixWithSeed(-77), d.mixWithSeed(-77));
        d.seed = 99;
        assertNotEquals(c.mixWithSeed(-77), d.mixWithSeed(-77));
    }

    @Test
    public void stringHashReadsNullAsEmptyAndOnly64Chars() {
        app.hash49.BitMixer m = new app.hash49.BitMixer();
        assertEquals(m.mixStringWithSeed(null, 5), m.mixStringWithSeed("", 5));
        char[] chars = new char[64];
        Arrays.fill(chars, 'k');
        String s64 = new String(chars);
        assertEquals(m.mixStringWithSeed(s64, 5), m.mixStringWithSeed(s64 + "tail", 5));
    }

    @Test
    public void matrixHashReadsNullAsEmptyAndOnly16By16Cells() {
        app.hash34.Mixer m = new app.hash34.Mixer();
        assertEquals(m.matrixHash(null), m.matrixHash(new int[0][]));
        int[][] big = new int[17][17];
        int[][] crop = new int[16][16];
        for (int i = 0; i < 17; i++) {
            for (int j = 0; j < 17; j++) {
                big[i][j] = i * 31 + j;
                if (i < 16 && j < 16) crop[i][j] = big[i][j];
            }
        }
        assertEquals(m.matrixHash(crop), m.matrixHash(big));
    }

    @Test
    public void countStringsKeysTrimmedWordPlusHexSuffix() {
        app.hash25.HashMixer6 m = new app.hash25.HashMixer6();
        // " a " and null: keys "a" + suffix and "" + suffix, suffix the hex of 0..31, each counted once.
        Map<String, Integer> two = m.countStrings(new String[] {" a ", null});
        assertEquals(2, two.size());
        String[] keys = two.keySet().toArray(new String[0]);
        assertTrue(keys[0], keys[0].matches("a(1?[0-9a-f])"));
        assertTrue(keys[1], keys[1].matches("1?[0-9a-f]"));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(two.values().toArray()));
        // Only the first 32 of 40 entries count.
        String[] forty = new String[40];
        Arrays.fill(forty, "x");
        int total = 0;
        for (int v : m.countStrings(forty).values()) total += v;
        assertEquals(32, total);
    }
}
