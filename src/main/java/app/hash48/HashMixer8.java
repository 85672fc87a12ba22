/*
 * Provides deterministic integer-mixing routines that turn ints, longs, doubles, bytes, strings,
 * grids and string maps into packed hashes, scrambled arrays, histograms, slot buckets, chunk
 * lists or renamed keys. Each method starts from the public seed field plus its own constants and
 * keeps its running state in locals, usually state, acc and mix, which every input element
 * updates. The output comes from a final rotate, add and xor of those locals. No method assigns a
 * field, so calls can come in any order and results depend only on the arguments and seed;
 * mixWithHasher also depends on MixHasher8.mixInt. Arrays are cut to their first 32 entries (grids
 * to 16 by 16), strings to their first 64 characters, and null inputs are handled as empty.
 */
package app.hash48;

import app.hash87.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Every method reads this as its starting state. It is public and not final, so changing it
     * alters all later results, and no method here assigns it.
     */
    public int seed = 129713;
    public final long baseKey;

    public HashMixer8() {
        baseKey = 443297101L;
    }

    /**
     * Folds up to a 16 by 16 corner of a possibly ragged grid, row by row and left to right, into
     * a 64-bit value. A null grid, or all-null rows, returns the value built from the initial
     * locals alone.
     */
    public long mixGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297216;
        int mix = reverse ^ 0x1a6c2dc0;

        // Only the row count is capped here; each row gets its own column cap below, so rows of
        // different lengths are accepted and null rows are skipped.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = grid[r][c];

                // The product wraps on overflow, so which branch runs is not monotonic in x. Both
                // branches then feed the shared update that follows.
                if ((state + x) * 405 > 14) {
                    int shifted = state - Integer.rotateLeft(mix, seed & 0x1f);
                    state = shifted + (((seed | acc) ^ acc & 0x20) - (mix ^ shifted));
                } else {
                    acc -= (mix >> (seed & 0x1f)) - (state ^ state); // deliberate self-xor
                }

                // Precedence matters in these updates: + and - bind tighter than ^, and & binds
                // tighter than ^. So (rotated | seed) ^ rotated & 0x26a means (rotated | seed) ^
                // (rotated & 0x26a).
                int rotated = state + Integer.rotateRight(state, acc & 0x1f);
                acc -= rotated - x ^ ((rotated | seed) ^ rotated & 0x26a);
                mix -= (rotated << (rotated & 0x1f)) - mix * acc;
                state = rotated + ((acc | seed) ^ acc & 0xa);
            }
        }

        // The int expression is widened and shifted into the high 32 bits, while acc & 0xffffffffL
        // fills the low 32 bits without sign extension. Because the shifted part has zero low
        // bits, the xor simply joins the halves. For example, acc = -1 yields a low half of
        // 0xffffffff, not a sign-extended all-ones long.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Assigns each of the first 32 values to one of 15 slots chosen by the running state and
     * stores v ^ mix, not v, in that slot's list. The TreeMap returns slots in ascending order,
     * only slots that received a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketBySlot(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297908;
        int mix = reverse ^ 0x1a6c3074;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int left = state + (acc << (seed & 0x1f) ^ mix + v);
            int right = acc ^ left >> (left & 0x1f) ^ (mix + mix) * 425;
            int shift = mix & 0x1f;
            // right >> shift keeps the sign of right, and the comparison with mix is signed.
            if (right >> shift < mix) {
                mix ^= (right + left) * 181 - (right ^ right);
                right += (left + v) * 499;
            } else {
                left = Integer.rotateRight(right, shift) + (seed + mix);
            }
            acc = right + ((left + v) * 193 - (right ^ v));
            int high = Integer.highestOneBit(v) ^ acc;
            state = left ^ Integer.lowestOneBit(v) ^ high;

            // Clearing the sign bit before % keeps slot in 0..14. For example, an expression value
            // of -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int slot = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(slot);
            // A slot's list is created the first time that slot is hit.
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(slot, bucket); }
            // mix already includes this value's update here, so recovering v from a stored entry
            // needs the mix of that exact step.
            bucket.add(v ^ mix);
        }

        return map;
    }

    /**
     * Walks the first n longs from last to first, folds each into 32 bits and mixes it into state
     * and acc. mix is never reassigned in the loop, so it acts as a per-seed constant here. The
     * result is packed like mixGrid's.
     */
    public long mixLongs(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297239;
        int mix = reverse ^ 0x1a6c2dd7;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        // fold back-to-front
        for (int i = 0; i < n; i++) {
            // Because n is capped at 32, this reads vals[n-1] down to vals[0], so only the first
            // 32 elements are visited even in reverse.
            long v = vals[n - 1 - i];
            // The xor keeps bits from both halves of v in one int. For example, v =
            // 0x0000000100000002 gives lo = 3.
            int lo = (int) (v ^ (v >>> 32));

            for (int spin = 0; spin < 3; spin++) {
                state = (state | mix) ^ mix & 0x2d6;
            }
            // bitCount yields 0..32 before the xor with acc; lo enters only through (lo | acc).
            state = (Integer.bitCount(state + Integer.rotateRight(acc, state & 0x1f)) ^ acc) + ((lo | acc) ^ acc & 0xd8);
            int next = acc + (acc + acc ^ ((state | seed) ^ state & 0x2c3));
            acc = next & 0xce ^ (next | seed);
        }

        // The same high/low packing as mixGrid, with a rotation of 18.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts keys built from each of the first 32 strings, trimmed, plus a hex suffix taken from
     * the running state. Equal strings at different positions can therefore land under different
     * keys. Null elements count as empty strings with hash 0, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] ss) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 443297142;
        int mix = bitCount ^ 0x1a6c2d76;

        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = ss[i];
            // The hash is taken from the untrimmed string, so leading or trailing spaces change
            // the state even though the key text is trimmed.
            int hash = (s == null) ? 0 : s.hashCode();

            // Because + binds tighter than &, this is (state + acc) & 3, giving 0..3.
            int branch = state + acc & 3;
            int next;
            switch (branch) {
                case 0: next = acc - state * acc; break;
                case 1: next = acc - mix * state; break;
                case 2: next = acc ^ (mix + hash) * 33 + (state ^ state); break;
                // default only ever receives 3, since branch is already masked to two bits.
                default: next = acc - (Integer.reverse(mix) ^ mix);
            }

            int masked = (mix | next) ^ next & 0x2ab;
            int folded = masked - ((Integer.highestOneBit(masked) ^ next) + (seed + next));
            acc = next - (((hash | next) ^ next & 0x25e) + (state ^ folded));

            // The do-while body runs exactly twice.
            int spins = 2;
            do {
                acc -= acc - state ^ state * folded;
                state -= (acc | acc) ^ acc & 0x2d;
                --spins;
            } while (spins > 0);

            mix = folded + (acc + state + (acc + acc) * 459);

            // The suffix is masked to 0x1f, so toHexString adds one digit for 0..f and two digits
            // for 10..1f. A string " a " therefore yields keys such as a7 or a1c.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x1f);
            Integer cnt = counts.get(key);
            // A missing key starts at 1; otherwise the count is incremented and re-put, which
            // keeps the key's original position in the LinkedHashMap.
            counts.put(key, (cnt == null) ? 1 : (cnt + 1));
        }

        return counts;
    }

    /**
     * Spreads the first 64 characters over 11 bins, visiting them from the last back to the first.
     * Each character adds a weight of 1 to 4, so the bin totals sum to between len and 4 * len.
     */
    public int[] histogramChars(String s) {
        final int bins = 11;
        final int windowLen = 64;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 443297428;
        int mix = bitCount ^ 0x1a6c2e94;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), windowLen);
        int[] hist = new int[bins];

        for (int i = 0; i < len; i++) {
            // The index runs in reverse within the capped window; for "abc" it visits c, then b,
            // then a.
            char c = str.charAt(len - 1 - i);

            int step = acc - (mix * c - (acc + mix) * 581);
            for (int spin = 0; spin < 2; spin++) {
                if (mix - mix == 19) {
                    mix = (step | state) ^ step & 0x82;
                } else {
                    mix += step - seed;
                }
            }

            int shifted = step ^ mix >> (seed & 0x1f);
            state = (shifted >>> (seed & 0x1f)) + (Integer.bitCount(c) ^ mix);
            mix -= (mix + seed) * 443 - ((state | state) ^ state & 0x346);

            // (shifted | shifted) equals shifted, so this is shifted ^ (shifted & 0x192), masked
            // to 0..3.
            int branch = ((shifted | shifted) ^ shifted & 0x192) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    shifted -= shifted >>> (state & 0x1f);
                } else if (branch == 2) {
                    shifted = state + state ^ (Integer.lowestOneBit(seed) ^ mix);
                } else if (branch == 3) {
                    mix -= mix ^ c;
                } else {
                    mix ^= state ^ mix;
                }
            } else {
                mix ^= mix - state + (shifted + mix) * 671;
            }

            // The shift distance shifted & 0x1f stays within 0..31, which is also all Java uses of
            // an int shift count.
            acc = c + shifted - (mix << (shifted & 0x1f));
            // Masking to 31 bits keeps the index in 0..10, and the weight (mix & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % bins] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where the low two bits of r are zero. Joining the pieces gives back the capped prefix in
     * order.
     */
    public List<String> splitChunks(String s) {
        final int P = 64;
        final int mask = 3;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 443297811;
        int mix = bitCount ^ 0x1a6c3013;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), P);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            state -= acc ^ acc ^ ((seed | mix) ^ mix & 0x25c);
            int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
            acc += rotateRight ^ acc - seed;

            int half = mix - state ^ acc - acc;
            int prod;
            // c is compared as an int, so which branch runs depends on the character's code.
            if (state + half != c) {
                prod = half + (Integer.rotateRight(state, seed & 0x1f) ^ half * acc);
                state = (prod << (seed & 0x1f)) + (state ^ prod);
            } else {
                prod = half ^ (state ^ state);
            }
            int idx = 0;
            do { acc ^= (prod + prod) * 933; ++idx; } while (idx < 2);
            // This mix depends on prod, acc and state after this character's updates, and feeds
            // the next character's step.
            mix = prod + (prod - seed + (prod + acc)) + (seed + state) * 721;

            cur.append(c);

            int r = Integer.rotateLeft(acc, 2) ^ state ^ mix;
            // A piece is flushed only right after a character is appended, so no piece is ever
            // empty.
            if ((r & mask) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }

        // Trailing characters that never hit a cut are kept; empty or null input yields an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes two ints into a long built from the greatest common divisor of two positive numbers
     * derived from |a| and |b|, xored with a tail of mixing terms.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 443297458;
        int mix = reverseBytes ^ 0x1a6c2eb2;

        int prod = mix * a;
        // A signed comparison of the wrapped product with mix picks whether acc or mix is
        // perturbed first.
        if (prod <= mix) {
            acc = prod - (443297458 - ((0x1a6c2eb2 | a) ^ 0x92) + a) * 735;
        } else {
            mix ^= (mix | 0x1a6c2eb2) ^ mix & 0xd7 ^ (0x1a6c2eb2 ^ mixed);
        }

        int base = acc + seed;
        // Counts down 3, 2, 1, 0, so the loop makes four passes.
        for (int remaining = 3; remaining >= 0; remaining--) {
            if (mixed - remaining == 25) {
                mixed -= mixed - mixed + (mix << (a & 0x1f));
            } else {
                mix ^= base ^ mix ^ mixed << (seed & 0x1f);
            }
        }

        int folded = base ^ mixed + mixed;
        int low = mix - ((Integer.lowestOneBit(seed) ^ mix) + Integer.rotateRight(mixed, folded & 0x1f));
        int tail = low ^ ((folded | mixed) ^ folded & 0x30b) - (Integer.reverse(low) ^ low);

        // Euclid's algorithm on the two derived values
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648).
        // Adding the low byte plus 1 makes both operands at least 1, so the first division never
        // sees a zero divisor.
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Each pass turns (x, y) into (y, x mod y), and when the new x is 0, prev holds the gcd.
        // Starting from x = 5, y = 7, the pairs go (7, 5), (5, 2), (2, 1), (1, 0), so 1 is xored
        // with the tail.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int tail is sign-extended to long before the xor, so a negative tail sets
                // all upper 32 bits of the result.
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 17) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Scrambles one int by folding a four-entry table of rotations and products of seed ^ value
     * into mixed. A comparison then decides whether mixed or key gets a final adjustment before
     * the rotate and xor.
     */
    public int scrambleInt(int value) {
        int[] table = new int[4];
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x1a6c311b;
        int high = Integer.highestOneBit(value) ^ mixed;
        int key = Integer.highestOneBit(rev + rev * 443298075) ^ mixed ^ high ^ 0x1a6c311b;
        // shift takes the low five bits of key, giving a rotation distance of 0..31 that is shared
        // by base and table[0].
        int shift = key & 0x1f;
        int base = Integer.rotateRight(mixed, shift) + (mixed ^ value);

        table[0] = Integer.rotateLeft(mixed, shift);
        table[1] = Integer.rotateLeft(mixed, mixed & 0x1f);
        table[2] = (mixed + mixed) * 529;
        table[3] = (mixed | key) ^ mixed & 0x3c1;
        // Each round reads the previous mixed, so the table entries are folded in order 0..3, and
        // reordering them would change the result.
        for (int k = 0; k < 4; k++) {
            mixed += (table[k] + mixed) * 713 - (key - base);
        }

        // This parses as (base | key) ^ (base & 0x141) and is compared, signed, with key.
        if (((base | key) ^ base & 0x141) >= key) {
            int tmp = mixed - ((mixed | base) ^ mixed & 0x1c);
            mixed = tmp - (key + tmp + (key ^ value));
        } else {
            key -= (key ^ base) - ((seed | key) ^ key & 0xab);
        }

        int tail = base - ((value | key) ^ key & 0x128);
        return Integer.rotateLeft(key, 6) - tail ^ mixed;
    }

    /**
     * Combines MixHasher8.mixInt of value with seed and fixed constants. value affects the result
     * only through that call, and a fresh MixHasher8 is created each time.
     */
    public int mixWithHasher(int value) {
        int mixed = new MixHasher8().mixInt(value) ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 443297694;
        int base = Integer.rotateLeft(mixed
                - ((((bitCount ^ 0x1a6c2f9e) + mixed) * 735 + 443297694) * 453 - ((mixed | 0x1a6c2f9e) ^ mixed & 0x24f)),
                seed & 0x1f) - (seed + 443297694) * 307;
        int rotateLeft = Integer.rotateLeft(443297694, 30);
        Integer.lowestOneBit(443297694);
        Integer.rotateRight(base, rotateLeft & 0x1f);
        // Nothing in the added term changes between passes, so the loop adds the same wrapped
        // amount to acc four times.
        for (int k = 0; k < 4; k++) {
            acc += base - seed ^ rotateLeft + rotateLeft;
        }
        return base ^ (rotateLeft ^ Integer.rotateLeft(acc, 4));
    }

    /**
     * Works like splitChunks but reads the first 64 characters from the last back to the first.
     * Each piece therefore holds characters in reversed order, and the joined pieces spell the
     * capped prefix backwards.
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 443297572;
        int mix = reverseBytes ^ 0x1a6c2f24;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int step = state - (Integer.rotateRight(acc, seed & 0x1f) + (state + acc) * 337);
            for (int k = 0; k < 3; k++) {
                // The added term is the same in all three passes, because acc, step and seed stay
                // fixed inside this loop.
                mix += (acc + step) * 613 ^ step - seed;
            }

            // Subtraction binds tighter than &, so this is (step - c) & 3.
            int branch = step - c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step ^= acc - seed ^ step + step;
                    } else {
                        step -= Integer.rotateRight(acc, seed & 0x1f);
                    }
                } else {
                    acc -= mix + step;
                }
            } else {
                mix ^= Integer.rotateRight(mix, acc & 0x1f) - Integer.rotateRight(mix, mix & 0x1f);
            }

            acc ^= step << (acc & 0x1f);
            state = step + (seed + mix ^ Integer.rotateRight(step, mix & 0x1f));

            cur.append(c);
            // Mask 5 tests bits 0 and 2 together, and a cut needs both to be zero.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32, each derived from acc, mix and
     * mixed, where mixed starts as seedIn ^ seed. The output is never longer than 32 bytes,
     * however long buf is.
     */
    public byte[] transformBytes(byte[] buf, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 443297620;
        int mix = reverseBytes ^ 0x1a6c2f54;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // b is a signed byte, so in (acc ^ b) a value such as (byte) 0xff takes part as -1,
            // with all 32 bits set.
            byte b = buf[i];

            int base = mix + (mixed * mixed + (Integer.highestOneBit(mixed) ^ acc));
            for (int k = 0; k < 3; k++) {
                acc -= (mixed + acc) * 159;
                mixed += acc ^ acc ^ base * acc;
            }

            int folded = base ^ (base + base ^ (acc ^ acc));
            mix = folded + mixed * folded;
            acc ^= (acc ^ b) + Integer.rotateLeft(mix, seed & 0x1f);

            int branch = 3 & (seed ^ mix);
            if (branch != 0) {
                if (branch != 1) {
                    // The ternary handles branch 3 first, with the xor of two masked terms, and
                    // branch 2 second, with a rotation of mixed.
                    mix ^= branch != 2 ? (b | mixed) ^ mixed & 0x384 ^ ((mix | mixed) ^ mix & 0x3c2)
                            : Integer.rotateRight(mixed, acc & 0x1f);
                } else {
                    acc = mixed - mix;
                }
            } else {
                mixed ^= mixed + mix;
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ mixed);
        }

        return out;
    }

    /**
     * Like histogramChars, but with 13 bins. It reads the first 64 characters from the last back
     * to the first and adds a weight of 1 to 4 per character.
     */
    public int[] histogramSlots(String s) {
        final int bins = 13;
        final int windowLen = 64;
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 443298048;
        int mix = reverseBytes ^ 0x1a6c3100;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), windowLen);
        int[] hist = new int[bins];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int step = mix ^ (mix * mix ^ Integer.rotateRight(state, seed & 0x1f));
            int reps = 3;
            do {
                // Each pass byte-reverses the state left by the previous pass before xoring in
                // acc, so three passes do not reduce to one.
                state = Integer.reverseBytes(state) ^ acc;
                step += (seed | step) ^ step & 0x95;
                --reps;
            } while (reps > 0);

            int square = acc + step * step;
            int rotated = step ^ Integer.rotateRight(state, step & 0x1f);
            Integer.reverseBytes(rotated);
            for (int k = 0; k < 2; k++) {
                state = square ^ square;
            }

            mix = rotated ^ rotated * state;
            // c enters here through (c | mix), and the result carries into the next character's
            // step via acc.
            acc = square - ((c | mix) ^ mix & 0x275 ^ Integer.rotateRight(state, square & 0x1f));

            // Clearing the sign bit keeps the slot in 0..12.
            int slot = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % bins;
            hist[slot] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Fills an array of min(length, 32) positions with values derived from the running state, then
     * orders them by insertion sort. The returned array holds those derived values, not the input
     * elements.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 443297632;
        int mix = bitCount ^ 0x1a6c2f60;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[m];

        for (int i = 0; i < m; i++) {
            int v = arr[i];

            // acc * acc >= 1 is a signed test on a wrapped square, so it can fail for a nonzero
            // acc as well as for zero.
            int t = acc * acc >= 1 ? ((seed | mix) ^ mix & 0x1d1) - (Integer.bitCount(mix) ^ mix) : acc ^ (state >> (acc & 0x1f) ^ mix + mix);

            if (t * state > state) {
                t ^= mix << (t & 0x1f);
                mix ^= mix ^ state;
            } else {
                state = Integer.bitCount(state) ^ t ^ (Integer.lowestOneBit(mix) ^ t);
            }

            acc = t ^ (mix >> (state & 0x1f)) - (state ^ mix);
            state ^= (acc + mix) * 583;
            mix += (acc ^ mix) - acc * state;
            sorted[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }

        // Insertion sort ascending/descending
        for (int i = 1; i < m; i++) {
            int key = sorted[i];
            int j = i - 1;
            // Reads as: stop when j < 0; otherwise keep shifting while the left neighbour is
            // smaller (descending) or larger (ascending). Strict comparisons leave equal values in
            // place, so the sort is stable. For example, ascending [3, 1, 2] becomes [1, 3, 2] and
            // then [1, 2, 3].
            while (j >= 0 ? descending ? (sorted[j] < key) : (sorted[j] > key) : false) {
                sorted[j + 1] = sorted[j];
                --j;
            }
            sorted[j + 1] = key;
        }

        return sorted;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap under prefix + key + a hex suffix from the
     * running state, keeping m's iteration order. String.valueOf turns null keys and values into
     * the text null, and a null m gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297503;
        int mix = reverse ^ 0x1a6c2edf;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String pf = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int r = k.hashCode();

            int SPIN = 3;
            do {
                state ^= state << (r & 0x1f);
                mix += Integer.rotateLeft(state, state & 0x1f);
            } while (--SPIN > 0);

            for (int k2 = 0; k2 < 3; k2++) {
                // This parses as (mix | acc) ^ (mix & 0x2c2), compared signed with acc.
                if (((mix | acc) ^ mix & 0x2c2) >= acc) acc += Integer.rotateLeft(mix, r & 0x1f);
                else mix *= seed;
            }

            int prod = acc * mix ^ mix * mix;
            state -= (prod + prod) * 393 ^ Integer.rotateLeft(mix, mix & 0x1f);
            acc = Integer.lowestOneBit(r) ^ mix ^ state + state;
            mix += Integer.bitCount(r) ^ acc;

            // toHexString gives lowercase digits without padding. If two entries build the same
            // key, put keeps only the later value.
            String key2 = pf + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix);
            out.put(key2, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a mixed factor. Every factor is positive and at
     * most 128, so each output keeps its input's sign, zero stays zero, and NaN and infinities
     * stay NaN and infinities.
     */
    public double[] scaleDoubles(double[] vs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 443297270;
        int mix = reverseBytes ^ 0x1a6c2df6;
        int n = (vs == null) ? 0 : Math.min(vs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // low 32 bits of the IEEE representation
            int lo = (int) Double.doubleToLongBits(vs[i]);

            // doubleToLongBits maps every NaN to one bit pattern, so all NaN inputs mix the same
            // way.
            int base = acc + (state * lo ^ (Integer.highestOneBit(mix) ^ acc));
            int t = state ^ (Integer.reverse(lo) ^ mix) + (state ^ state);
            if ((t + t) * 959 > base) {
                int shift = lo & 0x1f;
                acc = base - (t + mix + (t >> shift)) - (seed * mix + Integer.rotateRight(mix, shift));
            } else {
                acc = base ^ (base ^ lo);
            }

            state = acc - acc + (mix - acc - Integer.rotateLeft(t ^ (t ^ acc), lo & 0x1f)) * mix;
            // The multiplier ((...) & 0x7f) + 1 is 1..128, and casting mix to double before
            // Math.abs keeps the absolute value of Integer.MIN_VALUE positive. For example, vs[i]
            // = 2.0 with multiplier 3 and mix = -5 gives 2.0 * 3 / 6 = 1.0.
            out[i] = vs[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Combines a and b through a ^ b ^ seed, two subtraction rounds and a rotation. a also enters
     * the tail and the final expression on its own, so swapping a and b can change the result.
     */
    public int mixPairInt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 443297474;
        int mix = reverseBytes ^ 0x1a6c2ec2;

        for (int k = 0; k < 2; k++) {
            acc += mix ^ mix;
            mixed -= seed + acc;
        }

        int base = mixed - (acc - seed);
        int rotated = Integer.rotateLeft(mix, base & 0x1f) + base * mix;
        int tail = acc + (acc - mix - ((seed | acc) ^ acc & 0x3b)) - ((mix + a) * 593 - (rotated - mix));

        // The shift and rotation distances come from tail & 0x1f and a fixed 5; the precedence
        // here is + and - before ^.
        return Integer.rotateLeft(tail - (rotated - a ^ Integer.rotateRight(rotated, tail & 0x1f)), 5) - mix ^ rotated;
    }

    /**
     * Folds up to 32 longs front to back. For each element, a two-bit value from the folded long
     * times mix picks one of the acc, mix or u updates, and then a shared tail follows.
     */
    public long foldLongs(long[] vs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 443297915;
        int mix = reverseBytes ^ 0x1a6c307b;

        int n = (vs == null) ? 0 : Math.min(vs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vs[i];
            int u = mix - acc;
            // The cast binds before *, so the folded int is multiplied by mix with wraparound and
            // then masked to 0..3.
            int branch = (int) (v ^ (v >>> 32)) * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u += acc >>> (seed & 0x1f);
                        } else {
                            acc += seed;
                        }
                    } else {
                        acc ^= seed * mix - u * u;
                    }
                } else {
                    mix = (mix ^ acc) + Integer.rotateRight(u, seed & 0x1f);
                }
            } else {
                u = mix & 0x372 ^ (mix | u);
            }

            // All four parts are fixed from the current acc and u before the loop starts changing
            // acc, so later parts do not see earlier subtractions.
            int[] parts = {acc ^ u, (seed + mix) * 17, (u + acc) * 613, acc - acc};
            for (int k = 0; k < 4; k++) {
                acc -= (parts[k] | mix) ^ mix & 0xd0;
            }

            state = u - (acc + seed) * 555;
            int t = acc + mix * mix;
            mix = state - seed;
            acc = t + (t - mix);
        }

        // The same high/low packing as mixGrid, with a rotation of 5.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to an output at the same index. values[i] enters only as the
     * rotation distance values[i] & 0x1f, so only its low five bits affect the output.
     */
    public int[] mixInts(int[] values) {
        int reverse = Integer.reverse(seed);
        int acc = 443297740;
        int mix = reverse ^ 0x1a6c2fcc;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int rotated = Integer.rotateLeft(acc, values[i] & 0x1f) ^ ((acc | mix) ^ acc & 0x114);
            acc = (acc + mix) * 367;
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                acc ^= rotated ^ rotated;
            }
            // This is the only update to mix in the loop, so mix alternates between its initial
            // value and that value xored with seed.
            mix ^= seed;

            int branch = ((acc | rotated) ^ acc & 0x375) & 3;
            // Branch 0 uses the masked difference, branch 1 a rotation of mix, and branches 2 and
            // 3 rotated + acc.
            int sum = rotated + (branch != 0 ? branch != 1 ? rotated + acc : Integer.rotateLeft(mix, acc & 0x1f)
                    : ((rotated | rotated) ^ rotated & 0x253) - ((mix | acc) ^ mix & 0x12b));
            out[i] = sum + ((mix ^ sum) - (mix ^ acc)) ^ Integer.rotateLeft(acc, 15) + mix;
        }

        return out;
    }

    /**
     * Copies entries under prefix + key + a hex suffix, keeping m's order in a LinkedHashMap. The
     * state never reads the key text, so the suffix depends only on the entry's position and seed.
     * A null m gives an empty map.
     */
    public Map<String, String> digestEntries(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 443297971;
        int mix = bitCount ^ 0x1a6c30b3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String kk = String.valueOf(e.getKey());

            int shift = acc & 0x1f;
            for (int i2 = 0; i2 < 3; i2++) {
                // (state | state) is state, so each pass adds state ^ (state & 0x1f0).
                state += (state | state) ^ state & 0x1f0;
            }
            // shift was taken from acc before this entry's acc update, so it reflects the previous
            // entry.
            state ^= (state >>> shift) - (state << shift);

            int t = (mix + acc) * 853 - (acc + acc);
            acc -= t * state;
            mix = t + (t ^ acc);

            String keyOut = pf + kk + Integer.toHexString(Integer.rotateLeft(acc, 9) - mix ^ state);
            out.put(keyOut, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 characters front to back. key carries the history across characters,
     * while mixed is overwritten each step by p minus a constant, so the returned mixed part
     * reflects the last character's step. An empty string returns the value built from the initial
     * key and mixed.
     */
    public int mixString(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1a6c2ff5;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int v = 443297781 + key;
            // + binds tighter than ^, so the right-hand term is (c * key) ^ (443297781 + c).
            int p = (v * 215 ^ v * 391) - (c * key ^ 443297781 + c);

            int spins = 3;
            do {
                // p stays fixed across the three passes, but the test is redone each time, since
                // only key changes.
                if ((p + p) * 949 < 443297781) key += Integer.rotateLeft(p, key & 0x1f);
                else key -= seed + key;
            } while (--spins > 0);

            mixed = p - Integer.rotateLeft(443297781, 21);
        }

        return Integer.rotateLeft(443297781, 6) - key ^ mixed;
    }

    /**
     * Hashes the first 64 characters from the last back to the first, mixing each through step,
     * acc, mix and mixed. It returns a rotate and xor of the three locals.
     */
    public int hashSeeded(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 443297404;
        int mix = reverse ^ 0x1a6c2e7c;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int step = mixed ^ (Integer.rotateRight(acc, seed & 0x1f) ^ mix - seed);
            acc = (mix + mix) * 631 ^ acc;

            for (int k = 0; k < 4; k++) {
                mix += Integer.lowestOneBit(c) ^ acc;
                // The update reduces to step -= acc + k. Since acc does not change in this loop,
                // the four passes remove 4 * acc + 6 in total.
                step -= acc + step - (step - k);
            }

            int folded = Integer.bitCount(c) ^ step;
            mix ^= folded + (step >> (seed & 0x1f));
            mixed = step + seed * step;

            int steps = 4;
            do {
                // The first branch changes only mixed, so once the test holds it keeps holding for
                // the remaining passes. The second branch changes mix, so it can flip the test.
                if ((seed + mix) * 583 >= 15) {
                    mixed ^= (acc + mix) * 743;
                } else {
                    mix += Integer.rotateRight(mixed, acc & 0x1f) - (Integer.highestOneBit(acc) ^ mixed);
                }
            } while (--steps > 0);
        }

        return Integer.rotateLeft(acc, 16) ^ mixed ^ mix;
    }

    /**
     * Mixes a and b through a ^ b ^ seed. A two-bit value from state picks one of four key or
     * state adjustments, and four rounds then fold a into tail.
     */
    public int mixPairTwo(int a, int b) {
        int mixed = b ^ a ^ seed;
        int base = Integer.bitCount(mixed) ^ 0x1a6c2e60;
        // This parses as base ^ (base * base - base), because the subtracted term recomputes base.
        int key = base ^ base * base - (Integer.bitCount(mixed) ^ 0x1a6c2e60);
        int state = mixed ^ (key - mixed ^ (Integer.reverse(seed) ^ key));

        int branch = (0x1a6c2e60 ^ state) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key ^= Integer.rotateLeft(key, state & 0x1f) + (state - key);
                    } else {
                        key = ((key | 0x1a6c2e60) ^ key & 0x3a7) - (key + 443297376) * 799;
                    }
                } else {
                    int left = state ^ Integer.bitCount(443297376);
                    int right = 443297376 - key;
                    state = left - right;
                }
            } else {
                int left = state & 0x304 ^ (state | seed);
                int right = seed ^ key;
                state = left - right;
            }
        } else {
            state ^= 886594752 + a;
        }

        int tail = 443297376 + ((state ^ key) + (Integer.reverse(seed) ^ 0x1a6c2e60));
        int head = key + ((tail | key) ^ tail & 0xea);

        int steps = 4;
        do {
            // + binds tighter than ^, so this is (tail + a) ^ (state + state).
            tail = tail + a ^ state + state;
            // head stays fixed during the loop, so state becomes head xored with the top set bit
            // of tail, or head itself when tail is 0.
            state = Integer.highestOneBit(tail) ^ head;
            --steps;
        } while (steps > 0);

        return Integer.rotateLeft(tail, 28) ^ state ^ head;
    }

    /**
     * Encodes the first 32 bytes one by one, each output byte taken from acc, mixed and mix after
     * the input byte has been folded in; mixed starts as seedIn ^ seed.
     */
    public byte[] encodeBytes(byte[] buf, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 443297303;
        int mix = reverseBytes ^ 0x1a6c2e17;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = buf[i];

            // + binds tighter than ^, so this is acc ^ (acc + acc).
            int t = acc ^ acc + acc;
            int u;
            if (t + mixed >= mix) {
                t -= t + b - (mix + b) * 727;
                u = mixed >> (mix & 0x1f);
            } else {
                u = seed * t ^ ((t | mix) ^ t & 0x39);
            }

            int k = mix ^ u;
            int w = t + ((mixed ^ t) + (mixed - k));
            // b & 0x1f turns the signed byte into a shift of 0..31; for example, (byte) -1 gives
            // 31.
            mixed ^= (k ^ w) + (mixed >> (b & 0x1f));
            acc = w + (seed ^ mixed);
            mix = (k + k) * 959 + (mixed + acc);

            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ mixed ^ mix);
        }

        return out;
    }

    /**
     * Places each of the first 32 values into one of 14 slots and stores v ^ mix. The slot
     * sequence never reads v, so it depends only on position and seed. The LinkedHashMap lists
     * slots in the order they were first hit.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 443297955;
        int mix = reverseBytes ^ 0x1a6c30a3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // spins starts at 1, so the body runs once.
            int spins = 1;
            do {
                int t = acc ^ state * acc;
                acc = t - (t - state + ((t | mix) ^ t & 0x2b9));
                --spins;
            } while (spins > 0);

            int combined = acc | mix;
            state = mix >> (mix & 0x1f) ^ (acc & 0x3de ^ combined);
            int next = acc + (combined ^ acc & 0x34 ^ Integer.rotateLeft(acc, seed & 0x1f));
            acc = next + (seed + next);
            mix ^= mix + state ^ (Integer.highestOneBit(acc) ^ acc);

            // Clearing the sign bit keeps the slot in 0..13.
            int slot = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = map.get(slot);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(slot, bucket); }
            bucket.add(v ^ mix);
        }

        return map;
    }

    /**
     * Mixes a and b into key, t, u and w, then returns the gcd of two positive numbers derived
     * from |a| and |b|, xored with a tail of those terms.
     */
    public long mixPairLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x1a6c2e38;
        int shift = a & 0x1f;
        int t = 443297336 - (443297336 + mixed) ^ Integer.rotateRight(key, shift) - (key << (seed & 0x1f));
        int u = mixed ^ Integer.rotateLeft(mixed, shift) + (t >> (seed & 0x1f));

        int spins = 2;
        do {
            // key ^ a xored into key leaves key equal to a, on both passes.
            key ^= key ^ a;
            t ^= key + t + Integer.rotateLeft(u, u & 0x1f);
        } while (--spins > 0);

        int w = (u & 0x131 ^ (u | key)) + Integer.rotateRight(t, seed & 0x1f);

        // Euclid's algorithm on the two derived values
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // As in mixPair, the long widening and the +1 keep both operands at least 1, even for
        // Integer.MIN_VALUE.
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // The same gcd loop as mixPair: when x reaches 0, prev is the gcd, and the int tail is
        // sign-extended before the xor.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(t, 5) + key);
            }
            y = prev % x;
        }
    }

    /**
     * Fills 9 bins from the first 64 characters, read from the last back to the first, adding a
     * weight of 1 to 4 per character.
     */
    public int[] histogramHash(String s) {
        final int bins = 9;
        final int windowLen = 64;
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1a6c2f3a;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), windowLen);
        int[] hist = new int[bins];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int k = 2;
            do {
                // mix advances twice per character by mix * K + (K - seed) mod 2^32, where K is
                // the literal. It never reads c or state.
                mix = mix * 443297594 + (443297594 - seed);
                --k;
            } while (k > 0);

            int t = state ^ state * state;
            // c enters here through c ^ 0x1a6c2f3a after the wrapped multiply, so the character
            // shifts state by a bounded amount each step.
            state = (t - Integer.rotateRight(443297594, t & 0x1f) + 677662214) * 165 + (c ^ 0x1a6c2f3a);

            int slot = ((Integer.rotateLeft(443297594, 13) + mix ^ state) & 0x7fffffff) % bins;
            hist[slot] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * Hashes the first 64 characters from the last back to the first, with mixed starting as
     * seedIn ^ seed. Three inner passes update t, then a signed test picks how acc is rebuilt.
     */
    public int hashReversed(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 443298019;
        int mix = reverseBytes ^ 0x1a6c30e3;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = str.charAt(len - 1 - idx);

            int t = mix - seed + (acc + mix);
            int u = mix - (t - seed);

            int steps = 3;
            do {
                if ((mixed ^ mixed) < steps) {
                    t = (u + c) * 391 ^ Integer.rotateRight(t, t & 0x1f) ^ t;
                } else {
                    mixed = u >>> (mixed & 0x1f) ^ seed * u;
                }
            } while (--steps > 0);

            mix = u - (mixed - u);
            // A signed comparison decides whether acc takes the product form and mixed also loses
            // its top bit, or acc takes the scaled-sum form.
            if ((Integer.bitCount(mixed) ^ mix) <= t) {
                acc = t + (mix * mixed + (mix >>> (t & 0x1f)));
                mixed ^= Integer.highestOneBit(mix);
            } else {
                acc = (t + mixed) * 395 ^ mixed + mixed ^ t;
            }
        }

        return Integer.rotateLeft(acc, 14) + mix ^ mixed;
    }

    /**
     * Derives t, u and w from a ^ b ^ seed through a two-bit branch, then returns the gcd of two
     * positive numbers built from |a| and |b|, xored with those terms.
     */
    public long mixPairGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 443297356;
        int mix = reverse ^ 0x1a6c2e4c;
        int shift = mix & 0x1f;
        for (int k = 0; k < 4; k++) {
            // shift is fixed before the loop, so mixed gains the same rotated constant four times.
            mixed += Integer.rotateRight(443297356, shift);
        }

        int t = mix - (Integer.highestOneBit(mixed) ^ mix);
        int u = mixed + (mixed + t);
        int branch = (t ^ u) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t -= (t + a) * 509;
                    } else {
                        u = (u << (a & 0x1f)) - u * 443297356;
                    }
                } else {
                    t += u + 443297356 - (u ^ a);
                }
            } else {
                int delta = Integer.rotateLeft(443297356, t & 0x1f) - (u ^ u);
                acc = 443297356 + delta;
            }
        } else {
            int delta = t + a ^ (u ^ u);
            acc = 443297356 + delta;
        }

        int prod = t * acc;
        int w = prod - (acc & 0x27e ^ (acc | seed)) + (seed * t - ((u | t) ^ u & 0x3a2)) - u * t;

        // Euclid's algorithm on the two derived values
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // u and w supply the low bytes that are added, and the +1 keeps both operands at least 1.
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // When x becomes 0, prev holds the gcd, which is combined with u, a rotation of w and t.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(w, 4) ^ t);
            }
            y = prev % x;
        }
    }

    /**
     * Places the first 32 values, read from last to first, into 13 slots of a TreeMap and stores v
     * ^ mix. Slot keys come out ascending, and each list keeps the reversed visiting order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297778;
        int mix = reverse ^ 0x1a6c2ff2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // A fresh parts array is built for every value from acc and state after this step's
            // acc update.
            int[] parts = new int[3];

            int t = (state >>> (state & 0x1f)) - (mix & 0x2eb ^ (mix | acc));
            int high = Integer.highestOneBit(t) ^ acc;
            acc = high ^ (state ^ seed) ^ acc;
            parts[0] = acc * state;
            parts[1] = Integer.bitCount(seed) ^ acc;
            parts[2] = (t | acc) ^ t & 0x2f0;
            for (int k = 0; k < 3; k++) {
                t ^= (parts[k] + acc) * 347;
            }

            int u = t ^ v;
            state += (Integer.highestOneBit(acc) ^ t) + u;
            // branch comes from u = t ^ v, so the value's low two bits steer the update; branches
            // 2 and 3 share the same acc update.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += t * acc ^ t >> (seed & 0x1f);
                } else {
                    state -= acc + state;
                }
            } else {
                acc ^= seed;
            }
            mix = t + acc - (state ^ acc) ^ t;

            // Clearing the sign bit keeps the slot in 0..12.
            int slot = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(slot);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(slot, bucket); }
            bucket.add(v ^ mix);
        }

        return map;
    }

    /**
     * Builds a string with one character per input position, up to 64. state and mix advance per
     * position from seed and fixed constants.
     */
    public String transformString(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1a6c2f9c;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            str.charAt(i);

            for (int j = 0; j < 4; j++) {
                state ^= seed ^ mix ^ (0x1a6c2f9c ^ seed);
            }

            int y0 = mix ^ (mix ^ 0x1a6c2f9c ^ ((0x1a6c2f9c | seed) ^ 0x100));
            int y1 = y0 ^ (Integer.reverseBytes(seed) ^ y0);

            int y2;
            if (((y1 | 0x1a6c2f9c) ^ y1 & 0x8e) <= state) {
                y2 = y1 ^ ((state | 0x1a6c2f9c) ^ state & 0x309) + (443297692 - state);
            } else {
                y2 = 443297692 + y1 ^ y1;
            }

            // state is reset each step to a value that depends only on seed, so the next step
            // starts its spins from the same state.
            state = (seed ^ 0x1a6c2f9c) - 330291496;
            mix = y2 ^ (443297692 + y2) * 397;

            // & 0x3f gives 0..63 and adding 32 gives 32..95, the ASCII range from space to
            // underscore.
            int v = ((Integer.rotateLeft(443297692, 14) - mix ^ state) & 0x3f) + 32;
            sb.append((char) v);
        }

        return sb.toString();
    }

    /**
     * Derives one value per position from arr[i], seed and the running state, then orders the
     * derived values with the same stable insertion sort as sortInts.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[m];
        int acc = 443297332;

        for (int i = 0; i < m; i++) {
            int v = arr[i];

            int t = state - v - (Integer.reverseBytes(state) ^ acc);
            for (int k = 0; k < 2; k++) {
                // Each of the two passes reads the state and acc left by the previous one, with t
                // fixed.
                state = state * acc ^ t + t;
                acc += (t | state) ^ t & 0xb;
            }

            int u = Integer.bitCount(state) ^ t;
            int w = u - (Integer.reverse(u) ^ u);
            // The rotated acc is compared, signed, with the input value, and the rotation distance
            // is v's low five bits.
            if (Integer.rotateRight(acc, v & 0x1f) < v) {
                t ^= t - acc;
                w ^= (w ^ t) + Integer.rotateRight(w, t & 0x1f);
            } else {
                acc -= t + t;
            }

            state = w ^ (Integer.highestOneBit(w) ^ t);
            sorted[i] = Integer.rotateLeft(acc, 30) - t ^ state;
        }

        // Insertion sort ascending/descending
        for (int i = 1; i < m; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 ? descending ? (sorted[j] < key) : (sorted[j] > key) : false) {
                sorted[j + 1] = sorted[j];
                --j;
            }
            sorted[j + 1] = key;
        }

        return sorted;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into pieces, cutting
     * after any character where bit 2 of r is zero. Joined, the pieces spell the capped prefix
     * backwards.
     */
    public List<String> splitTokens(String s) {
        final int mask = 4;
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 443297823;
        int mix = bitCount ^ 0x1a6c301f;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder work = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int spins = 3;
            do {
                acc += (Integer.lowestOneBit(state) ^ mix) + acc * acc;
                // mix does not change during the spins, so state ends as the last spin's shift of
                // mix, while acc accumulates all three additions.
                state = mix << (mix & 0x1f);
                --spins;
            } while (spins > 0);

            int branch = 3 & (mix ^ acc);
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 leaves acc and mix unchanged at this point.
                    if (branch == 2) {
                        acc += mix - state ^ Integer.rotateLeft(acc, acc & 0x1f);
                    }
                } else {
                    mix -= acc >>> (acc & 0x1f);
                }
            } else {
                mix = mix * acc + acc * acc;
            }

            state = (seed + mix) * 379;
            acc += acc >> (state & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix);
            mix += mix - seed - (acc - mix);

            work.append(c);
            int r = Integer.rotateLeft(acc, 27) + mix ^ state;
            // Mask 4 tests only bit 2, and a piece is flushed right after a character is appended,
            // so no piece is empty.
            if ((r & mask) == 0) { out.add(work.toString()); work = new StringBuilder(); }
        }

        if (work.length() > 0) out.add(work.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters from the last back to the first. A two-bit value from mix * c
     * picks one update of acc or mixed, and then shared steps rebuild acc and mix.
     */
    public int hashCharsReversed(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 443297705;
        int mix = bitCount ^ 0x1a6c2fa9;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            // * binds tighter than &, so this is (mix * c) & 3, with wraparound.
            int branch = mix * c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (mix + seed) * 219 - (Integer.reverseBytes(seed) ^ mixed);
                        } else {
                            acc = (acc ^ mix) + (Integer.lowestOneBit(c) ^ mix);
                        }
                    } else {
                        mixed ^= Integer.rotateLeft(acc, mix & 0x1f);
                    }
                } else {
                    mixed ^= (mix ^ mix) + (mixed + mix);
                }
            } else {
                acc -= (mix ^ seed) + (mixed - seed);
            }

            acc += (mix + mix) * 393;
            int t = mix ^ ((c + mixed) * 347 ^ (seed + mix) * 983) ^ Integer.reverseBytes(acc);
            // The shift binds tighter than ^, so this is t ^ (t << (acc & 0x1f)).
            mix = t ^ t << (acc & 0x1f);
        }

        return Integer.rotateLeft(acc, 7) - mix ^ mixed;
    }

    /**
     * Splits the first 64 characters, read from the last back to the first, into pieces cut where
     * bits 0 and 2 of r are both zero. The pieces are returned as an array in the order they were
     * produced.
     */
    public String[] splitToArray(String s) {
        final int L = 64;
        final int mask = 5;
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297424;
        int mix = reverse ^ 0x1a6c2e90;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), L);
        java.util.List<String> tmp = new java.util.ArrayList<String>();
        StringBuilder work = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            int t = mix + (mix >>> (ch & 0x1f));

            int spins = 4;
            do {
                int add;
                if ((t ^ t) <= acc) {
                    t = state << (acc & 0x1f);
                    add = seed * state;
                } else {
                    add = Integer.rotateLeft(acc, seed & 0x1f);
                }
                t += add;
                --spins;
            } while (spins > 0);

            int u = t - (seed + t);
            int p;

            int b = 4;
            do {
                acc -= acc * u - (u + acc) * 761;
                // b counts 4, 3, 2, 1, so acc is updated four times and p keeps u * 1 from the
                // last pass.
                p = u * b;
            } while (--b > 0);

            mix = u - ((p | p) ^ p & 0x7c);
            state = p + ((mix ^ ch) + (acc + p) * 669);

            work.append(ch);
            int r = Integer.rotateLeft(acc, 17) + mix ^ state;
            // Mask 5 tests bits 0 and 2 together.
            if ((r & mask) == 0) { tmp.add(work.toString()); work = new StringBuilder(); }
        }
        if (work.length() > 0) tmp.add(work.toString());
        String[] out = new String[tmp.size()];
        // Copies the list into an array of exactly its size, keeping order.
        for (int i = 0; i < out.length; i++) out[i] = tmp.get(i);
        return out;
    }

    /**
     * Folds up to 32 longs front to back, each folded to 32 bits by xoring its halves. A signed
     * test on state - seed picks between a rotation of acc and a change to t.
     */
    public long foldLongsAlt(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 443297425;
        int mix = reverse ^ 0x1a6c2e91;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int lo = (int) (v ^ (v >>> 32));
            int t = mix - (mix - mix + ((mix | state) ^ mix & 0x1a6));
            if (state - seed < acc) {
                int shift = t & 0x1f;
                acc = Integer.rotateRight(acc, shift) ^ ((t | acc) ^ t & 0x17a);
                state ^= Integer.rotateRight(t, shift);
            } else {
                t += state - acc ^ state - lo;
            }
            mix = (acc << (acc & 0x1f)) + (t << (t & 0x1f));
            state ^= lo + mix;
            Integer.rotateRight(state, seed & 0x1f);
            // mix is squared twice, which raises it to the fourth power mod 2^32.
            int em = 2; do { mix *= mix; --em; } while (em > 0);
        }
        // The same high/low packing as mixGrid, with a rotation of 1.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Transforms the first 32 bytes one by one, with mixed fixed at seedIn ^ seed throughout,
     * while mix and acc evolve per byte.
     */
    public byte[] mixBytesRound(byte[] b, int seedIn) {
        final int R = 4;
        int mixed = seedIn ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 443297510;
        int mix = reverse ^ 0x1a6c2ee6;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            for (int r = 0; r < R; r++) {
                int t = mix + (acc - acc);
                // Since acc - acc is 0, each round maps mix to 10 * mix + 9 * seed mod 2^32.
                mix = t + (seed + t) * 9;
            }
            int prod = mixed * v;
            // prod cancels in the sum, so w equals rotateLeft(mixed, v & 0x1f) - seed * mix; v
            // enters through its low five bits as the rotation distance.
            int w = prod + (Integer.rotateLeft(mixed, v & 0x1f) - prod) - seed * mix;
            int combined = mixed | w;
            mix -= (mixed & 0x135 ^ combined) + (combined ^ mixed & 0x373);
            acc = w + (((w | mix) ^ w & 0x34c) + Integer.rotateLeft(mixed, mix & 0x1f));
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes one by one, with mixed fixed at seedIn ^ seed. Each byte passes
     * through t, u and four mix passes before acc and the output byte are formed.
     */
    public byte[] scrambleBytes(byte[] buf, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 443297610;
        int mix = reverse ^ 0x1a6c2f4a;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = buf[i];

            int t = acc ^ mix - mix - (mix >> (seed & 0x1f));
            Integer.rotateLeft(mixed, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // mixed and mix do not change here, so only the shift distance reads the previous
                // t.
                t = (mixed >>> (t & 0x1f)) - (mixed + mix);
            }

            int u = t ^ ((t | mix) ^ t & 0xbe) - ((t | mixed) ^ t & 0x32d);
            int steps = 4;
            do {
                // The comparison is signed, and the byte b enters only the first branch,
                // multiplied by mix.
                if ((mix ^ u) > mix) {
                    mix -= u + mixed - mix * b;
                } else {
                    mix ^= mixed - mix;
                }
            } while (--steps > 0);

            acc = Integer.reverse(u) ^ mix;
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ mixed);
        }

        return out;
    }

    /**
     * Mixes a and b by folding a three-entry table into key, which starts from the byte-reversed a
     * ^ b ^ seed. a is used again on its own in table[2] and in the result.
     */
    public int mixPairTable(int a, int b) {
        int[] table = new int[3];
        int key = Integer.reverseBytes(b ^ a ^ seed) ^ 0x1a6c2ea7;
        int base = 0x1a6c2ea7 ^ seed;
        int sum = seed + base;
        int t = base ^ base - base;
        int u = sum + (Integer.rotateLeft(sum, sum & 0x1f) - t);
        int shift = t & 0x1f;

        table[0] = Integer.rotateLeft(t, shift);
        table[1] = u + u;
        table[2] = key ^ a;
        for (int k = 0; k < 3; k++) {
            // This parses as key - ((u >>> (seed & 0x1f)) ^ (key - table[k])), folding the table
            // in order 0..2.
            key -= u >>> (seed & 0x1f) ^ key - table[k];
        }

        int w = t * key ^ u >>> shift;
        int x = a ^ key;
        return x - (w ^ x) ^ Integer.rotateLeft(w, 23) - key;
    }

    /**
     * Scrambles one int from seed ^ value and its bit reversal. A signed comparison of twice
     * against t picks how w and mixed are formed.
     */
    public int scrambleIntAlt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x1a6c2fe8;
        int diff = mixed - value;
        int twice = mixed + mixed;
        int t = (0x1a6c2fe8 ^ mixed - key + (mixed + key) * 857) + (diff - twice * 549);
        int u = key + (key * seed + diff);

        int w;
        // The comparison is signed; only the first branch changes mixed, which alters the shift
        // and rotation inputs that follow.
        if (twice >= t) {
            w = t - (t + seed);
            mixed += (value | u) ^ u & 0x3ae ^ seed + mixed;
        } else {
            w = t ^ u * mixed;
        }

        int x = w - (u >> (mixed & 0x1f) ^ u + mixed);
        int y = Integer.rotateLeft(mixed, 1) ^ x;
        return Integer.rotateLeft(y + (((mixed | seed) ^ mixed & 0x3b8) - seed * mixed), 15) + u ^ mixed;
    }

    /**
     * Returns min(64, max(0, seedIn)) packed longs, so a negative seedIn gives an empty list and
     * 100 gives 64. Each entry comes from the state after one more round.
     */
    public List<Long> generateLongs(int seedIn) {
        int mixed = seed ^ seedIn;
        int bitCount = Integer.bitCount(mixed);
        int acc = 443297123;
        int mix = bitCount ^ 0x1a6c2d63;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < limit; i++) {
            int spins = 2;
            do {
                // The test holds, for instance, whenever mixed is 0 or acc is 1; wrapped products
                // can satisfy it in other cases too.
                if (acc * mixed == mixed) {
                    int low = Integer.lowestOneBit(seed) ^ mixed;
                    mixed = Integer.rotateLeft(acc, mixed & 0x1f) ^ low;
                } else {
                    mix += seed;
                }
            } while (--spins > 0);

            int shift = mixed & 0x1f;
            int t = acc - (Integer.rotateLeft(mixed, shift) + (acc - acc));
            acc = t + (Integer.rotateLeft(t, shift) + ((mixed | mix) ^ mixed & 0x89));
            mixed -= Integer.bitCount(mixed) ^ mixed;

            // The same high/low packing as mixGrid, with a rotation of 8.
            long packed = (long) (Integer.rotateLeft(acc, 8) - mix ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters front to back. The character's low five bits set the shift
     * and rotation used for t and for branch, and mixed is rebuilt from w each step.
     */
    public int hashChars(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 443297180;
        int mix = reverse ^ 0x1a6c2d9c;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            int charShift = c & 0x1f;
            int t = acc ^ (mix ^ mixed) - (mixed >>> charShift);
            int shift = mixed & 0x1f;
            int u = t + (Integer.rotateLeft(mixed, shift) + (t + t));
            // The comparison is signed; the first branch also folds c into mix.
            if ((mix ^ seed) <= mix) {
                mix -= (mixed + mixed) * 247 - (c + mixed);
                u = (u + mix) * 501 + Integer.rotateRight(mix, shift);
            } else {
                mix = Integer.rotateRight(mixed, seed & 0x1f);
            }

            int w = mixed ^ (mixed + mix) * 81 + (Integer.reverseBytes(u) ^ mix);
            int branch = Integer.rotateLeft(w, charShift) & 3;
            if (branch != 0) {
                // Branch 1 uses the rotation form, and branches 2 and 3 use the lowestOneBit form.
                mix ^= branch != 1 ? Integer.lowestOneBit(u) ^ u ^ (mix ^ w)
                        : Integer.rotateRight(mix, w & 0x1f) - ((mix | w) ^ mix & 0x371);
            } else {
                w -= u ^ mix ^ u - seed;
            }

            acc = Integer.rotateRight(u, seed & 0x1f);
            // >>> is unsigned, so the subtracted part is never negative as an int.
            mixed = w - (w >>> (w & 0x1f));
        }

        return Integer.rotateLeft(acc, 20) - mix ^ mixed;
    }

    /**
     * Hashes the first 64 characters from the last back to the first, keeping only key and mixed
     * as state.
     */
    public int hashCharsShifted(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1a6c2e3b;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int t = mixed - (mixed >>> (key & 0x1f));
            int shift = c & 0x1f;
            // A signed test against 4; a rotation that lands on a negative value takes the else
            // branch.
            if (Integer.rotateLeft(key, shift) >= 4) {
                int u = key + Integer.rotateRight(t, shift);
                key = u & 0x240 ^ (seed | u);
            } else {
                t += (key ^ t) + (key - 443297339);
            }
            // reverseBytes promotes the char to int and moves its low byte to the top byte; for
            // example, 'A' (0x41) becomes 0x41000000.
            mixed = (t + (Integer.reverseBytes(c) ^ t)) * 443297339 + (key << (key & 0x1f));
        }

        return Integer.rotateLeft(443297339, 14) + key ^ mixed;
    }

    /**
     * Mixes one int through a four-entry table scaled by t and subtracted from acc. A two-bit
     * value from acc ^ u then picks a final change to u or w.
     */
    public int mixIntTable(int value) {
        int[] table = new int[4];
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 443297387;
        int key = bitCount ^ 0x1a6c2e6b;
        int sum = key + 443297387;
        // value's low five bits set the shift used for the rotations and for table[3].
        int shift = value & 0x1f;
        int t = mixed - (sum * 853 ^ Integer.rotateLeft(key, shift));

        table[0] = Integer.rotateRight(t, shift);
        table[1] = t * t;
        table[2] = sum * 945;
        table[3] = key << shift;
        // Each entry is multiplied by t and subtracted from acc with wraparound.
        for (int k = 0; k < 4; k++) {
            acc -= table[k] * t;
        }

        int u = value * key + (t ^ t);
        int w = key + Integer.rotateRight(acc, shift);
        int branch = (acc ^ u) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    w = Integer.rotateRight(acc, u & 0x1f);
                } else {
                    int x = acc + w;
                    u += x * 605 + x;
                }
            } else {
                u += w - seed;
            }
        } else {
            w += ((acc | u) ^ acc & 0x3d4) + (w >> (seed & 0x1f));
        }

        return u ^ Integer.rotateLeft(acc, 24) ^ w;
    }

    /**
     * Copies entries under prefix + key + a hex suffix into a LinkedHashMap, keeping m's order.
     * Unlike digestEntries, each key's hashCode feeds the state. A null m gives an empty map.
     */
    public Map<String, String> renameKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 443297726;
        int mix = reverseBytes ^ 0x1a6c2fbe;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;

        String pf = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = mix ^ (mix ^ hash) - (seed + acc) * 527;

            int spins = 2;
            do {
                state += (t + seed) * 761;
                acc += (acc >> (seed & 0x1f)) + (seed ^ acc);
            } while (--spins > 0);

            for (int r = 0; r < 3; r++) {
                // t and seed are fixed for this entry, so all three passes take the same branch.
                if (t - seed <= 22) {
                    state *= hash;
                } else {
                    acc -= t * state + (state + t);
                }
            }

            acc ^= Integer.rotateRight(t, state & 0x1f);
            mix = t ^ seed * acc + (Integer.reverseBytes(acc) ^ state);
            state = (state + seed) * 465 - (Integer.lowestOneBit(seed) ^ acc);

            // toHexString gives unpadded lowercase digits, and if two entries build the same key,
            // put keeps only the later value.
            String key2 = pf + k + Integer.toHexString(Integer.rotateLeft(acc, 1) - mix ^ state);
            out.put(key2, String.valueOf(e.getValue()));
        }

        return out;
    }
}
