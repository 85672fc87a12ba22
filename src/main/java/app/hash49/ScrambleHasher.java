/*
 * Turns ints, longs, bytes, doubles, strings and arrays into scrambled outputs: single ints and
 * longs, per-element arrays, running long sequences, printable strings, string chunks, weighted
 * bucket counts, counts keyed by string, and scrambled arrays put in sorted order. Each method
 * starts its own local mixing words from the public state field, often combined with an argument,
 * and carries them from one element to the next, so later outputs depend on earlier steps. No
 * method assigns state, so calls share no progress and can be made in any order, while a caller
 * that assigns state changes every later result. Arrays are read up to 32 elements, strings up to
 * 64 characters, grids up to 16 by 16, and generated lists hold up to 64 entries.
 */
package app.hash49;

import app.hash125.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing and hashing routines. Every input is capped to a
 * fixed number of elements or characters before it is processed.
 */
public final class ScrambleHasher {

    /**
     * Seed word read by every method, both as the starting mix and again inside the loops; it is
     * public and non-final, so assigning it from outside changes all later outputs.
     */
    public int state = 618563;
    public final long salt;

    /**
     * Only salt is assigned here; state keeps its field initializer, so every new instance gives
     * the same outputs for the same arguments.
     */
    public ScrambleHasher() {
        salt = 24624082L;
    }

    /**
     * Returns one scrambled int for each of the first 32 elements, or an empty array for null;
     * mix, key and acc carry across iterations, so out[i] also depends on earlier elements.
     */
    public int[] mixIntArray(int[] array) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624477;
        int key = reversed ^ 0x177bd5d;
        int index = 0;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = array[index];
            // Because & binds before ^ and mix | mix is mix, the left side is mix with bits 0x145
            // cleared; the signed comparison with key decides whether the element enters key and
            // acc or only mix is stirred.
            if (((mix | mix) ^ mix & 0x145) >= key) {
                key += (value + key) * 839 ^ (Integer.highestOneBit(mix) ^ acc);
                acc -= key * acc - (acc ^ key);
            } else {
                // Precedence makes this mix -= (mix + mix) ^ (key * key); the element value does
                // not enter on this branch.
                mix -= mix + mix ^ key * key;
            }
            int folded = mix ^ (key ^ mix ^ (Integer.lowestOneBit(mix) ^ acc));
            mix = folded ^ (key ^ acc) + (acc + folded) * 799;
            int shifted = acc + (Integer.reverse(this.state) ^ mix);
            int doubled = shifted + (shifted + key);
            acc = doubled - (doubled ^ doubled);
            // Parsed as (rotateLeft(acc, 16) - key) ^ mix, since - binds before ^; all int
            // arithmetic here wraps modulo 2^32.
            out[index] = Integer.rotateLeft(acc, 16) - key ^ mix;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long, reading them from the last of those toward the
     * first; null or empty input skips the loop and returns a value fixed by state alone.
     */
    public long digestLongs(long[] longs) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624902;
        int key = bits ^ 0x177bf06;
        int index = 0;
        int count;
        if (longs == null) {
            count = 0;
        } else {
            count = Math.min(longs.length, 32);
        }
        for (; index < count; index++) {
            long value = longs[count - 1 - index];
            int base = mix ^ this.state;
            int passes = 2;
            // Each long is reduced to an int by XORing its high and low halves, so
            // 0x0000000100000002L contributes 1 ^ 2 = 3.
            acc -= (int) (value ^ value >>> 32) ^ key;
            int rounds = 2;
            while (rounds-- > 0) {
                key -= key ^ base;
                // acc & 0xb0 ^ (acc | acc) evaluates to acc with bits 0xb0 cleared; this body runs
                // twice with the same base.
                acc = base - this.state - (acc & 0xb0 ^ (acc | acc));
            }
            int rotated = key - Integer.rotateRight(base, this.state & 0x1f);
            mix = base ^ rotated - base + (acc - rotated);
            key = rotated - (acc + rotated - (Integer.lowestOneBit(rotated) ^ acc));
            // The do-while runs exactly twice with passes equal to 2 and then 1 in the body, so
            // the else branch subtracts a different offset each pass.
            do {
                if (Integer.rotateLeft(acc, key & 0x1f) > acc) {
                    mix += this.state ^ key;
                } else {
                    mix = (this.state ^ key) - (acc - passes);
                }
            } while (--passes > 0);
        }
        // Packs two words: the shifted term fills the upper 32 bits and acc & 0xffffffffL, which
        // strips acc's sign extension, fills the lower 32, so the XOR acts as a concatenation.
        return (long) (Integer.rotateLeft(acc, 9) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one long for each of the first 32 ints, each the XOR of the packed words from all
     * elements so far, since ticker is not reset in the loop; out[0] is the first packed word
     * itself.
     */
    public long[] mixToLongs(int[] ints) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624717;
        int key = swapped ^ 0x177be4d;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] out = new long[count];
        long ticker = 0L;
        for (int i = 0; i < count; i++) {
            // hist takes four values from the freshly updated key, acc and mix, and the loop below
            // folds them into key in order; a new array per element keeps nothing between
            // iterations.
            int[] hist = new int[4];
            int v = ints[i];
            // (key | key) ^ key & 0x26e is key with bits 0x26e cleared, because & binds before ^.
            mix -= (key | key) ^ key & 0x26e;
            key += (acc << (mix & 0x1f)) - (key + acc) * 61;
            acc ^= Integer.rotateRight(key, key & 0x1f) - (Integer.reverseBytes(v) ^ key);
            hist[0] = key >>> (acc & 0x1f);
            hist[1] = Integer.rotateRight(mix, this.state & 0x1f);
            hist[2] = (mix | mix) ^ mix & 0x3a6;
            hist[3] = mix + mix;
            for (int j = 0; j < 4; j++) {
                key += hist[j] * key + (this.state + mix);
            }
            // XORing into ticker instead of assigning makes out[i] cumulative; the packed word
            // puts the rotated term in the upper half and acc's unsigned low 32 bits in the lower
            // half.
            ticker ^= (long) (Integer.rotateLeft(acc, 1) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = ticker;
        }
        return out;
    }

