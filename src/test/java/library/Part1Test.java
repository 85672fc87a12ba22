package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

/** Mixer library part 1 (hashing, hashes, hashing12 to hashing21): helper mixes, caps, a count. */
public class Part1Test {

    @Test
    public void helperMixesFollowTheSeed() {
        // Each helper call was filled in this part and stays inside it.
        hashing17.Mixer3 a = new hashing17.Mixer3();
        hashing17.Mixer3 b = new hashing17.Mixer3();
        assertEquals(a.mixIntPremixed(4242), b.mixIntPremixed(4242));
        b.state = a.state + 1;
        assertNotEquals(a.mixIntPremixed(4242), b.mixIntPremixed(4242));

        hashing19.IntMixer4 c = new hashing19.IntMixer4();
        hashing19.IntMixer4 d = new hashing19.IntMixer4();
        assertEquals(c.chainMix(-77), d.chainMix(-77));
        d.state = c.state ^ 0x100;
        assertNotEquals(c.chainMix(-77), d.chainMix(-77));

        hashing21.HashMixer10 e = new hashing21.HashMixer10();
        hashing21.HashMixer10 f = new hashing21.HashMixer10();
        assertEquals(e.mixWithHelper(9), f.mixWithHelper(9));
        f.seed = e.seed + 3;
        assertNotEquals(e.mixWithHelper(9), f.mixWithHelper(9));
    }

    @Test
    public void textHashReadsNullAsEmptyAndOnly64Characters() {
        hashing.Mixer m = new hashing.Mixer();
        assertEquals("", m.hashToText(null));
        char[] base = new char[64];
        Arrays.fill(base, 'q');
        String prefix = new String(base);
        assertEquals(64, m.hashToText(prefix + "some tail").length());
        assertEquals(m.hashToText(prefix + "some tail"), m.hashToText(prefix + "other"));
        assertNotEquals(m.hashToText(prefix), m.hashToText("r" + prefix.substring(1)));
    }

    @Test
    public void longHashReadsOnly32Elements() {
        hashing.Mixer m = new hashing.Mixer();
        long[] first = new long[40];
        long[] second = new long[40];
        for (int i = 0; i < 40; i++) {
            first[i] = i * 977L;
            second[i] = i < 32 ? i * 977L : -i;
        }
        assertEquals(m.hashLongs(first), m.hashLongs(second));
        second[31] = 1;
        assertNotEquals(m.hashLongs(first), m.hashLongs(second));
    }

    @Test
    public void countTrimmedCountsEqualItemsUnderOneTerm() {
        // seed 530714 = 0x8191A; "a".hashCode() = 97 and " a".hashCode() = 1089 both give shift 1:
        // h3 = rotl(seed, 1) + rotr(seed, 1) = 0x143EC1 (the k loop adds seed >>> 26 = 0).
        // "a":  h2 = 0x143EE1 ^ 0x40 ^ 0xC25A7 = 0x181B06, (0x287D82 ^ 0x8191A ^ h2) & 31 = 0x1e.
        // " a": h2 = 0x143EC1 ^ 0x40 ^ 0xC25A7 = 0x181B26, and the suffix is 0x1e again.
        hashing.Mixer m = new hashing.Mixer();
        assertEquals(Collections.singletonMap("a1e", 3), m.countTrimmed(new String[] {"a", " a", "a"}));
    }
}
