/*
 * Deterministic mixing routines that derive every result from the public seed field and the call's
 * arguments, using wrapping int arithmetic, xor, shifts and rotations. Methods keep their working
 * words in locals and only read the fields, so calls do not affect each other, but changing seed
 * changes what every method returns. Methods that take collections share one shape: treat null as
 * empty, clamp the input (32 array elements, 64 characters, 16 by 16 matrix cells, a count of 0 to
 * 64), walk the items while chaining a few running words, and turn those words into bytes,
 * printable characters, bucket indexes, hex key suffixes, packed longs, chunk breaks or match
 * positions. Some then sort the derived values, group values into modulo-keyed maps, or run
 * Euclid's algorithm on two derived operands.
 */
package app.hash99;

import app.hash127.IntMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.HashMixer8;

/**
 * Holds no state besides its three public fields; seed is public and mutable, so a caller that
 * writes it between calls gets different results from every method afterwards.
 */
public final class hashing25 {

    /**
     * Read by every method but reassigned by none here, so it changes only when a caller writes
     * it.
     */
    public int seed = 890650;
    public final long stamp;
    public final long key;

    /**
     * Sets the two final longs; seed keeps its field initializer value.
     */
    public hashing25() {
        stamp = 824927114L;
        key = 626375252L;
    }

    /**
     * Returns an int hash of v: v passes through IntMixer.mixIntC, is xored with seed to form
     * base, and base is then folded with three derived terms, a running h and two rotation stages
     * whose distances come from the data itself.
     */
    public int scramble(final int v) {
        final int[] acc = new int[3];
        final IntMixer mix = new IntMixer();
        final int mixed = mix.mixIntC(v);
        final int base = seed ^ mixed;
        // bitCount gives 0 to 32, so h starts as a small count xored with a fixed constant.
        int h = Integer.bitCount(base) ^ 0x312b66d9;
        acc[0] = (base + h) * 143;
        acc[1] = Integer.rotateLeft(base, 25);
        acc[2] = (mixed + base) * 515;
        // Each pass subtracts (acc[i] + h) * 743 from h, folding the three terms in order;
        // products wrap on overflow.
        for (int i = 0; i < 3; i++) {
            h -= (acc[i] + h) * 743;
        }
        // Addition binds tighter than xor, so this is (h + base) ^ (h ^ base) ^ h.
        final int folded = h + base ^ (h ^ base) ^ h;
        // The rotation distance is the low five bits of folded, 0 to 31; folded = 37 rotates by 5.
        final int tail = 824927961 - ((0x312b66d9 | base) ^ 0x258) - Integer.rotateLeft(folded, folded & 0x1f);
        final int fold = base + (tail ^ base);
        final int last = folded ^ (folded + fold) * 135 - Integer.rotateLeft(fold, fold & 0x1f);
        // Parsed as fold ^ (rotateLeft(tail, 2) + last), because + binds tighter than ^.
        return fold ^ Integer.rotateLeft(tail, 2) + last;
    }

