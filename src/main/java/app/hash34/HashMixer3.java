/*
 * Deterministic integer mixing over one public seed. Each routine takes its input with a cap (32
 * array entries, 64 characters, or a 16 by 16 matrix), walks it once, and folds each element into
 * a few local int registers with shifts, rotations, multiplications and XORs. The registers then
 * yield arrays, printable strings, counting or grouping maps, split strings, sorted values or a
 * single int or long. No routine assigns seed or salt, and all working state is local, so calls
 * may come in any order and equal seed and input give equal output. Some routines also sort,
 * bucket, split or take a gcd of the mixed values.
 */
package app.hash34;

import hashing.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer3 {

    /**
     * Public and mutable: each call reads the current value, so reassigning it changes every later
     * result; shift amounts taken from it are masked with & 31, so only its low five bits pick
     * shift distances.
     */
    public int seed = 254415;

    /**
     * Set once in the constructor; hashText, mixBytes and mixBytesSimple take a parameter of the
     * same name, which hides this field inside those methods.
     */
    public final long salt;

    public HashMixer3() {
        salt = 774017202L;
    }

    /**
     * Returns a scaled copy of at most the first 32 entries, and an empty array for null. Each
     * value is multiplied by a factor in 1..128 and divided by |acc| + 1, both positive, so signs
     * and zeros are kept and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int state = 774017227;
        int acc = Integer.reverse(h) ^ 0x2e2290cb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the double's bit pattern enter the mix, so values that
            // differ only in sign, exponent or high mantissa bits give the same lo.
            int lo = (int) bits;
            int t = acc + (seed ^ h ^ h - lo);
            acc = t ^ lo + t;
            state ^= h ^ state;
            for (int r = 0; r < 4; r++) {
                // & binds tighter than ^, so this compares (acc | h) ^ (acc & 0x37b) with acc.
                // Only the first branch changes h, and acc is fixed inside this loop, so the test
                // can change between rounds only after h changes.
                if (((acc | h) ^ acc & 0x37b) == acc) {
                    h += (seed + h) * 385;
                } else {
                    state = Integer.lowestOneBit(h) ^ acc;
                }
            }
            // Subtraction binds before ^, so this is ((rotl(state, 12) - acc) ^ h) & 0x7f plus
            // one, which gives 1..128; for example, masked bits of 0 give a factor of 1.0.
            double scale = ((Integer.rotateLeft(state, 12) - acc ^ h) & 0x7f) + 1.0;
            // acc is widened to double before Math.abs, so Integer.MIN_VALUE gives a positive
            // denominator with no int overflow; acc = -3 divides by 4.0.
            out[i] = arr[i] * scale / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * A zero or negative k gives an empty list, and k above 64 is capped at 64 entries. rev counts
     * down from lim - 1 to 0, so the last entry is built with rev = 0.
     */
    public List<Long> buildLongs(int k) {
        int h = seed ^ k;
        int state = 774017935;
        int acc = Integer.reverseBytes(h) ^ 0x2e22938f;
        List<Long> res = new ArrayList<>();
        int n = Math.max(0, k);
        int lim = Math.min(64, n);
        for (int i = 0; i < lim; i++) {
            int rev = lim - 1 - i;
            int mix = acc + (h * state - (acc + acc) * 891);
            // + binds tighter than &, so the case is (h + rev) & 3, always 0..3.
            switch (h + rev & 3) {
                case 0:
                    // highestOneBit(rev) is 0 for rev = 0, so on the final step only state is
                    // XORed into h.
                    h += Integer.highestOneBit(rev) ^ state;
                    break;
                case 1:
                    state -= mix >> (seed & 31);
                    break;
                case 2:
                    state ^= (seed + mix) * 913;
                    break;
                default:
                    state -= seed ^ mix;
                    break;
            }
            int t = state - (h >> (seed & 31));
            // (t | t) is t, and t ^ (t & 0x32c) clears those mask bits. Subtracting that from t
            // therefore leaves t & 0x32c before the two rounds below reshape state.
            state = t - ((t | t) ^ t & 0x32c);
            for (int r = 0; r < 2; r++) {
                state = state - rev ^ seed * mix - h * mix;
            }
            acc = mix ^ Integer.rotateRight(mix, rev & 31);
            // The rotation, addition and XOR run in int arithmetic and are only then widened, so
            // hi is sign-extended; the shift on the next line discards those extended bits.
            long hi = (long) (Integer.rotateLeft(state, 19) + acc ^ h);
            // Shift and & bind before ^, so the upper word holds hi's 32 bits and the lower word
            // holds state zero-extended. For example, hi = 1 and state = -1 give
            // 0x00000001FFFFFFFF.
            res.add(Long.valueOf(hi << 32 ^ state & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * A null map gives an empty map, and a null prefix acts as "". Entries keep the source map's
     * iteration order. Null keys and values become the text "null". When two entries build the
     * same key, the later one replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pref) {
        int h = seed;
        int state = 774017841;
        int acc = Integer.reverse(h) ^ 0x2e229331;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int bump = acc + (state * h + state * acc);
            int t = state + ((h + h) * 249 - (state + state) * 743);
            // bump ^ (bump ^ t) equals t, so acc takes the value of t on every entry.
            acc = bump ^ (bump ^ t);
            h ^= acc * acc ^ (Integer.lowestOneBit(t) ^ t);
            // & binds before ^, so the test is ((acc | h) ^ (acc & 0x24a)) > acc, a signed
            // comparison.
            if (((acc | h) ^ acc & 0x24a) > acc) {
                acc += (t >>> (seed & 31)) - ((acc | t) ^ acc & 0x272);
                state = t + (hash + acc) * 801;
            } else {
                // + and - bind before ^, so this is t ^ ((t - t) + (acc >> (hash & 31))), which
                // equals t ^ (acc >> (hash & 31)).
                state = t ^ t - t + (acc >> (hash & 31));
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix is 1 to 8 characters; a negative mix always gives 8.
            String key = pref + name + Integer.toHexString(Integer.rotateLeft(state, 10) ^ h ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts keys made of each trimmed string plus a suffix taken from the running state. Equal
     * strings can fall under different keys, and counts belong to keys, not to raw strings. Only
     * the first 32 entries are read, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int state = 774017542;
        int acc = Integer.bitCount(h) ^ 0x2e229206;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry hashes as 0 and below contributes empty text, so it still gets a
            // counted key made only of the suffix.
            int hash = (s == null) ? 0 : s.hashCode();
            int w = (state ^ (acc + seed) * 581 - ((acc | h) ^ acc & 0x372)) + (seed * h ^ ((h | h) ^ h & 0x299));
            state = w ^ acc >>> (w & 31);
            int rounds = 2;
            do {
                if (Integer.rotateLeft(acc, seed & 31) <= acc) {
                    h ^= state - seed;
                } else {
                    h += Integer.highestOneBit(h) ^ acc;
                }
            } while (--rounds > 0);
            h -= (hash + acc) * 555;
            for (int r = 0; r < 2; r++) {
                if (h * seed == acc) {
                    h = ((state | seed) ^ state & 0x15) - (state + acc) * 335;
                } else {
                    acc += acc * r - (Integer.reverse(seed) ^ acc);
                }
            }
            String val = (arr[i] == null) ? "" : arr[i].trim();
            // Masking with 0x1f leaves 0..31, so the suffix is one or two hex digits; "ab" with
            // masked bits 26 becomes "ab1a".
            String key = val + Integer.toHexString((Integer.rotateLeft(state, 18) + acc ^ h) & 0x1f);
            Integer cnt = m.get(key);
            // A key seen for the first time starts at 1; later hits add one to the stored count.
            int c = (cnt == null) ? 1 : cnt.intValue() + 1;
            m.put(key, Integer.valueOf(c));
        }
        return m;
    }

    /**
     * Reads the first up to 32 values from last to first and puts each derived value into one of
     * 14 buckets. Map order follows the first time each bucket is used. The lists hold mixed ^ v,
     * not the input values.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] vals) {
        int h = seed;
        Integer.bitCount(h);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 774017397;
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int mixed = acc ^ Integer.reverse(seed);
            int t = mixed - v - (h + h) * 753;
            int step;
            // mixed * v wraps on int overflow, so large products can turn negative and take this
            // branch.
            if (mixed * v < 29) {
                step = t * seed;
                mixed -= (mixed >>> (h & 31)) + (h + mixed) * 701;
            } else {
                step = h << (seed & 31);
            }
            // h ^ (h ^ step) equals step, so h is simply replaced by step.
            h ^= h ^ step;
            acc = step + ((mixed << (v & 31)) + ((mixed | v) ^ mixed & 0x13e));
            // Clearing the sign bit keeps the remainder in 0..13; a masked value of 30 goes to
            // bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ h ^ mixed) & 0x7fffffff) % 14;
            List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(bucket, lst);
            }
            int val = mixed ^ v;
            lst.add(val);
        }
        return groups;
    }

    /**
     * Walks the first up to 64 characters from last to first, appending each one to the current
     * chunk. A chunk closes after a character whenever bit 0 of the mix is 0. Joining the chunks
     * gives that prefix reversed, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int acc = 774017403;
        int seedHash = Integer.reverse(h) ^ 0x2e22917b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken one UTF-16 unit at a time, so a surrogate pair ends up in
            // reversed unit order in the output.
            int ch = s.charAt(n - 1 - i);
            acc ^= h ^ seedHash;
            // The rotation distance comes from the character's low five bits, so the character
            // picks which of the four updates runs.
            switch (Integer.rotateLeft(h, ch & 31) & 3) {
                case 0:
                    h -= h * acc;
                    break;
                case 1:
                    acc ^= h << (h & 31);
                    break;
                case 2:
                    h -= Integer.highestOneBit(h) ^ acc;
                    break;
                default:
                    seedHash = ((acc | h) ^ acc & 0x2cb) - (acc ^ h);
                    break;
            }
            seedHash ^= acc ^ acc;
            h -= Integer.rotateLeft(seedHash, seedHash & 31);
            for (int x = 0; x < 2; x++) {
                int t = acc + (acc << (h & 31));
                acc = t ^ Integer.rotateLeft(t, t & 31);
            }
            sb.append((char) ch);
            // Addition binds before ^, so bit 0 of (rotl(acc, 16) + seedHash) ^ h decides the cut;
            // the character is already appended, so a cut never yields an empty chunk.
            boolean cut = ((Integer.rotateLeft(acc, 16) + seedHash ^ h) & 1) == 0;
            if (cut) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters after the last cut form a final shorter chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Mixes the first up to 32 entries. acc adds every input with int wraparound, so each output
     * depends on all earlier entries as well as the current one.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 0x2e229113 ^ Integer.reverseBytes(h);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc += v;
            for (int r = 0; r < 3; r++) {
                h ^= Integer.reverse(acc);
                Integer.rotateRight(acc, seed & 31);
            }
            int w;
            int rounds = 3;
            do {
                // Each round recomputes w from the updated h, and the output uses the w from the
                // third round.
                w = (acc | h) ^ acc & 0x2d4;
                h ^= w >> (seed & 31);
            } while (--rounds > 0);
            // The rotation covers w plus both weighted terms; its result is then XORed with h and
            // acc.
            out[i] = Integer.rotateLeft(w + ((Integer.highestOneBit(v) ^ acc) + (v + h) * 667) + (seed + h) * 349, 17) ^ h ^ acc;
        }
        return out;
    }

    /**
     * Derives acc, t and fin from a ^ b ^ seed. It then takes the gcd of |a| and |b|, each raised
     * by a low byte of the mix plus one, and XORs that gcd with a final int mix widened to long.
     */
    public long combinePair(int a, int b) {
        int[] vals = new int[4];
        int mix = a ^ b ^ seed;
        int h = 0x2e22928f ^ Integer.reverseBytes(mix);
        int acc = mix + ((mix >> 15) - (mix + h) * 487);
        // lowestOneBit(1) is 1; the bracket is 1 ^ h ^ (h * acc), since * binds first.
        int t = acc + acc - (Integer.lowestOneBit(1) ^ h ^ h * acc);
        vals[0] = (acc | h) ^ acc & 0xf8;
        vals[1] = t + acc;
        int shift = h & 31;
        vals[2] = acc >> shift;
        vals[3] = h - t;
        // Each pass folds in the lowest set bit of one vals entry (0 for an entry of 0), together
        // with h shifted by the same fixed shift.
        for (int i = 0; i < 4; i++) {
            t = t ^ Integer.lowestOneBit(vals[i]) ^ h >> shift;
        }
        int fin = t + ((acc ^ t) - ((h ^ (Integer.reverse(seed) ^ acc)) >>> (t & 31)));
        int last = acc ^ a;
        // a is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 and not a
        // negative value. Adding one keeps x at least 1.
        long x = Math.abs((long) a) + (long) (acc & 0xFF) + 1L;
        long y = Math.abs((long) b) + (long) (fin & 0xFF) + 1L;
        long first = x, second = y;
        // Euclid's algorithm
        while (second != 0L) {
            // x and y are both at least 1, so the loop ends with the gcd in first. For example, x
            // = 6 and y = 9 go through (9, 6), then (6, 3), then (3, 0), giving 3.
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        long mod = first;
        // The int expression acc ^ (rotl(fin, 11) + last) is sign-extended when XORed with the
        // long gcd, so a negative int sets all upper 32 bits of the gcd's complement.
        return mod ^ (acc ^ Integer.rotateLeft(fin, 11) + last);
    }

    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 774017409;
        int c = Integer.reverse(h) ^ 0x2e229181;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // & binds before ^, so the subtracted term is h - acc - ((h | acc) ^ (h & 0x3a1)).
            acc -= h - acc - ((h | acc) ^ h & 0x3a1);
            int d = c - (h ^ c);
            int tmp;
            if ((Integer.reverse(v) ^ acc) > v) {
                acc ^= Integer.rotateRight(h, h & 31) - (Integer.highestOneBit(acc) ^ d);
                tmp = d + ((seed ^ d) + (acc + d) * 613);
            } else {
                tmp = (acc + h) * 817 ^ seed + acc;
            }
            int shifted = h - (h >> (acc & 31));
            c = tmp - (Integer.bitCount(shifted) ^ acc ^ (Integer.bitCount(shifted) ^ shifted));
            h = shifted - (seed + acc) * 633;
            // Subtraction binds before ^, so the value is (rotl(acc, 11) - c) ^ h.
            int val = Integer.rotateLeft(acc, 11) - c ^ h;
            if (val == target) {
                // There is no break, so a later match overwrites an earlier one.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * The salt parameter hides the field of that name. Only the first 64 characters are read, in
     * forward order, and an empty or null string returns a mix of the starting registers alone.
     */
    public int hashText(String s, int salt) {
        int mix = salt ^ seed;
        int h = 0x2e22944f ^ Integer.bitCount(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int acc = 774018127;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int x = 0; x < 2; x++) {
                // The product is compared with the loop counter, 0 and then 1, so the two passes
                // can take different branches only when the product is exactly 0.
                if ((mix + seed) * 647 < x) {
                    mix += (mix + mix) * 955 + (h + h) * 287;
                } else {
                    acc ^= (h + mix) * 873 - (seed + acc) * 45;
                }
            }
            // h - h is 0, so this is acc ^ (mix ^ acc), which equals mix.
            int v = acc ^ h - h + (mix ^ acc);
            h ^= Integer.rotateLeft(v, mix & 31);
            acc = v ^ (Integer.reverse(v) ^ mix) - (c ^ v);
        }
        // Subtraction binds before ^, so the result is (rotl(acc, 2) - h) ^ mix.
        return Integer.rotateLeft(acc, 2) - h ^ mix;
    }

    /**
     * Produces one output character per input character, for at most 64. Each is ' ' plus six
     * mixed bits, so it lies in the 64 printable ASCII characters from ' ' to '_'.
     */
    public String encodeText(String s) {
        int mix = seed;
        int state = 774018191;
        int acc = Integer.bitCount(mix) ^ 0x2e22948f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if ((seed ^ acc) > acc) {
                t = mix ^ acc;
                mix -= t + mix + ((t | mix) ^ t & 0xd7);
            } else {
                t = state + acc ^ (Integer.lowestOneBit(acc) ^ mix);
            }
            acc += Integer.rotateRight(mix, mix & 31);
            state = t - (acc * t ^ t + mix);
            for (int x = 0; x < 3; x++) {
                if (acc - seed <= acc) {
                    // The character's low five bits set the left shift, which is how the text
                    // feeds state on this branch.
                    state -= (state << (c & 31)) + seed * mix;
                } else {
                    mix -= state >>> (mix & 31);
                }
            }
            mix = Integer.rotateRight(state, mix & 31);
            // ' ' is 32, so masked bits of 33 give 'A' (65) and 63 gives '_' (95).
            char enc = (char) (' ' + ((Integer.rotateLeft(state, 16) + acc ^ mix) & 63));
            built.append(enc);
        }
        return built.toString();
    }

    /**
     * Encodes each of the first 64 characters into the same 64-character range from ' ' to '_';
     * the character steers the switch and the default update.
     */
    public String encodeChars(String s) {
        int mix = seed;
        int seven = Integer.reverseBytes(mix) ^ 0x2e2292ba;
        int a = 774017722;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a - (mix - seven + mix * seed);
            int u = t - t * seed;
            // * binds before &, so the case is ((seven + c) * 967) & 3.
            switch ((seven + c) * 967 & 3) {
                case 0:
                    u -= mix << (seed & 31);
                    break;
                case 1:
                    mix = Integer.rotateRight(seven, mix & 31);
                    break;
                case 2:
                    u = (mix + mix) * 991;
                    break;
                default:
                    // mix - mix is 0, so mix is XORed with -(c ^ u).
                    mix ^= mix - mix - (c ^ u);
                    break;
            }
            a = u + ((seven | u) ^ seven & 0x376);
            int z = Integer.rotateLeft(a, 28) - seven ^ mix;
            char ch = (char) (' ' + (z & 63));
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Another one-character-per-input encoder with the same ' ' to '_' range. Here a, b and key
     * carry the state, and the character sets rotation distances and enters key directly.
     */
    public String encodeString(String s) {
        int key = seed;
        int a = 774017414, b = Integer.bitCount(key) ^ 0x2e229186;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            b ^= b * a ^ key - a;
            a ^= key * b;
            int t = Integer.rotateRight(a, seed & 31) - (key + key);
            // The test is true when shifting b left by t & 31 changes it; a shift of 0 leaves b
            // equal, so that case takes the else branch.
            if (b << (t & 31) != b) {
                int u = t - (t * c - Integer.rotateLeft(a, c & 31));
                t = u + ((seed ^ b) - (b + u));
            } else {
                a += (b ^ a) + (t - c);
            }
            // key is rebuilt from the current character and the updated a, b and t, so each output
            // depends on every earlier character.
            key = (Integer.rotateLeft(b, c & 31) ^ (c ^ a)) + t;
            char st = (char) (' ' + ((Integer.rotateLeft(a, 26) ^ key ^ b) & 63));
            sb.append(st);
        }
        return sb.toString();
    }

    /**
     * The salt parameter hides the field. Only the first 32 bytes are read, and null gives an
     * empty array.
     */
    public byte[] mixBytes(byte[] a, int salt) {
        int key = salt ^ seed;
        int code = 0x2e22919a ^ Integer.bitCount(key);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        int v = code;
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xFF arrives as -1; b & 31 still yields 0..31 for the
            // rotation.
            int b = a[i];
            int rot = Integer.rotateLeft(key, b & 31);
            v -= b * rot + (rot + rot) * 965;
            int l = Integer.reverseBytes(v) ^ v ^ rot;
            for (int k = 0; k < 4; k++) {
                v = v + (l - l) ^ l * l;
            }
            // The byte cast keeps only the low 8 bits of (rotl(l, 16) + v) ^ key.
            out[i] = (byte) (Integer.rotateLeft(l, 16) + v ^ key);
        }
        return out;
    }

    /**
     * A null source becomes an empty array, so the result has the length of the first up to 32
     * bytes.
     */
    public byte[] transformBytes(byte[] src, int aa) {
        int key = aa ^ seed;
        int t = 774018009, b = 0x2e2293d9 ^ Integer.reverseBytes(key);
        if (src == null) {
            src = new byte[0];
        }
        int n = Math.min(src.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // The signed byte value enters only through v * mixed, so a zero byte leaves just the
            // shifted term to subtract.
            int v = src[i];
            key -= ((key | b) ^ key & 0x3c7) - ((seed | key) ^ key & 0x3e);
            for (int h = 0; h < 2; h++) {
                b += Integer.rotateRight(b, seed & 31) ^ ((b | key) ^ b & 0x12c);
                key -= t >> (seed & 31);
            }
            int mixed = (t ^ Integer.lowestOneBit(key)) - b * b;
            t = mixed - (v * mixed + (mixed >>> (mixed & 31)));
            // Only the low 8 bits of enc survive the byte cast below.
            int enc = Integer.rotateLeft(t, 31) ^ key ^ b;
            res[i] = (byte) enc;
        }
        return res;
    }

    /**
     * Each out[i] is the running difference 0 - e0 - ... - ei of packed longs, with long
     * wraparound; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int a = seed;
        int k = 774017938;
        int left = Integer.reverse(a) ^ 0x2e229392;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = a - Integer.rotateLeft(a, seed & 31);
            a = t - (k - seed);
            int w = left & 0x253 ^ (left | seed);
            // The signed comparison of k - seed with the input picks whether w is rebuilt from v
            // or a is scrambled with k.
            if (k - seed < v) {
                w = (a - seed) * v;
            } else {
                a = a ^ seed ^ Integer.rotateRight(k, k & 31);
            }
            // w ^ w is 0, so k simply drops a * seed.
            k -= a * seed ^ (w ^ w);
            left = w + seed ^ v + w;
            // The upper half carries (rotl(k, 2) - left) ^ a; the lower half carries k
            // zero-extended.
            long e = (long) (Integer.rotateLeft(k, 2) - left ^ a) << 32 ^ k & 0xFFFFFFFFL;
            sum -= e;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through fixed registers a, b, r, g and h. The loop runs i = 3,
     * 2, 1, 0 and updates either h or a on each pass.
     */
    public int mixInt(int x) {
        int m = x ^ seed;
        int a = 774017277, b = 0x2e2290fd ^ Integer.bitCount(m);
        int r = b ^ ((a + b) * 825 - (m + m) * 673);
        // (m | m) is m; the term is r ^ ((m ^ (m & 0x3ac)) - r * a), since subtraction binds
        // before the outer ^.
        int g = r ^ ((m | m) ^ (m & 0x3ac)) - r * a;
        int h = m + (Integer.highestOneBit(g) ^ g);
        for (int i = 4; i-- > 0;) {
            if ((h ^ seed) != i) {
                h = (h + g) * 501 + Integer.rotateLeft(h, (h & 31));
            } else {
                a ^= seed + g;
            }
        }
        // Addition binds before ^, so h is XORed with (rotl(..., 30) + g).
        return h ^ Integer.rotateLeft(a - (g + h + ((seed | a) ^ (a & 0x3c7))), 30) + g;
    }

    /**
     * Mixes a ^ b ^ seed through c and h for three rounds, then derives r and s and returns their
     * combination.
     */
    public int reducePair(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int c = 774017635 - h;
        for (int i = 0; i < 3; i++) {
            // c << 3 can overflow into the sign bit, so this signed test may flip for large c.
            if (c << 3 >= h) {
                c ^= h >> 3;
            } else {
                h -= c >> (seed & 31);
            }
        }
        int r = (c << (seed & 31)) - (h - 774017635);
        Integer.rotateLeft(c, seed & 31);
        Integer.highestOneBit(seed);
        // Four additions of h * h add 4 * h * h to r, with int wraparound.
        for (int i = 0; i < 4; i++) {
            r += h * h;
        }
        int s = Integer.reverse(seed) ^ c;
        // Subtraction binds before ^, so the result is h ^ (rotl(r, 12) - s).
        return h ^ Integer.rotateLeft(r, 12) - s;
    }

    /**
     * Each out[i] is the running long sum of one packed value per element, with long wraparound.
     */
    public long[] prefixSums(int[] arr) {
        int h = seed;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int acc = 774018137, ctx = Integer.reverseBytes(h) ^ 0x2e229459;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // An element enters only as the shift arr[i] & 31, so inputs that agree in their low
            // five bits, such as 3 and 35, give identical outputs.
            h += ctx >>> (arr[i] & 31);
            acc += Integer.rotateRight(h, acc & 31);
            ctx -= (Integer.bitCount(h) ^ acc) - seed * acc;
            for (int j = 0; j < 2; j++) {
                ctx -= acc * acc;
                h ^= (ctx | acc) ^ ctx & 0x200;
            }
            // The upper word is rotl(acc, 21) ^ h ^ ctx and the lower word is acc zero-extended;
            // the sum then adds that whole long.
            sum += (long) (Integer.rotateLeft(acc, 21) ^ h ^ ctx) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * A new HashMixer4 is built on each call and its mixInt result is mixed in. The output
     * depends on both that helper and this seed.
     */
    public int mixWithHelper(int a) {
        HashMixer4 h4 = new HashMixer4();
        int hh = h4.mixInt(a);
        int b = seed ^ hh;
        // b ties the helper's output to this instance's seed; c and d depend only on b's bit
        // count.
        int r = 774017308, c = 0x2e22911c ^ Integer.bitCount(b);
        int d = c + (c >> (c & 31));
        d -= 0x2e22911c ^ Integer.highestOneBit(d);
        for (int i = 3; i > 0; i--) {
            // r ^ r and b ^ b are both 0, so each pass either XORs r with -(d ^ b) or leaves r
            // unchanged. reverse(i) moves i into the top bits, so the comparison turns on the high
            // bits of b.
            r ^= (b ^ Integer.reverse(i)) <= d ? (r ^ r) - (d ^ b) : b ^ b;
        }
        for (int i = 0; i < 4; i++) {
            int t = r + (b << (r & 31));
            r = t - Integer.rotateRight(d, t & 31);
        }
        int q = (hh + d) * 773;
        // The rotation distance q & 31 comes from the helper's output, so the helper steers the
        // final rotate.
        int out = (d ^ q) + Integer.rotateRight(b + (r + d) * 943, q & 31);
        return Integer.rotateLeft(q, 15) + d ^ out;
    }

    /**
     * Folds the first up to 32 longs into h, acc and state, and packs state into the low half of
     * the result. A null or empty array still returns a mix of the starting registers.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int state = 774017678;
        int acc = Integer.bitCount(h) ^ 0x2e22928e;
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORing the high and low halves gives the same 32 bits as Long.hashCode, so both
            // halves of each long reach the mix.
            int k = (int) (v ^ (v >>> 32));
            // state - (state - seed) equals seed even with wraparound, so base is always seed
            // here.
            int base = state - (state - seed);
            int t = base + (Integer.highestOneBit(k) ^ base);
            // acc restarts from seed + h for each element, so earlier elements reach it only
            // through h and state.
            acc = seed + h;
            Integer.rotateRight(acc, acc & 31);
            for (int r = 0; r < 4; r++) {
                acc ^= (acc + t) * 859;
            }
            int u = t ^ Integer.rotateLeft(acc, h & 31);
            int shift = u & 31;
            h = Integer.rotateLeft(h, shift) ^ (u + acc) * 299;
            if (Integer.rotateRight(h, acc & 31) > 28) {
                acc ^= u >> shift ^ Integer.rotateLeft(u, h & 31);
                state = seed * h + ((acc | h) ^ acc & 0x237);
            } else {
                state = u - Integer.rotateLeft(acc, seed & 31);
            }
        }
        long out = Integer.rotateLeft(state, 27) - acc ^ h;
        // out holds a sign-extended int; shifting by 32 moves its bits into the upper word, and
        // the lower word is state zero-extended.
        return out << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. An
     * element's only influence is the rotation distance v & 31 at the next update of c.
     */
    public int findMinIndex(int[] arr, int target) {
        int h = seed ^ target;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 774017223;
        int c = Integer.reverse(h) ^ 0x2e2290c7;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            if (acc - seed >= c) {
                acc += Integer.lowestOneBit(h) ^ c;
                int sum = c + acc;
                t = h + (sum * 359 ^ sum * 111);
            } else {
                t = c - h;
            }
            c = c << (acc & 31) ^ Integer.rotateLeft(acc, v & 31);
            h = Integer.rotateRight(t - ((c | c) ^ c & 0x102), c & 31);
            acc = (c + c) * 773;
            int val = Integer.rotateLeft(acc, 8) + c ^ h;
            if (val == target) {
                // There is no break, so later matches replace earlier ones and the last match is
                // the one returned.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scrambles seed ^ a through byte-reversed and rotated registers. a is used once more,
     * directly, in h2.
     */
    public int scrambleInt(int a) {
        int c = seed ^ a;
        int reverseBytes = Integer.reverseBytes(c);
        int b = reverseBytes ^ 0x2e229471;
        int e = 774018161 + reverseBytes;
        // e appears twice and cancels, so d is c ^ reverseBytes(seed) ^ b.
        int d = c ^ e ^ (Integer.reverseBytes(seed) ^ b) ^ e;
        int f = c - (b >> (d & 31));
        for (int i = 0; i < 3; i++) {
            // Shift binds before ^, and none of d, seed or f's summand changes in the loop, so f
            // grows by three times reverseBytes(seed) ^ d ^ (d << (seed & 31)).
            f += Integer.reverseBytes(seed) ^ d ^ d << (seed & 31);
        }
        int h3 = f ^ ((seed | f) ^ f & 0x10c) + Integer.rotateLeft(d, b & 31);
        int h2 = b - (a * b ^ (Integer.highestOneBit(h3) ^ d));
        return Integer.rotateLeft(d, 24) ^ h3 ^ h2;
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |b| + 1. The low five bits of
     * each value's bit pattern pick the shift x, which is how the input steers h and b.
     */
    public double[] mixDoubleArray(double[] arr) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x2e2293b6;
        int g = 774017974;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = ((int) Double.doubleToLongBits(arr[i])) & 31;
            h += b - g ^ b << x;
            // g - g is 0, so the update runs whenever h is nonzero.
            if (g - g != h) {
                b -= h << x ^ seed + b;
            }
            g = seed * h;
            // Counting down from j = 1 with a post-decrement runs the body once, with j = 0.
            for (int j = 1; j-- > 0;) {
                int t = h ^ g;
                // h ^ g equals h exactly when g is 0, which happens when seed * h wraps to 0.
                if (t == h) {
                    h ^= t ^ (h ^ h);
                } else {
                    b = Integer.rotateRight(g, (h & 31)) + (h - j);
                }
            }
            double num = ((Integer.rotateLeft(g, 17) ^ h ^ b) & 127) + 1.0;
            out[i] = arr[i] * num / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds one mixed value per input (up to 32) and returns those values sorted, not the inputs.
     * descending chooses largest-first order.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int a = seed;
        int key = 0x2e22942a ^ Integer.reverseBytes(a);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int shift = a & 31;
            int q = (key + a) * 707 + Integer.rotateRight(a, shift);
            int p = key ^ ((seed | a) ^ a & 0x3f) + (a ^ q);
            int w;
            if (Integer.rotateRight(a, shift) >= q) {
                w = p ^ q >> (p & 31);
                q -= (q + v) * 73;
            } else {
                w = Integer.rotateLeft(a, v & 31);
            }
            // & binds before ^ in both groups: ((q | v) ^ (q & 0x19a)) + ((w & 0x21) ^ (w | a)).
            key = ((q | v) ^ q & 0x19a) + (w & 0x21 ^ (w | a));
            int t = q + (seed + key) * 723;
            switch (Integer.rotateRight(t, v & 31) & 3) {
                case 0:
                    // key -= key sets key to 0 before the output is built.
                    key -= key;
                    break;
                case 1:
                    a -= seed;
                    break;
                case 2:
                    key -= key * t;
                    break;
                case 3:
                    a -= (seed | t) ^ t & 0x126;
                    break;
                default:
                    a -= a ^ v ^ key << (seed & 31);
                    break;
            }
            out[i] = Integer.rotateLeft(t, 15) - key ^ a;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it into place
        // at i. A swap with m == i is harmless. At most 32 values keep the quadratic pass count
        // small.
        for (int i = 0; i < n - 1; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first. Each character enters put, which then
     * updates h, g and c; an empty string returns the starting registers mixed.
     */
    public int hashStringSeeded(String s, int a) {
        int h = a ^ seed;
        int g = 774017340;
        int c = Integer.reverse(h) ^ 0x2e22913c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // & binds before ^, so put is ((c & 0x152) ^ (c | g)) - g * ch.
            int put = (c & 0x152 ^ (c | g)) - g * ch;
            int tripled = h + (h + h);
            // (tripled ^ tripled) is 0 and (put | put) is put, so h becomes 3h - (put ^ (put &
            // 0x3c2)), that is, 3h minus put with the mask bits cleared.
            h = tripled - ((tripled ^ tripled) + ((put | put) ^ put & 0x3c2));
            int prev;
            switch (put * put & 3) {
                case 0:
                    h -= seed * h;
                    prev = put;
                    break;
                case 1:
                    prev = put;
                    put = Integer.rotateLeft(put, h & 31) - (Integer.highestOneBit(ch) ^ put);
                    break;
                case 2:
                    prev = seed + h ^ put - ch;
                    break;
                case 3:
                    h -= put + put;
                    prev = put;
                    break;
                default:
                    prev = put;
                    put = h >> (ch & 31) ^ put * h;
                    break;
            }
            g = put ^ ((put | put) ^ put & 0x17);
            // Addition binds before ^, so c is prev ^ ((lowestOneBit(seed) ^ h) + (seed ^ g)).
            c = prev ^ (Integer.lowestOneBit(seed) ^ h) + (seed ^ g);
        }
        return Integer.rotateLeft(g, 14) + c ^ h;
    }

    /**
     * Reads up to 64 characters from last to first. Each one selects, via c * b & 3, which
     * register update runs before four rounds rebuild t and h.
     */
    public int mixString(String s, int a) {
        int b = seed ^ a;
        int h = 0x2e229464 ^ Integer.reverse(b);
        int g = 774018148;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int rot = Integer.rotateRight(h, g & 31);
            b = h - g + (rot + (h - seed));
            // * binds before &, so the character's low bits together with b pick the case.
            switch (c * b & 3) {
                case 0:
                    b = (h | g) ^ h & 0x1db;
                    break;
                case 1:
                    b = g * g ^ g + b ^ b;
                    break;
                case 2:
                    h -= Integer.rotateRight(g, h & 31) ^ seed + h;
                    break;
                case 3:
                    g -= b * g;
                    break;
                default:
                    h += Integer.bitCount(seed) ^ b;
                    break;
            }
            int t = g + h * h;
            for (int j = 0; j < 4; j++) {
                t -= (t + t) * 271 + (Integer.lowestOneBit(seed) ^ t);
                // h - (h - b - ...) reduces to b + (t >> (seed & 31)), so each round replaces h
                // rather than adding to it.
                h -= h - b - (t >> (seed & 31));
            }
            h ^= t - seed;
            g = t + Integer.rotateRight(h, b & 31);
        }
        return Integer.rotateLeft(g, 13) - h ^ b;
    }

    /**
     * Reads up to 64 characters from last to first; a null input acts as "". Only h takes in the
     * character; g changes by fixed XORs with seed ^ key.
     */
    public int digestString(String in, int key0) {
        int key = key0 ^ seed;
        int h = 0x2e229116 ^ Integer.reverse(key);
        int g = 774017302;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int v = h ^ Integer.rotateLeft(g, h & 31) - (key + g);
            for (int a = 4; a > 0; a--) {
                // & binds before ^, so the test is ((key | a) ^ (key & 0x182)) == key for a = 4,
                // 3, 2, 1.
                if (((key | a) ^ (key & 0x182)) == key) {
                    g += key ^ key;
                } else {
                    // This doubles v and adds seed + (seed ^ key).
                    v += v + seed + (seed ^ key);
                }
            }
            g ^= (seed ^ key);
            int t = v + (Integer.highestOneBit(g) ^ key);
            // The right side works out to 3t - (c + key), so for t = 10, c = 'a' (97) and key = 3,
            // h becomes 30 - 100 = -70.
            h = t + (t + t - (c + key));
        }
        return Integer.rotateLeft(g, 30) - h ^ key;
    }

    /**
     * Mixes the first up to 32 ints into one output each, with a, b and h carried across elements.
     */
    public int[] mixIntArray(int[] src) {
        int a = seed;
        int h = Integer.reverse(a) ^ 0x2e229251;
        int b = 774017617;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            a ^= a * a + (h >>> (a & 31));
            int t = b * v;
            // Cases 2 and 3 both go to the default, so half the residues XOR v * a into b.
            switch (t & 3) {
                case 0:
                    b -= v + a + (Integer.reverseBytes(a) ^ h);
                    break;
                case 1:
                    b = Integer.reverseBytes(b) ^ a ^ ((b | a) ^ (b & 0x13a));
                    break;
                default:
                    b ^= v * a;
                    break;
            }
            int w = h - (Integer.bitCount(a) ^ b ^ h << (seed & 31));
            for (int k = 0; k < 3; k++) {
                // The first branch runs only on the pass where a + k equals 31; otherwise a is
                // lowered by bitCount(k) ^ w.
                if (a + k == 31) {
                    w -= Integer.rotateLeft(w, w & 31);
                } else {
                    a -= Integer.bitCount(k) ^ w;
                }
            }
            h = w - ((b | a) ^ b & 0x1f8);
            out[i] = Integer.rotateLeft(b, 30) + h ^ a;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row into one long. Null rows are skipped and rows
     * may differ in length; each row is read from its last kept column back to its first.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int acc = 774017555;
        int s = Integer.reverse(h) ^ 0x2e229213;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] != null) {
                int len = Math.min(mat[i].length, 16);
                for (int j = 0; j < len; j++) {
                    int c = mat[i][len - 1 - j];
                    int step = (s ^ (h ^ acc)) - (Integer.reverseBytes(c) ^ h);
                    int shift = step & 31;
                    int base = h - Integer.rotateLeft(acc, shift);
                    int mixed = base - ((base >>> shift) - Integer.rotateRight(acc, base & 31));
                    // The signed comparison of step ^ c with acc picks between the two-register
                    // update and a plain rotation of mixed.
                    if ((step ^ c) >= acc) {
                        int accShift = acc & 31;
                        h = mixed ^ (mixed << accShift) - (acc >> (mixed & 31));
                        acc ^= (h << accShift) - ((h | acc) ^ h & 0x11f);
                    } else {
                        h = Integer.rotateRight(mixed, (c & 31));
                    }
                    s = step + (((c | step) ^ step & 0xdb) - (h - seed));
                }
            }
        }
        // The upper word is rotl(acc, 9) ^ h ^ s and the lower word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 9) ^ h ^ s) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the reversed first up to 64 characters into pieces, closing a piece whenever bit 2 of
     * the mix is 0. The pieces come back as an array, and null input gives an empty one.
     */
    public String[] splitTokens(String s) {
        int m = seed;
        int h = 0x2e229379 ^ Integer.bitCount(m);
        int key = 774017913;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            key += Integer.rotateRight(h, (h & 31)) - (Integer.reverse(key) ^ m);
            // Starting at j = 1 with a post-decrement runs this body exactly once.
            for (int j = 1; j-- > 0;) {
                key -= m + ch ^ (seed + h) * 821;
                m += h ^ m;
            }
            h += (m | key) ^ key & 0x38;
            m = h >> (seed & 31) ^ h + h;
            sb.append(ch);
            // Masking with 4 tests bit 2 of (rotl(key, 13) + h) ^ m; a cut follows the character
            // just appended.
            boolean cut = ((Integer.rotateLeft(key, 13) + h ^ m) & 4) == 0;
            if (cut) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first up to 32 values by a factor in 1..128 over |w| + 1. The low 32 bits
     * of each value's bit pattern enter through b.
     */
    public double[] scaleDoubles(double[] src) {
        int h = seed;
        Integer.reverseBytes(h);
        int g = 774017275;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = ((int) Double.doubleToLongBits(src[i]));
            int t = g >> (g & 31);
            for (int k = 0; k < 3; k++) {
                // g * t may wrap, so this signed comparison with h can go either way for large
                // registers.
                if (g * t <= h) {
                    h += t ^ t ^ Integer.rotateLeft(h, (h & 31));
                } else {
                    t ^= Integer.rotateLeft(g, seed & 31);
                }
            }
            int u = t + (g + h ^ h - h);
            g += h ^ h;
            int w = u - ((b + u) * 923 ^ h + h);
            for (int k = 2; k > 0; k--) {
                g = g - (Integer.highestOneBit(w) ^ w) ^ h * k;
            }
            // Subtraction binds before ^, so the factor is (((rotl(g, 29) - w) ^ h) & 127) + 1, in
            // 1..128.
            double num = ((Integer.rotateLeft(g, 29) - w ^ h) & 127) + 1.0;
            double den = Math.abs((double) w) + 1.0;
            out[i] = src[i] * num / den;
        }
        return out;
    }

    /**
     * Builds up to 32 derived values and returns them sorted; descending reverses the order.
     */
    public int[] insertionSort(int[] src, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        int b = 774017590;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = a >>> (b & 31);
            a = b << (seed & 31);
            b = (t << (t & 31)) + a * t;
            for (int k = 0; k < 4; k++) {
                b -= Integer.rotateRight(a, seed & 31) + (Integer.reverse(a) ^ b);
            }
            out[i] = a ^ Integer.rotateLeft(b, 22) - t;
        }
        // Insertion sort: each key2 moves left past larger (or, when descending, smaller)
        // neighbours. Equal values stay in their order, and n of 0 or 1 skips the loop.
        for (int i = 1; i < n; i++) {
            int key2 = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key2 : out[j] > key2)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    /**
     * Mixes the first up to 32 bytes with s ^ seed; bytes are sign-extended, so only their low
     * five bits choose the shifts of b and k.
     */
    public byte[] mixByteArray(byte[] buf, int s) {
        int b = s ^ seed;
        int k = 0x2e229463 ^ Integer.bitCount(b);
        int a = 774018147;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = buf[i];
            k ^= b >>> (seed & 31);
            // j runs 3, 2, 1, 0; on the j = 0 pass b * j is 0, which is below 9, so the first
            // branch runs at least once per byte.
            for (int j = 4; j-- > 0;) {
                if (b * j < 9) {
                    a ^= b >> (v & 31);
                } else {
                    k += k ^ a;
                }
            }
            a += ((k >> (v & 31)) - (seed + b) * 715);
            for (int j = 0; j < 3; j++) {
                k ^= a ^ a;
            }
            a -= (a + b) * 201;
            int x = Integer.rotateLeft(a, 11) + k;
            // The byte cast keeps the low 8 bits of x ^ b.
            out[i] = (byte) (x ^ b);
        }
        return out;
    }

    /**
     * Scales each of the first up to 32 values by a factor in 1..128 over |b| + 1, mixing the low
     * 32 bits of each bit pattern into k, h and b.
     */
    public double[] mixDoubleValues(double[] src) {
        int h = seed;
        int b = 0x2e229371 ^ Integer.bitCount(h);
        int k = 774017905;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(src[i]);
            switch ((h - seed) & 3) {
                case 0:
                    b ^= Integer.reverse(k) ^ k;
                    break;
                case 1:
                    k = k ^ Integer.reverse(k);
                    break;
                case 2:
                    b ^= k >>> (b & 31) ^ (h + b) * 179;
                    break;
                case 3:
                    h += (h + k) * 401 + k * b;
                    break;
                default:
                    k += (Integer.reverse(v) ^ b) - (b ^ h);
                    break;
            }
            int w = b ^ h + v - (h + h) * 709;
            // t runs from 1 with a post-decrement, so the body runs once.
            for (int t = 1; t-- > 0;) {
                k += h ^ v;
                h += Integer.rotateRight(k, h & 31) - ((w | k) ^ w & 0x301);
            }
            // k ^ (k ^ w) equals w, so k is replaced by w.
            k ^= k ^ w;
            b = w - (h * k + (Integer.reverse(w) ^ h)) ^ k * v + (h - v);
            double div = (Math.abs((double) b) + 1.0);
            out[i] = src[i] * (((Integer.rotateLeft(k, 26) - b ^ h) & 127) + 1.0) / div;
        }
        return out;
    }

    /**
     * Mixes the first up to 32 bytes, keyed by salt ^ seed through b and g. The parameter hides
     * the field of that name.
     */
    public byte[] mixBytesSimple(byte[] in, int salt) {
        int g = 774017439;
        int b = Integer.reverseBytes(salt ^ seed) ^ 0x2e22919f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = (b | g) ^ (b & 0x14e);
            // u runs 3, 2, 1, 0, and b * b may wrap negative, so either branch can run on each
            // pass.
            for (int u = 4; u-- > 0;) {
                if (b * b >= u) {
                    b = (k ^ k) - (b & 0x37a ^ (seed | b));
                } else {
                    g ^= g * k - Integer.rotateLeft(g, k & 31);
                }
            }
            int mix = g ^ b * k;
            g = mix + mix - (Integer.bitCount(k) ^ k);
            // Addition binds before ^, so the byte is the low 8 bits of (k + k) ^ (rotl(g, 27) -
            // b).
            out[i] = (byte) (k + k ^ Integer.rotateLeft(g, 27) - b);
        }
        return out;
    }

    /**
     * Counts keys of trimmed text plus a one- or two-digit hex suffix, over the first 32 entries
     * in first-seen order. Null entries count under the suffix alone.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int h = seed;
        int b = Integer.reverseBytes(h) ^ 0x2e229165;
        int g = 774017381;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = Integer.bitCount(g) ^ h;
            b = (b & 0x38 ^ (b | b)) - (h + h);
            g = t ^ Integer.rotateRight(t, seed & 31) ^ h ^ b * b;
            for (int x = 0; x < 4; x++) {
                if (b * g <= b) {
                    b += (g >> (seed & 31)) - (b << (g & 31));
                } else {
                    b -= (seed + g) * 751;
                }
            }
            h += Integer.reverse(h) ^ b;
            // The 0x1f mask limits the suffix to 0..31, so "x" with masked bits 5 becomes "x5".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(g, 21) - b ^ h) & 0x1f);
            Integer prev = map.get(key);
            // A new key stores 1; an existing key's count goes up by one.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mixes a ^ b ^ seed into mixed and u, takes the gcd of |a| and |b| raised by low bytes of key
     * and u plus one, and XORs it with an int mix widened to long.
     */
    public long combineLongPair(int a, int b) {
        int key = a ^ b ^ seed;
        int k = Integer.bitCount(key) ^ 0x2e229497;
        int t = k + (key >> (k & 31));
        int mixed = t - ((0x2e229497 ^ seed) + (key - t));
        int shifted;
        int rounds = 3;
        do {
            shifted = key >>> (a & 31);
            mixed ^= (shifted | shifted) ^ (shifted & 0xc1);
        } while (--rounds > 0);
        int u = shifted + ((seed + key) * 625 - key * mixed);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands at least 1, so the loop below ends.
        long x = Math.abs((long) a) + (long) (key & 0xFF) + 1L;
        long y = Math.abs((long) b) + (long) (u & 0xFF) + 1L;
        long first = x, second = y;
        // Euclid's algorithm
        while (second != 0L) {
            // For example, x = 12 and y = 8 step through (8, 4), then (4, 0), leaving a gcd of 4.
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        long mod = first;
        // Subtraction binds before ^, so the int part is key ^ (rotl(u, 18) - mixed),
        // sign-extended when XORed with the gcd.
        return mod ^ (key ^ Integer.rotateLeft(u, 18) - mixed);
    }

    /**
     * Mixes a ^ b ^ seed through acc and c; the returned value comes from h, a and acc.
     */
    public int mixPairInt(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = 0x2e22923a ^ Integer.reverse(h);
        int c = 774017594 - h * seed;
        c -= (c >> (seed & 31));
        // i runs 1 then 0, so c gets two rounds of rotate, multiply and add.
        for (int i = 2; i-- > 0;) {
            int t = c + (Integer.rotateRight(c, (seed & 31)) ^ (Integer.highestOneBit(seed) ^ h));
            c = t + ((t + t) * 405 + (t - i));
        }
        int[] tmp = {acc * h, c ^ Integer.highestOneBit(acc), acc - a};
        for (int i = 0; i < 3; i++) {
            int entry = tmp[i];
        }
        // Addition binds before ^ inside the rotation, which rotates ((h | a) ^ (h & 0x1f6)) ^
        // (acc + acc) by 23 before adding (a * h) ^ acc.
        return h ^ Integer.rotateLeft((h | a) ^ (h & 0x1f6) ^ acc + acc, 23) + (a * h ^ acc);
    }

    /**
     * Mixes a ^ b ^ seed into s, hh and h2, takes the gcd of |a| and |b| raised by their low bytes
     * plus one, and XORs in the mixed ints.
     */
    public long mixPairLong(int a, int b) {
        int s = a ^ b ^ seed;
        int h = 0x2e22925f ^ Integer.reverse(s);
        int c = 0x2e22925f ^ (Integer.highestOneBit(seed) ^ s);
        // h * h wraps for large h, so this signed test with s can go either way.
        if (h * h < s) {
            int d = s - ((h ^ c) - (h + a));
            s = d + (d - h - (h ^ a));
        } else {
            c -= (s - seed);
        }
        int acc = h ^ s * c + (s << (seed & 31));
        int hh = c + (c >>> (acc & 31));
        int h2 = acc + (Integer.rotateRight(s, a & 31) ^ seed * acc);
        for (int i = 0; i < 2; i++) {
            s ^= Integer.rotateLeft(s, h2 & 31) + (h2 + h2) * 623;
            hh ^= (s ^ i) + (h2 - i);
        }
        // Both sums are at least 1 thanks to the + 1, so the gcd loop terminates with a positive
        // value.
        long x = Math.abs((long) a) + (s & 0xFF) + 1L;
        long y = Math.abs((long) b) + (hh & 0xFF) + 1L;
        long first = x, second = y;
        // Euclid's algorithm
        while (second != 0L) {
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        long mod = first;
        return mod ^ (s ^ Integer.rotateLeft(hh, 9) ^ h2);
    }

    /**
     * Derives one value per input (up to 32), then sorts the derived values with the same
     * selection sort as sortInts.
     */
    public int[] selectionSort(int[] src, boolean descending) {
        int a = seed;
        int h = 0x2e229243 ^ Integer.bitCount(a);
        int b = 774017603;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = h ^ b * h;
            int left;
            int right;
            // XOR with its highest set bit clears that bit; the rest is compared with 20 to pick
            // how left and right are formed.
            if ((Integer.highestOneBit(t) ^ t) <= 20) {
                left = a - b;
                right = b * v;
            } else {
                left = b - t;
                right = Integer.bitCount(a) ^ t;
            }
            b = b + (left ^ right) - Integer.rotateRight(t, seed & 31);
            h = t + ((v | b) ^ (b & 0x106));
            a ^= a + b ^ (a + h) * 751;
            out[i] = Integer.rotateLeft(b, 17) ^ a ^ h;
        }
        for (int i = 0; i < n - 1; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Hashes at most 16 by 16 entries, reading each kept row from its first column. Null rows are
     * skipped and short rows end early.
     */
    public long hashMatrixLong(int[][] mat) {
        int h = seed;
        int b = 774017421;
        int s = Integer.reverse(h) ^ 0x2e22918d;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] != null) {
                int len = Math.min(mat[i].length, 16);
                for (int j = 0; j < len; j++) {
                    int v = mat[i][j];
                    int u;
                    if ((Integer.bitCount(b) ^ b) >= b) {
                        u = s - (b + v);
                        b = (b ^ Integer.highestOneBit(b)) + (u - h);
                    } else {
                        u = s - ((h >> (seed & 31)) - ((s | s) ^ (s & 0xee)));
                    }
                    b ^= u - u;
                    s = u - (Integer.lowestOneBit(seed) ^ h);
                    for (int a = 0; a < 2; a++) {
                        // Multiplying (b + seed) by 835 can wrap, so this test against h is a
                        // signed comparison of the wrapped product.
                        if ((b + seed) * 835 <= h) {
                            b ^= seed * h + (h ^ v);
                        } else {
                            b = (h << (s & 31)) - (s + h);
                        }
                    }
                    h += ((h >> (v & 31)) - Integer.rotateLeft(h, (b & 31)));
                }
            }
        }
        // The upper word is rotl(b, 27) ^ h ^ s and the lower word is b zero-extended.
        return (long) (Integer.rotateLeft(b, 27) ^ h ^ s) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Each out[i] is the XOR of all packed values so far, not a sum, so repeated packed values
     * cancel.
     */
    public long[] prefixLongs(int[] in) {
        int a = seed;
        int h = 0x2e22930d ^ Integer.bitCount(a);
        int z0 = 774017805;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = z0 + (a + a);
            for (int k = 0; k < 3; k++) {
                h -= a ^ h ^ (h ^ v);
                // a becomes 2a + seed on each of three rounds; with a = 1 and seed = 0 it goes 2,
                // 4, 8.
                a += (seed + a);
            }
            Integer.rotateLeft(h, (t & 31));
            z0 = seed ^ a;
            int high = Integer.rotateLeft(z0, 9) - h ^ a;
            // The upper half holds high and the lower half holds z0 zero-extended; the XOR folds
            // them into the running value.
            sum ^= (long) high << 32 ^ z0 & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the reversed first up to 64 characters into words, closing a word whenever bit 1 of
     * the mix is 0; leftover characters form the last word.
     */
    public String[] splitWords(String input) {
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x2e229448;
        int g = 774018120;
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // (h + h) * 809 can wrap, so whether it is at least h depends on the sign after
            // wraparound.
            if ((h + h) * 809 >= h) {
                int t = h ^ (g ^ ch) + seed * g;
                h = t + ((g + t) * 955 - (t >> (t & 31)));
            } else {
                g = Integer.reverseBytes(seed) ^ b;
            }
            int r = Integer.reverse(ch) ^ g;
            int w = h - (r - (g ^ seed));
            g ^= (w | w) ^ w & 0x82;
            b ^= Integer.rotateLeft(b, seed & 31) + (w - ch);
            h = (w & 0x1f0 ^ (w | g)) - (b + b);
            Integer.rotateRight(g, g & 31);
            for (int k = 0; k < 4; k++) {
                // Four rounds of g ^= g * g keep remixing g with its own square, and the split
                // test uses the result.
                g ^= g * g;
            }
            current.append(ch);
            boolean split = ((Integer.rotateLeft(g, 18) - b ^ h) & 2) == 0;
            if (split) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[0]);
    }

    /**
     * Places up to 32 derived values into buckets 0, 1 or 2. The TreeMap returns buckets in
     * ascending key order, and only buckets that receive a value appear. Lists hold v ^ b, not v.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] arr) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x2e229156;
        int a = 774017366;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch (b + h & 3) {
                case 0:
                    b ^= (Integer.lowestOneBit(b) ^ b) - (h - seed);
                    break;
                case 1:
                    a -= (a | h) ^ a & 0x2c3 ^ b >> (h & 31);
                    break;
                case 2:
                    h += seed * h + (h ^ v);
                    break;
                default:
                    a -= (Integer.lowestOneBit(b) ^ b) + (h << (a & 31));
                    break;
            }
            a = (a + b) * 283 + (((b | h) ^ b & 0x341) - (b >> (h & 31)));
            for (int k = 2; k-- > 0;) {
                h ^= ((h | v) ^ h & 0x2c8) + (b + b) * 123;
                a = Integer.rotateRight(h, seed & 31) - (a ^ Integer.bitCount(k));
            }
            h = (Integer.reverse(a) ^ b) - Integer.rotateRight(h, a & 31);
            int y = (Integer.reverse(v) ^ h) + Integer.rotateRight(a, b & 31);
            // y ^ y is 0, so b is set to h.
            b = h ^ y ^ y;
            // Clearing the sign bit before % 3 keeps keys at 0, 1 or 2; a masked value of 7 goes
            // to bucket 1.
            int key = ((Integer.rotateLeft(a, 2) + b ^ h) & 0x7fffffff) % 3;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return map;
    }

    /**
     * Reads up to 64 characters in forward order, updating g and h; the character only sets the
     * shift that builds b.
     */
    public int hashStringMix(String s, int a) {
        int b = a ^ seed;
        int h = 0x2e22934f ^ Integer.reverse(b);
        int g = 774017871;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = (g << (g & 31)) - (g + h) * 575 ^ g;
            g = g * t ^ (Integer.reverse(seed) ^ t);
            for (int k = 0; k < 2; k++) {
                // (t >> (seed & 31)) is compared with 0 and then 1, so the same signed shift can
                // choose different branches on the two passes.
                if ((t >> (seed & 31)) < k) {
                    h += Integer.reverseBytes(h) ^ h;
                } else {
                    h = g ^ t;
                }
            }
            for (int k = 3; k > 0; k--) {
                if (g >> (g & 31) > h) {
                    t += Integer.reverse(t) ^ h ^ (Integer.reverse(g) ^ g);
                } else {
                    g += (Integer.highestOneBit(t) ^ h) + ((g | k) ^ g & 0x38a);
                }
            }
            // b is overwritten on each character, so the returned b reflects only the last
            // character, while g and h carry all earlier ones. An empty string keeps b at a ^
            // seed.
            b = t + (t >> (c & 31));
        }
        return (Integer.rotateLeft(g, 14) ^ b ^ h);
    }
}
