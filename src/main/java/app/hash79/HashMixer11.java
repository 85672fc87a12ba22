/*
 * Deterministic mixing functions that turn ints, longs, doubles, strings, arrays, matrices and
 * string maps into hashes, packed longs, scaled arrays, sorted arrays, buckets, token lists or
 * counters. Each method copies seed into local state words next to a fixed constant, then runs
 * rounds of XOR, add, multiply, shift and rotate, carrying that state from one input element to
 * the next. No method writes a field. Array inputs are capped at 32 elements, strings at 64 chars
 * and matrices at 16 by 16, while the two map methods take every entry, and null inputs act as
 * empty. Methods that return a single long pack one mixed word into the high half and another into
 * the low half.
 */
package app.hash79;

import app.hash90.ChecksumMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Every method reads this as its starting state; it is public and not final, so assigning a
     * new value between calls changes the results of all later calls.
     */
    public int seed = 316713;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller overwrites it.
     */
    public HashMixer11() {
        salt = 406694012L;
    }

    /**
     * Hashes one int: n is XORed with seed and bit-reversed to seed the state, then fixed rounds
     * combine it with constants and seed.
     */
    public int scrambleInt(int n) {
        int mix = n ^ seed;
        int rev = Integer.reverse(mix);
        int neg = 406694794;
        int base = rev ^ 0x183DAB8A;

        // The do-while starts with it at 2, so it runs exactly two rounds; each sets mix to 2·mix
        // + base, leaving mix as 4·mix + 3·base with int wraparound.
        int it = 2;
        do {
            mix += mix + base;
            neg ^= (seed ^ neg) + (neg + it);
        } while (--it > 0);
        int diff = mix - (neg ^ mix);
        int acc = base - ((neg + diff) * 521 + (neg - diff));
        // Three multiplications leave acc times diff cubed, modulo 2^32; if diff is 0, acc becomes
        // 0 here.
        for (int j = 0; j < 3; j++) {
            acc *= diff;
        }
        // Multiplication binds tighter than XOR, so only (neg + acc) is scaled by 43 before the
        // four terms are XORed together.
        return diff ^ (neg + acc) * 43 ^ Integer.rotateLeft(neg, 17) ^ acc;
    }

    /**
     * Hashes up to 32 longs into one long; acc, mix and h start from seed and a constant and carry
     * across elements, so element order matters.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int mix = 406694286;
        int h = rev ^ 0x183DA98E;

        // Elements past index 31 are ignored, and a null array behaves like an empty one: the loop
        // is skipped and only the seed-derived state is packed.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are visited from the last kept index down to 0.
            int idx = len - 1 - i;
            long v = values[idx];
            // Folds the 64-bit value to 32 bits by XORing its halves; for v = 0x0000000100000002
            // this gives 3.
            int w = (int) (v ^ v >>> 32);
            // The low two bits of mix ^ acc choose the update: 0 rotates acc into mix, 1 adjusts
            // acc from seed and h, 2 rebuilds mix, and 3 adds h·w into acc.
            int step = (mix ^ acc) & 3;
            if (step != 0) {
                if (step != 1) {
                    if (step != 2) {
                        acc += h * w;
                    } else {
                        mix = (Integer.highestOneBit(mix) ^ h) - (acc << (mix & 31));
                    }
                } else {
                    acc -= seed * h ^ h - mix;
                }
            } else {
                mix = Integer.rotateLeft(acc, mix & 31) + (h >>> (acc & 31));
            }
            int alt = h - (mix ^ seed ^ acc << (mix & 31));
            acc *= w;
            h = alt + (acc * seed + (acc ^ acc));
            int base = mix - (h + seed);
            // A signed comparison after wrapping subtraction; for example base = Integer.MIN_VALUE
            // and acc = 1 gives base - acc = Integer.MAX_VALUE, which takes the first branch.
            if (base - acc >= acc) {
                mix = acc ^ seed;
                h += (h ^ h) - (w ^ mix);
            } else {
                mix = (base + base) * 401;
            }
        }
        // Shift binds tighter than & and ^, so the result is (high << 32) ^ (mix & 0xFFFFFFFFL):
        // the high word is (rotl(mix, 4) + h) ^ acc and the low word is mix. The mask stops a
        // negative mix from sign-extending over the high word; a high int of 1 and mix of -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 4) + h ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Hashes one int with no input-dependent looping: parts holds three words derived from v and
     * base, which are folded back into base before the final combine.
     */
    public int rotateMix(int n) {
        int[] parts = new int[3];
        int v = seed ^ n;
        int base = Integer.reverse(v) ^ 0x183DA9E5;
        // The rotation amount is the low five bits of base, so it is always in 0..31.
        parts[0] = Integer.rotateLeft(v, base & 31);
        parts[1] = (v + base) * 327;
        parts[2] = Integer.reverse(v) ^ 0x183DA9E5;
        for (int i = 0; i < 3; i++) {
            base ^= parts[i] + 406694373;
        }
        int d = base + (0x183DA9E5 ^ n) + 406694373 * seed;
        int t = v - (Integer.lowestOneBit(seed) ^ 0x183DA9E5);
        int u = 406694373 + ((Integer.highestOneBit(n) ^ t) + (d - t));
        // Subtraction binds tighter than XOR, so the result is t XOR (rotated word minus (t - d)).
        return t ^ Integer.rotateLeft(u - (Integer.reverseBytes(seed) ^ u), 25) - (t - d);
    }

    /**
     * Runs one mixing round per kept element, with the count capped at 32, and packs mix and the
     * other state words into a long in the same layout as mixLongs.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 406694223;
        int h = bits ^ 0x183DA94F;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int t = h ^ h + seed - (mix ^ acc);
            mix -= Integer.reverseBytes(seed) ^ t;
            Integer.lowestOneBit(seed);
            // Two rounds of mix = 2·mix + t leave mix as 4·mix + 3·t, wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                mix += mix + t;
            }
            // & binds tighter than ^, so this is (acc | mix) ^ (acc & 0x3CA); seed is then added
            // and the sum is multiplied by 665.
            h = (((acc | mix) ^ acc & 0x3CA) + seed) * 665;
        }
        // The high word is (rotl(mix, 28) + h) ^ acc and the low word is mix, packed as in
        // mixLongs.
        return (long) (Integer.rotateLeft(mix, 28) + h ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Sorts up to 32 values into 16 buckets chosen by carried state; each value is stored XORed
     * with the current b instead of as given.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 406694140;
        int b = swapped ^ 0x183DA8FC;

        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending numeric order, and only buckets that receive
        // at least one value appear.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int n = values[i];
            int rot = Integer.rotateLeft(b, seed & 31);
            if ((Integer.reverse(mix) ^ acc) < mix) {
                acc = Integer.rotateRight(mix, n & 31) ^ mix >>> (seed & 31);
                rot -= (mix | n) ^ mix & 0x14F;
            } else {
                acc -= rot >> (acc & 31);
            }
            b = rot + mix * n ^ seed;
            for (int j = 0; j < 2; j++) {
                int t = mix ^ ((b + acc) * 701 ^ mix * acc);
                mix = t ^ Integer.rotateLeft(b, t & 31) + b * acc;
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is in 0..15; without
            // the mask, Java's % on -5 gives -5 and the key would be negative.
            int bucket = ((Integer.rotateLeft(mix, 19) ^ acc ^ b) & 0x7FFFFFFF) % 16;
            List<Integer> arr = out.get(bucket);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(bucket, arr);
            }
            // Within a bucket, entries keep the order in which their inputs appeared.
            arr.add(n ^ b);
        }
        return out;
    }

    /**
     * a, b and seed are merged by XOR at the start, so every step before tail depends only on a ^
     * b; a alone then sets the rotation in tail, so swapping the arguments can change the result.
     */
    public int combinePair(int a, int b) {
        int n = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(n) ^ 0x183DAA83;
        int diff = swapped - (n ^ swapped);
        int rot = Integer.rotateLeft(diff, n & 31);
        // The constant is odd, so lowestOneBit gives 1 and n cancels out, making x equal to rot ^
        // 1.
        int x = n ^ (Integer.lowestOneBit(406694531) ^ n ^ rot);
        int base = 813389062 + diff;
        int y = diff + (seed * x ^ diff << (seed & 31));
        // Two rounds; in each, x ^ base + y groups as x ^ (base + y) because addition binds
        // tighter than XOR.
        int it = 2;
        do {
            int sum = x ^ base + y;
            x = sum + ((y | sum) ^ y & 0x3BC);
        } while (--it > 0);
        int tail = (x + base) * 535 + Integer.rotateRight(x, a & 31);
        return Integer.rotateLeft(base, 5) ^ tail ^ y;
    }

    /**
     * Starts from ChecksumMixer2's mixScalarAlt of x, on a new instance each call, XORed with
     * seed; h is then rotated both ways by its own low bits and recombined with constants.
     */
    public int hashInt(int x) {
        int h = new ChecksumMixer2().mixScalarAlt(x) ^ seed;
        int s = Integer.reverseBytes(h) ^ 0x183DA987;
        // n is the low five bits of h and sets both rotations; for example h = 37 gives n = 5.
        int n = h & 31;
        int t = s ^ Integer.rotateRight(h, n) ^ (seed ^ h) - (h - h);
        int b = Integer.rotateLeft(h, n);
        int w = t + (Integer.bitCount(seed) ^ b);
        // Addition binds tighter than XOR, so w is added to the rotated constant before the XOR
        // with b.
        return b ^ Integer.rotateLeft(406694279, 16) + w;
    }

    /**
     * Returns one long per kept element, at most 32; out[i] is a running total, so each entry
     * equals the previous one plus that step's packed word, wrapping on overflow.
     */
    public long[] expandToLongs(int[] values) {
        int acc = seed;
        int bb = 0x183DAB77 ^ Integer.reverse(acc);

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int n = values[i];
            int rot = Integer.rotateLeft(bb, bb & 31);
            // + binds tighter than &, so step is (acc + acc) & 3.
            int step = acc + acc & 3;
            if (step != 0) {
                if (step != 1) {
                    acc += rot << (acc & 31) ^ rot - bb;
                } else {
                    bb += bb + rot - (rot + rot) * 783;
                }
            } else {
                bb = (acc + rot) * 681 ^ (acc ^ acc);
            }
            acc = ((acc ^ rot - rot) + (bb - seed) + bb) * 551;
            // The word added holds (rotl(rot, 22) - bb) ^ acc in the high half and rot in the low
            // half.
            acc64 += (long) (Integer.rotateLeft(rot, 22) - bb ^ acc) << 32 ^ rot & 0xFFFFFFFFL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Produces a sequence of packed longs whose length and starting state both come from n; for a
     * fixed seed, the same n always gives the same list.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int rev = Integer.reverse(a);
        int b = 406694564;
        int c = rev ^ 0x183DAAA4;

        List<Long> out = new ArrayList<Long>();
        // Clamps the length to 0..64: n = -3 gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            a = (a ^ (Integer.rotateRight(b, i & 31) ^ (Integer.lowestOneBit(c) ^ a)))
                    + ((b | i) ^ b & 0x1C8 ^ c >> (b & 31));
            b ^= Integer.reverse(a) ^ a ^ Integer.rotateRight(a, a & 31);
            // & binds tighter than ^, so the test is ((c | seed) ^ (c & 0x121)) == c; when it
            // holds, c and a are rebuilt from seed and b.
            if (((c | seed) ^ c & 0x121) == c) {
                c = seed * b;
                a = (c | b) ^ c & 0x37;
            } else {
                b ^= (seed | c) ^ c & 0x225;
            }
            // Four rounds with j going from 4 to 1, comparing bitCount(b) ^ a against the
            // thresholds 3, 2, 1 and 0.
            for (int j = 4; j > 0; j--) {
                if ((Integer.bitCount(b) ^ a) > (j - 1)) {
                    a += c * i + (a << (b & 31));
                } else {
                    a = b - a ^ b * (j - 1);
                }
            }
            // Each element packs (rotl(b, 13) + c) ^ a in the high word and b in the low word.
            out.add((long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars of s together with n; a null s is treated as empty, so then
     * only n and seed shape the result.
     */
    public int hashString(String s, int n) {
        int a = n ^ seed;
        int rev = Integer.reverse(a);
        int c = 406694984;
        int b = rev ^ 0x183DAC48;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Each character enters the state only through its low five bits, used as the rotation
            // of b; for example 'A' (65) and 'a' (97) both rotate by 1.
            b = b - a - Integer.rotateLeft(b, s.charAt(i) & 31);
            int t = a << (b & 31) ^ b - b;
            // Four rounds: when c >>> (b & 31), compared as a signed int, exceeds b, c becomes 2·c
            // + t; otherwise b is rescrambled using the round index j.
            for (int j = 0; j < 4; j++) {
                if (c >>> (b & 31) > b) {
                    c += c + t;
                } else {
                    b ^= b + j + (t + b) * 581;
                }
            }
            int u = t - (c - b + (b - c));
            a = u - (u >>> (b & 31) ^ (seed + u) * 793);
        }
        // Subtraction comes before XOR, so the result is (rotl(c, 22) - b) ^ a.
        return Integer.rotateLeft(c, 22) - b ^ a;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces; the mixing state advances once
     * per character and decides where each piece ends.
     */
    public String[] tokenize(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 406694120;
        int w = bits ^ 0x183DA8E8;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = mix + ((w | mix) ^ w & 0x1D ^ Integer.rotateLeft(acc, w & 31));
            w ^= t * seed + (acc >>> (seed & 31));
            mix = t + (Integer.rotateRight(t, t & 31) - (Integer.highestOneBit(acc) ^ w));

            // >> binds tighter than &, so sel is two bits of w after an arithmetic shift by mix &
            // 31, giving a value from 0 to 3.
            int sel = w >> (mix & 31) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += mix + w;
                } else if (sel != 2) {
                    mix -= (seed | mix) ^ mix & 0x2CC;
                } else {
                    mix ^= w ^ mix ^ Integer.rotateLeft(w, ch & 31);
                }
            } else {
                mix ^= mix + mix + (acc + ch);
            }
            int prod = w * ch;
            int u = acc - ((w ^ mix) + prod);
            acc = u - (((u | ch) ^ u & 0x388) - prod);
            // The character is appended before the boundary test, so a boundary character ends its
            // own token rather than starting the next one.
            cur.append(ch);
            // split the token whenever the mixed state hits the boundary pattern
            if (((Integer.rotateLeft(mix, 20) + w ^ acc) & 5) == 0) {
                // A token is emitted only after at least one append, so no token is empty; the & 5
                // test needs bits 0 and 2 of the mixed word to both be clear.
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial token; joined in order, the tokens rebuild the first 64
        // characters of s exactly, and a null or empty s yields an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry under a new key of prefix + key + hex tag; the tag comes from state
     * carried across entries, so the same key can get a different tag at a different position in
     * input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int w = seed;
        int mix0 = Integer.reverse(w);
        int mix = 406694988;
        int h = mix0 ^ 0x183DAC4C;

        // LinkedHashMap keeps input's iteration order; a null input returns this empty map, and a
        // null prefix acts as an empty string.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value is turned into "null"
            // the same way below.
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            w >>>= mix & 31;
            mix = (w + h) * 411;
            int sel = mix * mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        w = mix + h + (v + mix) * 357;
                    } else {
                        h = Integer.lowestOneBit(w) ^ mix ^ w >> (mix & 31);
                    }
                } else {
                    mix += mix - h + (Integer.reverse(seed) ^ w);
                }
            } else {
                h = h - seed ^ h - seed;
            }
            h = h + Integer.rotateLeft(h, w & 31) - (mix + w) + ((mix << (seed & 31)) + (mix ^ w));
            int tag = Integer.rotateLeft(mix, 7) ^ w ^ h;
            // toHexString prints the tag as unsigned hex, for example -1 becomes "ffffffff" and 10
            // becomes "a"; if two entries build the same key, the later value replaces the earlier
            // one, which keeps its first position.
            out.put(p + key + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor (k + 1) / (|h| + 1), where k is seven bits
     * of the state and so lies in 0..127; the low 32 bits of each input's IEEE encoding feed h.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 406694520;
        int h = bits ^ 0x183DAA78;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps the low 32 bits of the encoding; 1.0 encodes as
            // 0x3FF0000000000000, so its low word is 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t = ((h | mix) ^ mix & 0x34D) - Integer.rotateRight(mix, acc & 31);
            mix -= acc * seed;
            acc -= (mix + seed) * 821;
            int u = t - (seed + acc) * 963;
            // A signed threshold on wrapped values picks whether mix or acc is rewritten.
            if (acc - u >= 10) {
                int lowest = Integer.lowestOneBit(mix) ^ u;
                mix -= u * seed ^ lowest;
            } else {
                acc = (u + u) * 819;
            }
            h = mix - low - acc * acc;
            // Casting h to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0, and
            // the +1 keeps the divisor at least 1; with k = 0 and h = 0 the value passes through
            // unchanged, and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 26) ^ acc ^ h) & 0x7F) + 1.0d) / (Math.abs((double) h) + 1.0d);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: each trimmed string gets a hex suffix taken from
     * carried state, so equal strings at different positions may be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 406694458;
        int mul = rev ^ 0x183DAA3A;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String k = values[i];
            // The hash uses the untrimmed string, so surrounding whitespace affects the state even
            // though the key text is trimmed; null hashes as 0.
            int v = k == null ? 0 : k.hashCode();
            int t = h ^ (h + seed) * 645 - (Integer.reverseBytes(seed) ^ mix);
            int u = t - ((v | t) ^ t & 0x301) - mul * mix;
            int shift = mul & 31;
            // XORing the arithmetic and logical shifts of u by the same amount gives 0 for
            // non-negative u, and only the top shift bits for negative u.
            h = u >> shift ^ u >>> shift;
            mul -= Integer.rotateLeft(mix, mix & 31);
            if (h - seed != 4) {
                mul += h + mul;
            } else {
                mix -= Integer.rotateLeft(mul, seed & 31) - h * mul;
            }
            String k2 = values[i] == null ? "" : values[i].trim();
            // The suffix is five bits printed in hex, "0" to "1f", with no separator, so "a" with
            // suffix "1f" and "a1" with suffix "f" both become "a1f" and are counted together.
            String key = k2 + Integer.toHexString((Integer.rotateLeft(mix, 17) - mul ^ h) & 31);
            Integer c = map.get(key);
            // A key's first sighting stores 1 and each repeat adds 1; LinkedHashMap keeps
            // first-seen order.
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles in the same way as scaleDoubles, but divides by |a| + 1 and uses
     * different state updates.
     */
    public double[] weightDoubles(double[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mix = 406694941;
        int a = swapped ^ 0x183DAC1D;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            h = (h + low) * 495;
            mix += (a | seed) ^ a & 0x32B;
            a ^= h + h - ((seed | h) ^ h & 0x39F);
            // Three rounds: when a + h ≤ 15 as a signed wrapped sum, h is rebuilt from mix and
            // low; otherwise a absorbs a rotation of mix.
            for (int j = 3; j > 0; j--) {
                if (a + h <= 15) {
                    h = a ^ a ^ (mix + low) * 985;
                } else {
                    a += Integer.rotateLeft(mix, a & 31) - (Integer.reverse(h) ^ mix);
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(mix, 23) - a ^ h) & 0x7F) + 1.0d) / (Math.abs((double) a) + 1.0d);
        }
        return out;
    }

    /**
     * Returns the mixed words of up to 32 inputs in sorted order, not the inputs themselves; the
     * state carries across elements before the sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        Integer.bitCount(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int mix = 406694436;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = (h + v) * 725;
            int x = t ^ h + mix - (t - mix);
            int sel = (x + seed) * 767 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    x ^= v * mix;
                } else if (sel == 2) {
                    x -= Integer.rotateRight(h, x & 31);
                } else if (sel == 3) {
                    mix ^= (x + mix) * 501 + ((v | h) ^ h & 0x38F);
                } else {
                    mix += mix * mix ^ (seed + x) * 43;
                }
            } else {
                mix += x ^ h ^ mix >> (seed & 31);
            }
            h = x + h - (h ^ x);
            out[i] = Integer.rotateLeft(mix, 11) + x ^ h;
        }
        // Selection sort: pass i finds the smallest value in out[i..] (the largest when
        // descending), keeps the earliest index on ties because the comparison is strict, and
        // swaps it into place; 32 elements take 496 comparisons.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Combines two ints: a ^ b ^ seed seeds the state, and a is used again in the branch test and
     * in tail.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int rev = Integer.reverse(acc);
        int mix = 406694154;
        int carry = rev ^ 0x183DA90A;

        int masked = (acc | carry) ^ carry & 0x2B;
        for (int i = 0; i < 3; i++) {
            // Three rounds; carry + masked is chosen when carry squared equals masked, otherwise a
            // constant-and-product term, and the choice is XORed into carry.
            carry ^= carry * carry == masked ? carry + masked : (406694154 + masked) * 939 - masked * carry;
        }
        int sum = carry + (406694154 + carry);
        int rot = sum + Integer.rotateRight(sum, seed & 31);
        int shifted = rot << 10;
        // A signed comparison of 406694154 + a against rot << 10, both with wraparound; the first
        // branch adjusts rot and the second adjusts shifted.
        if (406694154 + a >= shifted) {
            rot += (rot >> (seed & 31)) - ((0x183DA90A | shifted) ^ 0x108);
            mix = 406694154 + (rot ^ rot);
        } else {
            shifted -= (Integer.bitCount(a) ^ shifted) - ((seed | shifted) ^ shifted & 0x1FD);
        }
        int tail = a * shifted + (shifted >>> (mix & 31)) ^ rot;
        // Subtraction binds tighter than XOR, so the result is shifted ^ (rotl(mix, 17) - tail).
        return shifted ^ Integer.rotateLeft(mix, 17) - tail;
    }

    /**
     * Scales up to 32 doubles; acc is never reassigned after this setup, so every element is
     * divided by the same |acc| + 1.
     */
    public double[] transformDoubles(double[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 406694539;
        int acc = rev ^ 0x183DAA8B;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            // Two rounds with j = 2 then 1 advance h and mix before the element's low bits are
            // used.
            for (int j = 2; j > 0; j--) {
                h += h ^ mix;
                mix += (mix ^ (j - 1)) + (Integer.highestOneBit(seed) ^ h);
            }
            int t = mix + ((h | acc) ^ h & 0xD4);
            int u = h ^ (h ^ h) + t * acc;
            mix = t ^ (t + u) * 567;
            h = u + (low ^ acc ^ u << (acc & 31));
            // The multiplier k + 1 uses seven bits of the state, so it lies in 1..128.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 10) - acc ^ h) & 0x7F) + 1.0d) / (Math.abs((double) acc) + 1.0d);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a packed long; rows may have different
     * lengths, and a null row is skipped without changing the state.
     */
    public long hashMatrix(int[][] m) {
        int n = seed;
        int rev = Integer.reverse(n);
        int b = 406694596;
        int a = rev ^ 0x183DAAC4;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = m[y];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                // Each row is read from its last kept column back to its first.
                int v = m[y][cols - 1 - x];
                int t = b - (Integer.rotateLeft(a, seed & 31) - (n ^ n));
                int u = n + (a + a) * 783;
                if (u >> (t & 31) != 4) {
                    t = Integer.rotateLeft(u, v & 31) - (t - ((a | u) ^ a & 0x1C3) + u);
                } else {
                    a ^= (u + a) * 361 - (u - t);
                }
                n = u - ((a | v) ^ a & 0x23F ^ t - v);
                int prod = v * t;
                a += Integer.rotateRight(t, n & 31) ^ prod;
                b = t ^ prod - t * n;
            }
        }
        // High word is (rotl(b, 28) + a) ^ n and low word is b, packed as in mixLongs.
        return (long) (Integer.rotateLeft(b, 28) + a ^ n) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints one to one; because the state carries forward, out[i] depends on
     * values[0..i], and later inputs never change earlier outputs.
     */
    public int[] mixInts(int[] values) {
        int n = seed;
        int rev = Integer.reverse(n);
        int mix = 406694560;
        int h = rev ^ 0x183DAAA0;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = mix + (Integer.highestOneBit(h) ^ mix);
            int shift = n & 31;
            int u = t - (Integer.rotateLeft(n, shift) + (t ^ h));
            // Inside the parentheses & binds before ^; the outer & 3 then gives sel a value in
            // 0..3.
            int sel = ((n | seed) ^ n & 0x2A0) & 3;
            if (sel != 0) {
                // When sel is 1, u is rotated by n & 31 and added to n; when sel is 2 or 3, a
                // seed-based difference is added instead.
                n += sel != 1 ? ((n | seed) ^ n & 0x151) - (u - seed) : Integer.rotateLeft(u, shift);
            } else {
                u = n ^ n;
            }
            // Two rounds with j = 2 then 1, each updating either h or n depending on a signed
            // comparison against u.
            for (int j = 2; j > 0; j--) {
                if (n << (u & 31) > u) {
                    h -= (h | n) ^ h & 0x391;
                } else {
                    n = (seed ^ h) - (n ^ n);
                }
            }
            int w = n - (seed + n);
            n = w + (Integer.rotateLeft(u, w & 31) ^ h * w);
            mix = u - (n - x + (n - seed));
            out[i] = Integer.rotateLeft(mix, 9) - h ^ n;
        }
        return out;
    }

    /**
     * Returns 16 counters; each of the first 64 characters adds between 1 and 4 to one counter
     * chosen by the state, so the counters sum to between len and 4·len, and a null or empty s
     * gives all zeros.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int b = 0x183DAA75 ^ Integer.reverse(h);

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = h * b;
            b += (m ^ ch) + (b - ch);
            h ^= ((h | h) ^ h & 0xA5) - Integer.rotateRight(m, h & 31);
            for (int j = 2; j > 0; j--) {
                h += h - m;
                b -= b;
            }
            int mod = (Integer.rotateLeft(m, 19) + b ^ h) & 0x7FFFFFFF;
            // The masked value is non-negative, so % 16 picks a counter in 0..15, and (b & 3) + 1
            // is the amount added.
            counts[mod % 16] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the mixed words of up to 32 inputs in sorted order, not the inputs themselves.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int n = seed;
        int bits = Integer.bitCount(n);
        int m = 406694382;
        int h = bits ^ 0x183DA9EE;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int sum = m ^ ((n | m) ^ n & 0x370);
            // Four rounds, each updating n from a rotation of itself.
            for (int j = 4; j > 0; j--) {
                sum = h - h;
                n -= Integer.rotateRight(n, sum & 31) ^ (sum ^ n);
            }
            h ^= (h + sum) * 381 ^ seed * h;
            int t = n + (sum + n) * 379;
            n = t ^ (t + t) * 951;
            m = sum - (Integer.reverse(v) ^ sum);
            out[i] = Integer.rotateLeft(m, 25) + h ^ n;
        }
        // Insertion sort: each key moves past every earlier element strictly greater than it
        // (strictly smaller when descending), so equal values keep their order; ascending [3, 1,
        // 2] becomes [1, 3, 2] and then [1, 2, 3].
        int i = 1;
        while (i < len) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs and orders the mixed words with the same insertion sort as
     * insertionSortInts, so its tie and direction rules match that method.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mix = 406694294;
        int b = swapped ^ 0x183DA996;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four rounds advance h from mix and seed; mix does not change inside this loop.
            for (int j = 0; j < 4; j++) {
                h += (mix + h) * 303 + (mix - seed);
                b = mix >>> (seed & 31);
            }
            // The shift amount is masked to 0..31.
            mix = h << ((mix ^ h >>> (v & 31)) & 31);
            b -= h << (mix & 31);
            int sel = (h + v) * 957 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            h = Integer.rotateRight(b, b & 31) + (b + mix);
                        } else {
                            h -= b - v ^ b * b;
                        }
                    } else {
                        h -= h + mix;
                    }
                } else {
                    mix = mix << (b & 31) ^ (seed + h) * 169;
                }
            } else {
                mix -= b ^ b;
            }
            // Addition comes before XOR: (rotl(mix, 10) + b) ^ h.
            out[i] = Integer.rotateLeft(mix, 10) + b ^ h;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Finalizes one int: n ^ seed is the fixed input h, and acc is chosen from seed and h before a
     * multiply-and-rotate combine.
     */
    public int finalizeInt(int n) {
        int h = n ^ seed;
        int acc = Integer.bitCount(h) ^ 0x183DAC32;

        // Four rounds; each sets acc to seed·h when h ^ (i - 1) equals the current acc and to seed
        // ^ h otherwise, and h does not change inside the loop.
        for (int i = 4; i > 0; i--) {
            if ((h ^ (i - 1)) == acc) {
                acc = seed * h;
            } else {
                acc = seed ^ h;
            }
        }
        int m = h ^ ((0x183DAC32 | h) ^ 0x10) + (seed + acc) * 347;
        // The result is m ^ (rotl(constant ^ (m + acc)·773, 15) + acc), because + and * bind
        // tighter than ^.
        return m ^ Integer.rotateLeft(0x183DAC32 ^ (m + acc) * 773, 15) + acc;
    }

    /**
     * Hashes up to 32 longs, each folded to 32 bits, into a packed long.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 406694612;
        int a = rev ^ 0x183DAAD4;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int w = (int) (v ^ v >>> 32);
            int b;
            if (mix >>> (h & 31) == a) {
                h -= mix ^ Integer.lowestOneBit(seed);
                b = a + a;
            } else {
                b = mix + (h - seed);
            }
            int q = h * h + ((b | a) ^ a & 0x1ED) + (a << (a & 31));
            // This loop body runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                h = a - h;
                a ^= (q + q) * 165 ^ h - a;
            }
            // * binds tighter than ^, so w·a is the only product; this is the only line where the
            // element's folded value w enters the state.
            mix = seed ^ q ^ w * a ^ q;
        }
        return (long) (Integer.rotateLeft(mix, 20) - a ^ h) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of s, read from the last kept character back to the first,
     * together with n; null is treated as empty.
     */
    public int hashChars(String s, int n) {
        int h = n ^ seed;
        int bits = Integer.bitCount(h);
        int mix = 406694407;
        int acc = bits ^ 0x183DAA07;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Indexing from len - 1 reads the first 64 characters backwards, not the last 64 of a
            // longer string.
            char ch = s.charAt(len - 1 - i);
            // reverseBytes on a char widened to int moves it into the top bytes; 'A' (0x41)
            // becomes 0x41000000.
            int t = acc ^ (Integer.reverseBytes(ch) ^ mix) - (h >>> (mix & 31));
            for (int j = 0; j < 2; j++) {
                int sum = t + h;
                // Two rounds; mix changes only when t + h equals mix exactly, otherwise h is
                // rebuilt using j.
                if (sum == mix) {
                    mix = mix & 0x2B ^ (mix | t) ^ sum;
                } else {
                    h = ((mix | j) ^ mix & 0x2B8) - (h + j);
                }
            }
            int u = t - ((h + ch) * 815 - (h ^ ch));
            acc = u + (h - seed - (u - mix));
            int w = mix + (mix - seed);
            mix = w - ((w >>> (h & 31)) - ch * h);
            for (int j = 3; j > 0; j--) {
                int sum = mix + h;
                if (sum * 157 != 6) {
                    h = h ^ h ^ (seed + h) * 959;
                } else {
                    h ^= sum * 719;
                }
            }
        }
        return Integer.rotateLeft(mix, 10) - acc ^ h;
    }

    /**
     * Counts up to 32 trimmed strings under keys that carry a hex suffix from the state, like
     * countStrings but with different mixing.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 406694786;
        int a = bits ^ 0x183DAB82;

        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String k = values[i];
            // The string hash enters the state only through its lowest set bit at the h update; a
            // null or zero hash contributes 0.
            int tokenHash = k == null ? 0 : k.hashCode();
            int it = 3;
            // Three rounds with it going from 3 to 1.
            do {
                if (mix - a <= 2) {
                    a ^= seed * mix;
                } else {
                    h += (Integer.highestOneBit(seed) ^ a) - (a >>> (mix & 31));
                }
            } while (--it > 0);
            a += mix & 0x29B ^ (seed | mix);
            h = h + (mix - h) ^ Integer.lowestOneBit(tokenHash);
            for (int j = 0; j < 4; j++) {
                h = a >> (a & 31);
            }
            mix = h - a;
            // The suffix is five bits in hex, "0" to "1f", appended with no separator; a null
            // string contributes only the suffix.
            String tail = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) ^ h ^ a) & 31);
            Integer c = out.get(tail);
            out.put(tail, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long; each long's halves are XORed before they enter h.
     */
    public long accumulateLongs(long[] vals) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int mix = 406694344;
        int a = bits ^ 0x183DA9C8;

        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v = vals[i];
            int t = mix - seed;
            a += t ^ a;
            h = h + (Integer.lowestOneBit(a) ^ a) - ((int) (v ^ v >>> 32) ^ a);
            mix = t + seed ^ a - seed ^ ((seed + a) * 101 ^ ((h | a) ^ h & 0x240));
        }
        return (long) (Integer.rotateLeft(mix, 2) + a ^ h) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of s in reverse, together with n; null is treated as empty.
     */
    public int hashCharsReverse(String s, int n) {
        int h = n ^ seed;
        int rev = Integer.reverse(h);
        int mix = 406694908;
        int a = rev ^ 0x183DABFC;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // highestOneBit keeps only the top set bit of the char; 'a' (97) gives 64.
            int t = h + (Integer.highestOneBit(ch) ^ h);
            // Four rounds with j from 4 to 1, alternately updating a and t.
            for (int j = 4; j > 0; j--) {
                a -= Integer.bitCount(mix) ^ t ^ ((mix | a) ^ mix & 0x1A);
                t = (t >>> (a & 31)) + ((t | (j - 1)) ^ t & 0x11E);
            }
            // The tuple holds three words whose low bits set three successive self-rotations that
            // are subtracted from mix, in index order.
            int[] tuple = new int[3];
            h = (t ^ a - a) + mix * seed;
            int u = (a >>> (mix & 31)) + (mix ^ Integer.lowestOneBit(seed));
            mix = h + u + (u ^ ch) ^ u;
            tuple[0] = Integer.rotateRight(mix, ch & 31);
            tuple[1] = Integer.rotateLeft(mix, mix & 31);
            tuple[2] = h - ch;
            for (int k = 0; k < 3; k++) {
                mix -= Integer.rotateLeft(mix, tuple[k] & 31);
            }
        }
        return Integer.rotateLeft(mix, 28) ^ h ^ a;
    }

    /**
     * Splits up to 32 ints into 12 buckets chosen by carried state, storing each value XORed with
     * the current a.
     */
    public Map<Integer, List<Integer>> bucketBy12(int[] nums) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 406694093;
        int a = rev ^ 0x183DA8CD;

        int len = nums == null ? 0 : Math.min(nums.length, 32);
        // LinkedHashMap lists buckets in the order they were first hit, unlike the ascending
        // TreeMap in bucketByHash.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            for (int j = 0; j < 4; j++) {
                a -= (seed ^ a) + ((h | a) ^ h & 0x2BF);
            }
            h ^= (Integer.lowestOneBit(seed) ^ mix) - (a + n) * 991;
            mix = Integer.rotateRight(mix, n & 31);
            for (int j = 0; j < 3; j++) {
                h += h ^ a ^ Integer.rotateLeft(a, h & 31);
                mix += Integer.reverse(a) ^ h ^ a * a;
            }
            a -= a - seed ^ (h + n) * 849;
            // After clearing the sign bit, % 12 gives a bucket in 0..11.
            int bucket = ((Integer.rotateLeft(mix, 18) ^ h ^ a) & 0x7FFFFFFF) % 12;
            List<Integer> buf = out.get(bucket);
            if (buf == null) {
                buf = new ArrayList<Integer>();
                out.put(bucket, buf);
            }
            buf.add(n ^ a);
        }
        return out;
    }

    /**
     * Copies each entry under prefix + key + hex tag, with the tag from state carried across
     * entries; null input returns an empty map, and null keys and values become "null".
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 406694778;
        int a = rev ^ 0x183DAB7A;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            int t = h + (a << (mix & 31) ^ h + a);
            int u = a - ((v ^ t) + t * mix);
            h = t - (t * u ^ Integer.rotateLeft(u, t & 31));
            if ((h ^ seed) <= u) {
                mix = ((u | h) ^ u & 0x274) + (mix ^ h);
            } else {
                h = (mix + seed) * 505;
            }
            a = u + Integer.rotateLeft(mix, seed & 31);
            int sum = Integer.rotateLeft(mix, 19) + a ^ h;
            // The tag is printed as unsigned hex with no separator; a later entry that builds the
            // same key replaces the earlier value.
            out.put(p + key + Integer.toHexString(sum), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed keys under names with a five-bit hex suffix taken from carried
     * state.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int mix = 406694407;
        int a = swapped ^ 0x183DAA07;

        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int v = k == null ? 0 : k.hashCode();
            int t;
            // (h | h) is h and & binds before ^, so this holds exactly when h shares a bit with
            // 0x235, because h ^ (h & K) equals h only when h & K is 0.
            if (((h | h) ^ h & 0x235) != h) {
                a ^= mix >>> (h & 31);
                t = mix + h * v;
            } else {
                t = (mix + h) * 145;
            }
            // Equal to t·(1 - v) with wraparound, so a key hash of 1 makes u zero.
            int u = t - v * t;
            a -= a ^ u;
            mix = u ^ (Integer.lowestOneBit(seed) ^ u) ^ (h + h) * 909;
            // Null keys contribute only the suffix; the suffix is appended with no separator.
            String tail = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) + a ^ h) & 31);
            Integer c = out.get(tail);
            out.put(tail, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Scans up to 32 values and reports the index where the mixed state, not the element itself,
     * equals target; target also seeds h.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int rev = Integer.reverse(h);
        int mix = 406694516;
        int a = rev ^ 0x183DAA74;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // The loop never breaks, so when more than one index matches, the last one is returned; -1
        // means no match among the kept elements.
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = a + (mix ^ a);
            int sel = Integer.rotateRight(mix, t & 31) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    u = mix ^ ((h + h) * 67 ^ h + mix);
                } else {
                    mix = mix & 0x2B6 ^ (mix | h);
                    u = mix - (t - h);
                }
            } else {
                u = mix - ((t | mix) ^ t & 0xE8);
            }
            h -= ((h | v) ^ h & 0x13A) + t * t;
            int w = t + ((v | t) ^ t & 0x1CA);
            int diff = u - h;
            mix = u + (diff ^ w + seed);
            a = w + (((w | seed) ^ w & 0x197) - (mix ^ mix));
            if ((Integer.rotateLeft(mix, 25) + a ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 longs into a packed long; h is never reassigned in the loop, so it stays
     * equal to seed.
     */
    public long mixLongsAlt(long[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int mix = 406694301;
        int b = rev ^ 0x183DA99D;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int u = (int) (v ^ v >>> 32);
            // Addition binds tighter than XOR and shifts, so each bracket adds before XORing; the
            // element itself enters only later, through u's low bits.
            b = (b ^ Integer.rotateLeft(mix, seed & 31) + h * mix) - (Integer.bitCount(seed) ^ mix)
                    + (mix >> (h & 31) ^ seed + mix);
            for (int j = 0; j < 2; j++) {
                b += mix ^ b;
                mix = (mix + seed) * 643;
            }
            // & binds before ^, so the test compares (seed | h) ^ (h & 0x198) with mix; when they
            // differ, mix absorbs h shifted by u & 31.
            if (((seed | h) ^ h & 0x198) != mix) {
                mix ^= h >>> (u & 31);
            } else {
                mix = (h + 1) * 175;
            }
        }
        return (long) (Integer.rotateLeft(mix, 6) ^ h ^ b) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to the first 64 characters of s with n; null becomes an empty string.
     */
    public int hashStringAlt(String s, int n) {
        int h = n ^ seed;
        int rev = Integer.reverse(h);
        int mix = 406694666;
        int a = rev ^ 0x183DAB0A;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int x = a + (a ^ h);
            mix -= (mix + mix) * 441;
            int t;
            // A signed comparison of the wrapped square of mix with the char code chooses how t is
            // built.
            if (mix * mix < c) {
                t = x - mix * c;
                h += t - t;
            } else {
                t = x ^ (x << (seed & 31) ^ x + x);
            }
            // Holds when h·mix wraps back to h, for example when h is 0 or mix is 1.
            if (h * mix == h) {
                h = Integer.rotateRight(t, h & 31) + (t + mix);
            } else {
                t -= (mix + 1) * 159;
            }
            h ^= seed;
            a = (t ^ mix << (t & 31)) + ((c | h) ^ h & 0x2B3);
        }
        return Integer.rotateLeft(mix, 5) - a ^ h;
    }

    /**
     * Mixes one int through fixed rounds seeded by seed ^ v, then combines out, d and m.
     */
    public int mixValue(int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int out = 406694420;
        int mix = bits ^ 0x183DAA14;
        int b = (h ^ v) - seed * 406694420;
        int c = mix - (Integer.rotateRight(b, mix & 31) ^ (seed ^ b)) ^ (b + 406694420) * 985;
        int m = b + (b * c + (b ^ 0x183DAA14));
        int d = c + (406694420 * c + Integer.rotateRight(c, v & 31));
        // Four rounds with j from 4 to 1; each either XORs shifted constants into m or sets d to
        // 2·d plus the constant.
        for (int j = 4; j > 0; j--) {
            if (Integer.rotateRight(m, seed & 31) < 30) {
                int shift = m & 31;
                m ^= 406694420 >> shift ^ Integer.rotateRight(d, shift);
            } else {
                d += d + 406694420;
            }
        }

        int sel = m << 20 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    m = d << (m & 31);
                } else {
                    out = m ^ Integer.highestOneBit(m);
                }
            } else {
                out = (406694420 + seed) * 487 + (Integer.bitCount(d) ^ d);
            }
        } else {
            m += v + d;
        }
        // Addition comes before XOR: (rotl(out, 7) + d) ^ m.
        return Integer.rotateLeft(out, 7) + d ^ m;
    }

}
