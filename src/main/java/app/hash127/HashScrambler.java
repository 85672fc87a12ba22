/*
 * Provides deterministic mixing routines that turn ints, strings, byte and double arrays, and
 * string maps into scrambled ints, longs, strings, arrays, bucket counts, groupings, chunk lists
 * and rekeyed maps. Each routine starts from fixed constants plus the public seed field. Routines
 * that take input walk it once, capped at 32 array elements or 64 characters, and update a few
 * local int accumulators with wrapping arithmetic, shifts and rotations. They emit results from
 * that running state, either per element or at the end. No method writes a field, so calls share
 * only seed and may run in any order. Two methods reorder their generated values with a simple
 * sort, and mixSeeded also routes its argument through a HashMixer4.
 */
package app.hash127;

import app.hash143.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashScrambler {
    public final long baseKey = 299825172L;
    /**
     * Every method below reads this field and none of them writes it, so changing it changes the
     * results of all later calls. It is public and non-final, so any caller can reassign it
     * between calls.
     */
    public int seed = 420872;

    /**
     * Combines two ints with seed through a three-pass loop. Each pass compares state, with its
     * top bit cleared, against the remaining count. It then either folds state into lo or rewrites
     * state from mixed. All int overflow wraps silently.
     */
    public int combine(int a, int b) {
        int mixed = a ^ b ^ seed;
        int lo = Integer.reverseBytes(mixed);
        int state = 299825951;
        lo = lo ^ 0x11defb1f;
        lo = lo - (Integer.highestOneBit(mixed) ^ 0x11defb1f);
        int i = 3;
        do {
            if ((Integer.highestOneBit(state) ^ state) < i) {
                lo = lo + lo + state - seed * mixed;
            } else {
                // Shift and rotate distances are masked to 0..31 explicitly, the same range Java
                // already uses for int shifts. << binds tighter than ^, so the shifted mixed is
                // XORed in last.
                state = state ^ Integer.rotateRight(mixed, mixed & 0x1F) ^ mixed << (seed & 0x1F);
            }
        } while (--i > 0);
        lo = lo - (seed + mixed ^ lo >> (mixed & 0x1F));
        // + binds tighter than ^, so the result is mixed XOR (rotated state plus the parenthesised
        // term).
        return mixed ^ Integer.rotateLeft(state, 19) + (a ^ lo ^ lo);
    }

    /**
     * Emits one character per input position, up to 64 positions. A null input is treated as empty
     * and yields an empty string. The characters come from the running sum, mixed and u state,
     * which is carried from one position to the next.
     */
    public String scrambleText(String input) {
        int sum = seed;
        int mixed = Integer.reverse(sum) ^ 0x11defbc7;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;

        int u = 299826119;

        while (i < n) {
            s.charAt(n - 1 - i);

            u = u + (sum - seed);

            int q = 0;
            while (q < 2) {
                sum = sum ^ mixed;
                mixed = u << (seed & 0x1F);
                q++;
            }
            int doubled = sum + sum - seed;
            mixed = doubled ^ u * sum + Integer.rotateRight(doubled, doubled & 0x1F);

            q = 1;
            do {
                q--;
                if (Integer.rotateLeft(sum, sum & 0x1F) != u) {
                    u = u - ((sum + u) * 887 ^ mixed * mixed);
                } else {
                    int w = u | sum;
                    w = w ^ (u & 0x34F);
                    u = u ^ (w - (u >>> (q & 0x1F)));
                }
            } while (q > 0);

            int z = (sum ^ mixed ^ Integer.rotateLeft(u, 28)) & 0x3F;
            // z is masked to 0..63, so every output character lies between code 32 (space) and
            // code 95. For example, z = 33 gives code 65, 'A'.
            char ch = (char) (32 + z);

            sb.append(ch);
            i++;
        }

        return sb.toString();
    }

    /**
     * Fills up to 32 slots from the running accA/accB state, one per input position, and then
     * orders those slots. A null array gives an empty result. The caller's array is only read,
     * never written.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int accA = seed;
        int accB = 0x11def9d3 ^ Integer.bitCount(accA);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];

            int t = Integer.reverse(accB) ^ accA ^ accA + accB;
            Integer.reverse(accA);
            accA = accB - seed;

            int bit = 0;
            while (bit < 2) {
                accB = accB + seed * t ^ (accA ^ accA) - (t ^ bit);
                bit++;
            }

            int guard = 3;
            do {
                Integer.rotateLeft(accB, accB & 0x1F);
                accB = t ^ accA;
                guard--;
            } while (guard > 0);

            // Each slot combines a rotation of t with the post-update accA and accB, so one
            // position's value depends on every earlier iteration.
            sorted[i] = Integer.rotateLeft(t, 11) ^ accA ^ accB;
            i++;
        }

        // Insertion sort. Each key moves left past larger elements (smaller ones when descending).
        // For example, ascending [3,1,2] becomes [1,3,2] after i = 1 and [1,2,3] after i = 2.
        i = 1;
        while (i < n) {
            int key2 = sorted[i];
            int j2 = i - 1;
            while (j2 >= 0) {
                // The strict comparison stops shifting at an equal element, so equal values keep
                // their generated order and the sort is stable.
                boolean cond = descending ? (sorted[j2] < key2) : (sorted[j2] > key2);
                if (!cond) {
                    break;
                }
                sorted[j2 + 1] = sorted[j2];
                j2--;
            }
            sorted[j2 + 1] = key2;
            i++;
        }

        return sorted;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 9 buckets and returns the
     * accumulated weight in each. A null or empty input returns nine zeros.
     */
    public int[] hashToBuckets(String input) {
        int ms = seed;
        int mm = 299825366;
        int mk = Integer.reverseBytes(ms) ^ 0x11def8d6;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            int term = mk + (mm ^ mm);
            // The branch depends on whether mm, shifted by seed's low five bits, equals the
            // character code. It updates either mm or ms, never both.
            if ((mm << (ms & 0x1F)) != c) {
                int prev = mm - (mm - mm);
                mm = prev - (((seed | prev) ^ prev & 0x0000000C) - Integer.rotateRight(ms, c & 0x1F));
            } else {
                ms = (mm ^ c) - (ms ^ Integer.reverse(seed));
            }
            int idx;
            int[] mixArr = new int[] {
                mm ^ mm,
                Integer.reverse(term) ^ ms,
                ms >> (mm & 0x1F),
                Integer.rotateLeft(ms, term & 0x1F)
            };
            // Each pass recomputes term without reading its previous value, so the term carried
            // forward comes from mixArr[3].
            for (idx = 0; idx < 4; idx++) {
                term = seed + mm ^ (mixArr[idx] + ms) * 447;
            }
            int folded = mm ^ (Integer.reverse(seed) ^ mm);
            mk = term ^ Integer.rotateLeft(ms, folded & 0x1F);
            mm = folded - ((folded >> (c & 0x1F)) - (mk + folded));
            ms = mk - ms + (mm << (mk & 0x1F));
            int hv = (Integer.rotateLeft(mm, 17) + mk ^ ms);
            // Clearing the sign bit keeps the index non-negative. For example, hv = -5 becomes
            // 2147483643, and 2147483643 % 9 = 6.
            hv = (hv & 0x7FFFFFFF) % buckets.length;
            // Each character adds a weight of 1 to 4 from mk's low two bits. The bucket total for
            // n characters therefore lies between n and 4n.
            buckets[hv] = buckets[hv] + ((mk & 0x00000003) + 1);
            i++;
        }

        return buckets;
    }

    /**
     * Derives a long from two ints. It combines a short mixing chain with the greatest common
     * divisor of two positive numbers built from |left| and |right|.
     */
    public long combineToLong(int left, int right) {
        int xr = (left ^ right ^ seed);
        int bc = Integer.bitCount(xr) ^ 0x11def8f5;

        int sum = 299825397;
        int k = 0;
        while (k < 2) {
            // The ternary picks the mixed term while sum - seed, which may wrap, is at least k.
            // Otherwise it adds seed.
            sum = sum + ((sum - seed) >= k ? (xr ^ (xr * bc) ^ k) : (seed));
            k++;
        }

        int[] arr = new int[2];
        int s0 = sum ^ bc + seed;
        int a = bc + (xr ^ seed);
        arr[0] = Integer.rotateRight(a, seed & 0x1F);
        arr[1] = a - a;

        int i = 0;
        while (i < 2) {
            a ^= seed * s0 + (a - arr[i]);
            i++;
        }

        int p = xr - s0 * xr;
        int q = a - (s0 - left);
        int r = p + ((q ^ left) + s0 * p);

        // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648 instead of staying negative. The + 1 makes g and h at least 1, so the divisor
        // below starts non-zero.
        long g = Math.abs((long) left) + (r & 0xFF) + 1L;
        long h = Math.abs((long) right) + (s0 & 0xFF) + 1L;
        long gg = g, hh = h;
        // Euclid's algorithm leaves the gcd in gg. For example, g = 12 and h = 18 step through
        // (12,18), (18,12), (12,6) and (6,0), giving 6.
        while (hh != 0) {
            long t = gg % hh;
            gg = hh;
            hh = t;
        }

        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // upper 32 bits. Inside the parentheses, + binds before ^.
        return (gg ^ (r ^ Integer.rotateLeft(s0, 10) + q));
    }

    /**
     * Walks up to 32 values from last to first and gives each a key in 0..14 from the evolving
     * state. It stores v XOR accY under that key, not v itself. The TreeMap returns keys in
     * ascending order and holds only the keys that received at least one value.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int accX = seed;
        int accY = Integer.reverse(accX) ^ 0x11def9e0;
        int accZ = 299825632;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        int i = 0;
        while (i < n) {
            // The index n - 1 - i reads the array back to front, so each list holds entries in
            // reverse input order.
            int v = values[n - 1 - i];

            int guard = 1;
            while (guard > 0) {
                accX -= accY - accY - (accZ - accX);
                accY -= Integer.rotateRight(accY, seed & 0x1F) ^ ((accX | accX) ^ accX & 0x0000031B);
                guard--;
            }

            int base = accX + (accY ^ accY);
            int folded = accZ ^ (Integer.rotateRight(base, base & 0x1F) ^ (Integer.reverseBytes(v) ^ base));
            accY -= (base + v) * 31;
            accX = base + (folded - folded);
            accZ = folded + (accX >>> (accX & 0x1F));
            // Masking with 0x7FFFFFFF clears the sign bit, so % 15 always lands in 0..14.
            int key = ((Integer.rotateLeft(accZ, 9) ^ accX ^ accY)) & 0x7FFFFFFF;
            key = key % 15;
            // Each list is created the first time its key appears, and later values are appended
            // to it.
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ accY);
            i++;
        }

        return groups;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each new key is the prefix, then the
     * original key, then a hex suffix. The state that produces the suffix absorbs each key's
     * hashCode and is carried across entries, so a suffix depends on every entry iterated before
     * it. A null map gives an empty map.
     */
    public Map<String, String> transformKeys(Map<String, String> in, String prefix) {
        int m = seed;
        int n = 0x11defb27 ^ Integer.bitCount(m);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null". Values are converted the same way when
            // stored.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            Integer.bitCount(n);
            int scaled = (n + n) * 631;
            int delta = scaled - hc * scaled - ((m + m) * 11 + (seed + m));
            m -= n - delta;

            for (int i = 0; i < 2; i++) {
                n ^= delta - delta ^ delta << (delta & 0x1F);
            }
            int h = Integer.rotateLeft(delta, 23) + n ^ m;
            // Integer.toHexString prints the unsigned value without leading zeros. So -1 becomes
            // "ffffffff" and 255 becomes "ff".
            String newKey = p + k + Integer.toHexString(h);
            // If two generated keys coincide, the later put replaces the earlier entry, so out can
            // hold fewer entries than in.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces the same prefix + key + hex suffix shape as transformKeys. Here the suffix comes
     * from three state words, h1 to h3, advanced once per entry, so the iteration order of in
     * affects every suffix.
     */
    public Map<String, String> transformKeysAlt(Map<String, String> in, String prefix) {
        int h1 = seed;
        int h2 = 299826108;
        int h3 = 0x11defbbc ^ Integer.bitCount(h1);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int q = h3 ^ h2 + h1 + (h1 - seed);

            // q ^ q is zero, so this branch runs exactly when h1 is non-negative.
            if ((q ^ q) <= h1) {
                h2 -= q - h2 + (q + seed);
            }
            int sum = h2 + h1;
            h3 = sum - (h1 ^ sum ^ sum >> (seed & 0x1F));

            for (int i = 0; i < 3; i++) {
                h1 = (Integer.reverseBytes(Integer.rotateRight(h2, h3 & 0x1F)) ^ h3) + (h2 ^ h3);
            }
            // grown and the following update fold h3 and seed into h1. h1 then feeds both this
            // entry's suffix and the next entry's q.
            int grown = h1 + h1 * h3;
            h1 = grown + (Integer.reverse(seed) ^ h3 ^ grown * seed);
            int delta = Integer.rotateLeft(h2, 1) + h3;
            int keyHash = delta ^ h1;
            String newKey = p + k + Integer.toHexString(keyHash);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128, then divides by |M3| + 1. The result
     * keeps the input's sign, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int M1 = seed;
        int M2 = 299825622;
        int M3 = Integer.reverse(M1) ^ 0x11def9d6;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the IEEE bit pattern feed the state. For example, 1.0 has
            // bit pattern 0x3FF0000000000000, whose low word is 0.
            int b = (int) bits;

            M3 = M3 + M1 * M1;
            M2 = M2 + ((Integer.reverse(M2) ^ M1) + (M3 - M3));

            int inner = M1 + M2;

            // The low two bits of M1 + M2 pick one of four state updates. Some of the cases also
            // mix in the input word b.
            switch ((inner) & 0x3) {
                case 0:
                    M3 = M3 ^ ((Integer.reverseBytes(M1) ^ M2)
                            - ((M3 | b) ^ (M3 & 0x00000263)));
                    break;
                case 01:
                    M1 = Integer.rotateLeft(M3, b & 0x1F);
                    break;
                case 02:
                    int lo = Integer.lowestOneBit(b) ^ M1;
                    M2 = lo + Integer.rotateLeft(M1, M2 & 0x1F);
                    break;
                case 03:
                    M3 = M3 - (M2 + b);
                    break;
                default:
                    M1 = M1 - (M2 - b ^ (inner) * 315);
                    break;
            }

            M2 = M2 ^ ((M3 | M3) ^ (M3 & 0x00000163)) + (M3 + M3) * 997;
            M3 = M3 ^ ((M2 | M1) ^ (M2 & 0x0000004D)) - (Integer.lowestOneBit(M2) ^ M3);

            // Masking to 7 bits and adding 1.0 gives a multiplier from 1 to 128.
            double g = input[i] * (((Integer.rotateLeft(M2, 30) ^ M1 ^ M3) & 0x0000007F) + 1.0);
            // The denominator is computed in double, so it is at least 1 and does not overflow
            // even when M3 is Integer.MIN_VALUE.
            out[i] = g / (Math.abs((double) M3) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Builds the rekeyed map from the running v and k words. Each key's hashCode enters through k,
     * and both words carry over to the next entry.
     */
    public Map<String, String> rekeyEntries(Map<String, String> in, String prefix) {
        int v = seed;
        int k = 0x11defb81 ^ Integer.reverse(v);
        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int s = key.hashCode();

            int t = 0;
            while (t < 4) {
                // Four rounds of subtract-and-XOR with a fixed constant advance v independently of
                // the key.
                v -= 0x11defb81 ^ v;
                t++;
            }

            int w = v - seed;
            // + binds tighter than ^, so this is k = (k + s) ^ (seed * constant).
            k = k + s ^ seed * 299826049;

            t = 4;
            while (t > 0) {
                // Each of the four passes adds a fixed amount to k. The amount differs only when
                // the rotated k equals 17.
                int q = Integer.rotateRight(k, (t - 1) & 0x1F);
                if (q != 17) {
                    k += 599652098;
                } else {
                    k += 299826049 + (0x11defb81 ^ Integer.lowestOneBit(t - 1));
                }
                t--;
            }

            v = (w ^ 0x11defb81) + ((seed | k) ^ (k & 0x0000010A));
            // The suffix combines a rotated constant minus k with v, so it changes with both the
            // key hash and the accumulated state.
            int keyHash = (Integer.rotateLeft(299826049, 18) - k) ^ v;
            String newKey = p + key + Integer.toHexString(keyHash);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Boundaries come from bit 1 of a
     * running mix. Each character is appended before the cut test, so no chunk is empty and
     * joining the chunks restores the prefix.
     */
    public List<String> splitIntoChunks(String input) {
        int x = seed;
        int m = 0x11def9dc ^ Integer.reverse(x);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < n) {
            char ch = s.charAt(i);
            int mixed = (x << (ch & 0x1F)) - (m >> (seed & 0x1F)) ^ seed * x;

            int k = 4;
            int u;
            do {
                // u takes the value from the last of the four passes. x is rewritten on every
                // pass, so u depends on x as left by the third pass.
                u = (x + mixed) * 657 + ((x | ch) ^ x & 0x000000ED);
                x = Integer.rotateLeft(mixed, k & 0x1F) - (Integer.bitCount(x) ^ mixed);
                k--;
            } while (k > 0);

            int[] vals = new int[] {
                (u + ch) * 615,
                u - ch,
                (seed | u) ^ (u & 0x00000076),
                (mixed ^ ch)
            };

            for (int idx = 0; idx < 4; idx++) {
                mixed += Integer.rotateLeft(x, seed & 0x1F) - (Integer.highestOneBit(vals[idx]) ^ u);
            }

            x ^= x ^ mixed ^ (mixed + u) * 585;
            m = mixed - (mixed + x);

            sb.append(ch);
            // Parsed as ((rotateLeft(u,24) + m) ^ x) & 2. A cut happens after this character when
            // that bit is clear.
            boolean boundary = ((Integer.rotateLeft(u, 24) + m ^ x) & 2) == 0;
            if (boundary) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }

            i++;
        }

        // Flushes the remaining characters as a final chunk. It is skipped when the last character
        // already closed one.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Hashes up to 64 characters of s, last to first, under both seed2 and the field seed. A null
     * s is hashed as empty, and the result then comes only from the starting d, e and f.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int d = seed2 ^ seed;
        int e = Integer.bitCount(d) ^ 0x11def89e;
        int f = 299825310;
        String str = (s == null) ? "" : s;
        int n = 0;
        int m = Math.min(str.length(), 64);

        while (n < m) {
            char c = str.charAt(m - 1 - n);

            int i = 4;
            while (i > 0) {
                // In each of the four passes, d is reworked when d * f wraps to exactly 25.
                // Otherwise f accumulates d.
                if (d * f == 25) {
                    d = d * d + ((f | c) ^ f & 0x00000102);
                } else {
                    f += d;
                }
                i--;
            }

            int t = d - ((d ^ f) - ((e | d) ^ e & 0x00000177));

            // The low two bits of highestOneBit(c) ^ f select one of four updates of t or e.
            // Values 0 to 3 cover every case.
            switch ((Integer.highestOneBit(c) ^ f) & 0x3) {
            case 0:
                t ^= Integer.rotateLeft(f, f & 0x1F);
                break;
            case 1:
                e -= (f + c) * 661 ^ (Integer.highestOneBit(c) ^ e);
                break;
            case 2:
                t = f - t;
                break;
            default:
                t += Integer.lowestOneBit(seed) ^ f ^ f << (c & 0x1F);
                break;
            }

            d = t - (t + e - (e - c));
            // e combines f and seed with the new d, so each character's effect reaches the next
            // one through e, d and f.
            e = ((Integer.bitCount(e) ^ f) - (f >>> (d & 0x1F))) * seed + ((d | f) ^ d & 0x00000284);

            n++;
        }

        // - binds tighter than ^, so the result is d ^ (rotateLeft(f,31) - e).
        int mix = d ^ Integer.rotateLeft(f, 31) - e;

        return mix;
    }

    /**
     * Returns running 64-bit sums. out[i] is the total of the per-element words for positions
     * 0..i, and the sum wraps on overflow. A null array gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int accA = seed;
        int accB = 299826150;
        int cnt = Integer.bitCount(accA) ^ 0x11defbe6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        int i = 0;
        while (i < n) {
            int v = values[i];

            int inner = 0;
            while (inner < 2) {
                // The comparison is signed, so a shift that turns accA negative sends control to
                // the else branch.
                if ((accA << (accA & 0x1F)) >= cnt) {
                    cnt = (accB + accA) * 341 ^ accA * v;
                } else {
                    cnt = cnt + ((cnt >> (inner & 0x1F)) + (accA << (cnt & 0x1F)));
                }
                inner++;
            }

            int sh = cnt & 0x1F;
            int rotated = Integer.rotateLeft(cnt, sh);
            int top = Integer.highestOneBit(v) ^ rotated;
            accA = rotated - (top - accB * seed);

            // (cnt + v) & 3 picks which state word gets the extra update for this element.
            switch ((cnt + v) & 0x3) {
                case 0: cnt += (cnt + seed) * 409; break;
                case 1: accA = accB - seed ^ accA; break;
                case 2: accB -= (v + accB) * 401; break;
                default: accB = cnt + accA + (accB >>> sh); break;
            }

            cnt = cnt - (cnt ^ seed);
            int sum = cnt + accA;
            accB -= sum ^ sum;

            // The int is cast to long before the shift, so its 32 bits land in the upper half. lo
            // is accB zero-extended, so accB = -1 contributes 0xFFFFFFFFL, not -1L.
            long hi = (long) (Integer.rotateLeft(accB, 7) ^ accA ^ cnt) << 32;
            long lo = accB & 0xFFFFFFFFL;
            acc += hi ^ lo;

            out[i] = acc;
            i++;
        }

        return out;
    }

    /**
     * Rekeys each entry as prefix + key + a hex suffix built from M, R and L. These words are
     * updated from each key's hashCode and carried across entries.
     */
    public Map<String, String> rekeyWithIndex(Map<String, String> in, String prefix) {
        int R = seed;
        int L = Integer.reverseBytes(R) ^ 0x11defa62;
        int M = 299825762;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // (M - h) & 3 chooses which of L or M changes for this key. The new R then depends on
            // h and L.
            switch ((M - h) & 0x3) {
                case 0: M -= M >>> (h & 0x1F); break;
                case 1: L = (Integer.rotateLeft(L, seed & 0x1F) - (M ^ L)) ^ L; break;
                case 2: L |= R; L = (R & 0x000001CE) ^ L; break;
                default: L += Integer.rotateLeft(R, M & 0x1F) ^ M * L; break;
            }

            int i = 0;
            while (i < 4) {
                i++;
            }

            R = (M >> (M & 0x1F)) - (h + L) * 223;

            String newKey = p + k + Integer.toHexString((Integer.rotateLeft(M, 22) ^ R ^ L));
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n below 1 gives an empty list. A and B are seeded from
     * n before it is clamped, so n = 64 and n = 100 both give 64 entries but start from different
     * state.
     */
    public List<Long> generateLongSequence(int n) {
        int A = seed ^ n;
        int B = 0x11defb71 ^ Integer.bitCount(A);
        int C = 299826033;

        List<Long> out = new ArrayList<>();

        n = Math.min(64, Math.max(0, n));

        for (int i = 0; i < n; i++) {
            int reduced = A - (((B | B) ^ B & 0x00000164) + (A >>> (i & 0x1F)));
            int part1 = (reduced - (seed * reduced - (Integer.reverse(C) ^ reduced))) * B
                    + (Integer.reverseBytes(i) ^ C);
            int part2 = part1 * seed;
            // part2 + part2 may wrap, so this is a signed comparison of the wrapped sum against B.
            if (part2 + part2 > B) {
                B += ((C | i) ^ C & 0x0000019C) + ((C | part2) ^ C & 0x2EA);
                C ^= B + C;
            } else {
                part2 = B << (C & 0x1F);
            }
            A = part2 - ((seed | B) ^ B & 0x00000117 ^ C + C);
            // hi holds a mix of C, A and B in the upper 32 bits. lo is C zero-extended into the
            // lower 32.
            long hi = (long) (Integer.rotateLeft(C, 17) ^ A ^ B) << 32;
            long lo = C & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }

        return out;
    }

    /**
     * out[i] is the XOR of the per-element words for positions 0..i. So out[i] ^ out[i-1] recovers
     * element i's word, and out[0] is the first word itself.
     */
    public long[] cumulativeXorLongs(int[] values) {
        int i = 0, b = Integer.reverse(seed) ^ 0x11def8c4,
            c = 299825348, n = (values == null) ? 0 : Math.min(values.length, 32);
        long acc = 0L, hi, lo;
        long[] out = new long[n];
        while (i < n) {
            // c starts at a constant and is then replaced by (a + d) * 455 from the previous
            // element, which chains each element to the ones before it.
            int a = c * values[i];
            int d = a << (b & 0x1F);
            for (int j = 0; j < 3; j++) {
                a = (a ^ (a << (a & 0x1F) ^ (seed ^ d))) + j;
            }
            b = a - d;
            // Parsed as 3 & (b >>> (a & 0x1F)), giving 0..3 for the four cases.
            switch (3 & b >>> (a & 0x1F)) {
                case 0: a ^= (b + b) * 49 ^ d - d; break;
                case 1: d += b - b ^ (d ^ d); break;
                case 2: d -= (d >>> (b & 0x1F)) - (Integer.bitCount(d) ^ d); break;
                default: b = Integer.rotateLeft(b, b & 0x1F); break;
            }
            c = (a + d) * 455;
            hi = (long) (d - (b + c) * 445 ^ Integer.rotateLeft(c, 4) ^ b) << 32;
            lo = c & 0xFFFFFFFFL;
            acc ^= hi ^ lo;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces at points where the low two bits of a running mix
     * are both zero, and returns them as an array. A null input gives an empty array.
     */
    public String[] splitIntoArray(String input) {
        int aa = seed;
        int bb = 299826149;
        int cc = Integer.reverse(aa) ^ 0x11defbe5;
        String tmp = (input == null) ? "" : input;
        int M = Math.min(tmp.length(), 64);
        StringBuilder curr = new StringBuilder();
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < M) {
            char c = tmp.charAt(i);
            int q = bb ^ (aa + seed) * 383;
            int m4 = aa - (Integer.highestOneBit(seed) ^ q ^ q + cc);
            bb = q - (q + q) * 937;
            // The character enters the state only through the rotation distance c & 0x1F.
            aa = m4 + (m4 + m4 - Integer.rotateLeft(cc, c & 0x1F));
            cc += bb * bb;
            Integer.rotateLeft(aa, cc & 0x1F);
            Integer.reverseBytes(aa);
            for (int j = 0; j < 4; j++) {
                cc -= (cc + cc) * 903 ^ cc - cc;
            }
            curr.append(c);
            // A piece closes after the current character when bits 0 and 1 of the mix are both
            // zero.
            if ((((Integer.rotateLeft(bb, 19) - cc) ^ aa) & 0x00000003) == 0) {
                parts.add(curr.toString());
                curr = new StringBuilder();
            }
            i++;
        }
        if (curr.length() > 0) parts.add(curr.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * result[i] equals zero minus the sum of the per-element words for positions 0..i. The
     * subtraction wraps on overflow.
     */
    public long[] subtractLongs(int[] values) {
        int mode = seed;
        int mode3 = 299825684;
        int mode2 = Integer.reverseBytes(mode) ^ 0x11defa14;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long value = 0L;
        int i = 0;
        while (i < n) {
            int v = values[i];
            int j = 3;
            do {
                // Parsed as ((mode | j) ^ (mode & 0x277)) == mode3. Three passes run, with j at 3,
                // 2 and 1.
                if (((mode | j) ^ mode & 0x277) == mode3) {
                    mode += (mode + mode) * 139;
                } else {
                    mode ^= (seed + mode2) * 411;
                }
            } while (--j > 0);
            j = 3;
            while (j > 0) {
                // >>> binds tighter than ==, so mode shifted by seed's low bits is compared with
                // mode2.
                if (mode >>> (seed & 0x1F) == mode2) {
                    mode2 += (mode << (mode & 0x1F)) + (mode2 - v);
                } else {
                    mode = mode3 ^ mode3;
                }
                j--;
            }
            mode2 = mode2 - Integer.rotateLeft(mode, mode2 & 0x1F) + (mode3 - v) ^ mode << (v & 0x1F);
            mode3 += (mode3 + mode3) * 919;
            // & binds tighter than ^, and << binds tighter than both. The subtracted word is
            // therefore (mixed int << 32) ^ (mode3 & 0xFFFFFFFFL).
            value -= (long) (Integer.rotateLeft(mode3, 23) + mode2 ^ mode) << 32 ^ mode3 & 0xFFFFFFFFL;
            result[i] = value;
            i++;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 and divides by |q| + 1. The result
     * keeps the input's sign, and NaN and infinities propagate unchanged.
     */
    public double[] normalizeDoubles(double[] input) {
        int z = seed;
        int q = Integer.reverse(z) ^ 0x11def93e;
        int lane = 299825470;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            long bits = Double.doubleToLongBits(input[i]);
            int part = (int) bits;

            // part, the low 32 bits of the double's bit pattern, feeds both q and z. Doubles that
            // differ only in their upper bits therefore start from the same inputs here.
            q = q * seed ^ (q ^ part);
            z = z + (z - part ^ (Integer.reverseBytes(part) ^ z));

            int covered = 1;
            do {
                if (lane + lane != q) {
                    z = z - (Integer.bitCount(lane) ^ z);
                } else {
                    q = (seed + q) * 123;
                }
                covered--;
            } while (covered > 0);

            int synth = (lane ^ part + lane);
            // The else branch runs unless synth - q is exactly 20 after wrapping. It replaces lane
            // with a product-based mix of synth and z.
            if (synth - q == 20) {
                z = z ^ q << (seed & 0x1F);
                lane = (q << (seed & 0x1F)) - (synth ^ z);
            } else {
                lane = synth - ((synth + z) * 815 + z * z);
            }

            // The masked value plus 1.0 gives a multiplier from 1 to 128.
            double v = input[i] * (((Integer.rotateLeft(lane, 16) - q ^ z) & 0x0000007F) + 1.0);
            out[i] = v / (Math.abs((double) q) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Returns running totals that are subtracted rather than added. out[i] is zero minus the words
     * for positions 0..i, with wrapping.
     */
    public long[] runningTotalLongs(int[] values) {
        int m = seed;
        int n = Integer.reverse(m) ^ 0x11def970;
        int o = 299825520;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];

        long acc = 0L;
        int i = 0;
        while (i < count) {
            int v = values[i];

            int chk = Integer.reverseBytes(o) ^ m;
            // When chk equals the input value, o and m are rewritten. Otherwise only n absorbs v,
            // so each element influences a different word depending on this test.
            if (chk == v) {
                o ^= Integer.rotateLeft(m, v & 0x1F) ^ (v + m) * 523;
                m -= (Integer.lowestOneBit(n) ^ n);
            } else {
                n ^= ((v | n) ^ n & 0x0000016C) - (Integer.lowestOneBit(seed) ^ o);
            }

            int mid = o - (o - n - (o >> (m & 0x1F)));
            n = (seed | mid) ^ (mid & 0x00000257);
            o = mid - (Integer.rotateLeft(n, n & 0x1F) - Integer.rotateRight(n, seed & 0x1F));

            int a = (Integer.rotateLeft(o, 18) + n ^ m);
            long b = o & 0xFFFFFFFFL;
            // (long) a << 32 puts a in the upper half. b is o zero-extended, so the XOR joins them
            // into one 64-bit word.
            acc -= (((long) a) << 32) ^ b;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from last to first, into 16 weighted bins. Each character
     * adds 1 to 4 to one bin, so 5 characters add a total between 5 and 20.
     */
    public int[] histogramChars(String input) {
        int s = seed;
        int u = 299825698;
        int t = Integer.reverse(s) ^ 0x11defa22;
        String x = (input == null) ? "" : input;
        int limit = Math.min(x.length(), 64);
        int[] bins = new int[16];

        int pos = 0;
        while (pos < limit) {
            char c = x.charAt(limit - 1 - pos);

            int a = 0;
            while (a < 3) {
                if (u + seed >= s) {
                    u = (u >> (s & 0x1F)) + u * c;
                } else {
                    t = t >> (seed & 0x1F) ^ t * u;
                }
                a++;
            }

            // a equals 3 when this loop starts, so the do-while body runs three times before --a
            // reaches 0.
            do {
                if (u * s != s) {
                    s += seed * u;
                } else {
                    u ^= s + t;
                }
            } while (--a > 0);

            t ^= (t | u) ^ (t & 0x38) ^ ((s | s) ^ (s & 0x29A));

            int sh = t & 0x1F;
            u = u - ((t >>> sh) + (Integer.rotateLeft(u, sh)));
            s = s ^ ((seed + s) * 555 ^ (Integer.rotateRight(u, u & 0x1F)));

            // The sign bit is cleared before % 16, so the bin index is 0..15.
            int bin = (Integer.rotateLeft(u, 11) - t ^ s) & 0x7FFFFFFF;
            bins[bin % 16] += (t & 3) + 1;

            pos++;
        }
        return bins;
    }

    /**
     * Transforms up to 32 bytes into the same number of output bytes under salt and seed. A null
     * input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int u = salt ^ seed;
        int v = 299825890;
        int w = Integer.reverseBytes(u) ^ 0x11defae2;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        int i = 0;
        while (i < len) {
            byte b = input[i];
            // b is sign-extended in int arithmetic, so byte 0xFF enters as -1.
            w = (u * b) ^ w;
            u = u ^ ((v << (seed & 0x1F)) - (v + w));

            int r = 3;
            do {
                v = v ^ (w - w - (u * b - (Integer.lowestOneBit(u) ^ v)));
            } while (--r > 0);

            w = w ^ ((b | u) ^ (u & 0x0000023F)) ^ (v >>> (u & 0x1F));

            int rr = Integer.rotateLeft(v, 7) - w;

            // The cast keeps only the low 8 bits of rr ^ u.
            out[i] = (byte) (rr ^ u);
            i++;
        }
        return out;
    }

    /**
     * Rekeys entries as prefix + key + hex suffix. p1, p2 and p3 absorb each key's hashCode
     * through raw and carry over to the next entry.
     */
    public Map<String, String> rekeyHashed(Map<String, String> in, String prefix) {
        int p1 = seed;
        int p2 = 299825396;
        int p3 = Integer.reverseBytes(p1) ^ 0x11def8f4;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pr = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            // The else branch runs only when the masked combination of p2 and seed equals 4.
            // Otherwise p2 absorbs the key hash.
            if (((p2 | seed) ^ (p2 & 0x00000079)) != 4) {
                p2 += (p3 ^ kh) + (p2 >> (seed & 0x1F));
            } else {
                p3 ^= p2 ^ p1;
            }

            int raw = (p2 ^ kh ^ (p1 + seed) * 57);
            p1 += (seed + p1);

            for (int i = 0; i < 4; i++) {
                // p3 - p3 is zero, so only the pass with i = 0 takes the else branch. The other
                // three passes add a rotation of p1 to itself.
                if (p3 - p3 != i) {
                    p1 += Integer.rotateRight(p1, p1 & 0x1F);
                } else {
                    p1 = ((p1 & 0x00000333) ^ (p1 | p3)) - Integer.rotateRight(raw, i & 0x1F);
                }
            }

            p2 = raw + (Integer.rotateLeft(raw, p3 & 0x1F) - (raw - seed));
            int mix = Integer.rotateLeft(p2, 5) + p3;
            String nk = pr + key + Integer.toHexString(mix ^ p1);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values without stopping early and returns the last index whose candidate
     * equals target, or -1 if none does. Matches at indexes 2 and 5 give 5.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 0x11defb84 ^ Integer.bitCount(a);
        int c = 299826052;

        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        int idx = 0;
        while (idx < size) {
            int val = values[idx];
            int comb = a ^ val ^ b * b;
            comb = c - comb;

            // (comb - val) & 3 chooses whether a, or b, is perturbed for this element.
            switch ((comb - val) & 0x3) {
                case 0:
                    a = (a ^ ((Integer.highestOneBit(a) ^ comb) + seed * a));
                    break;
                case 1:
                    a ^= (((comb | val) ^ (comb & 0x00000280)));
                    break;
                case 2:
                    b = b - (b >>> (seed & 0x1F));
                    break;
                default:
                    int rot = (a >> (a & 0x1F));
                    a ^= rot;
                    break;
            }

            b = b + (comb - a - comb * comb);
            c = comb - (seed * comb - (a + a) * 577);
            // c is shifted right by its own low five bits, with zero fill, so large shift counts
            // leave few high bits.
            c = c >>> (c & 0x1F);

            b = Integer.rotateRight(b, val & 0x1F);
            int mix = Integer.rotateLeft(c, 18);
            int cand = mix ^ a ^ b;
            if (cand == target) {
                found = idx;
            }
            idx++;
        }
        return found;
    }

    /**
     * Splits up to 64 characters into chunks while reading from last to first. Each chunk
     * therefore holds characters in reverse order: for "abc", the first chunk starts with 'c'.
     */
    public List<String> splitByParity(String input) {
        int d = seed;
        int e = 0x11def8ec ^ Integer.reverseBytes(d);
        int f = 299825388;

        String tmp2 = (input == null) ? "" : input;
        int zlen = Math.min(tmp2.length(), 64);
        List<String> zlist = new ArrayList<>();
        StringBuilder zb = new StringBuilder();
        int zi = 0;

        while (zi < zlen) {
            char ch = tmp2.charAt(zlen - 1 - zi);

            int sh = ch & 0x1F;
            int g = e ^ (e << sh ^ Integer.rotateLeft(f, seed & 0x1F));
            f = Integer.rotateRight(g, sh) - (f + ch);
            int h = g - d * f;
            d = Integer.reverse(seed) ^ h;
            int k = h - ch;
            // >> is signed, so for a negative d the shifted value is greater than d and the else
            // branch runs.
            if (d >> (d & 0x1F) <= d) {
                e = f << (f & 0x1F);
                f = Integer.highestOneBit(f) ^ e ^ Integer.rotateLeft(f, e & 0x1F);
            } else {
                e = k ^ (k + ch) * 255;
            }

            zb.append(ch);
            // The chunk closes after the current character when bit 1 of the mix is zero.
            int mix = ((Integer.rotateLeft(f, 16) + e) ^ d) & 0x00000002;
            if (mix == 0) {
                zlist.add(zb.toString());
                zb = new StringBuilder();
            }
            zi++;
        }

        if (zb.length() > 0) zlist.add(zb.toString());
        return zlist;
    }

    /**
     * Splits up to 64 characters, in input order, closing a piece whenever bit 2 (value 4) of the
     * running mix is clear. Joining the pieces restores the first 64 characters.
     */
    public List<String> splitOnMask(String input) {
        int x = 299825666;
        int y = Integer.reverse(seed) ^ 0x11defa02;

        String str = (input == null) ? "" : input;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        int q = 0;
        while (q < L) {
            char c = str.charAt(q);

            int t = (Integer.bitCount(y) ^ y) - (y ^ x);
            // << binds tighter than ^, and t ^ t is zero, so x becomes t shifted by x's low five
            // bits.
            x = t << (x & 0x1F) ^ (t ^ t);
            Integer.highestOneBit(x);

            int r = 0;
            while (r < 4) { y ^= t; r++; }

            buf.append(c);
            int tmp = (Integer.rotateLeft(x, 21) ^ t ^ y);
            boolean cut = (tmp & 0x00000004) == 0;
            if (cut) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            q++;
        }

        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Scrambles up to 32 bytes under key and seed into the same number of output bytes. A null
     * input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int m = key ^ seed;
        int n = 0x11defaf7 ^ Integer.bitCount(m);

        int l = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[l];

        int i = 0;
        while (i < l) {
            byte b = input[i];
            int low = Integer.lowestOneBit(seed) ^ n;
            int d = low - (m >>> (seed & 0x1F));
            n += d + seed + (d << (seed & 0x1F));

            // (n + b) & 3 is always 0..3, so one of the four numbered cases updates n, d or m.
            switch ((n + b) & 0x3) {
                case 0: n += (d >> (seed & 0x1F)) + (d ^ n); break;
                case 1: n += (n + n) * 141; break;
                case 2: d += seed ^ d; break;
                case 3: m -= (m ^ d) + (Integer.reverseBytes(d) ^ d); break;
                default: n = d * m; break;
            }

            // & binds tighter than ^, so the inner term is ((n | m) ^ (n & 0x336)) - (d + b).
            // After the rotation, n is subtracted before the final ^ m, and the cast keeps the low
            // 8 bits.
            res[i] = (byte) (Integer.rotateLeft(((n | m) ^ n & 0x336) - (d + b), 20) - n ^ m);
            i++;
        }
        return res;
    }

    /**
     * Maps one int to another, using only x and seed.
     */
    public int mixInt(int x) {
        int m = seed ^ x;
        Integer.reverse(m);
        int n = x + 299825553 ^ seed * 299825553 ^ 0x11def991;
        int r = Integer.rotateLeft(n, n & 0x1F);
        int o = (seed + r) * 261 + ((n | r) ^ (r & 0x000002C4));

        for (int i = 0; i < 3; i++) {
            // On each of three passes, the rotated r is compared with r as signed ints. Either m
            // or o changes.
            if (Integer.rotateLeft(r, o & 0x1F) < r) {
                m -= Integer.lowestOneBit(o) ^ m;
            } else {
                o = (o + m) * 83;
            }
        }

        int res = Integer.rotateLeft(o, 11) + r;

        res = res ^ m;
        return res;
    }

    /**
     * Splits up to 64 characters, read from last to first, into reversed pieces and returns them
     * as an array. A piece closes whenever bit 1 of the mix is zero.
     */
    public String[] splitWordsArray(String input) {
        int w = seed;
        int v = 299825271;
        int x = Integer.reverse(w) ^ 0x11def877;
        String str = (input == null) ? "" : input;
        int L = Math.min(str.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < L) {
            char c = str.charAt(L - 1 - i);

            int y = x + (v + w) * 941;
            // The low two bits of y + v select the update. The block-scoped rot and the case-2
            // branch rework y from v, w and the character.
            int sw = (y + v) & 0x3;
            switch (sw) {
                case 0: v += w * v + (w - v); break;
                case 1: { int rot = Integer.rotateLeft(v, c & 0x1F);
                        y = y & 0x0000031C ^ (seed | y) ^ rot; break; }
                case 2: { y = (v + v) * 703 ^ w - c; break; }
                case 3: { w += (v + c) * 171 - Integer.rotateLeft(v, v & 0x1F); break; }
                default: v = Integer.rotateLeft(v, y & 0x1F); break;
            }

            int k = 4;
            while (k > 0) {
                int step = y ^ (v + w) * 775;
                y = step + (step + k) * 595;
                k--;
            }

            int blend = w ^ (w + c) * 333;
            w = v - blend + (blend - v);
            x = y ^ ((y | w) ^ y & 0x00000371 ^ (Integer.bitCount(c) ^ w));
            v += (v | v) ^ v & 0x386;

            buf.append(c);
            int lo = (Integer.rotateLeft(v, 28) - x) ^ w;
            boolean boundary = (lo & 0x00000002) == 0;
            if (boundary) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }

        if (buf.length() > 0) words.add(buf.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Walks up to 32 values from last to first and files v XOR b under a key in 0..14. Keys come
     * back in ascending order because the map is a TreeMap.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x11defa6d;
        int c = 299825773;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        int i = 0;
        while (i < len) {
            int v = values[len - 1 - i];

            int d;
            // Subtraction wraps, so this is not simply b > 0. With c = Integer.MIN_VALUE and b =
            // 1, c - b wraps to 2147483647, which is not less than c.
            if (c - b < c) {
                a = (c + b) * 777;
                d = c ^ Integer.highestOneBit(seed);
            } else {
                d = Integer.rotateLeft(c, c & 0x1F) + (b - a);
            }

            int j = 4 * 1 - 0;
            while (j > 0) {
                d += ((d | seed) ^ (d & 0x332)) == b
                    ? a + a - (a ^ d)
                    : (a + a) * 319;
                j--;
            }

            b ^= a ^ v;
            int e = d ^ seed * d;
            c = e ^ (a ^ e);

            int mix = (Integer.rotateLeft(c, 21) + b) ^ a;
            // The sign bit is cleared before % 15, so idx stays in 0..14.
            int idx = (mix & 0x7FFFFFFF) % 15;

            List<Integer> row = buckets.get(idx);
            if (row == null) {
                row = new ArrayList<>();
                buckets.put(idx, row);
            }
            row.add(v ^ b);
            i++;
        }

        return buckets;
    }

    /**
     * Produces one int per input element, up to 32, from the ma, mb and mcx state. The input value
     * reaches the state only through the shift distance and the final else branch.
     */
    public int[] transformInts(int[] input) {
        int ma = seed;
        int mb = Integer.bitCount(ma) ^ 0x11defabd;
        int mcx = 299825853;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        int p = 0;
        while (p < n) {
            int v = input[p];

            for (int i = 0; i < 4; i++) {
                int gate = mb + i;
                // When mb + i is at least ma, the subtracted boost is ma squared. Otherwise it is
                // a product with mcx.
                int boost = ((gate >= ma)
                        ? ma * ma
                        : ma * mcx + (ma - i));
                mb = mb - boost;
            }

            Integer.reverse(mcx);

            ma = Integer.highestOneBit(seed) ^ mb;
            mcx = mb + ma - (ma >> (mcx & 0x1F));

            // Parsed as (mcx << (v & 0x1F)) & 3. Values 0 and 1 pick their own branches, and 2 and
            // 3 share the last one.
            int sel = mcx << (v & 0x1F) & 0x3;
            if (sel == 0) mb -= (seed + mcx) * 715 - (mcx - ma);
            else if (sel == 1) mcx += (mcx + ma) * 677;
            else ma ^= (mcx | v) ^ (mcx & 0x78);

            int res = (Integer.rotateLeft(mcx, 23) ^ ma ^ mb);
            out[p] = res;
            p++;
        }
        return out;
    }

    /**
     * Creates a new HashMixer4 on every call and passes its scrambleInt result through seed-based
     * mixing. The outcome depends on what that mixer returns.
     */
    public int mixSeeded(int value) {
        HashMixer4 mixer = new HashMixer4();
        int scrambled = mixer.scrambleInt(value);

        int M1 = seed ^ scrambled;
        int M2 = Integer.bitCount(M1) ^ 0x11defa19;
        int M3 = M1 ^ M1 * 299825689 + (M1 >>> (seed & 0x1F));
        int M4 = 299825689 - (Integer.lowestOneBit(scrambled) ^ M3 ^ (seed + M3) * 495);
        int M5 = M3 - (M2 * scrambled - (M3 + M4) * 495);

        int base;
        // The signed comparison picks between a shift-and-rotate base and a multiply-and-add base
        // built from M5 and M2.
        if ((Integer.reverseBytes(scrambled) ^ M5) > (M2)) {
            int sh = scrambled & 0x1F;
            M5 = M4 >>> sh;
            base = Integer.rotateRight(M2, sh) ^ ((M5 | M5) ^ (M5 & 0x284));
        } else {
            base = M5 * M2 + (seed + M5) + M2;
        }
        base = (base + ((base * M5) ^ (M5 - base)));

        // Each of the three passes subtracts the same combination of seed and base from M5.
        for (int i = 0; i < 3; i++)
            M5 -= (seed | base) ^ (base & 0x00000059);

        base = base ^ (base ^ base) ^ (M5 ^ Integer.rotateLeft(M4, 14));
        return base;
    }

    /**
     * Generates up to 32 values from the a, b and c state and the inputs, then sorts them with
     * selection sort. A null input gives an empty array, and the input array is only read.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int a = seed;
        int b = 299825505;
        int c = Integer.reverse(a) ^ 0x11def961;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] data = new int[n];

        int i = 0;
        while (i < n) {
            int v = input[i];
            int x = b ^ b * a;

            int j = 4;
            while (j > 0) {
                x = x - ((x >> (v & 0x1F)) - (Integer.reverseBytes(a) ^ x)) + a;
                j--;
            }

            int[] parts = new int[4];
            int calc = x - (v * x ^ c + a);
            int sh = a & 0x1F;
            b = calc + (calc >> sh);
            parts[0] = b * seed;
            parts[1] = c * b;
            parts[2] = c >>> (seed & 0x1F);
            parts[3] = Integer.rotateLeft(a, sh);
            for (int k = 0; k < 4; k++) {
                b += parts[k] ^ a;
            }

            // Parsed as (rotateLeft(b,20) + c) ^ a.
            data[i] = Integer.rotateLeft(b, 20) + c ^ a;
            i++;
        }

        // selection sort
        for (i = 0; i < n; i++) {
            // sel tracks the smallest remaining element, or the largest when descending. For
            // ascending [5,2,9], pass 0 selects 2 and swaps it with 5, giving [2,5,9]. Swapping
            // across the gap means equal values can change order.
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                boolean pick = descending ? data[j] > data[sel] : data[j] < data[sel];
                if (pick) sel = j;
            }
            // When sel equals i, the swap writes the same value back and leaves data unchanged.
            int tmp = data[i];
            data[i] = data[sel];
            data[sel] = tmp;
        }

        return data;
    }
}
