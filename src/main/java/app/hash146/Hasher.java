/*
 * Derives keyed hashes, hashed arrays, bucketed maps, token splits and sorted hash lists from
 * ints, longs, doubles, bytes, strings, string maps and int matrices. Each method seeds a few
 * local int accumulators (usually u, w and digest) from the public state field, and sometimes from
 * a seed, target or pair of arguments. It then walks a capped prefix of the input (32 elements, 64
 * chars, or 16 rows by 16 columns), feeding each element into the accumulators in turn, so every
 * output depends on all earlier elements. The methods keep no state between calls and none of them
 * assigns state, so calls can come in any order, but changing state changes every result. A null
 * input is treated as empty, giving an empty array, list or map, or a value built only from the
 * seeds. Many long results pack two words: a rotated mix in the high 32 bits and digest's unsigned
 * bits in the low 32.
 */
package app.hash146;

import app.hash11.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines over ints, longs, strings, arrays and maps, all keyed by {@link #state}.
 * Inputs are capped in length before they are mixed.
 */
public final class Hasher {
    /**
     * Key read by every method below and never written inside the class; because it is public,
     * reassigning it between calls changes all later outputs.
     */
    public int state = 157907;
    /**
     * Assigned once, in the no-arg constructor, and fixed after that.
     */
    public final long salt;

    public Hasher() {
        this.salt = 913272699L;
    }

    /**
     * The first mixing step comes from a new Digester from another package, not from this class's
     * own mixValue; its result is XOR'd with state to give digest.
     */
    public int scramble(int input) {
        int digest = new Digester().mixValue(input) ^ this.state;
        int t = 0x366f7059 ^ Integer.reverse(digest);
        // Java precedence applies here and throughout: & binds tighter than ^, and ^ tighter than
        // |, so this is (t | digest) ^ (t & 0x13c).
        int u = (t | digest) ^ t & 0x13c;
        // Under int wraparound t - (t + u) is exactly -u. For example, t = 10 and u = 3 give -3.
        int offset = t - (t + u);
        int w = u - (((u | offset) ^ u & 0x64) - (digest >> (digest & 0x1f)));
        // Runs four rounds. cur is re-read from state each round but cannot change during the
        // call. The test compares the wrapped product w * cur with w, which decides whether w is
        // rebuilt from reversed state bytes.
        for (int loop = 0; loop < 4; loop++) {
            int cur = this.state;
            int delta;
            if (w * cur < w) {
                delta = cur + digest ^ w * w;
            } else {
                w = Integer.reverseBytes(cur) ^ offset;
                delta = this.state + offset;
            }
            w -= delta;
        }
        // Addition binds tighter than ^, so the rotated value has offset added to it before the
        // result is XOR'd with digest.
        return digest ^ Integer.rotateLeft(w + (this.state * w ^ (w + digest) * 239), 12) + offset;
    }

    /**
     * Builds a 16-bin count histogram keyed by state. Only the first 64 chars are read, and they
     * are read backwards: "abc" is visited as c, b, a. A null or empty string returns sixteen
     * zeros.
     */
    public int[] hashChars(String chars) {
        int u = state;
        int digest = 913273680;
        int w = Integer.reverseBytes(u) ^ 0x366f7350;
        String work = chars == null ? "" : chars;
        int n = Math.min(work.length(), 64);
        int[] out = new int[16];
        for (int idx = 0; idx < n; idx++) {
            // The index runs from n - 1 down to 0, so for a 100-char string chars 63..0 are mixed
            // and the rest are ignored.
            char ch = work.charAt(n - 1 - idx);
            // Four rounds stir u and w before the char enters at all; the char is folded in only
            // through the mixed and folded values below.
            for (int round = 0; round < 4; round++) {
                w += Integer.rotateLeft(w, u & 0x1f) + ((u | digest) ^ u & 0x65);
                u = u + w ^ ((digest | digest) ^ digest & 0x23a);
            }
            for (int step = 0; step < 3; step++) {
                if ((w ^ w) <= 5) {
                    u ^= u + u;
                } else {
                    digest -= ((u | w) ^ u & 0x104) - (this.state + w);
                }
            }
            int mixed = u ^ (digest >> (digest & 0x1f)) + Integer.rotateRight(u, ch & 0x1f);
            // This parses as mixed - ((mixed >>> s) ^ (ch + mixed)).
            int folded = mixed - (mixed >>> (w & 0x1f) ^ ch + mixed);
            int shift = folded & 0x1f;
            int rotated = Integer.rotateRight(folded, shift);
            // When folded & 31 is zero, both rotations return folded unchanged and u becomes 0,
            // which makes w = u * u equal to 0 for the bin choice below.
            u = Integer.rotateLeft(folded, shift) ^ rotated;
            w = u * u;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 16 gives a bin from 0 to
            // 15. Each char adds 1 to 4 from the low two bits of w, so the bin totals sum to
            // between n and 4n.
            out[((Integer.rotateLeft(digest, 7) + w ^ u) & Integer.MAX_VALUE) % 16] += (w & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one mixed int per input element, up to 32. The digest chain links each output to
     * every earlier element; null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int u = state;
        int digest = 913273344;
        int w = Integer.reverse(u) ^ 0x366f7200;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int mixed;
            // Only an exact difference pattern of 21 between u and digest takes the else path,
            // which sets mixed to 0 instead of mixing v in.
            if ((u ^ digest) != 21) {
                u ^= u - digest;
                mixed = w + (u ^ v);
            } else {
                mixed = u - u;
            }
            int t = digest ^ u + digest;
            // The loop counts from 1 down to 1, so its body runs exactly once per element.
            for (int loop = 1; loop > 0; loop--) {
                int sum = t + u;
                // The test asks whether adding u raised t under wraparound, and that decides
                // whether t or u takes the update.
                if (sum > t) {
                    t = sum * 61 - (Integer.bitCount(u) ^ mixed);
                } else {
                    u += t * mixed - (t ^ t);
                }
            }
            w = mixed ^ (Integer.bitCount(this.state) ^ t ^ Integer.rotateRight(t, mixed & 0x1f));
            // Precedence gives t + ((u - v) ^ (t - w)), so v enters digest twice: once through
            // mixed and once directly here.
            digest = t + (u - v ^ t - w);
            res[idx] = Integer.rotateLeft(digest, 3) + w ^ u;
        }
        return res;
    }

    /**
     * Sorts up to 32 values into hash buckets 0 to 6. Keys appear in the LinkedHashMap in the
     * order each bucket is first hit, and each list keeps input order. What is stored is v ^ w,
     * not v itself.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int u = state;
        int digest = 913273055;
        int w = Integer.reverse(u) ^ 0x366f70df;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = w ^ this.state + w;
            u = (t >> (t & 0x1f)) - u * digest - (t + v);
            for (int loop = 0; loop < 4; loop++) {
                int cur = this.state;
                // t - cur differs from t whenever state is nonzero, so with a nonzero state all
                // four rounds take the first branch; a zero state takes the else branch every
                // time.
                if (t - cur != t) {
                    t -= u + digest;
                } else {
                    digest = (Integer.bitCount(cur) ^ u) - (digest ^ t);
                }
            }
            // u ^ u is 0, so w here is just digest shifted right, without sign, by the low five
            // bits of state.
            w = (u ^ u) + (digest >>> (this.state & 0x1f));
            int[] parts = {u ^ v, (digest + v) * 791, u * w};
            // Each of the three derived parts is folded into digest in array order, so reordering
            // the array changes the bucket choice.
            for (int part : parts) {
                digest ^= (Integer.lowestOneBit(part) ^ u) + (part + u) * 385;
            }
            int bucket = ((Integer.rotateLeft(digest, 12) - w ^ u) & Integer.MAX_VALUE) % 7;
            out.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(v ^ w);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string plus a one- or
     * two-digit hex suffix, and equal keys add to one count in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int u = state;
        int digest = Integer.bitCount(u) ^ 0x366f72ff;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String entry = strings[idx];
            // A null entry hashes as 0 here and contributes "" as its text on the key line below.
            int hv = entry == null ? 0 : entry.hashCode();
            int[] parts = new int[3];
            int shift = hv & 0x1f;
            digest = digest - ((digest + u) * 495 - Integer.rotateRight(u, shift)) ^ (u ^ hv);
            parts[0] = (digest + 913273599) * 543;
            parts[1] = Integer.rotateRight(digest, digest & 0x1f);
            parts[2] = 913273599 >> shift;
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            // This value depends only on a constant, so from the second entry on u starts every
            // step with the same value.
            u = Integer.rotateRight(913273599, 31);
            String key = (strings[idx] == null ? "" : strings[idx].trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(913273599, 1) ^ u ^ digest));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Rescales each of up to 32 doubles by a factor in 1 to 128 divided by |w| + 1, both drawn
     * from the running mix.
     */
    public double[] scaleDoubles(double[] values) {
        int u = state;
        int digest = 913273531;
        int w = Integer.reverseBytes(u) ^ 0x366f72bb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern
            // is 0x3FF0000000000000, lb is 0.
            int lb = (int) Double.doubleToLongBits(values[idx]);
            int mixed = (digest + lb) * 659 + (Integer.bitCount(lb) ^ u);
            int offset = w + u;
            digest = mixed ^ (u + mixed ^ offset * 413);
            // digest - digest cancels, so left is u - offset.
            int left = u - (digest - digest + offset);
            int right;
            if (digest * w != left) {
                int shift = lb & 0x1f;
                left ^= Integer.rotateLeft(digest, shift);
                right = digest >> shift ^ this.state + digest;
            } else {
                right = lb + w;
            }
            u = left ^ right;
            // The divisor is computed in double, so even w = Integer.MIN_VALUE gives a positive
            // divisor, and it is never below 1. Example: a mask result of 4 (factor 5) with w = -3
            // gives value * 5 / 4. NaN stays NaN and zero stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(digest, 20) ^ u ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Emits a running XOR: out[i] is the XOR of the packed longs of elements 0..i, so each entry
     * includes all earlier ones.
     */
    public long[] cumulativeLongs(int[] values) {
        int u = state;
        int digest = 913273106;
        int w = Integer.reverseBytes(u) ^ 0x366f7112;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = digest + Integer.rotateLeft(u, this.state & 0x1f);
            int x = (w >> (t & 0x1f)) - (t ^ Integer.reverseBytes(u));
            w += this.state + x ^ u * u;
            int bound = x - (x + w) * 91;
            for (int loop = 0; loop < 2; loop++) {
                if ((this.state + w) * 669 >= bound) {
                    // Wrapping algebra reduces this to w = bound - (w ^ v).
                    w += bound - w - (w ^ v);
                } else {
                    // This is w = 2w - bound under wraparound.
                    w -= bound - w;
                }
            }
            // Subtraction binds before ^, so w - w is 0 and digest is just u rotated right by its
            // own low five bits.
            digest = Integer.rotateRight(u, u & 0x1f) ^ w - w;
            // The int is widened to long and shifted into the high word. Then digest,
            // sign-extended and masked with 0xffffffffL, fills the low word unsigned, since &
            // binds tighter than ^.
            acc ^= (long) (Integer.rotateLeft(digest, 20) + w ^ u) << 32 ^ digest & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap, renaming each key as prefix + key + hex suffix. A
     * null map returns an empty map and a null prefix acts as "". Null keys and values become
     * "null" via String.valueOf. Because digest and w carry across entries, the suffixes depend on
     * the iteration order of the input map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int digest = 913272767;
        int w = Integer.reverseBytes(state) ^ 0x366f6fbf;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String text = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int kv = rawKey.hashCode();
            // This is 3 * digest with wraparound.
            int tripled = digest + (digest + digest);
            int shift = kv & 0x1f;
            int t = tripled >> shift;
            digest = tripled ^ (Integer.highestOneBit(kv) ^ t) ^ w >>> (w & 0x1f);
            w ^= (w << (state & 0x1f)) + (Integer.reverseBytes(kv) ^ w);
            // The loop counts 3 down to 0, so four rounds.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((digest + digest) * 393 > remaining) {
                    t = (t ^ w) + (digest + kv) * 559;
                } else {
                    t ^= (w | t) ^ w & 0x19d;
                }
            }
            // & 3 yields 0 to 3, so the default arm covers value 3. Only case 2 changes w; the
            // other arms change t.
            switch ((kv + digest) * 851 & 3) {
                case 0 -> t += digest ^ t;
                case 1 -> t += t - w;
                // This is w = 3w - (t >>> shift).
                case 2 -> w -= (t >>> shift) - (w + w);
                default -> t ^= (w ^ t) + Integer.rotateRight(t, w & 0x1f);
            }
            // toHexString prints the unsigned hex form with no leading zeros, up to 8 digits. If
            // two renamed keys collide, put keeps the first position and the later value.
            out.put(text + rawKey + Integer.toHexString(Integer.rotateLeft(digest, 27) ^ t ^ w), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in forward order. The seed is XOR'd with state, so the same text
     * under different seeds gives different results; null or empty text returns a mix of the seeds
     * alone.
     */
    public int hashString(String text, int seed) {
        int u = seed ^ state;
        int digest = 913272818;
        int w = Integer.reverseBytes(u) ^ 0x366f6ff2;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(idx);
            int mixed = w & 0xc2 ^ (w | w) ^ ((u | u) ^ u & 0x62) ^ (Integer.reverse(digest) ^ digest);
            for (int step = 0; step < 2; step++) {
                // Two passes, with the step index (0, then 1) XOR'd into u. The char enters only
                // through its highest set bit, so chars sharing a top bit affect this step alike.
                digest = (u ^ step) - ((state ^ digest) - (digest ^ Integer.highestOneBit(ch))) * u;
            }
            // mixed ^ mixed is 0, and highestOneBit(mixed) ^ mixed clears the top bit, so t equals
            // highestOneBit(mixed). For mixed = 12 (1100): 12 - (8 ^ 12) = 12 - 4 = 8.
            int t = mixed + ((mixed ^ mixed) - (Integer.highestOneBit(mixed) ^ mixed));
            u = t + t - Integer.rotateLeft(digest, state & 0x1f);
            int shift = t & 0x1f;
            // << binds tighter than ^, so this is t - (rotateRight(u, s) ^ (u << s)).
            w = t - (Integer.rotateRight(u, shift) ^ u << shift);
        }
        return Integer.rotateLeft(digest, 19) ^ u ^ w;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is reduced to an int by XOR of its
     * halves, which is compared with u + digest to pick a branch.
     */
    public long foldLongs(long[] values) {
        int u = state;
        int digest = 913273265;
        int w = Integer.reverse(u) ^ 0x366f71b1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            int t = w << (w & 0x1f) ^ Integer.rotateRight(digest, u & 0x1f);
            int cur = this.state;
            w = t - ((digest ^ u) + (t + cur) * 661);
            // Precedence makes this (int)(v ^ (v >>> 32)), so the high and low halves of v are
            // XOR'd together.
            if (u + digest != (int) (v ^ v >>> 32)) {
                int mixed = u + (digest - u ^ (Integer.highestOneBit(cur) ^ w));
                u = mixed ^ ((w | mixed) ^ w & 0x126) + this.state * mixed;
            } else {
                digest -= u - u;
            }
            u += this.state + w;
        }
        return (long) (Integer.rotateLeft(digest, 30) - w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Derives one int from seed and state through a fixed sequence with no input-length
     * dependence.
     */
    public int mixInt(int seed) {
        int u = this.state ^ seed;
        int w = Integer.bitCount(u) ^ 0x366f7290;
        int digest = Integer.rotateLeft(913273488, this.state & 0x1f) - (913273488 + u);
        for (int loop = 1; loop > 0; loop--) {
            int base = this.state;
            digest += (digest << (base & 0x1f)) - (base + digest) * 941;
            w ^= digest * u;
        }
        int ref = this.state;
        int mixed = seed ^ digest ^ w * ref;
        // u - u is 0, so t is w ^ (mixed - ref).
        int t = w ^ (mixed - ref ^ u - u);
        int acc = t - (t << (mixed & 0x1f));
        int tail = 2;
        int cur;
        // The do-while runs with tail 2, then 1; u is not changed in the body, so both rounds add
        // similar terms differing only by tail.
        do {
            mixed ^= u * u;
            cur = this.state;
            acc += (mixed + cur) * 299 - (u + tail);
        } while (--tail > 0);
        int rotated = Integer.rotateRight(acc, cur & 0x1f);
        return Integer.rotateLeft(mixed, 27) - acc ^ rotated;
    }

    /**
     * Produces a list whose length is the seed clamped to 0..64: seed -5 gives an empty list, seed
     * 10 gives 10 longs, and seed 1000 gives 64. The seed is thus both the length and part of the
     * key.
     */
    public List<Long> generateLongs(int seed) {
        int u = state ^ seed;
        int digest = 913273301;
        int w = Integer.bitCount(u) ^ 0x366f71d5;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < size; idx++) {
            // j counts down from size - 1 to 0 while idx counts up.
            int j = size - 1 - idx;
            int t = digest + (Integer.highestOneBit(digest) ^ digest);
            switch ((Integer.bitCount(u) ^ w) & 3) {
                case 0 -> w += (u | w) ^ u & 0x19f;
                case 1 -> u += (u + j) * 617 - (j + t);
                case 2 -> w ^= j + w ^ (state ^ t);
                case 3 -> {
                    w ^= t;
                    w ^= Integer.highestOneBit(state) ^ t;
                }
                default -> t -= (t + t) * 495;
            }
            // (w | w) is w, so this reduces to w = w & 0x35b, keeping only the bits of that mask.
            w ^= (w | w) ^ w & 0x35b;
            digest = t ^ u >> (w & 0x1f);
            u = (u ^ (Integer.reverseBytes(state) ^ u ^ (w + digest) * 119)) - ((state | w) ^ w & 0x194);
            out.add((long) (Integer.rotateLeft(digest, 25) ^ u ^ w) << 32 ^ digest & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same length rule as generateLongs: the seed clamped to 0..64 gives the list size. Each long
     * packs the running digest in its low word.
     */
    public List<Long> generateSequence(int seed) {
        int u = this.state ^ seed;
        int digest = 913273269;
        int w = Integer.reverse(u) ^ 0x366f71b5;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < size; idx++) {
            switch (w + w & 3) {
                case 0 -> u += ((digest | idx) ^ digest & 0x2a0) - (w >> (digest & 0x1f));
                case 1 -> u = w + idx;
                case 2 -> w ^= (w + digest) * 869;
                case 3 -> u ^= digest ^ digest;
                default -> w = (w | u) ^ u & 0xa8 ^ w - digest;
            }
            int cur = this.state;
            int t = u ^ (Integer.rotateRight(digest, cur & 0x1f) ^ (u ^ cur));
            w = (w + w) * 597 + (t + digest) * 763;
            digest += w + t;
            // The rotation amount follows the loop index, so positions 0 and 32 would rotate
            // alike; the 64 cap allows both.
            u = Integer.rotateLeft(t, idx & 0x1f);
            out.add((long) (Integer.rotateLeft(digest, 23) - w ^ u) << 32 ^ digest & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, chaining digest, w and u through the elements.
     */
    public int[] transformArray(int[] data) {
        int u = state;
        int digest = 913273386;
        int w = Integer.reverseBytes(u) ^ 0x366f722a;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = data[idx];
            // u starts as state, so holder is 0 for the first element and the digest * holder
            // terms vanish until u changes.
            int holder = u - this.state;
            w += (digest + v) * 257;
            int loop = 3;
            int cur;
            // The do-while runs three times (loop 3, 2, 1).
            do {
                digest -= (digest >> (v & 0x1f)) - (Integer.reverse(holder) ^ digest);
                cur = this.state;
                w = w + cur + digest * holder;
            } while (--loop > 0);
            switch ((w + digest) * 953 & 3) {
                case 0 -> holder -= (holder ^ w) + (holder - holder);
                case 1 -> holder += w ^ cur ^ w - digest;
                case 2 -> digest = digest & 0x1d1 ^ (digest | holder);
                default -> w -= (digest | cur) ^ digest & 0x10d;
            }
            // This is 466 * holder with wraparound, and it becomes the base of the new u.
            int scaled = (holder + holder) * 233;
            u = scaled ^ (scaled << (digest & 0x1f) ^ (scaled + digest) * 755);
            out[idx] = Integer.rotateLeft(digest, 15) ^ u ^ w;
        }
        return out;
    }

    /**
     * Like hashChars but with 8 bins and forward order over the first 64 chars. Each char adds 1
     * to 4 to the bin picked by the sign-cleared mix modulo 8.
     */
    public int[] histogramString(String text) {
        int u = state;
        int digest = 913272929;
        int w = Integer.reverse(u) ^ 0x366f7061;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        int[] out = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(idx);
            int t = digest ^ ((digest | w) ^ digest & 0x3da);
            int x = u + (this.state * u + (Integer.bitCount(u) ^ u));
            int shift = t & 0x1f;
            // The branch comes from two bits of w taken at a t-dependent shift; only the default
            // arm uses the char before the update below.
            switch (w >>> shift & 3) {
                case 0 -> x ^= (w + t) * 627 - Integer.rotateLeft(x, w & 0x1f);
                case 1 -> x += (x + w) * 373 + Integer.rotateLeft(w, shift);
                case 2 -> t += w * t ^ ((this.state | w) ^ w & 0x60);
                default -> w ^= this.state + w ^ t * ch;
            }
            digest = t ^ ch * w + (x >> (x & 0x1f));
            u = x ^ (Integer.highestOneBit(w) ^ x);
            out[((Integer.rotateLeft(digest, 28) ^ u ^ w) & Integer.MAX_VALUE) % 8] += (w & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns in row-major order, skipping null rows, into one long.
     */
    public long foldMatrix(int[][] matrix) {
        int u = state;
        int digest = Integer.bitCount(u) ^ 0x366f70c8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = matrix[idx];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[idx][j];
                int t = digest - u * 913273032;
                for (int loop = 0; loop < 2; loop++) {
                    u = ((u ^ (t + u) * 297) + t) * 705 + (Integer.reverseBytes(913273032) ^ t);
                }
                digest = t + (913273032 + value) * 705;
                for (int tail = 0; tail < 3; tail++) {
                    // Both sides of the test depend only on state, so for a given state all three
                    // tail rounds take the same branch.
                    if ((Integer.reverse(this.state) ^ 0x366f70c8) < 913273032) {
                        digest = 0x366f70c8 ^ value;
                    } else {
                        u = (u & 0x3ac ^ (u | u)) - Integer.rotateLeft(913273032, digest & 0x1f);
                    }
                }
                int sum = u + value;
                u = sum + (Integer.bitCount(this.state) ^ sum ^ sum << (this.state & 0x1f));
            }
        }
        // The low word is a fixed constant masked to 32 bits; only the high word reflects digest
        // and u.
        return (long) (Integer.rotateLeft(913273032, 8) - digest ^ u) << 32 ^ 913273032 & 0xffffffffL;
    }

    /**
     * Derives one int from base and state.
     */
    public int mixValue(int base) {
        int u = this.state ^ base;
        int w = Integer.bitCount(u) ^ 0x366f71ca;
        int digest;
        // Compares the wrapped sum u + w with w, which, apart from overflow, checks whether u is
        // not positive.
        if (u + w <= w) {
            int cur = this.state;
            digest = Integer.rotateLeft(u, cur & 0x1f) - (w - this.state) ^ 913273290 - (913273290 << (cur & 0x1f));
        } else {
            digest = ((base | 0x366f71ca) ^ 0x18a) + 913273290;
        }
        int t = u ^ (u - digest ^ (u ^ u));
        for (int loop = 0; loop < 4; loop++) {
            w -= Integer.reverseBytes(this.state) ^ digest;
            t -= (Integer.bitCount(t) ^ digest) + (t ^ w);
        }
        int shift = digest & 0x1f;
        Integer.rotateRight(t, shift);
        int x = w >> shift;
        int doubled = digest + digest;
        int y = x - (Integer.rotateRight(doubled, x & 0x1f) + this.state * x);
        return Integer.rotateLeft(digest, 31) - doubled ^ y;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived mix equals target, or
     * -1 for none, null or empty input. The mix is compared, not the raw element, and the target
     * also seeds u.
     */
    public int findLastMatch(int[] values, int target) {
        int u = state ^ target;
        int digest = 913273578;
        int w = Integer.reverse(u) ^ 0x366f72ea;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // This is u = 2u + state with wraparound.
            u += state + u;
            int t = w + (digest << (v & 0x1f));
            for (int round = 2; round > 0; round--) {
                digest ^= (t ^ digest) < t ? u ^ digest : t * u ^ t >>> (round & 0x1f);
            }
            digest ^= (digest >>> (t & 0x1f)) + (Integer.highestOneBit(state) ^ u);
            w = t - ((u + t) * 959 + (Integer.reverseBytes(state) ^ t));
            Integer.lowestOneBit(w);
            for (int tail = 0; tail < 4; tail++) {
                u -= Integer.rotateRight(digest, u & 0x1f) - (w - digest);
            }
            // A later hit overwrites last, so the scan always runs to the limit and keeps the
            // final match.
            if ((Integer.rotateLeft(digest, 30) - w ^ u) == target) {
                last = idx;
            }
        }
        return last;
    }

    /**
     * Returns the gcd of two offset magnitudes, XOR'd with a mix of a, b and state.
     */
    public long gcdMix(int a, int b) {
        int u = a ^ b ^ state;
        int w = Integer.reverse(u) ^ 0x366f6fad;
        int digest = 913272749 + ((Integer.highestOneBit(u) ^ w) - (Integer.bitCount(a) ^ 0x366f6fad));
        for (int loop = 0; loop < 2; loop++) {
            u = u ^ ((u | a) ^ u & 0xa7) + (state + digest) * 535 ^ (digest + loop) * 697 + (w >>> (loop & 0x1f));
        }
        int t = w ^ digest - state;
        int mixed = u - (Integer.lowestOneBit(t) ^ u);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 1 plus a byte
        // makes x and y at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (digest & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (y != 0) {
            long r = x;
            x = y;
            y = r % y;
        }
        // The int term, with subtraction done before ^, is sign-extended to long before it is
        // XOR'd with the gcd.
        return x ^ (mixed ^ Integer.rotateLeft(digest, 21) - t);
    }

    /**
     * Emits one printable char per input char for the first 64 chars, reading them from the last
     * one backward. Each output lies in 32..95, since a 6-bit value is added to 32; empty or null
     * input returns "".
     */
    public String scrambleString(String text) {
        int u = state;
        int digest = 913272798;
        int w = Integer.reverseBytes(u) ^ 0x366f6fde;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(n - 1 - idx);
            for (int loop = 0; loop < 3; loop++) {
                u ^= u * ch ^ (w + ch) * 27;
                w -= (w + u) * 77;
            }
            int t = w ^ (w << (this.state & 0x1f)) + Integer.rotateLeft(u, ch & 0x1f);
            int sq = t * t;
            digest ^= sq ^ u;
            int prod = sq * u;
            w = prod - (((this.state | u) ^ u & 0x364) - (prod + digest) * 943);
            sb.append((char) (((Integer.rotateLeft(digest, 25) + w ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 values, then sorts the hashes, not the originals. The insertion sort uses
     * strict comparisons, so equal hashes keep their input order in either direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int u = state;
        int digest = Integer.reverse(u) ^ 0x366f7126;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            for (int loop = 4; loop > 0; loop--) {
                if (913273126 - loop > loop) {
                    digest += digest ^ u ^ digest * v;
                } else {
                    digest -= digest * u - digest * digest;
                }
            }
            digest -= Integer.rotateRight(u, digest & 0x1f) ^ ((0x366f7126 | u) ^ 0x26);
            u = (u + v) * 97 - ((digest + digest) * 497 - (Integer.reverseBytes(digest) ^ 0x366f7126));
            work[idx] = Integer.rotateLeft(913273126, 13) - digest ^ u;
        }
        // insertion sort
        for (int i = 1; i < work.length; i++) {
            int key = work[i];
            int j = i - 1;
            // descending flips the shift condition, so larger values move to the front; j stops at
            // -1 so the key can land at index 0.
            while (j >= 0 && (descending ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }
        return work;
    }

    /**
     * Combines a, b and state into one int without loops.
     */
    public int combine(int a, int b) {
        int digest = Integer.bitCount(b ^ a ^ this.state) ^ 0x366f71f7;
        int cur = this.state;
        int u = digest + ((0x366f71f7 | cur) ^ 0x1f7 ^ (0x366f71f7 ^ cur));
        int masked = (u | a) ^ u & 0x31b;
        int hold;
        // The shift amount comes from a, so the test depends on a's low five bits as well as on
        // its bits inside masked.
        if (masked >> (a & 0x1f) != 4) {
            int t = u ^ ((u | 0x366f71f7) ^ u & 0x187);
            hold = t ^ t + 913273335;
        } else {
            hold = u - masked;
        }
        int mixed = hold ^ 913273042 - (a + 913273335);
        return mixed ^ ((masked << (cur & 0x1f)) - mixed * mixed ^ masked ^ Integer.rotateLeft(913273335, 17));
    }

    /**
     * Same length rule as generateLongs (seed clamped to 0..64), with a chain where each long
     * depends on the previous state of u, w and digest.
     */
    public List<Long> generateChain(int seed) {
        int u = state ^ seed;
        int digest = 913272794;
        int w = Integer.bitCount(u) ^ 0x366f6fda;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < size; idx++) {
            // Parses as w ^ (size - 1 - idx) ^ (u - digest), so the countdown index enters each
            // step.
            w = w ^ size - 1 - idx ^ u - digest;
            if (w << (w & 0x1f) > digest) {
                // w ^ w is 0, so whenever this branch runs digest resets to zero.
                digest = w ^ w;
                w -= u & 0x1dc ^ (u | u);
            }
            u = (Integer.bitCount(digest) ^ w) + Integer.rotateRight(digest, digest & 0x1f) - (digest - w);
            out.add((long) (Integer.rotateLeft(digest, 8) ^ u ^ w) << 32 ^ digest & 0xffffffffL);
        }
        return out;
    }

    /**
     * Seed clamped to 0..64 gives the list length. j counts down as idx rises and feeds both t and
     * the final mix.
     */
    public List<Long> generateTrail(int seed) {
        int u = state ^ seed;
        int digest = 913273539;
        int w = Integer.bitCount(u) ^ 0x366f72c3;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < size; idx++) {
            int j = size - 1 - idx;
            int t = digest ^ w + j;
            if (((w | u) ^ w & 0xcd) > w) {
                int masked = t & 0x28d ^ (t | j);
                u = (masked << (w & 0x1f)) - Integer.rotateRight(u, masked & 0x1f);
            } else {
                w -= t >>> (t & 0x1f);
            }
            int shift = u & 0x1f;
            int mixed = (w >>> shift) - (u << shift) ^ j * u;
            digest = mixed + (w + mixed);
            out.add((long) (Integer.rotateLeft(digest, 14) - w ^ u) << 32 ^ digest & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 32 values and selection-sorts the hashes. Unlike insertion sort, the swaps can
     * reorder equal values; swapping when best == i leaves the array unchanged.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int u = state;
        int digest = 913273305;
        int w = Integer.reverseBytes(u) ^ 0x366f71d9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            for (int loop = 0; loop < 4; loop++) {
                if (w * u != u) {
                    digest ^= u + w;
                } else {
                    w ^= w - digest;
                }
            }
            int t = w ^ digest + u;
            // The digest rotation uses state, while the u rotation uses u's own low bits.
            digest += Integer.rotateRight(digest, this.state & 0x1f) - Integer.rotateLeft(u, u & 0x1f);
            for (int spin = 3; spin > 0; spin--) {
                // Three rounds: a wrapped product above t resets digest from u shifted by digest's
                // own bits; otherwise t grows by u - spin.
                if ((t + digest) * 411 > t) {
                    digest = u >> (digest & 0x1f);
                } else {
                    t += u - spin;
                }
            }
            w = t ^ u - u;
            work[idx] = Integer.rotateLeft(digest, 10) ^ u ^ w;
        }
        for (int i = 0; i < work.length; i++) {
            int best = i;
            for (int j = i + 1; j < work.length; j++) {
                int value = work[j];
                boolean better = descending ? value > work[best] : value < work[best];
                if (better) {
                    best = j;
                }
            }
            int temp = work[i];
            work[i] = work[best];
            work[best] = temp;
        }
        return work;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by XOR of its halves, into one packed long.
     */
    public long foldLongArray(long[] values) {
        int u = state;
        int digest = 913273673;
        int w = Integer.bitCount(u) ^ 0x366f7349;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            int t = u - ((int) (v ^ v >>> 32) ^ digest);
            digest = digest >> (digest & 0x1f) ^ digest;
            int loop = 2;
            int shift;
            // Two rounds multiply digest by w; shift from the last round is reused below for the
            // rotations.
            do {
                digest *= w;
                shift = digest & 0x1f;
                w ^= (t >> shift) - (w - this.state);
            } while (--loop > 0);
            int mixed = t - (Integer.rotateRight(digest, shift) ^ digest - t);
            u = Integer.rotateLeft(digest, shift) ^ (this.state ^ digest) ^ mixed;
        }
        return (long) (Integer.rotateLeft(digest, 22) + w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows by 16 columns, reading each row from its last kept column back to its
     * first and skipping null rows.
     */
    public long foldNested(int[][] rows) {
        int u = state;
        int digest = 913273687;
        int w = Integer.reverse(u) ^ 0x366f7357;
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols caps at 16, so for a 20-column row this reads columns 15 down to 0.
                int value = rows[r][cols - 1 - c];
                u ^= Integer.reverse(value) ^ digest;
                int t = digest - (((w | value) ^ w & 0xed) - Integer.rotateLeft(w, digest & 0x1f)) + (w - value - (w - w));
                for (int loop = 0; loop < 2; loop++) {
                    w += (u + u) * 469;
                    t ^= (w >>> (u & 0x1f)) + w * w;
                }
                w ^= value * u;
                digest = t + (t - u);
            }
        }
        return (long) (Integer.rotateLeft(digest, 21) + w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Like gcdMix but with a switch that sets digest only for selector values 1 and 3, leaving its
     * start value for 0 and 2.
     */
    public long mixGcd(int a, int b) {
        int u = a ^ b ^ state;
        int digest = 913273003;
        int w = Integer.bitCount(u) ^ 0x366f70ab;
        switch (w >>> (a & 0x1f) & 3) {
            case 1 -> digest = 913273003 + ((state ^ 0x366f70ab) - 913273003 * a);
            case 3 -> digest = 0x366f70ab ^ (0x366f70ab ^ u) + (w ^ a);
        }
        int rotated = Integer.rotateLeft(u, state & 0x1f);
        int hold = digest + (state + rotated - (rotated + digest) * 839);
        int t = rotated ^ (hold + u) * 827;
        int step = t + ((u | u) ^ u & 0x7e ^ ((t | u) ^ t & 0x238));
        for (int loop = 0; loop < 3; loop++) {
            hold ^= step * hold + (u ^ hold);
            step = hold * loop;
        }
        // The offset magnitudes are again at least 1, so Euclid's loop below ends with a positive
        // gcd.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (hold & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (y != 0) {
            long r = x;
            x = y;
            y = r % y;
        }
        return x ^ (u ^ Integer.rotateLeft(hold, 25) - step);
    }

    /**
     * Splits the first 64 chars, read backward, into tokens; a token closes whenever the low three
     * bits of the mix are zero. Joining the tokens gives the prefix reversed, for example "hello"
     * becomes pieces of "olleh". Empty input gives an empty array.
     */
    public String[] splitString(String text) {
        int u = state;
        int digest = 913273641;
        int w = Integer.reverse(u) ^ 0x366f7329;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(n - 1 - idx);
            int t = digest - w;
            int cur = this.state;
            w = t - t - (digest >> (cur & 0x1f));
            if (w - w >= w) {
                u = (u ^ Integer.rotateLeft(digest, cur & 0x1f)) - (w - ch);
            } else {
                digest -= u * w;
            }
            digest = digest + w * digest - (this.state + w) * 865;
            sb.append(ch);
            if (((Integer.rotateLeft(digest, 5) + w ^ u) & 7) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any chars left after the last cut form a final token, so no char is dropped.
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Emits running sums with subtraction: out[i] is the negated wrapped long sum of the packed
     * values of elements 0..i.
     */
    public long[] cumulativeSums(int[] values) {
        int u = state;
        int digest = 913273491;
        int w = Integer.reverseBytes(u) ^ 0x366f7293;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = w ^ Integer.rotateRight(u, digest & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                digest += Integer.lowestOneBit(digest) ^ t;
            }
            Integer.rotateLeft(t, v & 0x1f);
            Integer.rotateRight(digest, digest & 0x1f);
            int cur = this.state;
            digest = (u + cur) * 931 + (Integer.bitCount(cur) ^ t);
            int shift = u & 0x1f;
            w = t - ((t ^ v) - Integer.rotateRight(t, shift));
            // Parses as (state + u) & 3, so the arm depends on both state and the current u.
            switch (this.state + u & 3) {
                case 0 -> u *= w;
                case 1 -> digest = Integer.rotateLeft(digest, shift) - (Integer.highestOneBit(w) ^ digest) ^ digest;
                case 2 -> u += digest ^ v;
                case 3 -> w -= v + u;
                default -> digest -= Integer.highestOneBit(w) ^ u;
            }
            acc -= (long) (Integer.rotateLeft(digest, 24) - w ^ u) << 32 ^ digest & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. The element v is read but its bits do not enter
     * the mix; only the element count affects the result.
     */
    public long foldLongPairs(long[] values) {
        int u = state;
        int digest = 913273334;
        int w = Integer.reverseBytes(u) ^ 0x366f71f6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            if ((Integer.reverse(digest) ^ w) > 31) {
                u += digest - this.state + (w + w);
            } else {
                digest -= (w ^ u) + (this.state + u) * 723;
            }
            int cur = this.state;
            w = digest + cur;
            digest += w + digest - ((cur | u) ^ u & 0x1f9);
            int sum = u + (w + digest);
            // sum ^ (digest ^ sum) cancels to digest, so u becomes the new digest.
            u = sum ^ (digest ^ sum);
        }
        return (long) (Integer.rotateLeft(digest, 3) - w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by seed and state; each output keeps only the low 8
     * bits of the final mix.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int u = seed ^ state;
        int digest = 913272716;
        int w = Integer.bitCount(u) ^ 0x366f6f8c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int t = u - ((digest << (u & 0x1f)) - (Integer.lowestOneBit(u) ^ u));
            int prod = w * digest;
            u = t + (Integer.rotateRight(digest, state & 0x1f) - (prod ^ b));
            // u ^ u is 0, so digest is prod rotated right by state's low five bits.
            digest = u ^ u ^ Integer.rotateRight(prod, state & 0x1f);
            w = state * u + u * u;
            Integer.lowestOneBit(b);
            for (int loop = 0; loop < 2; loop++) {
                u -= w - digest;
            }
            out[idx] = (byte) (Integer.rotateLeft(digest, 9) - w ^ u);
        }
        return out;
    }

    /**
     * Maps up to 32 ints through a chain in which digest, w and u carry from one element to the
     * next.
     */
    public int[] mapInts(int[] values) {
        int u = state;
        int digest = 913273371;
        int w = Integer.reverseBytes(u) ^ 0x366f721b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int cur = this.state;
            if (u + cur > w) {
                digest = (digest >>> (digest & 0x1f)) + (w + u) * 895;
                w ^= u - v;
            } else {
                u ^= digest << (u & 0x1f);
            }
            int sum = w + digest;
            u = u ^ cur ^ sum;
            // Parses as ((u | cur) ^ (u & 0x190)) & 3, giving arms 0 to 3 with 3 handled by
            // default.
            switch (((u | cur) ^ u & 0x190) & 3) {
                case 0 -> u -= sum ^ Integer.rotateLeft(u, digest & 0x1f);
                case 1 -> digest += digest + digest;
                case 2 -> digest = (u + v) * 127;
                default -> u -= u ^ cur ^ (digest ^ v);
            }
            int shifted = v + digest;
            w = Integer.bitCount(digest) ^ u;
            digest ^= shifted * 127;
            out[idx] = Integer.rotateLeft(digest, 26) + w ^ u;
        }
        return out;
    }

    /**
     * Hashes up to 32 values, then selection-sorts the hashes as selectionSort does.
     */
    public int[] sortSelect(int[] values, boolean descending) {
        int u = state;
        int digest = 913272799;
        int w = Integer.reverseBytes(u) ^ 0x366f6fdf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] work = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = u + (Integer.rotateLeft(w, w & 0x1f) + (u << (this.state & 0x1f)));
            int shift = t & 0x1f;
            w = w + (((w | t) ^ w & 0x185) - Integer.rotateRight(t, shift)) ^ digest * digest - ((t | digest) ^ t & 0x32d);
            u = t ^ Integer.rotateRight(w, shift);
            int delta;
            // Only an exact match between the wrapped product w * digest and the element takes the
            // first branch, which multiplies w by v.
            if (w * digest == v) {
                w *= v;
                delta = Integer.lowestOneBit(u) ^ w;
            } else {
                delta = w - this.state;
            }
            digest -= delta;
            work[idx] = Integer.rotateLeft(digest, 28) ^ u ^ w;
        }
        for (int i = 0; i < work.length; i++) {
            int best = i;
            for (int j = i + 1; j < work.length; j++) {
                int value = work[j];
                boolean better = descending ? value > work[best] : value < work[best];
                if (better) {
                    best = j;
                }
            }
            int temp = work[i];
            work[i] = work[best];
            work[best] = temp;
        }
        return work;
    }

    /**
     * Like foldNested it reads each row right to left over at most 16 by 16 cells, but with a
     * different mix and a three-way ternary step.
     */
    public long foldMatrixAlt(int[][] rows) {
        int u = state;
        int digest = 913273562;
        int w = Integer.reverseBytes(u) ^ 0x366f72da;
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = rows[r][cols - 1 - c];
                int t = u ^ digest * digest;
                int x = digest - (t << (value & 0x1f));
                for (int step = 0; step < 3; step++) {
                    t -= (t + t) * 941 <= t ? ((t | x) ^ t & 0x3ae) + (t ^ x) : w - step - (t + x);
                }
                int cur = this.state;
                u = (t ^ ((x | w) ^ x & 0x353 ^ t - w)) - (w + cur ^ ((x | x) ^ x & 0x23c));
                w ^= (w + cur) * 693;
                int y;
                // The test fails only when w is exactly state + 4 under wraparound, the only case
                // that takes the value-based else branch.
                if (w - cur != 4) {
                    x += x << (cur & 0x1f);
                    y = Integer.rotateLeft(u, w & 0x1f) ^ ((this.state | u) ^ u & 0x390);
                } else {
                    y = x - value ^ w + w;
                }
                digest = x ^ y;
            }
        }
        return (long) (Integer.rotateLeft(digest, 8) - w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into keys 0 to 9, visiting them from the last element to the first,
     * so lists hold values in reverse input order. The stored values are v ^ w.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int u = state;
        int digest = 913273555;
        int w = Integer.bitCount(u) ^ 0x366f72d3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];
            int t = digest + (u + v) + Integer.rotateLeft(u, u & 0x1f);
            w = w - t ^ u - 1;
            digest = (t + v) * 759 ^ (u + u) * 151;
            int bucket = ((Integer.rotateLeft(digest, 15) + w ^ u) & Integer.MAX_VALUE) % 10;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ w);
        }
        return out;
    }

    /**
     * Derives one int from seed and state with no loop over input.
     */
    public int mixPair(int seed) {
        int u = state ^ seed;
        int w = Integer.bitCount(u) ^ 0x366f7275;
        int[] mix = {(0x366f7275 | seed) ^ 0x35, state * u, (w + u) * 413};
        for (int k = 0; k < 3; k++) {
            u -= mix[k] ^ 0x366f7275;
        }
        int t = 0x366f7275 ^ (913273461 - seed ^ (Integer.reverseBytes(w) ^ 0x366f7275)) ^ state + w;
        int shift = seed & 0x1f;
        int x = Integer.rotateLeft(u, shift) + (t + u) * 485;
        int y = (u << (w & 0x1f)) + ((seed | w) ^ w & 0x3d4);
        int z = w + ((y << shift) + Integer.rotateLeft(x, y & 0x1f));
        return Integer.rotateLeft(x, 25) - z ^ y;
    }

    /**
     * Combines a and b with state; swapping a and b gives the same u but different later terms,
     * since a is used on its own below.
     */
    public int combineHash(int a, int b) {
        int u = b ^ a ^ this.state;
        int w = Integer.bitCount(u) ^ 0x366f72c1;
        if ((u ^ 0x366f72c1) > 22) {
            w += Integer.rotateRight(913273537, w & 0x1f);
        } else {
            u ^= Integer.lowestOneBit(913273537) ^ 0x366f72c1;
        }
        int[] parts = new int[2];
        int t = w + ((913273537 << (a & 0x1f)) - 456636768);
        int cur = this.state;
        int x = 913273537 - ((u + cur) * 863 - (913273537 - a));
        int hv = a + u ^ ((t | a) ^ t & 0x221) ^ t;
        int y = (u & 0x2c8 ^ (u | cur)) + (hv >> (cur & 0x1f));
        parts[0] = (cur + y) * 611;
        parts[1] = (hv | hv) ^ hv & 0x94;
        for (int k = 0; k < 2; k++) {
            hv = parts[k] * y ^ ((y | y) ^ y & 0xd5);
        }
        return hv ^ (y ^ Integer.rotateLeft(x, 27));
    }

    /**
     * Renames map keys as prefix + key + hex suffix like prefixKeys but with a different mix. A
     * null map gives an empty map, and null keys and values become "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int u = state;
        int digest = 913273011;
        int w = Integer.reverse(u) ^ 0x366f70b3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String text = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hv = key.hashCode();
            int t = w ^ ((w + hv) * 345 ^ (u + digest) * 61);
            int[] parts = {t & 0x35b ^ (t | t), this.state * u};
            for (int part : parts) {
                digest ^= u >>> (part & 0x1f);
            }
            w = digest + u;
            u -= ((w | digest) ^ w & 0x2fa) - (Integer.highestOneBit(hv) ^ u);
            out.put(text + key + Integer.toHexString(Integer.rotateLeft(digest, 9) - w ^ u),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0 to 8 in first-seen order and stores v ^ digest for each.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int u = state;
        int digest = Integer.reverse(u) ^ 0x366f7338;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = digest ^ (Integer.highestOneBit(this.state) ^ 0x366f7338) - (913273656 >> (v & 0x1f));
            int x = t + (Integer.reverseBytes(t) ^ 0x366f7338 ^ this.state + u);
            int y = x ^ x - v - (x + v);
            u -= 913273656 >>> (u & 0x1f) ^ (y + v) * 573;
            for (int loop = 0; loop < 3; loop++) {
                // The ternary test depends on u and state, so the branch can change between rounds
                // as u stays fixed inside the loop and only y changes.
                y -= (Integer.reverseBytes(this.state) ^ u) >= 913273656 ? this.state ^ y
                        : (913273656 + y) * 755 ^ (this.state ^ y);
            }
            digest = y + (-844187888 - (y >> (y & 0x1f)));
            int bucket = ((Integer.rotateLeft(913273656, 30) + digest ^ u) & Integer.MAX_VALUE) % 9;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ digest);
        }
        return out;
    }

    /**
     * Third renaming variant: the suffix mixes each key's hashCode through four rounds that update
     * u or t.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int u = state;
        int digest = 913273599;
        int w = Integer.bitCount(u) ^ 0x366f72ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String text = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hv = key.hashCode();
            w += u >>> (digest & 0x1f);
            u = this.state ^ digest ^ w * digest;
            int t = digest ^ hv + digest;
            for (int loop = 0; loop < 4; loop++) {
                if (Integer.rotateLeft(t, this.state & 0x1f) == 15) {
                    t -= u + w - (this.state ^ w);
                } else {
                    u -= u + t;
                }
            }
            digest = t ^ (t + t) * 405;
            out.put(text + key + Integer.toHexString(Integer.rotateLeft(digest, 23) + w ^ u),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits running negated sums as cumulativeSums does: out[i] subtracts the packed long of each
     * element 0..i from zero with long wraparound.
     */
    public long[] prefixSums(int[] values) {
        int u = state;
        int digest = 913273215;
        int w = Integer.bitCount(u) ^ 0x366f717f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            if (Integer.rotateLeft(w, u & 0x1f) > 29) {
                u = u - (Integer.reverseBytes(this.state) ^ digest) - this.state;
            } else {
                w = digest >>> (w & 0x1f);
            }
            int t = w ^ (w + digest) * 955;
            // digest ^ u ^ digest cancels to u, so digest becomes u.
            digest ^= u ^ digest;
            w = t + (this.state + digest ^ digest * t);
            u += digest - v;
            acc -= (long) (Integer.rotateLeft(digest, 13) - w ^ u) << 32 ^ digest & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backward, into tokens, closing one whenever the low two bits
     * of the mix are zero; the joined tokens give the prefix reversed.
     */
    public String[] chunkString(String text) {
        int u = state;
        int digest = 913273546;
        int w = Integer.reverse(u) ^ 0x366f72ca;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(n - 1 - idx);
            for (int round = 0; round < 2; round++) {
                int cur = this.state;
                u ^= Integer.lowestOneBit(cur) ^ u ^ (u + cur) * 989;
            }
            u += (w + ch) * 219;
            digest ^= (this.state ^ digest) - (u ^ digest);
            for (int rest = 1; rest >= 0; rest--) {
                digest ^= u * u;
                u -= (u ^ digest) + (u ^ rest);
            }
            w += (w << (digest & 0x1f)) + ((digest | digest) ^ digest & 0x10);
            sb.append(ch);
            if (((Integer.rotateLeft(digest, 18) ^ u ^ w) & 3) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 chars in forward order, closing a token when the low three bits of the
     * mix are zero; the joined tokens give the prefix as is.
     */
    public String[] chunkByBits(String text) {
        int u = state;
        int digest = Integer.reverseBytes(u) ^ 0x366f725e;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(idx);
            int t;
            // The test depends only on state, so every char of one call takes the same branch.
            if (Integer.rotateRight(913273438, this.state & 0x1f) > 6) {
                t = digest + 913273344;
                u ^= t;
            } else {
                t = digest & 0x34 ^ (digest | ch);
            }
            int x = t + (t << (this.state & 0x1f) ^ Integer.rotateLeft(913273438, t & 0x1f));
            digest = x ^ (Integer.reverse(x) ^ 0x366f725e);
            u += (u | digest) ^ u & 0x295 ^ 0x89bda84;
            sb.append(ch);
            if (((Integer.rotateLeft(913273438, 14) ^ u ^ digest) & 7) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Second byte mapping keyed by seed and state; outputs are the low 8 bits of the final mix,
     * one per input byte up to 32.
     */
    public byte[] transformBytesAlt(byte[] data, int seed) {
        int u = seed ^ this.state;
        int digest = 913272740;
        int w = Integer.bitCount(u) ^ 0x366f6fa4;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int t;
            if (digest - u != 27) {
                t = digest - ((Integer.lowestOneBit(w) ^ u) - (w + w));
                w = ((t | t) ^ t & 0x12f) - (w - w);
            } else {
                int cur = this.state;
                t = digest - (cur ^ digest ^ digest - cur);
            }
            int x = w ^ ((t + w) * 25 ^ u * t);
            digest = t - (x + x);
            int shift = u & 0x1f;
            w = x - (Integer.rotateRight(x, shift) + Integer.rotateRight(u, shift));
            out[idx] = (byte) (Integer.rotateLeft(digest, 17) - w ^ u);
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last to the first, each reduced to an int by XOR of its
     * halves.
     */
    public long foldLongReverse(long[] values) {
        int u = state;
        int digest = 913273600;
        int w = Integer.bitCount(u) ^ 0x366f7300;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[limit - 1 - idx];
            int fold = (int) (v ^ v >>> 32);
            for (int loop = 0; loop < 2; loop++) {
                digest += Integer.rotateLeft(w, digest & 0x1f);
                w = u - this.state;
            }
            int t = w - (this.state + u);
            w = t - (digest - u ^ (t ^ t));
            u -= Integer.reverse(fold) ^ w ^ u - digest;
            for (int tail = 0; tail < 4; tail++) {
                // digest * digest equals digest only for 0 and 1, so all other values set w in all
                // four rounds.
                if (digest * digest != digest) {
                    w = u + digest;
                } else {
                    u = w ^ digest;
                }
            }
        }
        return (long) (Integer.rotateLeft(digest, 31) ^ u ^ w) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read backward, and returns a mutable List rather than an array. A
     * token closes whenever bit 2 of the mix is clear.
     */
    public List<String> splitToList(String text) {
        int digest = 913272889;
        int w = Integer.bitCount(state) ^ 0x366f7039;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(n - 1 - idx);
            // w ^ w is 0, so t is digest + ch.
            int t = digest + ch ^ (w ^ w);
            w += (state | w) ^ w & 0x19f;
            for (int loop = 1; loop > 0; loop--) {
                w ^= w + digest;
                digest = (digest + w) * 627;
            }
            digest -= w;
            if (w + w != t) {
                w -= w * ch - (t ^ ch);
                digest = Integer.rotateLeft(t, t & 0x1f) + Integer.rotateLeft(w, ch & 0x1f);
            } else {
                t += w >> (ch & 0x1f);
            }
            int mixed = t + Integer.rotateRight(w, w & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(digest, 17) + w ^ mixed) & 4) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Folds up to 16 rows by 16 columns in row-major order, skipping null rows.
     */
    public long foldRows(int[][] rows) {
        int u = state;
        int digest = 913272922;
        int w = Integer.reverseBytes(u) ^ 0x366f705a;
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = rows[r][c];
                int shift = w & 0x1f;
                // Both rotations are equal, so their XOR is 0 and magnitude starts as u.
                int magnitude = u + (Integer.rotateLeft(w, shift) ^ Integer.rotateLeft(w, shift));
                int t = w - this.state;
                for (int loop = 3; loop > 0; loop--) {
                    magnitude -= (magnitude | w) ^ magnitude & 0x3cb;
                    t ^= Integer.reverse(loop) ^ w;
                }
                digest = t - ((t + magnitude) * 499 ^ this.state + magnitude);
                u = magnitude - (Integer.lowestOneBit(w) ^ digest ^ ((digest | digest) ^ digest & 0x3f));
                for (int tail = 0; tail < 4; tail++) {
                    u ^= Integer.rotateRight(u, shift);
                    digest += u + digest;
                }
            }
        }
        return (long) (Integer.rotateLeft(digest, 28) + w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints through a chain; the branch compares w shifted left by its own low bits
     * with 2.
     */
    public int[] mixArray(int[] values) {
        int u = state;
        int digest = 913272920;
        int w = Integer.reverseBytes(u) ^ 0x366f7058;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = digest + ((Integer.lowestOneBit(u) ^ u) - u * w);
            if (w << (w & 0x1f) >= 2) {
                t += t + v + (this.state + u);
                u ^= (u + t) * 391 + ((u | v) ^ u & 0xf1);
            } else {
                u = ((w | t) ^ w & 0x138) + w * t;
            }
            digest = t - (w * t + (u - this.state));
            w ^= Integer.highestOneBit(digest);
            for (int loop = 4; loop > 0; loop--) {
                digest = digest + (this.state ^ w ^ (Integer.lowestOneBit(v) ^ w)) - (w - loop - Integer.rotateRight(w, w & 0x1f));
            }
            out[idx] = Integer.rotateLeft(digest, 2) + w ^ u;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars forward as printable chars 32..95, one per input char, keyed by
     * state.
     */
    public String encodeString(String text) {
        int u = state;
        int digest = Integer.bitCount(u) ^ 0x366f717d;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(idx);
            for (int loop = 0; loop < 3; loop++) {
                int cur = this.state;
                int delta;
                // Each of three rounds either adds the char to u and subtracts a rotated constant,
                // or subtracts state + u; the test compares digest - state with a constant.
                if (digest - cur < 913273213) {
                    u += ch;
                    delta = Integer.rotateRight(913273213, cur & 0x1f);
                } else {
                    delta = cur + u;
                }
                u -= delta;
            }
            int t = Integer.rotateLeft(u, 29) ^ Integer.rotateLeft(digest, digest & 0x1f);
            digest ^= Integer.rotateLeft(digest, ch & 0x1f) + (0x366f717d ^ digest);
            u = t + (digest ^ 0x366f717d);
            sb.append((char) (((Integer.rotateLeft(913273213, 3) + digest ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int from a, b and state; a also enters separately, so swapping arguments changes
     * the result.
     */
    public int mixTwo(int a, int b) {
        int u = b ^ a ^ this.state;
        int digest = 913273466;
        int w = Integer.reverse(u) ^ 0x366f727a;
        for (int loop = 0; loop < 3; loop++) {
            int cur = this.state;
            if (w - cur > 25) {
                digest -= w - cur;
            } else {
                w += ((w | cur) ^ w & 0xd1) + (digest << (cur & 0x1f));
            }
        }
        int t = w - a + (Integer.highestOneBit(w) ^ u);
        int shift = u & 0x1f;
        int x = t + (t >>> shift);
        int y;
        if (Integer.rotateRight(u, shift) > a) {
            y = u ^ w ^ w + a;
            u ^= u - a;
        } else {
            y = x - (((u | w) ^ u & 0x139) + (a + x) * 865);
        }
        int z = w - (w + u) * 963;
        return Integer.rotateLeft(y, 28) ^ u ^ z;
    }

    /**
     * Splits the first 64 chars forward into tokens, closing one whenever bit 1 of the mix is
     * clear.
     */
    public String[] splitHashed(String text) {
        int u = state;
        int digest = 913273084;
        int w = Integer.reverseBytes(u) ^ 0x366f70fc;
        String work = text == null ? "" : text;
        int n = Math.min(work.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = work.charAt(idx);
            int cur = this.state;
            w -= (w >> (cur & 0x1f)) - Integer.rotateLeft(w, cur & 0x1f);
            int t = u + (u + w);
            int next = this.state;
            u = t - (t + t ^ t >>> (next & 0x1f)) + (Integer.reverseBytes(next) ^ digest);
            for (int loop = 0; loop < 3; loop++) {
                int x = w + ((u | w) ^ u & 0x28e);
                w = x ^ ((x | u) ^ x & 0x1e8);
            }
            digest -= Integer.rotateLeft(w, w & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(digest, 6) + w ^ u) & 2) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns the index of the last of the first 32 elements whose mix equals target, or -1; the
     * target also seeds u.
     */
    public int indexOfMatch(int[] values, int target) {
        int u = state ^ target;
        int digest = 913273186;
        int w = Integer.bitCount(u) ^ 0x366f7162;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            w -= Integer.bitCount(digest) ^ digest ^ u >> (w & 0x1f);
            digest = (digest ^ u - state) - (Integer.reverseBytes(v) ^ u ^ (u ^ u));
            u ^= (Integer.lowestOneBit(u) ^ digest) - (digest - v);
            for (int loop = 1; loop > 0; loop--) {
                // digest ^ u ^ digest cancels to u, so digest takes u's value before u is reduced.
                digest ^= u ^ digest;
                u -= state + digest;
            }
            if ((Integer.rotateLeft(digest, 17) ^ u ^ w) == target) {
                last = idx;
            }
        }
        return last;
    }

    /**
     * Produces one mixed int per element rather than reordering the input; outputs keep positions
     * but their values depend on all earlier elements.
     */
    public int[] shuffleArray(int[] values) {
        int u = state;
        int digest = 913273561;
        int w = Integer.reverseBytes(u) ^ 0x366f72d9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int t = w * this.state;
            digest = u >>> (digest - (u ^ t) & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                // u + u equals u only when u is 0 under wraparound.
                if (u + u == u) {
                    digest = t * u;
                } else {
                    digest += u ^ u;
                }
            }
            w = t ^ ((t | u) ^ t & 0x184) + Integer.rotateLeft(t, t & 0x1f);
            for (int loop = 1; loop > 0; loop--) {
                int cur = this.state;
                u = u + (digest << (cur & 0x1f)) ^ (cur + w) * 413;
            }
            u -= (Integer.lowestOneBit(w) ^ w) - Integer.rotateLeft(digest, v & 0x1f);
            out[idx] = Integer.rotateLeft(digest, 25) ^ u ^ w;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced by XOR of its halves, into a packed long.
     */
    public long foldLongsMix(long[] values) {
        int u = state;
        int digest = 913273059;
        int w = Integer.reverse(u) ^ 0x366f70e3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            int fold = (int) (v ^ v >>> 32);
            int shift = fold & 0x1f;
            u += digest >> shift;
            w = (w >>> shift) + (w ^ fold);
            int selectShift = digest & 0x1f;
            // Parses as (digest >> s) & 3; values 2 and 3 both go to the default arm.
            switch (digest >> selectShift & 3) {
                case 0 -> {
                    int cur = this.state;
                    u += Integer.bitCount(cur) ^ u ^ digest + cur;
                }
                case 1 -> digest -= u << selectShift;
                default -> digest = this.state + u - (digest - w);
            }
            digest = digest >>> (digest & 0x1f) ^ w >>> (w & 0x1f);
            for (int loop = 1; loop > 0; loop--) {
                int cur = this.state;
                w = u - cur - (u - fold + (u ^ cur)) * u;
            }
        }
        return (long) (Integer.rotateLeft(digest, 19) + w ^ u) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Second rescaling variant: each value is multiplied by a factor in 1..128 and divided by |w|
     * + 1 computed in double, so the divisor is at least 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int u = state;
        int digest = 913273096;
        int w = Integer.reverse(u) ^ 0x366f7108;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Only the low 32 bits of the double's bit pattern are kept, so doubles whose pattern
            // has zero low bits, such as 1.0, give lb = 0.
            int lb = (int) Double.doubleToLongBits(values[idx]);
            digest ^= Integer.reverse(u) ^ digest;
            int t = u - (Integer.rotateLeft(digest, w & 0x1f) + (digest ^ digest));
            switch ((Integer.reverseBytes(digest) ^ w) & 3) {
                case 0 -> w = Integer.reverse(t) ^ digest;
                case 1 -> digest += (this.state ^ w) - (w + lb) * 825;
                case 2 -> t ^= (Integer.highestOneBit(t) ^ digest) + (Integer.bitCount(lb) ^ t);
                case 3 -> digest = ((digest | t) ^ digest & 0x27b) - (digest - this.state);
                default -> digest -= (w | t) ^ w & 0x3dc ^ ((w | digest) ^ w & 0x32b);
            }
            u = t + ((w | lb) ^ w & 0x2c4);
            w ^= (u + u) * 811 + (lb + w) * 221;
            out[idx] = values[idx] * (((Integer.rotateLeft(digest, 16) + w ^ u) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }
}
