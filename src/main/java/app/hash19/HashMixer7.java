/*
 * Turns ints, strings, byte arrays, double arrays, int matrices and string maps into deterministic
 * scrambled results: ints, packed longs, byte arrays, printable strings, string pieces, bucket
 * tallies, groupings, sorted hash arrays and rewritten map keys. Each method stands alone. It
 * copies the public seed into local variables and runs per-element rounds of add, multiply, XOR,
 * shifts, rotations, bit counts and byte or bit reversal, carrying the state from one element to
 * the next. It then builds a new result without writing to its argument. The only shared state is
 * the seed field, which every method reads on each call. Null arrays, strings, maps and matrices
 * are treated as empty, and matrices are cut to 16 rows of 16 cells.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash91.Mixer2;

/**
 * HashMixer7: deterministic mixing of ints, strings, byte arrays and maps, seeded by a fixed value.
 * Array inputs are capped at 32 elements, strings at 64 characters.
 */
public final class HashMixer7 {
    /**
     * Every method reads this field when it runs and none writes it, so reassigning it between
     * calls changes all later results.
     */
    public int seed = 275658;
    public final long salt;

    /**
     * Only salt is assigned here; seed already holds its initializer value because field
     * initializers run before the constructor body.
     */
    public HashMixer7() {
        this.salt = 75497819L;
    }