    /**
     * Compares a derived value per element, not the element itself, against target; target also
     * seeds mix, so the same array yields different derived values for different targets. Null or
     * no match gives -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = this.state ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 24624560;
        int key = reversed ^ 0x177bdb0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int current = this.state;
            mix -= (mix + acc) * 95 - (mix + current) * 167;
            int flux = Integer.rotateLeft(key, current & 0x1f) + (key + acc);
            for (int k = 0; k < 2; k++) {
                // highestOneBit(state) ^ mix equals mix only when highestOneBit(state) is zero,
                // which happens only when state is 0; for any other state the else branch runs on
                // both passes.
                if ((Integer.highestOneBit(this.state) ^ mix) == mix) {
                    flux -= ((mix | flux) ^ mix & 0x1fe) - (this.state ^ mix);
                } else {
                    flux += acc << (acc & 0x1f);
                }
            }
            int latest = this.state;
            key = flux - (mix ^ latest);
            acc -= (latest | acc) ^ acc & 0x35;
            int rounds = 4;
            while (rounds-- > 0) {
                // rounds takes 3, 2, 1 and 0 inside the body, and the product wraps, so the signed
                // comparison cannot be read from the sign of mix alone.
                if ((mix + rounds) * 111 >= mix) {
                    mix = (Integer.bitCount(mix) ^ key) + acc * x;
                } else {
                    key ^= mix * acc;
                }
            }
            // The scan continues after a hit and overwrites res, so with hits at positions 2 and 7
            // the result is 7.
            if ((Integer.rotateLeft(acc, 30) - key ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * The list length is seed clamped to 0..64, so seed -5 gives an empty list and seed 100 gives
     * 64 entries; seed also enters the starting mix.
     */
    public List<Long> generateLongList(int seed) {
        int mix = this.state ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 24624224;
        int key = bits ^ 0x177bc60;
        List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < size; i++) {
            int current = this.state;
            // With wraparound this equals key + acc - current.
            int step = key - (key - acc - (key - current));
            // Only the low two bits of mix * i choose the case, so i = 0 gives case 0 whatever mix
            // is.
            int y = mix * i & 3;
            switch (y) {
                case 0:
                    acc -= Integer.rotateRight(step, i & 0x1f) - acc * acc;
                    break;
                case 1:
                    step -= (current + acc) * 217;
                    break;
                case 2:
                    acc -= step * acc;
                    break;
                case 3:
                    step ^= (step | step) ^ step & 0x2c1;
                    break;
                default:
                    acc += (step | i) ^ step & 0x3b1;
                    break;
            }
            key = step ^ acc + acc;
            int folded = acc ^ Integer.highestOneBit(this.state);
            for (int n = 0; n < 2; n++) {
                folded ^= Integer.highestOneBit(this.state);
            }
            acc = folded + (key - this.state);
            // Each entry packs (rotateLeft(acc, 2) - key) ^ mix into the upper 32 bits and acc's
            // unsigned low 32 bits into the lower half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) - key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scrambles the first 32 inputs and returns the scrambled values sorted, not the inputs;
     * descending chooses the direction, and result positions no longer match input positions.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = this.state;
        Integer.bitCount(mix);
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int z = arr[index];
            int shifted = (mix >>> (z & 0x1f)) - (Integer.reverseBytes(z) ^ mix);
            int low = Integer.lowestOneBit(mix) ^ shifted;
            int rest = shifted - (low + z);
            mix = mix - low - (low - low);
            // Signed comparison between a wrapping product and the raw element decides whether low
            // and mix take extra mixing or only rest changes.
            if ((low + low) * 811 < z) {
                low += (z + rest) * 483 + (mix ^ mix);
                mix ^= (rest | low) ^ rest & 0x3b9 ^ Integer.rotateLeft(low, this.state & 0x1f);
            } else {
                rest += Integer.lowestOneBit(this.state) ^ rest;
            }
            out[index] = Integer.rotateLeft(low, 25) ^ mix ^ rest;
        }
        // Insertion sort: each value moves left past strictly greater (ascending) or strictly
        // smaller (descending) neighbours, so equal values stop shifting and keep their relative
        // order.
        for (int k = 1; k < out.length; k++) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0) {
                if (!descending) {
                    if (!(out[j] > key))
                        break;
                } else {
                    if (!(out[j] < key))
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
     * Returns one printable character for each of the first 64 characters, read in reverse, so
     * output position 0 comes from input position len - 1; null is treated as empty.
     */
    public String hashString(String s) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624802;
        int key = reversed ^ 0x177bea2;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // parts collects four values from this step's mix, key and c, each folded into mix in
            // order by the loop below; a new array per character keeps nothing between steps.
            int[] parts = new int[4];
            char c = s.charAt(len - 1 - i);
            int current = this.state;
            key -= mix ^ current;
            int spread = Integer.reverse(current) ^ key;
            int latest = this.state;
            int blend = spread ^ ((acc | latest) ^ acc & 0x352);
            acc ^= key ^ c ^ (blend ^ acc);
            mix = blend ^ (key ^ blend) - (key + c) * 829;
            parts[0] = (mix + mix) * 669;
            parts[1] = (c | key) ^ key & 0xd1;
            parts[2] = key - mix;
            parts[3] = (latest | mix) ^ mix & 0x3c7;
            for (int k = 0; k < 4; k++) {
                mix ^= (acc + key) * 811 + ((parts[k] | mix) ^ mix & 0x341);
            }
            // Masking with 0x3f gives 0..63 and adding 32 maps that to characters from space (32)
            // to underscore (95); a masked value of 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles the first 32 inputs, then orders the scrambled values with selection sort in the
     * direction descending selects.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624996;
        int key = swapped ^ 0x177bf64;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int r = arr[i];
            // The element multiplies acc, so an element of 0 makes acc become -(acc ^ key).
            acc = acc * r - (acc ^ key);
            int blend = mix + ((acc | mix) ^ acc & 0x266);
            for (int k = 0; k < 4; k++) {
                // The first branch runs only when blend - key is exactly 23; otherwise key += key
                // * k, which leaves key unchanged for k = 0.
                if (blend - key == 23) {
                    key = (key + blend) * 291;
                } else {
                    key += key * k;
                }
            }
            key = (key ^ Integer.lowestOneBit(r)) + (blend + acc);
            mix = blend + this.state;
            out[i] = Integer.rotateLeft(acc, 2) - key ^ mix;
        }
        // Selection sort: for each start the strictly smallest (or largest) remaining value is
        // found, the first one winning on ties, and swapped into place; when chosen equals start
        // the swap changes nothing.
        for (int start = 0; start < out.length; start++) {
            int chosen = start;
            for (int next = start + 1; next < out.length; next++) {
                boolean swap = descending ? out[next] > out[chosen] : out[next] < out[chosen];
                if (swap) {
                    chosen = next;
                }
            }
            int tmp = out[start];
            out[start] = out[chosen];
            out[chosen] = tmp;
        }
        return out;
    }

    /**
     * Derives two positive longs from the magnitudes of the arguments plus mixed low-byte offsets,
     * takes their greatest common divisor, and XORs it with a further mixed int.
     */
    public long gcdMixLong(int first, int second) {
        int mix = first ^ second ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624160;
        int key = swapped ^ 0x177bc20;
        int base = mix ^ Integer.rotateLeft(24624160, state & 0x1f);
        int spread = key + (key + base - Integer.rotateLeft(key, key & 0x1f));
        int drift = spread - ((Integer.bitCount(state) ^ spread) - (spread + 24624160));
        int rounds = 1;
        // Runs once; inside the body rounds is already 0, so base ^ rounds is just base.
        while (rounds-- > 0) {
            acc ^= (acc + drift) * 925 + (drift ^ acc);
            drift += (drift << (acc & 0x1f)) + (base ^ rounds);
        }
        int tail = Integer.rotateLeft(drift, acc & 0x1f) ^ ((acc | first) ^ acc & 0x35a);
        int offset = acc + (Integer.rotateRight(base, state & 0x1f) - (acc >>> (base & 0x1f)));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
        // negative number, and the +1 keeps p and q at least 1, so the loop below starts with q
        // nonzero and ends.
        long p = Math.abs((long) first) + (base & 0xff) + 1L;
        long q = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (q != 0) {
            // For p = 6 and q = 9 the remainders run 6, 3, 0, leaving p = 3.
            long r = p % q;
            p = q;
            q = r;
        }
        // The right side is the int base ^ (rotateLeft(offset, 24) + tail), sign-extended before
        // the XOR; p stays below 2^32, so a negative right side sets all upper 32 bits of the
        // result.
        return p ^ (base ^ Integer.rotateLeft(offset, 24) + tail);
    }

    /**
     * Same gcd shape as gcdMixLong with different offsets: base and acc supply the low bytes after
     * a switch on two bits of spread and merged.
     */
    public long gcdMixLongAlt(int first, int second) {
        int mix = first ^ second ^ state;
        int key = Integer.bitCount(mix) ^ 0x177be29;
        int acc = 24624681 + (mix - mix);
        int base = mix + (mix + first);
        int spread = key + (key >>> (acc & 0x1f));
        int merged = spread | first;
        // & binds before ^, so v is ((spread & 0x24b) ^ merged) & 3, a value in 0..3 that the
        // default branch covers for 3.
        int v = (spread & 0x24b ^ merged) & 3;
        switch (v) {
            case 0:
                acc += acc ^ acc;
                break;
            case 1:
                acc -= base ^ base;
                break;
            case 2:
                base *= state;
                base += merged ^ spread & 0x48;
                break;
            default:
                base += acc * base + Integer.rotateLeft(base, spread & 0x1f);
                break;
        }
        int tail = spread + (((acc | spread) ^ acc & 0x1e) + (acc - base));
        // As in gcdMixLong, long widening and the +1 keep both operands positive; the low bytes of
        // base and acc add at most 255 each.
        long p = Math.abs((long) first) + (base & 0xff) + 1L;
        long q = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended before the XOR with the gcd.
        return p ^ (base ^ Integer.rotateLeft(acc, 28) + tail);
    }

    /**
     * Like hashString, emits one character in 32..95 for each of the first 64 characters read in
     * reverse, but with one branch per step instead of a parts array.
     */
    public String hashChars(String in) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624661;
        int key = reversed ^ 0x177be15;
        if (in == null)
            in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);
            acc ^= (acc + ch) * 837;
            // Parsed as (key | mix) ^ (key & 0x271) and compared signed with 3, so any negative
            // result takes the mix branch.
            if (((key | mix) ^ key & 0x271) < 3) {
                mix -= acc - ch + (ch + acc) * 161;
            } else {
                key += (mix + 1) * 777 ^ mix - key;
            }
            int sum = mix + key;
            int spread = key - (Integer.rotateRight(mix, this.state & 0x1f) ^ sum);
            int offset = acc - this.state;
            key = spread + (acc ^ offset);
            mix = offset - (Integer.reverse(acc) ^ offset);
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read in forward order.
     */
    public String foldString(String in) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624586;
        int key = bits ^ 0x177bdca;
        if (in == null)
            in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            // Since - binds before ^, this is key ^ ((key << (mix & 0x1f)) - (mix + c) * 845) ^
            // (acc - state); the character enters here through the product and in the loop below
            // through acc + c.
            key = key ^ (key << (mix & 0x1f)) - (mix + c) * 845 ^ acc - this.state;
            for (int k = 0; k < 4; k++) {
                key += Integer.reverse(this.state) ^ acc ^ acc + c;
                // Arithmetic shift: acc becomes mix shifted by the low five bits of the previous
                // acc, so each of the four passes uses the shift left by the one before, and a
                // negative mix stays negative.
                acc = mix >> (acc & 0x1f);
            }
            int current = this.state;
            acc ^= (key ^ acc) - key * current;
            mix += mix - current + (mix - mix);
            out.append((char) (((Integer.rotateLeft(acc, 27) + key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks that end wherever the derived
     * value has its low two bits clear; chunks hold characters in reversed order, and joined they
     * spell the reversed prefix. Null or empty input gives an empty list.
     */
    public List<String> splitOnHash(String in) {
        int mix = this.state;
        int acc = 0x177bf0a ^ Integer.reverse(mix);
        if (in == null)
            in = "";
        int n = Math.min(in.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            int step = (Integer.reverse(acc) ^ mix) - acc * c;
            mix += (acc + acc) * 603;
            int current = this.state;
            if ((mix ^ current) != acc) {
                int spread = mix ^ Integer.rotateRight(acc, current & 0x1f) - (mix ^ step);
                mix = spread + spread;
            } else {
                acc = acc - step - mix * step;
            }
            // The character is appended before the split test, so each chunk added in the loop
            // holds at least one character.
            cur.append(c);
            if (((Integer.rotateLeft(step, 10) ^ mix ^ acc) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last split point form a final chunk; without this the tail would be
        // dropped.
        if (cur.length() > 0)
            res.add(cur.toString());
        return res;
    }

    /**
     * Another gcd variant: diff and acc supply the low-byte offsets added to the magnitudes of
     * first and second.
     */
    public long gcdMixLongB(int first, int second) {
        int mix = first ^ second ^ this.state;
        int key = Integer.reverse(mix) ^ 0x177bcb3;
        int acc = 24624307 - (key ^ mix);
        Integer.lowestOneBit(acc);
        // acc does not change in this loop, so key drops by 4 * (state + acc) in total, modulo
        // 2^32.
        for (int q = 0; q < 4; q++) {
            key -= this.state + acc;
        }
        int current = this.state;
        int diff = (acc >>> (current & 0x1f)) - (mix + (acc + key) * 335 ^ Integer.reverseBytes(current));
        long s1 = Math.abs((long) first) + (diff & 0xff) + 1L;
        long s2 = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (s2 != 0) {
            long tmp = s1 % s2;
            s1 = s2;
            s2 = tmp;
        }
        // The int on the right is sign-extended before the XOR with s1.
        return s1 ^ (Integer.rotateLeft(acc, 11) ^ diff ^ key);
    }

    /**
     * Counts derived keys over the first 32 strings: each key is the trimmed string, with nothing
     * for null, followed by the hex form of a value in 0..31, such as ab plus 0x1a giving ab1a.
     * Mixing carries over between elements, so equal strings at different positions can land under
     * different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624638;
        int drift = reversed ^ 0x177bdfe;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order first produced, so iteration follows first
        // appearance.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element uses hash 0; the mixing uses the hash of the untrimmed string while
            // the key prefix uses the trimmed one.
            int h = s == null ? 0 : s.hashCode();
            int driftShift = drift & 0x1f;
            int rotated = acc ^ Integer.rotateRight(mix, driftShift);
            int spread = mix + ((rotated << driftShift) + (mix + mix) * 155);
            int hashShift = h & 0x1f;
            acc = rotated + ((spread << hashShift) - (this.state ^ rotated));
            if (Integer.rotateRight(acc, hashShift) <= spread) {
                mix = spread - ((this.state | drift) ^ drift & 0x3ac);
                acc *= h;
            } else {
                mix = spread ^ acc + drift;
            }
            drift += drift - h;
            for (int k = 0; k < 2; k++) {
                mix += acc ^ mix ^ (acc ^ acc);
                acc ^= (mix | drift) ^ mix & 0x3b9;
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ mix ^ drift) & 0x1f);
            // An absent key starts at 0, so each count is the number of elements that produced
            // that key.
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Fills one derived value per position for the first 32 elements, then insertion-sorts them in
     * the direction descending selects.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624906;
        int drift = swapped ^ 0x177bf0a;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int r = arr[i];
            int base = acc - (acc + mix);
            int rounds = 3;
            while (rounds-- > 0) {
                int step = drift + (base - this.state);
                // Runs three times, each pass using the drift left by the previous one.
                drift = mix + step - (Integer.reverseBytes(step) ^ mix);
            }
            acc = base - (base ^ drift ^ (Integer.lowestOneBit(base) ^ base));
            mix += drift - drift;
            for (int k = 0; k < 3; k++) {
                acc ^= (this.state ^ acc) + Integer.rotateRight(mix, drift & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 11) ^ mix ^ drift;
        }
        // Same insertion sort as sortInts with the direction folded into cond; strict comparisons
        // keep equal values in their relative order.
        for (int k = 1; k < out.length; k++) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond)
                    break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles one int in a fixed number of steps; x enters only through mix = x ^ state and the
     * key and base derived from it.
     */
    public int mixInt(int x) {
        int mix = x ^ state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624865;
        int key = swapped ^ 0x177bee1;
        int base = mix - (Integer.highestOneBit(state) ^ key);
        // With wraparound this is base - 24624865 * (base + state).
        int spread = base - (24624865 * base + state * 24624865);
        int k = 2;
        // Two passes; acc uses a logical shift of itself while spread is shifted arithmetically,
        // so a negative spread keeps its sign in that term.
        while (k-- > 0) {
            acc += (acc >>> (key & 0x1f)) - (spread >> (acc & 0x1f));
            spread -= Integer.lowestOneBit(state) ^ spread ^ Integer.rotateRight(acc, spread & 0x1f);
        }
        return spread ^ Integer.rotateLeft(acc
                - (Integer.rotateRight(acc, spread & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f)), 21) ^ key;
    }

    /**
     * Scrambles one int; v enters through the starting mix and again as a rotation amount and in
     * the acc loop.
     */
    public int mixSingle(int v) {
        int mix = this.state ^ v;
        int reversed = Integer.reverse(mix);
        int acc = 24624162;
        int key = reversed ^ 0x177bc22;
        int i = 2;
        // Runs twice, adding the constant to mix each time, so key's update sees mix plus the
        // constant and then mix plus twice the constant.
        do {
            mix += 24624162;
            key += (24624162 >> (mix & 0x1f)) - (mix + mix) * 201;
        } while (--i > 0);
        int spread = mix ^ (0x177bc22 | key) + Integer.rotateLeft(key, v & 0x1f);
        for (int k = 0; k < 3; k++) {
            int temp = acc - (spread + v) * 23;
            acc = temp ^ (this.state * temp ^ (spread ^ temp));
        }
        int current = this.state;
        // Parsed as current ^ spread ^ (rotateLeft(acc, 24) - (key ^ (key + current))).
        return current ^ spread ^ Integer.rotateLeft(acc, 24) - (key ^ key + current);
    }

    /**
     * Returns one byte for each of the first 32 input bytes, each keeping the low 8 bits of a
     * derived int; input bytes enter sign-extended through acc * b and b & 0x1f.
     */
    public byte[] xorBytes(byte[] input, int sub) {
        int mix = sub ^ this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624820;
        int key = swapped ^ 0x177beb4;
        int p = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] output = new byte[len];
        for (; p < len; p++) {
            byte b = input[p];
            switch ((mix + mix) * 517 & 3) {
                case 0:
                    mix += (key + key) * 199;
                    break;
                case 1:
                    key -= key;
                    break;
                default:
                    // The default branch is where the input byte enters key directly, as acc * b.
                    key = acc * b;
                    break;
            }
            int spread = key + (mix ^ key);
            int high = Integer.highestOneBit(this.state) ^ acc;
            key = spread - (Integer.rotateLeft(acc, b & 0x1f) ^ high);
            int current = this.state;
            acc -= Integer.rotateRight(mix, current & 0x1f) ^ acc << (current & 0x1f);
            output[p] = (byte) (Integer.rotateLeft(acc, 6) ^ mix ^ key);
        }
        return output;
    }

    /**
     * Emits one int for each of the first 32 elements; the element enters acc only on the branch
     * where key * state exceeds acc.
     */
    public int[] mixInts(int[] input) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624712;
        int key = bits ^ 0x177be48;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];
            int high = mix ^ Integer.highestOneBit(key);
            int low = Integer.lowestOneBit(this.state) ^ acc;
            int current = this.state;
            int spread = high ^ low - (high ^ current);
            // Signed comparison on a wrapping product; one branch rebuilds spread after changing
            // acc, the other rebuilds key, before blend is formed.
            if (key * current > acc) {
                acc ^= x * key + Integer.rotateLeft(spread, key & 0x1f);
                spread = (key + acc) * 409;
            } else {
                key ^= Integer.rotateLeft(key, current & 0x1f) + (acc + spread) * 541;
            }
            int blend = spread ^ ((key | spread) ^ key & 0x1ac) - Integer.rotateRight(key, acc & 0x1f);
            key += (blend | key) ^ blend & 0x33f;
            for (int k = 0; k < 2; k++) {
                acc -= blend ^ blend ^ blend - blend;
            }
            // Parsed as blend ^ ((reverseBytes(key) ^ acc) - (key >>> (acc & 0x1f))).
            mix = blend ^ (Integer.reverseBytes(key) ^ acc) - (key >>> (acc & 0x1f));
            output[i] = Integer.rotateLeft(acc, 3) - key ^ mix;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters in forward order into an int; seed enters through the
     * starting mix and the key derived from its bit count.
     */
    public int hashWithSeed(String s, int seed) {
        int mix = seed ^ this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624997;
        int key = bits ^ 0x177bf65;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int scaled = (this.state + acc) * 615;
            int shift = ch & 0x1f;
            int spread = mix + (scaled - (key << shift));
            int rotated = Integer.rotateRight(acc, shift);
            int blend = Integer.rotateRight(spread, shift) ^ spread * spread;
            key = rotated ^ (Integer.reverseBytes(acc) ^ rotated);
            int current = this.state;
            // Signed comparison of a wrapping product with the character code; the first branch
            // folds step into acc, the second replaces acc with a rotation of key.
            if ((acc + current) * 527 <= ch) {
                int step = acc + ((key >>> (blend & 0x1f)) + (key - acc));
                acc = step ^ current * step;
            } else {
                acc = Integer.rotateLeft(key, blend & 0x1f);
            }
            int latest = this.state;
            mix = blend + (blend - latest);
            // The low two bits of (acc | latest) ^ (acc & 0x1db) pick one of four updates.
            int sel = ((acc | latest) ^ acc & 0x1db) & 3;
            switch (sel) {
                case 0:
                    key = (mix | ch) ^ mix & 0xe2;
                    key += (mix | latest) ^ mix & 3;
                    break;
                case 1:
                    acc = (acc ^ mix) + latest * key;
                    break;
                case 2:
                    key += mix - latest;
                    break;
                case 3:
                    acc += Integer.highestOneBit(acc) ^ key;
                    break;
                default:
                    mix -= (mix + mix) * 103 + Integer.rotateRight(key, latest & 0x1f);
                    break;
            }
        }
        return Integer.rotateLeft(acc, 15) - key ^ mix;
    }

    /**
     * Counts the first 64 characters into six bins; each character adds a weight of 1 to 4 from
     * key & 3, so for n characters the bins sum to between n and 4n.
     */
    public int[] bucketCounts6(String s) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624389;
        int key = reversed ^ 0x177bd05;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                int spread = mix ^ (mix * mix ^ ((key | ch) ^ key & 0x7f));
                mix = spread ^ (Integer.highestOneBit(spread) ^ acc);
            }
            key = key + ch ^ acc + acc;
            int step = acc - (key ^ acc);
            int blend = mix + (mix * step ^ mix - mix);
            for (int k = 0; k < 2; k++) {
                step += (key + blend) * 95 ^ (Integer.reverseBytes(this.state) ^ step);
            }
            acc = step + ((ch + step) * 509 + (key + key));
            mix = blend - (acc + acc ^ ((key | key) ^ key & 0x139));
            // Clearing the sign bit keeps the remainder in 0..5: a derived value of -7 becomes
            // 0x7ffffff9 = 2147483641, and 2147483641 % 6 = 1.
            bins[((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Like mixToLongs, produces cumulative XORs of packed words for the first 32 ints, so out[i]
     * covers elements 0..i.
     */
    public long[] mixToLongsB(int[] ints) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624877;
        int key = swapped ^ 0x177beed;
        int i = 0;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        long[] out = new long[count];
        long ticker = 0L;
        for (; i < count; i++) {
            int value = ints[i];
            int base = mix ^ (acc - acc ^ Integer.rotateRight(acc, this.state & 0x1f));
            int passes = 4;
            int k = 4;
            while (k-- > 0) {
                int step;
                // Signed comparison of the rotated acc with 17; the else branch overwrites acc
                // with key shifted by k, which counts 3, 2, 1, 0.
                if (Integer.rotateLeft(acc, this.state & 0x1f) < 17) {
                    step = key * acc + (this.state + key);
                } else {
                    acc = key << (k & 0x1f);
                    step = this.state * base;
                }
                acc += step;
            }
            int blend = base - (Integer.rotateLeft(acc, value & 0x1f) ^ (base ^ key));
            do {
                // Runs four times with passes 4 down to 1; blend * blend wraps, so the comparison
                // with key does not follow from blend's magnitude.
                if (blend * blend >= key) {
                    acc -= Integer.rotateRight(key, key & 0x1f);
                } else {
                    blend -= acc - passes - Integer.rotateRight(acc, this.state & 0x1f);
                }
            } while (--passes > 0);
            mix = blend - (key - key);
            ticker ^= (long) (Integer.rotateLeft(acc, 27) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = ticker;
        }
        return out;
    }

    /**
     * Folds a grid row by row into one packed long, at most 16 rows and 16 columns per row;
     * shorter rows are read only to their own length.
     */
    public long digest2d(int[][] grid) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624811;
        int key = swapped ^ 0x177beab;
        int x = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < x; i++) {
            int[] row = grid[i];
            // Skipping leaves every mixing word untouched, so a null row contributes nothing, as
            // an empty row also does.
            if (row == null)
                continue;
            int y = Math.min(row.length, 16);
            for (int j = 0; j < y; j++) {
                int val = grid[i][j];
                int base = (acc + mix) * 657 + key;
                acc -= Integer.bitCount(this.state) ^ mix;
                int rounds = 2;
                // Runs twice; mix is rotated by acc before acc absorbs base, so the two updates
                // interleave.
                do {
                    mix ^= Integer.rotateRight(acc, mix & 0x1f);
                    acc += (base + acc) * 541 ^ (Integer.reverse(this.state) ^ base);
                } while (--rounds > 0);
                int baseShift = base & 0x1f;
                int spread;
                if (Integer.rotateRight(base, baseShift) >= mix) {
                    spread = mix << baseShift ^ base >>> (this.state & 0x1f);
                    acc = Integer.rotateRight(spread, acc & 0x1f) ^ acc;
                } else {
                    spread = mix ^ (Integer.highestOneBit(this.state) ^ mix) + (Integer.lowestOneBit(mix) ^ acc);
                }
                int valShift = val & 0x1f;
                key = base + (spread >> valShift ^ acc * base);
                mix = Integer.rotateRight(key, valShift) + ((this.state | key) ^ key & 0x307);
            }
        }
        // Upper 32 bits come from (rotateLeft(acc, 29) - key) ^ mix and lower 32 from acc's
        // unsigned bits; a null or empty grid gives a value fixed by state.
        return (long) (Integer.rotateLeft(acc, 29) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds one weighted count per step, for up to 64 steps, into eleven bins; the weight is 1 to 4
     * from key & 3 and the bin is the masked derived value % 11.
     */
    public int[] bucketCounts11(String s) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624960;
        int key = reversed ^ 0x177bf40;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            key += this.state + mix - ((mix | mix) ^ mix & 0x2f8);
            int square = acc * acc;
            int spread = mix + square;
            // Signed comparison; one branch folds the square back into spread, the other subtracts
            // a shifted spread from acc.
            if (acc + spread < key) {
                spread ^= square;
            } else {
                acc -= spread << (key & 0x1f);
            }
            acc += Integer.lowestOneBit(key) ^ spread ^ ((spread | acc) ^ spread & 0x236);
            mix = spread + (this.state * spread + Integer.rotateLeft(key, acc & 0x1f));
            counts[((Integer.rotateLeft(acc, 6) - key ^ mix) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Six-bin count like bucketCounts6, but over the first 64 characters read in reverse.
     */
    public int[] bucketCounts6Alt(String s) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24625017;
        int key = swapped ^ 0x177bf79;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = mix * acc - (key ^ ch);
            for (int k = 0; k < 4; k++) {
                // On the else branch key ^= key * k leaves key unchanged at k = 0 and clears it to
                // 0 at k = 1.
                if ((Integer.bitCount(this.state) ^ key) != acc) {
                    acc += (key + acc) * 603;
                } else {
                    key ^= key * k;
                }
            }
            int rotated = Integer.rotateRight(base, key & 0x1f);
            int current = this.state;
            int spread = key ^ rotated - ((acc | current) ^ acc & 0x113);
            mix = base + Integer.rotateRight(spread, current & 0x1f);
            acc += Integer.rotateLeft(spread, acc & 0x1f) + (acc << (spread & 0x1f));
            key = spread << (acc & 0x1f) ^ (ch ^ acc);
            counts[((Integer.rotateLeft(acc, 25) - key ^ mix) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Keeps a running total over the first 32 ints: each step subtracts a packed long, so out[i]
     * is the negated wrapping sum of the packed words for elements 0..i.
     */
    public long[] accumulateLongs(int[] ints) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624422;
        int key = bits ^ 0x177bd26;
        int i = 0;
        int len;
        if (ints == null) {
            len = 0;
        } else {
            len = Math.min(ints.length, 32);
        }
        long[] output = new long[len];
        long total = 0L;
        for (; i < len; i++) {
            int v = ints[i];
            int current = this.state;
            int spread = mix - (acc + current ^ (acc + current) * 891);
            // acc >>> 1 equals 3 only when acc is 6 or 7, so the else branch runs only for those
            // two values.
            if (acc >>> 1 != 3) {
                acc = (acc ^ key) + (acc + spread);
            } else {
                spread = key - current - (Integer.reverseBytes(current) ^ acc);
            }
            int latest = this.state;
            key = acc - key + (spread << (latest & 0x1f));
            int doubled = acc ^ acc + acc;
            acc = doubled ^ (spread + doubled) * 873 - (key - latest);
            // Parsed as (key | v) ^ (key & 0xbe); this is where the element enters the mixing.
            mix = (key | v) ^ key & 0xbe;
            total -= (long) (Integer.rotateLeft(acc, 9) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Passes val through scrambleInt on a new HashEngine first; that result, not val, seeds mix,
     * sets one rotation amount and contributes its lowest set bit to low.
     */
    public int mixWithCodec(int val) {
        int engineHash = new HashEngine().scrambleInt(val);
        int mix = state ^ engineHash;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624411;
        int key = swapped ^ 0x177bd1b;
        for (int k = 0; k < 2; k++) {
            acc ^= mix + key + (acc - acc);
        }
        int spread = acc + Integer.rotateRight(acc, engineHash & 0x1f);
        // With wraparound this is mix + (mix - key).
        int base = mix + (spread - key - (spread - mix));
        int rounds = 1;
        while (rounds-- > 0) {
            int rotated = Integer.rotateRight(spread, state & 0x1f);
            spread = rotated ^ Integer.rotateLeft(key, rotated & 0x1f);
        }
        int low = Integer.lowestOneBit(engineHash) ^ key ^ ((state | key) ^ key & 0x3b1) ^ key;
        return base ^ Integer.rotateLeft(spread, 14) - low;
    }

    /**
     * The list length is len clamped to 0..64; len also seeds mix, so entries depend on the
     * requested length as well as their position.
     */
    public List<Long> generateLongListAlt(int len) {
        int mix = state ^ len;
        int reversed = Integer.reverse(mix);
        int acc = 24624247;
        int key = reversed ^ 0x177bc77;
        List<Long> lst = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, len));
        for (int idx = 0; idx < max; idx++) {
            // Signed comparison of the wrapping square of acc with mix chooses between folding acc
            // and key into mix or multiplying mix by acc.
            if (acc * acc < mix) {
                acc -= (acc | mix) ^ acc & 0x283 ^ mix + acc;
                mix ^= acc + key;
            } else {
                mix += acc * mix - ((state | mix) ^ mix & 0x2cd);
            }
            key -= Integer.rotateRight(key, mix & 0x1f) + ((acc | idx) ^ acc & 0xed);
            acc = acc + Integer.rotateLeft(key, key & 0x1f) ^ state * key + (key + mix);
            lst.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return lst;
    }

    /**
     * Same contract as indexOfMatch over the first 32 elements: the last position whose derived
     * value equals target, else -1, with a different mixing chain.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int mix = state ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 24624354;
        int key = bits ^ 0x177bce2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int base = key - (((acc | mix) ^ acc & 0x35d) + ((key | key) ^ key & 0x273));
            int spread = base - (acc << (base & 0x1f));
            int blend = mix ^ ((state | spread) ^ spread & 0x2d3);
            int rounds = 3;
            while (rounds-- > 0) {
                // state * spread wraps and is compared with rounds 2, 1, 0; the else branch
                // replaces acc with spread shifted right arithmetically by rounds.
                if (state * spread < rounds) {
                    blend ^= (spread ^ spread) - (spread >> (x & 0x1f));
                } else {
                    acc = spread >> (rounds & 0x1f);
                }
            }
            key = spread + acc * blend;
            mix = blend - blend;
            if ((Integer.rotateLeft(acc, 16) ^ mix ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Like splitOnHash but returns an array and closes a chunk when bits 0 and 2 of the derived
     * value are both clear; chunks hold characters in reverse input order.
     */
    public String[] splitArray(String input) {
        int mix = this.state;
        int acc = 0x177bc2f ^ Integer.reverse(mix);
        if (input == null)
            input = "";
        int len = Math.min(input.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char c = input.charAt(len - 1 - i);
            int spread = mix >>> (c & 0x1f) ^ ((this.state | mix) ^ mix & 0x395);
            parts[0] = Integer.highestOneBit(c) ^ spread;
            parts[1] = this.state * mix;
            parts[2] = (spread | mix) ^ spread & 0x356;
            for (int k = 0; k < 3; k++) {
                mix = (acc >>> (parts[k] & 0x1f)) + Integer.rotateLeft(acc, spread & 0x1f);
            }
            acc = acc ^ this.state + acc ^ Integer.rotateLeft(spread, mix & 0x1f);
            buf.append(c);
            // & 5 tests bits 0 and 2 together, so a value ending in binary 010 closes the chunk
            // and one ending in 001 does not.
            if (((Integer.rotateLeft(mix ^ c, 10) ^ mix ^ acc) & 5) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0)
            res.add(buf.toString());
        // The array is sized to the list, so its length equals the number of chunks.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Hashes the first 64 characters forward with seed; only mix and key carry between steps, and
     * the final value XORs in a fixed rotation of the constant.
     */
    public int foldWithSeed(String s, int seed) {
        int mix = seed ^ state;
        int key = Integer.bitCount(mix) ^ 0x177bbf3;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            while (rounds-- > 0) {
                // key - mix >= key is a signed, wrapping test; the else branch toggles the same
                // constant bits in key, so two else passes for one character leave key as it was.
                if (key - mix >= key) {
                    mix -= (state + key) * 21 ^ Integer.rotateLeft(mix, 19);
                } else {
                    key ^= 0xdf980000;
                }
            }
            int spread = mix - (key >>> (key & 0x1f));
            key -= 24624115 << (state & 0x1f);
            // Parsed as spread ^ ((24624115 - ch) + rotateLeft(spread, key & 0x1f)); this is where
            // the character enters.
            mix = spread ^ 24624115 - ch + Integer.rotateLeft(spread, key & 0x1f);
        }
        return Integer.rotateLeft(24624115, 9) ^ mix ^ key;
    }

    /**
     * Emits one int for each of the first 32 elements; the element enters through
     * reverseBytes(value) in blend, which then rebuilds mix.
     */
    public int[] mixIntsAlt(int[] array) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624271;
        int key = swapped ^ 0x177bc8f;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = array[i];
            int base = key + (mix >>> (key & 0x1f));
            int spread = base + (Integer.rotateLeft(acc, 0) - (base + acc));
            acc += mix + mix;
            int blend = Integer.reverseBytes(value) ^ acc ^ (spread + spread) * 637;
            // Parsed as blend + (((blend + blend) * 463) ^ (blend * blend)).
            mix = blend + ((blend + blend) * 463 ^ blend * blend);
            int step;
            if (acc - spread >= spread) {
                step = spread & 0x287 ^ (spread | acc);
                mix ^= Integer.reverseBytes(this.state) ^ acc;
            } else {
                step = spread ^ this.state + mix;
            }
            key = step + acc * acc;
            out[i] = Integer.rotateLeft(acc, 2) + key ^ mix;
        }
        return out;
    }

    /**
     * Hashes into an int over one step per character, up to 64 steps, with seed entering the
     * starting mix and key.
     */
    public int hashWithSeedAlt(String s, int seed) {
        int mix = seed ^ this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624538;
        int key = swapped ^ 0x177bd9a;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int rounds = 4;
            do {
                // (key ^ rounds) == rounds holds only when key is 0; rounds runs 4, 3, 2, 1, and
                // the other term is ((mix | rounds) ^ (mix & 0x138)) + (mix + acc) * 193.
                mix ^= (key ^ rounds) == rounds ? (acc + key) * 797 : ((mix | rounds) ^ mix & 0x138) + (mix + acc) * 193;
            } while (--rounds > 0);
            int current = this.state;
            int spread = acc - (acc ^ current);
            acc = spread + ((Integer.lowestOneBit(current) ^ spread) + ((key | key) ^ key & 0x2f6));
            key -= Integer.rotateRight(acc, key & 0x1f);
            Integer.lowestOneBit(key);
            for (int k = 0; k < 3; k++) {
                acc ^= (mix | key) ^ mix & 0x208;
            }
        }
        return Integer.rotateLeft(acc, 12) - key ^ mix;
    }

    /**
     * Running total like accumulateLongs: sum decreases by each packed word, so out[i] is the
     * negated wrapping sum for elements 0..i.
     */
    public long[] mixToLongsC(int[] array) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624116;
        int key = bits ^ 0x177bbf4;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int val = array[i];
            int base = mix ^ (acc >> (acc & 0x1f)) - (this.state + mix) * 835;
            acc -= key - base ^ (key + base) * 63;
            int shift = val & 0x1f;
            Integer.rotateRight(acc, shift);
            for (int j = 0; j < 3; j++) {
                // Each of three passes doubles key and adds base shifted by key's low five bits,
                // so the shift changes as key changes.
                key = key + key + (base << (key & 0x1f));
            }
            int spread = base + (Integer.lowestOneBit(base) ^ key);
            // The element's low five bits set the logical shift of spread here, which is where the
            // element enters the mixing.
            int blend = (spread >>> shift) + (spread ^ Integer.lowestOneBit(this.state));
            mix = blend + acc + blend;
            sum -= (long) (Integer.rotateLeft(acc, 21) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * The list length is len clamped to 0..64; each entry packs (rotateLeft(acc, 23) + key) ^ mix
     * above acc's unsigned low 32 bits.
     */
    public List<Long> generateLongListB(int len) {
        int mix = state ^ len;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624365;
        int key = swapped ^ 0x177bced;
        List<Long> res = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, len));
        for (int i = 0; i < total; i++) {
            mix -= (key + i) * 715;
            for (int k = 0; k < 2; k++) {
                // Two inner passes, each feeding the new mix into key, so key picks up both
                // intermediate mix values.
                mix += (mix + i) * 483 ^ acc + mix;
                key = key - state + (mix ^ acc);
            }
            int spread = acc - ((key ^ mix) - (acc + mix) * 547) - ((key | key) ^ key & 0x37);
            acc = spread + (spread + key);
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Folds the first 32 longs in forward order into one packed long, each long first reduced to
     * an int by XORing its halves.
     */
    public long digestLongsAlt(long[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 24624190;
        int key = reversed ^ 0x177bc3e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long el = input[i];
            int pack = (int) (el ^ el >>> 32);
            int spread = acc + ((key >>> (mix & 0x1f)) + (key ^ pack));
            Integer.rotateRight(mix, spread & 0x1f);
            for (int k = 0; k < 4; k++) {
                spread ^= (key | spread) ^ key & 0xa2;
            }
            key += Integer.rotateRight(mix, key & 0x1f);
            acc = spread ^ spread - mix + Integer.rotateLeft(mix, pack & 0x1f);
            for (int k = 0; k < 4; k++) {
                int current = this.state;
                // Evaluates to (acc & 0x17e) ^ (acc | current) ^ (acc with bits 0x2e8 cleared);
                // the four passes repeat this on the new acc each time.
                acc = acc & 0x17e ^ (acc | current) ^ ((acc | acc) ^ acc & 0x2e8);
                Integer.reverse(current);
            }
            int product = pack * acc;
            // Parsed as product - ((acc | product) ^ (acc & 0xc4)); the element reaches mix
            // through product.
            mix = product - ((acc | product) ^ acc & 0xc4);
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds one weighted count per character, up to 64, into fourteen bins; the weight is 1 to 4
     * from acc & 3 and the bin is the masked derived value % 14.
     */
    public int[] bucketCounts14(String s) {
        int mix = this.state;
        int acc = 0x177bfae ^ Integer.bitCount(mix);
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int rounds = 2;
            int zero;
            do {
                int square = mix * mix;
                zero = square - square;
                acc -= acc ^ rounds;
            } while (--rounds > 0);
            int base = mix + (Integer.highestOneBit(acc) ^ acc);
            int spread = base + ((Integer.lowestOneBit(zero) ^ acc) + (Integer.reverse(acc) ^ base));
            mix = spread - (acc + spread) * 65;
            int blend = zero + ((Integer.highestOneBit(acc) ^ acc) + (mix - zero));
            // Signed comparison; the else branch sets acc to 0 via acc ^= acc, which makes this
            // step's weight 1.
            if ((this.state ^ blend) < blend) {
                blend -= (blend + mix) * 571;
            } else {
                acc ^= acc;
            }
            bins[((Integer.rotateLeft(blend, 14) ^ mix ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Six-bin count over the first 64 characters in forward order, with weights 1 to 4 from key &
     * 3.
     */
    public int[] bucketCounts6B(String s) {
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 24624374;
        int key = swapped ^ 0x177bcf6;
        if (s == null)
            s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // key + key * ch equals key * (ch + 1), so 'A' (65) multiplies key by 66, wrapping
            // modulo 2^32.
            key += key * ch;
            acc += Integer.reverseBytes(acc) ^ mix;
            mix += Integer.rotateLeft(key, this.state & 0x1f) ^ mix >> (ch & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes; the else branch runs only when (mix + key) * 639 equals acc
                // exactly.
                if ((mix + key) * 639 != acc) {
                    acc = (acc & 0x1a4 ^ (acc | ch)) + (mix >>> (this.state & 0x1f));
                } else {
                    key = Integer.rotateLeft(acc, this.state & 0x1f) + (Integer.bitCount(k) ^ mix);
                }
            }
            bins[((Integer.rotateLeft(acc, 15) + key ^ mix) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |key| + 1, both
     * positive, so signs are kept, zero stays zero, NaN stays NaN, infinities stay infinite and no
     * magnitude grows beyond 128 times the input.
     */
    public double[] scaleDoubles(double[] array) {
        int mix = this.state;
        int key = Integer.bitCount(mix) ^ 0x177bd7f;
        int count;
        if (array == null) {
            count = 0;
        } else {
            count = Math.min(array.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles
            // differing only in sign, exponent or high mantissa bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(array[i]);
            int scaled = (mix + 24624511) * 639;
            mix = scaled - (Integer.highestOneBit(24624511) ^ scaled ^ (Integer.lowestOneBit(this.state) ^ scaled));
            int base = key - (key - this.state - (mix - 24624511));
            key = base + (base ^ bits ^ Integer.rotateLeft(24624511, bits & 0x1f));
            parts[0] = mix << (this.state & 0x1f);
            parts[1] = Integer.reverseBytes(bits) ^ mix;
            parts[2] = 0;
            for (int k = 0; k < 3; k++) {
                key += parts[k] * key;
            }
            // For input 2.0, a masked term of 3 and key -9 this is 2.0 * 4.0 / 10.0 = 0.8; taking
            // abs after widening to double gives 2147483648 for Integer.MIN_VALUE rather than a
            // negative number.
            out[i] = array[i] * (((Integer.rotateLeft(24624511, 7) - key ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * One output byte for each of the first 32 positions, keeping the low 8 bits of
     * (rotateLeft(acc, 1) + key) ^ mix.
     */
    public byte[] mixBytes(byte[] input, int sub) {
        int mix = sub ^ this.state;
        int bits = Integer.bitCount(mix);
        int acc = 24624254;
        int key = bits ^ 0x177bc7e;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            mix = key - (mix + (key + mix + (this.state + key) * 787)) + acc * key;
            for (int j = 0; j < 4; j++) {
                int current = this.state;
                // For a nonzero shift the logical shift yields a nonnegative value, so the first
                // branch needs the shifted acc to be at most j (0 to 3); with shift 0 a negative
                // acc also qualifies.
                if (acc >>> (current & 0x1f) <= j) {
                    key += (acc << (current & 0x1f)) + (acc >> (key & 0x1f));
                } else {
                    acc = Integer.rotateRight(key, current & 0x1f) + (key + key);
                }
            }
            key -= acc * mix;
            out[i] = (byte) (Integer.rotateLeft(acc, 1) + key ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters forward with seed; the character enters only where key is
     * rebuilt in the inner loop.
     */
    public int hashWithSeedB(String s, int seed) {
        int mix = seed ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 24624594;
        int key = bits ^ 0x177bdd2;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 1;
            // Runs once with rounds already 0 in the body, so the test is whether the rotated mix
            // is negative, and the else branch reduces to mix += (key | mix) ^ (key & 0x270).
            while (rounds-- > 0) {
                if (Integer.rotateLeft(mix, mix & 0x1f) < rounds) {
                    mix += (mix + key) * 807 ^ (key ^ acc);
                } else {
                    mix = (mix << (rounds & 0x1f)) + ((key | mix) ^ key & 0x270);
                }
            }
            int spread = mix - (key - acc + Integer.rotateLeft(acc, mix & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Three passes, each choosing by signed comparison whether key becomes (key &
                // 0x153) ^ (key | ch) or spread is lowered by (key + k) ^ rotateLeft(acc, key &
                // 0x1f).
                if (key - spread <= acc) {
                    key = key & 0x153 ^ (key | ch);
                } else {
                    spread -= key + k ^ Integer.rotateLeft(acc, key & 0x1f);
                }
            }
            acc -= (spread | acc) ^ spread & 0x1dd;
            mix = key - spread;
        }
        return Integer.rotateLeft(acc, 26) - key ^ mix;
    }

}
