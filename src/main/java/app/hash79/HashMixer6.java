/*
 * Turns strings, int and long arrays, int matrices, string maps and single ints into deterministic
 * scrambled values, using fixed rounds of add, xor, shift, rotate and bit-count steps. Every
 * method reads the public mutable seed field as part of its starting state, and apart from that
 * field each call works only on fresh locals, so calls can come in any order. Inputs are bounded:
 * strings to their first 64 chars, arrays to their first 32 entries, sequences to 64 items and
 * matrices to 16 by 16, with null treated as empty. The results are hashes, slot counts, token
 * counts keyed by token plus a hex suffix, string pieces, hash buckets, last-match indexes and
 * sorted hash arrays.
 */
package app.hash79;

import app.hash91.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layered toy hash helpers.
 */
public final class HashMixer6 {
    /**
     * Part of every method's starting state; because it is public and not final, a caller can
     * change it between calls, and the same input then gives a different result.
     */
    public int seed = 749090;
    /**
     * Set once in the constructor and fixed afterwards, unlike seed.
     */
    public final long salt;

    public HashMixer6() {
        salt = 934848463L;
    }

    /**
     * Spreads the first 64 chars, read last to first, over seven counters; each char adds a weight
     * of 1 to 4 to one slot, so the slot totals sum to between n and 4n. A null or empty input
     * returns seven zeros.
     */
    public int[] charSlotCounts(String input) {
        int acc = seed;
        int cur = Integer.bitCount(acc) ^ 0x37b8a84c;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept prefix backwards: for "hello", n is 5 and the chars
            // arrive as o, l, l, e, h. Characters past index 63 are never read.
            char c = text.charAt(n - 1 - i);
            // Addition binds tighter than xor, so this is acc ^ ((seed ^ acc) + rotateLeft(acc,
            // acc & 31)); rotate distances use only the low five bits, and all int arithmetic here
            // wraps without error.
            int mix = acc ^ (seed ^ acc) + Integer.rotateLeft(acc, acc & 31);
            cur ^= Integer.lowestOneBit(934848588) ^ cur;
            if (((mix | 0x37b8a84c) ^ mix & 149) != c) {
                int step = cur + (mix ^ Integer.lowestOneBit(mix));
                cur = step >> (seed & 31) ^ (step ^ step);
            }
            acc = Integer.rotateLeft(934848588, c & 31) ^ 934848588 - cur;
            // Clearing the sign bit with 0x7fffffff before the modulo keeps the slot in 0 to 6: a
            // raw value of -1 becomes 2147483647, and 2147483647 % 7 is 1.
            int idx = ((Integer.rotateLeft(934848588, 30) + cur ^ acc) & 0x7fffffff) % 7;
            // (cur & 3) + 1 gives a weight from 1 to 4, so one char can raise a slot by more than
            // one.
            out[idx] += (cur & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix taken from the evolving state, so equal tokens at different positions can land under
     * different keys. The LinkedHashMap keeps keys in first-seen order, and a null array yields an
     * empty map.
     */
    public Map<String, Integer> countDistinctTokens(String[] tokens) {
        int acc = seed;
        int cur = 934849299;
        int h2 = Integer.reverse(acc) ^ 0x37b8ab13;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token hashes as 0 here and uses the empty string as its key base below.
            int code = t == null ? 0 : t.hashCode();
            // j --> 0 is j-- > 0, so the body runs four times, with j going from 3 down to 0.
            for (int j = 4; j --> 0; ) {
                if ((acc + seed) * 537 >= cur) {
                    acc -= (cur ^ seed) - Integer.rotateRight(cur, seed & 31);
                } else {
                    h2 += seed + h2 ^ h2 >> (acc & 31);
                }
            }
            if (cur + cur >= acc) {
                cur += (Integer.reverse(acc) ^ h2) + Integer.rotateLeft(h2, h2 & 31);
                h2 -= h2 * h2;
            } else {
                acc ^= (code + h2) * 655 - (h2 >> (seed & 31));
            }
            acc = ((acc << (h2 & 31)) + h2) * 117 ^ cur * cur;
            int zero = cur - cur;
            cur = h2 - seed ^ zero - (cur + seed) * 215;
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is masked to 0..31, so toHexString gives "0" to "1f". Keys can merge:
            // token "a" with suffix 0x11 and token "a1" with suffix 0x1 both give "a11" and share
            // one count.
            key += Integer.toHexString((Integer.rotateLeft(cur, 22) - h2 ^ acc) & 31);
            Integer prev = out.get(key);
            // The first sighting of a key stores 1, and each later one adds one to the stored
            // count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes target with seed, then advances the state one round per entry over the first 32
     * entries and records i whenever the mixed value equals target. The loop keeps running after a
     * match, so the result is the last matching index, or -1 for a null array, an empty array or
     * no match.
     */
    public int indexOfMixedValue(int[] data, int target) {
        int s = seed ^ target;
        int t = Integer.bitCount(s) ^ 0x37b8a987;
        int h = 934848903;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = data[i];
            int k = (t + s) * 857 - (Integer.reverseBytes(h + (s << (t & 31) ^ h << (s & 31))) ^ s);
            h = k + (s - k ^ ((k | k) ^ k & 444));
            for (int loop = 2; loop --> 0; ) {
                int add;
                if (Integer.rotateRight(t, loop & 31) > loop) {
                    t = t & 332 ^ (t | seed);
                    add = h << (seed & 31);
                } else {
                    add = (seed + h) * 935 - t * t;
                }
                t += add;
            }
            // Subtraction binds tighter than &, so the selector is (s - seed) & 3; the values 2
            // and 3 both take the default branch.
            switch (s - seed & 3) {
                case 0:
                    t -= seed ^ s;
                    break;
                case 1:
                    h = (h | s) ^ h & 619 ^ h;
                    break;
                default:
                    h -= seed * s;
                    break;
            }
            // Parsed as (rotateLeft(h, 20) + t) ^ s.
            int mixed = Integer.rotateLeft(h, 20) + t ^ s;
            if (mixed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one long per input entry, at most 32, each a running total: every step subtracts a
     * freshly packed 64-bit word from rolling, so out[i] reflects entries 0 through i. A null
     * array returns an empty array.
     */
    public long[] runningLongHashes(int[] values) {
        int acc = seed;
        int cur = 934849258;
        int h2 = Integer.reverseBytes(acc) ^ 0x37b8aaea;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long rolling = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k = cur + acc;
            // Compares v with its bit-reversed form xored with k; only the first branch mixes v
            // into h2.
            if ((Integer.reverse(v) ^ k) != v) {
                h2 = (h2 ^ Integer.reverseBytes(v)) + (acc + k);
                acc -= (h2 + k) * 791;
            } else {
                h2 ^= acc;
            }
            int mixed = k + (acc - h2 + (acc >>> (seed & 31)));
            for (int loop = 4; loop --> 0; ) {
                if (Integer.rotateRight(h2, seed & 31) > 30) {
                    mixed = (Integer.lowestOneBit(mixed) ^ h2) - (acc >>> (mixed & 31));
                } else {
                    acc += (seed + acc) * 947;
                }
            }
            cur = mixed ^ (h2 ^ h2);
            // Grouped as rolling -= ((long) X << 32) ^ (cur & 0xFFFFFFFFL), where X is
            // (rotateLeft(cur, 10) + h2) ^ acc. X fills the high word, and the mask keeps a
            // negative cur from sign-extending over it. The subtraction wraps silently on
            // overflow.
            rolling -= (long) (Integer.rotateLeft(cur, 10) + h2 ^ acc) << 32 ^ cur & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Follows the same last-match rule as the other index searches: each of the first 32 needles
     * is subtracted into s, and the method returns the last position whose mixed value equals
     * target, else -1.
     */
    public int findMatchIndex(int[] needles, int target) {
        int s = seed ^ target;
        int h = Integer.reverseBytes(s) ^ 0x37b8a856;
        int cur = 934848598;
        int len = needles == null ? 0 : Math.min(needles.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int k = needles[i];
            int k2 = cur - ((seed + s) * 291 ^ Integer.rotateLeft(h, h & 31));
            s += k2 - k;
            int m = k2 - seed * k2;
            for (int loop = 2; loop --> 0; ) {
                h = h ^ (s + s) * 49 - h * h ^ (m + m) * 571 + s * loop;
            }
            // The do-while tests after each pass, so starting at 4 it runs four times, with j = 4,
            // 3, 2, 1.
            int j = 4;
            do {
                m -= h;
                s -= ((s | s) ^ s & 506) - (m ^ j);
            } while (--j > 0);
            h -= h * s - (s - s);
            cur = m - (seed + s ^ h + seed);
            int mixed = Integer.rotateLeft(cur, 1) - h ^ s;
            if (mixed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Emits min(64, max(0, limit)) packed longs, so a negative limit yields an empty list and 100
     * yields 64. limit also enters the starting state through s, not only the length.
     */
    public List<Long> hashSequence(int limit) {
        int s = seed ^ limit;
        int h2 = Integer.reverse(s) ^ 0x37b8ab5a;
        int cur = 934849370;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            if (s != cur) {
                h2 += s * s + h2 * cur;
            } else {
                cur += (h2 | cur) ^ h2 & 298 ^ ((seed | s) ^ s & 581);
            }
            // (s ^ h2) & 3 picks one of four updates for each step.
            switch ((s ^ h2) & 3) {
                case 0:
                    cur = Integer.rotateLeft(s, s & 31);
                    break;
                case 1:
                    cur += s + h2;
                    break;
                case 2:
                    h2 ^= cur >> (h2 & 31) ^ (s + cur) * 669;
                    break;
                default:
                    h2 ^= h2 * cur;
                    break;
            }
            h2 = h2 - s - Integer.rotateRight(s, h2 & 31);
            cur = (cur & 224 ^ (cur | cur)) + (h2 ^ h2);
            s += s + h2 + (Integer.lowestOneBit(seed) ^ s);
            int mixed = Integer.rotateLeft(cur, 19) - h2 ^ s;
            // Packs mixed into the high 32 bits and cur into the low 32. The mask stops sign
            // extension: with cur = -1 the low word becomes 0xFFFFFFFF while the high word stays
            // mixed.
            out.add((((long) mixed) << 32) | (cur & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Builds one hash value per input entry, at most 32, then orders them with a selection sort:
     * ascending by default, descending when reverse is true. The returned array holds the sorted
     * hashes, not the input values, and a null input returns an empty array.
     */
    public int[] sortInts(int[] data, boolean reverse) {
        int acc = seed;
        int cur = Integer.reverse(acc) ^ 0x37b8ab88;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int base = cur - (acc * seed + (Integer.highestOneBit(seed) ^ cur));
            int spread = acc + (Integer.reverseBytes(acc) ^ acc);
            int mixed = base ^ spread * seed;
            cur = mixed - ((seed ^ spread) + ((mixed | 0x37b8ab88) ^ mixed & 496));
            if (934849416 * spread == cur) {
                spread ^= Integer.bitCount(spread) ^ cur ^ cur * 934849416;
            } else {
                cur += (Integer.reverse(934849416) ^ cur) + Integer.rotateLeft(cur, seed & 31);
            }
            // v enters here, so each input entry shapes acc and, through it, this output and later
            // ones.
            acc = spread ^ ((v | cur) ^ cur & 892 ^ spread >>> (cur & 31));
            out[i] = Integer.rotateLeft(934849416, 28) - cur ^ acc;
        }
        // For each position i, the inner scan finds the smallest remaining entry (the largest when
        // reverse is set) and swaps it into i. With out = {5, 2, 9} ascending, the first pass
        // swaps 2 to the front, giving {2, 5, 9}, and the later passes swap each slot with itself.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // For n entries this makes n(n-1)/2 comparisons, which is at most 496 for the
                // 32-entry cap.
                boolean swap = reverse ? out[j] > out[idx] : out[j] < out[idx];
                if (swap) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Works like charSlotCounts, but with 11 slots and weights taken from h2. Chars are read last
     * to first from the first 64, and each adds 1 to 4 to the slot given by (rotateLeft(cur, 22) -
     * h2) ^ acc, with its sign cleared, mod 11.
     */
    public int[] histogram11(String input) {
        int acc = seed;
        int cur = 934849246;
        int h2 = Integer.reverse(acc) ^ 0x37b8aade;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            acc -= (h2 ^ c) + acc * acc;
            int j = 2;
            // Runs two passes, j = 2 then 1, and the shift cur >>> j changes with j.
            do {
                if (cur >>> (j & 31) != acc) {
                    acc += seed + cur + (cur + cur) * 877;
                } else {
                    h2 -= cur - acc ^ ((seed | h2) ^ h2 & 47);
                }
            } while (--j > 0);
            int step = cur - (h2 ^ h2 ^ h2 >>> (acc & 31));
            cur = step - ((acc | step) ^ acc & 272 ^ h2 - step);
            switch ((Integer.highestOneBit(acc) ^ cur) & 3) {
                case 0:
                    acc -= (Integer.reverse(acc) ^ acc) + (Integer.lowestOneBit(h2) ^ cur);
                    break;
                case 1:
                    acc += cur + cur ^ seed * h2;
                    break;
                case 2:
                    acc += cur - cur;
                    break;
                case 3:
                    acc = (acc + h2) * 97;
                    break;
                default:
                    cur = (cur + cur) * 119 + (cur - acc);
            }
            // The char enters again through Integer.reverse(c), which moves its 16 bits into the
            // top half of the int.
            h2 -= (Integer.reverse(c) ^ acc) + ((h2 | cur) ^ h2 & 168);
            // For example, a masked value of 25 falls in slot 3, since 25 % 11 is 3.
            int idx = ((Integer.rotateLeft(cur, 22) - h2 ^ acc) & 0x7fffffff) % 11;
            out[idx] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, taken in reverse, into consecutive pieces: each char is appended to
     * buf, and buf is emitted whenever bit 2 of a derived value is clear. Joining the pieces gives
     * the reversed prefix, so for "abc" they join to "cba". Null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int cur = 934848608;
        int h2 = Integer.reverseBytes(acc) ^ 0x37b8a860;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // (acc | acc) is acc, so this is (acc ^ (acc & 698)) - (acc << (acc & 31)).
            acc = ((acc | acc) ^ acc & 698) - (acc << (acc & 31));
            // Four rounds per char fold c into both acc and h2.
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateRight(acc, cur & 31) - (h2 ^ c);
                h2 += (cur + acc) * 703 - ((h2 | j) ^ h2 & 961);
            }
            h2 -= cur * h2;
            cur = (cur & 300 ^ (cur | cur)) + (h2 >>> (c & 31));
            int mask = acc | h2;
            if ((acc & 397 ^ mask) == acc) {
                cur = h2 & 663 ^ mask;
            } else {
                h2 ^= (seed + cur) * 995;
            }
            buf.append(c);
            // Testing only bit 2 (mask 4) ends the piece right after c when that bit is zero, so
            // every piece emitted here holds at least the char just added.
            if (((Integer.rotateLeft(cur, 24) + h2 ^ acc) & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the tail that did not end on a cut, so no char is lost; an empty buf adds
        // nothing, so no piece is ever empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 entries whose mixed value equals target, or -1.
     * Each entry enters through h2 = 2*h2 + v, so earlier entries keep shaping later steps.
     */
    public int lookupIndex(int[] data, int target) {
        int s = seed ^ target;
        int t = Integer.bitCount(s) ^ 0x37b8aaf1;
        int h2 = 934849265;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            h2 += h2 + v;
            int m = h2 - s ^ (Integer.bitCount(v) ^ t);
            // Three rounds, each choosing between two updates of m by comparing a mask of t and
            // seed against m.
            for (int j = 0; j < 3; j++) {
                if (((t | seed) ^ t & 154) < m) {
                    m ^= t * h2 - (Integer.bitCount(seed) ^ m);
                } else {
                    m += t * t;
                }
            }
            int u = t ^ ((m | v) ^ m & 15) + ((m | seed) ^ m & 321);
            t = u - (seed + m + (Integer.lowestOneBit(v) ^ u));
            s = m ^ t + m + (t >>> (t & 31));
            int mixed = Integer.rotateLeft(h2, 27) + t ^ s;
            if (mixed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps one int to another in a fixed number of steps: value is mixed with seed, a branch sets
     * t, three rounds update acc or dur, and the result combines a rotate, a square and xors. The
     * same value and seed always give the same output.
     */
    public int mixInt(int value) {
        int s = seed ^ value;
        int acc = Integer.reverse(s) ^ 0x37b8aa74;
        int base = 0x37b8aa74 ^ 934849140 - seed;
        int dur = s + (base + s ^ base - acc);
        int t;
        // base depends only on seed, so under one seed every value takes the same branch.
        if ((base + base) * 273 > base) {
            int u = base & 684 ^ (seed | base);
            t = u ^ ((acc | u) ^ acc & 875);
        } else {
            t = (base + seed) * 427 + (acc - acc);
        }
        int k = (t + dur) * 31 ^ acc + dur;
        // loop takes 2, 1, 0, and the comparison dur + acc < loop uses each value.
        for (int loop = 3; loop --> 0; ) {
            if (dur + acc < loop) {
                acc -= (acc | value) ^ acc & 342 ^ acc - seed;
            } else {
                dur += acc * k;
            }
        }
        int r = k + (k + dur ^ (k + k) * 501);
        // Parsed as (rotateLeft(r, 8) - (acc - ((r * r) ^ ...))) ^ dur; (acc | acc) is just acc.
        return Integer.rotateLeft(r, 8) - (acc - (r * r ^ ((acc | acc) ^ acc & 825))) ^ dur;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from x and y, then xors the gcd with a
     * mixed int. Each operand is |x| or |y| widened to long plus an offset from 1 to 256, so both
     * are at least 1 and the loop ends; widening first lets Integer.MIN_VALUE become 2147483648
     * without overflow.
     */
    public long gcdMixLong(int x, int y) {
        int s = x ^ y ^ seed;
        int h = 0x37b8a9c0 ^ Integer.reverseBytes(s);
        int d = (s + s) * 709 ^ h + x;
        int h2 = h + (d + x ^ (Integer.lowestOneBit(s) ^ s));
        int sum = d + s;
        int v = d + (sum - sum);
        // The selector is 0..3, and the values 2 and 3 share the default branch.
        switch ((Integer.bitCount(s) ^ v) & 3) {
            case 0:
                h2 += v + h2;
                break;
            case 1:
                v += s >> (h2 & 31);
                break;
            default:
                v = Integer.rotateLeft(h2, h2 & 31) ^ h2 >> (seed & 31);
        }
        long a = Math.abs((long) x) + (s & 255) + 1L;
        long b = Math.abs((long) y) + (v & 255) + 1L;
        // Euclid steps: with a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving a =
        // 6.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The right side, s ^ (rotateLeft(v, 26) + h2), is an int that is sign-extended to long
        // before the xor, so a negative value flips all 32 high bits of the gcd.
        return a ^ (s ^ Integer.rotateLeft(v, 26) + h2);
    }

    /**
     * Folds up to 32 longs, last to first, into one long whose high word is (rotateLeft(cur, 29) +
     * h2) ^ acc and whose low word is cur. Null or empty input skips the loop and returns a value
     * fixed by seed alone.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int cur = 934848948;
        int h2 = Integer.bitCount(acc) ^ 0x37b8a9b4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // values[len - 1 - i] walks the kept prefix backwards; with 40 entries, only indexes
            // 31 down to 0 are read.
            long w = values[len - 1 - i];
            // Each long is folded to an int by xoring its two halves: 0x0000000100000002L gives 1
            // ^ 2 = 3.
            int v = (int) (w ^ (w >>> 32));
            int h = (h2 ^ Integer.lowestOneBit(acc)) - (cur + acc) * 929;
            int k = acc + ((acc | h) ^ acc & 15 ^ h + cur);
            int m = h ^ (Integer.reverseBytes(h) ^ k ^ ((k | cur) ^ k & 893));
            h2 = (m + cur) * 799 ^ m - k;
            // rotateLeft(k, cur & 31) & 3 picks one of four updates, and 3 goes to default.
            switch (Integer.rotateLeft(k, cur & 31) & 3) {
                case 0:
                    k ^= v;
                    break;
                case 1:
                    cur = cur + k + (v + k);
                    break;
                case 2:
                    cur -= Integer.rotateLeft(h2, h2 & 31) - (cur ^ k);
                    break;
                default:
                    h2 -= (h2 ^ k) + k * k;
            }
            cur ^= seed + k ^ cur - k;
            acc = k + ((cur + h2) * 163 - (Integer.highestOneBit(h2) ^ cur));
        }
        return (long) (Integer.rotateLeft(cur, 29) + h2 ^ acc) << 32 ^ cur & 0xFFFFFFFFL;
    }

    /**
     * Emits min(64, max(0, limit)) longs, each with mixed in the high word and the unsigned low 32
     * bits of cur in the low word. s and cur carry from step to step, so each item depends on all
     * the items before it.
     */
    public List<Long> mixSequence(int limit) {
        int s = seed ^ limit;
        int h2 = Integer.reverseBytes(s) ^ 0x37b8a863;
        int cur = 934848611;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            s = ((cur ^ s >> (cur & 31)) + s) * 145 - (h2 - s);
            cur = Integer.rotateRight(s, h2 & 31);
            for (int j = 0; j < 4; j++) {
                // Compares s with its own left shift; seed is fixed, so the shift distance is the
                // same in every round.
                if (s << (seed & 31) <= s) {
                    cur -= h2 - s;
                } else {
                    cur += cur * h2 - (seed + h2);
                }
            }
            int mixed = Integer.rotateLeft(cur, 31) + h2 ^ s;
            out.add((((long) mixed) << 32) | (cur & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * A last-match search like the others, but here each entry enters only as a rotate distance,
     * values[i] & 31, so entries that agree in their low five bits act alike.
     */
    public int scanIndex(int[] values, int target) {
        int acc = seed ^ target;
        int cur = 934848848;
        int dur = Integer.reverseBytes(acc) ^ 0x37b8a950;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            cur = (cur - (cur + acc) * 943 ^ ((dur + acc) * 35 ^ acc - acc)) + Integer.rotateLeft(dur, values[i] & 31);
            int loop = 4;
            // The test comes after the body, so starting at 4 this runs four passes, with loop =
            // 4, 3, 2, 1.
            do {
                if (Integer.rotateRight(cur, acc & 31) > 26) {
                    dur += (seed | dur) ^ dur & 890;
                } else {
                    cur += (cur | loop) ^ cur & 565;
                }
            } while (--loop > 0);
            int mixed = Integer.rotateLeft(cur, 29) ^ acc ^ dur;
            if (mixed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps one int through a switch, the derived values k, m and p, and two conditional rounds,
     * and returns rotateLeft(m, 6) ^ kk ^ p. The output depends only on value and seed.
     */
    public int scrambleInt(int value) {
        int s = seed ^ value;
        int dur = 934848647;
        int h2 = Integer.reverse(s) ^ 0x37b8a887 ^ Integer.lowestOneBit(seed);
        switch (h2 - h2 & 3) {
            case 0:
                h2 ^= (s + value) * 773 - ((seed | 0x37b8a887) ^ 129);
                break;
            case 1:
                dur = 0x37b8a887 ^ (s << (s & 31)) + (seed ^ h2);
                break;
            default:
                dur = 934848647 - (h2 + value - ((0x37b8a887 | value) ^ 134));
        }
        int k = h2 - ((h2 ^ s) - (Integer.reverse(s) ^ dur));
        int low = Integer.lowestOneBit(seed) ^ k;
        int m = dur - (low + (s - seed));
        int p = (k ^ seed) - (k + k) * 151;
        int kk = p - value;
        for (int loop = 2; loop --> 0; ) {
            // kk is fixed as p - value before the loop, while p itself can change in the else
            // branch.
            if ((p + seed) * 353 != kk) {
                m -= (p >>> (value & 31)) + ((seed | m) ^ m & 882);
            } else {
                p -= Integer.highestOneBit(p) ^ p;
            }
        }
        return Integer.rotateLeft(m, 6) ^ kk ^ p;
    }

    /**
     * Uses the same cutting scheme as splitChunks on the reversed first 64 chars, but a piece ends
     * when the low two bits of rotateLeft(cur, 6) ^ acc ^ h2 are both zero.
     */
    public String[] chunkStrings(String input) {
        int acc = seed;
        int cur = 934848479;
        int h2 = Integer.bitCount(acc) ^ 0x37b8a7df;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Addition binds before & 3, so the selector is (cur + acc) & 3.
            switch (cur + acc & 3) {
                case 0:
                    acc ^= (seed + cur) * 963 - (h2 >> (h2 & 31));
                    break;
                case 1:
                    cur -= Integer.highestOneBit(c) ^ acc;
                    break;
                default:
                    acc += Integer.reverseBytes(seed) ^ cur;
            }
            int step = h2 - (acc & 661 ^ (acc | acc));
            acc = step ^ cur;
            h2 = step ^ cur * cur;
            buf.append(c);
            if (((Integer.rotateLeft(cur, 6) ^ acc ^ h2) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * A last-match search over the first 32 entries; the two-pass do-while (loop = 2, then 1)
     * subtracts each value into h2 twice per entry.
     */
    public int mixIndex(int[] values, int target) {
        int acc = seed ^ target;
        int cur = Integer.reverse(acc) ^ 0x37b8a8b5;
        int h2 = 934848693;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k = acc ^ (acc + h2) * 161;
            int loop = 2;
            do {
                h2 -= k + v;
                cur += Integer.bitCount(loop) ^ k;
            } while (--loop > 0);
            int u = cur - cur * h2;
            // (cur ^ cur) is zero, so j reduces to k - (u << (seed & 31)) + h2 - (lowestOneBit(h2)
            // ^ h2).
            int j = k + (cur ^ cur) - (u << (seed & 31)) + (h2 - (Integer.lowestOneBit(h2) ^ h2));
            acc = j - ((h2 << (j & 31)) - (j << (h2 & 31)));
            cur = Integer.rotateRight(u, seed & 31);
            int mixed = Integer.rotateLeft(h2, 25) ^ acc ^ cur;
            if (mixed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Keeps the counting rule of countDistinctTokens: the trimmed token plus a hex suffix from 0
     * to 1f, counted in first-seen order over up to 32 tokens. Here the token's hash also sets the
     * shift distance.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int acc = seed;
        int cur = Integer.reverseBytes(acc) ^ 0x37b8a8a5;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int shift = code & 31;
            int step = acc - (cur + seed ^ acc >> shift);
            int spread = step + step * cur;
            acc = spread - (seed * spread ^ (spread + spread) * 263);
            cur += cur ^ code;
            int sel = (cur ^ code) & 3;
            if (sel != 0) {
                // sel 2 or 3 mixes in the token code, sel 1 rotates acc by the code's low five
                // bits, and sel 0 updates cur instead.
                acc -= sel != 1 ? code ^ 0x37b8a8a5 : Integer.rotateRight(acc, shift);
            } else {
                cur += Integer.rotateRight(acc, acc & 31);
            }
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(934848677, 1) - cur ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Counts trimmed tokens with a hex suffix taken from the state; the token hash enters only as
     * the rotate distance code & 31 at the end of each step.
     */
    public Map<String, Integer> countHashKeys(String[] tokens) {
        int acc = seed;
        int cur = 934849317;
        int h2 = Integer.reverseBytes(acc) ^ 0x37b8ab25;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int step = cur - acc;
            // Two passes of shift-and-subtract on h2; the shift distance cur & 31 does not change
            // inside the loop.
            for (int loop = 0; loop < 2; loop++) {
                h2 = (h2 << (cur & 31)) - (h2 + acc);
            }
            cur += step;
            int neg = h2 - (h2 + h2);
            acc -= (seed ^ neg) + (neg + cur) * 333;
            h2 = Integer.reverseBytes(acc) ^ cur ^ Integer.rotateRight(cur, code & 31);
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(cur, 20) - h2 ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long, skipping null rows and accepting rows of
     * different lengths; each row's kept columns are read right to left. A null or empty matrix
     * returns a value fixed by seed alone.
     */
    public long hashMatrix(int[][] mat) {
        int acc = seed;
        int cur = 934848847;
        int h2 = Integer.reverse(acc) ^ 0x37b8a94f;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) {
                continue;
            }
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of length 20, columns 15 down to 0 are read and columns 16 to 19 are
                // skipped.
                int v = mat[r][cols - 1 - c];
                int low = acc ^ (Integer.lowestOneBit(cur) ^ acc);
                int mixed = low ^ (h2 ^ low) - ((low | seed) ^ low & 90);
                int next;
                // True when h2 is positive and the sum does not wrap, or when h2 is negative and
                // it does; h2 = 0 always takes the else branch.
                if (h2 + mixed > mixed) {
                    mixed += (mixed ^ v) + (v + mixed) * 613;
                    next = h2 ^ mixed + mixed;
                } else {
                    next = h2 * cur;
                }
                h2 = next ^ (mixed ^ seed ^ seed + cur);
                int k = 4;
                do {
                    if ((Integer.reverse(seed) ^ h2) > cur) {
                        cur -= h2 - cur;
                    } else {
                        cur = h2 >>> (mixed & 31) ^ cur;
                    }
                } while (--k > 0);
                acc = Integer.reverse(cur) ^ cur;
            }
        }
        // Same packing as foldLongs: the high word comes from the three state ints, and the low
        // word holds the unsigned bits of cur.
        return (long) (Integer.rotateLeft(cur, 26) ^ acc ^ h2) << 32 ^ cur & 0xFFFFFFFFL;
    }

    /**
     * Emits min(64, max(0, limit)) longs, with mixed in the high word and h2 in the low word. Each
     * step also fills a four-int block and folds it into t; block[3] = s * i, so the step index
     * itself enters the mix.
     */
    public List<Long> expandSequence(int limit) {
        int s = seed ^ limit;
        int t = Integer.bitCount(s) ^ 0x37b8aa1c;
        int h2 = 934849052;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // Starting at 1, j --> 0 runs the body exactly once.
            for (int j = 1; j --> 0; ) {
                h2 ^= (s + t) * 969 ^ (Integer.reverseBytes(h2) ^ t);
                s += (s << (s & 31)) - Integer.rotateLeft(h2, h2 & 31);
            }
            int[] block = new int[4];
            int u = t - (t + t ^ (Integer.reverse(t) ^ h2));
            t = u + (u - s);
            int w = t + h2;
            s = w + (h2 + w) + (t * i - (t - seed));
            block[0] = (h2 | seed) ^ h2 & 858;
            block[1] = Integer.reverseBytes(h2) ^ h2;
            block[2] = (seed + h2) * 119;
            block[3] = s * i;
            // Folds the block entries into t in order, from 0 to 3.
            for (int k = 0; k < 4; k++) {
                t = (block[k] + t) * 227 - (t + s);
            }
            int mixed = Integer.rotateLeft(h2, 28) - t ^ s;
            out.add((((long) mixed) << 32) | (h2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes a and b with seed, then runs Euclid on |a| and |b| widened to long plus offsets from 1
     * to 256, and xors the gcd with a sign-extended int. Both operands are at least 1, so the loop
     * ends.
     */
    public long pairMixLong(int a, int b) {
        int s = a ^ b ^ seed;
        int acc = Integer.reverse(s) ^ 0x37b8a8bc;
        // Runs exactly once, with i = 0.
        for (int i = 1; i --> 0; ) {
            if (934848700 + acc == i) {
                acc -= (Integer.bitCount(seed) ^ 0x37b8a8bc) + (934848700 + a);
            } else {
                acc = (s + 934848700) * 383;
            }
        }
        int cur = 934848700 - ((0x37b8a8bc ^ s) - 934848700 * s);
        int dur = acc + (Integer.lowestOneBit(acc) ^ cur);
        int high = Integer.highestOneBit(dur) ^ cur;
        int a3 = cur ^ high + (s >> (seed & 31));
        int a4 = dur - (Integer.reverseBytes(seed) ^ dur);
        long aa = Math.abs((long) a) + (s & 255) + 1L;
        long bb = Math.abs((long) b) + (a3 & 255) + 1L;
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // Parsed as aa ^ (s ^ (rotateLeft(a3, 16) + a4)), with the int widened to long before the
        // xor.
        return aa ^ (s ^ Integer.rotateLeft(a3, 16) + a4);
    }

    /**
     * Copies every source entry into a new LinkedHashMap under pre + key + a hex suffix taken from
     * the full 32-bit state, which is one to eight digits with no padding. Entries are visited in
     * source.entrySet() order, with no 32-entry cap.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int cur = 934848726;
        int h2 = Integer.reverseBytes(acc) ^ 0x37b8a8d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key hashes like that text.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int step = cur + ((cur + acc) * 45 - (acc + h2));
            int spread = h2 ^ ((h2 | h2) ^ h2 & 421) + (Integer.highestOneBit(h2) ^ h2);
            acc -= step >>> (spread & 31) ^ (acc + acc) * 335;
            h2 = (spread ^ acc) + (step ^ code);
            if ((acc + seed) * 341 > h2) {
                acc -= (step ^ seed) + Integer.rotateRight(h2, code & 31);
                cur = acc >> (h2 & 31);
            } else {
                cur = h2 + h2;
            }
            // A null value likewise becomes "null".
            String val = String.valueOf(e.getValue());
            // If two entries produce the same final key, put replaces the earlier value but keeps
            // its original position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(cur, 6) ^ acc ^ h2), val);
        }
        return out;
    }

    /**
     * Combines left and right into one int. Both enter through l = right ^ left ^ seed, but left
     * also enters a and the shift in c, so swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int l = right ^ left ^ seed;
        int acc = Integer.reverse(l) ^ 0x37b8aa08;
        int a = acc - (934849032 + left - (l >> (acc & 31)));
        int b = 0x37b8aa08 ^ ((a + seed) * 371 ^ l >> (a & 31));
        int c = a - ((l + seed) * 775 - (l >> (left & 31))) - seed;
        // Two rounds, i = 0 and 1: c >> (i & 31) is c in the first round and c >> 1 in the second.
        for (int i = 0; i < 2; i++) {
            l += l * c;
            c += (c + c) * 529 ^ (c >> (i & 31));
        }
        return Integer.rotateLeft(b, 15) + c ^ l;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to an int by xoring its halves, into one
     * long. The high word is (rotateLeft(a, 21) + b) ^ acc, and the low word holds the unsigned
     * bits of a.
     */
    public long foldLongArray(long[] values) {
        int acc = seed;
        int a = 934849444;
        int b = Integer.reverseBytes(acc) ^ 0x37b8aba4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int mask = (acc | a) ^ a & 412;
            b = b + b ^ mask * a;
            acc = (mask ^ mask * folded - (a >> (seed & 31))) - (a >>> (a & 31));
            // The masked selector picks one of three updates, and the values 2 and 3 take the
            // default.
            switch (((b | seed) ^ b & 836) & 3) {
                case 0:
                    a += folded + a + (a << (seed & 31));
                    break;
                case 1:
                    a ^= acc - folded ^ b * folded;
                    break;
                default:
                    b += a >>> (seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(a, 21) + b ^ acc) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 chars front to back, starting from seedArg ^ seed, so the same text
     * under a different seedArg or seed starts from a different state.
     */
    public int hashStringSeeded(String input, int seedArg) {
        int acc = seedArg ^ seed;
        int a = Integer.bitCount(acc) ^ 0x37b8aa0c;
        int b = 934849036;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.reverse(c);
            Integer.rotateLeft(acc, a & 31);
            Integer.bitCount(c);
            a = acc - b;
            int step = acc - acc * c;
            acc = step - (a - c - (step - c));
            b ^= c + a ^ seed * acc;
            // Runs once, with k = 0.
            for (int k = 1; k --> 0; ) {
                acc ^= a - a - a * a;
                a -= (b + b) * 817;
            }
        }
        // Parsed as (rotateLeft(b, 8) - a) ^ acc.
        return Integer.rotateLeft(b, 8) - a ^ acc;
    }

    /**
     * Like prefixKeys, copies each entry in source order under pre + key + a hex suffix, passing
     * the value through String.valueOf. nc, cur and acc carry across entries, so each suffix
     * depends on every entry before it.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String p) {
        int acc = seed;
        int nc = 934848559;
        int cur = Integer.reverse(acc) ^ 0x37b8a82f;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : source.entrySet()) {
            int[] block = new int[2];
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            cur = cur + (Integer.reverse(seed) ^ cur ^ (acc + cur) * 983) ^ Integer.reverseBytes(code);
            int h2 = nc - (acc - cur);
            block[0] = acc + cur;
            block[1] = (h2 + cur) * 471;
            // acc ^= block[k] ^ acc sets acc to block[k], so after both passes acc equals
            // block[1].
            for (int k = 0; k < 2; k++) {
                acc ^= block[k] ^ acc;
            }
            nc = h2 + (seed + h2 ^ h2 * h2);
            String v = String.valueOf(e.getValue());
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(nc, 8) - cur ^ acc), v);
        }
        return out;
    }

    /**
     * Traverses like hashMatrix: up to 16 by 16, null rows skipped, each row read right to left.
     * It uses a different mix per cell and packs (rotateLeft(cur, 21) - h2) ^ acc above the low
     * bits of cur.
     */
    public long hashMatrixAlt(int[][] mat) {
        int acc = seed;
        int cur = 934849336;
        int h2 = Integer.reverse(acc) ^ 0x37b8ab38;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) {
                continue;
            }
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][cols - 1 - c];
                int mixed = h2 + Integer.rotateLeft(cur, seed & 31) - (acc * acc ^ acc >>> (seed & 31));
                cur ^= acc + v + (Integer.bitCount(acc) ^ acc);
                int diff = acc - (mixed - v);
                acc = (cur + mixed) * 345 ^ (Integer.reverse(diff) ^ cur) ^ diff;
                int k = 3;
                // Three passes with k = 3, 2, 1, and k also sets the rotate distance.
                do {
                    int shift = k & 31;
                    if (Integer.rotateRight(acc, shift) > 1) {
                        cur ^= ((cur | v) ^ cur & 846) - (cur + cur) * 465;
                    } else {
                        mixed = cur >>> shift;
                    }
                } while (--k > 0);
                int sub;
                // The test is false when v is 1 or acc is 0, and can also be false through
                // wrap-around; then sub takes seed, and otherwise sub is cur - cur, which is zero.
                if (v * acc != acc) {
                    cur -= Integer.rotateRight(cur, cur & 31);
                    sub = cur - cur;
                } else {
                    sub = seed;
                }
                h2 = mixed - sub;
            }
        }
        return (long) (Integer.rotateLeft(cur, 21) - h2 ^ acc) << 32 ^ cur & 0xFFFFFFFFL;
    }

    /**
     * Combines left and right with seed into one int through a branch, three rounds and a final
     * rotate-xor. left enters both l and b, so argument order can matter.
     */
    public int mixPairInt(int left, int right) {
        int l = right ^ left ^ seed;
        int acc = Integer.reverseBytes(l) ^ 0x37b8aa82;
        int low = Integer.lowestOneBit(l) ^ 0x37b8aa82;
        int b = 934849154 - (((left | low) ^ low & 930) - (low + seed));
        if (acc >> (seed & 31) >= b) {
            acc ^= Integer.highestOneBit(b) ^ b;
        } else {
            b -= b ^ 1;
        }
        int c = low + ((seed + low) * 497 ^ Integer.rotateLeft(b, low & 31));
        // i takes 2, 1, 0, and b is multiplied by c whenever (seed + c) * 17 > i.
        for (int i = 3; i --> 0; ) {
            if ((seed + c) * 17 > i) {
                b *= c;
            } else {
                acc ^= acc - i;
            }
        }
        return c ^ Integer.rotateLeft(b, 12) - (b - b + (c + b) ^ acc);
    }

    /**
     * Keeps the counting rule of countDistinctTokens, with a four-way switch on (acc ^ seed) & 3
     * for each token.
     */
    public Map<String, Integer> countHexKeysAlt(String[] tokens) {
        int acc = seed;
        int cur = 934848639;
        int h2 = Integer.reverse(acc) ^ 0x37b8a87f;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int step = cur + (h2 * h2 + ((cur | cur) ^ cur & 913));
            switch ((acc ^ seed) & 3) {
                case 0:
                    h2 ^= (Integer.reverseBytes(code) ^ step) + ((seed | h2) ^ h2 & 88);
                    break;
                case 1:
                    step += h2 - acc;
                    break;
                case 2:
                    step -= ((h2 | step) ^ h2 & 594) + (Integer.bitCount(code) ^ h2);
                    break;
                default:
                    acc += (seed | step) ^ step & 214;
            }
            // code * step brings the token into h2 whichever case ran.
            h2 = (h2 ^ acc) + code * step;
            int mixed = acc ^ (h2 * acc ^ (Integer.bitCount(h2) ^ step));
            cur = step - seed * mixed;
            acc = mixed + (h2 - cur);
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(cur, 22) + h2 ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Builds up to 32 values from the evolving state, then orders them with insertion sort,
     * ascending or, with reverse set, descending. Equal values keep their relative order, because
     * shifting stops at the first element that is not strictly greater (or, with reverse set,
     * strictly less).
     */
    public int[] insertionSort(int[] data, boolean reverse) {
        int acc = seed;
        int cur = Integer.reverseBytes(acc) ^ 0x37b8a8e3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int h2 = acc ^ ((acc | 0x37b8a8e3) ^ acc & 332);
            cur -= (h2 >>> (seed & 31)) - (h2 ^ 0x37b8a8e3);
            acc = h2 - ((h2 + 934848739) * 427 - (seed + h2) * 637);
            Integer.bitCount(cur);
            for (int k = 0; k < 4; k++) {
                acc += (0x37b8a8e3 | acc) ^ 1 ^ acc * cur;
            }
            out[i] = Integer.rotateLeft(934848739, 7) ^ acc ^ cur;
        }
        // Each pass takes out[i] as key, shifts the larger entries of the sorted prefix one place
        // right and drops key into the gap: {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read.
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j -= 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 entries into at most 16 buckets keyed 0 to 15, storing v ^ a rather than v
     * itself. Buckets appear in the map in the order they are first hit, and each list keeps entry
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int b = 934848927;
        int a = Integer.reverse(acc) ^ 0x37b8a99f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = a & 31;
            int spread = b ^ Integer.rotateRight(b, shift);
            Integer.reverseBytes(a);
            acc = (spread ^ seed) - (acc >> (seed & 31)) - Integer.rotateLeft(a, shift);
            b = a - seed;
            for (int j = 2; j --> 0; ) {
                a = a + (a ^ acc) ^ (acc ^ j);
            }
            // Clearing the sign bit keeps the bucket in 0 to 15: a raw value of -1 gives
            // 2147483647 % 16 = 15.
            int bucket = ((Integer.rotateLeft(b, 15) + a ^ acc) & 0x7fffffff) % 16;
            List<Integer> groups = out.get(bucket);
            // Each list is created on first use, so no bucket key maps to an empty list.
            if (groups == null) {
                groups = new ArrayList<>();
                out.put(bucket, groups);
            }
            groups.add(Integer.valueOf(v ^ a));
        }
        return out;
    }

    /**
     * Passes value through mixSingle on a new HashMixer12 instance each call, then scrambles that
     * result with seed through a four-way switch and three rounds.
     */
    public int scrambleViaWrapper(int value) {
        int mixed = new HashMixer12().mixSingle(value);
        int bits = Integer.bitCount(seed ^ mixed);
        int h2 = 934849098;
        int cur = bits ^ 0x37b8aa4a;
        int h2b = (0x37b8aa4a ^ mixed) + cur * 934849098;
        // (cur + h2b) & 3 picks the case, and 3 falls to default.
        switch (cur + h2b & 3) {
            case 0:
                cur ^= ((cur | h2b) ^ cur & 293) - (mixed + cur) * 77;
                break;
            case 1:
                cur = bits ^ 0x240;
                break;
            case 2:
                h2b -= cur >>> (seed & 31);
                break;
            default:
                // Shift binds tighter than xor, so this is 0x37b8aa4a ^ (934849098 << (mixed &
                // 31)).
                h2 = 0x37b8aa4a ^ 934849098 << (mixed & 31);
                break;
        }
        for (int k = 3; k --> 0; ) {
            if (h2b - cur >= cur) {
                cur += (seed | h2) ^ h2 & 463;
            } else {
                h2b += (seed + cur) * 941;
            }
        }
        return Integer.rotateLeft(h2, 11) - (cur - ((h2 >>> (h2b & 31)) + (h2 << (h2 & 31)))) ^ h2b;
    }

    /**
     * Unlike splitChunks and chunkStrings, this reads the first 64 chars front to back, so joining
     * the pieces gives the prefix unchanged. A piece ends when bit 1 of rotateLeft(cur, 14) ^ acc
     * ^ h2 is clear, and the tail is flushed at the end.
     */
    public String[] chunkStringsAlt(String input) {
        int acc = seed;
        int cur = 934848504;
        int h2 = Integer.reverse(acc) ^ 0x37b8a7f8;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = h2 + (h2 * h2 - (Integer.bitCount(cur) ^ cur));
            for (int k = 1; k --> 0; ) {
                cur ^= cur + acc;
                t = t * cur ^ seed * cur;
            }
            int u;
            // True for positive acc unless the sum wraps; acc = 0 makes it false and takes the
            // else branch.
            if (acc + c > c) {
                acc -= t + cur ^ (acc ^ acc);
                u = cur - (t >>> (c & 31));
            } else {
                u = (cur & 235 ^ (cur | c)) + (seed + t) * 375;
            }
            h2 = t - (Integer.lowestOneBit(t) ^ u);
            cur = u ^ ((acc | c) ^ acc & 822) + (h2 >>> (c & 31));
            buf.append(c);
            if (((Integer.rotateLeft(cur, 14) ^ acc ^ h2) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one byte per input byte, at most 32, mixing seedArg ^ seed with each byte. acc, a
     * and b carry forward, so earlier bytes feed later outputs; a null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int seedArg) {
        int acc = seedArg ^ seed;
        int a = 934849148;
        int b = Integer.reverse(acc) ^ 0x37b8aa7c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so 0xFF arrives as v = -1, and highestOneBit(-1) is
            // Integer.MIN_VALUE.
            int v = input[i];
            int t = b ^ (Integer.reverseBytes(a) ^ b) + a * v;
            int k = 4;
            // Four passes, with k going from 4 down to 1.
            do {
                a ^= Integer.rotateLeft(t, seed & 31) ^ (Integer.highestOneBit(v) ^ t);
                t += acc ^ a;
            } while (--k > 0);
            a = acc ^ t;
            int v32 = acc + v;
            b = t ^ a * t ^ (a ^ a ^ v32 * 759);
            for (int loop = 2; loop --> 0; ) {
                if (acc + seed != b) {
                    a += seed ^ b ^ v32;
                } else {
                    a = (Integer.highestOneBit(b) ^ b) - (a + loop);
                }
            }
            acc = (v + a) * 159;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 20) + b ^ acc);
        }
        return out;
    }

    /**
     * Follows the running-total rule of runningLongHashes: each step subtracts a packed word from
     * rolling and stores the total. The high part is rotateLeft(a, 7) ^ acc ^ b, and the low part
     * holds the unsigned bits of a.
     */
    public long[] runningLongHashesAlt(int[] values) {
        int acc = seed;
        int a = 934848907;
        int b = Integer.reverseBytes(acc) ^ 0x37b8a98b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long rolling = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 1; k --> 0; ) {
                a += Integer.lowestOneBit(b) ^ a;
                acc += ((a | acc) ^ a & 241) - (b ^ acc);
            }
            int step = b + ((Integer.reverse(a) ^ b) - (Integer.reverse(acc) ^ a));
            int shifted = acc ^ (a << (acc & 31)) - ((acc | seed) ^ acc & 641);
            int mixed = step + ((shifted | step) ^ shifted & 309);
            acc = shifted - (mixed - mixed);
            b = mixed ^ (a & 653 ^ (a | seed));
            // seed & 31 is the same in every step, so a is always b rotated by one fixed distance.
            a = Integer.rotateLeft(b, seed & 31);
            rolling -= (long) (Integer.rotateLeft(a, 7) ^ acc ^ b) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * A last-match search over the first 32 entries: i is recorded each time (rotateLeft(b, 20) -
     * a) ^ acc equals target, and -1 is returned when no step matches.
     */
    public int findIndexAlt(int[] values, int target) {
        int acc = seed ^ target;
        int a = Integer.bitCount(acc) ^ 0x37b8ab4f;
        int b = 934849359;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = a ^ b * acc;
            acc += Integer.rotateLeft(b, b & 31);
            Integer.rotateRight(step, acc & 31);
            // Three rounds on b for each entry.
            for (int k = 0; k < 3; k++) {
                b -= (acc | b) ^ acc & 696 ^ (seed ^ b);
            }
            a = step ^ (acc ^ acc);
            int mixed = Integer.rotateLeft(b, 20) - a ^ acc;
            if (mixed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Keeps the counting rule of countDistinctTokens. Here acc is recomputed from cur * seed for
     * each token, and a three-int block built from the token hash feeds h2 before a three-way
     * switch.
     */
    public Map<String, Integer> countHexKeysThird(String[] tokens) {
        int h2 = 934848599;
        int cur = Integer.reverseBytes(seed) ^ 0x37b8a857;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int[] block = new int[3];
            int acc = cur * seed;
            cur = cur - (cur << (acc & 31) ^ cur * seed) - (acc - seed - h2 * code);
            int mixed = cur << (code & 31) ^ acc;
            block[0] = (h2 | mixed) ^ h2 & 150;
            block[1] = cur * h2;
            block[2] = (mixed + mixed) * 87;
            for (int k = 0; k < 3; k++) {
                h2 = h2 & 232 ^ (h2 | h2) ^ (block[k] + mixed) * 673;
            }
            // 257 is 64 * 4 + 1, so (x * 257) & 3 equals x & 3 for any int x; 2 and 3 take the
            // default.
            switch ((h2 + mixed) * 257 & 3) {
                case 0:
                    h2 ^= seed * cur + (code + cur) * 423;
                    break;
                case 1:
                    mixed ^= h2 >>> (cur & 31) ^ (cur + mixed) * 371;
                    break;
                default:
                    cur = mixed >>> (cur & 31) ^ h2 + cur;
            }
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(h2, 7) + cur ^ mixed) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Keeps the counting rule of countDistinctTokens, with a switch on (seed * acc) & 3 and four
     * rounds that raise cur while h2 + acc differs from cur.
     */
    public Map<String, Integer> countHexKeysFourth(String[] tokens) {
        int acc = seed;
        int cur = 934848787;
        int h2 = Integer.reverse(acc) ^ 0x37b8a913;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int shift = h2 & 31;
            int step = acc + (h2 << shift);
            acc = step - (Integer.reverseBytes(seed) ^ step);
            switch (seed * acc & 3) {
                case 0:
                    acc *= h2;
                    break;
                case 1:
                    cur += (acc | code) ^ acc & 163;
                    break;
                case 2:
                    h2 -= acc + code;
                    break;
                case 3:
                    h2 += Integer.rotateLeft(acc, shift) ^ (h2 ^ acc);
                    break;
                default:
                    acc ^= h2 ^ cur;
            }
            h2 = (h2 + cur) * 311 + cur * code - ((acc << (cur & 31)) + (Integer.reverse(cur) ^ cur));
            for (int k = 4; k --> 0; ) {
                if (h2 + acc != cur) {
                    cur += (h2 | acc) ^ h2 & 655;
                } else {
                    acc = h2 + h2 ^ h2 - cur;
                }
            }
            cur ^= acc + code + code * cur;
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // The same 0..31 mask as the other counters, with the mask written first.
            key += Integer.toHexString(0x1f & (Integer.rotateLeft(cur, 31) ^ acc ^ h2));
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps the first 64 chars, front to back, to an equal-length string of printable ASCII: each
     * output char is a six-bit value plus a space, so it lies between ' ' (32) and '_' (95). The
     * state carries forward, so each output char depends on all earlier input chars.
     */
    public String mixString(String input) {
        int acc = seed;
        int cur = 934849078;
        int a = Integer.reverseBytes(acc) ^ 0x37b8aa36;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int next;
            if (((a | acc) ^ a & 188) != c) {
                int rot = Integer.rotateRight(acc, a & 31);
                a -= rot - (cur ^ seed);
                next = acc ^ (cur ^ seed);
            } else {
                next = acc + ((a >> (c & 31)) + (Integer.reverseBytes(seed) ^ a));
            }
            int base = (cur + cur) * 581;
            int b = base ^ (a >> (next & 31)) + a * base;
            if ((next ^ b) <= 0) {
                cur = b - b * a;
            } else {
                cur = b * 621 + (a - a);
            }
            a -= c ^ cur;
            acc = next + (Integer.lowestOneBit(seed) ^ next);
            // A six-bit value of 33 gives 33 + 32 = 65, the letter 'A'.
            char out = (char) (((Integer.rotateLeft(cur, 19) ^ acc ^ a) & 63) + '\u0020');
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Keeps the counting rule of countDistinctTokens. The token hash enters only through nc, and
     * acc gathers two block products per token.
     */
    public Map<String, Integer> countHexKeysFifth(String[] tokens) {
        int acc = seed;
        int cur = 934848502;
        int h2 = Integer.reverseBytes(acc) ^ 0x37b8a7f6;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int code = t == null ? 0 : t.hashCode();
            int[] block = new int[2];
            int step = cur + h2 * seed;
            int spread = step + (Integer.reverseBytes(seed) ^ step);
            int nc = spread - (Integer.rotateRight(h2, acc & 31) - ((code | spread) ^ spread & 440));
            block[0] = (seed | h2) ^ h2 & 849;
            block[1] = (nc | h2) ^ nc & 366;
            for (int k = 0; k < 2; k++) {
                acc += block[k] * nc + nc * nc;
            }
            h2 -= (h2 + h2) * 637;
            cur = nc ^ h2 - seed;
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(cur, 11) - h2 ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars back to front, starting from s ^ seed, and returns (rotateLeft(b,
     * 31) + a) ^ acc.
     */
    public int hashStringWithSeed(String input, int s) {
        int acc = s ^ seed;
        int a = Integer.bitCount(acc) ^ 0x37b8aa4b;
        int b = 934849099;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            a = (Integer.highestOneBit(a) ^ acc) - (acc ^ acc);
            b ^= seed + acc + (a + b) * 401;
            for (int nc = 1; nc --> 0; ) {
                Integer.rotateLeft(a, b & 31);
                Integer.bitCount(seed);
                a = (Integer.reverseBytes(acc) ^ acc) - (acc + acc);
            }
            acc = a + a;
            // False for c = 0 and also when the subtraction wraps: acc = Integer.MIN_VALUE with c
            // = 1 gives Integer.MAX_VALUE, so the else branch runs.
            if (acc - c < acc) {
                a = a + ((c | acc) ^ acc & 24 ^ (a + c) * 549) ^ (Integer.reverse(b) ^ b);
            } else {
                b ^= (b + b) * 279 - (c + a);
            }
        }
        return Integer.rotateLeft(b, 31) + a ^ acc;
    }

    /**
     * Emits min(64, max(0, limit)) packed longs while idx counts down from n - 1 to 0, so the step
     * position enters cur and acc in reverse; a limit of 3 gives idx 2, 1, 0.
     */
    public List<Long> hashSequenceAlt(int limit) {
        int s = seed ^ limit;
        int cur = 934848553;
        int acc = Integer.reverse(s) ^ 0x37b8a829;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            cur = cur - idx - (s >>> (cur & 31)) - (s + s - s * idx);
            switch ((Integer.lowestOneBit(acc) ^ cur) & 3) {
                case 0:
                    cur = Integer.rotateLeft(acc, idx & 31) ^ cur;
                    break;
                case 1:
                    // Locals declared in switch cases share the switch block's scope, so this one
                    // and spread2 need different names.
                    int spread = Integer.rotateRight(cur, cur & 31) + (acc + acc) * 641;
                    acc ^= spread;
                    break;
                case 2:
                    cur += Integer.rotateLeft(cur, acc & 31);
                    break;
                default:
                    int spread2 = (cur >> (cur & 31)) - (acc + acc);
                    acc ^= spread2;
            }
            acc ^= idx ^ s ^ s + acc;
            int mixed = Integer.rotateLeft(cur, 30) + acc ^ s;
            // Packs mixed above and the unsigned bits of cur below, as in hashSequence.
            out.add((((long) mixed) << 32) | (cur & 0xFFFFFFFFL));
        }
        return out;
    }
}
