/*
 * Derives deterministic values from strings, int and long arrays, byte arrays, small matrices and
 * string maps. Each method runs an integer mixing loop that starts from the public seed field and
 * a constant of its own, and arithmetic wraps silently on overflow. Text and array walkers read at
 * most 64 characters, 32 elements or 16 rows of 16, and treat null input as empty. Split methods
 * cut text where a mixed value has chosen low bits clear, sort and group methods order or bucket
 * derived keys, and map methods append a hex suffix to each key. No method writes a field, so
 * calls need no order and results depend only on the arguments and seed, plus Scrambler2.mixRounds
 * in hashInt.
 */
package app.hash22;

import app.hash81.Scrambler2;
import java.util.ArrayList;
import java.util.List;

public final class MixHasher5 {
    /**
     * Assigned once, to 445805015, by the no-argument constructor.
     */
    public final long baseKey;
    /**
     * Public and mutable: every method reads it to build its starting state, and most read it
     * again inside their loops, so assigning a new value changes every later result.
     */
    public int seed = 529140;

    public MixHasher5() {
        baseKey = 445805015L;
    }

    /**
     * Cuts the first 64 characters of text, in order, into consecutive pieces. Joining the
     * returned pieces gives back that prefix exactly, and no piece is empty. Null or empty text
     * yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int h1 = seed;
        int mix = 445805662;
        int h2 = 0x1A92745E ^ Integer.reverse(h1);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // From the second character on, h1 arrives here as zero because of the inner loop
            // below: bitCount(0) is 0 and the rotation is by 0, so h1 + (h2 - h2) leaves it at
            // zero.
            h1 += (Integer.bitCount(h1) ^ h2) - Integer.rotateRight(h2, h1 & 31);

            // The character c reaches the mixing state only in case 3. The other branches advance
            // h2 and mix the same way whatever the character is.
            switch ((h2 + mix) & 3) {
                case 0:
                    h2 ^= Integer.bitCount(mix) ^ h2 ^ (h1 + mix) * 77;
                    break;
                case 1:
                    mix ^= Integer.reverse(h1) ^ mix ^ (Integer.highestOneBit(mix) ^ h2);
                    break;
                case 2:
                    mix -= Integer.rotateLeft(h2, seed & 31) - (Integer.reverseBytes(h2) ^ h2);
                    break;
                case 3:
                    mix += (h2 ^ c) + (h1 - mix);
                    break;
                default:
                    h2 |= h1;
                    h2 ^= h1 & 0xD8;
                    break;
            }

            // Precedence: mix ^= h2 * h2 - ((mix | mix) ^ (mix & 27)), and mix | mix is just mix.
            mix ^= h2 * h2 - ((mix | mix) ^ mix & 27);

            int cr = h2 - (seed + mix);

            // Subtracting h1 from itself zeroes it on the first pass, so h1 is 0 when the loop
            // ends. The rotation on the next line is then 0, and h2 becomes cr.
            for (int j = 0; j < 2; j++) {
                h1 -= h1;
            }

            h2 = cr ^ Integer.rotateLeft(h1, h1 & 31);

            cur.append(c);

            // Parsed as (rotateLeft(mix, 2) - h2) ^ h1, with h1 zero at this point.
            int r = Integer.rotateLeft(mix, 2) - h2 ^ h1;
            // The character just appended closes the piece when the low three bits of r are all
            // zero; cur then starts fresh.
            if ((r & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes characters after the last boundary. For empty text cur is empty, so nothing is
        // added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one character per input character for the first 64 characters, mapped from the last of
     * them to the first. The output length is min(length, 64), and every output character lies
     * between 32 and 95.
     */
    public String scrambleText(String text) {
        int acc = seed;
        Integer.bitCount(acc);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        int b = 445805141;

        for (int i = 0; i < n; i++) {
            // i counts up while the index counts down. With n = 3, positions 2, 1 and 0 are read,
            // so output position 0 comes from the last input character.
            acc ^= text.charAt(n - 1 - i);

            int s = (b + acc) * 207 ^ (Integer.lowestOneBit(b) ^ acc);

            // The shift binds before ^, so acc is shifted right by seed & 31 before the xors. That
            // shift is 20 for the default seed 529140.
            b = b ^ Integer.reverse(seed) ^ acc >> (seed & 31);

            for (int t = 4; t-- > 0;) {
                s = s + ((Integer.reverseBytes(b) ^ s) - acc * seed) - seed;
            }

            for (int k = 4; k-- > 0; ) {
                // For k = 3, 2, 1 and 0, either s is replaced by acc ^ b or acc absorbs seed ^ s.
                // The branch taken can change between passes because the else branch changes acc.
                if ((b - k) <= acc) {
                    s = acc ^ b;
                } else {
                    acc ^= seed ^ s;
                }
            }

            acc -= seed * acc;

            // b ^ b is zero. The low six bits of the mixed value are offset by 32, giving codes 32
            // to 95, the printable span from space to underscore.
            char out = (char) (((s + (b ^ b) ^ (Integer.rotateLeft(b, 17) ^ acc)) & 0x3F) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Replaces each of the first 32 elements with a derived key and returns those keys sorted. The
     * input array is not written, the result holds keys rather than the original values, and null
     * gives an empty array.
     */
    public int[] sortIntsMixed(int[] a, boolean descending) {
        int seed1 = this.seed;
        int mix = 445805927;
        int seed2 = 0x1A927567 ^ Integer.bitCount(seed1);

        if (a == null) a = new int[0];
        int n = Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int t = mix ^ (Integer.highestOneBit(mix) ^ seed2);

            for (int j = 2; j-- > 0; ) {
                // Precedence: seed1 -= (seed2 + seed2) ^ ((seed1 | x) ^ (seed1 & 0x1AB)). The next
                // line mixes in the field seed, not seed1.
                seed1 -= seed2 + seed2 ^ ((seed1 | x) ^ seed1 & 0x1AB);
                seed2 ^= seed2 - seed + (seed2 >> (seed2 & 31));
            }

            mix = seed2 + seed ^ (Integer.reverse(x) ^ t) ^ t;
            seed2 = mix + x + Integer.rotateLeft(seed1, mix & 31);

            // The do-while body runs exactly four times, for k = 4, 3, 2 and 1.
            int k = 4;
            do {
                if (mix + seed2 <= 1) {
                    seed2 ^= (mix >> (seed2 & 31)) + (seed2 + x);
                } else {
                    mix -= seed1 * seed2;
                }
            } while (--k > 0);

            b[i] = Integer.rotateLeft(mix, 21) ^ seed1 ^ seed2;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // bi tracks the smallest key from i onward, or the largest when descending. The
            // comparison is strict, so among equal keys the earliest stays chosen. For [5, 1, 3]
            // ascending, pass 0 gives [1, 5, 3] and pass 1 gives [1, 3, 5].
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? (b[j] > b[bi]) : (b[j] < b[bi]);
                if (swap) bi = j;
            }
            // The swap also runs when bi equals i, which leaves the array as it is.
            int tmp = b[i];
            b[i] = b[bi];
            b[bi] = tmp;
        }
        return b;
    }

    /**
     * Splits the first 64 characters taken in reverse, so each piece holds reversed text; for
     * "abc" the characters are visited as c, b, a. Joining the pieces gives the reversed prefix,
     * and a piece ends where key has bits 1 and 2 clear.
     */
    public List<String> splitHashedWords(String text) {
        int state1 = seed;
        int state2 = 0x1A92742B ^ Integer.bitCount(state1);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int t = (state2 + seed) * 747;

            // z is rebuilt for each character. All four entries fold into state2 in order, with a
            // multiply by 413 after each addition.
            int[] z = new int[]{
                state1 >> (t & 31),
                Integer.highestOneBit(seed) ^ state1,
                state2 ^ c,
                state2 - t
            };

            for (int j = 0; j < z.length; j++) {
                state2 = (state2 + z[j]) * 413;
            }

            int k2 = 4;
            do {
                // The do-while body runs four times, for k2 = 4 down to 1.
                if ((seed + state1) * 331 != 18) {
                    state2 += Integer.highestOneBit(state1) ^ state1;
                } else {
                    t -= state2 >> (k2 & 31);
                }
            } while (--k2 > 0);

            int x = Integer.rotateRight(t, c & 31) ^ t;
            // x ^ x is zero, so state1 keeps the value seed for the whole loop. The per-character
            // variation is carried by t and x instead.
            state1 ^= x ^ x;

            cur.append(c);

            int key = Integer.rotateLeft(x, 18) ^ state1 ^ state2;
            if ((key & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in forward order and returns the pieces as an array.
     * Boundaries fall where chk has its low three bits zero, and the joined pieces give back the
     * prefix.
     */
    public String[] splitToArray(String text) {
        int state1 = seed;
        int mix = 445805022;
        int state2 = 0x1A9271DE ^ Integer.bitCount(state1);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            // state1 - state1 cancels, leaving t = state1 ^ state2. Likewise state2 - state2 is
            // zero on the next line.
            int t = state1 - state1 + (state1 ^ state2);
            state2 += (state2 ^ t) + (state2 - state2);

            int[] z = new int[]{
                t << (state2 & 31),
                state2 ^ t,
                t ^ mix,
                state2 + c
            };

            // Each pass overwrites state2 without reading its previous value. After the loop,
            // state2 is (t >>> (seed & 31)) - (mix - z[3]), where z[3] is the old state2 plus c;
            // that is where the character enters.
            for (int j = 0; j < z.length; j++) {
                state2 = (t >>> (seed & 31)) - (mix - z[j]);
            }

            // + and - bind before ^, so this computes (mix + ((mix + state2) * 551 - state2 * t))
            // ^ (t - state2).
            mix = mix + ((mix + state2) * 551 - state2 * t) ^ t - state2;
            state1 = t - (((state2 | t) ^ state2 & 0x281) + ((seed | mix) ^ mix & 0xD4));

            w.append(c);

            int chk = Integer.rotateLeft(mix, 16) + state2 ^ state1;
            if ((chk & 7) == 0) {
                parts.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) parts.add(w.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters of text, last to first, starting from customSeed ^ seed. For
     * null or empty text the loop does nothing, so the result depends only on customSeed and seed.
     */
    public int hashWithSeed(String text, int customSeed) {
        int h1 = customSeed ^ seed;
        int h2 = 0x1A92751E ^ Integer.bitCount(h1);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int a = 445805854 - h1 + (h2 - h1);
            int b = a * h1;
            int t;
            // The branch tests whether the wrapped product a * h1 is at least 31. Only the first
            // branch lets the character choose a shift amount, c & 31.
            if (b >= 31) {
                int sh = c & 31;
                t = h1 + ((h1 >>> sh) - Integer.rotateLeft(a, sh));
                a ^= (Integer.lowestOneBit(a) ^ a) - (a << (a & 31));
            } else {
                t = h1 - (b + ((a | h1) ^ a & 0x260));
            }
            // Parsed as t ^ ((0x1A92751E ^ a) + (445805854 + t)), because + binds before ^.
            h1 = t ^ (0x1A92751E ^ a) + (445805854 + t);

            h2 = a - (h1 ^ a);
        }

        return Integer.rotateLeft(445805854, 28) ^ h1 ^ h2;
    }

    /**
     * Derives a key for each of the first 32 values and returns the keys selection-sorted,
     * ascending or descending. The input is not written.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int s1 = seed;
        int mix = 445805441;
        int s2 = 0x1A927381 ^ Integer.reverseBytes(s1);
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];

            s1 = (s1 + x) * 513 + (s1 << (mix & 31));

            for (int j = 0; j < 2; j++) {
                // bitCount(mix) ^ mix equals mix only when bitCount(mix) is zero, which means mix
                // is 0. Otherwise the else branch updates s2.
                if ((Integer.bitCount(mix) ^ mix) == mix) {
                    mix += (mix + x) * 699;
                } else {
                    s2 -= (s2 + s2) * 693;
                }
            }

            int t = s2 ^ (s1 + s1) * 687 - (mix - seed);

            // mix ^ mix is zero, so mix stays put. Each pass sets t to 3 * mix - s1 (wrapping),
            // replacing the t computed above.
            for (int k = 0; k < 2; k++) {
                mix += mix ^ mix;
                t = mix - s1 + (mix + mix);
            }

            // The element value enters through s1 above and through the rotation amount x & 31
            // here.
            s2 = t - Integer.rotateRight(t, x & 31);

            int key = Integer.rotateLeft(mix, 26) - s2 ^ s1;
            out[i] = key;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Counts into 7 buckets. Each of the first 64 characters picks a bucket from key mod 7 and
     * adds 1 to 4, so the buckets sum to between n and 4n. Empty text gives seven zeros.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int mix = 445805968;
        int k = 0x1A927590 ^ Integer.reverseBytes(s);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int t = s + (s ^ seed) + (k ^ c);
            s = t ^ c * t;
            // Precedence: mix + ((s | seed) ^ (s & 0x25)).
            int u = mix + ((s | seed) ^ s & 0x25);
            k -= (u | u) ^ u & 0x2DF;
            mix = u + Integer.rotateLeft(k, u & 31);

            int key = Integer.rotateLeft(mix, 17) ^ s ^ k;
            // Clearing the sign bit keeps the remainder in 0 to 6; a negative key would otherwise
            // give a negative index.
            int mod = (key & 0x7FFFFFFF) % 7;
            // (k & 3) + 1 is 1, 2, 3 or 4.
            buckets[mod] += (k & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. count is also
     * xored into the start state, so a run for 5 values is not a prefix of a run for 6.
     */
    public List<Long> longSequence(int count) {
        int st = seed ^ count;
        int mix = 445805829;
        int x = Integer.reverse(st) ^ 0x1A927505;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and feeds both a shift and the v computation, tying
            // each value to its distance from the end.
            int back = n - 1 - i;
            int t = x - (st >> (back & 31));
            int u = mix ^ (t * seed ^ (mix ^ t));

            if (Integer.rotateLeft(st, seed & 31) == 8) {
                t += Integer.bitCount(u) ^ t ^ st - u;
            } else {
                u ^= (seed | t) ^ t & 0x9B;
            }

            int v = u - (t - back + (back + u) * 303);
            x = t - ((v >> (t & 31)) + Integer.rotateLeft(st, seed & 31));
            mix = (v ^ Integer.bitCount(st)) + (st ^ x);

            // The int is widened and shifted into the high 32 bits, which drops its sign
            // extension. mix & 0xFFFFFFFFL fills the low 32 bits unsigned; & binds before ^, so
            // the halves do not overlap.
            long par = (long) (Integer.rotateLeft(mix, 21) - x ^ st) << 32 ^ mix & 0xFFFFFFFFL;

            out.add(par);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, last to first, folding each into an int before mixing it into st and
     * chk.
     */
    public long hashLongs(long[] values) {
        int st = this.seed;
        int chk = 0x1A9272CB ^ Integer.bitCount(st);

        if (values == null) values = new long[0];
        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the two halves together: v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));

            // The do-while runs for k = 3, 2 and 1.
            int k = 3;
            do {
                if (((st | k) ^ st & 0x14) != chk) {
                    st -= 445805259 - seed ^ ((chk | 0x1A9272CB) ^ chk & 0xB9);
                } else {
                    st ^= chk * chk - ((st | chk) ^ st & 0xF1);
                }
            } while (--k > 0);

            int y = chk - (st * chk - (Integer.reverseBytes(x) ^ st));
            int z = y + (y >>> (y & 31));
            for (int j = 0; j < 3; j++) {
                z ^= 445805259 - st;
            }
            chk = z - (((x | 0x1A9272CB) ^ 0x203) - ((st | z) ^ st & 0x70));
        }

        // The high 32 bits carry (rotateLeft(445805259, 7) + chk) ^ st. The low 32 bits are the
        // masked constant 445805259 on every call.
        return (long) (Integer.rotateLeft(445805259, 7) + chk ^ st) << 32 ^ 445805259 & 0xFFFFFFFFL;
    }

    /**
     * Keeps ten counters, one per derived bucket 0 to 9. Each of the first 64 characters adds 1 to
     * 4 from s2's low two bits, so totals lie between n and 4n.
     */
    public int[] digitCounts(String text) {
        int s1 = seed;
        int mix = 445805278;
        int s2 = 0x1A9272DE ^ Integer.reverse(s1);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int sh = s1 & 31;
            int t = mix - (Integer.rotateLeft(mix, sh) - Integer.rotateRight(mix, sh));
            // t ^ t is zero, so u = t + t * s1.
            int u = t - ((t ^ t) - t * s1);
            mix = u ^ (u + s2 ^ s2 + s1);

            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(seed) ^ s1) >= mix) {
                    mix += (s1 | c) ^ s1 & 0xB1;
                } else {
                    s2 -= s1 + s1;
                }
            }

            s1 ^= c + s1 - (s2 + s1) * 733;

            // Clearing the sign bit before % 10 keeps the bucket index in 0 to 9.
            int bucket = ((Integer.rotateLeft(mix, 19) ^ s1 ^ s2) & 0x7FFFFFFF) % 10;
            counts[bucket] += (s2 & 3) + 1;
        }

