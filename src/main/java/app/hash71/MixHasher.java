/*
 * Turns strings, int, long and double arrays, matrices and string maps into seeded derived values:
 * renamed map copies, bucket maps, occurrence tallies, cut-up strings, packed 64-bit digests and
 * index lookups. Every method starts its own local registers (mostly state, acc and salt) from the
 * public seed field and fixed constants, then stirs them element by element. Calls therefore share
 * no state, and results depend only on the arguments and the current seed. Inputs are capped (32
 * array elements, 64 chars, 16 by 16 matrix cells) and null inputs are treated as empty. mixSeeded
 * also passes its argument through a fresh Mixer2 first.
 */
package app.hash71;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash102.Mixer2;

/**
 * MixHasher: collection of seeded mixing and grouping utilities.
 * Each method is standalone.
 */
public final class MixHasher {

    public final long baseKey;
    /**
     * Every method reads this on each call and none writes it. Because it is public and mutable,
     * assigning it between calls changes every later result, so equal inputs give equal outputs
     * only while it stays the same.
     */
    public int seed = 94979;

    /**
     * Leaves seed at its initializer value, so two freshly built instances produce identical
     * results.
     */
    public MixHasher() {
        baseKey = 981156011L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix, the key text and a hex suffix, and
     * whose values are the original values as strings. The suffix comes from registers advanced
     * once per entry without reading the key, so it varies with seed and entry position only. The
     * input map is left as it is.
     */
    public Map<String,String> mangleMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156441;
        int salt = reversed ^ 0x3a7b4259;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // A null map gives an empty map before prefix is checked; a null prefix then counts as no
        // prefix.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf maps a null key to the text "null", so null keys still get a name;
            // the same holds for values below.
            String k = String.valueOf(e.getKey());
            for (int round = 4; round > 0; round--) {
                if (state - state > 26) {
                    state -= seed + state;
                } else {
                    state ^= (salt ^ acc) + (seed ^ salt);
                }
            }
            // Addition and subtraction bind before XOR, so acc is XORed with acc + salt -
            // (reverse(salt) XOR state).
            acc ^= acc + salt - (Integer.reverse(salt) ^ state);
            int diff = state - seed;
            // Masking to five bits keeps the shift in 0 to 31, and both uses below rely on the
            // same count.
            int shift = acc & 0x1f;
            salt ^= diff ^ state >>> shift;
            state ^= acc << shift;
            // Subtraction binds before XOR, so the suffix is (rotated acc minus salt) XOR state.
            // toHexString prints it unsigned with no leading zeros, giving 1 to 8 lowercase hex
            // digits.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - salt ^ state);
            // If two entries produce the same new key, the later value replaces the earlier one
            // while the key keeps its first insertion position, so the output can hold fewer
            // entries than the input.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into 15 hash buckets, keyed 0 to 14 in order of first use. Elements are
     * read from index n-1 down to 0, so with 40 inputs only indices 31 to 0 are seen, starting at
     * 31. Each list holds v XOR the salt of that step, not v itself, and that salt is not
     * returned.
     */
    public Map<Integer,List<Integer>> bucketIntsByHash(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156293;
        int salt = reversed ^ 0x3a7b41c5;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer,List<Integer>> g = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            int mixed = salt + (salt * salt ^ (acc + seed) * 319);
            acc -= seed * acc;
            int pivot = state + (acc ^ mixed);
            int work = mixed + ((acc >> (pivot & 0x1f)) - (acc + mixed));
            for (int round = 1; round > 0; round--) {
                // The arithmetic shift keeps the sign, so a negative work stays negative after
                // shifting; the single round picks one of two updates from this comparison.
                if (work >> (work & 0x1f) <= work) {
                    work ^= (seed | pivot) ^ pivot & 0xdb ^ (work ^ v);
                } else {
                    acc ^= seed + work ^ ((acc | pivot) ^ acc & 0x146);
                }
            }
            salt = work + (acc * work + (Integer.highestOneBit(pivot) ^ acc));
            state = pivot + ((salt | acc) ^ salt & 0x3d8);
            // Clearing the sign bit makes the remainder non-negative, so b is 0 to 14; a masked
            // value of 47 gives 47 % 15, bucket 2.
            int b = ((Integer.rotateLeft(acc, 13) ^ state ^ salt) & 0x7fffffff) % 15;
            List<Integer> bucket = g.get(b);

            // A bucket list is created the first time its index comes up, which also fixes its
            // place in the map's iteration order.
            if (bucket == null) { bucket = new ArrayList<Integer>(); g.put(b, bucket); }
            bucket.add(v ^ salt);

        }
        return g;
    }

