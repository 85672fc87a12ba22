/*
 * Deterministic scrambling driven by the public seed field, applied to ints, longs, doubles,
 * bytes, strings, string arrays, string maps and small int matrices. Each method copies seed into
 * local words together with its own starting constants, folds the input elements one at a time, in
 * order or from last to first, and builds its output from the running state. The methods do not
 * call each other, and none writes to a field, so they can be called in any order with no state
 * kept between calls. Inputs are cut to fixed caps: 32 elements, 64 characters, 16 by 16 matrix
 * cells, and counts clamped to 0..64. Null arrays, strings and maps are treated as empty. A few
 * methods first pass their argument through a helper object from another package and then mix the
 * result the same way.
 */
package hashing;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash108.IntHasher;
import app.hash52.IntMixer2;
import app.hash120.Scrambler;
import app.hash123.Mixer2;
import app.hash54.Digester;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 */
public final class HashMixer
{
    public final long salt = 458634144L;
    /**
     * Every method copies seed into locals when it starts, and many read it again inside their
     * loops. Results therefore repeat only while seed keeps one value for the whole call. Nothing
     * here synchronizes access, so a change made by another thread can land partway through a
     * call.
     */
    public int seed = 290227;
    /**
     * tag and baseKey are final and assigned only by the no-argument constructor, so every
     * instance holds the same pair of values.
     */
    public final long tag;
    public final long baseKey;

    public HashMixer() {
        tag = 338766967L;
        baseKey = 632389334L;
    }

