/*
 * Each method turns its input (ints, longs, doubles, text, bytes, a matrix or a map) into a hash,
 * a hashed copy, chunks or buckets. The methods are independent of one another. They all read the
 * public key field, and no method assigns it. Each one seeds local registers (mostly state, h and
 * e) from key and fixed constants, folds every input element through a mixing round, and builds
 * its output from the registers. Array, string and map arguments that are null are handled as
 * empty, and most inputs are capped at 32 elements or 64 chars. Only mixWithMixer calls outside
 * this class: it first passes its argument through a new HashMixer5.
 */
package app.hash50;

import app.hash50.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #key}.
 */
public final class MixHasher2 {

    /**
     * Every method reads this value, so reassigning it changes all later results. With the initial
     * value 77120, a multiple of 32, key & 0x1f is 0, so every shift or rotation by key & 0x1f
     * leaves its operand unchanged until key is reassigned.
     */
    public int key = 77120;
    /**
     * Set once by the constructor and final, so an instance keeps the value it was built with.
     */
    public final long seed;

    /**
     * Only seed is assigned here; key keeps its field initializer.
     */
    public MixHasher2() {
        seed = 669796527L;
    }

    /** Mixes two ints into a long, folded with the gcd of two derived values. */
    public long hashPairToLong(int a, int b) {
        // a, b and key are folded by XOR, so x alone is the same for (a, b) and (b, a). Later
        // lines still use a and b separately, so the result generally changes when the arguments
        // are swapped.
        int x = a ^ b ^ key;
        int r = Integer.reverse(x) ^ 0x27ec4a33;
        int h = x - ((key | x) ^ x & 0x34f);
        // There are four rounds, and each round takes one of two branches. The test reads h, which
        // only the first branch changes, so once the else branch runs, every later round takes it
        // too.
        for (int i = 0; i < 4; i++) {
            if ((Integer.bitCount(key) ^ h) <= h) {
                int shift = h & 0x1f;
                int rotated = Integer.rotateRight(669796915, shift);
                h = Integer.rotateLeft(h, shift) ^ rotated;
            } else {
                r = r & 0x1a5 ^ (r | 0x27ec4a33);
            }
        }
        int mix0 = 669796915 - (0 - (h + h)) ^ (h ^ a);
        int mix1 = h + (r - a ^ ((h | h) ^ h & 0x48));
        int mix2 = mix1 + mix1 - (mix1 + mix0) * 817;
        // a is widened to long before Math.abs. Otherwise Integer.MIN_VALUE would stay negative;
        // as a long it becomes 2147483648. Adding (mix1 & 0xff) + 1, which is 1..256, makes ha and
        // hb both at least 1, so the gcd loop runs and ends on a positive value.
        long ha = Math.abs((long) a) + (mix1 & 0xff) + 1L;
        long hb = Math.abs((long) b) + (mix0 & 0xff) + 1L;
        // This is Euclid's algorithm, which leaves gcd(ha, hb) in ha. For example, ha=12 and hb=18
        // go (18,12), then (12,6), then (6,0), so ha ends as 6.
        while (hb != 0) {
            long t = ha; ha = hb; hb = t % hb;
        }
        // Because + binds tighter than ^, this is mix1 ^ (rotateLeft(mix0, 12) + mix2). That int
        // is sign-extended to long before it is XORed with the gcd.
        return ha ^ (mix1 ^ Integer.rotateLeft(mix0, 12) + mix2);
    }

    /** Mixes two ints into an int. */
    public int hashPairToInt(int a, int b) {
        // The arguments are folded with key exactly as in hashPairToLong.
        int x = b ^ a ^ key;
        Integer.reverseBytes(x);
        // The expression simplifies: (x | x) ^ x & 0x32f is x with the 0x32f bits cleared, and
        // subtracting that from x leaves x & 0x32f. So h always lies in 0..0x32f.
        int h = x - ((x | x) ^ x & 0x32f);
        // Since x already holds key, XORing key again cancels it, and y equals a ^ b.
        int y = x ^ key;
        int z;
        // The comparison is signed, so a negative y ^ bit can pass even when h is small.
        if ((Integer.lowestOneBit(669796992) ^ y) <= h) {
            // The + is evaluated first, so this is (y & 0x293) ^ (y | key) ^ (key + the constant).
            z = y & 0x293 ^ (y | key) ^ key + 669796992;
        } else {
            z = Integer.bitCount(669796992) ^ h;
        }
        int w = 669796992 - z;
        // Because - binds tighter than &, the shift count is ((h + a) * 953 - (...)) & 0x1f, which
        // is 0..31. The result is (h - (...)) ^ (rotateLeft(w, 1) - (w << count)).
        return h - (w + w ^ ((h | w) ^ h & 0x3d1))
                ^ Integer.rotateLeft(w, 1) - (w << ((h + a) * 953 - ((a | w) ^ w & 0x22f) & 0x1f));
    }

