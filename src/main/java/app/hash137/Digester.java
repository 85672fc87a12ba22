/*
 * A deterministic integer mixing library: each method starts a few local accumulators from the
 * public `state` field and fixed constants, then threads them through a per-element loop over
 * bytes, ints, doubles, longs, string characters, map entries or table cells. Because the
 * accumulators carry over from one element to the next, each output element depends on earlier
 * elements as well as on its own input. No method writes `state` or `seed`, so a result depends
 * only on the arguments and the current `state`, and calls can be made in any order. Array inputs
 * are capped at 32 elements, strings at 64 characters, tables at 16 by 16 and chains at 64
 * entries, and null arrays or strings are treated as empty. Results come back as fresh arrays,
 * sorted digests, TreeMap buckets, string pieces, a re-keyed map or longs that pack two 32-bit
 * halves.
 */
package app.hash137;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class Digester {

    /**
     * Each method reads this public, mutable value as its key, so assigning a new value changes
     * every later result of that method. Two instances agree only while their `state` values
     * match.
     */
    public int state = 446708;
    /**
     * Fixed by the constructor to the same constant for every instance, so it never differs
     * between Digesters.
     */
    public final long seed;

    /**
     * A fresh instance keeps the field initializer for `state`, so two newly built Digesters
     * return identical outputs until one of them has `state` reassigned.
     */
    public Digester() {
        seed = 342113492L;
    }

    // ---------------------- Byte-level APIs ----------------------

    /** Encode bytes using this digester’s int state and a salt. */
    public byte[] encodeBytes(byte[] data, int salt) {
        int ctx = salt ^ state;
        int mix = Integer.reverse(ctx) ^ 0x14643f4f;
        // Output length is min(data.length, 32), so bytes past index 31 are ignored and null
        // yields an empty array; the loop below therefore never indexes past either array.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // The unsigned shift keeps only the top 17 bits of mix, so x starts in 0..131071. The
            // test below multiplies in wrapping int arithmetic: x = 0 gives 0 and takes the else
            // branch, x = 1 gives exactly the constant and takes the first branch, and large x can
            // wrap negative.
            int x = mix >>> 15;
            for (int c = 0; c < 2; c++) {
                if (x * 342114127 >= 342114127) {
                    // Because ctx is subtracted from itself, this reduces to ctx = b - (342114127
                    // >> (ctx & 31)), with the shift amount taken from the old ctx. The byte b is
                    // sign-extended, so 0xFF enters as -1.
                    ctx -= ctx - b + (342114127 >> (ctx & 31));
                } else {
                    x += Integer.reverseBytes(342114127) ^ x;
                }
            }
            int pre = ctx + (Integer.reverse(ctx) ^ x);
            // mix becomes 3 * x, and the next byte's x is taken from its top bits, which chains
            // each byte's result into the next.
            mix = x + (x + x);
            // Only the low five bits of the signed byte pick the shift, so b = -1 (0xFF) shifts by
            // 31 and b = 32 shifts by 0.
            ctx = pre ^ pre << (b & 31);
            // The cast keeps only the low 8 bits of the 32-bit mix.
            out[i] = (byte) (Integer.rotateLeft(342114127, 17) ^ ctx ^ mix);
        }
        return out;
    }

    /** Simple deterministic bit scramble per byte with key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        int ctx = key ^ state;
        int r = Integer.reverse(ctx) ^ 0x14644029;
        int s = 342114345;
        // The output has the same 32-byte cap and null handling as encodeBytes.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            r = r - (ctx >>> (s & 31));
            // Here the parentheses are explicit. Elsewhere in this class, a pattern like `(y | y)
            // ^ y & K` parses as y ^ (y & K), because & binds tighter than ^.
            s -= ((r | ctx) ^ (r & 0x3cb));
            for (int c = 0; c < 2; c++) { ctx -= (s + state) * 933; r = (r - s) ^ (Integer.lowestOneBit(state) ^ s); }
            ctx += (Integer.bitCount(r) ^ ctx);
            // Java precedence evaluates rotateLeft(s, 30) - r first and then XORs with ctx; the
            // cast keeps the low byte.
            out[i] = (byte)(Integer.rotateLeft(s, 30) - r ^ ctx);
        }
        return out;
    }

    /** Masking variant keyed by a salt. */
    public byte[] maskBytes(byte[] data, int salt) {
        // The byte-reversed salt ^ state seeds tilt. tilt is the only value carried from one byte
        // to the next in this method.
        int tilt = Integer.reverseBytes(salt ^ state) ^ 0x14643f8a;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t2 = (tilt + b) * 337;
            // The low two bits of (tilt + b) * 977 choose the update. Values 0 and 3 leave tilt
            // unchanged, so only 1 and 2 change it for this byte.
            switch ((((tilt + b) * 977) & 3)) {
                case 0: /* no-op */ break;
                case 1: tilt += ((state * 342114186) + (t2 ^ Integer.highestOneBit(b))); break;
                // (tilt | tilt) is tilt, and tilt ^ (tilt & 0x1b8) is tilt with those mask bits
                // cleared. Subtracting that from tilt leaves tilt & 0x1b8, which is at most 0x1b8.
                case 2: tilt -= (tilt | tilt) ^ (tilt & 0x1b8); break;
                default: break;
            }
            Integer.reverse(342114186);
            Integer.bitCount(tilt);
            // The subtraction binds before the XOR, so the byte is rotateRight(const, state & 31)
            // ^ (rotateLeft(const, 7) - tilt), narrowed to its low 8 bits.
            out[i] = (byte)(Integer.rotateRight(342114186, (state & 31)) ^ Integer.rotateLeft(342114186, 7) - tilt);
        }
        return out;
    }

    /** Cipher-like transform byte-by-byte. */
    public byte[] cipherBytes(byte[] data, int salt) {
        int ctx = salt ^ state;
        int h = Integer.reverse(ctx) ^ 0x14643ee0;
        int m = 342114016;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // The shift amount comes from state & 31, so it stays fixed for the whole call.
            int b1 = h + (h >>> (state & 31));
            int b2 = ctx + m;
            int b3 = b1 - b2;
            for (int c = 0; c < 2; c++) {
                if (b2 != ctx) b3 -= ctx * b;
                else b3 = (b3 | 0x14643ee0) ^ 0x60;
            }
            // (ctx | ctx) ^ ctx & 0x2a reduces to ctx with the bits of 0x2a cleared, because &
            // binds before ^.
            h = b3 + (b3 - state + ((ctx | ctx) ^ ctx & 0x2a));
            for (int c = 0; c < 3; c++) {
                // h * h wraps in int arithmetic, so the test can flip sign for large h. Each of
                // the three rounds either rotates ctx by its own low five bits or folds in h and
                // the round index.
                if (h * h > 3) ctx = Integer.rotateLeft(ctx, (ctx & 31));
                else ctx ^= (h + c) * 957;
            }
            // Addition binds before XOR: (rotateLeft(m, 19) + h) ^ ctx, truncated to a byte.
            out[i] = (byte)(Integer.rotateLeft(m, 19) + h ^ ctx);
        }
        return out;
    }

    // ---------------------- Int-level APIs ----------------------

    /** Generic 1-int mixing. */
    public int digestInt(int a) {
        // The argument first passes through a newly created IntMixer, and the rest of the method
        // mixes that result with state. The final value depends on whatever mix returns.
        int ctx = new IntMixer().mix(a);
        int w = state ^ ctx;
        int v = Integer.reverseBytes(w) ^ 0x14643dcf;
        int u = w + (v + w);
        for (int c = 0; c < 4; c++) {
            // In round c = 0 the product v * 0 is 0, which is never above the constant, so the
            // first round always takes the subtracting branch. Later rounds depend on the wrapped
            // product v * c.
            if (v * c <= 342113743) {
                u -= (Integer.highestOneBit(u) ^ u) + (u >>> (ctx & 31));
            } else {
                v ^= u + c + ((v | v) ^ v & 0x8e);
            }
        }
        int base = 342113743 - ((u ^ state) - (342113743 + v) * 777);
        // Subtraction and multiplication bind before ^ and &, so the result is u ^
        // (rotateLeft(base, 14) - (...)), where the bracketed term mixes base, u, v and state
        // again.
        return u ^ Integer.rotateLeft(base, 14)
                - ((base | u) ^ base & 0xa2 ^ (v - ((state + u) * 107 + ((v | u) ^ v & 0xc4)) - (base - u)) * u);
    }

    /** Hash a single int. */
    public int hashValue(int v) {
        int base = state ^ v;
        int bits = Integer.bitCount(base) ^ 0x14643e58;
        int lo = base + ((Integer.lowestOneBit(v) ^ 0x14643e58) - (0x14643e58 ^ base));
        int pre = 342113880 - (lo - v + (lo + v));
        switch (pre + pre & 3) {
            case 1: pre -= ((lo | pre) ^ lo & 0x1cb) - (lo ^ bits); break;
            case 2: pre ^= Integer.rotateRight(lo, (state & 31)); break;
            default: break;
        }
        // bits - bits is 0 and the subtraction binds before ^, so mixed equals pre - bits.
        int mixed = bits - bits ^ pre - bits;
        // The expression groups as (bits - v) ^ ((mixed + bits) * 331) ^ (rotateLeft(mixed, 25) -
        // bits).
        return bits - v ^ (mixed + bits) * 331 ^ Integer.rotateLeft(mixed, 25) - bits;
    }

    /** Spread the bits of a single int. */
    public int spreadBits(int v) {
        int mix = state ^ v;
        Integer.reverse(mix);
        int t = mix ^ Integer.highestOneBit(v);
        int shift = v & 31;
        int base = 342113922 - (t << shift);
        // base - base is 0, so r is simply rotateRight(t, shift). For example, v = 37 gives shift
        // = 5.
        int r = Integer.rotateRight(t, shift) ^ base - base;
        // The bracketed terms cancel to 0, so acc starts equal to base.
        int acc = base - (r - r + (t - t));
        int top = Integer.highestOneBit(v) ^ t;
        // Four rounds feed acc and top into each other; r stays fixed during the loop.
        for (int k = 4; k > 0; k--) {
            acc = acc + top - (top ^ r);
            top ^= top * acc + r * r;
        }
        return top ^ Integer.rotateLeft(acc, 19) - r;
    }

    /** Scramble a single int. */
    public int scrambleInt(int v) {
        int mix = state ^ v;
        int bits = Integer.bitCount(mix) ^ 0x14643d42;
        int t = bits ^ (mix + (bits * mix + state * bits)) * v;
        // t - t cancels, so acc starts as -(bitCount(constant) ^ t).
        int acc = t - t - (Integer.bitCount(342113602) ^ t);
        Integer.reverse(state);
        for (int k = 0; k < 2; k++) {
            // The rotation amount comes from acc & 31, which changes after each of the two rounds.
            acc += (Integer.lowestOneBit(state) ^ 0x14643d42) - Integer.rotateLeft(t, acc & 31);
        }
        return acc ^ Integer.rotateLeft(342113602, 21) - t;
    }

    /** Mix ints using current state. */
    public int[] mixIntsWithState(int[] arr) {
        int ctx = state;
        int head = Integer.reverse(ctx);
        int tail = 342114389;
        int mixA = head ^ 0x14644055;
        // Same 32-element cap and null handling as the byte methods; the loop reads arr[i] only
        // for i below that length.
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int ct = mixA - (Integer.reverse(state) ^ ctx);
            int scaled = (ct + ct) * 753;
            // x enters the computation only through this shift, so only its low five bits affect
            // the output. For example, 3 and 35 at the same position with the same preceding
            // elements give the same result.
            int shift = x & 31;
            mixA = scaled ^ (ctx - scaled ^ scaled >>> shift) ^ ((ctx + tail) * 805 ^ (ctx + ctx) * 487);
            Integer.rotateLeft(tail, (tail & 31));
            // Three rounds of subtracting from tail. Here (tail | tail) ^ tail & 0x164 is tail
            // with the bits of 0x164 cleared.
            for (int c = 0; c < 3; c++) tail -= mixA - state + ((tail | tail) ^ tail & 0x164);
            for (int c = 4; c > 0; c--) {
                // Each of the four rounds picks a branch from the wrapping product (state + mixA)
                // * 147, so either mixA or ctx changes, never both in one round.
                if ((state + mixA) * 147 < tail) mixA -= Integer.rotateLeft(tail, shift) + (ctx + ctx);
                else ctx ^= (mixA + c) * 225 ^ (Integer.lowestOneBit(mixA) ^ ctx);
            }
            out[i] = Integer.rotateLeft(tail, 21) ^ ctx ^ mixA;
        }
        return out;
    }

    /** Scramble an int[] deterministically. */
    public int[] scrambleIntArray(int[] arr) {
        int ctx = state;
        int head = Integer.reverseBytes(ctx);
        int tail = 342113539;
        int mixA = head ^ 0x14643d03;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] parts = new int[3];
            int x = arr[i];
            // This expands to ctx = 2 * ctx - mixA + tail - x (wrapping), which folds the element
            // into the running context.
            ctx -= mixA - tail - (ctx - x);
            int shift = x & 31;
            tail -= tail * tail - (tail >> shift);
            mixA ^= tail + tail;
            parts[0] = x ^ ctx;
            parts[1] = ctx >>> shift;
            parts[2] = ctx >> (tail & 31);
            // parts is rebuilt for each element, and its three taps are folded into tail in order.
            for (int c = 0; c < 3; c++) tail = (tail + ctx) * 383 - (tail + parts[c]) * 255;
            out[i] = Integer.rotateLeft(tail, 30) + mixA ^ ctx;
        }
        return out;
    }

    /** Simple int[] mix. */
    public int[] mixIntArray(int[] arr) {
        int ctx = state;
        int head = Integer.bitCount(ctx);
        int tail = 342113507;
        int mixA = head ^ 0x14643ce3;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            // tail ^ ctx ^ tail cancels to ctx, so tail is simply reset to ctx before each
            // element.
            tail ^= ctx ^ tail;
            int c = (ctx ^ (tail - x ^ state + tail)) - ((Integer.reverseBytes(tail) ^ tail) - (Integer.reverse(x) ^ mixA));
            for (int k = 3; k >= 0; k--) {
                c *= tail;
                // (tail - tail) is 0 and + binds before ^, so this is tail -= c + k. It runs for k
                // = 3, 2, 1, 0 after c has been multiplied by tail.
                tail -= tail - tail ^ c + k;
            }
            ctx = c - (x * mixA ^ tail * mixA);
            for (int c2 = 0; c2 < 4; c2++) {
                // Four rounds choose between adding and subtracting based on the wrapping product
                // tail * ctx compared with tail.
                if (tail * ctx <= tail) tail += (state | mixA) ^ mixA & 0x1e5;
                else tail -= ((mixA | mixA) ^ mixA & 0x2bf) - (tail >> (mixA & 31));
            }
            out[i] = Integer.rotateLeft(tail, 22) ^ ctx ^ mixA;
        }
        return out;
    }

    /** Blend an int[] into a new int[]. */
    public int[] blendIntArray(int[] arr) {
        int mix = state;
        int tail = 342114308;
        int head = Integer.bitCount(mix) ^ 0x14644004;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int t = head - ((Integer.highestOneBit(x) ^ head) - (tail & 0x1fb ^ (state | tail)));
            // t ^ t is 0, so only the first element's computation of t sees the starting tail
            // constant. Every later element uses tail = 0, and the output's rotateLeft(tail, 13)
            // term is 0.
            tail = t ^ t;
            int u = mix - (mix + mix - ((tail | mix) ^ tail & 0x26f));
            head = (u + x) * 661;
            for (int k = 4; k > 0; k--) {
                // head ^ head is 0 and + binds before ^, so each round sets head = head ^ (u +
                // head); u grows by state ^ tail per round.
                head ^= u + head ^ (head ^ head);
                u += state ^ tail;
            }
            mix = u ^ Integer.rotateRight(u, x & 31);
            out[i] = Integer.rotateLeft(tail, 13) - head ^ mix;
        }
        return out;
    }

    /** Digest each int, then sort the digests ascending or descending. */
    public int[] sortDigests(int[] arr, boolean descending) {
        int mix = state;
        int tail = 342113849;
        int head = Integer.reverseBytes(mix) ^ 0x14643e39;
        // n caps the work at 32 elements, and both the digest loop and the sort use it.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = head & 31;
            int t = tail - (Integer.rotateLeft(head, shift) + ((mix | head) ^ mix & 0x184));
            int u;
            if (head * head > t) {
                t -= head >> shift;
                u = head + ((mix >> shift) - (mix - head));
            } else {
                u = head ^ (mix - mix ^ mix + mix);
            }
            mix += (t ^ t) - (u + u) * 983;
            int w = t + (mix >>> (t & 31));
            head = u & 0x1aa ^ (u | u) ^ u >> (u & 31);
            tail = w + ((Integer.reverse(w) ^ mix) - (Integer.reverseBytes(head) ^ w));
            // Multiplication binds before &, so ((x + tail) * 101) & 3 chooses one of four
            // updates; the element affects the digest through this selector.
            switch ((x + tail) * 101 & 3) {
                case 0: tail += Integer.rotateLeft(tail, mix & 31); break;
                case 1: head = tail ^ tail ^ tail * tail; break;
                case 2: head -= mix + mix; break;
                default: mix -= head + mix ^ mix - state; break;
            }
            out[i] = Integer.rotateLeft(tail, 8) + head ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 values, at most 496 comparisons. Values compare as
            // signed ints, so 0x80000000 sorts as the smallest. The strict comparison keeps the
            // earliest of equal values as best, and the swap runs even when best equals i.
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

    /** Mix a sequence driven by the input length, then sort it ascending or descending. */
    public int[] sortMixed(int[] arr, boolean descending) {
        int mix = state;
        int tail = 342114327;
        int head = Integer.reverseBytes(mix) ^ 0x14644017;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = tail & 31;
            // Four subtractions make head -= 4 * state in wrapping arithmetic.
            for (int k = 0; k < 4; k++) head -= state;
            mix ^= Integer.rotateLeft(tail, mix & 31);
            // Three rounds fold tail's rotation into mix. The shift is fixed from tail & 31 for
            // this element.
            for (int k = 0; k < 3; k++) {
                int t = mix - Integer.rotateRight(tail, shift);
                mix = t - (t + t) * 265;
            }
            head -= mix >> (head & 31) ^ mix * mix;
            tail += (Integer.bitCount(tail) ^ head) + (head + head) * 711;
            // The count n (up to 32) sets how many values are generated; each value continues the
            // chain of head, mix and tail from the previous one.
            out[i] = Integer.rotateLeft(tail, 12) - head ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in sortDigests: signed comparison, direction set by the flag,
            // at most 32 elements.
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

    /** Bucket values into 6 buckets by a (hash % 6) rule. */
    public Map<Integer, List<Integer>> bucketMod6(int[] arr) {
        int ctx = state;
        int head = 0x1464402b ^ Integer.reverse(ctx);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap iterates keys in ascending order. Only keys that receive a value appear, so an
        // empty or null input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int a = ctx ^ x;
            // The ctx update simplifies to ctx = a + (a + ctx) * 195. Two rounds interleave it
            // with a's update, and both wrap.
            for (int k = 2; k > 0; k--) { ctx += a - ctx + (a + ctx) * 195; a += a * ctx + (ctx - head); }
            int b = head + (ctx + a ^ ctx * head);
            ctx += ctx - b ^ ctx >>> (state & 31);
            head = b ^ a + ctx;
            // Masking with 0x7fffffff clears the sign bit so that h % 6 is in 0..5; without the
            // mask a negative h would give a negative key.
            int h = ((Integer.rotateLeft(a, 21) + head) ^ ctx) & 0x7fffffff;
            int key = h % 6;
            // The stored value is x ^ head with this element's updated head, not x itself. Each
            // list keeps input order.
            buckets.computeIfAbsent(key, kk -> new ArrayList<>()).add(x ^ head);
        }
        return buckets;
    }

    /** Bucket values into 9 buckets by a (hash % 9) rule. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int ctx = state;
        int count = Integer.bitCount(ctx);
        int head = 342113511;
        int mixA = count ^ 0x14643ce7;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int t = mixA ^ mixA * x;
            // The low two bits of reverse(x) ^ ctx pick the case, and values 2 and 3 both fall to
            // default.
            switch ((Integer.reverse(x) ^ ctx) & 3) {
                case 0: ctx -= head * ctx; break;
                case 1: head = Integer.rotateLeft(head, (state & 31)); break;
                default: ctx = (Integer.bitCount(ctx) ^ t) - (ctx << (state & 31)); break;
            }
            ctx = Integer.rotateLeft(ctx, ctx & 31) + (t >>> (state & 31));
            for (int k = 4; k > 0; k--) {
                // t ^ t is 0, so the test is ctx > 0. The update then reduces to t -= t ^ head,
                // because ctx - ctx is also 0.
                if ((t ^ t) < ctx) t -= ctx - ctx ^ (t ^ head);
                else head ^= t;
            }
            mixA = (t ^ (t + x) * 411) - Integer.rotateLeft(head, (x & 31));
            // Clearing the sign bit keeps h non-negative, so the key h % 9 stays in 0..8.
            int h = ((Integer.rotateLeft(head, 14) + mixA) ^ ctx) & 0x7fffffff;
            int bucket = h % 9;
            // Buckets hold x ^ mixA rather than the raw value, in input order, inside an ascending
            // TreeMap.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(x ^ mixA);
        }
        return buckets;
    }

    /** Bucket values into 13 buckets by a (hash % 13) rule. */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int ctx = state;
        int head = (Integer.reverse(ctx) ^ 0x14643f80);
        int h1 = 342114176;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // Because + binds before ^, this is (ctx + (state + ctx) * 689) ^ ((head | h1) ^ (head
            // & 0x278)).
            ctx = ctx + (state + ctx) * 689 ^ ((head | h1) ^ head & 0x278);
            if ((head ^ h1) < h1) {
                int t = ctx + ((ctx + ctx) * 411 - (head ^ x));
                ctx = t - (((t | x) ^ t & 0x39) + ((t | t) ^ t & 0x323));
            } else {
                h1 = h1 & 0x52 ^ (h1 | ctx);
            }
            int t2 = h1 - ((Integer.reverse(ctx) ^ ctx) + Integer.rotateRight(ctx, ctx & 31));
            h1 = t2 - (((t2 | ctx) ^ t2 & 0x77) - (ctx ^ t2));
            // The sign-bit mask keeps the modulus non-negative, so keys range 0..12.
            int h = (Integer.rotateLeft(h1, 8) ^ ctx ^ head) & 0x7fffffff;
            int bucket = h % 13;
            // head never changes inside the loop, so every stored value is x XOR the same head
            // computed from state.
            buckets.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(x ^ head);
        }
        return buckets;
    }

    /** Scale each double by a computed factor and return new array. */
    public double[] scaleDoubles(double[] arr) {
        int mix = state;
        int head = 342114065;
        int m = Integer.bitCount(mix) ^ 0x14643f11;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values such as
            // 1.0, whose low 32 bits are zero, give x = 0.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int a = m + (mix + mix - ((state | mix) ^ mix & 0x233));
            for (int k = 4; k > 0; k--) {
                head -= Integer.rotateLeft(a, (head & 31)) >= 6 ? state + mix - (a ^ mix) : Integer.highestOneBit(state) ^ head;
            }
            Integer.rotateLeft(a, (head & 31));
            for (int c = 0; c < 2; c++) head = (a + mix) * 89 - (head + a) * 905;
            // The left shift by head & 31 discards mix's high bits, so repeated elements tend to
            // push low zero bits into mix.
            mix <<= (head & 31);
            int t = a ^ (state + mix) * 629 - (a ^ a);
            // Subtraction binds first, so m = t ^ (t - x), carrying the element's bits into the
            // next round and into the divisor.
            m = t ^ t - x;
            // guard from zero division
            double den = Math.abs((double) m) + 1.0;
            // The multiplier is the low seven bits plus one, so it lies in 1..128; for example a
            // factor of 128 with den = 1 scales the input by 128. NaN and infinities pass through
            // the multiply and divide unchanged in kind.
            out[i] = (arr[i] * (((Integer.rotateLeft(head, 19) ^ mix ^ m) & 0x7f) + 1.0)) / den;
        }
        return out;
    }

    /** Transform doubles using derived bit-mixed multiplier. */
    public double[] transformDoubles(double[] arr) {
        int mix = state;
        int head = 342114470;
        int m0 = Integer.bitCount(mix) ^ 0x146440a6;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern reach the
            // integer mixing.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int[] taps = new int[3];
            int c = m0 + (m0 + mix) * 423 - (head - mix - (head + head));
            // mix ^ mix is 0, so the first tap rotates mix by 0 bits.
            taps[0] = mix ^ mix;
            taps[1] = mix * head;
            taps[2] = Integer.rotateRight(c, (c & 31));
            for (int k = 0; k < 3; k++) head -= Integer.rotateLeft(mix, taps[k] & 31);
            mix -= state * mix ^ Integer.rotateRight(mix, mix & 31);
            m0 = Integer.rotateRight(c ^ Integer.rotateRight(c, x & 31) + (mix ^ mix), mix & 31);
            // Same bounds as scaleDoubles: den is at least 1 and scale is in 1..128, so the output
            // is arr[i] * scale / den.
            double den = Math.abs((double) m0) + 1.0;
            double scale = ( ((Integer.rotateLeft(head, 15) + m0) ^ mix) & 0x7f ) + 1.0;
            out[i] = (arr[i] * scale) / den;
        }
        return out;
    }

    /** Weight multiplier variant (deterministic pattern). */
    public double[] weightDoubles(double[] arr) {
        int mix = state;
        int m = Integer.bitCount(mix) ^ 0x14643fe4;
        int h = 342114276;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            // Unsigned shifting m by the element's low five bits is where the input first enters
            // the chain.
            int t0 = mix + ((Integer.lowestOneBit(mix) ^ h) - (m >>> (x & 31)));
            for (int k = 1; k >= 0; k--) {
                m += Integer.rotateLeft(t0, (state & 31));
                h += t0 * t0 + (m + k);
            }
            mix = (t0 + h) * 137 ^ (state + m) * 689;
            for (int c = 0; c < 2; c++) {
                if (((mix + m) * 759) == m) mix ^= mix - h;
                else m = (h ^ mix) - (h << (h & 31));
            }
            m += h;
            h = mix ^ x;
            // Evaluation runs left to right: arr[i] times a factor in 1..128, divided by |m| + 1
            // computed in double, so there is no int overflow and no zero divisor.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 16) ^ mix ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    // ---------------------- String / Map APIs ----------------------

    /** Digest a string using the provided salt. */
    public int hashString(String s, int salt) {
        int lenCap = 64;
        // A null string is read as "", which skips the loop and returns a value derived only from
        // salt and state.
        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), lenCap);
        int mix = salt ^ state;
        int tail = 342114126;
        int mixA = Integer.reverseBytes(mix) ^ 0x14643f4e;
        for (int i = 0; i < length; i++) {
            // Characters are visited from the last to the first of the capped prefix, so "abc" is
            // read as c, b, a. Characters past index 63 never enter the digest.
            char ch = str.charAt(length - 1 - i);
            // tail does not change inside this loop, so mixA ends as tail >> (tail & 31) and mix
            // drops by four times tail << (state & 31).
            for (int k = 4; k > 0; k--) {
                mixA = tail >> (tail & 31);
                mix -= tail << (state & 31);
            }
            switch (state + tail & 3) {
                case 0: mixA ^= tail ^ mix; break;
                case 1: tail = (mix + mixA) * 909 - (tail - mixA); break;
                // The character's value is folded in only when (state + tail) & 3 is 2.
                case 2: mixA -= ch + mix; break;
                default: mixA ^= (Integer.reverse(mix) ^ mixA) - (tail + tail); break;
            }
            int t = (mix ^ (mix ^ tail)) - ((Integer.bitCount(state) ^ mixA) - (Integer.reverseBytes(tail) ^ mixA));
            mixA += tail >> (state & 31) ^ ((tail | tail) ^ tail & 0xe5);
            mix = t ^ (state + tail) * 963 - (tail >>> (t & 31));
        }
        // Addition binds before XOR: (rotateLeft(tail, 22) + mixA) ^ mix.
        return Integer.rotateLeft(tail, 22) + mixA ^ mix;
    }

    /** Split string with alternate flags. */
    public String[] splitWithFlags(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int head = Integer.reverse(mix);
        int tail = 342114371;
        int mixA = head ^ 0x14644043;
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are consumed from the end, so each piece holds reversed text and pieces
            // come out in reverse order. For example, "abcd" with a cut after the second character
            // read gives ["dc", "ba"].
            char ch = in.charAt(len - 1 - i);
            if (((tail | mix) ^ tail & 0x1f7) > tail) {
                mix -= state + mixA - (tail + mixA) * 283;
                tail ^= mix >>> (tail & 31);
            } else {
                mixA += mix + mix + (Integer.reverse(state) ^ mixA);
            }
            tail ^= mix - tail;
            for (int k = 2; k > 0; k--) {
                mix ^= (state | mix) ^ mix & 0x3ba;
                mixA -= Integer.rotateRight(mix, mixA & 31);
            }
            mixA ^= tail - tail + (mixA ^ mix);
            int u = mix ^ mix - ch;
            mix = u - (u >>> (ch & 31));
            b.append(ch);
            int t = (Integer.rotateLeft(tail, 14) - mixA) ^ mix;
            // A piece closes when the low two bits of the mixed value are zero. The character is
            // appended first, so no piece is ever empty.
            if ((t & 3) == 0) { parts.add(b.toString()); b.setLength(0); }
        }
        // Any characters left after the last cut form the final piece; an empty or null input
        // gives an empty array.
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[0]);
    }

    /** Split string on low bits. */
    public String[] splitString(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int head = Integer.bitCount(mix) ^ 0x14643d52;
        int tail = 342113618;
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // This splitter reads forward, so joining the pieces reproduces the first 64
            // characters exactly.
            char ch = in.charAt(i);
            int x = head + (Integer.rotateLeft(mix, (state & 31)) ^ mix >>> (ch & 31));
            int shift = (x & 31);
            Integer.rotateRight(x, shift);
            for (int k = 4; k > 0; k--) tail += mix >> shift ^ ((mix | tail) ^ mix & 0x9b);
            int masked = (state | x) ^ x & 0x270;
            int low = Integer.lowestOneBit(x) ^ mix ^ masked;
            tail ^= mix - tail;
            mix += (Integer.lowestOneBit(low) ^ mix) + (Integer.lowestOneBit(ch) ^ tail);
            head = low + (state + low);
            b.append(ch);
            // A cut happens when bit 0 of the combined value is clear.
            if ((((Integer.rotateLeft(tail, 12) ^ mix ^ head) & 1) == 0)) { parts.add(b.toString()); b.setLength(0); }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[0]);
    }

    /** Split chunks using derived slicing. */
    public String[] splitChunks(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int head = Integer.bitCount(mix);
        int tail = 342114088;
        int mixA = head ^ 0x14643f28;
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading from the end means the joined pieces equal the reversed capped prefix.
            char ch = in.charAt(len - 1 - i);
            int slot = mix - ((mix + mix) * 33 + Integer.rotateRight(mix, (mixA & 31)));
            int lot = tail ^ (tail ^ tail) - (tail << (tail & 31));
            mix = slot + ((lot + slot) * 235 ^ ((lot | lot) ^ (lot & 0x43)));
            tail = lot - (Integer.highestOneBit(state) ^ mix);
            for (int k = 3; k > 0; k--) {
                if (tail << (state & 31) > 28) tail ^= state ^ mix;
                else mix ^= (mixA + mixA) * 699 + (mixA ^ tail);
            }
            b.append(ch);
            // The mask 6 tests bits 1 and 2, so both must be clear for a cut.
            if ((((Integer.rotateLeft(tail, 20) ^ mix ^ mixA) & 6) == 0)) { parts.add(b.toString()); b.setLength(0); }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[0]);
    }

    /** Split string read from its end. */
    public String[] splitReverse(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int tail = 342113800;
        int mixA = Integer.reverse(mix) ^ 0x14643e08;
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Another from-the-end reader, with the same reversed-piece layout as splitWithFlags.
            char ch = in.charAt(len - 1 - i);
            tail -= state * mixA;
            switch ((Integer.highestOneBit(ch) ^ mixA) & 3) {
                case 0: tail -= Integer.highestOneBit(ch) ^ mixA; break;
                case 1: mixA += Integer.reverseBytes(mix) ^ mix ^ ((state | mixA) ^ mixA & 0x3e4); break;
                default: mixA ^= (mixA | mix) ^ mixA & 0x2f8; break;
            }
            mix = Integer.rotateLeft(mix * state + (tail + mixA) * 803, ch & 31) ^ (state ^ tail);
            b.append(ch);
            // + binds before ^, and the cut needs bit 2 of (rotateLeft(tail, 14) + mixA) ^ mix to
            // be clear.
            if (((Integer.rotateLeft(tail, 14) + mixA ^ mix) & 4) == 0) { parts.add(b.toString()); b.setLength(0); }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[0]);
    }

    /** Chunk string in reverse consumption order. */
    public List<String> chunkStringReverse(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int h = Integer.reverse(mix) ^ 0x14643f1e;
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters go into the buffer in reverse order, and a List is returned instead of an
            // array.
            char ch = in.charAt(len - 1 - i);
            h = (mix ^ mix + h + Integer.rotateRight(h, (h & 31)) ^ h) + (h << (state & 31));
            mix = Integer.highestOneBit(h) ^ h ^ Integer.rotateLeft(342114078, state & 31);
            for (int k = 4; k > 0; k--) {
                int v = 342114078 + mix ^ state + mix;
                h = Integer.rotateLeft(342114078, (v & 31)) + ((mix | v) ^ mix & 0x275);
            }
            buf.append(ch);
            // The mask 5 tests bits 0 and 2; the piece closes only when both are clear.
            if (((Integer.rotateLeft(342114078, 1) ^ mix ^ h) & 5) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Segment a string read from its end into a list. */
    public List<String> segmentReverse(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int tail = 342114369;
        int mixA = Integer.reverse(mix) ^ 0x14644041;
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end. tail, mix and mixA all take ch, so each character
            // value shapes later cuts.
            char ch = in.charAt(len - 1 - i);
            tail ^= Integer.rotateLeft(tail, state & 31) - (mixA + ch) * 741;
            mix = mix + mixA - (tail >>> (ch & 31));
            mixA = (mixA ^ tail) + mix * tail + tail * ch;
            for (int k = 3; k > 0; k--) {
                tail += mixA + mix;
                mixA = (tail ^ mix) - (state + tail) * 151;
            }
            Integer.rotateRight(mixA, mixA & 31);
            for (int k = 0; k < 3; k++) {
                int shift = mix & 31;
                tail -= (mixA >>> shift) - Integer.rotateLeft(tail, shift);
            }
            buf.append(ch);
            // Cuts need bits 1 and 2 of (rotateLeft(tail, 18) - mixA) ^ mix to be clear; the
            // leftover buffer becomes the last element.
            if (((Integer.rotateLeft(tail, 18) - mixA ^ mix) & 6) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Copy a map, appending the prefix and a hex digest to each key. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int tail = 342114311;
        int head = Integer.reverseBytes(mix) ^ 0x14644007;
        // LinkedHashMap keeps the input map's iteration order. A null map returns this empty copy
        // before the prefix is looked at.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is that string's hash.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = tail - (mix + head ^ head - hash);
            int u = head - mix + (t - t);
            mix -= (t ^ u) - (mix + state) * 201;
            tail = t + (mix ^ state);
            head = u + (u * tail + hash * mix);
            for (int k = 4; k > 0; k--) {
                mix -= (tail & 0x8e ^ (tail | mix)) - (mix << (state & 31));
                // mix ^ mix is 0, so tail is 0 after the loop, and the suffix reduces to (-head) ^
                // mix.
                tail = mix ^ mix;
            }
            // The suffix is the unpadded hexadecimal form of the digest. If two entries build the
            // same new key, the later put replaces the earlier one, and null values are stored as
            // "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(tail, 14) - head ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // ---------------------- Long-level APIs ----------------------

    /** Fold an array of longs using current scheme. */
    public long foldLongs(long[] arr) {
        int ctx = state;
        int h = Integer.reverseBytes(ctx) ^ 0x14643ea1;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < m; i++) {
            // Elements are read from the last to the first of the capped range.
            long x = arr[m - 1 - i];
            // XOR-folding the high half into the low half lets both halves of each long affect the
            // digest.
            int lo = (int) (x ^ (x >>> 32));
            ctx ^= 342113953 + ctx + (Integer.lowestOneBit(lo) ^ h);
            int t = ctx - h ^ ctx >>> 1;
            h = t - 684227906;
            if (t - 342113953 <= 342113953) {
                int step = (ctx + 342113953) * 255 - (ctx + state);
                ctx = h ^ state ^ step * 342113953 ^ step;
            } else {
                h += ctx ^ ctx;
            }
        }
        // The high 32 bits carry the mixed result. The low 32 bits come from the constant alone,
        // so only the high half varies with the input and state.
        return ((long) (Integer.rotateLeft(342113953, 15) - h ^ ctx) << 32) ^ (342113953 & 0xFFFFFFFFL);
    }

    /** Generate a chain of long digests whose length follows the count. */
    public List<Long> hashLongsChain(int count) {
        // count is mixed into the starting context, so chains of different lengths differ from
        // their first entry.
        int ctx = state ^ count;
        int a = 342114330;
        int h = Integer.bitCount(ctx) ^ 0x1464401a;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative count yields an empty list and 100 yields 64
        // entries.
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            ctx += h + a - ((a | ctx) ^ a & 0x1c4);
            a -= Integer.rotateRight(a, (i & 31));
            for (int c = 0; c < 3; c++) {
                ctx = (ctx ^ Integer.lowestOneBit(ctx)) + (a ^ a);
            }
            h = a + i - (state ^ ctx);
            for (int c = 1; c >= 0; c--) {
                if (ctx - c != h) h ^= ctx * a - (state ^ ctx);
                else ctx ^= state + a;
            }
            // Shift and & bind before ^, giving (hi << 32) ^ (a & 0xFFFFFFFFL). The mask stops a
            // negative a from sign-extending into the high half.
            out.add((long) (Integer.rotateLeft(a, 5) ^ ctx ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Accumulate longs into a running long checksum. */
    public long[] accumulateLongs(int[] arr) {
        int ctx = state;
        int head = Integer.reverse(ctx);
        int h = 342113647;
        int mixA = head ^ 0x14643d6f;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        // acc is a running sum, so out[i] holds the total of terms 0..i and out[i] - out[i - 1]
        // recovers term i. Overflow wraps silently.
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int t = mixA + (ctx >> (mixA & 31));
            int mix = h ^ h ^ (t ^ h);
            mixA = t - ((t >>> (t & 31)) + (h + mix));
            h -= mixA * h + (state + h);
            int j = Integer.rotateLeft(h, (mixA & 31));
            if (j >= 8) mixA -= state ^ h;
            else h = mix * mix;
            ctx = mix + (state + mixA - x * mix);
            // Each term packs a mixed int into the high half and h as unsigned into the low half
            // before being added to acc.
            acc += (long) (Integer.rotateLeft(h, 3) ^ ctx ^ mixA) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Chain ints into running long digests. */
    public long[] chainInts(int[] arr) {
        int mix = state;
        int tail = 342113620;
        int h = Integer.reverse(mix) ^ 0x14643d54;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            for (int k = 3; k > 0; k--) {
                h = h + ((h ^ x) - (tail + x)) ^ mix - tail;
            }
            tail ^= mix * h - Integer.rotateRight(h, h & 31);
            int t = Integer.rotateLeft(h, state & 31) ^ ((h | state) ^ h & 0x3cf);
            h = t - (Integer.rotateLeft(mix, t & 31) ^ t >> (tail & 31));
            for (int k = 0; k < 2; k++) {
                mix = ((h | tail) ^ h & 0x61 ^ tail * tail) - (tail - state - h * h);
            }
            // Same prefix-sum layout as accumulateLongs: the high half comes from h, tail and mix,
            // the low half is tail as unsigned, and the sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(tail, 18) + h ^ mix) << 32 ^ tail & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Combine two ints into a long digest. */
    public long combineLongs(int a, int b) {
        int mix = a ^ b ^ state;
        Integer.bitCount(mix);
        int tail = a & 31;
        int h1 = Integer.rotateLeft(mix, tail);
        for (int i = 2; i > 0; i--) {
            // Two rounds multiply mix by h1, which does not change inside the loop.
            mix = (mix ^ 0xb417cac9) * h1;
        }
        int mixA = 0x14643edd ^ (Integer.reverse(state) ^ mix) - Integer.rotateRight(mix, tail);
        int spread = mix ^ mixA << (mix & 31);
        int h2 = h1 - (spread - spread);
        switch (mixA - h2 & 3) {
            case 0: mixA ^= h2 - a; break;
            case 1: spread = (spread | h2) ^ h2 & 0x96; break;
            case 2: spread -= h2 ^ h2; break;
            case 3: mixA ^= (spread | a) ^ spread & 0x3c5 ^ (h2 ^ mixA); break;
            default: spread += spread - a; break;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648. Adding a
        // byte of spread plus one keeps xa at least 1.
        long xa = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long ya = Math.abs((long) b) + (mixA & 0xFF) + 1L;
        // Euclid's algorithm: when xa reaches 0, g holds gcd of the two operands. For example, 12
        // and 8 step to (8, 4), then (4, 0), and return 4 XOR the mix term.
        while (true) {
            long g = xa;
            xa = ya;
            if (xa == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // also flips all of the gcd's high 32 bits.
                return g ^ (spread ^ Integer.rotateLeft(mixA, 21) - h2);
            }
            ya = g % xa;
        }
    }

    /** Digest a pair of ints into a long, folding in their gcd. */
    public long pairDigest(int a, int b) {
        int mix = a ^ b ^ state;
        int bits = Integer.bitCount(mix) ^ 0x14643f4a;
        int lo = 342114122 - (342114122 + mix);
        int hi = bits + (state + mix) * 867;
        for (int k = 2; k > 0; k--) {
            if (((mix | state) ^ mix & 0x2e0) != mix) lo = Integer.rotateLeft(hi, a & 31);
            else hi -= (lo + mix) * 181 + (hi >>> (state & 31));
        }
        int t = lo + ((mix + lo) * 199 + (hi - hi));
        int u = mix - (t - state - ((state | mix) ^ mix & 0x1d3));
        int v = hi - (Integer.highestOneBit(hi) ^ hi);
        // As in combineLongs, both operands are at least 1, so the gcd loop ends, and its result
        // is XORed with a sign-extended int.
        long xa = Math.abs((long) a) + (u & 0xff) + 1L;
        long ya = Math.abs((long) b) + (t & 0xff) + 1L;
        while (true) {
            long g = xa;
            xa = ya;
            if (xa == 0L) {
                return g ^ (u ^ Integer.rotateLeft(t, 31) + v);
            }
            ya = g % xa;
        }
    }

    /** Checksum of a pair of ints as a long, folding in their gcd. */
    public long pairChecksum(int a, int b) {
        int mix = a ^ b ^ state;
        int tail = 342113953;
        int head = Integer.reverse(mix) ^ 0x14643ea1;
        if ((state ^ mix) != mix) {
            tail = 342113953 + head + (head ^ mix);
        } else {
            head += (mix + 1) * 217;
        }
        int t = tail + (Integer.reverse(tail) ^ mix ^ head >> (head & 31));
        int twice = head + head;
        int u = mix - twice * 561;
        int v = head ^ twice * 299 - (t + t) * 197;
        for (int k = 2; k > 0; k--) {
            int w = v + (u - a);
            v = w ^ Integer.rotateLeft(w, u & 31);
        }
        // Same gcd fold: the operands are |a| and |b| plus a byte of u or t plus one, computed in
        // long so Integer.MIN_VALUE does not overflow.
        long xa = Math.abs((long) a) + (u & 0xff) + 1L;
        long ya = Math.abs((long) b) + (t & 0xff) + 1L;
        while (true) {
            long g = xa;
            xa = ya;
            if (xa == 0L) {
                return g ^ (u ^ Integer.rotateLeft(t, 23) - v);
            }
            ya = g % xa;
        }
    }

    /** Returns the last index whose digest equals the target, or -1. */
    public int containsHash(int[] arr, int needle) {
        int ctx = state ^ needle;
        int head = Integer.reverse(ctx);
        int lo = 342113870;
        int mid = head ^ 0x14643e4e;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 stays the answer for an empty or null array or when no digest matches.
        int found = -1;
        for (int i = 0; i < m; i++) {
            int x = mid ^ arr[i] * lo;
            if ((ctx + lo) * 941 >= 22) ctx ^= x - lo;
            else lo += (lo * 981 ^ ctx);
            int[] taps = new int[4];
            int a0 = taps[0] = x + ctx;
            taps[1] = lo - state;
            taps[2] = ctx * ctx;
            taps[3] = ((x + x) * 215);
            // lo is overwritten on each pass, so after the loop lo = (taps[3] + x) * 553, that is
            // ((x + x) * 215 + x) * 553.
            for (int k = 0; k < 4; k++) lo = (taps[k] + x) * 553;
            mid = (state + ctx) * 177 - a0;
            ctx ^= mid * mid;
            int h = (Integer.rotateLeft(lo, 9) + mid ^ ctx);
            // Later matches overwrite earlier ones, so the last matching index wins. Each digest
            // depends on all earlier elements and on the needle, so equal values at different
            // positions can digest differently.
            if (h == needle) found = i;
        }
        return found;
    }

    /** Combine a pair of ints into one. */
    public int combineInts(int a0, int a1) {
        int mix = a1 ^ a0 ^ state;
        int head = Integer.bitCount(mix);
        int tail = 342114012;
        int mid = head ^ 0x14643edc;
        // The low two bits of lowestOneBit(state) ^ mix pick one of the four cases.
        switch ((Integer.lowestOneBit(state) ^ mix) & 3) {
            case 0: tail = 342114012 + head; break;
            case 1: mix ^= mix - mid - (mid - 342114012); break;
            case 2: mix -= (0x14643edc | mid) ^ 0x20c; break;
            case 3: mid ^= (0x14643edc | mix) ^ 0x94; break;
            default: mix ^= 342114012 - a0; break;
        }
        int t = mix + (tail + state);
        int u = mid + (mid ^ t);
        // + binds before ^ and &, so the rotated term is tail + ((state | u) ^ (u & 0x228)).
        return Integer.rotateLeft(tail + ((state | u) ^ u & 0x228), 28) ^ t ^ u;
    }

    // ---------------------- Misc APIs ----------------------

    /** Finalize a single int into a hash. */
    public int finalizeHash(int salt) {
        int m = state ^ salt;
        int t = Integer.reverse(m) ^ 0x14643ec4;
        int u = 342113988 - ((Integer.reverseBytes(342113988) ^ t) - (342113988 + salt));
        int x = m ^ t * m + (salt + m) * 849;
        for (int c = 0; c < 4; c++) {
            // u is recomputed from t and x on each round, so only the last round's x matters for
            // u.
            u = t * t - ((x | t) ^ (x & 0x290));
            // (x | x) is x, so this sets x = x & 0x3e1. The first round narrows x and the
            // remaining rounds leave it unchanged.
            x ^= (x | x) ^ (x & 0x3e1);
        }
        // The grouping is (x + (u + t) * 153) ^ rotateLeft(u, 11) ^ t, because x - x is 0.
        return x + ((u + t) * 153 + (x - x)) ^ Integer.rotateLeft(u, 11) ^ t;
    }

    /** Count characters into 12 hash buckets. */
    public int[] countCharHashes(String s) {
        int cap = 64;
        String in = (s == null) ? "" : s;
        int len = Math.min(in.length(), cap);
        int mix = state;
        int head = Integer.reverse(mix) ^ 0x14643e41;
        int h1 = 342113857;
        // Twelve counters, all zero for an empty or null string.
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int m = h1 - state - (mix + mix) * 369;
            int shift = ch & 31;
            mix = head - state + (m >>> shift) + m;
            // Shift binds before &, so j is the low two bits of h1 << shift. Any shift of 2 or
            // more makes j 0; for example 'a' (97) gives shift 1, so j is 0 or 2.
            int j = h1 << shift & 3;
            if (j != 0) {
                // j = 1 subtracts twice head; j = 2 or 3 subtracts h1 ^ mix.
                head -= j != 1 ? h1 ^ mix : head + head;
            } else {
                h1 ^= head + state;
            }
            head ^= state + mix;
            // The index is non-negative and mod 12, so it is in 0..11. Each character adds 1 to 4,
            // so the counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(h1, 2) + head ^ mix) & 0x7fffffff) % 12] += (head & 3) + 1;
        }
        return counts;
    }

    /** Reduce a nested table into a long digest. */
    public long hashNestedTable(int[][] table) {
        int rows = 16;
        int cols = 16;
        int mix = state;
        int h = Integer.reverse(mix) ^ 0x14643d84;
        int tail = 342113668;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped and ragged rows
        // use their own length, so null or empty tables return a value from state alone.
        for (int i = 0; i < ((table == null) ? 0 : Math.min(table.length, rows)); i++) {
            if (table[i] == null) continue;
            int w = Math.min(table[i].length, cols);
            for (int j = 0; j < w; j++) {
                int x = table[i][j];
                // Four rounds update tail from mix and state; the cell value does not enter until
                // the mix update below.
                for (int k = 4; k > 0; k--) {
                    int t = tail + (mix << (tail & 31));
                    tail = t ^ t + k - Integer.rotateLeft(mix, state & 31);
                }
                // Precedence groups this as reverse(x) ^ h ^ ((mix + tail) * 119 + (mix << (x &
                // 31))) ^ ((h + tail) * 235).
                mix = Integer.reverse(x) ^ h ^ (mix + tail) * 119 + (mix << (x & 31)) ^ (h + tail) * 235;
            }
        }
        // final mix
        long acc = (long) (Integer.rotateLeft(tail, 6) + h ^ mix) << 32;
        // The high half comes from the mixed accumulators, and the low half is tail as unsigned
        // bits.
        acc ^= tail & 0xFFFFFFFFL;
        return acc;
    }

    /** Hash a matrix and return a long digest. */
    public long hashMatrixPairs(int[][] tbl) {
        int rows = 16, cols = 16;
        int ctx = state;
        int x2 = Integer.bitCount(ctx) ^ 0x14643df4;
        int base = 342113780;
        // Same 16 by 16 cap with null and ragged rows handled as in hashNestedTable.
        for (int i = 0; i < ((tbl == null) ? 0 : Math.min(tbl.length, rows)); i++) {
            if (tbl[i] == null) continue;
            int c = Math.min(tbl[i].length, cols);
            for (int j = 0; j < c; j++) {
                int v = tbl[i][j];
                int t = x2 + base;
                ctx ^= t - Integer.rotateRight(base, (base & 31));
                base += ((x2 | x2) ^ (x2 & 0x135)) + t * 925;
                x2 -= Integer.rotateLeft(ctx, (base & 31)) + (Integer.bitCount(v) ^ x2);
                // Three rounds feed each cell value back into ctx and x2 through base.
                for (int k = 0; k < 3; k++) { ctx ^= state * base + (base ^ v); x2 ^= ctx + x2; }
            }
        }
        long acc = (long) (Integer.rotateLeft(base, 11) + x2 ^ ctx) << 32;
        // The low 32 bits are base, masked so its sign does not reach the high half.
        acc ^= base & 0xFFFFFFFFL;
        return acc;
    }

    /** Running long digests over an int array. */
    public long[] hashForest(int[] values) {
        int mix = state;
        Integer.reverseBytes(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h = 342113634;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int k = 2;
            int aux;
            // The do-while runs for k = 2 and k = 1, so aux ends as (h + 1) * 551.
            do {
                Integer.rotateLeft(mix, (state & 31));
                aux = (h + k) * 551;
            } while (--k > 0);
            int b = mix + (Integer.bitCount(state) ^ aux);
            int t = aux + (aux >> (x & 31) ^ (h + aux) * 437);
            // (h * b) & 3 is in 0..3, so one of the four numbered cases runs.
            switch (h * b & 3) {
                case 0: h -= t - h; break;
                case 1: b -= (h >>> (h & 31)) - x * b; break;
                case 2: t += b - t; break;
                case 3: b += (Integer.bitCount(h) ^ h) + (t + t); break;
                default: h ^= t * h ^ h + h; break;
            }
            mix = b + (Integer.reverse(b) ^ t);
            // Each term is added to a running sum, so out[i] is the wrapped total of terms 0..i.
            acc += (long) (Integer.rotateLeft(h, 24) + t ^ mix) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Digest matrix into a long, reading each row from its end. */
    public long hashGrid(int[][] grid) {
        int mx = 16, qr = 16;
        int s = state;
        int r = Integer.reverse(s) ^ 0x14643fbb;
        int h = 342114235;
        for (int i = 0; i < ((grid == null) ? 0 : Math.min(grid.length, mx)); i++) {
            if (grid[i] == null) continue;
            int c = Math.min(grid[i].length, qr);
            for (int j = 0; j < c; j++) {
                // Each row is read from its last capped column back to the first; a row of length
                // 20 is read at indices 15 down to 0.
                int v0 = grid[i][c - 1 - j];
                int fold = h + (Integer.highestOneBit(s) ^ r);
                int t = r ^ ((state | fold) ^ fold & 0x18) - (s >> (v0 & 31));
                // s ^ s cancels, so s simply becomes fold.
                s ^= s ^ fold;
                int aux = fold - (fold * v0 ^ (fold ^ v0));
                r = t + ((v0 | aux) ^ aux & 0x122);
                h = aux + (s & 0x17 ^ s);
            }
        }
        // The high half packs rotateLeft(h, 11) ^ s ^ r, and the low half is h as unsigned.
        return ((long) (Integer.rotateLeft(h, 11) ^ s ^ r) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Digest a nested int table into a long. */
    public long hashRows(int[][] rows) {
        int mx = 16, qr = 16;
        int mix = state;
        int r = Integer.reverseBytes(mix);
        int h = 342113880;
        int m = r ^ 0x14643e58;
        for (int i = 0; i < ((rows == null) ? 0 : Math.min(rows.length, mx)); i++) {
            if (rows[i] == null) continue;
            int w = Math.min(rows[i].length, qr);
            for (int j = 0; j < w; j++) {
                int v1 = rows[i][j];
                for (int k = 4; k > 0; k--) {
                    // h is overwritten on each of the four rounds, so only the last product mix *
                    // v1 survives.
                    h = mix * v1;
                    mix = h >> (mix & 31) ^ Integer.rotateRight(mix, (state & 31));
                }
                Integer.reverse(h);
                // h ^ h ^ m is m, so after these rounds h equals m.
                for (int k = 3; k > 0; k--) h ^= h ^ m;
                int t = mix ^ h * mix;
                int u = m + ((h >>> (m & 31)) + ((m | t) ^ m & 0x320));
                mix = t - ((u + u) * 817 + (u + t) * 525);
                m = (u ^ mix) + mix * mix;
            }
        }
        // The high half holds rotateLeft(h, 5) ^ mix ^ m, and the low half holds h masked to 32
        // unsigned bits.
        return ((long) (Integer.rotateLeft(h, 5) ^ mix ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }
}
