package app.hash63;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines driven by {@link #seed}.
 * Inputs are truncated to a fixed maximum length before being mixed.
 */
public final class MixHasher5 {

    /**
     * Read afresh at the start of every method, and again inside several loops, but never assigned
     * by any method here. Reassigning it between calls therefore changes every later result, while
     * calls made with the same seed and the same input return equal results.
     */
    public int seed = 812537;
    public final long salt;

    /**
     * Fixes salt once. The seed keeps its field initializer, so every new instance starts from the
     * same seed until a caller reassigns it.
     */
    public MixHasher5() {
        salt = 771007407L;
    }

    /**
     * Returns one long per input element, at most 32, where slot i holds the XOR of the packed
     * words of elements 0 through i. A null array yields an empty array. Neither h nor state is
     * reassigned inside the loop, so each element's word depends only on that element and seed,
     * not on earlier elements.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int h = 0x2df4a54a ^ Integer.reverseBytes(state);
        int idx = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            // Only the first 32 elements are read; longer arrays are silently truncated and the
            // result length follows this limit.
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long acc = 0L;
        for (; idx < limit; idx++) {
            int value = values[idx];
            int seed1 = seed;
            int t = h - h ^ state * seed1;
            int t1 = t ^ (Integer.reverseBytes(seed1) ^ t);
            int round = 2;
            do {
                // The do-while body runs exactly twice, with round at 2 and then 1. The comparison
                // picks, per round, between a seed-based product and a rotation of h.
                t1 -= h + h <= round ? (seed + h) * 121 : t1 - state ^ Integer.rotateRight(h, state & 0x1f);
            } while (--round > 0);
            int seed2 = seed;
            int t2 = t1 ^ h - seed2 + (seed2 + h) * 219 + value;
            // Packs two ints into one long: shift binds before XOR and the mask binds before XOR,
            // so the mixed int fills the upper 32 bits and t2 fills the lower 32. Masking stops a
            // negative t2 from sign-extending over the upper half. For example, upper 1 and t2 =
            // -1 give 0x00000001FFFFFFFF. With words 5 and 3, the running XOR stores [5, 6].
            acc ^= (long) (Integer.rotateLeft(t2, 9) - h ^ state) << 32 ^ t2 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Tallies tokens under keys formed from the trimmed token plus a hex suffix of a 5-bit value
     * taken from running state. The LinkedHashMap keeps keys in the order they first appear. A
     * null token hashes as 0 and is keyed as the empty string plus its suffix.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007751;
        int h1 = bitCount ^ 0x2df4a507;
        // A null array gives an empty map; otherwise at most the first 32 tokens are counted.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String token = tokens[idx];
            int hc = token == null ? 0 : token.hashCode();
            int t = h1 >>> (h & 0x1f);
            int seed1 = seed;
            int t1 = h + state;
            h1 = t ^ ((state | seed1) ^ state & 0x2a4) - t1 * 9;
            h = t1 * 249 + (state - hc);
            // state, h and h1 carry over from token to token. The suffix a token receives
            // therefore depends on every token before it, and the same token at two positions can
            // be counted under different keys.
            state += state - state - (seed1 ^ h1);
            Integer.rotateRight(h, h & 0x1f);
            for (int round = 0; round < 3; round++) {
                h ^= (seed + h1) * 615;
            }
            String raw = tokens[idx];
            // The & 0x1f keeps the suffix value in 0..31, so toHexString appends one or two
            // lowercase hex digits. For example, a trimmed "cat" with value 10 becomes "cata", and
            // with value 31 becomes "cat1f".
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + h1 ^ state) & 0x1f);
            // The first time a key is seen its count is 1. Each later hit on the same key stores
            // one more than the stored count.
            Integer prev = tally.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            tally.put(k, count);
        }
        return tally;
    }

    /**
     * Returns a running-XOR array like the integer-to-long mixer, but state, h and h1 are all
     * rewritten per element. Each slot therefore depends on every element up to and including it,
     * not just the current one. The input is capped at 32 elements and null gives an empty array.
     */
    public long[] foldToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007610;
        int h1 = bitCount ^ 0x2df4a47a;
        int idx = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long acc = 0L;
        for (; idx < limit; idx++) {
            int v = values[idx];
            // Combines the current value with the highest set bit of state and with state itself.
            // The value enters both here and again in the h1 and state updates below.
            int t = h1 + (Integer.highestOneBit(state) ^ state ^ state - v);
            h += t ^ state;
            int shift = h & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int t1 = t ^ (Integer.rotateLeft(state, shift) ^ rotated);
            h1 = t1 ^ v ^ Integer.rotateRight(t1, t1 & 0x1f);
            // Precedence makes this state ^ ((state + v) * 863 ^ ((h | state) ^ (h & 0xdb))), with
            // the AND applied before the XORs.
            state ^= (state + v) * 863 ^ ((h | state) ^ h & 0xdb);

            int round = 2;
            do {
                // The comparison is signed, so which arm runs per round depends on the sign bits
                // as well as the magnitudes. The loop runs two rounds.
                if ((h1 ^ round) < h) {
                    h1 = state << (v & 0x1f) ^ state * h;
                } else {
                    h1 -= h ^ h1;
                }
            } while (--round > 0);

            // The upper half is the rotated h minus h1, XOR state; the lower half is h masked to
            // 32 bits, so the lower word of each slot is the raw h before accumulation.
            acc ^= (long) (Integer.rotateLeft(h, 5) - h1 ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts labels under trimmed-label-plus-hex-suffix keys, as the token counter does, but with
     * a four-way state adjustment per label. The map keeps first-seen order, a null array gives an
     * empty map, and at most 32 labels are read.
     */
    public Map<String, Integer> countKeyedTokens(String[] labels) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771007734;
        int h1 = reverse ^ 0x2df4a4f6;
        int limit = labels == null ? 0 : Math.min(labels.length, 32);

        Map<String, Integer> slots = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String label = labels[idx];
            int lc;
            if (label == null) {
                lc = 0;
            } else {
                lc = label.hashCode();
            }
            int seed1 = seed;
            int t = h1 + (state ^ seed1);
            // The low two bits of h ^ seed1 select one of four cases. For example, if those bits
            // are 10 in binary, the branch is 2 and state loses h shifted left by the low five
            // bits of seed1.
            int branch = (h ^ seed1) & 3;
            int round = 2;
            int count = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state -= h << (seed1 & 0x1f);
                    } else if (branch == 3) {
                        state += ((h | seed1) ^ h & 0x110) - ((seed1 | state) ^ state & 0xf8);
                    } else {
                        delta = h ^ h;
                        t ^= delta;
                    }
                } else {
                    delta = seed1 * t ^ state * state;
                    t ^= delta;
                }
            } else {
                // Branch 0 adds h and t to state; branch 1 folds a product into t instead;
                // branches 2 and 3 adjust state directly.
                state += h + t;
            }

            // Runs two rounds, each mixing t into state and then pulling state, shifted by the low
            // five bits of seed, out of h.
            do {
                state ^= t + t ^ (t ^ state);
                h -= (state ^ h) + (state >>> (seed & 0x1f));
            } while (--round > 0);

            // The label's String hash enters here, bit-reversed, so labels differing only in low
            // hash bits still move the high bits. A null label contributes a hash of 0.
            int token = t * h + (Integer.reverse(lc) ^ state);
            int t2 = (h | token) ^ token & 0x5e;
            h = t2 + (t2 >> (lc & 0x1f));
            h1 = token + h * h;

            String raw = labels[idx];
            // The suffix is 0..31 in hex, so a label such as " ab " with suffix value 5 is stored
            // as "ab5".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) - h1 ^ state) & 0x1f);
            Integer prev = slots.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            slots.put(key, count);
        }
        return slots;
    }

    /**
     * Fills an int array of length min(length, 32), or an empty array for null input. h is
     * rewritten at every position and feeds the next one, so each output is derived from the
     * previous position's state.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771008146;
        int h1 = reverseBytes ^ 0x2df4a692;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int t = h - (state + h1);
            // Runs twice, each time XOR-ing state ^ h1 into t.
            for (int round = 0; round < 2; round++) {
                t ^= state ^ h1;
            }
            int t1 = t + ((h1 | state) ^ h1 & 0x304);
            int mix = t1 ^ (h1 * state ^ Integer.rotateLeft(t1, h1 & 0x1f));
            // The new h feeds both this position's output and the next position's starting value
            // of t.
            h = mix - (((seed | state) ^ state & 0x179) - (mix + mix) * 951);
            // Subtraction binds before XOR, so the stored value is (rotl(h, 11) - h1) ^ state.
            out[idx] = Integer.rotateLeft(h, 11) - h1 ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another using only the argument and seed; no object state is changed.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int h = Integer.reverse(x) ^ 0x2df4a65e;
        int t;
        // The AND binds tighter than the XOR, so the test is (x | h) ^ (x & 0x38e) against a fixed
        // constant, and the first arm runs whenever they differ.
        if (((x | h) ^ x & 0x38e) != 771008094) {
            int t1 = x + 1542016188;
            t = t1 ^ ((h + v) * 283 ^ (0x2df4a65e ^ t1));
        } else {
            t = x + (771008094 + v);
        }
        int t2 = t - (h - h - (771008094 - t));
        int t3 = (h + v) * 183;

        // The body runs exactly twice: it executes for round 2 and round 1 and breaks once round
        // reaches 0. next is computed first so the counter can be stepped after the body.
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            t2 -= Integer.rotateLeft(t3, t2 & 0x1f) - (t3 - 771008094);
            t3 += 771008094 * t3;
            round = next;
        }
        // The shift uses only the low five bits of t2, the same range Java itself uses for int
        // shifts, so the count is always 0..31.
        int t4 = t2 << (t2 & 0x1f);
        return t4 ^ Integer.rotateLeft(771008094 - ((t4 + t4) * 837 - (Integer.bitCount(771008094) ^ 0x2df4a65e)), 12)
                ^ t3;
    }

    /**
     * Derives an int from the value and seed alone. h depends only on seed, so for a fixed seed
     * the input affects the result only through xo.
     */
    public int rotateMix(int value) {
        int xo = value ^ seed;
        Integer.bitCount(xo);
        int h = 771007769 << (seed & 0x1f);
        int h1 = h ^ h - 771007769;
        int h0 = Integer.reverse(h1) ^ 0x2df4a519 ^ ((h1 | xo) ^ h1 & 0x29d);
        int a = xo ^ Integer.rotateLeft(h0, 25) + (771007769 + xo) * 855;
        int b = h0 + (a - a);
        return a ^ Integer.rotateLeft(0x2df4a519 ^ (b ^ a ^ a * b), 4) ^ b;
    }

    /**
     * Digests up to 16 rows and 16 columns per row into one long. Null rows are skipped and ragged
     * rows are handled, because cols is taken from each row's own length.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771007540;
        int h1 = reverse ^ 0x2df4a434;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Elements are read right to left within a row: with cols = 3 the order is
                    // index 2, 1, then 0. cols never exceeds the row length, so the index stays in
                    // range.
                    int v = m[r][cols - 1 - c];
                    int t = h1 + h1;
                    state = state >> (t & 0x1f) ^ state;
                    h = t - (Integer.rotateLeft(t, h1 & 0x1f) - (v + t));
                    int round = 2;
                    do {
                        // Two rounds, each folding seed, h and state into h1. The result carries
                        // into the next element, so element order affects the digest.
                        h1 = h1 - seed * h1 - (h + state);
                    } while (--round > 0);
                }
            }
        }
        // Packs (rotl(h, 14) - h1) ^ state into the upper half and h into the lower half. A null
        // or empty matrix returns the packing of the initial values.
        return (long) (Integer.rotateLeft(h, 14) - h1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of the string, left to right, under key ^ seed. A null
     * string is hashed as an empty one, giving a value that depends only on key and seed.
     */
    public int hashStringSeeded(String s, int key) {
        int xo = key ^ seed;
        int bitCount = Integer.bitCount(xo);
        int h = 771007666;
        int h1 = bitCount ^ 0x2df4a4b2;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            // Each character starts from h and h1 left by the previous one, so character order
            // matters.
            int t = h1 + (h * h1 + (h1 + h1) * 749);
            // Precedence makes this t ^ ((ch | t) ^ (t & 0xc1)); this is where the character
            // enters the mix.
            int t1 = t ^ ((ch | t) ^ t & 0xc1);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Two rounds subtract a rotation of xo, by the low five bits of seed, and a shift
                // of xo, by the low five bits of h, from h.
                h -= Integer.rotateRight(xo, seed & 0x1f) ^ xo >>> (h & 0x1f);
                t1 += t1 * xo - t1 * h;
                round = next;
            }
            // Runs four passes with pass at 4, 3, 2 and 1. Depending on a signed comparison, each
            // pass either resets t1 from xo and seed or folds t1 into xo.
            int pass = 4;
            do {
                if (((h | pass) ^ h & 0x10b) < h) {
                    t1 = ((xo | xo) ^ xo & 0x251) - (seed ^ xo);
                } else {
                    xo ^= t1 - pass + (h - h);
                }
            } while (--pass > 0);
            h -= h ^ h;
            int seed1 = seed;
            int t2 = t1 + xo * seed1;
            h1 = (Integer.reverseBytes(seed1) ^ t2) - Integer.rotateLeft(h, t2 & 0x1f);
        }
        // The return value combines the final h (rotated by 29), xo and h1 with XOR.
        return Integer.rotateLeft(h, 29) ^ xo ^ h1;
    }

    /**
     * Builds a 15-bin histogram over up to the first 64 characters. Each character adds 1 to 4 to
     * exactly one bin, so the bins sum to between n and 4n for n characters. A null or empty
     * string returns all zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771008200;
        int h1 = reverseBytes ^ 0x2df4a6c8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(idx);
            int t = state + (((h | state) ^ h & 0x32b) - (Integer.reverse(h) ^ state));
            // Rotating t by the low five bits of seed and keeping two bits chooses one of four
            // updates. The character enters directly in branches 0 and 2.
            int branch = Integer.rotateLeft(t, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h -= (h1 ^ h1) - (Integer.bitCount(seed) ^ t);
                    } else {
                        h1 += ch;
                    }
                } else {
                    t = (h >>> (h1 & 0x1f)) - (t ^ Integer.reverse(t));
                }
            } else {
                h1 -= (h ^ ch) + seed * t;
            }
            // Two rounds stir the character into h and feed h back into t.
            for (int round = 0; round < 2; round++) {
                h ^= (t + ch) * 223;
                t -= h >> (h1 & 0x1f) ^ (t + t) * 151;
            }
            state = Integer.rotateRight(h, h & 0x1f);
            h ^= Integer.highestOneBit(state) ^ h1;
            // Clearing the sign bit keeps the remainder in 0..14. The amount added is (h1 & 3) +
            // 1: for example, if h1 ends in binary 10, the chosen bin gains 3.
            out[((Integer.rotateLeft(h, 28) ^ state ^ h1) & 0x7fffffff) % 15] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Combines two ints with seed. The arguments first enter symmetrically through XOR, but first
     * is used again inside the loop, so swapping the arguments can change the result.
     */
    public int combinePair(int first, int second) {
        int xo = second ^ first ^ seed;
        int h = 0x2df4a718 ^ Integer.bitCount(xo);
        int h1 = (Integer.lowestOneBit(h) ^ xo) + ((h | xo) ^ h & 0xd);
        int seed1 = seed;
        int h2 = xo - (h1 - h1 + h * seed1);
        int h3 = h1 + (h * h - (h - seed1));
        int round = 2;
        do {
            // Two rounds; the signed product comparison picks between adjusting h3 with first and
            // folding h3 into h.
            if ((h2 + h2) * 581 < h) {
                h3 -= h2 ^ first;
            } else {
                h ^= (seed + h3) * 675;
            }
        } while (--round > 0);
        int combined = h + (Integer.bitCount(h) ^ h2);
        // Subtraction binds before XOR, so this returns (rotl(h3 ^ h3, 31) - combined) ^ h2.
        return Integer.rotateLeft(h3 ^ h3, 31) - combined ^ h2;
    }

    /**
     * Digests up to 32 longs in order into one long; null or empty input returns the packing of
     * the initial values.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007842;
        int h1 = bitCount ^ 0x2df4a562;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            // Folds each long to 32 bits by XOR-ing its halves. For example, 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            int v32 = (int) (v ^ v >>> 32);
            int shift = v32 & 0x1f;
            for (int round = 0; round < 2; round++) {
                state ^= h + h1 + (h1 - h);
            }
            int t = state + (h1 << (h & 0x1f) ^ state + h1);
            int seed1 = seed;
            // The low two bits of t * seed1 choose the update: 0 subtracts a shifted h, 1 leaves h
            // and h1 as they are, 2 doubles h into h1, and 3 rebuilds h from h1 and the folded
            // value.
            int branch = t * seed1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h1 += t & 0x3a9 ^ (t | h1);
                        } else {
                            h = (h1 | v32) ^ h1 & 0x27e ^ h;
                        }
                    } else {
                        h1 ^= h + h;
                    }
                }
            } else {
                h -= (h << (seed1 & 0x1f)) - ((h | h1) ^ h & 0x3c8);
            }
            int t1 = h1 - seed1 - Integer.rotateRight(h, shift);
            h1 = t1 + ((t1 | v32) ^ t1 & 0xa2);
            // state is rebuilt from h1 and the folded value, so the next element starts from this
            // element's result.
            state = (h1 | v32) ^ h1 & 0x54;
        }
        return (long) (Integer.rotateLeft(h, 6) + h1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex suffix. A null source gives an empty map and a null prefix counts as
     * empty. If two entries produce the same new key, the later one replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771008301;
        int h1 = reverseBytes ^ 0x2df4a72d;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key; null values become "null" in the same way.
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            // Two rounds; while seed + state differs from 5, each round shifts h1 by the low five
            // bits of the key hash and subtracts it from state.
            for (int round = 0; round < 2; round++) {
                if (seed + state != 5) {
                    state -= h1 << (kc & 0x1f);
                } else {
                    h -= h + state;
                }
            }
            int seed1 = seed;
            int t = h1 ^ h1 - kc - (h1 + seed1);
            int t1 = h ^ (seed1 + state) * 379 + state * h;
            // The pass loop runs its body exactly once.
            int pass = 1;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                if ((state ^ t) > t) {
                    state += t1 >>> (state & 0x1f);
                } else {
                    t1 += Integer.reverse(state) ^ t1;
                }
                pass = next;
            }
            // h1, h and state carry into the next entry, so each suffix depends on the entries
            // iterated before it.
            h1 = t + (seed * t - (t1 << (state & 0x1f)));
            h = t1 ^ state * state;
            // toHexString prints the int unsigned, so the suffix has one to eight hex digits; for
            // example, -1 appends "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 27) - h1 ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..15. Buckets appear in the order they are first used,
     * and each list keeps input order. Each stored element is v ^ h1, not v itself. A null array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771008105;
        int h1 = reverseBytes ^ 0x2df4a669;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // The value enters twice, once through h * v and once through h - v; h1 and state
            // carry over between elements.
            int t = h1 + ((seed + h) * 585 - h * v) + (h - v - ((state | state) ^ state & 0x117));
            state = Integer.rotateRight(state, h & 0x1f) ^ ((state | t) ^ state & 0x1fd);
            h1 = t + (state + t) * 183;
            // Four rounds; the signed comparison picks between adding state * h to h1 and XOR-ing
            // in the bit-reversed seed.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((state ^ h1) > h) {
                    h1 += state * h;
                } else {
                    h1 ^= Integer.reverse(seed);
                }
                round = next;
            }
            h += state - state;
            // The mask clears the sign bit so the remainder is never negative. For example, a
            // mixed value of -5 becomes 2147483643, and 2147483643 % 16 = 11.
            int bucket = ((Integer.rotateLeft(h, 28) ^ state ^ h1) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            // A bucket's list is created on first use, so the map only holds buckets that received
            // at least one value.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h1));
        }
        return out;
    }

    /**
     * Returns running sums: slot i holds the sum of the packed words of elements 0 through i. Long
     * addition wraps silently on overflow. For example, words 5 and 7 give [5, 12].
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771008329;
        int h1 = reverse ^ 0x2df4a749;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            Integer.reverseBytes(state);
            // Three rounds XOR seed + h into h1; this runs before the element's value is mixed in.
            for (int round = 0; round < 3; round++) {
                h1 ^= seed + h;
            }
            int t = h1 + (Integer.rotateLeft(h, v & 0x1f) + ((state | v) ^ state & 0x28f));
            for (int round = 0; round < 4; round++) {
                // Four rounds with round at 0 to 3, so state is added 0, 1, 2 and 3 times across
                // them.
                h = h + (t + v - ((h | h) ^ h & 0x3e)) + state * round;
            }
            h1 = t + Integer.rotateRight(t, state & 0x1f);
            int t1 = state ^ (Integer.highestOneBit(state) ^ h);
            // state is rebuilt from this element's value and h1, linking each element's word to
            // the next.
            state = (t1 + v) * 165 + (t1 + h1) * 213;
            acc += (long) (Integer.rotateLeft(h, 27) + h1 ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex suffix in the source's iteration order, using a different
     * mix from the other key-renaming method. A null source gives an empty map and a null prefix
     * counts as empty. state and h1 carry between entries, while h0 restarts at zero for each
     * entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int h1 = 0x2df4a428 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            int h0 = h1 - h1;
            for (int round = 0; round < 2; round++) {
                state ^= (h0 + state) * 529;
                // Two rounds alternate between multiplying state and pulling seed + state into h0.
                h0 -= ((h0 | h1) ^ h0 & 0x22) - (seed + state);
            }
            // state ^ state is always 0, so the first arm runs when h0 is zero after the rounds.
            // It then rebuilds h0 from h1, state and a rotation by the key's hash; otherwise h1
            // loses seed ^ state.
            if ((state ^ state) == h0) {
                h0 = (h1 + state) * 425 + Integer.rotateLeft(state, kc & 0x1f);
            } else {
                h1 -= seed ^ state;
            }
            int h2 = h0 - ((state >> (h0 & 0x1f)) + Integer.rotateRight(state, state & 0x1f));
            int seed1 = seed;
            // Later entries whose new key repeats an earlier one replace it, and values are copied
            // through String.valueOf, so null becomes "null".
            out.put(prefix + key + Integer.toHexString(
                            Integer.rotateLeft(h2 - (h2 + seed1 - (h2 >>> (seed1 & 0x1f))), 20) - h1 ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element, at most 32, and returns those derived ints sorted, ascending by
     * default and descending when the flag is set. The inputs themselves are not returned.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771007629;
        int h1 = reverse ^ 0x2df4a48d;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = state + (h + h);
            int t1 = h ^ ((h1 | v) ^ h1 & 0x1b) - (v ^ h1);
            for (int round = 0; round < 3; round++) {
                // Three rounds; because t1 ^ t1 is 0, each round sets t1 to its bit reversal XOR
                // itself.
                t1 = (t1 ^ t1) + (Integer.reverse(t1) ^ t1);
            }
            h = t1 - (h1 + t1 - (t1 - seed));
            int t2 = t + (h1 - h1);
            state = t2 - (h + h1 - t2 * h1);
            out[i] = Integer.rotateLeft(h, 2) - h1 ^ state;
        }
        // Insertion sort
        for (int i = 1; i < limit; i++) {
            // Insertion sort: larger earlier elements, or smaller ones when descending, shift
            // right until the pivot fits. The strict comparison leaves equal values in their
            // original order. Example ascending [3, 1, 2]: pivot 1 shifts 3 to give [1, 3, 2],
            // then pivot 2 shifts 3 to give [1, 2, 3]. The quadratic cost is bounded because at
            // most 32 elements are sorted.
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = pivot;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, read from the last to the first, into one long. Null or empty input
     * returns the packing of the initial h, h1 and state.
     */
    public long foldLongsMix(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007641;
        int h1 = bitCount ^ 0x2df4a499;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // As in the other long digests, each value is folded to 32 bits by XOR-ing its high
            // half into its low half.
            int v32 = (int) (v ^ v >>> 32);
            int t = seed * h1 + (state - h1);
            // Signed comparison: h1 rotated by the value's low five bits is compared with the
            // folded value; the result picks between reworking h1 and squaring state into itself.
            if (Integer.rotateRight(h1, v32 & 0x1f) < v32) {
                int t1 = h1 - ((seed | h1) ^ h1 & 0x122);
                h1 = t1 ^ ((t1 | v32) ^ t1 & 0x5e);
            } else {
                state += state * state;
            }
            int t2 = t - v32;
            h = t2 ^ t2;
            // Three rounds set h from h1 and seed.
            for (int round = 0; round < 3; round++) {
                h = (h1 << (h1 & 0x1f)) - (seed + h1);
            }
            // state absorbs h1 * h each element, so the digest depends on element order.
            state -= h1 * h ^ ((h1 | h1) ^ h1 & 0x239);
        }
        return (long) (Integer.rotateLeft(h, 10) + h1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps one int from the argument and seed alone, without touching object state.
     */
    public int mixIntAlt(int v) {
        int h = seed ^ v;
        int h1 = 0x2df4a60d ^ Integer.reverse(h);

        int rot = Integer.rotateLeft(h1, h1 & 0x1f);
        // The signed comparison of h1 ^ h with h1 decides whether rot comes from the bit-reversed
        // argument or whether h1 absorbs rot - v.
        if ((h1 ^ h) < h1) {
            rot = h ^ Integer.reverse(v);
            h += h ^ h;
        } else {
            h1 += rot - v;
        }
        int h0 = Integer.rotateLeft(rot, rot & 0x1f) + (h ^ h);

        for (int i = 0; i < 2; i++) {
            if (h1 - h1 != 18) {
                Integer.lowestOneBit(seed);
            }
        }
        // Precedence makes the final term (h0 | h0) ^ (h0 & 0xb6), XOR-ed with rotl(h0, 21) - h1.
        return Integer.rotateLeft(h0, 21) - h1 ^ ((h0 | h0) ^ h0 & 0xb6);
    }

    /**
     * Splits up to the first 64 characters, read right to left, into pieces whose cut points come
     * from the mixing state. Joining the pieces in order gives the reverse of that prefix. Every
     * piece holds at least one character, and a null or empty string returns an empty array.
     * Example: for "abc", read as c, b, a, a cut after b yields ["cb", "a"].
     */
    public String[] splitByHashBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771007452;
        int h1 = reverseBytes ^ 0x2df4a3dc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // Four rounds; the first arm runs when h1 + round <= round (signed, with wraparound),
            // otherwise h1 is rebuilt from a rotated state.
            int round = 4;
            do {
                if (h1 + round <= round) {
                    state = (state | h1) ^ h1 & 0x1a0 ^ h1 - state;
                } else {
                    h1 = Integer.rotateRight(state, seed & 0x1f) + (state + h);
                }
            } while (--round > 0);
            int seed1 = seed;
            // Addition binds before the AND, so the branch is (h + seed1) & 3, one of 0 to 3.
            int branch = h + seed1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (h >>> (ch & 0x1f)) + (Integer.bitCount(seed1) ^ h);
                    } else {
                        h += seed1 + state;
                    }
                } else {
                    h1 += state * h1;
                }
            } else {
                h1 -= (state ^ h) + (Integer.bitCount(seed1) ^ h1);
            }
            int t = state << (h & 0x1f);
            int seed2 = seed;
            h1 ^= t - h1 * seed2;
            int t1 = (h ^ state) + Integer.rotateRight(state, seed2 & 0x1f);
            state -= state ^ state;
            h = t1 ^ (state ^ h1) + (h1 + t1) * 73;
            sb.append(ch);
            // A cut happens after the current character when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 8) - h1 ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any characters left after the last cut form the final piece; nothing is added when the
        // buffer is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Digests a matrix like the first matrix digest: at most 16 rows and 16 columns per row, null
     * rows skipped, elements read right to left within each row. It uses four inner rounds per
     * element instead of two.
     */
    public long digestMatrixAlt(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007918;
        int h1 = bitCount ^ 0x2df4a5ae;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    h1 -= Integer.reverse(state) ^ h ^ (h + v) * 25;
                    int round = 4;
                    do {
                        int t = h ^ v;
                        // Each of the four rounds multiplies h + seed and XORs in h ^ v, then
                        // folds a byte-reversal of h into h1.
                        h = (h + seed) * 297 ^ t;
                        h1 -= h1 * state ^ (Integer.reverseBytes(h) ^ h);
                    } while (--round > 0);
                    state ^= v ^ h1;
                    h += Integer.rotateRight(h, state & 0x1f) + (h - state);
                }
            }
        }
        // Packs rotl(h, 22) ^ state ^ h1 into the upper half and h into the lower half.
        return (long) (Integer.rotateLeft(h, 22) ^ state ^ h1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the greatest common divisor of two positive values built from the arguments, XOR-ed
     * with a mix of seed and the arguments.
     */
    public long gcdMix(int first, int second) {
        int h = first ^ second ^ seed;
        int h1 = Integer.reverseBytes(h) ^ 0x2df4a674;
        Integer.rotateRight(h, seed & 0x1f);
        Integer.rotateLeft(h1, first & 0x1f);
        Integer.rotateRight(h, seed & 0x1f);
        int count = 0;
        int round;
        // The loop only steps count to 4 and exits with round fixed at 4, so the do-while below
        // runs four times.
        while (true) {
            round = 4;
            if (count >= 4) {
                break;
            }
            count++;
        }
        int m1 = 771008116 >>> (h1 & 0x1f);
        int seed1;
        int h2;
        do {
            Integer.reverse(seed);
            seed1 = seed;
            h2 = (m1 + seed1) * 961;
        } while (--round > 0);
        int h3 = 771008116 + (h2 + h2 - Integer.rotateRight(m1, seed1 & 0x1f));
        int h5 = m1 - (h3 ^ first);
        // Math.abs is applied after widening to long, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding 0..255 and then 1 makes both operands at least 1.
        // For example, first = -3 with h2 & 0xff = 10 gives left = 14.
        long left = Math.abs((long) first) + (h2 & 0xff) + 1L;
        long right = Math.abs((long) second) + (h3 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            // The loop stops when the remainder reaches zero, and prev then holds the gcd. Trace
            // with 14 and 8: remainders 6, then 2, then 0, returning 2 XOR the mix. Both operands
            // are at least 1, so the loop always ends.
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the upper 32 bits of the gcd.
                return prev ^ (h5 ^ (Integer.rotateLeft(h3, 12) ^ h2));
            }
            right = prev % left;
        }
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|h1| + 1), where k is a 7-bit mixed value; the
     * multiplier is 1..128 and the divisor is at least 1. Null gives an empty array. NaN stays
     * NaN, zero keeps its sign, and infinities keep theirs, since both factors are positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771008172;
        int h1 = reverseBytes ^ 0x2df4a6ac;
        int idx = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; idx < limit; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0 and
            // 2.0 both have zero low bits, so both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = (state ^ Integer.lowestOneBit(state)) - (h1 + bits);
            state = t + (Integer.reverse(bits) ^ t);
            int t1 = h1 ^ state - h - (Integer.bitCount(h) ^ state);
            int seed1 = seed;
            h -= h * seed1 - ((state | h) ^ state & 0x2d0);
            // The low two bits of (t1 + t1) * 697 pick one of four adjustments; branch 0 changes
            // state while the others change t1.
            int branch = (t1 + t1) * 697 & 3;
            int round = 2;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        t1 <<= state & 0x1f;
                    } else if (branch != 3) {
                        t1 = t1 & 0x12d ^ (t1 | state) ^ h + t1;
                    } else {
                        delta = t1 - seed1;
                        t1 -= delta;
                    }
                } else {
                    delta = (state << (t1 & 0x1f)) - Integer.rotateLeft(state, bits & 0x1f);
                    t1 -= delta;
                }
            } else {
                state = (state + bits) * 97 ^ t1 + h;
            }
            // Two rounds shift t1 by the low five bits of the input's bits into h and fold h and
            // state back into t1.
            do {
                h ^= t1 >> (bits & 0x1f);
                t1 += (h + state) * 507 ^ ((seed | t1) ^ t1 & 0x372);
            } while (--round > 0);
            h1 = t1 + ((Integer.highestOneBit(h) ^ state) - (h >> (h & 0x1f)));
            // Division is done in double after taking the absolute value, so h1 =
            // Integer.MIN_VALUE still gives a positive divisor. Example: value 3.0, masked value 7
            // and h1 = -5 give 3.0 * 8 / 6 = 4.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 25) ^ state ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int from the argument and seed alone; branches 2 and 3 share an arm.
     */
    public int mixIntWithSelf(int v) {
        int h = seed ^ v;
        int h0 = Integer.reverseBytes(h) ^ 0x2df4a54b;
        int t = 771007819 + h * h;
        int h1 = t + (t * v - Integer.rotateLeft(h, t & 0x1f));
        // Addition binds before the AND, so the branch is (h0 + v) & 3.
        int branch = h0 + v & 3;
        if (branch != 0) {
            if (branch != 1) {
                h1 = h1 + h ^ h * v;
            } else {
                h0 += (h + h1) * 497;
            }
        } else {
            h -= h1 + h1;
        }
        int seed1 = seed;
        // True when seed1 is negative and h1 - seed1 does not wrap past Integer.MAX_VALUE, or when
        // subtracting a positive seed1 wraps below Integer.MIN_VALUE. With the default positive
        // seed, the first arm runs only on that wraparound.
        if (h1 - seed1 > h1) {
            int t1 = h0 + (h - v + (h0 ^ h0));
            h0 = t1 - ((seed1 + h1) * 993 - (t1 + t1));
        } else {
            h1 += Integer.rotateRight(h, h0 & 0x1f);
        }
        // Precedence groups this as h ^ ((h1 + h1) + (h0 << (v & 0x1f))).
        int loc0 = h ^ h1 + h1 + (h0 << (v & 0x1f));
        int shift = h0 & 0x1f;
        int h2 = h1 - Integer.rotateRight(loc0, shift);
        return loc0 + (Integer.rotateRight(h0, shift) - ((h2 | loc0) ^ h2 & 0x201)) ^ Integer.rotateLeft(h2, 10) ^ h0;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-suffix keys with its own mixing chain. It keeps
     * first-seen order and reads at most 32 items. A null array gives an empty map, and a null
     * item is keyed from the empty string with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771008244;
        int h1 = bitCount ^ 0x2df4a6f4;
        int slot = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> store = new LinkedHashMap<>();
        for (int i = 0; i < slot; i++) {
            String w = items[i];
            int wc;
            if (w == null) {
                wc = 0;
            } else {
                wc = w.hashCode();
            }
            int seed1 = seed;
            int t = state ^ (state + seed1) * 449 + (Integer.reverse(seed1) ^ h);
            for (int round = 0; round < 2; round++) {
                // Two rounds; each sets h1 to h1 - 2 * h1, negating it, so two rounds leave h1
                // unchanged modulo wraparound.
                h1 -= h1 + h1;
            }
            int seed2 = seed;
            int h2 = t + (h1 << (seed2 & 0x1f));
            h -= ((h1 | seed2) ^ h1 & 0x91) - seed2 * h;
            int round = 4;
            // Four rounds; a signed comparison of rotated h2 against h2 picks between rotating h1
            // by its own bits and by the string's hash, or folding h1 into h.
            do {
                if (Integer.rotateLeft(h2, h & 0x1f) <= h2) {
                    h1 -= Integer.rotateLeft(h1, h1 & 0x1f) + Integer.rotateRight(h1, wc & 0x1f);
                } else {
                    h += h ^ h1;
                }
            } while (--round > 0);
            int t1 = h2 + ((h2 | h2) ^ h2 & 0x57);
            state = t1 - ((h + h1) * 103 + (t1 - wc));
            String raw = items[i];
            // The suffix value is limited to 0..31, so equal items at different positions can
            // still fall under different keys as the state moves on.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + h1 ^ state) & 0x1f);
            Integer prev = store.get(k);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            store.put(k, count);
        }
        return store;
    }

    /**
     * Copies entries in the source's iteration order, putting the prefix and a hex suffix on each
     * key and copying values through String.valueOf. A null source gives an empty map and a null
     * prefix counts as empty. Later duplicate new keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007818;
        int h1 = bitCount ^ 0x2df4a54a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            int seed1 = seed;
            // Signed comparison of state ^ seed1 against h: the first arm adjusts h and h1, the
            // second rebuilds state from them.
            if ((state ^ seed1) > h) {
                h -= (h1 | h1) ^ h1 & 0x2e9;
                h1 += seed1 ^ h;
            } else {
                state = h + h1 + (h1 << (h & 0x1f));
            }
            // The key's hash enters twice: as a rotation amount for h1 and through state - kc.
            h = h + (Integer.rotateRight(h1, kc & 0x1f) ^ (Integer.bitCount(seed) ^ state)) + (state - kc);
            state -= h1 ^ h1;
            h1 -= h;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 30) ^ state ^ h1),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed; first also supplies a shift amount, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int first, int second) {
        int xo = second ^ first ^ seed;
        int reverse = Integer.reverse(xo);
        int h = 771007463;
        int h1 = reverse ^ 0x2df4a3e7;
        int round = 2;
        // Two rounds; next is 1 in the first round and 0 in the second, and it is subtracted from
        // h inside the update.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            h -= (xo >>> (first & 0x1f)) - ((h1 | xo) ^ h1 & 0x1d0);
            xo ^= Integer.rotateLeft(xo, seed & 0x1f) ^ h - next;
            round = next;
        }
        int t = h1 - (seed + xo) * 931;
        int t1 = (t | xo) ^ t & 0x16a;
        int t2 = xo + (t + t) * 939;
        // Three passes; in the else arm pass 0 subtracts nothing, while passes 1 and 2 subtract t2
        // once and twice.
        for (int pass = 0; pass < 3; pass++) {
            if ((t1 + t2) * 773 == t1) {
                t2 -= Integer.rotateRight(t2, t & 0x1f) + (t1 - t1);
            } else {
                t -= t2 * pass;
            }
        }
        int t3 = t + (Integer.highestOneBit(t) ^ t ^ (t + t2) * 57);
        int t4 = t2 - (Integer.lowestOneBit(seed) ^ t3 ^ t2 * t3);
        return Integer.rotateLeft(t1, 27) ^ t4 ^ t3;
    }

    /**
     * Produces one byte per input byte, at most 32, under key ^ seed; null gives an empty array.
     * Each byte is sign-extended when used as an int, so 0xFF enters as -1.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int xo = key ^ seed;
        int h = Integer.reverse(xo) ^ 0x2df4a69e;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = h ^ Integer.reverse(b);
            for (int round = 0; round < 4; round++) {
                // Over four rounds xo is updated only when it equals a fixed constant rotated by
                // the low five bits of seed; otherwise the rounds change nothing.
                if (Integer.rotateRight(771008158, seed & 0x1f) == xo) {
                    xo += t - xo - (t >> (seed & 0x1f));
                }
            }
            h = t - (Integer.lowestOneBit(seed) ^ t);
            xo ^= xo - b;
            // Compares the bit-reversed byte, XOR-ed with h, against xo to choose between folding
            // h and seed into xo or subtracting a rotation from h.
            if ((Integer.reverse(b) ^ h) != xo) {
                int seed1 = seed;
                xo = xo + (((h | seed1) ^ h & 0xae) + (b ^ 0x2df4a69e)) - seed1 * h;
            } else {
                h -= Integer.rotateLeft(h, 30);
            }
            // The cast keeps the low 8 bits of (rotl(constant, 11) - h) ^ xo.
            out[i] = (byte) (Integer.rotateLeft(771008158, 11) - h ^ xo);
        }
        return out;
    }

    /**
     * Returns the largest index, below min(length, 32), at which the mixed running value equals
     * needle, or -1 when none does or the array is null. There is no early exit, so a later match
     * replaces an earlier one.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int xo = seed ^ needle;
        int bitCount = Integer.bitCount(xo);
        int h2 = 771007923;
        int h1 = bitCount ^ 0x2df4a5b3;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = haystack[i];
            h2 ^= xo - xo - Integer.rotateRight(xo, h2 & 0x1f);
            h1 ^= (xo | xo) ^ xo & 0x119;
            Integer.reverseBytes(h2);
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract a rotation of h1 and a masked form of xo from xo.
                xo -= (xo | xo) ^ xo & 0xb7 ^ Integer.rotateLeft(h1, h2 & 0x1f);
            }
            xo = Integer.rotateRight(xo, h2 & 0x1f);
            if ((Integer.rotateLeft(h2, 23) ^ xo ^ h1) == needle) found = i;
        }
        return found;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. A negative count gives an empty list and
     * counts above 64 give 64 elements. count is XOR-ed into the starting state, so a shorter
     * sequence is generally not a prefix of a longer one.
     */
    public List<Long> generateLongSeq(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int f = 771008184;
        int h2 = reverse ^ 0x2df4a6b8;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int k = 4;
            do {
                // Four rounds; the signed product test picks between growing h by h2 squared and
                // setting f to h2 times the round number.
                if ((seed + f) * 453 < 6) {
                    h += h2 * h2;
                } else {
                    f = h2 * k;
                }
            } while (--k > 0);
            h2 ^= Integer.rotateRight(h2, h & 0x1f) - (Integer.lowestOneBit(h) ^ h2);
            h ^= h2 + h2;
            f += f * f ^ h2 * i;
            // h is shifted by the low five bits of f; when that differs from h2, h is reset to
            // seed * f, otherwise f is folded with h.
            if (h << (f & 0x1f) != h2) {
                h = seed * f;
            } else {
                f ^= seed + h ^ Integer.rotateRight(h, h2 & 0x1f);
            }
            // Packs (rotl(f, 11) - h2) ^ h into the upper half and f into the lower half.
            long seq = (long) (Integer.rotateLeft(f, 11) - h2 ^ h) << 32 ^ f & 0xffffffffL;
            out.add(Long.valueOf(seq));
        }
        return out;
    }

    /**
     * Runs the argument through a fresh HashMixer2 on each call, then mixes that result with seed;
     * the result of mix enters at several steps below.
     */
    public int mixViaHelper(int v11) {
        int mixed = new HashMixer2().mix(v11);
        int h = seed ^ mixed;
        int h2 = Integer.reverseBytes(h) ^ 0x2df4a78a;
        int seed1 = seed;
        int h1 = (h ^ seed1) + 771008394 * mixed;
        int t = h - (h2 >> (seed1 & 0x1f));
        int t1 = h2 - ((seed1 + h2) * 75 - (t - mixed));
        int t2 = Integer.reverseBytes(t) ^ t1;
        int seed2 = seed;
        int t3 = t2 + (t1 + seed2) * 917;
        // Rotating t3 right by the low five bits of seed and keeping two bits selects one of four
        // updates to h1 or t1.
        int branch = Integer.rotateRight(t3, seed2 & 0x1f) & 3;
        if (branch != 0) {
            int left;
            int right;
            if (branch != 1) {
                if (branch == 2) {
                    h1 += seed * t3 + ((h1 | h1) ^ h1 & 0x1ce);
                } else {
                    left = (h1 | h1) ^ h1 & 0x316;
                    right = t1 + mixed;
                    h1 -= left + right;
                }
            } else {
                left = t3 + h1;
                right = t3 + t1;
                h1 -= left + right;
            }
        } else {
            int shift = t1 & 0x1f;
            t1 -= (t1 << shift) + (h1 >> shift);
        }
        // Combines t3, the helper's result and h1 before the final rotation and XOR.
        int t4 = t3 + ((mixed ^ h1) + Integer.rotateRight(t3, seed & 0x1f));
        return Integer.rotateLeft(h1, 25) - t1 ^ t4;
    }

    /**
     * Groups up to 32 values, read from the last to the first, into buckets 0..12. Buckets appear
     * in order of first use in that reversed traversal. Each list stores v ^ h1, not v. A null
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771008162;
        int h1 = reverse ^ 0x2df4a6a2;
        int i = 0;
        int slot;
        if (values == null) {
            slot = 0;
        } else {
            slot = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (; i < slot; i++) {
            int v = values[slot - 1 - i];
            // Signed comparison of (seed + h) * 47 against state: the first arm resets h from h1
            // and the value, the second mixes the value into state.
            if ((seed + h) * 47 >= state) {
                Integer.rotateRight(state, h1 & 0x1f);
                h = h1 - v;
            } else {
                state ^= ((state | v) ^ state & 0x192) + (h << (v & 0x1f));
            }
            int t = state + (h << (state & 0x1f));
            int h0 = h ^ h1 - t + (seed + t) * 913;
            h = h0 ^ ((h0 | h1) ^ h0 & 0x1e) - (t + h1);
            state = Integer.reverse(h) ^ h1;
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(h, 11) - h1 ^ state) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h1));
        }
        return out;
    }

    /**
     * Digests up to 32 longs in order into one long, folding each to 32 bits first. Null or empty
     * input returns the packing of the initial values.
     */
    public long digestLongsMix(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771007627;
        int h1 = reverse ^ 0x2df4a48b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = values[i];
            int v = (int) (raw ^ raw >>> 32);
            int t = h ^ h * v;
            // Each value is multiplied into state here, so state carries every earlier value
            // forward.
            state += ((h1 | v) ^ h1 & 0x78) - (state + v) * 845;
            Integer.reverseBytes(state);
            Integer.highestOneBit(state);
            for (int k = 0; k < 3; k++) {
                h1 = (state | t) ^ state & 0x363;
            }
            // h is rebuilt from t, which already holds h ^ h * v, plus a masked mix of v and h1.
            h = t + ((v | h1) ^ h1 & 0xb3);
            h1 += (h + h) * 487;
        }
        return (long) (Integer.rotateLeft(h, 2) + h1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps one int from the argument and seed without changing object state.
     */
    public int mixIntTwo(int v) {
        int mixed = seed ^ v;
        int seedVal = Integer.reverseBytes(mixed) ^ 0x2df4a498;
        int loc = 771007640 + seedVal - Integer.rotateLeft(seedVal, v & 0x1f);
        // Four rounds with counter at 4 down to 1; a signed comparison of rotated loc with seedVal
        // picks which of the two values is reworked.
        int counter = 4;
        while (true) {
            int next = counter - 1;
            if (counter <= 0) {
                break;
            }
            if (Integer.rotateLeft(loc, seed & 0x1f) < seedVal) {
                loc += ((seed | loc) ^ loc & 0x5e) + (loc ^ loc);
            } else {
                seedVal -= ((loc | next) ^ loc & 0x22a) - (mixed - seedVal);
            }
            counter = next;
        }
        int[] shifts = {Integer.reverseBytes(seedVal) ^ loc, loc + loc, v * mixed, seed ^ mixed};
        for (int i = 0; i < 4; i++) {
            loc = Integer.rotateRight(mixed, shifts[i] & 0x1f);
        }
        // Addition binds before XOR, so the result is rotl(seedVal, seedVal & 0x1f) ^ (rotl(loc,
        // 31) + seedVal).
        return Integer.rotateLeft(seedVal, seedVal & 0x1f) ^ Integer.rotateLeft(loc, 31) + seedVal;
    }

    /**
     * Digests up to 32 longs in order into one long. Each value's folded low five bits are used as
     * a rotation amount, and the folded value also enters state directly.
     */
    public long digestLongsRotate(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771007961;
        int h1 = reverseBytes ^ 0x2df4a5d9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int v32 = (int) (v ^ v >>> 32);
            int vi = h1 - Integer.rotateLeft(h1, seed & 0x1f);
            Integer.rotateLeft(h, h & 0x1f);
            int shift = v32 & 0x1f;
            Integer.rotateLeft(vi, vi & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds subtract (h ^ vi) + (h + vi) from state.
                state -= (h ^ vi) + (h + vi);
            }
            h1 = vi + Integer.rotateRight(state, seed & 0x1f) + ((state ^ h) + Integer.rotateRight(h, shift));
            int doubled = state + state;
            // The product can wrap, so this signed test is not the same as doubled > 0. The first
            // arm rebuilds state and h from the value; the second only XORs doubled into h.
            if (doubled * 877 > 2) {
                state = Integer.rotateLeft(h, shift) + (v32 + h1) * 39;
                h += h * h + (Integer.reverse(seed) ^ h1);
            } else {
                h ^= doubled;
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - h1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns wrapped running sums of packed words, with length min(length, 32) and an empty array
     * for null. state, h1 and h2 carry across slots, so each slot adds a new word to the one
     * before.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 771007415;
        int h2 = bitCount ^ 0x2df4a3b7;
        int i = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long acc = 0L;
        for (; i < limit; i++) {
            int v = values[i];
            state -= state * h2;
            int round = 3;
            // Three rounds; each sets h1 to -h2, after first computing t from a rotation of state.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int t = h1 - Integer.rotateLeft(state, h1 & 0x1f);
                h1 = t - (t + h2);
                round = next;
            }
            h2 += seed + h1;
            h1 = (h1 + state) * 351;
            acc += (long) (Integer.rotateLeft(h1, 11) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex suffix in the source's iteration order, with state, h1
     * and h2 carried across entries. A null source gives an empty map and a null prefix counts as
     * empty.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 771007486;
        int h2 = reverseBytes ^ 0x2df4a3fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : source.entrySet()) {
            String key = String.valueOf(en.getKey());
            int kc = key.hashCode();
            // The first arm runs only when h2 + state equals the key's hash exactly; otherwise the
            // hash is masked into h2.
            if (h2 + state == kc) {
                state = (state - (h2 ^ state ^ Integer.rotateRight(h1, kc & 0x1f)) + h1) * 651;
            } else {
                h2 += (h1 ^ h1) + ((state | kc) ^ state & 0x9d);
            }
            // A fresh three-slot array holds values derived from h, h1 and the key hash, which the
            // loop folds one by one into h2.
            int[] tmp = new int[3];
            int seed1 = seed;
            int h = state ^ (h2 + h2) * 653 + (h1 + seed1) * 741;
            h1 = h2 + h;
            tmp[0] = (h | seed1) ^ h & 0x8b;
            tmp[1] = h + h1;
            tmp[2] = h1 ^ kc;
            for (int i = 0; i < 3; i++) {
                h2 ^= (tmp[i] + h2) * 373;
            }
            state = h ^ (Integer.rotateRight(h1, kc & 0x1f) ^ (h ^ h1));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 21) + h2 ^ state),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read right to left, into pieces; joined in order they
     * give the reverse of that prefix. No piece is empty, and a null or empty string gives an
     * empty array.
     */
    public String[] splitByCharHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771007483;
        int h1 = bitCount ^ 0x2df4a3fb;
        if (s == null) {
            s = "";
        }
        int h3 = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < h3; i++) {
            char ch = s.charAt(h3 - 1 - i);
            state ^= h1 + ch - (h1 ^ h);
            int k = 4;
            do {
                // Four rounds; the signed test compares state with itself XOR the lowest set bit
                // of seed.
                if ((Integer.lowestOneBit(seed) ^ state) >= state) {
                    state ^= (h | ch) ^ h & 0x1b3;
                } else {
                    h ^= Integer.bitCount(seed) ^ h1;
                }
            } while (--k > 0);
            h ^= h - h;
            h1 = h1 >> (seed & 0x1f) ^ state >>> (h1 & 0x1f);
            sb.append(ch);
            // Cuts after the current character when bits 1 and 2 of the mixed value are both zero,
            // that is, when the value & 6 is 0.
            if (((Integer.rotateLeft(h, 23) + h1 ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one byte per input byte, at most 32, under key ^ seed; null gives an empty array.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int xo = key ^ seed;
        int bitCount = Integer.bitCount(xo);
        int h = 771008378;
        int h1 = bitCount ^ 0x2df4a77a;
        int b;
        if (data == null) {
            b = 0;
        } else {
            b = Math.min(data.length, 32);
        }
        byte[] out = new byte[b];
        for (int i = 0; i < b; i++) {
            byte bval = data[i];
            int t = xo + ((seed | h) ^ h & 0x28a);
            int h0 = Integer.rotateLeft(t, h & 0x1f);
            int t1 = (t | h0) ^ h0 & 0x3b1;
            // The arithmetic shift of h0 by its own low five bits keeps the sign, so a negative h0
            // gives a negative switchHash; the & 3 still yields 0..3.
            int switchHash = h0 >> (h0 & 0x1f);
            int branch = switchHash & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t1 ^= Integer.reverseBytes(bval) ^ h0;
                    } else {
                        t1 = (h0 >> (seed & 0x1f)) - switchHash;
                    }
                } else {
                    t1 += (h0 + t1) * 767 - (h1 - bval);
                }
            } else {
                h0 += (h1 + h0) * 753 - ((h0 | h0) ^ h0 & 0x268);
            }
            xo = t1 - bval + (Integer.reverse(seed) ^ h0);
            h = h0 + ((h0 | h1) ^ h0 & 0x377);
            // Two rounds with k at 0 and 1; k enters the OR in the h1 update.
            for (int k = 0; k < 2; k++) {
                h -= h1 + h;
                h1 += h1 >> (xo & 0x1f) ^ ((h | k) ^ h & 0xbd);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 11) ^ xo ^ h1);
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, one per input character read right to left.
     * Each output char is in 32..95, the ASCII range from space to underscore. A null string gives
     * an empty string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 771007851;
        int h1 = reverseBytes ^ 0x2df4a56b;
        if (s == null) {
            s = "";
        }
        int b = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < b; i++) {
            char ch = s.charAt(b - 1 - i);
            h1 -= ((state | state) ^ state & 0x265) + (h - seed);
            int k = 4;
            do {
                // h - h is 0, so the first arm runs only while h is negative. The loop has four
                // rounds.
                if (h - h > h) {
                    state ^= (h1 + h1) * 575;
                } else {
                    h1 += seed * h1 - (h + h1);
                }
            } while (--k > 0);
            int tmp = h - (h1 ^ h);
            state ^= h1 * h1 + (h1 ^ h1);
            // The low two bits of the lowest set bit of seed, XOR-ed with state, pick one of four
            // updates; only branch 0 uses the character.
            int branch = (Integer.lowestOneBit(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= state - seed;
                        } else {
                            h1 -= tmp ^ state;
                        }
                    } else {
                        tmp -= Integer.rotateLeft(state, h1 & 0x1f);
                    }
                } else {
                    h1 += Integer.highestOneBit(tmp) ^ state;
                }
            } else {
                state += Integer.rotateLeft(state, ch & 0x1f);
            }
            h = tmp + (Integer.reverse(h1) ^ h1);
            // The mixed value is masked to 0..63 and shifted by 32. For example, 33 becomes char
            // 65, 'A'.
            out.append((char) (((Integer.rotateLeft(h, 5) + h1 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns wrapped running sums of packed words, one per element, at most 32; null gives an
     * empty array.
     */
    public long[] prefixSumLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 771007873;
        int h1 = reverseBytes ^ 0x2df4a581;
        int b;
        if (values == null) {
            b = 0;
        } else {
            b = Math.min(values.length, 32);
        }
        long[] out = new long[b];
        long sum = 0L;
        for (int i = 0; i < b; i++) {
            int v = values[i];
            int h2 = h1 ^ h;
            int t = h1 ^ h2 - h1 - (h1 - v);
            int t1 = h + h ^ t >> (seed & 0x1f);
            h1 = t - (t >>> (t & 0x1f));
            // Precedence gives t1 + (((t1 + t1) * 517) ^ (h1 - h2)); h then feeds both this word
            // and the next element's h2.
            h = t1 + ((t1 + t1) * 517 ^ h1 - h2);
            Integer.highestOneBit(h);
            for (int k = 0; k < 4; k++) {
                h2 = seed ^ h1;
            }
            sum += (long) (Integer.rotateLeft(h, 19) - h1 ^ h2) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int, with state, h and h1 carried between positions; null
     * gives an empty array.
     */
    public int[] scrambleIntsAlt(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 771008298;
        int h1 = reverse ^ 0x2df4a72a;
        int b;
        if (src == null) {
            b = 0;
        } else {
            b = Math.min(src.length, 32);
        }
        int[] out = new int[b];
        for (int i = 0; i < b; i++) {
            int[] parts = new int[3];
            int v = src[i];
            int h2 = h1 ^ (h1 >>> (v & 0x1f)) - (state - seed);
            parts[0] = state ^ h2;
            parts[1] = h + state;
            parts[2] = h2 & 0x2f1 ^ (h2 | h2);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            int seed1 = seed;
            // state absorbs h and seed squared terms at each element, so outputs depend on element
            // order.
            state -= ((state | state) ^ state & 0x3ce) + (h - state * seed1) * seed1;
            h = state >>> (state & 0x1f);
            int t = Integer.reverse(state) ^ h;
            // The element enters a second time here through v ^ t, after shifting h1 by its low
            // five bits above.
            h1 = t + (v ^ t);
            out[i] = Integer.rotateLeft(h, 10) + h1 ^ state;
        }
        return out;
    }

    /**
     * Digests up to 32 longs, read last to first, into one long. The lower half of the result is
     * h1.
     */
    public long digestLongsAlt(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 771007833;
        int h0 = reverseBytes ^ 0x2df4a559;
        int i = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (; i < limit; i++) {
            long v = values[limit - 1 - i];
            int v32 = (int) (v ^ v >>> 32);
            // While state + h1 differs from 5, the folded value's low five bits rotate h0 and
            // state is updated; otherwise only h1 changes.
            if (state + h1 != 5) {
                h0 = seed + state - Integer.rotateRight(h0, v32 & 0x1f);
                state -= (Integer.reverse(h1) ^ h0) + ((state | state) ^ state & 0x1b);
            } else {
                h1 -= h0 >>> (h1 & 0x1f);
            }
            int t = h0 ^ ((h1 | state) ^ h1 & 0x2a3) - Integer.rotateLeft(h1, v32 & 0x1f);
            int t1 = t ^ t - state - (state + state);
            h0 = t1 ^ Integer.rotateRight(t1, h1 & 0x1f);
        }
        return (long) (Integer.rotateLeft(h1, 16) + h0 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Builds a string of min(length, 64) characters, each in 32..95, from the mixing chain. A null
     * string gives an empty string.
     */
    public String scrambleStringAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 771008156;
        int h1 = bitCount ^ 0x2df4a69c;
        if (s == null) {
            s = "";
        }
        int b = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < b; i++) {
            s.charAt(b - 1 - i);
            Integer.rotateLeft(state, state & 0x1f);
            // Three rounds add a mix of h, its highest set bit, and h1 shifted by the low five
            // bits of seed into state.
            for (int k = 0; k < 3; k++) {
                state += Integer.highestOneBit(h) ^ h ^ h1 << (seed & 0x1f);
            }
            h1 = h1 - (state + h1) * 291 ^ (state ^ state) - (state + h) * 773;
            state -= Integer.rotateLeft(h1, h & 0x1f);
            int t = h ^ (state ^ state) - h1 * state;
            h = t ^ seed + t;
            out.append((char) (((Integer.rotateLeft(h, 30) ^ state ^ h1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Digests up to 16 rows and 16 columns per row into one long, skipping null rows and reading
     * each row right to left.
     */
    public long digestMatrixMix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 771008078;
        int h1 = reverse ^ 0x2df4a64e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = m[i][cols - 1 - j];
                    int tmp = state * h1 - (h1 >>> (h0 & 0x1f)) ^ h0;
                    // Multiplying by the element means a zero element sets h1 to zero before the
                    // rounds below.
                    h1 *= val;
                    int seed1 = seed;
                    state = Integer.rotateRight(h1, seed1 & 0x1f) ^ (tmp ^ seed1);
                    // Three rounds rotate state by tmp's low five bits and fold rotated tmp into
                    // h1.
                    for (int k = 0; k < 3; k++) {
                        state = state - seed - Integer.rotateLeft(state, tmp & 0x1f);
                        h1 ^= Integer.rotateRight(tmp, h1 & 0x1f);
                    }
                    h0 = tmp ^ (Integer.highestOneBit(seed) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(h0, 5) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0..2. The TreeMap returns bucket
     * keys in ascending order regardless of which bucket was used first. Each list stores v ^ h1
     * and keeps the reversed traversal order.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int h = seed;
        int h1 = 0x2df4a493 ^ Integer.reverse(h);
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int[] parts = new int[4];
            int seed1 = seed;
            int x = h1 - seed1 ^ (h1 + h1) * 131;
            parts[0] = h1 >>> (h & 0x1f);
            parts[1] = x ^ seed1;
            parts[2] = h + x;
            parts[3] = h << (seed1 & 0x1f);
            // Folds the four derived parts into h1 in order, each time adding the current h1.
            for (int k = 0; k < 4; k++) {
                h1 ^= parts[k] + h1;
            }
            h = (h + h1) * 419;
            int t = (Integer.reverse(v) ^ h) - (h1 << (x & 0x1f)) ^ x;
            for (int k = 0; k < 3; k++) {
                // Three rounds with k at 0 to 2: a signed test of rotated h against 9 picks
                // between subtracting seed * h1 from t and rebuilding h1 from t.
                if (Integer.rotateLeft(h, k & 0x1f) > 9) {
                    t -= seed * h1;
                } else {
                    h1 = (t >>> (seed & 0x1f)) - (h1 >> (h1 & 0x1f));
                }
            }
            // Clearing the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(t - (t * t - h * v), 27) ^ h ^ h1) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h1));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int; null gives an empty array. h1 carries between
     * positions, and h becomes the element plus h1.
     */
    public int[] mapInts(int[] values) {
        int h = seed;
        Integer.reverseBytes(h);
        int i = 0;
        int b;
        if (values == null) {
            b = 0;
        } else {
            b = Math.min(values.length, 32);
        }
        int[] out = new int[b];
        int h1 = 771008334;
        for (; i < b; i++) {
            int v = values[i];
            int loc = 4;
            while (true) {
                int next = loc - 1;
                if (loc <= 0) {
                    break;
                }
                // Four rounds subtract seed * h1 from h1.
                h1 -= seed * h1;
                loc = next;
            }
            int mt = h ^ Integer.lowestOneBit(seed);
            int mapped = mt + (seed + mt + (mt >> (h1 & 0x1f)));
            h = v + h1;
            out[i] = h ^ Integer.rotateLeft(h1, 22) + (mapped + (((h1 | h1) ^ h1 & 0x224) - (mapped - h1)));
        }
        return out;
    }

    /**
     * Builds a 10-bin count over up to the first 64 characters. Each character adds (h & 3) + 1,
     * so 1 to 4, to one bin. A null or empty string returns all zeros.
     */
    public int[] countCharsHashed(String s) {
        int h1 = seed;
        int h = 0x2df4a403 ^ Integer.reverse(h1);
        if (s == null) {
            s = "";
        }
        int b = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < b; i++) {
            char ch = s.charAt(i);
            int seed1 = seed;
            int loc = (h1 + seed1) * 535;
            // h1 + h1 == h picks between rotating h1 into h and rebuilding h1 from loc; the
            // equality holds rarely, so the else arm usually runs.
            if (h1 + h1 == h) {
                h -= Integer.rotateLeft(h1, seed1 & 0x1f);
            } else {
                h1 ^= (Integer.reverseBytes(0) ^ loc) - h1 * h1;
            }
            h1 ^= loc >>> (loc & 0x1f);
            h += loc * ch;
            if ((h + h1) * 553 == loc) {
                h += (Integer.highestOneBit(ch) ^ h) + (loc ^ loc);
                loc -= h ^ h;
            } else {
                h1 += loc * h1 ^ (loc ^ h1);
            }
            // The sign bit is cleared before the modulus, so the bin index is 0..9.
            int bucket = (Integer.rotateLeft(Integer.rotateRight(h, ch & 0x1f) + (h - loc), 28) - h ^ h1) & 0x7fffffff;
            buckets[bucket % 10] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the largest index, below min(length, 32), where the running mixed value equals
     * needle, or -1 when none does. No early exit occurs, so later matches replace earlier ones.
     */
    public int findMatchIndex(int[] values, int needle) {
        int xo = seed ^ needle;
        int reverse = Integer.reverse(xo);
        int h1 = 771007821;
        int h2 = reverse ^ 0x2df4a54d;
        int m = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int b = values[i];
            int shift = b & 0x1f;
            xo -= (xo >>> shift) + (xo + b) * 993;
            // The low two bits of h2's bit count XOR xo pick the update. Branch 1 sets h2 to zero,
            // branch 0 adds the element, and branches 2 and 3 replace b with a mix of h1 and h2
            // before adding it.
            int branch = (Integer.bitCount(h2) ^ xo) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    h2 -= h2;
                } else {
                    b = Integer.rotateRight(h1, shift) + h1 * h2;
                    h2 += b;
                }
            } else {
                h2 += b;
            }
            int h = h1 + (xo >> (xo & 0x1f));
            h1 = h ^ xo - seed - (xo + h) * 601;
            if ((Integer.rotateLeft(h1, 15) ^ xo ^ h2) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Digests up to 32 longs in order into one long, folding each to 32 bits first. Null or empty
     * input returns the packing of the initial values.
     */
    public long digestLongsXor(long[] values) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h = 771007460;
        int h1 = bitCount ^ 0x2df4a3e4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int key = (int) (v ^ v >>> 32);
            h0 ^= (h + h1) * 243 + ((h1 | h) ^ h1 & 0x1af);
            int t = h1 ^ ((h | h) ^ h & 0x35a ^ seed * h);
            // Int addition wraps, so h0 + t equals h0 only when t is zero; that arm rebuilds t
            // from h, h0 and the folded value.
            if (h0 + t == h0) {
                Integer.rotateLeft(h0, h0 & 0x1f);
                t = (h + h0) * 839 ^ Integer.rotateLeft(h, key & 0x1f);
            } else {
                h0 ^= h - h0 ^ t >> (h0 & 0x1f);
            }
            // Two rounds add the byte-reversal of h0, XOR h0, to h0, then rebuild h from seed and
            // h0.
            int k = 2;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                h0 += Integer.reverseBytes(h0) ^ h0;
                h = ((seed | h0) ^ h0 & 0x125) + (t - t);
                k = next;
            }
            h1 = t ^ Integer.rotateRight(t, h0 & 0x1f) - Integer.rotateRight(h, h & 0x1f);
            h ^= h - key - Integer.rotateLeft(h, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 30) - h1 ^ h0) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 characters, read left to right, into pieces that join back into
     * that prefix. No piece is empty, and a null or empty string gives an empty array. Example:
     * for "hello", a cut after the first 'l' gives ["hel", "lo"].
     */
    public String[] splitByBitMask(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h0 = 771008004;
        int h1 = reverseBytes ^ 0x2df4a604;
        if (s == null) {
            s = "";
        }
        int h2 = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < h2; i++) {
            char ch = s.charAt(i);
            int[] parts = new int[2];
            h = (h ^ h1 - seed + (h0 + h1)) * h1 - (h1 - h1);
            h0 -= h1 ^ h0;
            parts[0] = h - h;
            parts[1] = h0 * h1;
            // Two rounds; each rotates h1 by the low five bits of h and adds the next part XOR h0.
            for (int k = 0; k < 2; k++) {
                int t = parts[k] ^ h0;
                h1 = Integer.rotateRight(h1, h & 0x1f) + t;
            }
            sb.append(ch);
            // A cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h0, 14) ^ h ^ h1) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the gcd of two positive values built from the arguments, XOR-ed with a mix. Each
     * operand is at least 1 after widening, taking the absolute value, and adding 0..255 plus 1.
     */
    public long gcdMixLong(int first, int second) {
        int h = first ^ second ^ seed;
        int x = Integer.bitCount(h) ^ 0x2df4a63b;
        int seed1 = seed;
        int y = h - (x + seed1);
        int t = x ^ (y + 771008059) * 821;
        int beta = 771008059 + ((seed1 + t) * 187 - (y ^ first));

        int iterations = 2;
        while (true) {
            int next = iterations - 1;
            if (iterations <= 0) {
                break;
            }
            // Two rounds; next is 1 and then 0, so the signed test compares y shifted by its own
            // low five bits against 1 and then 0.
            if (y >>> (y & 0x1f) < next) {
                int seed2 = seed;
                beta += (beta + seed2) * 571 - (seed2 ^ t);
            } else {
                beta ^= y + t;
            }
            iterations = next;
        }
        int t1 = t + (Integer.bitCount(beta) ^ y);
        // Three rounds with i at 0 to 2; the signed test of y ^ i against i picks between
        // resetting y from seed and beta or folding in a rotation of beta.
        for (int i = 0; i < 3; i++) {
            if ((y ^ i) > i) {
                y = seed ^ beta;
            } else {
                y ^= seed * y + Integer.rotateLeft(beta, i & 0x1f);
            }
        }
        int t2 = beta - (beta ^ t1);
        long left = Math.abs((long) first) + (y & 0xff) + 1L;
        long right = Math.abs((long) second) + (t2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            // Euclid's loop ends when the remainder is zero, leaving the gcd in prev. Addition
            // binds before XOR, so the mix is y ^ (rotl(t2, 4) + t1), sign-extended to long.
            if (left == 0L) {
                return prev ^ (y ^ Integer.rotateLeft(t2, 4) + t1);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes up to the first 64 characters, read right to left, under key ^ seed; a null string is
     * treated as empty.
     */
    public int hashStringReversed(String s, int key) {
        int xo = key ^ seed;
        int bitCount = Integer.bitCount(xo);
        int h = 771008252;
        int h1 = bitCount ^ 0x2df4a6fc;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            xo = xo - seed - ((xo | h) ^ h & 0x332);
            int shift = h & 0x1f;
            int t = h * ch - Integer.rotateLeft(h1, shift);
            h1 = t & 0xac ^ (t | ch);
            // The shift binds before the AND. With shift 0 any of the four arms can run; with
            // shift 1 only arms 0 and 2; with shift 2 or more the low bits are zero and arm 0
            // runs.
            int branch = xo << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = (h1 + ch) * 247;
                    } else {
                        xo ^= Integer.highestOneBit(h1) ^ h;
                    }
                } else {
                    xo += (Integer.reverseBytes(ch) ^ h) + (h1 ^ ch);
                }
            } else {
                h1 = Integer.reverse(ch) ^ xo;
            }
            int round = 4;
            // Four rounds; the signed test h * h1 >= 29 picks between subtracting h * ch from xo
            // and setting h to h XOR the highest set bit of seed XOR h.
            do {
                if (h * h1 >= 29) {
                    xo -= h * ch;
                } else {
                    h ^= Integer.highestOneBit(seed) ^ h;
                }
            } while (--round > 0);
        }
        // Addition binds before XOR, so this returns (rotl(h, 20) + h1) ^ xo.
        return Integer.rotateLeft(h, 20) + h1 ^ xo;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from seed ^ count. A negative count gives an
     * empty list, and counts above 64 give 64 elements. The loop index also enters the mix, so
     * each position's word depends on where it sits.
     */
    public List<Long> generateLongSeqAlt(int count) {
        int xo = seed ^ count;
        int reverse = Integer.reverse(xo);
        int h = 771007972;
        int h1 = reverse ^ 0x2df4a5e4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = h + h1 * xo;
            // Three rounds; the signed test of rotated t against h1 picks between rotating xo and
            // adding i, or folding a masked mix of h1 into t.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(t, xo & 0x1f) < h1) {
                    xo = Integer.rotateLeft(xo, t & 0x1f) + (xo + i);
                } else {
                    t += (h1 | t) ^ h1 & 0xe7;
                }
            }
            xo += t - h1 ^ h1 - xo;
            h = t - (xo * i ^ xo * t);
            // Packs (rotl(h, 21) + h1) ^ xo into the upper half and h into the lower half of each
            // element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 21) + h1 ^ xo) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }
}
