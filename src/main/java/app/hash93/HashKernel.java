/*
 * Provides independent, deterministic bit-mixing routines keyed by the public seed field. They
 * turn ints, longs, strings, byte and double arrays, a string map and a 2D grid into hashes,
 * bucket maps, histograms, chunk lists and scrambled copies. Each method starts from its own fixed
 * constants plus seed and walks a bounded prefix of its input: 32 array elements, 64 chars, 16 by
 * 16 grid cells or 64 sequence steps. Local h, m and often state values are threaded through
 * wrapping int arithmetic, and the output is derived from them. No method writes a field, so calls
 * can run in any order. Results change only with seed, the arguments, the iteration order of the
 * map given to rekeyMap, and whatever HashMixer12.foldInt returns for mixIntWithRng.
 */
package app.hash93;

import app.hash21.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines over ints, longs, strings and arrays, keyed by {@link #seed}. */
public final class HashKernel {

    /**
     * Read by every method as the key for all mixing. It is public and not final, so assigning it
     * can change every later output of this instance, while results already returned keep their
     * values.
     */
    public int seed = 866743;
    public final long salt;

    public HashKernel() {
        salt = 103281111L;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 12; a null array gives an empty
     * map. Each stored entry is v ^ h, the value masked with the running h, not the original
     * input, and entries keep input order within a bucket. Because the map is a TreeMap, iteration
     * yields keys in ascending order, and only keys that received a value are present.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        // h and m carry across iterations, so the key and mask for element i depend on everything
        // computed for the elements before it.
        int h = Integer.reverse(this.seed) ^ 0x0627F46A;
        int m = 103281770;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Integer.rotateRight uses only the low five bits of the distance, so seed & 31 is a
            // rotation of 0 to 31 that stays fixed for the whole call.
            int rot = Integer.rotateRight(h, this.seed & 31);
            int t = m + (((h | h) ^ h & 0xb7) + (m + rot) * 955);
            h += h * rot;
            int u = rot + (h >> (rot & 31));
            m = t ^ (this.seed + t) * 881;
            int rr = 3;
            // Runs the subtraction three times: the body executes before the test, then --rr
            // yields 2 and 1 (continue) and 0 (stop).
            do {
                h = h - (Integer.rotateLeft(h, this.seed & 31) ^ (u ^ u)) - (m - this.seed);
            } while (--rr > 0);

            // Addition binds tighter than ^, so this is u ^ (rotateLeft(m, 30) + h). Clearing the
            // sign bit before % 13 keeps the key in 0..12, because Java's % keeps the dividend's
            // sign; for example a masked value of 27 gives key 1.
            int key = ((u ^ Integer.rotateLeft(m, 30) + h) & 0x7fffffff) % 13;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus one or two hex digits from
     * the mixer. Equal tokens at different positions can land under different keys, and the same
     * word with different surrounding whitespace can share one. A null token counts as the empty
     * word and contributes 0 instead of a hash code. The LinkedHashMap returns keys in the order
     * they were first produced.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F3FD;
        int m = 103281661;

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int v = (t == null ? 0 : t.hashCode());

            int[] parts = new int[4];
            // & binds tighter than ^, so w is (state & 0x319) ^ (state | v); this is where the
            // token's hash code enters the mix.
            int w = state & 0x319 ^ (state | v);
            parts[0] = m ^ w;
            parts[1] = m - h;
            parts[2] = w ^ w;
            parts[3] = (h + h) * 409;
            // Folds the four parts into m in index order. Every round uses the h from before this
            // step, because h is only updated after the loop.
            for (int rr = 0; rr < 4; rr++) {
                m -= h - h - (parts[rr] ^ h);
            }
            state = w * m - m * v;
            h += state - v - ((v | state) ^ state & 0x3a9);

            String word = (t == null ? "" : t.trim());
            // The & 31 limits the suffix value to 0..31, which Integer.toHexString renders as one
            // or two lowercase digits. For example 9 gives "9" and 26 gives "1a", so "cat" could
            // become "cat9" or "cat1a".
            String key = word + Integer.toHexString((Integer.rotateLeft(m, 1) - h ^ state) & 31);
            Integer cur = out.get(key);
            // Stores 1 for a new key and otherwise increments. A repeated key keeps the position
            // it got in the LinkedHashMap when first inserted.
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose derived key equals target, or -1
     * when none matches or the array is null or empty. The scan never stops early because idx is
     * overwritten on every match. target also seeds x, so the same array can match at different
     * positions for different targets.
     */
    public int findLastMatch(int[] values, int target) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;

        int x = this.seed ^ target;
        int h = Integer.reverseBytes(x) ^ 0x0627F1FC;
        int m = 103281148;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Multiplies x in place by (1 + v), wrapping on overflow; for example x = 3 and v = 4
            // give 3 + 12 = 15, and v = -1 sets x to 0.
            x += x * v;
            int shift = x & 31;
            // x << shift uses the low five bits of x as the count, so the shift is 0 to 31
            // positions.
            m = m - (x + m - (v + x) * 323) + (x << shift);
            int dbl = h + h;
            int next;
            // Which branch runs decides whether m is mixed again with the bit-reversed x and next
            // taken from m and h, or whether next comes straight from x shifted right.
            if (dbl * 107 != h) {
                m ^= Integer.reverse(x) ^ m ^ dbl * 567;
                next = h + ((m | h) ^ m & 0x178 ^ (x ^ x));
            } else {
                next = x >> shift;
            }
            h = next - (m + m) * 955;

            // Subtraction binds tighter than ^, so the key is (rotateLeft(m, 13) - h) ^ x.
            int key = Integer.rotateLeft(m, 13) - h ^ x;
            if (key == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes up to 32 longs, in array order, into one long. A null or empty array skips the loop
     * and returns a value built only from the seed-derived starting h, m and state.
     */
    public long hashLongs(long[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F285;
        int m = 103281285;

        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Folds each long to 32 bits by XORing its high half into its low half. >>> avoids
            // sign extension, so 0x0000000100000002L folds to 1 ^ 2 = 3.
            int hx = (int) (x ^ (x >>> 32));

            int t = m - (((state | m) ^ state & 0x3db) + Integer.rotateLeft(state, this.seed & 31));
            // Subtraction binds tighter than &, so the selector is (h - t) & 3. Values 0 and 1
            // have their own cases, and both 2 and 3 fall to default.
            switch (h - t & 3) {
                case 0:
                    h -= t - h - state * t;
                    break;
                case 1:
                    state -= (h | hx) ^ h & 0x179;
                    break;
                default:
                    state ^= t << (hx & 31);
            }

            state -= this.seed + t;
            m = t ^ h ^ (hx + h) * 951;
        }

        // Packs two ints into the result: the high 32 bits hold (rotateLeft(m, 28) - h) ^ state
        // and the low 32 bits hold m. Masking with 0xffffffffL stops sign extension, so with m =
        // -1 the low half is 0xffffffff and the high half is left untouched by the XOR.
        return (long) (Integer.rotateLeft(m, 28) - h ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed into another int in constant time; the result depends only on x
     * and seed.
     */
    public int mixInt(int x) {
        int y = this.seed ^ x;
        int h = Integer.bitCount(y) ^ 0x0627F3D2;
        // base is 103281618 - 103281618 - h, which under wrapping arithmetic equals -h for every
        // h.
        int base = 103281618 - (103281618 + h);

        int m = y - y + (base - y);
        // Runs the branch twice, with left equal to 1 and then 0.
        for (int rr = 2; rr > 0; rr--) {
            int left = rr - 1;
            if (((m | m) ^ m & 0xe) < 19) {
                h = m + m;
            } else {
                h += ((m | left) ^ m & 0x37b) + (m - m);
            }
        }
        // Subtraction binds tighter than ^, so the returned value is (rotateLeft(..., 27) - h) ^
        // m.
        return Integer.rotateLeft(base * m - Integer.rotateLeft(m, x & 31), 27) - h ^ m;
    }

    /**
     * Has the same shape as hashLongs but walks the first n elements from index n - 1 down to 0,
     * so [a, b] and [b, a] are fed in opposite orders. A null or empty array returns the seed-only
     * value.
     */
    public long hashLongsReverse(long[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F2C1;
        int m = 103281345;

        for (int i = 0; i < n; i++) {
            // (n - 1) - i maps i = 0..n-1 onto n-1..0; with n = 3 it reads indices 2, 1 and 0.
            long x = values[(n - 1) - i];
            int hx = (int) (x ^ (x >>> 32));

            state += (state | h) ^ state & 0x1bb;
            int t = m - ((state | m) ^ state & 0x376);
            int cur = this.seed;
            // The seed sets how far h is shifted before its low two bits are taken, so every step
            // of a call uses the same shift distance.
            switch (h >> (cur & 31) & 3) {
                case 0:
                    t ^= t + state;
                    break;
                case 1:
                    h = Integer.rotateLeft(h, t & 31) + (t >> (t & 31));
                    break;
                case 2:
                    t += Integer.highestOneBit(state) ^ state ^ Integer.rotateRight(h, t & 31);
                    break;
                case 3:
                    state -= (h | cur) ^ h & 0x21e;
                    break;
                default:
                    t += (hx + state) * 845;
            }

            m = t ^ t * h;
        }
        return (long) (Integer.rotateLeft(m, 23) + h ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose key equals target, or -1. Like
     * findLastMatch it keeps scanning after a hit, but its constants and update rules are its own,
     * so the two methods need not agree on the same input.
     */
    public int findMatchIndex(int[] values, int target) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;

        int x = this.seed ^ target;
        int h = Integer.reverseBytes(x) ^ 0x0627F47F;
        int m = 103281791;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The right-hand side is evaluated first, so x becomes x ^ ((lowestOneBit(m) ^ x) + (h
            // >>> (x & 31))); lowestOneBit(0) is 0 when m is zero.
            x ^= (Integer.lowestOneBit(m) ^ x) + (h >>> (x & 31));
            int t = m - (x + x) * 21;
            // Applies the value mix twice. Each round reads the updated x, so v enters x through
            // two chained multiplications by 517.
            for (int rr = 0; rr < 2; rr++) {
                x = (x ^ (x + v) * 517) - Integer.rotateRight(h, this.seed & 31);
            }
            int u = t ^ ((x | v) ^ x & 0x17c);
            int step;
            // (h ^ x) <= h is a signed comparison, so sign bits decide the branch as well as
            // magnitude.
            if ((h ^ x) <= h) {
                x ^= x - u;
                step = (h + u) * 205 + x * u;
            } else {
                step = Integer.rotateRight(x, this.seed & 31);
            }
            h -= step;
            m = u + ((Integer.highestOneBit(v) ^ h) - (x + h));

            int key = Integer.rotateLeft(m, 5) + h ^ x;
            if (key == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed text plus a 0..31 hex suffix, like
     * countTokens, with the suffix coming from the running h, m and state. Null strings count as
     * the empty word, and the LinkedHashMap keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int n = (strings == null ? 0 : Math.min(strings.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F1F5;
        int m = 103281141;

        for (int i = 0; i < n; i++) {
            String t = strings[i];
            if (t != null) {
                t.hashCode();
            }

            for (int rr = 0; rr < 2; rr++) {
                h ^= m * m;
            }
            state = Integer.rotateLeft(m, state & 31) - h;
            m = Integer.rotateRight(h, m & 31);
            h ^= m - this.seed;

            String word = (t == null ? "" : t.trim());
            // Two strings with the same trimmed text at different positions can get different
            // suffixes and are then counted separately.
            String key = word + Integer.toHexString((Integer.rotateLeft(m, 12) ^ state ^ h) & 31);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Returns n running totals for the first n ≤ 32 values: out[i] is the sum of the packed
     * per-element longs for indices 0 through i, and long addition wraps on overflow. Each element
     * enters only through its bit count, so 3 and 5, both with two set bits, feed the same v at
     * the same position.
     */
    public long[] prefixSums(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        int h = Integer.bitCount(this.seed) ^ (0x0627F3B2);

        for (int i = 0; i < n; i++) {
            int v = h ^ Integer.bitCount(values[i]);
            int m = (this.seed | h) ^ h & 0x1d5;

            // Runs once: rr starts at 1 and the loop stops after the decrement.
            for (int rr = 1; rr > 0; rr--) {
                if (m - v <= h) {
                    h -= (this.seed | h) ^ h & 0x93;
                } else {
                    m ^= h + h ^ v * m;
                }
            }
            // The selector is ((h + v) * 569) & 3, so it is one of 0..3.
            switch ((h + v) * 569 & 3) {
                case 0:
                    v -= (Integer.lowestOneBit(m) ^ v) + Integer.rotateRight(h, h & 31);
                    break;
                case 1:
                    h -= m * m + (m - m);
                    break;
                case 2:
                    m -= (this.seed + h) * 331;
                    break;
                case 3:
                    v -= (h | v) ^ h & 0x1cf;
                    break;
                default:
                    h = (m + m) * 913;
            }

            // Each step's long has (m ^ (rotateLeft(v, 16) - h)) in its high half and v in its low
            // half before it is added to acc. The addition can carry from the low half into the
            // high half.
            acc += (long) (m ^ Integer.rotateLeft(v, 16) - h) << 32 ^ v & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one output char per input char for the first 64 chars, taken from the last of those
     * to the first; a null or empty string gives "". Each output char lies between ' ' (32) and
     * '_' (95) because it is (x & 63) + 32.
     */
    public String scrambleString(String s) {
        // Treats null as empty and caps the length at 64. s is only dereferenced inside the loop,
        // which a null s never enters.
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        StringBuilder sb = new StringBuilder();

        int h = Integer.bitCount(this.seed) ^ 0x0627F4C7;
        int m = 103281863;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t = m << (h & 31);
            m = (h ^ t) - ((m | t) ^ t & 0x388);
            int u = Integer.rotateLeft((Integer.reverse(h) ^ m) + (Integer.highestOneBit(m) ^ h), this.seed & 31)
                    - ((m | m) ^ m & 0x330);
            // The char's code unit enters h here; t, m and u above depend only on the previous h
            // and m and on seed.
            h += c ^ u;
            // For example a masked value of 33 gives char 65, 'A', and 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(m, 12) ^ u ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last position among the first 32 values whose key equals target, because idx is
     * overwritten on each match; it returns -1 when nothing matches or the array is null or empty.
     */
    public int findIndexOf(int[] values, int target) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;

        int x = this.seed ^ target;
        int h = Integer.bitCount(x) ^ 0x0627F5A3;
        int m = 103282083;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // lowestOneBit and highestOneBit return 0 for 0 and a single set bit otherwise, so p
            // adds two values that each differ from x in at most one bit.
            int p = (Integer.lowestOneBit(m) ^ x) + (Integer.highestOneBit(this.seed) ^ x);
            int q = h ^ ((p + p) * 601 ^ (p ^ h));
            // Subtracts the same amount four times, because p, x and seed do not change inside the
            // loop.
            for (int rr = 0; rr < 4; rr++) {
                q -= this.seed * x + Integer.rotateRight(p, x & 31);
            }
            int r = (Integer.highestOneBit(x) ^ x) - ((x | x) ^ x & 0x227);
            h = q ^ (Integer.reverse(q) ^ q);
            // Two rounds; the second round reads the r produced by the first.
            for (int rr = 0; rr < 2; rr++) {
                int w = r ^ ((this.seed | r) ^ r & 0xfe ^ x + r);
                r = w ^ Integer.rotateLeft(x, x & 31) + (x ^ w);
            }
            m = r + (Integer.rotateRight(h, h & 31) + r * r);

            int key = Integer.rotateLeft(m, 21) - h ^ x;
            if (key == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Distributes the first 64 positions of s over 6 buckets. Each position adds 1 to 4 to one
     * bucket, so for n positions the bucket total is between n and 4n. A null or empty string
     * gives six zeros.
     */
    public int[] charBuckets(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        int z = 6;
        int[] buckets = new int[z];

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x0627F4BB;
        int m = 103281851;

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            if ((m + m) * 425 == 6) {
                int rot = Integer.rotateRight(state, state & 31);
                int top = Integer.highestOneBit(state) ^ h;
                m = (rot ^ Integer.reverseBytes(rot)) + top;
            } else {
                int cur = this.seed;
                state ^= (h >>> (cur & 31)) + (m >> (cur & 31));
            }
            state ^= m ^ Integer.bitCount(m) ^ (Integer.highestOneBit(state) ^ state);
            int t = h ^ h;
            m = t - (t ^ state);

            // (h & 3) + 1 is the weight, 1 to 4, and the index is the sign-cleared hash mod 6, so
            // 0..5.
            buckets[((Integer.rotateLeft(m, 28) + h ^ state) & 0x7fffffff) % z] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, taken from the last to the first, into one packed long. state is
     * squared and added at each step, so earlier results feed back nonlinearly.
     */
    public long mixLongs(long[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F480;
        int m = 103281792;

        for (int i = 0; i < n; i++) {
            long x = values[(n - 1) - i];
            int hx = (int) (x ^ (x >>> 32));

            Integer.reverseBytes(h);
            for (int rr = 0; rr < 2; rr++) {
                // & binds tighter than ^, so each of the two rounds adds ((h | m) ^ (h & 0x329)) -
                // (h + m) * 737 to m.
                m += ((h | m) ^ h & 0x329) - (h + m) * 737;
            }
            // h ^ reverse(m) ^ h cancels the old h, so h becomes the bit-reverse of m.
            h ^= Integer.reverse(m) ^ h;
            state += state * state + (h - hx);
            m = m + h ^ this.seed * state;
        }

        return (long) (Integer.rotateLeft(m, 27) + h ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Same contract as charBuckets but with 14 buckets: each of the first 64 positions adds 1 to 4
     * to one of buckets 0..13.
     */
    public int[] charHistogram14(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        int z = 14;
        int[] buckets = new int[z];

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F57E;
        int m = 103282046;

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int shift = h & 31;
            m += ((h | h) ^ h & 0xe7) + (m >> shift);
            Integer.rotateLeft(state, state & 31);
            for (int rr = 0; rr < 2; rr++) {
                m += h - m - Integer.rotateLeft(state, shift);
            }
            int round = 4;
            int cur;
            // Runs four times with round = 4, 3, 2, 1, and each pass overwrites state, so state
            // after the loop is the round = 1 result. cur is assigned inside the body, which Java
            // accepts for the use after the loop because a do-while body always runs at least
            // once.
            do {
                Integer.rotateLeft(h, state & 31);
                cur = this.seed;
                state = (m ^ round) + (m - cur);
            } while (--round > 0);
            int t = h + (state ^ cur ^ state >> (cur & 31));
            h = t ^ ((m | state) ^ m & 0x16c) + (m << (t & 31)) ^ state >>> (m & 31);

            buckets[((Integer.rotateLeft(m, 2) + h ^ state) & 0x7fffffff) % z] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array as long as the first 32 input bytes; a null array gives an empty one.
     * Each output byte is the low 8 bits of a mixed int. pad and seed together form the starting
     * key k, so changing either can change every byte.
     */
    public byte[] xorBytes(byte[] bytes, int pad) {
        int n = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[n];

        int k = pad ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x0627F45C;
        int m = 103281756;

        for (int i = 0; i < n; i++) {
            byte x = bytes[i];

            int t = h - (m - m - h * h);
            m ^= k + k + ((k | m) ^ k & 0x18d);
            h = t ^ t * k;
            int rr = 2;
            int cur;
            // Runs twice, with rr = 2 and then 1. cur is assigned in the body, so it is definitely
            // assigned when the shift after the loop reads it.
            do {
                cur = this.seed;
                if (h + cur <= rr) {
                    // x is a byte and widens with sign extension, so input 0xFF enters the sum as
                    // -1.
                    k ^= m + h + h * x;
                } else {
                    m -= ((m | rr) ^ m & 0x4e) - (k + k);
                }
            } while (--rr > 0);
            k = m >> (cur & 31);

            // The cast keeps only the low 8 bits; for example an int of 0x1234 becomes the byte
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(m, 28) + h ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, taken in reverse order, into chunks. Each char is appended
     * to the current chunk, and the chunk is closed when the mixer's low bit is 0. Concatenating
     * the chunks gives that prefix reversed, every chunk is non-empty, and null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = 0x627F4F6 ^ Integer.reverse(state);

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t = state + h;
            int u = t * 499 - (state >> (this.seed & 31));
            // The selector is (reverseBytes(u) ^ state) & 3; values 0, 1 and 2 have cases and 3
            // takes default.
            switch ((Integer.reverseBytes(u) ^ state) & 3) {
                case 0:
                    state ^= (h + u) * 31;
                    break;
                case 1:
                    u -= state * state + (state - this.seed);
                    break;
                case 2:
                    h ^= t ^ (u + h) * 185;
                    break;
                default:
                    h -= (h << (u & 31)) - (state ^ u);
            }
            int w = u + (h + c) * 617;
            state -= Integer.rotateRight(h, h & 31) + (state ^ c);
            Integer.rotateLeft(h, this.seed & 31);
            Integer.reverse(c);
            // Applies an arithmetic right shift four times, so w keeps its sign. For example w =
            // 64 with a distance of 2 becomes 16, 4, 1 and then 0; a negative w instead tends
            // toward -1.
            for (int rr = 0; rr < 4; rr++) {
                w >>= this.seed & 31;
            }
            sb.append(c);
            // A chunk ends after this char whenever bit 0 of (rotateLeft(w, 6) + h) ^ state is
            // clear.
            if (((Integer.rotateLeft(w, 6) + h ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Emits the trailing partial chunk so that no character is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Buckets up to 32 values under keys 0..9 and stores v ^ h, like bucketByHash. It uses a
     * LinkedHashMap, so keys come back in the order each first appeared rather than sorted.
     */
    public Map<Integer, List<Integer>> groupByHash10(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F42E;
        int m = 103281710;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state - (h + v) * 981;
            // Integer.bitCount(1) is 1, so this tests (1 ^ h) > m as a signed comparison.
            if ((Integer.bitCount(1) ^ h) > m) {
                h = m ^ m;
            } else {
                m ^= Integer.rotateLeft(m, this.seed & 31);
            }
            int u = t + ((m | t) ^ m & 0x36f);
            h = ((h | u) ^ u & 0x3da) + ((h | v) ^ h & 0x2c5);
            int cur = this.seed;
            // u - (u - cur - X) simplifies under wrapping arithmetic to cur + X, so state becomes
            // seed plus ((h & 0x1a1) ^ h).
            state = u - (u - cur - (h & 0x1a1 ^ h));
            m -= (Integer.reverseBytes(cur) ^ h) + (h + h);

            int key = ((Integer.rotateLeft(m, 4) ^ state ^ h) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Buckets up to 32 values under keys 0..14 in a TreeMap, so iteration is ascending by key.
     * Values are stored masked as v ^ h, in input order within each bucket.
     */
    public Map<Integer, List<Integer>> groupByHash15(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F536;
        int m = 103281974;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Three rounds, each updating state and then h from the new state, so h gains three
            // seed-dependent terms per element.
            for (int rr = 0; rr < 3; rr++) {
                state -= m - state ^ (m ^ m);
                h += (this.seed + state) * 529;
            }

            m = (Integer.rotateLeft(m + (state * h - (state + m) * 879), h & 31) ^ h + h + (state ^ h)) + h * h;
            state ^= (m | h) ^ m & 0x277;

            int key = ((Integer.rotateLeft(m, 2) + h ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Maps the first 64 chars, read from last to first, to printable chars 32..95, one per input
     * char; a null string gives "".
     */
    public String transformString(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F35B;
        int m = 103281499;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t = (Integer.reverseBytes(m) ^ state) + (state + c);
            int cur = this.seed;
            m = t ^ state >> (cur & 31);
            h = (h ^ state - cur ^ Integer.highestOneBit(state)) + (Integer.reverse(c) ^ m);
            for (int rr = 3; rr > 0; rr--) {
                int left = rr - 1;
                // This is a signed comparison of the wrapped product with 9, and the branch taken
                // decides how state changes on each of the three rounds (left = 2, 1, 0).
                if ((h + left) * 503 <= 9) {
                    state ^= Integer.lowestOneBit(m) ^ m;
                } else {
                    state -= (Integer.highestOneBit(h) ^ h) + Integer.rotateLeft(state, this.seed & 31);
                }
            }

            sb.append((char) (((Integer.rotateLeft(m, 1) + h ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one packed long per step, and the step count is min(64, max(0, seedX)). A zero or
     * negative seedX gives an empty list, 10 gives ten entries and 100 gives 64. seedX also enters
     * x, so it sets both the count and the contents.
     */
    public List<Long> longSequence(int seedX) {
        int x = this.seed ^ seedX;
        int h = Integer.bitCount(x) ^ 0x0627F316;
        int m = 103281430;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, seedX));

        for (int i = 0; i < steps; i++) {

            m = m * x - (x - this.seed);
            for (int rr = 0; rr < 3; rr++) {
                if (Integer.rotateRight(h, h & 31) != 12) {
                    x ^= (x | m) ^ x & 0x3a3;
                } else {
                    h -= (m + m) * 341 + m * rr;
                }
            }

            x -= Integer.highestOneBit(m) ^ m;
            h += (Integer.lowestOneBit(x) ^ m) + ((m | h) ^ m & 0xc7);

            int cur = this.seed;
            switch (3 & (h + cur) * 929) {
                case 0:
                    x ^= (cur | x) ^ x & 0x116 ^ Integer.rotateLeft(x, m & 31);
                    break;
                case 1:
                    // The shift uses the step index, so it grows with i and wraps back to 0 at i =
                    // 32.
                    m -= m << (i & 31);
                    break;
                case 2:
                    h += x + i;
                    break;
                default:
                    h += cur + x;
            }

            out.add((long) (Integer.rotateLeft(m, 16) - h ^ x) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies input into a new LinkedHashMap in the input's iteration order, with keys of the form
     * prefix + original key + a hex suffix from the mixer. A null input gives an empty map, and a
     * null prefix counts as empty. Keys and values pass through String.valueOf, so a null becomes
     * the text "null". Mixer state carries from entry to entry, so each suffix depends on every
     * key before it; if two entries produce the same final key, the later value replaces the
     * earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F313;
        int m = 103281427;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = state ^ ((h | kh) ^ h & 0x3a);
            state = t ^ t - t - (m + h);
            h ^= Integer.rotateRight(h, kh & 31) ^ h >>> (state & 31);
            int u = (h + kh) * 363 ^ (Integer.lowestOneBit(kh) ^ h);
            m = u - (state * h ^ ((h | u) ^ h & 0x2b3));
            for (int rr = 0; rr < 3; rr++) {
                if ((Integer.reverseBytes(state) ^ state) == state) {
                    h = (m | kh) ^ m & 0xb9 ^ m + kh;
                } else {
                    m ^= m >>> (rr & 31);
                }
            }

            // Integer.toHexString prints the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex digits; for example -1 gives "ffffffff".
            String out_key = (prefix + k) + Integer.toHexString(Integer.rotateLeft(m, 6) - h ^ state);
            out.put(out_key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like prefixSums, pref[i] holds the wrapping sum of the packed per-element longs for indices
     * 0..i, for at most 32 values; null or empty input gives an empty array. Here the full value x
     * enters the mix, not just its bit count.
     */
    public long[] accumulateInts(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] pref = new long[n];
        long acc = 0L;

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F25F;
        int m = 103281247;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = h + ((m | h) ^ m & 0x261);
            m = m & 0x381 ^ (this.seed | m);
            h = t + x ^ Integer.rotateLeft(state, t & 31);
            for (int r = 0; r < 2; r++) {
                h ^= h + state;
                m += Integer.rotateLeft(m, this.seed & 31);
            }

            // The seed sets the unsigned shift applied to m, and the low two bits of the result
            // pick one of the numbered cases.
            switch (m >>> (this.seed & 31) & 3) {
                case 0:
                    m -= (x ^ state) + (h ^ h);
                    break;
                case 1:
                    h = state + x + (h >>> (x & 31));
                    break;
                case 2:
                    state += Integer.rotateRight(h, x & 31) ^ (h ^ x);
                    break;
                case 3:
                    state += x * state;
                    break;
                default:
                    m = m & 0x391 ^ (m | state);
            }

            acc += (long) (Integer.rotateLeft(m, 7) ^ state ^ h) << 32 ^ m & 0xffffffffL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Buckets under keys 0..5 in TreeMap order while walking the input from its last element to
     * the first, so each list holds masked values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByHash6(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x0627F316;
        int m = 103281430;

        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];

            // The low five bits of the current value set the rotation distances used for t and u.
            int shift = v & 31;
            int t = m - ((m + m) * 855 - Integer.rotateLeft(m, shift));
            m = t - ((state | t) ^ state & 0x33f ^ (Integer.highestOneBit(t) ^ h));
            int u = h - (Integer.rotateRight(h, shift) - (this.seed ^ state));
            // Four rounds with left = 3, 2, 1, 0; in the else branch u drops by state + left each
            // time.
            for (int rr = 4; rr > 0; rr--) {
                int left = rr - 1;
                if ((m + state) * 167 == 22) {
                    state ^= this.seed ^ state;
                } else {
                    u -= state + left;
                }
            }
            h = u ^ state * state;
            state = h >>> (state & 31);

            int key = ((Integer.rotateLeft(m, 27) - h ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Shares transformString's contract: one printable char in 32..95 per input char, reading the
     * first 64 chars backwards, with its own mixing steps.
     */
    public String mixString(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F4BE;
        int m = 103281854;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            for (int rr = 2; rr > 0; rr--) {
                int left = rr - 1;
                int cur = this.seed;
                // Runs twice, with left = 1 and then 0. When state ^ seed equals left, the else
                // branch resets state to seed, because state - (state - seed) is seed.
                if ((state ^ cur) != left) {
                    m ^= h ^ c;
                } else {
                    state -= state - cur;
                }
            }

            int t = (m + state ^ state * h) + ((h ^ state) + (state + c) * 911);
            m = t + ((Integer.lowestOneBit(state) ^ h) + (t << (t & 31)));
            state = state + (this.seed + m - ((c | m) ^ m & 6)) ^ h - h;

            sb.append((char) (((Integer.rotateLeft(m, 28) ^ state ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, seedX)) packed longs. h and u are recomputed at each step from x,
     * seed and the previous m, so m is the only value carried from one step to the next.
     */
    public List<Long> longSequenceB(int seedX) {
        int x = this.seed ^ seedX;
        Integer.reverseBytes(x);

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, seedX));
        int m = 103281470;

        for (int i = 0; i < steps; i++) {

            int t = Integer.highestOneBit(m) ^ x;
            int cur = this.seed;
            int h = t ^ x * cur;
            int u = (cur | h) ^ h & 0x61;
            Integer.rotateRight(u, i & 31);
            for (int rr = 0; rr < 4; rr++) {
                h = Integer.rotateRight(h, x & 31) ^ (x + h) * 403;
            }
            m = h - ((u | u) ^ u & 0x39c ^ Integer.rotateLeft(u, x & 31));

            // Addition binds tighter than ^, so the high half is x ^ (rotateLeft(m, 1) + (u - (x +
            // i))). Including i makes neighbouring steps differ even when m repeats.
            out.add((long) (x ^ Integer.rotateLeft(m, 1) + (u - (x + i))) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same step-count rule as longSequence. bit counts down from steps - 1 to 0 and
     * drives both the unsigned shift of x and the multiplier term for h.
     */
    public List<Long> longSequenceC(int seedX) {
        int x = this.seed ^ seedX;
        int h = Integer.bitCount(x) ^ 0x0627F464;
        int m = 103281764;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, seedX));

        for (int i = 0; i < steps; i++) {
            int bit = steps - 1 - i;

            m -= (x >>> (bit & 31)) + this.seed * h;
            int t = h * h - (m - m);
            for (int rr = 0; rr < 2; rr++) {
                int cur = this.seed;
                // & binds before ^, so the test is ((m | seed) ^ (m & 0xfe)) == 8.
                if (((m | cur) ^ m & 0xfe) == 8) {
                    m -= cur ^ m;
                } else {
                    x = Integer.rotateLeft(x, t & 31);
                }
            }
            x = (t ^ x) - (x ^ x);
            h = t + ((bit + t) * 757 - ((x | m) ^ x & 0x235)) ^ ((this.seed | m) ^ m & 0x1b6);

            out.add((long) (Integer.rotateLeft(m, 2) + h ^ x) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer12 instance's foldInt and then mixes the result with the
     * seed. The output depends on what foldInt returns for x, and a new instance is created on
     * every call.
     */
    public int mixIntWithRng(int x) {
        HashMixer12 rng = new HashMixer12();
        int noise = rng.foldInt(x);

        int y = this.seed ^ noise;
        int h = Integer.reverse(y) ^ 0x0627F3C5;
        int m = 103281605;

        int t = y ^ (this.seed + y) * 333 - Integer.rotateRight(y, noise & 31);
        // Two rounds. The first uses the t computed above; the second uses rotateRight(h, h & 31)
        // + h, and t leaves the loop as that value minus 1.
        for (int rr = 0; rr < 2; rr++) {
            m -= m - t + (this.seed + m) * 363;
            t = Integer.rotateRight(h, h & 31) + (h - rr);
        }

        int folded = (noise | h) ^ h & 0x1d4 ^ m + m ^ t;
        // Subtraction binds tighter than ^, so the result is folded ^ (rotateLeft(m + (h >>>
        // (folded & 31)), 31) - h).
        return folded ^ Integer.rotateLeft(m + (h >>> (folded & 31)), 31) - h;
    }

    /**
     * Folds up to 32 longs, in array order, into one packed long. h is rebuilt at each step from
     * the current element and m, while state and m carry over.
     */
    public long mixLongsB(long[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F2A1;
        int m = 103281313;

        for (int i = 0; i < n; i++) {
            long x = values[i];
            int hx = (int) (x ^ (x >>> 32));

            h = m - (Integer.reverseBytes(hx) ^ m ^ Integer.rotateRight(m, m & 31));
            state = state * m ^ ((m | hx) ^ m & 0x127);
            for (int rr = 0; rr < 2; rr++) {
                // Two rounds; each compares the wrapped product (h + h) * 833 with h and adjusts m
                // one of two ways accordingly.
                if ((h + h) * 833 == h) {
                    m ^= Integer.bitCount(h) ^ state ^ m * hx;
                } else {
                    m -= (h ^ state) - (state >> (state & 31));
                }
            }
        }

        return (long) (Integer.rotateLeft(m, 5) + h ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 chars into non-empty chunks, closing one whenever bit 0 of the
     * mixer result is 0, and always emits the trailing chunk.
     */
    public List<String> splitSegments(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F565;
        int m = 103282021;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            m ^= m + state - (h >> (m & 31));
            for (int rr = 1; rr > 0; rr--) {
                int left = rr - 1;
                // The conditional binds loosest, and the loop runs once with left = 0. If (state
                // >> (m & 31)) <= 29, m is XORed with rotateRight(state, seed & 31) ^ (state -
                // seed); otherwise m ^= m ^ 0 sets m to 0.
                m ^= state >> (m & 31) <= 29 ? Integer.rotateRight(state, this.seed & 31) ^ state - this.seed : m ^ left;
            }
            h = ((m | m) ^ m & 0x118) - (m << (m & 31));
            // c widens to its code unit, so 'A' compares as 65.
            if (m + m >= c) {
                h = h - ((this.seed ^ state) - (Integer.bitCount(state) ^ h)) ^ state - this.seed;
            } else {
                m ^= Integer.reverseBytes(h);
            }
            state = state - (m + h) * 497 + ((h >> (c & 31)) + (m ^ m));

            sb.append(c);
            if ((1 & (Integer.rotateLeft(m, 5) + h ^ state)) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes one int with the seed in constant time. x appears both through y = seed ^ x and
     * directly, as a multiplier and as a rotation distance.
     */
    public int scrambleInt(int x) {
        int y = this.seed ^ x;
        int reversed = Integer.reverseBytes(y);
        int m = 103281860;
        // k is y minus y rotated left by x's low five bits, so when x & 31 is 0 the rotation is
        // the identity and k is 0.
        int k = y - Integer.rotateLeft(y, x & 31);
        int t = (reversed ^ 0x0627F4C4) * x;
        int h = t - (Integer.reverseBytes(103281860) ^ t);

        // Runs once, with left = 0.
        for (int rr = 1; rr > 0; rr--) {
            int left = rr - 1;
            if ((Integer.bitCount(m) ^ k) != h) {
                h -= Integer.rotateRight(k, k & 31) - ((h | x) ^ h & 0xdb);
            } else {
                m -= this.seed * m + (h - left);
            }
        }
        return Integer.rotateLeft(m, 23) + h ^ k;
    }

    /**
     * Mixes up to 32 values into new ints and returns them sorted, ascending by default or
     * descending when the flag is true; the input array is not modified. Because out holds mixed
     * values, the result is an ordering of those mixed values, not of the inputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F3C4;
        int m = 103281604;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            state ^= h + h + ((h | m) ^ h & 0x164);
            int t;
            if ((m ^ state) != 11) {
                int u = (state + state) * 81 - (state - m);
                t = u ^ (state + u) * 213;
            } else {
                t = h - (state - state);
            }
            int w = t - this.seed + ((state | state) ^ state & 0x1df)
                    + (Integer.rotateRight(state, v & 31) + (Integer.bitCount(this.seed) ^ m));
            m += v ^ w;
            h = w + (state - m);
            out[i] = Integer.rotateLeft(m, 13) ^ state ^ h;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest or largest entry from index i onward and swaps it into
            // i. For example, ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3]
            // after i = 1. The strict comparison keeps the first of equal values, and n ≤ 32 keeps
            // the quadratic cost small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Chunks the first 64 chars in reverse order, like splitChunks, closing a chunk when bit 0 of
     * (rotateLeft(m, 23) + h) ^ state is 0.
     */
    public List<String> splitParts(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F561;
        int m = 103282017;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t;
            int sub;
            // (h ^ m) & 3 picks the branch. Cases 0..2 set sub and compute t = state - sub, with
            // case 0 first resetting state, and value 3 takes default.
            switch ((h ^ m) & 3) {
                case 0:
                    state = Integer.bitCount(this.seed) ^ h;
                    sub = this.seed ^ m;
                    t = state - sub;
                    break;
                case 1:
                    sub = m - this.seed;
                    t = state - sub;
                    break;
                case 2:
                    sub = h >> (c & 31) ^ (m + c) * 335;
                    t = state - sub;
                    break;
                default:
                    t = state + ((state >>> (state & 31)) - (h + c));
            }
            int u;
            // t * c wraps before it is compared, as a signed value, with m; c is the char's code
            // unit.
            if (t * c <= m) {
                u = h - c + (t & 0x19d ^ (m | t));
            } else {
                u = (h + m) * 111 ^ t;
            }
            state = u - Integer.rotateRight(u, c & 31);
            m = state - c;
            int w = (m ^ c) - ((m | m) ^ m & 0x3ae);
            h = w + (w >>> (m & 31));

            sb.append(c);
            if (((Integer.rotateLeft(m, 23) + h ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive numbers derived from first and second,
     * XORed with a mixer value. The switch adjusts m, h or rot depending on the low bits of first,
     * and rot and m then offset the two magnitudes before Euclid's steps run.
     */
    public long gcdMix(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ this.seed);
        int m = 103281204;
        int state = this.seed;
        int h = (bitCount ^ 0x0627F234) + 103281204;
        int rot = Integer.rotateLeft(103281204, state & 31);

        // The low two bits of (0x0627F234 | first) ^ 0x214 pick the case, so first's low bits
        // choose which of m, h or rot is adjusted.
        switch (((0x0627F234 | first) ^ 0x214) & 3) {
            case 0:
                m = 0x0627F234 ^ first;
                m ^= h + h;
                break;
            case 1:
                m ^= rot + h;
                break;
            case 2:
                h += Integer.lowestOneBit(103281204) ^ h ^ (rot ^ rot);
                break;
            case 3:
                rot += (rot << (this.seed & 31)) + (rot - first);
                break;
            default:
                rot -= Integer.rotateRight(rot, h & 31) + (Integer.lowestOneBit(h) ^ 0x0627F234);
        }

        // Euclid's algorithm on the two offset magnitudes
        long x = Math.abs((long) first) + (rot & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added offsets make both operands at least 1, so y starts non-zero, the loop ends, and x
        // leaves it holding their gcd, which is at least 1.
        long y = Math.abs((long) second) + (m & 0xff) + 1L;
        // For example x = 12 and y = 18: remainder 12 gives (18, 12), remainder 6 gives (12, 6),
        // and remainder 0 gives (6, 0), so x is 6.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression rot ^ (rotateLeft(m, 10) - h) is widened with sign extension before
        // the XOR, so a negative mixer value flips the high 32 bits of the gcd.
        return x ^ (rot ^ Integer.rotateLeft(m, 10) - h);
    }

    /**
     * Uses 15 buckets and reads chars first to last; each of up to 64 chars adds 1 to 4 to one
     * bucket, and a null or empty string gives fifteen zeros.
     */
    public int[] charHistogram15(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        int z = 15;
        int[] buckets = new int[z];

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F3D3;
        int m = 103281619;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char c = s.charAt(i);
            parts[0] = Integer.rotateLeft(m, h & 31);
            parts[1] = Integer.rotateLeft(state, c & 31);
            int shift = m & 31;
            parts[2] = m >> shift;
            parts[3] = Integer.rotateLeft(state, shift);
            // Each round overwrites m from one part, so after the loop m equals (parts[3] + state)
            // * 381; all four parts were computed from the m and state before the loop.
            for (int rr = 0; rr < 4; rr++) {
                m = (parts[rr] + state) * 381;
            }
            if (Integer.rotateRight(state, this.seed & 31) > state) {
                m = m ^ (this.seed ^ state) ^ Integer.rotateLeft(h, state & 31) + (state - h);
            }
            int cur = this.seed;
            int t = (m + cur) * 839;
            m ^= Integer.highestOneBit(cur) ^ m;
            h = t - (state + state - (state - this.seed));

            buckets[((Integer.rotateLeft(m, 15) - h ^ state) & 0x7fffffff) % z] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same step-count rule as longSequence. x and m carry between steps, and bit counts
     * down from steps - 1 to 0.
     */
    public List<Long> longSequenceD(int seedX) {
        int x = this.seed ^ seedX;
        int h = Integer.reverseBytes(x) ^ 0x0627F261;
        int m = 103281249;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, seedX));

        for (int i = 0; i < steps; i++) {
            int bit = steps - 1 - i;

            for (int rr = 0; rr < 3; rr++) {
                h += h - h;
            }
            int t = x + m;
            m -= (Integer.highestOneBit(this.seed) ^ t) - (h + bit) * 645;
            x = (t & 0x2ee ^ (bit | t)) - (m + m);
            for (int rr = 0; rr < 3; rr++) {
                int cur = this.seed;
                m = (m ^ cur ^ h + h) - (x * x - (cur + h));
            }

            out.add((long) (Integer.rotateLeft(m, 3) - h ^ x) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 chars like splitChunks, but tests bit 2 (value 4) of the mixer
     * result and returns an array; null or empty input gives a zero-length array.
     */
    public String[] splitToArray(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F351;
        int m = 103281489;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int cs = c & 31;
            m += h >>> cs;
            int ms = m & 31;
            int t = state + (Integer.rotateRight(m, ms) - Integer.rotateLeft(m, state & 31));
            int u = t + ((h + t) * 403 - (m >>> (h & 31)));
            state = u + (Integer.rotateLeft(u, cs) + (h - m));
            h -= Integer.rotateRight(m, cs) + (state << (this.seed & 31));
            // Three rounds. lowestOneBit(m) ^ state differs from state unless m is 0, because
            // lowestOneBit of a non-zero int is a single set bit, so the else branch runs only
            // when m is 0.
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(m) ^ state) != state) {
                    h ^= ((this.seed | m) ^ m & 0x2ac) - (m + state) * 847;
                } else {
                    state -= state + state;
                }
            }
            int cur = this.seed;
            // Precedence makes the selector 3 & (m + seed), which is one of 0..3.
            switch (3 & m + cur) {
                case 0:
                    m -= (Integer.reverse(m) ^ h) - (Integer.reverse(c) ^ h);
                    break;
                case 1:
                    h ^= Integer.reverseBytes(h);
                    break;
                case 2:
                    state += cur ^ m;
                    break;
                default:
                    h = Integer.rotateRight(m, ms);
            }

            sb.append(c);
            if (((Integer.rotateLeft(m, 18) + h ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets under keys 0..13 in ascending TreeMap order, walking the input from last to first
     * and storing the masked values v ^ h.
     */
    public Map<Integer, List<Integer>> groupByHash14(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F563;
        int m = 103282019;

        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];

            // The additive operators and the parenthesised shift bind before ^, so state becomes
            // state ^ m ^ ((h - m) - (m << (m & 31))).
            state = state ^ m ^ h - m - (m << (m & 31));
            int t = h - ((state + m) * 495 ^ m * state);
            m = m - (Integer.reverse(this.seed) ^ t ^ ((m | state) ^ m & 0xa9)) - (t + t) * 809;
            h = t ^ (m + t) * 709 - Integer.rotateRight(state, m & 31);

            int key = ((Integer.rotateLeft(m, 19) ^ state ^ h) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Returns one mixed int per input for the first 32 values. h, m and state carry forward, so
     * out[i] depends on values[0..i] and seed.
     */
    public int[] mixIntArray(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F56F;
        int m = 103282031;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = h - x;
            int cur = this.seed;
            h = t ^ m - cur;
            m ^= cur + h ^ h >> (m & 31);
            for (int rr = 0; rr < 3; rr++) {
                // This is a signed comparison of the rotated state with h, repeated three times
                // while state or h changes each round.
                if (Integer.rotateLeft(state, this.seed & 31) < h) {
                    state -= m - state ^ ((this.seed | state) ^ state & 0x29f);
                } else {
                    h -= Integer.rotateLeft(h, m & 31) + (Integer.lowestOneBit(m) ^ state);
                }
            }

            // state - state is 0, so this sets state to state * (1 + seed) with wrapping.
            state += this.seed * state - (state - state);
            out[i] = Integer.rotateLeft(m, 13) - h ^ state;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows, and at most 16 columns of each row, into one packed long, row by
     * row. Null rows are skipped and rows may differ in length; a null grid returns the seed-only
     * value.
     */
    public long hashMatrix(int[][] grid) {
        int rN = (grid == null ? 0 : Math.min(grid.length, 16));

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F395;
        int m = 103281557;

        for (int r = 0; r < rN; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }

            int cN = (row.length < 16 ? row.length : 16);
            for (int c = 0; c < cN; c++) {
                int v = grid[r][c];
                h += m * state + (state + state);
                int t = m - (Integer.reverseBytes(m) ^ m) ^ (v ^ state ^ state - v);
                for (int rr = 0; rr < 2; rr++) {
                    t = (this.seed | state) ^ state & 0xad;
                }
                // This comparison is signed, so any negative state ^ h goes to the else branch.
                if ((state ^ h) > 1) {
                    h = (h >>> (t & 31)) - (h + t);
                } else {
                    state += (h | state) ^ h & 0x254;
                }
                m = t - ((t + t) * 167 + (h >>> (state & 31)));
            }
        }
        return (long) (Integer.rotateLeft(m, 13) - h ^ state) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor of 1 to 128 and divided by |h| +
     * 1, where h comes from the mixer. A zero stays zero, NaN stays NaN and infinities stay
     * infinite. Only the low 32 bits of each double's bit pattern steer the mix.
     */
    public double[] scaleDoubles(double[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x0627F218;
        int m = 103281176;

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE bit pattern, and for 1.0 and
            // 2.0 those bits are all zero, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = state - (Integer.lowestOneBit(state) ^ m);
            int u;
            if (m - h == h) {
                t = (m + h) * 345 - (t ^ Integer.bitCount(t));
                u = h - ((h << (h & 31)) - (m << (m & 31)));
            } else {
                u = h + Integer.rotateLeft(h, bits & 31);
            }
            state = t ^ (Integer.lowestOneBit(m) ^ m) - (u + u) * 637;
            for (int rr = 0; rr < 3; rr++) {
                m += (m + u) * 461 - ((u | state) ^ u & 0x377);
            }
            h = m - m + (state - this.seed);

            // The factor is (((rotateLeft(m, 9) + h) ^ state) & 0x7f) + 1.0, so 1 to 128. Casting
            // h to double before Math.abs keeps Integer.MIN_VALUE positive, and the divisor is at
            // least 1, so it is never zero.
            out[i] = values[i] * (((Integer.rotateLeft(m, 9) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int per input for up to 32 values. h and state carry between elements,
     * while m is rebuilt at each step.
     */
    public int[] mixIntArrayB(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x0627F393;
        int m = 103281555;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = m - (h + h);
            for (int rr = 1; rr > 0; rr--) {
                int left = rr - 1;
                if ((state ^ left) != t) {
                    t -= Integer.rotateRight(h, x & 31);
                } else {
                    h -= h >>> (left & 31);
                }
            }
            int u = state - h * h;
            h = h + h ^ ((x | t) ^ t & 0x120);
            // t ^ (highestOneBit(seed) ^ t) cancels t, so m is highestOneBit(seed): 0 for a zero
            // seed, otherwise seed's top set bit.
            m = t ^ (Integer.highestOneBit(this.seed) ^ t);
            if ((Integer.reverse(h) ^ h) > 3) {
                int w = h - Integer.rotateRight(u, m & 31);
                h = w + ((w + w) * 347 + (Integer.reverseBytes(u) ^ u));
            } else {
                u -= this.seed * m;
            }
            state = u + (h + u);

            out[i] = Integer.rotateLeft(m, 3) + h ^ state;
        }
        return out;
    }

    /**
     * Uses the same step-count rule as longSequence. m and h carry between steps, while x is reset
     * from seed and h at each step.
     */
    public List<Long> longSequenceE(int seedX) {
        int x = this.seed ^ seedX;
        int h = Integer.bitCount(x) ^ 0x0627F31B;
        int m = 103281435;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, seedX));

        for (int i = 0; i < steps; i++) {

            int t = m + ((x ^ m) + (Integer.highestOneBit(this.seed) ^ m));
            int u = Integer.lowestOneBit(this.seed) ^ h;
            x = this.seed ^ u;
            for (int rr = 4; rr > 0; rr--) {
                // For rr from 4 down to 1, u << rr equals u only when u is 0, because multiplying
                // a non-zero int by 2 to 16 always changes it modulo 2^32. A non-zero u is
                // therefore cleared on the first round, and the remaining rounds rotate t into x.
                if (u << (rr & 31) == u) {
                    x ^= Integer.rotateLeft(t, x & 31);
                } else {
                    u ^= u;
                }
            }
            m = t - (Integer.bitCount(this.seed) ^ x);
            h = u + x;

            out.add((long) (Integer.rotateLeft(m, 29) ^ x ^ h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. a and b enter only through a ^ b ^ seed, so swapping them,
     * or XORing both with the same mask, gives the same result.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ this.seed;
        int h = (Integer.bitCount(x)
                ^ 0x0627F56A);
        int m = 103282026;
        Integer.reverse(x);

        for (int rr = 0; rr < 2; rr++) {
            h = this.seed * x;
        }
        for (int r = 2; r > 0; r--) {
            int left = r - 1;
            // Two rounds, with left = 1 and then 0; each signed-compares x rotated by h's low five
            // bits with x itself.
            if (Integer.rotateLeft(x, h & 31) > x) {
                m ^= (this.seed + h) * 369;
            } else {
                x += (m | left) ^ m & 0x1b5;
            }
        }

        int t = x ^ (Integer.highestOneBit(this.seed) ^ m);
        int u = m - (this.seed + t ^ h * h);

        return t ^ Integer.rotateLeft(u, 14) ^ u - h;
    }

    /**
     * Returns one mixed int per input for up to 32 values, with h and m carried from each element
     * to the next.
     */
    public int[] mixIntsC(int[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F482;
        int m = 103281794;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int cur = this.seed;
            int t = m + h;
            if (t != (state * state ^ h - cur ^ t * 879)) {
                h ^= (h >> (x & 31)) + Integer.rotateLeft(h, cur & 31);
            } else {
                m = h & 0x1b2 ^ (h | m);
            }
            int shift = h & 31;
            state = m - h ^ Integer.rotateLeft(h, shift);
            int u = m ^ h >> (x & 31);
            // Subtraction binds before &, so the selector is (u - x) & 3, one of 0..3.
            switch (u - x & 3) {
                case 0:
                    state -= h * u;
                    break;
                case 1:
                    u += Integer.rotateLeft(state, shift) + (u >> (u & 31));
                    break;
                case 2:
                    h = h * state - ((x | u) ^ u & 0x28e);
                    break;
                case 3:
                    h = Integer.rotateRight(h, this.seed & 31) ^ (h ^ state);
                    break;
                default:
                    u = u + h ^ (state + state) * 65;
            }
            m = u ^ Integer.rotateRight(h, u & 31) + (h - h);

            out[i] = Integer.rotateLeft(m, 28) ^ state ^ h;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose key equals target, or -1; as in the
     * other find methods, target also seeds x.
     */
    public int findMatchB(int[] values, int target) {
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;

        int x = this.seed ^ target;
        int h = Integer.reverse(x) ^ 0x0627F472;
        int m = 103281778;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // highestOneBit(x) ^ m differs from m unless x is 0, so the first branch runs whenever
            // x is non-zero.
            if ((Integer.highestOneBit(x) ^ m) != m) {
                Integer.rotateLeft(m, h & 31);
                m = x * h ^ ((this.seed | h) ^ h & 0xda);
            } else {
                x += x ^ h;
            }
            x += m - h;
            int t = h ^ Integer.rotateRight(x, v & 31);
            for (int rr = 3; rr > 0; rr--) {
                int left = rr - 1;
                // x * x wraps before it is compared with m.
                if (x * x != m) {
                    int cur = this.seed;
                    m = ((t | cur) ^ t & 0x3d4) - cur * x;
                } else {
                    t += ((x | left) ^ x & 0x380) + (Integer.reverse(this.seed) ^ t);
                }
            }
            h = t ^ m ^ this.seed * t;

            int key = Integer.rotateLeft(m, 15) ^ x ^ h;
            if (key == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one printable char in 32..95 for each of the first 64 input chars, read backwards,
     * with its own update rules; a null string gives "".
     */
    public String mixStringB(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F54C;
        int m = 103281996;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            for (int rr = 2; rr > 0; rr--) {
                int left = rr - 1;
                // m >>> left is an unsigned shift by 1 and then 0, but the comparison with h is
                // signed.
                if (m >>> (left & 31) < h) {
                    m = Integer.rotateLeft(h, c & 31);
                } else {
                    int t = state + m;
                    h -= t - t * 165;
                }
            }

            int u;
            if ((Integer.reverse(state) ^ m) < h) {
                u = m + (h + c);
                h += this.seed ^ h;
            } else {
                u = (Integer.reverseBytes(h) ^ state) - m * m;
            }
            int w = u ^ (state ^ u) + (h - h);
            int cur = this.seed;
            state ^= w - cur;
            m = w + (w ^ c);
            h = (cur + h) * 277 - (h + state) ^ (c + m) * 509;

            sb.append((char) (((Integer.rotateLeft(m, 31) - h ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses 13 buckets and reads the first 64 chars from last to first. Each position adds 1 to 4,
     * so for a string of length n ≤ 64 the bucket totals sum to between n and 4n.
     */
    public int[] histogram13(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        int z = 13;
        int[] buckets = new int[z];

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F563;
        int m = 103282019;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t = m - ((h + c) * 509 + (h + h));
            h += Integer.rotateLeft(state, t & 31);
            int cur = this.seed;
            state -= (t + cur) * 379;
            int u = (state + state) * 423;
            // & binds tighter than ^ inside the parentheses. The low two bits pick case 0, case 1,
            // or default for 2 and 3.
            switch (((state | h) ^ state & 0x2d8) & 3) {
                case 0:
                    u ^= u - u - (state - u);
                    break;
                case 1:
                    // c widens to int before reverseBytes, so its low byte moves to the top; 'A'
                    // (0x41) becomes 0x41000000.
                    state ^= Integer.reverseBytes(c) ^ state ^ ((cur | state) ^ state & 0xfc);
                    break;
                default:
                    state += u + u;
            }
            int now = this.seed;
            int w = (u + now) * 471 - (h ^ state);
            m = w ^ ((now | state) ^ state & 0x4c) - (w - h);

            buckets[((Integer.rotateLeft(m, 31) ^ state ^ h) & 0x7fffffff) % z] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Chunks the reversed first 64 chars like splitToArray, closing a chunk when bit 1 (value 2)
     * of the mixer result is clear, and returns an array.
     */
    public String[] splitToArrayB(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x0627F53E;
        int m = 103281982;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int t = h ^ (Integer.lowestOneBit(c) ^ state ^ m + c);
            m = (m + m) * 977 ^ state - m;
            int u = t ^ ((t | m) ^ t & 0x386);
            // state - state is 0, so this is state ^= state >>> (c & 31). When c's low five bits
            // are 0, as for ' ' (32) or '@' (64), state becomes 0.
            state ^= state - state ^ state >>> (c & 31);
            int w;
            if ((state + c) * 711 <= m) {
                m ^= state * u;
                w = m - state;
            } else {
                w = (m + state) * 859 + Integer.rotateRight(m, state & 31);
            }
            h = u + w ^ state * c;

            sb.append(c);
            if (((Integer.rotateLeft(m, 1) ^ state ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, from last to first, into a packed long; t is recomputed from state and
     * m at each step.
     */
    public long hashLongsC(long[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x0627F432;
        int m = 103281714;

        for (int i = 0; i < n; i++) {
            long x = values[(n - 1) - i];
            int hx = (int) (x ^ (x >>> 32));

            int t = m - m + (state ^ m);
            switch (t * t & 3) {
                case 0:
                    h = t * m - (this.seed + t);
                    break;
                case 1:
                    m -= (t + t) * 73 - ((h | m) ^ h & 0x1ed);
                    break;
                case 2:
                    t += this.seed * t;
                    break;
                default:
                    t -= this.seed * t;
            }

            // h << (t & 31) drops bits shifted past the top; when t & 31 is 0, state is simply h +
            // t.
            state = (h << (t & 31)) + t;
            m = (m ^ (state ^ h) - Integer.rotateLeft(m, m & 31)) - ((hx + state) * 531 + (this.seed + state));
        }

        return (long) (Integer.rotateLeft(m, 8) ^ state ^ h) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Shares the contract of xorBytes: one output byte for each of the first 32 input bytes, keyed
     * by pad ^ seed, with its own mixing.
     */
    public byte[] xorBytesB(byte[] bytes, int pad) {
        int n = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[n];

        int k = pad ^ this.seed;
        int h = Integer.reverseBytes(k) ^ 0x0627F499;
        int m = 103281817;

        for (int i = 0; i < n; i++) {
            byte x = bytes[i];

            int t = h + ((Integer.lowestOneBit(h) ^ h) - (h >> (k & 31)));
            int u = m - this.seed;
            for (int rr = 0; rr < 3; rr++) {
                // Three rounds compare reverse(m) ^ t with rr; in the first branch the unsigned
                // shift of t uses m's low five bits.
                if ((Integer.reverse(m) ^ t) == rr) {
                    t >>>= m & 31;
                } else {
                    u += Integer.rotateRight(m, this.seed & 31) - Integer.rotateRight(t, rr & 31);
                }
            }
            for (int rr = 0; rr < 2; rr++) {
                m ^= (u ^ m) + Integer.rotateRight(t, m & 31);
            }

            h = t ^ (t >>> (t & 31) ^ u * u);
            k = u + (u - this.seed);

            out[i] = (byte) (Integer.rotateLeft(m, 7) + h ^ k);
        }
        return out;
    }

    /**
     * Chunks the first 64 chars in reverse order, closing a chunk only when bits 1 and 2 of the
     * mixer result are both clear (& 6 == 0); the trailing chunk is always emitted.
     */
    public List<String> splitTokensB(String s) {
        int n = ((s == null ? "" : s).length() < 64 ? (s == null ? "" : s).length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x0627F4EF;
        int m = 103281903;

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            for (int rr = 0; rr < 3; rr++) {
                if ((h + m) * 299 < 31) {
                    h = (this.seed | state) ^ state & 0x24b;
                } else {
                    state -= this.seed + h ^ (state + state) * 983;
                }
            }

            int t = h - m;
            int u = (state ^ state - state + (m >> (c & 31))) + (this.seed ^ m ^ t);
            state = u + h + u * c;
            // m * c wraps, and c widens to its code unit.
            m ^= m * c + t;

            sb.append(c);
            if (((Integer.rotateLeft(m, 23) ^ state ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs in array order. h and state carry across elements, and the result packs
     * h, state and m.
     */
    public long hashLongsD(long[] values) {
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x0627F332;
        int m = 103281458;

        for (int i = 0; i < n; i++) {
            long x = values[i];
            int hx = (int) (x ^ (x >>> 32));

            int t = state * h ^ 0x5843f5c4;
            int u = h + ((hx | t) ^ t & 0x22 ^ h + hx);
            // u | u is u, so this subtracts u ^ (u & 0x33d), which is u with the bits of 0x33d
            // cleared; h therefore becomes u & 0x33d, a non-negative value no larger than 0x33d.
            h = u - ((u | u) ^ u & 0x33d);
            int w = t + ((h << (h & 31)) - Integer.rotateLeft(t, 18));
            state = w - (w + w) * 717;
        }

        return (long) (Integer.rotateLeft(m, 3) + h ^ state) << 32 ^ m & 0xffffffffL;
    }

}
