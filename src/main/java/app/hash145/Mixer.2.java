package app.hash145;

import app.hash3.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method mixes in the public, mutable seed, so results repeat only while seed is unchanged.
 * Strings are read to at most 64 chars, arrays to 32 elements, counts to 0..64, and grids to 16 by
 * 16. Null inputs behave as empty.
 */
public final class Mixer {
    public final long salt = 887291943L;
    /**
     * Any change to this value alters the output of every method below.
     */
    public int seed = 26337;

    /**
     * Returns min(64, max(0, count)) values. Count is also mixed into the starting state, so count
     * 100 and count 64 both return 64 values but start from different states.
     */
    public List<Long> generateLongs(int count) {
        int s1 = seed ^ count;
        int rev = Integer.reverse(s1);
        int s2 = 887291958;
        int s3 = rev ^ 0x34E30036;

        List<Long> out = new ArrayList<Long>();
        // A negative count yields an empty list. Anything above 64 is capped here, but the
        // uncapped count has already seeded s1.
        int target = Math.min(64, Math.max(0, count));

        for (int p = 0; p < target; p++) {
            // rotateLeft already uses only the low five bits of the distance; the mask keeps rot
            // in 0..31.
            int rot = s2 & 31;
            int s4 = s3 + Integer.rotateLeft(s3, rot);
            // Parsed as (s2 - p) & 3, because subtraction binds tighter than &, so sel is always
            // 0..3.
            int sel = s2 - p & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s4 ^= Integer.rotateLeft(s1, s1 & 31) - ((s2 | p) ^ s2 & 0x1A4);
                        } else {
                            s1 ^= s2 * s4;
                        }
                    } else {
                        s4 -= s1 * s2 - Integer.rotateRight(s4, p & 31);
                    }
                } else {
                    s1 = (s2 ^ s2) - s4 * s2;
                }
            } else {
                s1 += Integer.rotateRight(s1, rot) + seed * s4;
            }
            int k = seed;
            // Precedence makes this s2 ^ ((s1 - k) + s1 * s1). All int arithmetic wraps silently.
            int s5 = s2 ^ s1 - k + s1 * s1;
            s3 = s4 - (s1 << (s1 & 31) ^ (s4 + s4) * 147);
            s1 ^= s3 * s5;
            if (s5 + s3 > s5) {
                int t = s5 ^ s5 + k;
                s5 = t ^ ((s3 + k) * 269 ^ t - s3);
            } else {
                s1 -= (s5 >> (s5 & 31)) - s1 * s3;
            }
            s2 = s5 - (k * s5 ^ s1 >> (s5 & 31));

            // The cast applies before the shift, so the mixed int fills the high 32 bits. Masking
            // s2 with 0xFFFFFFFFL stops its sign from spreading into the high half. Example: high
            // -1 and s2 -1 give 0xFFFFFFFFFFFFFFFF. Without the mask, the sign-extended s2 would
            // cancel the high half and give 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(s2, 6) - s3 ^ s1) << 32 ^ s2 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Only the first 32 longs are mixed. Null or empty data returns the packed starting state
     * instead of throwing.
     */
    public long hashLongs(long[] data) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292248;
        int s3 = bits ^ 0x34E30158;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long value = data[idx];

            // >>> binds tighter than ^, so this XORs the two 32-bit halves. Example:
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            int x = (int) (value ^ value >>> 32);

            int t = s2 + (Integer.lowestOneBit(x) ^ s2);
            int u = s3 + ((s3 | t) ^ s3 & 0x255);
            s3 = u ^ ((seed | u) ^ u & 0x299);

            if (s3 << (s0 & 31) > s0) {
                s3 = Integer.rotateRight(t, x & 31) + (Integer.reverse(x) ^ s0);
                s2 = t + ((t << (s3 & 31)) - (t - x));
            } else {
                s2 = t ^ s3 >> (t & 31);
            }
        }

        // Same packing as generateLongs: the high half is the mix, and the low half is s2 read as
        // unsigned.
        return (long) (Integer.rotateLeft(s2, 28) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /**
     * Visits the first 64 characters from last to first, so joining the returned pieces gives that
     * prefix reversed. Every piece holds at least one character, and null or empty input gives an
     * empty list.
     */
    public List<String> splitOnRotation(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292361;
        int s3 = swapped ^ 0x34E301C9;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // With input "abc", characters arrive as c, b, a.
            char ch = data.charAt((n - 1) - i);
            Integer.rotateLeft(s3, s2 & 31);
            for (int j = 0; j < 4; j++) {
                // s0 += s0 + s0 triples s0, so four passes multiply it by 81, wrapping modulo
                // 2^32.
                s0 += s0 + s0;
            }
            int t;
            if (s3 + s2 != s2) {
                t = s0 - (Integer.reverseBytes(s2) ^ s3);
                s3 += Integer.rotateLeft(s2, s3 & 31) ^ (s3 ^ ch);
            } else {
                t = s0 - (s0 >> (s3 & 31) ^ (s0 + s0) * 775);
            }
            s3 -= s3 * seed - ((seed | s3) ^ s3 & 0xAC);
            s0 = t - (t + t) * 983;
            s2 -= s3 ^ s2;

            sb.append(ch);
            // A piece ends after the current character whenever the two low bits of the mix are
            // both zero.
            if (((Integer.rotateLeft(s2, 17) + s3 ^ s0) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last split form the final piece. The length check prevents adding
        // an empty string when the input ended exactly on a split.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * The output keeps the input map's iteration order. Each new key is prefix + key + the
     * unsigned hex of a mix. If two entries produce the same new key, the later value replaces the
     * earlier one at the earlier position.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292411;
        int s3 = swapped ^ 0x34E301FB;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, not null.
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to null
            // values at the put.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // State carries from entry to entry, so each suffix depends on all earlier entries,
            // and reordering the input map changes the keys.
            for (int i = 0; i < 4; i++) {
                int t = s0 + Integer.rotateLeft(s3, s0 & 31);
                s0 = t - ((s2 ^ s3) + (s3 ^ seed));
            }
            s0 += seed + s0;
            int sq = s0 * s0;
            int mix = sq - (s3 * sq - (sq ^ hash));
            s3 = ((s3 | mix) ^ s3 & 0x3DA) + (s3 + mix);

            for (int j = 0; j < 4; j++) {
                s3 = s3 - (Integer.bitCount(hash) ^ mix ^ s0 + s3)
                        - ((mix >>> (s0 & 31)) + (Integer.bitCount(seed) ^ mix));
            }
            s2 = mix - ((s3 ^ s3) + (hash + mix) * 107);

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s2, 19) - s3 ^ s0), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Reads the first 64 characters front to back. Joining the returned array gives that prefix
     * unchanged, with no empty elements.
     */
    public String[] splitTokens(String input) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292770;
        int s3 = rev ^ 0x34E30362;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);

            // Runs twice, with r = 1 then r = 0.
            for (int r = 1; r >= 0; r--) {
                if ((s3 ^ r) >= s2) {
                    s2 ^= (s3 | s0) ^ s3 & 0xA2;
                } else {
                    s3 -= (s2 + s0) * 519 - (seed + s0) * 127;
                }
            }
            int sh = ch & 31;
            int t = s0 + ((s3 >>> sh) + (s3 ^ ch));
            s0 = t - (s2 << (t & 31));
            int u = s2 ^ Integer.bitCount(seed);
            s3 += (u | s3) ^ u & 0x391;
            s2 = u - Integer.rotateRight(s3, sh);

            sb.append(ch);
            // Splits when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(s2, 8) - s3 ^ s0) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        // toArray fills the presized array and returns it, so arr holds exactly out.size() pieces.
        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * a is also used alone, as a rotation distance and through reverseBytes, so swapping a and b
     * can change the result even though s0 is symmetric.
     */
    public int combinePair(int a, int b) {
        int s0 = b ^ a ^ seed;
        int s1 = 0x34E300BD ^ Integer.reverseBytes(s0);
        int s2 = s1 << (s0 & 31);

        // Two rounds, r = 1 then 0. lowestOneBit(r) equals r for these values.
        for (int r = 1; r >= 0; r--) {
            if ((Integer.lowestOneBit(r) ^ s1) != 23) {
                s1 -= (s1 + s2) * 23 + Integer.rotateRight(s0, a & 31);
            } else {
                s2 ^= Integer.rotateLeft(s0, s2 & 31);
            }
        }

        int s3 = s0 - (s1 ^ s2);
        return (Integer.reverseBytes(a) ^ s2) + Integer.rotateLeft(s3, s2 & 31) ^ s3 ^ Integer.rotateLeft(s2, 15) - s1;
    }

    /**
     * Emits one character per processed input character (at most 64), in reverse input order.
     */
    public String encodePrintable(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292727;
        int s3 = swapped ^ 0x34E30337;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int ring = 0; ring < n; ring++) {
            char ch = data.charAt((n - 1) - ring);

            int t = s2 + Integer.rotateLeft(s3, ch & 31);
            // Parsed as (t - s0) & 3, so sel is 0..3.
            int sel = t - s0 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s0 += (s0 + s3) * 267;
                        } else {
                            t -= seed + s3;
                        }
                    } else {
                        s3 += t - ch - (seed + t);
                    }
                } else {
                    s0 -= s0 * s3;
                }
            } else {
                s3 += s0;
            }
            s0 += (s0 ^ s3) - ((t | s3) ^ t & 0x36A);
            int u = t - ((Integer.lowestOneBit(ch) ^ s3) - ((s0 | s3) ^ s0 & 0x190));
            for (int j = 0; j < 2; j++) {
                u = u - (Integer.rotateLeft(s0, u & 31) ^ ((seed | s3) ^ s3 & 0x19)) ^ s3 >> (s3 & 31);
            }
            s2 = s3 * ch;

            // project into printable range 0x20..0x5F
            sb.append((char) (((Integer.rotateLeft(s2, 18) - s3 ^ s0) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the index of the last position whose mix equals target, not the first, because the
     * loop never stops early. Returns -1 when nothing matches or nums is null or empty. Only the
     * first 32 elements are checked.
     */
    public int indexOfMatchSeeded(int[] nums, int target) {
        int s1 = seed ^ target;
        int bits = Integer.bitCount(s1);
        int s2 = 887292049;
        int s3 = bits ^ 0x34E30091;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = nums[i];
            parts[0] = s3 * v;
            parts[1] = Integer.reverseBytes(seed) ^ s2;
            parts[2] = s1 + v;
            for (int j = 0; j < 3; j++) {
                s3 ^= s2 >> (parts[j] & 31);
            }

            int sel = (s2 ^ s2) & 3;
            int t;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = s3 + s3;
                    right = (seed | s1) ^ s1 & 0x139;
                } else {
                    left = Integer.highestOneBit(seed) ^ s2;
                    right = Integer.lowestOneBit(seed) ^ s3;
                }
                t = s1 + (left - right);
            } else {
                t = s1 ^ (Integer.highestOneBit(v) ^ s2) + (s3 + s3) * 295;
            }

            int u = s2 ^ t;
            int k = seed;
            int w = t + (u ^ s2 + k);
            s2 = Integer.lowestOneBit(s2 ^ w * s3 - (w >> (k & 31))) ^ w ^ w - w;
            s1 = w - ((v + s3) * 165 ^ s3 - s3);

            if ((Integer.rotateLeft(s2, 7) ^ s1 ^ s3) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the gcd of two offset magnitudes XORed with a mix, not gcd(x, y).
     */
    public long gcdMixPair(int x, int y) {
        int s0 = x ^ y ^ seed;
        int s1 = Integer.reverseBytes(s0) ^ 0x34E300A2;
        int s2 = s1 - (s0 ^ s0 ^ (s1 + 887292066) * 313);
        int s3 = 0x34E300A2 ^ s2 >>> (x & 31);
        int s4 = s2 - (s2 + x);

        Integer.highestOneBit(seed);

        for (int j = 0; j < 3; j++) {
            s4 = Integer.rotateLeft(s4, s4 & 31) - (s4 ^ s0);
        }
        int s5 = s3 - Integer.rotateLeft(s4, seed & 31);

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive: -2147483648 becomes
        // 2147483648 instead of staying negative. With the low byte (0..255) and the + 1, both
        // operands are at least 1, so the loop never starts with a zero.
        long s6 = Math.abs((long) x) + (s0 & 0xFF) + 1L;
        long s7 = Math.abs((long) y) + (s5 & 0xFF) + 1L;

        // Euclid's algorithm
        while (true) {
            // Each pass moves (s6, s7) to (s7, s6 % s7), and the remainder shrinks toward zero, so
            // the loop always ends. Example: 12 and 18 step through (18, 12), (12, 6), (6, 0) and
            // return 6.
            long s8 = s6;
            s6 = s7;
            if (s6 == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits. Example: gcd 1 with mix -1 returns -2.
                return s8 ^ (s0 ^ Integer.rotateLeft(s5, 21) + s4);
            }
            s7 = s8 % s6;
        }
    }

    /**
     * Keys are the trimmed text plus one or two hex digits (0 to 1f), so equal strings can land
     * under different keys. Null elements count as "". Keys keep first-appearance order, and
     * counts start at 1.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292431;
        int s3 = swapped ^ 0x34E3020F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();

            s3 ^= s0;
            // Precedence gives s2 ^ (s2 + h) ^ (...), with the & inside the parentheses binding
            // before ^.
            int t = s2 ^ s2 + h ^ ((s3 | h) ^ s3 & 0x1D6);
            int sel = (s3 ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t = (t ^ Integer.bitCount(seed)) + (s0 + s0) * 497;
                    } else {
                        s0 -= (h + t) * 273;
                    }
                } else {
                    t ^= s0 - seed;
                }
            } else {
                s0 += s0 >>> (seed & 31);
            }

            for (int j = 0; j < 3; j++) {
                if (s0 + s3 != s0) {
                    t = Integer.rotateRight(s0, t & 31);
                } else {
                    t = t >>> (t & 31) ^ (Integer.reverse(s3) ^ s0);
                }
            }
            s2 = t ^ (s0 << (seed & 31)) + (Integer.bitCount(s0) ^ s3);

            String cleaned = (str == null ? "" : str.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(s2, 1) - s3 ^ s0) & 0x1F);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * a enters both s0 and the s1 loop, so argument order matters.
     */
    public int mixPair(int a, int b) {
        int s0 = b ^ a ^ seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292467;
        int s3 = rev ^ 0x34E30233;

        int s1 = s0 - s3;
        for (int j = 0; j < 3; j++) {
            int t = s1 - s1 * a;
            s1 = t ^ 887292467 * s3 + (t ^ t);
        }

        for (int j = 0; j < 3; j++) {
            s2 ^= Integer.rotateLeft(s2, seed & 31);
            s1 += Integer.rotateRight(s2, seed & 31) ^ s1 * s2;
        }

        int u = ((s3 | s3) ^ s3 & 0x2B3) + Integer.rotateRight(s1, seed & 31) ^ s3;
        int k = seed;
        int w = u + ((s1 + k) * 871 - (s2 << (s1 & 31)));
        return w ^ (s1 ^ Integer.rotateLeft(s2 + (k ^ w), 29));
    }

    /**
     * Returns one int per input element (first 32). Each depends on all earlier elements through
     * the carried state.
     */
    public int[] scrambleInts(int[] values) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292435;
        int s3 = swapped ^ 0x34E30213;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];

            int t = s3 + (s0 - v) + (Integer.highestOneBit(s2) ^ s2);
            int m = t ^ (Integer.reverse(t) ^ s0) + (Integer.lowestOneBit(v) ^ s2);
            parts[0] = s0 * m;
            parts[1] = s2 << (v & 31);
            parts[2] = m ^ v;
            for (int j = 0; j < 3; j++) {
                m += (parts[j] + m) * 401;
            }

            int u;
            if ((Integer.lowestOneBit(s2) ^ s2) <= s0) {
                u = m - (s2 - m - (v + s0) * 807);
                s2 ^= (s2 + s2) * 13;
            } else {
                u = Integer.highestOneBit(s2) ^ s2 ^ s2 >>> (seed & 31);
            }
            s3 = u ^ (s0 >>> (seed & 31)) - (u + s2) * 561;

            out[i] = Integer.rotateLeft(s2, 2) ^ s0 ^ s3;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters from last to first. The nonce only changes the starting
     * state.
     */
    public int hashString(String msg, int nonce) {
        int s0 = nonce ^ seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292051;
        int s3 = rev ^ 0x34E30093;

        String data = (msg != null) ? msg : "";
        int n = Math.min(data.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[2];
            char ch = data.charAt((n - 1) - idx);

            int t = s3 ^ s3 * s0 - ((s0 | ch) ^ s0 & 0x2EF);
            parts[0] = s2 >>> (ch & 31);
            parts[1] = Integer.lowestOneBit(t) ^ t;
            for (int j = 0; j < 2; j++) {
                s0 += s0 + s0 - (parts[j] + s2);
            }
            for (int j = 0; j < 3; j++) {
                t = (Integer.bitCount(t) ^ s2) + (seed + s0);
                s2 ^= (s0 + s2) * 651;
            }
            int u = t - (t - ch);
            s3 = u + (((seed | u) ^ u & 0xC9) - (s0 ^ s2));
        }

        return Integer.rotateLeft(s2, 8) - s3 ^ s0;
    }

    /**
     * The returned array holds sorted mixes of the inputs, not the input values themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int s2 = 887292793;
        int s3 = swapped ^ 0x34E30379;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int high = Integer.highestOneBit(s3) ^ s3;
            int k = seed;
            int t = s3 - (Integer.rotateLeft(s2, k & 31) ^ ((s2 | k) ^ s2 & 0x219));
            int u = t ^ high - k;
            s3 = u - ((u + high) * 297 ^ u << (high & 31));
            s2 ^= Integer.rotateLeft(s3, k & 31);
            int w = high - high < s2 ? high + ((s3 >> (s2 & 31)) + (v ^ s3)) - (seed + s3)
                    : ((high | s3) ^ s3 & 0x29B) + (Integer.highestOneBit(s2) ^ high);
            out[idx] = Integer.rotateLeft(s2, 21) - s3 ^ w;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best == i this swap does nothing, so no guard is needed. The cost is quadratic,
            // with n at most 32.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public String[] splitPieces(String data) {
        int s0 = seed;
        int s1 = 0x34E30304 ^ Integer.reverse(s0);

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = d.charAt(i);
            int[] parts = new int[2];

            int zero = s0 ^ s0;
            int r = s0 & 31;
            s0 = s1 - s1 + ((s0 ^ (zero << r) + Integer.rotateLeft(s1, r)) + zero) * 283;
            s1 -= (s0 + zero) * 301;
            parts[0] = s0 - seed;
            parts[1] = zero - seed;
            for (int j = 0; j < 2; j++) {
                s0 += parts[j] ^ s0;
            }

            sb.append(ch);
            // Splits when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(zero, 12) ^ s0 ^ s1) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * Bins are chosen by the mix, not by the character's value. Each character adds 1 to 4 to one
     * of 14 bins, so the bins sum to between n and 4n.
     */
    public int[] charHistogram14(String data) {
        int bits = Integer.bitCount(seed);
        int s2 = 887292246;
        int s3 = bits ^ 0x34E30156;

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        int[] out = new int[14];

        for (int idx = 0; idx < n; idx++) {
            char ch = d.charAt((n - 1) - idx);

            int t = s2 * ch;
            int s5 = t - (t * ch ^ (t ^ s3));
            for (int k = 0; k < 2; k++) {
                if ((Integer.lowestOneBit(s5) ^ s2) != 19) {
                    s5 ^= (s3 + s5) * 383;
                } else {
                    s3 >>= s3 & 31;
                }
            }
            s3 += s2 ^ s3 ^ s5 + s2;
            s2 += ch * s5 ^ Integer.rotateRight(s5, seed & 31);

            // Clearing the sign bit keeps the index in 0..13. Java's % keeps the dividend's sign,
            // so -5 % 14 would be -5 and throw ArrayIndexOutOfBoundsException.
            out[((Integer.rotateLeft(s2, 22) - s3 ^ s5) & 0x7FFFFFFF) % 14] += (s3 & 3) + 1;
        }

        return out;
    }

    public int[] charHistogram12(String data) {
        int s0 = seed;
        int s2 = Integer.bitCount(s0) ^ 0x34E302D2;

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        int[] out = new int[12];

        for (int idx = 0; idx < n; idx++) {
            char ch = d.charAt(idx);

            Integer.bitCount(s0);
            Integer.rotateLeft(s2, 18);
            int k = seed;
            if (s2 - k != 1) {
                s0 = s2 << (ch & 31) ^ k * 813;
            } else {
                s0 = 0;
            }
            s2 = k + s0;

            // The sign bit is cleared before % so the index stays in 0..11.
            out[((Integer.rotateLeft(887292626, 3) - s2 ^ s0) & 0x7FFFFFFF) % 12] += (s2 & 3) + 1;
        }

        return out;
    }

    /**
     * Each output is data[i] times a factor from 1 to 128, divided by |s3| + 1. NaN and infinities
     * pass through the multiplication.
     */
    public double[] weightDoubles(double[] data) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292394;
        int s3 = rev ^ 0x34E301EA;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0.
            int fold = (int) Double.doubleToLongBits(data[i]);

            int t = s2 - Integer.rotateLeft(s2, s0 & 31);
            int r = Integer.rotateRight(s0, t & 31);
            int sw = r & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        if (sw != 3) {
                            s0 = Integer.bitCount(s0) ^ s3;
                        } else {
                            s0 ^= s3 - s3 - (s0 - fold);
                        }
                    } else {
                        t -= t - s0 - ((s3 | fold) ^ s3 & 0x11C);
                    }
                } else {
                    t += Integer.rotateLeft(t, fold & 31) + (s3 + t);
                }
            } else {
                s3 = t - t - ((t | t) ^ t & 0x200);
            }

            s3 += (Integer.lowestOneBit(seed) ^ s3) + Integer.rotateRight(s0, t & 31);

            for (int j = 0; j < 3; j++) {
                s0 += Integer.rotateRight(t, fold & 31);
                t ^= t - s0;
            }

            s2 = t - Integer.rotateRight(s3, fold & 31);

            // Converting s3 to double before abs keeps Integer.MIN_VALUE positive, and the + 1.0
            // keeps the divisor at least 1, so there is no division by zero. The multiplier is 1
            // to 128.
            out[i] = data[i] * (((Integer.rotateLeft(s2, 11) - s3 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s3) + 1.0);
        }

        return out;
    }

    public int[] mixInts(int[] data) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292532;
        int s3 = swapped ^ 0x34E30274;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = data[i];

            for (int k = 0; k < 4; k++) {
                if ((s0 ^ k) < s2) {
                    s2 = s2 - s3 ^ (s0 ^ x);
                } else {
                    s2 = Integer.rotateLeft(s2, s3 & 31);
                }
            }

            int m = s3 & 0x38D ^ (s3 | seed);
            s2 ^= s2 ^ m ^ s2 * x;
            if (((s0 | s0) ^ s0 & 0x2C0) >= s0) {
                int t = s2 - (((x | m) ^ m & 0x25) - (s0 + seed));
                s2 = t + (t - seed);
            } else {
                s0 += Integer.lowestOneBit(s0) ^ m ^ (Integer.reverseBytes(s0) ^ s0);
            }
            s3 = m - Integer.rotateRight(s0, m & 31) ^ Integer.rotateRight(s0, seed & 31);

            out[i] = Integer.rotateLeft(s2, 7) - s3 ^ s0;
        }

        return out;
    }

    public int mixFinal(int data) {
        int s1 = seed ^ data;
        int rev = Integer.reverse(s1);
        int s2 = 887292468;
        int s3 = rev ^ 0x34E30234;

        if (138205840 >= data) {
            int v = Integer.bitCount(s1) ^ s1 ^ 887292468 * s1;
            s2 = s3 - s1 + Integer.rotateRight(v, seed & 31) + v;
        } else {
            s1 -= s1 ^ 0x34E30234 ^ s3 * s3;
        }

        int s4 = Integer.highestOneBit(seed) ^ s1;
        // Runs exactly once, with r = 0.
        for (int r = 0; r >= 0; r--) {
            if ((s3 ^ s2) <= r) {
                s4 -= (seed + s2) * 233;
            } else {
                s4 = s2 * s3 ^ s2 - r;
            }
        }

        int t = s3 + s3 + s4 * s2;
        int z = t - ((Integer.bitCount(t) ^ s2) - (s3 + t));
        return Integer.rotateLeft(s2 - ((s3 ^ s3) - (z + s2) * 69), 28) - s3 ^ z;
    }

    public long mixLongs(long[] data) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292606;
        int s3 = swapped ^ 0x34E302BE;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Same fold of the two 32-bit halves as in hashLongs.
            int lh = (int) (v ^ v >>> 32);

            s2 += s2 - s0;
            s0 -= lh;
            if ((s2 ^ s0) == s0) {
                s0 += Integer.reverseBytes(s0) ^ s2;
                s3 ^= s0 >>> (s2 & 31);
            } else {
                s2 -= s0 << (seed & 31);
            }
            s3 = s3 - (s0 * lh ^ s0 + s0) ^ lh + s0;
        }

        return (long) (Integer.rotateLeft(s2, 20) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    /**
     * The starting state depends only on seed, never on count, so a shorter list is always a
     * prefix of a longer one. Example: count 3 returns the first 3 values that count 10 returns.
     */
    public List<Long> generateLongSeries(int count) {
        Integer.reverseBytes(seed ^ count);

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        int s1 = 887292458;
        for (int p = 0; p < target; p++) {
            int s3 = Integer.bitCount(s1) ^ s1;
            int s4 = s1 + s1;
            int s5 = s3 ^ s4 * s4 + s3 * s3;
            s1 = (s4 >> (s4 & 31)) + (s1 ^ s5) + (seed + s5) * 511;

            for (int r = 1; r >= 0; r--) {
                if ((Integer.reverse(s1) ^ s4) != s5) {
                    s1 += ((s5 | s5) ^ s5 & 0x6E) + (Integer.bitCount(s5) ^ s5);
                } else {
                    s4 = (s1 | r) ^ s1 & 0xF1 ^ s1 * s5;
                }
            }

            out.add((long) (Integer.rotateLeft(s1, 16) ^ s4 ^ s5) << 32 ^ s1 & 0xFFFFFFFFL);
        }

        return out;
    }

    public List<String> splitReverse(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292083;
        int s3 = swapped ^ 0x34E300B3;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt((n - 1) - i);
            s3 += seed * s0;
            s0 += Integer.rotateRight(s2, s3 & 31);
            int sh = s0 & 31;
            s2 = s2 ^ Integer.rotateLeft(s2, sh) ^ (s3 << sh ^ s3 >>> (seed & 31));
            for (int j = 0; j < 2; j++) {
                s3 ^= s0 * s0;
            }

            sb.append(ch);
            // Splits when the lowest bit of the mix is zero.
            if (((Integer.rotateLeft(s2, 20) + s3 ^ s0) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    public int[] scrambleBlock(int[] values) {
        int rev = Integer.reverse(seed);
        int s2 = 887292874;
        int s3 = rev ^ 0x34E303CA;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = s2 + s3;
            int k = seed;
            int t;
            if (s2 << (k & 31) <= v) {
                t = sum ^ ((s3 | sum) ^ s3 & 0x20B) + ((s2 | s3) ^ s3 & 0x8C);
                s3 ^= t + v - (s3 - s3);
            } else {
                t = sum - (Integer.rotateRight(s2, k & 31) - (s2 ^ Integer.reverseBytes(s3)));
            }
            int u = Integer.lowestOneBit(v) ^ t;
            s3 = s3 * u ^ ((t | t) ^ t & 0x1D7);
            s2 = Integer.lowestOneBit(u) ^ s3;

            out[i] = t + (t - v) ^ Integer.rotateLeft(s2, 15) ^ s3;
        }

        return out;
    }

    /**
     * Uses the same scaling rule as weightDoubles: multiplier 1 to 128, divisor at least 1.
     */
    public double[] scaleDoubles(double[] data) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887292648;
        int s3 = rev ^ 0x34E302E8;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low five bits of the low word of the bit pattern are used. For 1.0 this
            // gives 0.
            int sh = (int) Double.doubleToLongBits(data[i]) & 31;
            int t = (s3 + s0) * 249 ^ Integer.rotateRight(s2, sh);
            s3 = t - s0 * t;
            int u = s2 - (s3 + s0 ^ Integer.rotateLeft(s2, s3 & 31));
            int w = u + ((Integer.reverse(seed) ^ u) + (s0 >> sh));

            for (int j = 0; j < 3; j++) {
                if (w - w < s3) {
                    s3 = Integer.rotateLeft(s3, w & 31) + (s3 + s3);
                } else {
                    s0 ^= w * s3 ^ (seed ^ w);
                }
            }

            s2 = w - ((Integer.reverseBytes(s0) ^ s0) - (w - s3));

            out[i] = data[i] * (((Integer.rotateLeft(s2, 27) + s3 ^ s0) & 0x7F) + 1.0) / (Math.abs((double) s3) + 1.0);
        }

        return out;
    }

    public int mixInt(int value) {
        int s1 = seed ^ value;
        int s2 = Integer.bitCount(s1) ^ 0x34E3030D;
        int s3 = 887292685 - (Integer.reverse(s1) ^ 0x34E3030D);
        int prod = s1 * value;
        int sel = prod & 3;
        if (sel != 0) {
            // The else-if below handles sel == 3, and the last else handles sel == 2.
            if (sel == 1) {
                s1 ^= s1 * s1 + s3 * s2;
            } else if (sel != 2) {
                s2 -= Integer.lowestOneBit(s2) ^ s2;
            } else {
                prod = (s1 + s1) * 827;
                s2 += prod;
            }
        } else {
            s2 = (s2 + s1) * 519;
            s2 += prod;
        }

        int t = s1 - ((s3 + s2) * 495 ^ s2 + s2);
        if ((s3 + s3) * 699 >= value) {
            t += seed * s2 - (Integer.highestOneBit(t) ^ s3);
            s2 += s3 - value ^ t * value;
        } else {
            s3 -= (s2 << (s3 & 31)) + Integer.rotateRight(t, seed & 31);
        }

        int k = seed;
        return Integer.rotateLeft(s3, 17) + (s2 * s3 - (s2 - k)) ^ t + (t ^ k ^ s2 << (t & 31));
    }

    /**
     * The TreeMap yields buckets 0 to 5 in ascending order, and only buckets that received a value
     * appear. Lists store v ^ s3 rather than v, in input order.
     */
    public Map<Integer, List<Integer>> groupIntoSix(int[] values) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292520;
        int s3 = bits ^ 0x34E30268;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                if (s2 + s0 < k) {
                    s0 ^= (s0 >>> (s3 & 31)) - ((s2 | v) ^ s2 & 0x2BD);
                } else {
                    s3 ^= (s0 + k) * 363;
                }
            }
            s3 -= s0 - s0 + (s2 ^ s0);
            Integer.bitCount(s3);
            s0 += s3 ^ s3;
            int t = (s0 | s3) ^ s0 & 0x1A9;
            s2 = t + (t + s3);

            // The sign bit is cleared so % 6 stays in 0..5.
            int bucket = ((Integer.rotateLeft(s2, 14) + s3 ^ s0) & 0x7FFFFFFF) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ s3);
        }

        return out;
    }

    public List<String> splitReverseChunks(String input) {
        int bits = Integer.bitCount(seed);
        int s2 = 887292271;
        int s3 = bits ^ 0x34E3016F;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt((n - 1) - i);
            Integer.bitCount(seed);
            int t = (s2 + ch) * 607 - seed * s3;
            s2 ^= s2 ^ s3 ^ t * s3;
            for (int j = 0; j < 3; j++) {
                if (t << (s3 & 31) >= s2) {
                    int k = seed;
                    t -= Integer.bitCount(k) ^ s2 ^ ((s2 | k) ^ s2 & 0x255);
                } else {
                    s2 -= Integer.rotateLeft(s2, t & 31) - (t + s2);
                }
            }
            int u = Integer.bitCount(s3) ^ t ^ (t + s2) * 391;

            sb.append(ch);
            if (((Integer.rotateLeft(s2, 13) ^ u ^ s3) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    public int foldInt(int value) {
        int s1 = seed ^ value;
        int s2 = Integer.reverse(s1) ^ 0x34E30056;
        int rot = Integer.rotateRight(s1, 22);
        int s3 = s2 * seed;
        int s4 = s1 - (rot + 887291990 * seed) + (Integer.reverseBytes(seed) ^ 0x34E30056);
        int s5 = 887291990 + (s3 >> 22);
        int s6 = s4 ^ (s3 ^ s4);
        if (s6 >>> (seed & 31) < s3) {
            s5 = s5 ^ s5 * seed - (s3 << (seed & 31)) ^ ((s6 | s3) ^ s6 & 0x125);
        } else {
            s3 ^= Integer.lowestOneBit(seed) ^ s5;
        }
        int t = s3 ^ s5 - s5 + (value + s5);
        return t ^ (t ^ s6 ^ Integer.rotateRight(s6, s6 & 31)) ^ (s6 ^ Integer.rotateLeft(s5, 28));
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292670;
        int s3 = swapped ^ 0x34E302FE;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();

            int t = s2 + (((s2 | s2) ^ s2 & 0x3A7) - ((s3 | s2) ^ s3 & 0x2C1));
            int u = s0 + (s0 + seed + (s3 + h));
            s0 = u - ((seed + u) * 85 ^ (u + s3) * 567) + h - (t + s3);
            int rot = Integer.rotateRight(t, h & 31);
            if (Integer.rotateLeft(rot, rot & 31) < rot) {
                s2 = s0 << (seed & 31) ^ rot + s0;
                s0 = (Integer.lowestOneBit(seed) ^ s3) + (s2 - s2);
            } else {
                s2 = rot ^ (seed ^ rot) + s0 * s3;
            }

            String cleaned = (str == null ? "" : str.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(s2, 27) ^ s0 ^ s3) & 0x1F);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Returns the last matching index, not the first. Returns -1 for no match or for null or empty
     * nums. Only the first 32 elements are checked.
     */
    public int indexOfMatch(int[] nums, int target) {
        int s1 = seed ^ target;
        int bits = Integer.bitCount(s1);
        int s2 = 887292699;
        int s3 = bits ^ 0x34E3031B;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = s1 - ((s1 ^ v) - (s3 >> (v & 31)));
            int k = seed;
            int u;
            if ((s2 ^ k) > v) {
                u = (s3 ^ s2) + (v + s3) * 555;
                s2 = (s2 | s3) ^ s3 & 0x19D ^ s3 * s3;
            } else {
                u = t + (v * s2 ^ s2 - k);
            }
            int w = u - (s2 * u - ((s3 | s2) ^ s3 & 0x182)) ^ s3 - k;
            s1 = w - (s2 >>> (k & 31) ^ (w ^ s3));

            if ((Integer.rotateLeft(s2, 15) + s3 ^ s1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Each out[i] is the running total after i + 1 subtractions, wrapping on long overflow. out[n
     * - 1] holds the final accumulator.
     */
    public long[] accumulateLongs(int[] values) {
        int s0 = seed;
        int rev = Integer.reverse(s0);
        int s2 = 887291990;
        int s3 = rev ^ 0x34E30056;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = Integer.bitCount(s2) ^ s3;
            parts[1] = Integer.reverseBytes(s3) ^ s2;
            parts[2] = s0 + v;
            for (int j = 0; j < 3; j++) {
                s2 ^= (s3 << (s3 & 31)) + ((s2 | parts[j]) ^ s2 & 0x32E);
            }
            s0 += seed ^ s0 ^ (Integer.highestOneBit(s0) ^ s0);
            for (int j = 0; j < 3; j++) {
                if (s3 * s3 != 4) {
                    s2 -= s2 - s3 ^ (Integer.reverseBytes(seed) ^ s0);
                } else {
                    s0 = (Integer.bitCount(s3) ^ s3) + seed * s2;
                }
            }
            s3 ^= s2 >> (v & 31);
            s2 -= s2 + seed + (s2 - seed);

            // The shift and mask bind before ^, so the whole packed long (high half the mix, low
            // half s2 unsigned) is subtracted.
            acc -= (long) (Integer.rotateLeft(s2, 7) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    public Map<String, String> renameKeys(Map<String, String> in, String prefix) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292410;
        int s3 = swapped ^ 0x34E301FA;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            s2 = Integer.bitCount(s3) ^ s0;
            s3 ^= (s3 + s2) * 7;
            for (int j = 0; j < 3; j++) {
                s0 ^= s0 + s3 ^ s3 - seed;
            }
            int sh = hash & 31;
            s0 = (s3 + s3) * 131
                    - ((s0 ^ ((s3 | s0) ^ s3 & 0x3E5 ^ s0 >>> sh)) + (s3 - hash + Integer.rotateRight(s2, sh)) + s2);
            s3 = Integer.rotateLeft(s0, s2 & 31) - (Integer.reverseBytes(s3) ^ s0);

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s2, 28) ^ s0 ^ s3), String.valueOf(e.getValue()));
        }

        return out;
    }

    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int bits = Integer.bitCount(seed);
        int s2 = 887292683;
        int s3 = bits ^ 0x34E3030B;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int t = s3 + (s2 - s2);
            for (int j = 0; j < 4; j++) {
                s2 -= Integer.lowestOneBit(s2) ^ s2 ^ Integer.rotateRight(s2, hash & 31);
                int k = seed;
                t ^= ((s2 | k) ^ s2 & 0x268) + (k + s2);
            }
            int shifted = t >> (s2 & 31);
            int u = shifted ^ shifted * hash;
            s3 = u ^ u ^ (u ^ hash);
            int w = u ^ (s3 << (s3 & 31)) - (u + s3) * 527;
            if (Integer.rotateRight(s2, w & 31) >= s3) {
                s3 -= Integer.rotateRight(w, hash & 31) ^ s2 + s3;
                s2 += s3 - s2 ^ (Integer.reverse(s2) ^ s3);
            } else {
                w -= (w | s3) ^ w & 0x10B;
            }

            // Precedence gives w ^ (rotateLeft(s2, 18) - s3).
            out.put(pfx + key + Integer.toHexString(w ^ Integer.rotateLeft(s2, 18) - s3),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    public int[] transformInts(int[] values) {
        int s0 = seed;
        int s2 = Integer.reverse(s0) ^ 0x34E300B6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = 0x34E300B6 ^ v;
            int sh = v & 31;
            int t = s2 ^ Integer.rotateRight(887292086, sh) + x;
            int u = s0 - (887292086 + s0) * 427;
            if (x > t) {
                int w = Integer.rotateLeft(887292086, sh) - (u << (t & 31));
                t = (887292086 + u) * 733 + (u ^ w) ^ w;
            }
            s0 = (887292086 >>> sh) + (t + 887292086);
            s2 = t - (763363328 + ((seed | t) ^ t & 0x79)) ^ 0 - (s0 + s0) * 625;

            out[i] = Integer.rotateLeft(887292086, 10) ^ s0 ^ s2;
        }

        return out;
    }

    public int[] charHistogram10(String data) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292559;
        int s3 = bits ^ 0x34E3028F;

        String d = (data == null) ? "" : data;
        int n = Math.min(d.length(), 64);

        int[] out = new int[10];

        for (int idx = 0; idx < n; idx++) {
            char ch = d.charAt(idx);

            int t = s3 ^ Integer.rotateLeft(s0, s2 & 31);
            s3 = t ^ (t ^ s0);
            int u = s0 - (s2 + ch + (s0 + ch) * 207);
            int w = u ^ u - ch - (u + s3);
            if (w * s2 > ch) {
                s0 = w - Integer.rotateRight(s2, seed & 31);
                s3 >>>= s3 & 31;
            } else {
                s0 = seed + s2 - (s3 - s3);
            }
            s2 = ((s2 | s3) ^ s3 & 0x7D) + (s0 - seed);

            // The sign bit is cleared so the index stays in 0..9.
            out[((Integer.rotateLeft(s2, 23) - s3 ^ s0) & 0x7FFFFFFF) % 10] += (s3 & 3) + 1;
        }

        return out;
    }

    public String[] splitSegments(String input) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887291995;
        int s3 = swapped ^ 0x34E3005B;

        String data = (input == null) ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            s0 += seed * s2;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(s3) ^ s2) == s3) {
                    s3 += Integer.rotateRight(s3, s2 & 31);
                } else {
                    s2 = (s2 ^ Integer.highestOneBit(s0)) + (s0 >> (seed & 31));
                }
            }
            int t = s2 ^ s3 * s2 + (Integer.highestOneBit(s2) ^ s0);
            int u = s3 ^ (s3 ^ seed ^ ((s0 | t) ^ s0 & 0x1E2));
            s2 = (Integer.highestOneBit(seed) ^ u) - (t ^ s0);
            s3 = u - (s0 + s0 ^ seed * u);

            sb.append(ch);
            // Splits when the three low bits of the mix are all zero.
            if (((Integer.rotateLeft(s2, 28) + s3 ^ s0) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * A new HashMixer4 is created on every call, and its mix of value, not value itself, drives
     * the state.
     */
    public int hashDerived(int value) {
        int base = new HashMixer4().mix(value);
        int s1 = seed ^ base;
        int rev = Integer.reverse(s1);
        int s2 = 887292245;
        int s3 = rev ^ 0x34E30155;

        for (int j = 0; j < 2; j++) {
            s2 += (Integer.lowestOneBit(s3) ^ s1) >= s3 ? s1 - s3 : (s1 | s3) ^ s1 & 0x146;
        }
        int t = s2 - (Integer.rotateRight(s2, seed & 31) - (s1 + s3) * 483);
        int u = s3 + (t + s1);
        int k = seed;
        int sel = ((t | k) ^ t & 0x39F) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    s1 -= Integer.bitCount(k) ^ s1 ^ (Integer.highestOneBit(seed) ^ s1);
                } else {
                    u -= t - t;
                }
            } else {
                u -= t << (t & 31);
            }
        } else {
            u -= Integer.reverse(base) ^ s1 ^ s1 >>> (s1 & 31);
        }
        return Integer.rotateLeft(base * u, 31) ^ s1 ^ u;
    }

    public long gcdMix(int x, int y) {
        int s0 = x ^ y ^ seed;
        int s1 = (Integer.bitCount(s0) ^ 0x34E302C7) - s0 * 887292615;
        int s2 = s0 << (s0 & 31) ^ ((s0 | 0x34E302C7) ^ s0 & 0x2C7);
        int sel = s2 - 887292615 & 3;
        if (sel != 0) {
            if (sel != 1) {
                s1 += 887292615 >>> (x & 31);
            } else {
                s2 ^= (s2 ^ s2) + ((s2 | 0x34E302C7) ^ s2 & 0x16A);
            }
        } else {
            s2 ^= 0x34E302C7 ^ x;
        }
        int t = s1 + (1904305024 + (s1 << (s2 & 31)));
        int u = t - (t ^ 0x34E302C7 ^ Integer.rotateLeft(s2, seed & 31));

        long s6 = Math.abs((long) x) + (s2 & 0xFF) + 1L;
        // The y offset is fixed at 200, so s7 is at least 200.
        long s7 = Math.abs((long) y) + 199 + 1L;

        // Euclid's algorithm
        while (true) {
            long s8 = s6;
            s6 = s7;
            if (s6 == 0L) {
                return s8 ^ (s2 ^ Integer.rotateLeft(887292615, 24) ^ u);
            }
            s7 = s8 % s6;
        }
    }

    public Map<String, String> suffixKeys(Map<String, String> in, String prefix) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292338;
        int s3 = swapped ^ 0x34E301B2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int t = s2 - ((s3 | hash) ^ s3 & 0x1D7);
            if (seed + s3 <= t) {
                s3 = (s3 ^ (Integer.reverseBytes(hash) ^ t ^ s0 - hash)) - (t + s0) * 269;
            } else {
                t -= s3 + hash;
            }
            s2 = t - (hash ^ t ^ ((seed | s0) ^ s0 & 0x1FC)) ^ (Integer.reverseBytes(s0) ^ s3);

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s2, 19) + s3 ^ s0), String.valueOf(e.getValue()));
        }

        return out;
    }

    public long hashMatrix(int[][] grid) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292775;
        int s3 = swapped ^ 0x34E30367;

        // Null rows are skipped, and each row is capped at its own length, so ragged grids are
        // read without index errors.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int t = s3 ^ (Integer.reverse(seed) ^ s2 ^ s3 << (s0 & 31));
                    s2 ^= s0 ^ s0;
                    s3 = t ^ Integer.reverse(t);
                    for (int j = 0; j < 4; j++) {
                        s3 ^= s2 ^ seed;
                        s2 ^= (seed + s2) * 689 ^ (Integer.bitCount(s2) ^ s0);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(s2, 31) + s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    public List<Long> generateLongsReverse(int count) {
        int swapped = Integer.reverseBytes(seed ^ count);
        int s1 = 887292110;
        int s2 = swapped ^ 0x34E300CE;

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        for (int p = 0; p < target; p++) {
            // With count 3, idx takes 2, 1, 0.
            int idx = target - 1 - p;
            int sh = idx & 31;
            Integer.rotateLeft(s2, sh);
            int t = s2 ^ s1;
            for (int r = 4; r > 0; r--) {
                if (((s2 | r) ^ s2 & 0x57) < s2) {
                    t = s1 >> sh;
                } else {
                    s1 ^= s1 >> (s2 & 31);
                }
            }
            int u = s2 ^ Integer.rotateLeft(s2, s2 & 31) - idx * s1;
            int k = seed;
            s2 = u ^ (u >> (k & 31) ^ t >>> (k & 31));

            out.add((long) (Integer.rotateLeft(s1, 24) + s2 ^ t - t * s2) << 32 ^ s1 & 0xFFFFFFFFL);
        }

        return out;
    }

    public int scrambleInt(int value) {
        int s1 = seed ^ value;
        int s2 = Integer.reverseBytes(s1) ^ 0x34E30296;
        int s3 = 887292566 + ((seed + s1) * 177 ^ s1 + s1);
        int s4 = s1 ^ (s1 - s2 == s2 ? (s1 ^ value) + ((s1 | s3) ^ s1 & 0x57) : (s2 + s1) * 483);
        int s5 = Integer.bitCount(s4) ^ s3;
        int s6 = s3 - (s5 + s4 + Integer.rotateLeft(s3, value & 31));
        for (int j = 0; j < 3; j++) {
            s6 ^= Integer.highestOneBit(s6) ^ s5 ^ s6 + s6;
            s5 ^= (seed + s4) * 305;
        }
        return Integer.rotateLeft(s6, 16) - s5 ^ s4;
    }

    public int[] selectSortInts(int[] values, boolean descending) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292202;
        int s3 = bits ^ 0x34E3012A;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int r = 3; r > 0; r--) {
                if (((s2 | s3) ^ s2 & 6) < r) {
                    s2 = (Integer.highestOneBit(s0) ^ s3) - (s3 ^ s3);
                } else {
                    s0 = s2 ^ s3;
                }
            }
            s0 += seed + s0;
            int t = s2 ^ (Integer.lowestOneBit(v) ^ s2);
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(s0, t & 31) + s0 * t;
            }
            s3 ^= (t >>> (s0 & 31)) + (Integer.highestOneBit(t) ^ s3);
            s2 = t - s3;
            out[idx] = Integer.rotateLeft(s2, 15) + s3 ^ s0;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    public int[] insertSortInts(int[] values, boolean descending) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292557;
        int s3 = swapped ^ 0x34E3028D;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int j = 0; j < 2; j++) {
                if ((s2 + s3) * 617 == s0) {
                    s3 += s0 ^ v ^ ((s0 | v) ^ s0 & 0x91);
                } else {
                    s2 -= ((s2 | s2) ^ s2 & 0x3BC) + Integer.rotateRight(s2, s0 & 31);
                }
            }
            Integer.rotateLeft(s2, v & 31);
            for (int j = 0; j < 3; j++) {
                s0 -= (s2 | s3) ^ s2 & 0x240;
            }
            int t = s0 - (s3 + s3) * 33;
            int u = s3 + ((t | t) ^ t & 0x341);
            s3 = (u << (s2 & 31)) + (s2 ^ u);
            s0 = t - (Integer.rotateRight(s3, t & 31) - s2 * s2);
            out[idx] = Integer.rotateLeft(s2, 7) ^ s0 ^ s3;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values stay in place and are
            // not shifted.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int shuffleInt(int value) {
        int s1 = seed ^ value;
        int bits = Integer.bitCount(s1);
        int s2 = 887292469;
        int s3 = bits ^ 0x34E30235;
        // Precedence gives s3 ^ ((s3 >>> 21) - 221051858).
        int s4 = s3 ^ (s3 >>> 21) - 221051858;
        int sh = value & 31;
        if (Integer.rotateRight(887292469, sh) > 887292469) {
            s1 = s1 & 0x25B ^ (s1 | s4);
            s2 = 887292469 + ((s4 ^ 0x34E30235) + (s4 + value) * 129);
        } else {
            s4 -= s4 >>> sh;
        }
        int t = s2 + (value + s2) * 359;
        int u = s4 + ((s1 + s1) * 197 ^ Integer.rotateLeft(s1, s1 & 31));
        int w = s1 - seed * u;
        return Integer.rotateLeft(t + t, 15) ^ w ^ u;
    }

    public Map<Integer, List<Integer>> groupIntoThree(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int s2 = 887292596;
        int s3 = swapped ^ 0x34E302B4;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Values are read from the end of the first n backwards, so each bucket list is in
            // reverse input order.
            int v = values[n - 1 - i];
            int t = Integer.bitCount(s2) ^ s3 ^ (Integer.highestOneBit(seed) ^ s3);
            int u = t + (t - s2);
            s2 = seed + s3;
            for (int j = 0; j < 2; j++) {
                s3 += (seed + u) * 199;
                s2 ^= (s3 ^ s3) + s3 * s2;
            }

            // The sign bit is cleared so % 3 stays in 0..2. Buckets appear in ascending order.
            int bucket = ((u ^ Integer.rotateRight(s2, u & 31) ^ Integer.rotateLeft(s2, 14) - s3) & 0x7FFFFFFF) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ s3);
        }

        return out;
    }

    /**
     * Processes at most 32 bytes. Each byte is sign-extended when used as an int, so values from
     * 0x80 up act as negative numbers below.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int s1 = key ^ seed;
        int bits = Integer.bitCount(s1);
        int s2 = 887292151;
        int s3 = bits ^ 0x34E300F7;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(s3, seed & 31) >= s2) {
                    s3 = Integer.lowestOneBit(seed) ^ s2;
                } else {
                    s3 ^= s2 >> (s1 & 31);
                }
            }
            // Parsed as (s3 - b) & 3, so sel is 0..3.
            int sel = s3 - b & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s3 += s1 + s1;
                        } else {
                            s2 = s1 >> (s3 & 31) ^ Integer.rotateRight(s2, seed & 31);
                        }
                    } else {
                        s3 ^= s1 ^ Integer.highestOneBit(b);
                    }
                }
            } else {
                s3 ^= s2 << (s2 & 31);
            }
            Integer.rotateLeft(s2, s2 & 31);
            s1 = (s2 | s3) ^ s2 & 0x169;
            s3 += s3 << (b & 31);

            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(s2, 16) ^ s1 ^ s3);
        }

        return out;
    }

    /**
     * The state never reads the string, so the hex suffix depends only on the element's position
     * and seed. Null elements count as "" plus that suffix.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int s0 = seed;
        int bits = Integer.bitCount(s0);
        int s2 = 887292621;
        int s3 = bits ^ 0x34E302CD;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(s2) ^ s2) == s2) {
                    s3 -= Integer.reverseBytes(s2) ^ s3;
                } else {
                    s2 -= (s2 + s0) * 641;
                }
            }
            int t = s3 + Integer.rotateLeft(s0, seed & 31);
            s2 = Integer.highestOneBit(seed) ^ s0;
            int u = s0 ^ s0 - seed;
            s3 = t ^ (u + t ^ Integer.rotateLeft(u, u & 31));
            s0 = u + (Integer.highestOneBit(s2) ^ s2 ^ s2 * u);

            String cleaned = (str == null ? "" : str.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(s2, 3) - s3 ^ s0) & 0x1F);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    public long foldLongs(long[] data) {
        int s0 = seed;
        int swapped = Integer.reverseBytes(s0);
        int s2 = 887292605;
        int s3 = swapped ^ 0x34E302BD;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lh = (int) (v ^ v >>> 32);
            int t = s2 ^ ((s3 + seed) * 15 ^ s2 - s3);
            if (t - s0 <= lh) {
                s3 = s3 + ((s0 + t) * 833 + (s3 - lh)) + ((s0 | seed) ^ s0 & 0x109);
            } else {
                t -= s0 << (s0 & 31);
            }
            int[] parts = new int[2];
            int u = (t + s0) * 381 ^ t * s3;
            s2 = u ^ (u >>> (s0 & 31)) - (u ^ s0);
            parts[0] = s3 - s3;
            parts[1] = s3 ^ s2;
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(s3, parts[j] & 31);
                s0 = (s0 >>> (seed & 31)) + rot;
            }
        }

        return (long) (Integer.rotateLeft(s2, 6) - s3 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
    }

    public List<Long> generateLongStream(int count) {
        int s1 = seed ^ count;
        int rev = Integer.reverse(s1);
        int s2 = 887292097;
        int s3 = rev ^ 0x34E300C1;

        List<Long> out = new ArrayList<Long>();
        int target = Math.min(64, Math.max(0, count));

        for (int p = 0; p < target; p++) {
            s3 = (s3 ^ Integer.rotateLeft(s1, seed & 31) - Integer.rotateRight(s1, s3 & 31)) - s2 * s2;
            int k = seed;
            int t = s2 ^ (Integer.reverse(k) ^ s1 ^ (s3 ^ k));
            for (int j = 0; j < 2; j++) {
                s3 = (s1 | t) ^ s1 & 0x3B1;
            }
            s1 ^= Integer.highestOneBit(s3) ^ t;
            s2 = t ^ seed + s1;

            out.add((long) (Integer.rotateLeft(s2, 28) - s3 ^ s1) << 32 ^ s2 & 0xFFFFFFFFL);
        }

        return out;
    }
}