    /**
     * Splits at most the first 64 characters into consecutive pieces, walking them from last to
     * first, so joining the pieces gives those characters reversed; for "abc" the pieces together
     * spell "cba". A null or empty input yields an empty list.
     */
    public List<String> chunkText(final String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 824927789;
        int salt = reversed ^ 0x312b662d;
        String text = input == null ? "" : input;
        int hi = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hi; i++) {
            char code = text.charAt(hi - 1 - i);
            // salt - salt is zero, so this branch is taken only when acc is zero.
            if (salt - salt == acc) {
                salt = Integer.rotateLeft(salt, salt & 0x1f) + (acc >> (seed & 0x1f));
            } else {
                state = (acc | salt) ^ acc & 0x10b;
            }
            // Each character feeds piv and then acc, while state and salt carry over, so where a
            // piece ends depends on every character read before it.
            int piv = (salt + code) * 89 - ((state | code) ^ state & 0x2ac);
            acc = piv + ((piv ^ seed) - (state << (piv & 0x1f)));
            state += salt >> (seed & 0x1f);
            sb.append(code);
            // A piece closes when bit 2 of the mixed word is clear; a fresh builder then starts
            // the next piece.
            if (((Integer.rotateLeft(acc, 13) + salt ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last break form a final piece; the length check keeps an empty
        // piece out of the list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are tag, then the key text, then a
     * hex suffix; values go through String.valueOf, so a null value becomes "null". A null src
     * gives an empty map and a null tag counts as empty.
     */
    public Map<String, String> prefixKeys(final Map<String, String> src, final String tag) {
        int state = seed;
        Integer.reverse(state);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        String pre = tag == null ? "" : tag;
        int bark = 824927292;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // bark and state persist across entries, so each suffix depends on every entry before
            // it in src's iteration order.
            int mix = (bark + bark) * 331;
            for (int i = 0; i < 3; i++) {
                // Each of the three passes changes either bark or mix, never both, depending on
                // how the seed-rotated state compares with bark.
                if (Integer.rotateRight(state, seed & 0x1f) >= bark) {
                    bark -= Integer.rotateLeft(mix, bark & 0x1f) - state * bark;
                } else {
                    mix -= (state >>> (bark & 0x1f)) - bark * state;
                }
            }
            int fold = state ^ Integer.reverseBytes(state) ^ mix + (state * bark - (state ^ bark));
            int st = 4;
            int acc;
            // rev, bark and fold do not change inside this loop, so acc ends with the value from
            // the last pass, where st is 1.
            do {
                int rev = Integer.reverse(seed) ^ bark;
                acc = (bark + st) * 427 - (rev & 0x61 ^ (rev | fold));
            } while (--st > 0);
            int tmp = acc - Integer.rotateRight(fold, fold & 0x1f);
            // tmp - (tmp - hc) wraps back to hc, so state becomes the key's hashCode and carries
            // into the next entry.
            state = tmp - (tmp - hc);
            // toHexString prints the unsigned form, 1 to 8 digits. If two entries compose the same
            // key, the later value replaces the earlier one and the key keeps its first position.
            out.put(pre + k + Integer.toHexString(state ^ Integer.rotateLeft(bark, 19) + fold), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes from a running state seeded by seed2 ^ seed; a null payload
     * gives an empty array. Each input byte enters only as the shift amount in the first branch
     * below.
     */
    public byte[] maskBytes(final byte[] payload, final int seed2) {
        int acc = seed2 ^ seed;
        int bits = Integer.bitCount(acc);
        int step = 824927860;
        int mask = bits ^ 0x312b6674;
        final int size = payload == null ? 0 : Math.min(payload.length, 32);
        final byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = payload[i];
            for (int r = 0; r < 2; r++) {
                // & binds tighter than ^, so this adds (seed | mask) ^ (mask & 0x372); the
                // trailing mask ^ mask is zero.
                step += (seed | mask) ^ mask & 0x372 ^ (mask ^ mask);
                acc -= (step + step) * 441 + (Integer.bitCount(r) ^ acc);
            }
            int square = step * step;
            acc += (seed + acc) * 879 + (Integer.highestOneBit(square) ^ step);
            // Unsigned shift by the low five bits of acc, 0 to 31.
            int k = square >>> (acc & 0x1f);
            // The product wraps before the compare with 7, so large negative products pass the
            // test as well as small ones.
            if ((k + step) * 909 <= 7) {
                k ^= step << (b & 0x1f);
            } else {
                // step ^ step is zero, so this branch leaves step as it is.
                step -= step ^ step;
            }
            mask = k ^ Integer.rotateRight(k, seed & 0x1f);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(step, 26) ^ acc ^ mask);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes; here the payload byte enters lo, mask and step directly, so
     * each output byte depends on the current input byte and on every earlier one. Null gives an
     * empty array.
     */
    public byte[] encodeBytes(final byte[] payload, final int seed2) {
        int acc = seed2 ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int step = 824928086;
        int mask = reversed ^ 0x312b6756;
        final int size = payload == null ? 0 : Math.min(payload.length, 32);
        final byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            final int[] parts = new int[2];
            byte b = payload[i];
            int lo = mask ^ ((step + b) * 695 ^ (mask ^ acc));
            // Xoring acc with its lowest set bit clears that bit; acc = 12 (binary 1100) gives 8.
            parts[0] = Integer.lowestOneBit(acc) ^ acc;
            // hi serves both as the unsigned shift for parts[1] and as the right-rotation distance
            // of step.
            int hi = acc & 0x1f;
            parts[1] = lo >>> hi;
            for (int r = 0; r < 2; r++) {
                // (lo | lo) is lo, so each pass subtracts lo ^ (lo & 0x15f) ^
                // (lowestOneBit(parts[r]) ^ acc), folding both parts in order.
                step -= (lo | lo) ^ lo & 0x15f ^ (Integer.lowestOneBit(parts[r]) ^ acc);
            }
            int rotated = Integer.rotateRight(step, hi);
            // Parsed as step ^ ((step >> (step & 0x1f)) + acc * seed).
            int k = step ^ (step >> (step & 0x1f)) + acc * seed;
            mask = rotated + (acc ^ b ^ seed + k);
            // Parsed as k ^ (mask - b); b is sign-extended, so bytes 0x80 to 0xff enter as
            // negative values.
            step = k ^ mask - b;
            // Subtraction binds before xor: (rotateLeft(step, 4) - mask) ^ acc, then truncated to
            // a byte.
            out[i] = (byte) (Integer.rotateLeft(step, 4) - mask ^ acc);
        }
        return out;
    }

    /**
     * Mixes value with seed in a fixed number of steps: one rotation round, two conditional rounds
     * on base, and a final fold that xors value back in.
     */
    public int mixValue(final int value) {
        int base = seed ^ value;
        int low = Integer.reverse(base) ^ 0x312b651b;
        int a = 824927515 + (low * value ^ (Integer.bitCount(low) ^ base)) + (seed ^ low);
        int w = 1;
        // w starts at 1, so the body runs exactly once.
        while (w-- > 0) {
            low = Integer.lowestOneBit(a) ^ base;
            a = Integer.rotateLeft(a, seed & 0x1f);
        }
        // a - (a - base) wraps back to base, so lim equals base here.
        int lim = a - (a - base);
        int k = 2;
        // Runs twice, with k = 2 then 1; the test compares base * k with lim, the value base had
        // before this loop.
        do {
            if (base * k >= lim) {
                base = base & 0x2c6 ^ (base | lim);
            } else {
                base += base ^ k ^ ((base | lim) ^ base & 0x1d8);
            }
        } while (--k > 0);
        int mixed = base - seed ^ low + value;
        // Parsed as value ^ mixed ^ (rotateLeft(mixed, 11) - low).
        return value ^ mixed ^ Integer.rotateLeft(mixed, 11) - low;
    }

    /**
     * Tallies up to 64 characters, taken from last to first, into six buckets; each character adds
     * to exactly one bucket.
     */
    public int[] countBuckets(final String input) {
        int state = seed;
        Integer.reverse(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        final int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.bitCount(state);
            int low = Integer.lowestOneBit(seed) ^ 0x312b63a6;
            int grown = state + (state + 824927142) * 889;
            state = (grown * grown ^ Integer.bitCount(ch)) + 1649854284;
            int muk = 3;
            // state - state is zero and muk runs 3, 2, 1, so the test is false every pass and the
            // else branch sets low to -2 * muk whatever it held, ending at -2.
            do {
                if (state - state > muk) {
                    low ^= low - low;
                } else {
                    low = low - muk - (low + muk);
                }
            } while (--muk > 0);
            // With low = -2, low & 3 is 2, so every character adds 3 and the buckets sum to 3
            // times the characters read. Clearing the sign bit keeps the index in 0 to 5; a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 6 = 1.
            buckets[((Integer.rotateLeft(824927142, 19) ^ state ^ low) & 0x7fffffff) % 6] += (low & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the derived values, not the inputs, in sorted order: each of up to 32 elements is
     * mixed into running state, acc and salt, and the results are then ordered by selection sort.
     * Null src gives an empty array.
     */
    public int[] sortInts(final int[] src, final boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927889;
        int salt = bits ^ 0x312b6691;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final int[] tmp = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            // a and b carry v into state, and salt is rebuilt from them, so each derived value
            // depends on all earlier elements.
            int a = salt + (salt - v);
            int b = v ^ a;
            state = (state ^ ((state | acc) ^ state & 0xc1) - (acc - acc)) + b;
            int t = 4;
            // Runs four times, t = 4, 3, 2, 1; state ^ state is zero, so only acc changes.
            do {
                state += state ^ state;
                acc -= a + acc + ((state | t) ^ state & 0x2dd);
            } while (--t > 0);
            salt = a + b;
            tmp[i] = Integer.rotateLeft(acc, 18) ^ state ^ salt;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < size; i++) {
            // Each outer pass finds the smallest remaining value, or the largest when desc is set,
            // and swaps it to i; the strict comparison keeps the first of equal values as the
            // pick.
            int idx = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? tmp[j] > tmp[idx] : tmp[j] < tmp[idx]) {
                    idx = j;
                }
            }
            // When idx equals i the swap rewrites the same element.
            int t = tmp[i];
            tmp[i] = tmp[idx];
            tmp[idx] = t;
        }
        return tmp;
    }

    /**
     * Combines a, b and seed into one int; a appears both inside s and in the final expression, so
     * swapping a and b can change the result.
     */
    public int combine(final int a, final int b) {
        int s = b ^ a ^ seed;
        int rev = Integer.reverseBytes(s) ^ 0x312b65d3;
        int c = rev ^ (Integer.rotateLeft(s, rev & 0x1f) ^ s * 824927699);
        // s - (s - s + (s + 824927699)) reduces to -824927699 for any s, so d is a constant.
        final int d = s - (s - s + (s + 824927699));
        // e depends only on seed.
        final int e = 824927699 + ((seed | 0x312b65d3) ^ 0x43);
        int q = 3;
        // Three rounds, q = 3, 2, 1, each feeding c back through z.
        do {
            int z = c ^ e * e;
            c = z + ((z + seed) * 919 + (seed + z) * 723);
        } while (--q > 0);
        // Rotates e + (a ^ d ^ ((e | c) ^ (e & 0x27d))) left by 26, then xors in d and c.
        return Integer.rotateLeft(e + (a ^ d ^ ((e | c) ^ e & 0x27d)), 26) ^ d ^ c;
    }

    /**
     * Derives two positive operands from a0, b0 and seed, runs Euclid's algorithm on them, and
     * xors the gcd with a seed-dependent word.
     */
    public long gcdMix(final int a0, final int b0) {
        int s = a0 ^ b0 ^ seed;
        int sub = Integer.reverseBytes(s) ^ 0x312b6640;
        // Simplifies, with wrapping, to sub - seed + 824927808.
        int p = 824927808 - (seed + 824927808 - (sub + 824927808));
        int q = s - (s * sub - (p >> (p & 0x1f)));
        int note = q - (q + p) * 967;
        // sub is fixed in the loop, so note is xored three times with the same sub >>> (sub &
        // 0x1f), which leaves one xor in effect; p changes every pass using note and k.
        for (int k = 0; k < 3; k++) {
            int shift = sub & 0x1f;
            note ^= sub >>> shift;
            p -= note + k - Integer.rotateRight(p, shift);
        }
        int reps = note + ((sub >> (sub & 0x1f)) + (note ^ sub));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // 0 to 255 offset and 1 makes both operands at least 1.
        long left = Math.abs((long) a0) + (reps & 0xff) + 1L;
        long right = Math.abs((long) b0) + (p & 0xff) + 1L;
        // Euclid's loop: tmp keeps the old left, the pair becomes (right, tmp % right), and once
        // the new left is zero tmp is the gcd. For left = 12, right = 8 the pairs go (8, 4), (4,
        // 0), and 4 is returned mixed.
        while (true) {
            long tmp = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative word
                // sets all high 32 bits of the result.
                return tmp ^ (reps ^ Integer.rotateLeft(p, 16) + sub);
            }
            right = tmp % left;
        }
    }

    /**
     * Maps each of up to 32 ints to a derived int at the same position, chaining state, key and r
     * so each result depends on all earlier inputs.
     */
    public int[] mapInts(final int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        // This local key hides the field key for the rest of the method.
        int key = 824927926;
        int r = reversed ^ 0x312b66b6;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            // Parsed as key ^ (r * r + (r ^ state)).
            int mix = key ^ r * r + (r ^ state);
            int repeat = 4;
            // Four rounds; v enters r in each.
            do {
                r += mix ^ v;
                mix ^= state - seed ^ (r + seed) * 923;
            } while (--repeat > 0);
            int prod = state * mix ^ mix * r;
            state = Integer.rotateLeft(prod, seed & 0x1f) + (Integer.bitCount(seed) ^ prod);
            key = prod - (seed + r);
            r = state >>> (r & 0x1f);
            int once = 1;
            // once starts at 1, so the body runs one time and sets r again from the updated state.
            while (once-- > 0) {
                r = state >>> (state & 0x1f);
                state ^= (seed | state) ^ state & 0xd7;
            }
            // Parsed as (rotateLeft(key, 23) - r) ^ state.
            res[i] = Integer.rotateLeft(key, 23) - r ^ state;
        }
        return res;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from 0 to 1f
     * drawn from running state, so equal strings at different positions can land under different
     * keys. Null entries hash as 0 and contribute the empty string before the suffix.
     */
    public Map<String, Integer> countStrings(final String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int rot = 824927450;
        int salt = reversed ^ 0x312b64da;
        final int size = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String entry = arr[i];
            int h = entry == null ? 0 : entry.hashCode();
            // rot ^ rot is zero; the entry hash enters state here through a byte swap.
            state = Integer.reverseBytes(state + (Integer.rotateRight(rot, seed & 0x1f) + (state + h))) ^ salt ^ (rot ^ rot);
            int shift = h & 0x1f;
            int mid = salt + (((salt | salt) ^ salt & 0x9b) - (rot >> shift));
            int add = Integer.bitCount(h) ^ mid;
            // The low two bits pick one of four updates; default covers the value 3.
            switch ((mid + add) & 3) {
                case 0:
                    add ^= (add + add) * 979 - ((state | mid) ^ state & 0x29b);
                    break;
                case 1:
                    mid >>>= mid & 0x1f;
                    break;
                case 2:
                    state += (state | h) ^ state & 0xeb;
                    break;
                default:
                    state ^= Integer.rotateLeft(add, seed & 0x1f);
                    break;
            }
            int rotated = Integer.rotateRight(state, add & 0x1f);
            rot = add ^ seed ^ rotated;
            int tail;
            // The branches set tail differently; the first also advances state by mid rotated by
            // the hash-derived shift.
            if (Integer.rotateLeft(rot, seed & 0x1f) != state) {
                state += Integer.rotateLeft(mid, shift) + state * state;
                tail = (state + rot) * 661 + ((mid | rot) ^ mid & 0xce);
            } else {
                tail = Integer.reverse(h) ^ mid ^ state + rot;
            }
            salt = mid - tail;
            final String trimmed = entry == null ? "" : entry.trim();
            // The suffix is one or two hex digits, so keys can coincide across strings: trimmed
            // "x1" with suffix a and "x" with suffix 1a both give "x1a", and their counts merge.
            final String key = trimmed + Integer.toHexString((Integer.rotateLeft(rot, 26) + salt ^ state) & 0x1f);
            final Integer prev = counts.get(key);
            // A first sighting stores 1 and later ones add 1; the key keeps its first-insertion
            // position in the LinkedHashMap.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, limit)) packed longs, so a negative limit gives an empty list;
     * limit also enters acc through seed ^ limit.
     */
    public List<Long> buildLongList(final int limit) {
        int acc = seed ^ limit;
        int bits = Integer.bitCount(acc);
        int step = 824928038;
        int mask = bits ^ 0x312b6726;
        final List<Long> out = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < size; i++) {
            // idx counts down from size - 1 to 0 and feeds step and mask.
            int idx = size - 1 - i;
            acc -= (mask + mask) * 587 ^ (step ^ step);
            int spread = 2;
            do {
                // Parsed as (step >>> (mask & 0x1f)) > mask ? ... : ...; two rounds, spread = 2
                // then 1.
                mask += step >>> (mask & 0x1f) > mask ? seed ^ mask : Integer.rotateRight(acc, spread & 0x1f);
            } while (--spread > 0);
            step += (step + idx) * 753 + (Integer.reverse(seed) ^ acc);
            int shift = acc & 0x1f;
            mask ^= (idx + acc) * 887 - Integer.rotateLeft(mask, shift);
            Integer.reverse(step);
            Integer.rotateLeft(mask, shift);
            for (int k = 0; k < 2; k++) {
                // Two passes, each xoring mask with rotated step and with mask - acc.
                mask ^= Integer.rotateLeft(step, seed & 0x1f) ^ mask - acc;
            }
            // Packs the mixed word into the high 32 bits and step into the low 32; masking with
            // 0xffffffffL stops sign extension, so step = -1 contributes 0x00000000ffffffff rather
            // than all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(step, 14) ^ acc ^ mask) << 32 ^ step & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0 to 11 chosen from running
     * state; buckets appear in first-use order and each stored value is n ^ par rather than n.
     */
    public Map<Integer, List<Integer>> groupByMod12(final int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int spin = 824927777;
        int par = bits ^ 0x312b6621;
        final int size = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            // Reads data from index size - 1 down to 0.
            int n = data[size - 1 - i];
            final int[] tmp = new int[4];
            // Subtraction binds before &, so the rotation distance is (par - (par >> (seed &
            // 0x1f))) & 0x1f.
            tmp[0] = Integer.rotateRight(state, par - (par >> (seed & 0x1f)) & 0x1f);
            tmp[1] = spin << (seed & 0x1f);
            tmp[2] = seed ^ spin;
            tmp[3] = Integer.bitCount(state) ^ state;
            for (int k = 0; k < 4; k++) {
                int part = tmp[k];
            }
            par = (spin | state) ^ spin & 0x38c;
            // spin is rotated by the low five bits of n, the main way the value steers the state.
            spin ^= Integer.rotateRight(spin, n & 0x1f) - (state - spin);
            state -= (seed | spin) ^ spin & 0x352;
            // Clearing the sign bit keeps the remainder in 0 to 11; -1 becomes 2147483647, which
            // gives 7.
            final int bucket = ((Integer.rotateLeft(spin, 5) + par ^ state) & 0x7fffffff) % 12;
            List<Integer> bin = groups.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                groups.put(bucket, bin);
            }
            // par is the value just computed for this element.
            bin.add(n ^ par);
        }
        return groups;
    }

    /**
     * Builds an insertion-ordered copy of src whose keys gain a hex suffix from the key's hashCode
     * and a running bark value; null src gives an empty map and null tag counts as empty.
     */
    public Map<String, String> hashEntries(final Map<String, String> src, final String tag) {
        int state = seed;
        Integer.reverse(state);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        String pre = tag == null ? "" : tag;
        int bark = 824927718;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // tmp depends on the key hash and on the bark left by the previous entry.
            int tmp = (k.hashCode() + bark) * 267;
            bark ^= (tmp + tmp) * 713;
            // state is seed throughout this method and tmp is fixed here, so all four passes store
            // the same value and bark ends as (tmp | state) ^ (state & 0x17e).
            for (int i = 0; i < 4; i++) {
                bark = (tmp | state) ^ state & 0x17e;
            }
            // Parsed as tmp ^ ((highestOneBit(bark) ^ state) + ((state | tmp) ^ (state & 0x29b))).
            int mix = tmp ^ (Integer.highestOneBit(bark) ^ state) + ((state | tmp) ^ state & 0x29b);
            // A later entry whose composed key repeats an earlier one overwrites its value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(bark, 20) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, from chained state, acc and base, then orders the
     * derived values by selection sort.
     */
    public int[] orderInts(final int[] src, final boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int base = 824927943;
        int acc = reversed ^ 0x312b66c7;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            int x = state ^ acc - base;
            // v enters in bit-reversed form, and x also sets how far base is rotated.
            int y = x ^ (Integer.reverse(v) ^ x) - Integer.rotateRight(base, x & 0x1f);
            acc -= y;
            state = y - ((Integer.highestOneBit(base) ^ acc) + (y ^ y));
            // (acc - seed) & 3 gives 0 to 3, picking one of four updates.
            switch ((acc - seed) & 3) {
                case 0:
                    acc -= Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 1:
                    acc ^= (seed + acc) * 571;
                    break;
                case 2:
                    // In this case base also absorbs the input directly as base - v.
                    base += base - v;
                    break;
                case 3:
                    base = base + state ^ (Integer.highestOneBit(state) ^ acc);
                    break;
                default:
                    state >>= seed & 0x1f;
                    break;
            }
            res[i] = Integer.rotateLeft(base, 9) ^ state ^ acc;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < size; i++) {
            // Same selection sort as in sortInts: smallest first, or largest first when desc is
            // set.
            int idx = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? res[j] > res[idx] : res[j] < res[idx]) {
                    idx = j;
                }
            }
            int t = res[i];
            res[i] = res[idx];
            res[idx] = t;
        }
        return res;
    }

    /**
     * Mixes a, b and seed into one int; a enters again through a rotation of a constant and
     * through its lowest set bit, so the order of a and b matters.
     */
    public int mixPair(final int a, final int b) {
        final int[] pcs = new int[2];
        int s = b ^ a ^ seed;
        int rev = Integer.reverse(s) ^ 0x312b6655;
        // Rotates a fixed constant left by the low five bits of a.
        int rotated = Integer.rotateLeft(824927829, a & 0x1f);
        int ta = rev - ((Integer.reverse(s) ^ s) + (rev + s));
        // Three xors of rotated leave one, so tb is lowestOneBit(a) ^ ta ^ rotated.
        int tb = Integer.lowestOneBit(a) ^ rotated ^ (rotated ^ ta) ^ rotated;
        int salt = tb - (tb ^ s ^ ((ta | s) ^ ta & 0x119));
        pcs[0] = (s | s) ^ s & 0x54;
        pcs[1] = ta * salt;
        for (int i = 0; i < 2; i++) {
            Integer.reverse(seed);
            int part = pcs[i];
        }
        // Parsed as (s + s) ^ (s - seed).
        int tail = s + s ^ s - seed;
        // Parsed as (rotateLeft(salt, 15) + tail) ^ s.
        return Integer.rotateLeft(salt, 15) + tail ^ s;
    }

    /**
     * Maps each of the first 64 characters, front to back, to one output character from 32 to 95
     * (space through underscore), so output length equals the characters read.
     */
    public String mixChars(final String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927511;
        int salt = bits ^ 0x312b6517;
        final String t = input == null ? "" : input;
        final int bound = Math.min(t.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            // The char widens to int and is xored with acc before it updates d and state.
            int cp = t.charAt(i) ^ acc;
            int d = salt - (acc * state + cp);
            state ^= acc * acc + cp;
            // acc ^ acc is zero, so salt becomes d ^ bitCount(acc).
            salt = (d ^ Integer.bitCount(acc)) - (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                // Two passes, each xoring acc with state rotated by salt's low five bits.
                acc ^= Integer.rotateLeft(state, salt & 0x1f);
            }
            // The six low bits give 0 to 63 and adding 32 lands in printable ASCII; 63 becomes '_'
            // (95).
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0 to 14; the TreeMap returns
     * buckets in ascending order, each value stored as n ^ bar.
     */
    public Map<Integer, List<Integer>> groupByTreeMod15(final int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int val = 824927764;
        int bar = bits ^ 0x312b6614;
        final int size = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int n = data[size - 1 - i];
            state += (Integer.lowestOneBit(bar) ^ state) + (bar + n);
            int k = 4;
            do {
                // val - val is zero, so this tests val > 0; four passes, and the else branch adds
                // val ^ val, which is zero.
                if (val - val < val) {
                    val -= bar + bar - (Integer.bitCount(seed) ^ val);
                } else {
                    state += val ^ val;
                }
            } while (--k > 0);
            int baz = val - (state + state) * 205;
            // state ^ state is zero, so the first branch runs when baz <= 0.
            if ((state ^ state) >= baz) {
                bar -= baz + bar - (Integer.lowestOneBit(state) ^ state);
            } else {
                baz = baz * baz - (Integer.reverse(state) ^ state);
            }
            bar -= (state + seed) * 817 - (baz + seed);
            val = baz ^ bar + bar + ((seed | baz) ^ baz & 0xbf);
            // Sign bit cleared before % 15; -1 becomes 2147483647, which gives 7.
            final int idx = ((Integer.rotateLeft(val, 1) + bar ^ state) & 0x7fffffff) % 15;
            List<Integer> g = groups.get(idx);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(idx, g);
            }
            g.add(n ^ bar);
        }
        return groups;
    }

    /**
     * Tallies up to 64 characters, from last to first, into ten buckets; each character adds 1 to
     * 4, the low two bits of salt plus one.
     */
    public int[] charBuckets10(final String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927930;
        int salt = bits ^ 0x312b66ba;
        final String text = input == null ? "" : input;
        final int bound = Math.min(text.length(), 64);
        final int[] res = new int[10];
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            int grown = salt ^ (salt + salt) * 101;
            // reverseBytes moves the char into the top byte; 'A' (0x41) becomes 0x41000000.
            int mix = grown - (Integer.reverseBytes(ch) ^ grown);
            int nudge = mix << (seed & 0x1f);
            int shift = state & 0x1f;
            // The character enters acc twice: directly, and as the shift applied to state.
            acc = (acc ^ ((ch | acc) ^ acc & 0x17e ^ state << (ch & 0x1f))) - (nudge + Integer.rotateRight(mix, shift));
            int mix2 = mix ^ ((mix | acc) ^ mix & 0x332);
            salt = mix2 - (Integer.rotateRight(mix2, shift) - (mix2 - seed));
            // Index 0 to 9 after clearing the sign bit; -1 becomes 2147483647, which gives 7.
            res[((Integer.rotateLeft(acc, 31) - salt ^ state) & 0x7fffffff) % 10] += (salt & 3) + 1;
        }
        return res;
    }

    /**
     * Generates min(64, max(0, limit)) packed longs from acc, h and mask, folding the position i
     * into mix at each step.
     */
    public List<Long> buildLongSeq(final int limit) {
        int acc = seed ^ limit;
        int bits = Integer.bitCount(acc);
        int h = 824927529;
        int mask = bits ^ 0x312b6529;
        final List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < bound; i++) {
            int mix = h ^ (acc + i) * 723 - Integer.rotateLeft(acc, h & 0x1f);
            int low = acc - (Integer.lowestOneBit(mask) ^ mask);
            h = mix ^ (mask >> (mix & 0x1f)) + (low + seed) * 43;
            int w = 2;
            acc = (mask >>> (seed & 0x1f)) - (mask + h);
            // w starts at 2, so two rounds run.
            while (w-- > 0) {
                h += acc - mask;
                acc -= ((h | h) ^ h & 0x364) + (h - mask);
            }
            // High word (rotateLeft(h, 5) - mask) ^ acc, low word h as 32 unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 5) - mask ^ acc) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of word, last to first, together with seed2 and seed,
     * into one int.
     */
    public int hashString(final String word, final int seed2) {
        int acc = seed2 ^ seed;
        int reversed = Integer.reverse(acc);
        int pa = 824927334;
        int vb = reversed ^ 0x312b6466;
        final String text = word == null ? "" : word;
        final int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int pb = pa + ((vb + pa) * 95 + vb * vb);
            // Each character sets how far vb is shifted right before it enters acc.
            acc ^= vb >> (ch & 0x1f);
            int shift = acc & 0x1f;
            vb = vb + (Integer.rotateLeft(acc, shift) ^ (seed ^ pb)) - (((pb | pb) ^ pb & 0x32c) + (acc + acc) * 19);
            int pad = 3;
            // The body sees pad = 2, 1, 0: vb becomes -vb, then -vb - (-vb) = 0, then stays 0, so
            // vb is zero after this loop whatever it held, while pb gains acc * acc three times.
            while (pad-- > 0) {
                pb += acc * acc;
                vb -= vb * pad;
            }
            // When pb + pb differs from ch, vb, which is zero at this point, becomes ch * pb.
            if (pb + pb == ch) {
                pb = vb + vb - (Integer.reverseBytes(acc) ^ vb);
            } else {
                vb ^= ch * pb;
            }
            pa = pb + (Integer.rotateLeft(acc, shift) + (Integer.reverse(seed) ^ pb));
        }
        // Parsed as (rotateLeft(pa, 18) + vb) ^ acc.
        return Integer.rotateLeft(pa, 18) + vb ^ acc;
    }

    /**
     * Splits up to 64 characters, read from last to first, into pieces, so joining them gives
     * those characters reversed.
     */
    public List<String> chunkByRun(final String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927202;
        int salt = bits ^ 0x312b63e2;
        final String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            int tw = salt ^ Integer.rotateLeft(acc, state & 0x1f) + (salt + state);
            state ^= (acc ^ seed) - (state - acc);
            salt = tw - seed * acc;
            int t = 3;
            // Three passes, with t = 2, 1, 0 in the body.
            while (t-- > 0) {
                if (salt * seed != state) {
                    // state ^= reverse(seed) ^ state ^ (salt - seed) cancels the old state,
                    // leaving reverse(seed) ^ (salt - seed).
                    state ^= Integer.reverse(seed) ^ state ^ salt - seed;
                } else {
                    acc ^= state - t;
                }
            }
            Integer.rotateLeft(salt, acc & 0x1f);
            // state is fixed in this loop, so the four equal xors cancel in pairs and salt ends
            // unchanged.
            for (int k = 0; k < 4; k++) {
                salt ^= Integer.reverse(state);
            }
            sb.append(ch);
            // & 5 tests bits 0 and 2 together; a piece closes only when both are clear.
            if (((Integer.rotateLeft(acc, 10) - salt ^ state) & 5) == 0) {
                out.add(sb.toString());
                // setLength(0) reuses the builder; the String already taken by toString is
                // unaffected.
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives one int per input from running salt and acc, then orders them by insertion sort;
     * each input enters only as the shift amount src[i] & 0x1f.
     */
    public int[] insertionSort(final int[] src, final boolean desc) {
        int bits = Integer.bitCount(seed);
        int acc = 824927323;
        int salt = bits ^ 0x312b645b;
        final int m = src == null ? 0 : Math.min(src.length, 32);
        int[] a = new int[m];
        for (int i = 0; i < m; i++) {
            salt -= (acc >>> (src[i] & 0x1f)) - (acc + salt) * 535;
            int shift = salt & 0x1f;
            Integer.rotateLeft(salt, shift);
            for (int j = 0; j < 2; j++) {
            }
            acc ^= (acc >>> (seed & 0x1f)) + (salt + salt);
            // Shifts bind before xor: rotateLeft(salt, shift) ^ (acc << shift) ^ rotateLeft(acc,
            // 26) ^ salt.
            a[i] = Integer.rotateLeft(salt, shift) ^ acc << shift ^ Integer.rotateLeft(acc, 26) ^ salt;
        }
        // Moves each a[i] left past elements greater than it, or smaller when desc is set, so
        // equal values keep their relative order.
        for (int i = 1; i < m; i++) {
            int key = a[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? a[j] < key : a[j] > key); j--) {
                a[j + 1] = a[j];
            }
            // j stops one slot before the insertion point, so key lands at j + 1.
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Produces up to 32 bytes; each input byte steers acc through the rotation of mask by its low
     * five bits, and acc, step and mask chain across bytes.
     */
    public byte[] scrambleBytes(final byte[] data, final int seed2) {
        int acc = seed2 ^ seed;
        int reversed = Integer.reverse(acc);
        int step = 824927381;
        int mask = reversed ^ 0x312b6495;
        final int size = data == null ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[size];
        int k = 0;
        while (k < size) {
            byte b = data[k];
            int shift = mask & 0x1f;
            int x = acc ^ Integer.rotateLeft(mask, shift);
            int y = step + (Integer.rotateRight(x, x & 0x1f) - ((x | mask) ^ x & 0x16f));
            int rounds = 2;
            // Two rounds; y stays fixed while x accumulates.
            while (rounds-- > 0) {
                x = x + (Integer.rotateLeft(y, y & 0x1f) ^ (Integer.lowestOneBit(x) ^ y))
                        + (Integer.highestOneBit(seed) ^ mask);
            }
            acc = x + ((x + mask) * 937 - Integer.rotateRight(mask, b & 0x1f));
            step = y + (Integer.rotateLeft(y, shift) - ((y | y) ^ y & 0x3e3));
            // step - step is zero, so this is mask ^= mask * step.
            mask ^= mask * step - (step - step);
            // (rotateLeft(step, 30) - mask) ^ acc truncated to a byte.
            out[k] = (byte) (Integer.rotateLeft(step, 30) - mask ^ acc);
            k++;
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0 to 11 listed in first-use
     * order; n enters state times a constant and each value is stored as n ^ mask.
     */
    public Map<Integer, List<Integer>> groupByMod12Hash(final int[] data) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x312b6671;
        final int size = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int n = data[size - 1 - i];
            int base = state + (Integer.rotateLeft(state, 17) - (seed + mask));
            int prev = base - (mask - base);
            state = prev + (((prev | 0x312b6671) ^ prev & 0x256) + 824927857 * n);
            int rnd = mask + (824927857 * mask - (824927857 + mask));
            // Cases 0 and 1 have their own updates; 2 and 3 share the default.
            switch ((824927857 * state) & 3) {
                case 0:
                    rnd = (rnd + 824927857) * 251 + Integer.rotateRight(824927857, n & 0x1f);
                    break;
                case 1:
                    state += (0x312b6671 ^ rnd) - (Integer.reverse(824927857) ^ state);
                    break;
                default:
                    rnd ^= state + rnd;
                    break;
            }
            mask = rnd ^ state - 824927857;
            // Sign bit cleared before % 12, so the index is 0 to 11.
            final int idx = ((Integer.rotateLeft(824927857, 20) ^ state ^ mask) & 0x7fffffff) % 12;
            List<Integer> group = bins.get(idx);
            if (group == null) {
                group = new ArrayList<Integer>();
                bins.put(idx, group);
            }
            group.add(n ^ mask);
        }
        return bins;
    }

    /**
     * Short mixer of value and seed: three equal additions, one data-dependent rotation and a
     * constant-based rotation.
     */
    public int mix(int value) {
        int a = value ^ seed;
        int acc = (Integer.bitCount(a) ^ 0x312b6607) - (seed ^ 0x314930cb);
        // k comes from a fixed constant alone, so it does not depend on the inputs.
        int k = Integer.rotateRight(824927751, 7);
        // Adds a - seed three times, so acc grows by 3 * (a - seed), wrapping on overflow.
        for (int i = 0; i < 3; i++) {
            acc += a - seed;
        }
        // Parsed as acc ^ (rotateLeft(acc, a & 0x1f) + rotateLeft(k, k & 0x1f)).
        int folded = acc ^ Integer.rotateLeft(acc, a & 0x1f) + Integer.rotateLeft(k, k & 0x1f);
        // Parsed as a ^ (rotateLeft(k, 10) + folded).
        return a ^ Integer.rotateLeft(k, 10) + folded;
    }

    /**
     * Runs Euclid's algorithm on |hi| plus a 0 to 255 offset plus 1 and on |lo| + 60, then xors
     * the gcd with a word mixed from hi, lo and seed.
     */
    public long mixLong(final int hi, final int lo) {
        int k = hi ^ lo ^ seed;
        int m = Integer.bitCount(k) ^ 0x312b673b;
        int rev = Integer.reverseBytes(824928059) ^ k;
        int x = k ^ Integer.highestOneBit(824928059) ^ rev;
        int acc = (m & 0x2dd ^ (m | 0x312b673b)) + (x + x) * 543 ^ (x ^ hi) - (x + 824928059);
        for (int t = 0; t < 3; t++) {
            // Three multiply-and-add rounds on acc, wrapping.
            acc ^= acc * 824928059 + (acc + 824928059) * 577;
        }
        long p = Math.abs((long) hi) + (x & 0xff) + 1L;
        // 59 + 1 makes q at least 60.
        long q = Math.abs((long) lo) + 59 + 1L;
        // Same Euclid loop as gcdMix; for p = 9, q = 60 the pairs go (60, 9), (9, 6), (6, 3), (3,
        // 0), returning 3 mixed.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(824928059, 17) ^ acc);
            }
            q = prev % p;
        }
    }

    /**
     * Splits up to the first 64 characters, front to back, into pieces returned as an array;
     * joining them gives those characters in order.
     */
    public String[] splitWords(final String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int spice = 824927242;
        int salt = reversed ^ 0x312b640a;
        final String text = input == null ? "" : input;
        final int bound = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(i);
            // The char sets how far salt is shifted left.
            int mix = state - (salt << (ch & 0x1f) ^ ((salt | spice) ^ salt & 0x21a));
            // The branch comes from salt and seed only; the low two bits pick one of four updates.
            switch (((salt | seed) ^ salt & 0xee) & 3) {
                case 0:
                    mix -= (salt >> (seed & 0x1f)) - spice * mix;
                    break;
                case 1:
                    mix += Integer.rotateLeft(salt, seed & 0x1f) - (seed + mix);
                    break;
                case 2:
                    // mix - mix is zero, so this subtracts mix << (salt & 0x1f).
                    mix -= mix - mix + (mix << (salt & 0x1f));
                    break;
                case 3:
                    // Adds spice + mix, so mix doubles and gains spice.
                    mix += spice + mix;
                    break;
                default:
                    salt ^= Integer.rotateLeft(spice, seed & 0x1f) + (spice + ch) * 737;
                    break;
            }
            spice = salt * mix;
            for (int k = 0; k < 2; k++) {
                mix -= spice << (salt & 0x1f);
            }
            state = mix + (salt - salt);
            sb.append(ch);
            // A piece closes when bit 2 of the mixed word is clear.
            if (((Integer.rotateLeft(spice, 14) - salt ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Copies the pieces into an exactly sized array.
        final String[] res = new String[out.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = out.get(i);
        }
        return res;
    }

    /**
     * Tallies up to 64 characters, front to back, into seven buckets, each character adding 1 to
     * 4.
     */
    public int[] hashBuckets7(final String input) {
        int base = seed;
        Integer.reverse(base);
        final String s = input == null ? "" : input;
        final int max = Math.min(s.length(), 64);
        final int[] buckets = new int[7];
        int last = 824927179;
        for (int i = 0; i < max; i++) {
            final int[] parts = new int[3];
            char ch = s.charAt(i);
            // base stays equal to seed in this method, so mixed and acc depend only on ch, while
            // last carries the history.
            int mixed = ((base | ch) ^ base & 0x291) + Integer.rotateLeft(base, seed & 0x1f);
            int acc = mixed - (mixed + base - (Integer.bitCount(mixed) ^ base));
            parts[0] = acc >> (ch & 0x1f);
            parts[1] = acc - last;
            parts[2] = last + acc;
            // Three passes fold the parts into last; parts[1] and parts[2] were taken from last
            // before these updates.
            for (int k = 0; k < 3; k++) {
                last += ((parts[k] | acc) ^ acc & 0x25f) - Integer.rotateLeft(base, seed & 0x1f);
            }
            // Sign bit cleared before % 7; -1 becomes 2147483647, which gives 1.
            buckets[((Integer.rotateLeft(last, 24) - acc ^ base) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters, front to back, into characters 32 to 95, one per input.
     */
    public String encodeText(final String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 824927685;
        int mask = reversed ^ 0x312b65c5;
        final String src = input == null ? "" : input;
        final int minLen = Math.min(src.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < minLen; i++) {
            char ch = src.charAt(i);
            int next = (state ^ ((mask + state) * 249 ^ state + ch)) - seed;
            int a = next ^ (mask ^ next) - ((mask | next) ^ mask & 0x2cf);
            // Compares acc ^ ch with mask as signed ints.
            if ((acc ^ ch) >= mask) {
                acc -= mask * acc;
                a += a * acc;
            } else {
                mask -= ((a | a) ^ a & 0x185) + (Integer.reverseBytes(seed) ^ mask);
            }
            int k = 2;
            // Two passes; the shifted mask compared with 25 decides which word changes.
            while (k-- > 0) {
                if (mask >> (a & 0x1f) != 25) {
                    acc ^= mask << (mask & 0x1f);
                } else {
                    a -= acc - seed - ((a | acc) ^ a & 0x21e);
                }
            }
            // (mask | mask) is mask and mask ^ mask is zero, so state = a - (mask ^ (mask &
            // 0x69)).
            state = a - (((mask | mask) ^ mask & 0x69) + (mask ^ mask));
            acc ^= (ch ^ state) + Integer.rotateLeft(acc, acc & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 2) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values, front to back, into buckets 0 to 6 in ascending order, storing n ^
     * diff.
     */
    public Map<Integer, List<Integer>> groupByMod7(final int[] data) {
        int state = seed;
        int diff = Integer.reverse(state) ^ 0x312b645d;
        final int count = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> grouped = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int n = data[i];
            // Shifts diff right by n's low five bits and compares with a fixed constant.
            if (diff >> (n & 0x1f) <= 824927325) {
                state = state + seed * state - (Integer.highestOneBit(824927325) ^ 0x312b645d);
            }
            diff = seed ^ 0x312b645d ^ Integer.rotateLeft(state, 29);
            // Equals state - 1 + 824927325 - n - 674927798 with wrapping, so n is subtracted
            // directly.
            state = state - (1 - (824927325 - n)) - 674927798;
            final int mask = ((Integer.rotateLeft(824927325, 12) + diff ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = grouped.get(mask);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                grouped.put(mask, bucket);
            }
            bucket.add(n ^ diff);
        }
        return grouped;
    }

    /**
     * Builds an insertion-ordered copy of src with keys tag, key text and hex suffix, chaining
     * acc, salt and state across entries in iteration order.
     */
    public Map<String, String> foldEntries(final Map<String, String> src, final String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 824928109;
        int salt = reversed ^ 0x312b676d;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        final String pre = tag == null ? "" : tag;
        Iterator<Map.Entry<String, String>> iterator = src.entrySet().iterator();
        while (iterator.hasNext()) {
            final int[] parts = new int[3];
            Map.Entry<String, String> e = iterator.next();
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // Parsed as (acc + (highestOneBit(acc) ^ acc)) ^ (salt ^ (salt & 0xc0)).
            acc = acc + (Integer.highestOneBit(acc) ^ acc) ^ ((salt | salt) ^ salt & 0xc0);
            parts[0] = salt - hc;
            parts[1] = seed + state;
            parts[2] = acc ^ salt;
            // Three folds, each keeping acc's 0x38a bits and xoring with the part ored into acc.
            for (int j = 0; j < 3; j++) {
                acc = acc & 0x38a ^ (parts[j] | acc);
            }
            salt -= Integer.reverseBytes(acc) ^ salt;
            state -= (Integer.highestOneBit(hc) ^ state) - (acc - state);
            int once = 1;
            // once starts at 1, so the body runs one time.
            while (once-- > 0) {
                salt -= Integer.bitCount(hc) ^ acc;
                state += acc - salt;
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints at the same positions; each v enters only through
     * highestOneBit(v), so 5 and 6 (both 4) give the same output when the earlier values match.
     */
    public int[] stepInts(final int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 824927312;
        int salt = reversed ^ 0x312b6450;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            int k = 2;
            // Two passes, k = 2 then 1.
            do {
                if (Integer.rotateRight(salt, state & 0x1f) >= acc) {
                    state ^= (state | salt) ^ state & 0xb;
                } else {
                    state += salt * state - (salt ^ acc);
                }
            } while (--k > 0);
            int mixed = acc + ((acc + state) * 353 ^ state * salt);
            int sum = state + (mixed + salt);
            // sum + (sum - seed + (salt + sum)) is 3 * sum + salt - seed with wrapping.
            state = sum + (sum - seed + (salt + sum));
            acc = mixed ^ (Integer.highestOneBit(v) ^ salt);
            res[i] = Integer.rotateLeft(acc, 6) ^ state ^ salt;
        }
        return res;
    }

    /**
     * Tallies up to 64 characters, last to first, into six buckets, each character adding 1 to 4.
     */
    public int[] charBuckets6(final String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 824928044;
        int salt = reversed ^ 0x312b672c;
        final String text = input == null ? "" : input;
        final int bound = Math.min(text.length(), 64);
        final int[] buckets = new int[6];
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            int mix = state - ((acc | state) ^ acc & 0x16c ^ salt - acc);
            salt -= Integer.rotateRight(acc, salt & 0x1f);
            // mix and ch choose the update; 2 and 3 share the default, which changes mix.
            switch ((mix ^ ch) & 3) {
                case 0:
                    acc -= salt >>> (salt & 0x1f) ^ (mix ^ salt);
                    break;
                case 1:
                    acc ^= Integer.lowestOneBit(ch) ^ acc ^ (seed + acc) * 411;
                    break;
                default:
                    mix ^= (salt + salt) * 751 ^ (Integer.reverse(ch) ^ salt);
                    break;
            }
            int sum = ch + salt;
            int shift = salt & 0x1f;
            int folded = mix + (sum ^ (mix ^ seed)) ^ acc >>> shift;
            // acc - acc is zero and the two acc terms cancel, so top equals highestOneBit(seed).
            int top = acc ^ (Integer.highestOneBit(seed) ^ acc ^ acc - acc);
            state = folded + (Integer.highestOneBit(seed) ^ folded);
            acc = top + Integer.rotateLeft(salt, shift);
            // Sign bit cleared before % 6, so the index is 0 to 5.
            buckets[((Integer.rotateLeft(acc, 31) + salt ^ state) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|salt| + 1), where m is 0 to 127 from the
     * mixed state; the divisor is at least 1.
     */
    public double[] scaleDoubles(final double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 824927724;
        int salt = reversed ^ 0x312b65ec;
        final int size = values == null ? 0 : Math.min(values.length, 32);
        final double[] res = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps the low 32 of the raw IEEE bits; 1.0 (0x3ff0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = state ^ (Integer.rotateLeft(salt, acc & 0x1f) ^ Integer.rotateRight(salt, state & 0x1f));
            int same = acc | acc;
            // x - x is zero and binds before xor, so y = acc ^ (acc & 0x39a), which is acc with
            // the 0x39a bits cleared.
            int y = x - x ^ (acc & 0x39a ^ same);
            int z = y ^ acc * y;
            if (Integer.rotateRight(acc, z & 0x1f) <= salt) {
                salt = (salt + bits) * 285 ^ seed * z;
                acc = acc & 0x98 ^ same;
            } else {
                acc += salt - seed ^ (Integer.reverseBytes(salt) ^ acc);
            }
            // z >> 1 != 1 holds unless z is 2 or 3.
            if (z >> 1 != 1) {
                state = z + ((z | z) ^ z & 0x9d ^ (salt ^ acc));
            } else {
                state = ((z | z) ^ z & 0x2d8) + Integer.rotateRight(salt, z & 0x1f);
            }
            salt = acc >> (salt & 0x1f) ^ Integer.rotateLeft(salt, state & 0x1f);
            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE); NaN
            // and infinities carry through the multiplication and a zero input stays zero.
            res[i] = values[i] * (((Integer.rotateLeft(acc, 28) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return res;
    }

    /**
     * Encodes the first 64 characters, front to back, into characters 32 to 95, one per input.
     */
    public String encodeChars(final String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927697;
        int salt = bits ^ 0x312b65d1;
        final String text = input == null ? "" : input;
        final int bound = Math.min(text.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(i);
            salt = (salt + state) * 883;
            int mix = state ^ (Integer.reverse(salt) ^ acc ^ Integer.rotateLeft(state, state & 0x1f));
            for (int k = 0; k < 2; k++) {
                // zero is salt ^ salt, so the first arm runs when acc <= 0 and the second, (salt +
                // k) * 467 ^ (acc + salt), otherwise.
                int zero = salt ^ salt;
                acc -= zero >= acc ? zero + Integer.rotateLeft(mix, seed & 0x1f) : (salt + k) * 467 ^ acc + salt;
            }
            state = (mix ^ ((acc | acc) ^ acc & 0x1a2) - (salt - seed)) - (Integer.highestOneBit(seed) ^ acc);
            // Parsed as acc ^= ch + acc + (acc >> (state & 0x1f)).
            acc ^= ch + acc + (acc >> (state & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to the first 64 characters, last to first, with seed2 and seed into one int.
     */
    public int hashText(final String input, final int seed2) {
        int acc = seed2 ^ seed;
        int bits = Integer.bitCount(acc);
        int step = 824927586;
        int salt = bits ^ 0x312b6562;
        final String text = input == null ? "" : input;
        final int bound = Math.min(text.length(), 64);
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            // step is rebuilt from acc and salt for every character.
            step = acc + salt;
            int mix = acc + (Integer.rotateLeft(step, seed & 0x1f) - step * salt);
            int k = 4;
            // Four passes, shifting by step's low five bits each time.
            do {
                int t = salt ^ (mix ^ step) + (step - mix);
                salt = t - (t << (step & 0x1f));
            } while (--k > 0);
            acc = (seed ^ salt) + mix;
            int rest = salt - Integer.rotateRight(acc, salt & 0x1f);
            // Compares a wrapped difference with 28; the character enters salt only in the else
            // branch.
            if (step - acc >= 28) {
                salt = (Integer.rotateLeft(rest, acc & 0x1f) ^ (seed + acc) * 335) + ((acc | acc) ^ acc & 0x87);
            } else {
                salt = ch * acc + (rest + acc) * 789;
            }
        }
        return Integer.rotateLeft(step, 19) + salt ^ acc;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 12 in ascending order, storing n ^
     * salt.
     */
    public Map<Integer, List<Integer>> groupByMod13(final int[] data) {
        int bits = Integer.bitCount(seed);
        int acc = 824927595;
        int salt = bits ^ 0x312b656b;
        final int size = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int n = data[size - 1 - i];
            int mix = acc + (salt + acc) * 467;
            int prod = mix * salt;
            salt += seed * mix;
            int k = 3;
            // Three passes; n enters prod when the test holds.
            while (k-- > 0) {
                if (((salt | prod) ^ salt & 0x182) != mix) {
                    prod ^= (mix + n) * 467 - (mix + salt);
                } else {
                    // mix ^ (mix ^ k) is k, so this sets mix to k.
                    mix ^= mix ^ k;
                }
            }
            acc = mix + (prod - salt + Integer.rotateLeft(mix, seed & 0x1f));
            // prod - (prod - acc + (seed + acc)) reduces to -seed, so the hashed word is -seed ^
            // (rotateLeft(acc, 18) + salt).
            final int idx = ((prod - (prod - acc + (seed + acc)) ^ Integer.rotateLeft(acc, 18) + salt) & 0x7fffffff) % 13;
            List<Integer> g = groups.get(idx);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(idx, g);
            }
            g.add(n ^ salt);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into one packed long; each value is first reduced to an int by xoring
     * its halves.
     */
    public long foldLongs(final long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 824927931;
        int salt = reversed ^ 0x312b66bb;
        final int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long l = values[i];
            // l ^ (l >>> 32) cast to int keeps the low word xor high word; 0x0000000100000002
            // folds to 3.
            int folded = (int) (l ^ l >>> 32);
            salt = ((state | state) ^ state & 0xeb) + salt;
            int k = 2;
            do {
                // Two passes, k = 2 then 1.
                if ((state ^ seed) != acc) {
                    acc = acc & 0xce ^ (acc | state);
                } else {
                    acc += salt + salt;
                }
            } while (--k > 0);
            acc ^= acc - seed - (acc >>> (salt & 0x1f));
            int mix = state + (state - seed) + (Integer.rotateLeft(salt, acc & 0x1f) ^ salt + salt);
            int once = 1;
            while (once-- > 0) {
                salt += mix * acc;
                mix ^= (seed + salt) * 545;
            }
            state = mix - ((folded + salt) * 135 - (Integer.reverseBytes(salt) ^ salt));
        }
        // High word (rotateLeft(acc, 25) + salt) ^ state, low word acc; a null or empty array
        // returns a value from the starting words alone.
        return (long) (Integer.rotateLeft(acc, 25) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters, last to first, into pieces; a piece closes when the low three
     * bits of the mixed word are clear.
     */
    public List<String> chunkReversed(final String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 824927205;
        int salt = reversed ^ 0x312b63e5;
        final String text = input == null ? "" : input;
        final int bound = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bound; i++) {
            char ch = text.charAt(bound - 1 - i);
            int diff = state - ch;
            int mix = acc ^ (acc + ch) * 241 - diff;
            // The char's lowest set bit and mix choose the update; value 3 goes to default.
            switch ((Integer.lowestOneBit(ch) ^ mix) & 3) {
                case 0:
                    mix = mix + salt ^ seed * salt;
                    break;
                case 1:
                    mix -= (state + mix) * 117 + (salt ^ ch);
                    break;
                case 2:
                    state = state & 0x38f ^ (state | ch);
                    break;
                default:
                    salt += diff + (mix + state);
                    break;
            }
            salt ^= state - ch;
            acc = (state >>> ((mix ^ mix * seed + (state ^ salt)) & 0x1f)) + state * state;
            // Parsed as state -= (state * seed <= salt) ? (seed + acc) ^ (acc << (state & 0x1f)) :
            // state - salt; the second arm leaves state equal to salt.
            state -= state * seed <= salt ? seed + acc ^ acc << (state & 0x1f) : state - salt;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 16) + salt ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies src with keys tag, key text and hex suffix; the suffix chains state and acc across
     * entries, starting from seed.
     */
    public Map<String, String> shiftEntries(final Map<String, String> src, final String tag) {
        int state = seed;
        int acc = 0x312b65b5 ^ Integer.reverseBytes(state);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        final String pre = tag == null ? "" : tag;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int doubled = acc + acc;
            // Compares doubled ^ acc with doubled as signed ints to choose how state absorbs the
            // key hash.
            if ((doubled ^ acc) >= doubled) {
                state = (acc << (acc & 0x1f) ^ (doubled ^ hc)) - doubled;
            } else {
                state += (state + hc) * 801;
            }
            // The unsigned shift of doubled by the hash's low five bits becomes the next entry's
            // acc.
            acc = doubled >>> (hc & 0x1f);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(doubled, 17) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies src with keys tag, key text and hex suffix; state, salt and acc carry across entries,
     * so suffixes depend on iteration order.
     */
    public Map<String, String> branchEntries(final Map<String, String> src, final String tag) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927432;
        int salt = bits ^ 0x312b64c8;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        final String pre = tag == null ? "" : tag;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int mix = acc - (Integer.rotateLeft(salt, hc & 0x1f) + salt * state);
            // rounds drives the do-while below, which runs three times.
            int rounds = 3;
            // Multiplication binds before &, so the switch value is ((state + mix) * 299) & 3.
            switch ((state + mix) * 299 & 3) {
                case 0:
                    mix ^= (Integer.reverseBytes(salt) ^ mix) + Integer.rotateRight(state, mix & 0x1f);
                    break;
                case 1:
                    salt ^= (Integer.bitCount(mix) ^ mix) - (hc + salt) * 479;
                    break;
                case 2:
                    state += salt - hc;
                    break;
                default: {
                    int rotated = Integer.rotateLeft(state, seed & 0x1f);
                    state = state ^ Integer.lowestOneBit(salt) ^ rotated;
                    break;
                }
            }
            acc = state - mix;
            do {
                // salt - acc wraps before the compare, so the test depends on overflow, not only
                // on the sign of acc.
                if (salt - acc > salt) {
                    acc ^= state + acc;
                } else {
                    state ^= (seed | acc) ^ acc & 0x208 ^ (salt + salt) * 49;
                }
            } while (--rounds > 0);
            state += seed ^ acc ^ salt + seed;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 12) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 6 in ascending order, storing n ^
     * salt.
     */
    public Map<Integer, List<Integer>> groupByTreeMod7(final int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824928095;
        int salt = bits ^ 0x312b675f;
        final int size = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int n = data[size - 1 - i];
            int diff = acc - (acc ^ state);
            int mix = diff + Integer.rotateRight(diff, state & 0x1f);
            // salt - (salt - state) leaves salt equal to state.
            salt -= salt - state;
            int k = 3;
            // Since salt was just set to state, step is zero in all three passes and state stays
            // the same; mix ^ mix is zero, so mix is unchanged.
            while (k-- > 0) {
                mix ^= mix ^ mix;
                int step = salt - state;
                state += step + step;
            }
            // state - state is zero, so kept equals mix.
            int kept = mix + (state - state);
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateLeft(state, salt & 0x1f);
            }
            // n rotates kept by its low five bits.
            acc = kept + Integer.rotateLeft(kept, n & 0x1f);
            final int idx = ((Integer.rotateLeft(acc, 7) + salt ^ state) & 0x7fffffff) % 7;
            List<Integer> g = groups.get(idx);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(idx, g);
            }
            g.add(n ^ salt);
        }
        return groups;
    }

    /**
     * Returns running totals: each entry is the previous one plus this element's packed word, with
     * long overflow wrapping.
     */
    public long[] prefixSums(final int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 824927756;
        int salt = bits ^ 0x312b660c;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final long[] pre = new long[size];
        long running = 0L;

        for (int i = 0; i < size; i++) {
            int v = src[i];
            int z = state - ((Integer.highestOneBit(acc) ^ salt) - ((state | v) ^ state & 0x2b1));
            // The low two bits of (acc | v) ^ (acc & 0x265) choose the update; 2 and 3 share the
            // default.
            switch (((acc | v) ^ acc & 0x265) & 3) {
                case 0:
                    acc ^= (acc + v) * 767;
                    break;
                case 1:
                    salt = z - v;
                    break;
                default:
                    salt = acc >> (v & 0x1f);
                    break;
            }
            int mixed = acc ^ (acc + z) * 217;
            int sum = mixed + ((salt + z) * 61 + (z + mixed));
            state = z - (Integer.reverse(v) ^ z);
            // Signed compare of reverse(salt) ^ sum against v.
            if ((Integer.reverse(salt) ^ sum) < v) {
                salt = state >> (state & 0x1f);
                acc = sum ^ (sum + sum) * 59 + (Integer.reverse(seed) ^ state);
            } else {
                acc = sum + (salt - seed + (state << (sum & 0x1f)));
            }
            salt -= Integer.rotateRight(acc, v & 0x1f) + (acc - salt);
            // Shift and & bind before ^, so the added word is (high << 32) ^ (acc & 0xffffffffL).
            running += (long) (Integer.rotateLeft(acc, 23) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            pre[i] = running;
        }
        return pre;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0 to 2 in ascending order, storing rawv
     * ^ tread.
     */
    public Map<Integer, List<Integer>> groupByMod3(final int[] data) {
        int grit = seed;
        int bits = Integer.bitCount(grit);
        int pull = 824927993;
        int tread = bits ^ 0x312b66f9;
        final int limit = data == null ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> pails = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int rawv = data[limit - 1 - i];
            tread ^= (grit | rawv) ^ grit & 0x1a5;
            Integer.rotateLeft(pull, pull & 0x1f);
            // seed and tread are fixed here, so the four equal xors cancel and pull is unchanged
            // by this loop.
            for (int k = 0; k < 4; k++) {
                pull ^= Integer.highestOneBit(seed) ^ tread;
            }
            pull += (grit | pull) ^ grit & 0x2a8;
            // grit adds grit ^ rawv, the main path by which the value moves the state.
            grit += grit ^ rawv;
            // Sign bit cleared before % 3; -1 becomes 2147483647, which gives 1.
            final int bucket = ((Integer.rotateLeft(pull, 6) - tread ^ grit) & 0x7fffffff) % 3;
            List<Integer> bin = pails.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                pails.put(bucket, bin);
            }
            bin.add(rawv ^ tread);
        }
        return pails;
    }

    /**
     * Mixes x with seed: a signed rotation test sets how base and m start, then sums, a spread
     * word and two feedback rounds produce the result.
     */
    public int mixRound(final int x) {
        int base = seed ^ x;
        int salt = 0x312b6635 ^ Integer.reverseBytes(base);
        // (base | base) ^ (base & 0x18c) is base with the 0x18c bits cleared.
        int low = (base | base) ^ base & 0x18c;
        int m;
        if (Integer.rotateRight(base, seed & 0x1f) < base) {
            // base ^ base is zero, so this adds seed + low to base.
            base += base ^ base ^ seed + low;
            m = low * salt;
        } else {
            m = (salt + low) * 293 ^ base << (low & 0x1f);
        }
        int folded = base ^ m;
        int acc = low ^ (salt + seed) * 601 + Integer.rotateRight(low, seed & 0x1f);
        int sum = acc + folded;
        int spread = salt ^ sum * 701 + sum * 271;
        // The shift comes from x itself, 0 to 31.
        int shift = x & 0x1f;
        int tail = folded + ((spread >>> shift) - (folded << shift));
        // Two feedback rounds on acc, using the low five bits of tail and t as shift distances.
        for (int k = 0; k < 2; k++) {
            int t = acc + (tail + x - (acc << (tail & 0x1f)));
            acc = t + (spread << (t & 0x1f));
        }
        return Integer.rotateLeft(acc, 9) ^ tail ^ spread;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix of 0 to 1f; null items hash as
     * 0 and contribute the empty string.
     */
    public Map<String, Integer> countTrimmed(final String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 824927189;
        int salt = reversed ^ 0x312b63d5;
        final int size = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String item = arr[i];
            int code = item == null ? 0 : item.hashCode();
            int q = hash - Integer.rotateRight(salt, salt & 0x1f);
            int t = state ^ salt ^ salt * code;
            state = Integer.lowestOneBit(code) ^ t;
            salt = t + ((state ^ q) - (Integer.reverseBytes(t) ^ t));
            // The wrapped product is compared with the item hash as signed ints.
            if (seed * salt > code) {
                hash = q - (salt * code + ((code | salt) ^ salt & 0x94)) + (state << (state & 0x1f) ^ state + state);
            } else {
                hash = q - state * q;
            }
            final String trimmed = item == null ? "" : item.trim();
            // Masking with 0x1f gives a one or two digit suffix, so different strings can share a
            // key and merge their counts.
            final String key = trimmed + Integer.toHexString((Integer.rotateLeft(hash, 22) ^ state ^ salt) & 0x1f);
            final Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Copies src with keys tag, key text and hex suffix; base and pad carry across entries, so
     * suffixes depend on iteration order.
     */
    public Map<String, String> rotateEntries(final Map<String, String> src, final String tag) {
        int base = seed;
        Integer.bitCount(base);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        final String pre = tag == null ? "" : tag;
        int pad = 824927428;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // pad is shifted left by its own low five bits.
            int shifted = pad << (pad & 0x1f);
            int mix = shifted ^ (shifted << (base & 0x1f) ^ base + shifted);
            int shift = hc & 0x1f;
            int acc = mix + (Integer.rotateLeft(mix, shift) ^ mix >> shift);
            // Two passes; base changes in each and keeps its value for the next entry.
            for (int r = 0; r < 2; r++) {
                acc += acc >> (seed & 0x1f) ^ (base + pad) * 9;
                base = base - pad ^ ((seed | pad) ^ pad & 0x184);
            }
            // The low two bits of rotated pad pick the update; 2 and 3 take the default.
            switch (Integer.rotateLeft(pad, base & 0x1f) & 3) {
                case 0:
                    pad = acc + acc;
                    break;
                case 1:
                    acc += ((acc | seed) ^ acc & 0x86) + ((seed | base) ^ base & 0x2a5);
                    break;
                default:
                    pad = Integer.lowestOneBit(hc) ^ acc;
                    break;
            }
            base ^= pad - acc - acc * pad;
            final String out2 = pre + k + Integer.toHexString(Integer.rotateLeft(pad, 5) + acc ^ base);
            out.put(out2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix; state and base never read the
     * item, so the suffix depends only on seed and the item's position.
     */
    public Map<String, Integer> countHexKeys(final String[] arr) {
        int state = seed;
        int base = Integer.reverseBytes(state) ^ 0x312b6764;
        final int size = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }
            int mix = state - (state * state ^ seed + state);
            int t = base ^ ((mix | base) ^ mix & 0xda);
            int steps = 4;
            // The body sees steps = 3, 2, 1, 0 and overwrites t each time, so t ends as 51558006 -
            // 1701414206 = -1649856200 whatever base and mix were.
            while (steps-- > 0) {
                t = 51558006 - (1701414206 - steps);
            }
            state = mix - (824928100 + t);
            // With t fixed, base becomes seed plus a constant from the first item on.
            base = t + (seed + 824928100);
            final String trimmed = item == null ? "" : item.trim();
            final String key = trimmed + Integer.toHexString((Integer.rotateLeft(824928100, 26) - base ^ state) & 0x1f);
            final Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, limit)) packed longs; limit enters through seed ^ limit.
     */
    public List<Long> buildMixedLongs(final int limit) {
        int acc = seed ^ limit;
        int reversed = Integer.reverse(acc);
        int h = 824927707;
        int mask = reversed ^ 0x312b65db;
        final List<Long> out = new ArrayList<Long>();
        int bound = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < bound; i++) {
            // (h ^ h) + (h - h) is zero, so s starts equal to mask.
            int s = mask - ((h ^ h) + (h - h));
            int rot = 2;
            // t - (t - acc) is acc, so after both passes h equals acc.
            do {
                int t = h ^ s << (s & 0x1f);
                h = t - (t - acc);
            } while (--rot > 0);
            // (h + i) & 3 brings the position into the branch choice.
            switch ((h + i) & 3) {
                case 0:
                    h -= s + i;
                    break;
                case 1:
                    s ^= (s >> (acc & 0x1f)) + (Integer.highestOneBit(acc) ^ s);
                    break;
                case 2:
                    acc -= (seed + h) * 323 + ((h | s) ^ h & 0x3c6);
                    break;
                default:
                    s -= acc - seed;
                    break;
            }
            h += h * s;
            mask = s ^ seed + s;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 16) - mask ^ acc) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints at the same positions, chaining state, h and salt.
     */
    public int[] mixInts(final int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 824927140;
        int salt = reversed ^ 0x312b63a4;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            // salt ^ salt is zero, so a = h - (h - v), which is v.
            int a = h - ((salt ^ salt) + (h - v));
            int rep = 3;
            do {
                // state - a wraps before the compare; three passes, rep = 3, 2, 1.
                if (state - a >= state) {
                    a ^= (salt + v) * 887;
                } else {
                    state += (salt >> (rep & 0x1f)) - (Integer.highestOneBit(seed) ^ a);
                }
            } while (--rep > 0);
            h = a * state + Integer.rotateLeft(state, salt & 0x1f);
            int shift = h & 0x1f;
            // Low two bits of salt rotated by h's low bits pick the update; 3 takes the default.
            switch (3 & Integer.rotateRight(salt, shift)) {
                case 0:
                    salt -= salt ^ state;
                    break;
                case 1:
                    salt ^= (salt + state) * 777;
                    break;
                case 2:
                    salt += Integer.rotateLeft(state, shift);
                    break;
                default:
                    state ^= h - seed - Integer.rotateLeft(h, v & 0x1f);
                    break;
            }
            state = (state ^ seed + salt) + (Integer.rotateLeft(h, salt & 0x1f) - (h - v));
            res[i] = Integer.rotateLeft(h, 17) ^ state ^ salt;
        }
        return res;
    }

    /**
     * Maps up to 32 ints to derived ints at the same positions, chaining state, h and salt.
     */
    public int[] chainInts(final int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 824927650;
        int salt = bits ^ 0x312b65a2;
        final int size = src == null ? 0 : Math.min(src.length, 32);
        final int[] a = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            int mix = state - (seed * h + (salt >> (v & 0x1f)));
            int k = 3;
            // Each pass overwrites salt, so it ends as h ^ mix from the pass with k = 1.
            do {
                salt = (h ^ mix) * k;
            } while (--k > 0);
            state = mix + ((h ^ v) - ((h | v) ^ h & 0x209));
            int t = h - ((h | salt) ^ h & 0xf6);
            if ((salt ^ t) != v) {
                // shifted ^ shifted is zero, so this is state ^= t ^ v.
                int shifted = state >>> (state & 0x1f);
                state ^= t - (shifted ^ shifted) ^ v;
            }
            h = salt - state;
            a[i] = Integer.rotateLeft(h, 6) - salt ^ state;
        }
        return a;
    }

    /**
     * Copies src with keys tag, key text and hex suffix; origin, moss and big carry across
     * entries, and the key text does not enter the suffix.
     */
    public Map<String, String> keyPrefixEntries(final Map<String, String> src, final String tag) {
        int origin = seed;
        int reversed = Integer.reverse(origin);
        int moss = 824927946;
        int big = reversed ^ 0x312b66ca;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        final String pre = tag == null ? "" : tag;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Each entry sets origin to 2 * origin - seed.
            origin += origin - seed;
            int passes = 3;
            // Three passes: moss becomes 2 * moss + seed each time, and big absorbs moss shifted
            // by origin's low bits.
            do {
                moss += seed + moss;
                big ^= moss >> (origin & 0x1f);
            } while (--passes > 0);
            moss = Integer.rotateRight(origin, moss & 0x1f) - (big << (big & 0x1f));
            final String comp = pre + k + Integer.toHexString(Integer.rotateLeft(moss, 7) ^ origin ^ big);
            out.put(comp, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies src with keys tag, key text and hex suffix; junk, noise and meh carry across entries,
     * so the suffix depends on position and seed, not on the key text.
     */
    public Map<String, String> xorEntries(final Map<String, String> src, final String tag) {
        int junk = seed;
        int bits = Integer.bitCount(junk);
        int noise = 824927966;
        int meh = bits ^ 0x312b66de;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        final String pre = tag == null ? "" : tag;
        for (final Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            noise ^= Integer.rotateRight(meh, seed & 0x1f);
            switch (Integer.rotateLeft(meh, noise & 0x1f) & 3) {
                case 0:
                    junk ^= noise - seed;
                    break;
                case 1:
                    meh ^= Integer.lowestOneBit(noise) ^ junk;
                    break;
                default:
                    meh -= ((meh | meh) ^ meh & 0x38d) - (meh + noise) * 257;
                    break;
            }
            int mix = junk ^ ((noise | junk) ^ noise & 0xa0);
            // Parsed as mix ^ (mix + meh).
            junk = mix ^ mix + meh;
            final String comp = pre + k + Integer.toHexString(Integer.rotateLeft(noise, 9) + meh ^ junk);
            out.put(comp, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces up to 32 bytes; the parameter key hides the field key, and state is reset to seed
     * for every byte, so only x, y and z carry history.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 626375515;
        int z = bits ^ 0x2555bb5b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int state = this.seed;
            int t = y + (z ^ y ^ x + state);
            x ^= ((z | state) ^ z & 0x198) + (Integer.bitCount(state) ^ z);
            int w = z ^ x;
            y = t ^ (Integer.highestOneBit(t) ^ w ^ x * x);
            // The low two bits of y ^ current choose the branch: 0 takes the outer else, 1 and 2
            // their own arms, 3 the last else.
            int branch = (y ^ current) & 3;
            int rounds = 2;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    x -= (this.seed | y) ^ y & 0x60 ^ Integer.rotateRight(y, w & 0x1f);
                } else if (branch == 2) {
                    w -= Integer.reverse(y) ^ y;
                } else if (branch != 3) {
                    y += Integer.rotateLeft(x, x & 0x1f);
                } else {
                    delta = x ^ current ^ ((this.seed | x) ^ x & 0xe);
                    w ^= delta;
                }
            } else {
                delta = (this.seed + w) * 57;
                w ^= delta;
            }
            // Two rounds: y grows when y + y >= x, otherwise x becomes w * w.
            do {
                if (y + y >= x) {
                    y += x >> (w & 0x1f) ^ (w + current) * 761;
                } else {
                    x = w * w;
                }
            } while (--rounds > 0);
            z = y << (this.seed & 0x1f) ^ (Integer.reverse(current) ^ y);
            // rotateLeft(y, 27) ^ x ^ z truncated to a byte.
            out[index] = (byte) (Integer.rotateLeft(y, 27) ^ x ^ z);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one packed long; null rows are skipped, each row uses
     * its own length, and cells are read from the last used column back to the first.
     */
    public long checksum2d(int[][] matrix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375947;
        int mix = swapped ^ 0x2555bd0b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] rowRef = matrix[row];
            if (rowRef != null) {
                int cols = Math.min(rowRef.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads the same row as rowRef, indexed from cols - 1 down to 0.
                    int cell = matrix[row][cols - 1 - col];
                    int branch = (mix ^ cell) & 3;
                    // Only branch values 2 and 3 adjust mix here.
                    if (branch != 0 && branch != 1) {
                        mix -= Integer.reverseBytes(state) ^ state;
                    }
                    Integer.highestOneBit(mix);
                    acc = (this.seed | state) ^ state & 0x1b3 ^ Integer.rotateRight(state, state & 0x1f);
                    if (state - mix == 3) {
                        state -= ((acc | state) ^ acc & 0x2a1) + (state - this.seed);
                    } else {
                        acc += mix & 0x2c3 ^ (mix | acc);
                    }
                    // state - state is zero, so mix = (state + cell) * 417.
                    mix = state - state + (state + cell) * 417;
                    state += (cell + mix) * 441;
                }
            }
        }
        // High word (rotateLeft(acc, 22) - mix) ^ state, low word acc as unsigned bits.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Checks up to 32 positions, derives a word at each, and returns the last index whose word
     * equals key, or -1; the loop does not stop at the first match.
     */
    public int indexOfMatch(int[] arr, int key) {
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int acc = 626375978;
        int mix = bits ^ 0x2555bd2a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int element = arr[index];
            x ^= mix + acc + ((acc | acc) ^ acc & 0x36c);
            int t = mix ^ acc;
            int rounds = 2;
            do {
                // seed * acc wraps before the compare with 2, then 1.
                if (seed * acc > rounds) {
                    x += t >>> (t & 0x1f);
                } else {
                    t = Integer.rotateRight(t, x & 0x1f) ^ ((seed | x) ^ x & 0x198);
                }
            } while (--rounds > 0);
            mix = (acc << (x & 0x1f)) - (seed + acc) * 491;
            // Three passes of acc = acc - mix + seed * mix, wrapping.
            for (int round = 0; round < 3; round++) {
                acc = acc - mix + seed * mix;
            }
            if ((Integer.rotateLeft(acc, 9) ^ x ^ mix) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits up to 64 characters, last to first, into pieces returned as an array; a piece closes
     * when bit 1 of the mixed word is clear.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375950;
        int mix = bits ^ 0x2555bd0e;
        String src = input == null ? "" : input;
        int length = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = src.charAt(length - 1 - index);
            acc -= (this.seed | acc) ^ acc & 0x337;
            int t = state + ((mix | ch) ^ mix & 0x19e);
            // Unsigned shift by the char's low five bits, compared with 28.
            if (acc >>> (ch & 0x1f) >= 28) {
                acc -= mix - ch;
                mix -= (t | mix) ^ t & 0x5a;
            } else {
                t -= mix * mix ^ acc * acc;
            }
            state = t * mix;
            int rounds = 2;
            // Two passes; each overwrites mix, so mix comes from the pass where rounds is 0.
            while (rounds-- > 0) {
                int current = this.seed;
                mix = (current + acc) * 283 ^ (acc + current) * 743 ^ (state - rounds ^ (acc + rounds) * 925);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray copies the pieces into a new exactly sized array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last of up to 32 positions whose derived word equals key, or -1.
     */
    public int findIndex(int[] values, int key) {
        int state = this.seed ^ key;
        int bits = Integer.bitCount(state);
        int acc = 626375383;
        int hash = bits ^ 0x2555bad7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int index = 0; index < count; index++) {
            int n = values[index];
            // Parsed as hash ^ (acc * n - (acc >>> (seed & 0x1f))).
            int sh = hash ^ acc * n - (acc >>> (this.seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                sh ^= (Integer.lowestOneBit(this.seed) ^ state) + Integer.rotateRight(sh, this.seed & 0x1f);
            }
            int k = sh + (((state | sh) ^ state & 0x1bc) + ((sh | n) ^ sh & 0x1b1));
            int current = this.seed;
            acc ^= acc - n ^ (state ^ current);
            state -= (acc ^ current) + (state - current);
            hash = k ^ Integer.reverseBytes(n);
            // A later match replaces an earlier one in res.
            if ((Integer.rotateLeft(acc, 19) ^ state ^ hash) == key) {
                res = index;
            }
        }
        return res;
    }

    /**
     * Splits up to 64 characters, last to first, into pieces; a piece closes when the low two bits
     * of the mixed word are clear.
     */
    public List<String> chunkString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375838;
        int mix = bits ^ 0x2555bc9e;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int rounds = 2;
            // Two rounds updating state and acc.
            do {
                state += state * mix - Integer.rotateLeft(acc, ch & 0x1f);
                acc += Integer.rotateRight(mix, state & 0x1f) - (acc + acc);
            } while (--rounds > 0);
            mix ^= (acc + ch) * 735 - acc * mix;
            // acc - acc is zero, so state = rotateRight(mix, mix & 0x1f).
            state = acc - acc + Integer.rotateRight(mix, mix & 0x1f);
            acc = acc ^ this.seed ^ (state + mix) * 97;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints at the same positions, chaining state, acc and mix.
     */
    public int[] foldInts(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375334;
        int mix = bits ^ 0x2555baa6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int el = arr[idx];
            int rounds = 4;
            // Four passes, rounds = 3, 2, 1, 0 in the body.
            while (rounds-- > 0) {
                if ((Integer.reverse(acc) ^ mix) != mix) {
                    mix ^= Integer.rotateLeft(state, el & 0x1f);
                } else {
                    acc -= (mix + rounds) * 963 + (state - mix);
                }
            }
            int c = state - (Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
            // Subtraction binds before &, so rem is (c - acc) & 3.
            int rem = c - acc & 3;
            if (rem != 0) {
                if (rem != 1) {
                    c -= (this.seed | mix) ^ mix & 0xa5;
                } else {
                    c = mix * mix;
                }
            } else {
                mix -= (el + c) * 315;
            }
            acc = Integer.reverse(acc) ^ c;
            state = c + Integer.rotateRight(c, c & 0x1f);
            res[idx] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return res;
    }

    /**
     * Returns the last of up to 32 positions whose derived word equals key, or -1; each element's
     * low five bits set how far tag is rotated in the test.
     */
    public int lookupIndex(int[] values, int key) {
        int tag = seed ^ key;
        int s = Integer.bitCount(tag);
        int acc = 626376198;
        int mix = s ^ 0x2555be06;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int round = 0; round < count; round++) {
            if (Integer.rotateLeft(tag, values[round] & 0x1f) <= tag) {
                tag = Integer.lowestOneBit(mix) ^ mix;
            } else {
                tag += mix ^ tag;
            }
            // Parsed as acc ^ (mix - tag) ^ mix.
            int t = acc ^ mix - tag ^ mix;
            // t ^ t is zero, so acc = t + rotateLeft(tag, tag & 0x1f).
            acc = t + ((t ^ t) + Integer.rotateLeft(tag, tag & 0x1f));
            if ((Integer.rotateLeft(acc, 16) ^ tag ^ mix) == key) {
                idx = round;
            }
        }
        return idx;
    }

    /**
     * Returns the last of up to 32 positions whose derived word equals key, or -1.
     */
    public int searchIndex(int[] values, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverse(k);
        int acc = 626375475;
        int b = reversed ^ 0x2555bb33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int ai = 0; ai < count; ai++) {
            int elem = values[ai];
            int t = acc - b * elem;
            int rounds = 2;
            // Two rounds updating k from b, t and seed.
            do {
                int u = k + ((seed ^ k) + (Integer.lowestOneBit(b) ^ t));
                k = u ^ b * b + (t << (u & 0x1f));
            } while (--rounds > 0);
            acc = t ^ k * elem;
            // (acc | acc) is acc, so k ^= acc ^ (acc & 0x6a).
            k ^= (acc | acc) ^ acc & 0x6a;
            b = (b ^ (b + elem ^ ((seed | k) ^ k & 0x211))) + Integer.rotateLeft(k, elem & 0x1f);
            if ((Integer.rotateLeft(acc, 12) + b ^ k) == key) {
                idx = ai;
            }
        }
        return idx;
    }

    /**
     * Returns running totals in which each element's packed word is subtracted from total, with
     * long wrapping.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375325;
        int mix = bits ^ 0x2555ba9d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] outArr = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int el = values[idx];
            int t = state - (mix + state) * 361;
            mix ^= Integer.reverseBytes(mix) ^ acc;
            // The wrapped product is compared with acc itself.
            if ((t + acc) * 847 == acc) {
                acc = Integer.rotateLeft(acc, mix & 0x1f);
                mix += acc * acc + (t ^ mix);
            } else {
                t ^= Integer.reverse(t) ^ acc ^ (this.seed + t) * 185;
            }
            acc += t >> (this.seed & 0x1f);
            int u = t + el ^ (Integer.highestOneBit(el) ^ mix);
            // + binds before &, so branch is (acc + el) & 3, giving 0 to 3.
            int branch = acc + el & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (mix + u) * 467 ^ (u + acc) * 955;
                        } else {
                            u = Integer.lowestOneBit(mix) ^ acc;
                        }
                    } else {
                        u += mix;
                    }
                } else {
                    delta = mix >>> (el & 0x1f);
                    acc -= delta;
                }
            } else {
                delta = ((u | acc) ^ u & 0xfd) - (this.seed ^ u);
                acc -= delta;
            }
            state = u + (Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + mix) * 133);
            // Shift and & bind before ^, so the subtracted word is (high << 32) ^ (acc &
            // 0xffffffffL).
            total -= (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            outArr[idx] = total;
        }
        return outArr;
    }

    /**
     * Runs key through HashMixer8.mixSingle, then mixes the result with seed; t0 also sets a shift
     * distance in the loop.
     */
    public int derive(int key) {
        int t0 = new HashMixer8().mixSingle(key);
        int k = seed ^ t0;
        int p = Integer.reverse(k) ^ 0x2555bb0a;
        int i = Integer.bitCount(k) ^ 0x2555bb0a;
        int j = 626375434 - ((i | p) ^ i & 0x21e);
        for (int l = 0; l < 3; l++) {
            // Three passes, l = 0, 1, 2; i * j wraps before the compare with j.
            if (i * j != j) {
                i -= (p << (t0 & 0x1f)) - (j - i);
            } else {
                i ^= (i ^ i) - ((i | l) ^ i & 0xed);
            }
        }
        // i - i is zero, so s = j + p.
        int s = i - i + (j + p);
        int r = (s | p) ^ s & 0x3c5 ^ j;
        return Integer.rotateLeft(r ^ Integer.rotateRight(p, r & 0x1f), 8) ^ s ^ p;
    }

    /**
     * Splits up to 64 characters, last to first, into pieces; a piece closes when bits 0 and 2 of
     * the mixed word are both clear.
     */
    public List<String> chunkTokens(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2555bc24;
        String txt = input == null ? "" : input;
        int N = Math.min(txt.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < N; idx++) {
            char cursor = txt.charAt(N - 1 - idx);
            acc = (Integer.lowestOneBit(626375716) ^ acc) + (acc + (state ^ ((acc | 0x2555bc24) ^ acc & 0x1cd))) * 359;
            int t = 626375716 + cursor + ((acc << 4) + (0x2555bc24 ^ acc));
            Integer.reverse(cursor);
            Integer.bitCount(t);
            // seed is fixed here, so three equal xors leave one in effect: acc ^= 626375716 <<
            // (seed & 0x1f).
            for (int round = 0; round < 3; round++) {
                acc ^= 626375716 << (this.seed & 0x1f);
            }
            // acc - acc is zero, so state = t - 626375716, which is cursor + (acc << 4) +
            // (0x2555bc24 ^ acc) using acc as it was before the xor loop.
            state = t - 626375716 - (acc - acc);
            buf.append(cursor);
            if (((Integer.rotateLeft(626375716, 13) ^ state ^ acc) & 5) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count enters through seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int si = this.seed ^ count;
        int reversed = Integer.reverse(si);
        int acc = 626375403;
        int mix = reversed ^ 0x2555baeb;
        List<Long> ows = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int j = 0; j < limit; j++) {
            for (int round = 0; round < 2; round++) {
                // Two passes; mix changes between them, so the second added word differs from the
                // first.
                mix += (acc | si) ^ acc & 0x1fa ^ ((this.seed | mix) ^ mix & 0x47);
            }
            int shift = j & 0x1f;
            int t = Integer.rotateLeft(si, shift) - (acc ^ Integer.reverseBytes(acc));
            // Multiplication binds before &, so branch is (seed * mix) & 3.
            int branch = this.seed * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = ((si | si) ^ si & 0x68) + (si ^ j);
                        } else {
                            t += Integer.rotateRight(t, shift) ^ (this.seed ^ t);
                        }
                    } else {
                        si ^= Integer.reverseBytes(si) ^ t;
                    }
                } else {
                    si -= mix ^ si;
                }
            } else {
                // mix - mix is zero, so branch 0 leaves mix unchanged.
                mix += mix - mix;
            }
            int u = (mix | si) ^ mix & 0x2a0;
            int current = this.seed;
            si += ((u + (si ^ current) ^ t) + current) * 663;
            mix -= Integer.rotateRight(mix, shift);
            acc = mix - si;
            ows.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) + mix ^ si) << 32 ^ acc & 0xffffffffL));
        }
        return ows;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix of 0 to 1f; null items hash as
     * 0 and contribute the empty string.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int num = 626376050;
        int g = bits ^ 0x2555bd72;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            int hv = item == null ? 0 : item.hashCode();
            g += (num >>> (this.seed & 0x1f)) + (num + num);
            int rounds = 3;
            while (rounds-- > 0) {
                // state * g wraps before the compare with 6; three passes.
                if (state * g != 6) {
                    state -= (Integer.reverse(state) ^ num) + ((num | state) ^ num & 0x31e);
                } else {
                    num ^= (g + g) * 495 - (state ^ num);
                }
            }
            // Parsed as state -= hv ^ state ^ (state + state).
            state -= hv ^ state ^ state + state;
            num -= this.seed ^ num ^ Integer.rotateRight(num, num & 0x1f);
            String token = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(num, 28) - g ^ state) & 0x1f);
            Integer prev = counts.get(token);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            counts.put(token, next);
        }
        return counts;
    }

    /**
     * Splits up to 64 characters, last to first, into pieces; a piece closes when bit 1 of the
     * mixed word is clear.
     */
    public List<String> chunkSegments(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 626375525;
        int mix = reversed ^ 0x2555bb65;
        String s = input == null ? "" : input;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int j = 0; j < L; j++) {
            char ch = s.charAt(L - 1 - j);
            int rounds = 3;
            while (rounds-- > 0) {
                // With rounds = 2 and 1 the xor changes state, so the else branch runs; with
                // rounds = 0 the lowest bit is 0 and the first branch runs.
                if ((Integer.lowestOneBit(rounds) ^ state) == state) {
                    acc ^= Integer.reverse(mix);
                } else {
                    state = mix >> (acc & 0x1f);
                }
            }
            state ^= this.seed + acc + (mix ^ mix);
            int steps = 4;
            do {
                // acc - acc is zero, so this tests mix > 0; four passes.
                if (acc - acc < mix) {
                    mix ^= mix - state ^ state * mix;
                } else {
                    mix += Integer.reverseBytes(acc) ^ mix;
                }
            } while (--steps > 0);
            acc = acc - (mix + acc) * 439 + mix * state;
            bld.append(ch);
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 2) == 0) {
                out.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        if (bld.length() > 0) out.add(bld.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters, front to back, into characters 32 to 95, one per input.
     */
    public String encodeString(String value) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626376073;
        int mix = swapped ^ 0x2555bd89;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = s.charAt(j);
            for (int u = 0; u < 2; u++) {
                // mix += acc - mix sets mix to acc; the second pass repeats the same result.
                mix += acc - mix;
            }
            state += mix * state;
            acc -= (state << (acc & 0x1f)) + (mix ^ Integer.reverseBytes(mix)) + ch;
            mix = state - acc ^ (acc + state) * 135 ^ ch;
            int d = 3;
            do {
                // acc - acc is zero and d runs 3, 2, 1, so the test holds every pass and only the
                // first branch runs.
                if (acc - acc <= d) {
                    mix -= (state | state) ^ state & 0x236;
                } else {
                    state = (mix + acc) * 737 ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--d > 0);
            sb.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last of up to 32 positions whose derived word equals key, or -1.
     */
    public int findMatch(int[] arr, int key) {
        int m = seed ^ key;
        int swapped = Integer.reverseBytes(m);
        int acc = 626375902;
        int t = swapped ^ 0x2555bcde;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            int b = m * seed;
            int c = t - ((b ^ n) - (acc + b) * 481);
            int s = 3;
            do {
                b += (c << (c & 0x1f)) - acc * c;
                acc ^= acc - seed + ((b | c) ^ b & 0x77);
            } while (--s > 0);
            acc -= n ^ b;
            m = b + (acc + b);
            // acc - acc is zero, so t = c * m.
            t = c * m + (acc - acc);
            if ((Integer.rotateLeft(acc, 14) - t ^ m) == key) {
                idx = i;
            }
        }
        return idx;
    }

    public long combineGcd(int a, int b) {
        Integer.reverseBytes(a ^ b ^ this.seed);
        int initX = 626375865 - a;
        int x = initX ^ 0x2555bcb9;
        int y = x | a;
        int w = 0x2555bcb9 ^ (x & 5 ^ y);
        // The wrapped product (x + w) * 547 is compared with x to decide whether initX and w or x
        // are adjusted.
        if ((x + w) * 547 == x) {
            initX -= w + a - (initX + a) * 759;
            w = (y ^ x & 0x201) - (Integer.bitCount(w) ^ x);
        } else {
            x -= initX >> (w & 0x1f);
        }
        int folded = x - (Integer.rotateRight(w, w & 0x1f) + (x + initX));
        int state = this.seed;
        int scaled = initX + state ^ (initX + state) * 869;
        // After widening, abs and the added offset, both operands are at least 1.
        long u = Math.abs((long) a) + (folded & 0xff) + 1L;
        long v = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = u;
            u = v;
            if (u == 0L) {
                // Returns the gcd xored with (rotateLeft(w, 19) - scaled) ^ folded, sign-extended
                // to long.
                return previous ^ (Integer.rotateLeft(w, 19) - scaled ^ folded);
            }
            v = previous % u;
        }
    }

    /**
     * Splits up to 64 characters, last to first, into pieces returned as an array; a piece closes
     * when bits 1 and 2 of the mixed word are both clear.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626376197;
        int mix = swapped ^ 0x2555be05;
        String txt = s == null ? "" : s;
        int L = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < L; k++) {
            char ch = txt.charAt(L - 1 - k);
            int t = mix ^ ((state | mix) ^ state & 0x33d);
            int u = state ^ (Integer.lowestOneBit(t) ^ state);
            state = u ^ Integer.rotateLeft(u, this.seed & 0x1f) - (u >> (this.seed & 0x1f));
            int val = acc | ch;
            mix = (t + ch) * 651 ^ (acc & 0x1f6 ^ val);
            // Multiplication binds before &, so branch is (mix * mix) & 3.
            int branch = mix * mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state = (state + state) * 777 - (val ^ acc & 0x2b5);
                    } else if (branch == 3) {
                        delta = state + state - (mix >> (ch & 0x1f));
                        acc -= delta;
                    } else {
                        delta = (state + ch) * 31 ^ Integer.rotateLeft(mix, state & 0x1f);
                        mix ^= delta;
                    }
                } else {
                    delta = acc - state - (mix ^ state);
                    mix ^= delta;
                }
            } else {
                delta = Integer.lowestOneBit(mix) ^ mix ^ Integer.rotateRight(acc, acc & 0x1f);
                acc -= delta;
            }
            cur.append(ch);
            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input, up to 32, then orders the derived values by insertion sort.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375370;
        int mix = bits ^ 0x2555baca;

        int L = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = values[i];
            int low = Integer.lowestOneBit(v) ^ acc;
            int t = acc ^ Integer.reverseBytes(mix) ^ low;
            int shift = mix & 0x1f;
            if (Integer.rotateRight(state, shift) >= t) {
                state += t - mix;
            } else {
                t = t ^ state ^ (Integer.reverseBytes(mix) ^ mix);
            }
            int u = state - t * state;
            // (bitCount(t) ^ mix) & 3 picks one of four updates.
            int branch = (Integer.bitCount(t) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t ^= Integer.lowestOneBit(mix) ^ mix;
                        } else {
                            u = mix >> shift;
                        }
                    } else {
                        // t += u - t sets t to u.
                        t += u - t;
                    }
                } else {
                    u ^= Integer.rotateRight(mix, v & 0x1f);
                }
            } else {
                int current = this.seed;
                mix = (t >>> (current & 0x1f)) + (current + t) * 153;
            }
            acc = t ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            int w = u + (u + u) * 745;
            state = w ^ Integer.rotateLeft(w, mix & 0x1f);
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < L; i++) {
            int val = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, front to back, into pieces; a piece closes when bit 2 of the
     * mixed word is clear.
     */
    public List<String> chunkPieces(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 626375848;
        int mix = bits ^ 0x2555bca8;
        String s = input == null ? "" : input;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            int[] terms = new int[2];
            char ch = s.charAt(idx);
            acc ^= mix - this.seed;
            // Precedence gives (acc >> ((-ch) & 0x1f)) ^ (mix - ch), since state - (state + ch) is
            // -ch.
            int t = acc >> (state - (state + ch) & 0x1f) ^ mix - ch;
            terms[0] = Integer.bitCount(acc) ^ acc;
            terms[1] = acc * ch;
            // Two passes, each doubling mix and subtracting one term.
            for (int j = 0; j < 2; j++) {
                mix += mix - terms[j];
            }
            state = t + (t - mix);
            mix += Integer.bitCount(mix) ^ acc ^ (this.seed + acc) * 81;
            b.append(ch);
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Splits up to 64 characters, front to back, into pieces; a piece closes when bit 2 of the
     * mixed word is clear.
     */
    public List<String> chunkParts(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 626375650;
        int mix = swapped ^ 0x2555bbe2;
        String s = text == null ? "" : text;
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            char ch = s.charAt(idx);
            state ^= this.seed * acc;
            int x = 3;
            while (x-- > 0) {
                // x is 2, 1, 0 in the body; reverseBytes(x) ^ state is compared with 18.
                if ((Integer.reverseBytes(x) ^ state) != 18) {
                    int t = Integer.highestOneBit(acc) ^ mix;
                    mix = (mix & 0xac ^ (this.seed | mix)) + t;
                } else {
                    acc ^= state + state;
                }
            }
            mix += (mix | mix) ^ mix & 0x39b;
            // Four passes; mix gains state unless the shifted mix equals acc.
            for (int j = 0; j < 4; j++) {
                if (mix >>> (this.seed & 0x1f) != acc) {
                    mix += state;
                } else {
                    acc = (acc + acc) * 959;
                }
            }
            acc += (state + state) * 691;
            b.append(ch);
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Returns the last of up to 32 positions whose derived word equals key, or -1.
     */
    public int locateIndex(int[] array, int key) {
        int x = this.seed ^ key;
        int bits = Integer.bitCount(x);
        int acc = 626375482;
        int mix = bits ^ 0x2555bb3a;
        int count = array == null ? 0 : Math.min(array.length, 32);
        int r = -1;
        for (int i = 0; i < count; i++) {
            int el = array[i];
            int t = x - ((x ^ acc) - (acc ^ mix));
            int current = this.seed;
            int u = acc ^ (mix >>> (current & 0x1f)) - ((mix | t) ^ mix & 0x1f6);
            mix = (u + mix) * 377 - (mix - u);
            // (mix ^ el) == mix holds only when el is zero.
            if ((mix ^ el) == mix) {
                // mix ^ mix is zero, so u is unchanged.
                u += mix ^ mix;
                t += (mix ^ current) - u * current;
            } else {
                mix -= (u + mix) * 79;
            }
            // Parsed as t ^ (u + mix), since u - u is zero.
            x = t ^ u + mix + (u - u);
            acc = u + (current + u);
            if ((Integer.rotateLeft(acc, 24) + mix ^ x) == key) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Returns the last of up to 32 positions whose derived word equals key, or -1.
     */
    public int searchValue(int[] values, int key) {
        int x = seed ^ key;
        int hash = 0x2555bad7 ^ Integer.reverse(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int el = values[i];
            int rotated = Integer.rotateLeft(x, hash & 0x1f);
            x ^= (x + el) * 115;
            int rounds = 4;
            // Four rounds folding el into rotated.
            do {
                rotated = (rotated + el) * 99 - (hash >> (x & 0x1f));
            } while (--rounds > 0);
            hash += (hash + rotated) * 969 ^ (Integer.lowestOneBit(seed) ^ hash);
            if ((Integer.rotateLeft(rotated, 30) ^ x ^ hash) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Each out[idx] is the xor of the packed words for elements 0 through idx.
     */
    public long[] xorChainLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 626376132;
        int mix = reversed ^ 0x2555bdc4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int idx = 0; idx < count; idx++) {
            int el = values[idx];
            int rounds = 4;
            int current;
            // Four rounds; current is seed each time and acc is replaced by t shifted right.
            do {
                int t = acc + (mix << (mix & 0x1f));
                current = this.seed;
                acc = t >>> (current & 0x1f);
            } while (--rounds > 0);
            acc += (mix + current) * 243 + (state >>> (el & 0x1f));
            mix -= ((state | state) ^ state & 0x200) + (acc + current);
            // A value minus itself is zero, so state is 0 after each element and later elements
            // read state as 0.
            state = (state ^ current) - (state ^ current);
            // Shift and & bind before ^, so the word is (high << 32) ^ (acc & 0xffffffffL).
            chain ^= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Mixes value and seed through four folded terms, three squaring rounds and a final fold.
     */
    public int mixRounds(int value) {
        int[] terms = new int[4];
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2555ba8b;
        int acc = x ^ x * 626375307 + ((y | y) ^ y & 0x2b6);
        int z = y ^ y * y + y * 626375307;
        int shift = z & 0x1f;
        terms[0] = acc >> shift;
        terms[1] = seed ^ z;
        terms[2] = Integer.rotateLeft(z, shift);
        terms[3] = (acc | 0x2555ba8b) ^ acc & 0x25e;
        // Four passes, each folding one term into acc with a multiply.
        for (int idx = 0; idx < 4; idx++) {
            acc += (terms[idx] + acc) * 705 - ((0x2555ba8b | acc) ^ 9);
        }
        int t = (value ^ 0x2555ba8b) + (acc >>> (acc & 0x1f)) ^ 0x2555ba8b;
        int rounds = 3;
        // Three passes, rounds = 2, 1, 0 in the body.
        while (rounds-- > 0) {
            acc -= t * t;
            t = t & 0x296 ^ (t | rounds);
        }
        int u = (Integer.bitCount(z) ^ acc) + (t >>> (t & 0x1f));
        return Integer.rotateLeft(t, 12) ^ acc + (u + acc) ^ u;
    }

    /**
     * Encodes up to 64 characters, taken from last to first, into characters 32 to 95, so the
     * output reads in reverse input order.
     */
    public String encodeReversed(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 626375670;
        int mix = reversed ^ 0x2555bbf6;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            state ^= state * ch;
            // Low two bits of acc ^ ch choose the update; 2 and 3 share the first arm.
            int branch = (acc ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (state << (mix & 0x1f)) - (state ^ mix);
                } else {
                    mix ^= acc + mix;
                }
            } else {
                mix -= state << (this.seed & 0x1f);
            }
            // mix += ch + mix doubles mix and adds ch.
            mix += ch + mix;
            int current = this.seed;
            acc = (acc ^ (state ^ current) - Integer.rotateRight(mix, current & 0x1f)) + (state * state ^ (Integer.reverse(this.seed) ^ mix));
            sb.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Quick mixer of value and seed: two conditional rounds, then one square-based fold.
     */
    public int mixQuick(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2555bc19;
        int rounds = 2;
        // Two rounds, rounds = 2 then 1; the signed compare with -1598774286 picks whether x or y
        // changes.
        do {
            if (-1598774286 < y) {
                x -= Integer.rotateLeft(x, seed & 0x1f) + (626375705 + x);
            } else {
                y ^= y * rounds ^ 626375705 * y;
            }
        } while (--rounds > 0);
        int base = 626375705 + y;
        int square = base * base;
        // square - square is zero and binds before ^, so t equals base.
        int t = base ^ square - square;
        int u = y + Integer.rotateLeft(t, x & 0x1f);
        return x ^ Integer.rotateLeft(t, 7) ^ u;
    }

}
