/*
 * Turns ints, int pairs, strings, byte and double arrays, int matrices and string maps into
 * deterministic mixed outputs: int and long hashes, running long digests, scrambled bytes and
 * strings, string pieces, suffixed map keys, counts, buckets and sorted mixed values. Each method
 * starts from the public seed field and its own fixed constants, keeps all running state in
 * locals, and walks its input once. Results therefore depend only on the arguments, on seed and,
 * in mixWithIntMixer, on HashMixer4, and calls can run in any order. Null arrays, strings and maps
 * are treated as empty, and most inputs are capped at 32 elements, 64 characters, or 16 by 16 for
 * matrices.
 */
package app.hash126;

import app.hash130.HashMixer4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines that derive keys, chunks, digests and orderings
 * from their inputs and the {@link #seed}.
 */
public final class HashMixer {

    /**
     * Every method reads this as the base of its mixing, and no method here writes it, so outputs
     * change only when a caller assigns a new value.
     */
    public int seed = 425107;
    public final long salt;

    public HashMixer() {
        salt = 963264896L;
    }

    /**
     * Copies the map, appending a mixed hex suffix to every prefixed key.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // Each entry advances state, left and right, so a key's suffix depends on every entry
        // before it in the input's iteration order; the same map iterated in another order can
        // give different keys.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265354;
        int right = reversed ^ 0x396a434a;
        // LinkedHashMap keeps the output in input iteration order; if two prefixed keys come out
        // equal, put keeps the later value at the earlier key's position.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is still hashed and
            // suffixed; values go through the same conversion when stored.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            state -= (right + left) * 541;
            int sum = state + left;
            int diff = right - ((state + keyHash) * 853 + sum);
            int mixed;
            // When the wrapped product of state and left is below 8, the key's highest set bit is
            // folded into state; otherwise mixed is diff shifted right without sign by left's low
            // five bits, and state keeps its value.
            if (state * left < 8) {
                mixed = diff >> (diff & 0x1f) ^ sum * 177;
                state = (state + state) * 563 - (state ^ Integer.highestOneBit(keyHash));
            } else {
                mixed = diff - diff + (diff >>> (left & 0x1f));
            }
            right = mixed ^ (state + mixed) * 145;
            int folded = state ^ keyHash;
            left = folded + folded;
            // Three fixed rounds fold right back into left with no new input; the key reaches them
            // only through folded, which seeds left.
            for (int j = 0; j < 3; j++) {
                left = right - left ^ ((right | left) ^ right & 0x2ff);
            }
            // Integer.toHexString renders the int as unsigned lowercase hex with no leading zeros,
            // so the suffix is one to eight characters: a mix of 255 gives "ff" and -1 gives
            // "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 2) ^ state ^ right),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Count occurrences of strings after hashing each to an int and mixing.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265612;
        int right = reversed ^ 0x396a444c;

        // Only the first 32 strings are read; state carries from one to the next, so identical
        // strings at different positions can get different suffixes and are counted together only
        // when their suffixes match.
        int maxN = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < maxN; i++) {
            String s = arr[i];
            // A null string hashes to 0 and later contributes an empty base, so it is counted
            // under the suffix alone.
            int hash = s == null ? 0 : s.hashCode();
            int mixed = state ^ Integer.rotateLeft(right, left & 0x1f);
            int product = left * mixed ^ (Integer.reverse(hash) ^ mixed);
            int rotated = Integer.rotateLeft(mixed, right & 0x1f);
            left = product + (Integer.rotateRight(product, seed & 0x1f) ^ (right ^ right));
            // Four do-while rounds; each round's branch depends on left as left by the round
            // before.
            int round = 4;
            do {
                if (right >>> (left & 0x1f) != 7) {
                    left ^= (rotated + left) * 657;
                } else {
                    left -= right - round - (rotated ^ right);
                }
            } while (--round > 0);
            state = left * right;
            // The key is the trimmed string plus the low five bits of the mix, 0 to 31, written as
            // "0" to "1f"; " ab " with a mix ending in 0x1a becomes "ab1a". Because the suffix is
            // one or two characters, different strings can meet on one key, as "a" with "1f" and
            // "a1" with "f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 28) + right ^ state) & 0x1f);
            // A new key starts at 1, and LinkedHashMap keeps keys in first-seen order.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to a same-length array of running XOR digests: out[i] is the XOR of the
     * packed words of steps 0 to i, so it depends on values[0..i], and a null input gives an empty
     * array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265231;
        int right = reversed ^ 0x396a42cf;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The value's low five bits, 0 to 31, give both the rotation here and the left shift
            // applied to left below.
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(right ^ (right + v) * 423, shift);
            int current = seed;
            left ^= left * current;
            state = state - (rotated >>> (current & 0x1f)) + (left << shift);
            right = rotated ^ ((v + rotated) * 619 ^ Integer.rotateLeft(state, shift));
            // Precedence groups this as ((long) high << 32) ^ (left & 0xffffffffL); the mask stops
            // a negative left from sign-extending into the upper half, so the low 32 bits are
            // exactly left and the high 32 bits are the rotated mix.
            acc ^= (long) (Integer.rotateLeft(left, 28) ^ state ^ right) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one mixed int per input, at most 32, and returns those mixed values sorted; the
     * result holds the mixed values, not the inputs, and their order does not follow input
     * positions.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int state = seed;
        // bitCount gives 0 to 32, so XOR changes only the low six bits of the constant that starts
        // right.
        int bits = Integer.bitCount(state);
        int left = 963264911;
        int right = bits ^ 0x396a418f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int merged = left | right;
            int mix = (left & 0x335 ^ merged) - (left & 0x224 ^ merged);
            int round = 4;
            do {
                // The test depends only on right and the fixed seed, so once the first branch
                // runs, right is unchanged and every remaining round takes it too; the else branch
                // changes right and can switch the path.
                if (Integer.rotateRight(right, seed & 0x1f) != 4) {
                    mix ^= right * mix + (mix + mix) * 117;
                } else {
                    right += (mix << (round & 0x1f)) + ((right | state) ^ right & 0x5b);
                }
            } while (--round > 0);
            // Three rounds fold the input's bit count, 0 to 32, into right; v enters the element
            // again when left is rebuilt below.
            for (int k = 0; k < 3; k++) {
                right = (right + ((Integer.bitCount(v) ^ state) + ((mix | mix) ^ mix & 0x321)) | mix) ^ mix & 0x2bc
                        ^ Integer.rotateRight(state, seed & 0x1f);
            }
            right -= (mix + right) * 961 + (state + right) * 825;
            left = (state ^ v) + (mix - state);
            out[i] = Integer.rotateLeft(left, 14) - right ^ state;
        }
        // selection sort; descending picks the largest remaining value first
        for (int le = 0; le < n; le++) {
            // Each pass finds the extreme of out[le..n-1] with a strict comparison, so among equal
            // values the first one found is moved. For n at most 32 the passes make at most 496
            // comparisons.
            int idx = le;
            for (int j = le + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[le];
            out[le] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Folds two ints and seed into a long: a short mixing phase yields left, mixed and spread,
     * then the gcd of two adjusted magnitudes is XORed with a final mix.
     */
    public long pairHashWide(int first, int second) {
        int reversed = Integer.reverse(first ^ second ^ seed);
        int left = 963264936;
        int right = reversed ^ 0x396a41a8;
        for (int i = 0; i < 3; i++) {
            right = seed * 963264936;
        }
        int mixed = ((0x396a41a8 | right) ^ 0x88 ^ 963264936 - right) - (Integer.reverseBytes(first) ^ 0x396a41a8);
        int spread = (right + mixed) * 249 + (right >> (seed & 0x1f));

        // The loop runs once with rounds 1, so step is 0 and highestOneBit(0) is 0; the branch
        // therefore compares mixed itself with left.
        for (int rounds = 1; rounds > 0; rounds--) {
            int step = rounds - 1;
            if ((Integer.highestOneBit(step) ^ mixed) < left) {
                spread += (spread + spread) * 571 ^ (seed + left) * 623;
            } else {
                left ^= spread - step;
            }
        }

        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded into the result
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        // Both operands widen to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; adding a masked byte plus 1 keeps each operand at least 1.
        long divisor = Math.abs((long) second) + (left & 0xff) + 1L;
        // Euclid's loop: with adjusted operands 12 and 18 the remainders run 12, 6, 0, prev ends
        // at 6 when dividend reaches 0, and 6 is XORed with the mix. After the first step the
        // divisor strictly shrinks, so the loop ends, and the zero check comes before any %, so it
        // never divides by zero.
        while (true) {
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return prev ^ (Integer.rotateLeft(left, 12) - spread ^ mixed);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Returns an int hash from a string, the caller's seed and the field seed; null is read as ""
     * and at most 64 iterations run, one per position of the capped length.
     */
    public int stringMix(String s, int seedIn) {
        int mixedSeed = seedIn ^ seed;
        int bits = Integer.bitCount(mixedSeed);
        int left = 963265636;
        int right = bits ^ 0x396a4464;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // x and y are rebuilt from left and right at the start of each iteration, then three
            // rounds mix them with seed and mixedSeed before they replace right and left.
            int x = ((Integer.bitCount(right) ^ left) + seed) * 739;
            int y = Integer.reverseBytes(x) ^ x;
            for (int k = 0; k < 3; k++) {
                x += (y | x) ^ y & 0x8c;
                y -= x * x + seed * mixedSeed;
            }
            right = x + ((y ^ x) - ((seed | y) ^ y & 0x148));
            left = y + Integer.rotateLeft(mixedSeed, y & 0x1f);
        }
        // Rotates left by 28 and XORs mixedSeed and right; when the capped length is 0 the loop
        // body never runs, so this combines only the starting values.
        return Integer.rotateLeft(left, 28) ^ mixedSeed ^ right;
    }

    /**
     * Accumulates by addition instead of XOR: out[i] is the wrapping long sum of the packed words
     * of steps 0 to i, for up to 32 elements.
     */
    public long[] chainIntsToLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265779;
        int right = reversed ^ 0x396a44f3;

        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int mixed = right - ((Integer.reverseBytes(right) ^ left) - (Integer.highestOneBit(left) ^ state));
            int spread = left + (Integer.bitCount(mixed) ^ state);
            // state gains seed's highest set bit XORed with state; with the initial seed 425107
            // that bit is 262144.
            state += Integer.highestOneBit(seed) ^ state;
            right = mixed + (mixed - state + (spread + state));
            int shift = right & 0x1f;
            left = state >>> shift ^ ((seed | state) ^ state & 0x309);
            // Four rounds compare state rotated by shift with left to choose between an XOR update
            // and a multiply-add update of state.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(state, shift) <= left) {
                    state ^= ((left | left) ^ left & 0xce) - (Integer.lowestOneBit(left) ^ right);
                } else {
                    state += state * left - (right + left);
                }
            }
            // Same packing as the other long digests: high half from the rotated mix, low half
            // exactly left; long addition wraps on overflow.
            acc += (long) (Integer.rotateLeft(left, 6) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in reading order; joining the list
     * gives back that prefix, a null or empty string gives an empty list, and no piece is empty
     * because a piece closes only right after a character is appended.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int left = 963265473;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Two rounds recompute left from state; the second uses the left just produced to pick
            // its rotation.
            for (int k = 0; k < 2; k++) {
                left = Integer.rotateRight(state, (left ^ seed) & 0x1f);
            }
            int diff = state - c;
            int base = state + (state ^ state);
            // Subtraction binds tighter than &, so sel is (left - base) & 3, which is 0 to 3 even
            // when the difference is negative, and picks one of the four cases.
            int sel = left - base & 3;
            switch (sel) {
                case 0: base = (base + base) * 755;
                        break;
                case 1: diff -= Integer.rotateRight(base, diff & 0x1f) ^ Integer.rotateRight(left, c & 0x1f);
                        break;
                case 2: base ^= Integer.reverse(diff);
                        break;
                default: diff ^= base + diff + (left + base);
                        break;
            }
            state = base ^ diff - base;
            cur.append(c);
            // A piece ends after the current character whenever the low two bits of the final mix
            // are both zero.
            if (((Integer.rotateLeft(left, 13) + diff ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final, shorter piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for the first 32 only; each byte updates right and can
     * update mixedSeed and spread, so a change in one byte alters that position and can alter
     * every later one.
     */
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        int mixedSeed = seedIn ^ seed;
        int reversed = Integer.reverse(mixedSeed);
        int left = 963265019;
        int right = reversed ^ 0x396a41fb;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            // Four rounds rebuild right from right, mixedSeed, left and seed without using the
            // byte.
            for (int k = 0; k < 4; k++) {
                int folded = right ^ (mixedSeed ^ left ^ mixedSeed >> (left & 0x1f));
                int current = seed;
                right = folded + (mixedSeed + current + (Integer.lowestOneBit(current) ^ mixedSeed));
            }
            int shift = right & 0x1f;
            int spread = (mixedSeed >>> shift) + (right >> shift);
            // value is a signed byte promoted to int, but & 3 keeps only the low two bits of right
            // ^ value, so the selector is 0 to 3 whatever its sign; likewise value & 0x1f below
            // turns byte -1 into a shift of 31.
            int sel = (right ^ value) & 3;
            if (sel == 0) {
                mixedSeed -= (seed ^ right) + Integer.rotateRight(mixedSeed, value & 0x1f);
            } else if (sel == 1) {
                spread += ((mixedSeed | spread) ^ mixedSeed & 0x122) - (spread + right) * 885;
            } else if (sel == 2) {
                right += spread ^ spread;
            } else {
                mixedSeed -= mixedSeed - right ^ (seed + mixedSeed) * 891;
            }
            // Shifting by up to 31 and adding can overflow; int arithmetic wraps silently.
            right += right << (value & 0x1f);
            int scaled = (seed + right) * 425;
            mixedSeed = (Integer.reverse(mixedSeed) ^ spread) + scaled;
            left = spread - ((seed | mixedSeed) ^ mixedSeed & 0x1a7);
            // The cast keeps only the low eight bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(left, 21) - right ^ mixedSeed);
        }
        return out;
    }

    /**
     * Lighter variant: one pass per byte with no inner rounds, the same 32-byte cap and output
     * length.
     */
    public byte[] scrambleBytesSimple(byte[] data, int seedIn) {
        int mixedSeed = seedIn ^ seed;
        int bits = Integer.bitCount(mixedSeed);
        int left = 963265016;
        int right = bits ^ 0x396a41f8;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int diff = mixedSeed - (right ^ left);
            // The arithmetic shift uses the byte's low five bits; for bytes 0, 32 or 64 the shift
            // is 0, and diff + diff doubles diff.
            mixedSeed = diff + (diff >> (value & 0x1f));
            // left - left is 0, so this test holds only for zero bytes, which update right; every
            // other byte sets left to mixedSeed, since left ^ mixedSeed ^ left equals mixedSeed.
            if (left - left == value) {
                int sum = right + (mixedSeed ^ value);
                right = sum - (sum + sum ^ (left + value) * 147);
            } else {
                left ^= mixedSeed ^ left;
            }
            left -= ((value | left) ^ left & 0x3cc) - ((left | right) ^ left & 0x39d);
            out[i] = (byte) (Integer.rotateLeft(left, 25) + right ^ mixedSeed);
        }
        return out;
    }

    /**
     * Passes v through mixOne of a HashMixer4 built on each call, then mixes that result with seed
     * in three rounds.
     */
    public int mixWithIntMixer(int v) {
        HashMixer4 other = new HashMixer4();
        int mixed = other.mixOne(v);
        int state = seed ^ mixed;
        int right = Integer.reverseBytes(state) ^ 0x396a41e3;
        for (int i = 0; i < 3; i++) {
            // The test reads only right and constants; the else branch changes only state, so once
            // it runs it also runs in every remaining round.
            if (((0x396a41e3 | right) ^ 0x20) <= 963264995) {
                right ^= Integer.rotateLeft(right, right & 0x1f) ^ ((seed | 0x396a41e3) ^ 0x182);
            } else {
                state += (state + i) * 99 ^ right + state;
            }
        }
        // Groups as ((mixed + right) * 699) ^ (state >> (right & 31)) ^ (rotated + right), since
        // *, + and shifts bind tighter than ^; the two rotations act as one rotation left by (seed
        // & 31) + 31.
        return (mixed + right) * 699 ^ state >> (right & 0x1f)
                ^ Integer.rotateLeft(Integer.rotateLeft(right, seed & 0x1f), 31) + right;
    }

    /**
     * Hashes the first 64 characters of a string from the end of that prefix back to index 0, with
     * the caller's seed XORed into the field seed; each character enters folded and then right, as
     * mixedSeed - c.
     */
    public int stringDigest(String s, int seedIn) {
        int mixedSeed = seedIn ^ seed;
        int reversed = Integer.reverse(mixedSeed);
        int left = 963264946;
        int right = reversed ^ 0x396a41b2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int spread = (mixedSeed + right) * 751 - ((right | left) ^ right & 0x2d3);
            left -= right & 0x93 ^ (seed | right);
            Integer.rotateRight(left, spread & 0x1f);
            int current = seed;
            int folded = (left | current) ^ left & 0x36f ^ left + c;
            // The branch compares the reversed seed XOR spread with 20; both paths reassign
            // mixedSeed from spread, folded and left instead of updating it in place.
            if ((Integer.reverse(current) ^ spread) <= 20) {
                left += (spread | folded) ^ spread & 0x7e ^ (seed ^ folded);
                mixedSeed = spread - ((Integer.reverse(spread) ^ spread) + Integer.rotateLeft(spread, folded & 0x1f));
            } else {
                mixedSeed = (spread | left) ^ left & 0xd4 ^ ((folded | left) ^ folded & 0x2fe);
            }
            right = mixedSeed - c;
        }
        return Integer.rotateLeft(left, 23) - right ^ mixedSeed;
    }

    /**
     * Same contract as hashMapKeys with another mix: input order kept, a null map gives an empty
     * map, a null prefix acts as none, and null keys and values become "null".
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265675;
        int right = reversed ^ 0x396a448b;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int spread = state + (Integer.rotateRight(state, right & 0x1f) + ((left | left) ^ left & 0x375));
            int current = seed;
            // right is remixed only when the wrapped (left + seed) * 55 is below right; otherwise
            // it passes unchanged into the key mix.
            if ((left + current) * 55 < right) {
                right = right + current ^ (left + (right + spread + (spread + left) * 597) + spread) * 743;
            }
            // left is rebuilt from right and the key hash for each entry, so earlier keys reach
            // later suffixes through right and state.
            left = (right + keyHash) * 921;
            int diff = spread - ((right >>> (spread & 0x1f)) - (spread + left));
            state = diff - (right >>> (keyHash & 0x1f) ^ diff << (diff & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 14) - right ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int with seed in two rounds plus one conditional step; v enters through mixed,
     * the second comparison and the final term.
     */
    public int mixInt(int v) {
        int mixed = seed ^ v;
        int bits = Integer.bitCount(mixed);
        int left = 963265398;
        int right = bits ^ 0x396a4376;
        for (int i = 0; i < 2; i++) {
            // right stays fixed through both rounds, but left changes in each branch, so the test
            // can take a different path in the second round.
            if (left << (right & 0x1f) < 16) {
                left += (mixed << (mixed & 0x1f)) - ((mixed | v) ^ mixed & 0x316);
            } else {
                // left - left is 0, so left becomes minus the square of mixed, wrapping on
                // overflow; for mixed 3 that is -9.
                left = left - left - mixed * mixed;
            }
        }
        if ((Integer.bitCount(right) ^ left) <= v) {
            mixed = mixed >>> (right & 0x1f) ^ right + v;
            right -= (seed + mixed) * 33;
        } else {
            left += seed + left;
        }
        int combined = left + (left - right ^ Integer.rotateRight(mixed, seed & 0x1f));
        // Rotating the doubled value left by 31 gives combined with its sign bit cleared, e.g.
        // 0x80000001 becomes 0x00000001; this is XORed with (mixed - (v ^ right)) and with right.
        return Integer.rotateLeft(combined + combined, 31) ^ mixed - (v ^ right) ^ right;
    }

    /**
     * Digests up to 16 rows of up to 16 columns of a possibly jagged matrix in row-major order
     * into one long; a null row is skipped without touching state, so it gives the same result as
     * an empty row.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int left = 963265064;
        int right = bits ^ 0x396a4228;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];
                // shift is the element's low five bits; for x = 37 it is 5.
                int shift = x & 0x1f;
                int spread = right ^ left << shift;
                int merged = state | spread;
                // Precedence makes this ((state & 0xee) ^ merged) & 3, the case number 0 to 3.
                int sel = (state & 0xee ^ merged) & 3;
                int rounds = 2;
                switch (sel) {
                    case 0:
                        left *= left;
                        break;
                    case 1:
                        spread = Integer.bitCount(state) ^ state;
                        break;
                    case 2:
                        left += state & 0x326 ^ merged;
                        break;
                    default:
                        left += (x + state) * 69 - (left + state);
                        break;
                }
                int folded = spread + (Integer.rotateLeft(spread, left & 0x1f) + (spread - spread));
                state -= Integer.rotateLeft(folded, shift) ^ (folded ^ left);
                right = (seed + left) * 877 + folded;
                // Two do-while rounds, with rounds 2 then 1, fold the round number into left.
                do {
                    state += Integer.rotateLeft(left, state & 0x1f);
                    left = left - rounds - Integer.rotateRight(right, seed & 0x1f);
                } while (--rounds > 0);
            }
        }
        // Packs as the other long digests do: high half from the final mix, low half equal to
        // left.
        return (long) (Integer.rotateLeft(left, 12) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Everything before the gcd depends on the pair only through first ^ second ^ seed, so
     * swapping the arguments changes the result only through which adjustment goes with which
     * magnitude.
     */
    public long pairHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int right = Integer.bitCount(mixed) ^ 0x396a4560;
        int spread = mixed ^ (right + 963265888) * 235;
        int current = seed;
        int left = 963265888 - ((right ^ spread) + ((0x396a4560 | current) ^ 0x20));
        // The branch tests the wrapped product of left and right against 1.
        if (left * right < 1) {
            spread ^= (right + left) * 577;
        } else {
            left -= Integer.rotateRight(spread, current & 0x1f);
        }
        // + binds tighter than ^, so this is left ^ ((right << (left & 31)) + (left >> (seed &
        // 31))).
        int folded = left ^ (right << (left & 0x1f)) + (left >> (seed & 0x1f));
        int result = folded + (folded + right) * 59;

        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded into the result
        long dividend = Math.abs((long) first) + (spread & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (result & 0xff) + 1L;
        // Same gcd loop as pairHashWide: both operands start at least 1 and remainders strictly
        // shrink, so it ends.
        while (true) {
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(result, 25) - right);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Same chunking contract as chunkString with its own mix and an array result: pieces follow
     * reading order over the first 64 characters, and none is empty.
     */
    public String[] chunkStringArray(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265821;
        int right = reversed ^ 0x396a451d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shifted = right << ((left ^ (Integer.reverseBytes(left) ^ left)) & 0x1f);
            int sum = state + right;
            int mixed = shifted ^ sum;
            // The case comes from state rotated by the character's low five bits, masked to 0 to
            // 3; 'A' (65) rotates by 1.
            switch (Integer.rotateLeft(state, c & 0x1f) & 3) {
                case 0:
                    mixed ^= (state + state) * 923;
                    break;
                case 1:
                    mixed -= seed * state;
                    break;
                case 2:
                    right += mixed >> (seed & 0x1f);
                    break;
                default:
                    right = sum * 907 - (right ^ c);
                    break;
            }
            left = mixed ^ state - mixed;
            cur.append(c);
            if (((Integer.rotateLeft(left, 17) ^ state ^ right) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Given an array of exactly the list's size, toArray fills and returns that array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from its bits and the running state;
     * the output keeps input order and length.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int left = 963265237;
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE 754 pattern, dropping the
            // half with sign and exponent; 1.0 and 2.0 both have zero low halves, so they feed the
            // same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int mixed = left * left + (left + bits) * 711 + (state + left);
            // sel is masked to 0 to 3; 0 and 1 have their own branches, and 2 and 3 share the
            // last.
            int sel = (seed + state) * 849 & 3;
            if (sel == 0) {
                left ^= Integer.rotateRight(state, mixed & 0x1f) - Integer.rotateRight(mixed, bits & 0x1f);
            } else if (sel == 1) {
                mixed ^= (state | left) ^ state & 0x8f;
            } else {
                state = left >>> (left & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                mixed += Integer.rotateRight(left, mixed & 0x1f) + (seed + state);
                state ^= state - mixed + Integer.rotateLeft(left, mixed & 0x1f);
            }
            left += Integer.rotateRight(mixed, mixed & 0x1f);
            // The multiplier is 1 to 128 and the divisor |mixed| + 1 is at least 1, so the factor
            // is positive: outputs keep the input's sign, and NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(left, 15) + mixed ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Scatters the first 64 characters, read from the end of that prefix back to the start, into
     * 11 buckets of weighted counts; a null or empty string gives 11 zeros.
     */
    public int[] histogramCharHashes(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int left = 963265100;
        int right = bits ^ 0x396a424c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = state ^ (Integer.bitCount(c) ^ right) + left * left;
            int shifted = mixed >> (mixed & 0x1f);
            left += (shifted + c) * 537;
            int current = seed;
            // Precedence makes the selector (shifted + seed) & 3; cases 0 and 1 have their own
            // code, and 2 and 3 share the default.
            switch (shifted + current & 3) {
                case 0:
                    shifted -= Integer.highestOneBit(shifted) ^ right;
                    break;
                case 1:
                    shifted = right - current;
                    break;
                default:
                    left ^= ((c | shifted) ^ shifted & 0x3cf) - (shifted >> (current & 0x1f));
                    break;
            }
            // Only a wrapped difference of exactly 7 takes the first branch.
            if (left - shifted == 7) {
                state = shifted ^ shifted << (shifted & 0x1f);
                right ^= seed * right - (left + right) * 147;
            } else {
                state = shifted + (((shifted | left) ^ shifted & 0x31e) - (right ^ right));
            }
            right += left ^ left;
            // Clearing the sign bit makes % 11 give 0 to 10, never a negative index; each step
            // adds (right & 3) + 1, which is 1 to 4, so the bucket total for n characters is
            // between n and 4n.
            buckets[((Integer.rotateLeft(left, 7) - right ^ state) & 0x7fffffff) % 11] += (right & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same scaling scheme as mixDoubles with another mix: factor ((mix & 0x7f) + 1) / (|right| +
     * 1) is positive, so each output keeps its input's sign.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265657;
        int right = reversed ^ 0x396a4479;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int spread = left - ((right >>> (state & 0x1f)) + left * left);
            // Three rounds cross-feed right and state, rotating by seed and by spread.
            for (int k = 0; k < 3; k++) {
                right -= Integer.rotateRight(state, seed & 0x1f);
                state -= Integer.rotateLeft(right, spread & 0x1f);
            }
            int rotated = right + Integer.rotateRight(right, bits & 0x1f);
            // Either state or spread is remixed here, never both.
            if (spread - state <= rotated) {
                state += rotated + state - ((rotated | bits) ^ rotated & 0x236);
            } else {
                spread ^= Integer.rotateRight(spread, spread & 0x1f) + ((spread | state) ^ spread & 0x313);
            }
            right = rotated ^ (Integer.bitCount(seed) ^ state ^ ((state | rotated) ^ state & 0x355));
            left = spread + (Integer.rotateLeft(right, seed & 0x1f) - (Integer.reverse(right) ^ right))
                    ^ (Integer.reverseBytes(right) ^ state);
            out[i] = arr[i] * (((Integer.rotateLeft(left, 18) - right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Seeded string hash over the first 64 characters read backwards; each character first updates
     * mixedSeed and then sets the shift that grows right.
     */
    public int stringMixSeed(String s, int seedIn) {
        int mixedSeed = seedIn ^ seed;
        int reversed = Integer.reverseBytes(mixedSeed);
        int left = 963265460;
        int right = reversed ^ 0x396a43b4;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Precedence groups this as (mixedSeed & 0xea) ^ (mixedSeed | c).
            mixedSeed = mixedSeed & 0xea ^ (mixedSeed | c);
            right += left << (c & 0x1f);
            left -= Integer.rotateRight(right, seed & 0x1f);
            // Shift binds before &, so the case is (left << (right & 31)) & 3; for any shift of 2
            // or more the low two bits are zero and case 0 runs.
            switch (left << (right & 0x1f) & 3) {
                case 0:
                    left = Integer.reverse(right) ^ mixedSeed;
                    break;
                case 1:
                    right -= Integer.rotateRight(mixedSeed, seed & 0x1f);
                    break;
                default:
                    left ^= mixedSeed - right + (left - right);
                    break;
            }
        }
        return Integer.rotateLeft(left, 29) - right ^ mixedSeed;
    }

    /**
     * Pair hash with a gcd tail like pairHash; here result also uses first directly, not only
     * through first ^ second ^ seed.
     */
    public long pairHashAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int left = 963265488;
        int right = mixed ^ Integer.bitCount(seed) ^ (reversed ^ 0x396a43d0);
        // Two rounds fold left's highest set bit and right into left.
        for (int i = 0; i < 2; i++) {
            left ^= Integer.highestOneBit(left) ^ right;
        }
        // Precedence XORs (left - right), (right - right), which is 0, and the rotation, so spread
        // is (left - right) ^ rotateRight(left, left & 31).
        int spread = left - right ^ right - right ^ Integer.rotateRight(left, left & 0x1f);
        int result = right - (left - first - right * spread);

        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded into the result
        long dividend = Math.abs((long) first) + (spread & 0xff) + 1L;
        // Both operands are at least 1; for adjusted values 7 and 5 the remainders run 2, 1, 0 and
        // the gcd 1 is XORed with the mix.
        long divisor = Math.abs((long) second) + (left & 0xff) + 1L;
        while (true) {
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(left, 15) + result);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Another double scaler, with factor ((mix & 0x7f) + 1) / (|right| + 1); output length is the
     * input length capped at 32.
     */
    public double[] mixDoublesSecond(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265309;
        int right = reversed ^ 0x396a431d;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            int current = seed;
            // (state - seed) & 3 picks the case; case 2 leaves right and state as they are before
            // left is rebuilt.
            switch (state - current & 3) {
                case 0:
                    right = (right & 0x137 ^ (left | right)) + ((state | state) ^ state & 0x113);
                    break;
                case 1:
                    right ^= state >>> (left & 0x1f);
                    break;
                case 2:
                    break;
                default:
                    state ^= left & 0xf3 ^ (current | left);
                    break;
            }
            left = right ^ state;
            // Precedence makes this state += (x * left) ^ (left * state), both products wrapping.
            state += x * left ^ left * state;
            double res = arr[i] * (((Integer.rotateLeft(left, 23) - right ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Buckets the first 32 ints into keys 0 to 5, walking them from the last back to the first;
     * the TreeMap lists keys in ascending order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265848;
        int right = reversed ^ 0x396a4538;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int spread = right - ((left + right) * 25 + (state ^ left));
            state ^= left * v ^ left * spread;
            int round = 2;
            do {
                // left + round is tested as a wrapped sum, with round 2 then 1.
                if (left + round >= 19) {
                    state ^= state << (seed & 0x1f);
                } else {
                    left += state << (state & 0x1f);
                }
            } while (--round > 0);
            right = spread ^ (left * spread ^ state + left);
            if (Integer.rotateLeft(state, state & 0x1f) < right) {
                int folded = left >> (left & 0x1f) ^ (left ^ state);
                left = folded + ((right << (seed & 0x1f)) - (folded - state));
            } else {
                right += state - right;
            }
            left = left & 0x373 ^ (seed | left);
            // Clearing the sign bit makes % 6 give 0 to 5.
            int bucket = ((Integer.rotateLeft(left, 3) + right ^ state) & 0x7fffffff) % 6;
            // computeIfAbsent creates a bucket's list on first use and later values append, so
            // each list is in processing order, the reverse of input order. The stored number is v
            // ^ right for this step's right, not v.
            groups.computeIfAbsent(bucket, new java.util.function.Function<Integer, List<Integer>>() {
                @Override
                public List<Integer> apply(Integer ignored) {
                    return new java.util.ArrayList<Integer>();
                }
            }).add(Integer.valueOf(v ^ right));
        }
        return groups;
    }

    /**
     * Third suffixed-key copy; the contract matches hashMapKeys, including first-seen order and
     * overwrite on a colliding key.
     */
    public Map<String, String> hashMapKeysOther(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265171;
        int right = reversed ^ 0x396a4293;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String kk = String.valueOf(entry.getKey());
            int sKey = kk.hashCode();
            int current = seed;
            int offset;
            // When right + seed is at least left, left and state absorb the key hash and offset is
            // right + left; otherwise offset is 0 and state keeps its previous value.
            if (right + current >= left) {
                left -= (Integer.lowestOneBit(current) ^ state) + Integer.rotateLeft(state, sKey & 0x1f);
                state = left + sKey;
                offset = right + left;
            } else {
                offset = left - left;
            }
            int sum = state + offset;
            right ^= Integer.lowestOneBit(seed) ^ right ^ sum - right;
            // The loop runs once with step 0: the first branch replaces sum outright, since sum ^
            // sum is 0, and in the else branch left << 0 is left.
            for (int rounds = 1; rounds > 0; rounds--) {
                int step = rounds - 1;
                if (left - sum >= sum) {
                    sum = sum ^ sum ^ ((right | sKey) ^ right & 0x3c3);
                } else {
                    right ^= (left + sum) * 275 ^ left << (step & 0x1f);
                }
            }
            int diff = left - (right + left);
            // state is left's mix rotated by the key hash's low five bits.
            state = Integer.rotateLeft(diff, sKey & 0x1f);
            left = diff - (sKey + state) * 495 + ((state | state) ^ state & 0x3e4);
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(left, 25) + right ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the reverse of the first 64 characters: characters are read from the end of that
     * prefix back to the start, so joining the pieces gives the prefix reversed, and "abc" can
     * yield ["cb", "a"].
     */
    public List<String> chunkStringByMask(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int left = 963265688;
        int right = bits ^ 0x396a4498;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Four rounds, with d from 3 down to 0, compare left ^ state with d.
            for (int d = 3; d >= 0; d--) {
                if ((left ^ state) >= d) {
                    right ^= right - seed - ((state | left) ^ state & 0x18);
                } else {
                    left -= Integer.rotateLeft(right, left & 0x1f);
                }
            }
            right -= state ^ right;
            int diff = state - (left - c);
            left = (diff + diff) * 629;
            state = diff - (right ^ diff ^ (Integer.reverse(c) ^ diff));
            cur.append(c);
            // Boundaries need the low three bits zero, a stricter test than the & 3 used by
            // chunkString and chunkStringArray.
            if (((Integer.rotateLeft(left, 25) ^ state ^ right) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Running digest that subtracts each packed word from acc, so out[i] is minus the wrapped sum
     * of steps 0 to i, for up to 32 inputs.
     */
    public long[] mixIntsWithState(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265110;
        int right = reversed ^ 0x396a4256;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // parts holds three mixes for this step; each is scaled by right and subtracted from
            // state before left is rebuilt.
            int[] parts = new int[3];
            int v = arr[i];
            state -= left + left;
            int spread = left + (left >> (seed & 0x1f) ^ state * right);
            parts[0] = Integer.rotateRight(spread, v & 0x1f);
            parts[1] = Integer.rotateLeft(right, seed & 0x1f);
            parts[2] = spread ^ right;
            for (int k = 0; k < 3; k++) {
                state -= parts[k] * right;
            }
            left = spread ^ spread * right;
            acc -= (long) (Integer.rotateLeft(left, 5) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes one int with seed: left gathers right, then spread and result go through three
     * conditional rounds.
     */
    public int mixIntTwo(int v) {
        int mixed = seed ^ v;
        int reversed = Integer.reverse(mixed);
        int left = 963265415;
        int right = reversed ^ 0x396a4387;

        Integer.rotateRight(963265415, v & 0x1f);
        // right does not change in this loop, so left ends as left + 3 * right, wrapping.
        for (int i = 0; i < 3; i++) {
            left += right;
        }
        // Precedence: ((mixed - v) + mixed * mixed) ^ mixed.
        int folded = mixed - v + mixed * mixed ^ mixed;
        int spread = left - (((right | folded) ^ right & 0x270) - (seed + left));
        int result = ((spread | folded) ^ spread & 0x159) - (right + right);
        for (int k = 0; k < 3; k++) {
            // Comparing result rotated by spread with result decides whether result grows by a
            // self-rotation or spread is scaled by seed.
            if (Integer.rotateRight(result, spread & 0x1f) >= result) {
                result += Integer.rotateLeft(result, result & 0x1f);
            } else {
                spread += seed * spread;
            }
        }
        return folded ^ Integer.rotateLeft(spread, 28) ^ result;
    }

    /**
     * Maps up to 32 ints to mixed values and insertion-sorts them, ascending unless descending is
     * set.
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int state = seed;
        int right = Integer.reverseBytes(state) ^ 0x396a4287;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int keyed = state ^ 0x396a4202;
            // Precedence: keyed + (keyed + keyed), that is 3 * keyed, masked to 0 to 31, is the
            // rotation.
            int rotated = Integer.rotateLeft(right, keyed + (keyed + keyed) & 0x1f);
            int spread = right - (right + rotated ^ right >>> 7);
            state = rotated - (rotated + rotated - (rotated + spread));
            int offset;
            // The input value enters only through this comparison, which picks whether spread and
            // offset take the constant-based mix or offset is 0.
            if (state - v >= v) {
                spread ^= 0x396a4287;
                offset = Integer.bitCount(state) ^ 0x396a4287;
            } else {
                offset = state ^ state;
            }
            right = spread + offset;
            out[i] = Integer.rotateLeft(963265159, 3) + right ^ state;
        }
        int gap = 1;
        // gap is the index of the element being inserted, from 1 to n - 1; strict comparisons stop
        // at equal values, so equal values keep their relative order.
        while (gap < n) {
            int v = out[gap];
            int k = gap - 1;
            while (k >= 0) {
                boolean cond = descending ? out[k] < v : out[k] > v;
                if (cond) {
                    out[k + 1] = out[k];
                    k--;
                } else {
                    break;
                }
            }
            // The held value lands just after the last element that did not move, or at index 0.
            out[k + 1] = v;
            gap++;
        }
        return out;
    }

    /**
     * Int pair hash with no gcd step; first and second enter only as first ^ second, so swapping
     * them gives the same result.
     */
    public int pairHashTwo(int first, int second) {
        int mixed = first ^ second ^ seed;
        int right = Integer.reverseBytes(mixed) ^ 0x396a4438;
        int spread = right + (right ^ mixed);
        for (int i = 0; i < 3; i++) {
            int current = seed;
            // The test holds only when spread ^ seed is exactly 13.
            if ((spread ^ current) == 13) {
                mixed += (0x396a4438 | mixed) ^ 0x20;
            } else {
                spread += spread * 963265592 - (current ^ mixed);
            }
        }
        int left = 963265592 - (seed + mixed);
        // seed + mixed equals mixed only when seed is 0, so with any non-zero seed the else branch
        // runs.
        if (seed + mixed == mixed) {
            left ^= Integer.rotateRight(left, left & 0x1f) - (left << (seed & 0x1f));
        } else {
            mixed += mixed + left;
        }
        return mixed ^ spread ^ Integer.rotateLeft(left ^ (Integer.reverse(seed) ^ mixed), 7) + spread;
    }

    /**
     * Scans up to 32 ints, computing a mixed value per position from the running state and the
     * element, and returns the last index whose value equals key, or -1 when none matches or the
     * array is null or empty.
     */
    public int findMatchIndex(int[] arr, int key) {
        int mixed = seed ^ key;
        int reversed = Integer.reverse(mixed);
        int left = 963265811;
        int right = reversed ^ 0x396a4513;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            if (Integer.rotateRight(mixed, right & 0x1f) >= left) {
                right ^= right >> (x & 0x1f);
                mixed = mixed >> (mixed & 0x1f) ^ mixed * left;
            } else {
                left -= Integer.highestOneBit(left) ^ mixed;
            }
            left += right - seed - (left >>> (right & 0x1f));
            for (int k = 0; k < 3; k++) {
                // The test is on the wrapped value of (mixed + right) * 59.
                if ((mixed + right) * 59 >= 7) {
                    right -= left + right;
                } else {
                    left -= Integer.rotateRight(right, k & 0x1f) - (left - left);
                }
            }
            int folded = mixed + mixed - (left << (left & 0x1f)) ^ (right ^ right);
            right += ((folded | folded) ^ folded & 0xb5) + (right ^ folded);
            mixed = folded + ((x + folded) * 745 - (folded >>> (folded & 0x1f)));

            int val = Integer.rotateLeft(left, 16) + right ^ mixed;
            // No early exit: later matches replace earlier ones, and state at later positions
            // depends on every earlier element.
            if (val == key) idx = i;
        }
        return idx;
    }

    /**
     * Same shape as insertionSortMixed: one mixed value per input, capped at 32, then an insertion
     * sort in the chosen direction.
     */
    public int[] sortMixedIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int left = 963265385;
        int right = reversed ^ 0x396a4369;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The arithmetic shift by seed's low five bits keeps left's sign.
            int shifted = left >> (seed & 0x1f);
            int spread = (shifted >> (shifted & 0x1f)) + (state ^ shifted);
            int rotated = shifted + Integer.rotateRight(right, spread & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (right * rotated >= rotated) {
                    spread += (rotated | spread) ^ rotated & 0xa5 ^ seed * rotated;
                } else {
                    right ^= right ^ right;
                }
            }
            left = rotated ^ (spread + seed) * 571;
            state = Integer.rotateLeft(left, left & 0x1f) ^ x + right;
            int current = seed;
            if ((right + current) * 85 <= 6) {
                state = (Integer.rotateRight(state, right & 0x1f) ^ current * right) - (seed ^ right);
            } else {
                right ^= Integer.reverse(left) ^ left;
            }
            out[i] = Integer.rotateLeft(left, 25) + right ^ state;
        }

        for (int pos = 1; pos < n; pos++) {
            int v = out[pos];
            int k = pos - 1;
            // The && checks k >= 0 first, so out[-1] is never read; strict comparisons keep equal
            // values in their original relative order.
            while (k >= 0 && (descending ? out[k] < v : out[k] > v)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = v;
        }
        return out;
    }

    /**
     * Pair hash with a gcd tail: three rounds remix mixed, three more update left or mixed, and
     * folded feeds the divisor.
     */
    public long pairHashThird(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int left = 963265660;
        int right = reversed ^ 0x396a447c;
        int spread = right ^ (right - first ^ (Integer.reverseBytes(963265660) ^ 0x396a447c));
        for (int q = 0; q < 3; q++) {
            mixed += (0x396a447c ^ mixed) - seed * mixed;
        }
        for (int step = 2; step >= 0; step--) {
            // This holds for step 0 and for steps 1 and 2 unless mixed - step wraps below
            // Integer.MIN_VALUE to a large positive value, which sends control to the else branch.
            if (mixed - step <= mixed) {
                left ^= (spread ^ left) - (left + left) * 377;
            } else {
                mixed ^= left + step;
            }
        }
        int folded = left - Integer.rotateLeft(mixed, left & 0x1f) ^ spread + mixed;

        // Euclid's algorithm on the adjusted magnitudes; the gcd is folded into the result
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        // As in the other pair hashes, both operands are at least 1 and the zero check comes
        // before %, so the loop never divides by zero.
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
        while (true) {
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 20) + spread);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Counts up to 32 strings under their trimmed text plus a suffix of one or two hex digits, "0"
     * to "1f"; null strings count under the suffix alone.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265803;
        int right = reversed ^ 0x396a450b;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int diff = right - (s == null ? 0 : s.hashCode());
            // state does not change inside these four rounds, so left loses the same amount four
            // times.
            for (int k = 0; k < 4; k++) {
                left -= state >> (state & 0x1f);
            }
            left -= Integer.lowestOneBit(state) ^ state;
            state -= (diff | diff) ^ diff & 0x36e;
            right = diff - (Integer.highestOneBit(state) ^ diff);
            // "  x " with a masked mix of 0 gives the key "x0".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 15) - right ^ state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns a list whose length is v clamped to 0..64: -5 gives an empty list, 10 gives 10
     * entries and 100 gives 64. Each entry packs a mix into a long and depends on all earlier
     * steps.
     */
    public List<Long> longSequence(int v) {
        int mixed = seed ^ v;
        int bits = Integer.bitCount(mixed);
        int left = 963265076;
        int right = bits ^ 0x396a4234;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, v));
        for (int i = 0; i < n; i++) {
            // i enters the mix here; at i = 0 the mixed * i term is 0.
            right ^= mixed * i ^ (right + right) * 957;
            int spread = mixed + (right >>> (left & 0x1f));
            // Precedence: (right * right) & 3 selects the case.
            switch (right * right & 3) {
                case 0:
                    left ^= spread * left;
                    break;
                case 1:
                    right += right >> (seed & 0x1f);
                    break;
                case 2:
                    spread += right >>> (i & 0x1f) ^ (left + i) * 445;
                    break;
                default:
                    right += right - spread - (spread << (spread & 0x1f));
                    break;
            }
            for (int k = 0; k < 2; k++) {
                // Two rounds add (seed + right) * 953 to left, wrapping.
                left += (seed + right) * 953;
            }
            mixed = spread + right * right;
            // Same packing as the long digests: high half from the mix, low half exactly left.
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 19) - right ^ mixed) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same length rule as longSequence, v clamped to 0..64, with another per-step mix.
     */
    public List<Long> longSequenceAlt(int v) {
        int mixed = seed ^ v;
        int bits = Integer.bitCount(mixed);
        int left = 963265703;
        int right = bits ^ 0x396a44a7;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, v));
        for (int i = 0; i < n; i++) {
            int spread = right + (mixed + ((right | i) ^ right & 0x33d) - left);
            int shifted = spread << (left & 0x1f);
            // Precedence: (shifted - left) & 3 picks case 0, case 1, or the default shared by 2
            // and 3.
            switch (shifted - left & 3) {
                case 0:
                    spread -= (Integer.lowestOneBit(spread) ^ spread) + (seed ^ left);
                    break;
                case 1:
                    left += spread - shifted;
                    break;
                default:
                    spread += ((left | spread) ^ left & 0x12e) + spread * left;
                    break;
            }
            right = spread - ((seed ^ spread) + (left + spread) * 343);
            // Precedence: shifted ^ i ^ (left >> (left & 31)) is subtracted from shifted.
            mixed = shifted - (shifted ^ i ^ left >> (left & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 26) + right ^ mixed) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Fourth suffixed-key copy, walking entries with an explicit iterator; contract as in
     * hashMapKeys.
     */
    public Map<String, String> hashMapKeysThird(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int left = 963265679;
        int right = bits ^ 0x396a448f;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            // arr is a fresh scratch array for each entry.
            int[] arr = new int[4];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            // len holds the key's hashCode, not its length.
            int len = k.hashCode();
            int diff = left ^ right - seed;
            int spread = state - Integer.rotateRight(diff, len & 0x1f);
            int product = diff * right;
            left = (diff ^ product - product) - (right + spread);
            int current = seed;
            state = spread ^ spread * spread - (spread - current);
            int sum = len + left;
            arr[0] = sum;
            arr[1] = current * state;
            arr[2] = sum * 405;
            arr[3] = (left | state) ^ left & 7;
            // Each round multiplies right by 1 + 2^s, where s is the low five bits of one arr
            // value, wrapping; s = 0 doubles right.
            for (int i = 0; i < 4; i++) {
                right += right << (arr[i] & 0x1f);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(left, 30) - right ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales doubles as mixDoubles does; here the divisor is |left| + 1 and the multiplier comes
     * from spread, left and state.
     */
    public double[] mixDoublesThird(double[] arr) {
        int state = seed;
        int left = 0x396a431d ^ Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int current = seed;
            int spread = ((left | current) ^ left & 0x3b2) + (state + left);
            int sum = left + (state + spread + ((current | left) ^ left & 0x285));
            // sum ^ (highestOneBit(bits) ^ sum) equals highestOneBit(bits), so left becomes the
            // highest set bit of the low 32 bits of the double: 0 for 1.0, whose low half is zero,
            // and Integer.MIN_VALUE when bit 31 is set.
            left = sum ^ (Integer.highestOneBit(bits) ^ sum);
            int diff = state + state ^ spread - left;
            int folded = diff ^ seed ^ (diff + left) * 723;
            state = folded ^ ((bits + folded) * 9 ^ left * left);
            // The multiplier is 1 to 128 and the divisor at least 1; with left 0 the divisor is 1,
            // so the output is arr[i] times 1 to 128.
            double res = arr[i] * (((Integer.rotateLeft(spread, 26) - left ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) left) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Running digest that subtracts each step's packed word from acc, for up to 32 ints; v enters
     * the first update of left and each of the three state rounds.
     */
    public long[] chainLongs(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int left = 963265072;
        int right = bits ^ 0x396a4230;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            left -= ((state | v) ^ state & 0x30b) + (Integer.bitCount(left) ^ right);
            right -= ((seed | right) ^ right & 0x13d) - Integer.rotateRight(left, state & 0x1f);
            state += (right | left) ^ right & 0x306;
            for (int k = 0; k < 3; k++) {
                // Each round adds (state + v) * 635 and subtracts state rotated by right's low
                // five bits.
                state += (state + v) * 635 - Integer.rotateLeft(state, right & 0x1f);
                left ^= state - left - (left + left);
            }
            acc -= (long) (Integer.rotateLeft(left, 11) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * XOR-accumulating digest like mixIntsToLongs: out[i] folds the packed words of steps 0 to i.
     */
    public long[] chainLongsAlt(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int left = 963265062;
        int right = reversed ^ 0x396a4226;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The arithmetic shift of right by seed's low five bits is compared with state to
            // choose between remixing state and replacing left with state rotated by v's low five
            // bits.
            if (right >> (seed & 0x1f) >= state) {
                int diff = state - ((state | left) ^ state & 0xf0);
                state = diff - (((diff | left) ^ diff & 0xc7) + (diff - right));
            } else {
                left = Integer.rotateRight(state, v & 0x1f);
            }
            // (state ^ state) and (right - right) are both 0, so factor equals right.
            int factor = right - ((state ^ state) - (right - right));
            left -= state - left;
            for (int k = 0; k < 3; k++) {
                // Three multiplications leave state as the wrapped product state * right * right *
                // right.
                state *= factor;
            }
            state -= factor * state ^ (factor + factor) * 421;
            right = ((seed | left) ^ left & 0xbc) - (state ^ left);
            acc ^= (long) (Integer.rotateLeft(left, 8) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns a string whose length is that of the first 64 characters of s, one printable
     * character per position; null gives the empty string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int left = 963265226;
        int right = bits ^ 0x396a42ca;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        // A masked mix of 1 becomes code 33, '!', and 33 becomes 65, 'A'.
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int shifted = state - (Integer.highestOneBit(left) ^ left) + (left << (right & 0x1f));
            state = shifted - ((right | shifted) ^ right & 0x200);
            int offset = state - state;
            left += offset;
            left = (left + seed) * 25;
            right ^= ((state | state) ^ state & 0x10) + (left >>> (left & 0x1f));
            right -= offset ^ (Integer.bitCount(left) ^ left);
            // printable characters from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(left, 30) - right ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
