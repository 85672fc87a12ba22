/*
 * Turns ints, strings, byte, int and double arrays, string arrays, string maps and int matrices
 * into hashes, encoded arrays, chunk splits, keyed groups and counts, all driven by the public
 * seed field. Each method stands alone: it starts a few local int words from seed, plus a key,
 * salt, count or target where one is taken, and walks a bounded slice of the input (at most 64
 * characters, 32 elements, 32 map-free array items or 16 by 16 cells). It updates those words once
 * per element and builds its result from them. This class keeps no state between calls other than
 * seed, so reassigning seed changes every later result. Null strings, arrays and maps are read as
 * empty, and all int arithmetic wraps silently on overflow.
 */
package app.hash37;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash17.HashMixer3;

/**
 * Generic input hashing & value aggregation utilities built around a per-instance seed.
 * Provides primitive mixing plus helper transforms like string/char/int hashing,
 * accumulations, grouping helpers and simple histogram / counting utilities.
 */
public final class MixHasher3 {

    /**
     * Read by every method below as the base of its starting state; it is public and mutable, so
     * callers that share an instance see each other's changes.
     */
    public int seed = 660438;
    public final long baseKey = 0x137CF028L;

    /**
     * Starts x from seed ^ value, derives y and z from it, and then runs four rounds in which m
     * and x feed on n and value before the words are folded into one int.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x137CF103;
        int z = 326955267 + (Integer.rotateRight(326955267, y & 31) - (Integer.reverse(y) ^ x));
        // Only the low five bits of value choose the shift; for example, value 37 gives 37 & 31 =
        // 5.
        int shift = value & 31;
        int m = y + Integer.rotateLeft(x, shift);
        // m >> shift is an arithmetic shift, so a negative m shifts in one bits.
        int n = z - (seed + m - (Integer.lowestOneBit(value) ^ x)) - (m >> shift);
        for (int i = 4; i > 0; i--) {
            // The multiply by 823 may overflow; Java wraps it modulo 2^32 and does not throw.
            m -= x + m + (n + value) * 823;
            x ^= n + m;
        }
        // ^ binds looser than - here, so this is (n - m) ^ (lowestOneBit(seed) ^ n) ^ m.
        int t = n - m ^ (Integer.lowestOneBit(seed) ^ n) ^ m;
        // + binds tighter than ^, so the result is x ^ (rotateLeft(n, 13) + t).
        return x ^ Integer.rotateLeft(n, 13) + t;
    }

    /**
     * Hashes up to the first 64 characters in order. customSeed is XORed with seed, so passing a
     * customSeed equal to seed starts x at 0. Null or empty input skips the loop and returns a
     * value that depends only on the two seeds.
     */
    public int hashChars(String input, int customSeed) {
        int x = customSeed ^ seed;
        int y = 326955696;
        int z = Integer.reverseBytes(x) ^ 0x137CF2B0;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            x += (y ^ c) + x * x;
            // & binds tighter than ^, and (x | x) is x, so the middle term is x ^ (x & 0x2A1),
            // which equals x with the 0x2A1 bits cleared.
            int r = y ^ ((x | x) ^ x & 0x2A1) - ((x | c) ^ x & 0xA3);
            int shift = c & 31;
            // The character's low five bits choose the rotation; for example, 'A' (65) gives 65 &
            // 31 = 1.
            z = z * x ^ Integer.rotateLeft(x, shift);
            int t = r ^ r * r;
            y = t - (x - z - Integer.rotateRight(t, shift));
            for (int j = 0; j < 2; j++) {
                // This parses as x ^= (x - c) ^ (x - z); the two passes feed z and x into each
                // other again before the next character.
                x ^= x - c ^ x - z;
                z -= x * y;
            }
        }
        // Evaluated as (rotateLeft(y, 19) + z) ^ x.
        return Integer.rotateLeft(y, 19) + z ^ x;
    }

    /**
     * Folds one int through a few fixed steps and two passes that set m from n, w and seed, then
     * returns w ^ (rotateLeft(m, 15) + n).
     */
    public int foldInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x137CF0F2;
        // x ^ (0x137CF0F2 ^ x) cancels to the constant, so z depends on the input only through y.
        int z = (x ^ (0x137CF0F2 ^ x)) + (326955250 + y) * 599;
        int w = z - (Integer.rotateLeft(z, y & 31) - (z << (z & 31)));
        int m = 326955250 + Integer.rotateRight(w, seed & 31);
        int n = y - (seed ^ w ^ y << (w & 31));
        for (int i = 0; i < 2; i++) {
            Integer.highestOneBit(n);
            m = n * w + seed * w;
        }
        return w ^ Integer.rotateLeft(m, 15) + n;
    }

    /**
     * Hashes up to 64 characters. The loop reads each character only when it updates y, and that y
     * then drives x and s in the next iteration.
     */
    public int hashWithSeed(String input, int customSeed) {
        int s = customSeed ^ seed;
        int y = 326955989;
        // Only the popcount of customSeed ^ seed reaches the first x; the full value stays in s.
        int x = Integer.bitCount(s) ^ 0x137CF3D5;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int z = s ^ (Integer.lowestOneBit(x) ^ y) + (Integer.lowestOneBit(y) ^ x);
            int w;
            // (x ^ 1) == 10 holds only when x is 11, so the first branch is taken just for that
            // one state.
            if ((x ^ 1) == 10) {
                w = x ^ seed * y;
            } else {
                // x ^ x is 0, so this reduces to w = x + z * z.
                w = x + (x ^ x ^ z * z);
            }
            // Expands to x = z + rotateRight(w, y & 31), because the two w terms cancel.
            x = w - (w - z - Integer.rotateRight(w, y & 31));
            int t = z ^ z - y;
            s = t ^ (y >> (t & 31)) + (y + seed);
            // The only place the current character c enters the state.
            y = (y + c) * 787 ^ (seed + x) * 803;
        }
        // Evaluated as (rotateLeft(y, 29) - x) ^ s.
        return Integer.rotateLeft(y, 29) - x ^ s;
    }

    /**
     * Emits min(max(count, 0), 64) longs, so a negative count gives an empty list and a count of
     * 100 gives 64. count is XORed into the starting s, so a shorter call's list need not match
     * the start of a longer one.
     */
    public List<Long> expandToLongs(int count) {
        int s = seed ^ count;
        int x = 0x137CF295 ^ Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int y = s + s ^ (x + x) * 923;
            x ^= s * i;
            for (int j = 2; j >= 0; j--) {
                // The comparison depends on whether (y + j) * 189 wraps, so either branch can run
                // for a given j.
                if ((y + j) * 189 >= y) {
                    y = Integer.rotateRight(y, y & 31);
                } else {
                    s -= y - seed;
                }
            }
            // The int is widened and shifted into the high 32 bits. Masking y with 0xFFFFFFFFL
            // keeps a negative y from sign-extending into those bits, so the low half is exactly
            // y.
            out.add(((long) (Integer.rotateLeft(y, 14) + x ^ s) << 32) ^ (y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last one back to the first and emits one character
     * for each. For example, a 100-character input uses indexes 63 down to 0 and yields 64
     * characters.
     */
    public String scrambleString(String input) {
        int s = seed;
        int x = 326956044;
        int y = Integer.reverse(s) ^ 0x137CF40C;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int z = y - (y + x + (Integer.reverse(ch) ^ y));
            int base = seed;
            // Only the low two bits of z ^ seed pick the case, so one of the four numbered cases
            // runs.
            switch ((z ^ base) & 3) {
                case 0:
                    x += Integer.reverseBytes(ch) ^ s;
                    break;
                case 1:
                    s -= Integer.rotateRight(x, base & 31) ^ x * s;
                    break;
                case 2:
                    z -= s * z;
                    break;
                case 3:
                    x -= x * s ^ s >> (x & 31);
                    break;
                default:
                    z -= (base + s) * 829 ^ z + ch;
            }
            // s, x and y all carry over to the next character, so each output character depends on
            // every character read before it.
            s += seed ^ x;
            x = (x ^ Integer.lowestOneBit(z)) - (z >>> (ch & 31));
            y = z + (z ^ ch);
            // Either s is rebuilt from x and ch, or y is replaced by x squared. The choice depends
            // on y rotated by seed's low five bits.
            if (Integer.rotateRight(y, seed & 31) >= x) {
                s = (x ^ ch) + (x - seed);
            } else {
                y = x * x;
            }
            int v = Integer.rotateLeft(x, 6) ^ s ^ y;
            // Masking to six bits and adding ' ' (32) limits each output to codes 32 through 95.
            // For example, v = 70 gives 70 & 63 = 6 and 6 + 32 = 38, which is '&'.
            v &= 0x3F;
            v += ' ';
            sb.append((char) v);
        }
        return sb.toString();
    }

    /**
     * Encodes up to the first 32 bytes and returns an array of that length, which is empty for
     * null input.
     */
    public byte[] encodeBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int y = 326955535;
        int x = Integer.reverseBytes(s) ^ 0x137CF20F;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            // & binds tighter than ^, so this is y - ((seed | x) ^ (x & 0x2DA)).
            int z = y - ((seed | x) ^ x & 0x2DA);
            // The first branch covers zero and every negative x, and the second covers positive x.
            if (x < 1) {
                x ^= (Integer.reverseBytes(s) ^ x) + (seed + x);
            } else {
                x -= ((z | 1) ^ z & 0x208) + (s << (s & 31));
            }
            // b is a signed byte (-128 to 127), so bytes of 0x80 and above enter as negative
            // numbers.
            y = (z + b) * 39 + (seed + x);
            // XORing y into s chains the state, so each output byte depends on all earlier input
            // bytes.
            s ^= y;
            // The cast keeps only the low eight bits of (rotateLeft(y, 8) - x) ^ s.
            out[i] = (byte) (Integer.rotateLeft(y, 8) - x ^ s);
        }
        return out;
    }

    /**
     * Transforms up to the first 32 ints into an array of the same length. Inside this method s is
     * never reassigned, so shift is seed & 31 for every element.
     */
    public int[] transformInts(int[] input) {
        int s = seed;
        int y = 326956028;
        int x = Integer.reverse(s) ^ 0x137CF3FC;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int shift = s & 31;
            int t = (x >>> shift) + (y >> shift);
            for (int j = 0; j < 4; j++) {
                // The four passes either grow x by t or XOR it with a rotated copy of itself. The
                // test uses t shifted by the fixed shift.
                if (t >> shift > 1) {
                    x += t >>> (seed & 31);
                } else {
                    x ^= Integer.rotateRight(x, seed & 31) + (s >>> (x & 31));
                }
            }
            int w = t + (x + t) * 437;
            y = Integer.rotateRight(x, shift) - Integer.rotateRight(w, w & 31);
            for (int j = 0; j < 2; j++) {
                // The input element v enters only here. It parses as (y - ((x - y) ^
                // (reverseBytes(x) ^ s))) ^ (seed + x + v), and through y it reaches the later
                // elements.
                y = y - (x - y ^ (Integer.reverseBytes(x) ^ s)) ^ seed + x + v;
            }
            out[i] = Integer.rotateLeft(y, 2) ^ s ^ x;
        }
        return out;
    }

    /**
     * Builds on a fresh HashMixer3's mixSingleAlt(value), so value reaches the result only through
     * that return value. It then folds three words derived from constants and w into w.
     */
    public int mixSingle(int value) {
        int[] arr = new int[3];
        int alt = new HashMixer3().mixSingleAlt(value);
        int x = seed ^ alt;
        int y = Integer.bitCount(x) ^ 0x137CF3D0;
        int s = seed;
        int z = x - (x * y ^ x * s);
        int w = z - y + (z + s);
        int m = z - z * alt - alt * w;
        arr[0] = 326955984 - s;
        arr[1] = Integer.rotateRight(326955984, w & 31);
        arr[2] = 0x137CF3D0 ^ w;
        for (int i = 0; i < 3; i++) {
            int k = arr[i];
            // k + m and m + k are the same sum P, so each step subtracts (P * 967) ^ (P * 615).
            w -= (k + m) * 967 ^ (m + k) * 615;
        }
        return Integer.rotateLeft(326955984, 1) ^ m ^ w;
    }

    /**
     * a and b enter only as a ^ b ^ seed, so mixPair(a, b) equals mixPair(b, a) and mixPair(a ^ b,
     * 0).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x137CF030;
        int z = x ^ (x - 326955056 ^ ((x | 0x137CF030) ^ x & 0x253));
        int w = y + Integer.rotateLeft(y, y & 31);
        // z - z is 0, so the test is just whether 326955056 + w, after wrapping, is zero or
        // negative. When the sum is positive, w gains its half-word rotation.
        if (326955056 + w <= z - z) {
            Integer.rotateRight(w, seed & 31);
        } else {
            w += Integer.rotateRight(w, 16);
        }
        return (0x137CF030 | w) ^ 0x30 ^ Integer.rotateLeft(326955056, 23) ^ w;
    }

    /**
     * Scans up to the first 32 elements and compares a value derived from each element and the
     * running state with target, not the raw element. idx is overwritten on each hit, so the last
     * matching index is returned. The result is -1 when nothing matches or arr is null.
     */
    public int indexOfMatch(int[] arr, int target) {
        int s = seed ^ target;
        int x = Integer.bitCount(s) ^ 0x137CF1D3;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            if ((Integer.lowestOneBit(s) ^ 0x137CF1D3) >= 19) {
                s -= seed * 326955475;
            }
            // Built only from constants, so bits has the same value on every iteration.
            int bits = Integer.bitCount(326955475) ^ 0x137CF1D3;
            int base = seed;
            // + binds tighter than ^, so this is (x + (bits ^ (s ^ base))) ^ 0xB78FA612 ^ (((s |
            // 0x137CF1D3) ^ (s & 0x391)) + (reverseBytes(base) ^ 0x137CF1D3)) ^ value.
            x = x + (bits ^ (s ^ base)) ^ 0xB78FA612
                    ^ ((s | 0x137CF1D3) ^ s & 0x391) + (Integer.reverseBytes(base) ^ 0x137CF1D3) ^ value;
            if ((Integer.rotateLeft(326955475, 29) + x ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks without dropping or inserting
     * characters, so joining the result gives back that prefix. An empty or null input gives an
     * empty array.
     */
    public String[] splitWords(String input) {
        int s = seed;
        int x = 326955863;
        int y = Integer.bitCount(s) ^ 0x137CF357;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Parsed as (x >> (x & 31)) & 3; the default branch handles the value 3.
            switch (x >> (x & 31) & 3) {
                case 0:
                    y = y * s ^ (s ^ c);
                    break;
                case 1:
                    x += ((seed | s) ^ s & 0x185) + ((s | s) ^ s & 0xB2);
                    break;
                case 2:
                    s -= x * c;
                    break;
                default:
                    x -= s + c;
            }
            int t = s + (y >> (c & 31));
            for (int j = 4; j > 0; j--) {
                int shift = x & 31;
                if (t << shift > j) {
                    x -= Integer.rotateLeft(x, shift);
                } else {
                    // t ^ (reverseBytes(x) ^ t) cancels, so t simply becomes reverseBytes(x).
                    t ^= Integer.reverseBytes(x) ^ t;
                }
            }
            x = x + (Integer.lowestOneBit(t) ^ x ^ (y ^ y)) + (t + seed) * 369;
            s = y - c;
            sb.append(c);
            // A chunk closes after the current character whenever the low bit of (rotateLeft(x,
            // 18) + y) ^ s is zero.
            if (((Integer.rotateLeft(x, 18) + y ^ s) & 1) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no split closed.
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Counts keys for up to 32 strings. Each key is the trimmed string, with null read as "",
     * followed by a hex suffix from 0 to 1f. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tagCounts(String[] inputs) {
        int s = seed;
        int y = 326955229;
        int x = Integer.bitCount(s) ^ 0x137CF0DD;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tag = inputs[i];
            if (tag != null) {
                tag.hashCode();
            }
            // s, x and y are updated here from seed and their own values only, so the suffix
            // depends on the position and seed, not on the string's text.
            for (int j = 0; j < 2; j++) {
                s ^= s + s - x * s;
                y -= y ^ s;
            }
            int z = y - x ^ y >>> (s & 31);
            for (int j = 4; j > 0; j--) {
                if (seed + z < z) {
                    y += (y | y) ^ y & 0xFB;
                } else {
                    s ^= z + j ^ ((y | y) ^ y & 0x36D);
                }
            }
            s ^= z - s;
            x = z - (s - z ^ (Integer.bitCount(y) ^ y));
            // Integer.toHexString does not pad, so suffix 0x5 appends "5" and 0x15 appends "15".
            // Trimming makes " a" and "a" share a base.
            String key = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 4) ^ s ^ x) & 0x1F);
            Integer oldValue = map.get(key);
            map.put(key, oldValue == null ? 1 : oldValue + 1);
        }
        return map;
    }

    /**
     * Copies source into a new LinkedHashMap in the source's iteration order. Each key becomes
     * prefix + key + a hex suffix. A null source gives an empty map, a null prefix counts as "",
     * and String.valueOf turns null keys and values into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int y = 326955871;
        int x = Integer.reverseBytes(s) ^ 0x137CF35F;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = s ^ x * y;
            if (x - t > x) {
                t -= y << (seed & 31) ^ y - y;
            }
            s = t - (t + t + (t >>> (t & 31)));
            // The key's hashCode enters y here, and the state carries over, so each suffix depends
            // on this key and on all earlier keys.
            y = s * s + (x - h);
            // Runs exactly once.
            for (int i = 1; i > 0; i--) {
                int m = x + (Integer.rotateLeft(s, seed & 31) + (y + x));
                x = m ^ (Integer.rotateLeft(s, s & 31) ^ Integer.rotateLeft(m, y & 31));
            }
            String value = String.valueOf(entry.getValue());
            // If two entries produce the same output key, the later put replaces the earlier
            // value.
            output.put(pref + key + Integer.toHexString(Integer.rotateLeft(y, 21) - x ^ s), value);
        }
        return output;
    }

    /**
     * a and b are first combined as a ^ b ^ seed, but a is also read alone through
     * highestOneBit(a) and in m. Swapping the arguments can therefore change the result.
     */
    public int mixTwo(int a, int b) {
        int s = b ^ a ^ seed;
        int x = Integer.bitCount(s) ^ 0x137CF0CB;
        int y = s - (Integer.reverseBytes(326955211) ^ x);
        int z = y ^ Integer.rotateLeft(y, y & 31) + (Integer.highestOneBit(a) ^ 0x137CF0CB);
        Integer.rotateRight(z, z & 31);
        // base and the constant do not change inside the loop, so this subtracts the same amount
        // four times, which is four times that amount modulo 2^32.
        for (int i = 0; i < 4; i++) {
            int base = seed;
            x -= (base | 0x137CF0CB) ^ 0x4B ^ (0x137CF0CB ^ base);
        }
        int w;
        if (Integer.rotateLeft(326955211, 1) >= z) {
            w = 0x137CF0CB ^ x >>> (seed & 31);
        } else {
            // x ^ x is 0, so the second term is (x | 0x137CF0CB) ^ (x & 0x297).
            w = 326955211 + ((x | 0x137CF0CB) ^ x & 0x297 ^ (x ^ x));
        }
        int t = x ^ (x * z ^ z - w);
        // Parsed as (a | t) ^ (t & 0x172) ^ t.
        int m = (a | t) ^ t & 0x172 ^ t;
        return z ^ Integer.rotateLeft(w, 20) + m;
    }

    /**
     * Like indexOfMatch, it checks up to 32 elements against target through a derived value and
     * returns the last matching index, or -1.
     */
    public int lastIndexMatch(int[] arr, int target) {
        int s = seed ^ target;
        int y = 326956021;
        int x = Integer.reverse(s) ^ 0x137CF3F5;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int z = y << (x & 31);
            int t;
            // The only step that compares the raw element with the state: it matches when value
            // equals seed ^ y.
            if ((seed ^ y) == value) {
                s = y >> (s & 31) ^ ((z | z) ^ z & 0x24F);
                t = y ^ z >>> (y & 31);
            } else {
                int shift = value & 31;
                t = (z << shift) - Integer.rotateLeft(s, shift);
            }
            y = Integer.rotateLeft(z, value & 31) - (t + s);
            for (int j = 1; j >= 0; j--) {
                // Each of the two passes either adds z's own shifted value to z or scrambles s.
                // The choice depends on whether y rotated by z's low bits is exactly 6.
                if (Integer.rotateRight(y, z & 31) == 6) {
                    z += z >>> (y & 31);
                } else {
                    s -= Integer.rotateRight(s, j & 31) ^ s << (s & 31);
                }
            }
            x = z - (((z | z) ^ z & 0x384) - (seed + s) * 529);
            if ((Integer.rotateLeft(y, 25) - x ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks, so joining the
     * parts gives that prefix reversed. For example, "abc" could yield ["cb", "a"].
     */
    public String[] splitByParity(String input) {
        int s = seed;
        int y = 326955058;
        int x = Integer.reverseBytes(s) ^ 0x137CF032;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(s, x & 31) <= y) {
                    s ^= (Integer.lowestOneBit(seed) ^ s) - (s << (s & 31));
                } else {
                    y ^= y - s;
                }
            }
            int t = (Integer.highestOneBit(seed) ^ x) + (x >> (y & 31));
            int base = seed;
            // True only when x equals seed ^ 1.
            if ((x ^ base) == 1) {
                t ^= (t + t) * 75 ^ (s + ch) * 457;
            } else {
                x -= s + 1;
            }
            x ^= s * t;
            y = t - ((x + ch) * 773 - (s - base));
            sb.append(ch);
            // The split tests bit 1 (mask 2) of the mixed value, not bit 0.
            if (((Integer.rotateLeft(y, 17) ^ s ^ x) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets up to 32 values by a key from 0 to 7. The TreeMap iterates keys in ascending order,
     * and each list holds value ^ x, not the raw value, in input order.
     */
    public Map<Integer, List<Integer>> groupIntoEights(int[] values) {
        int s = seed;
        int y = 326955226;
        int x = Integer.bitCount(s) ^ 0x137CF0DA;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            s = s - (y ^ x ^ Integer.rotateRight(x, s & 31))
                    + ((Integer.bitCount(x) ^ x) - Integer.rotateRight(y, seed & 31));
            int t;
            // False when, for example, value is 1 or y is 0, because y * value then equals y.
            if (y * value != y) {
                t = x ^ (y + y) * 885;
                y += Integer.reverse(value) ^ t;
            } else {
                t = x - (s + x);
            }
            x = t - (Integer.rotateLeft(y, value & 31) - (s + s) * 603);
            // Clearing the sign bit keeps % 8 from giving negative keys. For example, -5 &
            // 0x7FFFFFFF = 2147483643, and 2147483643 % 8 = 3.
            int key = ((Integer.rotateLeft(y, 22) - x ^ s) & 0x7FFFFFFF) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(value ^ x);
        }
        return map;
    }

    /**
     * Takes up to the first 32 values, reads them from last to first and buckets them under keys 0
     * to 3. The LinkedHashMap orders keys by first appearance, not numerically.
     */
    public Map<Integer, List<Integer>> groupIntoFours(int[] values) {
        int s = seed;
        int y = 326955109;
        int x = Integer.reverseBytes(s) ^ 0x137CF065;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            for (int j = 3; j > 0; j--) {
                // Compares how far s has drifted from seed with 18 on each of the three passes.
                if (s - this.seed != 18) {
                    y += x ^ y;
                } else {
                    x += (Integer.highestOneBit(y) ^ x) - ((x | x) ^ x & 0x397);
                }
            }
            y ^= (s ^ v) + (y >> (v & 31));
            x += s ^ x;
            for (int j = 0; j < 2; j++) {
                y = this.seed * x;
            }
            // s advances only here, once per element, so each key depends on the element's
            // position in the reversed order.
            s = (s + this.seed) * 459;
            int key = ((Integer.rotateLeft(y, 3) ^ s ^ x) & 0x7FFFFFFF) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ x);
        }
        return map;
    }

    /**
     * Buckets up to 32 values under keys 0 to 12, iterated in ascending order. Stored entries are
     * value ^ x.
     */
    public Map<Integer, List<Integer>> groupIntoThirteens(int[] values) {
        int s = seed;
        int y = 326955718;
        int x = Integer.reverseBytes(s) ^ 0x137CF2C6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int m = x - (Integer.lowestOneBit(seed) ^ y);
            int n = s - ((Integer.lowestOneBit(s) ^ s) + Integer.rotateLeft(m, s & 31));
            int shift = n & 31;
            int z = (m ^ (m + m ^ Integer.rotateRight(y, shift))) + ((seed | y) ^ y & 0x2CE ^ (y + value) * 543);
            s = n - ((y << shift) + (y ^ z));
            // Cases 0 and 1 are explicit, and the default covers 2 and 3.
            switch ((Integer.lowestOneBit(value) ^ s) & 3) {
                case 0:
                    s = y - seed - (y << (value & 31));
                    break;
                case 1:
                    y += (y >> (z & 31)) + Integer.rotateLeft(s, value & 31);
                    break;
                default:
                    s ^= z >>> (z & 31);
            }
            int t = Integer.lowestOneBit(value) ^ z;
            x = Integer.rotateRight(z, z & 31) + t;
            // The sign bit is masked off before % 13, so the key is always 0 through 12.
            int key = ((Integer.rotateLeft(y, 25) ^ s ^ x) & 0x7FFFFFFF) % 13;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(value ^ x);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles. Each output is input * (k + 1) / (|x| + 1), where k is from 0 to
     * 127. NaN stays NaN, zero stays zero, and the divisor is never zero.
     */
    public double[] weightDoubles(double[] input) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x137CF14C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 encoding. For
            // example, 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int y = s - (326955340 * s - (326955340 - s));
            for (int j = 0; j < 3; j++) {
                int base = seed;
                if ((y + base) * 457 != 326955340) {
                    // x ^ y ^ ... cancels x, so this sets x to y ^ rotateRight(326955340, bits &
                    // 31).
                    x ^= x ^ y ^ Integer.rotateRight(326955340, bits & 31);
                } else {
                    x ^= y * y - (Integer.reverse(base) ^ x);
                }
            }
            // x ^ (bitCount(y) ^ x) leaves x = bitCount(y), which is 0 to 32, so the divisor below
            // is 1 to 33.
            x ^= Integer.bitCount(y) ^ x;
            s = Integer.rotateLeft(y, bits & 31) ^ x + y;
            out[i] = input[i]
                    * (((Integer.rotateLeft(326955340, 13) ^ s ^ x) & 0x7F) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|x| + 1), with k from 0 to 127. x is set before the
     * loop and never reassigned, so every element shares the same divisor.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int y = 326955115;
        int x = Integer.bitCount(s) ^ 0x137CF06B;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            s = s - x - (x + bits) * 187;
            int z;
            // + binds tighter than &, so the case is (x + y) & 3. The default branch handles 2 and
            // 3.
            switch (x + y & 3) {
                case 0:
                    z = s + x;
                    break;
                case 1:
                    z = y - (s ^ x);
                    break;
                default:
                    z = y ^ (x >> (seed & 31)) + y * bits;
            }
            int w = z + (z - bits - Integer.rotateRight(s, bits & 31));
            int t = w ^ w - x;
            y = t ^ (s + t) * 715 + ((bits | x) ^ x & 0x32D);
            out[i] = input[i]
                    * (((Integer.rotateLeft(y, 26) ^ s ^ x) & 0x7F) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Builds 12 counters from the first 64 characters, read from last to first. Each character
     * adds 1 to 4 to one bucket, so the total is between len and 4 * len, and null or empty input
     * gives all zeros.
     */
    public int[] histogram(String input) {
        int s = seed;
        int y = 326955760;
        int x = Integer.reverseBytes(s) ^ 0x137CF2F0;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int z;
            if (Integer.rotateLeft(s, s & 31) == x) {
                z = s - (Integer.rotateRight(y, x & 31) - ((x | s) ^ x & 0x2A9));
                y = z - x;
            } else {
                z = s + ((Integer.highestOneBit(s) ^ x) + s * x);
            }
            int t = x - (y ^ x) + (y + c);
            s = z + ((c ^ t) + ((seed | t) ^ t & 0x1B3));
            x = t - ((y | s) ^ y & 0x354);
            // The sign bit is cleared before % 12 so the index stays in 0 to 11. The increment (x
            // & 3) + 1 is 1 through 4.
            h[((Integer.rotateLeft(y, 3) ^ s ^ x) & 0x7FFFFFFF) % 12] += (x & 3) + 1;
        }
        return h;
    }

    /**
     * Counts keys of the form trimmed string plus a hex suffix from 0 to 1f for up to 32 strings,
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int y = 326955618;
        int x = Integer.reverse(s) ^ 0x137CF262;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null ? 0 : arr[i].hashCode());
            int m = y - ((Integer.highestOneBit(seed) ^ x) + (s >>> (y & 31)));
            int t = s ^ Integer.rotateLeft(m, x & 31);
            int w = t ^ (Integer.reverse(seed) ^ t);
            y = m - (x * m + (m ^ w));
            // The string's hashCode h enters the state only when this branch runs. Otherwise w is
            // replaced by y and the text does not affect this step.
            if ((x & 0x2A8 ^ x) >= 19) {
                x -= (h | x) ^ x & 0x1B7;
            } else {
                w = y;
            }
            s = w - ((seed | y) ^ y & 0x122);
            // Null elements count under "" plus their suffix, and trimming merges strings that
            // differ only in outer whitespace.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 7) ^ s ^ x) & 0x1F);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Same key layout as countStrings. Here h enters s, m and y on every element, so each suffix
     * depends on this string's hash and all earlier ones.
     */
    public Map<String, Integer> countTagged(String[] arr) {
        int s = seed;
        int y = 326955907;
        int x = Integer.reverseBytes(s) ^ 0x137CF383;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null ? 0 : arr[i].hashCode());
            x += s ^ x;
            s ^= Integer.rotateRight(s, h & 31);
            Integer.rotateLeft(x, s & 31);
            for (int j = 0; j < 4; j++) {
                int t = seed ^ x;
                x = (Integer.reverseBytes(x) ^ s) + t;
            }
            int m = y + ((x | x) ^ x & 0x380 ^ ((x | h) ^ x & 8));
            y = m + ((h + s) * 153 - (m + m) * 755);
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 14) + x ^ s) & 0x1F);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Scrambles up to the first 32 bytes with salt ^ seed as the starting state. The result has
     * the same length, or is empty for null data.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        int y = 326955663;
        int x = Integer.reverse(s) ^ 0x137CF28F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 4; j++) {
                x ^= (y >>> (seed & 31)) - (Integer.bitCount(y) ^ x);
            }
            int z = y ^ (y + b) * 131;
            int w;
            // Compares the mixed word with the signed byte b, so a match needs a value from -128
            // to 127.
            if (((seed | x) ^ x & 0x209) != b) {
                s = x ^ z;
                w = s << (x & 31) ^ s;
            } else {
                w = z ^ (Integer.bitCount(b) ^ z) + seed * s;
            }
            int t = x ^ w - seed;
            y = w - ((b | t) ^ t & 0x165 ^ w * b);
            s ^= Integer.rotateRight(s, y & 31);
            x = t + (Integer.reverseBytes(y) ^ t);
            // The cast keeps the low eight bits of (rotateLeft(y, 19) + x) ^ s.
            out[i] = (byte) (Integer.rotateLeft(y, 19) + x ^ s);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, skipping null rows and allowing rows of
     * different lengths. A null or empty matrix returns a value from seed alone.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int y = 326955138;
        int x = Integer.reverse(s) ^ 0x137CF082;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null)
                continue;
            int c = Math.min(m[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                y += ((s | s) ^ s & 0xA8) - ((y | x) ^ y & 0xB3);
                if ((y + y) * 433 >= s) {
                    x ^= (v + x) * 919 + (x + x) * 903;
                    // s changes only here, by doubling, so after 32 such steps it is 0 for the
                    // rest of the call.
                    s += s;
                } else {
                    y += (Integer.reverseBytes(s) ^ s) - (seed + s);
                }
                int t = x - (seed ^ x ^ ((y | y) ^ y & 0x2C3));
                int w = t + ((Integer.lowestOneBit(t) ^ y) + ((t | y) ^ t & 0x14C));
                x = w - (Integer.lowestOneBit(s) ^ w);
            }
        }
        // The high 32 bits are rotateLeft(y, 6) ^ s ^ x, and the masked y fills the low 32 bits
        // without sign extension.
        return ((long) (Integer.rotateLeft(y, 6) ^ s ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters in order, starting from key ^ seed. Each character is read in
     * the switch and in t.
     */
    public int mixChars(String s, int key) {
        int x = key ^ seed;
        int y = 326955317;
        int z = Integer.reverse(x) ^ 0x137CF135;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // & binds tighter than ^, so the selector is ((y | x) ^ (y & 0x3AF)) & 3.
            switch (((y | x) ^ y & 0x3AF) & 3) {
                case 0:
                    x += z - seed ^ (x ^ ch);
                    break;
                case 1:
                    z += ch;
                    z ^= (seed + y) * 805;
                    break;
                case 2:
                    x -= z - z;
                    break;
                default:
                    z ^= Integer.reverse(seed);
            }
            // Parsed as x -= (x + z) ^ rotateRight(y, x & 31).
            x -= x + z ^ Integer.rotateRight(y, x & 31);
            int t = y ^ ch * x - x * z;
            // t - t is 0, so w equals t.
            int w = t ^ t - t;
            for (int j = 0; j < 3; j++) {
                z = Integer.rotateRight(z, seed & 31) + (x ^ w);
            }
            z += w ^ x ^ x >>> (x & 31);
            y = seed + x - Integer.rotateRight(w, w & 31);
        }
        return Integer.rotateLeft(y, 27) + z ^ x;
    }

    /**
     * Hashes the first 64 characters from last to first. Each character's low five bits set the
     * shift; for example, 'a' (97) gives 1.
     */
    public int hashString(String s, int key) {
        int x = key ^ seed;
        int y = 326955754;
        int z = Integer.bitCount(x) ^ 0x137CF2EA;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int shift = c & 31;
            int t = y ^ Integer.rotateRight(z, shift);
            // The multiply can wrap, so either branch may run regardless of the sign of t + z.
            if ((t + z) * 813 <= 1) {
                z -= x - c;
                t = x * c;
            } else {
                z += (z | x) ^ z & 0x2D1;
            }
            y = t ^ ((c | x) ^ x & 0x134 ^ (z + z) * 255);
            for (int j = 0; j < 2; j++) {
                z = y - z - Integer.rotateLeft(y, seed & 31);
                y -= z ^ x;
            }
            // Shifting z by the character-chosen amount carries the character into x for the next
            // step.
            x ^= z << shift;
        }
        return Integer.rotateLeft(y, 29) + z ^ x;
    }

    /**
     * value and lead enter only as value ^ lead ^ seed, so swapping them gives the same result.
     */
    public int mixWithKey(int value, int lead) {
        int x = value ^ lead ^ seed;
        int y = 326955518;
        int z = Integer.bitCount(x) ^ 0x137CF1FE;
        if ((z + 326955518) * 161 < x) {
            x = z >>> (z & 31);
        } else {
            y = 326955518 - (326955518 + x ^ (Integer.reverse(z) ^ x));
        }
        int w = y + Integer.rotateRight(y, z & 31);
        // Runs once with j = 0. In the else branch z *= j sets z to 0.
        for (int j = 0; j >= 0; j--) {
            if (x >> (x & 31) <= j) {
                z -= (x + w) * 853 ^ ((w | w) ^ w & 0xFE);
            } else {
                z *= j;
            }
        }
        return x ^ Integer.rotateLeft(w - (Integer.reverse(x) ^ x) ^ (x - z ^ x * z), 6) - z;
    }

    /**
     * Spreads one int into four words, folds each into x, and then lets the low two bits of acc -
     * value choose a final tweak to z or acc.
     */
    public int mixQuad(int value) {
        int[] parts = new int[4];
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x137CF2E7;
        parts[0] = (326955751 + y) * 501;
        // Equals y ^ (y & 0x93), which is y with the 0x93 bits cleared.
        parts[1] = (y | y) ^ y & 0x93;
        parts[2] = y + x;
        int shift = y & 31;
        parts[3] = x >>> shift;
        for (int v : parts) {
            x ^= (seed ^ 0x137CF2E7) + ((v | 0x137CF2E7) ^ 0x65);
        }
        int z = 0x137CF2E7 ^ Integer.rotateRight(y, shift);
        int m = x + (x >>> (value & 31));
        int acc = m + ((Integer.reverse(m) ^ m) - Integer.rotateLeft(m, seed & 31));
        // Parsed as (acc - value) & 3.
        switch (acc - value & 3) {
            case 0:
                acc ^= z * acc;
                break;
            case 1:
                z += (acc | acc) ^ acc & 0x370;
                break;
            case 2:
                z = y ^ Integer.reverseBytes(value);
                break;
            case 3:
                acc = (Integer.highestOneBit(z) ^ z) + ((acc | acc) ^ acc & 0x352);
                break;
            default:
                acc += acc >>> shift;
        }
        return Integer.rotateLeft(z, 2) - y ^ acc;
    }

    /**
     * Hashes the first 64 characters in order. Each character enters only through
     * Integer.highestOneBit(c), so 'a' (0x61) and 'b' (0x62) both contribute 0x40 and produce the
     * same state at that position.
     */
    public int mixString(String s, int key) {
        int x = key ^ seed;
        int y = 326956020;
        int z = Integer.reverse(x) ^ 0x137CF3F4;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // x ^ x is 0, so this XORs z with -(seed + z) * 175.
            z ^= (x ^ x) - (seed + z) * 175;
            int shift = z & 31;
            int t;
            if (Integer.rotateRight(x, shift) > 31) {
                t = Integer.rotateLeft(z, y & 31) - (x + y);
                z = Integer.rotateLeft(y, shift) + ((y | t) ^ y & 0x2B3) ^ z;
            } else {
                t = x ^ seed;
            }
            y = y << (y & 31) ^ y;
            for (int j = 0; j < 2; j++) {
                int m = (t + y) * 945;
                t = m ^ y * seed;
                y ^= (seed + y) * 465 - (y + t) * 443;
            }
            x = Integer.highestOneBit(c) ^ z ^ t;
        }
        return Integer.rotateLeft(y, 17) ^ x ^ z;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from key ^ seed.
     */
    public int mixReversed(String s, int key) {
        int x = key ^ seed;
        int y = 326955857;
        int z = Integer.reverse(x) ^ 0x137CF351;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                if ((x + x) * 51 != x) {
                    // y ^ y is 0, so each pass that takes this branch adds z + c to x.
                    x -= (y ^ y) - (z + c);
                } else {
                    x += Integer.rotateRight(x, seed & 31);
                }
            }
            int t = z + (Integer.lowestOneBit(x) ^ x);
            y += (seed + x) * 471 - x * y;
            z = t ^ ((y | y) ^ y & 0x3C6 ^ (y + c) * 345);
            // Only the lowest set bit of c enters here; c also enters through z above.
            x = (Integer.lowestOneBit(c) ^ z) - (x - z);
        }
        return Integer.rotateLeft(y, 31) - z ^ x;
    }

}
