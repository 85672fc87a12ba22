package app.hash89;

import app.hash31.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing routines driven by a seed.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class Mixer {

    /**
     * Every method starts from seed and most reread it mid-computation, so all outputs change with
     * it. It is public and mutable, so a change made by another thread during a call can mix old
     * and new values in one result.
     */
    public int seed = 776204;
    /**
     * Assigned once in the constructor. hashString's salt argument shadows this field.
     */
    public final long salt;

    public Mixer() {
        this.salt = 110499298L;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. With null or empty input the result
     * depends on seed alone.
     */
    public long mixLongs(long[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499471;
        int acc = rev ^ 0x696168f;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // n is capped before indexing from the end. With 40 elements the loop reads indices 31
            // down to 0, so elements 32..39 are the ones ignored, not the first eight.
            long x = xs[n - 1 - i];
            // Folds the long into an int. >>> binds tighter than ^, so this is the low word XOR
            // the high word. For x = 0x0000000100000002, w = 2 ^ 1 = 3.
            int w = (int) (x ^ x >>> 32);

            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                if (acc + r != acc) {
                    h ^= c - w - (h >> (w & 0x1f));
                } else {
                    acc += (h << (seed & 0x1f)) - c * h;
                }
            }

            // Java already uses only the low 5 bits of an int shift distance, and rotations work
            // modulo 32. The & 0x1f makes the 0..31 range explicit without changing the result.
            int shift = acc & 0x1f;
            h += h >>> shift ^ ((seed | acc) ^ acc & 0x219);
            c = (h ^ h) - w * h ^ h + acc + (c >>> shift);
        }

        // Precedence makes this ((long) ((rotateLeft(h, 19) - acc) ^ c) << 32) ^ (h &
        // 0xffffffffL). The mask stops h's sign from spreading into the high word. With h = -1,
        // (long) h is all ones and would flip every high bit, while h & 0xffffffffL is
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 19) - acc ^ c) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads elements first to last, unlike mixLongs, so the same array gives an unrelated value.
     */
    public long foldLongs(long[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110500131;
        int acc = rev ^ 0x6961923;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[i];
            int w = (int) (x ^ x >>> 32);

            int sel = acc - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += h + acc + (c + seed) * 259;
                }
            } else {
                Integer.highestOneBit(acc);
            }
            acc += Integer.lowestOneBit(w) ^ h;

            c = (acc | h) ^ acc & 0x28 ^ Integer.rotateLeft(acc, acc & 0x1f);
            h = Integer.rotateLeft(acc, c & 0x1f);
        }

        return (long) (Integer.rotateLeft(h, 19) ^ c ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public Map<String,Integer> hashCounts(String[] xs) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499548;
        int acc = bits ^ 0x69616dc;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = xs[i];
            // A null element hashes as 0 and is keyed as the empty string, so null, "" and
            // all-blank strings can share a key.
            int hash = x == null ? 0 : x.hashCode();
            int u = h + (h * acc ^ (Integer.highestOneBit(acc) ^ h));
            acc ^= u >> (u & 0x1f);
            int s = seed;
            int v;
            if ((acc ^ s) <= 4) {
                v = c - (Integer.rotateRight(u, c & 0x1f) + (c << (hash & 0x1f)));
                u += hash + u;
            } else {
                v = c ^ (u >>> (s & 0x1f) ^ s * u);
            }
            c = v - (v - acc - (Integer.lowestOneBit(acc) ^ u));
            int t = u - (c - acc);
            int k = 2;
            do {
                t ^= c * t >= t ? acc * c + acc * t : t >>> (k & 0x1f) ^ (t + acc) * 985;
            } while (--k > 0);
            h = t ^ t - acc;
            String cleaned = (x == null ? "" : x.trim());
            // The key is the trimmed string plus 1 or 2 lowercase hex digits (0 to 1f). Because
            // the suffix length varies, keys do not split back uniquely: "a" with suffix "1f" and
            // "a1" with suffix "f" both give "a1f" and share one count.
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 2) ^ c ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * The parameter salt shadows the final field salt, and this method reads only the parameter.
     */
    public int hashString(String s, int salt) {
        int c = salt ^ seed;
        int bits = Integer.bitCount(c);
        int h = 110499632;
        int acc = bits ^ 0x6961730;

        String str = (s == null ? "" : s);
        // Characters past index 63 are ignored, and null is read as "".
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = h ^ c << (h & 0x1f);
            int sd = seed;
            c += u - sd;
            Integer.rotateRight(c, sd & 0x1f);
            for (int t = 0; t < 4; t++) {
                u = Integer.rotateLeft(c, u & 0x1f) - ((u | c) ^ c & 0x1d0);
            }
            int v = u ^ acc << (u & 0x1f);
            if ((Integer.highestOneBit(c) ^ c) > v) {
                h = v + v;
                c += h - ch - (h << (c & 0x1f));
            } else {
                h = v - (Integer.rotateRight(v, ch & 0x1f) ^ v >> (seed & 0x1f));
            }
        }

        return Integer.rotateLeft(h, 4) ^ c ^ acc;
    }

    /**
     * Sorts up to 32 values into five buckets chosen by the mixing state, not by x % 5.
     */
    public Map<Integer,List<Integer>> bucketByMod5(int[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499421;
        int acc = rev ^ 0x696165d;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int u = acc ^ (h + c) * 871 - ((acc | c) ^ acc & 0x1f2);
            int s = seed;
            h -= (u << (s & 0x1f)) - ((c | s) ^ c & 0x12a);
            int shift = u & 0x1f;
            int sel = u >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            c += u - s;
                        } else {
                            h = c >> (h & 0x1f);
                        }
                    } else {
                        h += c + s;
                    }
                } else {
                    c = (h ^ c) - (c << shift);
                }
            } else {
                h = u + s;
            }
            int v = c - (h + h + h * h);
            acc = u + (v >> (s & 0x1f));
            c = v ^ (v + v) * 279 + ((v | v) ^ v & 0x3ba);
            // The sign bit is cleared first because Java's % keeps the dividend's sign, and a
            // negative value would give buckets -4..-1. The result is always 0..4.
            int bucket = ((Integer.rotateLeft(h, 25) + acc ^ c) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The lists hold x ^ acc, not the input values. Buckets enter the map in the order
            // they are first hit, and a bucket that gets nothing is absent rather than empty.
            list.add(x ^ acc);
        }

        return buckets;
    }

    /**
     * Reads elements last to first, like mixLongs.
     */
    public long mixLongsReverse(long[] xs) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499624;
        int acc = rev ^ 0x6961728;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[n - 1 - i];
            int w = (int) (x ^ x >>> 32);

            for (int t = 0; t < 2; t++) {
                c = c * w ^ Integer.rotateRight(c, w & 0x1f);
                acc += Integer.lowestOneBit(c) ^ acc ^ (Integer.reverseBytes(h) ^ h);
            }

            Integer.rotateLeft(h, c & 0x1f);
            for (int t2 = 0; t2 < 2; t2++) {
                acc -= h - acc;
            }

            int m = (c ^ c - h) - (h - w + (w ^ h));
            c = m + (acc - m);
            acc += Integer.rotateLeft(c, c & 0x1f);
            h += acc - acc;
        }

        return (long) (Integer.rotateLeft(h, 13) - acc ^ c) << 32 ^ h & 0xffffffffL;
    }

    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int rev = Integer.reverse(mixed);
        int h = 110499644;
        int c = rev ^ 0x696173c;

        int sel = mixed << (c & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    mixed += (mixed + c) * 227;
                } else if (sel == 3) {
                    c += 110499644;
                } else {
                    h = 0x696173c ^ (c + c);
                }
            } else {
                h = 0x696173c ^ (c * mixed + (Integer.reverseBytes(mixed) ^ c));
            }
        } else {
            c = Integer.rotateRight(mixed, seed & 0x1f) - (c + seed) * 237;
        }

        int b = (c ^ h) - (seed ^ mixed);
        int v = b + (Integer.rotateLeft(mixed, x & 0x1f) - (mixed + b) * 967);

        for (int i = 2; i > 0; i--) {
            if (v * v != h) {
                v += Integer.reverseBytes(mixed) ^ h;
            } else {
                mixed -= h + v ^ (Integer.reverse(mixed) ^ v);
            }
        }

        int m = mixed + seed * mixed;
        return Integer.rotateLeft(h, 22) - (v - ((m | m) ^ m & 0x2f3)) ^ m;
    }

    public List<String> splitChunks(String text) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499664;
        int acc = rev ^ 0x6961750;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                acc += h >>> (ch & 0x1f) ^ h - c;
                c -= (acc | c) ^ acc & 0xa9;
            }
            int u = h ^ (c ^ acc);
            int sd = seed;
            c -= acc ^ sd ^ acc << (c & 0x1f);
            h = u ^ (Integer.highestOneBit(sd) ^ c ^ acc >>> (acc & 0x1f));
            // Each char is appended before the split test, so no token is empty and concatenating
            // the list gives back the first min(length, 64) chars.
            sb.append(ch);
            int gate = (Integer.rotateLeft(h, 24) + acc ^ c) & 1;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial token. Null or empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public String encodeChars(String text) {
        int rev = Integer.reverseBytes(seed);
        int h = 110499662;
        int acc = rev ^ 0x696174e;
        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r = Integer.rotateLeft(h, ch & 0x1f);
            int sel = r - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = Integer.reverseBytes(seed) ^ h;
                    } else {
                        acc ^= r >> (seed & 0x1f);
                    }
                } else {
                    acc -= acc + r + (r + r) * 993;
                }
            } else {
                h ^= acc - acc;
            }
            int d = acc - h;
            int e = acc + (d >> (d & 0x1f));
            int k = d + (e * h + (ch + d));
            acc = e + (k + 1) * 979;
            // (value & 0x3f) + 32 lies in 32..95, which is ' ' through '_'. The output has one
            // char per input char read, so at most 64.
            sb.append((char) (((Integer.rotateLeft(h, 26) + acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String,Integer> countHashed(String[] arr) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110500090;
        int acc = rev ^ 0x69618fa;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            for (int t = 0; t < 1; t++) {
                Integer.rotateLeft(acc, acc & 0x1f);
                c = seed + h;
            }
            int shift = hash & 0x1f;
            acc ^= c * hash ^ acc >> shift;
            h = (Integer.reverse(c) ^ c ^ acc - acc - (Integer.reverseBytes(hash) ^ acc)) + Integer.rotateLeft(c, shift);
            c = c - acc + (seed + h);
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 16) ^ c ^ acc) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public double[] scaleDoubles(double[] arr) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499585;
        int acc = bits ^ 0x6961701;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used. 1.0, 2.0 and 0.5 all have
            // zeros there, so each gives w = 0.
            int w = (int) Double.doubleToLongBits(arr[i]);
            int u = acc + ((c | h) ^ c & 0x39 ^ c - acc);
            int k = 4;
            do {
                c += c ^ c ^ ((h | u) ^ h & 0x4d);
                u ^= h + h + (u - k);
            } while (--k > 0);
            for (int t = 0; t < 4; t++) {
                h ^= (seed + c) * 243;
            }
            acc = seed + h + (c - w);
            // The multiplier is 1..128 and the divisor |acc| + 1 is at least 1, so there is no
            // division by zero, and NaN or infinite inputs stay NaN or infinite. acc is cast to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than a negative
            // number.
            scaled[i] = arr[i] * (((Integer.rotateLeft(h, 26) + acc ^ c) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    public Map<String,Integer> countSalted(String[] arr) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110500074;
        int acc = bits ^ 0x69618ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            int s = seed;
            if (c - s != h) {
                acc ^= c << (h & 0x1f);
                c += h + acc;
            } else {
                acc <<= c & 0x1f;
            }
            h = (h + (h - s) ^ acc >>> (s & 0x1f)) + (Integer.reverse(hash) ^ acc) + (Integer.highestOneBit(hash) ^ acc);
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 2) + acc ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public Map<String,Integer> countMixed(String[] arr) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499642;
        int acc = rev ^ 0x696173a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            h ^= (c + hash) * 985;
            int u = acc >>> (acc & 0x1f);
            int v = u - (Integer.reverse(c) ^ u);
            acc = v ^ h + v + ((c | h) ^ c & 0x351);
            c ^= h - h + Integer.rotateRight(acc, h & 0x1f);
            int sel = h * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        h -= Integer.rotateLeft(h, hash & 0x1f) - (c + acc) * 7;
                    } else {
                        c -= (hash | h) ^ h & 0x287;
                    }
                } else {
                    c -= h ^ acc;
                }
            } else {
                c ^= acc * acc;
            }
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 4) + acc ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int bits = Integer.bitCount(c);
        int r = 110500166;
        int s = seed;
        int d = c + (110500166 * s + 110500166 * s);
        int accum = (bits ^ 0x6961946) + (s + 110500166) * 737;
        for (int l = 1; l > 0; l--) {
            int k = l - 1;
            d ^= 110500166 >> (k & 0x1f) ^ 0x6961946;
        }
        int sel = d + accum & 3;
        if (sel != 0) {
            if (sel != 1) {
                d = accum << 6;
            } else {
                r = Integer.highestOneBit(a);
            }
        } else {
            r = d * d - (110500166 + a) * 59;
        }
        int e = accum - seed - (Integer.bitCount(d) ^ d);
        // The cast to long comes before Math.abs because Math.abs(Integer.MIN_VALUE) as an int
        // stays negative, while as a long it is 2147483648. Adding (d & 0xff) + 1 keeps both
        // operands at least 1, so Euclid's loop starts with y != 0 and ends with x > 0.
        long x = Math.abs((long) a) + (d & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all 32 high bits of the gcd.
        return x ^ (d ^ Integer.rotateLeft(r, 14) ^ e);
    }

    public int hashStringSeeded(String s, int seedOverride) {
        // seedOverride is XORed with seed rather than replacing it. seed is still read in each
        // step, so both affect the result.
        int c = seedOverride ^ seed;
        int rev = Integer.reverse(c);
        int h = 110499347;
        int acc = rev ^ 0x6961613;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int u = c - (str.charAt(i) + h - (seed ^ acc));
            int v = u ^ (u + u) * 229;
            int w = h ^ h + h + (acc ^ h);
            if (Integer.rotateRight(w, w & 0x1f) < 18) {
                acc *= w;
                h = w - (Integer.rotateRight(w, v & 0x1f) + (seed ^ v));
            } else {
                h = (v + v) * 573;
            }
            c = v - ((acc + h) * 979 ^ ((seed | h) ^ h & 0x1f4));
            int k = 3;
            do {
                if ((Integer.lowestOneBit(k) ^ c) != h) {
                    acc ^= (c | h) ^ c & 0x300;
                } else {
                    h = (acc << (h & 0x1f)) + (seed ^ acc);
                }
            } while (--k > 0);
        }

        return Integer.rotateLeft(h, 13) ^ c ^ acc;
    }

    public int mixPair(int a, int b) {
        int c = a ^ b ^ seed;
        int acc = Integer.bitCount(c) ^ 0x6961966;
        Integer.rotateRight(acc, 6);
        for (int i = 0; i < 2; i++) {
            acc += 110500198 - seed;
        }
        int s = seed;
        int d = c - (acc - s);
        int u = acc + d + acc * s;
        int v = d - (u + s) * 5;
        int w = acc ^ Integer.bitCount(s);
        return v ^ (v + w) * 231 ^ Integer.rotateLeft(u, 30) - w;
    }

    public int[] histogram(String s) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499402;
        int d = rev ^ 0x696164a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int buckets = 13;
        int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            // Walks backwards over the first min(length, 64) chars.
            char ch = str.charAt(n - 1 - i); // from end to beginning
            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                c ^= seed * c ^ c - c;
                h += ((h | r) ^ h & 0x66) - (c << (h & 0x1f));
            }
            d -= (h + h) * 913 - Integer.rotateRight(c, h & 0x1f);
            for (int t = 0; t < 2; t++) {
                if ((c + c) * 269 <= h) {
                    h ^= (d | c) ^ d & 0x10;
                } else {
                    h = Integer.rotateLeft(d, seed & 0x1f) + (seed + c);
                }
            }
            h += c + h + c * h;
            c = (Integer.bitCount(d) ^ h) + ch * d;
            int index = (Integer.rotateLeft(h, 21) ^ c ^ d) & 0x7fffffff;
            // Each char adds 1..4, not 1, so the total over all 13 buckets lies between n and 4n.
            hist[index % buckets] += (d & 3) + 1;
        }
        return hist;
    }

    public List<String> histogramString(String s) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110500183;
        int d = rev ^ 0x6961957;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int dot = c * c;
            int sd = seed;
            int sel = h + sd & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            d += (dot | dot) ^ dot & 0x13a;
                        } else {
                            dot += h;
                        }
                    } else {
                        dot = (dot + h) * 193;
                        dot -= Integer.bitCount(sd) ^ h;
                    }
                } else {
                    dot -= (dot + h) * 261;
                }
            } else {
                d += d - d - (d - ch);
            }
            c = dot ^ dot >>> (ch & 0x1f);
            h += seed * h;
            sb.append(ch);
            int hv = Integer.rotateLeft(h, 18) ^ c ^ d;
            // (hv & 5) == 0 needs bits 0 and 2 both clear.
            if ((hv & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public String encodeString(String s) {
        int c = seed;
        int d = Integer.reverseBytes(c) ^ 0x696172a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] cache = new int[4];
            // Chars are read from the end, so output char i comes from input char n-1-i.
            char ch = str.charAt(n - 1 - i);
            int sd = seed;
            int u = d + (c ^ sd);
            int v = 110499626 * u + (sd + 110499626) * 35;
            d = u - (v + v - 1482467328);
            int w = v + (v + ch) * 865;
            c = w + (w + ch ^ (110499626 + ch) * 347);
            cache[0] = 110499626 + c;
            cache[1] = c << (d & 0x1f);
            cache[2] = (c + d) * 703;
            cache[3] = ch * d;
            for (int k = 0; k < 4; k++) {
                c ^= (c + c) * 187 - cache[k] * c;
            }

            // Output chars lie in 32..95, one per input char read.
            sb.append((char) (((Integer.rotateLeft(110499626, 19) + d ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixTwo(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x696198b;
        int tmp = d + (Integer.rotateRight(d, seed & 0x1f) - (c >> (d & 0x1f)));
        int s = seed;
        int u = tmp ^ (110500235 << (s & 0x1f)) - (tmp + s);
        int v = u + Integer.rotateLeft(u, s & 0x1f);
        int acc = c ^ (0x696198b ^ v);
        for (int t = 0; t < 2; t++) {
            if (acc - v == 12) {
                int sd = seed;
                acc += sd ^ 0x696198b ^ (v + sd) * 325;
            } else {
                acc ^= 110500235 - seed ^ Integer.rotateRight(v, acc & 0x1f);
            }
        }
        int w = Integer.reverse(a) ^ acc ^ v;
        return acc ^ Integer.rotateLeft(110500235, 5) + w;
    }

    public int mixInt(int x) {
        int c = x ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x69618f3;
        Integer.bitCount(110500083);
        for (int i = 0; i < 3; i++) {
            c += Integer.rotateLeft(d, seed & 0x1f) + (Integer.lowestOneBit(d) ^ c);
        }
        int u = d ^ (c ^ 0x69618f3) - Integer.rotateLeft(c, seed & 0x1f);
        int s = seed;
        return c + (c >>> (s & 0x1f) ^ (c + c) * 619)
                ^ Integer.rotateLeft(110500083, 29) - (u - (u ^ s) - (((0x69618f3 | s) ^ 0x31) - 110500083 * s));
    }

    public byte[] scrambleBytes(byte[] in, int saltMask) {
        int rev = Integer.reverse(saltMask ^ seed);
        int h = 110499890;
        int c = rev ^ 0x6961832;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // The output length is min(in.length, 32), and later bytes are dropped. A null array gives
        // an empty array.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int u = c - c;
            int w = Integer.rotateLeft(u, v & 0x1f) ^ u;
            h ^= seed * c;
            for (int r = 0; r < 4; r++) {
                c = w ^ r;
            }
            int z = (Integer.reverse(w) ^ c) + (w + h) * 759;
            // The byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 7) ^ z ^ c);
        }
        return out;
    }

    public String[] tokenize(String s) {
        int c = Integer.reverse(seed) ^ 0x69618ac;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = c + ch;
            for (int h = 0; h < 2; h++) {
                Integer.highestOneBit(110500012);
            }
            c = u ^ (110500012 + u) * 831 - Integer.rotateRight(110500012, 12);
            int v = 26977 + 110500012 * c;
            int out = v ^ Integer.rotateLeft(110500012, v & 0x1f);
            sb.append(ch);
            int ro = Integer.rotateLeft(110500012, 11) + c ^ out;
            if ((ro & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        // Empty or null input yields a zero-length array, never null.
        return tokens.toArray(new String[tokens.size()]);
    }

    public Map<String,Integer> countOccurrences(String[] arr) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499833;
        int d = rev ^ 0x69617f9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int hash = x == null ? 0 : x.hashCode();
            int u = c + (c ^ h ^ (c ^ c));
            h ^= Integer.reverse(h) ^ h;
            int v = u ^ Integer.rotateRight(d, hash & 0x1f);
            d = Integer.reverseBytes(seed) ^ h;
            int out;
            if (v << (v & 0x1f) > v) {
                int s = seed;
                d = (d + s) * 585 + (d - v);
                out = v + (s * v - (d + h) * 913);
            } else {
                int s = seed;
                out = v ^ h * s - s * h;
            }
            c = out + (((seed | out) ^ out & 0x3a) - Integer.rotateRight(d, h & 0x1f));
            String cleaned = (x == null ? "" : x.trim());
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(h, 7) + d ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public double[] normalizeDoubles(double[] arr) {
        int bitCount = Integer.bitCount(seed);
        int h = 110500201;
        int d = bitCount ^ 0x6961969;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] normalize = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int u = h - bits + (d - bits);
            for (int t = 1; t > 0; t--) {
                int r = t - 1;
                d = (u + bits) * 283;
                u = (u | d) ^ d & 0x2cd ^ Integer.rotateRight(u, r & 0x1f);
            }
            h = u ^ (d ^ u);
            int gate = h * d ^ (seed + d) * 491;
            // Same bounds as scaleDoubles: the multiplier is 1..128 and the divisor is at least 1.
            // As there, only the low 32 bits of each double feed the mixing.
            normalize[i] = arr[i] * (((gate ^ Integer.rotateLeft(h, 29) + d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return normalize;
    }

    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x696164f;
        int out = a * d ^ c - 110499407 ^ 0x696164f;
        int v = d ^ (d + c) * 809;
        int n = 2;
        do {
            int shift = out & 0x1f;
            if (out >>> shift < n) {
                out ^= ((out | v) ^ out & 0x3c2) + (v >> shift);
            } else {
                v ^= (c + c) * 43 - (out >> (seed & 0x1f));
            }
        } while (--n > 0);
        for (int t = 0; t < 2; t++) {
            if ((Integer.bitCount(t) ^ v) >= 20) {
                c += (v | c) ^ v & 0x2b8;
            } else {
                out += (c + c) * 627;
            }
        }
        return Integer.rotateLeft(out - (Integer.lowestOneBit(v) ^ c), 20) - v ^ c;
    }

    public int findIndex(int[] arr, int target) {
        int c = seed ^ target;
        int rev = Integer.reverseBytes(c);
        int h = 110500205;
        int d = rev ^ 0x696196d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int gate = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int support = h - ((c ^ d) - (h ^ h));
            for (int r = 3; r > 0; r--) {
                c += seed * support ^ (d ^ d);
                d += support >> (c & 0x1f);
            }
            c -= c * support + (d - support);
            h = c * c ^ (value + d) * 727;
            int sel = (h + h) * 963 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        c ^= c * h;
                    } else {
                        h ^= Integer.rotateLeft(c, seed & 0x1f) ^ (Integer.bitCount(h) ^ h);
                    }
                } else {
                    d ^= h * d - (h << (c & 0x1f));
                }
            } else {
                c -= d + h - ((seed | c) ^ c & 0xce);
            }
            // The loop does not stop at a match, so the last matching index wins. -1 means no
            // element matched or the input was null or empty. Only the first 32 elements are
            // searched.
            if ((Integer.rotateLeft(h, 2) - d ^ c) == target) {
                gate = i;
            }
        }
        return gate;
    }

    public long foldLongValues(long[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499648;
        int acc = rev ^ 0x6961740;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Use the same item ordering as mixLongs: iterate from the end to the beginning.
            long x = xs[n - 1 - i];
            int w = (int) (x ^ (x >>> 32));

            if (h + c == h) {
                acc = ((c << (seed & 0x1f)) + h) * 613;
            } else {
                acc = (h | h) ^ h & 0x3ad ^ ((h | c) ^ h & 0xce);
            }

            int shift = acc & 0x1f;
            int u = Integer.rotateRight(c, shift) - c * acc;
            int v = u + Integer.rotateRight(u, u & 0x1f);

            int sel = Integer.rotateLeft(h, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            h += acc ^ w;
                        } else {
                            v += ((acc | acc) ^ acc & 0x206) + ((seed | v) ^ v & 0xed);
                        }
                    } else {
                        v += v >>> (w & 0x1f);
                    }
                } else {
                    h = (h ^ h) + Integer.rotateRight(v, shift) ^ h;
                }
            } else {
                acc += seed ^ acc;
            }

            c = Integer.reverseBytes(v + (h - acc)) ^ acc;
        }

        return (long) (Integer.rotateLeft(h, 11) ^ c ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499977;
        int accum = rev ^ 0x6961889;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int shift = value & 0x1f;
            h += (h << shift) + ((seed | accum) ^ accum & 0x230);
            accum ^= accum - c;
            c = (c ^ Integer.highestOneBit(accum)) + (Integer.lowestOneBit(value) ^ h);
            int sel = (seed ^ accum) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = (h ^ c) + (h + accum) * 821;
                } else {
                    c += (h + c) * 819;
                }
            } else {
                accum = (c ^ c) - Integer.rotateRight(c, shift);
            }
            for (int t = 0; t < 2; t++) {
                accum += h - seed + ((c | h) ^ c & 0x31d);
                h += c + h;
            }
            // The array that gets sorted holds these derived values, not arr itself; the input
            // values only steer the mixing.
            out[i] = Integer.rotateLeft(h, 20) + accum ^ c;
        }
        // insertion sort; descending order when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison in both directions leaves equal values in their original order,
            // which keeps the sort stable. With n <= 32 there are at most 496 shifts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int hashSeeded(String s, int seedOffset) {
        int c = seedOffset ^ seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499710;
        int accum = rev ^ 0x696177e;

        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = c + ((h ^ ch) - (Integer.reverse(ch) ^ accum));
            c = u + accum + (u + ch);
            accum -= c + h;
            int sel = accum - c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= (accum | ch) ^ accum & 0x3d8;
                        } else {
                            c = Integer.rotateRight(h, seed & 0x1f) - (accum + accum) * 705;
                        }
                    } else {
                        accum = Integer.rotateRight(c, h & 0x1f) - Integer.rotateLeft(c, ch & 0x1f);
                    }
                } else {
                    c += (seed + accum) * 761 + ((c | c) ^ c & 0x1c);
                }
            } else {
                c -= (c | h) ^ c & 0x354;
            }
            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                if (accum >> (r & 0x1f) >= h) {
                    accum -= h >> (seed & 0x1f);
                } else {
                    h = (seed + accum) * 551;
                }
            }
        }
        return Integer.rotateLeft(h, 14) + accum ^ c;
    }

    public long pairGcd(int a, int b) {
        int n = a ^ b ^ seed;
        int bits = Integer.bitCount(n);
        int h = 110500276;
        int accum = bits ^ 0x69619b4;
        for (int i = 0; i < 4; i++) {
            h = (accum + n) * 399;
            int s = seed;
            accum -= n - s + Integer.rotateRight(n, s & 0x1f);
        }
        int u = accum - h ^ ((h | accum) ^ h & 0x339);
        int v = u ^ (Integer.bitCount(u) ^ h);
        int s = seed;
        int w = h + (v + s - (accum + s));
        int gate = v ^ (s + w) * 853;
        long x = Math.abs((long) a) + (gate & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (gate ^ Integer.rotateLeft(w, 15) + accum);
    }

    public String[] splitTokens(String s) {
        int bits = Integer.bitCount(seed);
        int h = 110500252;
        int accum = bits ^ 0x696199c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int u = (h + h) * 965;
            Integer.reverse(seed);
            for (int r = 0; r < 2; r++) {
                accum = Integer.rotateLeft(accum, u & 0x1f) ^ h * accum;
            }
            h = u + accum - ((h | u) ^ u & 0x14d);
            int v = u + ((accum | accum) ^ accum & 0x25f);
            accum += accum - h;
            sb.append(ch);
            int mix = Integer.rotateLeft(h, 31) - accum ^ (v ^ (accum + v) * 995);
            boolean split = (mix & 2) == 0;
            if (split) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[toks.size()]);
    }

    public int[] transformInts(int[] xs) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499955;
        int accum = bits ^ 0x6961873;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int u = h + x;
            c -= u;
            int sel = h + h & 3;
            if (sel != 0) {
                if (sel == 1) {
                    accum = (seed | c) ^ c & 0x321 ^ u * 663;
                } else if (sel == 2) {
                    c += h ^ Integer.reverse(seed);
                } else {
                    c ^= accum + accum - (c << (seed & 0x1f));
                }
            } else {
                c ^= (h + c) * 947;
            }
            int v = c + accum;
            h = v + (v - accum + (seed + c) * 565);
            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                if ((c + c) * 843 >= r) {
                    c -= seed * h + (h + x);
                } else {
                    int s = seed;
                    h += (s | h) ^ h & 0x13 ^ (h + s) * 687;
                }
            }
            out[i] = Integer.rotateLeft(h, 26) + accum ^ c;
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        int c = seed ^ count;
        int rev = Integer.reverseBytes(c);
        int h = 110499509;
        int d = rev ^ 0x69616b5;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 values.
        // count also enters c, so the first value for count 3 differs from the first value for
        // count 4.
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            int s = seed;
            int u = h ^ (Integer.reverseBytes(c) ^ c);
            d = d + (s + c ^ (h ^ s)) + (u + i + (u - i));
            for (int t = 0; t < 1; t++) {
                d = d - i ^ seed + c + c * u;
            }
            h = u - (c + d) * 9;
            if (c << (h & 0x1f) <= i) {
                d = seed + h;
            } else {
                c = Integer.reverse(d) ^ d;
            }
            c ^= (d | d) ^ d & 0x2d9 ^ c + c;
            // Same packing as mixLongs: the mixed word goes in the high 32 bits and h, masked to
            // avoid sign extension, goes in the low 32 bits.
            out.add((long) (Integer.rotateLeft(h, 23) - d ^ c) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public int checksumString(String s, int seedOffset) {
        int c = seedOffset ^ seed;
        int rev = Integer.reverse(c);
        int h = 110499958;
        int accum = rev ^ 0x6961876;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int chk = h - accum;
            int sel = chk * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= (chk | chk) ^ chk & 0x3a0;
                } else {
                    accum -= ((accum | chk) ^ accum & 0x2f) + ((chk | h) ^ chk & 0x119);
                }
            } else {
                chk ^= (h | accum) ^ h & 0x23b;
            }
            c = chk + (chk * chk - (Integer.reverseBytes(h) ^ accum));
            if ((accum ^ accum) > 11) {
                c -= ch + h;
            }
            accum = (c | h) ^ c & 0x119;
        }
        return Integer.rotateLeft(h, 10) - accum ^ c;
    }

    public int mixViaHelper(int x) {
        // A new HashMixer3 is built on every call. x reaches the result only through mixIntAlt2.
        HashMixer3 helper = new HashMixer3();
        int seedMixed = helper.mixIntAlt2(x);
        int c = seed ^ seedMixed;
        int bits = Integer.bitCount(c);
        int h = 110499923;
        int d = (bits ^ 0x6961853) - seed * c;
        int i = 3;
        do {
            if (h - i == i) {
                h -= (seed ^ c) - (Integer.reverse(seedMixed) ^ c);
            } else {
                h ^= c ^ h ^ ((h | h) ^ h & 0x95);
            }
        } while (--i > 0);
        for (int t = 1; t > 0; t--) {
            int r = t - 1;
            if (((c | r) ^ c & 0x1ad) > c) {
                h = Integer.rotateRight(h, seed & 0x1f) - (Integer.bitCount(c) ^ d);
            } else {
                h += (d ^ d) - (Integer.bitCount(r) ^ c);
            }
        }
        int sq = c * c;
        int u = h - (Integer.lowestOneBit(seed) ^ h ^ sq * sq);
        return c + ((sq + u) * 603 + Integer.rotateRight(u, c & 0x1f)) ^ Integer.rotateLeft(u, 25) - sq;
    }

    public String encodeLetters(String s) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110500263;
        int accum = rev ^ 0x69619a7;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int sel = c * c & 3;
            int u;
            if (sel != 0) {
                if (sel == 1) {
                    u = accum - (h << (seed & 0x1f));
                } else {
                    u = accum ^ ((c | h) ^ c & 0x232);
                }
            } else {
                u = accum ^ (ch + c - (h + accum) * 623);
            }
            int v = u + (u ^ c ^ (h + h) * 261);
            accum = v + (c ^ v);
            h = c >> (h & 0x1f);
            // Output chars lie in 32..95, one per input char read.
            sb.append((char) (((Integer.rotateLeft(h, 24) ^ c ^ accum) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String,String> prefixMap(Map<String,String> m, String prefix) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499546;
        int accum = bits ^ 0x69616da;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map even when a prefix is given.
        if (m == null) return out;
        String pref = (prefix == null ? "" : prefix);
        for (Map.Entry<String,String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and prefix like that
            // text.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int sel = h >> (kh & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    accum ^= c * accum;
                }
            } else {
                accum -= (seed + h) * 7 + (c + h) * 113;
            }
            accum = (accum + accum) * 957;
            int u = h + accum;
            int shift = accum & 0x1f;
            h = u + (Integer.rotateLeft(u, shift) + (accum >>> shift));
            c = accum - kh;
            // The output key is prefix, key and the full hex of an int (1 to 8 chars), and a null
            // value becomes "null". If two entries yield the same key, the later one replaces the
            // earlier. Iteration follows m's own entry order and is not capped at 32.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(h, 7) + accum ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mixInts(int[] xs) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499500;
        int accum = rev ^ 0x69616ac;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = xs[i];
            h ^= accum * c;
            int sel = Integer.rotateLeft(accum, item & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            accum -= accum + item;
                        } else {
                            h -= Integer.bitCount(c) ^ c ^ ((c | c) ^ c & 0x132);
                        }
                    } else {
                        h -= accum + c;
                    }
                } else {
                    c += (seed ^ accum) - (accum ^ item);
                }
            } else {
                accum += (accum >>> (h & 0x1f)) - (accum << (accum & 0x1f));
            }
            int u = accum - ((accum | h) ^ accum & 0x47) + ((h ^ item) - (h ^ h));
            Integer.rotateLeft(u, seed & 0x1f);
            for (int t = 0; t < 3; t++) {
                c += u - c ^ Integer.rotateRight(h, h & 0x1f);
            }
            accum = u ^ ((item | c) ^ c & 0x33d ^ (c ^ u));
            int s = seed;
            c ^= h * s + Integer.rotateLeft(h, s & 0x1f);
            out[i] = Integer.rotateLeft(h, 7) - accum ^ c;
        }
        return out;
    }

    public List<String> splitBits(String s) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499452;
        int accum = bits ^ 0x696167c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int d = h * c;
            c = Integer.rotateLeft(c, accum & 0x1f) - (accum + c);
            h = ((d | d) ^ d & 0x1ef) - Integer.rotateRight(d, d & 0x1f);
            for (int t = 0; t < 3; t++) {
                Integer.rotateRight(c, c & 0x1f);
            }
            accum = seed ^ h;
            sb.append(ch);
            boolean split = ((Integer.rotateLeft(h, 19) + accum ^ c) & 7) == 0;
            if (split) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public long[] longsFromInts(int[] xs) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499668;
        int accum = bits ^ 0x6961754;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // Starts at 0, so the first XOR stores the first packed value unchanged.
        long folded = 0L;
        for (int i = 0; i < n; i++) {
            int item = xs[i];
            int u = c + Integer.rotateLeft(c, (accum ^ c - accum) & 0x1f);
            c = (item + h) * 705;
            h -= (seed + h) * 469;
            accum = u * u * c ^ c - h;
            // folded is a running XOR, so out[i] is the XOR of the packed values of elements 0..i,
            // and out[0] is the first packed value alone.
            folded ^= (long) (Integer.rotateLeft(h, 2) + accum ^ c) << 32 ^ h & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    public long mixLongsFinal(long[] xs) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499549;
        int accum = rev ^ 0x69616dd;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[i];
            int u = c ^ ((int) (x ^ x >>> 32) ^ h);
            c = u * h - (u >>> (u & 0x1f));
            int s = seed;
            h = s ^ c ^ accum * s ^ h;
            int k = 2;
            do {
                if ((Integer.highestOneBit(h) ^ h) < k) {
                    accum = Integer.highestOneBit(seed) ^ c;
                } else {
                    h ^= c << (accum & 0x1f);
                }
            } while (--k > 0);
            for (int t = 0; t < 3; t++) {
                accum += (c + c) * 755;
                c = Integer.rotateRight(accum, seed & 0x1f);
            }
            accum ^= Integer.highestOneBit(accum) ^ accum;
        }
        return (long) (Integer.rotateLeft(h, 7) - accum ^ c) << 32 ^ h & 0xffffffffL;
    }

    public int[] tokenizeCounts(String s) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110500204;
        int accum = rev ^ 0x696196c;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        // Four fixed slots; a null or empty string leaves all four at 0.
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int t = 0; t < 2; t++) {
                h += Integer.bitCount(seed) ^ accum ^ h - h;
                c ^= Integer.highestOneBit(accum) ^ accum;
            }
            int g = c + (c >>> (c & 0x1f));
            int v;
            if ((g ^ accum) < 3) {
                v = (ch + g) * 341;
                accum -= g >>> (accum & 0x1f);
            } else {
                v = h - (((seed | g) ^ g & 0x8b) - (ch ^ accum));
            }
            int sd = seed;
            h = v + v * sd;
            c = g - (Integer.highestOneBit(sd) ^ accum);
            // Clearing the sign bit keeps the slot in 0..3. Each char then adds 1..4, so the total
            // over the four slots lies between n and 4n.
            int slot = ((Integer.rotateLeft(h, 6) ^ c ^ accum) & 0x7fffffff) % 4;
            counts[slot] += (accum & 3) + 1;
        }
        return counts;
    }

    public long pairGcdInt(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x696168c;
        int u = 110499468 + ((Integer.reverse(c) ^ d) + (110499468 >> (c & 0x1f)));
        int s = seed;
        int v = d + (d + s ^ c - d);
        int w = u * v ^ c - s;
        int z = v - Integer.rotateRight(v, v & 0x1f);
        int retBa;
        if (z * a == w) {
            c ^= (seed + w) * 269;
            retBa = z + ((z ^ a) - (w << (c & 0x1f)));
        } else {
            retBa = Integer.rotateLeft(c, z & 0x1f);
        }
        int varr = w - (w - retBa);
        long wser = Math.abs((long) a) + (c & 0xff) + 1L;
        long latter = Math.abs((long) b) + (varr & 0xff) + 1L;
        // Euclid's algorithm
        while (latter != 0) {
            long t = wser % latter;
            wser = latter;
            latter = t;
        }
        return wser ^ (c ^ Integer.rotateLeft(varr, 6) ^ retBa);
    }

    public int[] selectionSort(int[] arr, boolean descending) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499837;
        int d = bits ^ 0x69617fd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            d += d * d ^ (seed + h) * 329;
            for (int t = 2; t > 0; t--) {
                int r = t - 1;
                if ((Integer.highestOneBit(d) ^ h) > r) {
                    int rot = Integer.rotateRight(d, c & 0x1f);
                    c = Integer.rotateRight(c, h & 0x1f) + rot;
                } else {
                    h += h;
                }
            }
            int s = seed;
            int u = (c | s) ^ c & 0x27a;
            int v = u + ((item ^ u) - (s + u) * 461);
            h = v * v ^ v;
            out[i] = Integer.rotateLeft(h, 22) + d ^ c;
        }
        // selection sort; descending order when the flag is set
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // This pass is not stable, so equal derived values may change their relative
                // order.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // The swap also runs when idx == i, and then leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    public String[] tokenizeMaskInts(String s) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499713;
        int accum = rev ^ 0x6961781;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so tokens hold reversed text. Joined, they give
            // the first min(length, 64) chars in reverse.
            char ch = str.charAt(n - 1 - i);
            int k = 4;
            do {
                int shift = c & 0x1f;
                if (Integer.rotateRight(c, shift) >= 14) {
                    h -= ch;
                } else {
                    c ^= c << shift ^ ((h | h) ^ h & 0x115);
                }
            } while (--k > 0);
            int u = Integer.highestOneBit(accum) ^ accum;
            int v = u - h;
            h = v + accum * v;
            if (h >> (u & 0x1f) <= accum) {
                c = u ^ accum * ch + (u >> (accum & 0x1f));
                h -= (Integer.reverseBytes(c) ^ h) + Integer.rotateRight(h, seed & 0x1f);
            } else {
                c = u + ((u + ch) * 329 ^ (Integer.lowestOneBit(ch) ^ u));
            }
            accum -= ((c | accum) ^ c & 0x22a) - c * c;
            sb.append(ch);
            if (((Integer.rotateLeft(h, 27) + accum ^ c) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public int foldPair(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = Integer.reverse(c);
        int acc = 0x696196c ^ rev;
        int u = c ^ ((acc | acc) ^ acc & 0x17d);
        int v = u ^ (Integer.reverse(seed) ^ u ^ u + acc);
        int w;
        if (acc - acc <= 23) {
            v -= acc >>> (acc & 0x1f);
            w = rev ^ (rev - acc ^ seed + acc);
        } else {
            w = rev - (acc - a);
        }
        int z = Integer.reverse(seed) ^ w;
        return Integer.rotateLeft((Integer.reverse(a) ^ acc ^ z ^ w) + (((acc | v) ^ acc & 0x1fd) - (acc + acc) * 517),
                21) + acc ^ v;
    }

    public String[] splitSegments(String s) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499817;
        int acc = bits ^ 0x69617e9;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int sel = ((acc | ch) ^ acc & 0xf8) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += Integer.rotateLeft(c, h & 0x1f) - (c ^ acc);
                } else {
                    acc ^= Integer.bitCount(c) ^ c;
                }
            } else {
                acc ^= (acc ^ h) + (Integer.bitCount(ch) ^ c);
            }
            int sd = seed;
            int u = c + ((c + sd) * 97 + (acc + ch) * 201);
            acc ^= acc - acc - (acc + sd) * 553;
            c = u + (sd + h ^ acc + acc);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 26) ^ c ^ acc) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }
}