    /** Returns the last index (of at most 32) whose running hash equals value, or -1. */
    public int findIndexOfValue(int[] arr, int value) {
        // v carries the running hash from one element to the next. So the value tested at index i
        // depends on every earlier element, not on arr[i] alone.
        int v = key ^ value;
        int bits = Integer.bitCount(v);
        int h = 669796640;
        int x = bits ^ 0x27ec4920;
        // A null array gives n = 0, and the method returns -1. Elements past index 31 are never
        // read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int y = arr[i];
            for (int j = 0; j < 2; j++) {
                // The first branch changes only v, so the test, which reads h and x, repeats its
                // answer. The else branch changes h, so the second pass may switch branches.
                if (((h | x) ^ h & 0x259) > x) {
                    // v += v - key - (key + v) works out to v = v - 2 * key, with wrapping.
                    v += v - key - (key + v);
                } else {
                    h ^= (Integer.reverse(v) ^ v) - (v + v) * 231;
                }
            }
            int t = v ^ (Integer.highestOneBit(key) ^ h) - (h + h);
            x ^= (h + t) * 47 - (t + t) * 651;
            int u = t ^ Integer.rotateLeft(h, y & 0x1f);
            h ^= h + x + (y + u);
            // The value is masked to 0..3, so exactly one of the four branches below runs.
            int sel = (x + h) * 439 & 3;
            if (sel == 0) {
                // + binds tighter than >>>, and >>> binds tighter than ^. So u becomes (u + h) ^
                // (x >>> (x & 0x1f)).
                u = u + h ^ x >>> (x & 0x1f);
            } else if (sel == 1) {
                x ^= u * u;
            } else if (sel == 2) {
                x = (u >>> (h & 0x1f)) - (x ^ h);
            } else {
                u += Integer.reverse(u) ^ h;
            }
            v = u ^ (Integer.lowestOneBit(u) ^ h);
            // The hash is compared with the raw value argument, not with key ^ value. found is
            // overwritten on each match, so the last matching index wins.
            if ((Integer.rotateLeft(h, 5) - x ^ v) == value) found = i;
        }
        return found;
    }

    /** Splits the reversed text (at most 64 chars) into hash-chosen chunks. */
    public String[] splitIntoChunks(String text) {
        int state = key;
        int h = Integer.reverse(state) ^ 0x27ec4bef;
        // A null text gives an empty array, and so does an empty one.
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the first n chars are read, and they are visited from index n-1 down to 0. For
            // "abc" the visit order is c, b, a, so joining the chunks gives the reversed prefix.
            char c = text.charAt(n - 1 - i);
            // The expression groups as (state & 0x18a) ^ (state | state) ^ (state * c).
            int t = state & 0x18a ^ (state | state) ^ state * c;
            for (int j = 0; j < 4; j++) {
                // The unsigned shift repeats four times, so a shift amount s drops 4s bits in
                // total (bits above 31 are masked). With the default key the shift is 0, and t is
                // unchanged.
                t >>>= key & 0x1f;
                h ^= 669797359 * t;
            }
            // t - (t - t + t * C) works out to t - t * C, with wrapping.
            state = t - (t - t + t * 669797359);
            h -= (key + state) * 783;
            for (int j = 0; j < 1; j++) {
                state += state * 669797359;
                h ^= 0x4fd897de;
            }
            sb.append(c);
            // The test reads only bit 0. When the mixed value is even, the current chunk is closed
            // after c.
            if (((Integer.rotateLeft(669797359, 10) - h ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A cut happens only after an append, and the remainder is kept only when it is non-empty,
        // so every returned chunk has at least one char.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /** Scrambles a single int. */
    public int scrambleInt(int x) {
        int[] parts = new int[2];
        int r = Integer.reverse(key ^ x) ^ 0x27ec49b5;
        // The subtraction runs first, so y = r ^ (669796789 - key).
        int y = r ^ 669796789 - key;
        // y - key + (key + y) works out to 2 * y, with wrapping.
        int z = y - key + (key + y);
        // z - x * z is z * (1 - x), so x = 1 makes acc 0 here.
        int acc = z - x * z;
        parts[0] = y - 669796789;
        parts[1] = acc + y;
        // Each pass sets acc = 2 * acc + (key ^ constant) + parts[i]. parts[1] was taken from the
        // old acc, so acc feeds in twice.
        for (int i = 0; i < 2; i++) {
            acc += (key ^ 0x27ec49b5) + (parts[i] + acc);
        }
        // Because - binds tighter than ^, the result is (rotateLeft(constant, 6) - y) ^ acc.
        return Integer.rotateLeft(669796789, 6) - y ^ acc;
    }

    /** Running (subtracted) long hashes over at most 32 ints. */
    public long[] prefixSumsLong(int[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669796673;
        int e = reversed ^ 0x27ec4941;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        // out[i] holds the running sum after element i, so out[i] - out[i-1] is minus the 64-bit
        // value mixed from element i. A null or empty array gives an empty result.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y;
            // The shift is unsigned and the comparison is signed, so a negative e always passes.
            if (state >>> (h & 0x1f) >= e) {
                // e - (e - h) works out to h.
                y = e - (e - h);
            } else {
                y = e ^ ((e | state) ^ e & 0x22e);
            }
            int d = h - y;
            e = (y ^ Integer.bitCount(state)) + d;
            int rotated = Integer.rotateLeft(h, v & 0x1f);
            int t = e + h;
            state += rotated + t * 841;
            h += state - v - t * 59;
            // The cast binds tightest, so the int is widened and shifted into the high 32 bits. h
            // & 0xffffffffL gives h's unsigned low 32 bits, and ^ joins the two halves. The -=
            // then applies to the whole 64-bit value.
            sum -= (long) (Integer.rotateLeft(h, 20) ^ state ^ e) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Scales at most 32 doubles by hash-derived factors. */
    public double[] scaleDoubles(double[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669796783;
        int e = reversed ^ 0x27ec49af;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            // state - state is 0 for every state, so y's second term is just e * key.
            int zero = state - state;
            int y = (h ^ h >> (key & 0x1f)) + (e * key ^ zero);
            if (e + key < state) {
                int t = e ^ e >>> (key & 0x1f);
                e = t ^ (Integer.bitCount(state) ^ t);
            } else {
                // (y ^ y) is 0, so this works out to e = state.
                e -= (y ^ y) + (e - state);
            }
            // The test reads e and state, and only the else branch changes e. So both passes take
            // the first branch, adding the shifted e to y twice, unless the else branch runs.
            for (int k = 0; k < 2; k++) {
                if (((e | state) ^ e & 0x1d0) < state) {
                    y += e << (state & 0x1f);
                } else {
                    e = e - state ^ y * state;
                }
            }
            h = (y ^ state) - zero;
            state += (Integer.bitCount(key) ^ h) - (e - key);
            // The numerator factor is the masked value 0..127 plus one, so 1..128. The divisor is
            // |e| + 1, which is at least 1, and e is cast to double first so Math.abs cannot
            // overflow. So |out[i]| is at most 128 * |arr[i]|; zero stays zero, and NaN and
            // infinities carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 18) - e ^ state) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return out;
    }

    /** Mixes an int after passing it through HashMixer5. */
    public int mixWithMixer(int x) {
        // A new HashMixer5 is created on every call.
        int m = new HashMixer5().mixInt(x);
        int h = key ^ m;
        int y = 0x27ec4bb8 ^ Integer.reverseBytes(h);
        int shift = m & 0x1f;
        Integer.rotateRight(h, shift);
        int r = Integer.reverse(key) ^ h;
        int s = r + (y + key);
        // sel is 0..3, and values 2 and 3 both take the last branch.
        int sel = h >> (s & 0x1f) & 3;
        int z;
        if (sel == 0) {
            z = s - (Integer.rotateRight(s, shift) ^ h - s);
        } else if (sel == 1) {
            z = (Integer.reverseBytes(key) ^ s ^ Integer.rotateLeft(y, y & 0x1f)) + s;
        } else {
            z = Integer.reverse(h) ^ y ^ s * key;
        }
        int acc = y + Integer.rotateLeft(y, y & 0x1f);
        // i runs 2, 1, 0. The test reads only z and key, which the loop never changes, so all
        // three passes take the same branch. In the else branch acc is overwritten each time, and
        // the pass with i = 0 decides the result.
        for (int i = 2; i >= 0; i--) {
            if ((z + key) * 235 >= z) {
                acc ^= key * h ^ acc + z;
            } else {
                acc = h + i - ((key | h) ^ h & 0x1d8);
            }
        }
        // + binds tighter than ^, so the result is (rotateLeft(z, 21) + acc) ^ h.
        return Integer.rotateLeft(z, 21) + acc ^ h;
    }

    /** Hashes at most 32 ints and selection-sorts the result. */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669797484;
        int e = swapped ^ 0x27ec4c6c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // The first loop replaces each element with a hash chained through state, h and e. The
        // second loop sorts those hashes; the inputs themselves are not returned.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = e - (e + h + (state + key) * 529);
            switch ((h ^ y) & 3) {
                case 0: break;
                case 1: Integer.highestOneBit(key); break;
                case 2: break;
                case 3: break;
                default: h ^= state - key - (state + state) * 377;
            }
            // This is the only line where arr[i] enters the registers.
            state = h ^ y ^ v;
            e = y ^ Integer.rotateLeft(state, y & 0x1f) - (h + state) * 387;
            // With the default key, h >>> 0 is h, so this works out to h = 3 * h - key.
            h += (h >>> (key & 0x1f)) + (h - key);
            for (int j = 0; j < 2; j++) {
                // The expression groups as (key | h) ^ (h & 0x32c).
                state -= (key | h) ^ h & 0x32c;
                e -= (e | e) ^ e & 0x5f ^ state * e;
            }
            out[i] = Integer.rotateLeft(h, 15) - e ^ state;
        }
        // This is a selection sort of at most 32 values, so at most 496 comparisons. The strict
        // comparison keeps the earliest extreme, and a swap of out[i] with itself leaves it
        // unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /** Hashes at most 32 longs, last element first. */
    public long digestLongs(long[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669797447;
        int e = reversed ^ 0x27ec4c47;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n-1 down to 0, so reversing the input changes the hash.
            long l = arr[n - 1 - i];
            // The long is folded by XORing its two halves. 0x1_00000002L and 0x2_00000001L both
            // fold to 3, so they feed the same v.
            int v = (int) (l ^ l >>> 32);
            int y = (state + e) * 145 - (e + h) * 849;
            int z = y - (key ^ y);
            int t = e - ((e + v) * 189 + (h + v));
            e = t + ((t | h) ^ t & 0x315);
            state = z ^ Integer.rotateLeft(e, v & 0x1f);
            // The comparison is signed, so any negative bitCount(e) ^ h takes the first branch.
            if ((Integer.bitCount(e) ^ h) < 21) {
                int u = h ^ (Integer.reverseBytes(h) ^ e);
                h = u + ((Integer.highestOneBit(state) ^ u) + (state >> (u & 0x1f)));
            } else {
                h = ((state | state) ^ state & 0x2d2) + h * h;
            }
        }
        // The result is packed as in prefixSumsLong. The high word is (rotateLeft(h, 25) + e) ^
        // state, and the low word is h's unsigned bits.
        return (long) (Integer.rotateLeft(h, 25) + e ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Scales at most 32 doubles by factors derived from their bits. */
    public double[] weightDoubles(double[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669797214;
        int e = reversed ^ 0x27ec4b5e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE encoding are kept, and these are 0 for values such
            // as 1.0, 2.0 and 0.5. For those values the shift below is 0 and bits adds nothing.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int y = state - ((h + e) * 437 - (e + state));
            int p = h * y;
            h = p ^ (y + p) * 961;
            // y + (h - y) works out to h.
            int t = y + (h - y);
            int shift = bits & 0x1f;
            // sel is 0..3, so exactly one of the four branches runs.
            int sel = Integer.rotateLeft(h, shift) & 3;
            if (sel == 0) {
                e = (h + h) * 821 - (h + bits);
            } else if (sel == 1) {
                e += Integer.rotateLeft(t, shift) - (t >> shift);
            } else if (sel == 2) {
                h ^= (e >> (key & 0x1f)) - ((t | h) ^ t & 0x359);
            } else {
                // e += h - e works out to e = h.
                e += h - e;
            }
            state = t + ((Integer.reverseBytes(e) ^ t) - (Integer.reverse(e) ^ t)) + (bits + h);
            e += Integer.rotateRight(e, key & 0x1f) ^ (Integer.highestOneBit(key) ^ h);
            // The factor is built as in scaleDoubles: 1..128 divided by |e| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 8) - e ^ state) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return out;
    }

    /** Groups at most 32 mixed ints by hash mod 4 (sorted keys). */
    public Map<Integer, List<Integer>> groupByModulo4Tree(int[] arr) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669797302;
        int e = swapped ^ 0x27ec4bb6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The TreeMap returns the buckets in ascending order. A bucket appears only once an
        // element lands in it, so a non-empty input gives 1 to 4 keys.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int y = h - ((e + h) * 551 - (e + state) * 577);
            int shift = e & 0x1f;
            h = y - ((y >> shift) + (e ^ v));
            if (e << shift < state) {
                // (state | state) is state, so this is state with the 0x3d7 bits cleared, XORed
                // with e.
                e = state & 0x3d7 ^ (state | state) ^ e;
            }
            state = Integer.reverse(key) ^ h ^ (e + h) * 527;
            // Masking off the sign bit keeps % 4 in 0..3. For example, -5 becomes 2147483643,
            // which lands in bucket 3.
            int bucket = ((Integer.rotateLeft(h, 19) + e ^ state) & 0x7fffffff) % 4;
            List<Integer> b = m.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                m.put(bucket, b);
            }
            // The stored value is v ^ e, not v. Each list keeps the input order of its elements.
            b.add(v ^ e);
        }
        return m;
    }

    /** Seeded hash of the reversed text (at most 64 chars). */
    public int hashStringSeeded(String s, int seedMod) {
        // seedMod is XORed with key, but key is also used by itself later, so swapping the two
        // values generally changes the result.
        int x = seedMod ^ key;
        int reversed = Integer.reverse(x);
        int h = 669797166;
        int e = reversed ^ 0x27ec4b2e;
        // A null or empty s still returns a value, built only from seedMod, key and the constants.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The expression groups as h ^ (((x | h) ^ (x & 0x1a6)) + (h << (h & 0x1f))).
            int y = h ^ ((x | h) ^ x & 0x1a6) + (h << (h & 0x1f));
            int z = x ^ (e + y ^ e + x);
            for (int j = 2; j > 0; j--) {
                // z -= e + z leaves z equal to -e. e is fixed inside this loop, so z is -e after
                // both passes.
                z -= e + z;
                // Each pass sets y = 2 * y - j + y * e, with j = 2 and then 1.
                y += y - j + y * e;
            }
            int t = z - (c + y - (key + e) * 283);
            h = y + Integer.rotateRight(y, t & 0x1f);
            // t ^ (h ^ t ^ (h - t)) works out to h ^ (h - t).
            x = t ^ (h ^ t ^ h - t);
        }
        return Integer.rotateLeft(h, 12) ^ x ^ e;
    }

    /** Running (added) long hashes over at most 32 ints. */
    public long[] runningHashes(int[] arr) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669797490;
        int e = swapped ^ 0x27ec4c72;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        // out[i] is the wrapping long sum of the values mixed from elements 0..i.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 1; j >= 0; j--) {
                // j is 1 and then 0, so the same signed test is checked against 1 and then against
                // 0.
                h -= (state + state) * 71 >= j ? h * v : Integer.rotateLeft(h, key & 0x1f) ^ key * e;
            }
            // e += e + e triples e, with wrapping.
            e += e + e;
            state += Integer.reverseBytes(h) ^ h;
            int shift = e & 0x1f;
            h ^= state << shift;
            for (int j = 0; j < 3; j++) {
                h -= (e << shift) + key * h;
                state -= e * h;
            }
            // The value is packed and added the same way prefixSumsLong subtracts it.
            acc += (long) (Integer.rotateLeft(h, 28) - e ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Hashes up to 16x16 cells of a matrix into one long. */
    public long hashMatrix(int[][] matrix) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669796547;
        int e = swapped ^ 0x27ec48c3;
        // Only the first 16 rows and the first 16 cells of each row are read. Null rows are
        // skipped, so jagged matrices work.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within a row, cells are visited from column cols-1 down to 0, while rows go
                // top-down.
                int v = matrix[i][cols - 1 - j];
                int doubled = state + state;
                int t = h - (e - h - doubled);
                switch ((e ^ t) & 3) {
                    case 0: e ^= e + e + doubled; break;
                    case 1: t -= Integer.rotateLeft(t, e & 0x1f); break;
                    case 2: e += t >>> (t & 0x1f); break;
                    case 3: t ^= e * e; break;
                    default: state = state * state + (t + state) * 917;
                }
                for (int k = 3; k >= 0; k--) {
                    // Each pass compares state shifted right by 3, 2, 1 and 0 with 2. state is
                    // fixed inside this loop, so the branches depend only on its value.
                    if (state >> (k & 0x1f) != 2) {
                        e ^= Integer.rotateRight(t, e & 0x1f) + Integer.rotateRight(e, key & 0x1f);
                    } else {
                        t += e - k;
                    }
                }
                e ^= t * e;
                h = t + ((state + e) * 609 - ((e | state) ^ e & 0x2cf));
                // The expression groups as state += (state + h) ^ (h >> (state & 0x1f)).
                state += state + h ^ h >> (state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 28) - e ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Seeded hash of the reversed text (at most 64 chars). */
    public int hashTextSeeded(String s, int seed) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int h = 669797450;
        int e = swapped ^ 0x27ec4c4a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] y = new int[3];
            e -= h >>> (x & 0x1f);
            y[0] = (key | e) ^ e & 0x1b1;
            y[1] = (e | x) ^ e & 0x67;
            y[2] = x * h;
            for (int j = 0; j < 3; j++) {
                // The three y values are computed before this loop, so changing e inside it does
                // not change them.
                e -= Integer.rotateRight(h, y[j] & 0x1f) ^ (y[j] + e) * 215;
            }
            x -= e;
            h += x ^ c;
            // key is a multiple of 4 by default, so h * key & 3 is 0 and only the first branch
            // runs until key changes.
            int sel = h * key & 3;
            if (sel == 0) {
                h += Integer.rotateLeft(h, h & 0x1f) + ((key | e) ^ e & 0x2f);
            } else if (sel == 1) {
                x = x & 0x20f ^ (x | h);
            } else if (sel == 2) {
                x -= (e >>> (c & 0x1f)) - Integer.rotateRight(h, h & 0x1f);
            } else {
                x = e ^ key;
            }
        }
        return Integer.rotateLeft(h, 15) ^ x ^ e;
    }

    /** Hashes at most 32 longs, last element first. */
    public long hashLongArray(long[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669796884;
        int e = reversed ^ 0x27ec4a14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long vl = arr[n - 1 - i];
            int v = (int) (vl ^ vl >>> 32);
            // (e ^ e) is 0, so y = lowestOneBit(state) ^ h.
            int y = (e ^ e) + (Integer.lowestOneBit(state) ^ h);
            int z = y - (y ^ state ^ (y + y) * 317);
            for (int j = 0; j < 2; j++) {
                // With j = 0, state >>> 0 always equals state, so the first branch always runs.
                // With j = 1, equality holds only when state is 0.
                if (state >>> (j & 0x1f) == state) {
                    h ^= Integer.rotateRight(state, key & 0x1f) + (h + h) * 497;
                } else {
                    state ^= (state + h) * 981;
                }
            }
            int t = h + ((v | state) ^ state & 0x3f ^ key + z);
            e = z + (z - t);
            for (int j = 0; j < 4; j++) {
                // Only the else branch changes state and only the first changes e. So the test can
                // flip between passes.
                if (state >>> (key & 0x1f) > e) {
                    e ^= (Integer.highestOneBit(e) ^ state) - (Integer.reverse(t) ^ t);
                } else {
                    state -= t << (state & 0x1f);
                }
            }
            h = t + (e ^ state);
        }
        // The result is packed as above, with a high word of (rotateLeft(h, 13) + e) ^ state.
        return (long) (Integer.rotateLeft(h, 13) + e ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Hashes at most 32 ints and insertion-sorts the result. */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 669797062;
        int e = bits ^ 0x27ec4ac6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (((e | key) ^ e & 0x43) > h) {
                e = (h | v) ^ h & 0x111;
            } else {
                h = key * state - (Integer.reverseBytes(h) ^ state);
            }
            // sel is 0..3, and values 2 and 3 both take the last branch.
            int sel = ((key | h) ^ h & 0x2df) & 3;
            if (sel == 0) {
                h -= state >>> (h & 0x1f) ^ ((e | v) ^ e & 0x2c6);
            } else if (sel == 1) {
                h += (Integer.bitCount(h) ^ e) + ((state | state) ^ state & 0x1d4);
            } else {
                e ^= Integer.rotateRight(e, e & 0x1f);
            }
            state += (Integer.reverseBytes(h) ^ e) + (Integer.highestOneBit(state) ^ state);
            int t = (e | h) ^ h & 0x242;
            e = t - (v * t + state * state);
            out[i] = Integer.rotateLeft(h, 15) ^ state ^ e;
        }
        // This is an insertion sort of the hashes. Its strict comparisons never move a value past
        // an equal one, and at most 32 values give at most 496 shifts.
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Transforms at most 32 ints. */
    public int[] transformInts(int[] arr) {
        int state = key;
        int h = 0x27ec48ba ^ Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state * h;
            for (int j = 0; j < 2; j++) {
                // The + and the rotation bind before +=, so each pass sets h = 2 * h + v +
                // rotateRight(h, t & 0x1f).
                h += h + v + Integer.rotateRight(h, t & 0x1f);
                t = t & 0x241 ^ (t | state) ^ ((t | t) ^ t & 0x2c4);
            }
            int u = h ^ h + v - state * t;
            // This branch runs only when t + key equals v exactly, with wrapping.
            if (t + key == v) {
                t -= Integer.highestOneBit(u) ^ u ^ (Integer.reverse(u) ^ t);
                state = state * key - (t >>> (t & 0x1f));
            } else {
                u -= (Integer.lowestOneBit(key) ^ t) - (key + u) * 903;
            }
            // The expression groups as (u * state) ^ (state + state).
            h = u * state ^ state + state;
            out[i] = Integer.rotateLeft(t, 2) - h ^ state;
        }
        return out;
    }

    /** Groups at most 32 mixed ints by hash mod 13 (insertion order). */
    public Map<Integer, List<Integer>> groupByHashLinked(int[] arr) {
        int state = key;
        Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // The LinkedHashMap keeps its keys in the order each bucket is first used.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // state stays equal to key for the whole loop, and y, p, z and mixed are built only
            // from state and key. So for a given key every element gets the same bucket and the
            // same mask, and a non-empty input gives a map with one key.
            int y = Integer.bitCount(state) ^ state;
            int p = key * y;
            for (int j = 0; j < 2; j++) {
                int t = y + key * state;
                y = t + (p + t) * 191;
            }
            // state ^ state is 0, so z is just the unsigned shift.
            int z = (state >>> (y & 0x1f)) + (state ^ state);
            int w = z ^ p;
            // w ^ w is 0, so mixed equals z.
            int mixed = z ^ (w ^ w);
            // The sign bit is masked off, so % 13 gives 0..12.
            int bucket = ((Integer.rotateLeft(p, 19) + mixed ^ state) & 0x7fffffff) % 13;
            List<Integer> b = m.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                m.put(bucket, b);
            }
            b.add(v ^ mixed);
        }
        return m;
    }

    /** Mixes at most 32 ints. */
    public int[] mixIntArray(int[] arr) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 669796614;
        int e = bits ^ 0x27ec4906;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] z = new int[3];
            int v = arr[i];
            e ^= Integer.rotateRight(h, state & 0x1f);
            int y = h + (e - key - (Integer.reverseBytes(v) ^ e));
            // The two unsigned shifts each yield a value of at least 0, but their difference can
            // wrap negative.
            h = (y >>> (e & 0x1f)) - (state >>> (y & 0x1f));
            state += Integer.reverse(h) ^ e;
            z[0] = Integer.rotateLeft(h, v & 0x1f);
            z[1] = state << (h & 0x1f);
            z[2] = state >> (state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass sets h = h * (1 + 2^k), where k is z[j] & 0x1f, with wrapping. k = 0
                // doubles h.
                h += h << (z[j] & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 31) + e ^ state;
        }
        return out;
    }

    /** Returns the last position (of at most 32) whose running hash equals target, or -1. */
    public int findIndexOfHash(int[] arr, int target) {
        int v = key ^ target;
        Integer.reverseBytes(v);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int[] y = new int[2];
            // v carries the running hash, so each test depends on every earlier element.
            int s = (key + v) ^ value;
            int shift = s & 0x1f;
            y[0] = Integer.rotateLeft(s, shift);
            // s ^ s is 0, so the loop below works out to v = (v + y[0]) * 441.
            y[1] = s ^ s;
            for (int j = 0; j < 2; j++) {
                v = (v + y[j]) * 21;
            }
            int t = v - (v << (key & 0x1f) ^ (v + 669796736) * 589);
            int low = Integer.lowestOneBit(key) ^ t;
            int u = t - (Integer.rotateRight(s, shift) ^ low);
            if (669796736 + key != s) {
                // rotateLeft by 0 returns the constant unchanged.
                s += Integer.rotateLeft(669796736, 0) + ((key | 0x27ec4980) ^ 0x100);
                v = u - (Integer.rotateLeft(669796736, s & 0x1f) - Integer.rotateRight(u, u & 0x1f));
            } else {
                // This sets v = u ^ (u - key).
                v = u ^ u - key;
            }
            // + binds tighter than ^, so the test is v ^ (rotateLeft(constant, 11) + s) == target.
            // The last match wins.
            if ((v ^ Integer.rotateLeft(669796736, 11) + s) == target) found = i;
        }
        return found;
    }

    /** Hashes at most 32 longs. */
    public long hashLongsAlt(long[] arr) {
        int state = key;
        int h = Integer.reverseBytes(state) ^ 0x27ec4b24;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // The long is folded by XORing its halves, as in digestLongs. Elements are visited in
            // input order.
            int y = (int) (l ^ l >>> 32);
            int t = (h ^ ((state | y) ^ state & 0x296) - (Integer.reverseBytes(y) ^ state)) + ((state ^ 0x27ec4b24) - (y ^ state));
            h = ((key | 0x27ec4b24) ^ 4) - t;
            int u = h | 0x27ec4b24;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes sets state = state + (state + constant) * 269, with
                // wrapping.
                state += (state + 669797156) * 269;
            }
            state = (state ^ Integer.rotateRight(669797156, state & 0x1f) - (state ^ 0x27ec4b24)) - (u ^ h & 0x16e);
        }
        // Only the high half depends on h and state. The low half is the constant's 32 bits.
        return (long) (Integer.rotateLeft(669797156, 26) - h ^ state) << 32 ^ 669797156 & 0xffffffffL;
    }

    /** Returns the last position (of at most 32) whose running hash equals target, or -1. */
    public int findLastIndexOfHash(int[] arr, int target) {
        int x = key ^ target;
        int swapped = Integer.reverseBytes(x);
        int h = 669797431;
        int e = swapped ^ 0x27ec4c37;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            for (int j = 0; j < 3; j++) {
                // h -= key + h leaves h equal to -key, so each element starts from h = -key
                // whatever came before.
                h -= key + h;
            }
            int y = x + (Integer.lowestOneBit(e) ^ h);
            for (int j = 0; j < 3; j++) {
                // e and value are fixed in this loop, so h = (e - value) ^ (e ^ value) is the same
                // on all three passes; only y changes.
                h = e - value ^ (e ^ value);
                y ^= (e + h) * 503 - key * y;
            }
            x = y + (h ^ e);
            e ^= Integer.rotateLeft(h, x & 0x1f);
            // found is overwritten on each match, so the last matching index is returned. It is -1
            // when nothing matches or arr is null.
            if ((Integer.rotateLeft(h, 1) + e ^ x) == target) found = i;
        }
        return found;
    }

    /** Combines two ints. */
    public int combineInts(int a, int b) {
        // Everything after this line reads only v and key, so the result depends on a ^ b alone.
        // For example, (1, 2) and (0, 3) give the same value, and swapping the arguments never
        // changes it.
        int v = a ^ b ^ key;
        int r = Integer.reverse(v) ^ 0x27ec497b;
        // The expression simplifies to t = r - ((r & 0x236) ^ key).
        int t = r - ((r | r) ^ r & 0x236 ^ (key ^ r));
        int e = t ^ (Integer.bitCount(t) ^ v) + key * v;
        int x = 669796731 - (v + e) * 275;
        for (int j = 0; j < 2; j++) {
            // The two v terms cancel, so v becomes (e >> s) ^ e, where s is the low five bits of
            // the old v.
            v ^= e >> (v & 0x1f) ^ (e ^ v);
            e = x ^ v;
        }
        return v ^ Integer.rotateLeft(x, 27) ^ e;
    }

    /** Hashes at most 32 ints and insertion-sorts the result. */
    public int[] sortedCopyInts(int[] arr, boolean descending) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669796616;
        int e = reversed ^ 0x27ec4908;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h ^= key * state - (state + e) * 291;
            for (int j = 0; j < 4; j++) {
                // This is a signed test of the shifted h against h. With e & 0x1f of 0 it always
                // holds.
                if (h << (e & 0x1f) <= h) {
                    state -= (h + state) * 429 ^ (Integer.highestOneBit(v) ^ state);
                } else {
                    // (h ^ h) is 0, so e = (state + h) * 843.
                    e = (state + h) * 843 ^ (h ^ h);
                }
            }
            int t = (e ^ Integer.rotateLeft(h, key & 0x1f) + (Integer.bitCount(v) ^ state)) - (h - v);
            e = t - (t + t ^ (t + h) * 257);
            out[i] = Integer.rotateLeft(h, 28) - e ^ state;
        }
        // This sorts the hashes with the same insertion sort as insertionSortInts.
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Splits the text (at most 64 chars) into hash-chosen pieces. */
    public List<String> splitWords(String text) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669797060;
        int e = swapped ^ 0x27ec4ac4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike splitIntoChunks, the text is read forward, so joining the pieces gives back
            // its first n chars.
            char c = text.charAt(i);
            e ^= h >>> (key & 0x1f) ^ (state + state) * 533;
            int y = h ^ key + h;
            int z = y ^ Integer.rotateLeft(e, y & 0x1f) - (state + e) * 735;
            switch ((Integer.bitCount(e) ^ state) & 3) {
                // state ^ state is 0, so case 0 leaves state unchanged.
                case 0: state += state ^ state; break;
                case 1: state -= e * c; break;
                case 2: e -= key; break;
                case 3: state += e >>> (z & 0x1f); break;
                default: state += (z ^ key) - (state - key);
            }
            state += (z << (e & 0x1f)) + (Integer.bitCount(key) ^ state);
            h = z - ((Integer.bitCount(state) ^ e) - e * z);
            sb.append(c);
            // The mask 5 tests bits 0 and 2, so a cut happens only when both are 0.
            if (((Integer.rotateLeft(h, 2) ^ state ^ e) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The remainder is kept only when non-empty, so every piece has at least one char.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Counts the reversed text's chars (at most 64) into 7 hash buckets. */
    public int[] countCharBuckets(String text) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669797336;
        int e = reversed ^ 0x27ec4bd8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        // There are seven buckets, all zero for null or empty text.
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            // As in splitIntoChunks, the first n chars are visited last to first.
            char c = text.charAt(n - 1 - i);
            int y = (e ^ state) + h * c;
            int shift = c & 0x1f;
            h = (h ^ Integer.rotateLeft(h, shift) - key * h) - (Integer.highestOneBit(y) ^ y);
            switch ((h ^ y) & 3) {
                case 0: Integer.reverse(c); break;
                case 1: break;
                case 2: state -= Integer.rotateLeft(y, shift); break;
                case 3: state = state - c ^ y >>> (h & 0x1f); break;
                default: h -= Integer.rotateLeft(h, key & 0x1f);
            }
            Integer.reverseBytes(h);
            // e is 2 * state, so it is even, and nothing changes it before the bucket update.
            e = state + state;
            Integer.lowestOneBit(c);
            Integer.rotateRight(e, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= (e + h) * 733 - (h >>> (e & 0x1f));
            }
            // The index is 0..6 after the sign mask and % 7. Because e is even, (e & 3) + 1 is 1
            // or 3, so the counts add up to between n and 3n.
            counts[((Integer.rotateLeft(h, 7) - e ^ state) & 0x7fffffff) % 7] += (e & 3) + 1;
        }
        return counts;
    }

    /** Seeded hash of the text (at most 64 chars). */
    public int hashTextWithSalt(String s, int seed) {
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int h = 669797320;
        int e = bits ^ 0x27ec4bc8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] y = {h * e, Integer.reverseBytes(e) ^ h};
            for (int j = 0; j < 2; j++) {
                x -= Integer.rotateLeft(x, e & 0x1f) - (h >>> (y[j] & 0x1f));
            }
            int t = h + (Integer.reverseBytes(x) ^ h ^ Integer.rotateLeft(e, h & 0x1f));
            // + binds tighter than >>>, so u = (t + (e - (...))) >>> (t & 0x1f), which is never
            // negative.
            int u = t + (e - (((t | t) ^ t & 0x7e) + Integer.rotateLeft(t, x & 0x1f)) >>> (t & 0x1f));
            e = x ^ u;
            // The expression groups as (u >>> (u & 0x1f)) & 3, and values 2 and 3 both take the
            // last branch.
            int sel = u >>> (u & 0x1f) & 3;
            if (sel == 0) {
                u -= (key | u) ^ u & 0x13a;
            } else if (sel == 1) {
                u -= (x >> (e & 0x1f)) + (x + u);
            } else {
                x += c ^ e;
            }
            // e - e is 0, so h = u + (key ^ x).
            h = u + (key ^ x ^ e - e);
        }
        return Integer.rotateLeft(h, 14) ^ x ^ e;
    }

    /** Copies a map, prefixing each key and appending a hex hash suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = key;
        int bits = Integer.bitCount(state);
        int h = 669796671;
        int e = bits ^ 0x27ec493f;
        // The LinkedHashMap keeps the source map's iteration order. A null map gives an empty
        // result, and a null prefix is handled as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text null.
            String k = String.valueOf(entry.getKey());
            int keyHash = k.hashCode();
            // state, h and e carry over from entry to entry, so the suffix for a key also depends
            // on its position in the iteration.
            state = Integer.rotateLeft(state, e & 0x1f);
            for (int j = 4; j > 0; j--) {
                h -= (key | state) ^ state & 0x392;
                e = (e ^ state) + (state - j);
            }
            for (int j = 0; j < 2; j++) {
                // Each pass sets state = (state & 0x1c8) ^ (key | state).
                state = state & 0x1c8 ^ (key | state);
            }
            e -= h ^ state;
            h = Integer.rotateLeft(h, state & 0x1f) + (keyHash + state);
            // Integer.toHexString gives 1 to 8 lowercase digits with no sign or leading zeros. If
            // two entries produce the same new key, put keeps the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 4) - e ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Groups at most 32 mixed ints by hash mod 8 (insertion order). */
    public Map<Integer, List<Integer>> groupByModulo8Linked(int[] arr) {
        int state = key;
        Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int h = 669796984;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(state, v & 0x1f);
            int y = (h | v) ^ h & 0x1ed;
            Integer.bitCount(key);
            // y - y is 0, so state becomes y and each element is stored unchanged as v ^ 0.
            int zero = y - y;
            for (int j = 0; j < 3; j++) {
                int t = Integer.reverse(h) ^ zero;
                // Each pass uses t = reverse(h) and sets h = t - y - (t ^ key). v enters only
                // through y.
                h = t - y - (t ^ key);
            }
            state = y + (zero << (y & 0x1f));
            // The index is 0..7, and the map lists buckets in the order they are first used.
            int bucket = ((Integer.rotateLeft(h, 29) + zero ^ state) & 0x7fffffff) % 8;
            List<Integer> b = m.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                m.put(bucket, b);
            }
            b.add(v ^ zero);
        }
        return m;
    }

    /** Scales at most 32 doubles by factors derived from their bits. */
    public double[] adjustDoubles(double[] arr) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669797176;
        int e = swapped ^ 0x27ec4b38;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // sel is 0..3, and values 2 and 3 both take the last branch.
            int sel = state * h & 3;
            if (sel == 0) {
                e += Integer.lowestOneBit(bits) ^ state ^ (state + bits) * 807;
            } else if (sel == 1) {
                h = h - e + (key ^ state);
            } else {
                h = (state >>> (h & 0x1f)) + (state - bits);
            }
            h -= (e + h) * 93;
            int t = state + ((h | e) ^ h & 0x121 ^ state - key);
            // state = (t + t) * 447, so state is always even after the first element.
            state = (t + t) * 447;
            // The factor is 1..128 divided by |e| + 1, as in scaleDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 9) - e ^ state) & 0x7f) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return out;
    }

    /** Maps the reversed text (at most 64 chars) to printable chars in 32..95. */
    public String scrambleText(String text) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669797386;
        int e = reversed ^ 0x27ec4c0a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first n chars are read last to first, and one output char is written per input
            // char.
            char c = text.charAt(n - 1 - i);
            int r = Integer.rotateLeft(state ^ ((e | state) ^ e & 0x2f1) - (state + c), key & 0x1f);
            for (int j = 0; j < 4; j++) {
                // r - r is 0, so the first branch runs on all four passes.
                if (r - r < 15) {
                    h ^= (h >> (c & 0x1f)) + (e + c);
                } else {
                    h -= e - e ^ e - key;
                }
            }
            int sel = (Integer.highestOneBit(e) ^ h) & 3;
            if (sel == 0) {
                e -= Integer.reverseBytes(r) ^ e;
            } else if (sel == 1) {
                h -= (h | r) ^ h & 0x1f2 ^ (h + h) * 717;
            } else {
                r += (e + e) * 949;
            }
            h += h + key - Integer.rotateLeft(r, key & 0x1f);
            state = r + ((r >>> (e & 0x1f)) + (r - h));
            // e ^= c ^ e works out to e = c, so each round starts with e equal to the previous
            // char's code.
            e ^= c ^ e;
            // The value is masked to 0..63 and then shifted up by 32, so every output char is in
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(h, 6) - e ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Derives at most 32 ints from the input. */
    public int[] deriveInts(int[] arr) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669796717;
        int e = swapped ^ 0x27ec496d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if ((key + state) * 803 < state) {
                // arr[i] affects the hash only when this branch runs. Otherwise out[i] depends
                // only on earlier state.
                h ^= v;
            } else {
                state += Integer.reverse(e) ^ state;
            }
            int y = state + key * h;
            e = (e | h) ^ h & 0x31d ^ y - h;
            Integer.rotateLeft(e, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                // With the default key the shift is 0, so e -= e sets e to 0, and out[i] becomes
                // rotateLeft(h, 30) ^ state.
                e -= e << (key & 0x1f);
            }
            state = y + ((key | h) ^ h & 0x5c);
            out[i] = Integer.rotateLeft(h, 30) - e ^ state;
        }
        return out;
    }

    /** Groups at most 32 mixed ints by hash mod 4 (sorted keys). */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] arr) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int h = 669796750;
        int e = swapped ^ 0x27ec498e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = state & 0x1f;
            // The expression groups as (e << shift) & 3. When shift is 2 or more the low bits are
            // zero, so sel is 0.
            int sel = e << shift & 3;
            if (sel == 0) {
                e += Integer.rotateRight(state, key & 0x1f) - Integer.rotateLeft(e, v & 0x1f);
            } else if (sel == 1) {
                h += Integer.rotateRight(e, shift);
            } else if (sel == 2) {
                h += state;
            } else {
                e -= Integer.rotateRight(h, v & 0x1f);
            }
            int t = (h | e) ^ e & 0xaa;
            int y = t + (t + e);
            h = y - ((e << (key & 0x1f)) - (key + e) * 395);
            // The index is 0..3 and the stored value is v ^ e, as in groupByModulo4Tree.
            int bucket = ((Integer.rotateLeft(h, 28) ^ state ^ e) & 0x7fffffff) % 4;
            List<Integer> b = m.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                m.put(bucket, b);
            }
            b.add(v ^ e);
        }
        return m;
    }

    /** Hashes at most 32 longs. */
    public long combineLongs(long[] arr) {
        int state = key;
        int reversed = Integer.reverse(state);
        int h = 669797498;
        int e = reversed ^ 0x27ec4c7a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int y = (int) (l ^ l >>> 32);
            int t;
            // The product can wrap, so the signed test can go either way for large values.
            if (state * y < h) {
                state -= e << (h & 0x1f);
                t = h * h ^ (Integer.reverse(h) ^ state);
            } else {
                t = e - h;
            }
            e = t - ((state + t) * 923 - h * h);
            h = (h ^ (Integer.highestOneBit(y) ^ e)) - (Integer.bitCount(state) ^ state);
            // This sets state = state ^ (2 * state).
            state ^= state + state;
            // The value is masked to 0..3, so one of the four cases runs.
            switch (((state | h) ^ state & 0x18) & 3) {
                case 0: e -= h * state; break;
                case 1: e -= (Integer.reverse(state) ^ state) + (key + state); break;
                case 2: h += h >>> (e & 0x1f); break;
                case 3: e += h * e ^ state * state; break;
                default: e += e - key;
            }
        }
        return (long) (Integer.rotateLeft(h, 26) - e ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Scales at most 32 doubles by hash-derived factors. */
    public double[] rescaleDoubles(double[] arr) {
        int state = key;
        Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // zero is 0, which makes p 0, t equal to y and u equal to y. So the scale factor for
            // each position depends only on key and the position, never on the element values.
            int zero = state - state;
            int p = bits * zero;
            int y = zero ^ Integer.rotateRight(state, key & 0x1f);
            int t = p + ((p | y) ^ p & 0x3d1);
            int r = Integer.rotateLeft(y, y & 0x1f) + Integer.rotateLeft(state, key & 0x1f);
            int u = t + (y ^ t);
            // state evolves only from y and r, which come from the previous state and key.
            state = (y | y) ^ y & 0x328 ^ r;
            out[i] = arr[i] * (((Integer.rotateLeft(y, 4) + u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /** Seeded hash of the text (at most 64 chars). */
    public int hashTextForward(String s, int seed) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int h = 669797484;
        int e = swapped ^ 0x27ec4c6c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // x, e and h are updated without reading c here.
            h ^= x << (e & 0x1f);
            e -= Integer.reverseBytes(x) ^ e;
            x = e + e + x;
            for (int j = 0; j < 4; j++) {
                int d = h + h;
                // d * 579 == h means 1157 * h is 0 mod 2^32, and because 1157 is odd that holds
                // only when h is 0. The branch then leaves h at 0, so chars never change the
                // result; only seed, key and the number of chars (up to 64) do.
                if (d * 579 == h) {
                    h = h * c ^ d * 771;
                } else {
                    e = x - key;
                }
            }
        }
        return Integer.rotateLeft(h, 7) ^ x ^ e;
    }

    /** Scrambles at most 32 bytes with a seed. */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int h = Integer.reverseBytes(seed ^ key) ^ 0x27ec4af6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // h ^ h is 0. The byte is sign-extended before reverse, so negative bytes set the high
            // bits.
            int r = Integer.reverse(b) ^ 0x27ec4af6 ^ (h ^ h);
            int y = h + (key + r ^ r - b);
            int z = r - (Integer.rotateLeft(r, 22) - Integer.rotateRight(r, key & 0x1f));
            int t = z - (y >> (z & 0x1f));
            // (t - t) is 0, so h becomes rotateRight(constant, b & 0x1f). The only thing carried
            // to the next byte is the current byte's low five bits.
            h = t - t ^ Integer.rotateRight(669797110, b & 0x1f);
            // The cast keeps the low 8 bits. The output has the same length as the input, capped
            // at 32.
            out[i] = (byte) (Integer.rotateLeft(669797110, 26) + h ^ t);
        }
        return out;
    }

    /** Produces a sequence of up to 64 long hashes. */
    public List<Long> hashSequence(int count) {
        // count is mixed into the start state, so the first elements of hashSequence(5) and
        // hashSequence(6) generally differ.
        int x = key ^ count;
        int swapped = Integer.reverseBytes(x);
        int h = 669796925;
        int e = swapped ^ 0x27ec4a3d;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a zero or negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = x + (Integer.lowestOneBit(i) ^ e);
            int t = h + (h * h ^ ((y | h) ^ y & 0x1c));
            if (Integer.rotateLeft(y, i & 0x1f) != i) {
                t = ((y | e) ^ y & 0x3ae) + (e - y);
                e ^= y * t - (t << (e & 0x1f));
            } else {
                y -= (e << (y & 0x1f)) + (y + e);
            }
            int u = t - (((t | e) ^ t & 0x56) - ((t | i) ^ t & 0xe9));
            x = y - (y + e) * 663;
            for (int j = 0; j < 4; j++) {
                // x - x is 0, so the first branch runs when u is zero or negative.
                if (x - x >= u) {
                    x += x ^ e;
                } else {
                    u ^= ((u | e) ^ u & 0x67) - (Integer.reverse(u) ^ u);
                }
            }
            h = Integer.rotateRight(x, u & 0x1f);
            // Each element is packed as above and boxed into a Long.
            out.add((long) (Integer.rotateLeft(h, 29) + e ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }
}
