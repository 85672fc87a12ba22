/*
 * Mixes ints, longs, doubles, bytes, strings, string maps and a 2D int array into scrambled ints
 * and longs, character histograms, hashed buckets, sorted hash lists, re-keyed maps and printable
 * strings. Each method starts its own local words from the public seed field and fixed constants,
 * then threads those words through its input one element at a time. No method writes a field, so
 * calls are independent and need no order. Strings are read up to 64 characters, arrays up to 32
 * elements and the matrix up to 16 by 16, and null inputs count as empty. Most long results pack
 * two mixed 32-bit words into one long, and finalizeHash also calls scramble on a new HashMixer15
 * before its own rounds.
 */
package app.hash35;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer15;

public final class HashMixer {
    /**
     * Every method below reads this value as the start of its local state and none assigns it;
     * because it is public and non-final, outside code can change it and so change every later
     * result.
     */
    public int seed = 713860;
    public final long baseKey;

    public HashMixer() {
        baseKey = 214843071L;
    }

    // Scrambles a single value with the seed
    public int scramble(int value) {
        // The seed-XORed value drives the reversed and side words, and value itself comes back
        // only in the final rotation term, so the result depends on both.
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 214844014;
        int side = reversed ^ 0xcce426e;
        int state = mixed ^ (mixed ^ 0xcce426e);
        for (int i = 0; i < 4; i++) {
            // The shift count is masked to 0..31, the same masking Java applies to int shifts;
            // with the default seed 713860 the count is 713860 & 31 = 4.
            acc ^= (state << (seed & 31)) - (Integer.reverseBytes(state) ^ acc);
        }
        int rounds = 2;
        do {
            // The test uses the wrapped sum, not the sign: state 1 gives 2 <= 1, false; state -1
            // gives -2 <= -1, true; state 0x60000000 doubles past Integer.MAX_VALUE to a negative
            // number, so it is also true.
            if (state + state <= state) {
                state += (Integer.reverse(seed) ^ acc) + (state + acc);
            } else {
                side += (side | state) ^ side & 0x2da ^ (acc + state) * 803;
            }
        } while (--rounds > 0);
        // Multiplication and addition bind tighter than ^, so the result is the XOR of (state +
        // side) * 245, side, and state XORed with the rotated word.
        return (state + side) * 245 ^ side ^ (state ^ Integer.rotateLeft(acc - (value + acc), 25));
    }

    // Folds a value through one of four seed-dependent branches
    public int fold(int value) {
        int state = seed ^ value;
        int aux = Integer.reverseBytes(state) ^ 0xcce3fd0;
        // The constant's low two bits are zero, so mode is the set-bit count of value modulo 4;
        // value 7 has three set bits and takes the default branch, and value 0 takes case 0.
        int mode = (Integer.bitCount(value) ^ 0xcce3fd0) & 3;
        switch (mode) {
            case 0: aux += Integer.reverseBytes(seed) ^ aux; break;
            case 1: aux ^= aux * 214843344; break;
            case 2: state = state + aux ^ aux + aux; break;
            default: aux ^= (seed + state) * 543; break;
        }
        // << is evaluated before ^, so the left term is state shifted by aux's low five bits and
        // the right term is the value-dependent product.
        int temp = state << (aux & 31) ^ (214843344 + value) * 427;
        int key = seed;
        int res = temp + (state * key - (temp - temp));
        int tail = res ^ aux - (temp ^ key);
        // Addition binds tighter than ^, so the return is (rotated res plus (tail ^ key)) XORed
        // with tail.
        return Integer.rotateLeft(res, 22) + (tail ^ key) ^ tail;
    }

