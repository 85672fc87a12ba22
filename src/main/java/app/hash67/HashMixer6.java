/*
 * Deterministic mixing routines that turn ints, int pairs, arrays, strings and string maps into
 * hashes, packed longs, sorted or bucketed derived values, printable codes and chunked strings.
 * Each method copies the public seed into local variables and runs its own fixed sequence of
 * wrapping int arithmetic, shifts, rotations and bit reversals. No method assigns any field, so
 * calls are independent and can come in any order, but reassigning seed changes every later
 * result. Collection and string inputs are truncated (32 array elements, 64 characters, 16 rows by
 * 16 columns), and a null argument is handled as empty input.
 */
package app.hash67;

import hashing17.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and maps, all driven by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer6 {
    /**
     * Shared by every method and written by none of them; it is public and mutable, so a caller
     * that assigns it between calls gets different outputs for the same arguments.
     */
    public int seed = 471830;
    public final long salt;

    /**
     * Leaves seed at its initializer and fixes salt; no constructor accepts a seed, so a different
     * one has to be assigned to the public field after construction.
     */
    public HashMixer6() {
        salt = 53049854L;
    }

    /**
     * Combines a and b into a long from three parts: an int mix of a, b and seed, a value tripled
     * twice, and the greatest common divisor of two positive longs built from low bits of the mix
     * plus the absolute inputs. x = a ^ b ^ seed is symmetric, but the rotation distances a & 31
     * and the separate use of a and b in p and q make the result depend on argument order.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x3297bec;
        int z = y + (y + 53050348 + (seed + 53050348));
        int w = z - 53050348 - (Integer.bitCount(z) ^ z);

        int mixed;
        // The comparison is signed, so every negative x ^ z takes the first branch along with the
        // non-negative values below 20.
        if ((x ^ z) < 20) {
            // Masking with 31 keeps the rotation distance in 0 to 31; w and x are rotated by the
            // same amount before they are xored.
            int shift = w & 31;
            mixed = z ^ (Integer.rotateLeft(w, shift) ^ Integer.rotateLeft(x, shift));
        } else {
            // Precedence makes this z ^ (rotateRight(x, a & 31) - (w + w) * 847), with the
            // subtraction done before the xor.
            mixed = z ^ Integer.rotateRight(x, a & 31) - (w + w) * 847;
        }

        int rot = Integer.rotateRight(mixed, a & 31);
        int acc = mixed ^ (seed + mixed) * 799;
        // Each pass sets acc to acc + acc + acc, tripling it with int wraparound, so the two
        // passes multiply the starting value by 9.
        for (int i = 0; i < 2; i++) {
            acc += acc + acc;
        }

        // The casts to long come before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 rather
        // than staying negative. The added 1 keeps p and q at least 1, so q is nonzero on entry
        // and the remainder below never divides by zero.
        long p = (long) (x & 0xff) + Math.abs((long) a) + 1L;
        long q = (long) (rot & 0xff) + Math.abs((long) b) + 1L;
        // greatest common divisor of p and q
        while (q != 0L) {
            // For example p = 20 and q = 12 pass through (12, 8), (8, 4) and (4, 0), leaving p =
            // 4.
            long r = p % q;
            p = q;
            q = r;
        }
        // The parenthesised int is widened to long with sign extension, while p stays below 2^32,
        // so the upper 32 bits of the result are all ones when that int is negative and all zeros
        // otherwise.
        return p ^ (x ^ Integer.rotateLeft(rot, 15) ^ acc);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix derived
     * from a running state, so the same text at different positions can land under different keys.
     * The LinkedHashMap keeps keys in the order they first appear.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int base = Integer.bitCount(state) ^ 0x3297b39;
        int t = 53050169;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < size; i++) {
            String s = input[i];
            // A null element hashes as 0 and contributes an empty core string, so it is counted
            // under a key that is only the hex suffix.
            int h = s == null ? 0 : s.hashCode();
            // state carries over from the previous element, which makes each suffix depend on
            // every earlier string and not just the current one.
            state = (Integer.rotateRight(t, h & 31) - (Integer.bitCount(t) ^ base) - (state * state ^ (state + h) * 521)) * base;
            int inner = state * h ^ state - state;
            int j = 4;
            // The post-decrement test runs the body four times, with j seen as 3, 2, 1 and 0.
            while (j-- > 0) {
                int step = state + (base * h ^ inner + inner);
                state = step ^ step + base;
            }
            // base ^ base is zero, so t becomes inner minus (h + base) * 591 for the next element.
            t = (base ^ base) - (h + base) * 591 + inner;

            String core = input[i] == null ? "" : input[i].trim();
            // Masking with 31 limits the suffix to 0 through 31, so toHexString appends one or two
            // lowercase hex digits; a masked value of 26 turns "abc" into the key "abc1a".
            String key = core + Integer.toHexString((Integer.rotateLeft(t, 9) ^ state ^ base) & 31);
            Integer prev = out.get(key);
            // A repeated key increments its count; a new key starts at 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Produces up to 32 derived values, one per input element in order, and returns them sorted.
     * The returned numbers come from mixing each input with the running state and base, not from
     * the input values themselves. A null array gives an empty result.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int base = 0x3297a75 ^ Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int a = (state ^ v) - (base ^ state);
            int b = a - (state - a - (a + base));
            // The branch compares base, rotated by the low five bits of seed, against the running
            // state; both sides change every element, so the choice can differ from one element to
            // the next.
            if (Integer.rotateLeft(base, seed & 31) > state) {
                base = (b + v) * 455;
            } else {
                base ^= (b + state) * 701 - state * b;
            }
            // & binds tighter than ^, so this is (v | base) ^ (base & 0x5a).
            int mixed = (v | base) ^ base & 0x5a;
            state = (state ^ seed) + mixed;
            // Each output depends on the updated state and base, so reordering the input can
            // change the values produced, not just their order.
            out[i] = Integer.rotateLeft(b, 3) ^ state ^ base;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < out.length; i++) {
            int j = i - 1;
            int key = out[i];
            // The strict comparison stops at equal values, so ties keep their relative order. For
            // ascending [5, 2, 9], key 2 shifts 5 right to give [2, 5, 9] and key 9 moves nothing;
            // with descending set the same input ends as [9, 5, 2].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not need to move, or 0 when key
            // belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long: each element is reduced to an int, stirred into state
     * and t, and the final state, base and t are packed into the high and low halves. A null or
     * empty array skips the loop and returns a value fixed by seed alone.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int base = Integer.bitCount(state) ^ 0x3297cf9;
        int t = 53050617;
        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long v = input[i];
            // >>> binds tighter than ^, so the high 32 bits are xored into the low 32 and the cast
            // keeps the low half; for v = 0x0000000500000003 the part is 3 ^ 5 = 6.
            int part = (int) (v ^ v >>> 32);
            Integer.highestOneBit(seed);
            Integer.rotateRight(t, state & 31);
            for (int k = 0; k < 4; k++) {
                // Parsed as (base - state) ^ (t + base); base and t do not change inside this
                // loop, so the four passes apply the same map to state.
                state = base - state ^ t + base;
            }
            // t - t cancels, leaving r = -rotateLeft(t, base & 31) - part.
            int r = t - t - Integer.rotateLeft(t, base & 31) - part;
            t = r - (state + r + (Integer.reverseBytes(r) ^ r));
        }
        // Shifts and & bind tighter than ^, so the high half is rotateLeft(t, 22) ^ state ^ base
        // and the low half is t read as unsigned.
        return (long) (Integer.rotateLeft(t, 22) ^ state ^ base) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Spreads up to 32 values over buckets 0 to 3, walking the input from last to first. Each
     * stored number is the value xored with the base just computed, not the value itself. The
     * TreeMap returns buckets in ascending key order and holds only buckets that received
     * something.
     */
    public Map<Integer, List<Integer>> groupByBucket4(int[] input) {
        int state = seed;
        int base = Integer.bitCount(state) ^ 0x3297bec;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reverse traversal: with n = 3, i = 0, 1, 2 reads input[2], input[1], input[0].
            int v = input[n - 1 - i];
            int mix = base ^ (base + state) * 199;
            for (int k = 0; k < 3; k++) {
                // Parsed as ((state | mix) ^ (state & 0xa5)) <= state; the test is re-evaluated
                // each pass, since either branch changes one of its operands.
                if (((state | mix) ^ state & 0xa5) <= state) mix ^= (state + state) * 897;
                else state += (state + 53050348) * 111;
            }
            // The four entries are used only through their low five bits, as rotation distances
            // for mix in the loop below.
            int[] steps = {mix - state, mix * v, mix - v, 53050348 >>> (mix & 31)};
            for (int k = 0; k < 4; k++) {
                state -= 53050348 + mix + Integer.rotateRight(mix, steps[k] & 31);
            }
            int r = mix + ((seed + state) * 995 ^ mix + seed);
            base = r + ((r + v) * 293 ^ (Integer.lowestOneBit(r) ^ 0x3297bec));

            // Clearing the sign bit keeps the remainder in 0 to 3, since Java's % keeps the sign
            // of a negative dividend; a masked value of 10 goes to bucket 2.
            int idx = ((Integer.rotateLeft(53050348, 7) + base ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(idx, bucket);
            }
            // The value is stored after base has been updated for this element, so the stored
            // number also depends on the elements processed before it.
            bucket.add(v ^ base);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through bit reversal, a carry term and three rounds that update
     * y and z, then combines the pieces.
     */
    public int scrambleBits(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x3297a81;
        int z = 53049985;
        // Parsed as x ^ ((53049985 + input) - (bitCount(x) ^ x)), since + and - bind tighter than
        // ^.
        int carry = x ^ 53049985 + input - (Integer.bitCount(x) ^ x);

        for (int i = 0; i < 3; i++) {
            // Subtracts (carry + carry) ^ (carry + input); carry does not change in the loop, so
            // every pass subtracts the same amount from y.
            y -= carry + carry ^ carry + input;
            // On the first pass i is 0, so z only changes on the second and third passes, by y and
            // by 2y.
            z += y * i;
        }
        return Integer.highestOneBit(seed) ^ y - (y - y + ((y | carry) ^ y & 0x1bf)) ^ (carry ^ Integer.rotateLeft(z, 6));
    }

    /**
     * Scans up to 32 elements, evolving a state seeded by seed ^ key, and after each element
     * compares a value built from base, seed and state with key. found is overwritten on every
     * hit, so the result is the highest matching index, or -1 when nothing matches or the array is
     * null or empty.
     */
    public int indexOfMatch(int[] arr, int key) {
        int state = seed ^ key;
        int base = 0x3297dd1 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Arithmetic shift by seed & 31, so a negative state yields a negative probe; with the
            // default seed the distance is 22.
            int probe = state >> (seed & 31);
            // Parsed as (base | v) ^ (base & 0x16d); only its low two bits pick the case below.
            int kind = (base | v) ^ base & 0x16d;
            switch (kind & 3) {
                case 0: state ^= (probe + v) * 811; break;
                case 1: state += (probe ^ base) + (base + base); break;
                // Cases 2 and 3 alter only probe, which reaches state through the update after the
                // switch.
                case 2: probe ^= probe >> (probe & 31) ^ base + v; break;
                case 3: probe -= state >>> (probe & 31); break;
                default: state = probe >> (v & 31); state += (probe | base) ^ probe & 0x397; break;
            }
            state = (state ^ (probe + state ^ state >> (state & 31))) - (base - v);
            // rotateLeft(base ^ seed, 30) - base is computed before the xor with state; base is
            // fixed for the whole call, so that part is the same at every index.
            if ((Integer.rotateLeft(base ^ seed, 30) - base ^ state) == key) found = i;
        }
        return found;
    }

    /**
     * Mixes a and b with seed; a ^ b ^ seed is symmetric, but the later a ^ y term makes the
     * result depend on argument order.
     */
    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3297d62;
        int z = seed;
        // (y | z) ^ (y & mask) is formed twice with different masks, and their difference is
        // subtracted from the constant.
        int w = 53050722 - (((y | z) ^ y & 0x29e) - ((y | z) ^ y & 0x236));
        // The shift by seed & 31 is a plain left shift, so high bits of w are dropped rather than
        // wrapped.
        int v = (x * y + (Integer.reverseBytes(z) ^ w) ^ Integer.reverseBytes(seed)) + (w << (seed & 31));

        int i = 2;
        // The post-decrement test gives two passes, seeing i as 1 and then 0.
        while (i-- > 0) {
            // (y | y) ^ (y & 0x25b) is y with the bits of 0x25b cleared, compared signed against
            // the pass number.
            if (((y | y) ^ y & 0x25b) >= i) w -= w ^ w;
            else y = v >>> (v & 31) ^ (seed ^ w);
        }
        // Parsed as y ^ ((v * y) + (a ^ y)).
        int u = y ^ v * y + (a ^ y);
        return v ^ Integer.rotateLeft(w + (u + w - (u - u)), 19) - u;
    }

    /**
     * Hashes a pair of ints: x mixes both with seed, r folds in a rotation by a & 31, a switch on
     * (r + x) & 3 may adjust x, and a final test on m decides how m or x is reduced before
     * everything is combined.
     */
    public int hashIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x3297b1c ^ Integer.reverseBytes(x);
        int shift = a & 31;
        int r = y - (Integer.rotateRight(x, shift) - (x - x));
        int shifted = x >>> (x & 31);
        // Only cases 0 and 2 change x, by adding a or by adding reverseBytes(shifted) ^ x.
        switch ((r + x) & 3) {
            case 0: x += a; break;
            case 1: Integer.rotateRight(r, shift); break;
            case 2: x += Integer.reverseBytes(shifted) ^ x; break;
            default: Integer.rotateRight(r, shifted & 31); break;
        }
        // (r | r) ^ (r & 0x36a) equals r with the bits of 0x36a cleared.
        int m = a ^ x ^ ((r | r) ^ r & 0x36a);
        // With the default seed, seed & 31 is 22, so m << 22 is zero exactly when the low 10 bits
        // of m are zero; m then takes an arithmetic right shift, otherwise x is reduced by itself
        // shifted by m & 31.
        if (m << (seed & 31) == 0) m ^= m >> (seed & 31);
        else x -= x >> (m & 31);
        return Integer.rotateLeft(m, 30) ^ x ^ r;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in their original order;
     * after each character a bit from the evolving state decides whether the current piece ends.
     * Concatenating the returned pieces gives back those characters, and a null or empty string
     * yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int base = Integer.bitCount(state) ^ 0x3297db1;
        int t = 53050801;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int mix = (t ^ c ^ state + base) + state ^ (Integer.reverse(base) ^ state);
            // The case depends only on base rotated by its own low five bits, so the cases that
            // change base also steer the next character's choice.
            switch (Integer.rotateRight(base, base & 31) & 3) {
                case 0: state ^= (mix ^ mix) + (base ^ base); break;
                case 1: base = Integer.rotateLeft(state, state & 31); break;
                case 2: base -= state ^ base; break;
                default: mix = (base + c) * 665 ^ (Integer.lowestOneBit(state) ^ base); break;
            }
            // Parsed as mix ^ ((highestOneBit(state) ^ base) - state * state).
            t = mix ^ (Integer.highestOneBit(state) ^ base) - state * state;
            if (Integer.rotateLeft(base, state & 31) < base) {
                state = state + (Integer.rotateRight(base, seed & 31) + (seed + base) * 245) - (t + c) * 509;
            } else {
                state += state + t - Integer.rotateRight(t, c & 31);
            }
            cur.append(c);
            // The piece ends after this character when bit 0 of the combination is clear; a fresh
            // builder then starts the next piece.
            if (((Integer.rotateLeft(t, 5) ^ state ^ base) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out of the list when
        // the last character closed a piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, with key prefix +
     * key + hex tag and the value passed through String.valueOf, so null keys and values become
     * the text "null". The tag comes from state carried across entries, so it depends on position
     * and on earlier keys; if two entries produce the same new key, the later value replaces the
     * earlier one.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int t = 53049857;
        int base = Integer.reverse(state) ^ 0x3297a01;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int step = base - ((t >> (state & 31)) + (base + base) * 451);
            // Parsed as t ^= ((seed | t) ^ (t & 0x398)) ^ (state - t).
            t ^= (seed | t) ^ t & 0x398 ^ state - t;
            // The subtraction wraps, so step - t equals t exactly when step equals 2t modulo 2^32.
            if (step - t != t) {
                t -= (t + step) * 823 + ((h | step) ^ step & 0x30b);
                base = step - ((t ^ t) + (t + t) * 573);
            } else {
                base = step ^ Integer.rotateRight(step, h & 31);
            }
            state ^= Integer.reverseBytes(t) ^ t ^ (Integer.lowestOneBit(state) ^ state);
            int j = 2;
            // Two passes with j seen as 1 and then 0; in the second pass the else branch sets base
            // to state * 0, which is zero.
            while (j-- > 0) {
                if ((seed ^ t) < base) base -= base ^ t;
                else base = state * j;
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 digits, and 8 whenever the value is negative.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(t, 4) ^ state ^ base);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs v through a freshly created Hasher's foldInt and mixes that result with seed and
     * constants; hv also supplies the shift distance used at the end.
     */
    public int hashViaHelper(int v) {
        Hasher h = new Hasher();
        int hv = h.foldInt(v);
        int r = Integer.reverse(seed ^ hv) ^ 0x3297ca0;
        // (r | r) ^ (r & 0xae) is r with the bits of 0xae cleared; base is then the constant plus
        // acc.
        int acc = (r | r) ^ r & 0xae;
        int base = 53050528 + acc;
        for (int i = 0; i < 2; i++) {
            // acc and base stay fixed, so each pass adds ((base | r) ^ (base & 0x322)) plus the
            // same constant offset, with the first term recomputed from the new r.
            r = r + ((base | r) ^ base & 0x322) + (acc - (Integer.bitCount(seed) ^ 0x3297ca0));
        }
        int shift = hv & 31;
        // Unsigned shift by hv & 31; with a distance of 0, r is added unchanged.
        int high = base + (r >>> shift);
        int u = r - (Integer.rotateLeft(r, shift) + Integer.rotateLeft(53050528, shift));
        return Integer.rotateLeft(53050528 + ((hv | 0x3297ca0) ^ 0xa0), 17) ^ high - ((high | 0x3297ca0) ^ high & 0x2cd) ^ u;
    }

    /**
     * Hashes up to 64 characters under the caller's seed combined with the field; the parameter
     * named seed hides the field, so the field is read as this.seed throughout. A null string
     * hashes like an empty one, returning a value from the starting state alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int state = seed ^ this.seed;
        int a = Integer.reverseBytes(state) ^ 0x3297d18;
        int t = 53050648;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks from index n - 1 down to 0, so a longer string is read as its first
            // 64 characters in reverse, not its last 64.
            char c = text.charAt(n - 1 - i);
            state ^= state - this.seed;
            int rot = state + t + ((t | state) ^ state & 0x85);
            int z = rot + ((a >> (rot & 31)) - (a + c));
            for (int k = 0; k < 2; k++) {
                // Both passes recompute a from its own previous value with the same state and z.
                a = (a ^ (this.seed + state) * 949) - ((state | z) ^ state & 0x1d4);
            }
            // Signed comparison; every negative combination takes the else branch.
            if (((a | z) ^ a & 0x301) >= 21) {
                t = z + (a - c);
                a -= a * a ^ this.seed * state;
            } else {
                t = z + (a + a) * 121;
            }
            // Parsed as a -= (t with the bits of 0x2dd cleared) - t * t, with the square wrapping.
            a -= ((t | t) ^ t & 0x2dd) - t * t;
        }
        return Integer.rotateLeft(t, 12) + a ^ state;
    }

    /**
     * Turns up to 32 ints into a running xor: out[i] is the xor of the packed longs produced for
     * elements 0 through i, each packed long taking its high half from the current base and state.
     */
    public long[] prefixXorLongs(int[] src) {
        int state = seed;
        int base = Integer.reverse(state) ^ 0x3297bce;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            state += state * base ^ state + 53050318;
            // Signed comparison with a fixed threshold; when it fails, base is replaced from seed
            // and state instead of state being adjusted.
            if (1710260948 < base) {
                state = (state ^ (Integer.lowestOneBit(state) ^ base)) + (53050318 - seed);
            } else {
                base = (seed + state) * 45;
            }
            base = (base & 0x25d ^ (seed | base) ^ 53050318 - state) - ((53050318 + v) * 907 - (state << (v & 31)));
            for (int k = 0; k < 3; k++) {
                // Subtracts state * 53050318 three times, the same as subtracting three times that
                // product with wraparound.
                base -= state * 53050318;
            }
            // The cast applies before the 32-bit shift, so the high half of the packed value is
            // the int mix; acc accumulates by xor, so equal packed values at two steps cancel.
            acc ^= (long) (Integer.rotateLeft(53050318, 29) - base ^ state) << 32 ^ 53050318 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 elements with state seeded by seed ^ key and checks a test value against key
     * after each element; found is overwritten on every hit, so the highest matching index is
     * returned, or -1.
     */
    public int findLastMatch(int[] arr, int key) {
        int state = seed ^ key;
        int a = Integer.reverseBytes(state);
        int t = 53050266;
        int base = a ^ 0x3297b9a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence makes this t ^ (state >>> (seed & 31)).
            int mix = t ^ state >>> (seed & 31);
            int step;
            // The product wraps, so its sign and size do not follow those of state.
            if ((state + state) * 361 >= 20) {
                step = mix << (state & 31) ^ base + v;
                state += seed * step + (Integer.lowestOneBit(base) ^ state);
            } else {
                step = mix + ((state | v) ^ state & 0x31d);
            }
            int r = base - (state - base);
            t = step ^ Integer.rotateRight(state, 1);
            // & and | bind tighter than ^: (r & 0x29) ^ (v | r) ^ (state ^ t) ^ rotateRight(state,
            // t & 31).
            base = r & 0x29 ^ (v | r) ^ (state ^ t) ^ Integer.rotateRight(state, t & 31);
            if ((Integer.rotateLeft(t, 22) ^ state ^ base) == key) found = i;
        }
        return found;
    }

    /**
     * Mixes one int with seed through four conditional rounds on y and a closing combination of x,
     * a and the running total.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x3297b87;
        int i = 4;
        // A do-while with pre-decrement: the body runs for i = 4, 3, 2 and 1.
        do {
            int step;
            if (y * 53050247 > 53050247) {
                // This branch overwrites y before step is added, discarding its earlier value.
                y = x * a;
                step = x + a;
            } else {
                step = seed * 53050247 + (53050247 + i);
            }
            y += step;
        } while (--i > 0);
        int t = y + (y ^ a);
        // Parsed as x ^ (106100494 + ((a | x) ^ (x & 0x73))) ^ t ^ (rotateLeft(53050247, 31) + t).
        return x ^ 106100494 + ((a | x) ^ x & 0x73) ^ t ^ Integer.rotateLeft(53050247, 31) + t;
    }

    /**
     * Distributes up to 64 characters over 16 bins, adding a weight of 1 to 4 per character, so
     * the bins sum to between n and 4n; a null or empty string returns 16 zeros.
     */
    public int[] histogram16(String s) {
        int t = Integer.bitCount(seed) ^ 0x3297b5e;
        int carry = 53050206;
        String b = s == null ? "" : s;
        int n = Math.min(b.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char c = b.charAt(i);
            // z restarts from carry ^ seed for each character, while t and carry persist.
            int z = carry ^ seed;
            t += Integer.reverse(seed) ^ z;
            int shift = z & 31;
            // Parsed as (t >> shift) & 3, giving 0 to 3.
            switch (t >> shift & 3) {
                case 0: carry ^= Integer.rotateLeft(z, carry & 31) - seed * t; break;
                case 1: carry -= (t + carry) * 945; break;
                case 2: carry += (carry + z) * 143 + ((seed | z) ^ z & 0x2bb); break;
                // Case 3 changes z, which feeds the loop and the index below, instead of carry.
                case 3: z = (Integer.reverseBytes(c) ^ t) + Integer.rotateLeft(z, shift); break;
                default: t = (Integer.reverse(carry) ^ carry) + ((seed | carry) ^ carry & 0xce); break;
            }
            // k runs 3, 2, 1, and both the test and the update use the current pass's k.
            for (int k = 3; k > 0; k--) {
                if (t - k <= k) t ^= t >>> (t & 31);
                else t += t * carry - Integer.rotateLeft(z, k & 31);
            }
            int m = carry - z - z * carry ^ z;
            int cm = c * m;
            // Parsed as (cm + cm) ^ m ^ rotateLeft(carry, 9) ^ t, since + binds tighter than ^.
            int idx = cm + cm ^ m ^ Integer.rotateLeft(carry, 9) ^ t;
            // The sign bit is cleared before % 16, so the index is 0 to 15; when t & 3 is 2 the
            // chosen bin gains 3.
            bins[(idx & 0x7fffffff) % 16] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds up to 32 derived numbers from the input in order and returns them sorted; the outputs
     * are mixed values, not the inputs.
     */
    public int[] sortedCopy(int[] a, boolean desc) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x3297d18;
        int carry = 53050648;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = a[idx];
            // state ^ (seed ^ state) cancels to seed, so every element starts z from seed.
            int z = state ^ (seed ^ state);
            // (carry ^ v) - (carry + v) is subtracted from t; carry changes only in the else
            // branch below.
            t -= (carry ^ v) - (carry + v);
            // Four passes of z += rotateLeft(z, carry & 31), with carry fixed during the loop.
            for (int k = 0; k < 4; k++) z += Integer.rotateLeft(z, carry & 31);
            if ((z + carry) * 141 != z) {
                int r = t ^ (carry + carry) * 295;
                t = r ^ r + v;
            } else {
                // Only this branch changes carry; when it is not taken, t alone absorbs the
                // element.
                carry ^= (t << (carry & 31)) + (seed + carry);
            }
            state = z ^ (Integer.bitCount(v) ^ t ^ (seed + t) * 761);
            out[idx] = Integer.rotateLeft(carry, 8) + t ^ state;
        }
        // sort, largest first when desc is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in their original order; with desc set, [3, 7,
            // 7] becomes [7, 7, 3] without the two 7s trading places.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a one- or two-digit hex tag from the
     * running state, in first-seen order; the tag depends on the string's hash and on the state
     * left by earlier strings.
     */
    public Map<String, Integer> tallyStrings(String[] a) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x3297b77;
        int carry = 53050231;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> unique = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int code = s == null ? 0 : s.hashCode();
            int mix = t ^ state + carry - (state + seed);
            int r = mix - (Integer.reverseBytes(mix) ^ carry);
            // A null element has code 0, which sets state to 0 here regardless of history.
            state = code * r;
            carry += Integer.rotateRight(state, state & 31);
            int k = 3;
            // Three passes, k = 3, 2, 1.
            do {
                int shifted = state >>> (carry & 31);
                carry = (carry ^ Integer.reverse(r)) + shifted;
                state += (seed | carry) ^ carry & 0x143;
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                // (carry | carry) ^ (carry & 0x298) is carry with those bits cleared, from which
                // bitCount(seed) ^ carry is subtracted before the xor.
                carry ^= ((carry | carry) ^ carry & 0x298) - (Integer.bitCount(seed) ^ carry);
            }
            t = carry * carry ^ carry >>> (carry & 31);
            String core = a[i] == null ? "" : a[i].trim();
            // The tag is masked to 0 to 31 before hex formatting, so 5 gives "5" and 20 gives
            // "14".
            String key = core + Integer.toHexString((Integer.rotateLeft(carry, 4) ^ state ^ t) & 31);
            Integer prev = unique.get(key);
            unique.put(key, prev == null ? 1 : prev + 1);
        }
        return unique;
    }

    /**
     * Hashes up to 64 characters under seed ^ this.seed, reading the first 64 characters in
     * reverse; state, carry and acc persist across characters and are combined at the end.
     */
    public int hashTextWith(String s, int seed) {
        int state = seed ^ this.seed;
        int carry = Integer.reverse(state) ^ 0x3297c32;
        int acc = 53050418;
        String base = s == null ? "" : s;
        int n = Math.min(base.length(), 64);
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char ch = base.charAt(idx);
            state += carry * state + (state >>> (state & 31));
            int k = 3;
            int low;
            // The body does not depend on k, so after the three passes low is
            // lowestOneBit(this.seed) ^ acc.
            do {
                low = Integer.lowestOneBit(this.seed) ^ acc;
            } while (--k > 0);
            int r = acc + (low + acc);
            // Parsed as low ^ (this.seed + r + (r - ch)).
            carry = low ^ this.seed + r + (r - ch);
            acc = r - Integer.rotateRight(carry, carry & 31);
        }
        return Integer.rotateLeft(acc, 17) + carry ^ state;
    }

    /**
     * Mixes two ints with seed; a enters on its own through the shift a & 31 and in the else
     * branch, so swapping the arguments can change the result.
     */
    public int mixRotate(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3297b1c;
        int z = 0x3297b1c ^ (Integer.rotateLeft(y, x & 31) ^ 53050140 - y);
        int r = 4;
        // Every pass assigns x = y - seed with y unchanged, so after the loop x is y - seed
        // whatever its earlier value.
        while (r-- > 0) {
            Integer.reverseBytes(seed);
            x = y - seed;
        }
        int shift = a & 31;
        // The rotation distance is (z + ((x << shift) ^ rotateLeft(x, shift))) & 31, since + binds
        // tighter than &.
        int rot = Integer.rotateLeft(y, z + (x << shift ^ Integer.rotateLeft(x, shift)) & 31);
        int rotShift = rot & 31;
        int w;
        // Signed comparison; only the first branch also changes y.
        if (Integer.rotateRight(x, rotShift) <= y) {
            w = x - ((y >>> rotShift) - x * rot);
            y ^= Integer.rotateRight(w, shift) - seed * y;
        } else {
            w = x + (((a | y) ^ y & 0xf) - (y - rot));
        }
        return Integer.rotateLeft(rot, 25) + y ^ w;
    }

    /**
     * Mixes a pair with seed using bit reversal, two rounds on z and a final rotation; a and b
     * enter only through a ^ b ^ seed, so swapping them gives the same result.
     */
    public int mixFinal(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x3297aca;
        int z = 53050058;
        // (x | y) ^ (x & 0x2e8) is xored back into x.
        int rot = x ^ ((x | y) ^ x & 0x2e8);
        int w = y - (y * rot + ((rot | rot) ^ rot & 0x376));
        Integer.reverseBytes(a);
        for (int i = 0; i < 2; i++) {
            // Each pass sets z ^= (w ^ z) - w * w, with w fixed.
            z ^= (w ^ z) - w * w;
        }
        return Integer.rotateLeft((seed + w) * 189 ^ z, 21) + w ^ rot;
    }

    /**
     * Scans the first 64 characters from last to first and cuts after a character when the low
     * three bits of a mixed value are zero; each piece holds its characters in reverse order, and
     * joining the pieces gives the reversed prefix.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int z = 53050060;
        int carry = Integer.reverse(state) ^ 0x3297acc;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            carry += (state << (c & 31)) - (carry ^ carry);
            // Wrapping product compared signed; the else branch changes carry instead of z.
            if (z * state > carry) z = carry >> (carry & 31);
            else carry ^= state * state;
            state -= carry - seed;
            if ((z ^ carry) > 26) {
                carry = Integer.rotateRight(carry, z & 31) + (carry - z);
            } else {
                z += (seed + carry) * 233 + (Integer.bitCount(carry) ^ state);
            }
            // The left shift of z by seed & 31 drops high bits; with the default seed the distance
            // is 22.
            z += carry * c - (z << (seed & 31));
            cur.append(c);
            // Parsed as ((rotateLeft(z, 17) + carry) ^ state) & 7.
            if (((Integer.rotateLeft(z, 17) + carry ^ state) & 7) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        // Returns a new array sized to the pieces; null or empty input gives a zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Generates min(64, max(0, base)) longs, so a zero or negative base gives an empty list and
     * the count stops at 64; base also enters the mix through seed ^ base.
     */
    public List<Long> longSequence(int base) {
        int x = seed ^ base;
        int y = Integer.reverseBytes(x) ^ 0x3297b2e;
        int z = 53050158;
        List<Long> out = new ArrayList<Long>();
        int nn = Math.min(64, Math.max(0, base));
        for (int i = 0; i < nn; i++) {
            // origin counts down from nn - 1 to 0 and feeds the branch test and the y update.
            int origin = (nn - 1) - i;
            for (int k = 0; k < 3; k++) {
                // The product wraps; the three passes keep y and z fixed and change only x.
                if ((x + y) * 97 == y) {
                    x = ((seed | y) ^ y & 0x14a) - ((x | z) ^ z & 0x33a);
                } else {
                    x -= seed * y - z * x;
                }
            }
            int r = y - (((x | y) ^ x & 0x1b0) + (z - seed));
            int w;
            if ((Integer.reverse(origin) ^ z) == x) {
                w = r >> (r & 31);
                x -= z * x - Integer.rotateRight(x, z & 31);
            } else {
                w = r - ((z << (z & 31)) - seed * z);
            }
            // Parsed as z ^ (w + w) ^ w ^ (w ^ w), the last term being zero.
            z = z ^ w + w ^ w ^ (w ^ w);
            y = w - (Integer.reverseBytes(origin) ^ z);
            // High half from (rotateLeft(z, 4) + y) ^ x, low half z read as unsigned.
            out.add((long) (Integer.rotateLeft(z, 4) + y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces that hold their characters in
     * reverse order, ending a piece when bit 2 of a mixed value is clear.
     */
    public String[] splitByMask(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x3297c71;
        int z = 53050481;
        String t = s == null ? "" : s;
        int nn = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < nn; i++) {
            int idx = nn - 1 - i;
            char c = t.charAt(idx);
            // Parsed as x += (y & 0x23a) ^ (y | c).
            x += y & 0x23a ^ (y | c);
            int sq = x * x;
            // Each pass lowers sq by 822 times z and then sets z to sq rotated by x & 31, so every
            // pass uses the z from the one before.
            for (int k = 0; k < 4; k++) {
                sq -= (z + z) * 411;
                z = Integer.rotateRight(sq, x & 31);
            }
            // x - x cancels, so this is z -= z ^ sq.
            z -= z ^ sq ^ x - x;
            y = sq - ((x >> (z & 31)) - (z ^ sq));
            cur.append(c);
            // Parsed as ((rotateLeft(z, 13) - y) ^ x) & 4.
            if (((Integer.rotateLeft(z, 13) - y ^ x) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int a with seed into an int through a bit count, a rotation and a fixed closing
     * combination.
     */
    public int prefixXorLongsAlt(int a) {
        int x = seed ^ a;
        int y = Integer.bitCount(x) ^ 0x3297b7d;
        int z = x + (Integer.rotateLeft(53050237, y & 31) + (x ^ y));
        // y ^ y cancels, so high is highestOneBit(a).
        int high = Integer.highestOneBit(a) ^ y ^ y;
        // z - z cancels, so w is z + (bitCount(high) ^ high), where bitCount(high) is 0 or 1.
        int w = z + (z - z + (Integer.bitCount(high) ^ high));
        int v = high + 106100474;
        for (int i = 0; i < 3; i++) {
            // Each pass computes v from i and seed alone, so only the last pass (i = 2) decides v.
            v = (53050237 + i) * 645 ^ -1214555383 - (Integer.reverseBytes(seed) ^ 0x3297b7d);
        }
        return w - ((v >> (seed & 31)) - (seed + 53050237)) ^ Integer.rotateLeft(53050237, 18) - v;
    }

    /**
     * Walks up to 16 rows of up to 16 values, each row from its last kept column back to the
     * first, skipping null rows. x stays equal to seed throughout, while y and z carry the running
     * state into the packed result.
     */
    public long hashIntsToLongs(int[][] src) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x3297b29;
        int z = 53050153;
        int rows = src == null ? 0 : Math.min(src.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] a = src[r];
            if (a == null) continue;
            int cols = Math.min(a.length, 16);
            for (int i = 0; i < cols; i++) {
                // cols - 1 - i reads a[cols - 1] down to a[0]; a row longer than 16 keeps only its
                // first 16 values, read in reverse.
                int v = src[r][cols - 1 - i];
                int tmp = x * x - (y << (y & 31));
                Integer.rotateRight(x, x & 31);
                int w = tmp >>> (v & 31);
                // (tmp | tmp) ^ (tmp & 7) is tmp with its low three bits cleared, compared signed
                // with x.
                if (((tmp | tmp) ^ tmp & 7) < x) {
                    tmp *= x;
                    z = w - (Integer.reverse(w) ^ w ^ ((tmp | x) ^ tmp & 0x261));
                } else {
                    z = w + ((tmp >>> (seed & 31)) - w * w);
                }
                y = tmp - Integer.rotateLeft(tmp, tmp & 31);
            }
        }
        // High half (rotateLeft(z, 2) + y) ^ x, low half z as unsigned; when no value is
        // processed, z and y keep their starting values.
        return (long) (Integer.rotateLeft(z, 2) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters under seed ^ this.seed, reading them last to first; x, y and z
     * persist across characters and are joined at the end.
     */
    public int hashStringMixed(String s, int seed) {
        int x = seed ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x3297d7d;
        int z = 53050749;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Parsed as y - (((ch | y) ^ (y & 0x353)) ^ (x + z)).
            int r = y - ((t.charAt(n - 1 - i) | y) ^ y & 0x353 ^ x + z);
            int c = z ^ (x << (x & 31) ^ (this.seed + x) * 553);
            int w;
            // Compares c with its own rotation by r & 31; only the first branch changes x.
            if (Integer.rotateLeft(c, r & 31) > c) {
                int merged = x | c;
                w = x & 0x57 ^ merged;
                x = (x & 0x345 ^ merged) - (w + c);
            } else {
                w = (this.seed + r) * 169 + r;
            }
            z = c + (Integer.lowestOneBit(this.seed) ^ c);
            // Both terms are equal, so y becomes 2 * w * this.seed with wraparound.
            y = w * this.seed + w * this.seed;
        }
        return Integer.rotateLeft(z, 28) + y ^ x;
    }

    /**
     * Produces prefix + key + hex tag for each entry in iteration order, with values through
     * String.valueOf; state, t and carry persist across entries, so each tag depends on earlier
     * keys, and colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapRotated(Map<String, String> src, String prefix) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x3297abe;
        int carry = 53050046;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = carry + ((Integer.lowestOneBit(seed) ^ t) + (state + t));
            // Signed wrapping comparison; one branch moves t, the other moves state.
            if (t - step <= step) t -= state - t;
            else state += t >>> (t & 31);
            carry = t + h + (Integer.reverseBytes(state) ^ t);
            // Parsed as t ^= (seed + carry) ^ (carry ^ h).
            t ^= seed + carry ^ (carry ^ h);
            int j = 4;
            // Four passes with j = 4, 3, 2, 1; t * j wraps before it is compared with carry.
            do {
                if (t * j <= carry) carry = t - h - (carry + h);
                else state = ((carry | seed) ^ carry & 0xf2) + (state + seed) * 131;
            } while (--j > 0);
            // The tag is (rotateLeft(carry, 20) - t) ^ state printed as unsigned hex.
            String newK = p + k + Integer.toHexString(Integer.rotateLeft(carry, 20) - t ^ state);
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, taken in reverse, to the same number of characters in the
     * range space to underscore; each output character comes from the running state updated for
     * that position.
     */
    public String encodeAscii(String s) {
        int state = seed;
        int b = Integer.bitCount(state) ^ 0x3297cba;
        int t = 53050554;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            // Parsed as b ^= (b + b) * 575 + (state + b) * 581.
            b ^= (b + b) * 575 + (state + b) * 581;
            state ^= Integer.rotateRight(t, seed & 31) - (Integer.lowestOneBit(b) ^ state);
            Integer.bitCount(ch);
            Integer.lowestOneBit(seed);
            switch (state * state & 3) {
                case 0: Integer.rotateLeft(b, state & 31); break;
                case 1: b ^= Integer.reverse(seed); break;
                case 2: state = b << (ch & 31); break;
                case 3: Integer.highestOneBit(seed); break;
                default: state -= b - seed; break;
            }
            t = state - seed ^ b * b;
            // Masking to six bits gives 0 to 63 and adding 32 gives codes 32 to 95; a masked 33
            // becomes 65, 'A'.
            char code = (char) (((Integer.rotateLeft(t, 17) - b ^ state) & 0x3f) + 32);
            out.append(code);
        }
        return out.toString();
    }

    /**
     * Mixes two ints with seed; x also enters on its own through the rotation distance x & 31 and
     * through bitCount(x), so the argument order matters.
     */
    public int mixPairAlt(int x, int y) {
        int v0 = y ^ x;
        int v1 = v0 ^ seed;
        int v2 = Integer.bitCount(v1) ^ 0x3297c12;
        int v3 = 53050386;
        int v4 = v1 - (53050384 + Integer.rotateRight(v2, x & 31));
        int v5;
        // The product wraps; when this branch is taken, v3 is replaced as well as v5 being set.
        if (53050386 * seed <= v2) {
            v3 = 53050386 - (0x3297c12 ^ seed);
            v5 = seed + v2 ^ v4 + v2;
        } else {
            v5 = Integer.rotateLeft(53050386, v2 & 31) ^ ((v4 | 0x3297c12) ^ v4 & 0x47);
        }

        int v6 = v2 + v5;
        int v7 = v3 + (v3 - v4);
        int mix = (v6 + v6) * 665 + (v4 + x) * 947;
        // mix ^ ... ^ mix cancels and v7 ^ v7 is zero, so v8 equals bitCount(x), a value from 0 to
        // 32.
        int v8 = Integer.bitCount(x) ^ mix ^ (v7 ^ v7) ^ mix;

        // Parsed as v4 ^ (rotateLeft(((v8 >> (v7 & 31)) - (v4 << (v8 & 31))) ^ v7, 19) - v8).
        return v4 ^ Integer.rotateLeft((v8 >> (v7 & 31)) - (v4 << (v8 & 31)) ^ v7, 19) - v8;
    }

    /**
     * Maps the first 64 characters in forward order to the same number of characters from space to
     * underscore; t, b and state carry over, so each output depends on the characters read so far.
     */
    public String encodeLetters(String s) {
        int state = seed;
        int b = Integer.bitCount(state) ^ 0x3297bc0;
        int t = 53050304;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = u.charAt(i);
            // The rotation uses only the character's low five bits, so characters 32 apart rotate
            // t by the same amount.
            int r = t - Integer.rotateLeft(t, ch & 31);
            // Parsed as t = r ^ (r - state).
            t = r ^ r - state;
            b += Integer.reverse(ch) ^ state;
            int shift = t & 31;
            int m = state - (t << shift);
            state = m - ((Integer.bitCount(m) ^ t) - Integer.rotateLeft(m, m & 31));
            // Parsed as (b >>> shift) & 3, so the switch sees 0 to 3 and b picks how t or b
            // changes.
            int dir = b >>> shift & 3;
            switch (dir) {
                case 0: t ^= (ch | t) ^ t & 0xb6; break;
                case 1: t += (seed + t) * 771; break;
                case 2: t = (state ^ state) - (Integer.lowestOneBit(t) ^ b); break;
                case 3: b -= t ^ b; break;
                default: t -= Integer.rotateRight(t, state & 31); break;
            }
            // The six-bit mask plus 32 again bounds each output character to codes 32 through 95.
            out.append((char) (((Integer.rotateLeft(t, 4) + b ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Renames each entry to prefix + key + hex tag in iteration order, with values through
     * String.valueOf. state is never reassigned and stays equal to seed, while carry and t carry
     * over between entries, so a key's tag depends on the keys before it.
     */
    public Map<String, String> prefixMapScrambled(Map<String, String> src, String prefix) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x3297c71;
        int carry = 53050481;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            carry -= state * state;
            int step = t + (h + state);
            // Parsed as t = step ^ (carry * step - (highestOneBit(seed) ^ step)).
            t = step ^ carry * step - (Integer.highestOneBit(seed) ^ step);
            for (int i = 0; i < 4; i++) {
                // Each pass sets carry to carry - carry * carry with wraparound, independent of i.
                carry -= carry * carry;
                // Parsed as t -= (t | i) ^ (t & 0xfc), with i taking 0 to 3.
                t -= (t | i) ^ t & 0xfc;
            }
            String newK = p + k + Integer.toHexString(Integer.rotateLeft(carry, 5) ^ state ^ t);
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters under seed ^ this.seed, read last to first; the low two bits of t
     * ^ this.seed choose which of state, t or carry gets the extra per-character step.
     */
    public int hashStringWithSeed(String s, int seed) {
        int state = seed ^ this.seed;
        int t = Integer.reverseBytes(state) ^ 0x3297b93;
        int carry = 53050259;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Values 2 and 3 both fall to the default branch.
            switch ((t ^ this.seed) & 3) {
                case 0: state -= (t ^ this.seed) - (Integer.reverseBytes(this.seed) ^ carry); break;
                case 1: t *= carry; break;
                default: carry -= Integer.rotateLeft(carry, carry & 31); break;
            }
            int r = t + (t ^ state);
            // The left shift by this.seed & 31 drops bits; with the default seed the distance is
            // 22.
            state ^= state << (this.seed & 31);
            int m = carry + (state - state ^ ((r | carry) ^ r & 0x1c));
            carry = m + (r * state + Integer.rotateLeft(state, m & 31));
            // t takes the new carry and the character's bit count, which steers the next
            // character's case choice.
            t = r + (Integer.bitCount(ch) ^ carry);
        }
        return Integer.rotateLeft(carry, 4) - t ^ state;
    }

    /**
     * Sorts up to 32 values, taken last to first, into buckets 0 to 14; each stored number is the
     * value xored with the current t. state stays equal to seed, and the LinkedHashMap lists
     * buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupMod15(int[] src) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x3297cda;
        int carry = 53050586;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = src[n - 1 - i];
            // t ^ t is zero, so this is t - ((state | carry) ^ (state & 0x226)).
            t = t + (t ^ t) - ((state | carry) ^ state & 0x226);
            Integer.reverse(carry);
            Integer.bitCount(carry);
            for (int k = 0; k < 3; k++) {
                // Each pass sets carry to 3 * carry + (t ^ state) with wraparound.
                carry += (t ^ state) + (carry + carry);
            }
            carry ^= seed * carry;
            // The sign bit is cleared so % 15 gives 0 to 14; a masked value of 31 goes to bucket
            // 1.
            int bucket = ((Integer.rotateLeft(carry, 30) ^ state ^ t) & 0x7fffffff) % 15;
            List<Integer> arr = buckets.get(bucket);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                buckets.put(bucket, arr);
            }
            arr.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from the end, into pieces that each hold characters in
     * reverse order, ending a piece when bit 0 of a mixed key is clear.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x3297d7d;
        int carry = 53050749;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            // Four passes with t and ch fixed, updating carry and then state each time.
            for (int j = 0; j < 4; j++) {
                carry -= (t + ch) * 189 ^ Integer.rotateLeft(t, seed & 31);
                state += (seed + carry) * 95;
            }
            // Shift binds tighter than ^ but looser than +, so this is (t + t) ^ ((carry + ((carry
            // ^ ch) - (state - carry))) >> (ch & 31)).
            int r = t + t ^ carry + ((carry ^ ch) - (state - carry)) >> (ch & 31);
            state = (r + ch) * 331;
            int step;
            // Arithmetic shift of state by seed & 31, compared signed with the character code.
            if (state >> (seed & 31) >= ch) {
                t += Integer.rotateLeft(t, seed & 31);
                step = seed * state;
            } else {
                // t - t is zero, so step is just r >> (t & 31).
                step = r >> (t & 31) ^ t - t;
            }
            t ^= step;
            carry = r ^ Integer.lowestOneBit(state);
            cur.append(ch);
            int key = Integer.rotateLeft(carry, 6) ^ state ^ t;
            if ((key & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Mixes one int with seed in two loops of four passes each, the first driven by unsigned
     * shifts of x and the second choosing between updating w or v.
     */
    public int mixLoop(int a) {
        int x = seed ^ a;
        Integer.reverse(x);
        int y = x ^ a;
        int i = 0;
        while (i < 4) {
            // Unsigned shift of x by y & 31; the added value is non-negative except when the
            // distance is 0 and x is negative.
            y += x >>> (y & 31);
            // Parsed as x ^= (53049960 + y) ^ (reverse(53049960) ^ y).
            x ^= 53049960 + y ^ (Integer.reverse(53049960) ^ y);
            i++;
        }
        int z = y + (53049960 * x - (Integer.highestOneBit(y) ^ y));
        int w = ((x | z) ^ z & 0x2b1) + (z ^ seed);
        Integer.reverseBytes(seed);
        int v = Integer.reverse(a) ^ z;
        int k = 4;
        while (k-- > 0) {
            // w * v == w wraps, so it holds when v is 1 and also in other cases, such as w being
            // 0.
            if (w * v == w) w += (v ^ z) + (v - z);
            else v = v + seed + (w >>> (w & 31));
        }
        return v ^ Integer.rotateLeft(w, 8) - z;
    }

    /**
     * Scans up to 32 elements with state seeded by seed ^ queryInt, compares a mixed value with
     * queryInt after each element, and overwrites found on every hit, so the returned index is the
     * highest match, or -1.
     */
    public int findFirstMatch(int[] src, int queryInt) {
        int state = seed ^ queryInt;
        int t = Integer.reverse(state) ^ 0x3297dbe;
        int carry = 53050814;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int id = 0; id < n; id++) {
            int a = src[id];
            int b = state + (carry >>> (seed & 31));
            // Compares t rotated by its own low five bits with carry; only this branch folds the
            // element's lowest set bit into carry.
            if (Integer.rotateRight(t, t & 31) >= carry) {
                int r = carry ^ Integer.rotateRight(b, carry & 31);
                carry = r - (b ^ Integer.lowestOneBit(a) ^ ((r | a) ^ r & 0x1e2));
            }
            // t - t cancels, so state becomes (a + carry) * 729.
            state = t - t + (a + carry) * 729;
            int k = 4;
            // Four passes, k = 4, 3, 2, 1, each updating t from carry and state and then carry
            // from state.
            do {
                t ^= (t + carry) * 335 - (state >>> (carry & 31));
                carry -= seed * state - carry * carry;
            } while (--k > 0);
            if ((Integer.rotateLeft(carry, 20) + t ^ state) == queryInt) found = id;
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces with characters in reverse
     * order; a piece ends when bit 1 of a mixed key is clear.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int t = Integer.reverseBytes(state) ^ 0x3297a42;
        int carry = 53049922;
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        List<String> toks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p.charAt(n - 1 - i);
            // Compares carry shifted right unsigned by t & 31 with the character code; equality
            // sends the character into t through the else branch.
            if (carry >>> (t & 31) != c) {
                state += t + state - (state + state);
                carry -= Integer.rotateLeft(t, seed & 31) ^ state << (carry & 31);
            } else {
                t += (Integer.highestOneBit(carry) ^ t) + (Integer.reverseBytes(c) ^ state);
            }
            int r = state - (state + carry);
            carry ^= (t ^ c) + carry * t;
            // (carry | carry) ^ (carry & 0x2db) is carry with those bits cleared; & 3 gives
            // exactly the four listed cases.
            switch (((carry | carry) ^ carry & 0x2db) & 3) {
                case 0: t = r ^ carry; break;
                case 1: t += r - r ^ Integer.rotateRight(r, carry & 31); break;
                case 2: carry = (carry ^ Integer.reverse(t)) + (r - c); break;
                case 3: t = r - seed ^ t * t ^ t; break;
            }
            state = (Integer.reverse(seed) ^ carry) - Integer.rotateLeft(t, carry & 31);
            cur.append(c);
            // Parsed as (rotateLeft(carry, 12) - t) ^ state.
            int key = Integer.rotateLeft(carry, 12) - t ^ state;
            if ((key & 2) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Produces up to 32 longs as a running difference: acc starts at 0 and each element subtracts
     * a packed value, so out[i] is minus the sum of the packed values for elements 0 through i,
     * with long wraparound.
     */
    public long[] hashLongs(int[] src) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x3297d55;
        int carry = 53050709;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int m = state + ((Integer.reverse(carry) ^ carry) - (state + t) * 923);
            int r;
            // t - v wraps before the signed comparison with m.
            if (t - v >= m) {
                r = m - Integer.rotateLeft(t, m & 31);
                carry ^= (t << (r & 31)) + (r >> (t & 31));
            } else {
                r = m ^ t >> (seed & 31);
            }
            t = (t ^ v) - (r + carry);
            carry = t << (carry & 31) ^ t * r;
            // Parsed as ((r | 1) ^ (r & 0x1c)) < t.
            if (((r | 1) ^ r & 0x1c) < t) {
                r = r << (v & 31) ^ ((seed | r) ^ r & 0xe);
            } else {
                t += (seed ^ r) - ((r | t) ^ r & 0x286);
            }
            state = r + ((carry + r) * 607 + (r + t) * 261);
            // High half (rotateLeft(carry, 20) - t) ^ state, low half carry as unsigned, and the
            // packed value is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(carry, 20) - t ^ state) << 32 ^ carry & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed; a also enters on its own through reverse(a) and the v step, so
     * swapping the arguments can change the result.
     */
    public int hashTextSeeded(int a, int b) {
        int x = a ^ b;
        int y = x ^ seed;
        int z = Integer.reverseBytes(y) ^ 0x3297ad6;
        // z cancels, so w is always 53050070.
        int w = z - (z - 53050070);
        // y - y is zero, so this is w - (reverse(a) ^ w).
        int t = w - (y - y ^ (Integer.reverse(a) ^ w));
        int u = y - Integer.rotateRight(t, t & 31);
        int once = 1;
        // The once counter makes the body run exactly one time.
        while (once-- > 0) {
            t = (t ^ Integer.bitCount(seed)) + 53050070;
        }
        int v = u + (a + 53050070 ^ ((seed | u) ^ u & 0x362));
        int q = 53050070 - (t - 53050070);
        int k = 4;
        do {
            // Parsed as v - (rotateLeft(v, seed & 31) ^ (q + seed)); the four passes keep q fixed.
            int m = v - (Integer.rotateLeft(v, seed & 31) ^ q + seed);
            // q ^ q is zero, so v = m - m * q.
            v = m - (m * q + (q ^ q));
        } while (--k > 0);
        return Integer.rotateLeft(q, 3) ^ v ^ t;
    }

    /**
     * Renames each entry to prefix + key + hex tag in iteration order, with values through
     * String.valueOf; t grows by each key's hash at the end of its step, so later tags depend on
     * earlier keys.
     */
    public Map<String, String> prefixMapMixed(Map<String, String> src, String prefix) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x3297b45;
        int carry = 53050181;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = state + (state + h) * 281;
            state = (step ^ ((t | carry) ^ t & 0x347) + (step >> (h & 31))) + ((carry ^ h) - seed * t);
            // Signed wrapping comparison of t - h with h.
            if (t - h < h) {
                t = (carry << (t & 31)) - (Integer.reverseBytes(carry) ^ state);
                carry ^= carry ^ carry;
            } else {
                carry = (carry ^ t) + (t + t) * 165;
            }
            int j = 2;
            do {
                // state with the bits of 0x1ae cleared is compared with 21; across the two passes
                // either carry or state may change.
                if (((state | state) ^ state & 0x1ae) <= 21) {
                    carry = ((carry | t) ^ t & 0x241) + (state + h) * 569;
                } else {
                    state = carry + t;
                }
            } while (--j > 0);
            t += h;
            String newK = p + k + Integer.toHexString(Integer.rotateLeft(carry, 26) ^ state ^ t);
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames entries like the other prefix maps; state is never reassigned and stays equal to
     * seed, so m is the same for every entry, and only carry, updated at the end of each entry,
     * links one entry's tag to the next.
     */
    public Map<String, String> prefixMapHashedAlt(Map<String, String> src, String prefix) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        int carry = 53050568;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // (state | state) ^ (state & 0x28d) is seed with those bits cleared.
            int m = (state | state) ^ state & 0x28d;
            int t = m ^ carry * m;
            int w = carry + (state << (state & 31));
            // Signed comparison; one branch grows w, the other grows t.
            if (t < w) w += Integer.rotateLeft(w, h & 31) - (t >> (w & 31));
            else t += t - seed - (w - state);
            int j = 4;
            do {
                // Four passes; (state + t) * 581 wraps before the comparison.
                if ((state + t) * 581 >= state) t ^= (state + state) * 433;
                else w = w - w - (w + j) * 939;
            } while (--j > 0);
            carry = w ^ (w >> (h & 31)) + (t ^ seed);
            // Parsed as rotateLeft(carry, 6) ^ state ^ (t + (seed + state)).
            String newK = p + k + Integer.toHexString(Integer.rotateLeft(carry, 6) ^ state ^ t + (seed + state));
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }
}
