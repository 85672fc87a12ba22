package app.hash15;

import hashing15.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Input strings and arrays are capped to a fixed length before mixing.
 */
public final class Mixer {

    /**
     * Every method reads this field at call time, so reassigning it changes all later results.
     * Outputs repeat only for equal seed and input. All int arithmetic wraps modulo 2^32 and the
     * results depend on that wrapping.
     */
    public int seed = 745443;
    public final long salt;

    public Mixer() {
        salt = 415678638L;
    }

    /**
     * Output position i depends only on seed and chars 0..i, so the digest of "ab" is a prefix of
     * the digest of "abc".
     */
    public String digestForward(String s) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x18C6C111;
        int rolling = 0x18C6C101 + 16;
        if (s == null) s = "";
        // Only the first 64 chars are mixed, so the output length is min(length, 64). A null input
        // is treated as empty.
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char c = s.charAt(i);
            parts[0] = seed * state;
            parts[1] = Integer.highestOneBit(rolling) ^ mask;
            parts[2] = state << (mask & 31);
            parts[3] = rolling - c;
            for (int k = 0; k < 4; k++) {
                state = state - ((parts[k] + rolling) * 469 - ((state | state) ^ (state & 0x3A9)));
            }
            rolling = (rolling + rolling) * 767 + (rolling ^ Integer.reverse(mask));
            int tmp = (state ^ ((mask) * c + ((seed) + mask) * 371));
            mask = mask - (tmp + c);
            int gate = (rolling * rolling) & 0x3;
            switch (gate) {
                case 0:
                    rolling = rolling - ((rolling - mask) ^ (c * rolling));
                    break;
                case 1:
                    rolling = ((mask + tmp) * 837) ^ rolling;
                    break;
                case 2:
                    mask = (rolling * mask) + ((mask + c) * 543);
                    break;
                default:
                    mask = mask - (c + mask - Integer.rotateRight(rolling, tmp & 31));
                    break;
            }
            state = tmp - (tmp >>> (rolling & 31));
            // Masking to 63 and adding 32 keeps every char in 32..95: a masked 0 gives a space and
            // 63 gives '_'.
            int codePoint = 32 + (((state ^ (Integer.rotateLeft(rolling, 20) - mask)) & 63));
            out.append((char) codePoint);
        }
        return out.toString();
    }

    /**
     * Chars are consumed from the end, so unlike digestForward the output for "ab" is in general
     * not a prefix of the output for "abc".
     */
    public String digestReverse(String s) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x18C6C27F;
        int rolling = 0x18C6C27F;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards. For a 100-char string the first char mixed is
            // index 63, and indexes 64 to 99 never contribute.
            char c = s.charAt((limit - 1) - i);
            int mixed = (mask ^ Integer.reverseBytes(mask)) + Integer.rotateLeft(mask, mask & 0x1F);
            mask = mask - mixed;
            int scaled = state ^ Integer.highestOneBit(c);
            for (int k = 1; k > 0; k--) {
                mask = mask + (scaled + scaled);
                rolling = rolling + (rolling >>> ((k - 1) & 31)) + (rolling >> (rolling & 31));
            }
            state = mask ^ c;
            int codePoint = 32 + (((Integer.rotateLeft(rolling, 15) ^ state ^ mask) & 63));
            out.append((char) codePoint);
        }
        return out.toString();
    }

    /**
     * One long per element, at most 32. Each entry depends on seed and on elements 0..i.
     */
    public long[] mixLongs(int[] ints) {
        int state = seed;
        int invert = Integer.reverse(state) ^ 0x18C6C2AF;
        int accum = 0x18C6C2AF;
        if (ints == null) ints = new int[0];
        // Elements past index 31 are ignored.
        int limit = Math.min(ints.length, 32);
        long[] out = new long[limit];
        long shadow = 0;

        for (int i = 0; i < limit; i++) {
            int side = ints[i];
            int phase = (state + side) & 3;
            switch (phase) {
                case 0:
                    invert = invert ^ ((invert + state) * 277);
                    break;
                case 1:
                    invert = invert + ((invert | state) ^ (invert & 0x2D1));
                    break;
                case 2:
                    state = state + (accum ^ invert);
                    break;
                case 3:
                    invert = ((invert << (seed & 31)) - (accum ^ state));
                    break;
                default:
                    state = state - ((state * seed));
                    break;
            }
            for (int k = 0; k < 4; k++) {
                if (((accum | state) ^ (accum & 0x394)) == invert) {
                    accum = accum + ((accum | side) ^ (accum & 0x1A2)) + (state * invert);
                } else {
                    accum = accum - ((invert ^ state) ^ (((seed + accum) * 73)));
                }
            }
            int curve = (invert & 0x36B) ^ (invert | accum);
            accum = accum + (curve ^ accum);
            // The multiply happens before ^, so only (state + accum) is scaled by 779.
            invert = curve ^ (state + accum) * 779;
            // The low word is masked with 0xFFFFFFFFL so a negative int does not sign-extend over
            // the high 32 bits. Without the mask, accum = -1 would flip every bit of the high
            // word.
            long fused = ((long) (Integer.rotateLeft(accum, 4) ^ state ^ invert) << 32) ^ (accum & 0xFFFFFFFFL);
            // shadow carries over, so out[i] is the XOR of every fused value up to i. Changing one
            // input element alters that entry and all later ones.
            shadow = shadow ^ fused;
            out[i] = shadow;
        }
        return out;
    }

    public int mixInt(int x) {
        int local = (seed ^ x);
        int counter = Integer.reverse(local) ^ 0x18C6C2B3;
        int lens = 0x18C6C293 + 32;
        int key = (lens - ((local | local) ^ (local & 0x37C)));
        // counter ^ (counter ^ seed) cancels to seed for any counter, so weight starts equal to
        // seed.
        int weight = counter ^ (counter ^ seed);
        int op = ((key - weight) & 3);
        switch (op) {
            case 0:
                key = x * weight - (local + local);
                break;
            case 1:
                local = local + (key);
                break;
            case 2:
                weight = weight ^ ((key ^ seed) + Integer.rotateRight(weight, key & 31));
                break;
            default:
                local = local + (Integer.reverse(seed) ^ local);
                break;
        }
        int coil = key - (weight + key) * 303;
        return Integer.reverseBytes(local) ^ local ^ weight
                ^ (local ^ Integer.rotateLeft(Integer.rotateRight(coil, local & 31) ^ coil, 8));
    }

    /**
     * Returns the mixed values of the first 32 elements in sorted order, not the source values, so
     * positions in src cannot be recovered.
     */
    public int[] sortMixed(int[] src, boolean descending) {
        int local = seed;
        int mix = Integer.reverse(local) ^ 0x18C6C323;
        int buffer = 0x18C6C323;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            mix = Integer.rotateRight(local, mix & 31);
            int spread = mix - local;
            buffer = Integer.rotateLeft(buffer, v & 31) - ((seed | mix) ^ (mix & 0x9A));
            Integer.highestOneBit(spread);
            // Each pass sets mix to mix - (mix - buffer), which is buffer, so mix equals buffer
            // when this loop ends.
            for (int p = 0; p < 2; p++) mix = mix - (mix - buffer);
            for (int q = 0; q < 3; q++) {
                spread = spread + v - (buffer + buffer);
                mix = mix - (mix >> (mix & 31));
            }
            // spread - spread is 0, so folded equals spread.
            int folded = spread + (spread - spread);
            local = folded - (folded - buffer + Integer.rotateLeft(folded, folded & 31));
            // Since + binds tighter than ^, this is (rotateLeft(buffer, 22) + mix) ^ local. Keep
            // that grouping if parentheses are added.
            tmp[i] = (Integer.rotateLeft(buffer, 22) + mix ^ local);
        }

        // Selection sort over at most 32 values, which is at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values. Only ints move, so tie
                // order has no visible effect.
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Returns min(64, max(0, size)) tokens.
     */
    public List<Long> expandLongs(int size) {
        // size is mixed into the starting state, so expandLongs(3) is in general not a prefix of
        // expandLongs(4).
        int phase = seed ^ size;
        int cursor = Integer.reverse(phase) ^ 0x18C6C388;
        int span = 0x18C6C388;
        List<Long> out = new ArrayList<Long>();
        // A negative size gives an empty list and anything above 64 gives 64 entries: size -5
        // yields 0 and size 100 yields 64.
        int cap = Math.min(64, Math.max(0, size));

        for (int i = 0; i < cap; i++) {
            // offset counts down from cap - 1 to 0 as i rises.
            int offset = (cap - 1) - i;
            for (int k = 0; k < 2; k++) {
                if ((span + phase) > span) {
                    phase = phase ^ (phase + offset);
                } else {
                    cursor = cursor ^ (seed);
                }
            }
            span = (cursor << (phase & 31)) - (phase >> (cursor & 31)) - ((phase + offset) * 865);
            for (int m = 0; m < 3; m++) {
                cursor = cursor - (Integer.rotateLeft(phase, seed & 31) ^ Integer.rotateLeft(cursor, offset & 31));
                span = span ^ (cursor >> (cursor & 31));
            }
            cursor = cursor + (phase ^ cursor);
            int mix = Integer.rotateLeft(span, 2) ^ phase ^ cursor;
            long hi = ((long) mix) << 32;
            long lo = (long) span & 0xFFFFFFFFL;
            long token = hi ^ lo;
            out.add(token);
        }
        return out;
    }

    /**
     * Compares each step's mixed value with target, not the element itself, so arr[i] need not
     * equal target for index i to be reported.
     */
    public int findMatchIndex(int[] arr, int target) {
        int seedInjected = seed ^ target;
        int a = 0x18C6C330;
        int b = Integer.bitCount(seedInjected) ^ 0x18C6C330;
        if (arr == null) arr = new int[0];
        int limit = Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int item = arr[i];
            int sum = seedInjected + (b + b - (seedInjected - item));
            // sum - sum is 0, so this is sum - (a >>> (seed & 31)).
            seedInjected = sum + (sum - sum - (a >>> (seed & 31)));
            int c = b >>> (a & 31);
            for (int r = 0; r < 2; r++) {
                c = Integer.lowestOneBit(a) ^ a ^ (a - seed);
            }
            // a ^ a is 0, so a becomes the negated shifted value.
            a = (a ^ a) - (seedInjected >>> (item & 31));
            b = (item * c) - (a - c);
            int mixed = (Integer.rotateLeft(a, 10) + b) ^ seedInjected;
            // foundAt is overwritten on every hit and the scan goes on, so the last matching index
            // wins. -1 means no hit or an empty input.
            if (mixed == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Counts at most 32 keys under signatures made of the trimmed key plus a short hex suffix.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int local = seed;
        int mix = Integer.reverse(local) ^ 0x18C6C417;
        int offset = 0x18C6C3D7 + 64;
        if (keys == null) keys = new String[0];
        int limit = Math.min(keys.length, 32);
        // LinkedHashMap keeps signatures in first-seen order, and every stored count is at least
        // 1.
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            // A null key hashes as 0 and is later counted under an empty-string prefix.
            int h = (key == null) ? 0 : key.hashCode();

            for (int k = 3; k > 0; k--) {
                int gate = (local << (k & 31));
                if (gate >= 5) {
                    local = local ^ (mix - h - ((offset | mix) ^ (offset & 0x178)));
                } else {
                    mix = ((local >>> (seed & 31))) + Integer.rotateRight(mix, offset & 31);
                }
            }

            int a = mix + offset;
            int route = a & 3;
            int diff;
            if (route == 0) {
                diff = local - offset;
            } else if (route == 1) {
                diff = offset - (offset ^ local);
            } else if (route == 2) {
                diff = (mix * h) ^ (local - h);
            } else if (route == 3) {
                diff = (offset - (mix + seed + ((seed + offset) * 103)));
            } else {
                int patch = (mix | local) ^ (mix & 0x198);
                diff = offset - patch;
            }

            int combo = (local + local);
            int spun = (diff + local) * 191 ^ combo;
            mix = mix + Integer.rotateRight(mix, seed & 31);
            offset = spun ^ (local * spun - combo);

            // Trimming happens after hashing, so " a" and "a" share the key text but can get
            // different suffixes.
            key = (key == null) ? "" : key.trim();
            // The suffix is the hex of a value in 0..31, one or two digits: 10 gives "a" and 26
            // gives "1a". Different keys can meet: "a" with suffix 17 and "a1" with suffix 1 both
            // give "a11".
            String sig = key + Integer.toHexString((Integer.rotateLeft(offset, 7) ^ local ^ mix) & 0x1F);
            Integer c = tally.get(sig);
            int inc = (c == null) ? 1 : (c + 1);
            tally.put(sig, inc);
        }
        return tally;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, and rows may differ in length. A null or empty
     * input leaves the starting state.
     */
    public long foldMatrixA(int[][] m) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C0D9;
        int r = 0x18C6C0B9 + 32;
        if (m == null) m = new int[0][];

        // Only the first 16 rows are visited.
        int rows = Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped but still uses one of the 16 row slots.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within each row.
                int j2 = (cols - 1) - j;
                int v = m[i][j2];

                int base = q - Integer.rotateLeft(r, q & 31);
                int x = Integer.lowestOneBit(v) ^ base;
                int pShift = p & 31;
                int spread = base + (x ^ Integer.rotateRight(p, pShift));
                int rShift = r & 31;
                int peak = Integer.rotateLeft(p, pShift) + (p << rShift);
                if (peak - seed > spread) {
                    q = spread - ((r >>> (v & 31)) + (peak << (v & 31)));
                    r = r - (peak << rShift);
                } else {
                    q = spread ^ ((peak | spread) ^ (peak & 0x1AB));
                }
                p = ((seed | peak) ^ (peak & 0x2CC)) + ((q | peak) ^ (q & 0x1FE)) + peak;
            }
        }
        // The high word comes from the final state, and the low word is r masked so its sign does
        // not spread upward.
        long hi = ((long) ((Integer.rotateLeft(r, 19) - q) ^ p) << 32);
        long lo = (long) r & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    public long foldMatrixB(int[][] m) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x18C6C0CA;
        int r = 0x18C6C08A + 64;
        if (m == null) m = new int[0][];

        int rows = Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = m[i][j2];

                int pivot = p - (q + r) * 167;
                for (int k = 0; k < 4; k++) {
                    if (pivot + q == 23) {
                        r = (r * v) ^ (pivot - seed);
                    } else {
                        q = q - (Integer.bitCount(r) ^ pivot);
                    }
                }

                int bend = q + r;
                switch (bend & 3) {
                    case 0:
                        pivot = pivot + (Integer.reverse(seed) ^ q ^ (r ^ seed));
                        break;
                    case 1:
                        r = r ^ q;
                        break;
                    default:
                        r = r - (q + pivot);
                        break;
                }
                p = pivot ^ Integer.rotateRight(r, q & 31);
                r = q ^ p;
                q = q + ((p * p) ^ Integer.rotateLeft(p, r & 31)) - ((seed | r) ^ (r & 0xC7));
            }
        }
        long hi = ((long) ((Integer.rotateLeft(r, 20) + q) ^ p) << 32);
        long lo = (long) r & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Like digestReverse, this reads the capped prefix from its last char to its first.
     */
    public String scrambleText(String s) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x18C6C21E;
        int r = 0x18C6C21E;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt((limit - 1) - i);
            int a = r - (Integer.rotateLeft(r, r & 31) - (Integer.highestOneBit(seed) ^ r));
            int d = a + ((a | a) ^ (a & 0x293) ^ (q >> (c & 31)));
            for (int k = 0; k < 2; k++) {
                p = p ^ ((d ^ seed) + ((q | c) ^ (q & 0x3C6)));
                d = d ^ (Integer.reverseBytes(seed) ^ q);
            }
            p = p - (((seed | q) ^ (q & 0x2A9)) - (d + p) * 21);
            // q - q is 0, so r takes the value of d.
            r = d - (q - q);
            int ch = 32 + (((Integer.rotateLeft(r, 5) - q) ^ p) & 63);
            out.append((char) ch);
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars, reversed, into chunks whose ends are chosen by the mixed state.
     */
    public String[] splitChunks(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C47A;
        int r = 0x18C6C47A;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Chars are taken from the end of the capped prefix.
            char c = s.charAt((limit - 1) - i);
            for (int a = 3; a > 0; a--) {
                r = r ^ ((p ^ q) - ((p + p) * 967));
                q = q - (r ^ a);
            }
            int mixed = r ^ ((q - seed) ^ ((p | r) ^ (p & 0x298)));
            q = q + seed + p;
            int spun = mixed - ((p + mixed) ^ Integer.rotateLeft(mixed, mixed & 31));
            for (int b = 0; b < 2; b++) {
                if ((p >>> (p & 31)) <= p) {
                    p = p - ((q * spun) ^ (Integer.reverseBytes(q) ^ spun));
                } else {
                    spun = spun - (p - p);
                }
            }
            int folded = spun ^ (q * q);
            r = folded + ((p * p) - (folded + folded));

            // Each read char lands in exactly one chunk, so joining the result gives the first 64
            // chars reversed: "abc" always rejoins as "cba".
            cur.append((char) c);
            // A chunk closes only right after a char is added, so no chunk is empty.
            if (((Integer.rotateLeft(r, 7) ^ p ^ q) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. An empty or null input yields an empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    public int mixScalar(int x) {
        int p = (seed ^ x);
        int q = Integer.reverse(p) ^ 0x18C6C103;
        int r = 0x18C6C0C3 + 64;
        int s = p + (0x18C6C103 << (q & 31));
        int u = q ^ ((q + x) * 515);

        for (int i = 0; i < 2; i++) {
            // This clears the lowest set bit: s = 12 (binary 1100) gives 8, and s = 0 stays 0.
            int low = Integer.lowestOneBit(s) ^ s;
            if (low >= 7) {
                u = (0x18C6C103 + x) * 277;
            } else {
                u = u - ((u + s) * 249 - 1305901559);
            }
        }

        int v = s + 0x18C6C103;
        int w = (u ^ ((seed | 0x18C6C103) ^ 0x103 ^ v) ^ Integer.bitCount(s)) + v * 777;
        for (int i = 0; i < 2; i++) {
            if ((s + s) >= i) {
                r = r + ((s >> (s & 31)) + ((s + r) * 701));
            } else {
                s = (s + r) * 813;
            }
        }
        int z = s + (Integer.rotateLeft(w, w & 31) - (s - seed));
        return (Integer.rotateLeft(r, 16) - w) ^ z;
    }

    public String scrambleForward(String s) {
        int p = seed;
        int q = 0x18C6C213;
        int r = Integer.reverse(p) ^ 0x18C6C213;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            p = ((q | r) ^ (q & 0x14D)) + (p + r);
            int route = ((p | c) ^ (p & 0x2BF)) & 3;
            switch (route) {
                case 0:
                    r = r + (r ^ c);
                    break;
                case 1:
                    r = r + ((q | p) ^ (q & 0x57) ^ (r ^ p));
                    break;
                case 2:
                    q = q - Integer.rotateLeft(q, q & 31);
                    break;
                default:
                    r = r - (route != 3 ? p >> (p & 31) : seed * q ^ (p ^ p));
                    break;
            }
            q = q - ((p ^ p) - ((q + q) * 789));
            for (int k = 0; k < 2; k++) {
                p = p ^ (((p | seed) ^ (p & 0xF1)) - p * seed);
                r = r * seed;
            }
            r = r - (Integer.bitCount((r)) ^ r);
            int code = 32 + (((Integer.rotateLeft(q, 6) + r) ^ p) & 63);
            out.append((char) code);
        }
        return out.toString();
    }

    public long foldLongs(long[] arr) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x18C6C11D;
        int count = 0x18C6C0DD + 64;
        if (arr == null) arr = new long[0];
        int limit = Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            // >>> binds tighter than ^, so this is v ^ (v >>> 32), which folds the high word into
            // the low one. For v = 0x0000000100000002 the result is 3.
            int folded = (int) (v ^ v >>> 32);
            int rot;
            // count ^ seed equals count only when seed is 0. With any other seed the else branch
            // runs.
            if ((count ^ seed) == count) {
                count = count ^ Integer.rotateLeft(mask, seed & 31);
                rot = Integer.rotateRight(count, seed & 31);
            } else {
                rot = (count + folded) * 547;
            }
            int bend = mask + rot;
            Integer.rotateRight(count, seed & 31);
            Integer.rotateLeft(bend, count & 31);
            for (int j = 0; j < 2; j++) {
                count = count - (seed ^ bend ^ ((state | count) ^ (state & 0x6A)));
            }
            count = count ^ Integer.bitCount(bend);
            int merge = bend - ((state + folded) * 839 - ((seed | count) ^ (count & 0x3D9)));
            mask = merge + (Integer.rotateRight(merge, folded & 31) ^ Integer.rotateRight(count, count & 31));
        }

        int out = Integer.rotateLeft(count, 3) ^ state ^ mask;
        long hi = ((long) out) << 32;
        long lo = (long) count & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    public List<Long> expandSeeds(int size) {
        int local = seed ^ size;
        int mix = Integer.reverseBytes(local) ^ 0x18C6C39B;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int side = (limit - 1) - i;
            int dark = local >>> (local & 31);

            int[] r = new int[2];
            r[0] = seed * local;
            r[1] = local * mix;
            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, so this is (dark & 0x209) ^ (r[j] | dark).
                dark = dark & 0x209 ^ (r[j] | dark);
            }
            int out0 = dark - ((Integer.reverse(mix) ^ local) + (mix - side));
            mix = mix ^ ((mix + mix) * 151);

            long hi = (((long) (Integer.rotateLeft(out0, 8) ^ local ^ mix)) << 32);
            long lo = (long) out0 & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    public List<Long> expandTable(int size) {
        int local = seed ^ size;
        int juice = Integer.reverse(local) ^ 0x18C6C314;
        int mix = 0x18C6C2D4 + 64;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int side = (limit - 1) - i;
            int dark = (juice + mix) ^ (seed * local);

            int m;
            if ((local >> (local & 31)) > side) {
                m = mix ^ (Integer.rotateLeft(mix, dark & 31) - (local * side));
                local = local - (Integer.rotateRight(dark, seed & 31));
            } else {
                m = mix + (mix + local) * 569;
            }
            int k = m + (local - local - (dark + ((dark | side) ^ (dark & 0x1D5)) + m) * 875);
            mix = (local - k) ^ k;
            juice = seed + mix - (local - side);

            for (int p = 0; p < 2; p++) {
                int q = (local + local) * 613;
                if (q < mix) {
                    juice = juice ^ (local + juice - (mix + juice));
                } else {
                    mix = mix + (Integer.highestOneBit(mix) ^ mix);
                }
            }

            long hi = (((long) ((Integer.rotateLeft(mix, 20) + juice) ^ local)) << 32);
            long lo = (long) mix & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Returns 13 counters. Each of the first 64 chars adds 1 to 4 to one of them, so the total
     * lies between limit and 4 * limit.
     */
    public int[] histogram(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C1A5;
        int r = 0x18C6C165 + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        int[] h = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int k = 4; k > 0; k--) {
                if ((q + p) <= k) {
                    r = r + (q - p);
                } else {
                    r = r + (p - seed + (Integer.highestOneBit(seed) ^ q));
                }
            }

            r = r + (r ^ q) + (p >>> (q & 31));
            q = (r ^ r) + (r >>> (c & 31)) - seed + (r ^ c);

            int kind = (p ^ c) & 3;
            if (kind == 0) {
                r = r ^ (Integer.bitCount(c) ^ p);
            } else if (kind == 1) {
                r = (seed + p) * 881;
            } else {
                p = p + ((p | r) ^ (p & 0x2B7));
            }

            int spread = (Integer.rotateLeft(r, 9) - q) ^ p;
            // Clearing the sign bit keeps the index in 0..12 for negative spread: spread = -1
            // becomes 2147483647, which gives index 10.
            h[(spread & Integer.MAX_VALUE) % h.length] += (q & 3) + 1;
        }
        return h;
    }

    /**
     * Reports the last index whose mixed value equals target, or -1.
     */
    public int locateValue(int[] arr, int target) {
        int p = seed ^ target;
        int q = Integer.reverse(p) ^ 0x18C6C476;
        int r = 0x18C6C436 + 64;
        if (arr == null) arr = new int[0];
        int limit = Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int item = arr[i];

            for (int k = 3; k > 0; k--) {
                // r ^ r is 0, so this branch runs only while r is negative.
                if ((r ^ r) > r) {
                    q = q + (Integer.highestOneBit(r) ^ r ^ (p - q));
                } else {
                    r = (r << (r & 31)) ^ (q >>> (k & 31));
                }
            }

            int a = r ^ (Integer.highestOneBit(item) ^ q ^ (q + r)) ^ (Integer.reverseBytes(seed) ^ q ^ (p + q));
            int b = p - (q ^ p);
            for (int k = 1; k > 0; k--) {
                if ((Integer.bitCount(a) ^ a) == 2) {
                    q = q - (((b | a) ^ (b & 0x11)) - q * item);
                } else {
                    q = q ^ (q ^ a);
                }
            }
            p = b ^ (q * q);
            r = a - ((item * q) ^ ((q + item) * 593));
            // Parsed as (rotateLeft(r, 3) - q) ^ p, which is then compared with target.
            if ((Integer.rotateLeft(r, 3) - q ^ p) == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Forward and prefix-stable: output position i depends only on seed and chars 0..i.
     */
    public String digestCompact(String s) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x18C6C31A;
        int r = 0x18C6C2DA + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            int route = (p + p) & 3;
            switch (route) {
                case 0:
                    q = q - ((r - c) ^ (q - q));
                    break;
                case 2:
                    // Parsed as (p * c) ^ (r >>> (seed & 31)).
                    q = p * c ^ (r >>> (seed & 31));
                    break;
                case 1:
                    p = p + ((r + r) * 967);
                    break;
                default:
                    r = r ^ ((p ^ c) - ((q | p) ^ (q & 0x2C8)));
                    break;
            }

            int product = q * r;
            int k = product ^ (r + seed) ^ (r * c + p * p);
            int g = p + (Integer.reverseBytes(seed) ^ k ^ ((r + p) * 729));
            // r * g wraps, so this test is not equivalent to g >= 1.
            if (r * g >= r) {
                g = g + ((seed | g) ^ (g & 0x125));
                q = (k & 0x17D) ^ (k | c) ^ (c ^ g);
            } else {
                q = k * g;
            }

            p = g - (g ^ q);
            r = r ^ (p * q);

            char code = (char) (32 + (((Integer.rotateLeft(r, 23) + q) ^ p) & 63));
            out.append(code);
        }
        return out.toString();
    }

    /**
     * Null keys count under the empty-string prefix, and signatures keep first-seen order.
     */
    public Map<String, Integer> countKeysSalted(String[] keys) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C29F;
        int r = 0x18C6C29F;
        if (keys == null) keys = new String[0];
        int limit = Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();

            int spin = r ^ (p + seed) * 409;
            int kind = ((h | q) ^ (q & 0x228)) & 3;
            if (kind == 0) {
                spin = spin - ((q & 0x1A1) ^ (q | p) ^ (spin >> (spin & 31)));
            } else if (kind == 1) {
                p = (p & 0x21A) ^ (p | seed);
            }

            for (int k = 0; k < 3; k++) {
                q = (spin >> (p & 31)) - (spin + p) * 353;
                spin = spin - (spin - q - (p + p) * 653);
            }
            r = Integer.rotateRight(spin, q & 31) - q * p;

            key = (key == null) ? "" : key.trim();
            // Same signature rule as countHashedKeys: the trimmed key plus a hex suffix of 0..31.
            String sig = key + Integer.toHexString((Integer.rotateLeft(r, 9) ^ p ^ q) & 0x1F);
            Integer c = tally.get(sig);
            int inc = (c == null) ? 1 : c + 1;
            tally.put(sig, inc);
        }
        return tally;
    }

    public int mixHashed(int x) {
        Mixer3 other = new Mixer3();
        int p = other.mixIntRounds(x);
        int r = seed ^ p;
        int q = Integer.bitCount(r) ^ 0x18C6C488;
        int s = 0x18C6C488;
        int t = r + (q - 0x18C6C488);

        for (int k = 0; k < 2; k++) {
            s = s + ((Integer.reverse(q) ^ s) + (q + s) * 57);
        }
        if (((s | t) ^ (s & 0x2F0)) <= q) {
            q = q ^ ((p | t) ^ (t & 0x2C2));
        } else {
            s = s - (Integer.reverseBytes(s) ^ s);
        }
        int u = t - (Integer.rotateLeft(q, seed & 31) ^ (q + q));

        return Integer.rotateLeft((u | q) ^ (u & 0x37F) ^ s, 12) ^ (q - u) ^ q;
    }

    public List<Long> expandWide(int size) {
        int local = seed ^ size;
        int mask = Integer.bitCount(local) ^ 0x18C6C13C;
        int juice = 0x18C6C0FC + 64;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int dark = (juice << (mask & 31)) + ((mask + local) * 91);

            mask = (dark - (dark * juice));
            juice = juice + ((local | juice) ^ (local & 0x184));

            for (int k = 4; k > 0; k--) {
                int t = ((mask | k) ^ (mask & 0x2FE)) < mask
                        ? (juice + juice) ^ (seed ^ mask)
                        : (mask >> (seed & 31));
                local = local ^ t;
            }

            long hi = (((long) ((Integer.rotateLeft(juice, 15) - mask) ^ local)) << 32);
            long lo = (long) juice & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    public String digestPadded(String s) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x18C6C3E4;
        int r = 0x18C6C3A4 + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            p = p + ((r >>> (p & 31)) - (p + q));
            q = q ^ ((seed * p) ^ (r - c));
            r = r + (p - p + (Integer.reverse(c) ^ p));

            for (int k = 0; k < 3; k++) {
                q = q + (Integer.rotateRight(p, seed & 31) - (p >> (c & 31)));
                p = p - (Integer.lowestOneBit(q) ^ p);
            }

            int code = 32 + ((Integer.rotateLeft(r, 28) ^ p ^ q) & 63);
            out.append((char) code);
        }
        return out.toString();
    }

    public long foldWords(long[] arr) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x18C6C168;
        int count = 0x18C6C128 + 64;
        if (arr == null) arr = new long[0];
        int limit = Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);

            int sinkable = count ^ ((state << (mask & 31)) - (mask + state) * 95);
            for (int k = 3; k > 0; k--) {
                if ((sinkable - k) != k) {
                    sinkable = mask ^ state;
                } else {
                    mask = (sinkable + k) * 713;
                }
            }
            count = (sinkable & 0x223) ^ (sinkable | state);
            int drop = state - (folded + state);
            state = drop ^ (drop + drop);
        }

        int out = (Integer.rotateLeft(count, 5) - mask) ^ state;
        long hi = ((long) out) << 32;
        long lo = (long) (count) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Same contract as sortMixed: the sorted values are the mixed ones, and at most 32 are kept.
     */
    public int[] sortScrambled(int[] src, boolean descending) {
        int local = seed;
        int mix = Integer.reverseBytes(local) ^ 0x18C6C0C9;
        int buffer = 0x18C6C0C9;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int shift = buffer & 31;
            local = (local >> shift) - (local - buffer);
            int winds = mix + v * mix;
            switch (Integer.rotateRight(local, shift) & 3) {
                case 0:
                    winds = winds - (Integer.rotateLeft(winds, seed & 31) - winds * local);
                    break;
                case 1:
                    buffer = buffer - ((local + local) * 517 - (buffer + winds) * 851);
                    break;
                case 2:
                    winds = winds - ((seed | buffer) ^ (buffer & 0x163));
                    break;
                default:
                    buffer = buffer ^ ((winds >>> (seed & 31)) + (seed + local) * 369);
                    break;
            }
            mix = winds + (Integer.rotateLeft(buffer, seed & 31) ^ (winds ^ buffer));

            tmp[i] = (Integer.rotateLeft(buffer, 9) + mix) ^ local;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            int swap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = swap;
        }
        return tmp;
    }

    /**
     * Unlike the other grid folds, columns are read left to right here. Null rows are skipped
     * within the 16-row cap.
     */
    public long foldNestedWords(int[][] grid) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x18C6C3C1;
        int r = 0x18C6C381 + 64;
        if (grid == null) grid = new int[0][];

        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                for (int k = 0; k < 4; k++) {
                    int shift = (p & 31);
                    if (Integer.rotateRight(q, shift) < q) {
                        r = r + ((q & -q) ^ r) + Integer.rotateLeft(r, shift);
                    } else {
                        r = (r + p) * 45;
                    }
                }

                int engage = Integer.rotateLeft(q, r & 31) ^ (p - seed) ^ p;
                for (int s = 0; s < 3; s++) {
                    // This holds only when seed is 0, because reverseBytes(0) is 0. Otherwise q is
                    // rewritten on every pass.
                    if (((Integer.reverseBytes(seed) ^ r) == r)) {
                        r = r - ((q - engage) ^ (q + v));
                    } else {
                        q = (q & 0x179) ^ (q | q) ^ (engage - seed);
                    }
                }

                int out = ((engage ^ engage) + Integer.rotateRight(q, r & 31)) ^ r;
                p = Integer.rotateRight(engage, (out & 31)) ^ engage;
                int last = out ^ p;
                // last - last is 0, so r restarts at 0 for every cell. The low word of the result
                // is therefore 0 once any cell has been read, and the next line reduces to q =
                // bitCount(v) ^ p.
                r = last - last;
                q = Integer.lowestOneBit(r) ^ r ^ (Integer.bitCount(v) ^ p);
            }
        }
        long hi = (((long) ((Integer.rotateLeft(r, 14) - q) ^ p)) << 32);
        long lo = (long) r & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Argument order matters. a enters the branch test and the spread on its own, while b enters
     * only through its XOR with a.
     */
    public int combinePair(int a, int b) {
        int left = a;
        int right = b;
        int mix = (right ^ left) ^ seed;
        int buffer = Integer.bitCount(mix) ^ 0x18C6C3FD;
        int cursor = 0x18C6C3BD + 64;
        int tune;
        // mix * mix wraps, so it can be negative, and this branch can run even for a negative a.
        if (mix * mix <= a) {
            // The shift binds tighter than ^, so this is buffer ^ (cursor << (seed & 31)).
            tune = buffer ^ cursor << (seed & 31);
            mix = mix - mix * cursor;
        } else {
            tune = buffer + (cursor + buffer);
        }
        int base = cursor - ((0x18C6C3FD ^ mix) - Integer.rotateRight(mix, 29));
        int spread = base * mix - tune * a;
        int found = spread + (((spread | spread) ^ (spread & 0x141)) + (Integer.bitCount(seed) ^ base))
                - (Integer.bitCount(mix) ^ base);
        return (Integer.rotateLeft(base, 4) + found) ^ (mix + ((a | found) ^ (found & 0xD7)));
    }

    /**
     * Columns are read right to left, and a null row still uses one of the 16 row slots.
     */
    public long foldGrid(int[][] grid) {
        int ts = seed;
        int bit = Integer.bitCount(ts) ^ 0x18C6C3D4;
        int mix = 0x18C6C394 + (56 + 8);
        if (grid == null) grid = new int[0][];

        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = grid[i][j2];

                ts = Integer.rotateRight(bit, ts & 31) - (Integer.highestOneBit(seed) ^ mix);
                int spin = bit - ((ts << (bit & 31)) ^ ((mix | mix) ^ (mix & 0x152)));
                mix = mix - (v + spin - (spin - ts));

                for (int k = 1; k > 0; k--) {
                    if ((Integer.bitCount(ts) ^ spin) < k - 1) {
                        ts = ts ^ ((Integer.reverse(spin) ^ spin) + (spin >>> (mix & 31)));
                    } else {
                        spin = spin - (ts + spin + ((mix | mix) ^ (mix & 0x19)));
                    }
                }

                bit = spin - ((mix + spin) * 741);
            }
        }
        long hi = (((long) ((Integer.rotateLeft(mix, 16) - bit) ^ ts)) << 32);
        long lo = (long) mix & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Folds at most 16 by 16 cells with columns reversed. The result depends on cell order.
     */
    public long foldTable(int[][] table) {
        int state = seed;
        int sum = Integer.reverseBytes(state) ^ 0x18C6C2DB;
        int carry = 0x18C6C29B + 64;
        if (table == null) table = new int[0][];

        int rows = Math.min(table.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = table[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int j2 = (cols - 1) - j;
                int v = table[i][j2];

                state = state + (seed ^ carry);
                for (int k = 2; k > 0; k--) {
                    carry = carry + ((state ^ carry) + Integer.rotateRight(carry, v & 31));
                    // This sets state to k - 1, so state is 1 after the first pass and 0 after the
                    // second. The value added just above reaches carry only through the first
                    // pass.
                    state = state - (state - (k - 1));
                }

                sum = sum - ((carry >> (sum & 31)) - (carry + state) * 283);
                // Parsed as ((bitCount(v) ^ sum) + (carry + seed)) * v, XORed with (state + sum) *
                // 441. A v of 0 zeroes the left product.
                carry = ((Integer.bitCount(v) ^ sum) + (carry + seed)) * v ^ (state + sum) * 441;

                for (int k = 0; k < 4; k++) {
                    int twice = carry + carry;
                    if (twice * 311 < state) {
                        sum = (sum << (state & 31)) - (sum ^ Integer.lowestOneBit(sum));
                    } else {
                        state = state + twice;
                    }
                }
            }
        }
        long hi = (((long) ((Integer.rotateLeft(carry, 26) - sum) ^ state)) << 32);
        long lo = ((long) carry) & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    public String scrambleSpaced(String s) {
        int sample = seed;
        int mean = Integer.bitCount(sample) ^ 0x18C6C30C;
        int pulse = 0x18C6C2CC + 64;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The character is read but its value is never used, so the output depends only on
            // seed and the capped length: any two strings of the same length up to 64 give the
            // same result.
            s.charAt(i);

            int mixed = mean ^ ((sample - seed) ^ (mean >>> (seed & 31)));
            pulse = pulse + (mixed + mixed);
            mean = mixed ^ ((mixed | mixed) ^ (mixed & 0x336) ^ (Integer.bitCount(pulse) ^ pulse));
            int sum = mean + pulse;

            if (sum * 125 <= pulse) {
                sample = sample ^ (((mean | mean) ^ (mean & 0x23E)) + ((mean & 0x3B5) ^ (mean | pulse)));
                mean = sum;
            }
            else {
                sample = (sample & 0x3CD) ^ (sample | sample);
            }

            char codeChar = (char) (32 + (((Integer.rotateLeft(pulse, 2) - mean) ^ sample) & 63));
            out.append(codeChar);
        }
        return out.toString();
    }

    public long foldLongPairs(long[] arr) {
        int sample = seed;
        int mean = Integer.reverse(sample) ^ 0x18C6C454;
        int fold = 0x18C6C414 + 64;
        if (arr == null) arr = new long[0];
        int limit = Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long pairVal = arr[i];
            int word = (int) (pairVal ^ (pairVal >>> 32));

            int twist;
            if (((seed | fold) ^ (fold & 0x238)) <= 20) {
                twist = sample ^ ((mean ^ mean) + mean * word);
                fold = fold ^ (mean * mean + (mean ^ word));
            } else {
                twist = sample ^ (sample << (sample & 31));
            }

            int align = twist | twist;
            mean = mean + (align ^ (twist & 0x31E) ^ ((twist & 0x126) ^ align));
            int shifted = fold ^ (fold << (fold & 31));
            sample = twist - ((shifted + twist) * 497 - (Integer.highestOneBit(word) ^ mean));
            fold = shifted + ((seed | sample) ^ (sample & 0x384));
        }

        int summary = Integer.rotateLeft(fold, 31) ^ sample ^ mean;
        long hi = (((long) summary) << 32);
        long lo = (long) fold & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Each output is the input scaled by a factor in 1..128 and divided by a value of at least 1.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x18C6C458;
        int marker = 0x18C6C418 + 64;
        if (vals == null) vals = new double[0];
        int limit = Math.min(vals.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern are mixed. Values such as 1.0
            // and 2.0 have all-zero low bits here.
            int lo = (int) Double.doubleToLongBits(vals[i]);

            marker = marker + (marker + lo) * 457;
            state = state - ((marker ^ mix) - Integer.rotateRight(mix, state & 31));
            for (int k = 0; k < 3; k++) {
                int r1 = mix - marker * marker;
                // r1 ^ (r1 ^ state) is state, so mix equals state after this loop.
                mix = r1 ^ (r1 ^ state);
            }
            int r2 = mix ^ ((state - marker) ^ ((state | lo) ^ (state & 0x368)));
            mix = r2 + ((lo | marker) ^ (marker & 0x8B) ^ ((r2 + r2) * 161));

            // The divisor is at least 1.0, so there is no division by zero, and taking abs on the
            // double avoids the int overflow of negating Integer.MIN_VALUE. NaN and infinities
            // pass through, and zero stays zero. A factor of 5 with mix = -3 scales by 5/4.
            out[i] = vals[i] * (((Integer.rotateLeft(marker, 4) ^ state ^ mix) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Columns are read left to right, and null rows are skipped within the 16-row cap.
     */
    public long foldRows(int[][] grid) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x18C6C180;
        int buffer = 0x18C6C180;
        if (grid == null) grid = new int[0][];

        int rows = Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                // Since buffer ^ buffer is 0, this reduces to state = v and the previous state is
                // dropped.
                state = state - (state - v - (buffer ^ buffer));
                for (int k = 3; k > 0; k--) {
                    state = Integer.rotateLeft(state, seed & 31) ^ (buffer ^ buffer);
                    buffer = buffer + (mask * mask - (state + (k - 1)));
                }

                for (int k = 0; k < 2; k++) {
                    mask = mask ^ (state * seed);
                    state = mask + seed;
                }

                int base = (Integer.rotateRight(buffer, seed & 31) + (state - buffer)) ^ buffer;
                buffer = base - (((state | base) ^ (state & 0x1CD)) + (base - state));
                mask = (mask - (buffer + v - (mask + seed) * 363) + v) ^ (seed * state);
            }
        }

        long hi = (((long) (Integer.rotateLeft(buffer, 29) ^ state ^ mask)) << 32);
        long lo = (long) buffer & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    public long foldCells(long[] cells) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x18C6C44A;
        int send = 0x18C6C40A + 64;
        if (cells == null) cells = new long[0];
        int limit = Math.min(cells.length, 32);

        for (int i = 0; i < limit; i++) {
            // Cells are read from index limit - 1 down to 0.
            long raw = cells[(limit - 1) - i];
            int word = (int) (raw ^ (raw >>> 32));

            for (int k = 0; k < 3; k++) {
                if (((mix | k) ^ (mix & 0x212)) != send) {
                    send = send ^ (Integer.rotateLeft(send, (state & 31)) + (send + state));
                } else {
                    state = (state & 0x1A8) ^ (state | k) ^ Integer.rotateLeft(mix, k & 31);
                }
            }

            int twist = mix - state * mix;
            int flip = twist - (((twist + twist) * 45) + word * state);
            int route = (flip & 31);
            mix = flip - ((flip >>> route) + (flip >> route));

            send = send - (seed + send) + (state ^ state);
        }

        long hi = (((long) ((Integer.rotateLeft(send, 8) - mix) ^ state)) << 32);
        long lo = (long) send & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * out[i] depends on seed and src[0..i], so changing one element alters that position and
     * everything after it.
     */
    public int[] mixArray(int[] src) {
        int state = seed;
        int check = Integer.bitCount(state) ^ 0x18C6C321;
        int gate = 0x18C6C2E1 + 64;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int shift = check & 31;
            int mask = state >>> shift;
            int bound = v & 31;
            gate = gate - (mask - (check >>> bound));

            switch ((v + gate) & 3) {
                case 0:
                    gate = gate ^ mask;
                    break;
                case 1:
                    check = check >>> (seed & 31);
                    check = check - (Integer.reverseBytes(seed) ^ gate);
                    break;
                case 2:
                    gate = Integer.rotateRight(gate, shift);
                    break;
                default:
                    check = check - (check + gate);
                    break;
            }

            state = (state ^ (Integer.bitCount(gate) ^ check)) - (gate >> bound);

            out[i] = Integer.rotateLeft(gate, 30) ^ state ^ check;
        }
        return out;
    }

    /**
     * Same bounds as scaleDoubles: the factor is 1..128 and the divisor is at least 1.0.
     */
    public double[] scaleWeighted(double[] vals) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x18C6C1E9;
        int gate = 0x18C6C1A9 + 64;
        if (vals == null) vals = new double[0];
        int limit = Math.min(vals.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int lo = (int) Double.doubleToLongBits(vals[i]);

            if ((state ^ state) == 2) {
                state = state + (state << (seed & 31)) - (Integer.rotateLeft(mix, (lo & 31)) - (mix ^ lo));
            } else {
                mix = mix - (Integer.reverseBytes(lo) ^ state);
            }

            int shift = lo & 31;
            state = state + ((state - mix) ^ (gate + gate)) - ((gate << shift) + (mix >> shift))
                    - (seed + mix);

            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0:
                    // mix - (mix - lo) is lo, so this case sets mix to the input's low word.
                    mix = (mix - ((mix - lo)));
                    break;
                case 1:
                    gate = gate ^ (((mix + mix) * 839));
                    break;
                default:
                    gate = gate ^ ((gate + mix) * 977);
                    break;
            }

            // Since - binds tighter than ^, this is ((rotateLeft(gate, 26) - mix) ^ state) & 127.
            out[i] = vals[i] * (((Integer.rotateLeft(gate, 26) - mix ^ state) & 127) + 1.0)
                    / (Math.abs((double) (mix)) + 1.0);
        }
        return out;
    }

    public int[] mixWindows(int[] src) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x18C6C20A;
        int gate = 0x18C6C1CA + 64;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];
            // gate - gate is 0, so drift is mix - (state + seed).
            int drift = mix - (state + seed - (gate - gate));
            int twist = state ^ (((drift + seed) * 887) ^ (drift ^ drift));

            int pick;
            // This tests the sign of the wrapped product, not whether both factors share a sign.
            if (gate * twist > 0) {
                pick = ((drift & 0x2D5) ^ (drift | seed)) + ((v | gate) ^ (gate & 0x25D));
            } else {
                pick = drift ^ ((drift | gate) ^ (drift & 0x81));
            }
            mix = pick + ((gate - twist) ^ (seed + pick));

            for (int k = 0; k < 3; k++) {
                int spun = gate ^ ((seed ^ twist) + (Integer.reverseBytes(gate) ^ mix));
                gate = spun ^ ((Integer.bitCount(spun) ^ spun) - (spun << (spun & 31)));
            }

            state = (twist ^ mix) - (seed ^ mix);
            out[i] = (Integer.rotateLeft(gate, 6) + mix) ^ state;
        }
        return out;
    }

    /**
     * Groups at most 32 values into buckets keyed 0..10. Only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x18C6C16A;
        int gate = 0x18C6C12A + 64;
        if (ints == null) ints = new int[0];
        int limit = Math.min(ints.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int mask = mix ^ (gate ^ mix);
            int lift = state - ((gate + gate) * 253 - (Integer.lowestOneBit(seed) ^ mask));
            state = lift - (Integer.reverseBytes(gate) ^ lift);

            for (int k = 0; k < 3; k++) {
                if ((state * seed) > mask) {
                    gate = gate ^ ((mask | state) ^ (mask & 0x6B));
                } else {
                    mask = (mask - seed) ^ ((gate + seed) * 871);
                }
            }

            for (int m = 0; m < 4; m++) {
                if ((gate - state) <= state) {
                    gate = seed * gate - (state << (gate & 31));
                } else {
                    state = state + Integer.rotateLeft(gate, gate & 31);
                }
            }

            mix = mask - ((seed + mask) * 187 - Integer.rotateLeft(gate, mask & 31));
            gate = gate + (mix - seed);

            // The sign bit is cleared before % 11, so keys stay in 0..10, and TreeMap returns them
            // in ascending order.
            int bucket = (((Integer.rotateLeft(gate, 10) + mix) ^ state) & Integer.MAX_VALUE) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            // Stores v ^ mix, not v. Within a bucket, values keep input order.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 for no hit or an empty input.
     */
    public int findLastIndex(int[] arr, int target) {
        int seedInjected = seed ^ target;
        Integer.reverseBytes(seedInjected);

        int sum = 0x18C6C43E;
        if (arr == null) arr = new int[0];
        int limit = Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int item = arr[i];
            int shift = sum & 31;
            int breeze = Integer.rotateLeft(sum, shift) + ((seedInjected | sum) ^ (seedInjected & 0x150));
            int shade = breeze ^ (breeze >>> (seed & 31));

            if (shade - item > seedInjected) {
                shade = shade ^ ((seedInjected ^ Integer.reverse(shade)) - Integer.rotateRight(sum, item & 31));
                // shade ^ shade is 0, so taking this branch resets seedInjected to 0.
                seedInjected = shade ^ shade;
            } else {
                seedInjected = seedInjected + (seedInjected >> shift);
            }

            int candidate = sum - ((item + sum) * 421 + (sum >>> (seedInjected & 31)));
            sum = (seedInjected << (candidate & 31)) - (candidate + shade) * 567;

            if ((Integer.rotateLeft(sum, 12) ^ seedInjected ^ shade) == target) foundAt = i;
        }

        return foundAt;
    }
}
