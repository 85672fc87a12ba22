/*
 * Scrambles strings, int and double arrays, string maps and int matrices under the public seed
 * into int and long digests, encoded strings, chunk lists, bucket tallies, running totals, sorted
 * arrays and renamed maps. Every method works alone: it builds a few local int states (mix or x, p
 * and q) from seed and fixed constants and advances them once per input element. Each element's
 * output is drawn from that state, so an output depends on everything processed before it. No
 * method writes a field, so calls may come in any order, and the same input and seed always give
 * the same result. Java precedence governs nearly every expression: *, + and - bind tighter than
 * shifts, shifts tighter than &, and & tighter than ^ and |.
 */
package app.hash20;

import app.hash147.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are truncated to a fixed maximum length before they are processed.
 */
public final class HashMixer {

    public final long salt;
    /**
     * Public and mutable, and read again at many points inside each call instead of being captured
     * once. Assigning it between calls changes every later result; assigning it while a call runs
     * mixes old and new values into that call's result.
     */
    public int seed = 146538;

    public HashMixer() {
        salt = 786257433L;
    }

    /**
     * Cuts the first 64 characters into chunks, walking them from the last toward the first, so
     * the chunks hold reversed text: for "abcd" the pieces concatenate to "dcba". A cut falls
     * after a character whenever the low three bits of the mixed state are zero. A null or empty
     * input gives an empty array, never one holding an empty string.
     */
    public String[] splitByDigest(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 786258304;
        int q = reverseBytes ^ 0x2edd5980;
        String str = input != null ? input : "";
        // The cap is taken before reversing, so for a 70-character string the first character read
        // is index 63, and the characters at 64..69 are never seen.
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int round = 2;
            while (round-- > 0) {
                // Two rounds run, with round equal to 1 and then 0 inside the body, because the
                // post-decrement test happens before each pass. Precedence groups this as p ^
                // ((((p | mix) ^ (p & 0x225))) + q * ch).
                int t = p ^ ((p | mix) ^ p & 0x225) + q * ch;
                p = t - (mix ^ round ^ mix * t);
            }
            int step = 3;
            // The body runs for step 3, 2 and 1, three times in all, because the do-while
            // decrements and tests only after each pass.
            do {
                if ((mix + step) * 503 >= 13) {
                    p -= Integer.bitCount(p) ^ p;
                } else {
                    q ^= seed + p;
                }
            } while (--step > 0);
            // The character enters the state here as well as in the round loop above, so two
            // inputs that differ in one character give different states from that character
            // onward.
            int t = mix ^ (q + mix) * 279 + (mix ^ ch);
            q ^= p + p;
            // rotateRight uses only the low five bits of its distance; the & 0x1f makes that 0..31
            // range explicit, and the same pattern appears throughout the class.
            mix = t - Integer.rotateRight(t, p & 0x1f);
            p = p - (mix + q) * 609 ^ q - seed;

            // The character is appended before the cut test, so every chunk closed by a cut
            // includes the current character and is never empty.
            buf = buf.append(ch);
            if (((Integer.rotateLeft(p, 26) + q ^ mix) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes whatever follows the last cut. When the final character itself triggered a cut
        // the buffer is empty and nothing is added, so no empty trailing string appears.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scans at most the first 32 elements and reports the last index at which a value mixed from
     * the state and arr[i] equals target. It does not test whether arr[i] itself equals target.
     * Returns -1 when nothing matches or when arr is null or empty. Target is also folded into the
     * starting state through seed ^ target, so changing target changes the whole sequence of mixed
     * values, not just the comparison.
     */
    public int indexOfMixed(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 786257507;
        int q = reverseBytes ^ 0x2edd5663;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = p ^ q;
            // t & 3 is always 0..3; the default branch handles 3.
            switch (t & 3) {
                case 0:
                    p += Integer.highestOneBit(v) ^ p ^ (p + v) * 721;
                    break;
                case 1:
                    x ^= q - q;
                    break;
                case 2:
                    q -= q * v + ((q | q) ^ q & 0x398);
                    break;
                default:
                    x = p - x ^ t;
                    break;
            }
            int u = p - x * q;
            // u >> (x & 0x1f) is an arithmetic shift, so a negative u fills the vacated high bits
            // with ones before the XOR.
            p = u ^ (u >> (x & 0x1f)) - seed * u;
            q -= v + q ^ Integer.rotateRight(x, p & 0x1f);
            // There is no break on a match: a later match overwrites idx, so the result is the
            // last matching position within the first 32 elements.
            if ((Integer.rotateLeft(p, 25) - q ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one long per element for at most 32 elements, each the XOR of all packed words so
     * far. out[i] therefore covers elements 0..i, and a null or empty array yields a zero-length
     * result.
     */
    public long[] cumulativeHashes(int[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 786258026;
        int q = reverseBytes ^ 0x2edd586a;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int y = arr[i];
            int t = p ^ (Integer.lowestOneBit(seed) ^ p) - (q + y);
            int u = mix + mix * mix;
            // Three rounds that alternate between u and t; only the values left after the third
            // round feed the later updates.
            for (int round = 0; round < 3; round++) {
                u = seed * t;
                t = (Integer.lowestOneBit(t) ^ u) - (t + t) * 191;
            }
            mix = u ^ q * y + (t ^ u);
            q += Integer.rotateRight(q, t & 0x1f);
            p = t + ((y | q) ^ q & 0x393);
            // Each packed word holds (rotateLeft(p, 5) - q) ^ mix in the high 32 bits and p in the
            // low 32. Masking p with 0xffffffffL stops its sign extension from flipping the high
            // half; for example, a high int of 1 and p = -1 pack to 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(p, 5) - q ^ mix) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters the same way splitByDigest does. Its state starts
     * from Integer.bitCount(seed) rather than a byte swap, and it cuts when the low two bits of
     * the mixed value are zero instead of three. Null or empty input gives an empty array.
     */
    public String[] chunkStringsByDigest(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786258114;
        int q = bitCount ^ 0x2edd58c2;

        String str = (s != null) ? s : "";
        int len = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = q ^ (seed ^ mix) - (p ^ q);
            Integer.highestOneBit(t);
            for (int round = 0; round < 2; round++) {
            }
            int shift = t & 0x1f;
            p = Integer.rotateRight(t, shift) - (seed + t);
            q = t + (mix << shift ^ (Integer.reverseBytes(t) ^ p));
            // Integer.reverseBytes(ch) moves the character's low byte into the top byte of the int
            // (for 'A' the result is 0x41000000), so the character first touches the high bits of
            // mix before the multiply spreads the change.
            mix ^= (Integer.reverseBytes(ch) ^ p) + (seed + q) * 971;

            sb = sb.append(ch);
            if (((Integer.rotateLeft(p, 14) - q ^ mix) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the tail after the last cut only when it is non-empty, so the result never ends in
        // an empty string.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Encodes the first 64 characters, taken last to first, into a string of the same length with
     * one output character per input character. Each output character comes from six bits of the
     * state after that character. A null input encodes like the empty string and returns "".
     */
    public String mixString(String in) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786258425;
        int q = reverse ^ 0x2edd59f9;

        String t = (in != null) ? in : "";
        int n = Math.min(t.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // Precedence groups this as mix + (((mix + seed) * 931) - (q ^ c)); the character
            // enters only through q ^ c.
            int w = mix + ((mix + seed) * 931 - (q ^ c));
            q = Integer.reverse(seed) ^ w;
            int u = (p >>> (c & 0x1f)) + Integer.rotateRight(p, w & 0x1f)
                    - ((seed + p) * 147 + Integer.rotateRight(q, p & 0x1f));
            mix = u - p * u;

            // This branch runs only when the rotated state equals exactly 22; otherwise p is
            // updated, so on most characters mix keeps the value computed just above.
            if (Integer.rotateRight(mix, seed & 0x1f) == 22) {
                mix = (mix + p) * 79 - (Integer.reverseBytes(p) ^ mix) ^ mix;
            } else {
                p = (q >> (q & 0x1f)) + Integer.rotateLeft(p, mix & 0x1f) ^ p;
            }

            // printable characters from 32 to 95
            out.append((char) (((Integer.rotateLeft(p, 16) ^ mix ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies the entries into a new LinkedHashMap in the input's iteration order, renaming each
     * key to prefix + key + a hex suffix and turning each value into a string. A null map gives an
     * empty map, and a null prefix counts as empty. If two renamed keys collide, put keeps the
     * later value at the position where the key first appeared.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int mix = seed;
        // p is set once here and never reassigned in the loop, so from entry to entry the suffix
        // varies only through mix, which carries over between entries.
        int p = 0x2edd59a5 ^ Integer.reverse(mix);

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so the key text is never null below.
            String kStr = String.valueOf(e.getKey());

            int t = Integer.rotateLeft(p, seed & 0x1f) - ((seed + mix) * 827 + p * mix);
            int u = t + (Integer.reverseBytes(t) ^ mix);
            int w = u * u - u * mix;
            for (int round = 0; round < 4; round++) {
                // p does not change inside these four rounds, so every round takes the same
                // branch: either mix gains w + p four times, or w is reset to mix + mix four times
                // with mix unchanged.
                if (p >>> (p & 0x1f) < 12) {
                    mix += w + p;
                } else {
                    w = mix + mix;
                }
            }

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters long; for example, -1 gives "ffffffff" and 10
            // gives "a".
            String digest = Integer.toHexString(Integer.rotateLeft(w, 26) + p ^ mix);

            out.put(pre + kStr + digest, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles a single int with seed into another int. There is no data loop, only two rounds
     * that either fold v into acc or reset p from v's bit count.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int reverse = Integer.reverse(v);
        int p = 786257872;
        int q = reverse ^ 0x2edd57d0;
        // Starts acc from three terms: the bit count of q, q combined with the top set bit of the
        // constant, and seed ^ v. Because of precedence, each ^ inside the parentheses is done
        // before the two additions.
        int acc = (Integer.bitCount(q) ^ 0x2edd57d0) + (q ^ Integer.highestOneBit(786257872)) + (seed ^ v);

        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(p, p & 0x1f) < acc) {
                acc = acc - v ^ (v + acc) * 553;
            } else {
                p = Integer.bitCount(v) ^ v;
            }
        }

        // Parsed as ((v + ((seed | p) ^ (p & 0x74))) ^ rotateLeft(p, 10)) ^ acc.
        return v + ((seed | p) ^ p & 0x74) ^ Integer.rotateLeft(p, 10) ^ acc;
    }

    /**
     * Follows the same renaming rules as rekeyMap: insertion order kept, null map gives an empty
     * map, null prefix is empty, null keys and values become "null", and later collisions
     * overwrite. Here the key's String.hashCode feeds the state, so the suffix depends on the key
     * text and on the entries processed before it.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> in, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257636;
        int q = reverse ^ 0x2edd56e4;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // key is already a string here ("null" for a null key), so hashCode is always called
            // on a real object.
            int h = key.hashCode();

            int x = mix + (p + h);
            int y = p & 0xae ^ (p | x);
            int z = q - (y >>> (seed & 0x1f) ^ (x ^ seed));
            mix = x ^ z - y - (z ^ x);
            p = (y + h) * 211;
            // repeat takes the values 3, 2 and 1. Integer.reverse moves those small numbers into
            // the top bits (reverse(1) is 0x80000000, reverse(2) is 0x40000000), so mix ends as a
            // top-bit pattern XORed with p.
            int repeat = 3;
            do {
                q = mix * h - (p << (mix & 0x1f));
                mix = Integer.reverse(repeat) ^ p;
            } while (--repeat > 0);

            String digest = Integer.toHexString(Integer.rotateLeft(p, 3) - q ^ mix);

            out.put(pre + key + digest, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills up to 32 slots from the seed-driven state, advanced once per slot, then sorts them
     * ascending, or descending when the flag is set. The returned numbers are the mixed values,
     * not the input numbers themselves. A null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786258080;
        int q = reverse ^ 0x2edd58a0;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.lowestOneBit(p);
            }
            int t = mix ^ (p ^ p);
            mix = t - (t - q);
            p += (mix + mix) * 979 - (seed + p);
            // Precedence groups this as (rotateLeft(p, 5) + q) ^ mix.
            out[i] = Integer.rotateLeft(p, 5) + q ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value of out[i..n-1] and swaps it into slot i. The
            // strict comparison keeps the first of several equal candidates, and when idx stays i
            // the swap leaves the slot unchanged. With at most 32 elements, the O(n²) comparisons
            // stay bounded.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, taken last to first, into one output character per input
     * character in the range 32..95, the same contract as mixString. The input character enters
     * the state only through c * mix.
     */
    public String scrambleString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786257525;
        int q = bitCount ^ 0x2edd5675;

        String t = (s != null) ? s : "";
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);

            // p does not change in these four rounds, so q ends each round as rotateLeft(p, p &
            // 0x1f) + p * p. mix absorbs the q left by the previous round each time, starting with
            // the q carried in from the last character.
            for (int j = 0; j < 4; j++) {
                mix -= p - mix + (q + q) * 761;
                q = Integer.rotateLeft(p, p & 0x1f) + p * p;
            }
            int x = q ^ c * mix;
            int y = mix - ((mix + x) * 599 - Integer.rotateLeft(mix, x & 0x1f));
            // In the second round x has already absorbed one shift of y, so p is recomputed from
            // the updated x; only the second p survives.
            for (int j = 0; j < 2; j++) {
                x ^= y >> (seed & 0x1f);
                p = Integer.rotateLeft(x, x & 0x1f) ^ seed * x;
            }
            int u = Integer.bitCount(seed) ^ p;
            mix = u + u;
            q = x ^ Integer.rotateRight(mix, seed & 0x1f);

            // The output character uses a 29-bit left rotation of p and lands in 32..95, like
            // mixString's.
            sb.append((char) (((Integer.rotateLeft(p, 29) ^ mix ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keeps a running value that starts at 0 and subtracts each element's packed word, so res[i]
     * is the negated sum of the packed words for elements 0..i. Long arithmetic wraps silently on
     * overflow instead of failing. At most 32 elements are read; null gives an empty array.
     */
    public long[] cumulativeDifferences(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786258264;
        int q = reverse ^ 0x2edd5958;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int t = arr[i];

            int u = mix + Integer.rotateRight(mix, p & 0x1f);
            int step = 2;
            // The do-while runs with step 2 and then 1, and either branch changes p.
            do {
                if (q - u != p) {
                    p -= Integer.rotateLeft(p, q & 0x1f);
                } else {
                    p ^= (q ^ q) - (p - step);
                }
            } while (--step > 0);
            // Multiplying p by u, which came from the previous element's mix, chains each
            // element's state to the ones before it.
            p *= u;
            mix = u - (((u | t) ^ u & 0x377) + q * t);
            q += (mix ^ q) - (mix + q);

            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(q, seed & 0x1f) < mix) {
                    p += q << (t & 0x1f) ^ q * t;
                } else {
                    mix ^= Integer.lowestOneBit(q) ^ mix ^ q - mix;
                }
            }

            // The subtraction applies to the whole packed word, ((long)(...) << 32) ^ (p &
            // 0xffffffffL), not just to its high half.
            running -= (long) (Integer.rotateLeft(p, 8) - q ^ mix) << 32 ^ p & 0xffffffffL;
            res[i] = running;
        }
        return res;
    }

    /**
     * Scans at most 32 elements and returns the last index where a value mixed from the state and
     * the element equals target, or -1 when there is none. Like indexOfMixed, it compares a mixed
     * value with target, not arr[i] itself, and target also seeds x.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 786258297;
        int q = reverseBytes ^ 0x2edd5979;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int shift = q & 0x1f;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                p += Integer.rotateRight(x, shift) ^ x * p;
            }
            if ((Integer.bitCount(val) ^ x) > val) {
                q = seed * p - q * val;
                x = q * q;
            } else {
                p ^= p ^ q;
            }
            x += Integer.rotateLeft(p, q & 0x1f) + (p ^ p);
            p ^= val + x;
            // XORing q with highestOneBit(x) ^ q leaves q equal to highestOneBit(x): a single bit,
            // 0 when x is 0, and 0x80000000 when x is negative. For example, x = 12 gives q = 8.
            q ^= Integer.highestOneBit(x) ^ q;

            // rotateLeft(p, 31) is the same as rotateRight(p, 1); the rotated value minus q, XORed
            // with x, is compared with target.
            if ((Integer.rotateLeft(p, 31) - q ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals target, else -1. Its
     * state starts from the bit count of seed ^ target, so any two targets with the same number of
     * bits differing from seed share that starting q.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int p = 786257484;
        int q = bitCount ^ 0x2edd564c;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int n = arr[i];

            // q + x <= x holds when q is zero or negative, unless the sum wraps. It also holds
            // when a positive q wraps the sum: q = 5 with x = Integer.MAX_VALUE gives a negative
            // sum and takes this branch.
            if (q + x <= x) {
                q -= p - p + p * n;
            } else {
                q = (x ^ p) + (Integer.bitCount(seed) ^ q) ^ q;
            }
            int t = p - seed;
            x = t - ((q ^ seed) - (t - n));
            // Shifting left by the low five bits of seed drops x's top bits; when those five bits
            // of seed are zero, p becomes x unchanged.
            p = x << (seed & 0x1f);
            if (Integer.rotateRight(p, q & 0x1f) >= 13) {
                p -= p * x;
            } else {
                x ^= q - seed;
            }

            if ((Integer.rotateLeft(p, 9) - q ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Multiplies each of the first 32 values by k / (|q| + 1), where k is 1..128 taken from the
     * low seven bits of the mixed state. The factor is always positive and at most 128, so signs
     * never change: zero stays zero, infinities stay infinite and NaN stays NaN. A null input
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257445;
        int q = reverse ^ 0x2edd5625;

        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the state, so values that
            // differ only in sign, exponent or top mantissa bits mix identically; 1.0 and 2.0 both
            // give lo = 0.
            int lo = (int) Double.doubleToLongBits(in[i]);

            int b;
            if (mix > 0) {
                b = p ^ (p >>> (mix & 0x1f)) + (p + p) * 885;
            } else {
                b = p + mix - ((q | q) ^ q & 0x24d);
            }

            int sq = b * b;
            int t = mix - (sq - b * seed);
            mix = t + ((b + q) * 439 + (Integer.reverseBytes(seed) ^ t)) * lo;
            p = (seed + mix) * 73 - ((lo | q) ^ q & 0x357);

            // Casting q to double before Math.abs avoids int overflow: Math.abs(Integer.MIN_VALUE)
            // would stay negative, while here that case gives a denominator of 2147483649.0.
            out[i] = in[i] * (((Integer.rotateLeft(p, 16) - q ^ mix) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Maps val to an int using only the number of bit positions where val and seed differ, so for
     * a given seed there are at most 33 distinct results. For example, val = seed ^ 1 and val =
     * seed ^ 2 return the same int.
     */
    public int mixSeed(int val) {
        int x = Integer.bitCount(val ^ seed) ^ 0x2edd5781;
        int y = Integer.bitCount(x) ^ x;
        Integer.highestOneBit(seed);

        for (int i = 0; i < 3; i++) {
            // Three rounds add the same seed-derived product each time and subtract a rotation of
            // y by x's current low five bits, so each round's rotation depends on the one before.
            x += (seed + 786257793) * 567 - Integer.rotateRight(y, x & 0x1f);
        }

        int z = 786257793 + ((y | 0x2edd5781) ^ y & 0x3d);
        // Precedence groups this as y ^ ((y | z) ^ (y & 0x232)) ^ (rotateLeft(z, 25) - x).
        return y ^ ((y | z) ^ y & 0x232) ^ Integer.rotateLeft(z, 25) - x;
    }

    /**
     * Scales the first 32 values by k / (|q| + 1) with k in 1..128, the same output contract as
     * scaleDoubles, but with a different sequence of state updates driven by the low 32 bits of
     * each value.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786258262;
        int q = bitCount ^ 0x2edd5956;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int lo = (int) Double.doubleToLongBits(values[idx]);

            mix -= ((p | mix) ^ p & 0x39a) - Integer.rotateRight(q, q & 0x1f);
            int m = Integer.rotateRight(q, lo & 0x1f);
            q = q - (m ^ (p ^ seed)) + (seed + mix) * 681;

            // (p | p) ^ (p & 0x198) equals p with the bits of 0x198 cleared; the branch compares
            // that with mix.
            if (((p | p) ^ p & 0x198) != mix) {
                q ^= p >>> (mix & 0x1f);
                p -= p - mix;
            } else {
                mix = (q | q) ^ q & 0x17c;
            }

            // The body runs exactly once per element.
            for (int round = 0; round < 1; round++) {
                if (p >>> (mix & 0x1f) < mix) {
                    q = p * mix - (q + p);
                } else {
                    q += (p | p) ^ p & 0x37e;
                }
            }

            out[idx] = values[idx] * (((Integer.rotateLeft(p, 16) - q ^ mix) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Digests the first 64 characters in forward order, under both seed and the caller's key, into
     * one int. A null string hashes like the empty string, and then the result depends only on key
     * and seed, because the loop does not run.
     */
    public int hashStringWithSeed(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int p = 786257874;
        int q = reverse ^ 0x2edd57d2;
        String input = (s != null) ? s : "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int t = p ^ q + q;
            // The selector is reverseBytes(q) ^ t masked to 0..3.
            switch ((Integer.reverseBytes(q) ^ t) & 3) {
                case 0:
                    t = (t | q) ^ q & 0x47;
                    break;
                case 1:
                    x = Integer.rotateLeft(x, x & 0x1f);
                    break;
                case 2:
                    q ^= t * q;
                    break;
                case 3:
                    x += t - ch;
                    break;
                default:
                    x ^= x - x;
                    break;
            }

            // The unsigned shift turns a negative x into a large positive number whenever the
            // shift is at least one, so such values pass the >= 31 test.
            if (x >>> (q & 0x1f) >= 31) {
                int shift = ch & 0x1f;
                t ^= x >> shift;
                q -= Integer.rotateRight(q, shift);
            } else {
                x -= (Integer.reverseBytes(q) ^ t) - x * x;
            }

            int u = (q + t) * 153;
            p = t ^ (u ^ (t ^ seed)) ^ Integer.rotateLeft(q, seed & 0x1f);
            x ^= q >>> (q & 0x1f);
            // Because (q | q) is q, this leaves q equal to (q & 0x1fc) ^ (p & ~0x12e).
            q ^= (q | q) ^ q & 0x1fc ^ ((p | p) ^ p & 0x12e);
        }

        return Integer.rotateLeft(p, 8) ^ x ^ q;
    }


    /**
     * Derives up to 32 values from the input and the running state, then insertion-sorts them
     * ascending, or descending when the flag is set. The results are mixed values, not the
     * originals; a null input gives an empty array.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        int p = 786257929;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = mix - val + ((p | seed) ^ p & 0x1bf);
            int u;
            // For a non-positive seed this holds unless seed + p wraps; for a positive seed it
            // holds only when seed + p wraps past Integer.MAX_VALUE.
            if (seed + p <= p) {
                int w = p ^ mix + t;
                u = w ^ w * t + (t ^ t);
            } else {
                u = p + (mix + t);
            }
            int w = t - (((mix | val) ^ mix & 0x2dd) - (Integer.reverse(mix) ^ mix));
            p = u + ((mix ^ w) + (Integer.highestOneBit(val) ^ mix)) + (w + mix);

            res[i] = Integer.rotateLeft(p, 15) ^ mix ^ w;
        }

        // insertion sort
        for (int i2 = 1; i2 < n; i2++) {
            // Shifts every earlier element that belongs after key one slot right, then places key
            // in the gap. The strict comparison stops at equal values, so equal keys keep their
            // order. Starting at index 1 returns 0- and 1-element arrays unchanged.
            int key = res[i2];
            int j;
            for (j = i2 - 1; j >= 0 && (descending ? res[j] < key : res[j] > key); j--) {
                res[j + 1] = res[j];
            }
            res[j + 1] = key;
        }

        return res;
    }


    /**
     * Counts the first 32 keys under map keys made of the trimmed text plus a hex suffix from "0"
     * to "1f", so one text can be spread over up to 32 map keys. The map keeps first-seen order. A
     * null array gives an empty map.
     */
    public Map<String, Integer> countDistinctKeys(String[] keys) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786258371;
        int q = reverse ^ 0x2edd59c3;

        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String k = keys[i];
            // h comes from the untrimmed key while the stored text is trimmed, so " a" and "a" can
            // end up with different suffixes. A null key hashes as 0 and is stored as "" plus a
            // suffix.
            int h = (k == null) ? 0 : k.hashCode();

            if ((seed + mix) * 745 == p) {
                p ^= (p | p) ^ p & 0x64;
                mix -= (Integer.reverse(p) ^ p) + (Integer.reverseBytes(mix) ^ p);
            } else {
                q += Integer.rotateRight(mix, q & 0x1f);
            }

            if (mix * mix < 1) {
                q = Integer.rotateLeft(p, mix & 0x1f) ^ p * p;
            } else {
                mix -= mix;
            }
            // XORing p with highestOneBit(p) ^ p leaves p equal to highestOneBit(p); for example,
            // 0x300 becomes 0x200.
            p ^= Integer.highestOneBit(p) ^ p;
            q += q - p - (q + q);
            // The key reaches the state only through lowestOneBit(h), so any two keys whose hashes
            // share their lowest set bit affect mix identically.
            mix = Integer.rotateLeft(p, mix & 0x1f) ^ (Integer.lowestOneBit(h) ^ p);

            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 22) ^ mix ^ q) & 0x1f);

            Integer cur = m.get(key);
            // A key not yet present starts at 1; a present key is incremented.
            m.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return m;
    }


    /**
     * Digests the first 64 characters in forward order under seed and key. Each character first
     * forms c from x, p and q, then runs three conditional rounds and a four-step loop that reuse
     * c and the character's low five bits. An empty or null string returns a value fixed by key
     * and seed alone.
     */
    public int hashSeeded(String s, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int p = 786258402;
        int q = reverseBytes ^ 0x2edd59e2;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int c = x - (((p | x) ^ p & 0x62) + ((p | q) ^ p & 0x167));

            // The test is (bitCount(q) ^ c) == c, which holds exactly when bitCount(q) is 0, that
            // is, when q is zero.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(q) ^ c) == c) {
                    q = (c << (ch & 0x1f)) + (p << (q & 0x1f));
                } else {
                    p = Integer.rotateLeft(p, seed & 0x1f) + (c + c);
                }
            }

            q = c >>> (p & 0x1f) ^ c * p;
            // k takes the values 4, 3, 2 and 1 inside the body, and each pass subtracts it in the
            // new p.
            int k = 4;
            do {
                int t = (p + seed) * 377 + (c >>> (ch & 0x1f));
                p = t + (q - k - t * c);
            } while (--k > 0);

            x = c - (q * p ^ ((c | ch) ^ c & 0x1c4));
            p -= Integer.rotateRight(p, p & 0x1f) - ((p | p) ^ p & 0x30f);
        }

        return Integer.rotateLeft(p, 30) + q ^ x;
    }

    /**
     * Digests the first 64 characters from the last to the first under seed and seedVal. Each
     * character enters through highestOneBit(ch) and x ^ ch in the x update and directly in q.
     */
    public int hashSeededAlt(String input, int seedVal) {
        int x = seedVal ^ seed;
        int bitCount = Integer.bitCount(x);
        int p = 786257798;
        int q = bitCount ^ 0x2edd5786;

        String in = (input == null) ? "" : input;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(len - 1 - i);

            x = x ^ (q ^ Integer.highestOneBit(ch)) - (x ^ ch) ^ (Integer.reverseBytes(p) ^ p);
            q = ch + x - ((p | p) ^ p & 0x3e5);

            // j takes 2 and then 1.
            int j = 2;
            do {
                if ((p ^ j) != p) {
                    q = q + x - (q + seed) * 223;
                } else {
                    p -= (q | j) ^ q & 0x381 ^ (Integer.bitCount(j) ^ x);
                }
            } while (--j > 0);

            Integer.rotateLeft(q, x & 0x1f);

            for (int k = 0; k < 4; k++) {
                x += q - q;
            }
        }

        return Integer.rotateLeft(p, 10) + q ^ x;
    }

    /**
     * Advances p and x once per character position over at most 64 positions and returns them
     * combined with q; seedX enters through x = seedX ^ seed, and q starts from its bit count.
     */
    public int hashSeededB(String text, int seedX) {
        int x = seedX ^ seed;
        int bitCount = Integer.bitCount(x);
        int p = 786257915;
        int q = bitCount ^ 0x2edd57fb;

        String s = (text != null) ? text : "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            x ^= q >>> (seed & 0x1f);
            int t = p - (Integer.rotateLeft(x, x & 0x1f) ^ (Integer.lowestOneBit(x) ^ x));
            p = t ^ ((seed | q) ^ q & 0x283 ^ x + t);

            for (int round = 0; round < 1; round++) {
                // The body runs once; for a negative q the arithmetic shift fills x's high bits
                // with ones.
                x = q >> (p & 0x1f);
            }
        }

        return Integer.rotateLeft(p, 13) - q ^ x;
    }

    /**
     * Encodes the first 64 characters in forward order into one character in 32..95 per input
     * character. The character enters only through case 0's rotation and the default case.
     */
    public String encodeString(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257857;
        int q = reverse ^ 0x2edd57c1;
        String s = (input != null) ? input : "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Four passes with j = 4, 3, 2, 1. The test shifts p left by mix's low five bits and
            // compares the result with j.
            int j = 4;
            do {
                if (p << (mix & 0x1f) <= j) {
                    mix += Integer.rotateRight(mix, q & 0x1f) ^ mix >>> (p & 0x1f);
                } else {
                    q = p - seed - ((p | p) ^ p & 0x109);
                }
            } while (--j > 0);

            int t = mix + ((q ^ seed) - (p << (p & 0x1f)));
            q = t + seed;

            int shift = q & 0x1f;
            int rotR = Integer.rotateRight(p, seed & 0x1f);

            mix = t + (q << shift) ^ rotR - p * seed;

            // The shift binds tighter than & 3, so the case comes from the two low bits of mix >>>
            // (mix & 0x1f).
            switch (mix >>> (mix & 0x1f) & 3) {
                case 0:
                    p = Integer.rotateRight(p, c & 0x1f) + (p ^ Integer.reverse(p));
                    break;
                case 1:
                    p = (q ^ q) - ((q | seed) ^ q & 0x55);
                    break;
                case 2:
                    mix -= Integer.rotateLeft(q, seed & 0x1f);
                    break;
                default:
                    p = (q ^ c) - (q >>> shift);
                    break;
            }

            sb.append((char) (((Integer.rotateLeft(p, 22) + q ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }


    /**
     * Returns min(max(n, 0), 64) packed longs: a negative n gives an empty list, and n = 100 gives
     * 64 entries. n also seeds x, so different n give different sequences, not just longer or
     * shorter ones.
     */
    public List<Long> buildLongList(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int p = 786258286;
        int q = bitCount ^ 0x2edd596e;
        List<Long> list = new ArrayList<>();

        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            // j counts down from k - 1 to 0 and enters x through (j + q) * 117.
            int j = k - 1 - i;
            if (q << (q & 0x1f) <= x) {
                q += Integer.highestOneBit(q) ^ p;
                p ^= q - q;
            } else {
                Integer.bitCount(seed);
            }
            x = (j + q) * 117;
            switch (((q | seed) ^ q & 0x28b) & 3) {
                case 0:
                    p = (q + x) * 25;
                    break;
                case 1:
                    q ^= (x | x) ^ x & 0x32a;
                    break;
                case 2:
                    p -= x ^ q;
                    break;
                default:
                    p += q - seed ^ p + p;
                    break;
            }

            // The high 32 bits are rotateLeft(p, 16) ^ x ^ q and the low 32 are p as unsigned;
            // Long.valueOf boxes the value for the list.
            list.add(Long.valueOf((long) (Integer.rotateLeft(p, 16) ^ x ^ q) << 32 ^ p & 0xffffffffL));
        }
        return list;
    }

    /**
     * Digests the first 64 characters in forward order under seed and key. Each character enters
     * through highestOneBit(ch), the OR with q, and a rotation of q by ch & 0x1f.
     */
    public int hashStringWithMix(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int p = 786258411;
        int q = bitCount ^ 0x2edd59eb;

        String in = (s != null) ? s : "";
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            int t = p + (Integer.highestOneBit(ch) ^ q ^ (q ^ p));
            p = t - ((t | t) ^ t & 0x3d3);
            q -= Integer.rotateLeft(p, x & 0x1f) ^ x * q;

            for (int j = 0; j < 2; j++) {
                x ^= ((q | ch) ^ q & 0x397) - (Integer.lowestOneBit(seed) ^ p);
                q = (q + seed) * 467 + (x + x);
            }

            // Rotating q by the character's low five bits means characters that are equal modulo
            // 32, such as 'A' and 'a', rotate by the same amount here.
            x = x + (Integer.rotateLeft(q, ch & 0x1f) - (ch ^ x)) - (p >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(p, 22) ^ x ^ q;
    }

    /**
     * Encodes the first 64 characters, from last to first, into one character in 32..95 per input
     * character.
     */
    public String encodeStringC(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 786258220;
        int q = reverseBytes ^ 0x2edd592c;
        String s = (input != null) ? input : "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = mix & 0x1f;
            p -= p * ch - (q >> shift);
            q += (p | p) ^ p & 0x2ed ^ (seed + mix) * 635;
            for (int j = 0; j < 3; j++) {
                p += Integer.rotateRight(mix, shift) ^ ((mix | q) ^ mix & 0x1c6);
            }
            // mix >> (ch & 0x1f) shifts by the character's low five bits; 'A' (65) shifts by 1.
            mix += mix + p + (mix >> (ch & 0x1f));
            sb.append((char) (((Integer.rotateLeft(p, 10) + q ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes up to 32 elements into buckets 0..11 of a TreeMap, so iteration runs in
     * ascending bucket order and empty buckets have no entry. Each list stores val ^ q, where q is
     * the state after that element, in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257839;
        int q = reverse ^ 0x2edd57af;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            mix ^= q - seed - (q + mix) * 233;
            int t = q | mix;
            p -= (mix & 0x2c5 ^ t) - (mix ^ val);
            q = t ^ mix & 0x1d6;
            int round = 2;
            while (round-- > 0) {
                if (((p | p) ^ p & 0x223) != 1) {
                    mix -= (Integer.highestOneBit(p) ^ p) - (mix ^ val);
                } else {
                    p ^= (p ^ round) - (mix ^ p);
                }
            }
            // Masking with 0x7fffffff clears the sign so % 12 yields 0..11; a mixed value of -5
            // becomes 2147483643, which lands in bucket 3.
            int bucket = ((Integer.rotateLeft(p, 12) ^ mix ^ q) & 0x7fffffff) % 12;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(val ^ q);
        }
        return result;
    }

    /**
     * Chunks the first 64 characters in forward order, so the chunks concatenate back to that
     * prefix. A cut follows a character when bits 0 and 2 of the mixed value are both zero. Null
     * or empty input gives an empty array.
     */
    public String[] splitByDigestAlt(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257642;
        int q = reverse ^ 0x2edd56ea;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 0; j < 4; j++) {
                p -= ((mix | p) ^ mix & 0x20f) + ((p | q) ^ p & 0x2e);
                q ^= (q | p) ^ q & 0x11b;
            }

            p -= mix * seed + (q + mix);
            int t = q - (q * mix - (p - c));
            q = t + (seed ^ t);
            mix ^= (p << (q & 0x1f)) - (p ^ q);

            buf = buf.append(c);

            if (((Integer.rotateLeft(p, 10) - q ^ mix) & 5) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Adds the remaining text as a final chunk only when it is non-empty.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs in through a newly built HashMixer3's mixInt, XORs in seed, and scrambles the result
     * with no data loop. A fresh HashMixer3 is built on every call.
     */
    public int mixViaMixer(int in) {
        HashMixer3 mixer = new HashMixer3();
        int x = mixer.mixInt(in) ^ seed;

        int u = 0x2edd5717 ^ Integer.bitCount(x);
        int v = u + Integer.rotateLeft(x, u & 0x1f);
        int w = v + x - (v << (x & 0x1f));
        int y = w ^ (Integer.reverse(w) ^ w);
        int z = v ^ y * v;
        int prod = y * z + x;
        int acc = x + seed * z;
        int r = prod ^ (prod + z ^ (z + acc) * 955);

        // Three rounds that square z into itself and fold each new z into acc.
        for (int i = 0; i < 3; i++) {
            z ^= z * z;
            acc += (z + acc) * 893;
        }

        return acc ^ Integer.rotateLeft(r, 23) + z;
    }

    /**
     * Scrambles a single int with seed. The first switch picks an update from two bits of y * 621,
     * and the return picks one of two expressions.
     */
    public int mixAlternate(int input) {
        int x = seed ^ input;
        int reverseBytes = Integer.reverseBytes(x);
        int c = 786258069;
        int q = reverseBytes ^ 0x2edd5895;
        int y = q + x;
        // Multiplication binds tighter than & 3, so the case comes from the two low bits of the
        // product; values 2 and 3 both go to default.
        switch (y * 621 & 3) {
            case 0:
                x ^= 786258069 * q + Integer.rotateRight(x, seed & 0x1f);
                break;
            case 1:
                c = 786258069 - (input ^ x);
                break;
            default:
                q += ((x | x) ^ x & 0x294) - y;
                break;
        }

        int t = q ^ (q - seed ^ x - x);
        int u = (Integer.rotateLeft(x, seed & 0x1f) ^ t - c ^ x) + ((t | t) ^ t & 0x81);

        return ((t ^ t) <= 15 ? u + (((u | u) ^ u & 0xa) + Integer.rotateRight(c, t & 0x1f))
                : (u >>> (seed & 0x1f)) - (c - c)) ^ Integer.rotateLeft(c, 19) + t;
    }

    /**
     * Walks at most 16 rows, and at most 16 entries of each row by that row's own length. Null
     * rows are skipped, so ragged or partly null matrices are accepted. The final state is packed
     * into one long; a null or empty matrix returns the packing of the starting state.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786258227;
        int q = bitCount ^ 0x2edd5933;

        int r1 = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r1; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int r2 = Math.min(row.length, 16);
            for (int j = 0; j < r2; j++) {
                int v = m[i][j];

                int t = (Integer.lowestOneBit(seed) ^ q) - Integer.rotateLeft(q, p & 0x1f);
                mix = mix - (p >> (mix & 0x1f)) ^ t * p;
                for (int k = 0; k < 4; k++) {
                    mix = Integer.reverse(p) ^ t;
                    t -= seed;
                }

                int round = 1;
                // round starts at 1, so the body runs once and compares mix + t with 0.
                while (round-- > 0) {
                    if (mix + t >= round) {
                        p = mix ^ Integer.reverse(t);
                    } else {
                        p += Integer.rotateRight(t, p & 0x1f) ^ t - p;
                    }
                }
                p += mix;
                q = t - p * mix;
            }
        }

        // The high 32 bits are (rotateLeft(p, 30) + q) ^ mix and the low 32 are p as unsigned.
        return (long) (Integer.rotateLeft(p, 30) + q ^ mix) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints, one output per input in the same order and without
     * sorting. A null input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786258423;
        int q = bitCount ^ 0x2edd59f7;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(q, q & 0x1f) > q) {
                    q += q + p;
                } else {
                    p += mix + p ^ q - mix;
                }
            }
            if (((q | mix) ^ q & 0x12a) <= p) {
                Integer.bitCount(mix);
            } else {
                q = p - mix - (mix ^ Integer.highestOneBit(seed));
            }
            mix = seed ^ q;
            p = ((mix | mix) ^ mix & 0x313 ^ q) + (mix + q) * 345;
            // reverseBytes moves the element's low byte into q's top byte, and q carries that into
            // the next element's state.
            q = q ^ Integer.reverseBytes(x) ^ (seed ^ p);

            out[i] = Integer.rotateLeft(p, 24) + q ^ mix;
        }

        return out;
    }

    /**
     * Keeps a running value that starts at 0 and subtracts each element's packed word, so out[i]
     * covers elements 0..i, wrapping on long overflow. At most 32 elements are read.
     */
    public long[] cumulativeMix(int[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257838;
        int q = reverse ^ 0x2edd57ae;

        int L = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[L];
        long acc = 0L;

        for (int i = 0; i < L; i++) {
            int x = input[i];

            int t = q ^ (p ^ q);
            p += (mix + t) * 861 ^ p >>> (p & 0x1f);

            int k = 2;
            do {
                if (((p | k) ^ p & 0x223) == k) {
                    p += ((p | t) ^ p & 0x361) + (mix + mix);
                } else {
                    mix -= Integer.lowestOneBit(seed) ^ p;
                }
            } while (--k > 0);

            int u = mix ^ p + x - (Integer.lowestOneBit(t) ^ mix);

            int w;
            // Shift first, then & 3: values 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            switch (u >>> (seed & 0x1f) & 3) {
                case 0:
                    w = Integer.lowestOneBit(t) ^ p ^ p >> (t & 0x1f);
                    break;
                case 1:
                    w = t + t - (t ^ u);
                    break;
                default:
                    w = t - (((t | u) ^ t & 0x2ca) + (t - x));
                    break;
            }

            mix = u ^ ((u | x) ^ u & 0x3bb);
            q = w ^ (w << (x & 0x1f)) + (mix - w);

            acc -= (long) (Integer.rotateLeft(p, 23) + q ^ mix) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns min(max(limit, 0), 64) packed longs whose state starts from seed ^ limit.
     */
    public List<Long> buildLongListAlt(int limit) {
        int x = seed ^ limit;
        int q = Integer.bitCount(x) ^ 0x2edd575f;
        List<Long> list = new ArrayList<>();

        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int t = x - ((q | 0x2edd575f) ^ q & 0x137);
            int u = q - ((t >> (t & 0x1f)) - (Integer.lowestOneBit(t) ^ q));
            x = t + (seed + t);

            // This holds unless adding the constant to x wraps past Integer.MAX_VALUE.
            if (786257759 + x >= x) {
                int w = u ^ (Integer.rotateLeft(u, x & 0x1f) ^ x + x);
                q = (Integer.lowestOneBit(x) ^ w) - Integer.rotateLeft(x, w & 0x1f);
            } else {
                q = u ^ Integer.bitCount(u);
            }

            // The low 32 bits come from the constant alone, so only the high word changes from
            // element to element.
            list.add(Long.valueOf((long) (Integer.rotateLeft(786257759, 28) ^ x ^ q) << 32 ^ 786257759 & 0xffffffffL));
        }

        return list;
    }

    /**
     * Chunks the first 64 characters, walked from last to first, so the chunks hold reversed text.
     * A cut follows a character when bit 1 of the mixed value is zero. Null or empty input gives
     * an empty array.
     */
    public String[] splitByLoop(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786258221;
        int q = bitCount ^ 0x2edd592d;

        String str = (text != null) ? text : "";
        int m = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            int[] arr = new int[4];
            char ch = str.charAt(m - 1 - i);
            int d = mix + (q >> (p & 0x1f) ^ mix - p);
            int shift = ch & 0x1f;

            arr[0] = Integer.rotateRight(d, shift);
            arr[1] = (p | q) ^ p & 0x10;
            arr[2] = p << (seed & 0x1f);
            arr[3] = q & 0x151 ^ (seed | q);

            // Because q - q is 0, each pass adds arr[j] + p to d.
            for (int j = 0; j < 4; j++) {
                d -= q - q - (arr[j] + p);
            }

            int t = d + q ^ (q ^ ch);
            int u = t - (q ^ t);
            int rot;
            if (u + ch >= q) {
                u -= ((u | ch) ^ u & 0x36d) - (q + q);
                rot = Integer.rotateLeft(d, shift);
            } else {
                rot = q - ch ^ (d + u) * 643;
            }

            p = u - rot;
            // Precedence groups this as q += ((q - p) + (q - ch)).
            q += q - p + (q - ch);
            mix = d ^ ((d | ch) ^ d & 0x273 ^ p >>> (seed & 0x1f));

            sb = sb.append(ch);
            if (((Integer.rotateLeft(p, 20) - q ^ mix) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals val, or -1; the array
     * element itself is never compared with val.
     */
    public int findIndexOf(int[] arr, int val) {
        int x = seed ^ val;
        int bitCount = Integer.bitCount(x);
        int p = 786257678;
        int q = bitCount ^ 0x2edd570e;

        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < cap; i++) {
            int t = arr[i];

            int s = x - (p ^ x);
            q += Integer.rotateLeft(p, s & 0x1f) ^ q >>> (q & 0x1f);
            // This is false only when p is 0 or when the unsigned shift pushes every set bit out;
            // for example, p = 1 shifted by 1 gives 0.
            if (p >>> (seed & 0x1f) != 0) {
                x = s + ((seed + q) * 645 + (p - q));
            } else {
                x = s - (s * 955 ^ s * s);
            }

            p -= (p >>> (t & 0x1f)) - (p << (x & 0x1f));

            if ((Integer.rotateLeft(p, 19) + q ^ x) == val) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by an offset of 1..256 from the mixed state, then
     * XORs in an int built from the same state. Both operands are at least 1, so Euclid's loop
     * always ends with ha at least 1.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int q = Integer.reverse(x) ^ 0x2edd58ba;
        int t = x - (Integer.highestOneBit(786258106) ^ x);
        int u;
        if (Integer.rotateRight(q, q & 0x1f) < 786258106) {
            u = q ^ ((t | t) ^ t & 0x1b ^ 0x5dbab174);
            t += Integer.rotateRight(u, u & 0x1f);
        } else {
            u = (q + t) * 77 - q * 786258106;
        }
        int v = t - (Integer.rotateRight(u, 26) - (u >> (u & 0x1f)));
        int w = u + (u ^ v ^ (0x2edd58ba | u));
        int y = 786258106 + (w - v) - (w + v);

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative.
        long ha = Math.abs((long) a) + (v & 0xff) + 1L;
        long hb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (hb != 0) {
            // Each step replaces (ha, hb) with (hb, ha % hb): 12 and 18 go to (18, 12), then (12,
            // 6), then (6, 0), leaving 6.
            long temp = ha;
            ha = hb;
            hb = temp % hb;
        }
        // The int on the right is widened with sign extension, so a negative value flips all 32
        // high bits of the gcd.
        return ha ^ (v ^ Integer.rotateLeft(y, 2) + w);
    }

    /**
     * Maps up to 32 ints to mixed ints in order. Each element is added into mix three times and
     * then multiplied by seed.
     */
    public int[] transformIntsAlt(int[] input) {
        int mix = seed;
        int p = Integer.bitCount(mix) ^ 0x2edd59df;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int u = input[i];
            int t = p - (786258399 + p) * 147;
            p = t + (t - t);
            for (int j = 0; j < 3; j++) {
                mix += p ^ u;
                p ^= (Integer.reverseBytes(mix) ^ mix) + (Integer.reverse(p) ^ mix);
            }
            mix *= seed;
            // The first term is a fixed constant, so outputs differ only through mix and p.
            out[i] = Integer.rotateLeft(786258399, 9) ^ mix ^ p;
        }
        return out;
    }

    /**
     * Tallies the first 64 character positions into 6 buckets, adding 1..4 per position, so the
     * bucket totals sum to between len and 4 * len. An empty or null string returns all zeros.
     */
    public int[] bucketCounts(String str) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786257694;
        int q = bitCount ^ 0x2edd571e;
        String s = (str != null) ? str : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int x = p + (mix ^ q);
            int flag = 4;
            do {
                if (q >>> (flag & 0x1f) >= x) {
                    mix ^= q - x - (Integer.bitCount(seed) ^ q);
                } else {
                    x += x >> (mix & 0x1f);
                }
            } while (--flag > 0);
            int y = x + ((q << (seed & 0x1f)) - (q << (seed & 0x1f)));
            for (int j = 0; j < 4; j++) {
                if (seed + q != mix) {
                    y += Integer.rotateRight(mix, y & 0x1f);
                } else {
                    mix ^= Integer.bitCount(q) ^ q;
                }
            }
            mix -= q - q;
            p = y + mix ^ q << (seed & 0x1f);
            // Masking with 0x7fffffff keeps the index in 0..5, and (q & 3) + 1 is the weight
            // added.
            buckets[((Integer.rotateLeft(p, 10) - q ^ mix) & 0x7fffffff) % 6] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 keys under map keys made of the trimmed text plus a hex suffix "0".."1f"
     * from the state, kept in first-seen order; null keys count as "". A null array gives an empty
     * map.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 786258138;
        int q = reverseBytes ^ 0x2edd58da;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int s = mix + (mix ^ q);
            int s2 = q + (Integer.reverse(seed) ^ p);
            for (int j = 0; j < 2; j++) {
                if ((p ^ s2) == s) {
                    s ^= p - s;
                } else {
                    p ^= Integer.highestOneBit(s2) ^ p;
                }
            }
            q = s2 - Integer.rotateLeft(s2, s & 0x1f) + p * s;
            mix = s - (q ^ s);
            // The suffix comes from the state alone, and the state advances once per key position.
            String k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 3) - q ^ mix) & 0x1f);
            Integer prev = map.get(k);
            map.put(k, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Keeps a running value that starts at 0 and subtracts each element's packed word, so
     * output[i] covers elements 0..i. At most 32 elements are read.
     */
    public long[] cumulativeShift(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257518;
        int q = reverse ^ 0x2edd566e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] output = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int s = q + (Integer.bitCount(value) ^ p);
            for (int j = 0; j < 4; j++) {
                p = p + (Integer.rotateRight(p, s & 0x1f) - Integer.rotateRight(s, mix & 0x1f))
                        - ((s | mix) ^ s & 0x22e);
            }

            // Cases 0 and 1 change s and case 2 or 3 changes mix; the choice depends on seed's bit
            // count and mix, not on the element.
            switch ((Integer.bitCount(seed) ^ mix) & 3) {
                case 0:
                    s ^= (Integer.highestOneBit(seed) ^ s) + (s + mix);
                    break;
                case 1:
                    s ^= p + p;
                    break;
                default:
                    mix -= Integer.rotateLeft(s, value & 0x1f) + (p << (seed & 0x1f));
                    break;
            }

            int t = p - (Integer.lowestOneBit(mix) ^ p);
            q = s ^ (t + t) * 197;
            p = t + ((mix >> (value & 0x1f)) - (q + q) * 753);
            mix += (Integer.highestOneBit(mix) ^ q) - Integer.rotateRight(q, mix & 0x1f);
            acc -= (long) (Integer.rotateLeft(p, 29) ^ mix ^ q) << 32 ^ p & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by an offset of 1..256, and XORs the result with
     * an int from the mixed state, on the same terms as gcdMix but with its own derivation of the
     * offsets and the final term.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int q = 0x2edd587c ^ Integer.reverse(x);
        int t = (seed + q) * 53;
        int u = t + (t + a) * 577;
        int v = u + (q + u) ^ ((q | x) ^ q & 0x193);
        int w = q ^ v * q;
        int y = x + (v * w ^ (v ^ v));
        int z = w ^ (y + 1) * 467;

        long ha = Math.abs((long) a) + (y & 0xff) + 1L, hb = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (hb != 0) {
            long temp = ha;
            ha = hb;
            hb = temp % hb;
        }
        // The right-hand int is sign-extended to long before the XOR.
        return ha ^ (y ^ Integer.rotateLeft(v, 7) + z);
    }

    /**
     * Distributes up to 32 elements into buckets 0..4 of a LinkedHashMap, so buckets iterate in
     * the order they first received an element. Each list stores val ^ q in input order.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786257512;
        int q = bitCount ^ 0x2edd5668;
        int T = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < T; i++) {
            int val = arr[i];
            int round = 3;
            while (round-- > 0) {
                if (mix * round == p) {
                    p = ((seed | q) ^ q & 0x28) - (q >>> (q & 0x1f));
                } else {
                    mix = p - p;
                }
            }
            p = (q + q) * 485 ^ (q + val) * 739;
            q = q - p * mix - Integer.rotateLeft(mix, mix & 0x1f);
            mix = (mix + p) * 55 + q * val;
            // Masking with 0x7fffffff clears the sign so % 5 gives 0..4.
            int bucket = ((Integer.rotateLeft(p, 16) + q ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = result.get( bucket );
            if (list == null) {
                list = new ArrayList<>();
                result.put( bucket, list );
            }
            list.add( (val ^ q) );
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, last to first, into one character in 32..95 per input
     * character.
     */
    public String encodeStringB(String src) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 786257848;
        int q = reverseBytes ^ 0x2edd57b8;
        String inp = (src != null) ? src : "";
        int len = Math.min(inp.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char ch = inp.charAt(len - 1 - i);
            int t = (q >>> (mix & 0x1f)) - (mix ^ p);
            parts[0] = Integer.highestOneBit(ch) ^ q;
            parts[1] = p - p;
            parts[2] = (seed | p) ^ p & 0x28f;
            for (int k = 0; k < 3; k++) {
                // Because parts[1] is 0, the middle pass leaves p as -(q * q); the other passes
                // mix in parts[0] and parts[2].
                p -= (parts[k] ^ p) + q * q;
            }
            int u = Integer.rotateLeft(q, ch & 0x1f) ^ t * t ^ t;
            for (int k = 0; k < 2; k++) {
                p += (seed + p) * 453;
                u -= q - u;
            }
            mix = u >> (q & 0x1f) ^ u + p;
            sb.append((char) (((Integer.rotateLeft(p, 5) ^ mix ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies the first 64 characters, in forward order, into 10 buckets, adding 1..4 per
     * character. An empty or null string returns all zeros.
     */
    public int[] hashStringToBuckets(String raw) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257510;
        int q = reverse ^ 0x2edd5666;
        String str = (raw != null) ? raw : "";
        int total = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < total; i++) {
            char ch = str.charAt(i);
            q -= ((p | p) ^ p & 0x8d) + p * q;
            int t = p + ((q | p) ^ q & 0x60);
            if (t << (mix & 0x1f) != q) {
                t += mix ^ t;
                mix += seed + t;
            } else {
                mix = mix * q ^ (mix + q) * 749;
            }
            int d = (t + q) * 257 ^ q + q;
            switch (((q | seed) ^ q & 0x25c) & 3) {
                case 0:
                    d ^= seed ^ d;
                    break;
                case 1:
                    mix -= (q | d) ^ q & 0xa;
                    break;
                case 2:
                    q -= (q ^ mix) - Integer.rotateRight(d, q & 0x1f);
                    break;
                default:
                    d += Integer.rotateRight(mix, q & 0x1f) - (q ^ mix);
                    break;
            }
            p = d - (q - ch ^ q + q);
            // Masking the sign bit keeps the index in 0..9 before % 10.
            int bIndex = ((Integer.rotateLeft(p, 2) ^ mix ^ q) & 0x7FFFFFFF) % 10;
            buckets[bIndex] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by 1..256 from the mixed state, then XORs in a
     * state-derived int that is sign-extended to long.
     */
    public long gcdMixB(int a, int b) {
        int val = a ^ b ^ seed;
        int p = Integer.bitCount(val) ^ 0x2edd566e;
        // The shift binds tighter than & 3, so sel is 0..3; 2 and 3 both take the final else.
        int sel = val >> (p & 0x1f) & 3;
        if (sel == 0) {
            int t = p + a;
            val = t + t * 107;
        } else if (sel == 1) {
            p -= Integer.reverse(a) ^ p ^ val - seed;
        } else {
            val = seed * p;
        }
        int r = ((val | 0x2edd566e) ^ 2) - (p + a);
        int s = r >> (p & 0x1f);
        long A = Math.abs(( long ) a) + (r & 0xFF) + 1L;
        long B = Math.abs(( long ) b) + (s & 0xFF) + 1L;
        long tmp;
        // Euclid's algorithm
        while (B != 0) {
            tmp = A;
            A = B;
            B = tmp % B;
        }
        return A ^ (r ^ Integer.rotateLeft(s, 24) - p);
    }

    /**
     * Chunks the first 64 characters, last to first, into a List instead of an array; a cut
     * follows a character when bits 1 and 2 of the mixed value are zero. Null or empty input gives
     * an empty list.
     */
    public List<String> splitToList(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int p = 786258288;
        int q = reverseBytes ^ 0x2edd5970;
        String str = (s != null ? s : "");
        int len = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int step = 2;
            switch (mix + q & 3) {
                case 0:
                    mix ^= Integer.bitCount(c) ^ mix;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(mix, p & 0x1f) + (q - seed);
                    break;
                case 2:
                    p ^= Integer.rotateRight(p, c & 0x1f);
                    break;
                default:
                    p += Integer.reverse(q) ^ mix;
                    break;
            }

            mix += q + c + (q - q);
            // step takes 2 and then 1, and rotateRight uses it as the rotation distance.
            do {
                mix = mix - p + (Integer.highestOneBit(p) ^ p);
                p += Integer.rotateRight(mix, step & 0x1f) - p * mix;
            } while (--step > 0);

            int t = q - ((mix ^ q) + Integer.rotateRight(mix, q & 0x1f));
            p += t + mix;
            q = t - (Integer.highestOneBit(mix) ^ p);

            cur = (cur.append(c));
            if (((Integer.rotateLeft(p, 10) - q ^ mix) & 6) == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals targ, or -1; the state
     * starts from seed ^ targ.
     */
    public int lastIndexMixed(int[] arr, int targ) {
        int x = seed ^ targ;
        int q = 0x2edd57ef ^ Integer.reverseBytes(x);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int k = arr[i];
            int t = (q ^ x) - q * q;
            x ^= t >>> (q & 0x1f);
            int b = t + (seed ^ x);
            q = (q + b) * 911 ^ q >>> (k & 0x1f);
            for (int ix = 0; ix < 3; ix++) {
                if ((Integer.reverse(x) ^ q) >= q) {
                    b = x >>> (q & 0x1f);
                } else {
                    int shift = b & 0x1f;
                    q = (b >> shift) + Integer.rotateLeft(x, shift);
                }
            }
            // b here is the value left by the three rounds, or the value computed above when every
            // round took the else branch.
            if ((Integer.rotateLeft(b, 25) ^ x ^ q) == targ) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Tallies the first 64 characters, in forward order, into 7 buckets, adding 1..4 per
     * character. An empty or null string returns all zeros.
     */
    public int[] bucketCountsB(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786258246;
        int q = bitCount ^ 0x2edd5946;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char chr = s.charAt(i);
            p += (mix + q) * 527;
            int shift = chr & 0x1f;
            // The character enters as a shift distance through its low five bits; 'A' shifts p
            // left by 1.
            mix = mix * p - (p << shift);
            switch (Integer.rotateLeft(mix, mix & 0x1f) & 3) {
                case 0:
                    mix -= mix + chr;
                    break;
                case 1:
                    p -= p * chr;
                    break;
                case 2:
                    mix ^= (p + mix) * 205;
                    break;
                case 3:
                    mix -= q + p;
                    break;
                default:
                    q += p >>> shift;
                    break;
            }
            if (mix * seed != q) {
                int t = p - (Integer.bitCount(seed) ^ p);
                p = t - (Integer.rotateLeft(mix, shift) - (t + t));
            } else {
                q += Integer.bitCount(seed) ^ p;
            }
            q ^= (chr + p) * 749 - (mix - p);
            buckets[((Integer.rotateLeft(p, 21) ^ mix ^ q) & 0x7FFFFFFF) % 7] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Keeps a running sum that starts at 0 and adds each element's packed word, so result[i]
     * covers elements 0..i, wrapping on long overflow. At most 32 elements are read.
     */
    public long[] cumulativeXor(int[] arr) {
        int mix = seed;
        Integer.bitCount(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] result = new long[len];
        int p = 786257956;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int b = p + p;
            int shift = p & 0x1f;
            int t = b - (Integer.rotateRight(mix, shift) ^ ((b | p) ^ b & 0x355));
            // The element picks the case through its two low bits XORed with t.
            switch ((v ^ t) & 3) {
                case 0:
                    p = mix + t - (seed + t) * 971;
                    break;
                case 1:
                    mix += t << shift;
                    break;
                default:
                    t += t >> (t & 0x1f);
                    break;
            }
            p += p - seed;
            acc += (long) (Integer.rotateLeft(p, 31) ^ mix ^ t) << 32 ^ p & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Renames the keys with the same contract as rekeyMap: order kept, null map gives an empty
     * map, null prefix is empty, "null" for null keys and values, and later collisions overwrite.
     * The key's hash enters only through Integer.highestOneBit(h).
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int p = 786257646;
        int q = bitCount ^ 0x2edd56ee;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int round = 1;
            // The body runs once, with round already 0 inside it.
            while (round-- > 0) {
                if (q * p != p) {
                    q ^= Integer.rotateLeft(mix, p & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix);
                } else {
                    p += q + p ^ p - round;
                }
            }
            int t = q ^ ((seed + q) * 717 ^ (Integer.highestOneBit(mix) ^ q));
            mix ^= Integer.reverseBytes(seed);
            p = Integer.rotateRight(p - (t ^ p), seed & 0x1f) + (Integer.reverseBytes(t) ^ t);
            q = t + (Integer.highestOneBit(h) ^ p);

            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(p, 17) ^ mix ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles a single int with seed. A switch on two bits of v ^ the constant picks the first
     * update, and four rounds then build acc and q.
     */
    public int mixIntAlt(int x) {
        int v = seed ^ x;
        int q = Integer.bitCount(v) ^ 0x2edd56ca;
        switch ((v ^ 0x2edd56ca) & 3) {
            case 0:
                v = v * 786257610 ^ 786257610 + seed;
                break;
            case 1:
                q += q >>> (q & 0x1f);
                break;
            case 2:
                q += ((v | x) ^ v & 0x200) + (Integer.reverse(q) ^ v);
                break;
            default:
                v += Integer.rotateRight(v, q & 0x1f) + 786257610 * x;
                break;
        }

        int round = 4;
        int acc = v;
        // round counts 3, 2, 1, 0 inside the body; it sets the unsigned shift applied to q.
        while (round-- > 0) {
            acc += q - q + ((v | acc) ^ v & 0x2a6);
            q ^= (v + v) * 581 ^ q >>> (round & 0x1f);
        }

        int t = q + (v * v - (acc ^ acc));
        int u = (x | t) ^ t & 0x59;
        // Parsed as v ^ (rotateLeft(highestOneBit(seed) ^ u ^ (acc + (v << (v & 0x1f))), 1) - u).
        return v ^ Integer.rotateLeft(Integer.highestOneBit(seed) ^ u ^ acc + (v << (v & 0x1f)), 1) - u;
    }

    /**
     * Derives up to 32 values from the input and the running state, then insertion-sorts them
     * ascending, or descending when the flag is set. The results are mixed values, not the
     * originals; a null input gives an empty array.
     */
    public int[] sortIntsB(int[] arr, boolean descending) {
        int mix = seed;
        Integer.reverseBytes(mix);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int p = 786257552;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = Integer.rotateRight(p, seed & 0x1f) - ((p | val) ^ p & 0x148);
            // Precedence makes this (t + t) & 3. t + t is even, so only case 0 (bit 1 clear) or
            // case 2 (bit 1 set) is selected.
            switch (t + t & 3) {
                case 0:
                    p -= (seed | t) ^ t & 0xb4;
                    break;
                case 1:
                    p = (p + t) * 729 - (p >>> (seed & 0x1f));
                    break;
                case 2:
                    t = seed + mix ^ mix * p;
                    break;
                default:
                    t ^= seed;
                    break;
            }
            int u = t + (Integer.bitCount(val) ^ t);
            int w = (mix + u) * 247 ^ (Integer.reverse(p) ^ u);
            mix ^= (p ^ p) - (seed ^ w);
            for (int j = 0; j < 4; j++) {
                w += (p + p) * 39 ^ p * p;
                p -= (p ^ p) - (Integer.highestOneBit(mix) ^ mix);
            }
            p = (p & 0x390 ^ (seed | p)) + ((w | w) ^ w & 0x307);
            out[i] = w ^ (Integer.rotateLeft(p, 6) ^ mix);
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal entries keep their order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scales the first 32 values by k / (|q| + 1) with k in 1..128, so signs never change and
     * magnitudes grow at most 128-fold. The low 32 bits of each double's bit pattern drive the
     * state.
     */
    public double[] scaleDoublesB(double[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int p = 786257438;
        int q = reverse ^ 0x2edd561e;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            // The element's low five bits set how far q is shifted, so the element enters the
            // state here and again inside the mix loop below.
            q -= q >> (lo & 0x1f);
            for (int j = 0; j < 4; j++) {
                p -= q ^ q ^ (seed + q) * 453;
                q += q - q + (Integer.lowestOneBit(q) ^ q);
            }
            for (int j = 0; j < 4; j++) {
                int t = mix + ((p >> (q & 0x1f)) - (q + lo));
                mix = t + ((t | q) ^ t & 0x17);
            }
            int u = p - (seed * q ^ q + seed);
            p = u + (u + q) * 943;
            out[i] = values[i] * (((Integer.rotateLeft(p, 14) - q ^ mix) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }
}