        return counts;
    }

    /**
     * Groups the first 32 values into buckets 0 to 9. LinkedHashMap keys follow the order in which
     * buckets are first hit, and buckets never hit are absent. Each value is stored as v ^ chk,
     * using chk at that moment, not as the input.
     */
    public java.util.Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int st = seed;
        int mix = 445805768;
        int chk = 0x1A9274C8 ^ Integer.reverse(st);

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        java.util.Map<Integer, List<Integer>> m
                = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int[] z = new int[]{
                mix * st,
                mix >>> (v & 31),
                (chk | chk) ^ chk & 0x3A7,
                seed * chk
            };

            for (int k = 0; k < z.length; k++) {
                // Precedence: st -= (mix << (st & 31)) ^ (z[k] + chk).
                st -= mix << (st & 31) ^ z[k] + chk;
            }

            int t = mix ^ st ^ ((chk | mix) ^ chk & 0x2FB);
            st += chk + st + (Integer.reverse(v) ^ st);
            int u = t + ((Integer.bitCount(t) ^ chk) - (t + t));

            // Runs for k = 3, 2, 1 and 0.
            for (int k = 4; k-- > 0;) {
                if (Integer.rotateLeft(st, k & 31) < 28) {
                    st += Integer.lowestOneBit(st) ^ chk;
                } else {
                    chk += st * u;
                }
            }

            mix = u - (st >>> (chk & 31));
            chk += ((st | chk) ^ st & 0xB8) - (st - seed);

            int bucket = ((Integer.rotateLeft(mix, 20) + chk ^ st) & 0x7FFFFFFF) % 10;

            // Get-then-put creates a bucket's list on first use; later values in the same bucket
            // append to that list.
            List<Integer> g = m.get(bucket);
            if (g == null) {
                g = new ArrayList<>();
                m.put(bucket, g);
            }

            int key = v ^ chk;
            g.add(key);
        }

        return m;
    }

    /**
     * Hashes the first 64 characters forward from customSeed ^ seed. A character enters only as
     * the rotation amount of z's second entry; z feeds t, and t later becomes a.
     */
    public int mixString(String text, int customSeed) {
        int a = customSeed ^ seed;
        int mix = 445805881;
        int b = 0x1A927539 ^ Integer.bitCount(a);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int t = a ^ (Integer.bitCount(b) ^ b ^ mix - a);
            int p = mix * t;
            b = b - (Integer.rotateLeft(mix, t & 31) + p) ^ p;

            int[] z = new int[]{
                (seed | b) ^ b & 0x273,
                Integer.rotateRight(b, c & 31)
            };

            for (int j = 0; j < z.length; j++) {
                t ^= b - seed - (Integer.lowestOneBit(z[j]) ^ t);
            }

            int r = 2;
            // Two rounds, each xoring mix with b + mix and then folding t * t into b.
            do {
                mix ^= b + mix;
                b ^= t * t;
            } while (--r > 0);

            a = t - Integer.rotateLeft(t, b & 31);
        }

        // Parsed as (rotateLeft(mix, 24) + b) ^ a.
        return Integer.rotateLeft(mix, 24) + b ^ a;
    }

    /**
     * Hashes the first 64 characters, last to first, from customSeed ^ seed. The low two bits of h
     * * mix choose one of four updates per character.
     */
    public int foldString(String text, int customSeed) {
        int h = customSeed ^ seed;
        int mix = 445805846;
        int a = 0x1A927516 ^ Integer.reverse(h);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            switch ((h * mix) & 3) {
                case 0:
                    mix ^= (mix >> (h & 31)) + (a - h);
                    break;
                case 1:
                    mix += a ^ mix;
                    break;
                case 2:
                    mix ^= Integer.lowestOneBit(mix);
                    break;
                case 3:
                    // The character enters the state here and through the rotation amount below.
                    h += (a + c) * 989 - Integer.rotateLeft(a, h & 31);
                    break;
                default:
                    mix += h - mix;
                    break;
            }

            // This body runs exactly once, as k goes from 1 to 0.
            for (int k = 1; k-- > 0;) {
                h += (a >> (seed & 31)) - (Integer.lowestOneBit(seed) ^ a);
                mix = mix - seed + (seed + h);
            }

            int t = a - (Integer.rotateLeft(a, c & 31) - mix * mix);
            int u = t - (t + seed) * 71;
            // Precedence: u + (((u | mix) ^ (u & 0x13A)) ^ (mix << (u & 31))).
            a = u + ((u | mix) ^ u & 0x13A ^ mix << (u & 31));
            mix ^= seed * a ^ ((a | a) ^ a & 0x1B5);
        }

        return Integer.rotateLeft(mix, 1) + a ^ h;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived key equals target,
     * or -1 if none does. The loop never stops early, so later matches overwrite earlier ones.
     * Each key depends on target, seed and every value up to that index.
     */
    public int indexOfHash(int[] values, int target) {
        int a = seed ^ target;
        int mix = 445805476;
        int b = 0x1A9273A4 ^ Integer.reverse(a);

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            a ^= (seed + mix) * 793;
            int t = b + mix * mix;

            // For k = 2, 1 and 0. The element value enters only when a ^ k is at least t.
            for (int k = 3; k-- > 0;) {
                if ((a ^ k) >= t) {
                    t ^= mix + x;
                } else {
                    t -= ((a | t) ^ a & 0xB9) + (seed ^ mix);
                }
            }

            int u = mix - a ^ ((t | a) ^ t & 0x2B2);
            // The rotation form is used unless (a + a) * 831 equals a. Since 1661 is odd, that
            // happens only when a is 0.
            mix = u + ((a + a) * 831 != a
                    ? Integer.rotateLeft(a, t & 31) ^ (Integer.highestOneBit(seed) ^ u)
                    : seed + a + t);

            b = t ^ (Integer.bitCount(seed) ^ mix) - (t - t);

            int key = Integer.rotateLeft(mix, 29) ^ a ^ b;
            if (key == target) found = i;
        }

        return found;
    }

    /**
     * Counts the first 32 keys under trimmed key plus a hex tag from 0 to 1f taken from the
     * running state. The tag depends on position and earlier keys, so equal keys may land apart
     * and different keys may merge. Null keys count as empty, and output order follows first
     * insertion.
     */
    public java.util.Map<String, Integer> countOccurrences(String[] keys) {
        int a1 = seed;
        int mix = 445805413;
        int a2 = 0x1A927365 ^ Integer.reverse(a1);

        if (keys == null) keys = new String[0];
        int n = Math.min(keys.length, 32);

        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i] == null ? "" : keys[i];
            // hashCode is the only way a key's content reaches the mixing state.
            int kh = k.hashCode();

            a2 = a2 ^ (Integer.lowestOneBit(kh) ^ a1) ^ (Integer.lowestOneBit(a1) ^ a1)
                    ^ ((mix | mix) ^ mix & 0x28D ^ (Integer.reverse(mix) ^ mix));

            int t = mix - (mix + seed + ((a1 | seed) ^ a1 & 0x2B6));
            mix = t + (((seed | t) ^ t & 0x37D) + a2 * t);

            int[] z = new int[]{
                a1 ^ kh,
                a1 >> (kh & 31),
                Integer.rotateLeft(a2, mix & 31)
            };

            for (int j = 0; j < z.length; j++) {
                a2 = a2 - a1 + (mix >> (z[j] & 31));
            }

            // Masked to five bits, so the tag is one or two hex digits: 5 gives "5", 27 gives
            // "1b".
            String sig = Integer.toHexString((Integer.rotateLeft(mix, 2) + a2 ^ a1) & 0x1F);

            String safeKey = k.trim() + sig;

            Integer prev = out.get(safeKey);
            // The first sighting stores 1, and each repeat of the same combined key adds one.
            out.put(safeKey, (prev == null ? 0 : prev) + 1);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order. A piece closes where r has bits 0 and 2
     * clear.
     */
    public String[] splitAtHash(String input) {
        int s1 = seed;
        int mix = 445805704;
        int s2 = 0x1A927488 ^ Integer.reverseBytes(s1);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            // mix + (mix + mix) * 119 is mix times 239, wrapping.
            mix += (mix + mix) * 119;
            s1 ^= s2 + mix + (mix << (seed & 31));

            for (int j = 0; j < 4; j++) {
                if (((s1 | mix) ^ s1 & 0x3CC) != mix) {
                    mix = (s1 ^ s2) + ((s1 | s2) ^ s1 & 0x26B);
                } else {
                    s2 -= s2 ^ mix ^ s1 + mix;
                }
            }

            // Precedence: ((s2 | s1) ^ (s2 & 0x1F8)) >= s2.
            if (((s2 | s1) ^ s2 & 0x1F8) >= s2) {
                int t = mix - (s2 - s1 ^ s2 - c);
                // t ^ t is zero, so mix becomes t.
                mix = t + (t ^ t);
            } else {
                s1 ^= s2 + s1;
            }

            s2 -= Integer.rotateLeft(mix, c & 31) - (Integer.lowestOneBit(s2) ^ mix);

            cur.append(c);

            int r = Integer.rotateLeft(mix, 29) + s2 ^ s1;
            if ((r & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to 16 rows of up to 16 ints, each row read right to left, into a long. The high
     * half is (rotateLeft(mix, 9) + s2) ^ s1 and the low half is mix. A null matrix or null rows
     * contribute no steps.
     */
    public long gcdMixLong(int[][] matrix) {
        int s1 = seed;
        int mix = 445805702;
        int s2 = 0x1A927486 ^ Integer.bitCount(s1);

        if (matrix == null) matrix = new int[0][0];
        int r = Math.min(matrix.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) row = new int[0];
            // Rows longer than 16 are cut to their first 16 entries, which are then read from
            // index c - 1 down to 0.
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                int x = matrix[i][c - 1 - j];

                // Only case 3 reads x, so an entry affects the result only if it is visited while
                // (s2 - seed) & 3 is 3.
                switch ((s2 - seed) & 3) {
                    case 0:
                        mix = Integer.rotateLeft(s1, seed & 31);
                        break;
                    case 1:
                        mix += s1 - seed + (s1 + mix) * 27;
                        break;
                    case 2:
                        s1 += Integer.rotateRight(mix, seed & 31);
                        break;
                    case 3:
                        s1 = (s1 ^ mix) - (s1 & 0x3E1 ^ (x | s1));
                        break;
                    default:
                        s1 ^= mix - seed;
                        break;
                }

                int t = s1 ^ (s1 ^ s2 ^ (s2 + mix) * 437);
                int u = t - Integer.rotateRight(t, seed & 31);
                s1 = (u & 0x6D ^ (u | s2)) + s2 * mix;
            }
        }

        long par = (long) (Integer.rotateLeft(mix, 9) + s2 ^ s1) << 32 ^ mix & 0xFFFFFFFFL;

        return par;
    }

    /**
     * Derives keys for the first 32 values and returns them insertion-sorted. Strict comparisons
     * keep equal keys in input order.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s1 = seed;
        int mix = 445805647;
        int s2 = 0x1A92744F ^ Integer.reverse(s1);

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (mix ^ x) - ((s1 | s2) ^ s1 & 0x19D);

            int[] z = new int[]{
                s2 ^ t, s1 * s1, t >>> (t & 31)
            };

            for (int j = 0; j < z.length; j++) {
                s1 ^= z[j] * s1 ^ t >>> (s1 & 31);
            }

            // s1 - (s1 - t) is t, so s1 becomes t.
            s1 -= s1 - t;
            mix = t ^ s1 * t + (s1 + s1) * 45;

            int key = Integer.rotateLeft(mix, 11) - s2 ^ s1;
            out[i] = key;
        }

        // Each pass lifts out[i] and shifts larger keys (smaller when descending) one place right
        // until its slot opens. For [3, 1, 2] ascending, i = 1 gives [1, 3, 2] and i = 2 gives [1,
        // 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Copies all entries, uncapped, in input iteration order, renaming each key to salt + key +
     * hex suffix. String.valueOf turns a null key or value into "null". The suffix comes from
     * running state, so it depends on entry position, and a colliding new key keeps the later
     * value. Null input gives an empty map.
     */
    public java.util.Map<String, String> rekeyMap(java.util.Map<String, String> input, String salt) {
        int s1 = seed;
        int s2 = 0x1A927593 ^ Integer.bitCount(s1);

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h0 = k0.hashCode();

            int d = s2 * s1;

            // Four rounds that either reset s1 from s2 and d, or add seed to d and multiply by
            // 625.
            for (int i = 0; i < 4; i++) {
                if ((Integer.reverseBytes(s2) ^ d) < s1) {
                    s1 = Integer.rotateRight(s2, s2 & 31) - (d + s2);
                } else {
                    d = (d + seed) * 625;
                }
            }

            int t = d + ((h0 + s1) * 949 ^ d + d);
            int u = s2 - (s1 + s2) * 331;
            int v = u + (s1 + u ^ ((s1 | u) ^ s1 & 0x35D));
            s2 = v + ((seed + s1) * 149 ^ ((t | v) ^ t & 0x3DC));

            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 characters;
            // -1 gives ffffffff.
            String newK = salt + k0 + Integer.toHexString(Integer.rotateLeft(t, 12) - s2 ^ s1);
            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse into a list of reversed pieces. A piece
     * closes where chk has bits 0 and 2 clear.
     */
    public List<String> chunkString(String input) {
        int s1 = seed;
        int mix = 445805390;
        int s2 = 0x1A92734E ^ Integer.bitCount(s1);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            s1 -= (mix + seed) * 499;
            // mix ^ (mix ^ s2) equals s2, so t starts as s2.
            int t = mix ^ (mix ^ s2);

            int[] z = new int[]{
                s2 + t,
                seed ^ s1,
                t * s1,
                s2 ^ s1
            };

            // Each pass overwrites s2, so only the last entry, s2 ^ s1 from before the loop,
            // shapes the final s2.
            for (int j = 0; j < z.length; j++) {
                s2 = ((seed | t) ^ t & 0x22B) + Integer.rotateRight(s1, z[j] & 31);
            }

            switch ((t + t) & 3) {
                case 0:
                    // Precedence: s1 -= (s2 - s2) ^ (s1 * s2), which is s1 -= s1 * s2.
                    s1 -= s2 - s2 ^ s1 * s2;
                    break;
                case 1:
                    s1 -= Integer.rotateRight(t, seed & 31);
                    break;
                case 2:
                    t -= (Integer.bitCount(t) ^ s1) - (t + c) * 581;
                    break;
                default:
                    s2 ^= (Integer.reverse(s1) ^ s2) - (seed + s1);
                    break;
            }

            int u = s2 + (((t | s2) ^ t & 0x1FE) + s2 * c);
            s2 = u + (s1 ^ u);
            mix = t + (((s2 | t) ^ s2 & 0xF0) + (s1 + s2) * 879);

            cur.append(c);

            int chk = (Integer.rotateLeft(mix, 18) ^ s1 ^ s2) & 5;
            if (chk == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Gives one output byte per input byte for the first 32 bytes, keeping the low eight bits of a
     * mixed int. key ^ seed starts the state, so the same bytes under another key come out
     * different.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int k = key ^ seed;
        int mix = 445805348;
        int h = 0x1A927324 ^ Integer.reverseBytes(k);

        if (in == null) in = new byte[0];
        int n = Math.min(in.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // in[i] is sign-extended before reversal: byte 0x80 is -128 (0xFFFFFF80), and
            // reversing it gives 0x01FFFFFF.
            k ^= (mix + h) * 267 + (Integer.reverse(in[i]) ^ h);

            for (int j = 3; j-- > 0;) {
                // (seed ^ h) != h holds whenever seed is nonzero, so with the default seed the
                // first branch runs on all three passes.
                if ((seed ^ h) != h) {
                    // Precedence: h += (h + k) ^ (k * k).
                    h += h + k ^ k * k;
                } else {
                    mix = Integer.rotateLeft(mix, k & 31);
                }
            }

            int t = h - (mix + seed) * 13;
            h = t ^ (t >> (seed & 31) ^ ((k | k) ^ k & 0x24));

            int outByte = Integer.rotateLeft(mix, 12) - h ^ k;
            // The cast keeps the low eight bits, so 0x1FF becomes (byte) -1.
            out[i] = (byte) outByte;
        }

        return out;
    }

    /**
     * Pure function of a, b and seed. s is symmetric in a and b, but a also enters x2, x4 and x5
     * directly, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int s = b ^ a ^ seed;
        int k = Integer.bitCount(s) ^ 0x1A927362;
        Integer.rotateLeft(k, 2);
        Integer.highestOneBit(a);
        Integer.rotateLeft(445805410, k & 31);

        // The four additions come to k + 4 * s * 445805410, wrapping.
        for (int i = 0; i < 4; i++) {
            k += s * 445805410;
        }

        int x1 = s ^ (s << (k & 31)) + (Integer.reverseBytes(k) ^ s);
        // x1 cancels out: x1 - (x1 - k - (k - a)) is 2 * k - a (mod 2^32).
        int x2 = x1 - (x1 - k - (k - a));
        // Precedence: 0x1A927362 ^ ((reverseBytes(k) ^ x2) + x2).
        int x3 = 0x1A927362 ^ (Integer.reverseBytes(k) ^ x2) + x2;
        int x4 = x2 + (k + a);
        int x5 = (k << (x4 & 31)) - (Integer.highestOneBit(a) ^ x4);

        int res = Integer.rotateLeft(x3, 17) - x5 ^ x4;

        return res;
    }

    public int mixInt(int input) {
        int h = seed ^ input;
        int mix = 445805651;
        int k = Integer.bitCount(h) ^ 0x1A927453;

        // mode depends only on seed, so calls with the same seed always take the same branch. For
        // 529140, highestOneBit is 0x80000, whose low bits are zero, so mode is 0x53 & 3 = 3 and h
        // becomes 850 + 2 * k.
        int mode = (Integer.highestOneBit(seed) ^ 0x1A927453) & 3;

        switch (mode) {
            case 0:
                k ^= 0x1A927453 ^ input;
                break;
            case 1:
                // The constants cancel, leaving mix = k.
                mix = 445805651 - (445805651 - k);
                break;
            case 2:
                h -= k >> (seed & 31);
                break;
            case 3:
                h = 850 + (k + k);
                break;
            default:
                h -= k >> (seed & 31) ^ Integer.rotateLeft(h, input & 31);
                break;
        }

        int a = mix + (((mix | input) ^ mix & 0x206) + ((h | mix) ^ h & 0x35A));
        int b = h ^ (h >> (input & 31) ^ (h ^ a));
        int c = b - ((input | k) ^ k & 0xC6 ^ (b + b) * 287);
        int d = k + ((c ^ a) - (a ^ k));

        // Four do-while rounds, each reshaping either a or c depending on the comparison.
        int r = 4;
        do {
            if (((c | d) ^ c & 0x27B) <= a) {
                a -= a + seed - (seed + a) * 705;
            } else {
                c += Integer.rotateRight(d, c & 31) - (c >>> (d & 31));
            }
        } while (--r > 0);

        return Integer.rotateLeft(a, 16) ^ c ^ d;
    }

    /**
     * out[i] is the xor of the 64-bit hashes of elements 0 through i. out[0] is the first hash
     * alone, and out[i - 1] ^ out[i] recovers element i's hash. Output length is min(length, 32).
     */
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int mix = 445805471;
        int b = 0x1A92739F ^ Integer.bitCount(a);

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        long acc = 0L;
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t1 = mix + (mix + seed);
            int sh = t1 & 31;
            int t2 = b + (a - seed + (b << sh));

            int[] z = new int[]{
                (t1 + t2) * 369,
                Integer.rotateRight(a, sh),
                a - t1,
                a ^ Integer.highestOneBit(v)
            };

            for (int j = 0; j < z.length; j++) {
                // Precedence: t1 = (t1 - z[j]) ^ (t1 - a).
                t1 = t1 - z[j] ^ t1 - a;
            }

            b = t2 - a * t1;

            switch ((Integer.highestOneBit(seed) ^ b) & 3) {
                case 0:
                    a += Integer.reverse(v) ^ a;
                    break;
                case 1:
                    a = b + v;
                    break;
                case 2:
                    t1 = (t1 ^ Integer.reverse(b)) + (t1 - v);
                    break;
                default:
                    a = a & 0x34B ^ (seed | a);
                    break;
            }

            mix = t1 ^ Integer.rotateLeft(t1, a & 31) - ((t1 | a) ^ t1 & 0x309);
            a += (mix << (mix & 31)) - ((mix | b) ^ mix & 0x285);

            // High half is rotateLeft(mix, 4) ^ a ^ b; the low half is mix read unsigned.
            long hv = (long) (Integer.rotateLeft(mix, 4) ^ a ^ b) << 32 ^ mix & 0xFFFFFFFFL;
            acc ^= hv;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse. A piece closes where sig's low three bits
     * are zero.
     */
    public String[] splitByChecksum(String input) {
        int m1 = seed;
        int mix = 445805427;
        int m2 = 0x1A927373 ^ Integer.reverseBytes(m1);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int rot = Integer.rotateRight(mix, m2 & 31);
            mix += m1 - seed ^ rot;
            int t = mix * c ^ m2 * m2;
            m1 = t - (m2 + t + (Integer.highestOneBit(m2) ^ mix));
            m2 = (m2 + seed) * 133 + m1 * c;
            int sh = m1 & 31;

            // m1 is rotated right by its own low five bits before its low two bits are taken;
            // values 2 and 3 share the default update.
            switch (Integer.rotateRight(m1, sh) & 3) {
                case 0:
                    mix += mix >>> (seed & 31);
                    break;
                case 1:
                    m2 ^= m1 + m2 + Integer.rotateRight(mix, sh);
                    break;
                default:
                    m2 += (Integer.highestOneBit(m2) ^ mix) + m1 * m2;
                    break;
            }

            cur.append(c);

            int sig = (Integer.rotateLeft(mix, 28) + m2 ^ m1) & 7;
            if (sig == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index among the first 32 whose derived key equals target, or -1. The scan
     * never stops early, and the key depends on target and every value so far.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int r1 = seed ^ target;
        int r2 = Integer.bitCount(r1) ^ 0x1A927488;

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t;
            // With the default seed the shift is 20, so bits 20 and 21 of r2 choose the case, and
            // 2 and 3 share the default.
            switch ((r2 >> (seed & 31)) & 3) {
                case 0:
                    t = r2 + (seed * r2 - (r1 ^ r1));
                    break;
                case 1:
                    t = r2 ^ r2 << (r1 & 31);
                    break;
                default:
                    t = Integer.lowestOneBit(r2) ^ 0x1A927488 ^ ((0x1A927488 | r1) ^ 0x88);
                    break;
            }

            int b = 3;
            do {
                // Runs for b = 3, 2 and 1, with b scaling r1 in the comparison.
                if (r1 * b > t) {
                    r1 = -1070888896 + r1 * t;
                } else {
                    t += (t + t) * 545 + (Integer.lowestOneBit(seed) ^ 0x1A927488);
                }
            } while (--b > 0);

            int u = t ^ (t * t ^ 445805704 + v);
            int w = u - (445805704 + u) * 425;
            r2 = (w ^ ((r1 | v) ^ r1 & 0x253) + (w + r1) * 875) + (v ^ r1);

            int key = Integer.rotateLeft(445805704, 10) ^ r1 ^ r2;
            if (key == target) found = i;
        }

        return found;
    }

    /**
     * Starts from Scrambler2.mixRounds(x) on a new Scrambler2 each call, xored with seed. It then
     * applies a fixed sequence of mixes with one branch that depends on the data.
     */
    public int hashInt(int x) {
        int h = new Scrambler2().mixRounds(x) ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1A927285;
        // Precedence: k + ((445805189 >> (seed & 31)) ^ (k ^ h)).
        int t = k + (445805189 >> (seed & 31) ^ (k ^ h));
        int a = h + ((h ^ t) + (t ^ Integer.lowestOneBit(t)));
        int b = seed ^ a;

        if ((Integer.lowestOneBit(b) ^ a) == 6) {
            int u = b - (seed * b - 688998119);
            b = u - u * a;
        } else {
            a -= Integer.rotateRight(a, a & 31) + (b - 445805189);
        }

        return a ^ Integer.rotateLeft(445805189, 27) ^ b;
    }

    /**
     * Copies all entries into a new LinkedHashMap, renaming each key to prefix + key + hex suffix.
     * s and seedL carry over between entries, so the suffix depends on iteration order. Null input
     * gives an empty map.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> input, String prefix) {
        int s = seed;
        Integer.bitCount(s);

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        int seedL = 445805083;

        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int kh = k0.hashCode();

            for (int i = 0; i < 2; i++) {
                s ^= s * s;
            }

            int t = s + (s + seed) * 269 + (seedL >>> (seed & 31));
            int u = Integer.bitCount(t) ^ t;
            s = t - (Integer.reverse(seed) ^ u);

            // The key's hashCode chooses the case and feeds case 3; that is the only way key
            // content steers the state.
            switch (((u | kh) ^ u & 0x32A) & 3) {
                case 0:
                    u ^= Integer.lowestOneBit(u);
                    break;
                case 1: {
                    int tmp = u + u;
                    s -= tmp - tmp * 403;
                    break;
                }
                case 2:
                    s += (s + u) * 727;
                    break;
                case 3:
                    u = seed * seedL + kh * seedL;
                    break;
                default:
                    s += s * seedL + (seedL >> (s & 31));
                    break;
            }

            seedL += (seedL >>> (s & 31)) - (u + seedL);

            // Hex suffix without leading zeros; a later entry with the same new key replaces the
            // earlier one.
            String newK = prefix + k0 + Integer.toHexString(Integer.rotateLeft(seedL, 4) ^ s ^ u);
            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 characters forward from base ^ seed into an int.
     */
    public int hashStringChars(String input, int base) {
        int h = base ^ seed;
        int mix = 445805275;
        int b = 0x1A9272DB ^ Integer.bitCount(h);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            b = b + b ^ h * h;
            int a = h * b ^ b >> (c & 31);

            // Each pass sets h to a with bits 1, 5 and 8 cleared, since (a | a) ^ (a & 0x122) is a
            // & ~0x122. It then adds bitCount(t) ^ a to a; bitCount is 0, 1, 1 for t = 0, 1, 2.
            for (int t = 0; t < 3; t++) {
                h = (a | a) ^ a & 0x122;
                a += (Integer.bitCount(t) ^ a) + (h - h);
            }

            mix = a + b ^ b >> (a & 31);
            // Precedence: h += (c ^ mix) ^ (h << (seed & 31)), a shift of 20 for the default seed.
            h += c ^ mix ^ h << (seed & 31);
        }

        return Integer.rotateLeft(mix, 18) ^ h ^ b;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also xored into the starting state.
     */
    public java.util.List<Long> generateLongs(int count) {
        int st = seed ^ count;
        int key1 = 445805945;
        int key2 = Integer.reverseBytes(st) ^ 0x1A927579;

        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // Four rounds per value folding key2 and st into key1.
            for (int b = 0; b < 4; b++) {
                key1 ^= key2 - st - (key1 + key1);
            }

            key2 = key2 - (key1 << (seed & 31)) - (key1 >> (key1 & 31));
            key1 ^= key1 + st;
            st -= (key2 ^ key2) - Integer.rotateLeft(key2, st & 31);

            long par = (long) (Integer.rotateLeft(key1, 15) + key2 ^ st) << 32 ^ key1 & 0xFFFFFFFFL;
            out.add(par);
        }

        return out;
    }

    /**
     * Returns the gcd of two positive longs built from x and y, xored with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int s = x ^ y ^ seed;
        int k = 0x1A9272B7 ^ Integer.reverseBytes(s);

        int val;

        if (((0x1A9272B7 | s) ^ 0x223) <= 10) {
            val = k ^ (seed ^ 0x1A9272B7) - (k >>> (x & 31));
            s = Integer.rotateRight(val, s & 31) ^ val + s;
        } else {
            val = k ^ (Integer.reverseBytes(k) ^ k) - (seed + 445805239);
        }

        int temp1 = 445805239 * s;
        int temp2 = temp1 ^ (Integer.reverse(temp1) ^ s ^ (temp1 + s) * 409);

        for (int i = 0; i < 3; i++) {
            temp2 ^= val + temp2;
            s = val ^ temp2;
        }

        int t = val ^ (temp2 * temp2 ^ ((s | x) ^ s & 0x3B4));

        // Widening before Math.abs keeps Integer.MIN_VALUE as 2147483648. Adding the masked byte
        // plus 1 makes A and B at least 1, so Euclid's % never divides by zero.
        long A = Math.abs((long) (x)) + (s & 0xFFL) + 1L;
        long B = Math.abs((long) (y)) + (temp2 & 0xFFL) + 1L;

        // Euclid's algorithm
        long p1 = A;
        long p2 = B;
        long tmp;

        // For A = 12, B = 18, the pairs run (12, 18), (18, 12), (12, 6), (6, 0), giving gcd 6.
        while (p2 != 0) {
            tmp = p2;
            p2 = p1 % p2;
            p1 = tmp;
        }
        long gcd = p1;

        int mix = s ^ Integer.rotateLeft(temp2, 12) - t;
        // mix is sign-extended to long, so a negative mix flips all of the gcd's high 32 bits.
        return gcd ^ mix;
    }

    public int mixValue(int input) {
        int s = input ^ seed;
        int k = 0x1A9271EA ^ Integer.reverseBytes(s);
        int t = 0x1A9271EA ^ (k + s) * 19 + k * seed;
        int u = t - (s - t ^ t - k);

        // u depends on input, so different inputs can take different cases.
        int mode = ((u + seed) * 93) & 3;

        switch (mode) {
            case 0: {
                // u - u is zero, so case 0 leaves s as it was.
                s += u - u;
                break;
            }
            case 1: {
                s -= Integer.lowestOneBit(seed) ^ u ^ u >>> (u & 31);
                break;
            }
            case 2: {
                k += (s + u) * 209 ^ (seed + u) * 297;
                break;
            }
            case 3: {
                u = s * s - (u - k);
                break;
            }
            default: {
                k -= Integer.rotateLeft(u, s & 31);
                break;
            }
        }

        int v = u ^ (s + s ^ Integer.rotateRight(s, k & 31));

        return s ^ Integer.rotateLeft(v - (s + v), 25) - k;
    }

    /**
     * Returns min(64, max(0, count)) longs; count is xored into k at the start.
     */
    public java.util.List<Long> buildLongList(int count) {
        int k = seed ^ count;
        int s = 0x1A927518 ^ Integer.reverseBytes(k);

        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int h = s + k;
            s = (seed + h) * 353 + (h + k) * 725;

            for (int r = 4; r-- > 0;) {
                // h - h is zero, and h and k do not change in this loop, so all four passes xor
                // the same value into s. Four xors cancel, leaving s as it was.
                s ^= (h >>> (k & 31)) - (h - h);
            }

            // s - s is zero, so this is k += k * s.
            k -= s - s - k * s;
            int v = h - (k - h - (k << (back & 31))) ^ s + k;

            long par = (long) (Integer.rotateLeft(v, 2) - s ^ k) << 32 ^ v & 0xFFFFFFFFL;

            out.add(par);
        }

        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse. A piece closes where key has bits 0 and 2
     * clear.
     */
    public java.util.List<String> chunkByRotation(String input) {
        int r1 = seed;
        int mix = 445805897;
        int r2 = 0x1A927549 ^ Integer.reverseBytes(r1);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int t = mix - (((r2 | r1) ^ r2 & 0xAF) - (r1 + r2)) + Integer.rotateRight(r2, seed & 31);
            r2 += r2 * t;
            mix = t + (t >>> (r1 & 31));

            // Three rounds feeding mix into r2; r1 is only read here.
            for (int j = 0; j < 3; j++) {
                int u = r2 + (mix + mix) * 355;
                r2 = u + ((r1 | r1) ^ r1 & 0x15D ^ (u + r1) * 277);
            }

            cur.append(c);

            int key = (Integer.rotateLeft(mix, 19) ^ r1 ^ r2) & 5;

            if (key == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * One output byte per input byte for the first 32 bytes, from a state started at key ^ seed.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int k = key ^ seed;
        int mix = 445805527;
        int s = 0x1A9273D7 ^ Integer.reverse(k);

        if (in == null) in = new byte[0];
        int n = Math.min(in.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended wherever it is used as an int, in the ts | b term and the
            // rotation amount b & 31.
            byte b = in[i];
            int ts = (k >>> (s & 31)) + (mix >> (seed & 31));
            k = ((ts | b) ^ ts & 0x23) - (s + ts) ^ (Integer.lowestOneBit(seed) ^ ts);

            for (int r = 0; r < 2; r++) {
                // Two passes, for r = 0 and 1.
                if (((seed | s) ^ s & 0x195) >= r) {
                    s ^= (ts | ts) ^ ts & 0x2E6;
                } else {
                    k -= (s | k) ^ s & 6;
                }
            }

            mix = ts - (ts - k ^ Integer.rotateRight(ts, ts & 31));

            // s ^ (highestOneBit(s) ^ s) is highestOneBit(s). The first pass cuts s to its top set
            // bit, or 0 if s is 0, and the other passes keep it; a negative s becomes
            // Integer.MIN_VALUE.
            for (int t = 0; t < 4; t++) {
                s ^= Integer.highestOneBit(s) ^ s;
            }

            s = mix - s ^ Integer.rotateLeft(mix, b & 31);

            int outB = Integer.rotateLeft(mix, 10) ^ k ^ s;
            out[i] = (byte) outB;
        }

        return out;
    }

    /**
     * Groups the first 32 values, visited last to first, into buckets 0 to 10. The TreeMap returns
     * keys in ascending order, and each value is stored as v ^ key.
     */
    public java.util.Map<Integer, java.util.List<Integer>>
            groupByModEleven(int[] values) {
        int st = seed;
        int mix = 445805867;
        int key = 0x1A92752B ^ Integer.reverseBytes(st);

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        java.util.Map<Integer, java.util.List<Integer>> m
                = new java.util.TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            key ^= seed;
            mix -= (key >> (st & 31)) + (mix ^ v);

            int r = 2;
            do {
                st ^= key ^ mix;
                key = (key + key) * 599 + (key + seed) * 93;
            } while (--r > 0);

            st -= (st << (seed & 31)) - (mix ^ v);

            for (int j = 0; j < 4; j++) {
                int t = mix + ((key | mix) ^ key & 0x67);
                mix = t + (st - t);
            }

            // Clearing the sign bit before % 11 keeps the bucket in 0 to 10.
            int sig = ((Integer.rotateLeft(mix, 7) + key ^ st) & 0x7FFFFFFF) % 11;

            java.util.List<Integer> g = m.get(sig);
            if (g == null) {
                g = new java.util.ArrayList<>();
                m.put(sig, g);
            }

            g.add(v ^ key);
        }

        return m;
    }

    /**
     * Returns the gcd of two positive longs built from x, y and mixed values, xored with a further
     * mix.
     */
    public long gcdMixLong2(int x, int y) {
        int ks = x ^ y ^ seed;
        int ks2 = Integer.reverse(ks) ^ 0x1A927399;
        int tz = 445805465 + (445805465 - ks2 ^ (Integer.reverseBytes(seed) ^ 0x1A927399));

        int g1 = Integer.rotateLeft(ks2, tz & 31);

        // g1 * ks equals ks when, for example, ks is 0 or g1 is 1.
        if ((g1 * ks) != ks) {
            tz += tz + x;
        } else {
            // Rotating by 0 leaves g1 unchanged, so ks becomes g1.
            ks = Integer.rotateRight(g1, 0);
        }

        int mixed = tz ^ g1 ^ ks - g1;
        int g2 = Integer.rotateLeft(g1, g1 & 31);
        int res = mixed ^ Integer.reverse(x) ^ g2;
        int g3 = g1 - (ks + ks);

        for (int i = 0; i < 2; i++) {
            ks += (g3 + g3) * 981;
        }

        // Both operands are at least 1; widening before Math.abs avoids overflow at
        // Integer.MIN_VALUE.
        long A = Math.abs((long) (x)) + (ks & 0xFFL) + 1L;
        long B = Math.abs((long) (y)) + (res & 0xFFL) + 1L;

        // Euclid's algorithm
        long p1 = A;
        long p2 = B;
        long tmp;

        while (p2 != 0) {
            tmp = p2;
            p2 = p1 % p2;
            p1 = tmp;
        }
        long gcdVal = p1;

        return gcdVal ^ (ks ^ Integer.rotateLeft(res, 21) + g3);
    }

    /**
     * Returns the last index among the first 32 whose derived key equals target, or -1. The key
     * depends on target and on every value up to that point.
     */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        int mix = 445805732;
        int key2 = Integer.bitCount(key) ^ 0x1A9274A4;

        int[] vals = values == null ? new int[0] : values;
        int n = Math.min(vals.length, 32);

        int found = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = vals[idx];
            int a = key2 ^ ((mix | v) ^ mix & 0x26B);
            int b = key ^ (a ^ mix) + seed * mix;
            key2 = a - v + ((mix | b) ^ mix & 0x7A);
            int chk = b ^ b >> (key2 & 31);

            for (int j = 4; j-- > 0;) {
                key2 += Integer.reverse(v) ^ chk;
                mix += Integer.rotateRight(key2, chk & 31) ^ (seed ^ mix);
            }

            key = chk ^ (Integer.reverseBytes(v) ^ mix);

            int key1 = Integer.rotateLeft(mix, 20) + key2 ^ key;
            if (key1 == target) found = idx;
        }

        return found;
    }

    /**
     * Groups the first 32 values, visited last to first, into TreeMap buckets 0 to 7 in ascending
     * key order. Each value is stored as v ^ b.
     */
    public java.util.Map<Integer, java.util.List<Integer>>
            groupByModEight(int[] values) {
        int a = seed;
        int mix = 445805841;
        int b = Integer.bitCount(a) ^ 0x1A927511;

        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);

        java.util.Map<Integer, java.util.List<Integer>> m
                = new java.util.TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // c-- > 0 runs the body for c = 4, 3, 2 and 1.
            int c = 4;
            while (c-- > 0) {
                b += ((b | a) ^ b & 0x2F2) + Integer.rotateRight(mix, seed & 31);
                a = (a + a) * 161
                        + Integer.rotateLeft(b, seed & 31);
            }

            int k1 = b ^ mix >>> (seed & 31);
            int k2 = mix - ((a ^ k1) + (seed ^ mix));
            int k3 = k1 + k2 * a;

            // Two passes add seed twice: k3 + 2 * seed.
            for (int j = 0; j < 2; j++) {
                k3 += seed;
            }

            mix = k2 + (Integer.rotateRight(k2, seed & 31) ^ k2 >>> (seed & 31));
            b = k3 ^ a - mix;

            int bucket = ((Integer.rotateLeft(mix, 20) - b ^ a) & 0x7FFFFFFF) % 8;
            java.util.List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<>();
                m.put(bucket, list);
            }

            list.add(v ^ b);
        }

        return m;
    }

    /**
     * Copies all entries, renaming each key to salt + key + hex suffix. s and key2 carry over
     * between entries.
     */
    public java.util.Map<String, String>
            rekeyHashed(java.util.Map<String, String> input, String salt) {
        int s = seed;
        Integer.bitCount(s);

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        int key2 = 445805281;

        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h0 = k0.hashCode();

            int d = (h0 + s) * 615;

            // For a shift n of 1 to 31, s << n == s only when s is 0, because 2^n - 1 is odd. The
            // first branch therefore runs when d's low five bits are zero or s is zero.
            if (s << (d & 31) == s) {
                int t = s ^ Integer.rotateLeft(s, key2 & 31);
                s = t ^ (t + t) * 235;
            } else {
                key2 -= key2 - seed - (s - d);
            }

            int u = d ^ ((d | key2) ^ d & 0x3CB);
            key2 = key2 + key2 - (s << (u & 31));
            int w = u + ((u ^ key2) + (seed + key2) * 641);

            String newK = salt + k0 + Integer.toHexString(Integer.rotateLeft(key2, 23) + w ^ s);
            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Emits one character per input character, last to first, for up to 64 characters, each in 32
     * to 95.
     */
    public String hashToChars(String input) {
        int k = seed;
        int mix = 445805467;
        int h = 0x1A92739B ^ Integer.bitCount(k);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        StringBuilder os = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            mix ^= (k ^ c) - mix * seed;
            int t = h ^ c ^ ((c | mix) ^ mix & 9 ^ seed * k);
            int u = t - (t * k ^ (t + 1) * 393);

            // Three rounds of u ^= seed * u; k - k is zero.
            for (int j = 0; j < 3; j++) {
                u ^= seed * u + (k - k);
            }

            int v = u ^ k + mix - (Integer.highestOneBit(seed) ^ k);
            k ^= Integer.rotateRight(v, mix & 31) + (v + mix) * 193;
            h = v ^ ((mix | mix) ^ mix & 0x260);

            int code = (Integer.rotateLeft(mix, 19) + h ^ k) & 0x3F;
            os.append((char) (0x20 + code));
        }
        return os.toString();
    }

    /**
     * Splits the first 64 characters in forward order into an array. A piece closes where the
     * mixed value has bits 1 and 2 clear.
     */
    public String[] splitOnSignal(String input) {
        int k = seed;
        int mix = 445805936;
        int h = 0x1A927570 ^ Integer.bitCount(k);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int t = mix - (Integer.highestOneBit(seed) ^ k);
            int rot = Integer.rotateLeft(k, h & 31);
            int u = t ^ Integer.rotateLeft(h, t & 31);
            int v;
            if (u - seed != rot) {
                v = u + (seed ^ rot);
            } else {
                v = u ^ (Integer.lowestOneBit(u) ^ u);
            }

            mix = v + ((Integer.lowestOneBit(h) ^ h) - (h + v) * 217);
            k = rot * c ^ (mix + c) * 275;

            w.append(c);

            boolean boundary = ((Integer.rotateLeft(mix, 27) ^ k ^ h) & 6) == 0;
            if (boundary) {
                out.add(w.toString());
                // toString has already copied the text, so clearing the builder to reuse it leaves
                // the stored piece intact.
                w.setLength(0);
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out.toArray(new String[0]);
    }

    public int tweak(int x) {
        int k = seed ^ x;
        int hash = Integer.bitCount(k) ^ 0x1A92726F;

        int u1 = x ^ 0x1A92726F ^ k >>> (hash & 31) ^ hash;

        // Wrapping makes u1 + u1 >= u1 true for u1 in [0, 2^30) and for u1 below -2^30, and false
        // otherwise. highestOneBit(0) is 0.
        int u2 = 445805167 - (u1 + u1 >= u1
                ? Integer.rotateRight(445805167, 15)
                : 445805167 - u1 - (Integer.highestOneBit(0) ^ u1));

        int imb = u1 - k * k;

        // Arrow cases do not fall through, so exactly one runs.
        switch (((imb | imb) ^ imb & 0x86) & 3) {
            case 0 -> u2 = u2 * seed + (u2 + seed);
            case 1 -> u2 += imb >> (imb & 31);
            // u2 ^ u2 is zero, so imb is unchanged in this case.
            case 2 -> imb += u2 ^ u2;
            default -> imb -= imb >>> (imb & 31);
        }

        int a = k + ((seed ^ k) - (u2 - k));
        int b = (imb + u2) * 509;
        return a ^ Integer.rotateLeft(u2 << (b & 31) ^ (Integer.reverseBytes(u2) ^ u2) ^ u2, 12) + b;
    }

    /**
     * Walks at most 16 rows of 16 ints in row-major order and returns a long: high half
     * (rotateLeft(mix, 21) + key) ^ a, low half mix.
     */
    public long hashMatrixRows(int[][] matrix) {
        int a = seed;
        int mix = 445805812;
        int key = Integer.bitCount(a) ^ 0x1A9274F4;

        if (matrix == null) matrix = new int[0][0];
        int n = Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) row = new int[0];
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int x = matrix[i][j];

                int sh = key & 31;
                // Precedence gives a ^ ((a - a) + rotateRight(a, sh)), which is a ^ rotateRight(a,
                // sh).
                int t = a ^ a - a + Integer.rotateRight(a, sh);
                int u = t - ((t ^ mix) + (Integer.bitCount(mix) ^ key));
                int w = key ^ (key << (x & 31)) + Integer.rotateRight(mix, sh);
                int z = u + (u >> (u & 31));
                // mix ^ mix is zero, so key becomes w.
                key = w ^ (mix ^ mix);
                // z - (z ^ (z & 0x39E)) keeps only z's bits within 0x39E; z = 0xFFFF gives 0x39E.
                a = z - (z & 0x39E ^ z);
                mix += mix * key + (x + key) * 603;
            }
        }

        return (long) (Integer.rotateLeft(mix, 21) + key ^ a) << 32 ^ mix & 0xFFFFFFFFL;
    }

    public int combineTwo(int a, int b) {
        int key = b ^ a ^ seed;
        int key2 = Integer.bitCount(key) ^ 0x1A9272BE;

        // t is key - seed - key2, wrapping.
        int t = key + (0 - (seed + key2));
        int u = 0x1A9272BE ^ (445805246 >> (key2 & 31)) + Integer.rotateLeft(key2, 30);
        Integer.rotateLeft(t, u & 31);
        int t2 = key2 + t;

        for (int i = 0; i < 2; i++) {
            u ^= t2 * 427 + (t >>> (seed & 31));
        }

        int t3 = t + ((a ^ t) - (t - t));

        return Integer.rotateLeft((u + key2) * 275 ^ u, 28) + key2 ^ t3 - ((t3 | t3) ^ t3 & 0x344);
    }

    /**
     * Copies all entries, renaming each key to salt + key + hex suffix. a, key and key2 carry over
     * between entries.
     */
    public java.util.Map<String, String> prefixMapWithSalt(java.util.Map<String, String> input, String salt) {
        int a = seed;
        int key2 = 445805404;
        int key = 0x1A92735C ^ Integer.reverse(a);

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // key2 - key2 is zero, so p5 = key + (a ^ seed).
            int p5 = key + (key2 - key2 ^ (a ^ seed));
            int seedS = key2 + (seed + key2);
            int v2;

            // seedS - seedS is 0, so this branch runs when the key's hashCode is zero or negative.
            if (seedS - seedS >= kh) {
                v2 = seedS + a;
                p5 -= a + kh;
            } else {
                v2 = seedS - (Integer.rotateRight(seedS, a & 31) - (a + seedS));
            }

            key = p5 ^ Integer.rotateRight(v2, a & 31) - (kh + v2);
            key2 = v2 ^ seed * key;

            for (int i = 0; i < 3; i++) {
                a -= a + a ^ ((key2 | a) ^ key2 & 0x174);
                key += key >> (key & 31);
            }

            String newK = salt + k + java.lang.Integer.toHexString(Integer.rotateLeft(key2, 21) + key ^ a);
            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Copies all entries, renaming each key to salt + key + hex suffix. s, k and seedS carry over,
     * so suffixes depend on iteration order.
     */
    public java.util.Map<String, String>
            rekeyWithHash(java.util.Map<String, String> input, String salt) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x1A927580;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        int seedS = 445805952;

        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h0 = key.hashCode();

            int seedL = k + (seedS + k);
            seedS -= seedL * seed - (seed + seedL) * 179;
            int seedK = (Integer.reverseBytes(seedS) ^ seedL) - (seedL ^ h0);
            int t = s - (Integer.bitCount(h0) ^ seedK);

            // The branch compares the wrapped product t * h0 with seedK and decides how k is
            // rebuilt.
            if (t * h0 >= seedK) {
                t = (t ^ seedS) + (t << (t & 31));
                k = ((seed | seedS) ^ seedS & 0x2BD) - Integer.rotateRight(seedK, h0 & 31);
            } else {
                k = seed ^ t ^ seedK;
            }

            s = t - (k + k) * 131;

            String newK = salt + key + java.lang.Integer.toHexString(Integer.rotateLeft(seedS, 17) ^ s ^ k);
            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Renames each key to salt + key + hex suffix. s stays equal to seed throughout; only seedS
     * carries over between entries.
     */
    public java.util.Map<String, String>
            rekeyPlain(java.util.Map<String, String> input, String salt) {
        int s = seed;
        Integer.reverseBytes(s);

        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        int seedS = 445805728;

        for (java.util.Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h0 = key.hashCode();

            int seedK = seedS * h0;
            for (int i = 0; i < 3; i++) {
                // The shift comes from the low five bits of the key's hashCode, and seedS keeps
                // its value for the next entry.
                seedS ^= seedK << (h0 & 31);
                seedK ^= Integer.lowestOneBit(s) ^ seedS;
            }

            String newK = salt + key + java.lang.Integer.toHexString(Integer.rotateLeft(seedS, 2) ^ s ^ seedK);
            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Walks at most 16 rows of 16 ints in row-major order. Each element x enters only the final
     * mix update, so it affects key and a from the next element on, and the result through mix.
     */
    public long hashMatrixCols(int[][] matrix) {
        int a = seed;
        int mix = 445805597;
        int key = Integer.bitCount(a) ^ 0x1A92741D;

        if (matrix == null) matrix = new int[0][0];
        int n = Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) row = new int[0];

            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int x = matrix[i][j];

                int t = mix + (mix - a);
                key ^= Integer.bitCount(a) ^ a ^ (t + key) * 395;
                int u = a - (key + key);

                int r = 2;
                do {
                    // Two passes, for r = 2 and 1.
                    if ((Integer.reverseBytes(seed) ^ t) < r) {
                        key ^= t;
                    } else {
                        t = seed * u;
                    }
                } while (--r > 0);

                a = u - (seed ^ key ^ ((t | key) ^ t & 0x3D8));
                // key - key is zero, so mix = t - (x + key).
                mix = t - (x + key + (key - key));
            }
        }

        // High half is (rotateLeft(mix, 27) - key) ^ a; the low half is mix read unsigned.
        long par = (long) (Integer.rotateLeft(mix, 27) - key ^ a) << 32 ^ mix & 0xFFFFFFFFL;

        return par;
    }
}
