/*
 * Collection of integer mixers: each method seeds a few local int registers (mix, acc, key, w or
 * kseed) from the public state field, a per-method constant and sometimes a caller key or seed,
 * then walks a bounded prefix of its input and stirs the registers once per element. Depending on
 * the method, the registers end up as one folded int or long, one derived value per element, a
 * printable string, a split of the text into pieces, a bucket map or a matching index. Each method
 * reads state and none assigns it, and the only fields are state and salt, so nothing carries over
 * from one call to the next. Results are therefore fixed by the arguments and the state value at
 * call time, except that mixInt also goes through MixHasher3.
 */
package hashing19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash149.MixHasher3;

/**
 * 상태값 {@code state}와 고정 시드로 입력을 섞는 해시/믹서 메서드 모음.<br>
 * 배열은 앞의 32개(행렬은 16x16), 문자열은 앞의 64자까지만 사용한다.
 */
public final class IntMixer2 {
    /**
     * Seed read by each method at entry. It is public and no method here writes it, so callers
     * choose it, and any stored result is tied to the state value used when it was made.
     */
    public int state = 269093;
    public final long salt;

    /**
     * Sets salt to a fixed value; state keeps its field initializer, so every new instance starts
     * from the same state.
     */
    public IntMixer2() {
        salt = 216476914L;
    }

