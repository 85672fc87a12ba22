/*
 * Deterministic integer mixers that turn strings, int, long, byte and double arrays, string maps
 * and single ints into hashes, scrambled copies, split pieces, tagged keys, bucket maps and sorted
 * arrays, all driven by the public state field. Each method seeds a few local int registers from
 * state, and sometimes from a seed, target or count argument. It then walks a bounded prefix of
 * its input, folding each element in with shifts, rotations, wrapping multiplications and xors,
 * and carries the registers forward, so a value emitted for one element can depend on the elements
 * before it. Strings are cut at 64 characters and arrays at 32 elements, and null inputs are
 * treated as empty. Long results put one register combination in the high word and the unsigned
 * bits of another in the low word. No method writes state or calls another method of this class,
 * so calls can run in any order.
 */
package app.hash111;

import app.hash12.HashMixer12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method reads state, but none assigns it. Apart from scrambleInt, which also goes through
 * another mixer class, repeated calls with equal arguments give equal results for as long as
 * outside code leaves the public state field alone.
 */
public final class HashMixer10 {
    /**
     * Public and mutable: every method below reads it, so changing it from outside changes the
     * results of all later calls.
     */
    public int state = 269146;
    public final long seed;

    /**
     * Only seed is set here; state keeps its field initializer value until outside code assigns
     * it.
     */
    public HashMixer10() {
        seed = 490809699L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece before the cut test runs, and a trailing partial piece is flushed at the end.
     * Concatenating the returned list therefore gives back exactly that 64-character prefix, and
     * no piece is empty. A null or empty string yields an empty list. The cut points depend on
     * state and on every character seen so far.
     */
    public List<String> splitChunks(String s) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490809851;
        int z = bitCount ^ 0x1D4129FB;

        s = (s != null) ? s : "";
        int limit = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // The & binds tighter than ^, so this is (z & 0x203) ^ (z | h) ^ (h << (c & 31)). The
            // shift uses only the character's low five bits; for example 'A' (65) shifts by 1.
            h += z & 0x203 ^ (z | h) ^ h << (c & 31);
            int t = Integer.reverseBytes(h) ^ h ^ h * c;
            // This is a signed comparison, so a rotation that sets the top bit counts as smaller
            // than any non-negative t.
            if (Integer.rotateLeft(h, k & 31) > t) {
                k ^= k - h;
                h -= t ^ h;
            } else {
                t ^= k + h;
            }

            // z carries this character's mix into the next iteration and into the cut test below.
            z = t ^ Integer.highestOneBit(h);

            current.append(c);

            // Subtraction binds tighter than xor, so the tested word is (rotateLeft(k, 6) - z) ^
            // h. A cut happens when its lowest bit is zero.
            if (((Integer.rotateLeft(k, 6) - z ^ h) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Without this flush, characters after the last cut would be lost.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }


    /**
     * Produces an int hash of the first 64 characters, starting from seed ^ state. A null string
     * is treated as empty, so it hashes to a value that depends only on seed and state. Strings
     * that share their first 64 characters hash equally.
     */
    public int hashStringWithSeed(String str, int seed) {
        int m = seed ^ this.state;
        int reverse = Integer.reverse(m);
        int k = 490810658;
        int h = reverse ^ 0x1D412D22;

        str = (str != null) ? str : "";
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            // All int arithmetic here wraps silently on overflow, as Java defines, so large
            // intermediate values are expected rather than errors.
            h ^= h - m + (m + h);
            k = k + c - (c * h + ((m | h) ^ h & 0x3E1));
            m = (k << (h & 31)) - Integer.rotateRight(h, k & 31);

            // Two fixed rounds run per character. The branch depends on k and state, and the
            // character reaches them only through k and m.
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(k, this.state & 31) >= k) {
                    k += (k >> (this.state & 31)) - (k << (k & 31));
                } else {
                    m -= (m | m) ^ m & 0xE4;
                }
            }
        }

