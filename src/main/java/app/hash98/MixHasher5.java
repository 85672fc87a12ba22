/*
 * Provides seeded, deterministic mixing routines. They turn strings, byte, int, long and double
 * arrays, int matrices, string maps and int pairs into hashes, derived arrays, counts, buckets and
 * split strings. Each method mixes in the current value of the public seed field and otherwise
 * works only on local variables, so calls need no particular order. Changing seed changes every
 * later result. Inputs are clamped first: null becomes empty, arrays keep their first 32 elements,
 * strings their first 64 characters, matrices 16 rows by 16 columns, and generated lists 0 to 64
 * entries. Several methods sort, bucket, count or split mixed values rather than the raw inputs.
 */
package app.hash98;

import app.hash54.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one mutable int seed that every routine folds into its starting state. Because the field
 * is public and no method writes it, only outside code or the constructor decides which seed a
 * call sees.
 */
public final class MixHasher5 {
    public final long baseTime;
    /**
     * Set to 212988 by the constructor, so seed & 0x1f, which many methods use as a shift or
     * rotate distance, is 28 by default (212988 = 6655 * 32 + 28).
     */
    public int seed;

    public MixHasher5() {
        this.seed = 212988;
        baseTime = 733421000L;
    }

    /**
     * Hashes the first 64 characters of s, read from the last of them back to the first, starting
     * from salt ^ seed. Null hashes like the empty string, so the result then depends only on salt
     * and seed. The running values m, h and acc feed each other once per character and are
     * combined by a final rotate and xor.
     */
    public int hashString(String s, int salt) {
        int m = salt ^ this.seed;
        int reversed = Integer.reverseBytes(m);
        int h = 733421054;
        int acc = reversed ^ 0x2bb71dfe;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = t.charAt(len - 1 - idx);
            // The test holds when rotating m by its own low five bits leaves it unchanged. For
            // example m = 0x20 has m & 0x1f equal to 0 and rotates by nothing, and m = 0 or -1 is
            // unchanged by any rotation. Otherwise the else branch pulls acc toward m.
            if (Integer.rotateLeft(m, m & 0x1f) == m) {
                acc = (acc ^ ((acc | ch) ^ acc & 0x15)) - (m - m);
            } else {
                acc += m - acc - (Integer.highestOneBit(h) ^ h);
            }
            // In Java & binds before ^, so this is (ch | acc) ^ (acc & 0x11f). The same reading
            // applies to every mask expression in this class, and adding or moving parentheses
            // would change the results.
            int mixed = (ch | acc) ^ acc & 0x11f;
            int base = this.seed;
            int step = m - (mixed ^ acc - base);
            // Additive operators bind before ^, so h is reduced by ((step + base) ^ (acc - base)).
            h -= step + base ^ acc - base;
            m = step + ((base + step) * 539 - (acc - acc));
        }
        return Integer.rotateLeft(h, 30) ^ m ^ acc;
    }

    /**
     * Produces one output byte per input byte, up to 32, and a null array yields an empty array. m
     * is fixed for the whole call, so each output byte depends only on its own input byte, salt
     * and seed. Equal input bytes therefore give equal output bytes. Bytes are sign-extended when
     * added to m, so 0xFF enters as -1.
     */
    public byte[] mixBytes(byte[] b, int salt) {
        int m = salt ^ seed;
        Integer.reverseBytes(m);
        int s;
        if (b == null) {
            s = 0;
        } else {
            s = Math.min(b.length, 32);
        }
        byte[] out = new byte[s];
        for (int i = 0; i < s; i++) {
            int v = b[i] + m;
            int u = Integer.reverse(v) ^ v;
            // The unsigned shift uses seed & 0x1f, which is 28 with the default seed, so only the
            // top four bits of v survive that term.
            int w = v + ((v + v) * 485 ^ v >>> (seed & 0x1f));
            // The cast keeps the low eight bits of the combined int. With + binding before ^, the
            // value is m ^ (rotateLeft(u, 26) + w).
            out[i] = (byte) (m ^ Integer.rotateLeft(u, 26) + w);
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one hash through a fixed chain of derived values. It
     * then applies one of four adjustments chosen by the low two bits of a sum involving e.
     */
    public int mixInts(int a, int b) {
        int c = b ^ a ^ this.seed;
        int bits = Integer.bitCount(c);
        int h = 733421475;
        int d = bits ^ 0x2bb71fa3;
        int d2 = d ^ d - d;
        int e = c ^ Integer.reverseBytes(733421475);
        int base = this.seed;
        int f = d2 + (d2 + e + (d2 ^ base));
        int f2 = f + (f ^ f ^ (Integer.reverse(base) ^ 0x2bb71fa3));
        int g = f2 + (Integer.rotateRight(733421475, f2 & 0x1f) + (Integer.highestOneBit(a) ^ f2));
        // + binds before &, so sel is (733421475 + e) & 3, a value from 0 to 3 that picks one of
        // the four cases.
        int sel = 733421475 + e & 3;
        switch (sel) {
            case 0:
                e += e - this.seed ^ e - g;
                break;
            case 1:
                g -= (Integer.reverse(this.seed) ^ e) - (e >> (e & 0x1f));
                break;
            case 2:
                h = 733421475 * e;
                break;
            case 3:
                e = (e << (e & 0x1f)) + ((a | e) ^ e & 0x379);
                break;
            default:
                g += a * 733421475 + g * g;
        }
        // Reads as (rotateLeft(h, 5) + g) ^ e. h keeps its initial constant unless case 2 ran.
        return Integer.rotateLeft(h, 5) + g ^ e;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, carrying k and p from one element to the
     * next so each output also depends on the earlier inputs. It then selection-sorts the mixed
     * values, ascending or, when desc is true, descending. The array returned holds sorted mixed
     * values, not the inputs, and has length min(a.length, 32), or 0 for null.
     */
    public int[] sortIntArray(int[] a, boolean desc) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int p = 733421126;
        int t = reversed ^ 0x2bb71e46;
        int s;
        if (a == null) {
            s = 0;
        } else {
            s = Math.min(a.length, 32);
        }
        int[] r = new int[s];
        for (int i = 0; i < s; i++) {
            int v = a[i];
            int u = k - (Integer.reverse(seed) ^ t);
            int w = u ^ (Integer.highestOneBit(t) ^ t) + (Integer.lowestOneBit(v) ^ u);
            k = w - ((p | v) ^ p & 0x3b6 ^ w << (p & 0x1f));
            int q = p - ((seed + p) * 949 - t * k);
            // Four rounds fold a rotation of t by v's low five bits into k. t does not change
            // inside the loop.
            for (int j = 0; j < 4; j++) {
                k = k + Integer.rotateRight(t, v & 0x1f) - ((seed ^ q) - (Integer.reverseBytes(q) ^ t));
            }
            p = q ^ q + t;
            r[i] = Integer.rotateLeft(p, 9) ^ k ^ t;
        }

        // Selection sort: for each position i it finds the extreme of r[i..s-1] and swaps it into
        // place, with at most 32 elements. For r = {3, 1, 2} ascending, i = 0 picks index 1 to
        // give {1, 3, 2}, and i = 1 picks index 2 to give {1, 2, 3}.
        for (int i = 0; i < s; i++) {
            int m = i;
            for (int j = i + 1; j < s; j++) {
                boolean cond = desc ? r[j] > r[m] : r[j] < r[m];
                if (cond) {
                    m = j;
                }
            }

            // When m equals i the swap writes the same value back and leaves r unchanged.
            int tmp = r[i];
            r[i] = r[m];
            r[m] = tmp;
        }
        return r;
    }

    /**
     * Counts strings under a composite key: the trimmed text (null read as empty) followed by a
     * hex suffix from 0 to 1f taken from the running mix state. The state advances with every
     * element, so the same string at different positions can land under different keys, and equal
     * keys add up. Only the first 32 entries are read, and the LinkedHashMap keeps keys in the
     * order they were first produced.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int pivot = 733421934;
        int g = reversed ^ 0x2bb7216e;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes 0, the same value as the empty string's hashCode.
            int sh = (s == null) ? 0 : s.hashCode();
            int w = g + (g + k - Integer.rotateRight(k, g & 0x1f));
            for (int r = 0; r < 2; r++) {
                // The shifted pivot is compared with the loop counter r, first 0 and then 1, so
                // the first branch runs only on an exact match with that count.
                if (pivot >>> (w & 0x1f) == r) {
                    w = w - k + (pivot ^ sh);
                } else {
                    k += pivot + w;
                }
            }
            g = k >>> (k & 0x1f);
            pivot += k;
            int u = k + (sh ^ k);
            k = u - (g << (u & 0x1f));

            // & 0x1f limits the suffix to 0..31, written in lowercase hex without padding. For
            // example, text "ab" with a masked value of 26 gives the key "ab1a".
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 29) + g ^ k) & 0x1f);
            // A key not yet present starts at 1 and an existing key increments. A repeated key
            // keeps the position of its first insertion in the map.
            Integer prev = map.get(key);
            int next = 1;
            if (prev != null) {
                next = prev + 1;
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Derives one mixed int per input, from the first 32 inputs with null read as empty, carrying
     * h, k and p across elements. It then insertion-sorts the mixed values, ascending or, with
     * desc, descending.
     */
    public int[] insertionSortInts(int[] a, boolean desc) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421246;
        int k = bits ^ 0x2bb71ebe;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h -= (k | p) ^ k & 0x266 ^ Integer.rotateRight(k, v & 0x1f);
            k ^= ((p | p) ^ p & 0x107) + (h - p);
            int u = p + Integer.rotateRight(p, p & 0x1f);
            for (int j = 2; j > 0; j--) {
                // (k + u) * 337 wraps on overflow and is compared with the countdown j, first 2
                // and then 1.
                if ((k + u) * 337 == j) {
                    u += Integer.lowestOneBit(h) ^ k;
                } else {
                    k += (h ^ h) + (h ^ u);
                }
            }
            p = u - Integer.rotateRight(k, k & 0x1f) - (v ^ k ^ (seed + k) * 31);
            r[i] = Integer.rotateLeft(p, 16) - k ^ h;
        }

        // Insertion sort: earlier values that are larger (smaller when desc is set) shift one slot
        // right, and key drops into the gap. Equal values stop the shift. For {5, 2} ascending,
        // key 2 moves 5 to index 1 and lands at index 0.
        for (int i = 1; i < n; i++) {
            int key = r[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? r[j] < key : r[j] > key;
                if (!cond) {
                    break;
                }
                r[j + 1] = r[j];
                j--;
            }

            // j + 1 is the first slot whose left neighbour stays put, or 0 when key belongs at the
            // front.
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Maps each of the first 32 inputs to one output at the same position. p, h and k carry over
     * between elements, so each output also depends on the earlier inputs. Null yields an empty
     * array.
     */
    public int[] transformInts(int[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 733421220;
        int k = reversed ^ 0x2bb71ea4;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // reverseBytes swaps v's four bytes, so its low byte lands in the high byte before it
            // is xored with p.
            p -= Integer.reverseBytes(v) ^ p;
            int w = p - k + (p + p) * 969;
            int u = Integer.rotateRight(p, seed & 0x1f) - h * v;
            // Three rounds subtract the lowest set bit of v, xored with p, and then xor-shift u
            // right by p's low five bits. lowestOneBit(0) is 0, so a zero input contributes no bit
            // there.
            for (int j = 0; j < 3; j++) {
                int t = u - (Integer.lowestOneBit(v) ^ p);
                u = t ^ t >>> (p & 0x1f);
            }
            k = w + (Integer.lowestOneBit(u) ^ p);
            h = u - ((u | p) ^ u & 0x2ad);
            out[i] = Integer.rotateLeft(p, 11) ^ h ^ k;
        }
        return out;
    }

    /**
     * Returns a running total: each slot is the previous slot minus a 64-bit word built from the
     * mixed state, so r[i] depends on all of a[0..i]. Each input enters k only through
     * Integer.bitCount, so inputs with equal bit counts in the same positions produce the same
     * array.
     */
    public long[] hashToLongs(int[] a) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x2bb7214b;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] r = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int t = (k - (Integer.bitCount(a[i]) ^ h)) * h;
            k = t + (t + 733421899) * 955;
            // Subtracting the negative constant adds 812749831 to h on every element, with
            // wraparound.
            h -= -812749831;
            for (int j = 0; j < 3; j++) {
                k -= Integer.rotateRight(733421899, k & 0x1f) + (h + k) * 15;
            }
            // Parses as last -= ((long) mix << 32) ^ (733421899 & 0xffffffffL). The high word is
            // the mix and the low word the constant, and the subtraction can borrow from the high
            // word into the low word.
            last -= (long) (Integer.rotateLeft(733421899, 7) ^ h ^ k) << 32 ^ 733421899 & 0xffffffffL;
            r[i] = last;
        }
        return r;
    }

    /**
     * Combines a, b and the seed into one int through a straight-line chain with no loops or
     * branches, so every call costs the same.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int c = Integer.bitCount(s) ^ 0x2bb7210e;
        int d = s + a;
        int e = 733421838 + (0x2bb7200c ^ d);
        int f = (c ^ (e + s) * 113) - d;
        int base = this.seed;
        int g = f ^ f - base;
        int m = g - ((Integer.reverse(a) ^ g) - ((a | g) ^ g & 0x101));
        // * binds before + and shifts, and those bind before ^. The middle term is therefore (s ^
        // ((f >> (e & 0x1f)) + mask)) * e, which is then xored with the g mask and with m.
        return Integer.rotateLeft(e, 18)
                ^ ((s ^ (f >> (e & 0x1f)) + ((s | e) ^ s & 0x366)) * e ^ ((base | g) ^ g & 0x2fc)) ^ m;
    }

    /**
     * Produces lim = min(64, max(0, p)) longs from a state started from seed ^ p. A zero or
     * negative p gives an empty list, and p above 64 gives 64 entries. idx counts down from lim -
     * 1 to 0, so the index mixed into step i is its reverse position.
     */
    public List<Long> generateLongs(int p) {
        int a = seed ^ p;
        int bits = Integer.bitCount(a);
        int c = 733421312;
        int b = bits ^ 0x2bb71f00;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, p));

        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int u = c + (a >> (c & 0x1f));
            // sel = (b * u) & 3 picks the update: 0 resets b from a rotation of u, 1 perturbs u,
            // and 2 or 3 fold u into b.
            int sel = b * u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b ^= u - a + a * u;
                } else {
                    u ^= Integer.lowestOneBit(idx) ^ b ^ (seed ^ a);
                }
            } else {
                b = Integer.rotateLeft(u, idx & 0x1f);
            }
            int w = u - (Integer.reverseBytes(a) ^ u);
            b += (a + w) * 577;
            a = Integer.rotateRight(w, seed & 0x1f) - (a & 0x297 ^ (idx | a));
            c = w ^ seed;
            // The high word is the combined state and the low word is c read as unsigned. The cast
            // to long happens before the shift, so c's sign does not reach the high word through
            // that term.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |k| + 1, where
     * k is carried mix state. Both factor and divisor are finite and positive, so a zero stays
     * zero and a NaN stays NaN.
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 733421384;
        int k = reversed ^ 0x2bb71f48;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern, so the sign and
            // exponent bits do not enter the mix.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int base = this.seed;
            k += (p + h) * 969 - (p + base);
            int u = p + ((h | k) ^ h & 0x27e ^ (Integer.reverse(base) ^ p));
            Integer.reverseBytes(bits);
            Integer.rotateLeft(u, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                h ^= (seed | u) ^ u & 0x1f5;
            }
            int w = u ^ (bits + k ^ u + k);
            p = w - ((k | w) ^ k & 0x37d);
            // Example: with a[i] = 2.0, a masked value of 3 gives a factor of 4.0, and k = -1
            // gives a divisor of 2.0, so out[i] is 4.0. Casting k to double before abs keeps
            // Integer.MIN_VALUE positive, at 2147483648.0.
            out[i] = a[i] * (((Integer.rotateLeft(p, 11) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 14 counters, each character adding a weight from 1 to 4
     * to one counter chosen from the running state. The counters therefore sum to between len and
     * 4 * len. Null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int p = seed;
        int reversed = Integer.reverseBytes(p);
        int pivot = 733421743;
        int r = reversed ^ 0x2bb720af;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int u = p ^ (r - r ^ (seed + r) * 357);
            int w;
            // pivot - ch >= pivot holds when ch is 0. For any other character it holds only if the
            // subtraction wraps below Integer.MIN_VALUE.
            if (pivot - ch >= pivot) {
                u = Integer.rotateLeft(u, r & 0x1f) + (pivot ^ r);
                w = (pivot + pivot) * 979 ^ (u ^ r);
            } else {
                w = ((u | pivot) ^ u & 0x59) - (Integer.bitCount(pivot) ^ r);
            }
            int x = pivot + w;
            int y = r + (x * ch + (x - r));
            p = (y ^ x) - (y >> (u & 0x1f));
            pivot = x ^ Integer.rotateRight(x, y & 0x1f);
            r = y ^ Integer.reverseBytes(ch);
            // Clearing the sign bit before % 14 keeps the index within 0..13 for negative mixes,
            // and (r & 3) + 1 gives the weight from 1 to 4.
            hist[((Integer.rotateLeft(pivot, 11) - r ^ p) & 0x7fffffff) % 14] += (r & 3) + 1;
        }
        return hist;
    }

    /**
     * Uses the same key-and-count scheme as countStrings, with a different state update in which
     * three rounds per element fold the string's hashCode into p. Keys are the trimmed text plus a
     * hex suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> tallyHashes(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421065;
        int s = bits ^ 0x2bb71e09;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int sh = (s0 == null) ? 0 : s0.hashCode();
            p = (s ^ s) + (p ^ h);
            h += (h ^ s) + (h - h);
            s += (seed + p) * 707 - (p >>> (p & 0x1f));
            // The countdown from 3 to 1 only counts rounds; j does not enter the mix.
            for (int j = 3; j > 0; j--) {
                int base = seed;
                p ^= (h | base) ^ h & 0x359 ^ h - sh;
                h += (s << (base & 0x1f)) - (Integer.reverseBytes(base) ^ p);
            }
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 4) ^ h ^ s) & 0x1f);
            Integer prev = map.get(key);
            int next = 1;
            if (prev != null) {
                next = prev + 1;
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Groups the first 32 inputs, read from the last to the first, into buckets keyed 0 to 9
     * chosen by the mixed state, and stores v ^ k rather than v. The TreeMap returns keys in
     * ascending order and only keys that received a value appear. Within a bucket, values keep the
     * order in which they were visited.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x2bb71f21;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int p = k + k * 733421345;
            // The subtraction wraps, so a large negative h can make it negative and send control
            // to the else branch.
            if (733421345 - h > 0) {
                h = (h >> (seed & 0x1f)) + (p + p) * 253;
            } else {
                p -= h - p;
            }
            int w = p - ((p | p) ^ p & 0x1f6);
            k = w + (733421345 - w);
            // Clearing the sign bit before % 10 keeps the key within 0..9.
            int key = ((Integer.rotateLeft(733421345, 27) - k ^ h) & 0x7fffffff) % 10;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(v ^ k);
        }
        return map;
    }

    /**
     * Digests up to 16 rows and up to 16 columns of each row, reading each row's columns right to
     * left. Null rows are skipped and ragged rows use their own length. The result packs a mix of
     * p, h and k in the high word and p in the low word, so a null or empty matrix returns the
     * packed initial state.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421826;
        int k = bits ^ 0x2bb72102;
        int rows;
        if (m == null) {
            rows = 0;
        } else {
            rows = Math.min(m.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int t = 2; t > 0; t--) {
                    // p + t <= t holds for p <= 0. It also holds when p is close enough to
                    // Integer.MAX_VALUE that p + t wraps.
                    if (p + t <= t) {
                        k -= p - v;
                    } else {
                        k ^= k - k - ((h | p) ^ h & 0x10c);
                    }
                }
                h += (h >>> (h & 0x1f)) - (h - v);
                k += k - v - v * k;
                p = Integer.rotateLeft(p, p & 0x1f) ^ p - k;
            }
        }
        return (long) (Integer.rotateLeft(p, 11) ^ h ^ k) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Has the same shape as sortIntArray with a different per-element mix. p, q and pivot carry
     * across elements, and the mixed values are selection-sorted ascending or, when desc is true,
     * descending.
     */
    public int[] sortIntsAlt(int[] a, boolean desc) {
        int p = seed;
        int reversed = Integer.reverseBytes(p);
        int pivot = 733421334;
        int q = reversed ^ 0x2bb71f16;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            // tmp holds the two values folded into p by the loop below: pivot rotated by v's low
            // five bits, and seed + q.
            int[] tmp = new int[2];
            int v = a[i];
            p ^= pivot << (pivot & 0x1f);
            int u = q ^ (seed + q) * 831;
            q = u ^ Integer.bitCount(u) ^ u + p;
            tmp[0] = Integer.rotateRight(pivot, v & 0x1f);
            tmp[1] = seed + q;
            for (int s = 0; s < 2; s++) {
                p = (p & 0x25e ^ (tmp[s] | p)) + pivot * p;
            }
            pivot ^= (v + q) * 111;
            // With + binding before ^, each output is (rotateLeft(pivot, 20) + q) ^ p.
            r[i] = Integer.rotateLeft(pivot, 20) + q ^ p;
        }

        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? r[j] > r[m] : r[j] < r[m];
                if (cond) {
                    m = j;
                }
            }

            int tmp = r[i];
            r[i] = r[m];
            r[m] = tmp;
        }
        return r;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from salt ^ seed. t, h and u
     * carry from character to character and are combined at the end.
     */
    public int hashStringReverse(String s, int salt) {
        int t = salt ^ seed;
        int reversed = Integer.reverseBytes(t);
        int h = 733421032;
        int u = reversed ^ 0x2bb71de8;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(len - 1 - i);
            int v;
            // (t ^ ch) == t holds only when ch is 0, so the first branch runs only for NUL
            // characters.
            if ((t ^ ch) == t) {
                v = (t + t) * 781;
                t -= ch * h ^ ((v | h) ^ v & 0xb2);
            } else {
                v = u - (h - seed);
            }
            int w = h ^ (t ^ v) + (h >>> (seed & 0x1f));
            t ^= Integer.lowestOneBit(t) ^ v ^ t + w;
            h = w ^ v + v - (Integer.bitCount(v) ^ v);
            u = Integer.rotateLeft(v, t & 0x1f);
        }
        // Reads as (rotateLeft(h, 11) - u) ^ t.
        return Integer.rotateLeft(h, 11) - u ^ t;
    }

    /**
     * Hashes the first 64 characters in order, starting from salt ^ seed. h is reset to u - ch at
     * each character, so a character's effect reaches later characters only through u and t.
     */
    public int hashStringFold(String s, int salt) {
        int t = salt ^ seed;
        int bits = Integer.bitCount(t);
        int u = 733421011;
        int h = bits ^ 0x2bb71dd3;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(i);
            h = u - ch;
            for (int j = 3; j > 0; j--) {
                // The left shift can drop high bits or flip the sign. The result is compared with
                // j - 1, which is 2, 1 and 0 over the three rounds.
                if (h << (u & 0x1f) >= j - 1) {
                    t -= h - h - ((t | h) ^ t & 0x311);
                } else {
                    h ^= h - seed + ((t | j - 1) ^ t & 0x2bf);
                }
            }

            u -= (u + h) * 953;
            // h ^ (ch ^ h) equals ch, so t becomes seed ^ ch. The t returned therefore depends
            // only on the last character read and the seed.
            t = seed ^ h ^ (ch ^ h);
        }
        return Integer.rotateLeft(u, 1) - h ^ t;
    }

    /**
     * Returns a running total like hashToLongs: each slot subtracts a packed word from the
     * previous one. w equals p ^ bitCount(a[i]) ^ p, which is just the bit count of a[i] (0 to
     * 32), so inputs enter only through their bit counts.
     */
    public long[] hashToLongArray(int[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 733421994;
        int k = reversed ^ 0x2bb721aa;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        long v = 0L;
        for (int i = 0; i < n; i++) {
            int[] mods = new int[3];
            int w = p ^ (Integer.bitCount(a[i]) ^ p);
            mods[0] = w >>> (seed & 0x1f);
            mods[1] = (w + h) * 527;
            mods[2] = (w | h) ^ w & 0xc7;
            for (int j = 0; j < 3; j++) {
                k = h - k ^ mods[j] * h;
            }

            // A signed comparison of h ^ w with k picks one of two updates. The chosen value is
            // then xored with a mask built from w.
            k = ((h ^ w) < k ? k ^ (Integer.highestOneBit(k) ^ k)
                    : k + (((seed | h) ^ h & 0x34e) - (k + w) * 875)) ^ ((seed | w) ^ w & 0x10e);
            h -= k ^ k;
            p = w + (k - w ^ (h + w) * 831);
            // The high word is the p, h, k mix and the low word is p as unsigned. The running
            // value v wraps on overflow.
            v -= (long) (Integer.rotateLeft(p, 10) ^ h ^ k) << 32 ^ p & 0xffffffffL;
            out[i] = v;
        }
        return out;
    }

    /**
     * Mixes a, b and the seed into w and k, takes the GCD of |a| + (w & 0xff) + 1 and |b| + 117,
     * and xors that GCD with a mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE
     * positive, as 2147483648.
     */
    public long gcdXor(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x2bb72074;
        int m = h + ((k + k) * 619 ^ (k ^ h)) - (733421684 >> (seed & 0x1f));
        for (int j = 2; j > 0; j--) {
            k += k ^ m;
            m = (k + m) * 987 - (m & 0x2ca ^ (m | 0x2bb72074));
        }

        int w = m + Integer.rotateLeft(k, seed & 0x1f);
        for (int j = 0; j < 2; j++) {
            // Both rounds compute k from the same w and a, and the right side also reads k, so the
            // second round repeats the first with the updated k.
            k = (Integer.bitCount(733421684) ^ w) + (w - 733421684 + (k - a));
        }

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // y is at least 117 and x at least 1, so the loop below runs at least once and ends with x
        // as a positive GCD.
        long y = Math.abs((long) b) + 116 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Euclid's steps for x = 12 and y = 18: the remainder 12 gives (18, 12), then 6 gives
            // (12, 6), then 0 gives (6, 0), so x ends at 6.
            long t2 = x % y;
            x = y;
            y = t2;
        }
        // The int expression, read as w ^ (rotateLeft(733421684, 8) - k), is sign-extended to long
        // before the xor. A negative mix therefore sets all of the result's upper 32 bits.
        return x ^ (w ^ Integer.rotateLeft(733421684, 8) - k);
    }

    /**
     * Digests up to 16 by 16 elements like hashMatrix, reading columns right to left and skipping
     * null rows. It uses its own per-element rounds and packs (rotateLeft(p, 24) + k) ^ h high and
     * p low.
     */
    public long digestMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421932;
        int k = bits ^ 0x2bb7216c;
        int rows;
        if (m == null) {
            rows = 0;
        } else {
            rows = Math.min(m.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] steps = new int[2];
                int v = m[i][cols - 1 - j];
                int t = h + p ^ ((h | v) ^ h & 0x239);
                int u = (p >>> (p & 0x1f)) + p;
                steps[0] = v + u;
                steps[1] = u + u;
                // steps[0] and steps[1] choose the two rotation distances for t, so h ends as the
                // second rotation combined with a mask of t and the previous h.
                for (int s = 0; s < 2; s++) {
                    h = Integer.rotateLeft(t, steps[s] & 0x1f) + ((t | h) ^ t & 0x3c9);
                }
                k = Integer.rotateRight(t, u & 0x1f) ^ t;
                for (int q = 3; q > 0; q--) {
                    // The equality u * k == 14 is tested in each of the three rounds. Otherwise k
                    // is reduced by seed ^ u.
                    if (u * k == 14) {
                        k += Integer.rotateRight(k, seed & 0x1f) - (h - seed);
                    } else {
                        k -= seed ^ u;
                    }
                }

                h -= (k | u) ^ k & 0x29a;
                p = Integer.lowestOneBit(u) ^ h;
            }
        }
        return (long) (Integer.rotateLeft(p, 24) + k ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Uses the same scheme as gcdXor, but both offsets come from mixes: x = |a| + (z & 0xff) + 1
     * and y = |b| + (m & 0xff) + 1, each at least 1. Example: a = 4 and b = 6 with both masked
     * offsets 0 give gcd(5, 7) = 1.
     */
    public long gcdHash(int a, int b) {
        int k = a ^ b ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x2bb71e9b;
        Integer.lowestOneBit(a);
        for (int i = 0; i < 3; i++) {
            h = Integer.rotateRight(k, h & 0x1f) - (h + h) * 325;
        }

        int m = 733421211 - (((h | 0x2bb71e9b) ^ h & 0x2f7) + (k ^ a)) ^ k - a;
        int w = k - (m * m ^ Integer.rotateLeft(h, h & 0x1f));
        int base = this.seed;
        int z = w + ((h + base) * 237 + (w ^ w)) - (base + h);
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Reads as x ^ (z ^ (rotateLeft(m, 25) + h)), with that int sign-extended to long.
        return x ^ (z ^ Integer.rotateLeft(m, 25) + h);
    }

    /**
     * Emits one printable character per input character, up to 64. Each is (mix & 0x3f) + 32, so
     * it lies between space and underscore. The character's code enters through w += ch, and w, q
     * and acc carry across positions.
     */
    public String scrambleString(String t) {
        int w = seed;
        int reversed = Integer.reverseBytes(w);
        int acc = 733421810;
        int q = reversed ^ 0x2bb720f2;
        String s = (t == null) ? "" : t;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int r = q - (seed + w) * 339;
            Integer.rotateRight(w, w & 0x1f);
            Integer.rotateLeft(w, seed & 0x1f);
            // Four rounds rebuild w from its own lowest set bit and r, so only that bit of the
            // previous w survives into the new value.
            for (int j = 0; j < 4; j++) {
                w = (Integer.lowestOneBit(w) ^ r) - (r - seed);
            }

            q = r + ((w ^ r) + (seed + r));
            for (int j = 0; j < 4; j++) {
                acc -= q >> (w & 0x1f);
                w ^= w - w ^ q - j;
            }

            w += ch;
            int z = acc - (Integer.rotateLeft(q, q & 0x1f) - w * q);
            acc = z - (Integer.rotateRight(z, z & 0x1f) - (q + q));
            // For a masked value of 33 the appended character is (char) 65, 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 20) ^ w ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds each of the first 32 longs to an int as l ^ (l >>> 32), the same fold Long.hashCode
     * uses. It then updates h or k by one of four branches. The packed result has a j, h, k mix in
     * the high word and j in the low word. Null or empty input returns the packed initial state.
     */
    public long hashLongs(long[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int j = 733421944;
        int k = reversed ^ 0x2bb72178;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long l = a[i];
            // Example: l = 0x0000000100000002 folds to 2 ^ 1 = 3. That folded value enters only as
            // a rotation distance in case 2.
            int x = (int) (l ^ l >>> 32);
            int u = j ^ k * h;
            j = u - ((u | u) ^ u & 0xb5);

            // * binds before &, so the selector is ((k + j) * 119) & 3, a value from 0 to 3.
            switch ((k + j) * 119 & 3) {
                case 0:
                    h += j << (k & 0x1f);
                    break;
                case 1:
                    h -= (j | h) ^ j & 0x2aa;
                    break;
                case 2:
                    k += Integer.rotateRight(k, x & 0x1f);
                    break;
                case 3:
                    k += Integer.reverseBytes(seed) ^ k ^ k - seed;
                    break;
                default:
                    h -= seed;
            }

            // twice keeps h + h from this element and feeds it, scaled by 911, into the new k
            // below.
            int twice = h + h;
            Integer.rotateRight(k, x & 0x1f);
            Integer.rotateRight(j, k & 0x1f);
            Integer.bitCount(seed);
            for (int t = 0; t < 4; t++) {
                j += seed ^ k;
            }
            k = (k & 0x10b ^ (seed | k)) + twice * 911;
        }
        return (long) (Integer.rotateLeft(j, 6) ^ h ^ k) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. h starts from key ^ seed, and h, p and k
     * carry across positions. Each output is the low eight bits of (rotateLeft(p, 23) - k) ^ h.
     */
    public byte[] mixBytesWithKey(byte[] a, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int p = 733421730;
        int k = bits ^ 0x2bb720a2;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            p -= seed ^ k ^ Integer.rotateRight(k, p & 0x1f);

            for (int j = 0; j < 4; j++) {
                p -= ((p | h) ^ p & 0x1b) + (k + h);
                h -= seed + h - ((h | h) ^ h & 0x372);
            }
            int pp = p | p;
            h -= p & 0x17 ^ pp ^ (h ^ k) ^ b;
            int t = k ^ p - k + ((p | h) ^ p & 0xd3);
            k = t ^ t - seed - (pp ^ p & 0xaa);
            // (k ^ b) & 3 selects one of four state updates. Sign extension of b leaves its low
            // two bits unchanged.
            int mix = (k ^ b) & 3;
            switch (mix) {
                case 0:
                    h += (h + p) ^ (k * k);
                    break;
                case 1:
                    k += p + k + Integer.rotateRight(h, k & 0x1f);
                    break;
                case 2:
                    h += (b | h) ^ h & 0x315;
                    break;
                case 3:
                    p ^= ((k | k) ^ k & 0x5a) + (k + k);
                    break;
                default:
                    h -= (k >> (p & 0x1f)) + (p + p);
            }
            out[i] = (byte) (Integer.rotateLeft(p, 23) - k ^ h);
        }
        return out;
    }

    /**
     * Visits the first 32 longs from last to first. An element's value enters only through the
     * equality test against h - j, and a mismatch sets j to 0 (k - k). The result packs
     * (rotateLeft(j, 18) + k) ^ h high and j low.
     */
    public long hashLongsReverse(long[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int j = 733421931;
        int k = reversed ^ 0x2bb7216b;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long l = a[n - 1 - i];
            if (h - j == (int) (l ^ l >>> 32)) {
                Integer.rotateLeft(j, h & 0x1f);
            } else {
                j = k - k;
            }
            int u = j + j * j;
            int shift = k & 0x1f;
            // Shift counts are masked to five bits, matching Java's own masking of int shift
            // distances. The product wraps on overflow.
            h = ((k << shift ^ u << (seed & 0x1f)) + u) * 455;
            j = u - (k >> shift);
        }
        return (long) (Integer.rotateLeft(j, 18) + k ^ h) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 13 counters. Each character
     * adds 1 to 4, from (k & 3) + 1, to the counter chosen by the masked mix % 13. Null or empty
     * input gives all zeros.
     */
    public int[] charBuckets(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int j = 733421585;
        int k = reversed ^ 0x2bb72011;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        int[] b = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(len - 1 - i);
            j += (h | k) ^ h & 0x2f4 ^ seed * j;
            h += j - j - (j - k);
            k += (j ^ k) - (Integer.lowestOneBit(ch) ^ k);
            for (int t = 2; t > 0; t--) {
                // (seed | j) ^ (j & 0x1c5) is compared with the countdown t, first 2 and then 1.
                // On a mismatch j is folded with a rotation of itself.
                if (((seed | j) ^ j & 0x1c5) == t) {
                    k ^= Integer.rotateLeft(j, h & 0x1f) - j * h;
                } else {
                    j += Integer.rotateRight(j, j & 0x1f);
                }
            }

            b[((Integer.rotateLeft(j, 28) + k ^ h) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Reads the first 64 characters from last to first and appends each to the current part. A
     * part closes whenever the low bit of the mixed state is 0. Parts therefore hold the text
     * reversed, and joining them gives the reversed prefix; for example "abc" is read as c, b, a.
     * A trailing unfinished part is kept, and null or empty input gives an empty array.
     */
    public String[] splitOnParity(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421934;
        int k = bits ^ 0x2bb7216e;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int u = p + (k - p);
            p = (u ^ (Integer.lowestOneBit(seed) ^ h) + ((u | h) ^ u & 0x3a8))
                    - Integer.rotateRight(h, seed & 0x1f);
            int base = seed;
            int sel = k + base & 3;
            if (sel != 0) {
                // sel 1 subtracts h + k - (p ^ ch), and sel 2 or 3 subtracts seed + h. sel 0 goes
                // to the else branch and changes p instead.
                k -= sel != 1 ? base + h : h + k - (p ^ ch);
            } else {
                p += Integer.rotateLeft(h, p & 0x1f);
            }

            h = (h | p) ^ p & 0xf7;
            // The loop runs once with j = 1, so the test is h * 389 != p.
            for (int j = 1; j > 0; j--) {
                if ((h + (j - 1)) * 389 != p) {
                    k ^= (h + k) * 869;
                } else {
                    k = Integer.highestOneBit(seed) ^ h;
                }
            }

            k += (p ^ h) + k * p;
            cur.append(ch);
            // Precedence makes this ((rotateLeft(p, 28) ^ h ^ k) & 1). A 0 bit ends the part after
            // the current character, so a part is never empty.
            if (((Integer.rotateLeft(p, 28) ^ h ^ k) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts trimmed strings under keys suffixed with a hex value from 0 to 1f, like countStrings.
     * Only the low five bits of each string's hashCode reach the state, as a shift and rotate
     * distance, so strings whose hashCodes agree in those bits drive the state identically.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421533;
        int k = bits ^ 0x2bb71fdd;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null contributes 0, giving a shift of 0.
            int shift = ((s == null) ? 0 : s.hashCode()) & 0x1f;
            h += Integer.rotateLeft(h, shift) + (h + p);
            int u = p - k * k;
            int w = k - ((seed ^ h) + Integer.rotateLeft(h, h & 0x1f));
            if (((w | h) ^ w & 0x266) > w) {
                u = (u - (w >> (u & 0x1f)) + w) * 195;
            } else {
                w ^= (w >> (w & 0x1f)) + h * h;
            }
            // u is shifted left by the hashCode bits and k rotated right by them, so an element
            // with shift 0 leaves those two terms unshifted.
            k = w + (u << shift);
            p = u - Integer.rotateRight(k, shift);

            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 1) - k ^ h) & 0x1f);
            Integer prev = map.get(key);
            int next = 1;
            if (prev != null) {
                next = prev + 1;
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read from last to first, into parts that close when the low
     * bit of (rotateLeft(p, 5) - k) ^ h is 0. The final unfinished part is appended, so the parts
     * joined give the reversed prefix.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 733421506;
        int k = reversed ^ 0x2bb71fc2;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(len - 1 - i);
            int shift = p & 0x1f;
            k += k + ch + (h >>> shift);
            for (int j = 0; j < 4; j++) {
                h ^= k ^ k;
                k += (h >>> (k & 0x1f)) - ((h | h) ^ h & 0x1a0);
            }
            int u = h >>> shift;
            int w = p ^ k + u + (k + p) * 853;
            for (int j = 2; j > 0; j--) {
                // For j = 2 the test u + 1 > u holds unless u is Integer.MAX_VALUE and the sum
                // wraps. For j = 1 the test u + 0 > u is false, so the second round takes the else
                // branch.
                if (u + (j - 1) > u) {
                    k -= u << (seed & 0x1f);
                } else {
                    u = (u + k) * 757;
                }
            }

            p = w ^ Integer.rotateLeft(w, seed & 0x1f) + (u + k);
            h = u - ((u ^ k) - (Integer.reverse(seed) ^ k));
            cur.append(ch);
            if (((Integer.rotateLeft(p, 5) - k ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, carrying p, h and k across elements. It
     * then insertion-sorts those values ascending or, when desc is true, descending. The result
     * has length min(a.length, 32), or 0 for null.
     */
    public int[] splitByParity(int[] a, boolean desc) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 733421979;
        int k = reversed ^ 0x2bb7219b;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int u = Integer.rotateRight(p, h & 0x1f);
            int base = seed;
            k = (k ^ base) + u;
            h = (p ^ base) - (p >>> (p & 0x1f));
            p += p ^ v;
            // Rotating k by v's low five bits and masking with 3 gives 0 to 3. Values 2 and 3 both
            // take the default update of p.
            switch (Integer.rotateLeft(k, v & 0x1f) & 3) {
                case 0:
                    h = k >> (h & 0x1f);
                    break;
                case 1:
                    int t = h + p;
                    h += t ^ t * 35;
                    break;
                default:
                    p ^= (k ^ h) - (Integer.highestOneBit(p) ^ h);
            }

            out[i] = Integer.rotateLeft(p, 14) - k ^ h;
        }

        // The same stable insertion sort as insertionSortInts, applied to out in place.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = desc ? out[j] < key : out[j] > key;
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into parts that close when the low
     * bit of (rotateLeft(p, 24) - k) ^ h is 0. Any remainder forms the last part, and null or
     * empty input yields an empty array.
     */
    public String[] splitAtTokens(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421494;
        int k = bits ^ 0x2bb71fb6;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int u = k * k ^ p << (h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds either lowers p by a rotation of h, or, when p + u equals
                // h, lowers u by 2 * p.
                if (p + u != h) {
                    p -= Integer.rotateLeft(h, u & 0x1f);
                } else {
                    u -= p + p;
                }
            }

            h -= u ^ ch;

            // Four rounds rebuild u from p, h and its own previous value. p and h stay fixed
            // during these rounds.
            for (int m = 4; m > 0; m--) {
                int w = u + (p + p);
                u = w - (p + w ^ w * h);
            }

            k = u - (p + h);

            cur.append(ch);
            if (((Integer.rotateLeft(p, 24) - k ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 inputs to a mixed int and selection-sorts those values, ascending
     * or, when desc is true, descending. The result length is min(a.length, 32).
     */
    public int[] mixAndSelectSort(int[] a, boolean desc) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 733421504;
        int k = reversed ^ 0x2bb71fc0;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = a[i];
            int u = h + (p + v) * 873;
            parts[0] = (seed | p) ^ p & 0x376;
            parts[1] = k - u;
            parts[2] = Integer.rotateRight(p, u & 0x1f);
            parts[3] = (p | k) ^ p & 0x228;
            for (int j = 0; j < 4; j++) {
                // p ^= bitCount(parts[j]) ^ p sets p to that bit count. After the loop p is the
                // bit count of parts[3], from 0 to 32, while parts[0..3] were built from the
                // earlier p.
                p ^= Integer.bitCount(parts[j]) ^ p;
            }
            k = k + (p - p ^ u + p) + (seed * p - (u + v));
            h = Integer.rotateRight(u + (Integer.rotateRight(k, v & 0x1f) - ((v | p) ^ p & 0x3d9)), p & 0x1f);

            // With + binding before ^, each output is (rotateLeft(p, 29) + k) ^ h.
            out[i] = Integer.rotateLeft(p, 29) + k ^ h;
        }

        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? out[j] > out[m] : out[j] < out[m];
                if (cond) {
                    m = j;
                }
            }

            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Digests up to 16 rows and up to 16 columns of each row, reading left to right and skipping
     * null rows. It packs (rotateLeft(h, 15) - j) ^ k high and h low, so null or empty input
     * returns the packed initial state.
     */
    public long digestRows(int[][] m) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int h = 733421708;
        int j = reversed ^ 0x2bb7208c;
        int rows;
        if (m == null) {
            rows = 0;
        } else {
            rows = Math.min(m.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int t = 0; t < cols; t++) {
                int v = m[i][t];
                int base = seed;
                h -= k * base - ((k | k) ^ k & 0x1be);
                int u = j + (k << (j & 0x1f) ^ (h + h) * 457);
                int w = u ^ (u + u) * 641 + (k - base);
                // The element enters the state only here, added to k before j is rebuilt and the
                // three rounds run.
                k += v;
                j = w + ((k ^ w) - (w >> (base & 0x1f)));
                for (int q = 0; q < 3; q++) {
                    k -= (Integer.reverseBytes(k) ^ j) + (j + k) * 769;
                    j -= Integer.rotateLeft(j, seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) - j ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to one mixed output at the same position. k and p carry
     * across elements and j is rebuilt from them each time.
     */
    public int[] mixIntArray(int[] a) {
        int k = seed;
        Integer.reverse(k);
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        int p = 733421426;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int j = p - k;
            // The loop body runs once per element, with t = 1.
            for (int t = 1; t > 0; t--) {
                j = j & 0x120 ^ (j | p);
                k += (j + k) * 83 - (j - k);
            }

            // (bitCount(j) ^ k) & 3 picks the update. Cases 0 and 1 change j, while case 2 and the
            // default change p.
            switch ((Integer.bitCount(j) ^ k) & 3) {
                case 0:
                    j -= Integer.highestOneBit(v) ^ k;
                    break;
                case 1:
                    j = p + v;
                    break;
                case 2:
                    p -= ((seed | j) ^ j & 0x264) - Integer.rotateRight(k, k & 0x1f);
                    break;
                default:
                    p ^= (k + k) * 849 ^ Integer.rotateLeft(p, j & 0x1f);
            }

            k = k ^ Integer.rotateRight(j, seed & 0x1f) ^ (seed + p) * 625;
            out[i] = Integer.rotateLeft(p, 15) + j ^ k;
        }
        return out;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap under prefix + key + hex suffix, with the
     * value converted by String.valueOf, in in's iteration order. A null map gives an empty map
     * and a null prefix counts as empty. The suffix depends on running state, so it changes with
     * entry order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pfx) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 733421581;
        int k = reversed ^ 0x2bb7200d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value on the put below likewise
            // becomes "null" when it is null.
            String key = String.valueOf(e.getKey());
            int sh = key.hashCode();
            int u = h - (Integer.highestOneBit(sh) ^ p);

            for (int r = 2; r > 0; r--) {
                if ((Integer.highestOneBit(u) ^ k) < 9) {
                    p ^= Integer.rotateLeft(p, seed & 0x1f);
                } else {
                    u ^= (p >>> (seed & 0x1f)) + Integer.rotateRight(p, r & 0x1f);
                }
            }

            int w = p - k ^ ((k | u) ^ k & 0x21);
            p += Integer.rotateLeft(p, w & 0x1f) + (w - w);

            for (int r = 2; r > 0; r--) {
                w -= w * u + Integer.rotateLeft(u, p & 0x1f);
                p += u * u;
            }

            h = Integer.rotateRight(w, sh & 0x1f);
            // w - (w - sh) equals sh under wraparound, so k becomes the key's hashCode.
            k = w - (w - sh);
            // The suffix is the full hex of an unmasked int, one to eight digits. If two entries
            // produce the same output key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 19) - k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and the seed through a four-part fold and a three-way switch. It then xors the
     * GCD of |a| + (s & 0xff) + 1 and |b| + (r & 0xff) + 1 with a final mix. Both GCD operands are
     * at least 1, so the loop ends and the GCD is positive.
     */
    public long pairDigest(int a, int b) {
        int[] parts = new int[4];
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x2bb7210a;
        parts[0] = 733421834 * a;
        int base = seed;
        parts[1] = h ^ base;
        parts[2] = 733421834 << (a & 0x1f);
        parts[3] = Integer.lowestOneBit(base) ^ h;
        for (int i = 0; i < 4; i++) {
            // k -= k - part - rot sets k to part + rotateLeft(733421834, k & 0x1f). Only the
            // rotation distance carries the previous k forward.
            k -= k - parts[i] - Integer.rotateLeft(733421834, k & 0x1f);
        }

        int u = h ^ Integer.rotateRight(h, seed & 0x1f);
        int v = Integer.rotateRight(u, u & 0x1f);
        int w = 733421834 + (733421834 - a - (k + a));
        int shift = w & 0x1f;
        // (v << shift) & 3 picks case 0, case 1 or the default for 2 and 3.
        switch (v << shift & 3) {
            case 0:
                w -= k >> (seed & 0x1f);
                break;
            case 1:
                k += Integer.rotateLeft(k, seed & 0x1f);
                break;
            default:
                v -= k >>> shift ^ seed + k;
        }

        int r = w + ((w >>> (v & 0x1f)) - (w - a));
        int s = v + (k + v);
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int term is sign-extended before it is xored into the long GCD.
        return x ^ (s ^ Integer.rotateLeft(r, 26) ^ k);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, the low eight bits of rotateLeft(y, 9) ^
     * h ^ k. h starts from key ^ seed, and h and k carry across positions.
     */
    public byte[] mixBytesAlt(byte[] a, int key) {
        int h = key ^ seed;
        int k = 0x2bb71ec4 ^ Integer.reverseBytes(h);
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte b = a[i];
            // b is sign-extended, so a negative byte sets all high bits of the or before the mask
            // is applied.
            int u = (h | b) ^ h & 0x254;
            int w = u + (u >> (b & 0x1f));
            parts[0] = w + k;
            parts[1] = Integer.rotateLeft(h, seed & 0x1f);
            parts[2] = k ^ w;
            // Each round xors k with parts[j] + k. parts was filled from the k of the previous
            // element, not from the value being updated.
            for (int j = 0; j < 3; j++) {
                k ^= parts[j] + k;
            }

            int x = k * k ^ w;
            int y = x ^ k + x;
            h -= y * h;
            out[i] = (byte) (Integer.rotateLeft(y, 9) ^ h ^ k);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with h starting from salt ^ seed and h
     * and p carried across positions. Each output is the low eight bits of (rotateLeft(p, 6) + k)
     * ^ h.
     */
    public byte[] mixBytesSecond(byte[] bytes, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int p = 733421026;
        int k = reversed ^ 0x2bb71de2;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            for (int j = 2; j > 0; j--) {
                // The product wraps, so a negative result can send control to the else branch even
                // when h + p is positive.
                if ((h + p) * 875 >= h) {
                    p += p ^ p;
                } else {
                    h -= (h + j) * 255 - (h + h) * 177;
                }
            }

            int mix = h + ((b ^ k) + ((k | h) ^ k & 0x1c9));
            int base = seed;
            p += p * base + Integer.rotateLeft(mix, base & 0x1f);
            h = mix + mix + ((p | p) ^ p & 0x1d6);
            out[i] = (byte) (Integer.rotateLeft(p, 6) + k ^ h);
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix from 0 to 1f, in first-seen order, like
     * countStrings. The string's hashCode enters only through its low five bits, used as the
     * rotation distance for p.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 733421505;
        int k = reversed ^ 0x2bb71fc1;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int u = h - ((seed + k) * 519 - (k ^ k));
            int rot = Integer.rotateRight(p, sh & 0x1f);
            int shift = k & 0x1f;
            h = u - (rot + (u >>> shift));
            int w = p + h;
            int x = w + (h * w ^ Integer.rotateLeft(h, shift));
            for (int j = 0; j < 2; j++) {
                int base = seed;
                // Compares k - seed with x, both wrapping. Either branch xors x, with a mask and
                // rotation of k or with k ^ h.
                if (k - base < x) {
                    x ^= ((k | x) ^ k & 0x19a) + Integer.rotateRight(k, base & 0x1f);
                } else {
                    x ^= k ^ h;
                }
            }

            p = (x + h) * 869 - (x ^ seed);
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 12) ^ h ^ k) & 0x1f);
            Integer prev = map.get(key);
            int next = 1;
            if (prev != null) {
                next = prev + 1;
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Starts from the value that a fresh MixingHasher's mixSeedInt returns for x. It mixes that
     * value with the seed through two three-round loops and a closing combination, so x reaches
     * the result only through the helper's value.
     */
    public int mixViaHelper(int x) {
        int v = new MixingHasher().mixSeedInt(x);
        int k = seed ^ v;
        int reversed = Integer.reverse(k);
        int p = 733421462;
        int h = reversed ^ 0x2bb71f96;
        for (int i = 0; i < 3; i++) {
            // k - seed is compared with p in each round. The else branch rebuilds k from p, the
            // round index and h.
            if (k - seed >= p) {
                p -= Integer.rotateRight(h, k & 0x1f);
            } else {
                k = (p + i) * 809 - (k + h) * 687;
            }
        }
        int t = p + (seed + k);
        for (int r = 0; r < 3; r++) {
            h += (h + seed) * 283 + (k - k);
            k += h ^ h;
        }
        int u = h >> (seed & 0x1f);
        int w = k ^ t * v - ((v | k) ^ k & 0xbf);
        int z = (Integer.bitCount(w) ^ w) + (t ^ u) ^ t;
        // Reads as w ^ rotateLeft(z, 1) ^ (u + z * w).
        return w ^ Integer.rotateLeft(z, 1) ^ u + z * w;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 15 counters. Each character
     * adds (k & 3) + 1, from 1 to 4, to the counter chosen by the masked mix % 15.
     */
    public int[] bucketChars(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 733421660;
        int k = bits ^ 0x2bb7205c;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(len - 1 - i);
            int u = p - ch ^ (Integer.highestOneBit(p) ^ k);
            Integer.highestOneBit(h);
            // k and h do not change inside this loop, so u ends equal to rotateLeft(k, h & 0x1f).
            for (int j = 0; j < 3; j++) {
                u = Integer.rotateLeft(k, h & 0x1f);
            }
            k ^= (seed + u) * 421 + ((u | h) ^ u & 0x20);
            // rotateRight(u, u & 0x1f) < 2 holds for any negative rotation as well as for 0 and 1.
            // That branch folds the character into h and u, while the else branch shifts u into k.
            if (Integer.rotateRight(u, u & 0x1f) < 2) {
                h -= h - ch;
                u -= (u ^ ch) - (Integer.bitCount(ch) ^ k);
            } else {
                k = u << (k & 0x1f);
            }
            int w = Integer.highestOneBit(ch) ^ h;
            int base = seed;
            h -= w ^ k - base;
            p = u ^ base * h - u * k;
            b[((Integer.rotateLeft(p, 23) - k ^ h) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap under pfx + key + hex suffix, with the
     * value converted by String.valueOf. A null map gives an empty map, and a null prefix counts
     * as empty. As in prefixMapKeys, the suffix depends on entry order, and duplicate output keys
     * keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String pfx) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p2 = 733421480;
        int k = bits ^ 0x2bb71fa8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int sh = key.hashCode();
            // (p2 + sh) & 3 selects the update: 0 and 1 change h, while 2 and 3 change p2.
            switch (p2 + sh & 3) {
                case 0:
                    h += h << (k & 0x1f);
                    break;
                case 1:
                    h ^= h >> (h & 0x1f);
                    break;
                default:
                    p2 ^= (k << (p2 & 0x1f)) + (seed ^ p2);
            }

            // Clearing the lowest set bit of p2 and comparing with 16 is true for any negative p2
            // and for small non-negative ones.
            if ((Integer.lowestOneBit(p2) ^ p2) < 16) {
                int rot = Integer.rotateLeft(k, k & 0x1f);
                p2 = Integer.rotateLeft(p2, seed & 0x1f) ^ rot;
                h -= (p2 + k) * 675;
            } else {
                k = (seed ^ p2) - ((h | p2) ^ h & 0x1a8);
            }

            int u = h - (((p2 | sh) ^ p2 & 0x272) - k * p2);
            h = u + (u - sh ^ (Integer.reverseBytes(k) ^ p2));
            int base = seed;
            k = ((base | p2) ^ p2 & 0x2b4) - (k - ((p2 | base) ^ p2 & 0x87 ^ (p2 + h) * 501) + p2);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(p2, 20) - k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals x, or -1 when none does,
     * including for null or empty input. a[i] is not compared with x directly; x seeds k and is
     * the target of the test. The scan continues after a match, so later matches overwrite idx.
     */
    public int indexOfMatch(int[] a, int x) {
        int k = seed ^ x;
        int reversed = Integer.reverseBytes(k);
        int q = 733421548;
        int p = reversed ^ 0x2bb71fec;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int base = seed;
            int u = p - ((q + base) * 787 + (q - v));
            k -= (u << (k & 0x1f)) + (k - q);
            // The mask keeps the selector within 0..3. Case 0 changes k, while case 1 and the
            // default change u.
            switch (((k | base) ^ k & 0x1e4) & 3) {
                case 0:
                    k += q << (k & 0x1f);
                    break;
                case 1:
                    u -= q & 0x396 ^ (q | q);
                    break;
                default:
                    u ^= q + v;
            }
            q = (k | k) ^ k & 0x131;
            p = (u + (Integer.reverseBytes(base) ^ u) + k) * 113 ^ q + k;

            if ((Integer.rotateLeft(q, 12) + p ^ k) == x) {
                idx = i;
            }

        }
        return idx;
    }

    /**
     * Groups the first 32 inputs into up to four buckets keyed 0 to 3, in order of first use. Each
     * stores v ^ p, using p after this element's update.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int reversed = Integer.reverseBytes(seed);
        int h = 733421974;
        int p = reversed ^ 0x2bb72196;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // k is reset to the seed for every element, unlike p and h, which carry over.
            int k = seed;
            int base = ((p | v) ^ p & 0x4b) + (p + k);
            h ^= base - base + (h + k);
            int w = base + (p ^ v);
            int z = w - (((k | h) ^ h & 0xc1) + (h ^ w));
            p -= h * v ^ p * v;

            for (int j = 2; j > 0; j--) {
                p += (p | h) ^ p & 0x3db;
                z ^= p + (j - 1);
            }

            // Clearing the sign bit before % 4 keeps the key within 0..3.
            int key = ((z ^ Integer.rotateLeft(h, 14) + p) & 0x7fffffff) % 4;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ p);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with m starting from salt ^ seed.
     * The character enters only through w = u ^ (733421440 + ch), and m and k carry across
     * characters.
     */
    public int hashStringRotating(String s, int salt) {
        int m = salt ^ seed;
        int k = Integer.reverseBytes(m) ^ 0x2bb71f80;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = q.charAt(len - 1 - i);
            int u = m ^ ((0x2bb71f80 | m) ^ 0x80);
            int w = u ^ 733421440 + ch;
            u = w - Integer.rotateRight(w, w & 0x1f);
            for (int j = 0; j < 4; j++) {
                k ^= (u ^ 0x2bb71f80) + (k - k);
                u -= Integer.rotateRight(k, seed & 0x1f);
            }
            // * binds before +, and both before ^. The last term is therefore ((k + k) * 333) +
            // 1643097856.
            m = (u + k) * 119 ^ (Integer.reverse(u) ^ 0x2bb71f80) ^ (k + k) * 333 + 1643097856;
        }
        return Integer.rotateLeft(733421440, 1) ^ m ^ k;
    }

    /**
     * Mixes a, b and the seed into h, w and e, then xors the GCD of |a| + (h & 0xff) + 1 and |b| +
     * (w & 0xff) + 1 with a final mix. Both operands are at least 1, so the loop terminates with a
     * positive GCD.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x2bb71efc;
        int u = k + (seed + 733421308 ^ k << 28);
        int w = 0x2bb71efc ^ (h ^ h ^ u * u);
        int d = u + (h - a);
        int e = d - ((Integer.highestOneBit(a) ^ d) - ((w | w) ^ w & 0x26c));
        for (int r = 3; r > 0; r--) {
            // (e | e) ^ (e & 0xf2) is compared with 15. e does not change in this loop, so all
            // three rounds take the same branch.
            if (((e | e) ^ e & 0xf2) != 15) {
                h = h ^ e ^ (e ^ e);
            } else {
                h += w - seed - Integer.rotateLeft(e, (r - 1) & 0x1f);
            }
        }
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (h ^ Integer.rotateLeft(w, 17) + e);
    }

    /**
     * Mixes a single int with the seed through a straight-line setup and four rounds, and returns
     * one int.
     */
    public int mixSingle(int x) {
        int m = seed ^ x;
        int k = Integer.reverseBytes(m) ^ 0x2bb72006;
        int u = k + (k << (x & 0x1f) ^ k + k);
        int w = 733421574 + (m - seed);
        int z = u * u - (u >> (m & 0x1f));
        for (int r = 4; r > 0; r--) {
            w += z ^ u ^ Integer.rotateLeft(w, w & 0x1f);
            // z ^= highestOneBit(r) ^ z sets z to highestOneBit(r). z is 4, 2, 2 and then 1 over r
            // = 4..1, so z is 1 at the return.
            z ^= Integer.highestOneBit(r) ^ z;
        }
        return z ^ ((w | u) ^ w & 0x1e) - (u + u) ^ w ^ Integer.rotateLeft(w, 27) ^ u;
    }

    /**
     * Produces min(64, max(0, count)) longs from a state started from seed ^ count, so zero or
     * negative counts give an empty list. Each entry packs (rotateLeft(c, 12) + b) ^ m high and c
     * as unsigned low.
     */
    public List<Long> generateLongsAlt(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverseBytes(m);
        int c = 733421005;
        int b = reversed ^ 0x2bb71dcd;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int u = m + i;
            int v = b - (u * 257 + (b << (seed & 0x1f)));
            int w = m + (((m | v) ^ m & 0x27a) + u);
            int z = c - ((v >> (seed & 0x1f)) + (Integer.lowestOneBit(0) ^ w));
            int rot = Integer.rotateRight(w, w & 0x1f);
            m = w * seed + rot;
            c = z ^ (Integer.highestOneBit(seed) ^ m) + (z + v) * 821;
            int y = v - (((v | i) ^ v & 0x15) - (v ^ c));
            b = y - (c - c + Integer.rotateLeft(y, seed & 0x1f));
            // Both rounds assign the same value, so c ends as (seed + b) * 815.
            for (int j = 0; j < 2; j++) {
                c = (seed + b) * 815;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 12) + b ^ m) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to one output at the same position, carrying h, p and k
     * across elements. Each output is (rotateLeft(p, 6) + k) ^ h.
     */
    public int[] transformIntsAlt(int[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 733421067;
        int k = reversed ^ 0x2bb71e0b;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 2; j > 0; j--) {
                if ((k ^ j) >= p) {
                    p ^= ((p | h) ^ p & 0xe6) - h * h;
                } else {
                    p -= seed * h;
                }
            }
            int u = h - ((Integer.reverse(v) ^ h) + (k ^ v));
            int w = u & 0x3b4 ^ (u | v);
            // (k + k) * 79 wraps before the signed comparison with v. The branch taken either
            // reshapes w or lowers k by 2 * p.
            if ((k + k) * 79 <= v) {
                int z = w - ((p | w) ^ p & 0x22f);
                w = z ^ (z + z) * 167 + (z ^ k);
            } else {
                k -= p + p;
            }
            h = w - ((v ^ w) + (seed ^ p));
            out[i] = Integer.rotateLeft(p, 6) + k ^ h;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from a state started from seed ^ count. A zero or
     * negative count gives an empty list. m, b and c carry from entry to entry.
     */
    public List<Long> generateLongsMixed(int count) {
        int m = seed ^ count;
        int reversed = Integer.reverseBytes(m);
        int c = 733421129;
        int b = reversed ^ 0x2bb71e49;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            c = c + (seed ^ c) ^ (b ^ i);
            int shift = i & 0x1f;
            Integer.rotateRight(m, shift);
            int sq = b * b;
            Integer.rotateLeft(m, shift);
            for (int j = 0; j < 3; j++) {
                m -= c * m;
            }
            // - binds before &, so the selector is (b - i) & 3, from 0 to 3, and the default
            // handles 3.
            switch (b - i & 3) {
                case 0:
                    c += (c << (c & 0x1f)) - sq;
                    break;
                case 1:
                    b -= b - c;
                    break;
                case 2:
                    c ^= (m + b) * 487;
                    break;
                default:
                    int t = (seed + c) * 617;
                    c -= Integer.rotateRight(m, shift) ^ t;
            }
            int u = m + c * i;
            b -= u + b;
            m = u ^ seed;
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 20) - b ^ m) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one character per input position, up to 64, each (mix & 0x3f) + 32 and so between
     * space and underscore. A null string gives an empty result. h stays fixed at the seed while p
     * and k carry across positions.
     */
    public String maskString(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 733421321;
        int k = reversed ^ 0x2bb71f09;
        String q = (s == null) ? "" : s;
        int len = Math.min(q.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            q.charAt(i);
            int u = h * k;
            int w = (p ^ u) - (Integer.reverseBytes(h) ^ k);
            k ^= u;
            p = w - (h * w ^ (seed ^ k));
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds byte-swaps p and xors it with k, then advances k as (k
                // + seed) * 11.
                p = Integer.reverseBytes(p) ^ k;
                k = (k + seed) * 11;
            }
            out.append((char) (((Integer.rotateLeft(p, 15) + k ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }
}
