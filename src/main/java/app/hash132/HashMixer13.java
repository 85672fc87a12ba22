/*
 * Derives deterministic pseudo-random ints, longs, byte arrays, doubles, string chunks, bucket
 * counts and key maps from caller inputs by chaining a few int state variables through XOR,
 * rotation, bit or byte reversal, shifts and wrapping multiplication. The methods do not call one
 * another. The only shared state is the public mutable seed, which every call reads and none
 * writes, so results change whenever a caller assigns a new seed. Null arrays, strings and maps
 * count as empty, arrays are cut to their first 32 elements and strings to 64 characters. Several
 * methods then selection-sort, bucket, split or Euclid-reduce the mixed values before returning
 * them.
 */
package app.hash132;

import app.hash106.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Array inputs are
 * truncated to 32 elements and string inputs to 64 characters.
 */
public final class HashMixer13 {
    /**
     * Seed mixed into every derivation.
     */
    public int seed = 604124;

    /**
     * Tiny fixed basis.
     */
    public final long basis = 27107808L;

    /**
     * Number of buckets used by groupIndicesByBucket.
     */
    private static final int GROUPS = 5;

    /**
     * Does no setup, so seed keeps its initializer value; because seed is public and not final,
     * callers may reassign it at any time and each later call uses the new value.
     */
    public HashMixer13() {
        // intentionally left empty
    }

    /**
     * Finds the index of the last input whose hash matches the target.
     */
    public int indexOfHashMatch(int[] values, int target) {
        // h starts as seed XOR target and is rewritten for every element, so the test for element
        // i depends on all earlier elements as well as on v itself.
        int h = seed ^ target;
        int rev = Integer.reverse(h);
        int scan = 27107983; // 0x019dA28F
        int state = rev ^ 0x019DA28F;
        // A null array gives limit 0 and the method returns -1; a 40-element array is scanned only
        // at indices 0 through 31, so the result always lies in -1..31.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches; a later match overwrites an earlier one, so with matches
        // at indices 3 and 7 the result is 7.
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = scan - h * seed;
            int u = state * seed ^ t - t;
            state = u ^ u;
            scan = u ^ (u >>> (h & 31) ^ state * state);
            // Groups as ((h + state) * 121) ^ (scan * v), since * binds tighter than ^; all int
            // arithmetic in this class wraps silently on overflow instead of throwing.
            int w = (h + state) * 121 ^ scan * v;
            h = w + ((v + scan) * 165 ^ seed + w);
            // The comparison is against the raw target, not against h; because - binds before ^,
            // the left side is (rotateLeft(scan, 1) - state) ^ h.
            if ((Integer.rotateLeft(scan, 1) - state ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes two ints into a long.
     */
    public long mixHashPair(int a, int b) {
        // n depends on a and b only through a ^ b, but the loop below uses reverseBytes(a) and the
        // gcd operands use |a| and |b| separately, so swapping the arguments can change the
        // result.
        int n = a ^ b ^ seed;
        int r = Integer.reverse(n) ^ 0x019DA1E6;
        int sum = n + seed;
        int x = sum ^ seed;
        x = x - 27107488;
        int y = r + (seed + sum + (x + r) * 775);
        // Runs three times with i = 3, 2, 1; each pass folds a term built from a and sum into x
        // and folds a seed multiple of y back into y.
        for (int i = 3; i > 0; i--) {
            x = x ^ ((Integer.reverseBytes(a) ^ sum) + Integer.rotateRight(sum, seed & 31));
            y = y ^ (seed * y);
        }
        int hash = x + (seed * sum ^ x + y);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing, giving
        // 2147483648; adding 1 plus a low byte makes both operands at least 1, so the remainder
        // loop starts from positive values and terminates.
        long lhs = 1L + (sum & 0xFF) + Math.abs((long) a);
        long rhs = 1L + (hash & 0xFF) + Math.abs((long) b);
        // Euclid's algorithm; the final remainder is folded with the mixed state
        while (true) {
            // Example: starting from lhs 12 and rhs 18, the pairs become (18, 12), (12, 6) and (6,
            // 0); on the next pass lhs is 0 and tmp holds 6, the gcd, which is then XORed with the
            // mixed state.
            long tmp = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Parses as tmp ^ (sum ^ (rotateLeft(hash, 28) - y)), because - binds before ^.
                return tmp ^ (sum ^ Integer.rotateLeft(hash, 28) - y);
            }
            rhs = tmp % lhs;
        }
    }

    /**
     * Derives one value per input and returns them selection-sorted.
     */
    public int[] sortIntsSelection(int[] source, boolean asc) {
        // s, r and offset carry from element to element, so each derived value depends on every
        // earlier input element and on seed, not only on its own source value.
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x019DA1EE;
        int offset = 27107822; // 0x019da1ee
        // A null array gives length 0, so an empty array is returned and the sort loops do
        // nothing.
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int v = source[i];
            // Parses as (offset - (...)) ^ v, since - binds before ^ and & before ^; the input
            // value enters the state only through this expression.
            int alt = offset - (s & 0x031D ^ (s | s) ^ r * s) ^ v;
            s = r - alt - (r + alt) * 299;
            Integer.reverse(r);
            Integer.rotateRight(s, alt & 31);
            // Each of the four passes sets r to (r | s) ^ (s & 0x0106), because & binds tighter
            // than ^.
            for (int j = 0; j < 4; j++) {
                r = (r | s) ^ s & 0x0106;
            }
            offset = alt + (alt + s);
            // Values are first stored in input order; the sort below discards that order, so an
            // output position does not correspond to the input position it came from.
            output[i] = Integer.rotateLeft(offset, 22) - r ^ s;
        }
        // Selection sort: for each i the smallest (asc) or largest remaining value is swapped into
        // place, quadratic but on at most 32 entries. Example on [5, 2, 9]: ascending gives [2, 5,
        // 9]; descending first swaps 9 to the front as [9, 2, 5], then 5 into index 1, giving [9,
        // 5, 2].
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // The strict comparison keeps the earliest of equal candidates as best, and when
                // best stays i the swap below leaves the array unchanged.
                if (asc ? output[j] < output[best] : output[j] > output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    /**
     * Scrambles bytes.
     */
    public byte[] scrambleBytes(byte[] source, int salt) {
        // mix and x start from salt and seed, so identical bytes under a different salt give
        // different output; each output byte also depends on all earlier input bytes through mix.
        int mix = salt ^ seed;
        int x = Integer.reverse(mix) ^ 0x019DA444;
        // Null gives an empty result; only the first 32 bytes are processed, so the output has
        // min(length, 32) bytes.
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = source[i];
            int t = x ^ (x ^ x) - (Integer.reverse(27108420) ^ x);
            x = (t ^ 27108420 * t) + (mix + seed) * 217;
            // A signed comparison with the literal: when x is larger, x is XORed with a multiple
            // of mix; otherwise x stays and mix absorbs a seed-rotated copy of x, so the two
            // branches advance different state.
            if (27108420 < x) {
                x ^= (mix + 27108420) * 309;
            } else {
                mix += Integer.rotateLeft(x, seed & 31);
            }
            // Groups as (seed | mix) ^ (mix & 0x01D0) ^ (x ^ seed) ^ b; the byte b is
            // sign-extended to int, so an input byte 0xFF contributes -1, all 32 bits set.
            mix -= (seed | mix) ^ mix & 0x01D0 ^ (x ^ seed) ^ b;
            // The (byte) cast keeps only the low 8 bits of the mixed int, discarding the rest.
            out[i] = (byte) (Integer.rotateLeft(27108420, 24) - x ^ mix);
        }
        return out;
    }

    /**
     * Hashes a string into an int.
     */
    public int hashString(String text, int salt) {
        // The starting state depends only on salt and seed, so a null or empty text returns a
        // fixed function of those two values.
        int mix = salt ^ seed;
        int rev = Integer.reverse(mix) ^ 0x019DA4E2;
        int acc = 27108578; // 0x019da4e2
        // Null counts as the empty string, and characters after index 63 are ignored, so two texts
        // sharing their first 64 characters hash to the same value.
        String safe = (text == null ? "" : text);
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // The three scratch values are taken from rev, acc and mix before the pass loop
            // changes mix, so every pass subtracts a value fixed at the start of this character.
            int[] scratch = new int[] {
                rev - acc,
                acc >> (c & 31),
                Integer.rotateRight(mix, c & 31)
            };
            for (int pass = 0; pass < 3; pass++) {
                // Parses as mix -= (rev - scratch[pass]) - ((rev + mix) * 969), with the current
                // mix re-read on each of the three passes.
                mix -= rev - scratch[pass] - (rev + mix) * 969;
            }
            acc = acc + (rev * acc) - ((rev + acc) * 5);
            rev = acc - c ^ mix * mix;
            mix = Integer.rotateRight(acc, rev & 31) ^ (acc + seed);
            // & binds before ^, so this is ((c | rev) ^ (rev & 0x0276)) & 3, a value in 0..3; 0
            // and 1 have their own cases and both 2 and 3 take the default.
            int selector = ((c | rev) ^ rev & 0x0276) & 3;
            switch (selector) {
                case 0:
                    acc = rev * rev;
                    break;
                case 1:
                    acc = (acc + mix) * 863;
                    break;
                default:
                    mix ^= rev * mix;
                    break;
            }
        }
        // All three state words reach the result, acc after a 17-bit left rotation.
        return mix ^ rev ^ Integer.rotateLeft(acc, 17);
    }

    /**
     * Returns a prefixed map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        // s, r and x carry across entries, so the suffix a key receives depends on every entry
        // before it in the source map's iteration order; for a HashMap source that order need not
        // match insertion order.
        int s = seed;
        int r = Integer.reverseBytes(s) ^ 0x019DA1EC;
        int x = 27107820; // 0x019da1ec
        Map<String, String> out = new LinkedHashMap<>();
        // A null source yields a new empty LinkedHashMap; a null prefix is treated as empty text
        // below.
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; values are converted the same way when stored.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int step = s - ((x | r) ^ x & 0x02D0);
            int folded;
            // Signed comparison of lowestOneBit(step) ^ x with r; only the first branch modifies
            // r, while the second derives folded from r and leaves r unchanged.
            if ((Integer.lowestOneBit(step) ^ x) > r) {
                r += Integer.highestOneBit(seed) ^ step;
                folded = x - (r << (r & 31) ^ (Integer.reverseBytes(seed) ^ x));
            } else {
                folded = x + ((r + step) * 317 - (seed + step));
            }
            Integer.rotateRight(folded, folded & 31);
            s = step ^ step - step;
            x = Integer.rotateRight(r, h & 31);
            // + binds before &, so slot is (s + seed) & 3, one of 0..3.
            int slot = s + seed & 3;
            switch (slot) {
                case 0:
                    r = Integer.rotateLeft(s, seed & 31);
                    break;
                case 1:
                    s = Integer.rotateLeft(r, r & 31);
                    break;
                case 2:
                    s = (s + r) * 863 - (h + r);
                    break;
                case 3:
                    s += ((x | seed) ^ x & 0x036E) + r * r;
                    break;
                default:
                    x ^= ((h | s) ^ s & 0x0295) - Integer.rotateRight(x, s & 31);
                    break;
            }
            // toHexString prints the suffix as unsigned hex without leading zeros, one to eight
            // characters: 255 gives "ff" and -1 gives "ffffffff"; prefix, key and suffix are
            // joined with no separator.
            String k2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 3) ^ s ^ r);
            // If two entries derive the same new key, put keeps the later value at the first key's
            // position, so the result can hold fewer entries than the source.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes bytes via a simple chaotic loop.
     */
    public byte[] encodeBytes(byte[] source, int salt) {
        // mix and x are seeded from salt and seed, y from a literal; all three advance per byte,
        // so each output byte depends on every earlier input byte.
        int mix = salt ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x019DA4A3;
        int y = 27108515; // 0x019da4a3
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = source[i];
            int t;
            // b & 31 lies in 0..31 even for negative bytes, since the mask drops the sign-extended
            // high bits; the else branch runs only when this rotation of mix equals y exactly.
            if (Integer.rotateLeft(mix, b & 31) != y) {
                y -= x + y - (mix >> (mix & 31));
                // b + mix uses the sign-extended byte, so an input byte 0x80 adds -128 rather than
                // 128.
                t = (b + mix) * 913 ^ (Integer.bitCount(x) ^ mix);
            } else {
                t = y * mix;
            }
            int sum = mix + t;
            int folded = sum ^ (Integer.reverseBytes(x) ^ sum);
            // Groups as (y | x) ^ (y & 0x018C), since & binds before ^.
            x += (y | x) ^ y & 0x018C;
            // Groups as folded + ((seed | y) ^ (y & 0x0333) ^ (folded << (y & 31))), because
            // shifts bind before &, & before ^, and the parentheses hold the sum.
            mix = folded + ((seed | y) ^ y & 0x0333 ^ folded << (y & 31));
            // Only the low 8 bits of the combined y, mix and x survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(y, 28) ^ mix ^ x);
        }
        return out;
    }