    // Weighted histogram of hashed characters (first 64, read in reverse) over 15 buckets
    public int[] charHistogram(String s) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 214843748;
        int mix = bits ^ 0xcce4164;
        // A null string is treated as empty and yields 15 zero buckets.
        String safe = s == null ? "" : s;
        // Only the first 64 characters count; for a 100-character string n is 64 and the loop
        // reads indices 63 down to 0.
        int n = Math.min(64, safe.length());
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            key ^= ((mix | key) ^ mix & 0x270) + (acc + mix) * 121;
            mix -= acc - mix - (key >>> (acc & 31));
            if (acc - mix >= mix) {
                mix += ((mix | key) ^ mix & 0x1c2) - (mix ^ ch);
            } else {
                acc -= (Integer.reverseBytes(mix) ^ mix) + (key + mix);
            }
            acc -= acc - ch;
            // Clearing the sign bit with 0x7fffffff makes the % 15 below yield 0..14 rather than a
            // negative index.
            int idx = (Integer.rotateLeft(acc, 28) ^ key ^ mix) & 0x7fffffff;
            // Each character adds a weight of 1 to 4 taken from mix's low two bits, so for n
            // characters the bucket totals sum to between n and 4n.
            out[idx % 15] += (mix & 3) + 1;
        }
        return out;
    }

    // Mixes two ints with the seed
    public int combine(int a, int b) {
        int mixed = b ^ a ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0xcce4059;
        int acc = mixed + (mixed + state) * 747;
        // The loop starts at 1 and stops at 0, so its body runs exactly once, with next equal to
        // 0.
        for (int round = 1; round > 0; round--) {
            int next = round - 1;
            int m = Integer.lowestOneBit(214843481) ^ 0xcce4059;
            // Only a's low five bits choose the rotation; for example, a = 37 rotates by 5.
            state = Integer.rotateLeft(state, a & 31) ^ m;
            acc ^= (0xcce4059 | next) ^ 0x19;
        }
        int res = a * state - ((state | state) ^ state & 0x211) ^ 0xcce4059 ^ (Integer.reverseBytes(acc) ^ state);
        int tail = acc ^ res + acc;
        int shift = res & 31;
        // The arithmetic shift followed by & 3 picks one of four branches, and each branch updates
        // a different word before the final rotate-and-XOR.
        int selector = state >> shift & 3;
        switch (selector) {
            case 0: state ^= res * state; break;
            case 1: tail = (tail | res) ^ res & 0x69; break;
            case 2: tail += seed + tail - Integer.rotateRight(tail, shift); break;
            default: res += tail * res ^ ((res | state) ^ res & 0x133); break;
        }
        return Integer.rotateLeft(res, 17) + state ^ tail;
    }

    // Counts trimmed keys, each tagged with a hashed hex suffix
    public Map<String,Integer> countOccurrences(String[] keys) {
        int r0 = seed;
        int reversed = Integer.reverse(r0);
        int r1 = 214843404;
        int r2 = reversed ^ 0xcce400c;
        // At most the first 32 keys are read; a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // Null keys hash as 0 here and appear in the signature as the empty string; h comes
            // from the untrimmed key, while the signature uses the trimmed one.
            int h = k == null ? 0 : k.hashCode();
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(seed) ^ r1) != r2) {
                    r1 ^= (Integer.bitCount(r2) ^ r1) + (seed + r2);
                } else {
                    r1 = Integer.rotateLeft(r0, j & 31) + (r1 - seed);
                }
            }
            int t = r2 - ((r0 | r2) ^ r0 & 0x80);
            int shift = h & 31;
            for (int j = 0; j < 4; j++) {
                r1 = Integer.lowestOneBit(seed) ^ r0;
            }
            // r0 carries over from key to key, so a key's hex suffix depends on the keys before it
            // as well as on the key itself.
            r0 = r0 - ((h + r1) * 639 + Integer.rotateRight(t, shift)) + t;
            r2 = r0 >> (seed & 31);
            String sig = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(r1, 20) - r2 ^ r0) & 31);
            // A repeated signature raises its count, and LinkedHashMap keeps signatures in order
            // of first appearance.
            Integer prev = out.get(sig);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(sig, count);
        }
        return out;
    }

    // Pairwise mix via alternating ops
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        Integer.bitCount(mixed);
        int aux = mixed - (mixed - mixed);
        int t0 = 214843414;
        // The first term shifts the constant right by a's low five bits; the second depends on the
        // bit-reversed a and on seed's lowest set bit.
        int t1 = (214843414 >> (a & 31)) - (Integer.reverse(a) ^ 0xcce4016 ^ (Integer.lowestOneBit(seed) ^ 0xcce4016));
        for (int i = 0; i < 2; i++) {
            int step = (t0 + a) * 879 - (aux ^ t1);
            t0 = step ^ (step - step ^ step + step);
        }
        int t2 = t1 - Integer.rotateLeft(aux, t0 & 31);
        int u = t0 + ((t2 >> (t2 & 31)) + t0 * aux);
        // Only the low two bits survive the & 3, picking one of four updates to u, aux or t2.
        int selector = (Integer.highestOneBit(seed) ^ u) & 3;
        switch (selector) {
            case 0: u ^= (t2 + t2) * 97 ^ u + u; break;
            case 1: aux ^= ((a | t2) ^ t2 & 0x3be) - (u + t2); break;
            case 2: t2 += (seed | t2) ^ t2 & 0x39a; break;
            default: u -= aux * t2; break;
        }
        // Rotation and subtraction bind tighter than ^, so the result is (rotated u minus t2) XOR
        // aux.
        return Integer.rotateLeft(u, 5) - t2 ^ aux;
    }

    // Scales each value by a hashed factor
    public double[] scaleDoubles(double[] values) {
        int p = seed;
        int reversed = Integer.reverse(p);
        int r = 214843526;
        int q = reversed ^ 0xcce4086;
        // Up to 32 values are scaled; a null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern, so 1.0 and 2.0,
            // whose low halves are both zero, feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                p -= r - p;
            }
            p += Integer.rotateRight(r, q & 31) - (r + q);
            for (int j = 0; j < 4; j++) {
                if (((q | r) ^ q & 0x2aa) == r) {
                    p ^= p - q - (r >>> (p & 31));
                } else {
                    q ^= p >> (seed & 31);
                }
            }
            // r and q persist across elements, so an element's scale also depends on the values
            // before it.
            int u = r ^ (Integer.reverse(bits) ^ r) + (bits + q) * 951;
            r = u ^ ((p | q) ^ p & 0x3cd) - (u - u);
            // Masking with 127 and adding 1.0 keeps the factor between 1 and 128.
            double scale = ((Integer.rotateLeft(r, 11) + q ^ p) & 127) + 1.0;
            // Casting q to double before Math.abs keeps Integer.MIN_VALUE positive, and the +1.0
            // keeps the divisor at least 1, so it is never zero.
            out[i] = values[i] * scale / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // Hashes each value, then selection-sorts the results
    public int[] sortInts(int[] values, boolean descending) {
        int sig = seed;
        int reversed = Integer.reverse(sig);
        int mark = 214843144;
        int idx = reversed ^ 0xcce3f08;
        // Up to 32 values; the output holds hashed words rather than the inputs, so the sort below
        // orders hash values.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int md = mark ^ (seed + mark) * 107 + (sig ^ Integer.highestOneBit(sig));
            int step = (md + idx) * 797 + ((idx | md) ^ idx & 0x3c9);
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                md ^= md >>> (idx & 31);
                step = (md + next) * 607;
            }
            // idx, sig and mark carry over to the next element, so an input's hash depends on its
            // position and on every earlier value.
            idx += step + val ^ step + md;
            int base = md + seed;
            int shift = idx & 31;
            int mixed = step + (base ^ Integer.rotateLeft(step, shift));
            int folded = (mixed ^ idx) + (idx & 0x224 ^ idx);
            sig = mixed + ((idx + val) * 933 + (idx - val));
            mark = folded ^ (idx >> shift) - seed * folded;
            out[i] = Integer.rotateLeft(mark, 15) + idx ^ sig;
        }
        // Selection sort: each pass finds the smallest remaining word (the largest when
        // descending) and swaps it into position i, for at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                int candidate = out[j];
                int current = out[best];
                boolean better = descending ? candidate > current : candidate < current;
                if (better) best = j;
            }
            // When best stays i, the swap writes the element back onto itself.
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // Prefixes keys and appends a hashed hex suffix
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int s1 = seed;
        int bits = Integer.bitCount(s1);
        int n0 = 214843290;
        int s2 = bits ^ 0xcce3f9a;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix becomes the empty string.
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hash below never sees
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // s1, s2 and n0 persist across entries, so a key's suffix also depends on the entries
            // iterated before it, in the input map's iteration order.
            s2 += (s1 << (s2 & 31)) - (Integer.highestOneBit(seed) ^ n0);
            for (int i = 4; i > 0; i--) {
                if (seed * s2 == i) {
                    n0 += (s2 + n0) * 71;
                } else {
                    s2 += s2 >> (i & 31);
                }
            }
            int rotated = Integer.rotateLeft(s2, h & 31);
            s1 = rotated + ((h | rotated) ^ rotated & 0x339 ^ s2 - s2);
            // Integer.toHexString prints the unsigned form without leading zeros, so the suffix is
            // 1 to 8 lowercase hex digits; if two entries produce the same new key, only the later
            // value is kept.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(n0, 2) - s2 ^ s1);
            // A null value is stored as the text "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Rolling hash over the first 64 characters, read in reverse
    public int hashString(String s, int salt) {
        // The salt enters only through this XOR with seed, so salt 0 leaves h equal to seed.
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 214843150;
        int mix = reversed ^ 0xcce3f0e;
        String safe = s == null ? "" : s;
        int n = Math.min(64, safe.length());
        for (int i = 0; i < n; i++) {
            // Characters are consumed last to first within the first 64; for "abc" the order is c,
            // b, a.
            char c = safe.charAt(n - 1 - i);
            int t = mix - ((mix + acc) * 515 - (mix >>> (h & 31)));
            int u = t + (Integer.rotateRight(h, t & 31) + (acc - c));
            mix = u - u * h;
            h ^= (mix | acc) ^ mix & 0xf1;
            for (int j = 0; j < 3; j++) {
                acc += seed ^ h;
            }
        }
        // For an empty or null string the loop is skipped, and the result comes from the salt and
        // seed alone.
        return Integer.rotateLeft(acc, 15) ^ h ^ mix;
    }

    // Scales each value by a hashed factor
    public double[] transformDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int r = 214843285;
        int p = reversed ^ 0xcce3f95;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in scaleDoubles, only the low 32 bits of each double's pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = r ^ bits;
            int w = u ^ ((u | bits) ^ u & 0x1b7);
            // r carries across elements, linking each factor to all earlier values.
            r ^= w * r - ((r | bits) ^ r & 0x39a);
            int t = w + (w ^ bits);
            int shift = r & 31;
            Integer.rotateLeft(p, shift);
            for (int j = 0; j < 3; j++) {
                t -= (t + p) * 529 - Integer.rotateLeft(r, seed & 31);
            }
            int v = t - Integer.rotateLeft(t, shift);
            // v is shifted by p's low five bits and masked to 0..3; values 2 and 3 share the
            // default branch.
            switch (v >> (p & 31) & 3) {
                case 0: r += Integer.lowestOneBit(bits) ^ r; break;
                case 1: v += (bits + p) * 951 + seed * v; break;
                default: v ^= p + r; break;
            }
            // The factor is 1..128 and the divisor is |p| + 1, at least 1; p keeps its starting
            // value for the whole call because nothing in the loop assigns it.
            out[i] = values[i] * (((Integer.rotateLeft(r, 28) - p ^ v) & 127) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    // Generates up to 64 mixed longs
    public List<Long> generateLongs(int count) {
        // count also seeds the state, so a shorter list is not in general a prefix of a longer
        // one.
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int m1 = 214843110;
        int m2 = reversed ^ 0xcce3ee6;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped: count -5 yields 0
        // items and count 100 yields 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int key = seed;
            int product = m1 * key;
            int step = product - (key ^ product ^ (m1 + i) * 863);
            m2 = state & 0x27b ^ (state | m2) ^ m2;
            for (int j = 0; j < 4; j++) {
                m1 = Integer.rotateRight(m1, step & 31) - step * m2;
                m2 ^= (m2 + m1) * 773;
            }
            state = step + (m2 >> (m2 & 31)) - (m2 >>> (i & 31));
            // The cast and << 32 place the mixed word in the high half; & binds tighter than ^,
            // and masking m1 with 0xffffffffL stops its sign from flipping the high half.
            out.add((long) (Integer.rotateLeft(m1, 4) - m2 ^ state) << 32 ^ m1 & 0xffffffffL);
        }
        return out;
    }

    // Hashes each value, then selection-sorts the results
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int p = seed;
        int bits = Integer.bitCount(p);
        int r = 214843585;
        int q = bits ^ 0xcce40c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // p, q and r carry across elements, so the same input at different positions generally
        // hashes differently.
        for (int i = 0; i < n; i++) {
            int val = values[i];
            for (int j = 0; j < 3; j++) {
                q -= r ^ p;
                r -= q << (j & 31);
            }
            int t = p - Integer.rotateLeft(r, seed & 31);
            r = q - t + r * r ^ r;
            // val enters only through its set-bit count, so for the same seed and the same earlier
            // inputs, 3 and 5 (two bits each) produce the same hash word.
            q = (seed + t) * 413 - (Integer.bitCount(val) ^ r ^ (Integer.reverse(r) ^ r));
            for (int j = 4; j > 0; j--) {
                r ^= (t >>> (t & 31)) + (q + r) * 261;
                t -= t - r - q * t;
            }
            p = t ^ (seed + q) * 543;
            out[i] = Integer.rotateLeft(r, 27) ^ p ^ q;
        }
        // Same selection sort as sortInts; descending flips the comparison, and at most 496
        // comparisons are made for 32 words.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                int candidate = out[j];
                int current = out[best];
                boolean better = descending ? candidate > current : candidate < current;
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // GCD of the offset magnitudes, mixed with the state
    public long gcdMix(int a, int b) {
        int cross = a ^ b ^ seed;
        int u = Integer.bitCount(cross) ^ 0xcce4274;
        int v = (0xcce4274 | cross) ^ 0x240;
        int gap = v - cross;
        int w = u - ((seed ^ u) + gap);
        int base = cross - (gap - (w ^ w));
        int mix;
        // Zero or negative values of reverseBytes(a) ^ v take the first branch, and positive ones
        // take the second.
        if ((Integer.reverseBytes(a) ^ v) < 1) {
            w ^= v + w + (w - a);
            mix = base + ((v ^ v) + ((base | a) ^ base & 0x23f));
        } else {
            mix = base ^ w * w - (Integer.bitCount(seed) ^ base);
        }
        int t = mix ^ a ^ w - a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1..256 makes both operands at least 1, so the loop never divides by zero.
        long a0 = Math.abs((long) a) + (t & 0xff) + 1L;
        long b0 = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm: when b0 reaches 0, a0 holds the gcd; for a0 = 12 and b0 = 8 it goes
        // to (8, 4), then (4, 0), ending with 4.
        while (b0 != 0) {
            long tmp = b0;
            b0 = a0 % b0;
            a0 = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative int term also
        // sets the high 32 bits of the result.
        return a0 ^ (t ^ Integer.rotateLeft(v, 10) + w);
    }

    // Prefixes keys and appends a hashed hex suffix
    public Map<String,String> prefixKeysHashed(Map<String,String> in, String prefix) {
        int u = seed;
        int bits = Integer.bitCount(u);
        int w = 214843170;
        int v = bits ^ 0xcce3f22;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix becomes the empty string.
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // A null key becomes the text "null" before hashing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = w + (u ^ h);
            v ^= t << (t & 31);
            u = (u + v) * 583 + (t ^ t);
            int key = seed;
            // The shifted u is compared as a signed int with the key's hash, which decides how w
            // is rebuilt.
            if (u << (key & 31) < h) {
                v ^= (u + v) * 157;
                w = t - ((v >>> (u & 31)) + (key + t) * 317);
            } else {
                w = t - (v + u - (h + t) * 155);
            }
            // u, v and w persist across entries, so suffixes depend on iteration order; if two
            // entries produce the same new key, the later value wins.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(w, 19) + v ^ u);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Groups mixed values into 9 hashed buckets, ordered by bucket
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int x0 = seed;
        int bits = Integer.bitCount(x0);
        int x2 = 214843922;
        int x1 = bits ^ 0xcce4212;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket numbers in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            for (int j = 0; j < 2; j++) {
                if (x0 + x0 > x2) {
                    x1 = seed ^ x0;
                } else {
                    x0 ^= x2 - j ^ Integer.rotateRight(x2, j & 31);
                }
            }
            int key = seed;
            x2 ^= (x1 << (key & 31)) - (x0 >> (x1 & 31));
            x1 = ((x2 | x0) ^ x2 & 0x27e) + (x1 + val) * 561;
            x0 ^= x1 ^ x1;
            switch (x2 - x2 & 3) {
                case 0: x0 -= x1 - x1 ^ x2 * x0; break;
                case 1: x2 += key + x2 - (x0 + x2); break;
                case 2: x2 = (x0 + x1) * 839 + (key + x0); break;
                default: x1 -= x0 ^ key; break;
            }
            // The sign bit is cleared before % 9, so the bucket is 0..8.
            int bucket = ((Integer.rotateLeft(x2, 12) + x1 ^ x0) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The list stores val ^ x1 rather than the raw input, in input order within each
            // bucket.
            list.add(val ^ x1);
        }
        return out;
    }

    // Element-wise array transform
    public int[] mixArray(int[] values) {
        int s1 = seed;
        int bits = Integer.bitCount(s1);
        int s3 = 214843345;
        int s2 = bits ^ 0xcce3fd1;
        // Up to 32 values; a null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int tmp = s2 - (s1 - s1 + ((s1 | s2) ^ s1 & 0x3cc));
            for (int j = 0; j < 4; j++) {
                if (((s3 | tmp) ^ s3 & 0x367) == tmp) {
                    tmp += tmp + s1;
                } else {
                    s1 ^= j;
                }
            }
            int u = Integer.highestOneBit(s1) ^ s3 ^ s3;
            s2 = s1 - s1 + (u - val);
            for (int j = 4; j > 0; j--) {
                // When the rotated s2 differs from 28, s1 is rebuilt from u shifted right by val's
                // low five bits; otherwise s2 absorbs its own square.
                if (Integer.rotateLeft(s2, s2 & 31) != 28) {
                    s1 = u >>> (val & 31);
                } else {
                    s2 += s2 * s2 + (Integer.highestOneBit(s2) ^ s1);
                }
            }
            s3 = u + (u ^ s2);
            s1 ^= (val ^ s3) - (s2 ^ s1);
            // Rotation and subtraction bind tighter than ^, so out[i] is (rotated s3 minus s2) XOR
            // s1.
            out[i] = Integer.rotateLeft(s3, 18) - s2 ^ s1;
        }
        return out;
    }

    // Multi-round hashing with explicit seed
    public int hashWithSeed(String s, int s0) {
        // s0 acts as a per-call salt combined with the field seed, and the string is read last to
        // first within its first 64 characters.
        int mix = s0 ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 214843905;
        int state = bits ^ 0xcce4201;
        String safe = s == null ? "" : s;
        int n = Math.min(64, safe.length());
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = seed ^ mix ^ acc - mix;
            mix = state + state - Integer.rotateRight(state, t & 31);
            int key = seed;
            int u = mix + key;
            state = u - (ch * mix ^ u - u);
            // This test catches wraparound: with key 5 and state Integer.MAX_VALUE the sum wraps
            // negative and the test is true, while with state 0 it is false; a negative key also
            // passes unless the sum underflows.
            if (state + key < state) {
                mix = t + state ^ mix;
            }
            acc = state + key;
        }
        return Integer.rotateLeft(acc, 11) + state ^ mix;
    }

    // Byte array mixer
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int z = 214843562;
        int y = bits ^ 0xcce40aa;
        // Up to 32 bytes are mixed, giving one output byte per input byte.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 3; j++) {
                x = (seed ^ z) + (Integer.bitCount(y) ^ z);
            }
            // b is sign-extended to int first, so a byte of 0xFF becomes -1 and the OR sets all 32
            // bits of merged.
            int merged = x | b;
            int key = seed;
            int t = y ^ (x & 0x222 ^ merged) + (z >> (key & 31));
            z = z ^ (merged ^ x & 0x386 ^ (z ^ key)) ^ (t + b) * 349;
            y = t + (b ^ t);
            for (int j = 0; j < 4; j++) {
                int w = z - (y >> (z & 31));
                z = w ^ (w - x ^ x * j);
            }
            // x is zeroed here; the next element's first inner loop recomputes it from seed, z and
            // y before it is read.
            x -= x;
            // The cast to byte keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(z, 11) - y ^ x);
        }
        return out;
    }

    // Hashes each value, then insertion-sorts the results
    public int[] insertionSort(int[] values, boolean descending) {
        int p = seed;
        int reversed = Integer.reverseBytes(p);
        int r = 214843282;
        int q = reversed ^ 0xcce3f92;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = r + (q - values[i]);
            int u = t ^ Integer.rotateRight(t, q & 31);
            // p becomes 2p + seed with wraparound, so starting from seed s it runs 3s, 7s, 15s
            // over the first three elements.
            p += seed + p;
            r = u - Integer.rotateRight(u, p & 31);
            q = (q ^ p) + (r ^ q);
            out[i] = Integer.rotateLeft(r, 14) - q ^ p;
        }
        // Insertion sort: each word moves left past larger ones (smaller ones when descending);
        // the strict comparison stops at equal words, so equal words keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shouldMove = descending ? out[j] < key : out[j] > key;
                if (!shouldMove) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the first word that did not move, or 0 when every
            // earlier word moved.
            out[j + 1] = key;
        }
        return out;
    }

    // Maps each character (first 64, read in reverse) to a printable char in 32..95
    public String mixString(String s) {
        int m = seed;
        Integer.bitCount(m);
        String safe = s == null ? "" : s;
        // Only the first 64 characters are encoded, last to first; a null string gives an empty
        // result.
        int k = Math.min(64, safe.length());
        StringBuilder sb = new StringBuilder();
        int o = 214843426;
        for (int i = 0; i < k; i++) {
            char ch = safe.charAt(k - 1 - i);
            int t = o - Integer.rotateRight(m, seed & 31);
            int j = 3;
            int shifted;
            do {
                shifted = m >> (m & 31);
                t -= t << (j & 31);
            } while (--j > 0);
            int u = t + (Integer.rotateLeft(shifted, ch & 31) + (m - ch));
            o = u - (u ^ shifted);
            int doubled = m + m;
            int w = (shifted + m) * 705 ^ doubled * 185;
            int next;
            if ((Integer.reverseBytes(0) ^ w) > m) {
                next = m ^ (m * o ^ m + w);
            } else {
                next = m + doubled * 219;
            }
            m = next + (ch * o ^ (o ^ next));
            // & 0x3f gives 0..63 and +32 moves it into 32..95, from space through underscore, so
            // each consumed character yields one printable ASCII character.
            sb.append((char) (((Integer.rotateLeft(o, 15) + w ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Running difference of mixed longs
    public long[] accumulateLongs(int[] values) {
        int s0 = seed;
        int reversed = Integer.reverse(s0);
        int s2 = 214843142;
        int s1 = reversed ^ 0xcce3f06;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            Integer.lowestOneBit(s0);
            for (int j = 0; j < 4; j++) {
                s1 -= ((s2 | s2) ^ s2 & 0xbc) - (seed + s1);
            }
            int t = (s0 + x) * 39;
            s0 = (s0 + t) * 385 + (s1 - x);
            int u = t - (s1 - s1 + Integer.rotateLeft(t, seed & 31));
            s2 = u + Integer.rotateLeft(s1, u & 31);
            // acc subtracts each packed word, so out[i] is minus the sum of words 0..i, wrapping
            // on long overflow.
            acc -= (long) (Integer.rotateLeft(s2, 5) ^ s0 ^ s1) << 32 ^ s2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Folds long values into a single long signature
    public long foldLongs(long[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 214843762;
        int mix = reversed ^ 0xcce4172;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int loc = key ^ ((mix | acc) ^ mix & 0xfa ^ seed + key);
            // (int) (v ^ v >>> 32) folds both halves into one int; for example, 0x0000000100000002
            // folds to 3.
            int step = acc + (((loc | loc) ^ loc & 0x2bc) - ((int) (v ^ v >>> 32) + loc) * 225);
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                // (mix ^ next) == mix only when next is 0, so the first pass (next 1) takes the
                // else branch and the second pass takes this one.
                if ((mix ^ next) == mix) {
                    mix = Integer.rotateRight(loc, loc & 31) - step * loc;
                } else {
                    loc ^= seed + loc;
                }
            }
            Integer.bitCount(loc);
            key = Integer.bitCount(seed) ^ mix;
            acc = step + (step - step ^ (step ^ mix));
        }
        // The high half is the rotated, mixed acc and the low half is acc itself, masked so its
        // sign does not spill into the high half.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Running difference of mixed longs
    public long[] runningTotals(int[] values) {
        int s0 = seed;
        int reversed = Integer.reverseBytes(s0);
        int s2 = 214843906;
        int s1 = reversed ^ 0xcce4202;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = s1 + (Integer.rotateRight(s1, s1 & 31) ^ s0 >> (seed & 31));
            s2 -= base ^ s2;
            for (int j = 0; j < 3; j++) {
                int t = s2 & 0x36e ^ (s2 | s2) ^ (Integer.lowestOneBit(s0) ^ base);
                s2 = t + (t - s0);
            }
            s1 = base + (v + base) * 229;
            for (int j = 0; j < 2; j++) {
                Integer.reverse(s0);
                s0 = (s1 | s2) ^ s1 & 0x15b ^ s1 - s2;
            }
            // total subtracts each packed word, so out[i] is minus the wrapped sum of words 0..i.
            total -= (long) (Integer.rotateLeft(s2, 8) ^ s0 ^ s1) << 32 ^ s2 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Running sum of mixed longs
    public long[] runningSums(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 214843688;
        int mix = reversed ^ 0xcce4128;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int merged = mix | v;
            int t = acc + seed * acc;
            acc = t + ((t << (mix & 31)) - (Integer.bitCount(mix) ^ t));
            int mod = (mix ^ v ^ (mix & 0xc2 ^ merged)) + mix ^ (merged ^ mix & 0x112) + mix * v;
            // + binds tighter than &, so the selector is (v + acc) & 3; 0 and 1 have their own
            // branches, and 2 or 3 take the default.
            switch (v + acc & 3) {
                case 0: mix = (Integer.bitCount(acc) ^ mix) + (mix ^ Integer.reverse(mod)); break;
                case 1: mod -= acc * acc + ((seed | mod) ^ mod & 0x1ff); break;
                default: mix = (acc + mod) * 519; break;
            }
            // sum adds each packed word, so out[i] is the wrapped running total of words 0..i.
            sum += (long) (Integer.rotateLeft(acc, 29) ^ mod ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // Hashes each value, then selection-sorts the results
    public int[] selectionSort(int[] values, boolean descending) {
        int s0 = seed;
        int reversed = Integer.reverseBytes(s0);
        int s2 = 214843299;
        int s1 = reversed ^ 0xcce3fa3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            // Four rounds mix s0 with the s1 and s2 carried over from the previous element.
            for (int j = 4; j > 0; j--) {
                int step = s0 ^ s2 - s1;
                s0 = step ^ s1 + s1 - (Integer.reverseBytes(s2) ^ step);
            }
            s0 = s2 - s0 - (s2 << (s2 & 31));
            s2 = (s2 + cur) * 469;
            int t = s1 - (s1 >>> (s1 & 31));
            Integer.rotateRight(s0, seed & 31);
            for (int j = 0; j < 3; j++) {
                s2 = Integer.rotateLeft(s0, s0 & 31);
            }
            int key = seed;
            int u = (t & 0xc9 ^ (t | key)) - (Integer.highestOneBit(key) ^ s2);
            s1 = u + s0 * u;
            out[i] = Integer.rotateLeft(s2, 25) - s1 ^ s0;
        }
        // Selection sort over the hashed words; descending flips the comparison, and ties keep the
        // earlier-found word as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Signature algorithm for long arrays
    public long mixLongs(long[] values) {
        int t0 = seed;
        int reversed = Integer.reverseBytes(t0);
        int t2 = 214843835;
        int t1 = reversed ^ 0xcce41bb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Each long is folded by XORing its halves, and only the fold's low five bits are
            // used, to choose the rotation at the end of the step.
            int fold = (int) (v ^ v >>> 32);
            int u = t1 - (t2 ^ t2);
            // & binds tighter than ^, so this clears u's masked bits, none of which is the sign
            // bit; the test is therefore true exactly when u is non-negative.
            if ((u & 0x2b5 ^ u) >= 0) {
                t2 ^= t0 * t2 ^ (t2 + t2) * 461;
            } else {
                u = u + seed + (t0 + u) * 923;
            }
            t1 = u + (seed * t2 + (Integer.highestOneBit(t0) ^ t2));
            Integer.rotateRight(t0, t0 & 31);
            t0 = t1 ^ t2 ^ Integer.rotateLeft(t1, fold & 31);
        }
        // Packs the rotated mix of t2, t1 and t0 into the high half and t2, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(t2, 21) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
    }

    // Signature chain algorithm using long input
    public long chainLongs(long[] values) {
        int s1 = seed;
        int reversed = Integer.reverseBytes(s1);
        int s3 = 214843196;
        int s2 = reversed ^ 0xcce3f3c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int t = Integer.reverse(s1) ^ s1 ^ (Integer.reverseBytes(s2) ^ s1);
            switch ((s2 + s2) * 365 & 3) {
                case 0: s1 -= t * s2 + (s2 ^ lo); break;
                case 1: s1 -= s2 - s2 - (Integer.lowestOneBit(lo) ^ s1); break;
                case 2: s2 += s2 * s2 - (Integer.bitCount(lo) ^ s1); break;
                default: t += s2 + t; break;
            }
            int u = s2 + lo;
            s1 += ((u | lo) ^ u & 0xb6) + (u << (s1 & 31));
            s3 = t ^ ((seed | s1) ^ s1 & 0x2ae);
            // The product may wrap; this branch is taken whenever the wrapped value is at most 2.
            if ((s1 + s3) * 907 <= 2) {
                s2 = u ^ lo;
                s3 = (s3 >>> (s1 & 31)) + (Integer.reverse(s1) ^ s1) ^ s3;
            } else {
                int rotated = Integer.rotateRight(u, lo & 31);
                s2 = u - (Integer.lowestOneBit(lo) ^ u ^ rotated);
            }
        }
        // Packs the mixed s3, s1 and s2 into the high half and s3, unsigned, into the low half.
        return (long) (Integer.rotateLeft(s3, 2) ^ s1 ^ s2) << 32 ^ s3 & 0xffffffffL;
    }

    // Last index whose mixed value equals the target, or -1
    public int indexOfMixed(int[] values, int target) {
        // target both seeds s1 and serves as the comparison value, so the mixed sequence differs
        // from one target to another.
        int s1 = seed ^ target;
        int reversed = Integer.reverse(s1);
        int s3 = 214843495;
        int s2 = reversed ^ 0xcce4067;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            s3 += values[i] ^ s3;
            int t = s1 - (s2 ^ s1);
            s2 += t ^ s3;
            s1 = (Integer.reverseBytes(seed) ^ s2) - (t ^ s2);
            Integer.lowestOneBit(s1);
            for (int j = 0; j < 2; j++) {
                s3 += seed;
            }
            // res is overwritten on each match and the scan continues, so the last matching index
            // is returned; no match or an empty array leaves -1.
            if ((Integer.rotateLeft(s3, 17) - s2 ^ s1) == target) res = i;
        }
        return res;
    }

    // Maps each character (first 64, read in reverse) to a printable char in 32..95
    public String encodeString(String s) {
        int k0 = seed;
        int bits = Integer.bitCount(k0);
        int k2 = 214843218;
        int k1 = bits ^ 0xcce3f52;
        String safe = s == null ? "" : s;
        int n = Math.min(64, safe.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // The wrapped product compared with k2 decides whether k1 or k2 is updated first.
            if (k1 * k2 <= k2) {
                k1 = k1 + Integer.rotateRight(k0, k2 & 31) + ((k2 | k0) ^ k2 & 0x33f);
            } else {
                k2 = (Integer.bitCount(k0) ^ k2) - (k2 ^ Integer.reverseBytes(seed));
            }
            k2 -= Integer.rotateLeft(k1, k1 & 31);
            int t = k1 ^ Integer.rotateRight(k1, k0 & 31);
            // ch enters only through its lowest set bit, so 'a' (0x61) and 'c' (0x63), whose
            // lowest set bit is 1 in both, contribute the same term.
            k1 = t + ((t | t) ^ t & 0x21c) + ((Integer.lowestOneBit(ch) ^ k0) - (k2 - seed));
            // & 0x3f plus 32 yields a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(k2, 26) - k1 ^ k0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes two ints with the seed
    public int combineTwo(int a, int b) {
        int mixed = b ^ a ^ seed;
        int base = Integer.reverseBytes(mixed) ^ 0xcce41a2;
        for (int i = 0; i < 4; i++) {
            // Four rounds rewrite mixed from its own bit reversal; base was already taken from the
            // unrounded value.
            mixed -= Integer.reverse(mixed) ^ mixed;
        }
        int t = base + ((Integer.highestOneBit(214843810) ^ mixed) + Integer.rotateRight(214843810, seed & 31));
        int u = t ^ (Integer.reverse(seed) ^ t);
        int p = 214843810 - (214843810 - mixed);
        // 669 leaves remainder 1 mod 4, so the selector equals (p + a) & 3; 0 and 1 have cases,
        // while 2 and 3 fall to the default.
        switch ((p + a) * 669 & 3) {
            case 0: mixed -= (seed + p) * 115 + (p ^ u); break;
            case 1: mixed -= a ^ p ^ (seed + mixed) * 559; break;
            default: u -= (Integer.bitCount(mixed) ^ mixed) - (Integer.bitCount(p) ^ p); break;
        }
        return Integer.rotateLeft(p, 5) ^ mixed ^ u;
    }

    // Scrambles a single value with the seed
    public int scrambleSingle(int v) {
        int q = seed ^ v;
        int bits = Integer.bitCount(q);
        int r = 214843477;
        // v's low five bits set the rotation of q; for example, v = 33 rotates by 1.
        int head = Integer.rotateLeft(q, v & 31) + ((bits ^ 0xcce4055) - 214843477);
        int t = q + ((q + q) * 141 ^ (Integer.reverse(seed) ^ head));
        int u = t - Integer.rotateRight(head, t & 31);
        for (int i = 0; i < 2; i++) {
            r ^= (u | r) ^ u & 0x364;
        }
        // The result XORs head with u minus the masked r, and then with r rotated by 2.
        return head ^ (u - ((seed | r) ^ r & 0x310) ^ Integer.rotateLeft(r, 2));
    }

    // Weighted histogram of hashed characters (first 64) over 14 buckets
    public int[] charBuckets(String s) {
        int x0 = seed;
        int reversed = Integer.reverse(x0);
        int x2 = 214843306;
        int x1 = reversed ^ 0xcce3faa;
        String safe = s == null ? "" : s;
        // Unlike charHistogram, characters here are read front to back, and there are 14 buckets.
        int n = Math.min(64, safe.length());
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            int[] factors = new int[2];
            int pack = x0 + (safe.charAt(i) + x1);
            x1 ^= (Integer.lowestOneBit(x1) ^ pack) + (seed + x1);
            factors[0] = Integer.rotateRight(pack, pack & 31);
            factors[1] = x1 - x1;
            // Both factors are applied in order, so x1 is updated twice per character.
            for (int j = 0; j < 2; j++) {
                x1 -= factors[j] * pack ^ (seed + pack) * 531;
            }
            int key = seed;
            x2 -= pack + pack + ((x1 | key) ^ x1 & 0x275);
            x0 = pack + ((x2 >>> (x1 & 31)) - (x2 << (x2 & 31))) ^ key * x1;
            // The bucket index is 0..13 after the sign bit is cleared, and the weight is 1..4 from
            // x1's low two bits.
            out[((Integer.rotateLeft(x2, 3) - x1 ^ x0) & 0x7fffffff) % 14] += (x1 & 3) + 1;
        }
        return out;
    }

    // Folds long values in reverse order into a single long signature
    public long foldReversed(long[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 214843117;
        int mix = reversed ^ 0xcce3eed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are consumed last to first within the first 32; for length 40 that is indices
            // 31 down to 0.
            long v = values[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                // mix * j is 0 on the first pass, so the first pass always takes the XOR branch;
                // the second pass compares mix itself with 12.
                if (mix * j < 12) {
                    mix ^= key ^ acc;
                } else {
                    acc -= mix + key ^ mix >> (key & 31);
                }
            }
            acc -= seed * mix + (Integer.reverse(mix) ^ acc);
            int t = key - (Integer.bitCount(lo) ^ key);
            int u = mix + (mix * t ^ (Integer.reverseBytes(acc) ^ acc)) - (Integer.reverseBytes(seed) ^ acc);
            int w;
            if (((t | acc) ^ t & 0x323) > lo) {
                acc -= (u | acc) ^ u & 0x291;
                w = seed + acc;
            } else {
                w = acc >>> (u & 31);
            }
            mix = u ^ w;
            key = t ^ t - seed + acc * t;
        }
        // The high half is the rotated acc minus mix, XORed with key, and the low half is acc,
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    // Element-wise array transform
    public int[] deriveSequence(int[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 214843272;
        int mix = bits ^ 0xcce3f88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            key ^= Integer.rotateRight(mix, key & 31);
            // acc is replaced only when mix - seed <= v; otherwise the previous acc carries over.
            if (mix - seed <= v) {
                acc = Integer.rotateLeft(mix, key & 31);
            }
            int t = (acc | key) ^ acc & 0x1ad;
            Integer.rotateLeft(t, key & 31);
            for (int j = 0; j < 2; j++) {
                key -= (t >>> (t & 31)) + ((key | t) ^ key & 0xfa);
            }
            int u = seed ^ key;
            acc = key - key ^ (u & 0x21d ^ (u | u));
            mix = acc - v;
            // One word per element: the rotated acc XORed with key and mix.
            out[i] = Integer.rotateLeft(acc, 28) ^ key ^ mix;
        }
        return out;
    }

    // Produces one mixed value per input element
    public int[] stepSequence(int[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 214843645;
        int mix = bits ^ 0xcce40fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // The state words carry over from step to step, so each output word depends on its
        // position among at most 32.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (mix ^ mix);
            int u = (key + mix) * 871;
            key = u ^ (mix >>> (u & 31) ^ Integer.rotateRight(u, mix & 31));
            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 2; j++) {
                mix ^= (key | t) ^ key & 0x2dc;
            }
            mix = mix ^ t ^ (seed + t) * 981;
            acc = t + (mix - key ^ Integer.rotateLeft(t, t & 31));
            out[i] = Integer.rotateLeft(acc, 28) ^ key ^ mix;
        }
        return out;
    }

    // Groups mixed values, taken in reverse order, into 16 hashed buckets
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 214843862;
        int mix = reversed ^ 0xcce41d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each first received a value.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken last to first, so within each bucket list the later inputs come
            // first.
            int v = values[n - 1 - i];
            acc = Integer.rotateLeft(mix, acc & 31);
            int t = ((acc | mix) ^ acc & 0x2ad) + (mix - key);
            for (int j = 0; j < 4; j++) {
                mix -= (mix + mix) * 341;
            }
            for (int j = 2; j > 0; j--) {
                if ((seed + t) * 567 <= mix) {
                    mix += acc >>> (acc & 31);
                } else {
                    int shift = acc & 31;
                    t += Integer.rotateLeft(t, shift) ^ mix << shift;
                }
            }
            mix = (mix >> (acc & 31)) - (mix ^ t);
            key = t + (Integer.reverseBytes(seed) ^ mix) - (acc ^ acc);
            // On a non-negative value, % 16 equals & 15, giving buckets 0..15.
            int bucket = ((Integer.rotateLeft(acc, 4) + mix ^ key) & 0x7fffffff) % 16;
            List<Integer> bucket_list = out.get(bucket);
            if (bucket_list == null) {
                bucket_list = new ArrayList<>();
                out.put(bucket, bucket_list);
            }
            // The list stores v ^ mix rather than the raw input.
            bucket_list.add(v ^ mix);
        }
        return out;
    }

    // Last index whose mixed value equals the target, or -1
    public int findIndexMixed(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 214843315;
        int state = reversed ^ 0xcce3fb3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Each value enters bit-reversed, and mix carries the target-seeded state from earlier
            // elements.
            int t = mix - ((state & 0x394 ^ (state | mix)) - (Integer.reverse(values[i]) ^ mix));
            state = seed * t;
            acc += (t | acc) ^ acc & 0x206;
            mix = (state + state) * 183;
            for (int j = 0; j < 4; j++) {
                mix -= mix + acc - ((state | mix) ^ state & 0x2b9);
                acc = (acc >>> (state & 31)) + Integer.rotateLeft(state, mix & 31);
            }
            // found is overwritten on each match, so the last matching index is returned, or -1 if
            // none matches.
            if ((Integer.rotateLeft(acc, 10) - state ^ mix) == target) found = i;
        }
        return found;
    }

    // Folds up to 16x16 entries of a 2D array, each row read backwards, into a long
    public long foldMatrix(int[][] grid) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 214843161;
        int mix = reversed ^ 0xcce3f19;
        // At most 16 rows are read; null rows are skipped, and each row is capped at 16 columns
        // read from the last kept column down, so a row of 20 reads columns 15 to 0.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int base = seed;
                // acc is rebuilt from key and seed at every cell rather than accumulated across
                // cells.
                acc = key ^ base;
                int shift = mix & 31;
                // >>> binds tighter than &, so the selector is (mix >>> shift) & 3, in 0..3.
                switch (mix >>> shift & 3) {
                    case 0: acc -= (mix + key) * 185 + (mix + mix) * 861; break;
                    case 1: key += ((key | base) ^ key & 0x161) - mix * v; break;
                    case 2: mix ^= Integer.rotateRight(key, v & 31); break;
                    case 3: mix = (mix ^ Integer.bitCount(acc)) + Integer.rotateRight(acc, shift); break;
                    default: key ^= mix << (base & 31); break;
                }
                int prod = mix * key;
                mix = prod - ((prod | v) ^ prod & 0x2ce);
                key = key - (Integer.rotateLeft(key, mix & 31) + ((v | key) ^ key & 0x3d0))
                        + Integer.rotateLeft(mix, acc & 31);
            }
        }
        // Packs the rotated acc XORed with key and mix into the high half and acc, unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 24) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Scrambles a value with another mixer, then mixes the result with the seed
    public int finalizeHash(int h) {
        // A new HashMixer15 is created on each call; its scramble output is XORed with seed here
        // and subtracted in the first branch below.
        int pre = new HashMixer15().scramble(h);
        int mixed = seed ^ pre;
        int rev = Integer.reverse(mixed) ^ 0xcce407d;
        int key = seed;
        int t = 214843517 - (rev + key) * 405;
        int u = (rev | t) ^ t & 0x18b;
        // t is shifted by its own low five bits before the signed comparison with u.
        if (t << (t & 31) <= u) {
            mixed = mixed - ((u | mixed) ^ u & 0x110) << (key & 31) ^ t - pre;
        } else {
            t += (Integer.lowestOneBit(t) ^ t) - (mixed >> (seed & 31));
        }
        int w = mixed - (t + u) * 573;
        // Four rounds with next = 3, 2, 1, 0; each compares a masked mix of u and t with next to
        // choose which word changes.
        for (int round = 4; round > 0; round--) {
            int next = round - 1;
            if (((u | t) ^ u & 0x160) <= next) {
                w -= w ^ w;
            } else {
                t ^= t - w ^ w >> (seed & 31);
            }
        }
        // The result XORs ((t + u) * 587 ^ u) minus w shifted by t's low five bits with w XORed
        // with t rotated by 22.
        return ((t + u) * 587 ^ u) - (w << (t & 31)) ^ (w ^ Integer.rotateLeft(t, 22));
    }
}