    /**
     * Emits one byte per input byte for the first 32 bytes, with the caller key folded into state
     * as kseed. acc and w carry from byte to byte, so each output byte also reflects all earlier
     * input bytes. A null array yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int kseed = key ^ state;
        int reversed = Integer.reverse(kseed);
        int acc = 216477511;
        int w = reversed ^ 0xce72f47;
        // A 40-byte array gives limit 32, so bytes 32 to 39 have no effect and the result has 32
        // bytes.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte in = data[i];
            acc -= Integer.rotateLeft(w, state & 31);
            int mixed = (kseed ^ state) + (Integer.reverseBytes(state) ^ acc);
            // The input byte sets the rotation distance through in & 31. Since byte is signed and
            // sign-extended, a byte of -1 gives in & 31 = 31.
            mixed = mixed + Integer.rotateRight(mixed, in & 31);
            for (int k = 0; k < 3; k++) {
                // Shift and plus bind tighter than ^, so this is (mixed >> (kseed & 31)) ^ (kseed
                // + in).
                acc += mixed >> (kseed & 31) ^ kseed + in;
                mixed -= (acc | acc) ^ acc & 0x379 ^ mixed * mixed;
            }
            w = mixed * state - (acc >>> (state & 31));
            // The cast to byte keeps only the low 8 bits of the int, so out[i] ranges from -128 to
            // 127.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + w ^ kseed);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces and ends a piece after the current
     * character when a test on the registers passes. Joining the returned pieces in order gives
     * back that prefix. Each piece holds at least one character, and null or empty input gives an
     * empty array.
     */
    public String[] splitTokens(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477215;
        int key = bits ^ 0xce72e1f;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt(i);
            // Runs exactly once, with remaining equal to 0.
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if (acc * key < remaining) {
                    key -= (mix >>> (acc & 31)) - acc * ch;
                } else {
                    mix = key ^ key;
                }
            }
            acc = acc + ((mix | state) ^ mix & 0x1a7) - ((state | mix) ^ mix & 0x347);
            mix -= mix ^ key;
            key = key ^ acc ^ key - key;
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateRight(mix, acc & 31) - ((key | mix) ^ key & 0x380);
            }

            cur.append(ch);
            // Mask 5 tests bits 0 and 2. A piece ends only when both bits are clear, after the
            // current character has already been appended.
            if (((Integer.rotateLeft(acc, 17) + key ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no split closed; the length check keeps empty strings out
        // of the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public int[] sortIntsMixed(int[] xs, boolean descending) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477653;
        int key = reversed ^ 0xce72fd5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i = (i + 1)) {
            int v = xs[i];
            int t = mix ^ (key >>> (state & 31)) - ((key | mix) ^ key & 0xb6);
            mix = t ^ (acc + t) * 597;
            acc -= ((v | acc) ^ acc & 0x269) - (key - key);
            key ^= state + acc;
            for (int k = 0; k < 2; k = (k + 1)) {
                key ^= acc + key;
                mix += Integer.bitCount(state) ^ acc;
            }
            buf[i] = Integer.rotateLeft(acc, 11) + key ^ mix;
        }

        // 선택 정렬: descending이면 내림차순, 아니면 오름차순
        for (int i = 0; i < n; i = (i + 1)) {
            // Selection sort: find the extreme of buf[i..n-1] and swap it into slot i, after which
            // the first i+1 slots are final. Ascending on {5, 1, 3}: pass 0 picks 1 and gives {1,
            // 5, 3}, and pass 1 picks 3 and gives {1, 3, 5}.
            int best = i;
            for (int j = i + 1; j < n; j = (j + 1)) {
                // The strict comparison keeps the earliest of equal extremes as best. The sort
                // makes n*(n-1)/2 comparisons, at most 496 for n = 32.
                boolean cond = descending ? (buf[j] > buf[best]) : (buf[j] < buf[best]);
                if (cond) best = j;
            }
            int t = buf[i];
            buf[i] = buf[best];
            buf[best] = t;
        }
        return buf;
    }

    /**
     * Folds the first 64 characters into one int, starting mix from seed ^ state. Null is treated
     * as empty, and empty input returns a value built from the initial registers alone.
     */
    public int hashString(String input, int seed) {
        int mix = seed ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 216477269;
        int key = bits ^ 0xce72e55;
        String src = (input == null) ? "" : input;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i = i + 1) {
            char ch = src.charAt(i);

            acc += ((state | key) ^ key & 0x36f) - key * acc;

            // Integer.highestOneBit(ch) keeps only the top set bit of the char, so 'a' (97) gives
            // 64. The full char value enters on the next line.
            int t = mix - (acc * acc - (Integer.highestOneBit(ch) ^ key));
            mix = t + (ch ^ t);

            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                // Parsed as (state | mix) ^ (mix & 0x2b5). The comparison is signed, so any
                // negative result also takes this branch.
                if (((state | mix) ^ mix & 0x2b5) <= 17) {
                    key = Integer.bitCount(acc) ^ acc ^ acc >> (mix & 31);
                } else {
                    mix ^= key + remaining ^ key + key;
                }
            }
        }
        // + and - bind tighter than ^, so the result is (rotateLeft(acc, 25) - key) ^ mix.
        return Integer.rotateLeft(acc, 25) - key ^ mix;
    }

    /**
     * Transforms the first 32 bytes byte by byte, keyed by key ^ state. A two-bit mode derived
     * from each byte and kseed picks one of three register updates before the byte is emitted.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int kseed = key ^ state;
        int swapped = Integer.reverseBytes(kseed);
        int acc = 216477575;
        int w = swapped ^ 0xce72f87;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i = i + 1) {
            byte v = data[i];
            int m0 = acc ^ kseed + kseed;
            int m1 = m0 ^ (m0 + m0) * 715;

            // v is sign-extended when widened, so a byte of 0x80 contributes -128 here.
            acc = (w + v) * 65 + (m1 + m1) * 255;

            // & binds after the multiplication, so mode is the low two bits of (v + kseed) * 765,
            // from 0 to 3. Modes 2 and 3 share the last branch.
            int mode = (v + kseed) * 765 & 3;
            if (mode == 0) {
                // Only this branch changes kseed, and the new kseed applies to every later byte.
                kseed -= w - kseed ^ state + w;
            } else if (mode == 1) {
                acc = w + acc ^ acc;
            } else {
                acc = state ^ w;
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 6) + w ^ kseed);
        }
        return out;
    }

    /**
     * Returns one derived int per element of the first 32. A mode taken from mix - v picks how key
     * or acc is disturbed, then four feedback rounds and a final fold give the output. Null gives
     * an empty array.
     */
    public int[] shiftInts(int[] xs) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477440;
        int key = reversed ^ 0xce72f00;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = xs[i];
            // Parsed as (mix - v) & 3, giving 0 to 3; modes 2 and 3 both take the last branch.
            int mode = mix - v & 3;
            if (mode == 0) {
                key = (mix + mix) * 149;
            } else if (mode == 1) {
                key ^= Integer.rotateLeft(acc, key & 31) ^ mix - acc;
            } else {
                acc = acc & 0x361 ^ (acc | mix) ^ Integer.rotateLeft(mix, key & 31);
            }
            for (int k = 0; k < 4; k = k + 1) {
                // Each of the four rounds compares key >>> (acc & 31) with mix using a signed test
                // and adds one of two terms. Because >>> fills with zeros, the left side is
                // non-negative whenever the shift is nonzero.
                key += key >>> (acc & 31) <= mix ? (acc + acc) * 549 : acc >> (mix & 31) ^ mix - state;
            }
            key ^= v * mix;
            acc = key - key + (Integer.bitCount(key) ^ key);
            mix ^= (mix >>> (key & 31)) - Integer.rotateRight(acc, acc & 31);
            buf[i] = Integer.rotateLeft(acc, 6) ^ mix ^ key;
        }
        return buf;
    }

    /**
     * Puts the first 32 values, read from last to first, into buckets 0 to 15 and stores each as v
     * ^ key rather than v. The TreeMap iterates bucket keys in ascending order, and each list
     * holds its values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] xs) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477652;
        int key = swapped ^ 0xce72fd4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i = (i + 1)) {
            // Index (n - 1) - i walks backwards: for n = 3 it reads xs[2], xs[1], xs[0].
            int v = xs[(n - 1) - i];

            int mode = mix - state & 3;
            if (mode == 0) {
                acc = key - key;
            } else if (mode == 1) {
                Integer.reverseBytes(mix);
            } else if (mode == 3) {
                key += mix * state;
            } else if (mode != 2) {
                acc += key ^ key;
            }
            int t = key ^ state;
            key ^= Integer.reverseBytes(state) ^ t;
            mix = t ^ t ^ t;

            int t0 = Integer.rotateLeft(acc, 29) ^ mix ^ key;
            // Clearing the sign bit before % keeps the bucket in 0..15. For example, t0 = -1
            // becomes 0x7FFFFFFF, and 2147483647 % 16 = 15.
            int bucket = (t0 & 0x7FFFFFFF) % 16;
            List<Integer> bucketList = map.get(bucket);
            // Lists are created lazily, so only buckets that receive a value appear, and null or
            // empty input gives an empty map.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            int emit = v ^ key;
            bucketList.add(emit);
        }
        return map;
    }

    /**
     * Produces one byte for each of the first 32 positions from registers seeded by key ^ state
     * and advanced once per position. A null array gives an empty result.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int kseed = key ^ state;
        int reversed = Integer.reverse(kseed);
        int acc = 216477898;
        int w = reversed ^ 0xce730ca;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i = i + 1) {
            byte v = data[i];

            // kseed is rotated by state's low five bits at each position and then combined with w,
            // so it changes at every step.
            int rotated = Integer.rotateRight(kseed, state & 31);
            kseed = rotated + (rotated - w);

            // Four rounds, k from 4 down to 1. Each round compares kseed ^ k with acc using a
            // signed test and then either narrows acc or shifts it into w.
            for (int k = 4; k > 0; k--) {
                if ((kseed ^ k) <= acc) {
                    acc = acc & 0x2d0 ^ (acc | kseed);
                } else {
                    w += acc << (acc & 31);
                }
            }
            acc -= state * acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - w ^ kseed);
        }
        return out;
    }

    /**
     * Combines two ints through a chain r0, r1, r2. The chain starts from b, which is the
     * population count of p ^ q ^ state (a value from 0 to 32) XORed with a constant. p also feeds
     * r0 and r2 directly.
     */
    public int combineInts(int p, int q) {
        int b = Integer.bitCount(q ^ p ^ state) ^ 0xce730ab;
        int shift = b & 31;
        if ((216477867 << shift & 3) == 0) {
            Integer.rotateRight(216477867, state & 31);
        }
        int r0 = ((b | p) ^ b & 0x3b) + (Integer.bitCount(p) ^ b);
        int r1 = ((r0 | r0) ^ r0 & 0x50) + (Integer.bitCount(r0) ^ r0);
        int r2 = r0 - ((p | r0) ^ r0 & 0x2f3);
        // Four rounds: if rotating r1 right by r2's low five bits differs from r2, r2 absorbs r1
        // and state; otherwise r1 is reset from b.
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateRight(r1, r2 & 31) != r2) {
                r2 += r1 - state ^ ((r2 | state) ^ r2 & 0x1b4);
            } else {
                r1 = Integer.rotateRight(b, shift);
            }
        }
        // Parsed as (rotateLeft(r1, 20) + b) ^ r2.
        return Integer.rotateLeft(r1, 20) + b ^ r2;
    }

    /**
     * Mixes a single int. v enters through mixed = state ^ v, through the loop terms and through
     * the shift distance v & 31. Four feedback rounds on acc and a final rotate then produce the
     * result.
     */
    public int mixValue(int v) {
        int mixed = state ^ v;
        int acc = Integer.reverseBytes(mixed) ^ 0xce72fab;
        for (int i = 0; i < 4; i = i + 1) {
            int k = acc - (mixed ^ v);
            acc = k + (mixed ^ mixed ^ 216477611 - k);
        }
        // The shift distance is the low five bits of v, so v = 33 shifts the constant right by 1.
        int r0 = 216477611 >> (v & 31) ^ mixed + ((acc | mixed) ^ acc & 0x2c4);
        int r1 = 216477611 * acc;
        int out = r0 + (r1 - Integer.rotateRight(r0, 11)) - r1;
        // The subtraction binds first: out ^ (rotateLeft(...) - acc).
        return out ^ Integer.rotateLeft((216477611 + out) * 935 ^ 0xce72fab, 1) - acc;
    }

    /**
     * Works like groupInts but with ten buckets, 0 to 9. It reads the first 32 values from last to
     * first, keys a TreeMap by a derived bucket and stores v ^ key. A branch on q decides whether
     * mix and key are rewritten or q is recomputed from v.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] xs) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477719;
        int key = swapped ^ 0xce73017;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i = (i + 1)) {
            int v = xs[(n - 1) - i];
            mix -= (key ^ state) + (state + key) * 45;
            int q = (acc ^ Integer.rotateRight(mix, mix & 31)) - (Integer.bitCount(state) ^ key);
            // For s = key & 31, q << s equals q only when s is 0 or q is 0, because 2^s - 1 is odd
            // for s from 1 to 31. The else branch runs only in those cases.
            if (q << (key & 31) != q) {
                mix -= mix - q + (q ^ mix);
                key = key << (state & 31) ^ ((q | q) ^ q & 0x2b8);
            } else {
                q = (Integer.lowestOneBit(v) ^ mix) - Integer.rotateRight(key, v & 31);
            }
            acc = (q | mix) ^ mix & 0x126;
            int t0 = Integer.rotateLeft(acc, 19) - key ^ mix;
            // Same sign-clearing as in groupInts, here reducing into 0..9.
            int bucket = (t0 & 0x7FFFFFFF) % 10;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }

            // The stored value uses key after this step's update, not the key the step started
            // with.
            bucketList.add(v ^ key);
        }
        return m;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters lie in 32
     * to 95, space through underscore. ch feeds key, and the registers carry forward, so each
     * output character reflects the current and earlier input characters.
     */
    public String packText(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477833;
        int key = swapped ^ 0xce73089;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt(i);

            int k = key & 31;
            // The >>> by key & 31 fills with zeros, so r0 is non-negative whenever that shift is
            // nonzero.
            int r0 = ((mix | acc) ^ acc & 0x38b) >>> k;
            int r1 = r0 + (acc << k ^ r0 + state);
            key += acc >>> (ch & 31) ^ state * key;
            int shift = key & 31;
            mix = r1 ^ Integer.rotateRight(r1, shift);
            int sel = key * key & 3;
            if (sel == 0) {
                acc >>= shift;
            } else if (sel == 1) {

                acc -= acc >> (acc & 31);
            } else {

                key += (key | key) ^ key & 0x1f4;
            }
            // The low six bits give 0 to 63, and adding 32 maps them to 32 to 95, so 0 becomes ' '
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 2) + key ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by num / den, with num in 1..128 and den = |key| + 1,
     * both taken from the registers. The input's low 32 bits feed the registers, so the factor
     * varies with the value as well as the position.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477544;
        int key = reversed ^ 0xce72f68;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = (i + 1)) {
            int[] flow = new int[4];
            // Casting the long bit pattern to int keeps its low 32 bits, the low part of the
            // mantissa. 1.0 has bits 0x3FF0000000000000, so it gives low = 0.
            int low = (int) Double.doubleToLongBits(xs[i]);

            key += (acc | low) ^ acc & 0x2aa;
            flow[0] = (Integer.bitCount(mix) ^ key);
            flow[1] = (mix + acc);
            flow[2] = (key + mix);
            flow[3] = (mix - mix);
            for (int j = 0; j < 4; j = (j + 1)) {
                key -= (Integer.reverse(flow[j]) ^ acc) - (acc >>> (acc & 31));
            }
            mix ^= acc * key + (Integer.lowestOneBit(acc) ^ mix);
            acc -= key + mix;
            // Signed test on the wrapping product key * low. With low = 0 the product is 0, so the
            // test reduces to whether key is negative.
            if (key * low > key) {
                key = Integer.rotateRight(acc, acc & 31) + (Integer.bitCount(acc) ^ acc);
                mix -= Integer.highestOneBit(key) ^ key;
            } else {
                acc ^= key - low;
            }
            // The multiplication happens before the division. Math.abs on key cast to double
            // avoids int overflow: key = Integer.MIN_VALUE gives 2147483648.0. Both factors are
            // positive, so sign, zero and NaN carry through, but a value near Double.MAX_VALUE
            // times num can reach infinity before the division.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 10) - key ^ mix) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string, with null as empty,
     * followed by one or two hex digits from a five-bit register value. The suffix comes from
     * registers that change after each element, so equal strings are counted together only when
     * their suffixes match. Entries keep first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] ss) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477042;
        int key = reversed ^ 0xce72d72;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = ss[i];
            // hashCode is taken from the untrimmed string, so "a" and "a " stir the registers
            // differently even though both trim to "a".
            int h = (s == null) ? 0 : s.hashCode();
            acc -= Integer.rotateLeft(key, state & 31) ^ ((mix | h) ^ mix & 0x2c2);
            mix = mix & 0x3c9 ^ (mix | key);
            key ^= Integer.rotateRight(acc, h & 31);
            // Two rounds, with remaining 1 and then 0.
            for (int round = 2; round > 0; round--) {
                int remaining = round - 1;
                acc -= Integer.rotateRight(key, mix & 31);
                mix -= key - remaining - Integer.rotateLeft(mix, state & 31);
            }
            int x0 = (Integer.rotateLeft(acc, 25) + key ^ mix);
            // x0 & 0x1F is 0 to 31 and prints as unpadded lowercase hex: 5 gives "5" and 26 gives
            // "1a". So "ab" with 26 becomes "ab1a", the same key as "ab1" with 10.
            String entryKey = (ss[i] == null ? "" : ss[i].trim()) + Integer.toHexString(x0 & 0x1F);
            Integer old = m.get(entryKey);
            // A missing key counts as 0, so the first occurrence stores 1 and each repeat adds 1.
            int nv = (old == null ? 0 : old) + 1;
            m.put(entryKey, nv);
        }
        return m;
    }

    /**
     * Splits the first 64 characters read from the end, so the segments joined in order spell that
     * prefix reversed; for "abc" the characters arrive as c, b, a. A segment closes after a
     * character when bit 0 of the test value is clear. Null gives an empty array.
     */
    public String[] splitSegments(String s) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0xce72fd7;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        List<String> raw = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt((maxLen - 1) - i);

            int t0 = mix - Integer.rotateLeft(216477655, mix & 31);
            // A signed comparison of acc - 1 with the constant chooses one of two terms, and acc
            // then subtracts the chosen term.
            acc -= acc - 1 > 216477655 ? (t0 ^ acc) + (216477655 + t0) : (acc + t0) * 563 ^ Integer.rotateLeft(acc, 23);
            int t1 = t0 ^ (t0 >> (acc & 31)) - acc * 216477655;

            int sq = t1 * t1;
            // mix is twice a square, so it is always even; bit 0 of the split test below therefore
            // comes from the rotated constant and acc.
            mix = sq + sq;
            seg.append(ch);
            int end = ((Integer.rotateLeft(216477655, 5) ^ mix ^ acc) & 1);
            if (end == 0) {
                raw.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) raw.add(seg.toString());
        return raw.toArray(new String[0]);
    }

    /**
     * Produces one int for each of the first 32 positions. Each step runs two rounds that either
     * fold acc into key or rebuild mix, then rederives acc and key from doubled = 2 * mix.
     */
    public int[] mixIntsWide(int[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477691;
        int key = bits ^ 0xce72ffb;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = (i + 1)) {
            int v = xs[i];
            for (int k = 0; k < 2; k = (k + 1)) {
                // Signed comparison, so a negative key ^ state falls to the else branch unless acc
                // is lower still.
                if ((key ^ state) > acc) {
                    key ^= acc;
                } else {
                    mix = ((state | key) ^ key & 0x2ac) + mix * key;
                }
            }
            int doubled = (mix + mix);
            acc = (doubled + doubled) * 239 + (Integer.highestOneBit(doubled) ^ doubled);
            key = (doubled + (doubled ^ mix)) * mix + (acc - mix);
            out[i] = Integer.rotateLeft(acc, 27) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Produces one derived int per element of the first 32. v enters through
     * Integer.lowestOneBit(v), which keeps only the lowest set bit (12 gives 4, 0 gives 0), and
     * through the else branch below.
     */
    public int[] transformInts(int[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477148;
        int key = bits ^ 0xce72ddc;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int k = acc ^ ((acc | acc) ^ acc & 0x47);
            for (int round = 2; round > 0; round--) {
                // Parsed as (key & 0xc0) ^ (key | mix) ^ (k * round). round is 2 and then 1, so k
                // enters doubled and then once.
                key = key & 0xc0 ^ (key | mix) ^ k * round;
            }
            int rotated = Integer.rotateLeft(key, k & 31);
            acc = (k ^ Integer.lowestOneBit(v)) + rotated;
            int diff = key - Integer.rotateRight(acc, state & 31);
            // diff - diff is 0 even when the values wrap, so this tests diff <= 0.
            if (diff - diff >= diff) {
                key = mix >>> (mix & 31);
                mix -= Integer.rotateRight(mix, acc & 31);
            } else {
                key = diff - (v + mix ^ ((diff | acc) ^ diff & 0x335));
            }
            mix ^= Integer.highestOneBit(acc) ^ key;
            out[i] = Integer.rotateLeft(acc, 13) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0 to 8 of a LinkedHashMap, so buckets appear in the
     * order first hit rather than in numeric order. Each stored value is v ^ acc, with acc already
     * updated from v.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int acc = 0xce72d6f ^ Integer.bitCount(state);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> bmap = new LinkedHashMap<>();
        for (int i = 0; i < n; i = i + 1) {
            int v = xs[i];

            int l = Integer.rotateLeft(state, acc & 31) ^ ((state | acc) ^ acc & 0x2cf);
            int shift = v & 31;
            int t = l - ((l << shift) + (l ^ acc));
            int k0 = state + t;
            int picked;
            // Signed comparison on a product that may wrap, so a large positive k0 can turn
            // negative and take the else branch.
            if (k0 * 749 > v) {
                acc -= k0 * 319 - state * t;
                picked = t ^ (state + v) * 433 + (state >>> (state & 31));
            } else {
                picked = Integer.rotateRight(acc, shift);
            }
            acc = (state + v) * 671 - (acc ^ Integer.reverse(v));
            // The mask covers the whole (rotateLeft(picked, 4) + acc) ^ state, so t0 is
            // non-negative and t0 % 9 is 0 to 8.
            int t0 = (Integer.rotateLeft(picked, 4) + acc ^ state) & 0x7FFFFFFF;
            int hb = t0 % 9;
            List<Integer> bl = bmap.get(hb);
            if (bl == null) {
                bl = new ArrayList<>();
                bmap.put(hb, bl);
            }
            bl.add(v ^ acc);
        }
        return bmap;
    }

    /**
     * Copies the map, rewriting each key as prefix + key + a hex tag from the carried registers
     * and each value as String.valueOf(value). Entries follow the input map's iteration order. A
     * null map gives an empty map, a null key or value becomes "null", and a null prefix counts as
     * empty.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477123;
        int key = bits ^ 0xce72dc3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            mix ^= ((key ^ acc >> (key & 31)) + (Integer.rotateLeft(acc, hash & 31) ^ (acc + mix) * 243) | mix) ^ mix & 0x2c9;
            int sq = acc * acc;
            int round = 2;
            // The do-while with --round > 0 runs twice, with round 2 and then 1.
            do {
                mix += (mix ^ acc) + Integer.rotateRight(sq, acc & 31);
                acc -= sq + round + (acc ^ sq);
            } while (--round > 0);
            // Only an exact sum of 13 selects the hash-based key; any other sum uses sq - acc.
            if (mix + acc == 13) {
                key = sq + hash * sq;
            } else {
                key = sq - acc;
            }

            // toHexString prints negative ints as eight two's-complement digits, so -1 gives
            // "ffffffff". If two entries produce the same rewritten key, the later put replaces
            // the value and keeps the first position.
            k = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ mix ^ key);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as mixMapKeys, with a different register path: keys get prefix and hex
     * tag, and values are only passed through String.valueOf. Null map and null prefix are handled
     * the same way.
     */
    public Map<String, String> mixMapValues(Map<String, String> in, String prefix) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477123;
        int key = swapped ^ 0xce72dc3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            // Holds, for example, when the key's hashCode is 1 or acc is 0. In general it holds
            // when (hashCode - 1) * acc wraps to 0.
            if (k.hashCode() * acc == acc) {
                int t = mix ^ ((state + key) * 503 ^ Integer.rotateRight(acc, mix & 31));
                mix = t + (acc >> (state & 31) ^ Integer.rotateLeft(key, t & 31));
            } else {
                acc = mix - key;
            }
            key -= (acc | mix) ^ acc & 0x2ab;
            mix = acc >> (mix & 31) ^ acc - key;
            k = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ mix ^ key);
            out.put(k, v);
        }
        return out;
    }

    /**
     * Emits one byte for each of the first 32 positions, from registers seeded by key ^ state that
     * advance once per step.
     */
    public byte[] mixBytesKeyed(byte[] in, int key) {
        int kseed = key ^ state;
        int bits = Integer.bitCount(kseed);
        int acc = 216477161;
        int w = bits ^ 0xce72de9;
        // The output is sized before the loop and out.length serves as the loop bound, so a null
        // input gives length 0 and in is never read.
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = in[i];
            // Two identical subtractions, so acc drops by 2 * (w + kseed) with int wrap-around.
            for (int k = 0; k < 2; k++) {
                acc -= w + kseed;
            }
            int t = w ^ (Integer.rotateRight(w, acc & 31) ^ (Integer.bitCount(kseed) ^ kseed));
            w = t ^ (Integer.lowestOneBit(state) ^ t);
            acc -= acc >> (w & 31);
            kseed = kseed & 0x16e ^ (kseed | acc) ^ acc - state;
            out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ kseed ^ w);
        }
        return out;
    }

    /**
     * Returns nine counters. Each of the first 64 character positions adds between 1 and 4 to one
     * counter chosen from the registers, so the counters sum to between n and 4n. Null or empty
     * input gives nine zeros.
     */
    public int[] histogramChars(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477904;
        int key = bits ^ 0xce730d0;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int buckets = 9;
        int[] h = new int[buckets];
        for (int i = 0; i < n; i = (i + 1)) {
            src.charAt((n - 1) - i);
            // Two rounds, with remaining 1 and then 0; remaining matters only as the shift
            // distance in the else branch.
            for (int round = 2; round > 0; round--) {
                int remaining = round - 1;
                if ((Integer.highestOneBit(acc) ^ acc) <= key) {
                    mix += Integer.highestOneBit(state) ^ acc;
                } else {
                    key = (acc >>> (remaining & 31)) - (key + mix) * 737;
                }
            }
            key = key ^ Integer.reverse(state) ^ mix + key;
            acc = state + key - (mix ^ key);
            // (x & 0x7fffffff) % 9 picks a counter from 0 to 8, and (key & 3) + 1 is the weight, 1
            // to 4. A 10-character string gives a total between 10 and 40.
            h[((Integer.rotateLeft(acc, 15) - key ^ mix) & 0x7fffffff) % buckets] += (key & 3) + 1;
        }
        return h;
    }

    /**
     * Produces one derived int per element of the first 32. v enters only through the equality
     * test below and the first branch it selects; otherwise mix is updated without v.
     */
    public int[] mixInts(int[] xs) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216476943;
        int key = swapped ^ 0xce72d0f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = xs[i];
            if (((acc | mix) ^ acc & 0x1eb) == v) {
                int t = key ^ (mix ^ v);
                key = t - (state + acc + (Integer.lowestOneBit(v) ^ t));
            } else {
                mix ^= (state ^ mix) - (mix - acc);
            }
            int t0 = mix ^ Integer.rotateRight(mix, key & 31);
            mix = t0 - key * t0;
            int t1 = (acc + key) * 233 ^ state * mix;
            // Three rounds with remaining 2, 1, 0, each folding key and mix into t1.
            for (int round = 3; round > 0; round--) {
                int remaining = round - 1;
                int t2 = t1 ^ state * key;
                t1 = t2 - (key + t2 + (mix + remaining) * 915);
            }
            int t3 = t1 ^ (mix + t1) * 151;
            acc = t3 ^ (key + t3) * 163 - (Integer.reverse(mix) ^ mix);
            out[i] = Integer.rotateLeft(acc, 25) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Scans the first 32 entries, computing a running hash at each position from registers seeded
     * by state ^ target. Returns the last index whose hash equals target, or -1 when none does or
     * arr is null. The scan never breaks early, so it always takes len steps.
     */
    public int findIndex(int[] arr, int target) {
        int mix = state ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 216477313;
        int key = reversed ^ 0xce72e81;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i = (i + 1)) {
            int v = arr[i];
            int t = mix ^ mix - key + (Integer.bitCount(v) ^ mix);
            mix = t - (key - t + (v ^ key));
            for (int j = 0; j < 2; j = (j + 1)) {
                acc -= (state + acc) * 917;
            }
            key += mix * mix + ((state | mix) ^ mix & 0x1e7);
            int hash = (Integer.rotateLeft(acc, 23) - key ^ mix);
            // Later matches overwrite found, so matches at 3 and 7 return 7.
            if (hash == target) found = i;
        }
        return found;
    }

    /**
     * Like sortIntsMixed, derives one int per element of the first 32 and returns the derived
     * values sorted. A mode of 0 to 3 from (key + mix) * 181 picks the register update for each
     * element.
     */
    public int[] sort(int[] xs, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477857;
        int key = bits ^ 0xce730a1;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int[] pair = new int[2];
            int t = acc + ((acc + key) * 869 - (key - state));
            pair[0] = t + t;
            pair[1] = Integer.rotateRight(t, state & 31);
            for (int k = 0; k < 2; k++) {
                t ^= mix + t ^ (pair[k] ^ key);
            }
            int mode = (key + mix) * 181 & 3;
            if (mode == 0) {
                key += t - key;
            } else if (mode == 1) {
                key ^= key + key;
            } else if (mode == 2) {
                // v enters the registers only here, when mode is 2.
                mix += Integer.reverseBytes(v) ^ mix ^ mix + v;
            } else if (mode == 3) {
                t -= t - state;
            } else {
                t = ((t | key) ^ t & 0x382) - ((t | mix) ^ mix & 0x286);
            }
            mix -= (t + state) * 149;
            acc = t - ((state ^ t) - (mix >> (t & 31)));
            buf[i] = Integer.rotateLeft(acc, 21) ^ mix ^ key;
        }

        // 선택 정렬: descending이면 내림차순, 아니면 오름차순
        int idx = 0;
        // idx is the slot being filled. k tracks the best index in buf[idx..n-1] and is swapped
        // into idx after the inner scan.
        while (idx < n) {
            int j = idx + 1;
            int k = idx;
            while (j < n) {
                boolean cond = descending ? (buf[j] > buf[k]) : (buf[j] < buf[k]);
                if (cond) k = j;
                j = (j + 1);
            }
            int tmp = buf[idx];
            buf[idx] = buf[k];
            buf[k] = tmp;
            idx = (idx + 1);
        }
        return buf;
    }

    /**
     * Same scaling scheme as scaleDoubles with a different register path. num is 1 to 128 and den
     * is |key| + 1, so sign, zero and NaN carry through.
     */
    public double[] mixDoubles(double[] ds) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477909;
        int key = reversed ^ 0xce730d5;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {

            int low = (int) Double.doubleToLongBits(ds[i]);
            // (acc ^ mix) & 3 is 0 to 3. low, the input's low 32 bits, reaches the registers only
            // in case 3.
            switch ((acc ^ mix) & 3) {
                case 0:
                    acc -= acc * key + (key >> (key & 31));
                    break;
                case 1:
                    key -= state ^ mix ^ key * mix;
                    break;
                case 2:

                    mix ^= Integer.lowestOneBit(acc) ^ key;
                    break;
                case 3:
                    acc -= mix - low ^ state + key;
                    break;
                default:
                    acc += Integer.rotateLeft(acc, key & 31);
                    break;
            }
            mix += mix - state ^ mix << (state & 31);
            key -= Integer.highestOneBit(key) ^ key ^ mix >> (acc & 31);
            acc ^= acc - acc ^ mix + key;

            double num = (((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 0x7F) + 1.0);
            double den = (Math.abs((double) key) + 1.0);
            out[i] = ds[i] * num / den;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into a 64-bit digest. Each long is reduced to 32 bits by XOR of its
     * halves and then stirred into mix and acc.
     */
    public long hashLongArray(long[] in) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0xce72fe5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // v ^ (v >>> 32) folds the halves: 0x0000000100000002 gives 0x0000000100000003, and
            // the int cast keeps 3.
            int lo = (int) (v ^ v >>> 32);

            int t0 = mix - (mix - acc - (Integer.reverseBytes(216477669) ^ 0xce72fe5));
            for (int j = 0; j < 4; j++) {
                if (216477669 >> (t0 & 31) > 216477669) {
                    t0 += Integer.reverseBytes(216477669) ^ t0;
                } else {
                    t0 = (Integer.highestOneBit(t0) ^ acc) - Integer.rotateLeft(216477669, 5);
                }
            }
            int w = acc + state;
            mix = t0 - ((216477669 + w) * 697 + (Integer.reverse(lo) ^ t0));
            Integer.rotateLeft(mix, lo & 31);
            for (int j = 0; j < 3; j++) {

                // mix does not change inside this loop, so w gains the same term three times, with
                // wrap-around.
                w += (mix | 0xce72fe5) ^ mix & 0x10d;
            }
            acc = w - (lo * w - (mix - mix));
        }

        // Because & binds tighter than ^, the mask applies to acc alone and stops a negative acc
        // from sign-extending into the high half. Both halves depend on the input.
        return (long) (Integer.rotateLeft(216477669, 19) - acc ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 64-bit digest of the first 32 longs. Each long is folded to lo = high ^ low half, and a mode
     * from mix << (lo & 31) picks one of four register updates.
     */
    public long hashLongs(long[] in) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477845;
        int key = bits ^ 0xce73095;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int lo = (int) (v ^ v >>> 32);
            Integer.bitCount(key);
            mix ^= mix;
            acc = (mix | mix) ^ mix & 0x269 ^ key - state + (mix + lo);
            for (int j = 0; j < 4; j++) {
                mix = mix - (key << (mix & 31)) ^ acc >> (state & 31);
            }
            // The low two bits are read after the shift, so any shift of 2 or more clears them and
            // gives mode 0.
            int mode = mix << (lo & 31) & 3;
            if (mode == 0) {
                mix -= acc ^ mix ^ Integer.rotateLeft(mix, state & 31);
            } else if (mode == 1) {
                key += acc;
            } else if (mode == 2) {
                mix = key - key + (mix & 0x181 ^ (lo | mix));
            } else {
                acc += acc * acc;
            }
        }
        // The cast to long comes before << 32, so the first expression fills the high half. acc &
        // 0xffffffffL supplies the low half as unsigned.
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per element of the first 32. key and acc carry across elements, while c is
     * rebuilt from acc ^ v each time and stirred through four conditional rounds and a four-step
     * fold over nums.
     */
    public int[] hashInts(int[] in) {
        int swapped = Integer.reverseBytes(state);
        int acc = 216477731;
        int key = swapped ^ 0xce73023;
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i = (i + 1)) {
            int v = in[i];
            Integer.lowestOneBit(v);

            int base = acc ^ v;
            key ^= Integer.rotateLeft(base, base & 31) ^ (state ^ key);
            int c = base;
            for (int k = 0; k < 4; k = (k + 1)) {
                // Signed comparison of c, shifted arithmetically by acc & 31, against key.
                if (c >> (acc & 31) >= key) {
                    c ^= key + v + (c + key) * 629;
                } else {
                    c += (Integer.reverse(c) ^ c) - (key + key) * 111;
                }
            }

            // The four values are folded into key in index order. Order matters because each step
            // uses the key left by the previous step.
            int[] nums = new int[4];
            nums[0] = Integer.rotateRight(c, key & 31);
            nums[1] = (Integer.reverseBytes(state) ^ key);
            nums[2] = (v ^ c);
            nums[3] = (base);
            for (int k = 0; k < 4; k++) {
                int num = nums[k];
                key = (key ^ num) + (Integer.reverseBytes(num) ^ c);
            }
            acc ^= (acc >> (acc & 31)) + (acc - acc);
            int tail = c - (Integer.rotateRight(c, key & 31) + Integer.rotateLeft(key, c & 31));
            out[i] = Integer.rotateLeft(acc, 5) ^ tail ^ key;
        }
        return out;
    }

    /**
     * 64-bit digest over up to 16 rows of up to 16 entries, visited in row-major order. Null rows
     * are skipped and rows may differ in length; the registers advance once per visited cell.
     */
    public long hashMatrix(int[][] m) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477344;
        int key = swapped ^ 0xce72ea0;
        // mi is fixed on entry. A null m leaves it at 0, so the body never runs.
        for (int i = 0, mi = (m == null ? 0 : Math.min(m.length, 16)); i < mi; i++) {
            int[] r = m[i];
            if (r == null) continue;
            for (int j = 0, rj = Math.min(r.length, 16); j < rj; j++) {
                int v = m[i][j];

                int t0 = mix ^ ((mix | acc) ^ mix & 0xac);
                int t1 = key - (acc + state + (key + acc));
                mix = t0 ^ (t1 ^ t0) + t0 * t0;
                if (acc >>> (acc & 31) >= mix) {
                    mix += (mix + t1) * 687 - (mix >>> (state & 31));
                    acc -= mix - state ^ mix - t1;
                } else {
                    t1 -= mix * mix;
                }
                key = t1 - Integer.rotateRight(acc, t1 & 31);
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Int hash of the first 64 characters taken from last to first, seeded with seed ^ state; for
     * "ab" the loop sees 'b' and then 'a'. Null counts as empty.
     */
    public int hashStringSeeded(String s, int seed) {
        int mix = seed ^ state;
        int reversed = Integer.reverse(mix);
        int acc = 216477867;
        int key = reversed ^ 0xce730ab;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i = (i + 1)) {
            char ch = src.charAt((n - 1) - i);
            int t0 = acc - ((acc | ch) ^ acc & 0x16);
            acc = t0 + (t0 - t0);

            // round is 2 and then 1. last keeps the value from the final pass, and acc >> (round &
            // 31) shifts by 2 and then by 1.
            int round = 2;
            int last;
            do {
                last = acc - acc - (key + ch) * 977;
                acc += (acc >> (round & 31)) - (acc ^ key);
            } while (--round > 0);
            mix = (last + acc) * 621;

        }
        return Integer.rotateLeft(acc, 17) - key ^ mix;
    }

    /**
     * 64-bit digest of the first 32 longs read from last to first. Each long is folded to l, which
     * enters only in case 3 of the switch.
     */
    public long digestLongsAlt(long[] xs) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477139;
        int key = bits ^ 0xce72dd3;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i = (i + 1)) {
            long v = xs[(n - 1) - i];
            int l = (int) (v ^ v >>> 32);
            int t0 = mix - (Integer.bitCount(key) ^ acc);
            // Three passes, each replacing acc with t0 >>> (acc & 31); the shift distance comes
            // from the previous pass.
            for (int j = 0; j < 3; j++) {
                acc = t0 >>> (acc & 31);
            }
            int t1 = acc + (Integer.rotateLeft(t0, t0 & 31) + (acc - state));

            // The & 3 keeps the selector in 0..3, so exactly one case runs.
            switch ((Integer.highestOneBit(key) ^ t0) & 3) {
                case 0:
                    t0 ^= t0 << (state & 31);
                    break;
                case 1:
                    key += (t0 + t0) * 589;
                    break;
                case 2:
                    t0 ^= Integer.highestOneBit(state) ^ t0;
                    break;
                case 3:
                    t0 -= l;
                    break;
            }
            mix = t0 ^ (Integer.lowestOneBit(key) ^ key);
            acc = t1 - Integer.rotateLeft(t1, key & 31);
        }
        return (long) (Integer.rotateLeft(acc, 16) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes v through a new MixHasher3's mixSingleInt, then combines that result, cls, with state
     * through fixed rotates and a branch on t0 ^ t3. A fresh MixHasher3 is created on each call.
     */
    public int mixInt(int v) {
        int cls = new MixHasher3().mixSingleInt(v);
        int mixed = state ^ cls;
        Integer.bitCount(mixed);
        int base;
        int round = 3;
        // Runs three times with round 3, 2, 1; base is set to the same value on each pass.
        do {
            base = 216477368 - state;
            mixed ^= Integer.highestOneBit(state);
        } while (--round > 0);
        int t0 = mixed ^ Integer.rotateRight(mixed, state & 31);
        int t1 = t0 - t0;
        int t2 = t1 ^ (t0 ^ t1);
        int shift = t2 & 31;
        int t3 = t2 + (Integer.rotateLeft(t0, shift) - (t2 >>> shift));
        // The first branch rewrites base, using cls and its low five bits as a shift; the other
        // branch rewrites t3.
        if ((t0 ^ t3) != base) {
            base = (t3 - cls - (state ^ t0) ^ base) + (t0 << (cls & 31));
        } else {
            t3 -= t3 - cls + (base - state);
        }
        return Integer.rotateLeft(t3, 27) ^ t0 ^ base;
    }

    /**
     * 64-bit digest over up to 16 by 16 entries in row-major order. Null rows are skipped, and
     * each entry is XORed into acc at its step.
     */
    public long hashIntMatrix(int[][] m) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477104;
        int key = swapped ^ 0xce72db0;

        int rm = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rm; i = i + 1) {
            int[] row = m[i];
            if (row == null) continue;
            int cm = Math.min(row.length, 16);
            for (int j = 0; j < cm; j = j + 1) {
                int v = m[i][j];

                Integer.rotateLeft(key, mix & 31);
                // key and state do not change inside this loop, so acc loses the same term four
                // times.
                for (int k = 0; k < 4; k = k + 1) {
                    acc -= Integer.bitCount(state) ^ key;
                }
                mix ^= Integer.bitCount(state) ^ acc;
                key ^= Integer.rotateLeft(key, acc & 31) ^ acc + mix;
                // Parsed as (((acc << (mix & 31)) + (highestOneBit(acc) ^ key)) ^ v) -
                // rotateLeft(key, key & 31).
                acc = ((acc << (mix & 31)) + (Integer.highestOneBit(acc) ^ key) ^ v) - Integer.rotateLeft(key, key & 31);
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from the end backwards and returns a List of pieces that,
     * joined in order, spell that prefix reversed. A piece closes after a character when bit 1 of
     * the test value is clear.
     */
    public List<String> splitReversedTokens(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477307;
        int key = reversed ^ 0xce72e7b;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt((maxLen - 1) - i);
            int t0 = acc - state - mix * acc;
            int t1 = acc - Integer.rotateRight(key, acc & 31) - (state * t0 - (key - t0));
            mix = t1 - t1 ^ t0;
            acc = t1 ^ ((mix | mix) ^ mix & 0x1bd);
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateLeft(mix, state & 31);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 12) + key ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters, front to back, into one printable character each, in 32 to
     * 95. The registers carry over, so each output also reflects earlier characters.
     */
    public String encodeText(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477465;
        int key = reversed ^ 0xce72f19;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each folding ch into mix and rebuilding acc from mix shifted left by
                // acc's low five bits.
                mix = (mix ^ ch) + mix * key;
                acc = (mix << (acc & 31)) - acc * state;
            }
            // ch is widened to int, so t0 = ch + key - key * key with wrap-around.
            int t0 = ch + key - key * key;
            int t1 = t0 + ((Integer.highestOneBit(state) ^ t0) + t0 * acc);
            mix -= (state | acc) ^ acc & 0x301;
            key = Integer.rotateRight(t1, acc & 31);
            sb.append((char) (((Integer.rotateLeft(acc, 1) - key ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns count longs, with count clamped to 0..64: 100 gives 64 values and a negative count
     * gives an empty list. count also enters the seed through state ^ count, so the first values
     * for count 5 need not match those for count 6.
     */
    public List<Long> generateLongs(int count) {
        int reversed = Integer.reverse(state ^ count);
        int acc = 216477737;
        int key = reversed ^ 0xce73029;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int sum = acc + key;
            // i enters through sum - i, so each position stirs in its own index.
            int t0 = acc ^ ((state | acc) ^ acc & 0x1c5) + (sum - i);
            int t1 = t0 - sum;
            int t2;
            if (t1 <= sum) {
                t2 = t0 ^ ((key | sum) ^ key & 0x1e0);
                t1 = (sum >> (sum & 31)) - Integer.rotateLeft(sum, t2 & 31);
            } else {
                t2 = t0 + key;
            }
            acc = t2 + t1;
            // The high half is (rotateLeft(acc, 5) - key) ^ sum, and the low half is acc as
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 5) - key ^ sum) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two positive longs built from |p| and |q| plus small
     * register offsets, then XORs it with register values. The returned number is a mixed value,
     * not the gcd of p and q.
     */
    public long gcdMix(int p, int q) {
        int base = p ^ q ^ state;
        int bits = Integer.bitCount(base);
        int acc = 216477494;
        int key = bits ^ 0xce72f36;
        int t = key + ((key >> (p & 31)) - 432954988);
        for (int k = 0; k < 3; k++) {
            int t0 = t ^ Integer.rotateLeft(t, t & 31) - (Integer.reverseBytes(state) ^ base);
            t = t0 + (base >>> (state & 31) ^ (base + t0) * 563);
        }
        // Subtraction binds before &, so mode is 0 to 3. Mode 1 leaves both acc and t unchanged.
        int mode = 3 & 216477494 - t;
        if (mode == 0) {
            acc = ((base | base) ^ base & 0x1dc) - (base + p);
        } else if (mode != 1) {
            t = (base | 0xce72f36) ^ base & 0x70;
        }
        int t1 = t + (t >> (state & 31) ^ ((base | acc) ^ base & 0x301));
        int t2 = base - (state + acc) * 803;
        // Casting to long before Math.abs makes p = Integer.MIN_VALUE give 2147483648 rather than
        // a negative int. Adding (t2 & 0xff) + 1 keeps x between 1 and 2147483904; y is bounded
        // the same way.
        long x = Math.abs((long) p) + (t2 & 0xff) + 1L;
        long y = Math.abs((long) q) + (acc & 0xff) + 1L;
        // 유클리드 호제법으로 최대공약수를 구한다
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return x ^ (t2 ^ Integer.rotateLeft(acc, 23) ^ t1);
    }

    /**
     * Encodes the first 64 characters, read from the end backwards, into printable characters 32
     * to 95. Each character contributes only its low five bits, as a shift distance, so 'a' (97)
     * and 'A' (65) both give 1 and act identically.
     */
    public String encodeReversedText(String s) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 216477525;
        int key = swapped ^ 0xce72f55;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            int shift = src.charAt((maxLen - 1) - i) & 31;
            int t0;
            if (acc >> shift > mix) {
                t0 = acc - Integer.rotateRight(mix, shift);
                mix ^= t0 ^ t0 ^ ((mix | t0) ^ mix & 0x104);
            } else {
                t0 = acc ^ Integer.reverseBytes(acc);
            }
            int t1 = t0 ^ (t0 * t0 ^ state * key);
            // Four rounds with remaining 3 down to 0.
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                // Signed test on a wrapping square. It holds for key 0 and 1 and for values whose
                // square wraps to a value no larger than key.
                if (key * key <= key) {
                    mix -= (key ^ mix) + (state + t1) * 645;
                } else {
                    t1 += Integer.rotateRight(key, remaining & 31);
                }
            }
            acc = t1 ^ (t1 >> (key & 31)) + ((key | mix) ^ key & 0x99) ^ Integer.highestOneBit(state);
            sb.append((char) (((Integer.rotateLeft(acc, 10) - key ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters front to back into a List of pieces that join back to that
     * prefix. A piece closes after a character when bit 1 of the test value is clear.
     */
    public List<String> splitTokenList(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477418;
        int key = reversed ^ 0xce72eea;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt(i);
            int t0 = key + ((mix | key) ^ mix & 0x7a);
            // Integer.reverse of the widened char moves its bits to the top: 'a' (0x61) becomes
            // 0x86000000.
            int t1 = Integer.reverse(ch) ^ t0;
            int shift = mix & 31;
            key = t0 ^ (t1 ^ Integer.rotateLeft(t0, shift));
            // Four rounds with k from 0 to 3. The signed test acc + key > mix chooses between
            // adding acc shifted by the char's low five bits and adding mix * k + key + mix.
            for (int k = 0; k < 4; k++) {
                int sum = acc + key;
                if (sum > mix) {
                    acc = sum + (acc >> (ch & 31));
                } else {
                    acc += mix * k + (key + mix);
                }
            }
            acc ^= (key >> shift) + (state ^ mix);
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateRight(mix, mix & 31) - (mix + mix) * 725;
                acc -= state ^ key;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 26) + key ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters front to back into an array of pieces that join back to that
     * prefix. A piece closes after a character when bit 0 of the test value is clear.
     */
    public String[] splitChunks(String s) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 216477216;
        int key = bits ^ 0xce72e20;
        String src = (s == null) ? "" : s;
        int maxLen = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt(i);
            int t0 = key ^ Integer.rotateRight(acc, acc & 31);
            // Two passes: the char enters through mix * ch, and mix is reset to t0 ^ k, so after
            // the loop mix equals t0 ^ 1.
            for (int k = 0; k < 2; k++) {
                acc ^= mix * ch;
                mix = t0 ^ k;
            }
            if (((acc | mix) ^ acc & 0x3e3) != t0) {
                t0 -= mix ^ t0;
            } else {
                acc ^= Integer.lowestOneBit(state) ^ acc;
            }
            key = t0 + ((acc + ch) * 673 + (Integer.lowestOneBit(acc) ^ mix));
            // acc ^= x ^ acc leaves acc equal to x, which here is Integer.reverse(mix).
            acc ^= Integer.reverse(mix) ^ acc;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 9) - key ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Like findIndex: returns the last of the first 32 positions whose running hash equals target,
     * or -1. The registers are seeded from state ^ target, and v enters through mix.
     */
    public int locateIndex(int[] arr, int target) {
        int mix = state ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 216477254;
        int key = reversed ^ 0xce72e46;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int round = 2; round > 0; round--) {
                int remaining = round - 1;
                if (Integer.rotateLeft(key, remaining & 31) == acc) {
                    mix = (mix + mix) * 297 - (mix + key);
                } else {
                    acc += key * acc - Integer.rotateLeft(mix, key & 31);
                }
            }
            acc = Integer.rotateRight(key, key & 31);
            mix += (key + v) * 99 - (acc - v);
            for (int k = 0; k < 3; k++) {
                key -= Integer.rotateLeft(key, state & 31);
                mix -= key + mix;
            }
            key = (mix + acc) * 351;
            // The value (rotateLeft(acc, 8) - key) ^ mix is compared with target, and the scan
            // continues after a match.
            if ((Integer.rotateLeft(acc, 8) - key ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * 64-bit digest of the first 32 longs. Each step runs four rounds updating key and t from
     * state and then rebuilds acc from t.
     */
    public long digestLongs(long[] xs) {
        int swapped = Integer.reverseBytes(state);
        int acc = 216477127;
        int key = swapped ^ 0xce72dc7;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int t = acc ^ (state ^ key);
            // The cast applies to the folded long before the multiply, giving ((int)(v ^ v >>>
            // 32)) * t, which is then XORed with the rotation.
            key -= (int) (v ^ v >>> 32) * t ^ Integer.rotateRight(t, key & 31);
            for (int k = 0; k < 4; k++) {
                key = state - state + (state + t);
                t -= t * state;
            }
            int p = t * state;
            acc = p + (state + p) * 709;
        }
        // The high half is (rotateLeft(acc, 11) - key) ^ state, and the low half is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 11) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills three counters. Each of the first 64 characters adds (key & 3) + 1 to the counter
     * picked by the final register mix, so the counters sum to between n and 4n. Null or empty
     * input gives three zeros.
     */
    public int[] tallyChars(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 216477807;
        int key = reversed ^ 0xce7306f;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] h = new int[3];
        for (int i = 0; i < n; i++) {
            // The char is widened to int and bit-reversed, so its 16 bits land in the top half of
            // the word.
            int t = acc + (Integer.reverse(src.charAt(i)) ^ acc ^ key * key);
            acc = t + (state ^ t);
            for (int k = 0; k < 4; k++) {
                // Signed test of (acc | mix) ^ (acc & 0x38f) against the round number, 0 to 3.
                if (((acc | mix) ^ acc & 0x38f) <= k) {
                    acc -= (mix + state) * 191 + (key - state);
                } else {
                    acc -= (acc << (key & 31)) - (state + key) * 943;
                }
            }
            Integer.rotateLeft(key, acc & 31);
            for (int k = 0; k < 4; k++) {
                acc ^= key + mix ^ key << (mix & 31);
            }
            key = (mix ^ mix) + (acc ^ acc);
            mix += (state + key) * 537;
            // Same sign-clearing and modulo as histogramChars, here over three counters, 0 to 2.
            h[((Integer.rotateLeft(acc, 7) + key ^ mix) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return h;
    }
}