    /**
     * Counts up to the first 32 strings under derived keys: the trimmed string followed by one or
     * two hex digits from a five-bit value (0 to 1f). The digits change with position and the
     * string's hashCode, so equal strings can fall under different keys. Different strings can
     * also merge: "a1" with digit a and "a" with digits 1a both give "a1a".
     */
    public Map<String,Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 981156911;
        int salt = bits ^ 0x3a7b442f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> h = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes an empty base, so it is counted under a
            // key made only of the hex digits.
            int hs = s == null ? 0 : s.hashCode();
            int mixed = salt - ((Integer.reverse(seed) ^ state) + (acc << (state & 0x1f)));
            // hs is scaled by acc here, which is where the element's content enters the register
            // chain.
            state += (seed ^ mixed) + hs * acc;
            salt = mixed ^ Integer.rotateRight(acc, state & 0x1f);
            for (int round = 4; round > 0; round--) {
                // The product wraps on overflow, so the comparison is on the wrapped signed value;
                // each of the four rounds picks one of two updates.
                if ((salt + state) * 997 > acc) {
                    acc -= ((seed | state) ^ state & 0x227) - (salt >>> (state & 0x1f));
                } else {
                    state ^= (Integer.bitCount(seed) ^ salt) - ((seed | state) ^ state & 0x14a);
                }
            }
            acc ^= Integer.highestOneBit(state) ^ acc ^ acc >> (salt & 0x1f);
            // The key uses the trimmed text while hs used the untrimmed hashCode, so " a" and "a"
            // share a base but feed different hashes into the registers.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - salt ^ state) & 0x1f);
            Integer k = h.get(key);
            // A key seen for the first time starts at 1; each later hit adds one.
            if (k == null) k = 1; else k = k + 1;
            h.put(key, k);
        }
        return h;
    }

    /**
     * Cuts the first 64 chars into pieces, walking them from last to first, so each piece and the
     * piece order are reversed: for "abc" the pieces, joined, read "cba". A piece ends after the
     * current char whenever the low three bits of the final mix are zero. Pieces are never empty,
     * and a null or empty string gives a zero-length array.
     */
    public String[] chunkString(String str) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156170;
        int salt = reversed ^ 0x3a7b414a;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Works on UTF-16 units, so a surrogate pair in the input comes out with its two
            // halves swapped.
            char ch = str.charAt(n - 1 - i);
            int mixed = acc ^ ((salt + salt) * 587 ^ acc + acc);
            for (int k = 0; k < 4; k++) {
                // salt - salt * state equals salt * (1 - state), with wrapping; k is folded into
                // mixed on each of the four rounds.
                salt -= salt * state;
                mixed += mixed - k + ((salt | k) ^ salt & 0x20);
            }
            if ((Integer.bitCount(state) ^ mixed) != mixed) {
                // On this branch ch is added into state, while the other branch folds it into
                // salt; both paths also use its low five bits as the shift two steps below.
                state = (state + ch) * 865 + (salt ^ mixed);
                mixed -= salt * mixed;
            } else {
                salt ^= mixed ^ ch ^ Integer.rotateLeft(salt, ch & 0x1f);
            }
            salt -= (seed | state) ^ state & 0x3ae;
            state -= mixed >>> (ch & 0x1f);
            acc = mixed ^ (state + state) * 333;
            cur.append(ch);
            // The cut is decided after appending, so the current char always ends the piece it
            // closes.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ salt) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any tail that did not end on a cut is kept as the last piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under the same trimmed-text-plus-hex-digit key scheme as
     * countHashedStrings, with a different register chain in which hs sets a shift and a
     * subtracted amount.
     */
    public Map<String,Integer> tallyHashedTrimmed(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 981156302;
        int salt = bits ^ 0x3a7b41ce;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> h = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = s == null ? 0 : s.hashCode();
            int mixed = ((acc | salt) ^ acc & 0xd7) - (acc + state);
            int step;
            if (Integer.rotateRight(state, mixed & 0x1f) <= mixed) {
                // Only the low five bits of the string's hash act as the shift count.
                step = mixed - (salt >> (hs & 0x1f));
                salt ^= (salt + step) * 413;
            } else {
                step = mixed - mixed * salt;
            }
            int work = step - (hs + salt);
            int round = 4;
            // salt -= salt + round leaves salt at -round. The four passes therefore feed the
            // incoming salt and then -4, -3 and -2 into state, and the loop ends with salt at -1.
            do {
                state -= state + salt + (work + state) * 731;
                salt -= salt + round;
            } while (--round > 0);
            // salt is rebuilt from state and the -1 left by the loop, so after this line it
            // depends on the element only through state.
            salt += state * state + (salt - state);
            acc = (work ^ salt) - Integer.rotateLeft(salt, seed & 0x1f) ^ work;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ salt) & 0x1f);
            Integer k = h.get(key);
            if (k == null) k = 1; else k = k + 1;
            h.put(key, k);
        }
        return h;
    }


    /**
     * Like bucketIntsByHash, but with 8 buckets in a TreeMap, so the returned keys iterate in
     * ascending order 0 to 7 rather than first-use order. Input is again read backwards over the
     * first 32 elements, and v XOR salt is stored.
     */
    public Map<Integer,List<Integer>> bucketIntsSorted(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156253;
        int salt = reversed ^ 0x3a7b419d;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer,List<Integer>> g = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                // On j = 0 the left side is 0, so the test is state <= 0; on j = 1 it compares acc
                // with state directly.
                if (acc * j >= state) {
                    state += salt - v;
                } else {
                    state -= Integer.highestOneBit(acc) ^ acc;
                }
            }
            // The low five bits of seed fix this unsigned shift for the whole call.
            acc ^= salt >>> (seed & 0x1f);
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if ((acc + salt) * 777 == acc) {
                    acc -= acc;
                } else {
                    acc ^= (acc >> (remaining & 0x1f)) - (salt - salt);
                }
            }
            // & binds before ^, so this is (state & 0x17b) XOR (seed | state) XOR (state * v); v
            // also entered state in the loop above.
            state = state & 0x17b ^ (seed | state) ^ state * v;
            salt -= acc - salt;
            // Masking the sign bit keeps the remainder in 0 to 7.
            int b = ((Integer.rotateLeft(acc, 8) - salt ^ state) & 0x7fffffff) % 8;
            List<Integer> bucket = g.get(b);
            if (bucket == null) { bucket = new ArrayList<Integer>(); g.put(b, bucket); }
            bucket.add(v ^ salt);
        }
        return g;
    }

    /**
     * Digests at most a 16 by 16 corner of a jagged matrix into a long. Rows go top to bottom, but
     * each row's first 16 cells are read right to left. Null rows are skipped without touching the
     * registers, and a null or empty matrix returns the digest of the starting registers, which
     * depends only on seed.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156018;
        int salt = reversed ^ 0x3a7b40b2;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c2 = Math.min(m[i].length, 16);
            for (int j = 0; j < c2; j++) {
                // c2 - 1 - j walks the capped row from its last kept cell back to index 0.
                int v = m[i][c2 - 1 - j];
                state ^= salt - seed;
                int mixed = acc + Integer.rotateLeft(state, seed & 0x1f);
                // When the cell equals this value, state and salt are rebuilt with the cell;
                // otherwise only mixed changes.
                if ((Integer.lowestOneBit(seed) ^ state) == v) {
                    state += salt ^ mixed;
                    salt = mixed - v;
                } else {
                    mixed += state + state;
                }
                int low = Integer.lowestOneBit(v) ^ salt;
                int twice = state + state;
                acc = (salt + v) * 575 - (mixed - (low - (state - seed)) + (twice - (salt + seed)) + seed) * 869;
                // Subtraction binds before &, so the selector is (state - v) & 3, always 0 to 3;
                // default handles 3.
                switch (state - v & 3) {
                    case 0:
                        state ^= twice + Integer.rotateRight(salt, acc & 0x1f);
                        break;
                    case 1:
                        state ^= Integer.lowestOneBit(acc) ^ salt;
                        break;
                    case 2:
                        salt += salt + acc - salt * acc;
                        break;
                    default:
                        state -= state - state - ((salt | salt) ^ salt & 0x15);
                        break;
                }
            }
        }
        // Packs two words: the high 32 bits hold (rotated acc minus salt) XOR state, and the low
        // 32 bits hold acc read unsigned. The masked acc cannot reach the high half, so the XOR
        // acts as an OR; a high word of 1 and an acc of -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 17) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same output shape as mangleMapKeys, but here the key's hashCode feeds salt and the branch
     * test, so the hex suffix depends on the key text as well as position and seed.
     */
    public Map<String,String> hashMapEntries(Map<String,String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 981156312;
        int salt = bits ^ 0x3a7b41d8;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // h is the hash of the text after String.valueOf, so a null key hashes like the string
            // "null".
            int h = k.hashCode();
            int shifted = acc ^ acc >> (salt & 0x1f);
            acc = shifted * seed + (shifted + seed) * 243;
            salt ^= acc + salt - ((acc | h) ^ acc & 0xf9);
            Integer.rotateRight(acc, acc & 0x1f);
            // Four rounds rotate acc by the low five bits of state and refold it with salt; state
            // and salt stay the same inside the loop.
            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateRight(acc, state & 0x1f);
                acc = Integer.lowestOneBit(state) ^ salt ^ rotated;
            }
            state -= (state + state) * 743 ^ (state + acc) * 359;
            // The branch compares the register mix with the key hash, so whether acc is replaced
            // or state is updated varies from key to key.
            if ((salt ^ state) >= h) {
                acc = Integer.rotateRight(state, salt & 0x1f) + Integer.rotateRight(state, state & 0x1f);
            } else {
                state ^= acc + acc;
            }
            // Addition binds before XOR, so the suffix is (rotated acc plus salt) XOR state,
            // printed as unsigned hex.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + salt ^ state);
            out.put(nk, String.valueOf(e.getValue()));

        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from seed and n. A negative n gives an empty list, and n
     * of 64 or more gives 64 values, although different n still start from different x. Each value
     * packs one 32-bit word in the low half and another in the high half.
     */
    public List<Long> expandSeedLongs(int n) {
        int x = this.seed ^ n;
        int y = 0x3a7b4468 ^ Integer.bitCount(x);
        List<Long> v = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int delta = x - seed;
            x -= (delta + delta) * 921;
            // & binds before ^ and the result is masked to 0 to 3, so one of the four numbered
            // cases runs; the selector reads only y.
            switch (((y | y) ^ y & 0x182) & 3) {
                case 0:
                    delta += Integer.rotateRight(y, i & 0x1f) + (x ^ x);
                    break;
                case 1:
                    delta += ((y | x) ^ y & 0x10e) - (y + y);
                    break;
                case 2:
                    y += y ^ i ^ x - x;
                    break;
                case 3:
                    x += x + y - (delta - delta);
                    break;
                default:
                    y += y + i - (seed + delta) * 369;
                    break;
            }
            // The index enters through reverseBytes, so equal register values still give different
            // words at different positions.
            int packed = delta + (x ^ delta ^ (Integer.reverseBytes(i) ^ delta));
            int shift = Integer.rotateLeft(packed, 13);
            // The mask reads packed as unsigned, so sign extension cannot spill into the high
            // half.
            long low = packed & 0xFFFFFFFFL;
            int mask = shift - y ^ x;
            long high = ((long) mask) << 32;
            // The halves do not overlap, so XOR joins them exactly as OR would.
            long twin = low ^ high;
            v.add(twin);
        }
        return v;
    }

    /**
     * Digests up to the first 32 longs, in order, into one packed long. Each element is folded to
     * an int by XORing its halves, the same folding Long.hashCode uses, so two values that differ
     * only by swapped halves fold alike.
     */
    public long digestLongs(long[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 981156433;
        int salt = bits ^ 0x3a7b4251;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int lo = (int) (v ^ (v >>> 32));
            int mixed;
            // The product wraps, so the branch follows the wrapped signed value.
            if (state * acc <= salt) {
                salt += (acc ^ acc) + ((acc | lo) ^ acc & 0x6a);
                mixed = acc + (acc >> (salt & 0x1f));
            } else {
                mixed = acc ^ salt - state + Integer.rotateRight(salt, lo & 0x1f);
            }
            // salt -= salt + salt negates salt; for example, 5 becomes -5.
            salt -= salt + salt;
            // The low five bits of lo choose the unsigned shift here, another place where the
            // element enters.
            state ^= ((state | mixed) ^ state & 0x178) - (state >>> (lo & 0x1f));
            int folded = mixed ^ seed;
            // acc becomes 2 * folded + state, with wrapping.
            acc = folded + (folded + state);
        }
        // Same two-word packing as digestMatrix, with acc rotated by 2 in the high word.
        return (long) (Integer.rotateLeft(acc, 2) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result has min(length, 64) chars.
     * Each output code is a six-bit value plus 32, so it lies in 32 to 95, from space to
     * underscore in ASCII.
     */
    public String scrambleString(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 981156258;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Only the char's low five bits act as the shift count.
            int t = acc << (ch & 0x1f);
            int mixed = state ^ ((state + acc) * 291 ^ ((seed | acc) ^ acc & 0x159));
            for (int round = 4; round > 0; round--) {
                acc = (mixed | ch) ^ mixed & 0x2c1;
                mixed += mixed ^ mixed;
            }
            acc += (t ^ acc) - (seed + acc) * 987;
            int u = t ^ ((mixed | ch) ^ mixed & 0x2bb) - (mixed + acc);
            // state carries into the next char, so each output char depends on every earlier input
            // char.
            state = mixed - (ch + u) * 359;
            // Addition binds before XOR; masking to six bits and adding 32 gives the printable
            // range noted above.
            int idx = ((Integer.rotateLeft(acc, 12) + u ^ state) & 0x3f) + 32;
            out.append((char) idx);
        }
        return out.toString();
    }

    /**
     * Returns one int per input element for the first 32 elements. Element i enters state only at
     * the end of its own step, so out[i] depends on elements 0 to i alone: two arrays sharing
     * their first k elements share their first k outputs.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156852;
        int salt = reversed ^ 0x3a7b43f4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            int x = salt - ((salt | acc) ^ salt & 0x2f0);
            salt = x ^ acc + x - state;
            int t = Integer.rotateLeft(salt, state & 0x1f);
            acc = t ^ (t << (salt & 0x1f)) - (state + t);
            // & binds before ^, so this is (state | acc) XOR (acc & 0x19) XOR v.
            state = (state | acc) ^ acc & 0x19 ^ v;
            // The output is read from the registers without changing them, so it does not feed
            // later steps.
            out[i] = Integer.rotateLeft(acc, 17) ^ state ^ salt;

            i++;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of 16 cells, row-major and left to right, into a packed long; null
     * rows are skipped.
     */
    public long digestRows(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156607;
        int salt = reversed ^ 0x3a7b42ff;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int c2 = Math.min(m[i].length, 16);
            for (int j = 0; j < c2; j++) {
                int v = m[i][j];
                int mixed = salt + (Integer.lowestOneBit(this.seed) ^ state);
                // pick is 0 to 3; values 2 and 3 both take the last branch.
                int pick = Integer.rotateLeft(state, mixed & 0x1f) & 3;
                if (pick == 0) {
                    acc = Integer.rotateLeft(mixed, this.seed & 0x1f);
                } else if (pick == 1) {
                    acc ^= state + state;
                } else {
                    state ^= state + state;
                }
                for (int k = 0; k < 2; k++) {
                    // The cell value v is read only on this branch, which runs when the wrapped
                    // product equals acc.
                    if ((state + mixed) * 189 == acc) {
                        acc += ((state | acc) ^ state & 0x3b6) - (acc + v) * 403;
                    } else {
                        state ^= this.seed + state;
                    }
                }
                int t = mixed - (Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateRight(acc, this.seed & 0x1f));
                // salt is rebuilt from t and state for each cell, so the incoming salt reaches the
                // next cell only through mixed.
                salt = t - (state ^ t);
            }
        }
        // The high word is (rotated acc plus salt) XOR state, and the low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 8) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of s, read from last to first, into an int. seed2 is XORed with
     * the seed field only for the starting state; the field is unchanged, and the rounds below
     * still read this.seed.
     */
    public int hashStringWithSeed(String s, int seed2) { // seed2 mixes into seed
        int state = seed2 ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 981156138;
        int salt = bits ^ 0x3a7b412a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reading backwards means strings longer than 64 chars are hashed on their first 64
            // chars, starting from the 64th.
            char ch = s.charAt(n - 1 - i);
            // state supplies its own low five bits as the rotation count for acc.
            state += (salt ^ state) + Integer.rotateLeft(acc, state & 0x1f);
            int mixed = (Integer.reverse(state) ^ acc) + salt;
            for (int k = 0; k < 4; k++) {
                // Four rounds mix acc with state and seed; state stays fixed across them.
                acc ^= (acc + state) * 391 + (this.seed + acc);
            }
            int round = 3;
            do {
                // A rotation equals its input when the count is 0 or the word is
                // rotation-symmetric, such as 0 or -1; then acc is cleared, and otherwise state is
                // reduced.
                if (Integer.rotateLeft(mixed, acc & 0x1f) == mixed) {
                    acc -= acc;
                } else {
                    state -= acc << (mixed & 0x1f) ^ (state ^ mixed);
                }
            } while (--round > 0);
            // The char enters only here, through (ch + acc) * 963 with wrapping; it shapes salt,
            // which the next char's state update reads.
            salt = mixed + (ch + acc) * 963 - (((acc | this.seed) ^ acc & 0x115) - (this.seed + acc));
        }
        // Addition binds before XOR: the result is (rotated acc plus salt) XOR state.
        return Integer.rotateLeft(acc, 14) + salt ^ state;
    }

    /**
     * Cuts the first 64 chars, in reading order, into pieces that join back to that prefix. Each
     * char is appended before the cut test, so no piece is empty, and any uncut tail becomes the
     * final piece. A null or empty string gives an empty list.
     */
    public List<String> splitStringHashed(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156599;
        int salt = reversed ^ 0x3a7b42f7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // mode 0 to 3 comes from the low two bits of acc XOR state; default covers 3.
            int mode = (acc ^ state) & 3;
            switch (mode) {
                case 0: salt += ((this.seed | salt) ^ salt & 0x3a) + (acc >>> (ch & 0x1f)); break;
                case 1: acc -= state << (salt & 0x1f); break;
                // ch is widened to int, so reverseBytes moves its two bytes to the top: 'A' (0x41)
                // becomes 0x41000000.
                case 2: salt = Integer.reverseBytes(ch) ^ state ^ Integer.rotateRight(acc, this.seed & 0x1f); break;
                default: state ^= (salt ^ ch) + (salt + acc); break;
            }
            int sq = acc ^ state * state;
            int mw = (sq & 0xab ^ (sq | ch)) - Integer.rotateRight(state, state & 0x1f);
            // kv holds three rotation sources taken from the updated state; each round reads only
            // their low five bits.
            int[] kv = new int[3];
            state ^= salt * state;
            acc = mw - (((state | ch) ^ state & 0xcd) + (Integer.highestOneBit(this.seed) ^ mw));
            salt ^= (Integer.reverseBytes(ch) ^ salt) - (Integer.reverseBytes(salt) ^ state);
            kv[0] = state - state;
            kv[1] = Integer.rotateLeft(state, state & 0x1f);
            kv[2] = Integer.bitCount(state) ^ state;
            // state changes in each round, so the second and third rounds shift acc by the newly
            // updated state.
            for (int ki = 0; ki < 3; ki++) {
                state ^= (acc << (state & 0x1f)) + Integer.rotateRight(salt, kv[ki] & 0x1f);
            }
            curr.append(ch);
            // The mask 5 tests bits 0 and 2; a piece ends only when both are clear.
            if (((Integer.rotateLeft(acc, 16) + salt ^ state) & 5) == 0) {
                out.add(curr.toString());
                curr.setLength(0);
            }
        }
        if (curr.length() > 0) out.add(curr.toString());
        return out;
    }


    /**
     * Returns min(length, 32) bytes, each derived from the caller's salt, seed and the bytes read
     * so far. The salt parameter is used only to start x, and a null array gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x3a7b4219;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[m];
        int i = 0;
        while (i < m) {
            byte b = arr[i];
            // Precedence makes this ((x + ((x << 25) XOR a seed term)) >> (b & 0x1f)) XOR a second
            // seed term, with an arithmetic shift. A negative byte still gives a count of 0 to 31,
            // because the mask keeps five low bits.
            int t = x + (x << 25 ^ (Integer.reverse(seed) ^ 0x3a7b4219)) >> (b & 0x1f)
                    ^ (Integer.lowestOneBit(seed) ^ 0x3a7b4219);
            x = t - (seed * 981156377 + (981156377 + t) * 645);
            int k = 4;
            // The body runs four times with k at 4, 3, 2 and 1, so highestOneBit(k) below gives 4,
            // 2, 2 and 1.
            do {
                if ((Integer.lowestOneBit(y) ^ 0x3a7b4219) > 13) {
                    x -= (Integer.reverseBytes(x) ^ 0x3a7b4219) - Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    y ^= Integer.highestOneBit(k) ^ 0x3a7b4219;
                }
            } while (--k > 0);
            y += Integer.bitCount(x) ^ 0x3a7b4219;
            int v = Integer.rotateLeft(981156377, 31) ^ x ^ y;
            // The cast keeps only the low eight bits of v.
            out[i] = (byte) v;
            i++;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 at which the mixed word equals target, or -1
     * when none matches or the array is null or empty. target also seeds state, so the mix
     * sequence differs for each target.
     */
    public int indexOfMixed(int[] arr, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 981156668;
        int salt = reversed ^ 0x3a7b433c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // at is overwritten on every match, so later matches win.
        int at = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            salt -= salt ^ acc;
            int t = acc + acc - Integer.rotateRight(acc, seed & 0x1f);
            int u = (seed | t) ^ t & 0x7d;
            int twice = state + state;
            int step;
            // twice wraps on overflow, so a large positive state can still take the small-value
            // branch.
            if (twice <= 29) {
                step = (state | u) ^ state & 0xe6;
            } else {
                state = Integer.rotateRight(u, salt & 0x1f);
                step = twice * 843;
            }
            state += step;
            acc = u ^ (salt ^ state);
            // Subtraction binds before XOR: (rotated acc minus salt) XOR state is the value
            // compared.
            if ((Integer.rotateLeft(acc, 18) - salt ^ state) == target) at = i;
        }
        return at;
    }

    /**
     * Produces one long per input for the first 32 ints, each entry a running total. d starts at 0
     * and each step subtracts a packed word, so words p0 and p1 give -p0 and then -p0 - p1,
     * wrapping in 64 bits.
     */
    public long[] digestToLongs(int[] in) {
        int reversed = Integer.reverse(seed);
        int acc = 981156836;
        int salt = reversed ^ 0x3a7b43e4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long d = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int mixed = salt + Integer.rotateLeft(salt, v & 0x1f);
            int k = 4;
            int work;
            // The do-while runs four times; acc is refolded on each pass, and work keeps the value
            // from the last one.
            do {
                work = mixed * seed + ((seed | mixed) ^ mixed & 0x345);
                acc ^= (mixed + acc) * 677;
            } while (--k > 0);
            acc += (work + acc) * 723;
            // Two passes adjust work from acc and seed before it enters the packed word.
            for (int j = 0; j < 2; j++) {
                work -= (Integer.reverseBytes(acc) ^ work) - (seed ^ acc);
            }
            int t = mixed - (v + acc) * 365;
            salt = t + (t - seed);
            // The packed word has (rotated acc minus salt) XOR work in the high half and acc
            // unsigned in the low half, and it is then subtracted from d.
            d -= (long) (Integer.rotateLeft(acc, 7) - salt ^ work) << 32 ^ acc & 0xffffffffL;
            out[i] = d;
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int through straight-line steps and one branch, with no
     * loop.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int salt = 0x3a7b423a ^ Integer.reverse(state);
        int step;
        // In exact arithmetic this holds when state is positive, but the sum wraps: if salt is
        // near Integer.MAX_VALUE, a positive state makes the sum negative and the else branch
        // runs.
        if (state + salt > salt) {
            salt += salt - seed ^ Integer.rotateLeft(state, 26);
            step = (salt | x) ^ salt & 0x254;
        } else {
            step = Integer.rotateLeft(state, 26);
        }
        int diff = salt - step;
        // The shift count uses the low five bits of state; seed * state wraps.
        int t = state << (state & 0x1f) ^ seed * state;
        int c = state + (t * t + (Integer.reverse(diff) ^ state));
        int u = t - (diff >> (diff & 0x1f));
        // Arithmetic binds before XOR, and the unsigned shift uses the low five bits of x, so x
        // enters both directly and through state.
        return Integer.rotateLeft(u - (diff + u) ^ diff + x + (c >>> (x & 0x1f)), 26) + diff ^ c;
    }

    /**
     * Spreads the first 64 positions of s over 14 slots. Each position adds 1 to 4 to the slot
     * picked by the register chain, so the slot total lies between n and 4n, for example 3 to 12
     * for a three-char string.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3a7b40fb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int mixed = state ^ (acc >>> (state & 0x1f) ^ (acc + state) * 957);
            int round = 4;
            do {
                acc ^= (981156091 + acc) * 35 + 1962312182;
                int zero = mixed ^ mixed;
                mixed ^= zero - 981156091 * seed;
            } while (--round > 0);
            // The same shift count is used for both left shifts below.
            int shift = mixed & 0x1f;
            int t = (acc + (acc ^ mixed) << shift) + ((mixed | mixed) ^ mixed & 0xe0);
            // The shift binds before XOR: state becomes mixed XOR (t << shift).
            state = mixed ^ t << shift;
            acc = t ^ t - seed;
            // Clearing the sign bit keeps the remainder in 0 to 13, a valid slot index.
            int idx = ((Integer.rotateLeft(981156091, 14) ^ state ^ acc) & 0x7fffffff) % 14;
            // (acc & 3) + 1 gives a weight of 1, 2, 3 or 4.
            hist[idx] = hist[idx] + (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed word equals target, or -1.
     * Element values reach state through highestOneBit(x), the product with x, and the OR with x.
     */
    public int findIndexMixed(int[] arr, int target) {
        int state = seed ^ target;
        int salt = Integer.bitCount(state) ^ 0x3a7b40f1;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // Subtraction binds before XOR, so t is salt XOR ((highestOneBit(x) XOR a fixed term)
            // minus a left-shifted constant); the shift count is the low five bits of state.
            int t = salt ^ (Integer.highestOneBit(x) ^ 0x3a7b40f1) - (981156081 << (state & 0x1f));
            int u = state - ((state + t) * 977 - state * x);
            int w = t - (981156081 << (x & 0x1f));
            state = u ^ ((x | u) ^ u & 0x35c);
            int shift = w & 0x1f;
            Integer.rotateRight(981156081, shift);
            Integer.reverseBytes(w);
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 3; k++) {
                Integer.lowestOneBit(seed);
            }
            // salt is rebuilt from state alone for each element, and it is read at the start of
            // the next step.
            salt = Integer.reverse(981156081) ^ state;
            int mh = Integer.rotateLeft(981156081, 13) + salt ^ state;
            // Each match overwrites found, so the last match wins.
            if (mh == target) found = i;
        }
        return found;
    }

    /**
     * Groups up to 32 ints, read backwards, into 7 buckets kept in first-use order, storing v XOR
     * salt like the other bucket methods.
     */
    public Map<Integer,List<Integer>> bucketIntsByMod(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156803;
        int salt = reversed ^ 0x3a7b43c3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> g = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                // Each of the two passes multiplies state by 324 and adds 323 * seed, with
                // wrapping.
                state += (this.seed + state) * 323;
            }
            salt ^= (salt + state) * 991 - ((state | v) ^ state & 0x39f);
            int t = acc - (state + v);
            acc = t ^ (Integer.lowestOneBit(t) ^ state) + (t ^ state);
            state += Integer.rotateLeft(state, state & 0x1f) - (this.seed + state) * 269;
            int h = (Integer.rotateLeft(acc, 15) ^ state ^ salt) & 0x7fffffff;
            // h is non-negative after the mask, so bucket is 0 to 6.
            int bucket = h % 7;
            List<Integer> v2 = g.get(bucket);
            if (v2 == null) { v2 = new ArrayList<Integer>(); g.put(bucket, v2); }
            v2.add(v ^ salt);
        }
        return g;
    }

    /**
     * Combines x and y with seed into a long: the greatest common divisor of two positive offsets,
     * XORed with a mixed int. Each offset adds |x| or |y|, the low byte of a register and 1, so
     * both are at least 1 and the loop ends with a divisor of at least 1.
     */
    public long combinePair(int x, int y) {
        int u = x ^ y ^ seed;
        int m = Integer.reverse(u) ^ 0x3a7b43cc;
        int p = 981156812 + (Integer.rotateRight(m, seed & 0x1f) ^ m * u);
        int q = m + ((m >> (u & 0x1f)) + (u >> (x & 0x1f)));
        int round = 3;
        do {
            // This holds, for instance, when q is 0 or u is 1, since both sides then match after
            // wrapping.
            if (u * q == q) {
                u += u - u;
            } else {
                q -= Integer.rotateLeft(u, seed & 0x1f) + ((seed | p) ^ p & 0x3ab);
            }
        } while (--round > 0);
        if (q >> (p & 0x1f) == u) {
            q += p * q;
        } else {
            p = Integer.rotateLeft(u, q & 0x1f);
        }
        int d = q - (p - x);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since its
        // magnitude 2147483648 fits in a long. For example, x = 6 with u & 0xFF = 2 gives g = 9.
        long g = Math.abs((long) x) + (u & 0xFF) + 1L;
        // With y = 9 and p & 0xFF = 3, h = 13, and the loop below returns gcd(9, 13) = 1.
        long h = Math.abs((long) y) + (p & 0xFF) + 1L;
        // greatest common divisor of the two offsets
        while (h != 0) { long t = g % h; g = h; h = t; }
        // Subtraction binds before XOR, and the int result is sign-extended when XORed with the
        // long g, so a negative mix sets all upper 32 bits.
        return g ^ (u ^ Integer.rotateLeft(p, 31) - d);
    }

    /**
     * Digests up to the first 32 longs, read from the end of that prefix backwards, into a packed
     * long; each element is folded to an int by XORing its halves.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156923;
        int salt = reversed ^ 0x3a7b443b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            // & binds before ^, and highestOneBit(state) keeps only the top set bit of state, or
            // 0.
            acc += ((acc | acc) ^ acc & 0x295) + (Integer.highestOneBit(state) ^ salt);
            int t = state - (Integer.reverse(lo) ^ state);
            // The shift by the low five bits of seed is the same for the whole call.
            int u = t ^ ((lo | acc) ^ acc & 0x21b) + (t << (this.seed & 0x1f));
            int w = u ^ u - u;
            state = w + (this.seed + w - Integer.rotateLeft(salt, acc & 0x1f));
            // Two rounds; each takes its shift count from salt before salt changes.
            for (int round = 2; round > 0; round--) {
                int shift = salt & 0x1f;
                state -= ((state | state) ^ state & 0xd7) + (salt >>> shift);
                salt -= Integer.rotateRight(acc, shift) + (acc ^ salt);
            }
        }
        // The high word is rotated acc XOR state XOR salt, and the low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }


    /**
     * Generates min(64, max(0, count)) packed longs. r counts down from limit - 1 to 0 and enters
     * acc on one branch of the inner loop.
     */
    public List<Long> expandCountLongs(int count) {
        int x = this.seed ^ count;
        int bits = Integer.bitCount(x);
        int acc = 981156318;
        int y = bits ^ 0x3a7b41de;
        List<Long> values = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int r = limit - 1 - i;
            int t = x + acc - Integer.rotateLeft(acc, y & 0x1f);
            int k = 3;
            do {
                // Three passes; each compares reversed y XOR y with acc, and either acc or y
                // changes, so the test can switch between passes.
                if ((Integer.reverse(y) ^ y) > acc) {
                    acc = (acc + r) * 319;
                } else {
                    y += t >>> (y & 0x1f) ^ acc - acc;
                }
            } while (--k > 0);
            int u = y - (t + t);
            y = u ^ t >>> (u & 0x1f);
            int sum = t + acc * acc;
            int shift = sum & 0x1f;
            // The arithmetic shift minus the logical shift is 0 when sum is non-negative or shift
            // is 0. Otherwise it equals the sign bits filled in by >>, that is -(2^(32 - shift)),
            // so a negative sum with shift 4 gives x = -268435456.
            x = (sum >> shift) - (sum >>> shift);
            // The high word is (rotated acc plus y) XOR x, and the low word is acc unsigned.
            long packed = (long) (Integer.rotateLeft(acc, 6) + y ^ x) << 32 ^ acc & 0xffffffffL;
            values.add(packed);
        }
        return values;
    }

    /**
     * Digests up to the first 32 longs, read backwards, into a packed long, with three conditional
     * passes and four fixed passes per element.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156566;
        int salt = reversed ^ 0x3a7b42d6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            salt ^= acc * lo ^ (this.seed ^ state);
            state ^= (acc + state) * 177;
            for (int j = 0; j < 3; j++) {
                // The comparison uses state as it changes inside this loop.
                if (acc + j == state) {
                    acc += salt * acc ^ salt - lo;
                } else {
                    state ^= (state | j) ^ state & 0x3b9 ^ state >> (this.seed & 0x1f);
                }
            }
            Integer.reverseBytes(acc);
            // state and salt stay fixed in this loop, so the four passes together subtract 636 *
            // (state + salt) from acc, with wrapping.
            for (int j = 0; j < 4; j++) {
                acc -= (state + salt) * 159;
            }
            int t = acc ^ ((salt + salt) * 901 ^ state * state);
            // The low five bits of lo set the shift, a second place where the element enters.
            acc = t ^ (t << (lo & 0x1f)) + (t - salt);
        }
        // The high word is (rotated acc minus salt) XOR state, and the low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 29) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same output shape as mangleMapKeys, but acc starts from the bit count of seed and the key
     * hash hh feeds acc, so suffixes depend on key text, position and seed.
     */
    public Map<String,String> mangleMapByMask(Map<String,String> in, String prefix) {
        int state = seed;
        int acc = 0x3a7b42bc ^ Integer.bitCount(state);
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hh = k.hashCode();
            // rotated is taken before state advances and is reused for t, so t reflects the old
            // state.
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            state += rotated;
            int shift = acc & 0x1f;
            int t = rotated ^ Integer.rotateRight(rotated, shift);
            // Compares reversed seed XOR acc with 4; acc changes per entry, so the branch can
            // differ between entries.
            if ((Integer.reverse(this.seed) ^ acc) != 4) {
                acc = (acc ^ (state + hh) * 339) - (t - this.seed);
            } else {
                t += t << shift ^ acc - acc;
            }
            if (Integer.rotateRight(state, state & 0x1f) == t) {
                acc ^= hh * acc;
            } else {
                state += state - t;
            }
            // Precedence gives (rotateLeft((t * acc) XOR t, 4) + acc) XOR state, printed as
            // unsigned hex.
            int kh = Integer.rotateLeft(t * acc ^ t, 4) + acc ^ state;
            String nk = prefix + k + Integer.toHexString(kh);
            out.put(nk, String.valueOf(e.getValue()));

        }
        return out;
    }

    /**
     * Same output shape again; here the key hash enters through c and through the salt update.
     */
    public Map<String,String> mangleMapByHash(Map<String,String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156730;
        int salt = reversed ^ 0x3a7b437a;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int m = salt ^ (Integer.bitCount(state) ^ salt) - (state >> (this.seed & 0x1f));
            // Addition binds before XOR: c is acc XOR (acc + h).
            int c = acc ^ acc + h;
            // One pass with remaining = 0, so the added term is t * 985.
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                int t = m ^ Integer.reverse(m);
                m = t ^ (c - state ^ (t + remaining) * 985);
            }
            salt = m ^ (m + state) * 857 - (h + state);
            // When true, state adds two arithmetic right shifts of salt and of state; otherwise c
            // is reset from seed and salt.
            if ((state ^ c) < salt) {
                state += (salt >> (salt & 0x1f)) + (state >> (state & 0x1f));
            } else {
                c = Integer.reverseBytes(this.seed) ^ salt;
            }
            acc = c - (c + state) * 973;
            // The suffix is rotated acc XOR state XOR salt.
            int nh = Integer.rotateLeft(acc, 7) ^ state ^ salt;
            String nk = prefix + k + Integer.toHexString(nh);
            out.put(nk, String.valueOf(e.getValue()));

        }
        return out;
    }

    /**
     * Cuts the first 64 chars, in order, into pieces, ending a piece when bit 2 of the final mix
     * is clear. The pieces join back to that prefix and none is empty; a null or empty input gives
     * an empty list.
     */
    public List<String> splitStringByMask(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156748;
        int salt = reversed ^ 0x3a7b438c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int round = 3;
            // Three passes refold state with salt and acc.
            do {
                int t = state + (salt * acc ^ (salt + acc) * 985);
                state = t ^ Integer.rotateRight(salt, t & 0x1f);
            } while (--round > 0);
            int w = salt - (acc + state) * 817;
            // Four passes: w is multiplied by (1 - state) each time, and acc adds a seed term
            // minus an unsigned shift of itself.
            for (int k = 0; k < 4; k++) {
                w -= state * w;
                acc += (this.seed ^ state) - (acc >>> (acc & 0x1f));
            }
            acc ^= state - this.seed ^ ((w | state) ^ w & 0x1d0);
            int u = w + ((w | acc) ^ w & 0x28a);
            salt = u ^ u + this.seed;
            state ^= this.seed + state ^ (acc + this.seed) * 997;
            curr.append(ch);
            // Only bit 2 is tested; when it is clear, the char just appended closes the piece.
            if (((Integer.rotateLeft(acc, 25) + salt ^ state) & 4) == 0) {
                out.add(curr.toString());
                curr.setLength(0);
            }
        }

        if (curr.length() > 0) out.add(curr.toString());
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs whose low 32 bits hold the same fixed constant in every
     * entry; only the high word, built from a and c, varies.
     */
    public List<Long> expandSeedTable(int n) {

        int a = seed ^ n;
        int c = Integer.bitCount(a) ^ 0x3a7b40e2;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int x = m - 1 - i;
            for (int round = 1; round > 0; round--) {
                int t = 981156066 + a;
                // True only when a is positive and the sum does not wrap; otherwise a is set to a
                // fixed value.
                if (t > 981156066) {
                    a -= t - (c + a);
                } else {
                    a = -778188924;
                }
            }
            // The shift binds before XOR: seed XOR c XOR (a << (c & 0x1f)), added to a.
            int u = a + (seed ^ c ^ a << (c & 0x1f));
            c -= (981156066 + u) * 227;
            // x counts down, so the final entry mixes in 0.
            a = u ^ ((c | u) ^ c & 0x3c8) ^ ((c | 0x3a7b40e2) ^ c & 0xc) - (x ^ c);
            // The high word is the constant's rotation XOR a XOR c, shifted into the upper half.
            long high = (long) (Integer.rotateLeft(981156066, 16) ^ a ^ c) << 32;
            long low = 981156066 & 0xFFFFFFFFL;
            out.add(high ^ low);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, in order, into 8 buckets held in a TreeMap, so keys iterate in
     * ascending order; lists hold v XOR salt.
     */
    public Map<Integer,List<Integer>> bucketIntsModEight(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 981156062;
        int salt = bits ^ 0x3a7b40de;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> g = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The selector reads only salt and yields 0 to 3.
            switch ((Integer.reverseBytes(salt) ^ salt) & 3) {
                case 0:
                    state = (state | salt) ^ salt & 0xd9 ^ state << (v & 0x1f);
                    break;
                case 1:
                    acc = (acc ^ salt) + (acc ^ acc);
                    break;
                case 2:
                    acc ^= this.seed * acc - (salt + v) * 577;
                    break;
                default:
                    acc -= salt - this.seed;
                    break;
            }
            Integer.lowestOneBit(salt);
            // Two passes; the second uses the state just produced, so state ends as
            // highestOneBit(first result) XOR acc.
            for (int j = 0; j < 2; j++) {
                state = Integer.highestOneBit(state) ^ acc;
            }
            int t = acc + (Integer.highestOneBit(v) ^ acc);
            // salt drops by t + v, so each element changes the salt used for its own stored value.
            salt -= t + v;
            int w = (t + salt) * 183;
            acc = w ^ w - state - (Integer.lowestOneBit(state) ^ salt);
            int h = (Integer.rotateLeft(acc, 21) + salt ^ state) & 0x7fffffff;
            // h is non-negative after masking, so bucket is 0 to 7.
            int bucket = h % 8;
            List<Integer> v2 = g.get(bucket);
            if (v2 == null) { v2 = new ArrayList<Integer>(); g.put(bucket, v2); }
            v2.add(v ^ salt);
        }
        return g;
    }

    /**
     * Runs x through mixSingle of a new Mixer2, then mixes that result with seed through a
     * four-pass loop and one final round.
     */
    public int mixSeeded(int x) {
        // A Mixer2 is constructed on every call.
        int mixed = new Mixer2().mixSingle(x);
        int state = this.seed ^ mixed;
        int salt = Integer.reverseBytes(state) ^ 0x3a7b4282;
        int acc = 981156482 + (state ^ 0x3a7b4282);
        for (int i = 0; i < 4; i++) {
            // & binds before ^; the test compares (salt | state) XOR (salt & 0xa4) with the pass
            // number 0 to 3.
            if (((salt | state) ^ salt & 0xa4) <= i) {
                acc ^= salt;
            } else {
                state += (Integer.reverse(this.seed) ^ salt) + (salt - salt);
            }
        }
        // The low five bits of the mixSingle result fix the rotation and the shift below.
        int sh = mixed & 0x1f;
        int m = (acc ^ ((acc | acc) ^ acc & 0x381)) + (Integer.rotateLeft(salt, sh) + (state >>> sh));
        for (int round = 1; round > 0; round--) {
            m -= salt + state + (state - this.seed);
            salt ^= Integer.lowestOneBit(this.seed) ^ m;
        }
        // Returns rotated m XOR state XOR salt.
        return Integer.rotateLeft(m, 29) ^ state ^ salt;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed word equals target, or -1;
     * target also seeds state. Element values enter state in cases 1 and 2 below.
     */
    public int findIndexMixedAlt(int[] arr, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 981156100;
        int salt = reversed ^ 0x3a7b4104;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state - (salt - state - Integer.rotateRight(state, salt & 0x1f));
            salt += Integer.bitCount(t) ^ acc ^ salt - salt;
            // Three rounds with remaining at 2, 1 and 0; acc is overwritten each time, so it ends
            // equal to the final t.
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                t ^= t >> (salt & 0x1f);
                acc = Integer.rotateLeft(t, remaining & 0x1f);
            }
            acc += ((t | salt) ^ t & 0x52) - (acc - seed);
            state = t ^ Integer.rotateRight(t, t & 0x1f);
            // salt * state wraps, and masking gives 0 to 3.
            switch (salt * state & 3) {
                case 0:
                    state += (Integer.reverseBytes(salt) ^ acc) - (acc - salt);
                    break;
                case 1:
                    state = (state + v) * 495;
                    state += v + salt;
                    break;
                case 2:
                    state ^= Integer.highestOneBit(v);
                    break;
                case 3:
                    state = state ^ seed ^ (acc + state) * 435;
                    break;
                default:
                    acc += v ^ salt ^ (seed + state) * 459;
                    break;
            }
            // Addition binds before XOR: (rotated acc plus salt) XOR state is compared.
            int mh = Integer.rotateLeft(acc, 2) + salt ^ state;
            if (mh == target) found = i;
        }
        return found;
    }

    /**
     * Like combinePair: a gcd of two offsets built from |x|, |y| and register low bytes, XORed
     * with a mixed int.
     */
    public long combinePairWide(int x, int y) {
        int u = x ^ y ^ this.seed;
        int m = Integer.reverse(u) ^ 0x3a7b4223;
        int p = 981156387 + ((u ^ 0x3a7b4223) + (u - m));
        int q = u + (p + m - (u + m) * 583);
        for (int i = 0; i < 4; i++) {
            int left;
            int right;
            // seed * p wraps, so the branch follows the wrapped product; m collects left + right
            // from four passes while p and q stay fixed.
            if (this.seed * p > q) {
                left = p ^ q;
                right = q + q;
            } else {
                left = Integer.rotateLeft(p, q & 0x1f);
                right = this.seed + q;
            }
            m += left + right;
        }
        int square = p ^ p * p;
        int folded = m ^ (m ^ this.seed);
        int rotated = Integer.rotateRight(square, this.seed & 0x1f);
        int spread = q + (rotated ^ (square + this.seed) * 547);
        int tail;
        // square may be replaced here, and h2 below reads the replaced value.
        if (spread - square < square) {
            square = (spread | x) ^ spread & 0x265 ^ this.seed * folded;
            tail = Integer.rotateRight(spread, square & 0x1f) - square * spread;
        } else {
            tail = (folded + folded) * 593;
        }
        int mix = folded ^ tail;
        // Both offsets are at least 1, and long arithmetic keeps Math.abs of Integer.MIN_VALUE
        // positive.
        long h1 = Math.abs((long) x) + (spread & 0xFF) + 1L;
        long h2 = Math.abs((long) y) + (square & 0xFF) + 1L;
        long g = h1;
        long h = h2;
        // greatest common divisor of the two offsets
        while (h != 0) { long t = g % h; g = h; h = t; }
        // Addition binds before XOR, and the int result is sign-extended before the XOR with g.
        return g ^ (spread ^ Integer.rotateLeft(square, 2) + mix);
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-digit keys, like countHashedStrings; the
     * hash hs enters through t and acc.
     */
    public Map<String,Integer> tallyStringHashes(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 981156303;
        int salt = bits ^ 0x3a7b41cf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> h = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = s == null ? 0 : s.hashCode();
            // The low five bits of seed fix the left shift for the whole call.
            int t = (acc << (this.seed & 0x1f)) - (state + hs) * 149;
            salt -= (state + state) * 29;
            for (int round = 3; round > 0; round--) {
                // The rotation count comes from the low five bits of t itself.
                int u = t - (Integer.rotateRight(t, t & 0x1f) + (salt - salt));
                t = u - (u + state) * 307;
            }
            int round = 3;
            do {
                // & binds before ^; three passes, each advancing state and then folding it into t.
                state += (state | state) ^ state & 0x3b0;
                t -= (state + t) * 741 + t * salt;
            } while (--round > 0);
            acc = t - ((hs + t) * 895 - t * state);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ salt) & 0x1f);
            Integer k = h.get(key);
            if (k == null) k = 1; else k = k + 1;
            h.put(key, k);
        }
        return h;
    }

    /**
     * Digests up to the first 32 longs, in order, into a packed long. acc is overwritten from
     * state for each element, so the low word records only the last step. With one element, state
     * still equals seed when acc is set, so the low 32 bits are 0; with none, acc keeps its
     * starting constant.
     */
    public long foldLongsWithSeed(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156959;
        int salt = reversed ^ 0x3a7b445f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            // The rotation applies only when reverseBytes(salt) is non-zero, that is, when salt is
            // non-zero.
            if ((Integer.reverseBytes(salt) ^ state) != state) {
                salt = Integer.rotateLeft(salt, state & 0x1f);
            }
            acc = state - this.seed;
            // & binds before ^: (salt & 0x2cc) XOR (lo | salt) XOR (salt * state), the only place
            // the element enters.
            salt = salt & 0x2cc ^ (lo | salt) ^ salt * state;
            state -= Integer.reverseBytes(this.seed) ^ state;
        }
        return (long) (Integer.rotateLeft(acc, 30) - salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (k + 1) / (|salt| + 1), with k in 0
     * to 127. Signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 981156325;
        int salt = reversed ^ 0x3a7b41e5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern reach the mix, so doubles that differ only
            // in sign, exponent or high mantissa bits can share v.
            long bits = Double.doubleToLongBits(arr[i]);
            int v = (int) bits;
            acc = ((state ^ this.seed * state - ((salt | acc) ^ salt & 0x131)) + acc) * 195;
            int t = Integer.rotateRight(salt, v & 0x1f) ^ (Integer.highestOneBit(salt) ^ acc);
            state = t - (acc - this.seed);
            // & binds before ^: (state | salt) XOR (state & 0x9e) is compared with salt.
            if (((state | salt) ^ state & 0x9e) > salt) {
                state ^= v ^ state ^ Integer.rotateRight(salt, state & 0x1f);
                acc += this.seed + salt;
            } else {
                salt += salt ^ this.seed;
            }
            // For example, k = 3 and salt = -7 give 4 / 8 = 0.5, so 10.0 becomes 5.0; the cast to
            // double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

}
