/*
 * Derives deterministic hash-like values from ints, longs, doubles, bytes, strings, string maps
 * and int grids by running small register machines usually named state, acc and mix. Each public
 * method starts its registers from the public seed field and a constant of its own, folds the
 * input in one element at a time, and turns the final registers into its result: rewritten arrays,
 * map keys with hex suffixes, strings cut into chunks, printable characters, sorted hashes, or a
 * long whose upper and lower words come from different registers. No register outlives a call, so
 * seed is the only shared state, the methods can be called in any order, and changing seed changes
 * every later result. Arrays are read up to 32 elements, strings up to 64 characters and grids up
 * to 16 by 16, and null inputs behave like empty ones.
 */
package app.hash4;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method copies seed into local registers on entry and writes no field, so two calls with the
 * same arguments and an unchanged seed return equal results.
 */
public final class MixHasher2 {
	
	/**
	 * Public and mutable; every method reads it on entry and many reread it mid-loop. Rotation
	 * distances use seed & 0x1f, which for the default 212978 is 18 (212978 = 6655 * 32 + 18), and
	 * seed & 3 is 2.
	 */
	public int seed = 212978;
	public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer, so a fresh instance always starts from
     * 212978.
     */
    public MixHasher2() {
        baseKey = 283884872L;
    }

    /**
     * Returns a 32-bit mix of v and seed in a fixed number of steps; all arithmetic wraps on
     * overflow, so any int, Integer.MIN_VALUE included, is valid input.
     */
    public int mixSingle(int v) {
        int x = v ^ seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 283884993;
        int h = swapped ^ 0x10EBBDC1;
        // Equals 2 * x - v with wraparound; for v = 0 and the default seed, x = 212978 and y =
        // 425956.
        int y = x + (x - v);
        int z = y + (283884993 + v + (h ^ y));
        int out = z + (Integer.rotateLeft(z, z & 0x1f) + (Integer.bitCount(v) ^ 0x10EBBDC1));
        // h and seed do not change inside the loop, so the four passes subtract the same rotated h
        // four times, and acc keeps only the last pass, out ^ 3.
        for (int k = 0; k < 4; k++) {
            out -= Integer.rotateLeft(h, seed & 0x1f);
            acc = out ^ k;
        }
        // Additive operators bind tighter than ^, so rotateLeft(acc, 1) - h is computed first and
        // then XORed with the rotated out and with out itself.
        return Integer.rotateRight(out, acc & 0x1f) ^ out ^ Integer.rotateLeft(acc, 1) - h;
    }

