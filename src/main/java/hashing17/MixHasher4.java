/*
 * Provides independent mixing routines that turn strings, int, double and byte arrays, string maps
 * and 2D int grids into hashes, scaled copies, histograms, grouped or counted maps, chunk lists
 * and sorted or running-total arrays. Each method seeds its locals from constants and the public
 * mixKey field, threads them through a per-element loop or straight-line arithmetic, and keeps
 * nothing between calls. mixKey is only read here, so changing it changes every result. Inputs are
 * capped at 64 characters for strings, 32 elements for arrays and 16 by 16 cells for grids, and
 * null inputs act as empty. mixInt is the only method that calls out, starting from
 * hashing12.MixHasher.
 */
package hashing17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hashing12.MixHasher;

public final class MixHasher4 {

    /**
     * hashWithSeed takes a parameter of the same name, which shadows this field inside that
     * method.
     */
    public final long seed = 459447587L;
    /**
     * Read by every method as a starting value, XOR operand or shift distance through its low five
     * bits. With the initial value those low bits are 10. Because the field is public and mutable,
     * the same input gives a different result after it changes.
     */
    public int mixKey = 700938;


    /**
     * Hashes up to the first 64 characters of text together with index. mix starts as index XOR
     * mixKey, and acc starts as the bit reversal of mix XOR a constant. For each character, the
     * low two bits of state XOR step pick a branch: branches 0 and 1 rewrite step, and 2 and 3
     * rewrite state. A null or empty text skips the loop, so the result then depends only on index
     * and mixKey.
     */
    public int mixStringHash(String text, int index) {
        int mix = index ^ mixKey;
        int reversed = Integer.reverse(mix);
        int state = 459448415;
        int acc = reversed ^ 0x1b62a05f;
        if (text == null) text = "";
        // Characters past position 64 never reach the hash, so strings that share their first 64
        // characters hash alike for the same index.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Masking with 0x1f keeps the rotate distance in 0..31.
            int rotated = mix ^ Integer.rotateRight(state, mix & 0x1f);
            int step = rotated - ((acc | rotated) ^ acc & 0x22e);
            int branch = (state ^ step) & 3;
            if (branch == 0) {
                step = acc + state;
            } else if (branch == 1) {
                step = step * step - (step ^ acc);
            } else if (branch == 2) {
                state -= Integer.bitCount(state) ^ acc;
            } else {
                state -= Integer.rotateLeft(state, step & 0x1f);
            }
            int next = acc + (step + step) * 561;
            mix = step ^ ((state | state) ^ state & 0x121);
            // The character enters only here, through acc; mix and state pick it up on the next
            // pass.
            acc = next ^ ((c | next) ^ next & 0x2fd);
        }
        return Integer.rotateLeft(state, 28) ^ mix ^ acc;
    }


    /**
     * Returns the last position among the first 32 items whose derived value equals target. It
     * returns -1 when none match or when items is null or empty. The scan never stops early, so a
     * later match replaces an earlier one.
     */
    public int indexOfMatch(int[] items, int target) {
        int mix = mixKey ^ target;
        int acc = Integer.reverseBytes(mix) ^ 0x1b629e93;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = items[i];
            // Every pass assigns the same product, so each item starts with mix equal to mixKey *
            // 459447955. Earlier items still reach later ones through acc.
            for (int j = 0; j < 4; j++) {
                mix = mixKey * 459447955;
            }
            int step = mix - ((mix ^ x) + (mix << (mix & 0x1f)));
            int rounds = 2;
            // Runs exactly twice; the body does not read rounds.
            while (rounds-- > 0) {
                step += (step + step) * 635;
                acc += 459447955 >> (acc & 0x1f);
            }
            int shift = x & 0x1f;
            acc = (acc >>> shift) + (0x1b629e93 ^ step);
            int folded = step ^ (acc << shift ^ (Integer.lowestOneBit(459447955) ^ acc));
            mix = folded - (folded << (mixKey & 0x1f));
            // target also seeded mix and acc before the loop, so whether an item matches depends
            // on target on both sides of this comparison.
            if ((Integer.rotateLeft(459447955, 30) - acc ^ mix) == target) idx = i;
        }
        return idx;
    }


    /**
     * Splits the first 32 values into at most four buckets chosen by the running state. Returns a
     * TreeMap whose keys are the non-empty bucket numbers in ascending order. Each list keeps
     * input order but stores v XOR the g current at that step, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448389;
        int g = reversed ^ 0x1b62a045;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mix ^ mix is zero and * binds tighter than ^, so t starts as h + h * g.
            int t = h + (mix ^ mix ^ h * g);
            for (int j = 0; j < 4; j++) {
                t ^= t * mix;
            }
            int u = (t ^ mix) + (Integer.lowestOneBit(g) ^ mix);
            g += (g + u) * 149 + (Integer.reverseBytes(mixKey) ^ g);
            int product = g * v;
            h = u - ((g | u) ^ g & 0x386 ^ product) - mixKey * mix;
            for (int j = 0; j < 4; j++) {
                // (g ^ j) == j holds only when g is zero, so the first branch runs only then.
                if ((g ^ j) == j) {
                    h += g - h + product;
                } else {
                    h ^= g ^ mix;
                }
            }
            // Clearing the sign bit makes the remainder 0..3 rather than possibly negative.
            int b = ((Integer.rotateLeft(h, 23) ^ mix ^ g) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(b);
            // Buckets are created on first use, so a bucket that never receives a value is absent
            // rather than mapped to an empty list.
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(b, group);
            }
            group.add(v ^ g);
        }
        return groups;
    }


    /**
     * Derives two offsets, left and right, from a, b and mixKey. Takes the greatest common divisor
     * of |a| and |b|, each raised by one offset's low byte plus one. Returns that divisor XOR a
     * final mix of the offsets.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ mixKey;
        int bits = Integer.bitCount(mixed);
        int h = 459448493;
        int g = bits ^ 0x1b62a0ad;
        int t = mixed + (2058757083 + g);
        int u = g + ((Integer.reverse(g) ^ g) - (t - g));
        int n = 3;
        // The do-while body runs three times.
        do {
            t -= h;
            h += t + h;
        } while (--n > 0);
        int left = t + (u - u) ^ h ^ (Integer.reverse(a) ^ u);
        int shift = u & 0x1f;
        int right;
        if (Integer.rotateLeft(h, shift) < left) {
            right = h + (((h | h) ^ h & 0x3f) + ((left | h) ^ left & 0x249));
            left += Integer.rotateLeft(u, shift);
        } else {
            right = h + (left * u ^ (left + left) * 733);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (x & 0xff) + 1 puts each operand between |x| + 1 and |x| + 256, so neither is zero.
        long aa = Math.abs((long) a) + (left & 0xff) + 1L, bb = Math.abs((long) b) + (right & 0xff) + 1L;
        long r2 = 0;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // With aa = 12 and bb = 18, the pairs become (18,12), (12,6), then (6,0), and the next
            // pass exits with r2 = 6, the gcd.
            r2 = aa;
            aa = bb;
            if (bb == 0) {
                break;
            }
            bb = r2 % aa;
        }
        // The int on the right is sign-extended to long, so a negative mix inverts all 32 high
        // bits of the divisor.
        return r2 ^ (left ^ Integer.rotateLeft(right, 31) - u);
    }


    /**
     * Returns a copy of the first 32 values, each multiplied by (k + 1) / (|g| + 1), where k is
     * 0..127 from the state. The factor is positive, so signs, zeros, infinities and NaN carry
     * through. Only the low 32 bits of each value's IEEE bit pattern feed the state.
     */
    public double[] scaleValues(double[] values) {
        int mix = mixKey;
        int reversed = Integer.reverse(mix);
        int h = 459448197;
        int g = reversed ^ 0x1b629f85;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = mix ^ ((int) Double.doubleToLongBits(values[i]) ^ g ^ mix + g);
            int t = g ^ x;
            // h ^ h is zero, so mix becomes x minus x rotated by its own low five bits.
            mix = x - (Integer.rotateLeft(x, x & 0x1f) ^ (h ^ h));
            for (int j = 0; j < 3; j++) {
                h = h + mixKey * mix ^ mix;
            }
            g = t - (mix * t - (t - t)) + (mixKey + h);
            // For example, with k = 3 and g = -7 the multiplier is 4 / 8 = 0.5.
            out[i] = values[i] * (((Integer.rotateLeft(h, 14) + g ^ mix) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }


    /**
     * Folds up to 16 rows of up to 16 cells, in row-major order, into a 64-bit checksum: the high
     * word is a final mix and the low word is h. Null rows are skipped without touching the state,
     * so they give the same result as empty rows.
     */
    public long checksum2d(int[][] grid) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448066;
        int g = reversed ^ 0x1b629f02;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int c = 0; c < n; c++) {
                int x = grid[r][c];
                g -= (mix >> (mix & 0x1f)) - (g ^ x);
                int shiftG = g & 0x1f;
                mix = g >> shiftG;
                int t = Integer.bitCount(mix) ^ g;
                int shiftMix = mix & 0x1f;
                h += t ^ Integer.rotateLeft(h, shiftMix);
                switch (g + g & 3) {
                    case 0:
                        h += (g >> (x & 0x1f)) + (Integer.reverse(x) ^ mix);
                        break;
                    case 1:
                        g += g << shiftG;
                        break;
                    default:
                        g += (x + mix) * 845 + (h >>> shiftMix);
                        break;
                }
            }
        }
        // << binds tighter than ^, and & tighter than ^, so this is (mix << 32) ^ (h &
        // 0xffffffffL). The mask stops h's sign extension from overwriting the high word.
        return (long) (Integer.rotateLeft(h, 4) - g ^ mix) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Maps each of the first 64 characters to one character in 32..95 (space through underscore).
     * Output length is therefore min(length, 64), and null gives an empty string.
     */
    public String transformString(String text) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459447692;
        int g = bits ^ 0x1b629d8c;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 2;
            // rounds is 1 and then 0 inside the body, and the test compares against those values.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(mix) ^ mix) > rounds)
                    h += ((mix | c) ^ mix & 0x6c) + (mixKey + g) * 303;
                else
                    mix = g * g;
            }
            int t = h ^ Integer.rotateLeft(g, mixKey & 0x1f);
            int u = t + (mix + 1 - ((t | 1) ^ t & 0x168));
            mix += g + mixKey ^ u - mix;
            h = u - mix * mix;
            // This arithmetic shift runs once per character. With the initial mixKey the distance
            // is 10, so after four characters g is 0 or -1 and stays there.
            g >>= mixKey & 0x1f;
            sb.append((char) (((Integer.rotateLeft(h, 22) ^ mix ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string (null becomes empty)
     * plus a hex suffix drawn from the running state. Equal strings can therefore land under
     * different keys. Each string's hashCode, 0 for null, feeds the state. The LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448015;
        int g = bits ^ 0x1b629ecf;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int rounds = 1;
            while (rounds-- > 0) {
                int t = mix + hash;
                mix ^= t - t * 927;
                g -= h >>> (h & 0x1f);
            }
            int u = mix - (Integer.rotateLeft(mix, h & 0x1f) - mix * mix);
            mix = u + ((Integer.bitCount(mixKey) ^ u) - (u + h) * 9);
            g -= (mixKey ^ g) - Integer.rotateLeft(mix, g & 0x1f);
            switch ((hash + mix) * 401 & 3) {
                case 0:
                    g ^= (h | mix) ^ h & 0x3e2;
                    break;
                case 1:
                    h ^= h ^ mix;
                    break;
                default:
                    h += mixKey;
                    break;
            }
            String s2 = values[i];
            String key = s2;
            if (s2 == null) {
                key = "";
            } else {
                key = key.trim();
            }
            // The value is 0..31, so the suffix is 0 through f or 10 through 1f. For example, "a1"
            // with suffix f and "a" with suffix 1f both give the key "a1f", and their counts add
            // up.
            key = key + Integer.toHexString((Integer.rotateLeft(h, 17) + g ^ mix) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1; an existing key is incremented.
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }


    /**
     * Copies every entry of input, with no size cap, into a new LinkedHashMap in input iteration
     * order. Each new key is prefix + key + a hex suffix from the running state, and each value
     * passes through String.valueOf. Null keys and values become "null", a null input gives an
     * empty map, and a null prefix acts as empty. If two new keys coincide, the later entry
     * replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = mixKey;
        int reversed = Integer.reverse(mix);
        int h = 459448555;
        int g = reversed ^ 0x1b62a0eb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int t = h + ((h >> (g & 0x1f)) - ((k.hashCode() | mix) ^ mix & 0x348));
            int u = g ^ t - g + (g ^ mix);
            // Takes the first branch only when (u + t) * 17 equals t in wrapping 32-bit
            // arithmetic; otherwise h is rebuilt from t alone.
            if ((u + t) * 17 == t) {
                h = t ^ ((mix | t) ^ mix & 0x7c) + (mix + t);
                mix = Integer.rotateRight(u, h & 0x1f);
            } else {
                h = t + t + Integer.rotateRight(t, mix & 0x1f);
            }
            g = u - h * u;
            // toHexString prints the int as unsigned, giving one to eight lowercase hex digits.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 27) - g ^ mix);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }


    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after a character
     * whenever the low two bits of a state mix are zero. Joining the chunks gives back that
     * prefix. No chunk is empty, and empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448090;
        int g = bits ^ 0x1b629f1a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rounds = 4;
            // Four passes, with rounds at 3, 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                if (h - mixKey >= rounds) g -= (g << (g & 0x1f)) + (Integer.bitCount(h) ^ mix);
                else g ^= h ^ mix;
            }
            g ^= h;
            switch ((Integer.reverse(c) ^ mix) & 3) {
                case 0:
                    mix = mix * h + (h - mixKey);
                    break;
                case 1:
                    h ^= h + mix;
                    break;
                default:
                    mix += g * h;
                    break;
            }
            mix ^= (g + h) * 353 + ((mixKey | mix) ^ mix & 0x19f);
            int t = ((g | g) ^ g & 0x125) + (h ^ g);
            h = t * mix ^ t;
            // append returns the same builder, so cur keeps growing until a chunk is flushed.
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 6) + g ^ mix) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a tail that did not end on a cut, so no character is dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }


    /**
     * Starts from the mixInt result of a new hashing12.MixHasher and remixes it with mixKey
     * through fixed arithmetic. This result changes whenever that call's result does.
     */
    public int mixInt(int value) {
        int base = new MixHasher().mixInt(value);
        int mixed = mixKey ^ base;
        int reversed = Integer.reverseBytes(mixed);
        int acc = reversed ^ 0x1b629dd9;
        int offset = 0x1b629dd9 ^ mixKey * mixed - reversed;
        for (int j = 0; j < 2; j++) {
            acc += (acc + mixed) * 247;
        }
        int sum = mixKey + acc;
        // mixed appears twice and cancels, so folded is reverse(base) ^ sum.
        int folded = Integer.reverse(base) ^ mixed ^ sum ^ mixed;
        int mix = mixKey;
        int combined = acc ^ offset - mix - ((mix | offset) ^ offset & 0x28);
        // The sign of offset chooses between adding a self-rotation of offset and subtracting the
        // square of combined.
        int tail = offset < 0 ? combined + Integer.rotateRight(offset, offset & 0x1f) : combined - combined * combined;
        return folded ^ Integer.rotateLeft((folded | folded) ^ folded & 0x3d1, 14) + tail;
    }


    /**
     * Produces one int per position for the first 32 values. The state evolves from mixKey and
     * constants alone, so for a given mixKey any input of the same length gives the same sequence.
     */
    public int[] transformInts(int[] values) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448195;
        int g = reversed ^ 0x1b629f83;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            mix += (Integer.highestOneBit(mixKey) ^ g) + (g ^ mix);
            int rounds = 2;
            // The do-while body runs twice.
            do {
                if (mixKey + g > 12) {
                    g = g ^ mix ^ Integer.rotateLeft(g, g & 0x1f);
                } else {
                    g ^= mix - h + g * g;
                }
            } while (--rounds > 0);
            int t = g ^ g >>> (mix & 0x1f);
            h += mix;
            int shift = h & 0x1f;
            int u;
            // The comparison is signed; when it holds, h is also pulled down by u - mix.
            if (Integer.rotateRight(t, shift) <= h) {
                u = t + (Integer.rotateLeft(t, shift) ^ mix * h);
                h -= u - mix;
            } else {
                u = t - (h + t - Integer.rotateLeft(mix, shift));
            }
            g = u + (u << (mixKey & 0x1f) ^ (mix + u) * 497);
            out[i] = Integer.rotateLeft(h, 7) - g ^ mix;
        }
        return out;
    }

    /**
     * Scales the first 32 values by (k + 1) / (|g| + 1), with k in 0..127. h is reset to mixKey +
     * g before each element. The low 32 bits of the value's bit pattern enter through the shift
     * distance and arr[0].
     */
    public double[] weightDoubles(double[] values) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448234;
        int g = reversed ^ 0x1b629faa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int rounds = 1;
            while (rounds-- > 0) {
                Integer.reverseBytes(mixKey);
                h = mixKey + g;
            }
            int[] arr = new int[4];
            int shift = x & 0x1f;
            int t = mix + (h >>> (mix & 0x1f)) + (Integer.rotateLeft(g, shift) + (g << (mixKey & 0x1f)));
            arr[0] = x * h;
            arr[1] = h >>> (h & 0x1f);
            arr[2] = t + t;
            arr[3] = h + h;
            // Each of the four derived terms is subtracted from h, and g plus a masked t is added
            // each time.
            for (int j = 0; j < 4; j++) {
                h += g - arr[j] + ((t | t) ^ t & 0x221);
            }
            int u = t ^ h >> shift;
            mix = u + (u + h - (Integer.bitCount(mixKey) ^ u));
            out[i] = values[i] * (((Integer.rotateLeft(h, 3) - g ^ mix) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }


    /**
     * Hashes the first 64 characters, starting from the seed argument XOR mixKey. Each character's
     * low five bits set an arithmetic shift of mix. A signed comparison of mix + t against a
     * constant then decides whether t or mix is rewritten.
     */
    public int hashWithSeed(String text, int seed) {
        int mix = seed ^ mixKey;
        int acc = Integer.bitCount(mix) ^ 0x1b629fea;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = acc + ((acc + acc) * 673 - (mix >> 10));
            int shift = c & 0x1f;
            mix = (mix >> shift) - 1971345408;
            if (mix + t < 459448298) {
                int u = t + (mix - mix ^ (Integer.reverseBytes(mixKey) ^ 0x1b629fea));
                t = u ^ (459448298 + u) * 827;
            } else {
                mix = 918896596 + ((mix | t) ^ t & 0x17e);
            }
            acc = t ^ (459448298 >>> shift) - (t - t);
        }
        return Integer.rotateLeft(459448298, 15) ^ mix ^ acc;
    }


    /**
     * Mixes a, b and mixKey into numerator, denom and temp. Then takes the greatest common divisor
     * of |a| + (numerator & 0xFF) + 1 and |b| + (temp & 0xFF) + 1, both at least 1. Returns that
     * divisor XOR a further mix of the three values.
     */
    public long combineLongs(int a, int b) {
        int mixed = a ^ b ^ mixKey;
        int acc = (Integer.reverse(mixed) ^ 0x1b629f34) + (Integer.bitCount(mixed) ^ 0x1b629f34);

        int rounds = 3;
        // rounds is 2, 1 and then 0 inside the body; it only feeds bitCount in the else branch.
        while (rounds-- > 0) {
            if ((Integer.bitCount(mixKey) ^ acc) < 459448116) {
                mixed += mixed + acc;
            } else {
                acc ^= Integer.reverse(mixKey) ^ acc ^ (Integer.bitCount(rounds) ^ acc);
            }
        }

        int numerator = mixed - (acc << (mixed & 0x1f));
        int sum = acc + numerator;
        int doubled = sum + sum;

        int denom = doubled ^ (459448116 << (doubled & 0x1f)) + mixKey * 459448116;

        int temp = 459448116 - ((denom + 459448116) * 237 + Integer.rotateRight(numerator, numerator & 0x1f));

        long aa = Math.abs((long) a);
        aa = (aa + (numerator & 0xFF)) + 1;

        long bb = Math.abs((long) b);
        long result = 0;

        bb = (bb + (temp & 0xFF)) + 1;

        // Euclid's algorithm on the adjusted operands
        while (true) {
            result = aa;
            aa = bb;
            if (bb == 0) {
                break;
            }
            bb = result % aa;
        }

        // The int mix is sign-extended to long, so when it is negative the divisor's high 32 bits
        // are inverted.
        return (result ^ (numerator ^ Integer.rotateLeft(temp, 6) + denom));
    }


    /**
     * Emits one character in 32..95 for each of the first 64 characters. The state never reads the
     * characters, so for a given mixKey the output depends only on min(length, 64).
     */
    public String scrambleString(String text) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459447772;
        int g = reversed ^ 0x1b629ddc;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int t = h + (h + mixKey) * 385;
            int u = g ^ ((t | mixKey) ^ t & 0x249) ^ mixKey + t;
            Integer.reverse(mix);
            // Each pass computes t - (mixKey + t), so t ends equal to -mixKey.
            for (int j = 0; j < 3; j++) {
                t -= mixKey + t;
            }
            int w = t ^ Integer.rotateLeft(t, u & 0x1f) - (u ^ mix);
            h = w ^ mix - w - (w + mixKey);
            g = u - (Integer.bitCount(mixKey) ^ mix ^ (u + u) * 861);

            sb.append((char) (((Integer.rotateLeft(h, 18) ^ mix ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Mixes a and b with mixKey into one int through k0, k1 and k2. b enters only through x, while
     * a also sets the rotate distance and appears directly in k0, k1 and k2.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ mixKey;
        int acc = Integer.bitCount(x) ^ 0x1b629f52;
        int shift = a & 0x1f;
        int k0 = acc - (459448146 >> shift ^ mixKey + 459448146);
        // x does not change inside the loop, so the same term is added four times.
        for (int j = 0; j < 4; j++) {
            k0 += (x | x) ^ x & 0x1b9;
        }
        int k1 = k0 - a - (459448146 + k0) * 125;
        int k2 = (Integer.rotateLeft(k1, shift) ^ k0 * k0) - (k0 * a - Integer.rotateRight(k1, k1 & 0x1f));
        for (int j = 0; j < 4; j++) {
            k1 ^= k2 - a ^ (Integer.bitCount(k2) ^ k0);
            k0 -= k2 - j + ((k1 | k0) ^ k1 & 0x86);
        }
        return Integer.rotateLeft(k2, 15) + k0 ^ k1;
    }


    /**
     * Returns running totals. Each element's 64-bit mix (a final mix in the high word, h in the
     * low word) is subtracted from acc, and out[i] holds acc after i + 1 elements. Overflow wraps
     * silently.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448340;
        int g = bits ^ 0x1b62a014;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int vy = values[i];
            int t = mix ^ Integer.rotateRight(mix, vy & 0x1f);
            int v2 = t + (t + g) * 549;
            // The low two bits of v2 * g choose the update: 0 changes v2, 1 and 3 change g, and 2
            // changes h.
            switch (v2 * g & 3) {
                case 0: {
                    v2 ^= v2 >>> (mixKey & 0x1f);
                    break;
                }
                case 1: {
                    g -= (g | g) ^ g & 0x358;
                    break;
                }
                case 2: {
                    h = h - mixKey ^ h + vy;
                    break;
                }
                default: {
                    g ^= v2 - vy;
                    break;
                }
            }
            int w = v2 + (h + v2 + (g >> (h & 0x1f)));
            g += Integer.bitCount(h) ^ h;
            mix = w + (vy + g ^ h << (w & 0x1f));
            acc -= (long) (Integer.rotateLeft(h, 1) - g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Mixes one int with mixKey in straight-line code. base is k0 shifted right arithmetically by
     * 21, so it lies in -1024..1023, and its low five bits serve as both a rotate and a shift
     * distance.
     */
    public int mixBits(int value) {
        int k0 = value ^ mixKey;
        Integer.reverse(k0);
        int base = k0 >> 21;
        int v1 = k0 ^ Integer.bitCount(459447797);
        int shift = base & 0x1f;
        int v4 = v1 - (Integer.rotateRight(base, shift) + ((0x1b629df5 | v1) ^ 0x1a1));
        return base >> shift ^ -1096810496 - (v4 + (459447797 - mixKey ^ (v4 ^ 0x1b629df5)) + 459447797)
                ^ Integer.rotateLeft(459447797, 20) ^ base;
    }


    /**
     * Scales the first 32 values by (k + 1) / (|g| + 1), with k in 0..127. The low 32 bits of each
     * value's bit pattern enter t, and g * g & 3 picks one of four updates.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448583;
        int g = reversed ^ 0x1b62a107;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateLeft(mix, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                h -= mix >>> (h & 0x1f);
            }
            int t = h + ((g + x) * 353 ^ mix - h);
            switch (g * g & 3) {
                case 0: {
                    mix += t * t;
                    break;
                }
                case 1: {
                    t -= (Integer.lowestOneBit(mixKey) ^ t) + (mix - x);
                    break;
                }
                case 2: {
                    // g -= g - t leaves g equal to t.
                    g -= g - t;
                    break;
                }
                default: {
                    g += (g | mix) ^ g & 0x14c;
                    break;
                }
            }
            mix -= Integer.reverse(mixKey) ^ g;
            h = t ^ Integer.rotateLeft(g, t & 0x1f);
            // The g terms cancel, so g becomes its own bit reversal.
            g ^= Integer.reverse(g) ^ g;
            out[i] = values[i] * (((Integer.rotateLeft(h, 1) + g ^ mix) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }


    /**
     * Mixes a and b with mixKey into one int. a's low five bits set a rotate that, compared signed
     * against 5, decides how h and v5 start. Four rounds then adjust k1 or v5.
     */
    public int mixPairInt(int a, int b) {
        int k0 = b ^ a ^ mixKey;
        int k1 = Integer.bitCount(k0) ^ 0x1b62a042;
        int v5 = k0 - ((459448386 + k0) * 653 ^ (Integer.reverse(459448386) ^ k0));
        int h = Integer.rotateRight(v5, mixKey & 0x1f);
        if (Integer.rotateRight(h, a & 0x1f) >= 5) {
            h = v5 & 0xe9 ^ (v5 | v5);
        } else {
            v5 ^= Integer.rotateLeft(h, k1 & 0x1f) + Integer.rotateLeft(h, mixKey & 0x1f);
        }
        int rounds = 4;
        // rounds is 3, 2, 1 and then 0 inside the body. In the last pass k1 * rounds is 0, so the
        // else branch runs there.
        while (rounds-- > 0) {
            if (k1 * rounds >= 10) k1 -= Integer.lowestOneBit(mixKey) ^ h;
            else v5 ^= (Integer.lowestOneBit(k1) ^ h) - ((k1 | h) ^ k1 & 0xc5);
        }
        return Integer.rotateLeft(h + (Integer.lowestOneBit(h) ^ k1), 6) + k1 ^ v5;
    }


    /**
     * Builds a new LinkedHashMap in input iteration order. Keys are prefix + key + a hex suffix of
     * the running state; values pass through String.valueOf without the prefix. Null keys or
     * values become "null", a null input gives an empty map, and a later entry replaces an earlier
     * one with the same new key.
     */
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int mix = mixKey;
        int reversed = Integer.reverse(mix);
        int h = 459447876;
        int g = reversed ^ 0x1b629e44;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int keyHash = k.hashCode();
            g -= (mix ^ g) - mix * mix;
            int t = h ^ mix * g;
            h = t - (((g | keyHash) ^ g & 0x15) - g * t) - Integer.rotateRight(g, keyHash & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (((g | g) ^ g & 0x2c0) > 15) {
                    g -= (Integer.reverseBytes(mix) ^ mix) + Integer.rotateLeft(g, g & 0x1f);
                } else {
                    g ^= g ^ j ^ g - j;
                }
            }
            int rounds = 3;
            // The do-while body runs three times.
            do {
                int u = h + (g * h + (Integer.reverseBytes(mix) ^ g));
                h = u ^ Integer.rotateRight(mix, g & 0x1f) - (u + mix);
            } while (--rounds > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) + g ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }


    /**
     * Checksums up to 16 rows, reading each row's first 16 cells from last to first and skipping
     * null rows. Packs a final mix into the high word and h into the low word.
     */
    public long checksumRows(int[][] grid) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448405;
        int g = bits ^ 0x1b62a055;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int c = 0; c < n; c++) {
                int x = row[(n - 1) - c];
                for (int j = 0; j < 4; j++) {
                    // Signed test; each of the four passes either reloads mix from h and x or
                    // rewrites h.
                    if ((Integer.highestOneBit(h) ^ g) <= j) {
                        mix = ((h | x) ^ h & 0x208) + (g ^ g);
                    } else {
                        h ^= Integer.lowestOneBit(mixKey) ^ h ^ (h + h) * 401;
                    }
                }
                int t = mix - (Integer.reverseBytes(mixKey) ^ h);
                g ^= (Integer.bitCount(x) ^ t) - (h - g);
                mix = t - (g + h) ^ (Integer.bitCount(h) ^ g) + (h - h);
            }
        }
        return (long) (Integer.rotateLeft(h, 13) + g ^ mix) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Spreads the first 64 characters over ten counters. Each character picks slot (masked state)
     * mod 10 and adds (g & 3) + 1, which is 1..4, so the total lies between n and 4n.
     */
    public int[] histogram10(String text) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448354;
        int g = reversed ^ 0x1b62a022;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = mix - ((g | h) ^ g & 0x311);
            for (int j = 0; j < 3; j++) {
                // Each pass sets t to g, so t equals g after the loop.
                t += g - t;
            }
            // h ^= t ^ h sets h to t.
            h ^= t ^ h;
            mix = t + Integer.rotateLeft(h, mixKey & 0x1f);
            g += (c + mix) * 671 + (mix + h);
            counts[((Integer.rotateLeft(h, 11) - g ^ mix) & 0x7fffffff) % 10] += (g & 3) + 1;
        }
        return counts;
    }


    /**
     * Encodes the first 64 characters from position min(length, 64) - 1 back to 0, giving one
     * character in 32..95 each. For longer text this reverses the first 64 characters, not the
     * last 64.
     */
    public String reverseEncode(String text) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448556;
        int g = bits ^ 0x1b62a0ec;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);

            int shift = mix & 0x1f;
            g += Integer.rotateRight(mix, shift);
            int t = h ^ (g * g ^ (Integer.reverseBytes(c) ^ mix));

            int a;
            // Holds when t is 0 or when mix * t wraps back to t, for example when mix is 1.
            if (mix * t == t) {
                g -= (Integer.reverse(t) ^ t) + (g + c);
                a = (Integer.highestOneBit(mix) ^ mix) - (g - g);
            } else {
                a = mix >>> shift;
            }

            int v5 = t + a;
            h = v5 - (v5 >>> shift ^ (mix ^ g)) + (c + mix) * 831;

            sb.append((char) (((Integer.rotateLeft(h, 31) + g ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }


    /**
     * Scales the first 32 values by (k + 1) / (|g| + 1), with k in 0..127. The multiplier comes
     * from h, g and mix alone, so for a given mixKey it is the same sequence for every input of
     * equal length.
     */
    public double[] scaleByHash(double[] values) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459447622;
        int g = reversed ^ 0x1b629d46;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int[] arr = new int[3];
            // h ^ (h ^ g) is g, so origin is the current g and arr[0] is zero.
            int origin = h ^ (h ^ g);
            arr[0] = origin - origin;
            arr[1] = Integer.reverseBytes(origin) ^ origin;
            arr[2] = mix * mix;
            for (int j = 0; j < 3; j++) {
                mix ^= (arr[j] ^ mix) + (mix + g);
            }
            for (int j = 0; j < 4; j++) {
                g = (g & 0x1b ^ (g | origin)) + Integer.rotateRight(mix, mix & 0x1f);
                mix += mix << (j & 0x1f);
            }
            int shifted = origin ^ origin << (mix & 0x1f);
            mix = mix & 0x2c6 ^ (mix | mix);
            h = (shifted ^ Integer.reverse(shifted)) - (mix + mix) * 705;
            out[i] = values[i] * (((Integer.rotateLeft(h, 20) - g ^ mix) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }


    /**
     * Produces one byte for each of the first 32 input bytes, seeding k2 with key XOR mixKey. The
     * signed byte sets the rotate distance from its low five bits and also enters k0, k2 and k3.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int k2 = key ^ mixKey;
        int bits = Integer.bitCount(k2);
        int k0 = 459448561;
        int k3 = bits ^ 0x1b62a0f1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int rounds = 3;
            do {
                k3 -= (mixKey | k0) ^ k0 & 0x175;
                k0 += (k2 | k0) ^ k2 & 0x3b7;
            } while (--rounds > 0);
            int shift = b & 0x1f;
            int t = k3 ^ Integer.rotateRight(k0, shift);
            k0 = Integer.rotateLeft(t, shift) + ((t | b) ^ t & 0x32c);
            switch (((k2 | t) ^ k2 & 0x24e) & 3) {
                case 0: {
                    k2 -= (k0 + k2) * 161;
                    break;
                }
                case 1: {
                    k0 -= mixKey ^ k2 ^ (k0 ^ k2);
                    break;
                }
                case 2: {
                    t ^= k0;
                    break;
                }
                case 3: {
                    k2 *= t;
                    k2 += t - b;
                    break;
                }
                default: {
                    k2 += (k0 ^ k0) - ((k0 | t) ^ k0 & 0x3a0);
                    break;
                }
            }
            k3 = t + ((mixKey ^ t) + (k2 - b));
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(k0, 7) ^ k2 ^ k3);
        }
        return out;
    }


    /**
     * Takes the greatest common divisor of |a| + (v3 & 255) + 1 and |b| + (right & 255) + 1, both
     * at least 1, and XORs it with a mix of v3 and right. k0 gets the same rotation of r added
     * four times.
     */
    public long gcdMixLong(int a, int b) {
        int v2 = a ^ b ^ mixKey;
        int bits = Integer.bitCount(v2);
        int k0 = 459448136;
        int r = bits ^ 0x1b629f48;
        int v3 = v2 + ((v2 | a) ^ v2 & 0x14c ^ ((mixKey | v2) ^ v2 & 0xb6));
        for (int j = 0; j < 4; j++) {
            k0 += Integer.rotateLeft(r, mixKey & 0x1f);
        }
        int zero = v3 ^ v3;
        int right = k0 + (v3 + a);
        long aa = (Math.abs((long) a) + (v3 & 255)) + 1L, bb = (Math.abs((long) b) + (right & 255)) + 1L;
        long r2 = 0;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            r2 = aa;
            aa = bb;
            if (bb == 0) {
                break;
            }
            bb = r2 % aa;
        }
        // zero is 0, so the term is v3 ^ rotateLeft(right, 20), sign-extended before the XOR.
        return r2 ^ (v3 ^ Integer.rotateLeft(right, 20) - zero);
    }


    /**
     * Reads the first 64 characters from last to first, and for each adds 1..4 to one of eight
     * counters at slot (masked state) mod 8.
     */
    public int[] bucketCounts(String text) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459447956;
        int g = reversed ^ 0x1b629e94;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            int t = h + ((mix | mix) ^ mix & 0x32);
            int u = mix + ((mix | t) ^ mix & 0x188);
            h = t ^ Integer.rotateRight(g, c & 0x1f);
            // Leaves g equal to (u ^ h) - h.
            g -= g + h - (u ^ h);
            mix = u ^ h + g;
            for (int j = 0; j < 2; j++) {
                if ((g + mixKey) * 389 > h) {
                    h ^= (g | c) ^ g & 0x26c;
                } else {
                    g += (mix + mix) * 787 + (mixKey ^ mix);
                }
            }
            int rounds = 2;
            // rounds is 2 and then 1, so h takes g shifted right by 2 and then by 1.
            do {
                g ^= h - mixKey;
                h ^= g >> (rounds & 0x1f);
            } while (--rounds > 0);
            int index = ((Integer.rotateLeft(h, 1) ^ mix ^ g) & 0x7fffffff) % 8;
            counts[index] += (g & 3) + 1;
        }
        return counts;
    }


    /**
     * Counts the first 32 strings under trimmed text plus a hex suffix, as countOccurrences does,
     * but along its own state path driven by each string's hashCode. A null string counts under an
     * empty text plus its suffix.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int mix = mixKey;
        Integer.bitCount(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        int h = 459447969;
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int d = (h ^ hash) - mixKey;
            if (((d | d) ^ d & 0x305) > mix) {
                d += d;
                h += (mixKey ^ d) - (h ^ d);
            } else {
                mix ^= Integer.rotateRight(mix, mix & 0x1f) - ((d | mix) ^ d & 0x1a5);
            }
            h += Integer.rotateLeft(d, mixKey & 0x1f);
            // h - h is zero, so mix is unchanged here.
            mix += h - h;
            switch ((mix + h) * 223 & 3) {
                case 0: {
                    mix -= Integer.lowestOneBit(h) ^ mix ^ (Integer.reverse(mix) ^ d);
                    break;
                }
                case 1: {
                    mix = Integer.rotateLeft(mix, mixKey & 0x1f) ^ mix * mixKey;
                    break;
                }
                case 2: {
                    d += (mix << (hash & 0x1f)) + ((d | mix) ^ d & 0x179);
                    break;
                }
                default: {
                    h += d;
                    break;
                }
            }
            String s2 = values[i];
            String key = s2;
            if (s2 == null) {
                key = "";
            } else {
                key = key.trim();
            }
            // The masked value is 0..31, giving a suffix of one or two hex digits.
            key = key + Integer.toHexString((Integer.rotateLeft(h, 28) + d ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }


    /**
     * Scales the first 32 values by (k + 1) / (|g| + 1), with k in 0..127. The low five bits of
     * each value's bit pattern set how far g is shifted into d.
     */
    public double[] scaleSeeded(double[] values) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448297;
        int g = bits ^ 0x1b629fe9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int origin = (int) Double.doubleToLongBits(values[i]);

            h -= Integer.highestOneBit(h) ^ g;
            int d = ((mixKey | h) ^ h & 0x191) - (g << (origin & 0x1f));

            int shift = h & 0x1f;

            for (int j = 0; j < 3; j++) {
                d += d - mixKey ^ d * h;
            }
            mix ^= (Integer.bitCount(mix) ^ h) - (h + h) * 803;
            g = Integer.rotateLeft(d, shift) ^ d;

            out[i] = values[i] * (((Integer.rotateLeft(h, 3) + g ^ mix) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }


    /**
     * Maps the first 32 bytes to output bytes, each the low eight bits of rotateLeft(k0, 10) + k2
     * XOR k1, seeding k1 with key XOR mixKey. The signed byte enters through d = k0 + b and
     * highestOneBit(b).
     */
    public byte[] mixBytes(byte[] values, int key) {
        int k1 = key ^ mixKey;
        int bits = Integer.bitCount(k1);
        int k0 = 459447938;
        int k2 = bits ^ 0x1b629e82;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int d = k0 + b;
            // The first branch runs unless d * 605 wraps to exactly k0.
            if (d * 605 != k0) {
                int t = k2 ^ d * 515 + (k1 >>> (mixKey & 0x1f));
                k2 = (t | k0) ^ k0 & 0x2b5 ^ k0 >> (t & 0x1f);
            } else {
                k1 += k0 * k2 ^ ((k2 | k2) ^ k2 & 0x13d);
            }

            int offset = k0 - (mixKey + k0);
            k2 += k2 + k1;
            int v = offset + (k1 ^ k2);
            k1 -= v ^ k1 ^ ((k2 | v) ^ k2 & 0x391);
            k0 = v - (k2 - k1);
            int rounds = 3;
            // Three passes. An unsigned shift of k1 can only exceed signed k1 when k1 is negative
            // and the shift distance is nonzero.
            while (rounds-- > 0) {
                if (k1 >>> (k2 & 0x1f) > k1) {
                    k1 ^= mixKey ^ k1 ^ (Integer.highestOneBit(b) ^ k0);
                } else {
                    k1 += (Integer.lowestOneBit(k2) ^ k0) + (k2 - rounds);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(k0, 10) + k2 ^ k1);
        }
        return out;
    }


    /**
     * Reads the first 64 characters from last to first, and for each adds (g & 3) + 1 to one of
     * six counters at slot (masked state) mod 6.
     */
    public int[] histogram6(String text) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459447611;
        int g = reversed ^ 0x1b629d3b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = text.charAt((n - 1) - i);
            g += mix - c;
            mix += (c + mix) * 765 ^ (mix + mixKey) * 785;
            parts[0] = (g + h) * 137;
            parts[1] = mixKey * h;
            parts[2] = (g | h) ^ g & 0x394;
            for (int j = 0; j < 3; j++) {
                h -= mix >> (parts[j] & 0x1f);
            }
            h ^= Integer.bitCount(mixKey) ^ g;
            int z = ((Integer.rotateLeft(h, 30) ^ mix ^ g) & 0x7FFFFFFF) % 6;
            counts[z] += (g & 3) + 1;
        }
        return counts;
    }


    /**
     * Derives one int for each of the first 32 values, then sorts the results in place: ascending,
     * or descending when descending is true. Output positions therefore no longer line up with
     * input positions.
     */
    public int[] sortedTransform(int[] values, boolean descending) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459447673;
        int g = reversed ^ 0x1b629d79;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shiftX = x & 0x1f;
            for (int j = 0; j < 3; j++) {
                // Each pass sets h to g, so h equals g after the loop.
                h += g - h;
            }
            int t = Integer.reverseBytes(mixKey) ^ mix;
            int shift = mix & 0x1f;
            int u = h - (t ^ Integer.rotateLeft(h, shift));
            switch (u * x & 3) {
                case 0:
                    mix ^= u >> shift;
                    break;
                case 1:
                    u += u - x ^ (Integer.reverse(g) ^ u);
                    break;
                case 2:
                    mix = u - g - (mix - g);
                    break;
                default:
                    g = mixKey * u;
                    break;
            }
            int folded = g + (g ^ mix);
            int masked = (mixKey | folded) ^ folded & 0xcf;
            h = Integer.rotateRight(u, shiftX) + masked;
            int spread = folded ^ ((h | folded) ^ h & 0x168);
            g = (Integer.highestOneBit(spread) ^ h) - (spread + spread);
            out[i] = Integer.rotateLeft(h, 17) - g ^ mix;
        }
        // Selection sort, largest first when descending is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes. When best stays i,
                // the swap leaves the array unchanged.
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
     * Running totals of a 64-bit per-element mix, subtracted into acc; out[i] is acc after i + 1
     * elements, and overflow wraps.
     */
    public long[] cumulativeShifted(int[] values) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448055;
        int g = reversed ^ 0x1b629ef7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // h ^ h is zero, so t is h ^ (h * h).
            int t = h ^ (h * h ^ (h ^ h));
            g -= mix + mix + (g >> (mixKey & 0x1f));
            mix = (mix ^ (mix << (mix & 0x1f) ^ mix - x)) + (t - x ^ t >> (t & 0x1f));
            h = t - (t >>> (mixKey & 0x1f));
            acc -= (long) (Integer.rotateLeft(h, 13) - g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Counts the first 32 strings under trimmed text plus a one- or two-digit hex suffix. The
     * suffix comes from h, g and mix after a three-pass update seeded by each string's hashCode.
     */
    public Map<String, Integer> countKeyed(String[] values) {
        int mix = mixKey;
        int bits = Integer.bitCount(mix);
        int h = 459448209;
        int g = bits ^ 0x1b629f91;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int rounds = 3;
            do {
                // The do-while body runs three times.
                if (g * mixKey > mix) {
                    g += (h | hash) ^ h & 0x314;
                } else {
                    g -= g + mixKey;
                }
            } while (--rounds > 0);
            int t = h - (h + mix ^ (h + mixKey) * 885);
            g = (g ^ (mix >>> (mixKey & 0x1f)) - (mix + t) * 169) * mixKey ^ (Integer.highestOneBit(mixKey) ^ mix);
            h = t - g * t;
            String s2 = values[i];
            String key = s2;
            if (s2 == null) {
                key = "";
            } else {
                key = key.trim();
            }
            key = key + Integer.toHexString((Integer.rotateLeft(h, 29) + g ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? (1) : (prev + 1));
        }
        return map;
    }


    /**
     * Mixes one int with mixKey in straight-line code. The rotate distance comes from w, which
     * adds to u its own unsigned shift by mixKey's low five bits.
     */
    public int mixSingle(int value) {
        int mixed = mixKey ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x1b629f5a;
        int t = 459448154 + ((mixed | value) ^ mixed & 0x1fd ^ (Integer.bitCount(459448154) ^ mixed));
        int u = t - ((t + mixKey) * 79 + (mixed ^ value)) + (value + acc);
        int w = u + (u >>> (mixKey & 0x1f));
        int folded = (mixed ^ acc) - Integer.rotateRight(mixed, w & 0x1f) ^ w;
        return Integer.rotateLeft(folded ^ (folded + acc) * 653, 19) + acc ^ mixed;
    }


    /**
     * Checksums up to 16 rows, reading each row's first 16 cells from last to first and skipping
     * null rows. Packs a final mix into the high word and h into the low word.
     */
    public long checksumReversed(int[][] grid) {
        int mix = mixKey;
        int reversed = Integer.reverseBytes(mix);
        int h = 459448510;
        int g = reversed ^ 0x1b62a0be;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int c = 0; c < n; c++) {
                int x = row[(n - 1) - c];
                int t = mix ^ mix + x;
                // Each pass XORs h with the same product, so three passes equal one.
                for (int j = 0; j < 3; j++) {
                    h ^= (mixKey + t) * 855;
                }
                int u = t ^ h - mixKey;
                h ^= g ^ x;
                mix = u + ((Integer.reverse(x) ^ u) - (u - g));
                g ^= h - x + (mix - x);
            }
        }
        return (long) (Integer.rotateLeft(h, 13) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }
}
