/*
 * Provides many independent seeded hashing routines over ints, strings, byte and int arrays,
 * jagged int matrices and string maps. Each routine starts from the public seed field and its own
 * constant, then folds the input into local state using wrapping int arithmetic, shifts,
 * rotations, bit reversals and bit counts. No method writes to a field, so calls can run in any
 * order, and the only thing they share is the seed value they read at call time. Inputs are capped
 * at 32 array elements, 64 characters, or 16 by 16 matrix cells, and null inputs count as empty.
 * Results are int or long hashes, packed longs, rewritten or counted string keys, chunk lists, or
 * a matching index.
 */
package app.hash137;

import app.hash132.codec5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of seeded hashing, splitting, grouping and tallying helpers.
 *
 * <p>Every method reads {@link #seed} but works on local copies, so the
 * field itself is never changed by these calls.
 */
public final class HashMixer11 {
    /**
     * Public and mutable: every method reads it when called, so reassigning it changes all later
     * results, while the methods themselves never assign it.
     */
    public int seed = 926693; // Initial seed for mixing
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public HashMixer11() {
        salt = 462966335L;
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param x first input integer
     * @param y second input integer
     * @return mixed long hash
     */
    public long hashPairGcd(int x, int y) {
        // Java precedence matters throughout: & binds tighter than ^, which binds tighter than |,
        // and + and - bind tighter than shifts and all bitwise operators, so (rev | base) ^ rev &
        // 0x27d means (rev | base) ^ (rev & 0x27d).
        int base = x ^ y ^ seed;
        int rev = Integer.reverse(base) ^ 0x1b98506b;
        int mixed = rev ^ (rev ^ rev) - ((rev | base) ^ rev & 0x27d);
        int diff = base - (mixed + base);
        int spread = mixed ^ Integer.highestOneBit(mixed) ^ 0x1b98506b;
        // The mask x & 0x1f keeps the shift count in 0..31, the same low five bits Java would use
        // for an int shift anyway.
        int shifted = (spread << (x & 0x1f)) - ((diff | spread) ^ diff & 0x182);
        // Both operands are made strictly positive: the long cast lets Math.abs of
        // Integer.MIN_VALUE give 2147483648 instead of overflowing, and adding a mixed byte
        // (0..255) plus 1 keeps each value in 1..2^31+256, so the first modulo never divides by
        // zero.
        long left = Math.abs((long) x) + (diff & 0xff) + 1L;
        long right = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass turns (left, right) into (right, left mod right), and the previous left is
            // the GCD once right reaches zero; for example, 12 and 18 step through (18,12), (12,6)
            // and (6,0), returning 6 XORed with the mix.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended when XORed with the long GCD, so a negative mix
                // sets all of the upper 32 bits of the result.
                return prev ^ (diff ^ Integer.rotateLeft(spread, 5) ^ shifted);
            }
            right = prev % left;
        }
    }

    /**
     * Groups up to 32 ints, read from the end, into 11 mixed buckets.
     *
     * @param arr array of integers
     * @return map of bucket index to mixed values
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        // Works on a local copy of seed; mix, b and c carry from one element to the next, so each
        // value's bucket depends on every element processed before it.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462966538;
        int b = bitCount ^ 0x1b984f0a;
        int len;
        // A null array gives zero iterations and an empty map, and longer arrays are cut to 32
        // elements.
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        // TreeMap returns bucket keys in ascending order, and only buckets that received at least
        // one value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads backwards from index len-1, so for an array longer than 32 it covers the first
            // 32 elements in reverse, not the last 32.
            int data = arr[len - 1 - i];
            mix -= Integer.rotateRight(c, c & 0x1f);
            // Four rounds stir b and c from mix, and the multiplication by 513 wraps silently on
            // overflow.
            for (int k = 4; k > 0; k--) {
                b -= (c + mix) * 513;
                c -= Integer.rotateRight(mix, b & 0x1f);
            }
            int folded = (mix | data) ^ mix & 0x228;
            // The stored value is data XORed with the running b, so the lists hold mixed values
            // rather than the array's elements.
            int value = data ^ b;
            c = folded - (Integer.rotateLeft(mix, folded & 0x1f) ^ value);
            for (int k = 0; k < 3; k++) {
                c = (seed | b) ^ b & 0xf1;
            }
            // Parsed as (((rotateLeft(c, 20) + b) ^ mix) & 0x7fffffff) % 11; clearing the sign bit
            // first keeps the remainder in 0..10, so a masked value of 25 lands in bucket 3.
            int bucket = ((Integer.rotateLeft(c, 20) + b ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);

            // Each bucket's list is created the first time that bucket is hit.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            // Within a bucket, values keep processing order, which is reverse array order.
            list.add(Integer.valueOf(value));
        }

        return buckets;
    }

    /**
     * Scrambles a single integer by combining rotation and bit tricks.
     *
     * @param value input integer
     * @return scrambled integer
     */
    public int scrambleBits(int value) {
        // A single-value mixer without loops: the result depends only on value and seed, so equal
        // inputs always give equal outputs for a given seed.
        int base = this.seed ^ value;
        Integer.reverseBytes(base);
        int mix = this.seed;
        int word = base ^ mix;
        int shift = (word >> 6) + (word - mix);
        int mixed;
        // Parsed as (462966470 >>> (shift & 0x1f)) <= 20, because relational operators bind looser
        // than shifts; the first branch needs a shift count large enough to leave at most 20.
        if (462966470 >>> (shift & 0x1f) <= 20) {
            shift = (word | 0x1b984ec6) ^ word & 0x303 ^ 462966470 >> (mix & 0x1f);
            mixed = word ^ word ^ 462966470 + mix;
        } else {
            mixed = word ^ 0x1b984ec6;
        }
        // The square wraps on overflow, and only its bits flow on through lowestOneBit and XOR.
        int square = mixed * mixed;
        int tail;
        if (((shift | shift) ^ shift & 0x3c7) >= mixed) {
            tail = (value ^ mixed) + (Integer.lowestOneBit(square) ^ mixed);
        } else {
            tail = mixed - square ^ square;
        }
        int cancel = tail ^ tail;
        // The + binds before the XOR chain, so rotateLeft(mixed, 6) + cancel is formed first.
        return Integer.reverseBytes(mixed) ^ mixed ^ shift ^ Integer.rotateLeft(mixed, 6) + cancel;
    }

    /**
     * Counts up to 32 trimmed strings, each suffixed with a mixed hex digit.
     *
     * @param arr string array
     * @return map of suffixed key to count
     */
    public Map<String, Integer> tallyHashed(String[] arr) {
        // Null entries hash to 0 and add an empty base key, and the running b and c depend on
        // every earlier string.
        int bitCount = Integer.bitCount(seed);
        int c = 462966961;
        int b = bitCount ^ 0x1b9850b1;
        // A null array counts nothing, and only the first 32 strings are tallied.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            c += c - h;
            int folded = (b | h) ^ b & 0x1a;
            int high = Integer.highestOneBit(seed) ^ c;
            int shift = h & 0x1f;
            // Shift binds tighter than ^, so folded is shifted by h & 0x1f (0..31) before the two
            // XORs.
            b ^= high ^ folded << shift;
            int acc = folded + b;
            // Three rounds; acc grows by (2 * acc) * 219 each round, wrapping, and b is rebuilt
            // from it each time.
            for (int k = 0; k < 3; k++) {
                b = acc + c + Integer.rotateLeft(acc, shift);
                acc += (acc + acc) * 219;
            }
            int tail = seed * b ^ acc;
            // The key is the trimmed string plus the hex form of a 5-bit value (0..31), which is
            // one or two lowercase digits: 10 gives a, 26 gives 1a. Because the suffix comes from
            // running state, equal strings at different positions can get different keys, and a1
            // with suffix 0 collides with a with suffix 10.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((tail ^ Integer.rotateLeft(c, 22) - b) & 0x1f);
            // The first occurrence stores 1 and each repeat adds 1.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of a string into chunks based on mixed character scores.
     *
     * @param s input string
     * @return array of string chunks
     */
    public String[] splitChunks(String s) {
        // Local state: each character updates mix, b and c, and a chunk closes after a character
        // whenever a masked state test comes out zero.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462966758;
        int b = reverse ^ 0x1b984fe6;

        // A null string behaves as empty and yields an empty array.
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = b & 0x1f;
            // Parsed as (c >>> shift) & 3, so mode is 0..3 and the default case handles 3.
            int mode = c >>> shift & 3;
            switch (mode) {
            case 0:
                b -= seed + mix;
                break;
            case 1:
                b += (c ^ mix) - (c >> (ch & 0x1f));
                break;
            case 2:
                mix ^= c << shift;
                break;
            default:
                mix += Integer.bitCount(ch) ^ b;
                break;
            }
            // Both the multiplication and the subtraction wrap, so b changes heavily for every
            // character.
            b *= c ^ seed * b - (Integer.reverseBytes(b) ^ c);
            int e = (seed + b) * 661 ^ b - seed;
            // The comparison is made after int wraparound, so for large b it is not the same as b
            // >= 2 * ch.
            if (b - ch >= ch) {
                int f = e - Integer.rotateLeft(b, ch & 0x1f);
                c = f & 0x99 ^ (f | f);
            } else {
                c = e + (Integer.rotateRight(mix, ch & 0x1f) + (e + b));
            }

            // The character is appended before the boundary test, so every chunk is non-empty and
            // the chunks joined in order equal the first 64 characters.
            sb.append(ch);
            // A cut happens when bits 0 and 2 of ((rotateLeft(c, 8) + b) ^ mix) are both clear.
            if (((Integer.rotateLeft(c, 8) + b ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing characters that ended without a boundary.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters of a string into chunks based on mixed character scores.
     *
     * @param s input string
     * @return list of string chunks
     */
    public List<String> splitWords(String s) {
        // Same contract as splitChunks with a different mix: a forward walk over at most 64
        // characters that returns an ArrayList directly.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462967231;
        int b = reverse ^ 0x1b9851bf;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // c * ch multiplies by the char's code unit value and wraps on overflow.
            c = c - c * ch + Integer.rotateLeft(mix, ch & 0x1f);
            int twice = c + c;
            int t = b ^ twice - ((mix | ch) ^ mix & 0x1e7);
            // The comparison is signed, so a rotation that sets the sign bit always takes the else
            // branch.
            if (Integer.rotateRight(t, seed & 0x1f) > 14) {
                mix -= ((mix | ch) ^ mix & 0x7f) + ((mix | c) ^ mix & 0x15d);
            } else {
                t = twice - t * t;
            }
            b = t + (Integer.highestOneBit(c) ^ c);
            sb.append(ch);
            // A chunk closes when bit 2 of ((rotateLeft(c, 21) + b) ^ mix) is clear.
            if (((Integer.rotateLeft(c, 21) + b ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Transforms up to 32 bytes of an array using bitwise operations.
     *
     * @param data byte array
     * @param mod value mixed into the state
     * @return transformed byte array
     */
    public byte[] transformBytes(byte[] data, int mod) {
        // mod is folded in with seed, so the same bytes produce different output for different mod
        // values.
        int x = mod ^ seed;
        int reverse = Integer.reverse(x);
        int c = 462966524;
        int b = reverse ^ 0x1b984efc;

        // The output length is min(length, 32), so extra input bytes are dropped and a null array
        // yields an empty array, not null.
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended in int arithmetic, so 0xFF acts as -1 in b * v, and v &
            // 0x1f gives 31.
            byte v = data[i];

            b += x - x;

            if (c * b != 7) {
                x = Integer.rotateRight(x, seed & 0x1f);
            }

            Integer.highestOneBit(x);

            int t = (b + b) * 649 + b * v;
            c = ((t | b) ^ t & 0x3f) - (t ^ Integer.highestOneBit(seed));
            // x takes away itself shifted left by the byte's low five bits (0..31).
            x -= x << (v & 0x1f);
            // Only the low 8 bits of ((rotateLeft(c, 19) + b) ^ x) survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(c, 19) + b ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param a first input integer
     * @param b second input integer
     * @return mixed long hash
     */
    public long combineGcd(int a, int b) {
        // Follows the same pattern as hashPairGcd: int mixing yields tail and acc, whose low bytes
        // pad the magnitudes before the GCD, and the mix is XORed into the result.
        int tot = a ^ b ^ seed;
        int bitCount = Integer.bitCount(tot);
        int diff = 462967138;
        int c = bitCount ^ 0x1b985162;
        int each = 3;
        do {
            // tot and seed do not change inside this loop, so the same branch is taken all three
            // times and diff falls by the same amount on each pass.
            if (((tot | seed) ^ tot & 0x3b7) > tot) {
                diff -= tot;
            } else {
                diff -= seed ^ tot;
            }
        } while (--each > 0);
        int mixed = c ^ (tot ^ a) ^ (Integer.highestOneBit(a) ^ tot);
        int acc = diff + mixed ^ mixed * mixed;
        // Two passes; the else branch overwrites tot, which the tail computation below then reads.
        for (int i = 2; i > 0; i--) {
            if ((acc + acc) * 135 >= acc) {
                acc += Integer.rotateRight(acc, mixed & 0x1f);
            } else {
                tot = seed + mixed - (acc << (acc & 0x1f));
            }
        }
        int tail = mixed + mixed - Integer.rotateLeft(mixed, (tot ^ (tot << (mixed & 0x1f)) - (tot + a) * 55) & 0x1f);
        // The operands stay in 1..2^31+256, because tail & 0xff and acc & 0xff add at most 255 and
        // the extra 1 rules out zero.
        long left = Math.abs((long) a) + (tail & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // XOR with the sign-extended int mix can flip the upper 32 bits of the GCD.
                return prev ^ (Integer.rotateLeft(acc, 30) ^ tail ^ mixed);
            }
            right = prev % left;
        }
    }

    /**
     * Copies a map, prefixing each key with the tag and suffixing it with a mixed hex value.
     *
     * @param map map to copy
     * @param tag prefix string
     * @return new map with rewritten keys and string values
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String tag) {
        // Walks the entries in the input map's own iteration order; mixing state carries between
        // entries, so a key's suffix depends on the entries before it.
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int c = 462966620;
        int b = reverseBytes ^ 0x1b984f5c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map, and a null tag is treated as empty.
        if (map == null) return out;

        if (tag == null) tag = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so null keys are still hashed
            // and tagged.
            String sFromKey = String.valueOf(entry.getKey());
            int hash = sFromKey.hashCode();
            // Four rounds, with the branch chosen again each round from b, c and mix.
            for (int j = 4; j > 0; j--) {
                if ((b ^ c) > mix) {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) + (Integer.lowestOneBit(c) ^ c);
                } else {
                    mix += c - b;
                }
            }
            // The arithmetic shift by hash & 0x1f (0..31) keeps the sign of c.
            int k = c >> (hash & 0x1f);
            mix ^= mix >>> (seed & 0x1f);
            Integer.reverseBytes(mix);
            for (int l = 0; l < 4; l++) {
                b -= b - k;
            }
            int d = b - (hash + b);
            c = k + d * k;
            int shift = mix & 0x1f;
            b = d + (Integer.rotateLeft(mix, shift) ^ mix >> shift);
            // toHexString prints the int as unsigned in one to eight lowercase digits, and a
            // negative value always gives eight. Distinct input keys can produce the same
            // rewritten key, and then the later entry's value replaces the earlier one.
            String key = tag + sFromKey + Integer.toHexString(Integer.rotateLeft(c, 17) + b ^ mix); // Hex suffix
            // Values are stored as strings, and a null value becomes the text null.
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Transforms up to 32 ints of an array using bitwise operations.
     *
     * @param values int array
     * @return transformed int array
     */
    public int[] transformInts(int[] values) {
        // The output has min(length, 32) elements, and a null array gives an empty array; state
        // carries between elements, so each output depends on every earlier input.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462966838;
        int b = reverse ^ 0x1b985036;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int round = 3;
            // Three rounds with round equal to 3, 2 and 1, so round & 0x1f is just round.
            do {
                if (Integer.rotateRight(b, round & 0x1f) > c) {
                    mix ^= (mix ^ seed) - (seed ^ b);
                } else {
                    b += c;
                }
            } while (--round > 0);
            int t = c ^ (c ^ mix);
            mix -= Integer.rotateRight(b, t & 0x1f);
            // seed * b and the other terms wrap, and v enters the state only here.
            c = t + (seed * b + (mix - v));
            // Parsed as (rotateLeft(c, 28) + b) ^ mix.
            out[i] = Integer.rotateLeft(c, 28) + b ^ mix;
        }
        return out;
    }

    /**
     * Copies a map, prefixing each key and suffixing it with a mixed hex value.
     *
     * @param map map to copy
     * @param prefix prefix string
     * @return new map with rewritten keys and string values
     */
    public Map<String, String> tagEntriesShifted(Map<String, String> map, String prefix) {
        // Same contract as prefixKeys with a different per-entry mix: null map gives an empty map,
        // null prefix becomes empty, and keys get a full-int hex suffix.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462966983;
        int b = bitCount ^ 0x1b9850c7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String sFromKey = String.valueOf(entry.getKey());
            int hash = sFromKey.hashCode();
            int d = c ^ (mix ^ b);
            // Parsed as (mix - seed) & 3; on the first entry mix still equals seed, so case 0
            // always runs first.
            switch (mix - seed & 3) {
            case 0:
                b += Integer.lowestOneBit(hash) ^ d;
                break;
            case 1:
                d += (d ^ mix) - (b >> (d & 0x1f));
                break;
            case 2:
                mix -= d - hash - (Integer.highestOneBit(mix) ^ b);
                break;
            default:
                // >>= is an arithmetic shift, so a negative mix stays negative.
                mix >>= hash & 0x1f;
                break;
            }
            b ^= (b + hash) * 81;
            mix -= seed * d;
            int e = d + (d - mix ^ (Integer.highestOneBit(hash) ^ mix));
            // k runs 0..3, and the signed test b + e < k chooses which of b or mix changes.
            for (int k = 0; k < 4; k++) {
                if (b + e < k) {
                    b += (mix ^ hash) + (Integer.highestOneBit(mix) ^ mix);
                } else {
                    mix ^= mix << (k & 0x1f) ^ Integer.rotateRight(e, mix & 0x1f);
                }
            }
            c = e - (b >> (mix & 0x1f) ^ (Integer.lowestOneBit(e) ^ mix));
            // The suffix is ((rotateLeft(c, 30) - b) ^ mix) in hex, one to eight digits.
            String key = prefix + sFromKey + Integer.toHexString(Integer.rotateLeft(c, 30) - b ^ mix); // Hex suffix
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings, each suffixed with a mixed hex digit.
     *
     * @param arr string array
     * @return map of suffixed key to count
     */
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        // Same counting contract as tallyHashed: the trimmed string (empty for null) plus a hex
        // suffix of 0..31, counted in first-seen order.
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int c = 462966491;
        int b = reverseBytes ^ 0x1b984edb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // Parsed as (mix - h) & 3; the values 2 and 3 both fall to the default update.
            switch (mix - h & 3) {
                case 0: c ^= Integer.rotateLeft(b, mix & 0x1f); break;
                case 1: mix -= seed ^ mix; break;
                default: b ^= c + h;
            }
            int t = mix ^ c - mix + (mix ^ c);
            int high = Integer.highestOneBit(h) ^ t;
            b -= high - t * seed;
            mix = t + (b - seed);
            c -= (c | b) ^ c & 0x184;
            // Masking with 0x1f limits the suffix to 0..1f, so many strings share the same few
            // suffixes.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 27) + b ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param a first input integer
     * @param b second input integer
     * @return mixed long hash
     */
    public long mixGcdPair(int a, int b) {
        // Mixes a, b and seed into g and e, whose low bytes pad the GCD operands; the GCD is then
        // XORed with a final mix of g, e and f.
        int c = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int diff = 462967285;
        int d = reverseBytes ^ 0x1b9851f5;
        // i runs 2, 1, 0, so the d * i term adds nothing on the last pass.
        for (int i = 2; i >= 0; i--) {
            d ^= (diff | diff) ^ diff & 0x292;
            diff -= c - d + d * i;
        }
        int e = diff + (diff - c ^ ((c | d) ^ c & 0x334));
        int f = d - seed;
        Integer.rotateRight(c, f & 0x1f);
        int g = (f | f) ^ f & 0x252;
        // Two passes that change e; f and g stay fixed.
        for (int j = 0; j < 2; j++) {
            e = e ^ f ^ f * g;
        }
        long left = Math.abs((long) a) + (g & 0xff) + 1L;
        long right = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (g ^ (rotateLeft(e, 6) + f)), because + binds tighter than ^.
                return prev ^ (g ^ Integer.rotateLeft(e, 6) + f);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes two ints into a final integer hash.
     *
     * @param a first input integer
     * @param b second input integer
     * @return final integer hash
     */
    public int finalizeHash(int a, int b) {
        // A pure int mixer: it combines a, b and seed in z, runs two rounds on z, then builds e
        // and f and folds them with c.
        int z = b ^ a ^ seed;
        int reverse = Integer.reverse(z);
        int c = 462966596;
        int d = reverse ^ 0x1b984f44;
        for (int k = 0; k < 2; k++) {
            int p;
            int q;
            // The test reads only seed, so the branch is fixed per seed; for every seed but one, z
            // takes the else update (z + seed) * 235 - seed * z.
            if (462966596 - seed == 22) {
                p = (d | 0x1b984f44) ^ d & 0x26a;
                q = Integer.reverse(seed) ^ d;
            } else {
                p = (z + seed) * 235;
                q = seed * z;
            }
            z += p - q;
        }
        int e = Integer.rotateRight(462966596, a & 0x1f) + (d + z) * 125;
        // << binds tighter than ^, so the literal is shifted by seed & 0x1f before the XOR.
        int f = z + (Integer.lowestOneBit(a) ^ e ^ 462966596 << (seed & 0x1f));
        // The loop runs exactly once, and its branch compares a rotation of f with e.
        for (int j = 1; j > 0; j--) {
            if (Integer.rotateLeft(f, e & 0x1f) != e) {
                c ^= c * e;
            } else {
                f = Integer.rotateRight(f, c & 0x1f);
            }
        }
        // Parsed as rotateLeft(c, 21) ^ f ^ (e + ((e >> (e & 0x1f)) ^ (e - f))).
        return Integer.rotateLeft(c, 21) ^ f ^ e + (e >> (e & 0x1f) ^ e - f);
    }

    /**
     * Walks the first 64 characters of a string in reverse and splits them into chunks.
     *
     * @param s input string
     * @return array of string chunks
     */
    public String[] splitReversed(String s) {
        // Keeps one running hash h and walks the characters backwards; chunks therefore hold text
        // in reversed order.
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x1b984f5a;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For a string of length 100 this reads indices 63 down to 0, that is the first 64
            // characters backwards.
            char ch = s.charAt(len - 1 - i);
            int t = (h ^ (mix ^ ch)) - ((0x1b984f5a ^ ch) + (Integer.lowestOneBit(462966618) ^ 0x1b984f5a)) ^ mix;
            h = t - (t >>> (t & 0x1f) ^ Integer.rotateRight(462966618, seed & 0x1f));
            int round = 4;
            // Four rounds; each round compares the literal, arithmetically shifted by h & 0x1f,
            // against 9.
            do {
                if (462966618 >> (h & 0x1f) == 9) {
                    h ^= (Integer.reverse(seed) ^ h) + (h >> (ch & 0x1f));
                } else {
                    h -= mix + h;
                }
            } while (--round > 0);
            sb.append(ch);
            // A chunk closes when the low two bits of ((rotateLeft(462966618, 5) + h) ^ mix) are
            // zero.
            if (((Integer.rotateLeft(462966618, 5) + h ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form the final chunk, so the chunks joined in order equal the
        // reversed prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the first 64 characters of a string in reverse and mixes them into an integer hash.
     *
     * @param s input string
     * @param step value mixed into the starting state
     * @return mixed integer hash for the string
     */
    public int hashString(String s, int step) {
        // step and seed together set the starting state, so the same string hashes differently for
        // different step values.
        int h1 = step ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 462966902;
        int h3 = reverseBytes ^ 0x1b985076;

        // Null is treated as empty, and then the loop is skipped and the result comes from the
        // starting state alone.
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i); // Process characters in reverse order

            // Every character changes h2, and all of these operations wrap on overflow.
            h2 = h2 - (h3 + h1) + (h3 - ch);
            int t = h1 ^ (h2 + h1 ^ h3 * h3);

            // Parsed as (((h2 | ch) ^ (h2 & 0x19e)) & 3), which picks one of four updates per
            // character.
            switch (((h2 | ch) ^ h2 & 0x19e) & 3) {
                case 0: t = t + t ^ h3 >>> (h3 & 0x1f); break;
                case 1: h3 = Integer.rotateLeft(t, ch & 0x1f); break;
                case 2: h2 -= (ch + t) * 219; break;
                default: h2 = (t | t) ^ t & 0x21 ^ t << (t & 0x1f); break;
            }

            // h1 is rebuilt from t each step, so the earlier values of h1, h2 and h3 carry forward
            // through t.
            h1 = t - ((seed | h2) ^ h2 & 0xed);
        }

        return Integer.rotateLeft(h2, 24) ^ h1 ^ h3;
    }

    /**
     * Mixes up to 16 by 16 values of a jagged int array into a long hash.
     *
     * @param arr rows of ints, null rows are skipped
     * @return mixed long hash
     */
    public long hashMatrix(int[][] arr) {
        // Visits at most 16 rows and 16 values per row and skips null rows; state carries across
        // rows and values, so element order matters.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462966344;
        int b = reverse ^ 0x1b984e48;
        // A null outer array gives m = 0, and the result comes from the seed alone.
        int m = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < m; i++) {
            int[] inner = arr[i];
            if (inner == null) continue;
            int n = Math.min(inner.length, 16);
            for (int j = 0; j < n; j++) {
                int v = inner[j];
                int t = (mix ^ mix) - seed * b;
                for (int k = 2; k >= 0; k--) {
                    t = b * k + Integer.rotateLeft(c, b & 0x1f);
                }
                int u = (c + b) * 895 - (t + b) * 557;
                mix = t & 0x1ce ^ (t | b);
                // The value's low five bits choose the unsigned shift applied to mix.
                c = (mix >>> (v & 0x1f)) - (u ^ u);
            }
        }
        // The high word is the int ((rotateLeft(c, 15) - b) ^ mix) shifted up 32, which drops its
        // sign extension; c is masked with 0xffffffffL so a negative c cannot fill the high word
        // when XORed in as the low word.
        return (long) (Integer.rotateLeft(c, 15) - b ^ mix) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param x first input integer
     * @param y second input integer
     * @return mixed long hash
     */
    public long hashPairReversed(int x, int y) {
        // Another GCD mixer: f and tail supply the padding bytes, and f, tail and d form the mix
        // XORed onto the GCD.
        int base = x ^ y ^ seed;
        int rev = Integer.reverse(base) ^ 0x1b984e67;
        int d = rev - (seed + rev) * 201;
        int e = 462966375 - (((base | base) ^ base & 0x26c) - (d ^ d));
        int f = base ^ (base ^ x);
        int g = e ^ e - x;
        // Three passes with k equal to 2, 1 and 0, where k feeds only the else branch.
        for (int k = 2; k >= 0; k--) {
            if (((f | d) ^ f & 0x19b) <= f) {
                g -= (Integer.highestOneBit(f) ^ g) - (d << (d & 0x1f));
            } else {
                g ^= seed + f + ((f | k) ^ f & 0x4a);
            }
        }
        int tail = f - f + (g ^ Integer.reverse(d));
        // f & 0xff and tail & 0xff keep both operands at least 1, so the modulo is always defined.
        long left = Math.abs((long) x) + (f & 0xff) + 1L;
        long right = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (f ^ rotateLeft(tail, 25) ^ d), with the int part sign-extended
                // to long.
                return prev ^ (f ^ Integer.rotateLeft(tail, 25) ^ d);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes up to 16 by 16 values of a jagged int array into a long hash.
     *
     * @param arr rows of ints, null rows are skipped
     * @return mixed long hash
     */
    public long hashGrid(int[][] arr) {
        // Same traversal limits as hashMatrix: at most 16 by 16 values, null rows skipped, rows
        // read forward.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462966892;
        int b = reverse ^ 0x1b98506c;
        int m = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < m; i++) {
            int[] inner = arr[i];
            if (inner == null) continue;
            int n = Math.min(inner.length, 16);
            for (int j = 0; j < n; j++) {
                // The value enters as (inner[j] | c) ^ (c & 0x286), minus the reversed c XORed
                // with mix.
                c += ((inner[j] | c) ^ c & 0x286) - (Integer.reverse(c) ^ mix);
                b ^= (b + seed) * 837 ^ mix * c;

                // (c ^ seed) & 3 selects one of four updates to mix, b or c.
                switch ((c ^ seed) & 3) {
                    case 0: mix -= c - mix; break;
                    case 1: b += (seed + mix) * 437; break;
                    case 2: c = mix + b; break;
                    case 3: b -= (c + mix) * 897; break;
                    default: b = (b + seed) * 321 ^ c - mix;
                }
                // b's shift count comes from the low five bits of the previous mix.
                mix = c - mix + (b << (mix & 0x1f));
            }
        }
        // Packs ((rotateLeft(c, 28) - b) ^ mix) into the high word and c, masked unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(c, 28) - b ^ mix) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes a numeric value with the seed.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int mixValue(int value) {
        // Loop counts do not depend on the input (three passes, then two), so the cost is
        // constant.
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int acc = 462966560;
        int b = (reverse ^ 0x1b984f20) - (Integer.reverseBytes(x) ^ x);
        int c = x - (462966560 + x) * 163;
        int d = b + ((b + b) * 129 + (c + value) * 751);

        for (int i = 2; i >= 0; i--) {
            // acc * d wraps and is compared with the loop counter 2, 1 and 0.
            if (acc * d != i) {
                acc -= c ^ value;
            } else {
                c -= c - c + (d ^ c);
            }
        }

        int round = 2;
        do {
            // >> is arithmetic, and acc & 0x1f gives 0..31.
            acc += c >> (acc & 0x1f);
            c -= seed ^ acc ^ (acc + d) * 137;
        } while (--round > 0);

        // Parsed as (rotateLeft(acc, 13) + d) ^ c.
        return Integer.rotateLeft(acc, 13) + d ^ c;
    }

    /**
     * Folds two ints into an integer hash.
     *
     * @param a first input integer
     * @param b second input integer
     * @return mixed integer
     */
    public int foldPair(int a, int b) {
        // The inputs enter through z = a ^ b ^ seed and through a alone, so swapping a and b can
        // change the result.
        int z = b ^ a ^ seed;
        int rev = Integer.reverse(z) ^ 0x1b9851bd;
        int c = rev ^ 462967229 + a + ((0x1b9851bd | rev) ^ 0x18);
        int d = c + ((Integer.reverse(c) ^ 0x1b9851bd) - (462967229 - z));
        // The loop runs exactly once.
        for (int k = 1; k > 0; k--) {
            z += 462967229 - z ^ (d ^ seed);
            d -= z >> (seed & 0x1f) ^ ((0x1b9851bd | z) ^ 0x84);
        }
        int e = z + seed * z;
        // Inside the rotation, << binds tighter than ^, so d is shifted by e & 0x1f before being
        // XORed with a + e.
        return Integer.rotateLeft(462967229 - (z * seed ^ z * d) + (a + e ^ d << (e & 0x1f)), 29) ^ e ^ d;
    }

    /**
     * Copies a map, prefixing each key and suffixing it with a mixed hex value.
     *
     * @param map map to copy
     * @param prefix prefix string
     * @return new map with rewritten keys and string values
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        // Same contract as prefixKeys; mix, b and c carry from entry to entry.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462967221;
        int b = reverse ^ 0x1b9851b5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String sFromKey = String.valueOf(entry.getKey());
            int hash = sFromKey.hashCode();
            // A signed test on the wrapped sum b + mix picks which of mix or b is updated.
            if (b + mix <= 7) {
                mix = mix + (Integer.lowestOneBit(mix) ^ b ^ (b + b) * 855) + (Integer.highestOneBit(c) ^ c);
            } else {
                b = ((b | c) ^ c & 0x8e) + (c ^ b);
            }
            int d = ((mix | c) ^ mix & 0x303) + (mix - mix);
            b += seed;
            mix = b * d;
            int e = c - mix;
            // Cases 0 and 1 rewrite mix, and for values 2 and 3 the empty default leaves e and mix
            // as they were.
            switch (((seed | e) ^ e & 0x3b8) & 3) {
                case 0:
                    e = b ^ Integer.reverseBytes(hash);
                    mix = d;
                    break;
                case 1:
                    d = (d + b) * 651;
                    mix = d;
                    break;
                default:
            }
            c = e ^ (Integer.reverse(mix) ^ mix) + (e - mix);
            // The suffix is (rotateLeft(c, 13) ^ mix ^ b) in hex, one to eight digits.
            String key = prefix + sFromKey + Integer.toHexString(Integer.rotateLeft(c, 13) ^ mix ^ b); // Hex suffix
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings, each suffixed with a mixed hex digit.
     *
     * @param arr string array
     * @return map of suffixed key to count
     */
    public Map<String, Integer> tallyPlain(String[] arr) {
        // Same counting contract as tallyHashed: a trimmed or empty base key plus a hex suffix of
        // 0..31, counted in first-seen order.
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int c = 462966530;
        int b = reverseBytes ^ 0x1b984f02;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d;
            // (c + seed) * 485 wraps, so this signed comparison can go either way for large
            // values.
            if ((c + seed) * 485 > b) {
                b -= (mix + c) * 211 + ((b | mix) ^ b & 0x313);
                d = c - (c * h + (h + mix) * 277);
            } else {
                d = c + (b ^ seed);
            }
            mix -= d + b;
            int e = d + (d - b);
            int round = 3;
            do {
                // With an arithmetic shift, mix >> s equals mix when s is 0, or when mix is 0 or
                // -1.
                if (mix >> (seed & 0x1f) == mix) {
                    mix = e ^ seed;
                } else {
                    e ^= seed ^ b;
                }
            } while (--round > 0);
            c = (mix + b) * 899;
            // The suffix is ((rotateLeft(c, 26) + b) ^ mix) & 0x1f, which is 0..31.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 26) + b ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes a value using only arithmetic operations and returns an integer hash.
     *
     * @param value input value to hash
     * @return mixed hash
     */
    public int scrambleLow(int value) {
        // Constant-time mixer: two rounds, then two more, all in wrapping int arithmetic.
        int tmp = seed ^ value;
        int b = Integer.reverse(tmp) ^ 0x1b984f2d;
        int c = 462966573 * seed - (462966573 >> (tmp & 0x1f));
        int d = c - seed;

        int round = 2;
        do {
            b ^= c - c + ((d | value) ^ d & 0xb5);
            // round is 2 then 1, so d takes away a different amount on each pass.
            d ^= d - round + (c >>> (seed & 0x1f));
        } while (--round > 0);

        int e = c - (Integer.rotateLeft(c, value & 0x1f) - (seed + b));

        for (int i = 2; i > 0; i--) {
            // Two passes in which b and e feed each other.
            b -= (e + e) * 119;
            e += b + d;
        }

        // Parsed as (rotateLeft(value + b, 31) - ((e - e) ^ b)) ^ e.
        return Integer.rotateLeft(value + b, 31) - (e - e ^ b) ^ e;
    }

    /**
     * Walks the first 64 characters of a string in reverse and splits them into chunks.
     *
     * @param s input string
     * @return array of string chunks
     */
    public String[] splitReversedChunks(String s) {
        // Walks at most 64 characters backwards; chunks hold reversed text, and b and c carry
        // between characters.
        int reverse = Integer.reverse(seed);
        int c = 462966756;
        int b = reverse ^ 0x1b984fe4;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int round = 2;
            int t;
            // Two passes; t is recomputed from the same c each time, while b keeps accumulating.
            do {
                t = Integer.reverseBytes(ch) ^ c;
                b ^= (c + t) * 493 + (seed + c) * 141;
            } while (--round > 0);
            int u = t ^ t ^ (Integer.highestOneBit(t) ^ b);
            int w = c - Integer.rotateLeft(b, seed & 0x1f);
            c = w + (w ^ ch);
            b += b * ch + ((c | u) ^ c & 0x295);
            int tail = (Integer.lowestOneBit(seed) ^ c) - (u + c);
            sb.append(ch);
            // A chunk closes when bits 1 and 2 of (rotateLeft(c, 2) ^ tail ^ b) are both clear.
            if (((Integer.rotateLeft(c, 2) ^ tail ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a value first passed through {@link codec5} with the seed.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int mixChained(int value) {
        // A new codec5 is built on every call, and value reaches the output only through its
        // scramble result pre.
        int pre = new codec5().scramble(value);
        int x = seed ^ pre;
        int b = Integer.bitCount(x) ^ 0x1b985156;
        int c = 462967126 - seed + (x >> (seed & 0x1f));
        // i runs 2, 1, 0; each pass either rebuilds c from b and seed or sets b to c ^ c.
        for (int i = 2; i >= 0; i--) {
            if ((b ^ i) != c) {
                c = (c ^ seed) + (b + 462967126);
            } else {
                b = c ^ c;
            }
        }
        int d = b + (b + seed ^ b - c);
        int e = c + ((c >>> (pre & 0x1f)) - (c - d)) - ((pre + 462967126) * 719 ^ Integer.rotateLeft(d, seed & 0x1f));
        int round = 2;
        do {
            // round is 2 then 1, and the unsigned shift of e is compared with 29.
            if (e >>> (round & 0x1f) < 29) {
                e += d;
            } else {
                d = (e ^ 0x1b985156) + d * d;
            }
        } while (--round > 0);
        // Parsed as rotateLeft(462966126...) is not involved here: the result is the rotated
        // literal XORed with e and d.
        return Integer.rotateLeft(462967126, 3) ^ e ^ d;
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param a first input integer
     * @param b second input integer
     * @return mixed long hash
     */
    public long mixLongPair(int a, int b) {
        // Mixes a, b and seed, then pads the GCD operands with the low bytes of g and c.
        int tot = a ^ b ^ seed;
        int bitCount = Integer.bitCount(tot);
        int c = 462966688;
        int d = bitCount ^ 0x1b984fa0;
        int e = 462966688 + tot;
        // The switch is on the low two bits of e = 462966688 + tot; the default case changes tot
        // and leaves c at its starting constant.
        switch (e & 3) {
            case 0:
                c = (seed | d) ^ d & 0x3ae ^ (tot ^ seed);
                break;
            case 1:
                c = 0x1b984fa0 ^ (tot - tot + (seed ^ d));
                break;
            case 2:
                c = 0x1b984fa0 ^ (d - tot);
                break;
            default:
                tot = (tot + tot) * 715 ^ e * 775;
                break;
        }
        int f = tot + ((c | a) ^ c & 0x1f1 ^ d + tot) + (d - c);
        int g = f ^ seed + f ^ (d ^ Integer.reverse(c));
        int h = (g + a) * 793;
        // g & 0xff and c & 0xff keep both operands at least 1.
        long left = Math.abs((long) a) + (g & 0xff) + 1L;
        long right = Math.abs((long) b) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (g ^ (rotateLeft(c, 15) + h)).
                return prev ^ (g ^ Integer.rotateLeft(c, 15) + h);
            }
            right = prev % left;
        }
    }

    /**
     * Walks the first 64 characters of a string in reverse and splits them into chunks.
     *
     * @param s input string
     * @return list of string chunks
     */
    public List<String> splitEvenly(String s) {
        // A single state word prev drives the split over at most the first 64 characters, walked
        // backwards and returned as an ArrayList.
        int prev = Integer.reverseBytes(seed) ^ 0x1b984f57;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char val = s.charAt(len - 1 - i);
            int total = Integer.reverseBytes(prev) ^ prev;
            for (int offset = 4; offset > 0; offset--) {
                // rounds without effect
            }
            int t = (prev >> (prev & 0x1f)) + (prev - total);

            // prev is updated only when bitCount(seed) ^ prev is not 1.
            if ((Integer.bitCount(seed) ^ prev) != 1) {
                prev += (seed + t) * 327 - (t >> (t & 0x1f));
            }

            int shift = t & 0x1f;
            int rotateRight = Integer.rotateRight(t, shift);
            sb.append(val);
            // Parsed as (rotateLeft(t ^ ((rotateRight ^ val) - (prev >> shift)), 13) - prev) ^
            // rotateRight; a cut happens when bit 1 of that is clear.
            if (((Integer.rotateLeft(t ^ (rotateRight ^ val) - (prev >> shift), 13) - prev ^ rotateRight) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The leftover characters become the final chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Walks the first 64 characters of a string in reverse and mixes them into an integer hash.
     *
     * @param s input string
     * @param seedOverride value mixed into the starting state
     * @return final mixed integer
     */
    public int hashWithSeed(String s, int seedOverride) {
        // seedOverride is XORed with seed rather than replacing it, so both values shape the
        // result.
        int h1 = seedOverride ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 462967078;
        int h3 = reverse ^ 0x1b985126;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Parsed as (h1 >>> (h2 & 0x1f)) & 3; the values 2 and 3 share the default update.
            int r = h1 >>> (h2 & 0x1f) & 3;
            switch (r) {
                case 0:
                    h3 ^= (h2 >> (h3 & 0x1f)) + (h1 - seed);
                    break;
                case 1:
                    h2 += h2 * h2;
                    break;
                default:
                    h3 ^= (h2 | h3) ^ h2 & 0x160;
                    break;
            }
            // A fresh three-slot array is made for each character to hold the terms later taken
            // from h1.
            int[] d = new int[3];
            int c = h1 ^ (h2 + h3) * 845;
            h1 = c - (Integer.rotateRight(h3, h3 & 0x1f) - Integer.rotateRight(h2, c & 0x1f));
            int shift = ch & 0x1f;
            h3 = h3 + (h2 >>> shift) + (h1 + h1) * 49 - (h1 >>> shift);
            d[0] = (ch + h1) * 135;
            d[1] = h3 * h3;
            d[2] = (h3 | h1) ^ h3 & 0x1ae;

            // Each slot subtracts (d[j] + h2) * 763 from h1, wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                h1 -= (d[j] + h2) * 763;
            }
        }

        // The result is h2 rotated left by 19, XORed with h1 and h3.
        return Integer.rotateLeft(h2, 19) ^ h1 ^ h3;
    }

    /**
     * Mixes up to 16 by 16 values of a jagged int array, each row read from the end.
     *
     * @param arr rows of ints, null rows are skipped
     * @return mixed long hash
     */
    public long hashRows(int[][] arr) {
        // Like hashMatrix, but each row is read from its end: for a row of 20 values it reads
        // indices 15 down to 0.
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int c = 462967058;
        int b = reverseBytes ^ 0x1b985112;
        int m = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < m; i++) {
            int[] inner = arr[i];
            if (inner == null) continue;
            int n = Math.min(inner.length, 16);
            for (int j = 0; j < n; j++) {
                int v = inner[n - 1 - j];
                mix = mix * c + (b * c - ((c | v) ^ c & 0x1a8));
                int h;
                // The first branch runs only when the value equals the masked state (c | b) ^ (c &
                // 0x1c3).
                if (((c | b) ^ c & 0x1c3) == v) {
                    h = c - c * mix - (Integer.reverse(b) ^ mix);
                } else {
                    h = Integer.reverseBytes(mix) ^ b;
                }

                // Four rounds; v's low five bits shift mix, and b is rotated by seed & 0x1f.
                for (int k = 0; k < 4; k++) {
                    h -= (mix << (v & 0x1f)) + (b + v);
                    b -= Integer.rotateLeft(b, seed & 0x1f) + (Integer.reverseBytes(mix) ^ b);
                }
                b = (b << (v & 0x1f)) - (b ^ seed);
                c = h ^ (Integer.lowestOneBit(h) ^ b ^ (b + b) * 721);
            }
        }
        // Packs ((rotateLeft(c, 26) + b) ^ mix) into the high word and c, masked unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(c, 26) + b ^ mix) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes up to 16 by 16 values of a jagged int array, each row read from the end.
     *
     * @param arr rows of ints, null rows are skipped
     * @return mixed long hash
     */
    public long hashColumns(int[][] arr) {
        // Rows are capped at 16 and each row's values are read from its end, with null rows
        // skipped.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462967229;
        int b = bitCount ^ 0x1b9851bd;
        int m = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < m; i++) {
            int[] inner = arr[i];
            if (inner == null) continue;
            int n = Math.min(inner.length, 16);
            for (int j = 0; j < n; j++) {
                int v = inner[n - 1 - j];
                int tmp = mix + v;
                int u = mix ^ tmp + c;
                b = tmp + ((seed | c) ^ c & 0x1ab ^ u * u);
                int d = u - (b * v - (c ^ b));
                mix = d ^ c * d;
                // The unsigned shift of mix is compared signed with b.
                if (mix >>> (v & 0x1f) >= b) {
                    c = (Integer.lowestOneBit(b) ^ b ^ c) + b * mix;
                } else {
                    b -= ((c | b) ^ c & 0x1b9) + (mix >> (c & 0x1f));
                }
            }
        }
        // The high word is ((rotateLeft(c, 4) - b) ^ mix), and the low word is c without sign
        // extension.
        return (long) (Integer.rotateLeft(c, 4) - b ^ mix) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of a string into chunks based on mixed character scores.
     *
     * @param s input string
     * @return array of string chunks
     */
    public String[] splitForward(String s) {
        // A forward walk over at most 64 characters; mix, b and c carry between characters.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462967185;
        int b = bitCount ^ 0x1b985191;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            c += b + ch;
            // (b + mix) & 3 chooses one of four updates.
            switch (b + mix & 3) {
            case 0:
                c = c & 0x35a ^ (c | c);
                break;
            case 1:
                mix += mix << (mix & 0x1f);
                break;
            case 2:
                c ^= b - c - Integer.rotateLeft(b, seed & 0x1f);
                break;
            case 3:
                b += b ^ ch;
                break;
            default:
                c = (seed + b) * 375;
                break;
            }
            mix ^= b + ch - (c ^ ch);
            b ^= ((seed | b) ^ b & 0x24) + (b + c) * 291;
            sb.append(ch);
            // A chunk closes when bits 1 and 2 of ((rotateLeft(c, 19) - b) ^ mix) are clear.
            if (((Integer.rotateLeft(c, 19) - b ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies a map, prefixing each key and suffixing it with a mixed hex value.
     *
     * @param map map to copy
     * @param prefix prefix string
     * @return new map with rewritten keys and string values
     */
    public Map<String, String> tagEntriesRotated(Map<String, String> map, String prefix) {
        // Same contract as prefixKeys; c and b carry from entry to entry, and the key's hash
        // enters through its bit reversal.
        int reverse = Integer.reverse(seed);
        int c = 462966536;
        int b = reverse ^ 0x1b984f08;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String sFromKey = String.valueOf(entry.getKey());
            int hash = sFromKey.hashCode();
            int d = (c + c) * 799;
            c = c - (c - b) - (Integer.reverse(hash) ^ d);
            // Two passes; c += c + c triples c each time, so c ends up multiplied by 9, modulo
            // 2^32.
            for (int k = 2; k > 0; k--) {
                c += c + c;
                b -= (seed + d) * 765;
            }
            b += (hash ^ b) + seed * c;
            // The suffix is (rotateLeft(c, 27) ^ d ^ b) in hex, one to eight digits.
            String key = prefix + sFromKey + Integer.toHexString(Integer.rotateLeft(c, 27) ^ d ^ b); // Hex suffix
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes the seed with a given int value.
     *
     * @param value input integer
     * @return hashed integer
     */
    public int mixSingle(int value) {
        // A branch on value and seed, then a fold of x, d and e.
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int c = 462966400;
        int b = reverseBytes ^ 0x1b984e80;
        // lowestOneBit(0) is 0, so for value 0 the test becomes x < x and the else branch runs.
        if ((Integer.lowestOneBit(value) ^ x) < x) {
            int t = b >>> (value & 0x1f);
            c = t - (b - b ^ Integer.rotateLeft(t, t & 0x1f));
        } else {
            x -= (x | x) ^ x & 0x3a4 ^ (Integer.bitCount(x) ^ x);
        }
        int d = Integer.lowestOneBit(c) ^ x;
        int e = d * value;
        // Parsed as (rotateRight(x, value & 0x1f) - rotateLeft(x, e & 0x1f)) ^ (rotateLeft(d, 9) +
        // e).
        return Integer.rotateRight(x, value & 0x1f) - Integer.rotateLeft(x, e & 0x1f) ^ Integer.rotateLeft(d, 9) + e;
    }

    /**
     * Mixes a single value with the seed.
     *
     * @param v input integer
     * @return mixed integer
     */
    public int mixOne(int v) {
        // Reverses seed ^ v; v also sets the rotation of the literal through its low five bits.
        int reverse = Integer.reverse(seed ^ v);
        int c = 462967143;
        int b = reverse ^ 0x1b985167;
        int shift = v & 0x1f;
        int rotated = Integer.rotateLeft(462967143, shift);
        // (462967143 + b) * 57 wraps, so this signed test can pass for large b.
        if ((462967143 + b) * 57 <= 19) {
            int bShift = b & 0x1f;
            int twice = Integer.rotateLeft(rotated, bShift);
            c = Integer.rotateRight(twice, bShift) + (seed + rotated) * 929 ^ twice;
        } else {
            b -= (b + b) * 35 + Integer.rotateRight(rotated, seed & 0x1f);
        }
        int d = b + ((Integer.reverseBytes(seed) ^ rotated) - (c - rotated));
        int e = rotated - Integer.rotateRight(c, shift);
        int f = (c ^ e) - c * seed;
        int g = d - f;
        int h;
        // A signed comparison of g with 28 picks how h is built.
        if (g > 28) {
            h = e - (Integer.reverse(seed) ^ d);
        } else {
            h = e + (f + f);
        }
        // Parsed as (rotateLeft(g - (h - h), 21) - d) ^ h.
        return Integer.rotateLeft(g - (h - h), 21) - d ^ h;
    }

    /**
     * Mixes up to 16 by 16 values of a jagged int array, each row read from the end.
     *
     * @param arr rows of ints, null rows are skipped
     * @return mixed long hash
     */
    public long hashMatrixReversed(int[][] arr) {
        // Rows are read from their ends, and each value takes four extra rounds on mix.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int c = 462967098;
        int b = reverse ^ 0x1b98513a;
        int m = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < m; i++) {
            int[] inner = arr[i];
            if (inner == null) continue;
            int n = Math.min(inner.length, 16);
            for (int j = 0; j < n; j++) {
                int v = inner[n - 1 - j];
                int t = b ^ c >>> (b & 0x1f);
                c = c - seed ^ c;
                b = t + (t ^ c);
                int p;
                int q;
                // (mix ^ mix) is 0, so the first branch handles non-negative values and the second
                // handles negative ones.
                if ((mix ^ mix) <= v) {
                    b += c >> (v & 0x1f);
                    p = Integer.lowestOneBit(mix) ^ mix;
                    q = mix << (seed & 0x1f);
                } else {
                    p = Integer.rotateLeft(c, mix & 0x1f);
                    q = mix - b;
                }
                mix += p ^ q;
                int round = 4;
                // Four rounds, with round running 4 down to 1, and round feeds the mask term.
                do {
                    int w = mix ^ (Integer.highestOneBit(seed) ^ b);
                    mix = w - ((seed ^ w) - ((b | round) ^ b & 0x2b3));
                } while (--round > 0);
            }
        }
        // Packs ((rotateLeft(c, 18) - b) ^ mix) high and c, masked unsigned, low.
        return (long) (Integer.rotateLeft(c, 18) - b ^ mix) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes two ints together using the seed.
     *
     * @param a first input integer
     * @param b second input integer
     * @return merged integer
     */
    public int mixPair(int a, int b) {
        // Combines a, b and seed in z, then runs four rounds that update either c or e.
        int z = b ^ a ^ seed;
        int bitCount = Integer.bitCount(z);
        int c = 462967083;
        int d = bitCount ^ 0x1b98512b;
        int e = z + d - (z ^ seed);

        for (int i = 0; i < 4; i++) {
            // Signed comparison of a self-rotated c with e.
            if (Integer.rotateLeft(c, c & 0x1f) > e) {
                c = (c >> (e & 0x1f)) + (d + d);
            } else {
                e -= (e + e) * 141 + (e - d);
            }
        }

        int f = d * a;
        // + binds tighter than ^, so seed + f + (reverse(f) ^ c) is formed before the remaining
        // XORs.
        return seed + f + (Integer.reverse(f) ^ c) ^ f
                ^ (Integer.rotateRight(e, e & 0x1f) * seed ^ Integer.rotateLeft(c, 20));
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed score equals the target.
     *
     * @param arr int array
     * @param target value to match
     * @return last matching index or -1
     */
    public int findIndex(int[] arr, int target) {
        // Scores the first 32 elements with running state seeded from target and seed, and records
        // i whenever the score equals target. It never stops early, so the last match wins, and -1
        // means no match, an empty array or a null array.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int c = 462966632;
        int b = reverse ^ 0x1b984f68;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int ix = -1;
        for (int i = 0; i < len; i++) {
            // The element enters only through d = x - arr[i].
            int d = x - arr[i];
            int e = b - (d - (c - b));
            int f = c + ((x | x) ^ x & 0xda);
            for (int j = 0; j < 4; j++) {
                if (x + f <= 3) {
                    e -= Integer.rotateRight(x, x & 0x1f) - ((seed | x) ^ x & 0x128);
                } else {
                    f *= x;
                }
            }
            b = e - (d ^ f * x);
            int g = f - ((seed ^ x) - Integer.rotateLeft(b, b & 0x1f));
            c = g ^ x * g;
            // Parsed as ((rotateLeft(c, 2) + b) ^ x) == target.
            if ((Integer.rotateLeft(c, 2) + b ^ x) == target) {
                ix = i;
            }
        }
        return ix;
    }

    /**
     * Copies a map, prefixing each key and suffixing it with a mixed hex value.
     *
     * @param map map to copy
     * @param prefix prefix string
     * @return new map with rewritten keys and string values
     */
    public Map<String, String> tagEntriesHashed(Map<String, String> map, String prefix) {
        // Same contract as prefixKeys: null map gives an empty map, null prefix becomes empty, and
        // iteration order is kept.
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int c = 462966516;
        int b = reverseBytes ^ 0x1b984ef4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String sFromKey = String.valueOf(entry.getKey());
            int hash = sFromKey.hashCode();

            // Parsed as (mix + (lowestOneBit(mix) ^ b)) ^ ((c >> (c & 0x1f)) + (bitCount(seed) ^
            // b)).
            mix = mix + (Integer.lowestOneBit(mix) ^ b) ^ (c >> (c & 0x1f)) + (Integer.bitCount(seed) ^ b);
            int j = 2;
            do {
                // The test compares after wrapping, so its outcome depends on overflow as well as
                // the sign of mix.
                if (b + mix < b) {
                    b = c * hash;
                } else {
                    mix = Integer.rotateLeft(mix, j & 0x1f);
                }
            } while (--j > 0);
            c += seed * c;

            // The suffix is ((rotateLeft(c, 2) + b) ^ mix) in hex, one to eight digits.
            String key = prefix + sFromKey + Integer.toHexString(Integer.rotateLeft(c, 2) + b ^ mix);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed score equals the target.
     *
     * @param values int array
     * @param target value to match
     * @return last matching index or -1
     */
    public int findIndexHashed(int[] values, int target) {
        // Same last-match contract as findIndex, with a different per-element mix.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int c = 462966972;
        int b = reverse ^ 0x1b9850bc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int ix = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as (c * c) & 3.
            switch (c * c & 3) {
                case 0:
                    c = seed * x;
                    break;
                case 1: c ^= seed * c; break;
                default: b -= (c + c) * 685;
            }

            int d = v + c;
            int e = c - (d - (c ^ seed));
            x = e - b;
            b += (seed | e) ^ e & 0x4c;
            c = e ^ ((b | x) ^ b & 0x27b) + Integer.rotateLeft(x, x & 0x1f);
            // A match sets ix without stopping, so a later match overwrites it.
            if ((Integer.rotateLeft(c, 21) ^ x ^ b) == target) {
                ix = i;
            }
        }
        return ix;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed score equals the target.
     *
     * @param arr int array
     * @param target value to match
     * @return last matching index or -1
     */
    public int findMatch(int[] arr, int target) {
        // Same last-match contract as findIndex; the value enters only through lowestOneBit(v) in
        // the first branch.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int c = 462967173;
        int b = reverse ^ 0x1b985185;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        int ix = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            // Two rounds; the signed test x * b > c decides whether x or c changes.
            for (int j = 0; j < 2; j++) {
                if (x * b > c) {
                    x ^= Integer.lowestOneBit(v) ^ c;
                } else {
                    c -= b - b ^ seed * b;
                }
            }
            b = (b + x) * 535;
            c ^= (c + c) * 295;
            x -= c - x + (Integer.reverseBytes(x) ^ b);

            // Compares (rotateLeft(c, 2) ^ x ^ b) with target.
            if ((Integer.rotateLeft(c, 2) ^ x ^ b) == target) {
                ix = i;
            }
        }
        return ix;
    }

    /**
     * Counts up to 32 trimmed strings, each suffixed with a mixed hex digit.
     *
     * @param arr string array
     * @return map of suffixed key to count
     */
    public Map<String, Integer> tallyShifted(String[] arr) {
        // Same counting contract as the other tally methods; the base key is the trimmed string,
        // and the suffix comes from running state built without the string's content.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462966896;
        int b = bitCount ^ 0x1b985070;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = c + (mix + mix + (Integer.bitCount(b) ^ mix));
            mix += t >>> (b & 0x1f);
            int round = 4;
            do {
                // Four rounds with round running 4 down to 1.
                if ((mix ^ b) == round) {
                    mix += t << (b & 0x1f);
                } else {
                    b -= seed * mix;
                }
            } while (--round > 0);
            c = t - (b & 0x38 ^ (seed | b) ^ ((t | t) ^ t & 0x303));
            b = mix + mix + (mix << (c & 0x1f));
            // The suffix is ((rotateLeft(c, 12) - b) ^ mix) & 0x1f, which is 0..31.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 12) - b ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param x first input integer
     * @param y second input integer
     * @return mixed long hash
     */
    public long hashPairRotated(int x, int y) {
        // Builds d, e, f and g from x, y and seed; g and d supply the padding bytes for the GCD.
        int base = x ^ y ^ seed;
        int c = Integer.reverseBytes(base) ^ 0x1b985167;
        int d = 462967143 - ((Integer.reverse(x) ^ base) - seed * base);
        int e = c ^ (c + c) * 369;
        // The loop runs exactly once.
        for (int k = 1; k > 0; k--) {
            if (((d | e) ^ d & 0xff) < e) {
                d = Integer.rotateLeft(base, base & 0x1f) - (d - e);
            } else {
                base = (d + e) * 179;
            }
        }
        int f = (e + d) * 67 - (base + d);
        int g = base - (f * d - (d >> (base & 0x1f)));
        // g & 0xff and d & 0xff keep both operands at least 1.
        long left = Math.abs((long) x) + (g & 0xff) + 1L;
        long right = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (g ^ rotateLeft(d, 1) ^ f).
                return prev ^ (g ^ Integer.rotateLeft(d, 1) ^ f);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the first 64 characters of a string into chunks based on mixed character scores.
     *
     * @param s input string
     * @return list of string chunks
     */
    public List<String> splitLetters(String s) {
        // A forward walk over at most 64 characters, returned as an ArrayList.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462966977;
        int b = bitCount ^ 0x1b9850c1;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            b ^= (b | b) ^ b & 0x3d3;
            int j = 4;
            // Four rounds with j running 4 down to 1; the signed test c + j > 16 picks the update.
            do {
                if (c + j > 16) {
                    mix -= mix + b;
                } else {
                    c ^= mix - b;
                }
            } while (--j > 0);
            // Two rounds; (mix + seed) * 81 wraps before the signed comparison with 26.
            for (int k = 2; k > 0; k--) {
                if ((mix + seed) * 81 <= 26) {
                    mix = (mix + seed) * 81 ^ Integer.rotateRight(c, ch & 0x1f);
                } else {
                    mix -= (mix + b) * 131 ^ (Integer.reverse(b) ^ mix);
                }
            }
            mix ^= (c + b) * 869 + Integer.rotateRight(mix, mix & 0x1f);
            c += mix + c;
            sb.append(ch);
            // A chunk closes when bits 1 and 2 of ((rotateLeft(c, 19) + b) ^ mix) are clear.
            if (((Integer.rotateLeft(c, 19) + b ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Walks the first 64 characters of a string in reverse and splits them into tokens.
     *
     * @param s input string
     * @return array of tokens
     */
    public String[] splitTokens(String s) {
        // Walks at most 64 characters backwards, so tokens hold reversed text.
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int c = 462967307;
        int b = bitCount ^ 0x1b98520b;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = b ^ mix >> (c & 0x1f);
            mix ^= mix - seed;
            int u = t ^ (c << (ch & 0x1f)) - (t - seed);
            int prod = c * mix;
            // The low two bits of c * mix choose one of four updates.
            switch (prod & 3) {
                case 0: c = u ^ ch; break;
                case 1: u -= (c + mix) * 145 + (mix - c); break;
                case 2: c += (u | ch) ^ u & 0x226; break;
                default: c ^= prod + (u + c) * 573; break;
            }
            b = u - Integer.rotateLeft(c, mix & 0x1f);

            sb.append(ch);
            // A chunk closes when the low two bits of ((rotateLeft(c, 29) + b) ^ mix) are zero.
            if (((Integer.rotateLeft(c, 29) + b ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints and folds in the GCD of their adjusted magnitudes.
     *
     * @param x first input integer
     * @param y second input integer
     * @return mixed long hash
     */
    public long hashLong(int x, int y) {
        // Builds c, d and e from x, y and seed, and then f and g; g and e supply the padding
        // bytes.
        int base = x ^ y ^ seed;
        Integer.bitCount(base);
        int c = base ^ 0x1b984f6e ^ Integer.reverseBytes(x);
        int d = c + x;
        int e;
        // Signed comparison of d rotated left by 14 with c.
        if (Integer.rotateLeft(d, 14) >= c) {
            int t = 0x1b984f6e ^ Integer.rotateRight(462966638, seed & 0x1f) + ((d | x) ^ d & 0x1e3);
            e = t - (Integer.rotateLeft(c, t & 0x1f) + Integer.rotateRight(c, x & 0x1f));
        } else {
            e = (c ^ d) + (seed + d);
        }
        // (e ^ d) & 3 picks the update; the values 2 and 3 share the default.
        switch ((e ^ d) & 3) {
            case 0:
                c -= (c << (d & 0x1f)) + Integer.rotateLeft(e, e & 0x1f);
                break;
            case 1:
                e -= (e ^ c) + (d - e);
                break;
            default:
                e = d - e;
        }
        int f = d ^ Integer.rotateRight(e, d & 0x1f) + d * d;
        int g = c ^ (e - seed ^ c >>> (c & 0x1f));
        // g & 0xff and e & 0xff keep both operands at least 1.
        long left = Math.abs((long) x) + (g & 0xff) + 1L;
        long right = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (g ^ (rotateLeft(e, 20) + f)).
                return prev ^ (g ^ Integer.rotateLeft(e, 20) + f);
            }
            right = prev % left;
        }
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed score equals the target.
     *
     * @param values int array
     * @param target value to match
     * @return last matching index or -1
     */
    public int findFirst(int[] values, int target) {
        // It keeps scanning after a match, so the result is the last matching index among the
        // first 32 values, or -1.
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int c = 462966645;
        int b = reverse ^ 0x1b984f75;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int ix = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            switch (b - b & 3) {
                case 0: x ^= b + x; break;
                case 1: c -= b + b - (Integer.reverse(v) ^ c); break;
                case 2: b = b << (c & 0x1f) ^ Integer.rotateRight(x, seed & 0x1f); break;
                case 3: c ^= Integer.lowestOneBit(x) ^ x; break;
                default:
                    c = (c | x) ^ x & 0x397;
                    c ^= x - v;
            }
            x += b * c;
            for (int j = 0; j < 2; j++) {
                // b ^= reverseBytes(v) ^ b leaves b equal to reverseBytes(v) each pass.
                b ^= Integer.reverseBytes(v) ^ b;
                x += ((seed | x) ^ x & 0xda) + (c ^ b);
            }
            int d = c - (b ^ c);
            c = d + (d >>> (d & 0x1f));
            // Compares (rotateLeft(c, 20) ^ x ^ b) with target.
            if ((Integer.rotateLeft(c, 20) ^ x ^ b) == target) {
                ix = i;
            }
        }
        return ix;
    }

}
