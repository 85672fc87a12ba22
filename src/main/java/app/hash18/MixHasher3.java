/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into hashes, scrambled
 * arrays, split strings, grouped buckets and sorted arrays by running small integer mixing states
 * over the input. Each method starts its own local state from the seed field and fixed constants.
 * It walks the input under a cap of 32 elements, 64 characters or 16 by 16 cells, and updates that
 * state once per element, so later outputs depend on earlier steps. Results are built fresh on
 * every call. Methods share only the seed field, which they read and none of them assigns, so
 * calls may run in any order, but changing seed changes every later result.
 */
package app.hash18;

import app.hash46.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Public and mutable, and it is the starting value for the methods' mixing state. Assigning a
     * new value between calls changes all later outputs, and no method in this class writes it.
     */
    public int seed = 110856;
    /**
     * Set once in the constructor. Inside scrambleBytes the parameter of the same name shadows
     * this field.
     */
    public final long salt;

    public MixHasher3() {
        salt = 709169713L;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none does.
     * The same is returned for a null or empty array. Only the first 32 elements are read, and
     * state carried in x, y and z makes each element's test depend on all earlier elements.
     */
    public int findMatchIndex(int[] nums, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 709170547;
        int z = bitCount ^ 0x2a451573;
        // Caps the scan at 32 elements and treats null as empty, so the loop below never indexes
        // past the array.
        int cnt = (nums == null) ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < cnt; i++) {
            int v = nums[i];
            int t = (z + y) * 277 + (y ^ Integer.reverseBytes(x));
            // The element enters here only through its low five bits, which pick the rotation
            // distance, and again at the y update below.
            int u = t + ((t ^ x) + Integer.rotateRight(t, v & 0x1f));
            x = Integer.rotateLeft(u, x & 0x1f);
            // Four rounds that feed z's popcount into u and u back into z, so z carries the mixing
            // into the next element.
            for (int q = 0; q < 4; q++) {
                u ^= Integer.bitCount(z);
                z ^= (u ^ x) - ((seed | z) ^ z & 0x71);
            }
            // The do-while runs exactly twice, with j equal to 2 and then 1, and j is added in the
            // else branch.
            int j = 2;
            do {
                if (Integer.rotateRight(z, z & 0x1f) != z) {
                    z ^= x ^ x;
                } else {
                    x += Integer.rotateLeft(z, x & 0x1f) ^ z + j;
                }
            } while (--j > 0);
            // Folds the whole element value and its popcount into y, the value tested against
            // target next.
            y = (Integer.bitCount(v) ^ u) + (u + v);
            // A later match overwrites idx, so with two matches the higher index is returned.
            if ((Integer.rotateLeft(y, 18) ^ x ^ z) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one int per input element, at most 32, and returns an empty array for null. Mixing
     * state s, x and y runs across the loop, so output i depends on elements 0 through i as well
     * as on seed.
     */
    public int[] scrambleInts(int[] arr) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709170271;
        int y = reverseBytes ^ 0x2a45145f;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cnt];

        // Each element affects the state only through Integer.lowestOneBit(v) in the pass loop.
        // For example, 12 and 4 both contribute 4, and 0 contributes 0.
        for (int i = 0; i < cnt; i++) {
            int v = arr[i];
            s = (s + (x ^ y) ^ y) + (y >>> (seed & 0x1f));
            x ^= y - y;
            // A one-shot round: with round equal to 1, next is 0, so one of the two x updates runs
            // and the loop exits on the next check.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Chooses between the two x updates by comparing the mixed x and y value with
                // next, which is 0 here.
                if (((x | y) ^ x & 0x18e) > next) {
                    x += (y | s) ^ y & 0x3bd;
                } else {
                    x ^= (s >> (next & 0x1f)) + ((seed | x) ^ x & 0x132);
                }
                round = next;
            }
            // Runs four passes, with pass equal to 4, 3, 2 and 1. The pass number sets the
            // rotation of y.
            int pass = 4;
            do {
                int shifted = x << (seed & 0x1f);
                s = (s ^ Integer.lowestOneBit(v)) + shifted;
                x ^= y * y + Integer.rotateRight(y, pass & 0x1f);
            } while (--pass > 0);
            // Each output combines x rotated left by 4 with s and y.
            out[i] = Integer.rotateLeft(x, 4) ^ s ^ y;
        }
        return out;
    }

    /**
     * Combines a mixed value with the greatest common divisor of two adjusted magnitudes of x and
     * y. Four branching rounds first shape mix and acc, which then yield u, v and w. The low byte
     * of v shifts the left operand and the low byte of w shifts the right one, and the final XOR
     * mixes the divisor with v, w and u.
     */
    public long hashIntPair(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x2a451517;
        int round = 4;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // Each round either resets acc to a fixed constant or recomputes mix from acc. Which
            // one runs depends on the current mix and acc, so later rounds can take different
            // branches.
            if ((709170455 + mix) * 107 >= acc) {
                acc = 709170435;
            } else {
                mix = acc * 709170455;
            }
            round = next;
        }
        int t = acc + ((Integer.lowestOneBit(x) ^ mix) + (709170455 + x));
        int s = seed;
        int u = t - (0x2a451517 ^ s) ^ (709170455 + s) * 625;
        int v = mix + s;
        int w = Integer.reverseBytes(s) ^ u;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // the low byte plus 1 makes both operands at least 1, so the modulo below never divides by
        // zero on the first step.
        long left = Math.abs((long) x) + (v & 0xff) + 1L;
        long right = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Standard remainder loop: the first pass swaps the operands when left is smaller. For
            // example, 12 and 18 go to (18, 12), then (12, 6), then (6, 0), and 6 is returned
            // XORed with the mix term.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(w, 31) + u);
            }
            right = prev % left;
        }
    }

    /**
     * Reads the first 64 characters at most, from the last of them back to the first, and cuts
     * them into pieces at points chosen by the mixed state. Joining the returned pieces in order
     * gives those characters reversed. A null or empty text gives an empty array.
     */
    public String[] splitTextReversed(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709170141;
        int y = reverseBytes ^ 0x2a4513dd;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // With n capped at 64, a 100-character text is read from index 63 down to 0, and
            // characters past index 63 are ignored.
            char ch = t.charAt(n - 1 - idx);
            // Four rounds in which the character's lowest set bit and the running s drive x and y.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                x += Integer.lowestOneBit(ch) ^ y ^ s - x;
                y += (seed + s) * 117;
                round = next;
            }
            int folded = y ^ (y ^ y);
            int u = folded + ((x | s) ^ s & 0x336 ^ folded >> (ch & 0x1f));
            x = s - ch;
            y = u ^ ((u | x) ^ u & 0x119) - (x - seed);
            sb.append(ch);
            // A piece ends after the current character when bit 0 of the mixed value is clear. The
            // StringBuilder is then replaced so the next piece starts empty.
            if (((Integer.rotateLeft(x, 15) - y ^ s) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing characters that no cut closed, so no character read is dropped.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters at most, in forward order, into pieces. Cut points come from
     * state carried across characters, so the same character can end a piece in one position and
     * not in another.
     */
    public String[] splitTextForward(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709169739;
        int y = reverseBytes ^ 0x2a45124b;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = t.charAt(idx);
            int tmp = y - y ^ s * x;
            y = tmp - (tmp >>> (s & 0x1f) ^ x + tmp);
            int j = 0;
            int left;
            // The loop assigns y = seed ^ x four times and then exits. It leaves left set to 4, so
            // the do-while below runs four times.
            while (true) {
                left = 4;
                if (j >= 4) {
                    break;
                }
                y = seed ^ x;
                j++;
            }
            // The character enters the state here, through its bits ORed into x.
            x ^= ((seed | x) ^ x & 0x1e) + ((x | ch) ^ x & 0x28a);
            do {
                s -= (x + x) * 553 - (s ^ y);
                y += s * s;
            } while (--left > 0);
            sb.append(ch);
            // A cut happens when bits 1 and 2 of the mixed value are both clear, per the mask 6.
            // This is a stricter test than the single-bit checks in the other splitters.
            if (((Integer.rotateLeft(x, 1) + y ^ s) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like splitTextReversed, it reads up to 64 leading characters in reverse order and cuts them
     * into pieces. The per-character update and the cut test differ.
     */
    public String[] splitTextBuckets(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709170277;
        int y = reverseBytes ^ 0x2a451465;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int step = x - (x * s - (x + y) * 157);
            int base = seed;
            int mixed = (y ^ y - step) - (step + base);
            y = mixed & 0x26f ^ (base | mixed) ^ step + ch;
            // The rotation distance comes from the character's low five bits, so characters
            // differing only above bit 4 rotate step by the same amount.
            x = step ^ Integer.rotateLeft(step, ch & 0x1f);
            // Either folds seed and y into s or mixes a rotation of y back into y, depending on
            // how x compares with a value derived from seed and s.
            if ((Integer.reverseBytes(seed) ^ s) < x) {
                int base2 = seed;
                int sum = s + ((s ^ s) + (y + base2));
                s = sum ^ (Integer.highestOneBit(base2) ^ sum) - (sum ^ sum);
            } else {
                y -= Integer.rotateLeft(y, seed & 0x1f) ^ y >>> (x & 0x1f);
            }
            sb.append(ch);
            // A cut needs bits 0 and 2 of the mixed value both clear, per the mask 5.
            if (((Integer.rotateLeft(x, 31) ^ s ^ y) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a list of longs whose length is txLen clamped to the range 0 to 64. For example, -5
     * gives an empty list and 100 gives 64 entries. txLen also seeds x, so lists for different
     * lengths differ from their first entry.
     */
    public List<Long> buildLongSeries(int txLen) {
        int x = seed ^ txLen;
        int reverse = Integer.reverse(x);
        int y = 709170382;
        int z = reverse ^ 0x2a4514ce;

        List<Long> out = new ArrayList<Long>();
        int cnt = (txLen < 0) ? 0 : (txLen > 64 ? 64 : txLen);
        for (int i = 0; i < cnt; i++) {
            // u starts from y, x and the index i, so equal states at different positions still
            // produce different words.
            int u = y + (((y | x) ^ y & 0x2b7) + (y - i));
            int v = x ^ (z ^ z);
            int round = 4;
            // Four rounds that update v from rotations of u and then fold u's lowest set bit back
            // into u.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                v += Integer.rotateRight(u, v & 0x1f) - ((u | u) ^ u & 0x1a);
                u += Integer.lowestOneBit(u) ^ u;
                round = next;
            }
            y = u + (v + z) * 441;
            z -= (z | i) ^ z & 0x2b3;
            x = v ^ ((y | z) ^ y & 0x3bc);
            // Shift binds tighter than XOR and AND, so the high 32 bits hold rotateLeft(y, 9) - z
            // ^ x. The masked, zero-extended y fills the low 32 bits without sign bits spilling
            // upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the map into a LinkedHashMap that keeps the input's iteration order. Each key becomes
     * prefix, then String.valueOf(key), then a hex suffix from mixing state carried across
     * entries, so a key's suffix depends on the entries before it. A null map gives an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int x = 0x2a45136d ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below is not called
            // on null.
            String key = String.valueOf(e.getKey());
            int h = (key.hashCode() | x) ^ x & 0x5d ^ seed + s;
            int u = s + h;
            int round = 2;
            // Runs twice, with round equal to 2 and then 1.
            do {
                int base = seed;
                // u + base differs from u exactly when seed is nonzero, so with the default seed
                // 110856 the first branch is taken.
                if (u + base != u) {
                    h ^= x + x - ((base | h) ^ h & 0x2e2);
                } else {
                    h += Integer.rotateRight(u, x & 0x1f) + Integer.rotateRight(h, round & 0x1f);
                }
            } while (--round > 0);
            s = u >> (u & 0x1f) ^ x * h;
            int shift = s & 0x1f;
            x -= h >> shift;
            int v = Integer.reverse(s) ^ s;
            Integer.rotateLeft(x, shift);
            Integer.highestOneBit(v);
            for (int j = 0; j < 4; j++) {
                s += x - s ^ ((v | s) ^ v & 0x2ea);
            }
            // Integer.toHexString prints the unsigned value without leading zeros, so -1 becomes
            // ffffffff. If two rebuilt keys coincide, the later put replaces the earlier value.
            // Values pass through String.valueOf.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(v, 25) + x ^ s), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Multiplies each of up to 32 values by a factor derived from the running state and returns
     * them in a new array, or an empty one for null. The factor is (k + 1) / (|y| + 1) with k in 0
     * to 127. It is finite and positive, so zeros stay zero, NaN stays NaN and signs are kept.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 709170309;
        int y = bitCount ^ 0x2a451485;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. Values that differ only in their
            // high word, which holds the sign, the exponent and the top of the mantissa, look
            // alike here.
            int raw = (int) Double.doubleToLongBits(arr[i]);
            // Addition binds tighter than AND, so the selector is (y + raw) & 3. It picks one of
            // three state updates, and values 2 and 3 share the first.
            int sel = y + raw & 3;
            if (sel != 0) {
                if (sel != 1) {
                    s ^= seed + y;
                } else {
                    y ^= s - y;
                }
            } else {
                s += Integer.highestOneBit(x) ^ y;
            }
            int u = (s + y) * 429;
            int v = s ^ y - y;
            int w;
            // Shift binds tighter than equality, so this compares y shifted by u's low five bits
            // with v and then picks how w is formed.
            if (y << (u & 0x1f) == v) {
                y = (v << (v & 0x1f)) - (seed + v) * 407;
                w = v - ((v | u) ^ v & 0x183);
            } else {
                w = v - ((u << (seed & 0x1f)) - ((raw | y) ^ y & 0x1ff));
            }
            x = u ^ (Integer.lowestOneBit(seed) ^ y);
            s = w + ((x + y) * 283 + ((x | y) ^ x & 0x25e));
            // scale factor
            out[i] = arr[i] * (((Integer.rotateLeft(x, 26) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * A straight-line mix of value with seed, with no loop or branch. Each call depends only on
     * value and the seed field, and the rotations and reverses spread each input bit over the
     * result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = 0x2a4513a3 ^ Integer.reverse(x);
        int z = seed * x;
        int t = (x ^ Integer.reverseBytes(z)) - (value + y);
        int u = z - Integer.rotateRight(y, y & 0x1f);
        int v = t - (((u | y) ^ u & 0x129) + t * y);
        int w = u + (Integer.rotateRight(y, seed & 0x1f) ^ v - seed);
        int r = y - Integer.rotateRight(y, w & 0x1f);
        return Integer.rotateLeft(w, 21) + r ^ v;
    }

    /**
     * Maps up to 32 bytes to new bytes, or returns an empty array for null. State x, y and z
     * carries across positions, so each output byte depends on all earlier inputs. The salt
     * parameter is mixed with seed and shadows the field of the same name.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 709169955;
        int z = reverseBytes ^ 0x2a451323;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, so byte values 128 to 255 enter as negative ints.
            z -= data[i] ^ z;
            x -= (z | x) ^ z & 0x299;
            y = y * y ^ x * y ^ x << (x & 0x1f);
            // Three rounds that feed z's rotation into x and the round counter into y.
            for (int j = 0; j < 3; j++) {
                x = x + x ^ Integer.rotateLeft(z, y & 0x1f);
                y = y * seed + (y + j) * 223;
            }
            // Shift binds tighter than AND, so mod is (z >>> (z & 31)) & 3 and falls in 0 to 3. It
            // picks one of the branches below.
            int mod = z >>> (z & 0x1f) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            x += (y | y) ^ y & 0x211;
                        } else {
                            z ^= y - y;
                        }
                    } else {
                        x ^= seed + y - (x + x);
                    }
                } else {
                    z += x - x;
                }
            } else {
                x = ((x | z) ^ z & 0x1ef) - (Integer.reverse(seed) ^ y);
            }
            // The cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(y, 6) - z ^ x);
        }
        return out;
    }

    /**
     * Maps one int to another using three mixing rounds, then folds a two-word array into an
     * accumulator and finishes with a rotate, subtract and XOR.
     */
    public int hashIntSlot(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int y = 709169830;
        int z = bitCount ^ 0x2a4512a6;
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // Both x and the running y change y each round. The right shift is arithmetic, so a
            // negative y shifts in ones.
            y += (x + y) * 5 ^ y >> (x & 0x1f);
            z = z + y + (y + x) * 939;
            round = next;
        }
        int[] px = new int[2];
        int acc = x * y;
        px[0] = acc - acc;
        int shift = z & 0x1f;
        px[1] = Integer.rotateLeft(y, shift);
        // Folds both px entries into acc, each byte-reversed, XORed with z and reduced by a
        // rotation of acc by z's low five bits.
        for (int j = 0; j < 2; j++) {
            acc ^= (Integer.reverseBytes(px[j]) ^ z) - Integer.rotateRight(acc, shift);
        }
        int u = (value | acc) ^ acc & 0x20f ^ y;
        int v = acc + ((seed ^ u) - acc * acc);
        return Integer.rotateLeft(u, 22) - z ^ v;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into one long. Null rows are skipped, jagged
     * rows are allowed, and a null matrix hashes only the initial state. The cell order is
     * row-major, so transposing a matrix generally changes the hash.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 709170612;
        int y = reverse ^ 0x2a4515b4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int k = 4;
                // Four rounds that stir s and x before the cell value is mixed in.
                do {
                    s -= y - x;
                    int shifted = s >> (s & 0x1f);
                    x = Integer.rotateLeft(x, y & 0x1f) + shifted;
                } while (--k > 0);
                int base = seed;
                int t = s - (((y | v) ^ y & 0x1d9) - y * base);
                x -= (y | base) ^ y & 0x66;
                // The cell value enters through y and t here, and so reaches the next cell's
                // rounds.
                y = y - (x + v) + (v + t) * 871;
                s = t + (Integer.rotateRight(y, y & 0x1f) + (y + t));
            }
        }
        // The high 32 bits hold rotateLeft(x, 7) - y ^ s and the low 32 bits hold x, zero-extended
        // by the mask.
        return (long) (Integer.rotateLeft(x, 7) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like hashIntPair: a fixed mix of a, b and seed gives v, w, r and q. The greatest common
     * divisor of |a| + (w & 0xff) + 1 and |b| + (r & 0xff) + 1 is then XORed with a term built
     * from w, r and q.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2a45130e;
        int u = (x + a) * 479;
        int v = 709169934 + y + u * y;
        int w = u + (Integer.lowestOneBit(u) ^ u ^ y * a);
        // A branch on how y shifted by its own low bits compares with w. One side recomputes v and
        // w, and the other folds v into y.
        if (y << (y & 0x1f) > w) {
            v = ((w | y) ^ w & 0x2e1) - (Integer.reverseBytes(seed) ^ y);
            w += y + w ^ (seed + y) * 257;
        } else {
            y ^= y + v;
        }
        int shift = a & 0x1f;
        Integer.rotateRight(w, shift);
        // Three rounds that XOR the same product y * w into v.
        for (int k = 0; k < 3; k++) {
            v ^= y * w;
        }
        int r = v - (y * a + Integer.rotateLeft(w, v & 0x1f));
        // An arithmetic shift, so q keeps y's sign.
        int q = y >> shift;

        // Both operands are at least 1 and computed in long, so Integer.MIN_VALUE does not
        // overflow and the first modulo has a nonzero divisor.
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(r, 26) - q);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes up to 32 longs into one long, carrying state s, x and y across elements. A null or
     * empty array returns a hash of the initial state.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 709170009;
        int y = bitCount ^ 0x2a451359;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64-bit value into 32 bits by XORring its halves. For example,
            // 0x0000000100000002 gives 2 ^ 1 = 3, and any long with equal halves gives 0.
            int lo = (int) (v ^ v >>> 32);
            int t = x + (x + x);
            // Branches on whether y * s equals s. One side mixes the folded value into t and s,
            // and the other mixes s and t into y.
            if (y * s == s) {
                t -= s - lo - ((seed | s) ^ s & 0x293);
                s ^= t >>> (lo & 0x1f);
            } else {
                y ^= s - y - (s + t);
            }
            // A single-round loop, with round equal to 1 and next equal to 0.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (y - next < y) {
                    y += (y ^ y) - (t >>> (t & 0x1f));
                } else {
                    s = y - y - Integer.rotateRight(t, seed & 0x1f);
                }
                round = next;
            }
            y ^= y + s;
            int rotateRight = Integer.rotateRight(s, lo & 0x1f);
            int u = Integer.rotateRight(t, y & 0x1f) ^ rotateRight;
            s += lo * s ^ y >>> (seed & 0x1f);
            x = u ^ u >>> (u & 0x1f);
        }
        // The high word holds rotateLeft(x, 19) ^ s ^ y and the low word holds x.
        return (long) (Integer.rotateLeft(x, 19) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * First passes v through Scrambler's mixInt, then mixes the result with seed. The output
     * depends on both that result and seed.
     */
    public int mixWithSeed(int v) {
        int mixed = new Scrambler().mixInt(v);
        int x = seed ^ mixed;
        int bitCount = Integer.bitCount(x);
        int b = bitCount ^ 0x2a45148b;
        int acc = b - ((b ^ b) - bitCount);
        int y = 709170315 - seed ^ 0x2a45148b;
        // The loop body runs once, with round equal to 1. On the next check round is 0, and the
        // method returns from inside the loop.
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return x ^ Integer.rotateLeft(y, 4) + ((mixed + acc) * 655 ^ (acc ^ x) ^ acc);
            }
            if ((x ^ x) > next) {
                acc += (x + x) * 971;
            } else {
                acc ^= Integer.rotateRight(y, next & 0x1f) + ((acc | x) ^ acc & 0x1d7);
            }
            round = next;
        }
    }

    /**
     * Produces up to 32 ints, carrying x across elements while y and z are rebuilt from x for each
     * element. The top set bit, the reversed bits and the low five bits of each input all enter
     * the mix.
     */
    public int[] scrambleIntsAlt(int[] input) {
        Integer.bitCount(seed);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];
        int x = 709169923;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int y = Integer.bitCount(x) ^ x;
            int t = y >>> (y & 0x1f);
            int z = t ^ (t - y ^ (y + y) * 35);
            x ^= Integer.highestOneBit(v) ^ x ^ Integer.rotateLeft(z, z & 0x1f);
            // Either subtracts a term built from z and the reversed input from x, or resets y to a
            // rotation of x.
            if ((x ^ z) <= x) {
                x -= (z + z) * 185 - (Integer.reverse(v) ^ z);
            } else {
                y = Integer.rotateRight(x, x & 0x1f);
            }
            int round = 2;
            // Runs twice, with round equal to 2 and then 1. The input's low five bits set the
            // shift on z.
            do {
                x ^= (z >>> (v & 0x1f)) + (seed ^ z);
                z ^= ((x | y) ^ x & 0xeb) + (x - y);
            } while (--round > 0);
            res[i] = Integer.rotateLeft(x, 28) - y ^ z + y * y;
        }
        return res;
    }

    /**
     * Puts v ^ y for each of up to 32 values into a bucket keyed 0 to 4. The y is the running
     * state after that value is mixed in, so stored numbers are not the inputs. The LinkedHashMap
     * lists keys in first-seen order, and each bucket keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int x = 709170217;
        int y = bitCount ^ 0x2a451429;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = seed;
            int z = (y | y) ^ y & 0x37;
            x -= (s + y) * 55 - ((x | v) ^ x & 0x4a);
            // A single round, since round starts at 1.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int t = z ^ (y + x ^ (Integer.bitCount(z) ^ z));
                z = t ^ x - t;
                round = next;
            }
            y = y + (y >> (y & 0x1f)) + ((x | v) ^ x & 0x21f);
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the key stays
            // in 0 to 4. A masked value of 13, for example, gives key 3.
            int key = ((Integer.rotateLeft(x, 1) - y ^ z) & 0x7fffffff) % 5;
            List<Integer> bucket = m.get(key);
            // Creates a bucket the first time a key appears. Keys that never occur are absent from
            // the map, not present as empty lists.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return m;
    }

    /**
     * Splits up to 64 leading characters, in forward order, into pieces. A piece ends when bit 0
     * of a mixed value is clear, and leftover characters form the last piece.
     */
    public String[] splitTextSteps(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 709170548;
        int y = bitCount ^ 0x2a451574;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The character enters through y * ch, and again through the shift and subtraction
            // that rebuild x.
            int z = x * y ^ y * ch;
            // Twice replaces s with a value built from a rotation of s and the popcount of z.
            for (int j = 0; j < 2; j++) {
                int u = s ^ Integer.rotateLeft(s, s & 0x1f);
                s = u ^ (Integer.bitCount(z) ^ u);
            }
            x = s - ch - (z >> (ch & 0x1f));
            y ^= (Integer.lowestOneBit(seed) ^ y) - (y >>> (y & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(x, 30) ^ s ^ y) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Walks up to 16 by 16 cells like hashMatrix, skipping null rows. Each visited cell advances
     * x, y and s by one step before the final packing into a long.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 709169775;
        int y = reverse ^ 0x2a45126f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = (Integer.reverse(s) ^ x) + (Integer.reverseBytes(x) ^ x);
                y = t ^ s * t;
                int u = x + (s - y);
                int w = u + y - (u ^ Integer.highestOneBit(seed));
                x = (Integer.reverseBytes(y) ^ w ^ (Integer.lowestOneBit(w) ^ y)) + w;
                s -= s * x;
            }
        }
        // The high word holds rotateLeft(x, 25) - y ^ s and the low word holds x.
        return (long) (Integer.rotateLeft(x, 25) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Generates one int per input position, at most 32, from the running state, then sorts them. A
     * null array gives an empty result.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2a45136b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int y = ((x | x) ^ x & 0x3c2) + (x + x);
            int round = 3;
            // Three rounds, with round equal to 3, 2 and 1. Each adds the round number into y and
            // feeds byte-reversed y into s.
            do {
                s += (Integer.reverseBytes(y) ^ 0x2a45136b) - Integer.rotateRight(y, s & 0x1f);
                y -= Integer.rotateLeft(y, 11) - (y + round);
            } while (--round > 0);
            int t = s ^ Integer.reverse(s);
            int u = t - t * t;
            x = y - ((u + y) * 883 ^ Integer.rotateRight(u, y & 0x1f));
            s = u ^ 709170027 >> (u & 0x1f);
            out[i] = Integer.rotateLeft(709170027, 20) - x ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Descending moves an element left past smaller ones and ascending past larger
                // ones, and equal values stop the move in both directions.
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (cond) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // The key goes into the gap left after shifting. When j reaches -1 that gap is index
            // 0.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Another 16 by 16 capped matrix hash, with null rows skipped. Each cell updates t, u, x, y
     * and s and then takes one of two branches.
     */
    public long hashMatrixSecond(int[][] m) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 709170493;
        int y = bitCount ^ 0x2a45153d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = y * x ^ x * x;
                int u = x + (Integer.highestOneBit(s) ^ s);
                x = u ^ (u ^ s) + (t >>> (s & 0x1f)) ^ (s ^ t);
                y = t - (t + t);
                s -= s - y - Integer.rotateRight(x, seed & 0x1f);
                // The branch depends on x arithmetically shifted by seed's low five bits being
                // other than 11.
                if (x >> (seed & 0x1f) != 11) {
                    int w = s ^ x + y;
                    s = w ^ (Integer.reverse(y) ^ w) + (seed + y) * 511;
                } else {
                    x -= (y ^ x) - ((s | y) ^ s & 0x31b);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 26) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts strings under keys made from the trimmed string plus one hex suffix of 0 to 1f taken
     * from the running state. The same text can therefore land under different keys at different
     * positions. Null entries count as the empty string, and at most 32 entries are read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 709170704;
        int y = reverse ^ 0x2a451610;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int h = (item == null) ? 0 : item.hashCode();
            x += (s + s) * 155;
            // The string's hash only chooses which branch updates s, x and y.
            if (s - h > 10) {
                s = y + y;
                y -= s - x - (s ^ s);
            } else {
                int base = seed;
                x -= s + base + (Integer.highestOneBit(base) ^ x);
            }
            int t = (x ^ y) - ((s | x) ^ x & 0xff);
            int u = Integer.rotateLeft(t, x & 0x1f) - (Integer.bitCount(t) ^ t) ^ t;
            for (int j = 0; j < 3; j++) {
                u ^= Integer.rotateRight(y, y & 0x1f) - Integer.rotateRight(u, u & 0x1f);
            }
            s = u + (x - seed);
            String keyStr = arr[i] == null ? "" : arr[i].trim();
            // The mask 0x1f keeps five bits, so the suffix is one or two hex digits. For example,
            // "a" with a value of 26 becomes "a1a".
            String key = keyStr + Integer.toHexString((Integer.rotateLeft(x, 18) - y ^ s) & 0x1f);
            Integer cur = map.get(key);
            // The first sighting stores 1, and later ones add one to the stored count.
            map.put(key, cur == null ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Like groupByModFive but with keys 0 to 6. It stores v ^ y, the input XORed with the running
     * y, in buckets that keep input order, under keys listed in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 709170671;
        int y = bitCount ^ 0x2a4515ef;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            int sq = s * s;
            y = y + (x + base) * 935 ^ sq;
            // AND binds looser than multiplication, so mod is (seed * y) & 3. It picks one of the
            // branches below.
            int mod = base * y & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            x = Integer.rotateRight(s, s & 0x1f);
                        } else {
                            x -= (s + s) * 213;
                        }
                    } else {
                        x = x * y ^ s << (y & 0x1f);
                    }
                } else {
                    y ^= y - x - (s >> (s & 0x1f));
                }
            } else {
                y -= (s + s) * 779 ^ x - y;
            }
            int t;
            // Compares a rotation of y with the input itself. A match changes y and builds t one
            // way, otherwise t comes from x and seed.
            if (Integer.rotateLeft(y, x & 0x1f) == v) {
                y -= s + x;
                t = x ^ (s + s) * 843 + (s - seed);
            } else {
                t = x + ((x ^ x) + (seed ^ x));
            }
            s ^= sq;
            x = t + y * t;
            // Clears the sign bit before taking the remainder by 7, so keys stay in 0 to 6.
            int key = ((Integer.rotateLeft(x, 23) ^ s ^ y) & 0x7fffffff) % 7;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(key, bucket);
            }
            bucket.add(v ^ y);
        }
        return m;
    }

    /**
     * Splits up to 64 leading characters, in forward order, into pieces. The cut rule tests bit 0
     * of a mixed value, and the state is driven by s, x and y rather than by the characters.
     */
    public String[] splitTextRotate(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709169853;
        int y = reverseBytes ^ 0x2a4512bd;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int z = y - Integer.rotateLeft(s, y & 0x1f);
            int round = 3;
            // Three rounds that lower z by rotations and bit parts of s, then set s to minus z
            // through s -= z + s.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                z -= Integer.rotateRight(s, s & 0x1f) ^ (Integer.highestOneBit(s) ^ s);
                s -= z + s;
                round = next;
            }
            int shift = s & 0x1f;
            int shifted = z << shift;
            s = x >> shift ^ ((x | x) ^ x & 0x6a);
            int base = seed;
            y = shifted ^ (shifted ^ base) + (x - base);
            x += ((y | y) ^ y & 0x135) + (x - x);
            sb.append(ch);
            // The piece ends after this character when the low bit of the mixed value is clear.
            if (((Integer.rotateLeft(x, 17) - y ^ s) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Hashes up to 32 longs into one long. Per element it updates t, y and x, then uses a two-bit
     * selector to choose how s or x changes.
     */
    public long hashLongsAlt(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709170363;
        int y = reverseBytes ^ 0x2a4514bb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = y - (y >> (y & 0x1f));
            y = t - (s + t);
            int base = seed;
            x = (x + y) * 29 ^ (y + base) * 277;
            // Shift binds tighter than AND, so sel is (y << (y & 31)) & 3. Zero updates x, one
            // XORs s with a y and x mix, and two or three XOR s with a product term.
            int sel = y << (y & 0x1f) & 3;
            if (sel != 0) {
                s ^= sel != 1 ? (base + y) * 351 ^ ((x | x) ^ x & 0x147) : y ^ x ^ (Integer.bitCount(y) ^ x);
            } else {
                x = x + y + (y - s);
            }
        }
        // The high word holds rotateLeft(x, 19) - y ^ s and the low word holds x.
        return (long) (Integer.rotateLeft(x, 19) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits up to 64 leading characters, in forward order, into pieces, cutting when bit 2 of a
     * mixed value is clear, per the mask 4.
     */
    public String[] splitTextMixAlt(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 709169968;
        int y = reverse ^ 0x2a451330;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = s * y;
            // The low two bits of s * y choose the update. Zero squares x into a mix, one folds
            // the character into x, and two or three leave x as it is.
            int mod = d & 3;
            if (mod != 0) {
                if (mod == 1) {
                    x ^= d + (y & 0x226 ^ (y | ch));
                }
            } else {
                x = x * x ^ ((x | s) ^ x & 0x1db);
            }
            y = seed * x;
            // Twice updates s from its lowest set bit and x - y, then rebuilds y from seed and s.
            for (int j = 0; j < 2; j++) {
                s = (s ^ Integer.lowestOneBit(s)) - (x - y);
                y = (seed | s) ^ s & 0x89;
            }
            int shift = y & 0x1f;
            int u = x ^ (x >> shift) - Integer.rotateRight(x, s & 0x1f);
            int w = (seed + y) * 187;
            x = u + (Integer.rotateRight(s, shift) ^ w);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 15) ^ s ^ y) & 4) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Groups v ^ y for up to 32 values under keys 0 to 5. It uses a TreeMap, so unlike the other
     * grouping methods the keys come back in ascending order, not first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModSix(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int x = 709170477;
        int y = bitCount ^ 0x2a45152d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds that either lower y by twice x or XOR it with y * y, depending on how a
            // rotation of y compares with s.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(y, s & 0x1f) > s) {
                    y -= x + x;
                } else {
                    y ^= s ^ s ^ y * y;
                }
            }
            x = (s >> (seed & 0x1f)) + (Integer.reverse(s) ^ s);
            int t = y + ((x >> (v & 0x1f)) - (Integer.reverseBytes(s) ^ x));
            s = s * s - (t ^ v);
            // Four rounds that feed s and x into t, with next from 3 down to 0 as the rotation of
            // t.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                t ^= Integer.rotateRight(s, seed & 0x1f) - (x >> (x & 0x1f));
                x += Integer.rotateRight(t, next & 0x1f) - (t ^ t);
                round = next;
            }
            y = t + ((Integer.bitCount(seed) ^ t) - (t + t) * 631);
            // Clearing the sign bit keeps the remainder by 6 in 0 to 5.
            int key = ((Integer.rotateLeft(x, 10) - y ^ s) & 0x7fffffff) % 6;
            List<Integer> bucket = m.get(key);
            if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(key, bucket); }
            bucket.add(v ^ y);
        }
        return m;
    }

    /**
     * Mixes a, b and seed through three rounds and a four-way branch, then XORs the greatest
     * common divisor of |a| + (v & 0xff) + 1 and |b| + (w & 0xff) + 1 with a v, w and u term.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int y = 709170372;
        int z = reverse ^ 0x2a4514c4;
        for (int i = 0; i < 3; i++) {
            // Each round either rebuilds x from z shifted by a's low five bits or lowers y by two
            // rotations of z, depending on whether z * y equals the round index.
            if (z * y != i) {
                x = (z << (a & 0x1f)) - (Integer.reverseBytes(seed) ^ y);
            } else {
                y -= Integer.rotateLeft(z, z & 0x1f) + Integer.rotateLeft(z, x & 0x1f);
            }
        }
        int u = z - ((y << (x & 0x1f)) + (y + x));
        int s = seed;
        int v = x - s;
        int w = v * u + (v ^ u);
        // The low two bits of u * w pick which of u, v or w is adjusted before the divisor step.
        int mod = u * w & 3;
        if (mod != 0) {
            if (mod != 1) {
                if (mod != 2) {
                    if (mod != 3) {
                        u ^= s ^ u ^ (u + v) * 573;
                    } else {
                        v -= v * a ^ (w ^ u);
                    }
                } else {
                    u -= Integer.rotateLeft(v, u & 0x1f) + (v - seed);
                }
            } else {
                v += w * a + (Integer.bitCount(s) ^ v);
            }
        } else {
            w += w - v;
        }
        // Long arithmetic and the +1 keep both operands positive and avoid overflow on
        // Integer.MIN_VALUE.
        long left = Math.abs((long) a) + (v & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(w, 24) + u);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes a, b and seed through three rounds into t and h2. It then takes the greatest common
     * divisor of |a| + (x & 0xff) + 1 and |b| + (t2 & 0xff) + 1 and XORs it with a term built from
     * x, t2 and h2.
     */
    public long gcdMixSecond(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int t = 709170606;
        int h = (bitCount ^ 0x2a4515ae) + (Integer.bitCount(709170606) ^ 0x2a4515ae);
        int h2 = h ^ (Integer.bitCount(x) ^ h) - (709170606 + a) * 233;
        // Each round mixes h2 with t and x, and mixes t with the byte-reversed round index.
        for (int i = 0; i < 3; i++) {
            h2 -= (h2 + t) * 797 - (x - h2);
            t ^= (h2 + h2) * 21 ^ (Integer.reverseBytes(i) ^ x);
        }
        int t2 = t - (t ^ a);
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (t2 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(t2, 11) ^ h2);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes value with seed over up to 64 positions of str, walked from the last read position
     * back to the first. A null str counts as empty, which leaves the initial mix of value and
     * seed.
     */
    public int hashStringSeed(String str, int value) {
        int x = value ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 709170020;
        int z = bitCount ^ 0x2a451364;
        String s = (str == null) ? "" : str;
        int cnt = Math.min(s.length(), 64);
        for (int i = 0; i < cnt; i++) {
            char c = s.charAt(cnt - 1 - i);
            int t = x - ((x >>> (x & 0x1f)) + x * z) + (z - seed);
            z = y >>> (z & 0x1f);
            Integer.lowestOneBit(y);
            Integer.rotateRight(y, c & 0x1f);
            x = t >>> (y & 0x1f);
            int k = 0;
            int round;
            // Adds a rotation of y into x twice, then exits with round set to 2, so the do-while
            // below runs twice.
            while (true) {
                round = 2;
                if (k >= 2) {
                    break;
                }
                x += Integer.rotateLeft(y, x & 0x1f);
                k++;
            }
            do {
                // Each pass either subtracts a large product or z - round from y, depending on
                // whether (z + y) * 57 is at most 4.
                y -= (z + y) * 57 <= 4 ? (x + y) * 355 : z - round;
            } while (--round > 0);
        }
        return Integer.rotateLeft(y, 8) - z ^ x;
    }

    /**
     * Returns one long per input element, at most 32. Each entry is the XOR of all per-element
     * words so far, so out[0] is the first word a and out[1] is a ^ b.
     */
    public long[] buildLongArray(int[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 709170362;
        int y = reverse ^ 0x2a4514ba;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // x ^ (bitCount(v) ^ x) leaves x equal to the popcount of v, so 7 gives 3. Only the
            // number of set bits of v enters here.
            x ^= Integer.bitCount(v) ^ x;
            // The low two bits of a rotation of x select the update. Zero rebuilds s from x, v and
            // y, one adds into x, and two or three XOR x with x - v.
            int sel = Integer.rotateRight(x, s & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= x - v;
                } else {
                    x += s - x - Integer.rotateRight(x, y & 0x1f);
                }
            } else {
                s = x - v - (y >>> (seed & 0x1f));
            }
            int t = s ^ (x * s ^ x - y);
            s = t ^ Integer.rotateLeft(t, y & 0x1f);
            y += s ^ y;
            int[] parts = {Integer.rotateLeft(x, x & 0x1f), (x | x) ^ x & 0x2bf};
            // Adds both parts words, each scaled by x and mixed with s, into s.
            for (int j = 0; j < 2; j++) {
                s += parts[j] * x ^ x + s;
            }
            // The per-element word holds rotateLeft(x, 9) ^ s ^ y in the high 32 bits and
            // zero-extended x in the low 32 bits. It is XORed into the running acc.
            acc ^= (long) (Integer.rotateLeft(x, 9) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like prefixMapKeys: each key becomes prefix, then String.valueOf(key), then a hex suffix
     * from state carried across entries, while values pass through String.valueOf. Insertion order
     * is kept, a null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x2a45158e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Adds the same term to s for every entry, so an entry's position in the iteration
            // also changes its suffix.
            s += (Integer.highestOneBit(709170574) ^ 0x2a45158e) - Integer.rotateRight(709170574, seed & 0x1f);
            int t = x + (Integer.reverseBytes(h) ^ s ^ ((s | h) ^ s & 0x5a));
            int round = 4;
            // Four rounds that set s from t and the key hash h.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                s = (t | h) ^ t & 0x21d ^ Integer.rotateRight(t, 14);
                round = next;
            }
            int u = t + (t + t) * 533;
            x = u - (s << (u & 0x1f));
            // Colliding rebuilt keys let the later entry replace the earlier one in the output.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(709170574, 17) - x ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills up to 32 slots from the running state, then sorts them with the same stable insertion
     * sort as sortInts. A null array gives an empty result.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int x = 709170489;
        int y = bitCount ^ 0x2a451539;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = y - y;
            // Three rounds of x += y - x.
            for (int j = 0; j < 3; j++) {
                x += y - x;
            }
            out[i] = t ^ Integer.rotateLeft(y, x & 0x1f) ^ (x + x) * 845 ^ Integer.rotateLeft(x, 10) - y;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // A strict comparison, so equal values are not shifted and keep their relative
                // order.
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (cond) { out[j + 1] = out[j]; j--; } else { break; }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mixed value equals target, or -1. State in
     * x, y and z carries across elements.
     */
    public int findMatchIndexAlt(int[] nums, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 709170688;
        int z = bitCount ^ 0x2a451600;
        int cnt = (nums == null) ? 0 : Math.min(nums.length, 32);
        int idx = -1;

        for (int i = 0; i < cnt; i++) {
            int v = nums[i];
            // Four rounds that either fold v into y or mix z and y into x, depending on whether a
            // masked form of y equals x.
            for (int j2 = 0; j2 < 4; j2++) {
                if (((y | y) ^ y & 0x37a) != x) {
                    y ^= y + v;
                } else {
                    x += z + y ^ ((x | x) ^ x & 0xc7);
                }
            }
            int t = x ^ (Integer.highestOneBit(seed) ^ x ^ (Integer.reverse(seed) ^ z));
            int j = 3;
            // Runs three times. Each pass either remixes t when seed * t equals z or rebuilds y
            // from its byte-reversed form and t.
            do {
                if (seed * t == z) {
                    t ^= (t + z) * 951 + (Integer.reverse(z) ^ t);
                } else {
                    y = Integer.reverseBytes(y) ^ t;
                }
            } while (--j > 0);
            y += (v + y) * 5 + Integer.rotateRight(z, z & 0x1f);
            x = t - (t + y) * 383;
            // A later match overwrites idx, so the highest matching index wins.
            if ((Integer.rotateLeft(y, 22) - z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes two ints with seed into one int. A branch on c - d chooses whether c or v is remixed,
     * then four rounds chain r and d before the return.
     */
    public int mixIntPair(int x, int y) {
        int v = x ^ y ^ seed;
        int c = Integer.reverse(v) ^ 0x2a4512fe;
        int d = 709169918 - ((v >>> (v & 0x1f)) - (v ^ c));
        if (c - d >= 29) {
            int u = c ^ c - seed;
            c = u + (d * d + ((u | d) ^ u & 0x118));
        } else {
            v = (c + d) * 653;
        }
        int t = (c + c) * 23 + ((seed | d) ^ d & 0x67);
        int r = t - ((v | t) ^ v & 0xe8);
        int round = 4;
        // The body runs four times, then the loop returns v ^ rotateLeft(d, 3) ^ r once round
        // reaches 0.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return v ^ Integer.rotateLeft(d, 3) ^ r;
            }
            // Each round XORs r with d rotated by seed's low five bits, and then sets d from r and
            // v.
            r ^= Integer.rotateLeft(d, seed & 0x1f);
            d = r ^ v;
            round = next;
        }
    }

    /**
     * Returns the last index, among the first 32, whose mixed value equals target, or -1. Target
     * enters the starting state only through the popcount of seed ^ target.
     */
    public int findMatchIndexSecond(int[] nums, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int x = 709169741;
        int y = bitCount ^ 0x2a45124d;
        int idx = -1;
        int cnt = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < cnt; i++) {
            int v = nums[i];
            int k = 0;
            int round;
            // The counting loop leaves round at 3, so the do-while below runs three times for each
            // element.
            while (true) {
                round = 3;
                if (k >= 3) {
                    break;
                }
                k++;
            }
            int rotateLeft = Integer.rotateLeft(x, y & 0x1f);
            int t = rotateLeft - (rotateLeft + rotateLeft + y * x);
            y += t - v;
            do {
                // Each pass either rebuilds x from t and seed's top set bit or adds a multiple of
                // x + y into y, depending on how x's lowest set bit XOR y compares with x.
                if ((Integer.lowestOneBit(x) ^ y) >= x) {
                    x = (x ^ t) - (x ^ Integer.highestOneBit(seed));
                } else {
                    y += (x + y) * 491;
                }
            } while (--round > 0);
            if ((Integer.rotateLeft(x, 28) + y ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * A straight-line mix of value with seed and a single branch. The low five bits of value also
     * set two of the shift distances.
     */
    public int mixIntBits(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2a4513ec;
        int shift = value & 0x1f;
        int z = 709170156 + ((y >>> shift) - (709170156 + x) * 633);
        int s = seed;
        // Shifts x left by seed's low five bits, so bits shifted past bit 31 are lost.
        int t = x << (s & 0x1f);
        int u = t ^ (t >> shift ^ y + value);
        // Picks whether y or u is remixed, depending on how a masked form of u compares with u.
        if (((u | u) ^ u & 0x37f) <= u) {
            int w = y + (u - s ^ Integer.rotateRight(u, y & 0x1f));
            y = w - w * u;
        } else {
            u ^= u - value ^ ((y | y) ^ y & 0x4a);
        }
        int r = (y >> (u & 0x1f)) - (y + u) * 683 ^ y;
        return u ^ Integer.rotateLeft(z, 20) - r;
    }

    /**
     * Builds a list of longs whose length is txLen clamped to 0 to 64, with txLen also mixed into
     * x.
     */
    public List<Long> buildLongList(int txLen) {
        int x = seed ^ txLen;
        int bitCount = Integer.bitCount(x);
        int y = 709170572;
        int z = bitCount ^ 0x2a45158c;
        List<Long> out = new ArrayList<Long>();
        int cnt = (txLen < 0) ? 0 : (txLen > 64 ? 64 : txLen);
        for (int i = 0; i < cnt; i++) {
            int t = z ^ z + x;
            // Subtraction binds tighter than AND, so the shift is (cnt - 1 - i) & 31. With cnt
            // equal to 40, i equal to 0 gives 39 & 31 = 7.
            int shift = cnt - 1 - i & 0x1f;
            y += Integer.rotateLeft(y, shift);
            int round = 1;
            // A single round, since round starts at 1.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int s = seed;
                if (((x | s) ^ x & 0x3c8) > 17) {
                    x ^= Integer.rotateRight(x, s & 0x1f);
                } else {
                    y ^= x ^ y;
                }
                round = next;
            }
            int u = x ^ (y + t) * 291;
            x = u - ((Integer.lowestOneBit(u) ^ t) - (t ^ u));
            z = t ^ (y >> shift) + (t - x);
            // The high 32 bits hold rotateLeft(y, 22) ^ x ^ z and the low 32 bits hold
            // zero-extended y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 22) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 64 leading characters one-to-one onto characters from space, code 32, to
     * underscore, code 95. Each output character depends on the input character and on state
     * carried from earlier positions. A null key gives an empty string.
     */
    public String asciiMix(String key) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int x = 709170284;
        int y = reverse ^ 0x2a45146c;
        String t = (key == null) ? "" : key;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char k = t.charAt(i);
            // The low two bits of x * k choose one of four updates to x, s or y, and value 3 takes
            // the innermost branch.
            int mod = x * k & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        x -= (y + s) * 639 + (seed + s) * 859;
                    } else {
                        s += (s << (k & 0x1f)) + x * s;
                    }
                } else {
                    s -= (x ^ k) + (seed ^ y);
                }
            } else {
                y ^= (y | k) ^ y & 0x19a ^ (y ^ s);
            }
            int u = x + (x + k - (y << (x & 0x1f)));
            s += (u + y) * 983;
            int w = (u & 0x9d ^ (u | y)) - (Integer.highestOneBit(y) ^ y);
            x = w + (Integer.rotateRight(w, seed & 0x1f) ^ (s ^ y));
            y ^= x ^ s ^ y - x;
            int round = 4;
            // Four rounds, with next from 3 down to 0. Each rebuilds x one of two ways, depending
            // on whether a masked form of x and y equals next.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (((x | y) ^ x & 0x20b) != next) {
                    x = seed + y - (x >>> (k & 0x1f));
                } else {
                    x = (Integer.highestOneBit(y) ^ y) + Integer.rotateLeft(y, seed & 0x1f);
                }
                round = next;
            }
            // maps into the printable range starting at a space
            sb.append((char) (((Integer.rotateLeft(x, 5) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like buildLongArray: it returns up to 32 running XOR totals, each entry combining every
     * per-element word seen so far.
     */
    public long[] buildLongArrayAlt(int[] input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 709170333;
        int y = reverseBytes ^ 0x2a45149d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = seed;
            int t = (x - (y - y)) * base ^ s >> (base & 0x1f);
            y ^= s ^ s ^ s * s;
            x = t * y;
            int round = 4;
            // Four passes, with round equal to 4, 3, 2 and 1. Each adds to s either a rotation of
            // x by the input's low five bits or a rotation of y by the round number, depending on
            // whether a masked form of x and y equals 22.
            do {
                s += ((x | y) ^ x & 0x3cd) != 22 ? Integer.rotateRight(x, v & 0x1f) ^ s + s
                        : Integer.rotateLeft(y, round & 0x1f);
            } while (--round > 0);
            // The per-element word holds rotateLeft(x, 29) + y ^ s in the high 32 bits and
            // zero-extended x in the low 32 bits. It is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(x, 29) + y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

}