    /**
     * Scales each double by a derived factor.
     */
    public double[] scaleDoubles(double[] source) {
        // r starts at seed and chaos at a literal, and together with x they carry across elements,
        // so the factor applied to each double depends on earlier elements too.
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA562;
        int chaos = 27108706; // 0x019da562
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, 2.0, 0.5 and
            // any double whose low 32 mantissa bits are zero, bits is 0, so such inputs at the
            // same position and state get the same factor.
            int bits = (int) Double.doubleToLongBits(source[i]);
            Integer.rotateLeft(chaos, seed & 31);
            // Four passes each XOR x with x * chaos, using the chaos value fixed before the loop.
            for (int j = 0; j < 4; j++) {
                x ^= x * chaos;
            }
            int shift = bits & 31;
            // Groups as x ^ (x >> shift) ^ ((lowestOneBit(chaos) ^ chaos) + (chaos + bits) * 445),
            // since shifts and arithmetic bind before ^.
            int c = x ^ x >> shift ^ (Integer.lowestOneBit(chaos) ^ chaos) + (chaos + bits) * 445;
            // Parses as (chaos - bits) & 3, so the selector is 0..3; cases 0 through 3 each
            // advance a different state word.
            switch (chaos - bits & 3) {
                case 0:
                    chaos -= (c + chaos) * 373;
                    break;
                case 1:
                    chaos ^= (c ^ chaos) + (c >>> shift);
                    break;
                case 2:
                    r = Integer.rotateRight(chaos, c & 31);
                    break;
                case 3:
                    chaos ^= chaos - r;
                    break;
                default:
                    r -= (bits + r) * 439 ^ ((r | bits) ^ r & 0x02F2);
                    break;
            }
            x = c ^ ((r | c) ^ r & 0x03C4);
            // The numerator factor is masked to 0..127 and 1 is added, giving 1..128, and the
            // divisor |x| + 1 is at least 1, so there is no division by zero; the input is scaled
            // by a positive factor at most 128, so NaN stays NaN and infinities and signed zeros
            // keep their sign.
            out[i] = source[i] * (((Integer.rotateLeft(chaos, 2) + x ^ r) & 0x007F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose high half mixes h, r and x and whose low half is h;
     * a null or empty array returns that packing of the seed-derived start state.
     */
    public long foldLongs(long[] source) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA3B0;
        int h = 27108272; // 0x019da3b0
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < length; i++) {
            // Reads the first min(length, 32) elements backwards: for a 40-element array it visits
            // indices 31 down to 0 and never reaches 32..39.
            long v = source[length - 1 - i];
            // XORs the high and low 32-bit halves so both affect the state; a value and its
            // halves-swapped twin, such as 0x00000001_00000002 and 0x00000002_00000001, yield the
            // same part.
            int part = (int) (v ^ (v >>> 32));
            r += (353 * (r + x));
            int q = h + ((x * r) ^ x + h) - (Integer.highestOneBit(x) ^ x);
            int s = x + r;
            // The else branch runs only when s * 827 wraps to exactly x; otherwise r is rebuilt
            // from a rotation of x and the byte-reversed q.
            if (!(s * 827 == x)) {
                int t = r - (Integer.rotateLeft(x, r & 31) ^ (Integer.reverseBytes(q) ^ x));
                r = t + ((x | t) ^ x & 0x019E);
            } else {
                q = x - q ^ s;
            }
            int first = q - (Integer.bitCount(r) ^ q);
            int second = x >> (seed & 31);
            int shift = r & 31;
            int third = r >>> shift;
            // Only the low 5 bits of each of the three values are used, as successive
            // left-rotation distances for x; first is the only one scaled by the element's part.
            int[] arr = new int[] { first * part, second, third };
            for (int j = 0; j < arr.length; j++) {
                x = Integer.rotateLeft(x, arr[j] & 31);
            }
            h = 87 * (r + r) + Integer.rotateRight(x, shift);
        }
        // Casting before << 32 puts the mixed int in the high half; masking h with 0xFFFFFFFFL
        // stops sign extension, since h = -1 would otherwise become -1L and flip every high bit.
        return (long) (Integer.rotateLeft(h, 28) ^ r ^ x) << 32 ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns running xor-accumulated values derived from the input.
     */
    public long[] cumulativeLongs(int[] values) {
        // Builds one long per input int and returns the running XOR of them, with s, r and g
        // carried between elements so each step depends on all earlier inputs.
        int s = seed;
        int r = Integer.reverse(s) ^ 0x019DA448;
        int g = 27108424; // 0x019da448
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 3; j > 0; j--) {
                // s - s is always 0, even with wrapping, so the first branch runs exactly when r
                // is positive and otherwise g is advanced instead.
                if (s - s < r) {
                    r = r * seed + Integer.rotateRight(s, seed & 31);
                } else {
                    g = g + ((r ^ g) + ((g | r) ^ g & 0x99));
                }
            }
            g ^= (r | r) ^ (r & 0x0195) ^ v;
            int t = r - ((seed | g) ^ g & 0x026F);
            int u = s ^ ((s | g) ^ s & 0x0239 ^ Integer.rotateLeft(g, t & 31));
            r = t + (t - u);
            s = u - (g << (r & 31));
            // The high half comes from rotateLeft(g, 5) ^ s ^ r and the low half from g masked
            // against sign extension; acc ^= makes out[i] the XOR of all per-element longs so far,
            // so out[1] = p0 ^ p1.
            acc ^= (long) (Integer.rotateLeft(g, 5) ^ s ^ r) << 32 ^ (g & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one derived int in input order; r, x and s carry between
     * elements, so out[i] depends on values[0..i] and seed, and nothing is sorted.
     */
    public int[] transformInts(int[] values) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA2F3;
        int s = 27108083; // 0x019da2f3
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four passes with j = 4 down to 1, so the added j - 1 runs 3, 2, 1, 0.
            for (int j = 4; j > 0; j--) {
                if (((r | r) ^ r & 0x01CA) < 4) {
                    s = (s >> (s & 31)) - x * r;
                } else {
                    x += s + (j - 1);
                }
            }
            r -= ((seed | s) ^ s & 0x03AC) - (r + v);
            for (int k = 3; k > 0; k--) {
                // A multiplication by v: when v is 0, x ^= 0 leaves x unchanged in all three
                // passes and only s keeps moving.
                x ^= x * v;
                s += x + k;
            }
            s -= x * r;
            x += s * s ^ x - x;
            out[i] = Integer.rotateLeft(s, 26) ^ r ^ x;
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters from last to first and emits one printable character per
     * character read, so the output length is min(length, 64).
     */
    public String scrambleReverseString(String text) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA3CC;
        int s = 27108300; // 0x019da3cc
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // For "abc" this visits 'c', 'b', 'a'; for longer text it starts at index 63, not at
            // the real last character.
            char c = t.charAt(length - 1 - i);
            int mixed = (x ^ c) - (s ^ r);
            x = mixed ^ ((r | mixed) ^ r & 0x036B);
            int next;
            // r - c == r holds exactly when c is 0, the NUL character, because int subtraction
            // wraps and a char is never negative.
            if (r - c == r) {
                Integer.reverseBytes(c);
                next = r ^ (x ^ x);
            } else {
                next = r + (s >>> (x & 31) ^ s - x);
            }
            s = next * c;
            r = next + (next - s ^ s - next);
            // (value & 63) + 32 lies in 32..95, so every output character is in the ASCII range
            // from space to underscore.
            sb.append((char) (((Integer.rotateLeft(s, 18) - x ^ r) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Reduces two positive longs built from |a| and |b| with Euclid's remainder loop and XORs the
     * resulting gcd with state mixed from a, b and seed.
     */
    public long gcdMix(int a, int b) {
        int n = a ^ b ^ seed;
        int rev = Integer.reverse(n) ^ 0x019DA4BB;
        int f = 27108539; // 0x019da4bb
        // Three passes fold n ^ rev and f's own bit count into f.
        for (int i = 0; i < 3; i++) {
            f = f ^ (Integer.bitCount(f) ^ f ^ (n ^ rev));
        }
        int product = seed * rev;
        int rotated = Integer.rotateRight(n ^ rev - a, rev & 31) ^ product;
        int y = rotated ^ rev >> (rotated & 31);
        int w = ((rev | a) ^ rev & 0x030B) - (rev << (a & 31));
        int g = f - (f ^ w);
        // As in mixHashPair, the long cast keeps Math.abs from overflowing on Integer.MIN_VALUE,
        // and the added 1 plus a low byte keeps both operands at least 1 so the loop terminates.
        long lhs = 1L + (y & 0xFF) + Math.abs((long) a);
        long rhs = 1L + (g & 0xFF) + Math.abs((long) b);
        while (true) {
            long tmp = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Parses as tmp ^ (y ^ (rotateLeft(g, 30) - w)), with the gcd held in tmp.
                return tmp ^ (y ^ Integer.rotateLeft(g, 30) - w);
            }
            rhs = tmp % lhs;
        }
    }

    /**
     * Scales each of the first 32 doubles by a positive derived factor in the same form as
     * scaleDoubles, with x seeded from the bit count of seed.
     */
    public double[] weightDoubles(double[] source) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA41E;
        int s = 27108382; // 0x019da41e
        int len = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the double's bit pattern, so doubles differing only in
            // their high bits feed the same value into the mix.
            int bits = (int) Double.doubleToLongBits(source[i]);
            int y = s - ((x + r) * 343 ^ r + bits);
            x -= (r ^ r) - (bits + x);
            for (int j = 4; j > 0; j--) {
                x += (y | x) ^ y & 0x01C5;
                y = y + r + (Integer.reverse(seed) ^ x);
            }
            s = y ^ (seed ^ y ^ ((y | seed) ^ y & 0x017E));
            // The factor is ((masked value) + 1) / (|x| + 1), with the numerator in 1..128 and the
            // divisor at least 1, so no division by zero occurs and the sign of the input is kept.
            out[i] = source[i] * (((Integer.rotateLeft(s, 28) - x ^ r) & 0x007F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Every step after n uses only n, seed and values derived from them, so the result depends on
     * a and b only through a ^ b: mixInts(5, 3) equals mixInts(6, 0), both XORing to 6.
     */
    public int mixInts(int a, int b) {
        int n = a ^ b ^ seed;
        int rev = Integer.reverseBytes(n) ^ 0x019DA551;
        int c = rev - (rev ^ n);
        int shift = n & 31;
        int e = 27108689 - ((c >>> shift) - ((n | seed) ^ n & 0x0087));
        int f = n - (e >> shift ^ n >>> (c & 31));
        int g = c - (c ^ c ^ e >>> (seed & 31));
        int mixed;
        // Signed comparison of bitCount(f) ^ e against 23; only the first branch also rewrites e
        // before folding.
        if ((Integer.bitCount(f) ^ e) >= 23) {
            mixed = g + ((seed ^ e) + (f >>> (g & 31)));
            e -= mixed - e;
        } else {
            mixed = e * f;
        }
        int folded = mixed ^ (e + e) * 655;
        // Parses as f ^ (rotateLeft(e, 17) + folded), since + binds before ^.
        return f ^ Integer.rotateLeft(e, 17) + folded;
    }

    /**
     * Derives one int per input with r, s and x carried between elements, then selection-sorts the
     * derived values the same way sortIntsSelection does.
     */
    public int[] sortIntsAlt(int[] source, boolean asc) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA290;
        int s = 27107984; // 0x019da290
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = source[i];
            int t = r ^ (s + x) * 369 - (x - v);
            r = (t + v) * 899 - (t - t);
            s -= Integer.highestOneBit(seed) ^ r ^ ((r | seed) ^ r & 0x013A);
            for (int j = 2; j > 0; j--) {
                int u = r - ((s << (s & 31)) + (seed + x) * 215);
                r = u ^ (s - u ^ (Integer.bitCount(j - 1) ^ u));
            }
            // The selector is 0..3: 0 and 1 have their own cases and both 2 and 3 take the default
            // update.
            switch ((Integer.reverseBytes(v) ^ x) & 3) {
                case 0:
                    x = (seed + s) * 593;
                    break;
                case 1:
                    x = Integer.lowestOneBit(x) ^ x;
                    break;
                default:
                    x += r * s ^ seed * x;
            }
            out[i] = Integer.rotateLeft(s, 15) - x ^ r;
        }
        // Selection sort, ascending or descending by asc; output order has no link to input order.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (asc ? out[j] < out[best] : out[j] > out[best]) {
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
     * Derives one value per input with a shift cascade and returns them selection-sorted.
     */
    public int[] sortIntsQ(int[] source, boolean asc) {
        // Derives one value per input with state carried between elements, then sorts them; after
        // the shift cascade s loses low bits, so many derived values share zeros in their low
        // positions.
        int r = seed;
        int x = Integer.reverse(r) ^ 0x019DA48E;
        int s = 27108494; // 0x019da48e
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = source[i];
            int t = r - (x * seed + Integer.rotateLeft(s, seed & 31));
            for (int j = 0; j < 2; j++) {
                x = s * seed - ((seed | t) ^ t & 0x74 ^ (t ^ t));
            }
            s -= (seed | x) ^ x & 0x0240;
            // Each entry contributes only its low 5 bits as a shift count, and the left shifts
            // accumulate: two shifts of 16 already clear s to 0, after which any further shift
            // leaves it 0.
            int[] shifts = new int[] { (s + v) * 889, t - x, t * t, x + t };
            for (int j = 0; j < 4; j++) {
                s <<= shifts[j] & 31;
            }
            // >> is an arithmetic shift by v's low 5 bits, so a negative s keeps filling with ones
            // from the top.
            r = t - (s >> (v & 31));
            out[i] = Integer.rotateLeft(s, 30) ^ r ^ x;
        }
        // Same selection sort as the other sort methods, ascending when asc is true.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (asc ? out[j] < out[best] : out[j] > out[best]) {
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
     * Groups derived values into five buckets.
     */
    public Map<Integer, List<Integer>> groupIndicesByBucket(int[] values) {
        // Each derived value's bucket is computed from state carried across elements, so the
        // grouping depends on the whole input order.
        int r = seed;
        Integer.bitCount(r);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int s = 27107910;
        for (int i = 0; i < length; i++) {
            // Reads the first min(length, 32) values backwards: for a 40-element array it visits
            // indices 31 down to 0.
            int v = values[length - 1 - i];
            int base = s - ((r ^ r) - ((s | r) ^ s & 0x020F));
            int g = (r + base) * 117;
            int next;
            // base + base may wrap, and the comparison with v is signed.
            if (base + base < v) {
                int t = base ^ (r >> (g & 31) ^ g * v);
                next = t + (Integer.highestOneBit(t) ^ t);
            } else {
                next = base ^ (r << (base & 31)) + (r ^ v);
            }
            s = next + (Integer.rotateLeft(next, seed & 31) ^ Integer.rotateRight(next, seed & 31));
            // The rotation distance is v's low 5 bits and the & 3 gives 0..3, so each of the four
            // cases handles one residue.
            switch (Integer.rotateLeft(g, v & 31) & 3) {
                case 0:
                    r += Integer.highestOneBit(v) ^ s ^ (g ^ s);
                    break;
                case 1:
                    g -= (s | v) ^ s & 0x00DA;
                    break;
                case 2:
                    g -= s >> (r & 31) ^ r + s;
                    break;
                case 3:
                    s -= seed + r;
                    break;
                default:
                    s += g - r;
            }
            // Clearing the sign bit before % keeps the bucket in 0..4: a mixed value of -7 becomes
            // 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(s, 6) + g ^ r) & 0x7FFFFFFF) % GROUPS;
            // Buckets are created on first use, so the TreeMap holds only non-empty lists and
            // iterates its keys in ascending order.
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }
            // Stores v ^ g, a derived value rather than a position; each list keeps processing
            // order, which is reverse input order.
            bin.add(v ^ g);
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs from state seeded by both seed and n, each element chained
     * from the previous one.
     */
    public List<Long> longSequence(int n) {
        // n seeds r as well as fixing the length, so the sequence for n = 5 need not be a prefix
        // of the one for n = 6.
        int r = seed ^ n;
        int x = Integer.reverseBytes(r) ^ 0x019DA1FB;
        int s = 27107835; // 0x019da1fb
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n = -3 yields an empty list and n = 100 yields 64 elements.
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int k = 2;
            // The do-while body runs twice, with k = 2 and then k = 1.
            do {
                if ((Integer.bitCount(seed) ^ s) > x) {
                    r -= (x + i) * 515 ^ (x ^ x);
                } else {
                    s += (x + s) * 601;
                }
            } while (--k > 0);
            int t = x + ((Integer.bitCount(i) ^ x) - (r ^ x));
            int shift = t & 31;
            s += Integer.rotateRight(s, shift) - (t >> shift);
            x = t ^ Integer.rotateRight(s, r & 31) - (Integer.bitCount(s) ^ s);
            // Packs rotateLeft(s, 12) ^ r ^ x into the high half and s, masked against sign
            // extension, into the low half.
            out.add((long) (Integer.rotateLeft(s, 12) ^ r ^ x) << 32 ^ (s & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Tallies weighted hits into 11 counters for up to the first 64 characters; an empty or null
     * text returns all zeros.
     */
    public int[] bucketCharHistogram(String text) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA5C5;
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        int[] out = new int[11]; // 0x0b
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            r = r - (27108805 - seed) + (Integer.reverse(seed) ^ 0x019DA5C5);
            // Parses as (literal - x) & 3; case 0 mixes the bit-reversed character into r, case 1
            // scales r, and residues 2 and 3 change x instead.
            switch (27108805 - x & 3) {
                case 0:
                    r = r + 27108805 ^ (Integer.reverse(c) ^ r);
                    break;
                case 1:
                    r += (r + r) * 463;
                    break;
                default:
                    x -= c + 27108805 ^ r - r;
                    break;
            }
            x -= x * x;
            // Adds a weight of 1..4 from x's low two bits to one of 11 counters chosen by the
            // non-negative mixed value mod 11, so the counters sum to between length and 4 ×
            // length.
            out[((Integer.rotateLeft(27108805, 29) + x ^ r) & 0x7FFFFFFF) % 11] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Counts derived keys built from up to 32 strings; each key is the trimmed string plus a short
     * hex suffix that depends on state carried across entries.
     */
    public Map<String, Integer> countTrimmedKeys(String[] ks) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA2A4;
        int s = 27108004; // 0x019da2a4
        int length = ks == null ? 0 : Math.min(ks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String k = ks[i];
            // A null entry hashes as 0 here and contributes the empty string to its key below.
            int hash = k == null ? 0 : k.hashCode();
            int t = x + ((Integer.reverseBytes(s) ^ x) - (r ^ hash));
            int shift = s & 31;
            int rotated = Integer.rotateRight(t, shift);
            x = t << (t & 31);
            int[] arr = new int[] {
                x ^ hash,
                Integer.rotateLeft(s, shift)
            };
            for (int g : arr) {
                x += g;
            }
            r = rotated - ((rotated + x) * 451 - (s + s));
            // Leaves s equal to hash, since s - (s - hash) cancels under wrapping arithmetic, so
            // the next element's state carries this entry's hash.
            s -= s - hash;
            String raw = ks[i];
            // The suffix is a value in 0..31 printed as "0" to "1f"; the hash above uses the
            // untrimmed string, so " a" and "a" share trimmed text but can get different suffixes.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(s, 21) - x ^ r) & 0x1F);
            // A count grows only when the full suffixed key repeats; LinkedHashMap keeps each key
            // at its first-insertion position, and re-putting it does not move it.
            Integer count = out.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters into consecutive chunks at points chosen by a mixed bit,
     * so joining the returned chunks restores those characters.
     */
    public List<String> splitByParity(String text) {
        int r = seed;
        int x = 0x019DA310 ^ Integer.reverse(r);
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            // Groups as (r | x) ^ (r & 0x030C), because & binds before ^.
            int selector = (r | x) ^ r & 0x030C;
            int shifted = x + (x ^ selector ^ r << (seed & 31));
            int v = (Integer.bitCount(c) ^ selector) - ((shifted | r) ^ r & 0x0334);
            x = (Integer.bitCount(r) ^ v) - (v + r);
            // The character is appended before the test, so every chunk is non-empty and no
            // character is dropped.
            buf.append(c);
            // A chunk closes whenever bit 1, the value 2, of the mixed value is clear.
            if (((Integer.rotateLeft(selector - (((r | c) ^ r & 0x0388) + r * c), 31) ^ r ^ x) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk; null or empty text yields an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Splits the input into chunks whenever a rolling checksum hits an even value.
     */
    public String[] splitStrings(String text) {
        // r, x and s carry from character to character, so where a chunk ends depends on all
        // earlier characters and on seed.
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA259;
        int s = 27107929; // 0x019da259
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            int shifted = (s << (r & 31) ^ seed * r) + (x >> (x & 31));
            int folded = shifted - Integer.rotateRight(shifted, shifted & 31) + x + ((x | s) ^ x & 0x01A7);
            r = folded - ((folded >> (seed & 31)) + (folded + c));
            // The selector (s + c) & 3 is 0..3; case 2 shifts s left by r's low 5 bits, clearing
            // its low bits.
            switch ((s + c) & 3) {
                case 0:
                    x -= (s + r) * 453;
                    break;
                case 1:
                    s -= x - seed - ((r | x) ^ r & 0x007E);
                    break;
                case 2:
                    s <<= r & 31;
                    break;
                default:
                    s ^= (x + x) * 617;
                    break;
            }
            buf.append(c);
            // Closes the current chunk when bit 0 of the mixed value is clear; the character has
            // already been appended, so chunks are never empty.
            if (((Integer.rotateLeft(s, 4) - x ^ r) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Returns a String array sized to the chunk list; null or empty text gives a zero-length
        // array.
        return out.toArray(new String[0]);
    }

    /**
     * Returns the running XOR of per-element longs derived from up to 32 ints, with r, x and s
     * carried between elements.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA3F5;
        int s = 27108341; // 0x019da3f5
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = s + Integer.rotateRight(s, seed & 31);
            r = Integer.reverse(r) ^ x;
            x = (r | r) ^ r & 0x03AD ^ t >>> (seed & 31);
            s = t ^ (x + x) * 795 - (r >>> (x & 31));
            for (int n = 3; n > 0; n--) {
                // (s ^ x) == x holds exactly when s is 0, so only then is s rebuilt from v;
                // otherwise s advances by r * x, and the check is repeated three times.
                if ((s ^ x) == x) {
                    s = x ^ v ^ ((r | v) ^ r & 0x0347);
                } else {
                    s += r * x;
                }
            }
            // Packs the mixed high half and the masked s low half, then XORs into acc so out[i]
            // covers every element up to i.
            acc ^= (long) (Integer.rotateLeft(s, 8) - x ^ r) << 32 ^ (s & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input, driving the update through a per-element selector, then
     * selection-sorts the values ascending or descending.
     */
    public int[] sortIntsC(int[] source, boolean asc) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA2B2;
        int s = 27108018;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = source[i];
            int selector = x + r * v;
            for (int n = 4; n > 0; n--) {
                // >>> binds before ==, so this compares s shifted right by selector's low 5 bits
                // with selector itself.
                if (s >>> (selector & 31) == selector) {
                    selector -= (selector ^ v) - (s + s);
                } else {
                    selector = (selector ^ Integer.reverse(n)) + ((r | n) ^ r & 0x024C);
                }
            }
            // Parses as (selector >> (v & 31)) & 3, a value in 0..3, so each of the four cases
            // handles one residue.
            switch (selector >> (v & 31) & 3) {
                case 0:
                    s -= (seed + s) * 183 + (selector - r);
                    break;
                case 1:
                    selector -= Integer.highestOneBit(seed) ^ s;
                    break;
                case 2:
                    selector = Integer.bitCount(seed) ^ s;
                    break;
                case 3:
                    s += s >> (r & 31);
                    break;
                default:
                    selector -= s >> (seed & 31);
                    break;
            }
            r += selector & 0x0336 ^ (selector | s) ^ r >> (seed & 31);
            int t = s ^ seed;
            x = t ^ (Integer.rotateLeft(t, t & 31) ^ s - s);
            s += (v ^ s) + (x ^ r);
            out[i] = Integer.rotateLeft(s, 13) + x ^ r;
        }
        // Same selection sort as the other sort methods.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (asc ? out[j] < out[best] : out[j] > out[best]) {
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
     * Transforms up to 32 bytes with mix, rev and y carried between bytes, so each output byte
     * depends on every earlier input byte, salt and seed.
     */
    public byte[] scrambleBytesAlt(byte[] source, int salt) {
        int mix = salt ^ seed;
        int rev = Integer.reverse(mix) ^ 0x019DA3E3;
        int y = 27108323; // 0x019da3e3
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = source[i];
            // The sign-extended byte b enters y twice, once through the mask and once through rev
            // + b.
            y = (y ^ ((rev | b) ^ rev & 0x00BA)) + (rev + b ^ mix + rev);
            int w = (y + b) * 283 ^ mix >> (seed & 31);
            // The selector is 0..3; case 2 leaves mix and y as they are, and residue 3 takes the
            // default.
            switch (((seed | w) ^ w & 0x01EA) & 3) {
                case 0:
                    mix -= w ^ b ^ ((mix | b) ^ mix & 0x0270);
                    break;
                case 1:
                    mix -= (w + w) * 469 - ((y | b) ^ y & 0x03AF);
                    break;
                case 2:
                    break;
                default:
                    y = mix - mix ^ y;
                    break;
            }
            // rev is recomputed from the current byte and y, dropping its previous value.
            rev = (b + y) * 619;
            out[i] = (byte) (Integer.rotateLeft(y, 18) ^ mix ^ rev);
        }
        return out;
    }

    /**
     * Tallies weighted hits into 6 counters for up to the first 64 characters; null or empty text
     * returns all zeros.
     */
    public int[] bucketCharCounts(String text) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA417;
        int s = 27108375;
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            // >>> shifts r by its own low 5 bits without sign fill, then adds c ^ s.
            r = (r >>> (r & 31)) + (c ^ s);
            int sum = r + x;
            s = s + sum * 49 - sum;
            x -= s - r;
            for (int j = 0; j < 2; j++) {
                x = (r ^ r) - (seed ^ s);
            }
            // The sign bit is cleared before % 6 so the index is 0..5, and each character adds a
            // weight of 1..4.
            out[((Integer.rotateLeft(s, 27) ^ r ^ x) & 0x7FFFFFFF) % 6] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Builds a running wrapped sum of negated per-element longs: out[0] = -p0, out[1] = -p0 - p1,
     * and so on; long overflow wraps, so entries can take either sign.
     */
    public long[] negativeLongs(int[] values) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA506;
        int s = 27108614; // 0x019da506
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Groups as ((r | x) ^ (x & 0x0388)) - (s >> (s & 31)), since & binds before ^.
            int t = ((r | x) ^ x & 0x0388) - (s >> (s & 31));
            int[] steps = new int[] {
                (t + x) * 445,
                Integer.rotateRight(x, t & 31)
            };
            // Two passes, each adding a mix of s and x XORed with steps[n] * t.
            for (int n = 0; n < 2; n++) {
                s += (s + x) * 877 ^ steps[n] * t;
            }
            int u = x + ((x << (x & 31)) + x * s);
            x = u ^ (Integer.lowestOneBit(s) ^ t) - u * u;
            r = t ^ s;
            acc -= (long) (Integer.rotateLeft(s, 25) - x ^ r) << 32 ^ (s & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from index min(length, 32) - 1 down to 0, into a long whose low
     * half is the final s.
     */
    public long foldLongsAlt(long[] source) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA3F2;
        int s = 27108338; // 0x019da3f2
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < length; i++) {
            long v = source[length - 1 - i];
            // Both 32-bit halves of v enter r through high ^ low, so swapping the halves of an
            // input gives the same contribution.
            r = r ^ (seed + s) * 455 ^ (int) (v ^ (v >>> 32));
            s = s ^ ((Integer.lowestOneBit(r) ^ s) - (r + s));
            for (int j = 0; j < 2; j++) {
                r = r - ((Integer.bitCount(s) ^ r) + (s + s));
                r = r + (Integer.highestOneBit(r) ^ x ^ seed + x);
            }
            int merged = x | r;
            int[] arr = new int[] {
                (s + r) * 551,
                (x | x) ^ x & 0x039E,
                x & 0x0262 ^ merged,
                Integer.rotateLeft(s, s & 31)
            };
            // Four derived values each adjust s once, XORed with r.
            for (int g : arr) {
                s = s + (Integer.bitCount(x) ^ r) - (g ^ r);
            }
            int t = x - ((r + s) * 135 - (x & 0x01C8 ^ merged));
            x = r - t - (t + s);
        }
        // Packs (rotateLeft(s, 23) + x) ^ r into the high half and s, masked against sign
        // extension, into the low half.
        return (long) (Integer.rotateLeft(s, 23) + x ^ r) << 32 ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Derives one int per input with s, x and r carried between elements, then selection-sorts the
     * derived values.
     */
    public int[] sortIntsH(int[] source, boolean asc) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA388;
        int s = 27108232; // 0x019da388
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = source[i];
            s = s ^ Integer.rotateLeft(s, s & 31);
            int u;
            // A signed comparison of a mix of s and x against the input value decides which update
            // forms u.
            if (((s | x) ^ s & 0x47) <= v) {
                r ^= (x + x) * 955;
                u = (x + v) * 627;
            } else {
                u = x - (((s | v) ^ s & 0x320) + (Integer.highestOneBit(seed) ^ r));
            }
            x = u - (Integer.highestOneBit(v) ^ u);
            int w = (Integer.bitCount(seed) ^ x) + (r & 0x2B ^ (r | x));
            for (int j = 0; j < 4; j++) {
                int shift = x & 31;
                // Compares the rotated w with w as signed ints; the rotation distance comes from x
                // while the other branch also rotates by s's low 5 bits.
                s += Integer.rotateRight(w, shift) > w ? Integer.reverse(s) ^ x
                        : (x >> shift) - Integer.rotateRight(w, s & 31);
            }
            r = w - (x + s);
            out[i] = Integer.rotateLeft(s, 24) - x ^ r;
        }
        // Same selection sort as the other sort methods.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (asc ? out[j] < out[best] : out[j] > out[best]) {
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
     * Produces up to 64 packed longs with state seeded from seed and n, and the countdown labelIdx
     * mixed into each element.
     */
    public List<Long> longSequenceAlt(int n) {
        int r = seed ^ n;
        int x = Integer.reverse(r) ^ 0x019DA2A9;
        int s = 27108009; // 0x019da2a9
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // Counts down from max - 1 to 0, so the last element gets label 0.
            int labelIdx = max - 1 - i;
            for (int k = 0; k < 2; k++) {
                r += (x >>> (r & 31)) + (Integer.highestOneBit(seed) ^ x);
                s -= r >> (r & 31) ^ x >>> (x & 31);
            }
            int t = Integer.rotateRight(x, s & 31) - ((r | x) ^ x & 0x019B);
            int u = (s + x) * 415 ^ x + t ^ x;
            int w = t - (((t | labelIdx) ^ t & 0x03B5) - Integer.rotateRight(u, u & 31));
            // The loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int product = s * w;
                // The first branch runs only when s * w wraps to exactly w.
                if (product == w) {
                    s += product - Integer.rotateRight(w, seed & 31);
                } else {
                    u += (s | s) ^ s & 0x65;
                }
            }
            r = w - (Integer.rotateRight(u, u & 31) - (Integer.bitCount(u) ^ u));
            x = u - (Integer.highestOneBit(labelIdx) ^ r);
            // The high half is (rotateLeft(s, 30) - x) ^ r and the low half is s masked against
            // sign extension.
            out.add((long) (Integer.rotateLeft(s, 30) - x ^ r) << 32 ^ (s & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Tallies weighted hits into 15 counters for up to the first 64 characters.
     */
    public int[] bucketCountsFifteen(String text) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA341;
        int s = 27108161;
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            r -= (r + seed) * 915 - ((seed | x) ^ x & 0x0186);
            for (int j = 0; j < 2; j++) {
                x = (seed ^ x) - (x & 0x00CB ^ (x | s));
            }
            int mask = (seed | r) ^ r & 0x03D2;
            int sum = mask + ((mask + x) * 455 + r * x);
            s = sum ^ (r + sum) * 661 ^ ((c | r) ^ r & 0x036C);
            // The sign bit is cleared before % 15 so the index is 0..14, and each character adds a
            // weight of 1..4.
            out[((Integer.rotateLeft(s, 28) ^ r ^ x) & 0x7FFFFFFF) % 15] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs from state seeded by seed and n, with the countdown labelIdx
     * added into s on every step.
     */
    public List<Long> longSequenceTwo(int n) {
        int r = seed ^ n;
        int x = Integer.reverseBytes(r) ^ 0x019DA592;
        int s = 27108754; // 0x019da592
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int labelIdx = max - 1 - i;
            int k = 2;
            // The do-while body runs twice, with k = 2 and then k = 1.
            do {
                r = r ^ Integer.rotateLeft(s, r & 31);
                s = s - (r ^ seed);
            } while (--k > 0);
            x = (s ^ x) - ((x | s) ^ s & 0x01F7);
            int sum = seed + r;
            s = x ^ x ^ sum + ((Integer.highestOneBit(r) ^ sum) - ((r | x) ^ r & 0x03AB)) + (labelIdx + r);
            // The high half is (rotateLeft(s, 8) - x) ^ r and the low half is s masked against
            // sign extension.
            out.add((long) (Integer.rotateLeft(s, 8) - x ^ r) << 32 ^ (s & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like prefixMapKeys, appends a hex suffix to each key, with x, s and r carried across entries
     * in the source's iteration order.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
        int r = seed;
        int x = Integer.bitCount(r) ^ 0x019DA21D;
        int s = 27107869; // 0x019da21d
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = x + (s + h - Integer.rotateLeft(r, r & 31));
            int u = t - Integer.rotateLeft(t, h & 31);
            x = u ^ s * u;
            // Three passes; the rotation distance k & 31 is simply 0, 1 and 2.
            for (int k = 0; k < 3; k++) {
                x = r - s;
                s -= (r | s) ^ r & 0x0164 ^ Integer.rotateRight(x, k & 31);
            }
            // The suffix is (rotateLeft(s, 13) - x) ^ r printed as unsigned hex without leading
            // zeros.
            String k2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(s, 13) - x ^ r);
            // Equal derived keys overwrite earlier ones, so the result can be smaller than the
            // source.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters from last to first; null or empty text returns a value
     * set only by seed and salt.
     */
    public int hashStringReverse(String text, int salt) {
        int mix = seed ^ salt;
        int x = Integer.reverseBytes(mix) ^ 0x019DA379;
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        for (int i = 0; i < length; i++) {
            // For "abc" this visits 'c', 'b', 'a'; for longer text it starts at index 63.
            char c = t.charAt(length - 1 - i);
            for (int k = 0; k < 2; k++) {
                // Each of the two passes either moves x or, when x ^ mix equals the literal
                // exactly, rewrites mix.
                if ((x ^ mix) != 27108217) {
                    x -= (seed ^ 0x019DA379) - (mix >> (mix & 31));
                } else {
                    mix += 27108217 + mix ^ (Integer.reverseBytes(mix) ^ 0x019DA379);
                }
            }
            int delta = mix - (mix ^ x ^ 27108217 + x);
            if (27108217 >> (c & 31) <= x) {
                Integer.rotateRight(27108217, delta & 31);
            }
            x = (27108217 >>> (seed & 31)) - (delta - seed);
            int folded = x >>> (delta & 31) ^ (Integer.lowestOneBit(27108217) ^ 0x019DA379);
            mix = folded + (27108217 - c ^ (x + folded) * 895);
        }
        // Combines a rotated literal with the final mix and x.
        return Integer.rotateLeft(27108217, 21) ^ mix ^ x;
    }

    /**
     * Reduces two positive longs built from |a| and |b| by Euclid's loop and XORs the gcd with
     * state derived from a ^ b and seed.
     */
    public long gcdMixAlt(int a, int b) {
        int n = a ^ b ^ seed;
        Integer.reverse(n);
        int base = 27108590;
        int m = n * 27108590;
        int k = 4;

        // The do-while runs four times, with k = 4, 3, 2, 1; each pass compares a rotated literal
        // with k to pick the update.
        do {
            if (Integer.rotateRight(27108590, 14) <= k) {
                m = Integer.rotateLeft(n, n & 31);
            } else {
                n -= m - (0x019DA4EE ^ m) - 27108590;
            }
        } while (--k > 0);

        // Only residue 3 changes base; residues 0, 1 and 2 leave base at its starting literal.
        switch ((n * 27108590) & 3) {
            case 1:
                Integer.rotateRight(m, m & 31);
                break;
            case 3:
                base = 27108590 - (seed | 0x019DA4EE);
                break;
            default:
                break;
        }

        int s = base - ((m >> (base & 31)) ^ (seed + base));
        // The long cast keeps Math.abs from overflowing on Integer.MIN_VALUE, and the added 1 plus
        // a low byte keeps both operands positive.
        long lhs = 1L + (s & 0xFF) + Math.abs((long) a);
        long rhs = 1L + (base & 0xFF) + Math.abs((long) b);

        while (true) {
            long tmp = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Parses as tmp ^ (s ^ (rotateLeft(base, 10) - m)), with the gcd in tmp.
                return tmp ^ (s ^ (Integer.rotateLeft(base, 10) - m));
            }
            rhs = tmp % lhs;
        }
    }

    /**
     * Cuts up to the first 64 characters into consecutive non-empty chunks whose concatenation
     * restores those characters.
     */
    public String[] splitByMask(String text) {
        int r = seed;
        int x = Integer.reverse(r) ^ 0x019DA5AE;
        int s = 27108782; // 0x019da5ae
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            s = (s + r) * 619 ^ ((s | c) ^ s & 0x01E5);
            r = r - (seed * x + x * c) - (x ^ s);
            for (int k = 0; k < 2; k++) {
                r = (s >>> (r & 31)) - ((seed | x) ^ x & 0x00A3);
            }
            sb.append(c);
            // A chunk closes when bit 2, the value 4, of r ^ (rotateLeft(s, 14) - x) is clear.
            if (((r ^ (Integer.rotateLeft(s, 14) - x)) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk; null or empty text gives a zero-length array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Transforms up to 32 bytes with mix, x and s carried between bytes; mix is reset from x and
     * the current byte at the end of each step.
     */
    public byte[] mixBytes(byte[] source, int salt) {
        int mix = salt ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x019DA37E;
        int s = 27108222; // 0x019da37e
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = source[i];
            int v;
            // The else branch runs only when (x + seed) * 439 wraps to exactly s.
            if ((x + seed) * 439 != s) {
                x ^= (s ^ s) - (s + mix);
                v = (mix + seed) * 649;
            } else {
                v = (mix + mix) * 741;
            }
            v = mix - v;
            x += (seed | x) ^ x & 0x0086;
            v = v ^ v * x - x * b;
            // The loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                if (s - v <= 21) {
                    s = s & 0x0383 ^ (s | s);
                } else {
                    x += seed ^ v ^ (s ^ s);
                }
            }
            mix = x ^ b;
            s += x >>> (b & 31);
            // Only the low 8 bits of (rotateLeft(s, 11) + x) ^ mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(s, 11) + x ^ mix);
        }
        return out;
    }

    /**
     * Runs value through a new Mixer2's scrambleInt, then mixes that result with seed; value is
     * not used again, so two inputs with the same mid give the same result.
     */
    public int delegatedHash(int value) {
        int mid = new Mixer2().scrambleInt(value);
        int mix = seed ^ mid;
        int x = Integer.reverseBytes(mix);
        int y = x ^ 0x019DA29D;
        int f = 27107997 + x;
        int g = y - (f ^ y);
        Integer.reverse(g);

        // Four passes rotate f by the same distance g & 31 and XOR it in, since g does not change
        // inside the loop.
        for (int k = 0; k < 4; k++) {
            f ^= Integer.rotateLeft(f, g & 31);
        }

        int h = Integer.rotateRight(g, mix & 31) ^ g;
        int rhs = mid + mix;
        // Parses as (rotateLeft(f + rhs, 28) - h) ^ mix.
        return Integer.rotateLeft(f + rhs, 28) - h ^ mix;
    }

    /**
     * Tallies weighted hits into 10 counters for up to the first 64 characters.
     */
    public int[] bucketCountsTen(String text) {
        int r = seed;
        int x = Integer.reverse(r) ^ 0x019DA4B4;
        int s = 27108532; // 0x019dA4b4
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        int[] out = new int[10];

        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            // Signed comparison; only when s exceeds r does x absorb a multiple of s + c.
            if (s > r) {
                x -= (s + c) * 521;
            } else {
                Integer.rotateRight(x, 0);
            }
            int y = Integer.highestOneBit(c) ^ r;
            int sum = r + (x ^ y);
            r = sum + ((sum | y) ^ sum & 0x023A);
            x -= (y << (c & 31)) - (Integer.bitCount(x) ^ y);

            // The else branch runs only when seed ^ x is exactly 15.
            if ((seed ^ x) != 15) {
                x ^= Integer.lowestOneBit(y) ^ x;
                s = ((c | y) ^ y & 0x02FE) - (y + y);
            } else {
                s = y + r;
            }

            int hash = (Integer.rotateLeft(s, 27) - x ^ r) & 0x7FFFFFFF;
            // hash has its sign bit cleared, so hash % 10 is 0..9, and each character adds a
            // weight of 1..4.
            out[hash % 10] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes with mix, x and s carried between bytes, so each output byte
     * depends on all earlier ones, salt and seed.
     */
    public byte[] mixBytesAlt(byte[] source, int salt) {
        int mix = salt ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x019DA2CA;
        int s = 27108042; // 0x019da2ca
        int len = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = source[i];

            // Four passes with k = 4 down to 1; the comparison is signed and the else branch mixes
            // k - 1, running 3 to 0, into s.
            for (int k = 4; k > 0; k--) {
                if ((seed ^ mix) < s) {
                    x += Integer.rotateLeft(mix, b & 31) - (Integer.lowestOneBit(mix) ^ x);
                } else {
                    s = (mix ^ (k - 1)) - (s >>> (s & 31));
                }
            }

            s -= (x + x) * 185;
            int y = mix ^ ((mix | mix) ^ mix & 0x01BA);
            int z = s ^ x;
            // Three passes fold s * y ^ z into y, with s and z fixed during the loop.
            for (int j = 0; j < 3; j++) {
                y += s * y ^ z;
            }

            mix = y + z;
            // Only the low 8 bits of (rotateLeft(s, 5) + x) ^ mix are kept.
            out[i] = (byte) (Integer.rotateLeft(s, 5) + x ^ mix);
        }
        return out;
    }

    /**
     * Every step after n uses only n, seed and derived values, so the result depends on a and b
     * only through a ^ b.
     */
    public int combineInts(int a, int b) {
        int n = a ^ b ^ seed;
        int r = Integer.reverseBytes(n) ^ 0x019DA44E;
        int s = 27108430; // 0x019da44e

        for (int i = 0; i < 2; i++) {
            s = s + (627 * (r + r));
        }

        int mix = Integer.reverse(s) ^ n;
        int v = n ^ s - seed;
        // The selector is 0..3; 0 and 1 have their own cases, and 2 and 3 both replace s.
        int branch = (mix * v) & 3;

        switch (branch) {
            case 0:
                v ^= mix >>> (mix & 31);
                break;
            case 1:
                mix ^= s * v;
                break;
            default:
                s = Integer.lowestOneBit(v) ^ mix;
                break;
        }

        // Parses as v ^ (rotateLeft(s - (s << (mix & 31)), 10) - mix).
        return v ^ Integer.rotateLeft(s - (s << (mix & 31)), 10) - mix;
    }

    /**
     * Tallies weighted hits into 16 counters for up to the first 64 characters.
     */
    public int[] bucketCountsSixteen(String text) {
        int r = seed;
        int x = Integer.reverseBytes(r) ^ 0x019DA424;
        int s = 27108388; // 0x019da424
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < length; i++) {
            char c = t.charAt(i);
            // Parses as s ^ (r << (c & 31)), since shifts bind before ^.
            int y = s ^ r << (c & 31);
            x += (y | y) ^ y & 0x00F9;
            for (int j = 3; j > 0; j--) {
                y ^= y + c;
                x ^= Integer.highestOneBit(seed);
            }
            s = y ^ (r >> (r & 31)) - ((y | x) ^ y & 0x01C0);
            // Because 16 is a power of two, clearing the sign bit and taking % 16 keeps just the
            // low four bits, giving an index in 0..15.
            out[((Integer.rotateLeft(s, 2) - x ^ r) & 0x7FFFFFFF) % 16] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters, read from last to first, into chunks; each chunk holds
     * its characters in reversed order.
     */
    public List<String> splitWords(String text) {
        int r = seed;
        int x = Integer.reverse(r) ^ 0x019DA3F3;
        String t = (text == null ? "" : text);
        int length = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads backwards, starting at index 63 for longer text.
            char c = t.charAt(length - 1 - i);
            int y = x + ((x >>> (c & 31)) - (Integer.bitCount(x) ^ r));
            r += 27108339 << (r & 31);
            int z = y ^ 27108339 - c - ((seed | r) ^ r & 0x0210);
            int k = 4;
            // The do-while body runs four times, with k = 4 down to 1.
            do {
                int w = z ^ (r + z) * 495
                        - (27108339 + c);
                z = w - (w + w);
            } while (--k > 0);
            x = z + ((Integer.highestOneBit(r) ^ z) - (Integer.highestOneBit(r) ^ z)) ^ 27108339 * c;
            sb.append(c);
            // Closes a chunk when bits 0 and 2, mask 5, are both clear; for text "ab" joining the
            // chunks gives "ba".
            if (((Integer.rotateLeft(27108339, 2) ^ r ^ x) & 5) == 0) {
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
     * Mixes one int with seed through a conditional update loop and a second four-pass loop,
     * without reading any shared state other than seed.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int x = Integer.reverse(mix) ^ 0x019DA31E;
        int s = 27108126; // 0x019da31e
        for (int k = 4; k > 0; k--) {
            // mix ^ mix is always 0, so the first branch runs only when x is 0.
            if ((mix ^ mix) == x) {
                x -= ((s | s) ^ s & 0x0147) + (x + s) * 883;
            } else {
                s += (x | (k - 1)) ^ x & 0x00AD;
            }
        }
        int y = x - (s - x - Integer.rotateLeft(mix, seed & 31));
        int z = y - (y >>> (s & 31) ^ y - seed);
        int w = (mix | value) ^ mix & 0x00BC;
        int acc = mix + (w << (seed & 31));
        // Four passes: z is folded with its bit reversal and acc is XORed with (w + k) * 145 for k
        // = 0..3.
        for (int k = 0; k < 4; k++) {
            z ^= Integer.reverse(z) ^ z;
            acc ^= (w + k) * 145;
        }
        int result = z - (Integer.highestOneBit(value) ^ w ^ acc - acc);
        // Parses as (rotateLeft(w, 20) + result) ^ acc.
        return Integer.rotateLeft(w, 20) + result ^ acc;
    }

    /**
     * Returns the running XOR of per-element longs derived from up to 32 ints, with r, x and s
     * carried between elements.
     */
    public long[] foldLongsX(int[] values) {
        int r = seed;
        int x = Integer.reverse(r) ^ 0x019DA35E;
        int s = 27108190; // 0x019da35e
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int v = values[i];
            int base = x - (s - x ^ (x + v) * 911);
            int sum = r + base + (s - s);
            int folded = sum + ((Integer.reverse(s) ^ sum) + (base ^ s));
            int mask = base ^ Integer.rotateRight(s, seed & 31);
            int state = folded + (v ^ mask);

            // Three passes with j = 3, 2, 1, so mask is shifted right by 2, 1 and 0 before being
            // XORed into state.
            for (int j = 3; j > 0; j--) {
                s += state * state ^ (state ^ mask);
                state ^= mask >> ((j - 1) & 31);
            }

            r = state ^ Integer.rotateRight(s, s & 31) - (state << (mask & 31));
            // >>> binds before ^, so this is mask ^ (s >>> 1).
            x = mask ^ s >>> 1;
            // Packs (rotateLeft(s, 17) - x) ^ r high and the masked s low, then XORs into acc so
            // out[i] covers elements 0..i.
            acc ^= (long) (Integer.rotateLeft(s, 17) - x ^ r) << 32 ^ (s & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a short fixed sequence; the loop below runs once.
     */
    public int mixIntAlt(int value) {
        int mix = seed ^ value;
        int x = Integer.reverseBytes(mix);
        int s = 27108332;
        int guard = (Integer.reverse(x ^ 0x019DA3EC) ^ 0x019DA3EC) - (mix + value);
        // The loop runs exactly once, with k = 1, so k - 1 is 0.
        for (int k = 1; k > 0; k--) {
            s = s + Integer.rotateRight(s, seed & 31);
            mix += guard - guard ^ mix - (k - 1);
        }
        int result = mix + (value * guard ^ mix - guard);
        // Parses as result ^ (rotateLeft(s, 25) + (guard ^ result ^ guard)).
        return result ^ Integer.rotateLeft(s, 25) + (guard ^ result ^ guard);
    }

    /**
     * Derives one int per position from state chained through mix, r and s, then selection-sorts
     * the derived values the same way as the other sort methods.
     */
    public int[] sortIntsZ(int[] source, boolean asc) {
        int r = seed;
        int mix = Integer.reverseBytes(r) ^ 0x019DA1FC;
        int s = 27107836; // 0x019da1fc
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = source[i];
            int delta = mix ^ 0x019DA1FC;
            int link = r ^ delta;
            // mix is advanced by the delta computed from its previous value, so each position sees
            // a different mix.
            mix += delta;
            int[] steps = new int[] { -1421536680, seed + link };

            for (int k = 0; k < 2; k++) {
                link ^= steps[k] + s;
            }

            r = link ^ (Integer.rotateRight(s, link & 31) ^ 0x019DA184);
            out[i] = Integer.rotateLeft(s, 21) - mix ^ r;
        }

        // Same selection sort as the other sort methods, ascending when asc is true.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (asc ? out[j] < out[best] : out[j] > out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
