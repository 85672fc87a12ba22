/*
 * Turns strings, byte, int, long and double arrays, int grids and string maps into seeded hashes,
 * scrambled copies, weighted bucket counts, chunk lists, grouped maps, sorted arrays and match
 * indexes. Each method builds its own local state (h, acc, state, mix) from the public seed, often
 * XORed with a caller key and combined with a fixed starting constant and a bit count or reversal,
 * then folds input elements into that state one at a time and derives its output from it. Inputs
 * are capped: strings at 64 chars, arrays at 32 elements, grids at 16 by 16 and counts at 64. Null
 * reference inputs act as empty. The methods share only seed and never call one another, so for
 * the same seed and input any call order gives the same results; one method also uses
 * HashMixer9.scrambleInt.
 */
package app.hash65;

import app.hash145.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and mixing helpers.
 */
public final class HashMixer2 {

    /**
     * Every method reads this at call time to start its local state, so assigning it changes all
     * later results; no method here writes it. Its low five bits also serve as a shift or rotation
     * distance in many methods, which is 10 for the initial 70954, since 70954 = 32 * 2217 + 10.
     */
    public int seed = 70954;
    /**
     * Final, so it is fixed once by the constructor and cannot change for the life of the
     * instance.
     */
    public final long salt;

    /**
     * Sets salt only; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer2() {
        salt = 539992828L;
    }

    /**
     * Hashes text under key: h starts as key ^ seed and acc comes from its byte-reversed form. For
     * each char, step is rebuilt from state and acc, then h, step, state and acc are updated in
     * turn, so every char affects all later rounds. A null or empty text returns a value built
     * from the starting state alone.
     */
    public int mixString(String text, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 539993281;
        int acc = reversed ^ 0x202fa4c1;
        if (text == null) text = "";
        // A 100-char string runs 64 rounds, and its last 36 chars cannot change the result.
        int n = Math.min(text.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            int step = state - ((acc | acc) ^ acc & 0x3b9 ^ acc - seed);
            h = seed * step - (h + acc);
            for (int r = 0; r < 3; r++) {
                step += step - c - (Integer.lowestOneBit(c) ^ acc);
                h ^= h ^ h;
            }
            // The shift distance is h & 0x1f, so h's own low five bits decide how far it is
            // shifted before it is subtracted from step.
            state = step - (h << (h & 0x1f));
            acc += (state | acc) ^ state & 0x3b6;
        }
        // Addition binds tighter than XOR, so this is (rotateLeft(state, 17) + acc) ^ h.
        return Integer.rotateLeft(state, 17) + acc ^ h;
    }

    /** Distributes mixed characters into five weighted buckets */
    public int[] countBuckets(String text) {
        // Scatters up to 64 chars into five counters. Each char updates h, then t and mix, then u
        // and acc, and a mix of the three picks the bucket, which gains a weight from 1 to 4. The
        // counts therefore sum to the total weight, which can be anywhere from n to 4n for n
        // chars. Empty or null text gives five zeros.
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 539993754;
        int acc = reversed ^ 0x202fa69a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            h ^= (h ^ c) + (h - seed);
            int t = acc + ((h + acc) * 797 + (mix << (seed & 0x1f)));
            mix = Integer.rotateLeft(t, mix & 0x1f) - (t ^ c);
            int u = t + Integer.rotateRight(t, c & 0x1f);
            acc = u - (((u | seed) ^ u & 0x7a) + ((seed | h) ^ h & 0xb9)) - (h + mix);
            // Masking with 0x7fffffff clears the sign bit, so % 5 lands in 0..4; an all-ones mix
            // value becomes 2147483647, which leaves remainder 2. (acc & 3) + 1 turns acc's low
            // two bits into a weight: acc ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(h, 22) ^ mix ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars of text from last to first under seedHint, so "ab" and "ba" feed
     * their chars in opposite orders. acc starts from the bit count of seedHint ^ seed, so hints
     * with the same bit count start acc alike, although h still differs. Each char builds delta
     * one of two ways, and a switch then adjusts delta, acc or step before state and h are
     * rebuilt.
     */
    public int foldStringReverse(String text, int seedHint) {
        int h = seedHint ^ seed;
        int bits = Integer.bitCount(h);
        int state = 539993016;
        int acc = bits ^ 0x202fa3b8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            // n - 1 - pos walks from index n - 1 down to 0. For "abc" the chars arrive as c, b, a;
            // for longer text the walk starts at index 63, not at the end of the string.
            char c = text.charAt(n - 1 - pos);
            int step = state + (((state | seed) ^ state & 0x2a1) + (h - acc));
            int delta;
            // The left side is (step | h) ^ (step & 0x232) because & binds tighter than ^, and the
            // signed comparison with acc picks the branch.
            if (((step | h) ^ step & 0x232) < acc) {
                delta = h - step;
                step = acc - seed - (delta - delta);
            } else {
                delta = h + ((c + acc) * 741 ^ (step ^ acc));
            }
            // Parsed as (acc + step) & 3, which gives 0..3. Values 0 and 1 have their own arms,
            // and 2 and 3 both take the default, which adds delta to step.
            switch (acc + step & 3) {
                case 0 -> delta ^= Integer.highestOneBit(delta);
                case 1 -> acc ^= Integer.rotateRight(step, step & 0x1f) ^ step - acc;
                default -> step += delta;
            }
            int t = acc - delta;
            state = Integer.rotateRight(step, seed & 0x1f);
            h = t ^ Integer.rotateRight(t, seed & 0x1f) + ((state | acc) ^ state & 0x9e);
        }
        return Integer.rotateLeft(state, 22) - acc ^ h;
    }