    /**
     * Returns a new array of min(length, 32) elements, each input multiplied by a factor m from 1
     * to 128 and divided by 1 + |mix|; elements past the 32nd are dropped and null gives an empty
     * array.
     */
    public double[] scaleDoubles(final double[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885303;
        int mix = swapped ^ 0x10EBBEF7;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the raw IEEE bit pattern, so values that differ only
            // in their upper word, such as 1.0 and 2.0 whose low words are both 0, feed the same
            // dBits.
            int dBits = (int) Double.doubleToLongBits(arr[i]);
            int y = mix + (state - dBits);
            // Two passes; the second starts from the y left by the first, and the z declared here
            // is local to the loop, separate from the z below.
            for (int t = 0; t < 2; t++) {
                int z = y - (Integer.rotateRight(state, acc & 0x1f) ^ (state + y) * 403);
                y = z - (seed ^ z);
            }
            // Java binds & tighter than ^ and ^ tighter than |, so (dBits | state) ^ state & 0x1f2
            // means (dBits | state) ^ (state & 0x1f2); the same reading applies to every similar
            // mask expression in this class.
            int z = state - (((dBits | state) ^ state & 0x1f2) + Integer.rotateRight(y, state & 0x1f));
            mix = y - (Integer.highestOneBit(acc) ^ y);
            state = (z | mix) ^ mix & 0x3dd;
            acc += Integer.rotateRight(state, acc & 0x1f) ^ ((state | mix) ^ state & 0x229);
            // The & 127 keeps 0..127, so m ranges over 1.0 to 128.0.
            double m = 1.0 + ((Integer.rotateLeft(acc, 10) + mix ^ state) & 127);
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE yields 2147483648
            // rather than a negative, and the divisor is at least 1; NaN and infinite inputs keep
            // their NaN or infinite value.
            out[i] = arr[i] * m / (1.0 + Math.abs((double) mix));
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a 5-bit hash suffix: each key is the element (null read
     * as empty, then trimmed) followed by a lowercase hex number 0 to 1f, and the map, in
     * first-seen order, holds how many elements produced that key.
     */
    public Map<String,Integer> countStringHashes(final String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885051;
        int mix = reversed ^ 0x10EBBDFB;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            // A null element hashes as 0; registers carry over between elements, so the suffix for
            // an element depends on every earlier element too.
            final int h = s == null ? 0 : s.hashCode();
            int y = acc + (Integer.rotateRight(acc, state & 0x1f) ^ mix + mix) + (mix + state - (Integer.reverseBytes(h) ^ mix));
            // Picks one of four branches. lowestOneBit(h) contributes only when h's lowest set bit
            // is 1 or 2; for a null first element h = 0 and z is seed & 3, which is 2 for the
            // default seed, selecting the third branch.
            int z = (Integer.lowestOneBit(h) ^ state) & 3;
            int picked;

            if (z == 0) { picked = seed ^ mix; }
            else if (z == 1) { picked = seed + mix; }
            else if (z == 2) { picked = y ^ (Integer.reverse(h) ^ state); }
            else { picked = y ^ (((mix | y) ^ mix & 0x3c6) + (Integer.bitCount(mix) ^ mix)); }

            // Feeds the chosen value into acc and then into state, which steers the next element's
            // branch through z and its y.
            acc = picked + (Integer.rotateRight(state, mix & 0x1f) ^ state + picked);
            state ^= (seed + acc) * 855;

            // The suffix is one or two hex digits with no padding, so different elements can form
            // the same key, for example "a1" with suffix 1 and "a" with suffix 11 both give "a11";
            // such keys are counted together.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x1f);
            // A missing key starts at 1; a repeat adds 1 to the stored count.
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a register mix that has absorbed the
     * matching input byte and all earlier ones; s0 is XORed into seed, so the same bytes with
     * another s0 take another path.
     */
    public byte[] scrambleBytes(final byte[] arr, int s0) {
        int state = s0 ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 283885225;
        int mix = reversed ^ 0x10EBBEA9;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = arr[i];
            // Runs exactly once per byte.
            for (int t = 1; t > 0; t--) {
                if (mix * state != state) {
                    state += mix;
                } else {
                    acc = Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            // With wraparound, acc + (state - acc) equals state, so acc simply takes state's value
            // here.
            acc += state - acc;
            // state - state is 0, so carried is a copy of mix taken before mix is rewritten below.
            int carried = mix + (state - state);
            state ^= (Integer.lowestOneBit(carried) ^ acc) - ((state | b) ^ state & 0x181);
            mix = carried - (Integer.reverseBytes(state) ^ carried);
            // The byte is signed, but b & 0x1f keeps only its low five bits, so -1 (0xFF) shifts
            // by 31; the & 3 keeps the mode in 0..3.
            int mode = mix >> (b & 0x1f) & 3;

            if (mode == 0) {
                acc ^= Integer.rotateLeft(mix, state & 0x1f);
            } else if (mode == 1) {
                int base = seed;
                mix = mix - base + (mix << (base & 0x1f));
            } else if (mode == 2) {
                acc ^= (mix | state) ^ mix & 0xdc ^ mix - acc;
            } else {
                acc -= mode != 3 ? b * acc + (acc + acc) : b * state - ((acc | state) ^ acc & 0x14a);
            }

            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ state);
        }
        return out;
    }

    /**
     * Same key scheme as countStringHashes, trimmed element plus hex 0 to 1f counted in first-seen
     * order, driven by its own register schedule.
     */
    public Map<String,Integer> countKeyHashes(final String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885743;
        int mix = bits ^ 0x10EBC0AF;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            final int h = s == null ? 0 : s.hashCode();
            int rounds = 2;
            // Two passes with the same seed; the comparison is signed, and acc's change in the
            // first pass can flip the branch taken in the second.
            for (int t = 2; t > 0; t--) {
                int current = seed;
                if (((mix | current) ^ mix & 0x180) > acc) {
                    acc += current * mix;
                } else {
                    acc -= mix - mix ^ mix * mix;
                }
            }
            int m = mix ^ (acc - mix ^ (Integer.reverseBytes(seed) ^ acc));
            // Runs twice, with rounds 2 then 1. The test state - state <= m is 0 <= m, so a
            // non-negative m takes the first branch both times with the same acc and the two XORs
            // cancel; a negative m rewrites acc twice instead.
            do {
                if (state - state <= m) {
                    state ^= (acc | acc) ^ acc & 0x180;
                } else {
                    acc = (Integer.reverseBytes(acc) ^ m) + ((state | rounds) ^ state & 0x317);
                }
            } while (--rounds > 0);
            // The string hash reaches the registers only here, as the shift distance h & 0x1f
            // applied to m.
            acc += m << (h & 0x1f);
            state ^= Integer.reverseBytes(m) ^ m;
            mix = m ^ (state >>> (acc & 0x1f)) + (acc ^ acc);
            // Masking to 0x1f limits the suffix to 0..31, written as hex 0 to 1f.
            final int idx = (Integer.rotateLeft(acc, 11) - mix ^ state) & 0x1f;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(idx);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Builds the same trimmed-element-plus-hex-suffix counts, here with the string hash added into
     * state on each of four inner passes.
     */
    public Map<String,Integer> countHashedStrings(final String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885382;
        int mix = bits ^ 0x10EBBF46;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            final String s = arr[i];
            final int h = s == null ? 0 : s.hashCode();
            int diff = mix - acc;
            int base = seed;
            int folded = state ^ (diff ^ ((mix | base) ^ mix & 0x13d));
            // Adds 2 * folded - (acc ^ folded) with wraparound.
            acc += folded + folded - (acc ^ folded);
            int product = mix * folded;
            // product - product is 0 and binds before ^, so mix becomes product ^ ((base + acc) *
            // 689).
            mix = product ^ (product - product ^ (base + acc) * 689);
            state = folded * mix;
            for (int t = 0; t < 4; t++) {
                // (acc ^ acc) is 0, so each pass adds mix + h to state using the mix left by the
                // previous pass.
                state += mix + h ^ (acc ^ acc);
                // (mix | mix) ^ mix & 0x383 is mix with bits 0x383 cleared; subtracting acc - t
                // makes each of the four subtractions differ.
                mix -= ((mix | mix) ^ mix & 0x383) + (acc - t);
            }
            // The 0x1f mask keeps the suffix in 0..31.
            final int idx = (Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f;
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString(idx);
            final Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are pre + key + the full 32-bit register
     * value in hex (one to eight digits), in the input's iteration order, with values turned into
     * strings. A null map returns an empty map and a null prefix is treated as empty.
     */
    public Map<String,String> mapKeysWithHash(final Map<String,String> in, final String pre) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885672;
        int mix = reversed ^ 0x10EBC068;

        final Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) {
            return out;
        }

        final String p = (pre == null) ? "" : pre;

        for (final Map.Entry<String,String> en : in.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key is hashed and emitted as
            // that text; values go through the same call.
            final String key = String.valueOf(en.getKey());
            final int h = key.hashCode();

            // Registers carry over between entries, so an entry's suffix depends on the iteration
            // order and on every earlier key.
            acc -= Integer.rotateLeft(mix, h & 0x1f);
            int diff = state - acc;
            int base = seed;
            state = diff ^ acc + base - ((mix | diff) ^ mix & 0x285);

            // mix has not yet absorbed this entry's key, so the mode is fixed by seed and the
            // earlier entries.
            final int mode = (mix ^ base) & 3;

            if (mode == 0) {
                // state - state is 0, so this branch clears acc.
                acc = state - state;
            } else if (mode == 1) {
                state += state * base + (acc >>> (base & 0x1f));
            } else if (mode == 2) {
                state ^= (Integer.bitCount(mix) ^ state) - ((h | mix) ^ mix & 0x2f5);
            } else {
                mix -= mix >> (mix & 0x1f);
            }

            mix += (mix ^ state) + Integer.rotateLeft(acc, acc & 0x1f);

            // If two entries end with the same output key, put keeps the later value at the
            // earlier position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Reverses the first 64 characters of s and cuts the reversed text into non-empty chunks,
     * ending a chunk after a character whenever bit 2 of the mixed registers is 0; joining the
     * chunks gives back the reversed prefix.
     */
    public String[] splitReversedChunks(final String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885622;
        int mix = swapped ^ 0x10EBC036;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Indexes from len - 1 down, so for a string longer than 64 only its first 64
            // characters are read, the 64th first.
            final char c = str.charAt(len - 1 - i);
            int k = acc - (acc * c - (mix - c));
            Integer.rotateRight(k, state & 0x1f);
            Integer.rotateLeft(state, k & 0x1f);
            // Three XORs with an unchanged seed + mix leave the same result as one.
            for (int t = 0; t < 3; t++) {
                k ^= seed + mix;
            }

            // Tests four rotations of k against state; a match replaces k with a value built from
            // seed and state, otherwise mix absorbs z and k.
            for (int z = 3; z >= 0; z--) {
                if (Integer.rotateRight(k, z & 0x1f) == state) {
                    k = Integer.lowestOneBit(seed) ^ state ^ (Integer.reverse(seed) ^ state);
                } else {
                    mix += (Integer.reverseBytes(z) ^ state) - mix * k;
                }
            }

            int current = seed;
            acc = (k + mix) * 685 ^ (mix ^ current) ^ (Integer.reverseBytes(current) ^ mix);
            int latest = seed;
            mix ^= (acc ^ latest) - (latest + mix);

            sb.append(c);

            // The char is appended before this test, so every chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes the trailing chunk; empty or null input yields an empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks, ending a chunk when bit 0 of
     * the mixed registers is 0.
     */
    public String[] splitTokens(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885084;
        int mix = bits ^ 0x10EBBE1C;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            // ^ is lowest here, so this is state ^= rotateLeft(state, acc & 0x1f) ^ (mix + state).
            state ^= Integer.rotateLeft(state, acc & 0x1f) ^ mix + state;
            int current = seed;
            int k = (state ^ current) + acc * c;
            // lowestOneBit(seed) is 2 for the default seed, so the mode is k's low two bits with
            // bit 1 flipped.
            int mode = (Integer.lowestOneBit(current) ^ k) & 3;
            if (mode == 0) {
                state ^= (Integer.reverseBytes(state) ^ k) + (state >>> (state & 0x1f));
            } else if (mode == 1) {
                // Arithmetic shift, so a negative state stays negative.
                state >>= mix & 0x1f;
            } else if (mode == 2) {
                k += Integer.rotateLeft(k, c & 0x1f);
            } else {
                // Parsed as (k * state) ^ (k >>> (c & 0x1f)).
                k = k * state ^ k >>> (c & 0x1f);
            }
            int m = k - (state ^ mix ^ (Integer.reverseBytes(state) ^ state));
            
            // Signed comparison after rotation; a value up to 30, any negative included, skips the
            // update.
            if (Integer.rotateRight(state, m & 0x1f) > 30) {
                int d = state - (seed ^ state ^ mix + c);
                state = d ^ d - m;
            } else {
                Integer.bitCount(seed);
            }

            // acc is fully replaced each character, so the previous acc survives only through the
            // rotations earlier in this pass.
            acc = mix - state;

            sb.append(c);

            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the reversed first 64 characters as a mutable ArrayList of non-empty chunks, cutting
     * after a character when bits 1 and 2 of z are both 0.
     */
    public List<String> chunkStrings(final String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885844;
        int mix = swapped ^ 0x10EBC114;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);
            int a = Integer.bitCount(state) ^ acc;
            int sum = acc + mix;
            // sum * 695 wraps, so the branch is decided by the signed wrapped product, not by the
            // size of sum.
            if (sum * 695 >= 24) {
                mix -= a ^ c;
                acc ^= Integer.highestOneBit(acc) ^ a;
            } else {
                acc -= acc * acc + sum * 21;
            }

            // Integer.reverse moves the char's bits into the upper half, e.g. 'A' (0x41) becomes
            // 0x82000000.
            int b = a + (Integer.reverse(c) ^ a);
            int d = mix + ((Integer.reverseBytes(acc) ^ b) - (mix + mix));
            state = b - Integer.rotateLeft(acc, acc & 0x1f);
            mix = d + Integer.rotateLeft(d, d & 0x1f);

            sb.append(c);
            final int z = (Integer.rotateLeft(acc, 22) + mix) ^ state;

            if ((z & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks, cutting after a character
     * when the low three bits of t2 are 0.
     */
    public List<String> partitionText(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885377;
        int mix = reversed ^ 0x10EBBF41;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final List<String> parts = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            state -= Integer.rotateLeft(mix, acc & 0x1f);
            // (mix | mix) is mix and & binds before ^, so m = 2 * mix - (mix with bits 0x2c5
            // cleared).
            int m = mix + mix - (mix & 0x2c5 ^ (mix | mix));
            // Equivalent to m * (seed + 1) with wraparound.
            mix = m + seed * m;
            acc -= acc * mix ^ (acc ^ c);

            // >>> binds before &, so the mode is two bits of state taken at a position chosen by
            // acc.
            int mode = state >>> (acc & 0x1f) & 3;
            if (mode == 0) {
                mix += mix;
            } else if (mode == 1) {
                acc = mix * mix ^ acc;
            } else if (mode == 2) {
                state += acc * c ^ ((state | c) ^ state & 0xc5);
            } else {
                mix = acc & 0x2f4 ^ (acc | mix);
            }

            // Two passes; the signed difference state - acc can wrap, so a large positive state
            // minus a negative acc may count as below 20.
            for (int k = 0; k < 2; k++) {
                if (state - acc < 20) {
                    mix += acc + mix;
                } else {
                    state = mix + acc;
                }
            }

            sb.append(c);
            final int t2 = Integer.rotateLeft(acc, 25) - mix ^ state;

            if ((t2 & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Spreads the first 64 characters over five counters: each character adds (mix & 3) + 1, a
     * weight of 1 to 4, to counter d % 5, so the total over all counters is between len and 4 *
     * len.
     */
    public int[] charBuckets(final String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885709;
        int mix = swapped ^ 0x10EBC08D;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final int[] out = new int[5];

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            int k = 3;
            do {
                // Three passes, k = 3, 2, 1; acc changes only when reverse(acc) ^ mix equals k,
                // otherwise it stays as it was.
                if ((Integer.reverse(acc) ^ mix) == k) {
                    acc -= (mix >> (acc & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
                } else {
                    acc ^= acc - acc;
                }
            } while (--k > 0);

            int rotated = acc ^ Integer.rotateLeft(acc, c & 0x1f);
            int shift = state & 0x1f;
            // >> binds before ^, so folded = rotated ^ (rotated >> shift), an arithmetic shift.
            int folded = rotated ^ rotated >> shift;
            state ^= mix << shift;
            acc = folded - ((state + folded) * 765 ^ ((folded | state) ^ folded & 0x3c7));

            // Masking with 0x7fffffff clears the sign bit, so d is non-negative and d % 5 is a
            // valid index 0..4.
            final int d = (Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff;
            out[d % out.length] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Groups up to the first 32 ints, visited last to first, into buckets keyed 0..10, each list
     * holding x ^ mix in visit order; buckets appear in the map in the order they are first used.
     */
    public Map<Integer,java.util.List<Integer>> bucketByHash(final int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283884948;
        int mix = reversed ^ 0x10EBBD94;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer,java.util.List<Integer>> buckets = new LinkedHashMap<Integer,java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Visits arr[n - 1] first, so only the first 32 elements take part even in a longer
            // array.
            final int x = arr[n - 1 - i];

            int z = mix * state;
            // Three passes, each taking one shift distance from acc before acc changes.
            for (int k = 3; k > 0; k--) {
                int shift = acc & 0x1f;
                z ^= Integer.rotateLeft(state, shift);
                acc ^= Integer.rotateRight(z, shift);
            }

            int d = state - (Integer.reverse(state) ^ state);
            // The register updates read state, acc and mix but not x, so the bucket for the i-th
            // visited element depends only on seed and i; x shapes only the stored value.
            acc = z + z;
            mix = z ^ Integer.rotateRight(d, acc & 0x1f);
            state = d ^ Integer.rotateRight(d, seed & 0x1f);

            // Clearing the sign bit before % 11 keeps the key in 0..10.
            final int bucket = ((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7fffffff) % 11;
            java.util.List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // XORing a stored value with the same mix gives back x.
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) longs where each entry is the running XOR of every per-step long so
     * far, so out[i] ^ out[i - 1] recovers step i's own value.
     */
    public long[] mixToLongs(final int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hashed = 283885407;
        int mix = bits ^ 0x10EBBF5F;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            int a = hashed ^ hashed * hashed;
            state ^= mix ^ mix;

            for (int k = 2; k >= 0; k--) {
                // a - a is 0, so this asks whether state is non-negative; the three passes k = 2,
                // 1, 0 re-test it as state changes.
                if (a - a <= state) {
                    state -= Integer.rotateLeft(a, a & 0x1f);
                } else {
                    mix = a + k;
                }
            }

            int shift = state & 0x1f;
            // When a >>> shift differs from state, a gains a term built from seed, state and mix;
            // otherwise state rotated by 1 is subtracted. Either way state - seed is then added.
            hashed = (a >>> shift != state ? a + ((seed + state) * 367 + (mix << shift)) : a - Integer.rotateLeft(state, 1)) + (state - seed);
            // The upper word comes from the rotated mix; hashed & 0xffffffffL zero-extends hashed
            // into the lower word, so a negative hashed spills no sign bits into the upper half.
            acc ^= (long) (Integer.rotateLeft(hashed, 20) ^ state ^ mix) << 32 ^ hashed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints; x steers acc through the rotate distance x & 0x1f, and
     * state, acc and mix carry to the next element.
     */
    public int[] scrambleInts(final int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283884936;
        int mix = swapped ^ 0x10EBBD88;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = arr[i];

            state -= mix * mix;
            // acc - acc is 0, so carried holds mix from before this element.
            int carried = mix + (acc - acc);
            acc ^= state + state + Integer.rotateLeft(state, x & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Two passes with a signed comparison after an arithmetic shift; the first branch
                // shifts state right by its own low five bits, keeping its sign.
                if (acc >> (carried & 0x1f) < 27) {
                    state >>= state & 0x1f;
                } else {
                    acc += (carried ^ k) + (Integer.reverseBytes(carried) ^ state);
                }
            }

            mix = carried ^ Integer.rotateRight(acc, state & 0x1f);

            out[i] = (Integer.rotateLeft(acc, 5) + mix ^ state);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs, so a zero or negative seedIn gives an empty list;
     * the values depend on seedIn ^ seed and on how a and b2 evolve together each step.
     */
    public List<Long> generateLongs(final int seedIn) {
        int a = seed ^ seedIn;
        Integer.reverse(a);

        final List<Long> outList = new ArrayList<Long>();
        final int count = Math.min(64, Math.max(0, seedIn));

        int b2 = 283885662;

        for (int i = 0; i < count; i++) {
            // a becomes a + (bitCount(b2) ^ a), with the bit count in 0..32.
            a += Integer.bitCount(b2) ^ a;

            // a - a is 0, so e = -(seed ^ b2).
            int e = a - a - (seed ^ b2);

            int f = e - e * e ^ Integer.highestOneBit(a);

            int tmp = b2 - ((Integer.reverse(a) ^ a) + ((a | f) ^ a & 0x2cd));

            int current = seed;
            // Signed comparison of a wrapped product; with f = 0 the test 0 <= 0 holds and the
            // first update is taken.
            if (f * current <= f) {
                b2 = tmp ^ f * tmp - (Integer.reverseBytes(current) ^ a);
            } else {
                b2 = (tmp ^ f) + (tmp ^ current);
            }

            // Upper word from a ^ (rotateLeft(b2, 12) - f), lower word from b2 zero-extended, the
            // same packing used elsewhere in this class.
            outList.add(Long.valueOf((long) (a ^ Integer.rotateLeft(b2, 12) - f) << 32 ^ b2 & 0xffffffffL));
        }
        return outList;
    }
    
    /**
     * Splits the reversed first 64 characters into non-empty chunks, cutting after a character
     * when bits 0 and 2 of t ^ state are clear.
     */
    public List<String> tokenizeText(final String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x10EBC007;

        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);

            int diff = state - c;
            int m;
            // Signed comparison of state - c with c; the first branch rotates state by seed & 0x1f
            // and zeroes m, the second takes m from acc.
            if (diff < c) {
                state += Integer.rotateRight(state, seed & 0x1f);
                m = acc - acc;
            } else {
                m = acc - diff;
            }

            // Integer.reverse places the char's bits in the upper half before the XOR with the
            // constant.
            state += Integer.reverse(c) ^ 0x10EBC007;

            for (int k = 2; k > 0; k--) {
                // Both passes re-test after m changes; the product wraps, so the branch follows
                // the signed result.
                if ((m + 283885575) * 671 < m) {
                    m ^= seed * m;
                } else {
                    m ^= state;
                }
            }

            int folded = m & 0xce ^ (m | c);
            // Parsed as (m & 0xce) ^ (m | c); acc is then rebuilt from folded alone.
            acc = folded + (seed + folded) * 949;

            sb.append(c);
            // rotateLeft of a constant is itself constant, so t varies only through acc.
            final int t = Integer.rotateLeft(283885575, 31) - acc;

            if (((t ^ state) & 5) == 0) {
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
     * Walks up to 16 rows and 16 columns of a grid, skipping null rows, and returns a long whose
     * upper word is rotateLeft(acc, 23) + mix ^ state and whose lower word is acc.
     */
    public long hashTable(final int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885605;
        int mix = reversed ^ 0x10EBC025;

        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row == null) {
                continue;
            }

            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                final int x = grid[i][j];
                // Parsed as state - (state * acc), read before acc is bumped.
                int u = state - state * acc;
                acc += mix;
                // u and seed are fixed in the loop, so acc receives the same addition three times.
                for (int k = 3; k > 0; k--) {
                    acc += (Integer.reverse(u) ^ mix) - Integer.rotateRight(u, seed & 0x1f);
                }
                int w = mix ^ Integer.rotateLeft(mix, acc & 0x1f) + (mix ^ u);
                int v = (seed | w) ^ w & 0x269;
                state = (Integer.highestOneBit(u) ^ acc) + v;
                mix = w ^ (seed ^ acc);
            }
        }

        final long hi = Integer.rotateLeft(acc, 23) + mix ^ state;
        // hi is sign-extended to long, but << 32 pushes those sign bits out, leaving its low 32
        // bits as the upper word; acc & 0xffffffffL supplies the lower word without sign
        // extension.
        return (hi << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Combines a and b with seed and returns the gcd of two offset magnitudes XORed with three
     * mixed ints.
     */
    public long pairHash(final int a, final int b) {
        // a and b enter the bit mix only as a ^ b; they enter separately only through their
        // magnitudes in the gcd below.
        int x = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(x);
        int limit = 283885162;
        int y = swapped ^ 0x10EBBE6A;

        // Two passes; x + y can wrap, so the branch follows the signed sum.
        for (int i = 0; i < 2; i++) {
            if (x + y < limit) {
                y ^= Integer.reverseBytes(y) ^ limit;
            } else {
                limit -= (Integer.reverseBytes(seed) ^ limit) - (y >>> (i & 0x1f));
            }
        }

        int z = Integer.rotateRight(x, seed & 0x1f) - (limit << (x & 0x1f));
        final int w = Integer.rotateLeft(x, seed & 0x1f);
        // z - z is 0, so v = x * (seed + 1) with wraparound.
        int v = x + seed * x - (z - z);

        // abs is taken on long, so Integer.MIN_VALUE gives 2147483648, and both gcd operands start
        // at 1 or more, so the loop ends with bal at least 1.
        final long ba = Math.abs((long) a);
        final long bb = Math.abs((long) b);

        long bal = (ba + (v & 255) + 1);
        long bbl = (bb + (w & 255) + 1);
        long hash;

        // Euclid's algorithm: bal ends up as the gcd
        while (bbl != 0) {
            // Each pass replaces (bal, bbl) with (bbl, bal % bbl); for 12 and 18 the pairs go (18,
            // 12), (12, 6), (6, 0), leaving 6.
            hash = bal;
            bal = bbl;
            bbl = hash % bbl;
        }

        // The int expression is sign-extended before the XOR with the long gcd, so a negative
        // value sets all upper 32 bits.
        return bal ^ (v ^ Integer.rotateLeft(w, 21) ^ z);
    }

    /**
     * Same gcd-then-XOR scheme as pairHash with another mix, in which a enters directly as well as
     * through a ^ b.
     */
    public long pairHashWide(final int a, final int b) {
        final int xb = a ^ b ^ seed;
        int x = Integer.reverseBytes(xb) ^ 0x10EBC073;
        // Parsed as x + a - ((xb & 0x144) ^ (xb | 0x10EBC073)).
        int y = x + a - (xb & 0x144 ^ (xb | 0x10EBC073));
        int z = x - (y << (y & 0x1f));
        int ww = 283885683 * z;
        int v = z + (Integer.highestOneBit(seed) ^ y);

        // Two passes; v does not change inside the loop, so both take the same shift distance.
        for (int i = 0; i < 2; i++) {
            int shift = v & 0x1f;
            y = (y & 0x1f9 ^ (y | ww)) + Integer.rotateRight(ww, shift);
            ww += Integer.rotateLeft(v, shift);
        }

        int mode = v * v & 3;
        if (mode == 0) {
            v ^= a;
        } else if (mode == 1) {
            ww ^= Integer.reverseBytes(v) ^ v;
        } else if (mode == 2) {
            // ww ^ ww is 0, so this adds rotateRight(v, v & 0x1f) to ww.
            ww += (ww ^ ww) + Integer.rotateRight(v, v & 0x1f);
        } else {
            v ^= (v + v) * 219;
        }

        int u = y + (Integer.highestOneBit(a) ^ ww);

        // Long abs again, so both gcd operands start at 1 or more and the loop ends.
        final long abAbs = Math.abs((long) a);
        final long baAbs = Math.abs((long) b);

        long bness = (abAbs + (u & 255) + 1);
        long oness = (baAbs + (ww & 255) + 1);
        long hash;

        // Euclid's algorithm: bness ends up as the gcd
        while (oness != 0) {
            hash = bness;
            bness = oness;
            oness = hash % oness;
        }

        return bness ^ (Integer.rotateLeft(ww, 22) ^ u ^ v);
    }

    /**
     * Hashes up to a 16 by 16 grid, skipping null rows, folding each cell into state, sum and mix,
     * and packs acc, mix and state into one long.
     */
    public long hashMatrix(final int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885242;
        int mix = swapped ^ 0x10EBBEBA;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = grid[i];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    final int x = grid[i][j];
                    int sum = acc + mix;
                    // state - 1 wraps from Integer.MIN_VALUE to Integer.MAX_VALUE, which makes the
                    // test true there.
                    if (state - 1 >= sum) {
                        // Parsed as (sum | x) ^ (sum & 0x371) ^ (sum + sum).
                        state = (sum | x) ^ sum & 0x371 ^ sum + sum;
                    } else {
                        state -= sum * mix;
                    }
                    int scaled = (sum + mix) * 429;
                    // The last term parses as (sum - sum) ^ (sum << (state & 0x1f)), which is just
                    // sum shifted left.
                    int next = mix - (Integer.reverseBytes(x) ^ sum ^ scaled) - (sum - sum ^ sum << (state & 0x1f));
                    // Four passes; each rebuilds state from next and the current sum, then grows
                    // sum, so later passes see the earlier ones.
                    for (int k = 4; k > 0; k--) {
                        state = Integer.reverseBytes(next) ^ sum;
                        sum += ((state | state) ^ state & 0x2e) + (Integer.reverseBytes(state) ^ next);
                    }
                    mix = next + (sum << (next & 0x1f) ^ state * next);
                    acc = sum ^ mix - seed + (mix + mix) * 33;
                }
            }
        }
        // Upper word from rotateLeft(acc, 9) + mix ^ state, lower word from acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes v through HashMixer5.mixBits, seed and a multiplied constant, choosing one of four
     * update rules by the low two bits of (x + mixed) * 741; a new HashMixer5 is made on each
     * call.
     */
    public int scrambleInt(int v) {
        int mixed = new HashMixer5().mixBits(v);
        int x = seed ^ mixed;
        int y = Integer.reverse(x) ^ 0x10EBC0C9;
        int base = seed;
        // Parsed as 0x10EBC0C9 ^ ((x + base) * 883), taken before the branch changes x.
        int z = 0x10EBC0C9 ^ (x + base) * 883;
        int mode = (x + mixed) * 741 & 3;
        if (mode == 0) {
            x += y * mixed;
        } else if (mode == 1) {
            int step = x - z + (x << (z & 0x1f));
            y += step;
        } else if (mode == 2) {
            x ^= y ^ mixed ^ x * x;
        } else {
            int step = y - base ^ z + mixed;
            y += step;
        }
        int w = (x + (Integer.rotateLeft(z, z & 0x1f) - ((mixed | z) ^ z & 0x1b1))) * y;
        // Parsed as (z + w) ^ (rotateLeft(z, 17) - w).
        return z + w ^ Integer.rotateLeft(z, 17) - w;
    }

    /**
     * Returns min(length, 32) ints derived from a state that grows by seed ^ mix per element.
     */
    public int[] mixInts(final int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885714;
        int mix = bits ^ 0x10EBC092;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            Integer.rotateLeft(acc ^ seed + mix - (state + state) * 699, mix & 0x1f);
            // acc is set to 0 here, so the three shifts below leave mix at 0, mix then becomes
            // -state, and each output reduces to (-state) ^ state for the current state.
            acc = mix ^ mix;
            for (int k = 1; k > 0; k--) {
                mix += state ^ state;
                // Runs once; state ^ state is 0, so mix is unchanged and state gains seed ^ mix
                // with mix from the previous element.
                state += seed ^ mix;
            }
            for (int k = 0; k < 3; k++) {
                mix = acc >>> (mix & 0x1f);
            }
            mix ^= (mix + acc) * 473 - (state << (mix & 0x1f));
            out[i] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 32 ints and returns them sorted by signed value, ascending or, when descending
     * is true, descending; after sorting, output positions no longer match input positions.
     */
    public int[] selectSortedHashes(final int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885417;
        int mix = bits ^ 0x10EBBF69;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            int mode = mix * mix & 3;
            int rounds = 2;
            if (mode == 0) {
                // Parsed as acc ^= (x | mix) ^ (mix & 0x2f5); x also steers the last branch
                // through a rotate distance.
                acc ^= (x | mix) ^ mix & 0x2f5;
            } else if (mode == 1) {
                mix -= seed + mix;
            } else if (mode == 2) {
                acc += Integer.rotateRight(state, seed & 0x1f) ^ (state ^ acc);
            } else {
                mix = state >>> (mix & 0x1f) ^ Integer.rotateLeft(mix, x & 0x1f);
            }
            int spread = mix + (state + mix) * 895;
            int folded = acc - ((acc ^ spread) - (state + acc) * 583);
            // Two passes, rounds 2 then 1; state * 2 != state holds unless state is 0, while state
            // * 1 != state is false, so the second pass always updates spread.
            do {
                if (state * rounds != state) {
                    state = (state | spread) ^ spread & 0x253 ^ ((folded | spread) ^ folded & 0x1ad);
                } else {
                    spread -= seed ^ state ^ ((folded | spread) ^ folded & 0xee);
                }
            } while (--rounds > 0);
            acc = folded + (((spread | spread) ^ spread & 0x3a3) + ((spread | state) ^ state & 0x236));
            mix = acc >> (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        // selection sort of the hashed values
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the extreme of out[i..n-1] and swaps it into
            // position i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison, so among equal values the first one found stays selected.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to new ints through acc, mix and state, which carry from element to
     * element.
     */
    public int[] hashInts(final int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885098;
        int mix = swapped ^ 0x10EBBE2A;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            int base = seed;
            // >> binds before ^, so shifted = mix ^ (acc >> (seed & 0x1f)).
            int shifted = mix ^ acc >> (base & 0x1f);
            mix = shifted - (shifted + shifted ^ acc + state);
            // Equals mix + x * state with wraparound.
            int folded = state - (state - mix - x * state);
            // folded ^ base differs from folded exactly when base is nonzero, so with the default
            // seed this block always runs and with seed 0 it is skipped.
            if ((folded ^ base) != folded) {
                mix -= Integer.lowestOneBit(base) ^ folded;
                acc += folded - folded ^ (mix ^ acc);
            }
            int combined = acc ^ mix;
            state = combined + (combined << (mix & 0x1f));
            int rounds = 3;
            // Three passes; each reads acc's old value for the mix update and the rotation
            // distance before replacing acc.
            do {
                int current = seed;
                mix -= acc ^ current;
                int rotated = Integer.rotateLeft(acc, current & 0x1f);
                acc = Integer.rotateRight(state, acc & 0x1f) + rotated;
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        return out;
    }

    /**
     * Produces one character per character of the reversed first 64 characters, each (value &
     * 0x3f) + 32, so every output char lies between space (32) and underscore (95).
     */
    public String digestReversed(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885727;
        int mix = bits ^ 0x10EBC09F;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);
            int shifted = acc - (state << (state & 0x1f));
            int folded = state - (mix - seed - (state + mix) * 283);
            // shifted and folded are fixed in the loop, so mix gains shifted << (folded & 0x1f)
            // three times.
            for (int k = 0; k < 3; k++) {
                mix += shifted << (folded & 0x1f);
            }
            // mix ^ mix is 0, so state = folded ^ (c + mix).
            state = folded ^ (c + mix ^ (mix ^ mix));
            mix -= shifted - state;
            acc = shifted + (seed ^ mix);
            sb.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 ints with its own register schedule, then sorts them with insertion sort,
     * ascending unless descending is true.
     */
    public int[] insertSortedHashes(final int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885454;
        int mix = bits ^ 0x10EBBF8E;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int x = arr[i];
            for (int k = 0; k < 3; k++) {
                // Three passes; the test compares state ^ acc with mix as signed ints, and the
                // first branch XORs in 0, leaving state unchanged.
                state ^= (state ^ acc) <= mix ? (acc ^ acc) + (mix - mix) : seed ^ acc ^ ((mix | mix) ^ mix & 0x1d);
            }
            int mode = acc * mix & 3;
            if (mode == 0) {
                state ^= (mix | acc) ^ mix & 0x222;
            } else if (mode == 1) {
                int rotatedAcc = Integer.rotateRight(acc, seed & 0x1f);
                int rotatedState = Integer.rotateLeft(state, seed & 0x1f);
                state ^= rotatedAcc ^ rotatedState;
            } else if (mode == 2) {
                acc ^= (acc ^ mix) + (Integer.lowestOneBit(mix) ^ state);
            } else {
                mix = (acc ^ mix) - mix * state;
            }
            acc -= (mix + x) * 9;
            // state ^ state cancels, so state becomes acc ^ (acc >> (seed & 0x1f)), an arithmetic
            // shift by 18 for the default seed.
            state ^= acc ^ state ^ acc >> (seed & 0x1f);
            mix += Integer.reverse(x) ^ state ^ acc + mix;
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        // insertion sort of the hashed values
        for (int i = 1; i < n; i++) {
            int value = out[i];
            int j;
            // Shifts larger entries (smaller ones when descending) right one slot; the strict test
            // keeps equal values in their original order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Mixes one int: x = seed ^ v drives two subtract-and-XOR passes, and the return expression
     * mixes v back in.
     */
    public int foldInt(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x10EBC0F9;
        int z = 0x10EBC0F9 ^ Integer.rotateRight(x, seed & 0x1f);
        // Both passes subtract the same x - seed, so z ends 2 * (x - seed) below its start, and y
        // absorbs both intermediate z values.
        for (int k = 2; k > 0; k--) {
            z -= x - seed;
            y ^= z;
        }
        int w = x - ((Integer.reverseBytes(y) ^ y) + (z + y));
        // Parsed as (rotateLeft(z + (((v | y) ^ (y & 0x28b)) + (w - y)), 19) + y) ^ w.
        return Integer.rotateLeft(z + (((v | y) ^ y & 0x28b) + (w - y)), 19) + y ^ w;
    }

    /**
     * Maps each character of the reversed first 64 characters to one char from 32 to 95.
     */
    public String encodeReversed(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283884878;
        int mix = reversed ^ 0x10EBBD4E;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);
            for (int k = 2; k > 0; k--) {
                acc ^= state - state;
                // Equivalent to state *= acc + 1 with wraparound; acc ^= 0 leaves acc unchanged,
                // so both passes multiply by the same factor.
                state += acc * state;
            }
            mix += acc ^ state;
            state = ((state | acc) ^ acc & 0x23f) - (mix + acc) * 829;
            acc += (Integer.reverse(seed) ^ state) + (acc + acc);
            for (int k = 0; k < 4; k++) {
                // acc << (state & 0x1f) equals acc only when the shift is 0 or acc is 0; otherwise
                // mix absorbs c, so c can be absorbed up to four times.
                if (acc << (state & 0x1f) != acc) {
                    mix -= (acc + c) * 465;
                } else {
                    acc -= acc >>> (acc & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns an int that depends on a and b only through a ^ b, so combineInts(a, b) equals
     * combineInts(b, a).
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        int base = seed;
        // 567770082 - x * seed with wraparound; this is where the arguments reach the result.
        int y = 567770082 - x * base;
        // z is built from seed alone and its three passes add only a constant, so it is the same
        // for every a and b.
        int z = base ^ 0x10EBBDF1;
        Integer.rotateLeft(283885041, a & 0x1f);
        for (int k = 0; k < 3; k++) {
            z ^= z + 283885041;
        }
        return Integer.rotateRight(z, seed & 0x1f) ^ y ^ (Integer.rotateLeft(283885041, 17) ^ z);
    }

    /**
     * Folds up to the first 32 longs, last to first, into three int registers and packs them into
     * one long, upper word from rotateLeft(acc, 16) ^ state ^ mix and lower word from acc.
     */
    public long hashLongs(final long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885537;
        int mix = reversed ^ 0x10EBBFE1;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = arr[n - 1 - i];
            // XORs the two halves of v so both affect the five-bit shift; v = 1L << 32 gives shift
            // 1.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            int next = state - Integer.rotateLeft(acc, shift);
            acc -= acc >>> (mix & 0x1f);
            int base = seed;
            // + binds before ^, so folded = mix ^ (acc + base).
            int folded = mix ^ acc + base;
            // Signed comparison; folded - base can wrap.
            if (folded - base > acc) {
                folded = Integer.rotateLeft(acc, folded & 0x1f);
            } else {
                next += ((next | acc) ^ next & 0x59) + (acc >>> (folded & 0x1f));
            }
            // Parsed as folded - ((next >> shift) ^ (acc - seed)).
            mix = folded - (next >> shift ^ acc - seed);
            state = next - (mix + mix) * 245;
        }
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one char from 32 to 95 per character of the reversed first 64 characters, from its
     * own register schedule.
     */
    public String maskReversed(final String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 283885554;
        int mix = bits ^ 0x10EBBFF2;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);
            // Three passes: mix absorbs state with bits 0x166 cleared, then state + mix - (acc +
            // state) reduces to mix - acc, which is XORed into state.
            for (int k = 3; k > 0; k--) {
                mix ^= (state | state) ^ state & 0x166;
                state ^= mix + state - (acc + state);
            }
            int next = acc - ((state ^ mix) + Integer.rotateRight(acc, mix & 0x1f));
            int base = seed;
            // Signed comparison of state shifted by seed & 0x1f; otherwise next is zeroed.
            if (state << (base & 0x1f) <= mix) {
                state ^= base ^ mix ^ state >> (next & 0x1f);
            } else {
                next -= next;
            }
            int merged = state | next;
            mix -= (state & 0x4e ^ merged) - (state + mix) * 739;
            state ^= (merged ^ state & 0x26c) - (state - mix);
            // c enters here, as a rotation distance for mix and ORed into state in the mask term.
            acc = next - (Integer.rotateRight(mix, c & 0x1f) + ((c | state) ^ state & 0x2b6));
            sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one char from 32 to 95 per character of the reversed first 64 characters.
     */
    public String hashReversed(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885617;
        int mix = reversed ^ 0x10EBC031;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(len - 1 - i);
            int rounds = 3;
            int base;
            // Three passes with rounds 3, 2, 1; mix - mix is 0, so state ^= state + seed, and mix
            // absorbs acc - state + mix * rounds.
            do {
                base = seed;
                state ^= state + base + (mix - mix);
                mix ^= acc - state + mix * rounds;
            } while (--rounds > 0);
            int next = acc + ((mix | base) ^ mix & 0x216);
            // c first appears here, as the rotation of state, and is then mixed into state and
            // acc; the rounds above do not read it.
            mix -= Integer.rotateLeft(state, c & 0x1f);
            state += (mix ^ next) - (mix - c);
            acc = next ^ ((c | state) ^ state & 0x3a9);
            sb.append((char) (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 64 characters, in order, to one char from 32 to 95.
     */
    public String encodeForward(final String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 283885433;
        int mix = reversed ^ 0x10EBBF79;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Parsed as state ^= (mix - c) ^ (state + state).
                state ^= mix - c ^ state + state;
                // k is 0 on the first pass, so the subtracted term reduces to (state + mix) * 559
                // then.
                acc -= mix * k ^ (state + mix) * 559;
            }
            int base = seed;
            int next = state + c + (mix + ((state | base) ^ state & 0x3b4) + acc) * 181;
            acc += next - next;
            // The product wraps; the branch follows its signed value compared with c.
            if ((acc + next) * 595 <= c) {
                int folded = state - (Integer.reverseBytes(state) ^ next);
                state = folded + (folded ^ next ^ acc >> (folded & 0x1f));
            } else {
                next = (acc ^ acc) - ((state | base) ^ state & 0x2e0);
            }
            // Parsed as (state << (seed & 0x1f)) ^ next.
            mix = state << (seed & 0x1f) ^ next;
            // state becomes 2 * state + mix + (mix >> (state & 0x1f)), the shift distance read
            // from the old state.
            state += state + mix + (mix >> (state & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(length, 32) bytes from two registers started from key ^ seed; each input byte
     * enters only through its bit count, so swapping a byte for another with the same bit count
     * leaves every output unchanged.
     */
    public byte[] maskBytes(final byte[] arr, int key) {
        int x = key ^ seed;
        int y = 0x10EBBDF1 ^ Integer.bitCount(x);
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte b = arr[i];
            int z = (x | y) ^ x & 0x3b4;
            int base = seed;
            // seed & 3 is 2 for the default seed, so the mode is z's low two bits with bit 1
            // flipped.
            int mode = (z ^ base) & 3;
            if (mode == 0) {
                x += Integer.reverseBytes(base) ^ z ^ z - x;
            } else if (mode == 1) {
                z ^= Integer.reverseBytes(base) ^ x ^ x + y;
            } else if (mode == 2) {
                z -= (Integer.highestOneBit(x) ^ z) + (x - x);
            } else {
                y -= (x + z) * 263;
            }
            // b is sign-extended to int, so a negative byte counts 24 extra ones: bitCount((byte)
            // 1) is 1 but bitCount((byte) -1) is 32.
            int next = y + (y - y - (x ^ Integer.bitCount(b)));
            // x is rebuilt from z alone each byte, so the previous x survives only through next
            // and hence y.
            x = (z + z) * 509;
            y = next ^ z >> (z & 0x1f);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(z, 3) ^ x ^ y);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one char from 32 to 95; c feeds state
     * through a mask term and helps pick the update mode.
     */
    public String maskForward(final String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 283885022;
        int mix = swapped ^ 0x10EBBDDE;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            int next = acc ^ (mix ^ state) - ((mix | acc) ^ mix & 0x1d5);
            int folded = state + ((seed | next) ^ next & 0x1ea ^ ((state | c) ^ state & 0xae));
            state = folded - (Integer.rotateRight(folded, next & 0x1f) - (mix + folded) * 25);
            // Mode 2 leaves mix and state untouched; mode 3 sets state to 2 * state - seed.
            int mode = (next + c) * 11 & 3;
            if (mode == 0) {
                mix = (mix + c) * 707 ^ (next ^ seed);
            } else if (mode == 1) {
                mix += Integer.rotateRight(state, seed & 0x1f);
            } else if (mode != 2) {
                if (mode != 3) {
                    state = state ^ next ^ next * mix;
                } else {
                    state += state - seed;
                }
            }
            // acc is rebuilt from seed, state and mix each character, so the old acc reaches the
            // output only through next.
            acc = (Integer.reverse(seed) ^ state) - ((seed | mix) ^ mix & 0x20b);
            sb.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int through x = seed ^ v, a mode chosen from n's bit count and m, and four
     * rotate-and-square passes.
     */
    public int twistInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x10EBBFCE;
        int base = seed;
        int z = y + ((283885518 + base) * 513 + base * x);
        int w = z + v;
        int m = x - ((x + z) * 597 + w);
        int n = 0x10EBBFCE ^ w * 429;
        int k = (n << (m & 0x1f)) - (z ^ Integer.lowestOneBit(z));
        // Modes 2 and 3 share the last branch; mode 0 leaves m unchanged, since m - m is 0.
        int mode = (Integer.bitCount(n) ^ m) & 3;
        if (mode == 0) {
            m ^= m - m;
        } else if (mode == 1) {
            k += v ^ n;
        } else {
            // Equivalent to m *= 1 - k with wraparound.
            m -= m * k;
        }
        // Four passes; k's new value sets the next pass's rotation of m, and n subtracts m's
        // square each pass.
        for (int r = 4; r > 0; r--) {
            k += ((n | n) ^ n & 0x2cd) - Integer.rotateLeft(m, k & 0x1f);
            n = (Integer.highestOneBit(m) ^ n) - m * m;
        }
        // Parsed as (rotateLeft(n, 29) + (k + n) * 967) ^ m.
        return Integer.rotateLeft(n, 29) + (k + n) * 967 ^ m;
    }

}
