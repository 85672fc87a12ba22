package app.hash16;

import app.hash108.Hasher;

/**
 * Each method keeps its running state in locals and reads only seed from the instance. Apart from
 * the Hasher call in scrambleWithDigest, a result depends only on the arguments and the current
 * seed. Inputs are capped at 32 elements, 64 chars or 16 by 16 cells, and null is treated as
 * empty.
 */
public final class HashMixer6 {

    // type: intermix
    public int mixPair(int a, int b) {
        // a also appears on its own in the return, so the two arguments do not play the same role.
        int x = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int key = swapped ^ 0x3A7A53B4;
        // Precedence: the shift binds before the XORs inside the parentheses, and the subtraction
        // binds before the trailing XOR. The line reads as (x - (...)) ^ 0xF7BE2AD8.
        int y = x - (seed ^ 0x3A7A53B4 ^ 981095348 << (x & 31)) ^ 0xF7BE2AD8;
        int out = y + (swapped ^ ((y | 0x3A7A53B4) ^ y & 0x15));
        for(int i = 0; i < 4; i++){
            int t = out + 981095348 ^ out + key;
            out = t - (981095348 + t + ((key | 0x3A7A53B4) ^ key & 0x23C));
        }
        // Reads as rotateLeft((981095348 - a) ^ 0x3A7A53B4 ^ (out >> s), 24), then plus key, then
        // XOR out. >> is arithmetic, so a negative out shifts in ones.
        return Integer.rotateLeft(981095348 - a ^ 0x3A7A53B4 ^ out >> (seed & 31), 24) + key ^ out;
    }
    /**
     * Set once in the constructor and final, so it cannot change afterwards.
     */
    public final long baseKey;

    public HashMixer6() {
        baseKey = 981094976L;
    }

    // type: bucket
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsIntoBuckets(int[] values) {
        int acc = seed;
        int mix = Integer.bitCount(acc) ^ 0x3A7A52B2;
        int h = 981095090;
        int cnt = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value. Only buckets that
        // received a value appear, each with a non-empty list.
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < cnt; idx++) {
            // The first 32 values are read in reverse order.
            int v = values[cnt - 1 - idx];
            int mask = Integer.reverse(seed) ^ acc;
            int shift = v & 31;
            int rot = mask + Integer.rotateLeft(h, shift);
            acc -= Integer.bitCount(rot) ^ mix;
            int mixed = rot ^ (acc + seed) * 981 - ((mix | seed) ^ mix & 0x1C6);
            if (mix * v == 4) {
                int reduced = mix - ((seed | mix) ^ mix & 0x15C);
                int sum = mixed + reduced;
                mix = reduced ^ sum + sum * 847;
            } else {
                mix = Integer.rotateLeft(mix, shift) + ((mix | v) ^ mix & 0x36C);
            }
            h = mixed + (mixed >> (seed & 31));
            int j = 1;
            while (j-- > 0) {
                h -= Integer.highestOneBit(acc) ^ mix;
                int folded = Integer.bitCount(acc) ^ acc;
                mix = (mix ^ seed) + folded;
            }
            int h2 = Integer.rotateLeft(h, 11) + mix ^ acc;
            // Clearing the sign bit keeps the bucket in 0..4, since Java's % keeps the sign of the
            // dividend. h2 = -1 gives 2147483647 % 5 = 2.
            int bucket = (h2 & 0x7fffffff) % 5;
            java.util.List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                m.put(bucket, lst);
            }
            // The list stores v ^ mix, not v.
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Public and not final, so reassigning it changes the output of every method for the same
     * arguments. Its initializer runs before the constructor body even though it is declared
     * further down.
     */
    public int seed = 0xA8BEA;

