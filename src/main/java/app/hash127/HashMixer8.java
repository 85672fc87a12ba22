/*
 * Provides many independent, deterministic scramblers that turn ints, int and long arrays,
 * doubles, bytes, strings, string arrays, maps and int matrices into hashed numbers, rescaled
 * copies, encoded strings, chunk lists, bucket counts and tallies. Each method keeps its
 * accumulators in local variables started from the public seed field and a fixed constant, so seed
 * is the only field the methods read and calls do not pass state to one another. Most inputs are
 * read only up to a bound (32 elements, 64 characters or 16 by 16 cells, and generateLongs makes
 * at most 64 values), and null arrays, strings and maps are read as empty. All int arithmetic
 * wraps silently. Several pair hashes end by running Euclid's algorithm on offset magnitudes.
 */
package app.hash127;

import mixer.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Every method reads this field and none of them writes it; because it is public and
     * non-final, outside code can change it between calls and so change every output. Many methods
     * shift or rotate by seed & 0x1f, which is 19 for the initial 12307.
     */
    public int seed = 12307;
    public final long salt = 423231828L;

    /**
     * Scans at most the first 32 elements and advances acc, mixed and inner through each value, so
     * the check at position i also depends on every earlier element. Returns the highest index
     * whose derived value equals t, or -1 when nothing matches or xs is null or empty. t is used
     * twice: it seeds mixed and it is the value compared against.
     */
    public int findIndex(int[] xs, int t) {
        int mixed = seed ^ t;
        int acc = 0x193a0254 ^ Integer.reverseBytes(mixed);
        // Null becomes length 0, so the loop is skipped and -1 is returned; longer arrays are cut
        // to 32 elements and later positions are never examined.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            // At the first element mixed is still seed ^ t, so delta starts as (seed ^ t) - seed;
            // after that it follows whatever mixed has become.
            int delta = mixed - seed;
            acc += acc + value - (delta + acc) * 523;
            // Java binds + and - tighter than shifts, shifts tighter than &, and & tighter than ^
            // and |, so this reads mixed ^ ((delta ^ mixed) - (delta >> (seed & 0x1f))); the same
            // rules govern every unparenthesised mix in this class.
            int part = mixed ^ (delta ^ mixed) - (delta >> (seed & 0x1f));
            int step = part - (acc + part);
            int inner = delta - (step ^ seed);
            int next = ((step | inner) ^ inner & 0x2a1) + acc * seed;
            mixed = next ^ ((seed + acc) * 451 ^ next + seed);
            // Three fixed rounds fold the current value into inner and acc; mixed stays fixed
            // until the next element, so each round shifts by the same mixed & 0x1f.
            for (int round = 0; round < 3; round++) {
                inner ^= acc - value ^ mixed * value;
                // Parsed as acc -= ((acc + inner) ^ (mixed << (mixed & 0x1f))).
                acc -= acc + inner ^ mixed << (mixed & 0x1f);
            }
            // the last matching position wins
            if ((Integer.rotateLeft(inner, 3) - acc ^ mixed) == t) {
                // There is no break, so all n elements are visited and acc, mixed and inner keep
                // changing after a match.
                res = i;
            }
        }
        return res;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes. Each output depends on key,
     * seed, the byte itself and every earlier byte through acc, state and mixed. Null or empty
     * data yields an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int acc = 423232765;
        int state = Integer.bitCount(mixed) ^ 0x193a04fd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte cur = data[i];
            int sum = acc + state;
            int shift = state & 0x1f;
            int part = mixed ^ sum * 591 + Integer.rotateLeft(state, shift);
            // The & 3 keeps sel in 0..3, so one of the four numbered branches runs for each byte;
            // the choice comes from the low two bits of acc after a rotation that depends on seed.
            int sel = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            // With rounds set to 1, the post-decrement loop below runs once and sees rounds as 0
            // inside, so part is reduced by state + 0.
            int rounds = 1;
            if (sel == 0) {
                state = (part + acc) * 489;
            } else if (sel == 1) {
                state ^= Integer.rotateLeft(state, shift) - (part - seed);
            } else if (sel == 2) {
                part = (state + state) * 529 - (part & 0x1cc ^ (seed | part));
            } else if (sel == 3) {
                part -= sum * 117 + (Integer.reverse(part) ^ state);
            } else {
                acc ^= (Integer.bitCount(acc) ^ state) - Integer.rotateRight(state, seed & 0x1f);
            }
            while (rounds-- > 0) {
                acc += part - seed;
                part -= state + rounds;
            }
            // cur is sign-extended to int, so cur & 0x1f takes a shift of 0..31 from its low five
            // bits, while part ^ cur also flips the upper 24 bits of part when the byte is
            // negative; for cur = -1 the shift is 31.
            int fold = (part >>> (cur & 0x1f)) - (part ^ cur);
            acc += seed + state + (fold + state);
            mixed = state - fold + (state ^ fold);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 30) + state) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + state ^ mixed);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into acc and state and uses their low bytes to raise |x| and |y| by
     * 1..256 each. It then takes the greatest common divisor of the two raised values and XORs it
     * with a further mix of the same state. The gcd lies between 1 and 2^31 + 256, so it fits
     * easily in the long.
     */
    public long gcdHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = 423232021;
        int state = Integer.bitCount(mixed) ^ 0x193a0215;
        // Runs two rounds. The test compares mixed with a value built only from seed, and the
        // first branch changes mixed, so the two rounds can take different branches.
        for (int round = 0; round < 2; round++) {
            if ((seed + 423232021) * 347 != mixed) {
                mixed -= (mixed | state) ^ mixed & 0x123;
            } else {
                state -= state >>> (mixed & 0x1f) ^ (Integer.reverse(state) ^ state);
            }
        }
        // The product wraps, so for large inputs this signed comparison can go either way; the
        // first branch rewrites acc, and the second sets state to 2 * state + mixed.
        if ((mixed + x) * 651 <= mixed) {
            // mixed ^ mixed is 0, and highestOneBit(state) ^ state clears the top set bit of
            // state, so tmp is that cleared value XORed with the constant.
            int tmp = (mixed ^ mixed) + (Integer.highestOneBit(state) ^ state) ^ 0x193a0215;
            acc = (Integer.reverse(state) ^ tmp) - tmp * x;
        } else {
            state += mixed + state;
        }
        int shifted = state - seed;
        int low = shifted ^ Integer.rotateRight(shifted, state & 0x1f);
        int high = acc + acc + (acc - state);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative (it
        // becomes 2147483648), and adding (low & 0xff) + 1 makes the operand at least 1.
        long gcd = Math.abs((long) x) + (low & 0xff) + 1L;
        // rest is likewise at least 1, so the Euclid loop runs at least once and never divides by
        // zero.
        long rest = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (rest != 0) {
            // Example: gcd 12 and rest 8 become (8, 4) and then (4, 0), so gcd ends as 4.
            long prev = gcd;
            gcd = rest;
            rest = prev % rest;
        }
        // The int on the right is sign-extended when it is widened for the XOR, so a negative mix
        // sets all upper 32 bits of the result; + binds tighter than ^, which gives low ^
        // (rotateLeft(high, 1) + state).
        return gcd ^ (low ^ Integer.rotateLeft(high, 1) + state);
    }

    /**
     * Takes the first n = min(length, 64) characters, visits them from index n-1 down to 0 and
     * groups them into chunks. A chunk closes whenever bits 1 and 2 of the mixed value are both
     * zero. Each chunk holds its characters in reversed order, and joining the result gives the
     * first n characters reversed. Null or empty text yields an empty array.
     */
    public String[] splitChunks(String p) {
        int work = seed;
        int acc = 423232557;
        int state = Integer.reverseBytes(work) ^ 0x193a042d;
        int n = p == null ? 0 : Math.min(p.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // walks the text backwards and cuts a chunk whenever the mixed state allows
        for (int i = 0; i < n; i++) {
            // For text longer than 64 characters this starts at index 63, so nothing past the
            // first 64 characters is read.
            char ch = p.charAt(n - 1 - i);
            int tmp = acc + (acc - ch - (seed + work) * 385);
            int rounds = 2;
            // The do-while body runs twice, with rounds equal to 2 and then 1, because --rounds >
            // 0 stops once rounds reaches 0.
            do {
                tmp -= (work | tmp) ^ work & 0x3e2;
                work -= tmp - state ^ ((tmp | rounds) ^ tmp & 0x26d);
            } while (--rounds > 0);
            int part = tmp ^ ch;
            state -= (part + part) * 497 ^ (tmp + tmp) * 459;
            acc = tmp ^ Integer.rotateLeft(part, ch & 0x1f) + (Integer.lowestOneBit(state) ^ state);
            work = (seed | acc) ^ acc & 0x225 ^ acc - seed;
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 29) - state ^ work) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk; the length check stops an empty chunk
        // from being added when the last character already closed one.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes x, y and seed, raises |x| and |y| by small amounts taken from that mix, runs Euclid's
     * algorithm on the two values and XORs the gcd with a rotated accumulator.
     */
    public long pairHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = 423232372;
        int state = Integer.bitCount(mixed) ^ 0x193a0374;
        // state cancels under wrapping arithmetic, so offset is -423232372 for every x, y and
        // seed.
        int offset = state - (state + 423232372);
        // Counts round down 2, 1, 0. The comparison is signed and acc changes each round, so the
        // branch taken can differ between rounds.
        for (int round = 2; round >= 0; round--) {
            if ((offset ^ acc) > round) {
                acc -= offset;
            } else {
                acc = acc >> (mixed & 0x1f) ^ (Integer.reverseBytes(seed) ^ mixed);
            }
        }
        int part = (mixed + seed) * 405 ^ acc >> (seed & 0x1f);
        int next = part + (part >>> (x & 0x1f)) + (Integer.bitCount(acc) ^ acc);
        // next ^ (offset ^ next) cancels next, so folded equals offset, and folded & 0xff below is
        // the same on every call.
        int folded = next ^ (offset ^ next);
        // As in gcdHash, the long cast before Math.abs handles Integer.MIN_VALUE, and the + 1
        // keeps both operands at least 1.
        long gcd = Math.abs((long) x) + (folded & 0xff) + 1L;
        long rest = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (rest != 0) {
            long prev = gcd;
            gcd = rest;
            rest = prev % rest;
        }
        // The int operand is sign-extended to long before the XOR, so its sign decides the upper
        // 32 bits of the result.
        return gcd ^ (folded ^ Integer.rotateLeft(acc, 16) ^ offset);
    }

    /**
     * Returns one int built from x, y and seed. Three derived values in p are folded into acc, acc
     * is combined with x and doubled, and the result mixes that doubled value, its bit count and
     * the original mixed input.
     */
    public int mixInts(int x, int y) {
        int[] p = new int[3];
        int mixed = y ^ x ^ seed;
        int acc = 423232171;
        int state = Integer.reverseBytes(mixed) ^ 0x193a02ab;
        p[0] = mixed * x;
        p[1] = (state + mixed) * 853;
        p[2] = (state | mixed) ^ state & 0x21;
        // Each step rotates state by the low five bits of p[i], so p[0] = mixed * x decides the
        // first rotation; acc gathers all three steps by XOR.
        for (int i = 0; i < 3; i++) {
            acc ^= Integer.rotateLeft(state, p[i] & 0x1f) + (p[i] + state) * 777;
        }
        int folded = x ^ acc;
        int doubled = folded + folded;
        // Parsed as (bitCount(doubled) ^ doubled) - (folded + doubled) * 933, all wrapping; folded
        // + doubled equals 3 * folded.
        int part = (Integer.bitCount(doubled) ^ doubled) - (folded + doubled) * 933;
        return Integer.rotateLeft(doubled, 7) ^ mixed ^ part;
    }

    /**
     * Derives a new int for each of the first 32 elements from running state and the element, then
     * returns those derived values in sorted order. The returned array holds the derived values
     * rather than the inputs, and xs itself is not modified. Null or empty input yields an empty
     * array.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int work = seed;
        int acc = 423232223;
        int state = Integer.reverse(work) ^ 0x193a02df;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            int part = state + ((Integer.highestOneBit(seed) ^ work) + work * work);
            // The branch depends on whether acc, rotated by the low five bits of part, equals
            // work; in the first branch acc also drops by part + value.
            if (Integer.rotateLeft(acc, part & 0x1f) != work) {
                work -= acc ^ part ^ part >>> (value & 0x1f);
                acc -= part + value;
            } else {
                acc = (seed | part) ^ part & 0x7b;
            }
            // Three rounds. Unless the masked mix of acc and part equals 9, acc is recomputed from
            // work and part alone, which discards its earlier value.
            for (int round = 0; round < 3; round++) {
                if (((acc | part) ^ acc & 0x14b) != 9) {
                    acc = ((work | part) ^ work & 0x1bc) - (Integer.bitCount(seed) ^ work);
                } else {
                    part -= seed * part ^ work >> (work & 0x1f);
                }
            }
            int mix = work - ((acc | work) ^ acc & 0x3d6);
            state = part ^ (mix ^ acc);
            work = mix + (value ^ acc ^ (mix + mix) * 967);
            out[i] = Integer.rotateLeft(acc, 18) - state ^ work;
        }
        // insertion sort, largest first when descending
        for (int k = 1; k < n; k++) {
            // Insertion step: v is lifted out, larger predecessors (or smaller ones when
            // descending) move one slot right, and v drops into the gap. Example ascending on [3,
            // 1, 2]: k = 1 gives [1, 3, 2], then k = 2 gives [1, 2, 3].
            int v = out[k];
            int m;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order and the sort is stable.
            for (m = k - 1; m >= 0 && (descending ? out[m] < v : out[m] > v); m--) {
                out[m + 1] = out[m];
            }
            out[m + 1] = v;
        }
        return out;
    }

    /**
     * Returns a copy of the first 32 values. Each value is multiplied by a factor of 1..128 and
     * divided by |state| + 1, where these integers come from mixing the low bits of the value's
     * IEEE representation into running state. The factor and the divisor are both positive, so
     * each output keeps its input's sign; zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] v) {
        int work = seed;
        int acc = 423232089;
        int state = Integer.reverse(work) ^ 0x193a0259;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the 64-bit pattern survive the cast, so a value such as 1.0,
            // whose low half is all zero, gives bits = 0.
            int bits = (int) Double.doubleToLongBits(v[i]);
            // work ^ work cancels, so this XORs work with state * bits.
            work ^= work ^ work ^ state * bits;
            for (int round = 1; round >= 0; round--) {
                // Parsed as work ^ (work - bits); the loop runs twice, with round equal to 1 and
                // then 0.
                int tmp = work ^ work - bits;
                work = tmp + ((acc ^ round) - (Integer.bitCount(tmp) ^ acc));
            }
            int shift = work & 0x1f;
            acc = Integer.rotateRight(state, shift);
            state ^= state * acc - ((acc | seed) ^ acc & 0x23);
            // The & 3 keeps sel in 0..3, so one of the four numbered branches applies.
            int sel = (state + seed) * 735 & 3;
            if (sel == 0) {
                acc = state - state;
            } else if (sel == 1) {
                work = (state | state) ^ state & 0x1e7;
            } else if (sel == 2) {
                acc -= Integer.rotateLeft(work, shift) ^ seed * work;
            } else if (sel == 3) {
                work += seed + state + Integer.rotateRight(state, state & 0x1f);
            } else {
                state ^= state * work + (Integer.highestOneBit(seed) ^ acc);
            }
            // The mask gives 0..127, so the multiplier is 1.0..128.0, and the divisor is computed
            // in double so that |Integer.MIN_VALUE| becomes 2147483648.0 without overflow.
            // Example: v[i] = 2.0 with masked value 3 and state = -1 gives 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = v[i] * (((Integer.rotateLeft(acc, 26) - state ^ work) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per position for at most 32 elements by advancing work from seed at each
     * step and folding a rotation of it into acc twice; null or empty input yields an empty array.
     */
    public int[] mixIntArray(int[] in) {
        int work = seed;
        Integer.reverseBytes(work);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int acc = 423232334;
        for (int i = 0; i < n; i++) {
            int value = in[i];
            // work is updated from its own value alone, so its sequence depends only on seed and
            // the position.
            work ^= (work + work) * 713;
            // cleared is work ^ work, which is 0.
            int cleared = work ^ work;
            int rotated = Integer.rotateRight(work, work & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Adding round to acc changes it exactly when round is non-zero, even with
                // wrapping, so round 0 takes the else branch and round 1 takes the first branch.
                if (acc + round != acc) {
                    acc += acc * rotated + cleared;
                } else {
                    // (rotated | rotated) is rotated, and x ^ (x & m) clears the bits of m, so acc
                    // is XORed with rotated & ~0x1ab.
                    acc ^= (rotated | rotated) ^ rotated & 0x1ab;
                }
            }
            out[i] = Integer.rotateLeft(acc, 30) + rotated ^ work;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) longs, so a zero or negative limit yields an empty list. Each
     * long comes from acc, state and mixed as left by the previous step, and all three start from
     * seed and limit.
     */
    public List<Long> generateLongs(int limit) {
        int mixed = seed ^ limit;
        int acc = 423232347;
        int state = Integer.bitCount(mixed) ^ 0x193a035b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int part = state - (Integer.rotateRight(acc, mixed & 0x1f) + (acc + mixed) * 571);
            // acc << (seed & 0x1f) drops its high bits, and the signed comparison with mixed
            // decides which formula sets state.
            if (acc << (seed & 0x1f) <= mixed) {
                state = (part + ((Integer.reverseBytes(i) ^ part) + (part - mixed)) ^ i) - (mixed ^ acc);
            } else {
                state = part - seed + (acc >> (part & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                // mixed ^ mixed is 0, so tmp is simply mixed.
                int tmp = mixed ^ (mixed ^ mixed);
                // state - state is 0 and binds tighter than ^, so mixed becomes tmp ^ ((state |
                // tmp) ^ (state & 0x136)).
                mixed = tmp ^ (state - state ^ ((state | tmp) ^ state & 0x136));
            }
            mixed -= ((state | state) ^ state & 0x338) + (mixed >> (mixed & 0x1f));
            acc ^= state - mixed - (state ^ acc);
            // Packs two ints. The cast value is shifted into the upper half, and the shift by 32
            // discards its sign extension. acc & 0xffffffffL is acc read as unsigned in the lower
            // half, so the XOR just places the two ints side by side.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix taken
     * from running state, and returns them in first-seen order. The suffix changes with state, so
     * equal strings at different positions can fall under different keys. A null entry counts
     * under the empty string plus its suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = 423231856;
        int state = Integer.reverseBytes(seed) ^ 0x193a0170;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string contributes hash 0 instead of throwing.
            int h = s == null ? 0 : s.hashCode();
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            acc -= rotated - h;
            int part = rotated + (rotated - state);
            // An unsigned shift followed by a signed comparison with h; the first branch changes
            // state and acc, the second only part.
            if (acc >>> (part & 0x1f) > h) {
                state ^= h + part;
                acc -= (state + part) * 695;
            } else {
                part -= (seed + acc) * 815;
            }
            // The suffix is toHexString of a value in 0..31, so it is one or two lowercase hex
            // digits, from "0" to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + state ^ part) & 0x1f);
            // Absent keys start at 1 and present ones are incremented; LinkedHashMap keeps a key's
            // first insertion position when its count is updated.
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Builds a string of n = min(length, 64) characters, each in the range 32..95 (space through
     * underscore), from state that starts at seed and moves once per position; null or empty input
     * gives an empty string.
     */
    public String mixString(String in) {
        int work = seed;
        int acc = 423232351;
        int state = Integer.reverse(work) ^ 0x193a035f;
        int n = in == null ? 0 : Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            in.charAt(n - 1 - i);
            int tmp = state - ((work >> (acc & 0x1f)) + state * work);
            state = tmp + (acc + acc ^ (Integer.reverse(tmp) ^ work));
            // The loop makes a single pass.
            for (int round = 0; round < 1; round++) {
                // acc - acc is 0, so the branch depends on whether state is non-negative.
                if (acc - acc <= state) {
                    acc -= work + acc;
                } else {
                    work += (state << (acc & 0x1f)) + (acc << (work & 0x1f));
                }
            }
            work -= ((seed | work) ^ work & 0x1df) - ((work | state) ^ work & 0x3b8);
            // Masking to 0..63 and adding 32 keeps every character within printable ASCII.
            int code = ((Integer.rotateLeft(acc, 11) - state ^ work) & 0x3f) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 values into a long, skipping null rows and accepting rows of
     * different lengths; a null or empty matrix returns the packing of the initial state.
     */
    public long hashMatrix(int[][] m) {
        int work = seed;
        int acc = 423232293;
        int state = Integer.reverseBytes(work) ^ 0x193a0325;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                // This is the same element as row[j].
                int v = m[i][j];
                int tmp = acc - (state << (acc & 0x1f));
                int part = state - (tmp ^ work);
                // work - work is 0, so acc becomes tmp.
                acc = tmp + (work - work);
                for (int round = 0; round < 1; round++) {
                    part = work + acc;
                    work += (part + work) * 401;
                }
                // Compares part shifted left with part itself as signed ints; the first branch
                // also sets acc.
                if (part << (work & 0x1f) >= part) {
                    state = part - ((acc | acc) ^ acc & 0x2de);
                    // acc ^ (v ^ acc) cancels acc, so acc becomes v; this branch is the only place
                    // where the cell value enters the hash.
                    acc ^= v ^ acc;
                } else {
                    state = part ^ ((acc | work) ^ acc & 0x42);
                }
            }
        }
        // The upper half is the mixed int and the lower half is acc read as unsigned, placed side
        // by side as in generateLongs.
        return (long) (Integer.rotateLeft(acc, 15) ^ work ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed into one int through a branch on part, a loop that branches on acc, and
     * a final XOR.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int acc = 423232666;
        int state = Integer.bitCount(mixed) ^ 0x193a049a;
        int part = mixed ^ (mixed + mixed) * 561 + (seed + mixed);
        if (((part | x) ^ part & 0x3bb) >= 10) {
            // part - part is 0, so part loses its own rotation by 26.
            part -= Integer.rotateRight(part, 26) + (part - part);
            state = (state + part) * 183 - (part >> (part & 0x1f));
        } else {
            // Equal to 2 * 423232666 - part, with wrapping.
            acc = 423232666 - (part - 423232666);
        }
        int next = part - ((x + state) * 979 ^ state + acc);
        // state - state is 0, so folded starts equal to state.
        int folded = state - state ^ state;
        for (int round = 1; round >= 0; round--) {
            // Rounds run with 1 and then 0, so acc ^ round flips the low bit of acc in the first
            // round only.
            if ((acc ^ round) > folded) {
                // Adds twice the value of reverse(next) ^ next.
                acc ^= (Integer.reverse(next) ^ next) + (Integer.reverse(next) ^ next);
            } else {
                folded -= folded >>> (acc & 0x1f);
            }
        }
        return folded ^ (next ^ Integer.rotateLeft(acc, 29));
    }

    /**
     * Splits the first 64 characters, read forwards, into pieces in order, ending a piece after
     * any character where the low bit of the mixed value is 0. Joining the pieces gives back those
     * characters. Null or empty text yields an empty list.
     */
    public List<String> splitTokens(String in) {
        int work = seed;
        int acc = 423232507;
        int state = Integer.bitCount(work) ^ 0x193a03fb;
        int n = in == null ? 0 : Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            // acc is only ever shifted right here or reset to 0, so with the initial seed's shift
            // of 19 it reaches 0 by the second character.
            acc >>>= seed & 0x1f;
            // sel is 0..3; sel 1 changes nothing in this chain, and sel 2 and sel 3 share the
            // second update.
            int sel = (state + ch) * 395 & 3;
            if (sel == 0) {
                // state - state is 0.
                acc = state - state;
            } else if (sel != 1) {
                work ^= ((acc | state) ^ acc & 0x154) + (state + acc);
            }
            work += Integer.reverse(work) ^ work ^ work * acc;
            state = (acc | ch) ^ acc & 0x53;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 27) - state ^ work) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Starts from BitMixer.mixInt(v) on a new BitMixer, then mixes that base with seed through a
     * fixed two-round update of state.
     */
    public int mixWithHelper(int v) {
        BitMixer mixer = new BitMixer();
        int base = mixer.mixInt(v);
        int mixed = seed ^ base;
        int state = Integer.reverse(mixed) ^ 0x193a03f0;
        int scaled = (mixed + 423232496) * 643;
        // Parsed as 0x193a03f0 ^ ((lowestOneBit(base) ^ state) - (scaled + 423232496) * 795).
        int part = 0x193a03f0 ^ (Integer.lowestOneBit(base) ^ state) - (scaled + 423232496) * 795;
        for (int i = 0; i < 2; i++) {
            state -= (part ^ state) - (Integer.reverseBytes(state) ^ scaled);
        }
        Integer.reverse(base);
        // Parsed as (state - seed) ^ (rotateLeft(part, 22) - state).
        return state - seed ^ Integer.rotateLeft(part, 22) - state;
    }

    /**
     * Turns at most 32 bytes into the same number of output bytes. Each output depends on k, seed,
     * the byte and all earlier bytes through acc, mixed and state. Null or empty input gives an
     * empty array.
     */
    public byte[] encodeBytes(byte[] data, int k) {
        int mixed = k ^ seed;
        int acc = 423232800;
        int state = Integer.bitCount(mixed) ^ 0x193a0520;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte cur = data[i];
            // cur is sign-extended, so reverseBytes moves its low byte to the top and, for a
            // negative byte, fills the lower three bytes with 0xff; for example, -2 becomes
            // 0xFEFFFFFF.
            int part = state + (Integer.reverseBytes(cur) ^ mixed ^ (seed + mixed) * 427);
            int tmp = mixed + (Integer.highestOneBit(acc) ^ mixed);
            int rounds = 3;
            // Three passes with rounds equal to 3, 2 and 1, each rewriting acc from its previous
            // value, tmp and part.
            do {
                int next = acc - (acc + tmp) * 93;
                acc = next + ((next + rounds) * 527 ^ (part ^ next));
            } while (--rounds > 0);
            Integer.rotateLeft(tmp, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                tmp = (tmp ^ acc) + (Integer.lowestOneBit(acc) ^ acc);
            }
            // The low five bits of the byte choose the left shift of tmp; by precedence this is
            // tmp ^ ((tmp << s) + (part + acc) * 115).
            mixed = tmp ^ (tmp << (cur & 0x1f)) + (part + acc) * 115;
            state = part ^ (Integer.lowestOneBit(seed) ^ acc);
            // Keeps the low 8 bits of (rotateLeft(acc, 16) - state) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - state ^ mixed);
        }
        return out;
    }

    /**
     * Mixes one int with seed and returns a rotation of acc XORed with next and state, after a
     * branch on the low bits of next.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverse(mixed) ^ 0x193a019a;
        int tmp = mixed - ((state >>> 26) + Integer.rotateRight(423231898, x & 0x1f));
        // tmp ^ tmp is 0, so part is tmp + 423231898 * seed.
        int part = tmp + (423231898 * seed ^ (tmp ^ tmp));
        int acc = x + 846463796;
        int next = (Integer.bitCount(seed) ^ acc) - (part + part) * 81;
        // + binds tighter than &, so sel is (2 * next) & 3, and doubling clears bit 0. Example:
        // next = 3 gives 6 & 3 = 2, which takes the final branch.
        int sel = next + next & 3;
        if (sel == 0) {
            int rotated = state - acc;
            int masked = acc + acc;
            state ^= rotated - masked;
        } else if (sel == 1) {
            int rotated = Integer.rotateLeft(next, next & 0x1f);
            int masked = (seed | state) ^ state & 0x1bf;
            state ^= rotated - masked;
        } else {
            acc += acc + next ^ acc + state;
        }
        return Integer.rotateLeft(acc, 18) ^ next ^ state;
    }

    /**
     * Produces one int per element for at most 32 elements from running work, acc and state; null
     * or empty input gives an empty array.
     */
    public int[] mixIntsAlt(int[] arr) {
        int work = seed;
        int acc = 423231975;
        int state = Integer.bitCount(work) ^ 0x193a01e7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            // Parsed as ((work + state) * 845 + (state - seed)) ^ state.
            state = (work + state) * 845 + (state - seed) ^ state;
            int part = acc + t ^ (Integer.lowestOneBit(seed) ^ acc);
            int tmp = acc ^ (seed + acc) * 517;
            // part - part is 0, so work becomes part - 2 * tmp.
            work = part - (tmp + tmp ^ part - part);
            int shift = state & 0x1f;
            acc = tmp + ((tmp ^ work) + Integer.rotateRight(tmp, shift));
            // A signed test on work shifted by the low five bits of state; the first branch ends
            // with acc set to 0.
            if (work << shift > 4) {
                state = Integer.rotateRight(state, t & 0x1f) + (state + acc);
                acc -= acc;
            } else {
                work ^= (state + acc) * 515 - (acc ^ work);
            }
            out[i] = Integer.rotateLeft(acc, 18) - state ^ work;
        }
        return out;
    }

    /**
     * Splits the first n = min(length, 64) characters, visited from index n-1 down, into chunks of
     * reversed characters. A chunk closes when bits 0 and 2 of the mixed value are both zero.
     * Joining the chunks gives those n characters reversed. Null or empty text yields an empty
     * array.
     */
    public String[] splitHashed(String s) {
        int work = seed;
        int acc = 423232803;
        int state = Integer.reverse(work) ^ 0x193a0523;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // rs is 0..3, and each value has its own branch, with the else handling 3.
            int rs = ((acc | state) ^ acc & 0x20d) & 3;
            if (rs == 0) {
                work -= acc << (work & 0x1f);
            } else if (rs == 1) {
                state += Integer.rotateLeft(acc, ch & 0x1f) - Integer.rotateRight(acc, acc & 0x1f);
            } else if (rs == 2) {
                state ^= (state << (seed & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f);
            } else {
                work += state + ch - Integer.rotateRight(state, seed & 0x1f);
            }
            state ^= Integer.rotateRight(state, work & 0x1f);
            int d = acc + acc + ((state | ch) ^ state & 0x3dc);
            // d * d wraps, so this tests the 32-bit square against state.
            if (d * d == state) {
                d += state >>> (seed & 0x1f);
                work += seed * d ^ d + d;
            } else {
                state += Integer.reverse(state) ^ d;
            }
            // (d | d) is d, so the first term is d with the bits of 0x28a cleared.
            acc = (d & 0x28a ^ (d | d)) + ((seed | work) ^ work & 0x187);
            sb.append(ch);
            int r = (Integer.rotateLeft(acc, 20) ^ work ^ state);
            // Mask 5 selects bits 0 and 2, and both must be zero to close a chunk.
            if ((r & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes x, y and seed, raises |x| and |y| by amounts taken from that mix, and XORs their gcd
     * with a further mix.
     */
    public long pairHashAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = 423232822;
        int state = Integer.reverse(mixed) ^ 0x193a0536;
        for (int i = 0; i < 2; i++) {
            // Two rounds, each using the current acc; mixed stays fixed throughout.
            acc -= mixed * acc - (acc - mixed);
        }
        // acc ^ (lowestOneBit(acc) ^ acc) leaves lowestOneBit(acc), so part is 0 or a single power
        // of two. Example: acc = 12 gives part = 4.
        int part = acc ^ (Integer.lowestOneBit(acc) ^ acc);
        int folded = mixed + ((mixed | x) ^ mixed & 0x184) ^ (Integer.reverseBytes(x) ^ part);
        long p = Math.abs((long) x) + (folded & 0xff) + 1L;
        // part & 0xff is 0 or a single bit, so qq is |y| + 1 plus at most 128 and is never zero.
        long qq = Math.abs((long) y) + (part & 0xff) + 1L;
        while (qq != 0) {
            long t = p;
            p = qq;
            qq = t % qq;
        }
        // Parsed as p ^ (folded ^ (rotateLeft(part, 4) + state)), with the int sign-extended to
        // long.
        return p ^ (folded ^ Integer.rotateLeft(part, 4) + state);
    }

    /**
     * Turns at most 32 bytes into the same number of output bytes from key, seed and running acc,
     * state and mixed; null or empty input gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int acc = 423232027;
        int state = Integer.bitCount(mixed) ^ 0x193a021b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte cur = data[i];
            int e = mixed + (acc >>> (mixed & 0x1f));
            for (int j = 0; j < 4; j++) {
                // acc and seed do not change during these four rounds, so every round takes the
                // same branch.
                if (Integer.rotateLeft(acc, seed & 0x1f) > 25) {
                    e += (e | e) ^ e & 0x150;
                } else {
                    // highestOneBit(j) is 0, 1, 2 and 2 for j = 0..3.
                    e -= Integer.rotateLeft(e, state & 0x1f) + (Integer.highestOneBit(j) ^ acc);
                }
            }
            // (state | state) ^ state & 0x360 is state with the bits of 0x360 cleared.
            mixed = Integer.rotateRight(acc, seed & 0x1f) ^ ((state | state) ^ state & 0x360);
            for (int k = 0; k < 4; k++) {
                if (((mixed | state) ^ mixed & 0x20b) != state) {
                    // Both XORs are 0, so acc is reset to 0 whenever the test holds.
                    acc = (acc ^ acc) + (mixed ^ mixed);
                } else {
                    state -= Integer.highestOneBit(seed) ^ state;
                }
            }
            // Keeps the low 8 bits of (rotateLeft(acc, 20) - state) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - state ^ mixed);
        }
        return out;
    }

    /**
     * Spreads the first n = min(length, 64) characters, read from index n-1 down, over five
     * buckets. Each character adds 1..4 to the bucket chosen by the mixed state, so the bucket
     * total lies between n and 4n. Null or empty text returns five zeros.
     */
    public int[] bucketCounts(String s) {
        int work = seed;
        int acc = 423232061;
        int state = Integer.reverseBytes(work) ^ 0x193a023d;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rounds = 3;
            int shift;
            // Three passes; shift keeps its value from the last pass and is used again below.
            do {
                shift = work & 0x1f;
                // A rotation equals the original when shift is 0 or when state is, for example, 0
                // or -1; only then does acc change.
                if (Integer.rotateRight(state, shift) != state) {
                    state += work << (acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
                } else {
                    // acc ^ acc is 0, so acc is XORed with its own arithmetic right shift.
                    acc ^= (acc >> (seed & 0x1f)) + (acc ^ acc);
                }
            } while (--rounds > 0);
            int part = state ^ work * ch;
            acc = part * ch;
            int next = part + (work >> shift ^ acc + seed);
            work ^= next + work;
            state = next - (ch + next ^ acc - seed);
            // Clearing the sign bit makes the remainder non-negative, because Java's % keeps the
            // sign of the dividend. Example: -7 & 0x7fffffff = 2147483641, and 2147483641 % 5 = 1.
            out[((Integer.rotateLeft(acc, 6) - state ^ work) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int through three rounds on state, a branch that updates either
     * next or acc, and a final rotated sum.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int acc = 423231970;
        int state = Integer.reverse(mixed) ^ 0x193a01e2;
        for (int i = 0; i < 3; i++) {
            // Parsed as state ^ (rotateLeft(423231970, mixed & 0x1f) + (reverseBytes(423231970) ^
            // state)).
            int tmp = state ^ Integer.rotateLeft(423231970, mixed & 0x1f) + (Integer.reverseBytes(423231970) ^ state);
            state = tmp ^ seed * mixed - (423231970 << (tmp & 0x1f));
        }
        int part = mixed - x ^ state;
        int next = mixed + (mixed << (mixed & 0x1f));
        if ((Integer.bitCount(part) ^ part) != next) {
            int tmp = next - (next + part) * 907;
            next = tmp + ((tmp ^ part) + (tmp + 423231970) * 551);
        } else {
            acc = 423231970 - (Integer.bitCount(part) ^ 0x193a01e2 ^ (Integer.reverseBytes(seed) ^ next));
        }
        // zero is 0, so sum below is 2 * next + seed.
        int zero = acc - acc;
        int sum = next + (zero + (next + seed));
        // Parsed as sum ^ (rotateLeft(...) - part).
        return sum ^ Integer.rotateLeft(acc + ((seed + part) * 885 + (part + sum) * 57), 22) - part;
    }

    /**
     * Visits the first n = min(length, 32) elements from index n-1 down and puts each into one of
     * seven buckets, numbered 0..6, chosen by the mixed state. The TreeMap returns keys in
     * ascending order, a bucket appears only once something is added to it, and each bucket lists
     * its entries in the order they were visited.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int work = seed;
        int state = 0x193a0227 ^ Integer.reverse(work);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            work += state + x;
            int part = work - x - Integer.rotateLeft(work, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (part << (state & 0x1f) > work) {
                    state = Integer.rotateLeft(state, part & 0x1f) - (part + part);
                } else {
                    state += (work >> (seed & 0x1f)) + (work ^ work);
                }
            }
            // state ^ (reverse(x) ^ state) cancels state, leaving state equal to reverse(x); state
            // does not change again before the add below, so the stored value is x ^ reverse(x).
            state ^= Integer.reverse(x) ^ state;
            int next = part ^ (Integer.reverse(state) ^ state);
            for (int k = 0; k < 3; k++) {
                if (state >>> (work & 0x1f) < work) {
                    // The arithmetic shift keeps the sign of work.
                    work >>= next & 0x1f;
                } else {
                    next = (work << (k & 0x1f)) - ((state | k) ^ state & 0x2a6);
                }
            }
            // The sign bit is cleared before % 7, which gives 0..6.
            int k2 = ((Integer.rotateLeft(next, 9) - state ^ work) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(k2);
            // The bucket list is created the first time its key is used.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(k2, bucket);
            }
            bucket.add(Integer.valueOf(x ^ state));
        }
        return out;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map under the key pre + key + a hex
     * mix, with the value passed through String.valueOf. A null map yields an empty map, and a
     * null pre counts as empty. If two generated keys are the same, the later entry overwrites the
     * earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int work = seed;
        int acc = 423232584;
        int state = Integer.reverse(work) ^ 0x193a0448;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below cannot
            // throw.
            String k = String.valueOf(en.getKey());
            int khash = k.hashCode();
            // s is 0..3.
            int s = Integer.rotateRight(state, seed & 0x1f) & 3;
            if (s == 0) {
                work -= acc ^ work;
            } else if (s == 1) {
                work ^= acc << (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x32e);
            } else if (s == 2) {
                acc ^= khash * state;
            } else if (s == 3) {
                state ^= seed * state ^ work >> (seed & 0x1f);
            } else {
                work = acc >>> (khash & 0x1f);
            }
            int part = state - (acc + seed - ((acc | seed) ^ acc & 0x293)) ^ seed;
            Integer.rotateLeft(part, seed & 0x1f);
            for (int i = 0; i < 4; i++) {
                work = part - seed;
            }
            state = (part | acc) ^ acc & 0x2cc;
            // toHexString prints the int as unsigned in 1 to 8 lowercase hex digits, so a negative
            // mix gives 8 digits; a null value is stored as "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - state ^ work), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed into e, spread and state, raises |x| and |y| by the low bytes of e and
     * spread, and XORs the gcd of the two raised values with a final mix.
     */
    public long mixLongs(int x, int y) {
        int[] pre = new int[3];
        int mixed = x ^ y ^ seed;
        int state = 0x193a01b0 ^ Integer.bitCount(mixed);
        // The low five bits of x set both the rotation of state and the unsigned shift of mixed.
        int shift = x & 0x1f;
        int rotated = Integer.rotateRight(state, shift);
        int part = mixed + (mixed >>> shift);
        pre[0] = Integer.rotateRight(rotated, part & 0x1f);
        pre[1] = Integer.lowestOneBit(state) ^ part;
        pre[2] = rotated - x;
        for (int j = 0; j < 3; j++) {
            int v = pre[j];
            state = (v + rotated) * 439 + ((rotated | v) ^ rotated & 0x1b1);
        }
        // Each of the four rounds XORs part with the same rotation of rotated, so after an even
        // count part ends where it started; state moves by a rotation that depends on which of the
        // two part values is current.
        for (int k = 0; k < 4; k++) {
            part ^= Integer.rotateRight(rotated, seed & 0x1f);
            state -= Integer.rotateLeft(rotated, part & 0x1f);
        }
        int e = part ^ part * state + (part + rotated) * 95;
        int spread = rotated - (state - rotated);
        // Both operands are at least 1, so the loop below ends with a positive gcd.
        long a2 = Math.abs((long) x) + (e & 0xff) + 1L;
        long b2 = Math.abs((long) y) + (spread & 0xff) + 1L;
        while (b2 != 0) {
            long t = a2;
            a2 = b2;
            b2 = t % b2;
        }
        return a2 ^ (e ^ Integer.rotateLeft(spread, 7) - state);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from "0"
     * to "1f" taken from running state, in first-seen order. Equal strings can fall under
     * different keys, and null entries count under the empty string plus a suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int work = seed;
        int acc = 423232163;
        int state = Integer.reverse(work) ^ 0x193a02a3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            acc += work - acc - (Integer.highestOneBit(seed) ^ work);
            // The product wraps, so for large work the sign test can flip.
            if (work * seed < 1) {
                state ^= Integer.lowestOneBit(seed) ^ work;
            } else {
                acc -= Integer.rotateRight(state, state & 0x1f) - (state - acc);
            }
            int part = work - (acc + state) * 293;
            // sel is 0..3 and depends on state and the string's hash.
            int sel = ((state | h) ^ state & 0x6d) & 3;
            if (sel == 0) {
                acc = (state ^ part) + (part >>> (state & 0x1f));
            } else if (sel == 1) {
                // acc -= acc - h leaves acc equal to h.
                acc -= acc - h;
            } else if (sel == 2) {
                state -= Integer.rotateLeft(part, part & 0x1f) + (Integer.reverseBytes(h) ^ state);
            } else {
                acc = part - acc ^ part >> (seed & 0x1f);
            }
            int shift = acc & 0x1f;
            int tmp = state + (Integer.rotateLeft(acc, shift) - ((state | acc) ^ state & 0x2d5));
            state = tmp + (tmp + acc) * 963;
            work = part - Integer.rotateLeft(part, shift);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + state ^ work) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Mixes x, y and seed, raises |x| and |y| by the low bytes of part and d, and XORs the gcd of
     * the raised values with a final mix of part, d and folded.
     */
    public long mixLongPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x193a03d5;
        int shift = state & 0x1f;
        int part = mixed - mixed * state - (state >>> shift);
        int d;
        // Signed comparison of lowestOneBit(x) ^ state with state; the first branch also changes
        // state.
        if ((Integer.lowestOneBit(x) ^ state) > state) {
            d = (part + x) * 37;
            state ^= Integer.rotateRight(d, shift);
        } else {
            d = 423232469 + (part << (x & 0x1f));
        }
        // Counts i = 3, 2, 1 and compares part, shifted by the low bits of d, with i as signed
        // ints.
        for (int i = 3; i > 0; i--) {
            if (part << (d & 0x1f) > i) {
                state += Integer.rotateRight(part, seed & 0x1f) + (state >> (seed & 0x1f));
            } else {
                d += (d + state) * 201;
            }
        }
        int folded = state ^ (part + part) * 639;
        long pq = Math.abs((long) x) + (part & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        while (q != 0) {
            long t = pq;
            pq = q;
            q = t % q;
        }
        // Parsed as pq ^ (part ^ (rotateLeft(d, 6) + folded)).
        return pq ^ (part ^ Integer.rotateLeft(d, 6) + folded);
    }

    /**
     * Mixes x, y and seed into one int, choosing a first adjustment from the low five bits of x
     * and folding in bit reversals.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int c = 423232455;
        int b = Integer.reverseBytes(mixed) ^ 0x193a03c7;
        int sh = x & 31;
        // Parsed as (423232455 >> sh) & 3, so k depends only on the low five bits of x; values 2
        // and 3 share the last branch.
        int k = 423232455 >> sh & 3;
        if (k == 0) {
            b ^= Integer.bitCount(seed);
        } else if (k == 1) {
            c = 423232455 + ((seed | mixed) ^ mixed & 0xb7);
        } else {
            c = 423232455 - seed * mixed;
        }
        // Parsed as mixed ^ (rotateRight(mixed, sh) - rotateRight(c, sh)).
        int part = mixed ^ Integer.rotateRight(mixed, sh) - Integer.rotateRight(c, sh);
        int next = c + part * b;
        for (int i = 0; i < 2; i++) {
            b += (b >>> (b & 0x1f)) - (next + b);
        }
        int folded = b ^ Integer.reverse(x) ^ (Integer.bitCount(seed) ^ next);
        return Integer.rotateLeft(next - (x ^ next), 17) ^ part ^ folded;
    }

    /**
     * Splits the first 64 characters, read forwards, into ordered pieces, ending a piece when bits
     * 0 and 2 of the mixed value are both zero. The pieces join back into those characters. Null
     * or empty text gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int work = seed;
        int acc = 423232232;
        int state = Integer.reverseBytes(work) ^ 0x193a02e8;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int tmp = acc - (((acc | ch) ^ acc & 0x349) + seed * work);
            work += Integer.rotateLeft(state, work & 0x1f);
            acc = tmp ^ (Integer.bitCount(seed) ^ state) + (Integer.highestOneBit(work) ^ work);
            // Arithmetic shift by the low five bits of seed, which is 19 for the initial seed.
            int d = state >> (seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // (d + j) * 75 wraps, and d can change between rounds in the else branch.
                if ((d + j) * 75 <= acc) {
                    work ^= (work << (d & 0x1f)) - ((seed | d) ^ d & 0x4d);
                } else {
                    d ^= acc;
                }
            }
            state = d >> (work & 0x1f);
            sb.append(ch);
            int r = Integer.rotateLeft(acc, 6) + state ^ work;
            if ((r & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one long; each value is first reduced to 32 bits and then mixed
     * into acc, state and work. A null or empty array returns the packing of the initial state.
     */
    public long foldLongs(long[] arr) {
        int work = seed;
        int acc = 423231998;
        int state = Integer.bitCount(work) ^ 0x193a01fe;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The same fold Long.hashCode uses: the XOR of the upper and lower halves.
            int t = (int) (v ^ (v >>> 32));
            // work ^ work is 0.
            state -= (work ^ work) + (state << (acc & 0x1f));
            // sel is 0..3, and each value has its own branch.
            int sel = (acc + seed) * 623 & 3;
            if (sel == 0) {
                acc ^= (work | acc) ^ work & 0x31a;
            } else if (sel == 1) {
                acc ^= (t + acc) * 717 - (Integer.reverse(seed) ^ acc);
            } else if (sel == 2) {
                // Simplifies to work = t, because work - (2 * work - (t + work)) = t under
                // wrapping arithmetic.
                work -= work + work - (t + work);
            } else {
                acc += (acc | state) ^ acc & 0x8d;
            }
            int part = work + (work + work) * 883 ^ (Integer.bitCount(state) ^ state) - (acc + acc) * 927;
            acc += (part + part) * 471;
            work = part + (seed ^ acc);
        }
        // The upper half is the mixed int and the lower half is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 2) + state ^ work) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces one int per element for at most 32 elements from running state and, in the first
     * branch, the element itself; null or empty input gives an empty array.
     */
    public int[] mixArray(int[] in) {
        int work = seed;
        int acc = 423231960;
        int state = Integer.reverse(work) ^ 0x193a01d8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int part = state + (state + work);
            int d;
            // The rotated value is compared with 21; x enters only through the first branch.
            if (Integer.rotateLeft(acc, part & 0x1f) != 21) {
                part -= ((acc | part) ^ acc & 0x3c9) + (work - x);
                d = (acc >>> (part & 0x1f)) - acc * acc;
            } else {
                d = Integer.lowestOneBit(acc) ^ part;
            }
            int next = acc + d;
            // Both the rotation here and the arithmetic shift on the next line use the low five
            // bits of seed.
            work = Integer.rotateRight(next, seed & 0x1f);
            state = part + (next >> (seed & 0x1f));
            acc = next - seed * work;
            out[i] = Integer.rotateLeft(acc, 6) - state ^ work;
        }
        return out;
    }

    /**
     * Spreads the first n = min(length, 64) characters, read from index n-1 down, over three
     * buckets. Each character adds 1..4, so the total is between n and 4n. Null or empty text
     * returns three zeros.
     */
    public int[] bucketString(String s) {
        int work = seed;
        int acc = 423232174;
        int state = Integer.reverse(work) ^ 0x193a02ae;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = acc + (Integer.highestOneBit(acc) ^ work);
            acc = (state >>> (d & 0x1f)) - (d - ch);
            // Three rounds; acc and state stay fixed, so each round feeds the same values into
            // work.
            for (int j = 0; j < 3; j++) {
                work = (work ^ acc) + (state + acc);
            }
            // r is 0..3, and each value has a branch.
            int r = (Integer.lowestOneBit(work) ^ acc) & 3;
            if (r == 0) {
                int delta = (work + acc) * 641 - Integer.rotateRight(state, state & 0x1f);
                acc -= delta;
            } else if (r == 1) {
                state ^= acc + acc ^ state >>> (ch & 0x1f);
            } else if (r == 2) {
                int delta = acc + state ^ (Integer.highestOneBit(seed) ^ work);
                acc -= delta;
            } else {
                acc = work + state - Integer.rotateRight(acc, acc & 0x1f);
            }
            state += (seed + state) * 91 - ((acc | acc) ^ acc & 0x274);
            work -= ch * acc + (Integer.bitCount(acc) ^ state);
            // The sign bit is cleared so that % 3 gives 0..2.
            int bucket = ((Integer.rotateLeft(acc, 14) ^ work ^ state) & 0x7fffffff) % 3;
            out[bucket] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Spreads the first n = min(length, 64) characters, read from index n-1 down, over twelve
     * buckets, adding 1..4 per character; null or empty text returns twelve zeros.
     */
    public int[] histogramString(String s) {
        int work = seed;
        int acc = 423232082;
        int state = Integer.reverseBytes(work) ^ 0x193a0252;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int part = work - (Integer.rotateLeft(state, acc & 0x1f) - ((state | acc) ^ state & 0x138));
            acc += acc - seed;
            int step;
            // A signed comparison; reverse(ch) moves the bits of the char to the top of the int.
            if ((Integer.reverse(ch) ^ part) < part) {
                part -= ch ^ state;
                step = (state + state) * 767;
            } else {
                step = Integer.reverse(state) ^ part;
            }
            int next = part + step;
            state ^= Integer.lowestOneBit(acc) ^ next;
            // acc ^ acc is 0, and the rest parses as -((next - acc * state) >> (state & 0x1f)).
            work = (acc ^ acc) - (next - acc * state >> (state & 0x1f));
            // The sign bit is cleared so that % 12 gives 0..11.
            out[((Integer.rotateLeft(acc, 24) ^ work ^ state) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, read forwards, to one output character in 32..95,
     * using state that changes with the input; null or empty text gives an empty string.
     */
    public String encodeString(String s) {
        int work = seed;
        int acc = 423231898;
        int state = Integer.bitCount(work) ^ 0x193a019a;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = work & 0x1f;
            int tmp = acc ^ Integer.rotateLeft(work, shift);
            state += state >>> shift ^ (tmp + state) * 379;
            int part = tmp & 0x348 ^ (tmp | tmp);
            int next = work - ((part >>> (ch & 0x1f)) - (Integer.bitCount(ch) ^ state));
            // reverse(state) ^ state equals state only when reverse(state) is 0, which is when
            // state is 0.
            if ((Integer.reverse(state) ^ state) == state) {
                acc = part - ((part | part) ^ part & 0x38c);
                state -= (acc >>> (acc & 0x1f)) + (next & 0x362 ^ (next | acc));
            } else {
                acc = part - (next ^ part ^ state - seed);
            }
            work = acc * state;
            // sel is 0..3, and each value has its own branch.
            int sel = ((work | state) ^ work & 0x387) & 3;
            if (sel == 0) {
                acc -= Integer.highestOneBit(work) ^ work ^ seed + work;
            } else if (sel == 1) {
                // acc ^ acc is 0, so acc does not change in this case.
                acc += acc ^ acc;
            } else if (sel == 2) {
                acc ^= acc + work;
            } else if (sel == 3) {
                work -= (work + state) * 953 ^ Integer.rotateRight(work, acc & 0x1f);
            } else {
                acc = state - work;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 16) + state ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows; a null or empty matrix
     * returns the packing of the initial state.
     */
    public long foldMatrix(int[][] matrix) {
        int work = seed;
        int acc = 423231897;
        int state = Integer.reverseBytes(work) ^ 0x193a0199;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[rowIndex][col];
                work = ((state | work) ^ state & 0x384) + (work - acc) + work;
                acc = work ^ value ^ ((work | state) ^ work & 0xc3) ^ acc;
                // state ^ state is 0, so this reduces to state = seed before the rounds below.
                state -= (state ^ state) + (state - seed);
                int rounds = 3;
                int shift;
                // Three passes; shift is the low five bits of value each time.
                do {
                    shift = value & 0x1f;
                    state = acc + value - Integer.rotateRight(state, shift);
                    acc = acc & 0x4a ^ (acc | work);
                } while (--rounds > 0);
                Integer.reverse(value);
                Integer.rotateLeft(work, shift);
                // Four rounds, each adding acc shifted left by the low five bits of state.
                for (int round = 0; round < 4; round++) {
                    acc += acc << (state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) + state ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long through acc, state and work; a null or empty array
     * returns the packing of the initial state.
     */
    public long foldLongsAlt(long[] values) {
        int work = seed;
        int acc = 423232784;
        int state = Integer.reverse(work) ^ 0x193a0510;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Bits shifted out are lost, and acc is not changed anywhere else in the loop, so once
            // it reaches 0 it stays 0.
            acc <<= state & 0x1f;
            int part = state ^ ((state | acc) ^ state & 0x3ab);
            work -= part - acc + (work << (seed & 0x1f));
            // + binds tighter than &, so sel is (part + work) & 3.
            int sel = part + work & 3;
            if (sel == 0) {
                part += Integer.highestOneBit(seed) ^ work;
            } else if (sel == 1) {
                part = work - folded;
            } else if (sel == 2) {
                part += acc - part ^ acc - acc;
            } else if (sel == 3) {
                work -= (work | acc) ^ work & 0x21d;
            } else {
                part -= (Integer.reverse(folded) ^ work) + (acc - work);
            }
            int shift = folded & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            // rotateLeft(acc, shift) ^ rotated is 0, so state becomes part.
            state = part - (Integer.rotateLeft(acc, shift) ^ rotated);
        }
        return (long) (Integer.rotateLeft(acc, 24) + state ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, read forwards, to one output character in 32..95; null
     * or empty text gives an empty string.
     */
    public String scrambleString(String s) {
        int work = seed;
        int acc = 423232651;
        int state = Integer.bitCount(work) ^ 0x193a048b;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Rounds 1 and then 0; the signed test compares a masked mix of state with acc.
            for (int round = 1; round >= 0; round--) {
                if (((state | round) ^ state & 0x242) < acc) {
                    state ^= (acc | state) ^ acc & 0x11a;
                } else {
                    work = Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            int part = state << (state & 0x1f) ^ acc * state;
            for (int round = 0; round < 3; round++) {
                int tmp = work - ((part + part) * 283 - (Integer.bitCount(part) ^ work));
                work = (tmp >>> (tmp & 0x1f)) + (part ^ round);
            }
            // acc ^ (acc ^ part) leaves acc equal to part.
            acc ^= acc ^ part;
            int next = part - ((Integer.reverse(seed) ^ acc) + (work + part) * 99);
            // Parsed as next - ((ch * acc) ^ (next + work)); the character enters state here.
            state = next - (ch * acc ^ next + work);
            sb.append((char) (((Integer.rotateLeft(acc, 31) - state ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs, visited from index n-1 down, into one long; null or empty input
     * returns the packing of the initial state.
     */
    public long foldLongsReversed(long[] values) {
        int work = seed;
        int acc = 423232488;
        int state = Integer.reverseBytes(work) ^ 0x193a03e8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Two rounds that double and multiply work and mix seed and acc into state.
            for (int round = 0; round < 2; round++) {
                work = (work + work) * 447;
                state = state ^ seed ^ ((acc | state) ^ acc & 0x35c);
            }
            int part = acc - (state + work);
            // The low five bits of the folded value choose the rotation of work.
            work = work * work + Integer.rotateRight(work, folded & 0x1f);
            acc = part ^ seed;
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ work ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells into one long, skipping null rows; a null or empty matrix returns
     * the packing of the initial state.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int work = seed;
        int acc = 423232651;
        int state = Integer.reverse(work) ^ 0x193a048b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[rowIndex][col];
                state -= ((seed | acc) ^ acc & 0xda) + Integer.rotateLeft(acc, value & 0x1f);
                int part = work ^ (work >> (seed & 0x1f)) + (acc + state) * 191;
                // sel is 0..3, and the value 3 changes nothing here.
                int sel = ((state | seed) ^ state & 0x5a) & 3;
                if (sel == 0) {
                    acc = part + seed;
                } else if (sel == 1) {
                    // Both differences are 0, so acc does not change.
                    acc -= state - state - (acc - acc);
                } else if (sel == 2) {
                    state -= seed;
                }
                work = Integer.rotateRight(acc, seed & 0x1f) ^ (value ^ state);
                acc -= Integer.lowestOneBit(acc) ^ work;
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + state ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, read forwards, to one output character in 32..95; null
     * or empty text gives an empty string.
     */
    public String obscureString(String s) {
        int work = seed;
        int acc = 423232340;
        int state = Integer.reverseBytes(work) ^ 0x193a0354;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int tmp = work - (state - work);
            int part = acc + ((state ^ tmp) - ((seed | acc) ^ acc & 0x234));
            work = tmp - (Integer.rotateLeft(part, part & 0x1f) - (Integer.bitCount(state) ^ part));
            // A single pass; reverseBytes(0) is 0, so the test is work > state.
            for (int round = 0; round < 1; round++) {
                if ((Integer.reverseBytes(round) ^ work) > state) {
                    part = Integer.rotateRight(part, work & 0x1f);
                } else {
                    work = (work + state) * 405;
                }
            }
            acc = part + (state >>> (seed & 0x1f));
            if (((state | acc) ^ state & 0x248) >= work) {
                // Parsed as ((state + (bitCount(ch) ^ acc)) << (work & 0x1f)) ^ (seed ^ acc).
                state = state + (Integer.bitCount(ch) ^ acc) << (work & 0x1f) ^ (seed ^ acc);
            } else {
                acc ^= state * seed + (seed ^ acc);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 24) ^ work ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through three rounds that pass values between acc and state while
     * part stays fixed.
     */
    public int mixValue(int x) {
        int mixed = seed ^ x;
        int acc = (Integer.bitCount(mixed) ^ 0x193a03a0) + (x + mixed);
        int part = mixed - (seed + acc);
        int state = 423232416 + (acc + 423232416) * 617;
        for (int round = 0; round < 3; round++) {
            acc += Integer.bitCount(state) ^ part;
            state -= acc ^ part;
        }
        // Parsed as (rotateLeft(state, 10) + acc) ^ part.
        return Integer.rotateLeft(state, 10) + acc ^ part;
    }

    /**
     * Mixes one int with seed, choosing one of four updates by the low two bits of mixed * x.
     */
    public int mixValueAlt(int x) {
        int mixed = seed ^ x;
        int state = Integer.reverse(mixed) ^ 0x193a0253;
        int shift = mixed & 0x1f;
        int part = state ^ state >>> shift;
        // part - part is 0, so acc is 423232083 + (bitCount(423232083) ^ mixed).
        int acc = 423232083 - (part - part - (Integer.bitCount(423232083) ^ mixed));
        int next = part - Integer.rotateRight(acc, acc & 0x1f);
        // sel is 0..3, and each value has its own branch.
        int sel = mixed * x & 3;
        if (sel == 0) {
            int delta = mixed - acc ^ Integer.rotateRight(acc, next & 0x1f);
            next -= delta;
        } else if (sel == 1) {
            int delta = acc + next;
            next -= delta;
        } else if (sel == 2) {
            next = (mixed ^ acc) + (acc + mixed);
        } else if (sel == 3) {
            acc = mixed + next;
        } else {
            int delta = (acc << (seed & 0x1f)) + (next + mixed);
            next -= delta;
        }
        int folded = acc - (Integer.rotateLeft(acc, shift) - (Integer.reverseBytes(seed) ^ next));
        int last = next - ((next >> (seed & 0x1f)) - (folded - x));
        return Integer.rotateLeft(folded, 3) ^ mixed ^ last;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from "0"
     * to "1f" taken from running state, in first-seen order; null entries count under the empty
     * string plus a suffix.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int work = seed;
        int acc = 423232665;
        int state = Integer.reverseBytes(work) ^ 0x193a0499;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // sel is 0..3, and values 2 and 3 share the last branch.
            int sel = acc * h & 3;
            if (sel == 0) {
                work -= state;
            } else if (sel == 1) {
                work = (work + work) * 651 - (work + state) * 301;
            } else {
                int rotated = Integer.rotateLeft(acc, work & 0x1f);
                work = work ^ Integer.highestOneBit(h) ^ rotated;
            }
            state = state + (acc - seed ^ ((state | work) ^ state & 0x223)) + (acc + work) * 735 - Integer.rotateRight(acc, work & 0x1f);
            // acc - acc is 0.
            acc -= (work ^ state) + (acc - acc);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + state ^ work) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Derives one long per element for at most 32 elements and returns their running totals; null
     * or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int work = seed;
        int state = Integer.reverseBytes(work) ^ 0x193a03db;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Parsed as work ^ (846464622 - work).
            int tmp = work ^ 846464622 - work;
            int part = tmp ^ ((423232475 + seed) * 989 ^ (tmp + seed) * 573);
            int next = part + (seed + part + Integer.rotateLeft(423232475, state & 0x1f));
            int step = next + (-423232475 + next);
            work = step + ((value | step) ^ step & 0x12d);
            int spread = state + Integer.rotateLeft(state, work & 0x1f);
            state = spread + (spread + spread) * 609 - (work + work) * 799;
            // running sum: each slot holds the total so far
            total += (long) (Integer.rotateLeft(423232475, 3) - state ^ work) << 32 ^ 423232475 & 0xffffffffL;
            // Each term has the constant 423232475 in its low half and the mixed int in its high
            // half; the long sum wraps on overflow, and the stored total includes element i.
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character in 32..95; only the low five
     * bits of each character are read, as a shift amount. Null or empty text gives an empty
     * string.
     */
    public String maskString(String s) {
        int work = seed;
        int acc = 423232030;
        int state = Integer.reverseBytes(work) ^ 0x193a021e;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int shift = s.charAt(i) & 0x1f;
            acc += (state >> shift) + ((state | seed) ^ state & 0x3f);
            int part = Integer.rotateLeft(work, seed & 0x1f) ^ acc - state;
            state = acc >>> (part & 0x1f) ^ (acc + part) * 651;
            // Rounds run from 3 down to 0, and part, after rotation, is compared with round.
            for (int round = 3; round >= 0; round--) {
                if (Integer.rotateLeft(part, state & 0x1f) != round) {
                    part -= (state | part) ^ state & 0x21d;
                } else {
                    state = (seed + part) * 57 ^ acc * part;
                }
            }
            // sel is 0..3, and values 2 and 3 share the last branch.
            int sel = (seed ^ state) & 3;
            if (sel == 0) {
                state = (Integer.highestOneBit(part) ^ part) - Integer.rotateRight(acc, shift);
            } else if (sel == 1) {
                part += Integer.rotateRight(state, state & 0x1f) - (acc - state);
            } else {
                part ^= (Integer.highestOneBit(state) ^ acc) + (part + part) * 553;
            }
            work = part ^ (part + part) * 447;
            // Masking to 0..63 and adding 32 gives printable characters.
            sb.append((char) (((Integer.rotateLeft(acc, 26) + state ^ work) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