    /**
     * Counts up to the first 32 tokens under labels made of the trimmed token plus a hex suffix
     * taken from the low five bits of the running state. The same token can be counted under
     * different labels at different positions, and tokens that differ only in surrounding spaces
     * share a base. A null array gives an empty map, and a null token counts as empty text with
     * hash 0.
     */
    public Map<String, Integer> tokenCounts(String[] tokens)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563492;
        int t = 458634386;
        int loops = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String token = tokens[i];
            int m = token == null ? 0 : token.hashCode();
            int p = r - (r >> (m & 31)) - (seed + t);
            // Four probe rounds per token. When the masked probe differs from p, p absorbs state
            // and the token hash m; otherwise t is rotated by p. Since state and r carry over from
            // earlier tokens, p and t after this loop depend on the whole token sequence so far.
            for (int j = 0; j < 4; j++) {
                int probe = t | j;
                if ((t & 0x1b4 ^ probe) != p) {
                    p ^= state + m + (state >> (p & 31));
                } else {
                    t ^= (probe ^ t & 0x21b) + Integer.rotateLeft(t, p & 31);
                }
            }
            state += p * m;
            int mixed = p + (state + m);
            int folded = Integer.reverseBytes(m) ^ mixed;
            r = mixed ^ Integer.reverseBytes(mixed) ^ folded;
            // The suffix is toHexString of a value masked with 31, so it is one or two lowercase
            // hex digits from 0 to 1f. For example, 26 becomes "1a", and the token " ab " with
            // that suffix gets the label "ab1a".
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(t, 2) ^ state ^ r) & 31);
            // A label seen before adds one to its count and a new label starts at 1. Re-putting an
            // existing key in a LinkedHashMap keeps its first position, so labels stay in order of
            // first appearance.
            Integer prev = out.get(label);
            int inc = prev == null ? 1 : (prev + 1);
            out.put(label, inc);
        }
        return out;
    }
    /**
     * Returns one byte per input byte, at most 32, starting from offset ^ seed. The words q, r and
     * t carry from one byte to the next. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x1b56371e;
        int t = 458635038;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The byte is sign-extended, but & 31 keeps only 0..31. So 0x05 and 0x85, which is
            // -123 as a byte, both rotate r by 5.
            int p = q ^ Integer.rotateRight(r, b & 31);
            q = p + (Integer.bitCount(p) ^ t);
            // Addition binds tighter than &, so the selector is the low two bits of r + r.
            int sw = r + r & 3;
            switch (sw) {
                case 0:
                    t = t * q + q * r;
                    break;
                case 1:
                    r -= Integer.rotateLeft(r, r & 31) + q * t;
                    break;
                case 2:
                    r -= t * b;
                    break;
                case 3:
                    t -= Integer.rotateRight(t, q & 31) - (q >>> (r & 31));
                    break;
                default:
                    r += Integer.rotateLeft(q, q & 31);
                    break;
            }
            r ^= Integer.reverse(b) ^ r;
            for (int k = 0; k < 4; k++) {
                if ((seed + r) * 71 > r) {
                    q ^= q ^ r;
                } else {
                    q += Integer.reverseBytes(t) ^ t ^ (Integer.highestOneBit(r) ^ t);
                }
            }
            // The cast keeps only the low eight bits of the final mix of t, q and r.
            out[i] = (byte) (Integer.rotateLeft(t, 21) ^ q ^ r);
        }
        return out;
    }
    /**
     * Returns min(64, max(0, size)) longs, so a negative size gives an empty list and any size
     * above 64 gives 64. size also enters the starting state through seed ^ size, so the list for
     * one size need not be a prefix of the list for a larger size.
     */
    public List<Long> generateLongs(int size)
    {
        int q = seed ^ size;
        int r = Integer.bitCount(q) ^ 0x1b563712;
        int t = 458635026;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // With operator precedence this is r ^ (q + i + t * r), so the element index i is
            // folded in once per element.
            int p = r ^ q + i + t * r;
            for (int k = 0; k < 3; k++) {
                q ^= p ^ t;
                p ^= t - p ^ ((p | t) ^ p & 0x384);
            }
            t += q;
            int m = p ^ (Integer.reverse(seed) ^ t) + (t ^ t);
            r = m ^ (t >> (seed & 31) ^ (Integer.highestOneBit(m) ^ q));
            // The multiplication runs before the mask, giving a 0..3 selector for the four
            // adjustments below.
            int w = 3 & (r + r) * 755;
            switch (w) {
                case 0:
                    r ^= Integer.lowestOneBit(q) ^ t;
                    break;
                case 1:
                    q ^= ((seed | t) ^ t & 0x386) - (q + i);
                    break;
                case 2:
                    q ^= (q | i) ^ q & 0x10;
                    break;
                default:
                    q ^= Integer.rotateLeft(r, q & 31) ^ ((q | q) ^ q & 0x1e6);
                    break;
            }
            // The high 32 bits come from rotateLeft(t, 11) + r ^ q, and the low 32 bits are t
            // zero-extended by the mask. For example, a high word of 1 with t = -1 packs to
            // 0x1FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 11) + r ^ q) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }
    /**
     * Returns one byte per input byte, up to 32, starting from shift ^ seed, with q, r and t
     * carried from step to step. A null array gives an empty array. Each step's selector is (r +
     * q) * 265 & 3: multiply first, then mask.
     */
    public byte[] scrambleBytes(byte[] data, int shift)
    {
        int q = shift ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x1b5634fe;
        int t = 458634494;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            q ^= r - seed ^ (q + seed) * 827;
            int cat = (r + q) * 265 & 3;
            switch (cat) {
                case 0:
                    q ^= Integer.rotateLeft(q, seed & 31) ^ t + q;
                    break;
                case 1:
                    r ^= seed ^ r;
                    break;
                case 2:
                    t ^= r + r - (Integer.highestOneBit(q) ^ r);
                    break;
                default:
                    t = (q | q) ^ q & 0x3cd;
                    t ^= q - q;
                    break;
            }
            t ^= Integer.rotateLeft(t, q & 31) ^ (seed ^ t);
            int sh = t & 31;
            int cur = r + Integer.rotateLeft(q, sh);
            // Two rounds, with round taking the values 2 and 1. A rotated t above 1 replaces cur
            // with seed ^ t; otherwise cur is refolded with q rotated right. The branch depends on
            // the sign and size of t after rotation.
            for (int round = 2; round > 0; round--) {
                if (Integer.rotateLeft(t, round & 31) > 1) {
                    cur = seed ^ t;
                } else {
                    cur ^= Integer.rotateRight(q, sh) ^ ((cur | cur) ^ cur & 0x27a);
                }
            }
            r = cur - (cur - t);
            out[i] = (byte) (Integer.rotateLeft(t, 15) - r ^ q);
        }
        return out;
    }
    /**
     * Builds a prefix array from up to 32 ints. out[i] is the wrapped 64-bit sum of the packed
     * words of steps 0..i, so it depends only on inputs up to i and never on later ones. A null
     * array gives an empty array.
     */
    public long[] foldToLongs(int[] input)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b563445;
        int t = 458634309;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long z = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = state * state;
            // Four rounds advance t and rotate r by w & 31, where w is state squared. These rounds
            // use only carried state; the value v joins afterwards through m.
            for (int k = 0; k < 4; k++) {
                t += r * t + (r + r);
                int zero = w - w;
                r = Integer.rotateRight(r, w & 31) ^ zero;
            }
            int m = r + (w & 0x1a4 ^ (v | w));
            state = m ^ m;
            r = m - (seed + m) * 599;
            // Packs rotateLeft(t, 9) ^ state ^ r into the high half and t into the low half, then
            // adds the result to z. Long addition wraps silently on overflow.
            z += (long) (Integer.rotateLeft(t, 9) ^ state ^ r) << 32 ^ t & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }
    /**
     * Hashes at most the first 64 characters, visiting them from index n - 1 down to 0. The state
     * starts from offset ^ seed, so one text hashed with two offsets starts from different states.
     * Null is treated as the empty string, which skips the loop and returns the starting words
     * combined.
     */
    public int hashString(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5635e1;
        int t = 458634721;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                int p = t + (r + q) * 469;
                t = (p + q) * 321 + p * q;
            }
            // The low five bits of the character set both the rotation of q and the left shift of
            // cur folded into t. Characters that agree in those bits shift alike: 'a' (97) and 'A'
            // (65) both give 1.
            int sh = c & 31;
            int cur = r + Integer.rotateLeft(q, sh);
            t ^= cur << sh;
            r = cur + (cur - seed);
        }
        return Integer.rotateLeft(t, 18) - r ^ q;
    }
    /**
     * Forward counterpart of hashString. It reads up to 64 characters from index 0, starts from
     * offset ^ seed with its own constants, and takes a data-dependent branch per character. Null
     * hashes like the empty string.
     */
    public int hashStringForward(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5635d3;
        int t = 458634707;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            q ^= Integer.reverseBytes(t) ^ r;
            for (int k = 0; k < 2; k++) {
                t = (q + c) * 871 + (r ^ q);
            }
            r += r + q + (r >> (q & 31));
            int sh = c & 31;
            t = t + (Integer.rotateRight(r, sh) + (Integer.bitCount(c) ^ q))
                - ((q >>> sh) + (seed ^ q));
            int idx = r & 31;
            // idx is in 0..31. When idx is above zero, q >>> idx is never negative, so a negative
            // r always takes the first branch in that case.
            if (q >>> idx >= r) {
                t -= r * t;
            } else {
                q ^= r << idx ^ t >>> (t & 31);
            }
        }
        return Integer.rotateLeft(t, 27) - r ^ q;
    }
    /**
     * Returns a new map whose keys are prefix + original key + a hex suffix from the running
     * state, and whose values are String.valueOf the originals, in the source map's iteration
     * order. A null key or value becomes the text "null". A null map gives an empty map, and a
     * null prefix counts as empty. State carries from entry to entry, so a key's suffix depends on
     * earlier entries; if two built keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56360b;
        int t = 458634763;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            int p = t + (seed ^ r);
            // Multiply first, then mask: the low two bits of (state + hk) * 965 choose one of four
            // updates of p or r.
            int mod = (state + hk) * 965 & 3;
            switch (mod) {
                case 0:
                    p = r * r ^ (Integer.highestOneBit(state) ^ r);
                    break;
                case 1:
                    p -= state - p ^ ((p | state) ^ p & 0x201);
                    break;
                case 2:
                    r += (state + p) * 109;
                    break;
                default:
                    p -= p * hk ^ Integer.rotateLeft(state, hk & 31);
                    break;
            }
            // The comparison is signed and p + state may wrap, so overflow as well as size decides
            // which branch runs.
            if (p + state >= r) {
                p ^= (r + hk) * 655;
                state += Integer.rotateRight(r, r & 31) + Integer.rotateRight(r, state & 31);
            } else {
                r += p * hk;
            }
            r = (r + seed) * 337 + (seed * state ^ p * state);
            t = p + (r + r) * 321 + (Integer.highestOneBit(hk) ^ r);
            // toHexString prints the 32-bit value as unsigned, using one to eight lowercase
            // digits. For example, -1 gives ffffffff and 255 gives ff.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 4) + r ^ state);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Maps each of up to the first 32 ints to a new int. q and state carry across elements, so the
     * output for a value depends on its position and on the values before it. A null array gives
     * an empty array.
     */
    public int[] mixInts(int[] values)
    {
        int state = seed;
        int q = 0x1b563413 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = (values[i] + q) * 165;
            for (int k = 0; k < 4; k++) {
                cur ^= q;
                state -= (q + k) * 441;
            }
            // Shift and multiplication bind tighter than XOR, so this is (q << (cur & 31)) ^ (seed
            // * cur).
            q = q << (cur & 31) ^ seed * cur;
            state = Integer.rotateLeft(cur, state & 31) ^ q >> (q & 31);
            out[i] = Integer.rotateLeft(cur, 10) ^ state ^ q;
        }
        return out;
    }
    /**
     * Combines a, b and seed into one int. b enters only through a ^ b ^ seed, while a also sets
     * the rotation of r and joins an OR mask, so a and b play different roles.
     */
    public int combineInts(int a, int b)
    {
        int q = b ^ a ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5634fa;
        int p = q + (Integer.rotateRight(r, a & 31) ^ ((r | a) ^ r & 0x2cf));
        for (int i = 0; i < 2; i++) {
            if (p - p > i) {
                r ^= seed * p;
            } else {
                p = p ^ Integer.reverse(p) ^ r * 458634490;
            }
        }
        Integer.reverseBytes(458634490);
        // Three rounds of p ^= constant * p. Multiplication wraps in 32 bits, carrying the low
        // bits of p upward each round.
        for (int i = 0; i < 3; i++) {
            p ^= 458634490 * p;
        }
        int m = p + (Integer.bitCount(seed) ^ r);
        return Integer.rotateLeft(458634490, 20) ^ m ^ r;
    }
    /**
     * Mixes each of up to the first 32 values into a new int, then sorts those mixed values, not
     * the inputs, with an insertion sort. descending puts the largest first. A null array gives an
     * empty array.
     */
    public int[] sortIntArray(int[] input, boolean descending)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563519;
        int t = 458634521;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = r + (state - v);
            int m = p ^ (p >>> (seed & 31)) - (t - v);
            int w = t + (v + state) * 223;
            r = m + ((w ^ w) - Integer.rotateLeft(w, m & 31));
            t = Integer.reverseBytes(r) ^ r;
            // This loop body runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                state ^= t << (seed & 31);
                r += (r | k) ^ r & 0x3bb;
            }
            out[i] = Integer.rotateLeft(t, 25) + r ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Elements strictly greater than key (strictly smaller when descending) move one slot
            // right, and an equal element stops the shift. For {5, 2} ascending, key 2 moves 5 to
            // index 1 and lands at index 0.
            while ((j >= 0 && (descending ? out[j] < key : out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
    /**
     * Scales each of up to 32 doubles by (k + 1) / (|r| + 1), where k is a 0..127 value from the
     * mixed state and r is the carried state word. The factor is always positive, so each output
     * keeps its input's sign, zero stays zero and NaN stays NaN. The divisor is at least 1, so
     * there is never a division by zero.
     */
    public double[] mixDoubles(double[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563539;
        int t = 458634553;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern. Doubles that differ
            // only in their upper 32 bits feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            r -= state + r;
            t = t + t * state - (state + state) * 623;
            for (int k = 3; k >= 0; k--) {
                r -= t - state ^ r + state;
                t -= r - k;
            }
            if (t - r < bits) {
                r -= bits * state;
                state ^= Integer.rotateLeft(r, r & 31);
            } else {
                t -= ((state | r) ^ state & 0x45) - bits * t;
            }
            // r is widened to double before Math.abs, so r = Integer.MIN_VALUE gives 2147483648
            // rather than a negative divisor. For example, k = 127 and r = 0 give a factor of 128,
            // while k = 0 and r = 999 give 1/1000.
            out[i] = values[i] * (((Integer.rotateLeft(t, 22) ^ state ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }
    /**
     * Returns one output int per input, up to 32, with state, t and r carried across elements. The
     * value v enters t and r at every step. A null array gives an empty array.
     */
    public int[] transformInts(int[] values)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563782;
        int t = 458635138;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = t + (r - state);
            int sh = Integer.rotateRight(state, r & 31);
            state = sh + ((cur + sh) * 989 + seed * r);
            t = cur + (r + v) * 727;
            // Two passes of t += state + t, each roughly doubling t and adding state, with 32-bit
            // wrap.
            for (int j = 0; j < 2; j++) {
                t += state + t;
            }
            for (int k = 0; k < 2; k++) {
                r -= r + state + (t + v);
                state += Integer.rotateRight(r, seed & 31) - (state ^ state);
            }
            out[i] = Integer.rotateLeft(t, 13) + r ^ state;
        }
        return out;
    }
    /**
     * Counts the same way as tokenCounts, with its own state update. Each of up to 32 tokens is
     * trimmed and tagged with a hex suffix from 0 to 1f, taken from the state after that token.
     * Equal labels add up in a LinkedHashMap kept in first-seen order. A null array gives an empty
     * map, and a null token counts as empty text with hash 0.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56373c;
        int t = 458635068;
        int loops = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String token = tokens[i];
            int m = token == null ? 0 : token.hashCode();
            state -= Integer.rotateRight(state, t & 31) + ((state | r) ^ state & 0x325);
            t += t - m + (state - state);
            int p = r ^ r - state;
            // Only an exact match with 13 takes the first branch. Otherwise r is rebuilt from p,
            // rotated and shifted by seed's low five bits.
            if ((p ^ state) == 13) {
                r = p + (Integer.highestOneBit(seed) ^ state ^ p >> (p & 31));
                state += (state | state) ^ state & 0x1c5;
            } else {
                r = p + (Integer.rotateLeft(p, seed & 31) ^ p << (seed & 31));
            }
            String label = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(t, 3) + r ^ state) & 31);
            Integer prev = out.get(label);
            int inc = prev == null ? 1 : prev + 1;
            out.put(label, inc);
        }
        return out;
    }
    /**
     * Returns the gcd of two adjusted sizes, XORed with an int mix. x = |a| + (sq & 0xff) + 1 and
     * y = |b| + (t & 0xff) + 1 are both at least 1, so the Euclid loop ends. For a = 5 with a low
     * byte of 4, x = 10; for b = 7 with a low byte of 2, y = 10; the loop stops with x = 10.
     */
    public long gcdHash(int a, int b)
    {
        int m = a ^ b ^ seed;
        int r = Integer.bitCount(m) ^ 0x1b5634a8;
        int t = 458634408;

        int rot = Integer.rotateRight(m, r & 31);
        if ((rot ^ r) <= r) {
            rot -= rot + r - ((r | r) ^ r & 0xd3);
            t = 458634408 - ((458634408 + r) * 739 + (r + seed) * 935);
        } else {
            Integer.rotateLeft(458634408, seed & 31);
        }
        int p = rot ^ ((t | rot) ^ t & 0xbf);
        int cur = p + (Integer.rotateRight(t, p & 31) - (p + a));
        // empty countdown; it does not affect the result
        int spin = 4;
        while (--spin > 0) {
        }
        int m2 = (seed ^ cur) - (t ^ cur);
        int sq = cur - cur * cur;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, so x
        // and y are never negative.
        long x = Math.abs((long) a) + (sq & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return x ^ (sq ^ Integer.rotateLeft(t, 6) ^ m2);
    }
    /**
     * Returns one byte per input byte, up to 32, starting from offset ^ seed. A null array gives
     * an empty array. The branch taken at each step depends on the sign of the current byte.
     */
    public byte[] obfuscateBytes(byte[] data, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.bitCount(q) ^ 0x1b563653;
        int t = 458634835;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = t - (q - seed ^ (Integer.reverseBytes(t) ^ t));
            int m = q - (Integer.rotateLeft(r, r & 31) + (p - b));
            int mask;
            // p - p is 0, so this tests 0 < b. Bytes 1..127 take the first branch, which sets p, r
            // and mask to zero. Byte 0 and bytes 0x80..0xFF, which Java reads as -128..-1, take
            // the second.
            if (p - p < b) {
                p = r - r;
                r = p | p;
                mask = p & 0x3a4;
            } else {
                mask = b ^ r ^ r >>> (m & 31);
            }
            int w = r ^ mask;
            r = w + (m ^ w);
            Integer.bitCount(p);
            for (int k = 0; k < 3; k++) {
                m -= (seed + p) * 837;
            }
            // (m ^ m) is 0, so t becomes p - (m ^ p).
            t = p + ((m ^ m) - (m ^ p));
            q = m ^ m - r;
            out[i] = (byte) (Integer.rotateLeft(t, 28) ^ q ^ r);
        }
        return out;
    }
    /**
     * Spreads up to the first 64 characters over three buckets, adding 1 to 4 per character, so
     * the totals sum to between n and 4n for n characters. A null or empty string gives {0, 0, 0}.
     */
    public int[] charHistogram(String s)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563534;
        int t = 458634548;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = r + (t + r + (state >> (r & 31)));
            int sh = state & 31;
            t = Integer.rotateRight(state, sh) + ((state | state) ^ state & 0x273);
            int m = p - (p - state);
            Integer.reverse(state);
            for (int k = 0; k < 3; k++) {
                m ^= (t | m) ^ t & 0x2f2;
            }
            int cur = m + (c * state - state * m);
            r = cur ^ (Integer.rotateLeft(t, sh) ^ seed * cur);
            // Clearing the sign bit before % 3 keeps the index in 0..2. For example, a mixed value
            // of -1 becomes 2147483647 and lands in bucket 1.
            buckets[((Integer.rotateLeft(t, 8) ^ state ^ r) & Integer.MAX_VALUE) % 3] += (r & 3) + 1;
        }
        return buckets;
    }
    /**
     * Walks at most 16 rows of at most 16 cells each, reading each row from its last counted cell
     * back to the first and skipping null rows, then packs t, r and state into one long. A null
     * matrix returns the packed starting words.
     */
    public long mixRows(int[][] rows)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563640;
        int t = 458634816;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = rows[i][len - 1 - j];
                int cur = r >> (r & 31);
                // highestOneBit(0) is 0, so this is cur + (state ^ rotateRight(cur, seed & 31)).
                t = cur + (Integer.highestOneBit(0) ^ state ^ Integer.rotateRight(cur, seed & 31));
                int p = state ^ (t ^ seed) - (r - state);
                state = p + ((r >> (t & 31)) - (seed ^ p));
            }
        }
        // High half is rotateLeft(t, 4) + r ^ state; low half is t zero-extended.
        return (long) (Integer.rotateLeft(t, 4) + r ^ state) << 32 ^ t & 0xffffffffL;
    }
    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed, with q, r and t carried
     * between bytes. A null array gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int key)
    {
        int q = key ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5633fe;
        int t = 458634238;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before r is added, so 0x80..0xFF enter as -128..-1.
            int b = data[i] + r;
            q -= r + r + b;
            int cur = t ^ (b * 797 ^ ((seed | r) ^ r & 0x1d6));
            int mod = (Integer.reverseBytes(cur) ^ q) & 3;
            switch (mod) {
                case 0:
                    cur ^= (cur + r) * 899 + (cur ^ cur);
                    break;
                case 1:
                    cur -= r * q;
                    break;
                default:
                    r -= (cur ^ q) - Integer.rotateLeft(r, q & 31);
                    break;
            }
            // Four rounds, with l from 3 down to 0. When q rotated right by seed's low bits equals
            // r, cur absorbs a mix of r and q; otherwise cur becomes q shifted right by l. The
            // last round uses l = 0.
            for (int l = 3; l >= 0; l--) {
                if (Integer.rotateRight(q, seed & 31) == r) {
                    cur ^= (r + q) * 505 ^ ((r | q) ^ r & 0x2c3);
                } else {
                    cur = q >> (l & 31);
                }
            }
            t = cur + (q + cur + Integer.rotateLeft(r, cur & 31));
            out[i] = (byte) (Integer.rotateLeft(t, 11) ^ q ^ r);
        }
        return out;
    }
    /**
     * Cuts up to the first 64 characters, read from last to first, into chunks. Each character is
     * appended before the test, so no chunk is empty and joining the chunks gives that prefix
     * reversed. For "abc", read as c, b, a, a cut after b yields "cb" and then "a". A null string
     * gives an empty list.
     */
    public List<String> splitChunks(String text)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563494;
        int t = 458634388;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh two-slot buffer per character holds p * c and p + p, which the next loop
            // folds into r.
            int[] buf = new int[2];
            char c = text.charAt(n - 1 - i);
            int p = t - (r - t + (t >> (r & 31)));
            buf[0] = p * c;
            buf[1] = p + p;
            for (int k = 0; k < 2; k++) {
                r ^= buf[k] * state;
            }
            int h = state >> (c & 31);
            for (int k = 4; k > 0; k--) {
                r -= (r | state) ^ r & 0x248 ^ h - seed;
                state ^= Integer.bitCount(h) ^ r ^ state - state;
            }
            t = r - state - (r + state) * 731;
            cur.append(c);
            // A chunk closes when bit 2 of the mixed word is zero. Whatever is left after the last
            // character is added as a final chunk below.
            if (((Integer.rotateLeft(t, 3) - r ^ state) & 4) == 0) {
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
     * Mixes one int with seed through straight-line code and two fixed two-round loops. There is
     * no data-dependent branch, so every input goes through the same steps.
     */
    public int mixInt(int x)
    {
        int q = seed ^ x;
        int r = Integer.reverseBytes(q) ^ 0x1b56370b;
        int t = 458635019 - ((q | r) ^ q & 0x292);
        Integer.rotateRight(r, seed & 31);
        for (int i = 0; i < 2; i++) {
            t ^= t + r;
        }
        // Subtraction binds tighter than XOR, so p = (q - x) ^ t.
        int p = q - x ^ t;
        int cur = p * q + Integer.rotateRight(q, r & 31);
        for (int i = 2; i > 0; i--) {
            r -= (cur ^ cur) + (p ^ cur);
            cur -= cur + cur;
        }
        return Integer.rotateLeft(p, 11) - r ^ cur;
    }
    /**
     * Returns up to 32 prefix sums: out[i] is the wrapped 64-bit total of the packed words of
     * steps 0..i. A null array gives an empty array.
     */
    public long[] chainToLongs(int[] input)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5633e0;
        int t = 458634208;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The test compares r + t with t under 32-bit wrap, so it depends on overflow as well
            // as on the sign of r.
            if (r + t > t) {
                r = r * v - r * seed;
            } else {
                r -= state - state;
            }
            int p = Integer.reverseBytes(v) ^ state ^ (r ^ r);
            state = state + (((p | state) ^ p & 0x36e) - (state ^ state)) + (p * seed - (p + seed));
            int dbl = p + p;
            if (dbl == 1) {
                t = p - (p - p - dbl);
            } else {
                t = r - r - (p + seed) * 3;
            }
            // Packs rotateLeft(t, 24) + r ^ state into the high half and t zero-extended into the
            // low half, then adds it to the running total.
            acc += (long) (Integer.rotateLeft(t, 24) + r ^ state) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * b enters only through the popcount of a ^ b ^ seed. For example, when a ^ seed has bits 0
     * and 1 clear, b = 1 and b = 2 each add one set bit and give the same result.
     */
    public int mixPair(int a, int b)
    {
        int[] cand = new int[3];
        int r = Integer.bitCount(b ^ a ^ seed) ^ 0x1b563638;
        int state = seed;
        int t = 458634808 * state;
        int q = 458634808 - (state ^ t ^ (t + a) * 173);
        int p = a ^ t ^ (r ^ q);
        int m = q - (Integer.lowestOneBit(q) ^ p);
        cand[0] = m + p;
        cand[1] = t ^ p;
        cand[2] = t ^ m;
        // Subtracts each candidate XOR t from m in index order 0, 1, 2, with 32-bit wrap.
        for (int i = 0; i < 3; i++) {
            m -= cand[i] ^ t;
        }
        return t ^ Integer.rotateLeft(m, 27) - p;
    }
    /**
     * Runs one step per character of up to the first 64, from the last index to the first,
     * starting from offset ^ seed. Null is treated as empty. Each step derives p from q and r,
     * then runs four inner rounds that choose between two updates of q and r.
     */
    public int hashStringReverse(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5634d9;
        int t = 458634457;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = q - (r + q) * 415;
            if (((p | p) ^ p & 0x3be) < p) {
                Integer.highestOneBit(t);
                Integer.rotateLeft(r, c & 31);
            } else {
                t = Integer.rotateRight(p, r & 31);
            }
            q = t ^ r;
            t -= Integer.rotateLeft(q, q & 31);
            for (int k = 3; k >= 0; k--) {
                // t << k is a multiple of 2^k, so it can equal k only when k = 0 and t = 0. Every
                // other round takes the else branch.
                if (t << (k & 31) == k) {
                    q -= r * t ^ (Integer.highestOneBit(q) ^ r);
                } else {
                    r -= q * r;
                }
            }
            r -= r >>> (r & 31);
        }
        return Integer.rotateLeft(t, 27) + r ^ q;
    }
    /**
     * Mixes up to 32 values into new ints, then selection-sorts the mixed values. Each pass finds
     * the smallest remaining value (the largest when descending) and swaps it into position i. For
     * {3, 1, 2} ascending, pass 0 gives {1, 3, 2} and pass 1 gives {1, 2, 3}.
     */
    public int[] selectionSortInts(int[] values, boolean descending)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b563680;
        int t = 458634880;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = r ^ (values[i] + state ^ seed + state);
            // Subtraction binds tighter than &, so the selector is the low two bits of t - state.
            int mod = t - state & 3;
            switch (mod) {
                case 0:
                    t -= Integer.reverse(state) ^ p ^ (seed + state) * 499;
                    break;
                case 1:
                    state -= t;
                    break;
                default:
                    t = Integer.rotateLeft(state, p & 31) ^ (Integer.lowestOneBit(p) ^ state);
                    break;
            }
            t ^= p * t;
            r = Integer.highestOneBit(t) ^ state;
            state = Integer.rotateLeft(r, state & 31) + (t + r) * 583;
            out[i] = Integer.rotateLeft(t, 9) ^ state ^ r;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates. When idx
                // stays i, the swap exchanges a slot with itself.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
    /**
     * Returns the last index among the first 32 at which the check word equals key, or -1 when
     * none does or values is null. The scan never stops early, so a later match overwrites an
     * earlier one. key also seeds q, so it changes the sequence being checked as well as the value
     * it is compared with.
     */
    public int findLastIndex(int[] values, int key)
    {
        int q = seed ^ key;
        int r = Integer.reverse(q) ^ 0x1b56374e;
        int t = 458635086;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q -= t * v;
            r = r ^ (t * q ^ q >>> (seed & 31)) ^ ((v + t) * 665 ^ (t ^ t));
            for (int k = 2; k > 0; k--) {
                t = t + q * r + (seed * r - (q >> (q & 31)));
            }
            if ((Integer.rotateLeft(t, 11) ^ q ^ r) == key) {
                last = i;
            }
        }
        return last;
    }
    /**
     * Cuts up to the first 64 characters, in order, into chunks that close whenever the low two
     * bits of the check word are both zero. Joining the chunks gives the original prefix, and no
     * chunk is empty. A null string gives an empty list.
     */
    public List<String> splitTokens(String text)
    {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int t = 458634370;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int p = t ^ seed + state;
            int h = 0;
            // Three rounds. h keeps only the value from the last round, k = 1, taken before p is
            // updated in that round.
            for (int k = 3; k > 0; k--) {
                h = p << (p & 31);
                p ^= ((state | k) ^ state & 0x1fb) + (p + state) * 957;
            }
            for (int k = 1; k > 0; k--) {
                p -= Integer.rotateLeft(state, p & 31) ^ (h + c) * 395;
                state -= h ^ state;
            }
            int m1 = Integer.rotateRight(p, h & 31);
            t = p - (p - c);
            int m2 = m1 ^ (Integer.bitCount(state) ^ state);
            cur.append(c);
            int tokenCheck = Integer.rotateLeft(t, 27) ^ state ^ m2;
            if ((tokenCheck & 3) == 0) {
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
     * Groups up to 32 values into buckets 0..9 in a LinkedHashMap, so buckets appear in order of
     * first use. Each list holds v ^ m rather than v. Because state and t carry over, a value's
     * bucket depends on the values before it.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values)
    {
        int state = seed;
        Integer.reverse(state);
        int loops = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int t = 458634351;
        for (int i = 0; i < loops; i++) {
            int v = values[i];
            int p = (t >> (state & 31)) + (Integer.reverseBytes(v) ^ t);
            state ^= seed * p ^ t >> (seed & 31);
            int pos = v & 31;
            int m = p - Integer.rotateLeft(t, pos);
            int cur = seed + t - t * m;
            for (int k = 0; k < 3; k++) {
                state = (state ^ Integer.lowestOneBit(seed)) + Integer.rotateLeft(cur, seed & 31);
                cur += Integer.lowestOneBit(m) ^ state;
            }
            t = cur - (Integer.rotateLeft(cur, pos) - (seed + state) * 987);
            // Clearing the sign bit makes the % 10 result fall in 0..9. For example, a mixed value
            // of -1 maps to 2147483647 % 10 = 7.
            int bucket = ((Integer.rotateLeft(t, 15) ^ state ^ m) & Integer.MAX_VALUE) % 10;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ m);
        }
        return out;
    }
    /**
     * Same contract as prefixMapKeys with a different state walk. New keys are prefix + key + a
     * hex suffix, values go through String.valueOf, and order follows the source map. A null map
     * gives an empty map, and when new keys collide the later value is kept.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b5635a2;
        int t = 458634658;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            state = (r * hk ^ r >> (r & 31)) + ((r ^ r) - (t - state));
            int mod = state & 31;
            int p = r ^ r >> mod;
            if (((hk | state) ^ state & 0x1cd) >= state) {
                t -= (state + seed) * 257;
                r = p + (((t | t) ^ t & 0x20a) - (seed + p) * 717);
            } else {
                r = p - t ^ Integer.rotateLeft(t, mod);
            }
            t -= seed ^ state;
            for (int k = 3; k >= 0; k--) {
                // state - k < state holds for k = 1..3 unless the subtraction wraps below
                // Integer.MIN_VALUE. For k = 0 it is false, so the last round updates t.
                if (state - k < state) {
                    r += Integer.rotateLeft(t, t & 31) + (r - t);
                } else {
                    t += (seed ^ t) + (t - state);
                }
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 7) ^ state ^ r);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Returns one printable character per input character, at most 64, from a state walk seeded by
     * seed. A null string gives the empty string.
     */
    public String maskString(String s)
    {
        int state = seed;
        int t = 0x1b563528 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int p = t - t;
            // Addition binds tighter than &, and p is zero here, so the selector is t & 3. A value
            // of 0 takes the else branch, 1 folds in t - state, and 2 or 3 leave p at zero.
            int mod = t + p & 3;
            if (mod != 0) {
                if (mod == 1) {
                    p ^= t - state;
                }
            } else {
                p ^= p - seed + (state - t);
            }
            int m = (p + p ^ Integer.rotateRight(state, p & 31)) + p * state;
            t = m - (state + m);
            // each output char lies in the printable range 32..95
            out.append((char) (((Integer.rotateLeft(p, 25) + t ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex labels, like the other counting methods.
     * State grows by t * r before each token. The token hash only sets the unsigned shift of state
     * in t, so hashes that agree in their low five bits shift alike.
     */
    public Map<String, Integer> tokenSuffixCounts(String[] tokens)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b5635fb;
        int t = 458634747;
        int loops = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String token = tokens[i];
            int m = token == null ? 0 : token.hashCode();
            state += t * r;
            int p = r ^ Integer.rotateLeft(t, seed & 31);
            Integer.rotateRight(state, t & 31);
            r = p + ((state | p) ^ state & 0x2ab);
            t = (state >>> (m & 31)) + seed * r;
            String label = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(t, 21) + r ^ state) & 31);
            Integer prev = out.get(label);
            int inc = prev == null ? 1 : prev + 1;
            out.put(label, inc);
        }
        return out;
    }
    /**
     * Rekeys entries as prefixMapKeys does, with the low two bits of reverseBytes(hk) ^ r choosing
     * one of four updates per entry. Output order follows the source map, values go through
     * String.valueOf, and a null map gives an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563536;
        int t = 458634550;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            t = state ^ seed ^ ((r + seed) * 299 - (t & 0x115 ^ (t | r))) * state;
            for (int k = 0; k < 3; k++) {
                // The conditional binds loosest, so r is reduced either by (r + r) * 485 or by the
                // second expression. The choice compares r - state with state under 32-bit wrap.
                r -= r - state < state ? (r + r) * 485 : (Integer.bitCount(state) ^ state) - (t >>> (state & 31));
            }
            r ^= r - seed;
            int mod = (Integer.reverseBytes(hk) ^ r) & 3;
            switch (mod) {
                case 0:
                    state -= r - state - (Integer.reverse(hk) ^ r);
                    break;
                case 1:
                    state = (hk + t) * 639 + t * t;
                    break;
                case 2:
                    t += r * state - (r - r);
                    break;
                default:
                    r -= mod != 3 ? seed ^ t ^ t * t : (hk + r) * 135;
                    break;
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 24) + r ^ state);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Returns min(64, max(0, size)) packed longs, starting from seed ^ size. Each has a high half
     * of rotateLeft(t, 18) ^ q ^ r and a low half of t. A negative size gives an empty list.
     */
    public List<Long> generateLongsAlt(int size)
    {
        int q = seed ^ size;
        int r = Integer.reverseBytes(q) ^ 0x1b5636a0;
        int t = 458634912;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int p = t + ((r | q) ^ r & 0x7f);
            int m = q + (q + i);
            // Two rounds, k = 1 then 0. The first branch runs only when p ^ m equals k exactly;
            // otherwise rot is built from two rotations of m.
            for (int k = 1; k >= 0; k--) {
                int rot;
                if ((p ^ m) == k) {
                    p = Integer.lowestOneBit(i) ^ r;
                    rot = Integer.rotateLeft(r, m & 31);
                } else {
                    rot = Integer.rotateRight(m, k & 31) + Integer.rotateRight(m, m & 31);
                }
                p += rot;
            }
            q = m + (Integer.rotateRight(m, seed & 31) + (seed ^ m));
            int w = p * q;
            t = w + (w ^ w);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 18) ^ q ^ r) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }
    /**
     * Scales each of up to 32 doubles by (k + 1) / (|r| + 1), with k in 0..127, so signs, zeros
     * and NaN are kept as in mixDoubles. The state walk uses its own constants and two conditional
     * loops per element.
     */
    public double[] mixDoublesAlt(double[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56347f;
        int t = 458634367;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 2; k++) {
                if ((state + state) * 503 != t) {
                    state += Integer.rotateLeft(r, r & 31) + (t - seed);
                } else {
                    t = t & 0x357 ^ (t | r);
                }
            }
            int p = state >>> (t & 31);
            int m = p - (t ^ bits ^ ((p | r) ^ p & 0x3c1));
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(r) ^ t) == 18) {
                    m -= m + r - (m + m) * 191;
                } else {
                    m = Integer.reverseBytes(r) ^ r;
                }
            }
            t ^= r * m ^ r + m;
            state = m - (Integer.reverseBytes(m) ^ m) - (Integer.rotateRight(t, t & 31) + ((bits | r) ^ r & 0x4e));
            out[i] = values[i] * (((Integer.rotateLeft(t, 25) + r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }
    /**
     * Mixes a single int x with seed. Three rounds build t and q, one of three updates is applied,
     * and then m, t and p are combined.
     */
    public int mixIntAlt(int x)
    {
        int q = seed ^ x;
        int r = Integer.reverseBytes(q) ^ 0x1b56365c;
        int t = 458634844;
        for (int k = 0; k < 3; k++) {
            t ^= r ^ q;
            q += (q + k) * 563 + ((t | q) ^ t & 0x2fd);
        }
        int p = r ^ t + q;
        Integer.rotateLeft(p, q & 31);
        int state = seed;
        int m = p - x;
        int mod = m - m & 3;
        switch (mod) {
            case 0:
                p ^= state * p + t * t;
                break;
            case 1:
                t <<= m & 31;
                break;
            default:
                t = p ^ Integer.lowestOneBit(t);
                break;
        }
        // Addition binds tighter than XOR, so the result is m ^ (rotateLeft(t, 25) + p).
        return m ^ Integer.rotateLeft(t, 25) + p;
    }
    /**
     * Folds a single int. Two rounds advance q unless popcount(t) ^ r equals 20. The final
     * expression rotates a mix of q, t and p left by 29 and XORs it with q and p.
     */
    public int foldInt(int x)
    {
        int q = x ^ seed;
        int r = Integer.bitCount(q) ^ 0x1b563498;
        int t = 458634392;
        for (int k = 1; k >= 0; k--) {
            if ((Integer.bitCount(t) ^ r) != 20) {
                q += (r >>> (t & 31)) + (Integer.reverseBytes(q) ^ t);
            } else {
                t = Integer.rotateLeft(r, k & 31);
            }
        }
        int p = r + (r + r) * 449;
        return q ^ Integer.rotateLeft(q - (t ^ Integer.rotateRight(q, q & 31) + (p + q) * 595)
                - (Integer.highestOneBit(q) ^ p), 29) ^ p;
    }
    /**
     * Buckets up to 32 values, read from last to first, into keys 0..13 kept in first-use order.
     * Each list holds v ^ r. A value's bucket depends on the state left by the values processed
     * before it.
     */
    public Map<Integer, List<Integer>> bucketByHashReversed(int[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b56345d;
        int t = 458634333;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int p = t ^ Integer.reverseBytes(state);
            int m = p + (state + p) * 547;
            t = m + ((r | r) ^ r & 0x383 ^ state + m);
            for (int k = 0; k < 2; k++) {
                int w = t + state * t;
                t = w ^ w * k;
            }
            state -= ((t | state) ^ t & 0x1fe) + ((t | seed) ^ t & 0x19c);
            int mod = r + t & 3;
            switch (mod) {
                case 0:
                    r += (t + t) * 39;
                    break;
                case 1:
                    r += seed * state;
                    break;
                case 2:
                    state = (r + r) * 857;
                    break;
                case 3:
                    state = seed * t;
                    break;
                default:
                    t = t & 0x328 ^ (t | t);
                    break;
            }
            // Masking with 0x7fffffff and then taking % 14 gives 0..13. For example, -1 maps to
            // 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(t, 2) + r ^ state) & Integer.MAX_VALUE) % 14;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ r);
        }
        return out;
    }
    /**
     * Hashes up to 64 characters, from last to first, starting from offset ^ seed. Each character
     * sets buf[0], which the inner loop folds into q. Null is treated as empty.
     */
    public int hashStringRounds(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b56367c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] buf = new int[2];
            char c = s.charAt(n - 1 - i);
            int p = (458634876 >> (r & 31)) - ((q | 0x1b56367c) ^ q & 0x28c) - (seed + 458634876);
            buf[0] = 458634876 - c;
            buf[1] = (p + 458634876) * 413;
            for (int k = 0; k < 2; k++) {
                // Shift binds tighter than +, so q grows by (p << (p & 31)) plus the masked buffer
                // term.
                q += (p << (p & 31)) + ((buf[k] | p) ^ p & 0x206);
            }
            r = (Integer.reverse(p) ^ p) + (458634876 + q) * 685 ^ p;
            for (int k = 0; k < 4; k++) {
                q = (q + seed) * 387 + (-823620592 - (458634876 - seed));
            }
        }
        return Integer.rotateLeft(458634876, 19) ^ q ^ r;
    }
    /**
     * Maps up to 32 ints to new ints, with r, t and state carried across elements. A null array
     * gives an empty array.
     */
    public int[] mixIntsAlt(int[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5636cc;
        int t = 458634956;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t ^= Integer.bitCount(seed) ^ t;
            for (int k = 1; k > 0; k--) {
                r ^= (r + t) * 815 - (r + v);
                state = (state + r) * 759 ^ state * state;
            }
            // state - state is 0, so this is a sign test: v >= 0 updates t, and a negative v
            // updates r.
            if (state - state <= v) {
                t = (t ^ t + t) * r ^ r - r;
            } else {
                r ^= (t + v) * 399 ^ (Integer.reverse(r) ^ r);
            }
            r ^= state * state;
            state = (state - ((Integer.bitCount(v) ^ state) + (r + state) * 669)) * r;
            out[i] = Integer.rotateLeft(t, 15) ^ state ^ r;
        }
        return out;
    }
    /**
     * Mixes up to 32 values, with state and t carried, then selection-sorts the mixed values.
     * descending picks the largest on each pass.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending)
    {
        int state = seed;
        int t = 0x1b56370a ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = Integer.rotateLeft(state, state & 31) - (state - seed);
            int m = state - ((p ^ p) - Integer.rotateRight(t, v & 31)) - p + (p - v);
            int w = m ^ seed ^ p >>> (p & 31);
            t = Integer.rotateLeft(w, seed & 31) ^ w;
            state = m - Integer.rotateRight(p, seed & 31);
            out[i] = Integer.rotateLeft(p, 10) - t ^ state;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
    /**
     * Cuts up to 64 characters, read from last to first, into chunks that close whenever bit 0 of
     * the check word is zero. Joining the chunks gives the reversed prefix, and no chunk is empty.
     */
    public List<String> splitChunksAlt(String text)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5635fd;
        int t = 458634749;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // This branch runs only when reverseBytes(r) ^ r equals the character's code, which
            // lies in 0..65535.
            if ((Integer.reverseBytes(r) ^ r) == c) {
                state = state + (t + c + (state ^ state)) ^ (r * t ^ t - c);
            } else {
                t -= Integer.highestOneBit(r) ^ r;
            }
            r += Integer.rotateLeft(r, seed & 31) + (t << (state & 31));
            for (int k = 0; k < 3; k++) {
                state += (t ^ c) + (Integer.lowestOneBit(state) ^ r);
                t = seed + state;
            }
            state ^= state >> (t & 31);
            t -= t + r;
            cur.append(c);
            if (((Integer.rotateLeft(t, 23) - r ^ state) & 1) == 0) {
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
     * Maps up to 32 ints to new ints. v sets the OR mask in p and the unsigned shift of m, and r,
     * t and state carry across elements.
     */
    public int[] transformIntsAlt(int[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56367f;
        int t = 458634879;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = t + ((state | v) ^ state & 0x377 ^ state + t);
            int m = r + (Integer.reverse(p) ^ p);
            int w = p ^ m >>> (v & 31);
            for (int k = 0; k < 2; k++) {
                // Both rounds apply the same expression, so the second round squares the state
                // left by the first.
                state = (m >>> (seed & 31)) - state * state;
            }
            r = m ^ (state + state) * 497 - (Integer.lowestOneBit(m) ^ state);
            t = w + ((w | w) ^ w & 0x23e);
            for (int k = 1; k > 0; k--) {
                t ^= t - t;
                r ^= (r | state) ^ r & 0xa;
            }
            out[i] = Integer.rotateLeft(t, 1) - r ^ state;
        }
        return out;
    }
    /**
     * Starts from a fresh IntMixer's mix(x) XOR seed, so x reaches this method's arithmetic only
     * through that call's result. The rest is a fixed sequence with one branch that compares a
     * wrapped product with r.
     */
    public int remixInt(int x)
    {
        int q = new IntMixer().mix(x) ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x1b5634c2;
        if (458634434 * r > r) {
            int rot = Integer.rotateRight(r, seed & 31);
            r = rot + (rot >>> (seed & 31));
        } else {
            q -= seed * r;
        }
        int bits = Integer.bitCount(r);
        int p = Integer.reverse(r) ^ bits;
        int m = q + (bits - p ^ q + p);
        int rot = Integer.rotateRight(m, seed & 31);
        return m ^ Integer.rotateLeft(bits, 24) + rot;
    }
    /**
     * Takes one step per element of up to the first 32, from the last to the first, then packs t,
     * r and state into a long. A null array returns the packed starting words.
     */
    public long foldLongs(long[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5636cb;
        int t = 458634955;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            r ^= state * seed + Integer.rotateRight(t, seed & 31);
            for (int k = 1; k > 0; k--) {
                int p = t ^ (r ^ r) - state * r;
                t = p ^ (p << (seed & 31) ^ Integer.rotateLeft(r, r & 31));
            }
            int m = state - (t - state ^ (Integer.reverse(state) ^ r));
            t -= Integer.rotateRight(m, seed & 31);
            state = (m ^ t) + Integer.rotateRight(r, m & 31);
        }
        // High half is rotateLeft(t, 4) - r ^ state; low half is t zero-extended.
        return (long) (Integer.rotateLeft(t, 4) - r ^ state) << 32 ^ t & 0xffffffffL;
    }
    /**
     * Walks at most 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. Comparing p * 803 with m decides whether the cell value enters t.
     */
    public long mixRowsAlt(int[][] rows)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563418;
        int t = 458634264;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = rows[i][len - 1 - j];
                int p = state + t;
                int m = r + p;
                // Both sides wrap in 32 bits, so the test depends on overflow of p * 803 and not
                // only on the sizes of p and m.
                if (p * 803 <= m) {
                    t = Integer.reverse(seed) ^ t ^ (state ^ val);
                } else {
                    t += m * state;
                }
                Integer.bitCount(t);
                int w = (state ^ t) + (state + state) * 295;
                r = w - (w >> (seed & 31));
            }
        }
        return (long) (Integer.rotateLeft(t, 19) ^ state ^ r) << 32 ^ t & 0xffffffffL;
    }
    /**
     * Scales up to 32 doubles as mixDoubles does: each output is the input times (k + 1) / (|r| +
     * 1), with k in 0..127, so signs and zeros survive. Two branches per element depend on state -
     * m and on p * bits.
     */
    public double[] mixDoublesAlt2(double[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563777;
        int t = 458635127;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = r ^ t << (state & 31);
            int m = t - (Integer.highestOneBit(state) ^ t);
            if (state - m < 0) {
                p = (m + bits) * 53;
            } else {
                m += (p ^ p) + ((state | m) ^ state & 0x26);
            }
            state ^= p - m;
            t = p ^ seed;
            // p * bits wraps, so the comparison with p depends on overflow as well as on the signs
            // of p and bits.
            if (p * bits >= p) {
                state = state * t ^ (Integer.reverse(p) ^ state);
                p += (t << (bits & 31)) + (Integer.reverse(p) ^ state);
            } else {
                t -= bits + p + (seed + p);
            }
            r = p ^ ((seed | state) ^ state & 0x2a);
            out[i] = values[i] * (((Integer.rotateLeft(t, 25) + r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }
    /**
     * Maps up to 32 ints to new ints, with r, t and state carried. Each step runs two rounds on r
     * and t, then rebuilds state from p and r.
     */
    public int[] mixIntsAlt2(int[] values)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b5634b9;
        int t = 458634425;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                r -= seed ^ t;
                t += r * r;
            }
            int p = state ^ r + state;
            t = t - ((p | p) ^ p & 0x294) + (r * p ^ seed + p);
            state = p - r + ((p | t) ^ p & 0x27);
            out[i] = Integer.rotateLeft(t, 2) - r ^ state;
        }
        return out;
    }
    /**
     * Rekeys entries as prefixMapKeys does, but only the low five bits of each key's hash enter
     * the state, as shift amounts. Keys that agree there advance the state alike; for example, "a"
     * (hash 97) and "A" (hash 65) both give 1. Output order follows the source map.
     */
    public Map<String, String> shiftMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b5634c5;
        int t = 458634437;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int sh = key.hashCode() & 31;
            t -= (state << sh) - (r >>> sh);
            state -= t * state - (r >> (t & 31));
            for (int k = 3; k >= 0; k--) {
                r += t - seed ^ (state + t) * 725;
                state = Integer.lowestOneBit(state) ^ t ^ (t ^ k);
            }
            // Subtraction binds tighter than >>, so the arithmetic right shift by seed & 31
            // applies to the whole difference.
            r = r - (Integer.reverse(seed) ^ state ^ r >>> (r & 31)) >> (seed & 31);
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 26) - r ^ state);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Mixes a pair through a gcd. x = |a| + (mixed & 0xff) + 1 and y = |b| + (w & 0xff) + 1 are at
     * least 1, so the Euclid loop stops. The gcd is then XORed with a sign-extended int mix of
     * mixed, w and r.
     */
    public long gcdHashAlt(int a, int b)
    {
        int m = a ^ b ^ seed;
        int r = Integer.bitCount(m) ^ 0x1b56376f;
        int t = 458635119;
        int sh = r & 31;
        Integer.rotateLeft(m, sh);
        for (int k = 0; k < 2; k++) {
            // Two rotations of t left by m & 31, so t ends up rotated by twice that amount modulo
            // 32.
            t = Integer.rotateLeft(t, m & 31);
        }
        int p = m + (r + r);
        int w = t * a;
        int mixed = p - (r * t + (p ^ p)) ^ ((w | r) ^ w & 0x2d) - (r >>> sh);
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (mixed ^ Integer.rotateLeft(w, 1) - r);
    }
    /**
     * Buckets up to 32 values, read from last to first, into keys 0..4 held in a TreeMap, so
     * iteration is in ascending bucket order whatever the order of first use. Each list holds v ^
     * r.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563520;
        int t = 458634528;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int sh = r & 31;
            int p = state - (r >>> sh ^ Integer.rotateLeft(r, state & 31)) + (Integer.reverse(v) ^ r);
            for (int k = 0; k < 4; k++) {
                // The & 31 mask applies to the whole subtraction inside the rotation amount. In
                // each of the four rounds the new p replaces the old one.
                p = Integer.rotateLeft(r, p - ((t | seed) ^ t & 0x355 ^ r - v) & 31) ^ (seed + t) * 907;
            }
            for (int k = 0; k < 2; k++) {
                state = (r + r) * 445 ^ r >> sh;
            }
            t += r * t - (r - r);
            int bucket = ((Integer.rotateLeft(t, 22) + r ^ state) & Integer.MAX_VALUE) % 5;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ r);
        }
        return out;
    }
    /**
     * Mixes a pair through a gcd, as gcdHash does. Three branchy rounds run on p, then x = |a| +
     * (cur & 0xff) + 1 and y = |b| + (w & 0xff) + 1 feed Euclid's loop, and the gcd is XORed with
     * a sign-extended int mix.
     */
    public long gcdHashAlt2(int a, int b)
    {
        int m = a ^ b ^ seed;
        int r = Integer.bitCount(m) ^ 0x1b56343f;
        int p = m - (m + m);
        int t = 458634303 + ((p ^ p) - Integer.rotateLeft(r, p & 31));
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateLeft(r, t & 31) < p) {
                p ^= (t >> (a & 31)) - (Integer.reverse(t) ^ r);
            } else {
                p += r * t ^ ((t | t) ^ t & 0x2cf);
            }
        }
        int cur = p - (t + a);
        int w = t + ((seed + r) * 787 - (cur + cur));
        long x = Math.abs((long) a) + (cur & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (cur ^ Integer.rotateLeft(w, 31) - r);
    }
    /**
     * Folds up to 32 longs, first to last, into a packed long. Each long is reduced to 32 bits by
     * XORing its halves, so 0x0000000500000003 becomes 5 ^ 3 = 6. A null array returns the packed
     * starting words.
     */
    public long foldLongsAlt(long[] values)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b5635da;
        int t = 458634714;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int p = t + (r ^ folded ^ t * r);
            // Multiplication runs before the mask, so the low two bits of r * p choose one of four
            // updates.
            int mod = r * p & 3;
            switch (mod) {
                case 0:
                    p = (p + r) * 933 ^ ((r | state) ^ r & 0x3db);
                    break;
                case 1:
                    r ^= r - folded ^ (r + p) * 255;
                    break;
                case 2:
                    state += p - folded;
                    break;
                default:
                    p = seed * state;
                    break;
            }
            int rot;
            // (r + r) * 161 wraps in 32 bits before it is compared with folded.
            if ((r + r) * 161 > folded) {
                state += state - p;
                rot = Integer.rotateLeft(r, seed & 31);
            } else {
                rot = Integer.rotateRight(r, folded & 31);
            }
            int m = p - rot;
            int w = m - (m ^ r);
            t = w ^ (w >>> (r & 31)) + w * w;
            r ^= (t << (state & 31)) - folded * t;
        }
        return (long) (Integer.rotateLeft(t, 19) + r ^ state) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values, with state, acc and pol carried, then insertion-sorts the mixed
     * values. descending puts the largest first, and a null array gives an empty array.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755544;
        int pol = bits ^ 0x14c99658;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = seed;
            state ^= (acc >> (cur & 0x1f)) + pol * v;
            int t = pol ^ (pol >>> (v & 0x1f)) - (Integer.reverseBytes(state) ^ pol);
            acc = (acc + (cur + acc ^ acc + v) + v) * 777;
            // A signed comparison. When the rotated acc is below t, t collapses to v and acc is
            // rebuilt from it; otherwise state absorbs t shifted left by seed's low five bits.
            if (Integer.rotateLeft(acc, seed & 0x1f) < t) {
                t -= t - v;
                acc = Integer.rotateRight(t, seed & 0x1f);
            } else {
                state -= (t ^ t) - (t << (seed & 0x1f));
            }
            pol = t + (acc * state - ((v | t) ^ t & 0x10b));
            res[i] = Integer.rotateLeft(acc, 27) ^ state ^ pol;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            int key = res[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            k++;
            res[k] = key;
        }
        return res;
    }

    /**
     * Produces up to 32 mixed ints from state, acc and pol carried across steps, then
     * insertion-sorts them, largest first when descending. A null array gives an empty array.
     */
    public int[] scrambleSortInts(int[] values, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755327;
        int pol = rev ^ 0x14c9957f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= (acc | state) ^ acc & 0xd9;
            pol ^= (state + state) * 671 ^ ((pol | pol) ^ pol & 0x21b);
            int t = acc * pol ^ pol * state;
            // Three rounds subtract pol shifted left by its own low five bits, plus state shifted
            // right by seed's low five bits.
            for (int r = 0; r < 3; r++) {
                pol -= (pol << (pol & 0x1f)) + (state >> (seed & 0x1f));
            }
            acc = t ^ (seed ^ pol);
            res[i] = Integer.rotateLeft(acc, 7) - pol ^ state;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            int key = res[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            k++;
            res[k] = key;
        }
        return res;
    }

    /**
     * Rekeys entries: each new key is pfx + key + the hex form of a mixed word. Values go through
     * String.valueOf and order follows the source. A null src gives an empty map, and a null pfx
     * counts as empty. At the end of each entry state becomes minus that key's hash, so the next
     * suffix depends on the previous key.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String pfx) {
        int state = seed;
        int pol = 0x14c99391 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int h = (state | hash) ^ state & 0x291;
            if ((pol ^ pol) != pol) {
                int t = (seed | state) ^ state & 0x135;
                h = t - ((pol + pol) * 287 + (t + state));
            } else {
                state += state - state;
            }
            int acc = h - h * pol;
            // Three words derived from state and pol. The loop adds each word's lowest set bit,
            // XORed with acc, to acc.
            int[] parts = {(state | pol) ^ state & 0x11c, pol >> (seed & 0x1f), (state + pol) * 331};
            for (int j = 0; j < 3; j++) {
                acc += Integer.lowestOneBit(parts[j]) ^ acc;
            }
            int fin = acc + (Integer.rotateRight(pol, acc & 0x1f) ^ (Integer.reverseBytes(pol) ^ state));
            state -= hash + state;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(fin, 10) + pol ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|pol| + 1), with k in 0..127. The low 32 bits of each
     * double's bit pattern enter t and u. Sign, zero and NaN are preserved as in mixDoubles.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754581;
        int pol = rb ^ 0x14c99295;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state - (Integer.bitCount(bits) ^ pol);
            int u = seed + acc + (pol + bits);
            for (int k = 0; k < 2; k++) {
                acc += (seed + t) * 833;
            }
            pol = u - bits + u;
            int w = acc ^ (acc ^ acc) - (t - seed);
            int rot = Integer.rotateRight(t, pol & 0x1f);
            int cur = seed;
            state = rot - t * cur;
            acc = w - ((state ^ state) - (cur ^ w)) - bits;
            res[i] = values[i] * (((Integer.rotateLeft(acc, 28) ^ state ^ pol) & 0x7f) + 1.0) / (Math.abs((double) pol) + 1.0);
        }
        return res;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 15 bins, adding 1 to 4 per
     * character. Null or empty text gives 15 zeros.
     */
    public int[] reverseCharHistogram(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755278;
        int pol = rev ^ 0x14c9954e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            if ((state ^ state) != 19) {
                state = (state ^ pol * acc + ((seed | pol) ^ pol & 0x2f2)) + (Integer.rotateRight(acc, acc & 0x1f) + (acc + raw) * 177);
            } else {
                pol ^= state * state - (pol - seed);
            }
            int t = acc + (Integer.highestOneBit(raw) ^ state);
            state += t ^ pol;
            // The while loop starting at left = 1 runs its body once, with k = 0.
            int left = 1;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (t >>> (pol & 0x1f) >= pol) {
                    pol = t ^ t;
                } else {
                    state = pol + pol ^ (t ^ t);
                }
                left = k;
            }
            acc = t + (state * pol + (Integer.highestOneBit(state) ^ state));
            // Masking with 0x7fffffff and then taking % 15 gives 0..14. For example, -1 maps to
            // 2147483647 % 15 = 7.
            h[((Integer.rotateLeft(acc, 29) ^ state ^ pol) & 0x7fffffff) % 15] += (pol & 3) + 1;
        }
        return h;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1. target
     * also seeds mix, and the scan always reaches the end.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = seed ^ target;
        int rev = Integer.reverse(mix);
        int acc = 348754865;
        int pol = rev ^ 0x14c993b1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(mix);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= pol;
            }
            pol = (v + acc) * 637;
            int cur = seed;
            int t = mix ^ pol - pol - (pol ^ cur);
            int sum = acc + t;
            // sum * 17 wraps, so the test below 2 depends on overflow as well as on the sign of
            // sum.
            if (sum * 17 < 2) {
                acc ^= (pol ^ acc) - ((pol | t) ^ pol & 0x1b8);
                t -= cur * t;
            } else {
                acc = sum - (pol + pol);
            }
            mix = (t ^ (acc ^ pol) - (Integer.reverseBytes(acc) ^ pol)) - ((seed | acc) ^ acc & 0xba);
            if ((Integer.rotateLeft(acc, 29) + pol ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. idx counts down from n - 1 to 0, so the step
     * for i uses the rotation idx & 31 and the term (t + idx). A negative count gives an empty
     * list.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int rb = Integer.reverseBytes(mix);
        int acc = 348754860;
        int pol = rb ^ 0x14c993ac;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            acc += Integer.rotateLeft(acc, idx & 0x1f) - (Integer.bitCount(pol) ^ pol);
            int t = (pol + pol) * 773 ^ (Integer.bitCount(pol) ^ pol);
            int sel = Integer.rotateRight(mix, t & 0x1f) & 3;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= (t + idx) * 991;
                } else {
                    u = acc - idx;
                    acc = u ^ acc;
                }
            } else {
                u = t + mix;
                acc = u ^ acc;
            }
            pol = (mix | idx) ^ mix & 0x10a ^ acc * mix;
            out.add((long) (Integer.rotateLeft(acc, 16) - pol ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Works like expandLongs, but mix is shifted right unsigned by idx & 31 at each step. For
     * count 40, idx runs from 39 down to 0, and the first step shifts mix by 7.
     */
    public List<Long> expandSeeds(int count) {
        int mix = seed ^ count;
        int rb = Integer.reverseBytes(mix);
        int acc = 348755514;
        int pol = rb ^ 0x14c9963a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = acc - (Integer.reverseBytes(idx) ^ acc);
            int u = pol * mix + (t - pol);
            int shift = idx & 0x1f;
            mix >>>= shift;
            pol = (t >>> (t & 0x1f)) - (t + t) ^ u;
            acc = t + (pol >>> (mix & 0x1f));
            int k = 4;
            // This do-while starts at k = 4 and runs four times, with k = 4, 3, 2, 1.
            do {
                int cur = seed;
                if ((pol + cur) * 833 >= acc) {
                    pol -= (Integer.reverseBytes(cur) ^ acc) + Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    pol += (pol | k) ^ pol & 0x15c;
                }
            } while (--k > 0);
            int sel = Integer.rotateRight(acc, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (acc | mix) ^ acc & 0x1ac;
                } else {
                    int cur = seed;
                    mix += Integer.highestOneBit(cur) ^ pol ^ (acc + cur) * 309;
                }
            } else {
                acc = Integer.bitCount(seed) ^ mix ^ acc;
            }
            out.add((long) (Integer.rotateLeft(acc, 22) ^ mix ^ pol) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Starts from a fresh IntHasher's hashInt(x). The rest mixes that value with seed through a
     * fixed four-round loop and a final rotate-and-XOR.
     */
    public int mixHashed(int x) {
        int h0 = new IntHasher().hashInt(x);
        int mask = seed ^ h0;
        int bits = Integer.bitCount(mask);
        int acc = 348755105;
        int pol = bits ^ 0x14c994a1;
        int t = seed + 348755105 - Integer.rotateRight(pol, pol & 0x1f);
        int u = t + (t - 348755105);
        for (int i = 0; i < 4; i++) {
            mask = u + u;
            acc -= mask * u;
        }
        int shift = mask & 0x1f;
        int w = acc - ((u + u) * 521 - ((h0 | mask) ^ mask & 0x279)) + Integer.rotateLeft(u, shift);
        return Integer.rotateLeft(w, shift) ^ mask ^ Integer.rotateLeft(w, 7) + u;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..5 in first-use order.
     * computeIfAbsent creates each list on first use, and the lists hold v ^ pol.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755016;
        int pol = bits ^ 0x14c99448;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            // acc is shifted right arithmetically by the value's low five bits, so a negative acc
            // keeps its sign.
            int t = acc >> (v & 0x1f);
            state -= Integer.bitCount(t) ^ t;
            int u = pol - pol * state;
            acc = t ^ (u + t) * 49 + u * state;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(u, state & 0x1f) > state) {
                    acc ^= seed;
                } else {
                    state ^= Integer.lowestOneBit(seed);
                }
            }
            pol = state * acc + (state + state);
            int h = ((Integer.rotateLeft(acc, 30) - pol ^ state) & 0x7fffffff) % 6;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..5 in a TreeMap, so keys come out in
     * ascending order. Each list holds v ^ pol.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754928;
        int pol = rb ^ 0x14c993f0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int twice = acc + acc;
            int sel = twice * 813 & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state += acc - state + (pol + seed);
                        } else {
                            Integer.rotateRight(acc, v & 0x1f);
                        }
                    } else {
                        Integer.reverseBytes(state);
                    }
                } else {
                    acc = state * state;
                }
            } else {
                acc = twice * 605;
            }
            pol = state * state - (state + v) * 889;
            state -= Integer.rotateRight(pol, v & 0x1f) - (acc + v);
            acc = acc + Integer.rotateLeft(state, pol & 0x1f) + (Integer.bitCount(v) ^ state);
            // With rounds = 2 the loop body runs twice.
            while (true) {
                int k = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += state ^ v;
                pol += pol - acc;
                rounds = k;
            }
            int h = ((Integer.rotateLeft(acc, 27) + pol ^ state) & 0x7fffffff) % 6;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 15 bins, adding 1 to 4 per
     * character. Null or empty text gives 15 zeros.
     */
    public int[] hashHistogram(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755253;
        int pol = rev ^ 0x14c99535;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = acc - ((pol << (c & 0x1f)) - (pol + pol));
            int sel = pol * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = Integer.rotateLeft(pol, state & 0x1f);
                    } else {
                        pol += state - state - (pol << (pol & 0x1f));
                    }
                } else {
                    state -= t >>> (state & 0x1f);
                }
            } else {
                int cur = seed;
                state -= state - cur + (state - cur);
            }
            acc = t ^ (t ^ c) + (t ^ t);
            state += (c + acc) * 837 ^ pol - pol;
            // The bin is (mixed & 0x7fffffff) % 15 and the increment is (pol & 3) + 1. For
            // example, pol = 6 adds 3.
            h[((Integer.rotateLeft(acc, 3) ^ state ^ pol) & 0x7fffffff) % 15] += (pol & 3) + 1;
        }
        return h;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into chunks returned as an array. A chunk
     * closes when bits 0 and 2 of the check word are both zero. Joining the pieces gives the
     * reversed prefix, and none is empty.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755563;
        int pol = bits ^ 0x14c9966b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int t = acc - (Integer.bitCount(pol) ^ pol ^ pol << (acc & 0x1f));
            int sel = ((state | raw) ^ state & 0x27c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    pol ^= Integer.reverse(seed) ^ pol;
                } else {
                    pol = (Integer.bitCount(pol) ^ state) - (t - state);
                }
            } else {
                t += state ^ raw;
            }
            pol -= (Integer.bitCount(state) ^ pol) - (pol >>> (raw & 0x1f));
            int cur = seed;
            int u = t - cur;
            acc = u - ((state >>> (u & 0x1f)) - cur * u);
            sb.append(raw);
            if (((Integer.rotateLeft(acc, 17) + pol ^ state) & 5) == 0) {
                out.add(sb.toString());
                // setLength(0) reuses the builder after toString has copied out its text.
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts up to 64 characters, read from last to first, into chunks that close when bit 2 of the
     * check word is zero, and returns the list itself. No chunk is empty, and the chunks join to
     * the reversed prefix.
     */
    public List<String> splitWordList(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754989;
        int pol = rb ^ 0x14c9942d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int t = state + (pol & 0x12 ^ (pol | acc));
            pol = acc + acc;
            int u = t - (((t | t) ^ t & 0x324) - t * t);
            int left = 1;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                // The loop starting at left = 1 runs its body once, choosing between an acc update
                // that uses the character and a u update.
                if (((acc | pol) ^ acc & 0x131) > acc) {
                    acc += (pol << (u & 0x1f)) - pol * raw;
                } else {
                    u -= (seed | pol) ^ pol & 0x19a;
                }
                left = k;
            }
            acc ^= u * u;
            state = u ^ acc - pol - (Integer.reverseBytes(u) ^ pol);
            w.append(raw);
            if (((Integer.rotateLeft(acc, 7) + pol ^ state) & 4) == 0) {
                out.add(w.toString());
                w.setLength(0);
            }
        }
        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals x, or -1 when none does
     * or arr is null.
     */
    public int indexOfHash(int[] arr, int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix);
        int acc = 348754859;
        int pol = bits ^ 0x14c993ab;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Subtraction binds tighter than XOR, so mix -= (mix - v) ^ (reverseBytes(mix) ^ mix).
            mix -= mix - v ^ (Integer.reverseBytes(mix) ^ mix);
            int t = acc + (pol + acc ^ pol - pol);
            int cur = seed;
            if ((t ^ cur) != 16) {
                int u = t - ((t | mix) ^ t & 0xa7);
                acc = u ^ ((v | u) ^ u & 0x397 ^ pol - cur);
            } else {
                acc = t + (Integer.rotateLeft(t, v & 0x1f) ^ (pol + t) * 393);
            }
            pol -= ((mix | mix) ^ mix & 0x3b8) + (Integer.lowestOneBit(seed) ^ acc);
            Integer.lowestOneBit(pol);
            for (int k = 0; k < 2; k++) {
                mix += (mix >> (pol & 0x1f)) - (acc + pol) * 67;
            }
            if ((Integer.rotateLeft(acc, 13) - pol ^ mix) == x) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps up to 64 characters, read from last to first, to one character each in 32..95. The
     * output is as long as the read prefix and follows the input in reverse order.
     */
    public String mixString(String s) {
        int rb = Integer.reverseBytes(seed);
        int acc = 348755077;
        int pol = rb ^ 0x14c99485;
        if (s == null) {
            s = "";
        }
        int idx = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idx; i++) {
            char raw = s.charAt(idx - 1 - i);
            int t = pol * acc + (pol & 0x66 ^ (pol | raw));
            int cur = seed;
            int u = ((t | cur) ^ t & 0x125) + (t ^ cur);
            int w = t + (((cur | acc) ^ acc & 0x3b) + (acc >>> (raw & 0x1f)));
            int sel = (Integer.highestOneBit(u) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // In this arm sel is 2 or 3: 2 uses the masked OR form, and 3 uses u - acc.
                    w ^= sel != 2 ? u - acc : (acc | u) ^ acc & 0x2ec;
                } else {
                    acc += (raw + acc) * 97;
                }
            } else {
                acc -= acc - u + ((u | u) ^ u & 0x243);
            }
            pol = u - (acc ^ acc ^ (u ^ acc));
            // Masking to six bits and adding 32 keeps the output in 32..95, space through
            // underscore. For example, a masked value of 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 28) - pol ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Blends two ints with seed. Three rounds move mix by a shifted constant and by mix shifted
     * left by a's low five bits. Four rounds then choose between pol and acc updates, and finally
     * a's bit reversal enters t.
     */
    public int blendInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 348755520;
        int pol = bits ^ 0x14c99640 ^ (mix * mix ^ ((mix | a) ^ mix & 0x3dc));
        int left = 3;
        while (true) {
            int k = left - 1;
            if (left <= 0) {
                break;
            }
            mix += 348755520 >>> (mix & 0x1f) ^ mix << (a & 0x1f);
            pol -= 348755520 >> (mix & 0x1f);
            left = k;
        }
        // k runs from 0 to 3. A rotated mix above k updates pol; otherwise acc is updated.
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateRight(mix, seed & 0x1f) > k) {
                pol += (seed | acc) ^ acc & 0x179;
            } else {
                acc ^= ((mix | pol) ^ mix & 0xd6) - (pol >>> (mix & 0x1f));
            }
        }
        int t = acc + (Integer.reverse(a) ^ pol);
        return Integer.rotateLeft(t, 28) - (pol + ((t | t) ^ t & 0x2c4)) ^ mix;
    }

    /**
     * Mixes up to 32 values, with state, acc and pol carried, then insertion-sorts the mixed
     * values. descending puts the largest first.
     */
    public int[] transformSortInts(int[] values, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348755094;
        int pol = rb ^ 0x14c99496;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc - ((seed | acc) ^ acc & 0x78);
            state += Integer.reverseBytes(state) ^ state;
            for (int k = 0; k < 2; k++) {
                int cur = seed;
                t -= state - cur;
                state = Integer.highestOneBit(cur) ^ t;
            }
            int cur = seed;
            // Shift binds tighter than &, so this is (pol << (seed & 31)) & 3. When seed & 31 is 2
            // or more, the low two bits are zero and the last branch, sel == 0, runs.
            int sel = pol << (cur & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= t + t - (t ^ pol);
                    } else {
                        pol += (v + t) * 961;
                    }
                } else {
                    pol ^= v + state + state * state;
                }
            } else {
                pol = pol + cur - (state - cur);
            }
            acc = Integer.highestOneBit(t) ^ state;
            pol -= pol - pol + (Integer.reverseBytes(acc) ^ pol);
            res[i] = Integer.rotateLeft(acc, 8) - pol ^ state;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            int key = res[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            k++;
            res[k] = key;
        }
        return res;
    }

    /**
     * Mixes a single int x with seed. x picks a rotation of a constant, then one comparison
     * decides whether acc or pol is rebuilt before the final combine.
     */
    public int mixOnce(int x) {
        int mix = seed ^ x;
        Integer.bitCount(mix);
        int rot = Integer.rotateRight(348754903, x & 0x1f);
        int state = seed;
        int t = mix + (348754903 >>> (state & 0x1f));
        int acc = t - (t ^ state ^ 348754903 * rot);
        int pol = (rot & 0x3c ^ (state | rot)) - (acc << 23);
        if ((348754903 + x) * 279 <= pol) {
            int u = acc - pol * 348754903;
            acc = u - (Integer.reverse(348754903) ^ u ^ pol >> (pol & 0x1f));
        } else {
            pol ^= Integer.rotateRight(pol, 23) - Integer.rotateLeft(acc, pol & 0x1f);
        }
        int w = pol - (Integer.bitCount(x) ^ pol ^ seed + pol);
        return Integer.rotateLeft(348754903, 2) - w ^ acc;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..11 in a TreeMap, and each
     * list holds v ^ pol. For each value, three rounds update state or acc depending on how acc *
     * pol compares with state.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348754745;
        int pol = rev ^ 0x14c99339;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int left = 3;
            while (true) {
                int k = left - 1;
                if (left <= 0) {
                    break;
                }
                if (acc * pol >= state) {
                    state ^= (state + state) * 953;
                } else {
                    acc ^= Integer.reverse(state) ^ state;
                }
                left = k;
            }
            int cur = seed;
            int t = pol + (state * v + (state >> (cur & 0x1f))) - (acc + cur - Integer.rotateLeft(state, cur & 0x1f));
            acc -= t - t;
            // The conditional picks one of two bases for u, depending on whether acc >> (t & 31)
            // differs from t. reverse(v) ^ state is then added to either base.
            int u = (acc >> (t & 0x1f) != t ? Integer.rotateRight(acc, state & 0x1f) - (acc + v)
                    : t + ((t >>> (seed & 0x1f)) - ((t | t) ^ t & 0x47))) + (Integer.reverse(v) ^ state);
            pol = u - (state >>> (u & 0x1f));
            int h = ((Integer.rotateLeft(acc, 26) ^ state ^ pol) & 0x7fffffff) % 12;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    /**
     * Mixes a pair through a gcd. a = |x| + (prod & 0xff) + 1 and c = |y| + (acc & 0xff) + 1 are
     * at least 1, so Euclid's loop ends with their gcd. The gcd is XORed with a sign-extended int
     * mix.
     */
    public long gcdLong(int x, int y) {
        int rev = Integer.reverse(x ^ y ^ seed);
        int acc = 348755371;
        int pol = rev ^ 0x14c995ab;
        int t = (348755371 + x) * 317 + Integer.rotateLeft(pol, seed & 0x1f);
        int u = pol + pol * 348755371;
        int w = t ^ (Integer.lowestOneBit(x) ^ u);
        // The first branch runs unless w minus the constant equals x exactly. It rebuilds u and
        // acc; the other branch adjusts w.
        if (w - 348755371 != x) {
            u -= (Integer.reverse(348755371) ^ 0x14c995ab) - -1431805130;
            acc = 348755371 - ((u ^ u) - (w + 348755371));
        } else {
            w -= w * 348755371;
        }
        int prod = w * acc;
        int fin = u + ((u | u) ^ u & 0x190);
        long a = Math.abs((long) x) + (prod & 0xff) + 1L;
        long c = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (c != 0) {
            long tmp = a;
            a = c;
            c = tmp % c;
        }
        return a ^ (fin ^ (Integer.rotateLeft(acc, 18) ^ prod));
    }

    /**
     * Hashes at most 16 rows by 16 cells into a packed long, reading each row from its last
     * counted cell back and skipping null rows. The high half is rotateLeft(acc, 11) + pol ^
     * state, and the low half is acc.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755425;
        int pol = bits ^ 0x14c995e1;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = rows[r][m - 1 - k];
                    int shift = state & 0x1f;
                    acc = acc + (pol + state) * 739 ^ Integer.rotateLeft(pol, shift);
                    // Addition binds tighter than &, so sel is the low two bits of pol + acc.
                    int sel = pol + acc & 3;
                    if (sel != 0) {
                        int t;
                        if (sel != 1) {
                            if (sel == 2) {
                                state += pol >>> shift ^ state >> (seed & 0x1f);
                            } else if (sel == 3) {
                                acc -= ((pol | pol) ^ pol & 0x2f4) - (state - pol);
                            } else {
                                int d = state - state;
                                t = d + d;
                                acc = t ^ acc;
                            }
                        } else {
                            t = pol ^ Integer.bitCount(state) ^ (state + v) * 717;
                            acc = t ^ acc;
                        }
                    } else {
                        state ^= acc;
                    }
                    int cur = seed;
                    pol = cur * state + (v + acc ^ acc + cur);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + pol ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns up to 32 running XORs: out[i] is the XOR of the packed words of steps 0..i. XOR
     * never overflows, and out[i] ^ out[i - 1] recovers the word of step i.
     */
    public long[] prefixHashes(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755385;
        int pol = rev ^ 0x14c995b9;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = (state + state) * 805;
            pol += Integer.rotateRight(acc, pol & 0x1f);
            int k = 4;
            do {
                // When t is nonnegative, t >>> k is at most t, so acc gains v only while t is
                // negative. k runs from 4 down to 1.
                if (t >>> (k & 0x1f) > t) {
                    acc += v;
                } else {
                    t -= (t ^ acc) - t * acc;
                }
            } while (--k > 0);
            int u = t - ((pol ^ pol) + (pol - seed));
            state = u * u + (acc + pol);
            int left = 2;
            while (true) {
                int j = left - 1;
                if (left <= 0) {
                    break;
                }
                if (pol - state == j) {
                    state ^= state - v;
                } else {
                    acc += Integer.reverseBytes(acc) ^ state ^ state * acc;
                }
                left = j;
            }
            running ^= (long) (Integer.rotateLeft(acc, 30) ^ state ^ pol) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. Each cell is multiplied into t, and then three rounds mix pol and acc.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348754939;
        int pol = rev ^ 0x14c993fb;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = rows[r][m - 1 - k];
                    state -= (pol ^ state) - (pol << (acc & 0x1f));
                    int t = pol + v * acc;
                    pol = t + (state + t) * 123;
                    int j = 3;
                    do {
                        pol -= (state ^ pol) + pol * acc;
                        acc ^= (pol | acc) ^ pol & 0x342;
                    } while (--j > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ pol) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 items under labels of trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. A null item counts as empty text with hash 0, and a null array gives an
     * empty map.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int pol = Integer.reverse(state) ^ 0x14c992d5;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int k = 4;
            do {
                // pol << 21 keeps only pol's low 11 bits, moved to the top. The comparison is
                // signed, so when bit 10 of pol is set the value is negative and the second branch
                // runs.
                if (pol << 21 >= 348754645) {
                    state = Integer.rotateRight(348754645, seed & 0x1f) + Integer.rotateLeft(state, 21);
                } else {
                    pol -= (Integer.lowestOneBit(k) ^ pol) + (state + 348754645);
                }
            } while (--k > 0);
            int t = pol + ((state ^ 0x14c992d5) + state * hash);
            state -= (Integer.bitCount(348754645) ^ state) - (state >> (hash & 0x1f));
            int u = t ^ ((seed | t) ^ t & 0x265);
            pol = u - ((hash + u) * 867 + ((u | state) ^ u & 0x1aa));
            String raw = items[i];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(348754645, 27) - pol ^ state) & 0x1f);
            Integer prev = out.get(tagged);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(tagged, count);
        }
        return out;
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..11 in a TreeMap, and each list holds
     * v ^ pol. When sel is 2, none of the branches runs and pol keeps its value.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] a) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 348754741;
        int pol = rb ^ 0x14c99335;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The two acc terms cancel, so t is Integer.bitCount(seed), a value from 0 to 32.
            int t = acc ^ (Integer.bitCount(seed) ^ acc);
            int sel = t * pol & 3;
            int u;
            if (sel != 0) {
                if (sel == 1) {
                    pol -= (state + pol) * 73 - (Integer.reverse(state) ^ state);
                } else if (sel != 2) {
                    pol = (t | state) ^ t & 0x1e6;
                    u = (t + state) * 609;
                    pol ^= u;
                }
            } else {
                u = state >> (state & 0x1f);
                pol ^= u;
            }
            acc = (Integer.reverseBytes(v) ^ state) - (state >> (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                state ^= seed ^ pol;
            }
            pol = pol - (seed + acc) - (Integer.rotateRight(state, acc & 0x1f) ^ (state + v) * 693);
            int h = ((Integer.rotateLeft(acc, 7) - pol ^ state) & 0x7fffffff) % 12;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    /**
     * Returns up to 32 running sums. Each step adds a word whose low half is the same constant, so
     * the low 32 bits of out[i] are (i + 1) times that constant modulo 2^32. The high half depends
     * on pol and state.
     */
    public long[] runningHashes(int[] a) {
        int state = seed;
        int pol = Integer.reverse(state) ^ 0x14c993ba;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = pol * state - (state - seed);
            Integer.rotateRight(t, 26);
            for (int k = 0; k < 3; k++) {
                t = t & 0x64 ^ (t | 0x14c993ba);
            }
            int u = state + Integer.rotateRight(t, state & 0x1f);
            int w = u - (u + u - (Integer.reverseBytes(348754874) ^ u));
            int next = t - (((seed | w) ^ w & 0x306) - Integer.rotateLeft(w, w & 0x1f));
            state = w + (w ^ w);
            pol = next + seed * 348754874;
            running += (long) (Integer.rotateLeft(348754874, 20) + pol ^ state) << 32 ^ 348754874 & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Rekeys entries as prefix + key + a hex suffix, with String.valueOf values, in source order.
     * A null src gives an empty map. pol is multiplied by (1 - hash) for each key, so later
     * suffixes depend on earlier keys.
     */
    public Map<String, String> tagEntries(Map<String, String> src, String pfx) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 348755012;
        int pol = rev ^ 0x14c99444;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = acc ^ pol + hash - (state ^ state);
            state -= state - state + (state << (seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                // pol + j >= pol always holds for j = 0, and holds for j = 1 and 2 unless the
                // addition wraps past Integer.MAX_VALUE.
                if (pol + j >= pol) {
                    state = pol >> (pol & 0x1f);
                } else {
                    t -= pol;
                }
            }
            acc = t - (state - t);
            pol -= hash * pol;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - pol ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into chunks returned as an array. A chunk
     * closes when bit 2 of the check word is zero, so no chunk is empty, and joining them gives
     * the reversed prefix.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348754676;
        int pol = bits ^ 0x14c992f4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = s.charAt(limit - 1 - i);
            int t = acc + (Integer.highestOneBit(acc) ^ acc ^ (Integer.highestOneBit(raw) ^ acc));
            Integer.rotateLeft(t, raw & 0x1f);
            Integer.bitCount(pol);
            // Four identical assignments, so after the loop pol equals t >>> (seed & 31).
            for (int k = 0; k < 4; k++) {
                pol = t >>> (seed & 0x1f);
            }
            pol += (pol ^ raw) - (state - pol);
            int u = state ^ ((state | t) ^ state & 0x399 ^ (Integer.reverse(seed) ^ t));
            int w = u + pol;
            acc = t - w * 69 - (u ^ u);
            state = u + (w ^ Integer.rotateRight(u, pol & 0x1f));
            sb.append(raw);
            if (((Integer.rotateLeft(acc, 17) + pol ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles a single int v with seed. A signed comparison of state ^ mix with a constant
     * chooses how acc starts, then two rounds either grow acc or reshape mix before the final
     * combine.
     */
    public int scrambleInt(int v) {
        int mix = seed ^ v;
        Integer.reverseBytes(mix);
        int state = seed;
        int pol = (0x14c9962d | state) ^ 0x229;
        int acc;
        if ((state ^ mix) <= 348755501) {
            acc = 348755501 - mix + Integer.rotateLeft(mix, 13) ^ 0x14c9962d;
            pol ^= v;
        } else {
            acc = 348755501 - (mix >>> (v & 0x1f) ^ ((pol | pol) ^ pol & 0xbf));
        }
        int t = seed * pol - (mix + acc) * 119 ^ pol;
        for (int k = 0; k < 2; k++) {
            if (t + t >= mix) {
                acc += mix << (mix & 0x1f);
            } else {
                mix -= mix - t - Integer.rotateRight(mix, k & 0x1f);
            }
        }
        int u = mix ^ (Integer.lowestOneBit(mix) ^ t);
        return t - Integer.rotateLeft(t, u & 0x1f) ^ (u ^ Integer.rotateLeft(acc, 21));
    }

    /**
     * Combines two ints with seed in straight-line code. a and b meet in h, a enters again through
     * an OR with sq, and one comparison chooses which expression becomes pick.
     */
    public int combineMix(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverse(h) ^ 0x14c992f4;
        int t = h + (((seed | m) ^ m & 0xeb) + (h + m));
        int sq = m * m;
        int u = t + (Integer.bitCount(348754676) ^ t);
        int w = 0x14c992f4 ^ ((sq | a) ^ sq & 0xf3 ^ seed * 348754676);
        // w + w wraps before it is compared with u, so overflow can flip the choice.
        int pick = w + w < u ? sq - (a + u) : sq ^ (u + w) * 403;
        return Integer.rotateLeft(w - u ^ w, 13) + pick ^ u;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed, with pol, acc and mix
     * carried. The byte enters pol and chooses one of four updates through (acc + b) & 3.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int rb = Integer.reverseBytes(mix);
        int acc = 348754637;
        int pol = rb ^ 0x14c992cd;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            pol = pol & 0x2f8 ^ (pol | pol) ^ Integer.rotateRight(mix, seed & 0x1f) + (acc - b);
            int shift = mix & 0x1f;
            acc = (acc | mix) ^ mix & 0x30c ^ Integer.rotateRight(acc, shift);
            int sel = acc + b & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= Integer.rotateRight(mix, shift);
                        } else {
                            mix ^= Integer.rotateLeft(acc, pol & 0x1f) + (mix - mix);
                        }
                    } else {
                        t = mix >> (pol & 0x1f);
                        acc ^= t;
                    }
                } else {
                    t = (pol + acc) * 463;
                    acc ^= t;
                }
            } else {
                t = mix - b ^ pol - pol;
                acc ^= t;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + pol ^ mix);
        }
        return out;
    }

    /**
     * Mixes v0 with seed. The two-round loop changes st only when pol equals a value built from
     * seed and a constant; otherwise st stays seed ^ v0.
     */
    public int mixSingle(int v0) {
        int st = seed ^ v0;
        int pol = Integer.bitCount(st) ^ 0x14c99515;
        for (int i = 0; i < 2; i++) {
            if (((seed | 0x14c99515) ^ 0x100) == pol) {
                st -= pol >>> 21 ^ st - pol;
            }
        }
        int t = pol - (((0x14c99515 | pol) ^ 0x114) + (pol ^ pol));
        int u = (st + t) * 851 + (t + v0) * 791;
        return Integer.rotateLeft((st | u) ^ st & 0x46, 13) - u ^ st;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..10 in first-use order. Each
     * list holds v ^ pol.
     */
    public Map<Integer, List<Integer>> groupLinked(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 348755333;
        int pol = bits ^ 0x14c99585;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            acc += state * v ^ (Integer.bitCount(seed) ^ state);
            state += acc - seed - (pol ^ state);
            int k = 2;
            int cur;
            // This do-while starts at k = 2 and runs twice. cur is set to seed in the body and
            // used after the loop as a shift amount.
            do {
                pol ^= (acc | state) ^ acc & 0x3a1;
                int t = acc + pol;
                cur = seed;
                acc = t ^ state >> (cur & 0x1f);
            } while (--k > 0);
            pol += state >> (cur & 0x1f);
            int h = ((Integer.rotateLeft(acc, 1) ^ state ^ pol) & 0x7fffffff) % 11;
            List<Integer> li = out.computeIfAbsent(h, key -> new ArrayList<>());
            li.add(v ^ pol);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, each with low half v and high half
     * rotateLeft(v, 5) ^ mix ^ base. idx counts down from n - 1 to 0 and appears only in the
     * branch test and its body.
     */
    public List<Long> expandPairs(int count) {
        int mix = seed ^ count;
        int base = 0x14c992ec ^ Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int[] pair = new int[2];
            int v = (mix + mix) * 779;
            int u = v >>> (base & 0x1f);
            mix -= mix ^ u;
            pair[0] = Integer.highestOneBit(u) ^ v;
            pair[1] = v >>> (seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= (mix ^ v) - ((pair[j] | u) ^ u & 0x164);
            }
            if ((mix + v) * 637 == idx) {
                mix += ((u | u) ^ u & 0x21f) + (u << (seed & 0x1f));
                u -= Integer.reverseBytes(idx) ^ v;
            } else {
                v -= mix ^ v;
            }
            int cur = seed;
            base = u ^ (mix >>> (cur & 0x1f)) - (cur + v);
            // & binds tighter than ^, so this is (v & 0xffffffffL) ^ (high << 32).
            out.add(v & 0xffffffffL ^ (long) (Integer.rotateLeft(v, 5) ^ mix ^ base) << 32);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, first to last, as one character each in 32..95. Each character
     * is folded into acc twice, through res * c.
     */
    public String encodeText(String s) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311983;
        int mix = reversed ^ 0x2d23a9ef;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            state += mix + mix ^ mix - this.seed;
            int res = (acc | state) ^ state & 0x364 ^ state * state;
            Integer.rotateRight(state, state & 31);

            // This do-while starts at j = 2 and runs the body twice.
            int j = 2;
            do {
                acc = (res + state) * 743 + res * c;
                res -= Integer.rotateLeft(acc, acc & 31);
            } while (--j > 0);

            mix = res - (res + res);
            out.append((char) (((Integer.rotateLeft(state, 12) + mix ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes a pair through a gcd. x = |a| + (pick2 & 0xff) + 1 and y = |b| + (right & 0xff) + 1
     * are at least 1, so the Euclid loop ends. The result is their gcd XORed with a sign-extended
     * int mix.
     */
    public long gcdMixLong(int a, int b) {
        int base = a ^ b ^ seed;
        int mapped = Integer.reverseBytes(base) ^ 0x2d23a675;
        int pick = base ^ Integer.lowestOneBit(a);

        int shift = a & 31;
        Integer.rotateLeft(mapped, shift);
        Integer.rotateRight(mapped, shift);

        for (int i = 0; i < 2; i++) {
            int offset = mapped + 757311093;
            pick += offset ^ offset * 57;
        }

        int left = mapped - (757311093 + pick);
        int right = 757311093 + (Integer.rotateLeft(left, shift) - (757311093 >>> (left & 31)));
        int diff = left - (right ^ a);

        int pick2 = pick + Integer.rotateLeft(diff, seed & 31);
        long x = Math.abs((long) a) + (pick2 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (right & 0xFF) + 1L;

        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        return x ^ (pick2 ^ Integer.rotateLeft(right, 9) - diff);
    }

    /**
     * Starts from a fresh IntMixer2's mix(v), then mixes that value with seed. The two-round loop
     * sets acc to a constant plus i, and the low two bits of reverseBytes(peer) ^ mixed choose the
     * final adjustment.
     */
    public int mixViaPeer(int v) {
        int peer = new IntMixer2().mix(v);

        int tmp = seed ^ peer;
        int mask = Integer.reverse(tmp) ^ 0x2d23a77c;
        int acc = mask + (mask * 757311356 - (seed ^ 0x2d23a77c));

        int i = 2;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            // Shift binds tighter than subtraction, so tmp becomes (tmp << (acc & 31)) minus the
            // constant.
            tmp = (tmp << (acc & 31)) - 757310812;
            acc = 757311355 + i;
            i = next;
        }

        int mixed = tmp ^ 757311356 << (peer & 31);
        int shifted = (mixed >> (acc & 31)) - (757311356 + mixed);
        int sum = shifted + mixed;
        int mix = 757311356 + sum * 795;

        int step = (Integer.reverseBytes(peer) ^ mixed) & 3;

        switch (step) {
            case 0:
                mix = mixed - seed + (peer + shifted);
                break;
            case 1:
                mix -= (mixed + mixed) * 923 + sum;
                break;
            case 2:
                mix ^= Integer.reverseBytes(mix);
                break;
            case 3:
                mixed ^= mix - shifted - Integer.rotateRight(shifted, seed & 31);
                break;
            default:
                mixed = (mixed ^ mixed) + peer * mix;
        }

        return Integer.rotateLeft(mix, 26) + shifted ^ mixed;
    }

    /**
     * Hashes up to 64 characters of text in order, starting from value ^ seed. Each character sets
     * result through an OR with mask, and then four terms are folded in.
     */
    public int hashStringInt(String text, int value) {
        int acc = value ^ this.seed;
        int reversed = Integer.reverse(acc);
        int result = 757311020;
        int mask = reversed ^ 0x2d23a62c;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            Integer.rotateRight(result, result & 31);
            int key = this.seed;
            int shifted = acc + (acc << (key & 31));
            Integer.highestOneBit(key);
            acc = shifted ^ shifted << (shifted & 31);

            int j = 2;
            int current;
            do {
                current = this.seed;
                acc ^= (mask | current) ^ mask & 0x171;
            } while (--j > 0);

            int[] terms = new int[4];
            // XOR binds loosest here, so result = (mask | c) ^ (mask & 0x48).
            result = (mask | c) ^ mask & 0x48;
            terms[0] = acc * acc;
            terms[1] = Integer.rotateRight(mask, current & 31);
            terms[2] = mask * mask;
            terms[3] = (mask | result) ^ mask & 0x88;

            for (int k = 0; k < 4; k++) {
                result += acc ^ acc ^ (Integer.reverseBytes(terms[k]) ^ mask);
            }
        }

        return Integer.rotateLeft(result, 27) + mask ^ acc;
    }

    /**
     * Hashes up to 64 characters in order, starting from key ^ seed. Each character enters temp
     * through delta - c, and case 3 of the switch folds it in again.
     */
    public int hashKeyed(String text, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int temp = 757310997;
        int mask = reversed ^ 0x2d23a615;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            int delta = acc - Integer.rotateLeft(acc, acc & 31);
            temp += mask - delta - (delta - c);
            Integer.rotateRight(delta, mask & 31);
            Integer.rotateLeft(delta, delta & 31);

            for (int j = 0; j < 3; j++) {
                delta -= ((temp | mask) ^ temp & 0x2cc) + (temp ^ delta);
            }

            acc = delta - ((temp + temp) * 547 - (mask + mask) * 983);
            mask += (mask + temp) * 131 ^ (mask ^ temp);

            // The low two bits of (temp | acc) ^ (temp & 0x1f4) choose one of four updates.
            switch (((temp | acc) ^ temp & 0x1f4) & 3) {
                case 0:
                    mask ^= mask * acc + (temp >>> (acc & 31));
                    break;
                case 1:
                    temp = Integer.reverseBytes(temp) ^ mask;
                    break;
                case 2:
                    acc += mask >> (temp & 31);
                    break;
                case 3:
                    temp ^= (temp + acc) * 653 - c * temp;
                    break;
                default:
                    acc = temp - temp;
            }
        }

        return Integer.rotateLeft(temp, 12) - mask ^ acc;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed. seedLike, mask and acc
     * carry between bytes, and the signed byte enters through mask * b and the OR masks.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mask = 757311356;
        int seedLike = bits ^ 0x2d23a77c;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];

            int sum = (seedLike ^ mask * b - Integer.rotateLeft(mask, acc & 31)) + ((mask | mask) ^ mask & 0x39b);
            int flipped = mask ^ Integer.reverse(acc);
            seedLike = sum - (seed + acc);
            mask = flipped ^ (seedLike ^ acc ^ ((seedLike | b) ^ seedLike & 0xce));

            // Comparing the masked seedLike with acc chooses between subtracting a reversed term
            // from acc and squaring acc.
            if (((seedLike | seedLike) ^ seedLike & 0x34c) <= acc) {
                acc -= Integer.reverse(seedLike) ^ mask;
                mask = (mask & 0x2d2 ^ (b | mask)) + (acc << (acc & 31));
            } else {
                acc *= acc;
            }

            out[i] = (byte) (Integer.rotateLeft(mask, 28) - seedLike ^ acc);
        }

        return out;
    }

    /**
     * Mixes a pair through a gcd. g and mix, derived from a and from the popcount of a ^ b ^ seed,
     * supply the low bytes added to |a| and |b|. b enters through that XOR and as |b|, and the gcd
     * is XORed with a sign-extended int mix.
     */
    public long mixPairLong(int a, int b) {
        int[] arr = new int[4];
        int x = a ^ b ^ this.seed;

        int h = Integer.bitCount(x) ^ 0x2d23a98d;
        int g = (x & 0x1ae ^ (x | h)) + (757311885 + a);
        int doubled = g + g;
        int base = 757311885 - doubled * 773;

        arr[0] = base ^ a;
        arr[1] = (g + h) * 337;
        arr[2] = Integer.rotateRight(g, h & 31);
        arr[3] = (h + a) * 445;

        // the computed entries are read but never used
        for (int i = 0; i < 4; i++) {
            int value = arr[i];
        }

        int mix = Integer.rotateRight(g, a & 31) ^ base;
        // Shift binds tighter than &. When mix & 31 is 2 or more, the low two bits are zero and
        // sel is 0.
        int sel = doubled << (mix & 31) & 3;

        if (sel == 0) {
            mix += mix + doubled - (g - a);
        } else if (sel == 1) {
            int key = this.seed;
            g = g * key + (key + mix) * 119;
        } else {
            mix = mix & 0x39d ^ (mix | g) ^ Integer.rotateLeft(g, doubled & 31);
        }

        long gg = Math.abs((long) a) + (g & 0xFF) + 1L;
        long v2 = Math.abs((long) b) + (mix & 0xFF) + 1L;

        while (v2 != 0) {
            long t = gg;
            gg = v2;
            v2 = t % v2;
        }

        return gg ^ (g ^ Integer.rotateLeft(mix, 5) ^ doubled);
    }

    /**
     * Returns the last index i among the first 32 at which the check word equals target, or -1.
     */
    public int findMatchIndex(int[] data, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int state = 757311305;
        int mask = bits ^ 0x2d23a749;

        int max = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;

        for (int i = 0; i < max; i++) {
            int n = data[i];

            // XOR binds looser than +, so mixed = mask ^ (mask + acc).
            int mixed = mask ^ mask + acc;
            acc ^= Integer.reverseBytes(acc) ^ mixed;
            mask = mixed ^ (mixed ^ mixed);

            for (int j = 0; j < 2; j++) {
                state -= state << (seed & 31) ^ mask - state;
                acc = Integer.rotateLeft(mask, mask & 31) ^ state - seed;
            }

            if ((Integer.rotateLeft(state, 28) + mask ^ acc) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Reduces a, b and seed to one int. The while loop starting at i = 1 runs its body once, with
     * next = 0, setting temp to a rotated constant.
     */
    public int reduceInts(int a, int b) {
        int acc = a ^ b ^ seed;
        int mask = Integer.reverse(acc) ^ 0x2d23a75f;

        int temp = acc ^ Integer.rotateRight(acc, 31);

        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            temp = Integer.rotateRight(757311327, mask & 31);
            mask -= mask + next;
            i = next;
        }

        int diff = mask - 757311327 - (temp - 757311327);
        int shifted = (757311327 << (mask & 31)) - (diff + 757311327);
        return shifted ^ (diff ^ -1754852031 + (Integer.highestOneBit(shifted) ^ 0x2d23a75f) ^ Integer.rotateLeft(757311327, 6));
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 16 bins, adding 1 to 4 per
     * character. Null or empty text gives 16 zeros.
     */
    public int[] bucketCounts(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int my = 757311848;
        int mask = reversed ^ 0x2d23a968;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] out = new int[16];

        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);

            int mixed = acc ^ (Integer.rotateRight(acc, mask & 31) ^ Integer.rotateRight(mask, c & 31));
            my = (Integer.reverseBytes(mixed) ^ mixed) + (mixed - my);
            int tmp = mixed ^ ((my | mask) ^ my & 0x326);
            mask ^= (Integer.reverse(tmp) ^ my) + (mask + my);

            for (int k = 0; k < 2; k++) {
                int diff = ((my | tmp) ^ my & 0x26d) - (mask & 0x139 ^ (mask | my));
                mask = (diff << (this.seed & 31)) - (my << (k & 31)) ^ diff;
            }

            acc = tmp + (tmp ^ tmp);

            switch ((Integer.reverseBytes(this.seed) ^ mask) & 3) {
                case 0:
                    mask ^= c * acc;
                    break;
                case 1:
                    my += my >>> (this.seed & 31) ^ my * mask;
                    break;
                default:
                    mask += ((mask | c) ^ mask & 0xea) - Integer.rotateRight(acc, mask & 31);
            }

            // Taking (value & 0x7fffffff) % 16 keeps the low four bits. For example, -1 maps to
            // 15.
            int bucket = ((Integer.rotateLeft(my, 24) - mask ^ acc) & 0x7fff_ffff) % 16;
            out[bucket] += (mask & 3) + 1;
        }

        return out;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into chunks that close when the low three
     * bits of the check word are all zero. No chunk is empty, and the chunks join to the reversed
     * prefix.
     */
    public List<String> chunkString(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311501;
        int mask = reversed ^ 0x2d23a80d;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);

            int tmp = ((this.seed | state) ^ state & 0x2f4) - Integer.rotateLeft(mask, (acc + mask * c ^ c) & 31);

            int rounds = 1;
            // This do-while starts at rounds = 1 and runs the body once.
            do {
                int key = this.seed;
                if (mask >> (key & 31) < 21) {
                    mask -= tmp ^ tmp;
                } else {
                    state -= (tmp >>> (state & 31)) + (Integer.reverse(key) ^ tmp);
                }
            } while (--rounds > 0);

            int grown = tmp + Integer.rotateLeft(tmp, tmp & 31);
            int shift = mask & 31;
            acc = grown + Integer.rotateRight(grown, shift);

            // mask >>> (state & 31) is nonnegative unless the shift amount is 0. So this branch
            // runs when that value is exactly 0, or when the shift is 0 and mask is zero or
            // negative.
            if (mask >>> (state & 31) <= 0) {
                mask = (mask + mask) * 561 - (mask + c) * 341;
            } else {
                state = Integer.rotateLeft(acc, shift);
            }

            cur.append(c);

            if (((Integer.rotateLeft(state, 25) + mask ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a pair through a gcd. After two rounds on acc and one of four switch arms, xa = |a| +
     * (folded & 0xff) + 1 and xb = |b| + (mix & 0xff) + 1 go through Euclid's loop, and the gcd is
     * XORed with a sign-extended mix.
     */
    public long modMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int acc = Integer.reverseBytes(x) ^ 0x2d23a7ff;

        for (int i = 0; i < 2; i++) {
            // With i = 0 the left side is 0, so the first round compares acc with 0; the second
            // compares it with x.
            if (x * i != acc) {
                acc += 757311487 + a - (757311487 + acc) * 707;
            } else {
                x -= Integer.rotateRight(acc, x & 31);
            }
        }

        int mask = acc - ((seed | acc) ^ acc & 0x31b);
        int mix = 757311487 - ((Integer.highestOneBit(x) ^ x) + (mask + a));

        switch (mix + mix & 3) {
            case 0:
                mix += Integer.reverse(a) ^ mask;
                break;
            case 1:
                mask = mask * seed ^ x << (a & 31);
                break;
            case 2:
                mix -= mix * x;
                break;
            default:
                mask ^= Integer.rotateLeft(mask, a & 31) - (Integer.reverse(a) ^ mask);
        }

        int folded = x - ((Integer.reverseBytes(mix) ^ mix) + (mix + a) * 127);

        long xa = Math.abs((long) a) + (folded & 0xFF) + 1;
        long xb = Math.abs((long) b) + (mix & 0xFF) + 1;

        while (xb != 0) {
            long t = xa;
            xa = xb;
            xb = t % xb;
        }

        return xa ^ (folded ^ Integer.rotateLeft(mix, 7) ^ mask);
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..8 in first-use order. Each list holds
     * n ^ mask.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311535;
        int mask = reversed ^ 0x2d23a82f;

        int max = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < max; i++) {
            int n = data[i];

            state = state + (Integer.rotateLeft(mask, n & 31) - (mask - mask)) ^ (acc ^ acc) + (acc + acc);
            acc += Integer.lowestOneBit(acc) ^ state;

            switch ((Integer.highestOneBit(mask) ^ acc) & 3) {
                case 0:
                    mask -= Integer.reverseBytes(mask) ^ mask;
                    break;
                case 1:
                    state += Integer.rotateRight(acc, mask & 31) - (acc + mask);
                    break;
                case 2:
                    acc ^= acc * n ^ acc * mask;
                    break;
                case 3:
                    state -= (this.seed | state) ^ state & 0x8b;
                    break;
                default:
                    mask ^= ((this.seed | acc) ^ acc & 0x36f) - Integer.rotateLeft(mask, acc & 31);
            }

            int bucket = ((Integer.rotateLeft(state, 28) ^ acc ^ mask) & 0x7fffffff) % 9;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(n ^ mask));
        }

        return groups;
    }

    /**
     * Mixes up to 32 values into new ints, with acc, state and mask carried, then selection-sorts
     * them. descending picks the largest on each pass, and a null array gives an empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311563;
        int mask = bits ^ 0x2d23a84b;

        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[count];

        for (int j = 0; j < count; j++) {
            int n = data[j];

            int tmp = acc + (state - this.seed - (acc ^ mask));
            state = state + ((state | state) ^ state & 0x146) - Integer.rotateLeft(tmp, n & 31);
            int base = tmp + (mask - mask);
            acc = base ^ n + base - (base - this.seed);
            mask = Integer.rotateLeft(mask, state & 31) + acc * acc;

            arr[j] = Integer.rotateLeft(state, 6) + mask ^ acc;
        }

        // selection sort
        for (int h = 0; h < count; h++) {
            int min = h;
            for (int z = h + 1; z < count; z++) {
                if (descending ? arr[z] > arr[min] : arr[z] < arr[min]) {
                    min = z;
                }
            }
            int t = arr[h];
            arr[h] = arr[min];
            arr[min] = t;
        }

        return arr;
    }

    /**
     * Runs one step per character of up to the first 64, from the last index to the first,
     * starting from seedIn ^ seed. Null text counts as empty and returns the starting words
     * combined.
     */
    public int hashText(String text, int seedIn) {
        int acc = seedIn ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int mask = 757311926;
        int result = reversed ^ 0x2d23a9b6;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);

            // The loop starting at guard = 1 runs once, with next = 0.
            int guard = 1;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                if (mask >> (acc & 31) > result) {
                    acc ^= (mask ^ acc) + result * result;
                } else {
                    result ^= mask ^ next;
                }
                guard = next;
            }

            int q = Integer.rotateLeft(result, mask & 31) + (Integer.highestOneBit(result) ^ mask);
            int prod = acc * q;
            result = prod - Integer.rotateLeft(acc, q & 31);
            mask = prod - ((q | acc) ^ q & 0x206) ^ q;
            Integer.bitCount(seed);
            Integer.lowestOneBit(mask);

            for (int j = 0; j < 4; j++) {
                result += (mask + result) * 859 - (acc - acc);
            }

            acc -= mask + mask;
        }

        return Integer.rotateLeft(mask, 27) + result ^ acc;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, starting from seed ^ n. The high half is
     * rotateLeft(result, 9) + mask ^ acc and the low half is result.
     */
    public List<Long> spreadLongs(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverseBytes(acc);
        int result = 757311348;
        int mask = reversed ^ 0x2d23a774;

        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            result = (result ^ (mask + i ^ ((acc | i) ^ acc & 0x277))) + Integer.rotateRight(mask, seed & 31);
            acc ^= acc - seed;
            mask -= Integer.rotateLeft(acc, mask & 31);

            // The low two bits of mask, rotated by the index, choose one of four updates.
            switch (Integer.rotateLeft(mask, i & 31) & 3) {
                case 0:
                    result -= acc >> (acc & 31);
                    break;
                case 1:
                    acc ^= Integer.rotateRight(mask, acc & 31) - (mask ^ acc);
                    break;
                case 2:
                    mask ^= acc * i + (mask + acc);
                    break;
                case 3:
                    mask -= Integer.reverseBytes(result) ^ mask;
                    break;
                default:
                    result ^= (mask + mask) * 927;
            }

            out.add(Long.valueOf(((long) (Integer.rotateLeft(result, 9) + mask ^ acc) << 32) ^ (result & 0xffff_ffffL)));
        }

        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..5 in first-use order. Each
     * list holds n ^ mask, and each value runs four rounds on mask.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int acc = this.seed;
        int mask = 0x2d23a752 ^ Integer.bitCount(acc);

        int max = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < max; i++) {
            int n = data[max - 1 - i];

            int d = (mask * n ^ acc + n) + Integer.rotateLeft(acc, n & 31);

            int guard = 4;
            do {
                // acc * d wraps, so the comparison with d depends on overflow as well as on the
                // signs of acc and d.
                if (acc * d >= d) {
                    mask += Integer.reverseBytes(n) ^ d;
                } else {
                    mask = (d + acc) * 735;
                }
            } while (--guard > 0);

            acc -= Integer.rotateRight(d, this.seed & 31) - (mask + acc);

            int v;
            if ((Integer.lowestOneBit(n) ^ d) < n) {
                v = d ^ acc >> (this.seed & 31);
                acc = Integer.rotateRight(acc, acc & 31);
            } else {
                v = d + (this.seed ^ d);
            }

            int bucket = ((Integer.rotateLeft(v, 8) - mask ^ acc) & 0x7fffffff) % 6;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(n ^ mask));
        }

        return groups;
    }

    /**
     * Cuts up to 64 characters, in order, into chunks that close when the low three bits of the
     * check word are zero. No chunk is empty, and joining them gives the original prefix.
     */
    public List<String> chunkByCheck(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311527;
        int mask = bits ^ 0x2d23a827;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);

            state -= state - c ^ (state + c) * 145;
            acc = acc * mask + ((mask | mask) ^ mask & 0x16f);

            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // In the first pass next is 1, acc * 1 equals acc, and the else branch runs. In
                // the second pass next is 0, so the test becomes acc != 0.
                if (acc * next != acc) {
                    acc ^= acc * acc + (mask >>> (c & 31));
                } else {
                    mask -= Integer.rotateRight(mask, this.seed & 31);
                }
                n = next;
            }

            mask += mask - state;

            int[] tmp = {(this.seed | acc) ^ acc & 0x1e4, state + c};
            for (int j = 0; j < 2; j++) {
                mask -= Integer.reverse(tmp[j]) ^ acc;
            }

            cur.append(c);

            if (((Integer.rotateLeft(state, 16) - mask ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 64 characters, from last to first, into an int starting from value ^ seed. Each
     * character sets a rotation of shifted and is subtracted from mask in acc's update.
     */
    public int foldTextReverse(String text, int value) {
        int acc = value ^ seed;
        int mask = Integer.reverse(acc) ^ 0x2d23a87b;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);

            int[] terms = {acc - 757311611, mask >>> (mask & 31)};
            for (int j = 0; j < 2; j++) {
                mask -= (757311611 >> (terms[j] & 31)) - (seed + acc);
            }

            mask -= acc * 757311611;
            int shifted = acc >> (seed & 31);
            acc = shifted ^ (Integer.rotateRight(shifted, c & 31) ^ mask - c);

            int guard = 4;
            do {
                if (((acc | mask) ^ acc & 0x2c0) > mask) {
                    acc = acc & 0x233 ^ (seed | acc);
                } else {
                    mask -= Integer.rotateRight(acc, acc & 31);
                }
            } while (--guard > 0);
        }

        return Integer.rotateLeft(757311611, 6) + mask ^ acc;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mask| + 1), with k in 0..127. The low 32 bits of each
     * double's bits enter acc and state, and sign, zero and NaN are preserved.
     */
    public double[] weightDoubles(double[] data) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311796;
        int mask = bits ^ 0x2d23a934;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int raw = (int) Double.doubleToLongBits(data[i]);

            acc ^= Integer.lowestOneBit(raw) ^ mask ^ (acc ^ state);
            int base = state - state * state;
            Integer.rotateRight(mask, raw & 31);
            Integer.rotateLeft(acc, mask & 31);

            for (int j = 0; j < 4; j++) {
                mask -= (base | mask) ^ base & 0x1d6;
            }

            // Addition binds tighter than &, so step is the low two bits of mask + base. A value
            // of 0 uses the raw bits, 1 uses mask ^ acc, and 2 or 3 use the longer expression.
            int step = mask + base & 3;
            if (step != 0) {
                state = base - (step != 1 ? mask - base ^ (acc + base) * 23 : mask ^ acc);
            } else {
                state = (base + raw) * 177 + (Integer.lowestOneBit(raw) ^ acc) ^ base;
            }

            mask = (state | state) ^ state & 0x1de;
            out[i] = data[i] * (((Integer.rotateLeft(state, 3) - mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, starting from seed ^ n. The high half is
     * rotateLeft(mix, 3) - mask ^ acc and the low half is mix.
     */
    public List<Long> stretchLongs(int n) {
        int acc = seed ^ n;
        int mask = 0x2d23a79e ^ Integer.reverseBytes(acc);

        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int mix = acc >> (i & 31) ^ ((seed | acc) ^ acc & 0x16c);

            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (acc ^ next) == next holds exactly when acc is 0.
                if ((acc ^ next) == next) {
                    mask -= mask + mix + ((mask | mix) ^ mask & 0xe5);
                } else {
                    mix ^= seed ^ acc;
                }
                rounds = next;
            }

            for (int j = 0; j < 4; j++) {
                mask += mask - i;
                acc = Integer.rotateRight(mix, acc & 31) - (acc + j);
            }

            acc = mask * mask - (seed + mask);
            out.add(Long.valueOf(((long) (Integer.rotateLeft(mix, 3) - mask ^ acc) << 32) ^ (mix & 0xffff_ffffL)));
        }

        return out;
    }

    /**
     * Counts up to 32 items under labels of trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. A null item counts as empty text with hash 0.
     */
    public Map<String, Integer> countByTag(String[] items) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 757311426;
        int mask = bits ^ 0x2d23a7c2;

        int max = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }

            int mix = state - (mask & 0x110 ^ (mask | hash) ^ acc - acc);
            mask = (acc + acc) * 635;
            acc -= Integer.rotateRight(mix, mix & 31);

            for (int j = 0; j < 3; j++) {
                if (acc - this.seed != mix) {
                    acc = mix + hash - Integer.rotateRight(acc, mix & 31);
                } else {
                    mix = ((acc | mix) ^ acc & 0xda) - (mix + j);
                }
            }

            state = (Integer.lowestOneBit(this.seed) ^ mix) + Integer.rotateRight(acc, mix & 31);

            for (int j = 0; j < 2; j++) {
                if ((acc + mask) * 467 > acc) {
                    mask = state + acc;
                } else {
                    state += state * state + (state + state) * 269;
                }
            }

            String raw = items[i];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) ^ acc ^ mask) & 0x1f);
            Integer existing = counts.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed. The byte's highest one
     * bit and low five bits enter the state, and four rounds fold high and sum into state. For
     * bytes 0x80..0xFF, sign extension makes highestOneBit return 0x80000000.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 757311344;
        int mask = reversed ^ 0x2d23a770;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];

            int sum = acc + ((seed ^ mask) + mask * mask);
            int high = mask ^ Integer.highestOneBit(b);

            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = state + (high - sum + high * sum);
                state = step ^ sum + high + step * high;
                rounds = next;
            }

            mask = high ^ (Integer.reverseBytes(sum) ^ high);
            acc = sum + Integer.rotateRight(sum, b & 31);

            out[i] = (byte) (Integer.rotateLeft(state, 6) ^ acc ^ mask);
        }

        return out;
    }

    /**
     * Counts up to 32 items under labels of trimmed text plus a hex suffix, in first-seen order.
     * Each item's hash enters state through (hash + acc) * 967.
     */
    public Map<String, Integer> labelCounts(String[] items) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311117;
        int mask = reversed ^ 0x2d23a68d;

        int max = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < max; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();

            int mix = state ^ Integer.rotateRight(acc, mask & 31);
            acc ^= mix - mix + (mask + mask);

            for (int j = 0; j < 3; j++) {
                mix ^= acc - mask;
            }

            state = mix - ((hash + acc) * 967 ^ (mask ^ mix));
            mask += (Integer.lowestOneBit(state) ^ acc) - ((state | mask) ^ state & 0x298);

            String raw = items[i];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) - mask ^ acc) & 0x1f);
            Integer existing = counts.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }

        return counts;
    }

    /**
     * Runs one step per character of up to the first 64, from the last index to the first,
     * starting from value ^ seed. Null text counts as empty.
     */
    public int digestTextReverse(String text, int value) {
        int acc = value ^ seed;
        int reversed = Integer.reverse(acc);
        int state = 757311667;
        int mask = reversed ^ 0x2d23a8b3;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);

        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);

            int diff = acc - (state >> (state & 31));
            int scaled = diff - mask * diff;
            acc = scaled + (Integer.reverseBytes(1) ^ scaled ^ Integer.rotateLeft(mask, mask & 31));
            mask ^= (acc + mask) * 811;
            int sum = state + mask;
            state += sum - sum;

            for (int j = 0; j < 2; j++) {
                if ((mask ^ acc) > mask) {
                    state ^= acc + mask + (acc + acc);
                } else {
                    acc += ((seed | state) ^ state & 0x197) - ((mask | state) ^ mask & 0x141);
                }
            }
        }

        return Integer.rotateLeft(state, 9) + mask ^ acc;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mask| + 1), with k in 0..127, so signs, zeros and NaN
     * are kept. The state walk advances once per element.
     */
    public double[] rescaleDoubles(double[] data) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 757311374;
        int mask = reversed ^ 0x2d23a78e;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(data[i]);

            int base = mask ^ mask * mask;
            acc ^= (acc + acc) * 265 ^ (base ^ acc);
            state ^= base * acc;
            int mix = base ^ (acc ^ acc);

            for (int j = 0; j < 2; j++) {
                state = (Integer.rotateLeft(state, this.seed & 31) ^ acc + mix) - (mix - j);
            }

            mask = mix - ((this.seed + mix) * 625 ^ (Integer.bitCount(mix) ^ state));

            // This do-while starts at rounds = 2 and runs twice.
            int rounds = 2;
            do {
                int next = state ^ mask + mask;
                state = next + ((next | mask) ^ next & 0x124);
            } while (--rounds > 0);

            out[i] = data[i] * (((Integer.rotateLeft(state, 25) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to new ints, with g, k and h carried. The value enters h when g >> (k &
     * 31) is below g, and serves as a shift amount in branch 2.
     */
    public int[] scrambleInts(int[] values) {
        int g = seed;
        int k = 338767873;
        int h = Integer.reverse(g) ^ 0x14313001;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k -= g - g ^ k + g;
            int shift = h & 0x1f;
            h -= Integer.rotateLeft(k, shift) + Integer.rotateLeft(k, shift);
            if (g >> (k & 0x1f) < g) {
                k ^= h - g ^ k >> (h & 0x1f);
                h -= k - v;
            }
            int top = Integer.highestOneBit(h) ^ k;
            g = top ^ (h ^ seed);
            int branch = (k ^ g) & 3;
            if (branch == 0) {
                k += (g | h) ^ g & 0x3a2;
            } else if (branch == 1) {
                h += g * h;
            } else if (branch == 2) {
                g ^= h << (v & 0x1f);
            } else {
                g += (k + h) * 25 - seed * g;
            }
            out[i] = Integer.rotateLeft(k, 30) ^ g ^ h;
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1. The
     * value enters through z = x - v * x.
     */
    public int findIndex(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767170;
        int h = Integer.reverse(w) ^ 0x14312d42;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(w, w & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= Integer.lowestOneBit(w) ^ k;
            }
            int x = k - (h * h ^ w + h);
            int y = w ^ h;
            int z = x - v * x;
            w = y + (Integer.lowestOneBit(z) ^ y);
            k = z - ((h + z) * 811 ^ seed + z);
            if ((Integer.rotateLeft(k, 31) - h ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 words under labels of trimmed text plus a hex suffix. w is fixed for the
     * whole call and t and t4 are rebuilt for each word, so equal words always share a label and
     * the suffix depends only on the word's hash.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int w = Integer.bitCount(seed) ^ 0x14312fae;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int hash = s == null ? 0 : s.hashCode();
            int r1 = w * w;
            int t = w + seed ^ r1 * w - (seed + r1);
            int t4 = r1 - ((hash + r1) * 415 ^ w + t);
            for (int j = 2; j > 0; j--) {
                // t4 + w > t4 is a signed, wrapping test on the sign of w: it holds for positive w
                // unless the sum overflows.
                if (t4 + w > t4) {
                    t += (seed + t4) * 413 ^ ((t4 | t4) ^ t4 & 0x1b);
                } else {
                    t4 ^= t - w;
                }
            }
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(t4, 21) - w ^ t) & 0x1f);
            Integer prev = out.get(key);
            int nv = prev == null ? 1 : (prev + 1);
            out.put(key, nv);
        }
        return out;
    }

    /**
     * Returns up to 32 running sums: out[i] adds the packed words of steps 0..i with 64-bit wrap.
     * The value enters g through (v + g) * 951.
     */
    public long[] cumulativeHashes(int[] values) {
        int g = seed;
        int h = 0x14312ed9 ^ Integer.reverseBytes(g);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = g ^ h;
            g += (v + g) * 951 + (Integer.reverseBytes(g) ^ k);
            int w = k - (k + h);
            for (int j = 0; j < 4; j++) {
                w += g * g;
                h ^= (w >>> (w & 0x1f)) - (g - g);
            }
            // & binds tighter than ^, so the added word is (w & 0xffffffffL) ^ (high << 32): the
            // low half is w and the high half is rotateLeft(w, 9) ^ g ^ h.
            acc += w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 9) ^ g ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns up to 32 running sums. Each step's branch depends on the low two bits of
     * highestOneBit(seed) ^ g, and the value v enters m, g and k.
     */
    public long[] hashSequence(int[] values) {
        int g = seed;
        int k = 338767151;
        int h = Integer.reverse(g) ^ 0x14312d2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = k ^ (h - v ^ (k + k) * 243);
            int branch = (Integer.highestOneBit(seed) ^ g) & 3;
            if (branch == 0) {
                h += g + m + (h + h);
            } else if (branch == 1) {
                m -= seed + h;
            } else {
                h += seed ^ h;
            }
            int s = g >>> (h & 0x1f);
            g -= h ^ Integer.reverse(v) ^ s;
            int rounds = 2;
            int diff;
            // Two rounds of the same XOR into g. diff keeps m - g from the second round.
            do {
                g ^= (Integer.highestOneBit(seed) ^ m) - (Integer.lowestOneBit(seed) ^ m);
                diff = m - g;
            } while (--rounds > 0);
            int t = m + m - Integer.rotateRight(g, g & 0x1f) ^ m;
            h = Integer.reverseBytes(g) ^ diff ^ diff;
            k = t ^ (v + g) * 893;
            acc += (long) (Integer.rotateLeft(k, 8) + h ^ g) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read from last to first, to one character each in 32..95. The
     * byte-reversed character and a comparison of h ^ c with h decide how m is built.
     */
    public String scrambleText(String input) {
        int k = 338767797;
        int h = Integer.bitCount(seed) ^ 0x14312fb5;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            Integer.reverseBytes(c);
            int v = (Integer.reverseBytes(c) ^ k) + (seed + h) * 189;
            int u = 4;
            do {
                // v - v is 0, so this tests h < 0: a negative h changes v, and otherwise k
                // changes.
                if (v - v > h) {
                    v -= v * c - v * k;
                } else {
                    k = k ^ h ^ seed + h;
                }
            } while (--u > 0);

            int m;
            if ((h ^ c) < h) {
                int d = v - (Integer.bitCount(c) ^ h);
                m = (d + h) * 607 ^ d;
            } else {
                m = (h << (c & 0x1f)) + v;
            }
            h ^= (seed + m) * 899;
            sb.append((char) (((m ^ Integer.rotateLeft(k, 16) ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows by 16 cells, each row first to last, with a null row counting as length
     * 0. Each cell runs three rounds on h and k and four rounds on g.
     */
    public long digestMatrix(int[][] m) {
        int g = seed;
        int k = 338767801;
        int h = Integer.reverseBytes(g) ^ 0x14312fb9;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int c = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                h -= (seed | g) ^ g & 0x1c5 ^ k - seed;
                int u = 3;
                do {
                    h ^= (h | v) ^ h & 0x33d;
                    k = ((k | g) ^ g & 0x2c2) + (Integer.lowestOneBit(k) ^ k);
                } while (--u > 0);

                int[] q = new int[4];
                g = h + h - (k << (g & 0x1f));
                q[0] = h * g;
                q[1] = Integer.rotateRight(g, v & 0x1f);
                q[2] = seed + g;
                q[3] = Integer.lowestOneBit(v) ^ h;
                for (int t = 0; t < 4; t++) {
                    g = (h >> (k & 0x1f)) - (h - q[t]);
                }

                k -= (h | g) ^ h & 0x131;
            }
        }
        return (long) (Integer.rotateLeft(k, 26) + h ^ g) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes a pair through a gcd. first = |a| + (d & 0xff) + 1 and second = |b| + (f & 0xff) + 1
     * are at least 1, so Euclid's loop ends. The gcd is XORed with a sign-extended int mix of d, f
     * and e.
     */
    public long pairHash(int a, int b) {
        int w = a ^ b ^ seed;
        int r = Integer.reverse(w) ^ 0x14312f51;
        int p = 338767697 + (338767697 + r + (0x14312f51 ^ a));
        int q = p ^ (Integer.reverse(seed) ^ p ^ (seed ^ r));
        int d = w - (r + ((r + w) * 229 - Integer.rotateLeft(q, r & 0x1f)) ^ Integer.lowestOneBit(q) ^ w + q);
        int rot = Integer.rotateRight(q, a & 0x1f);
        int o = d | a;
        int e = rot + (d & 0x22d ^ o);
        if ((d + a) * 293 >= e) {
            e ^= ((seed | d) ^ d & 0x3ab) - (o ^ d & 0x370);
            q -= q * d + (q - q);
        } else {
            d = (d + q) * 511 ^ q * q;
        }
        int f = q ^ e + e;

        // Euclid's gcd of the two derived values
        long first = Math.abs((long) a) + (d & 0xff) + 1L;
        long second = Math.abs((long) b) + (f & 0xff) + 1L;
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        return first ^ (d ^ Integer.rotateLeft(f, 1) + e);
    }

    /**
     * Hashes up to 64 characters in order, starting from s ^ seed. Each character's low five bits
     * set one shift used for both h and w, and three rounds then balance k against w.
     */
    public int hashStringWithSeed(String input, int s) {
        int w = s ^ seed;
        int k = 338767182;
        int h = Integer.bitCount(w) ^ 0x14312d4e;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                k -= (h | w) ^ h & 0x1d5;
                h -= (w | w) ^ w & 0x2ff ^ ((k | j) ^ k & 0x12b);
            }
            int t = h + (w - seed);
            int shift = c & 0x1f;
            h = t ^ (t << shift) + (c + t);
            w = h << shift ^ w + h;
            k = h >> (w & 0x1f);
            int round = 3;
            do {
                if (Integer.rotateRight(k, round & 0x1f) >= w) {
                    k -= w;
                } else {
                    h -= h - k;
                }
            } while (--round > 0);
        }
        return Integer.rotateLeft(k, 10) ^ w ^ h;
    }

    /**
     * Rekeys entries as prefix + key + a hex suffix, in source order. Values go through
     * String.valueOf, and a null input gives an empty map. The key hash enters h through an OR
     * with h.
     */
    public Map<String, String> mapKeysWithHash(Map<String, String> input, String prefix) {
        int g = seed;
        int k = 338767297;
        int h = Integer.reverse(g) ^ 0x14312dc1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int kh = name.hashCode();
            int m = g - (k + k);
            for (int j = 2; j >= 0; j--) {
                if (h + j == m) {
                    h ^= k * h;
                } else {
                    m = Integer.rotateLeft(m, k & 0x1f);
                }
            }

            int x = k ^ m;
            h = (k >> (k & 0x1f)) + (h & 0x9e ^ (kh | h)) - ((m + k) * 507 - x);
            g = m ^ (x ^ (k ^ seed));
            k += seed * k;
            String key = prefix + name + Integer.toHexString(Integer.rotateLeft(k, 23) - h ^ g);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read from last to first, to one character each in 32..95. The
     * character's highest one bit enters m, and the character itself enters branch 1.
     */
    public String scrambleString(String input) {
        int g = seed;
        int k = 338767550;
        int h = Integer.reverse(g) ^ 0x14312ebe;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k + (g >> (h & 0x1f));
            int m = g ^ (Integer.highestOneBit(c) ^ t);
            k = (t + t) * 235 ^ h + t;
            int shift = k & 0x1f;
            g = m - ((k >> shift) - Integer.rotateRight(h, seed & 0x1f));
            h -= Integer.rotateLeft(g, seed & 0x1f) - g * g;
            // Shift binds tighter than &, so z is the low two bits of k << shift, which is 0
            // whenever shift is 2 or more.
            int z = k << shift & 3;
            if (z == 0) {
                k *= seed;
            } else if (z == 1) {
                h = Integer.lowestOneBit(h) ^ g ^ (c + k) * 385;
            } else if (z == 2) {
                k -= k * g - ((k | h) ^ k & 0x1c4);
            } else {
                h -= (h + h) * 513 + (seed ^ k);
            }

            sb.append((char) (((Integer.rotateLeft(k, 23) + h ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767740;
        int h = Integer.bitCount(w) ^ 0x14312f7c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = Integer.rotateLeft(h, v & 0x1f) & 3;
            if (z == 0) {
                k += ((k | h) ^ k & 0x155) + (k + k);
            } else if (z == 1) {
                k ^= w ^ k ^ k * k;
            } else if (z == 2) {
                k ^= (seed + k) * 199;
            } else if (z != 3) {
                k = k >>> (k & 0x1f) ^ (w & 0x3a4 ^ (w | v));
            }

            // zero is 0 and h ^= h clears h, so after these lines k equals v and h is 0.
            int zero = h - h;
            h ^= h;
            k = k - k - (zero - v);
            int m = zero + ((Integer.highestOneBit(h) ^ h) + ((v | k) ^ k & 0x1fe));
            w = m + (Integer.rotateLeft(m, k & 0x1f) - (h - h));
            for (int j = 1; j > 0; j--) {
                if (k * seed <= 19) {
                    h -= w + w;
                } else {
                    k ^= ((seed | w) ^ w & 0x350) + (Integer.reverseBytes(k) ^ k);
                }
            }

            if ((Integer.rotateLeft(k, 13) ^ w ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters in order, starting from s ^ seed. The sign of (h + seed) * 69
     * decides whether k or h is updated before the character enters w.
     */
    public int hashStringSeeded(String input, int s) {
        int w = s ^ seed;
        int k = 338767004;
        int h = Integer.bitCount(w) ^ 0x14312c9c;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            if ((h + seed) * 69 > 0) {
                k ^= Integer.rotateLeft(w, k & 0x1f) + (Integer.reverseBytes(seed) ^ w);
            } else {
                h += Integer.rotateLeft(w, seed & 0x1f) ^ w * 973;
            }
            w ^= (c + h) * 975 ^ (k + c) * 213;
            k ^= Integer.rotateLeft(k, w & 0x1f) + (w ^ k);
            for (int j = 0; j < 4; j++) {
                h -= (h + w) * 503;
                w += h ^ h;
            }
            h += w - w ^ (k + w) * 723;
        }
        return Integer.rotateLeft(k, 20) + h ^ w;
    }

    /**
     * Folds up to 32 longs, from last to first, each reduced by XORing its halves, into a packed
     * long. The high half is rotateLeft(k, 3) ^ g ^ h and the low half is k.
     */
    public long hashLongs(long[] values) {
        int g = seed;
        int k = 338767746;
        int h = Integer.bitCount(g) ^ 0x14312f82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int rot = Integer.rotateLeft(h, h & 0x1f);
            g ^= Integer.reverse(folded) ^ h ^ ((h | folded) ^ h & 0x2cf);
            h ^= (g | rot) ^ g & 0x329 ^ (seed + h) * 237;
            Integer.reverse(0);
            k = g * g;
        }
        return (long) (Integer.rotateLeft(k, 3) ^ g ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes a single int a with seed. The rotation of w by its own low five bits drives k, one
     * comparison adjusts w, and the low two bits of a masked OR choose how h is built.
     */
    public int mixValue(int a) {
        int w = seed ^ a;
        Integer.reverse(w);
        int rot = Integer.rotateLeft(w, w & 0x1f);
        int k = seed + rot + (338767532 - a) ^ 0x14312eac;
        for (int i = 1; i > 0; i--) {
            if ((Integer.reverse(rot) ^ rot) < k) {
                w -= rot - seed;
            } else {
                w += w ^ k;
            }
        }

        int g = rot ^ Integer.highestOneBit(k);
        int o = g | w;
        int z = (g & 0x230 ^ o) & 3;
        int h;
        if (z == 0) {
            h = Integer.rotateRight(k, a & 0x1f) + (g + k) * 431 + k;
        } else if (z == 1) {
            h = (Integer.reverseBytes(seed) ^ k) + k;
        } else {
            h = w + g + (seed ^ g);
        }

        return Integer.rotateLeft(h ^ ((h | w) ^ h & 0x37b) + Integer.rotateRight(g, w & 0x1f), 19) + g
                ^ (w ^ (w & 0x86 ^ o));
    }

    /**
     * Maps up to 32 ints to new ints, with g, k and h carried. Four derived terms are folded into
     * k before each output.
     */
    public int[] mixIntArray(int[] values) {
        int g = seed;
        int k = 338767764;
        int h = Integer.reverseBytes(g) ^ 0x14312f94;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] temp = new int[4];
            int v = values[i];
            h -= (h + h) * 359;
            k = (h + v) * 743 - (k ^ Integer.lowestOneBit(g));
            g += Integer.reverseBytes(h) ^ h;
            temp[0] = v * g;
            temp[1] = Integer.lowestOneBit(g) ^ h;
            temp[2] = g + g;
            temp[3] = h - k;
            for (int j = 0; j < 4; j++) {
                k ^= g - temp[j];
            }

            out[i] = Integer.rotateLeft(k, 16) ^ g ^ h;
        }
        return out;
    }

    /**
     * Runs one step per character of up to the first 64, in order, starting from s ^ seed. Each
     * step runs three rounds on k and h, then three more on k.
     */
    public int hashTextWithSeed(String input, int s) {
        int w = s ^ seed;
        int k = 338767874;
        int h = Integer.reverseBytes(w) ^ 0x14313002;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int round = 3;
            do {
                if ((Integer.lowestOneBit(k) ^ h) > h) {
                    k -= (w | k) ^ w & 0x3db;
                } else {
                    h += (k + round) * 87 + (k + w);
                }
            } while (--round > 0);

            for (int j = 3; j > 0; j--) {
                int step;
                // Comparing reverseBytes(k) ^ w with 1 is signed, so zero and negative values take
                // the first branch.
                if ((Integer.reverseBytes(k) ^ w) < 1) {
                    step = (seed | w) ^ w & 0x2dc;
                } else {
                    k *= seed;
                    step = h - h;
                }
                k -= step;
            }

            int t = (k + w) * 787;
            w -= (w + t) * 525;
            h = t - (k << (k & 0x1f));
        }
        return Integer.rotateLeft(k, 2) - h ^ w;
    }

    /**
     * Maps up to 64 characters, in order, to one character each in 32..95. The character enters k
     * only when z is 1.
     */
    public String scrambleChars(String input) {
        int k = 338767137;
        int h = Integer.bitCount(seed) ^ 0x14312d21;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = k * h ^ (h ^ seed);
            k ^= m;
            int p = h + seed * h;
            int q = p ^ Integer.rotateRight(m, p & 0x1f);
            int shift = k & 0x1f;
            for (int j = 0; j < 3; j++) {
                m += q >> shift;
            }

            h = q * k - (seed ^ m);
            int z = h + h & 3;
            if (z == 0) {
                h += h + k ^ k * m;
            } else if (z == 1) {
                k ^= h - c;
            } else {
                h += (m << shift) + (m + h);
            }
            sb.append((char) (((Integer.rotateLeft(k, 2) + h ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, a)) packed longs, starting from seed ^ a. A negative a gives an empty
     * list.
     */
    public List<Long> generateHashes(int a) {
        int w = seed ^ a;
        int k = 338767154;
        int h = Integer.bitCount(w) ^ 0x14312d32;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, a));
        for (int i = 0; i < limit; i++) {
            int t = h - (k - seed ^ Integer.rotateLeft(w, h & 0x1f));
            k ^= (t >> (k & 0x1f)) + (w + t);
            h = (seed + k) * 39 + Integer.rotateRight(k, t - ((w | k) ^ w & 0x337 ^ k * t) & 0x1f);
            for (int j = 0; j < 3; j++) {
                // h >> j shifts arithmetically. For j = 0 it equals h, so the first round takes
                // the else branch; for j above 0 it exceeds h only when h is below -1.
                if (h >> (j & 0x1f) > h) {
                    h ^= seed + k + (k ^ h);
                } else {
                    k ^= k - seed ^ k << (seed & 0x1f);
                }
            }

            w -= (seed | k) ^ k & 0x325;
            int round = 4;
            do {
                w ^= w - w ^ (w + i) * 125;
                k ^= Integer.reverse(seed) ^ h ^ (h + h) * 295;
            } while (--round > 0);

            res.add((long) (Integer.rotateLeft(k, 12) - h ^ w) << 32 ^ k & 0xffffffffL);
        }
        return res;
    }

    /**
     * Mixes a pair through a gcd. Four rounds run on h and k, and a three-way choice is made on (w
     * >> (a & 31)) & 3. Then x = |a| + (w & 0xff) + 1 and y = |b| + (q & 0xff) + 1 feed Euclid's
     * loop.
     */
    public long combineHashes(int a, int b) {
        int w = a ^ b ^ seed;
        int k = 338767948;
        int r = Integer.reverseBytes(w) ^ 0x1431304c;
        int h = r + (w - r ^ r - 338767948);
        int t = 4;
        do {
            if (h - seed < w) {
                h = (h + a) * 389 ^ ((h | k) ^ h & 0x79);
            } else {
                k ^= (w + seed) * 605 - (k + h) * 787;
            }
        } while (--t > 0);

        int p = k ^ (w * w ^ w + w);
        int shift = a & 0x1f;
        int z = w >> shift & 3;
        if (z == 0) {
            h -= p >> shift;
        } else if (z == 1) {
            w = (w >>> (p & 0x1f)) + (h << (h & 0x1f));
        } else {
            w ^= h + seed + (h + a) * 321;
        }
        int q = p ^ ((h | seed) ^ h & 0x1a7);

        // Euclid's gcd of the two derived values
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (w ^ Integer.rotateLeft(q, 18) + h);
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the mixed values. Here the flag is ascending, so
     * true gives smallest first and false gives largest first.
     */
    public int[] sortMixedInts(int[] values, boolean ascending) {
        int g = seed;
        int k = 338767958;
        int h = Integer.reverse(g) ^ 0x14313056;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int m = g - h + Integer.rotateRight(k, shift);
            int round = 3;
            do {
                int sum = g + h;
                int t = m ^ sum * 833 - sum;
                m = t * round - Integer.rotateRight(t, round & 0x1f);
            } while (--round > 0);

            for (int j = 1; j > 0; j--) {
                if ((seed ^ h) != h) {
                    m = m * m + h * h;
                } else {
                    g -= Integer.reverse(m) ^ g ^ h - seed;
                }
            }

            int p = h + ((g + m) * 943 - Integer.rotateLeft(g, shift));
            k = ((g | m) ^ g & 0x24) + m;
            h = p + (Integer.rotateLeft(g, v & 0x1f) - (Integer.bitCount(p) ^ k));
            out[i] = Integer.rotateLeft(k, 24) + h ^ g;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..12 in a TreeMap. Each list holds v ^
     * h.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int g = seed;
        int k = 338767083;
        int h = Integer.bitCount(g) ^ 0x14312ceb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = k - k * v;
            int p = h - (h - g ^ g >> (v & 0x1f)) + ((m + v) * 433 - m * m);
            int q = p + (g * g ^ p >> (seed & 0x1f));
            k = m + (q - q);
            h = ((g | seed) ^ g & 0x3a8) + (Integer.bitCount(k) ^ k);
            // Masking with 0x7fffffff and then taking % 13 gives 0..12. For example, -1 maps to
            // 10.
            int bucket = ((Integer.rotateLeft(k, 25) ^ g ^ h) & 0x7fffffff) % 13;
            List<Integer> b = buckets.get(bucket);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(bucket, b);
            }
            b.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1.
     */
    public int findHashIndex(int[] values, int target) {
        int w = seed ^ target;
        int k = 338766975;
        int h = Integer.bitCount(w) ^ 0x14312c7f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = h - (Integer.bitCount(h) ^ k);
            w += (Integer.reverseBytes(v) ^ k) + (k - k);
            int p;
            if ((Integer.reverseBytes(w) ^ w) >= w) {
                m ^= m - v ^ m >> (k & 0x1f);
                p = Integer.lowestOneBit(k) ^ k;
            } else {
                p = v * k;
            }
            h = m ^ p;
            // k & 0x157 ^ (k | k) is (k & 0x157) ^ k, which clears in k the bits set in 0x157.
            k = k & 0x157 ^ (k | k);
            if ((Integer.rotateLeft(k, 7) + h ^ w) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..3 in first-use order. Each
     * list holds v ^ h.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int g = seed;
        int k = 338767953;
        int h = Integer.reverse(g) ^ 0x14313051;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            g = (g ^ h) + (k - h);
            // h ^= h ^ g leaves h equal to g.
            h ^= h ^ g;
            if ((Integer.reverseBytes(g) ^ k) != h) {
                int m = k + (g - v);
                k = m - ((h | m) ^ h & 0xc5);
            } else {
                h += k << (seed & 0x1f);
            }

            k -= Integer.bitCount(seed) ^ g;

            int key = ((Integer.rotateLeft(k, 24) - h ^ g) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ h);
        }
        return groups;
    }

    /**
     * Maps up to 64 characters, in order, to one character each in 32..95. The low two bits of k ^
     * seed choose how g or k absorbs the character.
     */
    public String mixText(String input) {
        int g = seed;
        int k = 338767322;
        int h = Integer.bitCount(g) ^ 0x14312dda;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int z = (k ^ seed) & 3;
            if (z == 0) {
                g ^= h - c ^ g + h;
            } else if (z == 1) {
                g += Integer.reverseBytes(seed) ^ k ^ (Integer.bitCount(h) ^ h);
            } else if (z == 2) {
                k -= c + g ^ h * h;
            } else {
                g = h << (k & 0x1f);
            }

            int m = k ^ k - k;
            h = (h - g ^ m * h) + ((g ^ g) + Integer.rotateRight(m, m & 0x1f));
            for (int left = 1; left > 0; left--) {
                int rest = left - 1;
                int t = m + (Integer.lowestOneBit(h) ^ h);
                m = t ^ ((t | rest) ^ t & 0x3c8) + (h + t) * 903;
            }

            k = m - (Integer.rotateRight(m, m & 0x1f) ^ m * h);
            sb.append((char) (((Integer.rotateLeft(k, 27) - h ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the mixed values, ascending when the flag is
     * true and descending otherwise.
     */
    public int[] sortAndMix(int[] values, boolean ascending) {
        int g = seed;
        int k = 338767172;
        int h = Integer.bitCount(g) ^ 0x14312d44;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int rr = 0; rr < n; rr++) {
            int v = values[rr];
            for (int j = 3; j > 0; j--) {
                h += k ^ k;
                g ^= Integer.lowestOneBit(g);
            }

            if ((k ^ k) > g) {
                int d = k - seed;
                k = d ^ (h + d) * 727;
            } else {
                h ^= (h + h) * 281 - (k - k);
            }

            int p = g - (Integer.rotateRight(k, seed & 0x1f) + (h - seed));
            int shift = v & 0x1f;
            // The value's low five bits set how far p is shifted left, so q loses that many of p's
            // top bits.
            int q = p << shift;
            h = h - (p - k + q) + (k >> shift);
            g = q - (k - k);
            out[rr] = Integer.rotateLeft(k, 7) - h ^ g;
        }
        for (int x = 1; x < n; x++) {
            int key = out[x];
            int d = x - 1;
            while (d >= 0 && (ascending ? out[d] > key : out[d] < key)) {
                out[d + 1] = out[d];
                d--;
            }
            out[d + 1] = key;
        }
        return out;
    }

    /**
     * Mixes a pair through a gcd in straight-line code. ga = |a| + (m & 0xff) + 1 and gb = |b| +
     * (d & 0xff) + 1, and their gcd is XORed with a sign-extended int mix.
     */
    public long pairMix(int a, int b) {
        int w = a ^ b ^ seed;
        int r = Integer.reverseBytes(w) ^ 0x14312e61;
        int p = w ^ w + 338767457;
        int q = seed * r > p ? p + (Integer.rotateLeft(338767457, r & 0x1f) + (p + p) * 851) : p;
        int d = r - seed;
        int m = q ^ ((d + a) * 289 ^ r * d);

        // Euclid's gcd of the two derived values
        long ga = Math.abs((long) a) + (m & 0xff) + 1L;
        long gb = Math.abs((long) b) + (d & 0xff) + 1L;
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (m ^ Integer.rotateLeft(d, 18) ^ r);
    }

    /**
     * Hashes up to 16 rows by 16 cells, first to last, with a null row counting as empty. The cell
     * value sets the unsigned shift of p into g.
     */
    public long matrixDigest(int[][] m) {
        int g = seed;
        int k = 338767508;
        int h = Integer.bitCount(g) ^ 0x14312e94;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int c = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                int p = g * k;
                int q;
                if ((Integer.lowestOneBit(seed) ^ k) == p) {
                    h -= Integer.rotateRight(h, p & 0x1f) ^ k << (h & 0x1f);
                    q = k + (((h | h) ^ h & 0x105) + Integer.rotateLeft(h, k & 0x1f));
                } else {
                    q = k ^ p * h - k * h;
                }

                g = p >>> (v & 0x1f);
                k = q - (q + v) - (h + h ^ Integer.rotateRight(h, g & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(k, 23) ^ g ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from a ^ seed, with w, k and h carried
     * between bytes. A null array gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] values, int a) {
        int w = a ^ seed;
        int k = 338767230;
        int h = Integer.reverseBytes(w) ^ 0x14312d7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int[] temp = new int[2];
            int shift = w & 0x1f;
            temp[0] = Integer.rotateRight(k, shift);
            temp[1] = k ^ k;
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(k, temp[j] & 0x1f) - h * w;
            }

            int m = w ^ (Integer.bitCount(k) ^ k) - Integer.rotateRight(h, shift);
            int q = k - ((h | k) ^ h & 0x3cd);
            k = q + (q + h);
            int r = m + (Integer.lowestOneBit(h) ^ h);
            w = r + h - (h - r);
            out[i] = (byte) (Integer.rotateLeft(k, 24) + h ^ w);
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1. The
     * value enters h before the four-way choice.
     */
    public int searchHash(int[] values, int target) {
        int w = seed ^ target;
        int k = 338767065;
        int h = Integer.reverse(w) ^ 0x14312cd9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            h -= w - h - (values[i] ^ w);
            // Subtraction binds tighter than &, so the selector is the low two bits of h - seed.
            int buffer = h - seed & 3;
            if (buffer == 0) {
                h = (w | k) ^ w & 0x358;
            } else if (buffer == 1) {
                w = w & 0x212 ^ (w | k);
            } else if (buffer == 2) {
                h += w + h + h * w;
            } else {
                w += Integer.rotateRight(w, seed & 0x1f);
            }

            w ^= k << (k & 0x1f);
            k += h >>> (h & 0x1f);
            if ((Integer.rotateLeft(k, 12) ^ w ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints to new ints. The value sets how far k is shifted in m, and three rounds
     * then grow g by either k * g or g - k.
     */
    public int[] chainInts(int[] values) {
        int g = seed;
        int k = 338767500;
        int h = Integer.bitCount(g) ^ 0x14312e8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += ((h | g) ^ h & 0xfa) - (k << (h & 0x1f));
            int m = k ^ (k << (v & 0x1f) ^ (g ^ g));
            for (int d = 1; d > 0; d--) {
                m = seed + h ^ (g + seed) * 213;
                g = h >>> (m & 0x1f);
            }

            k = m + (h - g ^ g + h);
            int t = Integer.bitCount(k) ^ k;
            g = t ^ ((t | t) ^ t & 0x258) + (k ^ h);
            for (int j = 0; j < 3; j++) {
                g += h << (seed & 0x1f) > h ? k * g : g - k;
            }

            out[i] = Integer.rotateLeft(k, 18) - h ^ g;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced by XORing its halves, into h and g. The returned long has
     * a high half built from h and g and a fixed constant as its low half.
     */
    public long hashLongArray(long[] values) {
        int g = seed;
        int h = Integer.reverse(g) ^ 0x14312eeb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int p = h - ((h | 0x14312eeb) ^ h & 0x382);
            int q = p - (p >> (folded & 0x1f));
            for (int j = 0; j < 2; j++) {
                int t = g ^ (q + 338767595 ^ ((seed | g) ^ g & 0x10c));
                g = t ^ (t + j) * 195 - (Integer.highestOneBit(q) ^ q);
            }
            h = q - (q - folded ^ (0x14312eeb ^ g));
        }
        return (long) (Integer.rotateLeft(338767595, 24) - h ^ g) << 32 ^ 338767595 & 0xffffffffL;
    }

    /**
     * Rekeys entries as prefix + key + a hex suffix, in source order, with values passed through
     * String.valueOf. Only the low five bits of each key's hash enter, as the shift of h.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int g = seed;
        int k = 338767678;
        int h = Integer.reverseBytes(g) ^ 0x14312f3e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int m = (k ^ (h << (name.hashCode() & 0x1f)) - (k + h) ^ g) - (h - h);
            int z = ((h | h) ^ h & 0x1e8) & 3;
            if (z == 0) {
                h ^= h - m + ((h | g) ^ h & 0x3ac);
            } else if (z == 1) {
                g = h * m - (g + g);
            } else {
                g ^= (Integer.lowestOneBit(m) ^ h) - (Integer.highestOneBit(seed) ^ g);
            }
            int rot = Integer.rotateRight(g, m & 0x1f);
            int shift = h & 0x1f;
            g -= rot ^ h << shift;
            k = m - m * seed;
            if (Integer.rotateRight(g, seed & 0x1f) > 7) {
                int t = k ^ (k ^ g);
                k = t - (t << shift);
            } else {
                h = Integer.bitCount(seed) ^ k;
            }

            String key = prefix + name + Integer.toHexString(Integer.rotateLeft(k, 12) - h ^ g);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, a)) packed longs, starting from seed ^ a. back counts down from limit
     * - 1 to 0 and enters h and k.
     */
    public List<Long> generateSeries(int a) {
        int w = seed ^ a;
        int k = 338767396;
        int h = Integer.bitCount(w) ^ 0x14312e24;
        List<Long> res = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, a));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;

            int round = 3;
            do {
                h ^= (w + back) * 133;
                k ^= Integer.rotateRight(h, w & 0x1f);
            } while (--round > 0);

            int m = w + ((h | k) ^ h & 0x139);
            int shift = k & 0x1f;
            int z = 3 & Integer.rotateLeft(k, shift);
            if (z == 0) {
                Integer.rotateLeft(m, shift);
            } else if (z == 1) {
                m ^= k ^ k;
            } else if (z == 2) {
                h += m + m;
            } else {
                m ^= Integer.bitCount(m) ^ m;
            }
            w = m + (m ^ m);
            int t = w + h ^ ((w | h) ^ w & 0x6b);
            k = t ^ t - back;

            res.add((long) (Integer.rotateLeft(k, 14) + h ^ w) << 32 ^ k & 0xffffffffL);
        }
        return res;
    }

    /**
     * Counts up to 32 words under labels of trimmed text plus a hex suffix, in first-seen order. A
     * null word counts as empty with hash 0.
     */
    public Map<String, Integer> countHashed(String[] words) {
        int g = seed;
        Integer.reverseBytes(g);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int h = 338767567;
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = (word == null) ? 0 : word.hashCode();
            g = g ^ h ^ (Integer.lowestOneBit(h) ^ h);
            int m = (h + hash) * 473;
            for (int j = 2; j >= 0; j--) {
                Integer.rotateLeft(g, hash & 0x1f);
                m = Integer.bitCount(j) ^ h;
            }
            h = (h ^ seed) + (g ^ g);
            String s = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - (m + m * g) ^ g) & 0x1f);
            Integer cv = out.get(s);
            int nv = (cv == null) ? 1 : (cv + 1);
            out.put(s, nv);
        }
        return out;
    }

    /**
     * Mixes a single int a with seed, using straight-line code and a four-round loop on m and k.
     */
    public int mixSeedValue(int a) {
        int w = seed ^ a;
        int bits = Integer.bitCount(w);
        int k = 338767145;
        int h = bits ^ 0x14312d29;

        int m = w * h + bits;
        for (int i = 0; i < 4; i++) {
            m += h - k - (m + m) * 817;
            k -= seed * k;
        }

        int p = m + h;
        int q = (p >> (a & 0x1f)) - (h + a) * 607;
        return Integer.rotateLeft(Integer.rotateRight(p, q & 0x1f) - (m + q) ^ p, 27) - q ^ m;
    }

    /**
     * Starts from a fresh Scrambler's scatterInt(a) XOR seed. h ^ h is 0, so in each of the four
     * rounds a negative w updates t and any other w updates w.
     */
    public int mixWithHelper(int a) {
        int w = new Scrambler().scatterInt(a) ^ seed;
        int h = Integer.reverseBytes(w) ^ 0x14312c86;
        int t = 0x14312c86 ^ ((w | h) ^ w & 0x14a) ^ h - w;

        int round = 4;
        do {
            if ((h ^ h) > w) {
                t += ((h | h) ^ h & 0x19a) - (h >>> (seed & 0x1f));
            } else {
                w ^= w - t ^ t + w;
            }
        } while (--round > 0);

        int p = t + (Integer.reverseBytes(seed) ^ t);
        int q = p ^ (seed ^ w ^ Integer.rotateLeft(w, p & 0x1f));
        int r = h ^ Integer.rotateLeft(w, q & 0x1f);
        return w ^ Integer.rotateLeft(q, 15) - r;
    }

    /**
     * Groups up to 32 numbers, first to last, into buckets 0..11 in first-use order. Each list
     * holds value ^ v1.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] numbers) {
        int seedValue = this.seed;
        int reversed = Integer.reverseBytes(seedValue);
        int v0 = 447501920;
        int v1 = reversed ^ 0x1aac5660;
        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = numbers[i];
            int shift = v0 & 0x1f;
            int v2 = v1 - ((v0 >> shift) - v0 * seedValue);
            int v3 = v2 + (v2 >>> shift);
            for (int r = 0; r < 2; r++) {
                v3 += v3 + v0 - ((v0 | v3) ^ v0 & 0x3a3);
                v0 ^= seedValue >>> (r & 0x1f);
            }
            v0 -= Integer.rotateLeft(v0, seedValue & 0x1f);
            v1 = v3 ^ this.seed + v3;
            for (int r = 0; r < 4; r++) {
                v1 -= seedValue + seedValue;
            }
            int bucket = ((Integer.rotateLeft(v0, 21) + v1 ^ seedValue) & 0x7fffffff) % 12;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ v1));
        }

        return buckets;
    }

    /**
     * Mixes a pair through a gcd. dLong = |a| + (v7 & 0xff) + 1 and sLong = |b| + (v4 & 0xff) + 1
     * are at least 1. The loop returns as soon as the divisor reaches 0, giving their gcd XORed
     * with a sign-extended int mix.
     */
    public long hashPairGcd(int a, int b) {
        int[] parts = new int[4];
        int v0 = a ^ b ^ this.seed;
        int v1 = Integer.reverseBytes(v0) ^ 0x1aac5808;
        int v2 = v0 ^ (0x1aac5808 ^ v0);
        int v3 = v1 + v2 + (v2 << (a & 0x1f));
        int v4 = 0x1aac5808 ^ v1 * v3;
        int v5 = v3 + a;
        int v6 = v5 * 591;
        int v7 = v5 + (Integer.reverse(v6) ^ v4) ^ v3;
        parts[0] = v4 << (this.seed & 0x1f);
        parts[1] = Integer.lowestOneBit(v6) ^ v4;
        parts[2] = Integer.bitCount(v6) ^ v6;
        parts[3] = (v4 + v6) * 677;
        for (int i = 0; i < 4; i++) {
            v6 ^= (parts[i] + v4) * 583;
        }
        // Multiplication runs before the mask, so sel is the low two bits of (v7 + v7) * 785.
        int sel = (v7 + v7) * 785 & 3;
        if (sel != 0) {
            if (sel != 1) {
                v6 += (this.seed | v7) ^ v7 & 0x2e5 ^ v7 << (v7 & 0x1f);
            } else {
                v7 -= v6 - this.seed;
            }
        } else {
            v4 = v4 - v6 + (v6 - v7);
        }

        long dLong = Math.abs((long) a) + (v7 & 0xff) + 1L;
        long sLong = Math.abs((long) b) + (v4 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long tmp = dLong;
            dLong = sLong;
            if (dLong == 0L) {
                return tmp ^ (Integer.rotateLeft(v4, 18) ^ v7 ^ v6);
            }
            sLong = tmp % dLong;
        }
    }

    /**
     * Mixes a pair through a gcd. c = |a| + (v5 & 0xff) + 1 and d = |b| + (v4 & 0xff) + 1 are at
     * least 1, and the loop returns their gcd XORed with a sign-extended int mix.
     */
    public long hashPairGcdAlt(int a, int b) {
        int v0 = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502774;
        int v2 = reversed ^ 0x1aac59b6;
        int v3 = v2 - (v2 - 447502774) - (v0 >>> (v0 & 0x1f) ^ (447502774 + v0) * 433);
        for (int r = 0; r < 2; r++) {
            v3 = this.seed * v0;
        }
        int seedValue = this.seed;
        if (v0 + seedValue <= v3) {
            v1 = 447502774 - ((v3 ^ a) - seedValue * v3);
            v3 += v3 ^ v1;
        } else {
            v0 -= Integer.reverse(447502774) ^ 0x1aac59b6;
        }
        int v4 = v1 - (v1 - a);
        int v5 = v0 - ((v0 << (this.seed & 0x1f)) + (v3 + v0) * 523);

        long c = Math.abs((long) a) + (v5 & 0xff) + 1L;
        long d = Math.abs((long) b) + (v4 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long tmp = c;
            c = d;
            if (c == 0L) {
                return tmp ^ (v5 ^ Integer.rotateLeft(v4, 6) - v3);
            }
            d = tmp % c;
        }
    }

    /**
     * A straight-line mix of two ints. v2 ^ v2 is 0, so the conditional tests whether v1 is zero
     * or negative.
     */
    public int mixTwoInts(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ this.seed);
        int v0 = reversed ^ 0x1aac58dc;
        int v1 = reversed ^ Integer.rotateRight(reversed, reversed & 0x1f);
        int v2 = v0 - Integer.rotateRight(v0, a & 0x1f);
        int v3 = 0x1aac58dc ^ ((v2 | v1) ^ v2 & 0x189);
        return Integer.rotateLeft((v2 ^ v2) >= v1 ? v3 + (v2 + v3 - (v1 ^ v3)) + (a ^ v2)
                : (v1 >>> (this.seed & 0x1f)) - (a ^ v1), 29) + v2 ^ v1;
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..11 in first-use order. Each list
     * holds val ^ v1.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] intsIn) {
        int currentSeed = this.seed;
        int v1 = Integer.reverse(currentSeed) ^ 0x1aac58fc;

        int len = (intsIn == null) ? 0 : Math.min(intsIn.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int val = intsIn[i];

            v1 -= Integer.rotateLeft(447502588, this.seed & 0x1f);
            int doubled = v1 + v1;
            int low2 = doubled & 3;
            int v6;
            if (low2 != 0) {
                if (low2 != 1) {
                    if (low2 != 2) {
                        if (low2 != 3) {
                            v1 += this.seed + 447502588 - 447502588 * val;
                        } else {
                            v1 = (currentSeed ^ 0x1aac58fc) + (currentSeed >> (v1 & 0x1f));
                        }
                    } else {
                        currentSeed = doubled;
                    }
                } else {
                    v6 = (currentSeed + v1) * 777 - (currentSeed + val) * 909;
                    currentSeed -= v6;
                }
            } else {
                v6 = currentSeed ^ 0x1aac58fc;
                currentSeed -= v6;
            }

            int v7 = currentSeed ^ (Integer.lowestOneBit(v1) ^ 0x1aac58fc) + (v1 - this.seed);
            currentSeed = v7 + (v1 + v7 ^ (v7 ^ v1));

            int bucketKey = ((Integer.rotateLeft(447502588, 22) - v1 ^ currentSeed) & 0x7fffffff) % 12;

            List<Integer> bucket = map.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(val ^ v1));
        }

        return map;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into an array of chunks. A chunk closes
     * when bit 0 of the check word is zero, so no chunk is empty, and joining them gives the
     * reversed prefix.
     */
    public String[] splitReversed(String text) {
        int v0 = this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447502670;
        int v2 = reversed ^ 0x1aac594e;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int v3 = v1 - ((v2 + ch) * 141 + Integer.rotateRight(v1, this.seed & 0x1f));
            int v4 = v3 + (Integer.rotateLeft(v0, ch & 0x1f) + (v3 - v3));
            int v5;
            if (v4 << (v0 & 0x1f) <= v0) {
                v4 -= (v0 + ch) * 463 ^ v4 * ch;
                v5 = v0 & 0x36b ^ (v0 | v0);
            } else {
                v5 = v0 + (v0 + v4) * 649;
            }
            int sel = v5 - v2 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.reverse(ch);
                    } else {
                        Integer.lowestOneBit(this.seed);
                    }
                } else {
                    v5 += (Integer.reverseBytes(v4) ^ v4) + (v4 + this.seed);
                }
            }

            v0 = v5 ^ (this.seed ^ v5);
            v1 = (v2 + v2) * 737 ^ v0 + ch;
            v2 += v0 - v1;
            sb.append(ch);
            if (((Integer.rotateLeft(v1, 29) + v2 ^ v0) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 numbers, read from last to first, into buckets 0..4 in a TreeMap. Each list
     * holds value ^ v2.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] numbers) {
        int curSeed = this.seed;
        int c = Integer.bitCount(curSeed);
        int v1 = 447502472;
        int v2 = c ^ 0x1aac5888;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = numbers[(n - 1) - i];

            int v3 = curSeed - v1 * v1;
            int v4 = v3 - (v3 << (v2 & 0x1f));
            for (int r = 0; r < 3; r++) {
                v2 ^= v2 - v2 - (v1 + v2) * 737;
                v1 ^= Integer.highestOneBit(r) ^ v1;
            }
            v2 -= (Integer.reverseBytes(v4) ^ v2) + v4 * v4;
            curSeed = v4 - ((Integer.bitCount(value) ^ v2) - (v1 ^ v1));
            int bucketKey = ((Integer.rotateLeft(v1, 9) + v2 ^ curSeed) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(value ^ v2));
        }

        return map;
    }

    /**
     * Returns one byte per input byte, up to 32, starting from key ^ seed. The byte's low five
     * bits set the rotation of v1k in v3.
     */
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int v1k = key ^ this.seed;
        int field13 = Integer.reverseBytes(v1k);
        int field5 = 447502339;
        int field6 = field13 ^ 0x1aac5803;
        int n12 = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n12];
        for (int i = 0; i < n12; i++) {
            int v3 = (field5 ^ field5 * field6) - Integer.rotateRight(v1k, input[i] & 0x1f);
            field5 = v3 - (field6 >> (v3 & 0x1f));
            Integer.highestOneBit(field6);
            for (int i3 = 0; i3 < 2; i3++) {
                field6 ^= Integer.rotateLeft(v1k, field5 & 0x1f);
            }
            int i4 = 4;
            while (true) {
                int next = i4 - 1;
                if (i4 <= 0) {
                    break;
                }
                int v5 = (this.seed + v1k) * 585;
                field5 = Integer.rotateRight(field5, field6 & 0x1f) ^ v5;
                field6 ^= field6 * next;
                // The loop starting at i4 = 4 runs four times, with next taking the values 3, 2, 1
                // and 0, so its final pass XORs in field6 * 0.
                i4 = next;
            }
            out[i] = (byte) (Integer.rotateLeft(field5, 28) ^ v1k ^ field6);
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read from last to first, to one character each in 32..95.
     */
    public String obfuscateText(String text) {
        int seedVal = this.seed;
        Integer.bitCount(seedVal);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int alpha = 447502435;
        for (int i = 0; i < len; i++) {
            char charCode = text.charAt((len - 1) - i);
            int v1 = (alpha | seedVal) ^ alpha & 0x17a;
            int shift = charCode & 0x1f;
            if (Integer.rotateLeft(alpha, shift) < 28) {
                int t = seedVal + (seedVal - this.seed ^ v1 >>> (v1 & 0x1f));
                seedVal = t - (t ^ v1);
            } else {
                v1 -= alpha >>> shift;
            }
            int v2 = v1 - (((alpha | alpha) ^ alpha & 0xd8) + (seedVal >> (alpha & 0x1f)));
            int v3 = alpha ^ this.seed + v2;
            seedVal ^= Integer.highestOneBit(seedVal) ^ seedVal;
            int switchIdx = seedVal * v2 & 3;
            if (switchIdx != 0) {
                if (switchIdx != 1) {
                    if (switchIdx != 2) {
                        if (switchIdx != 3) {
                            v2 -= Integer.bitCount(charCode) ^ v3;
                        } else {
                            v2 ^= seedVal - v3 ^ Integer.rotateRight(v2, this.seed & 0x1f);
                        }
                    } else {
                        v3 = Integer.highestOneBit(v2) ^ v2;
                    }
                } else {
                    seedVal -= (seedVal + charCode) * 279;
                }
            } else {
                v3 ^= (Integer.reverseBytes(charCode) ^ v3) - Integer.rotateLeft(v2, this.seed & 0x1f);
            }
            alpha = v3 ^ (Integer.bitCount(charCode) ^ seedVal);
            sb.append((char) (((Integer.rotateLeft(alpha, 8) ^ seedVal ^ v2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A two-int mix in straight-line code. a, b and seed meet in xa, and a enters again through
     * its lowest one bit.
     */
    public int rotateMix(int a, int b) {
        int xa = b ^ a ^ this.seed;
        int bcXa = Integer.bitCount(xa) ^ 0x1aac596b;
        int seedVal = this.seed;
        int mix0 = (bcXa ^ 447502699 * seedVal + (bcXa - seedVal)) << (xa & 0x1f);
        int switch0 = (Integer.reverseBytes(447502699) ^ 0x1aac596b) & 3;
        if (switch0 != 0) {
            if (switch0 != 1) {
                if (switch0 != 2) {
                    if (switch0 != 3) {
                        xa -= Integer.lowestOneBit(a) ^ 0x19afcbd2;
                    } else {
                        mix0 ^= xa + mix0;
                    }
                } else {
                    xa += Integer.rotateLeft(447502699, 11) ^ 447502699 - mix0;
                }
            } else {
                mix0 = mix0 + this.seed ^ xa - mix0;
            }
        } else {
            mix0 += xa - xa ^ (mix0 ^ xa);
        }

        int[] parts = {this.seed ^ mix0, xa * mix0};
        for (int k = 0; k < 2; k++) {
            xa += (Integer.bitCount(parts[k]) ^ xa) - (mix0 >> (mix0 & 0x1f));
        }
        int msum = 447502699 - ((xa | mix0) ^ xa & 0x3db);
        return Integer.rotateLeft(Integer.lowestOneBit(mix0) ^ msum ^ msum ^ (mix0 ^ xa), 31) - mix0 ^ xa;
    }

    /**
     * Returns up to 32 running sums of packed words, each with high half rotateLeft(v0, 19) + v1 ^
     * f and low half v0.
     */
    public long[] cumulativeLongs(int[] numbers) {
        int f = this.seed;
        int rev = Integer.reverseBytes(f);
        int v0 = 447501994;
        int v1 = rev ^ 0x1aac56aa;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = numbers[i];
            int x = v0 ^ Integer.rotateLeft(v1, v0 & 0x1f);
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(f) ^ f) >= x) {
                    x -= Integer.rotateLeft(f, v1 & 0x1f) - (Integer.bitCount(v1) ^ v1);
                } else {
                    f ^= Integer.bitCount(f) ^ v1;
                }
            }
            f -= Integer.rotateRight(x, x & 0x1f);
            int current = this.seed;
            v0 = x ^ (v1 ^ current);
            int sel = (v1 ^ current) & 3;
            if (sel != 0) {
                v0 -= sel != 1 ? v0 >>> (current & 0x1f) : v0 * v1 + (current + f) * 759;
            } else {
                v1 += (val + v1) * 305 - current * v1;
            }
            acc += (long) (Integer.rotateLeft(v0, 19) + v1 ^ f) << 32 ^ v0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1.
     */
    public int findIndexAlt(int[] numbers, int target) {
        int v0 = this.seed ^ target;
        int reversed = Integer.reverse(v0);
        int v1 = 447501999;
        int v2 = reversed ^ 0x1aac56af;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int usedIdx = -1;
        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            int v3 = v0 + (Integer.reverseBytes(value) ^ v0);
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int current = this.seed;
                v1 = v2 >> (current & 0x1f);
                v3 = (v3 ^ Integer.reverseBytes(current)) - Integer.rotateRight(v1, this.seed & 0x1f);
                k = next;
            }
            v1 += v1 - value - (this.seed ^ v2);
            v2 ^= (v2 >>> (v3 & 0x1f)) - (v1 + v1) * 513;
            v0 = v3 - (v1 + v2);
            if ((Integer.rotateLeft(v1, 1) - v2 ^ v0) == target) {
                usedIdx = i;
            }
        }
        return usedIdx;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|v2| + 1), with k in 0..127, keeping sign, zero and
     * NaN.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int f = this.seed;
        int rev = Integer.reverseBytes(f);
        int v1 = 447502282;
        int v2 = rev ^ 0x1aac57ca;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix0 = (f ^ v1 - bits) + Integer.rotateRight(v1, v2 & 0x1f);
            if (v1 >> (mix0 & 0x1f) > 1) {
                v2 += (mix0 + v1) * 963;
            } else {
                v2 = v2 << (v2 & 0x1f) ^ (v1 ^ mix0);
            }
            v1 ^= (this.seed + v2) * 711;
            f = mix0 ^ bits + v1 - (Integer.reverseBytes(mix0) ^ v2);
            out[i] = values[i] * (((Integer.rotateLeft(v1, 14) + v2 ^ f) & 0x7f) + 1.0)
                    / (Math.abs((double) v2) + 1.0);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, starting from seed ^ n. rank counts down from count
     * - 1 to 0.
     */
    public List<Long> longsFromInt(int n) {
        int f = this.seed ^ n;
        int p = Integer.reverseBytes(f);
        int q = 447502455;
        int r = p ^ 0x1aac5877;
        List<Long> out = new ArrayList<Long>();

        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int rank = count - 1 - i;
            int v3 = r ^ q * q;
            int v4 = q >> (v3 & 0x1f);
            if ((Integer.lowestOneBit(f) ^ f) > v3) {
                q = (v4 ^ f) - (this.seed + v3) * 221;
                int shift = f & 0x1f;
                f ^= (f << shift) + Integer.rotateRight(q, shift);
            } else {
                q = v4 - (((f | v3) ^ f & 0x182) + rank * v3);
            }
            int current = this.seed;
            r = v3 ^ v3 - current - (v3 + f);
            f += ((q | current) ^ q & 0x90) + current * q;
            out.add(Long.valueOf((long) (Integer.rotateLeft(q, 22) - r ^ f) << 32 ^ q & 0xffffffffL));
        }

        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..14 in a TreeMap. Each list
     * holds val ^ q1.
     */
    public Map<Integer, List<Integer>> bucketIntsTree15(int[] arr) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int r1 = 447501945;
        int q1 = reversed ^ 0x1aac5679;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int val = arr[n - 1 - i];
            int p1 = q1 + (q1 - this.seed);
            r1 += r1;
            q1 = p1 - f - (r1 ^ val);
            parts[0] = Integer.rotateRight(f, val & 0x1f);
            parts[1] = (q1 + r1) * 149;
            parts[2] = (q1 + val) * 853;
            parts[3] = (this.seed + r1) * 905;
            for (int k = 0; k < 4; k++) {
                r1 += parts[k] * q1 - ((q1 | f) ^ q1 & 0x180);
            }
            int bucketKey = ((Integer.rotateLeft(r1, 11) ^ f ^ q1) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucketKey, list);
            }
            list.add(Integer.valueOf(val ^ q1));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, from last to first, starting from key ^ seed.
     */
    public int hashStringAlt(String s, int key) {
        int t1r = key ^ this.seed;
        int f1 = Integer.reverse(t1r);
        int v1 = 447502169;
        int v2 = f1 ^ 0x1aac5759;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int v0 = this.seed;
            v1 = t1r - v0;
            int h0 = v2 ^ (v2 >> (v0 & 0x1f)) + v2 * t1r;
            int h1 = ((Integer.reverse(v0) ^ t1r) < h0
                    ? Integer.lowestOneBit(h0 ^ (v1 + t1r) * 287 + Integer.rotateRight(h0, this.seed & 0x1f)) ^ t1r
                    : h0 - h0)
                    - (Integer.rotateRight(v1, c & 0x1f) ^ t1r + c);
            Integer.lowestOneBit(c);
            Integer.rotateLeft(t1r, t1r & 0x1f);
            for (int k = 0; k < 3; k++) {
                t1r = Integer.rotateLeft(h1, t1r & 0x1f);
            }
            v2 = h1 + ((Integer.bitCount(c) ^ v1) - (h1 + t1r));
        }
        return Integer.rotateLeft(v1, 13) + v2 ^ t1r;
    }

    /**
     * A two-int mix. Four rounds, with r from 4 down to 1, either grow cur or shrink v0i2, and
     * then three derived words are combined.
     */
    public int mixPairAlt(int a, int b) {
        int v0i2 = b ^ a ^ this.seed;
        int v0r = Integer.reverseBytes(v0i2);
        int cur = 447502337;
        int v0c = v0r ^ 0x1aac5801;
        int r = 4;
        do {
            if (((cur | r) ^ cur & 0x1e4) > cur) {
                cur += cur - a;
            } else {
                v0i2 -= v0c * v0i2;
            }
        } while (--r > 0);
        int v0i = this.seed;
        int wow = cur - (v0i2 ^ v0i);
        int heh = v0i + v0i2 ^ Integer.rotateRight(v0i2, v0i2 & 0x1f);
        int hu = heh + ((Integer.reverseBytes(heh) ^ wow) + v0i2 * wow);
        return v0i2 ^ Integer.rotateLeft(wow, 19) + hu;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1.
     */
    public int findIndexLast(int[] arr, int target) {
        int q1 = this.seed ^ target;
        int bits = Integer.bitCount(q1);
        int r1 = 447502091;
        int p1 = bits ^ 0x1aac570b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            p1 = ((q1 | p1) ^ q1 & 0x92) - (p1 ^ r1);
            int rotated = Integer.rotateRight(q1, this.seed & 0x1f);
            int current = this.seed;
            int f = rotated ^ q1 + current;
            int v4;
            if (q1 + q1 <= 22) {
                v4 = (p1 | current) ^ p1 & 0x26d;
            } else {
                v4 = f - (f - f);
            }
            int v5 = q1 ^ Integer.highestOneBit(current);
            int latest = this.seed;
            q1 = v5 + (value + v4 ^ v5 * latest);
            r1 = v4 ^ Integer.rotateRight(v4, latest & 0x1f);
            if ((Integer.rotateLeft(r1, 31) + p1 ^ q1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns up to 32 running sums of packed words, each with high half rotateLeft(p1, 28) ^ f ^
     * q1 and low half p1.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int f = this.seed;
        int reversed = Integer.reverseBytes(f);
        int p1 = 447502063;
        int q1 = reversed ^ 0x1aac56ef;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int r1 = (q1 + val) * 653 - q1 * val;
            p1 += (this.seed + p1) * 469 + (f - r1);
            int k = 4;
            do {
                if (Integer.rotateLeft(f, k & 0x1f) > p1) {
                    r1 = f - r1 ^ r1;
                } else {
                    int current = this.seed;
                    r1 ^= ((p1 | current) ^ p1 & 0x289) - (current ^ r1);
                }
            } while (--k > 0);
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                f ^= f * p1 + (p1 + f) * 483;
                p1 = Integer.rotateRight(r1, this.seed & 0x1f) ^ (f ^ r1);
                passes = next;
            }
            f = Integer.reverse(r1) ^ r1;
            q1 = (Integer.bitCount(p1) ^ f ^ r1 + p1) + r1;
            sum += (long) (Integer.rotateLeft(p1, 28) ^ f ^ q1) << 32 ^ p1 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in order, starting from key ^ seed.
     */
    public int hashStringChained(String s, int key) {
        int v0 = key ^ this.seed;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 447501865;
        int v2 = reversed ^ 0x1aac5629;
        if (s == null) {
            s = "";
        }

        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            v0 ^= v2 ^ v1 ^ v0 + c;
            for (int r = 0; r < 3; r++) {
                if ((v1 + v2) * 281 >= 11) {
                    v1 -= v2 >> (this.seed & 0x1f) ^ Integer.rotateLeft(v0, c & 0x1f);
                } else {
                    v2 += v0 - this.seed;
                }
            }
            int v3 = v1 - (v1 + c) * 457;
            v2 ^= v0 * v2;
            Integer.lowestOneBit(v2);
            Integer.lowestOneBit(this.seed);
            for (int r = 0; r < 3; r++) {
                v2 += v0 - v2;
            }
            v1 = v0 - v3 + (Integer.reverseBytes(c) ^ v0);
        }
        return Integer.rotateLeft(v1, 18) - v2 ^ v0;
    }

    /**
     * Counts up to 32 strings under labels of trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. A null string counts as empty with hash 0.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502543;
        int q1 = bits ^ 0x1aac58cf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int th = s == null ? 0 : s.hashCode();
            int r1 = q1 + (q1 + f);
            p1 -= ((f | r1) ^ f & 0x3a5) - ((this.seed | p1) ^ p1 & 0x43);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                f ^= (r1 + p1) * 887 + (f - r1);
                p1 -= next;
                rounds = next;
            }
            q1 = (th ^ r1) - (r1 + r1) * 989;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(p1, 30) - q1 ^ f) & 0x1f);
            Integer prev = out.get(key);
            int newCount = 1;
            if (prev != null) {
                newCount = 1 + prev.intValue();
            }
            out.put(key, newCount);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into chunks that close when bit 1 of the
     * check word is zero. No chunk is empty, and joining them gives the reversed prefix.
     */
    public List<String> splitReversedList(String text) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502740;
        int q1 = bits ^ 0x1aac5994;
        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            f += q1 - q1;
            for (int r = 0; r < 3; r++) {
                q1 = (q1 << (p1 & 0x1f)) - q1 * f;
            }
            int t = p1 - ((f ^ q1) + (p1 + c) * 413);
            p1 = t - q1 * t;
            q1 ^= this.seed + q1;
            sb.append(c);
            if (((Integer.rotateLeft(p1, 1) - q1 ^ f) & 2) == 0) {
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
     * Groups up to 32 numbers, read from last to first, into buckets 0..9 in a TreeMap. Each list
     * holds val ^ p1.
     */
    public Map<Integer, List<Integer>> bucketIntsTree10(int[] numbers) {
        int f = this.seed;
        int p1 = Integer.reverseBytes(f) ^ 0x1aac5739;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = numbers[n - 1 - i];
            f -= f - 447502137;
            p1 = (p1 & 0x3ba ^ (this.seed | p1)) + (Integer.lowestOneBit(val) ^ 0x1aac5739) + (447502137 - f);
            Integer.lowestOneBit(f);
            for (int r = 0; r < 2; r++) {
                p1 ^= f >>> 25;
            }
            int bucketKey = ((Integer.rotateLeft(447502137, 21) + p1 ^ f) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucketKey, list);
            }
            list.add(Integer.valueOf(val ^ p1));
        }
        return out;
    }

    /**
     * Returns up to 32 running XORs, so out[i] ^ out[i - 1] recovers the packed word of step i.
     */
    public long[] xorChainLongs(int[] numbers) {
        int f = this.seed;
        int reversed = Integer.reverse(f);
        int p1 = 447502796;
        int q1 = reversed ^ 0x1aac59cc;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = numbers[i];
            int rounds = 4;
            do {
                int shift = f & 0x1f;
                p1 -= Integer.rotateRight(q1, shift) - Integer.rotateLeft(f, val & 0x1f);
                q1 ^= (Integer.lowestOneBit(rounds) ^ q1) + (q1 >> shift);
            } while (--rounds > 0);
            p1 -= p1 * q1 ^ p1 - this.seed;
            Integer.bitCount(q1);
            for (int r = 0; r < 2; r++) {
                p1 += (Integer.bitCount(p1) ^ p1) + (f << (q1 & 0x1f));
            }
            q1 = Integer.rotateRight(q1, q1 & 0x1f) + q1 * f;
            f = (f ^ Integer.lowestOneBit(q1)) + (q1 + f) * 237;
            acc ^= (long) (Integer.rotateLeft(p1, 30) ^ f ^ q1) << 32 ^ p1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1.
     */
    public int findIndexRotate(int[] arr, int target) {
        int q1 = this.seed ^ target;
        int reversed = Integer.reverse(q1);
        int r1 = 447502682;
        int p1 = reversed ^ 0x1aac595a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            p1 *= p1;
            if (r1 - q1 <= q1) {
                r1 -= p1 << (r1 & 0x1f);
                p1 -= Integer.highestOneBit(this.seed) ^ p1;
            } else {
                r1 -= ((val | p1) ^ p1 & 0x20e) - (r1 ^ r1);
            }
            q1 = Integer.bitCount(q1) ^ r1 ^ ((r1 | p1) ^ r1 & 0x37);
            if ((Integer.rotateLeft(r1, 30) + p1 ^ q1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the mixed values, largest first when desc is
     * true.
     */
    public int[] sortIntsAlt(int[] arr, boolean desc) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int r1 = 447502207;
        int q1 = bits ^ 0x1aac577f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            q1 += q1 + f - (Integer.lowestOneBit(q1) ^ f);
            int p1 = f + (r1 - r1 ^ (Integer.reverse(q1) ^ f));
            r1 += (val | r1) ^ r1 & 0x1ef;
            f = (p1 + q1) * 769 ^ (r1 + q1) * 321;
            for (int i2 = 0; i2 < 2; i2++) {
                if (q1 << (f & 0x1f) >= r1) {
                    q1 ^= (q1 | r1) ^ q1 & 0x39f;
                } else {
                    q1 -= this.seed + q1;
                }
            }
            out[i] = Integer.rotateLeft(r1, 2) - q1 ^ f;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, in order, to one character each in 32..95. ch * ch & 3 chooses one
     * of four updates.
     */
    public String obfuscateTextAlt(String text) {
        int f = this.seed;
        int q1 = Integer.reverseBytes(f);
        int p1 = 447502804;
        int r1 = q1 ^ 0x1aac59d4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int ch = f ^ (Integer.rotateRight(p1, c & 0x1f) ^ f - c);
            p1 ^= (ch | p1) ^ ch & 0x11a;
            int sel = ch * ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r1 += Integer.reverseBytes(ch) ^ ch ^ ((r1 | p1) ^ r1 & 0x197);
                        } else {
                            r1 = ch >>> (p1 & 0x1f);
                        }
                    } else {
                        p1 = (r1 + p1) * 951 - (p1 + ch);
                    }
                } else {
                    p1 = ch ^ ch;
                }
            } else {
                r1 -= ch << (ch & 0x1f);
            }
            f = ch - (c + r1) * 417;
            r1 += (Integer.lowestOneBit(this.seed) ^ f) - (p1 >> (f & 0x1f));
            sb.append((char) (((Integer.rotateLeft(p1, 30) + r1 ^ f) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. Each cell runs three rounds that rebuild p1 and grow f.
     */
    public long hashMatrixAlt(int[][] m) {
        int f = this.seed;
        int q1 = Integer.bitCount(f);
        int p1 = 447502230;
        int r1 = q1 ^ 0x1aac5796;
        int rl = (m == null) ? 0 : Math.min(m.length, 16);
        for (int y = 0; y < rl; y++) {
            int[] row = m[y];
            if (row != null) {
                int ll = Math.min(row.length, 16);
                for (int x = 0; x < ll; x++) {
                    int val = m[y][ll - 1 - x];
                    int nw = f + (p1 ^ p1 ^ ((p1 | val) ^ p1 & 0x8c));
                    int iv = r1 - ((nw << (val & 0x1f)) - (r1 - r1));
                    f = Integer.rotateLeft(nw, nw & 0x1f) ^ iv - nw;
                    r1 = iv + (p1 - p1);
                    int rounds = 3;
                    do {
                        p1 = f - val + (this.seed ^ f);
                        f += (r1 + r1) * 241;
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(p1, 30) - r1 ^ f) << 32 ^ p1 & 0xffffffffL;
    }

    /**
     * Returns one character in 32..95 per input character, up to 64, from a state walk of p1, f
     * and r1.
     */
    public String textMix(String msg) {
        int f = this.seed;
        int q1 = Integer.reverseBytes(f);
        int p1 = 447502528;
        int r1 = q1 ^ 0x1aac58c0;
        if (msg == null) {
            msg = "";
        }
        int n = Math.min(msg.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            msg.charAt(i);
            int rv = r1 ^ Integer.rotateLeft(r1, this.seed & 0x1f);
            p1 = p1 - (f + r1) - (Integer.highestOneBit(f) ^ f) ^ rv + f;
            f ^= Integer.rotateRight(p1, this.seed & 0x1f);
            r1 = rv - (this.seed ^ p1);
            sb.append((char) (((Integer.rotateLeft(p1, 15) - r1 ^ f) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..5 in a TreeMap. Each list holds val ^
     * q1.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMod6(int[] arr) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447502794;
        int q1 = bits ^ 0x1aac59ca;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int k = 0; k < 3; k++) {
                int current = this.seed;
                if (q1 >>> (current & 0x1f) <= 26) {
                    q1 += Integer.rotateRight(f, val & 0x1f) ^ ((p1 | f) ^ p1 & 0xba);
                } else {
                    q1 += p1 - k - (q1 - current);
                }
            }
            int ctr = 3;
            int idx = q1 - (Integer.rotateLeft(p1, f & 0x1f) ^ Integer.rotateRight(f, this.seed & 0x1f));
            p1 -= this.seed * idx;
            do {
                int product = p1 * ctr;
                if (product >= p1) {
                    f ^= (idx + p1) * 863 + Integer.rotateLeft(p1, val & 0x1f);
                } else {
                    f -= product ^ (Integer.highestOneBit(ctr) ^ idx);
                }
            } while (--ctr > 0);
            f ^= (f ^ p1) - Integer.rotateRight(p1, f & 0x1f);
            q1 = idx ^ (idx + f) * 367;
            int bucket = ((Integer.rotateLeft(p1, 30) - q1 ^ f) & 0x7fffffff) % 6;
            List<Integer> b = out.get(bucket);
            if (b == null) {
                b = new ArrayList<Integer>();
                out.put(bucket, b);
            }
            b.add(Integer.valueOf(val ^ q1));
        }
        return out;
    }

    /**
     * Runs one step per character of up to the first 64, from the last index to the first,
     * starting from key ^ seed.
     */
    public int hashStringMix(String msg, int key) {
        int v1 = key ^ this.seed;
        int reversed = Integer.reverseBytes(v1);
        int p0 = 447502445;
        int v2 = reversed ^ 0x1aac586d;
        if (msg == null) {
            msg = "";
        }
        int n = Math.min(msg.length(), 64);
        for (int i = 0; i < n; i++) {
            msg.charAt((n - 1) - i);
            int v3 = p0 - (p0 - p0 + (Integer.highestOneBit(this.seed) ^ v2));
            Integer.reverse(v1);
            for (int r = 0; r < 2; r++) {
                v2 = (v2 | v1) ^ v1 & 0x25;
            }
            int v4 = v2 ^ v1 ^ v2 - v3;
            v2 = (v4 ^ ((v3 | v3) ^ v3 & 0x134) + (this.seed ^ v4)) - (v1 << (v1 & 0x1f));
            p0 = v3 ^ v3 + v1;
        }
        return Integer.rotateLeft(p0, 7) - v2 ^ v1;
    }

    /**
     * Returns up to 32 running differences. Each step subtracts a packed word from runBasic, so
     * out[i] is minus the wrapped sum of the words of steps 0..i.
     */
    public long[] cumulativeLongsSub(int[] arr) {
        int f = this.seed;
        int bits = Integer.bitCount(f);
        int p1 = 447501832;
        int q1 = bits ^ 0x1aac5608;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outc = new long[n];
        long runBasic = 0L;
        for (int i = 0; i < n; i++) {
            int vv = arr[i];
            int[] parts = new int[4];
            int current = this.seed;
            q1 = q1 + ((f ^ current) + (p1 ^ f)) + (f - current);
            int h = f + current - (q1 + current) * 757;
            parts[0] = Integer.highestOneBit(current) ^ f;
            parts[1] = h >>> (this.seed & 0x1f);
            parts[2] = f & 0x91 ^ (f | f);
            parts[3] = f + h;
            for (int k = 0; k < 4; k++) {
                f ^= (Integer.reverseBytes(q1) ^ h) - Integer.rotateLeft(f, parts[k] & 0x1f);
            }
            p1 = h - (f ^ vv ^ (Integer.highestOneBit(this.seed) ^ q1));
            runBasic -= (long) (Integer.rotateLeft(p1, 9) - q1 ^ f) << 32 ^ p1 & 0xffffffffL;
            outc[i] = runBasic;
        }
        return outc;
    }

    /**
     * Hashes up to 16 rows by 16 cells, first to last, skipping null rows. Each cell either
     * realigns state and mix or multiplies t by mix, and then the cell value sets a rotation of
     * state inside acc.
     */
    public long hashIntMatrix(int[][] grid)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767791963;
        int mix = reverse ^ 0x2dc3935b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++)
        {
            int[] line = grid[r];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++)
            {
                int val = grid[r][c];

                // drift core
                int t = acc - (acc >> (acc & 0x1f));
                if (mix - seed < t)
                {
                    // realign balance
                    state ^= Integer.rotateRight(state, seed & 0x1f) ^ t - state;
                    mix -= t * state ^ Integer.rotateLeft(mix, seed & 0x1f);
                }
                else
                {
                    // chain accumulate
                    t = t * mix + (t - mix);
                }

                // value echo
                acc = t ^ t >>> (t & 0x1f) ^ (Integer.rotateRight(state, val & 0x1f) ^ mix >>> (state & 0x1f));
            }
        }

        // pack into 64-bit
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines x and y with seed. Three rounds grow s1 and s2, and then two lanes derived from
     * folded and x rebuild s1 before the final mix.
     */
    public int combinePair(int x, int y)
    {
        int mixed = y ^ x ^ seed;
        int s1 = Integer.bitCount(mixed) ^ 0x2dc39367;
        int s2 = 767791975 + (767791975 >> (s1 & 0x1f) ^ (Integer.lowestOneBit(767791975) ^ mixed));

        int remaining = 3;
        int seedValue;
        do
        {
            s1 += (s1 + x) * 93 - (mixed << (s2 & 0x1f));
            seedValue = seed;
            s2 ^= (s2 + seedValue) * 159 ^ s1 * mixed;
        }
        while (--remaining > 0);

        // split into two lanes
        int[] state = new int[2];
        int spread = s2 ^ (s1 + x) * 449 + (s1 << (s1 & 0x1f));
        int folded = spread + (Integer.bitCount(seedValue) ^ spread) ^ mixed + x;
        state[0] = s1 ^ s1;
        state[1] = (folded | x) ^ folded & 0x1c4;

        for (int i = 0; i < 2; i++)
        {
            s1 = mixed - seed - (state[i] + mixed) * 571;
        }

        return mixed ^ Integer.rotateLeft(folded, 12) - (mixed - x + ((s1 | mixed) ^ s1 & 0x3b2) ^ s1);
    }

    /**
     * Counts up to 32 items under labels of trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. A null item counts as empty with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] items)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792830;
        int mix = reverseBytes ^ 0x2dc396be;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            int sh = (s == null) ? 0 : s.hashCode();

            // mix shifts
            int br = state & 0x1f;

            if (Integer.rotateLeft(state, br) >= 1)
            {
                mix ^= acc * mix;
                acc ^= (acc >> br) - ((seed | state) ^ state & 0xdd);
            }
            else
            {
                state += mix >>> (acc & 0x1f);
            }

            state ^= seed ^ acc;

            // cross folding
            for (int k = 0; k < 4; k++)
            {
                int t = state + ((acc + sh) * 733 - ((seed | acc) ^ acc & 0x2c1));
                state = t ^ t + t;
            }

            mix = Integer.rotateLeft(mix, sh & 0x1f) + (sh + acc) * 429 ^ (acc >>> (seed & 0x1f)) - (state + acc) * 833;

            // build string key = norm + hex
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. Each cell runs three rounds on acc and state, then folds four derived
     * rotation amounts into acc.
     */
    public long hashGrid(int[][] grid)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792600;
        int mix = reverse ^ 0x2dc395d8;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++)
        {
            int[] line = grid[r];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++)
            {
                int val = grid[r][cols - 1 - c];

                mix += seed ^ state;
                acc = (acc ^ (acc + val) * 251 - (Integer.lowestOneBit(mix) ^ acc)) + (seed + mix - (mix - val));

                for (int i = 0; i < 3; i++)
                {
                    acc ^= (Integer.highestOneBit(val) ^ acc) - ((state | state) ^ state & 0x1d5);
                    state ^= Integer.rotateLeft(acc, i & 0x1f) - (mix + state) * 531;
                }

                int[] steps = {Integer.rotateRight(state, seed & 0x1f), Integer.bitCount(state) ^ acc, (mix | acc) ^ mix & 0x349,
                        Integer.rotateLeft(acc, mix & 0x1f)};
                for (int k = 0; k < 4; k++)
                {
                    acc ^= Integer.rotateRight(state, steps[k] & 0x1f);
                }
                state = Integer.rotateLeft(state, state & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 cells, first to last, skipping null rows. Each cell runs four
     * rounds on mix, then two rounds that rebuild acc or state.
     */
    public long hashGridSeeded(int[][] points)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792543;
        int mix = bitCount ^ 0x2dc3959f;

        int rows = (points == null) ? 0 : Math.min(points.length, 16);

        for (int r = 0; r < rows; r++)
        {
            int[] row = points[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++)
            {
                int px = points[r][c];

                mix += state + acc;
                for (int k = 0; k < 4; k++)
                    mix += Integer.rotateRight(state, acc & 0x1f) - (mix ^ state);

                int t = mix + acc ^ acc;
                int u = (state + px) * 373 + (state >> (t & 0x1f));
                state = (u | u) ^ u & 0x2d9 ^ t - px ^ u;
                acc = t ^ state - seed - (Integer.lowestOneBit(px) ^ state);

                for (int q = 2; q > 0; q--)
                {
                    if (acc * mix != mix)
                        acc = state - acc - (state + px) * 767;
                    else
                        state = (seed + mix) * 913 ^ Integer.rotateRight(mix, acc & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // gcd of the offset magnitudes, folded with the mixing state
    public long mixGcd(int first, int second)
    {
        // x = |first| + (spread & 0xff) + 1 and y = |second| + (offset & 0xff) + 1 are at least 1,
        // so the loop ends and returns their gcd XORed with a sign-extended int mix.
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2dc396bb;

        for (int i = 0; i < 3; i++)
        {
            int t = mixed * first;
            mixed = t ^ (Integer.reverse(seed) ^ t ^ ((bits | i) ^ bits & 0x54));
        }

        int spread = mixed + (mixed - first);
        int tripled = bits + (bits + bits);
        int offset = 767792827 - (spread + spread + (767792827 + tripled));
        int tail = tripled ^ Integer.rotateLeft(offset, spread & 0x1f) - spread * offset;

        long ma = Math.abs((long) first) + (spread & 0xff) + 1L;
        long mc = Math.abs((long) second) + (offset & 0xff) + 1L;

        while (true)
        {
            long previous = ma;
            ma = mc;
            if (ma == 0L)
            {
                return previous ^ (spread ^ Integer.rotateLeft(offset, 16) + tail);
            }
            mc = previous % ma;
        }
    }

    /**
     * Hashes up to 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. Each cell runs two four-round loops on z0, mix and state.
     */
    public long hashGridReversed(int[][] grid)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792576;
        int mix = reverse ^ 0x2dc395c0;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] line = grid[i];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++)
            {
                int val = grid[i][cols - 1 - j];

                int z0 = (acc ^ seed + state) - (state >> (state & 0x1f));
                int z1 = mix - mix ^ z0 + z0;

                for (int k = 0; k < 4; k++)
                {
                    z0 -= (z1 | seed) ^ z1 & 0x5e;
                    mix -= mix + mix - Integer.rotateLeft(z1, seed & 0x1f);
                }

                state = z1 ^ (mix ^ z1) - (Integer.reverse(z0) ^ z1);

                for (int k = 0; k < 4; k++)
                {
                    z0 -= state + val;
                    state += (mix >> (mix & 0x1f)) + (Integer.reverse(seed) ^ state);
                }

                acc = z0 ^ (mix >>> (val & 0x1f) ^ mix << (mix & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the mixed values, largest first when descending.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792829;
        int mix = reverse ^ 0x2dc396bd;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int val = input[i];

            // The low two bits of state, rotated by seed's low five bits, choose one of four
            // updates.
            int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;

            switch (branch)
            {
                case 0:
                acc -= (mix >>> (val & 0x1f)) + (state + acc) * 719;
                break;
                case 1:
                state = Integer.lowestOneBit(val) ^ acc;
                break;
                case 2:
                acc ^= (seed | mix) ^ mix & 0xf2 ^ acc - state;
                break;
                default:
                acc += (mix + mix) * 257 + (state >>> (val & 0x1f));
                break;
            }

            int drift = acc + (Integer.lowestOneBit(state) ^ state);
            drift = drift ^ (state ^ seed) - (state + seed);

            if ((Integer.bitCount(seed) ^ drift) <= drift)
            {
                mix = drift - seed;
                Integer.bitCount(val);
            }
            else
            {
                state -= ((mix | val) ^ mix & 0x2d2) + (seed ^ mix);
            }

            int cross = mix ^ state;
            acc = cross - cross;

            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < n; i++)
        {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key))
            {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..8 in first-use order. Each
     * list holds val ^ mix.
     */
    public Map<Integer, List<Integer>> groupByNine(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792185;
        int mix = reverse ^ 0x2dc39439;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            int val = input[n - 1 - i];

            int shift = val & 0x1f;
            int t = (acc ^ (acc - state ^ mix - acc)) + ((state >>> shift) + mix * val);

            int drift = ((state | val) ^ state & 0x363) & 3;

            switch (drift)
            {
                case 0:
                state += (seed + t) * 35 - (mix - mix);
                break;

                case 1:
                state ^= (t << shift) + ((state | t) ^ state & 0xe8);
                break;

                case 2:
                mix += mix >>> shift ^ (Integer.highestOneBit(seed) ^ t);
                break;

                default:
                mix += ((state | t) ^ state & 0x253) + ((mix | state) ^ mix & 0x337);
                break;
            }

            int[] steps = {t * mix, mix * val};
            for (int k = 0; k < 2; k++)
            {
                mix += state >> (steps[k] & 0x1f);
            }

            acc = t - (t + t - (Integer.highestOneBit(state) ^ mix));
            mix = (mix ^ Integer.rotateRight(state, seed & 0x1f) + (acc + state)) + ((seed | acc) ^ acc & 0x359);

            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 9;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(val ^ mix);
        }
        return map;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..15 in first-use order,
     * using computeIfAbsent. Each list holds x ^ mix.
     */
    public Map<Integer, List<Integer>> groupBySixteen(int[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792524;
        int mix = reverse ^ 0x2dc3958c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            int x = input[n - 1 - i];

            int t = acc ^ (Integer.bitCount(seed) ^ acc);
            for (int j = 3; j > 0; j--)
            {
                // t is Integer.bitCount(seed), since the acc terms cancel, and t * t equals t only
                // for t = 0 or 1. So for a seed with two or more set bits every round updates
                // state.
                if (t * t != t)
                    state ^= (t + mix) * 311 + Integer.rotateRight(mix, t & 0x1f);
                else
                    mix ^= state - j;
            }

            int[] steps = new int[2];
            acc = ((state | t) ^ state & 0x14) - (Integer.bitCount(t) ^ state);
            state ^= state - mix + (acc - state);
            steps[0] = (state + x) * 821;
            steps[1] = Integer.rotateLeft(mix, seed & 0x1f);

            for (int k = 0; k < 2; k++)
            {
                acc = steps[k] * mix;
            }

            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 16;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(x ^ mix);
        }

        return map;
    }

    /**
     * Mixes p, q and seed in straight-line code. t2 is reduced by steps[i] * t1 for each step, and
     * then v and t2 are combined.
     */
    public int mixPairSum(int p, int q)
    {
        int[] steps = new int[2];
        int t0 = q ^ p ^ seed;
        int t1 = Integer.reverse(t0) ^ 0x2dc393c0;
        int t2 = t0 - (767792064 + p - (Integer.reverseBytes(t0) ^ t1));
        steps[0] = t2 * t2;
        steps[1] = 0;

        for (int i = 0; i < 2; i++)
        {
            t2 -= steps[i] * t1;
        }

        int v = t1 - (t2 >>> (p & 0x1f)) - 767791616 + (0x2dc393c0 ^ t2);
        return Integer.rotateLeft(v - t2 ^ 0x2dc393c0, 21) - v ^ t2;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over three buckets, adding 1 to 4 per
     * character. Null or empty text gives three zeros.
     */
    public int[] tripleHistogram(String text)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792053;
        int mix = reverse ^ 0x2dc393b5;

        text = (text == null) ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] raw = new int[3];

        for (int i = 0; i < n; i++)
        {
            char c = text.charAt(n - 1 - i);

            int t = mix + (state * state + (Integer.reverseBytes(state) ^ acc));

            for (int k = 0; k < 2; k++)
            {
                if (Integer.rotateLeft(t, state & 0x1f) > t)
                    t += acc * state ^ acc * t;
                else
                    state += seed ^ state;
            }

            acc ^= Integer.reverseBytes(state) ^ state ^ t * state;
            mix = t - ((acc | t) ^ acc & 0x3e0 ^ state - state);
            int u = state + (acc << (seed & 0x1f));
            state = u ^ u - c - (c + mix) * 861;

            Integer.rotateRight(mix, state & 0x1f);
            Integer.rotateLeft(state, acc & 0x1f);

            for (int m = 0; m < 4; m++)
            {
                mix += state * mix;
            }

            raw[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }

        return raw;
    }

    /**
     * Hashes up to 16 rows by 16 cells, first to last, skipping null rows. The low two bits of
     * mix, rotated by its own low five bits, choose one of four updates per cell.
     */
    public long hashGridFourth(int[][] g)
    {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 767792078;
        int mix = reverseBytes ^ 0x2dc393ce;

        int rows = (g == null) ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++)
        {
            int[] r = g[i];
            if (r == null) continue;

            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++)
            {
                int val = g[i][j];

                mix ^= mix * state;
                int shift = mix & 0x1f;

                switch (Integer.rotateRight(mix, shift) & 3)
                {
                    case 0:
                    state += state * mix - (mix - seed);
                    break;
                    case 1:
                    state -= seed ^ mix;
                    break;
                    case 2:
                    mix -= mix - acc;
                    break;
                    default:
                    acc += Integer.rotateRight(acc, shift) - (acc + mix) * 183;
                    break;
                }

                acc ^= (acc + val) * 151;

                int e;
                if ((state + 1) * 575 == mix)
                {
                    e = state + (acc - val);
                }
                else
                {
                    e = state - ((acc | acc) ^ acc & 0x23);
                }

                state = e ^ mix * acc + e * mix;
            }
        }

        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to new ints, with state and acc carried across elements. A null array
     * gives an empty array.
     */
    public int[] mixArray(int[] a)
    {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2dc39659;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int p = a[i];

            int t = state ^ ((seed | state) ^ state & 0x1ab);

            for (int j = 0; j < 3; j++)
            {
                if ((767792729 + j) * 461 == j)
                {
                    t -= 2033284038;
                }
                else
                {
                    acc ^= (0x2dc39659 | acc) ^ 0x219;
                }
            }

            int u = acc ^ 767792729 * acc + (acc + 767792729) * 583;
            acc = u ^ (u << (seed & 0x1f) ^ (t ^ seed));
            state = t + (seed + acc ^ 767792729 + acc);

            out[i] = Integer.rotateLeft(767792729, 25) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..6 in first-use order. acc -= acc -
     * val sets acc to the value, and each list holds val ^ mix.
     */
    public Map<Integer, List<Integer>> groupBySeven(int[] input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792225;
        int mix = bitCount ^ 0x2dc39461;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++)
        {
            int val = input[i];

            int t = state - ((Integer.lowestOneBit(state) ^ state) + (state + state));
            acc -= acc - val;

            for (int k = 1; k > 0; k--)
            {
                if (((acc | acc) ^ acc & 0x2c2) == t)
                    mix = acc - mix;
                else
                    mix -= (mix | t) ^ mix & 0x160;
            }

            int u = t + Integer.rotateLeft(acc, t & 0x1f);
            if (u >>> (u & 0x1f) <= mix)
            {
                state = u - ((seed ^ u) - (Integer.highestOneBit(acc) ^ mix));
                mix += mix + mix;
            }
            else
            {
                state = u - ((acc + acc) * 585 + (acc + val));
            }

            int idx = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 7;

            List<Integer> lst = out.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }

            lst.add(val ^ mix);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, from last to first, into a packed long. Each long becomes lane, the
     * XOR of its halves.
     */
    public long hashLongsReverse(long[] input)
    {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 767792471;
        int mix = reverse ^ 0x2dc39557;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++)
        {
            long val = input[n - 1 - i];
            int lane = (int) (val ^ val >>> 32);

            for (int j = 0; j < 4; j++)
                mix -= mix + acc;

            // mix - lane differs from mix exactly when lane is nonzero, so only a long whose two
            // halves are equal, for example 0x0000000700000007, takes the else branch.
            if (mix - lane != mix)
                acc += acc - mix - Integer.rotateLeft(acc, acc & 0x1f);
            else
                acc = (mix & 0x309 ^ (seed | mix)) - (acc >> (acc & 0x1f));

            int t = (acc + state) * 159;
            mix = t ^ ((state | seed) ^ state & 0x26c) ^ acc * seed - Integer.rotateRight(acc, seed & 0x1f);
        }

        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rekeys entries as prefix + key + a hex suffix, with String.valueOf values, in source order.
     * A null map gives an empty map. The low two bits of seed * acc choose one of four updates per
     * entry.
     */
    public Map<String, String> prefixMap(Map<String, String> in, String prefix)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 767792345;
        int mix = bitCount ^ 0x2dc394d9;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
        {
            return out;
        }
        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int t = state ^ state * seed - ((mix ^ (state - acc ^ state >>> (mix & 0x1f))) >>> (hash & 0x1f));
            acc -= t - seed;
            mix = (acc + t) * 243 ^ (seed ^ acc);

            for (int i = 0; i < 2; i++)
            {
                acc -= mix * t ^ (acc + mix) * 835;
            }

            state = t ^ (acc + hash) * 165;
            int dir = seed * acc & 3;
            switch (dir)
            {
                case 0:
                acc -= hash * acc - state * state;
                break;

                case 1:
                state ^= Integer.reverseBytes(acc);
                break;

                case 2:
                state -= (Integer.bitCount(acc) ^ mix) + mix * mix;
                break;

                default:
                mix += (hash + mix) * 907;
                break;
            }

            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state);

            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        // Rekeys entries as safePrefix + key + a hex suffix, with String.valueOf values, in source
        // order. A null source gives an empty map. acc, state and mix carry across entries, so a
        // suffix depends on earlier keys.
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389853;
        int mix = reversed ^ 0x25b180dd;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = mix ^ acc - mix;
            state -= this.seed ^ acc;
            for (int round = 0; round < 1; round++) {
                if (acc << (this.seed & 0x1f) == acc) {
                    state = Integer.highestOneBit(state) ^ t;
                } else {
                    acc -= state * acc;
                }
            }
            acc += acc << (acc & 0x1f);
            mix = t - ((state >> (acc & 0x1f)) - (t ^ h));
            for (int i = 0; i < 2; i++) {
                state = state + (Integer.lowestOneBit(h) ^ mix) - (mix ^ mix);
            }
            String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(state, 19) ^ acc ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in order, starting from nonce ^ seed. Each character enters state
     * and t, and three rounds then update acc or state.
     */
    public int mixString(String s, int nonce) {
        int acc = nonce ^ this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632390059;
        int mix = reversed ^ 0x25b181ab;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            state ^= state - c;
            int t = state * c - (mix ^ state);
            int u = (acc >>> (this.seed & 0x1f)) + Integer.rotateLeft(state, t & 0x1f) ^ t;
            int w = u - (state - this.seed + (state + u) * 783);
            for (int rep = 0; rep < 3; rep++) {
                if ((Integer.lowestOneBit(w) ^ acc) != 6) {
                    acc ^= state - c;
                } else {
                    state -= state - this.seed;
                }
            }
            int sd = this.seed;
            mix = w - ((acc ^ sd) - (sd + state));
        }
        return Integer.rotateLeft(state, 15) + mix ^ acc;
    }

    /**
     * Hashes up to 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. Without overflow, acc + v >= acc means v is nonnegative, which selects
     * the first branch.
     */
    public long hashTable(int[][] t) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632390034;
        int mix = bitsOfSeed ^ 0x25b18192;
        int rows = t == null ? 0 : Math.min(t.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = t[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = t[r][cols - 1 - c];
                    if (acc + v >= acc) {
                        mix -= state >> (this.seed & 0x1f) ^ state - v;
                        state ^= acc ^ mix;
                    } else {
                        acc -= state ^ mix ^ state + acc;
                    }
                    state += mix - this.seed - (acc + acc) * 977;
                    for (int k = 2; k >= 0; k--) {
                        int w;
                        if ((mix + k) * 545 == mix) {
                            w = Integer.rotateRight(acc, acc & 0x1f) + this.seed * mix;
                        } else {
                            state = mix | mix;
                            w = mix & 0x199;
                        }
                        state ^= w;
                    }
                    acc ^= (Integer.bitCount(mix) ^ state) - (Integer.reverseBytes(v) ^ acc);
                    mix = (state >> (acc & 0x1f)) - (v + acc) * 875;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 11) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among up to 32 values whose check word equals target, or -1. (t ^ t)
     * == state holds only when state is 0.
     */
    public int indexOfMatch(int[] a, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int state = 632390026;
        int mix = reversed ^ 0x25b1818a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = mix ^ ((mix | state) ^ mix & 0x1cf ^ ((state | acc) ^ state & 0xf8));
            state ^= (acc | v) ^ acc & 0x3be;
            acc += state >> (t & 0x1f);
            for (int r = 0; r < 1; r++) {
                if ((t ^ t) == state) {
                    acc += Integer.rotateRight(acc, state & 0x1f);
                } else {
                    state += acc ^ state;
                }
            }
            int sel = (Integer.reverse(t) ^ state) & 3;
            if (sel == 0) {
                t = (state + acc) * 401 + ((acc | acc) ^ acc & 0x3bf);
            } else if (sel == 1) {
                state = acc * t + state * seed;
            } else {
                state = Integer.rotateLeft(acc, acc & 0x1f);
            }
            mix = t + (Integer.rotateLeft(t, v & 0x1f) ^ state * state);
            if ((Integer.rotateLeft(state, 1) - mix ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows by 16 cells, first to last, skipping null rows. The low two bits of v +
     * state choose one of three updates per cell.
     */
    public long hashRows(int[][] a) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389650;
        int mix = bitsOfSeed ^ 0x25b18012;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = a[r][c];
                    int t;
                    if (((mix | v) ^ mix & 0x1ed) != mix) {
                        int folded = acc ^ (Integer.reverse(this.seed) ^ acc);
                        t = folded + folded;
                    } else {
                        t = acc + Integer.rotateRight(acc, acc & 0x1f);
                    }
                    int u = t ^ Integer.rotateLeft(t, v & 0x1f) + (state ^ v);
                    int w = u + (mix ^ u ^ (Integer.lowestOneBit(mix) ^ mix));
                    int sel = v + state & 3;
                    if (sel == 0) {
                        state -= (Integer.lowestOneBit(this.seed) ^ state) - Integer.rotateLeft(mix, w & 0x1f);
                    } else if (sel == 1) {
                        w = mix >> (w & 0x1f) ^ (state ^ state);
                    } else {
                        mix *= w;
                    }
                    state += w - state ^ state + mix;
                    acc = state << (mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 8) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Cuts up to 64 characters, in order, into an array of chunks that close when the low three
     * bits of the check word are zero. No chunk is empty, and joining them gives the original
     * prefix.
     */
    public String[] tokenize(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632389386;
        int mix = reversed ^ 0x25b17f0a;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            for (int round = 0; round < 4; round++) {
                mix -= Integer.rotateLeft(acc, mix & 0x1f) - (acc - mix);
            }
            mix = (mix ^ state) - (state + state);
            state = (state * mix ^ (Integer.reverse(acc) ^ acc) ^ ((mix | acc) ^ mix & 0x19c)) - mix * c;
            acc ^= this.seed + state + state * c;
            buf.append(c);
            if (((Integer.rotateLeft(state, 1) ^ acc ^ mix) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Starts from a fresh Mixer2's mixSingle(value) XOR seed. Arrow-form switch cases do not fall
     * through, so exactly one of the four updates runs, chosen by (constant + mix) & 3.
     */
    public int digest(int value) {
        int mixed = new Mixer2().mixSingle(value);
        int acc = this.seed ^ mixed;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389712;
        int mix = reversed ^ 0x25b18050;
        switch (632389712 + mix & 3) {
            case 0 -> acc += mix >> 16 ^ Integer.rotateRight(632389712, this.seed & 0x1f);
            case 1 -> state = 0x25b18050 ^ Integer.rotateRight(mix, mix & 0x1f);
            case 2 -> acc -= Integer.rotateLeft(mix, 16) + (acc - acc);
            default -> mix = acc * acc;
        }
        int s = this.seed;
        int u = state - (mix >>> (s & 0x1f)) + s;
        int w = mix ^ u;
        if (w <= mix) {
            acc = acc + (u + u) + Integer.rotateLeft(mix, mixed & 0x1f);
        } else {
            u = w;
        }
        return Integer.rotateLeft(((mix | mix) ^ mix & 0x104) - (u - mix) ^ u, 14) ^ acc ^ mix;
    }

    /**
     * Hashes up to 16 rows by 16 cells, reading each row from its last counted cell back and
     * skipping null rows. A cell whose value equals rotated mix takes the first branch.
     */
    public long hashBlocks(int[][] a) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389541;
        int mix = bitsOfSeed ^ 0x25b17fa5;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = a[r][cols - 1 - c];
                    int t = mix - Integer.rotateLeft(mix, v & 0x1f);
                    int u = acc + t + (Integer.reverse(state) ^ acc) ^ acc;
                    for (int round = 0; round < 2; round++) {
                        int w = t - (t + state ^ Integer.rotateLeft(state, t & 0x1f));
                        t = w ^ state << (w & 0x1f);
                    }
                    acc = Integer.reverseBytes(state) ^ state ^ u;
                    mix = (t + acc) * 695 - Integer.rotateRight(acc, t & 0x1f);
                    if (Integer.rotateRight(mix, mix & 0x1f) == v) {
                        acc ^= acc - v;
                        mix = acc ^ acc ^ mix * state;
                    } else {
                        state = state - state ^ ((state | state) ^ state & 0x9e);
                    }
                    state ^= (Integer.bitCount(acc) ^ state) + (mix + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 11) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps up to 64 characters, read from last to first, to one character each in 32..95. The
     * character's low five bits set the rotation shiftC, which is used twice.
     */
    public String shuffleText(String s) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389688;
        int mix = reversed ^ 0x25b18038;
        String v = s == null ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            int t = state - (state + mix) * 175;
            if (Integer.rotateLeft(mix, acc & 0x1f) > 21) {
                acc ^= Integer.rotateRight(acc, t & 0x1f);
                int sd = this.seed;
                mix ^= mix + sd - (sd + t) * 701;
            } else {
                t += Integer.rotateLeft(t, c & 0x1f) + (Integer.bitCount(c) ^ t);
            }
            int shiftA = acc & 0x1f;
            int u = t + ((t >>> shiftA) - (t >>> (mix & 0x1f)));
            int shiftC = c & 0x1f;
            int w = u ^ Integer.rotateLeft(u, shiftC);
            int folded = w ^ this.seed + w - Integer.rotateLeft(mix, shiftA);
            mix -= acc - this.seed - (Integer.bitCount(0) ^ acc);
            state = Integer.rotateLeft(folded, shiftC) - c * acc;
            char out = (char) (((Integer.rotateLeft(state, 28) ^ acc ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under labels of trimmed text plus a hex suffix, in first-seen order.
     * A null string counts as empty with hash 0.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632390126;
        int mix = bitsOfSeed ^ 0x25b181ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            state -= (acc + state) * 845 ^ (this.seed + acc) * 9;
            int t = mix ^ Integer.highestOneBit(acc);
            if (t - state > state) {
                int u = t - (Integer.lowestOneBit(t) ^ acc);
                t = u + (u + u);
            } else {
                acc += Integer.reverseBytes(t) ^ acc;
            }
            mix = t - (this.seed + acc);
            String base = values[i] == null ? "" : values[i].trim();
            String keyStr = base + Integer.toHexString((Integer.rotateLeft(state, 1) - mix ^ acc) & 0x1f);
            // containsKey comes before get, so a missing label starts from 0 and is stored as 1.
            int cur = out.containsKey(keyStr) ? out.get(keyStr) : 0;
            out.put(keyStr, cur + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, capRaw)) packed longs, starting from seed ^ capRaw.
     */
    public List<Long> generateSequence(int capRaw) {
        int acc = this.seed ^ capRaw;
        int reversed = Integer.reverseBytes(acc);
        int state = 632389372;
        int mix = reversed ^ 0x25b17efc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, capRaw));
        for (int i = 0; i < n; i++) {
            int s = this.seed;
            int t = mix + (mix * s + (mix ^ s));
            int u = t + ((t | state) ^ t & 0xca);
            // When i & 31 is nonzero the shifted value is even and never 11, so the first branch
            // runs. Only when i & 31 is 0 can u equal 11.
            if (u << (i & 0x1f) != 11) {
                state ^= (s | state) ^ state & 0xeb;
                u -= (state | acc) ^ state & 0x3d3;
            } else {
                acc -= u - state + (state ^ state);
            }
            mix = u - ((Integer.reverseBytes(state) ^ acc) - (u + state) * 35);
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) ^ acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 64 characters, in order, to one character each in 32..95. Four rounds fold each
     * character into state and t.
     */
    public String hashText(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632389988;
        int mix = reversed ^ 0x25b18164;
        String v = text == null ? "" : text;
        int n = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int t = mix + (mix * state + ((state | state) ^ state & 0x332));
            for (int round = 0; round < 4; round++) {
                state += (t + c) * 441;
                t += state - t ^ (t + t) * 451;
            }
            int mode = state * state & 3;
            if (mode == 0) {
                t += state ^ state ^ (t + c) * 745;
            } else if (mode == 1) {
                state ^= t ^ acc;
            } else if (mode == 2) {
                state += acc + c;
            } else if (mode == 3) {
                acc ^= (acc << (acc & 0x1f)) - state * acc;
            } else {
                state += t >>> (c & 0x1f) ^ t >> (this.seed & 0x1f);
            }
            state += c + state ^ (this.seed + state) * 699;
            int u = acc + state;
            mix = t - (u + u);
            char out = (char) (((Integer.rotateLeft(state, 3) + mix ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 characters, read from last to first, over five bins, adding 1 to 4 per
     * character. Null or empty text gives five zeros.
     */
    public int[] histogramText(String text) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632390263;
        int mix = bitsOfSeed ^ 0x25b18277;
        String v = text == null ? "" : text;
        int n = Math.min(v.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            int t = mix + ((mix + state) * 623 + (Integer.lowestOneBit(c) ^ state));
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(t) ^ t) > acc) {
                    t ^= (Integer.lowestOneBit(c) ^ t) + Integer.rotateLeft(state, state & 0x1f);
                } else {
                    t += state + j ^ ((state | state) ^ state & 0x3b7);
                }
            }
            acc = t * state ^ Integer.rotateRight(state, c & 0x1f);
            int u = state + ((t | acc) ^ t & 0x1c);
            state = u + (u - c + (this.seed + t));
            mix = t + ((Integer.reverse(c) ^ t) - (acc + acc) * 203);
            int idx = ((Integer.rotateLeft(state, 1) + mix ^ acc) & 0x7fffffff) % 5;
            bins[idx] = bins[idx] + (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes up to 32 values, then selection-sorts the mixed values, largest first when descending.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 632390317;
        int mix = reversed ^ 0x25b182ad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += Integer.lowestOneBit(this.seed) ^ acc;
            for (int round = 0; round < 3; round++) {
                if ((mix + acc) * 859 >= mix) {
                    mix -= (state << (acc & 0x1f)) - (mix >> (v & 0x1f));
                } else {
                    acc = this.seed * state;
                }
            }
            int t = (acc + acc) * 755 ^ (state + state) * 777;
            for (int j = 1; j >= 0; j--) {
                if ((t ^ j) > state) {
                    state = t >> (state & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ state);
                } else {
                    state = (Integer.reverse(j) ^ t) + (t >>> (this.seed & 0x1f));
                }
            }
            acc = t - (state + mix);
            out[i] = Integer.rotateLeft(state, 17) + mix ^ acc;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127, keeping sign, zero and
     * NaN. The low 32 bits of each double's bits decide the first branch.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = this.seed;
        int bitsOfSeed = Integer.bitCount(acc);
        int state = 632389403;
        int mix = bitsOfSeed ^ 0x25b17f1b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            if ((Integer.reverse(acc) ^ acc) < bits) {
                int u = mix ^ (Integer.lowestOneBit(this.seed) ^ mix);
                t = u + ((acc + u) * 619 - ((this.seed | acc) ^ acc & 0x26a));
            } else {
                t = mix ^ bits * state;
            }
            int w = (t + t) * 573 + (state & 0xa4 ^ (state | state));
            acc -= (Integer.reverseBytes(acc) ^ t) + (acc - acc);
            mix = t + (acc - acc ^ (w & 0x8f ^ (w | t)));
            state = Integer.reverseBytes(this.seed) ^ acc;
            out[i] = values[i] * (((Integer.rotateLeft(state, 29) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Starts from a fresh Digester's mixInt(v) XOR seed. The low two bits of popcount(digest) ^ y
     * choose one of four adjustments.
     */
    public int mixScalar(int v) {
        int digest = new Digester().mixInt(v);
        int r = seed ^ digest;
        int ones = Integer.bitCount(r) ^ 0x33208d1a;
        int x = r - Integer.rotateLeft(857771290, 26);
        int salted = (0x33208d1a ^ seed + x + (x + ones)) - (((x | x) ^ x & 0x198) - Integer.rotateLeft(x, x & 0x1f));
        int y = ones + ((seed + salted) * 695 - (ones + salted));

        switch ((Integer.bitCount(digest) ^ y) & 3) {
            case 0:
                salted += (y + salted) * 703;
                break;
            case 1:
                salted ^= x * y - (salted ^ x);
                break;
            case 2:
                x -= digest ^ salted;
                break;
            default:
                salted += x - y;
                break;
        }

        return Integer.rotateLeft(salted, 14) - y ^ x;
    }

    /**
     * Cuts up to 64 characters, in order, into chunks that close when bit 2 of the check word is
     * zero. No chunk is empty, and joining them gives the original prefix.
     */
    public List<String> splitOnMask(String s) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857771110;
        int salted = ones ^ 0x33208c66;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);

            switch (salted - c & 3) {
                case 0:
                    Integer.lowestOneBit(c);
                    break;
                case 1:
                    acc ^= (cur ^ cur) - (cur & 0x1ee ^ (cur | cur));
                    break;
                case 2:
                    break;
                case 3:
                    salted = acc ^ Integer.reverse(c);
                    break;
                default:
                    acc -= cur & 0xa3 ^ (cur | c);
                    break;
            }

            int t = acc >>> (salted & 0x1f);
            salted += Integer.reverse(acc) ^ t ^ acc * salted;
            if (t + c > 10) {
                cur = t ^ (Integer.highestOneBit(t) ^ salted) + (acc >>> (c & 0x1f)) ^ (Integer.reverse(salted) ^ salted);
            } else {
                cur = t + (Integer.rotateRight(acc, salted & 0x1f) + acc * salted);
            }

            sb.append(c);

            if (((Integer.rotateLeft(acc, 18) ^ cur ^ salted) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into an array of chunks that close when
     * bit 2 of mixed is zero. No chunk is empty, and joining them gives the reversed prefix.
     */
    public String[] splitToArray(String s) {
        int r = seed;
        int salted = Integer.bitCount(r);
        salted ^= 0x33208af0;
        int mix = 857770736;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> tmp = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int mix2 = r ^ r * salted - (r << (seed & 0x1f));

            for (int k = 0; k < 4; k++) {
                salted ^= salted - mix + (mix2 - salted);
            }

            salted += mix2 - -mix;

            for (int k = 0; k < 3; k++) {
                salted = 0 - (salted ^ mix2);
                mix2 = mix2 & 0x1ff ^ (mix2 | salted) ^ (Integer.lowestOneBit(k) ^ mix2);
            }

            r = mix2 - (mix2 - salted + (salted - mix2));

            sb.append(c);
            int mixed = Integer.rotateLeft(mix, 8);
            mixed = mixed ^ r ^ salted;

            if ((mixed & 4) == 0) {
                tmp.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) tmp.add(sb.toString());

        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Cuts up to 64 characters, in order, into chunks that close when bit 2 of the check word is
     * zero. Each character enters acc through t * c.
     */
    public List<String> chunkChars(String s) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857771260;
        int mix = reversed ^ 0x33208cfc;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int snap = seed;
            int t = acc + ((cur + cur) * 549 ^ (mix ^ snap));
            mix += cur * mix;
            cur += (cur << 1) + (cur + cur);
            acc = (t + (t * c + (cur + cur)) + cur) * 519 + (mix - snap);

            sb.append(c);

            if (((Integer.rotateLeft(acc, 26) - mix ^ cur) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into chunks that close when the low three
     * bits of the check word are zero.
     */
    public List<String> chunkByLength(String s) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857771304;
        int mix = reversed ^ 0x33208d28;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int snap = seed;
            int t = mix - ((mix ^ snap) - (cur >> (acc & 0x1f)));
            int u = acc + (t - 1);
            int w = cur + ((t >>> (snap & 0x1f)) - cur * u);
            int amt = w & 0x1f;
            mix = t ^ ((t | u) ^ t & 0x1ae) - Integer.rotateRight(u, amt);

            for (int k = 0; k < 4; k++) {
                // mix + mix wraps, so it equals 6 when mix is 3 or 3 + 2^31, which is -2147483645
                // as an int.
                if (mix + mix == 6) {
                    u *= mix;
                } else {
                    u += (seed + w) * 441;
                }
            }

            acc = u + ((u + u) * 21 - (w ^ c));
            cur = Integer.rotateRight(w, amt);

            sb.append(c);

            if (((Integer.rotateLeft(acc, 25) ^ cur ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Rekeys entries as safePrefix + key + a hex suffix, with String.valueOf values, in source
     * order. A null map gives an empty map. The key hash enters mix.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int salted = 857771367;
        int r = reversed ^ 0x33208d67;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String safePrefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            int mix = (salted >>> (r & 0x1f)) - (key.hashCode() + cur + (Integer.highestOneBit(r) ^ cur));
            if ((r + cur) * 435 > r) {
                r = (cur | cur) ^ cur & 0x14b;
            } else {
                mix += cur - mix;
            }

            r -= seed + cur;
            salted = mix >> (r & 0x1f) ^ ((mix | cur) ^ mix & 0x3dd);
            cur -= cur << (salted & 0x1f);

            Integer.highestOneBit(cur);
            Integer.reverse(seed);

            for (int k = 0; k < 3; k++) {
                salted ^= salted - salted;
            }

            int mixed = Integer.rotateLeft(salted, 15) ^ cur ^ r;

            String newKey = safePrefix + key + Integer.toHexString(mixed);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Takes one step per element of up to the first 32, from the last to the first, then packs
     * acc, mix and cur into a long.
     */
    public long splitMix(long[] values) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857770826;
        int mix = reversed ^ 0x33208b4a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int t = cur + (acc - mix ^ ((cur | mix) ^ cur & 0x35a));
            int snap = seed;
            if (mix << (snap & 0x1f) == acc) {
                t += mix + snap;
                mix = (t | acc) ^ t & 9;
            } else {
                acc -= (t | acc) ^ t & 0x1a5;
            }

            Integer.rotateRight(mix, mix & 0x1f);
            Integer.highestOneBit(seed);

            for (int k = 0; k < 3; k++) {
                mix -= (acc + mix) * 545 - (t >>> (seed & 0x1f));
            }

            int u = t + ((acc + acc) * 23 + Integer.rotateRight(t, mix & 0x1f));
            int w = acc + Integer.rotateLeft(acc, seed & 0x1f);
            cur = u - ((w >> (seed & 0x1f)) + u * mix);
            acc = w ^ (Integer.highestOneBit(cur) ^ w);
        }

        return (long) (Integer.rotateLeft(acc, 25) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines v1, v2 and seed. Four rounds grow salted and shrink r, and the low two bits of
     * (prod + salted) * 169 choose one of four adjustments.
     */
    public int combineInts2(int v1, int v2) {
        int r = v2 ^ v1 ^ seed;
        int salted = 0x33208b8c ^ Integer.reverse(r);
        int prod = seed * r;

        for (int i = 0; i < 4; i++) {
            int snap = seed;
            salted += prod + snap;
            r -= snap + salted - (Integer.lowestOneBit(salted) ^ prod);
        }

        switch ((prod + salted) * 169 & 3) {
            case 0:
                salted ^= r + salted - Integer.rotateLeft(r, v1 & 0x1f);
                break;
            case 1:
                salted += (prod ^ prod) - (r ^ v1);
                break;
            case 2:
                salted += prod << (prod & 0x1f);
                break;
            default:
                prod = prod * v1 - ((salted | salted) ^ salted & 0x342);
                break;
        }

        int fold = r - ((r ^ r) + (Integer.lowestOneBit(salted) ^ r));
        return Integer.rotateLeft(prod - (fold >> (v1 & 0x1f)), 6) ^ fold ^ salted;
    }

    /**
     * Counts up to 32 keys under labels of trimmed text plus a hex suffix, in first-seen order. A
     * null key counts as empty with hash 0.
     */
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857771056;
        int mix = reversed ^ 0x33208c30;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();
            mix ^= (acc + mix) * 355;
            if (Integer.rotateRight(mix, h & 0x1f) >= h) {
                int t = mix + (cur >>> (acc & 0x1f));
                mix = t - (((t | cur) ^ t & 0x3c9) - (t >> (cur & 0x1f)));
            } else {
                acc ^= acc - acc;
            }
            int u = acc - ((mix | cur) ^ mix & 0x2f2);
            int w = u + (mix + h + (mix + u) * 81);
            acc = w - (((cur | h) ^ cur & 0x303) + ((h | w) ^ w & 0x363));
            cur += (mix << (cur & 0x1f)) + (mix ^ acc);

            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ cur) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Mixes a pair through a gcd. Whether first is above 75 decides how base and turn are built. x
     * = |first| + (bias & 0xff) + 1 and y = |second| + (turn & 0xff) + 1, and their gcd is XORed
     * with a sign-extended int mix.
     */
    public long gcdMix(int first, int second) {
        int r = Integer.reverse(first ^ second ^ seed) ^ 0x33208cff;
        int cur = seed;
        int masked = r & 0x243 ^ (r | cur);
        int bias = masked - ((cur | 0x33208cff) ^ 0x42 ^ (Integer.bitCount(857771263) ^ masked));
        int base = 857771188;
        int turn;
        if (75 < first) {
            int snap = seed;
            base = 857771188 - (857771263 * snap + (0x33208cb4 ^ snap));
            turn = 0x33208cff ^ (Integer.rotateRight(857771263, snap & 0x1f) ^ ((base | first) ^ base & 0xc7));
        } else {
            turn = 857771263 + Integer.rotateLeft(bias, 31);
        }
        int tail = turn * bias ^ base - (seed * bias ^ bias - first);
        long x = Math.abs((long) first) + (bias & 0xff) + 1L;
        long y = Math.abs((long) second) + (turn & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (bias ^ Integer.rotateLeft(turn, 4) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs, first to last, each reduced to halves, the XOR of its two 32-bit
     * halves, into a packed long.
     */
    public long foldLongHalves(long[] values) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857770825;
        int mix = ones ^ 0x33208b49;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            int halves = (int) (v ^ v >>> 32);
            int[] shifts = new int[2];
            int snap = seed;
            shifts[0] = acc >> (snap & 0x1f);
            shifts[1] = snap * cur;
            for (int k = 0; k < 2; k++) {
                cur ^= (acc << (acc & 0x1f)) - (cur >> (shifts[k] & 0x1f));
            }
            int t = cur - ((acc ^ acc) + (Integer.lowestOneBit(mix) ^ cur));
            mix += seed * acc + (Integer.highestOneBit(t) ^ acc);
            int round = 2;
            do {
                // Without wraparound this holds when seed is zero or negative; overflow of t -
                // seed can flip it.
                if (t - seed >= t) {
                    acc -= t + acc;
                } else {
                    acc += ((mix | mix) ^ mix & 0x1ca) + (acc >>> (round & 0x1f));
                }
            } while (--round > 0);
            cur = t ^ halves + acc;
        }
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, first to last, into buckets 0..2 in a TreeMap. Each list holds v ^
     * mix.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 857771526;
        int mix = reversed ^ 0x33208e06;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            mix = mix * rotated + (rotated - mix);
            acc = acc - rotated + (mix - rotated - (rotated ^ Integer.reverseBytes(seed)));
            int group = ((acc ^ mix ^ Integer.rotateLeft(acc, 18) + mix) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Returns up to 32 running sums of packed words, each with high half rotateLeft(acc, 22) ^ cur
     * ^ mix and low half acc.
     */
    public long[] accumulateInts(int[] values) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int acc = 857771041;
        int mix = swapped ^ 0x33208c21;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix + (Integer.reverseBytes(v) ^ mix);
            int u = cur ^ (Integer.rotateLeft(t, seed & 0x1f) ^ (t + cur) * 347);
            mix = t ^ Integer.rotateLeft(u, acc & 0x1f) - (t ^ acc);
            cur = u ^ u - u;
            switch ((mix ^ cur) & 3) {
                case 0:
                    acc += acc ^ cur;
                    break;
                case 1:
                    cur = mix + mix;
                    break;
                default:
                    cur = acc ^ v;
                    break;
            }
            int round = 2;
            do {
                cur -= acc * acc - (acc + mix);
                mix ^= acc + cur;
            } while (--round > 0);
            sum += (long) (Integer.rotateLeft(acc, 22) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns up to 32 running XORs of packed words, each with low half w = v + cur, so out[i] ^
     * out[i - 1] recovers step i's word.
     */
    public long[] xorAccumulateInts(int[] values) {
        int cur = seed;
        int acc = 0x33208bc3 ^ Integer.bitCount(cur);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = (Integer.highestOneBit(acc) ^ cur) + (cur >>> (acc & 0x1f));
            switch (((acc | t) ^ acc & 0x368) & 3) {
                case 0:
                    break;
                case 1:
                    t += t * t;
                    break;
                case 2:
                    acc -= ((t | t) ^ t & 0x2df) - (acc - t);
                    break;
                default:
                    t = (seed + acc) * 359 ^ ((t | t) ^ t & 0x309);
                    break;
            }
            cur = t + acc;
            int u = acc - (cur + cur) * 21;
            acc = u ^ (u ^ v) + (t ^ Integer.reverse(cur));
            int w = v + cur;
            sum ^= (long) (Integer.rotateLeft(w, 10) + acc ^ cur) << 32 ^ w & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts up to 32 keys under labels of trimmed text plus a hex suffix, in first-seen order.
     * The key hash sets rotation amounts for acc and enters cur.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int acc = 857770850;
        int mix = swapped ^ 0x33208b62;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();
            for (int k = 3; k >= 0; k--) {
                acc += (acc | acc) ^ acc & 0x28d ^ Integer.rotateRight(acc, h & 0x1f);
                cur += acc + k - cur * mix;
            }
            for (int k = 0; k < 3; k++) {
                mix ^= (seed + mix) * 91 ^ cur - acc;
            }
            int snap = seed;
            cur = cur + (((mix | acc) ^ mix & 0x232) - cur * snap) ^ h + acc + snap * mix;
            mix ^= mix + cur;

            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ cur ^ mix) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Cuts up to 64 characters, read from last to first, into an array of chunks that close when
     * bits 0 and 2 of the check word are both zero.
     */
    public String[] splitToSegments(String s) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int acc = 857770881;
        int mix = reversed ^ 0x33208b81;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = mix - (acc + mix) * 727;
            acc += (Integer.reverseBytes(cur) ^ acc) - (seed ^ acc);
            for (int k = 0; k < 2; k++) {
                if (t - acc < cur) {
                    cur ^= t * t ^ ((seed | cur) ^ cur & 0x122);
                } else {
                    t += ((seed | acc) ^ acc & 0x373) - (t + acc) * 815;
                }
            }
            mix = t + (seed + acc) * 567;

            sb.append(c);

            if (((Integer.rotateLeft(acc, 15) + mix ^ cur) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a single int value with seed. A constant shifted right by value's low five bits seeds
     * salted, and one wrapping comparison picks how n and t change.
     */
    public int shiftMix(int value) {
        int n = seed ^ value;
        Integer.bitCount(n);
        int shifted = 857771476 >>> (value & 0x1f);
        int salted = (shifted ^ shifted) + ((0x33208dd4 | shifted) ^ shifted & 0x75);
        int t = shifted - (salted * n ^ (shifted ^ salted));
        if ((salted + n) * 543 > value) {
            n += Integer.reverse(t) ^ n;
            t = Integer.rotateLeft(t, salted & 0x1f) ^ ((value | salted) ^ salted & 0x326);
        } else {
            salted -= (Integer.reverse(t) ^ n) - (t - value);
        }
        return Integer.rotateLeft(salted, 4) - t ^ n;
    }

    /**
     * Mixes a pair through a gcd. x = |first| + (bias & 0xff) + 1 and y = |second| + (turn & 0xff)
     * + 1 are at least 1, and the loop returns their gcd XORed with a sign-extended int mix.
     */
    public long gcdFold(int first, int second) {
        int r = first ^ second ^ seed;
        int ones = Integer.bitCount(r) ^ 0x33208b0c;
        int t = r - (Integer.lowestOneBit(seed) ^ 0x33208b0c);
        int acc = 857770764 + (Integer.highestOneBit(first) ^ ones);
        for (int k = 2; k >= 0; k--) {
            // Without overflow, t + t < t holds exactly for negative t; wrap can flip it for large
            // magnitudes.
            if (t + t < t) {
                ones += ones ^ first;
            } else {
                t -= ones + k - (t + ones);
            }
        }
        Integer.rotateLeft(acc, first & 0x1f);
        for (int k = 0; k < 3; k++) {
            acc -= Integer.rotateRight(t, ones & 0x1f) ^ (Integer.lowestOneBit(acc) ^ t);
        }
        int bias = t ^ Integer.rotateLeft(acc, t & 0x1f);
        int u = acc + Integer.rotateLeft(bias, bias & 0x1f);
        int turn = u - ((ones ^ first) - ((bias | u) ^ bias & 0x1f6));
        long x = Math.abs((long) first) + (bias & 0xff) + 1L;
        long y = Math.abs((long) second) + (turn & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (bias ^ Integer.rotateLeft(turn, 22) + ones);
            }
            y = prev % x;
        }
    }

    /**
     * Takes one step per element of up to the first 32, from the last to the first, then packs
     * acc, mix and cur into a long.
     */
    public long foldLongsBackward(long[] values) {
        int cur = seed;
        int swapped = Integer.reverseBytes(cur);
        int acc = 857771504;
        int mix = swapped ^ 0x33208df0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            cur ^= mix >>> (mix & 0x1f);
            int t = acc + (Integer.rotateLeft(mix, seed & 0x1f) + acc * cur);
            if ((t + cur) * 251 == cur) {
                t ^= cur;
                mix -= t - mix ^ mix * mix;
            } else {
                cur += (mix | mix) ^ mix & 0x2ab;
            }
            mix += (mix ^ t) - (seed + cur);
            acc = t + (cur - t + ((mix | mix) ^ mix & 0x384));
        }
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 keys under labels of trimmed text plus a hex suffix, in first-seen order.
     * The signed, wrapping test cur * cur >= mix picks how t is built.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int cur = seed;
        int ones = Integer.bitCount(cur);
        int acc = 857771190;
        int mix = ones ^ 0x33208cb6;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int h = (key == null) ? 0 : key.hashCode();
            int t;
            if (cur * cur >= mix) {
                acc += acc - cur;
                t = mix - ((cur << (h & 0x1f)) - (cur + acc));
            } else {
                t = mix + ((mix << (mix & 0x1f)) + (seed + cur));
            }
            int u = t ^ (cur ^ acc);
            for (int k = 0; k < 2; k++) {
                u -= cur + h ^ (u + h) * 283;
                cur = acc - u;
            }
            cur -= cur - acc ^ acc << (cur & 0x1f);
            mix = u - ((h + u) * 275 ^ (cur ^ cur));

            String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ cur) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(tagged, next);
        }
        return counts;
    }
}
