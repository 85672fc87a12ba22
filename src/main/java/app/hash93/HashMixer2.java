/*
 * Deterministic integer, array, string, map and long mixers, each starting from the public seed
 * field and folding its input through local accumulators (mostly acc, h and s) before producing a
 * result. No method assigns seed, so apart from mixWithHelper, which also depends on another
 * class, each call gives the same output for the same seed and arguments, and nothing carries over
 * between calls. Array and string methods walk their input once and update the accumulators per
 * element. Depending on the method, they then emit one value per element, cut text into pieces at
 * hash-chosen points, tally into bins or maps, or pack the final state into a long. The sorting
 * methods and gcdMix end with a plain selection sort or Euclid loop on derived values.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers driven by {@link #seed}. Inputs are capped
 * (arrays to 16 or 32 entries, strings to 64 characters) before mixing.
 */
public final class HashMixer2 {

    public final long salt;
    /**
     * Every method reads seed when called and none writes it, so assigning a new value changes the
     * results of all later calls on this instance.
     */
    public int   seed  = 450_626;

    /**
     * Fixes salt at construction; seed keeps its field initializer and may be reassigned
     * afterwards.
     */
    public HashMixer2() {
        salt = 341789153L;
    }

    /**
     * Mixes x with seed through fixed rounds; for a given seed the result depends only on x. Java
     * precedence matters throughout this class: * binds tighter than + and -, those bind tighter
     * than shifts, and shifts bind tighter than &, then ^, then |. So q ^ u + q means q ^ (u + q).
     */
    public int scramble(int x) {
        int t = seed ^ x;
        int r = Integer.reverse(t) ^ 0x145f4da7;
        int q = 0x145f4da7 ^ (341790119 + x) * 901 - Integer.rotateRight(r, r & 0x1f);
        int u = r + t;
        int w = q ^ u + q;
        Integer.reverseBytes(w);
        for (int j = 0; j < 2; j++) {
            w -= seed;
        }
        // k counts down from 4, so the body runs with k = 4, 3, 2, 1 and the method returns on the
        // fifth check, once k has reached 0.
        int k = 4;
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                return (u + w) * 961 ^ (t + u) * 571 ^ Integer.rotateLeft(w, 15) - u;
            }
            if ((seed + w) * 573 != 21) {
                // u ^ u is 0, so on this branch t becomes t - (t - x), which is x.
                t -= t - x - (u ^ u);
            } else {
                // next runs from 3 down to 0 here, so this shift moves u by at most three bits.
                w -= u >> (next & 0x1f);
            }
            k = next;
        }
    }

    /**
     * Folds code with seed and returns one int; the do-while body runs exactly twice (k = 2, then
     * 1) before the final rotate and xor combine s1, code, m and acc.
     */
    public int mixCode(int code) {
        int h = seed ^ code;
        int reversed = Integer.reverseBytes(h);
        int s1 = 341789809;
        int s = reversed ^ 0x145f4c71;
        int acc = h + (seed + s);
        int k = 2;
        do {
            if ((s1 + s) * 805 == 3) {
                // seed & 0x1f keeps the shift count in 0..31; Java masks an int shift count to
                // those five bits anyway, so the mask only makes the range explicit.
                acc ^= acc << (seed & 0x1f);
            } else {
                s1 = (s | acc) ^ s & 0x352;
            }
        } while (--k > 0);
        int m = s ^ (Integer.reverse(code) ^ s1);
        return Integer.rotateLeft(s1 + (code ^ m), 5) ^ acc ^ m;
    }

    /**
     * Runs x through mixInt on a fresh app.hash94.MixHasher2 instance and then mixes that value
     * with seed. The result therefore depends on that class as well as on seed and x.
     */
    public int mixWithHelper(int x) {
        int hashed = new app.hash94.MixHasher2().mixInt(x);
        int h = seed ^ hashed;
        int bits = Integer.bitCount(h);
        int s = 341789507;
        int m = bits ^ 0x145f4b43;
        // The comparison decides whether s keeps its starting constant (first arm) or has bits
        // from m, seed and h folded into it (second arm).
        if (341789507 << (m & 0x1f) >= m) {
            Integer.bitCount(hashed);
        } else {
            s = 341789507 + (m & 0x26 ^ (seed | m) ^ ((h | h) ^ h & 5));
        }
        int t = h - ((s ^ h) + s * hashed);
        int u = (seed | s) ^ s & 0xf7;
        int shift = h & 0x1f;
        int v = t ^ u - Integer.rotateLeft(h, shift);
        int w = v ^ ((v | s) ^ v & 0x1f3) - (hashed + s);
        int sShift = s & 0x1f;
        Integer.rotateLeft(s, sShift);
        Integer.rotateRight(s, shift);
        // Adds the same rotation of s three times, so h grows by three times that value, wrapping
        // on int overflow.
        for (int j = 0; j < 3; j++) {
            h += Integer.rotateLeft(s, sShift);
        }
        return w ^ (h ^ Integer.rotateLeft(s, 25));
    }

    /**
     * Builds one mixed value per input element, up to 32, and returns those values sorted, not the
     * input values; a null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 341789502;
        int s = bits ^ 0x145f4b3e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = h + s + h * s;
            if ((s ^ v) == 31) {
                int u = (acc + seed) * 181 ^ (t ^ t);
                acc = u - (u + u) * 561;
            } else {
                s ^= acc * acc ^ (acc ^ v);
            }
            acc = (acc + (acc + acc - (t + acc)) + t) * 527;
            int u = (t + v) * 591;
            h = Integer.rotateLeft(s, seed & 0x1f) ^ u;
            s += h >> (acc & 0x1f);
            // The stored value depends on v and, through acc, h and s, on every earlier element,
            // so reordering the input changes every later entry.
            sorted[idx] = Integer.rotateLeft(h, 17) ^ acc ^ s;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            // Example, ascending on {5, 1, 3}: i = 0 selects index 1, giving {1, 5, 3}; i = 1
            // selects index 2, giving {1, 3, 5}; i = 2 swaps with itself. Strict comparisons keep
            // the first-found extreme on ties, and n = 32 needs 496 comparisons.
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? sorted[j] > sorted[sel]
                        : sorted[j] < sorted[sel]) sel = j;
            }
            int tmp = sorted[i]; sorted[i] = sorted[sel]; sorted[sel] = tmp;
        }
        return sorted;
    }

    /**
     * Returns running totals: prefix[i] is the sum of the per-element long values for indices
     * 0..i, with long overflow wrapping silently; null gives an empty array.
     */
    public long[] accumulate(int[] nums) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789918;
        int s = reversed ^ 0x145f4cde;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] prefix = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = acc ^ (h >> (h & 0x1f)) - (s >>> (seed & 0x1f));
            // Xoring h with its byte-reversed self and keeping two bits gives mode 0..3, which
            // picks which of h, s or t is updated for this element.
            int mode = (Integer.reverseBytes(h) ^ h) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t ^= ((h | h) ^ h & 0xcc) - x * t;
                        } else {
                            h ^= (Integer.lowestOneBit(x) ^ t) + (x ^ s);
                        }
                    } else {
                        s += (h + t) * 533;
                    }
                } else {
                    s = (s >> (t & 0x1f)) - Integer.rotateLeft(s, s & 0x1f);
                }
            } else {
                h += s - t;
            }
            int sd = seed;
            s ^= h >>> (sd & 0x1f);
            acc = t - (((s | sd) ^ s & 0x2f7) + (sd ^ t));
            // Because << binds tighter than ^ and & tighter than ^, the added long has the mixed
            // int in its high 32 bits and h, read unsigned, in its low 32 bits. Example: high int
            // 1 and h = -1 give 0x00000001FFFFFFFF.
            total += (long) (Integer.rotateLeft(h, 15) - s ^ acc) << 32 ^ h & 0xffffffffL;
            prefix[i] = total;
        }
        return prefix;
    }

    /**
     * Produces one character per input character, so the output length equals the capped length; a
     * null text is treated as empty and gives "".
     */
    public String shuffleText(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 341789461;
        int s = bits ^ 0x145f4b15;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards over the first len characters. For a 100-character text
            // this reads indices 63 down to 0, not the last 64.
            char c = text.charAt(len - 1 - i);
            int t = acc + s;
            if (t <= h) {
                int u = s - (t * 803 + h * s);
                s = u - ((h >> (c & 0x1f)) + (u + u) * 427);
            } else {
                h += c ^ h;
            }
            s += (h + h) * 123;
            h ^= acc;
            acc = seed * h;
            // & 0x3f leaves 0..63 and + 32 moves it into 32..95, space through underscore; for
            // example a masked 33 becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 27) + s ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one int per input element, up to 32; each element steers one of four state updates,
     * and the output mixes the resulting h, acc and s.
     */
    public int[] transformInts(int[] nums) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789210;
        int s = reversed ^ 0x145f4a1a;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            for (int j = 0; j < 2; j++) {
                // Both shift counts are masked to 0..31; the two passes use seed and the updated
                // acc, so s changes between them only through seed + acc.
                h ^= acc << (acc & 0x1f) ^ s << (s & 0x1f);
                s ^= (seed + acc) * 603;
            }
            h -= Integer.rotateRight(s, s & 0x1f);
            s -= acc ^ s;
            int t = acc - (Integer.bitCount(seed) ^ acc);
            acc = t - ((seed + h) * 839 - (t + s) * 351);
            // >> keeps the sign of s, and & 3 then keeps two bits, so mode is 0..3 for any sign;
            // for example s = -1 stays -1 and gives 3.
            int mode = s >> (acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h = (s >> (x & 0x1f)) + (s + s) * 363;
                        } else {
                            acc += h;
                        }
                    } else {
                        s += ((s | s) ^ s & 0x395) - (Integer.reverse(x) ^ h);
                    }
                } else {
                    h ^= s * s;
                }
            } else {
                h = s - x;
            }
            out[i] = Integer.rotateLeft(h, 2) ^ acc ^ s;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces, so joining
     * the list gives that prefix back. No piece is empty, and null or empty text gives an empty
     * list.
     */
    public List<String> splitSegments(String text) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x145f4d37;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // charAt works on UTF-16 units, so a cut can fall between the two halves of a
            // surrogate pair.
            char c = text.charAt(i);
            h = h << (h & 0x1f) ^ acc * acc;
            acc += h - 341790007 + ((0x145f4d37 | acc) ^ 0x33);
            for (int j = 2; j > 0; j--) {
                int sd = seed;
                h += ((h | sd) ^ h & 0x34e) - (341790007 - sd);
                acc -= (h << 23) + Integer.rotateLeft(h, acc & 0x1f);
            }
            sb.append(c);
            // & 4 tests bit 2 alone; when it is clear, the piece ending with c is closed and a new
            // builder starts.
            if (((Integer.rotateLeft(341790007, 6) ^ acc ^ h) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; without this the tail of the text would be
        // dropped.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Splits the first 64 characters read in reverse, so the pieces join to that prefix reversed:
     * "abc" gives pieces that concatenate to "cba".
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789744;
        int s = reversed ^ 0x145f4c30;
        text = (text == null) ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from index len - 1 down to 0, so the first piece starts with the last
            // character of the capped text.
            char c = text.charAt(len - 1 - i);
            int t = h << (s & 0x1f) ^ acc - s;
            acc ^= acc << (c & 0x1f) ^ s + t;
            for (int j = 4; j > 0; j--) {
                t -= (t + s) * 679;
                s += Integer.rotateRight(s, s & 0x1f);
            }
            // mode mixes the character into the choice, so the same state can branch differently
            // for different characters.
            int mode = (acc ^ c) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            s = (s + c) * 329 ^ t + acc;
                        } else {
                            t ^= s + s;
                        }
                    } else {
                        t -= (s + t) * 857 - Integer.rotateRight(s, acc & 0x1f);
                    }
                } else {
                    t = acc ^ s;
                }
            } else {
                s -= seed + s + acc * s;
            }
            int sd = seed;
            int u = t ^ t + sd;
            h = u + (acc + u) * 823;
            s -= sd + h;
            sb.append(c);
            // Tests bit 0 alone of the combined value to decide on a cut.
            if (((Integer.rotateLeft(h, 19) ^ acc ^ s) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the remaining characters as the final piece, so every read character ends up in
        // exactly one piece.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix taken from the
     * running state. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String,Integer> countTokens(String[] tokens) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789990;
        int s = reversed ^ 0x145f4d26;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            // A null token feeds hash 0 into the mixing and later uses "" as its base string.
            int tokenVal = t == null ? 0 : t.hashCode();
            for (int j = 4; j > 0; j--)
                if (((s | s) ^ s & 0xac) <= j) h ^= s;
                else s += acc + acc;
            s ^= (h | h) ^ h & 0xa2 ^ (s + h) * 321;
            acc = Integer.rotateLeft(h, h & 0x1f) - h * tokenVal;
            int sd = seed;
            int u = h + (h + sd - (tokenVal + h) * 175);
            h = u + sd * u;
            // The suffix is (value & 0x1f) in lowercase hex without padding, "0" to "1f". For
            // token " ab " and value 26, the key is "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((
                    Integer.rotateLeft(h, 7) - s ^ acc
            ) & 0x1f);
            // Equal tokens share an entry only if their suffixes also match, since the state
            // advances per token; a repeated key adds one to its count.
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Emits one int per element, up to 32; element values enter only through x, and each output
     * also carries the state left by earlier elements.
     */
    public int[] mixInts(int[] nums) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 341789832;
        int s = bits ^ 0x145f4c88;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = acc ^ (s + acc ^ (h + s) * 575);
            s = (h + t) * 887;
            int u = t + (((t | t) ^ t & 0x200) + (seed + s));
            // Four rounds each shift s by h & 0x1f and subtract u, so u seeds s before the mode
            // test.
            for (int j = 4; j > 0; j--) {
                int w = s + (s << (h & 0x1f));
                s = w ^ w - u;
            }
            // (s | s) is s, and & binds tighter than ^, so this reads s ^ (s & 0x152) before the
            // final & 3.
            int mode = ((s | s) ^ s & 0x152) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        s += h >>> (s & 0x1f);
                    } else {
                        int sd = seed;
                        u ^= u - sd ^ u >> (sd & 0x1f);
                    }
                } else {
                    int w = s + h;
                    h ^= w + w * 157;
                }
            } else {
                h -= s - h ^ s >>> (seed & 0x1f);
            }
            int rotated = Integer.rotateRight(s, h & 0x1f);
            acc = Integer.rotateLeft(s, u & 0x1f) ^ rotated;
            // + binds tighter than ^, so this is (rotateLeft(h, 31) + s) ^ acc; rotating left by
            // 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(h, 31) + s ^ acc;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64; null is treated as empty.
     */
    public String hashString(String text) {
        int acc = seed, h = 0x145f4ab2 ^ Integer.bitCount(acc);
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            Integer.reverseBytes(acc);
            acc -= h * acc + seed * acc;
            int t = h * acc - (acc ^ acc);
            // Two rounds fold t, seed and a shift of t by acc's low five bits into h, replacing h
            // each time.
            for (int j = 2; j > 0; j--) {
                int sd = seed;
                int u = h ^ (t + sd) * 443 + (t << (acc & 0x1f));
                h = u + (sd * u + (u + u) * 49);
            }
            // Uses t, h and acc from this step; & 0x3f and + 32 keep the character printable.
            sb.append((char) (((Integer.rotateLeft(t, 13) + h ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies up to 32 tokens like countTokens, but with its own state updates, so the same token
     * list can give different suffixes.
     */
    public Map<String,Integer> countHashedTokens(String[] tokens) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789444;
        int s = reversed ^ 0x145f4b04;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token contributes hash 0 and base string "".
            int tv = t == null ? 0 : t.hashCode();
            int u = acc >> (seed & 0x1f) ^ h + s;
            acc = (u + (((h | tv) ^ h & 0x94) - (Integer.bitCount(tv) ^ u)) + s) * 799;
            s -= h ^ s;
            // & binds tighter than ^, then & 3 keeps mode in 0..3, which picks one of the h or s
            // updates below.
            int mode = ((h | s) ^ h & 0x3e0) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    h += ((seed | s) ^ s & 0x2de) - h * acc;
                } else if (mode == 2) {
                    h ^= h + acc;
                } else if (mode != 3) {
                    s -= acc - seed ^ Integer.rotateRight(h, acc & 0x1f);
                } else {
                    s += h >> (h & 0x1f);
                }
            } else {
                s += acc * acc + h * h;
            }
            // Three rounds alternate byte-reversing h with acc and subtracting a rotation of s
            // from acc.
            for (int j = 0; j < 3; j++) {
                h = Integer.reverseBytes(h) ^ acc;
                acc -= Integer.rotateLeft(s, h & 0x1f);
            }
            // The hex suffix is 0..1f without padding; two different tokens can still collide if
            // token plus suffix spell the same string.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 6) ^ acc ^ s) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Mixes x with seed in a short fixed sequence; the do-while body runs twice, and both passes
     * compute t from the same s, h and seed.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int s = 0x145f4b4c ^ Integer.reverse(h);
        int t;
        int k = 2;
        do {
            Integer.rotateRight(h, x & 0x1f);
            t = s ^ h ^ seed * s;
        } while (--k > 0);
        int u = s - (h + s ^ t - t);
        // Combines x, u, h and t; shifts and rotations here are fixed amounts, so only the
        // arithmetic depends on x.
        return Integer.rotateLeft((x ^ u) - h * h ^ t, 23) - u ^ (h ^ u * h);
    }

    /**
     * Puts a derived value, x ^ s, for each of up to 32 items into one of 13 buckets. The TreeMap
     * returns bucket keys in ascending order, and each list keeps item order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] items) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789591;
        int s = reversed ^ 0x145f4b97;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = items[i];
            // acc advances once per item before the two inner rounds update h and s from it.
            acc = (acc + (acc - seed + ((h | h) ^ h & 0x211)) + s) * 917;
            for (int j = 2; j > 0; j--) {
                h += s << (h & 0x1f);
                s += s - acc;
            }
            // h + s <= 8 is a signed test, so any negative sum takes the first branch, which also
            // folds x into h.
            if (h + s <= 8) {
                s ^= Integer.bitCount(acc);
                h = h & 0x2d2 ^ (h | x);
            } else {
                s ^= Integer.rotateLeft(acc, seed & 0x1f);
            }
            h += Integer.rotateRight(s, seed & 0x1f);
            // & 0x7fffffff clears the sign bit so % 13 gives 0..12; without it a negative value
            // would give a negative key. Example: 27 gives 27 % 13 = 1.
            int bucket = ((Integer.rotateLeft(h, 23) + s ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            // Lists are created on first use, so only buckets that receive an item appear in the
            // map and none is empty.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores x ^ s with s as updated for this item, not the item itself.
            list.add(x ^ s);
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |s| + 1, where s is
     * the state after that element.
     */
    public double[] scaleValues(double[] d) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789440;
        int s = reversed ^ 0x145f4b00;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern of the double; the high word,
            // which holds the sign and exponent, does not enter here.
            int x = (int)Double.doubleToLongBits(d[i]);
            int sd = seed;
            // mode is 0..3. Mode 0 changes h, mode 1 changes s, and modes 2 and 3 both add to acc,
            // with 2 using the reversed seed and 3 using (h + s) * 113.
            int mode = (s + sd) * 683 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc += mode != 2 ? (h + s) * 113 : Integer.reverse(sd) ^ s;
                } else {
                    s = (h + h) * 409 + (s >>> (acc & 0x1f));
                }
            } else {
                h -= Integer.highestOneBit(s) ^ acc ^ (h + acc) * 851;
            }
            int t = (Integer.reverseBytes(x) ^ acc) - (h + acc);
            int u = t + (((s | t) ^ s & 0x81) + t * acc);
            acc = (acc ^ (s + x) * 409) - (u - s - (u ^ x));
            h = u - (((s | x) ^ s & 0x307) - (Integer.reverseBytes(u) ^ acc));
            // Casting s to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, so
            // the divisor is at least 1. Example: d = 2.0, masked value 3, s = -1 gives 2.0 * 4 /
            // 2 = 4.0; NaN stays NaN and zero stays zero.
            out[i] = d[i]
                    * (((Integer.rotateLeft(h, 4) ^ acc ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling shape as scaleValues, with a different state walk: a factor of 1 to 128 over
     * |s| + 1 per element, up to 32 elements.
     */
    public double[] weighDoubles(double[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 341789623;
        int s = bits ^ 0x145f4bb7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int)Double.doubleToLongBits(data[i]);
            acc ^= acc * s;
            h = (acc ^ acc) - (h ^ s);
            s += h - x;
            // Three rounds fold x into acc and then h; the next loop squares acc's influence by
            // xoring in acc * h three times.
            for (int j = 3; j > 0; j--) {
                acc = acc + x ^ (s ^ acc);
                h = h - s + (acc + acc);
            }
            for (int j = 0; j < 3; j++) {
                acc ^= acc * h;
            }
            // rotateLeft(h, 31) - s is taken first, then xored with acc, then masked to 0..127
            // before adding 1.
            res[i] = data[i] * (((Integer.rotateLeft(h, 31) - s ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) s) + 1.0);
        }
        return res;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input positions, front to back; null
     * is treated as empty.
     */
    public String encodeText(String text) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x145f4cf9;
        text = text == null ? "" : text;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int t = 341789945 + h;
            int u = acc + ((seed | h) ^ h & 0x19f ^ t);
            int w = 341789945 * h;
            int v = u - w;
            int k = 0;
            // The loop runs four times and each pass assigns w to v, so v equals w afterwards.
            while (k < 4) {
                k++;
                v = w;
            }
            int sum = h + t;
            int sd = seed;
            h = sum ^ (v ^ 0x145f4cf9) - sum * sd;
            acc = v ^ ((0x145f4cf9 | sd) ^ 0x48) - h * h;
            // The rotated constant minus h is xored with acc, then masked and shifted into the
            // printable range.
            int vis = ((Integer.rotateLeft(341789945, 20) - h ^ acc) & 0x3f) + 32;
            sb.append((char) vis);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters backwards and emits one character in 32..95 for each.
     */
    public String encodeChars(String raw) {
        int acc = seed;
        Integer.reverse(acc);
        raw = raw == null ? "" : raw;
        int n = Math.min(raw.length(), 64);
        StringBuilder enc = new StringBuilder();
        int h = 341790081;
        for (int i = 0; i < n; i++) {
            char c = raw.charAt(n - 1 - i);
            // The low five bits of the character become a shift count; 'A' (65) gives 1.
            int shift = c & 0x1f;
            int t = (h >>> shift) - (h + h);
            h -= (t >> shift) - acc * seed;
            acc = Integer.reverse(t) ^ t;
            int u = h ^ h;
            // Two rounds mix the character and h into acc, then fold a signed shift of acc into u.
            for (int j = 2; j > 0; j--) {
                acc ^= (h ^ c) + (h + acc) * 523;
                u += (h + u) * 683 ^ acc >> (h & 0x1f);
            }
            // Output character index i corresponds to input index n - 1 - i.
            enc.append((char) (((Integer.rotateLeft(h, 7) ^ acc ^ u) & 0x3f) + 32));
        }
        return enc.toString();
    }

    /**
     * Emits one int per element, up to 32, from state that every earlier element has updated.
     */
    public int[] mixArray(int[] nums) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 341789581;
        int s = bits ^ 0x145f4b8d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            // lowestOneBit(acc) ^ acc clears the lowest set bit. The test is signed, so any
            // negative acc (and Integer.MIN_VALUE, which becomes 0) takes the first branch.
            if ((Integer.lowestOneBit(acc) ^ acc) < 13) {
                int t = h ^ (h + s) * 577;
                h = t - ((Integer.highestOneBit(x) ^ t) + Integer.rotateLeft(acc, t & 0x1f));
            } else {
                acc ^= (h + x) * 131 - Integer.rotateLeft(h, x & 0x1f);
            }
            // & binds tighter than ^, so this is (s & 0x308) ^ (x | s), plus h ^ h, which is 0.
            s = (s & 0x308 ^ (x | s)) + (h ^ h);
            h -= acc ^ s;

            for (int j = 0; j < 4; j++) {
                // For j = 0 the test is acc >= 0; for j > 0, an acc near Integer.MAX_VALUE can
                // wrap negative in acc + j and take the else arm.
                if (acc + j >= j) h ^= (seed + h) * 687 ^ (Integer.lowestOneBit(s) ^ s);
                else s += seed * h ^ Integer.rotateRight(s, s & 0x1f);
            }
            acc ^= (Integer.reverse(acc) ^ h) - (s + h) * 907;
            out[i] = Integer.rotateLeft(h, 9) + s ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, like splitSegments, but returns an array and uses
     * its own cut rule on bit 2.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789488;
        int s = reversed ^ 0x145f4b30;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Two passes add acc to h, so h grows by 2 * acc before t is formed.
            for (int j = 0; j < 2; j++) {
                h += acc;
            }
            int t = acc ^ h * h;
            int u = t - t * t - (Integer.bitCount(c) ^ h);
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                if (h * next > next) s += (u | u) ^ u & 0x126 ^ h - h;
                else s = ((u | next) ^ u & 0x4c) - (s << (u & 0x1f));
            }
            acc = u + (Integer.rotateLeft(h, u & 0x1f) + h * u);
            sb.append(c);
            // A cut happens when bit 2 of the combined value is clear; the piece includes c.
            if (((Integer.rotateLeft(h, 8) + s ^ acc) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        // toArray(new String[0]) returns a String[] sized to the pieces; null or empty text gives
        // a zero-length array.
        return res.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix, with the value
     * turned into a string. Iteration follows the input map's own entry order.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789622;
        int s = reversed ^ 0x145f4bb6;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing; a null prefix becomes "".
        if (map == null) return res;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            int t = h - ((Integer.highestOneBit(acc) ^ s) - seed * acc);
            int u = s - ((Integer.highestOneBit(acc) ^ acc) - (acc ^ s));
            int sd = seed;
            s = u - (u * sd + (t << (sd & 0x1f)));
            h = t + (sd + t) * 505;
            Integer.rotateRight(s, hash & 0x1f);

            // Two rounds subtract from acc, using seed and acc's own masked bits.
            for (int j = 0; j < 2; j++) {
                acc -= s - acc - ((seed | acc) ^ acc & 0x228);
            }

            // toHexString writes 1 to 8 lowercase digits without padding, so the suffix length
            // varies. If two entries build the same key, the later put replaces the earlier value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) + s ^ acc),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1. The scan does not stop at the first match.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = seed ^ target, s = 0x145f4c8d ^ Integer.bitCount(h);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int besti = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int rotated;
            int k = 2;
            // Both passes compute the same rotation of h, so rotated holds that single value.
            do {
                rotated = Integer.rotateLeft(h, seed & 0x1f);
            } while (--k > 0);
            int t = rotated - (h + rotated);
            int sd = seed;
            // & binds tighter than ^; mode 0..3 chooses how s or h changes.
            int mode = ((h | sd) ^ h & 0x20d) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        s -= s << (sd & 0x1f) ^ (Integer.highestOneBit(h) ^ t);
                    } else {
                        // The only place where arr[i] enters the state: mode 2 rebuilds h from s
                        // and v.
                        h = Integer.rotateLeft(s, t & 0x1f) ^ v + s;
                    }
                } else {
                    s = t + t;
                }
            } else {
                s += s >> (t & 0x1f);
            }
            s ^= s >> (s & 0x1f);
            // The comparison is against the derived value, not against arr[i]; besti is
            // overwritten on each later match.
            if ((Integer.rotateLeft(t + ((h >>> (seed & 0x1f)) - (h >>> (s & 0x1f))), 2) + s ^ h) == target) besti = i;
        }
        return besti;
    }

    /**
     * Adds a weight of 1 to 4 into one of 7 bins per character over the first 64 characters. Bin
     * totals sum to between len and 4 * len, and null or empty text gives seven zeros.
     */
    public int[] bucketCounts(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341790008;
        int s = reversed ^ 0x145f4d38;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] bins = new int[7];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            h -= Integer.rotateRight(acc, s & 0x1f);
            int v;
            // Signed comparison: when (seed ^ s) >= h, the character's low bits shift s; otherwise
            // v is h - 1.
            if ((seed ^ s) >= h) {
                v = s >>> (c & 0x1f);
            } else {
                v = h - 1;
            }
            // Two rounds add the same s-derived amount to h, because s does not change inside the
            // loop.
            for (int j = 2; j > 0; j--) {
                h = h + ((Integer.bitCount(v) ^ s) + (Integer.reverseBytes(s) ^ s))
                        - ((seed | s) ^ s & 0x3cc);
            }
            s += v ^ h ^ (v + h) * 113;
            acc = v + (h * h - (Integer.reverse(seed) ^ v));
            // & 0x7fffffff keeps the index non-negative so % 7 is 0..6; (s & 3) + 1 is the weight,
            // 1 to 4.
            bins[((Integer.rotateLeft(h, 27) ^ acc ^ s) & 0x7fffffff) % 7] += (s & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 32 longs, last index first, into one long. An empty or null array returns the
     * packed starting state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789310;
        int s = reversed ^ 0x145f4a7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            s = Integer.reverse(s) ^ acc;
            int sd = seed;
            h = h * sd ^ h - sd;
            // (int) (v ^ v >>> 32) xors the high and low halves of v into one int, the same
            // folding Long.hashCode uses.
            int t = acc ^ acc + sd - ((int) (v ^ v >>> 32) ^ s) ^ Integer.highestOneBit(s)
                    ^ Integer.rotateLeft(h, seed & 0x1f);
            // Runs once; the branch sets t, but the next element recomputes t before using it.
            for (int j = 1; j > 0; j--) {
                if ((Integer.reverseBytes(seed) ^ t) >= t) {
                    t = h + s;
                } else {
                    t = (t ^ Integer.bitCount(t)) + (t + s) * 909;
                }
            }
            acc = s * h;
        }
        // The high half holds the mixed int and the low half holds h read unsigned, because << and
        // & bind tighter than ^.
        return (long) (Integer.rotateLeft(h, 30) - s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes the pair with seed into one int. x and y first meet through xor, but x also steers a
     * shift, so swapping them can change the result.
     */
    public int combine(int x, int y) {
        int t = y ^ x ^ seed;
        int r = Integer.reverse(t) ^ 0x145f4dbd;
        int u = 341790141 + ((r >>> (t & 0x1f)) + (341790141 >>> (x & 0x1f)));
        int w = u + (u - r - (x ^ u));
        Integer.bitCount(r);
        // Each of the four passes computes r from the same seed and t, so r ends with the value of
        // any single pass.
        for (int j = 0; j < 4; j++) {
            r = (seed + t) * 643 ^ t * t;
        }
        int shift = w & 0x1f;
        // The rotation by w's low five bits is compared signed with r; only one of r or t is
        // adjusted.
        if (Integer.rotateRight(t, shift) > r) {
            r += r * w;
        } else {
            t -= w;
        }
        int z = t - (Integer.bitCount(t) ^ t);
        // r >> shift is sign-preserving; the rotate covers that xor w * w, and then r is added
        // before the final xor with z.
        return Integer.rotateLeft(r >> shift ^ w * w, 30) + r ^ z;
    }

    /**
     * Mixes x, y and seed into one int; x also sets a rotation amount, so the order of the
     * arguments matters.
     */
    public int blend(int x, int y) {
        int t = y ^ x ^ seed;
        int r = 0x145f4ccd ^ Integer.reverseBytes(t);
        int shift = x & 0x1f;
        int u = Integer.rotateRight(r, shift) - (t - t);
        // Xoring t with its bit-reversed self, then & 3, gives mode 0..3 to pick one update of t
        // or r.
        int mode = (Integer.reverse(t) ^ t) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        u ^= seed * r + t * x;
                    } else {
                        r -= seed + r;
                    }
                } else {
                    r -= Integer.rotateLeft(u, shift) ^ (seed + r) * 533;
                }
            } else {
                t = Integer.reverseBytes(x) ^ r ^ (u ^ r);
            }
        } else {
            r += seed ^ t ^ ((t | x) ^ t & 0x1c);
        }
        int twice = t + t;
        int w = u - (twice - (x ^ r));
        int z = (r + w) * 67 ^ r;
        int q = (t ^ t) + twice ^ w;
        // Runs once: either t absorbs z or q is doubled and scaled, depending on t with its lowest
        // set bit cleared.
        for (int j = 1; j > 0; j--) {
            if ((Integer.lowestOneBit(t) ^ t) >= 14) {
                t ^= ((z | z) ^ z & 0x394) - (z - t);
            } else {
                q = (q + q) * 409;
            }
        }
        return t ^ Integer.rotateLeft(q - t * q, 19) - z;
    }

    /**
     * Like bucketCounts but with 16 bins: each of the first 64 characters adds a weight of 1 to 4
     * to one bin.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789726;
        int s = reversed ^ 0x145f4c1e;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            h -= s + h + (Integer.lowestOneBit(c) ^ s);
            int t = s + ((seed | acc) ^ acc & 0x302);
            // t is reassigned from acc on each of the four passes, and acc does not change here,
            // so h absorbs the same t four times.
            for (int j = 0; j < 4; j++) {
                t = acc << (acc & 0x1f);
                h += (h + acc) * 299 ^ t + h;
            }
            s = Integer.rotateLeft(h, t & 0x1f) ^ ((c | t) ^ t & 0x342);
            // & 0x7fffffff keeps the index non-negative, so % 16 gives 0..15.
            bins[((Integer.rotateLeft(h, 25) ^ acc ^ s) & 0x7fffffff) % 16] += (s & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters read in reverse, cutting when the two low bits of the
     * combined value are clear; the pieces join to the reversed prefix.
     */
    public List<String> splitPieces(String text) {
        int bits = Integer.bitCount(seed);
        int h = 341789204;
        int s = bits ^ 0x145f4a14;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int j = 2; j > 0; j--) {
                int t = s + s;
                int u = t ^ t * 963;
                // j is 2, then 1, so u is shifted left by 2 and then by 1 on the two passes.
                s = u + (u << (j & 0x1f) ^ h - u);
            }
            int shift = c & 0x1f;
            h = s << shift;
            Integer.rotateLeft(h, shift);
            int w = (seed + s) * 211 - (s ^ h);
            sb.append(c);
            // & 3 == 0 requires both bit 0 and bit 1 to be clear.
            if (((w ^ Integer.rotateLeft(h, 14) - s) & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Splits the first 64 characters in their original order; a cut needs both bit 0 and bit 2 of
     * the combined value clear.
     */
    public List<String> splitParts(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789612;
        int s = reversed ^ 0x145f4bac;
        text = text == null ? "" : text;
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = h ^ (h >> (h & 0x1f) ^ acc * acc);
            h = t + Integer.rotateRight(s, t & 0x1f);
            // mode comes from acc rotated by h's low bits, so it changes whenever h does.
            int mode = Integer.rotateRight(acc, h & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        s = Integer.rotateLeft(h, c & 0x1f);
                    } else {
                        h -= Integer.reverseBytes(seed) ^ s;
                    }
                } else {
                    h ^= acc - s ^ s + acc;
                }
            } else {
                acc += Integer.highestOneBit(acc) ^ s;
            }
            int u = acc ^ acc - acc + (Integer.highestOneBit(c) ^ s);
            acc = u + (u >> (c & 0x1f));
            int sd = seed;
            // A signed test; any negative s ^ seed takes the second branch.
            if ((s ^ sd) > 12) {
                int w = (Integer.bitCount(sd) ^ s) + (Integer.bitCount(s) ^ s);
                acc = w ^ ((s | s) ^ s & 0x276 ^ h * w);
            } else {
                int w = s + acc;
                s -= w ^ w * 453;
            }
            sb.append(c);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(h, 23) + s ^ acc) & 5) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Mixes x with seed into one int through a fixed sequence with no data-dependent branches.
     */
    public int hashInt(int x) {
        int t = seed ^ x;
        int r = Integer.reverseBytes(t) ^ 0x145f4a34;
        int sd = seed;
        int u = 0x145f4a34 ^ ((341789236 + t) * 739 ^ r * sd);
        Integer.rotateRight(u, sd & 0x1f);
        // r is fixed inside the loop, so three xors with the same value leave t xored with it
        // once.
        for (int j = 0; j < 3; j++) {
            t ^= (r | r) ^ r & 0x387;
        }
        int w = t - (Integer.highestOneBit(t) ^ r ^ (t ^ t));
        int z = r + ((seed + u) * 609 - (Integer.highestOneBit(x) ^ r));
        return Integer.rotateLeft(u, 6) + z ^ w;
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row, row by row, skipping null rows, and
     * packs the final state into a long. Ragged rows are read only up to their own length.
     */
    public long digestMatrix(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789607;
        int s = reversed ^ 0x145f4ba7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[r][col];
                    // (h + acc) * 993 may overflow; the signed result picks between folding v into
                    // s and subtracting acc from h.
                    if ((h + acc) * 993 <= 27) {
                        s ^= h - v;
                    } else {
                        h -= acc;
                    }
                    int t = h - seed - (acc + s) * 371;
                    acc = (Integer.rotateRight(t, t & 0x1f) ^ (t ^ t)) + t;
                    int u = Integer.rotateRight(s, h & 0x1f) ^ h;
                    // The shift count is masked to 0..31, and >>> fills with zeros, so h is
                    // non-negative unless the count is 0.
                    h = acc >>> ((u + acc) * 921 & 0x1f);
                    s = (acc + acc) * 783;
                }
            }
        }
        // High 32 bits hold the mixed int; low 32 bits hold h read unsigned.
        return (long) (Integer.rotateLeft(h, 20) + s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from the last index to the first, packing the final h, acc and s into
     * one long.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789696;
        int s = reversed ^ 0x145f4c00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds v's two 32-bit halves into one int; its low five bits also serve as a rotation
            // count.
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            int t = s - (Integer.rotateRight(acc, shift) ^ (Integer.bitCount(s) ^ acc));
            acc = acc & 0x377 ^ (acc | acc);
            int u = h + ((t | t) ^ t & 0x8b ^ t >> (seed & 0x1f));
            int rotated = Integer.rotateRight(t, shift);
            int mode = rotated & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            t = u >>> (u & 0x1f);
                        } else {
                            acc += ((acc | u) ^ acc & 0x59) - (t + t);
                        }
                    } else {
                        t -= acc - u ^ u >>> (t & 0x1f);
                    }
                } else {
                    u ^= Integer.rotateLeft(t, t & 0x1f);
                }
            } else {
                t = u * folded + (u >> (seed & 0x1f));
            }
            // Three rounds adjust u; each round compares (seed + u) * 789 with acc again, so the
            // branch can change between rounds.
            for (int j = 3; j > 0; j--) {
                if ((seed + u) * 789 > acc) {
                    u -= (u + folded) * 901 + (acc ^ t);
                } else {
                    u += Integer.rotateRight(acc, u & 0x1f);
                }
            }
            s = (u >> shift) - (t >>> (acc & 0x1f));
            int w = acc ^ u;
            h = u ^ (w ^ w);
        }
        // The upper half combines h, acc and s; the lower half is h unsigned.
        return (long) (Integer.rotateLeft(h, 25) ^ acc ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Traverses up to 16 by 16 cells, skipping null rows, updating acc from seed and h from each
     * cell value.
     */
    public long foldMatrix(int[][] grid) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x145f4d08;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[r][col];
                    int t = acc - Integer.rotateLeft(341789960, acc & 0x1f);
                    int rotated = Integer.rotateRight(341789960, seed & 0x1f);
                    acc = (t + seed) * 107 + rotated;
                    h += (Integer.reverse(acc) ^ h) + (v + 341789960);
                    // Two rounds each add h rotated by seed's low bits, less h, plus acc, to h.
                    for (int j = 0; j < 2; j++) {
                        h += Integer.rotateRight(h, seed & 0x1f) - (h - acc);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(341789960, 1) + h ^ acc) << 32 ^ 341789960 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters read in reverse; a cut needs the low three bits of the
     * combined value clear, so pieces tend to be longer than in the other split methods.
     */
    public List<String> splitFragments(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789819;
        int s = reversed ^ 0x145f4c7b;
        String src;
        if (text == null) {
            src = "";
        } else {
            src = text;
        }
        int len = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int mode = (s + h) * 919 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= (acc | acc) ^ acc & 0x35;
                } else {
                    s += s - acc;
                }
            } else {
                s += s + c + (h ^ h);
            }
            // A fresh three-element array each step; every entry is xored with s and added to acc.
            int[] parts = new int[3];
            parts[0] = Integer.rotateRight(acc, c & 0x1f);
            parts[1] = Integer.reverse(h) ^ h;
            int shift = s & 0x1f;
            parts[2] = h >>> shift;
            for (int j = 0; j < 3; j++) {
                acc += parts[j] ^ s;
            }
            int t = h ^ Integer.rotateRight(acc, shift);
            int sd = seed;
            acc -= (s >> (sd & 0x1f)) - (t + sd) * 437;
            h = t ^ Integer.bitCount(c) ^ (sd + s) * 605;
            sb.append(c);
            // & 7 == 0 tests bits 0 through 2 together.
            if (((Integer.rotateLeft(h, 1) - s ^ acc) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Folds up to 32 longs from the last index to the first and packs the final state into one
     * long; null or empty input returns the packed starting state.
     */
    public long reduceLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 341789309;
        int s = reversed ^ 0x145f4a7d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int j = 2; j > 0; j--) {
                int sd = seed;
                // acc * sd may overflow; the signed result picks between resetting s and growing
                // acc.
                if (acc * sd >= s) {
                    s = Integer.reverse(sd) ^ h;
                } else {
                    acc += s - s + (Integer.reverseBytes(h) ^ h);
                }
            }
            for (int j = 0; j < 2; j++) {
                // Only when (h ^ s) <= 19 does the folded value enter h inside this loop;
                // otherwise acc is reworked.
                if ((h ^ s) <= 19) {
                    h += folded;
                } else {
                    acc -= acc * acc - Integer.rotateRight(acc, h & 0x1f);
                }
            }
            int sd = seed;
            h += s + folded + (h + sd);
            acc = Integer.rotateRight(s, s & 0x1f) + (sd + h + ((h | folded) ^ h & 0xe6));
            s -= h ^ acc ^ seed + h;
        }
        // High half holds (rotateLeft(h, 25) - s) ^ acc; low half holds h unsigned.
        return (long) (Integer.rotateLeft(h, 25) - s ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one int per element, up to 32; x enters only through the branch test at x + s >= 26.
     */
    public int[] transformArray(int[] nums) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789333;
        int s = reversed ^ 0x145f4a95;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = acc - (acc + acc - (seed + acc) * 339);
            for (int j = 0; j < 2; j++) {
                int step;
                // The rotation is compared signed, so negative rotated values take the first arm.
                if (Integer.rotateRight(t, t & 0x1f) <= 18) {
                    step = Integer.bitCount(t) ^ s;
                } else {
                    h = seed * s;
                    step = (s | s) ^ s & 0x373;
                }
                h -= step;
            }
            int product = h * s;
            // x + s can overflow, so a large positive x plus a large s may wrap negative and take
            // the else arm.
            if (x + s >= 26) {
                acc = product + (s + h);
                h ^= (s | s) ^ s & 0x27f;
            } else {
                acc = h ^ s ^ (s + h) * 421;
            }
            s ^= (h ^ h) + (Integer.bitCount(h) ^ acc);
            out[i] = Integer.rotateLeft(h, 20) + s ^ acc;
        }
        return out;
    }

    /**
     * Like sortInts, builds up to 32 mixed values and returns them sorted rather than the input
     * values; v enters only through the inner loop.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789929;
        int s = reversed ^ 0x145f4ce9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = h - (s ^ Integer.lowestOneBit(s) ^ acc + h);
            h = t - ((acc | t) ^ acc & 0x1ab);
            s = Integer.reverse(seed) ^ acc;
            for (int j = 0; j < 3; j++) {
                // Signed shift of h by its own low bits compared with j; only an exact match folds
                // v into h.
                if (h << (h & 0x1f) == j) {
                    h -= Integer.rotateRight(h, v & 0x1f) + (s + v) * 491;
                } else {
                    s -= ((seed | h) ^ h & 0x36b) + (acc + j) * 919;
                }
            }
            sorted[idx] = Integer.rotateLeft(h, 20) ^ acc ^ s;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            // Example, descending on {2, 9, 4}: i = 0 selects 9, giving {9, 2, 4}; i = 1 selects
            // 4, giving {9, 4, 2}.
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? sorted[j] > sorted[sel]
                        : sorted[j] < sorted[sel]) sel = j;
            }
            int tmp = sorted[i]; sorted[i] = sorted[sel]; sorted[sel] = tmp;
        }
        return sorted;
    }

    /**
     * Like hashKeys, copies entries under prefix + key + hex suffix into insertion order. Here the
     * key's hash steers the mixing, so the suffix depends on the key.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 341789327;
        int s = reversed ^ 0x145f4a8f;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix becomes "".
        if (map == null) return res;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The low five bits of the key's hashCode, 0..31, feed the rotation and shift below.
            int shift = key.hashCode() & 0x1f;
            int t = acc ^ (acc >> (acc & 0x1f)) + Integer.rotateLeft(h, shift);
            int u = s ^ (seed ^ h) - (h + s);
            for (int j = 0; j < 4; j++) {
                if (h - u < 1) {
                    u = (u + t) * 907 ^ u << shift;
                } else {
                    h ^= (t + u) * 921 ^ h << (seed & 0x1f);
                }
            }
            // Both entries are taken from h before the loop, so later changes to h inside the loop
            // do not change them.
            int[] parts = {h + h, h ^ u};
            for (int j = 0; j < 2; j++) {
                h ^= (parts[j] | h) ^ h & 0x1d2;
            }
            s = u + (u + t) * 463;
            acc = t - (Integer.lowestOneBit(t) ^ s ^ s - t) ^ (Integer.reverseBytes(s) ^ s);
            // Full unpadded hex of the mixed value; a duplicate built key makes the later entry
            // replace the earlier one.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 30) ^ acc ^ s),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1; target
     * also seeds the state through t.
     */
    public int indexOfMatch(int[] arr, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverse(t);
        int h = 341789417;
        int s = reversed ^ 0x145f4ae9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // s ^ s is 0, so the first branch runs only while t is exactly 0.
            if ((s ^ s) == t) {
                h = h * s ^ t - v;
                t ^= (h >> (t & 0x1f)) + (h >>> (seed & 0x1f));
            } else {
                s ^= t - v;
            }
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                int diff = t ^ s;
                // next goes 2, 1, 0; each pass either rebuilds t from v and h or subtracts t ^ s
                // from t.
                if (diff < next) {
                    t = Integer.bitCount(v) ^ h;
                } else {
                    t -= diff;
                }
            }
            s += seed + t ^ (t ^ s);
            h -= h - v - (h ^ t);
            t += h - v;
            // Compares the derived value with target; a later match overwrites found.
            if ((Integer.rotateLeft(h, 20) ^ t ^ s) == target) found = i;
        }
        return found;
    }

    /**
     * Tallies up to 32 trimmed tokens under keys with a 0..1f hex suffix, keeping first-seen order
     * in the LinkedHashMap.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 341790089;
        int s = bits ^ 0x145f4d89;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int tv = t == null ? 0 : t.hashCode();
            Integer.rotateLeft(acc, h & 0x1f);
            Integer.rotateRight(h, tv & 0x1f);
            // Four passes each add 2 * acc, so s grows by 8 * acc, wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                s += acc + acc;
            }
            // Two bits of s ^ h give mode 0..3; modes 2 and 3 share the same xor update of s.
            int mode = (s ^ h) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    s ^= Integer.bitCount(acc) ^ h ^ ((acc | acc) ^ acc & 0x133);
                } else {
                    s -= (acc << (s & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
                }
            } else {
                h -= Integer.rotateLeft(h, s & 0x1f) - (h + acc);
            }
            acc ^= (h + acc) * 239 - (h - s);
            h -= (tv ^ s) + ((acc | acc) ^ acc & 0x69);
            s += s << (acc & 0x1f);
            // A null token uses "" as its base; a repeated key increments its count.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 21) - s ^ acc) & 0x1f);
            out.put(key, out.containsKey(key) ? out.get(key) + 1 : 1);
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then runs Euclid on |x| + (t & 0xff) + 1 and |y| + (q & 0xff) + 1, and
     * returns their gcd xored with a mix of t, q and w.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int r = Integer.bitCount(t) ^ 0x145f4c8a;
        int u = 341789834 + (r >>> (x & 0x1f) ^ (0x145f4c8a | r));
        int w = r + (u - t);
        int q = u - (t * u ^ (u ^ t));
        // t * w & 3 gives mode 0..3; mode 0 resets w, and the other modes rework q.
        int mode = t * w & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    q ^= t >>> (t & 0x1f);
                } else if (mode != 3) {
                    t = (t + w) * 297 ^ seed * q;
                } else {
                    q -= (w ^ q) - (q + x) * 807;
                }
            } else {
                q -= (q | q) ^ q & 0x1a7 ^ q - w;
            }
        } else {
            w = seed * t;
        }
        // Widening to long before Math.abs lets x = Integer.MIN_VALUE become 2147483648; adding at
        // least 1 keeps both operands positive, so the loop ends.
        long first = Math.abs((long) x) + (t & 0xff) + 1L;
        long second = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with first = 12 and second = 18: the pair moves to (18, 12), then (12, 6),
            // then (6, 0), and the method returns 6 xored with the mixed tail.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(q, 25) ^ w);
            }
            second = prev % first;
        }
    }
}
