/*
 * Turns ints, longs, bytes, doubles and strings into deterministic scrambled outputs: per-element
 * arrays, packed or running longs, strings cut at hash-chosen boundaries, counting maps, bucket
 * histograms and index searches. Each method seeds a few local int registers from the seed field
 * and its own arguments, walks the input once while updating those registers, and derives each
 * output from their current values. Registers carry over from one element to the next, so each
 * output depends on every earlier element. No method writes a field, so calls need no order and
 * results change only when seed or the inputs change. Arithmetic wraps silently, and longer inputs
 * are cut to fixed caps.
 */
package app.hash121;

import app.hash4.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no synchronization; every method reads the public seed field, so assigning seed between
 * calls changes every later result.
 */
public final class HashMixer4 {
    public final long baseKey = 537641177L;
    /**
     * Mutable mixing seed; each method XORs, rotates or counts its bits when setting up its
     * starting registers.
     */
    public int seed = 637765;

    /**
     * Returns one int per input element, at most 32; a null or empty array yields an empty array.
     */
    public int[] mixInts(int[] values) {
        int acc = 537642165;
        int mix = Integer.bitCount(seed) ^ 0x200bc4b5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low five bits of v choose the shift, so v = 33 shifts acc by 1.
            int shifted = acc << (v & 0x1f);
            int blend;
            // Signed overflow can make shifted + mix wrap negative, which also takes this branch.
            if (shifted + mix <= acc) {
                mix += mix >> (acc & 0x1f) ^ (shifted + seed) * 805;
                blend = (mix + v) * 473 ^ seed * shifted;
            } else {
                blend = Integer.highestOneBit(seed) ^ mix;
            }
            int folded = shifted ^ blend;
            mix = mix & 0x2d4 ^ (seed | mix) ^ mix >> (mix & 0x1f);
            // acc and mix survive this loop into the next element, which chains every output to
            // all earlier inputs.
            for (int round = 0; round < 3; round++) {
                mix = (mix + acc) * 495;
                acc ^= (mix >>> (mix & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
            }
            // Subtraction binds tighter than XOR, so this is (acc - v) ^ folded ^ rotl(acc, 3) ^
            // mix.
            out[i] = acc - v ^ folded ^ Integer.rotateLeft(acc, 3) ^ mix;
        }
        return out;
    }

    /**
     * Null hashes like the empty string, and only the first 64 chars count; the seed is folded
     * into salt before any char is read.
     */
    public int hashString(String s, int salt) {
        salt ^= seed;
        int acc = 537641656;
        int key = Integer.bitCount(salt) ^ 0x200bc2b8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // key ^ key is zero, so diff reduces to acc - (salt ^ key).
            int diff = acc - (key ^ key ^ (salt ^ key));
            for (int j = 0; j < 3; j++) {
                key += (Integer.lowestOneBit(salt) ^ diff) - ((salt | key) ^ salt & 0x1d9);
            }
            int step = (key + c) * 993;
            // key is rebuilt from salt and seed alone; the char reaches later steps only through
            // step, which feeds salt and acc.
            key = (salt + salt) * 909 + (salt + seed) * 345;
            // Only the low two bits decide: 0 and 1 have their own arms, while 2 and 3 both fall
            // to default.
            switch (3 & (key ^ step)) {
                case 0:
                    salt ^= Integer.reverse(seed) ^ step;
                    break;
                case 1:
                    step += salt + step;
                    break;
                default:
                    salt ^= (salt | step) ^ salt & 0xf9 ^ key * salt;
            }
            acc = (c + salt) * 699 - (step ^ salt);
        }
        // Reads as (rotl(acc, 29) + key) ^ salt; an empty string returns this value straight from
        // the starting registers.
        return Integer.rotateLeft(acc, 29) + key ^ salt;
    }

