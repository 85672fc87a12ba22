/*
 * Deterministic mixing routines that turn arrays, strings, maps and integer pairs into scrambled
 * ints, longs, bytes and doubles, sorted mixed arrays, keyed counts, buckets and text chunks. Each
 * method copies the public state field into local working values with fixed constants, and the
 * array and string methods walk their input once in a fixed direction. Each step updates those
 * values from the current element and the values left by earlier ones, so an output depends on
 * every earlier element as well as its own. No method assigns a field, so for equal state and
 * arguments every call returns equal results, and calls need no order. Array inputs are capped at
 * 32 elements, strings at 64 characters and matrices at 16 by 16, and null arrays, strings and
 * maps are handled as empty.
 */
package app.hash94;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hashing and mixing routines keyed by the {@link #state} field.
 */
public final class HashMixer9 {
    /**
     * Constant 64-bit value; listLongs has a parameter of the same name that hides it inside that
     * method.
     */
    public final long seed = 683793341L;
    /**
     * Shared key for every routine: each method copies or mixes it at entry and reads it in later
     * steps, and none assigns it, so changing it changes the results of all methods.
     */
    public int state = 151881;

    /**
     * Counts items under a derived key: the trimmed text (empty for null) followed by one or two
     * lower-case hex digits taken from the running mix. st, g and h carry from item to item, so
     * the same string at two positions can get different suffixes, and items whose keys come out
     * equal share one count. The LinkedHashMap keeps keys in the order they first appear.
     */
    public Map<String, Integer> hashCounts(String[] items) {
        int st = state;
        int g = 683794170;
        int h = Integer.reverseBytes(st) ^ 0x28C1DEFA;
        // A null array gives n = 0 and an empty map; items past index 31 are never read.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 rather than throwing, matching the empty base used for it
            // further down.
            int t = (items[i] == null) ? 0 : items[i].hashCode();
            // Parsed as h -= ((h - g) ^ (g >>> (st & 31))), because subtraction binds tighter than
            // shift and shift tighter than ^; st & 31 keeps the shift count in 0..31.
            h -= h - g ^ g >>> (st & 31);
            st ^= st + 1 ^ st << 1;
            for (int k = 0; k < 4; k++) {
                st += st ^ h ^ st * g;
            }
            // rot comes from the item's own hash, so the rotation differs per item; e.g. t = 70
            // gives rot 6, the same count Java would use for a shift by 70.
            int rot = t & 31;
            Integer.rotateLeft(st, rot);
            int key = Integer.rotateRight(h, rot) - (st + t) * 81 - t * st;
            g = key + (key << (key & 31) ^ key * key);
            String base = (items[i] == null ? "" : items[i].trim());
            // & 31 limits the suffix to 0..31, so Integer.toHexString yields one digit for 0..15
            // and two for 16..31, e.g. 26 becomes "1a"; base "a" with suffix "1a" and base "a1"
            // with suffix "a" both produce "a1a" and add to the same count.
            String sk = base + Integer.toHexString((Integer.rotateLeft(g, 28) - h ^ st) & 31);
            // getOrDefault starts an unseen key at 0, so its first hit stores 1; putting an
            // existing key again keeps its first position in the LinkedHashMap.
            out.put(sk, out.getOrDefault(sk, 0) + 1);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte over the first 32, from x, g and h, which start from
     * salt and state and take in each byte as it is read. Output byte i depends on input bytes
     * 0..i but not on later ones. A new array is returned and the input is only read.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int x = salt ^ state;
        int g = 683793539;
        int h = Integer.bitCount(x) ^ 0x28C1DC83;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int r = Integer.reverseBytes(h) ^ h;
            g = g - state ^ r;
            for (int k = 4; k > 0; k--) {
                // & binds tighter than ^, so the test is ((state | x) ^ (x & 0xAF)) > g, a signed
                // comparison.
                if (((state | x) ^ x & 0xAF) > g) {
                    g ^= (g | g) ^ g & 0x17D;
                } else {
                    h = Integer.reverseBytes(k) ^ x;
                }
            }
            x -= (x >>> (state & 31)) - (h ^ h);
            // The input byte enters here as a shift count b & 31; since b is a signed byte, -1
            // gives 31.
            h = h ^ (h >>> (b & 31) ^ (x + g) * 775) ^ (Integer.highestOneBit(x) ^ g);
            // & 3 keeps op in 0..3, selecting one of the four numbered cases below from the
            // updated x.
            int op = ((x | x) ^ x & 0x230) & 3;
            switch (op) {
                case 0:
                    g = h + b ^ (b ^ x);
                    break;
                case 1:
                    h ^= g - x ^ Integer.rotateLeft(x, x & 31);
                    break;
                case 2:
                    x -= (h << (state & 31)) - (Integer.reverse(h) ^ x);
                    break;
                case 3:
                    g += b ^ x;
                    break;
                default:
                    g -= (g | h) ^ g & 0x134;
            }
            // The cast keeps the low 8 bits of the int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(g, 5) - h ^ x);
        }
        return out;
    }

    /**
     * Counts items under trimmed text plus a hex suffix, as hashCounts does, but with its own
     * mixing path: g is stepped through three conditional rounds and two fixed rounds per item
     * before h and st are rebuilt from g and the item's hash. Keys keep first-seen order and only
     * the first 32 items are read.
     */
    public Map<String, Integer> reverseHashCounts(String[] items) {
        int st = state;
        int g = 683793390;
        int h = Integer.reverse(st) ^ 0x28C1DBEE;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = (items[i] == null) ? 0 : items[i].hashCode();
            for (int k = 3; k > 0; k--) {
                // Compares the wrapped sum st + state with 23, so the branch taken can change from
                // item to item as st changes.
                if (st + state == 23) {
                    h -= state + st ^ g << (h & 31);
                } else {
                    g ^= st + g - Integer.rotateLeft(g, state & 31);
                }
            }
            for (int k = 0; k < 2; k++) {
                g -= state + h + (g + g) * 141;
            }
            g ^= g - g;
            // h and st are rebuilt from g and this item's hash t, so the next item's rounds start
            // from values tied to this one.
            h = g * t;
            st = g - t;
            String base = (items[i] == null ? "" : items[i].trim());
            // The suffix is 0..31 in hex, one or two digits, e.g. 31 becomes "1f".
            String sk = base + Integer.toHexString((Integer.rotateLeft(g, 25) + h ^ st) & 31);
            out.put(sk, out.getOrDefault(sk, 0) + 1);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long. Each value is folded to 32 bits and mixed into st, g and
     * h in order; the final g forms the low half of the result and a combination of g, h and st
     * the high half. A null or empty array skips the loop and returns the digest of the starting
     * values alone.
     */
    public long digestLongs(long[] inputs) {
        int st = state;
        int g = 683794045;
        int h = Integer.reverseBytes(st) ^ 0x28C1DE7D;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < n; i++) {
            // Folds the two halves together as Long.hashCode does, e.g. 0x0000_0001_0000_0002L
            // gives 1 ^ 2 = 3.
            int w = (int) (inputs[i] ^ (inputs[i] >>> 32));
            h ^= h + g + (h >> (h & 31));
            int x = g ^ (state ^ h);
            Integer.reverse(w);
            for (int k = 0; k < 3; k++) {
                // Read as x ^= ((state | st) ^ (st & 0x2B3)) + (x - h); the same three rounds
                // apply to every element.
                x ^= ((state | st) ^ st & 0x2B3) + (x - h);
            }
            int p = st - (x - st + (h >>> (state & 31)));
            for (int k = 3; k > 0; k--) {
                // Integer.reverseBytes moves k (3, 2, then 1) into the top byte, e.g. 1 becomes
                // 0x01000000, before XOR with x and the signed comparison with 30.
                if ((Integer.reverseBytes(k) ^ x) > 30) {
                    h += x;
                } else {
                    h = (state + p) * 803 - (p - k);
                }
            }
            st = Integer.highestOneBit(w) ^ p ^ p;
            g = st - w ^ x;
        }
        long hi = Integer.rotateLeft(g, 10) + h ^ st;
        long lo = g;
        // The shift leaves only hi's low 32 bits in the high half; masking lo stops a negative g,
        // which sign-extends to 64 bits, from flipping the high half, e.g. hi = 1 and g = -1 give
        // 0x0000_0001_FFFF_FFFFL.
        return (hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Combines two ints into one. x folds a, b and state together, op = (x * a) & 3 picks one of
     * four adjustments, and the terms m, p and q derived from the adjusted x, g and h are combined
     * into the result. x itself is symmetric in a and b, but op and p use a alone, so swapped
     * arguments can give a different result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int rev = Integer.reverseBytes(x);
        int g = 683793599;
        int t = rev ^ 0x28C1DCBF;
        int h = t + (rev ^ ((t | 0x28C1DCBF) ^ t & 0x166));
        // Multiplication binds tighter than &, so op is (x * a) & 3, a value in 0..3.
        int op = x * a & 3;
        if (op == 0) {
            g = 683793599 - (683793599 + x + (x ^ a));
        } else if (op == 1) {
            h += ((0x28C1DCBF | h) ^ 0x3A) + x * x;
        } else if (op == 2) {
            x += 0x28C1DCBF ^ x;
        } else if (op == 3) {
            x ^= (683793599 << (h & 31)) - (state + h) * 829;
        } else {
            x = h >>> (x & 31);
            x ^= Integer.highestOneBit(a) ^ h;
        }
        int m = Integer.lowestOneBit(x) ^ g ^ Integer.rotateRight(h, g & 31) ^ g;
        int p = x - (a + m ^ (Integer.reverseBytes(h) ^ m));
        int q = h + m;
        // Evaluated as (rotateLeft(m, 1) + (q + q)) ^ p, because + binds tighter than ^.
        return Integer.rotateLeft(m, 1) + (q + q) ^ p;
    }

    /**
     * Digests up to a 16 by 16 corner of a possibly ragged matrix into one long. Null rows are
     * skipped without touching the running values, so {null, r} and {r} digest alike, as does a
     * zero-length row. Cells are read right to left within each row's kept columns, and the result
     * is packed like digestLongs.
     */
    public long digestMatrix(int[][] m) {
        int st = state;
        int g = 683793344;
        int h = Integer.reverseBytes(st) ^ 0x28C1DBC0;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last kept column down to 0; for a row of 20 cells
                // cols is 16 and the reads run from index 15 down to 0.
                int v = m[i][cols - 1 - j];
                for (int k = 4; k > 0; k--) {
                    // Read as g ^ (h >>> (g & 31)), since shift binds tighter than ^.
                    int y = g ^ h >>> (g & 31);
                    g = y + ((st >>> (y & 31)) + (h + st) * 189);
                }
                h = st ^ (h ^ Integer.lowestOneBit(h)) ^ g;
                // The cell value enters the state only here, through st, which then feeds g on the
                // next line and the next cell's rounds.
                st = (v + h) * 407 - (h - h);
                g = g - (st ^ state) + (h - st - (Integer.reverse(state) ^ st));
            }
        }
        long hi = Integer.rotateLeft(g, 6) + h ^ st;
        long lo = g;
        return (hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * First maps each of the first 32 inputs to a mixed int, then selection-sorts those mixed
     * values, ascending unless desc is true. The returned array holds mixed values, not the
     * inputs, and their original positions are not kept.
     */
    public int[] sortSelectInts(int[] input, boolean desc) {
        int st = state;
        int g = 0x28C1DE05 ^ Integer.bitCount(st);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = st + g ^ Integer.rotateLeft(g, state & 31);
            int y = x + g;
            for (int k = 0; k < 2; k++) {
                if ((g ^ y) > k) {
                    x += y >> (x & 31);
                } else {
                    y ^= x * y ^ g * x;
                }
            }
            int z = x ^ y;
            int p;
            if (z != y) {
                p = y ^ Integer.rotateRight(g, y & 31) - z;
                int q = p + g;
                x -= q * 269 ^ q * 101;
            } else {
                p = y - ((x >>> (g & 31)) - (g >> (state & 31)));
            }
            // Only the lowest set bit of v enters w, so inputs sharing a lowest set bit give the
            // same w for the same x and g; v as a whole feeds st two lines down and so the later
            // outputs.
            int w = (Integer.lowestOneBit(v) ^ x) - (x << (g & 31));
            g ^= (p + g) * 331;
            st = Integer.rotateLeft(g, g & 31) - (v ^ p) + p;
            out[i] = Integer.rotateLeft(w, 26) + g ^ st;
        }
        // Selection sort: m tracks the smallest, or with desc the largest, of out[i..n-1]; the
        // strict comparison keeps the first of equal values, e.g. ascending [3, 1, 2] becomes [1,
        // 3, 2] and then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                int a = out[j];
                int b = out[m];
                if (desc ? (a > b) : (a < b)) {
                    m = j;
                }
            }
            // When m is still i the swap writes the same value back, so no check is needed.
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Steps x, g and h once per position, starting from k and state, and takes one output byte
     * from them for each of the first 32 input positions. x feeds back into the next step, so
     * every output depends on all steps before it.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int x = k ^ state;
        int g = 683793950;
        int h = Integer.bitCount(x) ^ 0x28C1DE1E;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            h -= state + x;
            g -= Integer.bitCount(x) ^ x;
            for (int w = 0; w < 2; w++) {
                h ^= x * x;
            }
            // Read as x ^ ((h * g) ^ (x << (h & 31))): multiplication first, then the shift, then
            // both XORs.
            int y = x ^ (h * g ^ x << (h & 31));
            x = y ^ Integer.rotateLeft(y, state & 31) - (h ^ h);
            out[i] = (byte) (Integer.rotateLeft(g, 29) + h ^ x);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..11 picked by the running mix. The TreeMap lists buckets
     * in ascending order and holds only buckets that received a value, and each list keeps input
     * order. The stored entries are v ^ h, with h taken after this value's mixing, not the
     * original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int st = state;
        int g = 683793566;
        int h = Integer.reverse(st) ^ 0x28C1DC9E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (g - h <= 23) {
                g += (h | g) ^ h & 0x396;
            } else {
                h += h >> (st & 31) ^ st * h;
            }
            int rot = v & 31;
            st ^= Integer.rotateRight(h, rot) ^ (Integer.reverse(v) ^ g);
            int y = h + ((h + st) * 985 ^ st * g);
            // Multiplication precedes &, so op is ((y + g) * 495) & 3; op values 2 and 3 both take
            // the last branch.
            int op = (y + g) * 495 & 3;
            if (op == 0) {
                g = Integer.rotateLeft(g, state & 31);
            } else if (op == 1) {
                g = g + v - ((state | st) ^ st & 0x194);
            } else {
                y = (st << rot) + Integer.rotateRight(st, g & 31);
            }
            g -= (y + y) * 271;
            h = y - g * v;
            // Clearing the sign bit keeps the remainder non-negative, e.g. -5 becomes 0x7FFFFFFB =
            // 2147483643, and 2147483643 % 12 = 3.
            int bucket = ((Integer.rotateLeft(g, 18) + h ^ st) & 0x7FFFFFFF) % 12;
            // computeIfAbsent creates a bucket's list on first use, so no key maps to an empty
            // list.
            out.computeIfAbsent(bucket, z -> new ArrayList<>()).add(v ^ h);
        }
        return out;
    }

    /**
     * Returns one byte per input byte over the first 32. Each byte v is mixed into g and then x,
     * which carry forward, so a change to one input byte changes that output and every later one.
     * The key and state set the starting x.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int x = key ^ state;
        int g = 683794001;
        int h = Integer.bitCount(x) ^ 0x28C1DE51;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int y = g + (h + h);
            // Read as g = y ^ (x - v), because subtraction binds tighter than ^.
            g = y ^ x - v;
            // Read as h ^ (y - state) ^ x.
            h = h ^ y - state ^ x;
            x -= (v ^ g) + (state + g);
            out[i] = (byte) (Integer.rotateLeft(g, 1) ^ x ^ h);
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then insertion-sorts those mixed values
     * ascending, or descending when desc is true. The comparison is strict, so equal values keep
     * their relative order.
     */
    public int[] insertionSortInts(int[] input, boolean desc) {
        int st = state;
        int g = 683793938;
        int h = Integer.reverseBytes(st) ^ 0x28C1DE12;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int y = g - (st << (v & 31) ^ h * g);
            int op = st - st & 3;
            if (op == 0) {
                y -= Integer.lowestOneBit(st) ^ y;
            } else if (op == 1) {
                h += y + st ^ (Integer.bitCount(y) ^ y);
            } else if (op == 2) {
                y -= v * y + Integer.rotateRight(h, y & 31);
            } else if (op == 3) {
                y += Integer.reverse(y) ^ y;
            } else {
                st = (st >> (st & 31)) - (v + h);
            }
            g = y ^ y - y - (y - h);
            st = st + (Integer.reverseBytes(state) ^ g) ^ (Integer.rotateRight(g, state & 31) ^ h >> (g & 31));
            out[i] = Integer.rotateLeft(g, 31) ^ st ^ h;
        }
        // key is lifted out, larger (or, with desc, smaller) predecessors shift one slot right,
        // and key drops into the gap at j + 1; e.g. ascending [2, 3, 1] at i = 2 shifts 3 and 2
        // and yields [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when key belongs at the front.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and a mix of state, runs Euclid's algorithm on them and
     * XORs the resulting greatest common divisor with further mix terms. Both starting values are
     * at least 1, so the loop ends and the divisor is at least 1 before the final XOR.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int t = Integer.reverse(x) ^ 0x28C1DE90;
        int y;
        // The product wraps on overflow, and the comparison uses the wrapped signed value.
        if (t * 683794064 > x) {
            y = t ^ ((683794064 + a) * 743 ^ (Integer.bitCount(683794064) ^ x));
        } else {
            y = 0x28C1DE90 ^ x;
        }
        int p = 683794064 - ((Integer.reverse(a) ^ y) + ((x | 0x28C1DE90) ^ x & 0x3D));
        int q = x ^ state + y;
        for (int i = 0; i < 4; i++) {
            // p and state do not change inside this loop, so q is XORed with the same value four
            // times.
            q ^= state + p;
        }
        int r = y ^ Integer.rotateLeft(q, a & 31);
        int s = q ^ ((p | r) ^ p & 0x22A);
        int u = s ^ (Integer.highestOneBit(state) ^ p ^ s - p);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: its absolute value is
        // 2147483648; adding a byte of u and 1 gives a range of 1 to 2147483904.
        long left = Math.abs((long) a) + (u & 0xFF) + 1L;
        long right = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            // Example: left 12 and right 8 give rest 4 and the pair (8, 4), then rest 0 and (4,
            // 0), so left ends as 4.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int term is sign-extended to long before the XOR, so a negative term sets all 32
        // high bits of the result.
        return left ^ (u ^ Integer.rotateLeft(p, 7) - r);
    }

    /**
     * Produces a running XOR of one 64-bit word per input: out[i] is the XOR of the words for
     * inputs 0..i, so out[i] ^ out[i - 1] recovers word i. Each word comes from h and st after
     * mixing in only the lowest set bit of the input, so after the same earlier inputs, 12 and 4
     * (lowest set bit 4) yield the same word.
     */
    public long[] prefixLongs(int[] input) {
        int st = state;
        Integer.bitCount(st);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        int h = 683793581;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = Integer.lowestOneBit(input[i]) ^ st;
            h -= v - (st >>> (state & 31));
            if (st + st > 1) {
                h -= (state + h) * 735 + (h - st);
            } else {
                Integer.rotateRight(st, h & 31);
            }
            long hi = (st | h) ^ st & 0x13A ^ h + st + (state ^ h) ^ (h ^ h) ^ (Integer.rotateLeft(h, 29) ^ st);
            long lo = h;
            // The high half is hi's low 32 bits and the low half is h, masked so a negative h does
            // not spill into the high half.
            acc ^= (hi << 32) ^ (lo & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (1 + s) / (1 + |h|), where s is 0..127 and h comes from
     * the running mix fed by each value's low 32 IEEE bits. The denominator is at least 1, so
     * there is no division by zero; zero, NaN and infinite inputs stay zero, NaN and infinite,
     * with the sign of zero and infinity kept.
     */
    public double[] scaleDoubles(double[] input) {
        int st = state;
        int g = 683793971;
        int h = Integer.reverseBytes(st) ^ 0x28C1DE33;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits gives the IEEE bit pattern and the int cast keeps its low 32 bits,
            // so 1.0 and 2.0, whose low words are both zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            if ((st + h) * 471 == h) {
                g ^= g << (state & 31);
                h = Integer.rotateLeft(h, st & 31) ^ h - bits;
            } else {
                st -= g << (h & 31);
            }
            for (int k = 3; k > 0; k--) {
                if ((Integer.bitCount(k) ^ h) <= st) {
                    g ^= (g | g) ^ g & 0x3E1;
                } else {
                    st ^= ((g | st) ^ g & 0x132) + Integer.rotateRight(h, h & 31);
                }
            }
            int y = h + ((st + st) * 369 - (h - st));
            int rot = g & 31;
            st = Integer.rotateLeft(y, rot);
            int z = y - (g + y);
            h = z + (z << rot);
            g += (st + bits) * 485 - (g - bits);
            // & 0x7F keeps s in 0..127, so scale runs from 1.0 to 128.0.
            int s = (Integer.rotateLeft(g, 14) ^ st ^ h) & 0x7F;
            double scale = 1.0 + (double) s;
            // h is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
            // than staying negative; e.g. input 2.0 with s = 3 and h = -7 gives 2.0 * 4.0 / 8.0 =
            // 1.0.
            double denom = 1.0 + Math.abs((double) h);
            out[i] = input[i] * scale / denom;
        }
        return out;
    }

    /**
     * Running 64-bit sum: out[i] adds a word derived from value i to out[i - 1]. Long addition
     * wraps on overflow without error, so out[i] - out[i - 1] still recovers word i exactly in
     * wrapping arithmetic.
     */
    public long[] cumulativeLongs(int[] values) {
        int st = state;
        int g = 683793804;
        int h = Integer.reverse(st) ^ 0x28C1DD8C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            g ^= (h | v) ^ h & 0x184;
            int y = h ^ (Integer.reverse(v) ^ h) - (g ^ st);
            int z = y + ((st ^ y) + (y + st));
            // The rotation count is z's own low five bits, and the comparison with g is signed.
            if (Integer.rotateLeft(z, z & 31) <= g) {
                st += (v | st) ^ st & 0x2C6 ^ (st + z) * 477;
            } else {
                g -= state + g ^ (Integer.reverse(st) ^ z);
            }
            h = z ^ (st << (g & 31)) + (g << (state & 31));
            long hi = Integer.rotateLeft(g, 22) + h ^ st;
            long lo = g;
            // Accumulates by addition, where prefixLongs accumulates by XOR.
            acc += (hi << 32) ^ (lo & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, seed)) longs. Here seed is the parameter, which sets both the count
     * and, with state, the starting h; a zero or negative seed gives an empty list and 100 gives
     * 64 elements. g and h carry from one element to the next, so element i depends on every
     * element before it.
     */
    public List<Long> listLongs(int seed) {
        int g = 683794122;
        int h = Integer.reverseBytes(state ^ seed) ^ 0x28C1DECA;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // rot follows the index: 0..31, then from 0 again at i = 32.
            int rot = i & 31;
            int x = (g >> rot) - Integer.rotateRight(h, state & 31);
            int y;
            if (x + h != i) {
                x += (h | g) ^ h & 0x2E2;
                y = g ^ (x ^ i) + (h + i);
            } else {
                y = g + (g - g ^ ((h | i) ^ h & 0x319));
            }
            int z = x ^ (Integer.lowestOneBit(state) ^ x ^ y * i);
            int r = Integer.rotateLeft(h, y & 31);
            int w = z + h;
            g = y ^ (r ^ w);
            // op is the low two bits of bitCount(g) ^ g, choosing one of four adjustments before g
            // and h are packed.
            int op = (Integer.bitCount(g) ^ g) & 3;
            if (op == 0) {
                z = Integer.rotateRight(h, rot);
            } else if (op == 1) {
                g -= (h + h) * 229;
            } else if (op == 2) {
                h ^= g ^ z;
            } else {
                z -= z + z ^ w;
            }
            long hi = Integer.rotateLeft(g, 22) - h ^ z;
            long lo = g;
            // Same packing as the digests: the high half from hi's low 32 bits, the low half from
            // g masked to 32 bits.
            out.add((hi << 32) ^ (lo & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s into an int, reading them from the 64th (or last)
     * character back to the first. A null s is hashed as the empty string, which skips the loop
     * and returns a value set by key and state alone.
     */
    public int hashString(String s, int key) {
        int x = key ^ state;
        int g = 683793811;
        int h = Integer.bitCount(x) ^ 0x28C1DD93;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The rotation count comes from h, and & 3 keeps op in 0..3; the arrow cases do not
            // fall through, and op 2 and 3 both reach default.
            int op = Integer.rotateLeft(g, h & 31) & 3;
            switch (op) {
                case 0 -> h = h * c + (g >>> (g & 31));
                case 1 -> x += x ^ h;
                default -> x ^= x ^ g;
            }
            // terms is rebuilt for each character from the current h, x and c, and all four are
            // subtracted into x in index order.
            int[] terms = new int[4];
            h ^= (state + g) * 89;
            terms[0] = (h | c) ^ h & 0xA7;
            terms[1] = h * x;
            terms[2] = Integer.rotateLeft(x, h & 31);
            terms[3] = (x + c) * 163;
            for (int k = 0; k < 4; k++) {
                x += (h >> (g & 31)) - (terms[k] + g);
            }
            // The character both sets the rotation (c & 31) and multiplies g, so a character with
            // c = 0 sets g to 0.
            g = (g ^ Integer.rotateLeft(x, c & 31)) * c;
        }
        return Integer.rotateLeft(g, 12) - h ^ x;
    }

    /**
     * Maps each of up to 32 ints to one output at the same index through y, g and h. g and h carry
     * over, so output i depends on inputs 0..i; st is read but not assigned in the loop, so rot
     * stays state & 31 for every element.
     */
    public int[] transformInts(int[] input) {
        int st = state;
        int g = 683793722;
        int h = Integer.reverseBytes(st) ^ 0x28C1DD3A;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            int v = input[i];
            int rot = st & 31;
            // Read as g - (rotateRight(g, rot) - ((st | st) ^ (st & 0x1C7))), since & binds
            // tighter than ^.
            int y = g - (Integer.rotateRight(g, rot) - ((st | st) ^ st & 0x1C7));
            terms[0] = y + h;
            terms[1] = y ^ v;
            terms[2] = y - h;
            terms[3] = (v + y) * 517;
            for (int k = 0; k < 4; k++) {
                // Each of the four terms, built from this element's y, h and v, multiplies the
                // current y, so later rounds use the y left by earlier ones.
                y -= Integer.rotateLeft(y, rot) ^ terms[k] * y;
            }
            h -= (h ^ y) - y * st;
            g = y - ((h | h) ^ h & 0x30D ^ (state ^ h));
            out[i] = Integer.rotateLeft(g, 31) - h ^ st;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of data into consecutive chunks, closing a chunk after any
     * character where the mixed value t has its two low bits clear. Joining the chunks gives back
     * the first 64 characters, and no chunk is empty because every cut follows an append.
     */
    public List<String> splitChunks(String data) {
        int st = state;
        int g = 683793948;
        int h = Integer.reverse(st) ^ 0x28C1DE1C;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                g -= Integer.lowestOneBit(state) ^ st;
                st = st - st + (g << (k & 31));
            }
            int rot = h & 31;
            int y = st ^ h >>> rot;
            if (h * c == h) {
                g = g + (y + y) + (h * h - (h << (y & 31)));
            } else {
                y += (g ^ g) + (h + g);
            }
            int z = g + Integer.rotateRight(g, g & 31);
            Integer.bitCount(y);
            g = z - (h + z - Integer.rotateLeft(h, rot));
            st = Integer.rotateLeft(h, state & 31);
            cur.append(c);
            int t = Integer.rotateLeft(g, 25) ^ st ^ h;
            // Cut test on bits 0 and 1 of t: e.g. t = 8 closes the chunk, t = 9 does not.
            if ((t & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail, skipped when the last character already closed a chunk; an
        // empty or null input gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, last to first, into an int. Per character, three terms
     * built from x, state, g and c are subtracted into g, then h is rebuilt from x, c and g; x is
     * set from key and state and not changed by the loop.
     */
    public int hashStringAlt(String s, int key) {
        int x = key ^ state;
        int g = 683793998;
        int h = Integer.reverse(x) ^ 0x28C1DE4E;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            char c = str.charAt(n - 1 - i);
            int sq = g * g;
            int y = h + (sq - sq);
            g ^= x + y;
            terms[0] = x - state;
            terms[1] = state ^ x;
            terms[2] = g * c;
            for (int k = 0; k < 3; k++) {
                // terms[2] is computed from g before these rounds start, so the value of g changed
                // in this loop does not feed back into that term.
                g -= terms[k] + y - (Integer.reverseBytes(y) ^ g);
            }
            h = x - x + ((x + c) * 385 - (g >> (c & 31)));
        }
        return Integer.rotateLeft(g, 10) - h ^ x;
    }

    /**
     * Derives two positive longs from a, b and a mix of state, takes their greatest common divisor
     * by Euclid's algorithm and XORs it with mix terms. As in gcdMix both values are 1 to
     * 2147483904, so the loop ends.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ state;
        int bits = Integer.bitCount(x);
        int t = bits ^ 0x28C1DEAE;
        int y = (x + x) * 271;
        int z = bits ^ t - t ^ t ^ y << 14;
        int r;
        // The product wraps, so the comparison is against the wrapped value; the branch decides
        // whether r comes from rotating z or from y and z directly.
        if (state * 683794094 != y) {
            z -= z * y - (y << (a & 31));
            r = Integer.rotateRight(z, 14);
        } else {
            r = 0x28C1DEAE ^ (y * y ^ (y + z) * 163);
        }
        int p = r - (z * r ^ (Integer.lowestOneBit(a) ^ y));
        int q = p & 0x1A5 ^ (p | p);
        // Byte-sized offsets from y and q, plus 1, keep both operands positive even when a or b is
        // 0.
        long left = Math.abs((long) a) + (y & 0xFF) + 1L;
        long right = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (y ^ Integer.rotateLeft(q, 14) ^ z);
    }

    /**
     * Digests up to a 16 by 16 corner of the matrix like digestMatrix, but reads cells left to
     * right and runs a two-round conditional step per cell. Null rows and zero-length rows leave
     * the running values unchanged.
     */
    public long digestMatrixAlt(int[][] m) {
        int st = state;
        int g = 683794012;
        int h = Integer.bitCount(st) ^ 0x28C1DE5C;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int y = h ^ g + st;
                g ^= (state + st) * 889 - st * st;
                int k = 2;
                // k-- > 0 tests k before decrementing, so the body runs twice, with k equal to 1
                // and then 0 inside it.
                while (k-- > 0) {
                    if ((st ^ g) < g) {
                        g = y + st;
                    } else {
                        st = (y + st) * 499 - (st & 0x114 ^ (st | k));
                    }
                }
                // Read as y ^ (((y | st) ^ (y & 0x38C)) - (g + g)), since & binds tighter than ^
                // and subtraction is parenthesised.
                h = y ^ ((y | st) ^ y & 0x38C) - (g + g);
            }
        }
        long hi = Integer.rotateLeft(g, 28) - h ^ st;
        long lo = g;
        return (hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Tallies the first 64 characters of data, read last to first, into 7 buckets. Each character
     * adds (h & 3) + 1, that is 1 to 4, to one bucket, so the counts sum to between n and 4n; an
     * empty or null string gives seven zeros.
     */
    public int[] bucketCounts(String data) {
        int st = state;
        int g = 683793742;
        int h = Integer.bitCount(st) ^ 0x28C1DD4E;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] terms = new int[3];
            int y = h ^ ((g | g) ^ g & 0x245);
            int z = st & 0x348 ^ (c | st);
            int w = y - (g - y);
            terms[0] = (w | state) ^ w & 0x60;
            terms[1] = state * w;
            terms[2] = (w | w) ^ w & 0x109;
            for (int k = 0; k < 3; k++) {
                w = w * g ^ Integer.rotateLeft(z, terms[k] & 31);
            }
            h = w + Integer.rotateLeft(z, state & 31);
            st = z ^ (h >> (g & 31) ^ z + g);
            for (int k = 2; k > 0; k--) {
                st -= g ^ h;
                g -= state * st ^ ((g | h) ^ g & 0x1C3);
            }
            // Clearing the sign bit keeps the index in 0..6, e.g. -1 becomes 2147483647, and
            // 2147483647 % 7 = 1.
            out[((Integer.rotateLeft(g, 5) - h ^ st) & 0x7FFFFFFF) % 7] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals key, or -1 if
     * none does. x, g and h carry from element to element, so whether index i matches depends on
     * all elements before it, and changing an earlier element can move or remove a match.
     */
    public int findIndex(int[] arr, int key) {
        int x = state ^ key;
        int g = 683793559;
        int h = Integer.bitCount(x) ^ 0x28C1DC97;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = x - (Integer.reverse(v) ^ x);
            // op is (y * g) & 3, so the four branches cover every value.
            int op = y * g & 3;
            if (op == 0) {
                h ^= Integer.highestOneBit(v) ^ h;
            } else if (op == 1) {
                g += g - v;
            } else if (op == 2) {
                g ^= state;
            } else {
                g += y >>> (state & 31);
            }
            int z = g - h * y;
            int w = z - ((z + h) * 433 - (state + y));
            int p;
            // Multiplication binds first: the test compares (y + y) * 827, wrapped, with y.
            if ((y + y) * 827 != y) {
                w = Integer.rotateLeft(h, w & 31);
                p = (y + w) * 135;
            } else {
                p = y - (w - w + w * y);
            }
            x = p ^ w >> (w & 31);
            g = w + (x ^ h ^ (w + w) * 357);
            if ((Integer.rotateLeft(g, 8) + h ^ x) == key) {
                // No break: a later match overwrites found, which is why the last matching index
                // is returned.
                found = i;
            }
        }
        return found;
    }

    /**
     * Reduces up to 32 longs to one long, reading them from the last kept element back to the
     * first. Each value is folded to 32 bits, a switch on (h - state) & 3 adjusts g, st or h, and
     * the folded word then feeds z, g and h; the result is packed like the other digests.
     */
    public long digestLongArray(long[] vals) {
        int st = state;
        int g = 683793469;
        int h = Integer.reverse(st) ^ 0x28C1DC3D;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backward over the first n elements, so for a 40-element array it
            // reads indices 31 down to 0.
            long v = vals[n - 1 - i];
            int w = (int) (v ^ (v >>> 32));
            switch (h - state & 3) {
                case 0 -> g = g & 0x3AF ^ (g | h);
                case 1 -> st ^= g;
                case 2 -> h = h - w ^ g + st;
                case 3 -> st += Integer.rotateLeft(h, state & 31) ^ (st + st) * 141;
                default -> g -= ((h | h) ^ h & 0x3E3) + (g ^ st);
            }
            int y = h - (state + h) * 825;
            int z = y + (g & 0x241 ^ (g | w) ^ ((y | y) ^ y & 0x252));
            g = (z + st) * 787;
            // The folded word sets the rotation, so only its low five bits choose how far g is
            // turned.
            h = z + Integer.rotateLeft(g, w & 31);
        }
        long hi = Integer.rotateLeft(g, 7) ^ st ^ h;
        long lo = g;
        return (hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Passes v through IntMixer.mix, then mixes that value with state: a branch chosen by (t * t)
     * & 3 adjusts x or t, and four rounds step h and g before they are combined into the result.
     */
    public int scrambleInt(int v) {
        int mixed = new IntMixer().mix(v);
        int x = state ^ mixed;
        int t = 0x28C1DD70 ^ Integer.reverse(x);
        int op = t * t & 3;
        if (op == 0) {
            x += ((t | mixed) ^ t & 0x2C2) + (t ^ mixed);
        } else if (op == 1) {
            t -= (x ^ x) - (state + x);
        } else if (op == 2) {
            x ^= x - x;
        } else {
            t ^= state ^ x;
        }
        int g = 793987088;
        int h = (t | 0x2F534810) ^ 0x10;
        int y = x * mixed ^ 793987088 + h;
        // mixed and state are fixed, so each round differs only through the current g and h.
        for (int k = 4; k > 0; k--) {
            h = h ^ mixed ^ ((g | state) ^ g & 0xFB);
            g -= (state | g) ^ g & 0x180 ^ g >> (y & 31);
        }
        return Integer.rotateLeft(g, 1) + h ^ y - (h - h);
    }

    /**
     * Mixes v with state into one int without looping over input: h comes from the bit count of
     * state ^ v, three rounds set g, and a branch chosen from y and v adjusts h, z or y before the
     * final combination.
     */
    public int mixInt(int v) {
        int x = state ^ v;
        int h = Integer.bitCount(x) ^ 0x28C1DEF8;
        int g = 683794168 + ((state ^ h) + Integer.rotateLeft(h, 24));
        for (int k = 0; k < 3; k++) {
            g = h >>> (g & 31);
        }
        int y = g - ((h << (x & 31)) - ((h | v) ^ h & 0x334));
        int z = x + (h >>> (state & 31));
        // & binds tighter than ^, so op is 3 & ((y | v) ^ (y & 0x1ED)), in 0..3; op 2 and 3 share
        // the last branch.
        int op = 3 & ((y | v) ^ y & 0x1ED);
        if (op == 0) {
            h = y ^ Integer.highestOneBit(v);
        } else if (op == 1) {
            z -= v * y ^ Integer.rotateLeft(y, state & 31);
        } else {
            y = Integer.rotateLeft(y, z & 31);
        }
        int w = z + Integer.rotateLeft(h, y & 31);
        return Integer.rotateLeft(y, 23) - h ^ w;
    }

    /**
     * Counts items under trimmed text plus a hex suffix, with first-seen key order, over the first
     * 32 items. g is reset from h and the item's hash each time, and h and st carry forward, so an
     * item's suffix also depends on the items before it.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int st = state;
        int g = 683793762;
        int h = Integer.reverse(st) ^ 0x28C1DD62;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = (items[i] == null) ? 0 : items[i].hashCode();
            int y = st + ((g & 0x127 ^ (g | st)) + (state + st));
            g = (h | t) ^ h & 0x138;
            // The loop body runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                h ^= g >> (t & 31);
                y += h - k;
            }
            st = y - (y ^ g);
            String base = (items[i] == null ? "" : items[i].trim());
            String sk = base + Integer.toHexString((Integer.rotateLeft(g, 21) ^ st ^ h) & 31);
            out.put(sk, out.getOrDefault(sk, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after any character
     * where bit 1 of the mixed value t is clear, and adds any tail at the end. Joining the chunks
     * gives back the input prefix, and none is empty.
     */
    public List<String> splitOnBits(String data) {
        int st = state;
        int g = 683794064;
        int h = Integer.bitCount(st) ^ 0x28C1DE90;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            st = st + (h + h) ^ (Integer.rotateLeft(g, ch & 31) ^ ((h | h) ^ h & 0x3A0));
            int y = g ^ (h ^ st);
            for (int k = 1; k >= 0; k--) {
                h = st - ch;
                st ^= (h + k) * 461 ^ Integer.rotateRight(st, st & 31);
            }
            g = y ^ (h + h) * 411;
            h = (h | g) ^ g & 0x1D2 ^ state * g;

            cur.append(ch);
            int t = Integer.rotateLeft(g, 6) ^ st ^ h;
            // e.g. t = 5 (binary 101) closes the chunk; t = 6 (binary 110) does not.
            if ((t & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives two positive longs from a and b, runs Euclid's algorithm and XORs the divisor with
     * mix terms. Only left gets a derived offset; right is |b| + 1.
     */
    public long gcdMixThree(int a, int b) {
        int x = a ^ b ^ state;
        int t = 0x28C1DD3A ^ Integer.reverse(x);
        int y = t - (t ^ t);
        int z = x ^ x + y;
        int w = y + (z - a);
        Integer.rotateRight(z, state & 31);
        for (int k = 0; k < 4; k++) {
            z ^= (Integer.lowestOneBit(0) ^ z) - (w + w);
        }
        int p = z + (z - z * a);
        long left = Math.abs((long) a) + (p & 0xFF) + 1L;
        // b contributes alone here, so right ranges from 1 to 2147483649 and the loop ends.
        long right = Math.abs((long) b) + 0 + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (p ^ Integer.rotateLeft(0, 23) - w);
    }

    /**
     * Maps each of up to 32 ints to one output at the same index; g and h carry forward, so output
     * i depends on inputs 0..i.
     */
    public int[] mixArray(int[] input) {
        int st = state;
        int g = 683793515;
        int h = Integer.reverseBytes(st) ^ 0x28C1DC6B;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The three terms are computed from g, st and h before the loop below, so the updates
            // to g inside it do not change them; each is applied in order.
            int[] terms = new int[]{Integer.lowestOneBit(g) ^ st, (st + h) * 919, state + g};
            for (int t : terms) {
                g += t * g - (h - g);
            }
            h = g - g ^ (v + g) * 385;
            g = h >>> (g & 31);
            out[i] = Integer.rotateLeft(g, 5) - h ^ st;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters of data, read first to last, into 6 buckets; each character
     * adds 1 to 4 to the bucket picked by the mixed value, so the counts sum to between n and 4n.
     */
    public int[] bucketHash(String data) {
        int st = state;
        int g = 683794300;
        int h = Integer.reverseBytes(st) ^ 0x28C1DF7C;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            st += st - g;
            if (Integer.rotateLeft(g, c & 31) != h) {
                g += (st + h) * 559 - Integer.rotateLeft(h, g & 31);
                h ^= Integer.rotateLeft(h, h & 31);
            } else {
                st = (g + h) * 905;
            }
            int y = g - c ^ (Integer.highestOneBit(state) ^ st);
            g = y ^ ((y | y) ^ y & 0x209) - ((st | y) ^ st & 0x389);
            // Evaluated as (g + g) & 3; arrow cases do not fall through.
            switch (g + g & 3) {
                case 0 -> g += (st | g) ^ st & 0x339;
                case 1 -> h = Integer.rotateRight(g, g & 31);
                case 2 -> h ^= (c ^ st) - (h - st);
                case 3 -> h ^= h >>> (g & 31);
                default -> g ^= (h | g) ^ h & 0xE5 ^ (st + st) * 449;
            }
            // Clearing the sign bit keeps the index in 0..5, e.g. -1 becomes 2147483647, and
            // 2147483647 % 6 = 1.
            out[((Integer.rotateLeft(g, 15) - h ^ st) & 0x7FFFFFFF) % 6] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, closing one after any character where the low
     * three bits of the mixed value are zero, and returns them as an array. Joining the array
     * gives back the input prefix; an empty or null string gives a zero-length array.
     */
    public String[] splitWords(String data) {
        int st = state;
        int g = 683794038;
        int h = Integer.reverse(st) ^ 0x28C1DE76;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y = h ^ (Integer.highestOneBit(c) ^ st) + g * st;
            h = y - ((y >> (y & 31)) - (y ^ c));
            if (st - h >= 20) {
                h += (st + st) * 479 ^ st - 1;
            }
            Integer.bitCount(state);
            g = Integer.rotateLeft(h, c & 31);
            cur.append(c);
            // Read as ((rotateLeft(g, 11) - h) ^ st) & 7, so t is 0..7 and only 0 cuts.
            int t = (Integer.rotateLeft(g, 11) - h ^ st) & 7;
            if (t == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns one byte per input byte over the first 32; four rounds step g from g and h, then the
     * byte enters x, which carries forward with g and h, so each output depends on its byte and
     * all earlier ones.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int x = key ^ state;
        int g = 683793991;
        int h = Integer.reverseBytes(x) ^ 0x28C1DE47;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int k = 4; k > 0; k--) {
                if (((g | h) ^ g & 0x267) != g) {
                    g += (g + g) * 839;
                } else {
                    g -= x;
                }
            }
            // Read as (x ^ (((b + x) * 629) ^ (x - h))) - h * h; b is a signed byte, so bytes 0x80
            // to 0xFF enter as -128 to -1.
            x = (x ^ ((b + x) * 629 ^ x - h)) - h * h;
            g -= Integer.bitCount(state) ^ h ^ (x + state) * 543;
            out[i] = (byte) (Integer.rotateLeft(g, 18) ^ x ^ h);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, read first to last, into an int. Each character sets y
     * by one of two branches, steps y and h once, then rebuilds x and g from z, y, h and c.
     */
    public int hashStringMix(String s, int key) {
        int x = key ^ state;
        int g = 683794281;
        int h = Integer.reverseBytes(x) ^ 0x28C1DF69;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h -= g * state;
            int y;
            if (h - h >= c) {
                h >>= c & 31;
                y = x + ((Integer.reverse(h) ^ x) - h * x);
            } else {
                y = (x | h) ^ h & 0x3C8;
            }
            for (int k = 1; k > 0; k--) {
                y += (state + y) * 311 ^ h >>> (h & 31);
                h -= h - y;
            }
            int z = (h + state) * 355 + (Integer.lowestOneBit(state) ^ h);
            x = z + z - Integer.rotateRight(y, h & 31);
            g = z - (h * z + (c ^ x));
        }
        return Integer.rotateLeft(g, 11) + h ^ x;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, renaming each key to prefix +
     * key + an unpadded lower-case hex suffix of 1 to 8 digits. The suffix comes from h alone,
     * which changes per entry but never reads the key, so it depends only on state and the entry's
     * position. A null src gives an empty map, a null prefix counts as empty, null keys or values
     * become "null", and if two new keys coincide the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int h = Integer.reverse(state) ^ 0x28C1DF46;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            Integer.rotateLeft(683794246, h & 31);
            int y = h + (state + h);
            for (int i = 0; i < 4; i++) {
                if ((state + 683794246) * 599 >= 7) {
                    Integer.reverseBytes(y);
                }
            }
            h = y + Integer.rotateRight(683794246, y & 31);
            // Integer.toHexString prints the int as unsigned, so a negative result gives eight
            // digits, e.g. -1 gives "ffffffff".
            String sk = pre + k + Integer.toHexString(Integer.rotateLeft(683794246, 8) + h ^ 683794246 * h);
            out.put(sk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests up to a 16 by 16 corner of the matrix, reading cells left to right; null rows leave
     * the running values unchanged. Per cell, four rounds step g, then st and h are rebuilt and a
     * branch chosen by rotating st by the cell value adjusts g, h or st.
     */
    public long digestMatrixThree(int[][] m) {
        int st = state;
        int g = 683794160;
        int h = Integer.reverseBytes(st) ^ 0x28C1DEF0;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int y = h + h * st;
                int z = st ^ y + st + (g ^ g);
                Integer.reverse(g);
                for (int k = 0; k < 4; k++) {
                    g += Integer.highestOneBit(z) ^ z ^ (z ^ g);
                }
                st = z - (z - y + ((y | z) ^ z & 0x1C9));
                h = Integer.rotateLeft(st, g & 31);
                // The cell value only sets the rotation count here, so cells that agree in their
                // low five bits choose the same branch for the same st.
                int op = Integer.rotateRight(st, v & 31) & 3;
                if (op == 0) {
                    g -= v * st ^ g * g;
                } else if (op == 1) {
                    h ^= (g | h) ^ g & 0x154;
                } else {
                    st -= h ^ g;
                }
            }
        }
        long hi = Integer.rotateLeft(g, 3) + h ^ st;
        long lo = g;
        return (hi << 32) ^ (lo & 0xFFFF_FFFFL);
    }

    /**
     * Hashes the first 64 characters of s, last to first, into an int; each character enters g,
     * and g, h and x then carry it into every later step.
     */
    public int hashStringXor(String s, int key) {
        int x = key ^ state;
        int g = 683793445;
        int h = Integer.reverse(x) ^ 0x28C1DC25;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Read as highestOneBit(x + (highestOneBit(h) ^ h)) ^ h, so y keeps at most one bit
            // from x before XOR with h.
            int y = Integer.highestOneBit(x + (Integer.highestOneBit(h) ^ h)) ^ h;
            g ^= (ch | y) ^ y & 0x175;
            int z = y + g;
            h ^= h - z;
            int w = z - (h - state);
            x = w ^ state * w;
        }
        return Integer.rotateLeft(g, 11) ^ x ^ h;
    }

    /**
     * Splits the first 64 characters, read from the 64th (or last) back to the first, into chunks
     * closing whenever the low three bits of t are zero. Each chunk holds characters in that
     * reversed order, so joining the chunks gives the reversed prefix, e.g. "abc" yields pieces of
     * "cba".
     */
    public List<String> splitTokens(String data) {
        int st = state;
        int g = 683793557;
        int h = Integer.reverse(st) ^ 0x28C1DC95;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 2; k > 0; k--) {
                st += h + h - (st >>> (st & 31));
                g += (g | g) ^ g & 0x8F ^ (h ^ k);
            }
            int y = g ^ (Integer.highestOneBit(st) ^ g);
            // The body runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if ((y ^ k) > h) {
                    y += (state + h) * 317 + (Integer.reverse(ch) ^ h);
                } else {
                    h += st - k ^ (Integer.lowestOneBit(k) ^ y);
                }
            }
            g = y ^ ((state | y) ^ y & 0x76);
            st += st - ch;
            cur.append(ch);
            int t = Integer.rotateLeft(g, 24) ^ st ^ h;
            // e.g. t = 8 closes the chunk; t = 12 does not.
            if ((t & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (1 + s) / (1 + |h|) as scaleDoubles does, with s in 0..127 and a
     * denominator of at least 1. Each value's low 32 IEEE bits feed terms[0] and then st and h,
     * which carry to the next value.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int st = state;
        int g = 683793629;
        int h = Integer.reverseBytes(st) ^ 0x28C1DCDD;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int bits = (int) Double.doubleToLongBits(input[i]);
            int y = h + (st * state ^ (h ^ g));
            g ^= Integer.rotateRight(st, state & 31);
            terms[0] = Integer.lowestOneBit(bits) ^ st;
            terms[1] = Integer.rotateRight(st, y & 31);
            terms[2] = (y | st) ^ y & 0x138;
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                g -= (y >> (term & 31)) + ((term | g) ^ g & 0x52);
            }
            st += Integer.highestOneBit(bits) ^ st;
            h = (bits + g) * 881 - (g >> (st & 31));
            int s = (Integer.rotateLeft(g, 29) - h ^ st) & 0x7F;
            double scale = 1.0 + (double) s;
            double denom = 1.0 + Math.abs((double) h);
            out[i] = input[i] * scale / denom;
        }
        return out;
    }

    /**
     * Copies src like prefixMapKeys, but the hex suffix is mixed from the key's hashCode and from
     * st and g carried across entries, so it depends on the key and all earlier keys. A null src
     * gives an empty map, a null prefix counts as empty, and a later equal new key replaces an
     * earlier one.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int st = state;
        int g = 683793647;
        int h = Integer.reverseBytes(st) ^ 0x28C1DCEF;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key is first turned into text with String.valueOf, so a null key hashes as
            // "null".
            int hash = k.hashCode();
            int cancel = h ^ h;
            int y = st ^ ((g + hash) * 23 ^ cancel);
            for (int i = 0; i < 4; i++) {
                if ((g + i) * 651 == 22) {
                    g += Integer.rotateLeft(y, g & 31) + (Integer.lowestOneBit(state) ^ y);
                } else {
                    y = (y + state) * 151;
                }
            }
            for (int i = 4; i > 0; i--) {
                int z = g ^ g - state;
                g = z - (Integer.rotateLeft(z, state & 31) ^ z + h);
            }
            st = y - (((h | g) ^ h & 0x1D2) - (g >>> (hash & 31))) + (g - h ^ cancel);
            String sk = pre + k + Integer.toHexString(Integer.rotateLeft(g, 19) + h ^ st);
            out.put(sk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into chunks closing wherever bit 2 of t is
     * clear, and returns them as an array; joining it gives back the input prefix.
     */
    public String[] splitWordsArray(String data) {
        int st = state;
        int g = 683794143;
        int h = Integer.bitCount(st) ^ 0x28C1DEDF;
        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y = st - (((h | st) ^ h & 0x210) - ((st | g) ^ st & 0x2D8));
            h ^= (y + g) * 209;
            st = y - (y + h);
            for (int k = 0; k < 4; k++) {
                if ((st + k) * 875 == 11) {
                    g += (h | ch) ^ h & 0x3AD;
                } else {
                    st += (g + h) * 537;
                }
            }
            cur.append(ch);
            int t = Integer.rotateLeft(g, 25) + h ^ st;
            // e.g. t = 3 (binary 011) closes the chunk; t = 4 (binary 100) does not.
            if ((t & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Counts items under trimmed text plus a hex suffix, with first-seen key order, over the first
     * 32 items. The item's hash enters through z, a switch on (g ^ state) & 3 adjusts h or st, and
     * two rounds adjust st or g before h is updated.
     */
    public Map<String, Integer> countKeysAlt(String[] items) {
        int st = state;
        int g = 683793413;
        int h = Integer.reverseBytes(st) ^ 0x28C1DC05;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = (items[i] == null) ? 0 : items[i].hashCode();
            int y = g + (h - state ^ h - state);
            int z = y ^ (t ^ h ^ (Integer.reverse(y) ^ y));
            g = z + ((st | z) ^ st & 0xF7 ^ (z ^ state));
            switch ((g ^ state) & 3) {
                case 0 -> h -= state + h;
                case 1 -> h = h >>> (h & 31) ^ (Integer.lowestOneBit(g) ^ g);
                case 2 -> st ^= Integer.rotateLeft(h, h & 31) - (h + g) * 431;
                case 3 -> st ^= (st + g) * 767;
                default -> g ^= h + state - ((state | g) ^ g & 0x1C1);
            }
            for (int k = 0; k < 2; k++) {
                // (g ^ k) == k holds only when g is 0, so the first branch is taken just for g ==
                // 0.
                if ((g ^ k) == k) {
                    st ^= h >> (h & 31) ^ (Integer.reverse(state) ^ st);
                } else {
                    g += g * st;
                }
            }
            h = h + h - (st - state);
            String base = (items[i] == null ? "" : items[i].trim());
            String sk = base + Integer.toHexString((Integer.rotateLeft(g, 26) + h ^ st) & 31);
            out.put(sk, out.getOrDefault(sk, 0) + 1);
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then insertion-sorts the mixed values
     * ascending, or descending when desc is true; the strict comparison keeps equal values in
     * their mapped order.
     */
    public int[] sortInsertionInts(int[] input, boolean desc) {
        int st = state;
        int g = 683793901;
        int h = Integer.reverseBytes(st) ^ 0x28C1DDED;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rot = st & 31;
            int y = g ^ (g ^ h ^ g << rot);
            int p;
            // Products wrap, so st * v can be far below st even for positive inputs; the branch
            // chooses between the long and short forms of p.
            if (st * v <= st) {
                int q = h + (st * state + (y + state) * 455);
                p = q + (state * st - y * q);
            } else {
                p = h * y;
            }
            int z = p ^ state + st + Integer.rotateRight(p, p & 31);
            g = y - (v + st);
            h = z + (Integer.rotateLeft(st, state & 31) - (z + z) * 219);
            for (int k = 0; k < 4; k++) {
                g ^= (h << (state & 31)) + (st + st);
                h ^= Integer.rotateRight(st, h & 31) + Integer.rotateLeft(st, rot);
            }
            out[i] = Integer.rotateLeft(g, 18) + h ^ st;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same shifting insertion step as insertionSortInts; j >= 0 is checked first so the
            // front slot is handled without reading out[-1].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x with state into one int: four rounds step h and v together from fixed constants,
     * then k combines v, h and the lowest set bit of x.
     */
    public int mixSingle(int x) {
        int st = state ^ x;
        int h = Integer.reverseBytes(st) ^ 0x28C1DE5A;
        int v = st ^ st * x;
        for (int i = 0; i < 4; i++) {
            h ^= v * h ^ h + 683794010;
            v += (683794010 + v) * 453;
        }
        int k = v + (v + h) * 939 + (Integer.lowestOneBit(x) ^ 0x28C1DE5A);
        return Integer.rotateLeft(683794010, 6) + h ^ k;
    }

    /**
     * Hashes the first 64 characters of s, read first to last, into an int. A switch on (h -
     * state) & 3 adjusts x, h or g, four rounds step g, then the character enters x and g is reset
     * from h.
     */
    public int hashStringW(String s, int key) {
        int x = key ^ state;
        int g = 683793927;
        int h = Integer.reverse(x) ^ 0x28C1DE07;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            switch (h - state & 3) {
                case 0 -> x -= (Integer.reverseBytes(h) ^ g) - (h - state);
                case 1 -> h += Integer.rotateLeft(x, g & 31) ^ h >> (h & 31);
                case 2 -> x += x ^ g ^ (h ^ h);
                default -> g -= x * h;
            }
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) {
                g ^= x - state + (state ^ g);
            }
            int y = x ^ (Integer.highestOneBit(x) ^ x) + (g ^ x);
            // The character enters only here, as (c + y) * 167, so each character reaches the hash
            // through x.
            x = y - ((y ^ y) - (c + y) * 167);
            g = h >> (h & 31);
        }
        return Integer.rotateLeft(g, 16) - h ^ x;
    }

    /**
     * Counts items under trimmed text plus a hex suffix, with first-seen key order, over the first
     * 32 items. The item's hash t enters st, y and the branch test, and st, g and h carry forward
     * to later items.
     */
    public Map<String, Integer> countKeysThree(String[] items) {
        int st = state;
        int g = 683793871;
        int h = Integer.bitCount(st) ^ 0x28C1DDCF;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = (items[i] == null) ? 0 : items[i].hashCode();
            st -= ((st | g) ^ st & 0x15B) + (h ^ t);
            int y = h + (((st | state) ^ st & 0x376) + state * g) - (st + t);
            h = y - (((y | y) ^ y & 0xA5) - (y + st));
            int z = g - (st + st ^ ((st | h) ^ st & 0x33A));
            if (Integer.rotateLeft(h, h & 31) > t) {
                h -= z - t ^ (state ^ h);
                g = z ^ st + z;
            } else {
                g = z - ((st | t) ^ st & 0x127 ^ (st ^ st));
            }
            // The body runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                st ^= (st + g) * 741 ^ (Integer.reverse(t) ^ st);
                h -= Integer.lowestOneBit(k) ^ g;
            }
            String base = (items[i] == null ? "" : items[i].trim());
            String sk = base + Integer.toHexString((Integer.rotateLeft(g, 26) ^ st ^ h) & 31);
            out.put(sk, out.getOrDefault(sk, 0) + 1);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (1 + s) / (1 + |h|) like the other scale methods; here each
     * value's low 32 IEEE bits select the branch by rotating g and feed st through z.
     */
    public double[] scaleDoublesThree(double[] input) {
        int st = state;
        int g = 683793784;
        int h = Integer.reverseBytes(st) ^ 0x28C1DD78;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            g -= st * h;
            int y = g ^ h;
            int op = Integer.rotateRight(g, bits & 31) & 3;
            if (op == 0) {
                y = (y + y) * 381;
            } else if (op == 1) {
                h -= g - h;
            } else {
                y -= ((g | h) ^ g & 0x8B) - (g + y) * 243;
            }
            int z = bits * h;
            st = y + (z ^ (g + state) * 143);
            h ^= state * g;
            // & 0x7F keeps s in 0..127, so scale runs from 1.0 to 128.0 and the denominator from
            // 1.0 upward.
            int s = (Integer.rotateLeft(g, 24) - h ^ st) & 0x7F;
            double scale = 1.0 + (double) s;
            double denom = 1.0 + Math.abs((double) h);
            out[i] = input[i] * scale / denom;
        }
        return out;
    }

    /**
     * Returns one byte per input byte over the first 32 from x, g and h, which start from key and
     * state and carry across positions. The final cast keeps the low 8 bits of the combined value.
     */
    public byte[] mixBytesThree(byte[] input, int key) {
        int x = key ^ state;
        int g = 683793791;
        int h = Integer.reverse(x) ^ 0x28C1DD7F;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            g -= x ^ x;
            if (h * state >= x) {
                h -= g >>> (state & 31);
                x -= x + g - Integer.rotateRight(x, g & 31);
            } else {
                g += (h + x) * 349;
            }
            int rot = g & 31;
            int y = (h << rot) + (g >>> rot);
            x += state * x - (g + g);
            h = y + (g << (x & 31));
            for (int k = 0; k < 4; k++) {
                // Parsed as g -= ((x + k) > k ? reverse(h) ^ h ^ rotateLeft(h, g & 31) : g * g);
                // the sum wraps, so a large x can make the test false.
                g -= x + k > k ? Integer.reverse(h) ^ h ^ Integer.rotateLeft(h, g & 31) : g * g;
            }
            out[i] = (byte) (Integer.rotateLeft(g, 2) - h ^ x);
        }
        return out;
    }
}