        // This evaluates as (rotateLeft(k, 25) - h) ^ m, so all three registers reach the result.
        return Integer.rotateLeft(k, 25) - h ^ m;
    }


    /**
     * Returns a new array of min(length, 32) mixed words; a null input gives an empty array. h, k
     * and t carry over between elements, so changing one input element can change that output and
     * every later one. The input array is only read.
     */
    public int[] transformInts(int[] input) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 490809881;
        int t = reverseBytes ^ 0x1D412A19;

        int limit = 0;
        if (input != null) {
            limit = Math.min(input.length, 32);
        }

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = input[i];

            // In (h | x) ^ h & 0x2B7, the & binds first, giving (h | x) ^ (h & 0x2B7). The same
            // pattern recurs throughout the class.
            int u = h - (Integer.rotateLeft(t, x & 31) + ((h | x) ^ h & 0x2B7));
            Integer.rotateRight(t, this.state & 31);

            // The shift amount is k & 31, so k never shifts by 32 or more.
            for (int j = 0; j < 2; j++) {
                t -= t << (k & 31);
            }

            int v = u + (t + x) + ((this.state | k) ^ k & 0x2FF);
            h = v - (Integer.rotateLeft(v, k & 31) - ((v | k) ^ v & 0x2A7));

            for (int q = 0; q < 4; q++) {
                int w = h ^ k * h - (h + h) * 117;
                h = w + ((Integer.bitCount(w) ^ w) - ((w | w) ^ w & 0xFA));
            }

            k = h - x - ((this.state | h) ^ h & 0x2AA);

            // Each output mixes the element's final k, h and t; none of these is x itself.
            out[i] = Integer.rotateLeft(k, 13) ^ h ^ t;
        }

        return out;
    }


    /**
     * Counts inputs by a derived key: the trimmed string followed by a hex tag from 0 to 1f. The
     * map keeps keys in first-seen order. The tag comes from registers that absorb every earlier
     * item's hashCode, so equal strings at different positions can still land on different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 490809932;
        int t = reverseBytes ^ 0x1D412A4C;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = arr[i];
            // The registers use the hash of the untrimmed item, while the key text below is
            // trimmed. So " a" and "a" mix differently even though both keys start with "a"; a
            // null item contributes 0.
            int x = (item == null) ? 0 : item.hashCode();

            int u = k - h * t;
            t ^= h - x;
            k = u + ((u | h) ^ u & 0x318 ^ (Integer.reverseBytes(this.state) ^ t));
            Integer.rotateLeft(k, this.state & 31);

            for (int j = 0; j < 2; j++) {
                k ^= this.state * k - h * t;
            }

            h ^= x ^ t;

            String base = (arr[i] == null) ? "" : arr[i].trim();
            // Masking with 0x1F limits the tag to 0..31, so toHexString appends one or two hex
            // digits; for example, 26 becomes "1a".
            int keyPart = (Integer.rotateLeft(k, 28) - t ^ h) & 0x0000001F;

            String key = base + Integer.toHexString(keyPart);

            // A key seen for the first time gets 1; a repeated key has its count raised by one.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Emits one character per input character, for up to 64 of them. Each output falls in the
     * range 32..95 (space through underscore), so the result is printable ASCII. A null text gives
     * an empty string.
     */
    public String scrambleText(String text) {
        int h = this.state;

        int marker = 0x1D412A5F;

        int k = Integer.reverse(h) ^ marker;

        text = (text != null) ? text : "";
        int limit = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // The arithmetic shift by state & 31 picks which bits of h steer the switch. The value
            // is the same for every character when state is fixed, but h changes each round.
            int phase = h >> (this.state & 31);

            // Only the low two bits are used: 0 and 1 have their own cases, and both 2 and 3 fall
            // to default.
            switch (phase & 0x3) {
                case 0:
                    k ^= k - this.state ^ k >>> (c & 31);
                    break;
                case 1:
                    // k >> 31 is 0 for non-negative k and -1 for negative k, so this adds one more
                    // when k is negative.
                    h += h + marker - (k >> 31);
                    break;
                default:
                    h -= (k ^ c) + Integer.rotateRight(h, this.state & 31);
                    break;
            }

            int u = c + marker;
            // The + binds tighter than ^, so u is offset by marker - state before being xored with
            // h. The character enters through u here and through the switch above.
            int v = h ^ u + (marker - this.state) ^ (marker + this.state ^ ((k | this.state) ^ k & 0x162));
            h = v ^ ((k | this.state) ^ k & 0x35 ^ v * marker);

            // Masking with 0x3F gives 0..63, and adding 32 shifts that to 32..95. For example, a
            // masked value of 1 becomes '!'.
            char out = (char) (((Integer.rotateLeft(marker, 9) - k ^ h) & 0x3F) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Mixes two ints with state into one int. a enters v on its own and not only through the
     * symmetric t, so swapping a and b changes v whenever they differ.
     */
    public int mixPair(int a, int b) {
        int marker = 0x1D412B5E;

        int t = b ^ a ^ this.state;
        int u = (Integer.bitCount(t) ^ marker) - 1494529668;
        int v = a ^ u ^ t + t ^ u;
        int w = t ^ ((this.state | marker) ^ 0x318 ^ t - v);

        for (int i = 0; i < 4; i++) {
            // The product wraps in int arithmetic, so the threshold compared with v is the wrapped
            // 32-bit value. The choice between the two updates can change as i rises.
            if ((490810206 + i) * 893 > v) {
                w -= 490810206;
            } else {
                w = v - w;
            }
        }

        // Parsed as w ^ (rotateLeft(490810206 - w * v, 10) - v).
        return w ^ Integer.rotateLeft(490810206 - w * v, 10) - v;
    }

    /**
     * Folds up to 32 longs into one long, reading them from index count - 1 down to 0. With 40
     * elements, it reads index 31 first and index 0 last, and elements from index 32 on are
     * ignored. A null or empty array returns the packed form of the initial registers.
     */
    public long foldLongs(long[] arr) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 490809851;
        int m = reverseBytes ^ 0x1D4129FB;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long val = arr[count - 1 - i];
            // Xoring the high and low halves keeps all 64 bits in play; for example,
            // 0x0000000100000002L folds to 3.
            int folded = (int) (val ^ (val >>> 32));

            for (int j = 0; j < 4; j++) {
                k = (m >> (k & 31)) + (this.state + h);
                // The two copies of h cancel, so h becomes k ^ (old h * m).
                h ^= h ^ k ^ h * m;
            }

            k = Integer.highestOneBit(folded) ^ h;
            h -= (h + k) * 939;
            m ^= (Integer.lowestOneBit(m) ^ h) + (Integer.bitCount(folded) ^ m);

            for (int j = 0; j < 4; j++) {
                k += m - k;
                m = (m + j) * 799 ^ k * k;
            }
        }

        // The high word is (rotateLeft(k, 26) + m) ^ h, and the low word is k. Masking k keeps its
        // sign from spreading: a k of -1 would otherwise sign-extend and flip all 32 high bits.
        return (long) (Integer.rotateLeft(k, 26) + m ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Copies the map's entries into a new insertion-ordered map. Each new key is prefix + key + a
     * hex tag, and each value goes through String.valueOf, so a null key or value becomes the text
     * "null". The tag absorbs the hash of every earlier key, so it depends on iteration order. If
     * two new keys coincide, the later entry overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = this.state;
        int marker = 0x1D4129FB;

        int k = Integer.reverse(h) ^ marker;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map. The prefix is normalized only after this check.
        if (map == null) {
            return out;
        }

        prefix = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so hashCode is never
            // called on null here.
            String key = String.valueOf(entry.getKey());

            int hash = key.hashCode();

            Integer.reverse(h);
            for (int i = 0; i < 4; i++) {
                // Subtracts marker four times per entry, with wrapping.
                h -= marker;
            }
            int u = k - (marker - k - (hash ^ h)) - (marker + h);
            k = u ^ marker * this.state + ((h | u) ^ h & 0x108);
            h -= this.state + k - (marker + k);

            // The tag is the full 32-bit word written in hex without leading zeros, so its length
            // is 1 to 8 digits.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(marker, 15) - k ^ h);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters into pieces the same way splitChunks does, but with its own
     * register schedule and a cut whenever bit 1 of the tested word is zero. The pieces
     * concatenate back to that prefix, and none is empty.
     */
    public List<String> splitTokens(String s) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490810669;
        int z = bitCount ^ 0x1D412D2D;

        s = (s != null) ? s : "";
        int limit = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            z += (k + k) * 635 ^ z >> (this.state & 31);
            k ^= (h ^ c) + (Integer.reverseBytes(k) ^ z);
            h ^= (k + z) * 511 - (k >>> (h & 31));
            // Compares a wrapped product with z. The branch choice changes how z or h evolves for
            // the next character.
            if (k * z != z) {
                z -= Integer.lowestOneBit(c) ^ z;
            } else {
                h += h - k;
            }

            current.append(c);
            // Parsed as ((rotateLeft(k, 20) + z) ^ h) & 2.
            boolean cut = ((Integer.rotateLeft(k, 20) + z ^ h) & 0x00000002) == 0;

            if (cut) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }

    public int mixInt(int x) {
        int s = this.state ^ x;
        int t = Integer.reverseBytes(s) ^ 0x1D412A30;
        int y = 0x1D412A30 ^ t * 490809904;
        int z = s ^ x ^ Integer.reverseBytes(t);

        // The whole masked xor is compared, signed, against x, so negative x values favour the
        // else branch.
        if (((y | z) ^ y & 0x00000331) < x) {
            y -= Integer.rotateRight(y, z & 31);
            t = (Integer.highestOneBit(z) ^ y) + (x + y) * 781;
        } else {
            z = ((y | x) ^ y & 0x00000172) + (t >>> (x & 31));
        }

        // Each branch changes a different register (y and t, or z), so both paths feed the
        // combined result.
        return Integer.rotateLeft(y, 18) ^ z ^ t;
    }

    /**
     * Returns running sums: out[i] holds the wrapping 64-bit total of the words for elements 0..i.
     * The result has min(length, 32) entries, and a null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int k = 490810226;
        int m = reverse ^ 0x1D412B72;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];

        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = arr[i];

            m ^= h ^ h;
            for (int j = 0; j < 3; j++) {
                int u = (m | x) ^ m & 0x36;
                k = u ^ (u ^ j) - (m >> (u & 31));
            }

            // Both shift amounts are kept to 0..31, so each shift and rotation uses a full,
            // defined amount.
            int shift = m & 31;
            h -= (m >>> shift) + (Integer.reverse(k) ^ h);
            Integer.rotateRight(k, shift);

            int stateShift = h & 31;
            for (int j = 0; j < 4; j++) {
                k ^= m - this.state ^ k << stateShift;
            }

            int v = k - Integer.rotateLeft(k, stateShift);
            k = v ^ h - x + (Integer.reverseBytes(this.state) ^ v);

            // Each word puts rotateLeft(k, 6) ^ h ^ m in the high half and the unsigned bits of k
            // in the low half. The addition to acc wraps on long overflow.
            acc += (long) (Integer.rotateLeft(k, 6) ^ h ^ m) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived word equals target,
     * or -1 if none match or arr is null. The compared word is built from the registers and is not
     * the element itself; target also seeds h.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = this.state ^ target;
        int bitCount = Integer.bitCount(h);
        int x = 490810326;
        int marker = bitCount ^ 0x1D412BD6;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 survives only if no position produces a match.
        int pick = -1;

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            int u = h ^ x - val + ((marker | x) ^ x & 0x000000FF);

            int cmp = (u + x) * 267;

            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(cmp, this.state & 31) != j) {
                    u -= (Integer.lowestOneBit(x) ^ cmp) - ((x | val) ^ x & 0x193);
                } else {
                    cmp ^= cmp * u + (x + cmp) * 169;
                }
            }

            marker = x - cmp;
            h = u - (x >>> (val & 31) ^ x * x);

            if ((Integer.highestOneBit(h) ^ marker) < 6) {
                x ^= marker + h;
                marker -= (x + marker) * 153 - (x + x);
            } else {
                x += x - h - (h + marker);
            }

            // pick is overwritten on each later match, so the largest matching index wins.
            if ((Integer.rotateLeft(x, 21) + marker ^ h) == target) pick = i;
        }

        return pick;
    }

    /**
     * Mixes one int with state through a single data-dependent branch. Neither branch loops, so
     * the cost is fixed.
     */
    public int finalizeMix(int value) {
        int k = 0x1D412C04;

        int z = this.state ^ value;
        int m = Integer.reverse(z) ^ k;

        // The test compares the masked xor of z and m with m. Equality adjusts m by a wrapped
        // product of value; otherwise z is shifted by state plus a constant.
        if (((z | m) ^ z & 0x00000068) == m) m ^= (490810372 + value) * 683;
        else z += this.state + 490810372;

        int u = m ^ (Integer.highestOneBit(m) ^ k) ^ z >>> (this.state & 31);
        int v = z ^ (Integer.lowestOneBit(z) ^ k);
        int w = v + (Integer.rotateLeft(v, v & 31) - (value + u) * 51);

        // Parsed as (rotateLeft(490810372, 20) + u) ^ w.
        return Integer.rotateLeft(490810372, 20) + u ^ w;
    }

    /**
     * Splits the first 64 characters into an array of pieces. A cut happens after a character when
     * bits 1 and 2 of the tested word are both zero. The pieces concatenate back to the prefix,
     * and none is empty.
     */
    public String[] splitToArray(String s) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 490810524;
        int m = reverseBytes ^ 0x1D412C9C;

        s = (s != null) ? s : "";
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);

            t -= h ^ this.state;

            int u;
            // The rotation amount comes from state, so a fixed state fixes how t is compared
            // against itself.
            if (Integer.rotateRight(t, this.state & 31) >= t) {
                int v = m + ((h + m) * 375 ^ (h ^ h));
                u = v - ((h | v) ^ h & 0x2A4);
            } else {
                u = (t << (this.state & 31)) - (m + h) * 71;
            }

            m = u + (u * t ^ Integer.rotateRight(t, ch & 31));
            h ^= (h + m) * 377;

            chunk.append(ch);

            // Masking with 6 checks bits 1 and 2 together; for example, a word ending in binary
            // 001 passes, and one ending in 010 does not.
            boolean split = ((Integer.rotateLeft(t, 16) ^ h ^ m) & 0x00000006) == 0;

            if (split) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) parts.add(chunk.toString());
        // An empty list yields a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles one int. The value first passes through a newly created HashMixer12's mixValue,
     * and that output is mixed with state here.
     */
    public int scrambleInt(int value) {
        HashMixer12 shared = new HashMixer12();

        value = shared.mixValue(value);
        int digest = this.state ^ value;

        int seed = Integer.bitCount(digest) ^ 0x1D412D0F;
        int mixed = digest + ((0x1D412D0F ^ value) + ((seed | value) ^ seed & 0x1DC));
        int shifted = seed - 981621278;

        // Only the low two bits pick a case: 1 changes shifted, 0 xors mixed, and 2 and 3 share
        // default, which replaces mixed with a wrapped product.
        switch ((Integer.highestOneBit(this.state) ^ shifted) & 3) {
            case 1:
                shifted += (shifted | 0x1D412D0F) ^ shifted & 0x3D6;
                break;

            case 0:
                mixed ^= Integer.bitCount(value) ^ 0x1D412D0F;
                break;

            default:
                mixed = 490810639 * value;
        }

        int result = shifted - (mixed ^ mixed);

        return Integer.rotateLeft(490810639, 27) ^ mixed ^ result;
    }
    
    /**
     * Returns the last index, among the first 32, whose derived word equals needle, or -1. The
     * registers carry across elements, so whether one position matches depends on the values
     * before it.
     */
    public int findLastIndex(int[] haystack, int needle) {
        int h = this.state ^ needle;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 490809781;
        int z = reverseBytes ^ 0x1D4129B5;

        // A null haystack gives limit 0, so the method returns -1 without touching the array.
        int limit = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int pos = -1;

        for (int i = 0; i < limit; i++) {
            int v = haystack[i];

            int w = z ^ ((h | v) ^ h & 0x00000308);
            m -= (h ^ Integer.bitCount(v)) - ((m | w) ^ m & 0x000000E2);
            h = (Integer.reverse(w) ^ m) + (Integer.reverse(v) ^ m);

            for (int j = 0; j < 2; j++) {
                h ^= h + m;
                m += m - w - ((this.state | m) ^ m & 0x92);
            }

            int u = w ^ ((h | w) ^ h & 0x1E9 ^ (m + h) * 629);
            z = u + (Integer.rotateRight(u, u & 31) + this.state * m);

            // Later matches overwrite pos, so the final value is the highest matching index.
            if ((Integer.rotateLeft(m, 23) + z ^ h) == needle) pos = i;
        }

        return pos;
    }

    /**
     * Returns one byte per input byte, for up to 32 of them, starting from seed ^ state. A null
     * input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int h = seed ^ this.state;
        int bitCount = Integer.bitCount(h);
        int m = 490810267;
        int z = bitCount ^ 0x1D412B9B;

        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte b = input[i];

            // Bytes are signed, so b & 31 uses the two's-complement bits; for example, (byte) 0xFF
            // is -1 and gives a rotation of 31.
            int u = m ^ Integer.rotateLeft(z, b & 31);
            int x = u - ((h + z) * 927 + (u + u) * 19);

            // b is widened with its sign before the comparison, so x ^ z must equal the
            // sign-extended value for the else branch to run.
            if ((x ^ z) != b) {
                m = x - z + b * z;
                h = (h + h) * 871;
            } else {
                m = x + (Integer.reverse(x) ^ h);
            }

            z -= (z + z) * 121;

            for (int j = 0; j < 4; j++) {
                m += this.state ^ m;
            }

            // The cast keeps only the low 8 bits of ((rotateLeft(m, 20) - z) ^ h).
            out[i] = (byte) (Integer.rotateLeft(m, 20) - z ^ h);
        }

        return out;
    }
    
    /**
     * Mixes one int with state through four fixed rounds. Each round feeds m back into t, so later
     * rounds depend on earlier ones.
     */
    public int saltedHash(int base) {
        int s = 0x1D412C02;

        int h = base ^ this.state;
        int t = Integer.reverse(h) ^ s;

        int c = h ^ (Integer.bitCount(this.state) ^ s ^ 490810370 + h);
        int m = c + (c - t ^ t + c);
        int w = (490810370 + this.state) * 761;

        for (int i = 0; i < 4; i++) {
            m -= (t ^ w) - (w - t);
            t = m ^ i;
        }

        // Parsed as m ^ (rotateLeft(w, 31) - t).
        return m ^ Integer.rotateLeft(w, 31) - t;
    }

    /**
     * Counts inputs by key: the trimmed string plus a hex tag from 0 to 1f, kept in first-seen
     * order. The registers that make the tag take no input from the item text, so the tag depends
     * only on state and the item's position.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int k = 490809912;
        int t = reverse ^ 0x1D412A38;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }

            int u = t ^ (t >>> (t & 31) ^ t - t);
            int v = k + u + (u >> (h & 31));
            int shift = k & 31;
            Integer.reverse(u);
            for (int j = 0; j < 3; j++) {
                u = Integer.rotateRight(v, shift);
            }

            int vShift = v & 31;
            t = u ^ k + this.state + (u >> vShift);
            h = v + (v >> vShift);
            k -= (this.state + k) * 93;

            // A null entry becomes an empty base, so its key is just the hex tag.
            String base = (arr[i] == null) ? "" : arr[i].trim();
            int keyPart = (Integer.rotateLeft(k, 24) ^ h ^ t) & 0x0000001F;

            String key = base + Integer.toHexString(keyPart);

            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Groups up to 32 ints into buckets 0..10, in a TreeMap ordered by bucket number. Elements are
     * read from the last of the first 32 back to the first, so each bucket list holds its values
     * in that reversed order. Each stored value is x ^ z, not x.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] arr) {
        int h = this.state;
        int z = 0x1D412C18 ^ Integer.reverseBytes(h);

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int x = arr[limit - 1 - i];

            int sq = h * h;
            int u = z + (((sq | h) ^ sq & 0x13C) - h * z);
            int v = h + (Integer.rotateRight(sq, this.state & 31) ^ this.state * u);
            h = v + ((v | u) ^ v & 0x9A);

            for (int j = 0; j < 2; j++) {
                int w = u + ((sq + u) * 547 ^ ((h | h) ^ h & 0x73));
                u = w + (w ^ sq);
            }

            for (int j = 0; j < 4; j++) {
                h -= (sq ^ this.state) + (u ^ this.state);
                u = (sq | sq) ^ sq & 0x21B;
            }

            z = u ^ ((u | x) ^ u & 0x169) - (Integer.highestOneBit(x) ^ sq);
            // Clearing the sign bit before % 11 keeps the key non-negative. For example, -1
            // becomes 2147483647, and 2147483647 % 11 is 1, whereas -1 % 11 would be -1.
            int bucketKey = ((Integer.rotateLeft(sq, 6) ^ h ^ z) & 0x7FFFFFFF) % 11;

            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }

            // To recover x from a stored value, the z of that step is needed, and z changes with
            // every element.
            bucket.add(x ^ z);
        }

        return buckets;
    }

    /**
     * Returns val * (tag + 1) / (|z| + 1) for each of up to 32 values. The tag is 0..127, so the
     * multiplier is 1..128. z is not reassigned in the loop, so every element shares the same
     * divisor. The sign is kept, zero stays zero, and NaN and infinities pass through by IEEE
     * rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int k = 490810252;
        int z = reverse ^ 0x1D412B8C;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            double val = arr[i];
            Double.doubleToLongBits(val);

            int u = h * k;
            h = u ^ (k + u) * 107 - (Integer.reverse(z) ^ z);
            int shift = z & 31;
            int v = k ^ (k ^ z ^ h >>> shift);

            for (int j = 0; j < 2; j++) {
                if (((h | this.state) ^ h & 0x1A5) <= 26) {
                    v ^= this.state * z;
                } else {
                    v -= Integer.rotateLeft(z, h & 31);
                }
            }

            k = v - (z ^ v);

            for (int j = 0; j < 4; j++) {
                if (k << shift > j) {
                    k = (k + z) * 841;
                } else {
                    h += h + k;
                }
            }

            // z is cast to double before Math.abs. An int Integer.MIN_VALUE would stay negative
            // under int abs, but as a double its magnitude is 2^31, so the divisor is always at
            // least 1.
            double scaled = val * (((Integer.rotateLeft(k, 20) ^ h ^ z) & 0x0000007F) + 1.0) / (Math.abs((double) z) + 1.0d);

            out[i] = scaled;
        }

        return out;
    }

    /**
     * Returns running 64-bit totals, one per element among the first 32. Each total adds a word
     * whose high half is (rotateLeft(k, 5) + z) ^ h and whose low half is the unsigned k.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490810146;
        int z = bitCount ^ 0x1D412B22;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];

        long total = 0L;

        for (int i = 0; i < lim; i++) {
            int x = arr[i];

            int mix = z - Integer.rotateLeft(k, h & 31);
            h -= (x | k) ^ k & 0xBA;

            int rounds = 3;
            int shift;
            // The do-while runs exactly three times (rounds goes 3, 2, 1, then the test fails at
            // 0).
            do {
                h ^= k * mix;
                shift = h & 31;
                k ^= (k >> shift) - (h >> (k & 31));
            } while (--rounds > 0);

            int v = mix + (k + h + (k << (k & 31)));
            for (int j = 0; j < 1; j++) {
                k = k << (k & 31) ^ h * h;
                v ^= (this.state | k) ^ k & 0x13;
            }

            // shift still holds the value from the last loop round, which is h & 31 taken before k
            // changed in that round.
            z = v + Integer.rotateRight(h, shift);

            total += (long) (Integer.rotateLeft(k, 5) + z ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Derives one word per element, for up to 32 elements, then sorts those words rather than the
     * inputs. With n at most 32, insertion sort's quadratic cost stays small.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 490810078;
        int z = reverseBytes ^ 0x1D412ADE;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = arr[i];

            // The arithmetic shift by h's own low five bits selects which two bits of h choose the
            // case.
            int sel = (h >> (h & 31)) & 0x03;

            // Arrow cases do not fall through, so exactly one branch runs per element.
            switch (sel) {
                case 0 -> z += this.state * z + (Integer.highestOneBit(x) ^ z);
                case 1 -> z ^= Integer.reverseBytes(this.state) ^ h;
                case 2 -> h = Integer.rotateRight(t, x & 31) + z * z;
                default -> {
                    int s = z * z;
                    z ^= s;
                }
            }

            h += Integer.rotateLeft(z, z & 31) - (h - this.state);
            t = (t ^ (Integer.bitCount(t) ^ h)) + ((z + z) * 207 ^ ((z | x) ^ z & 0x18F));
            z -= (h | x) ^ h & 0x1B0;

            out[i] = Integer.rotateLeft(t, 16) - z ^ h;
        }

        // insertion sort; descending order when the flag is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so the sort is stable and equal words
            // keep their pre-sort order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes one int with state over three rounds, then combines k, m and t.
     */
    public int diffuseInt(int value) {
        int m = this.state ^ value;
        int bitCount = Integer.bitCount(m);
        int k = 490810159;
        int t = bitCount ^ 0x1D412B2F;

        int rounds = 3;
        // Runs exactly three times, with rounds equal to 3, 2 and 1 inside the test.
        do {
            if (((k | rounds) ^ k & 0x2AC) != m) {
                m += Integer.bitCount(this.state) ^ t;
            } else {
                k = k + this.state ^ Integer.rotateLeft(t, this.state & 31);
            }
        } while (--rounds > 0);

        int u = k + (k * k + (m ^ value));
        int v = m + ((u << (value & 31)) - (Integer.highestOneBit(m) ^ m));
        int w = t * t + Integer.rotateLeft(u, u & 31) ^ u;

        return Integer.rotateLeft(w ^ t * w, 13) - t ^ v;
    }

    /**
     * Groups up to 32 ints into buckets 0..5, kept in the order each bucket number first appears.
     * Each bucket lists its x ^ z values in input order.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] arr) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int k = 490809853;
        int z = reverse ^ 0x1D4129FD;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int x = arr[i];

            int u = k - this.state * z;
            z ^= u + h ^ ((h | z) ^ h & 0x97);

            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(z, this.state & 31) >= u) {
                    h -= (u >>> (this.state & 31)) + (z - x);
                } else {
                    u = h - u;
                }
            }

            k = u - (this.state + u);
            h = (z + h) * 333 - Integer.rotateLeft(h, x & 31);

            // Clearing the sign bit before % 6 keeps bucket numbers within 0..5.
            int bucketKey = ((Integer.rotateLeft(k, 3) - z ^ h) & 0x7FFFFFFF) % 6;

            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketKey, bucket);
            }

            bucket.add(x ^ z);
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters into pieces, cutting when the low two bits of the tested word
     * are both zero. The pieces concatenate back to the prefix, and none is empty.
     */
    public List<String> splitSegments(String s) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int k = 490810591;
        int z = reverse ^ 0x1D412CDF;

        s = (s != null) ? s : "";
        int limit = Math.min(s.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // Each character runs three branch rounds and then three multiply rounds before the
            // cut test.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(h, this.state & 31) < k) {
                    h += (this.state + k) * 625 + ((k | c) ^ k & 0x266);
                } else {
                    k -= Integer.rotateLeft(z, this.state & 31);
                }
            }

            for (int j = 0; j < 3; j++) {
                h ^= (k + h) * 851;
                k ^= (h + z) * 63;
            }

            k = Integer.rotateRight(h, h & 31) ^ h * h;
            h -= (z ^ k) - h * k;
            z -= this.state + k;

            current.append(c);

            // Parsed as ((rotateLeft(k, 6) - z) ^ h) & 3.
            if (((Integer.rotateLeft(k, 6) - z ^ h) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            segments.add(current.toString());
        }

        return segments;
    }

    /**
     * Maps up to 64 characters to printable characters in the range 32..95, one for one. The
     * character value enters through the shift and through c * h.
     */
    public String encodeText(String text) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490810000;
        int z = bitCount ^ 0x1D412A90;

        text = (text != null) ? text : "";
        int limit = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int shift = c & 31;

            for (int j = 0; j < 4; j++) {
                k ^= k << (k & 31);
            }

            int u = k ^ ((h | z) ^ h & 0x1DD);

            // r takes the values 1 and then 0, so the branch runs twice, with r feeding both the
            // test and the rotation.
            for (int r = 1; r >= 0; r--) {
                if (((u | r) ^ u & 0x213) < h) {
                    u ^= (Integer.bitCount(this.state) ^ u) + (this.state ^ u);
                } else {
                    z = h - this.state ^ Integer.rotateRight(u, r & 31);
                }
            }

            int v = u - (this.state + h) * 847;
            z ^= (v >>> shift) - c * h;
            int rotated = Integer.rotateRight(v, z & 31);
            k = v + (rotated + (v - this.state));
            h ^= Integer.lowestOneBit(this.state);

            // The mask keeps 0..63, and adding 32 moves that into printable ASCII.
            sb.append((char) (((Integer.rotateLeft(k, 24) ^ h ^ z) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines two ints with state through four rounds. first also enters v directly, so swapping
     * the arguments generally changes v.
     */
    public int combinePair(int first, int second) {
        int m = second ^ first ^ this.state;
        int reverse = Integer.reverse(m);
        int k = 490810371;
        int t = reverse ^ 0x1D412C03;

        for (int i = 0; i < 4; i++) {
            int u = k + m;
            t += u * 809;
            k = k * m + u * 911;
        }

        int v = k + first * k;
        int w = ((t | m) ^ t & 0x31C) - v * v ^ t;

        // Parsed as w ^ (m ^ rotateLeft(...)); the wrapped product with state is rotated before
        // the xor.
        return w ^ (m ^ Integer.rotateLeft((v - (w + w) * 395) * this.state, 7));
    }

    /**
     * Returns one scrambled byte per input byte, for up to 32 of them, with registers seeded from
     * seed ^ state.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int m = seed ^ this.state;
        int bitCount = Integer.bitCount(m);
        int k = 490809746;
        int z = bitCount ^ 0x1D412992;

        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte b = input[i];

            int shift = z & 31;
            // Only the low two bits of the rotated z choose the case; 2 and 3 have separate
            // branches here.
            int sel = Integer.rotateRight(z, shift) & 3;

            switch (sel) {
                case 0:
                    m -= m * z;
                    break;
                case 1:
                    z ^= (k | b) ^ k & 0x30A;
                    break;
                case 2:
                    m = k - z;
                    break;
                default:
                    z ^= Integer.rotateRight(k, shift) + Integer.rotateRight(m, shift);
                    break;
            }

            k += (this.state | z) ^ z & 0x2AA;
            int u = z - (k >> (m & 31));
            z = u ^ (u ^ m ^ u - b);

            for (int j = 0; j < 4; j++) {
                if (k - k > 21) {
                    m ^= Integer.reverse(b) ^ z;
                } else {
                    z ^= z - m;
                }
            }

            // The cast keeps the low 8 bits of (rotateLeft(k, 16) + z) ^ m.
            out[i] = (byte) (Integer.rotateLeft(k, 16) + z ^ m);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters with a seed. A null string counts as empty, so its hash depends
     * only on seed and state.
     */
    public int hashString(String str, int seed) {
        int m = seed ^ this.state;
        int bitCount = Integer.bitCount(m);
        int k = 490809928;
        int t = bitCount ^ 0x1D412A48;

        str = (str != null) ? str : "";
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            // The character enters both as a shift amount (c & 31) and, in the next line, through
            // c ^ u.
            int u = t - (k >> (c & 31) ^ ((m | t) ^ m & 0xEE))
                    ^ Integer.rotateRight(m, m & 31) + (k + m);
            int v = u + (Integer.rotateRight(m, u & 31) - (c ^ u));
            m -= v;
            k ^= (m + v) * 257 - (k - v);
            t = v - (Integer.rotateRight(k, m & 31) - (v ^ m));
        }

        // Parsed as (rotateLeft(k, 3) + t) ^ m.
        return Integer.rotateLeft(k, 3) + t ^ m;
    }

    /**
     * Folds up to 32 longs in forward order into a packed long. A null or empty array returns the
     * packing of the initial registers.
     */
    public long reduceLongs(long[] arr) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490810586;
        int z = bitCount ^ 0x1D412CDA;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long val = arr[i];
            // Folding xors the halves; for example, a long of 1L << 32 folds to 1.
            int folded = (int) (val ^ (val >>> 32));

            int u = k - ((h ^ z) + (k - k));
            int v = z - (((this.state | z) ^ z & 0x16D) - (h + h));
            int w = u + Integer.rotateLeft(v, u & 31);
            int y = v ^ w + this.state;

            // This branch runs unless the masked word equals the folded element exactly.
            if (((w | this.state) ^ w & 0x373) != folded) {
                z = y * h;
                w += this.state ^ z ^ (h ^ z);
            } else {
                z = y - ((Integer.reverse(h) ^ h) + (y - h));
            }

            int rotated = Integer.rotateRight(h, z & 31);
            k = w ^ (Integer.rotateLeft(h, folded & 31) ^ rotated);
        }

        // The high word is (rotateLeft(k, 27) + z) ^ h, and the low word is k, masked so its sign
        // does not spread.
        return (long) (Integer.rotateLeft(k, 27) + z ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters, with three branch rounds per character and a three-way update
     * chosen from m.
     */
    public int digestString(String str, int seed) {
        int m = seed ^ this.state;
        int reverse = Integer.reverse(m);
        int k = 490809906;
        int t = reverse ^ 0x1D412A32;

        str = (str != null) ? str : "";
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            for (int j = 0; j < 3; j++) {
                if ((this.state + t) * 873 < k) {
                    k += Integer.reverseBytes(m) ^ m;
                } else {
                    t = k * t - (Integer.reverseBytes(t) ^ k);
                }
            }

            t = t * this.state ^ m >> (c & 31);
            int rotated = Integer.rotateRight(m ^ (m ^ m) + (m ^ this.state), this.state & 31);
            m = rotated ^ k + this.state;
            int u = k + (k + k ^ (m + this.state) * 125);

            // A sel of 0, 1 or 2 or 3 picks the update: 0 leaves t as the same value, 1 adds to t,
            // and 2 or 3 subtract from u.
            int sel = 3 & (Integer.lowestOneBit(this.state) ^ m);
            if (sel != 0) {
                if (sel != 1) {
                    u -= m ^ t;
                } else {
                    t += (m | u) ^ m & 0x193;
                }
            } else {
                t += t - t;
            }

            k = u - ((c + m) * 269 ^ (m ^ m));
        }

        // Parsed as rotateLeft(k, 6) ^ m ^ t.
        return Integer.rotateLeft(k, 6) ^ m ^ t;
    }

    /**
     * Checksums up to 64 characters, seeded by seed ^ state; each character steers a branch
     * through k - c.
     */
    public int checksumString(String s, int seed) {
        int m = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(m);
        int k = 490810195;
        int t = reverseBytes ^ 0x1D412B53;

        s = (s != null) ? s : "";
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            k = k - ((m | m) ^ m & 9) - (m >> (t & 31));
            // The difference wraps in int, and the signed result is compared with 28.
            if (k - c > 28) {
                int u = t - (k + t);
                t = u - (c + k - (k + u) * 387);
            } else {
                t ^= (m | t) ^ m & 0x385;
            }
            // The unsigned shift keeps m's update non-negative before the subtraction.
            m -= t >>> (this.state & 31);
        }

        return Integer.rotateLeft(k, 24) + t ^ m;
    }

    /**
     * Returns running values, where each element's word is subtracted from the previous total with
     * long wraparound.
     */
    public long[] runningLongs(int[] arr) {
        int h = this.state;
        int k = 0x1D412CBC ^ Integer.bitCount(h);

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];

        long acc = 0L;

        for (int i = 0; i < lim; i++) {
            int x = arr[i];

            int u = h - k;
            // A signed comparison of k ^ h against h - k selects which register gets updated.
            if ((k ^ h) > u) {
                u += (h + k) * 481;
                h -= (k + k) * 749 - (h + h);
            } else {
                k -= k - h ^ k - u;
            }

            int sq = u * u;
            int v = h ^ (sq ^ u - this.state);
            int w = v + (x + v ^ ((u | x) ^ u & 0x285));
            h = w - ((w | this.state) ^ w & 0x194);
            k -= u * h;

            // Here the low word is the unsigned u and the high word is (rotateLeft(u, 13) + k) ^
            // h; the whole word is subtracted.
            acc -= u & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(u, 13) + k ^ h) << 32;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex tag and values passed
     * through String.valueOf. A null map gives an empty map. The key's hashCode reaches the
     * registers only as a shift amount (its low five bits), so keys whose hashes share those bits
     * mix the same way at the same position.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int reverseBytes = Integer.reverseBytes(this.state);
        int k = 490809813;
        int m = reverseBytes ^ 0x1D4129D5;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        prefix = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());

            m += m >>> (key.hashCode() & 31);
            k ^= Integer.reverseBytes(this.state) ^ m;
            int zero = m ^ m;

            for (int i = 0; i < 2; i++) {
                m += (Integer.bitCount(m) ^ k) - (this.state + k);
            }

            for (int i = 0; i < 3; i++) {
                if ((Integer.lowestOneBit(k) ^ k) > 22) {
                    k ^= (m | zero) ^ m & 0x3DD;
                } else {
                    k -= (zero ^ k) - (m + zero);
                }
            }

            // The tag is written in hex without leading zeros; a later entry with the same new key
            // overwrites an earlier one.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 26) ^ zero ^ m);
            // A null value is stored as the text "null".
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Derives one word per element, for up to 32 elements, and sorts those words, ascending or
     * descending, with a stable insertion sort.
     */
    public int[] sortedMixInts(int[] arr, boolean descending) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 490810490;
        int z = reverseBytes ^ 0x1D412C7A;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = arr[i];

            int u = h ^ (Integer.reverseBytes(k) ^ h);
            int v = k + u;
            z = (u >> (x & 31)) + (z + v) * 441;
            k = v - (this.state + u + (v ^ v));

            // Exactly three rounds run, with rounds equal to 3, 2 and 1; rounds also enters the
            // else branch through reverseBytes.
            int rounds = 3;
            do {
                if (Integer.rotateLeft(k, k & 31) < z) {
                    u += ((this.state | k) ^ k & 0x42) + z * z;
                } else {
                    z += u - this.state - (Integer.reverseBytes(rounds) ^ u);
                }
            } while (--rounds > 0);

            h = z ^ z;
            out[i] = Integer.rotateLeft(k, 2) - z ^ h;
        }

        // insertion sort; descending order when the flag is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Generates count packed longs, with count clamped to 0..64; a negative count gives an empty
     * list. count also seeds m, so it affects the values as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int m = this.state ^ count;
        int reverse = Integer.reverse(m);
        int k = 490810012;
        int t = reverse ^ 0x1D412A9C;

        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // The & binds tighter than ^ in both masked terms.
            int u = m ^ ((k | t) ^ k & 0x154 ^ ((k | m) ^ k & 0x169));

            for (int j = 0; j < 4; j++) {
                k -= (this.state + u) * 687 - (t ^ u);
                u += Integer.bitCount(t) ^ t ^ (k ^ t);
            }

            k = k - (t + t) ^ ((u | i) ^ u & 0x2BA);
            m = u - (Integer.rotateLeft(u, this.state & 31) + this.state * t);

            // The high word is (rotateLeft(k, 27) - t) ^ m, and the low word is the unsigned k.
            values.add((long) (Integer.rotateLeft(k, 27) - t ^ m) << 32 ^ k & 0xFFFFFFFFL);
        }

        return values;
    }

    /**
     * Returns the last index, among the first 32, whose derived word equals target, or -1. The
     * registers start from state ^ target.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int m = this.state ^ target;
        int reverse = Integer.reverse(m);
        int k = 490809928;
        int t = reverse ^ 0x1D412A48;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pick = -1;

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            int u = t ^ m >>> (t & 31);
            // The choice depends on whether k squared wraps back to k; this decides how t is
            // rebuilt.
            if (k * k == k) {
                t = u + Integer.rotateLeft(m, k & 31);
                m ^= t ^ t ^ Integer.rotateLeft(m, this.state & 31);
            } else {
                t = u - (val * k + (Integer.reverse(this.state) ^ m));
            }

            k += m - this.state;
            m -= k ^ m;

            // Later matches replace pick, so the highest matching index is returned.
            if ((Integer.rotateLeft(k, 26) + t ^ m) == target) pick = i;
        }

        return pick;
    }

    /**
     * Returns a new array of up to 32 mixed ints. The registers carry across elements, so each
     * output depends on the elements before it.
     */
    public int[] scrambleInts(int[] input) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490810449;
        int z = bitCount ^ 0x1D412C51;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = input[i];

            // The rotation by state & 31 is fixed for a given state, while h and k change every
            // element.
            int u = (h ^ k) + Integer.rotateLeft(h, this.state & 31);

            for (int j = 0; j < 4; j++) {
                k = u ^ z ^ z - this.state ^ ((k ^ x) - (k - k) ^ k);
            }

            h = u - (z - x + ((k | x) ^ k & 0x234));
            int v = ((k | k) ^ k & 0x71) + (x + k) * 205;
            z = v - (this.state + v - (Integer.reverse(k) ^ v));
            k -= (k | z) ^ k & 0x1E6 ^ (Integer.highestOneBit(h) ^ h);

            // Parsed as (rotateLeft(k, 25) - z) ^ h.
            out[i] = Integer.rotateLeft(k, 25) - z ^ h;
        }

        return out;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long, xoring each element's halves
     * first.
     */
    public long digestLongs(long[] arr) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int k = 490810126;
        int z = bitCount ^ 0x1D412B0E;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long val = arr[i];
            int folded = (int) (val ^ (val >>> 32));

            h = h - z ^ Integer.rotateRight(k, this.state & 31);

            int u;
            // The product wraps in int, so the threshold test is on the wrapped signed value.
            if ((k + h) * 447 >= 20) {
                u = k + (folded * h ^ h * z);
            } else {
                u = k - ((h >>> (this.state & 31)) + (k + k));
            }

            for (int j = 0; j < 4; j++) {
                h -= (u ^ z) + (h ^ z);
                z += h + z ^ ((u | j) ^ u & 0xA4);
            }

            z -= (z | z) ^ z & 0x17F;
            k = u + (this.state * u + ((h | u) ^ h & 0x149));
        }

        // The high word is rotateLeft(k, 9) ^ h ^ z, and the low word is k, masked so its sign
        // does not flip the high half.
        return (long) (Integer.rotateLeft(k, 9) ^ h ^ z) << 32 ^ k & 0xFFFFFFFFL;
    }
}