    /**
     * Output length is min(length, 32); state, acc and mix carry from each element into the next.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int acc = 537641446;
        int mix = Integer.reverseBytes(state) ^ 0x200bc1e6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + (seed ^ mix);
            state -= Integer.rotateLeft(acc, acc & 0x1f) + (state + acc);
            int u = acc - (Integer.reverseBytes(v) ^ state);
            for (int j = 0; j < 2; j++) {
                // With j = 0 the u arm runs whenever the shifted t is positive; with j = 1 it
                // needs a value of at least 2.
                if (t >>> (u & 0x1f) > j) {
                    u -= ((state | v) ^ state & 0x1b7) - (Integer.reverseBytes(seed) ^ t);
                } else {
                    t -= t * state + seed * state;
                }
            }
            acc = u - t * u;
            // rounds without effect
            for (int j = 0; j < 3; j++) {}
            // Setting mix from the latest acc and input makes the next element's t depend on this
            // one.
            mix = acc ^ v;
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Compares a value derived from the registers, not values[i] itself, against target; the scan
     * never stops early, so the last matching index wins and -1 means no match.
     */
    public int findIndex(int[] values, int target) {
        int red = seed ^ target;
        int crosses = Integer.bitCount(red) ^ 0x200bc32b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = values[i];
            crosses = crosses - Integer.rotateLeft(crosses, seed & 0x1f) + Integer.rotateLeft(red, v & 0x1f);
            red += Integer.highestOneBit(red) ^ 0x200bc32b;
            parts[0] = red - v;
            parts[1] = Integer.rotateLeft(crosses, 11);
            for (int j = 0; j < 2; j++) {
                // Addition binds tighter than XOR, so the right operand is 537641771 + red.
                crosses = Integer.rotateLeft(crosses, parts[j] & 0x1f) ^ 537641771 + red;
            }
            // Evaluates as ((rotl(537641771, 17) + crosses) ^ red) == target.
            if ((Integer.rotateLeft(537641771, 17) + crosses ^ red) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scrambles the inputs into registers r1, r3 and r4, takes a Euclidean gcd of the adjusted
     * magnitudes, then XORs the registers into that gcd.
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int r2 = Integer.reverse(mix) ^ 0x200bc1f5;
        int diff = mix - (Integer.highestOneBit(seed) ^ 0x200bc1f5);
        int r1 = (0x200bc1f5 ^ (r2 + r2) * 333 + (diff << (a & 0x1f))) + (diff + r2);
        // diff ^ diff is zero, so r3 starts equal to diff.
        int r3 = diff ^ (diff ^ diff);
        int r4 = r2 ^ r3 * a;
        int rounds = 2;
        // Runs exactly twice; t differs from r3 only when r1 is nonzero, which picks the branch.
        do {
            int t = r1 ^ r3;
            if (t != r3) {
                r1 = (r3 | a) ^ r3 & 0x330;
            } else {
                r3 = t + ((r3 | r4) ^ r4 & 0x2a5);
            }
        } while (--rounds > 0);
        // Math.abs on the long keeps Integer.MIN_VALUE positive (2147483648), and the added low
        // byte plus 1 keeps both operands at least 1, so the loop runs at least once.
        long ga = Math.abs((long) a) + (r3 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r1 & 0xff) + 1L;
        // Euclid's remainder loop: from ga = 12, gb = 8 it goes to (8, 4) and then (4, 0), leaving
        // 4.
        while (gb != 0L) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int XOR on the right is sign-extended to long, so a negative register mix flips the
        // upper 32 bits of the gcd.
        return ga ^ (r3 ^ Integer.rotateLeft(r1, 1) ^ r4);
    }

    /**
     * Returns one int per element, up to 32; key, key1 and key2 carry the chain across elements.
     */
    public int[] foldInts(int[] values) {
        int key = seed;
        int key1 = Integer.reverse(key) ^ 0x200bc20b;
        int key2 = 537641483;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key ^ key is zero, so key2 grows by highestOneBit(key) ^ key each element.
            key2 += (key ^ key) + (Integer.highestOneBit(key) ^ key);
            int mix = key + (key + key1) * 7;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(mix, mix & 0x1f) != key1) {
                    mix ^= (key1 << (seed & 0x1f)) + (mix ^ key1);
                } else {
                    key1 = (key2 | key2) ^ key2 & 0x67;
                }
            }
            key1 -= Integer.rotateRight(mix, key2 & 0x1f);
            // & binds before ^, so this is mix ^ ((v | key2) ^ (key2 & 0x364) ^ key1 * mix).
            key = mix ^ ((v | key2) ^ key2 & 0x364 ^ key1 * mix);
            out[i] = Integer.rotateLeft(key2, 24) ^ key ^ key1;
        }
        return out;
    }

    /**
     * seedValue both salts the registers and sets the count, clamped to 0..64, so zero or negative
     * input gives an empty list and 100 gives 64 values.
     */
    public List<Long> generateLongs(int seedValue) {
        int mixed = seed ^ seedValue;
        int acc = 537641882;
        int key = Integer.bitCount(mixed) ^ 0x200bc39a;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seedValue));
        for (int l = 0; l < len; l++) {
            int[] parts = new int[2];
            int t = acc + ((key + mixed) * 933 + (key + key) * 707);
            mixed += key * mixed;
            parts[0] = (key + mixed) * 729;
            parts[1] = t + mixed;
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                key += ((key | p) ^ key & 0x2ae) + Integer.rotateLeft(t, p & 0x1f);
            }
            acc = t ^ (mixed << (l & 0x1f)) + mixed * l;
            // The high word is (rotl(acc, 4) + key) ^ mixed shifted up 32; masking acc with
            // 0xffffffffL stops sign extension, so acc = -1 adds only 0xffffffff in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Appends each char before testing, so every token is non-empty and the tokens joined equal
     * the first 64 chars of s.
     */
    public List<String> splitByHash(String s) {
        int r1 = 537641538;
        int r2 = Integer.bitCount(seed) ^ 0x200bc242;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mix = (r1 + r2) * 975;
            r1 ^= (r2 | mix) ^ r2 & 0x53 ^ (seed ^ r2);
            r2 += mix * mix;
            int r4 = mix - (Integer.rotateLeft(r1, mix & 0x1f) - (mix + mix)) + (r2 - seed);
            for (int j = 0; j < 2; j++) {
                int t = r2 - ((r2 | r2) ^ r2 & 0x12 ^ ((r2 | r4) ^ r2 & 0x15c));
                r2 = t ^ seed + t - (r4 - r1);
            }
            // Three passes with rounds = 3, 2, 1; the else arm uses that count.
            int rounds = 3;
            do {
                if ((r2 + r1) * 123 == r2) {
                    r4 = Integer.rotateLeft(r4, seed & 0x1f);
                } else {
                    r1 -= r1 ^ rounds;
                }
            } while (--rounds > 0);

            token.append(c);
            // A char closes its token when bit 2 of the mixed value is clear.
            boolean boundary = (((Integer.rotateLeft(r1, 24) ^ r4 ^ r2) & 4) == 0);
            if (boundary) {
                out.add(token.toString());
                token.setLength(0);
            }
        }
        // Chars after the last boundary become a final token, so no input char is dropped.
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /**
     * Walks the first 64 chars from last to first, so a longer string contributes its reversed
     * prefix, not its tail; output length equals that window.
     */
    public String reverseEncode(String s) {
        int key = seed;
        int r1 = Integer.reverse(key) ^ 0x200bc2b1;
        int r2 = 537641649;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            key ^= Integer.bitCount(c) ^ r2;
            int mix = key - c;
            int diff = r2 - mix;

            // Without braces only the next statement repeats, twice.
            for (int j = 0; j < 2; j++)
                r1 = r1 & 0x21c ^ (r1 | diff);
            r2 = diff - (r1 >> (c & 0x1f) ^ (diff ^ key));
            r1 = r1 + (r2 >> (key & 0x1f)) ^ (key << (r2 & 0x1f) ^ key - key);
            r1 = r1 + ((c | key) ^ key & 0x189 ^ r2 + r2) ^ (key ^ key) + mix;
            // Masking to six bits and adding 32 keeps each output char between 32 (space) and 95
            // (underscore).
            char out2 = (char) (((Integer.rotateLeft(r2, 30) - r1 ^ key) & 0x3f) + 32);
            out.append(out2);
        }
        return out.toString();
    }

    /**
     * out[i] is the running sum of the packed values for elements 0..i, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int key = seed;
        int acc = 537642082;
        int red = Integer.bitCount(key) ^ 0x200bc462;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = red + key;
            if (t * 413 != key) {
                key -= t * 985;
            } else {
                red ^= (red << (key & 0x1f)) + (acc & 0x292 ^ (acc | acc));
            }
            Integer.lowestOneBit(v);
            // key sits on both sides of the XOR, so key ends equal to Integer.reverse(v).
            key ^= Integer.reverse(v) ^ key;
            acc = key * key;
            red += Integer.reverse(red) ^ acc;
            // Packs (rotl(acc, 24) + red) ^ key into the high word and acc unsigned into the low
            // word before adding to total.
            total += (long) (Integer.rotateLeft(acc, 24) + red ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like cumulativeLongs, out[i] holds the wrapping sum of packed per-element values up to i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int key = 537641974;
        int red = Integer.bitCount(state) ^ 0x200bc3f6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key ^ key is zero, so key becomes -(key + state).
            key = (key ^ key) - (key + state);
            int k = red ^ (Integer.highestOneBit(key) ^ red) + (key - state);
            red = k - (seed + k) * 605;
            state += v + red ^ red >>> (red & 0x1f);
            int t = ((seed | key) ^ key & 0x11f) - (red - red);
            // Rebuilds state as 2t + red from this element's registers.
            state = t + (red + t);
            acc += (long) (Integer.rotateLeft(key, 18) ^ state ^ red) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * A char closes its piece when the low three bits of the final mix are zero; leftover chars
     * form the last piece.
     */
    public List<String> splitStringByHash(String text) {
        int key = seed;
        int red1 = 537641681;
        int r2 = Integer.reverseBytes(key) ^ 0x200bc2d1;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            red1 = red1 ^ (r2 ^ red1) ^ (key ^ c) - (key + key) * 157;
            int t = r2 - (red1 * key - (seed + r2) * 231);
            r2 = t + (Integer.rotateRight(t, c & 0x1f) + t * c);
            // Evaluates as (r2 >>> (red1 & 0x1f)) & 3, giving 0 to 3.
            int action = r2 >>> (red1 & 0x1f) & 3;
            switch (action) {
                case 0:
                    key -= (red1 + key) * 935;
                    break;
                case 1:
                    r2 += key ^ r2;
                    break;
                case 2:
                    red1 = Integer.rotateRight(red1, r2 & 0x1f);
                    break;
                case 3:
                    red1 += Integer.rotateLeft(red1, r2 & 0x1f);
                    break;
                default:
                    int alt = Integer.rotateRight(key, r2 & 0x1f) - (r2 - r2);
                    r2 += alt;
                    break;
            }
            buf.append(c);
            boolean boundary = ((Integer.rotateLeft(red1, 13) ^ key ^ r2) & 7) == 0;
            if (boundary) {
                pieces.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) pieces.add(buf.toString());
        return pieces;
    }

    /**
     * out[i] is the XOR of the packed values so far rather than their sum, so it cannot overflow.
     */
    public long[] rollingLongs(int[] values) {
        int key = seed;
        int acc = 537641494;
        int mix = Integer.bitCount(key) ^ 0x200bc216;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long total = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix ^= Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
            // The product's low two bits pick the arm; 2 and 3 both rebuild key from the input.
            int branch = (acc + seed) * 629 & 3;
            if (branch == 0) {
                mix ^= (acc + mix) * 213;
            } else if (branch == 1) {
                key -= (mix | seed) ^ mix & 0x144;
            } else {
                key = (key ^ Integer.reverse(v)) + (seed + key) * 357;
            }
            acc += Integer.rotateLeft(key, acc & 0x1f) - key * key;
            for (int j = 0; j < 2; j++) {
                key -= key - key;
                acc -= key - mix + (seed + mix);
            }
            // Simplifies to key = -mix.
            key -= key + mix;
            // High word from rotl(acc, 11) ^ key ^ mix, low word from acc masked to unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 11) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Pure function of value and seed with no loop over data: four register passes, then a
     * rotate-and-XOR finish.
     */
    public int mixValue(int value) {
        int mix = seed ^ value;
        int r3 = Integer.bitCount(mix) ^ 0x200bc393;
        for (int j = 3; j >= 0; j--) {
            // Four passes with j = 3, 2, 1, 0; when the first arm is taken, r3 - (r3 - seed - (mix
            // ^ r3)) leaves r3 = seed + (mix ^ r3).
            r3 -= 537641875 >>> (j & 0x1f) <= 537641875 ? r3 - seed - (mix ^ r3) : seed ^ mix ^ 537641875 * r3;
        }

        int r2 = ((r3 | value) ^ r3 & 0x48) - ((r3 + value) * 323 ^ Integer.rotateLeft(mix, r3 & 0x1f));
        // Operators group as (rotl(...) - r3) ^ mix.
        return Integer.rotateLeft(r2 + ((value + mix) * 893 ^ r3 * r2), 4) - r3 ^ mix;
    }

    /**
     * Same contract as findIndex with a different register chain: returns the last index, among
     * the first 32, whose derived value equals target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int red = seed ^ target;
        int r1 = 537642130;
        int r2 = Integer.reverse(red) ^ 0x200bc492;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int lastId = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = r1 - (r2 + r1) * 923;
            r1 = t + (t >> (seed & 0x1f)) + (Integer.reverse(v) ^ r2);
            red = red ^ Integer.reverse(seed) ^ r1 * r2;
            // Rotating red by v's low five bits means the input chooses which two bits decide the
            // arm.
            switch (Integer.rotateLeft(red, v & 0x1f) & 3) {
                case 0:
                    red += r1 - r2;
                    break;
                case 1:
                    red -= (r2 >> (seed & 0x1f)) + seed * r2;
                    break;
                case 2:
                    red += (v ^ r1) - Integer.rotateRight(red, r1 & 0x1f);
                    break;
                default:
                    r2 += (v | red) ^ red & 0x9e;
            }
            if ((Integer.rotateLeft(r1, 28) ^ red ^ r2) == target) lastId = i;
        }
        return lastId;
    }

    /**
     * Reads up to 16 rows of up to 16 ints each, skipping null rows; an empty or null input
     * returns the packed starting registers.
     */
    public long hashNested(int[][] nested) {
        int red = seed;
        int r1 = 537642152;
        int r2 = Integer.reverseBytes(red) ^ 0x200bc4a8;
        int total = nested == null ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < total; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                // Reads each row right to left, so reversing a row changes the hash.
                int v = nested[i][rowLen - 1 - j];
                int t = red - (r1 + r2) + v * 853;
                r2 -= Integer.reverse(seed) ^ t;
                Integer.reverseBytes(seed);
                // (t | t) is t, so r1 = t ^ (t & 0x3d3), which is t with the bits of 0x3d3
                // cleared.
                r1 = (t | t) ^ t & 0x3d3;
                red = t - ((r1 | t) ^ r1 & 0x1f0 ^ seed + t);
            }
        }
        // High word (rotl(r1, 18) + r2) ^ red, low word r1 as unsigned.
        return (long) (Integer.rotateLeft(r1, 18) + r2 ^ red) << 32 ^ r1 & 0xffffffffL;
    }

    /**
     * Counts keys made of each trimmed string plus a hex suffix from 0 to 1f; LinkedHashMap keeps
     * first-seen order.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int red = seed;
        int mix = 0x200bc462 ^ Integer.bitCount(red);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null entry hashes as 0 and later keys as the empty string plus its suffix.
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            int r1 = (red >>> (h & 0x1f) | red) ^ red & 0x26;
            int rotated = Integer.rotateLeft(r1, r1 & 0x1f);
            mix = (mix + seed) * 853 + rotated;
            // Evaluates as (red - mix) & 3, so the four cases cover every value.
            switch (red - mix & 3) {
                case 0:
                    red ^= (mix | mix) ^ mix & 0x227;
                    break;
                case 1:
                    r1 -= red - h;
                    break;
                case 2:
                    r1 ^= red * r1;
                    break;
                case 3:
                    r1 ^= red << (red & 0x1f);
                    break;
                default:
                    red = (red + red) * 809 - (mix ^ seed);
            }
            String val = values[i];
            // Distinct inputs can share a key: "a" with suffix "10" and "a1" with suffix "0" both
            // give "a10", and their counts merge.
            String key = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(r1, 17) ^ red ^ mix) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Pieces come from the reversed first 64 chars, so joining them gives that window backwards.
     */
    public String[] splitReversed(String text) {
        int red = seed;
        int acc = 537641779;
        int mix = Integer.bitCount(red) ^ 0x200bc333;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int g1 = Integer.highestOneBit(seed) ^ acc;
            int g2 = seed * red;
            int g3 = (mix | red) ^ mix & 0x1a8;
            int[] g = new int[]{g1, g2, g3};
            for (int j = 0; j < 3; j++) {
                acc ^= (Integer.bitCount(red) ^ mix) - g[j] * acc;
            }
            // mix - mix is zero, so t = mix ^ (acc + mix).
            int t = mix ^ acc + mix + (mix - mix);
            acc = seed * t - (red - t);
            mix = t - (acc + c);
            buf.append(c);
            // Bit 1 of the mixed value decides: clear means the current char ends its piece.
            boolean boundary = (2 & (Integer.rotateLeft(acc, 2) - mix ^ red)) == 0;
            if (boundary) {
                pieces.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) pieces.add(buf.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Walks the first 64 chars backwards and cuts after a char whenever the low two bits of the
     * final mix are zero.
     */
    public String[] splitWithFlags(String text) {
        int red = seed;
        int mix = 537641467;
        int r2 = Integer.reverse(red) ^ 0x200bc1fb;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int shift = r2 & 0x1f;
            switch (Integer.rotateRight(red, shift) & 3) {
                case 0:
                    mix = mix + r2 + (red >> (seed & 0x1f));
                    break;
                case 1:
                    r2 -= Integer.rotateRight(mix, c & 0x1f);
                    break;
                case 2:
                    r2 -= (seed + r2) * 521 + mix * red;
                    break;
                case 3:
                    red += Integer.rotateLeft(r2, shift) - (r2 ^ c);
                    break;
                default:
                    r2 ^= r2 ^ r2;
            }
            // Groups as r2 -= (r2 - r2) ^ (...), and r2 - r2 is zero, so r2 drops by
            // Integer.reverseBytes(c) ^ mix; the char lands in the top bytes after the reversal.
            r2 -= r2 - r2 ^ (Integer.reverseBytes(c) ^ mix);
            red = (red ^ (mix + r2) * 693) - (mix + seed) * 791;
            if ((mix ^ c) == red) {
                red -= r2 >> (seed & 0x1f);
                r2 ^= mix >>> (red & 0x1f);
            } else {
                mix ^= (r2 | red) ^ r2 & 0x395;
            }
            boolean flagged = ((Integer.rotateLeft(mix, 9) ^ red ^ r2) & 3) == 0;
            buf.append(c);
            if (flagged) {
                pieces.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) pieces.add(buf.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * TreeMap keeps buckets 0..4 ascending, and only buckets that receive a value appear; stored
     * entries are v ^ crosses, not the raw inputs.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int red = seed;
        int x2 = 537641846;
        int crosses = Integer.reverse(red) ^ 0x200bc376;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Addition binds first: r1 = x2 ^ (x2 + v + x2 * x2).
            int r1 = x2 ^ x2 + v + x2 * x2;
            if (Integer.rotateLeft(r1, r1 & 0x1f) > v) {
                crosses += (red + red) * 205;
                r1 ^= red - red;
            } else {
                red ^= (red + crosses) * 247;
            }
            int y = red - r1 - r1 * red;
            crosses = y - crosses + Integer.rotateRight(red, seed & 0x1f);
            red = (red | y) ^ y & 0x32e ^ crosses * y;
            x2 = seed + y ^ y;
            int shift = x2 & 0x1f;
            for (int j = 0; j < 2; j++)
                red -= Integer.rotateRight(crosses, shift) + (red >>> (seed & 0x1f));
            // Masking the sign bit keeps % 5 non-negative; -1 becomes 2147483647, which lands in
            // bucket 2.
            int idx = ((Integer.rotateLeft(x2, 21) ^ red ^ crosses) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(idx, list);
            }
            list.add(v ^ crosses);
        }
        return groups;
    }

    /**
     * Sorts derived values, not the inputs: each element is first turned into a chained hash, then
     * the array is insertion-sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int key = seed;
        int r2 = 537642000;
        int red = Integer.reverseBytes(key) ^ 0x200bc410;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            key += Integer.rotateLeft(r2, seed & 0x1f) + r2 * v;
            r2 += red ^ v;
            red = (red ^ (Integer.lowestOneBit(v) ^ key) - key * key) - (Integer.highestOneBit(seed) ^ r2);
            for (int j = 0; j < 3; j++) {
                if (red * r2 != key) {
                    // red sits on both sides of the XOR, so red becomes lowestOneBit(seed).
                    red ^= Integer.lowestOneBit(seed) ^ red;
                } else {
                    key ^= red ^ red;
                }
            }
            arr[i] = Integer.rotateLeft(r2, 10) + red ^ key;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int temp = arr[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons stop at equal values, so ties keep their order and the sort
                // is stable.
                boolean swap = descending ? arr[j] < temp : arr[j] > temp;
                if (!swap) break;
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = temp;
        }
        return arr;
    }

    /**
     * Forward-order splitter; a char ends its piece when bits 0 and 2 of the final mix are both
     * clear.
     */
    public String[] splitForward(String text) {
        int red1 = seed;
        int r1 = 537642101;
        int r2 = Integer.reverse(red1) ^ 0x200bc475;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int m = r2 + (red1 + red1) * 507;
            // Low two bits of the product choose the arm; 2 and 3 share default.
            switch ((seed + r1) * 177 & 3) {
                case 0:
                    m ^= (r1 | c) ^ r1 & 0x237;
                    break;
                case 1:
                    red1 += (m ^ red1) - (r1 >> (red1 & 0x1f));
                    break;
                default:
                    // Groups as (red1 - c) ^ (r1 << (r1 & 0x1f)).
                    red1 = red1 - c ^ r1 << (r1 & 0x1f);
            }

            int t = red1 - (Integer.reverseBytes(m) ^ m);
            int u = m - (seed ^ t ^ m + r1);
            red1 = t ^ (Integer.highestOneBit(r1) ^ t) - ((t | t) ^ t & 0x49);
            r2 = u - ((Integer.highestOneBit(u) ^ red1) + ((red1 | r1) ^ red1 & 0x19e));
            r1 += (Integer.reverse(r2) ^ r2) - (Integer.bitCount(c) ^ r2);
            tokenBuilder.append(c);
            boolean boundary = ((Integer.rotateLeft(r1, 4) - r2 ^ red1) & 5) == 0;
            if (boundary) {
                pieces.add(tokenBuilder.toString());
                tokenBuilder.setLength(0);
            }
        }
        if (tokenBuilder.length() > 0) {
            pieces.add(tokenBuilder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Reads up to 32 longs from last to first, folding each to an int by XOR of its two halves.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int acc = 537641715;
        int crosses = Integer.reverse(key) ^ 0x200bc2f3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - i - 1];
            Integer.rotateLeft(crosses, crosses & 0x1f);
            for (int j = 0; j < 3; j++)
                Integer.rotateLeft(acc, acc & 0x1f);
            // (int) (v ^ (v >>> 32)) is the same fold Long.hashCode uses.
            int t = acc + (((seed | key) ^ key & 0x17c) + (Integer.reverseBytes(acc) ^ acc)) + (int) (v ^ (v >>> 32));
            acc = t + ((Integer.reverseBytes(key) ^ key) + (key << (t & 0x1f)));
            crosses = Integer.bitCount(acc) ^ key ^ key + key;
        }
        // High word (rotl(acc, 23) - crosses) ^ key, low word acc unsigned; an empty array packs
        // the starting registers.
        return (long) (Integer.rotateLeft(acc, 23) - crosses ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Bytes are sign-extended to int in the arithmetic, so 0xFF acts as -1; each output keeps only
     * the low 8 bits of its int result.
     */
    public byte[] transformBytes(byte[] values, int mask) {
        int mix = mask ^ seed;
        int acc = 537642067;
        int crosses = Integer.bitCount(mix) ^ 0x200bc453;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int c = acc - (acc >>> (acc & 0x1f)) + ((Integer.lowestOneBit(crosses) ^ mix) - (mix & 0x344 ^ (mix | v)));
            mix = c + crosses;
            int step;
            if (Integer.rotateLeft(mix, mix & 0x1f) != 17) {
                mix += (c + mix) * 777 - (Integer.bitCount(v) ^ mix);
                step = (seed | crosses) ^ crosses & 0x2c;
            } else {
                crosses = c * v;
                step = c ^ v;
            }
            crosses -= step;
            // Four passes with rounds = 4, 3, 2, 1.
            int rounds = 4;
            do {
                int d;
                if (crosses + rounds >= rounds) {
                    crosses = (seed | c) ^ c & 0x120;
                    d = (c + mix) * 161;
                } else {
                    d = crosses + crosses ^ crosses * c;
                }
                crosses -= d;
            } while (--rounds > 0);
            int u = c - (v ^ mix ^ (crosses ^ c));
            acc = u - (((mix | crosses) ^ mix & 0x37f) + (crosses - u));
            out[i] = (byte)
                    (Integer.rotateLeft(acc, 20) ^ mix ^ crosses);

        }

        return out;
    }

    /**
     * Each output is values[i] times a factor from 1 to 128, divided by |crosses| + 1, so the
     * divisor is never zero; NaN stays NaN and the sign is kept.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int r1 = 537641986;
        int crosses = Integer.bitCount(key) ^ 0x200bc402;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            r1 ^= key + key;
            crosses = Integer.rotateRight(crosses, seed & 0x1f) ^ crosses;
            int t = Integer.rotateLeft(crosses, seed & 0x1f) ^ crosses >> (crosses & 0x1f);
            int rounds = 1;
            // Runs once: the test sees 1, and the body sees rounds = 0, so bitCount(rounds) is 0.
            while (rounds-- > 0) {
                crosses -= Integer.rotateRight(r1, crosses & 0x1f) + (r1 ^ crosses);
                t ^= (crosses >> (crosses & 0x1f)) - (Integer.bitCount(rounds) ^ crosses);
            }
            key = t ^ crosses * crosses;
            // Math.abs on the double avoids the int overflow at Integer.MIN_VALUE, giving
            // 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(r1, 13) - crosses ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) crosses) + 1.0);
        }

        return out;
    }

    /**
     * Same key scheme as countHashes with a different register chain; get then put counts repeats
     * from 1.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int key = seed;
        int crosses = 0x200bc3df ^ Integer.reverse(key);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = (v == null) ? 0 : v.hashCode();
            int d = key - crosses;
            int t = key + (d - crosses * seed);
            int u = t + crosses ^ (crosses ^ seed);
            key = t ^ (crosses - t ^ t - crosses);
            crosses -= crosses + key - (key >> (crosses & 0x1f));
            // Uses the low two bits of u ^ h; 2 and 3 both take the default arm.
            switch ((u ^ h) & 3) {
                case 0:
                    u += key ^ crosses ^ crosses - u;
                    break;
                case 1:
                    crosses -= Integer.rotateRight(u, crosses & 0x1f) ^ seed * crosses;
                    break;
                default:
                    u += Integer.rotateRight(crosses, h & 0x1f);
            }
            String vParam = values[i];
            String key2 = (vParam == null ? "" : vParam.trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 8) ^ key ^ crosses) & 0x1f);
            Integer prev = map.get(key2);
            map.put(key2, Integer.valueOf(prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Pure function of salt and seed: fixed three- and two-pass register loops, then a final mix.
     */
    public int finalizeInt(int salt) {
        int a = seed ^ salt;
        int acc = Integer.reverseBytes(a) ^ 0x200bc48f;
        int key = a ^ (Integer.lowestOneBit(537642127) ^ acc);
        int t = acc ^ acc - key;
        int crosses = 537642127 - (Integer.rotateRight(537642127, t & 0x1f) + (t + t) * 569);
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(key, seed & 0x1f) <= key) {
                t += (Integer.bitCount(salt) ^ key) - crosses * t;
            } else {
                crosses = Integer.rotateRight(t, seed & 0x1f);
            }
        }
        for (int j = 0; j < 2; j++) {
            // Compares the signed XOR with 9, so any negative t ^ key takes the else arm.
            if ((t ^ key) >= 9) {
                int shift = t & 0x1f;
                crosses ^= (crosses << shift) + (crosses >>> shift);
            } else {
                crosses += (crosses ^ key) - ((crosses | crosses) ^ crosses & 0x1e0);
            }
        }
        // Groups as (rotl(crosses, 7) - t) ^ (key + (t + crosses) * 193).
        return Integer.rotateLeft(crosses, 7) - t ^ key + (t + crosses) * 193;
    }

    /**
     * count salts r1 and sets the length, clamped to 0..64; j runs from len - 1 down to 0 and only
     * case 2 uses it.
     */
    public List<Long> sequenceLongs(int count) {
        int r1 = seed ^ count;
        int acc = 537641213;
        int r2 = Integer.bitCount(r1) ^ 0x200bc0fd;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            r1 = (r1 + seed ^ r2 - r1) + (acc ^ seed);
            r2 = r1 * acc;
            switch (r2 * acc & 3) {
                case 0:
                    acc ^= Integer.rotateRight(acc, r2 & 0x1f);
                    break;
                case 1:
                    r1 -= (r2 >>> (acc & 0x1f)) + Integer.rotateLeft(r1, seed & 0x1f);
                    break;
                case 2:
                    acc = r1 + r1;
                    acc -= j * r1;
                    break;
                case 3:
                    r2 ^= Integer.rotateRight(r1, r2 & 0x1f);
                    break;
                default:
                    acc -= r2 * r2 ^ (r2 ^ r1);
            }
            acc -= r2 - r1;
            // Packs (rotl(acc, 21) + r2) ^ r1 above acc's unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + r2 ^ r1) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Pure function of value and seed; the comparison chooses whether mix or acc is replaced
     * before the final mix.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int acc = 537641936;
        int crosses = Integer.reverseBytes(mix) ^ 0x200bc3d0;
        if (crosses - seed != mix) {
            int flipped = 0x200bc3d0 ^ seed;
            mix = flipped - (537641936 - flipped);
        } else {
            acc = 0x200bc3d0 ^ (Integer.highestOneBit(mix) ^ 0x200bc3d0) - 1075283872;
        }
        int t = crosses ^ (crosses + crosses) * 751;
        int key = (mix ^ ((acc | seed) ^ acc & 0x33e ^ acc >> (mix & 0x1f))) + ((value + t) * 325 - (t - seed));
        int r1 = t >> (acc & 0x1f) ^ acc;
        return Integer.rotateLeft(r1 ^ key + r1 + (r1 + r1), 12) - t ^ key;
    }

    /**
     * Builds a new HashMixer8 on each call and mixes its mixBits result with seed.
     */
    public int mixWithHelper(int finalSalt) {
        int helperResult = new HashMixer8().mixBits(finalSalt);

        int base = seed ^ helperResult;
        int bitCount = Integer.bitCount(base);
        int crosses = 537641840;
        int r2 = base + ((seed | base) ^ base & 0xe2);
        int r1 = (bitCount ^ 0x200bc370) + (537641840 - helperResult + bitCount);
        int iters2 = 3;
        do {
            // Three passes; crosses grows by crosses * iters2 - (crosses - r1) and feeds the next
            // pass.
            r2 += crosses << (helperResult & 0x1f);
            crosses += crosses * iters2 - (crosses - r1);
        } while (--iters2 > 0);
        return Integer.reverseBytes(seed) ^ r2 ^ r2 ^ Integer.rotateLeft(crosses, 12) ^ r1;
    }

    /**
     * Each char adds 1 to 4 to one of four slots, so the total of a 10-char input lies between 10
     * and 40.
     */
    public int[] histogramSlots(String text) {
        int red = seed;
        int r1 = 537641321;
        int r2 = Integer.bitCount(red) ^ 0x200bc169;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] slots = new int[4];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int t = red * red ^ r1;
            r1 = (red << (t & 0x1f)) + t;
            r2 = (r2 >> (red & 0x1f)) - r2 * red;
            int j = 0;
            while (j < 3) {
                r2 = r2 - red ^ (Integer.reverse(red) ^ red);
                red ^= red >>> (seed & 0x1f);
                j++;
            }
            // Clearing the sign bit keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(r1, 24) + r2 ^ red) & 0x7fffffff) % 4;
            slots[bucket] += (r2 & 3) + 1;
        }

        return slots;
    }

    /**
     * Pure function of a, b and seed; the loop runs with i = 3, 2, 1, 0 before the final mix.
     */
    public int combinePair(int a, int b) {
        int mix = b ^ a ^ seed;
        int key = 537641699;
        int crosses = Integer.reverse(mix) ^ 0x200bc2e3;
        int t = mix - (mix + 537641699) * 623;
        int v = t ^ (Integer.reverseBytes(t) ^ crosses) - (t - a);
        for (int i = 3; i >= 0; i--) {
            if ((key + i) * 177 == i) {
                key ^= crosses - crosses;
            } else {
                crosses ^= key ^ key;
            }
        }
        int w = crosses - Integer.rotateLeft(v, crosses & 0x1f);
        int z = key * key ^ (w & 0x1c3 ^ (seed | w));
        // Groups as v ^ (rotl(key, 12) - z).
        return v ^ Integer.rotateLeft(key, 12) - z;
    }

    /**
     * Emits one char per input char from the reversed first 64, each between 32 and 95.
     */
    public String reverseChars(String text) {
        int r1 = seed;
        int red = 537642116;
        int r2 = Integer.reverse(r1) ^ 0x200bc484;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            r2 = Integer.rotateRight(red, r2 & 0x1f);
            int t = r1 ^ (r2 >>> (c & 0x1f) ^ (Integer.lowestOneBit(seed) ^ red));
            for (int j = 0; j < 2; j++) {
                r2 = (r2 ^ r2 - red) - (red << (j & 0x1f));
            }
            r1 = t - (red & 0x378 ^ (red | r2));
            int rounds = 2;
            // Two passes with rounds = 2, 1.
            do {
                int common = Integer.highestOneBit(seed) ^ r1;
                red = common + ((common ^ rounds) - (r1 >>> (r1 & 0x1f)));
            } while (--rounds > 0);
            out.append((char) (((Integer.rotateLeft(red, 12) - r2 ^ r1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Three-slot version of histogramSlots, and here each char c feeds the registers.
     */
    public int[] histogramSlotsThree(String text) {
        int red = seed;
        int r1 = 537641900;
        int r2 = Integer.reverseBytes(red) ^ 0x200bc3ac;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] slots = new int[3];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (red - r2 <= 16) {
                r1 = r1 & 0x103 ^ (r1 | r1) ^ r1 >> (r2 & 0x1f);
            } else {
                r1 ^= Integer.lowestOneBit(r2) ^ r2 ^ ((r1 | red) ^ r1 & 0x1d);
            }

            int[] arr = new int[]{
                    r1 ^ red,
                    r1 * c,
                    r1 >> (r2 & 0x1f),
                    red ^ r2
            };
            for (int j = 0; j < 4; j++) {
                // Each pass overwrites r2, so only the rotation by arr[3], which is red ^ r2,
                // remains.
                r2 = Integer.rotateLeft(red, arr[j] & 0x1f);
            }

            red = r1 + r1;
            int t = ((red | r1) ^ red & 0x2d3) - (r2 ^ r1);
            r1 -= (t + red) * 645;
            r2 = t - ((red << (seed & 0x1f)) - (t - c));

            // The sign bit is cleared before % 3, so the slot is 0, 1 or 2, and each char adds 1
            // to 4.
            int bucket = ((Integer.rotateLeft(r1, 26) - r2 ^ red) & 0x7fffffff) % 3;
            slots[bucket] += (r2 & 3) + 1;
        }
        return slots;
    }

    /**
     * One output byte per input byte, up to 32; finalSalt is XORed with seed to start key, and
     * bytes are sign-extended.
     */
    public byte[] mixBytes(byte[] values, int finalSalt) {
        int key = finalSalt ^ seed;
        int crosses = 537641748;
        int r2 = Integer.bitCount(key) ^ 0x200bc314;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int j = 0;
            while (j < 2) {
                if (Integer.rotateRight(key, seed & 0x1f) >= crosses) {
                    key = (Integer.highestOneBit(key) ^ crosses) + Integer.rotateRight(crosses, crosses & 0x1f);
                } else {
                    r2 -= (Integer.highestOneBit(key) ^ crosses) - (crosses ^ r2);
                }
                j++;
            }
            int t = r2 + ((r2 | v) ^ r2 & 0x105);
            int u = key * v ^ (Integer.lowestOneBit(seed) ^ crosses);
            crosses = crosses - t - crosses * u;
            key = u - (u - t - (u + t) * 163);
            r2 = t + (crosses >> (key & 0x1f));
            // The cast keeps only the low 8 bits of (rotl(crosses, 15) + r2) ^ key.
            out[i] = (byte) (Integer.rotateLeft(crosses, 15) + r2 ^ key);
        }

        return out;
    }

    /**
     * One output int per input, up to 32, with key, outAcc and crosses chained across elements.
     */
    public int[] mixArray(int[] values) {
        int key = seed;
        int outAcc = 537641804;
        int crosses = Integer.reverse(key) ^ 0x200bc34c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = crosses ^ (crosses ^ outAcc) + crosses * v;
            int shift = v & 0x1f;
            // Groups as (key << shift) & 3; when v's low five bits are 2 or more the two low bits
            // are zero, so only shifts of 0 or 1 reach cases 1 to 3.
            switch (key << shift & 3) {
                case 0:
                    outAcc -= outAcc * outAcc;
                    break;
                case 1:
                    key += outAcc * v;
                    break;
                case 2:
                    outAcc += t ^ t;
                    break;
                default:
                    t ^= outAcc << (t & 0x1f);
            }
            int u = t + ((t + t) * 95 + (v ^ key));
            crosses = u ^ (outAcc ^ seed);
            int step;
            // The signed product can wrap, which picks the arm.
            if ((outAcc + seed) * 829 <= outAcc) {
                crosses -= crosses >> (seed & 0x1f);
                outAcc = (outAcc + crosses) * 93;
                step = key >>> shift;
            } else {
                step = (crosses + crosses) * 161 - (outAcc + key);
            }
            outAcc += step;
            out[i] = Integer.rotateLeft(outAcc, 1) ^ key ^ crosses;
        }

        return out;
    }

    /**
     * Pure function of a, b and seed: four derived parts are subtracted into mix, then three
     * passes rebuild mix from key.
     */
    public int combineFour(int a, int b) {
        int[] parts = new int[4];
        int mix = b ^ a ^ seed;
        int key = (Integer.reverse(mix) ^ 0x200bc25b) - seed * 537641563;
        parts[0] = Integer.rotateRight(key, a & 0x1f);
        parts[1] = mix ^ key;
        parts[2] = Integer.reverse(seed) ^ 0x200bc25b;
        parts[3] = Integer.rotateLeft(key, mix & 0x1f);
        for (int j = 0; j < 4; j++) {
            // OR with 0x200bc25b sets those bits in each part before the XOR with 0x4b.
            mix -= (parts[j] | 0x200bc25b) ^ 0x4b;
        }
        int rounds = 3;
        do {
            if ((key ^ seed) > rounds) {
                mix = seed * key;
            } else {
                mix += key << (rounds & 0x1f);
            }
        } while (--rounds > 0);
        int t = mix - (key - 537641563);
        int u = key + Integer.rotateRight(t, t & 0x1f);
        return Integer.rotateLeft(537641563, 19) - u ^ t;
    }

    /**
     * Emits one char per input char from the reversed first 64, each between 32 and 95.
     */
    public String reverseMix(String text) {
        int key = seed;
        int outAcc = 537641573;
        int crosses = Integer.reverse(key) ^ 0x200bc265;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = outAcc - (crosses + seed);
            int u = t + (t * crosses - (crosses - seed)) ^ ((crosses | crosses) ^ crosses & 0x6e)
                    + ((crosses | key) ^ crosses & 0x336);
            int branch = ((u | seed) ^ u & 0x22e) & 3;
            if (branch != 0) {
                // Branch 1 adds key + u; branches 2 and 3 add seed * key.
                crosses += branch != 1 ? seed * key : key + u;
            } else {
                u -= (Integer.highestOneBit(seed) ^ key) - Integer.rotateLeft(u, seed & 0x1f);
            }
            outAcc = u + ((c ^ key) + (crosses + crosses) * 675);
            char ch = (char) (((Integer.rotateLeft(outAcc, 3) - crosses ^ key) & 0x3f) + 32);
            out.append(ch);
        }
        return out.toString();
    }
}
