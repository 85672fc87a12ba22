/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string arrays and
 * string maps into scrambled numbers, printable text, chunk lists, counts and re-keyed maps. Every
 * method seeds local int registers from the public state field, and some also xor in a caller seed
 * or the input. The array and string methods then walk at most 32 elements or 64 characters,
 * update the registers per element with wrapping int arithmetic, and derive each output from them.
 * No method writes state, so equal inputs under equal state give equal results, and changing state
 * between calls changes every result.
 */
package hashing17;

import hashing21.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms whose results depend on {@link #state}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class Mixer2 {
    public final long key = 292949523L;
    /**
     * Seed read by every method, often several times within one call; no method here assigns it.
     * It is public and unsynchronized, so any caller can change it between calls.
     */
    public int state = 713064;

    /**
     * Mixes one int with state in closed form plus a short loop; all arithmetic wraps modulo 2^32,
     * so every input, including negatives and Integer.MIN_VALUE, gives a defined result.
     */
    public int scramble(int value) {
        int v0 = this.state ^ value;
        int v1 = Integer.reverse(v0) ^ 292950251;
        int v2 = Integer.rotateLeft(292950251, v0 & 31) ^ v0 * v0;
        int v3 = v2 - v2 - (v0 ^ v2) ^ v1 + (Integer.highestOneBit(value) ^ v2);
        int v4 = v0 - ((v3 | v2) ^ v3 & 810);
        int v5 = v4 + (v4 + v2 ^ (Integer.bitCount(v3) ^ v3));

        // The post-decrement test runs the body exactly four times (loop is 4, 3, 2, 1 when the
        // test passes), and each pass feeds the new v2 product back into v5.
        int loop = 4;
        while (loop-- > 0) {
            v2 = v3 * v5;
            v5 -= v2;
        }

        return v3 ^ (v5 ^ Integer.rotateLeft(v2, 5));
    }

    /**
     * Returns min(length, 32) doubles, or an empty array for null, each the input scaled by a
     * factor taken from state and the running registers; elements past index 31 are dropped, not
     * copied.
     */
    public double[] transformDoubles(double[] values) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292950379;
        int v2 = 292950379;

        int count1 = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count1];
        for (int i = 0; i < count1; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix; the cast from long
            // drops the high half, which holds the sign and exponent.
            int v3 = (int) Double.doubleToLongBits(values[i]);
            int v4 = v2 ^ v2 - this.state;
            v1 += v0 + v1 - ((v4 | this.state) ^ v4 & 153);
            v0 = v4 - v3;
            // Runs twice; v4 does not change inside the loop, so v1 drops by 735 * 2 * v4 on each
            // pass.
            int k = 2;
            while (k-- > 0) {
                v1 -= 735 * (v4 + v4);
            }

            v2 = v4 >>> (v3 & 31);
            v1 -= Integer.rotateLeft(v1, v1 & 31) ^ v2 ^ v1;
            // The factor is ((mask & 127) + 1) / (|v1| + 1). The numerator is 1..128 and the
            // denominator is at least 1, so the input keeps its sign, 0 stays 0, NaN stays NaN,
            // and the magnitude grows at most 128 times. Converting v1 to double before abs avoids
            // int overflow at Integer.MIN_VALUE. Example: mask 0 and v1 = -3 give x * 1 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(v2, 22) ^ v0 ^ v1) & 127) + 1.0) / (Math.abs((double)v1) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements from last to first; for null
     * or empty input the result comes from the seeded registers alone.
     */
    public long hashLongs(long[] values) {
        int v0 = this.state;
        int v1 = 292949778 ^ Integer.bitCount(v0);
        int count1 = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count1; i++) {
            // Index count1 - 1 - i walks the kept prefix backwards: for 40 inputs it reads indexes
            // 31 down to 0, and elements 32..39 are ignored.
            long v2 = values[count1 - 1 - i];
            v1 -= (v1 | v0) ^ v1 & 392;
            // Each long enters only through its xored halves masked to a shift amount 0..31, so
            // two longs whose halves xor to the same low five bits contribute alike.
            v1 -= (v1 ^ v0) + (v1 << ((int)(v2 ^ v2 >>> 32) & 31));
            v0 ^= v1 >> 18;
            // The sum wraps, so which branch runs depends on overflow as well as on sign.
            if (v0 + 292949778 < 1) {
                v1 = (v1 + v1) * 669 - v0 * 292949778;
            } else {
                v0 += v1 - 292949778;
            }
        }

        int part = Integer.rotateLeft(292949778, 9) + v1 ^ v0;
        // By operator precedence this is ((long)part << 32) ^ (292949778L & 0xFFFFFFFFL). The high
        // word is part and the low word is that constant, because the shift leaves the low 32 bits
        // zero.
        return (long)part << 32 ^ 292949778L & 4294967295L;
    }

    /**
     * Splits the first 64 characters, read in reverse order, into consecutive non-empty chunks,
     * and joining the chunks gives back that reversed prefix. Null or empty text yields an empty
     * array. Example: "abc" is read as c, b, a; splitting after c and after b yields [c, b, a],
     * and no splits yields [cba].
     */
    public String[] chunkReversed(String text) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292950415;
        int v2 = 292950415;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(count1 - 1 - i);
            int v3 = v1 - ((v0 | v0) ^ v0 & 559);
            int v4 = v2 ^ ((v2 | v2) ^ v2 & 984);
            // These four values set the rotation amounts for the four passes below; the current
            // character reaches v4 through ops[1].
            int[] ops = new int[]{Integer.bitCount(this.state) ^ v0, v3 - ch, v0 << (v0 & 31), v4 + v3};
            int j = 0;
            while (j < ops.length) {
                v4 -= Integer.rotateLeft(v3, ops[j] & 31) ^ this.state + v4;
                j++;
            }

            v2 = v4 ^ (v3 >>> (this.state & 31)) - (v0 - ch);
            int v5 = v0 + v3;
            // The product wraps, so a large v5 can turn negative and take the else branch.
            if (v5 * 405 > ch) {
                v1 = v3 + (v3 - v2 + (v2 + v2));
                v0 += v0 >>> (v2 & 31) ^ ((v1 | v0) ^ v1 & 779);
            } else {
                v1 = v5 * 495 - (v0 + ch);
            }

            current.append((char)ch);
            int part = Integer.rotateLeft(v2, 9) + v1 ^ v0;
            // A chunk closes after the current character whenever bit 1 of part is clear, so split
            // points depend on state and on every earlier character.
            if ((part & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing characters that no split closed; without this they would be lost.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same chunking contract as chunkReversed (the reversed first-64 prefix, non-empty chunks, an
     * empty array for null), but with its own register updates and a split whenever bit 2 of part
     * is clear.
     */
    public String[] chunkByMask(String text) {
        int v0 = this.state;
        int v1 = 292950156 ^ Integer.bitCount(v0);
        int v2 = 292950156;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(count1 - 1 - i);
            v2 += ((v0 | v0) ^ v0 & 830) - (v2 ^ v2);
            v2 += (v2 + v0) * 25 ^ v0 + v1;
            int alt;
            // Both sides use wrapped products, so either branch can run for any character. v0
            // changes only in this branch, so if it is never taken, v0 keeps the state value.
            if ((Integer.bitCount(v0) ^ v0) <= v1 + (v1 * v0 - ((v1 | v1) ^ v1 & 379))) {
                alt = v0 ^ this.state;
                v0 = (v0 + this.state) * 641;
            } else {
                alt = Integer.rotateRight(v2, this.state & 31);
            }
            int j = 4;
            // Four passes; v0 and ch are fixed here, so each pass sets v2 to twice a v3 that
            // depends on the previous v2.
            while (j-- > 0) {
                int v3 = v2 ^ (v0 << (v0 & 31)) - (v0 >> (ch & 31));
                v2 = v3 + v3 + (alt - alt);
            }

            v1 = v0 - alt - (alt ^ Integer.reverse(this.state));
            current.append((char)ch);
            int part = v0 ^ (Integer.rotateLeft(v2, 30) - v1);
            if ((part & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output
     * length is min(length, 64); null gives an empty string.
     */
    public String mixText(String text) {
        int v0 = this.state;
        int v1 = 292950314 ^ Integer.bitCount(v0);
        int v2 = 292950314;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(i);
            // v0 << (ch & 31) is where the character's low five bits enter; Java would mask the
            // shift count the same way without the & 31.
            int v3 = (v2 ^ (v1 + v1) * 475) + ((v0 << (ch & 31)) + (v1 ^ v0));
            // The condition does not change between the two passes, so both take the same branch;
            // only the first branch builds on the v3 left by the earlier pass.
            for (int j = 0; j < 2; j++) {
                int alt = (this.state ^ v0) < 10 ? v3 + ((v3 | v0) ^ v3 & 844) : (v1 + v0) * 501;
                v3 = alt;
            }

            v2 = v3 + (ch + v0) * 751;
            v0 += Integer.rotateLeft(v1, v1 & 31);
            // (x & 63) + 32 keeps every output code in 32..95, printable ASCII from space through
            // underscore. Example: masked value 1 gives 33, which is '!'.
            out.append((char)(((Integer.rotateLeft(v2, 2) ^ v0 ^ v1) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Returns one mixed int per kept input, min(length, 32) of them, or an empty array for null;
     * each output also depends on all earlier inputs through v0, v1 and v2.
     */
    public int[] mixInts(int[] values) {
        int v0 = this.state;
        int v1 = Integer.bitCount(v0) ^ 292950044;
        int v2 = 292950044;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count1];

        for (int i = 0; i < count1; i++) {
            int next = values[i];
            int v3 = v1 ^ ((v0 | next) ^ v0 & 162);
            v1 = v3 ^ ((v2 | v3) ^ v2 & 720) - (v2 - next);
            int v4 = v2 ^ ((v1 + this.state) * 171 ^ (v1 + v2) * 703);
            v2 = v4 + (v0 + v4);
            // A square is 0 or 1 modulo 4, and wrapping keeps the low two bits, so an even v0
            // selects case 0 and an odd v0 selects case 1. Example: v0 = 3 gives 9 & 3 = 1.
            switch (v0 * v0 & 3) {
                case 0:
                    v2 = v1 >> (v0 & 31) ^ v2;
                    break;
                case 1:
                    v1 = v1 - (Integer.rotateLeft(v1, this.state & 31) ^ next + v2);
                    break;
                case 2:
                    Integer.highestOneBit(next);
                    break;
                default:
                    v2 = v2 + (Integer.rotateLeft(v1, v0 & 31) - ((v0 & 338) ^ (v0 | v2)));
            }

            // The next element's v0 is v1 shifted by v2's low five bits, so a shift of 31 keeps
            // only v1's lowest bit, moved to the top.
            v0 = v1 << (v2 & 31);
            out[i] = Integer.rotateLeft(v2, 13) ^ v0 ^ v1;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 7 buckets and returns their weights; null or empty text
     * returns seven zeros.
     */
    public int[] bucketCounts7(String text) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292950022;
        int v2 = 292950022;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(i);
            int v3 = Integer.lowestOneBit(v2) ^ v0;
            Integer.rotateRight(v1, ch & 31);

            for (int j = 0; j < 2; j++) {
                v3 -= ((this.state | v0) ^ v0 & 602) - v0 * v1;
            }

            int v4 = v3 + ((Integer.bitCount(this.state) ^ v1) + Integer.rotateLeft(v3, v1 & 31));
            v0 += v1 - ch + ch * v0;
            v2 = v4 + ((Integer.lowestOneBit(this.state) ^ v0) + (Integer.bitCount(v0) ^ v0));
            v1 = v1 - v1 + (v1 - v2);
            int token = Integer.rotateLeft(v2, 12) + v1 ^ v0;
            // Clearing the sign bit keeps the index in 0..6, whereas % on a negative token would
            // give a negative index. Each character adds 1..4, so for n characters the buckets
            // total between n and 4n. Example: token -1 becomes 2147483647, and 2147483647 % 7 =
            // 1.
            buckets[(token & Integer.MAX_VALUE) % 7] += (v1 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + key + hex suffix, with
     * the value turned into String.valueOf(value), so null values become "null". A null map
     * returns an empty map, a null prefix counts as empty, and the number of entries is not capped
     * at 32.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int v0 = this.state;
        int v1 = Integer.bitCount(v0) ^ 292950287;
        int v2 = 292950287;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so key.hashCode() has a
            // string to work on.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int v3 = v2 + (v0 + v2 ^ ((v0 | v1) ^ v0 & 739));
            Integer.lowestOneBit(keyHash);
            Integer.bitCount(v0);
            int j = 0;
            // Three passes of the same wrapped update on v3.
            while (j < 3) {
                v3 = v1 - v3 - v3 * v1;
                j++;
            }

            int v4 = v0 - ((v1 << (v1 & 31)) - (Integer.reverseBytes(keyHash) ^ v0));
            v2 = v3 - (v1 + v4);
            v0 = v4 - (v4 - v1 + (v2 >> (this.state & 31)));
            v1 ^= (Integer.reverseBytes(v1) ^ v0) - v1 * v1;
            int part = Integer.rotateLeft(v2, 5) + v1 ^ v0;
            // toHexString prints the int as unsigned with no leading zeros, so -1 gives ffffffff
            // and 10 gives a. If two entries produce the same new key, the later value replaces
            // the earlier one while the key keeps its first position, so the output can hold fewer
            // entries than the input.
            out.put(prefixValue + key + Integer.toHexString(part), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Closed-form mix of one int with state; the switch picks one of three extra updates from the
     * low two bits of state * v1.
     */
    public int mixInt(int value) {
        int v0 = this.state ^ value;
        Integer.reverse(v0);
        int v2 = 292950321 ^ (292950321 + value) * 437;
        int v1 = this.state * v0 - (value ^ v2);
        int v3 = (Integer.reverse(v0) ^ v0) - (v2 - v2);
        int v4 = v2 ^ v2 - this.state - (v3 + v2) * 235;

        // Cases 0 and 1 cover low bits 00 and 01; 10 and 11 both fall to default.
        switch (this.state * v1 & 3) {
            case 0:
                v3 -= Integer.rotateRight(v4, v4 & 31);
                break;
            case 1:
                v3 += v3 << (v3 & 31);
                break;
            default:
                v1 ^= Integer.rotateLeft(v4, v1 & 31);
        }

        return v3 ^ Integer.rotateLeft(v4, 18) ^ v1;
    }

    /**
     * Hashes the first 64 characters in order, with seed xored into state at the start, so the
     * same text under a different seed or state gives a different int; null text hashes like the
     * empty string.
     */
    public int hashString(String text, int seed) {
        // v0 is never reassigned after this line, so every character is rotated by the same shift,
        // v0 & 31.
        int v0 = this.state ^ seed;
        int v1 = 292950312 ^ Integer.bitCount(v0);
        int v2 = 292950312;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(i);
            int j = 2;
            // A do-while with j starting at 2 runs exactly twice, with j = 2 and then 1; the test
            // can change between passes because the first branch multiplies v1.
            do {
                if (v0 + v0 > v1) {
                    v1 *= v0;
                } else {
                    v2 -= Integer.bitCount(j) ^ v2;
                }
            } while (--j > 0);

            v2 = (v2 & 381 ^ (v2 | v0)) + (v1 ^ Integer.bitCount(v0));
            int v3 = Integer.bitCount(this.state) ^ v2;
            int shift = v0 & 31;
            int v4 = v3 - Integer.rotateRight(v2, shift) + (Integer.rotateLeft(v2, shift) ^ v0 * v2);
            v1 = v4 + ((v4 + ch) * 839 - ((this.state | v2) ^ v2 & 266)) ^ v0 - ch;
        }

        return Integer.rotateLeft(v2, 31) - v1 ^ v0;
    }

    /**
     * Groups up to 32 ints into buckets 0..14 and returns them in a TreeMap, so keys iterate in
     * ascending order and empty buckets are absent; null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292949690;
        int v2 = 292949690;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < count1; i++) {
            // Reads the kept prefix backwards, so within each bucket the entries appear in reverse
            // input order.
            int next = values[count1 - 1 - i];
            int v3 = v0 - (Integer.lowestOneBit(this.state) ^ v1 ^ (v1 ^ this.state));
            int j = 1;
            // Post-decrement from 1 runs the body exactly once.
            while (j-- > 0) {
                int v4 = v1 + ((Integer.bitCount(next) ^ v3) - (v1 >> (this.state & 31)));
                v1 = v4 - (v2 + v4 + v4 * v3);
            }

            int v5 = v2 - (Integer.rotateRight(v3, v3 & 31) - (v3 ^ v2));
            v2 = v5 + (v5 - v1 ^ (v5 ^ next));
            Integer.rotateRight(v1, v1 & 31);
            for (int k = 0; k < 3; k++) {
                v1 += this.state ^ v3;
            }

            v0 = v3 ^ (this.state + v2) * 517 + (v3 + v2) * 489;

            // The sign bit is cleared before % 15, keeping the bucket in 0..14. Example: a
            // combined value of -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(v2, 31) ^ v0 ^ v1) & Integer.MAX_VALUE) % 15;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }

            // Stores next ^ v1 rather than the input value itself.
            bucketValues.add(next ^ v1);
        }

        return out;
    }

    /**
     * Same chunking contract as chunkReversed over the reversed first-64 prefix, splitting
     * whenever bit 0 of token is clear.
     */
    public String[] chunkByParity(String text) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292949968;
        int v2 = 292949968;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(count1 - 1 - i);
            int j = 1;
            v0 += (v2 ^ ch) + (v1 ^ v1);

            // Post-decrement from 1 runs the body once.
            while (j-- > 0) {
                v2 = (v1 + v0) * 795 + Integer.rotateLeft(v0, ch & 31);
                v0 -= ((v0 | v2) ^ v0 & 144) ^ Integer.lowestOneBit(v1) ^ v1;
            }

            v1 -= Integer.rotateLeft(v0, v2 & 31);
            v0 += (v0 | v0) ^ v0 & 367;
            current.append((char)ch);
            int token = Integer.rotateLeft(v2, 16) + v1 ^ v0;
            if ((token & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Chunks the first 64 characters in their original order, not reversed, and returns a list.
     * Joining the list gives back that prefix, the list holds no empty strings, and it is empty
     * for null or empty text.
     */
    public List<String> chunkList(String text) {
        int v0 = this.state;
        int v1 = 292950169 ^ Integer.bitCount(v0);
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(i);
            v0 ^= Integer.rotateRight(292950169, v1 & 31);
            // Three values, each byte-reversed and xored into v1 by the next loop. They are fixed
            // before that loop, so the changes it makes to v1 do not feed back into them.
            int[] ops = new int[]{Integer.bitCount(v1) ^ v0, 292950169 * v1, (v0 | v0) ^ v0 & 550};
            for (int j = 0; j < 3; j++) {
                v1 ^= v0 ^ v0 ^ (Integer.reverseBytes(ops[j]) ^ v1);
            }

            // Two passes of the same update; v0 is fixed here.
            for (int j = 0; j < 2; j++) {
                v1 = (v1 ^ (292950169 - this.state - (v0 + 292950169) * 425)) - (((292950169 | v0) ^ 144) - (v0 ^ 292950169));
            }

            v1 += v0 - v0 - (this.state + v1) - 292950169;
            current.append((char)ch);
            int part = Integer.rotateLeft(292950169, 25) - v1 ^ v0;
            // A chunk closes when the low three bits of part are all zero.
            if ((part & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Combines two ints with state in closed form. first and second enter v0 through xor, but
     * cases 0, 2 and 3 also read first alone, so swapping the arguments can change the result.
     */
    public int combine(int first, int second) {
        int v0 = (first ^ second) ^ this.state;
        int v1 = 292950100 ^ Integer.bitCount(v0);
        int v2 = 292950100;
        int v3 = v2 - v1;

        // Cases 0 to 3 cover every value of v3 & 3, chosen from the constant and the bit count of
        // v0.
        switch (v3 & 3) {
            case 0:
                v2 -= (first | v1) ^ v1 & 851 ^ ((v0 | 292950100) ^ v0 & 228);
                break;
            case 1:
                v1 += 557 - 836;
                break;
            case 2:
                v0 ^= Integer.rotateRight(v1, first & 31) ^ this.state * 292950100;
                break;
            case 3:
                v0 ^= (first | v0) ^ v0 & 371;
                break;
            default:
                v0 = (Integer.lowestOneBit(this.state) ^ 292950100) + v3;
        }

        int v4 = v1 * v2 ^ v2;
        int v5 = (v1 + v4) * 951;
        return Integer.rotateLeft(v4 + (v0 - v0 ^ v0 * v5), 11) ^ v0 ^ v5;
    }

    /**
     * Counts up to 32 strings in first-seen order, each trimmed and given a hex suffix 0..1f from
     * the registers; null elements count as the empty string plus a suffix. The same text at two
     * positions can get different suffixes and so land under different keys. A null array gives an
     * empty map.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292950133;
        int v2 = 292950133;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < count1; i++) {
            if (values[i] != null) {
                values[i].hashCode();
            }
            if ((v2 ^ this.state) == v1) {
                v2 ^= v1 - v1;
                v1 = (v0 >>> (this.state & 31)) - v1 * this.state;
            } else {
                v0 = v1 - v0 - (v0 & 541 ^ (v0 | v1));
            }

            int v3 = v0 - (v0 + v1 - (v1 ^ v0));
            v0 = (v3 ^ v2 - v1 - (Integer.bitCount(this.state) ^ v3)) - (v1 - v2);
            // The suffix is one or two lowercase hex digits: 5 gives "5" and 26 gives "1a".
            String token = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(v2, 5) ^ v0 ^ v1) & 31);
            Integer prev = out.get(token);
            // Increments an existing count or starts a new one at 1.
            out.put(token, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Maps the first 64 characters, read last to first, to one printable character each; the
     * output length is min(length, 64), and null gives an empty string.
     */
    public String scrambleText(String value) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292950506;
        int v2 = 292950506;
        String source = value == null ? "" : value;
        int count1 = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < count1; i++) {
            int ch = source.charAt(count1 - 1 - i);
            int j = 2;
            // Two passes; the else branch folds v0 into v2, which can change the test for the
            // second pass.
            while (j-- > 0) {
                if (v1 >> (this.state & 31) >= v2) {
                    v0 ^= Integer.rotateLeft(v2, v1 & 31)
                            - ((v2 | ch) ^ v2 & 557);
                } else {
                    v2 = v0 ^ v2;
                }
            }

            v0 += v2 + v2;
            int v3 = v2 + ((Integer.reverse(v2) ^ v2) - (v1 + ch) * 349);
            int v4 = Integer.rotateRight(v0, v3 & 31) - (v3 ^ this.state);
            // Cases 0 to 3 cover every value of the low two bits.
            switch ((v4 - v0) & 3) {
                case 0:
                    v3 = (v3 & 204 ^ (v3 | v3)) + (Integer.highestOneBit(v0) ^ v0);
                    break;
                case 1:
                    v4 += ((v4 | v4) ^ v4 & 113) + (v3 - this.state);
                    break;
                case 2:
                    v0 += v0 << (ch & 31);
                    break;
                case 3:
                    v0 = ((v4 | this.state) ^ v4 & 299) - (ch + v3);
                    break;
                default:
                    v0 = (Integer.reverseBytes(this.state) ^ v0) - (v0 ^ v0);
            }

            v1 = v4 - (v4 - v4);
            v2 = v3 - (v0 + v3 - v1 * v0);
            // Output codes stay in 32..95, as in mixText.
            out.append((char)(((Integer.rotateLeft(v2, 16) ^ v0 ^ v1) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Feeds value through a newly created MixHasher3 on each call, then mixes that result with
     * state; value reaches the result only through mixValue's output.
     */
    public int mixWithShuffler(int value) {
        int mix = new MixHasher3().mixValue(value);
        int v0 = mix ^ this.state;
        int v1 = Integer.reverse(v0) ^ 292950343;
        v1 += v1 + mix;
        int v2 = 292950343 - ((v1 + this.state) * 905 ^ (292950343 + v0) * 961);
        v2 -= v1 - v2 - (v2 >> (this.state & 31));
        if ((v0 ^ v0) < 16) {
            v1 ^= (Integer.highestOneBit(v0) ^ v0) - (v0 + v1);
            v2 += v0 ^ v1;
        } else {
            v0 ^= mix + v1;
        }

        int i = 4;
        // Four passes; when the wrapped product test holds, continue skips the v0 update for that
        // pass.
        while (i-- > 0) {
            if ((v2 + v0) * 765 <= v0) {
                v2 ^= (v0 + v0) * 627 ^ Integer.rotateRight(v1, v0 & 31);
                continue;
            }

            v0 += (v0 ^ Integer.lowestOneBit(v0)) - (v1 ^ v2);
        }

        return Integer.rotateLeft(v2, 31) - v1 ^ v0;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null, each derived from seed, state and
     * all earlier bytes.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int v0 = seed ^ this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292950232;
        int v2 = 292950232;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count1];

        for (int i = 0; i < count1; i++) {
            byte next = values[i];
            if ((v1 + v1) * 919 == v1) {
                v2 += (v2 | v2) ^ v2 & 271;
                v1 >>>= v0 & 31;
            } else {
                v1 ^= (v0 << (this.state & 31)) + ((this.state | v2) ^ v2 & 696);
            }

            // The byte is sign-extended when added, so 0xFF contributes -1 rather than 255.
            v0 ^= next + v2 + ((v2 | v0) ^ v2 & 391);

            int j = 3;
            // Runs three times with j = 3, 2, 1, and j is xored with v2 on each pass.
            do {
                v2 -= ((v2 | v1) ^ v2 & 720) - (v0 + this.state);
                v0 = v0 * v1 - (v2 ^ j);
            } while (--j > 0);

            v2 = (v1 + this.state) * 627 - ((v0 - v1) ^ (v0 ^ this.state));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(v2, 20) - v1 ^ v0);
        }

        return out;
    }

    /**
     * Closed-form mix of two ints and state; first is also read alone as a rotation amount, so
     * mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int first, int second) {
        int v0 = second ^ first ^ this.state;
        int v1 = 292950310 ^ Integer.bitCount(v0) ^ Integer.bitCount(this.state);
        v1 = v1 ^ ((292950310 | v1) ^ 34);
        int v3 = Integer.rotateRight(v0, v1 & 31);
        v1 = v1 ^ v0 + v1 - Integer.rotateLeft(v0, first & 31);
        return v1 ^ Integer.rotateLeft(v1, v1 & 31) ^ (v0 - ((this.state | v0) ^ v0 & 453 ^ (v1 + this.state) * 979) ^ Integer.rotateLeft(v3, 13));
    }

    /**
     * Returns the last position among the first 32 elements whose mixed token equals target, or -1
     * when none matches or values is null. The comparison uses a token derived from the element,
     * state, target and the earlier elements, not the element itself, so finding target in values
     * does not by itself make a match.
     */
    public int lastIndexOf(int[] values, int target) {
        int v0 = this.state ^ target;
        int v1 = Integer.reverse(v0) ^ 292949691;
        int v2 = 292949691;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count1; i++) {
            int next = values[i];
            int v3 = v2 - (v2 + v1 + (v2 ^ v2));
            int v4;
            if (((v0 | next) ^ v0 & 596) != v0) {
                v4 = v3 ^ (next ^ v0);
                v0 += v0 ^ v4;
            } else {
                v4 = v3 ^ (v3 - v0 ^ (v1 ^ v0));
            }
            v2 = (v4 & 88 ^ (v4 | v1)) + (v0 - v0);
            int v5 = v1 - v2;
            v0 = (v0 ^ v5) - (v5 + (v1 + v1) * 863);

            int j = 0;
            // j++ < 3 runs the body three times, with j = 0, 1, 2 at the tests that pass.
            while (j++ < 3) {
                v2 = v2 * v0 ^ (Integer.reverseBytes(this.state) ^ v1);
                v0 -= Integer.rotateLeft(v1, v2 & 31);
            }

            int token = Integer.rotateLeft(v2, 21) + v1 ^ v0;
            if (token == target) {
                // Later matches overwrite this, so the highest matching index wins.
                result = i;
            }
        }

        return result;
    }

    /**
     * Mixes up to 32 inputs into new ints and returns those ints sorted, not the inputs; null
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int v0 = this.state;
        int v1 = Integer.bitCount(v0) ^ 292949862;
        int v2 = 292949862;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count1];

        for (int i = 0; i < count1; i++) {
            int next = values[i];
            v0 += (v1 + v1) * 383;
            if ((v0 ^ next) > v0) {
                v1 = (v1 - (v0 - v1 - ((v2 | v2) ^ v2 & 808)) + v0) * 917 + v0 * v0;
            } else {
                v0 += v0 + v0 + (v0 ^ next);
            }

            int v3 = v2 ^ (next + v1) * 601 - (Integer.bitCount(v2) ^ v2);
            v1 -= v3 >> (v0 & 31);
            v2 = v3 + (this.state + v1) * 443;
            out[i] = Integer.rotateLeft(v2, 6) ^ v0 ^ v1;
        }

        // Insertion sort over out; the strict comparisons never move equal values past each other.
        // Example: [5, 2, 9] becomes [2, 5, 9] ascending and [9, 5, 2] descending. The cost is
        // quadratic but bounded by the 32-element cap.
        for (int i = 1; i < count1; i++) {
            int keyValue = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < keyValue : out[j] > keyValue)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = keyValue;
        }

        return out;
    }

    /**
     * Same contract as transformDoubles: min(length, 32) outputs, each the input times (1..128) /
     * (|v1| + 1), with sign, zero and NaN preserved.
     */
    public double[] scaleDoubles(double[] values) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292949886;
        int v2 = 292949886;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count1];

        for (int i = 0; i < count1; i++) {
            // Low 32 bits of the bit pattern, as in transformDoubles.
            int next = (int)Double.doubleToLongBits(values[i]);
            switch (((Integer.reverseBytes(this.state) ^ v0)) & 3) {
                case 0:
                    v0 -= ((v0 | v1) ^ v0 & 535) + v1 * v1;
                    break;
                case 1:
                    v0 = (v0 ^ Integer.reverse(v2)) - (v1 + v2);
                    break;
                case 2:
                    v2 = (v2 + this.state) * 515 ^ (v1 + this.state) * 201;
                    break;
                default:
                    v2 += (v1 + v2) * 875 ^ (v0 ^ v2);
            }

            int v3 = v2 + next;
            // x ^ y ^ x is y, so v2 becomes the lowest set bit of next, or 0 when next is 0.
            // Example: next = 12 gives 4.
            v2 ^= Integer.lowestOneBit(next) ^ v2;
            v0 -= v0 - this.state - (v0 >>> (v2 & 31));
            v1 = v3 + v0 * this.state ^ ((this.state | v0) ^ v0 & 272);
            out[i] = values[i] * (((Integer.rotateLeft(v2, 30) + v1 ^ v0) & 127) + 1.0) / (Math.abs((double)v1) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one long; for null or empty input the result comes from
     * the seeded registers alone.
     */
    public long foldLongsAlt(long[] values) {
        int v0 = this.state;
        int v1 = Integer.bitCount(v0) ^ 292949656;
        int v2 = 292949656;
        int count1 = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count1; i++) {
            long v3 = values[i];
            v0 += v2 - v2 - (Integer.reverseBytes(v2) ^ v1);
            // A long enters only here, through the bit count (0..32) of its xored halves, so the
            // loop sees how many bit positions differ between the halves, not the values.
            if ((Integer.bitCount((int)(v3 ^ v3 >>> 32)) ^ v0) < v0) {
                v0 -= (Integer.reverse(this.state) ^ v2) - Integer.rotateRight(v0, v1 & 31);
                v2 ^= (Integer.bitCount(v2) ^ v0) - this.state * v2;
            } else {
                v1 = v1 + (this.state + v2) ^ v1 ^ v1;
            }

            v1 ^= v1 ^ v1 ^ (Integer.reverseBytes(this.state) ^ v2);
            v2 ^= Integer.rotateLeft(v0, this.state & 31);
        }

        // The high word is the rotated combination, and the low word is v2 masked as unsigned, so
        // a negative v2, sign-extended to long, cannot set high bits. Example: v2 = -1 contributes
        // 0x00000000FFFFFFFF.
        return (long)(Integer.rotateLeft(v2, 19) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Like bucketCounts7 but with 11 buckets and its own register updates; each of the first 64
     * characters adds 1..4 to bucket (token & Integer.MAX_VALUE) % 11, and null gives eleven
     * zeros.
     */
    public int[] histogram11(String text) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292950415;
        int v2 = 292950415;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(i);
            // Cases 0, 1 and 2 match their low-bit values; 3 falls to default.
            switch ((v2 ^ this.state) & 3) {
                case 0:
                    v2 ^= Integer.lowestOneBit(this.state) ^ v2;
                    break;
                case 1:
                    v0 = v0 - (v2 ^ Integer.highestOneBit(this.state));
                    break;
                case 2:
                    v2 += v2 * ch ^ v2 + v2;
                    break;
                default:
                    v0 -= (v0 + v2) + (v0 + v2);
            }

            v0 ^= (this.state + v1) * 289 + (Integer.highestOneBit(ch) ^ v2);
            v1 = v1 + (v1 + v1 - ((v1 | v2) ^ v2 & 750));
            v1 += v1 - v1 ^ v1 * v1;
            int mix;
            if ((v1 ^ v1) != 16) {
                v1 ^= this.state + v0 + (Integer.reverse(v0) ^ v2);
                mix = Integer.rotateLeft(v0, ch & 31);
            } else {
                mix = Integer.rotateLeft(v0, ch & 31) + (this.state + v1) * 573;
            }
            v1 -= mix;
            int token = Integer.rotateLeft(v2, 16) - v1 ^ v0;
            buckets[(token & Integer.MAX_VALUE) % 11] += (v1 & 3) + 1;
        }

        return buckets;
    }

    /**
     * A closed-form start followed by four conditional passes that mix seed with state.
     */
    public int mixSeed(int seed) {
        int v0 = Integer.bitCount(this.state ^ seed) ^ 292949607;
        int v1 = ((this.state | v0) ^ v0 & 665) - 292949607 * seed;
        int v2 = 292949607 - (Integer.rotateLeft(v0, seed & 31) + (v1 - v1));
        int v3 = v2 ^ (v0 + v2) * 373 + ((v0 | v1) ^ v0 & 99);
        int i = 4;

        // Four passes; each updates either v0 or v3, and the test reads v3, so the path can switch
        // from one pass to the next.
        while (i-- > 0) {
            if ((this.state + v3) * 483 >= v0) {
                v0 ^= v1 + seed ^ ((v0 | seed) ^ v0 & 872);
            } else {
                v3 -= ((v3 | v1) ^ v3 & 929) + ((v3 | v3) ^ v3 & 98);
            }
        }

        return Integer.rotateRight(v1, v3 & 31) - (v0 ^ v1) ^ v1 ^ Integer.rotateLeft(v3, 3) ^ v0 - v3;
    }

    /**
     * Folds up to 32 longs, in order, into one long.
     */
    public long hashLongsMix(long[] values) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292949685;
        int v2 = 292949685;
        int count1 = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count1; i++) {
            long v3 = values[i];
            // Xor of the two 32-bit halves: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int value = (int)(v3 ^ v3 >>> 32);
            int v4 = v0 * v1 - (v1 + v0) * 935;
            int v5 = v2 ^ Integer.rotateLeft(v4, this.state & 31);
            int j = 3;
            // Runs three times with j = 3, 2, 1; each pass replaces v0, either with v5 * value or
            // by adding to it.
            do {
                v0 = (Integer.lowestOneBit(j) ^ v0) < 23 ? v5 * value : v0 + (v5 - j + (Integer.bitCount(v4) ^ v5));
            } while (--j > 0);

            v2 = v5 + (v5 >>> (this.state & 31));
            v0 += Integer.rotateLeft(v4, value & 31) + value * v4;
            v1 = v4 - (v4 + v2);
        }

        // Same packing as foldLongsAlt, with v2 as the unsigned low word.
        return (long)(Integer.rotateLeft(v2, 20) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Returns min(length, 32) ints, or an empty array for null; v0 and v1 carry from each element
     * to the next.
     */
    public int[] shiftInts(int[] values) {
        int v0 = this.state;
        int v1 = Integer.reverse(v0) ^ 292950438;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count1];

        for (int i = 0; i < count1; i++) {
            int next = values[i];
            int v2 = v0 << (this.state & 31);
            int v3 = v1 - (v1 + v0) * 335;
            int v4 = v0 * 371 ^ (v3 & 738 ^ v3);
            v1 = v3 + v3;
            int v5 = v2 - ((Integer.lowestOneBit(v2) ^ v4) - (v4 - v4));
            int v6 = Integer.rotateLeft(v4, v4 & 31) ^ v5;
            // Arithmetic shift of v1 by its own low five bits; sign bits shift in, so a negative
            // v1 stays negative.
            v0 = v1 >> (v1 & 31);
            out[i] = Integer.rotateLeft(v6, 8) - v1 ^ v0;
        }

        return out;
    }

    /**
     * Returns min(length, 32) bytes, each from seed, state, the byte itself and the registers
     * carried over from earlier bytes.
     */
    public byte[] cipherBytes(byte[] values, int seed) {
        int v0 = seed ^ this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292949798;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count1];

        for (int i = 0; i < count1; i++) {
            byte next = values[i];
            int v3 = v0 ^ (v0 + next) * 783;
            int j = 2;
            int v4;
            // Runs twice, so v4 ends as v1 - 1 from the last pass, where j = 1.
            do {
                v3 += Integer.reverseBytes(this.state) ^ v1;
                v4 = v1 - j;
            } while (--j > 0);

            int v5 = v1 + Integer.rotateLeft(v3, v1 & 31);
            v0 = v3 + v5;
            v1 = v5 & 124 ^ (this.state | v5);
            // next * v4 uses the sign-extended byte, and the cast keeps the low 8 bits.
            out[i] = (byte)(Integer.rotateLeft(v4 + next * v4, 12) + v1 ^ v0);
        }

        return out;
    }

    /**
     * Same counting scheme as countOccurrences with different register updates: trimmed text plus
     * a hex suffix 0..1f, counted in first-seen order, with null elements counted as empty text.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292950234;
        int v2 = 292950234;
        int count1 = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count1; i++) {
            // Null elements hash as 0, the same as the empty string's hashCode.
            int keyHash = values[i] == null ? 0 : values[i].hashCode();
            int j = 3;
            while (j-- > 0) {
                v2 = v2 - (v2 - v0) + (v1 ^ v0);
            }

            Integer.bitCount(keyHash);
            j = 2;
            while (j-- > 0) {
                v0 += (v2 + v2) * 935;
            }

            int rotated = Integer.rotateLeft(v2, v0 - (v2 - keyHash ^ v2 + v1) & 31);
            v2 ^= v2 - v2 ^ (this.state + rotated) * 929;
            v0 = rotated + (v2 + rotated) * 489;
            String token = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(v2, 19) ^ v0 ^ v1) & 31);
            Integer prev = counts.get(token);
            counts.put(token, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seed xored into state; null text
     * hashes like empty text.
     */
    public int hashWithSeed(String text, int seed) {
        int v0 = this.state ^ seed;
        int v1 = 292949842 ^ Integer.bitCount(v0);
        int v2 = 292949842;
        String value = text == null ? "" : text;
        int count1 = Math.min(value.length(), 64);

        for (int i = 0; i < count1; i++) {
            int ch = value.charAt(count1 - 1 - i);
            int v3 = v1 + this.state ^ (Integer.lowestOneBit(ch) ^ v2);
            int r = Integer.rotateRight(v0, v2 & 31);
            int sum = v2 + ch;
            int mix = r ^ sum;
            v1 = v3 - (sum * 303 ^ v2 - v3) - ((mix << (mix & 31)) - Integer.rotateLeft(v2, ch & 31));

            // Case 0 updates v2, case 2 updates v1, and cases 1 and default change only mix, which
            // then feeds v0 below.
            switch ((mix * v2) & 3) {
                case 0:
                    v2 = (Integer.bitCount(mix) ^ v2) - (v2 + v2);
                    break;
                case 1:
                    mix = mix & 195 ^ (this.state | mix) ^ sum;
                    break;
                case 2:
                    v1 -= (v1 + this.state) * 863;
                    break;
                default:
                    mix ^= Integer.bitCount(ch) ^ v2;
            }

            v0 = mix + (mix + v1 ^ v2 * mix);
        }

        return Integer.rotateLeft(v2, 28) - v1 ^ v0;
    }

    /**
     * Folds up to 32 longs, in order, into one long, with the same packing as foldLongsAlt.
     */
    public long foldLongs(long[] values) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292949758;
        int v2 = 292949758;
        int count1 = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count1; i++) {
            long next = values[i];
            int value = (int)(next ^ next >>> 32);
            int v3 = (v2 >>> (v2 & 31)) + (v1 >>> (v0 & 31)) + v2;

            int j = 2;
            // Runs twice, with j = 2 and then 1.
            do {
                if ((v0 ^ j) == v3) {
                    v0 -= (v1 ^ v3) + (v1 ^ v0);
                } else {
                    v1 ^= this.state + v3 - (v3 ^ v3);
                }
            } while (--j > 0);

            int rotated = Integer.rotateRight(v1, v0 & 31);
            v2 = rotated - (((this.state | v0) ^ v0 & 437) + (rotated - value));
            v1 += v2 * v0 + ((value | v2) ^ v2 & 170);
        }

        return (long)(Integer.rotateLeft(v2, 18) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Rebuilds the map with keys of the form prefix + key + hex suffix and values
     * String.valueOf(value), in the input's iteration order. A null map gives an empty map, a null
     * prefix counts as empty, entries are not capped, and when new keys collide the later value is
     * kept.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int v0 = this.state;
        int v1 = Integer.reverseBytes(v0) ^ 292949927;
        int v2 = 292949927;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            v0 -= v2 + v0 ^ v1 >> (v0 & 31);

            // Four passes in which v1 and v0 update each other in turn.
            for (int j = 0; j < 4; j++) {
                v1 = (Integer.bitCount(this.state) ^ v0) - (v1 - this.state);
                v0 ^= (v0 >> (v0 & 31)) + v1 * v0;
            }

            // keyHash enters the registers only here; earlier entries affect later suffixes
            // through v0, v1 and v2.
            v2 = Integer.rotateRight(v1, v0 & 31) - (keyHash + v0) * 943;
            int v3 = v1 - (this.state ^ v1 ^ ((v1 | v2) ^ v1 & 9));
            v1 = v3 - (Integer.reverseBytes(v3) ^ v3);
            int part = Integer.rotateLeft(v2, 22) ^ v0 ^ v1;
            out.put(prefixValue + key + Integer.toHexString(part), String.valueOf(e.getValue()));
        }

        return out;
    }
}
