/*
 * Deterministic scrambling routines that turn ints, longs, strings, arrays, byte arrays, matrices
 * and string maps into hashed outputs. Each method depends only on its arguments and the current
 * value of the public seed field. Methods copy seed into local registers and never assign the
 * field, so calls can come in any order. A typical method caps its input (32 elements, 64 chars or
 * a 16x16 matrix, and at most 64 generated values), treats null as empty and updates a few int
 * registers once per element. The result is then read from those registers as a list or array, a
 * packed long, printable chars, split pieces, a count map or a matching index. Only
 * mixWithIntMixer calls outside the class, through MixUtil.mixSingle.
 */
package app.hash38;

import app.hash116.MixUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped to small lengths.
 */
public final class HashScrambler {
    /**
     * Mutable and public, and read afresh by every method at call time, so changing it between two
     * calls changes every later result for the same inputs. No method writes it; each copies it
     * into locals before mixing.
     */
    public int seed = 106362;
    /**
     * Assigned once in the constructor and final, so it stays fixed for the life of the instance.
     */
    public final long baseKey;

    public HashScrambler() {
        baseKey = 422620407L;
    }

    // Produces up to 64 longs derived from the count.
    public List<Long> generateLongs(int count) {
        // The count is folded into the starting register, so two counts with equal limits (for
        // example 64 and 100) still start from different states.
        int mix = seed ^ count;
        int state = Integer.reverse(mix) ^ 0x1930b095;
        List<Long> out = new ArrayList<>();
        // Clamps the number of outputs to 0..64. A count of 100 gives 64 longs, and any negative
        // count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // j counts down from limit - 1 to 0, so the first output is mixed with the largest
            // index.
            int j = limit - 1 - i;
            int rounds = 3;
            int burst = 3;
            // Runs three passes because burst is decremented before each test (3 -> 2 -> 1 -> 0).
            do {
                state -= (0x1930b095 | mix) ^ 0x10 ^ (Integer.highestOneBit(j) ^ state);
                // mix - (mix + 422621333) cancels mix, so after each pass mix holds -422621333
                // whatever it held before.
                mix -= mix + 422621333;
            } while (--burst > 0);
            int left = state ^ (mix ^ mix) - 422621332;
            int right = mix ^ (mix ^ 0x1930b095);
            // The post-decrement test gives three passes, with rounds seen inside as 2, 1 and 0.
            while (rounds-- > 0) {
                if (left * right != left) {
                    // Java masks int shift distances to five bits anyway; the explicit & 0x1f
                    // keeps j = 40 as a shift of 8.
                    right -= right >> (j & 0x1f);
                } else {
                    left += left + rounds ^ (Integer.reverseBytes(left) ^ left);
                }
            }
            state = left ^ (422621333 * right ^ right - j);
            mix = right + (state - j - ((seed | 0x1930b095) ^ 5));
            // Packs two 32-bit values into one long: the cast-and-shift puts the mixed int in the
            // high word, and the masked constant fills the low word without sign extension. With
            // this expression the low word is the same for every element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(422621333, 26) - state ^ mix) << 32 ^ 422621333 & 0xffffffffL));
        }
        return out;
    }

    // Folds up to 32 longs into a single long.
    public long foldLongs(long[] xs) {
        // s, accum and top are the running registers; each element updates all three, so every
        // step depends on all earlier elements.
        int s = seed;
        int accum = 422621050;
        int top = Integer.reverse(s) ^ 0x1930af7a;
        // A null array folds nothing, and only the first 32 elements are read. Either way the
        // result comes from the initial registers through the final packing.
        int length = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < length; i++) {
            long x = xs[i];
            // Folds the 64-bit element to 32 bits by XORing its halves; for x = 0x0000000100000002
            // this gives lo = 3.
            int lo = (int) (x ^ x >>> 32);
            accum ^= top;
            int r = 4;
            // Four passes because r is tested before each decrement (4 -> 3 -> 2 -> 1 -> 0).
            while (r-- > 0) {
                s = s + (top - s ^ ((s | s) ^ s & 0x3ba)) + (top * accum - (accum - top));
            }
            s = s - ((s >> (s & 0x1f)) - (Integer.highestOneBit(accum) ^ top)) ^ (top + top) * 799 - (Integer.reverse(top) ^ accum);
            int step = top ^ accum + s;
            // Clears the highest set bit of s and keeps the low two bits. For s = 6 (binary 110)
            // this gives (4 ^ 6) & 3 = 2, which takes the rotate branch.
            int branch = (Integer.highestOneBit(s) ^ s) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s = Integer.rotateLeft(step, step & 0x1f);
                } else {
                    step ^= Integer.lowestOneBit(accum) ^ accum ^ Integer.rotateRight(s, step & 0x1f);
                }
            } else {
                // The element's folded value enters accum directly only in this branch; otherwise
                // lo affects the state through the update of top below.
                accum += (step + lo) * 621;
            }
            top = step + (Integer.reverse(lo) ^ s);
        }
        // The high word is rotateLeft(accum, 15) + top XOR s, and the low word is accum taken as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(accum, 15) + top ^ s) << 32 ^ accum & 0xffffffffL;
    }

    // Mixes up to 32 ints into a new array of the same length.
    public int[] mixInts(int[] arr) {
        // prev carries the previous step's result forward, so each output depends on every earlier
        // input, not just arr[i].
        int prev = seed;
        int mid = 422620520;
        int curr = Integer.reverse(prev) ^ 0x1930ad68;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            // The output has the capped length; a 40-element input gives a 32-element result, and
            // null gives an empty array rather than null.
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = prev + (arr[i] ^ mid);
            // mid is updated from the square of the current mixed value, so a single changed
            // element changes mid for all later positions.
            mid ^= x * x - (Integer.reverseBytes(seed) ^ x);
            for (int t = 0; t < 4; t++) {
                // Integer overflow in (x + curr) * 935 wraps, so the comparison can go either way
                // for large registers; both branches are plain int arithmetic and never throw.
                if ((x + curr) * 935 > curr) {
                    curr -= Integer.rotateLeft(x, curr & 0x1f);
                } else {
                    curr >>= mid & 0x1f;
                }
            }
            int shift = mid & 0x1f;
            prev = Integer.rotateLeft(x, shift) ^ curr * curr;
            int r = 3;
            // Three passes with r = 3, 2, 1. mid * r <= mid decides by overflow and sign, for
            // example it holds whenever mid is negative and r * mid does not wrap.
            do {
                if (mid * r <= mid) {
                    prev -= (mid >>> shift) - seed * curr;
                } else {
                    curr -= Integer.rotateRight(curr, curr & 0x1f);
                }
            } while (--r > 0);
            // Each output combines the three registers after the element's update, so out[i] is
            // not a pure function of arr[i].
            out[i] = Integer.rotateLeft(mid, 3) ^ prev ^ curr;
        }
        return out;
    }

    /**
     * Scans at most 32 elements and returns the last index whose derived value equals target, or
     * -1 when none does or the array is null or empty. The target is also mixed into the starting
     * state, so the same array searched for two targets runs through different register values.
     */
    public int findLastMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int acc = 422620857;
        int state = Integer.reverseBytes(mix) ^ 0x1930aeb9;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            state ^= acc >> (mix & 0x1f);
            int s = seed;
            // h is computed before mix changes, so the value fed into mix and acc below comes from
            // the previous element's state.
            int h = acc - (mix * acc - (mix >>> (s & 0x1f)));
            mix ^= (state ^ s) - (h + value) * 27;
            int m = mix + mix & 3;
            if (m != 0) {
                if (m != 1) {
                    state ^= s * state;
                } else {
                    mix += (state << (mix & 0x1f)) + (mix - state);
                }
            } else {
                state ^= mix - state + (h + h);
            }
            acc = (h ^ Integer.lowestOneBit(value)) - ((value | state) ^ state & 0x30b) ^ (seed ^ mix) + ((state | mix) ^ state & 0x377);
            // A later match overwrites an earlier one, which is why the result is the last
            // matching index rather than the first.
            if ((Integer.rotateLeft(acc, 6) + state ^ mix) == target) {
                last = i;
            }
        }
        return last;
    }

    // Splits the first 64 chars into chunks at mix-dependent boundaries.
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 422620667;
        int mix = Integer.bitCount(state) ^ 0x1930adfb;
        // A null string is treated as empty and yields an empty list.
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are examined; later chars never appear in any chunk.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char ch = s.charAt(i);
            int step = state + ((mix | state) ^ mix & 0x126);
            acc -= Integer.rotateRight(step, seed & 0x1f);
            parts[0] = (step + step) * 133;
            parts[1] = step - ch;
            parts[2] = Integer.rotateRight(mix, step & 0x1f);
            for (int k = 0; k < 3; k++) {
                Integer.rotateLeft(acc, mix & 0x1f);
                int part = parts[k];
            }
            // state takes in both the char and acc, so the boundary test below depends on every
            // char read so far.
            state = (acc + ch) * seed + Integer.rotateRight(acc, acc & 0x1f);
            // Each char is appended before the boundary test, so every chunk is non-empty and the
            // chunks joined in order equal the first n chars.
            buf = buf.append(ch);
            // Masking with 5 checks bits 0 and 2; a chunk ends only when both are zero.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no char is dropped when the last test did not
        // close it.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    // Produces a running difference chain of longs for up to 32 ints.
    public long[] hashToLongs(int[] a) {
        int c = 422620605;
        int y = Integer.reverseBytes(seed) ^ 0x1930adbd;
        int len;
        if (a == null) {
            len = 0;
        } else {
            len = Math.min(a.length, 32);
        }
        long[] out = new long[len];
        // k is the running total carried across elements; each output is the previous output minus
        // this element's packed term.
        long k = 0L;
        for (int i = 0; i < len; i++) {
            int x = a[i];
            y += c >> (c & 0x1f);
            int s = seed;
            int w = y + s + (y ^ s);
            // The low two bits of w - x pick the update. Only one of c and w changes in each
            // branch, so the paths drift apart for later elements.
            int branch = w - x & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    w = s * y ^ c - x;
                } else if (branch == 2) {
                    c += Integer.reverse(c) ^ y ^ (seed ^ c);
                } else if (branch == 3) {
                    w ^= Integer.reverseBytes(c);
                } else {
                    t = (c ^ c) + ((w | x) ^ w & 0x123);
                    w += t;
                }
            } else {
                t = c - s - ((y | y) ^ y & 0x24c);
                w += t;
            }
            for (int j = 0; j < 2; j++) {
                // y * w can overflow and go negative, so the first branch runs on sign and
                // magnitude rather than on a simple threshold.
                if (y * w < j) {
                    y ^= Integer.highestOneBit(y) ^ w;
                } else {
                    c -= (y + y) * 471 + (w + y) * 993;
                }
            }
            c -= y - x;
            // For terms 5 and 7 the outputs would be -5 and -12; each entry holds the running
            // result up to that position.
            k -= (long) (Integer.rotateLeft(c, 12) - y ^ w) << 32 ^ c & 0xffffffffL;
            out[i] = k;
        }
        return out;
    }

    // Folds up to 32 longs into a single long.
    public long chainLongs(long[] xs) {
        int acc = seed;
        int remaining = Integer.reverse(acc) ^ 0x1930adcc;
        int length = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < length; i++) {
            long x = xs[i];
            int xLow = (int) (x ^ x >>> 32);
            int s = seed;
            // This branch depends only on seed and constants, so every element of one call takes
            // the same path; the element affects the result only through xLow.
            int branch = (422620620 + s) * 527 & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    remaining -= (s + 422620620) * 97;
                } else {
                    t = acc >> (xLow & 0x1f) ^ 422620620 - acc;
                    acc += t;
                }
            } else {
                t = 422620620 * remaining - acc * remaining;
                acc += t;
            }
            // Shift has lower precedence than XOR's operands here: the constant is shifted by acc
            // & 0x1f first, then XORed into remaining.
            int h = remaining ^ 422620620 >> (acc & 0x1f);
            int q = h - h - (h & 0x1af ^ (xLow | h));
            remaining = acc - acc ^ (q + q) * 889 ^ q;
            acc -= Integer.lowestOneBit(422620620) ^ remaining ^ remaining - remaining;
        }
        // The high word mixes remaining and acc, and the low word is the masked constant, so for
        // this method only the high 32 bits depend on the input.
        return (long) (Integer.rotateLeft(422620620, 21) + remaining ^ acc) << 32 ^ 422620620 & 0xffffffffL;
    }

    // Maps the first 64 chars (read backwards) to printable chars.
    public String scrambleString(String s) {
        int state = seed;
        int acc = 422621392;
        int w = Integer.reverse(state) ^ 0x1930b0d0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads chars from the end, so output char i comes from input char n - 1 - i, and only
            // the low five bits of each char count. 'A' (65) contributes 1.
            int ch = s.charAt(n - 1 - i) & 0x1f;
            w = Integer.rotateRight(w, ch);
            int t = acc - (w >> (acc & 0x1f));
            int u = t - ((state | t) ^ state & 0x1b2);
            int v = u + Integer.rotateLeft(u, state & 0x1f);
            // state is never reassigned inside this loop, so state - seed is zero and the same
            // branch is taken for every char of a call.
            int branch = state - seed & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    if (branch == 2) {
                        w ^= w + state ^ w >>> ch;
                    } else {
                        d = (Integer.highestOneBit(w) ^ state) + Integer.rotateRight(state, ch);
                        v -= d;
                    }
                } else {
                    d = v ^ w;
                    v -= d;
                }
            } else {
                v ^= Integer.rotateRight(state, ch);
            }
            acc = v + Integer.rotateLeft(w, ch);
            for (int k = 0; k < 4; k++) {
                acc ^= state + acc;
            }
            // Keeps six bits and adds 32, so every output char is in the printable range 32..95,
            // space through underscore, and the output length equals n.
            b.append((char) (((Integer.rotateLeft(acc, 13) + w ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    // Copies the map with each key prefixed and suffixed by a hex mix value.
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int s = seed;
        int acc = 422620639;
        int functionCtr = Integer.reverse(s) ^ 0x1930addf;
        // LinkedHashMap keeps entries in the iteration order of m. A null map returns a new empty
        // map, not null.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same is done for
            // values below.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The key's hashCode feeds acc, and acc carries over to later entries, so the suffix
            // for a key depends on the keys iterated before it.
            acc = (Integer.highestOneBit(acc - functionCtr * hk) ^ s)
                    - ((hk | s) ^ s & 0x323 ^ (Integer.bitCount(seed) ^ functionCtr));
            s = Integer.rotateLeft(acc, acc & 0x1f) + (s * functionCtr - (functionCtr + functionCtr) * 423 + functionCtr);
            int r = 4;
            do {
                s = (s ^ s + s) + (seed + acc) * 187;
            } while (--r > 0);
            // Integer.toHexString prints the unsigned value without leading zeros (1 to 8 hex
            // digits). Two entries that produce the same composed key collapse, and the later
            // value wins.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) - functionCtr ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Copies the map with each key prefixed and suffixed by a hex mix value.
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int s = seed;
        int acc = 422620665;
        int functionCtr = Integer.bitCount(s) ^ 0x1930adf9;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // a is taken from s before the loop below, so it carries the previous entry's state
            // into this entry's suffix.
            int a = s - (s * s + (acc ^ hk));
            int ctr = 3;
            while (ctr-- > 0) {
                int base = seed;
                acc = acc * base ^ ((acc | base) ^ acc & 0x149);
                // functionCtr - (functionCtr + ctr) leaves -ctr; with ctr seen as 2, 1, 0 the loop
                // always ends with functionCtr at 0.
                functionCtr -= functionCtr + ctr;
            }
            int shift = acc & 0x1f;
            int t = a ^ (acc >>> shift) - (hk ^ acc);
            // The inputs from the loop are folded back in here, so the suffix still depends on the
            // key's hash through t.
            functionCtr -= acc - t;
            int u = t ^ t * t;
            s = u - (((functionCtr | acc) ^ functionCtr & 0x378) - Integer.rotateRight(u, u & 0x1f))
                    - (((acc | acc) ^ acc & 0x3cc) - Integer.rotateRight(acc, shift));
            // The suffix is the unsigned hex of the final mix. Order and null handling follow
            // prefixKeys; only the mixing steps differ.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + functionCtr ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * The starting register mixes in target, and each step also updates the shared s, so the same
     * element can match at one position and not at another.
     */
    public int findMatchIndex(int[] arr, int target) {
        int s = Integer.reverseBytes(seed ^ target) ^ 0x1930aff0;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int x = arr[i];
            int hash = (0x1930aff0 | x) ^ 0xc0;
            int ctrw = 3;
            while (ctrw-- > 0) {
                // Adds the same amount three times per element, so s moves by a fixed step based
                // on seed before each rotation.
                s += 422621168 - seed;
                hash -= Integer.rotateRight(hash, s & 0x1f) + (s + ctrw);
            }
            // The constant's low two bits are zero, so pw is simply x & 3. For x = 6, pw = 2 and
            // the third-level branch updates s.
            int pw = 3 & (0x1930aff0 ^ x);
            if (pw != 0) {
                if (pw != 1) {
                    if (pw != 2) {
                        s -= ((s | s) ^ s & 0x278) + (s ^ s);
                    } else {
                        int base = seed;
                        s -= hash + base - (base + hash);
                    }
                } else {
                    int base = seed;
                    hash -= (hash ^ base) + (base + hash) * 929;
                }
            } else {
                hash -= (hash + 422621168) * 59;
            }
            // lo subtracts the raw element, so even elements that took the same branch give
            // different lo values.
            int lo = s - (Integer.rotateLeft(422621168, 16) + Integer.rotateRight(422621168, hash & 0x1f)) - (x + hash);
            s = (lo ^ 0x1930aff0) + (seed + 422621168) * 337;
            if ((Integer.rotateLeft(422621168, 19) - s ^ hash + ((0x1930aff0 | lo) ^ 0x360)) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Mixes the value after passing it through MixUtil.
    public int mixWithIntMixer(int value) {
        int[] factors = new int[2];
        factors[0] = 845242410;
        // The argument is first passed through MixUtil.mixSingle; everything below mixes that
        // returned value with seed.
        int mixed = new MixUtil().mixSingle(value);
        int x = seed ^ mixed;
        int n = Integer.bitCount(x) ^ 0x1930b015;
        // n - n is always 0, so the second pass of the loop below only subtracts the rotation of
        // n.
        factors[1] = n - n;
        for (int i = 0; i < 2; i++) {
            n -= Integer.rotateLeft(n, seed & 0x1f) + factors[i] * n;
        }
        int s = seed;
        int base = 422621205 - s - (n << (x & 0x1f));
        int result = base + ((mixed ^ base) - Integer.rotateLeft(base, s & 0x1f));
        int r = 3;
        while (r-- > 0) {
            // The condition depends only on seed and r, so for a given seed each of the three
            // passes always picks the same formula.
            n -= seed * 422621205 > r ? (result + n) * 21 : (result >>> (r & 0x1f)) + (422621205 + n);
        }
        // Combines the final result with n twice: once directly and once through a rotated
        // constant minus n.
        return result ^ n ^ Integer.rotateLeft(422621205, 19) - n;
    }

    /**
     * Mixes two ints with seed into one int in a fixed number of steps; there is no loop over
     * data, so the cost is constant. Swapping first and second changes the result because first
     * also sets a rotation distance.
     */
    public int combinePair(int first, int second) {
        int base = second ^ first ^ seed;
        int rot = Integer.bitCount(base) ^ 0x1930aef1;
        int x2 = 422620913 - (Integer.rotateRight(422620913, 17) ^ ((seed | rot) ^ rot & 0x382));
        int z = base ^ (Integer.highestOneBit(rot) ^ x2);
        int r = 2;
        // The body runs twice, with r = 2 and then r = 1, before --r reaches 0.
        do {
            if ((rot + r) * 487 > r) {
                rot += Integer.rotateRight(rot, first & 0x1f) ^ seed * x2;
            } else {
                x2 = (z + z) * 937;
            }
        } while (--r > 0);
        // Subtraction binds tighter than XOR, so lo is (z - x2) ^ x2.
        int lo = z - x2 ^ x2;
        int hk = rot ^ seed * rot;
        return Integer.rotateLeft(lo, 26) ^ (z + z ^ z + lo) ^ hk;
    }

    // Splits the first 64 chars into segments at mix-dependent boundaries.
    public String[] splitWords(String s) {
        int state = seed;
        int x = 422621111;
        int mix = Integer.bitCount(state) ^ 0x1930afb7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Compares the char's code with state * mix, which may have wrapped negative; the
            // branch then takes either the x update or the state update for this char.
            if (state * mix < ch) {
                int step = x - Integer.rotateLeft(x, state & 0x1f);
                x = step ^ (state * step ^ step - seed);
            } else {
                state = mix - state;
            }
            int t = x - ((Integer.lowestOneBit(seed) ^ mix) + Integer.rotateRight(state, state & 0x1f));
            int h = t - (mix ^ mix ^ (Integer.highestOneBit(t) ^ state));
            for (int m = 0; m < 2; m++) {
                // Two passes of state += h ^ state make state depend strongly on h before the
                // boundary test.
                state += h ^ state;
            }
            x = h ^ (h ^ h);
            b = b.append(ch);
            // A boundary happens when bit 0 of the test value is zero. The returned array joined
            // in order equals the first n chars, and every element is non-empty.
            if (((Integer.rotateLeft(x, 29) - mix ^ state) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Counts up to 32 trimmed strings, each tagged with a hex mix suffix.
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int acc = 422620762;
        int functionCtr = Integer.bitCount(s) ^ 0x1930ae5a;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String t = arr[i];
            // A null entry hashes as 0 and its base text is "" (see below), so nulls are counted
            // rather than rejected.
            int hashCode = (t == null) ? 0 : t.hashCode();
            // All four parts are built from the registers before any of them changes, so the loop
            // below mixes a snapshot.
            int[] parts = {s * acc, seed * functionCtr, Integer.bitCount(s) ^ s, s << (hashCode & 0x1f)};
            for (int j = 0; j < 4; j++) {
                functionCtr = Integer.rotateRight(functionCtr, parts[j] & 0x1f) ^ (parts[j] ^ s);
            }
            s += s >> (acc & 0x1f);
            int u = acc ^ s;
            int v = u + (u + u ^ s + s);
            acc = v - (s - v ^ (functionCtr ^ functionCtr));
            String t2 = (t == null) ? "" : t.trim();
            // The suffix is five bits shown in hex, so it is one of "0" to "1f". The same trimmed
            // string at two positions can get different suffixes because the registers keep
            // changing.
            String k = t2 + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ s ^ functionCtr) & 0x1f);
            Integer prev = out.get(k);
            // Starts each new composed key at 1 and adds 1 for each repeat; for example " a" and
            // "a" both trim to "a" and share a count only if their suffixes match.
            out.put(k, ((prev == null) ? 1 : prev + 1));
        }
        return out;
    }

    // Greatest common divisor of two derived values, mixed with the state.
    public long gcdLong(int first, int second) {
        // The mix depends on both arguments and seed; the loop below adds more of first, which
        // also sets the shift distance.
        int mix = Integer.bitCount(first ^ second ^ seed) ^ 0x1930b0a2;
        int low = mix >>> 2;
        for (int i = 0; i < 3; i++) {
            low -= low << (first & 0x1f);
            mix -= low << (seed & 0x1f) ^ (low + 422621346) * 301;
        }
        int folded = mix ^ (Integer.reverse(first) ^ mix);
        int tail = folded - (422621346 * first - (low ^ folded));
        int shifted = 422621346 << (first & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // an 8-bit offset and 1 keeps both operands at least 1, so the Euclid loop never divides
        // by zero at the start.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on positives. With left = 12 and right = 18 the pairs go (18, 12),
        // (12, 6), (6, 0), leaving 6.
        while (right != 0) {
            long t = left % right;
            left = right;
            right = t;
        }
        // The int mix is sign-extended when XORed with the long, so a negative mix also flips all
        // 32 upper bits of the gcd.
        return left ^ (low ^ Integer.rotateLeft(shifted, 22) + tail);
    }

    // Splits the first 64 chars into segments at mix-dependent boundaries.
    public String[] splitSegments(String s) {
        int state = seed;
        int seedHash = 0x1930ad74 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // ch is a mixed value derived from the char c and the registers; c itself is what gets
            // appended below.
            int ch = (state ^ c) - (state + seedHash ^ (Integer.lowestOneBit(state) ^ seedHash)) ^ state;
            // Picks the path using the mixed value XOR the raw char; the seedHash update runs
            // unless that XOR equals 12.
            if ((ch ^ c) != 12) {
                int shift = state & 0x1f;
                int t = seedHash - ((seedHash >> shift) + (seedHash - c));
                seedHash = t + (t << shift ^ ch >>> (c & 0x1f));
            } else {
                state -= (ch | state) ^ ch & 0x3f;
            }
            b = b.append(c);
            // A segment ends when bit 2 of the test value is zero. As with the other splitters,
            // the pieces concatenate back to the first n chars.
            if (((Integer.rotateLeft(ch, 7) + seedHash ^ state) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Counts up to 32 trimmed strings, each tagged with a hex mix suffix.
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int s = seed;
        int acc = 422620756;
        int functionCtr = Integer.reverseBytes(s) ^ 0x1930ae54;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String t = arr[i];
            // Null entries are allowed; they are counted under an empty base string below.
            if (t != null) {
                t.hashCode();
            }
            Integer.rotateLeft(s, functionCtr & 0x1f);
            Integer.highestOneBit(acc);
            functionCtr = acc + s;
            // acc - acc is 0, so this tests whether acc is positive. A zero or negative acc
            // changes functionCtr alone and leaves acc unchanged for the next entry.
            if (acc - acc < acc) {
                acc = functionCtr - s ^ ((functionCtr | s) ^ functionCtr & 0x330);
                s -= seed ^ s;
            } else {
                functionCtr += (acc + acc) * 237;
            }
            String t2 = (t == null) ? "" : t.trim();
            // The suffix is five bits in hex ("0" to "1f"), taken from registers that do not
            // depend on the string's content, only on its position and earlier state.
            String k = t2 + Integer.toHexString((Integer.rotateLeft(acc, 17) + functionCtr ^ s) & 0x1f);
            Integer prev = out.get(k);
            out.put(k, ((prev == null) ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1. The
     * starting value and every later step fold in target through x, so the search is not a plain
     * comparison of array values.
     */
    public int findHashIndex(int[] arr, int target) {
        int x = seed ^ target;
        int acc = 422621105;
        int mix = Integer.bitCount(x) ^ 0x1930afb1;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int shift = x & 0x1f;
            acc -= Integer.rotateRight(mix, shift);
            mix += Integer.rotateRight(x, shift) + ((acc | mix) ^ acc & 0x14);
            int r = 3;
            do {
                // Three passes (r = 3, 2, 1) fold mix with a rotation of itself and with doubled
                // x.
                mix = mix + (acc - acc - Integer.rotateRight(mix, seed & 0x1f)) ^ (x + x) * 409;
            } while (--r > 0);
            // The element value is read above but does not enter x or mix in these steps; the
            // match at each index depends on the register path set by seed, target and the
            // position.
            x -= seed * mix;
            if ((Integer.rotateLeft(acc, 25) ^ x ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Hashes the first 64 chars (read backwards) with the given salt.
    public int hashStringWithSeed(String s, int salt) {
        // The salt is XORed with seed, so the same salt gives different hashes under different
        // seeds, and a salt equal to seed starts mix at 0.
        int mix = salt ^ seed;
        int hk = 422621010;
        int ctr = Integer.reverseBytes(mix) ^ 0x1930af52;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read from the end; only each char's low five bits act, as a shift distance
            // on hk.
            hk -= mix * hk - (hk >>> (s.charAt(n - 1 - i) & 0x1f));
            // (hk + 1) * 967 may wrap, so which step formula is used can change from char to char.
            int step = (hk + 1) * 967 < ctr ? mix ^ seed : mix + ((mix ^ mix) + (hk + mix) * 109);
            int j = 2;
            while (j-- > 0) {
                ctr -= seed * ctr - Integer.rotateLeft(step, hk & 0x1f);
                hk += hk;
            }
            int base = seed;
            int t = ctr - base;
            mix = t - (((hk | t) ^ hk & 0x278) + Integer.rotateLeft(hk, base & 0x1f));
        }
        // With an empty or null string the loop is skipped and the hash comes from the initial
        // registers alone.
        return Integer.rotateLeft(hk, 27) - ctr ^ mix;
    }

    // Mixes up to 32 ints into a new array of the same length.
    public int[] mixIntsChain(int[] arr) {
        int s = seed;
        int c = 422621280;
        int r = Integer.reverse(s) ^ 0x1930b060;
        int length;
        if (arr == null) {
            length = 0;
        } else {
            length = Math.min(arr.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int x = arr[i];
            // Each output uses r, c and s left by the previous element, so identical inputs at
            // different positions give different outputs.
            int t = Integer.reverseBytes(r) ^ c ^ (s + x) * 851;
            int rotated = Integer.rotateRight(t, s & 0x1f);
            int u = s ^ (Integer.reverse(x) ^ t ^ (seed + rotated) * 159);
            // u >> (u & 0x1f) is an arithmetic shift, so a negative u keeps its sign bits while
            // being shifted.
            c = rotated - t + (u >> (u & 0x1f));
            int v = u + (Integer.highestOneBit(rotated) ^ c);
            r = rotated - (c << (rotated & 0x1f));
            s = v ^ ((x | r) ^ r & 0x9a) - ((seed | r) ^ r & 0x236);
            // The output array has the capped length (at most 32); a null input gives an empty
            // array.
            out[i] = Integer.rotateLeft(c, 22) + r ^ s;
        }
        return out;
    }

    // Produces up to 64 longs derived from the count.
    public List<Long> spreadLongs(int x) {
        int mix = seed ^ x;
        int c = 422621091;
        int r = Integer.bitCount(mix) ^ 0x1930afa3;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 like generateLongs: x = 10 gives 10 longs, x = -3 gives none.
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++) {
            // reverseIndex runs from steps - 1 down to 0 and only enters the state in the else
            // branch below.
            int reverseIndex = steps - 1 - i;
            r ^= (mix << (c & 0x1f)) + Integer.rotateLeft(mix, r & 0x1f);
            int shift = r & 0x1f;
            Integer.rotateRight(mix, shift);
            mix = c ^ r ^ c * r;
            c = mix >> shift;
            int s = seed;
            // The test holds when setting the bits of s and then XORing the masked part leaves r
            // unchanged, which depends on the bits of r and seed.
            if (((r | s) ^ r & 0x322) == r) {
                int w = c ^ (c ^ c);
                c = w ^ (w ^ r ^ Integer.rotateLeft(r, shift));
            } else {
                mix ^= (reverseIndex ^ mix) - s * r;
            }
            // The high word is the rotated mix and the low word is c as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 3) + r ^ mix) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    // Splits the first 64 chars into tokens at mix-dependent boundaries.
    public List<String> splitTokens(String s) {
        int state = seed;
        int acc = 422621191;
        int mix = Integer.bitCount(state) ^ 0x1930b007;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char k = s.charAt(i);
            int rounds = 3;
            int base;
            // The body runs three times with rounds = 3, 2, 1, and each pass uses rounds as a
            // small rotation distance.
            do {
                acc ^= (state + state) * 805 - (mix + k);
                int rotated = Integer.rotateRight(acc, rounds & 0x1f);
                base = seed;
                state -= rotated - (state ^ base);
            } while (--rounds > 0);
            int t = (state >>> (acc & 0x1f)) + Integer.rotateRight(state, base & 0x1f);
            // mix + t == t only when mix is 0; that case updates t and keeps mix, while any other
            // mix rewrites mix.
            if (mix + t == t) {
                t = ((mix | mix) ^ mix & 0x1c) + (t * t ^ t);
            } else {
                mix = t - k - (mix >>> (mix & 0x1f)) ^ mix;
            }
            state = t - (((acc | acc) ^ acc & 0xc9) + (mix - k));
            acc ^= mix * state;
            b = b.append(k);
            // A token ends when bit 1 of the test value is zero; the trailing partial token is
            // flushed below.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Scrambles one int with seed through four conditional rounds and a final branch. The result
     * is XORed with x at the end, so the input shows up both directly and through the mixed terms.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int s = 422621319;
        int z = Integer.bitCount(y) ^ 0x1930b087;
        for (int i = 0; i < 4; i++) {
            int d;
            // y - i may wrap for y near Integer.MIN_VALUE; either branch still XORs a value into s
            // each round.
            if (y - i < z) {
                d = s ^ x;
            } else {
                s = y << (i & 0x1f);
                d = seed * y;
            }
            s ^= d;
        }
        int w = (y ^ x) - (s << (y & 0x1f));
        int shift = w & 0x1f;
        int e;
        // A rotation leaves s unchanged only when its bits repeat with that period (for example
        // when s is 0 or -1, or shift is 0), so the else branch is the rare case.
        if (Integer.rotateRight(s, shift) != s) {
            e = s + y * w;
        } else {
            e = s - (Integer.rotateRight(w, shift) + (y ^ Integer.reverseBytes(y)));
        }
        // e ^ e is 0, so that term does not affect the result.
        return x ^ w ^ (e ^ e) ^ Integer.rotateLeft(e - ((seed | w) ^ w & 0x119), 2) - w;
    }

    // Maps the first 64 chars to printable chars.
    public String encodeText(String s) {
        int a = seed;
        int c = 422620801;
        int r = Integer.reverseBytes(a) ^ 0x1930ae81;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] k = new int[3];
            char ch = s.charAt(i);
            // x mixes the running a with the gap between r and c; it is recomputed for every char.
            int x = a + (r - c);
            k[0] = Integer.rotateRight(c, seed & 0x1f);
            k[1] = (ch | x) ^ x & 0xa7;
            k[2] = c - seed;
            // Each pass assigns c completely, so after the loop c comes from the last element of
            // k.
            for (int t : k) {
                c = ((t | r) ^ r & 0x158) - r * x;
            }
            a = x ^ (seed ^ r);
            int t2 = c - (c + c);
            c = t2 + Integer.rotateLeft(r, t2 & 0x1f);
            // Six bits plus 32 gives a printable char in 32..95; the output keeps the input order
            // and has length n.
            b.append((char) (((Integer.rotateLeft(c, 10) ^ a ^ r) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Combines two ints with seed through one branch and returns an int in constant time. The
     * branch depends on a rotation of mix compared with 12.
     */
    public int combineInts(int first, int second) {
        // Only the popcount of first ^ second ^ seed enters z, so inputs with the same number of
        // set bits start from the same z.
        int z = Integer.bitCount(second ^ first ^ seed) ^ 0x1930aea7;
        int c = 422620839;
        int mix = (z + 422620839) * 309 ^ Integer.rotateRight(z, first & 0x1f);
        if (Integer.rotateRight(mix, z & 0x1f) >= 12) {
            int y = 0x1930aea7 ^ ((mix | z) ^ mix & 0x2ae ^ ((0x1930aea7 | z) ^ 0x287));
            c = y - (seed + mix + (y - y));
        } else {
            mix -= z + mix ^ 0x6ca9e0fe;
        }
        return z * z - (c - (mix - (mix - first))) ^ Integer.rotateLeft(c, 5) - z;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1 for none,
     * null or empty. Each element sets the shift distance used below, so reordering the array
     * changes later register values.
     */
    public int findKeyIndex(int[] a, int target) {
        int x = seed ^ target;
        int x2 = 422621241;
        int r = Integer.reverse(x) ^ 0x1930b039;
        int length = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int value = a[i];
            int c = x2 + x2 * x;
            x += (c | r) ^ c & 0x181;
            int shift = value & 0x1f;
            x2 = c ^ r << shift;
            int j = 2;
            while (j-- > 0) {
                // x + x == j needs doubled x to equal 1 or 0, so this branch can run only when x +
                // x wraps to 0 and j is 0.
                if (x + x == j) {
                    x2 ^= Integer.reverseBytes(value) ^ r ^ r + r;
                } else {
                    x ^= (x2 + r) * 717 ^ x2 << (j & 0x1f);
                }
            }
            // Three rounds each rotate x by the element's low five bits and fold in x2 and r.
            for (int p = 0; p < 3; p++) {
                int t = x + (seed * x2 ^ Integer.rotateLeft(x, shift));
                x = t + (r * t + (r ^ t));
            }
            if ((Integer.rotateLeft(x2, 22) ^ x ^ r) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Digests up to 16x16 values, each row read backwards.
    public long digestMatrix(int[][] m) {
        int s = seed;
        int key = 422621358;
        int s2 = Integer.bitCount(s) ^ 0x1930b0ae;
        // Reads at most 16 rows, each capped at 16 values. Null rows are skipped without changing
        // any register.
        int length = (m == null) ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < length; row++) {
            int[] arr = m[row];
            if (arr != null) {
                int len = Math.min(arr.length, 16);
                for (int i = 0; i < len; i++) {
                    // Reads each row from its last capped value backwards, so for a 20-wide row
                    // the order is index 15 down to 0.
                    int xval = m[row][len - 1 - i];
                    int shift = s & 0x1f;
                    key -= (key >>> shift) + Integer.rotateRight(s2, shift);
                    int numer = s2 * key;
                    // Shifting numer left by the value's low five bits and keeping two bits picks
                    // among the three updates below.
                    int flag = numer << (xval & 0x1f) & 3;
                    int t;
                    if (flag != 0) {
                        if (flag != 1) {
                            // flag 3 mixes key and s with an overflowing product; flag 2 shifts s
                            // right without sign extension.
                            s ^= flag != 2 ? key + s + key * s : s >>> shift;
                        } else {
                            t = key * xval ^ numer + xval;
                            key ^= t;
                        }
                    } else {
                        t = (key >>> shift) + (key - key);
                        key ^= t;
                    }
                    int next;
                    // This path runs only when the value equals the reversed seed XOR key, and it
                    // then resets s from numer.
                    if ((Integer.reverse(seed) ^ key) == xval) {
                        next = numer - numer * xval;
                        s = next + xval;
                    } else {
                        next = numer + (Integer.reverseBytes(key) ^ numer);
                    }
                    int diff = seed ^ s;
                    s = (Integer.bitCount(s) ^ key) + diff;
                    s2 = next ^ seed + key;
                }
            }
        }
        // The high word combines rotated key, s2 and s; the low word is key as unsigned 32 bits.
        return (long) (Integer.rotateLeft(key, 29) - s2 ^ s) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1. The
     * element value enters only through the rotation distance applied to x.
     */
    public int findSlotIndex(int[] a, int target) {
        int x = seed ^ target;
        int c = 422620831;
        int q = Integer.bitCount(x) ^ 0x1930ae9f;
        int length = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < length; i++) {
            int value = a[i];
            for (int m = 0; m < 2; m++) {
                // Runs twice, so q gains 2 * seed * x, with overflow wrapping.
                q += seed * x;
            }
            x = Integer.rotateRight(c, seed & 0x1f) + Integer.rotateLeft(x, value & 0x1f);
            int r = 1;
            // r starts at 1, so this loop body runs exactly once per element.
            while (r-- > 0) {
                if (x - c >= x) {
                    x ^= x ^ q;
                } else {
                    c += (c | q) ^ c & 0x154;
                }
            }
            int t = c + q ^ q;
            int s = seed;
            // c - (c - s) leaves c equal to s, so c is reset to seed on every element.
            c -= c - s;
            q = t - (c - c - (s ^ c));
            if ((Integer.rotateLeft(c, 31) + q ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Maps up to 32 bytes to new bytes using the salt.
    public byte[] mixBytes(byte[] arr, int salt) {
        // The salt XOR seed seeds the byte mix, so each salt gives a different byte sequence for
        // the same input.
        int s2 = salt ^ seed;
        int l = 422621032;
        int t = Integer.reverse(s2) ^ 0x1930af68;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = arr[i];
            s2 -= Integer.rotateLeft(s2, s2 & 0x1f) ^ l - s2;
            // A negative byte widens with sign extension before masking; x = -1 gives -1 & 0x1f =
            // 31 as the rotation.
            int u = Integer.rotateRight(s2, x & 0x1f) + (t ^ s2);
            t = Integer.rotateLeft(u, seed & 0x1f) + (s2 << (u & 0x1f)) ^ u;
            for (int m = 0; m < 2; m++) {
                l -= (s2 | s2) ^ s2 & 0x30;
            }
            // t * l may overflow; its low two bits still pick the branch reliably.
            int branch = t * l & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= t ^ t;
                } else {
                    int w = t + s2;
                    t = w ^ w;
                }
            } else {
                s2 -= s2 + t ^ ((t | t) ^ t & 0x85);
            }
            // The cast keeps only the low 8 bits of the mixed int; the output length equals the
            // capped input length.
            out[i] = (byte) (Integer.rotateLeft(l, 14) + t ^ s2);
        }
        return out;
    }

    // Greatest common divisor of two derived values, mixed with the state.
    public long gcdSeeded(int first, int second) {
        int x = first ^ second ^ seed;
        Integer.bitCount(x);
        Integer.bitCount(422620682);
        // Unsigned right shift, so mul is never negative unless the shift distance is 0.
        int mul = x >>> (first & 0x1f);
        int accum = 422207967 - mul * first;
        // Each pass assigns mul completely, so after the loop it is accum rotated left by 3.
        for (int i = 0; i < 4; i++) {
            mul = Integer.rotateLeft(accum, i & 0x1f);
        }
        // As in gcdLong, widening before Math.abs and adding an 8-bit offset plus 1 keeps both
        // operands positive, so Euclid's loop cannot divide by zero.
        long ax = Math.abs((long) first) + (x & 0xff) + 1L;
        long bx = Math.abs((long) second) + (accum & 0xff) + 1L;
        while (bx != 0) {
            long t = ax % bx;
            ax = bx;
            bx = t;
        }
        // The int mix is sign-extended before XORing with the gcd, so a negative mix flips the
        // upper 32 bits of the result.
        return ax ^ (x ^ Integer.rotateLeft(accum, 18) - mul);
    }

    // Splits the first 64 chars (read backwards) at mix-dependent boundaries.
    public List<String> splitOnBits(String s) {
        int state = seed;
        int c = 422621082;
        int x = Integer.reverseBytes(state) ^ 0x1930af9a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are taken from the end, so the returned pieces joined in order equal the first
            // n chars reversed; "abc" is read as c, b, a.
            char k1 = s.charAt(n - 1 - i);
            int low = Integer.lowestOneBit(k1) ^ state;
            int rounds = 3;
            // lowestOneBit of a char is 0 for '\0' and otherwise a single bit; XOR with state and
            // the low two bits pick the path.
            int flag = low & 3;
            if (flag != 0) {
                if (flag != 1) {
                    c ^= c * k1;
                }
            } else {
                c -= state ^ c ^ (state + state) * 57;
            }
            x += x * k1;
            int rotated = Integer.rotateLeft(c, seed & 0x1f);
            state = (x ^ rotated) + ((seed | x) ^ x & 0x335);
            c = rotated - (state + x);
            while (rounds-- > 0) {
                c = c ^ (seed ^ x) + (x + x) ^ state * x;
            }
            b = b.append(k1);
            // A piece ends when bit 0 of the test value is zero; the remainder is flushed after
            // the loop.
            if (((Integer.rotateLeft(c, 23) + x ^ state) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Mixes two ints with seed through one branch chosen from functionCtr and returns an int in
     * constant time.
     */
    public int mixPair(int first, int second) {
        int base = first ^ second ^ seed;
        int s = Integer.reverse(base) ^ 0x1930afdc;
        int functionCtr = 0x1930afdc ^ (s + s) * 13;
        int branch = functionCtr + functionCtr & 3;
        int rotated;
        if (branch != 0) {
            if (branch != 1) {
                int t;
                if (branch != 2) {
                    if (branch != 3) {
                        rotated = Integer.rotateLeft(s, s & 0x1f);
                        functionCtr ^= rotated;
                    } else {
                        t = (s | base) ^ s & 0x317 ^ (Integer.reverseBytes(functionCtr) ^ s);
                        s += t;
                    }
                } else {
                    t = (s >>> (functionCtr & 0x1f)) + ((s | base) ^ s & 0x123);
                    s += t;
                }
            } else {
                functionCtr -= base + s;
            }
        } else {
            rotated = Integer.rotateRight(functionCtr, s & 0x1f);
            functionCtr ^= rotated;
        }
        int mixed = functionCtr ^ (seed ^ s) - (base & 0x18f ^ (base | s));
        // s ^ s is always 0, so tail reduces to s * 127 and the returned value depends on s, mixed
        // and base only.
        int zero = s ^ s;
        int tail = (zero + s) * 127 ^ (Integer.reverseBytes(zero) ^ zero);
        return Integer.rotateLeft(mixed, 17) ^ tail ^ s;
    }

    /**
     * Combines two ints with seed over four fixed rounds; first enters twice, through x and
     * directly in c, so the argument order matters.
     */
    public int mixWithSalt(int first, int second) {
        int x = second ^ first ^ seed;
        int s = Integer.reverse(x) ^ 0x1930af8f;
        int rounds = 4;
        // rounds is seen as 3, 2, 1, 0 inside the body and serves as the rotation distance of the
        // added constant.
        while (rounds-- > 0) {
            s += seed + s;
            x += Integer.rotateRight(422621071, rounds & 0x1f);
        }
        int b = s - x ^ (0x1930af8f ^ x);
        Integer.bitCount(x);
        int c = first + x - (Integer.reverseBytes(b) ^ x);
        // The final rotation distance comes from c's low five bits, so small changes to first can
        // move bits a long way.
        return c ^ (x ^ Integer.rotateLeft(b - Integer.rotateLeft(x, c & 0x1f), 6));
    }

    // Folds up to 32 longs into a single long.
    public long digestLongsFinal(long[] a) {
        int s = seed;
        int v = 422620847;
        int s2 = Integer.reverse(s) ^ 0x1930aeaf;
        int length = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < length; i++) {
            long x = a[i];
            // Folds each 64-bit element to 32 bits by XORing its halves before it enters s2.
            int x2 = (int) (x ^ x >>> 32);
            s2 -= ((v | s2) ^ v & 0xd4) + (s ^ x2);
            int t = v - (Integer.rotateRight(v, s2 & 0x1f) ^ (Integer.reverse(s2) ^ v));
            // The product may overflow; its low two bits pick one of four updates.
            int branch = (t + s2) * 529 & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    if (branch == 2) {
                        // s - s is 0, so this branch leaves s2 unchanged.
                        s2 += s - s;
                    } else if (branch == 3) {
                        t ^= s2 - seed;
                    } else {
                        d = (s2 << (s & 0x1f)) - Integer.rotateLeft(s2, t & 0x1f);
                        s -= d;
                    }
                } else {
                    d = Integer.rotateRight(t, x2 & 0x1f) ^ t >> (t & 0x1f);
                    s -= d;
                }
            } else {
                t -= (t | s) ^ t & 0x4c ^ s2 * t;
            }
            // Folds seed, s and the bit-reversed t into s on every element, whichever branch ran.
            s ^= (seed + s) * 987 + (Integer.reverse(t) ^ t);
            v = t ^ ((s | s) ^ s & 0x2ab);
        }
        // The high word combines rotated v, s2 and s; the low word is v as unsigned 32 bits. A
        // null or empty array returns the packing of the initial registers.
        return (long) (Integer.rotateLeft(v, 15) - s2 ^ s) << 32 ^ v & 0xffffffffL;
    }
}