    // type: sort
    public int[] selectionSortInts(int[] v, boolean descending) {
        int h = seed;
            int rev = Integer.reverse(h);
            int k = 981095079;
            int mask = rev ^ 0x3A7A52A7;
            // At most 32 inputs are read, and the output has exactly that many entries.
            int cnt = (v == null) ? 0 : Math.min(v.length, 32);
            int[] out = new int[cnt];
    
            for (int idx = 0; idx < cnt; idx++) {
                int val = v[idx];
                int r = k + mask * seed;
                int diff = mask - (r ^ val ^ h << (mask & 31));
                int t = (h & 0x2C0 ^ (h | r)) + (r >>> (seed & 31));
                if (((diff | diff) ^ diff & 0x116) <= 8) {
                    diff -= (r >> (diff & 31)) - t * t;
                    h = t + (diff >>> (diff & 31));
                } else {
                    h = t - ((r | t) ^ r & 0x1D2);
                }
                mask = diff - val + r * h;
                k = r - Integer.rotateLeft(h, h & 31);
    
                for (int i = 0; i < 4; i++) {
                    h ^= seed + mask - Integer.rotateRight(k, k & 31);
                }
    
                out[idx] = Integer.rotateLeft(k, 26) ^ h ^ mask;
            }
    
            // selection sort; descending picks the largest remaining value first
            for (int i = 0; i < cnt; i++) {
                // Sorts the transformed words, not the inputs. On ties the earliest index found
                // stays best.
                int best = i;
                for (int j = i + 1; j < cnt; j++) {
                    boolean pick = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                    if (pick) {
                        best = j;
                    }
                }
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
            return out;
    }

    // type: map
    public int[] transformInts(int[] v) {
            int acc = seed;
            int mix = Integer.bitCount(acc) ^ 0x3A7A55E0;
            int h = 981095904;
            int cnt = (v == null) ? 0 : Math.min(v.length, 32);
            int[] out = new int[cnt];
    
            for (int idx = 0; idx < cnt; idx++) {
                int x = v[idx];
                acc = Integer.rotateLeft(acc, seed & 31) ^ (mix ^ x);
                int outer = mix - (h + mix + ((h | mix) ^ h & 0x183));
                int t = h - acc * acc;
                h = t + ((x + acc) * 921 - Integer.rotateLeft(t, t & 31));
                for (int j = 2; j-- > 0;) {
                    if (acc * h == outer) {
                        acc = h - acc;
                    } else {
                        acc ^= (seed + outer) * 139 - h * outer;
                    }
                }
                mix = outer - ((Integer.lowestOneBit(h) ^ outer) - (outer - outer));
                out[idx] = Integer.rotateLeft(h, 5) ^ acc ^ mix;
            }
            return out;
    }

    // type: reduce
    public long foldLongs(long[] arr) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x3A7A52CD;
        int h = 981095117;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < cnt; idx++) {
            // The first 32 elements are read in reverse.
            long l = arr[cnt - 1 - idx];
            // Folds the 64-bit value into 32 bits the way Long.hashCode does, so both halves
            // affect lo.
            int lo = (int) (l ^ (l >>> 32));
            int[] parts = new int[2];
            parts[0] = (h + seed) * 651;
            parts[1] = Integer.highestOneBit(seed) ^ h;
            for (int i = 0; i < 2; i++) {
                mix = (parts[i] | acc) ^ acc & 0x275;
            }
            int r = (acc + mix) * 713 + (Integer.lowestOneBit(mix) ^ mix);
            mix ^= ((lo | mix) ^ mix & 0x174) + (h >> (h & 31));
            acc = (r + h) * 617;
            h -= (h ^ mix) + (seed ^ h);
        }
        int out = Integer.rotateLeft(h, 18) + mix ^ acc;
        // out goes in the high half and h in the low half. The mask stops a negative h from
        // setting the upper bits: h = -1 gives 0x00000000FFFFFFFF, not all ones.
        return ((long) out << 32) ^ (h & 0xFFFFFFFFL);
    }

    // type: checksum
    public long checksumLongs(long[] arr) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x3A7A532D;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < cnt; idx++) {
            // Reads the first cnt elements last-to-first. Beyond 32 elements the tail is ignored,
            // not the head.
            long l = arr[cnt - 1 - idx];
            // Same fold as Long.hashCode: both halves of l reach lo.
            int lo = (int) (l ^ (l >>> 32));
            for (int i = 0; i < 2; i++) {
                h += 0x3A7A532D ^ h;
            }
            int w = seed + h - (h & 0x169 ^ (h | 0x3A7A532D));
            acc ^= Integer.rotateLeft(w, lo & 31) + (acc - w);
            h = seed + w + (acc >>> (w & 31)) + w;
        }
        int out = Integer.rotateLeft(981095213, 12) ^ acc ^ h;
        // The low half is always 981095213 whatever the input, so only the high 32 bits vary.
        return ((long) out << 32) ^ (981095213 & 0xFFFFFFFFL);
    }

    // type: hash
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int shifted = h << 24;
        int k = h + ((h | shifted) ^ h & 0x198);
        int w = shifted ^ (seed ^ 0x3A7A5618 ^ (shifted + a) * 523);
        Integer.reverse(w);
        for (int i = 0; i < 2; i++) {
            w += Integer.rotateLeft(w, k & 31);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes x at least 1 and y at least 25, so the modulus below never divides by
        // zero.
        long x = Math.abs((long) a) + (k & 0xFF) + 1L;
        long y = Math.abs((long) b) + 24 + 1L;
        // Euclid's algorithm. It stops when y reaches 0, with x holding the gcd of the starting
        // pair. Example: x = 13, y = 25 ends with x = 1.
        for (;;) {
            if (y == 0L) {
                break;
            }
            long r = x % y;
            x = y;
            y = r;
        }
        // x is long, so the int expression is sign-extended before the XOR. A negative right side
        // therefore sets all upper 32 bits.
        return x ^ (k ^ Integer.rotateLeft(981095960, 6) ^ w);
    }

    // type: transform
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x3A7A5394;
        int state = 981095316;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[cnt];

        for (int idx = 0; idx < cnt; idx++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state. The original value is
            // what gets scaled, so NaN stays NaN and infinities keep their sign.
            long bits = Double.doubleToLongBits(arr[idx]);
            int x = (int) bits;
            int t = state - Integer.rotateRight(mix, h & 31);
            int u = mix - (Integer.rotateLeft(h, mix & 31) - (Integer.reverse(x) ^ h));
            int w = t + (t - x - (Integer.reverseBytes(t) ^ u));
            mix = u - (h ^ h ^ h + h);

            int j = 3;
            do {
                h -= mix << (mix & 31);
                mix += (mix + w) * 823;
            } while (--j > 0);
            state = w - (Integer.highestOneBit(mix) ^ mix ^ seed * mix);
            // The low 7 bits plus one give a factor of 1..128.
            double factor = ((Integer.rotateLeft(state, 23) - mix ^ h) & 0x7F) + 1.0;
            // Casting to double before Math.abs avoids the int overflow at Integer.MIN_VALUE. The
            // denominator is at least 1.0.
            double denom = Math.abs((double) mix) + 1.0;
            out[idx] = (arr[idx] * factor) / denom;
        }
        return out;
    }

    // type: fold
    public long digestMatrix(int[][] m) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x3A7A5543;
        int last = 981095747;
        // At most 16 rows, and 16 columns per row, are read. Null rows are skipped, and rows may
        // differ in length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = h - (h * h ^ h - v);
                h = (t ^ (acc + last) * 193 - Integer.rotateLeft(t, seed & 31)) + acc * last;
                last -= Integer.reverseBytes(v) ^ last ^ (acc ^ last);

                int j = 2;
                while (j-- > 0) {
                    if ((Integer.reverseBytes(acc) ^ last) <= j) {
                        last += seed * acc;
                    } else {
                        h = ((acc | acc) ^ acc & 0x2EE) + (acc + last);
                    }
                }
            }
        }
        int out = Integer.rotateLeft(last, 11) - acc ^ h;
        // Same layout as foldLongs: out in the high half, last masked into the low half.
        return ((long) out << 32) ^ (last & 0xFFFFFFFFL);
    }

    // type: bucket
    public java.util.Map<Integer, java.util.List<Integer>> bucketSorted(int[] v) {
        int h = seed;
        int last = 0x3A7A5552 ^ Integer.reverse(h);
        int cnt = (v == null) ? 0 : Math.min(v.length, 32);
        // TreeMap returns buckets in ascending key order regardless of input order. Only filled
        // buckets appear.
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.TreeMap<>();

        for (int idx = 0; idx < cnt; idx++) {
            int val = v[idx];
            int t = (last + h) * 171;
            h ^= (h + val) * 511 - (t + h);
            int w = t ^ (t + val) * 31;

            // This is the low two bits of w, except when w is 2 or 3, where clearing the top bit
            // changes them: w = 2 gives 0, w = 3 gives 1.
            int selector = (Integer.highestOneBit(w) ^ w) & 3;
            if (selector == 0) {
                h = w * last;
            } else if (selector == 1) {
                h ^= Integer.rotateLeft(h, w & 31);
            } else if (selector == 2) {
                w = Integer.rotateLeft(w, h & 31);
            } else {
                w ^= w * h + h * val;
            }

            int folded = Integer.rotateLeft(w, 15) ^ h ^ last;
            // The sign bit is cleared so the bucket is 0..15. folded = -1 gives 15.
            int bucket = (folded & 0x7fffffff) % 16;
            java.util.List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                m.put(bucket, lst);
            }
            // The list stores val ^ last, not val.
            lst.add(val ^ last);
        }
        return m;
    }

    // type: encode
    public String mixString(String s) {
            int h = seed;
            int acc = Integer.reverseBytes(h) ^ 0x3A7A55DA;
            int last = 981095898;
            String txt = (s == null) ? "" : s;
            int n = Math.min(txt.length(), 64);
            StringBuilder sb = new StringBuilder();
    
            for (int i = 0; i < n; i++) {
                int[] parts = new int[4];
                char ch = txt.charAt(i);
                int q = last + (last - last - (acc + acc) * 957);
                parts[0] = (q + acc) * 759;
                parts[1] = Integer.highestOneBit(seed) ^ q;
                parts[2] = ch + acc;
                parts[3] = Integer.rotateRight(acc, acc & 31);
                for (int j = 0; j < 4; j++) {
                    Integer.reverseBytes(parts[j]);
                }
                for (int j = 1; j-- > 0;) {
                    Integer.highestOneBit(seed);
                }
                acc = h - q;
                last = q ^ (q ^ q) - Integer.rotateRight(q, q & 31);
    
                int code = Integer.rotateLeft(last, 21) ^ h ^ acc;
                // code & 0x3F is 0..63, so every output char is in 32..95, space through
                // underscore. The output has one char per input char read, at most 64.
                int ranged = (code & 0x3F) + 32;
                sb.append((char) ranged);
            }
            return sb.toString();
    }

    // type: frequency
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x3A7A54C7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes 0 instead of calling hashCode.
            int base = (s == null) ? 0 : s.hashCode();
            int t = h ^ acc >> (seed & 31);
            acc = acc - (seed - 1351680427) ^ Integer.rotateLeft(981095623, t & 31);
            Integer.lowestOneBit(acc);
            Integer.rotateLeft(981095623, 7);
            for (int j = 0; j < 4; j++) {
                t += Integer.bitCount(seed) ^ 0x3A7A54C7;
            }
            h = (t ^ (Integer.reverse(base) ^ 0x3A7A54C7)) + acc + (acc - 981095623);
            // The suffix is one or two hex digits for 0..31 and depends on the running state. The
            // same trimmed string can therefore be counted under different keys. A null element
            // counts as "".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(981095623, 23) ^ h ^ acc) & 0x1F);
            Integer curInt = m.get(key);
            int cur = (curInt == null) ? 0 : curInt;
            m.put(key, cur + 1);
        }
        return m;
    }

    // type: frequency
    public java.util.Map<String, Integer> tallyStrings(String[] arr) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x3A7A533C;
        int last = 981095228;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateRight(last, seed & 31);
            for (int j = 0; j < 4; j++) {
                last -= Integer.rotateLeft(last, h & 31);
            }

            int j = 2;
            while (j-- > 0) {
                last += last + last;
                h = acc - seed;
            }

            h -= acc << (last & 31) ^ last + h;
            last = Integer.bitCount(last - ((h ^ acc) - (last - seed))) ^ acc;
            // As in countStrings, the 0..31 suffix follows the running state, so equal strings may
            // land on different keys. A null element counts as "".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(last, 16) ^ h ^ acc) & 0x1F);
            Integer curInt = m.get(key);
            int cur = (curInt == null) ? 0 : curInt;
            m.put(key, cur + 1);
        }
        return m;
    }

    // type: map
    public java.util.Map<String, String> prefixKeys(java.util.Map<String,String> in, String prefix) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x3A7A526E;
        int last = 981095022;
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as "".
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int sum = last + mask;
            int q = sum * 307 ^ sum * 441;
            int w;
            if ((h + q) * 515 != kh) {
                w = Integer.reverseBytes(kh) ^ mask;
                mask += Integer.reverse(w) ^ w;
            } else {
                w = h + ((mask + kh) * 849 ^ mask * kh);
            }
            int shift = mask & 31;
            int t = w ^ mask >> shift;
            int rot = Integer.rotateLeft(t, q & 31);
            h = t ^ (Integer.rotateLeft(q, shift) ^ rot);
            mask ^= q << (h & 31);
            last = q + (Integer.rotateLeft(h, mask & 31) - (kh + h) * 761);
            // If two generated keys coincide, the later entry replaces the value, but the key
            // keeps its first position in the LinkedHashMap.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(last, 16) + mask ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    // type: intermix
    public int hashInt(int x) {
            int base = seed ^ x;
            int key = Integer.reverseBytes(base) ^ 0x3A7A542A;
            int a = base - Integer.rotateLeft(base, key & 31);
            int b = 981095466;
            for (int i = 0; i < 2; i++) {
                b = b * key + a * x;
                a ^= (b + b) * 431;
            }
    
            int w = key ^ (a * a ^ b * x);
            int j = 2;
            do {
                if (((b | j) ^ b & 0xE5) != b) {
                    a -= b >> (x & 31) ^ (a ^ x);
                } else {
                    w += w - w + (Integer.reverse(w) ^ w);
                }
            } while (--j > 0);
    
            int h = w + w - Integer.rotateRight(a, b & 31) ^ w;
            return h ^ (a - ((Integer.reverseBytes(h) ^ a) - (h ^ b)) ^ Integer.rotateLeft(b, 4));
    }

    // type: hash
    public int mixBits(int x) {
        int h = seed ^ x;
        int acc = Integer.reverseBytes(h) ^ 0x3A7A5353;
        int t = h + ((Integer.highestOneBit(981095251) ^ acc) + ((0x3A7A5353 | acc) ^ 0x13));
        int u = 981095251 + (Integer.highestOneBit(t) ^ 0x3A7A5353);
        int w = t ^ Integer.reverseBytes(t) ^ u;
        // Parsed as (acc << s) ^ ((w + w) * 333) ^ (rotateLeft(w, 9) - acc).
        return acc << (x & 31) ^ (w + w) * 333 ^ Integer.rotateLeft(w, 9) - acc;
    }

    // type: fold
    public long digestGrid(int[][] m) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x3A7A55AF;
        int last = 981095855;
        // Same 16 by 16 cap as digestMatrix, with null rows skipped.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right-to-left within the first 16.
                int v = m[r][cols - 1 - c];

                for (int j = 0; j < 2; j++) {
                    last += Integer.rotateRight(last, v & 31) ^ (Integer.reverseBytes(last) ^ h);
                }

                acc = Integer.rotateRight(h, h & 31);
                int t = h ^ (Integer.highestOneBit(acc) ^ acc);
                int rot = Integer.rotateLeft(t, last & 31);
                last = rot + (acc + rot - (acc + seed));
                h = t - (acc - seed + seed * acc);
            }
        }
        int out = Integer.rotateLeft(last, 18) - acc ^ h;
        // out in the high half, last masked into the low half.
        return ((long) out << 32) ^ (last & 0xFFFFFFFFL);
    }

    // type: split
    public java.util.List<String> splitChunks(String s) {
        int acc = seed;
        int h = Integer.reverse(acc);
        h = (h ^ 0x3A7A540C);
        int last = 981095436;
        String in = (s == null) ? "" : s;
        int limit = Math.min(in.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = in.charAt(i);
            int t = h + (last * c - (h << (h & 31)));
            int threshold = last - ((Integer.lowestOneBit(seed) ^ t) + (seed ^ t));
            int rounds = 3;
            do {
                int left;
                int right;
                if (Integer.rotateRight(t, seed & 31) < threshold) {
                    left = Integer.highestOneBit(acc) ^ acc;
                    right = t - acc;
                } else {
                    left = t | acc;
                    right = t & 0x113;
                }
                acc ^= left ^ right;
            } while (--rounds > 0);
            last = (threshold + acc) * 217;
            for (int j = 0; j < 2; j++) {
                if (last * j > 3) {
                    t ^= t - t - (acc + t) * 215;
                } else {
                    acc ^= t << (t & 31);
                }
            }
    
            h = t - (((t | t) ^ t & 0x22D) - Integer.rotateLeft(last, acc & 31));
    
            // Every char read goes into exactly one chunk, in input order. Joining the list gives
            // back the first limit chars, and no chunk is empty.
            cur = cur.append(c);
            int cond = Integer.rotateLeft(last, 26) - h ^ acc;
            if ((cond & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. An empty or null input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // type: intermix
    public int combineInts(int a, int b) {
        int acc = b ^ a;
        acc = acc ^ seed;
        int key = Integer.reverseBytes(acc) ^ 0x3A7A5434;
        int last = 981095476;
        int t = key - ((981095476 >> (acc & 31)) - (Integer.highestOneBit(a) ^ key));
        int u = Integer.highestOneBit(a) ^ 0x3A7A5434;
        int shift = t & 31;
        int w = acc - (u + (acc >>> shift));
        Integer.rotateRight(981095476, shift);
        // Each pass sets last to last * (1 - w), so after three passes last is 981095476 * (1 -
        // w)^3, wrapping mod 2^32. With w = 1 it becomes 0.
        for (int i = 0; i < 3; i++) {
            last -= last * w;
        }
        int z = w - (w << (last & 31));
        return Integer.rotateLeft(last - (seed + z), 5) - t ^ z;
    }

    // type: hash
    public int hashStringWithSeed(String s, int seedVal) {
        int v = seedVal ^ seed;
        int acc = Integer.reverseBytes(v) ^ 0x3A7A5486;
        int last = 981095558;
        String txt = (s == null) ? "" : s;
        // Only the first 64 chars count, so strings sharing that prefix hash alike for the same
        // seedVal and seed.
        int limit = Math.min(txt.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = txt.charAt(i);
            int t = acc + (Integer.lowestOneBit(seed) ^ acc);
            acc = t + (v + seed);
            v -= (acc | last) ^ acc & 0x275;
            // choice is 0..3, and values 2 and 3 both take the last branch.
            int choice = ((acc | c) ^ acc & 0x207) & 3;
            if (choice == 0) {
                last ^= (acc | v) ^ acc & 0x344;
            } else if (choice == 1) {
                v -= Integer.rotateRight(last, c & 31);
            } else {
                acc += last << (seed & 31);
            }
        }
        acc = Integer.rotateLeft(last, 13) ^ v ^ acc;

        return acc;
    }

    // type: bucket
    public java.util.Map<Integer, java.util.List<Integer>> bucketMod5(int[] v) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x3A7A52CF;
        int last = 981095119;
        int cnt = (v == null) ? 0 : Math.min(v.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < cnt; idx++) {
            // The first 32 values are read in reverse order.
            int val = v[cnt - 1 - idx];
            int j = 2;
            do {
                if ((Integer.lowestOneBit(acc) ^ acc) <= acc) {
                    last -= acc - h - (Integer.reverseBytes(seed) ^ last);
                } else {
                    h = last + acc + (h & 0x32F ^ (h | last));
                }
            } while (--j > 0);

            int t;
            if ((Integer.highestOneBit(acc) ^ last) < val) {
                last = Integer.rotateLeft(h, acc & 31);
                t = acc - h;
            } else {
                t = (last >> (last & 31)) - (last + last);
            }

            int w = last ^ t;
            int u = h - ((w ^ seed) + (acc - w));
            int sum = u + w;
            h = u ^ (sum ^ sum * 55);
            last = w - ((w + val) * 475 + (acc >>> (seed & 31)));
            int g = Integer.rotateLeft(last, 27) + acc ^ h;
            // The sign bit is cleared so the bucket stays in 0..4.
            int bucket = (g & 0x7fffffff) % 5;
            java.util.List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<>();
                m.put(bucket, list);
            }
            // The list stores val ^ acc, not val.
            list.add(val ^ acc);
        }
        return m;
    }

    // type: encode
    public long[] encodeToLongs(int[] v) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x3A7A5435;
        int last = 981095477;
        int cnt = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[cnt];
        long accL = 0L;
        for (int idx = 0; idx < cnt; idx++) {
            int val = v[idx];
            int t = acc ^ (acc >>> (seed & 31)) - (last ^ Integer.bitCount(last));
            int u = h - val;
            acc = t - (u >> (t & 31) ^ (Integer.highestOneBit(u) ^ h));
            last = ((h | h) ^ h & 0x106 ^ ((acc | acc) ^ acc & 0x1A6)) - (acc + seed - (h - seed));
            int j = 3;
            // Parsed as (h * val) & 3, giving 0..3.
            int sel = h * val & 3;
            if (sel == 0) {
                last ^= h >>> (val & 31);
            } else if (sel == 1) {
                acc -= h - seed - seed * h;
            } else if (sel == 2) {
                acc ^= h * h;
            } else {
                acc -= last * last;
            }
            while (j-- > 0) {
                if ((h ^ acc) < j) {
                    h = (h ^ Integer.highestOneBit(last)) + (acc >> (last & 31));
                } else {
                    acc ^= (Integer.reverse(j) ^ h) + (Integer.bitCount(h) ^ h);
                }
            }
            int code = Integer.rotateLeft(last, 5) ^ acc ^ h;
            // out[idx] is the XOR of every packed word so far, so each entry depends on all
            // earlier inputs.
            accL = accL ^ (((long) code << 32) ^ (last & 0xFFFFFFFFL));
            out[idx] = accL;
        }
        return out;
    }

    // type: map
    public int[] mixArray(int[] v) {
            int acc = seed;
            int h = Integer.reverse(acc) ^ 0x3A7A53CA;
            int last = 981095370;
            int cnt = (v == null) ? 0 : Math.min(v.length, 32);
            int[] out = new int[cnt];
    
            for (int idx = 0; idx < cnt; idx++) {
                int val = v[idx];
                acc ^= (seed + h) * 511 - (last + h) * 833;
                // The do-while runs twice, with j = 2 and then j = 1.
                int j = 2;
                do {
                    // acc - j > acc holds only when the subtraction wraps, that is when acc is
                    // within j of Integer.MIN_VALUE. For acc = Integer.MIN_VALUE and j = 1, acc -
                    // 1 is Integer.MAX_VALUE. In every other case the rotated-h branch is taken.
                    acc ^= acc - j > acc
                            ? Integer.rotateRight(acc, seed & 31)
                            : Integer.rotateRight(h, h & 31) + (acc ^ j);
                } while (--j > 0);
                h -= last << (h & 31);
                last ^= h >>> (val & 31) ^ ((last | h) ^ last & 0x22E);
                for (int k = 0; k < 2; k++) {
                    int t = h ^ h + last;
                    h = t + (t + acc) * 529;
                }
                int g = Integer.rotateLeft(last, 15) + h ^ acc;
                out[idx] = g;
            }
    
            return out;
    }

    // type: histogram
    public int[] histogramChars(String s) {
            int acc = seed;
            int h = Integer.reverse(acc) ^ 0x3A7A559D;
            int last = 981095837;
            String txt = (s == null) ? "" : s;
            int n = Math.min(txt.length(), 64);
            int[] buckets = new int[3];
    
            for (int i = 0; i < n; i++) {
                char c = txt.charAt(n - 1 - i);
                h += Integer.rotateLeft(acc, c & 31) + (last + c);
                for (int j = 0; j < 4; j++) {
                    last -= Integer.reverse(seed) ^ h;
                    h = Integer.rotateLeft(h, j & 31) + ((acc | last) ^ acc & 0x141);
                }
                int t = last ^ ((acc | acc) ^ acc & 0x34D ^ ((last | c) ^ last & 0x1B5));
                last = t - (c + t);
                for (int j = 0; j < 3; j++) {
                    h -= (Integer.bitCount(last) ^ last) - (acc + acc);
                }
                // b is non-negative, so b % 3 indexes 0..2.
                int b = (Integer.rotateLeft(last, 19) ^ acc ^ h) & 0x7fffffff;
                // Each char adds 1..4, so the three counts sum to between n and 4n.
                buckets[b % 3] += (h & 3) + 1;
            }
            return buckets;
    }

    // type: reduce
    public long[] cumulativeLongs(int[] v) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x3A7A53E5;
        int last = 981095397;
        int cnt = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[cnt];
        long sum = 0L;

        for (int idx = 0; idx < cnt; idx++) {
            int val = v[idx];
            h = Integer.rotateLeft(acc * h - (last - h), val & 31);
            for (int j = 4; j-- > 0;) {
                acc += acc + acc;
                last -= h + acc - ((last | j) ^ last & 0x3DF);
            }
            acc = last - seed - (h >>> (last & 31));
            last -= Integer.highestOneBit(seed) ^ h;
            // Parsed as sum -= ((long) X << 32) ^ (last & 0xFFFFFFFFL). The long subtraction wraps
            // silently on overflow.
            sum -= (long) (Integer.rotateLeft(last, 11) ^ h ^ acc) << 32 ^ last & 0xFFFFFFFFL;
            // A running total, so out[idx] depends on inputs 0..idx.
            out[idx] = sum;
        }
        return out;
    }

    // type: tokenize
    public java.util.List<String> splitOnBits(String s) {
            int acc = seed;
            int h = Integer.reverse(acc);
            h ^= 0x3A7A5365;
            int last = 981095269;
            String txt = (s == null) ? "" : s;
            int n = Math.min(txt.length(), 64);
            java.util.List<String> out = new java.util.ArrayList<>();
            StringBuilder cur = new StringBuilder();
    
            for (int i = 0; i < n; i++) {
                char c = txt.charAt(n - 1 - i);
                // Parsed as (acc - c) & 3, so m is 0..3.
                int m = acc - c & 3;
                if (m == 0) {
                    h -= (h >> (seed & 31)) + (acc ^ h);
                } else if (m == 1) {
                    h ^= last - seed;
                } else if (m == 2) {
                    h ^= (h | acc) ^ h & 0x1DB;
                } else if (m == 3) {
                    last += last + h - ((h | acc) ^ h & 0x1CE);
                } else {
                    last -= (h | c) ^ h & 0x315;
                }

                last += last - c;

                for (int j = 0; j < 4; j++) {
                    acc += acc + acc;
                    h ^= last ^ acc ^ last + j;
                }

                acc -= (Integer.bitCount(acc) ^ acc) - (Integer.reverseBytes(c) ^ h);
                h -= seed * last;
                // Chars are taken last-to-first, so the chunks, and the chars inside them, come
                // out in reverse order of the first n chars.
                cur = cur.append(c);

                int cond = Integer.rotateLeft(last, 9) - h ^ acc;
                // The chunk is cut after this char when the low two bits of cond are zero.
                if ((cond & 3) == 0) {
                    out.add(cur.toString());
                    cur = new StringBuilder();
                }
            }
            if (cur.length() > 0) out.add(cur.toString());
            return out;
    }

    // type: mix
    public int scrambleWithDigest(int x) {
        // A new Hasher is built on every call, and the result depends on its mixInt as well as on
        // seed.
        int d = new Hasher().mixInt(x);
        int mixed = seed ^ d;
        int mask = Integer.bitCount(mixed) ^ 0x3A7A5614;
        // Parsed as 0x3A7A5614 ^ (mixed - mask).
        int state = 0x3A7A5614 ^ mixed - mask;
        int lim = state + state;
        int w;
    
        if (lim == mixed) {
            w = (mask + d) * 673;
        } else {
            w = mixed * mask - (seed + mask) * 789;
        }
    
        int k = w & 0x3A6 ^ (w | seed);
        int out = mask ^ lim * 475 + (d + state) ^ ((state | seed) ^ state & 0x309) - (seed + state) * 237;
    
        int j = 2;
        while (j-- > 0) {
            state += k + state ^ out + state;
            k += state ^ k;
        }
    
        return out ^ (k ^ Integer.rotateLeft(state, 3));
    }

    // type: mix
    public int rotateMix(int x) {
            int h = Integer.reverseBytes(seed ^ x) ^ 0x3A7A52C4;
            int base = 981095108;
            int mask = Integer.rotateLeft(981095108, 4);
            if (mask - seed > x) {
                int u = mask + ((h | h) ^ h & 0x233);
                mask = Integer.rotateRight(u, h & 31) ^ (seed ^ u);
            } else {
                base = 981095108 + (Integer.rotateRight(981095108, h & 31) - (h + h) * 853);
            }
    
            int d = mask - base;
            // sel is always 0..3.
            int sel = (h ^ d) & 3;
    
            if (sel == 0) {
                d -= seed * d;
            } else if (sel == 1) {
                mask = (mask + seed) * 161;
            } else if (sel == 2) {
                d ^= d - seed;
            } else if (sel == 3) {
                d = h + h;
                d ^= (x | mask) ^ mask & 0x1F6;
            } else {
                mask ^= x;
            }
            return Integer.rotateLeft(d + ((mask >>> (h & 31)) + ((mask | mask) ^ mask & 0x37F)), 24) + h ^ mask;
    }

    // type: reduce
    public long[] accumulateLongs(int[] v) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x3A7A5338;
        int last = 981095224;
        int cnt = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[cnt];
        long s = 0L;

        for (int idx = 0; idx < cnt; idx++) {
            int val = v[idx];
            int code = last + ((h | h) ^ h & 0x312);
            for (int j = 0; j < 2; j++) {
                acc += h + val - h * val;
                h += (seed + acc) * 471 - (acc ^ code);
            }

            int t = acc ^ (Integer.lowestOneBit(h) ^ code) - (code + val) * 633;
            last = code - (Integer.highestOneBit(val) ^ code);
            h += val + t ^ h - last;
            acc = t ^ (h + t ^ t * h);
            // A running XOR, so out[idx] depends on inputs 0..idx.
            s = s ^ (((long) (Integer.rotateLeft(last, 13) ^ acc ^ h) << 32) ^ (last & 0xFFFFFFFFL));
            out[idx] = s;
        }
        return out;
    }

    // type: normalize
    public double[] normalizeDoubles(double[] arr) {
        int h = seed;
        int state = 0x3A7A5617 ^ Integer.bitCount(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the bit pattern feed the state.
            int x = (int) bits;
            int t = Integer.reverse(seed) ^ h ^ (Integer.lowestOneBit(h) ^ state ^ (Integer.reverse(h) ^ h));
            h = h + (t >>> (seed & 31)) + (((seed | t) ^ t & 0xFB) - (state << (t & 31)));
            int u = t - (h - state + (Integer.lowestOneBit(x) ^ state));
            int nd;
            if (Integer.rotateLeft(u, x & 31) <= u) {
                nd = u - u;
                h = state - x + (h ^ nd);
            } else {
                nd = u ^ (seed + h) * 881;
            }
            int mask = Integer.rotateLeft(nd, 22) - state ^ h;
            // The multiplier is 1..128 and the divisor is at least 1.0, because abs is taken on
            // the double. NaN and infinities pass through with unchanged sign.
            out[i] = arr[i] * ((mask & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    // type: generate
    public java.util.List<Long> generateLongs(int n) {
        // n feeds the state before it is clamped, so n = 100 yields 64 values that differ from
        // those for n = 64.
        int acc = seed ^ n;
        int last = Integer.reverseBytes(acc) ^ 0x3A7A553B;
        int h = 981095739;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // Clamped to 0..64, so zero or negative n returns an empty list.
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int t = h - (last * acc ^ acc + i);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                last += Integer.rotateRight(last, seed & 31) - (t + t) * 569;
            }
            h = t - ((acc >>> (last & 31)) - (acc ^ t));
            for (int j = 0; j < 4; j++) {
                h ^= h * last ^ h - h;
                last ^= Integer.rotateRight(h, j & 31);
            }
            acc = Integer.lowestOneBit(acc) ^ last;

            // The mixed word goes in the high 32 bits and h, masked, in the low 32 bits.
            out.add(((long) (Integer.rotateLeft(h, 19) ^ acc ^ last) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    // type: intermix
    public int mixTwo(int a, int b) {
        int h = (b ^ a) ^ seed;
        int key = Integer.bitCount(h) ^ 0x3A7A54E1;
        int shift = a & 31;

        int w = h - (981095649 << shift);
        int rot = Integer.rotateLeft(w, 1);
        int t = rot - ((0x3A7A54E1 | seed) ^ 1);
        if (seed + key == 1) {
            key ^= t >> shift;
        } else {
            w -= t * key + (t - t);
        }

        int sel = (Integer.reverse(key) ^ key) & 3;
        if (sel == 0) {
            t = w - t;
        } else if (sel == 1) {
            Integer.rotateLeft(w, shift);
        } else if (sel == 3) {
            Integer.bitCount(seed);
        } else if (sel != 2) {
            key ^= Integer.rotateRight(t, w & 31) + (Integer.bitCount(a) ^ t);
        }

        int packed = key - (key >>> (key & 31));
        return Integer.rotateLeft(packed, t & 31) ^ Integer.rotateLeft(((packed | t) ^ packed & 0x11B) - (seed ^ t) ^ t, 5)
                ^ packed;
    }

    // type: encode
    public String encodeChars(String s) {
            int acc = seed;
            int h = Integer.bitCount(acc) ^ 0x3A7A5507;
            int last = 981095687;
            String txt = (s == null) ? "" : s;
            int n = Math.min(txt.length(), 64);
            StringBuilder sb = new StringBuilder();
    
            for (int i = 0; i < n; i++) {
                // Walks the first n chars from the end, so output position 0 comes from input char
                // n - 1.
                char c = txt.charAt(n - 1 - i);
                int t = acc ^ Integer.rotateLeft(acc, last & 31);
                int u = h - Integer.rotateLeft(t, h & 31);

                int sel = last * u & 3;
                if (sel == 0) {
                    t ^= (seed + u) * 879;
                } else if (sel == 1) {
                    t += t ^ u;
                } else if (sel == 2) {
                    t = t + last ^ u - u;
                } else if (sel == 3) {
                    u -= u * t - (last ^ c);
                } else {
                    last = last & 0x160 ^ (last | last) ^ t >>> (u & 31);
                }

                acc = t - (seed ^ last);
                int w = c + u;
                h = u - (w + w);
                int code = Integer.rotateLeft(last, 20) ^ acc ^ h;
                // Same 32..95 range as mixString, one output char per input char.
                int ranged = (code & 0x3F) + 32;
                sb.append((char) ranged);
            }
            return sb.toString();
    }

    // type: fold
    public long digestGridWide(int[][] m) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x3A7A5281;
        int last = 981095041;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right-to-left within the first 16.
                int v = m[r][cols - 1 - c];
                int t = acc - seed;
                acc = (h ^ acc) + acc;

                for (int k = 0; k < 2; k++) {
                    h = acc << (acc & 31);
                }

                int n = 2;
                do {
                    if ((acc + n) * 401 <= t) {
                        t -= (acc + v) * 873 - (h - h);
                    } else {
                        h += acc + acc;
                    }
                } while (--n > 0);

                h -= (seed + h) * 411 ^ (acc ^ acc);
                int w = Integer.reverse(v) ^ t;
                last = Integer.rotateRight(t, t & 31) + w;
            }
        }
        int out = Integer.rotateLeft(last, 21) - acc ^ h;
        // out in the high half, last masked into the low half.
        return ((long) out << 32) ^ (last & 0xFFFFFFFFL);
    }

    // type: finalize
    public int finalizeHash(int x) {
            int base = seed ^ x;
            int key = Integer.reverseBytes(base) ^ 0x3A7A5396;
            int last = 981095318;
            int acc = base + (981095318 + base);
            for (int i = 2; i-- > 0;) {
                if ((last + seed) * 343 == key) {
                    last += Integer.rotateRight(acc, key & 31) + (last - last);
                } else {
                    acc += last - seed ^ last >>> (key & 31);
                }
            }
            Integer.bitCount(last);
            Integer.rotateRight(last, last & 31);
            Integer.reverse(x);
            for (int i = 0; i < 3; i++) {
                last += (acc + acc) * 115;
            }
            int t = last + (((key | acc) ^ key & 0x3CF) - ((seed | acc) ^ acc & 0x39));
            // Parsed as acc ^ (key * t + x * key) ^ (rotateLeft(t, 13) - key).
            return acc ^ key * t + x * key ^ Integer.rotateLeft(t, 13) - key;
    }

    // type: sort
    public int[] sortMixedInts(int[] v, boolean descending) {
        int h = seed;
        int acc = 0x3A7A5541 ^ Integer.reverse(h);
        int last = 981095745;
        int cnt = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            int val = v[i];
            int t = acc + (Integer.rotateLeft(h, h & 31) ^ last * h);
            int u = h ^ Integer.rotateLeft(t, last & 31) - (h + t);
            acc = t ^ u * seed + (last + seed);
            h = u + (u + last + (last >>> (seed & 31)));

            for (int j = 0; j < 3; j++) {
                last ^= (seed | h) ^ h & 0x37A;
            }

            out[i] = Integer.rotateLeft(last, 3) + acc ^ h;
        }

        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < cnt; i++) {
            // Sorts the transformed words, not the inputs. On ties the earliest index found stays
            // best.
            int best = i;
            for (int j = i + 1; j < cnt; j++) {
                boolean pick = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (pick) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
