/*
 * Scrambles ints, int and byte arrays, doubles, strings, int matrices and string maps into derived
 * ints, longs, arrays, bucket maps, histograms, sorted mixed values, string pieces and re-keyed
 * maps. Each method starts from the mutable seed field, its own arguments and a starting constant
 * of its own, then walks a bounded prefix of its input (at most 64 characters, 32 array elements
 * or 16 by 16 matrix cells) while carrying a few local int registers from one element to the next.
 * The methods share only seed, never call one another and write no field, so they can be called in
 * any order; the only call into other program code is mixWithHelper's use of Mixer.mixInt. With
 * the same seed and the same arguments, every method other than mixWithHelper returns the same
 * result on each call.
 */
package app.hash102;

import app.hash96.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines over strings, byte, int and double
 * arrays and string maps, all keyed by {@link #seed}.
 */
public final class HashMixer3 {

    /**
     * Every method reads this field, most of them several times per call and some inside their
     * loops, so changing it changes all outputs, and a change made while a call runs can affect
     * the rest of that call.
     */
    public int seed = 0x00018600;
    public final long salt = 251776435L;

    /**
     * Encodes the first 64 characters into a string of the same length; null input gives an empty
     * string. Each output character depends on the current character and on value, drift and rotor
     * carried over from all earlier characters, so changing one input character changes its own
     * position and usually every later one.
     */
    public String mixText(String input) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int drift = 251776793;
        int rotor = reverse ^ 0xf01cf19;
        String source = input == null ? "" : input;
        int n = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = source.charAt(i);
            int mixed = value ^ (drift + rotor) * 591 - drift * c;
            int step = drift + (mixed - seed);
            value = mixed + (Integer.lowestOneBit(c) ^ step);
            int rounds = 2;
            int seedValue;
            // Two passes per character stir rotor and value; seedValue keeps the seed read in the
            // last pass and is used by the switch below.
            do {
                rotor -= value * value - (step ^ rotor);
                int rotated = Integer.rotateLeft(value, rotor & 0x1f);
                seedValue = seed;
                value -= rotated + step * seedValue;
            } while (--rounds > 0);
            // step * step is a square, so its low two bits are 00 when step is even and 01 when it
            // is odd: step 6 gives 36 & 3 = 0 (case 0), step 3 gives 9 & 3 = 1 (case 1).
            int m = step * step & 3;
            switch (m) {
                case 0: value ^= seedValue + step - value * c; break;
                case 1: value = (step >>> (step & 0x1f)) + (value ^ step); break;
                case 2: value += seedValue + step; break;
                case 3: rotor -= Integer.rotateRight(rotor, c & 0x1f); break;
                default: rotor += rotor + value + (rotor - seedValue); break;
            }
            rotor ^= rotor - c;
            drift = step + (value + step) * 511;
            // Only the low six bits of the combined registers are kept, then 32 is added, so every
            // output character lies between space (0 + 32) and underscore (63 + 32); low bits 33
            // give 65, 'A'.
            out.append((char) (((Integer.rotateLeft(drift, 20) ^ value ^ rotor) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(length, 32) bytes, one for each input byte, starting from token ^ seed; null
     * data gives an empty array. Each byte is signed, so inputs above 127 enter the arithmetic as
     * negatives: 0xF0 takes part as -16.
     */
    public byte[] mixBytesForward(byte[] data, int token) {
        int value = token ^ seed;
        int reverse = Integer.reverse(value);
        int drift = 251777072;
        int rotor = reverse ^ 0xf01d030;
        byte[] src = data == null ? new byte[0] : data;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int mixed = drift - seed * value;
            // highestOneBit of a negative byte is Integer.MIN_VALUE, because sign extension sets
            // the top bit; for b = 5 it is 4.
            int step = Integer.rotateRight(mixed, value & 0x1f) - (rotor ^ Integer.highestOneBit(b));
            int folded = step & 0x84 ^ (step | mixed) ^ (step ^ step);
            int seedValue = seed;
            value = folded ^ seedValue;
            // The selector mixes the low bits of mixed with the byte; remainders 2 and 3 both take
            // the default branch.
            switch ((mixed ^ b) & 3) {
                case 0: mixed = mixed * value + (folded + mixed) * 775; break;
                case 1: folded = value - mixed; break;
                default: folded = Integer.lowestOneBit(seedValue) ^ mixed; break;
            }
            // The product is compared with the sign-extended byte; when they differ, rotor takes
            // up folded plus value - b and mixed is shifted by the byte's low five bits.
            if ((seed + value) * 803 != b) {
                rotor = folded + (value - b);
                mixed += mixed << (b & 0x1f);
            } else {
                rotor = folded + Integer.rotateRight(folded, folded & 0x1f);
            }
            drift = mixed - (rotor + mixed) * 933;
            // The cast keeps the low eight bits of (rotateLeft(drift, 19) + rotor) ^ value, since
            // addition binds tighter than XOR.
            out[i] = (byte) (Integer.rotateLeft(drift, 19) + rotor ^ value);
        }
        return out;
    }

    /**
     * Walks the first 32 bytes from front to back like mixBytesForward, but starts rotor from the
     * byte-reversed token ^ seed and follows its own chain of updates; the output has one byte per
     * byte read, and null data gives an empty array.
     */
    public byte[] mixBytesReverse(byte[] data, int token) {
        int value = token ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251776546;
        int rotor = reverseBytes ^ 0xf01ce22;
        byte[] src = data == null ? new byte[0] : data;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // When doubling value and scaling by 597 gives something other than value, drift takes
            // up a shifted rotor; otherwise rotor takes up drift.
            if ((value + value) * 597 != value) {
                drift -= (rotor << (value & 0x1f)) + ((drift | value) ^ drift & 0x4a);
            } else {
                rotor += drift;
            }
            int seedValue = seed;
            // drift cancels even under wraparound, so mixed equals the negated seed: with seed
            // 0x18600 it is -0x18600.
            int mixed = drift - (drift + seedValue);
            // The arithmetic shift keeps the sign before the low two bits are taken: rotor = 36
            // shifts by 36 & 31 = 4 to give 2, so case 2 runs.
            switch (rotor >> (rotor & 0x1f) & 3) {
                case 0: rotor ^= seedValue + mixed; break;
                // The signed byte enters here: b = -16 with value 20 gives value = 4 * 467 = 1868.
                case 1: value = (value + b) * 467; break;
                case 2: rotor ^= Integer.rotateRight(value, value & 0x1f); break;
                case 3: mixed = mixed * b - (value >> (seedValue & 0x1f)); break;
                default: value ^= mixed + value ^ (seedValue ^ value); break;
            }
            value = value + (seed + value + value * mixed) ^ rotor - rotor;
            rotor = Integer.rotateLeft(value, rotor & 0x1f) + ((seed | value) ^ value & 0x1fd);
            drift = mixed + ((value | rotor) ^ value & 0x94);
            out[i] = (byte) (Integer.rotateLeft(drift, 20) + rotor ^ value);
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is pad, then the key text,
     * then a hex suffix, and whose value is String.valueOf of the old value, so a null value
     * becomes "null". The suffix comes from registers carried from entry to entry, so it depends
     * on this key's hash and on all earlier entries in iteration order. Null input gives an empty
     * map, and a null pad counts as empty. If two built keys coincide, the later value replaces
     * the earlier one, and the map ends up with fewer entries than the input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String pad) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776807;
        int rotor = bitCount ^ 0xf01cf27;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = pad == null ? "" : pad;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null" and is hashed like any other string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int seedValue = seed;
            // The first branch runs only when (rotor + seed) * 957 equals the key hash exactly;
            // otherwise rotor takes up value * h combined with drift - value.
            if ((rotor + seedValue) * 957 == h) {
                drift -= drift - seedValue ^ (Integer.bitCount(h) ^ value);
                value += (seed + rotor) * 55 ^ (rotor + h) * 539;
            } else {
                rotor ^= value * h ^ drift - value;
            }
            int mixed = rotor ^ (drift >>> (value & 0x1f) ^ rotor + rotor);
            drift -= value * h;
            rotor = mixed ^ (Integer.highestOneBit(value) ^ mixed) - (value << (h & 0x1f));
            value -= (value | rotor) ^ value & 0x1ab;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, giving 1
            // to 8 characters: -1 gives "ffffffff" and 255 gives "ff". With pad "p" and key "a",
            // the new key is then "paff".
            String id = Integer.toHexString(Integer.rotateLeft(drift, 21) ^ value ^ rotor);
            out.put(prefix + k + id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a fixed sequence of arithmetic, with no loop over data:
     * value is seed ^ token, and rotor comes from the byte-reversed value.
     */
    public int mixInt(int token) {
        int value = seed ^ token;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251776970;
        int rotor = reverseBytes ^ 0xf01cfca;
        Integer.rotateRight(251776970, token & 0x1f);
        int shift = rotor & 0x1f;
        Integer.rotateLeft(rotor, shift);
        Integer.rotateLeft(rotor, shift);
        for (int i = 0; i < 4; i++) {
            drift += rotor ^ rotor;
        }
        // folded adds drift to rotor rotated right by value's low five bits. The result XORs mixed
        // with rotateLeft(folded, 8) + spread, since addition binds tighter than XOR.
        int folded = drift + Integer.rotateRight(rotor, value & 0x1f);
        int mixed = value - (rotor + rotor) * 501;
        int spread = (seed + mixed) * 653 - (rotor - rotor);
        return mixed ^ Integer.rotateLeft(folded, 8) + spread;
    }

    /**
     * Combines a, b and seed into one int. Both arguments enter through x = a ^ b ^ seed, but a
     * also sets the shift amount and scales drift, so swapping a and b generally changes the
     * result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0xf01d0f0 ^ Integer.bitCount(x);
        // Four passes with i running from 4 down to 1; y is reduced only when XORing x with i - 1
        // makes it smaller. With x = 5 and i = 2, 5 ^ 1 = 4 < 5, so y changes; with x = 4, 4 ^ 1 =
        // 5 and y is left alone.
        for (int i = 4; i > 0; i--) {
            if ((x ^ (i - 1)) < x) {
                y -= ((y | x) ^ y & 0x163) + (y + a);
            }
        }
        int shift = a & 0x1f;
        // The arithmetic shift keeps the sign, so a negative x gives a negative shifted for every
        // shift amount.
        int shifted = x >> shift;
        int seedValue = seed;
        int drift = (y + (y >> shift)) * a ^ shifted * seedValue + seedValue * shifted;
        // The result is x XORed with rotateLeft(drift, 21) minus a term built from shifted, drift
        // and x; subtraction binds tighter than XOR.
        return x ^ Integer.rotateLeft(drift, 21) - (shifted - ((shifted >>> (x & 0x1f)) - ((drift | shifted) ^ drift & 0x33e)));
    }

    /**
     * Sorts the first 32 elements, visited from last to first, into buckets 0 to 10, and stores
     * each element XORed with the drift of its step. The TreeMap returns buckets in ascending key
     * order, and only buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int value = seed;
        int drift = 0xf01d178 ^ Integer.reverseBytes(value);
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // src[n - 1 - i] visits elements n - 1 down to 0: with a 40-element array, elements 31
            // down to 0 are used and 32 to 39 are ignored.
            int item = src[n - 1 - i];
            int rotor = (drift + value) * 585;
            drift -= drift ^ value;
            int seedValue = seed;
            int mixed = value ^ drift * drift + value * seedValue;
            // The case depends on the seed's bit count and on mixed; case 1 leaves rotor and drift
            // as they are.
            switch ((Integer.bitCount(seedValue) ^ mixed) & 3) {
                case 0: rotor = (seed + drift) * 189; break;
                case 1: break;
                case 2: drift = rotor * rotor ^ drift; break;
                default: rotor += Integer.rotateRight(mixed, item & 0x1f); break;
            }
            value = drift >>> (rotor & 0x1f);
            // Clearing the sign bit before % keeps the index non-negative: a combined value of -1
            // becomes 2147483647, whose remainder by 11 is 1.
            int bucket = ((Integer.rotateLeft(rotor, 15) + drift ^ value) & 0x7fffffff) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Each list keeps its elements in visiting order, and what it stores is item ^ drift
            // for that step, not the item itself.
            list.add(item ^ drift);
        }
        return out;
    }

    /**
     * Fills ten counters from the first 64 characters, read from the last of them back to the
     * first. Each character adds 1 to 4 to one counter, so the counters sum to between n and 4n,
     * and null or empty input leaves them all zero.
     */
    public int[] histogramChars(String input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251777146;
        int rotor = bitCount ^ 0xf01d07a;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // The shift uses the seed's low five bits; with the default seed these are 0, so rotor
            // doubles on each character.
            rotor += rotor << (seed & 0x1f);
            int mixed = ((value | rotor) ^ value & 0x133) - (value >> (c & 0x1f));
            value = drift + mixed - (mixed << (drift & 0x1f));
            for (int k = 0; k < 1; k++) {
                // When drift - value differs from rotor, drift grows by (drift - rotor) ^ (value
                // >> shift); when they are equal it grows by drift * rotor.
                drift += drift - value != rotor ? drift - rotor ^ value >> (value & 0x1f) : drift * rotor;
            }
            // The masked value picks one of ten bins (a value of -1 gives 2147483647 % 10 = 7),
            // and rotor's low two bits set a weight from 1 to 4.
            out[((Integer.rotateLeft(drift, 24) - rotor ^ value) & 0x7fffffff) % 10] += (rotor & 3) + 1;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to the same number of outputs. Each output depends on its element and
     * on registers carried from all earlier elements, so reordering the input changes every output
     * from the first moved position onward.
     */
    public int[] mixIntArray(int[] input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251777398;
        int rotor = bitCount ^ 0xf01d176;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int mixed = value - ((seed | drift) ^ drift & 0x79);
            int folded = drift ^ (drift ^ rotor ^ rotor >>> (mixed & 0x1f));
            for (int k = 0; k < 4; k++) {
                // rotor - rotor is zero even under wraparound, so this tests mixed <= 0:
                // non-positive mixed is rebuilt from folded, and positive mixed instead grows
                // rotor by (rotor + mixed) * 231.
                if (rotor - rotor >= mixed) {
                    mixed = Integer.rotateRight(folded, seed & 0x1f) + (mixed ^ rotor);
                } else {
                    rotor += (rotor + mixed) * 231;
                }
            }
            // The element enters twice: byte-reversed into drift, and through its low five bits as
            // the arithmetic shift applied to rotor.
            drift = (folded ^ Integer.reverseBytes(item)) + (rotor >> (item & 0x1f));
            int seedValue = seed;
            value = mixed - (rotor + seedValue + (mixed - item));
            int step;
            // Unsigned shift by rotor's own low five bits, then the low two bits: rotor =
            // 0x80000000 shifts by 0 and gives case 0.
            switch (rotor >>> (rotor & 0x1f) & 3) {
                case 0: value ^= rotor >>> (rotor & 0x1f); break;
                case 1: drift += drift * drift + (rotor - rotor); break;
                case 2:
                    step = value - item - (drift ^ rotor);
                    rotor ^= step;
                    break;
                case 3:
                    rotor = (rotor + drift) * 613;
                    step = value + value;
                    rotor ^= step;
                    break;
                default: rotor += value - value + ((seedValue | rotor) ^ rotor & 0xc9); break;
            }
            // The output is (rotateLeft(drift, 10) - rotor) ^ value.
            out[i] = Integer.rotateLeft(drift, 10) - rotor ^ value;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by one or two
     * lowercase hex digits, from 0 to 1f, taken from the mixing state. The suffix depends on all
     * earlier elements, so equal strings at different positions can fall under different keys.
     * Null entries are counted under an empty text plus a suffix, and the LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251776704;
        int rotor = reverseBytes ^ 0xf01cec0;
        String[] src = input == null ? new String[0] : input;
        int n = Math.min(src.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = src[i];
            // A null string hashes as 0 here and is trimmed as an empty string below.
            int h = s == null ? 0 : s.hashCode();
            int mixed = value + ((Integer.lowestOneBit(drift) ^ drift) + (Integer.reverseBytes(drift) ^ drift));
            for (int k = 0; k < 2; k++) {
                // Two passes: drift is rebuilt from rotor and the string hash only when rotor *
                // mixed equals mixed; otherwise mixed is shifted onto itself by its own low five
                // bits.
                if (rotor * mixed == mixed) {
                    drift = (rotor | h) ^ rotor & 0x1ff;
                } else {
                    mixed += mixed << (mixed & 0x1f);
                }
            }
            int folded = rotor - seed ^ rotor;
            int rounds = 4;
            int seedValue;
            do {
                seedValue = seed;
            } while (--rounds > 0);
            value = drift - seedValue;
            rotor = folded + (Integer.lowestOneBit(drift) ^ value);
            // The mask keeps five bits: a value of 26 gives suffix "1a", so " ab " is counted as
            // "ab1a"; values 0 to 15 give a single digit.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(drift, 26) - rotor ^ value) & 0x1f);
            Integer cur = out.get(key);
            // A key seen for the first time starts at 1, and each repeat adds one.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Produces min(length, 32) ints from a running state of drift, value and rotor that starts
     * from seed, with four inner rounds for each position; null input gives an empty array.
     */
    public int[] foldIntArray(int[] input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776483;
        int rotor = bitCount ^ 0xf01cde3;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int mixed = (drift ^ value) - seed * value;
            value += Integer.reverseBytes(value) ^ rotor;
            // k enters through lowestOneBit(k) and value - k; for k = 0, 1, 2 and 3, lowestOneBit
            // gives 0, 1, 2 and 1.
            for (int k = 0; k < 4; k++) {
                mixed -= (seed ^ rotor) - (value << (rotor & 0x1f));
                value ^= Integer.lowestOneBit(k) ^ mixed ^ value - k;
            }
            int seedValue = seed;
            // drift becomes mixed minus (mixed rotated right by the seed's low five bits, XOR
            // mixed + seed).
            drift = mixed - (Integer.rotateRight(mixed, seedValue & 0x1f) ^ mixed + seedValue);
            out[i] = Integer.rotateLeft(drift, 28) + rotor ^ value;
        }
        return out;
    }

    /**
     * Replays a state sequence that starts from seed ^ target over the first 32 elements, and
     * returns the index of the last element whose derived value equals target, or -1 when none
     * matches or the input is null or empty. Because found is overwritten on every match, a later
     * match replaces an earlier one, and elements past index 31 are never examined.
     */
    public int findMatchIndex(int[] input, int target) {
        int value = seed ^ target;
        int bitCount = Integer.bitCount(value);
        int drift = 251777191;
        int rotor = bitCount ^ 0xf01d0a7;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = src[i];
            rotor = rotor - value * drift + Integer.rotateRight(drift, item & 0x1f);
            // Adding drift - value cancels the old value, so value becomes drift, wraparound
            // included.
            value += drift - value;
            int mixed = drift + (rotor + drift) * 819;
            // The element's low two bits, XORed with rotor's, choose how rotor or value moves;
            // case 2 replaces value with mixed - item.
            switch ((rotor ^ item) & 3) {
                case 0: rotor = Integer.rotateRight(mixed, rotor & 0x1f) ^ ((mixed | value) ^ mixed & 0x244); break;
                case 1: rotor -= (mixed + value) * 511; break;
                case 2: value = mixed - item; break;
                case 3: {
                    int seedValue = seed;
                    value -= rotor - seedValue + Integer.rotateRight(value, seedValue & 0x1f);
                    break;
                }
                default: mixed = (rotor | rotor) ^ rotor & 0x3b1; break;
            }
            drift = mixed + (mixed >> (rotor & 0x1f));
            // The element matches when (rotateLeft(drift, 8) - rotor) ^ value equals target.
            if ((Integer.rotateLeft(drift, 8) - rotor ^ value) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(length, 32) mixed ints in input order: output i comes from element i and from
     * the state left by the elements before it, and no element changes position.
     */
    public int[] shuffleInts(int[] input) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int drift = 251777299;
        int rotor = reverse ^ 0xf01d113;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int seedValue = seed;
            // drift ^ (drift with the 0x3be bits cleared) leaves only drift & 0x3be, so mixed is
            // (drift & 0x3be) - (value - seedValue).
            int mixed = (drift ^ ((drift | drift) ^ drift & 0x3be)) - (value - seedValue);
            value += Integer.reverseBytes(seedValue) ^ mixed;
            for (int k = 0; k < 1; k++) {
                // A signed comparison of a sum that can wrap: when mixed + value is 12 or more,
                // rotor grows by value + rotor; otherwise rotor is XORed with a term built from
                // value.
                if (mixed + value >= 12) {
                    rotor += value + rotor;
                } else {
                    rotor ^= (value + k) * 387 + ((rotor | k) ^ rotor & 0xb4);
                }
            }
            int folded = mixed + (mixed + rotor - (mixed ^ item));
            // The element enters folded twice, and drift ends as folded + (item ^ folded).
            drift = folded + (item ^ folded);
            out[i] = Integer.rotateLeft(drift, 3) ^ value ^ rotor;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from the last of them back to the first, together with
     * extra and seed into one int; null or empty input returns the value computed from the
     * starting registers alone.
     */
    public int hashString(String input, int extra) {
        int value = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251777099;
        int rotor = reverseBytes ^ 0xf01d04b;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int mixed = rotor + (drift >> (c & 0x1f));
            // OR binds loosest here, so the test is whether (mixed | value) ^ (mixed & 0x350),
            // read as signed, is 17 or less; negative results take this branch too.
            if (((mixed | value) ^ mixed & 0x350) <= 17) {
                drift -= (drift + drift) * 621 - (value ^ mixed);
            } else {
                value ^= Integer.reverseBytes(seed) ^ mixed;
            }
            // An arithmetic shift by mixed's own low five bits; for mixed = -8 with low bits 24,
            // the shift gives -1, so drift grows by 1.
            drift -= mixed >> (mixed & 0x1f);
            rotor = mixed ^ drift + drift;
            value -= Integer.reverseBytes(rotor) ^ value;
            for (int k = 0; k < 2; k++) {
                drift ^= rotor - rotor - (drift - drift);
            }
        }
        // The hash is rotateLeft(drift, 28) ^ value ^ rotor.
        return Integer.rotateLeft(drift, 28) ^ value ^ rotor;
    }

    /**
     * Combines a, b and seed into one int without any loop over data. a appears inside x and again
     * on its own in w and offset, so the result is not symmetric in a and b.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf01cebe;
        int z = 251776702 - (251776702 * x + ((y | 0xf01cebe) ^ y & 0x348));
        int w = z + ((z ^ y) + (x + a) * 619);
        int idx = 3;
        // Runs three times, for idx 3, 2 and 1: if w shifted right by y's low five bits is over
        // 11, x drops by y rotated by the seed's low bits; otherwise w grows by x - idx.
        do {
            if (w >> (y & 0x1f) > 11) {
                x -= Integer.rotateLeft(y, seed & 0x1f);
            } else {
                w += x - idx + (w - w);
            }
        } while (--idx > 0);
        int folded = w - ((Integer.bitCount(w) ^ w) + ((w | x) ^ w & 0x76));
        // y cancels, so offset equals (a + x) * 731 - seed, with int wraparound.
        int offset = y - (seed + y - (a + x) * 731);
        // The result is (rotateLeft(folded, 16) - offset) ^ x.
        return Integer.rotateLeft(folded, 16) - offset ^ x;
    }

    /**
     * Scrambles one int through a single switch and four rounds, starting from seed ^ token; token
     * is used again inside the rounds and in the result.
     */
    public int mixSingleInt(int token) {
        int value = seed ^ token;
        int reverse = Integer.reverse(value);
        int drift = 251776653;
        int rotor = reverse ^ 0xf01ce8d;
        int step;
        // The selector is (value - rotor) & 3; cases 0 and 1 rebuild drift from the starting
        // constant plus step, case 2 changes value, and the default changes rotor.
        switch (value - rotor & 3) {
            case 0:
                step = value << (seed & 0x1f);
                drift = 251776653 + step;
                break;
            case 1:
                step = (251776653 + value) * 275;
                drift = 251776653 + step;
                break;
            case 2: value -= (value | value) ^ value & 0x190; break;
            default: rotor += (value + token) * 813; break;
        }
        int mixed = drift - (seed ^ drift);
        for (int k = 0; k < 4; k++) {
            // Four rounds: mixed drops by a term built from value, token and seed unless the
            // masked rotor/mixed value equals the round number, in which case rotor takes up
            // mixed.
            if (((rotor | mixed) ^ rotor & 0x344) != k) {
                mixed -= (value | token) ^ value & 0x376 ^ (seed + value) * 429;
            } else {
                rotor += mixed ^ k ^ (mixed + rotor) * 749;
            }
        }
        int folded = mixed ^ mixed - seed;
        // Grouped, the result is (rotateLeft(folded, 31) + rotor) ^ (value - folded * folded -
        // (token + rotor)), where folded is mixed ^ (mixed - seed).
        return Integer.rotateLeft(folded, 31) + rotor ^ value - folded * folded - (token + rotor);
    }

    /**
     * Mixes the first 32 elements into ints and returns those values sorted ascending, or
     * descending when desc is true. Sorting happens after mixing, so the order reflects the mixed
     * values rather than the inputs.
     */
    public int[] sortIntsOrdered(int[] input, boolean desc) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int drift = 251776773;
        int rotor = reverse ^ 0xf01cf05;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int seedValue = seed;
            int t = (rotor + seedValue) * 777 ^ rotor + rotor;
            int w = drift - (t ^ seedValue ^ Integer.rotateLeft(drift, t & 0x1f));
            value ^= w ^ item;
            // zero is t ^ t, which is 0, so drift becomes (w * seed) ^ (w * 449).
            int zero = t ^ t;
            drift = w * seed ^ (zero + w) * 449;
            rotor = zero + (drift >> (item & 0x1f) ^ drift >>> (value & 0x1f)) ^ drift + drift;
            // Two passes, with next = 1 and then 0. While value is positive, rotor is adjusted;
            // once value is zero or negative it is reset to Integer.reverse(next) ^ drift, where
            // reverse(1) is 0x80000000 and reverse(0) is 0.
            for (int next = 1; next >= 0; next--) {
                if (value - value < value) {
                    rotor -= (Integer.reverseBytes(seed) ^ value) - (Integer.lowestOneBit(rotor) ^ value);
                } else {
                    value = Integer.reverse(next) ^ drift;
                }
            }
            out[i] = Integer.rotateLeft(drift, 26) - rotor ^ value;
        }
        // Insertion sort: each out[i] moves left past larger neighbours, or smaller ones when desc
        // is set. Strict comparisons stop at equal values, and with at most 32 elements the
        // quadratic cost stays small. Ascending [5, 2, 9]: i = 1 shifts 5 right to give [2, 5, 9],
        // and i = 2 leaves 9 in place.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of |a| + (h & 0xff) + 1 and |b| + (t & 0xff) + 1, XORed
     * with a mix of h, t and v; a and b also reach the mix through x = a ^ b ^ seed and through
     * further terms in a.
     */
    public long mixLongPairThree(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int t = 251777334;
        int y = (bitCount ^ 0xf01d136) + (x * 251777334 - (seed + 251777334));
        // The selector depends only on a constant, so every call takes the same branch.
        switch (Integer.rotateLeft(251777334, 22) & 3) {
            case 0: t = 251777334 + (y - a); break;
            case 1: y += (y + a) * 993 - x * a; break;
            case 2: x -= Integer.rotateLeft(251777334, a & 0x1f); break;
            case 3: t = (y | x) ^ y & 0x2e4; break;
            default: y ^= Integer.rotateLeft(y, 22); break;
        }
        int u = y ^ (t ^ a);
        int v = u - ((t >>> (u & 0x1f)) - (u - seed));
        int w = x - (v + a) * 123;
        int h = w ^ w * w + (w + v) * 639;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // added terms make each operand at least 1, so hB starts non-zero and each operand is at
        // most 2^31 + 256.
        long hA = Math.abs((long) a) + (h & 0xff) + 1L;
        long hB = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: starting from hA = 6 and hB = 10, the pairs run (10, 6), (6, 4), (4,
        // 2), (2, 0), leaving hA = 2.
        while (hB != 0) {
            long tmp = hA;
            hA = hB;
            hB = tmp % hB;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all of the upper
        // 32 bits of the result.
        return hA ^ (h ^ Integer.rotateLeft(t, 19) - v);
    }

    /**
     * Produces one int per element for the first 32 elements. Each element enters only at the last
     * step, through item ^ rotor, while drift, value and rotor develop from seed and the earlier
     * iterations.
     */
    public int[] rehashInts(int[] input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776711;
        int rotor = bitCount ^ 0xf01cec7;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int guard = 4;
            // Four rounds per element; each adds drift * drift to drift, giving drift * (drift +
            // 1) with wraparound, so drift 3 becomes 12.
            do {
                rotor ^= (value ^ rotor) - ((rotor | rotor) ^ rotor & 0x2ec);
                drift += drift * drift;
            } while (--guard > 0);
            int shift = drift & 0x1f;
            Integer.reverseBytes(value);
            for (int k = 0; k < 4; k++) {
                value ^= value + drift ^ ((value | value) ^ value & 0x329);
            }
            int mixed = value - (Integer.rotateRight(drift, shift) + (Integer.bitCount(value) ^ value));
            drift -= (Integer.highestOneBit(rotor) ^ drift) - (Integer.reverse(drift) ^ rotor);
            // Adding rotor + rotor triples rotor, so 5 becomes 15.
            rotor += rotor + rotor;
            value = mixed + ((item ^ rotor) + drift * drift);
            // The output is (rotateLeft(drift, 6) - rotor) ^ value.
            out[i] = Integer.rotateLeft(drift, 6) - rotor ^ value;
        }
        return out;
    }

    /**
     * Fills twelve counters from the first 64 characters, read in order; each character adds 1 to
     * 4 to one counter, and null or empty input leaves them all zero.
     */
    public int[] histogramWords(String input) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251776875;
        int rotor = reverseBytes ^ 0xf01cf6b;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            for (int guard = 0; guard < 2; guard++) {
                int seedValue = seed;
                // Two passes: when rotor * seed exceeds drift, rotor is shifted right
                // arithmetically by the seed's low five bits; otherwise rotor takes up value and a
                // shifted drift.
                if (rotor * seedValue > drift) {
                    rotor >>= seedValue & 0x1f;
                } else {
                    rotor += rotor - value - (drift << (seedValue & 0x1f));
                }
            }
            // The character enters as (c | drift) ^ (drift & 0x2d0), added to rotor.
            int mixed = rotor + ((c | drift) ^ drift & 0x2d0);
            drift -= value >>> (seed & 0x1f);
            rotor = mixed - ((mixed | mixed) ^ mixed & 0x2a1 ^ Integer.rotateRight(drift, value & 0x1f));
            // Clearing the sign bit keeps the bin between 0 and 11 (a value of -1 gives 2147483647
            // % 12 = 7), and rotor's low two bits set the weight from 1 to 4.
            out[((Integer.rotateLeft(drift, 18) + rotor ^ value) & 0x7fffffff) % 12] += (rotor & 3) + 1;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, one for each input byte, starting from key ^ seed; null data
     * gives an empty array.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251777006;
        int rotor = reverseBytes ^ 0xf01cfee;
        byte[] src = data == null ? new byte[0] : data;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            drift -= (drift + rotor) * 947 ^ value + rotor;
            int mixed = rotor + (Integer.highestOneBit(seed) ^ drift);
            int seedValue = seed;
            // A signed test on a difference that can wrap: when drift - seed exceeds 10, mixed is
            // rebuilt from drift * value; otherwise value takes up mixed - drift.
            if (drift - seedValue > 10) {
                int step = mixed + drift * value;
                mixed = step + ((seedValue | step) ^ step & 0x2ab);
            } else {
                value ^= mixed - drift;
            }
            // The byte is sign-extended before it is ORed with value, so a byte of 0x80 sets all
            // of the upper bits of b | value.
            int folded = value ^ ((b | value) ^ value & 0x34e);
            rotor = mixed ^ (folded >> (drift & 0x1f) ^ Integer.rotateRight(drift, folded & 0x1f));
            value = folded - ((rotor + folded) * 927 + seed * drift);
            // The cast keeps the low eight bits of rotateLeft(drift, 14) ^ value ^ rotor.
            out[i] = (byte) (Integer.rotateLeft(drift, 14) ^ value ^ rotor);
        }
        return out;
    }

    /**
     * Like findMatchIndex but with its own update chain: returns the index of the last of the
     * first 32 elements whose derived value equals target, or -1 if none matches or the input is
     * null or empty.
     */
    public int indexOfMixed(int[] input, int target) {
        int value = seed ^ target;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251776823;
        int rotor = reverseBytes ^ 0xf01cf37;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int mixed = (value + drift) * 789 + (seed + rotor) * 115;
            int folded = mixed ^ Integer.rotateLeft(drift, drift & 0x1f) + (mixed ^ item);
            int step = drift - (Integer.rotateRight(rotor, folded & 0x1f) ^ ((rotor | item) ^ rotor & 0x3b3));
            int rounds = 2;
            // Two rounds, with rounds = 2 and then 1: if folded rotated right by the round number
            // equals rotor, step takes up folded ^ item; otherwise rotor takes up rotor ^ folded.
            do {
                if (Integer.rotateRight(folded, rounds & 0x1f) == rotor) {
                    step += folded ^ item;
                } else {
                    rotor += rotor ^ folded;
                }
            } while (--rounds > 0);
            drift = step - (rotor + rotor);
            // Four rounds fold seed and drift into rotor before value is rebuilt as (drift +
            // rotor) * 943.
            for (int k = 0; k < 4; k++) {
                int seedValue = seed;
                rotor ^= (seedValue | drift) ^ drift & 0x135 ^ (rotor ^ seedValue);
            }
            value = (drift + rotor) * 943;
            // The element matches when (rotateLeft(drift, 1) - rotor) ^ value equals target.
            if ((Integer.rotateLeft(drift, 1) - rotor ^ value) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters in order together with key and seed into one int; null or
     * empty input returns the value computed from the starting registers alone.
     */
    public int hashStringKeyed(String input, int key) {
        int value = key ^ seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251776891;
        int rotor = reverseBytes ^ 0xf01cf7b;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int mixed = value + ((rotor | c) ^ rotor & 0x10c ^ ((rotor | rotor) ^ rotor & 0x222));
            drift ^= Integer.rotateRight(drift, mixed & 0x1f) - (drift + rotor) * 619;
            int folded = mixed ^ rotor >> (c & 0x1f);
            int step = folded * c + (folded + rotor) * 465;
            int rounds = 3;
            // (drift | drift) ^ (drift & 0x6e) is drift with the 0x6e bits cleared, bit 1 among
            // them, so the selector equals drift & 1: even drift takes case 0 and odd drift takes
            // case 1.
            switch (((drift | drift) ^ drift & 0x6e) & 3) {
                case 0: {
                    int offset = seed + drift;
                    drift = drift ^ Integer.reverseBytes(step) ^ offset;
                    break;
                }
                case 1: drift += drift + step; break;
                case 2: step ^= step >>> (rotor & 0x1f) ^ (rotor + step) * 37; break;
                default: rotor = rotor - c ^ step + drift ^ rotor; break;
            }
            value = (seed ^ drift) + (Integer.reverseBytes(step) ^ step);
            // Runs three times per character, because rounds is set to 3 before the switch for
            // each character.
            do {
                int seedValue = seed;
                // Whether adding the seed leaves value at least as large depends on the seed's
                // sign and on overflow: a value near Integer.MAX_VALUE with a positive seed wraps
                // negative and takes the else branch.
                if (value + seedValue >= value) {
                    value ^= rotor ^ rotor;
                } else {
                    drift += (value + rotor) * 183 - Integer.rotateRight(rotor, seedValue & 0x1f);
                }
            } while (--rounds > 0);
        }
        // The hash is (rotateLeft(drift, 16) - rotor) ^ value.
        return Integer.rotateLeft(drift, 16) - rotor ^ value;
    }

    /**
     * Fills twelve counters from the first 64 characters read in order; each character adds 1 to 4
     * to one counter, and null or empty input leaves them all zero.
     */
    public int[] histogramChars12(String input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776895;
        int rotor = bitCount ^ 0xf01cf7f;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int mixed;
            // When value shifted right by drift's low five bits differs from rotor, value and
            // mixed take up drift * c; otherwise mixed is rotor plus value shifted right
            // (unsigned) by the character's low bits.
            if (value >> (drift & 0x1f) != rotor) {
                int product = drift * c;
                value += (drift + value) * 733 - product;
                mixed = rotor - (product - Integer.rotateRight(value, rotor & 0x1f));
            } else {
                mixed = rotor + (value >>> (c & 0x1f));
            }
            int shifted = drift >> (c & 0x1f);
            int seedValue = seed;
            value += shifted + (value + seedValue);
            rotor = mixed + (seedValue + mixed - (value - c));
            int folded = (rotor | rotor) ^ rotor & 0x30d ^ (value + c) * 217;
            drift = folded - ((rotor ^ folded) + (folded - c));
            // The bin is (rotateLeft(drift, 5) ^ value ^ rotor) with the sign bit cleared, modulo
            // 12, and the weight is (rotor & 3) + 1.
            out[((Integer.rotateLeft(drift, 5) ^ value ^ rotor) & 0x7fffffff) % 12] += (rotor & 3) + 1;
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs. Each long holds a mixed word in its upper half and the
     * 32-bit low in its lower half.
     */
    public List<Long> generateLongs(int count) {
        int value = seed ^ count;
        int rotor = 0xf01cdbd ^ Integer.bitCount(value);
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 longs.
        // Since value starts from seed ^ count using the unclamped count, counts 64 and 100
        // produce different sequences.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int mixed = (seed | rotor) ^ rotor & 0x35c;
            for (int k = 0; k < 3; k++) {
                // Three rounds with a signed comparison: when value, rotated by its own low five
                // bits, is above rotor, rotor is XORed with (seed | rotor) ^ (rotor & 0xb);
                // otherwise value grows.
                if (Integer.rotateRight(value, value & 0x1f) > rotor) {
                    rotor ^= (seed | rotor) ^ rotor & 0xb;
                } else {
                    value += (Integer.lowestOneBit(value) ^ rotor) + (Integer.bitCount(rotor) ^ value);
                }
            }
            // value - value - (value - mixed) works out to mixed - value, so folded is mixed ^
            // (mixed - value).
            int folded = mixed ^ value - value - (value - mixed);
            int step = folded + (value + folded) * 69;
            // Mixing in the index i makes equal register states at different positions give
            // different words.
            int low = step + (step ^ i);
            // The cast applies to the parenthesised int before the 32-bit shift, and low is masked
            // to 32 unsigned bits, so the upper half is (rotateLeft(low, 26) + rotor) ^ value and
            // the lower half is low.
            out.add((long) (Integer.rotateLeft(low, 26) + rotor ^ value) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from the last of them back to the first, so output
     * character i comes from input character n - 1 - i; every output character lies between space
     * and underscore, and null input gives an empty string.
     */
    public String mixStringReverse(String input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776480;
        int rotor = bitCount ^ 0xf01cde0;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // rotor takes up the character only when value, rotated by its own low five bits, has
            // its low two bits clear.
            if ((Integer.rotateLeft(value, value & 0x1f) & 3) == 0) {
                rotor -= drift + c - drift * seed;
            }
            int mixed = rotor | value;
            int seedValue = seed;
            drift = mixed ^ value & 0x2d0;
            // Grouped, value is XORed with (c + value) ^ (value - seedValue).
            value ^= c + value ^ value - seedValue;
            // The low six bits plus 32 give a character from space (32) to underscore (95).
            out.append((char) (((Integer.rotateLeft(drift, 18) ^ value ^ rotor) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, skipping null rows; a null or empty matrix
     * returns the long built from the starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776753;
        int rotor = bitCount ^ 0xf01cef1;
        int rn = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rn; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cn = Math.min(row.length, 16);
            for (int c = 0; c < cn; c++) {
                int item = rows[r][c];
                int sum = value + drift;
                // sum - sum is 0, so mixed starts equal to value.
                int mixed = value - (sum - sum);
                // Doubling can wrap: mixed = 0x40000000 doubles to Integer.MIN_VALUE, which is
                // below 13, so the cell is mixed into rotor; large positive values can therefore
                // take either branch.
                if (mixed + mixed < 13) {
                    mixed ^= Integer.reverseBytes(item) ^ rotor;
                    rotor ^= (mixed + mixed) * 365;
                } else {
                    drift += drift * drift;
                }
                int folded = mixed - (item + rotor + seed * mixed);
                // folded cancels, so value ends each cell equal to rotor.
                value = folded - (folded - rotor);
            }
        }
        // The upper 32 bits are (rotateLeft(drift, 16) + rotor) ^ value, and the lower 32 bits are
        // drift taken as unsigned.
        return (long) (Integer.rotateLeft(drift, 16) + rotor ^ value) << 32 ^ drift & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, in order, ending a piece after any
     * character for which two bits of the mixed state are both zero. Joining the returned pieces
     * gives back that prefix, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int value = seed;
        Integer.reverse(value);
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int drift = 251776754;
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            Integer.rotateLeft(value, value & 0x1f);
            int sum = seed + value;
            int mixed = sum + (Integer.highestOneBit(sum) ^ value);
            drift -= Integer.rotateLeft(value, drift & 0x1f);
            // Four additions of mixed, rotated by its own low five bits, move drift on for each
            // character.
            for (int k = 0; k < 4; k++) {
                drift += Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            int folded = mixed + (Integer.reverseBytes(seed) ^ drift);
            cur = cur.append(c);
            // & 6 tests bits 1 and 2 together: a combined value of 9 (binary 1001) ends the piece,
            // 10 (1010) does not.
            if (((Integer.rotateLeft(drift, 31) ^ value ^ folded) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut form a final piece, so no character is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed by pad, the key text and a hex suffix, with values
     * copied through String.valueOf; the suffix depends on this key's hash and on every earlier
     * entry. Null input gives an empty map, a null pad counts as empty, and built keys that
     * coincide keep the later value.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String pad) {
        int value = seed;
        Integer.bitCount(value);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = pad == null ? "" : pad;
        int drift = 251777381;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // h shifts value by its own low five bits, so keys whose hashes share those bits are
            // shifted alike.
            int mixed = (value ^ h) - (value << (h & 0x1f));
            int rotated = mixed - Integer.rotateLeft(mixed, drift & 0x1f);
            int step = drift + ((value | rotated) ^ value & 0x276);
            drift = step ^ (step + rotated ^ (rotated ^ rotated));
            value ^= rotated + rotated;
            // Four rounds; drift ^ drift cancels, so each round leaves drift equal to
            // Integer.reverse(value) after value has grown.
            for (int round = 0; round < 4; round++) {
                value += ((drift | h) ^ drift & 0x14) - (rotated >> (drift & 0x1f));
                drift ^= Integer.reverse(value) ^ drift;
            }
            // The suffix is the unsigned hex of (rotateLeft(drift, 23) + rotated) ^ value, from 1
            // to 8 lowercase characters.
            String id = Integer.toHexString(Integer.rotateLeft(drift, 23) + rotated ^ value);
            out.put(prefix + k + id, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one int per element for the first 32 elements, from registers that start at the
     * byte-reversed seed and carry over from element to element.
     */
    public int[] mixIntArrayBits(int[] input) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251777211;
        int rotor = reverseBytes ^ 0xf01d0bb;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int seedValue = seed;
            int mixed;
            // rotor and mixed are rebuilt from value unless drift + seed equals value, in which
            // case mixed is drift ^ Integer.reverse(drift).
            if (drift + seedValue != value) {
                rotor += (value >>> (seedValue & 0x1f)) + ((drift | value) ^ value & 0x1bb);
                mixed = (Integer.lowestOneBit(rotor) ^ rotor) + rotor * value;
            } else {
                mixed = drift ^ Integer.reverse(drift);
            }
            int rotated = Integer.rotateRight(value, mixed & 0x1f);
            int seedCopy = seed;
            int step = rotated - (mixed >>> (seedCopy & 0x1f));
            // Grouped, drift is step - ((step | seed) ^ (step & 0x1a1) ^ (step + item)).
            drift = step - ((step | seedCopy) ^ step & 0x1a1 ^ step + item);
            // The element enters a second time, byte-reversed, when value is updated.
            value ^= (rotor >> (value & 0x1f)) - (Integer.reverseBytes(item) ^ drift);
            // The output is (rotateLeft(drift, 14) - rotor) ^ value.
            out[i] = Integer.rotateLeft(drift, 14) - rotor ^ value;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from the last of them back to the first, into
     * characters between space and underscore; null input gives an empty string.
     */
    public String mixStringAlt(String input) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251777286;
        int rotor = bitCount ^ 0xf01d106;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            drift -= (rotor | drift) ^ rotor & 0x1a3;
            // rotor cancels, so mixed equals value, wraparound included.
            int mixed = rotor + (value - rotor);
            value += value * mixed - (Integer.lowestOneBit(value) ^ drift);
            int step = drift * value - (Integer.bitCount(mixed) ^ drift);
            // The low two bits of value * c pick the case: value 3 and 'A' (65) give 195 & 3 = 3,
            // the default.
            switch (value * c & 3) {
                case 0: step = drift * seed; break;
                case 1: value = Integer.rotateRight(step, step & 0x1f); break;
                // Grouped: drift becomes (0 - rotateLeft(drift, seed & 31)) ^ drift.
                case 2: drift = (step ^ step) - Integer.rotateLeft(drift, seed & 0x1f) ^ drift; break;
                default: drift = step + value ^ (drift ^ Integer.highestOneBit(c)); break;
            }
            rotor = (Integer.lowestOneBit(drift) ^ step) - (value - drift) + step;
            // The low six bits of (rotateLeft(drift, 31) + rotor) ^ value, plus 32, give the
            // character.
            out.append((char) (((Integer.rotateLeft(drift, 31) + rotor ^ value) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Passes token through the mixInt method of a Mixer created anew on each call, then combines
     * that result with seed through fixed arithmetic; the result repeats for equal token and seed
     * only as far as Mixer.mixInt does.
     */
    public int mixWithHelper(int token) {
        int mixedToken = new Mixer().mixInt(token);
        int value = seed ^ mixedToken;
        int bitCount = Integer.bitCount(value);
        int drift = 251777342;
        int rotor = bitCount ^ 0xf01d13e;
        int m = value ^ 0x91824b04;
        Integer.reverseBytes(251777342);
        // Three rounds subtract seed * m each time, so drift ends at 251777342 - 3 * seed * m with
        // wraparound.
        for (int i = 0; i < 3; i++) {
            drift -= seed * m;
        }
        int t1 = rotor + ((m | m) ^ m & 0x75) ^ (drift + m) * 109 - (mixedToken ^ drift);
        int t2 = drift + ((Integer.lowestOneBit(m) ^ drift) - (t1 + t1));
        // Grouped, the result is (m + rotateRight(m, t2 & 31) + (t1 ^ (t1 & 0x2e1))) ^
        // (rotateLeft(t2, 15) - t1).
        return m + (Integer.rotateRight(m, t2 & 0x1f) + ((t1 | t1) ^ t1 & 0x2e1)) ^ Integer.rotateLeft(t2, 15) - t1;
    }

    /**
     * Returns the greatest common divisor of |a| + (y & 0xff) + 1 and |b| + (z & 0xff) + 1, XORed
     * with a sign-extended mix of y, z and h built from a ^ b ^ seed and a.
     */
    public long mixLongPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.bitCount(x) ^ 0xf01cf45 ^ x - seed;
        for (int i = 3; i > 0; i--) {
            int seedValue = seed;
            // Three rounds: when t - seed is 26 or less, x drops by bitCount(t) ^ x; otherwise it
            // drops by 251776837 - seed.
            x -= t - seedValue <= 26 ? Integer.bitCount(t) ^ x : 251776837 - seedValue;
        }
        int y = x + (x ^ a);
        int seedValue = seed;
        int w = t + (y * t + t * seedValue);
        int u = w + (Integer.lowestOneBit(seedValue) ^ w ^ (seed + y) * 697);
        int z = 251776837 + (u + 1 - (251776837 + u) * 407);
        int h = u ^ y * z - z * a;
        long hA = Math.abs((long) a) + (y & 0xff) + 1L;
        long hB = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on two operands of at least 1; for 12 and 18 it leaves 6.
        while (hB != 0) {
            long tmp = hA;
            hA = hB;
            hB = tmp % hB;
        }
        // The int mix is sign-extended before the XOR, so a negative mix sets the upper 32 bits.
        return hA ^ (y ^ Integer.rotateLeft(z, 30) ^ h);
    }

    /**
     * Returns min(length, 32) bytes, one for each input byte, starting from token ^ seed; null
     * data gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int token) {
        int value = token ^ seed;
        int reverse = Integer.reverse(value);
        int drift = 251776808;
        int rotor = reverse ^ 0xf01cf28;
        byte[] src = data == null ? new byte[0] : data;
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // drift becomes 2 * drift + value, with wraparound.
            drift += drift + value;
            int mixed = rotor ^ (rotor ^ drift) - (drift >>> (rotor & 0x1f));
            rotor = mixed - (((mixed | b) ^ mixed & 0x392) - ((value | drift) ^ value & 0x3c9));
            // The signed byte times rotor enters value, so 0xFF takes part as -1.
            value ^= Integer.rotateRight(value, rotor & 0x1f) - b * rotor;
            // Four rounds: while rotor - k is below value, rotor drops by seed ^ rotor; otherwise
            // value is XORed with itself shifted right (unsigned) by drift's low five bits.
            for (int k = 0; k < 4; k++) {
                if (rotor - k < value) {
                    rotor -= seed ^ rotor;
                } else {
                    value ^= value >>> (drift & 0x1f);
                }
            }
            // The cast keeps the low eight bits of (rotateLeft(drift, 4) + rotor) ^ value.
            out[i] = (byte) (Integer.rotateLeft(drift, 4) + rotor ^ value);
        }
        return out;
    }

    /**
     * The mixed part of the result depends only on seed and on the number of set bits in a ^ b ^
     * seed, while a and b's sizes enter through the gcd. With the default seed, (1, 0) and (2, 0)
     * have the same bit count and therefore the same mixed part.
     */
    public long mixLongPairBits(int a, int b) {
        int x = Integer.bitCount(a ^ b ^ seed) ^ 0xf01cf68;
        int y = 251776872 - (251776872 >>> (seed & 0x1f));
        // (x | x) ^ (x & 0x2d) is x with the bits of 0x2d cleared.
        int z = x - ((x | x) ^ x & 0x2d);
        int w = z * z;
        for (int i = 0; i < 2; i++) {
            int shift = w & 0x1f;
            // Two rounds: y takes up w unless y, rotated by w's low bits, equals the round number,
            // in which case z is XORed with itself shifted right by those bits.
            if (Integer.rotateLeft(y, shift) != i) {
                y ^= w;
            } else {
                z ^= z >>> shift;
            }
        }
        int h = z + (seed * z ^ ((z | y) ^ z & 0x154));
        // Same gcd setup as the other pair methods, so hB starts at 1 or more before the loop.
        long hA = Math.abs((long) a) + (w & 0xff) + 1L;
        long hB = Math.abs((long) b) + (y & 0xff) + 1L;
        while (hB != 0) {
            long tmp = hA;
            hA = hB;
            hB = tmp % hB;
        }
        return hA ^ (h ^ (Integer.rotateLeft(y, 10) ^ w));
    }

    /**
     * Mixes the first 32 elements into ints and returns them sorted ascending, or descending when
     * desc is true; the order reflects the mixed values, not the inputs.
     */
    public int[] sortIntsMixed(int[] input, boolean desc) {
        int value = seed;
        int bitCount = Integer.bitCount(value);
        int drift = 251776866;
        int rotor = bitCount ^ 0xf01cf62;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            // When (value + rotor) * 927 is at most rotor, drift is rebuilt from rotor and the
            // seed; otherwise rotor - (rotor - item) leaves rotor equal to the element.
            if ((value + rotor) * 927 <= rotor) {
                int seedValue = seed;
                int mixed = (rotor + seedValue) * 937;
                drift = mixed - ((seedValue | mixed) ^ mixed & 0x150);
            } else {
                rotor -= rotor - item;
            }
            // rotor - rotor is 0, so value becomes value plus itself rotated right by drift's low
            // five bits.
            value = value + Integer.rotateRight(value, drift & 0x1f) + (rotor - rotor);
            drift = drift - (Integer.highestOneBit(rotor) ^ rotor) - (seed + rotor) * 579;
            out[i] = Integer.rotateLeft(drift, 6) - rotor ^ value;
        }
        // The same insertion sort as in sortIntsOrdered: strict comparisons keep equal values in
        // place, and desc reverses the direction.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns the gcd of |a| + 1 and |b| + (z & 0xff) + 1, XORed with a sign-extended mix of z and
     * y.
     */
    public long mixLongPairTwo(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xf01ce52;
        int z = x * x ^ 251776594 - 251776594 * a;
        int rounds = 4;
        do {
            // Four rounds. When 2 * y is not below y, the two y terms cancel and y becomes
            // bitCount(a); otherwise y is XORed with its square. For y = 5, 10 >= 5, so y becomes
            // bitCount(a).
            y ^= y + y >= y ? Integer.bitCount(a) ^ y : y * y;
        } while (--rounds > 0);
        // t is y ^ y, which is 0, so hA is |a| + 1.
        int t = y ^ y;
        long hA = Math.abs((long) a) + (t & 0xff) + 1L;
        long hB = Math.abs((long) b) + (z & 0xff) + 1L;
        while (hB != 0) {
            long tmp = hA;
            hA = hB;
            hB = tmp % hB;
        }
        // Grouped: (rotateLeft(z, 24) - y) ^ t.
        return hA ^ (Integer.rotateLeft(z, 24) - y ^ t);
    }

    /**
     * Sorts the first 32 elements, in order, into buckets 0 to 2 and stores item ^ drift in each;
     * the LinkedHashMap lists buckets in the order they first received an element.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] input) {
        int value = seed;
        int drift = 0xf01d196 ^ Integer.reverseBytes(value);
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = src[i];
            // drift | drift is drift itself.
            int doubled = drift | drift;
            int mixed = value ^ (drift & 0xc2 ^ doubled);
            int step = (drift + item) * 525;
            int seedValue = seed;
            int folded = mixed ^ mixed - seedValue;
            value = folded + ((folded | folded) ^ folded & 0x13d) ^ (doubled ^ drift & 0x266);
            // drift moves on whenever value * drift differs from value; otherwise only value is
            // rebuilt from the seed.
            if (value * drift != value) {
                drift -= Integer.reverseBytes(drift) ^ step ^ ((drift | value) ^ drift & 0x23e);
            } else {
                value ^= (value | seedValue) ^ value & 0xe6;
            }
            // Clearing the sign bit keeps the bucket between 0 and 2: a value of -1 gives
            // 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(step, 7) + drift ^ value) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(item ^ drift);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are pad, the key text and a hex suffix from
     * state carried across entries, with values copied through String.valueOf. Null input gives an
     * empty map, a null pad counts as empty, and built keys that coincide keep the later value.
     */
    public Map<String, String> rehashMapValues(Map<String, String> input, String pad) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int drift = 251777353;
        int rotor = reverse ^ 0xf01d149;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = pad == null ? "" : pad;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int mixed = drift + (value + rotor) * 875;
            drift = mixed + (mixed ^ rotor);
            int rounds = 3;
            // Three rounds, with rounds = 3, 2 and 1: if seed * rotor equals the round number,
            // drift becomes value rotated right by rotor's low bits; otherwise drift drops by
            // itself shifted right by value's low bits.
            do {
                if (seed * rotor == rounds) {
                    drift = Integer.rotateRight(value, rotor & 0x1f);
                } else {
                    drift -= drift >> (value & 0x1f);
                }
            } while (--rounds > 0);
            // The case is (value - h) & 3: value - h = 6 picks case 2.
            int choice = 3 & value - h;
            switch (choice) {
                case 0: drift -= (rotor >>> (seed & 0x1f)) - drift * drift; break;
                case 1: drift += rotor >>> (seed & 0x1f); break;
                case 2: rotor ^= Integer.reverseBytes(rotor) ^ drift ^ rotor - seed; break;
                default: {
                    int shift = rotor & 0x1f;
                    drift += value >> shift ^ drift >> shift;
                    break;
                }
            }
            int folded = value - (rotor >> (h & 0x1f));
            value = folded - rotor * folded;
            int mask = (drift | h) ^ drift & 0xa8;
            rotor -= Integer.reverse(h) ^ drift ^ mask;
            // The suffix is the unsigned hex of (rotateLeft(drift, 11) - rotor) ^ value.
            String id = Integer.toHexString(Integer.rotateLeft(drift, 11) - rotor ^ value);
            out.put(prefix + k + id, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from the last of them back to the first, into
     * characters between space and underscore; drift and value carry over between characters, and
     * null input gives an empty string.
     */
    public String mixStringBuilder(String input) {
        int value = seed;
        int drift = 0xf01ce0b ^ Integer.reverseBytes(value);
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int shift = drift & 0x1f;
            // Shift binds tighter than XOR, so mixed is value ^ (drift << shift).
            int mixed = value ^ drift << shift;
            int rotated = Integer.rotateRight(drift, shift);
            int folded = Integer.rotateLeft(mixed, shift) ^ rotated;
            int step = folded + (folded + mixed) * 521;
            int seedValue = seed;
            // The case is (step + seed) & 3; remainders 2 and 3 both take the default, which
            // doubles mixed less the seed.
            switch (step + seedValue & 3) {
                case 0: drift ^= (step + seedValue) * 295 + (step - drift); break;
                case 1: drift = mixed * c; break;
                default: mixed += mixed - seedValue; break;
            }
            // drift is replaced by step shifted right (unsigned) by the new drift's low five bits,
            // so whatever the switch left in drift only sets the shift.
            drift = step >>> (drift & 0x1f);
            int spread = mixed + (mixed + drift ^ drift >>> (seedValue & 0x1f));
            int twisted = (spread ^ Integer.reverseBytes(spread)) - step * step;
            value = twisted - (step * twisted ^ step - 1);
            // The character comes from the low six bits of rotateLeft(step, 16) ^ value ^ drift,
            // plus 32.
            out.append((char) (((Integer.rotateLeft(step, 16) ^ value ^ drift) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines a, b and seed into one int through four rounds that adjust z and three rounds that
     * adjust ww and y; a enters on its own as well, through lowestOneBit(a) and a + x.
     */
    public int combineIntsAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0xf01cec3;
        int z = 251776707 - (Integer.lowestOneBit(a) ^ 0xf01cec3);
        for (int i = 0; i < 4; i++) {
            // z drops by reverseBytes(x) ^ x unless the masked z/x value equals x, in which case z
            // is XORed with a term built from seed, x and y.
            if (((z | x) ^ z & 0x16a) != x) {
                z -= Integer.reverseBytes(x) ^ x;
            } else {
                int seedValue = seed;
                z ^= (seedValue + x) * 959 ^ y - seedValue;
            }
        }
        int ww = a + x + (Integer.bitCount(x) ^ z);
        int rounds = 3;
        // Three rounds: ww is XORed with ww * y - z * y, and y with seed * z.
        do {
            ww ^= ww * y - z * y;
            y ^= seed * z;
        } while (--rounds > 0);
        // Grouped: ww ^ rotateLeft(z, 19) ^ (y - (ww - z)).
        return ww ^ Integer.rotateLeft(z, 19) ^ y - (ww - z);
    }

    /**
     * Scales the first 32 doubles: each output is the input times a factor from 1 to 128, divided
     * by |rotor| + 1. Signs and zeros are kept, and NaN and infinities stay as they are; null
     * input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int reverse = Integer.reverse(seed);
        int drift = 251777314;
        int rotor = reverse ^ 0xf01d122;
        double[] src = input == null ? new double[0] : input;
        int n = Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 and 2.0 these
            // are all zero.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int seedValue = seed;
            int mixed = drift + (rotor - seedValue ^ (rotor ^ rotor));
            int folded = mixed ^ (rotor >> (bits & 0x1f)) + ((seedValue | mixed) ^ mixed & 0x12f);
            drift = folded + Integer.rotateLeft(folded, folded & 0x1f);
            int rounds = 2;
            int factor;
            do {
                factor = ((drift | bits) ^ drift & 0x35f) + (((rotor | drift) ^ rotor & 0x2a3) + (Integer.lowestOneBit(rotor) ^ rotor));
            } while (--rounds > 0);
            // The mask gives k from 0 to 127 and the multiplier k + 1. rotor becomes a double
            // before Math.abs, so Integer.MIN_VALUE yields 2147483648. For input 2.0 with k = 3
            // and rotor = 1, the output is 2 * 4 / 2 = 4.0.
            out[i] = src[i] * (((factor ^ Integer.rotateLeft(drift, 26) ^ rotor) & 0x7f) + 1.0) / (Math.abs((double) rotor) + 1.0);
        }
        return out;
    }

    /**
     * Sorts the first 32 elements, visited from last to first, into buckets 0 to 8 and stores item
     * ^ drift in each; the TreeMap returns buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] input) {
        int value = seed;
        int drift = 0xf01d046 ^ Integer.reverse(value);
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int item = src[n - 1 - i];
            int mixed = (drift + item) * 553 ^ ((value | drift) ^ value & 0xe5) - (drift + drift) * 607;
            value ^= (drift | drift) ^ drift & 0x231;
            int folded = Integer.reverseBytes(value) ^ mixed;
            int squared = mixed * mixed;
            drift -= folded + squared;
            // Unless mixed, rotated right by value's low bits, equals value, mixed takes up the
            // square and drift is replaced by squared; otherwise value takes up the element's top
            // bit.
            if (Integer.rotateRight(mixed, value & 0x1f) != value) {
                mixed -= Integer.lowestOneBit(squared) ^ squared ^ (seed ^ value);
                drift = squared;
            } else {
                value -= Integer.reverse(value) ^ drift ^ (Integer.highestOneBit(item) ^ value);
            }
            // Clearing the sign bit keeps the bucket between 0 and 8: a value of -1 gives
            // 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(mixed, 4) ^ value ^ drift) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(item ^ drift);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed by pad, the key text and a hex suffix, with values
     * copied through String.valueOf; null input gives an empty map, a null pad counts as empty,
     * and built keys that coincide keep the later value.
     */
    public Map<String, String> rehashMapKeysTwo(Map<String, String> input, String pad) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int drift = 251777375;
        int rotor = reverse ^ 0xf01d15f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = pad == null ? "" : pad;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            Integer.rotateRight(value, drift & 0x1f);
            for (int i = 0; i < 4; i++) {
                value ^= drift ^ rotor;
            }
            int seedValue = seed;
            value ^= rotor ^ seedValue;
            int mixed = value - rotor + (value ^ rotor);
            int folded = rotor ^ value * mixed;
            drift = mixed - (((mixed | mixed) ^ mixed & 0x39d) - (mixed - folded));
            // The key hash enters only here, through (h + drift) * 667, so it shapes this entry's
            // suffix and the rotor that later entries start from.
            rotor = folded ^ ((seedValue | value) ^ value & 0xb6 ^ (h + drift) * 667);
            int id = Integer.rotateLeft(drift, 20) ^ value ^ rotor;
            // The suffix is the unsigned lowercase hex of id, from 1 to 8 characters.
            out.put(prefix + k + Integer.toHexString(id), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into ints and returns them sorted ascending, or descending when
     * desc is true, using selection sort.
     */
    public int[] selectionSortInts(int[] input, boolean desc) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int drift = 251777417;
        int rotor = reverse ^ 0xf01d189;
        int[] src = input == null ? new int[0] : input;
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = src[i];
            int mixed = drift ^ ((drift + item) * 327 ^ Integer.rotateRight(drift, drift & 0x1f));
            int seedValue = seed;
            int step = mixed + rotor * seedValue - (value >> (value & 0x1f));
            // The element's low two bits, XORed with value's, pick the update: case 0 changes
            // value, case 1 changes step, and the rest rotate rotor by the seed's low bits.
            switch ((value ^ item) & 3) {
                case 0: value -= Integer.rotateLeft(rotor, seedValue & 0x1f); break;
                case 1: step -= seedValue * rotor; break;
                default: rotor = Integer.rotateLeft(rotor, seedValue & 0x1f); break;
            }
            // rotor is shifted right without sign by its own low five bits and then compared,
            // signed, with step.
            if (rotor >>> (rotor & 0x1f) >= step) {
                int shift = item & 0x1f;
                drift = (step ^ (value << shift ^ rotor + rotor)) + Integer.rotateLeft(value, shift);
            } else {
                drift = step - ((step + step) * 237 ^ (Integer.bitCount(seed) ^ value));
            }
            rotor -= Integer.reverseBytes(rotor) ^ rotor;
            out[i] = Integer.rotateLeft(drift, 25) ^ value ^ rotor;
        }
        // Selection sort: for each position the smallest remaining value, or the largest when desc
        // is set, is found (the first occurrence wins ties) and swapped in. For [3, 1, 2], i = 0
        // swaps in 1 to give [1, 3, 2], and i = 1 swaps in 2 to give [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int target = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[target] : out[j] < out[target]) {
                    target = j;
                }
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the last of them back to the first, into pieces.
     * Joining the returned array gives that prefix reversed, and null or empty input gives an
     * empty array.
     */
    public String[] splitStringChunks(String input) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int drift = 251777014;
        int rotor = reverseBytes ^ 0xf01cff6;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int mixed = value + (seed * drift + Integer.rotateRight(drift, value & 0x1f));
            int rounds = 3;
            int step;
            // The case is (rotor * drift) & 3; cases 0 and 1 take up the character directly, while
            // cases 2 and 3 subtract a step from rotor.
            switch (rotor * drift & 3) {
                case 0: drift = (rotor ^ drift) - (drift + c); break;
                case 1: rotor ^= (rotor ^ c) + seed * rotor; break;
                case 2:
                    step = Integer.reverse(drift) ^ drift;
                    rotor -= step;
                    break;
                case 3:
                    step = Integer.rotateLeft(rotor, c & 0x1f) - ((rotor | drift) ^ rotor & 0xe4);
                    rotor -= step;
                    break;
                default: rotor ^= c; break;
            }
            int folded = mixed - (Integer.rotateRight(rotor, c & 0x1f) + (rotor + rotor));
            // Three rounds, since rounds is set to 3 for each character before the switch.
            do {
                folded -= Integer.rotateLeft(folded, rotor & 0x1f);
                rotor = rotor - drift ^ drift + drift;
            } while (--rounds > 0);
            value = folded ^ rotor + c;
            cur = cur.append(c);
            // Only bit 0 is tested: an even combined value ends the piece after this character.
            if (((Integer.rotateLeft(drift, 2) - rotor ^ value) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
