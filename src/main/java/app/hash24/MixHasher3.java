/*
 * Deterministic integer-mixing routines that turn strings, int arrays, byte arrays, string maps
 * and int pairs into hashes, tagged counts, buckets, long sequences, prefix sums or rewritten
 * text. Each method is independent: it seeds local k, mix and acc state from the public seed
 * field, its own constants and sometimes an extra argument, steps that state once per input
 * element (capped at 32 array entries or 64 characters), and derives each output from the current
 * state. No method assigns seed, so calls don't affect one another, but changing seed between
 * calls changes every result for the same input. Null inputs give empty results rather than
 * exceptions.
 */
package app.hash24;

import app.hash108.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher3.
 *
 * Ideas clave:
 *  - Agrupación por residuos y buckets.
 *  - TreeMap para ordenar buckets.
 *  - Cálculos tipo histograma.
 */
public final class MixHasher3 {

    /**
     * Every method reads this value as its starting state, and it is public and mutable, so
     * results are reproducible only while it is left unchanged.
     */
    public int seed = 900593;
    /**
     * Fixed at construction; hashMapKeys has a parameter of the same name that shadows this field
     * inside that method.
     */
    public final long salt;

    public MixHasher3() {
        salt = 678057302L;
    }

    /**
     * Counts keys built from each trimmed string plus a hex tag taken from the running state, so
     * equal strings can land under different keys when the state differs between their positions.
     * Only the first 32 elements are read; a null array gives an empty map and a null element
     * counts as "" with hash 0.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int k = seed;
        int mix = 678058061;
        int acc = 0x286a584d ^ Integer.reverseBytes(k);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            int hv = values[i] == null ? 0 : values[i].hashCode();
            int next;
            // k ^ hv equals k only when hv is 0, so this branch runs for null elements and for
            // strings whose hashCode is 0, such as "".
            if ((k ^ hv) == k) {
                mix -= (mix >> (k & 31)) + (acc >>> (seed & 31));
                // Since + binds tighter than ^, this is acc ^ (rotateRight(mix, mix & 31) + 2 *
                // acc).
                next = acc ^ Integer.rotateRight(mix, mix & 31) + (acc + acc);
            } else {
                next = acc - (k + mix);
            }
            Integer.bitCount(mix);
            // Precedence makes the inner part (k | hv) ^ (k & 0x307), because & binds before ^.
            acc = next - (((k | hv) ^ k & 0x307) - (Integer.reverseBytes(next) ^ k));
            mix = acc >> (seed & 31);
            // The tag is the mixed value masked to 0..31, written as one or two lowercase hex
            // digits; for example 26 becomes "1a", so " a " with tag 26 yields the key "a1a".
            String base = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) + acc ^ k) & 31);
            Integer prev = out.get(base);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key only raises its
            // count.
            out.put(base, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * The loop makes one pass per character of the first 64, walking them from the last toward the
     * first; a null or empty text skips the loop and returns a value built only from seedExtra,
     * seed and the constants.
     */
    public int hashString(String text, int seedExtra) {
        int k = seedExtra ^ seed;
        int mix = 678057974;
        int acc = 0x286a57f6 ^ Integer.reverse(k);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i reads the capped prefix backwards, so for "abc" the passes see
            // 'c', 'b', 'a'.
            char c = s.charAt(limit - 1 - i);
            acc ^= acc << (acc & 31) ^ (Integer.reverseBytes(mix) ^ acc);
            k += mix - acc;
            int shift = k & 31;
            Integer.rotateLeft(acc, c & 31);
            for (int j = 0; j < 2; j++) {
                // The shift amount seed & 31 is the same on every pass, while shift from k changes
                // per character.
                acc -= (k >>> (seed & 31)) + Integer.rotateLeft(mix, shift);
            }
            mix -= k + mix ^ mix * acc;
        }
        // Evaluated as (rotateLeft(mix, 30) + acc) ^ k.
        return Integer.rotateLeft(mix, 30) + acc ^ k;
    }

    /**
     * Copies the map into a new LinkedHashMap whose keys are prefix + key + hex tag and whose
     * values are the values as text. A null map gives an empty map and a null prefix counts as "".
     * Null keys or values become "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int seedLocal = seed;
        int mix = 678058256;
        int acc = 0x286a5910 ^ Integer.bitCount(seedLocal);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // seedLocal carries over from entry to entry, so each tag depends on every earlier
            // entry and the input map's iteration order changes the generated keys.
            seedLocal -= (seedLocal + kh) * 579;
            int t = acc ^ kh + mix;
            int u = mix - ((mix ^ t) + ((mix | t) ^ mix & 0x31f));
            mix = u ^ (Integer.highestOneBit(t) ^ u);
            acc = t ^ (mix + mix ^ seedLocal + seedLocal);
            for (int i = 0; i < 2; i++) {
                // Two passes, each adding a rotation of acc by the current low five bits of mix.
                mix += (seed ^ seedLocal) + Integer.rotateRight(acc, mix & 31);
            }
            // toHexString prints the whole int without leading zeros, so tags are 1 to 8 hex
            // digits and negative values give 8 digits, e.g. -1 gives "ffffffff". If two generated
            // keys collide, put keeps the later value.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(mix, 20) ^ seedLocal ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key rewrite as prefixMapKeys, but here the salt argument is the prefix (null counts as
     * "") and the tag comes from a different state update with a four-way branch.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String salt) {
        int seedLocal = seed;
        int t = 678058184;
        int acc = 0x286a58c8 ^ Integer.bitCount(seedLocal);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The low two bits of seedLocal * kh choose the branch below; for example a product of
            // 6 gives 6 & 3 = 2 and takes case 2.
            int mix = seedLocal * kh;
            switch (mix & 3) {
                case 0:
                    acc += seedLocal ^ kh;
                    break;
                case 1:
                    seedLocal ^= mix;
                    break;
                case 2:
                    mix = Integer.reverseBytes(t) ^ acc;
                    seedLocal ^= mix;
                    break;
                case 3:
                    acc ^= t ^ kh;
                    break;
                default:
                    acc += acc - t;
                    break;
            }
            // Parses as (t & 0x18a) ^ (t | seedLocal) ^ (seedLocal + seedLocal), because + binds
            // before ^ and & binds before ^.
            t = t & 0x18a ^ (t | seedLocal) ^ seedLocal + seedLocal;
            acc = (acc ^ (kh ^ t) + t * acc) + seedLocal * seedLocal;
            int u = seedLocal - ((t | t) ^ t & 0xfc);
            // seedLocal is rewritten after each entry, which chains every tag to the entries
            // before it in iteration order.
            seedLocal = u + ((acc | u) ^ acc & 0x1ea ^ acc + u);
            String key = p + k + Integer.toHexString(Integer.rotateLeft(t, 11) - acc ^ seedLocal);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int. a and b enter k symmetrically, but a also sets the
     * rotation and byte-reversal terms below, so swapping the arguments generally changes the
     * result.
     */
    public int mixInts(int a, int b) {
        int k = b ^ a ^ seed;
        int acc = 0x286a5840 ^ Integer.bitCount(k);
        int[] arr = new int[]{ (k | k) ^ k & 0x1c, k * 678058048, 0 };
        for (int i = 0; i < arr.length; i++) {
            k = arr[i] + acc;
        }
        // Shift and XOR terms use a alone, and the shift amount is acc & 31.
        int mix = 678058048 - (678058048 << (acc & 31) ^ (Integer.reverseBytes(a) ^ 0x286a5840));
        int out = Integer.rotateLeft(mix, a & 31) ^ Integer.rotateLeft(mix, seed & 31) ^ mix;
        int tail = k ^ ((seed | k) ^ k & 0x1a3);
        // Evaluated as (rotateLeft(out, 28) - acc) ^ tail.
        return Integer.rotateLeft(out, 28) - acc ^ tail;
    }

    /**
     * Maps one int to another through a fixed chain of multiplies, XORs and rotations keyed by
     * seed; int arithmetic wraps silently on overflow.
     */
    public int scramble(int a) {
        int k = seed ^ a;
        int acc = 0x286a58ad ^ Integer.bitCount(k);
        int mix = Integer.rotateRight(678058157, 13) - (acc + k) * 611 ^ acc * a;
        int spread = k - (mix + k) * 789;
        int fold = spread ^ spread * acc + (Integer.lowestOneBit(acc) ^ spread);
        int out = mix - fold;
        // Counts i down from 2 to 1, giving two passes; acc >> uses an arithmetic shift, so a
        // negative acc keeps its sign bits.
        for (int i = 2; i > 0; i--) {
            out = out - a + (acc - a);
            acc ^= (acc >> (seed & 31)) - (acc ^ (i - 1));
        }
        return Integer.rotateLeft(out, 21) - acc ^ fold;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
     * values; idx counts down from limit - 1 to 0.
     */
    public List<Long> longSequence(int n) {
        int k = seed ^ n;
        int acc = 0x286a56d0 ^ Integer.reverse(k);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int mix = k - (678057680 - idx ^ (Integer.lowestOneBit(seed) ^ 0x286a56d0));
            for (int j = 0; j < 4; j++) {
                // Each of the four passes either rewrites acc or lowers mix, chosen by comparing a
                // mix/seed blend against the constant.
                if (((mix | seed) ^ mix & 0xe5) < 678057680) {
                    acc = acc - seed - (acc + mix) * 935;
                } else {
                    mix -= Integer.reverse(seed) ^ 0x286a56d0;
                }
            }
            acc += (acc >> (acc & 31)) - (Integer.highestOneBit(idx) ^ acc);
            k = mix + (mix - 678057680 ^ 678057680 >>> (seed & 31));
            // Parses as ((long) x << 32) ^ (678057680 & 0xffffffffL): the mixed int fills the high
            // 32 bits, since the shift discards its sign extension, and the masked constant fills
            // the low 32 bits.
            long v = (long) (Integer.rotateLeft(678057680, 9) + acc ^ k) << 32 ^ 678057680 & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Turns each of the first 64 characters into one character from code 32 to 95, so the output
     * has min(length, 64) characters and null gives "".
     */
    public String toPrintable(String text) {
        int k = seed;
        int acc = 0x286a5797 ^ Integer.reverseBytes(k);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int b = acc + (Integer.bitCount(acc) ^ k);
            k ^= Integer.bitCount(seed) ^ 0x286a5797;
            int d = b - ((Integer.reverse(seed) ^ k) + Integer.rotateRight(678057879, k & 31));
            Integer.highestOneBit(678057879);
            Integer.highestOneBit(c);
            for (int j = 0; j < 3; j++) {
                // Subtracting a negative constant adds it, three times per character, with int
                // wraparound.
                d -= -687604975;
            }
            int e = d + (Integer.reverse(k) ^ d);
            int f = e + (80 - (e ^ c));
            // Tests (f | f) ^ (f & 0xa1) against the character code; the match branch also folds c
            // into k for later characters.
            if (((f | f) ^ f & 0xa1) == c) {
                acc = f + (Integer.lowestOneBit(f) ^ k);
                k ^= (c | 0x286a5797) ^ 0x191 ^ (0x286a5797 ^ k);
            } else {
                acc = f + (678057879 - seed - c * k);
            }
            int b3 = (Integer.rotateLeft(678057879, 12) + acc ^ k) & 63;
            // b3 is masked to 0..63, so adding 32 gives codes 32 (space) through 95 (underscore).
            sb.append((char) (b3 + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input byte for the first 32 bytes; null gives a zero-length array. Each
     * output byte is the low 8 bits of a state mix, so output bytes depend on all earlier input
     * bytes through k and t.
     */
    public byte[] mixBytes(byte[] in, int noise) {
        int k = noise ^ seed;
        int acc = 0x286a58af ^ Integer.reverse(k);
        int t = 678058159;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            acc = Integer.rotateLeft(acc, acc & 31) - (Integer.reverseBytes(k) ^ k);
            // The input byte enters only through its low five bits, as a rotate amount; rotations
            // by 0 and 32 are the same.
            k += Integer.rotateLeft(k, b & 31);
            // Parses as (t - (acc ^ acc)) ^ (acc - k).
            t = t - (acc ^ acc) ^ acc - k;
            // The low two bits of k ^ t pick one of the four cases below.
            int mode = (k ^ t) & 3;
            switch (mode) {
                case 0:
                    k -= acc << (acc & 31);
                    break;
                case 1:
                    t += Integer.lowestOneBit(t) ^ t;
                    break;
                case 2:
                    k ^= (seed | acc) ^ acc & 0x305 ^ Integer.rotateLeft(k, acc & 31);
                    break;
                case 3:
                    k = acc * acc + (t ^ t);
                    break;
                default:
                    acc -= (acc + t) * 825 + (t + k) * 431;
                    break;
            }
            // The cast keeps only the low 8 bits of rotateLeft(t, 5) ^ k ^ acc.
            out[i] = (byte) (Integer.rotateLeft(t, 5) ^ k ^ acc);
        }
        return out;
    }

    /**
     * Same counting scheme as countStringHashes with its own state update: trimmed text plus a
     * 0..31 hex tag, first 32 elements, null elements as "" with hash 0.
     */
    public Map<String, Integer> countTrimmedHashes(String[] normalized) {
        int k = seed;
        int mix = 678058137;
        int acc = 0x286a5899 ^ Integer.bitCount(k);
        int limit = normalized == null ? 0 : Math.min(normalized.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            int hv = normalized[i] == null ? 0 : normalized[i].hashCode();
            int noise = acc - (acc >>> (acc & 31));
            // >> binds tighter than ^, so noise is shifted by the string's low hash bits before
            // joining the XOR chain.
            k = k ^ (mix + acc ^ acc - k) ^ noise >> (hv & 31);
            acc = noise - ((k | mix) ^ k & 0x2e2 ^ ((seed | noise) ^ noise & 0xe8));
            mix ^= acc * acc ^ k * acc;
            // The tag uses rotateLeft by 23 and is masked to 0..31.
            String base = (normalized[i] == null ? "" : normalized[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 23) + acc ^ k) & 31);
            Integer prev = out.get(base);
            out.put(base, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Sorts the first 32 ints into buckets keyed 0, 1 or 2, storing each value XORed with the acc
     * of its step rather than the value itself. Keys appear in the order each bucket is first
     * used, and lists keep input order.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] ints) {
        int k = seed;
        int mix = 678057580;
        int acc = 0x286a566c ^ Integer.bitCount(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            Integer.highestOneBit(mix);
            for (int j = 0; j < 4; j++) {
                mix ^= (acc | mix) ^ acc & 0x2c;
            }
            // The input value enters the state here as a rotate amount for k, using its low five
            // bits.
            acc -= seed * mix ^ Integer.rotateRight(k, v & 31);
            int noise = mix ^ (mix + v) * 341 - (Integer.reverse(acc) ^ k);
            mix = noise + (noise + acc);
            int rot = Integer.rotateLeft(k, seed & 31);
            k = k * seed ^ rot;
            // Clearing the sign bit keeps the remainder non-negative; for example -1 becomes
            // 2147483647, and 2147483647 % 3 = 1.
            int residue = ((Integer.rotateLeft(mix, 19) - acc ^ k) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(residue);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(residue, bucket);
            }
            // Callers recover the original value only if they know the acc from the same step,
            // since v ^ acc ^ acc == v.
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed output equals target,
     * or -1 when none matches or the array is null. The loop never stops early, so a later match
     * replaces an earlier one.
     */
    public int indexOfMix(int[] ints, int target) {
        int k = seed ^ target;
        int acc = 0x286a56bb ^ Integer.reverseBytes(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            // Target enters through the starting k, so the same array can match at different
            // positions for different targets.
            k -= Integer.rotateLeft(acc, k & 31) - (k - v);
            int mix = seed + k;
            int cross = k ^ mix;
            for (int j = 0; j < 4; j++) {
                // Four passes of a multiply-and-XOR, each reusing the mix and k from this element.
                acc = (acc + k) * 447 ^ mix + k;
            }
            int next;
            if (acc * k != k) {
                mix ^= cross;
                // Under int wraparound acc - (acc - v) equals v, so next is the element itself on
                // this branch.
                next = acc - (acc - v);
            } else {
                next = acc ^ (Integer.rotateRight(acc, mix & 31) ^ seed + acc);
            }
            acc = next ^ (Integer.highestOneBit(v) ^ k);
            int mixed = (k + mix) * 957 + ((acc | acc) ^ acc & 0x314) ^ mix;
            int out = Integer.rotateLeft(mixed, 12) + acc ^ k;
            // found is overwritten on each match, which is why the last matching index wins.
            if (out == target) found = i;
        }
        return found;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 mixed terms, for up to 32
     * elements. The long sum wraps silently on overflow and a null array gives an empty array.
     */
    public long[] cumulativeMix(int[] ints) {
        int k = seed;
        int mix = 678057844;
        int acc = 0x286a5774 ^ Integer.bitCount(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int t = mix - ((acc ^ mix) - (acc - k));
            int u = k - (k - seed + Integer.rotateRight(acc, t & 31));
            for (int j = 0; j < 3; j++) {
                // Three passes, each adding (t | acc) ^ (t & 0x311).
                acc += (t | acc) ^ t & 0x311;
            }
            k = u + (t - v);
            mix = t ^ (Integer.highestOneBit(acc) ^ t);
            // Each term puts the mixed int in the high 32 bits and mix, read as unsigned, in the
            // low 32 bits; & binds before ^ here.
            sum += (long) (Integer.rotateLeft(mix, 13) ^ k ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Buckets the first 32 ints into keys 0 to 15 in a TreeMap, so keys iterate in ascending
     * order. The array is read from its last element back, so each bucket list holds values (XORed
     * with acc) in reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] ints) {
        int k = seed;
        int mix = 678058057;
        int acc = 0x286a5849 ^ Integer.reverseBytes(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = ints[limit - 1 - i];
            int t = mix - (mix + v) * 521;
            // acc ^ acc is 0, so k is lowered by highestOneBit(t) ^ acc.
            k -= acc ^ acc ^ (Integer.highestOneBit(t) ^ acc);
            int q = (k + seed) * 761 - t * t;
            acc = (acc ^ k - acc) - ((q + seed) * 905 ^ q - seed);
            // + binds before &, so this selects on the low two bits of q + acc; values 3 fall to
            // default.
            switch (q + acc & 3) {
                case 0:
                    k += acc + k;
                    break;
                case 1:
                    k -= k >>> (k & 31);
                    break;
                case 2:
                    acc -= (q ^ q) + acc * acc;
                    break;
                default:
                    q += Integer.bitCount(acc) ^ k ^ Integer.rotateLeft(acc, acc & 31);
                    break;
            }
            int w = (Integer.reverse(seed) ^ q) - k * v;
            mix = w ^ ((k | seed) ^ k & 0x3a8) - (seed + k) * 929;
            // Masking the sign bit before % 16 keeps every bucket in 0..15.
            int bucket = ((Integer.rotateLeft(mix, 23) + acc ^ k) & 0x7fffffff) % 16;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ acc);
        }
        return out;
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters, read last to first. Each character
     * adds 1 to 4 to one bin, so the bin total lies between n and 4n for n characters; null or
     * empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int k = seed;
        int mix = 678058070;
        int acc = 0x286a5856 ^ Integer.reverseBytes(k);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = k - (acc >>> (acc & 31));
            // The comparison is signed, so any negative value of the blend also takes the first
            // branch.
            if ((Integer.reverse(seed) ^ mix) <= 8) {
                acc ^= (acc + mix) * 225;
            } else {
                t ^= (t | acc) ^ t & 0x1f8;
            }
            // The character enters here; (t + c) * 565 wraps on overflow.
            int u = t - (t + c) * 565;
            int shift = mix & 31;
            mix ^= Integer.rotateRight(acc, shift) + Integer.rotateLeft(u, shift);
            int w = u ^ (mix - mix ^ (Integer.reverseBytes(c) ^ acc));
            k = w + (Integer.bitCount(w) ^ acc);
            Integer.rotateRight(k, c & 31);
            for (int j = 0; j < 3; j++) {
                k = k * mix - (acc << (seed & 31));
            }
            // The sign-bit mask keeps the remainder in 0..14, matching the 15-slot array.
            int bucket = ((Integer.rotateLeft(mix, 10) ^ k ^ acc) & 0x7FFFFFFF) % 15;
            // The weight is (acc & 3) + 1, so one character adds 1 when acc's low bits are 0 and 4
            // when they are 3.
            out[bucket] = out[bucket] + (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first, so the text
     * comes back reversed: joining the chunks of "abc" gives "cba". A boundary falls after a
     * character when bit 1 of the mixed value is 0; null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int k = seed;
        int mix = 678057668;
        int acc = 0x286a56c4 ^ Integer.reverse(k);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int q = k + (mix + c);
            int r;
            // Precedence gives (q | mix) ^ (q & 0x122); the two branches derive r differently from
            // q and the character.
            if (((q | mix) ^ q & 0x122) != mix) {
                mix ^= (mix | acc) ^ mix & 0x296 ^ q * acc;
                r = q >>> (c & 31);
            } else {
                q = Integer.rotateLeft(q, c & 31);
                r = acc + c;
            }
            int t = q + r + (mix ^ c);
            mix ^= t >> (seed & 31);
            // Runs exactly once, with j going from 1 to 0.
            for (int j = 1; j > 0; j--) {
                acc ^= t & 0x36 ^ (t | mix) ^ (mix ^ c);
                t = Integer.rotateRight(acc, acc & 31);
            }
            k = mix - t - (t - c);
            // The character is appended before the boundary test, so every chunk added below holds
            // at least one character.
            cur.append(c);
            if (((Integer.rotateLeft(mix, 5) + acc ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; no empty strings are ever added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by 1 to 256 from mixed state, then XORs
     * the gcd with a mixed int. The result is a long because the gcd can exceed the int range.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int sign = 0x286a5869 ^ Integer.reverse(k);
        int acc = sign ^ ((seed | sign) ^ sign & 0x182) + ((0x286a5869 | k) ^ 0x21);
        int sq = k ^ k * k;
        int t = 678058089 - ((acc ^ 0x286a5869) + (acc + acc) * 173);
        for (int j = 1; j > 0; j--) {
            sq = sq - ((sq | sq) ^ sq & 0x223) - acc * (j - 1);
        }
        int shift = a & 31;
        if (Integer.rotateLeft(t, shift) > 23) {
            acc ^= (t + acc) * 749 ^ acc - acc;
            sq -= Integer.rotateLeft(sq, sq & 31);
        } else {
            t = ((t | t) ^ t & 0x165) - Integer.rotateRight(t, shift);
        }
        int finalAcc = acc - ((acc >> (sq & 31)) - (sq ^ sq));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 keeps x at least 1.
        long x = Math.abs((long) a) + (sq & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        long tmp;
        // y starts at least 1, so the loop runs; for x = 12, y = 18 it steps to (18, 12), (12, 6),
        // (6, 0) and leaves x = 6.
        while (y != 0) {
            tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int side is sign-extended to long before the XOR, so a negative value flips the high
        // 32 bits of the gcd.
        return x ^ (sq ^ Integer.rotateLeft(t, 18) ^ finalAcc);
    }

    /**
     * Same tagged counting as countStringHashes: first 32 elements, trimmed text plus a 0..31 hex
     * tag, with nulls counted as "".
     */
    public Map<String, Integer> countKeyedStrings(String[] normalized) {
        int k = seed;
        int mix = 678058041;
        int acc = 0x286a5839 ^ Integer.reverse(k);
        int limit = normalized == null ? 0 : Math.min(normalized.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            int hv = normalized[i] == null ? 0 : normalized[i].hashCode();
            int t = k + Integer.rotateLeft(acc, seed & 31);
            k = t + (Integer.lowestOneBit(acc) ^ t ^ (t + mix) * 171);
            acc = k - hv - (acc ^ k);
            int u = mix - Integer.rotateLeft(k, seed & 31);
            // Three passes; which branch runs depends on whether u * u, with wraparound, equals 6.
            for (int j = 3; j > 0; j--) {
                if (u * u != 6) {
                    acc += k - seed;
                } else {
                    u -= k + acc - (k ^ acc);
                }
            }
            for (int j = 0; j < 3; j++) {
                // Parses as (acc * seed) ^ (k << (hv & 31)), so the string hash sets the shift
                // amount.
                acc = acc * seed ^ k << (hv & 31);
                k = acc - acc;
            }
            mix = u + (((k | acc) ^ k & 0x301) + (seed + k));
            int b3 = (Integer.rotateLeft(mix, 27) - acc ^ k) & 31;
            String base = (normalized[i] == null ? "" : normalized[i].trim()) + Integer.toHexString(b3);
            Integer prev = out.get(base);
            out.put(base, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, last to first, into one int together with seedExtra and
     * seed; the character sets the shift amounts and the bit-count terms below. Null or empty text
     * returns a value from the starting state only.
     */
    public int foldString(String text, int seedExtra) {
        int k = seedExtra ^ seed;
        int mix = 678057457;
        int acc = 0x286a55f1 ^ Integer.reverseBytes(k);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // A fresh three-term array per character; each term supplies one rotate amount in the
            // loop below.
            int[] terms = new int[3];
            int idx = limit - 1 - i;
            char c = s.charAt(idx);
            int t = mix + (k >> (c & 31));
            terms[0] = Integer.bitCount(c) ^ t;
            terms[1] = t ^ seed;
            terms[2] = (seed | acc) ^ acc & 0x146;
            for (int j = 0; j < 3; j++) {
                t -= Integer.rotateLeft(acc, terms[j] & 31) + (t ^ k);
            }
            int n = 3;
            // The do-while runs with n = 3, 2, 1, so three passes, each raising k or flipping bits
            // of t.
            do {
                if ((Integer.bitCount(acc) ^ acc) > t) {
                    k += k * t ^ seed + acc;
                } else {
                    t ^= Integer.bitCount(n);
                }
            } while (--n > 0);
            int u = t - ((Integer.bitCount(c) ^ t) - (c + k) * 747);
            // Shift amount acc & 31; bits shifted past position 31 are lost.
            k -= acc << (acc & 31);
            mix = ((acc | acc) ^ acc & 0x23) - (k - u);
        }
        return Integer.rotateLeft(mix, 23) ^ k ^ acc;
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from offset ^ seed; null text
     * returns a value from the starting state.
     */
    public int hashChars(String text, int offset) {
        int k = offset ^ seed;
        int acc = 0x286a57a3 ^ Integer.reverse(k);
        int mix = 678057891;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int rot = mix ^ Integer.rotateLeft(k, k & 31);
            acc -= (Integer.reverseBytes(c) ^ acc) - ((c | rot) ^ rot & 0x3af);
            int mixed = Integer.reverse(seed) ^ acc;
            // Cases 0 and 1 come from the low two bits; values 2 and 3 both reach the default
            // branch.
            switch (mixed & 3) {
                case 0:
                    acc += Integer.rotateLeft(acc, seed & 31) + (k ^ k);
                    break;
                case 1:
                    k -= (k >> (acc & 31)) + acc * rot;
                    break;
                default:
                    rot ^= k >>> (seed & 31);
                    break;
            }
            mix = rot ^ acc * k;
            for (int j = 0; j < 3; j++) {
                acc += acc * mix ^ k * k;
            }
            // k is rebuilt from seed and mix at the end of each character instead of carrying over
            // directly.
            k = Integer.highestOneBit(seed) ^ mix;
        }
        return Integer.rotateLeft(mix, 24) - acc ^ k;
    }

    /**
     * Maps the first 32 ints one to one into a new array; a null array gives an empty one. Each
     * output depends on its input and on all earlier elements through k, mix and acc.
     */
    public int[] transformInts(int[] ints) {
        int k = seed;
        int mix = 678058113;
        int acc = 0x286a5881 ^ Integer.bitCount(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int t = k + (k + v) * 667;
            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1, four passes.
            do {
                if (Integer.rotateRight(acc, j & 31) != j) {
                    acc -= (mix + seed) * 435 - (t >>> (seed & 31));
                } else {
                    mix -= t - acc;
                }
            } while (--j > 0);
            int integrated = mix - (t >> (v & 31));
            int w = acc - (integrated + seed) * 777;
            mix = integrated * w ^ Integer.rotateLeft(t, seed & 31);
            k = t ^ ((w | w) ^ w & 0x39c) + mix * v;
            // The product can wrap negative, so the branch depends on the wrapped value, not on
            // the sign of v + mix.
            if (((v + mix) * 289) > 12) {
                acc = Integer.rotateRight(mix, mix & 31) - (Integer.reverseBytes(seed) ^ k);
                mix -= (acc + mix) * 885;
            } else {
                acc = w ^ (mix ^ mix ^ (k ^ w));
            }
            // Evaluated as (rotateLeft(mix, 3) - acc) ^ k.
            out[i] = Integer.rotateLeft(mix, 3) - acc ^ k;
        }
        return out;
    }

    /**
     * Same weighted histogram as charHistogram but over 16 bins with a different state update:
     * first 64 characters, last to first, each adding 1 to 4 to one bin.
     */
    public int[] charBuckets(String text) {
        int k = seed;
        int mix = 678057636;
        int acc = 0x286a56a4 ^ Integer.reverseBytes(k);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = k + ((mix + c) * 383 + (acc + mix) * 767);
            for (int j = 0; j < 4; j++) {
                mix ^= mix - mix;
                acc ^= (acc + acc) * 273;
            }
            k = (t ^ (mix + seed) * 97) + (acc ^ c);
            // + binds before &, so the mode is (k + seed) & 3 and covers cases 0 to 3.
            int mode = k + seed & 3;
            switch (mode) {
                case 0:
                    acc += k << (acc & 31);
                    break;
                case 1:
                    k += (seed + mix) * 973;
                    break;
                case 2:
                    k ^= Integer.rotateLeft(acc, seed & 31) ^ acc >>> (mix & 31);
                    break;
                case 3:
                    k += (Integer.reverseBytes(mix) ^ k) - ((seed | k) ^ k & 0x13b);
                    break;
                default:
                    mix = Integer.rotateLeft(mix, k & 31) ^ (mix + acc) * 137;
                    break;
            }
            mix -= c + k;
            // The sign-bit mask keeps the bucket in 0..15 for the 16-slot array.
            int bucket = ((Integer.rotateLeft(mix, 7) + acc ^ k) & 0x7FFFFFFF) % 16;
            out[bucket] = out[bucket] + (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Buckets the first 32 ints into keys 0 to 2 in first-use order, storing each value XORed with
     * its step's acc.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] ints) {
        int k = seed;
        int mix = 678057760;
        int acc = 0x286a5720 ^ Integer.reverse(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            mix -= Integer.rotateRight(mix, acc & 31);
            int t = k + mix ^ acc - mix;
            int doubled = t + t;
            // doubled is even, and so is doubled * 43, so the low two bits are only 0 or 2, the
            // two listed cases.
            switch (doubled * 43 & 3) {
                case 0:
                    t = doubled * 437;
                    break;
                case 2:
                    mix += mix * t;
                    break;
            }
            acc = t - ((t | mix) ^ t & 0x387);
            k = acc + v ^ acc - acc;
            // The sign-bit mask keeps % 3 in 0..2.
            final int modBucket = ((Integer.rotateLeft(mix, 9) + acc ^ k) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(modBucket);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(modBucket, bucket);
            }
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mixed value equals target, or -1; the scan
     * runs to the end so later matches replace earlier ones.
     */
    public int findIndexMix(int[] ints, int target) {
        int k = seed ^ target;
        int acc = 0x286a58cd ^ Integer.reverseBytes(k);
        int mix = 678058189;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            // The element's low five bits set the shift of acc, with seed ^ k subtracted too.
            mix -= (acc << (v & 31)) + (seed ^ k);
            int acc2 = (k >>> 1) + (k ^ mix);
            acc2 = acc2 + (Integer.rotateRight(acc2, k & 31) ^ acc2 + acc2);
            acc2 = acc2 ^ ((acc2 | mix) ^ acc2 & 0x151 ^ mix * k);
            k += seed * acc2 - (k ^ v);
            acc = acc2 ^ k ^ v + k;
            // Evaluated as (rotateLeft(mix, 30) - acc) ^ k, compared with target.
            if ((Integer.rotateLeft(mix, 30) - acc ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like groupByMod3, but with a TreeMap, so the bucket keys 0 to 2 iterate in ascending order
     * whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> groupByModSorted(int[] ints) {
        int k = seed;
        int acc = 0x286a58c4 ^ Integer.reverseBytes(k);
        int mix = 678058180;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int t = mix - (acc + seed - Integer.rotateLeft(acc, seed & 31));
            k -= (acc + t) * 679 ^ acc - t;
            mix = Integer.reverse(t) ^ k;
            Integer.rotateLeft(k, seed & 31);
            acc = (mix | k) ^ mix & 0x225;
            // Runs exactly once, j going from 1 to 0.
            for (int j = 1; j > 0; j--) {
                if ((Integer.bitCount(mix) ^ k) < k) {
                    acc = (acc ^ Integer.lowestOneBit(acc)) + ((k | mix) ^ k & 0xc7);
                } else {
                    mix += mix ^ mix;
                }
            }
            // The sign-bit mask keeps the key in 0..2.
            final int modBucket = ((Integer.rotateLeft(mix, 17) + acc ^ k) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(modBucket);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(modBucket, bucket);
            }
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Starts from the mixInt result of a new Hasher for x, then folds it with seed through a
     * branch and four multiply-XOR passes; the result depends on x, seed and the helper's output.
     */
    public int mixWithHelper(int x) {
        int base = new Hasher().mixInt(x);
        int k = seed ^ base;
        int mix = 678057930;
        int acc = 0x286a57ca ^ Integer.reverse(k);
        int t0 = acc + (678057930 - acc + Integer.rotateLeft(k, 10));
        int t = k - (k * k ^ k << (seed & 31));
        int q = t0 ^ (0x286a57ca ^ t0);
        // Precedence gives (q | q) ^ (q & 0x9a), which is compared with t.
        if (((q | q) ^ q & 0x9a) != t) {
            int u = 678057930 + (q + 678057930 + (t - seed));
            mix = u - (Integer.rotateRight(q, seed & 31) ^ (Integer.reverseBytes(u) ^ t));
        } else {
            q += (q + q) * 989 + t * base;
        }
        int w = q + Integer.rotateLeft(mix, mix & 31);
        int z = w - (w ^ mix ^ mix - mix);
        int[] terms = new int[]{ (t + t) * 691, t - base, z >> (base & 31), seed + mix };
        // Each of the four terms is added to mix, multiplied and XORed back, so the order of terms
        // affects the result.
        for (int i = 0; i < 4; i++) {
            mix ^= (terms[i] + mix) * 579;
        }
        return Integer.rotateLeft(mix, 16) + z ^ t;
    }

    /**
     * Returns min(64, max(0, n)) longs, so negative n gives an empty list; each value holds a
     * mixed int in the high half and mix, as unsigned, in the low half.
     */
    public List<Long> longSequenceAlt(int n) {
        int k = seed ^ n;
        int mix = 678058263;
        int acc = 0x286a5917 ^ Integer.bitCount(k);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int sh = k & 31;
            // The loop index i enters here and again at the inner step, so equal states at
            // different positions still diverge.
            int section = Integer.rotateRight(acc, sh) + (mix + i);
            k += acc >>> sh;
            acc -= section + section;
            mix = seed ^ k ^ section;
            for (int j = 1; j > 0; j--) {
                k = (Integer.lowestOneBit(i) ^ k) - (k ^ i);
                mix -= (mix | mix) ^ mix & 0x5d;
            }
            long v = (long) (Integer.rotateLeft(mix, 3) - acc ^ k) << 32 ^ mix & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Same tagged counting as countStringHashes: first 32 elements, trimmed text plus a 0..31 hex
     * tag, nulls counted as "".
     */
    public Map<String, Integer> countWithSuffix(String[] normalized) {
        int k = seed;
        int mix = 678057551;
        int acc = 0x286a564f ^ Integer.reverseBytes(k);
        int limit = normalized == null ? 0 : Math.min(normalized.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            int hv = normalized[i] == null ? 0 : normalized[i].hashCode();
            // The low two bits of acc * k choose the update; value 3 goes to default.
            switch (acc * k & 3) {
                case 0:
                    k -= Integer.rotateRight(mix, k & 31) ^ (Integer.reverse(hv) ^ k);
                    break;
                case 1:
                    k = k + acc ^ acc - seed;
                    break;
                case 2:
                    mix ^= (k | mix) ^ k & 0x35b;
                    break;
                default:
                    k -= acc - acc;
                    break;
            }
            int t = (seed + k) * 959;
            int u = Integer.rotateRight(k, k & 31) + (mix + hv) * 389;
            k ^= Integer.rotateRight(u, u & 31) + (u + hv);
            acc = t + (u + seed);
            // The string hash sets the shift of acc; shifts use only its low five bits.
            mix = u + ((acc << (hv & 31)) + seed * acc);
            int b = (Integer.rotateLeft(mix, 21) - acc ^ k) & 31;
            String base = (normalized[i] == null ? "" : normalized[i].trim()) + Integer.toHexString(b);
            Integer prev = out.get(base);
            out.put(base, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, each the low 8 bits of a mix of state; a
     * null array gives a zero-length array.
     */
    public byte[] scrambleBytes(byte[] in, int noise) {
        int k = noise ^ seed;
        int mix = 678057305;
        int acc = 0x286a5559 ^ Integer.bitCount(k);
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            // The input byte's low five bits choose an arithmetic shift of acc.
            int t = acc - (acc >> (b & 31));
            int u = t ^ (t ^ seed);
            k = k - (mix + mix + (seed ^ mix)) + (Integer.bitCount(mix) ^ u);
            acc = u - Integer.rotateLeft(mix, seed & 31);
            mix = seed ^ k;
            // Three passes, j = 3 to 1; the comparison is signed, so a negative k ^ mix always
            // takes the first branch.
            for (int j = 3; j > 0; j--) {
                if ((k ^ mix) <= j - 1) {
                    acc += ((k | b) ^ k & 0x124) + (acc + mix);
                } else {
                    acc = Integer.reverseBytes(seed) ^ mix;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 14) + acc ^ k);
        }
        return out;
    }

    /**
     * Running totals like cumulativeMix: out[i] sums the first i + 1 terms, each with the mixed
     * int in the high half and mix, as unsigned, in the low half; the sum wraps on overflow.
     */
    public long[] cumulativeLongs(int[] ints) {
        int k = seed;
        int mix = 678057492;
        int acc = 0x286a5614 ^ Integer.reverseBytes(k);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int t = k + (k ^ seed);
            int u = acc + (t - seed + (acc >> (seed & 31)));
            int q;
            if (((t | mix) ^ t & 0x1b8) != t) {
                q = u + t * mix;
                // Unsigned shift, so mix becomes non-negative whenever mix & 31 is above 0.
                mix >>>= mix & 31;
            } else {
                q = u ^ mix - seed;
            }
            acc = (q + t) * 589;
            k = t + (mix >>> (t & 31) ^ Integer.rotateLeft(mix, mix & 31));
            sum += (long) (Integer.rotateLeft(mix, 23) - acc ^ k) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs built from state keyed by seed and n; idx counts down from
     * limit - 1 to 0 and enters only through case 2.
     */
    public List<Long> longSequenceDerived(int n) {
        int k = seed ^ n;
        int mix = 678058144;
        int acc = 0x286a58a0 ^ Integer.reverse(k);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            k = Integer.lowestOneBit(k) ^ mix;
            int q = (mix ^ (Integer.bitCount(mix) ^ k)) - Integer.rotateLeft(k, k & 31);
            if ((Integer.reverse(seed) ^ acc) == q) {
                acc += k * acc;
            } else {
                acc -= (acc + acc) * 781;
            }
            // k * q & 3 parses as (k * q) & 3, choosing one of four updates.
            int sel = k * q & 3;
            switch (sel) {
                case 0:
                    k = acc - k;
                    break;
                case 1:
                    k ^= (acc | acc) ^ acc & 0x27b;
                    break;
                case 2:
                    q ^= (q << (acc & 31)) - (acc - idx);
                    break;
                default:
                    q ^= (Integer.reverseBytes(q) ^ k) + (q ^ acc);
                    break;
            }
            mix = q - (q << (seed & 31));
            // High half is the mixed int, low half is mix read as unsigned.
            long v = (long) (Integer.rotateLeft(mix, 25) ^ k ^ acc) << 32 ^ mix & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks; joining the returned array
     * gives back that prefix. A boundary falls after a character when the low two bits of h are 0.
     * Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int mix = 0x286a584d ^ Integer.reverseBytes(acc);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc -= mix - 678058061;
            int t = (acc ^ 0x286a584d) + 1312360233;
            mix = t ^ 1356116122 + (Integer.reverseBytes(acc) ^ t);
            // Two passes; acc is bit-reversed and XORed with the constant each pass, and its low
            // five bits set both rotations.
            for (int j = 0; j < 2; j++) {
                acc = 0x286a584d ^ Integer.reverse(acc);
                int shift = acc & 31;
                mix ^= Integer.rotateRight(acc, shift) - Integer.rotateLeft(678058061, shift);
            }
            cur.append(c);
            int h = Integer.rotateLeft(678058061, 19) ^ acc ^ mix;
            if ((h & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk, so no empty token is ever returned.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints with seed; k starts symmetric in va and vb, but va also enters t below, so
     * swapping the arguments generally changes the result.
     */
    public int mixPairAlt(int va, int vb) {
        int k = vb ^ va ^ seed;
        int acc = 678057441;
        int mix = 0x286a55e1 ^ Integer.reverse(k);
        // Three passes with i = 3 to 1; the k - (i - 1) term differs each pass.
        for (int i = 3; i > 0; i--) {
            acc += ((acc | acc) ^ acc & 0x280) + ((mix | k) ^ mix & 0x334);
            k ^= (k + k) * 399 ^ k - (i - 1);
        }
        mix = mix ^ k >>> (acc & 31);
        int t = k + ((va | k) ^ k & 0x1e1);
        int derived = Integer.rotateLeft(mix, t & 31) ^ t;
        // Parses as derived ^ rotateLeft(highestOneBit(derived) ^ (acc + (acc ^ mix)), 5) ^ mix.
        return derived ^ Integer.rotateLeft(Integer.highestOneBit(derived) ^ acc + (acc ^ mix), 5) ^ mix;
    }
}