    /**
     * Reads the first 64 characters from last to first and returns a string of the same length.
     * Every output character lies in ASCII 32..95, from space to underscore. Output position i
     * comes from input character n-1-i and from the state left by all characters handled before
     * it.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75498745;
        int m = reversed ^ 0x48004f9;
        // Null becomes the empty string, so it returns an empty string because the loop never
        // runs.
        if (text == null) {
            text = "";
        }
        // A 100-character input yields 64 output characters, derived from input characters 63 down
        // to 0.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // A fresh two-slot array is made for each character and both slots are folded into m
            // below; the second slot uses the character's low five bits as a shift distance.
            int[] parts = new int[2];
            char c = text.charAt(n - 1 - pos);
            parts[0] = seed ^ h;
            parts[1] = h >>> (c & 0x1f);
            for (int j = 0; j < 2; j++) {
                m ^= parts[j] + h - Integer.rotateRight(h, state & 0x1f);
            }
            int fieldSeed = seed;
            int k = m + (state + fieldSeed + (m + h) * 467);
            // Masking with 3 keeps branch in 0..3, so exactly one of the updates for 0, 1, 2 or 3
            // runs for each character.
            int branch = (state + k) * 299 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            k += state ^ state;
                        } else {
                            h -= (fieldSeed + state) * 357;
                        }
                    } else {
                        state += h - h ^ state * state;
                    }
                } else {
                    k -= Integer.rotateRight(h, k & 0x1f) ^ (fieldSeed + state) * 947;
                }
            } else {
                h -= c * k;
            }
            // m and h carry into the next character, which makes each output character depend on
            // every earlier one.
            m = k - (state + h);
            h += (seed + m) * 275 ^ ((h | state) ^ h & 0x186);
            // The six-bit mask gives 0..63 and adding 32 moves it to 32..95; a masked value of 0
            // appends a space and 63 appends an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 4) + m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Depends on x only through the value returned by Mixer2.mixIntFifth, and a new Mixer2 is made
     * on each call; that value is then mixed with seed, its bit count and several rotations.
     */
    public int mixInt(int x) {
        int[] parts = new int[2];
        int mixed = new Mixer2().mixIntFifth(x);
        int m = seed ^ mixed;
        int h = Integer.bitCount(m) ^ 0x48004f4;
        // This one distance in 0..31 is reused for the rotation of the base constant and for both
        // rotations of k.
        int shift = h & 0x1f;
        int base = Integer.rotateRight(75498740, shift) ^ 0x94188890;
        int k = Integer.rotateRight(h, shift) + (m + m);
        int acc = base + (Integer.rotateRight(k, mixed & 0x1f) + Integer.rotateLeft(k, shift));
        parts[0] = acc - h;
        parts[1] = h * k;
        for (int j = 0; j < 2; j++) {
            acc = (h >> (seed & 0x1f)) + parts[j] * h;
        }
        int r = k - ((acc >>> (k & 0x1f)) - (h >>> (acc & 0x1f)));
        // Java precedence evaluates this as (r * r) ^ r ^ (rotateLeft(acc, 21) - h); the
        // multiplication wraps silently on overflow.
        return r * r ^ r ^ Integer.rotateLeft(acc, 21) - h;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 14 weighted buckets. Each
     * character adds 1 to 4 to exactly one bucket, so for n characters the tallies sum to between
     * n and 4n. Null or empty text returns fourteen zeros.
     */
    public int[] countBuckets14(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 75498339;
        int m = swapped ^ 0x4800363;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(n - 1 - pos);
            int k = (Integer.highestOneBit(m) ^ h) + (state ^ h);
            m += (seed | k) ^ k & 0x2ab;
            int prod = m * h;
            int shift = c & 0x1f;
            // The shift binds tighter than the mask, and a shift of 2 or more leaves the low two
            // bits zero. So 'b' (98, low five bits 2) always takes branch 0, 'a' (97, low bits 1)
            // can take only branch 0 or 2, and branch 1 or 3 needs a character whose low five bits
            // are 0.
            int branch = m << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += h - m + prod * m;
                    } else {
                        prod = prod * m - (m + c);
                    }
                } else {
                    m -= m - h;
                }
            } else {
                h = Integer.rotateLeft(m, m & 0x1f);
            }
            int t = prod ^ seed + m - (m ^ m);
            // The comparison is signed, so a rotation that sets the top bit counts as not greater
            // than 18 and takes the else path.
            if (Integer.rotateLeft(t, shift) > 18) {
                state = t - h * t;
                m = ((state | h) ^ state & 0x1d2) - (c + state);
            } else {
                state = m - m ^ m - h;
            }
            // Clearing the sign bit keeps the index in 0..13, because Java's % keeps the sign of
            // the dividend. A masked value of 30 lands in bucket 2, and an m ending in binary 10
            // adds 3.
            buckets[((Integer.rotateLeft(h, 17) + m ^ state) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 32 inputs in order, each hash depending on its element and on the state
     * left by earlier elements. It returns those hashes sorted, not the inputs, and leaves the
     * inputs unchanged. Null or empty input gives an empty array.
     */
    public int[] selectSortInts(int[] inputs, boolean descending) {
        int state = seed;
        int h = 0x48004bd ^ Integer.reverse(state);
        // n alone covers both limits: null gives 0, and a longer array is cut to its first 32
        // entries.
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int t = inputs[idx];
            int k = state * t - (state - state);
            int fieldSeed = seed;
            int acc = (((h + fieldSeed) * 847 | state) ^ state & 0x378) + fieldSeed * k;
            // acc is XORed three times with the same value, because k and state do not change
            // inside the loop; two of the XORs cancel, so acc keeps the term once.
            for (int r = 0; r < 3; r++) {
                acc ^= (k + state) * 709;
            }
            // k and state are coupled over two rounds; in round 0 the product state * r is zero,
            // so state takes only the seed + k term.
            for (int r = 0; r < 2; r++) {
                k += (Integer.reverse(t) ^ acc) + (Integer.bitCount(state) ^ acc);
                state ^= state * r - (seed + k);
            }
            h = acc ^ (state + state) * 759 + Integer.rotateRight(acc, acc & 0x1f);
            state ^= k - h;
            // Each hash is stored at its element's index, but the sort below reorders the hashes,
            // so positions no longer line up with the inputs.
            out[idx] = Integer.rotateLeft(k, 25) ^ state ^ h;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                // The strict comparison keeps the earliest of equal values as best, and the swap
                // below does nothing when best equals pos; 32 elements take 496 comparisons.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a new map in the source map's iteration order. Each key becomes prefix + original key
     * + a hex suffix, and each value is kept as a string. h, m and state run across entries, so a
     * suffix can depend on earlier keys and on their order.
     */
    public Map<String, String> hashPrefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75498544;
        int m = bits ^ 0x4800430;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map instead of throwing; the result is always a new
        // LinkedHashMap, never the argument.
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; values are converted the same way below.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                // Runs twice, with next at 1 and then 0. Precedence reads the test as ((m | state)
                // ^ (m & 0x3f)) >= next, and it decides each round whether m absorbs the key's
                // hashCode or state is squared.
                if (((m | state) ^ m & 0x3f) >= next) {
                    m = (m + kh) * 77 - (state >> (state & 0x1f));
                } else {
                    state *= state;
                }
            }
            m = h + m + (m + m);
            h = state - kh;
            if (Integer.rotateRight(m, seed & 0x1f) > 0) {
                h += Integer.highestOneBit(seed) ^ state;
            } else {
                m ^= (h | m) ^ h & 0x28e;
            }
            state ^= m * m;
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters long. If two entries produce the same final key, put
            // keeps the later value at the earlier key's position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 14) ^ state ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of up to 32 input bytes, starting from key ^ seed. Each output
     * byte depends on its own input byte and, through k, m and h, on every earlier one.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int m = key ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 75498189;
        int k = swapped ^ 0x48002cd;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Addition binds tighter than XOR, so the byte enters as b + h and is XORed with the
            // sum on its left; b is sign-extended, so the byte 0x80 counts as -128.
            k += (m ^ (k + k) * 967 - (k - h)) + seed ^ b + h;
            m = h * k;
            h = Integer.rotateRight(k, m & 0x1f) - (k - k);
            // Four rounds; each one tests seed * h against 17 again, and only the else path can
            // change h.
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (seed * h != 17) {
                    m += Integer.reverse(h) ^ m;
                } else {
                    int shift = next & 0x1f;
                    h = (h >>> shift) - (h >> shift);
                }
            }
            // The cast keeps only the low eight bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(h, 9) + k ^ m);
        }
        return out;
    }

    /**
     * Starts k from the bit count of key ^ seed while m keeps the full key ^ seed value. Output
     * length is the input length capped at 32, and null gives an empty array.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int h = 75498720;
        int k = bits ^ 0x48004e0;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = h ^ k - k - ((seed | k) ^ k & 0x5c);
            int rounds = 2;
            do {
                // The do-while runs the body exactly twice, whatever the test yields.
                if (((m | t) ^ m & 0xa5) == m) {
                    m = k - m;
                } else {
                    t -= (t + t) * 563 + (k + m) * 841;
                }
            } while (--rounds > 0);
            int acc = k ^ (m + t) * 629;
            for (int r = 0; r < 2; r++) {
                // Each round doubles t and adds the sign-extended byte, so after two rounds t is
                // 4t + 3b of its value on entry, wrapping on overflow.
                t += t + b;
                acc ^= m ^ m ^ m >>> (m & 0x1f);
            }
            // The byte's low five bits also serve as the left-shift distance for t.
            h = t + (((seed | m) ^ m & 0x2ab) + (t << (b & 0x1f)));
            k = acc - b * h;
            out[i] = (byte) (Integer.rotateLeft(h, 19) - k ^ m);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from first to last into nine weighted buckets. Each character
     * adds 1 to 4 to one bucket, chosen from h, m and state after that character is mixed in. Null
     * or empty text returns nine zeros.
     */
    public int[] countBuckets9(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 75498117;
        int m = swapped ^ 0x4800285;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            int k = state - (m - state - Integer.rotateRight(state, seed & 0x1f));
            state = k + ((h >> (c & 0x1f)) + (k ^ h));
            m = m ^ (seed ^ m) ^ Integer.rotateLeft(h, state & 0x1f);
            // Masking with 3 keeps branch in 0..3, so one of the four updates runs for each
            // character.
            int branch = state * m & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (state + m) * 739;
                        } else {
                            m += Integer.reverseBytes(state) ^ h;
                        }
                    } else {
                        delta = state - h - ((h | m) ^ h & 0x351);
                        h ^= delta;
                    }
                } else {
                    delta = state - seed + ((state | h) ^ state & 0x54);
                    h ^= delta;
                }
            } else {
                h += state + state;
            }
            h ^= c * state ^ (state ^ state);
            // Clearing the sign bit keeps the index in 0..8; a masked value of 20 lands in bucket
            // 2.
            buckets[((Integer.rotateLeft(h, 16) - m ^ state) & 0x7fffffff) % 9] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: out[i] is out[i-1] minus a 64-bit value packed from the state after
     * element i. Consecutive differences therefore give back each element's packed value, negated,
     * and the subtraction wraps on long overflow.
     */
    public long[] accumulateLongs(int[] inputs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75498387;
        int m = reversed ^ 0x4800393;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            int k = (state ^ Integer.bitCount(h)) - m * h;
            // m and h do not change seed * h inside the loop, so the four rounds take 4t from m in
            // total (20 for t = 5) and take seed * h from k four times.
            for (int r = 0; r < 4; r++) {
                m -= t;
                k -= seed * h;
            }
            int branch = (Integer.bitCount(seed) ^ k) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = h ^ m;
                        m += delta;
                    }
                } else {
                    delta = Integer.rotateRight(k, m & 0x1f);
                    m += delta;
                }
            } else {
                Integer.rotateLeft(m, m & 0x1f);
            }
            h = m - t;
            state = k ^ ((h | m) ^ h & 0x1a0);
            m -= t ^ state;
            // Shift binds tighter than XOR and & binds tighter than ^, so this is (X << 32) ^ (h &
            // 0xffffffffL): X fills the high word and h, unsigned, the low word. The mask keeps a
            // negative h from sign-extending over the high word; X = 1 and h = -1 give
            // 0x1FFFFFFFF.
            sum -= (long) (Integer.rotateLeft(h, 21) - m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Walks up to 32 inputs from last to first and gives each a key in 0..9. It stores element XOR
     * mixed, not the element. The TreeMap returns keys in ascending order, and each list keeps
     * processing order, so higher input indexes come first.
     */
    public Map<Integer, List<Integer>> groupByBuckets10(int[] inputs) {
        int state = seed;
        Integer.bitCount(state);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h = 75497989;
        for (int i = 0; i < n; i++) {
            // Reverse order over the first n entries only: with 40 inputs this visits indexes 31
            // down to 0.
            int t = inputs[n - 1 - i];
            h ^= state ^ t;
            int k = Integer.bitCount(t) ^ state;
            int fieldSeed = seed;
            int acc = k + (h + fieldSeed) * 149;
            state += state * state;
            // Subtraction binds tighter than >>>, so the whole difference is shifted logically
            // right by state's low five bits; a distance of 31 leaves at most one bit.
            int mixed = acc - (fieldSeed + acc ^ ((acc | h) ^ acc & 0xd5)) >>> (state & 0x1f);
            for (int r = 0; r < 3; r++) {
                int step = mixed - (state * t ^ Integer.rotateLeft(mixed, h & 0x1f));
                mixed = step ^ step >>> (step & 0x1f);
            }
            // The sign-cleared value mod 10 gives the key, so 47 maps to key 7.
            int key = ((Integer.rotateLeft(h, 26) + mixed ^ state) & 0x7fffffff) % 10;
            // A list is created the first time a key is hit, so only keys that received an element
            // appear in the map.
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(t ^ mixed);
        }
        return map;
    }

    /**
     * Derives a value from each of up to 32 inputs and the running state, and compares it with
     * needle. needle also seeds m, so the same inputs can match at different positions for
     * different needles. Null or empty input returns -1.
     */
    public int indexOfMatch(int[] inputs, int needle) {
        int m = seed ^ needle;
        int bits = Integer.bitCount(m);
        int h = 75498066;
        int k = bits ^ 0x4800252;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int t = inputs[idx];
            int mixed = k ^ (h - t ^ m + t);
            int acc = h - (((h | h) ^ h & 0x267) - (m - mixed));
            for (int r = 0; r < 4; r++) {
                acc -= (Integer.highestOneBit(m) ^ acc) + (mixed - mixed);
            }
            int fieldSeed = seed;
            m ^= acc >>> (fieldSeed & 0x1f);
            k = Integer.bitCount(fieldSeed) ^ m;
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateLeft(m, r & 0x1f) < k) {
                    k += (Integer.reverse(k) ^ k) + (k >>> (m & 0x1f));
                } else {
                    acc -= (k + r) * 733;
                }
            }
            h = acc ^ (seed + m) * 489 + ((t | k) ^ k & 0x8f);
            // found is overwritten on every match and the scan never stops early, so matches at 3
            // and 9 return 9, and no match leaves -1.
            if ((Integer.rotateLeft(h, 19) ^ m ^ k) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed. The single pass then either folds the byte-reversed x into acc or
     * rotates k, depending on a mask test on k.
     */
    public int mixValue(int x) {
        int m = seed ^ x;
        int h = Integer.reverseBytes(m) ^ 0x4800195;
        int fieldSeed = seed;
        int k = 75497877 + ((m + fieldSeed) * 721 - (fieldSeed ^ h));
        int shift = h & 0x1f;
        for (int r = 0; r < 2; r++) {
            k = Integer.rotateLeft(h, m & 0x1f) - (k + h);
        }
        int acc = m ^ (h * k ^ ((h | h) ^ h & 0x64)) ^ h;
        for (int rounds = 1; rounds > 0; rounds--) {
            int next = rounds - 1;
            // rounds starts at 1, so the loop runs once with next = 0. The test becomes (k ^ (k &
            // 0x7a)) == k, which holds exactly when all bits of 0x7a are clear in k.
            if (((k | next) ^ k & 0x7a) == k) {
                acc += (Integer.reverseBytes(x) ^ acc) - (h - x);
            } else {
                k ^= Integer.rotateRight(k, shift) - acc * h;
            }
        }
        // Evaluated as (rotateLeft(k, 19) - h) ^ acc.
        return Integer.rotateLeft(k, 19) - h ^ acc;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor between 1/(2^31+1) and 128, taken
     * from its bits and the state left by earlier elements. The sign is kept, zero stays zero, and
     * NaN and infinities stay as they are.
     */
    public double[] scaleDoubles(double[] inputs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 75498285;
        int m = swapped ^ 0x480032d;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0, whose low
            // words are both zero, give the same t.
            int t = (int) Double.doubleToLongBits(inputs[i]);
            int k = m ^ (state + state) * 397;
            for (int r = 0; r < 2; r++) {
                state += h + t ^ ((k | h) ^ k & 0x2a0);
                k -= h + k ^ (state + k) * 503;
            }
            int acc = h - (((seed | k) ^ k & 0xc8) - (k >>> (t & 0x1f)));
            int rotated = k - Integer.rotateRight(state, acc & 0x1f);
            h = acc - ((rotated ^ rotated) + t * state);
            state = (state + rotated) * 593 * h;
            m = Integer.highestOneBit(h) ^ state;
            // The numerator is the masked value plus one, 1..128. m is turned into a double before
            // abs, so Integer.MIN_VALUE gives 2^31 + 1 instead of overflowing. A mask result of 3
            // with m = -5 gives a factor of 4/6, so 1.5 becomes 1.0.
            out[i] = inputs[i] * (((Integer.rotateLeft(h, 12) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Folds a possibly jagged matrix of up to 16 by 16 cells into one long, row by row and cell by
     * cell. The state from each cell carries into the next, and null or empty input returns a
     * value computed only from the starting constants.
     */
    public long hashMatrixRows(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75497831;
        int m = reversed ^ 0x4800167;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rr = 0; rr < r; rr++) {
            int[] row = rows[rr];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row == null) {
                continue;
            }
            // Rows longer than 16 are cut, and shorter rows add only the cells they have.
            int c = Math.min(row.length, 16);
            for (int ci = 0; ci < c; ci++) {
                int v = rows[rr][ci];
                int rounds = 2;
                // Runs twice, feeding rounds as 2 and then 1 through reverseBytes.
                do {
                    int step = h - (Integer.bitCount(m) ^ h);
                    h = step + (Integer.reverseBytes(rounds) ^ step ^ (m ^ m));
                } while (--rounds > 0);
                int fieldSeed = seed;
                state += state * fieldSeed + h * m;
                int k = m - ((state << (state & 0x1f)) - (state + v) * 397);
                m = k ^ ((fieldSeed + k) * 595 ^ h * h);
                h = state - h - (h + v);
            }
        }
        // Packed the same way as the running totals: the high word holds the mixed h, m and state,
        // and the low word holds h unsigned.
        return (long) (Integer.rotateLeft(h, 24) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive pieces. A piece ends
     * after a character whose value has its low three bits zero. Every piece is non-empty, the
     * pieces joined give the reversed prefix, and null or empty text returns an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75498120;
        int m = reversed ^ 0x4800288;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            // Reverse reading: "abc" arrives as c, b, a, so a cut after b gives ["cb", "a"].
            char c = text.charAt(n - 1 - pos);
            int k = h + (seed * h - (h + c));
            h = k + (k + m + (k ^ c)) - (state ^ state);
            for (int r = 0; r < 2; r++) {
                // m + m wraps on overflow, so the test follows the sign of the doubled value:
                // round 0 needs it non-negative and round 1 needs it positive.
                if (m + m >= r) {
                    h ^= (state + m) * 751;
                } else {
                    h += m - m ^ ((m | state) ^ m & 0x330);
                }
            }
            // The character joins the piece before the cut test, which is why no piece is ever
            // empty.
            cur.append(c);
            if ((7 & (Integer.rotateLeft(h, 7) - m ^ state)) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the last piece, which did not end on a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Emits one byte per position for up to 32 positions, from key ^ seed and state that carries
     * across positions. Null input gives an empty array.
     */
    public byte[] permuteBytes(byte[] bytes, int key) {
        int m = key ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 75498712;
        int k = swapped ^ 0x48004d8;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = k ^ m - h;
            int bits = Integer.bitCount(t) ^ t;
            int fieldSeed = seed;
            k = t + (h * fieldSeed ^ bits);
            m += (k + fieldSeed) * 327;
            h = k * k + (m ^ fieldSeed);
            // m and h stay fixed inside this loop, so the four rounds add 4 * (bitCount(m) ^ h) to
            // k, wrapping on overflow.
            for (int r = 0; r < 4; r++) {
                k += Integer.bitCount(m) ^ h;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 17) + k ^ m);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-way branch chosen from acc * x, then through two
     * fixed rounds that update m and k.
     */
    public int mixWord(int x) {
        int m = seed ^ x;
        int h = 0x48003c7 ^ Integer.reverse(m);
        int fieldSeed = seed;
        // This is h ^ (h & 0x2e7), which clears exactly the bits of h that are set in 0x2e7.
        int k = (h | h) ^ h & 0x2e7;
        // h ^ (h ^ h) equals h, so acc starts as h.
        int acc = h ^ (h ^ h);
        // Masking with 3 gives 0..3; when x is a multiple of 4 the product's low two bits are zero
        // and branch 0 runs.
        int branch = acc * x & 3;
        int rounds = 2;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc += Integer.rotateRight(acc, acc & 0x1f) - (seed ^ acc);
                    } else {
                        acc -= m + x - Integer.rotateRight(m, x & 0x1f);
                    }
                } else {
                    acc -= (Integer.bitCount(acc) ^ k) + Integer.rotateLeft(k, m & 0x1f);
                }
            } else {
                delta = m - fieldSeed ^ acc >> (acc & 0x1f);
                m -= delta;
            }
        } else {
            delta = acc + k + ((k | acc) ^ k & 0x1b7);
            m -= delta;
        }
        // The do-while runs exactly twice.
        do {
            m += (Integer.lowestOneBit(seed) ^ k) - (seed + acc);
            k -= (acc | m) ^ acc & 0xf1;
        } while (--rounds > 0);
        int rotated = Integer.rotateRight(acc, m & 0x1f);
        // Evaluated as m ^ (rotateLeft(k, 26) - rotated).
        return m ^ Integer.rotateLeft(k, 26) - rotated;
    }

    /**
     * Hashes each of up to 32 inputs, with h and m carried from element to element, and returns
     * those hashes sorted rather than the inputs.
     */
    public int[] sortCopy(int[] inputs, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75498671;
        int m = bits ^ 0x48004af;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int t = inputs[idx];
            for (int r = 0; r < 3; r++) {
                int step;
                // Neither state nor m changes inside this loop, so all three rounds take the same
                // branch.
                if ((state + m) * 95 <= m) {
                    h *= m;
                    step = (state | t) ^ state & 0x385;
                } else {
                    step = m << (m & 0x1f);
                }
                h ^= step;
            }
            for (int r = 0; r < 3; r++) {
                // m ^ m is 0, so this tests m <= 0: a non-positive m subtracts a masked term and a
                // positive m adds seed, and the choice can change from round to round.
                if ((m ^ m) >= m) {
                    m -= (state | t) ^ state & 0x35d;
                } else {
                    m += seed;
                }
            }
            int k = m ^ (h ^ h ^ h - m);
            h -= (state + h) * 67 - (k + t) * 481;
            m = k - ((h >> (k & 0x1f)) - (t + h)) ^ h - state + (Integer.highestOneBit(state) ^ h);
            out[idx] = Integer.rotateLeft(h, 1) ^ state ^ m;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is out[i-1] XOR a value packed from the state after step i. So
     * out[i] ^ out[i-1] gives back that step's packed value, and out[0] is the first one itself.
     */
    public long[] chainLongs(int[] inputs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75498049;
        int m = bits ^ 0x4800241;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            h = h + (((state | state) ^ state & 0xfa) + (m << (h & 0x1f))) - seed * state;
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                h = h ^ m * m - (h + m) * 887 ^ state + next;
            }
            state ^= h + state ^ (Integer.lowestOneBit(seed) ^ m);
            int rounds = 3;
            do {
                // Three passes; each compares the rotated h with h as signed ints and updates
                // either h or state.
                if (Integer.rotateRight(h, state & 0x1f) >= h) {
                    h ^= state + state ^ (Integer.reverseBytes(state) ^ state);
                } else {
                    state ^= Integer.rotateRight(m, m & 0x1f) + (h + state) * 569;
                }
            } while (--rounds > 0);
            acc ^= (long) (Integer.rotateLeft(h, 9) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits one byte for each of up to 32 positions, from state seeded by the bit count of key ^
     * seed and carried from position to position.
     */
    public byte[] chainBytes(byte[] bytes, int key) {
        int bits = Integer.bitCount(key ^ seed);
        int h = 75498164;
        int m = bits ^ 0x48002b4;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int k = (Integer.lowestOneBit(seed) ^ m) - Integer.rotateRight(h, h & 0x1f);
            // Shift binds tighter than ==, so this compares h << (m & 31) with k.
            if (h << (m & 0x1f) == k) {
                int step = m - m + ((k | h) ^ h & 0x1e2);
                k = step - Integer.rotateLeft(step, step & 0x1f);
            } else {
                m -= h - h ^ ((m | k) ^ m & 0x137);
            }
            int acc = m + (h - m);
            int mixed = k + Integer.rotateRight(h, seed & 0x1f);
            m = acc + (acc + h) * 157;
            for (int r = 0; r < 1; r++) {
                if ((mixed ^ mixed) == 26) {
                    h += mixed;
                } else {
                    mixed += m >>> (seed & 0x1f);
                }
            }
            // The cast keeps only the low eight bits.
            out[i] = (byte) (mixed ^ Integer.rotateLeft(h, 20) ^ m);
        }
        return out;
    }

    /**
     * Emits one byte for each of up to 32 positions. Each step folds two derived parts into m and
     * then sets h from acc, m and k, all of which carry forward.
     */
    public byte[] rotateBytesByValue(byte[] bytes, int key) {
        int m = key ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 75498035;
        int k = swapped ^ 0x4800233;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int[] parts = new int[2];
            int fieldSeed = seed;
            // Precedence reads this as (h << (m & 31)) ^ (k + fieldSeed).
            int t = h << (m & 0x1f) ^ k + fieldSeed;
            parts[0] = k - fieldSeed;
            parts[1] = (k | m) ^ k & 0x101;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                // Each part's low five bits also set how far t is rotated.
                m -= (t + part) * 353 + Integer.rotateLeft(t, part & 0x1f);
            }
            int acc = m + m ^ ((m | k) ^ m & 0x32c);
            int mask = (seed | k) ^ k & 0x1f5;
            m = (m ^ Integer.reverseBytes(acc)) + mask;
            h = acc ^ m - k - (k + k);
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ m ^ k);
        }
        return out;
    }

    /**
     * Returns running XORs of packed longs, one per input for up to 32 inputs; each element enters
     * m before the branch, so out[i] depends on every element up to i.
     */
    public long[] foldToLongs(int[] inputs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 75498529;
        int m = swapped ^ 0x4800421;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            m += h - t - state * h;
            // Evaluated as (seed + state) & 3.
            int branch = seed + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m ^= Integer.rotateLeft(h, h & 0x1f) + (h >>> (seed & 0x1f));
                } else {
                    Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                state = Integer.rotateRight(state, t & 0x1f);
            }
            int k = (state ^ state) - (m ^ m);
            int mixed = k + (k + t) * 689;
            // Runs only when the masked value equals the element itself; state then absorbs h * t
            // and h shifted by t's low five bits.
            if (((mixed | state) ^ mixed & 0x2de) == t) {
                h = mixed ^ (mixed ^ state);
                state ^= h * t + (h >> (t & 0x1f));
            } else {
                h = mixed + (m - m);
            }
            acc ^= (long) (Integer.rotateLeft(h, 23) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes each of up to 32 inputs with state carried across elements and returns the hash
     * values sorted, not indexes into the inputs.
     */
    public int[] sortPermutation(int[] inputs, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75498233;
        int m = reversed ^ 0x48002f9;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int t = inputs[idx];
            int k;
            // The branch is chosen by comparing state rotated by its own low five bits with m.
            if (Integer.rotateRight(state, state & 0x1f) != m) {
                k = (m ^ state) + (m - state);
            } else {
                k = (state ^ h) - (state + m) + m;
            }
            int mixed = state - (state - h + (k + k));
            int fieldSeed = seed;
            h = mixed ^ fieldSeed;
            state = mixed + fieldSeed * h;
            m = (k + t) * 907 - (h ^ k) ^ k;
            // Runs only when the wrapping product m * t equals state; otherwise m is reduced by
            // twice state and a masked term.
            if (m * t == state) {
                state ^= (state + state) * 693;
                h ^= h - t + (state + m) * 419;
            } else {
                m -= state + state - ((m | m) ^ m & 0x21c);
            }
            out[idx] = Integer.rotateLeft(h, 4) ^ state ^ m;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one int per input for up to 32 inputs. Each depends on its element and on everything
     * before it through state, h and m, and output order follows input order.
     */
    public int[] chainInts(int[] inputs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75498262;
        int m = bits ^ 0x4800316;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            int k = state + (h * m - (Integer.bitCount(state) ^ m));
            int mixed = k - (Integer.highestOneBit(k) ^ k);
            state = mixed + ((t + m) * 985 + ((h | mixed) ^ h & 0x19));
            // A signed test: without overflow it holds exactly when state >= 0, and an overflow of
            // h + state flips the outcome.
            if (h + state >= h) {
                int fieldSeed = seed;
                m ^= state - m + (h - fieldSeed);
                h += fieldSeed * h + ((h | h) ^ h & 0x64);
            } else {
                h += Integer.rotateRight(h, seed & 0x1f);
            }
            int rounds = 4;
            // Four passes with rounds at 4, 3, 2 and 1; the else path uses that value as the
            // rotation distance for m.
            do {
                int shift = m & 0x1f;
                if (Integer.rotateRight(h, shift) > h) {
                    m += (state >> (state & 0x1f)) - (state >>> shift);
                } else {
                    state ^= Integer.rotateRight(m, rounds & 0x1f);
                }
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(h, 19) - m ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read first to last, into consecutive non-empty pieces and
     * returns them as an array. Joined, the pieces equal that prefix, and null or empty text gives
     * a zero-length array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75497955;
        int m = reversed ^ 0x48001e3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            int k;
            if (h * c != state) {
                int fieldSeed = seed;
                m = m >>> (fieldSeed & 0x1f) ^ state + fieldSeed;
                k = state + ((Integer.highestOneBit(state) ^ m) - (Integer.lowestOneBit(state) ^ state));
            } else {
                k = state - m ^ seed + m;
            }
            h -= m >> (m & 0x1f);
            int mixed = k ^ (Integer.highestOneBit(k) ^ k ^ h * c);
            m ^= Integer.rotateRight(h, h & 0x1f) - (Integer.reverse(c) ^ h);
            state = mixed - (h >> (mixed & 0x1f));
            cur.append(c);
            // A cut needs only bit 2 (mask 4) of the mixed value to be zero.
            if (((Integer.rotateLeft(h, 3) ^ state ^ m) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // The zero-length template lets toArray allocate a result of the right size.
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces. Joined, the
     * pieces give the reversed prefix, and null or empty text returns a zero-length array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75498390;
        int m = bits ^ 0x4800396;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(n - 1 - pos);
            int rounds = 4;
            // Four rounds: each takes a character-scaled term from m and then multiplies h by (1 -
            // m), because h -= h * m is h * (1 - m).
            do {
                m -= (state + c) * 759;
                h -= h * m;
            } while (--rounds > 0);
            int shift = c & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            h ^= (rotated + c) * 127;
            int k = rotated - (h - h ^ state - rotated);
            for (int r = 0; r < 3; r++) {
                h -= Integer.bitCount(k) ^ k;
            }
            int mixed = Integer.rotateLeft(state, shift) ^ k;
            m = mixed + ((seed | state) ^ state & 0x24a ^ state * mixed);
            cur.append(c);
            // Cuts when bits 0 and 2 of the value are both zero, that is (value & 5) == 0.
            if ((5 & (Integer.rotateLeft(h, 5) + m ^ state)) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Scans up to 32 positions and keeps the index of the last one whose derived value equals
     * needle, or -1. needle also seeds m, and a later match always replaces an earlier one.
     */
    public int lastIndexOfMatch(int[] inputs, int needle) {
        int m = seed ^ needle;
        int bits = Integer.bitCount(m);
        int h = 75498550;
        int k = bits ^ 0x4800436;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int t = inputs[idx];
            for (int r = 0; r < 3; r++) {
                k = m + h ^ (Integer.highestOneBit(h) ^ m);
            }
            Integer.highestOneBit(k);
            int mixed = Integer.bitCount(m) ^ h;
            k = mixed - ((m >>> (mixed & 0x1f)) - (mixed ^ h));
            h += m >>> (h & 0x1f);
            if ((Integer.rotateLeft(h, 17) - k ^ m) == needle) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Gives each of up to 32 inputs, in input order, a key in 0..3 and stores element XOR h. The
     * LinkedHashMap keeps keys in the order they were first seen.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] inputs) {
        int state = seed;
        int h = 0x48001ec ^ Integer.reverse(state);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            int k = Integer.rotateRight(state, state & 0x1f) ^ Integer.reverse(h) ^ state - state;
            // state + state is state shifted left by one, so state becomes state XOR (state << 1).
            state ^= state + state;
            // A signed test on a sum that may wrap.
            if (state + k >= 17) {
                state = Integer.rotateLeft(k, state - (h + k) & 0x1f);
            } else {
                h -= k + h + (k >>> (state & 0x1f));
            }
            // Mod 4 of the sign-cleared value keeps only its low two bits.
            int key = ((Integer.rotateLeft(k, 29) - h ^ state) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(t ^ h);
        }
        return map;
    }

    /**
     * Returns running XORs of packed longs for up to 32 inputs, so out[i] ^ out[i-1] gives back
     * the value packed at step i.
     */
    public long[] xorFoldLongs(int[] inputs) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 75498560;
        int m = swapped ^ 0x4800440;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            int branch = ((h | h) ^ h & 0x1d7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            m = Integer.rotateRight(m, h & 0x1f);
                        } else {
                            m += (h >>> (seed & 0x1f)) + (h + t);
                        }
                    } else {
                        h = m >> (t & 0x1f);
                    }
                } else {
                    state = Integer.highestOneBit(m) ^ m;
                }
            } else {
                h = h * t - (Integer.reverseBytes(t) ^ state);
            }
            int shift = state & 0x1f;
            int k = h ^ Integer.rotateRight(state, shift);
            // m ^ m is 0, so this branch runs only when m is zero.
            if ((m ^ m) == m) {
                int step = k + (Integer.bitCount(t) ^ k);
                k = step + (Integer.reverse(step) ^ state);
            } else {
                m -= (k >>> (k & 0x1f)) + (state + t) * 933;
            }
            int mixed = m + ((k >> shift) + ((m | m) ^ m & 0x192));
            h = (k ^ (Integer.lowestOneBit(t) ^ mixed ^ (state ^ mixed))) + (state - mixed);
            m = mixed - Integer.rotateRight(state, t & 0x1f);
            // The high word comes from the rotated h, m and state, and the low word is h unsigned.
            acc ^= (long) (Integer.rotateLeft(h, 14) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read first to last, into non-empty pieces. A piece ends when
     * bits 0 and 2 of the final value are both zero, and null or empty text returns an empty list.
     */
    public List<String> splitByBits(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            int k = (Integer.reverseBytes(75498066) ^ 0x4800252) - (state ^ c);
            int mixed = Integer.reverseBytes(k) ^ k ^ k;
            int rounds = 4;
            int fieldSeed;
            do {
                fieldSeed = seed;
                // After the loop, state equals 0x4800252 ^ seed whatever it held before, and mixed
                // has been XORed with its own logical right shifts by 4, 3, 2 and 1.
                state = 0x4800252 ^ fieldSeed;
                mixed ^= mixed >>> (rounds & 0x1f);
            } while (--rounds > 0);
            int t = mixed ^ fieldSeed - Integer.rotateRight(state, mixed & 0x1f);
            int result;
            // A signed test on a product that wraps.
            if (t * 75498066 >= 7) {
                result = t + ((seed | t) ^ t & 0x3c9);
                state -= (Integer.lowestOneBit(75498066) ^ 0x4800252) - 75498066 * state;
            } else {
                result = t - -502963644;
            }
            cur.append(c);
            // Same cut rule with mask 5: bits 0 and 2 must both be zero.
            if (((Integer.rotateLeft(75498066, 12) + result ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Turns up to 32 bytes into as many output bytes from key ^ seed and state carried across
     * positions; each byte also steers the branch chosen.
     */
    public byte[] foldBytes(byte[] bytes, int key) {
        int m = key ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 75498423;
        int k = swapped ^ 0x48003b7;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            h -= (k >>> (seed & 0x1f)) + m * h;
            // Rotating k by the byte's low five bits makes the branch depend on the byte.
            int branch = Integer.rotateLeft(k, b & 0x1f) & 3;
            int rounds = 2;
            int rotated;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    m = h >>> (seed & 0x1f) ^ (h + k) * 377;
                } else if (branch == 2) {
                    k = (seed | h) ^ h & 0x131;
                } else {
                    rotated = Integer.rotateRight(h, seed & 0x1f);
                    delta = m - m;
                    h -= rotated + delta;
                }
            } else {
                rotated = m - b;
                delta = (k | k) ^ k & 3;
                h -= rotated + delta;
            }
            // The do-while runs exactly twice; the signed test m - h >= m picks which of m or k
            // changes.
            do {
                int diff = m - h;
                if (diff >= m) {
                    m += Integer.rotateRight(k, h & 0x1f);
                } else {
                    k -= diff ^ (k + m) * 815;
                }
            } while (--rounds > 0);
            int mixed = k + (m >> (k & 0x1f)) + (seed ^ m ^ (Integer.reverseBytes(h) ^ m));
            k = mixed ^ seed + mixed;
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h, 13) ^ m ^ k);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, first to last, together with key ^ seed into one int. Null
     * and empty text return a value from the starting state alone.
     */
    public int hashStringWithSeed(String text, int key) {
        int m = key ^ seed;
        int swapped = Integer.reverseBytes(m);
        int h = 75498356;
        int k = swapped ^ 0x4800374;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            // Evaluated as highestOneBit(h) ^ k ^ (m - seed).
            h = Integer.highestOneBit(h) ^ k ^ m - seed;
            int t = m ^ (h ^ m) + (m + k) * 183;
            m = Integer.rotateLeft(h, t & 0x1f) ^ t + c;
            // k - k is 0, so this branch runs only when m is zero.
            if (k - k == m) {
                h -= k - c;
                k = (h >> (k & 0x1f)) + (m + h);
            } else {
                m ^= h + h - (m << (h & 0x1f));
            }
            for (int r = 0; r < 2; r++) {
                // Each of the two rounds adds (seed | h) ^ (h & 0xff) to h and folds a masked form
                // of m and k into m.
                h += (seed | h) ^ h & 0xff;
                m ^= (m | k) ^ m & 0x349;
            }
        }
        return Integer.rotateLeft(h, 28) - k ^ m;
    }

    /**
     * Maps the first 64 characters, first to last, to as many output characters in ASCII 32..95.
     * Each output character depends on its input character and on the state left by earlier ones.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int h = 0x480032f ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            int k = state - Integer.rotateLeft(h, h & 0x1f);
            int acc = (Integer.highestOneBit(seed) ^ k) + h * k;
            int fieldSeed = seed;
            // Evaluated as ((h | fieldSeed) ^ (h & 0x290)) & 3, so each character takes one of
            // four updates.
            int branch = ((h | fieldSeed) ^ h & 0x290) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h += k >>> (k & 0x1f);
                        } else {
                            acc = k << (fieldSeed & 0x1f);
                        }
                    } else {
                        h ^= h * h;
                    }
                } else {
                    k ^= Integer.reverseBytes(c) ^ acc;
                }
            } else {
                acc -= Integer.lowestOneBit(h) ^ k ^ (h + h) * 105;
            }
            int mixed = acc + ((k ^ acc) + (Integer.highestOneBit(c) ^ k));
            state = k + (k + k);
            // The six-bit mask plus 32 gives 32..95, for example 10 becomes '*' (42).
            sb.append((char) (((Integer.rotateLeft(mixed, 31) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 by 16 cells of a possibly jagged matrix into one long. Null rows are skipped,
     * and a null or empty matrix returns a value from the starting constants.
     */
    public long hashMatrixCells(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75497926;
        int m = bits ^ 0x48001c6;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rr = 0; rr < r; rr++) {
            int[] row = rows[rr];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int ci = 0; ci < c; ci++) {
                int v = rows[rr][ci];
                int rounds = 4;
                do {
                    m -= Integer.lowestOneBit(state) ^ h ^ (h + state) * 379;
                    // h += state - h sets h to state, so from the second pass on the m update
                    // reads h equal to state.
                    h += state - h;
                } while (--rounds > 0);
                int branch = (Integer.highestOneBit(state) ^ h) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        m -= h * state;
                    } else {
                        m += (state | v) ^ state & 0x211;
                    }
                } else {
                    h = Integer.reverse(v) ^ state;
                }
                int fieldSeed = seed;
                h += m ^ fieldSeed;
                m ^= ((m | state) ^ m & 0x323) + (m + state);
                state -= v + h - (m << (fieldSeed & 0x1f));
            }
        }
        // High word from rotated h, state and m; low word is h unsigned.
        return (long) (Integer.rotateLeft(h, 19) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 32 inputs from last to first, gives each a key in 0..15 and stores element XOR
     * h; the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByBuckets16(int[] inputs) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x4800362;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = inputs[n - 1 - i];
            int k = state + (Integer.reverseBytes(h) ^ 0x4800362);
            int mixed = k ^ k - t;
            int acc = mixed ^ mixed + 75498338;
            int rounds = 2;
            do {
                if (acc + h != 75498338) {
                    acc ^= seed * 75498338;
                } else {
                    h ^= 0xfb081648;
                }
            } while (--rounds > 0);
            state = acc ^ (Integer.reverse(h) ^ acc);
            for (int r = 0; r < 4; r++) {
                h ^= 0xe71076fc;
            }
            // Mod 16 of the sign-cleared value keeps its low four bits, so 37 gives key 5.
            int key = ((Integer.rotateLeft(75498338, 21) ^ state ^ h) & 0x7fffffff) % 16;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(t ^ h);
        }
        return map;
    }

    /**
     * Walks up to 32 inputs from last to first, gives each a key in 0..13 and stores element XOR
     * m, with keys in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByBuckets14(int[] inputs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 75498085;
        int m = reversed ^ 0x4800265;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = inputs[n - 1 - i];
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                int shift = state & 0x1f;
                if (Integer.rotateLeft(h, shift) == next) {
                    m ^= h - m;
                } else {
                    state = state << shift ^ m >> shift;
                }
            }
            int rotated = Integer.rotateRight(h, t & 0x1f);
            int fieldSeed = seed;
            int k;
            // XOR with fieldSeed leaves rotated unchanged only when seed is zero, so any non-zero
            // seed takes the first branch.
            if ((rotated ^ fieldSeed) != rotated) {
                int prod = rotated * t;
                k = h + (((rotated | h) ^ rotated & 0x31a) - prod);
                m += prod;
            } else {
                k = h ^ h;
            }
            h = k - ((rotated << (m & 0x1f)) + k * k) ^ rotated >> (fieldSeed & 0x1f);
            state = (h >> (h & 0x1f)) + (m ^ h);
            // The sign-cleared value mod 14 gives 0..13, so 29 gives key 1.
            int key = ((Integer.rotateLeft(h, 3) ^ state ^ m) & 0x7fffffff) % 14;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(t ^ m);
        }
        return map;
    }

    /**
     * Mixes one int with seed: four passes rebuild m from h and a rotation of m, and then k, acc
     * and folded feed the final combination.
     */
    public int mixScalar(int x) {
        int m = seed ^ x;
        int h = Integer.bitCount(m) ^ 0x48004a7;
        for (int r = 0; r < 4; r++) {
            m = h - r + 75498534 + (h - h - Integer.rotateRight(m, 7));
        }
        int fieldSeed = seed;
        int k = 75498663 - x * h;
        int acc = h + (h - h - (h - fieldSeed));
        int mixed = acc + ((acc | k) ^ acc & 0x1cc);
        int folded = mixed - (Integer.highestOneBit(fieldSeed) ^ mixed ^ (Integer.lowestOneBit(mixed) ^ mixed));
        // Evaluated as (rotateLeft(k, 1) + folded) ^ (m - (h * h + (h >>> (seed & 31)))).
        return Integer.rotateLeft(k, 1) + folded ^ m - (h * h + (h >>> (fieldSeed & 0x1f)));
    }

    /**
     * Splits the first 64 characters, first to last, into non-empty pieces, cutting when the low
     * two bits of the mixed value are zero; null or empty text returns a zero-length array.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75498564;
        int m = bits ^ 0x4800444;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = text.charAt(pos);
            int k = h - ((Integer.reverse(m) ^ state) + (h + c) * 333);
            for (int r = 0; r < 3; r++) {
                // state does not change in this loop, so after the first pass k holds at most one
                // set bit XOR state.
                k = Integer.highestOneBit(k) ^ state;
            }
            h = k ^ (state + state ^ k - state);
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                int fieldSeed = seed;
                if (h << (fieldSeed & 0x1f) <= h) {
                    m -= (h ^ m) + (state << (fieldSeed & 0x1f));
                } else {
                    h += ((h | next) ^ h & 0x3be) + (m + h) * 855;
                }
            }
            state -= Integer.reverse(seed) ^ m;
            cur.append(c);
            // Mask 3 means a cut needs both low bits zero.
            if (((Integer.rotateLeft(h, 26) ^ state ^ m) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so a negative count returns an empty list.
     * count also seeds m through seed ^ count, so count 5 and count 6 need not share a prefix.
     */
    public List<Long> expandToLongs(int count) {
        int m = seed ^ count;
        int bits = Integer.bitCount(m);
        int h = 75497844;
        int k = bits ^ 0x4800174;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n-1 down to 0, so count 3 uses idx 2, 1 and 0 in that order.
            int idx = n - 1 - i;
            k ^= k - m + (m & 0x1bd ^ (m | idx));
            m = h - idx;
            int t = h - (seed + h);
            int rounds = 4;
            do {
                // The signed threshold drops through 4, 3, 2 and 1 across the passes.
                if ((t + k) * 599 <= rounds) {
                    m -= t * t - (t - t);
                } else {
                    m = (m + t) * 209;
                }
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(t) ^ m) == r) {
                    t -= Integer.rotateLeft(t, m & 0x1f) - (t - idx);
                } else {
                    k -= m - k + (k - seed);
                }
            }
            int prod = t * m;
            h = prod ^ idx + prod;
            // Boxed into the list; the high word comes from rotated h, m and k, and the low word
            // is h unsigned.
            values.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) ^ m ^ k) << 32 ^ h & 0xffffffffL));
        }
        return values;
    }

    /**
     * Builds a new map in source order whose keys are prefix + original key + a hex suffix and
     * whose values are string forms of the originals. A null map returns an empty map, a null
     * prefix counts as empty, and state carries across entries.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 75497992;
        int m = bits ^ 0x4800208;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int k = h ^ (Integer.reverseBytes(seed) ^ state);
            h = k + ((state | k) ^ k & 0x67);
            int fieldSeed = seed;
            int shifted = (m >>> (fieldSeed & 0x1f)) + (m - fieldSeed);
            state = shifted >>> (h & 0x1f) ^ shifted;
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (h * next != state) {
                    int innerSeed = seed;
                    h += Integer.rotateLeft(m, innerSeed & 0x1f) ^ ((h | innerSeed) ^ h & 0x316);
                } else {
                    h ^= state ^ h;
                }
            }
            // A signed shift of m compared with the key's hashCode; this is the only place the
            // key's content reaches the suffix.
            if (m >> (seed & 0x1f) >= kh) {
                state ^= ((state | m) ^ state & 0x2b2) + (h - h);
                m += m << (h & 0x1f);
            } else {
                m = (state | h) ^ state & 0x53;
            }
            // Evaluated as (rotateLeft(h, 13) - m) ^ state and printed as unsigned lowercase hex;
            // a repeated result key keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 13) - m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Gives each of up to 32 inputs, in input order, a key in 0..15 and stores element XOR mixed;
     * keys stay in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModSixteen(int[] inputs) {
        int state = seed;
        Integer.bitCount(state);
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int h = 75498186;
        for (int i = 0; i < n; i++) {
            int t = inputs[i];
            int k = state - h;
            h += h - t - h * state;
            int low = state - (Integer.lowestOneBit(k) ^ state);
            int mixed = k ^ Integer.rotateLeft(h, t & 0x1f) + Integer.rotateLeft(k, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                // A signed test on a sum that wraps, with r at 0 and then 1.
                if (seed + h < r) {
                    mixed -= Integer.rotateLeft(h, mixed & 0x1f) - (h + low);
                } else {
                    h -= low ^ r;
                }
            }
            state = low - ((low ^ h) - (mixed + mixed));
            // Mod 16 of the sign-cleared value keeps its low four bits.
            int key = ((Integer.rotateLeft(h, 5) ^ state ^ mixed) & 0x7fffffff) % 16;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            lst.add(t ^ mixed);
        }
        return map;
    }

    /**
     * Hashes each of up to 32 inputs with state, m and h carried across elements, and returns the
     * hashes sorted rather than the inputs.
     */
    public int[] sortScrambled(int[] inputs, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 75498733;
        int m = swapped ^ 0x48004ed;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int t = inputs[idx];
            int k = h - ((state ^ t) + (m << (t & 0x1f)));
            state ^= (t | m) ^ m & 0x1ba;
            for (int r = 0; r < 1; r++) {
                int fieldSeed = seed;
                // The loop runs once; the product wraps before it is compared with m.
                if (k * fieldSeed != m) {
                    k += k << (fieldSeed & 0x1f);
                } else {
                    state ^= (fieldSeed | m) ^ m & 0x246;
                }
            }
            int rounds = 3;
            // The do-while runs exactly three times, and the branch can change between passes
            // because m changes.
            do {
                if ((state ^ m) == k) {
                    int fieldSeed = seed;
                    m += (m >> (fieldSeed & 0x1f)) + Integer.rotateLeft(k, fieldSeed & 0x1f);
                } else {
                    m -= m * state;
                }
            } while (--rounds > 0);
            h = k + (((seed | k) ^ k & 0x3ad) - Integer.rotateRight(k, k & 0x1f));
            out[idx] = Integer.rotateLeft(h, 2) ^ state ^ m;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines two ints with seed. x and y enter together through y ^ x ^ seed, and x also enters
     * alone, so swapping x and y can change the result.
     */
    public int combineMix(int x, int y) {
        int m = y ^ x ^ seed;
        int h = Integer.bitCount(m) ^ 0x480048c;
        int fieldSeed = seed;
        int k = m + (h << (fieldSeed & 0x1f));
        int acc = 75498636 - Integer.rotateLeft(h, fieldSeed & 0x1f);
        // Evaluated as (k ^ (k & 0x22b)) > k, comparing k with the bits of 0x22b cleared against k
        // itself as signed ints.
        if (((k | k) ^ k & 0x22b) > k) {
            k = k + (k ^ h) - seed;
        } else {
            acc -= h - h ^ k + x;
        }
        // + and - bind tighter than ^, so the rotated sum is added to h and the total is XORed
        // with k.
        return Integer.rotateLeft(k - h - (x ^ acc) + ((h ^ h) - (h + h)), 15) + h ^ k;
    }
}