    /**
     * Emits one long per position, with count clamped to 0..64: a negative count returns an empty
     * list and 100 returns 64 longs. At each position h first absorbs state ^ acc, then a four-way
     * switch adjusts t, h or acc, and state is rebuilt before a packed long is added.
     */
    public List<Long> expandToLongs(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int state = 539992857;
        int acc = reversed ^ 0x202fa319;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < n; pos++) {
            h ^= state ^ acc;
            int t = h ^ pos;
            // t was just set to h ^ pos, so h ^ t equals pos and the arm follows pos & 3. The arms
            // therefore cycle 0, 1, 2, 3 as pos grows; pos 5 takes arm 1.
            switch ((h ^ t) & 3) {
                case 0 -> t = Integer.reverse(pos) ^ acc;
                case 1 -> h += h * t + (t + acc) * 167;
                case 2 -> h -= seed ^ t ^ (t + t) * 253;
                case 3 -> acc += Integer.reverseBytes(seed) ^ t;
                default -> h ^= t << (t & 0x1f) ^ (t + acc) * 515;
            }
            state = t ^ ((h | acc) ^ h & 0x3ba);
            // Shift binds tighter than &, and & tighter than ^, so the high 32 bits come from the
            // rotated mix and the low 32 bits are state read unsigned. The mask stops a negative
            // state from sign-extending into the high half: state = -1 sets only the low word to
            // ones.
            out.add((long) (Integer.rotateLeft(state, 19) ^ h ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes. Each output comes from the evolving
     * state, acc and h rather than from its byte alone, so equal bytes at different positions can
     * give different outputs. A null array gives an empty result, and data is never indexed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 539992898;
        int acc = reversed ^ 0x202fa342;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            int t = acc + (state << (acc & 0x1f));
            // state, then u, acc and h are updated in this order, each reading values the line
            // before it just changed, so reordering these lines changes every later byte.
            state += state + h + ((h | b) ^ h & 0x2c6);
            int u = t ^ (Integer.reverse(t) ^ t) - (state >>> (b & 0x1f));
            acc = u - (h >> (seed & 0x1f) ^ (Integer.reverse(u) ^ h));
            h += (acc >> (h & 0x1f)) - (state >> (state & 0x1f));
            int round = 3;
            do {
                // round runs 3, 2, 1. Each round tests h * acc, which can overflow to a negative
                // value, and then either rotate-adds into h or XORs in a term that depends on
                // round.
                if (h * acc < 15) {
                    h += Integer.rotateLeft(h, acc & 0x1f) ^ (h ^ h);
                } else {
                    h ^= (acc + round) * 177 - ((state | acc) ^ state & 0x373);
                }
            } while (--round > 0);
            // The cast keeps only the low 8 bits of (rotateLeft(state, 19) - acc) ^ h.
            out[pos] = (byte) (Integer.rotateLeft(state, 19) - acc ^ h);
        }
        return out;
    }

    public int foldInt(int value) {
        int h = seed ^ value;
        int acc = Integer.reverseBytes(h) ^ 0x202fa42a;
        int diff = h - (h + 539993130);
        int t = (acc ^ diff - diff - (539993130 + acc)) + (((seed | 0x202fa42a) ^ 2) + Integer.rotateLeft(diff, value & 0x1f));
        Integer.reverse(value);
        for (int r = 0; r < 4; r++) {
            t -= diff + t;
        }
        // The subtraction binds before the XOR: (rotateLeft(539993130, 18) - t) ^ diff.
        return Integer.rotateLeft(539993130, 18) - t ^ diff;
    }

    /** Folds up to 32 longs into a single long */
    public long hashLongs(long[] values) {
        // Reduces each long to an int by XORing its two halves. Three rounds then steer acc or mix
        // by the sign of an overflowing product, and t and u rebuild acc and h. The result packs a
        // mix of h, mix and acc into the high word and h into the low word.
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993487;
        int acc = bits ^ 0x202fa58f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = values[pos];
            // v = 0x0000000100000002 folds to 1 ^ 2 = 3. Bits from both halves survive, but equal
            // halves cancel to 0.
            int folded = (int) (v ^ v >>> 32);
            int round = 3;
            do {
                if ((mix + acc) * 625 < mix) {
                    acc -= h + folded;
                } else {
                    mix -= mix + h ^ ((mix | acc) ^ mix & 0x299);
                }
            } while (--round > 0);
            int t = h ^ mix >>> (seed & 0x1f);
            acc -= t & 0x1b8 ^ t;
            int u = t - (acc << (seed & 0x1f) ^ t + t) - acc * folded;
            h = u ^ ((folded | mix) ^ mix & 0x3c3 ^ u + folded);
        }
        return (long) (Integer.rotateLeft(h, 7) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int in the same slot. Each output depends on all
     * earlier elements through h, mix and acc, so changing data[0] can change every output after
     * it.
     */
    public int[] scrambleInts(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993568;
        int acc = reversed ^ 0x202fa5e0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int x = data[pos];
            int delta;
            // The signed comparison means the branch depends both on the rotation and on the sign
            // bit the rotation brings in.
            if (Integer.rotateLeft(h, acc & 0x1f) > h) {
                delta = mix - (acc + acc);
                h -= (h | acc) ^ h & 0x254;
            } else {
                delta = mix - (mix - acc - (mix + mix) * 5);
            }
            int w = delta ^ (Integer.reverseBytes(x) ^ acc);
            // This is (w >> (seed & 0x1f)) & 3, giving 0..3. With the initial seed the shift is
            // 10, so bits 10 and 11 of w choose the arm.
            switch (w >> (seed & 0x1f) & 3) {
                case 0 -> h -= h - seed;
                case 1 -> acc ^= (acc | acc) ^ acc & 0x6f ^ h >>> (h & 0x1f);
                case 2 -> acc -= (w | w) ^ w & 0x1d6;
                case 3 -> h -= Integer.reverse(h) ^ w;
                default -> w += (h + acc) * 361 ^ (h ^ h);
            }
            acc -= acc + h ^ w - seed;
            mix = w ^ (Integer.lowestOneBit(h) ^ h ^ ((w | w) ^ w & 0x2bf));
            out[pos] = Integer.rotateLeft(h, 7) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Keyed byte mixer: acc starts from the full bit reversal of key ^ seed, and each byte enters
     * h through sum * 717. A signed test of 2h against step then rebuilds step or XORs h. Each
     * output byte is the low 8 bits of the final mix for that position.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int reversed = Integer.reverse(key ^ seed);
        int h = 539993205;
        int acc = reversed ^ 0x202fa475;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = data[pos];
            int step = (h | h) ^ h & 0x2a7;
            // b is a signed byte, so bytes 0x80..0xFF add -128..-1 to acc; 0xFF contributes -1,
            // not 255.
            int sum = acc + b;
            h += sum * 717;
            if (h + h >= step) {
                int t = step + ((acc + step) * 573 + acc * step);
                step = t + (Integer.rotateRight(acc, seed & 0x1f) ^ acc - t);
            } else {
                h ^= sum - (step ^ step);
            }
            int u = (acc ^ (step - seed ^ (Integer.lowestOneBit(step) ^ acc))) - (h + h);
            // The conditional chooses the XOR operand. When the rotated u is below 3, which
            // includes every negative value, a product term is used; otherwise a masked OR form is
            // used.
            int v = u ^ (Integer.rotateLeft(u, h & 0x1f) < 3 ? (step + h) * 951 : (seed | u) ^ u & 0x24b);
            acc = v - (((step | v) ^ step & 0x23b) + (b ^ h));
            out[pos] = (byte) (Integer.rotateLeft(h, 29) - acc ^ step);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces whose concatenation is that prefix
     * in order. After each char is appended, bit 1 of a mix of h, acc and mix decides whether the
     * piece ends there. Empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993819;
        int acc = bits ^ 0x202fa6db;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // A fresh array for each char holds four shift sources, and each is used only through
            // its low five bits.
            int[] taps = new int[4];
            char c = text.charAt(pos);
            int t = (h ^ (acc >>> (seed & 0x1f)) + ((mix | c) ^ mix & 0xc4)) - (Integer.reverse(seed) ^ acc);
            taps[0] = acc * t;
            taps[1] = (acc | t) ^ acc & 0x54;
            taps[2] = acc >>> (acc & 0x1f);
            taps[3] = mix >> (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix ^= t * mix ^ t >>> (taps[k] & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                // (mix ^ acc) == mix holds only when acc is 0. The first arm leaves acc alone, so
                // once acc is 0 every remaining round adds to t; otherwise acc is XORed with seed
                // + mix and may become 0.
                if ((mix ^ acc) == mix) {
                    t += seed + acc ^ t - t;
                } else {
                    acc ^= seed + mix;
                }
            }
            h = t + (t + c ^ acc >>> (acc & 0x1f)) ^ mix * mix;
            mix -= mix << (c & 0x1f);
            cur.append(c);
            // Only bit 1 is tested, so a piece ends after a char when that bit is clear. A piece
            // is closed only after a char has been appended, so no piece is empty.
            if (((Integer.rotateLeft(h, 25) + acc ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no boundary closed; without this the last chars would be
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Groups ints by a mixed hash modulo 11 */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] data) {
        // Sorts up to 32 ints into classes 0..10 derived from the mixed state, storing x ^ acc
        // rather than x. The LinkedHashMap lists classes in the order they first occur, and
        // classes that never occur are absent.
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993818;
        int acc = reversed ^ 0x202fa6da;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int shift = x & 0x1f;
            int t = acc ^ acc >> shift;
            h = (Integer.bitCount(h) ^ t) + (mix + x) * 325;
            int u = t + (t + x) * 617;
            mix ^= mix - seed;
            // The rotated mix is added into h only when lowestOneBit(x) ^ mix is at most mix. For
            // x = 0 the lowest bit is 0, the test becomes mix <= mix, and it always holds.
            if ((Integer.lowestOneBit(x) ^ mix) <= mix) {
                int rotated = Integer.rotateLeft(mix, shift);
                int uShift = u & 0x1f;
                h += rotated ^ h << uShift;
                Integer.rotateRight(h, uShift);
            }
            acc = h - x;
            for (int k = 0; k < 4; k++) {
                h = h - (mix >> (mix & 0x1f)) ^ ((seed | acc) ^ acc & 0x387 ^ acc * mix);
            }
            int cls = ((Integer.rotateLeft(h, 16) + acc ^ mix) & 0x7fffffff) % 11;
            // computeIfAbsent creates a class's list on its first use; later values of the same
            // class are appended in input order.
            buckets.computeIfAbsent(cls, ignored -> new ArrayList<>()).add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Combines a and b into one int. h = b ^ a ^ seed is the same if a and b swap, but a also sets
     * the shift in t and enters result directly, so argument order matters.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = Integer.bitCount(h) ^ 0x202fa6a7;
        int t = 0x202fa6a7 ^ (h ^ h) - (539993767 << (a & 0x1f));
        int state = t - (t + acc) * 63;
        int result = acc - a ^ h;
        for (int r = 0; r < 4; r++) {
            // Four rounds rebuild acc from the unchanged state, so only the last round's value of
            // acc reaches the return.
            int u = Integer.lowestOneBit(state) ^ state ^ acc;
            acc = (state + state) * 707 ^ u - seed ^ u;
        }
        // Parsed as result ^ (rotateLeft(state, 18) + acc).
        return result ^ Integer.rotateLeft(state, 18) + acc;
    }

    /**
     * Encodes up to 32 bytes under key. The bit reversal of each byte seeds mixed, four rotation
     * rounds fold h in, and then hb, acc and h are rebuilt before the output byte combines b with
     * the new acc and h.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed;
        int acc = 0x202fa4f6 ^ Integer.reverseBytes(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Integer.reverse works on the sign-extended 32-bit value: byte 1 becomes 0x80000000
            // and byte -1 stays -1.
            int mixed = acc + ((Integer.reverse(b) ^ acc) + (h + acc));
            for (int k = 0; k < 4; k++) {
                mixed -= (Integer.reverse(h) ^ h) + Integer.rotateRight(mixed, b & 0x1f);
            }
            int hb = h ^ (seed + mixed) * 553 - (Integer.lowestOneBit(b) ^ mixed);
            acc = mixed - ((mixed + hb) * 69 + ((mixed | hb) ^ mixed & 0xfb));
            h = hb - Integer.rotateRight(hb, seed & 0x1f);
            // Parsed as (rotateLeft(b ^ acc, 3) + acc) ^ h; the cast then keeps its low byte.
            out[i] = (byte) (Integer.rotateLeft(b ^ acc, 3) + acc ^ h);
        }
        return out;
    }

    /** Pseudo digest returning ints */
    public int[] mapInts(int[] data) {
        // Maps each of up to 32 ints to an int through h, mix and acc. The first branch runs only
        // when the wrapped product (h + acc) * 261 is at most 30, which includes every negative
        // product.
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993618;
        int acc = bits ^ 0x202fa612;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t;
            if ((h + acc) * 261 <= 30) {
                mix ^= seed + mix + (acc - acc);
                t = h + ((acc >>> (x & 0x1f)) - h * acc);
            } else {
                t = h ^ (h ^ h ^ acc << (acc & 0x1f));
            }
            int u = t + ((t >> (t & 0x1f)) - Integer.rotateLeft(t, mix & 0x1f));
            // h is rebuilt from u and a multiple of mix + seed before acc and mix use it, so the
            // output for element i already reflects x's rotation of the previous h.
            h = u ^ (mix + seed) * 817;
            int v = acc + acc * seed;
            mix ^= (v + v) * 805 - (seed + h);
            acc = v ^ (Integer.rotateRight(h, x & 0x1f) ^ h * h);
            out[i] = Integer.rotateLeft(h, 22) - acc ^ mix;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars of s under k. Each char sets a rotation amount for state; carry, and
     * state updated twice per char, feed the new h.
     */
    public int hashStringPair(String s, int k) {
        int h = k ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 539993031;
        int acc = reversed ^ 0x202fa3c7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int carry = h ^ acc + h;
            Integer.highestOneBit(acc);
            for (int r = 0; r < 2; r++) {
                state -= (acc ^ acc) + ((acc | state) ^ acc & 0x2e2);
            }
            h = (carry ^ (carry - seed ^ (Integer.bitCount(carry) ^ state))) - Integer.rotateLeft(state, c & 0x1f);
        }
        // Precedence gives rotateLeft(state, 12) ^ h ^ acc, so the three finals are XORed with no
        // carries between them.
        return Integer.rotateLeft(state, 12) ^ h ^ acc;
    }

    /** Counts trimmed strings tagged with a mixed hex digit */
    public Map<String, Integer> countHexKeys(String[] keys) {
        // Counts up to 32 keys after tagging each with a tag from 0 to 1f drawn from the running
        // hash of its hashCode; a null key counts as "" with hash 0. The map keeps first-seen
        // order.
        int mix = seed;
        int h = 0x202fa534 ^ Integer.reverseBytes(mix);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // The hash uses the untrimmed key while the stored name is trimmed, so " a" and "a"
            // hash differently yet can end up as the same name.
            int x = key == null ? 0 : key.hashCode();
            int t = h ^ seed;
            int u = t - x + mix * t;
            h = (u ^ ((mix | u) ^ mix & 0xd8)) + (mix - mix);
            for (int k = 0; k < 3; k++) {
                mix += h << (t & 0x1f);
                t -= (mix << (seed & 0x1f)) + (Integer.bitCount(k) ^ t);
            }
            int v = t + (mix + mix + Integer.rotateLeft(t, mix & 0x1f));
            String keyOut = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(v, 22) + h ^ mix) & 0x1f);
            // merge stores 1 for a new name and otherwise adds 1, so three equal names give a
            // count of 3.
            out.merge(keyOut, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Copies input into a new insertion-ordered map. Each key becomes prefix + key + a hex hash,
     * and each value becomes String.valueOf of the old value, so a null value becomes the text
     * "null". The hash for an entry depends on every earlier entry, so the same key gets a
     * different suffix if iteration order changes. A null input returns an empty map, and a null
     * prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539992999;
        int acc = bits ^ 0x202fa3a7;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (input == null) return outMap;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // appended like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = acc - (acc ^ mix);
            mix ^= (t + mix) * 579;
            // r runs 1 then 0. With r = 1 the test is h > h, which never holds, so that pass takes
            // the else arm; with r = 0 it is 0 > h, true only for negative h.
            for (int r = 1; r >= 0; r--) {
                if (h * r > h) {
                    t -= h * kh ^ t >> (seed & 0x1f);
                } else {
                    mix -= (Integer.lowestOneBit(seed) ^ t) - (Integer.reverseBytes(r) ^ h);
                }
            }
            switch (t + kh & 3) {
                case 0 -> t += Integer.reverse(mix) ^ h;
                case 1 -> t -= Integer.rotateLeft(mix, h & 0x1f) + ((h | h) ^ h & 0x23c);
                case 2 -> t -= (mix | kh) ^ mix & 0x36f;
                default -> mix = Integer.rotateRight(t, mix & 0x1f) ^ (mix + mix) * 211;
            }
            h = (h + kh) * 65 + kh * mix;
            acc = t + h + seed * t;
            // toHexString prints the int unsigned with no leading zeros, 1 to 8 chars: -1 gives
            // ffffffff and 0 gives 0.
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) ^ mix ^ acc);
            // If two entries produce the same new key, put replaces the earlier one, so the later
            // value wins.
            outMap.put(keyOut, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Mixes hi and lo into state, carry and folded. It then takes the greatest common divisor of
     * two positive longs built from |hi|, |lo| and their low bytes, and XORs it with further
     * mixing.
     */
    public long mixLongPair(int hi, int lo) {
        int h = hi ^ lo ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x202fa576;
        int state = 539993590;
        int carry = 539993590 - acc;
        for (int i = 0; i < 1; i++) {
            if (carry << (carry & 0x1f) != carry) {
                state ^= seed * state;
            } else {
                h += h;
            }
        }
        int mixed = h ^ (Integer.rotateRight(h, hi & 0x1f) ^ (carry + carry) * 241);
        if ((Integer.bitCount(carry) ^ carry) >= hi) {
            mixed = mixed + (state >> (seed & 0x1f) ^ Integer.rotateRight(mixed, carry & 0x1f)) ^ state * carry;
        } else {
            state += (carry ^ state) + (state + state);
        }
        int folded = mixed + ((mixed | carry) ^ mixed & 0x50);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding (x &
        // 0xff) + 1 makes both operands at least 1, so the modulo below never divides by zero.
        long a = Math.abs((long) hi) + (folded & 0xff) + 1L;
        long b = Math.abs((long) lo) + (state & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // With a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving a = 6. The
            // loop ends because each remainder is smaller than its divisor.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return a ^ (folded ^ Integer.rotateLeft(state, 9) ^ carry);
    }

    /**
     * Cuts the first 64 chars, read last to first, into pieces. Pieces come out in reversed order
     * and each is itself reversed, so "abcd" could yield ["dc", "ba"]. A piece ends after a char
     * when bits 1 and 2 of the mix are both clear.
     */
    public List<String> splitByMask(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993496;
        int acc = reversed ^ 0x202fa598;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            mix -= mix + h;
            for (int j = 0; j < 1; j++) {
                acc -= (mix + seed) * 509 ^ ((acc | mix) ^ acc & 0x2ac);
                // This loop runs once with j = 0, so h * j is 0 and h becomes acc >> (seed &
                // 0x1f), a shift of 10 for the initial seed.
                h = h * j ^ acc >> (seed & 0x1f);
            }
            h = h - acc ^ (seed ^ acc) ^ ((acc | mix) ^ acc & 0x14f);
            cur.append(c);
            if (((Integer.rotateLeft(h, 18) ^ mix ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scrambles up to 32 values into out, then insertion-sorts out in place. The sort compares the
     * scrambled values, so the result is an ordering of hashes, not of the inputs.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int mix = seed;
        int h = 0x202fa33c ^ Integer.bitCount(mix);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        // Bounded by out.length, which is 0 for null values, so values is only indexed when it
        // exists.
        for (int i = 0; i < out.length; i++) {
            int x = values[i];
            int biased = ((h | x) ^ h & 0x3ab ^ (h ^ x)) + (mix - x - (mix ^ h)) - ((seed | h) ^ h & 0x127);
            for (int k = 0; k < 4; k++) {
                // Compared with the round number 0..3, so in round 0 only a negative mix ^ h takes
                // the first arm.
                if ((mix ^ h) < k) {
                    mix ^= (h | biased) ^ h & 0xb3;
                } else {
                    h = (biased | mix) ^ biased & 0x144;
                }
            }
            for (int j = 0; j < 4; j++) {
                biased += h - h;
            }
            h += h ^ mix ^ (seed + mix) * 679;
            out[i] = Integer.rotateLeft(biased, 17) + h ^ mix;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // descending flips the test so that larger values move left. Equal values never shift,
            // so ties keep their scrambled order. Ascending [3, 1, 2]: key 1 shifts 3 right,
            // giving [1, 3, 2]; key 2 shifts 3 and stops at 1, giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rescales each of up to 32 doubles by a factor drawn from the mixed state: it is multiplied
     * by 1 to 128 and divided by |acc| + 1. The low 32 bits of each value's bit pattern feed mix,
     * so the factors for later values depend on earlier values.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993236;
        int acc = reversed ^ 0x202fa494;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0 these are
            // all zero, so vb is 0.
            int vb = (int) Double.doubleToLongBits(values[i]);
            int low = acc - (Integer.reverse(mix) ^ mix);
            if ((Integer.reverse(mix) ^ low) < mix) {
                Integer.lowestOneBit(seed);
            } else {
                h = (low + seed) * 857 ^ mix << (low & 0x1f) ^ h;
            }
            mix -= (vb + h) * 779;
            acc = (seed + h) * 265;
            // Casting to double before abs avoids int overflow on Integer.MIN_VALUE, and + 1.0
            // keeps the divisor at least 1. A masked value of 4 with acc = -9 scales 3.0 to 3.0 *
            // 5 / 10 = 1.5. NaN stays NaN, and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(h, 21) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** returns last index that matches composite hash, for small arrays */
    public int lastMatchIndex(int[] nums, int key) {
        // Walks up to 32 ints, advancing h, state and acc for each one, and records i whenever the
        // rotated state mixed with h and acc equals key. idx is overwritten on each match, so the
        // last matching position is returned; -1 means no match, including for null or empty nums.
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int state = 539993743;
        int acc = reversed ^ 0x202fa68f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int step;
            // acc >>> shift <= acc always holds for non-negative acc; for negative acc it holds
            // only when the shift is 0.
            if (acc >>> (x & 0x1f) <= acc) {
                h -= (h + x) * 181 ^ acc >> (state & 0x1f);
                step = Integer.rotateLeft(state, acc & 0x1f) + (Integer.highestOneBit(x) ^ h);
            } else {
                step = state ^ Integer.rotateLeft(state, h & 0x1f);
            }
            state = step - ((seed | step) ^ step & 0x154);
            acc = acc ^ (Integer.reverse(acc) ^ h) ^ (h + h) * 85;
            Integer.bitCount(seed);
            for (int r = 0; r < 3; r++) {
                h = h & 0x272 ^ (seed | h);
            }
            if ((Integer.rotateLeft(state, 22) ^ h ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. Each row is read from its last used
     * column back to column 0, null rows are skipped, and rows may differ in length: a 20-wide row
     * uses columns 15 down to 0.
     */
    public long foldIntMatrix(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539992866;
        int acc = bits ^ 0x202fa322;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                h ^= (seed ^ acc) + (h >>> (acc & 0x1f));
                Integer.highestOneBit(mix);
                for (int k = 0; k < 3; k++) {
                    h = h & 0xb3 ^ (seed | h);
                }
                int t = h >> (mix & 0x1f) ^ mix - v;
                // (t ^ v) & 3 is 0..3, so each cell adjusts exactly one of t, h or acc before mix
                // is rebuilt from t, h and acc.
                switch ((t ^ v) & 3) {
                    case 0 -> t += Integer.highestOneBit(t) ^ h;
                    case 1 -> h = t * h - (h - h);
                    case 2 -> acc = (acc + t) * 313;
                    case 3 -> h -= (acc + t) * 909;
                    default -> acc -= (acc ^ h) + (v ^ acc);
                }
                mix = t + ((h << (h & 0x1f)) + (acc + t) * 655);
            }
        }
        // Packs the mix of h, acc and mix into the high word and h, masked unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(h, 13) - acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    public Map<String, Integer> countTaggedStrings(String[] keys) {
        // Same tagging and counting as the hex-key counter above but with its own update. acc
        // absorbs each key's hashCode, two rounds adjust h, and the 0..1f tag comes from h, acc
        // and mix.
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993425;
        int acc = reversed ^ 0x202fa551;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int x = key == null ? 0 : key.hashCode();
            int t = acc ^ ((acc | seed) ^ acc & 0x112) - h * seed;
            mix = mix + (h - mix) + (seed + t) * 87;
            acc = t - (x ^ h);
            int round = 2;
            do {
                // round is 2 then 1, and h - round wraps: h = Integer.MIN_VALUE gives a large
                // positive value that passes the test.
                if (h - round > round) {
                    h += Integer.bitCount(h) ^ acc;
                } else {
                    h -= acc ^ round ^ Integer.rotateRight(h, seed & 0x1f);
                }
            } while (--round > 0);
            h -= Integer.rotateLeft(acc, mix & 0x1f);
            String keyOut = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 13) + acc ^ mix) & 0x1f);
            out.merge(keyOut, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints and then selection-sorts them; descending flips the comparison.
     */
    public int[] scrambleAndSort(int[] arr, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 539993661;
        int acc = reversed ^ 0x202fa63d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // branch is 0..3. For 0, h is updated. For 1, a bit-count term is subtracted from mix.
            // For 2 and 3, mix is zeroed and then becomes the negated reverse-bytes term.
            int branch = (Integer.lowestOneBit(seed) ^ mix) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    mix = acc - acc;
                    delta = Integer.reverseBytes(acc) ^ h;
                } else {
                    delta = Integer.bitCount(seed) ^ acc;
                }
                mix -= delta;
            } else {
                h ^= ((mix | acc) ^ mix & 0x2cf) - seed * acc;
            }
            acc = acc - mix * x + ((mix >> (x & 0x1f)) + seed * mix);
            for (int r = 3; r >= 0; r--) {
                h -= ((mix | acc) ^ acc & 0xd5) + (acc - x);
                mix = (h | r) ^ h & 0x226;
            }
            h ^= (x | acc) ^ acc & 0x319;
            out[i] = Integer.rotateLeft(h, 27) - acc ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest, or the largest when descending, of out[i..n-1] and
            // swaps it into slot i. The strict comparison keeps the first of equal candidates, and
            // a swap with best == i changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a and b through t, state, mixed and folded, then returns the gcd of two positive longs
     * built from |a|, |b| and the low bytes of mixed and folded, XORed with further mixing.
     */
    public long mixPairToLong(int a, int b) {
        int[] taps = new int[2];
        int h = a ^ b ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x202fa369;
        int t = acc + (((acc | h) ^ acc & 0x17a) - (Integer.bitCount(539992937) ^ acc));
        int state = 539992937 + (h * t + Integer.rotateRight(t, seed & 0x1f));
        int mixed = h + ((h + state) * 331 + (h - seed));
        taps[0] = mixed * a;
        taps[1] = Integer.rotateRight(mixed, t & 0x1f);
        for (int k = 0; k < 2; k++) {
            state -= taps[k] ^ t;
        }
        int folded = state - (mixed + t ^ Integer.rotateLeft(state, mixed & 0x1f));
        // With a = 0 and a low byte of 0 in mixed, x becomes 1, which makes the gcd 1 whatever y
        // is.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The gcd is at most min(x, y). The int expression, parsed as mixed ^ (rotateLeft(folded,
        // 11) - t), is sign-extended before the XOR.
        return x ^ (mixed ^ Integer.rotateLeft(folded, 11) - t);
    }

    /**
     * Returns the last index i whose mixed state equals key, or -1. Every element is processed
     * even after a match, because later ones can overwrite idx.
     */
    public int findMatchIndex(int[] nums, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int state = 539993796;
        int acc = reversed ^ 0x202fa6c4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int doubled = acc + acc;
            // state is multiplied by 2 * acc, so when acc is 0 state becomes 0 before the inner
            // rounds rebuild it.
            state *= doubled;
            acc = (doubled ^ doubled) + (state - x);
            for (int k = 0; k < 4; k++) {
                int t = state + (h - x ^ seed + state);
                state = t ^ (t + acc) * 181;
            }
            if ((Integer.rotateLeft(state, 9) ^ h ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Runs value through HashMixer9.scrambleInt, using a new instance on each call, and mixes the
     * result with seed into one int; value reaches the output only through that scrambled int.
     */
    public int mixViaHelper(int value) {
        int[] taps = new int[2];
        int scrambled = new HashMixer9().scrambleInt(value);
        int h = seed ^ scrambled;
        int acc = (Integer.reverse(h) ^ 0x202fa419) + 539993113 * scrambled ^ (Integer.highestOneBit(539993113) ^ h);
        int t = h ^ 539993113 - seed - (scrambled + acc) * 663;
        int u = acc + 539993113;
        taps[0] = Integer.rotateRight(539993113, t & 0x1f);
        taps[1] = Integer.rotateRight(539993113, 25);
        for (int i = 0; i < 2; i++) {
            t += 539993113 >> (taps[i] & 0x1f);
        }
        // Parsed as t ^ (rotateLeft(539993113, 15) + (u + ((u << 25) ^ (t + t)))).
        return t ^ Integer.rotateLeft(539993113, 15) + (u + (u << 25 ^ t + t));
    }

    /**
     * Hashes up to 64 chars of s under k. Each char enters h through state * c, a four-way switch
     * on a self-rotated h adjusts acc, t or h, and four rounds then either subtract the char from
     * acc or rebuild h.
     */
    public int hashStringWithSeed(String s, int k) {
        int h = k ^ seed;
        int bits = Integer.bitCount(h);
        int state = 539993670;
        int acc = bits ^ 0x202fa646;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h ^= state * c;
            int t = h - state + (state + h);
            acc -= (t | acc) ^ t & 0x2b7;
            // The selector is 0..3, and arm 3 replaces h outright with a value built from acc, t
            // and seed.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0 -> acc -= (acc ^ h) + acc * acc;
                case 1 -> t = Integer.rotateRight(h, t & 0x1f);
                case 2 -> acc -= (t | h) ^ t & 0xd0 ^ seed * h;
                case 3 -> h = (seed ^ acc) + (t + seed);
                default -> acc *= h;
            }
            int round = 4;
            do {
                if (h + acc < round) {
                    acc -= c;
                } else {
                    h = (acc | t) ^ acc & 0x3bf ^ ((acc | acc) ^ acc & 0x190);
                }
            } while (--round > 0);
            state = t - t - (c + t) * 433 ^ t;
        }
        return Integer.rotateLeft(state, 25) ^ h ^ acc;
    }

    /**
     * Hashes up to 32 longs taken last to first, with n capped before indexing, so a 40-element
     * array uses elements 31 down to 0.
     */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993625;
        int acc = reversed ^ 0x202fa619;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            int t = mix + (mix + h + (acc + acc));
            int base = seed ^ acc;
            int sum = h + t;
            acc ^= base + sum * 513;
            int u = t - (Integer.highestOneBit(acc) ^ t ^ sum * 41);
            for (int k = 0; k < 2; k++) {
                // Both inner rounds compute the same h from acc and folded, while u doubles and
                // subtracts h each time.
                h = (acc + folded) * 435 ^ acc - seed;
                u += u - h;
            }
            mix = u ^ (acc + acc) * 841 - folded * u;
        }
        return (long) (Integer.rotateLeft(h, 18) - acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index whose combined state equals key, or -1. The switch on (seed + acc) &
     * 3 adjusts h, acc or state, and then all three are rebuilt from x.
     */
    public int findIndexRotating(int[] nums, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverseBytes(h);
        int state = 539993391;
        int acc = reversed ^ 0x202fa52f;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = acc - Integer.rotateRight(h, seed & 0x1f);
            acc = t ^ (state + x) * 61 - (t + h) * 555;
            switch (seed + acc & 3) {
                case 0 -> h -= h << (x & 0x1f) ^ acc + h;
                case 1 -> h -= (h >>> (state & 0x1f)) + (Integer.lowestOneBit(acc) ^ state);
                case 2 -> acc ^= (state | h) ^ state & 0x155 ^ (Integer.lowestOneBit(h) ^ state);
                default -> state = (h | h) ^ h & 0x27f;
            }
            int u = state + ((h | x) ^ h & 0xb1 ^ state >> (h & 0x1f));
            state = u ^ (Integer.reverseBytes(acc) ^ u) - Integer.rotateLeft(acc, acc & 0x1f);
            h = (h + x) * 883 + Integer.rotateLeft(acc, x & 0x1f);
            if ((Integer.rotateLeft(state, 11) + acc ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the first 64 chars, in order, into pieces that end after a char whenever the two low
     * bits of the mix are zero. Each char updates acc, then mix or acc through two sign-sensitive
     * tests, then t, u, mix and h.
     */
    public List<String> chunkString(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993206;
        int acc = bits ^ 0x202fa476;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            acc ^= Integer.highestOneBit(h) ^ acc ^ (seed + acc) * 355;
            // (acc ^ h) == 0 means acc equals h; mix is then reset to 0.
            if ((acc ^ h) == 0) {
                mix = h - h;
            } else {
                acc += mix + acc;
            }
            if (Integer.rotateRight(mix, acc & 0x1f) > mix) {
                acc = acc - (mix - h + ((mix | acc) ^ mix & 0x1a3)) - (h ^ mix);
            } else {
                mix ^= h + h;
            }
            int t = h + ((mix | mix) ^ mix & 0x28e);
            int u = t + (Integer.reverseBytes(t) ^ mix ^ mix * c);
            mix ^= u * acc;
            h = u ^ ((u | mix) ^ u & 0x1f ^ Integer.rotateLeft(u, seed & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(h, 18) ^ mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Combines a and b into one int. h is the same if a and b swap, but the a * t term in the
     * result makes argument order matter.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = Integer.reverse(h) ^ 0x202fa447;
        int t = acc + (539993159 * acc ^ 539993159 * seed);
        int u = seed + t - t * t + t;
        Integer.highestOneBit(u);
        for (int i = 0; i < 3; i++) {
            u ^= t - t;
        }
        // Parsed as ((a * t) - ((u | h) ^ (u & 0x13e))) ^ t ^ (h ^ rotateLeft(u, 18)).
        return a * t - ((u | h) ^ u & 0x13e) ^ t ^ (h ^ Integer.rotateLeft(u, 18));
    }

    /**
     * Hashes the first 64 chars of s from last to first under k. Each char enters only t, and
     * through u it drives four rounds that rebuild state from h.
     */
    public int hashReversedString(String s, int k) {
        int h = k ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 539993139;
        int acc = reversed ^ 0x202fa433;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Parsed as ((acc + state) * 601) ^ (state - char).
            int t = (acc + state) * 601 ^ state - s.charAt(n - 1 - i);
            int u = t - ((t | h) ^ t & 3 ^ (state + t) * 491);
            h += state - state + (h + h) * 703;
            for (int r = 0; r < 4; r++) {
                int v = state - ((Integer.bitCount(seed) ^ h) + ((seed | h) ^ h & 0x38e));
                state = h * u - (v + v);
            }
            // acc is replaced, not accumulated, by an arithmetic shift of h by u's low five bits.
            acc = h >> (u & 0x1f);
        }
        return Integer.rotateLeft(state, 4) - acc ^ h;
    }

    /**
     * Returns the last j at which acc and h, advanced once per element, combine to key, or -1 when
     * nothing matches.
     */
    public int findHashIndex(int[] nums, int key) {
        int h = seed ^ key;
        int acc = Integer.reverse(h) ^ 0x202fa43d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = h - (((seed | h) ^ h & 0x167) + (acc + h) * 201);
            int u = (t ^ acc) + (acc >> (t & 0x1f));
            for (int r = 0; r < 1; r++) {
                // The loop runs once. The test XORs the bit-reversed t with a fixed mask and
                // compares the result signed against 14.
                if ((Integer.reverse(t) ^ 0x202fa43d) > 14) {
                    u += u * t + (seed + 539993149) * 247;
                } else {
                    t -= (seed ^ 0x202fa43d) - (Integer.lowestOneBit(539993149) ^ u);
                }
            }
            h = t - Integer.rotateLeft(539993149, t & 0x1f);
            acc = u - u * h;
            if ((Integer.rotateLeft(539993149, 12) + acc ^ h) == key) idx = j;
        }
        return idx;
    }

    /**
     * Scrambles up to 32 ints with h, t and mix, then insertion-sorts the scrambled values, with
     * the same tie and direction rules as the earlier insertion sort.
     */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = 539992965;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = Integer.bitCount(h) ^ mix;
            int u = h ^ t * x;
            int rotated = Integer.rotateRight(t, u & 0x1f);
            h = u ^ rotated + (t ^ seed);
            // 281 is odd and leaves remainder 1 when divided by 4, so the product's low two bits
            // equal those of mix + t; mix + t = 6 selects arm 2.
            switch ((mix + t) * 281 & 3) {
                case 0 -> h += (seed + mix) * 213;
                case 1 -> mix ^= h + mix ^ mix - x;
                case 2 -> h -= t ^ seed;
                case 3 -> h ^= t - h + (t >>> (x & 0x1f));
                default -> t += (mix | mix) ^ mix & 0x13d;
            }
            out[i] = Integer.rotateLeft(h, 16) - t ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts into ten buckets like the five-bucket counter, but chars are read from last to first
     * and each char's bit count and value feed h, mix and the taps.
     */
    public int[] countCharBuckets(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 539993474;
        int acc = reversed ^ 0x202fa582;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] b = new int[10];
        for (int i = 0; i < len; i++) {
            int[] taps = new int[3];
            char c = text.charAt(len - 1 - i);
            int t = h + ((Integer.bitCount(c) ^ h) + (mix >>> (acc & 0x1f)));
            h = t - (Integer.bitCount(c) ^ t);
            int u = mix ^ Integer.rotateLeft(h, seed & 0x1f) - (mix + h) * 681;
            mix = u ^ u - acc;
            taps[0] = Integer.lowestOneBit(h) ^ h;
            taps[1] = acc ^ mix;
            taps[2] = h - c;
            for (int k = 0; k < 3; k++) {
                // Each pass assigns mix afresh, so after the loop mix is taps[2] + h; h = 10 and c
                // = 'a' (97) give mix = -77.
                mix = taps[k] + h;
            }
            acc -= (mix + acc) * 867 - (h - acc);
            // Same sign-clearing and 1..4 weighting as the five-bucket counter, with % 10 giving
            // indexes 0..9.
            b[((Integer.rotateLeft(h, 16) + acc ^ mix) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return b;
    }

    /**
     * Combines a and b. Four rounds either set acc to h or grow state, depending on state ^ r
     * versus acc; u, v and product then fold a in further.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 539993459;
        int acc = reversed ^ 0x202fa573;
        for (int r = 3; r >= 0; r--) {
            // acc ^= h ^ acc leaves acc equal to h, so once this arm has run, acc holds h.
            if ((state ^ r) < acc) {
                acc ^= h ^ acc;
            } else {
                state += h ^ state;
            }
        }
        int t = acc - (acc >>> (seed & 0x1f));
        int u = t + (t >> (h & 0x1f) ^ h * a);
        int product = u * state;
        int v = state ^ state + a - (Integer.bitCount(a) ^ product);
        int round = 3;
        do {
            u ^= v << (a & 0x1f);
            v ^= u - round;
        } while (--round > 0);
        // Parsed as (seed | product) ^ (product & 0x2c1) ^ (rotateLeft(v, 3) - u).
        return (seed | product) ^ product & 0x2c1 ^ Integer.rotateLeft(v, 3) - u;
    }

    /**
     * Rescales up to 32 doubles like the first scaler, but the low 32 bits of each value's pattern
     * drive a four-way switch and the rebuild of mix.
     */
    public double[] scaleDoubleBits(double[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993673;
        int acc = reversed ^ 0x202fa649;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int vb = (int) Double.doubleToLongBits(arr[i]);
            int t = acc + (acc * mix ^ (mix ^ seed));
            // Parsed as (seed * t) & 3. With the initial seed 70954, which is even, the product is
            // even, so only arms 0 and 2 can run until seed is made odd.
            switch (seed * t & 3) {
                case 0 -> t ^= h >>> (vb & 0x1f);
                case 1 -> h += (vb + t) * 627;
                case 2 -> mix ^= vb ^ t ^ (mix ^ t);
                default -> t = (t ^ Integer.reverse(vb)) + (mix << (vb & 0x1f));
            }
            int u = Integer.rotateLeft(t, h & 0x1f) - mix * mix;
            mix = u - (t - u);
            int round = 2;
            do {
                acc = mix + mix - ((h | h) ^ h & 0x52) + h * round;
            } while (--round > 0);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 2) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes under k with one round per position, up to 64. Two inner rounds either zero state or
     * grow it, and then acc, h and state are rebuilt.
     */
    public int hashStringChars(String s, int k) {
        int h = k ^ seed;
        int bits = Integer.bitCount(h);
        int state = 539993067;
        int acc = bits ^ 0x202fa3eb;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int r = 0; r < 2; r++) {
                // The product can overflow, so its signed comparison with h can flip; when it
                // holds, state becomes 0.
                if ((acc + h) * 565 < h) {
                    int zero = h - h;
                    state = zero + zero;
                } else {
                    state += (h + state) * 323 + ((h | state) ^ h & 0x98);
                }
            }
            acc = (acc ^ acc + h - Integer.rotateRight(acc, 0x1f & seed)) - Integer.rotateRight(state, h & 0x1f);
            h += state + acc;
            state = (state ^ Integer.reverseBytes(acc)) + (state + state);
        }
        return Integer.rotateLeft(state, 31) + acc ^ h;
    }

    /**
     * Groups up to 32 ints, taken last to first, into classes 0..11 in a TreeMap, so keys come
     * back in ascending class order. Each stored value is x ^ acc, using acc as updated for that
     * element.
     */
    public Map<Integer, List<Integer>> groupByTreeBucket(int[] nums) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993599;
        int acc = bits ^ 0x202fa5ff;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = nums[n - 1 - i];
            int t = (acc >> (mix & 0x1f)) + (mix ^ h);
            int shift = x & 0x1f;
            // The rotation distance is x's low five bits, so the arm depends on both t and the
            // element itself.
            switch (Integer.rotateLeft(t, shift) & 3) {
                case 0 -> acc -= t >> shift;
                case 1 -> h -= h + h + (Integer.lowestOneBit(x) ^ h);
                case 2 -> acc = acc - seed ^ acc;
                case 3 -> acc += h - t;
                default -> acc = (h + t) * 975;
            }
            int doubled = (h + h) * 193;
            int u = Integer.rotateRight(t, acc & 0x1f) ^ doubled;
            Integer.lowestOneBit(acc);
            h = seed ^ u;
            mix = u ^ (h + h) * 687;
            int idx = ((Integer.rotateLeft(h, 25) ^ mix ^ acc) & 0x7fffffff) % 12;
            map.computeIfAbsent(idx, k -> new ArrayList<>()).add(x ^ acc);
        }
        return map;
    }

    /**
     * Counts up to 32 tagged keys like the other counters. acc grows three times per key from mix
     * and h, and the key's hashCode enters through mix and h before the 0..1f tag is taken.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993144;
        int acc = bits ^ 0x202fa438;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            int x = key == null ? 0 : key.hashCode();
            Integer.highestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                acc += mix * h + (h << (seed & 0x1f));
            }
            acc -= (h + acc) * 873 + (mix - mix);
            h -= Integer.rotateLeft(h, mix & 0x1f);
            mix = mix + ((acc + acc) * 519 + (mix - x)) + h + (h - acc);
            // (acc ^ mix) != 0 fails only when acc equals mix, and then mix is reduced by 2h
            // instead.
            if ((acc ^ mix) != 0) {
                h -= seed + acc - ((x | h) ^ h & 0x17c);
            } else {
                mix -= h + h - (h - h);
            }
            String keyOut = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 3) ^ mix ^ acc) & 0x1f);
            out.merge(keyOut, 1, Integer::sum);
        }
        return out;
    }

    /** Folds a grid of up to 16x16 ints, each row read backwards, into one long */
    public long hashIntMatrix(int[][] grid) {
        // Reads the grid the same way as the earlier matrix fold, skipping null rows and capping
        // both sizes. Per cell, t is mixed twice with mix while h gains (2 * mix) * 17 twice, and
        // then acc absorbs the cell value.
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993757;
        int acc = bits ^ 0x202fa69d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int t = acc ^ acc + h;
                for (int k = 0; k < 2; k++) {
                    t ^= t * mix + (t >>> (seed & 0x1f));
                    h += (mix + mix) * 17;
                }
                acc = t ^ (v ^ h ^ (h ^ t));
                h ^= mix ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) - acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars, read last to first, into reversed pieces; a piece ends when the low
     * three bits of the mix are zero.
     */
    public List<String> chunkByBits(String text) {
        int reversed = Integer.reverseBytes(seed);
        int h = 539993044;
        int acc = reversed ^ 0x202fa3d4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int t = rotated + Integer.rotateRight(h, rotated & 0x1f);
            h = (h + t) * 39;
            // Adds the char code, so 'A' adds 65 and later rotations depend on every char seen so
            // far.
            acc += c;
            int round = 3;
            do {
                h -= acc + t - ((t | t) ^ t & 0x21e);
                t ^= h + acc ^ acc << (seed & 0x1f);
            } while (--round > 0);
            cur.append(c);
            if (((Integer.rotateLeft(h, 9) ^ (t ^ ((t | h) ^ t & 0x79)) ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Cuts the first 64 chars in order, ending a piece whenever bit 0 of the mix is clear. mix is
     * never reassigned, so it stays equal to seed while h, t and u change.
     */
    public List<String> chunkByMask(String text) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 539993722;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.rotateRight(h, c & 0x1f);
            int t = (mix + c) * 25 - (h ^ c);
            h -= t - h + (t >>> (h & 0x1f));
            // 107 leaves remainder 3 when divided by 4, so the arm is 3 * (mix + h) mod 4; mix + h
            // = 1 gives 107, which selects the default arm.
            switch ((mix + h) * 107 & 3) {
                case 0 -> h += (t ^ t) - (t + c);
                case 1 -> t = (t ^ h) - (Integer.lowestOneBit(seed) ^ h);
                case 2 -> t ^= mix * mix ^ (t ^ h);
                default -> h += (h | t) ^ h & 0x189 ^ (Integer.bitCount(mix) ^ t);
            }
            int u = t - (t * mix ^ (Integer.highestOneBit(c) ^ t));
            cur.append(c);
            if (((Integer.rotateLeft(h, 23) ^ mix ^ u) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rewrites keys the same way as prefixMapKeys but with its own per-entry mix; the hex suffix
     * here is (rotateLeft(h, 14) + acc) ^ mix.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993411;
        int acc = bits ^ 0x202fa543;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (input == null) return outMap;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = mix ^ (Integer.rotateRight(mix, mix & 0x1f) ^ mix << (seed & 0x1f));
            int product = t * acc;
            int u;
            // The product wraps; with acc = 0 it is 0, so the first arm runs whenever t is
            // non-negative.
            if (product <= t) {
                u = t + ((Integer.lowestOneBit(acc) ^ acc) - (t - h));
                h -= acc ^ kh;
            } else {
                u = t ^ ((h | kh) ^ h & 0x3dd ^ product);
            }
            mix = u - (((u | seed) ^ u & 0xd6) + (u + seed));
            h += (seed + h) * 93;
            acc = (kh + mix) * 377;
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 14) + acc ^ mix);
            outMap.put(keyOut, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Groups up to 32 ints, in input order, into classes 0..11 held in a TreeMap. Each step
     * derives t from mix and a rotation of acc by x, then updates u, v, mix, h and acc.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993157;
        int acc = reversed ^ 0x202fa445;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = mix - Integer.rotateRight(acc, x & 0x1f);
            int u = h - ((t ^ x) + (Integer.reverse(t) ^ h)) - (t - acc);
            int v = acc + ((t + u) * 635 ^ (acc ^ acc));
            // t = 6 and x = 3 give mix = 6 - (6 ^ 3) = 6 - 5 = 1.
            mix = t - (t ^ x);
            h = u + ((u + seed) * 653 - (mix ^ v));
            acc = v - (mix >>> (seed & 0x1f));
            int cls = ((Integer.rotateLeft(h, 24) ^ mix ^ acc) & 0x7fffffff) % 12;
            map.computeIfAbsent(cls, k -> new ArrayList<>()).add(x ^ acc);
        }
        return map;
    }

    /**
     * Mixes a and b through h, v, f and acc, then returns the gcd of two positive longs built from
     * |a|, |b| and the low bytes of h and f, XORed with the mixed values.
     */
    public long mixLongs(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = Integer.bitCount(h) ^ 0x202fa308;
        int v = 539992840 - (h + acc) * 139 ^ (acc + a) * 751;
        int round = 4;
        do {
            h ^= v + acc ^ ((v | h) ^ v & 0x1da);
            v ^= Integer.bitCount(seed) ^ v;
        } while (--round > 0);
        int f = Integer.rotateRight(h, acc & 0x1f);
        for (int i = 0; i < 3; i++) {
            // f and h do not change inside this loop, so all three rounds take the same arm: acc
            // either grows by the rotated f three times or is set to seed ^ h.
            if ((f ^ h) >= f) acc += Integer.rotateLeft(f, h & 0x1f);
            else acc = seed ^ h;
        }
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (h ^ Integer.rotateLeft(f, 15) ^ acc);
    }

    /**
     * Mixes a with seed into one int in straight-line code, using shifts and rotations of a fixed
     * constant.
     */
    public int mixSingle(int a) {
        int h = seed ^ a;
        Integer.reverse(h);
        int t = (539993243 >> (h & 0x1f)) + (h - a);
        int u = t + (Integer.rotateRight(t, seed & 0x1f) - (a + t));
        int w = h - ((seed | h) ^ h & 0x1f0);
        return Integer.rotateLeft(539993243 + ((u | u) ^ u & 0x7b ^ (Integer.bitCount(w) ^ u)), 16) ^ w ^ u;
    }

    /**
     * Rescales up to 32 doubles by the same multiply-and-divide rule, with the low 32 bits of each
     * value's bit pattern subtracted from mix to form low.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993349;
        int acc = bits ^ 0x202fa505;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = h ^ mix - (int) Double.doubleToLongBits(values[i]);
            int t = acc + (Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ low));
            h = low - (((mix | t) ^ mix & 0xdf) + low * t);
            int round = 2;
            do {
                h -= t * mix;
                // round runs 2 then 1, so h loses t * mix twice and t is reset to mix * h each
                // time.
                t = mix * h;
            } while (--round > 0);
            acc = t ^ (t - mix ^ (Integer.reverse(seed) ^ h));
            out[i] = values[i] * (((Integer.rotateLeft(h, 9) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 chars, read last to first, with a piece ending when the low three bits
     * of the mix are zero, and returns the pieces as a String array.
     */
    public String[] chunkToArray(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 539993482;
        int acc = reversed ^ 0x202fa58a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = mix + h ^ h;
            int u = acc - (acc ^ t);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(t, seed & 0x1f) <= t) {
                    u += (u + u) * 897;
                }
            }
            int round = 4;
            do {
                // The do-while assigns mix = u * round for rounds 4, 3, 2 and 1, so only the last
                // one counts and mix leaves as u.
                mix = u * round;
            } while (--round > 0);
            int shift = mix & 0x1f;
            int v = t ^ Integer.rotateLeft(t, shift) + (t << shift);
            h = ((v | v) ^ v & 0x371 ^ ((v | u) ^ v & 0x303)) + v;
            acc = u ^ Integer.rotateLeft(mix, seed & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h, 3) ^ mix ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Sizing the target array to out.size() lets toArray fill it directly; empty text yields a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds running totals: acc64 starts at 0 and each step subtracts a packed long built from h,
     * mix and acc. out[i] is the total after i + 1 subtractions, and it wraps on long overflow.
     */
    public long[] prefixSumLongs(int[] nums) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 539993180;
        int acc = reversed ^ 0x202fa45c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            h = mix + h + (h - h);
            mix ^= (seed + acc) * 827;
            for (int r = 0; r < 3; r++) {
                if ((acc ^ mix) <= r) {
                    h += Integer.lowestOneBit(h) ^ acc;
                } else {
                    h = acc * mix;
                }
            }
            acc = h + mix;
            // Packs the high and low words as the other hashers do, then subtracts the result, so
            // each out[i] moves further from the previous total.
            acc64 -= (long) (Integer.rotateLeft(h, 10) ^ mix ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Emits one int per position for up to 32 positions, from h, mix and acc, which advance each
     * step.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 539993204;
        int acc = bits ^ 0x202fa474;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h += mix ^ seed;
            mix -= seed * mix;
            for (int r = 0; r < 1; r++) {
                int t = h * mix + mix * seed;
                mix = acc * acc + ((acc | t) ^ acc & 0x240) + t;
            }
            acc += (Integer.highestOneBit(mix) ^ acc) - (h + mix);
            // Parsed as (rotateLeft(h, 15) - acc) ^ mix.
            out[i] = Integer.rotateLeft(h, 15) - acc ^ mix;
        }
        return out;
    }
}
