/*
 * Turns strings, int, long, byte and double arrays, int matrices and string maps into
 * deterministic scrambled results driven by the instance's seed. Strings are cut into pieces or
 * mapped to printable characters. Arrays become mixed ints or 64-bit packed values, and text and
 * arrays are tallied into fixed-size bucket arrays or grouped into sorted maps. Each method mixes
 * seed into local working variables and carries them from one element to the next. No method
 * writes seed or keeps state between calls, so a result depends only on the arguments and the seed
 * at call time. Inputs are capped at 64 characters, 32 elements, or 16 by 16 for matrices, and
 * null inputs behave like empty ones.
 */
package app.hash144;

import app.hash120.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds two fields set in the constructor; every method below reads seed, and none of them assigns
 * it.
 */
public final class HashMixer7 {
    public final long baseValue;
    /**
     * Public and not final, so a caller may change it; any later call then gives different results
     * for the same arguments.
     */
    public int seed;

    /**
     * Fixed starting values mean two freshly built instances return identical results for
     * identical arguments.
     */
    public HashMixer7() {
        this.baseValue = 460749104L;
        seed = 259417;
    }

    /**
     * Reads the first 64 characters from last to first, so every returned piece holds characters
     * in reversed order, and joining the pieces gives that prefix reversed. For example, "abc" is
     * read as c, b, a, and the pieces together spell "cba". A piece closes after the current
     * character when a bit of the rolling state is clear. Null or empty text gives an empty array.
     */
    public String[] splitOnFlag(final String text) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x1b767c86;
        int b = 460749958;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backwards, so i = 0 reads the last character of the capped
            // prefix.
            char ch = safe.charAt(limit - 1 - i);
            int shift = b & 31;
            int c = a + ((b >>> shift) - ((a | a) ^ a & 0x35e));
            for (int j = 0; j < 2; j++) {
                // Runs twice; the shift amount is b & 31, which keeps it inside the 0 to 31 range
                // that int shifts use.
                c -= (c >>> (ch & 31)) - (state - b);
                state += state >> shift;
            }
            // Parsed as (state - c) & 3, because subtraction binds tighter than &, which gives a
            // case number from 0 to 3.
            switch (state - c & 3) {
                case 0:
                    state += (seed ^ b) + (b ^ state);
                    break;
                case 1:
                    b -= (seed | b) ^ b & 0x9e ^ ((state | c) ^ state & 0x277);
                    break;
                case 2:
                    c ^= c - seed ^ b * b;
                    break;
                case 3:
                    state -= c - c;
                    break;
                default:
                    c = b + b;
                    break;
            }
            a = Integer.bitCount(c) ^ b;
            // Shift binds tighter than ^, so this is (b ^ (b << (seed & 31))) minus the
            // character-derived term.
            b = (b ^ b << (seed & 31)) - (Integer.highestOneBit(ch) ^ state);
            buffer.append(ch);
            // Parsed as ((rotateLeft(b, 23) + a) ^ state) & 4, so a cut happens when bit 2 of that
            // value is zero.
            if (((Integer.rotateLeft(b, 23) + a ^ state) & 4) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut; without it they would be lost, and if no
        // cut fires the whole reversed prefix becomes one piece.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps one int to another through seed-dependent rounds and a four-way branch; the same value
     * and seed always give the same result.
     */
    public int mixSelf(final int value) {
        int n = seed ^ value;
        int a = 0x1b767a8d ^ Integer.reverse(n);
        int b = (a + a) * 659;
        for (int i = 0; i < 2; i++) {
            // The comparison uses wrapped int multiplication, so its outcome can flip between the
            // two passes once the first branch changes a.
            if (seed * a <= a) {
                a += (a + a) * 809 ^ b * a;
            } else {
                b = Integer.reverse(b) ^ n ^ (Integer.reverseBytes(a) ^ a);
            }
        }
        int d = a - ((value + a) * 387 ^ (n + value) * 497);
        // (n - n) is zero and zero ^ n is n, so e starts equal to n.
        int e = n - n ^ n;
        // Selects one of four adjustments using the low two bits of d ^ b.
        switch ((d ^ b) & 3) {
            case 0:
                d = (e >>> (seed & 31)) - b * e;
                break;
            case 1:
                e += Integer.rotateRight(d, seed & 31);
                break;
            case 2:
                b ^= Integer.rotateRight(b, d & 31);
                break;
            case 3:
                e ^= Integer.rotateRight(b, e & 31);
                break;
            default:
                d ^= b * d;
                break;
        }
        // Evaluated as (e + (rotateLeft(b, e & 31) + (seed + b) * 555)) ^ (rotateLeft(b, 20) - d),
        // because + and - bind tighter than ^.
        return e + (Integer.rotateLeft(b, e & 31) + (seed + b) * 555)
                ^ Integer.rotateLeft(b, 20) - d;
    }

    /**
     * Walks the first 64 characters in their original order, so joining the returned pieces
     * rebuilds that prefix exactly. A piece closes after the current character when bit 0 of the
     * rolling state is zero. Null text gives an empty list.
     */
    public List<String> splitChunks(final String text) {
        int state = seed;
        int x = 460749638;
        int y = Integer.reverseBytes(state) ^ 0x1b767b46;
        String data = text == null ? "" : text;
        int size = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = data.charAt(i);
            int step = x + ((Integer.highestOneBit(x) ^ state) + (state ^ c));
            // The product can wrap, so this compares wrapped values; each branch updates a
            // different variable (y or state).
            if (step * seed <= step) {
                y = state << (c & 31) ^ ((state | step) ^ state & 0x2a7 ^ step * seed);
            } else {
                state += (state ^ y) + step * step;
            }
            // t is the only value that carries the branch's effect on state forward, because the
            // next line overwrites state.
            int t = step - (state - (y * y - (step + c) * 981) ^ seed);
            state = Integer.highestOneBit(seed) ^ y;
            x = (t + state) * 805;
            // Parsed as (x - seed) & 3, giving a case number from 0 to 3.
            switch (x - seed & 3) {
                case 0:
                    y += y * c + ((seed | x) ^ x & 0x145);
                    break;
                case 1:
                    // x - (x - seed) equals seed even with wraparound, so this case sets x to
                    // seed.
                    x -= x - seed;
                    break;
                case 2:
                    y ^= x >>> (c & 31);
                    break;
                default:
                    x -= Integer.reverse(seed) ^ state ^ (state ^ c);
                    break;
            }
            sb.append(c);
            // Parsed as ((rotateLeft(x, 30) - y) ^ state) & 1; a cut happens after this character
            // when that bit is zero.
            if (((Integer.rotateLeft(x, 30) - y ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters that followed the last cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }


    /**
     * Produces one mixed int per input for up to 32 inputs. aggregate, turn and seedBits carry
     * over between elements, so out[i] depends on values[0] through values[i]. Null gives an empty
     * array.
     */
    public int[] mixIntArray(final int[] values) {
        int seedBits = seed;
        int aggregate = 460749611;
        int turn = Integer.reverseBytes(seedBits) ^ 0x1b767b2b;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int val = values[i];
            // (turn - turn) is zero. On the first element seedBits still equals seed, so (seed ^
            // seedBits) is zero and counter starts equal to turn.
            int counter = turn + ((seed ^ seedBits) - (turn - turn));
            for (int j = 0; j < 2; j++) {
                // Runs twice, and the rotation-based comparison picks between an XOR update and a
                // subtraction update of counter.
                if (Integer.rotateLeft(aggregate, counter & 31) >= aggregate) {
                    counter ^= (seedBits | val) ^ seedBits & 0x3a3 ^ (Integer.bitCount(seedBits) ^ seedBits);
                } else {
                    counter -= aggregate + counter + (Integer.reverseBytes(counter) ^ seedBits);
                }
            }
            turn = counter - (seedBits * seedBits - (counter + counter) * 707);
            int shift = seedBits & 31;
            // + binds tighter than ^, and (turn ^ turn) is zero, so the bracket is aggregate ^
            // (aggregate >>> shift); the current value then enters through (val + turn) * 705.
            aggregate = (aggregate ^ (aggregate >>> shift) + (turn ^ turn)) + (val + turn) * 705;
            int blend = Integer.reverseBytes(seed) ^ aggregate;
            // seedBits drifts away from seed after the first element, which makes each later
            // counter depend on all earlier elements.
            seedBits = Integer.rotateRight(seedBits, shift) + blend;
            // Parsed as (rotateLeft(aggregate, 30) + turn) ^ seedBits.
            out[i] = Integer.rotateLeft(aggregate, 30) + turn ^ seedBits;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into the same number of bytes keyed by key ^ seed; null data gives an
     * empty array. Each output byte is the low 8 bits of an int mix, and secret carries over
     * between bytes.
     */
    public byte[] mixBytes(final byte[] data, final int key) {
        int secret = key ^ seed;
        int pivot = 460749135;
        int state = Integer.reverse(secret) ^ 0x1b76794f;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[total];
        for (int i = 0; i < total; i++) {
            byte cur = data[i];
            secret = secret + pivot + (state ^ pivot);
            // state is reset from seed and pivot for every byte, so the earlier state reaches
            // later bytes only through secret on the line above.
            state = seed + pivot;
            int rounds = 4;
            // The do-while runs exactly four times, as rounds goes 4, 3, 2, 1 before the test sees
            // 0.
            do {
                // (pivot | pivot) ^ pivot & 0xe2 is pivot with the 0xe2 bits cleared, since &
                // binds tighter than ^. The ternary picks between a product and a bit-count form
                // of the decrement.
                secret -= ((pivot | pivot) ^ pivot & 0xe2) < secret ? pivot * secret : Integer.bitCount(secret) ^ pivot;
            } while (--rounds > 0);
            // Both brackets are x - x, so pivot becomes 0 at this point.
            pivot = state - state + (secret - secret);
            // cur is a signed byte, so bytes from 0x80 upward enter as negative ints.
            if ((cur + state) * 607 != pivot) {
                // state ^ (lowestOneBit(pivot) ^ state) leaves just lowestOneBit(pivot). With
                // pivot at 0 that is 0, and pivot then becomes -2 * secret.
                state ^= Integer.lowestOneBit(pivot) ^ state;
                pivot -= secret + secret;
            } else {
                // Parsed as rotateLeft(pivot, secret & 31) ^ (secret + secret). With pivot at 0
                // the rotation is 0, so secret doubles.
                secret = Integer.rotateLeft(pivot, secret & 31) ^ secret + secret;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(pivot, 17) ^ secret ^ state);
        }
        return result;
    }


    /**
     * Depends on left and right only through left ^ right, so swapping the two arguments returns
     * the same value.
     */
    public int mixWithSalt(final int left, final int right) {
        int base = left ^ right ^ seed;
        // pop is the number of set bits, from 0 to 32, so primary and aux take at most 33
        // different values.
        int pop = Integer.bitCount(base);
        int primary = pop ^ 0x1b767b5f;
        Integer.rotateLeft(primary, primary & 31);
        for (int i = 0; i < 4; i++) {
            base ^= Integer.reverseBytes(seed);
        }
        int scratch = base - 460749663 * primary;
        // Same expression as primary, so aux equals primary.
        int aux = pop ^ 0x1b767b5f;
        // Parsed as scratch ^ (rotateLeft(aux, 25) + ((primary + scratch) * 103 + (primary << (aux
        // & 31)))).
        return scratch ^ Integer.rotateLeft(aux, 25) + ((primary + scratch) * 103 + (primary << (aux & 31)));
    }

    /**
     * Emits exactly one character per input character for the first 64 characters, each with a
     * code point from 32 to 95. Null text gives an empty string.
     */
    public String mixString(final String text) {
        int val = seed;
        int code = 460749340;
        int mod = Integer.reverseBytes(val) ^ 0x1b767a1c;
        String chars = text == null ? "" : text;
        int limit = Math.min(chars.length(), 64);
        StringBuilder str = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = chars.charAt(idx);
            // Parsed as val + ((val << (val & 31)) ^ ((val | mod) ^ (val & 0x17b))).
            int r = val + (val << (val & 31) ^ ((val | mod) ^ val & 0x17b));
            // r - (r + r) is -r; for example 5 becomes -5.
            r = r - (r + r);
            // (r ^ r) is zero, so this adds code + code to mod.
            mod -= (r ^ r) - (code + code);
            code = mod - seed;
            // Three rounds each fold a rotation of r by code & 31 back into r.
            for (int k = 0; k < 3; k++) {
                r = r ^ (Integer.highestOneBit(seed) ^ code) + Integer.rotateLeft(r, code & 31)
                        ^ (seed ^ mod ^ mod - code);
            }
            // The input character enters the state only here, through c * mod, and so affects the
            // following characters through val.
            val = r ^ (Integer.bitCount(mod) ^ mod) - c * mod;
            // Masking with 63 gives 0 to 63, and adding 32 moves that into the range from space to
            // underscore.
            str.append((char) (((Integer.rotateLeft(code, 25) - mod ^ val) & 63) + 32));
        }
        return str.toString();
    }


    /**
     * Derives a mixed int from each of up to 32 inputs and then sorts those mixed values, not the
     * inputs, ascending or descending. Null gives an empty array.
     */
    public int[] insertionSort(final int[] arr, final boolean descending) {
        int p = seed;
        int r = 460749985;
        int s = Integer.reverseBytes(p) ^ 0x1b767ca1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int t = p ^ (Integer.reverseBytes(r) ^ s) + (Integer.reverse(seed) ^ p);
            // The loop body runs once, with j equal to 1.
            for (int j = 1; j > 0; j--) {
                if (((seed | s) ^ s & 0x211) >= r) {
                    r = Integer.rotateLeft(r, t & 31);
                } else {
                    // (j - 1) & 31 is 0 here, so the rotation returns t unchanged.
                    s = s * t ^ Integer.rotateRight(t, j - 1 & 31);
                }
            }
            s -= (t + r) * 57 ^ (s + v) * 917;
            r = (v + s) * 65;
            // r - r is zero, so p is 0 from the second element on.
            p = r - r;
            // Parsed as (rotateLeft(r, 15) - s) ^ p.
            res[i] = Integer.rotateLeft(r, 15) - s ^ p;
        }
        // Insertion sort: larger elements (or smaller when descending) shift one slot right until
        // tmp's place is found. Ascending on [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 gives [1,
        // 2, 3].
        for (int i = 1; i < limit; i++) {
            int tmp = res[i];
            int j = i - 1;
            // The strict comparisons stop at equal elements, so equal values are never moved past
            // each other.
            while (j >= 0 && (descending ? res[j] < tmp : res[j] > tmp)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = tmp;
        }
        return res;
    }

    /**
     * Spreads up to 64 steps, one per character position, over 8 buckets. Each step adds 1 to 4 to
     * one bucket, so the bucket sum lies between count and 4 * count. Null text gives all zeros.
     */
    public int[] bucketCountsEight(final String text) {
        int state = seed;
        int seedVal = 460749417;
        int init = Integer.reverseBytes(state) ^ 0x1b767a69;
        String word = text == null ? "" : text;
        int count = Math.min(word.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < count; i++) {
            word.charAt(count - 1 - i);
            int base = state + seedVal * init + ((seedVal | init) ^ seedVal & 0x144);
            int round = 2;
            // Runs twice. highestOneBit(round) equals round for 2 and for 1, as both are powers of
            // two.
            do {
                seedVal ^= init + seedVal - (init << (init & 31));
                int high = Integer.highestOneBit(round) ^ seedVal;
                init ^= high - (seedVal - seed);
            } while (--round > 0);
            int h = base + (((base | seed) ^ base & 0x174) + (init + base));
            state = h & 0x169 ^ (h | init) ^ h >> (seedVal & 31);
            // Clearing the sign bit keeps the remainder in 0 to 7; a negative remainder would
            // index outside the array.
            buckets[((Integer.rotateLeft(seedVal, 13) - init ^ state) & 0x7fffffff) % 8] += (init & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts entries by key. A key is the trimmed string plus a hex suffix from "0" to "1f" taken
     * from the rolling state, so equal strings can land under different keys. Null entries count
     * as "" with hash 0. LinkedHashMap keeps keys in first-seen order, and at most 32 entries are
     * read.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] values) {
        int state = seed;
        int probe = 460749812;
        int init = Integer.bitCount(state) ^ 0x1b767bf4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> mapping = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            int h = item == null ? 0 : item.hashCode();
            int shift = init & 31;
            // Parsed as (state >> shift) & 3, so the case number runs from 0 to 3.
            switch (state >> shift & 3) {
                case 0:
                    // state - state is zero, so this case clears init.
                    init = state - state;
                    break;
                case 1:
                    probe -= ((seed | probe) ^ probe & 0x2c1) + (state >>> shift);
                    break;
                case 2:
                    probe -= (seed + probe) * 821 - (Integer.bitCount(probe) ^ probe);
                    break;
                case 3:
                    state += state + state - ((state | init) ^ state & 0xf4);
                    break;
                default:
                    probe ^= init >>> (h & 31) ^ state << (probe & 31);
                    break;
            }
            int temp = state + (Integer.rotateRight(state, h & 31) ^ ((state | state) ^ state & 0x44))
                    - init * init - ((probe | init) ^ probe & 0xa3);
            // Folds temp with its byte-reversed copy, so high and low bytes mix before the suffix
            // is taken.
            state = temp ^ Integer.reverseBytes(temp);
            String raw = values[i];
            // The & 0x1f mask bounds the suffix to one or two lowercase hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(probe, 21) - init ^ state) & 0x1f);
            Integer v = mapping.get(key);
            // A new key starts at 1, and repeats add 1.
            mapping.put(key, (v == null ? 0 : v.intValue()) + 1);
        }
        return mapping;
    }


    /**
     * Splits the first 64 characters in order, closing a piece when the low three bits of a
     * rolling value are all zero. Joining the pieces rebuilds that prefix, and null text gives an
     * empty list.
     */
    public List<String> splitOnMark(final String text) {
        int acc = seed;
        int index = Integer.reverseBytes(acc) ^ 0x1b767aa9;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(i);
            // Parsed as index + ((acc | seed) ^ (acc & 0x118) ^ (index ^ (index & 0x13))), since &
            // binds tighter than ^.
            int track = index + ((acc | seed) ^ acc & 0x118 ^ ((index | index) ^ index & 0x13));
            acc += track >> (acc & 31);
            int next = track + 460749481 ^ (acc + seed) * 23;
            // The character enters only through next * c, and index carries it into the cut test
            // and the next step.
            index = next ^ next * c + seed * next;
            current.append(c);
            // The rotated constant is the same for every character, so the cut depends only on acc
            // ^ index.
            if (((Integer.rotateLeft(460749481, 24) ^ acc ^ index) & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }


    /**
     * Maps one int to another. The case choice depends only on seed, so for a fixed seed every
     * data value goes through the same branch.
     */
    public int mixSingle(final int data) {
        int base = seed ^ data;
        int state = 460749495;
        int unique = Integer.reverseBytes(base) ^ 0x1b767ab7;
        int temp = base ^ ((460749495 + base) * 955 ^ 0x36ecf56e);
        // Parsed as (460749495 >>> (seed & 31)) & 3.
        switch (460749495 >>> (seed & 31) & 3) {
            case 0:
                state = 0x1b767ab7 ^ 460749495 << (data & 31);
                break;
            case 1:
                unique -= unique - 460749495 ^ (unique + unique) * 511;
                break;
            case 2:
                // Rotating by data & 31 makes the rotation amount depend on the input's low five
                // bits.
                state = 460749495 - (Integer.rotateLeft(temp, data & 31) - ((temp | 0x1b767ab7) ^ temp & 0x357));
                break;
            case 3:
                state = temp - unique;
                break;
            default:
                temp ^= 0x66e0b92 ^ 460749495 + temp;
                break;
        }
        int tick = (unique + state) * 39;
        int result = state + (Integer.bitCount(state) ^ state ^ tick);
        // Evaluated as (result * result + rotateRight(temp, seed & 31)) ^ (temp ^
        // rotateLeft(result, 31)).
        return result * result + Integer.rotateRight(temp, seed & 31) ^ (temp ^ Integer.rotateLeft(result, 31));
    }


    /**
     * Computes the greatest common divisor of |left| + (second & 0xff) + 1 and |right| + (third &
     * 0xff) + 1, then XORs it with a seed-mixed int. Both operands are at least 1, so the Euclid
     * loop always ends with a positive divisor.
     */
    public long gcdLongPair(final int left, final int right) {
        int hash = left ^ right ^ seed;
        Integer.reverseBytes(hash);
        int state = seed;
        int basis = 460749230 * state;
        int first = basis + state - Integer.rotateRight(hash, state & 31);
        int second = ((basis | first) ^ basis & 0x17b) + Integer.rotateRight(basis, basis & 31);
        // The loop body runs once, with round equal to 1 and shift equal to 0.
        for (int round = 1; round > 0; round--) {
            int shift = round - 1;
            // first >>> 0 is first, so this tests first != second.
            if (first >>> (shift & 31) != second) {
                basis = basis * first ^ (first + second) * 525;
            } else {
                second ^= (Integer.reverse(basis) ^ second) - ((seed | basis) ^ basis & 0x3e1);
            }
        }
        int third = Integer.lowestOneBit(first) ^ second ^ first;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs((long)
        // -2147483648) is 2147483648, where the int form would stay negative.
        long gcd1 = Math.abs((long) left) + (second & 0xff) + 1L;
        long gcd2 = Math.abs((long) right) + (third & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // Trace for 12 and 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), and the
            // next pass returns tmp = 6.
            long tmp = gcd1;
            gcd1 = gcd2;
            if (gcd1 == 0L) {
                // The int mix is widened with sign extension before the XOR, so a negative mix
                // flips all 32 high bits of the result.
                return tmp ^ (second ^ Integer.rotateLeft(third, 3) - basis);
            }
            gcd2 = tmp % gcd1;
        }
    }

    /**
     * Reads the first 64 characters from last to first, so every returned piece is reversed and
     * joining them gives the reversed prefix. A piece closes when bit 1 of the rolling value is
     * zero. Null text gives an empty array.
     */
    public String[] splitTokens(final String text) {
        int stage = seed;
        int anchor = 460749423;
        int alt = Integer.reverse(stage) ^ 0x1b767a6f;
        String base = text == null ? "" : text;
        int cap = Math.min(base.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = base.charAt(cap - 1 - i);
            // Four passes. In pass 0 the product alt * pass is 0, so the first branch runs
            // whenever anchor is not negative.
            for (int pass = 0; pass < 4; pass++) {
                if (alt * pass <= anchor) {
                    stage += (anchor ^ ch) + (alt << (stage & 31));
                } else {
                    alt += (Integer.lowestOneBit(pass) ^ stage) + (Integer.reverseBytes(anchor) ^ anchor);
                }
            }
            alt ^= Integer.lowestOneBit(ch) ^ stage;
            int mixWord = anchor - (stage - seed);
            // Simplifies to -2 * mixWord - stage, since mixWord - (stage + 3 * mixWord) drops the
            // rest.
            int next = mixWord - (stage + mixWord + (mixWord + mixWord));
            // Parsed as next ^ (lowestOneBit(stage) ^ alt ^ (alt - next)).
            anchor = next ^ (Integer.lowestOneBit(stage) ^ alt ^ alt - next);
            line.append(ch);
            // Parsed as ((rotateLeft(anchor, 9) - alt) ^ stage) & 2.
            if (((Integer.rotateLeft(anchor, 9) - alt ^ stage) & 2) == 0) {
                parts.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) {
            parts.add(line.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, size)) longs, so zero or negative sizes give an empty list. Each long
     * packs one mixed int in its high half and r in its low half.
     */
    public List<Long> longSequence(final int size) {
        int p = seed ^ size;
        int r = 460749505;
        int s = Integer.bitCount(p) ^ 0x1b767ac1;
        List<Long> result = new ArrayList<>();
        int max = Math.min(64, Math.max(0, size));
        for (int i = 0; i < max; i++) {
            int t = p - p * seed;
            int u = r ^ (r << (t & 31)) + (seed ^ t);
            // u - (u - s) equals s even with wraparound, so r becomes s.
            r = u - (u - s);
            // The rotation amount is (max - 1 - i) & 31, counting down as i rises.
            int v = t + (Integer.rotateLeft(s, max - 1 - i & 31) ^ ((s | t) ^ s & 0xfb));
            // Because v ^ (v & 0x37d) is v with those bits cleared, v minus it leaves v & 0x37d,
            // so p ends up between 0 and 0x37d.
            p = v - ((v | v) ^ v & 0x37d);
            // The & 0xffffffffL mask keeps a negative r from sign-extending into the high half; <<
            // binds tighter than ^.
            result.add(Long.valueOf((long) (Integer.rotateLeft(r, 5) - s ^ p) << 32 ^ r & 0xffffffffL));
        }
        return result;
    }

    /**
     * Produces up to 32 longs. acc is a running XOR, so out[i] is the XOR of the packed values for
     * elements 0 through i. Null gives an empty array.
     */
    public long[] hashIntsLong(final int[] numbers) {
        int p = seed;
        int r = Integer.bitCount(p) ^ 0x1b767c62;
        int s = 460749922;
        int total = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[total];
        long acc = 0L;
        for (int i = 0; i < total; i++) {
            int val = numbers[i];
            // Parsed as (s & 0x105) ^ s ^ rotateRight(s, val & 31); the input picks the rotation.
            int temp = s & 0x105 ^ (s | s) ^ Integer.rotateRight(s, val & 31);
            p += Integer.highestOneBit(p) ^ r;
            // Parsed as (temp * r) & 3, giving 0 to 3.
            switch (temp * r & 3) {
                case 0:
                    r -= temp ^ p;
                    break;
                case 1:
                    temp += seed ^ temp;
                    break;
                case 2:
                    p += temp << (seed & 31);
                    break;
                default:
                    p -= (val + temp) * 969 ^ temp << (temp & 31);
                    break;
            }
            r = r + (((temp | temp) ^ temp & 0x2d6) - (p + r)) + (seed ^ temp);
            // (r - r) is zero, so this is temp + (p << (temp & 31)).
            s = temp + (r - r ^ p << (temp & 31));
            // Packs a mixed int into the high 32 bits and s into the low 32 bits, then XORs that
            // into acc.
            acc ^= (long) (Integer.rotateLeft(s, 10) + r ^ p) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one long. Each long is first reduced
     * to an int by XORing its two halves, and the result packs c in the low 32 bits. Null or empty
     * input returns the packing of the starting values.
     */
    public long hashLongs(final long[] longs) {
        int a = seed;
        int c = 460749725;
        int b = Integer.bitCount(a) ^ 0x1b767b9d;
        int total = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < total; i++) {
            long lv = longs[total - 1 - i];
            // XORs the high 32 bits onto the low 32 bits before the int cast, so both halves
            // affect folded.
            int folded = (int) (lv ^ lv >>> 32);
            Integer.rotateLeft(a, b & 31);
            // a keeps its starting value seed in this loop, so d is the same on every pass.
            int d = a >>> (a & 31);
            // folded enters only here, through c, and c carries it to the next element and the
            // result.
            c = a - d + (a - seed + (c + folded) + d) * 983;
            if (((d | a) ^ d & 0x354) != 1) {
                b = (d >>> (folded & 31)) + (seed + a) * 693;
            } else {
                b = a - a - Integer.rotateRight(a, seed & 31);
            }
        }
        // The low half is c masked to 32 bits; the high half is (rotateLeft(c, 9) + b) ^ a.
        return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0" to
     * "1f" taken from the rolling state. Null entries count as "" with hash 0. LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countStrings(final String[] strings) {
        int a = seed;
        int b = 460750022;
        int c = Integer.reverseBytes(a) ^ 0x1b767cc6;
        int total = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = strings[i];
            int h = item == null ? 0 : item.hashCode();
            int[] noise = new int[4];
            // Parsed as b ^ ((c - b) + (b - h)), and the sum reduces to c - h, so mix is b ^ (c -
            // h).
            int mix = b ^ c - b + (b - h);
            int sum = c + ((mix + h) * 33 + (c << (h & 31)));
            // Parsed as sum ^ (a - sum).
            int blend = sum ^ a - sum;
            noise[1] = noise[0] = mix * mix;
            noise[2] = a + mix;
            noise[3] = h ^ blend;
            for (int idx = 0; idx < 4; idx++) {
                mix ^= noise[idx] * blend ^ Integer.rotateLeft(a, mix & 31);
            }
            // b and c are rebuilt from blend, which carries this string's hash into the next
            // string's mix and suffix.
            b = a + a ^ (blend + blend) * 885;
            c = blend - (a * blend ^ b >> (seed & 31));
            String base = strings[i];
            // The & 0x1f mask bounds the suffix to one or two lowercase hex digits.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying a and b from element to element; null gives an
     * empty array.
     */
    public int[] transformInts(final int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1b767a5d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] acc = new int[limit];
        for (int i = 0; i < limit; i++) {
            int add = values[i];
            // Parsed as b ^ (a - add - ((0x1b767a5d | seed) ^ 0x254)) ^ rotateLeft(a, seed & 31),
            // since - binds tighter than ^.
            int mult = b ^ a - add - ((0x1b767a5d | seed) ^ 0x254) ^ Integer.rotateLeft(a, seed & 31);
            // The input's low five bits set both the rotation of a and the shift of the constant
            // below.
            int shift = add & 31;
            a ^= ((mult | add) ^ mult & 0x2a4) + Integer.rotateRight(a, shift);
            b = mult - (460749405 >>> shift ^ mult * mult);
            for (int j = 0; j < 2; j++) {
                // (b | b) ^ (b & 0x32) is b with the 0x32 bits cleared, and XORing that into b
                // leaves b & 0x32. For b = 0xFF, 0xFF ^ 0xCD gives 0x32; the second pass then XORs
                // 0, so b ends between 0 and 0x32.
                b ^= (b | b) ^ b & 0x32;
            }
            // Parsed as (rotateLeft(460749405, 3) - b) ^ a.
            acc[i] = Integer.rotateLeft(460749405, 3) - b ^ a;
        }
        return acc;
    }

    /**
     * Spreads up to 64 steps, with characters read from last to first, over 4 buckets. Each step
     * adds 1 to 4, so the bucket sum is between count and 4 * count. Null gives all zeros.
     */
    public int[] bucketCountsFour(final String text) {
        int state = seed;
        int init = Integer.reverse(state) ^ 0x1b767c55;
        String word = text == null ? "" : text;
        int count = Math.min(word.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < count; i++) {
            char ch = word.charAt(count - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Two rounds, each adding highestOneBit(state) ^ init to init.
                init += Integer.highestOneBit(state) ^ init;
            }
            int diff = state - (init - 460749909 + Integer.rotateRight(460749909, 21));
            int c = diff - 460749909 * seed;
            int w;
            // Case 1 is the only branch that reads the character, through the rotation by ch & 31.
            switch ((init ^ c) & 3) {
                case 0:
                    w = c - Integer.rotateRight(460749909, init & 31);
                    break;
                case 1:
                    w = c ^ Integer.rotateLeft(c, c & 31) - Integer.rotateLeft(c, ch & 31);
                    break;
                default:
                    w = c - (c >> (c & 31) ^ 460749909 - seed);
                    break;
            }
            state = w >>> (init & 31);
            // The sign-bit mask keeps the remainder in 0 to 3.
            buckets[((Integer.rotateLeft(460749909, 14) + init ^ state) & 0x7fffffff) % 4] += (init & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies entries in the input map's iteration order into a LinkedHashMap. Each new key is
     * prefix + String.valueOf(key) + a full 32-bit hex suffix, and each value becomes
     * String.valueOf(value), so null keys and values turn into "null". A null map gives an empty
     * map and a null prefix acts as "". If two entries build the same key, the later put replaces
     * the earlier value.
     */
    public Map<String, String> rekeyMap(final Map<String, String> input, final String prefix) {
        int a = seed;
        int b = 460749624;
        int d = Integer.reverse(a) ^ 0x1b767b38;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The low two bits of the byte-reversed hash XOR d select a case from 0 to 3.
            switch ((Integer.reverseBytes(hash) ^ d) & 3) {
                case 0:
                    a ^= (seed + d) * 115;
                    break;
                case 1:
                    d -= (d >> (a & 31)) - a * hash;
                    break;
                case 2:
                    d ^= ((a | a) ^ a & 0x124) - Integer.rotateRight(a, hash & 31);
                    break;
                case 3:
                    d += b + d + (seed + a) * 631;
                    break;
                default:
                    b -= a + a;
                    break;
            }
            // Parsed as (hash ^ a) + (d ^ highestOneBit(d)); d ^ highestOneBit(d) is d with its
            // top set bit cleared.
            int c = (hash ^ a) + (d ^ Integer.highestOneBit(d));
            d = (Integer.highestOneBit(a) ^ a) + c;
            b = (b ^ d) + Integer.rotateLeft(d, d & 31);
            // Integer.toHexString prints the int as unsigned, so the suffix has 1 to 8 lowercase
            // hex digits.
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 29) ^ a ^ d), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Computes the greatest common divisor of |m| + (diff & 0xff) + 1 and |n| + (sum & 0xff) + 1,
     * then XORs it with a mixed int. Both operands are at least 1, so Euclid ends with a positive
     * divisor.
     */
    public long gcdLongMix(final int m, final int n) {
        int val = m ^ n ^ seed;
        int pop = Integer.bitCount(val);
        int c = 460749879;
        int b = pop ^ 0x1b767c37;
        // Parsed as (b ^ (b & 0x19a)) & 3 once b | b is folded to b.
        switch (((b | b) ^ b & 0x19a) & 3) {
            case 0:
                c = 460749879 - (Integer.lowestOneBit(val) ^ b);
                break;
            case 1:
                val ^= val >>> (m & 31);
                break;
            case 2:
                c = (b + b) * 65;
                break;
            default:
                c = (b + val) * 727;
                break;
        }
        for (int round = 4; round > 0; round--) {
            int step = round - 1;
            // b - (b + val) is -val, so after every round b equals -val.
            b -= b + val;
            // Parsed as (c - step) ^ (c | step) ^ (c & 0x12a), with step going 3, 2, 1, 0.
            c = c - step ^ ((c | step) ^ c & 0x12a);
        }
        int d = b + val * c;
        int e = Integer.rotateLeft(d, d & 31);
        // (c ^ c) is zero, so a is d + (highestOneBit(e) ^ d).
        int a = d - ((c ^ c) - (Integer.highestOneBit(e) ^ d));
        int sum = e + a;
        // Parsed as e ^ (e - a).
        int diff = e ^ e - a;
        // Math.abs on the widened long keeps Integer.MIN_VALUE positive.
        long gcd1 = Math.abs((long) m) + (diff & 0xff) + 1L;
        long gcd2 = Math.abs((long) n) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long t = gcd1;
            gcd1 = gcd2;
            if (gcd1 == 0L) {
                // The int mix is sign-extended to long before the XOR with the divisor.
                return t ^ (diff ^ Integer.rotateLeft(sum, 1) + a);
            }
            gcd2 = t % gcd1;
        }
    }

    /**
     * Mixes the input first through a freshly created HashMixer from another package, then mixes
     * that helper value with seed. The result therefore depends on that class's mixSingle as well
     * as on seed.
     */
    public int mixWithHelper(final int input) {
        HashMixer h = new HashMixer();
        int helper = h.mixSingle(input);
        int n = seed ^ helper;
        int b = 460750095;
        int t = Integer.reverse(n) ^ 0x1b767d0f;
        int base = n + ((t ^ n) - (n + n));
        int c = t | 0x1b767d0f;
        // Parsed as ((t & 0x246) ^ c) & 3, selecting a case from 0 to 3.
        switch ((t & 0x246 ^ c) & 3) {
            case 0:
                base ^= Integer.highestOneBit(helper) ^ 0x1b767d0f;
                break;
            case 1:
                b = 460750095 + ((t << (base & 31)) + (t ^ helper));
                break;
            case 2:
                b = c ^ 0xe;
                break;
            default:
                base = base + seed + Integer.rotateRight(460750095, helper & 31);
                break;
        }
        for (int round = 1; round > 0; round--) {
            // Runs once. When t - base < 12 the increment is (b - b) + (base - b), so b becomes
            // base.
            b += t - base >= 12 ? (base ^ b) - (t ^ helper) : b - b + (base - b);
        }
        int d = t - ((base | b) ^ base & 0x25a ^ b * base);
        // Parsed as highestOneBit(base) ^ b ^ (rotateLeft(b, 31) - ((d + d) * 15 ^ d)).
        return Integer.highestOneBit(base) ^ b ^ Integer.rotateLeft(b, 31) - ((d + d) * 15 ^ d);
    }

    /**
     * Mixes two ints with seed. x also enters on its own, outside x ^ y, so swapping the arguments
     * generally changes the result.
     */
    public int mixIntPair(final int x, final int y) {
        int base = y ^ x ^ seed;
        int val = Integer.reverseBytes(base) ^ 0x1b767a94;
        int d = val - ((base | val) ^ base & 0x6b ^ seed * 460749460);
        int rot = 0x1b767a94 ^ Integer.rotateLeft(460749460, base & 31);
        int acc = d + ((seed | rot) ^ rot & 0x6a ^ Integer.rotateRight(base, d & 31));
        for (int j = 0; j < 2; j++) {
            // Runs twice, rotating acc by rot & 31 and adding base ^ rot.
            acc ^= Integer.rotateLeft(acc, rot & 31) + (base ^ rot);
        }
        // The large sum is rotated left by 29 before the final XOR with base and acc.
        return Integer.rotateLeft((rot + (rot + x + ((seed | rot) ^ rot & 0x228)) ^ Integer.reverseBytes(base)) + acc - (x + base),
                29) ^ base ^ acc;
    }

    /**
     * Emits one character per input character for the first 64 characters, working from last to
     * first. Each code point is from 32 to 95, and null input gives an empty string.
     */
    public String scrambleString(final String input) {
        int mask = Integer.reverseBytes(seed) ^ 0x1b767bb0;
        String base = input == null ? "" : input;
        int size = Math.min(base.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = base.charAt(size - 1 - i);
            // The character enters only through the arithmetic shift mask >> (c & 31).
            int step = (mask * 460749744 + (Integer.lowestOneBit(mask) ^ mask) ^ 0x1b767bb0) + (mask >> (c & 31));
            for (int j = 0; j < 3; j++) {
                // Three rounds, each XORing step with mask * step and subtracting seed plus the
                // constant.
                step = (step ^ mask * step) - (seed + 460749744);
            }
            // mask carries this character's effect into the next character.
            mask = Integer.rotateRight(step, mask & 31) - (step - mask);
            out.append((char) (((Integer.rotateLeft(460749744, 4) - mask ^ step) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long, skipping null rows. Columns are
     * read right to left, and each row's own length caps its columns, so ragged rows are handled.
     */
    public long hashMatrix(final int[][] matrix) {
        int p = seed;
        int s = 460749694;
        int r = Integer.bitCount(p) ^ 0x1b767b7e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int ci = 0; ci < cols; ci++) {
                // cols - 1 - ci walks from the last capped column back to column 0.
                int val = matrix[ri][cols - 1 - ci];
                int temp = r ^ (Integer.rotateRight(s, p & 31) ^ ((r | r) ^ r & 0x2ff));
                p = p ^ Integer.highestOneBit(s) ^ val * s;
                r = temp + (p >>> (seed & 31));
                for (int t = 0; t < 3; t++) {
                    // Three rounds, each choosing between two updates of r from a wrapped
                    // comparison of r + r with p.
                    if (r + r < p) {
                        r -= (s + r) * 783;
                    } else {
                        r += r - p;
                    }
                }
                s += seed * r;
                int u = 4;
                // Four rounds. The ternary compares (s + p) * 631 with s to pick how p is updated.
                do {
                    p ^= (s + p) * 631 != s ? seed * p + (p >>> (r & 31))
                            : (Integer.bitCount(r) ^ p) - Integer.rotateRight(p, s & 31);
                } while (--u > 0);
            }
        }
        // Packs (rotateLeft(s, 10) + r) ^ p into the high 32 bits and s into the low 32 bits.
        return (long) (Integer.rotateLeft(s, 10) + r ^ p) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order and closes a piece when bits 1 and 2 of a rolling
     * value are both zero. Joining the pieces rebuilds the prefix, and null text gives an empty
     * list.
     */
    public List<String> splitWords(final String text) {
        int hidden = seed;
        int trim = 460750019;
        int digit = Integer.reverseBytes(hidden) ^ 0x1b767cc3;
        String content = text == null ? "" : text;
        int limit = Math.min(content.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = content.charAt(idx);
            int shift = ch & 31;
            trim += trim >>> shift;
            // Runs twice; each pass adds digit * digit ^ (hidden ^ (hidden & 0x28f)) to hidden.
            for (int i = 0; i < 2; i++) {
                hidden += digit * digit ^ ((hidden | hidden) ^ hidden & 0x28f);
                trim = digit + digit;
            }
            // Parsed as (digit << (trim & 31)) & 3.
            switch (digit << (trim & 31) & 3) {
                case 0:
                    trim -= hidden * ch ^ seed * trim;
                    break;
                case 1:
                    digit -= digit ^ hidden;
                    break;
                case 2:
                    hidden += hidden >> shift;
                    break;
                default:
                    trim += (digit | hidden) ^ digit & 0x245;
                    break;
            }
            digit -= (Integer.reverse(seed) ^ digit) - (hidden + digit);
            // The character enters through trim * ch, and tweak feeds it into hidden for the cut
            // test.
            int tweak = hidden + (digit + trim + trim * ch) ^ (seed ^ digit);
            hidden = tweak + (tweak * tweak - (digit - tweak));
            buf.append(ch);
            // The & 6 mask tests bits 1 and 2 together.
            if (((Integer.rotateLeft(trim, 3) ^ hidden ^ digit) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, using a while loop with the index advanced at its
     * end. A piece closes when bits 0 and 2 of a rolling value are both zero, and null text gives
     * an empty list.
     */
    public List<String> splitByRule(final String text) {
        int acc = seed;
        int temp = 460749825;
        int base = Integer.bitCount(acc) ^ 0x1b767c01;
        String str = text == null ? "" : text;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < count) {
            char ch = str.charAt(i);
            temp ^= base >> (acc & 31);
            int other = acc ^ (acc ^ temp) + (temp - base);
            // The char is widened to int, so this compares the wrapped product against a value
            // from 0 to 65535.
            if (seed * base <= ch) {
                base += other * other;
                other += temp * ch;
            } else {
                temp = base ^ other;
            }
            base ^= Integer.rotateLeft(other, other & 31) - (temp + base);
            for (int j = 0; j < 4; j++) {
                // Four rounds; the equality rarely holds, so most rounds rebuild base from temp
                // and other.
                if ((other + base) * 211 == other) {
                    other ^= (Integer.reverseBytes(ch) ^ temp) + ((seed | base) ^ base & 0xbd);
                } else {
                    base = temp + temp ^ (seed + other) * 773;
                }
            }
            // temp - other + (other + temp) is 2 * temp, so acc becomes other - 2 * temp.
            acc = other - (temp - other + (other + temp));
            buf.append(ch);
            // The & 5 mask tests bits 0 and 2 together.
            if (((Integer.rotateLeft(temp, 27) - base ^ acc) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |key| + 1, which is
     * at least 1. Signs are preserved, zero stays zero, and NaN and infinities pass through as NaN
     * and infinities. Null gives an empty array.
     */
    public double[] normalizeDoubles(final double[] values) {
        int seedBits = seed;
        int seedHash = 460750053;
        int key = Integer.reverseBytes(seedBits) ^ 0x1b767ce5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern as the value's contribution to the
            // mix.
            int lo = (int) Double.doubleToLongBits(values[i]);
            key = Integer.rotateRight(seedBits, seedHash & 31) + (seedHash >> (key & 31));
            int mixed = seedBits - (Integer.reverse(lo) ^ key ^ (seed + key) * 345);
            // Runs once, with bound equal to 0.
            for (int round = 1; round > 0; round--) {
                int bound = round - 1;
                if (key - seed <= bound) {
                    key -= (seed + seedHash) * 779 + (key + lo) * 315;
                } else {
                    seedHash -= Integer.rotateRight(mixed, mixed & 31) ^ (Integer.reverse(seed) ^ mixed);
                }
            }
            seedBits = mixed ^ mixed * mixed;
            // Converting key to double before Math.abs avoids the int case, where
            // abs(Integer.MIN_VALUE) stays negative, so the divisor is always positive.
            out[i] = values[i] * (((Integer.rotateLeft(seedHash, 4) ^ seedBits ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 longs. flow is a running XOR, so out[i] combines the packed values of
     * elements 0 through i. Null gives an empty array.
     */
    public long[] hashIntsToLongs(final int[] ints) {
        int a = seed;
        int c = 460749552;
        int b = Integer.reverse(a) ^ 0x1b767af0;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[count];
        long flow = 0L;
        for (int i = 0; i < count; i++) {
            int val = ints[i];
            int rounds = 4;
            int t;
            // The do-while runs four times and updates b and a in turn; t keeps the value from the
            // last round.
            do {
                b -= (a + c) * 297;
                t = b | c;
                a -= b + b ^ (b & 0x3a1 ^ t);
            } while (--rounds > 0);
            // a + (b - a) is b, so a becomes b.
            a += b - a;
            int u = b ^ (b & 0x26c ^ t);
            c -= u + u + (val ^ u);
            // (c ^ c) is zero, so b becomes u.
            b = u ^ (c ^ c);
            // Packs (rotateLeft(c, 19) ^ a ^ b) into the high half and c into the low half before
            // XORing into flow.
            flow ^= (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = flow;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which a value derived from the elements so far
     * equals target, or -1 if none does. It does not compare array[i] itself with target, and a
     * later match replaces an earlier one.
     */
    public int indexOfMatch(final int[] array, final int target) {
        int a = seed ^ target;
        int c = 460749737;
        int b = Integer.bitCount(a) ^ 0x1b767ba9;
        int total = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < total; i++) {
            int x = array[i];
            int step = (seed + a) * 189 + (Integer.highestOneBit(b) ^ c);
            // Four rounds with left going 3, 2, 1, 0; each either folds x into a or updates c.
            for (int round = 4; round > 0; round--) {
                int left = round - 1;
                if (a - c > c) {
                    a += c >>> (x & 31) ^ step * a;
                } else {
                    c ^= seed * a ^ (Integer.highestOneBit(left) ^ a);
                }
            }
            // Parsed as a ^ (rotateRight(step, seed & 31) - rotateRight(c, seed & 31)).
            int mixed = a ^ Integer.rotateRight(step, seed & 31) - Integer.rotateRight(c, seed & 31);
            a = mixed - (Integer.lowestOneBit(step) ^ c ^ mixed * step);
            b = (c >>> (x & 31)) + ((seed | step) ^ step & 0x16a) ^ step;
            // Parsed as ((rotateLeft(c, 14) + b) ^ a) == target.
            if ((Integer.rotateLeft(c, 14) + b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 inputs into lists under keys 0 to 15 chosen by the rolling state. TreeMap
     * keeps keys ascending and each list keeps input order. The stored value is item ^ r, not the
     * raw item, and only keys that receive an item appear.
     */
    public Map<Integer, List<Integer>> groupByModSixteen(final int[] values) {
        int t = seed;
        int s = 460750060;
        int r = Integer.bitCount(t) ^ 0x1b767cec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int q = Integer.bitCount(r) ^ s;
            int shift = r & 31;
            t ^= q + Integer.rotateLeft(s, shift);
            // lowestOneBit(t) ^ t clears t's lowest set bit, which differs from t exactly when t
            // is not zero, so the first branch runs for any nonzero t.
            if ((Integer.lowestOneBit(t) ^ t) != t) {
                r ^= (seed + s) * 665;
                s += t >> (s & 31) ^ s + s;
            } else {
                t -= Integer.rotateRight(s, shift) ^ r << (t & 31);
            }
            // Two rounds, with left equal to 1 and then 0.
            for (int round = 2; round > 0; round--) {
                int left = round - 1;
                if (r - t == left) {
                    r = (s | t) ^ s & 0x95;
                } else {
                    s -= ((s | t) ^ s & 0x389) + ((s | left) ^ s & 0xd8);
                }
            }
            r ^= (t | r) ^ t & 0x185;
            s -= r - seed;
            // The sign-bit mask keeps the remainder in 0 to 15.
            final int key = ((Integer.rotateLeft(s, 8) + r ^ t) & 0x7fffffff) % 16;
            List<Integer> lst = result.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                result.put(key, lst);
            }
            // XORs with the current r, so an item stored here changes with r.
            lst.add(item ^ r);
        }
        return result;
    }

    /**
     * Spreads up to 64 steps, one per character position, over 6 buckets. Each step adds 1 to 4,
     * so the bucket sum is between limit and 4 * limit. Null gives all zeros.
     */
    public int[] splitTokensHash(final String text) {
        int a = seed;
        int c = 460749508;
        int b = Integer.bitCount(a) ^ 0x1b767ac4;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            data.charAt(limit - 1 - i);
            int t = a + ((a + a) * 937 - (c + c));
            b ^= (b >> (c & 31)) + (b - seed);
            for (int j = 0; j < 2; j++) {
                // Runs twice: each pass shifts c right by the previous t's low five bits.
                t = c >>> (t & 31);
            }
            c = t ^ seed;
            a = t ^ Integer.reverseBytes(seed);
            // The sign-bit mask keeps the remainder in 0 to 5.
            buckets[((Integer.rotateLeft(c, 1) - b ^ a) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        return buckets;
    }


    /**
     * Uses the same scaling rule as normalizeDoubles: each of up to 32 values is multiplied by 1
     * to 128 and divided by |acc| + 1. Signs, zero, NaN and infinities behave the same way.
     */
    public double[] scaleDoubles(final double[] values) {
        int sd = seed;
        int pivot = 460750041;
        int acc = Integer.reverseBytes(sd) ^ 0x1b767cd9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The low 32 bits of the IEEE 754 bit pattern pick the case and enter pivot.
            int val = (int) Double.doubleToLongBits(values[i]);
            int x;
            switch (Integer.rotateLeft(pivot, val & 31) & 3) {
                case 0:
                    x = ((sd | pivot) ^ pivot & 0x1f7) + Integer.rotateLeft(pivot, sd & 31);
                    break;
                case 1:
                    // pivot ^ pivot is zero, so x equals sd.
                    x = sd - (pivot ^ pivot);
                    break;
                default:
                    x = acc << (acc & 31);
                    break;
            }
            int y = (x + acc) * 201;
            int z = acc - y;
            // sd carries this value's branch result into the next element's case choice.
            sd = x ^ (z ^ (acc ^ seed));
            pivot = y - (val * acc - Integer.rotateRight(sd, seed & 31));
            // The divisor uses acc, which this loop never reassigns, so every element is divided
            // by the same amount.
            out[i] = values[i] * (((Integer.rotateLeft(pivot, 12) + acc ^ sd) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 longs where total starts at 0 and subtracts one packed value per element,
     * so result[i] is the total after i + 1 subtractions. Long subtraction wraps on overflow, and
     * null gives an empty array.
     */
    public long[] cumulativeInts(final int[] array) {
        int val = seed;
        int k = 460749341;
        int ptr = Integer.reverse(val) ^ 0x1b767a1d;
        int count = array == null ? 0 : Math.min(array.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int item = array[i];
            int m = ptr + (Integer.rotateRight(k, val & 31) - (val - seed));
            // Three rounds. While k + seed is at least 5, k is XORed with a value built from m and
            // the item.
            for (int round = 0; round < 3; round++) {
                if (k + seed >= 5) {
                    k ^= (Integer.reverse(m) ^ m) - (val - item);
                } else {
                    m = ((k | k) ^ k & 0x37f) - ((seed | val) ^ val & 0x175);
                }
            }
            // m ^ (bitCount(m) ^ m) is bitCount(m), so ptr is from 0 to 32; for m = 7 it is 3.
            ptr = m ^ (Integer.bitCount(m) ^ m);
            int next = (val ^ (val + val) * 153 + (ptr + ptr)) - (ptr - k - Integer.rotateLeft(k, ptr & 31));
            // Parsed as next ^ (seed + next).
            val = next ^ seed + next;
            total -= (long) (Integer.rotateLeft(k, 1) - ptr ^ val) << 32 ^ k & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Groups up to 32 inputs into lists under keys 0 to 2 chosen by the rolling state. The stored
     * value is item ^ mix, and TreeMap keeps keys ascending.
     */
    public Map<Integer, List<Integer>> groupByModThree(final int[] values) {
        int acc = 460749558;
        int mix = Integer.reverseBytes(seed) ^ 0x1b767af6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int twice = acc + acc;
            // Parsed as mix += (mix - acc) ^ twice.
            mix += mix - acc ^ twice;
            int blend = acc ^ (twice * 701 ^ mix * seed);
            int weight = (seed + mix) * 285;
            int shift = weight & 31;
            // Compares a rotation of mix with mix to choose between the two ways of rebuilding
            // acc.
            if (Integer.rotateRight(mix, shift) < mix) {
                int folded = blend ^ ((seed | weight) ^ weight & 0x148);
                acc = folded - ((mix >>> shift) - (folded ^ weight));
            } else {
                acc = blend ^ weight - seed;
            }
            // The sign-bit mask keeps the remainder in 0 to 2.
            int key = ((Integer.rotateLeft(acc, 27) + mix ^ weight) & 0x7fffffff) % 3;
            List<Integer> lst = result.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                result.put(key, lst);
            }
            lst.add(item ^ mix);
        }
        return result;
    }

    /**
     * Depends on left and right only through left ^ right, so swapping the arguments returns the
     * same value.
     */
    public int mixPair(final int left, final int right) {
        int base = left ^ right ^ seed;
        int bits = (Integer.bitCount(base) ^ 0x1b767b1a | 0x1b767b1a) ^ 0x308;
        int acc = 0x1b767b1a ^ seed * base - (Integer.reverse(base) ^ base);
        int mixed = base - ((seed | acc) ^ acc & 0x1a5);
        for (int round = 0; round < 4; round++) {
            // Adding seed * acc multiplies acc by seed + 1, so after four rounds acc is its start
            // value times (seed + 1) to the fourth power, wrapping in 32 bits.
            acc += seed * acc;
            mixed ^= Integer.rotateLeft(acc, bits & 31);
        }
        // Parsed as mixed ^ rotateLeft(acc, 16) ^ (bits ^ (acc + bits) * 195).
        return mixed ^ Integer.rotateLeft(acc, 16) ^ (bits ^ (acc + bits) * 195);
    }

    /**
     * Produces up to 32 longs. flow is a running XOR, so out[i] combines the packed values of
     * elements 0 through i. Null gives an empty array.
     */
    public long[] accumulateLongs(final int[] values) {
        int state = seed;
        int acc = 460749793;
        int mix = Integer.reverseBytes(state) ^ 0x1b767be1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long flow = 0L;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int base = state + ((mix << (seed & 31)) + (mix + state));
            int sum = acc + base;
            int step = mix + (sum * 617 - acc * mix);
            int next;
            // The threshold splits on the wrapped sum, so negative sums take the second branch.
            if (sum > 28) {
                acc += acc * acc ^ step + seed;
                next = base ^ ((step | acc) ^ step & 0x2c8) - ((step | step) ^ step & 0x31d);
            } else {
                next = base - ((acc >> (base & 31)) - (step + base));
            }
            // next + step - (seed + next) reduces to step - seed, so state is next ^ (step -
            // seed).
            state = next ^ next + step - (seed + next);
            // The item enters the state only here, through item ^ acc.
            mix = step >> (step & 31) ^ (item ^ acc);
            // Packs (rotateLeft(acc, 2) - mix) ^ state into the high half and acc into the low
            // half.
            flow ^= (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = flow;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read in order, over 7 buckets. Each step adds 1 to 4, so the
     * bucket sum is between count and 4 * count. Null gives all zeros.
     */
    public int[] bucketCountsSeven(final String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1b767a4f;
        String word = text == null ? "" : text;
        int count = Math.min(word.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < count; i++) {
            char ch = word.charAt(i);
            int mixed;
            if ((460749391 + seed) * 117 >= state) {
                int rotated = state ^ Integer.rotateLeft(state, ch & 31);
                // rotated ^ (bitCount(rotated) ^ rotated) is bitCount(rotated), so mixed is from 0
                // to 32.
                mixed = rotated ^ (Integer.bitCount(rotated) ^ rotated);
            } else {
                mixed = state ^ (state + seed) * 483 + Integer.rotateLeft(acc, seed & 31);
            }
            for (int round = 2; round > 0; round--) {
                int left = round - 1;
                acc -= (mixed + mixed) * 233 - (460749391 + acc) * 85;
                // mixed ^ (lowestOneBit(left) ^ mixed) is lowestOneBit(left). That is 1 when left
                // is 1 and 0 when left is 0, so mixed leaves the loop as 0.
                mixed ^= Integer.lowestOneBit(left) ^ mixed;
            }
            int sum = acc + ((mixed | mixed) ^ mixed & 0x2b8);
            int next = sum + (460749391 - sum ^ 460749391 + mixed);
            // The character and the branch result carry forward through state into the next step.
            state = mixed - (mixed + ch) * 395;
            acc = next - (((next | next) ^ next & 0x1f7) - Integer.rotateLeft(state, ch & 31));
            // The sign-bit mask keeps the remainder in 0 to 6.
            buckets[((Integer.rotateLeft(460749391, 24) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 at which a value derived from the elements so far
     * equals target, or -1. It does not compare array[i] itself with target, and a later match
     * overrides an earlier one.
     */
    public int findMatchIndex(final int[] array, final int target) {
        int a = seed ^ target;
        int c = 460749185;
        int b = Integer.reverseBytes(a) ^ 0x1b767981;
        int total = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < total; i++) {
            int x = array[i];
            a -= (b + c) * 549;
            int step = (c + a) * 235;
            b = (seed + step) * 665;
            int folded = step - (Integer.reverseBytes(step) ^ b);
            c = folded - (seed + a ^ (Integer.highestOneBit(folded) ^ a));
            // Two rounds, each updating b from c and then rotating a by b & 31.
            for (int round = 0; round < 2; round++) {
                b -= c * c - (c ^ b);
                a -= Integer.rotateRight(a, b & 31);
            }
            // Parsed as ((rotateLeft(c, 21) - b) ^ a) == target.
            if ((Integer.rotateLeft(c, 21) - b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying a, b and c between elements; null gives an empty
     * array.
     */
    public int[] scrambleInts(final int[] values) {
        int a = seed;
        int b = 460749850;
        int c = Integer.reverse(a) ^ 0x1b767c1a;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int val = values[i];
            b += a ^ b;
            int zero = c - c;
            a ^= zero;
            // Parsed as (c * seed) & 3, selecting a case from 0 to 3.
            switch (c * seed & 3) {
                case 0:
                    c ^= (b + b) * 889;
                    break;
                case 1:
                    b = a >>> (b & 31) ^ a + val;
                    break;
                case 2:
                    a += Integer.rotateLeft(b, c & 31) - (Integer.highestOneBit(seed) ^ b);
                    break;
                case 3:
                    a -= zero ^ c >>> (seed & 31);
                    break;
                default:
                    a += (c + b) * 977 + (c - b);
                    break;
            }
            int d = (a + val) * 721 - (c - (c ^ b)) * seed;
            int rounds = 3;
            // Runs three times. Unless d * b equals a, each pass folds (d | val) ^ (d & 0x184)
            // into a.
            do {
                if (d * b != a) {
                    a += (d | val) ^ d & 0x184;
                } else {
                    b -= (b << (seed & 31)) - d * a;
                }
            } while (--rounds > 0);
            c = seed * b + (d + a) * 489 ^ d;
            // Parsed as rotateLeft(b, 30) ^ a ^ c.
            out[i] = Integer.rotateLeft(b, 30) ^ a ^ c;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long after reducing each to an int
     * by XORing its two halves. The result packs c in the low 32 bits.
     */
    public long foldLongs(final long[] longs) {
        int a = seed;
        int c = 460749426;
        int b = Integer.reverse(a) ^ 0x1b767a72;
        int total = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < total; i++) {
            long lv = longs[total - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            // c - (c + a) is -a.
            int d = c - (c + a);
            for (int j = 0; j < 4; j++) {
                // Four rounds; the comparison picks between setting a to d ^ folded and a
                // self-mixing update of a.
                if (((d | a) ^ d & 0x163) <= d) {
                    a = d ^ folded;
                } else {
                    a ^= a - j - a * b;
                }
            }
            // Parsed as d - (a ^ (a & 0x49)), which is d minus a with the 0x49 bits cleared.
            c = d - ((a | a) ^ a & 0x49);
            b ^= a * a;
            for (int j = 0; j < 2; j++) {
                b ^= a * c;
            }
        }
        // Packs rotateLeft(c, 9) ^ a ^ b into the high half and c into the low half.
        return (long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Derives a mixed int from each of up to 32 inputs, then selection-sorts those mixed values,
     * not the inputs, ascending or descending. Null gives an empty array.
     */
    public int[] selectionSort(final int[] values, final boolean descending) {
        int a = seed;
        int b = 460750057;
        int c = Integer.bitCount(a) ^ 0x1b767ce9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shift = b & 31;
            int t = c - (c >>> shift ^ Integer.rotateLeft(c, shift));
            int d = t - Integer.rotateRight(b, t & 31);
            int rounds = 3;
            // Runs three times, with rounds equal to 3, 2, then 1 inside the expression.
            do {
                d = ((b | rounds) ^ b & 0xfd) + ((b + seed) * 929 - d * a);
            } while (--rounds > 0);
            // d ^ d is zero, so zero is 0 and the terms built from it add nothing.
            int zero = d ^ d;
            if ((a + zero) * 483 <= 13) {
                b += a * zero + (Integer.reverseBytes(seed) ^ zero);
                a += (seed + a) * 969;
            } else {
                b += ((b | b) ^ b & 0x183) - (zero >> (seed & 31));
            }
            // Rotating 0 gives 0, so c is 0 and res[i] is rotateLeft(b, 26) ^ a.
            c = Integer.rotateLeft(zero, seed & 31);
            res[i] = Integer.rotateLeft(b, 26) ^ a ^ c;
        }
        // Selection sort: each pass finds the smallest (or largest) of the rest and swaps it into
        // slot i. Ascending on [3, 1, 2]: i = 0 gives [1, 3, 2], and i = 1 gives [1, 2, 3].
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparisons keep the earliest of equal candidates as best.
                if (descending ? res[j] > res[best] : res[j] < res[best]) {
                    best = j;
                }
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Copies entries in the input map's order into a LinkedHashMap, building each key as prefix +
     * String.valueOf(key) + a hex suffix from a rolling value. Null keys and values become "null".
     * A null map gives an empty map and a null prefix acts as "". A later entry that builds the
     * same key replaces the earlier value.
     */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1b767a20;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] steps = new int[2];
            String key = String.valueOf(e.getKey());
            // b is 0 from the second entry on, so later h values reduce to key.hashCode() * 805.
            int h = (b + key.hashCode()) * 805;
            a += (h + a) * 223;
            steps[0] = Integer.rotateRight(a, a & 31);
            steps[1] = 460749312;
            // Subtracts steps[0] and then steps[1] from a, adding 921498688 back each time.
            for (int j = 0; j < 2; j++) {
                a = a - steps[j] + 921498688;
            }
            // h ^ h is zero, so b is reset to 0 for the next entry.
            b = h ^ h;
            // The suffix has 1 to 8 lowercase hex digits, because Integer.toHexString prints the
            // int unsigned.
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(460749344, 13) + b ^ a),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another using seed; the same value and seed always give the same result.
     */
    public int mixValue(final int value) {
        int base = value ^ seed;
        int b = 460749770;
        int c = Integer.reverse(base) ^ 0x1b767bca;
        int d = base - ((0x1b767bca | seed) ^ 0x108);
        if (c + c == 15) {
            d ^= d ^ d;
        } else {
            // Parsed as 0x1b767bca ^ (460749770 >>> (d & 31)).
            b = 0x1b767bca ^ 460749770 >>> (d & 31);
        }
        int e = d + (Integer.rotateRight(c, seed & 31) ^ Integer.rotateRight(d, seed & 31));
        // Parsed as e ^ rotateLeft(b ^ (((c + e) * 689) ^ (c - seed)), 29) ^ c.
        return e ^ Integer.rotateLeft(b ^ ((c + e) * 689 ^ c - seed), 29) ^ c;
    }

    /**
     * Turns up to 32 bytes into the same number of bytes keyed by key ^ seed; null data gives an
     * empty array. Each output byte is the low 8 bits of an int mix, and pivot, state and secret
     * carry between bytes.
     */
    public byte[] scrambleBytes(final byte[] data, final int key) {
        int secret = key ^ seed;
        int pivot = 460749204;
        int state = Integer.bitCount(secret) ^ 0x1b767994;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[total];
        for (int i = 0; i < total; i++) {
            byte cur = data[i];
            // cur is a signed byte, so bytes from 0x80 upward enter as negative ints. Parsed as
            // pivot ^= (pivot * cur) ^ (pivot + cur).
            pivot ^= pivot * cur ^ pivot + cur;
            state = (state ^ secret - secret) + ((cur | secret) ^ secret & 0x11c ^ (pivot + pivot) * 811);
            // Two rounds, shifting state left by 1 and then 0 before comparing it with secret.
            for (int round = 2; round > 0; round--) {
                int shift = round - 1;
                if (state << (shift & 31) < secret) {
                    // secret ^ (secret ^ state) is state, so secret becomes state.
                    secret ^= secret ^ state;
                } else {
                    pivot += (state ^ pivot) + (pivot + state) * 77;
                }
            }
            // The cast keeps only the low 8 bits of rotateLeft(pivot, 1) ^ secret ^ state.
            result[i] = (byte) (Integer.rotateLeft(pivot, 1) ^ secret ^ state);
        }
        return result;
    }

}
