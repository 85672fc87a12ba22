/*
 * Provides mixing routines that turn ints, longs, strings, byte arrays, double arrays and string
 * maps into scrambled ints, longs, bytes, sorted arrays, bucket maps, chunk lists and re-keyed
 * maps. Every method reads the public state field and none writes it, so methods can be called in
 * any order. A method's result depends on its arguments, on the value of state at each read and,
 * for one method, on MixHasher. Most methods seed local hash and acc registers from state and a
 * fixed constant, then carry them from one element to the next, so earlier elements affect later
 * outputs. Inputs are capped at 32 elements, 64 characters or 16 by 16 for matrices, null inputs
 * give empty or fixed results, and every collection result is newly allocated.
 */
package app.hash16;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All working values are locals rebuilt on every call; the only field any method reads is state.
 */
public final class IntMixer2 {
    /**
     * Starting value for every mix. It is public and mutable, and many loops reread this.state
     * rather than a local copy, so the value seen at each read goes into the result. Changing it
     * between calls changes all outputs.
     */
    public int state = 706253;
    /**
     * The only constructor sets this to the same fixed value. The two methods that take a seed
     * argument use that argument instead, because the parameter hides this field.
     */
    public final long seed;

    public IntMixer2() {
        seed = 170530659L;
    }

    /**
     * Copies the map, appending a hex suffix derived from each key to the prefixed key.
     *
     * @param input      original map
     * @param saltPrefix prefix to prepend to keys
     * @return new LinkedHashMap with remapped keys
     */
    public Map<String, String> remapKeys(Map<String, String> input, String saltPrefix) {
        // st is a local copy of state that stays fixed for the whole call. hash and acc carry over
        // from one entry to the next, so a key's suffix depends on every key iterated before it,
        // and reordering the input map changes the suffixes.
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170531637;
        int acc = reversed ^ 0xa2a1b35;
        // LinkedHashMap keeps output entries in the input's iteration order. A null input returns
        // this empty map, and a null prefix is treated as empty.
        Map<String, String> out1 = new LinkedHashMap<>();
        if (input == null) return out1;
        if (saltPrefix == null) saltPrefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value gets the same
            // treatment on the put below, so nulls never reach the output.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // The body runs twice, with round equal to 1 and then 0, so st is shifted right by one
            // bit and then not at all.
            for (int round = 2; round-- > 0; ) {
                hash = hash ^ acc ^ ((acc | keyHash) ^ acc & 0x2c) ^ st >> (round & 0x1f);
            }

            acc -= hash + st ^ ((this.state | st) ^ st & 0x12);
            // shift takes the key hash's low five bits (0..31), so the shift and rotation below
            // stay within the int width.
            int shift = keyHash & 0x1f;
            hash = (st << shift) - (Integer.rotateLeft(acc, shift) + acc) * 125;

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters. The suffix is appended directly to the key, so two
            // distinct keys can give the same output key: "ab" with suffix "c1" matches "abc" with
            // suffix "1". put then keeps only the later value, and the result has fewer entries
            // than the input.
            out1.put(saltPrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 1) ^ st ^ acc), String.valueOf(entry.getValue()));
        }

        return out1;
    }

    /**
     * Mixes up to 32 values and selection-sorts the result.
     *
     * @param input      original int array
     * @param descending true = descending, false = ascending
     * @return new sorted array
     */
    public int[] sortIntsSelection(int[] input, boolean descending) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531036;
        int acc = bits ^ 0xa2a18dc;
        // At most 32 slots are produced. A null input gives a zero-length array and skips both
        // loops.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        // The first pass fills out; st and hash advance once per index, so each slot depends on
        // its position and on the state.
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int cur = this.state;
            hash += st + cur - (hash >> (cur & 0x1f));
            st += (hash << (st & 0x1f)) + (hash + hash);
            // The body runs exactly once: round starts at 1 and passes the test, and the next test
            // sees 0.
            for (int round = 1; round-- > 0; ) {
                int latest = this.state;
                acc = (hash + latest) * 883;
                hash ^= hash - st - Integer.rotateLeft(st, latest & 0x1f);
            }
            acc = acc >> (this.state & 0x1f) ^ st * st;
            // The rotation and acc are added first, then the sum is XORed with st, because
            // addition binds tighter than XOR.
            out[i] = Integer.rotateLeft(hash, 30) + acc ^ st;
        }
        // Selection sort: for each i, scan the rest for the smallest value (ascending) or largest
        // value (descending) and swap it into place. Strict comparisons keep the first of several
        // equal candidates. With n at most 32 the quadratic scan stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives a new byte array from up to 32 input bytes and a key.
     *
     * @param bytes input bytes
     * @param mul   key mixed into the state
     * @return transformed byte array
     */
    public byte[] transformBytes(byte[] bytes, int mul) {
        int mixed = mul ^ this.state;
        Integer.bitCount(mixed);
        // The output length equals the input length capped at 32. A null array gives an empty
        // result.
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int hash = 170530736;
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so stored values 128..255 arrive as -128..-1 and are
            // sign-extended in the int arithmetic below.
            byte b = bytes[i];
            int cur = this.state;
            int step = (mixed + cur) * 197 - (hash - b);
            mixed = Integer.rotateRight(step, cur & 0x1f) ^ hash + step;
            int t = step - ((mixed | b) ^ mixed & 0x161);
            for (int round = 1; round-- > 0; ) {
                if (t - t != 16) {
                    mixed = Integer.rotateLeft(mixed, mixed & 0x1f) + ((t | t) ^ t & 4);
                } else {
                    mixed ^= (mixed ^ mixed) + Integer.rotateRight(t, mixed & 0x1f);
                }
            }
            int u = (t ^ mixed) + (b + mixed) * 319;
            // Each pass sets hash to mixed - (hash ^ mixed), because the leading hash cancels.
            // With hash = 5 and mixed = 3, one pass gives 3 - 6 = -3.
            for (int k = 0; k < 3; k++) {
                hash -= hash - mixed + (hash ^ mixed);
            }
            int w = u ^ (Integer.rotateLeft(mixed, this.state & 0x1f) ^ mixed - mixed);
            // Subtraction binds tighter than XOR, so this is mixed ^ (rotateLeft(hash, 20) - w).
            // The cast keeps only the low eight bits.
            out[i] = (byte) (mixed ^ Integer.rotateLeft(hash, 20) - w);
        }

        return out;
    }

    /**
     * Mixes two ints and folds the result with the GCD of two derived values.
     *
     * @param a first input
     * @param b second input
     * @return mixed long
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ state;
        int acc = Integer.bitCount(mixed) ^ 0xa2a1a01;
        // Reads as 170531329 + ((170531329 + a) ^ (acc * acc)), because addition binds tighter
        // than XOR.
        int hash = 170531329 + (170531329 + a ^ acc * acc);
        for (int i = 0; i < 4; i++) {
            // hash ^ hash is 0, so the else branch runs for i = 0 and the first branch runs for i
            // = 1, 2 and 3.
            if ((hash ^ hash) != i) {
                hash += acc * mixed;
            } else {
                hash -= mixed - i;
            }
        }

        // Three passes, with round 2, 1 and 0. The comparison is signed and the subtraction may
        // wrap, so either branch can run on any pass.
        for (int round = 3; round-- > 0; ) {
            if (hash - acc < acc) {
                acc = (acc >> (state & 0x1f)) - (mixed ^ mixed);
            } else {
                acc = hash << (acc & 0x1f) ^ (hash + mixed) * 811;
            }
        }

        // >>> shifts in zeros, unlike the signed >> used on acc above.
        int shifted = mixed + (acc >>> (acc & 0x1f));
        int reversed = Integer.reverse(a) ^ shifted;
        int folded = shifted - (acc ^ Integer.reverseBytes(shifted) ^ reversed);
        int adjusted = hash - state + (folded >> (folded & 0x1f));
        int finalMix = adjusted - (Integer.bitCount(hash) ^ adjusted ^ (state + hash) * 973);

        // Both Euclid operands are at least 1. The absolute value is taken in long, so
        // Integer.MIN_VALUE becomes 2147483648 instead of staying negative, and (x & 0xff) + 1
        // adds 1..256. This keeps the first modulo step from dividing by zero.
        long l = Math.abs((long) a) + (folded & 0xff) + 1L;
        long denom = Math.abs((long) b) + (hash & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = l;
            l = denom;
            if (l == 0L) {
                // prev is the GCD, which fits in the low 32 bits. The int on the right is
                // sign-extended to long before the XOR, so a negative mix sets all upper 32 bits
                // of the result.
                return prev ^ (folded ^ Integer.rotateLeft(hash, 8) ^ finalMix);
            }
            denom = prev % l;
        }
    }


    /**
     * Hashes up to 64 characters of a string into a single int.
     *
     * @param input input string (can be null)
     * @param seed  seed value
     * @return 32-bit hash
     */
    public int hashString(String input, int seed) {
        // seed here is the argument, not the field of the same name.
        int mixed = seed ^ state;
        int reversed = Integer.reverse(mixed);
        int hash = 170530670;
        int acc = reversed ^ 0xa2a176e;
        // A null string hashes the same as an empty one: the loop is skipped and the result comes
        // from the starting registers.
        if (input == null) input = "";
        // Only the first 64 characters count, so two strings that share their first 64 characters
        // get the same hash.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int step = hash + (mixed + mixed);
            int t = acc ^ (state + mixed) * 353;
            hash = step ^ step - t;
            // c is a char (0..65535), so it enters the products as a non-negative int.
            int u = t - (hash * c + (c + hash) * 7);
            if ((mixed ^ hash) == u) {
                hash += Integer.reverseBytes(hash) ^ u;
            } else {
                mixed -= (mixed | u) ^ mixed & 0x12e;
            }
            acc = u + (mixed + u) * 749;
        }
        return Integer.rotateLeft(hash, 13) ^ mixed ^ acc;
    }

    /**
     * Mixes up to 32 values and insertion-sorts the result.
     *
     * @param input      array of ints
     * @param descending true = descending, false = ascending
     * @return sorted array
     */
    public int[] sortIntsInsertion(int[] input, boolean descending) {
        int reversed = Integer.reverse(this.state);
        int hash = 170531096;
        int acc = reversed ^ 0xa2a1918;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = acc - hash - (this.state + hash) * 883;
            // Four passes, with round 3 down to 0.
            for (int round = 4; round-- > 0; ) {
                if (hash + hash <= 21) {
                    t = (t & 0x1d0 ^ (t | hash)) + acc * acc;
                } else {
                    acc += hash - hash;
                }
            }
            int st = this.state;
            int u = (hash ^ t * hash) + (t - st + (t + t) * 707);
            Integer.rotateLeft(acc, st & 0x1f);
            Integer.rotateRight(acc, this.state & 0x1f);
            Integer.highestOneBit(t);
            for (int j = 0; j < 4; j++) {
                t = (Integer.lowestOneBit(t) ^ acc) + (u - u);
            }
            hash = u + (acc - this.state + (t + t) * 539);
            // Subtraction binds tighter than XOR, so this is t ^ (rotateLeft(hash, 27) - acc).
            out[i] = t ^ Integer.rotateLeft(hash, 27) - acc;
        }
        // Insertion sort: each out[i] is lifted out as key and placed after the last element that
        // should precede it. Strict comparisons stop at equal values, so equal ints keep their
        // relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // In out[j + 1] = out[j--], the target index is evaluated before j is decremented.
            // Each step copies out[j] one place right and then moves j left, and the loop stops at
            // j = -1 or at the first element that may stay before key.
            if (descending) {
                while (j >= 0 && out[j] < key) out[j + 1] = out[j--];
            } else {
                while (j >= 0 && out[j] > key) out[j + 1] = out[j--];
            }
            // j + 1 is the gap left by the shifting; if nothing moved, it is i itself.
            out[j + 1] = key;
        }
        return out;
    }

    public int scrambleInt(int val) {
        // There is no loop: a single pass of branching mixes val with state.
        int mixed = this.state ^ val;
        int acc = 0xa2a17f1 ^ Integer.reverse(mixed);
        int hash = ((acc | acc) ^ acc & 0x2ad) + (acc ^ val);
        // This is a signed test, so every negative acc passes except Integer.MIN_VALUE, for which
        // acc - 1 wraps to Integer.MAX_VALUE.
        if (acc - 1 < 20) {
            hash ^= Integer.rotateLeft(mixed, acc & 0x1f);
        } else {
            acc -= Integer.rotateLeft(mixed, 1);
        }
        int t = mixed ^ (Integer.lowestOneBit(hash) ^ mixed ^ (Integer.reverseBytes(this.state) ^ hash));
        int u;
        // The product can wrap, so the branch depends on the signs of both factors and on
        // overflow, not on t alone.
        if (t * acc >= acc) {
            u = acc << (this.state & 0x1f);
            acc += val * u;
        } else {
            int st = this.state;
            u = t ^ (hash ^ st) - st * acc;
        }
        int w = this.state * hash ^ hash;
        // Shift and rotate counts are masked to five bits, so acc << (acc & 0x1f) uses a count of
        // 0..31.
        return Integer.rotateLeft(w, 7) ^ u ^ (acc ^ w << (acc & 0x1f));
    }

    public Map<String, String> remapKeysAlt(Map<String, String> input, String salt) {
        // Unlike remapKeys, st is reassigned in the loop, so st, hash and acc all carry over from
        // entry to entry.
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170531617;
        int acc = reversed ^ 0xa2a1b21;
        // Same contract as remapKeys: insertion order is kept, a null map gives an empty map, a
        // null salt acts as empty, and null keys and values become "null".
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int base = rawKey.hashCode();
            int t = acc + (acc - base);
            int u = hash - t;
            hash = (Integer.reverse(u) ^ st) + (st ^ u);
            int round = 4;
            // Runs four times, with round 4, 3, 2 and 1; round is mixed into t on each pass.
            do {
                st = (t & 0x2a6 ^ (t | hash)) + (hash - base);
                t = st + round ^ Integer.rotateLeft(hash, hash & 0x1f);
            } while (--round > 0);
            acc = t >> (st & 0x1f) ^ t;
            // Reads as salt + rawKey + hex((rotateLeft(hash, 2) - acc) ^ st). As in remapKeys,
            // colliding output keys keep only the later value.
            out.put(salt + rawKey + Integer.toHexString(Integer.rotateLeft(hash, 2) - acc ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] toLongArray(int[] arr) {
        int st = this.state;
        int hash = Integer.reverseBytes(st) ^ 0xa2a19bc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a running total, so each out[i] is the sum of all packed words up to index i,
        // wrapping on overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // parts is rebuilt for each element. Only the low five bits of each slot matter,
            // because they serve as shift counts in the loop below.
            int[] parts = new int[4];
            int value = arr[i];
            parts[0] = (this.state + 170531260) * 943;
            // The element enters the computation only here, through parts[1].
            parts[1] = (value + hash) * 273;
            parts[2] = Integer.highestOneBit(hash) ^ hash;
            parts[3] = this.state + hash;
            for (int j = 0; j < 4; j++) {
                hash -= (this.state ^ hash) + (170531260 >> (parts[j] & 0x1f));
            }
            int t = hash + ((this.state | st) ^ st & 0x2fb ^ ((0xa2a19bc | st) ^ 0x100));
            hash = 170531260 + t;
            st = st + (st + 170531260) * 811 ^ t;
            // Precedence gives (170531260 & 0xffffffffL) ^ ((long) ((rotateLeft(170531260, 31) +
            // hash) ^ st) << 32). The low 32 bits of every added word are the same constant, and
            // only the high word varies. So the low 32 bits of out[i] are (i + 1) * 170531260
            // modulo 2^32, with any carry going into the high word.
            acc += 170531260 & 0xffffffffL ^ (long) (Integer.rotateLeft(170531260, 31) + hash ^ st) << 32;
            out[i] = acc;
        }
        return out;
    }

    public long[] toLongArrayXor(int[] arr) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531002;
        int acc = bits ^ 0xa2a18ba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc1 = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // acc is rebuilt from hash for each element, so its previous value only sets the
            // rotation count.
            acc = Integer.rotateLeft(hash, acc & 0x1f) - (hash >>> (st & 0x1f));
            int cur = this.state;
            hash += hash >>> (cur & 0x1f);
            st = cur + acc ^ (hash ^ hash);
            // Signed comparison of the mixed value against 29.
            if ((Integer.reverseBytes(acc) ^ st) <= 29) {
                int t = st + (this.state + hash);
                st = t ^ ((t | t) ^ t & 0x161) - (hash - t);
            } else {
                acc += Integer.rotateLeft(st, acc & 0x1f);
            }
            // Packs a high word from rotateLeft(hash, 6) ^ st ^ acc and a low word from hash.
            // Masking with 0xffffffffL stops a negative hash from sign-extending into the high
            // word. acc1 is a running XOR, so out[i] ^ out[i - 1] recovers element i's packed
            // word.
            acc1 ^= (long) (Integer.rotateLeft(hash, 6) ^ st ^ acc) << 32 ^ hash & 0xffffffffL;
            out[i] = acc1;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        // a and b enter symmetrically here, but a is used again on its own below, so swapping the
        // arguments can change the result.
        int mixed = b ^ a ^ state;
        int bits = Integer.bitCount(mixed);
        int hash = 170530807;
        int acc = bits ^ 0xa2a17f7;
        // Two passes, with round 2 then 1; round is added in the else branch.
        int round = 2;
        do {
            if ((mixed ^ acc) < acc) {
                acc ^= (hash | acc) ^ hash & 0x33b;
            } else {
                hash -= hash * mixed ^ acc + round;
            }
        } while (--round > 0);
        int t = hash - (Integer.bitCount(acc) ^ acc);
        int u = a + t;
        int w = acc ^ (mixed + a) * 835 - u * 497;
        int z = mixed + (u + (t >>> (state & 0x1f)));
        // Parsed as (rotateLeft(..., 22) - w) ^ z. Inside, w >> (w & 0x1f) is a signed shift.
        return Integer.rotateLeft(t - (w >> (w & 0x1f) ^ (Integer.lowestOneBit(t) ^ t)), 22) - w ^ z;
    }

    public long foldLongs(long[] arr) {
        // st is never reassigned in the loop, so it stays equal to state throughout.
        int st = this.state;
        int byteSwap = Integer.reverseBytes(st);
        int hash = 170531634;
        int acc = byteSwap ^ 0xa2a1b32;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Folds the long to 32 bits by XORing its halves. For val = 0x0000000100000002, the
            // XOR gives 0x0000000100000003 and the cast leaves fold = 3.
            int fold = (int) (val ^ val >>> 32);
            // Rebuilt for each element; the two slots feed the two XOR passes below.
            int[] parts = new int[2];
            int t = acc ^ st >>> (st & 0x1f);
            parts[0] = (t + hash) * 381;
            parts[1] = Integer.reverseBytes(hash) ^ st;
            for (int j = 0; j < 2; j++) {
                hash ^= (hash | t) ^ hash & 0x35f ^ (Integer.reverse(parts[j]) ^ st);
            }
            int u = (hash | hash) ^ hash & 0x36a;
            Integer.lowestOneBit(u);
            int rotated = Integer.rotateLeft(u, u & 0x1f);
            int cur = this.state;
            acc = rotated - (st + cur) * 667;
            // A signed, possibly wrapping comparison that chooses between two ways of rebuilding
            // hash from u.
            if (st - fold >= fold) {
                acc += u ^ u;
                hash = u ^ st - cur;
            } else {
                hash = u - ((fold | st) ^ st & 0x20 ^ ((u | fold) ^ u & 0x193));
            }
        }
        // Packs the high word from rotateLeft(hash, 23) ^ st ^ acc and the low word from hash,
        // masked to avoid sign extension. A null or empty array returns this packing of the
        // starting registers, which then depends on state alone.
        return (long) (Integer.rotateLeft(hash, 23) ^ st ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Groups up to 32 values (last first) into 15 buckets keyed by a mixed hash.
     *
     * @param input array to group
     * @return map of group key → list of ints
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] input) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531643;
        int acc = bits ^ 0xa2a1b3b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // Buckets appear in the order their first value is added. Only buckets that receive a
        // value are present, at most 15 of them.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks from the last element toward the first, so the first value processed is
            // input[n - 1].
            int value = input[n - 1 - i];
            // st - st is 0, so t equals acc.
            int t = acc ^ st - st;
            int doubled = t + t;
            acc = (Integer.bitCount(value) ^ doubled) - ((doubled | value) ^ doubled & 0x37e);
            st = Integer.reverse(st - (hash + t) * 275) ^ doubled;
            hash = doubled - (doubled * acc ^ (st ^ st));
            // Masking with 0x7fffffff clears the sign bit, so % 15 gives 0..14 instead of a
            // possibly negative remainder.
            int key = ((Integer.rotateLeft(hash, 6) + acc ^ st) & 0x7fffffff) % 15;
            // Stores value ^ acc, not the value itself. acc is local, so the caller cannot undo
            // the XOR from the map alone. Within a bucket, values appear in processing order.
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ acc);
        }
        return groups;
    }

    public int scrambleWithHasher(int x) {
        // A new MixHasher is built on every call. Its hashInt result takes the place of x in all
        // later steps, and its low five bits also give shift.
        int hashed = new MixHasher().hashInt(x);
        int mixed = this.state ^ hashed;
        int acc = Integer.bitCount(mixed) ^ 0xa2a18d7;
        int sum = this.state + mixed;
        int shift = hashed & 0x1f;
        int hash = 170531031 + (sum + Integer.rotateLeft(mixed, shift));
        int t = mixed - mixed - acc * acc;
        int u = (t ^ t) + (acc & 0x3c3 ^ (acc | t));
        // Three passes, with round 2, 1 and 0; round only enters the else branch.
        for (int round = 3; round-- > 0; ) {
            if (Integer.rotateRight(u, t & 0x1f) != hash) {
                u += ((t | hash) ^ t & 0x2f7) - (this.state ^ t);
            } else {
                t += ((t | round) ^ t & 0x3db) - (hash + hash) * 369;
            }
        }
        int st = this.state;
        int result = hash - (hash + st) * 239;
        // Parsed as 3 & (t - u), so sel is 0..3 and picks one of four final adjustments.
        int sel = 3 & t - u;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t ^= t << (u & 0x1f);
                } else {
                    result += Integer.rotateRight(u, shift);
                }
            } else {
                u = ((result | result) ^ result & 0x34e) - Integer.rotateLeft(result, result & 0x1f);
            }
        } else {
            // result ^ result is 0, so this sets result to st.
            result ^= result ^ st;
        }
        return Integer.rotateLeft(result, 4) - u ^ t;
    }

    /**
     * Returns the index of the last element whose running mix equals the target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mixed = state ^ target;
        int reversed = Integer.reverse(mixed);
        int hash = 170531274;
        int acc = reversed ^ 0xa2a19ca;
        // Only the first 32 elements are checked. A null or empty input returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Overwritten on each match, so the last matching index wins.
        int mi = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // mixed is rebuilt from acc at each step; its previous value only sets the rotation
            // count.
            mixed = Integer.rotateLeft(acc, mixed & 0x1f);
            acc = Integer.rotateLeft(hash, state & 0x1f) - (hash - acc);
            if ((Integer.reverse(acc) ^ hash) != mixed) {
                int t = hash ^ acc;
                acc ^= t + t;
                hash += (mixed + v) * 377 ^ (hash ^ mixed);
            } else {
                mixed += ((hash | acc) ^ hash & 0x310) + (hash - hash);
            }
            // Parsed as (acc >>> (acc & 0x1f)) & 3. It chooses one of three updates, with values 2
            // and 3 sharing a branch.
            int sel = acc >>> (acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    hash -= (mixed ^ hash) - state * mixed;
                } else {
                    hash ^= (mixed | mixed) ^ mixed & 0x270;
                }
            } else {
                acc += (hash ^ v) - (hash >>> (state & 0x1f));
            }
            hash -= acc >>> (mixed & 0x1f);
            // v has only moved hash and acc above, so this compares the running mix with target,
            // not v itself.
            if ((Integer.rotateLeft(hash, 13) ^ mixed ^ acc) == target) mi = idx;
        }
        return mi;
    }

    public byte[] encodeBytes(byte[] arr, int mul) {
        // The key mul is XORed with state, so different keys give different starting registers.
        int mixed = mul ^ this.state;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 170531462;
        int acc = swapped ^ 0xa2a1a86;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int st = this.state;
            int t = acc - (((hash | st) ^ hash & 0x242) - (hash + mixed) * 915);
            int u = hash - (t << (st & 0x1f));
            acc = t ^ (Integer.rotateLeft(u, t & 0x1f) ^ u + u);
            // b is widened with its sign before the comparison. When the product equals it, hash
            // is rebuilt by the other formula.
            if ((acc + acc) * 415 != b) {
                mixed ^= (b | mixed) ^ mixed & 0x33b;
                hash = u << (acc & 0x1f);
            } else {
                hash = u - (Integer.rotateRight(acc, mixed & 0x1f) + (mixed << (this.state & 0x1f)));
            }
            for (int j = 0; j < 3; j++) {
                hash -= mixed ^ mixed;
            }
            // Parsed as (rotateLeft(hash, 11) + acc) ^ mixed and then cut to its low byte. The
            // output length matches the capped input length.
            out[i] = (byte) (Integer.rotateLeft(hash, 11) + acc ^ mixed);
        }
        return out;
    }


    /**
     * Groups up to 32 values into 13 buckets keyed by a mixed hash.
     *
     * @param input int array
     * @return map of group key → list of values
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170530718;
        int acc = reversed ^ 0xa2a179e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        // Unlike groupByModulo15 and groupByModulo4, this walks the input front to back.
        for (int i = 0; i < n; i++) {
            int val = input[i];
            Integer.highestOneBit(acc);
            // Three passes of st ^= hash + st, each using the st left by the previous pass.
            for (int j = 0; j < 3; j++) {
                st ^= hash + st;
            }
            int cur = this.state;
            int t = hash ^ (acc << (cur & 0x1f) ^ st >>> (cur & 0x1f));
            // The left shift can drop high bits and flip the sign, so the signed comparison with
            // acc depends on the shifted value.
            if (t << (st & 0x1f) <= acc) {
                t += ((t | t) ^ t & 0xf2) + (st + cur) * 799;
                st = (t + val) * 351;
            } else {
                acc -= (acc + val) * 841;
            }
            int u = t - (t + acc) * 379;
            st -= Integer.rotateRight(u, st & 0x1f);
            hash = u + (Integer.lowestOneBit(val) ^ st ^ acc * val);
            // Clearing the sign bit keeps the key in 0..12.
            int group = ((Integer.rotateLeft(hash, 7) - acc ^ st) & 0x7fffffff) % 13;
            // As in the other grouping methods, the stored value is val ^ acc and bucket order
            // follows first insertion.
            groups.computeIfAbsent(group, k -> new ArrayList<>()).add(val ^ acc);
        }
        return groups;
    }

    public long foldLongsC(long[] arr) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int hash = 170531416;
        int acc = swapped ^ 0xa2a1a58;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Same fold as foldLongs: the two 32-bit halves XORed together.
            int fold = (int) (val ^ val >>> 32);
            // hash becomes hash * (hash + 1) and acc triples (acc = 5 gives 15), both wrapping on
            // overflow.
            hash += hash * hash;
            acc += acc + acc;
            // Parsed as (st - fold) & 3, giving 0..3.
            int sel = st - fold & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += Integer.rotateLeft(st, fold & 0x1f);
                        } else {
                            Integer.rotateRight(st, fold & 0x1f);
                        }
                    }
                } else {
                    Integer.lowestOneBit(hash);
                }
            }
            // st is replaced on each element by hash shifted left by the fold's low five bits, so
            // at return it reflects the last element's fold.
            st = hash << (fold & 0x1f);
        }
        // Packed the same way as foldLongs.
        return (long) (Integer.rotateLeft(hash, 23) ^ st ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Builds a list of up to 64 mixed longs; the count is clamped to 0..64.
     */
    public List<Long> buildLongList(int k) {
        // k also seeds mixed, so the elements depend on k as well as the list length.
        int mixed = state ^ k;
        int acc = 0xa2a19e3 ^ Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        // Clamps the count: a negative k gives an empty list, and anything above 64 gives 64.
        int lim = Math.min(64, Math.max(0, k));
        for (int i = 0; i < lim; i++) {
            int t = Integer.rotateLeft(acc, mixed & 0x1f) - acc * acc;
            int shift = i & 0x1f;
            int u = t + (Integer.rotateLeft(mixed, shift) - ((mixed | acc) ^ mixed & 0xc1));
            int w = u - Integer.rotateLeft(u, shift);
            // Four passes. Because w cancels inside the parentheses, each pass sets w to acc -
            // mixed.
            for (int round = 4; round-- > 0; ) {
                w = acc - (w + (mixed - w));
            }
            mixed -= (mixed + acc) * 967;
            int z = w + acc + (acc << (state & 0x1f));
            // Packs z into the low word, masked against sign extension, and rotateLeft(z, 12) ^
            // mixed ^ acc into the high word. Each long is boxed for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 12) ^ mixed ^ acc) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 values (last first) into 4 buckets keyed by a mixed hash.
     */
    public Map<Integer, List<Integer>> groupByModulo4(int[] input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170530770;
        int acc = reversed ^ 0xa2a17d2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Processes values from last to first, like groupByModulo15.
            int value = input[n - 1 - i];
            int t = hash - (acc - hash - (hash + hash) * 125);
            st = st & 0x1bd ^ (st | acc);
            // Parsed as ((acc | value) ^ (acc & 0xec)) & 3, so the element's own bits choose the
            // branch.
            int sel = ((acc | value) ^ acc & 0xec) & 3;
            // The nested ternary picks a term by sel. For 0 it is t - ((state | st) ^ (st &
            // 0x75)); for 1, t ^ ((acc + t) * 141 - (t ^ acc)); for 2, (t + value) * 693; for 3,
            // the remaining sum. The chosen term is subtracted from st, and that difference is
            // taken off acc.
            acc -= st - (sel != 0
                    ? sel != 1 ? sel != 2 ? t + ((t + acc) * 741 + this.state * st) : (t + value) * 693
                    : t ^ (acc + t) * 141 - (t ^ acc) : t - ((this.state | st) ^ st & 0x75));
            int cur = this.state;
            int u = (acc + cur) * 71 + ((st | acc) ^ st & 0x246);
            hash = u + (cur ^ u ^ u + u);
            for (int j = 0; j < 2; j++) {
                // Parsed as (st + st) ^ (st >>> (state & 0x1f)).
                hash = st + st ^ st >>> (this.state & 0x1f);
            }
            // The sign bit is cleared, so the key is 0..3.
            int key = ((Integer.rotateLeft(hash, 4) - acc ^ st) & 0x7fffffff) % 4;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ acc);
        }
        return groups;
    }


    /**
     * Splits the reversed first 64 characters into chunks at positions chosen by a mixed hash.
     */
    public List<String> splitChunks(String input) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531368;
        int acc = bits ^ 0xa2a1a28;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        // sb collects the current chunk. A chunk is closed only right after a character is
        // appended, so no chunk is empty.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so joining the returned chunks
            // reproduces that reversed prefix; "abc" yields pieces of "cba".
            char c = input.charAt(n - 1 - i);
            int t = acc - this.state * hash;
            st ^= hash ^ hash;
            int u = t + ((st >> (c & 0x1f)) - (st + st) * 667);
            int w = u - (Integer.lowestOneBit(u) ^ hash);
            if (hash * st >= hash) {
                acc = w ^ (Integer.lowestOneBit(c) ^ st) - w * hash;
                st += st * c + (st - st);
            } else {
                acc = w - (Integer.rotateRight(hash, st & 0x1f) - (w ^ st));
            }
            for (int j = 0; j < 3; j++) {
                // acc * acc can wrap to a negative value, so the first branch is reachable even
                // though a true square is never negative.
                if (acc * acc < j) {
                    acc = acc ^ hash ^ (this.state + hash) * 401;
                } else {
                    hash += (st + st) * 957 + (this.state ^ acc);
                }
            }
            hash ^= (hash >> (this.state & 0x1f)) - (acc >>> (acc & 0x1f));
            sb.append(c);
            // A chunk ends when bit 2 (value 4) of the mixed word is zero.
            if (((Integer.rotateLeft(hash, 25) ^ st ^ acc) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the unfinished tail. A null or empty input returns an empty list.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    public List<String> splitChunksAlt(String input) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170530811;
        int acc = bits ^ 0xa2a17fb;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters from the end, as splitChunks does.
            char c = input.charAt(n - i - 1);
            int t = st + ((this.state ^ st) - hash * st);
            for (int round = 3; round-- > 0; ) {
                if ((acc ^ acc) > round) {
                    acc += Integer.reverse(hash) ^ hash ^ (this.state + t) * 657;
                } else {
                    hash += (Integer.highestOneBit(t) ^ acc) + Integer.rotateLeft(t, round & 0x1f);
                }
            }
            int cur = this.state;
            int u = acc + hash * cur;
            // Parsed as 3 & (t + cur). sel 0 is the only case that uses c, sel 1 rotates t, and 2
            // and 3 share the last branch.
            int sel = 3 & t + cur;
            if (sel != 0) {
                if (sel == 1) {
                    acc = Integer.rotateRight(t, u & 0x1f);
                } else {
                    int w = ((hash | hash) ^ hash & 0x300) + (hash << (cur & 0x1f));
                    acc = u ^ w;
                }
            } else {
                // The character feeds the registers only here; in the other branches c reaches the
                // result only through sb.
                u = hash << (c & 0x1f);
                int w = Integer.rotateLeft(t, cur & 0x1f);
                acc = u ^ w;
            }
            st = t ^ ((this.state | hash) ^ hash & 0x2e6) - (hash + t);
            hash += Integer.lowestOneBit(acc) ^ acc ^ hash << (st & 0x1f);
            sb.append(c);
            // Closes a chunk when bits 1 and 2 (mask 6) of the mix are both zero.
            if (((Integer.rotateLeft(hash, 23) ^ st ^ acc) & 6) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Tail handling as in splitChunks: there are no empty pieces, and a null or empty input
        // gives an empty list.
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    public Map<String, String> remapKeysVariant(Map<String, String> input, String salt) {
        int st = this.state;
        // counter1 only seeds counter2.
        int counter1 = Integer.reverseBytes(st);
        int hash = 170531596;
        int counter2 = counter1 ^ 0xa2a1b0c;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int base = rawKey.hashCode();

            // Four passes. The ternary picks counter2 ^ counter2, which is 0, unless (counter2 +
            // round) * 817 equals 29.
            for (int round = 4; round-- > 0; ) {
                counter2 ^= (counter2 + round) * 817 != 29 ? counter2 ^ counter2 : Integer.reverseBytes(counter2) ^ st;
            }

            int cur = this.state;
            int t = hash ^ cur;
            // The key hash enters only here. st, hash and counter2 carry into the next entry.
            st = (base + t) * 273 - (counter2 >> (t & 0x1f)) + t;
            hash -= cur + hash - (st + hash);

            // The suffix is hex of (rotateLeft(hash, 27) + counter2) ^ st. Output-key collisions
            // overwrite as in remapKeys.
            out.put(salt + rawKey + Integer.toHexString(Integer.rotateLeft(hash, 27) + counter2 ^ st), String.valueOf(e.getValue()));
        }

        return out;
    }

    public int[] mixIntArray(int[] arr) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int hash = 170531422;
        int acc = swapped ^ 0xa2a1a5e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // t is 0, so reverseBytes(t) is 0 and each pass of the loop below adds st to acc; the
            // three passes add 3 * st.
            int t = hash - hash;
            int round = 3;
            do {
                acc = acc + (st ^ st) + (Integer.reverseBytes(t) ^ st);
            } while (--round > 0);
            // t - (t - acc) equals acc.
            int u = t - (t - acc);
            // A two-bit selector from reverse(state) ^ acc; values 2 and 3 share the multiply
            // branch.
            int sel = 3 & (Integer.reverse(this.state) ^ acc);
            if (sel != 0) {
                if (sel == 1) {
                    st ^= acc ^ this.state;
                } else {
                    int w = (acc + st) * 673;
                    st += w;
                }
            } else {
                int w = (acc | u) ^ u & 0x1a0;
                st += w;
            }
            // The element enters here byte-reversed, so its high byte lands in the low position:
            // 0x01000000 becomes 0x00000001.
            acc = Integer.reverseBytes(val) ^ u;
            hash = u + ((Integer.highestOneBit(u) ^ acc) + (st + acc));
            // Parsed as (rotateLeft(hash, 20) - acc) ^ st.
            out[i] = Integer.rotateLeft(hash, 20) - acc ^ st;
        }
        return out;
    }

    public byte[] encodeBytesAlt(byte[] arr, int mul) {
        int mixed = mul ^ this.state;
        int c3 = Integer.bitCount(mixed);
        int hash = 170531189;
        int acc = c3 ^ 0xa2a1975;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Four passes. acc & 0x1fc binds before ^, so the test clears bits 2..8 of acc before
            // the signed comparison with 26.
            for (int j = 0; j < 4; j++) {
                if (((acc | acc) ^ acc & 0x1fc) <= 26) {
                    acc ^= acc - b;
                } else {
                    int cur = this.state;
                    acc += hash + cur + (mixed >>> (cur & 0x1f));
                }
            }
            int t = acc - (Integer.reverseBytes(this.state) ^ mixed);
            int st = this.state;
            // b enters twice here, through (t + b) * 929 and through b * mixed.
            hash = (mixed >>> (st & 0x1f) ^ (t + b) * 929) - (((t | st) ^ t & 0x13e) - b * mixed);
            acc = t + (st + hash) * 933;
            // Low byte of (rotateLeft(hash, 7) + acc) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(hash, 7) + acc ^ mixed);
        }
        return out;
    }

    public List<String> splitStrings(String input) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170530978;
        int acc = bits ^ 0xa2a18a2;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike the other splitters, this reads characters front to back, so joining the
            // chunks returns the first 64 characters unchanged.
            char c = input.charAt(i);
            int t = st + ((hash + st) * 589 - (this.state + st));
            int u = t - (Integer.highestOneBit(t) ^ t);
            st = acc - this.state ^ (u ^ u) + (u - c);
            for (int j = 0; j < 4; j++) {
                st = st ^ Integer.reverse(st) ^ acc * acc;
                // acc's update uses the pass index j, so the four passes differ.
                acc = (acc + j) * 41 - (acc + hash);
            }
            hash += hash + acc;
            sb.append(c);
            // Closes a chunk when bits 0 and 2 (mask 5) of the mix are zero; the tail is added
            // after the loop.
            if (((Integer.rotateLeft(hash, 26) - acc ^ st) & 5) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    public long[] accumulateLongs(int[] arr) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170531126;
        int acc = reversed ^ 0xa2a1936;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            // Parsed as st ^ ((st | k) ^ (st & 0x118)). Besides the shift count on the next line,
            // this is the only place the element enters.
            st ^= (st | k) ^ st & 0x118;
            int t = hash ^ (hash >> (k & 0x1f) ^ st >> (acc & 0x1f));
            int u = t ^ (Integer.lowestOneBit(acc) ^ acc ^ ((this.state | t) ^ t & 0x36e));
            for (int round = 2; round-- > 0; ) {
                if (u - u >= acc) {
                    st -= st - this.state - (st - st);
                } else {
                    acc = u * u - Integer.rotateLeft(acc, round & 0x1f);
                }
            }
            // Three passes, with pass 3, 2 and 1.
            int pass = 3;
            do {
                acc = Integer.lowestOneBit(st) ^ u;
                u ^= (u + acc) * 553 ^ (Integer.bitCount(st) ^ acc);
            } while (--pass > 0);
            hash = u - (u ^ u);
            // Subtracts the packed word, so out[i - 1] - out[i] recovers element i's word modulo
            // 2^64.
            sum -= (long) (Integer.rotateLeft(hash, 4) - acc ^ st) << 32 ^ hash & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public int[] mixIntArrayAlt(int[] arr) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531503;
        int acc = bits ^ 0xa2a1aaf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // When (st + hash) * 343 equals acc, the subtracted term is reverse(0) ^ st, which is
            // st, so t becomes zero.
            int t = st - ((st + hash) * 343 != acc ? acc + acc + Integer.rotateRight(hash, hash & 0x1f) : Integer.reverse(0) ^ st);
            int[] parts = new int[3];
            // The element enters here and through highestOneBit in parts[0].
            hash ^= acc - x;
            parts[0] = Integer.highestOneBit(x) ^ hash;
            int cur = this.state;
            parts[1] = hash >> (cur & 0x1f);
            parts[2] = cur + acc;
            // Each slot's low five bits set one rotation of acc.
            for (int j = 0; j < 3; j++) {
                acc -= Integer.rotateRight(acc, parts[j] & 0x1f);
            }
            acc -= (acc + hash) * 793;
            st = t + hash * hash - (hash + acc ^ hash * acc);
            out[i] = Integer.rotateLeft(hash, 14) ^ st ^ acc;
        }
        return out;
    }

    public int mixInt(int a) {
        int mixed = a ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 170530669;
        int acc = swapped ^ 0xa2a176d;
        // Three rounds. The signed test on state * hash, which may wrap, picks between folding acc
        // into hash and stirring mixed.
        for (int round = 3; round-- > 0; ) {
            if (state * hash <= acc) {
                hash ^= acc;
            } else {
                mixed += Integer.rotateRight(mixed, hash & 0x1f) - (acc + acc);
            }
        }
        int t = hash + ((acc ^ hash) + (hash >> (hash & 0x1f)));
        int u = t + (t + acc);
        // Parsed as (mixed + (acc + u)) ^ (rotateLeft(u ^ (acc << (u & 0x1f)), 11) - acc).
        return mixed + (acc + u) ^ Integer.rotateLeft(u ^ acc << (u & 0x1f), 11) - acc;
    }

    public String[] splitToArray(String input) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170530694;
        int acc = reversed ^ 0xa2a1786;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the characters in reverse, as splitChunks does.
            char c = input.charAt(n - 1 - i);
            int t = acc + (Integer.rotateLeft(hash, c & 0x1f) + ((st | acc) ^ st & 0xc3));
            int u = hash + c + (st + hash) + (((hash | t) ^ hash & 0x19d) - (hash ^ hash));
            int cur = this.state;
            int w = t - (u >> (cur & 0x1f) ^ u + c);
            // The product can wrap, so the signed comparison is not a plain sign test.
            if ((cur + w) * 95 < w) {
                hash = Integer.rotateRight(hash, w & 0x1f) ^ w - u;
                acc = w - (hash + w + (w ^ c));
            } else {
                acc = Integer.rotateRight(hash, hash & 0x1f);
            }
            st = (acc | c) ^ acc & 0x5e;
            sb.append(c);

            // Closes a piece when bit 1 (mask 2) is zero.
            if (((Integer.rotateLeft(hash, 8) - acc ^ st) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) list.add(sb.toString());
        // Returns a String array sized to the pieces. A null or empty input gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    public int hashStringAlt(String text, int seed) {
        // seed here is the argument; the field of that name is hidden.
        int mixed = seed ^ this.state;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 170531387;
        int acc = swapped ^ 0xa2a1a3b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int r = (Integer.highestOneBit(c) ^ hash) + hash;
            int round = 4;
            // st is assigned in the do-while, whose body runs at least once, so it is definitely
            // assigned when read after the loop.
            int st;
            // Four passes per character; mixed grows by acc squared on each pass.
            do {
                st = this.state;
                acc -= (mixed | st) ^ mixed & 0x62;
                mixed += acc * acc;
            } while (--round > 0);
            hash = r - (r + c) * 865;
            int t = acc + acc - (Integer.highestOneBit(st) ^ acc);
            acc += Integer.rotateRight(t, this.state & 0x1f);
            // The character also steers a rotation count through c & 0x1f.
            mixed = t - ((Integer.reverseBytes(hash) ^ hash) - Integer.rotateRight(t, c & 0x1f));
        }
        // Parsed as (rotateLeft(hash, 6) - acc) ^ mixed. Characters past the 64th do not affect
        // the result.
        return Integer.rotateLeft(hash, 6) - acc ^ mixed;
    }


    public byte[] encodeBytesB(byte[] arr, int mul) {
        int mixed = mul ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 170530848;
        int acc = swapped ^ 0xa2a1820;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = ((state | hash) ^ hash & 0x268) - (acc + mixed);
            // b is sign-extended before bitCount, so b = -1 counts 32 set bits and b = 1 counts
            // one.
            hash = Integer.bitCount(b) ^ mixed ^ Integer.rotateRight(hash, mixed & 0x1f) ^ hash;
            mixed = (mixed ^ state + hash - (Integer.reverseBytes(t) ^ mixed) ^ Integer.reverseBytes(t)) - (hash ^ b);
            acc = (mixed + mixed) * 505 ^ t;
            int shift = mixed & 0x1f;
            // Signed comparison of the rotated value with the unrotated one. A shift of 0 makes
            // them equal and picks the else branch.
            if (Integer.rotateLeft(mixed, shift) > mixed) {
                acc = state + mixed;
                hash += Integer.rotateRight(mixed, b & 0x1f) - (b + acc);
            } else {
                mixed += (acc >> shift) - (acc >> (state & 0x1f));
            }
            // Low byte of rotateLeft(hash, 17) ^ mixed ^ acc.
            out[i] = (byte) (Integer.rotateLeft(hash, 17) ^ mixed ^ acc);
        }
        return out;
    }

    public String[] splitToArrayB(String s) {
        int st = this.state;
        // There is no separate acc register here; hash and st carry everything between characters.
        int hash = Integer.reverseBytes(st) ^ 0xa2a1b21;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the characters in reverse order.
            char c = s.charAt(n - 1 - i);
            int cur = this.state;
            int t = (hash ^ hash) + ((st + cur + (hash >> (cur & 0x1f)) | hash) ^ hash & 0x322);
            int round = 3;
            do {
                // Three passes; the else branch mixes in the byte-reversed pass number.
                if ((Integer.reverseBytes(t) ^ 0xa2a1b21) <= 170531617) {
                    t += Integer.rotateLeft(hash, this.state & 0x1f) - (this.state + t) * 829;
                } else {
                    hash -= Integer.reverseBytes(round) ^ hash;
                }
            } while (--round > 0);
            int latest = this.state;
            // c does not enter hash or st, so where a piece ends depends only on position and
            // state; c only fills the pieces.
            st = t + (((hash | latest) ^ hash & 0x3ca) - ((latest | hash) ^ hash & 0xe6));
            sb.append(c);
            // Closes a piece when bit 2 (mask 4) of (rotateLeft(170531617, 2) + hash) ^ st is
            // zero.
            if (((Integer.rotateLeft(170531617, 2) + hash ^ st) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 values each into a long; null rows are skipped.
     */
    public long hashMatrix(int[][] rows) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531297;
        int acc = bits ^ 0xa2a19e1;
        // At most 16 rows are read, and at most 16 values per row.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            // Null rows are skipped without touching the registers, so a null row and an empty row
            // have the same effect.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Same as row[j].
                    int value = rows[i][j];
                    int cur = this.state;
                    int t = st - (acc - acc - (acc + cur));
                    int u = t * hash - (t + hash) * 105;
                    int w = u + ((acc << (cur & 0x1f)) + (cur ^ u));
                    hash += (hash ^ w) + hash * hash;
                    // The value steers st twice, as a rotation count and as a multiplier.
                    st = Integer.rotateLeft(acc, value & 0x1f) - value * acc ^ w;
                }
            }
        }
        // Packed with (rotateLeft(hash, 14) + acc) ^ st in the high word and the masked hash in
        // the low word.
        return (long) (Integer.rotateLeft(hash, 14) + acc ^ st) << 32 ^ hash & 0xffffffffL;
    }

    public long foldLongsReverse(long[] arr) {
        int st = this.state;
        int bits = Integer.bitCount(st);
        int hash = 170531159;
        int acc = bits ^ 0xa2a1957;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Processes the array from last to first, so the last element is mixed in first.
            long val = arr[n - 1 - i];
            int fold = (int) (val ^ val >>> 32);
            acc += st + hash ^ acc << (acc & 0x1f);
            int round = 4;
            do {
                // Four passes. The signed test against 9 decides between folding st squared into
                // acc and folding st into hash.
                if ((acc ^ hash) > 9) {
                    acc ^= st * st;
                } else {
                    hash = hash + st ^ acc << (st & 0x1f);
                }
            } while (--round > 0);
            int t = hash ^ (Integer.bitCount(hash) ^ hash);
            // A two-bit selector from the fold's bit count and st; each value leads to a different
            // adjustment.
            int sel = (Integer.bitCount(fold) ^ st) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int cur = this.state;
                        t ^= ((t | cur) ^ t & 0x2fd) - Integer.rotateRight(st, cur & 0x1f);
                    } else {
                        acc -= t >> (st & 0x1f);
                    }
                } else {
                    st = (acc + acc) * 871 - (Integer.lowestOneBit(t) ^ t);
                }
            } else {
                t += acc ^ acc ^ t - t;
            }
            // The fold's low five bits set the rotation that carries t into st and hash.
            int rotated = Integer.rotateLeft(t, fold & 0x1f);
            st = (st + acc) * 957 ^ (this.state + rotated) * 927;
            hash = rotated ^ Integer.reverse(st);
        }
        return (long) (Integer.rotateLeft(hash, 10) + acc ^ st) << 32 ^ hash & 0xffffffffL;
    }

    public long[] toLongArraySum(int[] arr) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170530700;
        int acc = reversed ^ 0xa2a178c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = ((acc | st) ^ acc & 0x148) + (hash << (st & 0x1f));
            int round = 2;
            do {
                // Two passes, with round 2 then 1. bitCount(round) is 1 both times, so the test is
                // whether t ^ 1 >= t, which holds exactly when t is even.
                if ((Integer.bitCount(round) ^ t) >= t) {
                    t ^= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc = this.state + hash;
                }
            } while (--round > 0);
            int u = t - ((Integer.highestOneBit(this.state) ^ acc) - ((hash | acc) ^ hash & 0x253));
            hash ^= (Integer.reverse(this.state) ^ hash) - (u >> (this.state & 0x1f));
            st = u - (hash * u + ((hash | hash) ^ hash & 0x1be));
            for (int j = 0; j < 2; j++) {
                // A signed, possibly wrapping test; j is 0 and then 1.
                if (this.state * st >= j) {
                    st = Integer.bitCount(acc) ^ acc;
                } else {
                    hash += st & 0x105 ^ (st | acc) ^ (Integer.bitCount(hash) ^ st);
                }
            }
            // Parsed as (hash & 0xffffffffL) ^ ((long) (rotateLeft(hash, 4) ^ st ^ acc) << 32).
            // sum is a wrapping running total, so out[i] - out[i - 1] recovers element i's word.
            sum += hash & 0xffffffffL ^ (long) (Integer.rotateLeft(hash, 4) ^ st ^ acc) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scales up to 32 values by factors derived from their bits and the state.
     */
    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170531608;
        int acc = reversed ^ 0xa2a1b18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in sign, exponent or upper mantissa bits give the same bits here; 1.0
            // and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            hash -= (this.state + st) * 261 - hash * acc;
            int t = st + ((hash | acc) ^ hash & 0x1f8);
            parts[0] = t - t;
            parts[1] = Integer.rotateLeft(t, bits & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= Integer.highestOneBit(parts[j]) ^ acc;
            }
            int u = (t | t) ^ t & 0x80;
            acc = u ^ (u ^ hash);
            for (int round = 2; round-- > 0; ) {
                acc = hash + bits + ((this.state | t) ^ t & 0x2bb);
                hash ^= (t >> (hash & 0x1f)) - ((acc | hash) ^ acc & 0x25);
            }
            st = t ^ (hash * t ^ this.state * hash);
            // The factor is (k + 1) / (|acc| + 1) with k in 0..127, so the numerator is 1..128 and
            // the denominator is at least 1. acc is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0 and no division by zero can happen. NaN stays
            // NaN, infinities keep their sign and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 28) + acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public long foldLongsReverseAlt(long[] arr) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int hash = 170531279;
        int acc = swapped ^ 0xa2a19cf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reverse order, as in foldLongsReverse.
            long val = arr[n - 1 - i];
            int fold = (int) (val ^ val >>> 32);
            acc = acc - hash + (acc + st);
            int t = hash + (acc * hash + Integer.rotateRight(acc, acc & 0x1f));
            int u = st - st * fold;
            // Three passes in which u and acc feed each other; the fold's low five bits set the
            // rotation.
            for (int j = 0; j < 3; j++) {
                u -= (acc + t) * 615 ^ Integer.rotateLeft(u, fold & 0x1f);
                acc += u * t;
            }
            int rotated = Integer.rotateLeft(acc, this.state & 0x1f);
            int cur = this.state;
            st = u ^ rotated - (t >>> (cur & 0x1f));
            // acc ^ acc is 0, so this branch runs only when fold is 0, as for val = 0 or val =
            // 0x0000000500000005, whose halves cancel.
            if ((acc ^ acc) == fold) {
                int shift = st & 0x1f;
                acc -= t << shift ^ ((st | cur) ^ st & 0x39f);
                hash = Integer.rotateLeft(acc, shift) ^ st - cur;
            } else {
                hash = t - (fold + t + (acc + acc));
            }
        }
        // Packed as rotateLeft(hash, 31) ^ st ^ acc over the masked hash.
        return (long) (Integer.rotateLeft(hash, 31) ^ st ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    public byte[] encodeBytesC(byte[] arr, int mul) {
        int mixed = mul ^ state;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 170531118;
        int acc = swapped ^ 0xa2a192e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // After sign extension, highestOneBit of a negative byte is Integer.MIN_VALUE; for b =
            // 0 it is 0.
            mixed = mixed ^ Integer.rotateLeft(hash, hash & 0x1f) + (hash >> (mixed & 0x1f)) ^ Integer.highestOneBit(b);
            if (acc >>> (mixed & 0x1f) != hash) {
                mixed += mixed ^ mixed ^ (hash ^ acc);
            } else {
                hash = hash ^ mixed ^ (state ^ acc);
            }
            int t = hash ^ Integer.rotateLeft(hash, mixed & 0x1f) + (hash ^ acc);
            acc += Integer.reverseBytes(b) ^ t;
            for (int j = 0; j < 4; j++) {
                // At j = 0 the shift count is 0, so the test holds and acc -= mixed runs on the
                // first pass. Later passes test whether shifting left by j leaves mixed unchanged.
                if (mixed << (j & 0x1f) == mixed) {
                    acc -= mixed;
                } else {
                    acc += Integer.rotateRight(acc, state & 0x1f);
                }
            }
            // b's low five bits set the signed shift count, so negative bytes use counts from
            // their low bits; b = -1 shifts by 31.
            hash = t - (t >> (b & 0x1f));
            // Low byte of rotateLeft(hash, 19) ^ mixed ^ acc.
            out[i] = (byte) (Integer.rotateLeft(hash, 19) ^ mixed ^ acc);
        }
        return out;
    }

    public String[] splitToArrayC(String input) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int hash = 170531311;
        int acc = swapped ^ 0xa2a19ef;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the characters in reverse order.
            char c = input.charAt(n - 1 - i);
            // A two-bit selector from the lowest set bit of st, XORed with acc. Selectors 0 and 1
            // subtract a term from st, 2 moves hash, and 3 rebuilds st from c.
            int sel = (Integer.lowestOneBit(st) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        st = (st + c) * 633 ^ (acc ^ hash);
                    } else {
                        hash -= st + c;
                    }
                } else {
                    int t = Integer.reverseBytes(c) ^ hash;
                    int u = (st + hash) * 559;
                    st -= t - u;
                }
            } else {
                int t = st * st;
                int u = st - c;
                st -= t - u;
            }
            int w;
            // An unsigned shift followed by a signed comparison with acc.
            if (st >>> (st & 0x1f) <= acc) {
                w = st + (st + acc);
            } else {
                w = st ^ ((acc | hash) ^ acc & 0x269) + (acc + acc);
            }
            st = w - (w - hash ^ (this.state + acc) * 849);
            int shift = hash & 0x1f;
            hash -= (hash >> shift) - Integer.rotateRight(st, shift);
            acc ^= ((st | c) ^ st & 0x208) + (hash + c) * 849;
            sb.append(c);
            // Closes a piece when bits 0 and 2 (mask 5) are zero. Tail and empty-input handling
            // are as in splitToArray.
            if (((Integer.rotateLeft(hash, 7) + acc ^ st) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes up to 32 values and insertion-sorts the result.
     *
     * @param input      array of ints
     * @param descending true = descending, false = ascending
     * @return sorted array
     */
    public int[] sortIntsMerge(int[] input, boolean descending) {
        int st = this.state;
        int reversed = Integer.reverse(st);
        int hash = 170531480;
        int acc = reversed ^ 0xa2a1a98;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            // Parsed as st ^ ((hash + st) * 257 - (st ^ (st & 0x374))), since st | st is st.
            int t = st ^ (hash + st) * 257 - ((st | st) ^ st & 0x374);
            for (int j = 0; j < 3; j++) {
                if (hash >> (this.state & 0x1f) > t) {
                    // The element enters only through its lowest set bit, so 12 and 4 contribute
                    // the same amount here.
                    acc += Integer.lowestOneBit(val) ^ t;
                } else {
                    hash += (acc >>> (acc & 0x1f)) + acc * t;
                }
            }
            st = t ^ (hash ^ acc);
            hash ^= st - st;
            out[i] = Integer.rotateLeft(hash, 7) - acc ^ st;
        }
        // Same stable insertion sort as sortIntsInsertion.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) out[j + 1] = out[j--];
            } else {
                while (j >= 0 && out[j] > key) out[j + 1] = out[j--];
            }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, String> remapKeysB(Map<String, String> input, String salt) {
        int st = this.state;
        int counter1 = Integer.reverseBytes(st);
        int hash = 170530693;
        int counter2 = counter1 ^ 0xa2a1785;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String rawKey = String.valueOf(e.getKey());
            int base = rawKey.hashCode();
            int round = 3;
            // Three passes; st and hash carry over from the previous entry.
            do {
                int step = st + (counter2 * hash + (counter2 + st));
                st = step ^ step >> (hash & 0x1f);
            } while (--round > 0);
            // t is 0, so u is hash ^ (-base) and w is -rotateLeft(u, base & 0x1f).
            int t = st - st;
            int u = hash ^ t - base;
            int w = t - Integer.rotateLeft(u, base & 0x1f);
            // counter2 with its top set bit cleared. counter2 is not changed in this method, so z
            // is the same for every entry.
            int z = Integer.highestOneBit(counter2) ^ counter2;
            int cur = this.state;
            hash = u ^ z + (counter2 - cur);
            st = w - (counter2 + w ^ (cur + counter2) * 245);
            // The suffix is hex of (rotateLeft(hash, 1) - counter2) ^ st. Collisions overwrite as
            // in remapKeys.
            out.put(salt + rawKey + Integer.toHexString(Integer.rotateLeft(hash, 1) - counter2 ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long hashLongsAlt(long[] arr) {
        int st = this.state;
        int mix = Integer.reverseBytes(st);
        int hash = 170530791;
        int acc = mix ^ 0xa2a17e7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reverse order; the fold XORs the two halves, as in foldLongs.
            long val = arr[n - 1 - i];
            int lo = (int) (val ^ val >>> 32);
            int t = hash + ((st + st) * 753 ^ acc >> (lo & 0x1f));
            int round = 3;
            // Passes with round 3, 2 and 1; round multiplies acc in t's update.
            do {
                int step = (this.state + st) * 731;
                acc ^= Integer.rotateLeft(acc, t & 0x1f) ^ step;
                t = st - this.state - acc * round;
            } while (--round > 0);
            acc = acc - (lo ^ acc) - (t + t - (Integer.reverse(t) ^ t));
            int u = t + Integer.rotateLeft(acc, t & 0x1f);
            int cur = this.state;
            // The two terms differ only in the bits moved past the top: the rotation keeps them
            // and the shift drops them.
            hash = u - ((st << (cur & 0x1f)) - Integer.rotateLeft(st, cur & 0x1f));
        }
        // Packed as rotateLeft(hash, 25) ^ st ^ acc over the masked hash.
        return (long) (Integer.rotateLeft(hash, 25) ^ st ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps the reversed first 64 characters to printable characters in the range 32..95.
     */
    public String scrambleString(String s) {
        int st = this.state;
        int swapped = Integer.reverseBytes(st);
        int hash = 170530819;
        int counter = swapped ^ 0xa2a1803;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // One output character is made per input character read, so the result's length is
        // min(length, 64); null gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            int shift = hash & 0x1f;
            counter -= (hash | st) ^ hash & 0x5c ^ counter >>> shift;
            // A two-bit selector from hash rotated by the character's low five bits.
            int sel = Integer.rotateLeft(hash, x & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            hash = Integer.rotateRight(counter, st & 0x1f);
                        } else {
                            counter ^= Integer.rotateRight(st, shift);
                        }
                    } else {
                        // st ^ st cancels, so this sets st to reverse(hash).
                        st ^= Integer.reverse(hash) ^ st;
                    }
                } else {
                    hash += hash * x;
                }
            } else {
                // An unsigned shift, so st becomes non-negative unless the count is 0.
                st >>>= counter & 0x1f;
            }
            // hash - hash cancels, so hash becomes state + x * st.
            hash -= hash - this.state - x * st;
            st -= Integer.rotateLeft(st, st & 0x1f) + (st + st) * 525;
            // A masked value of 0 gives a space (32), and 63 gives 95.
            sb.append((char) (((Integer.rotateLeft(hash, 3) - counter ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }


    public int mixIntB(int val) {
        int mixed = this.state ^ val;
        int reversed = Integer.reverse(mixed);
        int hash = 170530746;
        int acc = reversed ^ 0xa2a17ba;
        // lowestOneBit gives a single set bit, or 0 when acc is 0.
        int low = Integer.lowestOneBit(acc) ^ 0xa2a17ba;
        int st = this.state;
        int t = mixed - (low + (mixed ^ st));
        int u;
        // A signed comparison. The subtraction can wrap when t is far below zero, turning a large
        // positive difference negative, so those t also take the first branch.
        if (170530746 - t <= 19) {
            u = t - (341061492 - (t + st) * 485);
            hash = 170530746 - ((st + acc) * 237 - (acc + u) * 221);
        } else {
            u = t - ((t | acc) ^ t & 0xdd);
        }
        int w = (hash ^ (hash + val ^ acc << (u & 0x1f))) + acc + (val + u) * 239;
        Integer.rotateRight(u, w & 0x1f);
        // Four passes adding u >>> (acc & 0x1f). When acc's low five bits are 0, each pass doubles
        // u.
        for (int i = 0; i < 4; i++) {
            u += u >>> (acc & 0x1f);
        }
        int cur = this.state;
        // Parsed as rotateLeft(w - (acc * cur - cur * w), 25) ^ (u + (acc + acc)) ^ acc.
        return Integer.rotateLeft(w - (acc * cur - cur * w), 25) ^ u + (acc + acc) ^ acc;
    }

    public int mixIntPair(int a, int b) {
        // a and b enter symmetrically here; a is used again on its own in the loop below.
        int x = b ^ a ^ state;
        int k = Integer.reverseBytes(x) ^ 0xa2a1b1f;
        int t = k + (((x | x) ^ x & 0x57) - (k >>> (x & 0x1f)));
        // t + (x - t) is x, so u starts equal to x.
        int u = t + (x - t);
        int round = 2;
        // Two passes. The else branch sets x to -170531615 whatever x held.
        do {
            if (((u | x) ^ u & 0x31) >= x) {
                u = u + 170531615 - ((0xa2a1b1f | a) ^ 0x21a);
            } else {
                x -= x + 170531615;
            }
        } while (--round > 0);
        // x ^ x is 0, so the result is rotateLeft(170531615, 18) - (((x ^ u) - (x + u) * 49) ^ u).
        return x ^ x ^ Integer.rotateLeft(170531615, 18) - ((x ^ u) - (x + u) * 49 ^ u);
    }
}
